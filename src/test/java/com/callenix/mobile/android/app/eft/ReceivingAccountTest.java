package com.callenix.mobile.android.app.eft;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceFragment;
import android.widget.Spinner;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.Hub;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

// Settings, Receiving Account: the account that money sent by other members lands in.
@RunWith(RobolectricTestRunner.class)
public class ReceivingAccountTest {

	private Server server;

	@Before
	public void logOn() {
		// the page picks again the account its listener is told of: a spinner that tells only of changes, as a device's does
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		server = Eft.logOn();
	}

	@After
	public void logOff() {
		Eft.logOff(server);
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Opens Settings from the hub, then its Receiving Account page. */
	private static SettingsActivity open() {
		Hub.tap("Settings");
		SettingsActivity settings = Screens.next(SettingsActivity.class).get();
		PreferenceFragment shown = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("contentFrame");
		shown.onPreferenceTreeClick(shown.getPreferenceScreen(), shown.findPreference("key_settings_payment_accounts"));
		return Screens.next(SettingsActivity.class).get();
	}

	@Test
	public void theAccountChosenGetsTheMoneySentByOtherMembers() {
		SettingsActivity page = open();
		Spinner accounts = (Spinner) page.findViewById(R.id.fragment_setting_payaccts_dropdown_m2m_accounts);
		Screens.settle(() -> accounts.getAdapter() != null && accounts.getCount() > 1);
		assertEquals("Jordan Rivera", ((TextView) page.findViewById(R.id.fragment_setting_payaccts_txt_profile_name)).getText().toString());

		accounts.setSelection(1);
		Screens.settle(() -> server.data().find("m2mPreferences", "memberId", "m1") != null
				&& "a2".equals(server.data().find("m2mPreferences", "memberId", "m1").get("accountId").getAsString()));
	}
}
