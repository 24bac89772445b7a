package com.callenix.mobile.android.inf.authentication;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.web.BaseWebViewClient;

/**
 * The Class WebBasedAuthenticationWebViewClient. This class
 * is responsible for implementing the callback method code used by the
 * WebView.setWebViewClient() object.
 */
final class WebBasedAuthenticationWebViewClient extends BaseWebViewClient
{
    /** Type of delegate class used for handling web callbacks */
    interface WebBasedAuthenticationDelegate
    {
        public void showProgressDialog();

        void hideProgressDialog();

        void handleAuthSuccess(String url);

        void handleErrorEvent(int errorCode, String description);

        void urlFinishedLoading(String url);
    }

    // --------------------------------------------------------------------------
    // Attributes
    // --------------------------------------------------------------------------

    /** The requested URL. */
    private String requestedURL = "";

    /** The delegate that will be used for web callbacks */
    private WeakReference<WebBasedAuthenticationDelegate> webBasedAuthenticationActivity;

    /** Flag for keeping track of when the connection has failed. */
    private static boolean connectionFailed = false;

    // --------------------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------------------
    public WebBasedAuthenticationWebViewClient(WebBasedAuthenticationDelegate authActivity)
    {
        webBasedAuthenticationActivity = new WeakReference<WebBasedAuthenticationDelegate>(authActivity);
    }

    public void setRequestedURL(String url)
    {   
        this.requestedURL = URLConstructor.convertUrlHttps(URLConstructor.buildMobileURL(url));
        Logger.d("Setting requested URL: {}", url);
    }

    // Overriding the url loading
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean overridden = super.shouldOverrideUrlLoading(view, url);
        if(!overridden)
        {
            // add our headers to it
            view.stopLoading();
            // now load it with our headers
            view.loadUrl(url, ServiceRequestHelper.getUSAAHttpHeaders());
            overridden = true;
        }
        return overridden;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
    {
        if ("content-staging.example".equalsIgnoreCase(host))
        {
            handler.proceed("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
        }
        else
        {
            handler.cancel();
            Logger.eml("recieved unhandled HttpAuthRequest from host:" + host);
        }
    }

    /**
     * Event raised when an error has occurred with the web view.
     * 
     * @param description
     *            the description
     * @param failingUrl
     *            the failing Url
     * @param errorCode
     *            the error code
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        connectionFailed = true;
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.e("onReceivedError::url = " + failingUrl + ", errorCode = " + errorCode + " desc = " + description);
        if (this.webBasedAuthenticationActivity.get() != null)
        {
            this.webBasedAuthenticationActivity.get().handleErrorEvent(errorCode, description);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url)
    {
        /*
         * reset the connection failed flag and pass the mobile form of the
         * url on
         */
        connectionFailed = false;
        String loadResourceURL = URLConstructor.buildMobileURL(url);
        Logger.d("onLoadResource url: {}", loadResourceURL);
        super.onLoadResource(view, loadResourceURL);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {

        String urlToLoad = url;

        urlToLoad = URLConstructor.buildMobileURL(urlToLoad);
        // only continue while the delegate is still available
        if (this.webBasedAuthenticationActivity.get() != null)
        {
            // CP Detection
            AuthenticationManager authenticationManager = AuthenticationManager.getInstance();
            if (authenticationManager.isCpHome(urlToLoad))
            {
                WebBasedAuthenticationDelegate waa = this.webBasedAuthenticationActivity.get();
                if (waa != null)
                {
                    waa.handleAuthSuccess(urlToLoad);
                }
            }

            this.webBasedAuthenticationActivity.get().showProgressDialog();
            Logger.d("WBAWVC OnPageStarted:: urlStarted: {} requestedURL: {}", urlToLoad, this.requestedURL);

            AuthenticationManager authManager = AuthenticationManager.getInstance();
            authManager.logCookiesForUrl(urlToLoad);

            Logger.d("onPageStarted::url {}", urlToLoad);

            /*
             * a url other than the requested one carrying acf=2 that is not a
             * hijack: stop loading and report success for the requested url
             */
            if (!urlToLoad.equals(this.requestedURL) && url.contains("acf=2"))
            {
                if (!authManager.isAuthHijack(url))
                {
                    view.stopLoading();
                    // handle success and redirect
                    WebBasedAuthenticationDelegate waa = this.webBasedAuthenticationActivity.get();
                    if (waa != null)
                    {
                        waa.handleAuthSuccess(this.requestedURL);
                    }
                }
            }
            super.onPageStarted(view, urlToLoad, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        if (this.webBasedAuthenticationActivity.get() == null)
        {
            view.stopLoading();
        }
        else
        {
            // hide the progress dialog
            this.webBasedAuthenticationActivity.get().hideProgressDialog();

            // Call the WebBasedAuthenticationActivity to determine if the
            // progress bar should be hidden for this page.
            this.webBasedAuthenticationActivity.get().urlFinishedLoading(url);

            AuthenticationManager authMgr = AuthenticationManager.getInstance();

            Logger.d("WBAWVC OnPageFinished:: urlLoaded: {} requestedURL: {}", url, this.requestedURL);
            
            Logger.d("OnPageFinished::Requested URL: {}", this.requestedURL);
            Logger.d("OnPageFinished::Current URL: {}", url);
            
            authMgr.persistCookies();
            super.onPageFinished(view, url);
        }
    }
}
