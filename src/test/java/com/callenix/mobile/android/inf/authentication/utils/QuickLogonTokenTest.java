/*
 * Logs on with Quick Logon set up and compares the device token held by QuickLogonToken with the
 * server's quickLogonTokens records. One test turns the Settings switch off and on. It expects the
 * stored token to go and a new one with a different credential id to be provisioned, while the old
 * record stays on the server as inactive. The other test opens ValidateSecurityCodeActivity,
 * recomputes the six-digit code from the server's secret with OneTimePasswordAlgorithm, and checks
 * that the countdown timer runs. After each test the logon data is cleared and Quick Logon is
 * turned off before the server stops.
 */
package com.callenix.mobile.android.inf.authentication.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.common.settings.SettingsQuickLogonFragment;
import com.callenix.mobile.android.app.common.settings.R;
import com.callenix.mobile.android.app.common.settings.ValidateSecurityCodeActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.AppSteps;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.fentelor.mvip.vault.OneTimePasswordAlgorithm;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import server.Server;
import server.StandIn;

// The device's Quick Logon token: turned off and on in Settings, and its security code shown.
@RunWith(RobolectricTestRunner.class)
public class QuickLogonTokenTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		AuthenticationManager.getInstance().setQuickLogonEnabled(false);
		server.stop();
	}

	@Test
	public void theSettingsSwitchDeactivatesTheDevicesTokenAndProvisionsANewOne() {
		AppSteps.logOnSettingUpQuickLogon();
		// Kept so the test can show that the token the switch removes is the one set up at logon.
		String first = QuickLogonToken.retrieveQuickLogonToken().getCredentialId();
		PreferenceFragment settings = quickLogonSettings();
		SwitchPreference quickLogon = (SwitchPreference) settings.findPreference("key_quick_logon_switch");
		assertTrue(quickLogon.isChecked());

		quickLogon.performClick(settings.getPreferenceScreen());
		// Turning off is checked in two places: the switch is unchecked and no token is left in
		// storage.
		StandIn.waitFor(() -> !quickLogon.isChecked() && QuickLogonToken.retrieveQuickLogonToken() == null);
		assertFalse(AuthenticationManager.getInstance().isQuickLogonEnabled());
		// The old record is still found on the server, only marked inactive.
		assertFalse(server.data().find("quickLogonTokens", "credentialId", first).get("active").getAsBoolean());

		quickLogon.performClick(settings.getPreferenceScreen());
		StandIn.waitFor(() -> quickLogon.isChecked() && QuickLogonToken.retrieveQuickLogonToken() != null);
		String second = QuickLogonToken.retrieveQuickLogonToken().getCredentialId();
		// Turning back on does not restore the old token; the new credential id differs.
		assertNotEquals(first, second);
		assertTrue(server.data().find("quickLogonTokens", "credentialId", second).get("active").getAsBoolean());
		assertTrue(AuthenticationManager.getInstance().isQuickLogonEnabled());
	}

	@Test
	public void theSecurityCodeScreenShowsTheDevicesCredentialAndTheCodeTheServerExpectsNow() {
		AppSteps.logOnSettingUpQuickLogon();
		ValidateSecurityCodeActivity screen = Robolectric.buildActivity(ValidateSecurityCodeActivity.class).setup().get();

		// The credential id on screen must be one the server holds a token for.
		String credentialId = ((TextView) screen.findViewById(R.id.credId_value)).getText().toString();
		JsonObject token = server.data().find("quickLogonTokens", "credentialId", credentialId);
		assertNotNull(token);
		String shown = ((TextView) screen.findViewById(R.id.secCode_value)).getText().toString();
		// The code is shown as six digits separated by single spaces, e.g. "1 2 3 4 5 6"; the
		// spaces are removed before the comparison below.
		assertTrue(shown, shown.matches("\\d( \\d){5}"));
		byte[] secret = Base64.getDecoder().decode(token.get("secret").getAsString());
		// The moving factor is taken from the current time with a 30-second step. If the clock
		// moved into a new step between display and check, the shown code belongs to the previous
		// step, so codes for both step - 1 and step are accepted.
		long step = OneTimePasswordAlgorithm.calculateMovingFactor(System.currentTimeMillis(), 30);
		assertTrue(Arrays.asList(OneTimePasswordAlgorithm.generateOTP(secret, step - 1, 6, false, 16),
				OneTimePasswordAlgorithm.generateOTP(secret, step, 6, false, 16)).contains(shown.replace(" ", "")));

		TextView timer = (TextView) screen.findViewById(R.id.timer);
		// The first second lets the timer show a value. The next three seconds must lower it by
		// exactly three, e.g. from 25 to 22.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		int before = Integer.parseInt(timer.getText().toString());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(before - 3, Integer.parseInt(timer.getText().toString()));
	}

	private static PreferenceFragment quickLogonSettings() {
		// Opens Settings with the Quick Logon fragment named in the extra. assertNotNull makes a
		// missing fragment fail here rather than at first use.
		Intent open = new Intent(ApplicationSession.getInstance(), SettingsActivity.class).putExtra("fragment",
				SettingsQuickLogonFragment.class.getName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("contentFrame");
		assertNotNull(fragment);
		return fragment;
	}
}
