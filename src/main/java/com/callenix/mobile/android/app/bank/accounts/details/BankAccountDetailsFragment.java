/*
 * Shows one bank account's details: an account header laid over a list of transactions that loads
 * more rows as the user nears the end, plus menu items built from the account's tasks.
 * onCreateView takes the account row from saved state or arguments. onViewCreated then either
 * rebuilds the list from transactions kept on the retained instance, or sends the first
 * asynchronous detail request. onResponse stores the AccountDetails, flattens its date groups into
 * acctTransactions and calls createList on the first response. Scrolling drives the header through
 * four states using two ObjectAnimators whose listeners set state, and stopping near the end calls
 * loadMoreTransactions to append the next page.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.accounts.BankAccountManualTransactionFragment;
import com.callenix.mobile.android.app.bank.accounts.adapter.BankAccountsDetailAdapter;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactionsByDate;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetails;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailsLoadMoreInfoRequestParams;
import com.callenix.mobile.android.app.bank.accounts.details.header.BankAccountDetailsHeader;
import com.callenix.mobile.android.app.bank.accounts.details.header.BankAccountDetailsHeaderHelper;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.app.common.help.dataobjects.Parms;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.core.webview.utils.WebViewConstants;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccountsGroupRow;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccountsGroupRowAdditionalData;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.app.eft.billpay.PayBillsTabActivity;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.OverscrollListView;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own scroll listener, item click listener, page tag source and service callback, so
 * every listener and response works on the shared fields below.
 */
public class BankAccountDetailsFragment extends BaseFragmentInfrastructure implements AbsListView.OnScrollListener,
																			         AdapterView.OnItemClickListener,
																			         ITaggablePage,
																			         IClientServicesDelegate
{
	/** Used to inform the activity when the account details are made visible. */
	public interface BankAccountDetailsDelegate
	{
		/**
		 * Called from resetViewState with the current row each time a kept list is rebuilt for a
		 * new view.
		 */
		void onAccountDetailsDisplayed(AccountRow accountRow);
	};

	/**
	 * ON_SCREEN and OFF_SCREEN are resting states and RETURNING and HIDING are mid-animation; in
	 * this class only onCreateView and the animator listeners write state.
	 */
	protected enum QuickReturnState
	{
		ON_SCREEN,
		OFF_SCREEN,
		RETURNING,
		HIDING
	};

	ArrayList<AccountRow> accounts;
	/**
	 * The account shown; its row supplies the title, the encrypted key for requests, the hold data
	 * and the names passed to child fragments.
	 */
	AccountRow rowData;
	/**
	 * Flat list of transactions; null means no detail response has arrived yet, which
	 * onViewCreated and processDetailsResponse use to choose between a first build and a refresh.
	 */
	ArrayList<AccountDetailTransactions> acctTransactions;
	int bankAccountDetailsIndex;
	OverscrollListView listView;
	BankAccountsDetailAdapter adapter;
	ProgressBar progressBar;
	protected TextView noTransactionsTextView;
	protected BankAccountDetailsHeader header;
	protected ViewGroup headerView;
	protected View footerView;
	private FrameLayout emptyLayout;
	private boolean isAccountSummaryCCOfferEnabled;
	/**
	 * Latest detail response; its load-more info decides whether paging goes on, and its tasks
	 * feed the options menu.
	 */
	AccountDetails details;
	/**
	 * True from a page request until its response or error; it blocks overlapping page requests
	 * and tells processDetailsResponse to append rather than replace.
	 */
	private boolean isLoadingMoreTransactions;
	private BankAccountDetailsDelegate delegate;
    /**
     * Keeps the global layout listener in createList from repeating its setup after the first
     * layout; cleared for each new view.
     */
    private boolean headerAnimatorSet = false; // Is headerAnimator set?
	private ObjectAnimator quickReturnShowHeaderAnimator;
	private ObjectAnimator quickReturnHideHeaderAnimator;
	protected QuickReturnState state;
    /**
     * Index and top Y of the first child from the previous onScroll, compared to find the scroll
     * direction; onCreateView sets them to -1 and 0, meaning no earlier scroll.
     */
    private int previousYofFirstVisibleChild;
    private int previousFirstVisibleChild;
    /**
     * Base id for task menu items: the task at index i gets id i + 2, so index 3 gets id 5.
     */
    private final int TASKS_MENU_ID = 2;
    /**
     * The two paging indexes parsed from the server's start index string and joined again by
     * getStartIndex.
     */
    private int yodleeStartIndex = 0;
    private int sorStartIndex = 0;

    protected final int TRANSFER_MENU_ID = 1001;
    protected final int DEPOSIT_MENU_ID = 1002;

    /**
     * When true, onScroll returns at once, freezing both the header and the stored scroll
     * position.
     */
    protected boolean disableScroll = false;
    protected boolean hasLoadedDeepDiveContextOption = false;

	/**
	 * Stores the list and row under "accounts" and "rowData", the keys onCreateView reads back; a
	 * deep dive launch instead supplies "isDeepDive" and "contextParameters".
	 */
	public static BankAccountDetailsFragment newInstance(ArrayList<AccountRow> accounts,
			AccountRow rowData)
	{
		BankAccountDetailsFragment f = new BankAccountDetailsFragment();

		Bundle args = new Bundle();
		args.putParcelableArrayList("accounts", accounts);
		args.putParcelable("rowData", rowData);
		
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		Logger.d("BankAccountDetailsFragment.onActivityCreated");
		// Runs before the superclass call; rowData has already been set in onCreateView, so the
		// title can come from it.
		doActionBarSetup();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// A retained instance keeps acctTransactions, adapter and details across configuration
		// changes, so onViewCreated can rebuild the list without a new request.
		setRetainInstance(true);

		// This flag decides whether header layout changes rerun setQuickReturnHeaderAnimator in
		// createList.
		isAccountSummaryCCOfferEnabled = ClientConfigurationManager.getInstance().getBooleanProperty("bank", "isAccountSummaryCCOfferEnabled", true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Saved state takes priority over the launch arguments.
		if (savedInstanceState != null)
		{
			accounts = savedInstanceState.getParcelableArrayList("accounts");
			rowData = savedInstanceState.getParcelable("rowData");
			acctTransactions = savedInstanceState.getParcelableArrayList("acctTransactions");
			details = savedInstanceState.getParcelable("details");
		}
		else if (getArguments() != null)
		{
			accounts = getArguments().getParcelableArrayList("accounts");

			// For a deep dive, the row is built from the context parameters; if they are absent,
			// rowData keeps whatever value it already had.
			if (getArguments().getBoolean("isDeepDive"))
			{
				Parms parms = getArguments().getParcelable("contextParameters");
				if (parms != null)
				{
					rowData = new AccountRow(new MyAccountsGroupRow(parms.getCavType(), parms.getCurrBalance(), parms.getAcctNickName(),
							parms.getAcctDefaultName(), parms.getAcctNumber(), parms.getDataSourceIndicator(), new MyAccountsGroupRowAdditionalData(
									parms.getAdditionalData().getAcctType(), parms.getAdditionalData().getEncryptedKey())));
				}
			}
			else
			{
				rowData = getArguments().getParcelable("rowData");
			}
		}

		final View v = inflater.inflate(R.layout.bank_activity, null);
		noTransactionsTextView = (TextView) v.findViewById(R.id.noTransactionsTextView);
		progressBar = (ProgressBar) v.findViewById(R.id.loadingProgressBar);
		// Each new view starts with the header shown, no animators wired and no scroll history.
		headerAnimatorSet = false;
		state = QuickReturnState.ON_SCREEN;
        previousYofFirstVisibleChild = 0;
        previousFirstVisibleChild = -1;
		listView = (OverscrollListView) v.findViewById(R.id.bankListView);
		listView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Uses the same keys onCreateView reads, including the loaded transactions, so a restore
		// can skip the network request.
		outState.putParcelableArrayList("accounts", accounts);
		outState.putParcelable("rowData", rowData);
		outState.putParcelableArrayList("acctTransactions", acctTransactions);
		outState.putParcelable("details", details);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Clears the header state so it is rebuilt for the current view, and tells the delegate the account details are displayed.
	 */
	protected void resetViewState()
	{
		headerAnimatorSet = false;
		// Clearing headerView makes createList build and attach a fresh header into the new view.
		headerView = null;
		if (delegate != null)
		{
			delegate.onAccountDetailsDisplayed(rowData);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		// Checked before the superclass call, so a host that does not implement the delegate fails
		// as soon as it attaches.
		if (!(activity instanceof BankAccountDetailsDelegate))
		{
			throw new ClassCastException("Activity must implement BankAccountDetailsDelegate!");
		}

		delegate = (BankAccountDetailsDelegate) activity;
		super.onAttach(activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Acts on a fresh start or on a restore that brought transactions back; a restore without
		// transactions does nothing here.
		if ((savedInstanceState == null) || (acctTransactions != null))
		{
			if (acctTransactions != null)
			{
				// Transactions are already loaded; rebuild the list for the new view.
				resetViewState();
				createList();
			}
			else
			{
				// Rebuilds the menu before the request, so task items are added again by
				// onPrepareOptionsMenu once details arrive.
				getActivity().invalidateOptionsMenu();
				getBankAccountDetails();
			}
		}
	}

	public void doActionBarSetup()
	{
		ActionBar actionbar = getActivity().getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		String title = null;
		// The title prefers the nickname and then the default name; if both are empty, the action
		// bar title is left unchanged.
		if (rowData != null && rowData.row != null)
		{
			if (!TextUtils.isEmpty(rowData.row.getAcctNickName()))
			{
				title = rowData.row.getAcctNickName();
			}
			else if (!TextUtils.isEmpty(rowData.row.getAcctDefaultName()))
			{
				title = rowData.row.getAcctDefaultName();
			}
			if (title != null)
			{
				actionbar.setTitle(title);
			}
		}
	}

	/**
	 * Sizes the spacer header and builds show and hide animators that move headerView's
	 * translationY to 0 or to minus its height, so a 120 px header hides at -120. It runs from
	 * layout callbacks because getHeight returns 0 before layout, and it ends by making this
	 * fragment the scroll listener.
	 */
	private void setQuickReturnHeaderAnimator()
	{
		if (headerView != null)
		{
			// The spacer header is as tall as the overlaid header, so the first row starts below
			// it. It is added only when the list has no header yet, so repeated calls add at most
			// one. Each call sets its height to the header's current one.
			if (listView.getHeaderViewsCount() == 0)
			{
				emptyLayout = new FrameLayout(getActivity());
				listView.addHeaderView(emptyLayout);
			}
			emptyLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerView.getHeight()));

			quickReturnShowHeaderAnimator = ObjectAnimator.ofFloat(headerView, "translationY", 0f);
			quickReturnHideHeaderAnimator = ObjectAnimator.ofFloat(headerView, "translationY", -headerView.getHeight());
		}

		// In onScroll a cancel of this animator is followed at once by starting the hide animator,
		// whose start listener replaces OFF_SCREEN with HIDING.
		quickReturnShowHeaderAnimator.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animator)
			{
				state = QuickReturnState.RETURNING;
			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				state = QuickReturnState.ON_SCREEN;
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{
				state = QuickReturnState.OFF_SCREEN;
			}

		});

		// Mirrors the show listener: in onScroll a cancel here is followed by starting the show
		// animator, which sets RETURNING.
		quickReturnHideHeaderAnimator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
				state = QuickReturnState.HIDING;
			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				state = QuickReturnState.OFF_SCREEN;
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{
				state = QuickReturnState.ON_SCREEN;
			}

		});

		listView.setOnScrollListener(this);
	}

	/**
	 * Builds the header once per view, shows or hides the empty message, and readies the adapter,
	 * then crossfades from the spinner to the list. The spacer and animators need the header's
	 * measured height, so they, and the list's adapter, are set only from the first global layout
	 * after this call.
	 */
	protected void createList()
	{
		if ((getView() != null) && (getActivity() != null))
		{
			if (headerView == null)
			{
				header = BankAccountDetailsHeaderHelper.getDefaultHeader(this, details, rowData);
				headerView = (ViewGroup) getView().findViewById(R.id.header_container_bank);
				headerView.setClickable(true);
				// Each header layout change reruns setQuickReturnHeaderAnimator while the config
				// flag is on, so the spacer height and hide distance follow a new header height,
				// and may scroll the list by -10 px.
				header.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
				{
					@SuppressLint("NewApi")
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
					{
						if (isAccountSummaryCCOfferEnabled)
						{
							setQuickReturnHeaderAnimator();
							final LayoutInflater inflater = (LayoutInflater) BaseApplicationSession.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View viewCCOffers = inflater.inflate(R.layout.vehicle_common_offer_footer, null, false);
							RelativeLayout layout = (RelativeLayout) viewCCOffers.findViewById(R.id.accountSummaryCCOfferLayout);
							TextView view = (TextView) viewCCOffers.findViewById(R.id.pageFooterTextView);

							// hasOverlappingRendering exists only from API 16, so older devices
							// test instead whether the header has a current background drawable.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							{
								if (listView.hasOverlappingRendering())
								{
									listView.scrollBy(0,-10);
								}
							}
							else
							{
								if ((v.getBackground() != null) && (v.getBackground().getCurrent() != null))
								{
					    			listView.scrollBy(0, -10);
								}
							}
						}
					}
				});
				headerView.addView(header);
				headerView.setClickable(true);
				customizeHeader();
			}

			if (hasTransactionsToDisplay())
			{
				noTransactionsTextView.setVisibility(View.GONE);
			}
			else
			{
				noTransactionsTextView.setVisibility(View.VISIBLE);
			}

			if (headerView != null)
			{
				ViewTreeObserver observer = headerView.getViewTreeObserver();
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						// Global layout fires many times; the flag limits setup and adapter
						// assignment to the first pass for each view.
						if (!headerAnimatorSet)
						{
							setQuickReturnHeaderAnimator();
							headerAnimatorSet = true;
							// The listener runs after createList returns, so when transactions
							// exist the adapter has already been created below.
							if (acctTransactions != null)
							{
								listView.setAdapter(adapter);
							}
						}
					}
				});
			}
			// The adapter is built once on acctTransactions; later calls only notify it after that
			// list changes.
			if (adapter == null)
			{
				adapter = new BankAccountsDetailAdapter(getActivity(), -1, acctTransactions);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}

			AnimatorUtils.crossFade(progressBar, listView);
		}
	}

	protected void customizeHeader()
	{
		Logger.i("Customizing bank account details header...");
	}

	protected boolean hasTransactionsToDisplay()
	{
		// False for both a null list and an empty one.
		return (acctTransactions != null) && (acctTransactions.size() > 0);
	}

	/**
	 * Requests the first page from index 0 and shows the spinner in place of the list. If the row
	 * or its additional data is missing, nothing is sent and the spinner stays. The result arrives
	 * in onResponse or onErrorResponse.
	 */
	public void getBankAccountDetails()
	{
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

		if ((rowData != null) && (rowData.row != null) && (rowData.row.getAdditionalData() != null))
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("encryptedKey", rowData.row.getAdditionalData().getEncryptedKey());
			params.put("startIndex", "0");
			params.put("HasFundsOnHold", hasFundsOnHold() ? "Y" : "N");

			USAAServiceRequest request = USAAServiceRequest.createServiceRequest(
					"/inet/bank_mobile_services/BankAccountDetailAndTransactionsAdapter", "getBankAccountDetailAndTransactions", "2", params,
					AccountDetails.class);

			try
			{
				ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
			}
			catch (Exception e)
			{
				Logger.e("getAccountDetails ASI call exception=" + e);
			}
		}
	}

	/**
	 * Runs only when the last response carries load-more info and no page request is pending. It
	 * adds the loading footer once, sets the pending flag, and requests the next page using the
	 * server's paging parameters when they are present.
	 */
	private void loadMoreTransactions()
	{
		if (details != null)
		{
			if ((details.getLoadMoreInfo() != null) && !isLoadingMoreTransactions)
			{
				if (listView.getFooterViewsCount() == 0)
				{
					final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					footerView = inflater.inflate(R.layout.vehicle_loading_next_elements_view, null, false);
					footerView.setBackgroundColor(getResources().getColor(android.R.color.white));					
					listView.addFooterView(footerView);
				}
				isLoadingMoreTransactions = true;
				AccountDetailsLoadMoreInfoRequestParams requestParams = details.getLoadMoreInfo().getRequestParams();
				if (requestParams != null)
				{
					String startIndexStr = requestParams.getStartIndex();
					String yodStartIndexStr = "";
					String sorStartIndexStr = "";
					try
					{
						if (startIndexStr.contains(","))
						{
							String[] arrayString = startIndexStr.split(",");
							yodStartIndexStr = arrayString[0];
							sorStartIndexStr = arrayString[1];
						}
						else
						{
							yodStartIndexStr = startIndexStr;
						}
					}
					catch (Exception e)
					{
						Logger.eml("BankAccountDetailsActivity: onGroupClick() Array index out of bound");
					}

					if (!TextUtils.isEmpty(yodStartIndexStr))
					{
						yodleeStartIndex = Integer.parseInt(yodStartIndexStr);
					}
					if (!TextUtils.isEmpty(sorStartIndexStr))
					{
						sorStartIndex = Integer.parseInt(sorStartIndexStr);
					}
					getBankAccountDetails(rowData.row.getAdditionalData().getEncryptedKey(), requestParams.getTransactionSearchId(),
							requestParams.getMergeTransAmt(), requestParams.getTotalTransCount(), requestParams.getRowNumber());
				}
				else
				{
					// Without request parameters, the first index moves forward by 50 and a plain
					// page request is sent.
					yodleeStartIndex += 50; 
					getBankAccountDetails(rowData.row.getAdditionalData().getEncryptedKey());
				}
			}
		}
	}

    /**
     * With a first index of 100 and sorStartIndex 0 this gives "100"; with sorStartIndex 25 it
     * gives "100,25". A second index of 0 is never sent.
     */
    protected String getStartIndex()
    {
        if (sorStartIndex == 0)
        {
            return Integer.toString(yodleeStartIndex);
        }
        else
        {
            return Integer.toString(yodleeStartIndex) + "," + Integer.toString(sorStartIndex);
        }
    }

	/**
	 * True when funds are not all held and the hold amount is neither empty nor "$0.00"; "N" with
	 * "$12.50" gives true, and "Y" gives false whatever the amount.
	 */
	private boolean hasFundsOnHold()
	{
		return !"Y".equalsIgnoreCase(rowData.row.getHoldAllFunds()) && !TextUtils.isEmpty(rowData.row.getTotalHoldAmount())
				&& !"$0.00".equalsIgnoreCase(rowData.row.getTotalHoldAmount());
	}

	/**
	 * Sends the search id, merge amount and total count only when all three are non-empty;
	 * rowNumber is always put, even when null. It uses the same operation name as the first page,
	 * so isResponseForGeneratedTransactions accepts the reply.
	 */
	protected void getBankAccountDetails(String encryptedKey, String searchId, String mergeTransAmount, String totalTransCount, String rowNumber)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("encryptedKey", encryptedKey);
		params.put("startIndex", getStartIndex());
		params.put("rowNumber", rowNumber);
		if (!TextUtils.isEmpty(searchId) && !TextUtils.isEmpty(mergeTransAmount) && !TextUtils.isEmpty(totalTransCount))
		{
			params.put("transactionSearchId", searchId);
			params.put("mergeTransAmt", mergeTransAmount);
			params.put("totalTransCount", totalTransCount);
		}

		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();

		USAAServiceRequest request = USAAServiceRequest.createServiceRequest(
				"/inet/bank_mobile_services/BankAccountDetailAndTransactionsAdapter", "getBankAccountDetailAndTransactions", "2", params,
				AccountDetails.class);
		try
		{
			invoker.processRequestAsynchronously(request, this);
		}
		catch (Exception e)
		{
			Logger.e("getAccountDetails ASI call exception=" + e);
		}
	}

	private void getBankAccountDetails(String encryptedKey)
	{
		getBankAccountDetails(encryptedKey, null, null, null, null);
	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response)
	{
		// Replies that arrive after the fragment has been detached are ignored.
		if (getActivity() != null)
		{
			if (isResponseForGeneratedTransactions(request))
			{
				// The loading footer is removed whether or not the response is valid.
				listView.removeFooterView(footerView);
				if (validAccountDetailsReponseReceived(response))
				{
					details = (AccountDetails) response.getResponseObject();
					// Boolean.parseBoolean is true only for "true", in any case, so null or other
					// text stores false.
					SharedPrefsHelper.writeBooleanSharedPref("PFM_toogle", Boolean.parseBoolean(details.getDetail().getShowEstimatedTransactions()));
					processDetailsResponse();
				}
				else
				{
					// On an invalid reply only the pending flag is cleared, so the next idle stop
					// near the end can retry.
					isLoadingMoreTransactions = false;
				}
			}
		}
	}

	/**
	 * The first response creates the list and builds the view. Later ones append while a page is
	 * pending and otherwise replace the contents, then notify the adapter. The flag is cleared
	 * only after the append.
	 */
	protected void processDetailsResponse()
	{
		if (acctTransactions == null)
		{
			acctTransactions = new ArrayList<AccountDetailTransactions>();
			addTransactions();
			createList();
		}
		else
		{
			if (!isLoadingMoreTransactions)
			{
				acctTransactions.clear();
			}
			addTransactions();
			adapter.notifyDataSetChanged();
			isLoadingMoreTransactions = false;
		}
	}

	protected boolean isResponseForGeneratedTransactions(USAAServiceRequest request)
	{
		return "getBankAccountDetailAndTransactions".equals(request.getOperationName());
	}

	protected void addTransactions()
	{
		// Flattens each date group in response order and stamps each transaction with its group's
		// count.
		if (details.getTransactions() != null)
		{
			for (AccountDetailTransactionsByDate byDate : details.getTransactions())
			{
				for (AccountDetailTransactions trans : byDate.getTransactions())
				{
					trans.setTransCount(byDate.getTransCount());
					acctTransactions.add(trans);
				}
			}
		}
	}

	protected boolean validAccountDetailsReponseReceived(USAAServiceResponse response)
	{
		// A response of another type counts as invalid as well.
		return (response != null) && (response.getResponseObject() != null) && (response.getResponseObject() instanceof AccountDetails);
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
	{
		// Hides the spinner and footer and clears the pending flag; after a failed first request
		// the list stays hidden.
		if ((getActivity() != null) && (request != null) && isResponseForGeneratedTransactions(request))
		{
			listView.removeFooterView(footerView);
			isLoadingMoreTransactions = false;
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Adds one item per task whose id is not yet in the menu, so repeated prepares do not
	 * duplicate items. The intent is chosen by the "Pay Bills" title first, then by task type: 1
	 * names an activity class, 0 opens a web page, 6 opens a web popup without the action bar, and
	 * other types leave the intent null.
	 */
	@Override
	public void onPrepareOptionsMenu (Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		if ((details != null) && (details.getTasks() != null))
		{
			MenuItem itemAdd;
			Intent intent = null;
			for (int i = 0; i < details.getTasks().length; i++)
			{
				// Projected balance graph tasks get no menu item.
				if (!"Projected Balance Graph".equalsIgnoreCase(details.getTasks()[i].getName()))
				{
					TasksDO task = details.getTasks()[i];
					// Ids follow task indexes, so a skipped graph task leaves a gap: tasks at
					// indexes 0 and 2 get ids 2 and 4.
					if (menu.findItem(i + TASKS_MENU_ID) == null)
					{
						itemAdd = menu.add(Menu.NONE, i + TASKS_MENU_ID, Menu.NONE, task.getName());
						intent = null;
						if (itemAdd.getTitle().equals("Pay Bills"))
						{
							intent = new Intent(getActivity().getApplicationContext(), PayBillsTabActivity.class);
						}
						else if (1 == task.getType())
						{
							// Type 1 names an activity under "com.callenix.mobile.android.app."; a
							// class that is not found is only logged.
							try
							{
								intent = new Intent(getActivity().getApplicationContext(), Class.forName("com.callenix.mobile.android.app."
										+ task.getContext()));
							}
							catch (ClassNotFoundException e)
							{
								Logger.e(e);
							}
						}
						else if (task.getType() == 0)
						{
							intent = new Intent(getActivity().getApplicationContext(), WebPopupActivity.class);
							// Each launch entry whose URL appears in the task context replaces the
							// intent, so the last match wins; the "Url" extra is put on whichever
							// intent remains.
							for (int j = 0; j < WebViewConstants.ActionBarWebLaunch.values().length; j++)
							{
								if (task.getContext().contains(WebViewConstants.ActionBarWebLaunch.values()[j].getUrl()))
								{
									intent = new Intent(getActivity().getApplicationContext(), WebViewConstants.ActionBarWebLaunch.values()[j]
											.getClassName());
								}
							}
							if (getString(R.string.bank_details_freeFlyActionBarMenuItem).equals(itemAdd.getTitle()))
							{
								intent.putExtra("title", getString(R.string.bank_details_freeFlyActionBarTitle));
							}
							intent.putExtra("Url", task.getContext());
						}
						else if (6 == task.getType())
						{
							intent = new Intent(getActivity().getApplicationContext(), WebPopupActivity.class);
							intent.putExtra("Url", task.getContext()).putExtra("HideActionBar", true);
						}
	
						itemAdd.setIntent(intent);
					}
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The superclass result is ignored; the item counts as handled only when it carries an
		// intent.
		super.onOptionsItemSelected(item);
		if (item.getIntent() != null)
		{
			getActivity().startActivity(item.getIntent());
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Changes the first transaction with a matching id; if none matches, nothing happens.
	 */
	public void updateCategory(String transId, String category){
		Logger.i("updating category... transid = " + transId + " setting category " + category);
		AccountDetailTransactions transaction  = getTransactionWithId(acctTransactions, transId);
		if (transaction != null){
			transaction.setCategoryName(category);
			adapter.notifyDataSetChanged();
		}
	}

	public void updateDescription(String transId, String description){
		Logger.i("updating category... transid = " + transId + " setting desc " + description);
		// Null arguments return before any search.
		if (description == null || transId == null){
			return;
		}
		AccountDetailTransactions transaction  = getTransactionWithId(acctTransactions, transId);
		if (transaction != null){
			Logger.i("updating transid = " + transId);
			transaction.setDescriptionLine1(description);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Adds the fragment over mainContentFrame and puts it on the back stack, so back removes it
	 * with the fly-out animation.
	 */
	protected void addFragmentWithCustomAnimations(Fragment fragment)
	{
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.vehicle_details_fly_right_in, -1, -1, R.anim.vehicle_details_fly_right_out);
		ft.add(R.id.mainContentFrame, fragment).addToBackStack(null).commit();
	}

	private boolean quickReturnBarIsReturning()
	{
		// isStarted is also true while an animator is waiting out a start delay, so either check
		// counts as returning.
		return quickReturnShowHeaderAnimator.isRunning() || quickReturnShowHeaderAnimator.isStarted();
	}

	private boolean quickReturnBarIsGoingAway()
	{
		return quickReturnHideHeaderAnimator.isRunning() || quickReturnHideHeaderAnimator.isStarted();
	}

	/**
     * Drives the quick return header from the scroll direction.
     *
     * State transitions:
     * - HIDING -> OFF_SCREEN happens when the bar has finished sliding off screen.
     * - OFF_SCREEN -> RETURNING happens to show the bar again.
     * - RETURNING -> ON_SCREEN happens when the bar has finished sliding on to the screen.
     * - ON_SCREEN -> HIDING happens to hide the bar again.
     * - Scrolling down *immediately* cancels the RETURNING animation and moves to HIDING.
     * - Scrolling up *immediately* cancels the HIDING animation and moves to RETURNING.
     *
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount)
    {
        if (disableScroll)
        {
            return;
        }

    	// With no child, the previous Y is reused, which reads as no vertical movement.
    	View first_child = listView.getChildAt(0);
        int y_position;

        if (first_child == null)
        {
        	y_position = previousYofFirstVisibleChild;
        }
        else
        {
        	y_position = first_child.getTop();
        }

        // Direction is judged only when the previous Y is nonzero. With first row 4 going from Y
        // -30 to -10, it counts as scrolling toward the top; a larger first index counts as
        // scrolling toward the end.
        if (previousYofFirstVisibleChild != 0)
        {
            switch (state)
            {
                case OFF_SCREEN:
                    if (!quickReturnBarIsReturning() && (firstVisibleItem == previousFirstVisibleChild &&
                            y_position > previousYofFirstVisibleChild) ||
                            firstVisibleItem < previousFirstVisibleChild)
                    {
                        quickReturnShowHeaderAnimator.start();
                    }
                    break;
                case ON_SCREEN:
                    if (!quickReturnBarIsGoingAway() && (firstVisibleItem == previousFirstVisibleChild &&
                            y_position < previousYofFirstVisibleChild) ||
                            firstVisibleItem > previousFirstVisibleChild)
                    {
                        quickReturnHideHeaderAnimator.start();
                    }
                    break;
                case RETURNING:
                    // Scrolling down cancels the return and starts to hide the bar.
                    if ((firstVisibleItem == previousFirstVisibleChild && y_position
                            < previousYofFirstVisibleChild) || firstVisibleItem > previousFirstVisibleChild)
                    {
                        quickReturnShowHeaderAnimator.cancel();
                        quickReturnHideHeaderAnimator.start();
                    }
                    break;
                case HIDING:
                    // Scrolling up cancels the hide and starts to return the bar.
                    if ((firstVisibleItem == previousFirstVisibleChild && y_position
                            > previousYofFirstVisibleChild) || firstVisibleItem < previousFirstVisibleChild)
                    {
                        quickReturnHideHeaderAnimator.cancel();
                        quickReturnShowHeaderAnimator.start();
                    }
                    break;
            }
        }

        // Stored after the switch so the next call compares against this event.
        previousFirstVisibleChild = firstVisibleItem;
        previousYofFirstVisibleChild = y_position;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_IDLE)
		{
			// getCount includes the spacer header and any footer; with a count of 40, stopping
			// with the last visible position at 37 or more loads more.
			if (listView.getLastVisiblePosition() >= listView.getCount() - 3)
			{
				loadMoreTransactions();
			}
		}
	}	
	
	/**
	 * Linear scan that skips null entries and entries with null ids, and returns the first match
	 * or null.
	 */
	private AccountDetailTransactions getTransactionWithId(ArrayList<AccountDetailTransactions> acctTransactions, String transactionId){
		for (int i=0;i<acctTransactions.size();i++){
			if (acctTransactions.get(i) != null && acctTransactions.get(i).getTransId() != null &&  acctTransactions.get(i).getTransId().equals(transactionId)){
				return acctTransactions.get(i);
			}
		}
		return null;
	}
	/**
	 * Adds Transfer and Deposit items once each, finding their activity classes by name at
	 * runtime; a class that is not found leaves its item without an intent, so selecting it does
	 * nothing.
	 */
	protected void addDepositAndTransferMenuItems(Menu menu)
	{
		Intent intent = null;
		MenuItem itemAdd;
		if (menu.findItem(TRANSFER_MENU_ID) == null)
        {
			itemAdd = menu.add(Menu.NONE, TRANSFER_MENU_ID, Menu.NONE, "Transfer");
			
			try
			{
				intent = new Intent(getActivity().getApplicationContext(),
						Class.forName("com.callenix.mobile.android.app.eft.movemoney.MoveMoneyTabsActivity"));
				itemAdd.setIntent(intent);
			}
			catch (ClassNotFoundException e)
			{
				Logger.e(e);
			}
        }

		if (menu.findItem(DEPOSIT_MENU_ID) == null)
        {
			itemAdd = menu.add(Menu.NONE, DEPOSIT_MENU_ID, Menu.NONE, "Deposit");
			
			try
			{
				intent = new Intent(getActivity().getApplicationContext(),
						Class.forName("com.callenix.mobile.android.app.bank.depositmobile.DepositMainHubActivity"));
				itemAdd.setIntent(intent);
			}
			catch (ClassNotFoundException e)
			{
				Logger.e(e);
			}
        }
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3)
	{
		Logger.d("BankAccountDetailsFragment click! - position: " + position);
		// A header added without data returns null from getItemAtPosition, so taps on the spacer
		// are ignored.
		if ((position >= 0) && (listView != null) && (listView.getItemAtPosition(position) != null))
		{
			AccountDetailTransactions item = (AccountDetailTransactions) listView.getItemAtPosition(position);
			Fragment fragment;
			// Manual transactions, other than the add button marker, open the manual transaction
			// fragment; all other rows open the transaction details fragment with the raw list
			// position.
			if ((!TextUtils.isEmpty(item.getManualTransactionId())) && (!"ADD_MANUAL_TRANSACTION_BUTTON".equals(item.getManualTransactionId())))
			{
				fragment = BankAccountManualTransactionFragment.newInstance(details.getDetail().getSurrogateKey(), details.getDetail()
						.getCurrentBalance(), details.getDetail().getItemId(), TextUtils.isEmpty(rowData.row.getAcctNickName()) ? rowData.row.getAcctDefaultName() : rowData.row.getAcctNickName(), item, rowData.row.getAdditionalData()
						.getAcctType());
			}
			else
			{
				fragment = BankAccountDetailsTransactionFragment.newInstance(position, details.getDetail().getDetailType(), item, details.getDetail()
						.getContainerType(), details.getDetail().getItemAccountId(), rowData.row.getCavType(),
						details.getDetail().getEncryptedAccountKey(), details.getDetail().getDefaultName());
			}
			// A tap while the window lacks focus or the app is in the background opens nothing.
			if (getActivity() != null && getActivity().hasWindowFocus() &&
                    !BaseApplicationSession.getInstance().isAppBackgrounded())
            {
                addFragmentWithCustomAnimations(fragment);
            }
		}
	}

	public void reloadManualTransaction()
	{
	}

    @Override
    public PageTypeDO getPageInfo()
    {
    	// Checking and savings are matched by the row's sublabel1 text, then credit card, loan and
    	// mortgage by the account type name; any other account returns null.
    	PageTypeDO pt = null;

    	if(rowData.sublabel1.equalsIgnoreCase("USAA SECURE CHECKING"))
    	{
    		pt = new PageTypeDO("inq", "bnk", "dmd", "chk", "n_a", "inq_bnk_chk", "account_summary_checking");
    	}
    	else if(rowData.sublabel1.equalsIgnoreCase("USAA SAVINGS"))
    	{
    		pt = new PageTypeDO("inq", "bnk", "dmd", "sav", "n_a", "inq_bnk_sav", "account_summary_savings");
    	}
    	else if(CAVAccountUtils.CavAccounts.BANK_CREDIT_CARD.name().equalsIgnoreCase(rowData.row.getCavTypeName()))
    	{
    		pt = new PageTypeDO("inq", "bnk", "crc", "n_a", "n_a", "inq_bnk_crc", "account_summary_credit_card");
    	}
    	else if(CAVAccountUtils.CavAccounts.BANK_LOAN.name().equalsIgnoreCase(rowData.row.getCavTypeName()))
    	{
    		pt = new PageTypeDO("inq", "bnk", "csl", "ins", "aut", "inq_bnk_aut_loan", "account_summary_auto_loan");
    	}
    	else if(CAVAccountUtils.CavAccounts.BANK_MORTGAGE.name().equalsIgnoreCase(rowData.row.getCavTypeName()))
    	{
    		pt = new PageTypeDO("inq", "bnk", "csl", "hev", "fmt", "inq_bnk_mortgage", "account_summary_mortgage");
    	}

        return pt;
    }

}
