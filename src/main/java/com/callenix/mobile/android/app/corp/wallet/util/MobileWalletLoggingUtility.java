/*
 * Builds a map of wallet logging parameters and sends it as one EML log record. Each instance
 * holds one event type. logEvent starts from the fixed entries made by getLogParms, adds the
 * caller's key and value plus the optional fields, and hands the map to logWithParms.
 */
package com.callenix.mobile.android.app.corp.wallet.util;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class MobileWalletLoggingUtility {
    private String eventType;
    public MobileWalletLoggingUtility(String eventType) {
        this.eventType = eventType;
    }
    
    public Map<String, String> getLogParms () {
        Map<String, String> logParms = new HashMap<String, String>();
        logParms.put ("eventSuperType", "UsaaWalletEvent");
        logParms.put ("eventType", this.eventType);
        logParms.put("process_name", "EntWallet");
        logParms.put("targetEnv",  getEnvironment());
        return logParms;
    }

    /*
     * Build the logging parms for the event type and log them:
     * logName/eventName is always logged. Pass a null value for responseTime or isError to leave them out.
     * */
    public void logEvent (String logName, String eventName,  String responseTime, String isError) {
        Map<String, String> logParms = getLogParms();
        // This entry goes in after the fixed ones, so a logName such as "eventType" overwrites
        // that entry.
        logParms.put(logName, eventName);
        
        if (responseTime != null) {
            logParms.put("responseTime", responseTime);
        }
        if (isError != null) {
            logParms.put("isError", isError);
        }
        
        logWithParms (logParms);
    }
    
    private static String getEnvironment() {
        String environment = null;
         
        BaseApplicationSession appSession = BaseApplicationSession.getInstance();
        try {
            // Host and path are joined with no separator added, so a domain with host h and path
            // /p gives "h/p". On a URISyntaxException the error is logged and null is returned, so
            // "targetEnv" maps to null.
            environment = new URI(appSession.getMobileDomain()).getHost() + new URI(appSession.getMobileDomain()).getPath();
        } catch (URISyntaxException e) {
            Logger.e("Error retrieving environment", e);
        }
         
        return environment;
    }
    
    private void logWithParms(Map<String, String> parms) {
        // Every record is sent with the same code, levels and description; only the parameter map
        // differs between events.
        EML.logEml("810000", "error",
                   "critical", "Digital Wallet Logging", null, parms);
    }
    
}
