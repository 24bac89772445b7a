package com.callenix.mobile.android.app.core.webview;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;

/**
 * This Activity displays a WebView popup. It extends WebActivity and supplies the extras used for Up Navigation.
 * 
 * 
 */
public class WebPopupActivity extends WebActivity implements IUSAANavigationDelegate
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		setContentView(R.layout.activity_uc_web_popup);

		upPage = this.getIntent().getStringExtra("upPage");

		super.onCreate(savedInstanceState);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// use handledKeyEven so that it can eat the menu key events
		boolean handledKeyEvent = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			// eat this one
			break;

		case KeyEvent.KEYCODE_BACK:
			if (backBehavior == BackBehavior.back && webView.canGoBack())
			{
				webView.goBack();
			}
			else if (backBehavior == BackBehavior.close)
			{
				finish();
				handledKeyEvent = super.onKeyDown(keyCode, event);
			}
			else
			{
				// standard
				handledKeyEvent = super.onKeyDown(keyCode, event);

			}
			break;

		default:
			handledKeyEvent = super.onKeyDown(keyCode, event);
			break;
		}
		return handledKeyEvent;

	}

	/**
	 * Add the AutoLaunchScreen extra to the Intent that is returned when Up Navigation occurs. This will help get the
	 * user to where they wanted to go in the right tab on the main accounts lists screen.
	 * 
	 * @param extras
	 *            The Up Navigation extras bundle for this Activity
	 * @return The extras after adding the AutoLaunchScreen extra
	 */
	@Override
	public Bundle getUpNavigationExtras(Bundle extras)
	{
		String target = "";

		if ("products".equals(upPage))
		{
			target = getString(R.string.products_extra);
		}
		else if ("autocircle".equals(upPage))
		{
			target = getString(R.string.autocircle_extra);
		}
		else if ("myaccounts".equals(upPage))
		{
			target = getString(R.string.myaccounts_extra);
		}
		else if ("paybills".equals(upPage))
		{
			target = getString(R.string.paybills_extra);
		}

		else if ("claimscenter".equals(upPage))
		{
			target = getString(R.string.claimscenter_extra);
		}
		else
		{
			// if the upPage is not in the predefined list, send users to the default screen
			target = getString(R.string.auto_launch_main_menu);

		}

		extras.putString("AutoLaunchScreen", target);
		return extras;
	}

	private String upPage;
}
