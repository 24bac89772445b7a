package com.callenix.mobile.android.app.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.motiongestures.Gesture;
import com.amazon.motiongestures.GestureEvent;
import com.amazon.motiongestures.GestureListener;
import com.amazon.motiongestures.GestureManager;
import com.google.gson.Gson;
import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositUtils;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.help.HelpActivity;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.core.actionbar.UsaaActionBar;
import com.callenix.mobile.android.app.core.actionbar.dataobject.ActionBarMenuItem;
import com.callenix.mobile.android.app.core.crash.CollectCrashFeedbackActivity;
import com.callenix.mobile.android.app.core.crash.CrashFragment;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.core.webview.utils.WebViewConstants;
import com.callenix.mobile.android.app.eft.movemoney.MoveMoneyTabsActivity;
import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.LogOffThread;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.protocol.util.XChannelMechanism;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.utils.BackButtonOverrideDelegate;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseActivity is the common base implementation of the app's activities.
 */
public class BaseActivity extends BaseActivityInfrastructure
{
	/** The Click trail. */
	protected ClickTrail clickTrail;
	
	/** The action bar. */
	protected UsaaActionBar actionBar;

	/** close this activity on logoff - used by child class. */
	protected boolean closeOnLogoff;

	/** close this task on logoff - used by child class. */
	protected boolean closeTaskOnLogoff;
	
	/** activity to return to on close task - used by child class. */
	protected Class<?> returnOnCloseActivity;
	
	/** logoff button. */
	protected ImageView logoffButton;
	
	/** progress bar. */
	protected ProgressBar progressBar;

	protected boolean shouldAutoClicktrail = true;
	
	/** deep dive fragment **/
	protected Fragment deepDiveAppFragment;
	protected android.support.v4.app.Fragment deepDiveFragment;
	
	/** flag used to ensure we only switch to the incoming fragment one time **/
	protected boolean hasAddedDeepFragment = false;
	
	/** flag to indicate this activity implements a drawer layout **/
	protected boolean hasDrawerLayout = false;
	
	/** boolean to indicate that the menu is open */
	protected boolean isMenuOpen = false;
	
	protected final View.OnClickListener fakeClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			return;
		}
	};
    
	/** app crashed activity result **/
	private static int ACTIVITY_RESULT_CRASH_FEEDBACK = 999;
	
	/** The menu. */
	private Menu menu;

	/** gesture manager and listeners registered in onCreate. */
	protected GestureManager mGestureManager;
	protected GestureListener mOpenMenuListener;
	protected GestureListener mCloseMenuListener;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.v("OnCreate() called from BaseActivity");
		
		super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// initialize generic properties
		clickTrail = ClickTrail.getInstance(R.string.outerClickTrailPrefix, R.string.innerClickTrailPrefix);
		closeOnLogoff = false;
		closeTaskOnLogoff = true;
		returnOnCloseActivity = MyUSAAActivity.class;
		if (!(this instanceof MyUSAAActivity)){
			if (getActionBar() != null){
				getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}

    	if(!hasDrawerLayout && DeviceProperties.hasAmazonGestureApis()){
    		//initialize the gesture manager
	    	mGestureManager = GestureManager.createInstance(this);
	        final Gesture mPeekGesture = Gesture.getGestureFromId( 0 ); 
	        mGestureManager.registerListener( mOpenMenuListener = new GestureListener() {

				@Override 
				public void onGestureEvent(GestureEvent e) 
				{       
				  openOptionsMenu();
				}
	        }, mPeekGesture, 1);
	        
	        mGestureManager.registerListener( mCloseMenuListener = new GestureListener() {

				@Override 
				public void onGestureEvent(GestureEvent e) 
				{    	        			     
				  closeOptionsMenu();
				}
	        }, mPeekGesture, 2);
    	}
	    //apply deep dive changes if needed
	    determineDeepDive();
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		if (mGestureManager != null) {
			mGestureManager.unregisterListener(mOpenMenuListener);
			mGestureManager.unregisterListener(mCloseMenuListener);
			mGestureManager = null;
		}
		super.onDestroy();
	}
	
	/**
    * {@inheritDoc}
    */
	@Override
	protected void onNewIntent(Intent intent)
	{
	    super.onNewIntent(intent);
	    
	    //put data into the intent to give us a flag to know that the activity was launched from a deepdive while already running.
	    intent.putExtra("isOnNewIntent", true);
	    
	    //set the intent
	    setIntent(intent);
	    
	    //apply deep dive changes if needed
	    determineDeepDive();
	}
    
    /**
     * determineDeepDive()
     * 
     * This will determine if the intent being passed is launching the activity as a deepdive or normal.
     * If it is a deepdive, it will create the fragment object needed and keep it for later use.
     * The hasAddedDeepFragment flag will control showing the fragment in the main container once
     * onResumeFragments() is called.
     */
    private void determineDeepDive()
    {    	
    	if(getIntent().getBooleanExtra("isDeepDive", false)){

    		Logger.d("Starting Activity using Deep Dive");
    		
    		//get the fragment we need to launch
			String fragmentToLoad = getIntent().getStringExtra("tgtfragment");
			if (!TextUtils.isEmpty(fragmentToLoad))
			{
				try
				{
					// Get the class package names
					Class<?> fragment = Class.forName(ApplicationSession.getInstance().getAppPackage() + "." + fragmentToLoad);
					//get a fragment (either app or supportv4 object) for the main container window
					Object frag = fragment.newInstance();
					
					if(frag instanceof android.support.v4.app.Fragment){
						android.support.v4.app.Fragment appCompatFragment = (android.support.v4.app.Fragment) frag;
						
						// Populate the receiver's arguments
						appCompatFragment.setArguments(getIntent().getExtras());
					}else if(frag instanceof Fragment){
						Fragment platformFragment = (Fragment) frag;
						
						// Populate the receiver's arguments
						platformFragment.setArguments(getIntent().getExtras());
					}
					
					//initialize the flag to false so we can make sure the deep dive frag is properly put in the backstack
					hasAddedDeepFragment = false;
					
					//setup the fragment in the container
					setupFragment(frag);
				}
				catch (ClassNotFoundException ex)
				{
					Logger.eml("DeepDive::ClassNotFound exception when parsing fragment class - " + fragmentToLoad, ex);
				}
				catch (InstantiationException ex)
				{
					Logger.eml("DeepDive::Could not instantiate fragment - " + fragmentToLoad, ex);
				}
				catch (IllegalAccessException ex)
				{
					Logger.eml("DeepDive::IllegalAccessException for fragment - " + fragmentToLoad, ex);
				}
			}		
		} else {
			Logger.d("Starting Activity NOT using Deep Dive");
		}
		
    }
	
	/**
	 * {@inheritDoc}
	 * */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	    super.onSaveInstanceState(outState);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(shouldAutoClicktrail) {
			clickTrail.logClickTrailForActivity(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		Logger.v("Menu onResume() called..");
		// update menu bar based on logon
		updateLogOffMenuOption();

		// update options menu based on logon
		Logger.v("isLoggedOn: " + AuthenticationManager.getInstance().shouldShowLoggedOnUI());
		if (AuthenticationManager.getInstance().shouldShowLoggedOnUI())
		{
			if (actionBar != null)
			{
				actionBar.getActionBarCompatMenu().updateMenuItemTitle(this.getString(R.string.menu_logoff), this.getString(R.string.menu_logoff));
				actionBar.updateDropDownView();
			}
		}
		else
		{
			if (actionBar != null)
			{
				actionBar.getActionBarCompatMenu().removeItem(this.getString(R.string.menu_logoff));
			}
		}
		
		showSettingsLink(BaseApplicationSession.getInstance().shouldStayLoggedOn());
		

		if (SharedPrefsHelper.retrieveBooleanSharedPref("USAAAppDidCrashInLastSession"))
		{
			Logger.e("BaseActivity - SharedPref Says App was previously Crashed");
			ApplicationSession.getInstance().hasCrashThatNeedsReporting = true;
			if(!SharedPrefsHelper.retrieveBooleanSharedPref("AppWasKilled")){
				SharedPrefsHelper.writeBooleanSharedPref("AppWasKilled", true);
				System.exit(0);
			}
			handleAppCrashed();
		}
		else
		{
			// Report a crash that is still pending from an earlier session
			if (ApplicationSession.getInstance().hasCrashThatNeedsReporting)
			{
				Logger.v("Sending Left Over Crash Reports");
				sendCrashEMLLog();
				launchHomeScreen();
				silentLogoff();
			}
		}
		
		super.onResume();
	}
	
	/**
	 * Method to Attach a Listener to "Stay Logged On" Link.
	 *
	 * @param multiTaskEnabled the multi task enabled
	 */
	protected void showSettingsLink(boolean multiTaskEnabled)
	{
		final TextView stayLoggedOnLink = (TextView) findViewById(R.id.stay_loggedon_link);
		if (stayLoggedOnLink != null)
		{
			stayLoggedOnLink.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
				}
			});
			stayLoggedOnLink.setVisibility(View.GONE);
			if (!multiTaskEnabled)
			{
				stayLoggedOnLink.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_root, menu);
		Logger.v("Menu onCreateOptionsMenu called...");
		this.menu = menu;
		if (ClientConfigurationManager.getInstance().getBooleanProperty("OpinionLab", "showLeaveFeedbackInCtxMenu", true)){
			inflater.inflate(R.menu.leave_feeback_button, menu);
		}
		this.updateLogOffMenuOption();
		
		if (ApplicationSession.getInstance().isProdQA())
		{
			menu.add(0, 1, 75, "Report a problem");
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Called when a menu item is selected.
	 *
	 * @param menuItem The menu item that was selected
	 * 
	 * @return boolean Return false to allow normal menu processing to proceed, 
	 *         true to consume it here. 
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		boolean result;
		Logger.v("Intent: {}", menuItem.getIntent());
		Logger.v("group id: " + menuItem.getGroupId());
		Logger.v("dropdown group id = 0");

		// Handle item selection
		if (menuItem.getItemId() == R.id.dropDownAcctSelect && this.getActionBarCompat() != null)
		{
			if (this.getActionBarCompat().getDropDownMenuLayout().getVisibility() != View.VISIBLE)
			{
				animateDropDownOpen();
			}
			else
			{
				animateDropDownClosed();
			}
			result = true;
		}
		else
		{
			if (this.getActionBarCompat() != null || getActionBar() != null)
			{
				if (menuItem.getIntent() != null)
				{
					startActivity(menuItem.getIntent());
					return true;				
				}
				else if (menuItem.getItemId() == R.id.menu_logoff)
				{
					if (AuthenticationManager.getInstance().shouldShowLoggedOnUI())
					{
						logoff();
						menuItem.setTitle("Log On");
						menuItem.setVisible(false);
					}
					return true;
				}
				else if (menuItem.getItemId() == R.id.menu_contactus)
				{
					new XChannelMechanism().showXChannelDialog(getActivity(), R.string.dialog_contact_us_eva_title, R.string.dialog_contact_us_eva_message);
					return true;
				}
				else if (menuItem.getItemId() == R.id.menu_settings)
				{
					Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
					startActivity(i);
					return true;
				}
				else if (menuItem.getItemId() == R.id.menu_home)
				{
					launchHomeScreen();
					return true;
				}
				else if (menuItem.getItemId() == R.id.menu_help)
				{
					Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
					//passes screen info for eva help and also passes flag isFromContextualMenu
					String userAction = getClass().toString().substring(getClass().toString().lastIndexOf(".") + 1);
					int accountType = getIntent().getIntExtra("MyAccountsCAVType", -1);
					intent.putExtra("AccountType", accountType);
					intent.putExtra("UserAction", userAction);
					intent.putExtra("isFromContextualMenu", true);
					//ClickTrail for launching help from the contextual menu
					ClickTrail.getInstance(R.string.outerClickTrailPrefix,R.string.innerClickTrailPrefix).logClicktrail("BaseActivity", "Enterprise", "eva_userLaunchedHelpFromContextualMenu");

					startActivity(intent);
					return true;
				}
				else if (menuItem.getItemId() == R.id.menu_mainmenu)
				{
					Intent i = new Intent(getApplicationContext(), MyUSAAActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("AutoLaunchScreen", getString(R.string.preferences_auto_launch_usaa_home));
					startActivity(i);
					return true;
				}
				else if ("Report a problem".equals(menuItem.getTitle()))
				{
					Intent reportAProblemIntent = new Intent(getApplicationContext(), WebActivity.class);
					reportAProblemIntent.putExtra("Url", "/inet/ent_utils/CpReportDefect?action=INIT");
					startActivity(reportAProblemIntent);
				}
				// leave feedback
				else if (menuItem.getItemId() == R.id.menu_leave_feedback)
				{
					String versionName = AppProperties.getAppVersion();
					String myCloudAppVersion = versionName + "|" + DepositUtils.getPhoneType() + "|" + Build.VERSION.RELEASE + "|"
							+ DeviceProperties.getDeviceIdentifier() + "|" + getResources().getBoolean(R.bool.inTablet);
					
					Intent i = new Intent(BaseApplicationSession.getInstance().getApplicationContext(), WebActivity.class);
					String opinionLabURL = ClientConfigurationManager.getInstance().getProperty(
							"OpinionLab", "opinionLabUrl",
							"https://secure.opinionlab.com/ccc01/o.asp?id=YOUR_OPINIONLAB_ID&resize=false");
					i.putExtra("RawUrl", opinionLabURL + "&custom_var=" + Uri.encode(myCloudAppVersion, "|"));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BaseApplicationSession.getInstance().startActivity(i);
				}
				else if (menuItem.getItemId() == android.R.id.home && !(this instanceof MyUSAAActivity))
				{
					Logger.v("Up Button is Pressed");
					Intent upIntent = NavUtils.getParentActivityIntent(this);
					if (upIntent == null)
					{
						Logger.v("No Parent Activity, sending Back Press instead");
						onBackPressed();
					}
					else if(getIntent().getBooleanExtra("isDeepDive", false)){
    					if (this instanceof IUSAANavigationDelegate){
    						upIntent.putExtras(((IUSAANavigationDelegate)this).getUpNavigationExtras(new Bundle()));
    					}

    					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
							TaskStackBuilder.create(this)
							        .addNextIntentWithParentStack(upIntent)
							        .startActivities();
						}else {
							startActivity(upIntent);
							finish();
						}
						
						return true;
    				}else {
						upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						NavUtils.navigateUpTo(this, upIntent);
						return true;
					}
				}
				
				if (menuItem instanceof ActionBarMenuItem)
				{
					// customize behavior based on launch type here  
					ActionBarMenuItem item = (ActionBarMenuItem) menuItem;
					if (item.getLaunchType() == 1)
					{
						try
						{
							Intent intent = new Intent(getApplicationContext(),
								Class.forName(ApplicationSession.getInstance().getAppPackage() + "." + item.getActivity()));
							
							if(item.isFinishingOnLaunch()) {
								Logger.v("Finish() Called");
								finish();
							}
							
							startActivity(intent);
						}
						catch (ClassNotFoundException exception)
						{
							Logger.e(exception);
						}
					}
					else if (item.getLaunchType() == 0)
					{
						Intent intent = new Intent(getApplicationContext(), WebPopupActivity.class);

						// Use the enum constants to determine destination activity 
						for(int i = 0 ; i < WebViewConstants.ActionBarWebLaunch.values().length ; i++)
						{
							if(item.getUrl() != null && item.getUrl().contains(WebViewConstants.ActionBarWebLaunch.values()[i].getUrl()))
							{
								intent = new Intent(getApplicationContext(), WebViewConstants.ActionBarWebLaunch.values()[i].getClassName());
							}
						}						
						
						intent.putExtra("Url", item.getUrl());
						startActivity(intent);
					}
					else if (item.getLaunchType() == 6)
					{
						Intent intent = new Intent(getApplicationContext(), WebPopupActivity.class);
						intent.putExtra("Url", item.getUrl()).putExtra("HideActionBar", true);
						startActivity(intent);
					}
				}

				if (this.getActionBarCompat() != null)
				{
					animateDropDownClosed();
					return true;
				}
			}
			result = super.onOptionsItemSelected(menuItem);
		}
		
		return result;
	}

	/**
	 * Call to Launch into the Home Screen Activity.
	 */
	protected void launchHomeScreen() 
	{ 		

		Intent intent = new Intent();

		intent.setClass(BaseApplicationSession.getInstance(), MyUSAAActivity.class);

		intent.putExtra("StartOverRequested", true);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		startActivity(intent);
	}
	
	public void logoff()
	{
		// Call the server side logoff
		
		LogOffThread logoffthread = new LogOffThread();
		logoffthread.execute();
		
		if (progressBar != null)
		{
			progressBar.setVisibility(View.INVISIBLE);
		}
	
		Logger.i("calling LogOff");
	
	}
	
	public void silentLogoff()
	{
		AuthenticationManager.getInstance().clearLogonSessionData();

	}
	

	/**
	 * Launch activity.
	 * 
	 * @param context
	 *            the context
	 * @param className
	 *            the activity class
	 */
	public void launchActivity(Context context, Class<?> className)
	{
		Intent intent = new Intent(context, className);
		startActivity(intent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if(this.getParent()!=null){
            this.getParent().onKeyDown(keyCode, event);
        }
        else{
            // check for current fragment on back button press
            if(keyCode == KeyEvent.KEYCODE_BACK) {
            	android.support.v4.app.Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            	Logger.i( "BASEACTIVITY KEYCODE_BACK PRESSED! - currentFragment = " + currentFragment);
                if(currentFragment != null && currentFragment instanceof BackButtonOverrideDelegate) {
                    //return if the fragment consumed the press.  otherwise, let the base Activity handle it.
                    if(((BackButtonOverrideDelegate) currentFragment).onBackPressed()) {
                        return true;
                    }
                }
            }
            if(keyCode == KeyEvent.KEYCODE_BACK && this.getActionBarCompat() != null && this.getActionBarCompat().isOpen()){
    			animateDropDownClosed();
                result = false;
            }
            else if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (actionBar != null && actionBar.isActionMenuVisible()) {
                    if (actionBar.isOpen()) {
                        animateDropDownClosed();
                    } else {
                        animateDropDownOpen();
                    }
                }
                result = false;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        }
        return (result);
    }

	/**
	 * ActionDropDown Duplication Animation open.
	 */
	public void animateDropDownOpen()
	{
		if (actionBar != null){
			actionBar.animateDropDownOpen();
		}
	}

	/**
	 * ActionDropDown Duplication Animation close.
	 */
	public void animateDropDownClosed()
	{
		if (actionBar != null){
			actionBar.animateDropDownClosed();
		}
	}

	/**
	 * Forwards the result of an activity onto another activity. This allows access to the protected method onActivityResult on this object.
	 * 
	 * @param requestCode
	 *            the request code
	 * @param resultCode
	 *            the result code
	 * @param data
	 *            the data
	 */
	public void forwardResult(int requestCode, int resultCode, Intent data)
	{
		this.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Attempts to get the actual actionBar from the main or parent activity. 
	 * If this activity has none and its parent is a BaseActivity, the parent's is returned instead. 
	 *  
	 * @return The {@link UsaaActionBar} referenced by this activity. 
	 * */
	public UsaaActionBar getActionBarCompat() { 
		
		final BaseActivity activity = (actionBar == null && this.getParent() instanceof BaseActivity)?((BaseActivity)this.getParent()):(null);
		return (activity == null)? (this.actionBar):(activity.getActionBarCompat());
	}

	/**
	 * Sets the content view with an action bar, the given title and action bar menu.
	 * 
	 */
	public View setContentViewWithActionBar(int layoutID, CharSequence title, int actionBarResourceID, boolean canGoBack)
	{
		if(actionBar == null){
			actionBar = new UsaaActionBar(this);
		}
		return actionBar.setContentViewWithActionBar(this, layoutID, title, actionBarResourceID, canGoBack);
	}
	
	/**
	 * Sets the content view with an action bar and the given title.
	 * 
	 */
	public View setContentViewWithActionBar(int layoutID, CharSequence title)
	{
		if(actionBar == null){
			actionBar = new UsaaActionBar(this);
		}
		return actionBar.setContentViewWithActionBar(this, layoutID, title, null);
	}

	/**
	 * Sets the content view with an action bar and the title from the given string resource.
	 * 
	 */
	public View setContentViewWithActionBar(int layoutID, int stringResourceID)
	{
		if(actionBar == null){
			actionBar = new UsaaActionBar(this);
		}
		return actionBar.setContentViewWithActionBar(this, layoutID, getString(stringResourceID), null);
	}
	
	/**
	 * Sets the content view with an action bar, the given title and subtext.
	 * 
	 */
	public View setContentViewWithActionBar(int layoutID, CharSequence title, CharSequence subtext)
	{
		if(actionBar == null){
			actionBar = new UsaaActionBar(this);
		}
		return actionBar.setContentViewWithActionBar(this, layoutID, title, subtext);
	}

	/**
	 * Sets the content view with an action bar.
	 * 
	 * @param layoutID
	 */
	public View setContentViewWithActionBar(int layoutID)
	{
		if(actionBar == null){
			actionBar = new UsaaActionBar(this);
		}
		return actionBar.setContentViewWithActionBar(this, layoutID); 
	}

	/**
	 * Sets the content view with an action bar, the given title and the default menu.
	 * 
	 */
	public View setContentViewWithActionBar(int layoutID, CharSequence title, boolean canGoBack)
	{
		return setContentViewWithActionBar(layoutID, title, R.menu.action_bar_default, canGoBack);
	}
	
	public void showDisplayMessagesInDialog(DisplayMessage[] displayMessages)
	{
		showDisplayMessagesInDialog(displayMessages, false);
	}
	
	/**
	 * Show any Display Messages attached to the server response in an alert dialog.
	 * @param displayMessages
	 */
	public void showDisplayMessagesInDialog(DisplayMessage[] displayMessages, boolean closeOnDismiss)
	{	
		 
		if (!isFinishing())
		{
			if(this.getParent() != null)
			{
        // Walk up the Parent activity links until we hit the parent activity
        if (this.getParent() instanceof BaseActivity)
        {
            ((BaseActivity) this.getParent()).showDisplayMessagesInDialog(displayMessages, closeOnDismiss);
        }				
			}
			else if (displayMessages != null && displayMessages.length > 0)
			{
				DialogInterface.OnClickListener closeActivityListener = new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();						
					}
					
				};
				// iterate in the DisplayMessages in reverse order
				for (int index = displayMessages.length - 1; index >= 0; index--)
				{
					// Hookup the listener to the last dialogue to close.
					if (index == displayMessages.length - 1)
					{
						DialogHelper.showAlertDialog(this, null, displayMessages[index].getMsgText(), -1, closeOnDismiss?closeActivityListener:null);
					}
					else
					{
						DialogHelper.showAlertDialog(this, null, displayMessages[index].getMsgText(), -1);
					}
				}
			}
		}
	}
	
	public void disableAutoClicktrail(){
		shouldAutoClicktrail = false;
	}

	/**
	 * Shows a dialog telling the user that the device has no Google APIs.
	 */
	public void showMissingGoogleApisDialog()
	{
		//retrieve the message text 
		String message = ClientConfigurationManager.getInstance().getProperty("enterprise/nativeApp", "deviceNoGoogleApis", getResources().getString(R.string.errorNoGoogleApis));
		
		DeviceFeaturesDialogFragment dialog = DeviceFeaturesDialogFragment.newInstance(message, shouldPopBackStack());
		dialog.show(getSupportFragmentManager(), null);

	}
	
	private boolean shouldPopBackStack() {
		return getSupportFragmentManager() == null || getSupportFragmentManager().getBackStackEntryCount() <= 0;
	}

	/**
	 * Shows a dialog telling the user that the device has no location feature.
	 */
	public void showMissingLocationFeatureDialog()
	{
		String message = ClientConfigurationManager.getInstance().getProperty("enterprise/nativeApp", "deviceNoGps", getResources().getString(R.string.errorNoGps));				

		DeviceFeaturesDialogFragment dialog = DeviceFeaturesDialogFragment.newInstance(message, shouldPopBackStack());
		dialog.show(getSupportFragmentManager(), null);
	}
	/**
	 * Shows a dialog telling the user that the device has no rear facing camera with autofocus.
	 */
	public void showMissingRearFacingCameraWithAutofocusLenseDialog()
	{
		String message = ClientConfigurationManager.getInstance().getProperty("enterprise/nativeApp", "deviceNoRearAutoFocusCamera", getResources().getString(R.string.errorNoRearAutoFocusCamera));		

		DeviceFeaturesDialogFragment dialog = DeviceFeaturesDialogFragment.newInstance(message);
		dialog.show(getSupportFragmentManager(), null);
	}
	
	@Override
	public void startActivity(Intent intent) {
		Logger.v("Inside the StartActivity of BaseActivity " + intent.getClass().getName());
		if (this.getParent() != null && (this.getParent() instanceof BaseTabActivity || this.getParent() instanceof MoveMoneyTabsActivity)) {
			this.getParent().startActivity(intent);
		} else {
			super.startActivity(intent);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int RequestCode) {
		Logger.v("inside the startActivityForResult of BaseActivity " + intent.getClass().getName());
		if (this.getParent() != null && (this.getParent() instanceof BaseTabActivity || this.getParent() instanceof MoveMoneyTabsActivity)) {
			this.getParent().startActivityForResult(intent, RequestCode);
		} else {
			super.startActivityForResult(intent, RequestCode);
		}

	}
	
	public void updateLogOffMenuOption()
	{
		Logger.v("Menu updateLogOffMenuOption() called...");
		if (menu != null){
			// overflow menu
			// update options menu based on logon
			if (AuthenticationManager.getInstance().shouldShowLoggedOnUI())
			{
				menu.findItem(R.id.menu_logoff).setVisible(true);
				Logger.v("Menu Showing Log Off in DropDown");
			}
			else
			{
				menu.findItem(R.id.menu_logoff).setVisible(false);
				Logger.v("Menu Hiding Log Off in DropDown");
			}
		}
	}
	
	/**
    * {@inheritDoc}
    */
	@Override
    protected void onResumeFragments() {
    	super.onResumeFragments();
    	
    	//if one of the deep dive fragments exists, then we might need to set it up for use
    	if((deepDiveFragment != null || deepDiveAppFragment != null) && !hasAddedDeepFragment){
    		
    		//if there is no fragment container in this activity then there is no reason to add the fragment
    		if(findViewById(R.id.main_fragment_container) != null){
    			//set the flag that we have added the deep dive. This should prevent us from blindlly adding the fragment to the wrong backstack
    		    hasAddedDeepFragment = true;
			    
			    //find the currently associated fragment in the container window and store it for later use
			    android.support.v4.app.Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
				
				if(currentFragment == null){
					Logger.i( "value of currentFragment is NULL");
				}else{
					Logger.i( "value of currentFragment = " + currentFragment.getClass().getName());
				}
				
				//add the fragment class to the backstack. This will be popped immediately if it exists or is added if doesnt exist
				
				String deepAppFragClassString = ""; 
					
				//figure out if we have an app fragment or a support object and get the name from the correct object
				if(deepDiveAppFragment != null){
					deepAppFragClassString = deepDiveAppFragment.getClass().getName();	
				}else{
					deepAppFragClassString = deepDiveFragment.getClass().getName();
				}
				Logger.i( "value of deepdive framgnent= " + deepAppFragClassString);
				
				if(!getSupportFragmentManager().popBackStackImmediate(deepAppFragClassString,0)){
				
					//...now check if there was already a fragment and the fragments are not the same.
					if(currentFragment == null || !deepAppFragClassString.equals(currentFragment.getClass().getName())){
						//...now switch the fragments inside the container

						//check for the fragment object and perform the correct fragment switching operations
						if(deepDiveAppFragment != null){
						
							FragmentTransaction frTran = getFragmentManager().beginTransaction(); 
							frTran = frTran.replace(R.id.main_fragment_container, deepDiveAppFragment);
							
							//add the current fragment to the backstack after replacing it so the new deepdive is the only one in it as well
							//this only matters for subsequent deepdive launches
							if(currentFragment != null){//check to make sure its not null before doing this
								frTran = frTran.addToBackStack(deepAppFragClassString);
							}

							//finallly commit the fragment switch transactions
							frTran.commit();
						}else{
							android.support.v4.app.FragmentTransaction frTran = getSupportFragmentManager().beginTransaction();
							frTran = frTran.replace(R.id.main_fragment_container, deepDiveFragment);

							//add the current fragment to the backstack after replacing it so the new deepdive is the only one in it as well
							//this only matters for subsequent deepdive launches
							if(currentFragment != null){//check to make sure its not null before doing this
								frTran = frTran.addToBackStack(deepAppFragClassString);
							}

							//finallly commit the fragment switch transactions
							frTran.commit();
						}
					}
				}
    		}
    	}
	}
    
    
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@SuppressWarnings("deprecation")
	private void handleAppCrashed()
	{
		Logger.e("Recovering from App Crash Scenario");
		SharedPrefsHelper.writeBooleanSharedPref("USAAAppDidCrashInLastSession", false);
		if (findViewById(R.id.main_fragment_container) != null)
		{
			getSupportFragmentManager()
			.beginTransaction().replace(R.id.main_fragment_container, new CrashFragment()).addToBackStack(null).commit();
		}
		
		Long crashTimeInMillis = 0l;
		try
		{
			crashTimeInMillis = Long.parseLong(SharedPrefsHelper.retrieveStringSharedPref("USAAAppCrashTimeInMillis"));
		}
		catch (NumberFormatException e)
		{
			Logger.eml("CrashLogging::could not parse crash time from shared pref. ",e);
		}
		// Offer the choice dialog only when the crash happened within the last 10 seconds
		if (System.currentTimeMillis() < (crashTimeInMillis+10000))
		{
			DialogHelper.showGenericChoiceDialog(this, "USAA Mobile App", "Unfortunately the USAA Mobile App has crashed. Here's what you can do:",
					0, "Relaunch App", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							sendCrashEMLLog();
							launchHomeScreen();
	  						silentLogoff();
						}
					}, "Provide Feedback", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Intent launchCrashFeedback = new Intent(getApplicationContext(), CollectCrashFeedbackActivity.class);
							startActivityForResult(launchCrashFeedback, ACTIVITY_RESULT_CRASH_FEEDBACK);
						}
					}, false);
		}
		else
		{
			sendCrashEMLLog();
			launchHomeScreen();
			silentLogoff();
		}
		
		

	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == ACTIVITY_RESULT_CRASH_FEEDBACK)
		{
			String crashFeedback = "";
			String crashFrequencyFeedback = "";
			if(resultCode ==	RESULT_OK)
			{
				if(data.hasExtra("CrashFeedback"))
				{
					crashFeedback = data.getStringExtra("CrashFeedback");
				}
				
				if(data.hasExtra("CrashFrequencyFeedback"))
				{
					crashFrequencyFeedback = data.getStringExtra("CrashFrequencyFeedback");
				}
			}
			
			sendCrashEMLLog(crashFeedback,crashFrequencyFeedback);
			launchHomeScreen();
			silentLogoff();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Method to build crash log and send it through EML
	 * @param crashFeedback 
	 * @param crashFrequency 
	 */
	private void sendCrashEMLLog(String crashFeedback, String crashFrequency)
	{
		Logger.e("Sending CrashEML");
		Map<String, String> crashParameters = new HashMap<String, String>();

		//Add Crash Frequency and User Feedback if supplied
		if(!TextUtils.isEmpty(crashFrequency))
		{
			crashParameters.put("UserFeedbackCrashFrequency", crashFrequency);			
		}
		
		if(!TextUtils.isEmpty(crashFeedback))
		{
			List<String> feedbackLines = new ArrayList<String>();
			
			//split the feedback into multiple lines if necessary to send in parameters
			for(int i = 0 ; i < crashFeedback.length() ; i += 75)
			{
				feedbackLines.add(crashFeedback.substring(i, Math.min(i + 75,
						crashFeedback.length())));
			}
			
			//Add the feedback lines to the eml data
			for(int i = 0 ; i < feedbackLines.size() ; i++)
			{
				crashParameters.put("UserFeedbackLine"+(i+1),feedbackLines.get(i));
			}
		}
		
		// Add the UUID for the Device
		crashParameters.put("UUID", DeviceProperties.getDeviceIdentifier());


		crashParameters.put("SimplifiedException", SharedPrefsHelper.retrieveStringSharedPref("SimplifiedException"));
		Logger.v("ParentPackageSimplifiedException="+SharedPrefsHelper.retrieveStringSharedPref("SimplifiedException"));

		if(!TextUtils.isEmpty(SharedPrefsHelper.retrieveStringSharedPref("SimplifiedException")) 
				&& SharedPrefsHelper.retrieveStringSharedPref("SimplifiedException").contains("com.callenix.mobile.android.app"))
		{
			try 
			{
				String packageFromStackTrace = SharedPrefsHelper.retrieveStringSharedPref("SimplifiedException").substring(28);
				String parentPackage = packageFromStackTrace.substring(0,packageFromStackTrace.indexOf("."));
				packageFromStackTrace = packageFromStackTrace.substring(packageFromStackTrace.indexOf(".")+1);
				String subPackage = packageFromStackTrace.substring(0,packageFromStackTrace.indexOf("."));

				crashParameters.put("ParentPackage", parentPackage);
				crashParameters.put("SubPackage", subPackage);
			} 
			catch (Exception ex) 
			{
				Logger.eml("CrashLogging:SimplifiedException",ex);
			}
		}
		else if(!TextUtils.isEmpty(SharedPrefsHelper.retrieveStringSharedPref("SimplifiedException")) 
				&& SharedPrefsHelper.retrieveStringSharedPref("SimplifiedException").contains("com.callenix.mobile.android.inf"))
		{
			try 
			{
				String packageFromStackTrace = SharedPrefsHelper.retrieveStringSharedPref("SimplifiedException").substring(28);
				String subPackage = packageFromStackTrace.substring(0,packageFromStackTrace.indexOf("."));

				crashParameters.put("ParentPackage", "Infrastructure");
				crashParameters.put("SubPackage", subPackage);
			} 
			catch (Exception ex) 
			{
				Logger.eml("CrashLogging::Could not obtain package location.", ex);
			}
		}
		
		else if(!TextUtils.isEmpty(SharedPrefsHelper.retrieveStringSharedPref("SimplifiedException")) 
				&& SharedPrefsHelper.retrieveStringSharedPref("SimplifiedException").contains("com.callenix.mobile.android.widget"))
		{
			try 
			{
				String packageFromStackTrace = SharedPrefsHelper.retrieveStringSharedPref("SimplifiedException").substring(31);
				String subPackage = packageFromStackTrace.substring(0,packageFromStackTrace.indexOf("."));

				crashParameters.put("ParentPackage", "Widget");
				crashParameters.put("SubPackage", subPackage);
			} 
			catch (Exception ex) 
			{
				Logger.eml("CrashLogging::Could not obtain package location", ex);
			}
		}
		else
		{
			crashParameters.put("ParentPackage", "Android OS");
			crashParameters.put("SubPackage", "Unknown");
		}

		// Add whether the user was Logged On
		crashParameters.put("wasLoggedOn", SharedPrefsHelper.retrieveStringSharedPref("WasLoggedOn"));
		//Device Build type
		crashParameters.put("DeviceBuildType", Build.CPU_ABI);
		//Add whether a Session Cookie was present
		crashParameters.put("NativeSessionCookie", TextUtils.isEmpty(SharedPrefsHelper.retrieveStringSharedPref("SessionCookie")) ? "No" : "Yes");
		
		if(AuthenticationManager.getInstance().isQuickLogonEnabled())
		{
			crashParameters.put("isQuickLogonEnabled", "Yes");
		}
		else
		{
			crashParameters.put("isQuickLogonEnabled", "No");
		}

		crashParameters.put("DeviceOrientation",SharedPrefsHelper.retrieveStringSharedPref("DeviceOrientation"));

		String isAndroidTablet = "No";
		if(getResources().getBoolean(R.bool.inTablet))
		{
			isAndroidTablet = "Yes";
		}
		crashParameters.put("isAndroidTablet",isAndroidTablet);

		// Add the type of Exception (Non-native Exception, API, etc...)
		crashParameters.put("ExceptionType", SharedPrefsHelper.retrieveStringSharedPref("ExceptionType"));


		// add Device Carrier
		crashParameters.put("DeviceCarrier", DeviceProperties.getDeviceCarrier());
		crashParameters.put("DeviceManufacturer", Build.MANUFACTURER);
		if(DeviceProperties.hasGoogleApis())
		{
			crashParameters.put("hasGooglePlayApis", "Yes");
		}
		else
		{
			crashParameters.put("hasGooglePlayApis", "No");
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null)
		{
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if (activeNetwork != null)
			{
				crashParameters.put("ConnectionType", activeNetwork.getTypeName());
				if(DeviceProperties.isConnectionFast(activeNetwork.getType(), activeNetwork.getSubtype()))
					crashParameters.put("isConnectionFast", "Yes");
				else
					crashParameters.put("isConnectionFast", "No");

				if ("MOBILE".equalsIgnoreCase(activeNetwork.getTypeName()))
				{
					crashParameters.put("ConnectionSubType", DeviceProperties.getConnectionSubTypeName(activeNetwork.getSubtype()));
				}
				if(activeNetwork.isRoaming())
				{
					crashParameters.put("isRoaming", "Yes");
				}
				else
				{
					crashParameters.put("isRoaming", "No");
				}

			}
		}

		//last build type utilized
		if(ApplicationSession.getInstance().isMarketBuild())
		{
			crashParameters.put("AppBuildType", "MarketBuild");
		}
		else
		{
			crashParameters.put("AppBuildType", "DeveloperBuild");
		}
		//Application Version
		crashParameters.put("AppVersion", SharedPrefsHelper.retrieveStringSharedPref("ApplicationVersion"));

		Gson gson = new Gson();
		String crashParamString = "";
		try{
			crashParamString = gson.toJson(crashParameters);
		}catch(StackOverflowError soe){
			
		}
		
		// Pulling simple message to display instead of using Object.toString
		String message1 = SharedPrefsHelper.retrieveStringSharedPref("CrashMessage");
		String stackTrace = message1 + " " + SharedPrefsHelper.retrieveStringSharedPref("StackTrace");
		// Perform the logging of the crash
		EML.logEmlCrash("800000", "error", "warning", "Android App Crashed", stackTrace, crashParamString);

		ApplicationSession.getInstance().hasCrashThatNeedsReporting = false;

		SharedPrefsHelper.writeStringSharedPref("SimplifiedException", "");
		SharedPrefsHelper.writeStringSharedPref("DeviceOrientation", "");
		SharedPrefsHelper.writeStringSharedPref("ExceptionType", "");
		SharedPrefsHelper.writeStringSharedPref("StackTrace", "");
		SharedPrefsHelper.writeStringSharedPref("WasLoggedOn", "");
		SharedPrefsHelper.writeStringSharedPref("SessionCookie", "");
		SharedPrefsHelper.writeStringSharedPref("ApplicationVersion", "");

	}
	
	/**
	 * Method to overload the {@link BaseActivity#sendCrashEMLLog} method with
	 * default empty strings for the freeform feedback and crash frequency feedbacks
	 */
	private void sendCrashEMLLog()
	{
		sendCrashEMLLog("","");
	}
	
	
	public void logDeviceInfoToEML(){
		Logger.v("logDeviceInfoToEML() called...");
		
		AccessibilityManager accesibilityManager =(AccessibilityManager) getActivity().getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		StackTraceElement[] errors = null;
		Map<String, String> parameters = new HashMap<String, String>();
		
		String isAndroidTablet = "No";
		if(getResources().getBoolean(R.bool.inTablet))
		{
			isAndroidTablet = "Yes";
		}
		
		String isAccessibilityEnabled = "No";
		if(accesibilityManager.isEnabled()){
			isAccessibilityEnabled = "Yes";
		}
		Logger.v("isAccessibilityEnabled="+accesibilityManager.isEnabled());
		parameters.put("isAccessibilityEnabled", isAccessibilityEnabled);
		
		String autoLaunchScreenState = SharedPrefsHelper.retrieveStringSharedPref("AutoLaunchScreen"); 
		if(TextUtils.isEmpty(autoLaunchScreenState))
		{
			autoLaunchScreenState = getResources().getString(R.string.preferences_auto_launch_my_accounts);
		}
		Logger.v("AutoLaunchScreen="+autoLaunchScreenState.replace(" ", "_"));
		parameters.put("AutoLaunchScreen", autoLaunchScreenState.replace(" ", "_"));
		
		String isExploreByTouchEnabled = "No";
		//touch exploration check API level 14 and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			if(accesibilityManager.isTouchExplorationEnabled())
			{
				isExploreByTouchEnabled = "Yes";
			}
			
			Logger.v("isExploreByTouchEnabled="+accesibilityManager.isTouchExplorationEnabled());
			parameters.put("isExploreByTouchEnabled", isExploreByTouchEnabled);
		}
		
		if(ApplicationSession.getInstance().shouldStayLoggedOn())
		{
			parameters.put("shouldStayLoggedOn", "Yes");
		}
		else
		{
			parameters.put("shouldStayLoggedOn", "No");
		}
		
		if(AuthenticationManager.getInstance().isQuickLogonEnabled())
		{
			parameters.put("isQuickLogonEnabled", "Yes");
		}
		else
		{
			parameters.put("isQuickLogonEnabled", "No");
		}
		
		parameters.put("isAndroidTablet", isAndroidTablet);
		
		//last build type utilized
		if(ApplicationSession.getInstance().isMarketBuild())
		{
			parameters.put("AppBuildType", "MarketBuild");
		}
		else
		{
			parameters.put("AppBuildType", "DeveloperBuild");
		}
		
		// Adding build versions
		SharedPrefsHelper.writeStringSharedPref("ApplicationVersion", AppProperties.getAppVersion());
		
		//Device Build version
		parameters.put("DeviceBuildType", Build.CPU_ABI);
		
		// Adding Homescreen duration
		parameters.put("lengthOfLastAppSession",SharedPrefsHelper.retrieveStringSharedPref("AppUpTime")); 
		SharedPrefsHelper.writeStringSharedPref("AppUpTime", "");
		
		// add Device Carrier
		parameters.put("DeviceCarrier", DeviceProperties.getDeviceCarrier());
		// device information
		parameters.put("DeviceManufacturer", Build.MANUFACTURER);
		if(DeviceProperties.hasGoogleApis())
		{
			parameters.put("hasGooglePlayApis", "Yes");
		}
		else
		{
			parameters.put("hasGooglePlayApis", "No");
		}
		// add connection type
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if (activeNetwork != null) {
				parameters.put("ConnectionType", activeNetwork.getTypeName());
				if(DeviceProperties.isConnectionFast(activeNetwork.getType(), activeNetwork.getSubtype()))
					parameters.put("isConnectionFast", "Yes");
				else
					parameters.put("isConnectionFast", "No");
	
				if ("MOBILE".equalsIgnoreCase(activeNetwork.getTypeName()))
				{
					parameters.put("ConnectionSubType", DeviceProperties.getConnectionSubTypeName(activeNetwork.getSubtype()));
				}
				if(activeNetwork.isRoaming())
				{
					parameters.put("isRoaming", "Yes");
				}
				else
				{
					parameters.put("isRoaming", "No");
				}
			}
		}
		
		//Logging Service Time Eml
		SharedPreferences mytime=BaseApplicationSession.getInstance().getSharedPreferences("ServiceTimesSharedPrefsFile",0);
		Map<String,?> keys = mytime.getAll();
		Logger.v("Service Times Prefs keys map size="+keys.size());
		for(Map.Entry<String,?> entry : keys.entrySet()){
		    Logger.v("Service Times values="+entry.getKey() + ": " + entry.getValue().toString());
		    parameters.put(entry.getKey(), entry.getValue().toString());
		}
		
		//Logging the launch entry values		
		parameters.put("TransferFundsEntry",SharedPrefsHelper.retrieveStringSharedPref("LaunchEntryTransferFunds"));
		parameters.put("DepositMobileEntry",SharedPrefsHelper.retrieveStringSharedPref("LaunchEntryDepositMobile"));
		parameters.put("BillPayEntry",SharedPrefsHelper.retrieveStringSharedPref("LaunchEntryBillPay"));
		parameters.put("ContactUsEntry",SharedPrefsHelper.retrieveStringSharedPref("LaunchEntryContactUs"));
		parameters.put("SettingsEntry",SharedPrefsHelper.retrieveStringSharedPref("LaunchEntrySettings"));
		
		
		//Clearing out Service Times from SharedPreferences
		SharedPrefsHelper.clearSharedPrefs("ServiceTimesSharedPrefsFile");
		SharedPrefsHelper.writeStringSharedPref("LaunchEntryTransferFunds","");  
		SharedPrefsHelper.writeStringSharedPref("LaunchEntryBillPay","");
		SharedPrefsHelper.writeStringSharedPref("LaunchEntryDepositMobile","");
		SharedPrefsHelper.writeStringSharedPref("LaunchEntryContactUs","");
		SharedPrefsHelper.writeStringSharedPref("LaunchEntrySettings","");
		
		parameters.put("AppVersion", AppProperties.getAppVersion());
		
		// Adding the UUID for the Device
		parameters.put("UUID", DeviceProperties.getDeviceIdentifier());
		
		EML.logEml("800000", "error", "warning", "Android App HomeScreen launched.", errors, parameters);
	}
	
	private void setupFragment(Object frag){
		if(frag instanceof android.support.v4.app.Fragment){
			android.support.v4.app.Fragment appCompatFragment = (android.support.v4.app.Fragment) frag;
			setup(appCompatFragment);
		}else{
			Fragment platformFragment = (Fragment) frag;
			setup(platformFragment);
		}
	}
	
	public void setup(android.support.v4.app.Fragment appCompatFragment){
		deepDiveFragment = appCompatFragment;
		deepDiveAppFragment = null;
	}
	
	public void setup(Fragment platformFragment){
		deepDiveFragment = null;
		deepDiveAppFragment = platformFragment;
	}
}
