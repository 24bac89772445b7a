/*
 * Hosts the bill-pay screen: a bills tab (page 0) and an activity tab (page 1) in a pager on
 * phones, or a layout with no pager, which is treated as a tablet. Child fragments push task lists
 * in through populateMenuOptionsForBills and populateMenuOptionsForActivity, which store them and
 * invalidate the menu. onPrepareOptionsMenu then rebuilds items for the current tab, each carrying
 * an Intent of task metadata that onOptionsItemSelected reads to dispatch. A delegator list from
 * the fragments fills the action bar spinner, and picking an entry pushes the new delegatorKey
 * into the adapter and fragments and refetches their data. Child activities are started for result
 * and onActivityResult refreshes or re-sorts data, while the key, spinner index, sort position,
 * page and adapter state survive recreation through the saved Bundle.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.app.common.help.HelpActivity;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.eft.billpay.adapter.BillPayDelegatorSpinnerAdapter;
import com.callenix.mobile.android.app.eft.billpay.adapter.PayBillsTabsPagerAdapter;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDelegatorDetailsDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDisplayPreferenceDO;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.logging.USAATagManager;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.utils.ActionbarMenuItemUtils;
import com.callenix.mobile.android.inf.utils.ClassUtils;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.utils.USAAPagerTabStrip;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the callback target for its fragments and dialogs, so most public methods here are
 * entered from fragment code rather than from the framework.
 */
public class PayBillsTabActivity extends BaseActivity implements ActionBar.OnNavigationListener, PayBillsActivityDetailsCallback, PayBillsHomeFragment.Callbacks,
		PayBillsTransactionDetailsCallback, ITaggablePage, IUSAANavigationDelegate, ViewPager.OnPageChangeListener {
	
	/**
	 * Set only when a task named exactly "Action_Item_Add_a_Bill" is shown, and matched by
	 * identity in onOptionsItemSelected because that item carries no metadata Intent.
	 */
	private MenuItem addBillMenuItem = null;
	/**
	 * Captured in onCreateOptionsMenu; every later add and remove goes through it, so no task
	 * items can be built before it is set.
	 */
	private Menu billPayMenu = null;
	/**
	 * Filled through setAddBillURL and kept across recreation under "AddBillUrlKey"; read by
	 * launchAddBillinWebView.
	 */
	private String addBillURL = null;
	
	SparseArray<WeakReference<Fragment>> registeredFragments = new SparseArray<WeakReference<Fragment>>();
	
	boolean isTablet = false;
	ActionBar actionBar;
	PayBillsDisplayBillsDialogFragment payBillsHideShowBillsDialogFragment;
	/**
	 * While false, the next onNavigationItemSelected call is ignored, which swallows the callback
	 * fired while the spinner is being set up.
	 */
	private volatile boolean userActed = false;
	/**
	 * Spinner position of the selected delegator; -1 until a selection is made or restored.
	 */
	private int selectedNavigationIndex = -1;
	
	private PayBillsHomeFragment payBillsHomeFragment;
	private PayBillsActivityListFragment payBillsActivityFragment;
	private PayBillsActivityTabletFragment payBillsActivityTabletFragment;
	private ViewPager viewPager;
	private PayBillsTabsPagerAdapter tabPagerAdapter;
	
	/**
	 * Spinner backing list; when non-empty, index 0 is a synthetic "My Bills" entry, so positions
	 * line up with spinner positions.
	 */
	public ArrayList<BillPayDelegatorDetailsDO> delegatorList;	
	/**
	 * Name of the last task starting with "Add"; onOptionsItemSelected uses it to choose the
	 * add-bill web client.
	 */
	String strAddBill = null;
	
	// task arrays, shared by all instances
	private static TasksDO[] billsTasks;
	/**
	 * Static, so arrays stored by one instance are what any later instance finds when it rebuilds
	 * its menu.
	 */
	private static TasksDO[] activityTasks;
	
	// key of the currently selected delegator
	private String delegatorKey = "";
	
	private MenuItem sortBillsMenuItem =null;
		
	// to maintain selected position for sort option
	private int selectedSortParameterPosition = 0;
		
	/**
	 * Tab index recorded by setup() and consumed once in onResumeFragments; -1 means no pending
	 * jump.
	 */
	private int deepDiveTab = -1;
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Only the reference is kept here; task items are added later from onPrepareOptionsMenu.
		billPayMenu = menu;
		return super.onCreateOptionsMenu( menu );
	}
	
	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		// Drops previously added task items first so that rebuilding on each invalidation does not
		// add duplicates.
		if ( billPayMenu != null )
		{
			billPayMenu.removeItem( R.id.pay_bills_menu_action_add_bill );
			billPayMenu.removeItem( R.id.pay_bills_menu_action_add_a_bill );
			billPayMenu.removeItem( R.id.pay_bills_allow_users_menu_action );
			billPayMenu.removeItem( R.id.pay_bills_external_menu_action );
			billPayMenu.removeItem( R.id.pay_bills_option_activity_menu);
		}
				
		// With no pager, as on tablets, no task items are added here at all.
		if ( viewPager != null )
		{   
			// Page 0 is the bills tab; every other page uses the activity tasks.
			if(viewPager.getCurrentItem() == 0)
			{
				if ( billsTasks != null && billsTasks.length > 0 )
					displayMenuOptionsBills( billsTasks);
			}
			else
			{
				if ( activityTasks != null && activityTasks.length > 0 )
					displayMenuOptionsActivity( activityTasks);
			}
		}
		return super.onPrepareOptionsMenu( menu );
	}
	/**
	 * Maps each named task to a fixed menu id by testing its trimmed name against substrings in
	 * order, so the first match wins: a name like "Sort and Show/Hide" contains "Show/Hide" and
	 * gets the show/hide id, not the sort id. Names matching none of the tests are skipped.
	 */
	public void displayMenuOptionsBills(TasksDO[] tasks)
	{
		if ( billPayMenu != null )
		{
			// we need to build the Pay Bills specific menu options
			billPayMenu.removeItem( R.id.pay_bills_menu_action_add_bill );
			billPayMenu.removeItem( R.id.pay_bills_menu_action_add_a_bill );
			billPayMenu.removeItem( R.id.pay_bills_allow_users_menu_action );
			billPayMenu.removeItem( R.id.pay_bills_external_menu_action );
			billPayMenu.removeItem( R.id.pay_bills_show_hide_bills_menu_action );
			billPayMenu.removeItem( R.id.pay_bills_sort_bills_menu_action);
			
			for ( TasksDO task : tasks )
			{
				String taskName = task.getName();
				if ( !StringFunctions.isNullOrEmpty( taskName ) )
				{
					// Store menu item meta data in an Intent
					//so it will be accessible from the onOptionSelected callback
					Intent taskMetaData = new Intent();
					// These extras are read back in onOptionsItemSelected through
					// item.getIntent().
					taskMetaData.putExtra( "type", task.getType() );
					taskMetaData.putExtra( "context", task.getContext() );
					taskMetaData.putExtra( "name", taskName );	
					taskMetaData.putExtra( "adapterRequestParameters", task.getAdapterRequestParameters() );
					
					// Add the menu item matching the task name
					int id = 0;
					if ( taskName.trim().contains( "Allow" ) )
						billPayMenu.add( id, (id = R.id.pay_bills_allow_users_menu_action), 0, taskName ).setIntent( taskMetaData );
					else if ( taskName.trim().contains( "Non-USAA" )  )
						billPayMenu.add( id, (id = R.id.pay_bills_external_menu_action), 0, taskName ).setIntent( taskMetaData );
					else if ( taskName.trim().contains( "Show/Hide" ) )
						billPayMenu.add( id, (id = R.id.pay_bills_show_hide_bills_menu_action), 0, taskName ).setIntent( taskMetaData );
					else if ( taskName.trim().contains( "Sort" ) )
						billPayMenu.add( id, (id = R.id.pay_bills_sort_bills_menu_action), 0, taskName ).setIntent( taskMetaData );
					else if ( taskName.trim().startsWith( "Add" ) )
					{
						// A name like "Add a Bill" lands here; "Action_Item_Add_a_Bill" does not
						// start with "Add", so it falls through to the next test.
						strAddBill = taskName;
						billPayMenu.add( id, (id = R.id.pay_bills_menu_action_add_bill), 0, taskName ).setIntent( taskMetaData );
					}
					else if ( taskName.trim().equals( "Action_Item_Add_a_Bill" ))
					{
					    // No Intent is attached; clicks are recognised by comparing against this
					    // saved reference.
					    addBillMenuItem = billPayMenu.add( id, (id = R.id.pay_bills_menu_action_add_a_bill), 0, taskName );
					    
					    // Set the "new" icon on menu option if it's the Add Bill menu option
					    addBillMenuItem.setIcon(R.drawable.actionbar_new);
					    
					    // Pinned to the action bar with its icon instead of going into the
					    // overflow.
					    addBillMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					    addBillMenuItem.setVisible(true);
					}
				}
			}
		}
	}
	/**
	 * Builds activity-tab items only for tasks whose trimmed name starts with "Show" or "Hide",
	 * all under the same id; any other task is dropped, and several matches add several items
	 * sharing that id.
	 */
	public void displayMenuOptionsActivity(TasksDO[] tasks)
	{
		// reset for each task
		int id = 0;
		if ( billPayMenu != null )
		{
			// we need to build the Pay Bills specific menu options
			billPayMenu.removeItem( R.id.pay_bills_option_activity_menu);
			
			for ( TasksDO task : tasks )
			{
				String taskName = task.getName();
				if ( !StringFunctions.isNullOrEmpty( taskName ) )
				{
					// Store menu item meta data in an Intent
					//so it will be accessible from the onOptionSelected callback
					Intent taskMetaData = new Intent();
					taskMetaData.putExtra( "type", task.getType() );
					taskMetaData.putExtra( "context", task.getContext() );
					taskMetaData.putExtra( "name", taskName );	
					taskMetaData.putExtra( "adapterRequestParameters", task.getAdapterRequestParameters() );
					
					// Add the Show/Hide activity menu item
					if ( taskName.trim().startsWith( "Show" ) || taskName.trim().startsWith( "Hide" ) )
						id =  R.id.pay_bills_option_activity_menu;
					else
						id = 0;
					// id stays 0 when the name matched neither prefix, meaning no item.
					if ( id != 0 )
						billPayMenu.add( 0, id, 0, taskName ).setIntent( taskMetaData );
				}
			}
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{  
		ActionbarMenuItemUtils.modifyOptionsMenuItemView(getLayoutInflater()); 
		
		super.onCreate( savedInstanceState);

		// Remember how Bill Pay was launched
		if(getIntent().getBooleanExtra("isFromMainMenu", false))
			SharedPrefsHelper.writeStringSharedPref("LaunchEntryBillPay", "Main Menu");
		else 
			SharedPrefsHelper.writeStringSharedPref("LaunchEntryBillPay", "Contextual Menu");

		// Resets per-instance state before the optional restore below overwrites it.
		delegatorKey = "";
		selectedSortParameterPosition = 0;
		selectedNavigationIndex = -1;
		setContentView( R.layout.ent_bill_pay_paybills_tab );
		
		viewPager = (ViewPager)findViewById(R.id.pager);
		// A layout without a pager is taken to be the tablet layout.
		if( viewPager == null ) {
		    isTablet = true;
		}
		else
		{
			// With a pager present, the resource flag decides, so a large screen may still use the
			// pager.
			isTablet = getActivity().getResources().getBoolean( R.bool.isTablet );
		}
		
		// Built on both layouts; delegatorKey is still empty here and is corrected after a
		// restore.
		tabPagerAdapter = new PayBillsTabsPagerAdapter(getSupportFragmentManager(), isTablet,delegatorKey, this);
		if ( viewPager != null )
		{
        viewPager.setAdapter(tabPagerAdapter);
	    // The tab strip is looked up only when the pager exists and drives page changes into
	    // onPageSelected.
	    USAAPagerTabStrip tabs = (USAAPagerTabStrip) findViewById(R.id.usaa_pager_title_strip);
	    tabs.setOnPageChangeListener(this);
	    tabs.setViewPager(viewPager);
		}
	    
	    // Moves one page right to open activity history; the extra is removed so the jump applies
	    // only once for this Intent.
	    if(viewPager != null && getIntent().getBooleanExtra("DefaultToTransactionHistoryView", false)) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			getIntent().removeExtra("DefaultToTransactionHistoryView");
		}
	    
	    actionBar = getActionBar();
	    actionBar.setTitle("");
	    if ( savedInstanceState != null )
	    {   
			addBillURL = savedInstanceState.getString( "AddBillUrlKey" );
			// Defaults to 0 when no index was saved.
			selectedNavigationIndex = savedInstanceState.getInt( "CurrentMemberKey", 0);
			delegatorKey =	savedInstanceState.getString("DelegatorKey");
			selectedSortParameterPosition = savedInstanceState.getInt("SelectedSortParameterPosition", 0);
			
			// Reselects the saved delegator only when the action bar is already in list mode;
			// otherwise the plain title is shown.
			if( actionBar != null && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST){
				actionBar.setSelectedNavigationItem( selectedNavigationIndex );
			}
			else{
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setTitle("Pay Bills");
				actionBar.setSubtitle("My Bills");
			}
			
	        // Restores fragment state before the key is reapplied and the saved page is selected.
	        tabPagerAdapter.restoreState(savedInstanceState.getParcelable("TabPagerAdapterState"), 
	        		tabPagerAdapter.getClass().getClassLoader());
	        tabPagerAdapter.setDelegatorKey(delegatorKey);
	        if(viewPager != null)
	        {
				viewPager.setCurrentItem(savedInstanceState.getInt("CurrentFragmentIndex", 0));
				viewPager.invalidate();
	        }

		}
	    else
	    { 
	    	actionBar.setDisplayShowTitleEnabled(true);
	    	actionBar.setTitle("Pay Bills");
			actionBar.setSubtitle("My Bills");	
	    }
	}
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// True means handled; only unmatched or unknown items fall back to super.
		boolean result = true;

		// Identity check against the pinned add-bill item, which has no metadata Intent.
		if(item.equals( addBillMenuItem ))
		{
			launchAddBillinWebView();
		} 
		else if(item.getItemId() == R.id.uber_menu_help)
		{
			// Launch HelpActivity
			Intent intent = new Intent(getActivity().getApplicationContext(), HelpActivity.class);
			// Tells the help screen which screen opened it.
			String userAction = ClassUtils.getSimpleClassNameForClass(getClass(), false);
			intent.putExtra("UserAction", userAction);
			// Add ClickTrail
			ClickTrail.getInstance(R.array.CLICK_TRAIL_USER_ACTIONS, R.array.CLICK_TRAIL_SCREEN_NAPE)
			.logClicktrail("PayBillsTabActivity", "Enterprise", "eva_userLaunchedHelpFromContextualMenu");
			
			startActivity(intent);
		}
		else
		{
			// get intent associated with this menu item
			Intent taskMetaData = item.getIntent();
			
			if ( taskMetaData != null )
			{   
				String taskName = taskMetaData.getStringExtra( "name" );	
				String taskContext = taskMetaData.getStringExtra( "context" );	
				int taskType = taskMetaData.getIntExtra( "type", 0 );
				
				// Dispatches by substring of the stored name in order: Show/Hide, Sort, Joint,
				// then type 0 links. On phones show/hide runs as an activity with request code 2;
				// on tablets it runs as a dialog fragment.
				if ( taskName.contains("Show/Hide"))
				{
					if(isTablet)
					{
						payBillsHideShowBillsDialogFragment = PayBillsDisplayBillsDialogFragment.newInstance(delegatorKey,isTablet);
						payBillsHideShowBillsDialogFragment.setTablet(isTablet);
						getSupportFragmentManager().beginTransaction().add(payBillsHideShowBillsDialogFragment, "DialogFragment").commitAllowingStateLoss();
					}
					else
					{
					   Intent showHideBillsIntent = new Intent( getApplicationContext(), PayBillsDisplayBillsActivity.class );
					   showHideBillsIntent.putExtra( "DelegatorKey", delegatorKey );
					   showHideBillsIntent.putExtra( "IsTablet", isTablet );
					   
					   startActivityForResult(showHideBillsIntent, 2);	
					}
				}
				else if(taskName.contains("Sort"))
				{
					// sortBills always returns true, so the click counts as handled.
					return sortBills();
				}
				else if(taskName.contains("Joint"))
				{
					// Makes sure the cached fragment references exist before the joint-holder
					// toggle is called on one of them.
					prepareFragments();
					if(isTablet)
					{
					   payBillsActivityTabletFragment.handleShowHideJAH(delegatorKey);
					}
					else{
					  payBillsActivityFragment.handleShowHideJAH(delegatorKey);
					}
					
				}else if ( taskType == 0 )
				{
					// open the task's link in a web view
					Intent i = new Intent( getApplicationContext(), WebActivity.class );
					i.putExtra( "RawUrl",
							URLConstructor.androidifyLink( taskContext ) );
					
					// For example, if strAddBill is "Add a Bill" and this task is "Add a Bill",
					// the add-bill web client is used; other links get the tab client plus the
					// task name as a title.
					if(strAddBill != null && taskName.contains(strAddBill)){
						i.putExtra( "webClientOverride", "WebViewClientPayBillsDetailsAddBill" );
					} else{
						i.putExtra("title", taskName);
						i.putExtra( "webClientOverride", "WebViewClientPayBillsTab");
					}
					
					startActivityForResult( i, 12 );
				}
				else
				{
					// Non-link types with no name match go to the superclass.
					result = super.onOptionsItemSelected( item );
				}
			}
			else
			{
				result = super.onOptionsItemSelected( item );
			}
		}

		return result;
	}
	
	@Override
	public void launchAddBillinWebView(){
		// Uses whatever addBillURL holds at click time, set earlier through setAddBillURL or
		// restored from the Bundle.
		Intent i = new Intent( getApplicationContext(), WebActivity.class );
		i.putExtra( "RawUrl",
				URLConstructor.androidifyLink( addBillURL ));
	
		i.putExtra( "webClientOverride", "WebViewClientPayBillsDetailsAddBill" );
	
	    startActivityForResult( i, 12 );
		
	}
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		// Keys written here mirror those read back in onCreate.
		outState.putInt( "CurrentMemberKey", selectedNavigationIndex);
		if ( addBillURL != null )
		{
			outState.putString( "AddBillUrlKey", addBillURL );
		}
		
		if ( viewPager != null )
		{
			outState.putInt("CurrentFragmentIndex", viewPager.getCurrentItem());
		}
		// Adapter state goes in so the tab fragments can be restored before the pager reselects
		// its page.
		outState.putParcelable("TabPagerAdapterState", tabPagerAdapter.saveState());
		outState.putString( "DelegatorKey", delegatorKey);
		outState.putInt("SelectedSortParameterPosition", selectedSortParameterPosition);
		super.onSaveInstanceState( outState );
	}

	@Override
	public void launchBillPayDetails(BillPayDO selectedBill )
	{
		// Request code 11; onActivityResult refreshes both tabs when this returns RESULT_OK.
		Intent i = new Intent( getApplicationContext(), PayBillsDetailsPayActivity.class );
		i.putExtra( "BillPayAccountName", selectedBill.getBillName() );
		i.putExtra( "BillPayAccountNumber", selectedBill.getAcctNum() );
		i.putExtra( "payeekey", selectedBill.getPayeeKey() );
		i.putExtra( "BillPayNotif", selectedBill.getNotifMain());
		i.putExtra( "BillPayNotifSub", selectedBill.getNotifSub());
		i.putExtra( "BillPayNotifFlag", selectedBill.getNotifFlag());
		i.putExtra( "RecentPayment", selectedBill.getRecentPmt());
		i.putExtra( "DelegatorKey", delegatorKey );

		startActivityForResult( i, 11 );
	}

	/**
	 * Acts mainly on resultCode: 4 returns a sorted bill list, 1 refreshes activity then bills,
	 * and 2, a "RefreshAfterUpdate" extra, or RESULT_OK from request 11 refreshes bills then
	 * activity. Any other result does nothing.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{   Logger.i("PayBillsTabActivity.onActivityResult --- requestCode:" + requestCode + "resultCode:" + resultCode);
		Logger.i(data);
		
		super.onActivityResult( requestCode, resultCode, data );

		if (resultCode == 4)
		{
			// This branch reads data without a null check, so a result of 4 must come with an
			// Intent.
			Parcelable[] billsParcelableArray = data.getParcelableArrayExtra( "BillPayList" );
			
			if ( billsParcelableArray != null )
			{
				// Arrays.copyOf with a target type converts Parcelable[] to BillPayDO[]; an
				// element that is not a BillPayDO throws ArrayStoreException.
				BillPayDO[] billslist = Arrays.copyOf( billsParcelableArray, billsParcelableArray.length, BillPayDO[].class );
	            // Also stores the returned sort position so the next sort screen opens with it
	            // preselected.
	            this.showSortedData( billslist , data.getIntExtra( "SelectedSortParameterPosition",0));
			}
		}
		else if ( resultCode == 1 ) {
			tabPagerAdapter.refreshBillPayActivityData();
			tabPagerAdapter.refreshBillPayHubData();
		}
		else if (resultCode == 2
				|| ( data != null && data.getBooleanExtra( "RefreshAfterUpdate", false ) )
				|| ( requestCode == 11 && resultCode == RESULT_OK ) )
		{
			tabPagerAdapter.refreshBillPayHubData();
			tabPagerAdapter.refreshBillPayActivityData();
		}
	}

	/**
	 * Saves the URL of the Add A Bill link for later use
	 * when the menu option is clicked.
	 */
	public void setAddBillURL( String url )
	{
		addBillURL = url;
	}

	/**
	 * This method gets hit when the recent activity is clicked
	 * and the view specific details
	 */
	@Override
	public void billActivitySelected( String paymentKey, boolean reload, String paymentIndex )
	{
		// Request code 1; the details screen's result codes drive the refreshes in
		// onActivityResult.
		Intent i = new Intent( getApplicationContext(), PayBillsTransactionDetailsActivity.class );
		i.putExtra( "DelegatorKey", delegatorKey);
		i.putExtra( "paymentkey", paymentKey );
		i.putExtra( "paymentIndex", paymentIndex );

		startActivityForResult( i, 1 );
	}

	@Override
	public void paymentCancelled()
	{	
	}
	
	/**
	 * This mehtod executes when a user has selected a member on the actionbar dropdown list
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId)
	{
		// The first call after populateActionBarSpinner only arms userActed; later calls apply the
		// choice.
		if(userActed)
		{
			// Reselecting the same position still pushes the key into the fragments but skips
			// refetching.
			boolean isSameUser = false;
			if ( selectedNavigationIndex == itemPosition)
			{
				isSameUser = true;
			}
			// Spinner position indexes delegatorList directly, so position 0 is the synthetic "My
			// Bills" entry.
			delegatorKey =  delegatorList.get( itemPosition ).getDelegatorKey();
			selectedNavigationIndex = itemPosition;
			if (tabPagerAdapter != null)
			{
				tabPagerAdapter.setDelegatorKey(delegatorKey);
				tabPagerAdapter.setCallback(this);
			}
			// The visible tab's fragment is updated first: on the bills tab, bills and then
			// activity; otherwise, including tablets where viewPager is null, activity and then
			// bills.
			if ( viewPager != null && viewPager.getCurrentItem() == 0)
			{
				if (payBillsHomeFragment == null) 
				{
					// Fragment references are fetched lazily from the adapter's registry the first
					// time they are needed.
					payBillsHomeFragment = (PayBillsHomeFragment) tabPagerAdapter.getRegisteredFragment(0);
				}
				payBillsHomeFragment.setDelegatorKey(delegatorKey);				
				if(!isSameUser)
				{
					payBillsHomeFragment.getBills(delegatorKey);
				}

				if (isTablet == true)
				{
					if (payBillsActivityTabletFragment == null) 
					{					
						payBillsActivityTabletFragment = (PayBillsActivityTabletFragment) tabPagerAdapter.getRegisteredFragment(1);
					}
					
					payBillsActivityTabletFragment.setDelegatorKey(delegatorKey);
					
					if(!isSameUser)
					{
						payBillsActivityTabletFragment.fetchData(delegatorKey);
					}
				}
				else
				{
					if (payBillsActivityFragment == null) 
					{					
						payBillsActivityFragment = (PayBillsActivityListFragment) tabPagerAdapter.getRegisteredFragment(1);
					}
					payBillsActivityFragment.setDelegatorKey(delegatorKey);
					payBillsActivityFragment.setCallback(this);
					if(!isSameUser)
					{
						payBillsActivityFragment.fetchData(delegatorKey);
					}
				}
			}
			else
			{
				if (isTablet == true)
				{
					if (payBillsActivityTabletFragment == null) 
					{					
						payBillsActivityTabletFragment = (PayBillsActivityTabletFragment) tabPagerAdapter.getRegisteredFragment(1);
					}
					
					payBillsActivityTabletFragment.setDelegatorKey(delegatorKey);
					
					if(!isSameUser)
					{
						payBillsActivityTabletFragment.fetchData(delegatorKey);
					}
				}
				else
				{
					if (payBillsActivityFragment == null) 
					{					
						payBillsActivityFragment = (PayBillsActivityListFragment) tabPagerAdapter.getRegisteredFragment(1);
					}
					payBillsActivityFragment.setDelegatorKey(delegatorKey);
					payBillsActivityFragment.setCallback(this);
					if(!isSameUser)
					{
						payBillsActivityFragment.fetchData(delegatorKey);
					}
				}
				
				if (payBillsHomeFragment == null) 
				{
					payBillsHomeFragment = (PayBillsHomeFragment) tabPagerAdapter.getRegisteredFragment(0);
				}
				payBillsHomeFragment.setDelegatorKey(delegatorKey);				
				if(!isSameUser)
				{
					payBillsHomeFragment.getBills(delegatorKey);
				}
			}
		}
		
		// Set after every call, so only the first callback following spinner setup is skipped.
		userActed = true;
		return true;
	}
	
	@Override
	/**
	 * {@inheritDoc}
	 */
	public void populateMenuOptionsForActivity(TasksDO[] tasks)
	{
		// invalidateOptionsMenu makes onPrepareOptionsMenu run again, which rebuilds items from
		// this array.
		activityTasks = tasks;
		invalidateOptionsMenu();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void populateMenuOptionsForBills(TasksDO[] tasks)
	{
		billsTasks = tasks;	
		invalidateOptionsMenu();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void populateActionBarSpinner(BillPayDelegatorDetailsDO[] delegators)
	{
		//delegatorList is the container for Action Bar items 
		// An Empty delegatorList will display My Bills to App Level
		if(delegators != null){
			// Copied into an ArrayList because a fixed-size Arrays.asList list would reject the
			// add(0, ...) below.
			delegatorList = new ArrayList<BillPayDelegatorDetailsDO>(Arrays.asList(delegators));
		
		} else {
			delegatorList =  new ArrayList<BillPayDelegatorDetailsDO>();
		}
		
		// Ignore the navigation callback triggered while setting up the spinner
		userActed = false;
		
		// Null or empty input shows the plain title; otherwise "My Bills" is prepended, so three
		// delegators become spinner positions 1 to 3.
		if ( delegatorList.size() > 0 )
		{
			// hide the title
			actionBar.setDisplayShowTitleEnabled(false);
			
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			BillPayDelegatorDetailsDO currentMember =  new BillPayDelegatorDetailsDO();
			currentMember.setFormalName("My Bills");
			delegatorList.add(0, currentMember);
			actionBar.setListNavigationCallbacks(new BillPayDelegatorSpinnerAdapter(delegatorList,
					getApplicationContext()), this);
			// Selecting the item triggers onNavigationItemSelected, which the userActed reset
			// above causes to be ignored.
			actionBar.setSelectedNavigationItem( selectedNavigationIndex );
		}
		else
		{
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("Pay Bills");
			actionBar.setSubtitle("My Bills");	
		}
	}

	private void prepareFragments()
	{
		// Asks the adapter to create its fragments, then fills any null cached reference;
		// delegatorKey is pushed only into fragments fetched for the first time here.
		tabPagerAdapter.prepareFragments();
		
		if (payBillsHomeFragment == null) 
		{
			payBillsHomeFragment = (PayBillsHomeFragment) tabPagerAdapter.getRegisteredFragment(0);
			payBillsHomeFragment.setDelegatorKey(delegatorKey);
		}
		
		if (isTablet == true)
		{
			if (payBillsActivityTabletFragment == null) 
			{	
				payBillsActivityTabletFragment = (PayBillsActivityTabletFragment) tabPagerAdapter.getRegisteredFragment(1);
				payBillsActivityTabletFragment.setDelegatorKey(delegatorKey);		
			}
		}
		else
		{
			if (payBillsActivityFragment == null)
			{
				payBillsActivityFragment = (PayBillsActivityListFragment) tabPagerAdapter.getRegisteredFragment(1);
				payBillsActivityFragment.setDelegatorKey(delegatorKey);	
			}
		}
	}
	
	public void setShowHidePayeeKey(ArrayList<BillPayDisplayPreferenceDO> billPayDisplayPreferenceDODetails)
	{
		// Forwards to the dialog that onOptionsItemSelected creates only on the tablet path.
		payBillsHideShowBillsDialogFragment.setShowHidePayeeKey(billPayDisplayPreferenceDODetails);
	}
	
	public void refreshData(boolean refresh) {
		
		// Passing false does nothing; true reloads both tabs.
		if(refresh)
		{   
			tabPagerAdapter.refreshBillPayHubData();
			tabPagerAdapter.refreshBillPayActivityData();
		}
	}
	public void showSortedData(BillPayDO[] billslist,int selectedSortParameterPosition)
	{   
		// Stores the position that sortBills passes to the next sort screen.
		this.selectedSortParameterPosition = selectedSortParameterPosition;
		if (tabPagerAdapter != null)
		{
			tabPagerAdapter.showSortedData(billslist);
			
		}
	}
	public boolean sortBills(){
		// Ensures the home fragment is available, since its current bills feed the sort screen.
		if (payBillsHomeFragment == null) 
		{
			prepareFragments();
		}
	
		if(isTablet)
		{
			// Tablets sort in a dialog fragment; phones start an activity with request code 3
			// whose result code 4 returns the sorted list to onActivityResult.
			PayBillsSortBillsDialogFragment payBillsSortBillsDialogFragment = PayBillsSortBillsDialogFragment.newInstance(delegatorKey,isTablet);
			payBillsSortBillsDialogFragment.setDelegatorKey(delegatorKey);
			payBillsSortBillsDialogFragment.setBills( payBillsHomeFragment.getBillsToShow() );
			payBillsSortBillsDialogFragment.setIsTablet(isTablet);
			payBillsSortBillsDialogFragment.setSelectedSortParameterPosition(selectedSortParameterPosition);
			getSupportFragmentManager().beginTransaction().add(payBillsSortBillsDialogFragment, "DialogFragment" ).commitAllowingStateLoss();
			
		}
		else
		{
			Intent i = new Intent( getApplicationContext(), PayBillsSortBillsActivity.class );
			i.putExtra( "DelegatorKey", delegatorKey );
			i.putExtra( "BillPayList", payBillsHomeFragment .getBillsToShow());
			i.putExtra( "IsTablet", isTablet );
			i.putExtra( "SelectedSortParameterPosition", selectedSortParameterPosition);
			startActivityForResult( i, 3 );
		}

		return true;
	}
	
	/** 
	 * called directly from the sub fragments. 
	 * The sub fragments need to set themselves in this class in order to interact with them
	 * */	
	@Override
	public void setup(Fragment fragment) {
		// Keeps the first instance of each type seen; deepDiveTab records the type that called
		// last (0 bills, 1 activity).
		if(fragment instanceof PayBillsHomeFragment){
			if(payBillsHomeFragment == null){
				payBillsHomeFragment = (PayBillsHomeFragment)fragment;
			}
			deepDiveTab = 0;
		} else if(fragment instanceof PayBillsActivityListFragment){
			if(payBillsActivityFragment == null){
				payBillsActivityFragment = (PayBillsActivityListFragment) fragment;
			}
			deepDiveTab = 1;
		}
	}
	
	@Override
	protected void onResumeFragments(){
		super.onResumeFragments();
		// Phones only: jumps the pager to the tab that last called setup(), then clears the
		// request so the jump happens once.
		if ((!isTablet) && (deepDiveTab > -1))
		{
			if (tabPagerAdapter.getItem(deepDiveTab) != null)
			{
				viewPager.setCurrentItem(deepDiveTab);
			}
			deepDiveTab = -1;
		}
	}

	@Override
	public Bundle getUpNavigationExtras(Bundle bundle) {
		// Makes up-navigation reopen the choose-service screen by name.
		bundle.putString("AutoLaunchScreen", getString(R.string.PayBillsChooseService_name));
		return bundle;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		//nothing yet		
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		//nothing yet
	}

	@Override
	public void onPageSelected(int position) {
		// Sends an analytics page view matching the newly selected tab's fragment type; other
		// fragment types send nothing.
		Fragment curFragment = ((PayBillsTabsPagerAdapter) viewPager.getAdapter()).getItem(position);
		
		if (curFragment instanceof PayBillsHomeFragment)
		{
			PageTypeDO pageDO = new PageTypeDO("mmv", "ent", "ent", "n_a", "n_a", "n_a", "billpay_main");
			USAATagManager.getInstance().trackCustomView(pageDO);
		}
		else if (curFragment instanceof PayBillsActivityListFragment
				|| curFragment instanceof PayBillsActivityTabletFragment)
		{
			PageTypeDO pageDO = new PageTypeDO("mmv", "ent", "ent", "n_a", "n_a", "mmv_ent_wbp",
					"billpay_overall_activity");
			USAATagManager.getInstance().trackCustomView(pageDO);
		}
	}

	@Override
	public PageTypeDO getPageInfo() {
		// Same page values that onPageSelected sends for the bills tab.
		PageTypeDO pt = new PageTypeDO("mmv", "ent", "ent", "n_a", "n_a", "n_a", "billpay_main");
		return pt;
		
	}
	
}
