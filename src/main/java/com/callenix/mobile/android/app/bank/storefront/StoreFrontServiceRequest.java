package com.callenix.mobile.android.app.bank.storefront;

import com.callenix.mobile.android.app.bank.storefront.data.MemberServiceAndLocationsData;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;

/**
 * Encapsulates the built up of a request object for the StoreFront find a location service
 *
 */
public class StoreFrontServiceRequest extends USAAServiceRequest {
	
	/**
	 * Private because this is a factory type class. Use getDefaultServiceRequest to instantiate
	 * an instance.
	 */
	private StoreFrontServiceRequest(){
		
	}
	
	/**
	 * Gets the default instance for making service calls
	 * @return the request set up for the given service provider
	 */
	public static USAAServiceRequest getDefaultServiceRequest(String serviceProvider) {
		// The constructor is private, so instances only come from this factory.
		StoreFrontServiceRequest retRequest = new StoreFrontServiceRequest();
		
		// Set request parameters and logging parameters based on row selected
		if (serviceProvider.contains(BaseApplicationSession.getInstance().getString(R.string.storefront_withdraw_cash))) {
			// These purposeFilter strings are sent exactly as written, including their differing
			// case.
			retRequest.setRequestParameter("purposeFilter", "withdraw cash");
			// wa_exp is set as a logging parameter, not a request parameter.
			retRequest.setLoggingParameter("wa_exp", "WC");
		}else if (serviceProvider.contains(BaseApplicationSession.getInstance().getString(R.string.storefront_deposit_checks))) {
			retRequest.setRequestParameter("purposeFilter", "deposit checks");
			retRequest.setLoggingParameter("wa_exp", "DCH");
		}else if (serviceProvider.contains(BaseApplicationSession.getInstance().getString(R.string.storefront_deposit_cash))) {
			retRequest.setRequestParameter("purposeFilter", "deposit cash");
			retRequest.setLoggingParameter("wa_exp", "DC");
		}else if (serviceProvider.contains(BaseApplicationSession.getInstance().getString(R.string.storefront_pruchase_money_order))) {
			retRequest.setRequestParameter("purposeFilter", "Money Order");
			retRequest.setLoggingParameter("wa_exp", "MO");
		}else if (serviceProvider.contains(BaseApplicationSession.getInstance().getString(R.string.storefront_talk_to_representatives))) {
			retRequest.setRequestParameter("purposeFilter", "talktorep");
			retRequest.setLoggingParameter("wa_exp", "REP");
		}else if (serviceProvider.contains(BaseApplicationSession.getInstance().getString(R.string.storefront_investing_planning))) {
			retRequest.setRequestParameter("purposeFilter", "PlanInvestment");
			retRequest.setLoggingParameter("wa_exp", "INV");
		}		
				
		/* Constant values set on every request */
		retRequest.setServiceURL("/inet/ent_mbr_svcs_locator/StoreLocatorService");
		retRequest.setOperationName("getServiceLocations");
		retRequest.setOperationVersion("1");
		retRequest.setRequestParameter("channel_nm", "mobile");
		retRequest.setRequestParameter("stateSearchInd", "false");
		// onResponse casts the response object to this type, so the two must stay in step.
		retRequest.setResponseObjectType(MemberServiceAndLocationsData.class);
		
		return retRequest;
	}
}
