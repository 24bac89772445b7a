/*
 * Acts on the outcome of an authentication check for one aggregate request. Success, or no
 * authentication needed, runs the batch on a new AggregateServiceRequestThread, and failure hands
 * the reason to the request's delegate as an error. A required-authentication signal is ignored
 * here.
 */
package com.callenix.mobile.android.inf.services;

import com.callenix.mobile.android.inf.authentication.AuthDelegate;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceAggregateRequest;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

/**
 * The authentication delegate for aggregated service calls
 */

class AggregateServiceRequestAuthDelegate implements AuthDelegate {
	
	/** The request */
	private final USAAServiceAggregateRequest request;
	
	/**
	 * Create a new AggregateServiceRequestAuthDelegate to handle an aggregate service request response
	 * @param request the request that returned the response
	 */
	AggregateServiceRequestAuthDelegate(USAAServiceAggregateRequest request) {
		this.request = request;
	}

	@Override
	public void handleAuthenticationSuccess() {		
		// A new task is built each time, since an AsyncTask instance can execute only once.
		new AggregateServiceRequestThread().execute(request);
	}

	@Override
	public void handleAuthenticationFailure(AuthenticationDiscontinuanceReason reason) {
		
		// The reason's text is wrapped in a generic exception to fit the delegate's error
		// callback.
		USAAServiceInvokerException result = new USAAServiceInvokerException(new Exception(reason.toString()));
	
		if (request != null) {
			IClientServicesDelegate dispatched = request.getDelegate();
			dispatched.onErrorResponse(request, result);
		}	
	}	
	
	@Override
	public void handleAuthenticationRequired() {
		//no-op
	}



	@Override
	public void handleAuthenticationNotRequired() {	
		// Takes the same path as success, sending the batch without a login.
		new AggregateServiceRequestThread().execute(request);
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("AggregateServiceRequestAuthDelegate [request=").append(request).append("]");
		return builder.toString();
	}
}
