/*
 * Picks the community page a web fragment opens and logs the visit. A logged-on user is sent
 * through the mobile SSO path with the community page as its referer, while anyone else goes
 * straight to the community page. After requestedURL is set and a click-trail entry is logged, the
 * superclass load runs.
 */
package com.callenix.mobile.android.app.corp.communities;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.utils.URLConstructor;

/**
 * Displays traffic to Lithium site.  Will use SSO magic if user is logged on
 */
public class CommunityHubFragment extends WebFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadURL() {
        if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
            requestedURL = URLConstructor.buildMobileURL("/inet/community/profile/sso/")
                    + "&referer=" + URLConstructor.buildMobileURL(getLithiumBaseUrl());
        }
        else {
            requestedURL = URLConstructor.buildMobileURL(getLithiumBaseUrl());
        }

        ClickTrail.getInstance(R.array.clicktrail_whitelist, R.array.clicktrail_labels).logClicktrail(getClass().getSimpleName(), "socialmedia",
                "wa_ref=USAACommunities");

        super.loadURL();
    }

    /**
     * Market and prod-QA builds get the production community host, and every other build gets the
     * staging host. The method is static so the news center fragment builds on the same base.
     */
    public static String getLithiumBaseUrl() {
        String url;

        if (ApplicationSession.getInstance().isMarketBuild() || ApplicationSession.getInstance().isProdQA()) {
            url = "https://communities.example";
        }
        else {
            url = "https://lithiumstage.example";
        }

        return url;
    }

}
