package com.callenix.mobile.android.app.corp.socialmedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.core.webview.WebViewClientEx;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;

/**
 *         Web view client for social media pages. Overrides loading of
 *         /apps/application.php url's and handles close and mailto urls.
 */
public class SocialMediaWebViewClientEx extends WebViewClientEx {

    /* Close Button */
    protected ImageView closeButton;

    /**
     * Constructor that uses the same as WebClientEx, but also retains the close
     * image.
     */
    public SocialMediaWebViewClientEx(Activity activityContext,
            ProgressBar progressBar, String requestedURL, ImageView closeButton) {

        // Pass through the arguments the base class needs
        super(activityContext, progressBar, requestedURL);

        // More references stored
        this.closeButton = closeButton;
    }

    /**
     * Constructor that does not take an image view for close button, since not
     * always needed.
     */
    public SocialMediaWebViewClientEx(Activity activityContext,
            ProgressBar progressBar, String requestedURL) {
        // A null close button is allowed, because every use checks for null first.
        this(activityContext, progressBar, requestedURL, null);

    }

    /**
     * Overrides loading of /apps/application.php url's; all other url's load
     * in the WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading these URLs, and nothing else here loads
        // them. Every other URL loads in place.
        return url.contains("/apps/application.php");
    }

    /**
     * Hides the close button while loading and handles the close and mailto
     * url's.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        // Call the base implementation
        super.onPageStarted(view, url, favicon);

        /* Hide the close button if we have one */
        if (this.closeButton != null) {

            // Hide the close button
            this.closeButton.setVisibility(View.INVISIBLE);
        }
        
        // Check for close callback
        if (url.contains("action=close")) {
            // Close the screen, the authentication popup as well
            activityContext.finish();

            // Stop loading immediately
            view.stopLoading();
        }

        // Check to see if email is attempted to be launched
        String emailPrefix = BaseApplicationSession.getInstance().getString(
                R.string.current_social_media_config_env_url_mail_to_prefix);

        // This check runs even after a close match. Everything from the first occurrence of the
        // prefix onward is handed to executeMailTo, so for "x?" + prefix + "a" that is prefix +
        // "a". The screen then closes, the same as for a close.
        if (url.contains(emailPrefix)) {
            int startIndex = url.indexOf(emailPrefix);

            // Stop loading immediately
            view.stopLoading();

            // Pass the mailto part of the url on to the email handling
            executeMailTo(url.substring(startIndex));

            activityContext.finish();
        }

    }

    /**
     * Shows the WebView and the close button once the page has loaded.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Shown after every finished load, since onPageStarted does not hide the view itself.
        view.setVisibility(View.VISIBLE);
        /* Show the close button if we have one */
        if (this.closeButton != null) {

            // Show the close button
            this.closeButton.setVisibility(View.VISIBLE);
        }
    }

}
