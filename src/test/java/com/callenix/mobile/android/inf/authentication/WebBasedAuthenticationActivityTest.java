/*
 * Builds the logon screen from a plain intent, clicks its links, and checks which
 * WebBasedAuthenticationActivity it starts for a result and with which AUTH_URL extra. The web
 * screen is then built from that intent. A page start reported through its WebViewClient decides
 * whether it finishes with RESULT_OK, and that result is passed back to the logon screen. A second
 * test posts a wrong password three times and follows the lock dialog to the forgot-password page.
 * Server and logon state are reset around each test.
 */
package com.callenix.mobile.android.inf.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.utils.AuthErrorCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Server;
import server.StandIn;

// The web pages the logon screen opens (join, register, forgot ID or password) and their way back to it.
@RunWith(RobolectricTestRunner.class)
public class WebBasedAuthenticationActivityTest {

	private Server server;
	private UsernamePasswordActivity logon;

	@Before
	public void startServer() {
		server = StandIn.start();
		// Built before each test; webPageOpened reads started intents from this activity's shadow.
		logon = Robolectric.buildActivity(UsernamePasswordActivity.class,
				new Intent(ApplicationSession.getInstance(), UsernamePasswordActivity.class)).setup().get();
	}

	@After
	public void stopServer() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		server.stop();
	}

	@Test
	public void theRegisterLinkOpensTheSitesRegistrationAndItsEndOnTheHomePageClosesTheLogon() {
		logon.findViewById(R.id.uap_register_online).performClick();
		ShadowActivity.IntentForResult web = webPageOpened("/inet/ent_proof/proofingEvent?action=Init&event=registration");
		WebBasedAuthenticationActivity page = Robolectric.buildActivity(WebBasedAuthenticationActivity.class, web.intent).setup().get();
		WebView view = (WebView) page.findViewById(R.id.webBasedAuth_WebView);
		// The relative AUTH_URL is loaded against the server's base URL; startsWith allows
		// anything appended after it.
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(server.url() + "/inet/ent_proof/proofingEvent?action=Init&event=registration"));

		// Reporting a home-page load as started is what ends the web flow: the page finishes with
		// RESULT_OK.
		shadowOf(view).getWebViewClient().onPageStarted(view, server.url() + "/inet/ent_home/MbCpHome?acf=2", null);
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// Robolectric does not deliver activity results by itself, so the shadow hands the result
		// to the logon screen, which then finishes too.
		shadowOf(logon).receiveResult(web.intent, Activity.RESULT_OK, null);
		assertTrue(logon.isFinishing());
	}

	@Test
	public void aThirdWrongPasswordLocksTheAccountAndTheLockDialogLeadsToForgotPassword() {
		TextView password = (TextView) logon.findViewById(R.id.uap_tv_password);
		// Three attempts in a row; the lock dialog is checked only after the third.
		for (int i = 0; i < 3; i++) {
			((TextView) logon.findViewById(R.id.uap_tv_username)).setText("jordan");
			password.setText("Winter" + i);
			logon.findViewById(R.id.uap_button_login).performClick();
			// Each wait ends when the answer has been handled, either by clearing the password
			// field or by showing a dialog.
			StandIn.waitFor(() -> password.getText().length() == 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
		}
		// the third answer's dialog leaves the message of the second wrong password
		assertEquals(logon.getString(AuthErrorCodes.ERROR_CODE_MAP.get(2)), ((TextView) logon.findViewById(R.id.uap_tv_error_message)).getText().toString());
		AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(logon.getString(R.string.error_account_locked), shadowOf(locked).getTitle().toString());
		// The lock is stored on the server's member record, not only shown in the app.
		assertTrue(server.data().find("members", "memberId", "m1").get("locked").getAsBoolean());

		// The dialog's positive button is what starts the forgot-password page that the helper
		// checks.
		locked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		webPageOpened("/inet/ent_proof/proofingEvent?action=Init&event=forgotPassword");
	}

	/**
	 * Keeps taking started-for-result intents until one targets WebBasedAuthenticationActivity,
	 * then checks its AUTH_URL extra and returns it so the caller can build the page.
	 */
	private ShadowActivity.IntentForResult webPageOpened(String authUrl) {
		// a logon screen that a call left over from an earlier test opens is passed over
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		StandIn.waitFor(() -> (started[0] = shadowOf(logon).getNextStartedActivityForResult()) != null
				&& WebBasedAuthenticationActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
		assertEquals(authUrl, started[0].intent.getStringExtra("AUTH_URL"));
		return started[0];
	}
}
