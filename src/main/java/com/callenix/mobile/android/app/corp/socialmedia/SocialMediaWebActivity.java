/*
 * Web screen that uses the social media web view client, which blocks one application page,
 * handles close and mail-to URLs, and has no close button here.
 */
package com.callenix.mobile.android.app.corp.socialmedia;

import com.callenix.mobile.android.app.core.webview.WebActivity;

public class SocialMediaWebActivity extends WebActivity {

    @Override
    protected void setWebViewClient() {
        webClient = new SocialMediaWebViewClientEx(this, progressBar, requestedURL);
    }
}
