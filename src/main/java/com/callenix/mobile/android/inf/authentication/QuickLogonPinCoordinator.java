/*
 * Drives PIN-based Quick Logon as a process-wide singleton that a PIN screen reads and drives.
 * initControl sets the default instructions and marks Quick Logon as in progress.
 * handleQuickLogonAuthentication then remembers the PIN and starts a QuickLogonService with this
 * coordinator as its delegate. The service calls back into the success or failure handler, and the
 * failure handler turns each server response code into a retry, an attempt count, new instruction
 * or error text, or disabling Quick Logon. The screen is told through IAuthenticationListener and
 * then reads getPinInstructions, getErrorMessage and shouldFinishActivity, so setListener must be
 * called before any response can arrive.
 */
package com.callenix.mobile.android.inf.authentication;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.utils.IQuickLogonProcessingListener;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SecureString;

import java.util.HashMap;
import java.util.Map;

/**
 * Coordinates PIN-based Quick Logon authentication.
 */
public class QuickLogonPinCoordinator implements
        IQuickLogonAuthenticationDelegate{
    
    /**
     * The screen's callback; onFailure is the signal to re-read the instruction, error and finish
     * state from the getters.
     */
    public interface IAuthenticationListener {
        public void onSuccess();
        public void onFailure();
    }
    
    /**
     * Raised once in the 82028 branch and again in waitForUniqueOneTimePassCode, so after the
     * first 82028 it is 2 and any later 82028 disables Quick Logon; only a new instance resets it.
     */
    private int resetQuickLogonOTPCodeCount = 0;
    private String errorMessage;
    private String pinInstructions;
    private boolean pinEntryAllowed;
    private boolean shouldFinishActivity;
    /**
     * Kept so both the -2 retry and the duplicate-code retry can resend the same PIN; it is null
     * until handleQuickLogonAuthentication runs, and both retries call toCharArray on it.
     */
    private String lastPinEntered = null;
    private static volatile QuickLogonPinCoordinator instance;
    private IAuthenticationListener listener;
    private IQuickLogonProcessingListener quickLogonProcessingListener;
    
    // Set after the first unexpected response (-2) so that the call is retried
    // once before the attempt counts as failed.
    private boolean hasReceivedUnexpectedResponseFromServer = false;
    // Forces a classic logon after certain error codes.
    private boolean isClassicLogonAfterRecievingError = false;
    
    /**
     * Double-checked locking; the volatile field makes sure another thread never sees a half-built
     * instance, and after clearDataInCoordinator the next call builds a fresh one with every flag
     * and counter back at its default.
     */
    public static QuickLogonPinCoordinator getInstance() {
        if (instance == null) {
            synchronized (QuickLogonPinCoordinator.class) {
                if (instance == null) {
                    instance = new QuickLogonPinCoordinator();
                }
            }
        }
        return instance;
    }
    
    /**
     * Must run before a PIN is submitted, otherwise pinInstructions is still null and
     * pinEntryAllowed false.
     */
    public void initControl() {
        // Default settings.
        this.pinInstructions = BaseApplicationSession.getInstance()
                .getResources()
                .getString(R.string.quicklogon_pin_instructions_default);
        this.pinEntryAllowed = true;
        this.shouldFinishActivity = false;
        
        AuthenticationCoordinator.getInstance().setInProcessOfQuickLogon(true);
    }

    
    @Override
    public void handleQuickLogonAuthenticationSuccess() {
        // Clearing the flag here gives a later -2 its one automatic retry again.
        this.hasReceivedUnexpectedResponseFromServer = false;
        AuthenticationManager.getInstance().authenticationSuccessfulFor(AuthMechanismType.QUICK_LOGON, null); 
        QuickLogonUserPreferenceManager.getInstance().resetQuickLogonAttempts();
        // The listener is called without a null check and before the processing listener is told
        // the work is complete.
        this.listener.onSuccess();
        
        if (this.quickLogonProcessingListener != null) {
            this.quickLogonProcessingListener.onCompleteProcess();
        }
        QuickLogonUserPreferenceManager.getInstance().resetQuickLogonAttempts();
        
        // Reset the instructions to their default.
        this.pinInstructions = BaseApplicationSession.getInstance()
                .getResources()
                .getString(R.string.quicklogon_pin_instructions_default);
    }

    @Override
    public void handleQuickLogonAuthenticationFailure(int responseCode,
            String displayMessage) {
        
        // The progress indicator is ended before the code is examined, even when a retry follows;
        // the retry calls onStartProcess again.
        if (this.quickLogonProcessingListener != null) {
            this.quickLogonProcessingListener.onCompleteProcess();
        }
        
        // Any code other than -2 ends a run of unexpected responses, so the next -2 is again
        // retried once.
        if (hasReceivedUnexpectedResponseFromServer 
                && responseCode != -2) {
            hasReceivedUnexpectedResponseFromServer = false;
        }
        
        // Reset the instructions and error state, then handle the response code.
        this.pinInstructions = BaseApplicationSession.getInstance()
                .getResources()
                .getString(R.string.quicklogon_pin_instructions_default);
        // The server's message is the default error text; branches below may replace it.
        setErrorMessage(displayMessage);
        shouldFinishActivity = false;

        // Branches that return skip the common onFailure call at the end; disableQuickLogon makes
        // that call itself.
        switch (responseCode) {
            case -2:
                // The retry is sent before the flag is set; the reply is delivered later through
                // the async task, so a second -2 in a row takes the else branch, cancels
                // authentication and asks the screen to finish.
                if (!this.hasReceivedUnexpectedResponseFromServer) {
                    handleQuickLogonAuthentication(this.lastPinEntered); 
                    this.hasReceivedUnexpectedResponseFromServer = true;
                    return;
                } else {
                    AuthenticationManager.getInstance().authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
                    shouldFinishActivity = true;
                }
                break;
            case 82024:
            {   
                // Example: attempts going 0 to 1 or 1 to 2 allow another try with the retry
                // instructions and an empty error; the third failure makes 3, which is not below
                // 3, so the too-many-attempts message is set and control falls into the disabling
                // case below.
                QuickLogonUserPreferenceManager.getInstance().increaseQuickLogonAttempts();
                if (QuickLogonUserPreferenceManager.getInstance().getQuickLogonAttempts() < 3) {
                    this.pinEntryAllowed = true;
                    this.pinInstructions = BaseApplicationSession.getInstance().getResources().getString(R.string.quicklogon_pin_instructions_retry);
                    setErrorMessage("");
                    this.listener.onFailure();
                    return;
                } else {
                    setErrorMessage(BaseApplicationSession
                            .getInstance().getResources().getString(R.string.quicklogon_pin_too_many_attempts_error));
                }
                // Falls through: too many attempts disable Quick Logon.
            }
            // -1 is what QuickLogonService reports when the token is missing or invalid.
            case -1:
            case 82027:
                        disableQuickLogon(displayMessage, responseCode);
                        return;
            case 82029:
                        disableQuickLogon(displayMessage, responseCode);
                        return;
            case 82023:
                    // 82023 is only logged; the server message stays shown, the screen stays open,
                    // and onFailure runs below.
                    Logger.eml("Unexpected error in Quick Logon Authentication Process. ResponseCode: {}" + responseCode
                            + " displayMessage: {}" + displayMessage);
                    break;
            case 82025:  // Fall through
            case 82026:	
                    // The flag is only ever set, never cleared, so it lasts until
                    // clearDataInCoordinator drops this instance.
                    isClassicLogonAfterRecievingError = true;
                    break;
            case 82028: {
                // The first 82028 waits for a different one-time code and resends the PIN through
                // retryQuickLogonAfterDuplicateOneTimePassCode; any later one disables Quick
                // Logon.
                if (this.resetQuickLogonOTPCodeCount < 1) {
                    this.resetQuickLogonOTPCodeCount++;
                    waitForUniqueOneTimePassCode();
                    return;
                } else {
                    disableQuickLogon(displayMessage, responseCode);
                    return;
                }
            }                    
            default:
                // Codes not listed cancel authentication, replace the server text with the generic
                // service error and finish the screen.
                Logger.eml("Error Retrieving QuickLogon Response...this could be due to a session timeout, jvm down, etc...");
                AuthenticationManager.getInstance().authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
                setErrorMessage(BaseApplicationSession.getInstance().getResources().getString(R.string.quicklogon_pin_service_error));
                shouldFinishActivity = true;
                break;
        }
        
        // Reached by 82023, 82025, 82026, the second consecutive -2 and unlisted codes.
        Logger.d("Reached past all failure error codes, performing onFailure actions anyway.");
        this.listener.onFailure(); 
    }
    
    /**
     * Logs the error to EML, then disables quick logon and cancels
     * authentication.
     * 
     * @param errorMessage message of the error
     * @param responseCode response code of the error
     */
    public void disableQuickLogon(String errorMessage, int responseCode) {
        Logger.v("logDeviceInfoToEML() called...");
        // The device identifier, the server message and the code, as a string, go into the log
        // entry before the token is removed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("UUID",DeviceProperties.getDeviceIdentifier());
        params.put("errorMessage", errorMessage);
        params.put("responseCode", ""+responseCode);
        EML.logEml("800000", "error", 
                "warning", "DEACTIVATING QUICK LOGON.",null, params);
        disableQuickLogon();
    }
    
    /**
     * Disables QuickLogon by clearing the token, and resetting the 
     * preference, and finishing the activity.
     * 
     */
    public void disableQuickLogon() {
            // Clears the stored token and turns the setting off, cancels the authentication and
            // flags the screen to finish; unlike the failure handler, it checks the listener for
            // null.
            QuickLogonToken.clearStoredQuickLogonToken();
            AuthenticationManager.getInstance().setQuickLogonEnabled(false);
            AuthenticationManager.getInstance().authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
            this.shouldFinishActivity = true;
            if (this.listener != null) {
                this.listener.onFailure();
            }
    }
    
    /**
     * This method handles when the user hits the Sign-In button.
     * Notifies the processing listener, sets pinEntryAllowed to false and
     * hits the service to perform authentication with the given PIN.
     * 
     * @param pin the entered PIN
     */
    public void handleQuickLogonAuthentication(String pin) {
        // pin must not be null, since it is turned into a char array below.
        if (this.quickLogonProcessingListener != null) {
            this.quickLogonProcessingListener.onStartProcess();
        }
        this.pinEntryAllowed = false;
        this.lastPinEntered = pin;
        // The service constructor checks the token and starts the request itself, so the object is
        // not kept; each call wraps a new SecureString around a copy of the PIN's characters.
        new QuickLogonService(QuickLogonType.PIN, new SecureString(this.lastPinEntered.toCharArray()),
                this);
    }
    
    public void handleGuestModeRequest() {
        // Passed straight to AuthenticationCoordinator; no state here changes.
        AuthenticationCoordinator.getInstance().indecisionAuthenticationRequests();
    }
    
    private void waitForUniqueOneTimePassCode() {
        // This is the second increment of the counter for the same 82028 response.
        this.resetQuickLogonOTPCodeCount++;
        WaitForUniqueOneTimePassCode wait = new WaitForUniqueOneTimePassCode();
        // The task gets this coordinator as its argument.
        wait.execute(this);
    }
    
    @Override
    public void retryQuickLogonAfterDuplicateOneTimePassCode() {
        Logger.v("ReAttempting QuickLogonCall");
        
        // Resends the remembered PIN through a new service, because a task instance can run only
        // once; unlike the first submission, it neither calls onStartProcess nor changes
        // pinEntryAllowed.
        new QuickLogonService(QuickLogonType.PIN, new SecureString(this.lastPinEntered.toCharArray()), this);
    }

    /**
     * Returns the PIN entry instructions
     * @return instructions for the PIN entry
     */
    public String getPinInstructions() {
        return this.pinInstructions;
    }
    
    /**
     * Error message
     * @return error message for error in the field if necessary
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }
    
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    
    /**
     * Returns whether to finish activity after quick logon failure
     * @return flag of whether to finish activity after quick logon failure
     */
    public boolean shouldFinishActivity() {
        return this.shouldFinishActivity;
    }
    
    public void setListener(IAuthenticationListener listener) {
        this.listener = listener;
    }
    
    public void setQuickLogonProcessingListener(IQuickLogonProcessingListener quickLogonProcessingListener) {
        this.quickLogonProcessingListener = quickLogonProcessingListener;
    }
    
    public void clearDataInCoordinator() {
        // Only drops the static reference: code still holding the old instance keeps its state,
        // and the next getInstance builds a new one.
        instance = null;
    }
    
    public boolean isClassicLogonAfterRecievingError() {
        return this.isClassicLogonAfterRecievingError;
    }
    
}
