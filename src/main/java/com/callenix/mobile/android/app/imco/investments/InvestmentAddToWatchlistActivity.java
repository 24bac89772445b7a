package com.callenix.mobile.android.app.imco.investments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentWatchlistAddAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentWatchlist;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentWatchlistList;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentWatchlistSecurities;
import com.callenix.mobile.android.app.imco.investments.services.InvestmentAddToWatchlistService;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;
import java.util.Map;

/**
 * Allows the user to select an existing watchlist to add a symbol to or provide
 * a new watchlist to place the symbol in.
 */
public class InvestmentAddToWatchlistActivity extends BaseServicesActivity {

	private ListView listview;
	private TextView noDataTextView;
	private Context context = this;
	private String symbol;
	/**
	 * Count taken from the last successful response. A new list is numbered one past it, so with
	 * no lists loaded the new list gets number 1.
	 */
	private int totalWatchlists = 0;

	/**
	 * Creates and initialize the activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = setContentViewWithActionBar(
				R.layout.investment_add_to_watchlist_list_layout, R.string.cd_add_to_watchlist);
        view.setBackgroundColor(getResources().getColor(R.color.generic_screen_background_imco));
		getActionBarCompat().hideActionMenu();

		// Get the data needed to display the activity
		symbol = getIntent().getStringExtra("symbol");

		// No symbol means there is nothing to add, so the activity closes before any service call.
		if (symbol != null) {

			listview = (ListView) findViewById(R.id.watchlistListView);
			noDataTextView = (TextView) findViewById(R.id.noDataTextview);
			// This must be assigned before getWatchlists runs, because that method shows it.
			this.progressBar = (ProgressBar) findViewById(R.id.activityProgressBar);
			disableAutoClicktrail();
			clickTrail.logClicktrail("Investments_Add_To_Watchlist", "IMCO",
					"Quote_Hub");
			getWatchlists();
		} else {
			finish();
		}
	}

	/**
	 * Retrieves all watchlists for the customer. Each watchlist is shown as a
	 * row in the list view with an option to add the symbol to a new list. If
	 * the symbol exists in a watchlist, that watchlist is disabled.
	 */
	public void getWatchlists() {

		// Call the service to get the data
		listview.setVisibility(View.INVISIBLE);
		
		progressBar.setVisibility(View.VISIBLE);

		Map<String, String> params = new HashMap<String, String>();
		params.put("optional", "array");

		USAAServiceRequest request = getServiceRequest(
				"/inet/imco_accountmaint/RetrieveWatchlistService", "getImcoWatchListActivity",
				"1", params,
				InvestmentWatchlistList.class);

		// Asynchronous call: processResponse or onErrorResponse is later called back on this
		// activity.
		invoker = ClientServicesInvoker.getInstance();
		invoker.processRequestAsynchronously(request, this);

		// Add a click listener to the list view.
		listview.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Finishes this activity when a called activity returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Finish this activity.
		finish();
	}

	/**
	 * Add the new symbol to a new watchlist.
	 * @param nickname Name of the watchlist
	 */

	private void addToNewWatchlist(String nickname)
	{
		// The service performs the add, and this screen finishes without waiting for its outcome.
		// The number is one past the loaded count; for example, 3 lists give "4".
		Intent intent = new Intent(getApplicationContext(), com.callenix.mobile.android.app.imco.investments.services.InvestmentAddToWatchlistService.class);
		intent.putExtra("nickName", nickname);
		intent.putExtra("watchListNumber", Integer.toString(totalWatchlists + 1));
		intent.putExtra("command", "newwatchlist");
		intent.putExtra("symbol", symbol);
		startService(intent);
		finish();
	}
	/**
	 * Handles a click event on a row in the list view.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {

			// The new-watchlist footer row is recognised by its view id, not by its position.
			if (view.getId() == R.id.watchlist_add_add_to_new_row) {

				// The user clicked on the add to new watchlist row,
				// add the symbol to a new watchlist with the default name.
				addToNewWatchlist(getResources().getString(R.string.investment_imco_watchlist_default));
		}else{
			// Existing watchlist
			InvestmentWatchlist selectedWatchlist = (InvestmentWatchlist)adapter.getItemAtPosition(position);
			InvestmentWatchlistSecurities[] securities = selectedWatchlist.getMonitorListQuotesVO();
			if (securities == null) {
				securities = new InvestmentWatchlistSecurities[0];
			}
			// Get the watchlist information for the selected item and
			// start the service that adds the value to the list.
			String[] symbolList = new String[(securities.length + 1)];
			
			// Populate the symbol list.
			for(int i = 0; i < securities.length; i++)
			{
				symbolList[i] = securities[i].getSymbol();
			}
			
			// Add the new symbol to the list.
			symbolList[symbolList.length - 1] = symbol;

			// Create the request object for the service call
			Intent intent = new Intent(getApplicationContext(), com.callenix.mobile.android.app.imco.investments.services.InvestmentAddToWatchlistService.class);
			intent.putExtra("nickName", selectedWatchlist.getNickName());
			intent.putExtra("watchListNumber", selectedWatchlist.getListNumber());
			intent.putExtra("symbolList", symbolList);
			intent.putExtra("command", "addtowatchlist");
			intent.putExtra("symbol", symbol);
			
			startService(intent);
			finish();
		}
		
    }};


	/**
	 * Handles the errors from the intent
	 * @param request Request that was done
	 * @param ex Exception generated 
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {
		// Hides the progress bar. Dismissing the alert closes the activity.
		progressBar.setVisibility(View.INVISIBLE);
		DialogHelper.showAlertDialog(this, "", "Could not retrieve Watchlists.", -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					    dialog.dismiss();
					    finish();
					}
				});
		super.onErrorResponse(request, ex);
	}

	/**
	 * Process the response
	 */
	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		
		// Show ListView's that were previously hidden and stop progress
		// animation.
		progressBar.setVisibility(View.INVISIBLE);
		listview.setVisibility(View.VISIBLE);

		// There are three outcomes: a successful watchlist object, a successful empty response, or
		// failure messages.
		if (response.isSuccessful() && response.getResponseObject() != null
				&& response.getResponseObject() instanceof InvestmentWatchlistList) {

				InvestmentWatchlistList watchlist = (InvestmentWatchlistList) response
						.getResponseObject();

				if ((watchlist.getWatchLists() != null)
						&& (watchlist.getWatchLists().length != 0)) {

					totalWatchlists = watchlist.getWatchLists().length;
					// With fewer than 8 lists a new-list row is offered. At 8 or more, only
					// existing lists can be chosen.
					if (totalWatchlists < 8) // If there are less than 8
												// watchlists, we can add
					{
						// The footer is added before setAdapter below; older Android versions
						// reject footers added after an adapter is set.
						listview.addFooterView(getLayoutInflater().inflate(
								R.layout.watchlist_secondary_add_to_new_row,
								null));
					}

					for (InvestmentWatchlist list : watchlist.getWatchLists()) {
						if (list.getMonitorListQuotesVO() != null) {
							for (InvestmentWatchlistSecurities security : list
									.getMonitorListQuotesVO()) {
								// See if the symbol belongs to any watchlist
								if (!StringFunctions.isNullOrEmpty(security
										.getSymbol())) {
									// The match is exact and case-sensitive. It disables the list
									// and shows the "symbol exists" message.
									if (symbol.equals(security.getSymbol())) {
										// indicate the list is not enabled
										list.setEnabled(false);

										list.setSecuritiesMessage(getString(
												R.string.investment_watchlist_secondary_symbol_exists,
												symbol));
									}
								}
							}

							// Each list holds 10 securities. For example, 7 symbols leave 3; 10
							// leave 0, and the list is disabled with the "full" message, which
							// replaces any "exists" message.
							int securitiesRemaining = 10 - list
									.getMonitorListQuotesVO().length;

							if (securitiesRemaining <= 0) {
								// The list is full, we shouldn't be able
								// select this row.
								list.setSecuritiesMessage(getString(R.string.investment_watchlist_secondary_add_watchlist_full));
								list.setEnabled(false);
							}

							// If the list has room for more securities
							// lets the user what the total number of
							// securities it can add to the watchlist.
							if (list.isEnabled()) {
								String remaining = Integer
										.toString(securitiesRemaining);

								// The singular form is used only for exactly one, e.g. "1
								// security" but "3 securities".
								if (securitiesRemaining == 1) {
									remaining = remaining + " security";
								} else {
									remaining = remaining + " securities";
								}

								list.setSecuritiesMessage(getString(
										R.string.investment_watchlist_secondary_add_watchlist_available,
										remaining));
							}
						}
					}

					listview.setAdapter(new InvestmentWatchlistAddAdapter(
							getApplicationContext(), -1, watchlist
									.getWatchLists()));
				} else {
					noDataTextView.setVisibility(View.VISIBLE);
					listview.setVisibility(View.INVISIBLE);
				}

		}
		else if(response.isSuccessful() && response.getResponseObject() == null)
		{
			// A successful empty response shows only the new-list row over an empty adapter. The
			// 8-list limit does not apply here because the count stays 0.
			listview.addFooterView(getLayoutInflater().inflate(R.layout.watchlist_secondary_add_to_new_row, null));
			
			listview.setAdapter(new InvestmentWatchlistAddAdapter(getApplicationContext(), -1, new InvestmentWatchlist[0]));
		}
		else if (response.getDisplayMessages() != null
				&& response.getDisplayMessages().length > 0) {
			// Failures show server messages only when there are some; otherwise the list stays
			// visible but empty.
			showDisplayMessagesInDialog(response.getDisplayMessages());
		}
	}
}
