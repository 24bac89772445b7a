/*
 * Shows one account transaction as rows of fields, hiding any row whose value is empty, and lets
 * the user edit the description and, for PFM transactions, the category. newInstance packs the
 * arguments, and onCreateView reads them back and builds the rows. For credit-card accounts on
 * first creation, onCreateView also starts an asynchronous dispute-details request whose response
 * reveals a dispute button and menu item. Categories come from a cursor loader over
 * CategoryProvider. Edits are not sent as they happen: onPause compares the spinner and
 * description with the last reported values and passes changes to the host activity through
 * BankAccountTransactionUpdateDelegate.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.Category;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.DetailedAccountDetails;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.TransactionDetailsLDO;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.TransactionDetailsRequestLDO;
import com.callenix.mobile.android.app.bank.accounts.provider.CategoryProvider;
import com.callenix.mobile.android.app.bank.accounts.services.CategoryService;
import com.callenix.mobile.android.app.bank.accounts.utils.CategoryHelper;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

public class BankAccountDetailsTransactionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, IClientServicesDelegate {
	int bankAccountDetailsTransactionIndex;
	AccountDetailTransactions transaction;
	boolean mDualPane;
	TextView detailsTv, date, amount;
	Spinner category;
	EditText description;
	TextView originalDescription;
	RelativeLayout categoryLayout, descriptionLayout, amountLayout, dateLayout, detailsLayout;
	LinearLayout originalDescriptionLayout;
	ProgressBar progressBar;
	SimpleCursorAdapter categoryAdapter;
	ArrayList<Category> categories;
	/**
	 * Maps the cursor column "label" onto the category_label view of each spinner row.
	 */
	String[] uiBindFrom = { "label" };
	int[] uiBindTo = { R.id.category_label };
	String containerType;
	/**
	 * Spinner position last treated as committed. onLoadFinished sets it to the transaction's own
	 * category and onPause resets it after reporting, so only real user changes are sent.
	 */
	private int initialIndex;
	private String reportedDescription;
	/**
	 * Set only when the attached activity implements the interface. While it is null, onPause
	 * reports nothing.
	 */
	BankAccountTransactionUpdateDelegate delegate;
	String itemAccountId;
	String defaultName;
	/**
	 * Stays -1 until onCreateView reads the "cavType" argument.
	 */
	int cavType = -1;
	String encryptedAccountKey;
	/**
	 * Turned true only by a successful dispute-details response, and read when the options menu is
	 * built.
	 */
	boolean shouldShowDispute = false;
	String disputeURL;
	Button disputeButton;
	ProgressBar disputeProgressBar;
	
	/**
	 * The argument keys written here must match the keys read in onCreateView.
	 */
	public static BankAccountDetailsTransactionFragment newInstance(int bankAccountTransactionIndex, String type, AccountDetailTransactions transaction, String containerType, String itemAccountId, int cavType, String encrypedAcctKey, String defaultName) {
		BankAccountDetailsTransactionFragment f = new BankAccountDetailsTransactionFragment();
		Bundle args = new Bundle();
		args.putString("detailType", type);
		args.putString("containerType", containerType);
		args.putInt("BankAccountTransactionIndex", bankAccountTransactionIndex);
		args.putParcelable("transaction", transaction);
		args.putString("itemAccountId", itemAccountId);
		args.putInt("cavType", cavType);
		args.putString("encryptedAccountKey", encrypedAcctKey);
		args.putString("defaultName", defaultName);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		ActionBar actionbar = this.getActivity().getActionBar();
		
		// True when the activity layout contains the transaction container view.
		mDualPane = this.getActivity().findViewById(R.id.bank_account_detail_transaction_container) != null;
		
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setHasOptionsMenu(true);
		// Because the instance is retained, fields such as disputeURL survive a configuration
		// change. This is what lets onCreateView re-show the dispute button without a new request.
		this.setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read again on every view creation, so the fields always reflect what
		// newInstance packed.
		bankAccountDetailsTransactionIndex = getArguments().getInt("BankAccountTransactionIndex");
		transaction = getArguments().getParcelable("transaction");
		containerType = getArguments().getString("containerType");
		itemAccountId = getArguments().getString("itemAccountId");
		defaultName = getArguments().getString("defaultName");
		encryptedAccountKey = getArguments().getString("encryptedAccountKey");
		cavType = getArguments().getInt("cavType");
		
		View v = inflater.inflate(R.layout.bank_account_details_transaction_fragment, null);
		
		progressBar = (ProgressBar) v.findViewById(R.id.categories_progressBar);
		descriptionLayout = (RelativeLayout) v.findViewById(R.id.description_container);
		originalDescriptionLayout = (LinearLayout) v.findViewById(R.id.original_description_container);
		categoryLayout = (RelativeLayout) v.findViewById(R.id.category_container);
		amountLayout = (RelativeLayout) v.findViewById(R.id.amount_container);
		dateLayout = (RelativeLayout) v.findViewById(R.id.date_container);
		detailsLayout = (RelativeLayout) v.findViewById(R.id.details_container);
		
		description = (EditText) v.findViewById(R.id.description);
		originalDescription = (TextView) v.findViewById(R.id.original_description);
		category = (Spinner) v.findViewById(R.id.category_spinner);
		amount = (TextView) v.findViewById(R.id.amount);
		date = (TextView) v.findViewById(R.id.date);
		detailsTv = (TextView) v.findViewById(R.id.details);
		disputeButton = (Button) v.findViewById(R.id.disputeTransactionButton);
		disputeProgressBar = (ProgressBar) v.findViewById(R.id.disputeTransactionProgressBar);
		
		// Must run after the view lookups above, since it writes into those widgets.
		buildTransactionDetails();
		
		v.setClickable(true);
		
		// A null saved state means first creation, so the dispute link is requested. On
		// recreation, the URL kept by the retained instance is reused, and the button is shown
		// only if a URL was already received.
		if (savedInstanceState == null) {
			if (cavType == CAVAccountUtils.CavAccounts.BANK_CREDIT_CARD.ordinal()) {
				// fetch the dispute link for credit card transactions
				getCreditCardDisputeURL();
			}
		} else if (!TextUtils.isEmpty(disputeURL)) {
			disputeButton.setVisibility(View.VISIBLE);
			disputeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					launchDisputeTransactionURL();
				}
			});
		}
		return v;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		Logger.i("cavType = " + cavType);
		
		// The dispute item appears only after onResponse sets shouldShowDispute and invalidates
		// the menu, which makes this method run again.
		if (cavType == CAVAccountUtils.CavAccounts.BANK_CREDIT_CARD.ordinal() && shouldShowDispute) {
			inflater.inflate(R.menu.bank_cc_dispute, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Sends the transaction's site id, the encrypted account key and the default name, with this
	 * fragment as the callback. The progress bar stays visible until onResponse or onErrorResponse
	 * hides it.
	 */
	private void getCreditCardDisputeURL() {
		
		if (disputeProgressBar != null) {
			disputeProgressBar.setVisibility(View.VISIBLE);
		}
		
		TransactionDetailsRequestLDO requestDO = new TransactionDetailsRequestLDO();
		
		requestDO.setTransactionIdentifier(transaction.getSiteTransactionId());
		requestDO.setAccountNrKey(encryptedAccountKey);
		requestDO.setAccountName(defaultName);
		
		// The response object is expected to be a TransactionDetailsLDO, which onResponse checks
		// before casting.
		USAAServiceRequest request = USAAServiceRequest.createServiceRequest("/inet/bk_ccs/DisputeTransactionApplicationAdapter", "getTransactionDetailsForMember", "1", null, TransactionDetailsLDO.class);
		
		request.setRequestParameter("TransactionDetailsRequestLDO", requestDO);
		
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof BankAccountTransactionUpdateDelegate) {
			this.delegate = (BankAccountTransactionUpdateDelegate) activity;
		}
		
		super.onAttach(activity);
	}
	
	/**
	 * Each field row is filled when its transaction value is non-empty and hidden otherwise. The
	 * description can be edited only for PFM transactions. The category row appears only for a PFM
	 * transaction that has a category name, and only then is loader 1 started.
	 */
	private void buildTransactionDetails() {
		DetailedAccountDetails bankAccountDetails = new DetailedAccountDetails();
		bankAccountDetails.setAccountHeader("Transaction Details");
		
		if (!StringFunctions.isNullOrEmpty(transaction.getDescriptionLine1())) {
			description.setText(transaction.getDescriptionLine1());
			description.setEnabled(transaction.isPFMTransaction());
		} else {
			descriptionLayout.setVisibility(View.GONE); // Make this row disappear since it had no data based on the content
		}
		
		if (!StringFunctions.isNullOrEmpty(transaction.getMerchantDescription())) {
			originalDescription.setText(transaction.getMerchantDescription());
		} else {
			originalDescriptionLayout.setVisibility(View.GONE); // Make this row disappear since it had no data based on the content
		}
		
		if (!StringFunctions.isNullOrEmpty(transaction.getCategoryName()) && transaction.isPFMTransaction()) {
			getLoaderManager().initLoader(1, null, this);
			// The adapter starts with no cursor until the loader delivers one.
			categoryAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(), R.layout.category_row, null, uiBindFrom, uiBindTo, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
			
			// The adapter was just created with a null cursor, so this test passes and the adapter
			// is attached to the spinner.
			if ((categoryAdapter.getCursor() == null) || (!categoryAdapter.getCursor().isClosed())) {
				category.setAdapter(categoryAdapter);
			}
		} else {
			categoryLayout.setVisibility(View.GONE); // Make this row disappear since it had no data based on the content
		}
		
		if (!StringFunctions.isNullOrEmpty(transaction.getAmount())) {
			amount.setText(transaction.getAmount());
		} else {
			amountLayout.setVisibility(View.GONE); // Make this row disappear since it had no data based on the content
		}
		
		if (!StringFunctions.isNullOrEmpty(transaction.getDate())) {
			date.setText(transaction.getDate());
		} else {
			dateLayout.setVisibility(View.GONE); // Make this row disappear since it had no data based on the content
		}
		
		if (!StringFunctions.isNullOrEmpty(transaction.getDescriptionLine2())) {
			detailsTv.setText(transaction.getDescriptionLine2());
		} else {
			detailsLayout.setVisibility(View.GONE); // Make this row disappear since it had no data based on the content
		}
		
		ActionBar actionbar = this.getActivity().getActionBar();
		
		if (!StringFunctions.isNullOrEmpty(transaction.getDescriptionLine1())) {
			actionbar.setTitle(transaction.getDescriptionLine1());
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// CursorAdapter needs the "_id" column. No selection or sort order is given, so every
		// category row is returned in provider order.
		String[] projection = { "_id", "label", "category_id", "level_id" };
		CursorLoader cursorLoader = new CursorLoader(getActivity(), CategoryProvider.CONTENT_URI, projection, null, null, null);
		return cursorLoader;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		categoryAdapter.swapCursor(cursor);
		
		if (cursor.getCount() == 0) {
			Intent i = new Intent(getActivity(), CategoryService.class);
			this.getActivity().startService(i);
		} else {
			categories = CategoryHelper.getCategoriesFromCursor(cursor);
			initialIndex = CategoryHelper.getIndexFromCategory(categories, transaction.getCategoryName());
			category.setSelection(initialIndex);
			progressBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPause() {
		// onUpdateCategory
		if (initialIndex != category.getSelectedItemPosition() && categories != null && delegate != null && transaction.isPFMTransaction() && category.getSelectedItemPosition() < categories.size() && category.getSelectedItemPosition() >= 0) {
			Category selectedCategory = categories.get(category.getSelectedItemPosition());
			delegate.onUpdateCategory(transaction.getTransId(), String.valueOf(selectedCategory.getLevelId()), String.valueOf(selectedCategory.getId()), containerType, transaction.getAmount(), selectedCategory.getLabel(), transaction.getCategoryName());
			initialIndex = category.getSelectedItemPosition();
			
		}
		// onUpdateDisplayName
		if (!TextUtils.isEmpty(description.getText()) && !description.getText().toString().equals(reportedDescription != null ? reportedDescription : transaction.getDescriptionLine1()) && delegate != null) {
			delegate.onUpdateDisplayName(description.getText().toString(), transaction.getTransId(), containerType, itemAccountId, transaction.getDescription());
			reportedDescription = description.getText().toString();
		}
		super.onPause();
	}
	
	/**
	 * Callbacks the host activity implements to save edits. The category ids are passed as
	 * strings.
	 */
	public interface BankAccountTransactionUpdateDelegate {
		public void onUpdateCategory(String transId, String newLevelId, String newCategoryId, String containerType, String amount, String newCategoryName, String oldCategoryName);
		
		public void onUpdateDisplayName(String newDisplayName, String transId, String containerType, String acctId, String origDescription);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = false;
		
		// The dispute item opens the dispute page, and any other item goes to the superclass.
		if (item.getItemId() == R.id.menu_dispute_transaction) {
			launchDisputeTransactionURL();
			returnVal = true;
		} else {
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the adapter's cursor so it no longer uses data the loader is resetting.
		categoryAdapter.swapCursor(null);
	}
	
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		
		if (disputeProgressBar != null) {
			disputeProgressBar.setVisibility(View.GONE);
		}
		
		if ((response != null) && (response.isSuccessful()) && (getActivity() != null) && (response.getResponseObject() != null) && (response.getResponseObject() instanceof TransactionDetailsLDO)) {
			
			TransactionDetailsLDO transDetails = (TransactionDetailsLDO) response.getResponseObject();
			
			if ((!TextUtils.isEmpty(transDetails.getNativeButtonUrl())) && (!TextUtils.isEmpty(transDetails.getNativeButtonTitle()))) {
				disputeURL = transDetails.getNativeButtonUrl();
				shouldShowDispute = true;
				getActivity().invalidateOptionsMenu();
				
				disputeButton.setVisibility(View.VISIBLE);
				disputeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						launchDisputeTransactionURL();
					}
				});
				
			}
		}
	}
	
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		if (disputeProgressBar != null) {
			disputeProgressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens WebActivity with disputeURL in the "Url" extra. Both entry points to this method
	 * appear only after disputeURL is set.
	 */
	private void launchDisputeTransactionURL() {
		Intent i = new Intent(getActivity(), WebActivity.class);
		
		i.putExtra("Url", disputeURL);
		getActivity().startActivity(i);
	}
}
