package com.callenix.mobile.android.inf.notification;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

/**
 * * Client services delegate for sending a request and receiving notification on the response. *
 * 
 */
public class NotificationsDelegate implements IClientServicesDelegate {

    /**
     * * A custom implementation of onErrorResponse for client services. *
     * 
     * @param request - the request executed with the client service request invoker. *
     * @param ex - exception from the request invoker.
     */
    @Override
    public void onErrorResponse(final USAAServiceRequest request, final USAAServiceInvokerException ex) {
        // Errors are only logged. There is no retry, and the stored phone nickname is left
        // unchanged.
        Logger.e("NotificationsDelegate", "Error Response!");
        // The exception may be null. Then only the generic message is logged.
        if (ex != null) {
            Logger.e("NotificationsDelegate", "Error response with registering. Error:", ex.getMessage());
        }
    }

    /**
     * * A custom implementation of onResponse for client services.
     * 
     * Passes the provided response through the NotificationsTokenSync callback.
     * 
     * @param request - the request executed with the client service request invoker.
     * @param response - response provided from the request invoker asynchronously.
     */
    @Override
    public void onResponse(final USAAServiceRequest request, final USAAServiceResponse response) {
        // Call the GCM callback that will store the nickname to a Shared Preference
        NotificationsTokenSync.onTokenRegistrationResponse(response);
    }
}
