/*
 * Checks that the cover screen shows its hint toast on start, and that tapping the image starts
 * TabsActivity and finishes the cover.
 */
package mm.app.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class copertinaActivityTest {

	@Test
	public void tapSullImmagineApreLeSchede() {
		copertinaActivity copertina = Robolectric.buildActivity(copertinaActivity.class).setup().get();
		assertEquals("Premere sull'immagine per proseguire.", ShadowToast.getTextOfLatestToast());

		copertina.findViewById(R.id.imageCopertina).performClick();
		assertEquals(TabsActivity.class.getName(), shadowOf(copertina).getNextStartedActivity().getComponent().getClassName());
		assertTrue(copertina.isFinishing());
	}
}
