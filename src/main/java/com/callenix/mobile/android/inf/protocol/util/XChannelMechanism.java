package com.callenix.mobile.android.inf.protocol.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.ClassUtils;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that handles generation and transition between X-Channel sessions
 * 
 * 
 */
public class XChannelMechanism extends BaseActivityInfrastructure implements IClientServicesDelegate
{
    /**
     * The Activity the dialog was shown from. Its class name becomes the target location, Toasts
     * are shown on it, and it may be finished on Cancel or after a response.
     */
    private Activity activity;

    /**
     * Simple Default Constructor method
     */
    public XChannelMechanism()
    {

    }
    
    /** User defined target for X-Channel */
    private String userDefinedXChannelKey = "";
    /**
     * Set to this instance each time a dialog is shown, before any button can fire, so requests
     * always report back to this object.
     */
    private WeakReference<IClientServicesDelegate> clientServicesDelegate  = null;
    /**
     * Set only by the five-argument overload. When true, the launching Activity is finished on
     * Cancel and after any token response.
     */
    private boolean closeActivityOnLaunch = false;
    
    /**
     * Handles the case where the user does not want to go to the website
     */
    private DialogInterface.OnClickListener negativeOnClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {            
            // Cancel finishes the Activity only when the caller asked for it; otherwise the dialog
            // just closes.
            if(closeActivityOnLaunch && activity != null){
                activity.finish();
            }


        }
    };
    
    /** Handles the case where the user selects to go to the website (DEFAULT) */
    private DialogInterface.OnClickListener requestXChannelUrl = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which){
            Logger.v("GetXChannelToken: was called");
            // Both request paths send the same four device fields and differ only in
            // TargetLocation.
            Map<String, String> params = new HashMap<String, String>();
           
            params.put("TargetChannelNode", "member");
            params.put("TargetDevice", Build.MODEL);
            params.put("TargetMode", "default");       
            // There is no separator: Android release 4.4 is sent as "Android4.4".
            params.put("TargetOs", "Android".concat(Build.VERSION.RELEASE));
            String activityAliasKey = ClassUtils.getSimpleClassNameForObject(activity);
                        
            //Handle aliasing of activities to logical CrossChannel locations when appropriate
            if(!"Web".equals(activityAliasKey)){
                params.put("TargetLocation", ClassUtils.getSimpleClassNameForObject(activity));
            }else{
                // A found Activity replaces the stored one, so later Toasts and finish() act on the
                // looked-up one. When the lookup finds nothing, the Web Activity is kept.
                Activity lastKnownActivity = getLastKnownActivity();   
                if(lastKnownActivity != null){
                    activity = lastKnownActivity;
                    activityAliasKey = ClassUtils.getSimpleClassNameForObject(activity);
                }
                
                // When no other Activity was found, the location stays "Web".
                params.put("TargetLocation", activityAliasKey);
            }
    
            Logger.v("TargetActivity: {}", params.get("TargetLocation"));
            
            USAAServiceRequest generateXChannelToken = new USAAServiceRequest("/inet/ent_crosschannel_ASI/CrossChannelAuthService", "generateCrossChannelToken", "1", params, XChannelPojo.class);
            // The reply arrives in onResponse or onErrorResponse of this instance.
            ClientServicesInvoker.getInstance().processRequestAsynchronously(generateXChannelToken,getClientServicesDelegate());
        }
    };
    
    /**
     * Handles the case where the user selects to go to a user defined location
     */
    private DialogInterface.OnClickListener requestUserDefinedXChannelUrl = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            Logger.v("GetXChannelToken: was called");
            final String XCHANNEL_TARGET_LOC_PARAM = "TargetLocation";
            Map<String, String> params = new HashMap<String, String>();

            params.put("TargetChannelNode", "member");
            params.put("TargetDevice", Build.MODEL);
            params.put("TargetMode", "default");
            params.put("TargetOs", "Android".concat(Build.VERSION.RELEASE));           
            
            String activityAliasKey = ClassUtils.getSimpleClassNameForObject(activity);        
            //Handle aliasing of activities to logical CrossChannel locations when appropriate
            if(!"Web".equals(activityAliasKey)){          
                // The caller's key is sent as the location whatever the Activity's class name is.
                params.put("TargetLocation", userDefinedXChannelKey);
            }else{              
                params.put("TargetLocation", userDefinedXChannelKey);
            }        
            
            
            Logger.v("TargetActivity (requestUserDefinedXChannelUrl - User Defined): {}", params.get(XCHANNEL_TARGET_LOC_PARAM));

            USAAServiceRequest generateXChannelToken = new USAAServiceRequest("/inet/ent_crosschannel_ASI/CrossChannelAuthService", "generateCrossChannelToken", "1", params, XChannelPojo.class);
            ClientServicesInvoker.getInstance().processRequestAsynchronously(generateXChannelToken,getClientServicesDelegate());
        }
    };
    
    /**
     * Provides a mechanism to display a generic confirmation dialog to launch the default X-Channel URL
     * 
     * @param XChannelCurrentActivity - The current Activity
     * @param XChannelTextHeaderId - The localized X-Channel Alert Text Header Id
     * @param XChannelTextMessageId - The localized X-Channel Alert Text Message Id
     */
    public void showXChannelDialog(Activity XChannelCurrentActivity, int XChannelTextHeaderId, int XChannelTextMessageId){

        this.activity = XChannelCurrentActivity;
        clientServicesDelegate = new WeakReference<IClientServicesDelegate>(this);
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(XChannelCurrentActivity);
        builder.setTitle(XChannelTextHeaderId);
        builder.setMessage(XChannelTextMessageId);
        builder.setPositiveButton("OK", requestXChannelUrl);
        // With no listener, Cancel only dismisses the dialog and never finishes the Activity.
        builder.setNegativeButton("Cancel", null);
        // Back cannot dismiss the dialog, so the user must pick OK or Cancel.
        builder.setCancelable(false);
        builder.show();
    }
    
    /**
     * Provides a mechanism to display a generic confirmation dialog which is user definable.
     * 
     * @param XChannelCurrentActivity - The current Activity
     * @param XChannelTextHeaderId - The localized X-Channel Alert Text Header Id
     * @param XChannelTextMessageId - The localized X-Channel Alert Text Message Id
     * @param userDefinedChannelKey - The predefined X-Channel key, used in place of the launching Activities WA/AEM mapping
     */
    public void showXChannelDialog(Activity XChannelCurrentActivity, int XChannelTextHeaderId, int XChannelTextMessageId, String userDefinedChannelKey){
        // Passes false, so the Activity stays open on Cancel and after the response.
        showXChannelDialog(XChannelCurrentActivity, XChannelTextHeaderId, XChannelTextMessageId, userDefinedChannelKey, false);
    }
    
    /**
     * Provides a mechanism to display a generic confirmation dialog which is user definable.
     * 
     * @param XChannelCurrentActivity - The current Activity
     * @param XChannelTextHeaderId - The localized X-Channel Alert Text Header Id
     * @param XChannelTextMessageId - The localized X-Channel Alert Text Message Id
     * @param userDefinedChannelKey - The predefined X-Channel key, used in place of the launching Activities WA/AEM mapping
     * @param closeCurrentActivity - If true closes the Activity which is used to launch the X-Channel URL
     */
    public void showXChannelDialog(Activity XChannelCurrentActivity, int XChannelTextHeaderId, int XChannelTextMessageId, String userDefinedChannelKey, boolean closeCurrentActivity){
        this.activity = XChannelCurrentActivity;
        // Sent as TargetLocation exactly as given when OK is pressed.
        this.userDefinedXChannelKey = userDefinedChannelKey;
        this.closeActivityOnLaunch = closeCurrentActivity;    
        
        clientServicesDelegate = new WeakReference<IClientServicesDelegate>(this);
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(XChannelCurrentActivity);
        builder.setTitle(XChannelTextHeaderId);
        builder.setMessage(XChannelTextMessageId);
        builder.setPositiveButton("OK", requestUserDefinedXChannelUrl);
        builder.setNegativeButton("Cancel", negativeOnClickListener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * On return code 0 with an action parameter, the returned URL opens through
     * LaunchExternalBrowserActivity. Any other outcome shows the error Toast.
     */
    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        if(request.getOperationName() == "generateCrossChannelToken"){
            if(response.getReturnCode() == USAAServiceResponse.SUCCESS){
                XChannelPojo responseObj = (XChannelPojo) response.getResponseObject();
                if(responseObj != null && responseObj.getActionParameter() != null){
                    final String XCHANNEL_MESSAGE = "Opening device browser, for recieved action: {}";
                    Logger.v(XCHANNEL_MESSAGE, responseObj.getActionParameter());
                    Intent browserIntent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
                    browserIntent.setData(Uri.parse(responseObj.getActionParameter()));
                    // The intent is started from the application context, not an Activity, which
                    // Android only allows with FLAG_ACTIVITY_NEW_TASK.
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplicationSession.getInstance().startActivity(browserIntent);    
                }else{
                    displayErrorMessage(response.getReturnCode());
                }
            }else{
                displayErrorMessage(response.getReturnCode());
            }
        }
        
        // Runs after every response, success or failure, when closing was requested.
        // onErrorResponse does not finish the Activity.
        if(closeActivityOnLaunch && activity != null){
            activity.finish();
        }
    }
    
    @Override
    public void onErrorResponse(USAAServiceRequest request,
            USAAServiceInvokerException ex)
    {
        final String errorCode = "Failed to generate xChannelAuthToken: {}";
        Logger.i(errorCode, ex);
        Toast.makeText(activity, "Unable to Launch portal.example", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Returns null once this instance has been garbage collected.
     */
    public IClientServicesDelegate getClientServicesDelegate(){
        return clientServicesDelegate.get();
    }
    
    /**
     * Displays appropriate Error Message (Default)
     * @param returnCode the return code of the failed response
     */
    private void displayErrorMessage(int returnCode){
        final String errorCode = "Failed to generate xChannelAuthToken: {}";
        Logger.i(errorCode, returnCode);
        Toast.makeText(activity, "Unable to Launch portal.example", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Used to obtain the most current activity from WebActivity
     * 
     * Due to multiple WebActivities, a local static reference cannot be made. This 
     * obtains the current Activity from the Application Session Object using reflection.
     */
    private Activity getLastKnownActivity(){
        Object object = null;
        Activity returnValue = null;
        if (BaseApplicationSession.getInstance() == null){
           Logger.e("Application is Null!!!");
        }
        
        try
        {
            Field loadedApkfield = android.app.Application.class.getDeclaredField("mLoadedApk");
            loadedApkfield.setAccessible(true);
            object = loadedApkfield.get(BaseApplicationSession.getInstance());
            loadedApkfield = object.getClass().getDeclaredField("mActivityThread");
            loadedApkfield.setAccessible(true);
            object = loadedApkfield.get(object);
            loadedApkfield = object.getClass().getDeclaredField("mActivities");
            loadedApkfield.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) loadedApkfield.get(object);
          
            List<Object> activityRecords = new ArrayList<Object>();
            
            for(int index = 0; index < activities.values().size(); index++){
                // Records are excluded by substring match on their toString, so any class name
                // containing these strings is skipped.
                if(activities.values().toArray()[index] != null && !activities.values().toArray()[index].toString().contains("WebActivity") && !activities.values().toArray()[index].toString().contains("MyUSAAListActivity")){
                    activityRecords.add(activities.values().toArray()[index]);
                }

            }
          
            // When nothing matches, object still holds the ActivityThread, which is not an
            // Activity, so null is returned.
            if(activityRecords.size() != 0){
                // Takes the first match in the map's iteration order, which is not ordered by
                // recency.
                object = activityRecords.get(0);
                loadedApkfield = object.getClass().getDeclaredField("activity");
                loadedApkfield.setAccessible(true);
                object = loadedApkfield.get(object);
            }
           
        }
        catch (SecurityException e)
        {
            Logger.eml("Unable to retrieve CrossChannel Alias for given WebActivity", e);
        }
        catch (NoSuchFieldException e)
        {
            Logger.eml("Unable to retrieve CrossChannel Alias for given WebActivity", e);
        }
        catch (IllegalArgumentException e)
        {
            Logger.eml("Unable to retrieve CrossChannel Alias for given WebActivity", e);
        }
        catch (IllegalAccessException e)
        {
            Logger.eml("Unable to retrieve CrossChannel Alias for given WebActivity", e);
        }
        finally{
            // Only an Activity is returned. Whatever object a failed step left behind yields null.
            if(object instanceof Activity){
                returnValue = (Activity)object;
            }
        }
        
        return returnValue;
    }
}
