package com.callenix.mobile.android.app.common.popups;

import android.annotation.SuppressLint;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebViewClientEx;
import com.callenix.mobile.android.inf.logging.Logger;

/** This is the glossary pop-up dialog widget.
 *  It shows either a web page or native text in the
 *  glossary pop-up window. 
 *
 */
public class GlossaryPopupActivity extends BaseActivity
{
	// Declare Constants
	protected static String CLASS_NAME = "GlossaryPopupActivity";
	
	// Declare Member Variables
	protected ImageButton glossaryCloseButton = null;
	protected WebView glossaryWebView = null;
	protected String requestedURL = null;
	protected String glossaryTerm = null;
	protected String glossaryText = null;
	protected ProgressBar glossaryProgressBar = null;
	protected TextView nativeGlossaryTerm = null;
	protected TextView nativeGlossaryText = null;
	protected int glossaryStringID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Request that the window has no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.glossary_popup_activity);
		
		requestedURL = getIntent().getStringExtra("GlossaryPopupURL");
		glossaryTerm = getIntent().getStringExtra("GlossaryTerm");
		glossaryText = getIntent().getStringExtra("GlossaryText");
		glossaryStringID = getIntent().getIntExtra("GlossaryTextID", 0);
		
		glossaryCloseButton = (ImageButton) findViewById(R.id.glossary_close_button);
		glossaryProgressBar = (ProgressBar) findViewById(R.id.glossary_progress_bar);
		glossaryWebView = (WebView) findViewById(R.id.glossary_web_view);
		nativeGlossaryTerm = (TextView) findViewById(R.id.glossary_native_term);
		nativeGlossaryText = (TextView) findViewById(R.id.glossary_native_text);
		// Register a new WebViewClientEx, passing in the handler to prevent blocking the UI thread.
		WebViewClientEx wv = new WebViewClientEx(this, null, requestedURL);
		wv.setHandler(new Handler());
		glossaryWebView.setWebViewClient(wv);
		Logger.v(CLASS_NAME, "Glossary Term" + glossaryTerm);
		Logger.v(CLASS_NAME, "Glossary Text" + glossaryText);
		Logger.v(CLASS_NAME, "Glossary String ID=" + glossaryStringID);
		Logger.v(CLASS_NAME, "Glossary Popup URL" + requestedURL);
		if(glossaryTerm == null)
		{
			launchWebView();
		}
		else
		{
			// We are going to native text
			// Make the progress bar invisible
			glossaryProgressBar.setVisibility(View.GONE);
			if(!glossaryTerm.equals(""))
			{
				nativeGlossaryTerm.setText(glossaryTerm);
			}
			else
			{
				nativeGlossaryTerm.setVisibility(View.GONE);
			}
			if(glossaryStringID == 0)
			{
				nativeGlossaryText.setText(glossaryText);
			}
			else
			{
				nativeGlossaryText.setText(glossaryStringID);
			}
		}
		// Wire up button click listener
		glossaryCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
	}
	
	protected void launchWebView()
	{
		nativeGlossaryTerm.setVisibility(View.GONE);
		nativeGlossaryText.setVisibility(View.GONE);
		// Set the web view settings
		setWebViewSettings(glossaryWebView);
		Logger.d(CLASS_NAME, "About to Load URL: " + requestedURL);
		glossaryWebView.loadUrl(requestedURL);
		glossaryWebView.setPictureListener(new WebView.PictureListener()
		{
			@Override
			public void onNewPicture(WebView view, Picture picture)
			{
				// Show the webview
				glossaryWebView.setVisibility(View.VISIBLE);
				// Remove the progress bar from the view
				glossaryProgressBar.setVisibility(View.GONE);							
			}
		});
	}
	
	/** This method sets the settings on the embedded web view
	 * 
	 * @param wv the web view to configure
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void setWebViewSettings(WebView wv)
	{
		Logger.v(CLASS_NAME, "setWebVieweSettings Called...");
		WebSettings ws = wv.getSettings();
        //Diallow the web view from caching anything
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
		ws.setJavaScriptEnabled(true);
        
		ws.setLoadsImagesAutomatically(true);
		ws.setSaveFormData(false);
		ws.setSavePassword(false);

		// Blow away any artifacts from the last round
		wv.clearCache(true);
		wv.clearHistory();
		wv.clearFormData();
	}
}
