package com.callenix.mobile.android.inf.notification.utils;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class NotificationHelper
{

    /**
     * Generate the complete text of the notification list message center url.
     * 
     * @return the URL string
     */
    public static String buildNotificationListURL() {
        
        String uuid = "uuid";
        String vendor = "vendor";
        String showDeepdive = "showDeepdive";
        String actionText = "action";
        // The path already carries "?action=INIT", so every later parameter is joined with "&".
        // Example result: "/inet/ent_push_msglistWEB/PushMsgListServlet?action=INIT&uuid=<device
        // id>&vendor=Google_gcm&showDeepdive=true".
        String initUrl = "/inet/ent_push_msglistWEB/PushMsgListServlet?" + actionText + "=INIT";
        
        // get the device ID for the URL parameter
        String udid = DeviceProperties.getDeviceIdentifier();
        String messageCenterURL = initUrl;
        messageCenterURL += "&";
        messageCenterURL += uuid;
        messageCenterURL += "=";
        messageCenterURL += udid;
        
        // get the vendor for the URL parameter
        messageCenterURL += "&";
        messageCenterURL += vendor;
        messageCenterURL += "=";
        // The vendor value follows the same migrateToGCM flag that getNotificationAccount uses, so
        // the URL and the account switch together.
        if (isMigrateToGCM()) {
            messageCenterURL += "Google_gcm";
        }
        else {
            messageCenterURL += "Google";
        }
        
        // add the deep dive param
        messageCenterURL += "&";
        messageCenterURL += showDeepdive;
        messageCenterURL += "=";
        messageCenterURL += "true";

        Logger.i("NotificationHelper", "message center url = ", messageCenterURL);

        return messageCenterURL;
    }
    
    /**
     * Adds device UUID and vendor type to notification user url.
     * @param url the base url
     * @return the url with the added parameters, or null if the url is null or empty
     */
    public static String addUuidAndVendor(String url) {
        String encodedUrlStr = null;
        
        // A null or empty url returns null before the device ID is read.
        if (StringFunctions.isNullOrEmpty(url)) {
            return null;
        }
                
        String uuid = "uuid";
        String vendor = "vendor";        
        String versionIdentifier = "intver";
        
        // get the device ID for the URL parameter
        String udid = DeviceProperties.getDeviceIdentifier();
        // Parameters are added with "&" only, so the url passed in must already contain a query
        // string.
        String messageCenterURL = url;
        messageCenterURL += "&";
        messageCenterURL += uuid;
        messageCenterURL += "=";
        messageCenterURL += udid;
        
        // get the vendor for the URL parameter
        messageCenterURL += "&";
        messageCenterURL += vendor;
        messageCenterURL += "=";
        if (isMigrateToGCM()) {
            messageCenterURL += "Google_gcm";
        }
        else {
            messageCenterURL += "Google";
        }
	    
	    // Adds an Int version param
	    messageCenterURL += "&";
	    messageCenterURL += versionIdentifier;
	    messageCenterURL += "=";
	    messageCenterURL += "1";
        
        encodedUrlStr = messageCenterURL;
        
	    Logger.i("NotificationHelper", "message center url = ", encodedUrlStr);
	
	    return encodedUrlStr;
    }
    
    /**
     * Retrieve the account for the environment.
     * 
     * @return the notification account string
     */
    public static String getNotificationAccount() {
        // The market build and the GCM flag together choose one of four accounts.
        String mobilePushAccount;
        if( BaseApplicationSession.getInstance().isMarketBuild()){
            if( isMigrateToGCM() )
            {
                mobilePushAccount = "YOUR_GCM_SENDER_ID";
            }else{
            	mobilePushAccount = "android_pn@company.example"; //prod
            }
        }
        else {
            if( isMigrateToGCM() ){
                mobilePushAccount = "YOUR_TEST_GCM_SENDER_ID";  // test dev - GCM
            }else
            	mobilePushAccount = "android_pn_test@company.example";  // test dev
        }
        return mobilePushAccount;    
    }
    
    
    /**
     * The flag is read from client configuration on every call, with true passed as the fallback
     * argument.
     */
    public static boolean isMigrateToGCM()
    {
        String namespaceName = "nativeInf";
        boolean value = ClientConfigurationManager.getInstance().getBooleanProperty(
                "enterprise/" + namespaceName, "migrateToGCM", true);
        return value;
    }

    
}
