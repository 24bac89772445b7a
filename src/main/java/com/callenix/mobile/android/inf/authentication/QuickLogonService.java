/*
 * Runs one Quick Logon request as an AsyncTask and reports the outcome to an
 * IQuickLogonAuthenticationDelegate. The constructor looks up the token, taking it first from
 * AuthenticationManager and otherwise from storage, and derives a credential and its next one-time
 * code. Only when the token is valid does it start itself. doInBackground posts the form fields to
 * the logon endpoint and records the content type. onPostExecute parses a JSON or XML body into
 * QuickLogonServiceJsonVo and passes the return code to the delegate's success or failure handler.
 * A missing or invalid token is reported as code -1, and any unreadable or unexpected reply as -2;
 * when the delegate is gone, logon session data is cleared instead.
 */
package com.callenix.mobile.android.inf.authentication;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.services.QuickLogonServiceJsonVo;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.http.HttpClientEx;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.utils.SecureString;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.fentelor.mvip.Credential;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Start point for Quick Logon
 */

public class QuickLogonService extends AsyncTask<Void, Void, String> {
    /**
     * When type is null the constructor does nothing, so none of these fields gets set.
     */
    private QuickLogonType type = null;
    private Date startTime;
    private String contentType = null;
    private String oneTimePassCode = null;
    private SecureString data = null;
    private Credential credential = null;
    /**
     * get() can return null, which is checked in most places before the delegate is used.
     */
    private WeakReference<IQuickLogonAuthenticationDelegate> quicklogonAuthDelegate = null;

    public QuickLogonService(QuickLogonType type, SecureString data, IQuickLogonAuthenticationDelegate authDelegate) {
	if (type != null) {
	    
	    // The start time is taken before the token check and before execute, and it is what
	    // logProcessingTime measures from.
	    this.startTime = new Date();
	    this.type = type;
	    this.data = data;
	    setQuicklogonAuthDelegate(authDelegate);
	    // When this is false, isTokenValid has already sent -1 to the delegate and no request is
	    // made.
	    if (isTokenValid()) {
	        // Android requires an AsyncTask to be started on the main thread and only once, so
	        // every retry builds a new QuickLogonService.
	        this.execute();
	        // After starting the task, a stored preference with a different type is logged as a
	        // real-time switch; a null preference skips this.
	        String preference = QuickLogonUserPreferenceManager.getInstance().retrieveQuickLogonUserPreference();
	        if (preference != null) {
	            QuickLogonType currentPref = QuickLogonType.getQuickLogonType(preference);
	            if (!type.equals(currentPref)) {
	                logRealTimeSwitch(type);
	            }
	        }
	    }
	} else {
	    Logger.e("QuickLogonType was null.  Doing nothing.");
	}
    }

    private boolean isTokenValid() {
        boolean isValid = false;
        AuthenticationManager authMgr = AuthenticationManager.getInstance();
        // A token already held in memory is used first; a stored one is loaded and then cached in
        // the manager.
        QuickLogonToken token = authMgr.getQuickLogonToken();
        IQuickLogonAuthenticationDelegate authDelegate = quicklogonAuthDelegate.get();
        if (token == null) {
            token = QuickLogonToken.retrieveQuickLogonToken();
            if (token == null) {
                authDelegate.handleQuickLogonAuthenticationFailure(-1,
                        "Invalid Token, please re-enable Quick Logon.");
                return isValid;
            } else {
                AuthenticationManager.getInstance().setQuickLogonToken(token);
            }
        }
        
        if (!token.isValid()) {
            Logger.eml("Quicklogon token is invalid in QuickLogonAuthenicateService...");
            // The stored copy is cleared, so a later request without a cached token fails with -1
            // until Quick Logon is set up again.
            QuickLogonToken.clearStoredQuickLogonToken();
            if (authDelegate != null) {
                authDelegate.handleQuickLogonAuthenticationFailure(-1,
                        "Invalid Token, please re-enable Quick Logon.");
            }
        } else {
            // Each service builds a new credential and takes its next security code, so every
            // request, retries included, sends a fresh one-time code.
            setCredential(token.getNewCredential());  
            setOneTimePassCode(this.getCredential().getNextSecurityCode());
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs off the main thread; it reads the token that isTokenValid made sure the manager
        // holds and builds the form from authMode, credential id, one-time code, secret and a
        // fixed service name.
        List<NameValuePair> request = new ArrayList<NameValuePair>();
        String credentialId = AuthenticationManager.getInstance().getQuickLogonToken().getCredentialId();
        String authMode = type.getAuthMode();
        request.add(new BasicNameValuePair("authMode", authMode));
        request.add(new BasicNameValuePair("j_username", credentialId));
        request.add(new BasicNameValuePair("token_otp", getOneTimePassCode()));
        request.add(new BasicNameValuePair("j_password", this.data.toString()));
        request.add(new BasicNameValuePair("wa_ref_servicename", "ql"));
        Logger.i("calling executeQLService with values: credentialId = {}", credentialId);
        // The code is recorded before the post, so it is already known if the server reports a
        // duplicate code.
        AuthenticationManager.getInstance().setLastOTPCode(getOneTimePassCode());
        HttpClientEx httpClient = new HttpClientEx();
        String response = httpClient.postToUSAA(URLConstructor.buildMobileURL("/inet/ent_logon/j_security_check"), request);
        // The content type is read from this same client after the post and chooses the parser in
        // onPostExecute.
        this.contentType = httpClient.getContentType();
        return response;
    }

    @Override
    protected void onPostExecute(String responseString) {
        // Runs on the main thread and logs the elapsed time before the response is looked at.
        logProcessingTime();
        
        String response = responseString;
        QuickLogonServiceJsonVo jsonVo = null;
        int responseCode;
        String displayMessage;
            
        // JSON and XML are both matched by substring, so parameters such as a charset are allowed.
        if (this.contentType != null && this.contentType.contains("application/json")) {
            jsonVo = parseJsonResponse(response);
            // A null result means parseJsonResponse has already reported -2, so nothing more is
            // done here.
            if (jsonVo == null) {
                return;
            }
        } else if (this.contentType != null && this.contentType.contains("text/xml") && response != null) {
            //clean down the xml string before using it
            response = response.replace("\n", "").replace("\t", "").replace("<mob>", "").replace("</mob>", "");
            try {
                jsonVo = parseXmlResponse(response );
            } catch (Exception e) {
                Logger.eml("Convert from XML to QuickLoginServiceJsonVo Error :{}", e);
                handleUnexpectedServerResponse(response);
                return;
            }
            if (jsonVo == null) {
                return;
            }
        } else {
            // A null body or a content type that is neither JSON nor XML is treated as unexpected.
            handleUnexpectedServerResponse(response);
            return;
        }
        
        responseCode = jsonVo.getReturnCode();
        displayMessage = jsonVo.getDisplayMessage();
        handleAuthenticationResponse(responseCode, displayMessage);
    }
    
    private void handleAuthenticationResponse(int responseCode, String displayMessage) {
        AuthenticationManager authMgr = AuthenticationManager.getInstance();
        // 0 is the only success code: the secret is cleared, the in-progress mark is removed and
        // attempts are reset before the delegate hears of it.
        if (responseCode == 0) {
            Logger.i("QuickLogon Success = {}",responseCode  );
            this.data.clear();
            authMgr.setInProcessOfQuickLogon(false);
            IQuickLogonAuthenticationDelegate authDelegate = quicklogonAuthDelegate.get();
            QuickLogonUserPreferenceManager.getInstance().resetQuickLogonAttempts();
            
            if (authDelegate != null) {
                authDelegate.handleQuickLogonAuthenticationSuccess();
            }
        } else {
            Logger.i("QuickLogon Failure = {}", responseCode );
            // On any non-zero code, non-persistent cookies are dropped and the code and message
            // are passed on unchanged.
            AuthenticationManager.getInstance().removeNonPersistentCookies();
            IQuickLogonAuthenticationDelegate authDelegate = quicklogonAuthDelegate.get();
            if (authDelegate != null) {
                authDelegate.handleQuickLogonAuthenticationFailure(responseCode,
                        displayMessage);
            } else {
                authMgr.clearLogonSessionData();
            }
        }
    }
    
    private void handleUnexpectedServerResponse(String response) {
        // An unexpected or unparsable response carries no Quick Logon return code,
        // so it is handled as a Quick Logon failure with the client error code.
        if (response != null) {
            // When the body repeats the credential field names, only the content type is logged,
            // not the body.
            if (response.contains("j_password")
          		 || response.contains("j_username")) {
      	       Logger.eml(" QuickLogonService - contentType is: " + this.contentType + ", Response contains j_username or j_password ");
            } else {
     	       Logger.eml("QuickLogonService - contentType is: " + this.contentType + ", Response: " + response);
            }
        } else {
            Logger.eml("QuickLogonService - contentType is: " + this.contentType + ", Response: " + response);
        }
        
        IQuickLogonAuthenticationDelegate authDelegate = quicklogonAuthDelegate.get();
        if (authDelegate != null) {
            authDelegate.handleQuickLogonAuthenticationFailure(-2,
                    "Unable to connect, please check your connection and try again later.");
        } else {
            AuthenticationManager.getInstance().clearLogonSessionData();
        }
    }

    void setQuicklogonAuthDelegate(
            IQuickLogonAuthenticationDelegate authDelegate) {
        // Each service holds its delegate only through this wrapper; callers check get() for null
        // before use.
        this.quicklogonAuthDelegate = new WeakReference<IQuickLogonAuthenticationDelegate>(
                authDelegate);
    }

    String getOneTimePassCode() {
        return oneTimePassCode;
    }

    void setOneTimePassCode(String oneTimePassCode) {
        this.oneTimePassCode = oneTimePassCode;
    }

    Credential getCredential() {
        return credential;
    }

    void setCredential(Credential credential) {
        this.credential = credential;
    }
    
    private QuickLogonServiceJsonVo parseJsonResponse(String response) {
        QuickLogonServiceJsonVo jsonVo = null;
        Gson gson = new Gson();
        try {
            // Gson throws JsonSyntaxException, a subclass of JsonParseException, for malformed
            // text; every failure path reports -2 and returns null.
            jsonVo = gson.fromJson(response, QuickLogonServiceJsonVo.class);
            if (jsonVo == null) {
                handleUnexpectedServerResponse(response);
            }
        } catch (JsonSyntaxException jsee) {
            Logger.eml("unable to parse json", jsee);
            handleUnexpectedServerResponse(response);
        } catch (JsonParseException jpe) {
            Logger.eml("unable to parse json", jpe);
            handleUnexpectedServerResponse(response);
        }
        return jsonVo;
    }
    
    private QuickLogonServiceJsonVo parseXmlResponse(String response) {
        // Example: "<rc>82024</rc>" sets return code 82024; dm text, when present, becomes the
        // display message.
        QuickLogonServiceJsonVo jsonVo = new QuickLogonServiceJsonVo();
        boolean hasReturnCode = false;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(response));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // matches with a plain name needs the whole tag name to equal it, so only rc
                    // and dm tags are read.
                    if (xpp.getName().matches("rc")) {
                        // next() moves onto the element's text; the loop's own next() then
                        // continues past it.
                        if (xpp.next() == XmlPullParser.TEXT && xpp.getText() != null) {
                            // A non-numeric value throws NumberFormatException, which is caught
                            // below.
                            jsonVo.setReturnCode(Integer.parseInt(xpp.getText()));
                            hasReturnCode = true;
                        }
                    } else if (xpp.getName().matches("dm")) {
                        if (xpp.next() == XmlPullParser.TEXT && xpp.getText() != null) {
                            jsonVo.setDisplayMessage(xpp.getText());
                        }
                    }
                }
                eventType = xpp.next();
            }  
        } catch (XmlPullParserException xppe) {
            Logger.eml("unable to parse XML", xppe);
            handleUnexpectedServerResponse(response);   
            return null;
        } catch (IOException ioe) {
            Logger.eml("unable to parse XML", ioe);
            handleUnexpectedServerResponse(response);  
            return null;
        } catch (NumberFormatException nfe) {
            // A non-numeric return code, e.g. from an HTML page, ends up here.
            Logger.eml("unable to parse XML", nfe);
            handleUnexpectedServerResponse(response);  
            return null;
        } 
        // Without an rc element there is no code to act on, so this becomes a -2 failure as well.
        if (!hasReturnCode) {
            handleUnexpectedServerResponse(response);
            return null;
        }
        return jsonVo;
    }
    
    private void logProcessingTime() {
        Date endTime = new Date();
        // The duration runs from construction to the response and so includes queueing and network
        // time.
        long serverProcessDuration = BiometricUtil.getDurationInMilliSeconds(this.startTime, endTime);

        String tag = "SERVER_PROCESSING_DURATION";
        // PIN and any type other than FACE or VOICE use the generic tag.
        if (this.type == QuickLogonType.FACE) {
            tag = "SERVER_PROCESSING_FACE_DURATION";
        } else if (this.type == QuickLogonType.VOICE) {
            tag = "SERVER_PROCESSING_VOICE_DURATION";
        }
        Throwable t = BiometricUtil.genEmlException("verification", tag, "responseTime=" + serverProcessDuration, this.getClass().toString(), "logProcessingTime");
        Logger.eml("800000", null, t);
    }
    
    /**
     * Logs a switch of the verification modality to EML.
     * 
     * @param quickLogonType   The modality switched to.
     */
    private void logRealTimeSwitch(QuickLogonType quickLogonType) {
        // Called from the constructor only when the requested type differs from the stored
        // preference.
        Logger.i("in logRealTimeSwitch");
        Throwable t = BiometricUtil.genEmlException("verification", "VERIFICATION_MODALITY_SWITCHED", 
                "toModality=" +quickLogonType.name(), this.getClass().toString(), "logRealTimeSwitch");
        Logger.eml("800000", null, t);
    }
}
