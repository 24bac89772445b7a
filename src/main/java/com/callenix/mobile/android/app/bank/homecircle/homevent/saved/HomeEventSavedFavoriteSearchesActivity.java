/*
 * Loads the user's saved favorite searches from a remote adapter, shows their titles in a list,
 * and opens a detail screen when one is tapped. onCreate hides the list and calls sendRequest,
 * which shows a cancelable spinner and posts an asynchronous MobileVastServices request with this
 * activity as the receiver. processResponse later dismisses the spinner and then fills the list,
 * switches to an empty-state screen, or shows an error that closes the screen. The spinner field
 * is used by the request, response and onDestroy paths, and onActivityResult repeats the request
 * so the list is rebuilt after a detail screen returns.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedfavouritesearch.HomeCircleEntriesDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedfavouritesearch.HomeCircleSavedFavouriteSearchDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedfavouritesearch.HomeCircleSavedFavouriteSearchServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventMapActivity;
import com.callenix.mobile.android.app.common.layouts.GenericTitleTextButtonActivity;
import com.callenix.mobile.android.app.common.layouts.adapters.GenericListFormatterAdaptor;
import com.callenix.mobile.android.app.common.layouts.dataobjects.GenericListFormatDO;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeEventSavedFavoriteSearchesActivity extends HomeEventBaseActivity 
{
	// Members
	private Context context = null;
	/**
	 * Spinner shown while a request is in flight. Each sendRequest replaces it, and
	 * processResponse or onDestroy dismisses it.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Kept invisible until a successful, non-empty response gives it an adapter, so no empty list
	 * shows while loading.
	 */
	private ListView searchList = null;
	/**
	 * Status object from the caller's intent. It is only passed along unchanged to each detail
	 * screen opened from the list.
	 */
	private MAResDataDO mAStatus = null;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.setTitle("Saved Searches");
		
		setContentView(com.callenix.mobile.android.app.R.layout.saved_fav_searches);
    	// This is null if the launching intent carried no MAStatus extra, and it is forwarded as
    	// is.
    	mAStatus  = (MAResDataDO)this.getIntent().getSerializableExtra("MAStatus");
    	context = this;
		
		searchList = (ListView) findViewById(R.id.saved_fav_searches_list);
		searchList.setVisibility(View.INVISIBLE);
		
		// Fetch the saved searches
		sendRequest();
	}
	
	/**
	 * Format data for display in a ListView.
	 */
	private ArrayList<GenericListFormatDO> loadListFormatter(HomeCircleSavedFavouriteSearchDataDO resp)
	{
		ArrayList<GenericListFormatDO> listFormat = new ArrayList<GenericListFormatDO>();
		int count = resp.getResult_count();
		HomeCircleEntriesDO[] listings = resp.getEntries();
		// The loop bound is result_count, not the length of the entries array, so entries must
		// hold at least that many items or indexing throws ArrayIndexOutOfBoundsException. With a
		// count of 3 it adds the titles of entries 0, 1 and 2 in order, which keeps each list
		// position equal to its entry index for the click handler.
		for (int index= 0; index < count; index++)
		{
			listFormat.add(new GenericListFormatDO(listings[index].getTitle()));
		}
		return listFormat;
	}	
	
	
	/**
	 * Runs on return from any screen started for result, whatever the request or result code. The
	 * searches are fetched again behind a new spinner, so changes made on the detail screen show
	 * up.
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode,
             Intent data) 
	{
		this.sendRequest();
	}	
	
	/**
	 * Make Get Favorite Search
	 */	
	private void makeGetFavoriteSearchesService()
	{
		// Display a spinner
		progressDialog = ProgressDialog.show(this.context, "Please Wait ...", 
				"Retrieving Favorite Searches", true, true);
		// The dialog is cancelable, and cancelling it closes the screen instead of leaving a
		// hidden, empty list behind.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    	{
	        public void onCancel(DialogInterface dialog) 
	        { 
	        	finish();     
	        }
    	});	
		Map<String, String> params = new HashMap<String, String>();
		
    	params.put("action", "getFavoriteSearches");
    	// Asks the adapter for at most 50 saved searches.
    	params.put("limit", "50");

		invoker = ClientServicesInvoker.getInstance();
		

		ClientConfigurationManager clientConfig = ClientConfigurationManager.getInstance();
		// The bank configuration flag picks the adapter path. When the property is absent it
		// defaults to the string false and selects the first path; any other value (case ignored)
		// selects the second.
		String isAdapterFromEntWSMobile = clientConfig.getProperty("bank", "isAdapterFromEntWSMobile", "false");
		String URL = null;
		if("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		}else
		{
			URL = "/inet/ent_mobile_services/VastMobileAdapter";
		}
		// The response is to be parsed into HomeCircleSavedFavouriteSearchServiceDO, and
		// processResponse checks for that type before casting.
		USAAServiceRequest request = getServiceRequest(URL,
				"MobileVastServices", "1", params,
				HomeCircleSavedFavouriteSearchServiceDO.class);
		try
		{
			// Returns at once, and the result arrives later through processResponse on this
			// activity. If submission throws, the exception is only logged.
			this.invoker.processRequestAsynchronously(request, this);
		}catch(Exception e)
		{
			Logger.e("makeGetFavoriteSearchesService Service Exception - makeGetFavoriteSearchesService", e);
		}
	}
	
	/**
	 * Make the call to the favorite searches service
	 */
	protected void sendRequest() 
	{
		this.makeGetFavoriteSearchesService();
	}	
	
	/* (non-Javadoc)
	 * @see com.callenix.mobile.android.inf.services.ServiceDOProcessor#processResponse(com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest, com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse)
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) 
	{
		// When either argument is null, nothing is done, and that includes dismissing the spinner.
		if(null == response || null == request)
		{
			return;
		}
		
		// A non-zero transport return code dismisses the spinner and shows an error that closes
		// this screen.
		if(response.getReturnCode() != 0)
		{
			if (this.progressDialog != null)
			{
				this.progressDialog.dismiss();
			}
			DialogHelper.showAlertDialog(this.context, "Error", "Unable to retrieve favorite searches.", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					finish();
				}
			});
			return;
		}
		
		// Only a transport return code of 0 for the MobileVastServices operation is handled
		// below.
		if(response.getReturnCode() == 0  && "MobileVastServices".equals(request.getOperationName()))
		{
			// A response of any other type, or for another operation, is ignored.
			if(response.getResponseObject()instanceof HomeCircleSavedFavouriteSearchServiceDO)
			{
				HomeCircleSavedFavouriteSearchServiceDO myResp =(HomeCircleSavedFavouriteSearchServiceDO) response.getResponseObject();
				// These chained getters expect the response, body, data and err objects all to be
				// present.
				final HomeCircleSavedFavouriteSearchDataDO data = myResp.getResponse().getBody().getData();
				String code = myResp.getResponse().getBody().getErr().getRc();
				String return_result = myResp.getResponse().getBody().getErr().getDisplaymsg();
		    	if (this.progressDialog != null)
		    	{
		    		this.progressDialog.dismiss();
		    	}		    	
		    	// Success needs both the service code string 0 and a message type of ok (case
		    	// ignored). Anything else shows the service's own display message in an alert that
		    	// closes the screen.
		    	if("0".equals(code) && data.getMessage().getType().equalsIgnoreCase("ok"))
		    	{
		    		// A count of zero or less replaces this screen with a generic message screen.
		    		// Its button is set, by canonical class name, to open the map activity.
		    		if (data.getResult_count() <= 0)
		    		{
						Intent intent = new Intent(this.context, GenericTitleTextButtonActivity.class);
						intent.putExtra("title", "Saved Searches");
						intent.putExtra("message", "You curently do not have any saved searches. Start finding properties now by pressing the button below.");
						intent.putExtra("button", "Find Properties");
						intent.putExtra("classname", HomeEventMapActivity.class.getCanonicalName());
						this.startActivity(intent);
						finish();
		    		}
		    		else
			    	{		
			    		ArrayList<GenericListFormatDO> listFormat = loadListFormatter(data);
			    		GenericListFormatterAdaptor genericListAdapter = new GenericListFormatterAdaptor(this.context, R.layout.general_list_content, listFormat);
			            searchList.setAdapter(genericListAdapter);
			            searchList.setVisibility(View.VISIBLE);
			            searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			            {
			            	@SuppressWarnings("rawtypes")
							public void onItemClick(AdapterView parent, View view, int position, long id) 
			            	{
			            		// position indexes getEntries directly, which matches because the
			            		// rows were built from the entries in order with no header. The
			            		// same position also serves as the request code.
			            		Intent intent = new Intent(context,HomeEventSavedSearchDetailsActivity.class);
			            		intent.putExtra("SavedSearch",data.getEntries()[position]);
			            		intent.putExtra("MAStatus", mAStatus);
			            		startActivityForResult(intent, position);
			            	}
			            });
			    	}
		    	}
		    	else
		    	{
		            // Display a message to the user
		    		DialogHelper.showAlertDialog(this.context, "Error", return_result, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
		            {
						public void onClick(DialogInterface dialog, int which) 
						{							
							 finish();		           
						}
		            });		            
		    	}    	
			}
		}
	}	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
        // Dismissing here stops the dialog from outliving the activity if the screen is destroyed
        // while a request is still running.
        if (progressDialog != null) {
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
		
	}	
	
}
