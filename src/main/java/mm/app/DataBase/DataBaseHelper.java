/*
 * Keeps the ecg SQLite database as a file copied from the asset of the same name. createDataBase
 * has to run before the database is opened, because onCreate and onUpgrade leave the tables
 * exactly as the copy has them. DeleteDataBase removes the file, so the next createDataBase copies
 * it again.
 */
package mm.app.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import mm.app.utility.costanti;

/**
 * The ecg database: a prebuilt copy from assets, opened from a fixed path in the app's data
 * folder, so that DeleteDataBase can find it without a context.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ecg.db";
	private static final String DB_PATH = Environment.getDataDirectory() + "/data/mm.app.ecg/databases/";

	private Context myContext;

	public DataBaseHelper(Context context) {
		// Passing the full path instead of a bare name makes the helper open the same file that
		// createDataBase and DeleteDataBase work on.
		super(context, DB_PATH + DB_NAME, null, 1);
		myContext = context;
	}

	/** Copia il database da assets, dove non c'è ancora. */
	public void createDataBase() throws IOException {
		File file = new File(DB_PATH + DB_NAME);
		// An existing file is kept as it is, so rows changed in it stay until DeleteDataBase
		// removes the file.
		if (!file.exists())
			costanti.CopyAsset(myContext, DB_NAME, file);
	}

	/** Cancella il database, che il prossimo createDataBase copia di nuovo da assets. */
	public static void DeleteDataBase() {
		SQLiteDatabase.deleteDatabase(new File(DB_PATH + DB_NAME));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
