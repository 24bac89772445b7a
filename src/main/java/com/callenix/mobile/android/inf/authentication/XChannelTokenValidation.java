/*
 * Validates the stored cross channel token with a service call and reports the outcome to the
 * authentication manager. validateXChannelToken sends the request asynchronously with this object
 * as its delegate, so the result arrives later in onResponse or onErrorResponse. Return code "0"
 * counts as success; a missing response object, any other code or a service error goes to
 * handleErrorValidatingToken. Each of these paths clears the stored token.
 */
package com.callenix.mobile.android.inf.authentication;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.util.XChannelTokenValidationPojo;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.util.HashMap;
import java.util.Map;

/**
 * Service call back for validateXChannel token request.
 * 
 */
public class XChannelTokenValidation implements IAuthMechanismClientServicesDelegate
{    
    /**
     * Sends the token under the key xcti; the call returns at once and the outcome comes back
     * through this object's callbacks.
     */
    protected void validateXChannelToken()
    {
        Map<String,String> params = new HashMap<String,String>();
        params.put("xcti", AuthenticationManager.getInstance().getCrossChannelToken());
        USAAServiceRequest request = new USAAServiceRequest("/inet/ent_crosschannel_sso/native", "validateCrossChannelToken", "1", params, XChannelTokenValidationPojo.class);
        ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
    }
    
	@Override
	public void onResponse(USAAServiceRequest usaaServiceRequest, USAAServiceResponse serviceResponse) 
	{
		// A null response object is treated as a failed validation with no message.
		XChannelTokenValidationPojo tokenValidationPojo = (XChannelTokenValidationPojo)serviceResponse.getResponseObject();
        
        if (tokenValidationPojo == null) 
        {
            handleErrorValidatingToken(null);
            return;
        }
        
        if (!"0".equals(tokenValidationPojo.getRc())) 
        {
            // validation failed, report the first display message
            DisplayMessage[] msg = serviceResponse.getDisplayMessages();
            // Uses the first display message's text only when the array is non-null, non-empty and
            // its first entry is non-null; otherwise passes null so the default text is logged.
            handleErrorValidatingToken(msg != null && msg.length > 0 && msg[0] != null ? msg[0].getMsgText() : null);
            return;
        }
        
        Logger.i("CrossChannel token validation: SUCCESS");
        Logger.i("Attempt to validate xChannelAuthToken: {} to authentication level: {}", tokenValidationPojo.getDm(), tokenValidationPojo.getLvl());
        
        //report the validated cross channel authentication as successful
        AuthenticationManager authMngr = AuthenticationManager.getInstance();
        authMngr.setCrossChannelToken(null);
        authMngr.authenticationSuccessfulFor(AuthMechanismType.X_CHANNEL, null);		
	}

	@Override
	public void onErrorResponse(USAAServiceRequest usaaServiceRequest, USAAServiceInvokerException exception) 
	{
		Logger.i("Failed to validate xChannelAuthToken: {}", exception);
		AuthenticationManager authMngr = AuthenticationManager.getInstance();
		authMngr.setCrossChannelToken(null);
		handleErrorValidatingToken(null);
	}
	
	private void handleErrorValidatingToken(String errorMsg)
	{
	    String errorMessageText = errorMsg;
        
        // A null or empty message is replaced by a fixed failure text; this method only logs and
        // clears the token, reporting no authentication result.
        if (errorMessageText == null || errorMessageText.length() < 1) 
        {
            errorMessageText = "CrossChannel token validation: FAILED";
        }
        Logger.i("Error: {}", errorMessageText);
        AuthenticationManager.getInstance().setCrossChannelToken(null);
	}
}
