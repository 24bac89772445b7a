package com.callenix.mobile.android.app.common;

import com.callenix.mobile.android.app.common.dataobjects.VoipContext;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

/**
 * Class used to retrieve the VOIP context for a member intent using web services.
 * 
 */
public class GetVoipContext implements IClientServicesDelegate {

    /**
     * Required by getVoipContext; the no-arg constructor leaves it null, so that instance cannot
     * issue a request.
     */
    private VoipServiceDelegate delegate;
    /**
     * Kept so onResponse can stamp the requested intent onto the result. A second request on the
     * same instance before the first answers overwrites it, so use one request in flight per
     * instance.
     */
    private String memberIntent;

    /**
     * Default constructor
     * 
     */
    public GetVoipContext() {
    }

    /**
     * Constructor accepting a VOIP service delegate to notify the caller that the service call is done.
     * 
     * @param delegate
     */
    public GetVoipContext(VoipServiceDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The method to call to retrieve the VOIP context
     * 
     * @param memberIntent
     *            The member intent
     */
    public void getVoipContext(String memberIntent) {
        // Checked before any request goes out, so a missing delegate fails at once rather than
        // inside the asynchronous callback.
        if (this.delegate == null) {
            throw new IllegalStateException("VoipServicesDelegate cannot be null.");

        }

        this.memberIntent = memberIntent;

        USAAServiceRequest req = new USAAServiceRequest();
        req.setServiceURL("/inet/ent_memberassistance/MemberAssistanceServiceAdapter");
        req.setOperationName("getVOIPContext");
        req.setOperationVersion("1");
        req.setRequestParameter("intent", memberIntent);
        req.setResponseObjectType(VoipContext.class);
        // Returns at once; the outcome arrives through onResponse or onErrorResponse on this
        // object.
        ClientServicesInvoker.getInstance().processRequestAsynchronously(req, this);
    }

    /**
     * This method handles the error response and passes it to the delegate.
     */
    public void onErrorResponse(USAAServiceRequest req, USAAServiceInvokerException ex) {
        // Invoker-level failures go to the exception overload, the same one used for failures
        // while handling a response.
        delegate.errorRetrievingVoipContext(ex);
    }

    /**
     * This method is called when Webservice result comes back. If there is no error, this method executes delegate passing the VOIP
     * context
     */
    public void onResponse(USAAServiceRequest req, USAAServiceResponse res) {
        int rc;
        VoipContext voipContext;

        // A return code of zero is success; any other value goes to the int overload.
        try {
            rc = res.getReturnCode();
            if (rc == 0) {
                // success.
                voipContext = (VoipContext) res.getResponseObject();
                // The service result has no intent of its own here; it gets the one this instance
                // last requested.
                voipContext.setMemberIntent(memberIntent);

                delegate.updateVoipContext(voipContext);
            } else {
                // error.
                delegate.errorRetrievingVoipContext(rc);
            }
        } catch (Exception e) {
            // Catches a null response, a result that is not a VoipContext, and exceptions thrown
            // by updateVoipContext itself. In that last case the delegate sees both the update and
            // an error.
            delegate.errorRetrievingVoipContext(e);
        }

    }

    /**
     * Inner interface notified when the getVOIPContext service call is done.
     * 
     */
    public static interface VoipServiceDelegate {
        /**
         * This method is called when a success response comes back from the getVOIPContext service call
         * 
         * @param voipContext
         *            The VOIP context
         */
        void updateVoipContext(VoipContext voipContext);

        /**
         * This method is called when there was a general error retrieving the VOIP context
         * 
         * @param e
         *            The exception
         */
        void errorRetrievingVoipContext(Exception e);

        /**
         * This method is called when the service returned a non-zero return code
         * 
         * @param requestDetailsStatusCode
         *            The return code
         */
        void errorRetrievingVoipContext(int requestDetailsStatusCode);
    }

}
