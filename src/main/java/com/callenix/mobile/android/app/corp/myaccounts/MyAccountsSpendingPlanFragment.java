/*
 * Shows a budget web page in a WebView inside a fragment and picks one of two mobile URLs from a
 * boolean client-configuration flag. onCreateView inflates the layout and sets up the WebView with
 * JavaScript on and with caching and saved form data off. It then attaches a WebViewClientEx built
 * with the chosen URL and a chrome client that drives a progress bar from load progress. The URL
 * stays in urlToLoad so that refresh can load it again. Back presses step through the WebView's
 * own history, and the view is hidden in onStop and shown again in onResume.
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

public class MyAccountsSpendingPlanFragment extends Fragment implements BackButtonOverrideDelegate
{
    // reference to Android View
    private WebView webview = null;
    private ProgressBar webViewProgressBar;
    private WebViewClientEx webViewClientEx;
    /**
     * Set only in onCreateView, as is webview, so refresh needs onCreateView to have run first.
     */
    String urlToLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.spendingplan_layout, null);

        this.webview = (WebView) v.findViewById(R.id.webview);
        this.webViewProgressBar = (ProgressBar) v.findViewById(R.id.webView_progress);

        // Runs before the clients are attached, and it also clears cache, history and form data,
        // so the view starts with no back history.
        setWebViewSettings(this.webview);

        // Reads the "isTymSpNewUrlsEnabled" property of the "bank" group with true passed as the
        // fallback, which selects the Budget path.
        boolean isTymSpNewUrlsEnabled = ClientConfigurationManager.getInstance().getBooleanProperty("bank", "isTymSpNewUrlsEnabled",
                true);

        if (isTymSpNewUrlsEnabled)
        {
        	urlToLoad = URLConstructor.buildMobileURL("/inet/ent_pfm_moneymanager/EntMoneyManager/Budget");
        }
        else
        {
    	    urlToLoad = URLConstructor.buildMobileURL("/inet/ent_groupsummary/EntGroupAnalysis?action=INIT&viewName=AnalysisView&groupName=usaa_default_group");
    		// Only the older URL gets the "#spendingPlan" fragment appended; the newer path is
    		// used as built.
    		urlToLoad = urlToLoad + "#spendingPlan";
        }

    	// The client gets the activity, null as its second argument, and the chosen URL, and then
    	// receives the handler shared by all instances.
    	this.webViewClientEx  = new WebViewClientEx(this.getActivity(), null,urlToLoad);
		this.webViewClientEx.setHandler(handler);

        this.webview.setWebViewClient(this.webViewClientEx);
        // Each fragment's chrome client holds its own progress bar, which the load progress shows
        // or hides.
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
        // Paired with onResume, which makes the view visible again when the fragment returns.
        webview.setVisibility( View.GONE );
        
        super.onStop();
    }

    /**
     * A single static Handler with no overridden methods, shared by every instance and passed to
     * each WebViewClientEx.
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
        // No caching here, plus the clears below, means each load fetches fresh content and no
        // form data or passwords are kept.
        settings.setCacheMode( WebSettings.LOAD_NO_CACHE );
        settings.setJavaScriptEnabled( true );
        settings.setLoadsImagesAutomatically( true );
        settings.setSaveFormData( false );
        settings.setSavePassword( false );

        webView.clearCache( true );
        webView.clearHistory();
        webView.clearFormData();

        // Exposes a JSInterface object to page scripts under the global name "JSInterface", which
        // scripts can reach only because JavaScript is enabled above.
        webView.addJavascriptInterface( new JSInterface(), "JSInterface" );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Returning false leaves every menu item for other handlers.
        return false;
    }
    
    /**
     * Returns true only when the WebView had history and stepped back. It returns false when the
     * view is null or already on its first page, so the caller can handle the press itself.
     */
    public boolean goBack(){
        boolean wentBack = false;
        if(this.webview==null){
        	Logger.i("oh no!");
        }
        else if(this.webview.canGoBack()){
			Logger.v("SPENDING PLAN CAN GO BACK!");
			this.webview.goBack();
			wentBack = true;
		}
		else{
			Logger.v("SPENDING PLAN WAS NOT ABLE TO GO BACK!");
		}
    	return wentBack;
    }

	@Override
	public boolean onBackPressed(){
    	Logger.i("oh no!");
    	// The caller gets goBack's result, so false means the fragment did not use the back press.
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
			// Any progress below 100 makes a GONE bar VISIBLE, and 100 hides it. For example, 30
			// shows the bar and 100 hides it again. A bar that is INVISIBLE rather than GONE is
			// left as it is.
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
