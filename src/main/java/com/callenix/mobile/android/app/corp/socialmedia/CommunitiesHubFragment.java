/*
 * Shows a list of community hub items and decides, from a server flag, whether taps follow the
 * regular flow or the restricted pilot flow. onCreateView builds the list and queues the pilot
 * listener as a default. onResume shows a progress dialog, then either asks the social media
 * service for its flags or reuses the answer cached in the session, and the handler swaps the item
 * click listener to match. The progressDialog field doubles as a busy flag: taps are ignored while
 * it is set, and responses and page opens act only while it is set. A tap that needs a logged-on
 * user is parked in clickEvent and replayed on the next onResume.
 */
package com.callenix.mobile.android.app.corp.socialmedia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.SocialWebActivity;
import com.callenix.mobile.android.app.corp.socialmedia.v2.pojo.FacebookData;
import com.callenix.mobile.android.app.corp.socialmedia.v2.pojo.SocialPilotData;
import com.callenix.mobile.android.app.corp.socialmedia.v2.settings.SocialMediaSettingsActivity;
import com.callenix.mobile.android.app.corp.socialmedia.v2.utils.SocialArrayAdapter;
import com.callenix.mobile.android.app.corp.socialmedia.v2.utils.SocialMediaLoginActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CommunitiesHubFragment extends Fragment implements
        IClientServicesDelegate {

    private ClientServicesInvoker invoker;
    private USAAServiceRequest request;
    private ProgressDialog progressDialog;
    private ListView communityList;
    private TextView privacyPromiseText;
    private SocialArrayAdapter adapter;
    private ArrayList<String> titleList;
    private Intent socialLoginIntent;
    SharedPreferences prefs;
    private String[] titlesArray;
    private Dialog dialog;
    /**
     * Set when item 0 was tapped before the user was logged on; onResume consumes and clears it
     * together with clickedPosition.
     */
    private boolean clickEvent = false;
    private int clickedPosition;
    private HashMap<String, String> params;

    /**
     * Message codes for differPilotFlow: REGULARFLOW enables both items and shows the privacy
     * text, PILOTFLOW reacts to item 0 alone.
     */
    private final int REGULARFLOW = 0;
    private final int PILOTFLOW = 1;

    /**
     * Set from a fresh flags response, or from cachedKillSwitch when the switch comes from the
     * session cache. When true, item 0 opens the page directly.
     */
    private boolean killSwitch = false;
    /**
     * Static so the last fetched opt-in flag outlives this fragment instance; retrievePilotStatus
     * copies it into killSwitch when the session already holds the pilot switch and no new request
     * is made.
     */
    private static boolean cachedKillSwitch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_communities_hub, null);

        getActivity().getActionBar().setTitle(
                R.string.communities_hub_social_icon_description);

        // Create an Intent for SocialMediaLoginActivity to handle the Login
        socialLoginIntent = new Intent(getActivity().getApplicationContext(),
                SocialMediaLoginActivity.class);
        communityList = (ListView) v
                .findViewById(R.id.communities_hub_list_view);
        titlesArray = getResources().getStringArray(
                R.array.communities_hub_items);
        // The ArrayList copy is resizable, unlike the fixed-size list returned by Arrays.asList.
        titleList = new ArrayList<String>(Arrays.asList(titlesArray));

        privacyPromiseText = (TextView) v.findViewById(R.id.textViewPrivacyText);
        // Stays hidden until the regular flow is chosen; the REGULARFLOW case shows it and
        // PILOTFLOW hides it again.
        privacyPromiseText.setVisibility(View.INVISIBLE);

        prefs = getActivity().getSharedPreferences("TokensSharedPrefs", Context.MODE_PRIVATE);
        adapter = new SocialArrayAdapter(getActivity(),
                R.layout.listlayout_twolines, titleList);

        // Set the Adapter to the ListView
        communityList.setAdapter(adapter);
        // Set up the OnItemClickListener for the pilot flow
        differPilotFlow.sendEmptyMessage(PILOTFLOW);

        // Hyperlink Privacy text
        hyperLinkPrivacyPromise();

        return v;
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment
     * and runs messages later from that thread's queue; a listener requested with sendEmptyMessage
     * is attached only after the current callback returns. Each message replaces the list's single
     * click listener, so the last flow sent wins.
     */
    Handler differPilotFlow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REGULARFLOW:
                privacyPromiseText.setVisibility(View.VISIBLE);
                communityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int pos, long id) {
                        // A non-null progressDialog means a request or page open is under way, so
                        // repeated taps are dropped until it is cancelled.
                        if (progressDialog == null) {
                                // Shown before the branch because openFacebookWebview launches
                                // only while progressDialog is set.
                                displayProgressDialog();
                                switch (pos) {
                                case 0:
                                    // With the opt-in disabled, item 0 skips the data request and
                                    // goes straight to the page.
                                    if (killSwitch == true) {
                                        openFacebookWebview();
                                    } else {
                                        // When not logged on, the progress dialog stays up and the
                                        // request waits for onResume.
                                        if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
                                            // Retrieve the data once the user is logged on and back in onResume
                                            clickEvent = true;
                                            clickedPosition = pos;
                                        } else {
                                            retrieveFacebookSocialData();
                                        }
                                    }
    
                                    break;
                                // The progress dialog stays until onPause cancels it once the
                                // settings screen covers this one.
                                case 1:
                                    // Create an Intent for SocialMediaSettingsActivity
                                    Intent socialmediaSettingsIntent = new Intent(
                                            getActivity()
                                                    .getApplicationContext(),
                                            SocialMediaSettingsActivity.class);
    
                                    // Start the Activity
                                    startActivity(socialmediaSettingsIntent);
                                    break;
                                default:
                                    break;
                                }
                        }
                    }
                });
                break;
            case PILOTFLOW:
                // Pilot members get no privacy text, and only item 0 opens anything.
                privacyPromiseText.setVisibility(View.INVISIBLE);
                communityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int pos, long id) {
                        if (progressDialog == null) {
                                displayProgressDialog();
                                // Open the Facebook page
                                if (pos == 0) {
                                    openFacebookWebview();
                                }
                        }
                    }
                });
                break;
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Shown first so that onResponse, which skips its handling while progressDialog is null,
        // accepts the flags response.
        displayProgressDialog();
         retrievePilotStatus();
            // Replays a tap on item 0 made before logon; the flag is cleared first so a later
            // resume does not repeat it.
            if (clickEvent) {
                clickEvent = false;
                if (clickedPosition == 0) {
                    retrieveFacebookSocialData();
                }
            }
            // Any dialog held in the dialog field is closed on every resume.
            if (null != dialog) {
                dialog.dismiss();
                dialog = null;
            }
    }

    /**
     * Uses the session's cached pilot switch when present, otherwise requests getSocialFlags
     * asynchronously and leaves the reply to onResponse. In the cached case killSwitch is restored
     * from the static copy for the regular flow only, and the progress dialog from onResume is
     * cancelled here because no response will arrive.
     */
    private void retrievePilotStatus() {

        if (ApplicationSession.getInstance().isSocialMediaPilotSwitch() == null) {

            request = USAAServiceRequest.createServiceRequest(
                    "/inet/social_services/SocialMediaService",
                    "getSocialFlags",
                    "1",
                    null, SocialPilotData.class);

            // An exception when starting the call is only logged; the progress dialog then stays
            // until the user cancels it or onPause runs.
            try {

                // Process the request
                invoker = ClientServicesInvoker.getInstance();
                invoker.processRequestAsynchronously(request, this);

            } catch (Exception e) {

                Logger.e("Retrieve Pilot Details MSI call exception");
                Logger.e(e);
            }
        } else {
            if (ApplicationSession.getInstance().isSocialMediaPilotSwitch()) {
                killSwitch = cachedKillSwitch;
                differPilotFlow.sendEmptyMessage(REGULARFLOW);
            } else {
                differPilotFlow.sendEmptyMessage(PILOTFLOW);
            }
            if (progressDialog != null) {
                progressDialog.cancel();
             }
        }
    }

    /**
     * Always replaces any current dialog with a new cancelable one. Its cancel listener nulls the
     * field, which re-enables list taps and makes onResponse skip later results.
     */
    private void displayProgressDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading please wait...",
                true, true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                if (null != progressDialog) {
                    // Dismiss the progress dialog
                    progressDialog.dismiss();

                    // Flag the dialog variable as null
                    progressDialog = null;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling rather than dismissing goes through the cancel listener, which clears the
        // field; after that onResponse skips its handling and taps are accepted again.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Clears both dialogs, shows a fresh progress dialog and calls processFacebookData with
     * socialAction RETRIEVE; onResponse routes the FacebookData result.
     */
    private void retrieveFacebookSocialData() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        displayProgressDialog();

        params = new HashMap<String, String>();

        params.put("socialAction", "RETRIEVE");

        request = USAAServiceRequest.createServiceRequest(
                "/inet/social_services/SocialMediaService",
                "processFacebookData",
                "1", params,
                FacebookData.class);

        try {

            // Process the request
            ClientServicesInvoker.getInstance().processRequestAsynchronously(
                    request, this);

        } catch (Exception e) {

            Logger.e("Retrieve Social Details MSI call exception="
                    + e);
        }
    }

    /**
     * Acts only when both a response object and a progress dialog exist, and tells the two calls
     * apart by the request's operation name. For the flags, status no-pilot or in-pilot in any
     * letter case stores true in the session, queues REGULARFLOW and records the opt-in flag in
     * killSwitch and its static copy; any other status stores false and queues PILOTFLOW. The
     * finally block cancels the progress dialog on every path, including exceptions.
     */
    @Override
    public void onResponse(USAAServiceRequest request,
            USAAServiceResponse response) {

        try {
            if (response.getResponseObject() != null && progressDialog != null) {

                if ("getSocialFlags".equals(request.getOperationName())) {

                    SocialPilotData pilotData = ((SocialPilotData) response
                            .getResponseObject());
                    // A null status throws here; the catch logs it and the finally block still
                    // cancels the dialog.
                    if (pilotData.getMobilePilotStatus().equalsIgnoreCase("no-pilot")
                            || pilotData.getMobilePilotStatus().equalsIgnoreCase("in-pilot")) {
                        ApplicationSession.getInstance().setSocialMediaPilotSwitch(true);
                        differPilotFlow.sendEmptyMessage(REGULARFLOW);
                        // This order works because the listener reads killSwitch at tap time, not
                        // when it is attached.
                        killSwitch = pilotData.isDisableOptin();    
                        cachedKillSwitch = killSwitch;
                    } else {
                        ApplicationSession.getInstance().setSocialMediaPilotSwitch(false);
                        differPilotFlow.sendEmptyMessage(PILOTFLOW);
                    }

                } else if ("processFacebookData".equals(request.getOperationName())) {

                    FacebookData facebookData = ((FacebookData) response
                            .getResponseObject());
                    // Minors, or members with a non-empty disable-opt-in message, go to the page;
                    // everyone else goes to the login activity with socialType
                    // accessfacebookdatano. This runs inside the non-null progressDialog check, so
                    // openFacebookWebview will launch.
                    if (facebookData.isMemberMinor()) {
                        openFacebookWebview();
                    } else if (facebookData.getDisableOptinMessage() != null
                            && !"".equalsIgnoreCase(facebookData
                                    .getDisableOptinMessage())) {
                        openFacebookWebview();
                    } else {
                        socialLoginIntent
                                .putExtra("socialType", "accessfacebookdatano");
                        startActivity(socialLoginIntent);
                    }
                } 
            }
        } catch (Exception e) {
            Logger.e("Social Media ASI call exception=" + e);
        } finally {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request,
            USAAServiceInvokerException ex) {

        // An exception whose message contains the cancelled-authentication reason finishes the
        // host activity at once; any other failure, including a null exception, shows an alert
        // whose OK button finishes it.
        if (ex != null
                && !TextUtils.isEmpty(ex.getMessage())
                && ex.getMessage().contains(
                        AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED
                                .toString())) {
            Logger.i(
                    "Authenication Event Cancelled: {}",
                    AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED
                            .toString());

            // Finish the Activity because we were previously in OAuth and we
            // need to exit from the context of this Activity or else we will
            // be taken back to OAuth next time they touch this button
            getActivity().finish();
        }

        // Otherwise alert the user that the request failed
        else {

            DialogHelper.showAlertDialog(getActivity(), "",
                    "Response failed. Please check your connection.", -1,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If the user clicks OK, finish the parent
                            // activity, unless it is already gone
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
        }
    }

    /**
	 * HyperLink Privacy text to launch PDF
	 **/
	private void hyperLinkPrivacyPromise() {

		// Html.fromHtml turns underline tags in the string resource into UnderlineSpan ranges,
		// which mark the text to make clickable.
		Spanned sequence = Html.fromHtml(getString(R.string.privacy_promise_detail_pdf));
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);

		UnderlineSpan[] underlines = strBuilder.getSpans(0, sequence.length(),UnderlineSpan.class);

		// Each underlined range gets a ClickableSpan with the same bounds and flags; the underline
		// span is kept, so the text stays underlined.
		for (UnderlineSpan span : underlines) {

			int start = strBuilder.getSpanStart(span);
			int end = strBuilder.getSpanEnd(span);
			int flags = strBuilder.getSpanFlags(span);

			ClickableSpan myActivityLauncher = new ClickableSpan() {
				@Override
				public void onClick(View view) {
					// A click hands a fixed PDF address and its content type to the download
					// activity.
					Intent downloadIntent = new Intent(getActivity().getApplicationContext(),USAADownloadManager.class);
					downloadIntent.putExtra("UrlToDownload","http://content.company.example/mcontent/static_assets/Media/privacy_promise.pdf");
					downloadIntent.putExtra("ContentType", "application/pdf");
					startActivity(downloadIntent);
				}
			};

			strBuilder.setSpan(myActivityLauncher, start, end, flags);

		}

		privacyPromiseText.setText(strBuilder);
		// Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
		privacyPromiseText.setMovementMethod(LinkMovementMethod.getInstance());

	}
    
    /**
     * Launches only while a progress dialog is showing, so callers must call displayProgressDialog
     * first; the tap listeners and onResponse both do.
     */
    private void openFacebookWebview(){
        if(progressDialog != null){
            Intent socialwebViewIntent = new Intent(getActivity()
                    .getApplicationContext(), SocialWebActivity.class);

            // Launch the social media web activity
            socialwebViewIntent.putExtra("RawUrl",
                    getFacebookPageUrl());
            startActivity(socialwebViewIntent);
        }
    }

    /**
     * Helper method to retrieve the Facebook Page URL based on current app
     * config
     */
    private String getFacebookPageUrl() {
        // Market builds get one page address, and all other builds get another.
        return ApplicationSession.getInstance().isMarketBuild() ? "https://m.facebook.com/examplecompany"
                : "https://m.facebook.com/exampletestpage";
    }

}
