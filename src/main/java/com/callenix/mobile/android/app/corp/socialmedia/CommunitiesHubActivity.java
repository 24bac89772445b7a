/*
 * Shows a list of community pages (a main page, a second page and its help page, each group
 * switched on by client configuration) plus a settings row, and sends each tap either straight to
 * an in-app web view or through a service call that chooses between the web view and the social
 * login screen. Every resume checks a session-wide pilot flag; if it is unset, an asynchronous
 * getSocialFlags call runs and processResponse stores the result and posts REGULARFLOW or
 * PILOTFLOW to differPilotFlow. That handler swaps the list click listener and shows or hides the
 * settings row and the privacy text. List clicks reach pilotlistClickHandler or
 * regularListClickHandler with the list index as message.what, and the title at that index picks a
 * URL or a service operation. progressDialog also acts as a guard: taps are ignored while it is
 * showing, and processResponse and openWebview do nothing once it is null.
 */
package com.callenix.mobile.android.app.corp.socialmedia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.SocialWebActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.socialmedia.v2.constants.SocialConstants;
import com.callenix.mobile.android.app.corp.socialmedia.v2.pojo.FacebookData;
import com.callenix.mobile.android.app.corp.socialmedia.v2.pojo.SocialPilotData;
import com.callenix.mobile.android.app.corp.socialmedia.v2.pojo.TwitterData;
import com.callenix.mobile.android.app.corp.socialmedia.v2.settings.SocialMediaSettingsActivity;
import com.callenix.mobile.android.app.corp.socialmedia.v2.utils.SocialArrayAdapter;
import com.callenix.mobile.android.app.corp.socialmedia.v2.utils.SocialMediaLoginActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Social Media communities hub Activity
 * 
 */

public class CommunitiesHubActivity extends BaseServicesActivity {
	
	public final String CLASS_NAME = CommunitiesHubActivity.class.getSimpleName();
	
	private ListView communityList;
	private TextView privacyPromiseText;	//hyper link privacy text
	private ArrayList<String> titleList;    //holds the title values for all the list items
	private SocialArrayAdapter adapter;  // Adapter for the List view
	/**
	 * Receives REGULARFLOW or PILOTFLOW and rebuilds the list's click behaviour to match; the two
	 * click handlers below get the tapped list index as message.what.
	 */
	Handler differPilotFlow;
	Handler regularListClickHandler;		//Handles List view item click event
	Handler pilotlistClickHandler;		//Handles List view item click event
	private ProgressDialog progressDialog;
	/**
	 * Holds whichever service request was built last; each pilot or social call overwrites it.
	 */
	USAAServiceRequest request;
	private HashMap<String,String> params;
	private Intent socialLoginIntent;		//holds the intent value for launching social login Activity 
	SharedPreferences prefs;
	private String facebookPageUrl;			//holds the corresponding FB and twitter urls based on prod/QA version
	private String twitterHelpPageUrl;
	private Dialog dialog;
	private String twitterYes;		//holds the Yes value for the selected Twitter page
	private String twitterNo;		//holds the No value for the selected Twitter page, passed as socialType to the social login
	private String twitterPageUrl;
	/**
	 * clickEvent and clickedPosition together keep one regular-flow tap made while the logged-on
	 * UI is not shown, so onResume can replay it.
	 */
	private boolean clickEvent = false;	//Holds the click event value 
	private int clickedPosition;		//Holds the clicked position value
	private final int REGULARFLOW = 0; //Message codes for differPilotFlow
	private final int PILOTFLOW = 1;
	/**
	 * When true, regular-flow taps on page rows open the web page directly instead of calling the
	 * service; it comes from the disable-opt-in flag of the pilot response.
	 */
	private boolean killSwitch = false;
	/**
	 * Static, so it outlives this activity instance; it restores killSwitch when the session pilot
	 * flag is already known and no service call is made.
	 */
	private static boolean cachedKillSwitch = false;	//kill switch value from the last pilot status call
	/**
	 * These titles are both the list rows and the keys the handlers compare against (ignoring
	 * case), so a row only reacts if its text matches one of them.
	 */
	private String FACEBOOK_TITLE = "Acme Facebook Page";
	private String TWITTER_TITLE = "Acme Twitter Page";
	private String TWITTER_HELP_TITLE = "Acme-Help on Twitter";
	private String SOCIAL_MEDIA_SETTINGS = "Social Media Settings"; 
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Social Media");
		setContentView(R.layout.communitieshub);
		
		//Handler takes care of pilot flow
		differPilotFlow = new Handler(){
			public void handleMessage(Message message) { 
				switch (message.what) { 
				case REGULARFLOW:
					// Appends the settings row only if the list is non-empty and does not already
					// end with it, so the REGULARFLOW message sent on every resume never adds a
					// duplicate row.
					if(titleList.size()>0 && !(titleList.get(titleList.size()-1)).equalsIgnoreCase(SOCIAL_MEDIA_SETTINGS))
					{
						titleList.add(SOCIAL_MEDIA_SETTINGS);
						adapter.notifyDataSetChanged();
					}
					privacyPromiseText.setVisibility(View.VISIBLE);
					// Each flow message installs a new listener that replaces the previous one, so
					// the active flow decides what a tap does.
					communityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						String currentTitle;
						public void onItemClick(AdapterView<?> parentView, View selectedView, int  selectedIndex, long id) {
							// A showing progress dialog means a request or launch is in progress,
							// so taps are dropped until it is cancelled or dismissed.
							if(progressDialog == null)
							{
								// The dialog is shown before dispatch because openWebview only
								// launches while progressDialog is non-null; onPause later cancels
								// it when another screen opens.
								loadingProgressBar();
								currentTitle = titleList.get(selectedIndex);
								if(currentTitle.equalsIgnoreCase(SOCIAL_MEDIA_SETTINGS))
								{
									Intent socialmediaSettingsIntent = new Intent(getApplicationContext(), SocialMediaSettingsActivity.class);
									startActivity(socialmediaSettingsIntent);
								}
								else
								
								{
									if (killSwitch)
									{
										// With the kill switch on, page rows bypass the service
										// and open their web pages directly.
										pilotlistClickHandler.sendEmptyMessage(selectedIndex);
									}
								
								else
								{
									// Without the logged-on UI, the tap is only remembered;
									// onResume sends it to regularListClickHandler later.
									if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
										clickEvent = true;
										clickedPosition = selectedIndex;
									} else {
										regularListClickHandler.sendEmptyMessage(selectedIndex);
									}						
									
								}
								}
							}
						}
					});
					break;
			
				case PILOTFLOW:
					// Pilot flow drops the trailing settings row, so only the page rows stay
					// tappable.
					if(titleList.size()>0 && (titleList.get(titleList.size()-1)).equalsIgnoreCase(SOCIAL_MEDIA_SETTINGS))
					{
						titleList.remove(titleList.size()-1);
						adapter.notifyDataSetChanged();
					}
					// INVISIBLE rather than GONE keeps the text's layout space.
					privacyPromiseText.setVisibility(View.INVISIBLE);
					communityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parentView, View selectedView, int  selectedIndex, long id) {
						
							if(progressDialog == null)
							{
								loadingProgressBar();
												
									pilotlistClickHandler.sendEmptyMessage(selectedIndex);
									
								
							}	
						}
					});
					break;
					
				}
			}
		};
		
		//Handler takes care of click event for the Pilot flow: 
		pilotlistClickHandler = new Handler(){
			public void handleMessage(Message message) { 
				// Titles that match none of the three (such as the settings row) fall through
				// without any action.
				if(titleList.get(message.what).equalsIgnoreCase(FACEBOOK_TITLE))
				{
					openWebview(facebookPageUrl);
				}
				else if(titleList.get(message.what).equalsIgnoreCase(TWITTER_TITLE))
				{
					openWebview(twitterPageUrl);
				}
				else if(titleList.get(message.what).equalsIgnoreCase(TWITTER_HELP_TITLE))
				{
					openWebview(twitterHelpPageUrl);
				}
			}
			
		};
			
		//Handler takes care of click event and services calls for the Regular(Non-Pilot) flow:  
		regularListClickHandler = new Handler(){
			public void handleMessage(Message message) { 
				if(titleList.get(message.what).equalsIgnoreCase(FACEBOOK_TITLE))
				{
					retrieveSocialData(SocialConstants.SocialTypes.FACEBOOK);	
				}
				else if(titleList.get(message.what).equalsIgnoreCase(TWITTER_TITLE))
				{
					// twitterYes and twitterNo are set before the call because processResponse and
					// usaaSocialPage read twitterNo to choose the page or login type; for example,
					// the help row leaves "accesstwitterhelpdatano" there.
					twitterYes = "accesstwitterdatayes";
					twitterNo = "accesstwitterdatano";
					retrieveSocialData(SocialConstants.SocialTypes.TWITTER);	
				}
				else if(titleList.get(message.what).equalsIgnoreCase(TWITTER_HELP_TITLE))
				{
					twitterYes = "accesstwitterhelpdatayes";
					twitterNo = "accesstwitterhelpdatano";
					retrieveSocialData(SocialConstants.SocialTypes.TWITTER);	
				}
				
			}
		};

		// One intent is reused for every login launch; its socialType extra is overwritten before
		// each start.
		socialLoginIntent = new Intent(this, SocialMediaLoginActivity.class);        //Launches the social login Activity
		communityList = (ListView)findViewById(R.id.community_List);
		ClientConfigurationManager clientConfigurationManager = ClientConfigurationManager.getInstance();
		
		// Row order here is the index order that message.what refers to, because the adapter shows
		// this same list.
		titleList = new ArrayList<String>();
		if (clientConfigurationManager.getBooleanProperty("socialmedia", "isFaceBookEnabled", true)) {
			titleList.add(FACEBOOK_TITLE);
		}
		if (clientConfigurationManager.getBooleanProperty("socialmedia", "isTwitterEnabled", true)) {
			titleList.add(TWITTER_TITLE);
			titleList.add(TWITTER_HELP_TITLE);
		}
		
		privacyPromiseText = (TextView) findViewById(R.id.privacyPromiseText);
		//Defaults value to Invisible
		privacyPromiseText.setVisibility(View.INVISIBLE);
		prefs = getSharedPreferences("TokensSharedPrefs", MODE_PRIVATE);
		adapter = new SocialArrayAdapter(this, R.layout.imageclick_list_item, titleList);
		communityList.setAdapter(adapter);
		// Starts in the pilot layout (no settings row, hidden privacy text) until the pilot status
		// is known; the message is handled after onCreate returns, when the adapter is already
		// attached.
		differPilotFlow.sendEmptyMessage(PILOTFLOW);
		hyperLinkPrivacyPromise();
		prodSwitch();
	}
	
	/**Shows the progress bar, checks the pilot status and replays a pending list click **/
	@Override
	public void onResume()
	{	
		super.onResume();
		// This dialog is cancelled either in retrievePilotStatus when the flag is cached or in
		// processResponse once the service answers.
		loadingProgressBar();
		retrievePilotStatus();
		// Replays a tap saved while the logged-on UI was not shown.
		if(clickEvent)
		{
			clickEvent = false;
			regularListClickHandler.sendEmptyMessage(clickedPosition);
    	}
		
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		
	}

	
	/** Method that makes a call the getSocialFlags operation to check the pilot status from MSI**/
	private void retrievePilotStatus() {
		// A null session flag means the pilot status has not been fetched yet; the first resume
		// calls the service, and later resumes reuse the flag without a call.
		if(ApplicationSession.getInstance().isSocialMediaPilotSwitch() == null)
		{
			request = getServiceRequest("/inet/social_services/SocialMediaService", "getSocialFlags", "1",  null, SocialPilotData.class);
			try {
				invoker = ClientServicesInvoker.getInstance();
				// The activity is the callback, so the answer comes back through processResponse.
				invoker.processRequestAsynchronously(request, this);
			} catch (Exception e) {
			    Logger.e("Retrieve Pilot Details MSI call exception");
			    Logger.e(e);
			}
		}
		else
		{
			if(ApplicationSession.getInstance().isSocialMediaPilotSwitch())
			{
				// The cached value is restored because a new activity instance starts with
				// killSwitch false.
				killSwitch = cachedKillSwitch;
				differPilotFlow.sendEmptyMessage(REGULARFLOW);				
			}
			else
			{
				differPilotFlow.sendEmptyMessage(PILOTFLOW);
			}
			if(progressDialog != null)
			{
    			progressDialog.cancel();
    		}
		}
	}

	/* Method that creates the Progress Dialog bar **/
	private void loadingProgressBar()
	{
		// Dismissing the old dialog first ensures only one dialog is referenced by the field at a
		// time.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		// Shown indeterminate and cancelable, with an empty title.
		progressDialog = ProgressDialog.show(this, "", "Loading please wait...", true, true);
		progressDialog.setCancelable(true);
		// Clearing the field on cancel re-enables list taps and makes processResponse and
		// openWebview ignore late results; cancel() in onPause, onBackPressed and processResponse
		// ends up here.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(progressDialog != null)
				{
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}
	
	/**Overrided onBackPressed method to cancel the Progress Dialog**/
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if(progressDialog != null)
		{
			// Cancelling rather than dismissing runs the cancel listener, which nulls the field.
			progressDialog.cancel();
		}
		
	}
	
	/**Overrided onPause method to cancel the Progress Dialog**/
	@Override
	protected void onPause()
	{
		super.onPause();
		if(progressDialog != null)
		{
			// Leaving the screen cancels the dialog, so a response arriving afterwards is ignored
			// by processResponse.
			progressDialog.cancel();
		}
	}
	
    /** Method that makes a call the processFacebookData and twitter operation from MSI**/
	private void retrieveSocialData(SocialConstants.SocialTypes socialType) {
		// dismiss() does not run the cancel listener, so the field is nulled here directly before
		// a fresh dialog is shown.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if(dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		
		loadingProgressBar();
		params = new HashMap<String, String>();
		// Every social call asks for RETRIEVE; the operation name chosen below decides which
		// branch of processResponse handles the answer.
		params.put("socialAction", "RETRIEVE");			
		switch(socialType)	{
		
		case FACEBOOK:
			request = getServiceRequest("/inet/social_services/SocialMediaService", "processFacebookData", "1",  params, FacebookData.class);
			break;
		case TWITTER:
			request = getServiceRequest("/inet/social_services/SocialMediaService", "processTwitterData", "1",  params, TwitterData.class);		
			break;

		}
		try {
			invoker = ClientServicesInvoker.getInstance();
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
		    Logger.e("Retrieve Social Details MSI call exception");
		    Logger.e(e);
		}

	}

    
	/**
	 * Processes the USAA service response.
	 * 
	 * @param request the service request
	 * @param response the service response
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		try {
			// Results are dropped when the user cancelled the dialog or left the screen (field
			// null) or when no response object arrived.
			if(response.getResponseObject() == null || progressDialog == null) return;
			if ("getSocialFlags".equals(request.getOperationName())) {
				 SocialPilotData pilotData = (SocialPilotData) response.getResponseObject();
				 // Only "no-pilot" or "in-pilot" (any case) enable the regular flow; any other
				 // status, such as an unknown value, keeps the pilot flow.
				 if((pilotData.getMobilePilotStatus()).equalsIgnoreCase("no-pilot") || (pilotData.getMobilePilotStatus()).equalsIgnoreCase("in-pilot"))
				 {
					 ApplicationSession.getInstance().setSocialMediaPilotSwitch(true);
					 differPilotFlow.sendEmptyMessage(REGULARFLOW);	
					 // killSwitch is set after the message is posted, but the handler runs later
					 // on the main thread and the value is only read when a row is tapped.
					 killSwitch = pilotData.isDisableOptin();
					 cachedKillSwitch = killSwitch;
				 }
				 else
				 {
					 ApplicationSession.getInstance().setSocialMediaPilotSwitch(false);
					 differPilotFlow.sendEmptyMessage(PILOTFLOW);
				 }
			}
			else if ("processFacebookData".equals(request.getOperationName())) {
				FacebookData facebookData = (FacebookData) response.getResponseObject();
				// Minors, and members with a non-empty disable-opt-in message, get the web page
				// instead of the login screen.
				if (facebookData.isMemberMinor()) {
					openWebview(facebookPageUrl);
					return;
				}
				else if (facebookData.getDisableOptinMessage() != null && !("").equalsIgnoreCase(facebookData.getDisableOptinMessage())) {
					openWebview(facebookPageUrl);
					return;
				}
				usaaSocialPage(facebookData.isRegistered(), SocialConstants.SocialTypes.FACEBOOK);
			}
			else if ("processTwitterData".equals(request.getOperationName())) {
				TwitterData twitterData = (TwitterData) response.getResponseObject();
				if (twitterData.isMemberMinor()) {
					openTwitterWebPage();
					return;
				}
				else if (twitterData.getDisableOptinMessage() != null && !("").equalsIgnoreCase(twitterData.getDisableOptinMessage())) {
					openTwitterWebPage();
					return;
				}
				usaaSocialPage(twitterData.isRegistered(), SocialConstants.SocialTypes.TWITTER);
			}
		} catch (Exception e) {
			Logger.e("Social Media MSI call exception");
			Logger.e(e);
			// Any exception while handling a response, for example a cast failure, closes the
			// screen.
			finish();
			return;
		}finally {
			// Runs even after the early returns above; openWebview has already checked the dialog
			// by then, so cancelling here does not block that launch.
			if(progressDialog != null)
			{
    			progressDialog.cancel();
    		}
		}
		
	}

	/**
	 * switch to decide either the twitter page or the twitter help page
	 */
	private void openTwitterWebPage() {
		// twitterNo was set by the tapped row: "accesstwitterdatano" opens the main page, and any
		// other value opens the help page.
		if(twitterNo.equalsIgnoreCase("accesstwitterdatano"))
    	{
    		openWebview(twitterPageUrl);
    	}
    	else
    	{
    		openWebview(twitterHelpPageUrl);
    	}
	}

	/**Launches the social login for the Facebook or Twitter element of the Social Pages 
	 * @param isLoggedIn registration flag of the member
	 * @param socialType the selected social type**/
	private void usaaSocialPage(boolean isLoggedIn, SocialConstants.SocialTypes socialType)
	{
		
		switch(socialType)	{
		
		case FACEBOOK:
			// The first social type always sends the same fixed login type, while the second
			// forwards whichever value the tapped row stored in twitterNo.
			socialLoginIntent.putExtra("socialType", "accessfacebookdatano");
			startActivity(socialLoginIntent);
			break;
		
		case TWITTER:
			socialLoginIntent.putExtra("socialType", twitterNo);
			startActivity(socialLoginIntent);
			break;

		}
	}
	
	
	/**
	 * Hyper Link privacy promise method
	 */
	private void hyperLinkPrivacyPromise()
	{
		Spanned sequence = Html.fromHtml(getString(R.string.privacy_promise_text));
	    SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
	    // Underlined ranges in the HTML string resource mark where the link text sits.
	    UnderlineSpan[] underlines = strBuilder.getSpans(0, sequence.length(), UnderlineSpan.class);

	    for(UnderlineSpan span : underlines) 
		{
	    	int start = strBuilder.getSpanStart(span);
		    int end = strBuilder.getSpanEnd(span);
		    int flags = strBuilder.getSpanFlags(span);
	    
	    	ClickableSpan myActivityLauncher = new ClickableSpan() 
	    	{
		       @Override
		       public void onClick(View view)
		       {
		    		launchDownloadLink("https://content.acme.example/static_assets/Media/acme_privacy_promise.pdf");
		       }
	    	};
		    // The clickable span is added over the same range with the same flags, so the
		    // underline stays and the text becomes tappable.
		    strBuilder.setSpan(myActivityLauncher, start, end, flags);
	    }
	   privacyPromiseText.setText(strBuilder);
	   // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
	   privacyPromiseText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Privacy promise PDF Reader method
	 */
	private void launchDownloadLink(String url) 
	{
		Intent downloadIntent = new Intent(this.getApplicationContext(), USAADownloadManager.class);
		// URLs containing ".pdf" go to the download activity with a PDF content type; any other
		// URL opens in the web activity as RawUrl.
		if(url.contains(".pdf"))
		{
		downloadIntent.putExtra("UrlToDownload",  url);
		downloadIntent.putExtra("ContentType", "application/pdf");		 	
		}
		else
		{
			downloadIntent = new Intent(this.getApplicationContext(), WebActivity.class);
		downloadIntent.putExtra("RawUrl",  url);
		}
		startActivity(downloadIntent);
	}
	
	/** Wrapper for Webview call**/
	private void openWebview(String urlValue) 
	{
			// Launches only while the progress dialog is still showing, so a tap whose dialog was
			// cancelled opens nothing.
			if(progressDialog != null)
			{
				Intent socialwebViewIntent = new Intent(getApplicationContext(), SocialWebActivity.class);
				socialwebViewIntent.putExtra("RawUrl", urlValue);
				startActivity(socialwebViewIntent);
			}
	}
	
	/** This method sets the page urls for the Prod/QA builds**/
	private void prodSwitch()
    {
    	// Market builds get the production pages; every other build gets the test pages.
    	if(ApplicationSession.getInstance().isMarketBuild())
    	{
    		facebookPageUrl = "https://m.facebook.com/acme";
    		twitterPageUrl = "https://mobile.twitter.com/acme";
    		twitterHelpPageUrl =  "https://mobile.twitter.com/acme_help";
    	}
    	else
    	{
    		facebookPageUrl = "https://m.facebook.com/acmesocialtestpage";
    		twitterPageUrl = "https://mobile.twitter.com/AcmeSocialTEST";
    		twitterHelpPageUrl =  "https://mobile.twitter.com/AcmeHelpTEST";
    	}
    }
}
