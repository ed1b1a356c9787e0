/*
 * Static helpers shared by the app. They show an alert with only an OK button that can also run on
 * a worker thread's looper, save the signed-in email with the installed version name, and copy an
 * asset to a file; DataBaseHelper and gestionePdf use that copy for the database and the PDFs.
 * INDIRIZZO_SERVER is a mutable static that elaborazione_info_utente reads on each request, so
 * changing it redirects later logins.
 */
package mm.app.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class costanti {

	/** Indirizzo del server di identificazione (in stubs/ il suo sostituto, su questa macchina). */
	public static String INDIRIZZO_SERVER = "http://127.0.0.1:8765/login";

	public static void Alert(String messaggio, Context context) {
		Alert(messaggio, context, null);
	}

	/** Messaggio con il solo tasto OK, che esegue listener dove è dato. */
	public static void Alert(String messaggio, Context context, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(messaggio).setPositiveButton("OK", listener);
		// Mostrato dal loop di un thread di lavoro, alla chiusura ne termina il loop
		final Looper looper = Looper.myLooper();
		// On the main looper no dismiss listener is added, because the main looper cannot be quit.
		if (looper != Looper.getMainLooper())
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					looper.quit();
				}
			});
		builder.show();
	}

	/** Memorizza l'email e la versione installata, lette da identificazioneActivity all'avvio. */
	public static void WritePreference(Context context, SharedPreferences preference, String email) {
		// If the package info can't be read, the version stays an empty string and is stored that
		// way.
		String versione = "";
		try {
			versione = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Both keys go in a single edit, and commit writes them synchronously before returning.
		preference.edit().putString("EMAIL", email).putString("VERSIONE", versione).commit();
	}

	public static void DeleteFile(String path) {
		new File(path).delete();
	}

	/** Copia un file di assets in file, creandone la cartella. */
	public static void CopyAsset(Context context, String asset, File file) throws IOException {
		// mkdirs creates every missing folder in the chain. It returns false when the folder
		// already exists, and that result is ignored.
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(asset);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int letti;
		// With a 1024-byte buffer, read returns at least one byte or -1 at the end, so the loop
		// ends exactly at the end of the stream. For example, a 2500-byte asset is written as
		// 1024, 1024 and 452 bytes.
		while ((letti = in.read(buffer)) > 0)
			out.write(buffer, 0, letti);
		out.close();
		in.close();
	}
}
