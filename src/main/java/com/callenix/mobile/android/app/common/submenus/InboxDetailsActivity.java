/*
 * Hosts the inbox screen, which pairs an optional list pane with a content pane showing a web
 * fragment for the menu item passed in the launching intent. onCreate builds both panes in one
 * transaction. Fragments later routed through setup get their URL and tag filled in from a
 * "DynamicUrl" key, or receive the intent's web parameters. onNewIntent folds a checklist count
 * into badge totals kept in default shared preferences. The options menu can add a feedback entry
 * that opens a web page with app, device and OS details appended to its URL.
 */
package com.callenix.mobile.android.app.common.submenus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.ListSelectionDelegate;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.broadcastmessages.BroadcastMessages;
import com.callenix.mobile.android.app.corp.broadcastmessages.MessagingWebFragment;
import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.notification.utils.NotificationHelper;
import com.callenix.mobile.android.inf.pilot.PilotConfigurationManager;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.util.HashMap;

public class InboxDetailsActivity extends BaseActivity implements
								 	  		  ListSelectionDelegate,
        							  		  IUSAANavigationDelegate
{
   /**
    * Set only when the layout has a listFrame view and null otherwise, which is why
    * setListItemSelection checks it first.
    */
   private InboxHubListFragment listFragment;
   private USAAMenuItem selectedMenuItem;
   /**
    * Default feedback base URL, used when client configuration has no MessageHub feedbackUrl; the
    * custom_var value is appended directly to its end.
    */
   private String MESSAGING_OPINION_LAB_URL = "https://secure.opinionlab.com/ccc01/o.asp?id=OPINIONLAB_SURVEY_ID&static=1&custom_var=";
  
   private View listFrame;

	   
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_inbox_container);

        // get the selected menu
        selectedMenuItem = (USAAMenuItem) getIntent().getExtras().getParcelable("selectedMenuItem");
        // Null in layouts without a list pane, in which case no list fragment is created.
        listFrame = findViewById(R.id.listFrame);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

 
            // If the master fragment is used, initialize it 
            // houses the primary menu items
        if (listFrame != null) {
                listFragment = new InboxHubListFragment();
                ft.replace(R.id.listFrame, listFragment);
        }
        
        if (selectedMenuItem != null){
            	/* If the in pane method is being used initialize the selected menu item detail fragment. */
            	Fragment contentFragment = getContentFragmentForSelectedMenu(selectedMenuItem);
            	
            	// On recreation the fragment manager restores the earlier content fragment, so a
            	// new one is placed only on first creation.
            	if (contentFragment != null && savedInstanceState == null)
            	{	
            		ft.replace(R.id.innerContentFragment, contentFragment);
            	}
            
        }
       
        // One commit applies both the list and content replacements together.
        ft.commit();
    }

    @Override
   protected void onNewIntent(Intent intent) {
    	 /* Getting the updated Checklistcount and displaying the Badgecount for Inbox */
		   String checkListCount = intent.getStringExtra("activitylist");
		   
		   // Only a present, numeric extra updates the badges; any other value is ignored.
		   if (checkListCount != null && StringFunctions.isNumeric(checkListCount)) 
    	{
		  	int count = Integer.parseInt(checkListCount);
			// A negative count is stored as zero.
			if (count<0)
			{
				count = 0;
			}
    		updateThebadgeCount(count, "ChecklistsBadgeCount");
    	}
		   super.onNewIntent(intent);
    }
   
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean isPilotUser = false;
		
		// Pilot membership is checked under two spellings of the pilot name, and either one
		// qualifies.
		if (PilotConfigurationManager.getInstance().isInPilot("MessageHubPilot") || PilotConfigurationManager.getInstance().isInPilot("MESSAGEHUBPILOT")) {
			isPilotUser = true;
		}
		
		// The alerts flag counts only for pilot users; both it and the feedback flag default to
		// true when configuration lacks them.
		boolean isMessageHubAlertsActionsEnabled = isPilotUser
				&& ClientConfigurationManager.getInstance().getBooleanProperty(
						"MessageHub", "isAlertActionsEnabled",
						true);
		
		boolean isMessageHubFeedbackEnabled = ClientConfigurationManager.getInstance().getBooleanProperty(
				"MessageHub", "isFeedbackEnabled",
				true);
		
		if (isMessageHubAlertsActionsEnabled && isMessageHubFeedbackEnabled){
			
			// The menu is prepared again before each display, so this lookup stops the feedback
			// item from being added twice; the settings item is hidden only when the feedback item
			// is first added.
			if (menu.findItem(R.id.menu_alert_feedback) == null) {
				menu.add(0, R.id.menu_alert_feedback, 0, R.string.alert_give_feedback);
				
				MenuItem settingsItem = menu.findItem(R.id.menu_settings);
				if (settingsItem != null){
					settingsItem.setVisible(false);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
    
    /**
     * Handles menu item selections.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean retValue = false;
        int menuItemId = menuItem.getItemId();

        if (menuItemId == R.id.menu_alert_feedback) {
            
        	String appVersion   = "" + AppProperties.getAppVersionCode();
        	String deviceInfo   = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
        	String osVersion    = android.os.Build.VERSION.RELEASE;
        	// Example: version code 42, manufacturer "X", model "Tab 7" and release "9" give
        	// "42|X_Tab_7|9", because spaces in the device string become underscores.
        	String custom_var   = appVersion + "|" +  deviceInfo.replaceAll(" ", "_") + "|" +  osVersion;
        	// custom_var format: <appversion>|<deviceName>|<osVersion>
            
            String messageHubFeedbackUrl = ClientConfigurationManager.getInstance().getProperty(
                     "MessageHub",
					 "feedbackUrl",
                     MESSAGING_OPINION_LAB_URL);
            
            Intent i = new Intent(BaseApplicationSession.getInstance().getApplicationContext(), WebActivity.class);
            i.putExtra("RawUrl",  (messageHubFeedbackUrl + custom_var));
			// The activity is started through the application session rather than this activity,
			// so it needs the new-task flag.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplicationSession.getInstance().startActivity(i);
        }
        
        // retValue stays false on the feedback path, so every selection, feedback included, also
        // reaches the superclass, and its result is returned.
        if (!retValue)
        {
            retValue = super.onOptionsItemSelected(menuItem);
        }
        
        return retValue; 
    }

    /**
     * Produces the content fragment for the menu item selected
     * 
     * @param menuItem
     *            The selected menu item
     * @return The fragment
     */
    private Fragment getContentFragmentForSelectedMenu(USAAMenuItem menuItem)
    {      
        String selectedMenuItemTitle = menuItem.getTitle();
      
        // If a web fragment pass arguments
        MessagingWebFragment webFragment = new MessagingWebFragment();

        Bundle args = new Bundle();
        // The item's own link is the default; the notifications and special-notices titles,
        // matched case-insensitively, replace it with a dynamically built URL.
        String requestedURL = URLConstructor.buildMobileURL(menuItem.getUrlLink());
        if (selectedMenuItemTitle.equalsIgnoreCase(getString(R.string.notifications_title)))
        {
            // Check for dynamic URL 
        	requestedURL = NotificationHelper.buildNotificationListURL();
        } else if(selectedMenuItemTitle.equalsIgnoreCase(getString(R.string.special_notices))) {
        	// The "isDeepDive" extra chooses the broadcast-messages entry path over the item's
        	// link, and building this URL also marks every special notice read.
        	requestedURL = getSpecialNoticesURL(getIntent().getBooleanExtra("isDeepDive", false));
        };
    
        // The title and URL reach the fragment only through its arguments bundle.
        args.putString("tag", selectedMenuItemTitle);
        args.putString("Url", requestedURL);
        webFragment.setArguments(args);
        return webFragment;
    }
    
	@Override
	public void setListItemSelection(Fragment fragment) {
		if(listFragment != null){
			listFragment.setSelectionByFragment(fragment);
		}
	}

	/**
	 * Picks the special notices page: a non-empty configured BroadcastMessages webviewUrl wins,
	 * otherwise the built link is used. Each call also stores the chosen URL under
	 * "SpecialNoticesURL" and marks all broadcast messages read, so calls from onCreate and from
	 * setup both repeat these side effects.
	 */
	private String getSpecialNoticesURL(boolean isDeepDive){
		// Get URL
		String hardcodedLink = URLConstructor.buildMobileURL(isDeepDive ?  "/inet/ent_mobile_services/BroadcastMessages?action=INIT" : selectedMenuItem.getUrlLink());
		String specialNoticesUrl = ClientConfigurationManager.getInstance().getProperty("BroadcastMessages",
                "webviewUrl",
                null);
		
		if(TextUtils.isEmpty(specialNoticesUrl)) {
			specialNoticesUrl = hardcodedLink;
		}
		
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("SpecialNoticesURL", specialNoticesUrl).commit();
		// Set all special notices messages read in Client Data.
		BroadcastMessages broadcastMessages = new BroadcastMessages();
		broadcastMessages.setAllMessagesRead(BaseApplicationSession.getInstance());
		
		return specialNoticesUrl;
	}
	
	@Override
	public void setup(Fragment fragment){
		// Fragments without arguments go straight to the superclass setup.
		if(fragment != null && fragment.getArguments() != null){
			if(!TextUtils.isEmpty(fragment.getArguments().getString("DynamicUrl"))){
				String dynamicURLRef = fragment.getArguments().getString("DynamicUrl");
				// Only the values "notifications" and "special_notices" fill in a URL and tag; any
				// other DynamicUrl leaves the arguments unchanged.
				if("notifications".equals(dynamicURLRef)){
					Bundle bundle = fragment.getArguments();
					bundle.putString("Url", NotificationHelper.buildNotificationListURL());
					bundle.putString("tag", getString(R.string.notifications_title));
					fragment.setArguments(bundle);	
				}else if("special_notices".equals(dynamicURLRef)){
					Bundle bundle = fragment.getArguments();
					bundle.putString("Url", getSpecialNoticesURL(getIntent().getBooleanExtra("isDeepDive", false)));
					bundle.putString("tag", getString(R.string.special_notices));
					fragment.setArguments(bundle);	
				}
			} else if (!TextUtils.isEmpty(fragment.getArguments().getString("Url"))) {
				/* Set the UI parameters given by MAP service to the fragment */
				if((HashMap<String, String>)getIntent().getSerializableExtra("webFragmentParams") != null){
					
					// Parameters from the intent are copied onto the fragment's arguments only
					// when the intent carries them.
					HashMap<String, String> webFragmentParams = (HashMap<String, String>)getIntent().getSerializableExtra("webFragmentParams");
					Bundle bundle = fragment.getArguments();
					bundle.putSerializable("webFragmentParams", webFragmentParams);		
					fragment.setArguments(bundle);
				}
				/* If this intent contains new MAP url string, show the fragment with the new url. */
				if(fragment.getArguments().containsKey("isOnNewIntent") && fragment.getArguments().getBoolean("isOnNewIntent")){
					
					// A fragment flagged with isOnNewIntent is swapped into the content pane and
					// added to the back stack, so Back returns to the previous content.
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.innerContentFragment, fragment).addToBackStack(null);
					
					ft.commit();
				}
			}
		}
		
		// The superclass setup runs after the arguments are adjusted, so it sees the filled-in
		// URL, tag and parameters.
		super.setup(fragment);
	}

	@Override
	public Bundle getUpNavigationExtras(Bundle bundle) {
		// Up navigation passes the main-menu title as the screen to open automatically.
		bundle.putString("AutoLaunchScreen", getString(R.string.menu_main));
		return bundle;
	}
	
  /* Stores the badge count and recomputes the Inbox and level 2 menu totals */
	private void updateThebadgeCount(int count, String activityName){
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// The new count is committed before the totals are read back, so the sum below includes
		// it.
		editor.putInt(activityName, count);
		editor.commit();
		int specialNoticesbadgeCount =prefs.getInt("Special NoticesBadgeCount", 0);
		int messagesHubbadgeCount =prefs.getInt("Alerts & ActionsBadgeCount", 0);
		int checkListbadgeCount=prefs.getInt("ChecklistsBadgeCount", 0);
		// Example: special notices 2, alerts 1 and a new checklist count of 4 give an inbox total
		// of 7, while the level 2 total is the checklist count alone, 4.
		int inboxbadgeCount = specialNoticesbadgeCount + messagesHubbadgeCount +checkListbadgeCount ;
		
		SharedPreferences.Editor editor1 = prefs.edit();
		editor1.putInt("InboxBadgeCount", inboxbadgeCount);
		editor1.commit();
		SharedPreferences.Editor editor2 = prefs.edit();
		editor2.putInt("Level2BadgeTotalCount", checkListbadgeCount);
		editor2.commit();
	}
}
