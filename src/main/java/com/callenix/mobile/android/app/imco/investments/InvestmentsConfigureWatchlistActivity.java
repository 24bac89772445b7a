/*
 * Lets the user build a new watchlist or edit or delete an existing one, with up to 10 security
 * symbols shown as rows under a name field. Setup reads the watchlist, existing count and
 * add-or-edit mode from the launching intent, then fills rows from any loaded quotes. Symbols come
 * back from a symbol search screen through onActivityResult, and each row's delete icon removes
 * its symbol. symbolList and the row views in watchlistEntriesLinearLayout are kept in the same
 * order, so a symbol's list index is also its row index. Save, delete and back-press send an
 * asynchronous service request, and processResponse returns a result and finishes on success.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentWatchlist;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity for viewing, adding and modifying a Watchlist.
 */
public class InvestmentsConfigureWatchlistActivity extends BaseServicesActivity
{
	/**
	 * Symbols on screen, in the same order as the rows in watchlistEntriesLinearLayout; it is sent
	 * to the service as the symbol list when saving.
	 */
	private ArrayList<String> symbolList;
	/**
	 * Number of watchlists the caller already has (0 if the extra is absent); it picks the create
	 * or add-new operation and the new list number.
	 */
	private int watchlistCount;
	/**
	 * Watchlist being edited; editing requires it, because setup dereferences it when
	 * isAddingWatchlist is false.
	 */
	private InvestmentWatchlist watchlist;
	Button saveWatchlistButton = null;
	Button deleteWatchlistButton = null;
	LinearLayout addToWatchlistLinearLayout = null;
	LinearLayout watchlistEntriesLinearLayout = null;
	TextView addToWatchlistTextView = null;
	EditText watchlistNameEditText = null;
	boolean isAddingWatchlist;
	/**
	 * Set when a symbol is added or removed; onBackPressed uses it to decide whether to ask about
	 * saving.
	 */
	boolean hasUnsavedChanges = false;
	
    private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar( R.layout.activity_investments_configure_watchlist, "New Watchlist");
		getActionBarCompat().hideActionMenu();
		
		context = this;

		watchlist = (InvestmentWatchlist)getIntent().getSerializableExtra("InvestmentWatchlist");
		watchlistCount = getIntent().getIntExtra("InvestmentWatchlistCount", 0);
		// Without this extra the screen runs in add mode.
		isAddingWatchlist = getIntent().getBooleanExtra("InvestmentWatchlistAddNew", true); //defaults to adding a new watchlist

		//user clicktrail each time Activity loads, disable auto
		disableAutoClicktrail();
		
        //Log clicktrail
        if(isAddingWatchlist)
        	clickTrail.logClicktrail("Investments_Create_New_Watchlist", "IMCO", "Invest_Watchlists_Tab");
        else
        	clickTrail.logClicktrail("Investments_Edit_Watchlist", "IMCO", "Invest_Watchlists_Tab");
			
		Logger.v("isAddingWatchlist=" + isAddingWatchlist);

		symbolList = new ArrayList<String>();
		saveWatchlistButton = (Button)findViewById(R.id.investments_configure_watchlist_save_button);
		deleteWatchlistButton = (Button)findViewById(R.id.investments_configure_watchlist_delete_button);
		addToWatchlistLinearLayout = (LinearLayout)findViewById(R.id.investments_configure_watchlist_addToWatchlist_LinearLayout);
		watchlistEntriesLinearLayout = (LinearLayout)findViewById(R.id.investments_configure_watchlist_list_LinearLayout);
		addToWatchlistTextView = (TextView)findViewById(R.id.investments_configure_watchlist_addToWatchlist_text);
		watchlistNameEditText = (EditText)findViewById(R.id.investments_add_watchlist_nameEditText);

		addToWatchlistLinearLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.v("Add to Watchlist Clicked");
				Intent intent = new Intent(getApplicationContext(), InvestmentSymbolSearchActivity.class);
				// Request code 19 must match the check in onActivityResult, or the chosen symbol
				// is ignored.
				startActivityForResult(intent, 19);	
			}
		}
		);

		saveWatchlistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAddingWatchlist)
				{
					Logger.i("watchlistcount = " + watchlistCount);
										
					//make sure at least 1 symbol has been entered
					if(symbolList.size() == 0)
					{
						Toast.makeText(InvestmentsConfigureWatchlistActivity.this.getApplicationContext(), "Add at least 1 security to create a watchlist", Toast.LENGTH_LONG).show();
					}
					else
					{
						addNewWatchlist();
					}
				}
				else
				{
					editWatchlist();
				}
			}
		});
		
		deleteWatchlistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteWatchlistConfirmation();
			}
		});
		
		// set edit text field filters
		InputFilter filter = new InputFilter() 
		{
		    @Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		        // Any '<' or '>' anywhere in the inserted text rejects the whole insertion:
		        // returning "" replaces it with nothing, while null keeps it unchanged. For
		        // example, pasting "a<b" inserts nothing, but typing "ab" is kept.
		        for (int i = start; i < end; i++) 
		        { 
                    for( int j = 0; j < "<>".length(); j++)
		            {
	                    if("<>".charAt(j) == source.charAt(i)) 
	                    {
		            		return "";
		            	}
		            }
		        } 
		        return null;
		    }
		};
		watchlistNameEditText.setFilters(new InputFilter[] {filter});
		
		// In add mode there is nothing to delete, so the delete button is hidden; in edit mode the
		// title changes and the name and existing rows are filled in.
		if(isAddingWatchlist == true)
		{
			deleteWatchlistButton.setVisibility(View.GONE);
		}
		else
		{
			//editing existing one, populate with watchlist values and set the action bar title
			actionBar.setTitle("Edit Watchlist");
			
			watchlistNameEditText.setText(watchlist.getNickName());
	        
	        // Each loaded quote goes through populateWatchlistItem, so symbolList, the rows and
	        // the remaining-count text are built the same way as for added symbols.
	        if((watchlist.getMonitorListQuotesVO() != null) && watchlist.getMonitorListQuotesVO().length > 0)
	        {
	        	for(int i=0; i < watchlist.getMonitorListQuotesVO().length; i++)
	        	{
	        		populateWatchlistItem(watchlist.getMonitorListQuotesVO()[i].getSymbol(), watchlist.getMonitorListQuotesVO()[i].getSecurityName());
	        	}
	        }
		}
	}
	
	/**
	 * Shows a yes/no dialog; only the positive choice sends the delete request, and the negative
	 * one just closes the dialog.
	 */
	private void showDeleteWatchlistConfirmation() {
    	DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener()
    	{
             @Override
             public void onClick(DialogInterface dialog, int whichButton)
             {
           	   deleteWatchlist();
            }
        };		
    	
        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener()
    	{
              @Override
              public void onClick(DialogInterface dialog, int whichButton)
              {
                  dialog.dismiss();
              }
        };
        DialogHelper.showGenericChoiceDialog(context, null, "Delete this Watchlist?", 
        		android.R.drawable.ic_delete, positiveClickListener, negativeClickListener);	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//if search for a symbol was called, process results. this comes from the InvestmentSymbolSearchActivity Activity
		Logger.v("InvestmentConfigureaWatchlistActiviton onActivityResult called...");
		// Cancelled searches and other request codes leave the list unchanged.
		if (requestCode == 19 && resultCode == RESULT_OK) {
			hasUnsavedChanges = true;
			Logger.v("Result Successful");
			String symbol = data.getStringExtra("symbol");
			String securityName = data.getStringExtra("securityName");
			
			// A symbol already on the list is not added again, which keeps symbols unique, so
			// indexOf in deleteSymbolFromList finds the right row.
			if(!symbolList.contains(symbol))
			{
				populateWatchlistItem(symbol, securityName); //populate symbol/security name
				// Shown again because removing the last symbol hides it.
				saveWatchlistButton.setVisibility(View.VISIBLE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Inflates one row, sets its symbol and security name, and ties its delete icon to this
	 * symbol. The view is appended and the symbol added to symbolList together, which keeps the
	 * two in matching order.
	 */
	private void populateWatchlistItem(final String symbol, String securityName)
	{
		//add view
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout addedView = (LinearLayout)layoutInflater.inflate(R.layout.row_investments_configure_watchlist_item, null);

		//fill in the row and configure delete listener on view
		TextView symbolTextView = (TextView) addedView.findViewById(R.id.investments_configure_watchlist_symbol_text);
		symbolTextView.setText(symbol);
		TextView companyTextView = (TextView) addedView.findViewById(R.id.investments_configure_watchlist_company_text);
		companyTextView.setText(securityName);
		ImageView deleteWatchlistItem = (ImageView) addedView.findViewById(R.id.investments_configure_watchlist_delete_image);
		deleteWatchlistItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				deleteSymbolFromList(symbol);
			}
		});

		//insert the view
		watchlistEntriesLinearLayout.addView(addedView);

		//add symbol to the list
		symbolList.add(symbol);
		// Runs after the add so the remaining count and the visibility of the add box reflect the
		// new size.
		symbolListUpdated();
		outputSymbolListToLog();
	}

	/**
	 * Sends the name, the next list number and all symbols to the update service; the reply
	 * arrives in processResponse.
	 */
	private void addNewWatchlist() 
	{
		//perform a service call to add a new watchlist with the given parameters/name
		Logger.v("AddNewWatchlist called.");
		
		progressDialog = createServiceRequestProgressDialog("", "Saving Watchlist. Please wait...");
		
		Map<String, String> parameters = new HashMap<String, String>();
		String watchlistNickName = watchlistNameEditText.getText().toString();
		
		// The new list takes the next number after the existing ones, e.g. a count of 2 gives "3".
		String watchlistNumber = Integer.toString(watchlistCount + 1);
		if(watchlistCount == 0)
		{
		}
		
		parameters.put("nickName", watchlistNickName);
		parameters.put("watchListNumber", watchlistNumber);
		
		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request;
		// The service operation depends on whether any watchlist exists yet: create for the first,
		// add-new for later ones.
		if(watchlistCount > 0) //already one for this listType, add another
		{
			request = getServiceRequest("/inet/imco_accountmaint/UpdateWatchlistService", "getImcoAddNewWatchListActivity", "1", parameters, String.class);
		}
		else
		{
			request = getServiceRequest("/inet/imco_accountmaint/UpdateWatchlistService", "getImcoCreateWatchListActivity", "1", parameters, String.class);
		}
		request.setRequestParameter("symbolList", symbolList.toArray());
		
		try {
			Logger.v("Invoking Adding Watchlist Request");
			// Runs asynchronously with this activity as the callback; an exception while sending
			// is only logged.
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception ex) {
			Logger.e("Adding Watchlist MSI call exception");
			Logger.e(ex);
		}
	}

	/**
	 * Sends only the identifying name and number of the loaded watchlist; the outcome is handled
	 * in processResponse like save.
	 */
	private void deleteWatchlist() 
	{
		//send the info to the web server
		Logger.v("Deleting Watchlist MSI Call");

		progressDialog = createServiceRequestProgressDialog("", "Deleting Watchlist. Please wait...");

        //Log clicktrail
        clickTrail.logClicktrail("Investments_Delete_Watchlist", 
        		"IMCO", "Invest_Watchlists_Tab");
		
		Map<String, String> parameters = new HashMap<String, String>();
		// Only non-empty values are sent.
		if(watchlist != null && TextUtils.isEmpty(watchlist.getNickName()) == false)
		{
			parameters.put("nickName", watchlist.getNickName());
		}
		if(watchlist != null && TextUtils.isEmpty(watchlist.getListNumber()) == false)
		{
			parameters.put("watchListNumber", watchlist.getListNumber());
		}
		
		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = getServiceRequest("/inet/imco_accountmaint/UpdateWatchlistService", "getImcoDeleteWatchListActivity", "1", parameters, String.class);
		
		try {
			Logger.v("Invoking Delete Watchlist Request");
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception ex) {
			Logger.e("Deleting Watchlist MSI call exception");
			Logger.e(ex);
		}
	}
	
	/**
	 * Sends the edited name, the loaded watchlist's list number and the current symbols.
	 */
	private void editWatchlist() 
	{
		//perform a service call to edit the existing watchlist with the given parameters/name
		Logger.v("EditWatchlist called.");
		
		progressDialog = createServiceRequestProgressDialog("", "Saving Watchlist. Please wait...");
		
		Map<String, String> parameters = new HashMap<String, String>();
		String watchlistName = watchlistNameEditText.getText().toString();

		parameters.put("nickName", watchlistName);
		// The list number comes from the loaded watchlist, so edits apply to the list this screen
		// was opened with.
		parameters.put("watchListNumber", watchlist.getListNumber());
		
		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = getServiceRequest("/inet/imco_accountmaint/UpdateWatchlistService", "getImcoUpdateWatchListActivity", "1", parameters, String.class);
		request.setRequestParameter("symbolList", symbolList.toArray());
		
		try {
			Logger.v("Invoking Update Watchlist Request");
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception ex) {
			Logger.e("Updating Watchlist MSI call exception");
			Logger.e(ex);
		}
	}

	/**
	 * Shared by the add, edit and delete requests, so the same result signal is sent whichever
	 * operation succeeded.
	 */
	@Override
	public void processResponse(USAAServiceRequest serviceRequest, 	USAAServiceResponse serviceResponse) {
		//process service response to add/edit/delete watchlist request from MSI call
		Logger.v("Adding Watchlist Response Recieved");
		if (serviceRequest != null && serviceResponse.isSuccessful())
		{
			Intent data = new Intent();
			//signal the caller that the watchlists have changed
			data.putExtra("InvestmentWatchlistAddNew", 1);
			// When this activity is embedded in a parent activity, the result is set on the parent
			// so that it reaches the caller.
			if(getParent() != null)
			{
				getParent().setResult(RESULT_OK, data);
			}
			else
			{
				setResult(RESULT_OK, data);
			}
			finish();
		}
		else
		{
			// On failure the screen stays open with its data, so the user can retry.
			showDisplayMessagesInDialog(serviceResponse.getDisplayMessages());
		}
	}
	
	@Override
	public void onBackPressed() {
		// Asks only if something changed and at least one symbol remains. Yes starts a save, and
		// the screen closes only if processResponse sees success. No leaves without saving.
		if(hasUnsavedChanges && symbolList.size() > 0){
			DialogHelper.showGenericChoiceDialog(context, "", "Save changes?", -1, "Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(isAddingWatchlist)
							{
								addNewWatchlist();
							}
							else
							{
								editWatchlist();
							}
						}
					}, "No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Removes a symbol's row and list entry at the same index, then updates the count and button
	 * states.
	 */
	private void deleteSymbolFromList(String symbol) {
		hasUnsavedChanges = true;
		int symbolIndex = symbolList.indexOf(symbol);
		// indexOf finds the first match; because rows and symbols are appended together, the view
		// at that index is this symbol's row. The index is taken before either removal so both use
		// the same position.
		watchlistEntriesLinearLayout.removeViewAt(symbolIndex);
		symbolList.remove(symbolIndex);
		symbolListUpdated();
		if(symbolList.size() == 0)
		{
			// When editing, removing the last symbol offers to delete the whole watchlist. The save button is
			// hidden because a list with no symbols is not saved.
			if(!isAddingWatchlist)
				showDeleteWatchlistConfirmation();
			saveWatchlistButton.setVisibility(View.GONE); //dont show if no symbols on the watchlist
		}
		Logger.v("After Delete...");
		outputSymbolListToLog();
	}

	/**
	 * Writes the current symbols to the verbose log, one line each.
	 */
	private void outputSymbolListToLog() {
		Logger.v("*** SymbolList ***");
		for(int i = 0; i < symbolList.size(); i++)
		{
			Logger.v("symbol=" + symbolList.get(i));	
		}		
	}

	/**
	 * Updates the remaining-count text and shows the add box only while fewer than 10 symbols are
	 * listed.
	 */
	private void symbolListUpdated() {

		// For example, 3 symbols give "7 More Stocks remaining" and 10 give "0 More Stocks
		// remaining". Above 10 the value is negative, so the text is left as it was.
		int remainingSymbols = 10 - symbolList.size();
		if(remainingSymbols >= 0){
			String addToWatchlistDescription = remainingSymbols + " More Stocks remaining";
			addToWatchlistTextView.setText(addToWatchlistDescription);
		}
		
		//when we reach max allowed number of symbols for the watchlsit, hide the symbol to Add
		if(symbolList.isEmpty())
		{
			addToWatchlistLinearLayout.setVisibility(View.VISIBLE); //show "Add a Stock..." box
		}
		else if(symbolList.size() >= 10)
		{
			addToWatchlistLinearLayout.setVisibility(View.GONE); //hide "Add a Stock..." box
		}
		else
		{
			addToWatchlistLinearLayout.setVisibility(View.VISIBLE); //show "Add a Stock..." box
		}
	}
}
