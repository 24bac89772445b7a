/*
 * Shows the user's watchlists as pages of a ViewPager with a row of dot indicators, and lets the
 * user open quotes, edit a watchlist or create a new one. Nothing is loaded in onCreate; when the
 * tab is shown with no data, onTabChanged calls refresh. refresh sends an asynchronous service
 * request whose answer arrives in processResponse. processResponse keeps the raw response in
 * watchlist and the filtered pages in pagedWatchlists, and builds the adapter, page listener and
 * indicators from them. The edit and create listeners start the configure screen with request code
 * 29, which onActivityResult matches to trigger another load.
 */
package com.callenix.mobile.android.app.imco.investments.hub;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.imco.investments.IHasRefreshButton;
import com.callenix.mobile.android.app.imco.investments.ITabChild;
import com.callenix.mobile.android.app.imco.investments.InvestmentGetQuoteActivity;
import com.callenix.mobile.android.app.imco.investments.InvestmentsConfigureWatchlistActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentWatchlistPagerAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentWatchlist;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentWatchlistList;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentWatchlistSecurities;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InvestmentHubWatchlistActivity extends BaseServicesActivity
        implements IHasRefreshButton, ITabChild {
    // Declare Variables
    private InvestmentWatchlistPagerAdapter watchlistAdapter;
    
    private LinearLayout pageIndicatorContainer;
    /**
     * One dot per pager page, rebuilt by addPageIndicators. onPageSelected indexes it by page
     * position, so its length must match the adapter's count.
     */
    private ImageView[] pageIndicator;

    /**
     * Unfiltered service result. It stays null until the first successful response, which is how
     * onTabChanged decides whether a load is still needed. The create listener counts watchlists
     * from it, including ones without quotes.
     */
    private InvestmentWatchlistList watchlist;

    /**
     * Only the watchlists that have quotes, in response order, so index i is pager page i; the
     * edit listener relies on that to pick the current watchlist.
     */
    private ArrayList<InvestmentWatchlist> pagedWatchlists;

    private ViewPager viewPager;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.investments_hub_streamlined_watchlist_activity);

        // Both views are looked up once here; processResponse and addPageIndicators use them later
        // and assume this ran first.
        viewPager = (ViewPager) findViewById(R.id.watchlist_pager);
        pageIndicatorContainer = (LinearLayout) findViewById(R.id.watchlist_page_indicator);

    }
    

    @Override
    public void processResponse(USAAServiceRequest req, USAAServiceResponse resp) {
        // A null response sends the hub back to the indices tab. When hosted, getParent() must be
        // an InvestmentHubActivity, or the cast fails.
        if (resp == null) {
            // Go back to indexs page
            if (getParent() != null) {
                ((InvestmentHubActivity) getParent()).goBackToIndicies();
            }
            return;
        }
        // Server messages are shown whether or not the call succeeded; the success check below is
        // independent of them.
        if (resp.getDisplayMessages() != null
                && resp.getDisplayMessages().length > 0) {
            showDisplayMessagesInDialog(resp.getDisplayMessages());
        }
        if (resp.isSuccessful()) {
            // The cast follows from the InvestmentWatchlistList class given with the request in
            // getWatchlists.
            watchlist = ((InvestmentWatchlistList) resp.getResponseObject());
            InvestmentWatchlist[] watchLists = null;
            if (watchlist != null) {
                watchLists = watchlist.getWatchLists();
            }
            ArrayList<InvestmentWatchlist> watchlistArray = new ArrayList<InvestmentWatchlist>();
            if (watchLists != null) {
                // Watchlists whose quote object is null are dropped, so pages and dots count only
                // the rest. With three watchlists where one has no quotes, the pager shows two
                // pages and two dots.
                for (InvestmentWatchlist wl : watchLists) {
                    if (wl.getMonitorListQuotesVO() != null) {
                        watchlistArray.add(wl);
                    }
                }
            }
            pagedWatchlists = watchlistArray;
            // The adapter receives the three click listeners defined below; they are field
            // initializers run when this activity is constructed, so they exist by now.
            watchlistAdapter = new InvestmentWatchlistPagerAdapter(getApplicationContext(), watchlistArray, securityClickListener, editItemClickListener, newWatchlistClickListener);

            viewPager.setAdapter(watchlistAdapter);
            viewPager.setOnPageChangeListener(pageListener);
            // Dots are sized from the adapter's page count, the same length onPageSelected later
            // loops over.
            addPageIndicators(watchlistAdapter.getCount());
        }
    }
    
    // Servce calls
    private void getWatchlists() {
        Logger.v("getWatchlists() called...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("optional", "array");

        // The request carries the single "optional" parameter, and its response is mapped to
        // InvestmentWatchlistList, the type processResponse casts to.
        USAAServiceRequest req = getServiceRequest("/inet/imco_accountmaint/RetrieveWatchlistService", "getImcoWatchListActivity", "1", params, InvestmentWatchlistList.class);

        // Call the service
        invoker = ClientServicesInvoker.getInstance();
        // invoker and progressDialog are inherited fields. The dialog is created here, before the
        // call, so its cancel listener can be attached first.
        progressDialog = createServiceRequestProgressDialog("",
                "Loading Watchlists...");
        // Cancel handling is wired only when the activity is hosted, since it casts the parent to
        // InvestmentHubActivity to return to the indices tab. Cancelling first stops the pending
        // request.
        if (getParent() != null) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    cancelRequest();

                    // Go back to indexs page
                    ((InvestmentHubActivity) getParent()).goBackToIndicies();
                }
            });
        }

        // A failure to start the request is logged and not rethrown.
        try {
            Logger.v("Invoking Watchlists Request");
            invoker.processRequestAsynchronously(req, this);
        } catch (Exception e) {
            Logger.e("getWatchlists MSI call exception");
            Logger.e(e);
        }
    }
    
    // Over-ridden Base methods
    // Override onActivityResult so that when you return from configure, watchlists are refreshed
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v("onActivityResult() in InvestmentHubWatchlistActivity called.");
        // 29 is the request code both configure launches use. The result must carry
        // InvestmentWatchlistAddNew set to 1 before a reload happens; any other value, or no data,
        // leaves the pages as they are.
        if (requestCode == 29
                && data != null) {
            // If a watchlist was created, then refresh
            if (data
                    .getIntExtra(
                            "InvestmentWatchlistAddNew",
                            0) == 1) {
                refresh();
            }
        }
    }

    // ITabChild methods
	@Override
	public void onTabChanged(boolean displayingTab) {
		 // Loads only the first time the tab is shown with no data; later displays keep the
		 // current pages until refresh is called again.
		 if(displayingTab){    	
			 if(watchlist==null){
	        	refresh();
	        }
	    }
	}
    
    // Public methods

    // IHasRefreshButton methods
    public void refresh() {
        getWatchlists();
    }

    // Private Methods
    private void addPageIndicators(int number) {
        pageIndicator = new ImageView[number];
        // The container is emptied before dots are added, so a refresh replaces the old dots
        // instead of appending to them.
        pageIndicatorContainer.removeAllViews();
        
        for (int i = 0; i < pageIndicator.length; i++) {
            pageIndicator[i] = new ImageView(this);
            pageIndicator[i]
                    .setImageResource(R.drawable.imco_ci_gray_page_indicator); // Default
                                                                               // to
                                                                               // gray
            pageIndicator[i].setPadding(5, 5, 5, 5); // Add 5 pixel padding on
                                                     // each side
            pageIndicatorContainer.addView(pageIndicator[i]); // Add the page
                                                              // indicator to
                                                              // the view
        }
        // The first dot starts white to match page 0 of the new adapter; with zero pages no dot
        // exists and this step is skipped.
        if (number > 0) {
            pageIndicator[0]
                    .setImageResource(R.drawable.imco_ci_white_page_indicator);
        }
    }
    
    
    // Listeners & Receivers
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {
            // Do Nothing
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Do Nothing
        }

        public void onPageSelected(int position) {
            // Every dot is reset to gray and only the selected one is turned white. With three
            // pages and position 1, dots 0 and 2 end gray and dot 1 white.
            for (int i = 0; i < pageIndicator.length; i++) {
                pageIndicator[i] // Default to gray
                        .setImageResource(R.drawable.imco_ci_gray_page_indicator);

                if (i == position) {
                    pageIndicator[i]
                            .setImageResource(R.drawable.imco_ci_white_page_indicator);
                }
            }
        }
    };
    
    private View.OnClickListener editItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Configure Watchlist button on click listener
            Context context = getApplicationContext();
            // When hosted, the parent is both the context for the Intent and the activity that
            // starts it, so the configure screen opens from the hosting activity.
            Activity parent = getParent();
            if (parent != null) {
                context = parent;
            }
            Logger.v("Edit Watchlist clicked...");

            Intent conWatchlist = new Intent(context, InvestmentsConfigureWatchlistActivity.class);
            // The current page index picks from pagedWatchlists, the same filtered list the
            // adapter was built from, so the watchlist sent matches the page on screen.
            conWatchlist.putExtra("InvestmentWatchlist", pagedWatchlists.get(viewPager.getCurrentItem()));
            conWatchlist.putExtra("InvestmentWatchlistAddNew", false);

            if (parent != null) {
                parent.startActivityForResult(conWatchlist, 29);
            }else{
                startActivityForResult(conWatchlist, 29);
            }
        }
    	
    };
    
    private AdapterView.OnItemClickListener securityClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // An id of -1 marks the total row. The legal popup opens only when the list has more
            // than that one row and the response has a non-empty glossary.
            if (id == -1) { // total row
                if ((parent.getAdapter().getCount() > 1)
                        && !StringFunctions.isNullOrEmpty(watchlist
                                .getLegalGlossary())) {
                    startActivity(InvestmentUtils.launchLegalDisclosurePopup(
                            getApplicationContext(),
                            watchlist.getLegalGlossary()));
                }
            } else {
                // Any other row is a security: its symbol and name are read from the adapter item
                // at the clicked position and passed to the quote screen.
                Intent i = new Intent(getApplicationContext(),
                        InvestmentGetQuoteActivity.class);
                i.putExtra(
                        "symbol", ((InvestmentWatchlistSecurities) parent
                                .getAdapter().getItem(position)).getSymbol());
                i.putExtra("securityName", ((InvestmentWatchlistSecurities) parent
                                .getAdapter().getItem(position)).getSecurityName());
                startActivity(i);
            }
        }
    };
    
    private View.OnClickListener newWatchlistClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Create New buttons on click listener
            Context context = getApplicationContext();
            Activity parent = getParent();
            if (parent != null) {
                context = parent;
            }
            Logger.v("Create New Watchlist clicked...");

            // The count sent covers all watchlists in the response, including those filtered out
            // of the pager; it is 0 when nothing has loaded yet.
            int watchlistLength = 0;
            if (watchlist != null) {
                watchlistLength = watchlist.getWatchLists().length;
            }
            Intent conWatchlist = new Intent(context, InvestmentsConfigureWatchlistActivity.class);
            conWatchlist.putExtra("InvestmentWatchlistCount", watchlistLength);

            if (parent != null) {
                parent.startActivityForResult(conWatchlist, 29);
            }else{
                startActivityForResult(conWatchlist, 29);
            }
        }
    };
    
}
