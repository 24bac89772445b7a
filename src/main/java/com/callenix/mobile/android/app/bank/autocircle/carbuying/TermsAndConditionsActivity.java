/*
 * Builds the Intent that opens the web screen on the disclosures page with its title; the class is
 * a static Intent factory, not an activity.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Context;
import android.content.Intent;

import com.callenix.mobile.android.app.core.webview.WebActivity;

public class TermsAndConditionsActivity {

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("Url", "/inet/pages/tablet_auto_circle_disclosures_complex_module?lookAndFeel=Android");
		intent.putExtra("title", "Terms & Conditions");
		return intent;
	}
}
