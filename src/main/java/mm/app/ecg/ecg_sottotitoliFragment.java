/*
 * Lists the subtitles of one ECG section, read from the local SQLite table ecg for the titolo and
 * sezione arguments, and opens a dettaglioFragment for the tapped row. onCreate starts a worker
 * thread that fills m_schede through DbCaricaDati. It then posts UploadDisplay back to the main
 * thread, where the list is bound to a SchedaAdapter. If that post runs before the view is
 * inflated, UploadDisplay's failure is only logged; bDatiCaricati is still set, so
 * onActivityCreated redraws later. Row 0 is always a header with an empty id, drawn with its own
 * layout and ignored on click.
 */
package mm.app.ecg;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import mm.app.DataBase.DataBaseHelper;

public class ecg_sottotitoliFragment extends Fragment {
	
    private View vwFragment = null;

    /**
     * Built on the worker thread and then read on the main thread by the adapter and the click
     * listener; index 0 is the header row.
     */
    private ArrayList<Scheda> m_schede = null;
    private SchedaAdapter m_adapter;
    
    private String titolo = "";
    private String sezione = "";
    
    /**
     * Set to true only on the main thread, after UploadDisplay has run, so onActivityCreated knows
     * the list is ready to draw.
     */
    private boolean bDatiCaricati = false;	

    @Override	
    public void onCreate(Bundle savedInstanceState){
    	
		super.onCreate(savedInstanceState);

		// leggo gli argomenti passati tramite il bundle
		if(getArguments()!=null) {
			titolo = getArguments().getString("titolo");
			sezione = getArguments().getString("sezione");
		}
		
		// Cleared before the load starts, so a stale true value cannot make onActivityCreated draw
		// an empty list.
		bDatiCaricati = false;

		// Also after recreation from saved state, which keeps none of the loaded data.
		CaricaDati();
	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        vwFragment = inflater.inflate(R.layout.elenco_fragment, container, false);

        return vwFragment;
    }	
	
    
    public void onActivityCreated(Bundle savedInstanceState){
        
        super.onActivityCreated(savedInstanceState);
        
        final FragmentActivity baseActivity = getActivity();
        
        Button btnPrec = (Button) vwFragment.findViewById(R.id.btnPrec);
        btnPrec.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {   
        		baseActivity.onBackPressed();
        	}	
        });  
        
        // sono stati caricati i dati
        if(bDatiCaricati)
        	UploadDisplay();                
    }

    // La dialog non sopravvive alla finestra dell'attività distrutta
    @Override
    public void onDestroy() {
        super.onDestroy();
        // progressDialog is created by CaricaDati in onCreate, so it exists here; dismissing it
        // again after the loader already did has no effect.
        progressDialog.dismiss();
    }
       
    /**
     * Shown by CaricaDati and dismissed either by the posted runnable or by onDestroy, whichever
     * comes first.
     */
    ProgressDialog progressDialog;   
    
	/**
	 * Must run on the main thread; it is called from the runnable posted by CaricaDati and from
	 * onActivityCreated. Any exception, such as vwFragment still being null, is logged and not
	 * rethrown, so a failed call leaves the screen unchanged.
	 */
	public void UploadDisplay() {     
        
		try {
        	// Titolo
	        TextView txtHeader = (TextView) vwFragment.findViewById(R.id.txtHeader);
	        txtHeader.setText(sezione);		    
		
			// Lista
			if(m_schede != null){	    
			
				// Imposta l'adapter della lista
				m_adapter = new SchedaAdapter(getActivity(), R.layout.riga_lista, m_schede);
			 
				// Recupera la lista
	        	ListView lista = (ListView) vwFragment.findViewById(R.id.lista);
	        	        	
	        	// Collega la lista all'adapter
	        	lista.setAdapter(m_adapter);
	        	        	
	        	// Intercettazione evento pressione di un elemento della lista
				lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        	public void onItemClick(AdapterView<?> a, View v, int i, long id) { 			
		        		
		        		// The position matches m_schede because the adapter wraps this same list;
		        		// i = 0 is the header, whose empty id fails the check below.
		        		Scheda schedaSelected =  m_schede.get(i);
	
		        		// se la riga è cliccabile
		        		if(!schedaSelected.getId().equals("")) {
		                
			                // The cast assumes the host is a TabsActivity, which holds the
			                // mTabManager used to show the detail fragment.
			                TabsActivity attivita = (TabsActivity) getActivity(); 
			                		                
		                    Fragment dettaglioFragment1 = new dettaglioFragment();
			                
		            		// inserisco l'argomento e la sua selezione
			                Bundle args = new Bundle();
		            		// The only argument passed on is the id text read from the query's
		            		// round(id) column.
		            		args.putString("id",  schedaSelected.getId());
		            		dettaglioFragment1.setArguments(args);
		
			                attivita.mTabManager.ShowChildFragment(dettaglioFragment1, dettaglioFragment.class); 		
		        		}	        		
		        	}
		        });	 
				}	
		}
    	catch(Exception e)
    	{
    		Log.e("ecg_sottotitoliFragment", "Errore : " + e.getMessage());
    	}
    }
    
    /**
     * Runs on the worker thread. It replaces m_schede with a new list: a header entry with titolo
     * as its text, then one entry per matching ecg row, in id order. An IOException from
     * createDataBase becomes an Error, so no list is shown.
     */
    private void DbCaricaDati(){
    	 
		DataBaseHelper myDbHelper = new DataBaseHelper(getActivity());
		
		m_schede = new ArrayList<Scheda>();    
	 
		try {    
			myDbHelper.createDataBase();

			SQLiteDatabase db = myDbHelper.getReadableDatabase();
	
			// sottoargomenti dell'argomento ecg
			String strsql = "" +
			       "SELECT  sottotitolo, round(id) as id    " + 
			       "FROM ecg " +
			       "   where titolo =  ? AND sezione = ?  ORDER BY   id   ";	  
		    
	    	// String.valueOf turns a null argument into the text "null", so a missing titolo or
	    	// sezione gives a query that matches that literal text.
	    	Cursor cursor = db.rawQuery(strsql, new String[] { String.valueOf(titolo), String.valueOf(sezione) });

        	// titolo della pagina
        	Scheda scheda = new Scheda();
        	// An empty id marks the header: getView gives it the riga_testata layout and the click
        	// listener skips it.
        	scheda.setId("");
        	scheda.setSottotitolo(titolo);
            m_schede.add(scheda);

	    	if (cursor.moveToFirst()) {
	            do {	           
	
	            	if(cursor.isNull(cursor.getColumnIndex("sottotitolo")))
	            	{
	                	// senza sottotitolo si usa il titolo della pagina
	                	Scheda scheda1 = new Scheda();
	                	// round() in SQLite returns a real value, so the id is read as its text
	                	// form, for example 12.0; a row with no sottotitolo shows the page title
	                	// instead.
	                	scheda1.setId( cursor.getString(cursor.getColumnIndex("id")).trim() );
	                	scheda1.setSottotitolo(titolo);
	                    m_schede.add(scheda1);
	            	}
	            	else
	            	{
		            	// sottotitolo della pagina
	                	Scheda scheda1 = new Scheda();
	                	// Both values are trimmed, so the ids passed to dettaglioFragment carry no
	                	// stray spaces.
	                	scheda1.setSottotitolo( cursor.getString(cursor.getColumnIndex("sottotitolo")).trim() );
	                	scheda1.setId( cursor.getString(cursor.getColumnIndex("id")).trim() );
	                    m_schede.add(scheda1);
	            	}
	            }
	            while (cursor.moveToNext());
	        }		
	
	    	// These closes run only on the success path, after every row has been copied into
	    	// m_schede.
	    	cursor.close();
	        db.close();
	        myDbHelper.close();
			
			} catch (IOException ioe) {
	 
				throw new Error("Unable to create database");
			}
    	 
	}          
       
    // caricamento asincrono dei dati dal database    
    private void CaricaDati()  
    {  
        // avvio la progress dialog  
        progressDialog = ProgressDialog.show(getActivity(), "Attendere", "Caricamento in corso...", true, true);  
           
        // creo ed attivo un nuovo thread  
        Thread t = new Thread("thread_frag") 
        {  
            // Field initialisers run when the Thread object is built, which is on the main thread
            // in onCreate, so this Handler posts to the main looper.
            private Handler handler = new Handler();  
         
            public void run()  
            {  
            	// The query runs off the main thread; only the display step below is posted back.
            	DbCaricaDati();

            	Runnable runUpload = new Runnable()  
                {  
                    @Override  
                    public void run()  
                    {  
        	    		// The order matters: draw first, then dismiss the dialog, then set the
        	    		// flag so a later onActivityCreated redraws.
        	    		UploadDisplay();
                        progressDialog.dismiss();  
                        bDatiCaricati = true;
                    }  
                };  
                handler.post(runUpload);  
            }   
        };  
        t.start();  
    }     
    
    /**
     * One row of the list; an empty id means a header row that cannot be clicked.
     */
    public class Scheda {
    	private String id;
    	private String sottotitolo;

            public String getId() {
            	return id;}
            public void setId(String _id) {
            	id = _id;}

            public String getSottotitolo() {
            	return sottotitolo;}
            public void setSottotitolo(String _sottotitolo) {
            	sottotitolo = _sottotitolo;}
    }
    
    
    // Adattatore per collegare la lista agli schede caricate nel db
    public class SchedaAdapter extends ArrayAdapter<Scheda> {

        /**
         * This is the same list object as m_schede, not a copy.
         */
        private ArrayList<Scheda> items;
 
        public SchedaAdapter(Context context, int textViewResourceId, ArrayList<Scheda> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is never reused: a fresh view is inflated for every row, and a null
                // item returns convertView unchanged.
                View v = convertView;
                Scheda o = items.get(position);
                // Header rows (empty id) use riga_testata, and all other rows use riga_lista; both
                // are searched for R.id.testo below.
                if (o != null) {
                	
                	// è una riga di intestazione?
                	if(o.getId().equals(""))
                	{
                		v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.riga_testata, null);            	
                	}
                	else
                	{	                	
                        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(R.layout.riga_lista, null);
                	}
                 
                    TextView txtRiga = (TextView) v.findViewById(R.id.testo);
                    // A layout without a testo view is still returned, just without any text set.
                    if (txtRiga != null) {
                    	txtRiga.setText(o.getSottotitolo());
                        }
                }
                return v;
        }		        
	}    
}
