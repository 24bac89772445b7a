/*
 * Routes an incoming launch intent to ProtocolHandler and then closes itself, so the activity
 * never shows a screen of its own. A VIEW intent with a data URI, or the hero-widget action with
 * its string extra, is passed to ProtocolHandler.handleRequest with the deep-link alias array. Any
 * other intent opens MyUSAAActivity instead. Quick-view widget launches are reported to EML
 * whichever branch ran.
 */
package com.callenix.mobile.android.app.core.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.util.ProtocolHandler;
import com.callenix.mobile.android.inf.utils.DeviceProperties;

import java.util.HashMap;
import java.util.Map;

/** This Activity handles any inter-APP communication
 */

public class DeepDiveLaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.i("Recieved intent action = "	+ getIntent().getAction());
		Logger.i("extras = " + getIntent().getData());
		Logger.i("extras2 = " + getIntent().getExtras());

		// Both conditions are needed: a VIEW intent without data falls through to the home-screen
		// branch instead of reaching toString() on a null URI.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())
				&& getIntent().getData() != null) {
			try {
				ProtocolHandler.handleRequest(getIntent().getData().toString(), true, R.array.deep_link_aliases);
			} catch (Exception e) {
				// Failures are logged and swallowed, and finish() below still runs, so a bad link
				// closes the activity without opening anything.
				Logger.eml("Exception in deep dive: ", e);
			}
		} else if ("com.amazon.device.home.action.HERO_WIDGET".equals(getIntent().getAction())
				&& getIntent().getStringExtra("com.amazon.device.home.extra.HERO_WIDGET_DATA") != null) {
			try{
				ProtocolHandler.handleRequest(getIntent().getStringExtra("com.amazon.device.home.extra.HERO_WIDGET_DATA"), true, R.array.deep_link_aliases);

				// Reached only when handleRequest returned normally; an exception above skips this
				// EML record.
				Logger.v("Hero Widget Item Clicked...");
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("DeepDiveLaunchKey", getIntent().getStringExtra("com.amazon.device.home.extra.HERO_WIDGET_DATA"));
				parameters.put("UUID",DeviceProperties.getDeviceIdentifier());
				EML.logEml("800000",
						"error",
						"warning",
						"Hero Widget Item Clicked.", null, parameters);

			} catch (Exception e) {
				Logger.eml("Exception in deep dive: ", e);
			}
		} else {
			Logger.eml("received deep dive request with invalid context - launching default home screen");

			//not sure what is in the intent that we aren't expecting here, but try to proceed
			//anyhow just showing the home screen
			launchHomeScreen(null);
		}
      
		// Checked after the branches above and independently of them. With no data URI the key is
		// logged as the literal text "null".
		if (getIntent().hasExtra("FromQuickViewWidget")) {
			Map<String, String> parameters = new HashMap<String, String>();
			if (getIntent().getData() != null)
				parameters.put("DeepDiveLaunchKey", getIntent().getData().toString());
			else
				parameters.put("DeepDiveLaunchKey", "null");
			parameters.put("UUID",DeviceProperties.getDeviceIdentifier());
			EML.logEml("800000",
					"error",
					"warning",
					"Quick View Widget Item Clicked.", null, parameters);
		}
		// Always runs, including after launchHomeScreen, so this activity never stays open.
		finish();
	}

	/**
	 * Opens MyUSAAActivity and copies the extras when they are given; the only call here passes
	 * null.
	 */
	private void launchHomeScreen(Bundle extras) {
		Intent i = new Intent(this, com.callenix.mobile.android.app.common.MyUSAAActivity.class);
		if (extras != null) {
			i.putExtras(extras);
		}
		startActivity(i);
	}
}
