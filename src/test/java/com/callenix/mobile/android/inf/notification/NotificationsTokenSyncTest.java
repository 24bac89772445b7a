/*
 * Checks push registration from the logon to the settings screen against a local test server.
 * After the logon, the app must start a REGISTER service request whose sender extra is the app's
 * notification account. A registration broadcast carrying a token is then simulated, and the
 * server must record that token under member m1 while the app stores the same nickname locally.
 * The nickname is then edited on the settings screen, and the server must record the new one. The
 * logon session is cleared before the server stops, because AuthenticationManager is reached
 * through getInstance and would otherwise keep the session for the next test.
 */
package com.callenix.mobile.android.inf.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.callenix.mobile.android.app.common.settings.R;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.common.settings.SettingsFragment;
import com.callenix.mobile.android.app.core.notification.C2DMReceiver;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.notification.utils.NotificationHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

// Push notifications: after the logon the device registers with the push service and the server, and is named in Settings.
@RunWith(RobolectricTestRunner.class)
public class NotificationsTokenSyncTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		server.stop();
	}

	@Test
	public void theLogonRegistersTheDeviceForPushAndItsNicknameIsSetInSettings() {
		LogOn.asJordan();
		// startedService removes intents from Robolectric's started-service queue until one with
		// the REGISTER action comes out, so service starts made earlier by the logon do not get in
		// the way.
		Intent register = startedService("com.google.android.c2dm.intent.REGISTER");
		assertEquals(NotificationHelper.getNotificationAccount(), register.getStringExtra("sender"));

		// the push service answers the app's request with this device's registration id
		deliverFromPushService(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "push-token-7"));
		// The test waits for both conditions together, since the server record and the locally
		// stored nickname may each appear after the other.
		StandIn.waitFor(() -> server.data().find("pushDevices", "pushToken", "push-token-7") != null
				&& !TextUtils.isEmpty(SharedPrefsHelper.retrieveStringSharedPref("PhoneNickname")));
		JsonObject device = server.data().find("pushDevices", "pushToken", "push-token-7");
		assertEquals("m1", device.get("memberId").getAsString());
		// The nickname stored on the phone must be exactly the one the server holds for this
		// device.
		assertEquals(device.get("nickname").getAsString(), SharedPrefsHelper.retrieveStringSharedPref("PhoneNickname"));

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(ApplicationSession.getInstance(), SettingsActivity.class).putExtra("fragment", SettingsFragment.class.getName())).setup().get();
		// The settings list is found by the tag contentFrame, and the nickname preference by its
		// key string resource.
		PreferenceFragment list = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("contentFrame");
		EditTextPreference nickname = (EditTextPreference) list.findPreference(settings.getString(R.string.settings_key_device_nickname));
		// The click opens the preference's edit dialog, the text is typed into its EditText, and
		// the positive button commits it; idling the main looper then runs whatever the commit
		// posted, before the test waits on the server.
		nickname.performClick(list.getPreferenceScreen());
		nickname.getEditText().setText("Jordan's phone");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		StandIn.waitFor(() -> server.data().find("deviceNicknames", "nickname", "Jordan's phone") != null);
		assertEquals("m1", server.data().find("deviceNicknames", "nickname", "Jordan's phone").get("memberId").getAsString());
		// The preference summary must show the new nickname once it has been saved.
		assertEquals("Jordan's phone", nickname.getSummary().toString());
	}

	/** The push service's broadcast reaches the app's receiver, which hands it to the app's intent service; that runs it. */
	static void deliverFromPushService(Intent intent) {
		// setPackage keeps the broadcast to this app's receivers; idling the main looper delivers
		// it, and the receiver's startService call is then recorded.
		ApplicationSession.getInstance().sendBroadcast(intent.setPackage(ApplicationSession.getInstance().getPackageName()));
		ShadowLooper.idleMainLooper();
		// Robolectric only records startService calls, so the test builds C2DMReceiver on the
		// intent the receiver started and calls onHandleIntent itself on the test thread.
		Intent work = startedService(intent.getAction());
		Robolectric.buildIntentService(C2DMReceiver.class, work).create().get().onHandleIntent(work);
	}

	private static Intent startedService(String action) {
		// A one-element array lets the lambda keep the intent it polled; every poll takes one
		// intent off the queue, so intents with other actions are dropped for good.
		Intent[] started = new Intent[1];
		StandIn.waitFor(() -> (started[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedService()) != null
				&& action.equals(started[0].getAction()));
		return started[0];
	}
}
