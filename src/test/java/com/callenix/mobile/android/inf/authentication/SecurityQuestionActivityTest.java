/*
 * Each test queues a member profile call while logged off, logs on with a password for a member
 * whose logon needs a security question, waits for the question and answers it on
 * SecurityQuestionActivity. A right answer finishes the screen and, through onResponse, completes
 * the queued call. An empty answer is refused on the device. A wrong one goes to the server, whose
 * message is shown while the answer field is cleared.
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

// The security question that follows the password for a member whose logon needs a second step.
@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionActivityTest implements IClientServicesDelegate {

	private Server server;
	/**
	 * Null until the queued profile call completes; errors are dropped.
	 */
	private USAAServiceResponse response;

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
	public void theRightAnswerToTheMembersQuestionCompletesTheLogon() {
		SecurityQuestionActivity question = questionAfterPassword();
		// The right answer, padded with spaces and in lower case, is still accepted.
		answer(question, " pontiac ");

		StandIn.waitFor(() -> response != null);
		assertTrue(response.getResponseObject() instanceof MemberProfile);
		assertTrue(question.isFinishing());
		assertTrue(server.calls().contains("AuthenticateSecurityAnswersAdapter#authenticateSecurityQuestions"));
	}

	@Test
	public void anEmptyAnswerIsRefusedAndAWrongOneShowsTheServersMessage() {
		SecurityQuestionActivity question = questionAfterPassword();
		TextView error = (TextView) question.findViewById(R.id.securityQuestionError);
		answer(question, "");
		assertEquals(question.getString(R.string.security_question_validation_error), error.getText().toString());
		// The empty answer is refused on the device before any server call.
		assertFalse(server.calls().contains("AuthenticateSecurityAnswersAdapter#authenticateSecurityQuestions"));

		answer(question, "Eagles");
		StandIn.waitFor(() -> error.getText().toString().contains("does not match"));
		assertFalse(question.isFinishing());
		// After a wrong answer the screen stays open, and the answer field is emptied for another
		// try.
		assertEquals(0, ((TextView) question.findViewById(R.id.securityQuestionAnswer)).getText().length());
	}

	private SecurityQuestionActivity questionAfterPassword() {
		ClientServicesInvoker.getInstance().processRequestAsynchronously(new USAAServiceRequest(
				"/inet/ent_mobile_services/MemberProfileService", "getMemberProfile", "1", null, MemberProfile.class), this);
		// Queuing the call first gives the logon a request waiting for a member to complete.
		LogOn.answer("morgan", "Harvest31");
		SecurityQuestionActivity question = AppSteps.screen(SecurityQuestionActivity.class);
		TextView asked = (TextView) question.findViewById(R.id.securityQuestionQuestion);
		// The question text arrives asynchronously after the screen opens, so the helper waits
		// until it is filled.
		StandIn.waitFor(() -> asked.getText().length() > 0);
		assertEquals("What was the make of your first car?", asked.getText().toString());
		return question;
	}

	private static void answer(SecurityQuestionActivity question, String text) {
		((TextView) question.findViewById(R.id.securityQuestionAnswer)).setText(text);
		// Submits whatever text was set, an empty string included.
		question.findViewById(R.id.securityQuestionSubmit).performClick();
	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse serviceResponse) {
		response = serviceResponse;
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException e) {
	}
}
