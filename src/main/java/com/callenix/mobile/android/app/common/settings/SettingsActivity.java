/*
 * Hosts the settings screens in one or two panes and swaps detail fragments in a shared content
 * frame. On first creation it records whether settings came from the main or a contextual menu,
 * then fills the panes: a settings list beside a quick-logon detail in two-pane layouts, or the
 * fragment named by the intent's fragment extra in one pane. Later details arrive through
 * addFragment, addSupportFragment or setup, and onAddFragment first pops the previous detail from
 * whichever manager pushed it.
 */
package com.callenix.mobile.android.app.common.settings;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.Menu;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

public class SettingsActivity extends BaseActivity implements SettingsUpdateDelegate {

	boolean mDualPane;
	
	public enum BackStackType { app,support };
	/**
	 * Which fragment manager, framework or support, pushed the current detail; while null,
	 * onAddFragment pops nothing.
	 */
	private BackStackType previousStackType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_activity);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent intent = getIntent();
		String fragment = intent.getStringExtra("fragment");
		
		// Two panes when the layout has a list frame
		mDualPane = findViewById(R.id.list_fragment_frame) != null;
		
		// Fragments are added only on first creation; after recreation the fragment managers
		// restore them and only previousStackType is read back.
		if (savedInstanceState == null) {
			
			Logger.i("value of deep dive fragment = " + deepDiveFragment);

			if (intent.getBooleanExtra("isFromMainMenu", false))
			{
				SharedPrefsHelper.writeStringSharedPref("LaunchEntrySettings", "Main Menu");
			}
			else
			{
				SharedPrefsHelper.writeStringSharedPref("LaunchEntrySettings", "Contextual Menu");
			}
			if (mDualPane) {
				PreferenceFragment detailsFragment = new SettingsQuickLogonFragment();
				// The biometric pilot flag picks which quick-logon fragment fills the detail pane.
				if(BiometricUtil.isBioEnabledPilot()) {
					detailsFragment = new SettingsQuickLogonSettingsFragment();
				}
				
				getFragmentManager().beginTransaction().add(R.id.list_fragment_frame, new SettingsFragment(), "listFrame").commit();
				// Pushed on the back stack and marked as app, so the first later addFragment or
				// addSupportFragment pops it before adding its own detail.
				getFragmentManager().beginTransaction().add(R.id.content_fragment_frame, detailsFragment, "contentFrame").addToBackStack(null).commit();
				previousStackType = BackStackType.app;
			} else {
				
				try {
					// A null extra or unknown class throws here, and a class that is not a
					// framework Fragment fails the cast; the next attempt tries it as a support
					// fragment, and the last falls back to the settings list.
					Fragment detailsFragment = (Fragment)Class.forName(fragment).newInstance();
					getFragmentManager().beginTransaction().add(R.id.content_fragment_frame, detailsFragment, "contentFrame").commit();
				} catch (Exception e) {
					try {
						android.support.v4.app.Fragment detailsFragment = (android.support.v4.app.Fragment) Class.forName(fragment).newInstance();
						getSupportFragmentManager().beginTransaction().add(R.id.content_fragment_frame, detailsFragment, "contentFrame").commit();
					} catch (Exception e2) {
						getFragmentManager().beginTransaction().add(R.id.content_fragment_frame, new SettingsFragment(), "contentFrame").commit();	
					}
				}
			}
			// A fragment handed to setup before the content frame existed is added now, after the
			// initial panes.
			if(deepDiveFragment != null) {
				addSupportFragment(deepDiveFragment);
			}
		} else {
			previousStackType = (BackStackType) savedInstanceState.getSerializable("stack");
		}
	}

	@Override
	  public void onSaveInstanceState(Bundle outState) {
	    // Saved so that after recreation onAddFragment still pops from the right manager.
	    outState.putSerializable("stack", previousStackType);
	    super.onSaveInstanceState(outState);
	  }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.removeItem(R.id.menu_settings);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onPreferenceUpdated()
	{
		if (mDualPane) {
			Fragment f = getFragmentManager().findFragmentById(R.id.list_fragment_frame);
			if (f instanceof SettingsFragment)
			{
				((SettingsFragment)f).updateSettings();
			}
		}
	}
	
	private void onAddFragment(BackStackType backStackType) {
		if (previousStackType != null) {
			switch (previousStackType) {
			case app:
				// popBackStackImmediate runs synchronously, so the old detail is gone before the
				// caller commits its new one; each new detail replaces the last pushed one instead
				// of piling up.
				getFragmentManager().popBackStackImmediate();
				break;
			case support:
				getSupportFragmentManager().popBackStackImmediate();
				break;
			default:
				break;
			}
		}
		previousStackType = backStackType;
	}

	@Override
	public void addSupportFragment(android.support.v4.app.Fragment fragment) {
		onAddFragment(BackStackType.support);
		getSupportFragmentManager().beginTransaction().add(R.id.content_fragment_frame, fragment, "contentFrame").addToBackStack(fragment.getClass().getName()).commit();
	}

	@Override
	public void addFragment(android.app.Fragment fragment) {
		onAddFragment(BackStackType.app);
		getFragmentManager().beginTransaction().add(R.id.content_fragment_frame, fragment, "contentFrame").addToBackStack(fragment.getClass().getName()).commit();
	}

	@Override
	public void setup(android.support.v4.app.Fragment fragment) {
		Logger.i("calling setup() in Settings Activity, value of fragment = " + fragment);
		// Before the layout is set there is no content frame, so the fragment waits in
		// deepDiveFragment for onCreate to add it.
		if(findViewById(R.id.content_fragment_frame) != null) {
			addSupportFragment(fragment);
		} else {
			deepDiveFragment = fragment;
		}
	}
}
