package com.callenix.mobile.android.inf.services;

import com.google.gson.Gson;
import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.application.SessionStateManager;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.http.USAADefaultHttpClient;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.LoggerDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceAggregateRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.dataobjects.UnifiedMessage;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.MultipartRequest;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Convenience class for executing service requests.
 * 
 */
public class ClientServicesInvoker implements SessionStateManager.ISessionStateChangeListener {
	
	/** Singleton instance */
	private static volatile ClientServicesInvoker instance = null;
	
	/** List of service requests that are queued for processing until the session is initialized */
	private Set<USAAServiceRequest> queuedRequests = new HashSet<USAAServiceRequest>();
		
	/** Default constructor which is behind private scope for singleton pattern */
	private ClientServicesInvoker() {
		super();
		// Registering here means every session state change reaches this invoker, and queued
		// requests are flushed only through that callback. A second instance would register a
		// second listener.
		BaseApplicationSession.getInstance().getSessionStateManager().addStateChangeListener(this);
	}
	
	/**
	 * Returns a static instance of this class
	 */
	public static ClientServicesInvoker getInstance() {
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, makes two threads that both passed the first check still construct only one
		// instance.
		if (instance == null) {
			synchronized (AuthenticationManager.class) {
				if (instance == null) {
					instance = new ClientServicesInvoker();
				}
			}
		}
		return instance;
	}

	/**
	 * Service request processing method executed on a background thread.<p/>
	 * 
	 * Control will return back immediately without waiting for either a response or error back from the service.
	 * @param request is the populated USAAServiceRequest object containing the operation/version/members to be sent in request
	 * @param delegate is the callback class receiving the response or error
	 */
	public void processRequestAsynchronously(USAAServiceRequest request, 
			IClientServicesDelegate delegate) {
		// All three process methods share this class-wide lock, so setting the delegate, deciding
		// whether to queue and starting the thread happen as one step per request.
		synchronized (ClientServicesInvoker.class) {
			request.setDelegate(delegate);
			// In mock-payload mode the request is dropped: no thread starts and the delegate is
			// never called back.
			if (BaseApplicationSession.getInstance().isUsingMockPayload()) {
				Logger.i("Just ignoring service request as payloadcheck mode is set in baseapplicationsession class");
			}
			else {
				Logger.v("processing asynchronous request: {}", request);
				// queue request if necessary
				if (!queueRequestIfNecessary(request)) {
					ServiceRequestThread serviceRequestThread = new ServiceRequestThread();
					serviceRequestThread.execute(request);
				}
			}
		}
	}
	
	/**
	 * Executes an aggregate of service requests using the AggregateServiceRequestThread class.
	 * @param aggrequest Collection of requests that will be executed
	 * @param delegate is the callback class receiving the response or error
	 */
	public void processAggRequestAsynchronously(USAAServiceAggregateRequest aggrequest, 
			IClientServicesDelegate delegate) {
		synchronized (ClientServicesInvoker.class) {
			aggrequest.setDelegate(delegate);
			Logger.v("Processing Aggregate Request: {}", aggrequest);
			if (!queueRequestIfNecessary(aggrequest)) {
				AggregateServiceRequestThread aggServiceRequestThread = new AggregateServiceRequestThread();
				aggServiceRequestThread.execute(aggrequest);
			}
		}
	}

	/**
	 * Service request processing method executed on the same thread as the caller.<p/> <b>This method is not recommended.
	 * Requests should be sent using the processRequestAsynchronously method.</b>
	 * 
	 * @param request is the populated USAAServiceRequest object containing the operation/version/members to be sent in request
	 * @return USAAServiceResponse containing a serviceResponseObject in the responseObject field
	 * @throws USAAServiceInvokerException
	 */
	public USAAServiceResponse processRequestSynchronously(USAAServiceRequest request) throws USAAServiceInvokerException {
		synchronized (ClientServicesInvoker.class) {
			Logger.d("processing synchronous request: {}", request);
			String requestUrl = request.getServiceURL();
			USAAServiceResponse usaaResponse = null;
			BaseApplicationSession baseApplicationSession = BaseApplicationSession.getInstance();
			// Service URLs are paths, so the mobile domain is prefixed:
			// "/inet/ent_mobile_services/MemberProfileService" becomes domain + that path.
			requestUrl = baseApplicationSession.getMobileDomain() + requestUrl;
			HttpClient httpClient = USAADefaultHttpClient.getDefault();
			Gson gsonObject = new Gson();

			// Add cookies as needed to the Apache HTTP client
			AuthenticationManager.getInstance().addCookiesToHttpClient((DefaultHttpClient) httpClient, requestUrl);
			
			// Cobble up logging params and substitute requestURL for a_table and a_app if needed
			ServiceRequestHelper.setWaRefLoggingParameter(request);
			
			// Create new unified message for the request
			UnifiedMessage unifiedMessage = new UnifiedMessage();
			// The unified message must be attached before serialization so it is part of the JSON
			// body.
			request.setUnifiedMessage(unifiedMessage);
			// Create Json object for request members
			String jsonAppRequest = gsonObject.toJson(request);
			
			// Define multi part request
			HttpPost httpPost = null;
			try {
				MultipartRequest multiPartRequest = new MultipartRequest(requestUrl);
				multiPartRequest.setJsonParameter("usaaRequest", jsonAppRequest);
				multiPartRequest.setBinaryData(request.getBinaryData());
				multiPartRequest.setBodyEntity();
				httpPost = multiPartRequest.getHttpPost();
				
			} catch (Exception exception) {
				Logger.e(this.getClass().getName(), "Error while creating request", exception);
				// Any failure while building the post reaches the caller as
				// USAAServiceInvokerException.
				throw new USAAServiceInvokerException(exception);
			}
			
			try {
				String versionName = AppProperties.getAppVersion();

				// Add the HTTP headers to the httpPost before the request is posted, if the HTTP headers are not null

	            ServiceRequestHelper.addHttpHeaders(request , httpPost);

				// append the exp parameter to the whole url for tracking
				request.setLoggingParameter("wa_exp", "android" + versionName);
				// execute post web service request
				HttpResponse response = httpClient.execute(httpPost);
				
				if (response == null) {
					// A null response yields null rather than an error response, so callers must
					// handle null.
					return null;
				}
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					String contentType = null;
					usaaResponse = new USAAServiceResponse();
		            HttpEntity entity = response.getEntity();
		            Header header = entity != null ? entity.getContentType() : null;
		            if (header != null) {
		               contentType = header.getValue();
		            }
		            if (entity != null) {
		            	String content = ServiceRequestHelper.convertStreamToString(entity.getContent());
			            
		            	// Any "application/json" value, including one with a charset suffix, is parsed.
		            	if (contentType != null && contentType.startsWith("application/json")) {
		            		usaaResponse = ServiceRequestHelper.parseJSONResponseWithGSON(content, request.getResponseObjectType());
		            		
		            	} else {
		            		// Non-JSON bodies come back as a plain String with return code 0.
		            		usaaResponse.setReturnCode(USAAServiceResponse.SUCCESS);
		            		usaaResponse.setResponseObject(content);
		            	}
		           	
		            	return usaaResponse;

		            } else {
		            	// A 200 status with no entity also yields null.
		            	return null;
		            }
	   
				} else {
					usaaResponse = new USAAServiceResponse();
					// A non-200 status does not throw. It returns code -1 with one system message,
					// e.g. "... Status code: 500".
					usaaResponse.setReturnCode(USAAServiceResponse.FAILURE);
					String[] systemMessages = new String[1];
					systemMessages[0] = "Error in processRequestSynchronously.  Status code: " + statusCode;
					usaaResponse.setSystemMessages(systemMessages);
				}

			} catch (Exception e) {
				Logger.e(this.getClass().getName(), "Exception while executing post", e);
				// Any failure while posting or parsing is wrapped the same way, and the finally
				// block still runs.
				throw new USAAServiceInvokerException(e);

			} finally {
				if (httpClient != null) {
					// Runs after every outcome, including the returns inside the try, so
					// connections do not outlive this call.
					httpClient.getConnectionManager().shutdown();
				}
			}
			return usaaResponse;
		}
	}
	
	
	@Override
	public void onSessionStateChange(int oldState, int newState, long timeInStateMillis) {
		// state 0: session initialized
		if (newState == 0) {
			// Only a change into state 0 flushes the queue; any other state leaves queued requests
			// waiting.
			processQueuedRequests();
		}
	}
	
	/** 
	 * Put the request on a queue if it needs one
	 * @param request the request to be considered for queueing
	 * @return true if request is on the queue, false otherwise
	 */
	private boolean queueRequestIfNecessary(USAAServiceRequest request) {
		boolean requestQueued = false;
		// Queue request for processing later if the session is not initialized yet.  The LoggerDelegate is a special case that's
		// allowed to be executed without an initialized session since it can occur during the handshake and thus
		// would never succeed if queued.
		SessionStateManager sessionStateManager = BaseApplicationSession.getInstance().getSessionStateManager();
		// Requests whose delegate is the session state manager itself also skip the queue, since
		// they are part of reaching the initialized state.
		if (!sessionStateManager.isSessionInitialized() && 
				!(request.getDelegate() instanceof SessionStateManager) &&
				!(request.getDelegate() instanceof LoggerDelegate)) {

			Logger.d("queueing request: {}", request);
			// This is a set, so adding an equal request again does not make it run twice.
			queuedRequests.add(request);
			requestQueued = true;
			// Called for every queued request, so initialize() may be invoked repeatedly before
			// the session is ready.
			sessionStateManager.initialize();
		}
		return requestQueued;
	}
	
	/**
	 * Processes requests that were queued up before the session was initialized 
	 */
	private void processQueuedRequests() {
		Logger.d("session state initialized, processing queued requests");
		synchronized (ClientServicesInvoker.class) {
		// HashSet order is undefined, so queued requests may start in a different order from the
		// one they were submitted in.
		for (USAAServiceRequest request : queuedRequests) {
			Logger.v("processing queued request: {}", request);
			// Requests without a delegate are skipped, since nothing would receive their result.
			if (request != null && request.getDelegate() != null) {
				if (request instanceof USAAServiceAggregateRequest) {
					// Aggregate requests must go to the aggregate thread; the plain thread would
					// treat them as single requests.
					new AggregateServiceRequestThread(). execute((USAAServiceAggregateRequest) request);
				} else {
					new ServiceRequestThread().execute(request);
				}
			}
		}
		// Cleared only after the loop, so the set is never modified while it is being iterated.
		queuedRequests.clear();
		}
	}
}
