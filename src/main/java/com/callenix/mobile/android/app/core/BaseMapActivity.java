/*
 * Base map activity that hides the soft keyboard, enables Up and logs the click trail on each
 * start. On each resume and on menu creation it keeps the log-off entry in the options menu and in
 * the custom action bar in step with the logged-on state. Menu selections are dispatched to
 * intents, log-off, offline info, settings, help, feedback, configured action-bar items or Up
 * navigation. The overridden startActivity methods flag in-app launches, which onStop reads to
 * tell them apart from leaving the app. When hosted by a tab activity, they hand launches to that
 * parent.
 */
package com.callenix.mobile.android.app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositUtils;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.help.HelpActivity;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.core.actionbar.UsaaActionBar;
import com.callenix.mobile.android.app.core.actionbar.dataobject.ActionBarMenuItem;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.core.webview.utils.WebViewConstants;
import com.callenix.mobile.android.app.eft.movemoney.MoveMoneyTabsActivity;
import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.application.BaseMapActivityInfrastructure;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.LogOffThread;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.protocol.util.XChannelMechanism;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;

/**
 * MapActivity that handles the basic data for the call back and click trail data
 */
public class BaseMapActivity extends BaseMapActivityInfrastructure
{
	/**
	 * Looked up again by initialize on each resume; stays null if the layout has no
	 * RobiProgressBar view.
	 */
	protected ProgressBar progressBar;
	/**
	 * Set only in onCreateOptionsMenu; until then updateLogOffMenuOption does nothing.
	 */
	private Menu menu;
	/**
	 * Created only by setContentViewWithActionBar, so it stays null for subclasses that never call
	 * it; every use here checks for null first.
	 */
	protected UsaaActionBar actionBar;
	protected Class<?> returnOnCloseActivity;
	protected boolean closeTaskOnLogoff;
	protected boolean closeOnLogoff;
	
	/**
	 * Set by startActivity and startActivityForResult for intents without an action, and cleared
	 * again by the next onStop.
	 */
	protected boolean startingActivity = false;
	protected boolean startedActivity = true;	//will be false if leaving app by pressing HOME key
	protected ClickTrail clickTrailLogger;

	
	/**
	 * Hides the soft keyboard, gets the click trail logger and enables the Up button.
	 * 
	 * @param Bundle savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The logger is fetched again in onStart before it is used.
		clickTrailLogger = ClickTrail.getInstance(R.string.eva_omniturefile, R.string.eva_omniturelist);
		closeOnLogoff = false;
		closeTaskOnLogoff = true;
		returnOnCloseActivity = MyUSAAActivity.class;
		
		// Shows the Up affordance, which onOptionsItemSelected handles as android.R.id.home.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
	/**
	 * Logs the click trail for this activity.
	 */
	@Override
    protected void onStart()
	{
        super.onStart();
        clickTrailLogger = ClickTrail.getInstance(R.string.eva_omniturefile, R.string.eva_omniturelist);	
        clickTrailLogger.logClickTrailForActivity(this);
      
	}
	
	public void initialize()
	{		
		
		progressBar = (ProgressBar) this.findViewById(R.id.RobiProgressBar);	    
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		updateLogOffMenuOption();
		initialize();
		
		checkMemory();
		
		// When logged on, the custom action bar's log-off title is refreshed; otherwise the item
		// is removed from its menu. Both branches redraw the drop-down.
		if(AuthenticationManager.getInstance().shouldShowLoggedOnUI()){
			
			if (actionBar != null)
			{

				actionBar.getActionBarCompatMenu().updateMenuItemTitle(getString(R.string.cmenu_logoff), getString(R.string.cmenu_logoff));
				actionBar.updateDropDownView();
			}
		}else{
			if (actionBar != null)
			{
				actionBar.getActionBarCompatMenu().removeItem(getString(R.string.cmenu_logoff));
				actionBar.updateDropDownView();
			}
		}
									
	}
	
	@Override
	protected void onStop() 	
	{
		Logger.i("onStop-----> setting flag ");
		// An in-app launch sets startingActivity, so this stop only clears that flag. A stop with
		// no launch behind it, such as pressing HOME, sets startedActivity to false.
		if(startingActivity)
		{
			startingActivity = false;
		}
		else
		{
			startedActivity = false;
		}
		
		super.onStop();		
	}
	
	/**
	 * Inflates the drop down menu, and the leave feedback item when enabled
	 * in the client configuration
	 * 
	 * @param Menu menu
	 * @return boolean 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.actionbardropdownmenu, menu);
		
		this.menu = menu;
		
		// The feedback item is added unless the client configuration sets this property to false;
		// it defaults to true.
		if(ClientConfigurationManager.getInstance().getBooleanProperty("OpinionLab", "showLeaveFeedbackInCtxMenu", true)) {
			inflater.inflate(R.menu.actionbardropdownmenu_leavefeedback, menu);
		}
		
		// Runs after menu is stored, so the log-off item's visibility applies to this menu.
		updateLogOffMenuOption();
					
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * This method will constrain visibility for Log Off.  If landing on logon screen for any reason, Log Off wont be present in menu
	 */
	public void updateLogOffMenuOption(){
		
		Logger.v("Menu updateLogOffMenuOption() called...");
		
		if (menu != null){
			if(AuthenticationManager.getInstance().shouldShowLoggedOnUI()){
				menu.findItem(R.id.cmenu_logoff).setVisible(true);
				Logger.v("Menu Showing Log Off in DropDown");
			}else{
				menu.findItem(R.id.cmenu_logoff).setVisible(false);
				Logger.v("Menu Hiding Log Off in DropDown");
			}
		}
	}
		
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		Intent myIntent;
		Logger.v("Intent: {}", (Object)item.getIntent());
		// Items are handled only when either action bar exists; the method returns true in every
		// case.
		if (this.getActionBarCompat() !=null || this.getActionBar() != null){
			ActionBarMenuItem abItem = null;
			if (item instanceof ActionBarMenuItem)
				abItem = (ActionBarMenuItem)item;
			
			if(item.getItemId() == R.id.cmenu_hamburger){
			    
				// With no custom action bar this goes to animateDropDownClosed, which then does
				// nothing.
				if (actionBar != null && actionBar.getDropDownMenuLayout().getVisibility()!= View.VISIBLE)
					animateDropDownOpen();
				else
				 	animateDropDownClosed();
			}else{
			    
				// An item's own intent wins over every id check below.
				if(item.getIntent() != null){
				    
					myIntent = item.getIntent();
					startActivity(myIntent);
				
				}else if(item.getItemId() == R.id.cmenu_logoff){
					
					// Log-off runs only when the logged-on UI is shown, and the item title then
					// becomes "Log On".
					if(AuthenticationManager.getInstance().shouldShowLoggedOnUI()){
						logoff();
						item.setTitle("Log On");
					}
					
				}
				// handle offline mode 
				else if(item.getItemId() == R.id.cmenu_offlineMode){
					new XChannelMechanism().showXChannelDialog(this.getActivity(),R.string.customdialog_caption_info,
		                    R.string.main_menu_offline_msg);
					 // Returns early, so the drop-down is left as it is.
					 return true;
				}
				else if(item.getItemId() == R.id.cmenu_preferences){
					
					Intent activity = new Intent(this.getApplicationContext(), SettingsActivity.class);
				    startActivity(activity);	
				}
				
				
				else if(item.getItemId() == R.id.cmenu_home){
					
					BaseApplicationSession.getInstance().launchHomeScreen(this);				
				}
				
				else if(item.getItemId() == R.id.cmenu_myusaa){
					
					Intent intent = new Intent(this.getApplicationContext(), MyUSAAActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("AutoLaunchScreen", getString(R.string.usaa_intent_state_key_custom_action));
					startActivity(intent);
				}
				else if(item.getItemId() == R.id.cmenu_help){					
				    
					Intent intent = new Intent(this.getApplicationContext(), HelpActivity.class);
					// Takes the text after the last dot of the class string, so "class
					// a.b.FooActivity" gives "FooActivity".
					String className = this.getClass().toString().substring(this.getClass().toString().lastIndexOf(".")+1);
					// -1 when the launching intent has no MyAccountsCAVType extra.
					int cavType = this.getIntent().getIntExtra("MyAccountsCAVType", -1);
					
					intent.putExtra("AccountType", cavType);
					intent.putExtra("UserAction", className);
					intent.putExtra("isFromContextualMenu", true);
					ClickTrail.getInstance(R.string.eva_omniturefile, R.string.eva_omniturelist).logClicktrail("BaseActivity", "Enterprise", "eva_userLaunchedHelpFromContextualMenu");
					
					startActivity(intent);
					return true;
				}else if(item.getItemId() == R.id.cmenu_feedback){
					// Pipe-joined as version|phone type|OS release|device id|is_tablet. Uri.encode
					// below is told to leave "|" unencoded, so the separators reach the URL as
					// they are.
					String applicationData = AppProperties.getAppVersion() + "|" + DepositUtils.getPhoneType() + "|" + Build.VERSION.RELEASE + "|" + DeviceProperties.getDeviceIdentifier() + "|" + this.getResources().getBoolean(R.bool.is_tablet);
					String opinionurl = ClientConfigurationManager.getInstance().
			    		getProperty("OpinionLab", "opinionLabUrl", "https://secure.opinionlab.com/ccc01/o.asp?id=YOUR_OPINIONLAB_ID&resize=false");
					
					Intent intent = new Intent(BaseApplicationSession.getInstance().getApplicationContext(), WebActivity.class);
					intent.putExtra(
			    			"RawUrl",
			    			opinionurl + "&custom_var=" + Uri.encode(applicationData, "|"));
					// NEW_TASK is added because the launch goes through the application context,
					// not this activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BaseApplicationSession.getInstance().startActivity(intent);
				}
				else if(abItem != null){
					if(abItem.getLaunchType() == 1){
					    
						try {
							
								// getActivity() is a name relative to com.callenix.mobile.android.app,
								// e.g. "bank.FooActivity". An unknown class is only logged and
								// nothing starts.
								myIntent = new Intent(this.getApplicationContext(), Class.forName("com.callenix.mobile.android.app." + abItem.getActivity()));	
								
								// The activity is told to finish before the new one is started;
								// the launch below still happens.
								if (abItem.isFinishingOnLaunch())
								{
									Logger.v("Finish() Called");
									finish();
								}
								startActivity(myIntent);
						    
						} catch (ClassNotFoundException e) {
							Logger.e(e);
						}
				
					 }
					else if(abItem.getLaunchType() == 0){
						Intent webintent  = new Intent(getApplicationContext(), WebPopupActivity.class);
						// Each entry whose URL is contained in the item's URL replaces the target
						// class, so the last match wins; with no match the popup activity is kept.
						for(int i=0; i<WebViewConstants.ActionBarWebLaunch.values().length; i++){
							
							 if(abItem.getUrl().contains(WebViewConstants.ActionBarWebLaunch.values()[i].getUrl())){
									
								webintent  = new Intent(getApplicationContext(), WebViewConstants.ActionBarWebLaunch.values()[i].getClassName());
							
							 }
								
						    
						}
						webintent.putExtra("Url", abItem.getUrl());
						startActivity(webintent);
					}
					else if(abItem.getLaunchType() == 6){
						Intent webintent  = new Intent(getApplicationContext(), WebPopupActivity.class);
						webintent.putExtra("Url", abItem.getUrl())
									.putExtra("HideActionBar", true);
						startActivity(webintent);
					}	
					
				}else if(item.getItemId()==android.R.id.home){
					Logger.v("Up Button is Pressed");
					// Null when the manifest declares no parent, and then the Back behavior is
					// used instead.
					Intent upIntent = NavUtils.getParentActivityIntent(this);
					if(upIntent != null){
						// Deep-dive launches rebuild the parent back stack. The TaskStackBuilder
						// path needs Jelly Bean or later, and older versions start the parent and
						// finish this one.
						if(getIntent().getBooleanExtra("isDeepDive", false)){
						
							if(this instanceof IUSAANavigationDelegate) {
								// A navigation delegate can add extras to the parent intent.
								upIntent.putExtras(((IUSAANavigationDelegate)this).getUpNavigationExtras(new Bundle()));
							}
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
							    TaskStackBuilder.create(this)
							            .addNextIntentWithParentStack(upIntent)
							            .startActivities(); 
							    return true;
							} else {
								startActivity(upIntent);
								finish();
								return true;
							}							
						} else {					
							// Without deep dive, CLEAR_TOP returns to an existing parent instance
							// in this task.
							upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							NavUtils.navigateUpTo(this, upIntent);
							return true;
						}
					}else{
						Logger.v("No Parent Activity, sending Back Press instead");
						onBackPressed();
					}
				}
				
				// Reached by every branch that did not return above, so the drop-down closes after
				// the action.
				animateDropDownClosed();
			}
		}
        return true;    	
	}

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ){
    
        boolean handled = false;
        
        
        // Back with the action bar open only closes it. handled stays false in this branch and in
        // the menu branch, so only other keys report super's result.
        if( keyCode == KeyEvent.KEYCODE_BACK && this.getActionBarCompat() != null && this.getActionBarCompat().isOpen()){
              //If DrawerLayout is OPEN, make it Closed
        	
        	animateDropDownClosed();
        	
        } else if(keyCode == KeyEvent.KEYCODE_MENU) {
        	// The MENU key toggles the drop-down and does nothing without a custom action bar.
        	if( actionBar != null && actionBar.isOpen() ) {
            	animateDropDownClosed();
        	}else if( actionBar != null && !actionBar.isOpen() ) {
        		animateDropDownOpen();
        	}
        } else {
            handled = super.onKeyDown( keyCode, event );
        }
        
        return handled;
    }
	
	public void logoff()
	{
		// Starts log-off first, then hides the progress bar if the layout has one.
		new LogOffThread().execute(); 			
		
		if(progressBar != null)
		{
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		Logger.i("calling LogOff");
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration c)
	{
		super.onConfigurationChanged(c);
	}
	
	/**
	 * Show a dialog to call the passed number.
	 * @param context
	 * @param number
	 */
	protected void callPhoneNumber(Context context, String number)
	{
		// The dialog text is the call_to string with the number appended directly.
		DialogHelper.showCallDialog(context, getString(R.string.call_to) + number);
	}
	
	protected void checkMemory(){
		
	    final ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

	    ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
	    activityManager.getMemoryInfo(outInfo);
	   Logger.v("******** Memory Details ***************");
	   Logger.v("Available Memory = " + outInfo.availMem);
	   Logger.v("Threshold = " + outInfo.threshold);
	   Logger.v("Low Memory =" + outInfo.lowMemory);
	   
	   Logger.v("NativeHeapSize=" + Debug.getNativeHeapSize());
	   Logger.v("NativeHeapAllocatedSize=" + Debug.getNativeHeapAllocatedSize());
       Logger.v("NativeHeapFreeSize=" + Debug.getNativeHeapFreeSize());
	   
	   // Collects garbage when the system reports low memory or free memory is within 10,000,000
	   // bytes of the threshold. For example, a threshold of 67,108,864 triggers it at 77,108,864
	   // or less.
	   if (outInfo.lowMemory || (outInfo.availMem <= (outInfo.threshold + 10000000))){
	       Logger.w("Manually kicking off garbage collector due to low memory");
	       System.gc();
	    }
	       
	}
	
	public UsaaActionBar getActionBarCompat(){
		return actionBar;
	}
	
	public void animateDropDownOpen(){
		if(actionBar !=null){
			actionBar.animateDropDownOpen();
		}
	}
	public void animateDropDownClosed(){
		if(actionBar!=null){
			actionBar.animateDropDownClosed();
		}
	}
	
	public Activity getActivity(){
		return this;
	}
	
	public View setContentViewWithActionBar(int layoutID, CharSequence title){
		
		// Created once and reused on later calls, so the field keeps a single action bar per
		// activity.
		if(actionBar == null){
			actionBar = new UsaaActionBar(this);
		}
		return actionBar.setContentViewWithActionBar(this, layoutID, title, null);
	
	}
	
	@Override
	public void startActivity(Intent intent) {
		Logger.v("Inside the StartActivity of BaseMapActivity " + intent.getClass().getName());
		// an intent without an action marks an activity started from inside the app
		if(intent != null && intent.getAction() == null)
		{
			startingActivity = true;
		}
		
		// Inside a tab host the parent makes the launch, so it runs from the tab activity rather
		// than this embedded one.
		if(this.getParent() != null && ((this.getParent() instanceof BaseTabActivity) || (this.getParent() instanceof MoveMoneyTabsActivity))){
			this.getParent().startActivity(intent);
		}else{
			super.startActivity(intent);
		}
		
	}
	
	/**
	 * Marks intents without an action as started from inside the app and lets a hosting
	 * tab activity launch the intent when there is one.
	 */
	@Override
	public void startActivityForResult(Intent intent, int RequestCode) {
		Logger.v("inside the startActivityForResult of BaseMapActivity " + intent.getClass().getName());
		
		if(intent != null && intent.getAction() == null)
		{
			startingActivity = true;
		}
		
		if(this.getParent() != null && ((this.getParent() instanceof BaseTabActivity) || (this.getParent() instanceof MoveMoneyTabsActivity))){
			this.getParent().startActivityForResult(intent, RequestCode);
		}else{
			super.startActivityForResult(intent, RequestCode);
		}
	}

}
