/*
 * Runs a step-by-step trade entry form: a ListView of TradeRow objects built from a tree of
 * TradeAction choices returned by the trading services, where each choice holds the choices for
 * the row below it. Picking or typing a value moves the shared currentAction cursor down that
 * tree. recreateRows then keeps the rows up to the edited one, appends follow-up rows and records
 * where key rows sit in the position fields. Every request is asynchronous, and processResponse
 * dispatches on the type of the reply object. An order is sent once as a verify request and again
 * as a submit after the confirmation dialog sets sendOrder. Modify and cancel flows start from
 * fetched order details instead of the account list.
 */
package com.callenix.mobile.android.app.imco.investments.trade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.actionbar.dataobject.ActionBarMenu;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.imco.investments.IHasRefreshButton;
import com.callenix.mobile.android.app.imco.investments.InvestmentSymbolSearchActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentQuoteDetailPagerAdapter;
import com.callenix.mobile.android.app.imco.investments.constants.InvestmentConstants;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentQuote;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentStockPerformance;
import com.callenix.mobile.android.app.imco.investments.dataobjects.SymbolDO;
import com.callenix.mobile.android.app.imco.investments.trade.adapter.InvestmentTradeAccountsAdapter;
import com.callenix.mobile.android.app.imco.investments.trade.adapter.InvestmentTradeAdapter;
import com.callenix.mobile.android.app.imco.investments.trade.adapter.InvestmentTradeMFExchangeAdapter;
import com.callenix.mobile.android.app.imco.investments.trade.dataobjects.TradeAccount;
import com.callenix.mobile.android.app.imco.investments.trade.dataobjects.TradeAccountsResponseDO;
import com.callenix.mobile.android.app.imco.investments.trade.dataobjects.TradeAction;
import com.callenix.mobile.android.app.imco.investments.trade.dataobjects.TradeOptionDetails;
import com.callenix.mobile.android.app.imco.investments.trade.dataobjects.TradeOrderDetails;
import com.callenix.mobile.android.app.imco.investments.trade.dataobjects.TradePlaceOrderResponse;
import com.callenix.mobile.android.app.imco.investments.trade.dataobjects.TradeRow;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;
import com.callenix.mobile.android.app.imco.investments.util.QuoteView;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DateFormatter;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The three Animation.AnimationListener callbacks are empty; the activity registers itself only so
 * the receipt slide-down animation has a listener. refresh() comes from IHasRefreshButton and is
 * also reached through refreshButtonClickListener, which the quote pagers receive.
 */
public class InvestmentPlaceTradeActivity extends BaseServicesActivity implements
		Animation.AnimationListener, IHasRefreshButton, IUSAANavigationDelegate{
	private Button cancelButton;
	private Button placeOrderButton;

	/**
	 * Holds the activity itself, set in onCreate. The listeners use it as a Context, and the code
	 * casts it to Activity for isFinishing() and to Animation.AnimationListener for the receipt
	 * animation.
	 */
	private Context context;

	private QuoteView quoteView;
	private QuoteView quoteViewLandscape;

	private ListView tradeList;

	private LayoutInflater viewInflater;

	private View mainLayout;

	private View headerView;
	private View footerView;
	private View shareView;
	private View pdfDisclosureFooter;
	private View legalFooter;

	/**
	 * Guards against attaching shareView to the list twice while one receipt is shown. The New
	 * Order button resets it after removing the footer.
	 */
	private boolean isShareViewAdded = false;

	/**
	 * Flag copied from order details or from the amount row's first action. It is sent as the "All
	 * Shares" parameter and decides whether recreateRows writes "All Shares" into the amount row.
	 * It is cleared after a new-order request so the next order starts without it.
	 */
	private String allShares;

	/**
	 * Current form rows, one per list position (after subtracting header views). It is replaced
	 * wholesale by recreateRows and insertRow, so handlers must reread the field after either
	 * call. It is null after New Order and in onDestroy.
	 */
	private TradeRow rows[];

	/**
	 * Accounts from the accounts service, indexed by selectedAccountPosition. In the modify/cancel
	 * flow this is replaced by a single account built from the order details.
	 */
	private TradeAccount accounts[];

	/**
	 * Cursor into the action tree: the choices for the next row to be built. Callers set it before
	 * calling recreateRows, which consumes it level by level and leaves it at the last built row's
	 * choices. Several response handlers overwrite it too, so its value only holds until the next
	 * rebuild or reply.
	 */
	private TradeAction currentAction[];

	/**
	 * Shallow copies of the choices that follow a row, taken by setUpNextAction before a positions
	 * or option request. Replies from those services carry no follow-up steps, so the handlers
	 * graft this array onto each returned choice.
	 */
	private TradeAction[] nextAction;

	/**
	 * Choices for the tax row (row type 11). When the tree runs out, recreateRows appends them as
	 * the last step. resetPositions clears them when an edit happens above the symbol row.
	 */
	private TradeAction[] taxAction;
	
	/**
	 * Action kept with the chosen symbol row entry. When recreateRows builds a row type 9 for
	 * selling or updating, that row takes this action's label, type and title.
	 */
	private TradeAction accountType;
	
	private TradeAction minInvestment;

	private String reinvestmentDividends;

	private String orderTraceNumber;

	private String orderKey;

	private String securityType;

	private String securityTypeFromGetQuote;

	private String symbolFromGetQuote;

	/**
	 * Each of these index fields is -1 while that row is not in the form. recreateRows sets them
	 * as it builds rows of the matching type, and resetPositions clears those lying below an
	 * edited row.
	 */
	private int selectedAccountPosition = -1;

	private int symbolRowPosition = -1;

	private int buyIntoRowPosition = -1;

	private int purchaseToRowPosition = -1;

	private int amountRowPosition = -1;

	private int expDateRowPosition = -1;

	private int actionRowPosition = -1;

	/**
	 * Both come from the OrderId extra. originalOrderId is what modify and cancel requests send;
	 * orderId itself is not read again.
	 */
	private String originalOrderId;

	private String orderId;

	/**
	 * Order number from the latest place-order reply. Submit requests send it as OrderId, so a
	 * submit reuses the number its verify step returned.
	 */
	private String orderNumber;

	/**
	 * False while verifying and true only after the user confirms the verify dialog. It selects
	 * the submit transaction status and, in processResponse, whether a reply produces a receipt or
	 * another confirmation dialog.
	 */
	private boolean sendOrder = false;

	private boolean isUpdating = false;

	private boolean isCanceling = false;

	/**
	 * Set by recreateRows from the action row (row type 2): types 1, 2, 6, 7, 8 and 10 count as
	 * selling. Selling switches symbol entry to a list of held positions.
	 */
	private boolean selling = false;

	/**
	 * These three flags are set together by recreateRows from the security type row (row type 1):
	 * type 1 marks a mutual fund, 3 a CD and 2 an option order. Any other type clears all three.
	 */
	private boolean isMutualFundOrder = false;

	private boolean isOptionsOrder = false;

	private boolean isCDOrder = false;

	private String acctNumber;

	private String accountName;

	private String fundFamilyCode;

	private String entryId;

	/**
	 * Symbol passed in from the quote screen, split on spaces for option orders. Part 0 fills the
	 * symbol row, part 1 the expiration row (row type 17), and part 3 is compared with each strike
	 * title plus "00". It is cleared once the option details reply has used it.
	 */
	private String[] optionSymbolToPrefill;

	private String dnrFlag;

	private String fundName;

	/**
	 * Digits of the latest minimum amount. An amount row without its own minimum shows it as
	 * "$<minAmount> min.". It is cleared when a choice is made at or above the action row.
	 */
	private String minAmount;

	private String contracts;
	
	/**
	 * These estimates come from the verify reply. estimatedNetAmount is echoed on submit; the fee
	 * and trigger amount decide which receipt footer lines are shown.
	 */
	private String estimatedNetAmount;

	private String fundSelection;
	
	private String estimatedFee;
	
	private String estimatedTriggerAmount;
	
	private String subAccountTypeDesc;
	
	/**
	 * Strike of the selected strike row, formatted with three decimals. refresh() appends it to
	 * the quote symbol. It is cleared on every single-choice selection until a strike row (type
	 * 18) is picked again.
	 */
	private String strikePrice;

	/**
	 * Latest quote, or null while the quote panel is hidden. formatPriceValue uses its last price
	 * to choose decimals, and onConfigurationChanged re-shows the panel only when it is set.
	 */
	private InvestmentQuote thisQuote;

	/**
	 * Set when a quote should be shown only after a pending positions or fund reply arrives. The
	 * handler that shows the quote clears it.
	 */
	private boolean needQuoteRefresh = false;

	/**
	 * Type of the last row type 5 that recreateRows passed over. Types 5 and 7 make amount values
	 * format as whole percentages; all others format as dollar prices.
	 */
	private int cachedOrderType;

	/**
	 * Checked state for the qualifiers row (row type 8), indexed like that row's actions.
	 * recreateRows resets it whenever it builds that row, and the multi-choice dialog creates it
	 * on first use.
	 */
	private boolean[] checkedQualifiers = null;

	/**
	 * Page layouts for the quote pager. handleQuoteResponse gives the portrait adapter up to three
	 * pages and the landscape adapter one page.
	 */
	private final int[] PORTRAIT_QUOTE_VIEWS = { R.layout.investment_quote_details_page,
			R.layout.investment_quote_range_page, R.layout.investment_quote_historical_page };
	private final int[] LANDSCAPE_QUOTE_VIEWS = { R.layout.investment_quote_details_page_landscape,
			R.layout.investment_quote_range_page, R.layout.investment_quote_historical_page_landscape };

	// Activity Orientation
	private int orientation;

	/**
	 * Passed into both quote pager adapters so the pages can trigger the same refresh as the
	 * action bar button.
	 */
	private final View.OnClickListener refreshButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refresh();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.investment_place_trade_activity, R.string.investment_place_trade_title).setBackgroundColor(
				getResources().getColor(R.color.investment_quote_screen_background));

		disableAutoClicktrail();

		// If we are modifying an order, this boolean will be true
		isUpdating = getIntent().getBooleanExtra("ModifyOrder", false);

		// If we are canceling an order, this boolean will be true
		isCanceling = getIntent().getBooleanExtra("CancelOrder", false);

		// If we are updating/cancelling an order, orderId will not be null
		// When calling the verify/submit modify/cancel transactions, we will
		// need to get the originalOrderId and orderId
		orderId = getIntent().getStringExtra("OrderId");
		// Kept apart from orderId because orderNumber, taken from the verify reply, replaces it as
		// the OrderId parameter while the OriginalOrderId parameter still needs the first value.
		originalOrderId = orderId;
		
		entryId = getIntent().getStringExtra("EntryId");

		acctNumber = getIntent().getStringExtra("InvestmentAccountNumber");

		accountName = getIntent().getStringExtra("acctName");

		symbolFromGetQuote = getIntent().getStringExtra("symbol");

		securityTypeFromGetQuote = getIntent().getStringExtra("securityType");

		context = this;
		// The application context's inflater is used for views created without a parent: the two
		// disclosure footers now, and the receipt views later.
		viewInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		tradeList = (ListView) findViewById(R.id.place_a_trade_trade_list);

		// Both footers are inflated from the same layout. This one is styled as a link and is
		// attached only when the chosen security type carries a PDF label and link; legalFooter is
		// attached in initiateTradeForm.
		pdfDisclosureFooter = viewInflater.inflate(
				R.layout.investment_trade_legal_footer, null);
		TextView pdfDisclosureTextView = (TextView) pdfDisclosureFooter
				.findViewById(R.id.service_text);
		pdfDisclosureTextView.setTextSize(12.0f);
		pdfDisclosureTextView.setTextColor(getResources().getColor(
				R.color.trade_link_text_color));

		legalFooter = viewInflater.inflate(R.layout.investment_trade_legal_footer,
				null);

		legalFooter.setBackgroundColor(context.getResources().getColor(
				R.color.imco_transparent_overlay));
		ImageView legalImageView = (ImageView) legalFooter
				.findViewById(R.id.service_icon);
		legalImageView.setImageResource(android.R.drawable.ic_menu_info_details);
		TextView legalTextView = (TextView) legalFooter
				.findViewById(R.id.service_text);
		legalTextView.setText("View Legal Disclosures");
		legalTextView.setTextColor(context.getResources().getColor(
				R.color.trade_plain_text_color));

		mainLayout = findViewById(R.id.place_a_trade_main_layout);
		final View middleLinearLayout = findViewById(R.id.place_a_trade_middle_linear_layout);
		// A negative top padding of 15 pixels pulls the form up. placeOrderConfirmation sets it to
		// 0 for the receipt, and the New Order button restores -15.
		middleLinearLayout.setPadding(
				middleLinearLayout.getPaddingLeft(), -15,
				middleLinearLayout.getPaddingRight(),
				0);

		// Starting orientation. onConfigurationChanged updates it, and it decides whether the
		// portrait or landscape quote view is shown.
		orientation = getResources().getConfiguration().orientation;

		quoteView = (QuoteView) findViewById(R.id.quote_view);
		quoteViewLandscape = (QuoteView) findViewById(R.id.quote_view_landscape);
		
		// Has to run after both QuoteView fields are found, since hideQuote dereferences them
		// directly before its null checks.
		hideQuote();
		
		ActionBarMenu subMenu = new ActionBarMenu(this.getApplicationContext());
		subMenu.addTask("Get a Quote", 1, "imco.investments.InvestmentGetQuoteActivity", null);
		getActionBarCompat().addTasks(subMenu);

		placeOrderButton = (Button) findViewById(R.id.place_a_trade_place_order_button);
		cancelButton = (Button) findViewById(R.id.place_a_trade_cancel_button);

		// Has to run after the buttons are found, because it sets their text, listeners and
		// enabled state.
		initiateTradeForm();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When you use the back key, the legal disclosures button is
		// disabled. Re-enable it.
		if (legalFooter != null) {
			// The glossary link's click listener disables its own overlay to block repeat taps.
			// Returning from the glossary screen re-enables it here.
			legalFooter.findViewById(R.id.service_overlay).setEnabled(true);
		}
	}
	
	/**
	 * Hides both quote views and the refresh button, clears the subtitle and drops thisQuote. The
	 * old pager pages and adapters are detached so a later quote starts from empty pagers.
	 */
	private void hideQuote() {
		quoteView.setVisibility(View.GONE);
		quoteViewLandscape.setVisibility(View.GONE);
		
		getActionBarCompat().hideRefreshButton();
		getActionBarCompat().setSubTitle("");
		
		thisQuote = null;
		// clean up former view pagers
		if(quoteView != null && quoteView.getViewPager() !=null) {
			quoteView.getViewPager().removeAllViews();
			quoteView.getViewPager().setAdapter(null);
		}
		
		if(quoteViewLandscape != null && quoteViewLandscape.getViewPager() !=null) {
			quoteViewLandscape.getViewPager().removeAllViews();
			quoteViewLandscape.getViewPager().setAdapter(null);
		}
	}

	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Called from onCreate and from the receipt's New Order button. Place Order stays disabled
	 * until the rows are complete. Modify and cancel flows begin by fetching the open order; a new
	 * order begins with the account list.
	 */
	private void initiateTradeForm() {
		if (!isCanceling) {
			// A cancel form is read-only and never gets the legal disclosure footer.
			tradeList.addFooterView(legalFooter);
		}
		placeOrderButton.setText("Place Order");
		placeOrderButton.setOnClickListener(placeOrderListener);
		placeOrderButton.setEnabled(false);

		cancelButton.setText("Cancel");
		cancelButton.setOnClickListener(cancelClickListener);

		if (isUpdating) {
			placeOrderButton.setText("Edit Order");
			verifyOpenOrder(acctNumber);
		} else if (isCanceling) {
			placeOrderButton.setText("Cancel Order");
			verifyOpenOrder(acctNumber);
		} else {
			getInitialPlaceTradeAccountDetails();
		}
	}

	/**
	 * Request code 6 is the symbol search from launchSymbolLookup; code 7 is the amount popup from
	 * launchTradeRowsPopUp. Other codes and non-OK results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 6
				&& resultCode == Activity.RESULT_OK) {
			if (symbolRowPosition > -1) {
				String symbol = data.getStringExtra("symbol");
				data.getStringExtra("securityName");
				if (!StringFunctions.isNullOrEmpty(data
						.getStringExtra("securityType")))
					securityType = data.getStringExtra("securityType");
				symbolSelected(symbol);
			}
		} else if (requestCode == 7
				&& resultCode == Activity.RESULT_OK) {
			if (amountRowPosition >= 0) {
				// The popup returns the edited row as a serialized copy, which replaces the row
				// object. The cursor then moves to the follow-ups of the row's first choice, and
				// the form is rebuilt below the amount row.
				rows[amountRowPosition] = (TradeRow) data.getSerializableExtra("ParentRow");
				if (rows[amountRowPosition] != null) {
					if (rows[amountRowPosition].getAction() != null
							&& rows[amountRowPosition].getAction().length > 0)
						currentAction = rows[amountRowPosition].getAction()[0]
								.getAction();
					rows = recreateRows(
							rows,
							amountRowPosition,
							getNewRowCount(amountRowPosition, rows));
					tradeList.setAdapter(new InvestmentTradeAdapter(context,
							rows, true, isUpdating));
					tradeList.setSelection(amountRowPosition);
				}
			}

		}
	}

	private void symbolSelected(String symbol) {
		// Rows are rebuilt only when the symbol changes, compared case-insensitively, or the row
		// was empty. Retyping the same symbol keeps the rows below it.
		if (StringFunctions.isNullOrEmpty(rows[symbolRowPosition].getValue())
				|| !rows[symbolRowPosition].getValue()
						.equalsIgnoreCase(symbol)) {
			rows[symbolRowPosition].setValue(symbol);
			currentAction = rows[symbolRowPosition].getAction();
			// Outside mutual funds, the rebuild uses the first choice's follow-ups. The quote is
			// shown unless the action row has type 4, 5 or 9. For mutual funds the rebuild waits
			// for the fund details reply, which arrives as a row type 15 action.
			if (!isMutualFundOrder) {
				currentAction = currentAction[0].getAction();
				rows = recreateRows(rows, symbolRowPosition, getNewRowCount(
						symbolRowPosition, rows));
				tradeList.setAdapter(new InvestmentTradeAdapter(context, rows));
				tradeList.setSelection(symbolRowPosition);
				if(rows != null && actionRowPosition >= 0 && actionRowPosition < rows.length) {
					if(rows[actionRowPosition].getType() != 4 && rows[actionRowPosition].getType() != 5 && rows[actionRowPosition].getType() != 9) {
						showQuote();
					}
				}
			} else {
				needQuoteRefresh = true;
			}
		}
		// Mutual fund details are requested even when the symbol did not change. The reply
		// rebuilds the rows below the symbol row.
		if (isMutualFundOrder) {
			getMFPositions(rows[symbolRowPosition].getValue(),
					"GetNewFundDetails", symbolRowPosition);
		}
	}

	/**
	 * Returns the length the rows array should have after rebuilding from position: position + 1
	 * plus 0, 1 or 2 prefilled rows. Example: a row type 3 at position 2 whose first choice has a
	 * follow-up, which is not an expiration row and has its own follow-ups, gives 2 + 1 + 2 = 5.
	 */
	private int getNewRowCount(int position, TradeRow[] existingRows) {
		int prefillRows = 0;
		if (position < existingRows.length && existingRows[position] != null) {
			// Two rows are added only for symbol rows (type 3) and strike rows (type 18), and only
			// when the next step is not an expiration row (type 17).
			if ((3 == (existingRows[position].getRowType()) || 18 == (existingRows[position].getRowType()))
					&& existingRows[position].getAction() != null
					&& existingRows[position].getAction().length > 0
					&& existingRows[position].getAction()[0].getAction() != null
					&& existingRows[position].getAction()[0].getAction().length > 0
					&& 17 != existingRows[position].getAction()[0].getAction()[0]
							.getRowType()

					&& existingRows[position].getAction()[0].getAction()[0]
							.getAction() != null
					&& existingRows[position].getAction()[0].getAction()[0]
							.getAction().length > 0) {
				// The following action has its own follow-up action,
				// so two rows are added
				prefillRows = 2;
			} else if (existingRows[position].getRowType() == 0
					|| (existingRows[position].getAction() != null
					&& existingRows[position].getAction().length > 0
					&& existingRows[position].getAction()[0] != null
					&& existingRows[position].getAction()[0].getAction() != null
					&& existingRows[position].getAction()[0].getAction().length > 0)) {
				// One row is added for the account row (type 0), or for any row whose first choice
				// has follow-ups. Otherwise the form ends at position.
				prefillRows = 1;
			}
		}
		return position + 1 + prefillRows;
	}

	/**
	 * Receives text typed into the row at position. An empty value disables Place Order. Text in
	 * the symbol row goes through the symbol search path in upper case. Any other value is stored,
	 * and the cursor moves to the first choice's follow-ups.
	 */
	public void enterTextItem(int position, String value) {
		currentAction = rows[position].getAction();
		boolean enabled = true;

		if (StringFunctions.isNullOrEmpty(value)) {
			enabled = false;
		}
		if (rows[position].getRowType() == 3 && enabled) {
			// The row is the symbol row. Return text to textbox for search
			symbolSelected(value.toUpperCase());
		} else {
			// Amount rows (types 6 and 101) are normalised before storing: empty input becomes
			// "0". Order types 5 and 7 format as a whole percentage, for example 7.6 becomes "8%";
			// others use formatPriceValue, for example 12.5 becomes "$12.50".
			if (rows[position].getRowType() == 6 || rows[position].getRowType() == 101) {
				if (StringFunctions.isNullOrEmpty(value))
					value = "0";
				if (cachedOrderType == 5 || cachedOrderType == 7) {
					value = formatPriceValueInPercentage(value);
				} else {
					value = formatPriceValue(value);
				}
			}
			rows[position].setValue(value);

			// else the row is not the symbol row. Update the array of Actions
			// and move forward.
			if (enabled) {
				currentAction = currentAction[0].getAction();
				// While modifying, an edit above the last row keeps the existing rows and only
				// rechecks the button. In every other case the rows below position are rebuilt.
				if (isUpdating && position + 1 < rows.length) {
					if (isUpdating)
						enablePlaceOrder(rows);
				} else {
					rows = recreateRows(rows, position, getNewRowCount(position,
							rows));
				}
				tradeList.setAdapter(new InvestmentTradeAdapter(context, rows,
						true, isUpdating));
				tradeList.setSelection(position);
			} else {
				placeOrderButton.setEnabled(false);
			}
		}
	}

	/**
	 * Prices use two decimals, or four when the current quote's last price is below 1. Example:
	 * 12.5 gives "$12.50", or "$12.5000" for a quote at 0.5. Input that does not parse, including
	 * input with no digits left, is logged and returned unchanged without a "$".
	 */
	private String formatPriceValue(String value) {
		try {
			String pattern = "##.00";
			if(thisQuote != null && !StringFunctions.isNullOrEmpty(thisQuote.getLastPrice()))
				if(Double.parseDouble(StringFunctions.removeNonNumericChars(thisQuote.getLastPrice())) < 1) {
					pattern = "##.0000";
				}
				 
			DecimalFormat myFormatter = new DecimalFormat(pattern);			    
			String output = myFormatter.format(Double.parseDouble(StringFunctions.removeNonNumericChars(value)));
			value = "$" + output;
		} catch (NumberFormatException nfe) {
			Logger.i(nfe);
		}
		return value;
	}

	/**
	 * Rounds to a whole number and appends "%". DecimalFormat rounds half-even, so 2.5 gives "2%"
	 * and 3.5 gives "4%". Input that does not parse is returned unchanged.
	 */
	private String formatPriceValueInPercentage(String value) {
		try {
			String pattern = "##";
			DecimalFormat myFormatter = new DecimalFormat(pattern);			    
			String output = myFormatter.format(Double.parseDouble(StringFunctions.removeNonNumericChars(value)));
			value = output + "%";
		} catch (NumberFormatException nfe) {
			Logger.i(nfe);
		}
		return value;
	}

	/**
	 * Narrows the symbol search by security type. Spaces and one trailing "s" are removed, and
	 * options search as stock: "Mutual Funds" becomes "MutualFund", "Options" becomes "stock". The
	 * chosen symbol returns through onActivityResult with request code 6.
	 */
	public void launchSymbolLookup() {
		Intent getQuoteIntent = new Intent(context,
				InvestmentSymbolSearchActivity.class);
		if (!StringFunctions.isNullOrEmpty(securityType)) {
			String securityTypeParameter = securityType.replace(" ", "");
			if (securityTypeParameter.endsWith("s")) {
				securityTypeParameter = securityTypeParameter.substring(0,
						securityTypeParameter.length() - 1);
			}
			if ("option".equalsIgnoreCase(securityTypeParameter)) {
				securityTypeParameter = "stock";
			}
			getQuoteIntent.putExtra("securityType", securityTypeParameter);
		}
		startActivityForResult(getQuoteIntent, 6);
	}

	/**
	 * Sends the whole row as the serializable "ParentRow" extra. onActivityResult with request
	 * code 7 reads the edited row back under the same key.
	 */
	private void launchTradeRowsPopUp(int position) {
		Intent tradeRowsPopUpIntent = new Intent(context,
				InvestmentPlaceTradePopUpActivity.class);
		tradeRowsPopUpIntent.putExtra("ParentRow", rows[position]);
		startActivityForResult(tradeRowsPopUpIntent, 7);
	}
	
	/**
	 * Shows the row's choices in a dialog: multi-choice for the qualifiers row (type 8), single
	 * choice otherwise. A row with no choices left only re-enables Place Order when the amount is
	 * valid. rowCount is the rebuilt length the caller computed with getNewRowCount.
	 */
	private void populateChoiceList(final int position, int rowCount) {
		currentAction = rows[position].getAction();
		if (currentAction != null && currentAction.length > 0) {
			String[] items = new String[currentAction.length];
			for (int i = 0; i < items.length; i++) {
				items[i] = currentAction[i].getTitle();
				// Display the option symbol details if available
				if (!StringFunctions.isNullOrEmpty(currentAction[i].getExpirationDate())
						&& !StringFunctions.isNullOrEmpty(currentAction[i].getStrikePrice())
						&& actionRowPosition >= 0
						&& rows != null
						&& actionRowPosition < rows.length
						&& (rows[actionRowPosition].getType() == 6
								|| rows[actionRowPosition].getType() == 7
								|| rows[actionRowPosition].getType() == 10
								|| rows[actionRowPosition].getType() == 8)) {
					// Option details are appended only when the action row type is 6, 7, 8 or 10
					// and the choice has both an expiration date and a strike price. Types 6 and 7
					// get flag "C", the others "P". Backslashes are removed from the date.
					String strikeFlag = "P";
					if(rows[actionRowPosition].getType() == 6 || rows[actionRowPosition].getType() == 7)
						strikeFlag = "C";
					items[i] += " " + (currentAction[i].getExpirationDate().replace("\\", "")) + " " + strikeFlag + " " + currentAction[i].getStrikePrice();
				}
				// Symbol choices get a second line with the sub-account description, or else the
				// account type title. removeNextLine drops that line when the choice is stored or
				// sent.
				if (currentAction[i].getRowType() == 3) {
					if (!StringFunctions.isNullOrEmpty(currentAction[i].getSubAccountTypeDesc())) {
						items[i] += "\n" + currentAction[i].getSubAccountTypeDesc();
					} else if (currentAction[i].getAccountType() != null) {
						items[i] += "\n" + currentAction[i].getAccountType().getTitle();
					}
				}
			}
			final String[] listItems = items;
			// Qualifier checks persist in checkedQualifiers across dialog openings. They start all
			// unchecked, one entry per choice.
			if (8 == rows[position].getRowType()) {
				if (checkedQualifiers == null) {
					checkedQualifiers = new boolean[listItems.length];
					for (int i = 0; i < checkedQualifiers.length; i++) {
						checkedQualifiers[i] = false;
					}
				}
				DialogHelper.showMultiChoiceListDialog(context, "Select " + rows[position].getLabel(), 0, items, checkedQualifiers, new DialogInterface.OnMultiChoiceClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						if(which > -1) {
							checkedQualifiers[which] = isChecked;
							// The displayed value is rebuilt from every checked choice, joined
							// with ", ". Rows change only when that text differs from the stored
							// value.
							String qualifierStrings = "";
							for (int i = 0; i < listItems.length; i++) {
								if (checkedQualifiers[i]) {
									if (!StringFunctions
											.isNullOrEmpty(qualifierStrings)) 
										qualifierStrings += ", ";
									qualifierStrings += listItems[i];
								}
							}
							if (!qualifierStrings.equalsIgnoreCase(rows[position].getValue())) {
								rows[position].setType(rows[position].getAction()[which].getType());
								currentAction = rows[position].getAction()[which].getAction();
								
								// A new order rebuilds the rows below. While modifying, the rows
								// are kept, and an empty selection reads "No Qualifiers" so the
								// row is never blank.
								if(!isUpdating) {
									rows = recreateRows(rows, position, rowCount);
								} else if(StringFunctions.isNullOrEmpty(qualifierStrings))
									qualifierStrings = "No Qualifiers";
								
								rows[position].setValue(qualifierStrings);
								tradeList.setAdapter(new InvestmentTradeAdapter(context, rows, true, isUpdating));
								tradeList.setSelection(position);
							}
							// A list of one choice closes after a single tap; longer lists stay
							// open for more checks.
							if(listItems.length <= 1) {
								dialog.dismiss();
							}
						}
					}
				});
			} else {
				DialogHelper.showSingleChoiceListDialog(context, "Select " + rows[position].getLabel(), 0, items, rows[position].getSelectedPosition(), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	// Picking a choice with the same type as the row's current choice only
				    	// closes the dialog, so rows are rebuilt only on a real change.
				    	if(item > -1) {
				    		if(rows[position].getType() != currentAction[item].getType()) {
								// Choosing a security type (action row type 1) records it and
								// swaps the PDF disclosure footer in or out. The legal footer is
								// removed and re-added so the PDF link sits above it.
								if(1 == currentAction[item].getRowType()) {
									securityType = currentAction[item].getTitle();
									// If PDF Label and PDF Link is not null, display pdf disclosure link
									if(!StringFunctions.isNullOrEmpty(currentAction[item].getPdfLabel()) && !StringFunctions.isNullOrEmpty(currentAction[item].getPdfLink())) {
										tradeList.removeFooterView(legalFooter);
										tradeList.addFooterView(pdfDisclosureFooter);
										tradeList.addFooterView(legalFooter);
										TextView pdfDisclosureTextView = (TextView) pdfDisclosureFooter.findViewById(R.id.service_text);
										pdfDisclosureTextView.setText(currentAction[item].getPdfLabel());
										final String pdfLink = currentAction[item].getPdfLink();
										pdfDisclosureFooter.findViewById(R.id.service_overlay).setOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent pdfLinkIntent = new Intent(
																context,
																WebActivity.class);
														pdfLinkIntent
																.putExtra(
																		"Url",
																		URLConstructor
																				.buildMobileContentURL("/"
																						+ pdfLink));
														context.startActivity(pdfLinkIntent);

													}
												});
									} else {
										tradeList.removeFooterView(pdfDisclosureFooter);
									}
								}
								rows[position].setType(currentAction[item].getType());
								
								// A new choice at or above the action row clears the remembered
								// minimum, so an amount row built later does not show an old one.
								if(position <= actionRowPosition) {
									minAmount = ""; 
								}
								
								if (!StringFunctions.isNullOrEmpty(currentAction[item].getMinAmount())) {
									minAmount = StringFunctions
											.removeNonNumericChars(currentAction[item].getMinAmount());
									// The minimum shows in the value description for a CD action
									// row and in the sub-label for every other row except type 14.
									if (rows[position].getRowType() == 2 && isCDOrder)
										rows[position].setValueDescription(currentAction[item].getMinAmount() + " min.");
									else if (rows[position].getRowType() != 14)
										rows[position].setSubLabel(currentAction[item].getMinAmount() + " min.");
								} 
								
								if (!StringFunctions.isNullOrEmpty(currentAction[item].getSubLabel())) {
									rows[position].setSubLabel(currentAction[item].getSubLabel());
								}
								
								// Descend into the picked choice's follow-ups before rebuilding,
								// because recreateRows builds its new rows from currentAction.
								currentAction = rows[position].getAction()[item].getAction();
								
								if (!StringFunctions.isNullOrEmpty(rows[position].getAction()[item].getFundFamilyCode()))
									fundFamilyCode = rows[position].getAction()[item].getFundFamilyCode();
								if (!StringFunctions.isNullOrEmpty(rows[position].getAction()[item].getContracts()))
									contracts = rows[position].getAction()[item].getContracts();
								if (!StringFunctions.isNullOrEmpty(rows[position].getAction()[item].getSubAccountTypeDesc())) {
									subAccountTypeDesc = rows[position].getAction()[item].getSubAccountTypeDesc();
								}

								// Selection and value are set after the rebuild. The rebuilt array
								// shares the row objects up to position, so these writes land in
								// the new rows.
								rows = recreateRows(rows, position, rowCount);
								rows[position].setSelectedPosition(item);
								rows[position].setValue(removeNextLine(items[item]));
								tradeList.setAdapter(new InvestmentTradeAdapter(context, rows,
										true, isUpdating));
								tradeList.setSelection(position);
								
								strikePrice = null;

								// Actions that depend on which kind of row was chosen: the action
								// row may re-request option details, a symbol pick loads positions
								// or fund details, and strike and type 14 rows show a quote.
								switch(rows[position].getRowType()) {
									case 2:
										actionRowPosition = position;
										// If we are updating an option order and if the expiration date is set, call the GetExpiryDateAndStrikePriceList transaction
										if(isOptionsOrder && expDateRowPosition >= 0 && expDateRowPosition < rows.length && !StringFunctions.isNullOrEmpty(rows[expDateRowPosition].getValue())) {
											// When an option order changes its action while an
											// expiration is already set, the expiry and strike
											// list is fetched again for that expiration row.
											getOptionDetails(expDateRowPosition);
										}
										break;
									case 3:
										accountType = rows[position].getAction()[item].getAccountType();
										if (!StringFunctions.isNullOrEmpty(rows[position].getAction()[item].getSubAccountTypeDesc())) {
											subAccountTypeDesc = rows[position].getAction()[item].getSubAccountTypeDesc();
										}
										// Selling needs the tax method list and mutual funds need
										// fund details before a quote makes sense. Both set
										// needQuoteRefresh so the reply shows it. Other orders
										// quote at once.
										if (selling) {
											needQuoteRefresh = true;
											getListOrTaxPositions(rows[position].getValue(), "GetTaxMethod");
										} else if (isMutualFundOrder) {
											needQuoteRefresh = true;
											getMFPositions(rows[position].getValue(), "GetNewFundDetails", symbolRowPosition);
										} else {
											showQuote();
										}
										break;
									case 14:
										showQuote();
										break;
									case 18:
										// The strike title becomes a three-decimal string, for
										// example "150" becomes "150.000", which refresh() then
										// appends to the quote symbol. An unparseable title leaves
										// strikePrice null and the quote symbol plain.
										try {
											DecimalFormat myFormatter = new DecimalFormat("##.000");			    
											String output = myFormatter.format(Double.parseDouble(rows[position].getValue()));
											strikePrice = output;
										} catch (NumberFormatException nfe) {
											Logger.e(nfe);
										}
										showQuote();
										break;
									default:
										break;
								}
					    	}
				    	}
				        dialog.dismiss();
				    }
				});
			}
		} else if (amountIsValid(rows)) {
			placeOrderButton.setEnabled(true);

		}
	}

	/**
	 * The quote request goes out first, then the view for the current orientation is shown. An
	 * orientation other than portrait or landscape leaves both views as they were.
	 */
	private void showQuote() {
		refresh();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			quoteView.setVisibility(View.VISIBLE);
			quoteViewLandscape.setVisibility(View.GONE);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			quoteView.setVisibility(View.GONE);
			quoteViewLandscape.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Cancel orders skip the verify dialog: confirming sends the request straight away, with the
	 * submitCancelOrder status chosen by isCanceling.
	 */
	private void showCancelConfirmation() {
		DialogHelper.confirmActionDialog(context, getResources().getString(R.string.trade_cancel_order_confirm), new DialogInterface.OnClickListener() {
            @Override        
            public void onClick(DialogInterface dialog, int id) {
        		submitSelectedTradeDetails();
        		dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override        
            public void onClick(DialogInterface dialog, int id) {
            	dialog.dismiss();
            }
        });

	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int unadjustedPosition, long id) {
			// List positions include header views, so they are shifted to row indexes. Footer taps
			// then give an index at or past rows.length and are ignored.
			final int position = unadjustedPosition - tradeList.getHeaderViewsCount();
			if (position < rows.length) {
				final int rowCount = getNewRowCount(position, rows);
				// The account picker is offered only for new orders. Choosing a different account
				// replaces the row text and requests that account's action menu; processResponse
				// passes the reply to populateAccountMenu.
				if (rows[position].getRowType() == 0 && !isUpdating) {
					// Display multi-accounts list for selection
					final InvestmentTradeAccountsAdapter adapter = new InvestmentTradeAccountsAdapter(
							context, accounts);
					adapter.setDefaultPosition(selectedAccountPosition);
					DialogHelper.showListAdapterDialog(context, 
							"Select " + rows[position].getLabel(),
							0, 
							adapter, 
							selectedAccountPosition, 
							new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
							adapter.setDefaultPosition(item);
							adapter.notifyDataSetChanged();
							if (item> -1) {
								if (selectedAccountPosition != item) {
									selectedAccountPosition = item;
									rows[0].setSelectedPosition(item);
									rows[0].setValue(accounts[item].getTitle());
									rows[0]
											.setValueDescription("Acct. #"
													+ accounts[item]
															.getAccountNo());
									getAccountDetails(accounts[item]
											.getAccountNo());
								}
							}
							dialog.dismiss();
					    }
					});
				} else if(2 == (rows[position].getRowType()) && isCDOrder) {
					// For CD orders, the action row's choices come from the CD bank details
					// service, and the TradeAction[] reply fills this row.
					actionRowPosition = position;
					getCDDetails(position);
				} else if (3 == (rows[position].getRowType()) && !isUpdating) {
					// A tap on the symbol row only records its position. Non-selling orders enter
					// the symbol by typing or search. Selling loads the held positions as a choice
					// list after saving the follow-up steps in nextAction.
					currentAction = rows[position].getAction();
					symbolRowPosition = position;
					if (selling) {
						setUpNextAction(symbolRowPosition);
						getListOrTaxPositions(null, "ListPositions");
					}
				}
				else if (13 == (rows[position].getRowType()) && isMutualFundOrder && !isUpdating) {
					// This action is only enabled if we are setting up a new fund
					buyIntoRowPosition = position;
					// Clearing the purchase-to index makes the fund list reply open the buy-into
					// picker instead of chaining to the exchange list.
					purchaseToRowPosition = -1;
					String symbol = null;
					if (buyIntoRowPosition >= 0) {
						symbol = rows[buyIntoRowPosition].getValue();
					}
					getMFPositions(symbol, "GetListOfMFPurchasePositions", buyIntoRowPosition);
				} else if (14 == (rows[position].getRowType()) && isMutualFundOrder && !isUpdating) {
					purchaseToRowPosition = position;
					String symbol = null;
					if (buyIntoRowPosition >= 0) {
						symbol = rows[buyIntoRowPosition].getValue();
					}
					// With a fund family known, the exchange targets within that family are
					// listed. Otherwise the purchase list is requested again for the buy-into row.
					if (!StringFunctions
							.isNullOrEmpty(fundFamilyCode))
						getMFPositions(symbol, "GetListOfMFExchangePositions", purchaseToRowPosition);
					else
						getMFPositions(symbol, "GetListOfMFPurchasePositions", buyIntoRowPosition);
				}  else if(17 == (rows[position].getRowType())) {
					expDateRowPosition = position;
					getOptionDetails(position);
				} else if (rows[position].getRowType() == 6
						&& (rows[position].getAction() != null
								&& rows[position].getAction().length > 0
								&& !StringFunctions.isNullOrEmpty(rows[position]
										.getAction()[0].getAllShares())
								&& isMutualFundOrder && actionRowPosition >= 0
								&& rows[actionRowPosition].getType() != 0 && rows[actionRowPosition]
								.getType() != 2)) {
					// A mutual fund amount row with an all-shares option opens the amount popup,
					// unless the action row's type is 0 or 2.
					amountRowPosition = position;
					launchTradeRowsPopUp(amountRowPosition);
				} else if (!(isOptionsOrder && isUpdating && rows[position]
						.getRowType() == 8)
						&& !(4 == (rows[position].getRowType()))
						&& rows[position].getAction() != null
						&& (rows[position].getAction().length != 0)
						&& (rows[position].getRowType() == 8
								&& rows[position].getAction()[0] != null
								&& !StringFunctions.isNullOrEmpty(rows[position]
										.getAction()[0].getTitle()) || (rows[position]
								.getAction().length != 1))
						&& selectedAccountPosition > -1) {
					// Rows reaching here open the choice dialog only after an account is chosen.
					// Share-count rows (type 4) and qualifiers of an option being modified are
					// never offered. Other rows need either more than one choice, or be the
					// qualifiers row with a titled first choice.
					populateChoiceList(position, rowCount);
				}
			}
		}
	};

	View.OnClickListener placeOrderListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Cancel goes through its own confirmation. Any other order is first sent as a verify
			// request (sendOrder false); the button stays disabled until a reply or dialog
			// re-enables it, which blocks double submissions.
			if (isCanceling) {
				showCancelConfirmation();
			} else {
				sendOrder = false;
				v.setEnabled(false);
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Amount values are normalised before sending so the request always carries a
				// formatted price or percentage. A value with no digits, such as the placeholder
				// prompt, is left as it is.
				if (amountRowPosition > 0 && amountRowPosition < rows.length) {
					
					// Only format numbers
					if (!StringFunctions.isNullOrEmpty(StringFunctions
							.removeNonNumericChars(rows[amountRowPosition].getValue()))) {
						if (cachedOrderType == 5 || cachedOrderType == 7) {
							// Format price value for trailing order
							rows[amountRowPosition].setValue(formatPriceValueInPercentage(rows[amountRowPosition].getValue()));
						} else {
							rows[amountRowPosition].setValue(formatPriceValue(rows[amountRowPosition].getValue()));
						}
					}
					
					if (!StringFunctions.isNullOrEmpty(StringFunctions
							.removeNonNumericChars(rows[amountRowPosition].getLeftValue()))) {
						rows[amountRowPosition].setLeftValue(formatPriceValue(rows[amountRowPosition].getLeftValue()));
					}
				}
				submitSelectedTradeDetails();
			}
		}
	};

	/**
	 * Confirming the verify dialog turns the same rows into a submit request.
	 */
	DialogInterface.OnClickListener confirmTradeListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			sendOrder = true;
			submitSelectedTradeDetails();
		}
	};

	/**
	 * Dismissing verify re-enables Place Order when the amount still passes amountIsValid.
	 */
	DialogInterface.OnClickListener cancelDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (amountIsValid(rows))
				placeOrderButton.setEnabled(true);
			dialog.dismiss();
		}
	};

	/**
	 * Place Order is enabled only when the amount and share count are valid and every row has a
	 * value. Share-count rows (type 4) and qualifier rows (type 8) may be blank, since they hold
	 * their data elsewhere or need none.
	 */
	public void enablePlaceOrder(TradeRow[] rows) {
		if(amountIsValid(rows) && shareIsValid(rows)) {
			if(!placeOrderButton.isEnabled()) {
				placeOrderButton.setEnabled(true);
			}
			for (int i = 0; i < rows.length; i++) {
				if (StringFunctions.isNullOrEmpty(rows[i].getValue()) && rows[i].getRowType() != 4 && rows[i].getRowType() != 8) {
					placeOrderButton.setEnabled(false);
					break;
				}
			}								
		} else {
			if(placeOrderButton.isEnabled())
				placeOrderButton.setEnabled(false);
		}
	}
	
	/**
	 * Returns the index of the first row of that type, or 999 when none exists. rowTypeExists
	 * relies on that sentinel.
	 */
	private int indexForRowType(TradeRow[] rows, int type) {
		int index = 999;
		boolean endLoop = false;
		int counter = 0;

		while (counter < rows.length && endLoop == false) {
			if (rows[counter].getRowType() == type) {
				index = counter;
				endLoop = true;
			}
			counter++;
		}
		return index;
	}

	private boolean rowTypeExists(TradeRow[] rows, int type) {
		boolean rowExists = false;
		int rowTypeIndex = indexForRowType(rows, type);
		if (!(rowTypeIndex == 999)) {
			rowExists = true;
		}
		return rowExists;
	}
	
	/**
	 * When a share-count row (type 4) exists, its incrementing value must parse to more than zero:
	 * "3" passes, while "0", empty and "abc" fail. Without such a row the check passes.
	 */
	private boolean shareIsValid(TradeRow[] rows) {
		boolean enablePlaceOrder = true;
		if (rowTypeExists(rows, 4)) {
			int indexForSharesRow = indexForRowType(rows, 4);
			String valueString = rows[indexForSharesRow].getIncrementingValue();
			try {
				if (StringFunctions.isNullOrEmpty(valueString)	|| Double.parseDouble(valueString) <= 0)
					enablePlaceOrder = false;
			} catch (NumberFormatException ex) {
				Logger.i(ex);
				enablePlaceOrder = false;
			}
		}
		return enablePlaceOrder;
	}
	
	/**
	 * Passes when cancelling, when there is no amount row, or when rows is null. Otherwise the
	 * amount row must hold a value that stays above zero after rounding.
	 */
	private boolean amountIsValid(TradeRow[] rows) {
		if (!isCanceling && amountRowPosition >= 0 && rows != null) {
			if(amountRowPosition < rows.length && rows[amountRowPosition] != null){
				if(StringFunctions.isNullOrEmpty(rows[amountRowPosition].getValue()))
					return false;
			} else
				return false;
		
			String amountString = rows[amountRowPosition].getValue();
			String pattern = "##.00";
			// The decimals decide the rounding. The substring starts at the dot, so a length over
			// 3 means more than two decimals. Example: a value parsing to 0.001 keeps four
			// decimals, ".0010", and passes; rounded to two it would give ".00", zero, and fail.
			if (amountString.contains(".")) {
				int decimalPosition = amountString.indexOf(".");
				String decimalString = amountString.substring(decimalPosition);
				if (decimalString.length() > 3) {
					pattern = "##.0000";
				}
			}
			
			DecimalFormat myFormatter = null;
			String output = null;
			try {
				myFormatter = new DecimalFormat(pattern);			    
				output = myFormatter.format(Double.parseDouble(StringFunctions.removeNonNumericChars(amountString)));
				if(Double.parseDouble(output) <= 0)
					return false;
			} catch (NumberFormatException nfe) {
				Logger.i(nfe);
			}
		}
		return true;
	}

	/**
	 * Turns the form into a receipt. The result is set to OK, and Cancel becomes Close. Place
	 * Order becomes New Order, or is hidden after a modify. The list gets a status header, a cost
	 * footer and a share footer, and the rows are redrawn read-only.
	 */
	private void placeOrderConfirmation(String chargeAmount,
			String totalAmount, String gainLossAmount, String statusText,
			String orderNumber, Date accountLastUpdated) {
		setResult(RESULT_OK);
		final View middleLinearLayout = findViewById(R.id.place_a_trade_middle_linear_layout);
		middleLinearLayout.setPadding(
				middleLinearLayout.getPaddingLeft(), 0,
				middleLinearLayout.getPaddingRight(),
				0);
		cancelButton.setText("Close");
		if (isUpdating)
			placeOrderButton.setVisibility(View.GONE);
		placeOrderButton.setText("New Order");
		placeOrderButton.setEnabled(true);
		// New Order puts back every piece of form state that the trade changed, removes the
		// receipt views and restarts from the account list through initiateTradeForm.
		placeOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				middleLinearLayout.setPadding(
						middleLinearLayout.getPaddingLeft(), -15,
						middleLinearLayout.getPaddingRight(),
						0);
				getActionBarCompat().setSubTitle("");
				
				rows = null;
				selectedAccountPosition = -1;
				symbolRowPosition = -1;
				buyIntoRowPosition = -1;
				purchaseToRowPosition = -1;
				amountRowPosition = -1;
				expDateRowPosition = -1;
				actionRowPosition = -1;
				sendOrder = false;
				isUpdating = false;
				isCanceling = false;
				selling = false;
				isMutualFundOrder = false;
				isCDOrder = false;
				isOptionsOrder = false;
				checkedQualifiers = null;
				taxAction = null;
				tradeList.removeHeaderView(headerView);
				tradeList.removeFooterView(footerView);
				tradeList.removeFooterView(shareView);
				isShareViewAdded = false;
				initiateTradeForm();
			}
		});

		headerView = viewInflater
				.inflate(R.layout.investment_trade_receipt_header, null);
		footerView = viewInflater
				.inflate(R.layout.investment_trade_receipt_footer, null);
		shareView = viewInflater
				.inflate(R.layout.investment_trade_receipt_share, null);

		// The header date prefers the reply's timestamp and falls back to the device's current
		// time.
		if (accountLastUpdated != null) {
			((TextView) headerView.findViewById(R.id.place_a_trade_header_date_textview))
					.setText(DateFormatter.getDateDisplayFormat(accountLastUpdated));
		} else {
			((TextView) headerView.findViewById(R.id.place_a_trade_header_date_textview))
					.setText(DateFormatter.getDateDisplayFormat(new Date()));
		}

		((TextView) headerView.findViewById(R.id.place_a_trade_header_status_textview))
				.setText(statusText);
		
		((TextView) footerView.findViewById(R.id.place_a_trade_footer_transaction_charges_value_textview))
				.setText(chargeAmount);
		
		((TextView) footerView.findViewById(R.id.place_a_trade_footer_net_amount_value_textview))
		.setText(totalAmount);
		
		TextView estFeetv = (TextView) footerView.findViewById(R.id.place_a_trade_footer_fee_textview);
		// If estimated fee is not null, populate the value
		if(!StringFunctions.isNullOrEmpty(estimatedFee)) {
			footerView.findViewById(R.id.place_a_trade_footer_fee_label_textview).setVisibility(View.VISIBLE);
			estFeetv.setVisibility(View.VISIBLE);
			estFeetv.setText(estimatedFee);
		} else {
			footerView.findViewById(R.id.place_a_trade_footer_fee_label_textview).setVisibility(View.GONE);
			estFeetv.setVisibility(View.GONE);
			TextView tv = (TextView) footerView.findViewById(R.id.place_a_trade_footer_market_price_label_textview);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
			lp.addRule(RelativeLayout.BELOW, R.id.place_a_trade_footer_transaction_charges_value_textview);
			tv.setLayoutParams(lp);
		}
		
		TextView estTriggerAmounttv = (TextView) footerView.findViewById(R.id.place_a_trade_footer_market_price_value_textview);
		// If estimated trigger amount is set and not blank, display trigger amount
		if(!StringFunctions.isNullOrEmpty(estimatedTriggerAmount)) {
			footerView.findViewById(R.id.place_a_trade_footer_market_price_label_textview).setVisibility(View.VISIBLE);
			estTriggerAmounttv.setVisibility(View.VISIBLE);
			estTriggerAmounttv.setText(estimatedTriggerAmount);
		} else {
			footerView.findViewById(R.id.place_a_trade_footer_market_price_label_textview).setVisibility(View.GONE);
			estTriggerAmounttv.setVisibility(View.GONE);
			TextView tv = (TextView) footerView.findViewById(R.id.place_a_trade_footer_net_amount_label_textview);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
			lp.addRule(RelativeLayout.BELOW, R.id.place_a_trade_footer_fee_textview);
			tv.setLayoutParams(lp);
		}

		if (StringFunctions.isNullOrEmpty(gainLossAmount)) {
			((TextView) footerView.findViewById(R.id.place_a_trade_footer_estimated_gainloss_label_textview)).setVisibility(View.GONE);
			((TextView) footerView.findViewById(R.id.place_a_trade_footer_estimated_gainloss_value_textview)).setVisibility(View.GONE);
		} else {
			((TextView) footerView
					.findViewById(R.id.place_a_trade_footer_estimated_gainloss_value_textview))
					.setText(gainLossAmount);
			((TextView) footerView
					.findViewById(R.id.place_a_trade_footer_estimated_gainloss_label_textview)).setVisibility(View.VISIBLE);
			((TextView) footerView
					.findViewById(R.id.place_a_trade_footer_estimated_gainloss_value_textview)).setVisibility(View.VISIBLE);
		}
		// The form footers are removed and the list is emptied. The header is then added while no
		// adapter is set, which older platform versions require. The empty ArrayAdapter only holds
		// the header and footer in place before the row adapter is set.
		tradeList.removeFooterView(legalFooter);
		tradeList.removeFooterView(pdfDisclosureFooter);
		tradeList.removeAllViewsInLayout();
		tradeList.setAdapter(null);
		tradeList = null;
		tradeList = (ListView)findViewById(R.id.place_a_trade_trade_list);
		tradeList.addHeaderView(headerView, null, false);
		tradeList.setAdapter(new ArrayAdapter<TradeRow>(context, 0));
		tradeList.addFooterView(footerView, null, false);
		if (!isShareViewAdded) {
			tradeList.addFooterView(shareView, null, false);
			isShareViewAdded = true;
		}
		// Item clicks are turned off, and icons, editing, toggling and glossary links are stripped
		// from the rows, so the receipt cannot start new selections.
		tradeList.setOnItemClickListener(null);
		for (int i = 0; i < rows.length; i++) {
			rows[i].setImageId(0);
			rows[i].setEditable(false);
			rows[i].setToggling(false);
			if (rows[i].getAction() != null && rows[i].getAction().length>0) {
				rows[i].getAction()[0].setLegalGlossary("");
			}
		}
		tradeList.setAdapter(new InvestmentTradeAdapter(context, rows, false));
		
		LinearLayout recieptLinearLayout = (LinearLayout) findViewById(R.id.investment_trade_receipt_layout);
		Animation recieptAnimation = AnimationUtils.loadAnimation(context,
				R.anim.investment_trade_receipt_slide_down);
		// Works only because this activity implements Animation.AnimationListener; its callbacks
		// do nothing.
		recieptAnimation.setAnimationListener((Animation.AnimationListener) context);
		recieptLinearLayout.startAnimation(recieptAnimation);
	}

	/**
	 * Keeps oldRows[0..position] by reference, then builds rows after position from currentAction,
	 * one tree level per row, up to numberOfRows. It then decides whether Place Order is enabled.
	 * When the last built row was prefilled and has follow-ups, it calls itself again from the
	 * last row, so chains of single-choice steps fill in one call.
	 */
	private TradeRow[] recreateRows(TradeRow[] oldRows, int position,
			int numberOfRows) {
		TradeRow[] tempRows = new TradeRow[numberOfRows];
		int prefillPostion = 0;
		// Finds the row holding the traded symbol: purchase-to first, then the symbol row, then
		// buy-into. A change at or above that row may change the symbol, so the quote is hidden.
		int minValuePosition = symbolRowPosition;
		if(purchaseToRowPosition >= 0) 
			minValuePosition = purchaseToRowPosition;
		else if(symbolRowPosition >= 0 && symbolRowPosition < rows.length) 
			minValuePosition = symbolRowPosition;
		else 
			minValuePosition = buyIntoRowPosition;
		
		if(minValuePosition < 0 || position <= minValuePosition) {
			hideQuote();
		}
	
		// Has to run before building so that indexes of rows about to be replaced do not leak into
		// this pass.
		resetPositions(position);

		// When the tree has nothing left and the amounts are valid, the form is complete. The
		// whole old array is kept, so rows after position survive and the loop below copies and
		// stops.
		if ((currentAction == null || currentAction.length == 0) && amountIsValid(oldRows) && shareIsValid(oldRows)) {
			placeOrderButton.setEnabled(true);
			tempRows = new TradeRow[oldRows.length];
			System.arraycopy(oldRows, 0, tempRows, 0, oldRows.length);
		} else {
			placeOrderButton.setEnabled(false);
		}

		// getNextAction marks that the row just built was prefilled and has follow-ups, so another
		// pass is needed. orderPriceType is picked up from an order type row (type 5) earlier in
		// this loop, so that row must come before the amount row.
		boolean getNextAction = false;
		int orderPriceType = -1;

		for (int i = 0; i < numberOfRows; i++) {
			getNextAction = false;

			if (i <= position) {
				tempRows[i] = oldRows[i];
			} else {
				if (currentAction != null && currentAction.length > 0) {
					// A new row takes its label and row type from the first choice and keeps every
					// choice for its dialog.
					tempRows[i] = new TradeRow();
					tempRows[i].setLabel(currentAction[0].getCellLabel());
					tempRows[i].setRowType(currentAction[0].getRowType());
					tempRows[i].setAction(currentAction);
					if (!StringFunctions.isNullOrEmpty(currentAction[0]
							.getMinAmount())) {
						minAmount = StringFunctions
								.removeNonNumericChars(currentAction[0]
										.getMinAmount());
						if(!isCDOrder && tempRows[i].getRowType() != 14)
							tempRows[i].setSubLabel(currentAction[0]
									.getMinAmount() + " min.");
					} else if((tempRows[i].getRowType() == 6)
							&& !StringFunctions.isNullOrEmpty(minAmount)){
						tempRows[i].setSubLabel("$" + minAmount + " min.");
					} 
					if (!StringFunctions.isNullOrEmpty(currentAction[0]
							.getSubLabel())) {
						tempRows[i].setSubLabel(currentAction[0].getSubLabel());
					}
					// An option order with order type 2 labels its amount row as a per-share
					// price.
					if (tempRows[i].getRowType() == 6 && isOptionsOrder && cachedOrderType == 2) {
						tempRows[i].setSubLabel(getResources().getString(R.string.trade_option_price_per_share));
					}
					
					// A single titled action (or the qualifiers row) fills
					// the row directly
					if (currentAction.length == 1
							&& !StringFunctions.isNullOrEmpty(currentAction[0]
									.getTitle()) || tempRows[i].getRowType() == 8) {
						if(tempRows[i].getRowType() != 8) {
							tempRows[i].setValue(currentAction[0].getTitle());
							tempRows[i].setType(currentAction[0].getType());
							tempRows[i].setSelectedPosition(0);
						}
						if (currentAction[0].getAction() == null
								|| currentAction[0].getAction().length <= 0) {
						} else {
							// A prefilled choice with its own follow-ups asks for one more pass.
							getNextAction = true;
						}
					}
					// An action without a title leaves the row open for input
					if (StringFunctions.isNullOrEmpty(currentAction[0]
							.getTitle()) && (tempRows[i].getRowType() != 8)) {
						// A choice without a title marks a free-entry row.
						tempRows[i].setEditable(true);
					} else {
						tempRows[i].setEditable(false);
					}
					tempRows[i].setImageId(0);

					// While modifying, a new row copies the selection from the first old row of
					// the same row type whose value matches a choice title, case-insensitively.
					// Only that first same-type row is checked.
					if (isUpdating) {
						for (int j = 0; j < rows.length; j++) {
							if ((rows[j] != null)
									&& (tempRows[i].getRowType() == rows[j]
											.getRowType())
									&& !StringFunctions.isNullOrEmpty(rows[j]
											.getValue())) {
								for (int k = 0; k < currentAction.length; k++) {
									if (rows[j].getValue().equalsIgnoreCase(
											currentAction[k].getTitle())) {
										tempRows[i]
												.setValue(currentAction[k]
														.getTitle());
										tempRows[i].setType(currentAction[k]
												.getType());
										tempRows[i].setSelectedPosition(k);
										getNextAction = true;
										break;
									}
								}	
								break;
							}
						}
					}

					switch (tempRows[i].getRowType()) {
					case 13:
						// Buy-into rows (type 13) need an explicit choice, so no pass follows.
						// When modifying an existing fund whose next step is a symbol row (type
						// 3), that step is folded into this choice: its title becomes the value
						// and its follow-ups move up one level.
						buyIntoRowPosition = i;
						getNextAction = false;

						if (isUpdating) {
							if (!StringFunctions
									.isNullOrEmpty(
											currentAction[0].getFundFamilyCode()))
								fundFamilyCode = currentAction[0].getFundFamilyCode();
							if (tempRows[i].getType() != 0) {
								if (currentAction[0].getAction() != null
										&& currentAction[0].getAction().length > 0
										&& currentAction[0].getAction()[0]
												.getRowType() == 3) {
									currentAction[0].setTitle(currentAction[0]
											.getAction()[0].getTitle());
									tempRows[i].setValue(currentAction[0]
											.getTitle());
									currentAction[0]
											.setAction(currentAction[0]
													.getAction()[0].getAction());
								}
							}
						} else if (!isCanceling) {
							tempRows[i].setValue("");
							tempRows[i].setSelectedPosition(-1);
						}
						break;
					
					case 14: // If we have a 14 row, it is
													// our purchase to action
													// row
						purchaseToRowPosition = i;
						getNextAction = false;
						tempRows[i].setEditable(false);

						if (isUpdating) {
						} else if (!isCanceling) {
							tempRows[i].setValue("");
							tempRows[i].setSelectedPosition(-1);
						}
						break;
					case 3:
						// Only new non-selling orders (and mutual fund modifies) may type a
						// symbol. A symbol passed in from the quote screen is prefilled: mutual
						// funds defer the quote, other orders fetch it and keep building.
						symbolRowPosition = i;
						String symbol = symbolFromGetQuote;
						if (!selling && !isCanceling && !(isUpdating && !isMutualFundOrder)) {
							if(isOptionsOrder && !StringFunctions.isNullOrEmpty(symbol)) {
								// For options only the first space-separated part is the
								// underlying symbol. The remaining parts prefill the expiration
								// and strike rows further down.
								optionSymbolToPrefill = symbol.split(" ");
								if(optionSymbolToPrefill != null && optionSymbolToPrefill.length > 0)
									symbol = optionSymbolToPrefill[0];
							}
							tempRows[i].setImageId(android.R.drawable.ic_menu_search);
							if (StringFunctions.isNullOrEmpty(tempRows[i].getValue())) {
								if (!StringFunctions.isNullOrEmpty(symbol)) {
									tempRows[i].setValue(symbol);
									if(isMutualFundOrder) {
										needQuoteRefresh = true;
									} else {
										getNextAction = true;
										getQuoteData(symbolFromGetQuote);
									}
								}
							}
							tempRows[i].setEditable(true);
						} else {
							tempRows[i].setEditable(false);
						}
						break;
					case 4:
						// An untitled share-count row takes its starting count from the
						// QuantityValue extra, cut to an int, so 12.7 becomes 12. A titled one
						// starts from the title.
						if (StringFunctions.isNullOrEmpty(currentAction[0]
								.getTitle())) {
							tempRows[i].setIncrementingValue(String
									.valueOf((int) getIntent()
											.getDoubleExtra("QuantityValue", 0)));
						} else {
							tempRows[i]
									.setIncrementingValue(currentAction[0]
											.getTitle());
						}
						tempRows[i].setValue("");
						tempRows[i].setEditable(false);
						break;
					case 6:
						amountRowPosition = i;

						// The prompt text appears only in an empty row, and for mutual funds only
						// when the action row's type is 0.
						if (StringFunctions.isNullOrEmpty(tempRows[i].getValue()) && (!isMutualFundOrder || (actionRowPosition >=0 && actionRowPosition < rows.length && rows[actionRowPosition].getType() == 0))) {
							tempRows[i]
									.setValue(getResources().getString(R.string.trade_enter_value));
						}
						// Order type 0 skips this price layout, and -1 (no order type row passed
						// yet) goes through it. The value shown depends on orderPriceType: stop
						// prices for 1, limit or stop/limit for 2 and 3, and trailing values for 4
						// to 7.
						if (orderPriceType != 0) {
							getNextAction = false;

							// The amount is editable unless cancelling, or the row offers all
							// shares and the action row's type is not 0.
							if (!isCanceling
									&& (StringFunctions
											.isNullOrEmpty(currentAction[0]
													.getAllShares()) || (actionRowPosition >= 0 && tempRows[actionRowPosition]
											.getType() == 0)))
								tempRows[i].setEditable(true);
							else {
								tempRows[i].setEditable(false);
							}

							if (actionRowPosition >= 0
									&& tempRows[actionRowPosition].getType() != 0
									&& ("Y".equalsIgnoreCase(currentAction[0]
											.getAllShares()) || "Y"
											.equalsIgnoreCase(allShares))) {
								tempRows[i].setValue("All Shares");
							}

							// Stop order: display the stop price
							if (orderPriceType == 1) {
								if (!StringFunctions
										.isNullOrEmpty(currentAction[0]
												.getStopPrice())) {
									tempRows[i].setValue("$"
											+ currentAction[0].getStopPrice());
								} else {
									tempRows[i]
											.setValue(getResources()
													.getString(
															R.string.trade_enter_value));
								}
							}
							
							if(isOptionsOrder) {
								// Display the limit price
								if (orderPriceType == 3) {
									// Option orders show one price: the limit for type 3, or for
									// type 2 the stop price, else the limit, labelled
									// "Stop/Limit".
									if (!StringFunctions
											.isNullOrEmpty(currentAction[0]
													.getLimitPrice())) {
										tempRows[i].setValue("$"
												+ currentAction[0].getLimitPrice());
									} else {
										tempRows[i]
												.setValue(getResources()
														.getString(
																R.string.trade_enter_value));
									}
								}

								// Display the value from the stop/limit amount row
								if (orderPriceType == 2) {
									if (!StringFunctions
											.isNullOrEmpty(currentAction[0]
													.getStopPrice())) {
										tempRows[i].setValue("$"
												+ currentAction[0].getStopPrice());
									} else if (!StringFunctions
											.isNullOrEmpty(currentAction[0]
													.getLimitPrice())) {
										tempRows[i].setValue("$"
												+ currentAction[0]
														.getLimitPrice());
									} else {
										tempRows[i]
												.setValue(getResources()
														.getString(
																R.string.trade_enter_value));
									}
									tempRows[i].setValueDescription("Stop/Limit");
								}
								
							}

							if (!isOptionsOrder) {
								// Display the value from the limit amount row
								if (orderPriceType == 3
										|| orderPriceType == 2) {
									// Other orders with type 2 show the limit on the right and the
									// stop price in the left value. submitSelectedTradeDetails
									// reads them back as Limit Price and Stop Price.
									if (!StringFunctions
											.isNullOrEmpty(currentAction[0]
													.getLimitPrice())) {
										tempRows[i].setValue("$"
												+ currentAction[0].getLimitPrice());
									} else {
										tempRows[i]
												.setValue(getResources()
														.getString(
																R.string.trade_enter_value));
									}
								}

								// Display the value from the stop amount row
								if (orderPriceType == 2) {
									if (!StringFunctions
											.isNullOrEmpty(currentAction[0]
													.getStopPrice())) {
										tempRows[i].setLeftValue("$"
												+ currentAction[0].getStopPrice());
									} else {
										tempRows[i]
												.setLeftValue(getResources()
														.getString(
																R.string.trade_enter_value));
									}
									tempRows[i].setLeftValueDescription("Stop Price");
									tempRows[i].setValueDescription("Limit Price");
								}
							}

							// Display the trailing stop amount in dollars
							if (orderPriceType == 4
									|| orderPriceType == 6) {
								// Trailing-stop rows continue the chain. Types 4 and 6 show
								// dollars, and types 5 and 7 a percentage, starting at "0%".
								getNextAction = true;
								if (!StringFunctions
										.isNullOrEmpty(currentAction[0]
												.getTrailingStopPrice())) {
									tempRows[i].setValue("$"
											+ currentAction[0]
													.getTrailingStopPrice());
								} else {
									tempRows[i]
											.setValue(getResources()
													.getString(
															R.string.trade_enter_value));
								}
							}
							
							// Display the trailing stop amount in percent
							if (orderPriceType == 5
									|| orderPriceType == 7) {
								getNextAction = true;
								if (!StringFunctions
										.isNullOrEmpty(currentAction[0]
												.getTrailingStopPrice())) {
									tempRows[i].setValue(currentAction[0]
											.getTrailingStopPrice() + "%");
								} else {
									tempRows[i]
											.setValue("0%");
								}
							}
						} else if (!isCanceling && (!StringFunctions
								.isNullOrEmpty(currentAction[0].getAllShares())
								&& actionRowPosition >= 0 && tempRows[actionRowPosition]
								.getType() != 0)) {
							// With order type 0 and an all-shares choice, the amount is fixed. A
							// new order stops building here.
							tempRows[i].setEditable(false);
							if(!isUpdating)
								getNextAction = false;
						}
						// Modify and cancel copy the order's all-shares flag into the row's first
						// choice so later reads see the same value.
						if ((isCanceling || isUpdating) && !StringFunctions.isNullOrEmpty(allShares) && tempRows[i].getAction() != null && tempRows[i].getAction().length > 0) {
							tempRows[i].getAction()[0].setAllShares(allShares);
						}
						
						// If the value does not contain a % or a $, add one
						if ((!StringFunctions.isNullOrEmpty(tempRows[i].getValue())) && !tempRows[i].getValue().contains("$") 
								&& !tempRows[i].getValue().contains("%") && StringFunctions.isNumeric(tempRows[i].getValue())) {
							// Bare numbers get their unit: "25" becomes "25%" when the cached
							// order type is 5 or 7, otherwise "$25".
							if(cachedOrderType == 5 || cachedOrderType == 7) 
								tempRows[i].setValue(tempRows[i].getValue() + "%");
							else
								tempRows[i].setValue("$" + tempRows[i].getValue());
						}
						break;
						
					case 9:
						// A row type 9 is replaced by the remembered account type action. When
						// selling, that action first takes the positions reply's follow-ups if it
						// has none of its own. The chain continues from it.
						if ((selling || isUpdating) && accountType != null) {
							TradeAction[] accountTypeActions = null;
							if (selling && currentAction[0].getAction() != null
									&& currentAction[0].getAction().length > 0) {
								// Save the actions from the GetSymbolAndQuantityList call
								accountTypeActions = currentAction[0].getAction();
							}
							
							if (selling && (accountType.getAction() == null || accountType.getAction().length == 0))
								accountType.setAction(accountTypeActions);
							currentAction = new	TradeAction[1];
							getNextAction = true;
							currentAction[0] = accountType;
							tempRows[i].setLabel(accountType.getCellLabel());
							tempRows[i].setRowType(accountType.getRowType());
							tempRows[i].setAction(currentAction);
							tempRows[i].setValue(accountType.getTitle());
							tempRows[i].setType(accountType.getType());
						}
						break;

					case 16: // REINVEST DIVIDENDS
						if (!isCanceling) {
							// Reinvest toggles default to Yes (type 0). Type 1, "N" or "No" give
							// No (type 1).
							tempRows[i].setToggling(true);
							if (tempRows[i].getType() != 1
									&& !"N".equalsIgnoreCase(tempRows[i]
											.getValue())
									&& !"No".equalsIgnoreCase(tempRows[i]
											.getValue())) {
								tempRows[i].setType(0);
								tempRows[i].setValue("Yes");
							} else {
								tempRows[i].setType(1);
								tempRows[i].setValue("No");
							}
							getNextAction = true;
						} else {
							tempRows[i].setToggling(false);
						}
						break;
					case 11:
						break;

					case 17:
						if (optionSymbolToPrefill != null
								&& optionSymbolToPrefill.length > 1) {
							// The second part of the passed option symbol prefills the expiration.
							// Without it, a new order starts blank. The row always waits for the
							// option details request.
							tempRows[i].setValue(optionSymbolToPrefill[1]);
						}
						else if(!isCanceling && !isUpdating) {
							tempRows[i].setValue("");
						} 
						getNextAction = false;
						tempRows[i].setEditable(false);
						expDateRowPosition = i;
						break;
					case 18:
						if (optionSymbolToPrefill != null
								&& optionSymbolToPrefill.length > 3) {
							// Strike titles are matched with "00" appended against the fourth
							// symbol part, so title "150" matches "15000". The match becomes the
							// selection, strikePrice gets "150.000", and prefillPostion makes the
							// next pass follow that choice.
							for (int j = 0; j < tempRows[i].getAction().length; j++) {
								if (!StringFunctions.isNullOrEmpty(tempRows[i]
										.getAction()[j].getTitle()) && (tempRows[i]
										.getAction()[j].getTitle() + "00").equalsIgnoreCase(optionSymbolToPrefill[3])) {
									tempRows[i].setValue(tempRows[i].getAction()[j]
											.getTitle());
									tempRows[i].setType(tempRows[i].getAction()[j]
											.getType());
									tempRows[i].setSelectedPosition(j);
									prefillPostion = j;
									getNextAction = true;
									try {
										DecimalFormat myFormatter = new DecimalFormat("##.000");			    
										String output = myFormatter.format(Double.parseDouble(tempRows[i].getAction()[j].getTitle()));
										strikePrice = output;
									} catch (NumberFormatException nfe) {
										Logger.e(nfe);
									}
									break;
								}
							}
						}
						break;	
					case 24:
						// An empty row of type 24 continues through its first titled choice; the
						// value is not filled.
						if(StringFunctions.isNullOrEmpty(tempRows[i].getValue()) && tempRows[i].getAction() != null && tempRows[i].getAction().length > 0) {
							for (int j = 0; j < tempRows[i].getAction().length; j++) {
								if (!StringFunctions.isNullOrEmpty(tempRows[i].getAction()[j].getTitle())) {
									prefillPostion = j;
									getNextAction = true;
									break;
								}
							}
						}
						break;
					case 1:
						// The security type from the quote screen picks the first choice whose
						// lower-cased, space-free title contains it. Example: "Mutual Funds"
						// becomes "mutualfunds", which contains "mutualfund".
						if (!StringFunctions
								.isNullOrEmpty(securityTypeFromGetQuote)) {
							if (StringFunctions
									.isNullOrEmpty(tempRows[i].getValue())) {
								if (tempRows[i].getAction() != null
										&& tempRows[i].getAction().length > 0) {
									for (int j = 0; j < tempRows[i].getAction().length; j++) {
										if (!StringFunctions
												.isNullOrEmpty(tempRows[i]
														.getAction()[j]
														.getTitle())
												&& tempRows[i]
														.getAction()[j]
														.getTitle()
														.toLowerCase()
														.replace(" ", "")
														.contains(
																securityTypeFromGetQuote)) {
											tempRows[i]
													.setValue(tempRows[i]
															.getAction()[j]
															.getTitle());
											tempRows[i].setType(tempRows[i]
													.getAction()[j].getType());
											tempRows[i].setSelectedPosition(j);
											prefillPostion = j;
											getNextAction = true;
											break;
										}
									}
								}
							}
						}
						break;
					case 8:
						checkedQualifiers = null;
						// Modify and cancel rebuild the qualifiers from the first choice's
						// all-or-none and do-not-reduce texts, joined with ",". Their checks go
						// into the two-entry checkedQualifiers.
						if (isCanceling || (isUpdating && tempRows[i].getAction() != null && tempRows[i].getAction().length > 0)) {
							String qualifiers = "";
							checkedQualifiers = new boolean[2];
							if (!StringFunctions.isNullOrEmpty(tempRows[i].getAction()[0].getAllOrNone())) {
								qualifiers = tempRows[i].getAction()[0].getAllOrNone();
								checkedQualifiers[0] = true;
								tempRows[i].setType(0);
							} else {
								checkedQualifiers[0] = false;
							}
							if(!StringFunctions.isNullOrEmpty(tempRows[i].getAction()[0].getDoNotReduce())) {
								if(!StringFunctions.isNullOrEmpty(qualifiers))
									qualifiers += "," ;
								qualifiers += tempRows[i].getAction()[0].getDoNotReduce();
								checkedQualifiers[1] = true;
								tempRows[i].setType(1);
							} else {
								checkedQualifiers[1] = false;
							}
							tempRows[i].setValue(qualifiers);
						}
						break;
					default:
						tempRows[i].setImageId(0);
						break;
					}
					// If the action at this point still does not have a set of
					// actions, set the previous action as the action array
					// and continue recreating rows.
					if ((currentAction[0].getAction() == null || currentAction[0]
							.getAction().length == 0) && taxAction != null) {
						// When this step has no follow-ups and tax choices exist, the tax choices
						// become the next step. A type 11 row is itself replaced by the first tax
						// choice.
						TradeAction[] temp = new TradeAction[taxAction.length];
						TradeAction []newAction = taxAction;
						if (currentAction[0].getRowType() != 11) {
							if (currentAction.length == 1
									&& !StringFunctions.isNullOrEmpty(currentAction[0].getTitle()))
								getNextAction = true;
							for (int j = 0; j < currentAction.length; j++) {
								currentAction[j].setAction(newAction);
							}
						} else if (currentAction[0].getRowType() == 11) {
							currentAction = newAction;
							tempRows[i].setValue(currentAction[0].getTitle());
							tempRows[i].setType(currentAction[0].getType());
							tempRows[i].setLabel(currentAction[0].getCellLabel());
							tempRows[i].setRowType(currentAction[0].getRowType());
							tempRows[i].setSelectedPosition(0);
							tempRows[i].setEditable(false);
						}
						tempRows[i].setAction(currentAction);
					}

					// The cursor moves down except after the last row, so it ends on the last
					// row's choices for the final check and the next pass.
					if (i + 1 < numberOfRows)
						currentAction = currentAction[0].getAction();

				} else {
					break;
				}
			}

			// Runs for copied and new rows alike, so the flags and indexes below always match the
			// rows in this pass.
			switch (tempRows[i].getRowType()) {
			case 5:
				cachedOrderType = tempRows[i].getType();
				orderPriceType = tempRows[i].getType();
				break;
			case 2: // If we have a 2 row, it is our buy/sell
								// row
				actionRowPosition = i;
				// Action types 1, 2, 6, 7, 8 and 10 mark a sell; any other type clears selling.
				if(tempRows[i].getType() == 1 || tempRows[i].getType() == 2 || tempRows[i].getType() == 6 || tempRows[i].getType() == 10 || tempRows[i].getType() == 7 || tempRows[i].getType() == 8) {
					selling = true;
				} else {
					selling = false;
				}
				break;
			case 1: 
				if (tempRows[i].getType() == 1) {
					isMutualFundOrder = true;
				} else {
					isMutualFundOrder = false;
				}
				if (tempRows[i].getType() == 3) {
					isCDOrder = true;
				} else {
					isCDOrder = false;
				}
				if (tempRows[i].getType() == 2) {
					isOptionsOrder = true;
				} else {
					isOptionsOrder = false;
				}
				securityType = tempRows[i].getValue();
				break;
			case 8:
				// The qualifiers value is kept for new orders, or when the order has a qualifier.
				// Otherwise it reads "No Qualifiers" with type -1, which the request turns into
				// "false,false".
				if (tempRows[i].getAction() != null && tempRows[i].getAction().length != 0
						&& (!isCanceling && !isUpdating
						|| !StringFunctions.isNullOrEmpty(tempRows[i].getAction()[0].getAllOrNone())
						|| !StringFunctions.isNullOrEmpty(tempRows[i].getAction()[0].getDoNotReduce()))) {
					break;
				}
				tempRows[i].setValue("No Qualifiers");
				tempRows[i].setType(-1);
				break;
			case 12:
				// Contract rows show the stored contract count and cannot be edited.
				if(!StringFunctions.isNullOrEmpty(contracts)) {
					tempRows[i].setValue(contracts);
				}
				tempRows[i].setEditable(false);
				break;
			default:
				break;
			}
		}

		// The chain stops when no prefilled row asked for more, or during modify or cancel with a
		// single remaining choice. Place Order is then enabled only when the amounts are valid and
		// the tree is used up.
		if (!getNextAction
				&& !(currentAction != null && currentAction.length == 1 && (isCanceling || isUpdating))) {
			// At this point, if getNextAction is false, we are done with
			// the rows, now just waiting for input.
			if (amountIsValid(tempRows) && shareIsValid(tempRows) && (currentAction == null
					|| currentAction.length == 0 || (currentAction.length == 1 && (currentAction[0]
					.getAction() == null || currentAction[0].getAction().length == 0)))) {
					placeOrderButton.setEnabled(true);
			} else {
				placeOrderButton.setEnabled(false);
			}
		} else {
			// Another pass continues from the prefilled choice, which is index 0 unless a strike,
			// type 24 or security type match set prefillPostion. It rebuilds from the last row, so
			// each pass only appends.
			currentAction = currentAction[prefillPostion].getAction();
			tempRows = recreateRows(tempRows, tempRows.length - 1,
					getNewRowCount(tempRows.length - 1, tempRows));
		}
		return tempRows;
	}

	/**
	 * Clears every index strictly below the edited position, because those rows are about to be
	 * rebuilt. Example: an edit at row 1 with the symbol row at 3 resets it to -1, while an edit
	 * at row 3 keeps it. Losing the symbol row also drops the tax choices.
	 */
	private void resetPositions(int position) {
		if (position < symbolRowPosition) {
			symbolRowPosition = -1;
			taxAction = null;
		}
		if (position < buyIntoRowPosition) {
			buyIntoRowPosition = -1;
		}
		if (position < purchaseToRowPosition) {
			purchaseToRowPosition = -1;
		}
		if (position < actionRowPosition) {
			actionRowPosition = -1;
		}
		if (position < expDateRowPosition) {
			expDateRowPosition = -1;
		}
		if (position < amountRowPosition) {
			amountRowPosition = -1;
		}

	}

	/**
	 * Narrows an order type list to the row's current type when the list has more entries than
	 * that type number. Type 1 or 2 keeps the one matching choice, and type 3 keeps the choices of
	 * types 0 and 3. Any other type keeps the full list.
	 */
	private TradeAction[] getFilteredOrderTypes(int position) {
		TradeAction[] tempAction = rows[position].getAction();
		// Narrow the order type list down based on the row's selected type
		if (rows[position].getAction() != null
				&& rows[position].getAction().length > rows[position].getType()) {
			switch (rows[position].getType()) {
			case 1:
			case 2:
				tempAction = new TradeAction[1];
				for (int i = 0; i < rows[position].getAction().length; i++) {
					if (rows[position].getAction()[i].getType() == rows[position]
							.getType()) {
						tempAction[0] = rows[position].getAction()[i];
					}
				}
				break;
			case 3:
				tempAction = new TradeAction[2];
				for (int i = 0; i < rows[position].getAction().length; i++) {
					if (rows[position].getAction()[i].getType() == 0) {
						tempAction[0] = rows[position].getAction()[i];
					}
					if (rows[position].getAction()[i].getType() == 3) {
						tempAction[1] = rows[position].getAction()[i];
					}
				}
				break;
			}
		}
		return tempAction;
	}

	/**
	 * Fetches the open order; the TradeOrderDetails reply is handled in processResponse. Cancel
	 * asks for verifyCancelOrder and modify for getTradingOrderDetails.
	 */
	private void verifyOpenOrder(String accountNumber) {
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest serviceRequest = new USAAServiceRequest();
		serviceRequest
				.setServiceURL("/inet/imco_trading/BrokerageTradingOrderDetailAdapter");
		serviceRequest.setOperationName("orderDetails");
		serviceRequest.setOperationVersion("2");
		serviceRequest.setResponseObjectType(TradeOrderDetails.class);
		serviceRequest.setRequestParameter("AccountNumber", accountNumber);
		if (isCanceling) {
			serviceRequest
					.setRequestParameter("TransactionStatus", "verifyCancelOrder");
		} else if (isUpdating) {
			serviceRequest.setRequestParameter("TransactionStatus",
					"getTradingOrderDetails");
		}
		serviceRequest.setRequestParameter("OrderId", originalOrderId);
		if(!StringFunctions.isNullOrEmpty(entryId))
			serviceRequest.setRequestParameter("EntryId", String.valueOf(entryId));
		ServiceRequestHelper.setWaRefLoggingParameter(serviceRequest);
		progressDialog = createServiceRequestProgressDialog("",
				"Verifying Order...");
		invoker.processRequestAsynchronously(serviceRequest, this);
	}

	/**
	 * Copies the steps two levels below the row's first choice into nextAction; for the expiration
	 * row it goes one level deeper. Each copy is shallow, so deeper arrays stay shared. When the
	 * row has no such steps, nextAction keeps its previous value.
	 */
	private void setUpNextAction(int position) {
		if (rows != null && rows.length > position && rows[position].getAction() != null
				&& rows[position].getAction().length > 0
				&& rows[position].getAction()[0].getAction() != null
				&& rows[position].getAction()[0].getAction().length > 0) {
			TradeAction[] tempAction = rows[position].getAction()[0].getAction();
			if(position == expDateRowPosition && tempAction[0].getAction() != null) 
				tempAction = tempAction[0].getAction();
			
			nextAction = new TradeAction[tempAction.length];
			for (int i = 0; i < tempAction.length; i++) {
				nextAction[i] = new TradeAction();
				nextAction[i].setAction(tempAction[i].getAction());
				nextAction[i].setCellLabel(tempAction[i].getCellLabel());
				nextAction[i].setRowType(tempAction[i].getRowType());
				nextAction[i].setType(tempAction[i].getType());
				nextAction[i].setTitle(tempAction[i].getTitle());
				nextAction[i].setAllShares(tempAction[i].getAllShares());
				nextAction[i].setOtherAmount(tempAction[i].getOtherAmount());
				nextAction[i].setMinAmount(tempAction[i].getMinAmount());			
			}
		}
	}

	/**
	 * nextAction has to be captured before the request, since the mutual fund replies rely on it.
	 */
	private void getMFPositions(String symbol, String transactionType,  int position) {
		setUpNextAction(position);
		getPositions("/inet/imco_trading/BrokerageTradingMFPositionsAdapter", "getFundInfoList", "2", symbol, transactionType);
	}
	
	/**
	 * Unlike getMFPositions this does not refresh nextAction, so callers that need it call
	 * setUpNextAction first.
	 */
	private void getListOrTaxPositions(String symbol, String transactionType) {
		getPositions("/inet/imco_trading/BrokerageTradingPositionsAdapter", "getBrokerageTradingPositions", "2", symbol, transactionType);
	}

	/**
	 * Shared request builder for position lookups. It needs a selected account, because it indexes
	 * accounts with selectedAccountPosition.
	 */
	private void getPositions(String serviceURL, String operationName, String operationVersion, String symbol,  String transactionType) {
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest serviceRequest = new USAAServiceRequest();
		serviceRequest.setServiceURL(serviceURL);
		serviceRequest.setOperationName(operationName);
		serviceRequest
				.setOperationVersion(operationVersion);
		serviceRequest.setResponseObjectType(TradeAction.class);
		serviceRequest.setRequestParameter("AccountNumber",
				accounts[selectedAccountPosition].getAccountNo());
		serviceRequest.setRequestParameter("Security Type", securityType);

		if (!StringFunctions.isNullOrEmpty(symbol))
			serviceRequest.setRequestParameter("Symbol", removeNextLine(symbol));
		if (!StringFunctions.isNullOrEmpty(fundFamilyCode))
			serviceRequest.setRequestParameter("fundFamilyCode", fundFamilyCode);
		// The Action parameter is left out for tax method lookups. Action types 6 and 7 send
		// OptionType "C" and types 8 and 10 send "P"; for ListPositions these expect an array
		// reply, which the TradeAction[] branch handles.
		if (actionRowPosition >= 0 && rows != null && actionRowPosition < rows.length && rows[actionRowPosition] != null) {
			if (!"GetTaxMethod".equalsIgnoreCase(transactionType)) {
				serviceRequest.setRequestParameter("Action", rows[actionRowPosition].getValue());
			}
			if (rows[actionRowPosition].getType() == 6 || rows[actionRowPosition].getType() == 7) {
				serviceRequest.setRequestParameter("OptionType", "C");
				if("ListPositions".equalsIgnoreCase(transactionType))
					serviceRequest.setResponseObjectType(TradeAction[].class);
			} else if (rows[actionRowPosition].getType() == 10 || rows[actionRowPosition].getType() == 8) {
				serviceRequest.setRequestParameter("OptionType", "P");
				if("ListPositions".equalsIgnoreCase(transactionType))
					serviceRequest.setResponseObjectType(TradeAction[].class);
			}
		}
		serviceRequest.setRequestParameter("TransactionStatus", transactionType);
		ServiceRequestHelper.setWaRefLoggingParameter(serviceRequest);
		progressDialog = createServiceRequestProgressDialog("", 
				getString(R.string.generic_loading_message));
		invoker.processRequestAsynchronously(serviceRequest, this);
	}
	
	/**
	 * Asks for the full expiry and strike list: both filters are sent blank and the symbol comes
	 * from the symbol row. nextAction is captured first so the reply can link each expiry to the
	 * following steps.
	 */
	private void getOptionDetails(int position) {
		setUpNextAction(position);
		String symbol = "";
		
		if(symbolRowPosition >= 0) {
			symbol = removeNextLine(rows[symbolRowPosition].getValue());
		}
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest serviceRequest = new USAAServiceRequest();
		serviceRequest
				.setServiceURL("/inet/imco_trading/BrokerageTradingOptionDetailsAdapter");
		serviceRequest.setOperationName("getOptionDetails");
		serviceRequest
				.setOperationVersion("2");
		serviceRequest.setResponseObjectType(TradeOptionDetails.class);
		if (actionRowPosition >= 0 && actionRowPosition < rows.length) {
			serviceRequest.setRequestParameter("Action",
					rows[actionRowPosition].getValue());
		}
		serviceRequest.setRequestParameter("Security Type",
				securityType);

		serviceRequest.setRequestParameter("Symbol", symbol);
		serviceRequest.setRequestParameter("ExpiryDate", "");
		serviceRequest.setRequestParameter("StrikePrice", "");

		serviceRequest.setRequestParameter("TransactionStatus",
				"GetExpiryDateAndStrikePriceList");
		ServiceRequestHelper.setWaRefLoggingParameter(serviceRequest);
		progressDialog = createServiceRequestProgressDialog("",
				"Retrieving Option details...");
		invoker.processRequestAsynchronously(serviceRequest, this);
	}
	
	/**
	 * The reply is an array of choices whose first entry has row type 2; processResponse attaches
	 * it to the action row.
	 */
	private void getCDDetails(int position) {
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest serviceRequest = new USAAServiceRequest();
		serviceRequest
				.setServiceURL("/inet/imco_trading/BrokerageTradingCDPurchaseAdapter");
		serviceRequest.setOperationName("getCDBankDetails");
		serviceRequest
				.setOperationVersion("1");
		serviceRequest.setResponseObjectType(TradeAction[].class);
		serviceRequest.setRequestParameter("AccountNumber",
				accounts[selectedAccountPosition].getAccountNo());
		serviceRequest.setRequestParameter("Security Type",
				securityType);

		serviceRequest.setRequestParameter("TransactionStatus",
				"getCDBankDetails");
		ServiceRequestHelper.setWaRefLoggingParameter(serviceRequest);
		progressDialog = createServiceRequestProgressDialog("",
				"Retrieving CD details...");
		invoker.processRequestAsynchronously(serviceRequest, this);
	}
	
	/**
	 * Keeps only the text before the first newline, for example "ABC\nJoint" becomes "ABC". Null,
	 * empty or single-line input comes back as is.
	 */
	private String removeNextLine(String value) {
		if (!StringFunctions.isNullOrEmpty(value) && value.contains("\n")) {
			value = value.substring(0, value.indexOf("\n"));
		}
		return value;
	}

	/**
	 * Builds one request from every row, mostly named by row labels, for both verify and submit.
	 * The transaction status chosen at the end decides which. Rows are read in order, so an order
	 * type row (type 5) must come before the amount row for orderPriceType to apply.
	 */
	private void submitSelectedTradeDetails() {
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest serviceRequest = new USAAServiceRequest();
		serviceRequest
				.setServiceURL("/inet/imco_trading/BrokerageTradingPlaceATradeAdapter");
		serviceRequest.setOperationName("placeATrade");
		serviceRequest
				.setOperationVersion("2");
		serviceRequest.setResponseObjectType(TradePlaceOrderResponse.class);
		String qualifiers = "";
		String taxMethod = "";
		String exchangeSymbol = "";
		int orderPriceType = -1;

		for (int i = 0; i < rows.length; i++) {
			switch (rows[i].getRowType()) {
			case 0: // ACCOUNT ROW
				serviceRequest.setRequestParameter("AccountNumber",
						accounts[selectedAccountPosition].getAccountNo());
				break;
			case 3:
				serviceRequest.setRequestParameter("Symbol",
						removeNextLine(rows[i].getValue()));
				break;
			case 4: // # CONTRACTS ROW
				String parameterName = rows[i].getLabel();
				// Option actions (types 6, 7, 8 and 10) send the count as "# of Contracts"
				// whatever the row label says.
				if (actionRowPosition >= 0
						&& rows != null
						&& actionRowPosition < rows.length
						&& (rows[actionRowPosition].getType() == 6
								|| rows[actionRowPosition].getType() == 7
								|| rows[actionRowPosition].getType() == 10
								|| rows[actionRowPosition].getType() == 8)) {
					parameterName = "# of Contracts";
				}
				serviceRequest.setRequestParameter(parameterName, rows[i]
						.getIncrementingValue());
				break;
			case 5:
				orderPriceType = rows[i].getType();
				serviceRequest.setRequestParameter(rows[i].getLabel(),
						rows[i].getValue());
				break;
			case 6: // AMOUNT ROW
				String marketAmount = "";
				String stopAmount = "";
				String limitAmount = "";
				String trailingStopAmount = "";
				String amountValue = rows[i].getValue();
				
				// Only the first unit found is removed: "$" wins over "%".
				if (!StringFunctions.isNullOrEmpty(amountValue)) {
					// Removing $ for currency values
					if(amountValue.contains("$")) {
						amountValue = amountValue.replace("$", "");
					}
					// Removing % for percentage values
					else if(amountValue.contains("%")) {
						amountValue = amountValue.replace("%", "");
					} 
				}

				// The amount goes to one price parameter chosen by the order type. The other price
				// parameters are still sent, empty, below.
				switch (orderPriceType) {
				case 1:
					stopAmount = amountValue;
					break;
				case 2:
					// Options send a single "Stop/Limit Price". Other orders read the stop price
					// from the left value that recreateRows filled.
					if(isOptionsOrder) {
						serviceRequest.setRequestParameter("Stop/Limit Price", amountValue);
					} else {
						if(!StringFunctions
								.isNullOrEmpty(rows[i].getLeftValue())) {
							stopAmount = rows[i].getLeftValue().replace("$", "");
						}
						limitAmount = amountValue;
					}
					break;
				case 3:
					limitAmount = amountValue;
					break;
				case 4:
					trailingStopAmount = amountValue;
					break;
				case 5:
					trailingStopAmount = amountValue;
					break;
				case 6:
					trailingStopAmount = amountValue;
					break;
				case 7:
					trailingStopAmount = amountValue;
					break;
				}

				// Mutual fund orders also send the amount under the row label, the other-amount
				// value, and capture the all-shares flag.
				if (isMutualFundOrder) {
					if (!StringFunctions.isNullOrEmpty(rows[i].getAction()[0].getAllShares())) 
						allShares = rows[i].getAction()[0].getAllShares();
					if (!StringFunctions.isNullOrEmpty(amountValue)) 
						serviceRequest.setRequestParameter(rows[i].getLabel(), amountValue);
					else 
					{
						serviceRequest.setRequestParameter(rows[i].getLabel(), "");
					}
					serviceRequest.setRequestParameter("Other Amount",
							rows[i].getAction()[0].getOtherAmount());
				}
				serviceRequest.setRequestParameter(
						"Market Price", marketAmount);

				serviceRequest.setRequestParameter("Limit Price", limitAmount);
				serviceRequest.setRequestParameter("Stop Price", stopAmount);
				serviceRequest.setRequestParameter(
						"Trailing Stop Price", trailingStopAmount.trim());

				if (isCDOrder)
					serviceRequest.setRequestParameter("Amount", amountValue);
				break;
			case 8: // NO QUALIFIERS ROW
				// Builds one entry per qualifier choice: the title when checked, "false" when not.
				// Example: two choices with only the second checked give "false,<second title>".
				for (int j = 0; j < rows[i].getAction().length; j++) {
					if (!StringFunctions.isNullOrEmpty(qualifiers))
						qualifiers += ",";
					if(checkedQualifiers != null) {
						if (checkedQualifiers[j]) {
							qualifiers += rows[i].getAction()[j].getTitle();
						} else {
							qualifiers += "false";
						}
					}
				}
				// Without checks, the row value is used unless its type is negative, as with "No
				// Qualifiers", which sends "false,false". A single entry is padded with ",false"
				// so two values are always sent.
				if (StringFunctions.isNullOrEmpty(qualifiers)) {
					if (!StringFunctions
							.isNullOrEmpty((rows[i].getValue())) && rows[i].getType() >= 0) {
						qualifiers = rows[i].getValue();
					} else {
						qualifiers = "false,false";
					}
				} else if(!qualifiers.contains(",")) {
					qualifiers += ",false";
				}
				break;
			case 11: // TAX ROW
				if (!StringFunctions.isNullOrEmpty(rows[i].getValue())) {
					taxMethod = rows[i].getValue();
				}
				break;
			case 13:
				// An existing fund sends "Existing Mutual Fund" under the row label and the row
				// value as Symbol.
				if (rows[i].getType() != 0) {
					serviceRequest.setRequestParameter(rows[i].getLabel(),
							"Existing Mutual Fund");
					serviceRequest.setRequestParameter("Symbol",
							rows[i].getValue());
					break;
				}
				// Modify or cancel without a symbol row right after this row sends the row value
				// as Symbol with an empty label value.
				if (isCanceling || isUpdating) {
					if (i + 1 >= rows.length || rows[i + 1].getRowType() != 3) {
						serviceRequest.setRequestParameter(rows[i].getLabel(), "");
						serviceRequest.setRequestParameter("Symbol",
								rows[i].getValue());
						break;
					}
				}
				serviceRequest.setRequestParameter(rows[i].getLabel(),
						rows[i].getValue());
				break;
			case 14: // PURCHASE TO ROW
				exchangeSymbol = rows[i].getValue();
				break;
			case 16: // REINVEST DIVIDENDS
				// Toggle types map to "Y" and "N" and the row text is normalised. When cancelling,
				// the value stored from the order details is kept.
				if (rows[i].getType() == 0 && !isCanceling) {
					reinvestmentDividends = "Y";
					rows[i].setValue("Yes");
				} else if (rows[i].getType() == 1 && !isCanceling) {
					reinvestmentDividends = "N";
					rows[i].setValue("No");
				} else {
					reinvestmentDividends = rows[i].getValue();
				}
				break;
			case 21:
				serviceRequest.setRequestParameter("Term", rows[i].getValue());
				// A term row also sends the interest rate and yield of its selected choice when
				// they exist.
				if(rows[i].getSelectedPosition() >= 0) {
					if(!StringFunctions.isNullOrEmpty(rows[i].getAction()[rows[i].getSelectedPosition()].getInterestRate()))
						serviceRequest.setRequestParameter("interestRate", rows[i].getAction()[rows[i].getSelectedPosition()].getInterestRate());
					if(!StringFunctions.isNullOrEmpty(rows[i].getAction()[rows[i].getSelectedPosition()].getRateYield()))
						serviceRequest.setRequestParameter("rateYield", rows[i].getAction()[rows[i].getSelectedPosition()].getRateYield());
				}
				break;
			case 24:
			default:
				serviceRequest.setRequestParameter(rows[i].getLabel(),
						rows[i].getValue());
				break;
			}
		}
		if (isCanceling && !StringFunctions.isNullOrEmpty(dnrFlag))
			serviceRequest.setRequestParameter("dnrFlag", dnrFlag);
		serviceRequest.setRequestParameter("Qualifiers", qualifiers);
		serviceRequest.setRequestParameter("Tax Accounting Method",
				taxMethod.replace("\\", ""));
		serviceRequest.setRequestParameter("ExchangeSymbol",
				exchangeSymbol);
		if (!StringFunctions.isNullOrEmpty(reinvestmentDividends))
			serviceRequest.setRequestParameter("Reinvest Dividends",
					reinvestmentDividends);

		// The all-shares flag is cleared after a new-order request so the next order does not
		// inherit it. Modify and cancel keep it.
		if (!StringFunctions.isNullOrEmpty(allShares)) {
			serviceRequest.setRequestParameter("All Shares", allShares);
			if (!isCanceling && !isUpdating)
				allShares = null;
		} else
			serviceRequest.setRequestParameter("All Shares", "");

		if (!StringFunctions.isNullOrEmpty(subAccountTypeDesc))
			serviceRequest.setRequestParameter("subAccountTypeDesc", subAccountTypeDesc);
		
		// Status choice: cancel submits at once. A confirmed order submits as a change when
		// modifying with a trace number, or as a new order. An unconfirmed order verifies the same
		// way.
		if (isCanceling) {
			serviceRequest.setRequestParameter("TransactionStatus",
					"submitCancelOrder");
			serviceRequest.setRequestParameter("OriginalOrderId",
					originalOrderId);
			if(!StringFunctions.isNullOrEmpty(orderKey))
				serviceRequest.setRequestParameter("orderKey", orderKey.replace("\\",""));
			else
				serviceRequest.setRequestParameter("orderKey", "");
			serviceRequest.setRequestParameter("fundName", fundName);
			serviceRequest.setRequestParameter("fundSelection", fundSelection);
			serviceRequest.setRequestParameter("traceNumber", orderTraceNumber);
		} else if (sendOrder) {
			if(!StringFunctions.isNullOrEmpty(estimatedNetAmount))
				serviceRequest.setRequestParameter("estimatedNetAmount", estimatedNetAmount);
			if(isUpdating && !StringFunctions.isNullOrEmpty(orderTraceNumber)) {
				serviceRequest.setRequestParameter("TransactionStatus",
				"submitChangeOrder");
				serviceRequest.setRequestParameter("OrderId",
						orderNumber);
				serviceRequest.setRequestParameter("OriginalOrderId",
					originalOrderId);				
				serviceRequest.setRequestParameter("traceNumber", orderTraceNumber);
			} else {
				serviceRequest.setRequestParameter("TransactionStatus",
					"submitNewOrder");
				serviceRequest.setRequestParameter("OriginalOrderId",
					originalOrderId);
				serviceRequest.setRequestParameter("OrderId",
						orderNumber);
			}
		} else {
			if(isUpdating && !StringFunctions.isNullOrEmpty(orderTraceNumber)) {
				serviceRequest.setRequestParameter("TransactionStatus",
					"verifyChangeOrder");		
				serviceRequest.setRequestParameter("OriginalOrderId",
						originalOrderId);
				serviceRequest.setRequestParameter("traceNumber",
						orderTraceNumber);
			} else {
				serviceRequest.setRequestParameter("TransactionStatus",
					"verifyNewOrder");
			}
		}

		ServiceRequestHelper.setWaRefLoggingParameter(serviceRequest);
		progressDialog = createServiceRequestProgressDialog("",
				"Executing Trade...");
		invoker.processRequestAsynchronously(serviceRequest, this);

		// Screen names end with the security type, spaces made underscores. Example: verifying
		// "Mutual Funds" logs "Investments_Place_A_Trade_Verify_Mutual_Funds".
		String screenName = "Investments_Place_A_Trade_";
		// Sent or canceled orders log the confirmation page,
		// everything else the verify page
		if (sendOrder || isCanceling)
			screenName += "Confirmation";
		else
			screenName += "Verify";

		if (!StringFunctions.isNullOrEmpty(securityType)) {
			screenName += "_" + securityType.replace(" ", "_");
		}

		clickTrail.logClicktrail(screenName, "IMCO");
	}

	private void getInitialPlaceTradeAccountDetails() {
		getAccountDetails(null);
	}

	/**
	 * Without a number this asks for the account list. With one it asks for that account's action
	 * menu, with non-alphanumerics removed: "AB-12 3" becomes "AB123".
	 */
	private void getAccountDetails(String accountNumber) {
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest serviceRequest = new USAAServiceRequest();
		serviceRequest
				.setServiceURL("/inet/imco_trading/BrokerageTradingAccountsAdapter");
		serviceRequest.setOperationName("getBrokerageTradingAccounts");
		serviceRequest
				.setOperationVersion("3");
		serviceRequest.setResponseObjectType(TradeAccountsResponseDO.class);

		if (!StringFunctions.isNullOrEmpty(accountNumber)) {
			serviceRequest
					.setRequestParameter("TransactionStatus", "AccountMenu");
			serviceRequest.setRequestParameter("AccountNumber",
					accountNumber.replaceAll("[^A-Za-z0-9]", ""));
		} else {
			serviceRequest
					.setRequestParameter("TransactionStatus", "Accounts");
		}
		ServiceRequestHelper.setWaRefLoggingParameter(serviceRequest);
		progressDialog = createServiceRequestProgressDialog("",
				"Retrieving account details...");
		invoker.processRequestAsynchronously(serviceRequest, this);
	}

	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		// Each reply first makes the form visible and ends any quote loading state.
		displayViews();
		quoteView.showLoading(false);
		quoteViewLandscape.showLoading(false);
		
		String operationName = request.getOperationName();

		if (response != null) {
			// A failed quote request hides the quote panel instead of leaving old data.
			if (response.isFailed() && "getQuote".equals(operationName)) {
				hideQuote();
			}
			
			if (response.getResponseObject() != null) {
				if (response.getResponseObject() instanceof TradeAccountsResponseDO) {
					final TradeAccountsResponseDO accountsResponseObject = (TradeAccountsResponseDO) response
							.getResponseObject();
					if (accountsResponseObject.getAccounts() != null
							&& accountsResponseObject.getAccounts().length > 0) {
						// The legal footer opens the glossary page and disables itself until
						// onResume, so a second tap cannot open it twice.
						if (!StringFunctions.isNullOrEmpty(accountsResponseObject.getLegalGlossary())) {
							legalFooter.findViewById(R.id.service_overlay).setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											v.setEnabled(false);
											Intent glossaryIntent = new Intent(
													context,
													GlossaryPopupActivity.class);
											glossaryIntent
													.putExtra(
															"GlossaryPopupURL",
															URLConstructor.buildMobileURL(accountsResponseObject
																	.getLegalGlossary()));

											context.startActivity(glossaryIntent);
										}
									});
						}

						TradeAccount[] tempAccounts = accountsResponseObject
								.getAccounts();
						if (tempAccounts != null && tempAccounts.length > 0
								&& tempAccounts[0] != null) {
							// A reply whose first account carries actions, while an account is
							// already selected, is that account's menu; its actions go onto the
							// selected account. Any other reply is treated as the account list.
							if (accounts != null && accounts.length > 0
									&& selectedAccountPosition >= 0
									&& tempAccounts[0].getAction() != null
									&& tempAccounts[0].getAction().length > 0) {
								Logger.i("processing account menu");

								accounts[selectedAccountPosition]
										.setAction(tempAccounts[0].getAction());
								populateAccountMenu();
							} else {
								// The modify flow gets here after order details. It then asks for
								// the order's own account menu, which arrives through the branch
								// above.
								if (isUpdating
										&& !((Activity) context).isFinishing()) {
									getAccountDetails(acctNumber);
								} else {
									Logger.i("processing accounts");
									accounts = tempAccounts;
									populateAccountsRow(accounts);
								}
							}
						} else {
							// Error
							Logger.e("1st account is null");
							// The alert appears only when the service sent no display messages;
							// messages are shown after this block. The form cannot continue
							// without an account, so OK closes the screen.
							if ((response.getDisplayMessages() == null)
									|| (response.getDisplayMessages().length == 0)) {
								DialogHelper.showAlertDialog(context, "Alert",
										getResources()
												.getString(
														R.string.trade_request_unavailable),
										0, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												finish();	
											}
										});
							}
						}
					} else {
						if ((response.getDisplayMessages() == null)
								|| (response.getDisplayMessages().length == 0)) {
							DialogHelper.showAlertDialog(context, "Alert",
									getResources().getString(
											R.string.trade_request_unavailable), 0, 
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													finish();									
												}
											});
						}
					}
				} else if (response.getResponseObject() instanceof TradeOptionDetails) {
					// Handle the option details response
					TradeOptionDetails thisTradeOptionDetails = (TradeOptionDetails) response
							.getResponseObject();
					// handle the expiration date/strike price details
					// response
					if(thisTradeOptionDetails.getExpiryDate() != null) {
							// Every strike under each expiry gets nextAction as its follow-ups,
							// and the expiry list becomes the expiration row's choices.
							currentAction = thisTradeOptionDetails.getExpiryDate();

							for (int i = 0; i < currentAction.length; i++) {
								if(currentAction[i] != null && currentAction[i].getAction() != null)
									for (int j = 0; j < currentAction[i].getAction().length; j++) {
										currentAction[i].getAction()[j].setAction(nextAction);
									}
							}
							
							// If we are prefilling the option row and there is an action
							// associated, prefill the secondary row
							rows[expDateRowPosition].setAction(currentAction);
							// A pending option prefill selects the expiry matching the row's
							// value, rebuilds from that expiry's choices, and discards the passed
							// symbol so it is used once. Without a prefill the user picks from the
							// dialog.
							if (optionSymbolToPrefill != null) {
								for (int j = 0; j < rows[expDateRowPosition].getAction().length; j++) {
									if (!StringFunctions.isNullOrEmpty(rows[expDateRowPosition].getAction()[j].getTitle()) 
											&& rows[expDateRowPosition].getAction()[j].getTitle().equalsIgnoreCase(rows[expDateRowPosition].getValue())) {
										rows[expDateRowPosition].setValue(rows[expDateRowPosition].getAction()[j].getTitle());
										rows[expDateRowPosition].setType(rows[expDateRowPosition].getAction()[j].getType());
										rows[expDateRowPosition].setSelectedPosition(j);
										break;
									}
								}
								currentAction = currentAction[rows[expDateRowPosition].getSelectedPosition()].getAction();
								rows = recreateRows(rows, expDateRowPosition, getNewRowCount(expDateRowPosition, rows));
								tradeList.setAdapter(new InvestmentTradeAdapter(context, rows, true, isUpdating));
								tradeList.setSelection(expDateRowPosition);
								symbolFromGetQuote = null;
								optionSymbolToPrefill = null;
							} else {
								populateChoiceList(expDateRowPosition, getNewRowCount(expDateRowPosition, rows));
							}
					} 
				} else if (response.getResponseObject() instanceof TradeOrderDetails) {
					// Handle the order details response for modify/cancel order
					TradeOrderDetails thisOrderDetails = (TradeOrderDetails) response
							.getResponseObject();
					// Stores the order values that the later verify, submit and cancel requests
					// send back.
					orderTraceNumber = thisOrderDetails.getTraceNumber();
					orderKey = thisOrderDetails.getOrderKey();
					allShares = thisOrderDetails.getAllShares();
					fundName = thisOrderDetails.getFundName();
					reinvestmentDividends = thisOrderDetails.getReinvestmentDividend();
					fundSelection = thisOrderDetails.getFundSelection();
					subAccountTypeDesc = thisOrderDetails.getSubAccountTypeDesc();
					dnrFlag = thisOrderDetails.getDnrFlag();
					// Modify and cancel use a single account taken from the order, selected at
					// index 0.
					accounts = new TradeAccount[1];
					selectedAccountPosition = 0;
					accounts[selectedAccountPosition] = new TradeAccount();
					accounts[selectedAccountPosition].setAccountName(accountName);
					accounts[selectedAccountPosition].setAccountNo(thisOrderDetails.getAccountNumber());

					// The form starts with the account row plus one row from the order details,
					// then rebuilds from row 0. Clicks stay off until populateAccountMenu sets the
					// listener for modify; cancel never gets one.
					rows = new TradeRow[2];
					rows[0] = new TradeRow();
					rows[0].setLabel("Account");
					rows[0].setRowType(0);
					if (!StringFunctions.isNullOrEmpty(accountName))
						rows[0].setValue(accountName);
					rows[0].setValueDescription("Acct # "
							+ thisOrderDetails.getAccountNumber());

					currentAction = new TradeAction[1];
					currentAction[0] = thisOrderDetails.getOrderDetails();

					rows = recreateRows(rows, 0, 2);	
					if (isUpdating)
						needQuoteRefresh = true;
					if (rows != null && rows.length > 0) {
						tradeList.setAdapter(new InvestmentTradeAdapter(context,
								rows, !isCanceling, isUpdating));
						tradeList.setOnItemClickListener(null);
					}

					// Now that we have everything, call the account details to get
					// all of the account info including actions
					if (isUpdating && !((Activity) context).isFinishing()) {
						// Modify then fetches the account list, which leads to the account menu
						// request and populateAccountMenu, so the prefilled rows gain choice
						// lists.
						getAccountDetails(null);
					}
				} else if (response.getResponseObject() instanceof TradePlaceOrderResponse) {
					TradePlaceOrderResponse thisOrderResponse = (TradePlaceOrderResponse) response
							.getResponseObject();

					// Kept so the submit that follows a verify sends the same order number.
					orderNumber = thisOrderResponse.getOrderNumber();
					String successMessage = "";
					if(!StringFunctions.isNullOrEmpty(thisOrderResponse.getTradingStatusMsg())) {
						successMessage = thisOrderResponse.getTradingStatusMsg().replace("  ", "");
					}	
					// A submit reply with a trace number produces the receipt. Without one, the
					// status message is shown as an error and the button returns when the amounts
					// are still valid.
					if (sendOrder) {
						hideQuote();

						if (!StringFunctions.isNullOrEmpty(thisOrderResponse
								.getTraceNumber())) {
							placeOrderConfirmation(
									thisOrderResponse.getEstimatedCommission(),
									thisOrderResponse.getEstimatedNetAmount(),
									thisOrderResponse.getEstimatedGainLoss(),
									successMessage,
									thisOrderResponse.getTraceNumber(), new Date(
											response.getResponseTS()));
						} else if (amountIsValid(rows) && shareIsValid(rows)){
							placeOrderButton.setEnabled(true);

							DialogHelper.showAlertDialog(context, "Alert",
									successMessage, android.R.drawable.ic_dialog_alert);

						}
					} else {
						// Return code -1 means the verify failed; that message is shown with
						// cancelDialogListener, which re-enables the button.
						if(thisOrderResponse.getReturnCode() != -1) {
							estimatedNetAmount = thisOrderResponse.getEstimatedNetAmount();
						    estimatedFee = thisOrderResponse.getEstimatedFee();
						    estimatedTriggerAmount = thisOrderResponse.getEstimatedTriggerPrice();
							String estimatedCommissionMessage = "";
							if(!StringFunctions.isNullOrEmpty(thisOrderResponse
									.getEstimatedCommissionMsg())) {
								estimatedCommissionMessage = thisOrderResponse
										.getEstimatedCommissionMsg().replace("  ", "");
							}
							
							// Return code 2 puts the status message above the commission text.
							if(thisOrderResponse.getReturnCode() == 2) {
								estimatedCommissionMessage = successMessage + "\n\n" + estimatedCommissionMessage;
							}
							
							// Cancel requests always travel with sendOrder false, so the cancel
							// submit reply lands here; OK closes the screen with a result already
							// set.
							if (isCanceling) {
								setResult(RESULT_OK);
								DialogHelper.showAlertDialog(context, "Cancel Requested", successMessage,
										android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
								    public void onClick(DialogInterface dialog, int item) {
									    finish();
								    }
								});
							} else {
							
								DialogHelper.showGenericChoiceDialog(
										context,
										"Place Order",
										estimatedCommissionMessage,
										0,
										"Yes, Place This Trade",
										confirmTradeListener,
										"Cancel",
										cancelDialogListener);
							}
						} else if (!((Activity) context).isFinishing()) {
							DialogHelper.showAlertDialog(
									context,
									"Place Order",
									successMessage,
									0,
									cancelDialogListener);
						}
					}
				} else if (response.getResponseObject() instanceof TradeAction) {
					TradeAction thisResponseTradeAction = (TradeAction) response
							.getResponseObject();

					// If the service returns a sell details set of tradeActions,
					// set up the rows
					if (thisResponseTradeAction.getSellDetails() != null
							&& thisResponseTradeAction.getSellDetails().length > 0) {
						// Creating an array of tradeActions to be filled with the
						// title and quantity for the string of symbols.
						TradeAction[] tempAction = new TradeAction[thisResponseTradeAction
								.getSellDetails().length];
						// Starts at "0" so a modify whose symbol is not among the holdings shows
						// zero owned.
						String quantityOwned = "0";
						for (int i = 0; i < thisResponseTradeAction.getSellDetails().length; i++) {
							// When modifying, the holding matching the symbol row only supplies
							// the owned quantity. Otherwise each holding becomes a symbol choice
							// whose follow-up carries the quantity as its title.
							if(isUpdating && !StringFunctions.isNullOrEmpty(rows[symbolRowPosition].getValue())) {
								if(rows[symbolRowPosition].getValue().equalsIgnoreCase(thisResponseTradeAction.getSellDetails()[i].getTitle())) {
									quantityOwned = thisResponseTradeAction.getSellDetails()[i].getQuantity();
									break;
								}
							} else {
								tempAction[i] = new TradeAction();
								tempAction[i].setCellLabel(currentAction[0].getCellLabel());
								tempAction[i].setRowType(currentAction[0].getRowType());
								tempAction[i].setType(thisResponseTradeAction.getSellDetails()[i].getType());
								
								// Setting the next action array
								TradeAction[] tempNextAction = new TradeAction[currentAction[0].getAction().length];
								// Only the first follow-up slot is filled. It copies label, steps,
								// row type and type from the current first choice's first
								// follow-up.
								tempNextAction[0] = new TradeAction();
								tempAction[i].setAction(tempNextAction);
								tempAction[i].getAction()[0].setCellLabel(currentAction[0].getAction()[0].getCellLabel());
								tempAction[i].getAction()[0].setAction(currentAction[0].getAction()[0].getAction());
								tempAction[i].getAction()[0].setRowType(currentAction[0].getAction()[0].getRowType());
								tempAction[i].getAction()[0].setType(currentAction[0].getAction()[0].getType());
								
								// Setting the title to be the name of the symbol
								tempAction[i].setTitle(thisResponseTradeAction.getSellDetails()[i].getTitle());	
								if((tempAction[i].getAction() != null && tempAction[i].getAction().length > 0) ) {
									// Setting the quantity amount in the sub action
									tempAction[i].getAction()[0].setTitle(thisResponseTradeAction.getSellDetails()[i].getQuantity());
								}
								tempAction[i].setAccountType(thisResponseTradeAction.getSellDetails()[i].getAccountType());
							}
						}
						// The quantity goes into the row below the symbol. Tax methods are fetched
						// when their glossary is missing; otherwise a deferred quote is shown.
						if(isUpdating && rows.length > symbolRowPosition + 1) {
							rows[symbolRowPosition + 1].setValue(quantityOwned);
							tradeList.setAdapter(new InvestmentTradeAdapter(context, rows, true, isUpdating));
							tradeList.setSelection(symbolRowPosition);
							if(taxAction == null || StringFunctions.isNullOrEmpty(taxAction[0].getLegalGlossary()))
								getListOrTaxPositions(rows[symbolRowPosition].getValue(), "GetTaxMethod");
							else if(needQuoteRefresh) {
								showQuote();
								needQuoteRefresh = false;
							}
						} else {
							// The holdings replace the symbol row's choices and the picker opens.
							// The extra row in the count makes room for the quantity row that
							// follows.
							currentAction = tempAction;
							// We have a set of actions to use in the populate choice
							// list.
							// This will spawn a choice list of all the stocks the user
							// can sell.
							rows[symbolRowPosition].setAction(currentAction);
							populateChoiceList(symbolRowPosition, getNewRowCount(
									symbolRowPosition, rows) + 1);
						}
					} else if (thisResponseTradeAction.getAction() != null
							&& thisResponseTradeAction.getAction().length > 0
							&& (thisResponseTradeAction.getAction()[0]
									.getRowType() == 13)) {
						
						// Copies the follow-ups of the buy-into row's second choice so they
						// survive when the returned fund list replaces the choices.
						TradeAction[] existingAction = null;

						if(rows != null && rows.length > buyIntoRowPosition 
								&& rows[buyIntoRowPosition].getAction() != null 
								&& rows[buyIntoRowPosition].getAction().length > 1 
								&& rows[buyIntoRowPosition].getAction()[1].getAction() != null 
								&& rows[buyIntoRowPosition].getAction()[1].getAction().length > 0) {
							TradeAction[] tempAction = rows[buyIntoRowPosition].getAction()[1].getAction();
							existingAction = new TradeAction[tempAction.length];
							for (int i = 0; i < tempAction.length; i++) {
								existingAction[i] = new TradeAction();
								existingAction[i].setAction(tempAction[i].getAction());
								existingAction[i].setCellLabel(tempAction[i].getCellLabel());
								existingAction[i].setRowType(tempAction[i].getRowType());
								existingAction[i].setType(tempAction[i].getType());
								existingAction[i].setTitle(tempAction[i].getTitle());
								existingAction[i].setAllShares(tempAction[i].getAllShares());
								existingAction[i].setOtherAmount(tempAction[i].getOtherAmount());
								existingAction[i].setMinAmount(tempAction[i].getMinAmount());			
							}
						}
						
						// A modify re-selects the fund whose title matches, provided the
						// sub-account description also matches or either side has none.
						currentAction = thisResponseTradeAction.getAction();
						// If we are updating an order, retrieve the selected
						// position of the existing choice
						for (int i = 0; i < thisResponseTradeAction.getAction().length; i++) {
							if (isUpdating
									&& !StringFunctions
											.isNullOrEmpty(rows[buyIntoRowPosition]
													.getValue())
									&& rows[buyIntoRowPosition].getValue()
											.equalsIgnoreCase(
													currentAction[i].getTitle()) 
										&& (StringFunctions.isNullOrEmpty(currentAction[i].getSubAccountTypeDesc()) 
												|| StringFunctions.isNullOrEmpty(subAccountTypeDesc) 
												|| subAccountTypeDesc.equalsIgnoreCase(currentAction[i].getSubAccountTypeDesc())))
								rows[buyIntoRowPosition]
										.setSelectedPosition(i);
							
							// Something in this row has already been selected so if we have a found an updated set of actions, populate with next set
							if(currentAction[i].getType() != 0 && existingAction != null) {
								// Funds of a non-zero type reuse the saved follow-ups. Type-0
								// funds, and funds with no follow-ups, get nextAction.
								currentAction[i].setAction(existingAction);
							} else if(currentAction[i].getType() == 0 || currentAction[i].getAction() == null 
									|| currentAction[i].getAction().length == 0) {
							// If the current action does not have an action array or if a choice has not yet been selected populate list with the provided actions
									currentAction[i].setAction(nextAction);
							}
						}

						// We have a set of actions to use in the populate choice
						// list.
						rows[buyIntoRowPosition].setAction(currentAction);
						
						// With no purchase-to row this reply feeds the buy-into picker. Otherwise
						// it is a step toward the exchange list, requested with the matching
						// fund's family code.
						if(purchaseToRowPosition == -1) {
							InvestmentTradeMFExchangeAdapter adapter = new InvestmentTradeMFExchangeAdapter(context, currentAction, rows[buyIntoRowPosition].getSelectedPosition());
							DialogHelper.showListAdapterDialog(context, "Select " + rows[buyIntoRowPosition].getLabel(), 0, adapter, rows[buyIntoRowPosition].getSelectedPosition(), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								    if(which > -1) {
								    	// A new fund type rebuilds the rows below and shows a
								    	// quote, except for type 0 or action type 3. Mutual fund
								    	// orders with a symbol then fetch fund details.
								    	if(rows[buyIntoRowPosition].getType() != currentAction[which].getType()) {
											rows[buyIntoRowPosition].setType(currentAction[which].getType());
											// If you click on a new action, recreate the view beneath
											minAmount = StringFunctions
													.removeNonNumericChars(currentAction[which]
															.getMinAmount());
											currentAction = rows[buyIntoRowPosition].getAction()[which].getAction();
											if (!StringFunctions.isNullOrEmpty(rows[buyIntoRowPosition].getAction()[which].getFundFamilyCode()))
												fundFamilyCode = rows[buyIntoRowPosition].getAction()[which].getFundFamilyCode();
											if (!StringFunctions.isNullOrEmpty(rows[buyIntoRowPosition].getAction()[which].getSubAccountTypeDesc())) {
												subAccountTypeDesc = rows[buyIntoRowPosition].getAction()[which].getSubAccountTypeDesc();
											}
											
											rows = recreateRows(rows, buyIntoRowPosition, getNewRowCount(buyIntoRowPosition, rows));
											rows[buyIntoRowPosition].setSelectedPosition(which);
											rows[buyIntoRowPosition].setValue(rows[buyIntoRowPosition].getAction()[which].getTitle());
											if((rows[buyIntoRowPosition].getType() != 0) && rows[actionRowPosition].getType() != 3) {
												showQuote();
											}
											tradeList.setAdapter(new InvestmentTradeAdapter(
													context, rows, true, isUpdating));
											tradeList.setSelection(buyIntoRowPosition);
											if (isMutualFundOrder && symbolRowPosition >= 0 && !StringFunctions.isNullOrEmpty(rows[symbolRowPosition]
														.getValue()))
												getMFPositions(
														rows[symbolRowPosition]
																.getValue(),
														"GetNewFundDetails", symbolRowPosition);
										}
								    }
									dialog.dismiss();
							    }
							});
						} else {
							String symbol = null;
							fundFamilyCode = currentAction[0].getFundFamilyCode();
							if (buyIntoRowPosition >= 0) {
								for (int i = 0; i < currentAction.length; i++) {
									if (!StringFunctions.isNullOrEmpty(
											rows[buyIntoRowPosition].getValue()) && rows[buyIntoRowPosition].getValue()
											.equalsIgnoreCase(currentAction[i].getTitle())) {
										fundFamilyCode = currentAction[i].getFundFamilyCode();
										break;
									}
								}
								symbol = rows[buyIntoRowPosition].getValue();
							}

							getMFPositions(symbol, "GetListOfMFExchangePositions", purchaseToRowPosition);	
						}
					} else if (thisResponseTradeAction.getAction() != null
							&& thisResponseTradeAction.getAction().length > 0
							&& (thisResponseTradeAction.getAction()[0]
									.getRowType() == 14)) {

						// Each exchange target gets nextAction as its follow-ups, and the first
						// follow-up's minimum amount is set from the target's own first follow-up,
						// read before the swap.
						currentAction = thisResponseTradeAction.getAction();
						for (int i = 0; i < currentAction.length; i++) {
							// Keep the minimum amount while replacing the action array
							String minAmount = "";
							if(currentAction[i].getAction() != null && currentAction[i].getAction().length > 0)
								minAmount = currentAction[i].getAction()[0].getMinAmount();
							currentAction[i].setAction(nextAction);
							currentAction[i].getAction()[0].setMinAmount(minAmount);
						}
						
						// We have a set of actions to use in the populate choice
						// list.
						rows[purchaseToRowPosition].setAction(currentAction);
						populateChoiceList(purchaseToRowPosition,
								getNewRowCount(purchaseToRowPosition, rows));
					} else if (thisResponseTradeAction.getRowType() == 11) { 
						// We have a TaxAction
						taxAction = thisResponseTradeAction.getAction();
						Logger.i("InvestmentPlaceTradeActivity", "taxAction.length==", taxAction.length);
						// If we are canceling or updating an order, we will need the tax legal disclosures
						// if they were not previously set up.
						if(isCanceling || isUpdating) {
							currentAction = taxAction;
							Logger.i("InvestmentPlaceTradeActivity", "currentAction.length==", currentAction.length);
							for (int i = 0; i < taxAction.length; i++) {
								currentAction[i].setTitle(taxAction[i].getTitle());
								currentAction[i].setRowType(taxAction[i].getRowType());
								currentAction[i].setCellLabel(taxAction[i].getCellLabel());
								currentAction[i].setLegalGlossary(taxAction[i].getLegalGlossary());
							}
							// Modify and cancel need the tax disclosures. An existing last tax row
							// only gets the glossary; otherwise the form is rebuilt from the last
							// row to append one.
							int pos = rows.length - 1;
							if (rows[pos].getRowType() == 11 && rows[pos].getAction() != null && rows[pos].getAction().length > 0)
								rows[pos].getAction()[0].setLegalGlossary(taxAction[0].getLegalGlossary());
							else
								rows = recreateRows(rows, pos, getNewRowCount(pos, rows));
							if (rows != null && rows.length > 0) {
								tradeList.setAdapter(new InvestmentTradeAdapter(context, rows, !isCanceling, isUpdating));
								tradeList.setSelection(pos);
								if(isCanceling)
									tradeList.setOnItemClickListener(null);
							}
							if(isUpdating && needQuoteRefresh) {
								showQuote();
								needQuoteRefresh = false;
							}
						}
					} else if (thisResponseTradeAction.getRowType() == 15) {
						// We have the minimum investment information
						minInvestment = thisResponseTradeAction;
						// The minimum-investment action leads to nextAction. For mutual funds it
						// becomes the only step after the symbol row.
						minInvestment.setAction(nextAction);
						if(isMutualFundOrder) {
							currentAction = new TradeAction[1];
							currentAction[0] = minInvestment;
							rows = recreateRows(rows, symbolRowPosition, getNewRowCount(symbolRowPosition, rows));
							if ((rows != null) && (rows.length > 0)) {
								tradeList.setAdapter(new InvestmentTradeAdapter(context, rows, true, isUpdating));
								tradeList.setSelection(symbolRowPosition);
							}
						}
					} else {
						// Invalid response received
						DialogHelper.showAlertDialog(context, "Alert",
								getResources().getString(
										R.string.trade_quote_unavailable), 0);
					}
					// Any TradeAction reply shows a quote that an earlier step deferred.
					if (needQuoteRefresh) {
						showQuote();
						needQuoteRefresh = false;
					}
				} else if (response.getResponseObject() instanceof TradeAction[]) {
					// We are querying into the brokerageTradingPositions
					// transactionType
					currentAction = (TradeAction[]) response.getResponseObject();
					// Replies headed by an action row (type 2) fill the action row. Others fill
					// the symbol row with nextAction grafted on. The extra count makes room for
					// the step that follows.
					int position = symbolRowPosition;
					// An action list answers the action row
					if (currentAction.length > 0 && currentAction[0] != null && currentAction[0].getRowType() == 2) {
						position = actionRowPosition;
					} else {
						// Copies over the next action to all the types for the new amount string
						for (int i = 0; i < currentAction.length; i++) {
							if(currentAction[i] != null)
								currentAction[i].setAction(nextAction);
						}
					}
					rows[position].setAction(currentAction);
					populateChoiceList(position, getNewRowCount(position, rows) + 1); 
					if (needQuoteRefresh) {
						showQuote();
						needQuoteRefresh = false;
					}
				} else if (response.getResponseObject() instanceof InvestmentQuote[]) {
					handleQuoteResponse((InvestmentQuote[]) response.getResponseObject());
				} else if (response.getResponseObject() instanceof InvestmentStockPerformance) {
					// Performance data goes into both quote views so either orientation shows it.
					InvestmentStockPerformance data = (InvestmentStockPerformance) response.getResponseObject();
					quoteView.updateData(data);
					quoteViewLandscape.updateData(data);
				} else {
					// An unrecognised reply closes the screen on OK only when it answered the
					// accounts or order details request, since the form cannot exist without them.
					if ((response.getDisplayMessages() == null)
							|| (response.getDisplayMessages().length == 0)) {
						DialogHelper.showAlertDialog(context, "",
								getResources().getString(
										R.string.trade_request_unavailable), 0,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if ("getBrokerageTradingAccounts".equalsIgnoreCase(operationName) 
												|| "orderDetails".equalsIgnoreCase(operationName)) {
											finish();
										}
									}
								});
					}
				}
			} else {
				if (response.getDisplayMessages() == null || response.getDisplayMessages().length == 0) {
					DialogHelper.showAlertDialog(
							context,
							"",
							getResources().getString(
									R.string.trade_request_unavailable),
							0, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if ("getBrokerageTradingAccounts".equalsIgnoreCase(operationName) 
											|| "orderDetails".equalsIgnoreCase(operationName)) {
										finish();
									}
								}
							});
				}
			}
			// A first message containing an HTML tag (any "<...>" text) replaces the trade list
			// with a web view. Plain text goes to a dialog, which closes the screen only when
			// accounts or order details failed.
			if ((response.getDisplayMessages() != null)) {
				DisplayMessage[] messages = response.getDisplayMessages();
				if ((messages != null) && (messages.length > 0)) {
					String translatedMsg = messages[0].getMsgText();
					if ((translatedMsg != null)
							&& (translatedMsg.matches(".*\\<[^>]+>.*"))) {
						// String contains HTML code...
						WebView noAccountsWV = (WebView) findViewById(R.id.place_a_trade_no_account_webview);
						noAccountsWV.setVisibility(View.VISIBLE);
						View tradeList = findViewById(R.id.place_a_trade_trade_list);
						tradeList.setVisibility(View.GONE);

						InvestmentUtils
								.loadMessageInWebView(noAccountsWV,
										translatedMsg, 5, "black");
					} else {
						showDisplayMessagesInDialog(response.getDisplayMessages(), 
								(response.getResponseObject() == null) && ("getBrokerageTradingAccounts".equalsIgnoreCase(operationName) 
								|| "orderDetails".equalsIgnoreCase(operationName)));
					}
				}
			}
		} else {
			// A null response gets the same treatment: only the account and order detail requests
			// close the screen.
			DialogHelper.showAlertDialog(context, "", getResources().getString(
					R.string.trade_no_response),
					android.R.drawable.ic_dialog_info, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if ("getBrokerageTradingAccounts".equalsIgnoreCase(operationName)
							|| "orderDetails".equalsIgnoreCase(operationName)) {
						finish();
					}
				}
			});
		}		
	}

	/**
	 * Uses the last quote in the array. Stocks get three portrait pages and a performance request,
	 * options one page, and indexes and other types two. Landscape always shows one page.
	 */
	private void handleQuoteResponse(InvestmentQuote[] response) {
		// Set up the quote views from the last quote in the response
		int pages = 2;
		thisQuote = response[response.length - 1];
		
		if(InvestmentConstants.typeIdentifier.stock.ordinal() == thisQuote.getTypeIdentifier()) { 
			//  Equities have chart, price, and stock performance pages
			pages = 3;
			getPerformanceData(thisQuote.getSymbolName());
		} else if(InvestmentConstants.typeIdentifier.index.ordinal() == thisQuote.getTypeIdentifier()) {
			// index has chart, and price pages
			pages = 2;
		} else if(InvestmentConstants.typeIdentifier.option.ordinal() == thisQuote.getTypeIdentifier()) {
			// OPTION has price only 
			pages = 1;
		}
		
		if (!StringFunctions.isNullOrEmpty(thisQuote.getNameOfSecurity())) {
			getActionBarCompat().setSubTitle(thisQuote.getNameOfSecurity());
		}
		
		InvestmentQuoteDetailPagerAdapter adapter = new InvestmentQuoteDetailPagerAdapter(getApplicationContext(), thisQuote, refreshButtonClickListener, pages, PORTRAIT_QUOTE_VIEWS);
		quoteView.setViewPagerAdapter(adapter);
		quoteView.setLastUpdatedText(thisQuote.getAsOfDateTime());
		
		InvestmentQuoteDetailPagerAdapter adapterLand = new InvestmentQuoteDetailPagerAdapter(getApplicationContext(), thisQuote, refreshButtonClickListener, 1, LANDSCAPE_QUOTE_VIEWS);
		quoteViewLandscape.setViewPagerAdapter(adapterLand);
		quoteViewLandscape.setLastUpdatedText(thisQuote.getAsOfDateTime());
		
		SymbolDO thisSymbol = new SymbolDO();
		thisSymbol.setName(thisQuote.getNameOfSecurity());
		
		// Saves the quoted symbol under the row the quote came from, checking purchase-to first,
		// then a typed buy-into row, then the symbol row.
		int position = symbolRowPosition;
		if(buyIntoRowPosition > -1 && buyIntoRowPosition < rows.length && rows[buyIntoRowPosition].getType() != 0)
			position = buyIntoRowPosition;
		if (purchaseToRowPosition > -1)
			position = purchaseToRowPosition;
		
		if(position >= 0 && position < rows.length && !StringFunctions.isNullOrEmpty(rows[position].getValue()))
			thisSymbol.setSymbol(rows[position].getValue().toUpperCase());
		thisSymbol.setSecurityType(thisQuote.getSecurityType());
		InvestmentUtils.saveSymbolInMostRecent(thisSymbol);
			
		getActionBarCompat().showRefreshButton();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			quoteView.setVisibility(View.VISIBLE);
			quoteViewLandscape.setVisibility(View.GONE);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			quoteView.setVisibility(View.GONE);
			quoteViewLandscape.setVisibility(View.VISIBLE);
		}		
	}


	/**
	 * Modify attaches choice lists to the prefilled rows, turns clicks on, and may show the
	 * deferred quote. A new order builds the rows after the account row from the chosen account's
	 * actions.
	 */
	private void populateAccountMenu() {
		if (rows != null && rows.length > 0 && isUpdating) {
			populateUpdateOptions();
			tradeList.setAdapter(new InvestmentTradeAdapter(context,
				rows, true, isUpdating));
			tradeList.setOnItemClickListener(itemListener);
			if(needQuoteRefresh && ((actionRowPosition >=0 && actionRowPosition < rows.length && rows[actionRowPosition].getType() != 1) || isOptionsOrder || isMutualFundOrder) ) {
				showQuote();
				needQuoteRefresh = false;
			}
		} else {
			currentAction = accounts[selectedAccountPosition].getAction();
			rows = recreateRows(rows, 0,
					getNewRowCount(0, rows));
			rows[0].setSelectedPosition(selectedAccountPosition);
			rows[0].setValue(accounts[selectedAccountPosition].getTitle());
			rows[0]
					.setValueDescription("Acct. #"
							+ accounts[selectedAccountPosition]
									.getAccountNo());
			tradeList.setAdapter(new InvestmentTradeAdapter(context,
					rows));
		}
	}

	/**
	 * Builds the account row from the first account's label and type. A single account is chosen
	 * by itself when no account was passed in. Otherwise the first account whose number appears
	 * inside the passed number is chosen and its menu is requested. An alert appears when none
	 * matches.
	 */
	private void populateAccountsRow(TradeAccount[] accountsArray) {
		rows = new TradeRow[1];
		rows[0] = new TradeRow();
		rows[0].setLabel(accountsArray[0].getCellLabel());
		rows[0].setRowType(accountsArray[0].getRowType());

		// If no account was passed in and there is only one account,
		// set that as the selected account.
		// Otherwise try to match the passed in account number.
		if (StringFunctions.isNullOrEmpty(accountName)
				&& StringFunctions.isNullOrEmpty(acctNumber)
				&& accountsArray.length == 1) {
			selectedAccountPosition = 0;
			accountName = accountsArray[0].getAccountName();
			acctNumber = accountsArray[0].getAccountNo();
		}
		if (!StringFunctions.isNullOrEmpty(accountName)
				&& !StringFunctions.isNullOrEmpty(acctNumber)) {
			rows[0].setValue(accountName);
			rows[0].setValueDescription(acctNumber);
			for (int i = 0; i < accountsArray.length; i++) {
				if (acctNumber.contains(accountsArray[i].getAccountNo())) {
					selectedAccountPosition = i;
					rows[0].setSelectedPosition(i);
					getAccountDetails(accountsArray[i].getAccountNo());
					break;
				}
			}
			if (selectedAccountPosition < 0) {
				DialogHelper.showAlertDialog(context, "", getResources().getString(
						R.string.trade_account_not_available),
						0);
				
			}
		}
		tradeList.setAdapter(new InvestmentTradeAdapter(context, rows, true, isUpdating));
		tradeList.setOnItemClickListener(itemListener);
	}
	
	/**
	 * A cancelled sign-on closes the screen. Other errors show an alert that closes the screen
	 * only for the account and order detail requests, or when the request is unknown.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {
		super.onErrorResponse(request, ex);
		hideQuote();
		if (ex != null) {
			if (ex.getMessage().contains(
					AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString())) {
				
				Logger.i("Authenication Event Cancelled: {}",
						AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString());
				finish();
			} else {
				// Show an error and close the screen if the accounts
				// or order details request failed
				final USAAServiceRequest finalRequest = request;
				if (context != null) {
					
					
					DialogHelper.showAlertDialog(context, "Alert",
							getResources().getString(
									R.string.trade_request_unavailable),
							0, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (finalRequest == null || ("getBrokerageTradingAccounts".equalsIgnoreCase(finalRequest.getOperationName()) 
											|| "orderDetails".equalsIgnoreCase(finalRequest.getOperationName()))) {
										finish();
									}
								}
							});
				}
			}
		}
	}
	
	/**
	 * For a modify, walks the selected account's action tree one level at a time against the
	 * prefilled rows. Each level finds the first row of its row type, selects the matching choice,
	 * attaches choice lists to rows that need them, and descends through the matched choice.
	 */
	private void populateUpdateOptions() {
		TradeRow youOwnActionRow = null;
		// If TaxAction is the last row and the actions have already been set up
		// prior to updating an order, set the taxAction array to this value.
		if (rows[rows.length - 1].getRowType() == 11 
				&& rows[rows.length - 1].getAction() != null && rows[rows.length - 1].getAction().length > 0) {
			taxAction = rows[rows.length - 1].getAction();
			rows[rows.length - 1].setSelectedPosition(0);
		}

		// Setup the rows to show up as prefilled once call happens
		for (int i = 0; i < accounts.length; i++) {
			// The account row's description holds "Acct # " plus the number, which identifies the
			// account to walk.
			if (rows[0] != null && (rows[0].getValueDescription().contains(accounts[i].getAccountNo()))) {
				TradeAction[] tempAction = accounts[i].getAction();
				selectedAccountPosition = i;
				// Compare rows to tempAction array if tempAction is not
				// null
				// if row and action RowType match, fill the value and type.
				while (tempAction != null && tempAction.length > 0) {
					int actionPosition = 0;
					for (int j = 1; j < rows.length; j++) {
						if (rows[j].getRowType() == 11 && taxAction == null && rows[j].getAction() != null && rows[j].getAction().length > 0) {
							taxAction = rows[j].getAction();
							rows[j].setSelectedPosition(0);
						}
						if (rows[j].getRowType() == tempAction[0].getRowType()) {
							for (int k = 0; k < tempAction.length; k++) {
								// A choice matches on type or on a case-insensitive title match;
								// the first match gives the index to descend through.
								if (rows[j].getType() == tempAction[k].getType() || (rows[j].getValue() != null && rows[j].getValue().equalsIgnoreCase(tempAction[k].getTitle()))) {
									
										actionPosition = k;
										rows[j].setSelectedPosition(k);
									break;
								}
							}
							// Rows outside these types get the full choice list, which is filtered
							// for order type rows in non-option orders.
							if (tempAction[0].getRowType() != 0
									&& tempAction[0].getRowType() != 1
									&& tempAction[0].getRowType() != 2
									&& tempAction[0].getRowType() != 3
									&& tempAction[0].getRowType() != 13
									&& tempAction[0].getRowType() != 14
									&& tempAction[0].getRowType() != 9
									&& tempAction[0].getRowType() != 11) {
								rows[j].setAction(tempAction);
								if (tempAction[0].getRowType() == 5
										&& !isOptionsOrder) {
									rows[j].setAction(getFilteredOrderTypes(j));
								} 
								if (isMutualFundOrder) {
									rows[j].getAction()[0]
											.setAllShares(allShares);
								}
								break;
							}
								
							// Rows without actions need no further setup
							if (rows[j].getAction() != null
									&& rows[j].getAction().length > 0) {
								
								// A symbol level whose next step is a holdings row (type 12) that
								// the form lacks gets one built, to be inserted after the symbol
								// row.
								if (tempAction[0].getRowType() == 3 
										&& tempAction[0].getAction() != null 
										&& tempAction[0].getAction().length > 0 
										&& tempAction[0].getAction()[0].getRowType() == 12
										&& (j + 1 >= rows.length || rows[j + 1].getAction()[0].getRowType() != 12)) {
									// The next row is missing, so set it up
									youOwnActionRow = setupRow(tempAction[0].getAction());
									break;
								}
								if (tempAction[0].getRowType() == 9) {
									accountType = rows[j].getAction()[0];
									accountType.setAction(tempAction[actionPosition].getAction());
									rows[j].setSelectedPosition(0);
									break;
								}
								if (tempAction[0].getRowType() == 11) {
									if(!StringFunctions.isNullOrEmpty(tempAction[0].getLegalGlossary()) && taxAction != null) {
										taxAction[0].setLegalGlossary(tempAction[0].getLegalGlossary());
									}

								}
							}
							break;
						}
					}
					tempAction = tempAction[actionPosition]
							.getAction();
				}
				break;
			}
		}
		// Copies over the taxAction array created from populating the rows.
		if(taxAction != null && rows.length > 1 && rows[rows.length - 2] != null && rows[rows.length - 2].getAction() != null) {
			for (int i = 0; i < rows[rows.length - 2].getAction().length; i++) {
				TradeAction[] temp = taxAction;
				rows[rows.length - 2].getAction()[i].setAction(temp);
			}
		}

		// If we have a you own row, insert it below the symbol row and call the getPositions transactionType
		if (youOwnActionRow != null) {
			insertRow(symbolRowPosition + 1, youOwnActionRow);
			getListOrTaxPositions(null, "ListPositions");
		}
		// Otherwise fetch the tax method when its legal glossary is missing
		else if(taxAction != null && StringFunctions.isNullOrEmpty(taxAction[0].getLegalGlossary()) && symbolRowPosition >= 0 && symbolRowPosition < rows.length) {
			getListOrTaxPositions(rows[symbolRowPosition].getValue(), "GetTaxMethod");
		} 
	}

	/**
	 * Inserts at an existing index and shifts later rows down one. Example: four rows with an
	 * insert at 2 give five, with old rows 2 and 3 at 3 and 4. An index at or past the end leaves
	 * rows unchanged.
	 */
	private void insertRow(int position, TradeRow insertRow) {
		if (rows != null && position >= 0 && position < rows.length) {
			TradeRow[] tempRows = new TradeRow[rows.length + 1];
			int i = 0;
			for (i = 0; i < position; i++)
				tempRows[i] = rows[i];
			tempRows[position] = insertRow;
			for (i = position; i < rows.length; i++)
				tempRows[i + 1] = rows[i];
			rows = tempRows;
		}
	}

	/**
	 * Builds a read-only row from a step's choices, taking its label and row type from the first
	 * choice.
	 */
	private TradeRow setupRow(TradeAction[] returnAction) {
		TradeRow temp = new TradeRow();
		temp.setAction(returnAction);
		temp.setLabel(returnAction[0].getCellLabel());
		temp.setEditable(false);
		temp.setToggling(false);
		temp.setImageId(0);
		temp.setRowType(returnAction[0].getRowType());
		return temp;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Quotes show loading indicators instead of a progress dialog; processResponse clears them.
	 * Signed-on users use the account service path, others the public one.
	 */
	private void getQuoteData(String symbol) {
		// show loading indicators
		quoteView.showLoading(true);
		quoteViewLandscape.showLoading(true);

		Logger.i("getting quote data for symbol - " + symbol);

		Map<String, String> requestParameters = new HashMap<String, String>();
		requestParameters.put("symbolList", symbol);
		
		String serviceBaseURL = "";
		if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
			serviceBaseURL = "/inet/imco_accountmaint/";
		} else {
			serviceBaseURL = "/inet/imco_pub/";
		}

		String serviceURL = serviceBaseURL + "GetAQuoteAdapter";
		String operationName = "getQuote";
		String operationVersion = "1";

		USAAServiceRequest request = getServiceRequest(serviceURL,
				operationName, operationVersion, requestParameters,
				InvestmentQuote[].class);
		invoker = ClientServicesInvoker.getInstance();

		invoker.processRequestAsynchronously(request, this);
	}
	
	/**
	 * Detaches background drawables from the layouts so they no longer hold the views.
	 */
	@Override
	public void onDestroy() {
		rows = null;
		accounts = null;
		if (mainLayout != null) {
			cleanupBackground(mainLayout.findViewById(R.id.investment_trade_receipt_layout));
			cleanupBackground(mainLayout.findViewById(R.id.place_a_trade_middle_retry_container));
			cleanupBackground(mainLayout);
			mainLayout = null;
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * Restore the backgrounds and show the main layout if it is hidden
	 */
	private void displayViews() {
		if (mainLayout != null && mainLayout.getVisibility() == View.GONE) {
			setViewBackground(mainLayout, R.drawable.investment_trade_background);
			setViewBackground(mainLayout
					.findViewById(R.id.place_a_trade_middle_retry_container),
					R.drawable.investment_trade_form_background);
			setViewBackground(mainLayout
					.findViewById(R.id.investment_trade_receipt_layout), 0);
			mainLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set the background of the view while preserving padding
	 * 
	 * @param view
	 * @param resid
	 */
	@SuppressWarnings("deprecation")
	private void setViewBackground(View view, int resid) {
		int paddingLeft = view.getPaddingLeft();
		int paddingTop = view.getPaddingTop();
		int paddingRight = view.getPaddingRight();
		int paddingBottom = view.getPaddingBottom();
		// A resource id of 0 means the plain content background.
		if (resid == 0) {
			view.setBackgroundResource(R.color.content_background);
		} else {
			view.setBackgroundResource(resid);
		}
		// Setting a background resource can replace the view's padding with the drawable's, so the
		// saved padding is put back.
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	@SuppressWarnings("deprecation")
	private void cleanupBackground(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				// Clearing the callback stops the drawable from holding a reference to the view.
				view.getBackground().setCallback(null);
				view.setBackgroundDrawable(null);
				view.destroyDrawingCache();
				System.gc();
			}
		}
	}

	/**
	 * Re-requests the quote for the symbol row, or for a chosen buy-into fund (or any buy-into row
	 * when selling), or for the purchase-to row. With an expiration and strike set, the option
	 * details are appended: action type 5 adds "P", types 4 and 9 add "C", and other types append
	 * nothing.
	 */
	@Override
	public void refresh() {
		getActionBarCompat().hideRefreshButton();
		int position = symbolRowPosition;
		if(buyIntoRowPosition >= 0 && buyIntoRowPosition < rows.length && (rows[buyIntoRowPosition].getType() != 0 || selling)) {
			position = buyIntoRowPosition;
		}
		if(purchaseToRowPosition >= 0 && purchaseToRowPosition < rows.length) {
			position = purchaseToRowPosition;
		}
		
		if (position >= 0 && position < rows.length) {
			String symbol = rows[position].getValue();
			if(actionRowPosition >= 0 && actionRowPosition < rows.length && expDateRowPosition >= 0 && expDateRowPosition < rows.length && (!StringFunctions.isNullOrEmpty(strikePrice)) ) {
				String strikeFlag = "";
				if(rows[actionRowPosition].getType() == 5)
					strikeFlag = "P";
				else if(rows[actionRowPosition].getType() == 4 || rows[actionRowPosition].getType() == 9)
					strikeFlag = "C";
				
				if(!StringFunctions.isNullOrEmpty(strikeFlag))
					symbol += " " + rows[expDateRowPosition].getValue() + " " + strikeFlag + " " + strikePrice;
			}
			getQuoteData(symbol);
		}
	}

	/**
	 * Requested only for stock quotes; the reply updates both quote views.
	 */
	private void getPerformanceData(String symbol) {

		Map<String, String> requestParameters = new HashMap<String, String>();
		requestParameters.put("symbol", symbol);

		String serviceBaseURL = "";
		if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
			serviceBaseURL = "/inet/imco_accountmaint/";
		} else {
			serviceBaseURL = "/inet/imco_pub/";
		}

		String serviceURL = serviceBaseURL + "StockPerformanceAdapter";
		String operationName = "stockPerformance";
		String operationVersion = "1";

		USAAServiceRequest request = getServiceRequest(serviceURL,
				operationName, operationVersion, requestParameters,
				InvestmentStockPerformance.class);
		invoker = ClientServicesInvoker.getInstance();

		invoker.processRequestAsynchronously(request, this);
	}
	
	/**
	 * While the form is still being filled and a quote exists, the quote view for the new
	 * orientation is shown. After a confirmed order or in a cancel flow, the quote stays hidden.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig); 
		orientation = newConfig.orientation;
		if (!sendOrder && !isCanceling && thisQuote != null) {
			getActionBarCompat().showRefreshButton();
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				quoteView.setVisibility(View.VISIBLE);
				quoteViewLandscape.setVisibility(View.GONE);
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				quoteView.setVisibility(View.GONE);
				quoteViewLandscape.setVisibility(View.VISIBLE);
			}
		} else {
			hideQuote();
		}
		Logger.i("CONFIG changed - orientation " + orientation);
	}
	
	/**
	 * Returns the last quote price with non-numeric characters removed, or "" when no quote is
	 * loaded.
	 */
	public String getQuotePrice() {
		String price = "";
		
		if (thisQuote != null && !StringFunctions.isNullOrEmpty(thisQuote.getLastPrice())) {
			price = StringFunctions.removeNonNumericChars(thisQuote
					.getLastPrice());

		}
		return price;
	}
	
	/**
	 * Up navigation opens the investments screen automatically through the AutoLaunchScreen extra.
	 */
	@Override
	public Bundle getUpNavigationExtras(Bundle extras) {
		extras.putString("AutoLaunchScreen",
				this.getString(R.string.auto_launch_investments));
		return extras;
	}	
}
