/*
 * A support-library fragment that loads grouped accounts through asynchronous service calls, shows
 * them as a collapsible list with a bulletin header and an optional rewards footer, and opens a
 * details or custom screen when a row is tapped. getAccounts sends getCAVAccounts, and onResponse
 * receives every response for this fragment's requests. onResponse flattens the accounts result
 * into rows, passes them to the callback delegate and calls createList, which derives
 * shownAccounts through updateAccounts and binds the adapter. Taps go through listener, which
 * chooses between a single-pane launch, an in-place detail fragment or an animated push, based on
 * mDualPane and shouldAnimateTransition. The rows, tasks and scroll fields are saved in
 * onSaveInstanceState and read back in onCreateView, and onActivityCreated then decides whether to
 * reload, redraw or show the empty view.
 */
package com.callenix.mobile.android.app.corp.myaccounts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.usaa.R;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.RedeemableAccountsDO;
import com.callenix.mobile.android.app.bank.accounts.rewards.ViewRedemptionAccountsActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.app.common.mobileBulletins.MobileBulletinVO;
import com.callenix.mobile.android.app.common.mobileBulletins.MobileBulletinWebActivity;
import com.callenix.mobile.android.app.common.mobileBulletins.MobileBulletinsVO;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.core.webview.utils.WebViewConstants;
import com.callenix.mobile.android.app.corp.myaccounts.adapter.MyAccountsAdapter;
import com.callenix.mobile.android.app.corp.myaccounts.constants.MyAccountsConstants;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccounts;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.util.XChannelMechanism;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.ActionbarMenuItemUtils;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.widget.common.QuickViewMenuHelper;
import com.callenix.mobile.android.widget.common.hero.HeroWidgetHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyAccountsListFragment extends Fragment implements MyAccountsAdapter.GroupClickListener, IClientServicesDelegate {

	/**
	 * Host-side hooks: callback receives the converted rows and the task list after each load. An
	 * activity that implements this interface also gets onRefreshData from getAccounts in
	 * dual-pane mode.
	 */
	public static interface MyAccountsListFragmentDelegate {
		public void setAccounts(ArrayList<AccountRow> accounts);

		public void onRefreshContextMenu(TasksDO[] tasks, boolean showCustomizationLink);

		public void onRefreshData();
	}

	/**
	 * animCallback gets onAnimateOut just before the animated push to a details screen, and
	 * onAnimateIn when onResume reverses that animation after returning.
	 */
	public static interface MyAccountsListAnimationDelegate {
		public void onAnimateIn();

		public void onAnimateOut();
	}

	/**
	 * Implemented by the parent fragment. onResponse casts getParentFragment() to this type
	 * without a check, so any parent fragment must implement it. The flag it receives combines the
	 * response's PFM enabled and opted-in values.
	 */
	public static interface PFMOptinDelegate {
		public void onPFMEnabledResponse(boolean status);
	}

	/**
	 * Full flat row list from the last load, including group rows. shownAccounts is derived from
	 * it with collapsed rows filtered out.
	 */
	public ArrayList<AccountRow> accounts;
	MyAccountsAdapter adapter;
	private ProgressBar progressBar;
	private ViewGroup errorLayout;
	public ListView listview;
	/**
	 * Set when a getCAVAccounts response carries data, even when it holds no groups. In that case
	 * accounts stays null, and onActivityCreated reads the pair as "no accounts".
	 */
	private Boolean accountsRetrieved = false;
	public MyAccountsListFragmentDelegate callback;
	public MyAccountsListAnimationDelegate animCallback;
	public boolean shouldAnimateTransition;
	/**
	 * Set before the animated push in dual pane, so that onResume reverses the animation exactly
	 * once.
	 */
	public boolean needsAnimationOnResume = false;
	/**
	 * Rows actually bound to the adapter. The adapter holds this same list instance, so
	 * updateAccounts edits it in place and must be followed by notifyDataSetChanged.
	 */
	private ArrayList<AccountRow> shownAccounts;
	/**
	 * True from getAccounts until a non-rewards response or an error arrives. It is saved in the
	 * bundle so that a recreated fragment does not start a second load from onActivityCreated.
	 */
	private boolean isLoadingData = false;
	private boolean isAnimating = false;
	/**
	 * Pixel offset of the first visible child and its adapter position, later passed to
	 * setSelectionFromTop to restore the scroll.
	 */
	int scrollY = 0;
	int listPosition = 0;
	/**
	 * Deep-dive request read only from the arguments. createList acts on it once and then clears
	 * shouldDeepdive.
	 */
	private boolean shouldDeepdive;
	private String deepDiveAccountReference;
	private String deepDiveAccountTitle;
	private boolean shouldAnimateListFadeIn = true;
	/**
	 * A manual refresh clears this so the next accounts response skips onRefreshContextMenu.
	 * onResponse then sets it back to true.
	 */
	private boolean loadMenuItems = true;
	private boolean popOnResume = false;
	/**
	 * Decides whether a tap on the footer opens ViewRedemptionAccountsActivity. It is set from the
	 * retrieveRewardAccounts response.
	 */
	private boolean hasRewardAccounts = false;
	public View rewardsFooter;
	private Menu menu;
	/**
	 * onSaveInstanceState records here whether a dialog was up, so onCreateView can show the last
	 * notification again. It is a plain field and is not stored in the bundle.
	 */
	private boolean isAlertShowing = false;
	private String notificationTitle;
	private String notificationText;
	private TasksDO[] taskList;
	private MobileBulletinsVO mobileBulletins;
	private LinearLayout mobileBulletinsHeader;
	/**
	 * Set in onAttach to true when the host layout contains list_fragment_frame. setDualPane can
	 * override it.
	 */
	private boolean mDualPane;

	/**
	 * Writes the keys that onCreateView reads when there is no saved state. onCreateView also
	 * reads optional deep-dive keys from the same arguments.
	 */
	public static MyAccountsListFragment newInstance(ArrayList<AccountRow> accounts, int ScrollY, int ListPosition,
			TasksDO[] tasks) {
		MyAccountsListFragment f = new MyAccountsListFragment();

		// Supply the accounts, list state and tasks as arguments.
		Bundle args = new Bundle();
		args.putParcelableArrayList("accounts", accounts);
		args.putInt("scrollY", ScrollY);
		args.putInt("listPosition", ListPosition);
		args.putParcelableArray("tasks", tasks);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.i("on Attached called...");
		shouldAnimateTransition = activity instanceof MyUSAAActivity;
		// A two-pane layout is detected by the presence of the list frame view in the host
		// activity.
		mDualPane = (activity.findViewById(R.id.list_fragment_frame) != null);

		Logger.i("value of dual pane = " + mDualPane);
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputed on every resume because listener sets it to false when it opens a custom
		// screen.
		shouldAnimateTransition = getActivity() != null && getActivity() instanceof MyUSAAActivity;
		Logger.i("onresume fired... callback = " + callback);
		if (AuthenticationManager.getInstance().shouldShowLoggedOnUI() == false) {
			// A silent logoff happens only when the list had already been built, which non-null
			// accounts and shownAccounts indicate.
			if (accounts != null && shownAccounts != null && getActivity() != null) {
				// Force a silent log off if this page somehow got loaded when
				// not logged in
				((BaseActivity) getActivity()).silentLogoff();
			}
		}

		if (shouldAnimateTransition) {
			// Clear the selection when hosted in MyUSAAActivity
			setSelectedRow(-1);
		} else if (!isAnyRowSelected()) {
			// setSelectedRow(int) does not notify the adapter, so the restored flag takes effect
			// on the next redraw.
			setSelectedRow(listPosition);
		}
		// Reverses the push animation started in listener, once, after returning from the details
		// screen in dual pane.
		if (needsAnimationOnResume && mDualPane) {
			needsAnimationOnResume = false;
			AnimatorUtils.popFragment(getParentFragment().getActivity());
			if (animCallback != null) {
				animCallback.onAnimateIn();
			}
		}

		// Every resume after a successful load reloads the accounts, with the list hidden behind
		// the spinner until onResponse calls createList.
		if (accounts != null && true == accountsRetrieved) {
			listview.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			getAccounts();
		}

		// Display the mobile bulletins
		displayMobileBulletins();

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Kept so that getAccounts, createList and onResponse can toggle the progress spinner on
		// the refresh icon.
		this.menu = menu;
		super.onCreateOptionsMenu(menu, inflater);
		// The refresh item is inflated only when the menu does not already hold one, so repeated
		// menu creation never adds a duplicate.
		if (!ActionbarMenuItemUtils.hasMenuItem(menu, R.id.options_menu_refresh_id)) {
			inflater.inflate(R.menu.myaccount_refreshmenuoption, menu);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.i("onActivityCreated fired... callback = " + callback);
		// Three cases. A load finished with no accounts shows the empty view, but only while the
		// logged-on UI applies. With no rows, no finished load and no load running, a load starts.
		// Rows that are already present, whether restored or passed in, are only redrawn.
		if (accounts == null && accountsRetrieved) {
			Logger.i("onActivityCreated fired ... attempting to show no accounts view...");
			if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
				showNoAccountsView();
			}
		} else if (accounts == null && !accountsRetrieved && !isLoadingData) {
			getAccounts();
		} else if (accounts != null) {
			Logger.i("onActivityCreated fired ... attempting to reshow list..");

			// Redrawing rows that already exist skips the cross-fade from the spinner. On a fresh
			// start, a 100 ms alpha animation shows the list instead.
			shouldAnimateListFadeIn = false;
			createList();
			Logger.i("list creation complete... setting position = " + listPosition + " Y: " + scrollY);
			listview.setSelectionFromTop(listPosition, scrollY);
			if (savedInstanceState == null) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(listview, "alpha", 0f, 1f);
				animator.setDuration(100).start();
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// scrollY is written only when the list has a child. Otherwise the bundle has no scrollY,
		// and getInt returns 0 on restore.
		outState.putParcelableArrayList("accounts", accounts);
		outState.putParcelableArray("tasks", taskList);
		outState.putBoolean("isLoading", isLoadingData);
		if (listview != null) {
			if (listview.getChildAt(0) != null) {
				outState.putInt("scrollY", listview.getChildAt(0).getTop());
			}
			outState.putInt("listPosition", listview.getFirstVisiblePosition());
		}

		// Dismissing here keeps the dialog from outliving the activity. The flag lets onCreateView
		// show the notification again.
		isAlertShowing = DialogHelper.isDialogShowing();
		DialogHelper.dismiss();
		super.onSaveInstanceState(outState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i("onCreateView invoked...");
		setHasOptionsMenu(true);

		Bundle args = this.getArguments();

		// Shows the last notification again, using the title and text stored by
		// onNotificationClicked, if a dialog was showing at save time.
		if (isAlertShowing) {
			onNotificationClicked(notificationTitle, notificationText);
		}
		// Saved state takes priority over arguments. Deep-dive settings come only from arguments,
		// so they are not read again after recreation.
		if (savedInstanceState != null) {
			accounts = savedInstanceState.getParcelableArrayList("accounts");
			scrollY = savedInstanceState.getInt("scrollY");
			listPosition = savedInstanceState.getInt("listPosition");
			isLoadingData = savedInstanceState.getBoolean("isLoading");
			Parcelable[] savedTasks = savedInstanceState.getParcelableArray("tasks");
			if (savedTasks != null) {
				// Arrays.copyOf with TasksDO[].class turns the Parcelable[] that the bundle
				// returns into a typed array.
				taskList = Arrays.copyOf(savedTasks, savedTasks.length, TasksDO[].class);
			}
			Logger.i("in on savedinstancestate");
		} else if (args != null && !args.isEmpty()) {
			shouldDeepdive = args.getBoolean("deepdive");
			deepDiveAccountReference = args.getString("accountReference");
			deepDiveAccountTitle = args.getString("accountTitle");
			accounts = args.getParcelableArrayList("accounts");
			scrollY = args.getInt("scrollY");
			listPosition = args.getInt("listPosition");
			Parcelable[] tasks = args.getParcelableArray("tasks");
			if (tasks != null) {
				taskList = Arrays.copyOf(tasks, tasks.length, TasksDO[].class);
			}
			// The deep-dive keys are removed so that a later read of the same arguments does not
			// open the account again.
			args.remove("deepdive");
			args.remove("accountReference");
			args.remove("accountTitle");

		}

		View v = inflater.inflate(R.layout.myaccounts_list, null);
		listview = (ListView) v.findViewById(R.id.listView);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBarMyAccount);
		errorLayout = (ViewGroup) v.findViewById(R.id.myaccounts_error_layout);
		// Building the footer also starts the rewards request. onResponse later either reveals the
		// redeem view or removes the footer.
		rewardsFooter = getRewardsFooter();
		if (getActivity() != null) {
			listview.addFooterView(rewardsFooter);
		}

		listview.setOnItemClickListener(listener);

		return v;
	}

	private View getRewardsFooter() {

		// Stays null when the fragment is detached, and then no rewards request is sent.
		View v = null;

		if (getActivity() != null) {
			v = LayoutInflater.from(getActivity()).inflate(R.layout.reward_accounts_footer, null);
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("isCavPage", "false");
			USAAServiceRequest req = USAAServiceRequest.createServiceRequest("/inet/bank_mobile_services/RewardsManagementService",
					"retrieveRewardAccounts", "1", reqParams, RedeemableAccountsDO.class);
			// Exceptions from submitting the request are logged and not rethrown, so the list
			// still appears.
			try {
				ClientServicesInvoker.getInstance().processRequestAsynchronously(req, this);
			} catch (Exception e) {
				Logger.eml("800000", "retrieveRewardAccounts MSI call exception", e);
			}
		}

		return v;
	}

	/**
	 * Starts the accounts load, whose result arrives in onResponse or onErrorResponse. It must be
	 * called while attached, because getActivity() is dereferenced first. isLoadingData is set
	 * even when the activity is finishing and no request goes out.
	 */
	public void getAccounts() {
		isLoadingData = true;
		if (!getActivity().isFinishing()) {
			if (menu != null) {
				// The spinner replaces the refresh icon until createList or the no-groups branch
				// hides it again.
				ActionbarMenuItemUtils.showProgressSpinnerForRefreshIcon(menu);
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("claimsDataRequired", "true");
			USAAServiceRequest request = USAAServiceRequest.createServiceRequest("/inet/ent_accounts/CAVAccountsAdapter",
					"getCAVAccounts", MyAccountsConstants.SERVICES_CAV_ACCOUNTS_OPERATION_VERSION,
					params, MyAccounts.class);
			ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
			// Only in dual pane is the host activity told about the refresh, and only when it
			// implements the list delegate.
			if (mDualPane && getActivity() != null && getActivity() instanceof MyAccountsListFragmentDelegate) {
				((MyAccountsListFragmentDelegate) getActivity()).onRefreshData();
			}
		}
	}

	/**
	 * Finds the row first by equals through indexOf, then falls back to comparing toString values,
	 * where the last match wins. If neither finds the row, nothing changes. Unlike
	 * setSelectedRow(int), this overload notifies the adapter.
	 */
	public void setSelectedRow(AccountRow account) {
		if (shownAccounts != null) {
			Logger.i("setting selected row... {}" + account);
			int position = shownAccounts.indexOf(account);
			Logger.i("position = " + position);
			if (position < 0 || position > shownAccounts.size() - 1) {
				for (int i = 0; i < shownAccounts.size(); i++) {
					if (shownAccounts.get(i).toString().equals(account.toString())) {
						position = i;
					}
				}
				if (position < 0 || position > shownAccounts.size() - 1) {
					return;
				}
			}

			// mark all rows as not selected
			for (AccountRow row : shownAccounts) {
				row.isSelected = false;
			}
			shownAccounts.get(position).isSelected = true;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears every flag, then sets at most one. An out-of-range position such as -1 leaves all
	 * rows unselected. The adapter is not notified.
	 */
	public void setSelectedRow(int position) {
		if (shownAccounts != null) {
			// mark all rows as not selected
			for (int i = 0; i < shownAccounts.size(); i++) {
				shownAccounts.get(i).isSelected = false;
			}
			if (position >= 0 && position <= shownAccounts.size() - 1) {
				shownAccounts.get(position).isSelected = true;
			}
		}
	}

	/**
	 * Returns the first selected row, or null if none is selected. It expects shownAccounts to
	 * have been built by createList.
	 */
	public AccountRow getSelectedRow() {
		AccountRow selectedRow = null;
		for (AccountRow row : shownAccounts) {
			if (row.isSelected) {
				selectedRow = row;
				break;
			}
		}
		return selectedRow;
	}

	public boolean isAnyRowSelected() {
		boolean isSelected = false;
		if (shownAccounts != null) {
			// look for any selected row
			for (int i = 0; i < shownAccounts.size(); i++) {

				if (shownAccounts.get(i).isSelected) {
					isSelected = true;
					break;
				}
			}
		}
		return isSelected;
	}

	/**
	 * Builds shownAccounts on first use and filters it, swaps the spinner for the list, adds the
	 * bulletin header once and binds a new adapter. It then runs any pending deep dive.
	 */
	public void createList() {
		if (shownAccounts == null) {
			shownAccounts = new ArrayList<AccountRow>(accounts);
		}

		updateAccounts();

		if (shouldAnimateListFadeIn) {
			AnimatorUtils.crossFade(progressBar, listview);
			shouldAnimateListFadeIn = true;
		} else {
			progressBar.setVisibility(View.GONE);
		}
		if (menu != null) {
			ActionbarMenuItemUtils.hideProgressSpinnerForRefreshIcon(menu);
		}

		Logger.i("hid spinner.... attempting to build adapter");
		if (getActivity() != null) {
			// The header is added only once per ListView, as a non-selectable row 0. Its
			// LinearLayout is kept in mobileBulletinsHeader for displayMobileBulletins to fill.
			if (listview.getHeaderViewsCount() == 0) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View mobileBulletinHeaderView = inflater.inflate(R.layout.mobile_bulletins_header, null);
				mobileBulletinsHeader = (LinearLayout) mobileBulletinHeaderView.findViewById(R.id.mobile_bulletins_header);
				listview.addHeaderView(mobileBulletinsHeader, null, false);
			}

			// The adapter wraps shownAccounts directly, so later in-place edits by updateAccounts
			// appear after notifyDataSetChanged.
			adapter = new MyAccountsAdapter(getActivity(), -1, shownAccounts, this);
			listview.setAdapter(adapter);
		}
		// A deep dive opens the row whose account reference number matches by simulating a click
		// on it; list row 0 is the bulletins header, so the account's row is its index + 1.
		if (shouldDeepdive && !TextUtils.isEmpty(deepDiveAccountReference)) {
			boolean matchFound = false;
			int accountIndex = 0;
			for (AccountRow accountRow : shownAccounts) {
				if (accountRow != null && accountRow.row != null && !TextUtils.isEmpty(accountRow.row.getAccountRefNum())
						&& deepDiveAccountReference.equals(accountRow.row.getAccountRefNum())) {
					matchFound = true;
					// Example: a match at shownAccounts index 3 sets listPosition to 3 and clicks
					// list row 4, which onItemClick maps back to index 3.
					listPosition = accountIndex;
					if (listview != null && listview.getAdapter() != null) {
						listview.performItemClick(listview.getAdapter().getView(accountIndex + 1, null, null), accountIndex + 1, listview.getAdapter()
								.getItemId(accountIndex + 1));
					}
					break;
				}

				accountIndex++;
			}
			// If there was no match and the title names Home Value, open the
			// first home value account
			if (!matchFound && !TextUtils.isEmpty(deepDiveAccountTitle)) {
				if (deepDiveAccountTitle.contains("Home Value")) {
					accountIndex = 0;
					for (AccountRow accountRow : shownAccounts) {
						if (accountRow != null && accountRow.row != null && accountRow.row.getCavType() == 34) {
							listPosition = accountIndex;
							listview.performItemClick(listview.getAdapter().getView(accountIndex + 1, null, null), accountIndex + 1, listview.getAdapter()
									.getItemId(accountIndex + 1));
							break;
						}
						accountIndex++;

					}
				}
			}
			// Cleared only after the search, so later rebuilds do not click again. It is still
			// true during performItemClick, which makes onItemClick send listPosition instead of
			// measuring a child view.
			shouldDeepdive = false;

		}
	}

	/**
	 * Rebuilds shownAccounts from accounts. It keeps the first row of each run of equal hdr values
	 * and drops later rows in that run unless they are expanded. Example: hdr A,A,A,B with the A
	 * rows collapsed gives A,B, because index 1 is removed twice and B then advances i to 2. It
	 * requires at least one row in accounts, since next() is called before hasNext(). Rows with
	 * the same hdr that are not adjacent are treated as separate runs.
	 */
	private void updateAccounts() {
		shownAccounts.clear();
		shownAccounts.addAll(accounts);

		Iterator<AccountRow> iter = accounts.iterator();
		AccountRow prev = iter.next();
		// i is the matching index in shownAccounts. Each removal shifts later rows left, so i
		// advances only when a row is kept.
		int i = 1;
		while (iter.hasNext()) {
			AccountRow row = iter.next();
			if (row.hdr.equals(prev.hdr) && !row.isExpanded) {
				shownAccounts.remove(i);
			} else {
				prev = row;
				i++;
			}
		}
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int rowPosition, long id) {

			// Row 0 is the bulletin header, so subtracting one gives the index into shownAccounts.
			int position = rowPosition - 1;
			// The footer row reports an id of -1 through the list's header and footer wrapper
			// adapter.
			if (id == -1) {
				// Launch View Rewards Accounts
				if (hasRewardAccounts) {
					Intent i = new Intent(getActivity().getApplicationContext(), ViewRedemptionAccountsActivity.class);
					startActivityForResult(i, 22);
				}

			} else {

				AccountRow account = shownAccounts.get(position);
				// The empty-label row under Services does nothing. Empty labels in other groups
				// open customization further below.
				if ("Services".equalsIgnoreCase(account.hdr) && account.getIsEmptyGroupLabel()) {
					return;
				} else {

					// The row's cav type is used as an ordinal into CavAccounts. Rows whose entry
					// has type 2 are opened without being marked selected.
					if (CAVAccountUtils.CavAccounts.values()[shownAccounts.get(position).getCavType()].getType() != 2) {
						setSelectedRow(position);
					}
					if (account != null && account.getIsEmptyGroupLabel()) {
						onEmptyGroupLabelClicked();
					} else {

						// The default intent carries the full list, the tasks and the selected
						// row. onActivityResult reads accountList, scrollY and listPosition back
						// from the result data.
						Intent defaultIntent = new Intent(ApplicationSession.getInstance(), MyAccountsDetailsActivity.class);
						defaultIntent.putExtra("accountList", accounts);
						defaultIntent.putExtra("tasks", taskList);
						defaultIntent.putExtra("selectedAccount", (Parcelable) shownAccounts.get(position));

						// Captured as final because the animation listener reads it after the
						// click handler has returned.
						final String isPfmOptedIn = shownAccounts.get(position).isPfmOptedIn;

						if (shouldDeepdive) {
							defaultIntent.putExtra("listPosition", listPosition);
						} else {
							// Records the offset of the first child and the first visible
							// position, which onActivityResult can restore in dual pane.
							defaultIntent.putExtra("scrollY", listview.getChildAt(0).getTop());
							defaultIntent.putExtra("listPosition", listview.getFirstVisiblePosition());
						}

						Logger.i("setting shouldAnimateTransition = " + shouldAnimateTransition + ", mDualPane = " + mDualPane);

						final Intent intent;
						final boolean includeResultCode;
						// A non-null intent from CAVAccountUtils means a custom screen. It is
						// started without expecting a result, and never through the animated push.
						Intent cavIntent = CAVAccountUtils.getIntent(shownAccounts.get(position));
						if (cavIntent != null) {
							intent = cavIntent;
							includeResultCode = false;
							shouldAnimateTransition = false;
						} else {
							intent = defaultIntent;
							includeResultCode = true;
						}

						// Branch order matters. TRS rows only show the cross-channel dialog, and
						// cav type 40 always starts for a result with request code 2. After that,
						// the pane mode and animation flag choose the launch.
						if (account.row.getAdditionalData() != null && "TRS".equals(account.row.getAdditionalData().getAcctType())) {

							try {
								XChannelMechanism xChannelMechanism = new XChannelMechanism();

								xChannelMechanism.showXChannelDialog(getActivity(), R.string.xchannel_trustaccount_url, R.string.xchannel_trustaccount_name, "TrustOnline_member");
							} catch (Exception e) {
								Logger.e("Exception while trying to open a link in the web browser " + e.getMessage());
							}
						} else if (accounts != null && shownAccounts.get(position) != null
								&& shownAccounts.get(position).getCavType() == 40) {
							if (getActivity() != null) {
								startActivityForResult(intent, 2);
							}
						} else if (!mDualPane) {

							// In single pane, the default screen is started for a result with the
							// PFM flag added, and a custom screen is started plainly.
							if (includeResultCode) {
								// [includeResultCode] should be true only if the
								// default my accounts details screen will launch
								// and not
								// if any custom screen will launch (in which
								// case includeResultCode is false).
								// If flag is set to true, it will ensure that we
								// expect a result back from the activity
								// that is launched
								Logger.i("Will start default activity for My Accounts");
								intent.putExtra("isPfmOptedIn", shownAccounts.get(position).isPfmOptedIn);
								if (getActivity() != null) {
									startActivityForResult(intent, 2);
								}
							} else {
								if (getActivity() != null) {
									startActivity(intent);
								}
							}

						} else if (!shouldAnimateTransition) {
							// Dual pane without animation: CAVAccountUtils shows the detail in
							// myaccount_detail_fragment_container or starts an activity. The
							// adapter is then refreshed so the new selection is drawn.
							CAVAccountUtils.launchActivityOrFragmentForCAVType(getActivity(), shownAccounts, shownAccounts.get(position),
									R.id.myaccount_detail_fragment_container, defaultIntent);

							adapter.notifyDataSetChanged();
						} else {
							// The screen starts only when the push animation ends. Its own window
							// animation is turned off because the push has already moved the
							// views.
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

							needsAnimationOnResume = true;
							if (animCallback != null) {
								animCallback.onAnimateOut();
							}

							AnimatorUtils.pushFragment(getParentFragment().getActivity()).addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationStart(Animator animation) {
									// isAnimating is true while the push runs and is exposed
									// through isAnimating().
									isAnimating = true;
									super.onAnimationStart(animation);
								}

								@Override
								public void onAnimationEnd(Animator animation) {
									isAnimating = false;
									if (includeResultCode) {
										if (getActivity() != null) {
											intent.putExtra("isPfmOptedIn", isPfmOptedIn);
											startActivityForResult(intent, 2);
										}
									} else {
										if (getActivity() != null) {
											intent.putExtra("isPfmOptedIn", isPfmOptedIn);
											startActivity(intent);
										}
									}
								}
							});

						}

					}
				}
			}
		}
	};

	/**
	 * Matches the customization item by title and refresh by id, then any task whose name equals
	 * the item title. Items that match none of these go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;
		if ("Customize My Accounts".equals(item.getTitle().toString())) {
			retVal = true;
			Intent intent = new Intent(getActivity(), MyAccountsCustomizationActivity.class);
			startActivityForResult(intent, 7);
		} else if (item.getItemId() == R.id.options_menu_refresh_id) {
			loadMenuItems = false;
			getAccounts();
			retVal = true;
		} else {
			if (taskList != null) {
				for (TasksDO task : taskList) {
					if (task.getName().equals(item.getTitle().toString())) {
						// A type 0 task opens its context URL in WebPopupActivity. If the URL of
						// an ActionBarWebLaunch entry occurs inside it, that entry's class is used
						// instead, and if several match, the last one wins. Other task types fall
						// through to the superclass.
						if (task.getType() == 0) {
							Intent intent = new Intent(getActivity(), WebPopupActivity.class);

							// If account doesn't want 'this action' to have a
							// popup, then launch within the app
							// in an activity that has the normal ActionBar
							// interface
							for (int i = 0; i < WebViewConstants.ActionBarWebLaunch.values().length; i++) {
								if (task.getContext().contains(WebViewConstants.ActionBarWebLaunch.values()[i].getUrl())) {
									intent = new Intent(getActivity(), WebViewConstants.ActionBarWebLaunch.values()[i].getClassName());
								}
							}

							intent.putExtra("Url", task.getContext());
							startActivity(intent);
							return true;
						}
					}
				}
			}

			Logger.i("on option item selected triggered in listfragment");
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	/**
	 * Every successful reply to this fragment's requests arrives here and is routed by operation
	 * name.
	 */
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// Reward Accounts call
		if (request.getOperationName().equals("retrieveRewardAccounts")) {
			// A failed or empty rewards reply removes the footer, so the footer stays only when
			// reward accounts exist.
			if (response != null && response.isSuccessful() && response.getResponseObject() != null) {
				RedeemableAccountsDO redeemableAccounts = (RedeemableAccountsDO) response.getResponseObject();

				if (redeemableAccounts.isHasRewardAccounts()) {
					hasRewardAccounts = true;
					rewardsFooter.findViewById(R.id.reward_account_available).setVisibility(View.GONE);
					rewardsFooter.findViewById(R.id.reward_account_redeem).setVisibility(View.VISIBLE);
				} else {
					hasRewardAccounts = false;
					if (rewardsFooter != null) {
						listview.removeFooterView(rewardsFooter);
					}
				}
			} else {
				hasRewardAccounts = false;
				if (rewardsFooter != null) {
					listview.removeFooterView(rewardsFooter);
				}
			}
		} else {
			// Every other reply, including getMobileBulletins and customizeAccounts, clears the
			// loading flag and hides the spinner.
			isLoadingData = false;
			progressBar.setVisibility(View.GONE);
			if (response == null) {
				// A null response shows the load error with a retry button. The button hides the
				// error and the list, shows the spinner and loads again.
				showErrorMessage(R.string.ms_myaccts_load_error_message, View.VISIBLE, R.string.ms_myaccts_error_button_text, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						errorLayout.setVisibility(View.GONE);
						listview.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						getAccounts();
					}
				});
			} else if (response.isFailed() && response.getReturnCode() != USAAServiceResponse.FAILURE) {
				if (request.getOperationName().equals("getCAVAccounts")) {
					Logger.eml("\"PnC Mobile. My Accounts Failed to Load. Operation Name {}\"",
							"getCAVAccounts");
				}

				if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
					DialogHelper.showAlertDialog(getActivity(), "", response.getDisplayMessages()[0].getMsgText(), -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									if (accounts == null || accounts.isEmpty()) {
										showErrorMessage(R.string.myaccounts_load_error_message, View.VISIBLE,
												R.string.ms_myaccts_error_button_text, new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														errorLayout.setVisibility(View.GONE);
														listview.setVisibility(View.GONE);
														progressBar.setVisibility(View.VISIBLE);
														getAccounts();
													}
												});
									}
								}
							});
				}
			} else if (response.getResponseObject() != null
					&& request.getOperationName().equals("getCAVAccounts")) {

				// We shouldn't be receiving My Accounts data when we're not
				// logged in, putting the following eml code to log when this is
				// happening and adding extra data beyond just UUID to
				// possible reveal what is happening
				if (AuthenticationManager.getInstance().shouldShowLoggedOnUI() == false) {
					Map<String, String> dataHash = new HashMap<String, String>();
					dataHash.put("UUID", DeviceProperties.getDeviceIdentifier());

					if (AuthenticationManager.getInstance().isQuickLogonEnabled()) {
						dataHash.put("isQuickLogonEnabled", "Yes");
					} else {
						dataHash.put("isQuickLogonEnabled", "No");
					}

					EML.logEml("800000", "error", "warning",
							"Android shouldShowLoggedOnUI is returning false when we are clearly authenticated.  My Accounts Data is being returned from the server.", null, dataHash);
				}

				// If the return code is -1, then let's display the response
				// message to the user
				if (response.getReturnCode() == USAAServiceResponse.FAILURE) {
					if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
						if (getActivity() != null) {
							DialogHelper.showAlertDialog(getActivity(), null, response.getDisplayMessages()[0].getMsgText(), -1,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});
						}
					}
				}

				MyAccounts myaccounts = (MyAccounts) response.getResponseObject();

				accountsRetrieved = true;

				// Stores the quick view data, then tells either the home widget or the quick view
				// menu to refresh, depending on the device.
				CAVAccountUtils.storeQuickView(myaccounts);
				if (DeviceProperties.hasAmazonHomeApis()) {
					HeroWidgetHelper.updateHeroWidget();
				} else {
					QuickViewMenuHelper.sendQuickViewDataChangeNotification();
				}

				// Refresh Task List
				taskList = myaccounts.getTasks();

				// The context menu is rebuilt only when tasks and a menu exist and the refresh was
				// not manual. In every other case loadMenuItems is reset, so the next load
				// rebuilds it.
				if (taskList != null && menu != null && loadMenuItems) {
					if (callback != null) {
						callback.onRefreshContextMenu(taskList, myaccounts.shouldShowCustomizationLink());
					}

				} else {
					loadMenuItems = true;
				}

				// A load with no groups leaves accounts as it was and shows the empty view without
				// a retry button.
				if (myaccounts.getGroups() == null || myaccounts.getGroups().length == 0) {
					if (menu != null) {
						ActionbarMenuItemUtils.hideProgressSpinnerForRefreshIcon(menu);
					}
					// There are No accounts, do some UI to representation to
					// notify the user
					showNoAccountsView();
				} else {
					// We have groups, so let's do some expanding/collapsing and
					// listview creation
					errorLayout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					// Group data is flattened into rows before the delegate and createList see it.
					accounts = CAVAccountUtils.convertGroupedDataToAccountRow(myaccounts);

					// Bulletins are fetched after each successful accounts load and drawn into the
					// header when their reply arrives.
					fetchMobileBulletins();

					Logger.i("value of isPFMEnabled = " + myaccounts.getIsPfmEnabled());
					Logger.i("value of isPFMOptedIn = " + myaccounts.getIsPfmOptedIn());
					// Both PFM values must be true for the parent fragment to receive true.
					if (getParentFragment() != null) {
						((PFMOptinDelegate) getParentFragment()).onPFMEnabledResponse(Boolean.valueOf(myaccounts.getIsPfmEnabled())
								&& Boolean.valueOf(myaccounts.getIsPfmOptedIn()));
					}
					if (callback != null) {
						callback.setAccounts(accounts);
					}
					createList();
				}
			} else if (request.getOperationName().equals("getMobileBulletins")) {
				// The reply replaces any earlier bulletins before the header is redrawn.
				mobileBulletins = new MobileBulletinsVO();
				mobileBulletins = (MobileBulletinsVO) response.getResponseObject();
				displayMobileBulletins();
			}
		}
	}

	private void showNoAccountsView() {
		showErrorMessage(R.string.ms_myaccts_no_accounts_message, View.GONE, 0, null);
	}

	/**
	 * Shows the error layout in place of the list and spinner. The button text and listener are
	 * set only when the button is visible, so a buttonText of 0 is never resolved for GONE.
	 */
	private void showErrorMessage(int messageToDisplay, int errorButtonVisibility, int buttonText, View.OnClickListener listener) {
		errorLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
		TextView noAccountsErrorTextView = (TextView) errorLayout.findViewById(R.id.ms_error_message);
		noAccountsErrorTextView.setText(getString(messageToDisplay));
		Button errorMessageButton = (Button) errorLayout.findViewById(R.id.ms_error_button);
		errorMessageButton.setVisibility(errorButtonVisibility);
		if (View.GONE != errorButtonVisibility) {
			errorMessageButton.setText(getString(buttonText));
			errorMessageButton.setOnClickListener(listener);
		}
	}

	/**
	 * Logs the failure with the device identifier and clears the loading flag. For getCAVAccounts
	 * it shows the error view unless the message names a cancelled or failed authentication.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		StackTraceElement[] exceptionStack = null;

		if (ex != null && ex.getStackTrace() != null) {
			exceptionStack = ex.getStackTrace();
		}

		Map<String, String> dataHash = new HashMap<String, String>();
		dataHash.put("UUID", DeviceProperties.getDeviceIdentifier());

		if (ex != null && ex.getMessage() != null) {
			dataHash.put("ErrorResponseType", ex.getMessage());
		} else {
			dataHash.put("ErrorResponseType", "Unknown");
		}

		EML.logEml("800000", "error", "warning", "Android App My Accounts onErrorResponse() ", exceptionStack, dataHash);

		if (request != null && request.getOperationName().equals("getCAVAccounts")) {
			Logger.eml("\"PnC Mobile. My Accounts Failed to Load. Operation Name {}\"",
					"getCAVAccounts", ex);
		}

		isLoadingData = false;

		if (getActivity() != null && request != null && "getCAVAccounts".equals(request.getOperationName())) {
			// Examples: a null exception shows the error, an exception with an empty message shows
			// nothing, and a message containing AUTHENTICATION_FAILURE shows nothing.
			if (ex == null
					|| (ex != null
							&& !TextUtils.isEmpty(ex.getMessage())
							&& !ex.getMessage().contains(
									AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString())
							&& !ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_FAILURE.toString()))) {
				showErrorMessage(R.string.ms_myaccts_load_errorcode_message, View.GONE, 0, null);
			}

		}

		// If the host activity is also a service delegate, it receives the same error.
		if (getActivity() instanceof IClientServicesDelegate) {
			((IClientServicesDelegate) getActivity()).onErrorResponse(request, ex);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int fragmentindex = (requestCode >> 16);
		// Result code 2 with data in dual pane replaces the rows with the returned list and
		// restores its scroll without the fade-in.
		if (resultCode == 2) {
			if (mDualPane && data != null) {
				accounts = data.getParcelableArrayListExtra("accountList");
				scrollY = data.getIntExtra("scrollY", 0);
				listPosition = data.getIntExtra("listPosition", 0);
				shouldAnimateListFadeIn = false;

				createList();
				listview.setSelectionFromTop(listPosition, scrollY);

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When the group has an id, asks the server to toggle it, then toggles it locally without
	 * waiting for the reply. Submit exceptions are ignored. Groups without an id change only
	 * locally.
	 */
	@Override
	public void onGroupClicked(String hdr, String hdrId) {

		if (!TextUtils.isEmpty(hdrId)) {
			USAAServiceRequest request = USAAServiceRequest.createServiceRequest("/inet/ent_manageAccounts/CustomizeAccountsAdapter",
					"customizeAccounts", "1", null, String.class);

			Map<String, String> params = new HashMap<String, String>();
			params.put("groupId", hdrId);

			Map<String, Object> singleAction = new HashMap<String, Object>();
			singleAction.put("actionType", "expandCollapseGroup");
			singleAction.put("actionData", params);

			ArrayList<Map<String, Object>> actionList = new ArrayList<Map<String, Object>>();
			actionList.add(singleAction);

			request.setRequestParameter("actionList", actionList);

			try {
				ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
			} catch (Exception e) {
			}
		}

		// Flips isExpanded on every row with this hdr, and updateAccounts reads that flag on each
		// row after the first in a run.
		for (AccountRow row : accounts) {
			if (row.hdr.equals(hdr)) {
				row.isExpanded = !row.isExpanded;
			}
		}
		updateAccounts();
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onNotificationClicked(String notificationTitle, String notificationDescription) {
		DialogHelper.showAlertDialog(getActivity(), notificationTitle, notificationDescription, -1);
		// Stored so that onCreateView can show the same dialog after recreation.
		this.notificationTitle = notificationTitle;
		this.notificationText = notificationDescription;
	}

	public void onEmptyGroupLabelClicked() {
		Intent intent = new Intent(ApplicationSession.getInstance(), MyAccountsCustomizationActivity.class);
		// Uses request code 7, the same code as the customization menu item.
		startActivityForResult(intent, 7);
	}

	public void setDualPane(boolean isDualPane) {
		Logger.i("setting dual pane = " + isDualPane);
		mDualPane = isDualPane;
	}

	public boolean isAnimating() {
		return isAnimating;
	}
	
	/**
	 * Sends an empty parameter map. onResponse routes the reply to displayMobileBulletins.
	 */
	public void fetchMobileBulletins() {
		
		Map<String, String> params = new HashMap<String, String>();
		USAAServiceRequest req =  new USAAServiceRequest ("/inet/ent_mobile_adapters/MobileBulletinAdapterService",
				"getMobileBulletins",
				"1",
				params, MobileBulletinsVO.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(req, this);
	}

	/**
	 * Clears the header and adds one row per bulletin. It returns early once the fragment is
	 * detached, leaving any rows already added. It is called from onResume and after each bulletin
	 * reply.
	 */
	private void displayMobileBulletins() {
		if (mobileBulletinsHeader != null && mobileBulletinsHeader.getChildCount() > 0) {
			mobileBulletinsHeader.removeAllViews();
		}
		
		if (mobileBulletins != null) {
			for (int currentBulletinCount = 0; currentBulletinCount < mobileBulletins.getMobileBulletins().length; currentBulletinCount++) {
				final MobileBulletinVO currentBulletin = mobileBulletins.getMobileBulletins()[currentBulletinCount];

				View mobileBulletinHeaderItem = null;

				int foregroundColor;

				if (currentBulletin.getUseDarkForeground()) {
					foregroundColor = R.color.usaa_white;
				} else {
					foregroundColor = R.color.usaa_dark_grey_accessible;
				}
				
				// Stop if this fragment is no longer attached to its activity
				if (!this.isAdded()) {
					return;
				}

				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mobileBulletinHeaderItem = inflater.inflate(R.layout.mobile_bulletin_header_row, null);

				LinearLayout mbBackground = (LinearLayout) mobileBulletinHeaderItem.findViewById(R.id.background);
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
				mbBackground.setBackgroundColor(Color.parseColor(currentBulletin.getBackgroundColor()));
				mbBackground.setContentDescription("ALERT: " + currentBulletin.getTitle() + ". " + currentBulletin.getText());
				// A tap opens the link in MobileBulletinWebActivity only when the URL is
				// non-empty.
				mbBackground.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = currentBulletin.getLinkURL();
						if (url != null && url.length() > 0) {
							Intent launchBrowserIntent = new Intent(getActivity(), MobileBulletinWebActivity.class);
							launchBrowserIntent.putExtra("BackBehavior", WebActivity.BackBehavior.back.toString());
							launchBrowserIntent.putExtra("Url", url);

							getActivity().startActivity(launchBrowserIntent);
						}
					}
				});

				TextView titleView = (TextView) mobileBulletinHeaderItem.findViewById(R.id.title);
				titleView.setText(currentBulletin.getTitle());
				titleView.setTextColor(getResources().getColor(foregroundColor));

				TextView textView = (TextView) mobileBulletinHeaderItem.findViewById(R.id.text);				
				// Line breaks in the bulletin text become spaces so it shows as one line of
				// flowing text.
				textView.setText(currentBulletin.getText().replace("\n", " "));
				textView.setTextColor(getResources().getColor(foregroundColor));
				
				ImageView ibIcon = (ImageView) mobileBulletinHeaderItem.findViewById(R.id.icon);
				// Each bulletin downloads its icon on its own background task. The bitmap is set
				// on the main thread, and it may be null when there is no URL or the download was
				// interrupted.
				new AsyncTask<ImageView, Void, Bitmap>() {
					private ImageView v;

					@Override
					protected Bitmap doInBackground(ImageView... params) {
						v = params[0];
						Bitmap b = null;
						String imageURL = currentBulletin.getIconURL();

						if (imageURL != null) {
							try {
								b = ImageService.downloadImage(imageURL);
							} catch (InterruptedException e) {
							}
						}
						return b;
					}
					
					@Override
					protected void onPostExecute(Bitmap result) {
						v.setImageBitmap(result);
						super.onPostExecute(result);
					}
				}.execute(ibIcon);

				mobileBulletinsHeader.addView(mobileBulletinHeaderItem);
			}
		}
	}
}
