/*
 * A settings screen that shows whether the member's Facebook account is connected and lets them
 * connect or disconnect it with one toggle. Each onResume sends a RETRIEVEALL request. Its reply
 * in processResponse sets the toggle's enabled state, its checked state and the display-name
 * label. Turning the toggle on opens the social login activity, and turning it off sends a REMOVE
 * request whose reply goes through the same processResponse path. The request and params fields
 * are overwritten by every call, so only the latest request is held, and service errors close the
 * activity.
 */
package com.callenix.mobile.android.app.corp.socialmedia.v2.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.socialmedia.v2.constants.SocialConstants;
import com.callenix.mobile.android.app.corp.socialmedia.v2.pojo.FacebookData;
import com.callenix.mobile.android.app.corp.socialmedia.v2.pojo.SocialData;
import com.callenix.mobile.android.app.corp.socialmedia.v2.pojo.TwitterData;
import com.callenix.mobile.android.app.corp.socialmedia.v2.utils.SocialMediaLoginActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;
import com.callenix.mobile.android.usaa.R;

import java.util.HashMap;
import java.util.Map;

public class SocialMediaSettingsActivity extends BaseServicesActivity{

	private ToggleButton facebookToggleButton;
	private TextView facebookHandle;
	private TextView privacyPromiseText;
	/**
	 * Built once in onCreate and reused; logIntoFacebook writes the same extra keys on every
	 * click.
	 */
	private Intent socialLoginIntent;
	/**
	 * Non-null while a popup is held, which keeps a second popup from stacking on top.
	 */
	private Dialog serviceNotAvailabelDialog;

	ClientServicesInvoker invoker;
	/**
	 * The latest request sent; each retrieve or opt-out call replaces it.
	 */
	USAAServiceRequest request;
	private Map<String, String> params;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.KEY_TITLE_SOCIAL_MEDIA);
		setContentView(R.layout.inet_social_media_settings);
		
		this.facebookToggleButton = (ToggleButton) findViewById(R.id.facebookToggleButton);
		socialLoginIntent = new Intent(this, SocialMediaLoginActivity.class);

		facebookHandle = (TextView) findViewById(R.id.facebookHandle);
		privacyPromiseText = (TextView)findViewById(R.id.privacyPromiseText);

		this.facebookToggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A ToggleButton flips its state before onClick runs, so checked here means the
				// user asked to connect.
				if (facebookToggleButton.isChecked()) {
					logIntoFacebook();
				}
				else {
					optOutSocial(SocialConstants.SocialTypes.FACEBOOK);
				}
			}
		});

		
		Spanned sequence = Html.fromHtml(this.getString(R.string.privacyItem1)); 
		// Copies the parsed HTML into a mutable builder so spans can be added to it.
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence); 
		UnderlineSpan[] underlines = strBuilder.getSpans(0, sequence.length(), UnderlineSpan.class); 
		// Each underlined range gets a clickable span with the same start, end and flags, which
		// turns it into a link to the privacy PDF.
		for(UnderlineSpan span : underlines) { 
			int start = strBuilder.getSpanStart(span); 
			int end = strBuilder.getSpanEnd(span); 
			int flags = strBuilder.getSpanFlags(span); 
			ClickableSpan myActivityLauncher = new ClickableSpan() { 
				public void onClick(View view) { 
					launchDownloadLink("https://content.company.example/mcontent/static_assets/Media/privacy_promise.pdf");
				}
			};
			strBuilder.setSpan(myActivityLauncher, start, end, flags);
		}
		privacyPromiseText.setText(strBuilder);
		// LinkMovementMethod is needed for taps on the ClickableSpan to reach its onClick.
		privacyPromiseText.setMovementMethod(LinkMovementMethod.getInstance());
		// The toggle stays disabled until a reply says the member is not a minor.
		facebookToggleButton.setEnabled(false);
	}
	
	
	@Override
	public void onResume() {
		// Runs on every resume, so the state refreshes after the user returns from the login
		// activity.
		retrieveSocialData(SocialConstants.SocialTypes.SOCIALDATA); 
		super.onResume();
	}
	
	/**
	 * This method makes the service call to retrieve the social details.
	 */
	protected void retrieveSocialData(SocialConstants.SocialTypes socialType) {
		// A fresh map on each call, so parameters from an earlier request do not carry over.
		params = new HashMap<String, String>();
		params.put("socialAction",  "RETRIEVE");
		switch(socialType){
		case FACEBOOK :
			this.request = getServiceRequest("/inet/social_services/SocialMediaService", "processFacebookData", "1", params, FacebookData.class);
			break;
		case TWITTER :
			this.request = getServiceRequest("/inet/social_services/SocialMediaService", "processTwitterData", "1", params, TwitterData.class);
			break;
		case SOCIALDATA :
			// Replaces RETRIEVE with RETRIEVEALL for the combined lookup, while FACEBOOK and
			// TWITTER keep RETRIEVE.
			params.put("socialAction",  "RETRIEVEALL");
			this.request = getServiceRequest("/inet/social_services/SocialMediaService", "retrieveSocialData", "1", params, SocialData.class);
			break;
		}
		try{
			invoker = ClientServicesInvoker.getInstance();
			// The reply comes back with this activity as delegate; an exception thrown while
			// sending is only logged, and the screen stays open.
			invoker.processRequestAsynchronously(request, this);
		}catch(Exception e){
			Logger.e("retrieve Social Details MSI call exception", e);
		}
	}

	/**
	 * This method launches login activity.
	 */
	protected void logIntoFacebook() {
		// Asks the login activity for Facebook access only; the new state is read by the retrieve
		// in onResume on return.
		socialLoginIntent.putExtra("socialType", "accessfacebookdatayes");
		socialLoginIntent.putExtra("socialLoginOnly", true);
		startActivity(socialLoginIntent);
	}
	
	/**
	 * This method makes the service call to remove the user's details for the given social type.
	 */
	protected void optOutSocial(SocialConstants.SocialTypes socialType) {
		params = new HashMap<String, String>();
		// REMOVE disconnects the account, and the processFacebookData reply then updates the
		// toggle.
		params.put("socialAction",  "REMOVE");
		switch(socialType){
		case FACEBOOK :
			this.request = getServiceRequest("/inet/social_services/SocialMediaService", "processFacebookData", "1", params, FacebookData.class);
			break;
		case TWITTER :
			this.request = getServiceRequest("/inet/social_services/SocialMediaService", "processTwitterData", "1", params, TwitterData.class);
			break;
		}
		try{
			invoker = ClientServicesInvoker.getInstance();
			invoker.processRequestAsynchronously(this.request, this);
		}catch(Exception e){
			Logger.e("opt out Social Media MSI call exception", e);
		}
	}
	
	/**
	 * This method is used to open or download documents.
	 * 
	 * @param url
	 *            - Url to be opened or downloaded.
	 */
	private void launchDownloadLink(String url) {
		Intent i = new Intent(getApplicationContext(), USAADownloadManager.class);
		// Any URL containing .pdf, the privacy promise link included, goes to the download manager
		// with a PDF content type.
		if(url.contains(".pdf"))
		{
			i.putExtra("UrlToDownload", url);
			i.putExtra("ContentType", "application/pdf");
		}
		else
		{
			// For a URL without .pdf the download intent is replaced by a WebActivity intent
			// carrying the raw URL.
			i = new Intent(getApplicationContext(), WebActivity.class);
			i.putExtra("RawUrl", url);			
		}
		startActivity(i);
	}
	
	/**
	 * Processes the Service response.
	 */
	@Override
	public void processResponse(final USAAServiceRequest request, final USAAServiceResponse response)
	{
		try
		{
			// A failed call that carries a message shows the popup, but the branches below still
			// run. If the display-message array is empty, the exception lands in the catch and
			// closes the screen.
			if(response.getReturnCode() != USAAServiceResponse.SUCCESS && response.getDisplayMessages()[0].getMsgText() != null)
			{
				// Show the service's message when the call did not succeed
				serviceNotAvailablePopup(response.getDisplayMessages()[0].getMsgText());      
			}
			//No data: show Facebook as not connected
			if(response.getResponseObject() == null)
			{
				// A missing response object, for any operation, is shown as not connected.
				this.facebookToggleButton.setChecked(false);
				this.facebookHandle.setVisibility(View.GONE);
			}
			else if ("processFacebookData".equals(request.getOperationName())){
				FacebookData facebookData = (FacebookData)response.getResponseObject();
				// A member flagged as a minor gets a disabled toggle, so they cannot change the
				// connection.
				if(facebookData.isMemberMinor()){
					this.facebookToggleButton.setEnabled(false);
				}
				else{
					this.facebookToggleButton.setEnabled(true);
				}
				if(facebookData.isRegistered()){
					this.facebookToggleButton.setChecked(true);
					this.facebookHandle.setVisibility(View.VISIBLE);
					// For example, a display name of jdoe shows as identified as jdoe.
					this.facebookHandle.setText("identified as "+facebookData.getDisplayName());
				}
				else{
					this.facebookToggleButton.setChecked(false);
					this.facebookHandle.setVisibility(View.GONE);
				}
			}
			
			else if ("retrieveSocialData".equals(request.getOperationName())){
				// Applies the same rules as the Facebook branch, using the combined social data
				// fields.
				SocialData socialData = (SocialData)response.getResponseObject();
				if(socialData.isMemberMinor()){
					this.facebookToggleButton.setEnabled(false);
				}
				else{
					this.facebookToggleButton.setEnabled(true);
				}
				if(socialData.isFacebookIsRegistered()){
					this.facebookToggleButton.setChecked(true);
					this.facebookHandle.setVisibility(View.VISIBLE);
					this.facebookHandle.setText("identified as "+socialData.getFacebookDisplayName());
				}
				else{
					this.facebookToggleButton.setChecked(false);
					this.facebookHandle.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, such as a failed cast or the display-message lookup, is logged and
			// closes the screen.
			Logger.e("Social Media MSI call exception", e);
			finish();
		}   
	}
	
	/**
	 * Method will create pop up with the message details from response object.
	 * 
	 * @param killSwitchMessage the message to show
	 */
	private void serviceNotAvailablePopup(String killSwitchMessage)
	{
		AlertDialog.Builder serviceNotAvailableBuilder = new AlertDialog.Builder(this);
		//Populate the pop-up with the app killer description
		serviceNotAvailableBuilder.setCancelable(true).setTitle("Social Media").setMessage(killSwitchMessage).setPositiveButton(
				"OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Clearing the reference lets a later failed reply show a new popup.
						if (serviceNotAvailabelDialog != null)
						{
							serviceNotAvailabelDialog.cancel();
							serviceNotAvailabelDialog = null;
						}
					}
				});
		//If the alert dialog is null, create a new one
		if (serviceNotAvailabelDialog == null)
		{
			// A dialog is built and shown only when none is held, so repeated failures show a
			// single popup.
			serviceNotAvailabelDialog = serviceNotAvailableBuilder.create();
			serviceNotAvailabelDialog.show();
		}
	}  
	
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
	{
		// Without an exception or message, the failure is logged through the request itself.
		if(ex == null || ex.getMessage() == null )
		{
			request.logFailedRequest(null, ex);			
		}
		else
		{
			// The match is a substring check of the exception message against the
			// cancelled-authentication reason.
			if (ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED
					.toString()))
			{
				Logger.i("Authenication Event Cancelled: {}", AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED
						.toString());  
			}
			else
			{
				request.logFailedRequest(null, ex);
			}
		}
		// Every error, a cancelled authentication included, closes the screen.
		finish();
	}

}
