/*
 * Handles the back key for a WebActivity: the inherited backBehavior decides whether back steps
 * through the WebView's history or closes the activity.
 */
package com.callenix.mobile.android.app.common.mobileBulletins;

import android.view.KeyEvent;

import com.callenix.mobile.android.app.core.webview.WebActivity;

public class MobileBulletinWebActivity extends WebActivity
{
	/**
	 * Handles the back key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(backBehavior == BackBehavior.back)
			{
				// With no history left, the event falls through to the superclass handling.
				if(webView.canGoBack())
				{
					webView.goBack();
					return true;
				}
			}
			else if(backBehavior == BackBehavior.close)
			{
				// After finish(), the event still reaches super.onKeyDown.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
