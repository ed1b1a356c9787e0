/*
 * Builds the index screen: a list of ECG titles from the ecg table, grouped under section header
 * rows. onCreate starts a worker thread that fills m_schede in DbCaricaDati. A Handler created on
 * the UI thread then posts UploadDisplay, which binds the list through SchedaAdapter and dismisses
 * the progress dialog. Tapping a title opens an ecg_sottotitoliFragment for that title and section
 * through the hosting TabsActivity's tab manager; header rows ignore taps.
 */
package mm.app.ecg;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

public class ecg_indiceFragment extends Fragment {

	private SchedaAdapter m_adapter;
	private View vwFragment = null;

	ProgressDialog progressDialog;
	private ArrayList<Scheda> m_schede = null;
	private boolean bDatiCaricati = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        
		bDatiCaricati = false;
		
		CaricaDati();

	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		vwFragment = inflater.inflate(R.layout.elenco_fragment, container,false);
		return vwFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		Button btnPrec = (Button) vwFragment.findViewById(R.id.btnPrec);
		// The back button from the shared layout is hidden on this screen.
		btnPrec.setVisibility(View.GONE);
		
		// This is true only after the posted load has run, for example when the view is rebuilt
		// while the fragment instance is kept.
		if (bDatiCaricati)
			UploadDisplay();

	}

	// La dialog non sopravvive alla finestra dell'attività distrutta
	@Override
	public void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();
	}

	public void UploadDisplay() {

		try {

			TextView txtHeader = (TextView) vwFragment.findViewById(R.id.txtHeader); 
			txtHeader.setText("INDICE");

			// m_schede stays null until DbCaricaDati has run.
			if (m_schede != null) {

				// The adapter wraps m_schede itself, so a list position is also an index into
				// m_schede.
				m_adapter = new SchedaAdapter(getActivity(), R.layout.riga_lista, m_schede);
				ListView lista = (ListView) vwFragment.findViewById(R.id.lista);
				lista.setAdapter(m_adapter);

				lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    	
				    	Scheda schedaSelected = m_schede.get(position) ;
				    	
				    	
				    	// Rows with an empty titolo are section headers and open nothing.
				    	if (!schedaSelected.getTitolo().equals("")) {
						    // The cast requires the host activity to be a TabsActivity.
						    TabsActivity attivita = (TabsActivity) getActivity();

							Fragment ecg_sottotitoloFragment = new ecg_sottotitoliFragment();
							Bundle args = new Bundle();
							args.putString("titolo", schedaSelected.getTitolo());
							args.putString("sezione", schedaSelected.getSezione());
							ecg_sottotitoloFragment.setArguments(args);

							attivita.mTabManager.ShowChildFragment(ecg_sottotitoloFragment, ecg_sottotitoliFragment.class);
				    	}
				    	
					}
				});
				
			} // != NULL

		} catch (Exception e) {
			Log.e("tuttifarmaci_dettaglioFragment","Failed to decode image");
		}

	}
	/**
	 * Each call creates a new m_schede, so a repeated load replaces the rows instead of appending
	 * to them.
	 */
	private void DbCaricaDati() {

		DataBaseHelper myDbHelper;

		myDbHelper = new DataBaseHelper(getActivity());

		m_schede = new ArrayList<Scheda>();

		SQLiteDatabase SqlDb;

		try {

			myDbHelper.createDataBase();

			SqlDb = myDbHelper.getReadableDatabase();

			// Rows with an empty titolo are excluded, so in the list an empty titolo can only come
			// from the header rows added below.
			String strsql = ""
					+ "SELECT sezione,titolo,sottotitolo,round(id) as id    "
					+ "FROM ecg     "
					+ "where titolo != ''  "
					+ "ORDER BY sezione, id   ";

			Cursor cursor = SqlDb.rawQuery(strsql, null);

			if (cursor.moveToFirst()) {

				String precTitolo = "";
				Boolean bChangedSezione = false;
				
				
				// INSERISCO IL TITOLO PRINCIPI DI ELETTROCARDIOGRAFIA IN TESTA
				Scheda scheda = new Scheda();	    	 
				// This fixed first header is added only when the query returns at least one row.
				scheda.setTitolo("");
				scheda.setSezione("PRINCIPI DI ELETTROCARDIOGRAFIA");	   
				m_schede.add(scheda);

				do { 
					
			    	   // Only consecutive repeats are merged, so order matters: titles A, A, B
			    	   // give entries A, B, while A, B, A give A, B, A.
			    	   if (!precTitolo.equals(cursor.getString(cursor.getColumnIndex("titolo")).trim()) ) {
			    		   
			    		   // The second header is inserted once, before the first new title whose
			    		   // section is "quadri patologici", ignoring case and surrounding spaces.
			    		   // bChangedSezione stops later rows from adding it again.
			    		   if (bChangedSezione == false && cursor.getString(cursor.getColumnIndex("sezione")).trim().toLowerCase().equals("quadri patologici")) {
			    			   
			    			   Scheda s = new Scheda();	    	 
			    			   s.setTitolo("");
			    			   s.setSezione("QUADRI PATOLOGICI");	    		
			    			   m_schede.add(s);
			    			   
			    			   bChangedSezione = true;
			    		   }   
			    		   
			    	      Scheda s = new Scheda();	    	    
							// precTitolo changes only when a new entry is added, which is what
							// lets the comparison above skip repeats.
							precTitolo = cursor.getString(cursor.getColumnIndex("titolo")).trim();
			    	        s.setTitolo(precTitolo);
			    	        s.setSezione(cursor.getString(cursor.getColumnIndex("sezione")).trim());
			    	       
			    	        m_schede.add(s);	
			    	    }

			   } while (cursor.moveToNext());

			} // move first
			
			

			cursor.close();
			
			SqlDb.close();

			myDbHelper.close();
		} // try

		catch (IOException e) {

			// A failure to create the database becomes an Error that escapes the worker thread.
			throw new Error("Unable to create database");

		}

	}

	private void CaricaDati() {
		progressDialog = ProgressDialog.show(getActivity(), "Attendere", "Caricamento in corso...", true,true);
		Thread t = new Thread("thread_frag") {
			// Built on the UI thread that runs CaricaDati, so runUpload executes there and can
			// touch views.
			private Handler handler = new Handler();
			public void run() {

				DbCaricaDati();

				Runnable runUpload = new Runnable() {
					public void run() {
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

	public class SchedaAdapter extends ArrayAdapter<Scheda> {

		private ArrayList<Scheda> items;

		public SchedaAdapter(Context context, int textViewResourceId,ArrayList<Scheda> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * convertView is not reused: each call inflates a new row, because header rows and title
		 * rows use different layouts. A null item returns convertView as it was passed.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			Scheda o = items.get(position);
			if (o != null) {
				
				// Testata sezione
				if (o.getTitolo().equals("")) {
					
					LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.riga_testata, null);

					TextView txtRiga = (TextView)v.findViewById(R.id.testo);
					if (txtRiga != null)
						txtRiga.setText(o.getSezione());
					
				}
				// RIGA ELENCO
				else {
					LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.riga_lista, null);
	
					TextView txtRiga = (TextView)v.findViewById(R.id.testo);
					if (txtRiga != null)
						txtRiga.setText(o.getTitolo());		  
				}
			}
			return v;
		}
	}
	
	/**
	 * One list entry. An empty titolo marks a section header, whose text is sezione.
	 */
	public class Scheda {

		private String titolo;
		private String sezione;
		
		public String getSezione() {
			return sezione;
		}

		public void setSezione(String sezione) {
			this.sezione = sezione;
		}

		public String getTitolo() {
			return titolo;
		}

		public void setTitolo(String titolo) {
			this.titolo = titolo;
		}	    

	}

}
