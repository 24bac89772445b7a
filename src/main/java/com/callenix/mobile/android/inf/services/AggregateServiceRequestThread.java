package com.callenix.mobile.android.inf.services;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.Gson;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.http.USAADefaultHttpClient;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceAggregateRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceAggregateResponse;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.UnifiedMessage;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/** 
 * Thread used for executing HTTP connections in an Aggregate Request (batch) context. 
 * Returns a collection of responses in an object wrapper.
 */
public class AggregateServiceRequestThread extends AsyncTask<USAAServiceAggregateRequest,Void,Message> {
	
    /**
     * Set in doInBackground, then read by onPostExecute on the UI thread.
     */
    private USAAServiceAggregateRequest aggRequest = null;
    private String requestId = null;
    
    /**
     * Keyed by requestId so onPostExecute can pass the raw HttpResponse to the
     * AuthenticationManager. The key is absent when no response arrived.
     */
    Map<String,HttpResponse> responseCache = new HashMap<String,HttpResponse>(); 
    
    @Override
	protected Message doInBackground(USAAServiceAggregateRequest... aggRequests)
	{
		// Only the first argument is used; any further aggregate requests are ignored.
		this.aggRequest = aggRequests[0];
		// The id must exist before run() caches the HttpResponse under it.
		generateRequestId();
		Message reply = run();
		return reply;
	}
	    

    /* Passes the result to the request's delegate once authentication handling has been checked
    */
	@Override
	protected void onPostExecute(Message message){
		Bundle dataBundle = message.getData();		
		
		String requestId = (String) dataBundle.get("RES_MSG_REQUESTID");
		HttpResponse httpResponse = responseCache.get(requestId);
		
		final IClientServicesDelegate aggDelegate = this.aggRequest.getDelegate();
		if (this.aggRequest != null && aggDelegate != null)
		{
			final USAAServiceAggregateResponse responses = (USAAServiceAggregateResponse)dataBundle.get("responses");
			final int retCode = message.what;
			final USAAServiceInvokerException exception = (USAAServiceInvokerException)dataBundle.get("exception");
			// This override reports the result only when no authentication is needed. After a
			// successful authentication, the base delegate re-runs the whole batch instead.
			AuthenticationManager.getInstance().willHandleServiceResponse(httpResponse, new AggregateServiceRequestAuthDelegate(aggRequest) {
				
				@Override
				public void handleAuthenticationNotRequired() {
					// Message.what is STATUS_OK (0), STATUS_REDIRECT (1) or STATUS_ERROR (2).
					// Anything but 0 goes to onErrorResponse, with a null exception for redirects
					// and HTTP errors.
					switch (retCode) {
					case STATUS_OK:
						aggDelegate.onResponse(aggRequest, responses);
						break;
					default:
						aggDelegate.onErrorResponse(aggRequest, exception);
						break;
					}
					
				}				
			});
		}
	}

    /**
     * Stores the HTTP response for the given request id in the response cache.
     * @param _requestId the request id
     * @param httpResponse HTTP response
     */
    public void setHttpResponse(String _requestId, HttpResponse httpResponse)
    {
    	this.responseCache.put(_requestId, httpResponse);
    }

	/**
     * Executes the aggregate request and builds the reply message
     */
    public Message run(){
        List<USAAServiceRequest> requests = aggRequest.getRequests();
        String serviceURL = aggRequest.getServiceURL();
        
        Message msg;
        
        // Redirects are not followed, so a 301 or 302 reaches the check below and its Location is
        // returned.
        HttpClient httpClient = USAADefaultHttpClient.getDefault()
        							.setConnectTimeout(aggRequest.getConnectTimeout())
        							.setReadTimeout(aggRequest.getRequestTimeout())
        							.setFollowRedirects(false);
        // The current session cookies for the service URL are added before the POST is built.
        AuthenticationManager.getInstance().addCookiesToHttpClient((DefaultHttpClient) httpClient, serviceURL);

	    //Layout json query front end
	    for (int rID = 0; rID < requests.size(); rID++)
	    {
	        USAAServiceRequest request = requests.get(rID);
	        
	        // This must run before toJson, because Gson serializes the aggregate request together
	        // with these per-request fields.
	        ServiceRequestHelper.setWaRefLoggingParameter(request);
	        
	        UnifiedMessage unifiedPdu = new UnifiedMessage();
	        request.setUnifiedMessage(unifiedPdu);
	        
    	}
	    
	    Gson gsonObject = new Gson();
	    String jsonRequest = gsonObject.toJson(aggRequest);
	    Logger.d(this.getClass().getName(), jsonRequest);
	    Logger.d("Json Request :" + jsonRequest);
	    HttpPost postRequest = null;
	    
	    try
	    {
	        //Create the A-Query
	        postRequest = new HttpPost(serviceURL);
	        // The body stays ISO-8859-1; characters beyond it are sent as JSON unicode escapes.
	        StringBuilder latin1Json = new StringBuilder();
	        for (char c : jsonRequest.toCharArray()) {
	            latin1Json.append(c <= 0xFF ? String.valueOf(c) : String.format("\\u%04x", (int) c));
	        }
	        HttpEntity httpEntity = new StringEntity(latin1Json.toString());
	        postRequest.addHeader("Content-Type", "application/json");
	        postRequest.setEntity(httpEntity);
	    }
	    catch (Exception e){
	    	Logger.e("Error while creating request{}", e.getMessage());
	    	msg = sendMessageResponse(null, null, new USAAServiceInvokerException(e), STATUS_ERROR);
	    	return msg;
	    }
	    
        try{
    	    try
    	    {
    	        HttpResponse httpResponse = httpClient.execute(postRequest);
    	        // Cached before any status check, so onPostExecute sees the response for redirects
    	        // and errors too.
    	        setHttpResponse(requestId, httpResponse);
    	        Logger.i("httpPost: {}", postRequest);
    	        if (httpResponse != null)
    	        {            
    	            HttpEntity httpEntity;
    	        
    	            //Parse information from response
    	            int sCode = httpResponse.getStatusLine().getStatusCode();
    	            USAAServiceAggregateResponse usaaServiceResponses = null;
    	            
    	            /*if 302/301 occurred then return the redirect location in the message*/
    	            boolean status302or301 = (sCode == 302 || sCode == 301)? true : false;
    	            // Returns STATUS_REDIRECT with the Location value, or null when the header is
    	            // absent.
    	            if(status302or301) {                
    	                String locationUrl=null;
    	                Header locationHeader = httpResponse.getFirstHeader("Location");
    	                if(locationHeader != null) {
    	                locationUrl = locationHeader.getValue();
    	                }
    	                Logger.d("PostResponse if redirect occurs:{}", locationUrl);
    	                msg = sendMessageResponse(locationUrl, null, null, STATUS_REDIRECT);
    	                return msg;
    	            }
    	            
    	            //if not 302 and if it is a success code of 200
    	            if(sCode == 200){
    	                boolean successStatus = true;   
    	                String responseData = null;
    	                if ((httpEntity = httpResponse.getEntity()) != null)
    	                {
    	                    responseData = ServiceRequestHelper.convertStreamToString(httpEntity.getContent());
    	                    Logger.d("json","jsonResponse in Logger.d: ", responseData);
    	                    usaaServiceResponses = new USAAServiceAggregateResponse(responseData, requests, successStatus);
    	                    usaaServiceResponses.setStatusCode(sCode);
    	                    msg = sendMessageResponse(null, usaaServiceResponses, null, STATUS_OK);
    	                    return msg;
    	                }
    	            }else {
    	                // Any status other than 200, 301 or 302 yields STATUS_ERROR.
    	                boolean successStatus = false;   
    	                String responseData = null;
    	                if ((httpEntity = httpResponse.getEntity()) != null){
    	                    responseData = ServiceRequestHelper.convertStreamToString(httpEntity.getContent());
    	                    usaaServiceResponses = new USAAServiceAggregateResponse(responseData, requests, successStatus);
    	                    usaaServiceResponses.setStatusCode(sCode);
    	                    Logger.d("PostResponse :{}", responseData);
    	                }
    	                msg = sendMessageResponse(null, null, null, STATUS_ERROR);
    	                return msg;
    	            }
    	        }
    	    }
    	    catch (Exception e)
    	    {
    	    	Logger.e("Exception while executing post{}", e.getMessage());
    	    	msg = sendMessageResponse(null, null, new USAAServiceInvokerException(e), STATUS_ERROR);
    	    	return msg;
    	    }
        }
        finally
        {           
            // The connection manager is shut down on every return path, including the early
            // redirect and error returns.
            if (httpClient != null){
                httpClient.getConnectionManager().shutdown();
            }   
        }
        return null;
    }
    
    /**
     * This function is used to send a Message in response to the HTTP Post request that was received. 
     */    
    private Message sendMessageResponse(String redirectUrl, USAAServiceAggregateResponse usaaServiceResponses, Exception ex, int status){
        // Null responses or exceptions are stored as null under the same keys onPostExecute reads.
        Bundle b = new Bundle(); 
        b.putString(RES_MSG_REQUESTID, requestId);
        b.putString(RES_MSG_REDIRECT_URL, redirectUrl);
        b.putSerializable(RES_MSG_OBJ, usaaServiceResponses);
        b.putSerializable(EXCEPTION_OBJ, ex);
     
        Message message = new Message();
        message.what = status;
        message.setData(b);
        return message;
    }
    
    /** Constant indicating a RES_MSG in AggregateServiceRequestThread */
	private static final String RES_MSG_REQUESTID="RES_MSG_REQUESTID";
	/** Constant for passing the redirect location in AggregateServiceRequestThread */
	private static final String RES_MSG_REDIRECT_URL="RES_MSG_REDIRECT_URL";
	/** Constant for passing response data in AggregateServiceRequestThread */
	private static final String RES_MSG_OBJ="responses";
	/** Constant for passing exception data in AggregateServiceRequestThread */
	private static final String EXCEPTION_OBJ="exception";  
	
	/** Status indicator for the Message generated by an AggregateServiceRequestThread. */
	private static final int STATUS_OK = 0;
	/** Status indicator for the Message generated by an AggregateServiceRequestThread. */
	private static final int STATUS_REDIRECT = 1;
	/** Status indicator for the Message generated by an AggregateServiceRequestThread. */
	private static final int STATUS_ERROR = 2;
	
	
    /**
     * Generate a unique request Id to be able to map the responses and HttpResponse when used with multithreading.
     */
    private void generateRequestId() 
    {
    	  // The batch must hold at least one request, since the first one's operation name starts
    	  // the id.
    	  USAAServiceRequest request0 = aggRequest.getRequests().get(0);
    	  
          StringBuffer sb = new StringBuffer();
          sb.append(request0.getOperationName());
          sb.append("_");
          sb.append(Calendar.getInstance().getTimeInMillis());
          sb.append("_");
          // Math.ceil returns a double, so an id looks like "op_1400000000000_42.0", with a suffix
          // from 0.0 to 100.0.
          sb.append(Math.ceil((Math.random() * 100)));
          
          this.requestId = sb.toString();
    }
}
