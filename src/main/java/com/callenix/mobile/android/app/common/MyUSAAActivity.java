package com.callenix.mobile.android.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amazon.motiongestures.Gesture;
import com.amazon.motiongestures.GestureEvent;
import com.amazon.motiongestures.GestureListener;
import com.amazon.motiongestures.GestureManager;
import com.callenix.mobile.android.app.common.adapter.MyUSAAListAdapter;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.common.help.HelpActivity;
import com.callenix.mobile.android.app.common.introduction.AppIntroductionActivity;
import com.callenix.mobile.android.app.common.onboarding.FirstAppLaunchDialogFragment;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.common.submenus.InboxHubListFragment;
import com.callenix.mobile.android.app.common.submenus.ProductsFragment;
import com.callenix.mobile.android.app.common.utils.AutoLaunchUtils;
import com.callenix.mobile.android.app.common.utils.MainMenuOptionsMonitoring;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.core.webview.WebViewClientEx;
import com.callenix.mobile.android.app.corp.broadcastmessages.BroadcastMessages;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsMainFragment;
import com.callenix.mobile.android.app.corp.offers.MobileOffersUtils;
import com.callenix.mobile.android.app.corp.offers.dataobjects.MobileOfferDO;
import com.callenix.mobile.android.app.corp.offers.dataobjects.MobileOffersDO;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.net.NetworkUtils;
import com.callenix.mobile.android.inf.pilot.PilotConfigurationManager;
import com.callenix.mobile.android.inf.protocol.util.ProtocolHandler;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.BackButtonOverrideDelegate;
import com.callenix.mobile.android.inf.utils.ClassUtils;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.widget.common.QuickViewMenuHelper;
import com.callenix.mobile.android.widget.common.hero.HeroIconHelper;
import com.callenix.mobile.android.widget.common.hero.HeroWidgetHelper;
import com.callenix.mobile.android.widget.corp.constants.MyAccountsWidgetConstants;
import com.callenix.mobile.android.widget.imco.constants.InvestmentsWidgetConstants;

import java.io.File;
import java.util.ArrayList;

public class MyUSAAActivity extends BaseActivity implements AdapterView.OnItemClickListener, ListSelectionDelegate, MyUSAAMainFragment.AppDrawerDelegate,
		WebViewClientEx.WebViewClientExAuthDelegate, IClientServicesDelegate {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private MyUSAAListAdapter mListAdapter;
	private ActionBarDrawerToggle mDrawerToggle;
	private ArrayList<USAAMenuItem> mListArray;
	private MyUSAAListFragment listFragment;
	AccessibilityManager accessibilityManager;
	private boolean savedInstanceStateCalled = false;
	private final int currentApiVersion = Build.VERSION.SDK_INT;
	private BroadcastMessages broadcastMessages;
	private ArrayList<String> groups = new ArrayList<String>();
	private ArrayList<ArrayList<USAAMenuItem>> children;
	private boolean showDigitalMediaCenterCCMValue;
	private boolean showMobileCommunitiesCCMValue;
	private Context context;
	private boolean popOnResume = false;
	private RelativeLayout jellyBeanHeader;
	private View jellyBeanOfferView;
	/** true by default, recalculated in onResume from the Message Hub pilot and config; primarily for Message Center (a.k.a. Alerts and Actions) */
	private boolean isAlertActionsEnabled = true;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the base class
		// initializes.
		hasDrawerLayout = true;
		/**
		 * Copy the hero images to external memory for non-market builds.
		 */
		if (!ApplicationSession.getInstance().isMarketBuild()) {
			HeroIconHelper.copyHeroImagesToExternalLocation();
		}
		super.onCreate(savedInstanceState);
		Logger.v("MyUSAAActivity onCreate() called..");
		accessibilityManager = (AccessibilityManager) getActivity().getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

		Logger.v("Action=" + getIntent().getAction());

		/**
		 * Log Device Info only if this activity was launched by the MAIN intent (most likely by a launcher icon) or a widget, and
		 * if onCreate has not yet been run within the current application session.
		 */
		if (getIntent() != null
				&& !TextUtils.isEmpty(getIntent().getAction())
				&& (
				    getIntent().getAction().equals(Intent.ACTION_MAIN)
				    || getIntent().getAction().equals(MyAccountsWidgetConstants.QUICK_LOGON_LAUNCH_USAA_APP_ACTION)
				    || getIntent().getAction().equals(InvestmentsWidgetConstants.LAUNCH_USAA_APP_ACTION)
				   )
				&& !ApplicationSession.getInstance().hasRunMyUSAAActivityOnCreateThisAppSession) {
			logDeviceInfoToEML();
		}
		/**
		 * These values are read from the CCMs once here.
		 */
		showDigitalMediaCenterCCMValue = ClientConfigurationManager.getInstance().getBooleanProperty(
				"socialmedia", "shouldShowDigitalMediaCtr", true);

		showMobileCommunitiesCCMValue = ClientConfigurationManager.getInstance().getBooleanProperty("socialmedia",
				"shouldShowMobileCommunities", true);

		setContentView(R.layout.myusaa_activity);

		getActionBar().setTitle(R.string.hub_title);

		/**
		 * Initialize Amazon Gesture listeners
		 */
		if (DeviceProperties.hasAmazonGestureApis()) {
			mGestureManager = GestureManager.createInstance(this);
			// Left Motion: open menu
			Gesture mPeekGesture = Gesture.getGestureFromId(0);

			mGestureManager.registerListener(mOpenMenuListener = new GestureListener() {
				@Override
				public void onGestureEvent(GestureEvent bundle) {
					// While the drawer is open or the options menu is showing, this gesture closes
					// the options menu and clears isMenuOpen instead.
					if(mDrawerLayout != null && !mDrawerLayout.isDrawerOpen(mDrawerList) && !isMenuOpen) {
						mDrawerLayout.openDrawer(mDrawerList);
					}
					else {
						isMenuOpen = false;
						closeOptionsMenu();
					}
				}
			}, mPeekGesture, 2);


			// Right Motion: close menu
			mGestureManager.registerListener(mCloseMenuListener = new GestureListener() {
				@Override
				public void onGestureEvent(GestureEvent bundle) {
					// While the drawer is closed or the options menu is showing, this gesture
					// opens the options menu and sets isMenuOpen instead.
					if(mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerList) && !isMenuOpen) {
						mDrawerLayout.closeDrawer(mDrawerList);
					}
					else {
						openOptionsMenu();
						isMenuOpen = true;
					}
				}
			}, mPeekGesture, 1);
		}

		// -1 means no menu row is selected.
		int pos = -1;

		if (savedInstanceState != null) {
			mListArray = savedInstanceState.getParcelableArrayList("menu_items");
			pos = savedInstanceState.getInt("selected_pos");
		}

		initMainMenuList(savedInstanceState, pos);

		context = this;

		Intent intent = getIntent();

		// Runs after initMainMenuList, so the menu and the default screens exist before a deep
		// link or auto-launch screen is pushed on top.
		checkForViewIntent(intent);

		if (!ApplicationSession.getInstance().hasRunMyUSAAActivityOnCreateThisAppSession) {
			promptSettingHomeScreen();
		}

		/**
		 * Check Network status and display popup if appropriate
		 */
		if (!NetworkUtils.getConnectivityStatus(BaseApplicationSession.getInstance())) {
			DialogHelper.showAlertDialog(this, "Connection Unavailable", "The Internet Connection Appears to be Offline", android.R.drawable.ic_dialog_alert,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}

		// The first-launch intro also marks the redesign intro as shown, so on a first launch the
		// redesign intro below opens only when the intent asks for it.
		showFirstTimeAppLaunchIntro();
		showAppRedesignIntro();

		// Set last, so the device-info logging and the home screen prompt above run at most once
		// per app session; the exit paths in onKeyDown reset it to false.
		ApplicationSession.getInstance().hasRunMyUSAAActivityOnCreateThisAppSession = true;
	}

	private void refreshJellyBeanOfferAdState() {

		/**
		 * Show offer under generic client config and if member is logged-on
		 */
		if (ClientConfigurationManager.getInstance().getBooleanProperty("mobileoffers",
				"shouldRetrieveMobileOffers", true)
				&& AuthenticationManager.getInstance().shouldShowLoggedOnUI()
				) {
			// null means no offers were fetched yet, so a request is sent and onResponse delivers
			// the result to setUpOfferAd. An empty array counts as fetched: no new request and no
			// header.
			if (ApplicationSession.getInstance().getJellyBeanOffers() == null) {
				String mobileOfferZone = ClientConfigurationManager.getInstance().getProperty("mobileoffers",
						"mobileOffersParameterMobileZone", "MobileTopTextZone");
				String mobileOfferTreatmentType = ClientConfigurationManager.getInstance().getProperty("mobileoffers",
						"mobileOffersParameterTreatmentType", "mtx");
				MobileOffersUtils.makeOffersRequest(MyUSAAActivity.this, "MobileAppAccountsMain", mobileOfferZone, mobileOfferTreatmentType, 1);
			}
			else if (ApplicationSession.getInstance().getJellyBeanOffers().length > 0 && (ApplicationSession.getInstance().getJellyBeanOffers())[0] != null) {
				addJellyBeanOfferHeader();
			}
		}
		else {
			// Resetting the offers to null makes the next logged-on refresh fetch them again.
			ApplicationSession.getInstance().setJellyBeanOffers(null);
			if (listFragment != null) {
				listFragment.removeJellyBeanOfferHeader();
			}
			MobileOffersUtils.removeJellyBeanOfferHeader(jellyBeanHeader, mDrawerList);
			jellyBeanOfferView = null;
		}
	}

	private void addJellyBeanOfferHeader() {
		// The offer view is inflated once and reused each time the header is added again.
		if (jellyBeanOfferView == null) {
			jellyBeanOfferView = getLayoutInflater().inflate(R.layout.offer_header, null);
		}
		populateJellyBeanOfferAd();
		if (listFragment != null && listFragment.getJellyBeanOfferView() != null) {
			listFragment.addJellyBeanOfferHeader();
		}
		MobileOffersUtils.addJellyBeanOfferHeader(jellyBeanHeader, mDrawerList, jellyBeanOfferView);
	}

	@SuppressLint("NewApi")
	public void initMainMenuList(Bundle savedInstanceState, int pos) {
		/** Load MyUSAAListFragment if the layout containing mDrawerLayout isn't present */
		if (findViewById(R.id.hub_drawer_layout) != null) {
			/**
			 * Initialize the ListView and the Adapter for
			 * populating the pull-out menu
			 */
			mDrawerList = (ListView) findViewById(R.id.hub_drawer_list);

			mListAdapter = createListAdapter();
			mListAdapter.setSelectedRow(pos);

			// ListView only accepts addHeaderView before setAdapter on older API levels, so the
			// header container is added first and filled or emptied later by the offer helpers.
			jellyBeanHeader = new RelativeLayout(getApplicationContext(), null);

			mDrawerList.addHeaderView(jellyBeanHeader);

			mDrawerList.setAdapter(mListAdapter);
			mDrawerList.setOnItemClickListener(this);

			/** Initialize the DrawerLayout and the ActionBarToggle */
			mDrawerLayout = (DrawerLayout) findViewById(R.id.hub_drawer_layout);

			Logger.i("setting nav drawer: SharedPrefsConstants.HAS_OPENED_THE_NAV_DRAWER_ONCE, false): "+SharedPrefsHelper.retrieveBooleanSharedPref("hasOpenedTheNavDrawerOnce", false));
			Logger.i("setting nav drawer: "+"accessibilityManager.isEnabled(): "+!accessibilityManager.isEnabled());

			String savedAutoLaunchScreen = SharedPrefsHelper.retrieveStringSharedPref("AutoLaunchScreen");
			if (TextUtils.isEmpty(savedAutoLaunchScreen)) {
				// savedAutoLaunchScreen still holds the value read before this write, so on a
				// first run the empty preference still counts as empty in the drawer check below.
				SharedPrefsHelper.writeStringSharedPref("AutoLaunchScreen", getResources().getString(R.string.auto_launch_main_menu));
			}
			Intent intent = getIntent();

			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.hub_drawer_open_description, R.string.hub_drawer_close_description) {

				private CharSequence previousTitle;

				public void onDrawerClosed(View view) {
					Logger.i("onDrawerClosed");
					/**
					 * Restore the title of the page after closing the drawer
					 */
					if (previousTitle != null) {
						// The previous title is restored only while the bar still shows the drawer
						// title, so a title set by a screen while the drawer was open is not
						// overwritten.
						if (getActionBar().getTitle().toString().equalsIgnoreCase(getString(R.string.hub_title))) {
							getActionBar().setTitle(previousTitle);
						}
					}
					// setHomeActionContentDescription exists only from API 18 on.
					if(currentApiVersion >= 18){
						getActionBar().setHomeActionContentDescription(R.string.hub_drawer_open_description);
					}
					// Offers are re-evaluated each time the drawer closes, and setUpOfferAd adds
					// the header only while the drawer is closed.
					refreshJellyBeanOfferAdState();
					mDrawerToggle.syncState();
				}

				public void onDrawerOpened(View drawerView) {
					Logger.i("onDrawerOpened");
					previousTitle = getActionBar().getTitle();
					getActionBar().setTitle(R.string.hub_title);
					SharedPrefsHelper.writeBooleanSharedPref("hasOpenedTheNavDrawerOnce", true);
					if(currentApiVersion >= 18){
						getActionBar().setHomeActionContentDescription(R.string.hub_drawer_close_description);
					}
					mDrawerToggle.syncState();
				}

			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);

			/**
			 * Keep the drawer closed if the user has opened it before, accessibility is off and either a non-default
			 * home screen is set or more than one fragment is on the back stack, or if deep linking into an account.
			 * Otherwise open it.
			 */
			if (SharedPrefsHelper.retrieveBooleanSharedPref("hasOpenedTheNavDrawerOnce", false)
					&& !accessibilityManager.isEnabled() && !StringFunctions.isNullOrEmpty(savedAutoLaunchScreen)
					&& (!(savedAutoLaunchScreen.equals(getResources().getString(R.string.auto_launch_main_menu))) || getSupportFragmentManager().getBackStackEntryCount() > 1)
					|| intent.hasExtra("accountReference")) {
				Logger.v("Close the Drawer");
				mDrawerLayout.closeDrawer(mDrawerList);
				if(currentApiVersion >= 18){
					getActionBar().setHomeActionContentDescription(R.string.hub_drawer_open_description);
				}
			} else {
				Logger.v("Open the Drawer");
				mDrawerLayout.openDrawer(mDrawerList);
				if(currentApiVersion >= 18){
					getActionBar().setHomeActionContentDescription(R.string.hub_drawer_close_description);
				}
			}
			mDrawerToggle.syncState();

			/** Set the Initial Fragment to be displayed only if the Activity wasn't created from a configuration change. */
			if (savedInstanceState == null) {
				loadAutoLaunchScreen();
			}
		}
		/** If it's not present, show the menu through MyUSAAListFragment in the list frame */
		else {
			if (savedInstanceState == null) {
				/** Initialize and load MyUSAAListFragment into the list frame */
				listFragment = MyUSAAListFragment.newInstance(-1);
				// Called only with no saved state; a restored activity finds the existing list
				// fragment below instead.
				getSupportFragmentManager().beginTransaction().replace(R.id.list_fragment_frame, listFragment).commit();
				loadAutoLaunchScreen();
			}
			/** Restoring from saved state, try to reference the listFragment manually. */
			else {
				getActionBar().setHomeButtonEnabled(false);

				ViewGroup listFrame = (ViewGroup) findViewById(R.id.list_fragment_frame);
				listFragment = (MyUSAAListFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment_frame);

				if (listFrame != null && listFragment == null) {
					listFragment = MyUSAAListFragment.newInstance(pos);
					getSupportFragmentManager().beginTransaction().replace(R.id.list_fragment_frame, listFragment, "listFragment").commit();
				} else {
					// The restored list fragment gets the row that was saved; -1 means no row.
					listFragment.setSelectedRow(pos);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkForViewIntent(intent);
	}

	private void checkForViewIntent(Intent intent) {
		if (intent != null) {
			/** Check the intent to see if it's start over. If so, reload the application. */
			if (intent.getBooleanExtra("StartOverRequested", false)) {
				// A start-over request rebuilds the layout, the title and the menu without a
				// transition animation, as on a fresh start.
				setContentView(R.layout.myusaa_activity);
				getActionBar().setTitle(R.string.hub_title);
				overridePendingTransition(0, 0);
				initMainMenuList(null, -1);
				// A null name with POP_BACK_STACK_INCLUSIVE empties the whole back stack before
				// the default screen is loaded again.
				getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				((MyUSAAActivity) getActivity()).loadAutoLaunchScreen();
			} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {

				/** Hand the VIEW intent's URI to the protocol handler */
				try {
					// A VIEW intent without data fails inside the try and is only logged.
					ProtocolHandler.handleRequest(intent.getData().toString(), true, R.array.deep_link_aliases);
				}
				catch (Exception e) {
					Logger.e("Exception: ", e.toString());
				}
			} else if (intent.hasExtra("accountReference")) {
				/**
				 * Directly deep link into a account
				 * by loading a "new" MyAccountsMainFragment
				 * into the content wrapper with the proper
				 * arguments.
				 */
				BaseApplicationSession.getInstance().setShouldDeepDive(true);

				MyAccountsMainFragment fragment = new MyAccountsMainFragment();

				Bundle bundle = new Bundle();
				bundle.putBoolean("deepdive", true);

				Logger.v("ExtraAccountReference=" + intent.getStringExtra("accountReference"));

				bundle.putString("accountReference", intent.getStringExtra("accountReference"));
				bundle.putString("accountTitle",
						intent.getStringExtra("accountTitle"));

				fragment.setArguments(bundle);

				// The tag "0" makes a later pop-on-resume select menu row 0 for this screen.
				getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment_frame, fragment, "0")
						.addToBackStack(fragment.getClass().getName()).commit();

				// The extra is removed so that handling the same intent again, for example through
				// getIntent, does not repeat the deep link.
				intent.removeExtra("accountReference");
			} else if (intent.hasExtra("AutoLaunchScreen")) {
				/**
				 * Check to see if an "Auto launch screen" was passed into the intent and open that screen accordingly.
				 */
				Logger.v("intent.hasExtra(MyUSAAMainFragment.AUTO_LAUNCH_SCREEN)");
				AnimatorUtils.resetPushFragmentAnimation(this);
				launchScreen(AutoLaunchUtils.launchAutoStartScreen(getIntent().getStringExtra("AutoLaunchScreen"), getResources(), this));
				intent.removeExtra("AutoLaunchScreen");
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		/**
		 * Pass the event to ActionBarDrawerToggle, if it returns
		 * true, then it has handled the autohide of the action bar
		 */
		boolean returnValue = true;
		// The drawer toggle handles the home icon, which opens and closes the drawer.
		if (findViewById(R.id.hub_drawer_layout) != null && mDrawerToggle.onOptionsItemSelected(menuItem)) {
			// handled by the drawer toggle
		} else if (menuItem.getItemId() == R.id.navigation_ProductsFragment
				&& !(getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof ProductsFragment)) {

			Fragment products = ProductsFragment.newInstance();
			getSupportFragmentManager().beginTransaction().addToBackStack(ProductsFragment.class.getName())
					.replace(R.id.content_fragment_frame, products).commit();
			setRowSelectedByFragment(products);
			returnValue = true;
		} else if (menuItem.getItemId() == R.id.navigation_ProductsFragment
				&& (getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof ProductsFragment)) {
			// already showing the products screen
			returnValue = true;
		} else if ("What's New?".equals(menuItem.getTitle())) {
			returnValue = true;
			Intent serviceCatalogIntent = new Intent(context, WebActivity.class);
			serviceCatalogIntent.putExtra("Url", "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=mobileqaheadlines");
			startActivity(serviceCatalogIntent);
		}
		else if (menuItem.getItemId() == R.id.menu_help) {
			Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame);
			Logger.i("value of fragment = "+ClassUtils.getSimpleClassNameForClass(f.getClass(), false));
			Intent intent = new Intent(getActivity().getApplicationContext(), HelpActivity.class);
			intent.putExtra("UserAction", ClassUtils.getSimpleClassNameForClass(f.getClass(), false));
			ClickTrail.getInstance(R.array.clicktrail_whitelist, R.array.clicktrail_labels).logClicktrail("MyUSAAActivity", "Enterprise", "eva_userLaunchedHelpFromContextualMenu");
			startActivity(intent);
			returnValue = true;
		} else {
			returnValue = super.onOptionsItemSelected(menuItem);
		}
		return returnValue;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (findViewById(R.id.hub_drawer_layout) != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (findViewById(R.id.hub_drawer_layout) != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onResume() {
		
		super.onResume();

		if (DeviceProperties.hasAmazonHomeApis()) {
			HeroWidgetHelper.updateHeroWidget();
		}
		
		if(BiometricUtil.isBioEnabledPilot() && !SharedPrefsHelper.retrieveBooleanSharedPref("BiometricPilotEnabledLocal")){
			// Shown on every resume until one of the dialog buttons stores the local flag.
			showQuickLogonPilotOption();
		}

		// A new instance on every resume; responses in onResponse go to the latest one.
		broadcastMessages = new BroadcastMessages();
		broadcastMessages.updateMessages(getActivity().getApplicationContext(), this);
		boolean isMemberInPilot;
		/**
		 * The pilot key is checked in both its mixed-case and all-caps forms.
		 */
		if (PilotConfigurationManager.getInstance().isInPilot("MessageHubPilot")
				|| PilotConfigurationManager.getInstance().isInPilot("MESSAGEHUBPILOT")) {
			isMemberInPilot = true;
		}
		else {
			isMemberInPilot = false;
		}

		/**
		 * This decision block is used to manage the badge count for Alerts and Actions
		 */
		if (ClientConfigurationManager.getInstance().getBooleanProperty("Level2Badge",
				"level2BadgeCountEnabled", true)
				&& AuthenticationManager.getInstance().shouldShowLoggedOnUI()
				) {
			/**
			 * This BroadCastMessage now returns to change both level 1 && 2 Badges
			 */
			broadcastMessages.retrieveLevel2BadgeUnReadCount(getActivity().getApplicationContext(), this);
		}
		else {
			/** If this is a logged out member with a badge count visible, clear it. */
			broadcastMessages.resetMessageCenterCount(getListAdapter());
			if (listFragment != null) {
				Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame);
				if (contentFragment instanceof InboxHubListFragment) {
					MyUSAAListAdapter inboxListAdapter = ((InboxHubListFragment) contentFragment).getInBoxHubListAdapter();
					if (inboxListAdapter != null) {
						inboxListAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		/**
		 * Only a Message Hub pilot member can see the badge count for "Alerts & Actions"
		 */
		isAlertActionsEnabled = isMemberInPilot
				&& ClientConfigurationManager.getInstance().getBooleanProperty("MessageHub",
						"isAlertActionsEnabled", true);

		// Counts are fetched only while hasRetrievedMessageHubCounts is false; a logged-off member
		// instead gets any visible count cleared.
		if (isAlertActionsEnabled && !ApplicationSession.getInstance().hasRetrievedMessageHubCounts) {
			if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
				broadcastMessages.getMessageCenterUnReadCount(getActivity().getApplicationContext(), this);
			}
			else {
				/** If this is a logged out member with a badge count visible, clear it. */
				broadcastMessages.resetMessageCenterCount(getListAdapter());
			}
		}
		/**
		 * Else, if the Alerts and Actions badge was cleared, refresh the menu directly
		 */
		else if (isAlertActionsEnabled && getListAdapter() != null && ApplicationSession.getInstance().hasClearedAlertsAndActionsBadge) {
			getListAdapter().notifyDataSetChanged();
			// Reset so that each cleared badge causes just one refresh.
			ApplicationSession.getInstance().hasClearedAlertsAndActionsBadge = false;
		}
	}

	/**
	 * Closes the drawer when deep diving, pops the current fragment after a failed
	 * or cancelled authentication and refreshes the offer ad.
	 */
	protected void onResumeFragments() {
		/**
		 * If a member is deep diving AND the main menu has been initialized, close the main menu.
		 */
		if (deepDiveFragment != null && hasAddedDeepFragment && findViewById(R.id.hub_drawer_layout) != null) {
			// The drawer is closed before the fragments resume, so a deep-dive screen does not
			// appear behind an open menu.
			mDrawerLayout.closeDrawer(mDrawerList);
		}
		super.onResumeFragments();
		/**
		 * Pop the fragment whose authentication failed or was cancelled
		 */
		if (popOnResume) {
			popOnResume = false;
			// The bottom entry is the main fragment, so the pop is skipped when it is the only
			// entry, to keep the content frame from being emptied.
			if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 1) {
				getSupportFragmentManager().popBackStackImmediate();
			}
			MyUSAAListAdapter adapter = getListAdapter();
			/**
			 * Select the menu row matching the tag of the top-most fragment.
			 */
			if (adapter != null && getSupportFragmentManager() != null) {
				/** One or more fragments added onto myusaa */
				if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
					Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame);
					if (f != null) {
						try {
						// Tags are row numbers written as strings, such as "0" for a deep link and
						// "-1" for a launched screen; a non-numeric tag or a null tag throws
						// NumberFormatException and is only logged.
						adapter.setSelectedRow(Integer.valueOf(f.getTag()));
						} catch (NumberFormatException e) {
							Logger.eml("attempted to set selection of menu to: " + f.getTag());
						}
					}
				}
				/** go back to my usaa, so deselect the drawer item */
				else {
					adapter.setSelectedRow(-1);
				}
				/** uncheck or check the item as we see fit */
				adapter.notifyDataSetChanged();
			}
		}
		// Offers are re-evaluated on every fragment resume, so logging on or off updates the
		// header.
		refreshJellyBeanOfferAdState();
	}

	public MyUSAAListAdapter getListAdapter() {
		/** If the top level MyUSAAActivity, class-specific variable exists, use it */
		if (findViewById(R.id.hub_drawer_layout) != null) {
			return mListAdapter;
		}
		/** Otherwise use MyUSAAListFragment's adapter if the fragment exists */
		else if (listFragment != null) {
			return listFragment.mListAdapter;
		}

		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.v(" KeyEVENT!, code = " + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			getActionBar().setTitle(R.string.hub_title);

			Logger.i("auth - Back 1 Stack entry count = " + getSupportFragmentManager().getBackStackEntryCount());
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame);

			/**
			 * Ignore back while the accounts main fragment's list fragment is animating.
			 */
			if(currentFragment != null && currentFragment instanceof MyAccountsMainFragment && ((MyAccountsMainFragment)currentFragment).listFragment != null && ((MyAccountsMainFragment)currentFragment).listFragment.isAnimating()){
				return true;
			}
			/** Let the current fragment consume the back press */
			if(currentFragment != null && currentFragment instanceof BackButtonOverrideDelegate && ((BackButtonOverrideDelegate)currentFragment).onBackPressed()){
				return true;
			}

			/**
			 * Check to see if there are more than one fragments on the back stack.
			 * If there is more than one, pressing the back button will do the proper thing,
			 * else ask the user to exit and logoff.
			 */
			Logger.i("auth - Back 2 Stack entry count = " + getSupportFragmentManager().getBackStackEntryCount());

			// With more than one entry, the default back handling pops the top fragment; with only
			// the main fragment left, back takes the exit and logoff path below.
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				return super.onKeyDown(keyCode, event);
			}

			/** Delete autocircle cross-app sharing .png */
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			// The shared images are deleted only when back is about to leave the app, not on every
			// back press.
			File file = new File(extStorageDirectory, "USAA_AUTOCIRCLE_VEHICLE_SHARE.png");
			if (file.exists()) {
				file.delete();
			}

			/** Delete receipt cross-app sharing .png */
			File screenshot = new File(getCacheDir(), "USAA_RECEIPT_SHARE.PNG");
			if (screenshot.exists()) {
				screenshot.delete();
			}

			/**
			 * Make sure we're logged on before prompting if they intend to exit and logoff.
			 * Else, just exit.
			 */
			if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
				Logger.d("Exit & Logoff application called.");

				DialogInterface.OnClickListener dlLogoff = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						silentLogoff();
						ApplicationSession.getInstance().calculateInAppUsageTime();
						ApplicationSession.getInstance().hasRunMyUSAAActivityOnCreateThisAppSession = false;

						finish();
					}
				};

				DialogHelper.showExitAndLogoffDialog(this, dlLogoff);
				return true;
			}

			else {
				silentLogoff();
				ApplicationSession.getInstance().hasRunMyUSAAActivityOnCreateThisAppSession = false;
				ApplicationSession.getInstance().calculateInAppUsageTime();

				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected ArrayList<String> getGroupList() {
		String[] groupStringArray = getResources().getStringArray(R.array.hub_menu_groups);
		String[] groupResourceKeyArray = getResources().getStringArray(R.array.hub_menu_group_keys);

		ArrayList<String> groups = new ArrayList<String>();
		for (int i = 0; i < groupStringArray.length; i++) {
			/* "Get Connected" is shown only if one of its items is enabled in the CCM */
			if (groupStringArray[i].equalsIgnoreCase("Get Connected")) {
				if (showDigitalMediaCenterCCMValue || showMobileCommunitiesCCMValue) {
					groups.add(groupStringArray[i]);
				}
			} else {
				groups.add(groupStringArray[i]);
			}
		}

		return groups;

	}

	protected ArrayList<ArrayList<USAAMenuItem>> getChildList() {
		ArrayList<ArrayList<USAAMenuItem>> children = new ArrayList<ArrayList<USAAMenuItem>>();
		if(PilotConfigurationManager.getInstance().isInPilot("MFINACIALSECURITYINDICATORRULE")){

			String groupResourceArray[] = getResources().getStringArray(R.array.hub_menu_group_resources);
			String groupResourceKeyArray[] = getResources().getStringArray(R.array.hub_menu_group_keys);


			for (int i = 0; i < groupResourceArray.length; i++) {
				ArrayList<USAAMenuItem> childList = new ArrayList<USAAMenuItem>();
				// The icon, class, link and id arrays are found by adding suffixes to the group
				// key and are indexed by the same j, so each must hold at least as many entries as
				// the title array.
				String[] childStringArray = getResources().getStringArray(
						getResources().getIdentifier(groupResourceArray[i], "array", "com.callenix.mobile.android.usaa"));
				String[] childIconArray = getResources().getStringArray(
						getResources().getIdentifier(groupResourceArray[i] + "_icons", "array", "com.callenix.mobile.android.usaa"));
				String[] childClassesArray = getResources().getStringArray(
						getResources().getIdentifier(groupResourceArray[i] + "_classes", "array", "com.callenix.mobile.android.usaa"));
				String[] childLinksArray = getResources().getStringArray(
						getResources().getIdentifier(groupResourceArray[i] + "_links", "array", "com.callenix.mobile.android.usaa"));
				String[] childIdsArray = getResources().getStringArray(
						getResources().getIdentifier(groupResourceArray[i] + "_ids", "array", "com.callenix.mobile.android.usaa"));

				for (int j = 0; j < childStringArray.length; j++) {

					/* Member Community & News Center are individually hidden based on their own configurations in the CCM */
					if (("Member Community".equalsIgnoreCase(childStringArray[j]) && !showMobileCommunitiesCCMValue)
							|| ("News Center".equalsIgnoreCase(childStringArray[j]) && !showDigitalMediaCenterCCMValue)) {
						continue;
					}
					USAAMenuItem child = new USAAMenuItem();
					child.setTitle(childStringArray[j]);
					child.setImageResource(getResources().getIdentifier(childIconArray[j], "drawable", "com.callenix.mobile.android.usaa"));
					child.setUrlLink(childLinksArray[j]);
					child.setAppLink(childClassesArray[j]);

					/* Show the configured end date as the sub title of this item for members in the social feedback pilot */
					if (this.getString(R.string.auto_launch_member_community).equals(childStringArray[j])) {
						if (PilotConfigurationManager.getInstance().isInPilot("SOCIALFEEDBACKFORINNOVATION"))
							child.setSubTitle(ClientConfigurationManager.getInstance().getProperty("Social",
									"endDate", null));
					}

					child.setGroupName(groupResourceArray[i]);
					child.setId(childIdsArray[j]);
					childList.add(child);
				}
				// Groups that end up with no items after filtering are left out of the result.
				if (childList.size() > 0) {
					children.add(childList);
				}
			}
			
		}else{
			
			String groupResourceArray[] = getResources().getStringArray(R.array.hub_menu_group_keys);
			String groupResourceKeyArray[] = getResources().getStringArray(R.array.hub_menu_group_keys);


		for (int i = 0; i < groupResourceArray.length; i++) {
			ArrayList<USAAMenuItem> childList = new ArrayList<USAAMenuItem>();
			String[] childStringArray = getResources().getStringArray(
					getResources().getIdentifier(groupResourceArray[i], "array", "com.callenix.mobile.android.usaa"));
			String[] childIconArray = getResources().getStringArray(
					getResources().getIdentifier(groupResourceArray[i] + "_icons", "array", "com.callenix.mobile.android.usaa"));
			String[] childClassesArray = getResources().getStringArray(
					getResources().getIdentifier(groupResourceArray[i] + "_classes", "array", "com.callenix.mobile.android.usaa"));
			String[] childLinksArray = getResources().getStringArray(
					getResources().getIdentifier(groupResourceArray[i] + "_links", "array", "com.callenix.mobile.android.usaa"));
			String[] childIdsArray = getResources().getStringArray(
					getResources().getIdentifier(groupResourceArray[i] + "_ids", "array", "com.callenix.mobile.android.usaa"));

			for (int j = 0; j < childStringArray.length; j++) {

				/* Member Community & News Center are individually hidden based on their own configurations in the CCM */
				if (("Member Community".equalsIgnoreCase(childStringArray[j]) && !showMobileCommunitiesCCMValue)
						|| ("News Center".equalsIgnoreCase(childStringArray[j]) && !showDigitalMediaCenterCCMValue)) {
					continue;
				}
				USAAMenuItem child = new USAAMenuItem();
				child.setTitle(childStringArray[j]);
				child.setImageResource(getResources().getIdentifier(childIconArray[j], "drawable", "com.callenix.mobile.android.usaa"));
				child.setUrlLink(childLinksArray[j]);
				child.setAppLink(childClassesArray[j]);

				/* Show the configured end date as the sub title of this item for members in the social feedback pilot */
				if (this.getString(R.string.auto_launch_member_community).equals(childStringArray[j])) {
					if (PilotConfigurationManager.getInstance().isInPilot("SOCIALFEEDBACKFORINNOVATION"))
						child.setSubTitle(ClientConfigurationManager.getInstance().getProperty("Social",
								"endDate", null));
				}

				child.setGroupName(groupResourceArray[i]);
				child.setId(childIdsArray[j]);
				childList.add(child);
			}
			if (childList.size() > 0) {
				children.add(childList);
			}
		}
		}
		return children;
	}

	protected MyUSAAListAdapter createListAdapter() {
		groups = getGroupList();
		children = getChildList();
		// An mListArray restored from saved state is reused as it is; groups and children are
		// still rebuilt but are then not copied into it.
		if (mListArray == null) {
			mListArray = new ArrayList<USAAMenuItem>();
			// index runs across all groups, so the menu becomes one flat list; two groups with 3
			// and 2 items give indices 0 to 4. children needs at least groups.size() lists or
			// get(x) throws.
			for (int x = 0, index = 0; x < groups.size(); x++) {
				for (int y = 0; y < children.get(x).size(); y++) {
					mListArray.add(index, children.get(x).get(y));
					// This overwrites the group name each child got from its resource key with the
					// display name of the group.
					mListArray.get(index).setGroupName(groups.get(x));
					index++;
				}
			}
		}
		return new MyUSAAListAdapter(getActivity(), R.layout.myusaa_menu_row, mListArray);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Restored in onCreate so createListAdapter keeps the saved items instead of rebuilding
		// the flat list.
		outState.putParcelableArrayList("menu_items", mListArray);
		
		if (findViewById(R.id.hub_drawer_layout) != null) {
			// When neither adapter exists nothing is written, and the restore then reads the
			// Bundle default 0 instead of -1.
			outState.putInt("selected_pos", mListAdapter.getSelectedRow());

		} else if (listFragment != null && listFragment.mListAdapter != null) {
			outState.putInt("selected_pos", listFragment.mListAdapter.getSelectedRow());
		}
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		if (response != null) {
			// A return code of -1 counts as a success even when the response is marked failed.
			if (!response.isFailed() || response.getReturnCode() == -1) {
				if (response.getResponseObject() != null) {
					Logger.i("MyUSAAActivity Response object recieved");
					if (request.getOperationName().equals("GetUnreadBroadcastMessagesCount")) {
						if (listFragment != null) {
							broadcastMessages.processMessages(response, listFragment.mListAdapter);
						}
						else {
							broadcastMessages.processMessages(response, mListAdapter);
						}
					}
					else if (isAlertActionsEnabled && request.getOperationName().equals("unreadMsgCountForAllPriority")) {
						if (listFragment != null) {
							broadcastMessages.processMessageCenterResponse(response, listFragment.mListAdapter);
						}
						else {
							broadcastMessages.processMessageCenterResponse(response, mListAdapter);
						}
					}
					else if (request.getOperationName().equals("GetBadgeCounts")) {
						MyUSAAListAdapter inboxListAdapter = null;
						Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame);
						if (contentFragment instanceof InboxHubListFragment) {
							inboxListAdapter = ((InboxHubListFragment) contentFragment).getInBoxHubListAdapter();
						}
						broadcastMessages.processLevel2BadgeResponse(response, getListAdapter(), inboxListAdapter);
					}
					else if ("getMobileOffers".equals(request.getOperationName()) && response.getResponseObject() instanceof MobileOffersDO) {
						setUpOfferAd((MobileOffersDO) response.getResponseObject());
					}
				} else {
					Logger.i("MyUSAAActivity Response object Null");
				}
			} else {
				Logger.e("MyUSAAActivity Response Failed");
			}
		} else {
			Logger.e("MyUSAAActivity Response Data object is Null");
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		// Only cancelled or failed authentication, found by its enum name in the message, marks
		// the current screen for popping; onResumeFragments then pops it and clears the flag.
		if (ex != null && (ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.name()) || ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_FAILURE.name()))) {
			popOnResume = true;
		}
	}

	private void setUpOfferAd(MobileOffersDO offersDO) {
		if (offersDO != null) {

			/**
			 * Store the offers in ApplicationSession for display and for handling ad clicks
			 */
			ApplicationSession.getInstance().setJellyBeanOffers(offersDO.getOffers());

			MobileOfferDO[] jellyBeanOffers = ApplicationSession.getInstance().getJellyBeanOffers();
			// The header is added only while the drawer is closed; otherwise the next
			// onDrawerClosed refresh adds it.
			if (jellyBeanOffers != null && jellyBeanOffers.length > 0 && jellyBeanOffers[0] != null && mDrawerLayout != null && mDrawerList != null
					&& !mDrawerLayout.isDrawerOpen(mDrawerList)) {
				addJellyBeanOfferHeader();
			}
		}
	}

	private void populateJellyBeanOfferAd() {
		if (listFragment != null) {
			MobileOffersUtils.setUpJellyBeanOfferAd(listFragment.getJellyBeanOfferView());
		}
		MobileOffersUtils.setUpJellyBeanOfferAd(jellyBeanOfferView);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// For a header position the wrapping adapter returns the data given to addHeaderView, and
		// none was given, so a tap on the offer header arrives here as null.
		USAAMenuItem listItem = (USAAMenuItem) adapterView.getAdapter().getItem(position);
		if (listItem == null) {
			MobileOfferDO[] jellyBeanOffers = ApplicationSession.getInstance().getJellyBeanOffers();

			/**
			 * If it's null, it's likely because the user clicked on the offer ad, which is the header at position 0.
			 */
			if (position == 0 && jellyBeanOffers != null && jellyBeanOffers.length > 0 && jellyBeanOffers[0] != null) {
				MobileOffersUtils.offerAdClick(context, jellyBeanOffers[0], "MobileAppAccountsMain", null, null);
			}
		} else {
			/**
			 * Log Menu Options Screen Names
			 */
			if (listItem != null && listItem.getTitle() != null && !listItem.getTitle().equals(getResources().getString(R.string.hub_item_settings))) {
				Logger.v("Clicked Item=" + listItem.getTitle());
				if ("WebActivity".equals(listItem.getAppLink()) || "WebFragment".equals(listItem.getAppLink())) {
					MainMenuOptionsMonitoring.addMenuItemSelected(listItem.getTitle(), listItem.getUrlLink());
				}
				else {
					MainMenuOptionsMonitoring.addMenuItemSelected(listItem.getTitle(), listItem.getAppLink());
				}

				if (DeviceProperties.hasAmazonHomeApis()) {
					HeroWidgetHelper.updateHeroWidget();
				} else {
					QuickViewMenuHelper.sendQuickViewDataChangeNotification();
				}
			}

			if (getString(R.string.auto_launch_contact_us).equals(listItem.getTitle())
					&& SharedPrefsHelper.retrieveBooleanSharedPref("evaIsFirstTime", true)) {
				view.setContentDescription(getString(R.string.auto_launch_contact_us));
			}
			// This cast holds because a header was added before setAdapter, which makes ListView
			// wrap the menu adapter in a HeaderViewListAdapter.
			HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) adapterView.getAdapter();
			MyUSAAListAdapter adapter = (MyUSAAListAdapter) headerListAdapter.getWrappedAdapter();

			/** Because of the defined header (ala the Jelly Bean Offer Ad), we need to offset the position by the number of headers added. */
			int adjustedPosition = position - headerListAdapter.getHeadersCount();

			try {
				// The class is built from the app package plus the item's app link and needs a
				// public no-argument constructor; any failure, including a bad name, is caught
				// below and only logged.
				Object clazz = Class.forName(ApplicationSession.getInstance().getAppPackage() + "." + listItem.getAppLink()).newInstance();

				if (clazz instanceof Activity) {
					// The Activity instance serves only to supply its class for the intent; the
					// system creates the running instance.
					Intent i = new Intent(getApplicationContext(), clazz.getClass());
					i.putExtra("isFromMainMenu", true);
					startActivity(i);

				}
				else if (clazz instanceof Fragment) {
					Fragment f = (Fragment) clazz;
					if (f instanceof WebFragment) {
						Bundle arguments = new Bundle();
						arguments.putString("title", listItem.getTitle());
						arguments.putBoolean("isFromMainMenu", true);
						if (!TextUtils.isEmpty(listItem.getUrlLink())) {
							arguments.putString("Url", listItem.getUrlLink());
						}
						f.setArguments(arguments);
					}
					/** If the fragment isn't already on the back-stack, then pop screens (if any) and replace current fragment */
					if (!getSupportFragmentManager().popBackStackImmediate(clazz.getClass().getName(), 0 )){
						/*
						 * If the clicked row is currently selected,
						 * pop its entry before replacing it.
						 */
						if (adjustedPosition == adapter.getSelectedRow()) {
							// When the tapped row is already selected, its entry is popped first
							// so that the replacement does not stack a second copy of the same
							// screen.
							getSupportFragmentManager().popBackStackImmediate();
						}
						getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment_frame, f)
								.addToBackStack(f.getClass().getName()).commit();

					}
					adapter.setSelectedRow(adjustedPosition);
					adapter.notifyDataSetChanged();

					Logger.i("listItem id: " + listItem.getId());

					Logger.i("fragment loaded - " + ApplicationSession.getInstance().getAppPackage() + "." + listItem.getAppLink());

					/** Close the drawer if the drawer layout is present */
					if (findViewById(R.id.hub_drawer_layout) != null) {
						mDrawerLayout.closeDrawer(mDrawerList);
					}
				}
			} catch (Exception e) {
				Logger.e("class not found - " + ApplicationSession.getInstance().getAppPackage() + "." + listItem.getAppLink());
			}

		}
	}

	/**
	 * Launch the passed in fragment onTop of the existing fragments in the
	 * backstack.
	 * 
	 * @param fragment
	 *            fragment to show
	 */
	public void launchScreen(Fragment fragment) {
		Logger.v("launchScreen() called...");
		if (fragment != null) {
			Logger.v("Loading Fragment ontop of Default Fragment");
			FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
			// The tag "-1" makes a later pop-on-resume clear the menu selection.
			ft.replace(R.id.content_fragment_frame, fragment, "-1");
			ft.addToBackStack(fragment.getClass().getName());
			ft.commit();
			setRowSelectedByFragment(fragment);
		}
	}

	/**
	 * Sets the selection of the menuList & listFragment's list to match the fragment's row (if present)
	 * 
	 * @param fragment
	 */
	private void setRowSelectedByFragment(Fragment fragment) {
		// Both menu adapters are updated, since either may be the one on screen, and the drawer is
		// then closed.
		if (listFragment != null && listFragment.mListAdapter != null) {
			listFragment.mListAdapter.setSelectedRow(getSelectedRowForFragment(fragment));
			listFragment.mListAdapter.notifyDataSetChanged();
		}
		if (mListAdapter != null) {
			mListAdapter.setSelectedRow(getSelectedRowForFragment(fragment));
			mListAdapter.notifyDataSetChanged();
		}
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}
	
	/**
	 * Returns an index into mListArray, which lines up with adapter rows without the header
	 * offset, or -1 when nothing matches.
	 */
	private int getSelectedRowForFragment(Fragment fragment){
		if (mListArray != null && fragment != null) {
			for (int i = 0; i < mListArray.size(); i++) {
				Logger.i("value of mListArray["+i+"] = "+mListArray.get(i).getAppLink()+", value of fragment = "+fragment.getClass().getName());
				/** match if the fragment's class name contains the item's app link */
				if (fragment.getClass().getName().contains(mListArray.get(i).getAppLink())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Loads MyUSAAMainFragment and, on top of it, the saved auto launch screen (if any).
	 */
	public void loadAutoLaunchScreen()

	{

		/** Load the Default Fragment */
		Logger.v("loadAutoLaunchScreen called...");

		String autoLaunchScreen = SharedPrefsHelper.retrieveStringSharedPref("AutoLaunchScreen");

		// The main fragment is itself a back stack entry and stays at the bottom, with any
		// auto-launch screen above it; the checks for a back stack count above 1 depend on this.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment_frame, new MyUSAAMainFragment())
				.addToBackStack(MyUSAAMainFragment.class.getName()).commit();

		Fragment fragment = AutoLaunchUtils.launchAutoStartScreen(autoLaunchScreen, getResources(), this);
		if (fragment != null) {
			launchScreen(fragment);
		}

	}

	/**
	 * Launch count at which users are prompted to set a home screen
	 * (unless they've already set their home screen).
	 */
	private static final int OLD_MENU_STYLE_LAUNCH_COUNT_INCREMENT = 5;

	/**
	 * Keep track of their amount of launches to check if they should be prompted
	 * or not.
	 */
	private void promptSettingHomeScreen() {
		String savedAutoLaunchScreen = SharedPrefsHelper.retrieveStringSharedPref("AutoLaunchScreen");
		int homeScreenLaunchCount = SharedPrefsHelper.retrieveIntSharedPref("CommonSharedPrefs",
				"HomeScreenLaunchCount", 0);

		/** On the fifth launch, prompt them to set a home screen */
		if (homeScreenLaunchCount == OLD_MENU_STYLE_LAUNCH_COUNT_INCREMENT) {
			Logger.v("homeScreenLaunchCount =" + homeScreenLaunchCount);

			/**
			 * Only prompt the user if they haven't yet set a home screen.
			 */
			if (StringFunctions.isNullOrEmpty(savedAutoLaunchScreen)
					|| (!StringFunctions.isNullOrEmpty(savedAutoLaunchScreen) && savedAutoLaunchScreen.equals(getResources().getString(
							R.string.auto_launch_main_menu)))) {
				/*
				 * Dialog prompting user to set a home screen manually via a
				 * settings screen
				 */

				DialogHelper.showGenericChoiceDialog(this, "Change Home Screen",
						"Now you can choose which page you'd like to be your home screen when you open the app.  You can change it in Settings.", 0, "Settings",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int buttonId) {
								Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
								startActivity(intent);
							}
						}, "Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int buttonId) {
								dialogInterface.dismiss();
							}
						});
			}

		}
		/** Check to make sure we don't keep incrementing the home screen launch count */
		if (homeScreenLaunchCount < 10) {
			homeScreenLaunchCount++;
			SharedPrefsHelper.writeIntSharedPref("CommonSharedPrefs", "HomeScreenLaunchCount",
					homeScreenLaunchCount);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null && data.getStringExtra("ListFragmentSave") != null) {

			if (getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof MyAccountsMainFragment) {
				// A result carrying ListFragmentSave reloads the accounts list; every other result
				// is forwarded to the accounts screen when it is showing.
				MyAccountsMainFragment myAccountsMain = (MyAccountsMainFragment) getSupportFragmentManager().findFragmentById(
						R.id.content_fragment_frame);
				if (myAccountsMain.getMyAccountsListFragment() != null) {
					myAccountsMain.getMyAccountsListFragment().getAccounts();
				}
			}

		} else {
			if (getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof MyAccountsMainFragment) {

				getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame).onActivityResult(requestCode, resultCode, data);

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Forwards a web view authentication failure to the current content fragment
	 * and pops that fragment on resume.
	 * 
	 * @param reason
	 */
	@Override
	public void handleWebViewClientAuthenticationFailure(AuthenticationDiscontinuanceReason reason) {

		Fragment currFragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame);
		if (currFragment instanceof WebViewClientEx.WebViewClientExAuthDelegate) {
			// The flag is set only when the current fragment takes the failure itself, so
			// onResumeFragments pops only such a screen.
			popOnResume = true;
			((WebViewClientEx.WebViewClientExAuthDelegate) currFragment).handleWebViewClientAuthenticationFailure(reason);
		}
	}

	@Override
	public void setListItemSelection(Fragment fragment) {
		if (fragment != null) {
			setRowSelectedByFragment(fragment);
		}
	}

	/**
	 * Opens the app drawer if the drawer layout is present.
	 */
	@Override
	public void openAppDrawer() {
		if ((findViewById(R.id.hub_drawer_layout) != null) && (mDrawerLayout != null) && (mDrawerList != null)) {
			mDrawerLayout.openDrawer(mDrawerList);
		}
	}
	
	/**
	 * Shows the first launch dialog if the app hasn't been opened before
	 */
	private void showFirstTimeAppLaunchIntro() {
		boolean hasOpenedApp = SharedPrefsHelper.retrieveBooleanSharedPref("hasOpenedAppBefore", false);
		if (!hasOpenedApp) {

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
			// A leftover dialog with the same tag is removed so two first-launch dialogs never
			// show at once.
			if (prev != null) {
				Logger.i("found previous instance!");
				ft.remove(prev);
			}
			// The dialog's transaction goes on the back stack, so back dismisses the dialog first.
			ft.addToBackStack(null);

			FirstAppLaunchDialogFragment.newInstance().show(ft, "dialog");
			SharedPrefsHelper.writeBooleanSharedPref("hasOpenedAppBefore", true);
			// Writing this key here is what stops showAppRedesignIntro, which runs right after,
			// from opening on the very first launch.
			SharedPrefsHelper.writeBooleanSharedPref("IntroHasBeenShowFor7.0", true);
		}
	}
	
	private void showAppRedesignIntro(){
		Boolean launchIntroduction = getIntent().getBooleanExtra("launchApplicationIntroduction", false);
		if (!SharedPrefsHelper.retrieveBooleanSharedPref("IntroHasBeenShowFor7.0") || launchIntroduction) {
			Intent appIntroIntent = new Intent(getApplicationContext(), AppIntroductionActivity.class);
			appIntroIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(appIntroIntent);
			// The extra is removed so the intro is not started again from the same intent.
			getIntent().removeExtra("launchApplicationIntroduction");
		}
	}

	
	/**
	 * Created for Pilot Only
	 *  Quick Logon option 
	 */
	private void showQuickLogonPilotOption() {
		
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.quick_logon_pilot_dialog);
		dialog.setTitle(getResources().getString(R.string.quick_logon_pilot_dialog_title));
		Button dialogButton = (Button) dialog.findViewById(R.id.quick_logon_pilot_try_button);

		dialogButton.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		    	
		    	// Both this button and the "no" button store the flag that stops the dialog in
		    	// onResume; the "later" button does not, so it shows again on the next resume.
		    	SharedPrefsHelper.writeBooleanSharedPref("BiometricPilotEnabledLocal", true);
		    	Intent appIntroIntent = new Intent(getApplicationContext(), SettingsActivity.class);
				appIntroIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(appIntroIntent);
		        dialog.dismiss();
		    }
		});

		Button dialogButtonLater = (Button) dialog.findViewById(R.id.quick_logon_pilot_later_button);

		dialogButtonLater.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		    	
		    	dialog.dismiss();
		    }
		});
		
		Button dialogButtonNo = (Button) dialog.findViewById(R.id.quick_logon_pilot_no_button);

		dialogButtonNo.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		    	SharedPrefsHelper.writeBooleanSharedPref("BiometricPilotEnabledLocal", true);
		    	dialog.dismiss();
		    }
		});
		dialog.show();
	}
}
