/*
 * Sends biometric enrollment requests to one fixed service path and routes the asynchronous
 * replies to per-operation listeners. Each invoke method builds a request whose operation name is
 * later matched in onResponse or onErrorResponse to choose the handler. The listener fields are
 * set through setters and shared by every call on the instance, so a listener has to be registered
 * before the reply for its operation arrives. Enrollment state is kept in isEnrolled and copied
 * into BiometricUtil, and a successful cancel also switches the quick logon preference to PIN.
 */
package com.callenix.mobile.android.inf.authentication.bio;

import android.content.Intent;
import android.widget.Toast;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.bio.enrollment.BiometricEnrollmentEsignActivity;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.bio.vo.BiometricCancelEnrollmentResponse;
import com.callenix.mobile.android.inf.authentication.bio.vo.BiometricCheckEnrollmentResponse;
import com.callenix.mobile.android.inf.authentication.bio.vo.BiometricUpdateUserPreferenceResponse;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

/**
 * Coordinates the response handling from biometric ASI service calls
 */
public class BiometricCoordinator implements IClientServicesDelegate {
    /**
     * Declared volatile so that a thread taking the unlocked path in getInstance sees a fully
     * constructed object, not one whose fields are still being written.
     */
    private static volatile BiometricCoordinator instance = null;

    /**
     * Each listener is a single slot. Setting a new one replaces the old one, and a reply is
     * delivered to whichever listener is set when that reply arrives.
     */
    private ICheckEnrollmentListener checkEnrollmentListener;
    private IDisenrollListener disenrollListener;
    private IInitEnrollmentListener initEnrollmentListener;
    private IUpdateUserPreferenceListener updateUserPreferenceListener;

    /**
     * Starts false. It is set from each non-null check enrollment reply and cleared by a cancel
     * reply with return code 0; nothing else writes it.
     */
    private boolean isEnrolled;

    private QuickLogonUserPreferenceManager quickLogonUserPreferenceManager;

    /**
     * The preference manager is captured once here, so every later handler on this instance uses
     * the same manager.
     */
    public BiometricCoordinator() {
        quickLogonUserPreferenceManager = QuickLogonUserPreferenceManager.getInstance();
    }

    /**
     * static method to create instance of Singleton class
     *
     * @return {@link BiometricCoordinator}
     */
    public static BiometricCoordinator getInstance() {
        // The lock is taken only while no instance exists. The second null check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (BiometricCoordinator.class) {
                if (instance == null) {
                    instance = new BiometricCoordinator();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a request to check the user's biometric enrollment status
     */
    public void invokeCheckEnrollment() {
        Logger.d("Inside invokeCheckEnrollment");

        // Local biometric data is deleted on every status check, before the request is sent and
        // whatever the reply turns out to be.
        BiometricUtil.deleteBiometricsFromInternalStorageIfExist(BaseApplicationSession.getInstance().getApplicationContext());

        // The operation name must match the string tested in onResponse and onErrorResponse, or
        // the reply is only logged as unknown. Version is "1" and no payload is sent.
        USAAServiceRequest usaServiceRequest = USAAServiceRequest.createServiceRequest(
                "/inet/auth/biometric/asi/BiometricAdaptiveService",
                "checkEnrollment",
                "1", null,
                BiometricCheckEnrollmentResponse.class);

        // Returns at once. The result comes back later through onResponse or onErrorResponse on
        // this same instance.
        ClientServicesInvoker.getInstance().processRequestAsynchronously(usaServiceRequest, this);
    }

    /**
     * Sends a request to cancel biometric enrollment
     */
    public void invokeCancelEnrollment() {
        Logger.d("Inside invokeCancelEnrollment");

        // Its reply goes to handleCancelEnrollment. A transport error instead calls
        // onDisenrollFailure(false) from onErrorResponse.
        USAAServiceRequest usaServiceRequest = USAAServiceRequest.createServiceRequest(
                "/inet/auth/biometric/asi/BiometricAdaptiveService",
                "cancelEnrollment",
                "1", null,
                BiometricCancelEnrollmentResponse.class);

        ClientServicesInvoker.getInstance().processRequestAsynchronously(usaServiceRequest, this);
    }



    /**
     * Sends a request to initiate biometric enrollment
     */
    public void invokeInitEnrollment() {

        Logger.d("Inside initEnrollment");
        // Uses the same service path and version as the other calls. A successful reply goes to
        // handleInitEnrollment, which opens the e-sign enrollment screen.
        USAAServiceRequest usaServiceRequest = USAAServiceRequest.createServiceRequest(
                "/inet/auth/biometric/asi/BiometricAdaptiveService",
                "initEnrollment",
                "1", null,
                BiometricCancelEnrollmentResponse.class);

        ClientServicesInvoker.getInstance().processRequestAsynchronously(usaServiceRequest, this);

        Logger.e("Triggered Biometric init enrollment, but user not enrolled");

    }

    @Override
    public void onResponse(final USAAServiceRequest usaServiceRequest,
                           final USAAServiceResponse usaServiceResponse) {
        // Dispatches on the operation name stored in the original request, not on anything in the
        // response body.
        Logger.d("Quick Logon, operation: " + usaServiceRequest.getOperationName());

        if ("checkEnrollment"
                .equals(usaServiceRequest.getOperationName())) {
            handleCheckEnrollment(usaServiceResponse);
        } else if ("initEnrollment"
                .equals(usaServiceRequest.getOperationName())) {
            handleInitEnrollment(usaServiceResponse);
        } else if ("cancelEnrollment"
                .equals(usaServiceRequest.getOperationName())) {
            handleCancelEnrollment(usaServiceResponse);
        } else if ("updateUserPreference"
                .equals(usaServiceRequest.getOperationName())) {
            handleUpdateUserPreference(usaServiceResponse);
        } else {
            Logger.w("Unknown operation, and not handled: " + usaServiceRequest.getOperationName());
        }
    }

    /**
     * Each branch logs the error and calls the failure method of the matching listener. For cancel
     * it passes false, meaning not abandoned; true is passed only when a reply arrives with a null
     * response object.
     */
    @Override
    public void onErrorResponse(final USAAServiceRequest usaServiceRequest,
                                final USAAServiceInvokerException usaServiceInvokerException) {
        if ("checkEnrollment"
                .equals(usaServiceRequest.getOperationName())) {
            Logger.e("Error during checkEnrollment call. ",
                    usaServiceInvokerException);
            checkEnrollmentListener.onCheckEnrollmentSystemFailure();
        } else if ("initEnrollment"
                .equals(usaServiceRequest.getOperationName())) {
            Logger.e("Error during initEnrollment call. ",
                    usaServiceInvokerException);

            initEnrollmentListener.onInitEnrollmentSystemFailure();
        } else if ("cancelEnrollment"
                .equals(usaServiceRequest.getOperationName())) {
            Logger.e("Error during cancelEnrollment call. ",
                    usaServiceInvokerException);

            disenrollListener.onDisenrollFailure(false);

        } else if ("updateUserPreference"
                .equals(usaServiceRequest.getOperationName())) {
            Logger.e("Error during updateUserPreference call. ");
            updateUserPreferenceListener.onSystemFailure();
        } else {
            Logger.w("Unknown operation, and not handled: " + usaServiceRequest.getOperationName());
        }
    }


    /**
     * Handles the response from invoking a cancel enrollment request
     *
     * @param usaServiceResponse the service response
     */
    private void handleCancelEnrollment(final USAAServiceResponse usaServiceResponse) {
        Logger.d("Response received for biometric cancelEnrollment: " + usaServiceResponse);
        // The cast relies on the response object having been built from the class given when the
        // request was created.
        BiometricCancelEnrollmentResponse usaaBiometricCancelEnrollment = (BiometricCancelEnrollmentResponse) usaServiceResponse.getResponseObject();

        if (usaaBiometricCancelEnrollment == null) {
            Logger.e("responseObject for cancel biometric enrollment came back null, failed to unenroll due to abandon");
            disenrollListener.onDisenrollFailure(true);
        } else {
            // Only return code 0 counts as success. Any other code is reported to the listener
            // as a service-layer failure, and the modalities are logged.
            if (usaServiceResponse.getReturnCode() == USAAServiceResponse.SUCCESS) {
                // State is updated in this order: local flag, quick logon preference set to PIN,
                // then the BiometricUtil flag. Only after that is the listener notified, so its
                // callback sees the disenrolled state.
                setEnrolled(false);

                quickLogonUserPreferenceManager.createOrUpdateQuickLogonUserPreference(QuickLogonType.PIN);
                BiometricUtil.setIsEnrolledInBiometrics(false);
                disenrollListener.onDisenrollSuccess();
            } else {
                disenrollListener.onDisenrollFailure(false);
            }

            // Runs after both the success branch and the failure branch, whenever a response
            // object is present.
            Logger.d("User biometric enrollment completed. Disenrolled modalities: "
                    + usaaBiometricCancelEnrollment.getUnenrollemdModalities());
        }
    }

    /**
     * Handles the response from invoking an init enrollment request
     *
     * @param usaServiceResponse the service response
     */
    private void handleInitEnrollment(final USAAServiceResponse usaServiceResponse) {
        Logger.d("Response received for biometric init enrollment: " + usaServiceResponse);


        // The response body and return code are not inspected here. Any reply that reaches
        // onResponse for initEnrollment opens the enrollment screen.
        Logger.i("Triggered Biometric init enrollment, but user not enrolled");

        Intent i = new Intent(BaseApplicationSession.getInstance(), BiometricEnrollmentEsignActivity.class);
        // The activity is started from the application context rather than from an activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplicationSession.getInstance().startActivity(i);

        // The listener is told about success right after the screen start is requested, not after
        // the user finishes enrolling.
        initEnrollmentListener.onInitEnrollmentSuccess();
    }

    /**
     * Handles the response from invoking a check enrollment request
     *
     * @param usaServiceResponse the service response
     */
    private void handleCheckEnrollment(final USAAServiceResponse usaServiceResponse) {
        Logger.d("Response received for checkEnrollment: " + usaServiceResponse);
        BiometricCheckEnrollmentResponse usaaBiometricCheckEnrollmentResponse = (BiometricCheckEnrollmentResponse) usaServiceResponse.getResponseObject();

        if (usaaBiometricCheckEnrollmentResponse == null) {
            Logger.e("responseObject for check biometric enrollment came back null, failing to enrollment flow.");

            // With a null response object the user sees a toast, the listener gets a system
            // failure, and then the app returns to the home screen, in that order.
            Toast.makeText(BaseApplicationSession.getInstance(),
                    "Looks like our servers are down for the moment. Please try again later.",
                    Toast.LENGTH_LONG).show();

            checkEnrollmentListener.onCheckEnrollmentSystemFailure();
            BaseApplicationSession.getInstance().launchHomeScreen();
        } else {
            // The value is stored before the listener is called, so a listener that reads
            // isEnrolled() gets the new value.
            setEnrolled(usaaBiometricCheckEnrollmentResponse.isEnrolled());
            Logger.d("isEnrolled:" + isEnrolled());
            BiometricUtil.setIsEnrolledInBiometrics(isEnrolled());
            if (isEnrolled()) {
                checkEnrollmentListener.onIsEnrolled();
            } else {
                checkEnrollmentListener.onIsNotEnrolled();
            }
        }
    }


    /**
     * Handles the response from invoking an update user preference request
     *
     * @param usaServiceResponse the service response
     */
    private void handleUpdateUserPreference(final USAAServiceResponse usaServiceResponse) {
        Logger.d("Response received for biometric updateUserPreference: " + usaServiceResponse);
        BiometricUpdateUserPreferenceResponse usaaBiometricUpdateUserPreference = (BiometricUpdateUserPreferenceResponse) usaServiceResponse.getResponseObject();

        if (usaaBiometricUpdateUserPreference == null) {
            Logger.e("responseObject for update user preference came back null, failed to update preference.");
            // This listener is optional here. When none is set, the handler only logs.
            if (updateUserPreferenceListener != null) {
                updateUserPreferenceListener.onIsPreferenceNotUpdated();
            }
        } else {
            if (usaServiceResponse.getReturnCode() == USAAServiceResponse.SUCCESS) {
                // Successfully updated biometric user preference
                if (updateUserPreferenceListener != null) {
                    updateUserPreferenceListener.onIsPreferenceUpdated();
                }
                Logger.d("User biometric user preference updated: " + usaaBiometricUpdateUserPreference.getBiometricUserPreference());
            } else {
                // With a non-zero return code the result is only logged and no listener callback
                // is made.
                Logger.e("ResponseObject was not null, yet returnCode was not 0. code was: " + usaServiceResponse.getReturnCode());
            }
        }
    }

    /**
     * Set the check enrollment listener object
     *
     * @param theListener The listener to set
     */
    public void setCheckEnrollmentListener(ICheckEnrollmentListener theListener) {
        checkEnrollmentListener = theListener;
    }

    /**
     * Sets the disenroll listener object
     *
     * @param theListener The listener to set
     */
    public void setCancelEnrollmentListener(IDisenrollListener theListener) {
        disenrollListener = theListener;
    }

    /**
     * Returns whether the user is enrolled in biometrics or not
     */
    public boolean isEnrolled() {
        return isEnrolled;
    }

    /**
     * Sets whether the user is enrolled in biometrics or not
     */
    private void setEnrolled(boolean theEnrolled) {
        // Private, so the enrollment flag changes only through the reply handlers.
        isEnrolled = theEnrolled;
    }

    /**
     * Set the init enrollment listener object
     *
     * @param theListener The listener to set
     */
    public void setInitEnrollmentListener(IInitEnrollmentListener theListener) {
        initEnrollmentListener = theListener;
    }

}
