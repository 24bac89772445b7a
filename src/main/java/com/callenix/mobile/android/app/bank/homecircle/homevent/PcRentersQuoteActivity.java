/*
 * Screen with no layout of its own that, on each resume, opens the web view screen at the
 * renters-quote address from client configuration, then closes itself. The address falls back to a
 * built-in path when configuration has no entry. The empty animation callbacks only satisfy the
 * listener interface.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;

 public class PcRentersQuoteActivity extends BaseActivity implements Animation.AnimationListener
{
	@Override
	public void onAnimationEnd(Animation animation)
	{
		
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		
	}

	/**
	 * Static, so other code can get the same address without creating this activity. It reads the
	 * "PCRentersQuoteURL" property of the "Insurance" group.
	 */
	public static String getPcRentersQuoteUrl()
	{
		final String pcQuoteURL = ClientConfigurationManager.getInstance().getProperty("Insurance", "PCRentersQuoteURL",
				"/inet/dwelling/pcrenters?flowState=reset");
		return pcQuoteURL;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Do not set content view. This class only redirects to another web view screen.
	}
	
	@Override
	public void onResume() {
		Intent newIntent = new Intent(getApplicationContext(), WebActivity.class);
		newIntent.putExtra("Url", getPcRentersQuoteUrl());
		// Asks the web screen to show only a progress bar.
		newIntent.putExtra("ShowOnlyProgressBar", true);
		startActivity(newIntent);
		// Must follow startActivity to apply the slide animation to that transition.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		// finish removes this screen, so going back from the web page does not return here and
		// open the web page again.
		finish();
		// The platform requires super.onResume to be called. Calling it after finish still
		// satisfies that.
		super.onResume();
		Logger.i("PcRentersQuoteActivity onResume");
	}

}
