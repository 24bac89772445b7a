/*
 * Shows a track-your-money web page in a WebView inside a fragment, with the URL picked by a
 * boolean client-configuration flag. onCreateView inflates the shared spending-plan layout, turns
 * on JavaScript, turns off caching and saved form data, and attaches a WebViewClientEx built with
 * the chosen URL. It also adds a chrome client that ties a progress bar to load progress. refresh
 * loads urlToLoad again, and back presses go to the WebView's history through goBack. The view is
 * hidden in onStop and shown in onResume.
 */
package com.callenix.mobile.android.app.corp.myaccounts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.core.webview.WebViewClientEx;
import com.callenix.mobile.android.app.core.webview.utils.JSInterface;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.BackButtonOverrideDelegate;
import com.callenix.mobile.android.inf.utils.URLConstructor;

public class MyAccountsTrackMoneyFragment extends Fragment implements BackButtonOverrideDelegate
{
	// reference to Android View
	private WebView webview = null;
	private ProgressBar webViewProgressBar;
	private WebViewClientEx webViewClientEx;
    /**
     * Assigned only in onCreateView, alongside webview, so refresh must not run before it.
     */
    String urlToLoad;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		View v = inflater.inflate( R.layout.spendingplan_layout, null );

		this.webview = (WebView)v.findViewById( R.id.webview );
	    this.webViewProgressBar = (ProgressBar) v.findViewById(R.id.webView_progress);

		// Clears cache, history and form data before the clients are attached, so back history
		// starts empty.
		setWebViewSettings( this.webview );

        // The "isTymSpNewUrlsEnabled" property of the "bank" group, with true as the fallback,
        // selects the TrackYourMoney path.
        boolean isTymSpNewUrlsEnabled = ClientConfigurationManager.getInstance().getBooleanProperty("bank", "isTymSpNewUrlsEnabled",
                true);

        if (isTymSpNewUrlsEnabled)
        {
        	urlToLoad = URLConstructor.buildMobileURL("/inet/ent_pfm_moneymanager/EntMoneyManager/TrackYourMoney");
        }
        else
        {
    	    urlToLoad = URLConstructor.buildMobileURL("/inet/ent_groupsummary/EntGroupAnalysis?action=INIT&viewName=AnalysisView&groupName=usaa_default_group&lookAndFeel=Android&wa_exp=appv5");
    	    // The "#trackYourMoney" fragment is added only to the older URL, which also carries
    	    // extra query parameters.
    	    urlToLoad = urlToLoad + "#trackYourMoney";
        }

    	
    	// Built with the activity, null as its second argument, and the chosen URL, then given the
    	// handler shared across instances.
    	this.webViewClientEx  = new WebViewClientEx(this.getActivity(), null,urlToLoad);
		this.webViewClientEx.setHandler(handler);


		
		this.webview.setWebViewClient(this.webViewClientEx);
		// The progress bar passed here is the one this chrome client shows and hides as pages
		// load.
		this.webview.setWebChromeClient(new WebChromeClientEx(this.webViewProgressBar)); 

		return v;
	}
	
    @Override
    public void onResume()
    {
    	super.onResume();
	    this.webview.setVisibility( View.VISIBLE );
    }

	@Override
	public void onStop()
	{
		Logger.i("onStop executed");
		// Hidden on stop and made visible again by onResume.
		webview.setVisibility( View.GONE );
		
		super.onStop();
	}

    /**
     * One static Handler with an empty body, shared by all instances and handed to each
     * WebViewClientEx.
     */
    private static final Handler handler = new Handler()
    {
    };
    
	public void refresh()
	{
		webview.loadUrl( urlToLoad );
	}
	
	 /** 
     * Sets the WebView settings for this WebView. 
     */
    @SuppressLint( { "SetJavaScriptEnabled", "JavascriptInterface" } )
    private void setWebViewSettings( WebView webView )
    {
        // Set the web settings
        WebSettings settings = webView.getSettings();
        // With no cache and the clears below, each load is fresh and no form data or passwords are
        // stored.
        settings.setCacheMode( WebSettings.LOAD_NO_CACHE );
        settings.setJavaScriptEnabled( true );
        settings.setLoadsImagesAutomatically( true );
        settings.setSaveFormData( false );
        settings.setSavePassword( false );

        webView.clearCache( true );
        webView.clearHistory();
        webView.clearFormData();

        // Page scripts can call a JSInterface object by the global name "JSInterface", which works
        // only because JavaScript is enabled above.
        webView.addJavascriptInterface( new JSInterface(), "JSInterface" );
    }
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// false leaves every menu item for other handlers.
		return false;
	}
	
    /**
     * true means the WebView stepped back one page. false covers a null view or no history, which
     * leaves the back press to the caller.
     */
    public boolean goBack(){
        boolean wentBack = false;
        if(this.webview==null){
        	Logger.i("webview is null!");
        }
        else if(this.webview.canGoBack()){
			Logger.v("TRACK MONEY CAN GO BACK!");
			this.webview.goBack();
			wentBack = true;
		}
		else{
			Logger.v("TRACK MONEY WAS NOT ABLE TO GO BACK!");
		}
    	return wentBack;
    }
	
    @Override
    public boolean onBackPressed(){
    	// The result goes straight back to the caller, so false hands the press on.
    	return this.goBack();
    }

    private class WebChromeClientEx extends WebChromeClient{
    	
    	private ProgressBar progressBar;

		public WebChromeClientEx(ProgressBar progressBar){
			super();
			this.progressBar = progressBar;
		}

    	@Override
		public void onProgressChanged(WebView view, int newProgress){
			// Below 100, a GONE bar becomes VISIBLE, and at 100 it becomes GONE. For example, 45
			// shows it and 100 hides it. An INVISIBLE bar is not changed by the first check.
			if(!(newProgress == 100) && (progressBar.getVisibility() == View.GONE)){
				progressBar.setVisibility(View.VISIBLE);
			}
			if(newProgress == 100){
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
    }
}
