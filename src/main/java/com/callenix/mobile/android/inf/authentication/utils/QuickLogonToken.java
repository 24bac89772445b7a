/*
 * Holds one quick logon credential (shared secret, display name, auth mode, credential id and time
 * factor), keeps it encrypted in the "QuickLogonPrefs" shared preferences, and drives the enable
 * and disable service calls. activateQuickLogon sends "getActivationCode"; onResponse turns a good
 * reply into a QuickLogonRegisterDO and passes it to a new QuickLogonRegistrationThread.
 * deactivateQuickLogon sends "deactivateToken"; a success code clears the stored token and marks
 * quick logon disabled. Deactivate outcomes are also passed on to an optional, weakly held
 * delegate. storeQuickLogonToken and retrieveQuickLogonToken share preference keys and phone-id
 * encryption, so a change to one must be matched in the other.
 */
package com.callenix.mobile.android.inf.authentication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.callenix.mobile.android.inf.R;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.services.QuickLogonRegistrationThread;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.Reference;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.BASE64EncodeUtils;
import com.callenix.mobile.android.inf.utils.CryptoMessage;
import com.callenix.mobile.android.inf.utils.CryptoMessageException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.fentelor.mvip.Credential;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class QuickLogonToken.
 */
public class QuickLogonToken extends QuickLogonConstants implements IClientServicesDelegate {

    /** The shared secret used by the SDK **/
    private byte[] sharedSecret;

    /** The display name to use for the SDK **/
    private String displayName;

    /** The authentication mode. */
    private String authMode;

    /** The credential Id **/
    private String credentialId;

    /** The time offset. */
    private long timeFactor;

    /** The delegate ref. */
    private transient Reference<IClientServicesDelegate> delegateRef = null;

    /**
     * Instantiates a new quick logon token.
     */
    public QuickLogonToken() {
        // Leaves every field null or 0, so isValid is false until retrieveQuickLogonToken assigns
        // the fields directly.
        super();
    }

    /**
     * Instantiates a new quick logon token.
     * 
     * @param secretVal
     *            the secret val
     * @param displayNameVal
     *            the display name val
     * @param authModeVal
     *            the auth mode val
     * @param credentialIdVal
     *            the credential id val
     * @param timeFactorVal
     *            the time factor val
     */
    public QuickLogonToken(final byte[] secretVal, final String displayNameVal, final String authModeVal,
            final String credentialIdVal, final long timeFactorVal) {
        super();

        // The array is kept by reference, so later changes to the caller's array show up in this
        // token.
        this.sharedSecret = secretVal;
        this.displayName = displayNameVal;
        this.authMode = authModeVal;
        this.credentialId = credentialIdVal;
        this.timeFactor = timeFactorVal;

    }

    /**
     * Deactivate quick logon.
     */
    public void deactivateQuickLogon() {
        // When quick logon is not enabled no request is sent and no callback ever arrives, so a
        // delegate waiting on the deactivate result is never called.
        if (AuthenticationManager.getInstance().isQuickLogonEnabled()) {
            Logger.d("{}invoking deactivate service for QuickLogon");
            // Parameters are sent under the keys "authmode" and "tokenId"; the reply is recognised
            // in onResponse by the operation name "deactivateToken".
            Map<String, String> params = new HashMap<String, String>();
            params.put("authmode", this.getAuthMode());
            params.put("tokenId", this.getCredentialId());

            // Setup to invoke ClientServices
            final USAAServiceRequest request = new USAAServiceRequest("/inet/ent_tokens/QuickLogonAdapter",
                    "deactivateToken", "1", params, HashMap.class);
            // Perform the service invocation.
            ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
        }
    }

    /**
     * Put the QuicklLogon in active state after the authentication is completed.
     */
    public void activateQuickLogonAfterAuthentication() {
        // Makes exactly the same call as activateQuickLogon, with no extra check that
        // authentication has finished.
        activateQuickLogon();
    }

    /**
     * Activate quick logon.
     */
    public void activateQuickLogon() {
        // No parameters are sent; the reply is expected as a HashMap, which
        // getQuicklogonGetActivationCodeResponseObject reads as a map of strings.
        USAAServiceRequest request = new USAAServiceRequest("/inet/ent_tokens/QuickLogonAdapter",
                "getActivationCode", "1", null, HashMap.class);
        // The call is asynchronous; the result comes back to this object through onResponse or
        // onErrorResponse.
        ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
    }

    /**
     * Gets the shared secret byte[].
     * 
     * @return the shared secret
     */
    public byte[] getSharedSecret() {
        // Returns the internal array itself, so callers such as getNewCredential share it with
        // this token.
        return sharedSecret;
    }

    /**
     * Gets the display name.
     * 
     * @return the display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the auth mode.
     * 
     * @return the auth mode
     */
    public String getAuthMode() {
        return authMode;
    }

    /**
     * Gets the credential id.
     * 
     * @return the credential id
     */
    public String getCredentialId() {
        return credentialId;
    }

    /**
     * Gets the time factor.
     * 
     * @return the time factor
     */
    public long getTimeFactor() {
        return timeFactor;
    }

    /**
     * Sets the delegate ref.
     * 
     * @param delegate
     *            the delegate to set
     */
    public void setDelegateRef(final IClientServicesDelegate delegate) {
        // Held weakly so this token does not keep the delegate alive; once the delegate is
        // collected, forwarded deactivate results are silently dropped.
        this.delegateRef = new WeakReference<IClientServicesDelegate>(delegate);
    }

    /**
     * Store quick logon token.
     * 
     * @return boolean
     * @throws CryptoMessageException
     */
    public boolean storeQuickLogonToken() throws CryptoMessageException {
        // A token with no credential id or an empty secret is not written, and any values already
        // stored stay as they were.
        if (!isValid()) {
            Logger.eml("800006", "QuickLogonToken.storeQuickLogonToken(): Not storing invalid token", null);
            return false;
        }

        // Same private preference file that retrieveQuickLogonToken reads and
        // clearStoredQuickLogonToken clears.
        final SharedPreferences prefs = BaseApplicationSession.getInstance().getSharedPreferences(
                "QuickLogonPrefs", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = prefs.edit();
        // The secret is encrypted first and then Base64-encoded so it fits in a string; retrieval
        // reverses this order, decoding and then decrypting.
        editor.putString("SharedSecret",
                BASE64EncodeUtils.encode(CryptoMessage.encryptByPhoneId(sharedSecret)));
        editor.putString("DisplayName", CryptoMessage.encryptByPhoneId(displayName));
        editor.putString("AuthMode", CryptoMessage.encryptByPhoneId(authMode));
        editor.putString("CredentialID", CryptoMessage.encryptByPhoneId(credentialId));
        // Stored as decimal text, so a time factor of 120 is written as the encrypted form of
        // "120" and read back with Long.parseLong.
        editor.putString("TimeFactor", CryptoMessage.encryptByPhoneId(String.valueOf(timeFactor)));

        // toString prints the secret only in encrypted form.
        Logger.d("Stored token [ {} ] ", this);

        // commit writes synchronously and reports whether the write succeeded, which becomes this
        // method's result.
        return editor.commit();
    }

    /**
     * Read quick logon token.
     * 
     * @return the quick logon token
     */
    public static QuickLogonToken retrieveQuickLogonToken() {
        final SharedPreferences prefs = BaseApplicationSession.getInstance().getSharedPreferences(
                "QuickLogonPrefs", Context.MODE_PRIVATE);

        String encryptedTimeFactor;
        final QuickLogonToken quickLogonToken = new QuickLogonToken();

        // No stored secret means no token was ever stored, so null is returned without any
        // cleanup.
        if (prefs.getString("SharedSecret", null) == null) {
            Logger.d("No valid token found in shared prefs");
            return null;
        } else if (prefs.getString("TimeFactor", null) == null) {
            clearStoredQuickLogonToken();
            Logger.eml("800006",
                    "QuickLogonToken.readTokenFromSharedPrefs: non-null shared secret with null time factor retrieved from shared prefs", null);
            return null;
        } else {
            try {
                // Base64 decode comes before decryption, the reverse of the order used when
                // storing.
                quickLogonToken.sharedSecret = CryptoMessage.decryptByPhoneId(BASE64EncodeUtils.decode(prefs.getString(
                        "SharedSecret", "")));

                quickLogonToken.displayName = CryptoMessage.decryptByPhoneId(prefs.getString(
                        "DisplayName", ""));

                quickLogonToken.authMode = CryptoMessage.decryptByPhoneId(prefs.getString("AuthMode", ""));

                quickLogonToken.credentialId = CryptoMessage.decryptByPhoneId(prefs.getString(
                        "CredentialID", ""));

                // Holds the decrypted text of the time factor, which is parsed below.
                encryptedTimeFactor = CryptoMessage.decryptByPhoneId(prefs.getString("TimeFactor", "0"));
            } catch (CryptoMessageException e) {
                // Any decryption failure wipes the entire stored token, so a partly readable
                // record is never kept.
                clearStoredQuickLogonToken();
                return null;
            }

            try {
                // A non-numeric value does not discard the token; for example "12x" is logged and
                // the token is returned with a time factor of 0.
                quickLogonToken.timeFactor = Long.parseLong(encryptedTimeFactor);
            } catch (NumberFormatException nfe) {
                Logger.eml("800006", "QuickLogonToken.readTokenFromSharedPrefs: TimeFactor not valid, read: "
                        + encryptedTimeFactor + " from SharedPrefs", nfe);
                quickLogonToken.timeFactor = 0;
            }

            Logger.d("retrieved token [ {} ] from sharedPrefs", quickLogonToken);
            return quickLogonToken;
        }
    }

    /**
     * Clear stored quick logon token.
     * 
     * @return true if the stored token was cleared, false otherwise
     */
    public static boolean clearStoredQuickLogonToken() {
        Logger.d("About to clear token");
        // Clears by the same preference file name that store and retrieve use.
        final boolean sharedPrefsSuccess = SharedPrefsHelper
                .clearSharedPrefs("QuickLogonPrefs");

        if (sharedPrefsSuccess) {
            Logger.v("Cleared Quick Logon SharedPrefs");
        } else {
            Logger.v("unsuccessful attempt to clear stored quick logon token");
        }

        return sharedPrefsSuccess;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Fields are appended without separators between them; if encrypting the secret fails, its
        // label is printed with no value.
        final StringBuilder stringValue = new StringBuilder(256);
        try {
            stringValue.append("encryptedSharedSecret: ").append(CryptoMessage.encryptByPhoneId(sharedSecret));
        } catch (CryptoMessageException e) {
            stringValue.append("encryptedSharedSecret: ");
        }
        stringValue.append("displayName: ").append(displayName);
        stringValue.append("authMode: ").append(authMode);
        stringValue.append("credentialId: ").append(credentialId);
        stringValue.append("timeFactor: ").append(timeFactor);
        return stringValue.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, the secret by content through
        // Arrays.hashCode, and folds the high 32 bits of the time factor into the low ones, so
        // equal tokens always get equal hash codes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((authMode == null) ? 0 : authMode.hashCode());
        result = prime * result + ((credentialId == null) ? 0 : credentialId.hashCode());
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        result = prime * result + Arrays.hashCode(sharedSecret);
        result = prime * result + (int) (timeFactor ^ (timeFactor >>> 32));
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        // Compares auth mode, credential id, display name, secret content and time factor; the
        // delegate reference plays no part.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final QuickLogonToken other = (QuickLogonToken) obj;
        if (authMode == null) {
            if (other.authMode != null)
                return false;
        } else if (!authMode.equals(other.authMode))
            return false;
        if (credentialId == null) {
            if (other.credentialId != null)
                return false;
        } else if (!credentialId.equals(other.credentialId))
            return false;
        if (displayName == null) {
            if (other.displayName != null)
                return false;
        } else if (!displayName.equals(other.displayName))
            return false;
        if (!Arrays.equals(sharedSecret, other.sharedSecret))
            return false;
        if (timeFactor != other.timeFactor)
            return false;
        return true;
    }

    /**
     * @return true if the token is valid
     */
    public boolean isValid() {
        // Only the credential id and the secret are checked; display name, auth mode and time
        // factor may hold any value.
        return !StringFunctions.isNullOrEmpty(credentialId) && sharedSecret != null && sharedSecret.length != 0;
    }

    /**
     * Get a new Creditial which can be return to perform an authentication
     * 
     * @return a new Credential
     */
    public Credential getNewCredential() {
        // The Credential receives the same secret array this token holds.
        return new Credential(getCredentialId(), getSharedSecret(), getTimeFactor());
    }

    /**
     * Handles responses from the server
     * 
     * @param request
     *            the service request
     * @param response
     *            the service response
     */
    @Override
    public void onResponse(final USAAServiceRequest request, final USAAServiceResponse response) {
        // A null response is ignored; otherwise the branch is chosen by the request's operation
        // name.
        if (response != null) {

            // Test if this is a quicklogon Disable response
            if ("deactivateToken".equals(request.getOperationName())) {
                // Give the response to the quicklogon response handler
                quicklogonDisableResponse(response.getReturnCode(), response);
                // The delegate is called only after quicklogonDisableResponse has run, so it sees
                // the stored token and the enabled flag already updated.
                final IClientServicesDelegate serviceDelegate = this.delegateRef != null ? this.delegateRef.get() : null; // get the weak ref
                // make sure this object still exists
                if (serviceDelegate != null) {
                    serviceDelegate.onResponse(request, response);
                }

                // next test if this is a quicklogon Enable response
            } else if ("getActivationCode".equals(request.getOperationName())) {
                // Give the response to the quicklogon response handler
                QuickLogonToken quicklogonToken = new QuickLogonToken();

                // A fresh token does the parsing; that method reads no instance fields, so any
                // instance gives the same result.
                QuickLogonRegisterDO quickLogonRegisterDO = quicklogonToken
                        .getQuicklogonGetActivationCodeResponseObject(response);
                if (quickLogonRegisterDO != null) {
                    // This token is attached as the delegate carried with the registration data
                    // before the registration thread starts.
                    quickLogonRegisterDO.setDelegateRef(this);
                    registerQuickLogonToken(quickLogonRegisterDO);
                } else {
                    toastErrorMessage();
                }
            } else if ("registerToken".equals(request.getOperationName())) {
                // A failed registration shows the generic error, but the quick logon attempt count
                // is reset whatever the return code.
                if (response.getReturnCode() != USAAServiceResponse.SUCCESS) {
                    toastErrorMessage();
                }
                QuickLogonUserPreferenceManager.getInstance().resetQuickLogonAttempts();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.callenix.mobile.android.inf.services.IClientServicesDelegate#onErrorResponse(com.callenix.mobile.android.inf.services
     * .dataobjects.USAAServiceRequest,
     * com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException)
     */
    @Override
    public void onErrorResponse(final USAAServiceRequest request, final USAAServiceInvokerException ex) {
        // Failures are logged and the user is shown an error. A deactivate failure is also passed to
        // the delegate, if one is set.
        Logger.eml("QuickLogon request failed", ex);
        // Every failed request gets the generic toast; only deactivate failures go on to the
        // delegate.
        toastErrorMessage();
        if (request != null && "deactivateToken".equals(request.getOperationName())) {
            final IClientServicesDelegate serviceDelegate = this.delegateRef != null ? this.delegateRef.get() : null;
            if (serviceDelegate != null) {
                serviceDelegate.onErrorResponse(request, ex);
            }
        }
    }

    /**
     * Quicklogon disable response.
     * 
     * @param objResult
     *            the obj result
     * @param response
     *            the service response
     */
    private void quicklogonDisableResponse(final int objResult, final USAAServiceResponse response) {
        // Return code 0 disables quick logon, 1 is treated as a session timeout, quickLogonExpired
        // logs a message first, and every other code is an error.
        final int logonSuccess = 0;
        final int sessionTimeOut = 1;
        final int quickLogonExpired = 82014;

        switch (objResult) {
        case logonSuccess:
            // The stored token, the enabled flag and the user preferences are all reset, so no
            // part of the disabled token stays behind.
            clearStoredQuickLogonToken();
            AuthenticationManager.getInstance().setQuickLogonEnabled(false);
            QuickLogonUserPreferenceManager.getInstance().clearQuickLogonSharedPrefs();
            Logger.i("QuickLogon successfully: DISABLED");
            break;

            // Session Time out
        case sessionTimeOut:
            Logger.i(" Session Timeout. Attempting to reconnect...");
            // The token was not deactivated, so quick logon stays marked enabled while the logon
            // session data is cleared.
            AuthenticationManager.getInstance().setQuickLogonEnabled(true);
            AuthenticationManager.getInstance().clearLogonSessionData();

            break;

        case quickLogonExpired:
            final DisplayMessage[] displayMessages = response.getDisplayMessages();
            if (displayMessages != null && displayMessages.length > 0) {
                // Only the first display message is logged; with no break, control continues into
                // the default error handling.
                Logger.eml(displayMessages[0] + "");
            }
            // falls through to the error handling
        default:
            // Quick logon stays marked enabled and the user gets a long toast saying it was not
            // disabled.
            AuthenticationManager.getInstance().setQuickLogonEnabled(true);
            Logger.d("ERROR! Unable to Deactivate QuickLogon");
            final String disableErrormsg = "A system error has occurred during processing; quick logon was not disabled. Please try again later.";
            DialogHelper.showToastMessage(disableErrormsg, Toast.LENGTH_LONG);
            break;
        }
    }

    /**
     * Quicklogon get_ activation_ code response
     * 
     * @param response
     *            the service response
     * @return the registration data, or null if the call failed
     */
    public QuickLogonRegisterDO getQuicklogonGetActivationCodeResponseObject(final USAAServiceResponse response) {
        // Stays null for every outcome except code 0 with a non-null map; onResponse then shows
        // the generic error.
        QuickLogonRegisterDO quickLogonRegisterDO = null;

        int objResult = response.getReturnCode();

        switch (objResult) {
        case 0:
            // Values are read under the keys "activationCode", "authmode", "endpoint" and
            // "prefix"; a missing key leaves that field null.
            final Map<String, String> responseMap = (Map<String, String>) response.getResponseObject();
            if (responseMap == null) {
                final String resultDescription = "ASI Call to get QuickLogon Activation Code: FAILED --- Returned Object is NULL!!!";
                Logger.d(resultDescription);
            } else {
                quickLogonRegisterDO = new QuickLogonRegisterDO();
                quickLogonRegisterDO.setActivationCode(responseMap.get("activationCode"));
                quickLogonRegisterDO.setAuthenticationMode(responseMap.get("authmode"));
                quickLogonRegisterDO.setEndpoint(responseMap.get("endpoint"));
                quickLogonRegisterDO.setPrefix(responseMap.get("prefix"));
            }

            break;
        case 1:
            Logger.eml("800009", "SERVICE_SESSION_TIMEOUT - Android QuickLogonToken", null);

            // Session data is cleared and null is returned, so no registration starts.
            AuthenticationManager.getInstance().clearLogonSessionData();

            break;
        case 10:
            // Codes 10, 20, 30 and 40 all show the response object as text in a toast of the
            // default length and log a matching entry.
            DialogHelper.showToastMessage("Quick Logon response : "
                    + response.getResponseObject());
            Logger.eml("800005", "Client Protocol Exception - Android Settings Activity", null);
            break;
        case 20:
            DialogHelper.showToastMessage("Quick Logon response : "
                    + response.getResponseObject());
            Logger.eml("800006", "IO_EXCEPTION - Android QuickLogonToken", null);

            break;
        case 30:
            DialogHelper.showToastMessage("Quick Logon response : "
                    + response.getResponseObject());
            Logger.eml("800007", "ILLEGAL_STATE_EXCEPTION - Android QuickLogonToken", null);

            break;
        case 40:
            DialogHelper.showToastMessage("Quick Logon response : "
                    + response.getResponseObject());
            Logger.eml("800008", "INVALID_RESPONSE_RECEIVED - Android QuickLogonToken", null);

            break;
        default:
            // The alert appears only when a response object exists; an object of "Denied" with
            // code 99 shows "Denied (99).". Otherwise nothing is shown or logged.
            if (response.getResponseObject() != null) {
                DialogHelper.showAlertDialog(BaseApplicationSession.getInstance().getApplicationContext(), "Error",
                        response.getResponseObject() + " (" + response.getReturnCode() + ").",
                        android.R.drawable.ic_dialog_alert);
                Logger.eml("800000", "Unexpected Error " + response.getResponseObject() + " "
                        + response.getReturnCode() + " - Android QuickLogonToken", null);

            }
            break;
        }

        return quickLogonRegisterDO;
    }

    /**
     * @param response
     *            the service response
     * @return true if successful registration
     */
    public static boolean isQuickLogonRegistrationSuccessful(final USAAServiceResponse response) {
        // Only codes 0 and 82011 return true; every other code shows a toast, reaches the final
        // log and returns false.
        int objResult = response.getReturnCode();

        switch (objResult) {
        case 0:
            // return code if success message
            return true;
        case 10:
            DialogHelper.showToastMessage("Quick Logon response : "
                    + response.getResponseObject(), Toast.LENGTH_LONG);
            Logger.eml("800005", "Client Protocol Exception - Android QuickLogonToken", null);
            break;
        case 20:
            DialogHelper.showToastMessage("Quick Logon response : "
                    + response.getResponseObject(), Toast.LENGTH_LONG);
            Logger.eml("800006", "IO_EXCEPTION - Android QuickLogonToken", null);
            break;
        case 30:
            DialogHelper.showToastMessage("Quick Logon response : "
                    + response.getResponseObject(), Toast.LENGTH_LONG);
            Logger.eml("800007", "ILLEGAL_STATE_EXCEPTION - Android QuickLogonToken", null);
            break;
        case 40:
            DialogHelper.showToastMessage("Quick Logon response : "
                    + response.getResponseObject(), Toast.LENGTH_LONG);
            Logger.eml("800008", "INVALID_RESPONSE_RECEIVED - Android QuickLogonToken", null);
            break;
        case 60:
            DialogHelper.showToastMessage("Quick Logon response : "
                    + response.getResponseObject(), Toast.LENGTH_LONG);
            Logger.eml("800000", "SAX_Exception - Android QuickLogonToken", null);
            break;
            // Response codes related to quick logon
        case 82010:
            // Codes 82010, 82012 and 82029 each show their own fixed message instead of the
            // response object.
            DialogHelper.showToastMessage("You are not allowed to enable quick logon at this time.", Toast.LENGTH_LONG);
            break;
        case 82011:
            Logger.i("Same token Already activated for member. No action necessary");
            return true;
        case 82012:
            DialogHelper.showToastMessage("We cannot set up Quick Logon. Be sure your device displays the correct date and time.", Toast.LENGTH_LONG);
            break;
        case 82029:
            DialogHelper.showToastMessage("Unable to authenticate using Quick Logon, please try enabling Quick Logon again later.", Toast.LENGTH_LONG);
            break;
        default:
            DialogHelper.showToastMessage("A system error has occurred during processing; quick logon was not enabled. Please try again later.", Toast.LENGTH_LONG);
            break;
        }
        // Reached by every case that breaks out of the switch, so each failure is logged once with
        // its code.
        Logger.eml("Quick Logon Registration Error; returnCode=" + objResult);
        return false;
    }

    /**
     * Starts a new QuickLogonRegistrationThread on each call and hands it the registration data
     * through execute.
     */
    public static void registerQuickLogonToken(QuickLogonRegisterDO quickLogonRegisterDO) {
        new QuickLogonRegistrationThread().execute(quickLogonRegisterDO);
    }

    /**
     * Shared error feedback for onResponse and onErrorResponse; the text comes from a string
     * resource rather than from the service response.
     */
    private void toastErrorMessage() {
        final String resourceStr = BaseApplicationSession.getInstance().getResources()
                .getString(R.string.quicklogon_token_setup_error);
        DialogHelper.showToastMessage(resourceStr, Toast.LENGTH_LONG);
    }
}
