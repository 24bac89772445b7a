/*
 * Bridges authentication outcomes back into a service request's callbacks, holding the request and
 * the Android Message from its earlier run. Authentication success re-sends the request on a new
 * ServiceRequestThread, failure reports an error, and not-required unpacks the stored result.
 * Requests from the no-argument constructor have a null request and message.
 */
package com.callenix.mobile.android.inf.services;

import android.os.Bundle;
import android.os.Message;

import com.callenix.mobile.android.inf.authentication.AuthDelegate;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

/**
 * A concrete implementation of the AuthDelagate class that allows the service request thread process to utilize 
 * INF's auth handling of expired sessions. 
 *
 */
public class ServiceRequestAuthDelegate  implements AuthDelegate{
	protected USAAServiceRequest request;
	protected Message message;
	ServiceRequestThread.RequestStatus authStatus = ServiceRequestThread.RequestStatus.FAILED;
	
	public ServiceRequestAuthDelegate () {
		
	}
	
	/**
	 * The message holds the earlier run's outcome: what is a RequestStatus ordinal, and its data
	 * bundle carries "response" and "exception" entries.
	 */
	public ServiceRequestAuthDelegate (USAAServiceRequest request, Message message) {
		this.request = request;
		this.message = message;	
	}

	public USAAServiceRequest getRequest() {
		return request;
	}

	
	@Override
	public void handleAuthenticationSuccess() {
		// The same request object is sent again, so its delegate hears the result of the new run.
		ServiceRequestThread serviceRequestThread = new ServiceRequestThread();
		serviceRequestThread.execute(request); 
	}
	
	@Override
	public void handleAuthenticationFailure(AuthenticationDiscontinuanceReason reason) {
		// The reason's text becomes the wrapped exception's message; with no request or no
		// delegate, the failure is not reported.
		USAAServiceInvokerException usaaServiceException = new USAAServiceInvokerException(new Exception(reason.toString()));
		if (request != null) {
			IClientServicesDelegate delegate = request.getDelegate();
			if (delegate != null) {
				request.getDelegate().onErrorResponse(request, usaaServiceException);
			}
		}
	}

	@Override
	public void handleAuthenticationRequired() {
	}

	
	@Override
	public void handleAuthenticationNotRequired() {
		sendResponseToDelegate();
	}

	protected void sendResponseToDelegate() {
		Bundle bundle = message.getData();
		
		// what is used as an index into values(), so it must be a valid RequestStatus ordinal or
		// this throws.
		ServiceRequestThread.RequestStatus authStatus = ServiceRequestThread.RequestStatus.values()[message.what];
		
		/** Response object of USAAServiceResponse  */
		USAAServiceResponse response = (USAAServiceResponse)bundle.get("response");
		USAAServiceInvokerException serviceException = (USAAServiceInvokerException) bundle.get("exception");
		if (request != null && request.getDelegate() != null) {
			IClientServicesDelegate delegate = request.getDelegate();
			
			// execute onResponse or onerror for a delegate 
			switch (authStatus) {
			
			case SUCCESS:
				delegate.onResponse(request, response);
				break;
				
			// Every status other than SUCCESS is reported as an error, using whatever exception
			// the bundle holds, which is null when none was stored.
			default:
				delegate.onErrorResponse(request, serviceException);
				break;
			}
		}

		return;
		}
	
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("ServiceRequestAuthDelegate [request=").append(request).append("]");
		return stringBuilder.toString();
	}
}
