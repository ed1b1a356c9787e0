/*
 * Tests the sign-in screen against a local HTTP login server. The server starts once per class as
 * a separate Java process, and its port is read from the first line it prints. Each test points
 * costanti.INDIRIZZO_SERVER at that port, fills in ID and password, and waits through Attesa for a
 * message or for copertinaActivity to start, because the request runs off the main thread. The
 * preferences named mm.app.ecg carry EMAIL and VERSIONE between the screen and the tests.
 */
package mm.app.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;

import mm.app.DataBase.DataBaseHelper;
import mm.app.utility.costanti;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class identificazioneActivityTest {

	/**
	 * PDFs placed in external storage that a successful sign-in must remove.
	 */
	private static final String[] PDF = { "noteaifa.pdf", "infopages.pdf", "grafico_statine.pdf" };
	private static Process server;
	private static String porta;

	private final Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences preference;

	@BeforeClass
	public static void avviaServer() throws Exception {
		File utenti = new File("target/utenti.txt");
		// Two accounts, one per line with ID, password and enabled flag: mario is enabled and
		// lucia is not.
		Files.write(utenti.toPath(), "mario segreta si\nlucia ciao no\n".getBytes());
		// Port 0 lets the server pick a free port, which it then prints.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ServerLogin.java",
				utenti.getPath(), "0").start();
		// readLine blocks until the server has bound its socket and printed the port, so no test
		// runs before the server is listening.
		porta = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
	}

	@AfterClass
	public static void fermaServer() {
		server.destroy();
	}

	@Before
	public void prepara() {
		// The address is reset before each test because loginRifiutato redirects it to a closed
		// port.
		costanti.INDIRIZZO_SERVER = "http://127.0.0.1:" + porta + "/login";
		preference = app.getSharedPreferences("mm.app.ecg", Context.MODE_PRIVATE);
	}

	private static identificazioneActivity avvia() {
		return Robolectric.buildActivity(identificazioneActivity.class).setup().get();
	}

	private static void scrivi(identificazioneActivity attivita, String id, String password) {
		((EditText) attivita.findViewById(R.id.txtEmail)).setText(id);
		((EditText) attivita.findViewById(R.id.txtPassword)).setText(password);
	}

	/** Runs azione, waits for the message that follows it and gives its text. */
	private static String alertDopo(Runnable azione) throws InterruptedException {
		// Remembering the latest dialog before acting separates a new message from a leftover one.
		// The progress dialog shown while waiting is skipped.
		final AlertDialog prima = ShadowAlertDialog.getLatestAlertDialog();
		azione.run();
		Attesa.finche(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != prima && d != null && !(d instanceof ProgressDialog);
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String login(identificazioneActivity attivita, String id, String password) throws InterruptedException {
		scrivi(attivita, id, password);
		return alertDopo(() -> attivita.findViewById(R.id.btnLogin).performClick());
	}

	private void aspettaCopertina(identificazioneActivity attivita) throws InterruptedException {
		Attesa.finche(attivita::isFinishing);
		assertEquals(copertinaActivity.class.getName(), shadowOf(attivita).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginDiUnUtenteAbilitato() throws Exception {
		new DataBaseHelper(app).createDataBase();
		File database = new File(Environment.getDataDirectory(), "data/mm.app.ecg/databases/ecg.db");
		File cartella = new File(Environment.getExternalStorageDirectory(), "mm.app.ecg");
		cartella.mkdirs();
		// Empty files are enough, because the test only checks that sign-in deletes them along
		// with the database.
		for (String pdf : PDF)
			new File(cartella, pdf).createNewFile();
		assertTrue(database.exists());

		identificazioneActivity attivita = avvia();
		// The spaces around the ID are trimmed, since the stored EMAIL is plain mario.
		scrivi(attivita, " mario ", "segreta");
		attivita.findViewById(R.id.btnLogin).performClick();

		aspettaCopertina(attivita);
		assertEquals("mario", preference.getString("EMAIL", ""));
		// 1.0 is the version name of the test build, so the saved value is the installed version.
		assertEquals("1.0", preference.getString("VERSIONE", ""));
		assertFalse(database.exists());
		for (String pdf : PDF)
			assertFalse(pdf, new File(cartella, pdf).exists());
	}

	@Test
	public void loginRifiutato() throws Exception {
		identificazioneActivity attivita = avvia();
		assertEquals("Utente non ancora abilitato.", login(attivita, "lucia", "ciao"));
		assertEquals("ID e/o password errate.", login(attivita, "mario", "sbagliata"));

		// Binding port 0 and then closing it yields a port with nothing listening, so the request
		// fails and the screen reports a connection error.
		ServerSocket libera = new ServerSocket(0);
		libera.close();
		costanti.INDIRIZZO_SERVER = "http://127.0.0.1:" + libera.getLocalPort() + "/login";
		assertEquals("Errore durante la connessione al server.", login(attivita, "mario", "segreta"));
		assertFalse(attivita.isFinishing());
		// A failed sign-in stores no email.
		assertEquals("", preference.getString("EMAIL", ""));
	}

	@Test
	public void campiVuotiETastoFatto() throws Exception {
		identificazioneActivity attivita = avvia();
		// An ID made only of a space counts as empty.
		assertEquals("Inserire l'ID", login(attivita, " ", "segreta"));
		assertEquals("Inserire la password", login(attivita, "mario", ""));

		// The Done action on the password field signs in just as the button does.
		scrivi(attivita, "mario", "segreta");
		((EditText) attivita.findViewById(R.id.txtPassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		aspettaCopertina(attivita);
	}

	@Test
	public void senzaConnessioneOkChiude() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes IsInternetConnected false. The screen then shows its
		// no-connection message and finishes only after OK is pressed.
		shadowOf(cm).setActiveNetworkInfo(null);
		identificazioneActivity attivita = avvia();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.mex_connessione_non_presente), shadowOf(alert).getMessage().toString());
		assertFalse(attivita.isFinishing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper runs the OK listener, which finishes the activity.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(attivita.isFinishing());
	}

	@Test
	public void emailGiaVerificataPerQuestaVersione() throws Exception {
		// With a matching stored version, the screen finishes at once and shows no dialog before
		// going to the cover. It does this even though lucia is not enabled, so the server is not
		// asked.
		preference.edit().putString("EMAIL", "lucia").putString("VERSIONE", "1.0").commit();
		identificazioneActivity attivita = avvia();
		assertTrue(attivita.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
		aspettaCopertina(attivita);
	}

	@Test
	public void emailDaVerificareDopoUnAggiornamento() throws Exception {
		// An older stored version makes the screen check the stored email again. For mario the
		// check passes and the stored version becomes 1.0.
		preference.edit().putString("EMAIL", "mario").putString("VERSIONE", "0.9").commit();
		aspettaCopertina(avvia());
		assertEquals("1.0", preference.getString("VERSIONE", ""));

		preference.edit().putString("EMAIL", "lucia").putString("VERSIONE", "0.9").commit();
		// For lucia the recheck reports that the user is not enabled.
		assertEquals("Utente non ancora abilitato.", alertDopo(() -> avvia()));
	}
}
