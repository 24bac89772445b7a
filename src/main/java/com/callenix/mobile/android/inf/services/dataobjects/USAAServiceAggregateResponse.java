/*
 * Holds the raw JSON of an aggregated call, together with a map from each request ID to the
 * response type that request expects, built in the constructor. getResponse pulls out one
 * request's result on demand by parsing the whole JSON with a Gson deserializer bound to that ID.
 * The status code is set separately and appears only in the failure message for a missing ID.
 */
package com.callenix.mobile.android.inf.services.dataobjects;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.deserializers.USAAAggregateResponseDeserializer;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is returned by the USAAServiceInvoke when an aggregated service
 * request is done.
 * 
 */
public class USAAServiceAggregateResponse extends USAAServiceResponse implements Serializable {

	private static final long serialVersionUID = 6994444916574125171L;
	private String jsonData=null;
	private Class responseObjectType=null;
	private boolean successFlag=false;
	/**
	 * Null when no requests were given; with duplicate IDs the later request's type wins.
	 */
	Map<String,Class> responseObjectTypeMap=null;

	public USAAServiceAggregateResponse(String jsonObjData, List<USAAServiceRequest> requests,boolean successFlag) {
		this.jsonData=jsonObjData;
		this.successFlag=successFlag;
		if(requests!=null && !requests.isEmpty()){
			responseObjectTypeMap= new HashMap<String, Class>();
			for(int i=0;i<requests.size();i++){
				USAAServiceRequest req= requests.get(i);
				this.responseObjectTypeMap.put(req.getRequestID(), req.getResponseObjectType());
			}
			
		}
		
	}
	

	/**
	 * This method takes the requestID and deserializes the matching part of
	 * the aggregated JSON data into a response for the caller
	 * 
	 * @param requestID
	 * @return USAAServiceResponse
	 */
	public USAAServiceResponse getResponse(String requestID) {
		USAAServiceResponse usaaServiceResponse = new USAAServiceResponse();

		// When the call was not successful, the result is a fresh response whose return code
		// defaults to FAILURE and which has no messages.
		if (successFlag) {
			if (StringFunctions.isNullOrEmpty(requestID)) {
				usaaServiceResponse.setReturnCode(USAAServiceResponse.FAILURE);
				String[] systemMessages = { "Error in processRequestSynchronously.  Status code: " + getStatusCode() };
				usaaServiceResponse.setSystemMessages(systemMessages);
			} else {
				USAAAggregateResponseDeserializer responseDeserializer=new USAAAggregateResponseDeserializer(requestID);
				// An ID missing from the map passes a null type to the deserializer.
				responseDeserializer.setResponseObjectType(responseObjectTypeMap.get(requestID));
				// A new Gson is built on each call because the deserializer is bound to this one
				// ID; it handles every top-level USAAServiceResponse.
				Gson gson = new GsonBuilder().registerTypeAdapter(USAAServiceResponse.class, responseDeserializer).create();
				usaaServiceResponse = gson.fromJson(jsonData, USAAServiceResponse.class);
				Logger.d("usaaServiceResponse :" , usaaServiceResponse.getResponseObject());
			}
		}

		return usaaServiceResponse;

	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @param statusCode
	 *            the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Defaults to 0 until setStatusCode is called.
	 */
	private int statusCode;

}
