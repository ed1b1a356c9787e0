/*
 * Looks up the launcher activity through the package manager, builds it through its full setup
 * lifecycle under Robolectric, and prints its title. It then walks the content view depth first:
 * stampa recurses through ViewGroups and prints each visible TextView's text and hint. A view that
 * is not visible stops the walk for its whole subtree.
 */
package mm.app.ecg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host: starts the launcher activity of the manifest and
 * prints what its screen shows. Not a test; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Avvio {

	@Test
	@SuppressWarnings("unchecked")
	public void avvia() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names the activity only by class name, so the class is loaded by
		// reflection. The unchecked cast depends on the manifest's launcher entry being an
		// Activity.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		System.out.println("== " + activity.getTitle() + " (" + launcher.getSimpleName() + ")");
		stampa(activity.findViewById(android.R.id.content));
	}

	private static void stampa(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView testo = (TextView) view;
			// EditText and Button are TextView subclasses, so their text and hint are printed too,
			// labelled with their own class name.
			System.out.println("[" + view.getClass().getSimpleName() + "] " + testo.getText()
					+ (testo.getHint() != null ? " (" + testo.getHint() + ")" : ""));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				stampa(((ViewGroup) view).getChildAt(i));
	}
}
