/*
 * Opens a bundled PDF: it copies the file once from assets to external storage, where a viewer app
 * can read it through a file URI, and then starts ACTION_VIEW. If the copy fails, the error is
 * logged and no viewer is started.
 */
package mm.app.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class gestionePdf {

	/**
	 * Copia il PDF da assets nella cartella mm.app.ecg della memoria esterna, dove non c'è ancora,
	 * e lo passa a un'app che visualizza i PDF.
	 */
	public static void OpenPdfFile(Activity activity, String fileName) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "mm.app.ecg" + "/" + fileName);
		try {
			// An existing file is reused without comparing its content to the asset.
			if (!file.exists())
				costanti.CopyAsset(activity, fileName, file);
		} catch (IOException e) {
			Log.e("gestionePdf", "Errore : " + e.getMessage());
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		activity.startActivity(intent);
	}
}
