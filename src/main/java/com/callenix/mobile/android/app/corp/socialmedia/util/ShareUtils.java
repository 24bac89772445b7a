package com.callenix.mobile.android.app.corp.socialmedia.util;

import android.content.Context;
import android.content.Intent;

import com.callenix.mobile.android.app.corp.socialmedia.SocialMediaWebActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.protocol.IUSAAInvokableComponentDelegate;

import java.util.Map;

public class ShareUtils implements IUSAAInvokableComponentDelegate
{
    
    /**
     * Makes an internal call to the Share functionality
     * 
     * @param pActionId The specific sharing method to use
     * @param pPageId The pageId for the page being shared
     * @param pMUrl The URL of the page for which to share
     * @param pPageTitle The title of the page for which to share (optional)
     */
    public static void invokeShareAction(Context appContext, String pActionId, String pPageId, String pMUrl, String pPageTitle)
    {
        // Builds the servlet URL, e.g. base "/s", page "p1", action "email" gives
        // "/s?shareID=p1&shareTo=email". Values are joined as-is; a null becomes the text "null".
        invokeShareAction(appContext, (pMUrl + "?shareID=" + pPageId + "&shareTo=" + pActionId), pPageTitle);
    }
    
    /**
     * Makes an internal call to the Share functionality
     * 
     * @param pFullURL The FULL URL to the share servlet
     * @param pPageTitle The title of the page for which to share (optional)
     */
    public static void invokeShareAction(Context appContext, String pFullURL, String pPageTitle)
    {
        Intent i = new Intent(BaseApplicationSession.getInstance(), SocialMediaWebActivity.class);
        i.putExtra("Url", pFullURL);
        i.putExtra("title", pPageTitle);
        
        // NEW_TASK is required because appContext need not be an Activity, and starting an
        // activity from a non-Activity context without it throws.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(i);
    }
    
    /**
     * Reads shareID, shareTo and an optional pageTitle from the parameters; absent keys come
     * through as null.
     */
    @Override
    public void invokeComponent(Context appContext, Map<String, String> parameters)
    {
        String pageId = parameters.get("shareID");
        String actionId = parameters.get("shareTo");
        String pageTitle = parameters.get("pageTitle");
        if(pageTitle == null){
        	// fall back to the default title for this kind of share
        	pageTitle = ShareView.getTitleForActionId(appContext, actionId);
        }
        // Always goes through the share servlet, with page id and action as query parameters.
        invokeShareAction(appContext, actionId, pageId, "/social_apps/ShareableURLServlet", pageTitle);
    }
}
