/*
 * Adds manual (scheduled) transactions and a search action to the bank account details screen for
 * users whose session pfm state is 1. The base class handles the details response in onResponse.
 * The first response that brings details then fires one asynchronous "retrieveManualTransactions"
 * call with this fragment as the callback. When that reply arrives, addManualTransactions puts the
 * entries at the top of acctTransactions and sets canShowSearchView. It then invalidates the
 * options menu, so addSearchToMenu can inflate the search view. The manual entries are also kept
 * in their own list, so a refresh can remove exactly them before asking again.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.callenix.mobile.android.app.bank.accounts.AdvanceSearchFragment;
import com.callenix.mobile.android.app.bank.accounts.BankAccountDetailsSearchView;
import com.callenix.mobile.android.app.bank.accounts.BankAccountManualTransactionFragment;
import com.callenix.mobile.android.app.bank.accounts.BankAccountOptionsFragment;
import com.callenix.mobile.android.app.bank.accounts.SearchResultsFragment;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactionsByDate;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetails;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.TextDrawable;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MoneyManagerBankAccountDetailsFragment extends BankAccountDetailsFragment implements SearchView.OnCloseListener,
		SearchView.OnQueryTextListener, SearchResultsFragment.SearchResultsFragmentCallback {

	/**
	 * Captured in onCreateOptionsMenu. addSearchToMenu, onQueryTextSubmit and both search view
	 * listeners dereference it, so they depend on that callback having run first.
	 */
	private Menu menu;
	private BankAccountDetailsSearchView searchView;
	// to determine if we have made the request to get manual transactions
	private boolean hasRequestedManualTransactions = false;
	// to determine if the user has PFM tool enabled
	protected boolean isPFMOptedIn = false;
	/**
	 * Kept apart from acctTransactions so removeCachedManualTransactions can strip exactly these
	 * entries, and so they survive recreation through onSaveInstanceState.
	 */
	private ArrayList<AccountDetailTransactions> manualAcctTransactions;

	/**
	 * Becomes true only once the manual transactions reply has been handled in onResponse, whether
	 * it succeeded or not. addSearchToMenu will not inflate the search item before then.
	 */
	private boolean canShowSearchView = false;
	/**
	 * Switched by the SearchResultsFragment callbacks disableAdvanceSearch and
	 * enableAdvanceSearch. onOptionsItemSelected checks it before opening advanced search.
	 */
	private boolean isAdvanceSearchEnabled = true; // for device rotation
	private boolean scrollToTop = false;
	/**
	 * Cached copy of the "PFM_toogle" preference. reloadManualTransaction compares it with the
	 * stored value to detect a change.
	 */
	private boolean isShowEstimatedTransaction = false;

	private final BankAccountDetailsSearchView.OnSearchViewCollapsedEventListener searchViewCollapsedListener = new BankAccountDetailsSearchView.OnSearchViewCollapsedEventListener() {

		@Override
		public void onSearchViewCollapsed() {
			// When the search view collapses, the advanced search item is hidden again.
			menu.findItem(R.id.advanced_search).setVisible(false);
		}
	};

	private final BankAccountDetailsSearchView.OnSearchViewExpandedEventListener searchViewExpandListener = new BankAccountDetailsSearchView.OnSearchViewExpandedEventListener() {

		@Override
		public void onSearchViewExpanded() {
			// On expand, the action bar icon becomes a cancel icon and the advanced search item is
			// shown next to the search field.
			getActivity().getActionBar().setIcon(R.drawable.ic_appbar_white_cancel);
			menu.findItem(R.id.advanced_search).setVisible(true);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		// Opted in only when the session pfm state is exactly 1; any other value disables the
		// manual transactions, Money Manager and search features.
		isPFMOptedIn = (ApplicationSession.getInstance().getPfmState() == 1) ? true : false;

		if (savedInstanceState != null) {
			// Restores everything saved in onSaveInstanceState. Missing keys come back as null,
			// because only non-null fields were written.
			accounts = savedInstanceState.getParcelableArrayList("accounts");
			rowData = (AccountRow) savedInstanceState.getParcelable("rowData");
			acctTransactions = savedInstanceState.getParcelableArrayList("acctTransactions");
			details = (AccountDetails) savedInstanceState.getParcelable("details");
			manualAcctTransactions = savedInstanceState.getParcelableArrayList("manualAcctTransactions");
			accounts = savedInstanceState.getParcelableArrayList("accounts");
			canShowSearchView = savedInstanceState.getBoolean("canShowSearchView");
			isAdvanceSearchEnabled = savedInstanceState.getBoolean("isAdvanceSearchEnabled");

			// to set header view
			v = super.onCreateView(inflater, container, savedInstanceState);
			isShowEstimatedTransaction = SharedPrefsHelper.retrieveBooleanSharedPref("PFM_toogle");

			// The overscroll loading header stays until addManualTransactions or the reply
			// handling in onResponse switches overscroll off.
			showLoadingHeaderForListView();
		} else {
			// With neither saved state nor arguments, v stays null and the fragment returns no
			// view.
			if (getArguments() != null) {
				accounts = getArguments().getParcelableArrayList("accounts");
				rowData = (AccountRow) getArguments().getParcelable("rowData");
				v = super.onCreateView(inflater, container, savedInstanceState);
				showLoadingHeaderForListView();
			}
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// On recreation, the adapter is reattached and the list is rebuilt from the restored
			// transactions before the base class runs.
			listView.setAdapter(adapter);
			createList();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Each field is written only when non-null, so a fragment saved before its data loaded
		// restores with nulls for those fields.
		if (this.accounts != null) {

			outState.putParcelableArrayList("accounts", accounts);
		}
		if (this.rowData != null) {
			outState.putParcelable("rowData", rowData);
		}
		if (this.acctTransactions != null) {
			outState.putParcelableArrayList("acctTransactions", acctTransactions);
		}
		if (this.details != null) {
			outState.putParcelable("details", details);
		}
		if (this.manualAcctTransactions != null) {
			outState.putParcelableArrayList("manualAcctTransactions", manualAcctTransactions);
		}
		if (this.accounts != null) {
			outState.putParcelableArrayList("accounts", accounts);
		}
		outState.putBoolean("canShowSearchView", canShowSearchView);
		outState.putBoolean("isAdvanceSearchEnabled", isAdvanceSearchEnabled);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void createList() {
		// Only on the first build of the list (adapter still null) does an opted-in user trigger a
		// menu rebuild, so onPrepareOptionsMenu can add the Money Manager item.
		if (adapter == null) {
			if (isPFMOptedIn) {
				getActivity().invalidateOptionsMenu();
			}
		}
		super.createList();
	}

	/**
	 * Builds the request parameters used to get the manual transactions from PFM
	 * 
	 * @return Map<String, String>
	 */
	protected Map<String, String> getManualTransactionRequest() {
		// Precondition: rowData and details must both be loaded, since every value comes from
		// them. onResponse only calls this after checking details.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("accountKey", rowData.row.getAdditionalData().getEncryptedKey());
		params.put("currentBalance", this.rowData.row.getCurrBalance());
		params.put("containerType", this.details.getDetail().getContainerType());
		params.put("acctType", this.rowData.row.getAdditionalData().getAcctType());
		params.put("surrogateKey", this.details.getDetail().getSurrogateKey());

		return params;
	}

	/**
	 * Asynchronously calls the ManualTransactionAdapter to retrieve manual transactions
	 */
	private void getManualTransactions() {

		final Map<String, String> params = getManualTransactionRequest();
		final ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();

		// The operation name set here is the string onResponse matches to recognise the reply. The
		// reply body is parsed as AccountDetails.
		final USAAServiceRequest request = USAAServiceRequest.createServiceRequest(
				"/inet/ent_transactions/ManualTransactionAdapter", "retrieveManualTransactions",
				"2", params, AccountDetails.class);

		try {
			Logger.v("Invoking Manual Transaction Request");
			invoker.processRequestAsynchronously(request, this);
			// The flag is set only when queuing succeeds. If an exception is caught it stays
			// false, so the next onResponse carrying details will try again.
			hasRequestedManualTransactions = true;

		} catch (Exception e) {
			Logger.e("get ManualTransactions Details ASI call exception=" + e);
			hasRequestedManualTransactions = false;
		}
	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// The base class processes the response first, which is where details is filled for the
		// account details call.
		super.onResponse(request, response);

		if (getActivity() != null) {
			// open the task requested through the "LoadOption" argument
			if (details != null && details.getTasks() != null && getArguments() != null
					&& getArguments().containsKey("LoadOption") && !hasLoadedDeepDiveContextOption) {
				Logger.i("FOUND LOAD OPTION = " + getArguments().getString("LoadOption"));
				for (TasksDO task : details.getTasks()) {

					if (getArguments().getString("LoadOption").equalsIgnoreCase(task.getName())) {
						hasLoadedDeepDiveContextOption = true;
						Intent intent = new Intent(getActivity().getApplicationContext(), WebPopupActivity.class);
						intent.putExtra("Url", task.getContext());
						startActivity(intent);
					}
				}
			}

			// Sequence: the first reply with details sends the manual request and sets the flag.
			// Every later reply, including the manual one, falls to the else branch.
			if (details != null && !hasRequestedManualTransactions && isPFMOptedIn) {
				getManualTransactions();
			} else {

				// Replies other than the manual transactions call are ignored here once the
				// request has been sent.
				if ("retrieveManualTransactions".equals(request.getOperationName())) {

					// only add manual transactions if the call succeeded
					if (response.isSuccessful()) {
						// if we don't have the list.. create it
						if (acctTransactions == null) {
							// Guarantees a target list, because addManualTransactions prepends
							// into acctTransactions.
							acctTransactions = new ArrayList<AccountDetailTransactions>();
						}
						addManualTransactions((AccountDetails) response.getResponseObject(), response.getDisplayMessages());
					}

					// stop overscrolling now that loading is done
					listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
					listView.invalidate();
					canShowSearchView = true;

					// invalidate options menu so the search view can be shown
					getActivity().invalidateOptionsMenu();
				}

			}
		}
	}

	/**
	 * Builds one "Scheduled" day group and merges it into the list. With server entries: a message
	 * adds an error entry, otherwise an add button is appended unless the last entry already is
	 * one. With no server entries: an INFO message gives an info entry plus add button, anything
	 * else gives the error entry. It then fills missing fields, prepends the block and repositions
	 * the list.
	 */
	private void addManualTransactions(AccountDetails transactions, DisplayMessage[] messages) {
		if (manualAcctTransactions == null) {
			manualAcctTransactions = new ArrayList<AccountDetailTransactions>();
		}

		String msgType = null;
		String msg = null;
		ArrayList<AccountDetailTransactions> firstTransactionArray = new ArrayList<AccountDetailTransactions>();
		AccountDetailTransactions addManualButton = new AccountDetailTransactions();
		AccountDetailTransactions manualsMessage = new AccountDetailTransactions();
		AccountDetailTransactionsByDate[] transactionsByDateArray;

		if (messages != null && messages.length > 0) {
			// Only the first display message is used; the rest are ignored.
			msgType = messages[0].getType();
			msg = messages[0].getMsgText();
		}

		if ((transactions != null) && (transactions.getTransactions() != null)) {
			noTransactionsTextView.setVisibility(View.GONE);
			transactionsByDateArray = transactions.getTransactions(); // Object
																		// from
																		// PFM
																		// for
																		// scheduled
																		// transactions
			// only going to have one day - use first one
			firstTransactionArray = new ArrayList<AccountDetailTransactions>(Arrays.asList(transactionsByDateArray[0]
					.getTransactions()));

			if (!TextUtils.isEmpty(msg)) {
				firstTransactionArray = placeYodleeDownMessageIntoArray(firstTransactionArray, manualsMessage, msg);
			} else {
				// add the button unless the last transaction already is the add manual transaction button
				if (transactionsByDateArray[0].
						getTransactions()[transactionsByDateArray[0].getTransactions().length - 1].getManualTransactionId()
						.equals("ADD_MANUAL_TRANSACTION_BUTTON") == false) {
					firstTransactionArray = placeAddManualButtonIntoArray(firstTransactionArray, addManualButton);
				}
			}

		} else {
			/*
			 * If the TmManualTransactions is null meaning there are no manual transactions for the account and we need to build out a fake transactions
			 * response so we can display the "Add manual transactions" button
			 */

			transactionsByDateArray = new AccountDetailTransactionsByDate[1];
			// A blank day group stands in for the missing reply, so the code below can treat both
			// branches alike.
			transactionsByDateArray[0] = new AccountDetailTransactionsByDate();

			// informational message: show it above the add button, otherwise show the error entry
			if (!TextUtils.isEmpty(msgType) && "INFO".equalsIgnoreCase(msgType)) {
				manualsMessage.setManualTransactionId("DISPLAY_NO_MANUALS_MESSAGE");
				manualsMessage.setDescriptionLine1(msg);
				firstTransactionArray.add(manualsMessage);
				firstTransactionArray = placeAddManualButtonIntoArray(firstTransactionArray, addManualButton);
			} else {
				firstTransactionArray = placeYodleeDownMessageIntoArray(firstTransactionArray, manualsMessage, msg);
			}
		}

		// Whatever the branch, group 0 gets the built list and the label "Scheduled".
		transactionsByDateArray[0].setTransactions(firstTransactionArray
				.toArray(new AccountDetailTransactions[firstTransactionArray.size()]));
		transactionsByDateArray[0].setDate("Scheduled");

		// we now have all the manual transactions inside of transactionsByDate
		for (AccountDetailTransactionsByDate byDate : transactionsByDateArray) {
			// Every group is walked, but only group 0 was rebuilt. Any further groups in the reply
			// are added as received, with only the missing fields filled.
			for (AccountDetailTransactions trans : byDate.getTransactions()) {

				// add in some missing fields
				trans.setDate(getString(R.string.pfm_scheduled_title));
				trans.setTransCount(byDate.getTransCount());
				if (TextUtils.isEmpty(trans.getDescriptionLine1())) {
					trans.setDescriptionLine1(trans.getDescription());
				}
				if (TextUtils.isEmpty(trans.getDescriptionLine2())) {
					trans.setDescriptionLine2(trans.getPostDate());
				}
				if (TextUtils.isEmpty(trans.getBalance())) {
					trans.setBalance(trans.getVirtualRunningBalance());
				}
				Logger.i("Adding transaction...");
				manualAcctTransactions.add(trans);
			}
		}

		// Inserted at index 0, so manual entries sit above the posted transactions.
		acctTransactions.addAll(0, manualAcctTransactions);

		// determine the location we need to go back to :]
		int top = 0;
		// The list is later restored to this offset: the header's bottom when the quick-return
		// header is on screen, otherwise 0.
		if (state == QuickReturnState.ON_SCREEN && headerView != null) {
			top = headerView.getBottom();
		}
		listView.setOverscrollHeader(null);
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// disableScroll is held true only while the adapter refreshes and the selection moves,
		// then cleared.
		disableScroll = true;

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		listView.invalidate();
		// Example: three manual entries select position 4, one past the count of the prepended
		// block, at the computed top offset.
		listView.setSelectionFromTop(manualAcctTransactions.size() + 1, top);

		disableScroll = false;
	}

	/**
	 * The error entry still uses the ADD_MANUAL_TRANSACTION_BUTTON id, title, subtitle and icon,
	 * so tapping it opens the add screen. It also carries the message in its scheduled error
	 * field.
	 */
	private ArrayList<AccountDetailTransactions> placeYodleeDownMessageIntoArray(
			ArrayList<AccountDetailTransactions> transactionArray, AccountDetailTransactions manualsMessage, String msg) {
		manualsMessage.setScheduledTrnxErrorMsg(msg);
		manualsMessage.setManualTransactionId("ADD_MANUAL_TRANSACTION_BUTTON");
		manualsMessage.setDescriptionLine1(getActivity().getString(R.string.manuals_add_title));
		manualsMessage.setDescriptionLine2(getActivity().getString(R.string.manuals_add_subtitle));
		manualsMessage.setIcon(R.drawable.img_add);
		transactionArray.add(manualsMessage);
		return transactionArray;
	}

	/**
	 * Marks the entry with the ADD_MANUAL_TRANSACTION_BUTTON id, which onItemClick and the
	 * duplicate check in addManualTransactions both match.
	 */
	private ArrayList<AccountDetailTransactions> placeAddManualButtonIntoArray(
			ArrayList<AccountDetailTransactions> transactionArray, AccountDetailTransactions addManualButton) {
		addManualButton.setManualTransactionId("ADD_MANUAL_TRANSACTION_BUTTON");
		addManualButton.setDescriptionLine1(getActivity().getString(R.string.manuals_add_title));
		addManualButton.setDescriptionLine2(getActivity().getString(R.string.manuals_add_subtitle));
		addManualButton.setIcon(R.drawable.img_add);
		transactionArray.add(addManualButton);
		return transactionArray;
	}

	/**
	 * The order matters: old entries go first so they are not duplicated, then the loading header,
	 * then the request. The reply reaches onResponse's else branch because the flag is already
	 * true.
	 */
	public void refreshManualTransactions() {
		// remove all manual transactions to call for a reload
		removeCachedManualTransactions();
		// show overscrolling list item
		showLoadingHeaderForListView();
		// show transactions
		getManualTransactions();
	}

	private void showLoadingHeaderForListView() {
		listView.setOverscrollHeader(new TextDrawable("Loading manual transactions...", getResources().getDimension(
				R.dimen.manuals_header_font_size), getResources().getColor(R.color.white)));
		listView.setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
	}

	private void removeCachedManualTransactions() {
		// Runs only when cached entries exist. removeAll matches them in acctTransactions using
		// AccountDetailTransactions equality.
		if (manualAcctTransactions != null && manualAcctTransactions.size() > 0) {
			acctTransactions.removeAll(manualAcctTransactions);
			manualAcctTransactions.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean shouldReturn = true;
		// Money Manager opens only for opted-in users, and advanced search only while enabled.
		// Every other item goes to the base class, whose result is returned.
		if ((isPFMOptedIn) && (R.id.moneymanager == item.getItemId())) {
			launchMoneyManager();
		} else if (R.id.advanced_search == item.getItemId() && isAdvanceSearchEnabled) {
			// Launch advance search
			Fragment fragment = AdvanceSearchFragment.newInstance("", details, rowData.row.getAdditionalData().getAcctType(),
					details.getDetail().getItemAccountId(), details.getDetail().getItemId(), rowData.row.getAdditionalData()
							.getEncryptedKey(), rowData.row.getAcctNickName(), rowData.row.getCavType(), bankAccountDetailsIndex);

			addFragmentWithCustomAnimations(fragment);
		} else {
			shouldReturn = super.onOptionsItemSelected(item);
		}
		return shouldReturn;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The id check keeps the Money Manager item from being added again on each menu
		// preparation.
		if (isPFMOptedIn && menu.findItem(R.id.moneymanager) == null) {
			menu.add(Menu.NONE, R.id.moneymanager, Menu.NONE, "Money Manager");
		}
		// Called on every preparation, so the search item appears on the first rebuild after
		// canShowSearchView turns true.
		addSearchToMenu();

	}

	// Show the MoneyManager options fragment for this Account
	private void launchMoneyManager() {
		BankAccountOptionsFragment f;
		String projectedBalanceGraphUrl;
		int cavType = rowData.row.getCavType();

		if (isPFMOptedIn) {
			// The preference is read again here so the options fragment gets its current value,
			// passed as the string "true" or "false".
			isShowEstimatedTransaction = SharedPrefsHelper.retrieveBooleanSharedPref("PFM_toogle");
			projectedBalanceGraphUrl = getProjectedGraphUrl(details);
			f = BankAccountOptionsFragment.newInstance(accounts, bankAccountDetailsIndex, details.getDetail().getDefaultName(),
					details.getDetail().getDetailType(), details.getDetail().getItemId(), details.getDetail().getContainerType(),
					details.getDetail().getItemAccountId(), String.valueOf(isShowEstimatedTransaction), details.getDetail()
							.getCurrentBalance(), rowData.row.getAdditionalData().getEncryptedKey(), details.getDetail()
							.getAccountNumber(), rowData.row.getAcctNickName(), details.getDetail().getSurrogateKey(),
					rowData.row.getAdditionalData().getAcctType(), projectedBalanceGraphUrl, cavType);

			addFragmentWithCustomAnimations(f);
		}
	}

	/**
	 * Returns the context of the first task named "Projected Balance Graph" (case-insensitive), or
	 * null if none matches. Requires a non-null tasks array.
	 */
	private String getProjectedGraphUrl(AccountDetails accountDetails) {
		String graphUrl = null;
		int numOfTasks;
		TasksDO[] tasks;
		tasks = accountDetails.getTasks();
		numOfTasks = tasks.length;
		for (int i = 0; i < numOfTasks; i++) {
			if ("Projected Balance Graph".equalsIgnoreCase(tasks[i].getName())) {
				graphUrl = tasks[i].getContext();
				break;
			}
		}
		Logger.i("The graph url is" + graphUrl);
		return graphUrl;
	}

	private void addSearchToMenu() {
		// Inflates at most once: only for opted-in users, once manual transactions have been
		// handled, and while no search item exists yet.
		if (isPFMOptedIn && menu.findItem(R.id.search_view) == null && canShowSearchView) {
			// Call ActionBar to create search item
			getActivity().getMenuInflater().inflate(R.menu.bank_details_manual_transaction_options, menu);

			searchView = (BankAccountDetailsSearchView) menu.findItem(R.id.search_view).getActionView();
			searchView.setOnSearchViewCollapsedEventListener(searchViewCollapsedListener);
			searchView.setOnSearchViewExpandedEventListener(searchViewExpandListener);
			searchView.setIconifiedByDefault(true);
			// Don't collapse action bar until the action search item in action bar is selected.
			menu.findItem(R.id.search_view).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

			// Associate searchable configuration with the SearchView
			SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
			// The searchable configuration comes from the hosting activity's component, when the
			// search service is available.
			if (searchManager != null) {
				SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
				searchView.setSearchableInfo(info);
			}
			searchView.setOnQueryTextListener(this);
			searchView.setOnCloseListener(this);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Stored before addSearchToMenu runs, because that method reads this field.
		this.menu = menu;
		addSearchToMenu();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	protected void resetViewState() {
		super.resetViewState();
		// After the base reset, overscroll stays off once manual transactions have been requested,
		// so the loading header does not come back.
		if (hasRequestedManualTransactions) {
			listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves typing to the default handling; a search runs only on submit.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard and collapses the search view before opening results. getCurrentFocus
		// must be non-null here.
		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

		MenuItem item = menu.findItem(R.id.search_view);
		if (item != null) {
			item.collapseActionView();
		}
		// Passes this fragment as the results callback, which is how disableAdvanceSearch and
		// enableAdvanceSearch reach it.
		final SearchResultsFragment f = SearchResultsFragment.newInstance(this, query, "", details, "search", rowData, rowData.row
				.getCavType(), "", bankAccountDetailsIndex, rowData.row.getAdditionalData().getAcctType());

		addFragmentWithCustomAnimations(f);

		return true;
	}

	@Override
	public boolean onClose() {
		// Returning false lets the search view apply its default close behaviour.
		return false;
	}

	@Override
	public void disableAdvanceSearch() {
		// Called by SearchResultsFragment to block the advanced search item while results are
		// showing.
		this.isAdvanceSearchEnabled = false;
	}

	@Override
	public void enableAdvanceSearch() {
		this.isAdvanceSearchEnabled = true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Taps on entries with the ADD_MANUAL_TRANSACTION_BUTTON id, including the error entry,
		// open the manual transaction screen with -1. All other taps go to the base handler.
		if (listView != null && listView.getItemAtPosition(position) != null) {
			final AccountDetailTransactions item = (AccountDetailTransactions) listView.getItemAtPosition(position);
			if (position >= 0) {
				if (item != null && !TextUtils.isEmpty(item.getManualTransactionId())) {
					if ("ADD_MANUAL_TRANSACTION_BUTTON".equals(item.getManualTransactionId())) {
						final Fragment fragment = BankAccountManualTransactionFragment.newInstance(accounts, details.getDetail()
								.getSurrogateKey(), rowData.row.getAdditionalData().getAcctType(), details.getDetail()
								.getContainerType(), rowData.row.getAdditionalData().getEncryptedKey(), details.getDetail()
								.getCurrentBalance(), rowData.row.getAcctNickName(), details.getDetail().getAccountNumber(), -1);

						// do not bring up a new fragment if the current fragment is no longer attached to the activity
						if (getActivity() != null && getActivity().hasWindowFocus() &&  
				        	!BaseApplicationSession.getInstance().isAppBackgrounded()) {
								addFragmentWithCustomAnimations(fragment);
						}
					} else {
						super.onItemClick(adapterView, view, position, id);
					}
				} else {
					super.onItemClick(adapterView, view, position, id);
				}
			}
		}
	}

	@Override
	public void reloadManualTransaction() {
		// Refreshes only when the preference changed since the last read. Example: cached false
		// and stored true, so the cache becomes true and manual entries reload.
		if (rowData != null && details != null
				&& isShowEstimatedTransaction != SharedPrefsHelper.retrieveBooleanSharedPref("PFM_toogle")) {
			isShowEstimatedTransaction = SharedPrefsHelper.retrieveBooleanSharedPref("PFM_toogle");
			this.refreshManualTransactions();
		}
	}

}
