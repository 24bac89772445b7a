/*
 * Sends a member-profile request through ClientServicesInvoker while no one is logged on, takes
 * the UsernamePasswordActivity that the request starts, and fills in and submits its form. The
 * test class is itself the request's IClientServicesDelegate, so onResponse and onErrorResponse
 * store the outcome in the response and failure fields that the tests wait on. Each test gets its
 * own Server. Afterwards the AuthenticationManager logon data is cleared before that server stops,
 * so no session is left for the next test.
 */
package com.callenix.mobile.android.inf.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;
import server.StandIn;

// A service call that needs a logged-on member opens the logon screen; the member logs on there against the stand-in server.
@RunWith(RobolectricTestRunner.class)
public class UsernamePasswordActivityTest implements IClientServicesDelegate {

	/**
	 * A new one is started for each test; the tests read its sessions and replace its path
	 * handlers.
	 */
	private Server server;
	/**
	 * Set only from the delegate callbacks below; the success test waits until either this or
	 * failure is non-null.
	 */
	private USAAServiceResponse response;
	private USAAServiceInvokerException failure;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		// Logon state lives in the AuthenticationManager singleton, so it is cleared here to let
		// the next test start logged off.
		AuthenticationManager.getInstance().clearLogonSessionData();
		server.stop();
	}

	@Test
	public void theRightPasswordLogsOnAndTheCallGetsItsProfile() {
		UsernamePasswordActivity logon = logonScreenForAProfileCall();
		((TextView) logon.findViewById(R.id.uap_tv_username)).setText("jordan");
		((TextView) logon.findViewById(R.id.uap_tv_password)).setText("Spring2024");
		logon.findViewById(R.id.uap_button_login).performClick();

		// The request finishes asynchronously. Waiting on either field means an error also ends
		// the wait, and assertNull then reports it instead of the test hanging.
		StandIn.waitFor(() -> response != null || failure != null);
		assertNull(failure);
		assertTrue(AuthenticationManager.getInstance().shouldShowLoggedOnUI());
		assertTrue(logon.isFinishing());
		MemberProfile profile = (MemberProfile) response.getResponseObject();
		assertEquals("(210) 555-0101", profile.getPrimaryFormattedCellPhone());
		// The session cookie the app now holds must map, on the server, to the member whose
		// credentials were posted.
		assertEquals("m1", server.sessionFor(CookieFacade.getInstance().getUsaaMobileDomainCookieValue("MobileMemberGlobalSession")).memberId());
	}

	@Test
	public void aLogonPostThatGetsNoAnswerShowsTheFormWithAnError() {
		UsernamePasswordActivity logon = logonScreenForAProfileCall();
		// the server goes down while the credentials are posted, so the post gets no answer
		server.path("/inet/ent_logon/j_security_check", call -> {
			server.stop();
			return null;
		});
		((TextView) logon.findViewById(R.id.uap_tv_username)).setText("jordan");
		((TextView) logon.findViewById(R.id.uap_tv_password)).setText("Spring2024");
		logon.findViewById(R.id.uap_button_login).performClick();

		TextView error = (TextView) logon.findViewById(R.id.uap_tv_error_message);
		// The error text is set only after the failed post is handled, so the wait is for it to
		// become non-empty.
		StandIn.waitFor(() -> error.getText().length() > 0);
		assertEquals(logon.getString(R.string.error_could_not_authenticate), error.getText().toString());
		// After the failure the form content is visible again and the screen stays open rather
		// than finishing.
		assertEquals(View.VISIBLE, logon.findViewById(R.id.uap_content).getVisibility());
		assertFalse(AuthenticationManager.getInstance().shouldShowLoggedOnUI());
		assertFalse(logon.isFinishing());
	}

	/**
	 * Sends the profile request with this object as delegate, waits for the app to start an
	 * activity, and checks that it is UsernamePasswordActivity. The logon screen is then built
	 * from that same intent.
	 */
	private UsernamePasswordActivity logonScreenForAProfileCall() {
		USAAServiceRequest request = new USAAServiceRequest("/inet/ent_mobile_services/MemberProfileService", "getMemberProfile", "1",
				null, MemberProfile.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so the lambda keeps the one it
		// saw in started[0]. A one-element array is used because a lambda can only assign through
		// an effectively final reference.
		StandIn.waitFor(() -> (started[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null);
		assertEquals(UsernamePasswordActivity.class.getName(), started[0].getComponent().getClassName());
		// setup runs the lifecycle up to resumed, so the views exist before the test types into
		// them.
		return Robolectric.buildActivity(UsernamePasswordActivity.class, started[0]).setup().get();
	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse serviceResponse) {
		// The invoker calls this when the request gets an answer; it is kept for the assertions.
		response = serviceResponse;
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException e) {
		failure = e;
	}
}
