/*
 * Drives TabsActivity under Robolectric through the ECG index, its subtitles and detail pages, the
 * PDF icons and the Info tab, checking rows, header text and back-stack depth. Rows and pages load
 * off the main thread, so helpers such as lista and pagina wait through Attesa before reading the
 * screen. tocca clicks a row and idles the main looper so that the fragment transaction it starts
 * has run.
 */
package mm.app.ecg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mm.app.DataBase.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest {

	/**
	 * Rows 0 and 3 are section headings mixed in with the titles. indiceConSezioniETitoli shows
	 * that tapping row 3 opens nothing.
	 */
	private static final String[] INDICE = { "PRINCIPI DI ELETTROCARDIOGRAFIA", "Onde e intervalli", "Derivazioni",
			"QUADRI PATOLOGICI", "Blocchi atrioventricolari", "Fibrillazione atriale" };
	/**
	 * The subtitles shown for index row 1; the first row repeats the title.
	 */
	private static final String[] ONDE = { "Onde e intervalli", "Onda P", "Complesso QRS", "Intervallo QT" };

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<TabsActivity> controllo;
	private TabsActivity attivita;

	@Before
	public void avvia() {
		// Deleting the database before each build makes every test start from a fresh copy of the
		// asset, unaffected by earlier tests.
		DataBaseHelper.DeleteDataBase();
		controllo = Robolectric.buildActivity(TabsActivity.class).setup();
		attivita = controllo.get();
	}

	/** Turns the screen: the activity is made anew from its saved state. */
	private void ruota() {
		// recreate runs a full destroy and create with saved state. TabsActivity then skips its
		// first onTabChanged, so the fragments must restore themselves.
		controllo.recreate();
		attivita = controllo.get();
	}

	/** The list of the screen now shown, once its rows are loaded. */
	private ListView lista() throws InterruptedException {
		// The adapter is set only once loading has finished, so a list without an adapter is not
		// ready yet.
		Attesa.finche(() -> {
			ListView lista = attivita.findViewById(R.id.lista);
			return lista != null && lista.getAdapter() != null;
		});
		return attivita.findViewById(R.id.lista);
	}

	private String[] righe() throws InterruptedException {
		ListView lista = lista();
		List<String> righe = new ArrayList<String>();
		// getView with no convertView builds a fresh row view; the cast assumes every row is a
		// TextView.
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			righe.add(((TextView) lista.getAdapter().getView(i, null, lista)).getText().toString());
		return righe.toArray(new String[0]);
	}

	private void tocca(int riga) throws InterruptedException {
		// The view argument is null, and both the position and the id are riga.
		lista().performItemClick(null, riga, riga);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private String testata() {
		return ((TextView) attivita.findViewById(R.id.txtHeader)).getText().toString();
	}

	private View vista(int id) {
		return attivita.findViewById(id);
	}

	/** The page handed to the web view whole, so that a # in it starts no URL fragment. */
	private static String pagina(WebView vista) {
		// Only the last loadDataWithBaseURL call counts; null means no page has been loaded yet.
		ShadowWebView.LoadDataWithBaseURL dati = shadowOf(vista).getLastLoadDataWithBaseURL();
		return dati == null ? null : dati.data;
	}

	/** Waits for the detail page now shown. */
	private String pagina() throws InterruptedException {
		Attesa.finche(() -> vista(R.id.wvHtml) != null && pagina((WebView) vista(R.id.wvHtml)) != null);
		return pagina((WebView) vista(R.id.wvHtml));
	}

	/** Opens the detail of a subtitle, waiting for its page. */
	private String dettaglio(int titolo, int sottotitolo) throws InterruptedException {
		tocca(titolo);
		tocca(sottotitolo);
		return pagina();
	}

	private void apertoInMmAppEcg(String pdf) throws Exception {
		Intent intent = shadowOf(attivita).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/pdf", intent.getType());
		File file = new File(intent.getData().getPath());
		// The file must be in the mm.app.ecg folder of external storage and match the asset byte
		// for byte, which shows the copy was complete.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "mm.app.ecg/" + pdf), file);
		try (InputStream asset = app.getAssets().open(pdf)) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(file.toPath()));
		}
	}

	/** Only the icon visibile shows, and a tap on it hands the row's PDF on. */
	private void iconaApre(int visibile, int nascosta, String pdf) throws Exception {
		assertEquals(View.VISIBLE, vista(visibile).getVisibility());
		assertEquals(View.GONE, vista(nascosta).getVisibility());
		vista(visibile).performClick();
		apertoInMmAppEcg(pdf);
	}

	@Test
	public void indiceConSezioniETitoli() throws Exception {
		assertArrayEquals(INDICE, righe());
		assertEquals("INDICE", testata());
		assertEquals(View.GONE, vista(R.id.btnPrec).getVisibility());

		// Tapping the QUADRI PATOLOGICI heading pushes nothing, so the back stack stays empty.
		tocca(3);
		assertEquals(0, attivita.getSupportFragmentManager().getBackStackEntryCount());
		// Row 4 opens a title whose list starts with the title itself, followed by its subtitles.
		tocca(4);
		assertArrayEquals(new String[] { "Blocchi atrioventricolari", "BAV di primo grado", "BAV di secondo grado" }, righe());
	}

	@Test
	public void sottotitoliEPrecedente() throws Exception {
		tocca(1);
		assertArrayEquals(ONDE, righe());
		assertEquals("Principi di elettrocardiografia", testata());
		vista(R.id.btnPrec).performClick();
		assertArrayEquals(INDICE, righe());

		tocca(2);
		// A title with a single subtitle of the same name still shows two rows.
		assertArrayEquals(new String[] { "Derivazioni", "Derivazioni" }, righe());
		// Tapping the title row opens no new level, so the stack keeps only the entry pushed from
		// row 2.
		tocca(0);
		assertEquals(1, attivita.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void dettaglioConTestoEIconaPdf() throws Exception {
		String pagina = dettaglio(1, 1);
		assertEquals("Onda P", testata());
		// The text is compared in its entity-escaped form, as it is passed to the web view.
		assertTrue(pagina.contains("L&apos;onda P &egrave; la depolarizzazione degli atri: durata &#8804; 0,12 s.</font>"));
		assertEquals(View.GONE, vista(R.id.imgPdf).getVisibility());
		assertEquals(View.GONE, vista(R.id.tracciatoPdf).getVisibility());

		// Two presses of Back lead from the detail page to the subtitles, then to the index.
		attivita.onBackPressed();
		attivita.onBackPressed();
		pagina = dettaglio(2, 1);
		assertEquals("Derivazioni", testata());
		// An ampersand in the text arrives escaped as &amp;.
		assertTrue(pagina.contains("periferiche &amp; sei"));
		iconaApre(R.id.imgPdf, R.id.tracciatoPdf, "derivazioni.pdf");
	}

	@Test
	public void rotazioneEChiusuraDuranteIlCaricamento() throws Exception {
		tocca(1);
		lista();
		ruota();
		assertArrayEquals(ONDE, righe());
		tocca(1);
		pagina();
		ruota();
		assertTrue(pagina().contains("&#8804; 0,12 s."));
		assertEquals("Onda P", testata());

		attivita.onBackPressed();
		attivita.onBackPressed();
		// The tap starts loading, and executePendingTransactions runs its transaction at once, so
		// the waiting dialog already exists. Destroying the activity before loading ends must
		// leave that dialog closed.
		lista().performItemClick(null, 1, 1);
		attivita.getSupportFragmentManager().executePendingTransactions();
		Dialog attesa = ShadowDialog.getLatestDialog();
		controllo.pause().stop().destroy();
		assertFalse(attesa.isShowing());
	}

	@Test
	public void tracciatoPdf() throws Exception {
		// Row 4 and then row 1 reach BAV di primo grado, whose page shows the trace PDF icon
		// instead of the plain one.
		dettaglio(4, 1);
		assertEquals("BAV di primo grado", testata());
		iconaApre(R.id.tracciatoPdf, R.id.imgPdf, "bav.pdf");
	}

	@Test
	public void indietroTornaAllIndice() throws Exception {
		dettaglio(1, 2);
		assertEquals("Complesso QRS", testata());
		attivita.onBackPressed();
		assertArrayEquals(ONDE, righe());
		attivita.onBackPressed();
		assertArrayEquals(INDICE, righe());
		assertEquals("INDICE", testata());
	}

	@Test
	public void schedaInfoApreIPdf() throws Exception {
		// Waits for the index to finish loading before switching tab.
		lista();
		TabHost schede = attivita.findViewById(android.R.id.tabhost);
		// Switching tab fires onTabChanged, and idling the looper runs its commit.
		schede.setCurrentTab(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Info Pages", testata());
		assertEquals(View.GONE, vista(R.id.btnPrec).getVisibility());
		vista(R.id.layInfoPage).performClick();
		apertoInMmAppEcg("infopages.pdf");
		vista(R.id.laySponsorPage).performClick();
		apertoInMmAppEcg("sponsor_page.pdf");

		// Returning to tab 0 rebuilds the index from its root fragment, not from the Info tab's
		// state.
		schede.setCurrentTab(0);
		assertArrayEquals(INDICE, righe());
	}

	@Test
	public void indiceLettoDaUnaCopiaNuova() throws Exception {
		lista();
		// The ecg table is emptied and then the file is deleted. A new activity must still list
		// the full index, which shows it reads from a fresh copy of the asset and not from the
		// emptied one.
		DataBaseHelper helper = new DataBaseHelper(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("ecg", null, null);
		db.close();
		DataBaseHelper.DeleteDataBase();

		attivita = Robolectric.buildActivity(TabsActivity.class).setup().get();
		assertArrayEquals(INDICE, righe());
	}
}
