/*
 * Gate screen that lets the user into copertinaActivity only after an ID check. Entry is skipped
 * when an email is stored and the stored VERSIONE matches the installed versionName. Otherwise a
 * connection is required: a stored email is rechecked on a worker thread with CheckLogin(email,
 * "", true), while without one the form is shown and Login calls CheckLogin(email, password,
 * false). On "abilitato" the email is saved, the database and three cached PDFs are deleted, and
 * copertina opens; every other listed result shows an alert. Each worker thread prepares a Looper
 * so alerts can be built from it.
 */
package mm.app.ecg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import mm.app.DataBase.DataBaseHelper;
import mm.app.utility.costanti;
import mm.app.utility.elaborazione_info_utente;

public class identificazioneActivity extends Activity {
	/**
	 * Backed by the private preference file "mm.app.ecg", which holds the EMAIL and VERSIONE keys
	 * read in onCreate.
	 */
	private SharedPreferences preference=null;
	private Context context=this;
	private elaborazione_info_utente info_utente=new elaborazione_info_utente(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.identificazione);			
				
		preference=getSharedPreferences("mm.app.ecg", MODE_PRIVATE);

		final String email = preference.getString("EMAIL", "");
		// It is compared with the package versionName below, so installing a different version
		// forces the email to be checked again.
		String versioneInstallata = preference.getString("VERSIONE", "");
		
        String versionAttuale = "";
        // If the lookup fails, versionAttuale stays "", so the skip works only when VERSIONE is
        // also missing or empty.
        try {
        	PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionAttuale = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {}
		
		// Both conditions must hold: with email "a" and VERSIONE "1.0" against installed "1.1",
		// the check runs again.
		if(!email.equals("") && versioneInstallata.equals(versionAttuale)){
			// andare in copertina	
			ShowCopertinaActivity();			
		}
		else{
			// non c'è connessione
		    if(!info_utente.IsInternetConnected()){
		    	
		    	// ok e chiudi
		    	DialogInterface.OnClickListener listnerOkAndClose = new DialogInterface.OnClickListener(){
		    	public void onClick(DialogInterface arg0, int arg1) {
		    		// Pressing OK on the no-connection alert closes the activity, since nothing
		    		// else can be done offline.
		    		finish();
		    		}
		    	};
		    	costanti.Alert(getString(R.string.mex_connessione_non_presente), context, listnerOkAndClose);
		    }
		    else {
				// indirizzo email utente già memorizzato
				if(!email.equals("")){
					
				
				// dialog che attende la verifica dell'indirizzo email utente gia' memorizzato
				final ProgressDialog progressDialog=ProgressDialog.show(identificazioneActivity.this, "Attendere", "Verifica in corso...", true, false);		
				
					// The dialog is not cancelable, so the user waits until CheckLogin returns and
					// it is dismissed.
					new Thread(){
						@SuppressWarnings("unused")	
						@Override
						public void run() {
							// Gives this worker thread a Looper so Handler-based UI such as the
							// alerts can be created here. loop() then blocks, keeping the thread
							// alive to serve them until they close.
							Looper.prepare();
							
							try {						
								Log.i("TEST", "chiamata a CheckLogin");
								// The stored email is rechecked with an empty password and true as
								// the third argument.
								String ris_check = info_utente.CheckLogin(email, "", true);								
								
								progressDialog.dismiss();
								
								if(ris_check.equals("abilitato")) {
									// Only the "abilitato" branch saves the email and clears
									// cached data before leaving the screen.
									costanti.WritePreference(context, preference, email);
													
									// cancello il database								
									DataBaseHelper.DeleteDataBase();
									
									// cancello noteaifa.pdf
			                    	String pdfnoteaifa = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "mm.app.ecg" + "/" + "noteaifa.pdf";
			                    	costanti.DeleteFile(pdfnoteaifa);

									// cancello infopages.pdf
			                    	String pdfinfopages = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "mm.app.ecg" + "/" + "infopages.pdf";
			                    	costanti.DeleteFile(pdfinfopages);
			                    	
			        				// cancello il grafico statine
			    		    		String pdfnamegraficoStatine = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "mm.app.ecg" + "/" + "grafico_statine.pdf";
			    		    		costanti.DeleteFile(pdfnamegraficoStatine);
									
									// This starts copertinaActivity and finishes this screen, both
									// called from the worker thread.
									ShowCopertinaActivity();
									// nulla da servire: il loop termina subito
									Looper.myLooper().quit();
									}

								else if(ris_check.equals("non_abilitato")){
									costanti.Alert("Utente non ancora abilitato.", context);
									}

								else if(ris_check.equals("non_esiste")){
									costanti.Alert("ID e/o password errate.", context);
									}

								else if(ris_check.equals("non_connesso")){
									costanti.Alert(getString(R.string.mex_connessione_non_presente), context);
									}   

								else if(ris_check.equals("errore_server") || ris_check.equals("")){
									costanti.Alert("Errore durante la connessione al server.", context);
									}			
								
								// Blocks to serve the alert shown by one of the branches; the
								// "abilitato" branch has already quit its looper, so it returns at
								// once.
								Looper.loop();
							}
							catch (Exception e) { 
								Log.e("tag",e.getMessage());
							}
						}
					}.start();
					
				} else {
					setContentView(R.layout.identificazione);
					
					// Only reached when no email is stored, so the user must type both the ID and
					// the password.
					SetListenerBottoni();
				}
				
		    	}
			}		
		}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}

	//effettua il login
	private void Login(){
		
		// non c'è connessione
	    if(!info_utente.IsInternetConnected())
	    	costanti.Alert(getString(R.string.mex_connessione_non_presente), context);
	    else {			
	
			EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
			EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
			
			// Both fields are trimmed, so an entry made only of spaces counts as empty.
			final String sPassword=txtPassword.getText().toString().trim();
			final String sEmail =txtEmail.getText().toString().trim();
			
			String sMex="";
			// The ID is checked before the password, so only the first missing field is reported.
			if(sEmail.equals("")){
				sMex="Inserire l'ID";
			}
			else if(sPassword.equals("")){
					sMex="Inserire la password";
			}
			// sMex starts as the "" literal and changes only when a message is assigned, so this
			// reference comparison is true only when a message was set.
			if(sMex!=""){
				costanti.Alert(sMex, context);
			}
			else{ 
				Log.i("TEST", "Login - TEST 1");
				// Not cancelable, like the dialog in onCreate; it stays until CheckLogin returns.
				final ProgressDialog progressDialog=ProgressDialog.show(identificazioneActivity.this, "Attendere", "Verifica in corso...", true, false);	
	
				new Thread(){
					@SuppressWarnings("unused")	
					@Override
					public void run() {
						Looper.prepare();
						
						try {
							// Uses the typed password with false as the third argument, unlike the
							// recheck in onCreate.
							String ris_check = info_utente.CheckLogin(sEmail, sPassword, false);
	
							progressDialog.dismiss();
							
							if(ris_check.equals("abilitato")) {
								// Saves the email just typed, so the next launch can skip this
								// screen if the version is unchanged.
								costanti.WritePreference(context, preference, sEmail);						
								
								// cancello il database								
								DataBaseHelper.DeleteDataBase();
								
								// cancello il file pdf noteaifa
		                    	String pdfnoteaifa = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "mm.app.ecg" + "/" + "noteaifa.pdf";
		                    	costanti.DeleteFile(pdfnoteaifa);
		                    	
		        				// cancello il file pdf infopages
		        				String pdfinfopages = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "mm.app.ecg" + "/" + "infopages.pdf";
		        				costanti.DeleteFile(pdfinfopages);
		        				
		        				// cancello il grafico statine
		    		    		String pdfnamegraficoStatine = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "mm.app.ecg" + "/" + "grafico_statine.pdf";
		    		    		costanti.DeleteFile(pdfnamegraficoStatine);
	                    	
								// Leaves this screen; the looper is quit next because no alert was
								// shown in this branch.
								ShowCopertinaActivity();
								// nulla da servire: il loop termina subito
								Looper.myLooper().quit();
								}
	
							else if(ris_check.equals("non_abilitato")){
								costanti.Alert("Utente non ancora abilitato.", context);
								}
	
							else if(ris_check.equals("non_esiste")){
								costanti.Alert("ID e/o password errate.", context);
								}
	
							else if(ris_check.equals("non_connesso")){
								costanti.Alert(getString(R.string.mex_connessione_non_presente), context);
								}   
	
							else if(ris_check.equals("errore_server") || ris_check.equals("")){
								costanti.Alert("Errore durante la connessione al server.", context);
								}			
							
							// Keeps this worker thread alive so the alert it created keeps getting
							// input until it is closed.
							Looper.loop();					
						}
						catch (Exception e) { 
							Log.e("tag",e.getMessage());
						}					
	
					}
				}.start();	
			}		
		}
	}

	/**
	 * Login can be started in two ways: from the button, or from the keyboard's Done action on the
	 * password field after the keyboard is hidden.
	 */
	private void SetListenerBottoni(){
		Button bottone_login=(Button)findViewById(R.id.btnLogin);
		bottone_login.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {			
					Login();						
			}

		});
		
		final EditText txt_password=(EditText)findViewById(R.id.txtPassword);
		txt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_DONE){
		    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(txt_password.getWindowToken(), 0);
		        	//nasconde la soft input, e conferma il login									
					Login();	
		        }
				// Returning false leaves the event unconsumed, so the editor still applies its own
				// default handling.
				return false;
		    }
		});		
	}
	
		
	/**
	 * finish removes this activity from the back stack, so Back from the cover does not return
	 * here.
	 */
	private void ShowCopertinaActivity(){
		Intent intent = new Intent(this,copertinaActivity.class);
		startActivity(intent);
		finish();
		}
	
	public void toast(String message){
		Toast toast = Toast.makeText(this, message,
	            Toast.LENGTH_LONG);
	        toast.show();
	}

}
