/*
 * Shows a survey page in a portrait-locked WebView, with a progress bar shown while a page loads
 * and a toast when loading fails. The URL comes from the WEB_ACTIVITY_URL intent extra, or from a
 * string resource when that extra is absent, and it is resolved before loading starts. A back
 * press returns RESULT_OK to the caller, and the activity also finishes itself when its state is
 * saved.
 */
package com.callenix.mobile.android.inf.authentication.bio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.callenix.mobile.android.inf.R;
import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * Activity for displaying a web survey from OpinionLab
 */
public class BiometricOpinionlabWebActivity extends BaseActivityInfrastructure {

    /**
     * Shared with the anonymous WebViewClient, whose callbacks show and hide it.
     */
    private ProgressBar progressBar;
    private WebView webView;
    private String webUrl;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biometric_survey_web_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        progressBar = (ProgressBar) findViewById(R.id.biometric_survey_progress_bar);
        // Must run before loadUrl. If the intent has no extras at all, the default survey URL is used.
        setWebUrl();

        webView = (WebView) findViewById(R.id.biometric_survey_web_view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on for the survey page. The SetJavaScriptEnabled lint warning is
        // suppressed on onCreate for this call.
        webSettings.setJavaScriptEnabled(true);

        // Shows progress while pages load and reports load errors
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                Logger.i("Showing progressbar");
                // Shown on every page start and hidden on every page finish, so each navigation
                // inside the WebView toggles it again.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("Finished loading URL: " + url);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.e("Error: " + description);
                // The error description from the WebView is put directly into the toast text.
                Toast.makeText(BiometricOpinionlabWebActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        });

        Logger.d("Loading URL: " + webUrl);
        webView.loadUrl(webUrl);

    }

    private void setWebUrl() {

        // With no extras an empty Bundle is used, so getString returns null and the default URL
        // branch is taken.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        if (bundle != null) {
            String dynamicUrl = bundle.getString("WEB_ACTIVITY_URL");
            Logger.d("URL set in Extras: " + dynamicUrl);

            // An empty string is not null, so it would be loaded as given rather than being
            // replaced by the default.
            if (dynamicUrl != null) {
                webUrl = dynamicUrl;
            } else {
                Logger.w("webUrl passed was null for opinion lab, using verification survey as default.");

                String defaultUrl = getString(R.string.biometric_verification_survey_default_url);
                webUrl = defaultUrl;
            }
        }
        Logger.d("Weburl set to: " + webUrl);
    }


    @Override
    public void onBackPressed() {
        Logger.d("Back button pressed. Closing the webview. Web URL: " + webUrl);

        // The result is set before the activity finishes, because a result set after finishing is
        // not delivered to the caller.
        setResult(Activity.RESULT_OK);

        super.onBackPressed();

        finish();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.i("inside onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // Ends the activity as soon as its state is saved, so the survey is not restored
        // afterwards.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("Inside onDestroy");
        finish();
    }

}
