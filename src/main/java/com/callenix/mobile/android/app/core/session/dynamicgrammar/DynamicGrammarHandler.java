/*
 * Fetches the dynamic grammar from the server at most once per cached copy and stores it in shared
 * preferences. loadGrammar returns early when a grammar is already cached; otherwise it sends an
 * asynchronous request and registers the shared instance as its delegate. onResponse then caches
 * the DynamicGrammarDO it receives. onErrorResponse does nothing, so a failed fetch is simply
 * tried again on the next loadGrammar call.
 */
package com.callenix.mobile.android.app.core.session.dynamicgrammar;

import com.callenix.mobile.android.app.common.help.utils.Utils;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

public class DynamicGrammarHandler implements IClientServicesDelegate
{
	  private static DynamicGrammarHandler sharedHandler;
	    
	    /**
	     * Returns the shared DynamicGrammarHandler instance for the application.
	     * 
	     * @return shared DynamicGrammarHandler instance
	     */
	    public static DynamicGrammarHandler sharedInstance()
	    {
	        // The instance is created on the first call and the same one is returned afterwards.
	        if (sharedHandler == null)
	        {
	        	sharedHandler = new DynamicGrammarHandler();
	        }
	        return sharedHandler;
	    }

	 
	    /**
	     * Requests the dynamic grammar from the server unless a cached copy exists
	     */
	    public void loadGrammar()
	    {
	    	// Once a grammar is in shared preferences, this method makes no further server
	    	// request.
	    	if(Utils.retrieveDynamicGrammerResponseFromSharedPref() != null)
	    	{
	    		Logger.i("****** Cached grammar found skipping fetching it again");
	    		return;
	    	}
	    		
	    	
	    	
	        ClientServicesInvoker clientServicesInvoker = ClientServicesInvoker.getInstance();

	        USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest(
	                "/inet/ent_mobile_voice/DynamicGrammarService", 
	                "generateGrammars", "1", null, DynamicGrammarDO.class);

	        Logger.i("Fetching dynamic grammar from server");
	        // Returns at once; the result arrives later through onResponse or onErrorResponse on
	        // this handler.
	        clientServicesInvoker.processRequestAsynchronously(serviceRequest, this);
	    }

	 
	    /**
	     * Caches the returned grammar in shared preferences if one was received.
	     */
	    @Override
	    public void onResponse(USAAServiceRequest serviceRequest, USAAServiceResponse serviceResponse) 
	    {
	    	
	        Logger.i("Dynamic grammars : " + serviceResponse.getResponseObject());

	        // The cast depends on the request having been created with DynamicGrammarDO.class as
	        // its response type in loadGrammar.
	        DynamicGrammarDO grammerDO = (DynamicGrammarDO)serviceResponse.getResponseObject();

	        // A null response object leaves the cache empty, so the next loadGrammar call sends
	        // the request again.
	        if (grammerDO != null)
	        {
	        	//caching grammar in shared pref
	        	Logger.i("Caching dynamic grammar in shared pref");
	        	Utils.cacheDynamicGrammerResponseInSharedPref(grammerDO);
	        }
	    }

	    @Override
	    public void onErrorResponse(USAAServiceRequest serviceRequest, USAAServiceInvokerException error) 
	    {
	      
	    	
	    }

}
