/*
 * Sends authenticated form POSTs and query-string GETs through a preconfigured Apache
 * DefaultHttpClient and returns the response body as text. Before each request,
 * AuthenticationManager adds cookies to the client. postToUSAA then removes the wa_ref_servicename
 * parameter, posts the rest as UTF-8 form data and records the response content type for
 * getContentType. It hands received cookies to CookieFacade and returns "" if the thread was
 * interrupted or cookie processing fails. getFromUSAA builds the query string itself and returns
 * "<BadStatusCode>" for any status of 400 or above. Both methods read bodies through
 * convertStreamToString.
 */
package com.callenix.mobile.android.inf.http;

import android.content.Context;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.CookieFacade;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

@Deprecated
public class HttpClientEx
{
    /**
     * Built by USAADefaultHttpClient.getDefault(), so it carries that class's connect and read
     * timeouts and user agent.
     */
    protected DefaultHttpClient httpClient = null;
    /**
     * Holds the Content-Type of the last postToUSAA response, or null when that response had no
     * entity or header; getFromUSAA never updates it.
     */
    private String contentType = null;

    @Deprecated
    public HttpClientEx()
    {
        this.httpClient = USAADefaultHttpClient.getDefault();
    }
    
    @Deprecated
    public String postToUSAA(String url, List<NameValuePair> params)
    {
    	String result = null;
    	HttpResponse response = null;
    	try {
    		// Cookies for the session's mobile domain are added before every POST, while
    		// getFromUSAA passes the full request URL instead.
    		AuthenticationManager.getInstance().addCookiesToHttpClient(httpClient, BaseApplicationSession.getInstance().getMobileDomain());
            Logger.d("executing = {}", url);
            UrlEncodedFormEntity formEntity = null;
            // With null params no form entity is built, and the POST goes out with no body.
            if (params != null)
            {
    		// fish out wa-ref-servicename and remove it
    		Iterator<NameValuePair> itr = params.iterator();
    		// Only the first parameter whose name matches, ignoring case, is removed, and it is
    		// removed from the caller's own list, so that list must support Iterator.remove.
    		while (itr.hasNext())
    		{
    			NameValuePair param = itr.next();
    			if (!StringFunctions.isNullOrEmpty(param.getName())
    					&& "wa_ref_servicename".equalsIgnoreCase(param
    							.getName()))
    			{
    				param.getValue();
    				itr.remove();
    				break;
    			}
            }
    		// Example: params name=a and wa_ref_servicename=x produce the body "name=a".
    		formEntity = new UrlEncodedFormEntity(params, "UTF-8");
            }
            HttpPost httpost = new HttpPost(url);
     
           httpost.setEntity(formEntity); // null passed when no params passed in
            response = httpClient.execute(httpost);
    		HttpEntity responseEntity = response.getEntity();
    		contentType = (responseEntity != null && responseEntity.getContentType() != null) ? responseEntity.getContentType().getValue() : null;
           // Thread.interrupted() clears the interrupt flag while testing it; an interrupted
           // caller gets "" and the body is left unread.
           if (Thread.interrupted()){
    	    result = "";
           }else
    	       {
              HttpEntity httpEntity = response.getEntity();
              result = httpEntity != null ? convertStreamToString(httpEntity.getContent()) : "";
              Logger.d("content = {}", result);
       
              // A false return from cookie processing throws away the body that was already read.
              if (!CookieFacade.getInstance().processReceivedCookies(response, url)){
    		result = "";
    	      }
    	}
      } catch (ClientProtocolException e) {
    	Logger.i("HttpClient", "Client Error - ", e.getMessage());
    	Logger.e(e);
      } catch (IOException e) {
    	Logger.i("HttpClient", "IO Error - ", e.getMessage());
      } finally {
    	// Consuming the entity here releases the connection even when the body was skipped or an
    	// exception was thrown.
    	if (response != null && response.getEntity() != null) {
    		try {
    			response.getEntity().consumeContent();
    		} catch (IOException ex) {
    			Logger.e(ex);
    		}
    	}
      }
		return result;
    }    
    
    /**
     * Appends "\n" after every line, so "a\r\nb" becomes "a\nb\n". It decodes with the platform
     * default charset, closes the stream even when a read fails, and logs and rethrows any read
     * IOException.
     */
    @Deprecated
    protected String convertStreamToString(InputStream is) throws IOException {
    	/*
    	 * To convert the InputStream to String we use the
    	 * BufferedReader.readLine() method. We iterate until the BufferedReader
    	 * return null which means there's no more data to read. Each line will
    	 * appended to a StringBuilder and returned as String.
    	 */
    	BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    	StringBuilder sb = new StringBuilder();
    
    	String line = null;
    	try {
    		while ((line = reader.readLine()) != null) {
    			sb.append(line + "\n");
    		}
    	} catch (IOException e) {
    		Logger.e(e);
    		throw e;
    	} finally {
    		try {
    			is.close();
    		} catch (IOException e) {
    			Logger.e(e);
    		}
    	}
    	return sb.toString();
    }
    
    @Deprecated
    public String getFromUSAA(String urlToPerformGet, Context context, List<NameValuePair> params)
	{
		String url = urlToPerformGet;
		if (params != null)
		{
			Iterator<NameValuePair> iter = params.iterator();
			while (iter.hasNext())
			{
				NameValuePair param = iter.next();
				if(url.contains("?"))
				{
					url += "&";
				}
				else
				{
					url += "?";
				}
				url += (param.getName() + "=" + param.getValue());
			}
		}		
    HttpGet httpget = new HttpGet(url);
    HttpResponse response;
    String result="";
    Logger.i("httpclientex", "url =  ", url);
    try {
    	AuthenticationManager.getInstance().addCookiesToHttpClient(httpClient, url);
        response = httpClient.execute(httpget);
    	HttpEntity httpEntity = response.getEntity();
    	
    	// The body is read whatever the status, then replaced by the marker when the status is 400
    	// or above.
    	int statusCode = response.getStatusLine().getStatusCode();		
        result = convertStreamToString(httpEntity.getContent());
        
        if (statusCode >= 400){
        	result = "<BadStatusCode>";
        }
    	
        Logger.i("httpclientex", "result =  ", url);
		 } 
		 catch (Exception e) 
		 {
        	// Any exception, including a null entity, is logged and leaves result as the initial
        	// empty string.
        	Logger.i("httpclientex", "Exception occured ", e);
		 }
      return result;
  } 

	public String getContentType(){
		return contentType;
	}
    
}
