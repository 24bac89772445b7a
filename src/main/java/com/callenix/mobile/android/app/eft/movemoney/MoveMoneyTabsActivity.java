/*
 * Shows the transfer form and its transaction history either in two side-by-side panes, when the
 * layout has a detail pane, or as two swipeable tabs otherwise. On a fresh start, onCreate records
 * where the screen was launched from and creates both fragments, adding them to the panes in the
 * two-pane case. After a restore, it looks the pane fragments up again by tag. In tab mode it
 * wires a ViewPager and tab strip whose adapter hands out the held fragment instances. The
 * fragments report back through the delegate callbacks and setup, which can also queue a tab index
 * that onResumeFragments applies once.
 */
package com.callenix.mobile.android.app.eft.movemoney;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.utils.MainMenuOptionsMonitoring;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.eft.p2p.activities.sendmoney.PrePayDisclosureFragment;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.logging.USAATagManager;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.USAAPagerTabStrip;
import com.callenix.mobile.android.widget.common.QuickViewMenuHelper;
import com.callenix.mobile.android.widget.common.hero.HeroWidgetHelper;

public class MoveMoneyTabsActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		MoveMoneyFragment.MoveMoneyFragmentDelegate,
		MoveMoneyTransactionHistoryFragment.MoveMoneyTransactionHistoryFragmentDelegate, ITaggablePage,
		IUSAANavigationDelegate {
	/**
	 * Fragment references shared by onCreate, the pager adapter, the delegate callbacks and setup;
	 * they are filled lazily and replaced whenever a fragment reports itself.
	 */
	MoveMoneyFragment moveMoneyFragment;
	MoveMoneyTransactionHistoryFragment moveMoneyActivityFragment;
	MoveMoneyTabsPagerAdapter tabPagerAdapter;
	/**
	 * When non-null, this fragment replaces moveMoneyFragment on tab 0 of the pager.
	 */
	PrePayDisclosureFragment prePayDisclosureFragment;
	ActionBar actionBar;
	ViewPager tabViewPager;
	private final String ACTIVITY_TITLE = "Transfer Funds";
	private final String TRANSFER_TAB_TITLE = "Transfer";
	private final String ACTIVITY_TAB_TITLE = "Activity";
	/**
	 * Tab index requested through setup, with -1 meaning none is pending; onResumeFragments
	 * applies it and then resets it.
	 */
	private int deepDiveTab = -1;
	private boolean isTablet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Get the view and set it as content view */
		setContentView(R.layout.eft_movemoney_tabs);

		actionBar = getActionBar();
		actionBar.setTitle(ACTIVITY_TITLE);
		actionBar.removeAllTabs();

		// determine if tablet or phone
		isTablet = findViewById(R.id.detailpagelayout) != null;

		// Fragments are created and added only on a fresh start; after a restore the fragment
		// manager brings back the attached fragments, so adding them again would duplicate them.
		if (savedInstanceState == null) {
			Logger.d("savedInstanceState is null...create fragments! - Activity.onCreate");
			// setEntryPoint
			if (getIntent().getBooleanExtra("isFromTransferDepositMenu", false)) {
				// The entry point is stored as "Main Menu" only when the launching intent sets
				// isFromTransferDepositMenu; a missing extra counts as the contextual menu.
				SharedPrefsHelper.writeStringSharedPref("LaunchEntryTransferFunds", "Main Menu");
			} else {
				SharedPrefsHelper.writeStringSharedPref("LaunchEntryTransferFunds", "Contextual Menu");
			}

			MainMenuOptionsMonitoring.addMenuItemSelected(getResources().getString(
					R.string.realmservice_menu_transfer_money), this.getClass().getName());
			if (DeviceProperties.hasAmazonHomeApis()) {
				HeroWidgetHelper.updateHeroWidget();
			} else {
				// Update the Transfer Funds quick view
				QuickViewMenuHelper.sendQuickViewDataChangeNotification();
			}

			if (moveMoneyFragment == null) {
				moveMoneyFragment = new MoveMoneyFragment();
			}

			if (moveMoneyActivityFragment == null) {
				moveMoneyActivityFragment = new MoveMoneyTransactionHistoryFragment();
			}

			// The tags given here are the ones the restore branch and onResumeFragments use to
			// find these fragments again.
			if (isTablet) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.masterpagelayout, moveMoneyFragment, "transferfragment");
				ft.add(R.id.detailpagelayout, moveMoneyActivityFragment, "activityfragment");
				ft.commit();
			}

		} else {
			Logger.d("savedInstanceState is not null...get fragments from savedInstanceState");
			// In tab mode the references stay null here until a delegate callback, setup or the
			// adapter's getItem sets them.
			if (isTablet) {
				moveMoneyFragment = (MoveMoneyFragment) getSupportFragmentManager().findFragmentByTag("transferfragment");
				moveMoneyActivityFragment = (MoveMoneyTransactionHistoryFragment) getSupportFragmentManager()
						.findFragmentByTag("activityfragment");
			}
		}

		if (!isTablet) {
			if (tabViewPager == null) {
				tabViewPager = (ViewPager) findViewById(R.id.tabs_pager);
				tabPagerAdapter = new MoveMoneyTabsPagerAdapter(getSupportFragmentManager());
				tabViewPager.setAdapter(tabPagerAdapter);
			}

			USAAPagerTabStrip tabs = (USAAPagerTabStrip) findViewById(R.id.tabstrip);
			tabs.setViewPager(tabViewPager);
			tabs.setOnPageChangeListener(this);
			// Starting on tab 0, adding 1 opens the Activity tab. The extra is then removed so
			// that a recreation using the same intent does not jump to that tab again.
			if (getIntent().getBooleanExtra("DefaultToTransactionHistoryView", false)) {
				tabViewPager.setCurrentItem(tabViewPager.getCurrentItem() + 1);
				// just to make sure we don't reuse this variable accidentally
				getIntent().removeExtra("DefaultToTransactionHistoryView");
			}
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		// A known transfer fragment gets its spinner listeners re-attached; otherwise it is looked
		// up by tag, and no listeners are set on that pass.
		if (moveMoneyFragment != null) {
			moveMoneyFragment.setSpinnerListeners();
		} else {
			moveMoneyFragment = (MoveMoneyFragment) getSupportFragmentManager().findFragmentByTag("transferfragment");
		}

		// This applies only in tab mode: the tab queued by setup is selected once, and deepDiveTab
		// is cleared so later resumes keep the user's current tab.
		if ((!isTablet) && (deepDiveTab > -1)) {
			// getItem returns non-null for positions 0 and 1, since it creates the missing
			// fragment; it returns null for any other index.
			if (tabPagerAdapter.getItem(deepDiveTab) != null) {
				tabViewPager.setCurrentItem(deepDiveTab);
			}
			deepDiveTab = -1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Logger.d("MoveMoneyTabsActivity.onActivityResult");

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void updateFragmentReference(MoveMoneyTransactionHistoryFragment fragment) {
		this.moveMoneyActivityFragment = fragment;
	}

	@Override
	public void updateReferenceToFragment(MoveMoneyFragment fragment) {
		this.moveMoneyFragment = fragment;
	}

	/**
	 * Moves the pager forward one page, from Transfer to Activity when it is on tab 0.
	 */
	@Override
	public void showActivityHistory() {
		tabViewPager.setCurrentItem(tabViewPager.getCurrentItem() + 1);
	}

	/**
	 * PAGER ADAPTER CLASS. Note that each item in the pager must have a unique
	 * identifier that can be persisted across activity restarts
	 */
	public class MoveMoneyTabsPagerAdapter extends FragmentStatePagerAdapter {

		public MoveMoneyTabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// There are always two pages: 0 is the transfer form (or the disclosure) and 1 is the
			// activity history.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// The held instance is returned rather than a new one on each call, which keeps the
			// identity checks in onPageSelected valid.
			Fragment frag = null;
			switch (position) {
			case 0:
				if (prePayDisclosureFragment != null) {
					Logger.d("returning prePayDisclosureFragment!");
					frag = prePayDisclosureFragment;
				} else {
					if (moveMoneyFragment == null) {
						// create a fragment
						Logger.d("moveMoneyFragment is null, creating for pagerAdapter");
						moveMoneyFragment = new MoveMoneyFragment();
					}
					Logger.d("returning moveMoneyFragment!");
					frag = moveMoneyFragment;
				}
				break;
			case 1:
				if (moveMoneyActivityFragment == null) {
					// create a fragment
					Logger.d("moveMoneyActivityFragment is null, creating for pagerAdapter");
					moveMoneyActivityFragment = new MoveMoneyTransactionHistoryFragment();
				}
				frag = moveMoneyActivityFragment;
				break;
			}

			return frag;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
			case 0:
				title = TRANSFER_TAB_TITLE;
				break;
			case 1:
				title = ACTIVITY_TAB_TITLE;
				break;
			}
			return title;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Empty on purpose
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Empty on purpose
	}

	/*
	 * Collecting and Maintaining Activity Logs- onPageSelected Event
	 */
	@Override
	public void onPageSelected(int position) {
		// The reference comparisons identify which tab was selected. If the disclosure fragment
		// occupies tab 0, neither branch matches and no view is tracked.
		Fragment frag = ((MoveMoneyTabsPagerAdapter) tabViewPager.getAdapter()).getItem(position);

		if (frag == moveMoneyFragment) {
			PageTypeDO pageDO = new PageTypeDO("mmv", "ent", "ent", "n_a", "n_a", "mmv_ent_xfr", "transfer_start");
			USAATagManager.getInstance().trackCustomView(pageDO);
		} else if (frag == moveMoneyActivityFragment) {
			PageTypeDO pageDO = new PageTypeDO("mmv", "ent", "ent", "n_a", "n_a", "mmv_ent_xfr", "transfer_activity");
			USAATagManager.getInstance().trackCustomView(pageDO);
		}
	}

	@Override
	public PageTypeDO getPageInfo() {
		// This page info is reported for the screen as a whole and matches the transfer-start view
		// sent when tab 0 is selected.
		PageTypeDO pt = new PageTypeDO("mmv", "ent", "ent", "n_a", "n_a", "mmv_ent_xfr", "transfer_start", "mmv_start");

		return pt;
	}

	@Override
	public void setup(Fragment fragment) {
		// A fragment passed in here is kept only if none is held yet, but the tab request is
		// always queued for onResumeFragments: 0 for a transfer fragment, 1 for a history
		// fragment.
		if (fragment instanceof MoveMoneyFragment) {
			if (moveMoneyFragment == null) {
				moveMoneyFragment = (MoveMoneyFragment) fragment;
			}
			deepDiveTab = 0;
		} else if (fragment instanceof MoveMoneyTransactionHistoryFragment) {
			if (moveMoneyActivityFragment == null) {
				moveMoneyActivityFragment = (MoveMoneyTransactionHistoryFragment) fragment;
			}
			deepDiveTab = 1;
		}
	}

	/**
	 * Up navigation extras that point the parent at the transfer money screen.
	 */
	@Override
	public Bundle getUpNavigationExtras(Bundle bundle) {
		// The caller's bundle is modified in place and returned, naming the transfer money screen
		// for the parent to open.
		bundle.putString("AutoLaunchScreen",
				getString(R.string.action_bar_activity_title_transfer_money));
		return bundle;
	}
}
