/*
 * Hosts a TabHost whose two tabs act only as switches. Each tab's own content is an empty view,
 * and TabManager puts the fragment class registered for the selected tag into realtabcontent.
 * Fragments opened from a tab go onto the back stack through ShowChildFragment. Changing tab first
 * pops that whole stack, so each tab starts again at its root fragment. addTab must run before the
 * listener is set and before the first onTabChanged, because onTabChanged looks the tag up in the
 * map that addTab fills.
 */
package mm.app.ecg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * Two tabs, the ECG index and the info page, whose fragments are shown in realtabcontent.
 */
public class TabsActivity extends FragmentActivity {

	TabManager mTabManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_tabs);

		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		mTabManager = new TabManager(tabHost);
		mTabManager.addTab(tabHost.newTabSpec("ecg").setIndicator("ECG"), ecg_indiceFragment.class);
		mTabManager.addTab(tabHost.newTabSpec("info").setIndicator("Info"), infoFragment.class);
		// Listening only from here on, the first tab is shown once; after a rotation the fragments
		// come back from the saved state.
		tabHost.setOnTabChangedListener(mTabManager);
		if (savedInstanceState == null)
			mTabManager.onTabChanged(tabHost.getCurrentTabTag());
	}

	/**
	 * Shows the tab's fragment in realtabcontent, and the fragments opened from it on the back
	 * stack above it.
	 */
	public class TabManager implements TabHost.OnTabChangeListener {

		private final TabHost mTabHost;
		/**
		 * Maps a tab tag to its fragment class. onTabChanged needs every tag to be here, because
		 * it calls getName on the class it looks up.
		 */
		private final HashMap<String, Class<?>> mTabs = new HashMap<String, Class<?>>();

		public TabManager(TabHost tabHost) {
			mTabHost = tabHost;
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss) {
			tabSpec.setContent(new TabHost.TabContentFactory() {
				public View createTabContent(String tag) {
					// A blank view fills the tab's own content area, because the visible page is
					// shown in realtabcontent instead.
					return new View(TabsActivity.this);
				}
			});
			mTabs.put(tabSpec.getTag(), clss);
			mTabHost.addTab(tabSpec);
		}

		public void onTabChanged(String tabId) {
			FragmentManager fm = getSupportFragmentManager();
			// Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack.
			// This drops the previous tab's children before the new root fragment replaces them.
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			Fragment fragment = Fragment.instantiate(TabsActivity.this, mTabs.get(tabId).getName());
			// The tab tag also becomes the fragment's tag in the fragment manager.
			fm.beginTransaction().replace(R.id.realtabcontent, fragment, tabId).commit();
		}

		public void ShowChildFragment(Fragment fragment, Class<?> clss) {
			// The class name serves only as the fragment's tag. addToBackStack lets Back restore
			// the fragment this one replaced, and onTabChanged clears it all again.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.realtabcontent, fragment, clss.getName())
					.addToBackStack(null)
					.commit();
		}
	}
}
