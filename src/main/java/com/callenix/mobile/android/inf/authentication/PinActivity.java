/*
 * Runs the PIN step of logon: on creation it asks the server for the PIN status, and when the user
 * taps next or the keyboard's Done action it checks the typed PIN locally and sends it to the
 * server. Both requests go asynchronously through ClientServicesInvoker with this activity as
 * delegate, so replies arrive in onResponse, which tells them apart by operation name, and
 * failures arrive in onErrorResponse. A reply can open ResetPinActivity, report a successful PIN
 * logon with a URL to AuthenticationManager, or show an error. Back navigation, the network error
 * dialog and replies without display messages report a cancelled authentication instead.
 */
package com.callenix.mobile.android.inf.authentication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.utils.MaskPasswordFields;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class PinActivity extends BaseActivityInfrastructure implements IAuthMechanismClientServicesDelegate,
		ITaggablePage {

	private Button nextButton = null;
	private ProgressBar progressBar = null;
	private TextView errorMessage = null;
	private TextView pinTextView = null;
	/**
	 * Form area that is cross-faded out for the progress bar while a validatePin request is
	 * pending, and back in when any response arrives.
	 */
	private ViewGroup content = null;

	@Override
	public void onCreate(Bundle icicle) {
		setContentView(R.layout.pin_activity);
		super.onCreate(icicle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Log On");

		nextButton = (Button) findViewById(R.id.pin_activity_next_button);
		progressBar = (ProgressBar) findViewById(R.id.pin_activity_progress_bar);
		errorMessage = (TextView) findViewById(R.id.pin_activity_error_text_view);
		pinTextView = (TextView) findViewById(R.id.pin_activity_pin_edit_text_lfi);
		pinTextView.setTransformationMethod(new MaskPasswordFields());
		content = (ViewGroup) findViewById(R.id.content);

		// Test credentials prefill the PIN only on non-market builds, and the auto-fill preference
		// counts as on when it has never been set.
		if (BaseApplicationSession.getInstance().isMarketBuild() == false
				&& SharedPrefsHelper.retrieveBooleanSharedPref("AUTO_FILL_NATIVE_AUTH", true)) {
			Map<String, String> testCreds = AuthenticationManager.getInstance().getTestCredentials();
			pinTextView.setText(testCreds.get("pin"));
		}

		// The status check runs on every creation, before the user can submit; its reply decides
		// whether to stay on this screen or go straight to PIN reset.
		getPinStatus();

	}

	/**
	 * Invoke the validatePin service operation
	 */
	private void startAuthenticationProcess() {
		String requestedPin = pinTextView.getText().toString();

		// Exactly four characters are required; for example "123" or "12345" shows the length
		// error and clears the field, and no request is sent.
		if (requestedPin.isEmpty() || requestedPin.length() != 4) {
			errorMessage.setText(getString(R.string.login_invalid_pin_length));
			errorMessage.setVisibility(View.VISIBLE);
			resetPinInputFields();
		} else {
			errorMessage.setVisibility(View.GONE);
			// The progress bar replaces the form here; onResponse swaps them back for any reply,
			// including a null one.
			AnimatorUtils.crossFade(content, progressBar);
			USAAServiceRequest request = new USAAServiceRequest();
			request.setOperationName("validatePin");
			request.setServiceURL("/inet/ent_auth_pin_services/PINVerificationAdapter");
			request.setOperationVersion("1");
			// The operation name and the pin parameter set here are read back in onResponse to
			// route the reply and to pass a temporary PIN on.
			request.setRequestParameter("pin", requestedPin);
			request.setResponseObjectType(HashMap.class);

			ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
		}
	}

	/**
	 * Invoke PinVerificationAdapter.checkPinStatus
	 */
	private void getPinStatus() {
		// Version "2" with no parameters; the operation name "checkPinStatus" is what onResponse
		// matches to treat this reply as a status check.
		USAAServiceRequest request = USAAServiceRequest.createServiceRequest(
				"/inet/ent_auth_pin_services/PINVerificationAdapter", "checkPinStatus", "2", null, Map.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);

	}

	/**
	 * Clears the PIN and puts focus back on it; called after a failed length check.
	 */
	public void resetPinInputFields() {
		pinTextView.setText("");
		pinTextView.requestFocus();
	}

	@Override
	public void onResume() {
		// The listeners are attached on each resume; each setter holds a single listener, so
		// repeated resumes replace them rather than stack them.
		pinTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Dismiss the keyboard
				if (view.equals(pinTextView) && !hasFocus) {
					InputMethodManager inputMethodMngr = (InputMethodManager) PinActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodMngr.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startAuthenticationProcess();
			}
		});

		pinTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					startAuthenticationProcess();
				}
				// Returning false leaves the Done action unconsumed, so the default editor
				// handling still runs after the submit.
				return false;
			}
		});

		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		AnimatorUtils.crossFade(progressBar, content);
		Logger.v("Pin response received");

		if (response == null) {
			Logger.eml("Null Response to Pin Request.");
		} else {
			if (response.isSuccessful() == true) {
				DisplayMessage msg[] = response.getDisplayMessages();
				String message = null;
				// Only the first display message is read; with no messages the text stays null,
				// which matches neither status string below.
				if (msg != null && msg.length > 0) {
					message = msg[0].getMsgText();
				}

				// A status reply never falls through to the error handling: unless its message is
				// "pin_reset" the screen stays open with focus on the PIN field.
				if ("checkPinStatus".equals(request.getOperationName())) {
					pinTextView.requestFocus();

					if ("pin_reset".equals(message)) {
						Logger.i("Launching Reset PIN Page");
						Intent intent = new Intent(BaseApplicationSession.getInstance(), ResetPinActivity.class);
						// The session object is an application context rather than an activity, so
						// starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						BaseApplicationSession.getInstance().startActivity(intent);
						finish();
					}

					return;
				} else if ("validatePin".equals(request.getOperationName())) {
					// A "temp_pin" validation reply sends the user to reset, and the PIN that was
					// sent is handed to the reset screen as the "temp_pin" extra.
					if ("temp_pin".equals(message)) { // Launch Reset Pin
						Logger.i("Launching Reset PIN Page");
						Intent intent = new Intent(BaseApplicationSession.getInstance(), ResetPinActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("temp_pin", (String) request.getRequestParameter("pin"));

						BaseApplicationSession.getInstance().startActivity(intent);
						finish();
						return;
					}

					// Success is reported to AuthenticationManager only when the response object
					// is a String URL; the activity finishes either way.
					if (response.getResponseObject() instanceof String) {
						final String url = (String) response.getResponseObject();
						AuthenticationManager.getInstance().authenticationSuccessfulFor(AuthMechanismType.PIN_AUTH, url);;
					}

					finish();
					return;
				}
			}

			// Error, non-success or unhandled operation
			if (response.getDisplayMessages() != null) {
				if (response.getDisplayMessages().length > 0 && response.getDisplayMessages()[0] != null) {
					Logger.v("Response received for Pin displayMessages {}", response.getDisplayMessages()[0],
							response, response.getReturnCode());
					errorMessage.setText(response.getDisplayMessages()[0].getMsgText());
				} else if (response.getReturnCode() == 1) {
					errorMessage.setText(getString(R.string.login_network_connection_error));
				} else { // The server returned an error but no message. Report it and display something generic.
					errorMessage.setText("An unknown error occurred.  The server did not provide a message for it.");
				}
				errorMessage.setVisibility(View.VISIBLE);
			}

			else { // No display messages returned
				AuthenticationManager.getInstance().authenticationNotSuccessfulFor(
						AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
				AuthenticationManager.getInstance().clearLogonSessionData();
				Toast.makeText(getApplicationContext(), "Error processing return data. Is modernizer loading?",
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isConsumed = false;

		int itemId = item.getItemId();
		if (android.R.id.home == itemId) { // Named resource id as opposed to generated "R.id"
			// Clicked the "back arrow" in the action bar so take the same
			// action as if the back button were pressed.
			onBackPressed();

			isConsumed = true;
		} else {
			isConsumed = super.onOptionsItemSelected(item);
		}

		return isConsumed;
	}

	/**
	 * Universal cancel handler.
	 */
	@Override
	public void onBackPressed() {
		// User pressed Cancel. Notify listener and state machine...
		AuthenticationManager.getInstance().authenticationNotSuccessfulFor(
				AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
		// and finish the activity.
		super.onBackPressed();
	}

	/**
	 * Error Response from the Client Service Invoker
	 *
	 * @param request
	 * @param exception
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception) {
		// With an activity to attach to, the user sees a network error dialog whose only button
		// cancels the logon; otherwise the same cancellation runs at once.
		if (getActivity() != null) {
			String message = BaseApplicationSession.getInstance().getString(R.string.unableToConnectToServer);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The dialog is created from an empty builder and configured afterwards, so title,
			// message, icon and button are set on the dialog itself.
			AlertDialog dialog = builder.create();
			dialog.setTitle(BaseApplicationSession.getInstance().getString(R.string.networkError));
			dialog.setMessage(message);
			dialog.setIconAttribute(android.R.attr.alertDialogIcon);
			dialog.setButton(AlertDialog.BUTTON_POSITIVE,
					BaseApplicationSession.getInstance().getString(R.string.cancelLogonUC),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// User pressed Cancel. Notify listener and state machine...
							AuthenticationManager.getInstance().authenticationNotSuccessfulFor(
									AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
							// clear out logon session data
							AuthenticationManager.getInstance().clearLogonSessionData();
							// user pressed cancel, so finish the activity
							finish();
						}
					});
			dialog.show();
		} else {
			// No activity to show a dialog on. Notify listener and state machine...
			AuthenticationManager.getInstance().authenticationNotSuccessfulFor(
					AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
			// clear out logon session data
			AuthenticationManager.getInstance().clearLogonSessionData();
			// finish the activity
			finish();
		}

		if (exception != null) {
			Logger.v("ErrorResponse: {}" + exception, exception.getMessage());
		}
	}

	@Override
	public PageTypeDO getPageInfo() {
		// Fixed page tags for logging; "pin_entry" identifies this screen.
		return new PageTypeDO("svc", "ent", "ent", "n_a", "n_a", "n_a", "pin_entry");
	}
}
