/*
 * Polls a condition up to 1500 times, idling the main looper before each check and sleeping 20 ms
 * between checks. Background work therefore has about 30 seconds before the wait fails with an
 * AssertionError.
 */
package mm.app.ecg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the app's worker threads go on and runs what they post to the main looper. */
final class Attesa {

	static void finche(BooleanSupplier condizione) throws InterruptedException {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condizione.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("condizione mai raggiunta");
	}
}
