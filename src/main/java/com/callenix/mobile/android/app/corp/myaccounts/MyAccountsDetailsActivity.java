/*
 * Shows the details of one account from the user's account list, with a list pane beside it when
 * the layout has a list container. Accounts come from the launching intent or, if it has none,
 * from an asynchronous service call whose response is turned into rows. afterAccountsRetrieved
 * then picks the selected account and adds the list and content fragments in one transaction. The
 * selected account is the one passed in, one matched by reference or title, or one built from
 * deep-dive context parameters. Fragment callbacks go to whatever fragment sits in the content
 * container. Work that arrives while the activity is in the background is held in boolean flags
 * that onResumeFragments consumes.
 */
package com.callenix.mobile.android.app.corp.myaccounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.BankAccountManualTransactionDeleteFragment;
import com.callenix.mobile.android.app.bank.accounts.BankAccountManualTransactionFragment;
import com.callenix.mobile.android.app.bank.accounts.BankAccountManualTransactionMatchFragment;
import com.callenix.mobile.android.app.bank.accounts.BankAccountUpdateCategoryFragment;
import com.callenix.mobile.android.app.bank.accounts.BankAccountUpdateDescriptionFragment;
import com.callenix.mobile.android.app.bank.accounts.SearchResultsFragment;
import com.callenix.mobile.android.app.bank.accounts.details.BankAccountDetailsFragment;
import com.callenix.mobile.android.app.bank.accounts.details.BankAccountDetailsTransactionFragment;
import com.callenix.mobile.android.app.bank.accounts.details.MoneyManagerBankAccountDetailsFragment;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.app.common.help.HelpActivity;
import com.callenix.mobile.android.app.common.help.dataobjects.Parms;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.myaccounts.constants.MyAccountsConstants;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccounts;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccountsGroupRow;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.fragment.SwipeFragment;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each interface listed lets a child fragment or the service invoker call back into this activity.
 * The activity passes each call on to the fragment it finds in the content container, by id or by
 * tag.
 */
public class MyAccountsDetailsActivity extends BaseActivity implements
		BankAccountManualTransactionFragment.BankAccountUpdateManualTransactionDelegate,
		BankAccountManualTransactionMatchFragment.BankAccountManualTransactionMatchFragmentDelegate,
		BankAccountUpdateCategoryFragment.BankAccountUpdateCategoryDelegate,
		BankAccountUpdateDescriptionFragment.BankAccountUpdateDescriptionDelegate,
		BankAccountDetailsFragment.BankAccountDetailsDelegate,
		BankAccountDetailsTransactionFragment.BankAccountTransactionUpdateDelegate,
		MyAccountsListFragment.MyAccountsListFragmentDelegate, IUSAANavigationDelegate, IClientServicesDelegate {
	/**
	 * Set only when the layout has the list container (listFrame non-null); finish and the help
	 * menu item read it.
	 */
	MyAccountsListFragment listFragment;
	/**
	 * listFrame is null on layouts without a list pane, and every dual-pane branch tests it for
	 * that reason.
	 */
	View listFrame, contentFrame;

	/**
	 * When true, the next onResumeFragments pops one back-stack entry and clears the flag.
	 */
	private boolean popOnResume = false;
	/**
	 * Output of findSelectedItem: the index of the matched row in accounts, counting null rows, so
	 * it lines up with the list position; it keeps its old value when nothing matches.
	 */
	int savedListPosition = 0;

	/**
	 * The reference and title extras are removed from the intent right after they are read, so
	 * these fields hold the only copy.
	 */
	String savedAccountReference;
	String savedAccountTitle;
	ArrayList<AccountRow> accounts;

	/**
	 * True when an account reference was passed or the isDeepDive extra is set; it decides whether
	 * the progress bar is shown while accounts load.
	 */
	boolean isDeepDiveLaunch = false;
	/**
	 * Set only for isDeepDive launches; it is used to build a row when no account is selected and
	 * as the last source of the CAV type for help.
	 */
	Parms deepDiveContextParams = null;
	
	/**
	 * Each of these flags is set when a result arrives while the activity cannot safely change
	 * fragments; onResumeFragments runs the deferred work and clears the flag.
	 */
	private boolean onResumeHandleAfterAccountsRetrieved = false;
	private boolean onResumeHandleDeleteResponse = false;
	private boolean onResumeHandleDeleteErrorResponse = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!ApplicationSession.getInstance().hasRunMyUSAAActivityOnCreateThisAppSession) {
			// only capture this data on the 1st time a user enters this
			// feature for this app session
			logDeviceInfoToEML();
		}

		// The launching intent must carry extras, or these reads throw. A missing or empty
		// accountList is allowed and triggers a service fetch below.
		accounts = getIntent().getExtras().getParcelableArrayList("accountList");
		savedAccountReference = getIntent().getExtras().getString("accountReference");
		savedAccountTitle = getIntent().getExtras().getString("accountTitle");

		getIntent().removeExtra("accountReference");
		getIntent().removeExtra("accountTitle");

		// an account reference means this is a deep dive launch
		if (!TextUtils.isEmpty(savedAccountReference)) {
			isDeepDiveLaunch = true;
		}

		// A deep-dive extra also supplies context parameters, which afterAccountsRetrieved falls
		// back on when no account row can be selected.
		if (getIntent().getBooleanExtra("isDeepDive", false)) {
			isDeepDiveLaunch = true;
			deepDiveContextParams = getIntent().getParcelableExtra("contextParameters");
			Logger.i("value of contextParameters = " + deepDiveContextParams);
		}
		// The layout variant decides whether the list container exists, so this must run before
		// afterAccountsRetrieved looks the frames up.
		setContentView(R.layout.myaccounts_details_activity_screen);

		// Assigned before either branch below, because getAccounts and the response handlers show
		// or hide it.
		progressBar = (ProgressBar) findViewById(R.id.my_account_detail_progress_bar);

		// Accounts passed in are shown right away. Otherwise a service call runs and onResponse
		// continues the flow later.
		if (accounts == null || accounts.isEmpty()) {
			getAccounts();
		} else {
			afterAccountsRetrieved();
		}
	}

	/**
	 * Tries three passes in priority order: an exact account reference number match; then, if the
	 * saved title contains "Home Value", the first row whose CAV type is 34; then the first row
	 * whose mn1 contains the saved title. The two title passes read the savedAccountTitle field,
	 * not a parameter. The method returns null when the reference is empty or no pass matches.
	 * Example: rows with refs "1" and "2" and reference "2" return the second row and set
	 * savedListPosition to 1.
	 */
	private AccountRow findSelectedItem(String accountReference, ArrayList<AccountRow> accounts) {
		AccountRow selectedItem = null;

		boolean isMatchFound = false;
		int index = 0;

		// try to match by account reference
		if (!TextUtils.isEmpty(accountReference) && !TextUtils.isEmpty(accountReference)) {
			for (AccountRow currAcct : accounts) {
				if (currAcct != null && currAcct.row != null && !TextUtils.isEmpty(currAcct.row.getAccountRefNum())
						&& accountReference.equals(currAcct.row.getAccountRefNum())) {
					selectedItem = currAcct;
					isMatchFound = true;
					savedListPosition = index;
					break;
				}
				index++;
			}

			// see if HV was requested & we have it in the list
			if (!isMatchFound && !TextUtils.isEmpty(accountReference) && savedAccountTitle != null
					&& savedAccountTitle.contains("Home Value")) {
				// if so, check for an account of the Home Value CAV type
				index = 0;
				for (AccountRow currAcct : accounts) {
					if (currAcct != null && currAcct.row != null && currAcct.row.getCavType() == 34) {
						selectedItem = currAcct;
						savedListPosition = index;
						isMatchFound = true;
						break;
					}
					index++;
				}
			}

			// try to match by account title if no matches were found
			if (!isMatchFound && !TextUtils.isEmpty(savedAccountTitle)) {
				index = 0;
				for (AccountRow currAcct : accounts) {
					// The match is by substring, so the first row whose mn1 includes the whole
					// saved title wins.
					if (currAcct != null && currAcct.row != null && !TextUtils.isEmpty(currAcct.row.getMn1())
							&& currAcct.row.getMn1().contains(savedAccountTitle)) {
						selectedItem = currAcct;
						savedListPosition = index;
						break;
					}
					index++;
				}
			}
		}

		return selectedItem;
	}

	/**
	 * After we have received the account data either from static to dynamic
	 * data call, process and display accordingly
	 */
	private void afterAccountsRetrieved() {
		// A selectedAccount extra takes precedence; only when it is absent does the saved
		// reference drive a search, whose index replaces listPosition.
		AccountRow selectedItem = getIntent().getExtras().getParcelable("selectedAccount");
		int listPosition = getIntent().getIntExtra("listPosition", 0);

		// if none was passed in, find the saved account
		if (selectedItem == null) {
			if (!TextUtils.isEmpty(savedAccountReference)) {
				selectedItem = findSelectedItem(savedAccountReference, accounts);
				listPosition = savedListPosition;
			}
		}

		// The opt-in value is copied onto the row even when it is null, so the content fragment
		// reads whatever the intent carried.
		String isPfmOptedIn = getIntent().getExtras().getString("isPfmOptedIn");

		if (selectedItem != null) {
			selectedItem.isPfmOptedIn = isPfmOptedIn;
		}

		Logger.i("selectedItem = " + selectedItem);

		int scrollY = getIntent().getIntExtra("scrollY", 0);

		// The extra comes back as Parcelable[], which cannot be cast to TasksDO[], so each element
		// is copied into a typed array. An element of another type would throw
		// ArrayStoreException. The empty default means the list fragment never gets null.
		TasksDO[] taskList = new TasksDO[0];
		if (getIntent().getParcelableArrayExtra("tasks") != null) {
			Parcelable[] tasks = getIntent().getParcelableArrayExtra("tasks");
			taskList = new TasksDO[tasks.length];
			System.arraycopy(tasks, 0, taskList, 0, tasks.length);
		}

		listFrame = findViewById(R.id.myaccounts_details_fragment);
		contentFrame = findViewById(R.id.my_accounts_details_content_fragment);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// One transaction adds both the list and the content fragment. On the path that starts
		// another activity and finishes, it is never committed, so neither fragment is added.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (listFrame != null) {
			// Has a list or tabs [large]

			// Check to see if we have a frag in containers, if we do, get a
			// reference to it
			listFragment = (MyAccountsListFragment) getSupportFragmentManager().findFragmentByTag("list_fragment");
			if (listFragment == null) {
				// add to container if it was null
				listFragment = MyAccountsListFragment.newInstance(accounts, scrollY, listPosition, taskList);
				ft.add(R.id.myaccounts_details_fragment, listFragment, "list_fragment");
			}
			listFragment.setDualPane(true);
		}
		// A content fragment restored by the fragment manager is kept, and no new one is built for
		// the selected item.
		Fragment contentFragment = getSupportFragmentManager().findFragmentByTag("content_fragment");

		if (selectedItem != null) {
			Logger.i("selected account cav type = " + selectedItem.getCavType());
		}

		// This fallback runs after the CAV-type log above, so that log only covers rows that were
		// passed in or matched.
		if (selectedItem == null && deepDiveContextParams != null) {
			selectedItem = getAccountRowForParams(deepDiveContextParams);

		}
		if (contentFragment == null && selectedItem != null) {
			// if one is preloaded we see it here, otherwise we'll have nothing,
			// so instantiate a frag and insert it
			contentFragment = CAVAccountUtils.getFragmentForCAVType(accounts, selectedItem);
			if (contentFragment != null) {
				ft.add(R.id.my_accounts_details_content_fragment, contentFragment, "content_fragment");
			} else {
				Intent intent = CAVAccountUtils.getIntent(selectedItem);
				if (intent != null) {
					startActivity(intent);
				}
				super.finish();
				return;
			}
		}
		ft.commit();
	}

	/**
	 * Gson serializes the Parms to JSON and reads that JSON back as a MyAccountsGroupRow. Fields
	 * whose JSON names match carry over, and the rest are dropped.
	 */
	private AccountRow getAccountRowForParams(Parms contextParams) {
		AccountRow selectedItem = new AccountRow();
		selectedItem.row = new MyAccountsGroupRow();
		Gson gson = new Gson();

		// convert the context parameters to a group row through JSON
		String json = gson.toJson(contextParams);
		Logger.i("value of contextparams = " + contextParams);
		selectedItem.row = gson.fromJson(json, MyAccountsGroupRow.class);
		selectedItem.sublabel1 = selectedItem.row.getAcctDefaultName(); // as a bank row of the list has it: the details' page info reads it
		return selectedItem;
	}

	/**
	 * The steps run in this order: a pending pop, a deferred delete response, a deferred delete
	 * error, then the deferred account display. Each flag is cleared before its work, so a failure
	 * does not repeat it on the next resume.
	 */
	@Override
	protected void onResumeFragments() {
		/*
		 * this method is called prior to onResume so all fragments can be loaded/re-added so that more extensive UI
		 * operations can be performed here
		 */
		super.onResumeFragments();

		// if we should pop when get to front ...
		if (this.popOnResume) {
			this.popOnResume = false;
			// The pop is skipped on an empty stack. If the pop throws IllegalStateException, the
			// exception is logged, and since the flag is already cleared the pop is not retried.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				try {
					getSupportFragmentManager().popBackStackImmediate();
				} catch (IllegalStateException e) {
					Logger.e("IllegalStateException when trying to popBackStackImmediate in onResumeFragments of MyAccountsDetailsActivity");
				}
			}
		}
		if (onResumeHandleDeleteResponse) {
			/*
			 * if we got a delete response while in the background, let the delete fragment process it now
			 */
			Logger.d("onResume - resuming manual transaction delete response");
			onResumeHandleDeleteResponse = false;

			// If the delete fragment is gone by now, the deferred response is dropped because the
			// flag has already been cleared.
			if (getSupportFragmentManager().findFragmentByTag("MANUALTRANSACTIONDELETEFRAGMENT") != null) {
				Logger.d("onResume - found manual transaction delete fragment");
				((BankAccountManualTransactionDeleteFragment) getSupportFragmentManager().findFragmentByTag(
						"MANUALTRANSACTIONDELETEFRAGMENT")).processDeleteResponse();
			}
		}
		if (onResumeHandleDeleteErrorResponse) {
			/*
			 * if we got a delete error response while in the background, let the delete fragment process it now
			 */
			Logger.d("onResume - resuming manual transaction delete error response");
			onResumeHandleDeleteErrorResponse = false;

			if (getSupportFragmentManager().findFragmentByTag("MANUALTRANSACTIONDELETEFRAGMENT") != null) {
				Logger.d("onResume - found manual transaction delete fragment");
				((BankAccountManualTransactionDeleteFragment) getSupportFragmentManager().findFragmentByTag(
						"MANUALTRANSACTIONDELETEFRAGMENT")).processDeleteErrorResponse();
			}
		}
		// display the details if we have gotten accounts
		if (onResumeHandleAfterAccountsRetrieved) {
			onResumeHandleAfterAccountsRetrieved = false;
			afterAccountsRetrieved();
		}
	}

	@Override
	public void onBackPressed() {
		// A swipe fragment is told it is dismissed before the back press pops it.
		if (getSupportFragmentManager().findFragmentById(R.id.my_accounts_details_content_fragment) instanceof SwipeFragment) {
			((SwipeFragment) getSupportFragmentManager().findFragmentById(R.id.my_accounts_details_content_fragment))
					.onDismiss();
		}
		super.onBackPressed();
		// After the pop, a details fragment that is now back on top redoes its action bar and
		// reloads its manual transactions.
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.my_accounts_details_content_fragment);
		if (f != null && f instanceof BankAccountDetailsFragment) {
			Logger.d("going back to BankAccountDetailsFragment");
			((BankAccountDetailsFragment) f).doActionBarSetup();
			((BankAccountDetailsFragment) f).reloadManualTransaction();
		}
	}

	@Override
	public void finish() {
		Logger.i("finish executed in MyAccountsDetailsActivity");

		// In dual pane the result carries the list's accounts, the pixel top offset of its first
		// visible child and the first visible position, with result code 2, so the caller can
		// restore the same scroll. scrollY is left out when the list has no child views.
		if (listFrame != null) {
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("accountList", listFragment.accounts);
			if (listFragment.listview.getChildCount() > 0) {
				intent.putExtra("scrollY", listFragment.listview.getChildAt(0).getTop());
			}
			intent.putExtra("listPosition", listFragment.listview.getFirstVisiblePosition());
			setResult(2, intent);
		}

		super.finish();

		// Zero enter and exit animations are set after finishing, so the return to the list
		// appears without a transition.
		if (listFrame != null) {
			// don't animate the transition back
			overridePendingTransition(0, 0);
		}

	}

	@Override
	public void onTransactionAdded() {
		// only the money manager details fragment refreshes its manual transactions
		if (getSupportFragmentManager().findFragmentById(R.id.my_accounts_details_content_fragment) instanceof MoneyManagerBankAccountDetailsFragment) {
			((MoneyManagerBankAccountDetailsFragment) getSupportFragmentManager().findFragmentById(
					R.id.my_accounts_details_content_fragment)).refreshManualTransactions();
		}

	}

	/**
	 * An update or a delete triggers the same manual-transaction refresh as an add.
	 */
	@Override
	public void onTransactionUpdated() {
		onTransactionAdded();
	}

	@Override
	public void onTransactionDeleted() {
		onTransactionAdded();
	}

	@Override
	public void onCategoryUpdateResponse(String transId, String categoryName) {
		Logger.i("updating category fragment");

		// Only a details fragment is updated here; a search results fragment gets the new category
		// only through onUpdateCategory.
		Fragment currFragment = getSupportFragmentManager().findFragmentById(R.id.my_accounts_details_content_fragment);
		if (currFragment instanceof BankAccountDetailsFragment) {
			((BankAccountDetailsFragment) currFragment).updateCategory(transId, categoryName);
		}
	};

	@Override
	public void onUpdateCategory(String transId, String catLevelId, String catId, String containerType, String amount,
			String catLabel, String prevCatName) {
		// The update fragment is added without a container view under the tag "UpdateCategory".
		// Because commit is asynchronous, the visible fragment below shows catLabel before that
		// fragment starts.
		BankAccountUpdateCategoryFragment f = BankAccountUpdateCategoryFragment.newInstance(transId, catLevelId, catId,
				containerType, amount, catLabel, prevCatName);
		getSupportFragmentManager().beginTransaction().add(f, "UpdateCategory").commit();

		// call activity method for UI updates
		Fragment currFragment = getSupportFragmentManager().findFragmentById(R.id.my_accounts_details_content_fragment);
		if (currFragment instanceof BankAccountDetailsFragment) {
			((BankAccountDetailsFragment) currFragment).updateCategory(transId, catLabel);
		} else if (currFragment instanceof SearchResultsFragment) {
			((SearchResultsFragment) currFragment).updateCategory(transId, catLabel);
		}
	}

	// ==============================================================================================
	// Delegate methods related to display name update
	// ==============================================================================================

	@Override
	public void onUpdateDisplayName(String desc, String transId, String containerType, String itemAccountId,
			String oldDesc) {
		// Same pattern as onUpdateCategory: a fragment without a view is added under the tag
		// "UpdateDescription", and the visible list shows the new description right away.
		BankAccountUpdateDescriptionFragment f = BankAccountUpdateDescriptionFragment.newInstance(desc, transId,
				containerType, itemAccountId, oldDesc);
		getSupportFragmentManager().beginTransaction().add(f, "UpdateDescription").commit();

		// call activity method for UI updates
		Fragment currFragment = getSupportFragmentManager().findFragmentById(R.id.my_accounts_details_content_fragment);
		if (currFragment instanceof BankAccountDetailsFragment) {
			((BankAccountDetailsFragment) currFragment).updateDescription(transId, desc);
		} else if (currFragment instanceof SearchResultsFragment) {
			((SearchResultsFragment) currFragment).updateDescription(transId, desc);
		}

	}

	@Override
	public void onDescriptionUpdateResponse(String id, String summary) {
		Fragment currFragment = getSupportFragmentManager().findFragmentById(R.id.my_accounts_details_content_fragment);
		if (currFragment instanceof BankAccountDetailsFragment) {
			((BankAccountDetailsFragment) currFragment).updateDescription(id, summary);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		if (item.getItemId() == R.id.context_item_help_usaa_generic) {
			// The CAV type comes from the list's selected row, then the selectedAccount extra,
			// then the deep-dive parameters. It stays -1 when none of these exist.
			int cavType = -1;

			// figure out what accounttype we're on
			if (listFragment != null) {
				cavType = listFragment.getSelectedRow().getCavType();
			} else if (getIntent().getExtras().getParcelable("selectedAccount") != null) {
				AccountRow row = getIntent().getExtras().getParcelable("selectedAccount");
				cavType = row.getCavType();
			} else if (deepDiveContextParams != null) {
				cavType = deepDiveContextParams.getCavType();
			}

			// get actual fragment that is being displayed on the screen
			Fragment f = getSupportFragmentManager().findFragmentById(R.id.my_accounts_details_content_fragment);
			Logger.i("value of fragment = "
					+ f.getClass().toString().substring(f.getClass().toString().lastIndexOf(".") + 1));
			Intent intent = new Intent(getActivity().getApplicationContext(), HelpActivity.class);
			// pass along name of actually displayed fragment that will be used
			// on Help activity to determine which help section to open
			intent.putExtra("UserAction",
					f.getClass().toString().substring(f.getClass().toString().lastIndexOf(".") + 1));
			// pass along cav type of the currently displayed account type
			intent.putExtra("AccountType", cavType);

			// Clicktrail and launch Help activity
			ClickTrail.getInstance(R.string.help_usaa_mobile_simple, R.string.help_usaa_mobile)
					.logClicktrail("MyAccountsDetailsActivity", "Enterprise",
							"eva_userLaunchedHelpFromContextualMenu");
			startActivity(intent);

			result = true;
		} else
			result = super.onOptionsItemSelected(item);

		return result;
	}

	@Override
	public void refreshManualTransactions() {
		// Popping an empty back stack just returns false, so both pops are harmless when there is
		// no search stack.
		getSupportFragmentManager().popBackStackImmediate(); // verify update and hit back
		getSupportFragmentManager().popBackStackImmediate(); // hit back for search (if we have a search stack)

		AccountRow selectedItem = getIntent().getExtras().getParcelable("selectedAccount");
		Fragment contentFragment = getSupportFragmentManager().findFragmentByTag("content_fragment");

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The content is rebuilt from the selectedAccount extra alone, and the replace keeps the
		// "content_fragment" tag so later lookups still find it.
		contentFragment = CAVAccountUtils.getFragmentForCAVType(accounts, selectedItem);
		ft.replace(R.id.my_accounts_details_content_fragment, contentFragment, "content_fragment");
		ft.commit();
	}

	@Override
	public void onAccountDetailsDisplayed(AccountRow row) {
		// Keeps the list pane's highlight in step with the account the details pane shows.
		if (listFragment != null) {
			listFragment.setSelectedRow(row);
		}
	}

	@Override
	public void setAccounts(ArrayList<AccountRow> accounts) {
	}

	@Override
	public void onRefreshContextMenu(TasksDO[] tasks, boolean showCustomizationLink) {
		// not used
	}

	/**
	 * Rebuilds the content fragment much like afterAccountsRetrieved, but with replace and without
	 * the deep-dive fallback. The opt-in value is copied only when it is non-empty.
	 */
	@Override
	public void onRefreshData() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		AccountRow selectedItem = getIntent().getExtras().getParcelable("selectedAccount");

		// logic from above for finding the item
		String isPfmOptedIn = getIntent().getExtras().getString("isPfmOptedIn");
		if (selectedItem == null) {
			selectedItem = findSelectedItem(savedAccountReference, accounts);

		}
		if (!TextUtils.isEmpty(isPfmOptedIn) && selectedItem != null) {
			selectedItem.isPfmOptedIn = isPfmOptedIn;
		}
		Fragment contentFragment = CAVAccountUtils.getFragmentForCAVType(accounts, selectedItem);
		ft.replace(R.id.my_accounts_details_content_fragment, contentFragment, "content_fragment");
		ft.commit();
	}

	public void getAccounts() {
		// No request is sent once the activity is finishing. The progress bar is shown only for
		// deep-dive launches, which have no list to show meanwhile.
		if (!getActivity().isFinishing()) {
			if (isDeepDiveLaunch) {
				progressBar.setVisibility(View.VISIBLE);
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("claimsDataRequired", "true");

			// create request
			USAAServiceRequest request = USAAServiceRequest.createServiceRequest(
					"/inet/ent_accounts/CAVAccountsAdapter",
					"getCAVAccounts",
					MyAccountsConstants.SERVICES_CAV_ACCOUNTS_OPERATION_VERSION, params, MyAccounts.class);

			// make service call - declare interest
			ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
		}
	}

	/**
	 * There are three branches: a null response shows a toast; a failed response whose code
	 * differs from FAILURE shows its first display message, if any; anything else, including a
	 * FAILURE code, goes on to load the accounts when the operation is getCAVAccounts and a
	 * response object exists.
	 */
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// check null response
		if (response == null) {
			DialogHelper.showToastMessage("Request failed...");
		}
		// error handling from service
		else if (response.isFailed() && response.getReturnCode() != USAAServiceResponse.FAILURE) {
			if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
				DialogHelper.showAlertDialog(getActivity(), "", response.getDisplayMessages()[0].getMsgText(), -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (accounts != null && accounts.isEmpty()) {
								}
							}
						});
			}

		} else {
			if (response.getResponseObject() != null && request.getOperationName().equals("getCAVAccounts")) {
				if (isDeepDiveLaunch) {
					progressBar.setVisibility(View.GONE);
				}

				// The data came back from the server, so a logged-off UI state is reported as a
				// diagnostic event with the device identifier and the quick-logon setting.
				if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("UUID", DeviceProperties.getDeviceIdentifier());
					if (AuthenticationManager.getInstance().isQuickLogonEnabled()) {
						parameters.put("isQuickLogonEnabled", "Yes");
					} else {
						parameters.put("isQuickLogonEnabled", "No");
					}
					EML.logEml(
							"800000",
							"error",
							"warning",
							"Android shouldShowLoggedOnUI is returning false when we are clearly authenticated.  My Accounts Data is being returned from the server.",
							null, parameters);
				}

				// display any message returned along with a -1 return code
				if (response.getReturnCode() == USAAServiceResponse.FAILURE && response.getDisplayMessages() != null
						&& response.getDisplayMessages().length > 0 && null != getActivity()) {
					DialogHelper.showAlertDialog(getActivity(), null, response.getDisplayMessages()[0].getMsgText(),
							-1, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
								}
							});
				}

				MyAccounts myaccounts = (MyAccounts) response.getResponseObject();

				accounts = CAVAccountUtils.convertGroupedDataToAccountRow(myaccounts);
				getIntent().getExtras().putParcelableArrayList("accountList", accounts);
				getIntent().getExtras().putString("accountReference", savedAccountReference);
				getIntent().getExtras().putString("accountTitle", savedAccountTitle);
				Logger.i("value of isPFMEnabled = " + myaccounts.getIsPfmEnabled());
				Logger.i("value of isPFMOptedIn = " + myaccounts.getIsPfmOptedIn());

				try {
					// afterAccountsRetrieved commits a fragment transaction, which throws once
					// state is saved. Without window focus, or while the app is in the background,
					// the work is deferred to onResumeFragments instead.
					if (this.hasWindowFocus() && !BaseApplicationSession.getInstance().isAppBackgrounded()) {
						Logger.d("application is not backgrounded, processing the afterAccountsRetrieved action.");
						afterAccountsRetrieved();
					} else {
						Logger.d("application is backgrounded, flag to handle afterAccountsRetrieved action on resume.");
						onResumeHandleAfterAccountsRetrieved = true;
					}
				} catch (Exception e) {
					Logger.d("exception encountered when removing BankAccountManualTransactionDeleteFragment");
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		// Hides the progress bar that getAccounts showed for deep-dive launches, then reports the
		// failure.
		if (isDeepDiveLaunch) {
			progressBar.setVisibility(View.GONE);
		}
		DialogHelper.showToastMessage("Request failed...");
	}

	/**
	 * Called by the delete fragment when its response arrives while the activity is in the
	 * background; onResumeFragments later calls processDeleteResponse on it.
	 */
	@Override
	public void onResumeHandleDeleteResponse(boolean shouldResume) {
		onResumeHandleDeleteResponse = shouldResume;
	}

	@Override
	public void onResumeHandleDeleteErrorResponse(boolean shouldResume) {
		onResumeHandleDeleteErrorResponse = shouldResume;
	}

	@Override
	public Bundle getUpNavigationExtras(Bundle extras) {
		// Indicate the screen that the user should be navigated back to.
		extras.putString("AutoLaunchScreen", getString(R.string.my_accounts_launch_key));
		return extras;
	}
}
