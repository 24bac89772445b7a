package com.callenix.mobile.android.app.common;

import com.callenix.mobile.android.app.common.dataobjects.WaitTimeDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

/**
 * Class used to retrieve member wait time and other required information using web services. Call and Wait type content retrieves
 * the Wait time information from this class
 * 
 */
public class GetWaitTime implements IClientServicesDelegate {

    /**
     * Required by both getWaitTime overloads; the no-arg constructor leaves it null, so that
     * instance cannot issue a request.
     */
    private WaitTimeServiceDelegate delegate;

    /**
     * Default constructor
     * 
     */
    public GetWaitTime() {
    }

    /**
     * Constructor accepting an update wait time delegate to notify the caller that the service call is done.
     * 
     * @param delegate
     */
    public GetWaitTime(WaitTimeServiceDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The method to call to retrieve a member wait time and other required information
     * 
     * @param appId
     *            The applicationId
     * @param pageId
     *            The pageId
     * @param contentId
     *            The content Id
     */
    public void getWaitTime(String appId, String pageId, String contentId) {
        // Checked before any request goes out, so a missing delegate fails at once rather than
        // inside the asynchronous callback.
        if (this.delegate == null) {
            throw new IllegalStateException("UpdateWaitTimeDelegate cannot be null.");

        }

        USAAServiceRequest req = new USAAServiceRequest();
        req.setServiceURL("/inet/ent_memberassistance/MemberAssistanceServiceAdapter");
        req.setOperationName("getWaitTime");
        // Version 1 of getWaitTime is keyed by application, page and content ids. The intent
        // overload below uses version 2 of the same operation and endpoint.
        req.setOperationVersion("1");
        req.setRequestParameter("appId", appId);
        req.setRequestParameter("pageId", pageId);
        req.setRequestParameter("contentId", contentId);
        req.setResponseObjectType(WaitTimeDO.class);
        // Returns at once; the outcome arrives through onResponse or onErrorResponse on this
        // object.
        ClientServicesInvoker.getInstance().processRequestAsynchronously(req, this);
    }

    /**
     * The method to call to retrieve a member wait time and other required information
     * 
     * @param intent
     *            The member intent
     */
    public void getWaitTime(String intent) {
        if (this.delegate == null) {
            throw new IllegalStateException("UpdateWaitTimeDelegate cannot be null.");

        }

        USAAServiceRequest req = new USAAServiceRequest();
        req.setServiceURL("/inet/ent_memberassistance/MemberAssistanceServiceAdapter");
        req.setOperationName("getWaitTime");
        // Version 2 takes only the member intent; the response type is the same as version 1.
        req.setOperationVersion("2");
        req.setRequestParameter("intent", intent);
        req.setResponseObjectType(WaitTimeDO.class);
        ClientServicesInvoker.getInstance().processRequestAsynchronously(req, this);
    }

    /**
     * This method handles the error response and passes it to the delegate.
     */
    public void onErrorResponse(USAAServiceRequest req, USAAServiceInvokerException ex) {
        // Invoker-level failures go to the exception overload, the same one used for failures
        // while handling a response.
        delegate.errorRetrievingWaitTime(ex);
    }

    /**
     * This method is called when Webservice result comes back. If there is no error, this method executes delegate passing Wait Time Data
     * Object
     */
    public void onResponse(USAAServiceRequest req, USAAServiceResponse res) {
        int rc;
        WaitTimeDO waitTimeDO;

        try {
            // A return code of zero is success; any other value goes to the int overload.
            rc = res.getReturnCode();
            if (rc == 0) {
                // success.
                waitTimeDO = (WaitTimeDO) res.getResponseObject();

                // Update the call based on the wait time information returned from Service Call
                delegate.updateWaitTime(waitTimeDO);
            } else {
                // error.
                delegate.errorRetrievingWaitTime(rc);
            }
        } catch (Exception e) {
            // Catches a null response, a result that is not a WaitTimeDO, and exceptions thrown by
            // updateWaitTime itself. In that last case the delegate sees both the update and an
            // error.
            delegate.errorRetrievingWaitTime(e);
        }

    }

    /**
     * Inner interface notified when the getWaitTime service call is done.
     * 
     */
    public static interface WaitTimeServiceDelegate {
        /**
         * This method is called when a success response comes back from the getWaitTime service call
         * 
         * @param waitTime
         *            The wait time data object
         */
        void updateWaitTime(WaitTimeDO waitTime);

        /**
         * This method is called when there was a general error retrieving the wait time
         * 
         * @param e
         *            The exception
         */
        void errorRetrievingWaitTime(Exception e);

        /**
         * This method is called when the service returned a non-zero return code
         * 
         * @param requestDetailsStatusCode
         *            The return code
         */
        void errorRetrievingWaitTime(int requestDetailsStatusCode);
    }

}
