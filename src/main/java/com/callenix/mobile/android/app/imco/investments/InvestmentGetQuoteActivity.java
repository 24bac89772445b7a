/*
 * Shows a quote hub for one security symbol. It requests the quote through an asynchronous service
 * invoker, or from a demo JSON file, and processResponse then builds the portrait and landscape
 * quote pagers plus a set of embedded tabs chosen by the quote's type identifier. The symbol comes
 * from the launch intent or from the symbol search result, which clears the tabs and header views
 * and then calls refresh. Shared fields tie the flow together: tabsAdded decides whether a quote
 * response builds the screen or only updates it, currentRequest and requestsToIgnore let the back
 * key drop a pending quote response, and thisQuote feeds the tabs, buttons and the public getters
 * used by embedded tab activities.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseTabActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentQuoteDetailPagerAdapter;
import com.callenix.mobile.android.app.imco.investments.constants.InvestmentConstants;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentQuote;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentStockPerformance;
import com.callenix.mobile.android.app.imco.investments.dataobjects.SymbolDO;
import com.callenix.mobile.android.app.imco.investments.hub.InvestmentHubActivity;
import com.callenix.mobile.android.app.imco.investments.trade.InvestmentPlaceTradeActivity;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;
import com.callenix.mobile.android.app.imco.investments.util.QuoteView;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DemoDataHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains the implementation for displaying the Quote Details
 * of a given symbol.  This is the QuoteHub page.  From this page there are
 * elements that contain charts, news, options and the profile data.
 * @see BaseTabActivity
 */
public class InvestmentGetQuoteActivity extends BaseTabActivity implements IHasRefreshButton {
	/**
	 * Latest quote, null until the first successful quote response. getCurrentPrice and
	 * createStockProfieIntent dereference it, so they may only run after that response.
	 */
	private InvestmentQuote thisQuote;
	/**
	 * Symbol sent with each quote request. It starts from the intent's "symbol" extra and is
	 * replaced by each symbol search result.
	 */
	private String quoteSymbol;
	private QuoteView quoteView;
	private QuoteView quoteViewLandscape;
    /**
     * Portrait page layouts for the quote pager. The adapter is given a page count chosen in
     * processResponse from the quote type: stock 3, index 2, option 1, everything else 2.
     */
    private final int[] PORTRAIT_QUOTE_VIEWS = {R.layout.investment_quote_details_page, R.layout.investment_quote_range_page, R.layout.investment_quote_historical_page};
    /**
     * Landscape page layouts. The landscape adapter is always built with a page count of 1.
     */
    private final int[] LANDSCAPE_QUOTE_VIEWS = {R.layout.investment_quote_details_page_landscape, R.layout.investment_quote_range_page, R.layout.investment_quote_historical_page_landscape};
    private boolean fromOptionChain; // Used to determine if navigated to from an Option Chain selection.
    /**
     * Request ID put on quote requests started while the options tab is current. A matching
     * response makes processResponse call updateOptions.
     */
    private final String OPTION_QUOTE_REQUEST = "OptionQuote";
    private final String PAGE_TITLE = "Get a Quote";
    /**
     * Last quote request sent to the live invoker, which the back key adds to requestsToIgnore.
     * Demo mode never assigns it.
     */
    private USAAServiceRequest currentRequest;
    /**
     * Request code used by both symbol search launches, so onActivityResult handles a result from
     * either one in the same way.
     */
    private final int SYMBOL_LOOKUP = 1;
    /**
     * False until the first quote response has built the tabs and pagers. onActivityResult clears
     * it so the response for a newly chosen symbol builds them again.
     */
    private boolean tabsAdded = false;
    /**
     * Set by refresh unless the options tab is current. Other screens read and reset it through
     * isDataRefreshed and setDataRefreshed.
     */
    private boolean isDataRefreshed = false;
    /**
     * Requests whose responses must be dropped. processResponse removes an entry when its response
     * arrives, so one entry suppresses one response; matching uses the list's contains, that is
     * equals.
     */
    private List<USAAServiceRequest> requestsToIgnore = new ArrayList<USAAServiceRequest>();
    /**
     * Passed into both pager adapters so a refresh control inside the quote pages reloads the
     * quote and the current tab.
     */
    private final View.OnClickListener refreshButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh();
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.investment_get_quote_activity, PAGE_TITLE, -1, true).setBackgroundColor(getResources().getColor(R.color.investment_quote_screen_background));

        // Set the tab header
        quoteView = (QuoteView)getActionBarCompat().addTabHeaderView(R.layout.investment_quote_view_header);
        // Header index 1 is the landscape variant. configureOrientation and onConfigurationChanged
        // switch between the default header and index 1.
        quoteViewLandscape = (QuoteView)getActionBarCompat().addTabHeaderView(1, R.layout.investment_quote_view_header_landscape);
        // Set the tab footer
        getActionBarCompat().addTabFooterView(R.layout.investment_quote_footer);
        // Add the new Quote header
        getActionBarCompat().addTabHeaderView(3, R.layout.investment_quote_new_quote_header);

        // The footer stays hidden until the first quote response adds tabs, and processResponse
        // shows it only in portrait.
        getActionBarCompat().hideTabFooterView();
        getActionBarCompat().hideActionMenu();
        // Automatic click logging is turned off because the next lines log the quote event by
        // hand, with a different event name for the logged-on and public UIs.
        disableAutoClicktrail();

		if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
			clickTrail.logClicktrail("Investments_Got_A_Public_Quote", "IMCO", "Quote_Hub");
		} else {
			clickTrail.logClicktrail("Investments_Got_A_Quote", "IMCO", "Quote_Hub");
		}
        // The symbol may be missing. In that case the symbol search is launched instead of a quote
        // request.
        quoteSymbol = getIntent().getStringExtra("symbol");
        String quoteName = getIntent().getStringExtra("securityName");

        // True when opened from an option chain selection. It leaves the back button intent unset,
        // hides New Quote, and lets onKeyDown pass the back key to the base class.
        fromOptionChain = getIntent().getBooleanExtra("fromOption", false);
        // Set the Back Button intent
        if (!fromOptionChain) {
            getActionBarCompat().setBackButtonIntent(getHubPageIntent());
        }

        hasParentRefresh = true;

        // Runs before any quote arrives, so tabsAdded is still false and portrait leaves the
        // footer hidden.
        configureOrientation();

        // Set the Watchlist button listener
        Button addToWatchListButton = (Button)findViewById(R.id.add_to_watchlist_btn);
        // The null check lets a layout without this button still load.
        if (addToWatchListButton != null) {
            addToWatchListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // quoteSymbol is read at click time, so after a new symbol search the
                    // watchlist screen gets the new symbol.
                    Intent i = new Intent(getApplicationContext(), InvestmentAddToWatchlistActivity.class);
                    i.putExtra("symbol", quoteSymbol);
                    startActivity(i);
                }
            });
        }

        // Set the Place a Trade button Listener
        Button placeTradebutton = (Button)findViewById(R.id.place_a_trade_btn);
        if (placeTradebutton != null) {
            placeTradebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					clickTrail.logClicktrail("Investments_Place_A_Trade_Selected", "IMCO", "Quote_Hub");
                    Intent intent = new Intent(getApplicationContext(), InvestmentPlaceTradeActivity.class);
                    intent.putExtra("symbol", quoteSymbol);
                    // thisQuote is null before the first quote response, so a tap at that point
                    // sends only the symbol.
                    if (thisQuote != null) {
                        intent.putExtra("securityType", thisQuote.getSecurityType());
                    }
                    startActivity(intent);
                }
            });
        }

        // Set the New Quote button
        Button newQuotebutton = (Button)findViewById(R.id.new_quote_btn);
        // INVISIBLE hides the button but keeps its space in the layout.
        newQuotebutton.setVisibility(fromOptionChain ? View.INVISIBLE : View.VISIBLE);
        if (newQuotebutton != null) {
            newQuotebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), InvestmentSymbolSearchActivity.class);
                    // The result returns through onActivityResult under SYMBOL_LOOKUP. Unlike
                    // launchSymbolSearch, this launch sends no title extra.
                    startActivityForResult(intent, SYMBOL_LOOKUP);
                }
            });
        }

        // Fetch the quote data
        if (quoteSymbol != null) {
            // The upper-cased symbol is shown at once. processResponse may later replace the
            // subtitle with the security name from the quote.
            getActionBarCompat().setTitle(quoteSymbol.toUpperCase());
            if (quoteName != null) {
                getActionBarCompat().setSubTitle(quoteName);
            }

            getQuoteData();
        } else {
            // Launch the Symbol Search
            launchSymbolSearch();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // Only the embedded chart activity has its onResume forwarded here, and only while it is
        // the current tab.
        if ((mLocalActivityManager != null) && (mLocalActivityManager.getCurrentActivity() != null) &&
                (mLocalActivityManager.getCurrentActivity() instanceof InvestmentGetQuoteChartActivity)) {
            ((InvestmentGetQuoteChartActivity)mLocalActivityManager.getCurrentActivity()).onResume();
        }
    }
    
    /**
     * Fetches the data for the quote that the user selected.
     */
    public void getQuoteData() {
        getQuoteData(false);
    }

    /**
     * Fetches the data for the quote based on the passed in symbol.
     * @param isInvokedFromOptions If the caller is Get a Quote Options
     */
    public void getQuoteData(boolean isInvokedFromOptions) {
        // Both headers show loading. processResponse clears this, as does the generic error
        // dialog's button when a quote already exists.
        quoteView.showLoading(true);
        quoteViewLandscape.showLoading(true);
        Logger.i("getting quote data for symbol - " + quoteSymbol);

        // Create the request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("symbolList", quoteSymbol);

        String serviceURL;
        // The logged-on UI uses the account-maintenance prefix and the public UI uses the public
        // prefix. getPerformanceData makes the same choice.
        if (AuthenticationManager.getInstance().shouldShowLoggedOnUI() ) {
            serviceURL = "/inet/imco_accountmaint/";
        } else {
            serviceURL = "/inet/imco_pub/";
        }
        serviceURL += "GetAQuoteAdapter";
        // The response is parsed as an InvestmentQuote array, of which processResponse uses only
        // the last element.
        USAAServiceRequest request = getServiceRequest(serviceURL, "getQuote", "1", params, InvestmentQuote[].class);

        if (isInvokedFromOptions) {
            request.setRequestID(OPTION_QUOTE_REQUEST);
        }

        // Demo mode handles the response synchronously from a bundled file before this method
        // returns, and it leaves currentRequest unchanged.
        if (ApplicationSession.getInstance().isDemoMode()) {
            // For Demo Purposes use this method to get the JSON file and process the output
            USAAServiceResponse response = DemoDataHelper.getResponseFromFile(getApplicationContext(), "investment_get_quote", InvestmentQuote[].class);
            processResponse(request, response);

        } else {
            // Call the Client Services to fetch the data
            invoker = ClientServicesInvoker.getInstance();
            invoker.processRequestAsynchronously(request, this);
            // In live mode the response arrives later through processResponse or onErrorResponse
            // on this activity.
            currentRequest = request;
        }
    }
    
    /**
     * Requests the performance figures shown on the stock quote page. The response is an
     * InvestmentStockPerformance that only the portrait quoteView receives. The request is not
     * stored in currentRequest, so the back key cannot mark it ignored.
     */
    private void getPerformanceData(String quoteSymbol) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("symbol", quoteSymbol);
        
        String serviceURL;
        if (AuthenticationManager.getInstance().shouldShowLoggedOnUI() ) {
            serviceURL = "/inet/imco_accountmaint/";
        } else {
            serviceURL = "/inet/imco_pub/";
        }
        serviceURL += "StockPerformanceAdapter";
        USAAServiceRequest request = getServiceRequest(serviceURL, "stockPerformance", "1", params, InvestmentStockPerformance.class);

        // Call the Client Services to fetch the data
        invoker = ClientServicesInvoker.getInstance();
        invoker.processRequestAsynchronously(request, this);
    }

    private View buildIndicator(int resourceId) {
        // Inflates the tab label without attaching it, passing false, so addTab can attach it. The
        // tabs container supplies the layout parameters.
        TextView indicator = (TextView)getLayoutInflater().inflate(R.layout.investment_tab_indicator, (ViewGroup)findViewById(android.R.id.tabs), false);
        indicator.setText(resourceId);
        return indicator;
    }

    /**
     * The result from a Symbol Lookup
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check to see if the called activity was the Symbol Search Activity.
        if (requestCode == SYMBOL_LOOKUP) {
            // If the Result is not RESULT_OK then finish the activity.
            if (resultCode != RESULT_OK) {
                // Cancelling the search finishes this activity. That includes the first search,
                // launched when no symbol was passed in.
                finish();
                return;
            } else {
                quoteSymbol = data.getStringExtra("symbol");
                String symbolName = data.getStringExtra("securityName");
                // Tabs for the old symbol are removed, and tabsAdded is reset so the next quote
                // response rebuilds tabs, pagers and footer for the new symbol.
                if (tabHost != null) {
                    tabHost.setCurrentTab(0);
                    tabHost.clearAllTabs();
                }
                getActionBarCompat().hideTabFooterView();
                tabHost = null;
                tabsAdded = false;
                quoteView.reset();
                quoteViewLandscape.reset();
                // Call refresh so the embedded activities call refresh.
                refresh();
                getActionBarCompat().setTitle(quoteSymbol.toUpperCase());
                if (!StringFunctions.isNullOrEmpty(symbolName)) {
                    getActionBarCompat().setSubTitle(symbolName);
                }
            }

        }
        // Reached for every request code except the cancelled search, which returns early after
        // finish.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The chart tab receives the previous close and the type identifier along with the symbol.
     */
    private Intent createChartIntent(String symbol, String previousClose, int typeIdentifier) {
        Intent chartIntent = new Intent(this, InvestmentGetQuoteChartActivity.class);
        chartIntent.putExtra("symbol", symbol);
        chartIntent.putExtra("previousClose", previousClose);
        chartIntent.putExtra("typeIdentifier", typeIdentifier);
        return chartIntent;
    }

    private Intent createOptionsIntent(String symbol, String currentPrice) {
        Intent optionsIntent = new Intent(this, InvestmentGetQuoteOptionsActivity.class);
        optionsIntent.putExtra("symbol", symbol);
        optionsIntent.putExtra("currentPrice", currentPrice);
        return optionsIntent;
    }

    /**
     * Reads thisQuote's type identifier, so it can only be called after a quote has been stored.
     * For options, processResponse passes the underlying symbol.
     */
    private Intent createStockProfieIntent(String symbol) {
        Intent profileIntent = new Intent(this, InvestmentGetQuoteProfileActivity.class);
        profileIntent.putExtra("symbol", symbol);
        profileIntent.putExtra("typeIdentifier", thisQuote.getTypeIdentifier());
        return profileIntent;
    }

    /**
     * Handles the quote and stock performance responses.
     */
    @Override
    public void processResponse(USAAServiceRequest requestObj, USAAServiceResponse responseObj) {
        // A dropped response leaves the loading indicators as they were and only removes its entry
        // from the list.
        if (requestsToIgnore.contains(requestObj)){   // we ignored this request because we hit the back button.
            Logger.i("ignored request");
            requestsToIgnore.remove(requestObj);    // remove it from the ignore list so subsequent requests are responded to.
        }else{
            quoteView.showLoading(false);
            quoteViewLandscape.showLoading(false);
            // Branches on the response payload: a quote array, a performance object, a failure, or
            // a null payload for getQuote. A response matching none of these is ignored.
            if ((responseObj != null) && (responseObj.isSuccessful()) && (responseObj.getResponseObject() instanceof InvestmentQuote[])) {
                InvestmentQuote[] quote = (InvestmentQuote[])responseObj.getResponseObject();
                if (!tabsAdded) {
                    int pages = 2;
                    // When several quotes come back the last one is used; for example, with three
                    // quotes index 2 is stored.
                    thisQuote = quote[quote.length - 1];
                    // In landscape the footer stays hidden until onConfigurationChanged switches
                    // to portrait.
                    if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                        getActionBarCompat().showTabFooterView();
                    }

                    // Set the onClick method for launching the popup
                    if (!StringFunctions.isNullOrEmpty(thisQuote.getLegalGlossary())) {
                    	findViewById(R.id.legal_icon_inset).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	startActivity(InvestmentUtils.launchLegalDisclosurePopup(getApplicationContext(), thisQuote.getLegalGlossary()));
                            }
                        });
					}

    
                    // Type identifiers are compared with enum ordinals, so reordering the
                    // typeIdentifier enum changes which branch a quote takes.
                    if (InvestmentConstants.typeIdentifier.stock.ordinal() == thisQuote.getTypeIdentifier()) {
                        pages = 3;
                        // Stock quotes get chart, news, options and profile tabs. Only this type
                        // also requests performance data.
                        addTab(getString(R.string.investment_quote_tab_chart), buildIndicator(R.string.investment_quote_tab_chart), createChartIntent(thisQuote.getSymbolName(), thisQuote.getPreviousClose(), thisQuote.getTypeIdentifier()));
                        addTab(getString(R.string.investment_quote_tab_news), buildIndicator(R.string.investment_quote_tab_news), new Intent(this, InvestmentGetQuoteNewsActivity.class));
                        addTab(getString(R.string.investment_quote_tab_options), buildIndicator(R.string.investment_quote_tab_options), createOptionsIntent(thisQuote.getSymbolName(), thisQuote.getLastPrice()));
                        addTab(getString(R.string.investment_quote_tab_profile), buildIndicator(R.string.investment_quote_tab_profile), createStockProfieIntent(thisQuote.getSymbolName()));
                        getPerformanceData(thisQuote.getSymbolName());
                    } else if (InvestmentConstants.typeIdentifier.etf.ordinal() == thisQuote.getTypeIdentifier()) {
                        // ETF quotes get the same four tabs as stocks but keep the default page
                        // count of 2 and make no performance request.
                        addTab(getString(R.string.investment_quote_tab_chart), buildIndicator(R.string.investment_quote_tab_chart), createChartIntent(thisQuote.getSymbolName(), thisQuote.getPreviousClose(), thisQuote.getTypeIdentifier()));
                        addTab(getString(R.string.investment_quote_tab_news), buildIndicator(R.string.investment_quote_tab_news), new Intent(this, InvestmentGetQuoteNewsActivity.class));
                        addTab(getString(R.string.investment_quote_tab_options), buildIndicator(R.string.investment_quote_tab_options), createOptionsIntent(thisQuote.getSymbolName(), thisQuote.getLastPrice()));
                        addTab(getString(R.string.investment_quote_tab_profile), buildIndicator(R.string.investment_quote_tab_profile), createStockProfieIntent(thisQuote.getSymbolName()));
                    } else if (InvestmentConstants.typeIdentifier.index.ordinal() == thisQuote.getTypeIdentifier()) {
                        pages = 2;
                        // Index quotes get chart, news and options, with no profile tab.
                        addTab(getString(R.string.investment_quote_tab_chart), buildIndicator(R.string.investment_quote_tab_chart), createChartIntent(thisQuote.getSymbolName(), thisQuote.getPreviousClose(), thisQuote.getTypeIdentifier()));
                        addTab(getString(R.string.investment_quote_tab_news), buildIndicator(R.string.investment_quote_tab_news), new Intent(this, InvestmentGetQuoteNewsActivity.class));
                        addTab(getString(R.string.investment_quote_tab_options), buildIndicator(R.string.investment_quote_tab_options), createOptionsIntent(thisQuote.getSymbolName(), thisQuote.getLastPrice()));
                    } else if (InvestmentConstants.typeIdentifier.option.ordinal() == thisQuote.getTypeIdentifier()) {
                        pages = 1;
                        // Option quotes have no options tab, and the profile tab describes the
                        // underlying symbol instead of the option itself.
                        addTab(getString(R.string.investment_quote_tab_chart), buildIndicator(R.string.investment_quote_tab_chart), createChartIntent(thisQuote.getSymbolName(), thisQuote.getPreviousClose(), thisQuote.getTypeIdentifier()));
                        addTab(getString(R.string.investment_quote_tab_news), buildIndicator(R.string.investment_quote_tab_news), new Intent(this, InvestmentGetQuoteNewsActivity.class));
                        addTab(getString(R.string.investment_quote_tab_profile), buildIndicator(R.string.investment_quote_tab_profile), createStockProfieIntent(thisQuote.getUnderlyingSymbol()));
                    } else if (InvestmentConstants.typeIdentifier.mutual_fund.ordinal() == thisQuote.getTypeIdentifier()) {
                        // Mutual funds get only chart and profile. A type matching no branch gets
                        // no tabs, although the pagers are still built below.
                        addTab(getString(R.string.investment_quote_tab_chart), buildIndicator(R.string.investment_quote_tab_chart), createChartIntent(thisQuote.getSymbolName(), thisQuote.getPreviousClose(), thisQuote.getTypeIdentifier()));
                        addTab(getString(R.string.investment_quote_tab_profile), buildIndicator(R.string.investment_quote_tab_profile), createStockProfieIntent(thisQuote.getSymbolName()));
                    }

                    // The security name from the quote replaces the subtitle taken from the intent
                    // or the search result.
                    if (!StringFunctions.isNullOrEmpty(thisQuote.getNameOfSecurity())) {
                        getActionBarCompat().setSubTitle(thisQuote.getNameOfSecurity());
                    }
                    tabsAdded = true;

                    // The portrait pager uses the type-based page count, while the landscape pager
                    // is fixed at one page.
                    InvestmentQuoteDetailPagerAdapter adapter = new InvestmentQuoteDetailPagerAdapter(getApplicationContext(), thisQuote, refreshButtonClickListener, pages, PORTRAIT_QUOTE_VIEWS);
                    quoteView.setViewPagerAdapter(adapter);
                    quoteView.setLastUpdatedText(thisQuote.getAsOfDateTime());
                    InvestmentQuoteDetailPagerAdapter adapterLand = new InvestmentQuoteDetailPagerAdapter(getApplicationContext(), thisQuote, refreshButtonClickListener, 1, LANDSCAPE_QUOTE_VIEWS);
                    quoteViewLandscape.setViewPagerAdapter(adapterLand);
                    quoteViewLandscape.setLastUpdatedText(thisQuote.getAsOfDateTime());

                    // Save the returned quote into the Most Recent list
                    SymbolDO thisSymbol = new SymbolDO();
                    thisSymbol.setName(thisQuote.getNameOfSecurity());
                    thisSymbol.setSymbol(quoteSymbol.toUpperCase());
                    thisSymbol.setSecurityType(thisQuote.getSecurityType());
                    InvestmentUtils.saveSymbolInMostRecent(thisSymbol);

                } else {
                    // Refresh path: the existing pagers are updated in place. Performance data is
                    // fetched again only if quoteView already holds some.
                    thisQuote = quote[quote.length - 1];
                    quoteView.updateData(thisQuote);
                    quoteViewLandscape.updateData(thisQuote);
                    if (quoteView.hasPerformanceData()) {
                        getPerformanceData(thisQuote.getSymbolName());
                    }
                    if (OPTION_QUOTE_REQUEST.equals(requestObj.getRequestID())) {
                        updateOptions();
                    }
                }
            } else if ((responseObj != null) && (responseObj.isSuccessful()) && (responseObj.getResponseObject() instanceof InvestmentStockPerformance)) {
                InvestmentStockPerformance data = (InvestmentStockPerformance)responseObj.getResponseObject();
                quoteView.updateData(data);
            }else if ((responseObj != null) && (responseObj.isFailed())) {
                // A failed quote closes the activity after its dialog. A failed performance
                // request keeps the activity open and clears that area by passing an empty object.
                boolean closeAfter = true;
                if(requestObj.getOperationName().equals("stockPerformance")){
                    closeAfter = false; // don't close the activity after the dialog if the request is stock performance.
                    quoteView.updateData(new InvestmentStockPerformance(), true);   // Clear the data so we get rid of the "loading" text.
                }
                showDisplayMessagesInDialog(responseObj.getDisplayMessages(), closeAfter);
            }else if (responseObj.getResponseObject() == null && "getQuote".equals(requestObj.getOperationName())) {
                showGenericQuoteErrorDialog();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores the new orientation. Portrait shows header 0, hides header 1 and shows the footer
        // once tabs exist; landscape does the reverse and hides the footer. Any other orientation
        // value changes nothing.
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActionBarCompat().showTabHeaderView();
            getActionBarCompat().hideTabHeaderView(1);
            if (tabsAdded) {
                getActionBarCompat().showTabFooterView();
            }
        } else if ((orientation == Configuration.ORIENTATION_LANDSCAPE) ) {
            getActionBarCompat().hideTabHeaderView();
            getActionBarCompat().showTabHeaderView(1);
            getActionBarCompat().hideTabFooterView();

        }
    }

    /**
     * Once the quote retireves the data, the Options chain page needs to be
     * refreshed with the updated quote information.
     */
    private void updateOptions() {
        // Looks up the options tab activity by its tab tag. If that tab is current it reloads its
        // chain now; otherwise it gets invalidateOptionChainRequest instead of a reload.
        if(mLocalActivityManager != null) {
            InvestmentGetQuoteOptionsActivity optionsActivity = (InvestmentGetQuoteOptionsActivity)mLocalActivityManager.getActivity(getString(R.string.investment_quote_tab_options));
            // Determine if the current activity is the Options Activity
            if ((optionsActivity != null) && (getString(R.string.investment_quote_tab_options).equals(mLocalActivityManager.getCurrentId()))) {
                optionsActivity.getOptionChain();
            } else if (optionsActivity != null) {
                optionsActivity.invalidateOptionChainRequest();
            }
        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest requestObj, USAAServiceInvokerException error) {
        // Invoker errors show the generic quote dialog before the base class handles the error.
        showGenericQuoteErrorDialog();
        super.onErrorResponse(requestObj, error);
    }

    /**
     * True only when the current embedded tab activity is the options activity.
     */
    private boolean currentActivityIsOptions() {
        // Check to see if the current activity is the Options Chain
        if (mLocalActivityManager != null) {
            Activity currentActivity = mLocalActivityManager.getCurrentActivity();
            if (currentActivity instanceof InvestmentGetQuoteOptionsActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void refresh() {
        // Update the flag if the activity is not the Options Chain.
        if (!currentActivityIsOptions()) {
            // Leaving the flag unset while the options tab is current matches the tagged quote
            // request below, whose response triggers updateOptions instead.
            isDataRefreshed = true;
        }
        getQuoteData(currentActivityIsOptions());

        // Determine if the current activity has a refresh button implementation.
        if (mLocalActivityManager != null) {
            Activity currentActivity = mLocalActivityManager.getCurrentActivity();
            // After the quote request is sent, refresh is forwarded to the current tab activity if
            // it implements IHasRefreshButton.
            if (currentActivity instanceof IHasRefreshButton) {
                ((IHasRefreshButton)currentActivity).refresh();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        // Back does not finish this screen unless it came from an option chain. Instead it marks
        // the pending quote request as ignored and reopens the symbol search; cancelling that
        // search finishes the activity. Returning true keeps the key from reaching the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!fromOptionChain)) {
            Logger.i("back button pressed");

            requestsToIgnore.add(currentRequest);   // we're ignoring the current request because we hit the back button.
            launchSymbolSearch();   // launch the search activity.
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Creates the symbol search screen's navigation intent
     * @return Navigation intent of the screen
     */
    private Intent getSymbolSearchIntent() {
        Intent i = new Intent(getApplicationContext(), InvestmentSymbolSearchActivity.class);
        // The search screen receives this page's title as an extra.
        i.putExtra("symbolLookupTitle", PAGE_TITLE);
        return i;
    }

    /**
     * Creates the navigation intent for the Investment Hub
     * @return Navigation intent of the screen
     */
    private Intent getHubPageIntent() {
        Intent i = new Intent(getApplicationContext(), InvestmentHubActivity.class);
        return i;
    }

    /**
     * Launches the Symbol Lookup Activity
     */
    private void launchSymbolSearch() {
        startActivityForResult(getSymbolSearchIntent(), SYMBOL_LOOKUP);
    }

    /**
     * Gets the Quote object for the activity.
     * @return The Quote object.
     */
    public InvestmentQuote getQuote() {
        return thisQuote;
    }

    /**
     * Checks to see if the Quote data has been refreshed.
     * @return True if the data has been refreshed at least once.
     */
    public boolean isDataRefreshed() {
        return isDataRefreshed;
    }

    /**
     * Sets the refresh data flag.
     * @param dataRefreshed If the data is refreshed so other screens can be notified.
     */
    public void setDataRefreshed(boolean dataRefreshed) {
        isDataRefreshed = dataRefreshed;
    }

    /**
     * Returns the last price that's been cached in the last Quote Request.
     * @return The last price as a string.
     */
    public String getCurrentPrice() {
        // Requires a stored quote, so it may only be called after the first quote response.
        return thisQuote.getLastPrice();
    }

    /**
     * Configures the display based on the current device orientation.
     */
    private void configureOrientation() {
        // Landscape hides the default header and the footer. Portrait hides the landscape header
        // and shows the footer only once tabs exist, which is never the case when called from
        // onCreate.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            getActionBarCompat().hideTabHeaderView();
            getActionBarCompat().hideTabFooterView();
        } else {
            getActionBarCompat().hideTabHeaderView(1);
            if (tabsAdded) {
                getActionBarCompat().showTabFooterView();
            }
        }
    }

    /**
     * Gets the Quote Symbol based on the quote type.  If it's an Option then
     * the underlying symbol will be returned.
     * @return The Symbol of the Quote.
     */
    public String getSymbol() {
        // Returns null before any quote arrives. For an option it returns the underlying symbol;
        // otherwise it returns the requested quoteSymbol, not the quote's own symbol name.
        return (thisQuote == null) ? null : (thisQuote.getTypeIdentifier() == InvestmentConstants.typeIdentifier.option.ordinal()) ? thisQuote.getUnderlyingSymbol() : quoteSymbol;
    }

    private void showGenericQuoteErrorDialog(){
        // No dialog is shown while finishing. Its button finishes the activity when no quote was
        // ever loaded, since there is nothing to display. Otherwise it clears the loading
        // indicators and keeps the earlier quote.
        if (!isFinishing()) {
            // Let the user know there is an error in fetching the quote
            DialogHelper.showAlertDialog(this, "", "Quote data is currently unavailable. Please try again."
                    , DialogInterface.BUTTON_POSITIVE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (thisQuote == null) {
                                finish();
                                dialogInterface.dismiss();
                            } else {
                                quoteView.showLoading(false);
                                quoteViewLandscape.showLoading(false);
                                dialogInterface.dismiss();
                            }
                        }
                    }, false);
        }
    }
}
