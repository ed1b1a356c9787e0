/*
 * Shows a cover screen with a prompt toast; tapping the cover image starts TabsActivity and closes
 * this screen.
 */
package mm.app.ecg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class copertinaActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.copertina);
						
		ImageView img = (ImageView) findViewById(R.id.imageCopertina);

		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowFirstActivity();
			}
		});

		 Toast toast = Toast.makeText(this, "Premere sull'immagine per proseguire.", Toast.LENGTH_SHORT);
		 toast.show();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  // Each configuration change delivered to this activity requests portrait orientation again.
	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void ShowFirstActivity() {
		Intent i = new Intent(this, TabsActivity.class);
		startActivity(i);
		// Finishing removes the cover from the back stack, so Back from the tabs does not return
		// here.
		finish(); 

	}

	
}
