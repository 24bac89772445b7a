/*
 * Starts the map utility for a map-util deep link. With the action "launch" or no action, and a
 * non-empty parameter map, launchMapUtilityActivity copies the known search and result parameters
 * into a MapUtilInput. It adds return data held in JSContext and starts MapUtilWaitActivity with
 * the result. An empty map logs an EML error and shows a toast instead. Any other action is
 * ignored.
 */
package com.callenix.mobile.android.app.core.protocol.delegates;

import android.content.Intent;
import android.widget.Toast;

import com.callenix.mobile.android.app.core.maputil.MapUtilInput;
import com.callenix.mobile.android.app.core.maputil.MapUtilWaitActivity;
import com.callenix.mobile.android.app.core.webview.utils.JSContext;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.protocol.IUSAAURISchemeDelegate;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.Map;

/**
 * Delegate class for MapUtil uri scheme.
 */
public class MapUtilURISchemeDelegate implements IUSAAURISchemeDelegate {
	/**
	 * Put into the EML description so the log entry names this class.
	 */
	private final String CLASS_NAME = "MapUtilURISchemeDelegate";

	/**
	 * This method takes the uri scheme from parm and launches
	 * the associated functionality
	 * @param compAlias - unused
	 * @param action
	 * @param context
	 */
	@Override
	public void handleRequest(String compAlias, String action, Map context) {		
		// Matching ignores case, so "LAUNCH" also launches. Other actions fall through with no
		// effect.
		if("launch".equalsIgnoreCase(action) || StringFunctions.isNullOrEmpty(action)){
			if(context != null && !context.isEmpty()){					
				launchMapUtilityActivity(context);
			}else{				
				// Null or empty parameters are recorded as a critical EML entry, and the user sees
				// a long toast instead of the map.
				EML.logEml("800021", "error", 
						"critical", "Class:" + CLASS_NAME);				
				DialogHelper.showToastMessage("We are unable to perform the search at this time.  Please call 1-800-555-0100 for assistance.", Toast.LENGTH_LONG);	
			}
		}
	}

	@Override
	public boolean supportsExternalLaunch(String compAlias, String action,
            Map context) {
		//This functionality has no support for external launch
		return false;
	}
	
	/**
	 * private method available to launch MapUtilWaitActivity with data
	 * @param urlParameters - data to add into intent 
	 */
	private void launchMapUtilityActivity(Map urlParameters){				
		// Each key below is copied only when its value is non-empty, so absent keys leave
		// MapUtilInput's own defaults. Every value is cast to String, so a value of another type
		// throws ClassCastException.
		MapUtilInput mapUtilInput = new MapUtilInput();
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("configId"))){
			mapUtilInput.setConfigId((String)urlParameters.get("configId"));
		}
		
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("useCurrentLocation"))){
			mapUtilInput.setUseCurrentLocation((String)urlParameters.get("useCurrentLocation"));
		}
		
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("searchAddressLine1"))){
			mapUtilInput.setSearchAddressLine1((String)urlParameters.get("searchAddressLine1"));
		}
		
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("searchAddressLine2"))){
			mapUtilInput.setSearchAddressLine2((String)urlParameters.get("searchAddressLine2"));
		}
		
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("searchCity"))){
			mapUtilInput.setSearchCity((String)urlParameters.get("searchCity"));
		}
		
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("searchStateProvince"))){
			mapUtilInput.setSearchStateProvince((String)urlParameters.get("searchStateProvince"));
		}
		
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("searchCountry"))){
			mapUtilInput.setSearchCountry((String)urlParameters.get("searchCountry"));
		}
		
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("searchZip"))){
			mapUtilInput.setSearchZip((String)urlParameters.get("searchZip"));
		}
		
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("searchRadius"))){
			mapUtilInput.setSearchRadius((String)urlParameters.get("searchRadius"));
		}
		
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("initialView"))){
			mapUtilInput.setInitialView((String)urlParameters.get("initialView"));
		}
		
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("locationResultParmName"))){
			mapUtilInput.setLocationResultParmName((String)urlParameters.get("locationResultParmName"));
		}
		
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("locationResultDelimiter"))){
			mapUtilInput.setLocationResultDelimiter((String)urlParameters.get("locationResultDelimiter"));
		}
		
		if(!StringFunctions.isNullOrEmpty((String)urlParameters.get("locationResultValues"))){
			mapUtilInput.setLocationResultValues((String)urlParameters.get("locationResultValues"));
		}
		
		//Retrieve from JSContext if MapUtilReturnURL is there	
		if(JSContext.contains("MapUtilReturnURL")){		
			// getWithRemove consumes the stored value, so a return URL put in JSContext applies to
			// this launch only and is gone for the next.
			mapUtilInput.setReturnURL(JSContext.getWithRemove("MapUtilReturnURL"));
		}	
		//Another returnURL attribute for calling app to pass more context
		if(JSContext.contains("MapUtilAdditionalContext")){					
			// The same consume-once rule applies to the extra context handed back to the caller.
			mapUtilInput.setAdditionalContext(JSContext.getWithRemove("MapUtilAdditionalContext"));
		}		
		Intent i = new Intent(BaseApplicationSession.getInstance(),MapUtilWaitActivity.class);
		// The whole MapUtilInput is sent as a single extra under "MapUtil_Input", not as separate
		// keys.
		i.putExtra("MapUtil_Input", mapUtilInput);
		// Needed because the activity is started from the session context below, not from a
		// visible Activity's task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseApplicationSession.getInstance().startActivity(i);
	}

}
