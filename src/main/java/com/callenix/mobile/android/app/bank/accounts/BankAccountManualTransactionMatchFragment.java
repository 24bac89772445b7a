/*
 * Shows one manual transaction in a header and lists posted transactions the user can reconcile it
 * with. When the view is created, the fragment reads the transaction and item id from its
 * arguments. It then asks the remote service asynchronously for possible matches, unless a
 * retained `matches` list already exists. `onResponse` fills `matches` and `accountDetails`, fills
 * `matchInfo` once, and installs a new adapter. Tapping a row sends a reconcile request pairing
 * the manual transaction with that row. Tapping the footer slides in an advanced-search form whose
 * defaults come from `matchInfo`, whose category spinner is fed by a loader, and whose validated
 * submit runs a second search that returns through the same response path.
 */
package com.callenix.mobile.android.app.bank.accounts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.accounts.adapter.BankAccountMatchTransactionAdapter;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactionsByDate;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetails;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.Category;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.ManualMatchInfo;
import com.callenix.mobile.android.app.bank.accounts.provider.CategoryProvider;
import com.callenix.mobile.android.app.bank.accounts.utils.CategoryHelper;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.ActionbarMenuItemUtils;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.LinearLayoutListView;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Acts as the category cursor's loader callbacks, the match list's click listener and the service
 * delegate, and all three callbacks work on the same instance fields.
 */
public class BankAccountManualTransactionMatchFragment extends Fragment
		implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener,
		IClientServicesDelegate {
	/**
	 * Set as the account name of the single placeholder row built from a server display message,
	 * so a row carrying this value holds message text rather than a real posted transaction.
	 */
	public static String NO_TRANSACTIONS = "NO_TRANSACTIONS";
	LinearLayoutListView listView;
	TextView label, subLabel1, subLabel2, value, groupLabel;
	BankAccountMatchTransactionAdapter adapter;
	AccountDetailTransactions transaction;
	/**
	 * Rows currently shown; list positions index into it in `callReconciliationAdapter`. It stays
	 * null until the first response, and a non-null value on a retained instance lets
	 * `onViewCreated` skip the network call.
	 */
	ArrayList<AccountDetailTransactions> matches;
	ProgressBar progressBar;
	/**
	 * Response object of the last successful search that returned transactions. It is cleared
	 * after message-only or failed responses, and while it is null `callReconciliationAdapter`
	 * ignores row taps.
	 */
	AccountDetails accountDetails;
	View footerView, advSearchView;
	Button advSearchButton;
	EditText advSearchFromAmount, advSearchToAmount, advSearchDescription;
	TextView advSearchFromDate, advSearchToDate;
	/**
	 * Zero until a date is picked or defaulted; `showDatePicker` treats a day above 0 as a stored
	 * choice. Months are zero-based, as in `Calendar`.
	 */
	int selectedDay, selectedMonth, selectedYear, selectedEndMonth,
			selectedEndDay, selectedEndYear;
	Spinner advSearchCategory, advSearchType;
	String itemId;
	SimpleCursorAdapter categoryAdapter;
	/**
	 * Binds the cursor's "label" column to the `category_text` view of each category spinner row.
	 */
	String[] uiBindFrom = { "label" };
	int[] uiBindTo = { R.id.category_text };
	/**
	 * Both start at the moment of creation. The three-argument `Calendar.set` used later changes
	 * only year, month and day, so this time of day is kept.
	 */
	Calendar fromDate = Calendar.getInstance();
	Calendar toDate = Calendar.getInstance();
	/**
	 * Built in `onLoadFinished` from the same merged cursor the spinner shows, so index 0 is the
	 * "Any" row and indexes line up with spinner positions. `callAdvancedSearch` reads it by
	 * position, and it is null until the loader first finishes.
	 */
	ArrayList<Category> categories;
	/**
	 * Suggested search parameters. It is assigned only while null, so the first response that
	 * carries them fixes the advanced-search defaults, and later searches never replace them.
	 */
	ManualMatchInfo matchInfo;
	private TextView noTransactionsTextView;
	/**
	 * Shown during a reconcile request; `dismissProgressDialog` finds it again by the tag
	 * "progressDialog".
	 */
	private DialogHelper.ProgressDialogFragment progressDialog;


	/**
	 * Packs the transaction and item id under the keys "transaction" and "itemId", which
	 * `onViewCreated` reads back. Fragment arguments are restored when the fragment is recreated.
	 */
	public static final BankAccountManualTransactionMatchFragment newInstance(
			AccountDetailTransactions trans, String itemId) {
		BankAccountManualTransactionMatchFragment f = new BankAccountManualTransactionMatchFragment();
		Bundle args = new Bundle();
		args.putParcelable("transaction", trans);
		args.putString("itemId", itemId);
		f.setArguments(args);
		return f;
	}

	/**
	 * The host activity must implement this. After a successful reconcile, `onResponse` casts
	 * `getActivity()` to it, and that cast throws `ClassCastException` if the activity does not
	 * implement it.
	 */
	public interface BankAccountManualTransactionMatchFragmentDelegate {
		public void refreshManualTransactions();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps `matches`, `accountDetails`, `matchInfo` and the chosen dates across configuration
		// changes, which lets `onViewCreated` rebuild the list without calling the service again.
		setRetainInstance(true);
		// Required so that `onCreateOptionsMenu` is called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Hides two action bar items while this screen is shown.
		ActionbarMenuItemUtils.hideMenuItem(menu,
				R.id.actionbar_bank_transfer_menu_item);
		ActionbarMenuItemUtils.hideMenuItem(menu,
				R.id.actionbar_transfer_history_menu_item);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root `layout_` attributes are not resolved
		// against the container.
		final View v = inflater.inflate(
				R.layout.fragment_bank_account_match_transaction, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (LinearLayoutListView) view
				.findViewById(R.id.match_transactions_listview);
		label = (TextView) view.findViewById(R.id.transaction_header_label);
		subLabel1 = (TextView) view.findViewById(R.id.transaction_header_label2);
		subLabel2 = (TextView) view.findViewById(R.id.transaction_header_label3);
		value = (TextView) view.findViewById(R.id.transaction_header_amount);
		progressBar = (ProgressBar) view
				.findViewById(R.id.match_transactions_loading);
		groupLabel = (TextView) view
				.findViewById(R.id.suggested_matches_subheader);
		advSearchDescription = (EditText) view
				.findViewById(R.id.advanced_search_description_edittext);
		advSearchFromDate = (TextView) view
				.findViewById(R.id.advanced_search_start_date_edittext);
		advSearchToDate = (TextView) view
				.findViewById(R.id.advanced_search_end_date_edittext);
		advSearchFromAmount = (EditText) view
				.findViewById(R.id.advanced_search_amount_from_edittext);
		advSearchToAmount = (EditText) view
				.findViewById(R.id.advanced_search_amount_to_edittext);
		advSearchCategory = (Spinner) view
				.findViewById(R.id.advanced_search_category_spinner);
		advSearchType = (Spinner) view
				.findViewById(R.id.advanced_search_transaction_spinner);
		advSearchButton = (Button) view
				.findViewById(R.id.advanced_search_button);
		noTransactionsTextView = (TextView) view.findViewById(R.id.suggested_matches_no_suggestions);
		// Without arguments there is no transaction to show, so the screen is popped and all setup
		// below is skipped.
		if (getArguments() == null) {
			getFragmentManager().popBackStack();
		} else {
			transaction = (AccountDetailTransactions) getArguments()
					.getParcelable("transaction");
			itemId = getArguments().getString("itemId");
			label.setText(transaction.getDescription());
			subLabel1.setText(transaction.getCategoryName());
			subLabel2.setText(transaction.getPostDate());
			value.setText(transaction.getAmount());
			// The footer row opens advanced search; `onItemClick` recognises it by comparing ids.
			footerView = getLayoutInflater(savedInstanceState).inflate(
					R.layout.footer_bank_accounts_match_transaction, null);
			listView.addFooterView(footerView);
			advSearchView = view
					.findViewById(R.id.advanced_search_layout_linearlayout);
			listView.setOnItemClickListener(this);
			// `matches` is non-null only when this retained instance already received a response.
			// In that case the list is rebuilt from memory and the loading spinner is hidden.
			if (matches == null) {
				getPossibleMatches();
			} else {
				adapter = new BankAccountMatchTransactionAdapter(getActivity(),
						-1, matches);
				noTransactionsTextView.setVisibility(View.GONE);
				listView.setAdapter(adapter);
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the list, shows the progress bar and requests possible matches. The response is routed
	 * by the operation name "PFMManualPossibleSearch" in `onResponse`, or to `onErrorResponse` on
	 * failure.
	 */
	private void getPossibleMatches() {
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		// Strips the display formatting, e.g. "($12.50)" becomes "12.50".
		String amt = transaction.getAmount().replace("$", "").replace("(", "")
				.replace(")", "");
		params.put("userAction", "manualTxnPossibleMatches");
		params.put("itemId", itemId);
		params.put("itemAccountId", transaction.getItemAccountId());
		// A transaction type of exactly "credit" maps to DEPOSIT; any other value maps to
		// WITHDRAWAL.
		params.put("detailType",
				transaction.getTransType().equals("credit") ? "DEPOSIT"
						: "WITHDRAWAL");
		params.put("containerType", transaction.getContainerType());
		params.put("transactionDate", transaction.getTransactionDate());
		params.put("amount", amt);
		final USAAServiceRequest request = USAAServiceRequest
				.createServiceRequest(
						"/inet/bank_mobile_services/PFMTransactionSearchAdapter",
						"PFMManualPossibleSearch", "1", params,
						AccountDetails.class);
		// Returns at once; this fragment is the delegate that receives the result.
		ClientServicesInvoker.getInstance().processRequestAsynchronously(
				request, this);
	}

	@Override
	public void onResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		// The suggested-match search and the advanced search share a response type and are handled
		// the same way.
		if ("PFMManualPossibleSearch".equals(request.getOperationName())
				|| "PFMTransactionSearch".equals(request.getOperationName())) {
			if (response.isSuccessful()) {
				matches = new ArrayList<AccountDetailTransactions>();
				// A display message means the server sent text instead of matches. The list gets
				// one placeholder row, and `accountDetails` is cleared so tapping that row sends
				// no reconcile request.
				if (response.getDisplayMessages() != null
						&& response.getDisplayMessages().length > 0) {
					AccountDetailTransactions noMatches = new AccountDetailTransactions();
					noMatches.setDescriptionLine1(response
							.getDisplayMessages()[0].getMsgText());
					noMatches.setAccountName(NO_TRANSACTIONS);
					matches.add(noMatches);
					accountDetails = null;
					// The response can arrive after the fragment has detached, when no context
					// exists for an adapter.
					if (getActivity() != null) {
						adapter = new BankAccountMatchTransactionAdapter(
								getActivity(), -1, matches);
						listView.setAdapter(adapter);
					}
				} else {
					accountDetails = (AccountDetails) response
							.getResponseObject();
					if (accountDetails != null
							&& accountDetails.getTransactions() != null) {
						// Flattens the date-grouped transactions into one list in response order;
						// these positions are the ones used when a row is tapped.
						for (AccountDetailTransactionsByDate byDate : accountDetails
								.getTransactions()) {
							for (AccountDetailTransactions transaction : byDate
									.getTransactions())
								matches.add(transaction);
						}
					}
					// accountDetails may be null when the response carries no object.
					if (accountDetails != null
							&& accountDetails.getPossibleMatchSearchParams() != null) {
						// Only the first set of suggested parameters is kept.
						if (matchInfo == null) {
							matchInfo = accountDetails
									.getPossibleMatchSearchParams();
						}
					}
					if (getActivity() != null) {
						// Each response gets an adapter over its own matches list.
						adapter = new BankAccountMatchTransactionAdapter(
								getActivity(), -1, matches);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}

				// Fades the progress bar out and the list in, while sliding the list up from one
				// view height below to its place.
				if (getView() != null && listView != null) {
					AnimatorUtils.crossFade(progressBar, listView);
					ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(
							listView, "translationY", getView().getHeight(),
							0);
					slideUpAnimator.start();
				}
			} else {
				// On failure the list shows either no rows or one message row. This branch builds
				// its adapter with the two-line item layout rather than -1, and the whole branch
				// is skipped once detached.
				Logger.d("Match Response is Failed");
				if (getActivity() != null) {

					matches = new ArrayList<AccountDetailTransactions>();
					accountDetails = null;
					if (response.getDisplayMessages() != null
							&& response.getDisplayMessages().length > 0) {
						AccountDetailTransactions noMatches = new AccountDetailTransactions();
						noMatches.setDescriptionLine1(response
								.getDisplayMessages()[0].getMsgText());
						noMatches.setAccountName(NO_TRANSACTIONS);
						matches.add(noMatches);
					}
					adapter = new BankAccountMatchTransactionAdapter(
							getActivity(), R.layout.listitem_two_line,
							matches);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if (listView != null && getView() != null) {
						AnimatorUtils.crossFade(progressBar, listView);
						ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(
								listView, "translationY", getView().getHeight(),
								0);
						slideUpAnimator.start();
					}
				}
			}
		} else if ("reconcileManualTransaction".equals(request
				.getOperationName())) {
			// Dismissed before checking the outcome, so the dialog closes on success and on
			// failure.
			dismissProgressDialog();
			if (response.isSuccessful()) {
				Logger.d("Successful Response for reconciling match of manual transaction!");
				// everything is successful
				if (getActivity() != null)
					((BankAccountManualTransactionMatchFragmentDelegate) getActivity())
							.refreshManualTransactions();
			} else {
				if (getActivity() != null) {
					// it wasn't successful, so lets go back to original screen
					DialogHelper.showAlertDialog(getActivity(), "",
							"A system error has occurred. Please try again later.",
							1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (getActivity() != null)
										getFragmentManager().popBackStack();

								}
							});
				}
			}
		}
	}

	/**
	 * Handles transport errors for every request this fragment sends. The dismiss call does
	 * nothing when no dialog is showing, so the search requests pass through here harmlessly; the
	 * alert's button pops the back stack.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {
		dismissProgressDialog();
		if (getActivity() != null) {
			DialogHelper.showAlertDialog(getActivity(), "",
					"A system error has occurred. Please try again later.",
					1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (getActivity() != null)
								getFragmentManager().popBackStack();

						}
					});
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long viewID) {
		// The row id the list reports is compared with the footer view's id; a match means the
		// footer was tapped.
		if (viewID == footerView.getId()) {
			showAdvancedSearch();
		} else {
			// Any other position is used directly as an index into `matches`.
			callReconciliationAdapter(position);
		}
	}

	/**
	 * Reuses an existing dialog instance and shows it under the tag `dismissProgressDialog` looks
	 * up.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = DialogHelper.ProgressDialogFragment
					.newInstance(getString(R.string.transfers_transfer_loading_text));
		}

		progressDialog.show(getFragmentManager(), "progressDialog");

	}

	/**
	 * Looks the dialog up through the fragment manager, stores it in the field, dismisses it and
	 * clears the field so the next show creates a new one. With no fragment manager or no tagged
	 * dialog, it does nothing.
	 */
	private void dismissProgressDialog() {
		if (getFragmentManager() != null
				&& ((progressDialog = (DialogHelper.ProgressDialogFragment) getFragmentManager()
						.findFragmentByTag("progressDialog")) != null)) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * Runs only after a successful search with transactions. It merges the manual transaction's
	 * fields with those of the tapped posted row. The posted row's item account id and container
	 * type come from the response's detail rather than from the row. No response object type is
	 * given, and the reply is handled under "reconcileManualTransaction".
	 */
	private void callReconciliationAdapter(int position) {
		if (accountDetails != null) {
			showProgressDialog();
			Map<String, String> params = collectRequestParams();
			params.put("postedTxnDate", matches.get(position).getDate());
			params.put("postedTxnDescription", matches.get(position)
					.getDescriptionLine1());
			params.put("postedTxnitemAccountId", accountDetails.getDetail()
					.getItemAccountId());
			params.put("postedTxnTransId", matches.get(position)
					.getTransId());
			params.put("postedTxnAmount", matches.get(position).getAmount());
			params.put("postedTxnCategory", matches.get(position)
					.getCategoryName());
			params.put("postedTxnCategoryId", matches.get(position)
					.getCategoryId());
			params.put("postedTxnContainerType", accountDetails.getDetail()
					.getContainerType());
			final USAAServiceRequest request = USAAServiceRequest
					.createServiceRequest(
							"/inet/ent_transactions/ManualTransactionAdapter",
							"reconcileManualTransaction", "1", params, null);
			ClientServicesInvoker.getInstance().processRequestAsynchronously(
					request, this);
		}
	}

	/**
	 * Sends the amount exactly as displayed, unlike `getPossibleMatches`, which strips "$" and
	 * parentheses. The date sent is the post date, where the search sends the transaction date.
	 */
	private Map<String, String> collectRequestParams() {
		Map<String, String> reqParams = new HashMap<String, String>();

		reqParams.put("manualTxnDate", transaction.getPostDate());
		reqParams.put("manualTxnDescription", transaction.getDescription());
		reqParams.put("manualTxnAmount", transaction.getAmount());
		reqParams.put("manualTxnCategory", transaction.getCategoryName());
		reqParams.put("manualTxnCategoryId", transaction.getCategoryId());
		reqParams.put("manualTxnTransId", transaction.getManualTransactionId());
		reqParams.put("manualTxnitemAccountId",
				transaction.getItemAccountId());
		reqParams.put("manualTxnContainerType",
				transaction.getContainerType());
		return reqParams;
	}

	/**
	 * Slides the list off to the right by the view's width while the form rises from the bottom,
	 * and cross-fades between the two. The group label fades out, changes its text, and fades back
	 * in. `setDefaultValues` then fills and wires the form, and `getView()` must be non-null.
	 */
	private void showAdvancedSearch() {
		ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(listView,
				"translationX", 0, getView().getWidth());
		ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(advSearchView,
				"translationY", getView().getHeight(), 0);
		AnimatorUtils.crossFade(listView, advSearchView);
		groupLabel.animate()
				.alpha(0)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						groupLabel.setText("Advanced Search");
						groupLabel.animate().alpha(1).start();
					}
				}).start();
		AnimatorSet set = new AnimatorSet();
		set.playTogether(slideOutAnimator, slideUpAnimator);
		set.start();
		setDefaultValues();
	}


	/**
	 * The dialog opens on today's date, or on the date previously chosen for the tapped field when
	 * its stored day is above 0.
	 */
	public void showDatePicker(final View v) {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		if (v.getId() == R.id.advanced_search_start_date_edittext) {
			if (selectedDay > 0) {
				day = selectedDay;
				month = selectedMonth;
				year = selectedYear;
			}
		} else if (v.getId() == R.id.advanced_search_end_date_edittext) {
			if (selectedEndDay > 0) {
				day = selectedEndDay;
				month = selectedEndMonth;
				year = selectedEndYear;
			}
		}

		DatePickerDialog dpd = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Months arrive zero-based, e.g. `monthOfYear` 2 and `dayOfMonth` 9 give
						// "3/9/" followed by the year.
						String displayDate = (monthOfYear + 1) + "/"
								+ dayOfMonth + "/" + year;

						// A pick equal to today's date shows the "today" string instead, and
						// `toRequestDate` turns that back into digits.
						if ((year == Calendar.getInstance().get(
								Calendar.YEAR))
								&& (monthOfYear == Calendar.getInstance()
										.get(Calendar.MONTH))
								&& (dayOfMonth == Calendar.getInstance().get(
										Calendar.DAY_OF_MONTH))) {
							displayDate = getString(R.string.today);
						}
						if (v.getId() == R.id.advanced_search_start_date_edittext) {
							selectedDay = dayOfMonth;
							selectedMonth = monthOfYear;
							selectedYear = year;
							// fromDate and toDate are what validateInputs compares. The text in
							// the date fields is what gets sent in the request, with "today"
							// sent as digits.
							fromDate.set(year, monthOfYear, dayOfMonth);
						} else if (v.getId() == R.id.advanced_search_end_date_edittext) {
							selectedEndDay = dayOfMonth;
							selectedEndMonth = monthOfYear;
							selectedEndYear = year;
							toDate.set(year, monthOfYear, dayOfMonth);
						}
						((TextView) v).setText(displayDate);
					}
				}, year, month, day);
		dpd.show();
	}

	/**
	 * Runs each time advanced search opens. For example, a from date of "3/9/" plus a year sets
	 * `selectedMonth` to 2 and `selectedDay` to 9. Amount defaults are applied whenever
	 * `matchInfo` exists.
	 */
	public void setDefaultValues() {
		if (matchInfo != null && matchInfo.getFromDate() != null) {
			String[] fdate = matchInfo.getFromDate().split("/");
			// dates arrive as M/d/yyyy; Calendar months are zero-based
			selectedMonth = Integer.valueOf(fdate[0]) - 1;
			selectedDay = Integer.valueOf(fdate[1]);
			selectedYear = Integer.valueOf(fdate[2]);
			fromDate.set(selectedYear, selectedMonth, selectedDay);
			advSearchFromDate.setText(matchInfo.getFromDate());
		}
		if (matchInfo != null && matchInfo.getEndDate() != null) {
			String[] tdate = matchInfo.getEndDate().split("/");
			selectedEndMonth = Integer.valueOf(tdate[0]) - 1;
			selectedEndDay = Integer.valueOf(tdate[1]);
			selectedEndYear = Integer.valueOf(tdate[2]);
			toDate.set(selectedEndYear, selectedEndMonth, selectedEndDay);
			advSearchToDate.setText(matchInfo.getEndDate());
		}
		if (matchInfo != null) {
			advSearchFromAmount.setText(matchInfo.getStartAmount());
			advSearchToAmount.setText(matchInfo.getEndAmount());
		}
		// Its selected text is sent later as the detail type.
		advSearchType.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.listitem_spinner, getResources().getStringArray(
						R.array.advSearchCriteria)));
		// Starts with no cursor. Flag 2 is `CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER`.
		categoryAdapter = new SimpleCursorAdapter(getActivity()
				.getApplicationContext(), R.layout.listitem_spinner, null,
				uiBindFrom, uiBindTo, 2);
		// Loader id 1. On later openings `initLoader` reuses the existing loader and delivers its
		// data to `onLoadFinished` again.
		getLoaderManager().initLoader(1, null, this);
		advSearchCategory.setAdapter(categoryAdapter);
		advSearchFromDate.setOnClickListener(datePickListener);
		advSearchToDate.setOnClickListener(datePickListener);
		// After validation, the form is swapped for the progress bar and the list's horizontal
		// offset is reset. The search response then fades the list back in through `onResponse`.
		advSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateInputs()) {
					AnimatorUtils.crossFade(advSearchView, progressBar);
					listView.animate().translationX(0).start();
					callAdvancedSearch();
				}
			}
		});
	}

	/**
	 * Both category values come from `categories` at the spinner's position, where position 0 is
	 * the row added in `onLoadFinished`. The operation name "PFMTransactionSearch" routes the
	 * reply through the same branch as the first search.
	 */
	private void callAdvancedSearch() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("description", advSearchDescription.getText().toString());
		params.put("fromDate", toRequestDate(advSearchFromDate, fromDate));
		params.put("endDate", toRequestDate(advSearchToDate, toDate));
		params.put("startAmount", advSearchFromAmount.getText().toString());
		params.put("endAmount", advSearchToAmount.getText().toString());
		params.put("categoryId", String.valueOf(categories.get(
				advSearchCategory.getSelectedItemPosition()).getId()));
		params.put(
				"categoryLevelId",
				String.valueOf(categories.get(
						advSearchCategory.getSelectedItemPosition())
						.getLevelId()));
		params.put("transactionType", transaction.getTransType());
		params.put("detailType", advSearchType.getSelectedItem().toString());
		params.put("itemId", itemId);
		params.put("itemAccountId", transaction.getItemAccountId());
		params.put("containerType", transaction.getContainerType());
		params.put("startIndex", "0");
		params.put("userAction", "advanceSearch");
		final USAAServiceRequest request = USAAServiceRequest
				.createServiceRequest(
						"/inet/bank_mobile_services/PFMTransactionSearchAdapter",
						"PFMTransactionSearch", "1", params,
						AccountDetails.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(
				request, this);
	}

	/**
	 * Returns the field text unchanged: M/d/yyyy from the picker or from `matchInfo`, or empty if
	 * never set. When the field shows the "today" string, the stored `Calendar` is written instead
	 * as M/d/yyyy with a one-based month.
	 */
	private String toRequestDate(TextView field, Calendar date) {
		String text = field.getText().toString();
		if (text.equals(getString(R.string.today))) {
			return (date.get(Calendar.MONTH) + 1) + "/"
					+ date.get(Calendar.DAY_OF_MONTH) + "/"
					+ date.get(Calendar.YEAR);
		}
		return text;
	}

	/**
	 * Amount checks run only when at least one amount field has text. Both amounts must then parse
	 * above 0, neither may exceed 99999, and from may not exceed to; e.g. 50 and 20 fail on the
	 * last check. Next, the description must match the pattern and the end date must be after the
	 * start date. Returns true only when every check passes.
	 */
	private boolean validateInputs() {
		boolean result = false;
		double minAmount = 0.0, maxAmount = 0.0;
		if (!TextUtils.isEmpty(advSearchFromAmount.getText())
				|| !TextUtils.isEmpty(advSearchToAmount.getText())) {
			String fromValue = StringFunctions
					.removeNonNumericChars(advSearchFromAmount.getText()
							.toString());
			String toValue = StringFunctions
					.removeNonNumericChars(advSearchToAmount.getText()
							.toString());
			// A parse failure leaves that amount, and the other one if not yet parsed, at 0, so
			// the zero checks below reject it.
			try {
				minAmount = Double.parseDouble(fromValue);
				maxAmount = Double.parseDouble(toValue);
			} catch (NumberFormatException nfe) {

			}
			// Exactly 99999 is accepted.
			if (minAmount > 99999 || maxAmount > 99999) {
				DialogHelper.showAlertDialog(getActivity(), "",
						"Please enter a dollar Amount less than $99,999.",
						DialogInterface.BUTTON_POSITIVE,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				return result;
			}
			if (minAmount == 0) {

				DialogHelper.showAlertDialog(getActivity(), "",
						"You must enter a valid minimum amount.",
						DialogInterface.BUTTON_POSITIVE,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				return result;
			}

			if (maxAmount == 0) {

				DialogHelper.showAlertDialog(getActivity(), "",
						"You must enter a valid maximum amount.",
						DialogInterface.BUTTON_POSITIVE,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				return result;
			}
			if (minAmount > maxAmount) {
				DialogHelper
						.showAlertDialog(getActivity(), "",
								"From amount should be less than to amount.",
								DialogInterface.BUTTON_POSITIVE,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				return result;
			}
		}

		// `Pattern.matches` requires the whole description to match. This check marks the field
		// with an error instead of showing a dialog.
		if (!Pattern.matches(getString(R.string.regex_bank_transaction_desc),
				advSearchDescription.getText().toString())) {
			advSearchDescription.setError("Invalid characters found.");
		} else if (toDate.before(fromDate) || toDate.equals(fromDate)) {
			DialogHelper.showAlertDialog(getActivity(), "",
					"To date must be greater than from date.",
					DialogInterface.BUTTON_POSITIVE);
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Shared by both date fields; `showDatePicker` tells them apart by view id.
	 */
	private final View.OnClickListener datePickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDatePicker(v);
		}
	};

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {

		// These column names match the "Any" row built in `onLoadFinished`, so the two cursors can
		// be stacked.
		String[] projection = { "_id", "label",
				"category_id", "level_id" };

		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				CategoryProvider.CONTENT_URI, projection, null, null, null);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		// Puts an "Any" row first so spinner position 0 means no category filter. `categories` is
		// built from this same merged cursor so that its indexes match the spinner.
		MatrixCursor anyCursor = new MatrixCursor(new String[] { "_id",
				"label", "category_id", "level_id" });
		anyCursor
				.addRow(new Object[] { "-1", "Any", Integer.valueOf("0"), 0 });
		Cursor extendedCursor = new MergeCursor(new Cursor[] { anyCursor,
				cursor });
		categoryAdapter.swapCursor(extendedCursor);
		categories = CategoryHelper.getCategoriesFromCursor(extendedCursor);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor so the adapter keeps no reference to data the loader is releasing.
		categoryAdapter.swapCursor(null);

	}
}
