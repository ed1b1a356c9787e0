/*
 * Shows one ECG record, chosen by the "id" argument, as a header, an HTML text in a WebView and an
 * optional PDF icon. onCreate calls CaricaDati, which shows a progress dialog and runs
 * DbCaricaDati on a worker thread to fill the string fields. A Handler then posts UploadDisplay
 * back to the UI thread, where the dialog is dismissed and bDatiCaricati is set. If the view is
 * rebuilt after loading, onActivityCreated calls UploadDisplay again from the fields already in
 * memory.
 */
package mm.app.ecg;

import android.app.ProgressDialog;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import mm.app.DataBase.DataBaseHelper;
import mm.app.utility.gestionePdf;

public class dettaglioFragment extends Fragment {

	private View vwFragment = null;

	private String id = "";
	private String sSottotitolo = "";
	private String sHtml = "";
	private String sImmagini = "";
	private String sLabelTasto="";
	private boolean bDatiCaricati = false;

	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (getArguments() != null) {

			// DbCaricaDati puts this text directly into the query's where clause, where it is
			// compared with round(id).
			id = getArguments().getString("id");
			Log.i("TEST","id="+id);
		}


		bDatiCaricati = false;
		
		// Also after recreation from saved state, which keeps none of the loaded data.
		CaricaDati();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		vwFragment = inflater.inflate(R.layout.dettaglio_fragment, container,
				false);
		return vwFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final FragmentActivity baseActivity = getActivity();

		Button btnPrec = (Button) vwFragment.findViewById(R.id.btnPrec);
		btnPrec.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				baseActivity.onBackPressed();
			}
		});

		// This is true only after the posted load has finished. Before that, the load's own
		// callback fills the view, so the display is not built twice.
		if (bDatiCaricati)
			UploadDisplay();
	}

	// La dialog non sopravvive alla finestra dell'attività distrutta
	@Override
	public void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();
	}

	/**
	 * Reads only the fields set by DbCaricaDati and must run on the UI thread. Any exception while
	 * filling the views is caught and logged, so the dialog dismissal that follows in the load
	 * callback still runs.
	 */
	public void UploadDisplay() {

		try {


			TextView txtHeader = (TextView) vwFragment.findViewById(R.id.txtHeader); 
			txtHeader.setText(sSottotitolo);

			WebView wvHtml = (WebView) vwFragment.findViewById(R.id.wvHtml);

			// Sostituisco caratteri riconosciuti dal web
			String sHtmlFormattato = sHtml.replace("&","&amp;");
			// Runs after the & replacement, so the ampersands of the entities added from here on
			// are left alone; moving the & step later would turn &apos; into &amp;apos;.
			sHtmlFormattato = sHtmlFormattato.replace("'","&apos;");
			sHtmlFormattato = sHtmlFormattato.replace("’","&rsquo;");	
			sHtmlFormattato = sHtmlFormattato.replace("à","&agrave;");
			sHtmlFormattato = sHtmlFormattato.replace("ò","&ograve;");	
			sHtmlFormattato = sHtmlFormattato.replace("é","&eacute;");
			sHtmlFormattato = sHtmlFormattato.replace("è","&egrave;");
			sHtmlFormattato = sHtmlFormattato.replace("ì","&igrave;");
			sHtmlFormattato = sHtmlFormattato.replace("ù","&ugrave;");
			sHtmlFormattato = sHtmlFormattato.replace("É","&Eacute;");
			sHtmlFormattato = sHtmlFormattato.replace("È","&Egrave;");
			sHtmlFormattato = sHtmlFormattato.replace("“","&ldquo;");
			sHtmlFormattato = sHtmlFormattato.replace("”","&rdquo;");
			
			sHtmlFormattato = sHtmlFormattato.replace("\"","&quot;");
			sHtmlFormattato = sHtmlFormattato.replace("≥","&#8805;");			
			sHtmlFormattato = sHtmlFormattato.replace("≤","&#8804;");
			sHtmlFormattato = sHtmlFormattato.replace("β","&#946;");
			
			
	
			// The surrounding markup is added only after all replacements, so its own quotes and
			// tags are not escaped.
			wvHtml.loadDataWithBaseURL(null, "<HTML><body><font face='Arial'>"+sHtmlFormattato+"</font></body></HTML>", "text/html", "utf-8", null);
			Log.i("TEST","sHtml="+sHtml);
			Log.i("TEST","sHtmlFormattato="+sHtmlFormattato);

			// File PDF
			if (!sImmagini.equals("")) {
				ImageView imgOpenPdf;
				
				// Only an exact, case-sensitive match on "tracciato" picks the second icon. Any
				// other label, including the empty default, uses the generic PDF icon.
				if (sLabelTasto.equals("tracciato")) {
					imgOpenPdf = (ImageView) vwFragment.findViewById(R.id.tracciatoPdf);
				}
				else {
					imgOpenPdf = (ImageView) vwFragment.findViewById(R.id.imgPdf);
				}
				imgOpenPdf.setVisibility(View.VISIBLE);
				
				imgOpenPdf.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						gestionePdf.OpenPdfFile(getActivity(), sImmagini);
					}
				});
			} // immagini	
			
		}
		catch (Exception e) {

			Log.e("dettaglioFragment", "Errore : "  + e.getMessage());

		}

	}

	/**
	 * Opens the database through DataBaseHelper and copies the first matching row into the fields.
	 * With no match, the fields keep their empty defaults. Runs on the worker thread.
	 */
	private void DbCaricaDati() {

		DataBaseHelper myDbHelper;

		myDbHelper = new DataBaseHelper(getActivity());

		SQLiteDatabase SqlDb;

		try {

			myDbHelper.createDataBase();

			SqlDb = myDbHelper.getReadableDatabase();

			String strsql = ""
					+ "SELECT testo, immagini, sottotitolo, titolo, [label tasto] as label    "
					+ "FROM ecg   "
					+ "   where round(id) =   " + id;

			Cursor cursor = SqlDb.rawQuery(strsql, null);

			if (cursor.moveToFirst()) {

				if (!cursor.isNull(cursor.getColumnIndex("testo")))
					sHtml = cursor.getString(cursor.getColumnIndex("testo")).trim();
				
				// The button label is read only when the row has a file, since UploadDisplay uses
				// it only in that case.
				if (!cursor.isNull(cursor.getColumnIndex("immagini"))) {
					sImmagini = cursor.getString(cursor.getColumnIndex("immagini")).trim();	
					if (!cursor.isNull(cursor.getColumnIndex("label")))
						sLabelTasto = cursor.getString(cursor.getColumnIndex("label")).trim();	
				}
				// A null sottotitolo falls back to titolo, so a row with titolo "X" and no
				// subtitle shows "X" in the header.
				if (cursor.isNull(cursor.getColumnIndex("sottotitolo")))
					sSottotitolo = cursor.getString(cursor.getColumnIndex("titolo")).trim();
				else
					sSottotitolo = cursor.getString(cursor.getColumnIndex("sottotitolo")).trim();

			}

			cursor.close();

			SqlDb.close();

			myDbHelper.close();

		}

		catch (IOException e) {

			// A failure to create the database becomes an Error, which no handler here catches, so
			// it escapes the worker thread.
			throw new Error("Unable to create database");

		}

	}

	private void CaricaDati() {
		// The dialog is indeterminate and cancelable. It is dismissed both by the load callback
		// and in onDestroy.
		progressDialog = ProgressDialog.show(getActivity(), "Attendere", "Caricamento in corso...", true,true);
		Thread t = new Thread("thread_frag") {
			// Created in the thread's constructor, which runs on the UI thread calling CaricaDati,
			// so posts from run() execute on that UI thread.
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

}
