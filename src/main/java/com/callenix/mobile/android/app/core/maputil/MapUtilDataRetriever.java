package com.callenix.mobile.android.app.core.maputil;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * Class to carry out the actions necessary to retrieve the search results from the configured MSI operation
 * into a MapUtilSearchResponse object.
 *
 */
public class MapUtilDataRetriever implements IClientServicesDelegate {
    
    /**
     * Object to store the input parameters for the MSI operation.
     */
    private MapUtilInput mMapUtilInput;
    
    /**
     * Object to store the configuration parameters for Map Util.
     */
    private MapUtilConfig mMapUtilConfig;
    
    
    /**
     * Object to handle the callback after the request completes.
     */
    private Handler mMapUtilWaitHandler;
    
    /**
     * Object to store the return values for the MSI call.
     */
    private MapUtilSearchResponse mMapUtilSearchResponse = null;
    
    /**
     * String to store a display message returned from the MSI.
     * Map Util currently ignores the display message severities.
     */
    private String mDisplayMessage = null;
    
    /**
     * Object to store the current location when using the phone's GPS.
     */
    private Location mCurrentLocation = null;
    
    /**
     * Variable to store the return code from an unsuccessful response.
     */
    private int mErrorCode = 0;
    
    /**
     * Object to store the current context.
     */
    private Context mContext;
    
    
    
    /**
     * Constructor.
     *
     * @param pContext The current context.
     * @param pMapUtilInput MapUtilInput instance that holds parameters to be used for searching.
     * @param pMapUtilConfig MapUtilConfig instance that holds bucket of configuration values.
     * @param pMapUtilWaitHandler Handler instance used to process background thread states.
     */
    public MapUtilDataRetriever(Context pContext, MapUtilInput pMapUtilInput, MapUtilConfig pMapUtilConfig, Handler pMapUtilWaitHandler) {
        mContext = pContext;
        mMapUtilInput = pMapUtilInput;
        mMapUtilConfig = pMapUtilConfig;
        mMapUtilWaitHandler = pMapUtilWaitHandler;
    }
    
    
    /**
     * Method to set the current location when using the phone's GPS.
     *
     * @param pLocation Object to store the current location when using the phone's GPS.
     */
    public void setCurrentLocation(Location pLocation) {
        // This must be set with a non-null location before invokeMapUtilMSI when the input asks
        // for the current location.
        mCurrentLocation = pLocation;
    }
    
    /**
     * Method to return the MapUtilSearchResponse object.
     *
     * @return MapUtilSearchResponse object.
     */
    public MapUtilSearchResponse getMapUtilSearchResponse() {
        // This stays null until a successful response arrives, and on a fresh instance it is null
        // after an error.
        return mMapUtilSearchResponse;
    }
    
    /**
     * Method to return the MSI data object display message.
     *
     * @return Any MSI display message associated with the operation.
     */
    public String getDisplayMessage() {
        // This is null unless the first display message of a successful response had non-empty
        // text.
        return mDisplayMessage;
    }
    
    /**
     * Method to return the MSI message code.
     *
     * @return MSI return code.
     */
    public int getErrorCode() {
        // This stays 0 until an unsuccessful response arrives. An invoker error does not set it.
        return mErrorCode;
    }
    
    /**
     * Method to invoke the MSI for the business object, using the configuration 
     * and input parameters that were supplied in the constructor.
     *
     */
    public void invokeMapUtilMSI() {
        // The call returns at once. Results arrive later through onResponse or onErrorResponse,
        // which signal the handler.
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        USAAServiceRequest request = new USAAServiceRequest();
        
        request.setServiceURL(mMapUtilConfig.getServiceURL());
        request.setOperationName(mMapUtilConfig.getServiceOperation());
        request.setOperationVersion(mMapUtilConfig.getOperationVersion());
        // Only "Y", in any case, selects a coordinate search, and any other value searches by
        // address. A null value throws here.
        if (mMapUtilInput.getUseCurrentLocation().equalsIgnoreCase("Y")) {
            request.setRequestParameter("searchType","LatLong");
            // mCurrentLocation is dereferenced without a check, so setCurrentLocation must have
            // been called first.
            request.setRequestParameter("latitude",String.valueOf(mCurrentLocation.getLatitude()));
            request.setRequestParameter("longitude",String.valueOf(mCurrentLocation.getLongitude()));
        } else {
            request.setRequestParameter("searchType","Address");
            request.setRequestParameter("addressLine1",mMapUtilInput.getSearchAddressLine1());
            request.setRequestParameter("addressLine2",mMapUtilInput.getSearchAddressLine2());
            request.setRequestParameter("city",mMapUtilInput.getSearchCity());
            request.setRequestParameter("stateProvince",mMapUtilInput.getSearchStateProvince());
            request.setRequestParameter("zip",mMapUtilInput.getSearchZip());
            request.setRequestParameter("country",mMapUtilInput.getSearchCountry());
        }
        // The config getters here and above trigger the config fetch if no property was read yet.
        request.setRequestParameter("maxResults",Integer.toString(mMapUtilConfig.getMaxResults()));
        // A null or empty radius leaves the parameter out of the request entirely instead of
        // sending it empty.
        if (!StringFunctions.isNullOrEmpty(mMapUtilInput.getSearchRadius())) {
            request.setRequestParameter("radius", mMapUtilInput.getSearchRadius());
        }
        request.setRequestParameter("distanceType","StraightLine");
        request.setRequestParameter("sortColumn", mMapUtilConfig.getSortColumn());
        request.setRequestParameter("sortDirection", mMapUtilConfig.getSortDirection());
        request.setRequestParameter("additionalContext", mMapUtilInput.getAdditionalContext() );
        // onResponse casts the response object to this type, so the two must stay in step.
        request.setResponseObjectType(MapUtilSearchResponse.class);
        invoker.processRequestAsynchronously(request, this);
    }

    /**
     * Inherits javadoc from superclass.
     */
    @Override
    public void onErrorResponse(USAAServiceRequest request, 
            USAAServiceInvokerException ex) {
        // Message 1 means the invoker failed. No error code is recorded.
        mMapUtilWaitHandler.sendEmptyMessage(1);
    }

    /**
     * Inherits javadoc from superclass.
     */
    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        // Result fields are assigned before the handler message is sent, so the handler can read
        // them. Message 0 means success and 2 means an unsuccessful response.
        if (response.isSuccessful()) {
            DisplayMessage[] displayMessages = response.getDisplayMessages();
            if (displayMessages != null && displayMessages.length > 0) {
                // Only the first display message is examined. Empty text leaves any earlier value
                // unchanged.
                if (!StringFunctions.isNullOrEmpty(displayMessages[0].getMsgText())) {
                    mDisplayMessage = displayMessages[0].getMsgText();
                }
            }
            mMapUtilSearchResponse = (MapUtilSearchResponse) response.getResponseObject();
            mMapUtilWaitHandler.sendEmptyMessage(0);
        } else {
            mErrorCode = response.getReturnCode();
            mMapUtilWaitHandler.sendEmptyMessage(2);
        }    
    }
}
