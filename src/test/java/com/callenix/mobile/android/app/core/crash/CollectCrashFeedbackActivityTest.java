package com.callenix.mobile.android.app.core.crash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.CookieFacade;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CollectCrashFeedbackActivityTest {

	/**
	 * Held so that stop() can log off and stop the server of whichever test ran.
	 */
	private Server server;

	@After
	public void stop() {
		Hub.stop(server);
	}

	/** What the app's crash handler leaves for the next start before it ends the process. */
	private static void crashedJustNow() {
		// All four values must be in place before Hub.start(), since the tests read the crash
		// dialog right after the hub starts. The message carries "boom", the marker later searched
		// for in the server's log.
		SharedPrefsHelper.writeBooleanSharedPref("USAAAppDidCrashInLastSession", true);
		SharedPrefsHelper.writeBooleanSharedPref("AppWasKilled", true);
		SharedPrefsHelper.writeStringSharedPref("USAAAppCrashTimeInMillis", Long.toString(System.currentTimeMillis()));
		SharedPrefsHelper.writeStringSharedPref("CrashMessage", "java.lang.IllegalStateException: boom");
	}

	@Test
	public void afterACrashTheNextStartCollectsFeedbackAndSendsItWithTheCrashLog() {
		server = StandIn.start();
		crashedJustNow();
		MyUSAAActivity hub = Hub.start();
		// The negative button of the crash choice is the one that leads to the feedback screen
		// that the next line takes.
		AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		CollectCrashFeedbackActivity feedback = Hub.next(hub, CollectCrashFeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.DeviceFeedbackEditText)).setText("It closed when I opened my accounts");
		feedback.findViewById(R.id.crash_frequency_often).performClick();
		feedback.findViewById(R.id.DeviceFeedbackSubmitButton).performClick();
		// Robolectric does not deliver activity results by itself. The request intent the hub
		// started is paired here with the feedback screen's result code and intent, and handed to
		// the hub; only after that is the log expected at the server.
		Intent result = shadowOf(feedback).getResultIntent();
		shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, shadowOf(feedback).getResultCode(), result);

		// The log goes out on a background call, so the server is polled until the typed text
		// appears before the rest is asserted.
		StandIn.waitFor(() -> server.data().list("clientLog").toString().contains("It closed when I opened my accounts"));
		String log = server.data().list("clientLog").toString();
		// The crash label, the chosen frequency and the "boom" message from crashedJustNow must
		// all be in the same log.
		assertTrue(log, log.contains("Android App Crashed") && log.contains("Often") && log.contains("boom"));
	}

	@Test
	public void feedbackWrittenInAnotherScriptReachesTheBankAsWritten() {
		server = StandIn.start();
		crashedJustNow();
		MyUSAAActivity hub = Hub.start();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		CollectCrashFeedbackActivity feedback = Hub.next(hub, CollectCrashFeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.DeviceFeedbackEditText)).setText("Приложение закрылось");
		feedback.findViewById(R.id.crash_frequency_often).performClick();
		feedback.findViewById(R.id.DeviceFeedbackSubmitButton).performClick();
		shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());

		// The wait is on the crash label rather than on the typed text, so mangled text ends in an
		// assertion failure that prints the log instead of a timeout.
		StandIn.waitFor(() -> server.data().list("clientLog").toString().contains("Android App Crashed"));
		String log = server.data().list("clientLog").toString();
		assertTrue(log, log.contains("Приложение закрылось"));
	}

	@Test
	public void afterACrashRelaunchSendsTheCrashLogLogsOffAndStartsTheHubOver() {
		server = StandIn.start();
		// Being logged on makes the start show another dialog beside the crash choice, which is
		// why the loop below searches every shown dialog by its button text.
		LogOn.asJordan();
		crashedJustNow();
		MyUSAAActivity hub = Hub.start();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// a logged-on start shows another dialog besides the crash choice
			if (shown instanceof AlertDialog && "Relaunch App".contentEquals(((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
				((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}
		// Runs the main-thread work that the click posted, so the logoff and the restart have
		// happened before the checks.
		ShadowLooper.idleMainLooper();

		assertFalse(AuthenticationManager.getInstance().shouldShowLoggedOnUI());
		Intent home = shadowOf(hub).getNextStartedActivity();
		// The restart must be a new hub activity whose StartOverRequested extra is true.
		assertTrue(home.getComponent().getClassName().equals(MyUSAAActivity.class.getName()) && home.getBooleanExtra("StartOverRequested", false));
		StandIn.waitFor(() -> server.data().list("clientLog").toString().contains("Android App Crashed"));
		assertTrue(server.data().list("clientLog").toString().contains("boom"));
	}

	@Test
	public void theCrashLogOfALoggedOnCrashCarriesNoSessionCookie() {
		server = StandIn.start();
		LogOn.asJordan();
		crashedJustNow();
		// the session cookie as the crash handler of an earlier build kept it
		String cookie = CookieFacade.getInstance().getUsaaMobileDomainCookieValue("MobileMemberGlobalSession");
		SharedPrefsHelper.writeStringSharedPref("SessionCookie", cookie);
		Hub.start();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && "Relaunch App".contentEquals(((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
				((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}

		StandIn.waitFor(() -> server.data().list("clientLog").toString().contains("Android App Crashed"));
		for (JsonElement entry : server.data().list("clientLog")) {
			// No entry's EMLMessages may contain the cookie. An empty cookie also fails the
			// assertion, because an empty value is contained in any text and the check would then
			// prove nothing.
			assertFalse(cookie.isEmpty() || String.valueOf(entry.getAsJsonObject().get("EMLMessages")).contains(cookie));
		}
	}
}
