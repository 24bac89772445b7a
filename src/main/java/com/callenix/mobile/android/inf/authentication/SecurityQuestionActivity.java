/*
 * Runs the security-question step of a log-on: it fetches a question from a remote service, shows
 * it, sends the typed answer back and reports the outcome to the AuthenticationManager singleton.
 * Both service calls are asynchronous, and their replies come back through onResponse or
 * onErrorResponse, which branch on the request's operation name. secQuestion is set only after a
 * valid question arrives, and the answer can't be submitted before then. Any exit from the screen
 * (back, home, or a dismissed error dialog) cancels the authentication event and clears logon
 * session data before the activity finishes.
 */
package com.callenix.mobile.android.inf.authentication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class SecurityQuestionActivity extends BaseActivityInfrastructure implements View.OnClickListener,
                                                                            IAuthMechanismClientServicesDelegate, ITaggablePage {

	/**
	 * The Answer Submit button UI componant
	 */
	Button submitButton = null;
	/** The Answer Field UI componant */
	TextView answer = null;
	/** The Information button UIcomponant */
	ImageView infoButton = null;
	/** The Progress Bar UI component */
	ProgressBar progressBar = null;
	/** The error message UI component */
	TextView error = null;
	/** The Question text UI component. */
	TextView question = null;

	/** The Content loaded **/
	ViewGroup content = null;

	/**
	 * The Security Question received from the web service.
	 */
	SecurityQuestion secQuestion = null;

	/*
	 * (non-Javadoc)
	 * @see com.callenix.mobile.android.inf.application.BaseActivityInfrastructure#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_question_activity);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Log On");

		// The submit button starts disabled and is enabled only by populateSecurityQuestion once a
		// non-empty question is shown; the progress bar stays visible and the content hidden until
		// a reply fades them back.
		submitButton = (Button) findViewById(R.id.securityQuestionSubmit);
		submitButton.setOnClickListener(this);
		submitButton.setEnabled(false);
		infoButton = (ImageView) findViewById(R.id.infoButton);
		answer = (TextView) findViewById(R.id.securityQuestionAnswer);
		error = (TextView) findViewById(R.id.securityQuestionError);
		question = (TextView) findViewById(R.id.securityQuestionQuestion);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		content = (ViewGroup) findViewById(R.id.content);
		content.setVisibility(View.GONE);

		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showAlertDialog(getActivity(), getString(R.string.security_question_info_title),
											getString(R.string.security_question_info_text), -1);
			}
		});

		// Pressing the keyboard's Done key submits the same way as the button; returning false
		// leaves the event unconsumed, so the editor's default Done handling still runs.
		answer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					validateSecurityQuestion();
				}
				return false;
			}
		});

		// Hides the soft keyboard whenever the answer field loses focus.
		answer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (view.equals(answer) && !hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}

		});

		// Starts the first service round trip; the result arrives later in onResponse or
		// onErrorResponse.
		getSecurityQuestion();
	}

	/**
	 * Genrate a service request to obtain the security question form the User.
	 */
	private void getSecurityQuestion() {
		// The operation name "retrieveSecurityQuestion" must match the string onResponse tests,
		// and SecurityQuestion.class is the type populateSecurityQuestion later checks for with
		// instanceof.
		USAAServiceRequest request = USAAServiceRequest.createServiceRequest("/inet/ent_auth_secques_services/RetrieveSecurityQuestionsAdapter",
											"retrieveSecurityQuestion", "1", null, SecurityQuestion.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
	}

	/**
	 * Create a service request to validate the security question with the user
	 * response.
	 */
	private void validateSecurityQuestion() {
		// Does nothing until a question has been received, so a Done press during loading is
		// ignored.
		if (secQuestion != null) {

			String securityQuestionAnswer = String.valueOf(answer.getText().toString());
			if (!securityQuestionAnswer.isEmpty()) {

				// Hides the form behind the progress bar while the answer is checked; onResponse
				// or handleSystemError fades it back.
				AnimatorUtils.crossFade(content, progressBar);

				// The answer is sent with the question's id and text taken from the retrieved
				// SecurityQuestion, so the server gets back the same pair it issued.
				Map<String, String> params = new HashMap<String, String>();
				params.put("secAnswer", securityQuestionAnswer);
				params.put("secID", secQuestion.getSecQID());
				params.put("secQuestion", secQuestion.getSecQuestion());
				USAAServiceRequest request = USAAServiceRequest
					.createServiceRequest("/inet/ent_auth_secques_services/AuthenticateSecurityAnswersAdapter",
											"authenticateSecurityQuestions", "1", params, String.class);
				ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
			}
			else {
				// An empty answer never reaches the service; the local validation message is shown
				// and the field is cleared and refocused.
				error.setText(getString(R.string.security_question_validation_error));
				error.setVisibility(View.VISIBLE);
				resetSecurityQuestionsAnswerField();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean response;
		switch (item.getItemId()) {
			// The action bar's up arrow behaves like the back key, so it also cancels the
			// authentication event through onBackPressed.
			case android.R.id.home:
				onBackPressed();
				response = true;
				break;
			default:
				response = super.onOptionsItemSelected(item);
		}
		return response;
	}

	/*
	 * (non-Javadoc)
	 * @see com.callenix.mobile.android.inf.authentication.IAuthMechanismClientServicesDelegate#onResponse
	 * (com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest, com.callenix.mobile.android.inf.services
	 * .dataobjects.USAAServiceResponse)
	 */
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// Clears any earlier error and restores the form before dispatching, so this happens for
		// every reply, including one whose operation name matches neither branch.
		error.setVisibility(View.GONE);
		AnimatorUtils.crossFade(progressBar, content);

		if (request.getOperationName().equals("retrieveSecurityQuestion")) {
			populateSecurityQuestion(response);
		}
		else if (request.getOperationName().equals("authenticateSecurityQuestions")) {
			processSecurityQuestionAnswerResponse(response);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.callenix.mobile.android.inf.authentication.IAuthMechanismClientServicesDelegate#onErrorResponse
	 * (com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest,
	 * com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException)
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception) {
		// Reached when either request fails, retrieving the question or checking the answer, and
		// both cases end in the same generic dialog.
		Logger.v("Request to Retrieve Security Question Failed:", exception);
		handleSystemError();
	}

	/**
	 * handles the MFA service errors. Responses with an exception will be given a generic message.
	 */
	private void handleSystemError() {
		// With an activity available, the user must dismiss the dialog before the flow is
		// cancelled and the screen closes; otherwise both happen at once.
		if (getActivity() != null) {
			AnimatorUtils.crossFade(progressBar, content);
			DialogHelper.showAlertDialog(getActivity(), "", "A system error has occurred in processing. Please try again later.", -1, "OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												cancelAuthenticationEvent();
												SecurityQuestionActivity.this.finish();
											}
										});
		}
		else {
			cancelAuthenticationEvent();
			SecurityQuestionActivity.this.finish();
		}

	}

	/**
	 * Populate the security question with the information from the web service response.
	 * 
	 * @param response
	 *            The web service response containing the security question.
	 */
	private void populateSecurityQuestion(USAAServiceResponse response) {
		// A null payload, a payload of the wrong type, or an unsuccessful response each leads to
		// the retrieval error dialog, whose OK button cancels authentication and closes the
		// screen.
		if ((response.getResponseObject() == null) || !(response.getResponseObject() instanceof SecurityQuestion)
			|| !response.isSuccessful()) {
			new AlertDialog.Builder(SecurityQuestionActivity.this).setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle(getString(R.string.login_error_dialog_title)).setMessage(getString(R.string.security_question_retrieval_error))
				.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelAuthenticationEvent();
						SecurityQuestionActivity.this.finish();
					}
				}).create().show();

		}
		else {
			// Storing the question here is what lets validateSecurityQuestion go ahead on later
			// submits.
			secQuestion = (SecurityQuestion) response.getResponseObject();

			String recievedQuestionString = secQuestion.getSecQuestion();
			// A question object with missing or empty text is handled as a system error, not shown
			// blank.
			if (recievedQuestionString != null && !recievedQuestionString.isEmpty()) {
				question.setText(recievedQuestionString);

				answer.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(answer, InputMethodManager.SHOW_IMPLICIT);
				submitButton.setEnabled(true);

				// Outside market builds, and unless the AUTO_FILL_NATIVE_AUTH preference has been
				// set to false (it defaults to true), the answer is filled in from the test
				// credentials map, looked up by the question id.
				if (!BaseApplicationSession.getInstance().isMarketBuild()) {
					if (SharedPrefsHelper.retrieveBooleanSharedPref("AUTO_FILL_NATIVE_AUTH", true)) {
						Map<String, String> testCreds = AuthenticationManager.getInstance().getTestCredentials();
						if (testCreds.get(secQuestion.getSecQID()) != null) {
							answer.setText(testCreds.get(secQuestion.getSecQID()));
						}
					}
				}
			}
			else {
				handleSystemError();
			}
		}

	}

	/**
	 * Interrogate the response for a Redirection URL. If successful the response will contain the redirect URL.
	 * 
	 * @param response
	 *            The response from the web service.
	 */
	private void processSecurityQuestionAnswerResponse(USAAServiceResponse response) {

		// On success, the screen closes even when the payload is not a String; in that case
		// AuthenticationManager is not told of the success.
		if (response.isSuccessful()) {
			String redirectURL = "";
			if (response.getResponseObject() instanceof String) {
				redirectURL = (String) response.getResponseObject();
				AuthenticationManager.getInstance().authenticationSuccessfulFor(AuthMechanismType.SECURITY_QUESTIONS, redirectURL);
			}
			SecurityQuestionActivity.this.finish();

		}
		else {
			// A failed check shows only the first display message. If there are none, nothing more
			// happens: the form is already visible again, so the user can retry with the current
			// answer.
			if ((response.getDisplayMessages() != null) && (response.getDisplayMessages().length > 0)) {
				error.setText(response.getDisplayMessages()[0].getMsgText());
				error.setVisibility(View.VISIBLE);
				resetSecurityQuestionsAnswerField();
			}

		}

	}

	/** Reset the answer field for a security question. */
	private void resetSecurityQuestionsAnswerField() {
		// reset the answer field
		this.answer.setText("");
		// Focus goes back to the answer field so the user can type again at once.
		this.answer.requestFocus();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Cancelling must come before super.onBackPressed(), which may finish the activity.
		cancelAuthenticationEvent();
		super.onBackPressed();
	}

	/** Reset the Authentication Manager due to a Cancelled Authentication Event. */
	private void cancelAuthenticationEvent() {
		// Reports the cancellation first and then clears logon session data; every exit path in
		// this activity calls this before finishing.
		AuthenticationManager.getInstance()
			.authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
		AuthenticationManager.getInstance().clearLogonSessionData();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the submit button registers this activity as its click listener, so any click here
		// is a submit.
		validateSecurityQuestion();
	}

	/*
	 * (non-Javadoc)
	 * @see com.callenix.mobile.android.inf.logging.ITaggablePage#getPageInfo()
	 */
	@Override
	public PageTypeDO getPageInfo() {
		// Returns fixed tags that identify this page to the logging layer.
		return new PageTypeDO("svc", "ent", "ent", "n_a", "n_a", "n_a", "security_questions");
	}

}
