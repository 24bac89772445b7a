package com.callenix.mobile.android.inf.services;

import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

/**
 * This Interface defines methods to be called by an asyncronous service request for application provided callback notification.
 */

public interface IClientServicesDelegate {
	/**
	 * This method receives a successful response from an asynchronous call back to an application receiver.
	 * 
	 * @param request the original request object sent (containing operation and ID)
	 * @param response the response object returned from the server
	 */
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response);
	
	/**
	 * This method handles failures for asynchronous calls, such as a failed authentication.
	 * 
	 * @param request the original request object sent
	 * @param exception Exceptions of type USAAServiceInvokerException. 
	 */
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception);
}
