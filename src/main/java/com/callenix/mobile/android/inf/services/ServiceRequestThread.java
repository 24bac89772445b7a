/*
 * Runs one service call on an AsyncTask worker thread and hands the outcome back to the request's
 * delegate on the main thread. doInBackground enforces an attempt limit, starts a timer and calls
 * run, which serializes the request to JSON and sends it as a plain JSON POST, a multipart POST or
 * a multipart file upload over HttpsURLConnection, or reads a canned asset file in demo mode.
 * Every outcome is packed into a Message whose what field is a RequestStatus ordinal and whose
 * Bundle carries the request id, response, exception and redirect URL. onPostExecute records the
 * elapsed time, then routes the Message either straight to an auth-mechanism delegate or through
 * AuthenticationManager with the raw HttpResponse cached under the request id.
 */
package com.callenix.mobile.android.inf.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.CookieFacade;
import com.callenix.mobile.android.inf.authentication.IAuthMechanismClientServicesDelegate;
import com.callenix.mobile.android.inf.http.USAADefaultHttpClient;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.dataobjects.UnifiedMessage;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.MultipartFileRequest;
import com.callenix.mobile.android.inf.services.utils.MultipartRequest;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.USAAJsonUtility;
import com.callenix.mobile.android.inf.web.WebViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * The ServiceRequestThread class processes the communication with the server.
 */
public final class ServiceRequestThread extends AsyncTask<USAAServiceRequest, Void, Message> {
    /**
     * The request being processed, assigned from the first execute argument in doInBackground and
     * read by every later step, including onPostExecute.
     */
    private USAAServiceRequest request = null;

    /**
     * Content type of the last 200 response, kept as a field and tested for an "application/json"
     * prefix before parsing.
     */
    private String contentType = null;

    /**
     * Id built by generateRequestId, written into every result Bundle and used as the key into
     * responseCache.
     */
    private String requestId = null;

    /**
     * Start of the timed call in elapsedRealtime milliseconds; 0 means no call was timed, so
     * onPostExecute skips the metric.
     */
    private long serviceCallStartTimeInMS = 0L;

    /**
     * Raw HTTP responses keyed by request id; only performHttpPost fills it, so the connection and
     * demo paths leave onPostExecute with a null response.
     */
    Map<String, HttpResponse> responseCache = new HashMap<String, HttpResponse>();

    /**
     * Stores the response so onPostExecute can find it by the id carried in the result Message.
     */
    public void setHttpResponse(String serverId, HttpResponse httpResponse) {
        responseCache.put(serverId, httpResponse);
    }

    @Override
    protected Message doInBackground(USAAServiceRequest... params) {
        Message message;
        // Only the first argument is used; any further requests passed to execute are ignored.
        request = params[0];
        generateRequestId();
        // A request that has already been tried more than 20 times fails at once without touching
        // the network, e.g. attempts of 21 yields FAILED.
        if (request.getAttempts() > 20) {
            message = buildErrorMessageResponse(
                    new USAAServiceInvokerException("request attempt limit exceeded"));
        } else {
            request.incrementRequestAttempts();
            // Elapsed realtime is used instead of wall-clock time, so clock changes do not distort
            // the measured duration.
            serviceCallStartTimeInMS = SystemClock.elapsedRealtime();
            // execute the call synchronously, since we are already running in our own thread.
            Message httpResponse = run();

            message = httpResponse;
        }

        return message;
    }

    @Override
    protected void onPostExecute(Message result) {
        // Runs on the main thread once doInBackground returns, so delegate callbacks reach the UI
        // thread.
        IClientServicesDelegate delegate = request.getDelegate();

        Logger.i("on post execute hit...");

        // check for performance metric gathering
        if (serviceCallStartTimeInMS > 0) {
            // Example: a start of 10000 ms and an end of 12500 ms gives 2500 ms, stored as 2.5
            // seconds.
            long elapsedTime = SystemClock.elapsedRealtime() - serviceCallStartTimeInMS;
            float serviceCallTimeInSeconds = (float) elapsedTime / (float) 1000;
            Logger.v("ServiceCallTime for " + request.getOperationName() + " = "
                    + serviceCallTimeInSeconds);
            // write service call time to shared prefs
            SharedPrefsHelper.writeStringSharedPref("ServiceTimesSharedPrefsFile",
                    "SVC_" + request.getOperationName(),
                    Float.toString(serviceCallTimeInSeconds), false);
            // reset start time
            serviceCallStartTimeInMS = 0;
        }

        if (request != null && delegate != null) {
            // The id stored in the Bundle by buildMessageResponse selects the HttpResponse that
            // performHttpPost cached for this call.
            String reqId = (String) result.getData().get("RES_MSG_REQUESTID");
            HttpResponse httpResponse = responseCache.get(reqId);
            if (delegate instanceof IAuthMechanismClientServicesDelegate) {
                // Auth-mechanism delegates receive the result directly, without going through
                // AuthenticationManager.
                handleAuthMechanismRequests(request, result);
            } else {
                // Other delegates are reached through AuthenticationManager, which sees the raw
                // HTTP response first and is given a ServiceRequestAuthDelegate wrapping the
                // request and result.
                AuthenticationManager.getInstance().willHandleServiceResponse(httpResponse, new ServiceRequestAuthDelegate(request,
                        result));
            }
        }
    }

    /**
     * Builds and sends the request, returning the resulting message.
     */

    public Message run() {
    	BaseApplicationSession baseAppSession = BaseApplicationSession.getInstance();
        // The request holds only a path; it is appended to the session's mobile domain.
        String serviceURL = baseAppSession.getMobileDomain() + request.getServiceURL();

        Logger.i("The serviceURL: {}", serviceURL);
        HttpClient httpClient;

        // Redirects are not followed, so 301 and 302 come back as status codes and become REDIRECT
        // results below.
        httpClient = USAADefaultHttpClient.getDefault().setConnectTimeout(request.getConnectTimeout())
        		                                       .setReadTimeout(request.getRequestTimeout())
        		                                       .setFollowRedirects(false);
        // Session cookies for the target URL are attached before any request object is built.
        AuthenticationManager.getInstance().addCookiesToHttpClient((DefaultHttpClient) httpClient, serviceURL);
        ServiceRequestHelper.setWaRefLoggingParameter(request);
		UnifiedMessage unifiedMessage = new UnifiedMessage();
		// The UnifiedMessage is attached before serialization, so it is in place when the request
		// is turned into JSON.
		request.setUnifiedMessage(unifiedMessage);
		String jsonRequest;
		
        if (request.shouldEscapeHTMLCharacters()) {
			// Gson escapes HTML by default; escaping is disabled only when
			// the request asks for it.
			jsonRequest = new Gson().toJson(request);
        } else {
			jsonRequest = new GsonBuilder().disableHtmlEscaping().create()
					.toJson(request);
		}
        
        Logger.d("The jsonRequest: {}", jsonRequest);

        HttpPost httpPost = null;

        HttpsURLConnection urlConnection = null;
        MultipartRequest multiPartRequest = null;
        
        try {

            // determine whether this is going to be a regular request or a
            // multi-part form request
            if ((request.getBinaryData() != null) && (!request.getBinaryData().isEmpty())) {

                // Binary data takes priority over files: when both are present, only the binary
                // data is sent.
                multiPartRequest = new MultipartRequest(serviceURL);
                // In both multipart forms the serialized request travels as the form parameter
                // "usaaRequest".
                multiPartRequest.setJsonParameter("usaaRequest",
                        jsonRequest);
                multiPartRequest.setBinaryData(request.getBinaryData());

                httpPost = multiPartRequest.getHttpPost();
            } else if ((request.getFiles() != null) && (!request.getFiles().isEmpty())) {
                // File uploads use an HttpsURLConnection instead of HttpPost, so headers go onto
                // the connection here and the call later takes the connection branch.
                multiPartRequest = new MultipartFileRequest(serviceURL);
                // add headers
                ServiceRequestHelper.addHttpHeaders(request, ((MultipartFileRequest) multiPartRequest)
                        .getURLConnection());
                multiPartRequest.setJsonParameter("usaaRequest",
                        jsonRequest);
                ((MultipartFileRequest) multiPartRequest).setBinaryData(request.getFiles());
                urlConnection = ((MultipartFileRequest) multiPartRequest).getURLConnection();
            } else {
                // The body stays ISO-8859-1; characters beyond it are sent as JSON unicode escapes.
                StringBuilder latin1Json = new StringBuilder();
                for (char c : jsonRequest.toCharArray()) {
                    latin1Json.append(c <= 0xFF ? String.valueOf(c) : String.format("\\u%04x", (int) c));
                }
                // StringEntity built without a charset encodes its text as ISO-8859-1, which is
                // why the loop above leaves only characters up to 0xFF.
                HttpEntity jsonPostContent = new StringEntity(latin1Json.toString());

                httpPost = new HttpPost(serviceURL);
                httpPost.addHeader("Content-Type",
                        "application/json");
                httpPost.setEntity(jsonPostContent);

                // Reading the entity back for logging is possible because a StringEntity is
                // repeatable.
                Logger.v("The jsonPostContent: {}",
                        ServiceRequestHelper.convertStreamToString(jsonPostContent.getContent()));
            }
            if (multiPartRequest != null) {

                // Both multipart kinds assemble their body only after the JSON parameter and data
                // have been set.
                multiPartRequest.setBodyEntity();
            }
        } catch (Exception ex) {
            Logger.e("Error while creating request: {}", ex);
            // Any failure while building the request ends the call as FAILED before a connection
            // is made.
            return buildErrorMessageResponse(new USAAServiceInvokerException(ex));
        }
        // see if we are mocking or actually making the call
        if ((!baseAppSession.isDemoMode()))
        {
            if (httpPost != null) {
            	// Request headers and the User-Agent are applied only on the HttpPost path; the
            	// file path set its headers when the connection was made.
            	ServiceRequestHelper.addHttpHeaders(request, httpPost);
                // Setting User Agent header
                httpPost.setHeader("User-Agent",WebViewUtils.getUserAgent());

                return performHttpPost(httpPost, httpClient); 
            } else if (urlConnection != null) {
            	
                return processResponseFromHttpURLConnection(urlConnection);
            }
        }else if(baseAppSession.isDemoMode()){
            // Demo mode answers from bundled asset files and never opens a connection.
            return runAsDemoMode(baseAppSession, serviceURL);
        }
        // Reached only when neither an HttpPost nor a connection was built; it yields FAILED with
        // a null exception.
        return buildErrorMessageResponse(null);// return generic error
    }
    
    private Message processResponseFromHttpURLConnection(HttpURLConnection urlConnection) {
        Message message = null;
        boolean isServiceResponseRedirect = false;
        if (urlConnection != null) {
            try {
                // getResponseCode sends the multipart body and waits for the server's status.
                int responseCode = urlConnection.getResponseCode();
                // 302 and 301 are both reported as REDIRECT with the Location header as the URL.
                if (responseCode == HttpsURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpsURLConnection.HTTP_MOVED_PERM) {
                    isServiceResponseRedirect = true;
                }
                if (isServiceResponseRedirect) {
                    String redirectURL = urlConnection.getHeaderField("Location");

                    Logger.i("redirectURL");
                    message = buildMessageResponse(redirectURL, null, null,
                            RequestStatus.REDIRECT);
                } else if (responseCode == 200) {
                    USAAServiceResponse usaaServiceResponse = new USAAServiceResponse();
                    // A length of -1 marks the entity as being of unknown length; the whole stream
                    // is read into a string below.
                    InputStreamEntity respEntity = new InputStreamEntity(urlConnection.getInputStream(), (long)-1);
                    contentType = urlConnection.getContentType();
                    Logger.i("The ContentType: {}", contentType);

                    if (respEntity != null) {
                            String responseObjectString = ServiceRequestHelper
                                    .convertStreamToString(respEntity
                                            .getContent());
                            printJsonResponse(responseObjectString);
                            // Any "application/json" value, including one with a charset suffix, is
                            // parsed; other content types yield SUCCESS with an empty response.
                            if ((contentType != null)
                                    && (contentType
                                            .startsWith("application/json"))) {
                                // The response object type on the request tells the parser which
                                // class to build for the payload.
                                usaaServiceResponse = ServiceRequestHelper
                                        .parseJSONResponseWithGSON(
                                                responseObjectString,
                                                request.getResponseObjectType());
                            }
                            message = buildMessageResponse(null,
                                    usaaServiceResponse, null, RequestStatus.SUCCESS);
                    }
                } else {
                    // Any other status is FAILED with a null exception; the error stream is only
                    // closed, its contents are not read.
                    InputStream errorStream = urlConnection.getErrorStream();
                    if (errorStream != null) {
                        errorStream.close();
                    }
                    message = buildErrorMessageResponse(null);
                }
            } catch (IOException ioex) {
                Logger.e("IOException while executing post: {}", ioex);
                message = buildErrorMessageResponse(new USAAServiceInvokerException(ioex));
            } catch (JSONException jsonex) {
                Logger.e("JSONException while executing post: {}", jsonex);
                message = buildErrorMessageResponse(new USAAServiceInvokerException(jsonex));
            } catch (Exception ex) {
                Logger.e("Unexpected exception occured while executing post: {}", ex);
                message = buildErrorMessageResponse(new USAAServiceInvokerException(ex));

            } finally {
                if (urlConnection != null) {
                    // The connection is released whether the call succeeded, redirected or threw.
                    urlConnection.disconnect();
                }
            }

        }
        return message;
    }

    /**
     * Method to send the service request using HttpPost and return the response object
     * 
     * @param httpPost
     * @param httpClient
     * @return Message
     */
    private Message performHttpPost(HttpPost httpPost, HttpClient httpClient) {
        Message message = null;
        boolean isServiceResponseRedirect = false;
        HttpResponse httpResponse = null;
        try {
            
            // fire away
            httpResponse = httpClient.execute(httpPost);
            
            Logger.i("The httpResponse: {}", httpResponse);
            Logger.i("The httpPost: {}", httpPost);
            Logger.i(" status code = " + httpResponse.getStatusLine().getStatusCode());
            // process cookies
            if (!CookieFacade.getInstance().processReceivedCookies(httpResponse, httpPost.getURI().getHost())) {
                return buildErrorMessageResponse(new USAAServiceInvokerException(
                        "invalid session"));
            }

            if (httpResponse == null) {
                return null;
            }

      
            // Caching under the request id lets onPostExecute hand this exact response to
            // AuthenticationManager.
            setHttpResponse(requestId, httpResponse);
      

            int responseCode = httpResponse.getStatusLine().getStatusCode();
            if ((responseCode == HttpsURLConnection.HTTP_MOVED_TEMP)
                    || (responseCode == HttpsURLConnection.HTTP_MOVED_PERM)) {
                isServiceResponseRedirect = true;
            }

            if (isServiceResponseRedirect) {
                // A redirect is treated as an authentication hand-off: the Location value, or null
                // when the header is absent, is returned as a REDIRECT.
                Logger.i("Insuficient Authentication for serviceURL: {}", request.getServiceURL());
                Header locationHeader = httpResponse.getFirstHeader("Location");
                String redirectURL = null;
                if (locationHeader != null) {
                    redirectURL = locationHeader.getValue();
                }

                Logger.i("redirectURL = " + redirectURL);
                message = buildMessageResponse(redirectURL, null, null, RequestStatus.REDIRECT);

                return message;
            } else if (responseCode == 200) {
                USAAServiceResponse usaaServiceResponse = new USAAServiceResponse();
                HttpEntity respEntity = httpResponse.getEntity();

                Header ctHeader = respEntity.getContentType();
                if (ctHeader != null) {
                    contentType = ctHeader.getValue();
                }

                if (respEntity != null) {
                    // The body is read fully into a string here, before the finally block shuts
                    // the connection manager down and closes the stream.
                    String responseObjectString = ServiceRequestHelper.convertStreamToString(respEntity
                            .getContent());
                    printJsonResponse(responseObjectString);
                    // Same rule as for the connection path: other content types produce SUCCESS
                    // with an empty response.
                    if ((contentType != null) && (contentType.startsWith("application/json"))) {
                        usaaServiceResponse = ServiceRequestHelper.parseJSONResponseWithGSON(
                                responseObjectString, request.getResponseObjectType());
                    }
                    message = buildMessageResponse(null, usaaServiceResponse, null, RequestStatus.SUCCESS);
                    return message;
                }
            } else {
                // Non-200, non-redirect statuses give FAILED with no exception, the same as on the
                // connection path.
                message = buildErrorMessageResponse(null);
            }
            return message;
        } catch (Exception ex) {
            Logger.e("Exception while executing post: {}", ex);
            message = buildErrorMessageResponse(new USAAServiceInvokerException(ex));

        } finally {
            if (httpClient != null) {
                // Close connections.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return message;
    }

    /**
     * Method to build a basic response message object that takes a USAA response or exception as
     * well as a status code (non http status code, is request status code).
     */
    private Message buildMessageResponse(String redirectURL, USAAServiceResponse response, Exception ex,
            RequestStatus requestStatus) {
        // prepare the Message to be sent back to the main thread using a Bundle object.
        Bundle b = new Bundle();
        // Every result carries the request id so onPostExecute can look up the cached HTTP
        // response.
        b.putString("RES_MSG_REQUESTID", requestId);
        b.putSerializable("response", response);
        b.putSerializable("exception", ex);
        b.putString("redirectURL", redirectURL);

        Message message = new Message();
        // The status travels as its ordinal and is turned back into a value with
        // RequestStatus.values()[msg.what], so the number only has meaning against this enum.
        message.what = requestStatus.ordinal(); // stores our request status code
        message.setData(b);

        return message;
    }

    private Message buildErrorMessageResponse(Exception ex) {
        // failed message
        return (buildMessageResponse(null, null, ex, RequestStatus.FAILED));
    }

    /**
     * The id joins the operation name, the current time in milliseconds and a random number, e.g.
     * "getList_123456_57.0"; the random part is a double from Math.ceil, so it ends in ".0".
     */
    private void generateRequestId() {
        // reduce possibility of collisions.
        StringBuffer reqId = new StringBuffer();
        reqId.append(request.getOperationName());
        reqId.append("_");
        reqId.append(Calendar.getInstance().getTimeInMillis());
        reqId.append("_");
        reqId.append(Math.ceil(Math.random() * 100.00));
        this.requestId = reqId.toString();
    }

    private Message runAsDemoMode(BaseApplicationSession baseAppSession, String serviceURL) {
        Logger.v("Demo Mode is On... building Response");

        Context appContext = baseAppSession;
        // simulate a delay from the network
        Logger.v("Starting Delay...");
        try {
            // One millisecond is added to the configured delay, so the thread always sleeps for at
            // least 1 ms.
            Thread.sleep(baseAppSession.getDemoNetworkDelay() + 1);
        } catch (InterruptedException ie) {
            Logger.e("InterruptException: Unable to sleep requested thread: {}", ie);
            return buildErrorMessageResponse(new USAAServiceInvokerException(ie));
        }
        Logger.v("Delay Completed");
        // create file path
        String[] url = serviceURL.split("/");
        // Example: a URL ending in "/svc/accounts" with operation "getList" reads
        // "demodata/svc/accounts-getList.json".
        String retrievFile = "demodata/"
                + url[url.length - 2] + "/" + url[url.length - 1]
                + "-" + request.getOperationName()
                + ".json";
        Logger.v("DemoModeServiceURL: {}", serviceURL);
        Logger.v("DemoModeOperationName: {}", request.getOperationName());
        Logger.v("DemoModeRetrievingFile: {}", retrievFile);
        USAAServiceResponse serviceResponse;
        try {
            serviceResponse = USAAJsonUtility.readJSONFromAssets(appContext, retrievFile, request);
        } catch (JSONException jsonex) {
            Logger.e("JSONException: Unable to parse requested response with GSON: {}", jsonex);
            return buildErrorMessageResponse(new USAAServiceInvokerException(jsonex));
        }
        return buildMessageResponse(null, serviceResponse, null, RequestStatus.SUCCESS);
    }

    /**
     * Logs the response, split into chunks when it is long.
     */
    private void printJsonResponse(String jsonResponse) {
        // only print out the response if this is NOT marketplace build
        if (!BaseApplicationSession.getInstance().isMarketBuild()) {
            // Responses longer than 4000 characters are logged in pieces of at most 4000
            // characters each.
            if (jsonResponse.length() > 4000) {
                Logger.d("The jsonResponse length = " + jsonResponse.length());
                // Example: 9000 characters gives numChunks 2, and the loop runs for i = 0, 1, 2,
                // covering 0-4000, 4000-8000 and 8000-9000.
                int numChunks = jsonResponse.length() / 4000;
                for (int i = 0; i <= numChunks; i++) {
                    int begin, end;
                    begin = (i * 4000);
                    end = (i + 1) * 4000;
                    // The last piece runs to the end of the string instead of to end, so substring
                    // never goes past the length.
                    if (end >= jsonResponse.length()) {
                        Logger.d("jsonResponse chunk " + i
                                + " of " + numChunks + ":"
                                + jsonResponse.substring(begin));
                    } else {
                        Logger.d("jsonResponse chunk " + i
                                + " of " + numChunks + ":"
                                + jsonResponse.substring(begin, end));
                    }
                }
            } else {
                Logger.d("The jsonResponse: " + jsonResponse);
            }
        }
    }
    
    /*
     * Passes the result straight to delegates that implement
     * IAuthMechanismClientServicesDelegate.
     */
    protected void handleAuthMechanismRequests(USAAServiceRequest request, Message msg) {
        Bundle serviceResponseBundle = msg.getData();
        // Converts the ordinal written by buildMessageResponse back into a status.
        RequestStatus requestStatus = RequestStatus.values()[msg.what];
        USAAServiceInvokerException ex = (USAAServiceInvokerException) serviceResponseBundle
                .get("exception");
        USAAServiceResponse serviceResponse = (USAAServiceResponse) serviceResponseBundle
                .get("response");
        IClientServicesDelegate callerDelegate = request.getDelegate();
        if (request == null || callerDelegate == null) {
            return;
        }
        // SUCCESS and REDIRECT both reach onResponse; every other status goes to onErrorResponse
        // with the Bundle's exception, which is null for plain HTTP errors.
        switch (requestStatus) {
            case SUCCESS:
                callerDelegate.onResponse(request, serviceResponse);
                break;
            case REDIRECT:
                // the redirect URL is handed over as the response object
                String redirectURL = (String) serviceResponseBundle
                        .get("redirectURL");
                USAAServiceResponse usaaResp = new USAAServiceResponse();
                // The redirect is reported as a successful response whose payload is the redirect
                // URL string.
                usaaResp.setReturnCode(USAAServiceResponse.SUCCESS);
                usaaResp.setResponseObject(redirectURL);
                callerDelegate.onResponse(request, usaaResp);
                break;
            default:
                callerDelegate.onErrorResponse(request, ex);
        }
    }

    /**
     * The declaration order sets the ordinals stored in Message.what.
     */
    public enum RequestStatus {
        SUCCESS, REDIRECT, FAILED
    }

}
