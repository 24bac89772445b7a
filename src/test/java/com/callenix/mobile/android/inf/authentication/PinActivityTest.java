/*
 * Each test queues a member profile call while logged off, answers the logon with a member whose
 * logon needs a PIN, and drives the PinActivity that opens. The class is its own service delegate:
 * onResponse stores the answer. Because the call was queued before the logon, a non-null response
 * shows that the whole chain of password, PIN and any PIN reset completed. Server state is read
 * from the members record with memberId m3 to check the stored PIN, its status and the failed
 * attempt count.
 */
package com.callenix.mobile.android.inf.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;
import com.callenix.mobile.android.inf.AppSteps;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

// The PIN step that follows the password for a member whose logon needs one, and the new PIN that replaces a temporary one.
@RunWith(RobolectricTestRunner.class)
public class PinActivityTest implements IClientServicesDelegate {

	private Server server;
	/**
	 * Stays null until the queued profile call completes; errors are dropped by onErrorResponse.
	 */
	private USAAServiceResponse response;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		// Ends the logon so the next test starts logged off.
		AuthenticationManager.getInstance().clearLogonSessionData();
		server.stop();
	}

	@Test
	public void aTemporaryPinAtTheLogonStepIsReplacedByANewPinEnteredTwice() {
		PinActivity pin = pinStepAfterPassword("riley", "Canyon42");
		// 8642 is this member's temporary PIN, so accepting it leads to ResetPinActivity instead
		// of finishing the logon.
		type(pin, R.id.pin_activity_pin_edit_text_lfi, "8642");
		pin.findViewById(R.id.pin_activity_next_button).performClick();

		ResetPinActivity reset = AppSteps.screen(ResetPinActivity.class);
		assertTrue(pin.isFinishing());
		type(reset, R.id.forgotPinIVResetPin_resetPinTextView, "1470");
		type(reset, R.id.forgotPinIVResetPin_reEnterPinTextView, "1470");
		reset.findViewById(R.id.forgotPinIVResetPin_submitButton).performClick();

		// The profile call queued before the logon completes only once the new PIN has been
		// accepted.
		StandIn.waitFor(() -> response != null);
		assertTrue(response.getResponseObject() instanceof MemberProfile);
		assertTrue(reset.isFinishing());
		// The server's record now holds the new PIN, and its status is active.
		assertEquals("1470", server.data().find("members", "memberId", "m3").get("pin").getAsString());
		assertEquals("active", server.data().find("members", "memberId", "m3").get("pinStatus").getAsString());
	}

	@Test
	public void pinsOfTheWrongLengthOrThatDoNotMatchAreRefusedAndAWrongPinShowsTheServersMessage() {
		PinActivity pin = pinStepAfterPassword("riley", "Canyon42");
		TextView error = (TextView) pin.findViewById(R.id.pin_activity_error_text_view);
		// Three digits fail the length check on the device, so no validatePin call reaches the
		// server.
		type(pin, R.id.pin_activity_pin_edit_text_lfi, "864");
		pin.findViewById(R.id.pin_activity_next_button).performClick();
		assertEquals(pin.getString(R.string.login_invalid_pin_length), error.getText().toString());
		assertFalse(server.calls().contains("PINVerificationAdapter#validatePin"));

		// A wrong four-digit PIN does go to the server, which counts one failed attempt and
		// returns the message shown.
		type(pin, R.id.pin_activity_pin_edit_text_lfi, "1111");
		pin.findViewById(R.id.pin_activity_next_button).performClick();
		StandIn.waitFor(() -> error.getText().toString().contains("does not match"));
		assertFalse(pin.isFinishing());
		assertEquals(1, server.data().find("members", "memberId", "m3").get("failedPins").getAsInt());

		type(pin, R.id.pin_activity_pin_edit_text_lfi, "8642");
		pin.findViewById(R.id.pin_activity_next_button).performClick();
		ResetPinActivity reset = AppSteps.screen(ResetPinActivity.class);
		type(reset, R.id.forgotPinIVResetPin_resetPinTextView, "1470");
		// 1470 and 1407 differ, so the reset screen refuses them itself and never calls resetPin.
		type(reset, R.id.forgotPinIVResetPin_reEnterPinTextView, "1407");
		reset.findViewById(R.id.forgotPinIVResetPin_submitButton).performClick();
		assertEquals(reset.getString(R.string.forgotPinIVResetPin_pinsDontMatchErrorMessage),
				((TextView) reset.findViewById(R.id.quicklogon_errorMessage)).getText().toString());
		assertFalse(server.calls().contains("PINVerificationAdapter#resetPin"));
	}

	/**
	 * The profile call must be queued first, so that a request is waiting for a member when
	 * LogOn.answer logs on; the app then shows PinActivity.
	 */
	private PinActivity pinStepAfterPassword(String username, String password) {
		ClientServicesInvoker.getInstance().processRequestAsynchronously(new USAAServiceRequest(
				"/inet/ent_mobile_services/MemberProfileService", "getMemberProfile", "1", null, MemberProfile.class), this);
		LogOn.answer(username, password);
		return AppSteps.screen(PinActivity.class);
	}

	/**
	 * Only sets the text; the caller clicks the button that submits it.
	 */
	private static void type(android.app.Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse serviceResponse) {
		response = serviceResponse;
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException e) {
	}
}
