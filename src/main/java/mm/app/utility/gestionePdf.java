package mm.app.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class gestionePdf {

	/**
	 * Copia il PDF da assets nella cartella mm.app.ecg della memoria esterna, dove non c'è ancora,
	 * e lo passa a un'app che visualizza i PDF.
	 */
	public static void OpenPdfFile(Activity activity, String fileName) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "mm.app.ecg" + "/" + fileName);
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream in = activity.getAssets().open(fileName);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int letti;
				while ((letti = in.read(buffer)) > 0)
					out.write(buffer, 0, letti);
				out.close();
				in.close();
			}
		} catch (IOException e) {
			Log.e("gestionePdf", "Errore : " + e.getMessage());
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		activity.startActivity(intent);
	}
}
