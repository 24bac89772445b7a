package com.callenix.mobile.android.inf.services.dataobjects;

import java.io.Serializable;

/**
 * This object is filled in by USAAServiceInvoker and holds the service response
 * values
 * 
 */
public class USAAServiceResponse implements Serializable {

    /**
     * Changing this value prevents instances serialized under the old value from being
     * deserialized.
     */
    private static final long serialVersionUID = 2460812540177342408L;

    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    /**
     * Service status, it could be interpreted by the caller. (0,-1)
     **/
    private int returnCode = FAILURE;

    /**
     * User messages (if there are any, such as error messages).
     */
    private DisplayMessage[] displayMessages = null;

    /**
     * System/Technical messages (if there are any, such as log messages) in
     * String.
     */
    private String[] systemMessages = null;
    
    /**
     * Binary data response from the service
     */
    private byte[] binaryData=null;

    /**
     * First/single response object returned from the service
     */
    private Object responseObject = null;
    
    /**
     * Carries the ID of the request this response answers.
     */
    private String requestID=null;
    private String requestStatus=null;
    
    /*
     * The ASI secure token returned as a result of a login/register.
     */
    private String secureToken = null;
    /**
     * -1 means no timestamp has been set.
     */
    private long responseTS = -1;


    public String getSecureToken() {
        return secureToken;
    }

    public void setSecureToken(String secureToken) {
        this.secureToken = secureToken;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    /**
     * returnCode starts as FAILURE, so a response that is never filled in reports failure.
     */
    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public boolean isSuccessful() {
        // Only 0 counts as success. Every other value, not just -1, makes isFailed true.
        return returnCode == SUCCESS;
    }

    public boolean isFailed() {
        return returnCode != SUCCESS;
    }
    
    /**
     * Returns the binary response from the service
     * @return
     */
    public byte[] getBinaryResponse(){
    	// Returns the stored array itself, so changes by the caller affect this response.
    	return binaryData;
    }
    
    /**
     * Setter for binary response from the service
     * @param _binaryData
     */
    public void setBinaryResponse(byte[] _binaryData){
    	binaryData = _binaryData;
    }

    /**
     * Get all of the display messages.
     * 
     */
    public DisplayMessage[] getDisplayMessages() {
        return displayMessages;
    }

    /**
     * Set the display messages.
     * 
     * @param val
     */
    public void setDisplayMessages(DisplayMessage[] val) {
        displayMessages = val;
    }

    /**
     * Get the response message object.
     * 
     */
    public Object getResponseObject() {
        return responseObject;
    }

    /**
     * Set the response message object.
     * 
     */
    public void setResponseObject(Object msg) {
        responseObject = msg;
    }

    /**
     * Get all of the system messages.
     * 
     */
    public String[] getSystemMessages() {
        return systemMessages;
    }

    /**
     * Set the System messages.
     * 
     * @param val
     */
    public void setSystemMessages(String[] val) {
        systemMessages = val;
    }


    public long getResponseTS() {
        return this.responseTS;
    }

    public void setResponseTS(long t) {
        this.responseTS = t;
    }


    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

}
