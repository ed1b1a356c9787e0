/*
 * Static info page with two tappable panels that open infopages.pdf and sponsor_page.pdf through
 * gestionePdf.OpenPdfFile. It hides the shared back button and sets the header to "Info Pages".
 */
package mm.app.ecg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mm.app.utility.gestionePdf;

public class infoFragment extends Fragment {
	
    private View vwFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        vwFragment = inflater.inflate(R.layout.info_fragment, container, false);

        return vwFragment;
    }	

    
    /**
     * This runs after onCreateView, so vwFragment is already inflated when the views are looked
     * up.
     */
    public void onActivityCreated(Bundle savedInstanceState){
        
        super.onActivityCreated(savedInstanceState);
        
        Button btnPrec = (Button) vwFragment.findViewById(R.id.btnPrec);
        // GONE takes the button out of the layout entirely, not just out of sight.
        btnPrec.setVisibility(View.GONE);

        TextView txtHeader = (TextView) vwFragment.findViewById(R.id.txtHeader);       
        txtHeader.setText("Info Pages");
        
        LinearLayout layInfoPage = (LinearLayout) vwFragment.findViewById(R.id.layInfoPage);
        layInfoPage.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {      			
        		// getActivity is read when the panel is clicked, so the host at that moment is
        		// used.
        		gestionePdf.OpenPdfFile(getActivity(), "infopages.pdf");
        	}
        });
        
        LinearLayout laySponsorPage = (LinearLayout) vwFragment.findViewById(R.id.laySponsorPage);
        laySponsorPage.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {      			
        		gestionePdf.OpenPdfFile(getActivity(), "sponsor_page.pdf");
        	}
        });        
        
    }	

}
