package com.callenix.mobile.android.inf.services.dataobjects;

import android.app.Activity;

import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.ref.Reference;
import com.callenix.mobile.android.inf.ref.StrongReference;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class holds the request information supplied by the client.
 *
 */
public class USAAServiceRequest {
    
    /**
     * Gson's default settings skip transient fields. A JSON body built from this object therefore
     * carries only the non-transient fields.
     */
    private transient String serviceURL = null;
    private transient Class<?> responseObjectType = null;

    /**
     * Module + service to invoke. For example:
     * "com.callenix.mobile.android.app.car.VEHICLE_SMRTPHN_REG".
     **/
    private String operationName = null;

    /**
     * "3.0"
     **/
    private String operationVersion = null;

    /**
     * The component of the Unified Request that contains app name, version, device info, etc.
     */
    private UnifiedMessage unifiedMessage = null;

    /**
     * Map to contain logging parameters that organize log events.
     */
    private Map<String, String> loggingParameters = null;

    /**
     * Map to contain the service/operation/method request parameters.
     */
    private Map requestParameters = null;

    /**
     * This ID is the key USAAServiceAggregateResponse uses to find this request's part of an
     * aggregated reply.
     */
    private String requestID = null;
    
    /**
     * boolean to determine whether jsessionid cookie set with the request or not,
     * default value is true
     */
    private transient boolean sendCookie = true;
    
    /**
     * Reference to the delegate receiving the result
     */
    private transient Reference<IClientServicesDelegate> delegateRef=null; 
    
    /**
     * the connect timeout of the request
     */
    private transient int connectTimeout = -1;
    
    /**
     * the request timeout
     */
    private transient int requestTimeout = -1;

    /**
	 * number of request attempts done
	 */
    private transient int attempts = 0;
	
	/**
	 * determines whether the response should filter and escape characters that 
	 * contain HTML escapable characters
	 */
    private transient boolean escapeHTMLCharacters = true;
    
    /**
	 * Map to contain the binary data for binary requests
	 */
	private transient Map<String, BinaryData> binaryParameters = null;
	
	/**
	 * Byte array for the binary data
	 */
	private transient byte[] byteArray = null;
	
	private transient List<FileData> files;

    /**
     * Construct a USAAServicesRequest with the supplied values.
     */
    public USAAServiceRequest(String serviceURL, String operationName,
            String operationVersion, String requestID,
            Map<String, String> requestParameters, Class<?> responseObjectType) {
        super();

        // The maps must exist before the setters below run, because setRequestParameter writes
        // into them.
        this.requestParameters = new HashMap(2);
        this.loggingParameters = new HashMap(2);
        this.binaryParameters = new HashMap(2);
        this.files = new ArrayList<>();
        
        setRequestID(requestID);
        setServiceURL(serviceURL);
        setOperationName(operationName);
        setOperationVersion(operationVersion);

        // Entries are copied one by one, so later changes to the caller's map do not reach this
        // request. A null map adds no parameters.
        if (requestParameters != null) {
            Iterator<String> iter = requestParameters.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                setRequestParameter(key, requestParameters.get(key));
            }
        }

        setResponseObjectType(responseObjectType);
    }
      
    /**
     * Goes through the full constructor so that the parameter maps and file list are always
     * allocated.
     */
    public USAAServiceRequest() {
        this(null, null, null, null, null, null);
    }
    
    public USAAServiceRequest(String serviceURL, String operationName,
            String operationVersion, Map<String, String> requestParameters, Class<?> responseObjectType) {
        this(serviceURL, operationName, operationVersion, null, requestParameters,
                responseObjectType);
    }

    public IClientServicesDelegate getDelegate() {
        // delegateRef stays null until setDelegate is called. An Activity delegate may already
        // have been collected, giving null.
        return this.delegateRef == null ? null : this.delegateRef.get();
    }

    /**
     * Activities are held weakly so a queued request does not keep a finished screen alive.
     */
    public USAAServiceRequest setDelegate(IClientServicesDelegate delegate) {
        //Only use weak reference if we are dealing with an activity
        if (delegate instanceof Activity) {
            this.delegateRef = new WeakReference<IClientServicesDelegate>(delegate);
        } else {
            this.delegateRef = new StrongReference<IClientServicesDelegate>(delegate);            
        }
        
        return this;
    }
    
    public String getRequestID() {
        return requestID;
    }

	/**
	 * Returns the live list, not a copy.
	 */
	public List<FileData> getFiles() {return files;}

	public USAAServiceRequest addFile(final String fullFilePath, final String filename, String mimeType){
		files.add(new FileData(fullFilePath,filename, mimeType));
		return this;
	}

    public USAAServiceRequest setRequestID(String val) {
        requestID = val;
        return this;
    }

    public Class<?> getResponseObjectType() {
        return responseObjectType;
    }

    public USAAServiceRequest setResponseObjectType(Class<?> val) {
        responseObjectType = val;
        return this;
    }

    public USAAServiceRequest setServiceURL(String val) {
        serviceURL = val;
        return this;
    }

    public String getServiceURL() {
    	return this.serviceURL;
    }

    public USAAServiceRequest setOperationName(String val) {
        operationName = val;
        return this;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getOperationVersion() {
        return operationVersion;
    }

    public USAAServiceRequest setOperationVersion(String val) {
    	operationVersion = val;
        return this;
    }
    
    /**
     * Places the supplied logging parameter name and value into
     * the logging parameters map
     *
     * @param name  the logging parameter name
     * @param value the logging parameter value
     */
    public USAAServiceRequest setLoggingParameter(String name, String value) {
        this.loggingParameters.put(name, value);
        return this;
    }

    /**
     * Places the supplied parameter name and value into the request parameters map
     *
     * @param name  the parameter name
     * @param value the parameter value
     */
    public USAAServiceRequest setRequestParameter(String name, Object value) {
        // The map is raw, so any value type is accepted, and a repeated name replaces the earlier
        // value. Only String values appear in logFailedRequest.
        this.requestParameters.put(name, value);
        return this;
    }

    /**
	 * @return the connectTimeout
	 */
	public int getConnectTimeout() {
		// -1 means no timeout was set. USAAServiceAggregateRequest compares against this value to
		// keep the largest.
		return connectTimeout;
	}

	/**
	 * @param connectTimeout the connectTimeout to set
	 */
	public USAAServiceRequest setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	/**
	 * @return the requestTimeout
	 */
	public int getRequestTimeout() {
		return requestTimeout;
	}
	
	/**
	 * @return number of request attempts done
	 */
	public int getAttempts() {
		return attempts;
	}

	/**
	 * increment the count of request attempts done
	 */
    public void incrementRequestAttempts() {
        // Nothing here resets the count, so a reused request keeps counting from its previous
        // total.
        this.attempts++;
     }      
    
	/**
	 * @param requestTimeout the requestTimeout to set
	 */
	public USAAServiceRequest setRequestTimeout(int requestTimeout) {
		this.requestTimeout = requestTimeout;
		return this;
	}
	
	/**
	 * Replaces the binary parameters map for binary requests
	 * 
	 * @param binaryParameterData
	 * 
	 */
	public USAAServiceRequest setBinaryData(HashMap<String, BinaryData> binaryParameterData) {
		// Replaces rather than merges. Passing null makes getBinaryData return null, which the
		// aggregate check treats as non-binary.
		binaryParameters = binaryParameterData;
		return this;
	}
	
	/**
	 * Gets the Binary Data in the Map.
	 */
	public Map<String, BinaryData> getBinaryData() {
		return binaryParameters;	    
	}

    /**
     * Get an Iterator over all of the request parameter names.
     */
    public Iterator<String> getRequestParameterNames() {
        // Iterates the live key set. Adding a parameter while iterating throws
        // ConcurrentModificationException.
        return requestParameters.keySet().iterator();
    }

    /**
     * Get an Iterator over all of the logging parameter names.
     */
    public Iterator<String> getLoggingParameterNames() {
        return loggingParameters.keySet().iterator();
    }

    /**
     * Get the named request parameter.
     */
    public Object getRequestParameter(String name) {
        return requestParameters.get(name);
    }

    public USAAServiceRequest setUnifiedMessage (UnifiedMessage msg) {
        unifiedMessage=msg;
        return this;
    }
    
    /**
     * Flag that determines whether the request sends a cookie with the session
     * id or not
     * @param val
     * @return USAAServiceRequest
     */
    public USAAServiceRequest setSendCookie(boolean val){
    	this.sendCookie = val;
    	return this;
    }
    
    /**
     * Getter for the HTML escape filter flag
     * @return boolean dictating that the response will escape HTML characters in the response
     */
    public boolean shouldEscapeHTMLCharacters(){
    	return this.escapeHTMLCharacters;    	
    }
    
    /** 
     * Setter for the HTML escape filter flag
     * @param shouldEscape pass in true if you want to filter out escape characters
     */
    public void setEscapeHTMLCharacters(boolean shouldEscape){
    	this.escapeHTMLCharacters = shouldEscape;    	
    }

    public static USAAServiceRequest createServiceRequest(String serviceURL, String operationName,
            String operationVersion, Map<String, String> requestParameters,Class<?> responseObjectType ) {

        // The requestID is left null here. USAAServiceAggregateRequest.addRequest sets it.
        USAAServiceRequest requestData = new USAAServiceRequest();

        requestData.setServiceURL(serviceURL);
        requestData.setOperationName(operationName);
        requestData.setOperationVersion(operationVersion);

        if (requestParameters != null) {
            Iterator<String> iter = requestParameters.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                requestData.setRequestParameter(key, requestParameters.get(key));
            }
        }
    
        requestData.setResponseObjectType(responseObjectType);
        
        return requestData;

    }

    /**
     * Log an event when a user experiences a service failure
     *
     * @param response
     * @param e
     */
    public void logFailedRequest(USAAServiceResponse response, USAAServiceInvokerException e) {
        StackTraceElement[] stack = null;
        // "unknown" stands in when the name or version is null or empty.
        String requestOperationName = "unknown";
        String requestOperationVersion = "unknown";

        if (e != null) {
            stack = e.getStackTrace();
        }
        if (!StringFunctions.isNullOrEmpty(this.getOperationName())) {
            requestOperationName = this.getOperationName();
        }
        if (!StringFunctions.isNullOrEmpty(this.getOperationVersion())) {
            requestOperationVersion = this.getOperationVersion();
        }

        Map<String, String> parameters = new HashMap<String, String>();
        Iterator<String> iter = this.getRequestParameterNames();

        //Iterate through request parameters and add String values to parameters passed into logEml
        //First check to see if instance of String
        String key;
        while (iter.hasNext()) {
            key = iter.next();
            // Non-String values are left out of the log parameters.
            if (this.getRequestParameter(key) instanceof String) {
                parameters.put(key, (String) this.getRequestParameter(key));
            }
        }

        //Add in the operation name and version number in as parameters to log event
        parameters.put("operationName", requestOperationName);
        parameters.put("operationVersion", requestOperationVersion);

        //Add system message values to parameters. System message key: system_message_<int>
        if (response != null && response.getSystemMessages() != null) {
            // Each message gets an indexed key. Two messages give system_message_0 and
            // system_message_1.
            for (int i = 0; i < response.getSystemMessages().length; i++) {
                parameters.put("system_message_" + i, response.getSystemMessages()[i]);
            }
        }

        //Log errors to eml
        EML.logEml("800000", "error", "warning", "Service Response Status: isFailed in Android BaseServicesActivity", stack, parameters);

    }    
    
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Only the ID, URL and operation name are printed. Parameters are not included.
        builder.append("USAAServiceRequest [requestID=");
        builder.append(requestID);
        builder.append(", serviceURL=");
        builder.append(serviceURL);
        builder.append(", operationName=");
        builder.append(operationName);
        builder.append("]");
        return builder.toString();
    }


}
