/*
 * Shows the options chain for one stock symbol as a child tab whose parent is normally an
 * InvestmentGetQuoteActivity, which supplies the symbol, quote and current price. onCreate and
 * date picks call the parent's getQuoteData(true), and refresh resets the column labels and shows
 * the progress bar. getOptionChain sends the symbol and selected expiry date to the options
 * service asynchronously with this activity as the callback. processResponse builds the list,
 * scrolls it near the current price, reveals the header and footer once, and fills the expiry-date
 * drop down for the symbol. symbolName, selectedDate, currentPrice and isDropDownOpen are the
 * state shared across these steps.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentDropdownAdapter;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentOptionsAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentOptionChain;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentQuote;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Get A Quote Option Activity. Activity that shows a list of options for a given Option Symbol
 */

public class InvestmentGetQuoteOptionsActivity extends BaseServicesActivity implements IHasRefreshButton, ITabChild {

    /**
     * Duration in milliseconds shared by the header slide, the footer slide and the table
     * background transition, so all three finish together.
     */
    private final int ANIMATION_TIME = 500;

    // UI Element definitions
    private ListView optionList;
    private ListView optionDateListView;
    private LinearLayout dateSpinnerLayout;
    private TextView dateSpinnerText;
    /**
     * Only the two animate methods change this flag, so dateClickListener's toggle stays in step
     * with what is on screen.
     */
    private boolean isDropDownOpen = false;
    private LinearLayout optionsHeader1;
    private LinearLayout optionsHeader2;
    private TextView callsColumn1;
    private TextView callsColumn2;
    private TextView putsColumn1;
    private TextView putsColumn2;
    private LinearLayout header;
    private FrameLayout footer;
    private TextView noDataTextView;
    private ImageView shadow;

    /**
     * Filled from the intent or the parent, and replaced in refresh when the parent's quote names
     * another symbol.
     */
    private String symbolName = null;
    private String currentPrice = null;
    /**
     * Stays null until a date is picked, and goes back to null when the symbol changes, so the
     * next request carries a null "date" parameter.
     */
    private String selectedDate = null;
    /**
     * Captured as a field so the anonymous listeners and processResponse can pass the activity to
     * the adapters they build.
     */
    private Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imco_options_chain_layout);
        optionList = (ListView) findViewById(R.id.optionListView);
        // progressBar is an inherited field, and showProgressBar and processResponse depend on it
        // being assigned here.
        progressBar = (ProgressBar) findViewById(R.id.optionsProgess);
        dateSpinnerLayout = (LinearLayout) findViewById(R.id.dropdownLayout);
        dateSpinnerText = (TextView) findViewById(R.id.dropdawnText);
        optionDateListView = (ListView) findViewById(R.id.expiryDateListView);
        optionsHeader1 = (LinearLayout) findViewById(R.id.CallsLayout);
        optionsHeader2 = (LinearLayout) findViewById(R.id.PutsLayout);
        callsColumn1 = (TextView) findViewById(R.id.callsColumn1);
        callsColumn2 = (TextView) findViewById(R.id.callsColumn2);
        putsColumn1 = (TextView) findViewById(R.id.putsColumn1);
        putsColumn2 = (TextView) findViewById(R.id.putsColumn2);
        header = (LinearLayout) findViewById(R.id.headerLayout);
        footer = (FrameLayout) findViewById(R.id.footerLayout);
        noDataTextView = (TextView) findViewById(R.id.NoDataTextView);
        shadow = (ImageView) findViewById(R.id.shadow);

        // get symbol name from intent
        symbolName = getIntent().getStringExtra("symbol");

        // if coming from get a quote tab, get parent activity's quote symbol
        if (symbolName == null) {
            // The intent extra wins; the parent's symbol is used only when no "symbol" extra was
            // sent and the parent is a quote activity with a symbol.
            if (getParent() != null && getParent() instanceof InvestmentGetQuoteActivity && ((InvestmentGetQuoteActivity) getParent()).getSymbol() != null) {
                    symbolName = ((InvestmentGetQuoteActivity) getParent()).getSymbol();
            }
        }

        // add listeners
        optionDateListView.setOnItemClickListener(dateListener);
        dateSpinnerLayout.setOnClickListener(dateClickListener);

        // set UI element visibilities
        dateSpinnerLayout.setVisibility(View.INVISIBLE);
        optionsHeader1.setOnClickListener(headerClickListener);
        optionsHeader2.setOnClickListener(headerClickListener);
        // processResponse treats an INVISIBLE header as the first display and runs the slide-in
        // animations, so the header must start INVISIBLE.
        header.setVisibility(View.INVISIBLE);
        footer.setVisibility(View.INVISIBLE);
        shadow.setVisibility(View.INVISIBLE);

        // disable clicktrail start and stop
        disableAutoClicktrail();

        // request quote data from the parent get a quote activity
        if (getParent() != null && getParent() instanceof InvestmentGetQuoteActivity) {
            ((InvestmentGetQuoteActivity) getParent()).getQuoteData(true);
        }

    }

    // service to get option chain data
    public void getOptionChain() {
        // Hides the list and the no-data text and disables the date spinner until a response or an
        // error arrives.
        showProgressBar();
        Map<String, String> params = new HashMap<String, String>();
        params.put("searchName", symbolName);
        params.put("date", selectedDate);
        // The account path is used when the logged-on UI is shown, otherwise the public path,
        // giving for example "/inet/imco_pub/OptionsChainAdapterService".
        String serviceURL = (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) ? "/inet/imco_accountmaint/"
                : "/inet/imco_pub/";
        serviceURL += "OptionsChainAdapterService";

        USAAServiceRequest request = getServiceRequest(serviceURL, "getImcoOptionsChainAdapterActivity", "1",
                params, InvestmentOptionChain.class);
        invoker = ClientServicesInvoker.getInstance();
        // This activity is passed as the callback, and its processResponse and onErrorResponse
        // overrides handle the outcome.
        invoker.processRequestAsynchronously(request, this);
    }

    // marks the parent activity's quote data as needing a refresh
    public void invalidateOptionChainRequest() {
        Logger.i("invalidting topion chain request...");
        if (getParent() != null && getParent() instanceof InvestmentGetQuoteActivity) {
            InvestmentGetQuoteActivity parent = (InvestmentGetQuoteActivity) getParent();
            // Raises the parent's refreshed flag, which onTabChanged checks to reload data when
            // this tab is next selected.
            parent.setDataRefreshed(true);
        }
    }

    // animates drop down into view
    @Override
    public void animateDropDownOpen() {
        optionDateListView.setVisibility(View.VISIBLE);
        Animation dropDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidedown);
        optionDateListView.startAnimation(dropDownAnimation);
        isDropDownOpen = true;
    }

    // animates drop down out of view
    @Override
    public void animateDropDownClosed() {
        optionDateListView.setVisibility(View.GONE);
        Animation dropDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
        optionDateListView.startAnimation(dropDownAnimation);
        isDropDownOpen = false;
    }

    // click listener for expiry dates drop down
    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!isDropDownOpen) {
                animateDropDownOpen();
            } else {
                animateDropDownClosed();
            }
        }
    };

    // click listener for option chain list header (switches view when clicked)
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Saved before the adapter is swapped and redrawn so the list can be put back at the
            // same vertical offset.
            int scrollY = optionList.getScrollY();
            InvestmentOptionsAdapter adapter = (InvestmentOptionsAdapter) optionList.getAdapter();
            if (adapter != null) {
                adapter.swapColumn();
                adapter.notifyDataSetChanged();
                optionList.scrollTo(0, scrollY);
                // The header labels come from the views entry at the adapter's current column, so
                // they track whatever swapColumn chose; calls and puts get the same pair of names.
                callsColumn1.setText(InvestmentOptionsAdapter.views.values()[adapter.getCurrentColumn()].getFirstColumn());
                callsColumn2.setText(InvestmentOptionsAdapter.views.values()[adapter.getCurrentColumn()].getSecondColumn());
                putsColumn1.setText(InvestmentOptionsAdapter.views.values()[adapter.getCurrentColumn()].getFirstColumn());
                putsColumn2.setText(InvestmentOptionsAdapter.views.values()[adapter.getCurrentColumn()].getSecondColumn());
            }

        }
    };

    // as user selects new date from drop down, call server to get new option quote data for
    // selected expiry date.
    private AdapterView.OnItemClickListener dateListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView,
                                View arg1,
                                int pos,
                                long arg3) {
            InvestmentDropdownAdapter dropDownAdapter = (InvestmentDropdownAdapter) adapterView.getAdapter();
            // Recording the index lets the drop-down adapter mark the picked date when
            // notifyDataSetChanged redraws it below.
            dropDownAdapter.selectedIndex = pos;
            dateSpinnerText.setText(dropDownAdapter.getItem(pos));
            // Set before refresh; refresh clears it again only if the parent's quote now names a
            // different symbol.
            selectedDate = dropDownAdapter.getItem(pos);
            // refresh resets the column labels and shows the progress bar, and the parent's
            // getQuoteData call then starts the reload.
            refresh();
            dropDownAdapter.notifyDataSetChanged();
            animateDropDownClosed();
            if (getParent() != null && getParent() instanceof InvestmentGetQuoteActivity) {
                ((InvestmentGetQuoteActivity) getParent()).getQuoteData(true);
            }
        }
    };

    // Processes service response. If successful, updates UI with returned
    // option chain data.
    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
        // Hidden on every response, including failed or empty ones, since a null or non-chain
        // response still ends in the no-data branch.
        progressBar.setVisibility(View.INVISIBLE);

        if (response != null && response.getResponseObject() instanceof InvestmentOptionChain) {
            InvestmentOptionChain options = (InvestmentOptionChain) response.getResponseObject();
            // The adapter is created before the null check, so a null row array still returns
            // early with the no-data text shown.
            InvestmentOptionsAdapter adapter = new InvestmentOptionsAdapter(context, -1, options.getRows());

            if (options.getRows() == null) {
                noDataTextView.setVisibility(View.VISIBLE);
                optionList.setVisibility(View.INVISIBLE);
                return;
            }

            if (getParent() != null && getParent() instanceof InvestmentGetQuoteActivity) {
                // Read from the parent on each response; without a quote parent the value from an
                // earlier response is kept.
                currentPrice = ((InvestmentGetQuoteActivity) getParent()).getCurrentPrice();
            }

            // get current price of underlying stock so we can scroll user to current
            // price within list of options
            if (currentPrice == null) {
                noDataTextView.setVisibility(View.VISIBLE);
                optionList.setVisibility(View.INVISIBLE);
                return;
            } else if (!currentPrice.contains("$")) {
                // The US currency parser expects the dollar sign, so "123.45" becomes "$123.45"
                // and parses to 123.45.
                currentPrice = "$" + currentPrice;
            }

            try {
                NumberFormat format = DecimalFormat.getCurrencyInstance(Locale.US);
                // The adapter needs the numeric price to find the current-price row; a price that
                // cannot be parsed shows no data instead of the list.
                adapter.currentPrice = format.parse(currentPrice).doubleValue();
            } catch (ParseException e) {
                Logger.w(e);
                noDataTextView.setVisibility(View.VISIBLE);
                optionList.setVisibility(View.INVISIBLE);
                return;
            }

            optionList.setAdapter(adapter);

            // scroll user to current price within current list of options
            for (int i = 0; i < options.getRows().length; i++) {
                if (adapter.isCurrentPriceRow(i)) {
                    int scrollBack = 2;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        scrollBack = 1;
                    }
                    if (i > scrollBack) optionList.setSelection(i - scrollBack);
                    break;
                }
            }

            // CHECKSTYLE:OFF
            // animate header in from top, table background color transition
            if (header.getVisibility() == View.INVISIBLE) {
                // show header, animate options list into view
                header.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
                // The header slides down from its own height above and the footer up from below;
                // the list itself appears only when the header animation ends, in
                // headerSlideOutAnimationListener.
                TranslateAnimation headerAnim = new TranslateAnimation(0, 0, -header.getHeight(), 0);
                headerAnim.setAnimationListener(headerSlideOutAnimationListener);
                headerAnim.setDuration(ANIMATION_TIME);
                TranslateAnimation footerAnim = new TranslateAnimation(0, 0, footer.getHeight(), 0);
                footerAnim.setDuration(ANIMATION_TIME);
                // The background of linearlayout1 must be a TransitionDrawable, or this cast
                // fails.
                TransitionDrawable transition = (TransitionDrawable) findViewById(R.id.linearlayout1)
                        .getBackground();
                transition.startTransition(ANIMATION_TIME);
                header.startAnimation(headerAnim);
                footer.startAnimation(footerAnim);
            } else {
                optionList.setVisibility(View.VISIBLE);
            }
            // CHECKSTYLE:ON
            dateSpinnerLayout.setEnabled(true);

            // load expiry date drop down values
            if (options.getDates().length > 0 && options.getRows().length > 0 &&
            		optionDateListView.getAdapter() == null) {
                dateSpinnerLayout.setVisibility(View.VISIBLE);
                dateSpinnerText.setText(options.getRows()[0].getExpDate());
                InvestmentDropdownAdapter dropdownAdapter = new InvestmentDropdownAdapter(context, -1, options.getDates());
                optionDateListView.setAdapter(dropdownAdapter);
            }

        } else {
            // A null response or one that does not carry an option chain lands here.
            noDataTextView.setVisibility(View.VISIBLE);
            optionList.setVisibility(View.INVISIBLE);
        }

        // If the response has decorated display messages, display a dialog.
        if (response != null && response.isFailed() && response.getDisplayMessages() != null) {
            // Runs after the no-data handling, so a failed response can show both the no-data text
            // and a dialog.
            showDisplayMessagesInDialog(response.getDisplayMessages());
        }
    }

    // refresh option chain when new quote data is recieved from get a quote tab
    @Override
    public void refresh() {
        if (getParent() != null && getParent() instanceof InvestmentGetQuoteActivity) {
            InvestmentGetQuoteActivity parent = (InvestmentGetQuoteActivity) getParent();
            InvestmentQuote currentQuote = parent.getQuote();
            // reset calls/puts layout back to default
            callsColumn1.setText(InvestmentOptionsAdapter.views.values()[0].getFirstColumn());
            callsColumn2.setText(InvestmentOptionsAdapter.views.values()[0].getSecondColumn());
            putsColumn1.setText(InvestmentOptionsAdapter.views.values()[0].getFirstColumn());
            putsColumn2.setText(InvestmentOptionsAdapter.views.values()[0].getSecondColumn());

            // On a symbol change the date choice and date adapter are dropped and the spinner
            // hidden, so the next response repopulates dates for the new symbol.
            if (currentQuote != null && currentQuote.getSymbolName() != null && !currentQuote.getSymbolName().equals(symbolName)) {
                symbolName = currentQuote.getSymbolName();
                selectedDate = null;
                optionDateListView.setAdapter(null);
                dateSpinnerLayout.setVisibility(View.INVISIBLE);
            }
            // refresh sends no request itself; it only shows the progress bar.
            showProgressBar();
        }
    }

    // show progress bar
    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        optionList.setVisibility(View.INVISIBLE);
        noDataTextView.setVisibility(View.INVISIBLE);
        dateSpinnerLayout.setEnabled(false);
    }

    // show no data messaging
    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
        // Shows no data for transport errors, as processResponse does for empty or failed
        // responses.
        super.onErrorResponse(request, ex);
        noDataTextView.setVisibility(View.VISIBLE);
        optionList.setVisibility(View.INVISIBLE);
    }

    // animation listener for when header is expanded. After expansion (animation ends)
    // sets table visibilty to visible
    private Animation.AnimationListener headerSlideOutAnimationListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {

        }

        public void onAnimationRepeat(Animation animation) {

        }

        // The list and its shadow appear only once the header has finished sliding in.
        public void onAnimationEnd(Animation animation) {
            optionList.setVisibility(View.VISIBLE);
            shadow.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onTabChanged(boolean isSelectedTab) {
        if (isSelectedTab) {
            clickTrail.logClicktrail("Investments_Quote_Options_Tab",
                                     "IMCO",
                                     "Quote_Hub");

            //check if data has been refreshed before the new data request goes out
            if ((getParent() != null) && getParent() instanceof InvestmentGetQuoteActivity) {
                InvestmentGetQuoteActivity parent = (InvestmentGetQuoteActivity) getParent();
                // The flag is cleared only after the reload is requested, so a raised flag
                // triggers exactly one reload on the next selection of this tab.
                if (parent.isDataRefreshed()) {
                    showProgressBar();
                    parent.getQuoteData(true);
                    parent.setDataRefreshed(false);
                }
            }
        }
    }

    // Launch get a quote activity for the selected option
    public void launchGetAQuote(String symbol) {
        // The security name comes from the parent's current quote, and is null when there is no
        // parent.
        final String securityName = getParent() != null ?
                ((InvestmentGetQuoteActivity) getParent()).getQuote().getNameOfSecurity() :
                null;
        Intent i = new Intent(getApplicationContext(), InvestmentGetQuoteActivity.class);
        i.putExtra("symbol", symbol);
        i.putExtra("securityName", securityName);
        // The "fromOption" extra tells the launched quote activity it was opened from an option.
        i.putExtra("fromOption", true);
        startActivity(i);
    }
}
