/*
 * Bundles several non-binary service requests that share one service path into a single request.
 * addRequest checks each request, tags it with the caller's ID, and raises the aggregate's connect
 * and request timeouts to the largest child value. getServiceURL joins the session's mobile domain
 * to the recorded path. Failure logging is passed to each child, and the delegate is held weakly
 * for Activities and strongly otherwise.
 */
package com.callenix.mobile.android.inf.services.dataobjects;

import android.app.Activity;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.Reference;
import com.callenix.mobile.android.inf.ref.StrongReference;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Aggregates several non-binary USAAServiceRequests that share the same
 * service URL. Each request is added with a caller supplied requestID so its
 * response can be retrieved later. Binary requests are rejected.
 * 
 */
public class USAAServiceAggregateRequest extends USAAServiceRequest {

	/**
	 * Kept in insertion order; getRequests returns this same list, so a caller's changes to it
	 * change the aggregate.
	 */
	private List<USAAServiceRequest> usaaRequests = null;
	/**
	 * getDelegate returns null until setDelegate has been called.
	 */
	private transient Reference<IClientServicesDelegate> delegateRef = null;
	private transient String serviceUri=null;

	public USAAServiceAggregateRequest() {
		super();
		usaaRequests = new ArrayList<USAAServiceRequest>();
	}

	public IClientServicesDelegate getDelegate() {
		return delegateRef == null ? null : delegateRef.get();
	}

	public USAAServiceAggregateRequest setDelegate(
			IClientServicesDelegate delegate) {
		// only hold activities weakly
		if (delegate instanceof Activity) {
			this.delegateRef = new WeakReference<IClientServicesDelegate>(delegate);
		} else {
			this.delegateRef = new StrongReference<IClientServicesDelegate>(delegate);
		}

		return this;
	}

	public void addRequest(String requestID, USAAServiceRequest req) {

		if (req == null
				|| StringFunctions.isNullOrEmpty(requestID)) {
			throw new IllegalArgumentException("Invalid request/requestID cannot be added to aggregated request");
		}

		// The first non-null URL becomes the shared path, and later requests with a null URL pass
		// unchecked. For example, "/a", then null, then "/b": the third request throws.
		if(serviceUri==null){
			this.serviceUri=req.getServiceURL();
		}
		else if(req.getServiceURL()!=null && !serviceUri.equals(req.getServiceURL())){
			throw new IllegalArgumentException("all requests added to an AggregateRequest must have the same serviceURL");
		}
		
		//Check for mixed request
		boolean hasBinaryFileNameParameter = false;
		
		String filename = null;
		try {
			// When there is no "name" parameter, toString on null throws, the exception is caught,
			// and filename stays null.
			filename = req.getRequestParameter("name").toString();
		} catch (NullPointerException npe) {
			// leave it null. Object is not binary
		}

		// endsWith is case-sensitive, so "doc.PDF" does not count as binary here.
		if (filename != null && (filename.endsWith(".pdf") || filename.endsWith(".jpg"))) {
			hasBinaryFileNameParameter = true;
		}
		
		// && binds tighter than ||, so a request is rejected for a non-empty binary map or for a
		// binary-looking file name.
		if (req.getBinaryData() != null && !req.getBinaryData().isEmpty() || hasBinaryFileNameParameter) {
			Logger.e("Binary request/requestID cannot be added to aggregated request");
			throw new IllegalArgumentException("Binary request/requestID cannot be added to aggregated request");
		}
		
		// all is well
		req.setRequestID(requestID);
		usaaRequests.add(req);
		// Both timeouts start at -1, so the aggregate takes the largest child value. For example,
		// children at 5000 and 3000 leave it at 5000.
		if(req.getConnectTimeout()>this.getConnectTimeout()){
			this.setConnectTimeout(req.getConnectTimeout());
		}
		if(req.getRequestTimeout()>this.getRequestTimeout()){
			this.setRequestTimeout(req.getRequestTimeout());
		}
	}

	public List<USAAServiceRequest> getRequests() {
		return usaaRequests;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void logFailedRequest(USAAServiceResponse response, USAAServiceInvokerException e){
		// Each child logs the same response and exception under its own operation name and
		// parameters; an empty list logs nothing.
		if(this.getRequests()!=null && this.getRequests().size()>0){
			for(USAAServiceRequest request:this.getRequests()){
				request.logFailedRequest(response, e);
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getServiceURL() {
		// Returns "" until some added request has supplied a URL; otherwise the result is the
		// domain followed by the path, for example domain + "/svc".
		return (serviceUri != null ? BaseApplicationSession.getInstance().getMobileDomain() + serviceUri : "");
	}
	
}
