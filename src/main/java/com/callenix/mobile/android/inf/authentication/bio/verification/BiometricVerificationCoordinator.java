package com.callenix.mobile.android.inf.authentication.bio.verification;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthMechanismType;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.IQuickLogonAuthenticationDelegate;
import com.callenix.mobile.android.inf.authentication.QuickLogonService;
import com.callenix.mobile.android.inf.authentication.WaitForUniqueOneTimePassCode;
import com.callenix.mobile.android.inf.authentication.bio.IBiometricAuthenticationListener;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.bio.vo.BiometricUserPreferenceDetails;
import com.callenix.mobile.android.inf.authentication.utils.IQuickLogonProcessingListener;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.FileIOUtil;
import com.callenix.mobile.android.inf.utils.SecureString;

import java.util.HashMap;
import java.util.Map;

/**
 * An instance of {@link IBiometricAuthenticationListener} needs to be set to receive the success or failure of the
 * verification.
 *
 */
public class BiometricVerificationCoordinator implements IQuickLogonAuthenticationDelegate {

    /** Instance of this coordinator */
    private static volatile BiometricVerificationCoordinator instance;

    /** Face Authentication Listener for calling authentication success or failure */
    private IBiometricAuthenticationListener authenticationListener;

    /** Face/Voice Data */
    private SecureString biometricData;

    /** private instance of the authentication manager for tracking. */
    private AuthenticationManager authMngr;

    /**
     * To keep track of the logon attempts count.
     */
    private QuickLogonUserPreferenceManager quickLogonUserPreferenceCoord;

    /** private string for the FilePath to Face data */
    private String filePathToFaceCapture;
    /** private string for the FilePath to Voice data */
    private String filePathToVoiceCapture;

    /** QuickLogonType for FACE or VOICE */
    private QuickLogonType quickLogonType;

    private IQuickLogonProcessingListener quickLogonProcessingListener;

    /** Counts the one time pass code waits to prevent too many unnecessary tries */
    private int resetQuickLogonOTPCodeCount = 0;

    /**
     * Double-checked locking relies on the volatile field, so no thread can see a partly built
     * instance. The constructor, and its preference read, run once per process.
     */
    public static BiometricVerificationCoordinator getInstance() {
        /* Double check locking for singleton. */
        if (instance == null) {
            synchronized (BiometricVerificationCoordinator.class) {
                if (instance == null)
                    instance = new BiometricVerificationCoordinator();
            }
        }

        return instance;
    }

    /**
     * See {@link QuickLogonService#QuickLogonService(QuickLogonType, SecureString, IQuickLogonAuthenticationDelegate)}. Starts
     * spinner.
     *
     * @param type
     *            PIN, FACE, or VOICE.
     */
    public void invokeVerification(QuickLogonType type) {
        // Both listeners must be set beforehand: quickLogonProcessingListener is used here and
        // authenticationListener when the result comes back.
        quickLogonProcessingListener.onStartProcess();
        // Take the information and submit the bio (face or voice)
        // verification.
        Logger.i("Inside submitBioVerification for modality: " + type);
        Logger.d("facePath: " + this.getFilePathToFaceCapture() + ", voicePath: " + this.getFilePathToVoiceCapture());
        this.setBiometricData(null);
        resetQuickLogonOTPCodeCount = 0;

        // check to see if there is a pathways for the FACE or the
        // VOICE
        if (QuickLogonType.FACE == type && this.getFilePathToFaceCapture() != null) {
            this.setBiometricData(FileIOUtil.getSeucreBase64EncodingFromFile(this.getFilePathToFaceCapture()));
            int dataSize = FileIOUtil.getBytesFromFile(this.getFilePathToFaceCapture()).length;
            // The size report is built as a Throwable only so the EML logger can carry it; nothing
            // is thrown.
            Throwable ex = BiometricUtil.genEmlException("verification",
                    "SERVER_PROCESSING_DATA_SIZE", "dataSize=" + dataSize + "modality=FACE", this
                            .getClass().toString(), "invokeVerification");
            Logger.eml("800000", null, ex);
        }
        else if (QuickLogonType.VOICE == type && this.getFilePathToVoiceCapture() != null) {
            this.setBiometricData(FileIOUtil.getSeucreBase64EncodingFromFile(this.getFilePathToVoiceCapture()));
            int dataSize = FileIOUtil.getBytesFromFile(this.getFilePathToVoiceCapture()).length;
            Throwable ex = BiometricUtil.genEmlException("verification",
                    "SERVER_PROCESSING_DATA_SIZE", "dataSize=" + dataSize + "modality=VOICE", this
                            .getClass().toString(), "invokeVerification");
            Logger.eml(ex);
        }

        // Without bio data the spinner stops and the listener is told the logon failed
        if (this.getBiometricData() == null) {
            Logger.e("All encoded values were null, did nothing.");
            quickLogonProcessingListener.onCompleteProcess();
            redirectToRetry(-1, BaseApplicationSession.getInstance().getString(R.string.bio_auth_failure_popup_title));
        }
        else {
            // Choose the type of quicklogon
            this.setQuickLogonType(type);

            // Passing this as the delegate sends the outcome to the handle methods and to
            // retryQuickLogonAfterDuplicateOneTimePassCode.
            new QuickLogonService(this.getQuickLogonType(), this.getBiometricData(), this);
        }
    }

    /**
     * Managers are fetched once. setFaceVoicePreference seeds the type from stored preferences,
     * which invokeVerification overrides.
     */
    private BiometricVerificationCoordinator() {
        authMngr = AuthenticationManager.getInstance();
        quickLogonUserPreferenceCoord = QuickLogonUserPreferenceManager.getInstance();
        setFaceVoicePreference();
    }

    /**
     * When biometrics are disabled the type keeps its earlier value, or falls back to FACE in
     * getQuickLogonType if never set.
     */
    public void setFaceVoicePreference() {
        BiometricUserPreferenceDetails bioDetails = QuickLogonUserPreferenceManager.getInstance().getBiometricUserPreferenceDetails();

        if (bioDetails.isEnabled()) {
            this.setQuickLogonType(bioDetails.getPrimaryPreference());
        }
        else {
            Logger.w("Biometrics user prefs is undefined.");
        }
    }

    private String getFilePathToFaceCapture() {
        return filePathToFaceCapture;
    }

    public void setFilePathToFaceCapture(String filePathToFaceCapture) {
        this.filePathToFaceCapture = filePathToFaceCapture;
    }

    private String getFilePathToVoiceCapture() {
        return filePathToVoiceCapture;
    }

    public void setFilePathToVoiceCapture(String filePathToVoiceCapture) {
        this.filePathToVoiceCapture = filePathToVoiceCapture;
    }

    /**
     * Authentication was successful for Quick Logon. Calls authenticationManager to broadcast a successful login.
     */
    @Override
    public void handleQuickLogonAuthenticationSuccess() {

        // The listener hears of success first, then the spinner stops, the attempt count resets,
        // and finally the manager reports success for QUICK_LOGON.
        Logger.i("Inside handleQuickLogonAuthenticationSuccess");
        authenticationListener.onSuccess();
        quickLogonProcessingListener.onCompleteProcess();
        quickLogonUserPreferenceCoord.resetQuickLogonAttempts();
        authMngr.authenticationSuccessfulFor(AuthMechanismType.QUICK_LOGON, null);

    }

    /** Authentication failed for quick logon. Handle everything here. */
    @Override
    public void handleQuickLogonAuthenticationFailure(int responseCode, String displayMessage) {
        // Codes 82131 and 82141 add a failed attempt, and 82027, 82132 and 82142 set attempts to
        // the maximum; all of these then go to the listener. Token failures 82028, 82133 and 82143
        // may retry once through a fresh one-time pass code. Cancels 82130 and 82140 and the
        // default case report a cancelled event, and cancels then go home without telling the
        // listener.
        Logger.i("Inside handleQuickLogonAuthenticationFailure, responseCode=" + responseCode);

        // The spinner is stopped before any branch, so no path below needs to stop it.
        quickLogonProcessingListener.onCompleteProcess();

        // looks for the response code to redirect things on the phone
        switch (responseCode) {
        // -1 - Login Failed
        case -1:
            redirectToRetry(responseCode, displayMessage);

            break;

        // 82027 - Quick Logon token failed
        case 82027:
            Logger.eml("Error on quick logon due to it is locked. ResponseCode: {}", responseCode + " displayMessage: {}"
                    + displayMessage);
            // TODO: Clean up, change the user preferences only have to do this once
            quickLogonUserPreferenceCoord.maxQuickLogonAttempts();
            // A locked token sets attempts straight to the maximum before the listener is told.
            redirectToRetry(responseCode, displayMessage);
            break;
        // 82029 - QuickLogon Disabled (Not started)
        case 82029:
            Logger.eml("Error on quick logon due to it is disabled. ResponseCode: {}" + responseCode + " displayMessage: {}"
                    + displayMessage);
            redirectToRetry(responseCode, displayMessage);
            break;
        // 82025 - Account locked
        case 82025:
            Logger.eml("Error on quick logon due to account locked. ResponseCode: {}" + responseCode + " displayMessage: {}"
                    + displayMessage);
            redirectToRetry(responseCode, displayMessage);
            break;

        // 82028 - access token failure
        case 82028:
            Logger.eml("Error on quick logon due to invalid token. ResponseCode: {}", responseCode + " displayMessage: {}"
                    + displayMessage);
            // this will see if they had actually tried to reset their code, if so just redirect them to the sign in failure page...
            handleTokenValidationFailure(responseCode, displayMessage);
            break;

        // ************* Face Start ***********************
        // 82130 - Face canceled
        case 82130:
            Logger.eml("Error on FACE verification. ResponseCode: {}", responseCode + " displayMessage: {}" + displayMessage);
            // Cancelling records a cancelled event and returns home; the listener gets no
            // onFailure.
            AuthenticationManager.getInstance().authenticationNotSuccessfulFor(
                    AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
            redirectToHome();
            break;

        // 82131 - FACE failure X a few times
        case 82131:
            Logger.eml("Error on FACE verification due to bad or wrong Face data. ResponseCode: {}", responseCode
                    + " displayMessage: {}" + displayMessage);
            // TODO: Clean up, change the user preferences only have to do this once
            quickLogonUserPreferenceCoord.increaseQuickLogonAttempts();
            redirectToRetry(responseCode, displayMessage);
            break;
        // 82132 - FACE max failure
        case 82132:
            Logger.eml("Error on FACE verification due to MAX failed Face verification attempts. ResponseCode: {}", responseCode
                    + " displayMessage: {}" + displayMessage);
            // TODO: Clean up, change the user preferences only have to do this once
            quickLogonUserPreferenceCoord.maxQuickLogonAttempts();
            redirectToRetry(responseCode, displayMessage);
            break;
        // 82133 - Token failure X a few times
        case 82133:
            Logger.eml("Error on FACE verification due to MAX failed Token Verification Attempts. ResponseCode: {}", responseCode
                    + " displayMessage: {}" + displayMessage);
            // handled appropriately for seeing if it ran out or not. Then will do the right thing.
            handleTokenValidationFailure(responseCode, displayMessage);
            break;
        // 82134 - FACE member not enrolled
        case 82134:
            Logger.eml("Error on FACE verification due to Member not Enrolled. ResponseCode: {}", responseCode + " displayMessage: {}"
                    + displayMessage);
            // When the member is not enrolled or biometrics are disabled, PIN becomes the stored
            // preference and the home screen opens. The listener is not told.
            redirectToPin();
            break;
        // 82135 - Biometric Preference Mode Disabled
        case 82135:
            Logger.eml("Error on FACE verification due to Biometric Preference Mode turned to Disabled. ResponseCode: {}", responseCode
                    + " displayMessage: {}" + displayMessage);
            redirectToPin();
            break;

        // ************* Voice Start ***********************

        // 82140 - Voice canceled
        case 82140:
            Logger.eml("Error on VOICE verification. ResponseCode: {}", responseCode + " displayMessage: {}" + displayMessage);
            AuthenticationManager.getInstance().authenticationNotSuccessfulFor(
                    AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
            redirectToHome();
            break;
        // 82141 - VOICE failure X a few times
        case 82141:
            Logger.eml("Error on VOICE verification due to bad or wrong Voice data. ResponseCode: {}", responseCode
                    + " displayMessage: {}" + displayMessage);
            // TODO: Clean up, change the user preferences only have to do this once
            quickLogonUserPreferenceCoord.increaseQuickLogonAttempts();
            redirectToRetry(responseCode, displayMessage);
            break;
        // 82142 - VOICE max failure
        case 82142:
            Logger.eml("Error on VOICE verification due to MAX failed Voice verification attempts. ResponseCode: {}", responseCode
                    + " displayMessage: {}" + displayMessage);
            // TODO: Clean up, change the user preferences only have to do this once
            quickLogonUserPreferenceCoord.maxQuickLogonAttempts();
            redirectToRetry(responseCode, displayMessage);
            break;
        // 82143 - Token failure X a few times...
        case 82143:
            Logger.eml("Error on VOICE verification due to MAX failed Token Verification Attempts. ResponseCode: {}", responseCode
                    + " displayMessage: {}" + displayMessage);
            // handled appropriately for seeing if it ran out or not. Then will do the right thing.
            handleTokenValidationFailure(responseCode, displayMessage);
            break;
        // 82144 - VOICE member not enrolled
        case 82144:
            Logger.eml("Error on VOICE verification due to Member not Enrolled. ResponseCode: {}", responseCode + " displayMessage: {}"
                    + displayMessage);
            redirectToPin();
            break;
        // 82145 - Biometric Preference Mode Disabled
        case 82145:
            Logger.eml("Error on VOICE verification due to Biometric Preference Mode turned to Disabled. ResponseCode: {}", responseCode
                    + " displayMessage: {}" + displayMessage);
            redirectToPin();
            break;
        default:
            Logger.eml("Error Retrieving QuickLogon Response...this could be due to a session timeout, jvm down, etc...");
            // Any unlisted code is reported as cancelled and then also passed to the listener.
            AuthenticationManager.getInstance().authenticationNotSuccessfulFor(
                    AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
            redirectToRetry(responseCode, displayMessage);
            break;
        }
    }

    /**
     * Writing this function to prevent too much unnecessary Logging and redundancy... Will wait for a OTP Code... Please refer
     * to {@link WaitForUniqueOneTimePassCode} and {@link #retryQuickLogonAfterDuplicateOneTimePassCode()}
     *
     * @param responseCode
     *            - to redirect if cannot do anything here.
     * @param displayMessage
     *            - to show the message for the redirect
     */
    private void handleTokenValidationFailure(int responseCode, String displayMessage) {
        // wait for a one time pass code only once, afterwards redirect
        if (resetQuickLogonOTPCodeCount < 1) {
            // The counter is incremented in waitForUniqueOneTimePassCode and reset by
            // invokeVerification, so each logon waits for a new pass code at most once. Later
            // token failures in that logon go straight to the listener.
            waitForUniqueOneTimePassCode();
        }
        else {
            redirectToRetry(responseCode, displayMessage);
        }
    }

    /**
     * The retry from {@link WaitForUniqueOneTimePassCode}. Will retry the process after the OTP Code is fixed in the DB...
     */
    @Override
    public void retryQuickLogonAfterDuplicateOneTimePassCode() {
        Logger.v("ReAttempting QuickLogonCall");
        // Resends the type and data stored by the last invokeVerification. Unlike that method, it
        // does not call onStartProcess.
        new QuickLogonService(this.getQuickLogonType(), this.getBiometricData(), this);
    }

    /**
     * Use this to redirect to the PIN Page. Only used in {@link #handleQuickLogonAuthenticationFailure(int, String)}
     */
    private void redirectToPin() {
        // The stored quick logon preference is switched to PIN before the home screen opens.
        QuickLogonUserPreferenceManager.getInstance().createOrUpdateQuickLogonUserPreference(QuickLogonType.PIN);
        BaseApplicationSession.getInstance().launchHomeScreen();
    }

    /**
     * Use this when the biometric had the cancel button, this would redirect to the home page. Only used in
     * {@link #handleQuickLogonAuthenticationFailure(int, String)}
     */
    private void redirectToHome() {
        BaseApplicationSession.getInstance().launchHomeScreen();
    }

    /**
     * Use this when you have an error; reports the failure to the authentication listener.
     */
    private void redirectToRetry(int responseCode, String displayMessage) {
        // Throws NullPointerException if setAuthenticationListener was never called.
        authenticationListener.onFailure(responseCode, displayMessage);
    }

    /**
     * Simply disables quick logon and logs the failure to EML.
     *
     * @param responseCode
     *            response code from backend services
     * @param errorMessage
     *            error message for EML Log
     */
    void disableQuickLogon(int responseCode, String errorMessage) {
        // The failure is logged with the device identifier first. Then the stored token is
        // cleared, quick logon is turned off and the manager is told authentication failed.
        Logger.v("logDeviceInfoToEML() called...");
        final Map<String, String> eml = new HashMap<String, String>();
        eml.put("UUID", DeviceProperties.getDeviceIdentifier());
        eml.put("errorMessage", errorMessage);
        eml.put("responseCode", responseCode + "");
        Logger.eml("800000", "BIOMETRIC FAILURE IS DEACTIVATING QUICK LOGON.", null, eml);
        QuickLogonToken.clearStoredQuickLogonToken();
        AuthenticationManager.getInstance().setQuickLogonEnabled(false);
        AuthenticationManager.getInstance()
                .authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_FAILURE);
    }

    public void setAuthenticationListener(IBiometricAuthenticationListener listener) {
        this.authenticationListener = listener;
    }

    /** Get the type of biometric quick logon. */
    private QuickLogonType getQuickLogonType() {
        // Falls back to FACE when neither a preference nor invokeVerification has set a type.
        if (quickLogonType == null) {
            quickLogonType = QuickLogonType.FACE;
        }
        return quickLogonType;
    }

    /** Set the type of biometric quick logon. */
    private void setQuickLogonType(QuickLogonType quickLogonType) {
        this.quickLogonType = quickLogonType;
    }

    /** Fetch the SecureString containing the biometric data Base64 encoded. */
    private SecureString getBiometricData() {
        return biometricData;
    }

    /** Set the Base64 encoded biometric data from a SecureString. */
    private void setBiometricData(SecureString biometricData) {
        this.biometricData = biometricData;
    }

    public void setQuickLogonProcessingListener(IQuickLogonProcessingListener quickLogonProcessingListener) {
        this.quickLogonProcessingListener = quickLogonProcessingListener;
    }

    /**
     * Call a separate service to get the new one time passcode that should hopefully finally validate the bad Access Code.
     */
    private void waitForUniqueOneTimePassCode() {
        Logger.d("Waiting for the next OTP Code...");
        // Counted before the wait starts, so a token failure from the retried call sees 1 and goes
        // to the listener instead of waiting again.
        resetQuickLogonOTPCodeCount++;
        new WaitForUniqueOneTimePassCode().execute(this);
    }
}
