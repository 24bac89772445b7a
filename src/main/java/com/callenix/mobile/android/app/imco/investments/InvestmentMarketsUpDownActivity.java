/*
 * Shows the market's upgrades, downgrades and initiations for one date, with one pager page per
 * grade in the order of InvestmentConstants.grades. onCreate builds the pager, the page dots and
 * the date button, then getUpgradesDowngrades sends one aggregate request holding one sub-request
 * per grade. Responses come back through processResponse, which finds the grade from the request
 * ID, fills that page's list and footer, and stores the result in adapter.upDowngrades at the
 * grade's ordinal. The page listener and the no-data check both read that array. Picking a date
 * calls refresh, which clears the array and sends the requests again.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentMarketUpDowngradesAdapter;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentMarketUpDowngradesPagerAdapter;
import com.callenix.mobile.android.app.imco.investments.constants.InvestmentConstants;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentMarketRating;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentMarketUpDowngrades;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.logging.USAATagManager;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceAggregateRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that shows the market's upgrades, downgrades and initiations in a pagerView
 *
 */
public class InvestmentMarketsUpDownActivity extends BaseServicesActivity implements IHasRefreshButton,
ITaggablePage {
    private ViewPager pager;
    private InvestmentMarketUpDowngradesPagerAdapter adapter;
    /**
     * One dot per page, built by addPageIndicators; the index of each dot equals the page
     * position.
     */
    private ImageView[] pageIndicator;
    private TextView asOfText, dateSpinnerText, pagerTitle, noDataText;
    private LinearLayout pageIndicatorContainer, dateSpinner;
    /**
     * Holds the chosen date. It starts at now and presets the picker each time the picker opens.
     */
    private Calendar selectedDateCalendar;
    private ImageView indicatorDivider;
    /**
     * Date text in DATE_DISPLAY_FORMAT, sent as the service's date parameter on refresh. The first
     * load sends null instead.
     */
    private String selectedDate;
    /**
     * Taken from the latest response that has a non-empty legal glossary. Responses without one
     * leave the previous value in place.
     */
    private String legalURL;

    /**
     * The same pattern feeds both the button text and the date parameter, so the service receives
     * exactly what the user sees.
     */
    private final String DATE_DISPLAY_FORMAT = "MM/dd/yyyy";

    private Context context = this;

    /**
     * callback for date picker button. launch a popup to let user choose a date. dates after current date can not be
     * chosen
     */
    private View.OnClickListener dateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is built on the activity two parent levels above getActivity(), preset to
            // the year, month and day of selectedDateCalendar.
            DatePickerDialog dialog = new DatePickerDialog(InvestmentMarketsUpDownActivity.this.getActivity().getParent().getParent(), dateSetListener,
                    selectedDateCalendar.get(Calendar.YEAR), selectedDateCalendar.get(Calendar.MONTH),
                    selectedDateCalendar.get(Calendar.DAY_OF_MONTH));
            // Caps the picker at the current moment, so no future date can be chosen.
            dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            dialog.show();
        }
    };

    /**
     * After user chooses a date in the popup, update the button text and selectedDate field. Do not change the shown
     * page. Just reload data in all the pages for the new date
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based like Calendar's, so the values go straight into the
            // calendar without conversion.
            selectedDateCalendar.set(year, monthOfYear, dayOfMonth);
            selectedDate = DateFormat.format(DATE_DISPLAY_FORMAT, selectedDateCalendar).toString();
            dateSpinnerText.setText(selectedDate);
            refresh();
        }
    };

    /**
     * Callback for page change. show title for the current page, show asof date for the current page, update the page
     * indicator
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The page position is used as an index into the grade enum, so page order must follow
            // enum order.
            pagerTitle.setText(InvestmentConstants.grades.values()[position].getTitle());

            // update asOfDate
            if ((adapter.upDowngrades[position] != null)
                    && (!StringFunctions.isNullOrEmpty(adapter.upDowngrades[position].getAsOfDate()))) {
                asOfText.setText(adapter.upDowngrades[position].getAsOfDate());
            } else {
                asOfText.setText("");
            }

            // update page indicator
            for (int i = 0; i < pageIndicator.length; i++) {
                pageIndicator[i].setImageResource(R.drawable.swipe_indicator_unselected);
                if (i == position) {
                    pageIndicator[i].setImageResource(R.drawable.swipe_indicator_selected);
                }
            }
            // Analytics is chosen from the displayed title text, not from the position. A title
            // other than these three sends no tag.
            if (pagerTitle.getText().toString().equalsIgnoreCase("Upgrades")) {
                PageTypeDO pt = new PageTypeDO("adv", "inv", "n_a", "n_a", "n_a", "n_a", "investments_upgrades");
				USAATagManager.getInstance().trackCustomView(pt);
			}
			else if (pagerTitle.getText().toString().equalsIgnoreCase("Downgrades")) {
				PageTypeDO pt = new PageTypeDO("adv", "inv", "n_a", "n_a", "n_a", "n_a", "investments_downgrades");
				USAATagManager.getInstance().trackCustomView(pt);
			}
			else if (pagerTitle.getText().toString().equalsIgnoreCase("Initiations")) {
				PageTypeDO pt = new PageTypeDO("adv", "inv", "n_a", "n_a", "n_a", "n_a", "investments_initiations");
				USAATagManager.getInstance().trackCustomView(pt);
			}
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // do nothing
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // do nothing
        }
    };

    /**
     * if the footer is clicked, launch the legal popup. If a stock is clicked, launch quote screen
     */
    private AdapterView.OnItemClickListener stockClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
            // HeaderViewListAdapter reports -1 as the item id for header and footer rows, which is
            // how the footer is told apart from a stock row.
            if (id == -1) { // this is the footer.
                if (view.getAdapter().getCount() > 1) { // only when the list has rows besides the footer
                    // The legal popup opens only after some response has supplied a legal glossary
                    // URL.
                    if (!StringFunctions.isNullOrEmpty(legalURL)) {
                        InvestmentMarketsUpDownActivity.this.startActivity(InvestmentUtils.launchLegalDisclosurePopup(
                                context.getApplicationContext(), legalURL));
                    }
                }
            } else {
                InvestmentMarketRating thisMover = (InvestmentMarketRating) view.getAdapter().getItem(position);
                Intent i = new Intent(context, InvestmentGetQuoteActivity.class);
                // Passes the tapped row's symbol and company name to the quote screen under the
                // keys symbol and securityName.
                i.putExtra("symbol", thisMover.getSymbol());
                i.putExtra("securityName", thisMover.getCompany());
                InvestmentMarketsUpDownActivity.this.startActivity(i);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_markets_updown);

        pager = (ViewPager) findViewById(R.id.activity_investment_markets_updown_viewpager);
        pagerTitle = (TextView) findViewById(R.id.activity_investment_markets_updown_title);
        asOfText = (TextView) findViewById(R.id.activity_investment_markets_updown_asof);
        dateSpinnerText = (TextView) findViewById(R.id.activity_investment_markets_updown_spinnertext);
        pageIndicatorContainer = (LinearLayout) findViewById(R.id.activity_investment_markets_updown_pageindicator);
        dateSpinner = (LinearLayout) findViewById(R.id.activity_investment_markets_updown_spinner);
        // progressBar is not declared here; it is inherited from BaseServicesActivity.
        progressBar = (ProgressBar) findViewById(R.id.activity_investments_market_updowngrade_progressbar);
        noDataText = (TextView) findViewById(R.id.activity_investments_market_updowngrade_nodata);
        indicatorDivider = (ImageView) findViewById(R.id.activity_investment_markets_updown_divider);

        // The selected date starts as today, and the button shows it before any data arrives.
        selectedDateCalendar = Calendar.getInstance();
        selectedDate = DateFormat.format(DATE_DISPLAY_FORMAT, selectedDateCalendar).toString();
        dateSpinnerText.setText(selectedDate);
        dateSpinner.setOnClickListener(dateListener);

        // The adapter is sized to the number of grades and gets the shared click listener for
        // every page's list.
        adapter = new InvestmentMarketUpDowngradesPagerAdapter(getApplicationContext(), InvestmentConstants.grades
                .values().length, stockClickListener);
        pager.setAdapter(adapter);
        // Page dots are built from the same grade count as the adapter, so the dot indices line up
        // with the pages.
        addPageIndicators(InvestmentConstants.grades.values().length);
        pager.setOnPageChangeListener(pageListener);
        pagerTitle.setText(InvestmentConstants.grades.values()[0].getTitle());

        // On the first load, null asks for the current date, as the javadoc below states, instead
        // of sending the formatted selectedDate.
        getUpgradesDowngrades(null);
    }

    /**
     * For the given date, get the up/downgrades/initiating for all the grade types in one aggregate service call
     *
     * @param date
     *            null for current date
     */
    private void getUpgradesDowngrades(String date) {
        // While loading, every content view is hidden and only the progress bar shows. Responses
        // make the pager visible again.
        progressBar.setVisibility(View.VISIBLE);

        pager.setVisibility(View.INVISIBLE);
        noDataText.setVisibility(View.INVISIBLE);
        pageIndicatorContainer.setVisibility(View.INVISIBLE);
        indicatorDivider.setVisibility(View.INVISIBLE);

        USAAServiceAggregateRequest aggRequest = new USAAServiceAggregateRequest();

        for (int i = 0; i < InvestmentConstants.grades.values().length; i++) {
            // Build Request URL for service
            Map<String, String> params = new HashMap<String, String>();
            // The date may be null. HashMap accepts null values, so the parameter is still added
            // under "date".
            params.put("date", date);
            params.put("type", InvestmentConstants.grades.values()[i].getType());

            // A logged-on UI uses the account maintenance path, and any other state uses the
            // public path.
            String serviceURL = AuthenticationManager.getInstance().shouldShowLoggedOnUI() ? "/inet/imco_accountmaint/"
                    : "/inet/imco_pub/";
            serviceURL += "UpDowngradesAdapter";

            USAAServiceRequest request = getServiceRequest(serviceURL,
                    "updowngrades",
                    "1", params, InvestmentMarketUpDowngrades.class);
            // Each sub-request is keyed by the grade constant's toString(). processResponse turns
            // the ID back into a grade with valueOf, so the two must match the constant name.
            aggRequest.addRequest(InvestmentConstants.grades.values()[i].toString(), request);
        }

        // Invoke Service
        invoker = ClientServicesInvoker.getInstance();

        // Process Request
        invoker.processAggRequestAsynchronously(aggRequest, this);
    }

    @Override
    public void refresh() {
        asOfText.setText("");
        // A fresh all-null array makes sure old pages don't count as data in the no-data check. It
        // also makes the page listener show a blank as-of until each new response lands.
        adapter.upDowngrades = new InvestmentMarketUpDowngrades[InvestmentConstants.grades.values().length];
        getUpgradesDowngrades(selectedDate);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
        // An invoker error only hides the progress bar and shows the no-data text. The pager and
        // dots stay hidden from the loading step.
        progressBar.setVisibility(View.INVISIBLE);
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * update UI using the up/downgrade/initiating data as per the grade
     */
    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
        // The first response to arrive hides the progress bar, even though other grades may still
        // be loading.
        progressBar.setVisibility(View.INVISIBLE);

        // The response's request ID is the grade name set in getUpgradesDowngrades. valueOf throws
        // IllegalArgumentException for any other ID.
        int position = InvestmentConstants.grades.valueOf(response.getRequestID()).ordinal();

        String errorMessage = getString(R.string.investment_market_updowngrades_error,
                InvestmentConstants.grades.values()[position].getTitle());

        // Each page's list and footer carry tags with the page position appended. findViewWithTag
        // returns null for a page the pager has not created yet.
        ListView adapterLv = (ListView) pager
                .findViewWithTag("investment_market_updowngrades_listview" + position);

        View footerView = pager.findViewWithTag("investments_market_updowngrades_footer" + position);

        if ((response != null) && (response.getResponseObject() != null)
                && (response.getResponseObject() instanceof InvestmentMarketUpDowngrades)) {
            InvestmentMarketUpDowngrades upDowngrade = (InvestmentMarketUpDowngrades) response.getResponseObject();

            if (!StringFunctions.isNullOrEmpty(upDowngrade.getLegalGlossary())) {
                this.legalURL = upDowngrade.getLegalGlossary();
            }
            pager.setVisibility(View.VISIBLE);

            pageIndicatorContainer.setVisibility(View.VISIBLE);
            indicatorDivider.setVisibility(View.VISIBLE);
            // A non-empty rating array clears the footer message. An empty or missing array shows
            // the error text naming this grade.
            if ((upDowngrade.getRating() != null) && (upDowngrade.getRating().length > 0)) {
                InvestmentUtils.setMarketListFooter(footerView, null);
            } else {
                InvestmentUtils.setMarketListFooter(footerView, errorMessage);
            }

            if (adapterLv != null) {
                // If the list is already wrapped for its header or footer, the inner adapter's
                // rows are swapped in place. Otherwise a new adapter is set.
                if ((adapterLv.getAdapter() != null) && (adapterLv.getAdapter() instanceof HeaderViewListAdapter)) {
                    if (((HeaderViewListAdapter) adapterLv.getAdapter())
                            .getWrappedAdapter() instanceof InvestmentMarketUpDowngradesAdapter) {
                        InvestmentMarketUpDowngradesAdapter adapter = (InvestmentMarketUpDowngradesAdapter) ((HeaderViewListAdapter) adapterLv
                                .getAdapter()).getWrappedAdapter();
                        adapter.ratings = upDowngrade.getRating();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapterLv.setAdapter(new InvestmentMarketUpDowngradesAdapter(context, upDowngrade.getRating()));
                }
            }
            // The result is stored even when its rating array is empty, so it still counts as data
            // in the no-data check below.
            this.adapter.upDowngrades[position] = upDowngrade;
            // The as-of text is changed only when this grade is the visible page. Other pages get
            // theirs from the page listener when swiped to.
            if (!StringFunctions.isNullOrEmpty(upDowngrade.getAsOfDate()) && (pager.getCurrentItem() == position)) {
                asOfText.setText(upDowngrade.getAsOfDate());
            }
        } else if ((response != null) && ((response.isFailed()) || ((response.getResponseObject() == null)))) {
            InvestmentUtils.setMarketListFooter(footerView, errorMessage);
            if ((adapterLv != null) && (adapterLv.getAdapter() != null)
                    && (adapterLv.getAdapter() instanceof HeaderViewListAdapter)
                    && ((HeaderViewListAdapter) adapterLv.getAdapter())
                    .getWrappedAdapter() instanceof InvestmentMarketUpDowngradesAdapter) {
                InvestmentMarketUpDowngradesAdapter adapter = (InvestmentMarketUpDowngradesAdapter) ((HeaderViewListAdapter) adapterLv
                        .getAdapter()).getWrappedAdapter();
                if (adapter != null) {
                    adapter.ratings = new InvestmentMarketRating[0];
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // show the no data view only if all upDowngrades are null
        boolean isAllDataNull = true;
        // Any stored response hides the no-data text. For example, with three grades where only
        // one succeeded, one entry is non-null, so the text is hidden.
        for (int i = 0; i < adapter.upDowngrades.length; i++) {
            if (adapter.upDowngrades[i] != null) {
                isAllDataNull = false;
            }
        }
        this.noDataText.setVisibility(isAllDataNull ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Add imageviews based on the number of the pagerViews. Set first imageview as selected.
     *
     * @param pages
     *            number of pages
     */
    private void addPageIndicators(int pages) {
        // Rebuilds the array and clears the container, so calling this again does not pile up
        // duplicate dots.
        pageIndicator = new ImageView[pages];
        pageIndicatorContainer.removeAllViews();
        for (int i = 0; i < pages; i++) {
            pageIndicator[i] = new ImageView(this);
            pageIndicator[i].setImageResource(R.drawable.swipe_indicator_unselected);
            pageIndicator[i].setPadding(5, 5, 5, 5);
            pageIndicatorContainer.addView(pageIndicator[i]);
        }

        if (pages > 0) {
            pageIndicator[0].setImageResource(R.drawable.swipe_indicator_selected);
        }
    }

    @Override
    public PageTypeDO getPageInfo() {
        // Always reports the upgrades page name, which matches the first page shown after
        // onCreate.
        PageTypeDO pt = new PageTypeDO("adv", "inv", "n_a", "n_a", "n_a", "n_a", "investments_upgrades");
        return pt;
    }

}
