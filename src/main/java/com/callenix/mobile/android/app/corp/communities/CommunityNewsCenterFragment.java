/*
 * Opens the news center page under the community base host, using the same SSO-or-direct choice as
 * the hub fragment. It sets requestedURL, logs a click-trail entry with its own reference, then
 * lets the superclass load.
 */
package com.callenix.mobile.android.app.corp.communities;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.utils.URLConstructor;

/**
 * Displays Lithium News Center, and supports SSO Magic if user is logged on
 */
public class CommunityNewsCenterFragment extends WebFragment {
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadURL() {
        // Appending the path to the hub's base keeps both fragments on the same production or
        // staging host for a given build.
        final String newsCenterUrl = CommunityHubFragment.getLithiumBaseUrl() + "/t5/News-Center/ct-p/news-center"; 
        
        if(AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {                        
            requestedURL = URLConstructor.buildMobileURL("/inet/community/profile/sso/") +                       
                    "&referer=" + URLConstructor.buildMobileURL(newsCenterUrl); 
        } else {
            requestedURL = URLConstructor.buildMobileURL(newsCenterUrl); 
        }
        
        ClickTrail.getInstance(R.array.clicktrail_whitelist, R.array.clicktrail_labels).logClicktrail(getClass().getSimpleName(), "socialmedia", 
                "wa_ref=DigitalMediaCenter");
        
        super.loadURL();
    }

    
}
