package mm.app.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;

public class costanti {

	/** Indirizzo del server di identificazione (in stubs/ il suo sostituto, su questa macchina). */
	public static String INDIRIZZO_SERVER = "http://127.0.0.1:8765/login";

	public static void Alert(String messaggio, Context context) {
		Alert(messaggio, context, null);
	}

	/** Messaggio con il solo tasto OK, che esegue listener dove è dato. */
	public static void Alert(String messaggio, Context context, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setMessage(messaggio).setPositiveButton("OK", listener).show();
	}

	/** Memorizza l'email e la versione installata, lette da identificazioneActivity all'avvio. */
	public static void WritePreference(Context context, SharedPreferences preference, String email) {
		String versione = "";
		try {
			versione = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		preference.edit().putString("EMAIL", email).putString("VERSIONE", versione).commit();
	}

	public static void DeleteFile(String path) {
		new File(path).delete();
	}
}
