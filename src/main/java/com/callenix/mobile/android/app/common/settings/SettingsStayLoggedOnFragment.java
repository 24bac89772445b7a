/*
 * Shows a switch for staying logged on, seeds it in onCreate from the application session, and
 * pushes each later change back to the session and to the host activity when that activity
 * implements SettingsUpdateDelegate. The change listener is registered on the screen's shared
 * preferences in onCreate and removed in onDestroy.
 */
package com.callenix.mobile.android.app.common.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * A preference fragment for managing stay logged on related settings.
 *
 */
public class SettingsStayLoggedOnFragment extends PreferenceFragment implements
        OnSharedPreferenceChangeListener {

    /**
     * Read from the session once in onCreate; it is not refreshed after later changes.
     */
    private boolean isStayLoggedOnEnabled;
    private SwitchPreference stayLoggedOnSwitch;
    /**
     * Stays null unless the attached activity implements SettingsUpdateDelegate.
     */
    SettingsUpdateDelegate delegate;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.sub_settings_stay_logged_on);

        SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
        sp.registerOnSharedPreferenceChangeListener(this);

        isStayLoggedOnEnabled = ApplicationSession.getInstance()
                .shouldStayLoggedOn();/** Stay logged on setting */

        Logger.i("SettingsStayLoggedOnFragment onCreate value of isStayLoggedOnEnabled: " + isStayLoggedOnEnabled);

        // The switch is assigned before setChecked, so if setChecked persists a new value and the
        // listener fires, onSharedPreferenceChanged finds it non-null.
        stayLoggedOnSwitch = (SwitchPreference) findPreference(getString(R.string.preference_key_stayLoggedOn));
        stayLoggedOnSwitch.setChecked(isStayLoggedOnEnabled);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getActionBar().setTitle("Stay Logged On Settings");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so a destroyed fragment gets no more callbacks.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Updates the application session with Stay Logged On preference.
     *
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Runs for any changed key in this preferences file and uses the switch's checked state,
        // not the value stored under key.
        ApplicationSession.getInstance().setMultiTaskMode(stayLoggedOnSwitch.isChecked());
        if (delegate != null) {
            delegate.onPreferenceUpdated();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof SettingsUpdateDelegate) {
            delegate = (SettingsUpdateDelegate) activity;
        }
        super.onAttach(activity);
    }
}
