/*
 * Shows a waiting screen while location data is fetched, then moves on to the list or map screen.
 * onCreate reads the MapUtilInput extra, looks up its config and builds a MapUtilDataRetriever
 * that reports to mMapUtilMSIHandler. When current location is requested,
 * GenericLocationListenerService first reports a position on mLocationListenerHandler, and only
 * then is the request started. The result handler either launches the next screen and finishes, or
 * shows an error dialog whose button also finishes.
 */
package com.callenix.mobile.android.app.core.maputil;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.maputil.util.MapUtilClassMapper;
import com.callenix.mobile.android.app.corp.location.internal.GenericLocationListenerService;
import com.callenix.mobile.android.app.corp.location.internal.utils.LocationNotFoundHelper;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * MapUtilWaitActivity is the initial MapUtil Activity displayed while the background
 * requests are running.  This Activity needs to be passed a MapUtilInput object.  It 
 * will then instantiate the appropriate MapUtilConfig subclass and pass that to the
 * MapUtilDataRetriever subclass along with the same MapUtilInput object.  The MapUtilDataRetriever
 * subclass will then interact with the remote service to retrieve the location data the MapUtilConfig
 * subclass will parse the data into the appropriate MapUtilSearchResponse .
 */
public class MapUtilWaitActivity extends BaseActivity {
	private final String CLASS_NAME = "MapUtilWaitActivity";	
	private final Context mContext = this;
	private final Activity mActivity = this;
	private TextView mWaitTitle = null;
	private TextView mWaitText = null;
	private MapUtilInput mMapUtilInput = null;
	private MapUtilSearchResponse mMapUtilSearchResponse = null;
	private MapUtilConfig mMapUtilConfig = null;
	/**
	 * Set in onDestroy; both handlers check it so messages arriving after teardown do nothing.
	 */
	private boolean mIgnoreIncomingMsgInd = false;
	MapUtilDataRetriever mMapUtilDataRetriever = null;
	GenericLocationListenerService mGenericLocationLisenterService = null;
		
	private Handler mLocationListenerHandler = new Handler() { 
		@Override public void handleMessage(Message msg) {
			if (!mIgnoreIncomingMsgInd) {
		    switch (msg.what) { 
				// The position is handed to the retriever before invoking the request, so the
				// search uses it.
				case 1: 
					mMapUtilDataRetriever.setCurrentLocation(mGenericLocationLisenterService.getCurrentLocation());
					mMapUtilDataRetriever.invokeMapUtilMSI();
					break;

				// Other message codes fall through the switch unhandled.
				case -1:
					LocationNotFoundHelper.promptForSettingLocation(mContext);
					break;
				case -3:
					showErrorDialog("4000");
					break;
		    }
			}
	    } 
	  };

	  
	private Handler mMapUtilMSIHandler = new Handler() { 
		@Override public void handleMessage(Message msg) {
			if (!mIgnoreIncomingMsgInd) {

				// The list screen is the default target unless the checks below pick the map.
				Class intialClass = MapUtilListActivity.class;
			    switch (msg.what) { 
				case 0: 
					mMapUtilSearchResponse = mMapUtilDataRetriever.getMapUtilSearchResponse();
					
					MapUtilLocationResult[] mapUtilLocationResultArray = mMapUtilSearchResponse.getLocationResults();
					
					Boolean plottableLocationsFoundInd = false;
					
					// A result whose latitude and longitude are both exactly 0 counts as
					// unplottable; for [(0,0), (29.4,-98.5)] the flag becomes true at i=1. An
					// empty array leaves it false.
					for (int i = 0; i < mapUtilLocationResultArray.length; i++)
					{
						if (!((mapUtilLocationResultArray[i].getLat() == 0) && (mapUtilLocationResultArray[i].getLon() == 0)))
						{
							plottableLocationsFoundInd = true;
							break;
						}
					}

					// The map opens only if something is plottable and the initial view is unset
					// or "Map"; an initial view of "List" keeps the list even with plottable
					// results.
					if ((plottableLocationsFoundInd) && (StringFunctions.isNullOrEmpty(mMapUtilInput.getInitialView()) || ("Map".equalsIgnoreCase(mMapUtilInput.getInitialView()))))
						intialClass = MapUtilMapActivity.class;

					Intent intent = new Intent(mContext, intialClass);
					intent.putExtra("MapUtil_Input", mMapUtilInput);
					intent.putExtra("MapUtil_Config", mMapUtilConfig);
					intent.putExtra("MapUtil_SearchResponse", mMapUtilSearchResponse);
					intent.putExtra("MapUtil_DisplayMessage", mMapUtilDataRetriever.getDisplayMessage());
					intent.putExtra("MapUtil_PlottableLocationFoundInd", plottableLocationsFoundInd);
					startActivity(intent);
					// Finishing removes the wait screen, so going back does not land on it.
					finish();
					break;
				// Code 1 is logged and mapped to message "4020"; code 2 uses the retriever's own
				// error code as the message key.
				case 1: 
					EML.logEml("800024", "error", "critical", "configId="+mMapUtilInput.getConfigId()+", Class:"+CLASS_NAME);
					showErrorDialog("4020"); 	
					break;
				case 2: 
					String errorCode = String.valueOf(mMapUtilDataRetriever.getErrorCode());
					showErrorDialog(errorCode);
					break;
			    } 
			}
		} 
	};
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retrieve the MapUtilInput data structure.
		mMapUtilInput = (MapUtilInput)getIntent().getExtras().get("MapUtil_Input");
		
		// Based on configuration identified in the MapUtilInput data structure, allocate the MapUtilConfig interface
		// implementation object.  If the configuration does not exist, EML an error log.
		mMapUtilConfig = MapUtilClassMapper.getConfigClass(mMapUtilInput.getConfigId());
		
		// The layout is still set so the error dialog has a screen behind it, and showErrorDialog
		// falls back to its fixed text because there is no config.
		if (mMapUtilConfig == null) {
			setContentView(R.layout.maputil_wait);
			this.getActionBar().setTitle("");

			showErrorDialog("Default"); 	
			EML.logEml("800022", "error", "critical", "configId="+mMapUtilInput.getConfigId()+", Class:"+CLASS_NAME);
		}
		else {
			setContentView(R.layout.maputil_wait);
			this.getActionBar().setTitle(mMapUtilConfig.getMainTitle());

			mWaitText = (TextView)findViewById(R.id.tvWaitText); 					
			mWaitText.setText(mMapUtilConfig.getSearchWaitText());

			mMapUtilDataRetriever = new MapUtilDataRetriever(mContext, mMapUtilInput, mMapUtilConfig, mMapUtilMSIHandler);
			
			if ("Y".equalsIgnoreCase(mMapUtilInput.getUseCurrentLocation())) {
				// Location Service related code...

				int locationServicesTimeout = mMapUtilConfig.getBackgroundThreadTimeoutDelta()*1000;
				mGenericLocationLisenterService = new GenericLocationListenerService(mContext, mLocationListenerHandler, true, locationServicesTimeout);				
			}
			else {
				// MapUtil related code...
				mMapUtilDataRetriever.invokeMapUtilMSI();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		mIgnoreIncomingMsgInd = true; // Ignore handler messages that arrive after the activity is closed.

		// Passing null clears every pending message and callback on each handler.
		mLocationListenerHandler.removeCallbacksAndMessages(null);
		mMapUtilMSIHandler.removeCallbacksAndMessages(null);

		if(mGenericLocationLisenterService != null) {
			mGenericLocationLisenterService.stopLocationUpdates();
		}

		super.onDestroy();
	}

	private void showErrorDialog(String errorCode) {

		String errorMsg;
		// Without a config there is no message table, so fixed text is used.
		if (mMapUtilConfig != null) {
			errorMsg = mMapUtilConfig.getErrorMessage(errorCode);
		}
		else {
			errorMsg = "We are unable to perform the search at this time.  Please call 1-800-555-0100 for assistance.";
		}

		// Closing the dialog finishes the activity, so every error path leaves the wait screen.
		DialogHelper.showAlertDialog(mContext,
				"Error", 
				errorMsg,
				android.R.drawable.ic_dialog_alert,			
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.finish();
					}
				},
				false);
	}
}
