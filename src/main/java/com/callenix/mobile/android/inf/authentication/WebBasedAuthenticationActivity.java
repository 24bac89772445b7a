package com.callenix.mobile.android.inf.authentication;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *         Activity that loads the authentication page in a web view and
 *         handles the web authentication events reported by its web view client.
 */
public final class WebBasedAuthenticationActivity extends BaseActivityInfrastructure implements WebBasedAuthenticationWebViewClient.WebBasedAuthenticationDelegate
{
    /** Class Attributes */
    private WebView webView = null;
    private WebBasedAuthenticationWebViewClient webviewClient = null;
    private ProgressDialog progressDialog = null;
    String authUrl;

    /**
     * Called when activity is first created. Main objects are instantiated
     * here.
     * 
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Call super
        super.onCreate(savedInstanceState);
        authUrl = URLConstructor.buildMobileURL(getIntent().getStringExtra("AUTH_URL"));
        // Set the res id
        setContentView(R.layout.web_based_authentication_view);
        
        // Get WebView by Id
        webView = (WebView) findViewById(R.id.webBasedAuth_WebView);
        
        // Set web client and web view settings
        setWebClient();
        setWebViewSettings();

        // Instantiate view specific objects
        progressDialog = new ProgressDialog(WebBasedAuthenticationActivity.this);
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface arg0)
                {
                    cancelAuthentication();
                }
            });
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }
        Logger.v("loading url - {}", authUrl);
        webviewClient.setRequestedURL(authUrl);
        loadURL(webView, authUrl);
    }

    /**
     * When authentication is successful this method will be called by the
     * WebBasedAuthenticationWebViewClient
     * 
     */

    public void handleAuthSuccess(String url)
    {
        // stop the loading dialog spinny widget..
        hideProgressDialog();
        
        Map<String,String>  param = new HashMap<String, String>();
        param.put("UUID", DeviceProperties.getDeviceIdentifier());
        
        EML.logEml("800000", "error", "warning", "Android Auth WebBasedAuthentication.handleAuthSuccess()", null, param);
        // Report the successful authentication with the response url.
        AuthenticationManager.getInstance().authenticationSuccessfulFor(AuthMechanismType.WEB_AUTHENTICATION, url);
        // finish activity
        setResult(RESULT_OK);
        finish();
    }

    public void handleErrorEvent(int errorCode, String description)
    {
        // report the authentication as cancelled.
        AuthenticationManager.getInstance().authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
        String message = "System is currently unavailable. Please try again later.";
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP)
        {
            message = "No Internet Connection";
        }
        DialogHelper.showAlertDialog(this, "Error", message, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // finish activity
                WebBasedAuthenticationActivity.this.finish();
            }
        });
    }

    @Override
    public void showProgressDialog()
    {
        
    }
    
    @Override
    public void onStop()
    {
        // stop the web view page
        webView.stopLoading();
        // call super
        super.onStop();
    }

    // --------------------------------------------------------------------------
    // Private Methods
    // --------------------------------------------------------------------------

    /**
     * Initialize web view client
     * 
     */
    private void setWebClient()
    {
        if (webView != null) 
        {
            this.webviewClient = new WebBasedAuthenticationWebViewClient(
                    WebBasedAuthenticationActivity.this);
            webView.setWebViewClient(this.webviewClient);
        }
    }

    /**
     * Initialize webview settings
     * 
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSettings()
    {
        if (webView != null) 
        {
            WebSettings webSettings = webView.getSettings();
            // do not use the cache, always load from the network
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // enable javascript
            webSettings.setJavaScriptEnabled(true);
            // enable image automatically
            webSettings.setLoadsImagesAutomatically(true);
            // disable saving of form data
            webSettings.setSaveFormData(false);
            // disable saving of password
            webSettings.setSavePassword(false);
            // clear the cache
            webView.clearCache(true);
            // clear history
            webView.clearHistory();
            // clear form data
            webView.clearFormData();
        }
    }

    /**
     * Triggered from the {@link WebBasedAuthenticationWebViewClient} class. Responsible for turning off the progress dialog.
     * 
     */
    public void hideProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * All urls in {@link WebBasedAuthenticationWebViewClient} finish loading will call this method.
     * @param url
     *            The URL that has finished loading in the browser.
     */
    public void urlFinishedLoading(String url)
    {
        if (shouldHideProgressBarForUrl(url))
        {
            this.hideProgressDialog();
        }
    }

    /**
     * Determines if the given url should trigger the webviewclient to disable
     * the progress bar.
     * 
     * @param url
     *            The string url that is being checked.
     * @return True if the progress bar can be disabled now, false otherwise.
     */
    private boolean shouldHideProgressBarForUrl(String url)
    {
        boolean showProgress = true;
        AuthenticationManager authMgr = AuthenticationManager.getInstance();
        if (url.contains(authMgr.getQA1Url()) || url.contains(authMgr.getQA2Url()) || url.contains(authMgr.getQA2TeenUrl()))
        {
            showProgress = false;
        }

        return showProgress;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean toRet = true;
        //on default back we want to cancel authentication
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            cancelAuthentication();
            toRet = true;
        }
        else
        {
            toRet = super.onKeyDown(keyCode, event);
        }
        
        return toRet;
    }
    
    /**
     * Handle the cancellation of the authentication currently in process.
     */
    private void cancelAuthentication()
    {
        Logger.d("Cancelling Auth!!!");
        //stop current loading of all pages
        webView.stopLoading();
        webviewClient = null;
        
        AuthenticationManager authMngr = AuthenticationManager.getInstance();
        //report the authentication as cancelled
        authMngr.authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
        //clear the logon session data
        authMngr.clearLogonSessionData();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Loads the given url into the webview with our custom http headers.
     * @param webViewObj The webview to load into.
     * @param url The url to load.
     */
    private void loadURL(WebView webViewObj, String url)
    {
        webViewObj.loadUrl(url, ServiceRequestHelper.getUSAAHttpHeaders());
    }
}
