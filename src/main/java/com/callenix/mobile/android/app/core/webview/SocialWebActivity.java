/*
 * Shows a WebView screen for social login. setWebViewSettings configures the view, reads the
 * social-only flag and the post-login page from the Intent, and registers myjavaInterface under
 * the name "JSInterface" so the page's script can call closeSocialWeb. When social-only mode is on
 * (the default), closing finishes the activity; otherwise the view loads socialUrlPageAfterAuth.
 * socialWebViewClient keeps navigation in the same view, except privacy-promise PDF links, which
 * go through launchDownloadLink.
 */
package com.callenix.mobile.android.app.core.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.inf.utils.USAADownloadManager;

public class SocialWebActivity extends WebActivity
{
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void setWebViewSettings(WebView webView)
	{
		final WebSettings webSettings = webView.getSettings();

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setDomStorageEnabled(true);
		
		// Defaults to true when the extra is absent; socialUrlPageAfterAuth is read only when this
		// is false and otherwise stays null.
		socialLoginOnly = getIntent().getBooleanExtra("socialLoginOnly", true);
		
		//fetch the page to redirect after successful social login
		if(!socialLoginOnly)
		{
		socialUrlPageAfterAuth = getIntent().getStringExtra("socialUrlPageAfterAuth");
		}
		// Each launch starts without earlier cached pages, back history or saved form entries.
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();

		// The page's script reaches the methods marked @JavascriptInterface through the global
		// JSInterface object.
		webView.addJavascriptInterface(new myjavaInterface(this), "JSInterface");

	}

	@Override
	protected void setWebViewClient()
	{
		webClient = new socialWebViewClient(this, progressBar, requestedURL);
	}

	// This method will launch download manager
	private void launchDownloadLink(String deepLinkPath)
	{
		Intent downloadLinkIntent = new Intent(getApplicationContext(), USAADownloadManager.class);
		// URLs containing ".pdf" go to USAADownloadManager with a PDF content type; any other URL
		// replaces the Intent and opens in a WebActivity through the "RawUrl" extra.
		if (deepLinkPath.contains(".pdf"))
		{
			downloadLinkIntent.putExtra("UrlToDownload", deepLinkPath);
			downloadLinkIntent.putExtra("ContentType", "application/pdf");
		}
		else
		{
			downloadLinkIntent = new Intent(getApplicationContext(), WebActivity.class);
			downloadLinkIntent.putExtra("RawUrl", deepLinkPath);
		}
		startActivity(downloadLinkIntent);
	}

	public class socialWebViewClient extends WebViewClientEx
	{
		public socialWebViewClient(Activity activityContext, ProgressBar progressBar, String requestedURL)
		{
			super(activityContext, progressBar, requestedURL);
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
		// Is this a PDF file download?
			if (url.contains(".pdf") && url.contains("usaa_privacy_promise"))
			{
				// Use our PDF download
				launchDownloadLink("https://content.example/mcontent/static_assets/Media/privacy_promise.pdf");

			}
			// Not a pdf file so just load in web view
			else
			{
				view.loadUrl(url);
			}

			return true;
		}
	}

	Context webContext;

	public class myjavaInterface
	{

		public myjavaInterface(Context _context)
		{
			// Stores the context in the activity's webContext field, which socialErrorPopup uses
			// to build its dialog.
			webContext = _context;
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void closeSocialWeb()
		{

			// Script-bridge calls do not arrive on the UI thread, so WebView calls are posted
			// through runOnUiThread.
			if (socialLoginOnly)
			{
				finish();
			}
			else
			{
				//redirect to the redirect page
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						webView.loadUrl(socialUrlPageAfterAuth);
					}
				});
			}
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void closeSocialWeb(final String killSwitchMesage)
		{
			// A non-empty message triggers the popup on the UI thread; a null or empty message
			// falls back to the same behaviour as the no-argument overload.
			if(killSwitchMesage != null && !killSwitchMesage.equalsIgnoreCase(""))
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						socialErrorPopup(killSwitchMesage);
					}
				});
			}
			else if (socialLoginOnly)
			{
				
				
				finish();
			}
			else
			{
				//redirect to the redirect page
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						webView.loadUrl(socialUrlPageAfterAuth);
					}
				});
			}
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		private void socialErrorPopup(String killSwitchMessage)
		{

			// In social-only mode the OK button dismisses the dialog and finishes the activity;
			// otherwise no dialog appears, the message is not shown, and the post-login page is
			// loaded.
			if (socialLoginOnly)
			{

				// Display message
				AlertDialog.Builder serviceNotAvailableBuilder = new AlertDialog.Builder(webContext);

				serviceNotAvailableBuilder.setCancelable(true).setTitle("Social Media").setMessage(killSwitchMessage)
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
								finish();
							}
						});
				serviceNotAvailableBuilder.create().show();
			}
			else
			{
				//Its not Social Only so just redirect to the user indicated page
				webView.loadUrl(socialUrlPageAfterAuth);
			}
		}

	}

	/**
	 * Both fields are set in setWebViewSettings, before the page can call into myjavaInterface.
	 */
	private boolean socialLoginOnly;
	private String socialUrlPageAfterAuth;
}
