package com.callenix.mobile.android.app.corp.socialmedia.v2.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.SocialWebActivity;
import com.callenix.mobile.android.app.corp.socialmedia.v2.constants.SocialConstants;
import com.callenix.mobile.android.app.corp.socialmedia.v2.pojo.FacebookData;
import com.callenix.mobile.android.app.corp.socialmedia.v2.pojo.TwitterData;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class redirects to the social web view. For the authenticated options a
 * service call fetches the redirect URL; if the call succeeds but has a
 * DisableOptinMessage, it displays a pop up with that message and closes the
 * activity. If the call fails and login only is not set, the social page URL
 * is opened directly.
 */
public class SocialMediaLoginActivity extends BaseServicesActivity {

	/**
	 * Request parameters, replaced by each getSocialUrl call.
	 */
	private Map<String, String> params;

	private String facebookPageUrl;
	private String twitterPageUrl;
	private String twitterHelpPageUrl;

	private String selectedSocialType;
	/**
	 * Page to open after authentication or as the fallback on a failed call. Stays null for the
	 * "no" types and for unrecognised types.
	 */
	private String selectedSocialUrlAfterAuth = null;

	private boolean socialLoginOnly;

	private ProgressDialog progressDialog;

	/**
	 * On activity's creation, depending on which social activity is selected,
	 * call the respective method. Remember that there are two methods for each
	 * selection - Yes and no select, so formulate it properly
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog must exist before any openWebview call. openWebview only starts the web view
		// while progressDialog is non-null.
		loadingProgressDialog();
		// Must run before the branch below, which reads the page URLs.
		prodSwitch();
		Intent intent = getIntent();
		selectedSocialType = intent.getStringExtra("socialType");
		socialLoginOnly = intent.getBooleanExtra(
				"socialLoginOnly", false);
		// A missing, empty or unrecognised socialType sends nothing and opens nothing. The
		// activity stays up behind the progress dialog.
		if (selectedSocialType != null && selectedSocialType.length() > 0) {
			if (selectedSocialType
					.equalsIgnoreCase("accessfacebookdatayes")) {
				// Facebook Call with Authentication and App
				// Redirect
				getSocialUrl(SocialConstants.SocialSubTypes.ACCESSFACEBOOKYES);
				// processResponse reads this value for the fallback page and the after-auth page.
				selectedSocialUrlAfterAuth = facebookPageUrl;
			} else if (selectedSocialType
					.equalsIgnoreCase("accessfacebookdatano")) {
				// Facebook Without call Authentication App Redirect
				openWebview(facebookPageUrl);
			} else if (selectedSocialType
					.equalsIgnoreCase("accesstwitterdatayes")) {
				// Twitter Call with Authentication and App
				// Redirect
				getSocialUrl(SocialConstants.SocialSubTypes.ACCESSTWITTERYES);
				selectedSocialUrlAfterAuth = twitterPageUrl;
			} else if (selectedSocialType
					.equalsIgnoreCase("accesstwitterdatano")) {
				// twitter Without call Authentication App
				// Redirect
				openWebview(twitterPageUrl);
			} else if (selectedSocialType
					.equalsIgnoreCase("accesstwitterhelpdatayes")) {
				// Twitter Help with Call Authentication and
				// App Redirect
				getSocialUrl(SocialConstants.SocialSubTypes.ACCESSTWITTERHELPYES);
				selectedSocialUrlAfterAuth = twitterHelpPageUrl;
			} else if (selectedSocialType
					.equalsIgnoreCase("accesstwitterhelpdatano")) {
				// TwitterHelp without call Authentication
				// App Redirect
				openWebview(twitterHelpPageUrl);
			}
		}
	}

	/**
	 * For production and QA switches
	 */
	private void prodSwitch() {
		// Market builds use the public pages; every other build uses the test pages.
		if (ApplicationSession.getInstance().isMarketBuild()) {
			facebookPageUrl = "https://m.facebook.com/examplecompany"; // For
																// Prod
			twitterPageUrl = "https://mobile.twitter.com/examplecompany";
			twitterHelpPageUrl = "https://mobile.twitter.com/examplecompany_help";

		} else {
			facebookPageUrl = "https://m.facebook.com/examplesocialtestpage";
			twitterPageUrl = "https://mobile.twitter.com/ExampleSocialTEST";
			twitterHelpPageUrl = "https://mobile.twitter.com/ExampleHelpTEST";

		}
	}

	/**
	 * Method Name: getSocialUrl. Makes an MSI call with a particular social
	 * type to register and get the redirect URL for Facebook or Twitter.
	 * 
	 */

	private void getSocialUrl(SocialConstants.SocialSubTypes socialType) {
		// Stays null in the default case, and then no request is sent.
		USAAServiceRequest msiRequest = null;
		switch (socialType) {
		case ACCESSFACEBOOKYES:
			params = new HashMap<String, String>();
			params.put("socialAction", "REGISTER");
			// Service request to get FacebookData.
			msiRequest = getServiceRequest(
					"/inet/social_services/SocialMediaService",
					"processFacebookData",
					"1", params,
					FacebookData.class);
			// A failure while sending is only logged. No response follows, so the activity stays
			// open behind the progress dialog.
			try {
				ClientServicesInvoker instrumented = ClientServicesInvoker
						.getInstance();
				instrumented.processRequestAsynchronously(msiRequest, this);
			} catch (Exception ex) {
				Logger.e("register facebook social MSI call exception");
				Logger.e(ex);
			}
			break;
		// Both Twitter cases send processTwitterData. Only selectedSocialUrlAfterAuth tells them
		// apart in processResponse.
		case ACCESSTWITTERYES:
			params = new HashMap<String, String>();
			params.put("socialAction", "REGISTER");
			// Service request to get TwitterData.
			msiRequest = getServiceRequest(
					"/inet/social_services/SocialMediaService",
					"processTwitterData",
					"1", params,
					TwitterData.class);
			try {
				ClientServicesInvoker instrumented = ClientServicesInvoker
						.getInstance();
				instrumented.processRequestAsynchronously(msiRequest, this);
			} catch (Exception ex) {
				Logger.e("register twitter social MSI call exception");
				Logger.e(ex);
			}
			break;
		case ACCESSTWITTERHELPYES:
			params = new HashMap<String, String>();
			params.put("socialAction", "REGISTER");
			// Service request to get TwitterData.
			msiRequest = getServiceRequest(
					"/inet/social_services/SocialMediaService",
					"processTwitterData",
					"1", params,
					TwitterData.class);
			try {
				ClientServicesInvoker instrumented = ClientServicesInvoker
						.getInstance();
				instrumented.processRequestAsynchronously(msiRequest, this);
			} catch (Exception ex) {
				Logger.e("register twitter help social MSI call exception");
				Logger.e(ex);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request,USAAServiceInvokerException error) {
		super.onErrorResponse(request, error);
		// Every service error closes the activity after the base class has handled it.
		finish();
	}
	/**
	 * Method Name: processResponse. Takes the response from the service call.
	 * 
	 * Shows the DisableOptinMessage if there is one, otherwise opens the
	 * redirect URL from the response object.
	 * 
	 * @param request
	 * @param response
	 */

	@Override
	public void processResponse(USAAServiceRequest request,USAAServiceResponse response) {
		FacebookData facebookData;
		TwitterData twitterData;

		try {
			// A non-zero return code means the call failed.
			if (response.getReturnCode() != USAAServiceResponse.SUCCESS) {
				if (socialLoginOnly) {
					// Only the first display message is shown. A null text shows nothing and
					// leaves the activity open. A missing message array throws and is caught
					// below, which finishes the activity.
					if (response.getDisplayMessages()[0].getMsgText() != null) {
						// Show the service message if the service fails.

						serviceNotAvailablePopup(response.getDisplayMessages()[0]
								.getMsgText());
					}
				} else {

					// Without login only, a failed call still opens the social page directly, with
					// no redirect.
					openWebview(selectedSocialUrlAfterAuth);
				}
			} else if (response.getResponseObject() != null && "processFacebookData"
			                .equals(request.getOperationName())) {
				// Get the redirectURL from the response object.
                facebookData = (FacebookData) response.getResponseObject();

                // A DisableOptinMessage takes priority over the redirect URL. The popup closes the
                // activity when OK is pressed.
                if (facebookData.getDisableOptinMessage() != null
                                && !""
                                                .equalsIgnoreCase(facebookData
                                                                .getDisableOptinMessage())) {

                    serviceNotAvailablePopup(facebookData.getDisableOptinMessage());
                } else {

                    // Open the redirect URL
                    openWebview(facebookData.getRedirectURL(),
                                    selectedSocialUrlAfterAuth, socialLoginOnly);

                }

            } else if (response.getResponseObject() != null && "processTwitterData"
                    .equals(request.getOperationName())) {

                // Get the redirectURL from the response object.
                twitterData = (TwitterData) response.getResponseObject();

                if (twitterData.getDisableOptinMessage() != null && !""
                                        .equalsIgnoreCase(twitterData.getDisableOptinMessage())) {
                    serviceNotAvailablePopup(twitterData.getDisableOptinMessage());


                } else {

                    // Open the redirect URL
                    openWebview(twitterData.getRedirectURL(),
                                    selectedSocialUrlAfterAuth, socialLoginOnly);

                }
			} else {
				// Reached when the response object is null or the operation is neither of the two
				// known ones.
				Logger.e("Response Object is null while getting SOCIAL Media Login Url  MSI call exception");
				finish();
			}
		} catch (Exception ex) {
			// Any exception in handling, including a failed cast of the response object, closes
			// the activity.
			Logger.e("register SOCIAL  MSI call exception");
			Logger.e(ex);
			finish();
		}
	}

	/**
	 *  On backbutton pressed, finish the activity
	 */

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Method Name: openWebview. Opens the given URL in login only mode.
	 * 
	 * @param urlValue
	 */
	private void openWebview(String urlValue) {
		// The single-argument form always passes login only as true, so no after-auth page is
		// sent.
		openWebview(urlValue, null, true);
	}

	/**
	 * Method Name: openWebview. Opens the social web view unless loading was
	 * cancelled, then finishes the activity.
	 * 
	 * @param urlValue
	 */

	private void openWebview(String urlValue, String socialUrlAfterAuth,
			boolean authenticationOnly) {

		// The cancel listener nulls progressDialog. After a user cancel or onPause, this only
		// finishes the activity without opening the web view.
		if (progressDialog != null) {
			Intent socialwebViewIntent = new Intent(getApplicationContext(),
					SocialWebActivity.class);
			socialwebViewIntent.putExtra("RawUrl", urlValue);
			// The after-auth page is only passed when not in login-only mode.
			if (!authenticationOnly) {
				socialwebViewIntent.putExtra("socialUrlPageAfterAuth",
						socialUrlAfterAuth);
			}
			socialwebViewIntent.putExtra("socialLoginOnly",
					authenticationOnly);
			startActivity(socialwebViewIntent);
			// Cancelling fires the cancel listener, which clears progressDialog.
			progressDialog.cancel();
		}
		finish();
	}

	/**
	 * When service response is success but have DisableOptinMessage, This
	 * method pop up with DisableOptinMessage and finish the activity
	 * 
	 * @param killSwitchMessage
	 */
	private void serviceNotAvailablePopup(String killSwitchMessage) {
		// dismiss does not fire the cancel listener, so progressDialog keeps its reference.
		if (progressDialog != null)
			progressDialog.dismiss();
		AlertDialog.Builder serviceNotAvailableBuilder = new AlertDialog.Builder(
				this);
		// Cancelable: Back closes the popup without running the OK handler, so the activity is not
		// finished by it.
		serviceNotAvailableBuilder
				.setCancelable(true)
				.setTitle("Social Media")
				.setMessage(killSwitchMessage)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});
		final AlertDialog serviceNotAvailablePopup = serviceNotAvailableBuilder
				.create();
		serviceNotAvailablePopup.show();
	}
    @Override
	protected void onPause() {
		super.onPause();
		// Cancelling here fires the listener that nulls progressDialog. A response arriving later
		// then opens no web view.
		if (progressDialog != null)
			progressDialog.cancel();

	}

	private void loadingProgressDialog() {
        // The last two arguments make it indeterminate and cancelable.
        progressDialog = ProgressDialog.show(this, "",
					"Loading please wait...", true, true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Clearing the reference is how openWebview learns that loading was
							// cancelled.
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}

						}
					});
		
	}

}
