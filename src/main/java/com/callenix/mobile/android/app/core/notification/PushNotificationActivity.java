package com.callenix.mobile.android.app.core.notification;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.protocol.delegates.ComponentInvokeURISchemeDelegate;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.notification.NotificationCache;
import com.callenix.mobile.android.inf.notification.utils.NotificationHelper;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.widget.common.QuickViewMenuHelper;
import com.callenix.mobile.android.widget.common.hero.HeroWidgetHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Opened from a push notification. It resolves a target alias from the push id through a service
 * call, or else from the tgtAlias extra, falling back to "Inbox", and then starts the matching
 * screen.
 */
public class PushNotificationActivity extends BaseServicesActivity implements IClientServicesDelegate {

	private String pushId = null;
	private String tgtAlias = null; 
	private String contextParams = null;
	private PushContextVO pushContext = null;
	private Map parameters;
	
	@Override
	public void onResume() {
		BaseApplicationSession.getInstance().setShouldDeepDive(true);
		super.onResume();
		// A new dialog is created on every resume; onPause dismisses it.
		progressDialog = createServiceRequestProgressDialog("", this.getString(R.string.generic_loading_message));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (progressDialog!=null)
			progressDialog.dismiss();
	}
	
	/**
	 * OnCreate parses the intent that has been passed to this activity. If a push id exists in the intent, then an ASI call will be made
	 * to obtain the push context data based on that id. Otherwise, the activity will use the tgtalias that has been passed to it.
	 * If no such target alias exists, then the inbox page will be the default landing page.
	 * 
	 * Once we have received a response from the ASI call or determined that no such call needs to be made, we will
	 * determine the intent for the target alias and start it.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //clean up all on creation of Push Notification Activity
        NotificationCache.clearNotifications();
		if (DeviceProperties.hasAmazonHomeApis())
			HeroWidgetHelper.updateHeroWidget();
		else
			QuickViewMenuHelper.sendQuickViewDataChangeNotification();
		
		java.util.Map parms = null;
		
		Intent myIntent;
		Intent passedIntent = this.getIntent();
		
		// Either extra may be absent, and the literal string "null" is treated the same as absent
		// below.
		this.pushId = passedIntent.getStringExtra("pushid");
		
		tgtAlias = passedIntent.getStringExtra("tgtAlias");
		
		// use notification cache API to clear the notifications if the user is accessing the PushNotification Activity
	      boolean isJellyBean = false;
	      int deviceAPILevel = Build.VERSION.SDK_INT;
	      if (deviceAPILevel >= Build.VERSION_CODES.JELLY_BEAN) {
	    	  isJellyBean = true;
	      }	
	      if (isJellyBean) {
	    	  NotificationCache.clearNotifications(); 
	      }
		
		// A push id takes precedence over tgtAlias. In that case navigation waits for the
		// asynchronous service reply.
		if (!StringFunctions.isNullOrEmpty(pushId) && !("null".equals(pushId))) {
			
			
			// Use the ClientServicesInvoker to make the ASI call with the proper request object
			ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
			
			USAAServiceRequest serviceRequest = new USAAServiceRequest();
			serviceRequest.setServiceURL("/inet/ent_push_servicesWeb/PushContextService");
			serviceRequest.setOperationName("retrieve");
			serviceRequest.setOperationVersion("1");
			serviceRequest.setRequestParameter("pushMessageId", this.pushId);
			serviceRequest.setResponseObjectType(PushContextVO.class);
			
        	Logger.v("Push Notifications: Push Context", "sending call");
			// onCreate returns without starting anything here; the launch happens in
			// processResponse.
			invoker.processRequestAsynchronously(serviceRequest, this);
			
		
		} else {
			//No ASI calls needed.
			if ( !StringFunctions.isNullOrEmpty(tgtAlias) && !("null".equals(tgtAlias))) {
				Logger.v("Push Notifications: Push Context", "Push Notifications: Target alias found - launching using target alias=" + this.tgtAlias);
				parms = new HashMap();
				// Only the alias-only path adds showDeepdive; the push id path uses the parameters
				// returned by the service instead.
				parms.put("showDeepdive", "true");
				parameters = parms;
				myIntent = this.invokeLaunchInfrastructure(); 
				startActivity(myIntent);
				
			} else if (StringFunctions.isNullOrEmpty(tgtAlias) || ("null".equals(tgtAlias))) {
				tgtAlias = "Inbox";						
				Logger.v("Push Notifications: Push Context", "Push Notifications: Target alias not found - launching using target alias=" + this.tgtAlias);
				myIntent = this.invokeLaunchInfrastructure();
				startActivity(myIntent);
			}
		} 
    }
    
    /*
     * In case of an error during an ASI call
     */
    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
    	// This logs the error and then launches using tgtAlias, or "Inbox" when there is none.
    	Logger.e("Error Response! While Calling PushContext Service");
    	if ( ex != null ) {
    		Logger.e("Error response with getting more context data for Push. Error:" ,  ex);
    	}
    	if ( StringFunctions.isNullOrEmpty(tgtAlias) || ("null".equals(tgtAlias))) {
    		tgtAlias = "Inbox";
    	}
    	startActivity(this.invokeLaunchInfrastructure());
    }
   
    /*
     * Invoked when a call was made successfully
     */
    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
    	Intent myIntent;
    	// On a non-zero return code or a null response object, parameters stay as they were and
    	// tgtAlias keeps the intent value, or becomes "Inbox" below.
    	if (response.getReturnCode() == 0) {
    		
    		Logger.v("Push Notifications: ReturnCode == 0");
    		if (response.getResponseObject() != null) {
    			pushContext = (PushContextVO) response.getResponseObject();
    			Logger.v("Push Notifications: pushContext ASI call returned={}" , pushContext);
    			if ( pushContext != null ) {
    				/*
    				 * Get the Push Context data
    				 */
    				if ( ! StringFunctions.isNullOrEmpty(pushContext.getTargetAliasName())) {
    					tgtAlias = pushContext.getTargetAliasName().trim();
    				}
    				
    				// parameters is replaced by a new map, so the service parms plus uuid and
    				// vendor are the only values passed on.
    				final HashMap keyValues = (HashMap) pushContext.getParms();	
				     parameters = new HashMap();
					if( keyValues != null && !keyValues.isEmpty() ) {
							parameters.putAll(keyValues);
					}
    				
    			}
    		}
    	}
    	/*
    	 * Launch specific page based off the target alias. 
    	 */
    	if ( StringFunctions.isNullOrEmpty(tgtAlias) || ("null".equals(tgtAlias))) {
    		tgtAlias = "Inbox";						
			Logger.v("Push Notifications: Push Context", "Push Notifications: Asi call failed - launching using target alias=" + this.tgtAlias);
			myIntent = this.invokeLaunchInfrastructure();
			startActivity(myIntent);
    	} else if (tgtAlias != null ) {
	    	/*
	    	 * Call invoke Deep Dive infrastructure
	    	 */	    
	    	myIntent = this.invokeLaunchInfrastructure();
			startActivity(myIntent);
		} 
    		
    }
    
    /**
     * Use the Tgt alias name that we have retrieved from the ASI call to launch the
     * corresponding page.
     * @return the intent to start for the target alias
     */
    private Intent invokeLaunchInfrastructure(){

		ComponentInvokeURISchemeDelegate deepDiveDelegate = new ComponentInvokeURISchemeDelegate();
		// This is only the default; determineIntent may return a different intent for the alias.
		Intent intent = new Intent(getApplicationContext(), MyUSAAActivity.class); //the default destination
		String uuid = DeviceProperties.getDeviceIdentifier();
		String vendor = null;
		
		if (parameters == null)
			parameters = new HashMap();
		
		// A uuid or vendor already supplied by the service is kept and not overwritten.
		if ( ! parameters.containsKey("uuid")) {
			parameters.put("uuid", uuid);	
		}
		
		if ( ! parameters.containsKey("vendor")) {
			// The vendor string follows isMigrateToGCM: "Google_gcm" when it is true, "Google"
			// otherwise.
			if (NotificationHelper.isMigrateToGCM()) {
				vendor = "Google_gcm";
			} else {
				vendor = "Google";
			}
			parameters.put("vendor", vendor);
		}
		
		intent = deepDiveDelegate.determineIntent(tgtAlias, parameters, intent);	
		return intent;
    }
}
