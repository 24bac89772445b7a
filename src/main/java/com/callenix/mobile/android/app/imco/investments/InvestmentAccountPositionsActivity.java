/*
 * Shows an investment account's positions in a table the user can sort, filter and give a
 * selectable last column. Account details arrive either in the launching intent or from one of two
 * asynchronous position services, and processResponse wraps each result and hands it to
 * refreshData, which stores it and calls populateTable. populateTable sorts the positions array in
 * place with a cached comparator for the current sort, adds a row for each position that passes
 * the current filter, and sums the market values of the rows shown. setColumnVisibilityAndPosition
 * and setLastColumn then arrange the price, quantity and last-column cells for the current
 * orientation, which onConfigurationChanged reapplies without refetching. The sort, filter and
 * last-column popups are rebuilt each time they open and are closed through hidePopupMenus.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentPositionAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentAccountPositions;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentDetails;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentPositions;
import com.callenix.mobile.android.app.imco.investments.trade.InvestmentPlaceTradeActivity;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentStringFormatter;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity used for displaying the investment positions for the account.
 */
public class InvestmentAccountPositionsActivity extends BaseServicesActivity implements IHasRefreshButton, ITabChild,
	ITaggablePage {
    /**
     * Count of rows that passed the filter in the last populateTable run; both the portrait and
     * the landscape count labels display it.
     */
    private int numOfPositionsShowing; // # of investment positions showing
    /**
     * Set from the intent in onCreate or from each service response through refreshData;
     * populateTable sorts its positions array in place.
     */
    private InvestmentDetails investmentDetails = null; // Investment account holdings/details

    /**
     * Separate sort/filter bars for portrait and landscape;
     * updateSortFilterLayoutsBasedOnOrientation shows at most one, and only for accounts that are
     * neither mutual fund nor external.
     */
    private LinearLayout sortFilterSectionLayout = null;
    private LinearLayout sortFilterSectionLandscapeLayout = null;
    private LinearLayout filterPopupLinearLayout = null;
    private LinearLayout sortColumnLinearLayout = null;
    private LinearLayout filterColumnLinearLayout = null;
    private Button placeTradeButton = null;
    private Button getQuoteButton = null;
    private Button openAccountButton = null;
    /**
     * Made visible only for external accounts, with the as-of text taken from the positions data.
     */
    private LinearLayout externalAsOfLinearLayout = null;
    private TextView externalAsOfTextView = null;

    /**
     * Selected last column; setLastColumn swaps PRICE or QUANTITY for MARKET_VALUE in landscape.
     */
    private ColumnDisplay currentDisplay;
    /**
     * A change of sort or filter rebuilds the table through setSort or setFilter; the direction
     * only changes how getComparator wraps the cached comparator.
     */
    private Sort currentSort;
    private SortDirection sortDirection;
    private Filter currentFilter;
    /**
     * Cached orientation, updated in onConfigurationChanged; every layout method branches on this
     * field instead of reading the configuration.
     */
    private int orientation;
    private LayoutInflater inflater;
    /**
     * Holds position rows, each followed by a divider view, plus a no-data text when nothing
     * passes the filter; the layout passes act only on TableRow children.
     */
    private TableLayout positionsTableLayout;
    private ViewGroup headerRow;
    /**
     * When no details come in the intent, the external service is used only if both item ids are
     * non-null.
     */
    private String itemId;
    private String itemAccountId;
    private boolean isMutualFund;
    /**
     * Set in onCreate when the first position has sets; it hides the trade buttons, the
     * sort/filter bars and the Est. Gain/Loss option, and makes the total use the server's grand
     * total string.
     */
    public boolean isExternalAccount = false;
    /**
     * These intent extras are sent again as request parameters by getInvestmentDetails on every
     * refresh.
     */
    private String acTyp;
    private String isRet;
    private String regId;
    private String isMng;
    private String mktVal;
    private String acctName;
    private String acctNumber;
    /* Map for storing all the comparators for basic item sort types. */
    private Map<Sort, Comparator<InvestmentPositions>> comparators = new HashMap<Sort, Comparator<InvestmentPositions>>();

    /**
     * Each constant pairs a title, shown in the header and the popup, with the header view id and
     * the value view id that setLastColumn looks up in every row.
     */
    enum ColumnDisplay {
	PRICE("Price", R.id.IMCOAccountDetailsPositionsHeaderPrice, R.id.IMCOAccountDetailsPositionsItemPrice), QUANTITY(
		"Quantity", R.id.IMCOAccountDetailsPositionsHeaderQuantity, R.id.IMCOAccountDetailsPositionsItemQuantity), MARKET_VALUE(
		"Market Value", 0, R.id.IMCOAccountDetailsPositionsItemMarketValue), EST_GAIN_LOSS("Est. Gain/Loss", 0,
		R.id.IMCOAccountDetailsPositionsItemEstGainLoss), ACCOUNT_NUMBER("Account #", 0,
		R.id.IMCOAccountDetailsPositionsItemAccountSuffix);

	private final String title;
	/**
	 * Zero marks columns without a header view of their own; only PRICE and QUANTITY have one, and
	 * setColumnVisibilityAndPosition hides or shows just those.
	 */
	private final int headerId;
	private final int valueId;

	ColumnDisplay(String title, int headerId, int valueId) {
	    this.title = title;
	    this.headerId = headerId;
	    this.valueId = valueId;
	}
    }

    /** List of all sort options available. */
    enum Sort {
	/**
	 * Constant order is the order of the sort popup; the last constant gets no divider after it.
	 */
	NAME("Name"), SYMBOL("Symbol"), EST_GAIN_LOSS("Est. Gain/Loss"), MARKET_VALUE("Market Value"), DOLLAR_CHANGE(
		"Change ($)"), PERCENT_CHANGE("Change (%)");

	public final String title;

	Sort(String title) {
	    this.title = title;
	}
    }

    /** List of all available filter options. */
    enum Filter {
	/**
	 * posTypID is matched against a position's type id; cash and margin share "-1", so filter()
	 * separates them by posDisplay and the position's account type.
	 */
	ALL_POSITIONS("0", "All Positions"), STOCKS("1", "Stocks"), MUTUAL_FUNDS("2", "Mutual Funds"), OPTIONS("3",
		"Options"), FIXED_INCOME("4", "Fixed Income"), SECURITIES_CASH("-1", "Cash Positions"), SECURITIES_MARGIN(
		"-1", "Margin Positions");

	public final String posTypID;
	public final String posDisplay;

	Filter(String posTypID, String posDisplay) {
	    this.posTypID = posTypID;
	    this.posDisplay = posDisplay;
	}
    }

    /** Simple enum to keep track of sort direction. */
    enum SortDirection {
	ASCENDING(1), DESCENDING(-1);

	public final int factor;

	SortDirection(int factor) {
	    this.factor = factor;
	}
    }

    /**
     * Sets defaults, reads the account extras, starts a fetch when no details were passed, wires
     * the buttons, and draws immediately only when data came in the intent; fetched data is drawn
     * later from processResponse.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
	super.onCreate(savedInstance);
	setContentView(R.layout.imco_investments_account_top_main_account_details);

	/* Get the LayoutInflater for this Activity. */
	inflater = getLayoutInflater();

	// Defaults: market value in the last column, sorted by name ascending, all positions shown.
	currentDisplay = ColumnDisplay.MARKET_VALUE;
	currentSort = Sort.NAME;
	sortDirection = SortDirection.ASCENDING;
	numOfPositionsShowing = 0;
	currentFilter = Filter.ALL_POSITIONS;

	/* Get the current orientation. */
	orientation = this.getResources().getConfiguration().orientation;

	/* Hide the bottom buttons if necessary. */
	toggleBottomButtons();

	/* Get data out of intent. */
	acTyp = getIntent().getStringExtra("actyp");
	// The extras are read under the same keys the positions request later sends.
	isRet = getIntent().getStringExtra("isRet");
	regId = getIntent().getStringExtra("regid");
	isMng = getIntent().getStringExtra("isMng");
	mktVal = getIntent().getStringExtra("mktVal");
	acctName = getIntent().getStringExtra("acctName");
	acctNumber = getIntent().getStringExtra("InvestmentAccountNumber");

	itemId = getIntent().getStringExtra("itemId");
	itemAccountId = getIntent().getStringExtra("itemAccountId");

	// Details supplied in the intent skip the network fetch entirely.
	investmentDetails = (InvestmentDetails) getIntent().getSerializableExtra("investmentDetails");

	// The fetch is asynchronous, so investmentDetails is still null afterwards and the
	// data-dependent steps below are skipped until processResponse runs.
	if (investmentDetails == null) {
	    if (itemAccountId != null && itemId != null) {
		getExternalIMCODetails(itemId, itemAccountId);
	    } else {
		getInvestmentDetails(acTyp, isRet, regId, isMng, mktVal, acctName);
	    }
	}

	// Each link of the chain is checked, so a missing or empty positions array leaves the account
	// non-external; only the first position is inspected.
	if (investmentDetails != null
		&& investmentDetails.getPositions() != null
		&& investmentDetails.getPositions().getPositions() != null
		&& investmentDetails.getPositions().getPositions().length > 0
		&& investmentDetails.getPositions().getPositions()[0].getSets() != null) {
	    isExternalAccount = true;

	    // External accounts get neither the trade button row nor its separator.
	    findViewById(R.id.imco_positions_trade_button_layout).setVisibility(View.GONE);
	    findViewById(R.id.imco_positions_trade_button_separator).setVisibility(View.GONE);
	}
	Logger.v("isExternalAccout=" + isExternalAccount);
	Logger.v("OnCreate() acTyp =" + acTyp);
	// acTyp "2" marks a mutual fund: Place Trade is hidden, the sort/filter bars stay hidden, the
	// Account # column becomes selectable and getPageInfo reports the mutual fund page.
	if ("2".equals(acTyp)) {
	    isMutualFund = true;
	}
	Logger.v("isMutualFund =" + isMutualFund);

	placeTradeButton = (Button) findViewById(R.id.IMCOAccountDetailsPositionsTradeButton);
	getQuoteButton = (Button) findViewById(R.id.IMCOAccountDetailsPositionsQuoteButton);
	openAccountButton = (Button) findViewById(R.id.IMCOAccountDetailsPositionsOpenAnAccountButton);

	// Logs a click trail name chosen by whether the logged-on UI is shown, then opens the account
	// application page in WebActivity with request code 99.
	openAccountButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
		    clickTrail.logClicktrail("Investments_Public_Open_An_Account_Selected",
			    "IMCO", "Invest_Main_Page");
		} else {
		    clickTrail.logClicktrail("Investments_Open_An_Account_Selected",
			    "IMCO", "Invest_Main_Page");
		}

		Intent xferIntent = new Intent(getApplicationContext(), WebActivity.class);
		xferIntent.putExtra("Url", "/inet/InvestmentsAcq/brkApplication?flowState=reset");
		xferIntent.putExtra("title", "Open An Account");
		startActivityForResult(xferIntent, 99);
	    }
	});

	// The account name and number from the intent are passed through unchanged to the trade
	// screen.
	placeTradeButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		clickTrail.logClicktrail("Investments_Place_A_Trade_Selected",
			"IMCO", "Invest_Account_Detail_Page");

		Intent xferIntent = new Intent(getApplicationContext(), InvestmentPlaceTradeActivity.class);
		xferIntent.putExtra("acctName", acctName);
		xferIntent.putExtra("InvestmentAccountNumber", acctNumber);
		startActivity(xferIntent);
	    }
	});

	getQuoteButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		// The hosting parent activity's local class name is passed as the fromActivity extra.
		Intent xferIntent = new Intent(getApplicationContext(), InvestmentGetQuoteActivity.class);
		xferIntent.putExtra("fromActivity", getParent().getLocalClassName());
		startActivity(xferIntent);
	    }
	});

	// These views must be found before updateSortFilterLayoutsBasedOnOrientation and refreshData
	// below, which use them.
	positionsTableLayout = (TableLayout) findViewById(R.id.IMCOAccountDetailsPositionsTableLayout);
	headerRow = (ViewGroup) findViewById(R.id.IMCOAccountDetailsPositionsHeaderRow);

	sortFilterSectionLayout = (LinearLayout) findViewById(R.id.IMCOAtAGlanceSortFilterSectionLayout);
	sortFilterSectionLandscapeLayout = (LinearLayout) findViewById(R.id.IMCOAtAGlanceSortFilterSectionLandscapeLayout);
	filterPopupLinearLayout = (LinearLayout) findViewById(R.id.IMCOAtAGlanceFilterPopupLinearLayout);
	sortColumnLinearLayout = (LinearLayout) findViewById(R.id.IMCOAtAGlanceSortPopupListView);
	filterColumnLinearLayout = (LinearLayout) findViewById(R.id.IMCOAtAGlanceFilterPopupListView);
	externalAsOfLinearLayout = (LinearLayout) findViewById(R.id.IMCOExternalAsOfLinearLayout);
	externalAsOfTextView = (TextView) findViewById(R.id.IMCOExternalAsOfTextView);

	updateSortFilterLayoutsBasedOnOrientation();

	// INVISIBLE rather than GONE keeps the button's space in the row.
	if (isMutualFund) {
	    placeTradeButton.setVisibility(View.INVISIBLE);
	}

	// isExternalAccount is true only when the check above found positions, so getPositions() is
	// non-null here.
	if (isExternalAccount) {
	    externalAsOfLinearLayout.setVisibility(View.VISIBLE);
	    externalAsOfTextView.setText(investmentDetails.getPositions().getAsOfDate());
	} else {
	    externalAsOfLinearLayout.setVisibility(View.GONE);
	}
	// Only intent-supplied data is drawn here; fetched data goes through processResponse.
	if (investmentDetails != null) {
	    refreshData(investmentDetails);
	}
	// One page event is logged by account kind; the mutual fund case wins over the external case
	// when both flags are set.
	disableAutoClicktrail();
	if (isMutualFund) {
	    clickTrail.logClicktrail("Invest_Positions", "IMCO",
		    "Investments_PositionPage_MutualFund");
	} else if (isExternalAccount) {
	    clickTrail.logClicktrail("Invest_Positions", "IMCO",
		    "Investments_PositionPage_ExternalAcct");
	} else {
	    clickTrail.logClicktrail("Invest_Positions", "IMCO",
		    "Investments_PositionPage_Brokerage");
	}
    }

    /**
     * Refresh the data on screen based on the data passed in. Also apply the filter if necessary.
     * 
     * @param investmentDetails
     *            The account holdings data.
     */
    private void refreshData(InvestmentDetails investmentDetails) {
	// Called from onCreate and from processResponse, both with non-null details; a null argument
	// logs the user off instead of drawing.
	Logger.v("refreshData is called...");

	if (investmentDetails == null) {
	    logoff();
	    return;
	}

	// With no positions the no-data text is shown and the table hidden, but the details are still
	// stored and populateTable still runs its column and refresh-button steps.
	if ((investmentDetails.getPositions() == null) || (investmentDetails.getPositions().getPositions() == null)) {
	    TextView noDataTextView = (TextView) findViewById(R.id.IMCOAccountDetailsPositionsNoDataTextView);
	    noDataTextView.setVisibility(View.VISIBLE);
	    View positionsTableHyphenLayout = findViewById(R.id.IMCOAccountDetailsPositionsTableHyphenLayout);
	    positionsTableHyphenLayout.setVisibility(View.GONE);
	}

	// Stored before populateTable because that method reads the field, not the argument.
	this.investmentDetails = investmentDetails;
	populateTable();
    }

    /**
     * Populate the positions table from the data in investmentDetails.
     */
    private void populateTable() {
	Logger.v("populateTable() called...");
	// Null when either the details or its positions container is missing.
	InvestmentPositions[] positions = (investmentDetails == null || investmentDetails.getPositions() == null) ? null
		: investmentDetails.getPositions().getPositions();

	// A null or empty array leaves the previous rows, count and total untouched; only the steps
	// after this block run.
	if (positions != null && positions.length > 0) {

	    // Sorting the shared array in place means row i built by the adapter and element i used
	    // for the tag and the total refer to the same position, as the adapter is built from this
	    // array.
	    Arrays.sort(positions, getComparator());

	    InvestmentPositionAdapter ipa = new InvestmentPositionAdapter(this, positions, isExternalAccount);
	    // Old rows and the count are cleared before rebuilding so a new sort or filter does not
	    // append duplicates.
	    positionsTableLayout.removeAllViews();
	    numOfPositionsShowing = 0;

	    // Only rows shown are summed, and NaN values are skipped so one missing value does not
	    // turn the total into NaN: shown values 100, NaN and 250 give 350.
	    double mktValue = 0;
	    for (int i = 0; i < ipa.getCount(); i++) {
		/* Only display the rows that meet the filter requirements... */
		if (filter(ipa.getItem(i))) {
		    TableRow row = (TableRow) ipa.getView(i, null, positionsTableLayout);
		    // Each row carries its position as a tag.
		    row.setTag(investmentDetails.getPositions().getPositions()[i]);
		    positionsTableLayout.addView(row);

		    /* Add a horizontal divider between rows... */
		    positionsTableLayout.addView(inflater.inflate(R.layout.table_divider_horizontal,
			    positionsTableLayout, false));
		    numOfPositionsShowing++;

		    if (!Double.isNaN(investmentDetails.getPositions().getPositions()[i].getMktVal())) {
			mktValue += investmentDetails.getPositions().getPositions()[i].getMktVal();
		    }
		}
	    }

	    // When the filter hides every row, a centered dash text is added; it is not a TableRow, so
	    // the later column passes ignore it.
	    if (numOfPositionsShowing == 0) {
		TextView noData = new TextView(getApplicationContext());
		noData.setText(R.string.na_dash);
		noData.setTextAppearance(getApplicationContext(), R.style.BlueLinkStyle);
		noData.setGravity(Gravity.CENTER);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
			TableLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 20;
		params.gravity = Gravity.CENTER;
		noData.setLayoutParams(params);
		positionsTableLayout.addView(noData);
	    }

	    /* Unload the formatters now that formatting is done. */
	    InvestmentStringFormatter.unloadFormatters();

	    // The same count goes into the portrait and landscape labels, each with a leading space.
	    TextView positionsCountTextView = (TextView) findViewById(R.id.IMCOAccountDetailsPositionsCountTextView);
	    positionsCountTextView.setText(" " + numOfPositionsShowing);
	    TextView positionsLandCountTextView = (TextView) findViewById(R.id.IMCOAccountDetailsPositionsLandCountTextView);
	    positionsLandCountTextView.setText(" " + numOfPositionsShowing);

	    TextView mktValueSumTextView = (TextView) findViewById(R.id.IMCOAccountDetailsPositionsMktValueTextView);

	    // External accounts show the server's grand total string; others show the local sum, which
	    // therefore changes with the filter.
	    if (isExternalAccount) {
		mktValueSumTextView.setText(investmentDetails.getPositions().getGrandTotalMarketValue());
	    } else {
		mktValueSumTextView.setText(InvestmentStringFormatter.formatValue(this, mktValue, 1));
	    }

	}

	// Runs even without data so the header and any rows match the current orientation and selected
	// column.
	setColumnVisibilityAndPosition();
	setLastColumn(currentDisplay);
	getActionBarCompat().showRefreshButton();
    }

    /**
     * Callback for both position requests. Data and display messages are handled independently, so
     * one response can redraw the table and also show an alert; the refresh button is shown again
     * in every case, including a null response.
     */
    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
	// Check to make sure there is a valid response
	if (response != null && response.getResponseObject() instanceof InvestmentAccountPositions
		&& response.getResponseObject() != null) {
	    // Only the positions are set on the new details object before it replaces the stored one.
	    InvestmentDetails investmentDetails = new InvestmentDetails();
	    InvestmentAccountPositions positions = (InvestmentAccountPositions) response.getResponseObject();

	    // Wrap the returned positions in a details object
	    investmentDetails.setPositions(positions);
	    refreshData(investmentDetails);
	}

	// Check to see if the response has any errors on it
	if (response != null && response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
	    // Only the first display message is shown, with an empty title; its button just dismisses
	    // the dialog.
	    DialogHelper.showAlertDialog(InvestmentAccountPositionsActivity.this, "", response.getDisplayMessages()[0]
		    .getMsgText(), -1, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
		}
	    });
	}
	getActionBarCompat().showRefreshButton();
    }

    /**
     * Requests positions for an external account by its item ids, storing the progress dialog in
     * the inherited field and dispatching with this activity as callback, so the result arrives in
     * processResponse. An exception while dispatching is only logged and no data arrives.
     */
    private void getExternalIMCODetails(String itemId, String itemAccountId) {
	Logger.i("Inside the getExternalImco details service call");
	progressDialog = createServiceRequestProgressDialog("", getString(R.string.mb_progressdialog_refresh));
	Map<String, String> params = new HashMap<String, String>();
	params.put("itemId", itemId);
	params.put("itemAccountId", itemAccountId);

	// The invoker must be assigned before the dispatch below uses it.
	invoker = ClientServicesInvoker.getInstance();
	USAAServiceRequest request = getServiceRequest("/inet/imco_accountmaint/ImcoExternalService",
		"getExternalImcoPositions", "1", params,
		InvestmentAccountPositions.class);

	try {
	    Logger.v("Invoking External Insurance Details Request");
	    invoker.processRequestAsynchronously(request, this);
	} catch (Exception e) {
	    Logger.e("getExternalIMCO Details MSI call exception");
	    Logger.e(e);
	}
    }

    /**
     * This call gets the investment positions data
     */
    private void getInvestmentDetails(String actyp, String isRet, String regId, String isMng, String mktVal,
	    String acctName) {

	Logger.i("mktval = " + mktVal + ", acctName = " + acctName);

	// Values are sent under the same keys the intent extras use; a missing extra is put as a null
	// map value.
	Map<String, String> params = new HashMap<String, String>();
	// service required variable placed into java map containing data for
	// doing xml string
	params.put("actyp", actyp);
	params.put("isRet", isRet);
	params.put("regid", regId);
	params.put("isMng", isMng);
	params.put("mktVal", mktVal);
	params.put("acctName", acctName);

	USAAServiceRequest request = getServiceRequest("/inet/imco_accountmaint/ImcoPositionsService",
		"getImcoPositions", "1", params,
		InvestmentAccountPositions.class);

	// The indeterminate dialog is shown before dispatch, and its last argument makes it
	// cancelable.
	progressDialog = ProgressDialog.show(this, "", getString(R.string.mb_progressdialog_refresh), true, true);
	invoker = ClientServicesInvoker.getInstance();

	try {
	    invoker.processRequestAsynchronously(request, this);
	} catch (Exception e) {
	    Logger.e("getInvestment MSI call exception");
	    Logger.e(e);
	}
    }

    /**
     * Menu toggles the hosting parent's drop-down open or closed; Back only closes it when open.
     * The parent is cast to InvestmentAccountDetailsActivity, and any key not handled that way
     * goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

	boolean returnValue = false;
	Logger.v("InvestmentAccountPosition keyCode=" + keyCode);
	// getParent() is non-null only when this activity is hosted inside another one.
	if (keyCode == KeyEvent.KEYCODE_MENU && getParent() != null) {
	    InvestmentAccountDetailsActivity parentActivity = (InvestmentAccountDetailsActivity) getParent();
	    if (parentActivity.getActionBarCompat() != null && parentActivity.getActionBarCompat().isOpen()) {
		parentActivity.animateDropDownClosed();
		returnValue = true;
	    } else if (parentActivity.getActionBarCompat() != null && !parentActivity.getActionBarCompat().isOpen()) {
		parentActivity.animateDropDownOpen();
		returnValue = true;
	    }
	} else if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
	    InvestmentAccountDetailsActivity parentActivity = (InvestmentAccountDetailsActivity) getParent();
	    if (parentActivity.getActionBarCompat() != null && parentActivity.getActionBarCompat().isOpen()) {
		parentActivity.animateDropDownClosed();
		returnValue = true;
	    }
	}

	// Not handled by the parent's drop down, so let the default handling run
	if (!returnValue) {
	    returnValue = super.onKeyDown(keyCode, event);
	}

	return returnValue;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
	Logger.v("onOptionsItemSelected() called from InvestmentAccountPositionsActivity...");
	// Every menu item only closes the popups and is reported as consumed.
	hidePopupMenus();
	return true;
    }

    /**
     * Called when the user clicks on the headerRow at the Market Value value item. This is used to change which column field
     * displays next to the String representation (i.e. title for the column) of the value field.
     */
    public void marketValueClicked(View v) {
	Logger.v("MarketValueClicked....");

	// The click trail page name depends on account kind, with mutual fund checked first.
	if (isMutualFund) {
	    clickTrail.logClicktrail("Invest_Positions", "IMCO",
		    "Investments_PositionsPage_MutualFund_carrot");
	} else if (isExternalAccount) {
	    clickTrail.logClicktrail("Invest_Positions", "IMCO",
		    "Investments_PositionsPage_ExternalAcct_carrot");
	} else {
	    clickTrail.logClicktrail("Invest_Positions", "IMCO",
		    "Investments_PositionsPage_Brokerage_carrot");
	}

	// Toggles the last-column popup: when hidden it is rebuilt from scratch and shown, otherwise
	// it is closed.
	final ViewGroup select = (ViewGroup) findViewById(R.id.IMCOAccountDetailsPositionsMarketValueSelect);

	if (select.getVisibility() == View.GONE) {
	    hidePopupMenus();

	    // Clearing the OUTER container keeps reopening from duplicating options.
	    final ViewGroup outer = (ViewGroup) select.findViewWithTag("OUTER");
	    outer.removeAllViews();

	    // Options offered: price and quantity only in portrait, Account # only for mutual funds,
	    // Est. Gain/Loss only for non-external accounts. A portrait brokerage account therefore
	    // lists Price, Quantity, Market Value and Est. Gain/Loss.
	    for (final ColumnDisplay cd : ColumnDisplay.values()) {
		/*
		 * If we are landscape then we don't want to allow the user the select price or quantity since they are already visible.
		 */
		if (orientation == Configuration.ORIENTATION_LANDSCAPE
			&& (cd == ColumnDisplay.PRICE || cd == ColumnDisplay.QUANTITY)) {
		    continue;
		} else {
		    if ((cd == ColumnDisplay.ACCOUNT_NUMBER && !isMutualFund)
			    || (cd == ColumnDisplay.EST_GAIN_LOSS && isExternalAccount)) {
			continue;
		    }
		}
		/*
		 * Get the linear layout base and then grab each part individually instead of inflating the view.
		 */
		final LinearLayout inner = (LinearLayout) inflater.inflate(R.layout.table_simple_table_row, outer, false);

		final TextView tv = (TextView) inner
			.findViewById(R.id.IMCOTableLayoutSimpleTableRowTextViewSingleField);
		tv.setText(cd.title);

		// The currently displayed column is marked in bold.
		if (cd == currentDisplay) {
		    tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		}

		// Picking an option applies it to every row and the header, then closes the popup.
		inner.findViewWithTag("ROW").setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
			setLastColumn(cd);
			select.setVisibility(View.GONE);
		    }
		});
		outer.addView(inner);

		// Dividers go after every option except ACCOUNT_NUMBER, the last constant.
		if (cd != ColumnDisplay.values()[ColumnDisplay.values().length - 1]) {
		    addDivider(outer);
		}
	    }

	    select.setVisibility(View.VISIBLE);

	    // Tapping the popup's own background closes all popups.
	    select.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		    hidePopupMenus();
		}
	    });

	    // The key listener only receives Back because the popup requests focus below.
	    select.setOnKeyListener(new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		    boolean retVal = false;
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
			hidePopupMenus();
			retVal = true;
		    }
		    return retVal;
		}
	    });
	    // This is to ensure window has focus for dismissal
	    select.requestFocus();
	} else {
	    hidePopupMenus();
	}
    }

    /**
     * Click handler for when the user clicks on the sort section.
     * 
     * @param v
     *            parent view
     */
    public void sortSectionClicked(View v) {
	// Sort popup toggle, rebuilt from Sort.values() each time it opens.
	Logger.v("Sort Section Clicked");
	final ViewGroup sortPopupListView = (ViewGroup) findViewById(R.id.IMCOAtAGlanceSortPopupListView);

	// The GONE check relies on hidePopupMenus setting GONE, so a second click closes the popup.
	if (sortPopupListView.getVisibility() == View.GONE) {
	    clickTrail.logClicktrail("Invest_Positions", "IMCO",
		    "Investments_PositionPage_SortFilterSelect");
	    hidePopupMenus();
	    Logger.v("sortPopupListView was GONE.... now making it visible and requesting focus.");
	    final ViewGroup sortList = (ViewGroup) sortPopupListView.findViewWithTag("SORT_LIST");
	    sortList.removeAllViews();

	    for (final Sort sort : Sort.values()) {
		/*
		 * Get the linear layout base and then grab each part individually instead of inflating the view.
		 */
		final LinearLayout sortItemLinearLayout = (LinearLayout) inflater.inflate(
			R.layout.table_simple_table_row, sortList, false);

		final TextView sortItemTextView = (TextView) sortItemLinearLayout
			.findViewById(R.id.IMCOTableLayoutSimpleTableRowTextViewSingleField);
		sortItemTextView.setText(sort.title);

		if (sort == currentSort) {
		    sortItemTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		}

		// A pick rebuilds the table through setSort, closes the popup and refreshes the sort bar's
		// title.
		sortItemLinearLayout.findViewWithTag("ROW").setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
			Logger.v("Sort Item Selected...");
			setSort(sort);

			sortPopupListView.setVisibility(View.GONE);
			updateSortFilterLayoutsBasedOnOrientation();
		    }
		});

		sortList.addView(sortItemLinearLayout);

		// Dividers separate items; none follows the last sort option.
		if (sort != Sort.values()[Sort.values().length - 1]) {
		    addDivider(sortList);
		}
	    }
	    sortPopupListView.setOnKeyListener(new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		    boolean retVal = false;
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
			hidePopupMenus();
			retVal = true;
		    }
		    return retVal;
		}
	    });
	    // Focus is requested so the Back key reaches the listener above.
	    sortPopupListView.setVisibility(View.VISIBLE);
	    sortPopupListView.requestFocus();

	} else {
	    hidePopupMenus();
	}
    }

    /**
     * Property setter for the current sort type.
     * 
     * @param sort
     *            New sort value.
     */
    public void setSort(Sort sort) {
	// Only the sort key changes; the direction is kept and the table is rebuilt at once.
	currentSort = sort;
	populateTable();
    }

    /**
     * Click handler for when the user clicks on the filter section.
     * 
     * @param v
     *            parent view
     */
    public void filterSectionClicked(View v) {
	// Filter popup toggle; all seven filters are listed whatever the account kind.
	Logger.v("Filter Section Clicked");
	final ViewGroup filterPopupListView = (ViewGroup) findViewById(R.id.IMCOAtAGlanceFilterPopupListView);

	if (filterPopupListView.getVisibility() == View.GONE) {
	    clickTrail.logClicktrail("Invest_Positions", "IMCO",
		    "Investments_PositionPage_SortFilterSelect");
	    hidePopupMenus();
	    Logger.v("filterPopupListView was GONE.... now making it visible and requesting focus.");
	    final ViewGroup filterList = (ViewGroup) filterPopupListView.findViewWithTag("FILTER_LIST");
	    filterList.removeAllViews();

	    for (final Filter filter : Filter.values()) {
		/*
		 * Get the linear layout base and then grab each part individually instead of inflating the view.
		 */
		final LinearLayout filterItemLinearLayout = (LinearLayout) inflater.inflate(
			R.layout.table_simple_table_row, filterList, false);

		final TextView filterItemTextView = (TextView) filterItemLinearLayout
			.findViewById(R.id.IMCOTableLayoutSimpleTableRowTextViewSingleField);
		filterItemTextView.setText(filter.posDisplay);

		if (filter == currentFilter) {
		    filterItemTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		}

		// A pick rebuilds the table through setFilter, then closes the popup and refreshes the
		// filter bar's title and count.
		filterItemLinearLayout.findViewWithTag("ROW").setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
			Logger.v("Filter Item Selected...");
			setFilter(filter);

			filterPopupListView.setVisibility(View.GONE);
			updateSortFilterLayoutsBasedOnOrientation();
		    }
		});

		filterList.addView(filterItemLinearLayout);

		// No divider follows the last filter option.
		if (filter != Filter.values()[Filter.values().length - 1]) {
		    addDivider(filterList);
		}
	    }

	    filterPopupListView.setOnKeyListener(new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		    boolean retVal = false;
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
			hidePopupMenus();
			retVal = true;
		    }
		    return retVal;
		}
	    });
	    filterPopupListView.setVisibility(View.VISIBLE);
	    filterPopupListView.requestFocus();
	} else {
	    hidePopupMenus();
	}
    }

    /**
     * This will set the passed in column display to display.
     * 
     * @param cd
     *            The column display value to show.
     */
    private void setLastColumn(ColumnDisplay cd) {
	// In landscape price and quantity already have their own columns, so selecting either falls
	// back to market value. A portrait PRICE choice becomes MARKET_VALUE when
	// onConfigurationChanged reapplies it after rotating.
	if (orientation == Configuration.ORIENTATION_LANDSCAPE && (cd == ColumnDisplay.PRICE
		|| cd == ColumnDisplay.QUANTITY)) {
	    currentDisplay = ColumnDisplay.MARKET_VALUE;
	} else {
	    currentDisplay = cd;
	}

	// Walks every child, skipping dividers and the no-data text.
	int rows = positionsTableLayout.getChildCount();

	for (int row = 0; row < rows; row++) {
	    View view = positionsTableLayout.getChildAt(row);

	    if (view instanceof TableRow) {
		TableRow tableRow = (TableRow) view;
		View tv;

		// In each row the selected value is shown, price and quantity are shown only in landscape,
		// and the rest are hidden; it relies on index i matching values()[i].ordinal(). Portrait
		// with QUANTITY selected shows quantity only.
		for (int i = 0; i < ColumnDisplay.values().length; i++) {
		    tv = tableRow.findViewById(ColumnDisplay.values()[i].valueId);
		    if (tv != null) {
			if (i == currentDisplay.ordinal()) {
			    tv.setVisibility(View.VISIBLE);
			} else if (i == ColumnDisplay.PRICE.ordinal() || i == ColumnDisplay.QUANTITY.ordinal()) {
			    tv.setVisibility((orientation == Configuration.ORIENTATION_PORTRAIT) ? View.GONE : View.VISIBLE);
			} else {
			    tv.setVisibility(View.GONE);
			}
		    }
		}
	    }
	}

	/* Set the header to say what the user selected. */
	TextView tv = (TextView) headerRow.findViewById(R.id.IMCOAccountDetailsPositionsHeaderUserSelect);
	// The header names the selected column after any landscape fallback.
	tv.setText(currentDisplay.title);

    }

    /**
     * The screen's orientation changed. We need to know this so the Market Value value column can be moved.
     * 
     * @param newConfiguration
     *            New configuration (i.e. Portrait etc.)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
	// The orientation is stored first because each following call reads it; cells are moved before
	// setLastColumn reapplies their visibility.
	super.onConfigurationChanged(newConfiguration);
	orientation = newConfiguration.orientation;
	setColumnVisibilityAndPosition();
	setLastColumn(currentDisplay);
	hidePopupMenus();
	toggleBottomButtons();
	updateSortFilterLayoutsBasedOnOrientation();
    }

    /**
     * Toggle the visibility of the bottom buttons based on the orientation and if this is a tablet.
     */
    private void toggleBottomButtons() {
	// Bottom buttons show in portrait or on tablets and are hidden on phones in landscape.
	View bottomButtonsLayout = findViewById(R.id.IMCOAccountDetailsPositionsBottomButtonsLinearLayout);
	bottomButtonsLayout
		.setVisibility((orientation == Configuration.ORIENTATION_PORTRAIT || getResources().getBoolean(
			R.bool.isTablet)) ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves the price and quantity cells of each row next to the market value cell in portrait, or back into their home
     * columns otherwise, and hides or shows the matching header columns.
     */
    private void setColumnVisibilityAndPosition() {
	// TV Contents To Manage
	final int[] tvIds = { R.id.IMCOAccountDetailsPositionsItemPrice,
		R.id.IMCOAccountDetailsPositionsItemQuantity };

	// Destination Columns To Use
	final int[] homeColumns = { R.id.IMCOAccountDetailsPositionsMiddle, R.id.IMCOAccountDetailsPositionsRight };

	// The price and quantity cells are inserted into this cell's parent in portrait.
	final int mvTVid = R.id.IMCOAccountDetailsPositionsItemMarketValue;

	// Counted once; the moves below change no row count.
	int rows = positionsTableLayout.getChildCount();

	// Moving the cells to a more appropriate location
	if (orientation == Configuration.ORIENTATION_PORTRAIT) {
	    // Move Price and Quantity into the Market Value cell
	    for (int row = 0; row < rows; row++) {
		// In portrait each row's price and quantity views leave their cells, the emptied cells are
		// hidden, and the views go into the market value's layout at indexes 1 and 2.
		View v = positionsTableLayout.getChildAt(row);

		if (v instanceof TableRow) {
		    TableRow tr = (TableRow) v;
		    for (int j = 0; j < tvIds.length; j++) {
			View tv = tr.findViewById(tvIds[j]);
			// The first row lacking either view ends the whole method, so the header loop below is
			// skipped too.
			if (tv == null) {
			    // Row without the price/quantity cells, stop
			    // processing the table
			    return;
			}

			// Take it off its parent so it can be attached to
			// another parent
			ViewGroup parent = (ViewGroup) tv.getParent();
			parent.removeView(tv);
			parent.setVisibility(View.GONE);

			// Add it to the Market Value parent after the market
			// value view
			View marketValueTextView = tr.findViewById(mvTVid);
			LinearLayout ll = (LinearLayout) marketValueTextView.getParent();
			ll.addView(tv, j + 1);
		    }
		}
	    }
	    // Hide the price and quantity headers
	    for (ColumnDisplay cd : ColumnDisplay.values()) {
		// Only PRICE and QUANTITY have non-zero header ids, so only their headers toggle.
		if (cd.headerId != 0) {
		    headerRow.findViewById(cd.headerId).setVisibility(View.GONE);
		}
	    }
	} else {
	    // Place Price and Quantity in their designated cells
	    for (int row = 0; row < rows; row++) {
		// Outside portrait each view returns to index 0 of its home cell, pairing price with the
		// middle column and quantity with the right one, and that cell is shown.
		View v = positionsTableLayout.getChildAt(row);

		if (v instanceof TableRow) {
		    TableRow tr = (TableRow) v;
		    for (int j = 0; j < tvIds.length; j++) {
			View tv = tr.findViewById(tvIds[j]);
			if (tv == null) {
			    // Row without the price/quantity cells, stop
			    // processing the table
			    return;
			}
			// Take it off its parent so it can be attached to
			// another parent
			ViewGroup parent = (ViewGroup) tv.getParent();
			parent.removeView(tv);

			/*
			 * Add the view back as the first child of its home cell and show that cell.
			 */
			ViewGroup ll = (ViewGroup) tr.findViewById(homeColumns[j]);
			ll.addView(tv, 0);
			ll.setVisibility(View.VISIBLE);
		    }
		}
	    }
	    // Show the price and quantity headers
	    for (ColumnDisplay cd : ColumnDisplay.values()) {
		if (cd.headerId != 0) {
		    // Price and quantity headers are shown again outside portrait.
		    headerRow.findViewById(cd.headerId).setVisibility(View.VISIBLE);
		}
	    }
	}
    }

    @Override
    public void refresh() {
	// The service is chosen by the external flag or by whether item ids were passed.
	if (isExternalAccount || (itemAccountId != null && itemId != null)) {
	    getExternalIMCODetails(itemId, itemAccountId);
	} else {
	    getInvestmentDetails(acTyp, isRet, regId, isMng, mktVal, acctName);
	}
	// Open popups are closed when a reload starts.
	hidePopupMenus();
    }

    /**
     * Returns the correct comparator for the sort type requested.
     * 
     * @return The {@link Comparator} that correlates to the currentSort type.
     */
    private Comparator<InvestmentPositions> getComparator() {
	// The first use of a sort type builds and caches its comparator; later calls reuse it.
	Comparator<InvestmentPositions> comparator = comparators.get(currentSort);

	if (comparator == null) {
	    switch (currentSort) {
	    // Null positions or names sort after non-null ones, identical or both-null names tie, and
	    // others use case-sensitive String order: "b", null, "A" sorts to "A", "b", null.
	    case NAME:
		comparator = new Comparator<InvestmentPositions>() {
		    public int compare(InvestmentPositions o1, InvestmentPositions o2) {

			String name1 = (o1 == null) ? null : o1.getName();
			String name2 = (o2 == null) ? null : o2.getName();
			int value = 0;

			if (name1 != name2) {
			    if (name1 == null) {
				value = 1;
			    } else if (name2 == null) {
				value = -1;
			    } else {
				value = name1.compareTo(name2);
			    }
			}

			return value;
		    }
		};
		break;

	    // Same rule as NAME applied to symbols.
	    case SYMBOL:
		comparator = new Comparator<InvestmentPositions>() {
		    public int compare(InvestmentPositions o1, InvestmentPositions o2) {
			String symbol1 = (o1 == null) ? null : o1.getSymbol();
			String symbol2 = (o2 == null) ? null : o2.getSymbol();
			int value = 0;

			if (symbol1 != symbol2) {
			    if (symbol1 == null) {
				value = 1;
			    } else if (symbol2 == null) {
				value = -1;
			    } else {
				value = symbol1.compareTo(symbol2);
			    }
			}

			return value;
		    }
		};
		break;

	    // Descending by estimated gain/loss, comparing o2 to o1; the exact value -9.0e-11 is
	    // replaced by -1e9 so it sorts below ordinary values: 50, -9.0e-11, -20 sorts to 50, -20,
	    // then that position.
	    case EST_GAIN_LOSS:
		comparator = new Comparator<InvestmentPositions>() {
		    public int compare(InvestmentPositions o1, InvestmentPositions o2) {
			Double estGainLoss1 = o1.getEstGainLoss();
			Double estGainLoss2 = o2.getEstGainLoss();

			/* Will set this so that it moves to the very bottom of the list of positions when sorted. */
			if (-9.0e-11 == estGainLoss1) {
			    estGainLoss1 = -1000000000.0;
			}
			if (-9.0e-11 == estGainLoss2) {
			    estGainLoss2 = -1000000000.0;
			}

			return estGainLoss2.compareTo(estGainLoss1);
		    }
		};
		break;

	    // Descending by market value; under Double.compareTo NaN ranks above every number, so NaN
	    // values come first.
	    case MARKET_VALUE:
		comparator = new Comparator<InvestmentPositions>() {
		    public int compare(InvestmentPositions o1, InvestmentPositions o2) {
			return Double.valueOf(o2.getMktVal()).compareTo(Double.valueOf(o1.getMktVal()));
		    }
		};
		break;

	    // Descending by the sub field at index 2; any exception while reading it substitutes -1e8,
	    // so such positions sort low.
	    case DOLLAR_CHANGE:
		comparator = new Comparator<InvestmentPositions>() {
		    public int compare(InvestmentPositions o1, InvestmentPositions o2) {

			Double dc1;
			Double dc2;

			try {
			    dc1 = o1.getSubFields()[2].getValue();
			} catch (Exception e) {
			    Logger.e(e.getMessage());
			    dc1 = -100000000.0;
			}

			try {
			    dc2 = o2.getSubFields()[2].getValue();
			} catch (Exception e) {
			    Logger.e(e.getMessage());
			    dc2 = -100000000.0;
			}

			return Double.valueOf(dc2).compareTo(Double.valueOf(dc1));
		    }
		};
		break;

	    // Descending by the sub field at index 3, with -100 substituted when reading it throws.
	    case PERCENT_CHANGE:
		comparator = new Comparator<InvestmentPositions>() {
		    public int compare(InvestmentPositions o1, InvestmentPositions o2) {
			Double pc1;
			Double pc2;

			try {
			    pc1 = o1.getSubFields()[3].getValue();
			} catch (Exception e) {
			    Logger.e(e.getMessage());
			    pc1 = -100.0;
			}

			try {
			    pc2 = o2.getSubFields()[3].getValue();
			} catch (Exception e) {
			    Logger.e(e.getMessage());
			    pc2 = -100.0;
			}

			return pc2.compareTo(pc1);
		    }
		};
		break;

	    // Every Sort constant has a case above, so this runs only for a constant added without
	    // one; returning 0 keeps the existing order under Arrays.sort.
	    default:
		comparator = new Comparator<InvestmentPositions>() {
		    public int compare(InvestmentPositions o1, InvestmentPositions o2) {
			Logger.w("Comparator not implemented for Sort type {}.", currentSort);

			return 0;
		    }
		};
		break;
	    }

	    // Cached before reversal so both directions share one comparator.
	    comparators.put(currentSort, comparator);
	}

	// Reverse the order when sorting descending.
	if (sortDirection == SortDirection.DESCENDING) {
	    comparator = Collections.reverseOrder(comparator);
	}

	return comparator;
    }

    /**
     * Filters the position based on the filter currently being used.
     * 
     * @param position
     *            A single item account position that has been requested for possible filtering.
     * @return True if it does not filter the position value, which means the position should be kept in the list.
     */
    private boolean filter(InvestmentPositions position) {
	// ALL_POSITIONS keeps everything. The "-1" filters match the position's account type, "1" for
	// cash and "2" for margin; the rest need equal type ids, so STOCKS keeps posTypID "1" and a
	// null type id never matches.
	boolean shouldShow = false;

	if (currentFilter.posTypID == Filter.ALL_POSITIONS.posTypID) {
	    shouldShow = true;
	} else if (currentFilter.posTypID == "-1") {
	    if ("Cash Positions".equals(currentFilter.posDisplay) && "1".equals(position.getPosAcctType())) {
		shouldShow = true;
	    } else if ("Margin Positions".equals(currentFilter.posDisplay) && "2".equals(position.getPosAcctType())) {
		shouldShow = true;
	    }
	} else {
	    if (position.getPosTypID() != null && currentFilter.posTypID.equals(position.getPosTypID())) {
		shouldShow = true;
	    }
	}

	return shouldShow;
    }

    /**
     * Add a divider view to the ViewGroup passed in.
     * 
     * @param outer
     *            ViewGroup to add the divider to.
     */
    private void addDivider(ViewGroup outer) {
	// Height is the density cast to int: density 1.5 gives 1 pixel, 2.0 gives 2 pixels.
	View divider = new View(getApplicationContext());
	divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) getResources()
		.getDisplayMetrics().density));
	divider.setBackgroundColor(getResources().getColor(R.color.body_text_color));
	outer.addView(divider);
    }

    /**
     * Property setter for the current filter type.
     * 
     * @param filter
     *            New filter value.
     */
    private void setFilter(Filter filter) {
	// Rebuilds the table at once with the new filter and the current sort.
	currentFilter = filter;
	populateTable();
    }

    /**
     * Configures the sort and filter layouts based on the orientation.
     */
    private void updateSortFilterLayoutsBasedOnOrientation() {
	// Portrait shows the top bar for standard accounts only, anchors the sort popup top-left and
	// the filter popup top-right, and shows the count in the portrait count row.
	if (orientation == Configuration.ORIENTATION_PORTRAIT) {
	    if (!isMutualFund && !isExternalAccount) {
		sortFilterSectionLayout.setVisibility(View.VISIBLE);

		sortFilterSectionLandscapeLayout.setVisibility(View.GONE);
		sortColumnLinearLayout.setGravity(Gravity.TOP | Gravity.LEFT);
		filterColumnLinearLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
		filterPopupLinearLayout.setGravity(Gravity.RIGHT);
		filterPopupLinearLayout.setPadding(0, 0, 0, 0);

		TextView sortTitleTV = (TextView) findViewById(R.id.IMCOAtAGlanceSortTitleTextView);
		sortTitleTV.setText(currentSort.title);

		TextView filterTitleTV = (TextView) findViewById(R.id.IMCOAtAGlanceFilterTitleTextView);
		filterTitleTV.setText(currentFilter.posDisplay);
	    } else {
		sortFilterSectionLayout.setVisibility(View.GONE);
		sortFilterSectionLandscapeLayout.setVisibility(View.GONE);
	    }

	    // The count comes from the last populateTable run; the landscape label and count are
	    // hidden in portrait.
	    TextView positionsCountTextView = (TextView) findViewById(R.id.IMCOAccountDetailsPositionsCountTextView);
	    positionsCountTextView.setText("" + numOfPositionsShowing);

	    TextView positionsLandLabelTextView = (TextView) findViewById(R.id.IMCOAccountDetailsPositionsLandLabelTextView);
	    TextView positionsLandCountTextView = (TextView) findViewById(R.id.IMCOAccountDetailsPositionsLandCountTextView);

	    positionsLandLabelTextView.setVisibility(View.GONE);
	    positionsLandCountTextView.setVisibility(View.GONE);

	    LinearLayout positionsCountLinearLayout = (LinearLayout) findViewById(R.id.IMCOAccountDetailsPositionsCountLinearLayout);
	    positionsCountLinearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

	    positionsCountLinearLayout.setVisibility(View.VISIBLE);
	} else {
	    // Landscape uses the landscape bar and opens both popups bottom-left, with the filter
	    // popup shifted 175 pixels from the left.
	    if (!isMutualFund && !isExternalAccount) {
		sortFilterSectionLayout.setVisibility(View.GONE);
		sortFilterSectionLandscapeLayout.setVisibility(View.VISIBLE);
		sortColumnLinearLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		filterColumnLinearLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		filterPopupLinearLayout.setGravity(Gravity.LEFT);
		filterPopupLinearLayout.setPadding(175, 0, 0, 0);

		TextView sortTitleTV = (TextView) findViewById(R.id.IMCOAtAGlanceSortLandTitleTextView);
		sortTitleTV.setText(currentSort.title);

		TextView filterTitleTV = (TextView) findViewById(R.id.IMCOAtAGlanceFilterLandTitleTextView);
		filterTitleTV.setText(currentFilter.posDisplay);
	    } else {
		sortFilterSectionLayout.setVisibility(View.GONE);
		sortFilterSectionLandscapeLayout.setVisibility(View.GONE);
	    }

	    // In landscape the count moves to the landscape label and the portrait count row is
	    // hidden.
	    TextView positionsLandLabelTextView = (TextView) findViewById(R.id.IMCOAccountDetailsPositionsLandLabelTextView);
	    TextView positionsLandCountTextView = (TextView) findViewById(R.id.IMCOAccountDetailsPositionsLandCountTextView);

	    positionsLandLabelTextView.setVisibility(View.VISIBLE);
	    positionsLandCountTextView.setVisibility(View.VISIBLE);
	    positionsLandCountTextView.setText("" + numOfPositionsShowing);

	    LinearLayout positionsCountLinearLayout = (LinearLayout) findViewById(R.id.IMCOAccountDetailsPositionsCountLinearLayout);
	    positionsCountLinearLayout.setVisibility(View.GONE);
	}
    }

    /**
     * Hide the potentially visible popup menus when an item in them is selected or they lose focus.
     * 
     */
    private void hidePopupMenus() {
	// The toggle handlers treat GONE as closed, so this is what lets the next click reopen any of
	// the three popups.
	findViewById(R.id.IMCOAtAGlanceSortPopupListView).setVisibility(View.GONE);
	findViewById(R.id.IMCOAtAGlanceFilterPopupListView).setVisibility(View.GONE);
	findViewById(R.id.IMCOAccountDetailsPositionsMarketValueSelect).setVisibility(View.GONE);
    }

    @Override
    public void onTabChanged(boolean isSelectedTab) {
	// Popups close on every tab change, whether this tab was selected or left.
	hidePopupMenus();
    }

    @Override
    public PageTypeDO getPageInfo() {
	// acTyp "2" reports the mutual fund page and "1" the brokerage page; any other value,
	// including null, returns null.
	PageTypeDO pt = null;
	if ("2".equalsIgnoreCase(acTyp)) {
	    pt = new PageTypeDO("inq", "inv", "mfs", "n_a", "n_a", "inq_inv_mfs",
		    "account_summary_mutual_funds");
	} else if ("1".equalsIgnoreCase(acTyp)) {
	    pt = new PageTypeDO("inq", "inv", "brs", "n_a", "n_a", "inq_inv_brs",
		    "account_summary_brokerage");
	}
	return pt;
    }
}
