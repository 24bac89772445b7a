package com.callenix.mobile.android.inf.authentication.services;

import android.os.AsyncTask;

import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonRegisterDO;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.CryptoMessageException;
import com.fentelor.mvip.Credential;
import com.fentelor.mvip.MVIPException;
import com.fentelor.mvip.Provisioner;

import java.util.HashMap;
import java.util.Map;

/**
 * A Task that will process the 1st step in setting up Quick Logon. The First step 
 * is to call VeriSign to establish a credential, which is then registered with
 * the QuickLogon service.
 */

public class QuickLogonRegistrationThread extends AsyncTask<QuickLogonRegisterDO, Void, Credential> implements
		IClientServicesDelegate {
	// The Data Object passed into the call.
	private QuickLogonRegisterDO registerDo = null;

	// Data from Verisign: The security code and the credential ID.
	private String code = null;
	String credentialID = null;
	// Authentication mode (passed in from gui)
	String authMode = null;
	// Shared Secret and the time factor
	byte[] sharedSecret = null;
	long timeFactor = 0L;

	@Override
	protected Credential doInBackground(QuickLogonRegisterDO... arg) {

		// Kept in a field because onPostExecute and both service callbacks read its authentication
		// mode and delegate.
		registerDo = arg[0];
		Credential cred = null;
		Provisioner prov = new Provisioner(registerDo.getEndpoint());
		Logger.i("Calling Verisign ... Prefix = {} Activation = {}", registerDo.getPrefix(),
				registerDo.getActivationCode());
		try {
			// cred stays null when provisioning throws.
			cred = prov.provision(registerDo.getPrefix(), registerDo.getActivationCode());

		} catch (MVIPException e) {
			Logger.eml("800002", "Error activating token with vendor", e);

		}
		return cred;
	}

	@Override
	protected void onPostExecute(final Credential creds) {
		final Map<String, String> params = new HashMap<String, String>();
		// With null creds provisioning failed, so no registration request is sent and the
		// delegate, if any, gets onErrorResponse.
		if (creds == null) {
			onErrorResponse(new USAAServiceRequest("/inet/ent_tokens/QuickLogonAdapter", "registerToken", "1",
					params, HashMap.class), new USAAServiceInvokerException("Error activating token with vendor"));
			return;
		}
		if (creds != null) {

			// Get the security Code and the Credential ID issued by Verisign.
			code = creds.getNextSecurityCode();
			credentialID = creds.getCredentialId();

			// Stored in fields because onResponse builds the saved token from them after the
			// asynchronous call returns.
			timeFactor = creds.getTimeFactor();

			sharedSecret = creds.getSecret();
			authMode = registerDo.getAuthenticationMode();
		}

		// Now that we have a Security Code, Credential ID, and
		// Authentication Mode, we'll fire off the ASI Call

		Logger.i("Storing the following items securely: CredentialID = " + credentialID
				+ "; Time Factor = " + timeFactor + "; ");

		params.put("authmode", authMode);
		params.put("tokenId", credentialID);
		params.put("OTP", code);

		// The operation name here is the one onResponse checks, and the response is expected to
		// map to a HashMap.
		USAAServiceRequest request = new USAAServiceRequest("/inet/ent_tokens/QuickLogonAdapter", "registerToken", "1",
				params, HashMap.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		if (request.getOperationName() == "registerToken") {
			if (QuickLogonToken.isQuickLogonRegistrationSuccessful(response)) {
				Map<String, String> result = (Map<String, String>) response.getResponseObject();
				if (result == null) {
					Logger.d("ASI Call to Register QuickLogon Token: FAILED --- Returned Object is NULL!!!");
					return;
				}
				String displayName = result.get("displayname");
				// Capitalises the first letter and lower-cases the rest, e.g. "ADMIN" becomes
				// "Admin"; a one-letter name stays as returned.
				if (displayName != null && (displayName.length() > 1)) {
					displayName = displayName.substring(0, 1).toUpperCase()
							+ displayName.substring(1, displayName.length()).toLowerCase();
				}

				// Any previously stored token is cleared before the new one is built, set and
				// stored.
				QuickLogonToken.clearStoredQuickLogonToken();
				QuickLogonToken quickLogonToken = new QuickLogonToken(sharedSecret, displayName, authMode,
						credentialID, timeFactor);
				AuthenticationManager authMgr = AuthenticationManager.getInstance();
				authMgr.setQuickLogonToken(quickLogonToken);
				authMgr.setQuickLogonEnabled(true);
				IClientServicesDelegate delegateRef = registerDo.getDelegateRef();
				try {
					quickLogonToken.storeQuickLogonToken();
				} catch (CryptoMessageException cme) {
					// A storage failure disables quick logon and ends here; with a delegate, the
					// delegate gets onErrorResponse only.
					Logger.d("Quick Logon, QuickLogonRegistrationThread, storing token failed: " + cme);
					authMgr.setQuickLogonEnabled(false);
					if (delegateRef == null) {
						return;
					}
					delegateRef.onErrorResponse(request,
							new USAAServiceInvokerException(cme));
					return;
				}
			}
			// Every registerToken response reaches the delegate, successful or not, unless an
			// earlier return was taken.
			IClientServicesDelegate delegateRef = registerDo.getDelegateRef();
			Logger.d("Quick Logon, QuickLogonRegistrationThread, delegateRef: " + delegateRef);
			if (delegateRef != null) {
				delegateRef.onResponse(request, response);
			}
		}

	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException e) {
		// Errors from the service call are passed straight through when a delegate is set.
		IClientServicesDelegate delegateRef = registerDo.getDelegateRef();
		if (delegateRef != null) {
			delegateRef.onErrorResponse(request, e);

		}
	}
}
