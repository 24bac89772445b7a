/*
 * Shows the My Accounts screen as a swipeable pager of up to three pages: the accounts list, then
 * a spending-plan page and a track-money page that exist only once the PFM state in
 * ApplicationSession is no longer 0. The nested pager adapter builds each page lazily into fields
 * of this fragment, and picks an opt-in page or the real page by that state. onPFMEnabledResponse
 * updates the state and makes the pager and tab strip rebuild. The fragment is retained across
 * activity recreation, so onViewCreated rebinds the page fields to the fragments the child
 * fragment manager restored. It also builds the options menu from the tasks and customization flag
 * passed to onRefreshContextMenu, routes activity results, and hands back presses to the current
 * page.
 */
package com.callenix.mobile.android.app.corp.myaccounts;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.ListSelectionDelegate;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.core.webview.utils.WebViewConstants;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.BackButtonOverrideDelegate;
import com.callenix.mobile.android.inf.utils.USAAPagerTabStrip;

import java.util.ArrayList;

/**
 * Acts as callback and animation callback for the list page; getItem and onViewCreated both assign
 * this to the list fragment's callback fields.
 */
public class MyAccountsMainFragment extends BaseFragmentInfrastructure implements MyAccountsListFragment.MyAccountsListAnimationDelegate,
		MyAccountsListFragment.MyAccountsListFragmentDelegate, MyAccountsListFragment.PFMOptinDelegate, ITaggablePage, BackButtonOverrideDelegate
{
	ViewPager mViewPager;

	/**
	 * getItem stores each page in a field of the outer fragment and returns that same instance on
	 * later calls, so the adapter, the reload button and onBackPressed all reach the same page
	 * objects.
	 */
	public class MyAccountsPagerAdapter extends FragmentStatePagerAdapter
	{
		public MyAccountsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int i)
		{
			String title = "";
			// Any position other than 0, 1 or 2 gets an empty title.
			switch (i)
			{
			case 0:
				title = ACCOUNTS;
				break;
			case 1:
				title = TRANSACTIONS;
				break;
			case 2:
				title = BUDGETS;
				break;
			}
			return title;
		}

		@Override
		public int getItemPosition(Object object)
		{
			Fragment f = (Fragment) object;
			// Returning POSITION_NONE makes notifyDataSetChanged drop the opt-in page and ask
			// getItem again. With state 1, getItem then returns the real page; with state 2 it
			// returns the opt-in page again after updateUI(true). Other pages keep the default
			// position, so they are not rebuilt.
			if (ApplicationSession.getInstance().getPfmState() != 0 && (f instanceof MyAccountsSpendingPlanOptinFragment
					|| f instanceof MyAccountsTrackMoneyOptinFragment))
			{
				// don't keep a cached opt-in page once the PFM state is known
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public int getCount()
		{
			// State 0 (unknown) shows only the accounts page; states 1 and 2 show all three, so
			// the count goes from 1 to 3 when onPFMEnabledResponse first sets a state.
			return ApplicationSession.getInstance().getPfmState() == 0 ? 1 : 3;
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment resultFragment = null;
			switch (position)
			{
			case 0:
				// Deep-dive arguments are attached only when the list page is first created here,
				// so they apply to that page once.
				if (listFragment == null)
				{
					listFragment = new MyAccountsListFragment();
					if (shouldDeepdive)
					{
						Bundle bundle = new Bundle();
						bundle.putBoolean("deepdive", true);
						bundle.putString("accountReference", accountDeepdiveReference);
						bundle.putString("accountTitle", accountDeepdiveTitle);
						listFragment.setArguments(bundle);
					}
				}
				// Re-wired on every call: a page restored after recreation must point at this
				// fragment and learn whether the new activity layout has the details pane.
				listFragment.callback = MyAccountsMainFragment.this;
				listFragment.animCallback = MyAccountsMainFragment.this;
				listFragment.setDualPane(getActivity().findViewById(R.id.pfm_details_fragment) != null);
				resultFragment = listFragment;
				break;
			case 1:
				Logger.i("spending plan PFM enabled?  (0 = unknown, 1 = enabled, 2 = disabled): "
						+ ApplicationSession.getInstance().getPfmState());
				Logger.i("getCount for isPFMenabled: " + getCount());
				//spending plan item
				if (ApplicationSession.getInstance().getPfmState() != 1)
				{
					if (spendingPlanFragmentOptIn == null)
						spendingPlanFragmentOptIn = new MyAccountsSpendingPlanOptinFragment();

					spendingPlanFragmentOptIn.updateUI(ApplicationSession.getInstance().getPfmState()==0 ? false : true);

					resultFragment = spendingPlanFragmentOptIn;
				}
				else
				{
					if (spendingPlanFragment == null)
						spendingPlanFragment = new MyAccountsSpendingPlanFragment();

					resultFragment = spendingPlanFragment;
				}
				break;
			case 2:
				Logger.i("track money PFM enabled? (0 = unknown, 1 = enabled, 2 = disabled): "
						+ ApplicationSession.getInstance().getPfmState());
				// Same rule as the spending-plan page: state 1 gives the real page, any other
				// state the opt-in page.
				if (ApplicationSession.getInstance().getPfmState() != 1)
				{
					if (trackMoneyFragmentOptIn == null)
						trackMoneyFragmentOptIn = new MyAccountsTrackMoneyOptinFragment();

					trackMoneyFragmentOptIn.updateUI(ApplicationSession.getInstance().getPfmState()==0 ? false : true);

					resultFragment = trackMoneyFragmentOptIn;
				}
				else
				{
					if (trackMoneyFragment == null)
						trackMoneyFragment = new MyAccountsTrackMoneyFragment();

					resultFragment = trackMoneyFragment;
				}
				break;
			}
			return resultFragment;
		}
	}

	MyAccountsPagerAdapter mPagerAdapter;
	MyAccountsTrackMoneyFragment trackMoneyFragment;
	MyAccountsSpendingPlanFragment spendingPlanFragment;
	MyAccountsTrackMoneyOptinFragment trackMoneyFragmentOptIn;
	MyAccountsSpendingPlanOptinFragment spendingPlanFragmentOptIn;
	public MyAccountsListFragment listFragment;
	USAAPagerTabStrip tabs;
	ViewPager.SimpleOnPageChangeListener pageLoader;

	private final String ACCOUNTS = "My Accounts";
	private final String TRANSACTIONS = "My Budget";
	private final String BUDGETS = "Track Money";

	/**
	 * Host activity, checked in onAttach; onResume reports this fragment to it as the selected
	 * list item.
	 */
	private ListSelectionDelegate delegate;

	String accountDeepdiveReference;
	String accountDeepdiveTitle;
	boolean shouldDeepdive;

	/**
	 * Set when an enable result arrives while the activity has no window focus; onResume then
	 * applies it once and clears it.
	 */
	private boolean setPFMEnabledResponseOnResume;

	/**
	 * Base menu id for tasks: task i gets id 2 + i, so three tasks use ids 2, 3 and 4.
	 */
	private final int TASKS_MENU_ID = 2;
	private boolean showCustomizationLink = false;
	private TasksDO[] taskList;
	ViewGroup errorLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Because the instance is retained, onCreate runs once, and these deep-dive values reach
		// getItem only when the list page is first built.
		Bundle bundle = this.getArguments();
		if (bundle != null)
		{
			shouldDeepdive = bundle.getBoolean("deepdive");
			accountDeepdiveReference = bundle.getString("accountReference");
			accountDeepdiveTitle = bundle.getString("accountTitle");
		}

		// retain this fragment
		setRetainInstance(true);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		Logger.i("in onActivity created...");
		// mViewPager is already set here because onViewCreated runs before onActivityCreated; the
		// saved page defaults to 0.
		if (savedInstanceState != null)
		{
			//restore the current page when rotating
			int pageViewNumber = savedInstanceState.getInt("page", 0);
			mViewPager.setCurrentItem(pageViewNumber);
		}
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (delegate != null)
		{
			delegate.setListItemSelection(this);
		}
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setTitle(getString(R.string.shortcutname_corp_MyAccounts));
		// Applies an enable result deferred from onActivityResult.
		if (setPFMEnabledResponseOnResume == true)
		{
			setPFMEnabledResponseOnResume = false;
			onPFMEnabledResponse(true);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		Logger.i("onSaveInstanceState triggered...");
		//store the current page of the view pager so we reset in on rotation etc.
		if (mViewPager != null)
			outState.putInt("page", mViewPager.getCurrentItem());
		// Saved so onViewCreated can show the error layout again and hide the pager after
		// rotation.
		if (errorLayout != null)
			outState.putBoolean("isShowingErrorLayout", errorLayout.getVisibility() == View.VISIBLE);
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onAnimateIn()
	{
	}

	@Override
	public void onAnimateOut()
	{
		Logger.i("invoked animate out...");

	}

	@Override
	public void onAttach(Activity activity)
	{
		// Fails fast on a host that cannot take list selection callbacks, since onResume relies on
		// delegate.
		if (!(activity instanceof ListSelectionDelegate))
		{
			throw new ClassCastException("activity must implement ListSelectionDelegate!");
		}
		delegate = (ListSelectionDelegate) activity;
		super.onAttach(activity);
	}

	@Override
	public void setAccounts(ArrayList<AccountRow> accounts)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState)
	{
		super.onViewCreated(v, savedInstanceState);
		mViewPager = (ViewPager) v.findViewById(R.id.pager);

		// A new adapter each time: once the activity is recreated, this retained instance has a new
		// child fragment manager, which holds the pages restored from the saved state; the page
		// fields take those pages, as the pager shows them.
		mPagerAdapter = new MyAccountsPagerAdapter(getChildFragmentManager());
		if (getChildFragmentManager().getFragments() != null)
		{
			for (Fragment page : getChildFragmentManager().getFragments())
			{
				if (page instanceof MyAccountsListFragment)
					listFragment = (MyAccountsListFragment) page;
				else if (page instanceof MyAccountsSpendingPlanOptinFragment)
					spendingPlanFragmentOptIn = (MyAccountsSpendingPlanOptinFragment) page;
				else if (page instanceof MyAccountsSpendingPlanFragment)
					spendingPlanFragment = (MyAccountsSpendingPlanFragment) page;
				else if (page instanceof MyAccountsTrackMoneyOptinFragment)
					trackMoneyFragmentOptIn = (MyAccountsTrackMoneyOptinFragment) page;
				else if (page instanceof MyAccountsTrackMoneyFragment)
					trackMoneyFragment = (MyAccountsTrackMoneyFragment) page;
			}
		}

		// Still null on a first launch; getItem wires the callbacks when the pager first asks for
		// page 0.
		if (listFragment != null)
		{
			listFragment.setDualPane(getActivity().findViewById(R.id.pfm_details_fragment) != null);
			listFragment.callback = MyAccountsMainFragment.this;
			listFragment.animCallback = MyAccountsMainFragment.this;
		}

		// With at most three pages, a limit of 2 keeps every page alive from any position, so
		// swiping does not destroy and rebuild pages.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mPagerAdapter);

		errorLayout = (ViewGroup) v.findViewById(R.id.errorLayout);
		errorLayout.setVisibility(View.GONE);
		Button reloadButton = (Button) v.findViewById(R.id.reloadButton);
		reloadButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				errorLayout.setVisibility(View.GONE);
				mViewPager.setVisibility(View.VISIBLE);
				// getItem(0) returns the list page held in listFragment, and creates one only if
				// none exists, so reload refetches accounts on the page being shown.
				MyAccountsListFragment f = (MyAccountsListFragment) mPagerAdapter.getItem(0);
				f.getAccounts();
			}
		});
		TextView errorMessage = (TextView) v.findViewById(R.id.errorMessage);
		errorMessage.setText(getString(R.string.wereSorryErrorMessage));
		TextView errorButton = (TextView) v.findViewById(R.id.reloadButton);
		errorButton.setText(R.string.reload);

		// The pager is hidden exactly while the restored error layout is visible.
		if (savedInstanceState != null)
		{
			errorLayout.setVisibility(savedInstanceState.getBoolean("isShowingErrorLayout", false)
					? View.VISIBLE
					: View.GONE);
			mViewPager.setVisibility(errorLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}

		tabs = (USAAPagerTabStrip) v.findViewById(R.id.pagerTabStrip);

		tabs.setViewPager(mViewPager);
		
		// Kept in a field so onPFMEnabledResponse can run the same page load for the current tab.
		// Only real pages are refreshed; opt-in pages and pages not yet created are skipped.
		tabs.setOnPageChangeListener(pageLoader = new ViewPager.SimpleOnPageChangeListener() {
			@Override
		    public void onPageSelected(int position) {
		        if (position == 1 && spendingPlanFragment != null) {
		        	spendingPlanFragment.refresh();
		        } else if (position == 2 && trackMoneyFragment != null){
		        	trackMoneyFragment.refresh();
		        }
		    }
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.pfm_myaccountspage, null);
		setHasOptionsMenu(true);
		return v;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// The customize item (id Menu.FIRST + 872) is added only on the first page when
		// showCustomizationLink is set, and removed when another page is current. Task items are
		// added only if their id is not already in the menu, so repeated prepares do not duplicate
		// them.
		if (showCustomizationLink && menu.findItem(Menu.FIRST + 872) == null && mViewPager.getCurrentItem() == 0)
		{
			menu.add(Menu.NONE, Menu.FIRST + 872, Menu.NONE, "Customize My Accounts");
		}
		else if (menu.findItem(Menu.FIRST + 872) != null && mViewPager.getCurrentItem() != 0)
		{
			menu.removeItem(Menu.FIRST + 872);
		}

		if (taskList != null)
		{
			for (int i = 0; i < taskList.length; i++)
			{
				if (menu.findItem(TASKS_MENU_ID + i) == null)
				{
					menu.add(Menu.NONE, TASKS_MENU_ID + i, Menu.NONE, taskList[i].getName());
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		//inject menu items from My Accounts fragment
		if (listFragment != null)
		{
			listFragment.onCreateOptionsMenu(menu, inflater);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (taskList != null)
		{
			for (TasksDO task : taskList)
			{
				// Tasks are matched by menu title, and only type 0 launches a web screen. Every
				// ActionBarWebLaunch entry whose URL occurs in the task context replaces the
				// intent, so the last match in values() order wins. With no match the task opens
				// in WebPopupActivity.
				if (task.getName().equals(item.getTitle().toString()) && task.getType() == 0)
				{
					// loop through all the mapped web view links to take us to the correct activity
					Intent displayIntent = new Intent(getActivity(), WebPopupActivity.class);
					for (int i = 0; i < WebViewConstants.ActionBarWebLaunch.values().length; i++)
					{
						if (task.getContext().contains(WebViewConstants.ActionBarWebLaunch.values()[i].getUrl()))
						{
							displayIntent = new Intent(getActivity(), WebViewConstants.ActionBarWebLaunch.values()[i].getClassName());
						}
					}
					displayIntent.putExtra("Url", task.getContext());
					startActivity(displayIntent);
					return true;
				}
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.i("OnActivityResult called in MyAccountMainFragment...");
		// Request code 2 with RESULT_OK is treated as PFM being enabled. Without window focus the
		// update waits for onResume. Any other result goes to the list page and then to super.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK)
		{
			if (getActivity() != null && getActivity().hasWindowFocus())
			{
				onPFMEnabledResponse(true);
			}
			else
			{
				setPFMEnabledResponseOnResume = true;
			}
		}
		else
		{
			if (listFragment != null)
				listFragment.onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRefreshContextMenu(TasksDO[] tasks, boolean isChannelAside)
	{
		// invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, which adds the
		// new task items and the customize link.
		taskList = tasks;
		showCustomizationLink = isChannelAside;
		if (getActivity() != null)
		{
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void onPFMEnabledResponse(boolean isEnabled)
	{
		if (getActivity() != null)
		{
			Logger.i("invoking PFM enabled...");
			// States are 0 unknown, 1 enabled and 2 disabled. For example, going from 0 to enabled
			// sets 1, the change is seen, and the pager grows from one page to three. A repeat
			// call with the same value changes nothing and rebuilds nothing.
			int wasEnabled = ApplicationSession.getInstance().getPfmState();
			ApplicationSession.getInstance().setPfmState(isEnabled ? 1 : 2);
			int isNowEnabled = ApplicationSession.getInstance().getPfmState();
			if (wasEnabled != isNowEnabled)
			{
				//replace opt in with actual items
				if (spendingPlanFragmentOptIn == null || spendingPlanFragmentOptIn.isAdded())
					mPagerAdapter.notifyDataSetChanged();
				//need to keep the title strip in sync
				tabs.setViewPager(mViewPager);
				// the tab the member is on loads its page, as selecting it does
				pageLoader.onPageSelected(mViewPager.getCurrentItem());
			}
		}
	}

	@Override
	public void onRefreshData()
	{
	}

	public MyAccountsListFragment getMyAccountsListFragment()
	{
		return listFragment;
	}

	@Override
	public boolean onBackPressed()
	{
		// getItem returns the cached page for the current position, or builds one if its field is
		// null. Back is handed over only to pages that implement BackButtonOverrideDelegate;
		// otherwise false leaves it to the caller.
		Fragment pageFragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (pageFragment != null && pageFragment instanceof BackButtonOverrideDelegate)
		{
			return ((BackButtonOverrideDelegate) pageFragment).onBackPressed();
		}
		return false;
	}
	
	@Override
	public PageTypeDO getPageInfo()
	{
		// Page-tagging values that this fragment reports for the My Accounts screen.
		PageTypeDO pt = new PageTypeDO("inq", "ent", "ent", "n_a", "n_a", "n_a", "my_accounts");
		return pt;
	}

}
