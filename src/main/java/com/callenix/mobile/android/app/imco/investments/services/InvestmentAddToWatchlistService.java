package com.callenix.mobile.android.app.imco.investments.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

/**
 * Service which will call the service to update watchlist
 */
public class InvestmentAddToWatchlistService extends Service implements IClientServicesDelegate{
	/**
	 * Our communications channel with remote clients. 
	 */
	private final IBinder binder = new WatchlistUpdateBinder();
	/**
	 * watchlistName holds the name of the watchlist to be added to
	 */
	private String watchlistName;
	/**
	 * symbolToAdd holds the symbol to be added to the watchlist
	 */
	private String symbolToAdd;
	
	/**
	 * Class for clients to access
	 */
	public class WatchlistUpdateBinder extends Binder{
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Reads the command from the intent and starts the matching watchlist request.
	 * @param clientIntent
	 * @param flags
	 * @param startId
	 */
	
	@Override
	public int onStartCommand(Intent clientIntent, int flags, int startId){
		// Only "addtowatchlist" and "newwatchlist" start a request. With any other command, or no
		// command, stopSelf is never reached, because it is called only from the two response
		// callbacks and when a request cannot be sent. A restart with no intent stops the service.
		if(clientIntent == null){
			stopSelf();
			return START_NOT_STICKY;
		}
		String command = clientIntent.getStringExtra("command");
		if("addtowatchlist".equals(command)){
			// The name and symbol are kept in fields because the response callbacks use them for
			// the toast text. A second start before the reply arrives overwrites them.
			watchlistName = clientIntent.getStringExtra("nickName");
			String watchlistNumber = clientIntent.getStringExtra("watchListNumber");
			String[] symbols = clientIntent.getStringArrayExtra("symbolList");
			symbolToAdd = clientIntent.getStringExtra("symbol");
			
			// The symbolList parameter carries the symbols array exactly as received. symbolToAdd
			// is used only in the toast text.
			addToExistingWatchlist(watchlistNumber, symbols);
		}else if("newwatchlist".equals(command)){
			watchlistName = clientIntent.getStringExtra("nickName");
			symbolToAdd = clientIntent.getStringExtra("symbol");
			String watchlistNumber = clientIntent.getStringExtra("watchListNumber");
			
			createNewWatchlist(watchlistNumber);
		}
		return super.onStartCommand(clientIntent, flags, startId);
	}
	
	/**
	 * Here we make our MSI call to add the new symbol to the existing watchlist number
	 * @param watchlistNumber watchlist number in which to add the symbol to
	 * @param symbols array of symbols within the existing watchlist
	 */
	private void addToExistingWatchlist(String watchlistNumber, String[] symbols){
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL("/inet/imco_accountmaint/UpdateWatchlistService");
		request.setOperationName("getImcoUpdateWatchListActivity");
		request.setOperationVersion("1");
		request.setResponseObjectType(String.class);
        request.setRequestParameter("nickName", watchlistName);
        request.setRequestParameter("watchListNumber", watchlistNumber);
        request.setRequestParameter("symbolList", symbols);
        try{
        	Logger.v("Invoking Update Watchlist Request");
        	// The reply comes back through onResponse or onErrorResponse on this delegate.
        	invoker.processRequestAsynchronously(request, this);
        }catch(Exception e){
        	// If the request cannot be sent, the failure is logged, a toast is shown and
        	// the service is stopped.
        	Logger.e("Updating Watchlist MSI call exception");
        	Logger.e(e);
        	DialogHelper.showToastMessage(getString(R.string.investment_addtositems_failure, symbolToAdd, watchlistName), Toast.LENGTH_LONG);
        	stopSelf();
        }
	}
	
	/**
	 * Here we make our MSI call to create a new watch list either from an empty existing watch list
	 * or otherwise
	 * @param watchlistNumber watchlist number in which to add the symbol to
	 */
	private void createNewWatchlist(String watchlistNumber){
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = new USAAServiceRequest();
		// watchlistNumber must parse as an int. A null or non-numeric value throws here, outside
		// the try. Number 1 selects the create operation and any other number selects add-new.
		if(Integer.valueOf(watchlistNumber).intValue() == 1){
			request.setServiceURL("/inet/imco_accountmaint/UpdateWatchlistService");
			request.setOperationName("getImcoCreateWatchListActivity");
			request.setOperationVersion("1");
		}else{
			request.setServiceURL("/inet/imco_accountmaint/UpdateWatchlistService");
			request.setOperationName("getImcoAddNewWatchListActivity");
			request.setOperationVersion("1");
		}
		
		
		request.setResponseObjectType(String.class);
        request.setRequestParameter("nickName", watchlistName);
        request.setRequestParameter("watchListNumber", watchlistNumber);
        // The new watchlist is sent with only the single symbol.
        request.setRequestParameter("symbolList", new String[]{symbolToAdd});

        try{
        	invoker.processRequestAsynchronously(request, this);
        }catch(Exception e){
        	Logger.e("Updating Watchlist MSI call exception");
        	Logger.e(e);
        	DialogHelper.showToastMessage(getString(R.string.investment_addtositems_failure, symbolToAdd, watchlistName), Toast.LENGTH_LONG);
        	stopSelf();
        }
	}	
	
	@Override
	public void onResponse(USAAServiceRequest usaaServiceRequest, USAAServiceResponse usaaServiceResponse) {
		if(usaaServiceResponse.isSuccessful()){
			DialogHelper.showToastMessage(getString(R.string.investment_addtositems_success, symbolToAdd, watchlistName), Toast.LENGTH_LONG);
		}else{
			DialogHelper.showToastMessage(getString(R.string.investment_addtositems_failure, symbolToAdd, watchlistName), Toast.LENGTH_LONG);
		}
		// Each request ends the service after its toast, whether the call succeeded or failed.
		stopSelf();
	}

	@Override
	public void onErrorResponse(USAAServiceRequest usaaServiceRequest, USAAServiceInvokerException ex) {
		DialogHelper.showToastMessage(getString(R.string.investment_addtositems_failure, symbolToAdd, watchlistName), Toast.LENGTH_LONG);
		stopSelf();
	}
}
