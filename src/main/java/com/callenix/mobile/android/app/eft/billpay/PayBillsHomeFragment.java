/*
 * Shows a grid of bills, either the user's own or those for a delegator key, fetched from the bill
 * pay service, and sends the delegator list and menu tasks to the host activity. Requests run
 * asynchronously through a retained, headless ServicesDelegateFragment, which hands results back
 * through its Callbacks to onResponse and onErrorResponse. The fetched BillPayListDO is the shared
 * state: the instance bundle saves it with the delegator key and hidden-bill count, restores
 * redraw from it, and sorting and the show-hidden footer rewrite its shown bills in place.
 * onCreateView must run before onActivityCreated, and the host must implement Callbacks.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.app.eft.billpay.adapter.BillPaySummaryAdapter;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDelegatorDetailsDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayListDO;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PayBillsHomeFragment extends Fragment implements ServicesDelegateFragment.Callbacks {
	private ServicesDelegateFragment payBillsServicesDelegateFragment;
	private GridView billPayGridView;
	private ProgressBar progressBar;
	private TextView noBillsTextView;
	private View billsView;
	/**
	 * Last list received from the service; null means nothing is loaded yet, so onActivityCreated
	 * fetches instead of redrawing.
	 */
	public BillPayListDO billPayList;
	private BillPayDO[] bills;
	private String delegatorKey;
	protected ClientServicesInvoker invoker;
	private BillPaySummaryAdapter adapter;
	/**
	 * Read from a dimension in onCreateView and passed to every adapter built here.
	 */
	private int tabHeight = 0;
	/**
	 * Set when a response is processed while no activity is attached, so onAttach binds the stored
	 * list once one is.
	 */
	private boolean processDataOnAttatch = false;
	/**
	 * True from getBills until a response or error is handled; onActivityCreated uses it to put
	 * the spinner back up.
	 */
	private boolean awaitingData = false;
	private TextView hiddenBillsTextView;
	/**
	 * Size of billsToHide, shown in the footer text; the footer click sets it to 0, and it is
	 * saved so a restore keeps the footer hidden.
	 */
	private int numofHiddenBills = 0;
	private LinearLayout footerLinearLayout;
	private ArrayList<BillPayDO> billToShowList = new ArrayList<BillPayDO>();
	private ArrayList<BillPayDO> billToHideList;
	private ArrayList<BillPayDO> allBillsList = new ArrayList<BillPayDO>();

	/**
	 * Arguments are empty; the delegator key comes through setDelegatorKey and must be set before
	 * onActivityCreated, which fetches with it.
	 */
	public static PayBillsHomeFragment newInstance() {
		PayBillsHomeFragment moveMoneyFragment = new PayBillsHomeFragment();
		Bundle args = new Bundle();
		moveMoneyFragment.setArguments(args);
		return moveMoneyFragment;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Makes the host rebuild its options menu whenever this fragment's menu becomes visible.
		if (menuVisible && getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	public void setDelegatorKey(String delegatorKey) {
		this.delegatorKey = delegatorKey;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keys here must match the ones read back in onActivityCreated.
		outState.putParcelable("BillPayList", this.billPayList);
		outState.putString("DelegatorKey", this.delegatorKey);
		outState.putInt("NumofHiddenBills", this.numofHiddenBills);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// billPayGridView is set only if onCreateView ran earlier, which this path relies on.
		if (processDataOnAttatch) {
			if (adapter == null) {
				adapter = new BillPaySummaryAdapter(activity, -1, billPayList.getBillsToShow(), tabHeight);
				billPayGridView.setAdapter(adapter);
				billPayGridView.setOnItemClickListener(billItemClickListener);
			} else {
				adapter.billPayList = billPayList.getBillsToShow();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up once here; onActivityCreated and the response handlers use these
		// references.
		billsView = inflater.inflate(R.layout.paybills_main, null, false);
		billPayGridView = (GridView) billsView.findViewById(R.id.billPayGridView);
		progressBar = (ProgressBar) billsView.findViewById(R.id.billPayProgressBar);
		noBillsTextView = (TextView) billsView.findViewById(R.id.noBillsTextView);
		hiddenBillsTextView = (TextView) billsView.findViewById(R.id.hiddenBillsTextView);
		footerLinearLayout = (LinearLayout) billsView.findViewById(R.id.billPaySummaryFooter);
		tabHeight = (int) getResources().getDimension(R.dimen.sub_tab_height_small);
		return billsView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// A fetch still pending when the view is rebuilt shows the spinner again and blocks taps
		// until it ends.
		if (awaitingData && null != progressBar) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.animate();
			billPayGridView.setEnabled(false);
		}

		// On first creation the retained delegate is added under this tag; after recreation it is
		// found by the same tag, so a request already in flight still reports back, to this new
		// instance.
		if (savedInstanceState == null) {
			payBillsServicesDelegateFragment = new ServicesDelegateFragment();
			payBillsServicesDelegateFragment.setRetainInstance(true);
			this.getFragmentManager().beginTransaction()
					.add(payBillsServicesDelegateFragment, "PayBillsServicesDelegateFramgentTag").commit();

		} else {
			Parcelable billsListParcelable = savedInstanceState.getParcelable("BillPayList");
			if (null != billsListParcelable && billsListParcelable instanceof BillPayListDO) {
				billPayList = (BillPayListDO) billsListParcelable;
			}
			delegatorKey = savedInstanceState.getString("DelegatorKey");
			numofHiddenBills = savedInstanceState.getInt("NumofHiddenBills", 0);
			if (null == payBillsServicesDelegateFragment)
				payBillsServicesDelegateFragment = (ServicesDelegateFragment) getFragmentManager()
						.findFragmentByTag("PayBillsServicesDelegateFramgentTag");
		}

		// Must come before getBills so the delegate delivers results to this fragment.
		payBillsServicesDelegateFragment.setCallbacks(this);

		if (billPayList == null) {
			getBills(delegatorKey);
		} else {
			//populate deligatorName and menu
			delegatorAndMenuFiller(billPayList);
			billPayGridView.setVisibility(View.VISIBLE);
			bills = billPayList.getBillsToShow();
			if (numofHiddenBills == 0) {
				footerLinearLayout.setVisibility(View.GONE);
			} else {
				hiddenBillsTextView.setText("Show " + numofHiddenBills + " Bills Hidden");
				hiddenBillsTextView.setOnClickListener(showHidenBillsClickListener);
				footerLinearLayout.setOnClickListener(showHidenBillsClickListener);
				footerLinearLayout.setVisibility(View.VISIBLE);
			}
			// Picks the view: no shown bills and none hidden gives the empty message; a null shown
			// array with hidden bills hides both, leaving only the footer; otherwise the grid is
			// bound. An empty array with 2 hidden takes the last two branches and binds an empty
			// grid.
			if ((bills == null || (bills != null && bills.length == 0)) && numofHiddenBills == 0) {
				billPayGridView.setVisibility(View.GONE);
				noBillsTextView.setVisibility(View.VISIBLE);
			} else if (bills == null && numofHiddenBills > 0) {
				billPayGridView.setVisibility(View.GONE);
				noBillsTextView.setVisibility(View.GONE);
			} else if (adapter == null) {
				adapter = new BillPaySummaryAdapter(getActivity(), -1, bills, (int) getResources().getDimension(
						R.dimen.sub_tab_height_small));
				billPayGridView.setAdapter(adapter);
				billPayGridView.setOnItemClickListener(billItemClickListener);
				adapter.notifyDataSetChanged();
			} else {
				adapter.billPayList = bills;
				billPayGridView.setAdapter(adapter);
				billPayGridView.setOnItemClickListener(billItemClickListener);
				adapter.notifyDataSetChanged();
			}
		}

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Listener for click event on bill view
	 * This detect's which bill was clicked and notify callback
	 * to launch pay bill details view or the add bill view
	 */
	private AdapterView.OnItemClickListener billItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The host is cast to Callbacks; position indexes the adapter's current array, which
			// may be sorted or extended with hidden bills.
			Callbacks callBacks = (Callbacks) getActivity();
			BillPayDO selectedBill = adapter.billPayList[position];
			if (selectedBill != null) {
				// A notification flag of 4 or 5, or a non-empty add-bill URL, marks the add-a-bill
				// tile; delegatorAndMenuFiller and setAddaBill use the same test.
				if (selectedBill.getNotifFlag() == 4 || selectedBill.getNotifFlag() == 5
						|| !TextUtils.isEmpty(selectedBill.getAddBillUrl())) {
					callBacks.launchAddBillinWebView();
				} else {
					callBacks.launchBillPayDetails(selectedBill);
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Clears the waiting state so the grid accepts taps again.
	 */
	public void onErrorResponse(USAAServiceRequest request, final USAAServiceInvokerException ex) {
		awaitingData = false;
		progressBar.clearAnimation();
		progressBar.setVisibility(View.GONE);
		if (billPayGridView != null) {
			billPayGridView.setEnabled(true);
		}
		// Only a cancelled authentication closes the activity; any other error just stops the
		// progress bar and re-enables the grid.
		if ((ex != null) && ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString())) {
			Logger.i("Authenication Event Cancelled: {}", AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString());
			if (null != getActivity()) {
				getActivity().finish();
			}
		}
	}

	public void onResponse(USAAServiceRequest request, final USAAServiceResponse response) {
		// Responses that arrive after the activity is gone or finishing are dropped, since the
		// views and dialogs need it.
		if (getActivity() == null || getActivity().isFinishing())
			return;
		if (response == null) {
			DialogHelper.showToastMessage("Request Failed...");
			progressBar.clearAnimation();
			progressBar.setVisibility(View.GONE);
			return;
		}

		// Only a successful BillPayListDO is processed; anything else clears the spinner and
		// re-enables the grid, leaving the earlier list on screen.
		if (response != null && response.isSuccessful() && response.getResponseObject() instanceof BillPayListDO) {
			processBillPaySummaryResponse(response);
			if (null != progressBar) {
				progressBar.clearAnimation();
				progressBar.setVisibility(View.GONE);
			}
		} else {
			awaitingData = false;
			if (null != progressBar) {
				progressBar.clearAnimation();
				progressBar.setVisibility(View.GONE);
			}
			if (billPayGridView != null) {
				billPayGridView.setEnabled(true);
			}
		}
		// Display messages are checked whether or not the call succeeded, and only the first one
		// is shown as an alert.
		DisplayMessage[] msg = response.getDisplayMessages();
		if (msg != null && msg.length > 0 && msg[0] != null) {
			if (progressBar != null) {
				progressBar.clearAnimation();
				progressBar.setVisibility(View.GONE);
			}
			if (getActivity() != null)
				DialogHelper.showAlertDialog(getActivity(), getString(R.string.ErrorMsgReqFailed), msg[0].getMsgText(), 0);

		}
	}

	/**
	 * Stores the list, pushes delegators and tasks to the host, then lays out the footer, grid and
	 * empty message. For example, 3 shown and 2 hidden bills give a grid of 3 and a footer reading
	 * "Show 2 Bills Hidden".
	 */
	private void processBillPaySummaryResponse(final USAAServiceResponse response) {
		awaitingData = false;
		if (response.getResponseObject() != null && response.getResponseObject() instanceof BillPayListDO) {
			billPayList = (BillPayListDO) response.getResponseObject();
			delegatorAndMenuFiller(billPayList);
			if (billPayGridView != null) {
				billPayGridView.setVisibility(View.VISIBLE);
				billPayGridView.setEnabled(true);
			}

			if (billPayList.getBillsToHide() == null) {
				numofHiddenBills = 0;
			} else {
				numofHiddenBills = billPayList.getBillsToHide().length;
			}
			// The footer is hidden first and shown again below only when bills are hidden, so a
			// smaller count after a refresh cannot leave it up.
			footerLinearLayout.setVisibility(View.GONE);

			if (numofHiddenBills > 0) {
				footerLinearLayout.setVisibility(View.VISIBLE);
				hiddenBillsTextView.setText("Show " + numofHiddenBills + " Bills Hidden");
				hiddenBillsTextView.setOnClickListener(showHidenBillsClickListener);
				footerLinearLayout.setOnClickListener(showHidenBillsClickListener);
			}
			// With nothing shown and nothing hidden, the grid is hidden and the empty message
			// shown.
			if ((billPayList.getBillsToShow() == null || (billPayList.getBillsToShow() != null && billPayList
					.getBillsToShow().length == 0)) && numofHiddenBills == 0) {
				if (billPayGridView != null) {
					billPayGridView.setVisibility(View.GONE);
				}
				// Do not display no bills text view if full bills are hidden
				if (noBillsTextView != null && numofHiddenBills == 0) {
					noBillsTextView.setVisibility(View.VISIBLE);
				}
			} else {
				// Without an activity the grid is not touched, and onAttach binds the list later
				// through processDataOnAttatch.
				if (getActivity() != null) {
					bills = billPayList.getBillsToShow();
					// All bills may be hidden, in which case there is nothing to show
					billToShowList = bills != null ? new ArrayList<BillPayDO>(Arrays.asList(bills))
							: new ArrayList<BillPayDO>();
					// A first adapter is made only for a non-empty array; an empty one leaves the
					// grid without an adapter.
					if (adapter == null) {
						if (bills != null && bills.length > 0) {
							adapter = new BillPaySummaryAdapter(getActivity(), -1, bills, tabHeight);
							billPayGridView.setAdapter(adapter);
							billPayGridView.setOnItemClickListener(billItemClickListener);
						}
					} else if (bills != null) {
						adapter.billPayList = bills;
						adapter.notifyDataSetChanged();
					} else {
						// A null shown array with hidden bills removes the adapter so the grid is
						// empty and only the footer offers the bills.
						adapter = null;
						billPayGridView.setAdapter(adapter);
						if (noBillsTextView != null && numofHiddenBills == 0) {
							noBillsTextView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					processDataOnAttatch = true;
				}
			}
		}

	}

	/**
	 * Can be called again to reload for another delegator key; the delegate must already exist, so
	 * the first call comes from onActivityCreated.
	 */
	public void getBills(String delegatorKey) {
		awaitingData = true;
		if (billPayGridView != null) {
			billPayGridView.setEnabled(false);
		}
		// Keep the no bills message if only hidden bills are being refreshed
		if (noBillsTextView != null && (billPayList == null || numofHiddenBills == 0))
			noBillsTextView.setVisibility(View.GONE);

		if (null != progressBar) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.animate();
		}
		Logger.i("getting bill details....");
		invoker = ClientServicesInvoker.getInstance();
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty key leaves the parameter out, so the request is for the user's own bills.
		if (!TextUtils.isEmpty(delegatorKey)) {
			params.put("delegatorKey", delegatorKey);
		}
		params.put("refresh", "true");
		USAAServiceRequest request = USAAServiceRequest.createServiceRequest(
				"/inet/ent_multipay_wicket/BillPayService", "getBillPayMainView", "3", params,
				BillPayListDO.class);
		// The result arrives through the delegate's callbacks, which forward to onResponse or
		// onErrorResponse.
		invoker.processRequestAsynchronously(request, payBillsServicesDelegateFragment);
	}

	/**
	 * Sends the delegator list and the menu tasks to the host, with an add-bill task appended at
	 * the end when the list has an add-a-bill tile.
	 */
	private void delegatorAndMenuFiller(BillPayListDO billPayList) {
		TasksDO addBillTask = null;
		BillPayDelegatorDetailsDO[] delegators = billPayList.getDelegatorDetails();
		TasksDO[] tasks = billPayList.getTasks();
		// Also refreshes the bills field used by onActivityCreated.
		bills = billPayList.getBillsToShow();
		if (bills != null) {
			new ArrayList<BillPayDO>(Arrays.asList(bills));
			// Only the first add-a-bill tile is used; its URL goes to the host, which must be a
			// PayBillsTabActivity, and to a task of type 0.
			for (int i = 0; i < bills.length; i++) {
				if (bills[i].getNotifFlag() == 4 || bills[i].getNotifFlag() == 5
						|| !TextUtils.isEmpty(bills[i].getAddBillUrl())) {
					((PayBillsTabActivity) getActivity()).setAddBillURL(bills[i].getAddBillUrl());
					addBillTask = new TasksDO();
					addBillTask.setType(0);
					addBillTask.setName("Action_Item_Add_a_Bill");
					addBillTask.setContext(bills[i].getAddBillUrl());
					break;
				}

			}
		}

		// The add task is appended by copying into an array one longer: 2 tasks become 3 with it
		// at index 2, and a null task array becomes a single-element one.
		if (null != addBillTask) {
			if (tasks == null) {
				tasks = new TasksDO[1];
			} else {
				TasksDO[] temp = new TasksDO[tasks.length + 1];
				System.arraycopy(tasks, 0, temp, 0, tasks.length);
				tasks = temp;
			}
			tasks[tasks.length - 1] = addBillTask;
		}
		
		// With no activity attached, neither the spinner nor the menu is updated.
		if (getActivity() != null) {
			Callbacks callback = (Callbacks) getActivity();
			callback.populateActionBarSpinner(delegators);
			callback.populateMenuOptionsForBills(tasks);
		}
	}

	public interface Callbacks {
		/**
		 * Callback for action bar spinner
		 * This will set's a spinner in action bar with list of deligator's
		 * @param delegators group's all deligator's
		 */
		void populateActionBarSpinner(BillPayDelegatorDetailsDO[] delegators);

		/**
		 * callback for populating dynamic menu options in action bar.
		 * @param taskDO: set of menu options to be displayed for bills view
		 */
		void populateMenuOptionsForBills(TasksDO[] taskDO);

		/**
		 * callback for launching bill pay details view
		 * @param selectedBill : bill info for which details view needs to be intiated
		 */
		void launchBillPayDetails(BillPayDO selectedBill);

		/**
		 * callback for launching add bill view
		 */
		void launchAddBillinWebView();
	}

	/**
	 * Entry points called by the delegate fragment; both just forward.
	 */
	@Override
	public void onServiceResponse(USAAServiceRequest request, USAAServiceResponse response) {
		onResponse(request, response);
	}

	@Override
	public void onServiceErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		onErrorResponse(request, ex);
	}

	/**
	 * Used to show sorted bills to users
	 *  
	 * @param bills: sorted array of bills obj
	 */
	public void showSortedBills(BillPayDO[] bills) {
		// Reuses the adapter if one exists, otherwise creates and binds one.
		if (adapter != null) {
			adapter.billPayList = bills;
			adapter.notifyDataSetChanged();
		} else {
			adapter = new BillPaySummaryAdapter(getActivity(), -1, bills, tabHeight);
			billPayGridView.setAdapter(adapter);
			billPayGridView.setOnItemClickListener(billItemClickListener);
		}
		// The hidden count is recomputed from billsToHide, which appendBills leaves in place.
		if (billPayList.getBillsToHide() == null) {
			numofHiddenBills = 0;
		} else {
			numofHiddenBills = billPayList.getBillsToHide().length;
		}

		if (numofHiddenBills == 0) {
			footerLinearLayout.setVisibility(View.GONE);
		} else {
			hiddenBillsTextView.setText("Show " + numofHiddenBills + " Bills Hidden");
			hiddenBillsTextView.setOnClickListener(showHidenBillsClickListener);
			footerLinearLayout.setOnClickListener(showHidenBillsClickListener);
			footerLinearLayout.setVisibility(View.VISIBLE);
		}
		// Writing the sorted array back into billPayList makes saved state, restores and
		// appendBills keep this order.
		billPayList.setBillsToShow(bills);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Listener for the footer click
	 * to show all bills hidden to the user.
	 * 
	 * The hidden bills already held in the bill list
	 * are appended locally, without a new service call.
	 */
	View.OnClickListener showHidenBillsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Zeroing the count before appending keeps the footer hidden after a save and restore.
			numofHiddenBills = 0;
			footerLinearLayout.setVisibility(View.GONE);
			appendBills();
		}
	};

	/**
	 * This method append hidden bill <br>
	 * to organized list of bills data<br>
	 */
	private void appendBills() {
		// Rebuilds from the arrays held in billPayList; a null array keeps whatever the list field
		// held before.
		if (billPayList.getBillsToShow() != null) {
			billToShowList = new ArrayList<BillPayDO>(Arrays.asList(billPayList.getBillsToShow()));
		}

		if (billPayList.getBillsToHide() != null) {
			billToHideList = new ArrayList<BillPayDO>(Arrays.asList(billPayList.getBillsToHide()));
		}
		// Cleared first so repeated calls do not duplicate bills. For example, shown [A, Add, B]
		// and hidden [C] give [A, Add, B, C], which setAddaBill turns into [A, B, C, Add].
		allBillsList.clear();
		if (billToShowList != null)
			allBillsList.addAll(billToShowList);
		if (billToHideList != null)
			allBillsList.addAll(billToHideList);
		setAddaBill();
		BillPayDO[] allBills = allBillsList.toArray(new BillPayDO[allBillsList.size()]);
		// The combined array replaces the shown bills, so the grid and saved state now include the
		// former hidden bills.
		billPayList.setBillsToShow(allBills);
		if (adapter != null) {
			adapter.billPayList = allBills;
			adapter.notifyDataSetChanged();
		} else {
			adapter = new BillPaySummaryAdapter(getActivity(), -1, allBills, tabHeight);
			billPayGridView.setAdapter(adapter);
			billPayGridView.setOnItemClickListener(billItemClickListener);
		}
	}

	/**
	 * Adda bill set's at last of the bill's displayed to User 
	 */
	private void setAddaBill() {
		// The array keeps the list's order, so index i also removes the right element from
		// allBillsList.
		BillPayDO[] bills = allBillsList.toArray(new BillPayDO[allBillsList.size()]);
		BillPayDO addaBillDO = null;
		if (bills != null) {
			for (int i = 0; i < bills.length; i++) {
				if (bills[i].getNotifFlag() == 4 || bills[i].getNotifFlag() == 5
						|| !TextUtils.isEmpty(bills[i].getAddBillUrl())) {
					addaBillDO = bills[i];
					allBillsList.remove(i);
					break;
				}
			}
		}
		/*
		 * To set Add a bill as last bill
		 */
		if (addaBillDO != null)
			allBillsList.add(addaBillDO);
	}

	/**
	 * User to get's bills to displayed to user
	 * @return showBill: array of bills to be shown 
	 */
	public BillPayDO[] getBillsToShow() {
		// billToShowList is set by a processed response with bills or by appendBills, and is
		// empty before either has run.
		BillPayDO[] showBill = billToShowList.toArray(new BillPayDO[billToShowList.size()]);
		// Returns a new array, so changes to it leave billToShowList untouched; after appendBills
		// it still holds only the bills shown before the append.
		return showBill;
	}
}
