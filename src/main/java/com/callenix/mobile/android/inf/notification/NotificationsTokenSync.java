package com.callenix.mobile.android.inf.notification;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.notification.utils.NotificationHelper;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * 
 * This class handles the sending of changes to the Push token with our server.
 *
 */
public class NotificationsTokenSync {

    /**
     * 
     * Method to deal with Google Cloud Messaging registration
     */
    public static void syncTokenWithUSAA() {
        // On devices without Google APIs this method does nothing.
        Logger.v("PUSH syncTokenWithUSAA method got called ");
        // Making sure that device has Google APIs
        if (DeviceProperties.hasGoogleApis()) {
            // Read the stored Push notification token
            SharedPrefsHelper.retrieveStringSharedPref("TokensSharedPrefs", "PushNotificationToken", true);
            Logger.v("PUSH syncTokenWithUSAA method going to register for account " + NotificationHelper.getNotificationAccount());
            // Register with the push service for the notification account
            C2DMessaging.register(BaseApplicationSession.getInstance(), NotificationHelper.getNotificationAccount());
        }
    }

    /***************************************************************************************************
     * Registers the push token with the server as a new registration.
     * @param gcmToken - GCM token from the Google service.
     **************************************************************************************************/
    public static void sendUSAAPushTokenRegistration(final String gcmToken) {
        // A new registration sends no nickname, so the service chooses one. The returned nickname
        // is stored by onTokenRegistrationResponse.
        final ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        final USAAServiceRequest serviceRequest = registrationRequestBuilder(gcmToken, true);
        // make service call in a try/catch for any unexpected exception
        try {
            Logger.v("Sending Asynchronous Registration Call");
            invoker.processRequestAsynchronously(serviceRequest, new IClientServicesDelegate() {

                @Override
                public void onResponse(final USAAServiceRequest request, final USAAServiceResponse response) {
                    // Hands the response on. The nickname is stored only when the return code is 0
                    // and a response object is present.
                    onTokenRegistrationResponse(response);
                }

                // Error responses for new registrations are dropped without logging.
                @Override
                public void onErrorResponse(final USAAServiceRequest request, final USAAServiceInvokerException ex) {
                }
            });
        } catch (final Exception e) {
            // Failures while queuing the request are logged here and not rethrown to the caller.
            Logger.v("Exception sending FinCo Registration: ", e);
        }
    }

    /*****************************************************************************************************
     * Sends an update of the push token to the server.
     * @param usaaToken - push token to send
     * @param appDelegate - (optional) If provided sets reference to the IClientServiceDelegate that will process the response
     *****************************************************************************************************/
    public static void sendUSAAPushTokenUpdate(final String usaaToken, final IClientServicesDelegate appDelegate) {
        IClientServicesDelegate delegate = appDelegate;
        final ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        final USAAServiceRequest serviceRequest = registrationRequestBuilder(usaaToken, false);
        // Without a delegate, NotificationsDelegate stores the returned nickname. A supplied
        // delegate replaces it entirely, so the nickname is stored only if that delegate does so
        // itself.
        if (delegate == null) {
            delegate = new NotificationsDelegate();
        }
        // make service call in a try/catch for any unexpected exception
        try {
            Logger.v("Sending Asynchronous Registration update");
            invoker.processRequestAsynchronously(serviceRequest, delegate);
        } catch (final Exception e) {
            Logger.v("NotificationsTokenCheck", "Exception sending FinCo Registration: ", e);
        }
    }

    /***************************************************************************************************
     * This will build a service request to be sent to the server
     * @param gcmToken
     * @param isNewRegistration
     * @return
     ***************************************************************************************************/
    private static USAAServiceRequest registrationRequestBuilder(final String gcmToken, final boolean isNewRegistration) {
        final USAAServiceRequest serviceRequest = new USAAServiceRequest();

        // set host API information
        serviceRequest.setServiceURL("/inet/ent_push_servicesWeb/PushRegistrationService");
        serviceRequest.setOperationName("register");

        String phoneNickName = null;
        // Migrated registrations use operation version "2" and also get GCMFlagSet below.
        // Otherwise version "1" is used with no flag.
        if (NotificationHelper.isMigrateToGCM()) {
            // set operation name version.
            serviceRequest.setOperationVersion("2");
        } else {
            // operation version when not migrated to GCM
            serviceRequest.setOperationVersion("1");
        }

        phoneNickName = SharedPrefsHelper.retrieveStringSharedPref("PhoneNickname");

        // set parameter information
        serviceRequest.setRequestParameter("pushToken", gcmToken);
        // If we are not doing a new registration we will set the stored nick name, otherwise allow the
        // service to decide the appropriate nickname
        if (!isNewRegistration) {
            // Updates resend the stored nickname only when one exists. An empty or missing
            // nickname is simply omitted.
            if (!StringFunctions.isNullOrEmpty(phoneNickName)) {
                serviceRequest.setRequestParameter("nickname", phoneNickName);
            }
        }
        // GCM: flag GCM registrations for the service
        if (NotificationHelper.isMigrateToGCM()) {
            serviceRequest.setRequestParameter("GCMFlagSet", "true");
        }
        // set response object type information
        serviceRequest.setResponseObjectType(String.class);

        // The response object type is String, so onTokenRegistrationResponse can read the nickname
        // with toString().
        return serviceRequest;
    }

    /*****************************************************************************************************
     * Entry point to verify that the notifications registration call succeeded and we received the nickname back from the server (it gets stored in SharedPefs only if it received the device nickname)
     *
     * @param response
     *****************************************************************************************************/
    public static void onTokenRegistrationResponse(final USAAServiceResponse response) {
        Logger.v("*****Notifications Registration FinCo Service Response Received.*****");
        // response must be non-null, because it is dereferenced here before any check.
        Logger.v("RequestStatus: {}", response.getRequestStatus());
        Logger.v("ReturnCode: {}", response.getReturnCode());
        Logger.v("ResponseObject: {}", response.getResponseObject());

        // Any non-zero return code, or a null response object, leaves the previously stored
        // nickname in place.
        if (response.getReturnCode() == USAAServiceResponse.SUCCESS) {
            Logger.v("ReturnCode == 0");

            // check to see if the response object(ie the phone nickname if any) is nonnull
            if (response.getResponseObject() != null) {
                // Now store the phone nickname to SharedPreferences
                final String phoneNickName = response.getResponseObject().toString();
                Logger.v("phoneNickName returned={}", phoneNickName);
                SharedPrefsHelper.writeStringSharedPref("PhoneNickname", phoneNickName);
            }
        }
    }
}
