package com.callenix.mobile.android.app.bank.tellercheck;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/** 
 * This class is responsible for showing teller check error messages to the member.
 * When Quick Logon is not enabled, a fixed message explaining how to enable it is shown instead.
*/

public class TellerCheckErrorActivity extends BaseActivity {

	/**
	 * If the "isQLEnabled" extra is missing it counts as true, so the caller's info and note are
	 * shown rather than the Quick Logon instructions.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setContentView(R.layout.teller_check_error);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActionBar().setTitle("Official Check");
		TextView info = (TextView) findViewById(R.id.teller_check_error_info);
		TextView note = (TextView) findViewById(R.id.teller_check_error_note);
		boolean showHeader = intent.getBooleanExtra("isQLEnabled", true);
		String headerMessage = intent.getStringExtra("info");
		String noteMessage = intent.getStringExtra("note");
		if (!showHeader) {
			info.setVisibility(View.GONE);
			note.setText(getQuickLogonMessage());
		} else {
			// Null or empty extras leave the layout's own text in place instead of blanking the
			// view.
			if (!StringFunctions.isNullOrEmpty(headerMessage)) {
				info.setText(headerMessage);
			}
			if (!StringFunctions.isNullOrEmpty(noteMessage)) {
				note.setText(noteMessage);
			}

		}
	}

	/**
	 * Html.fromHtml turns the tags into spans for the TextView, and each &#8211; entity renders as
	 * an en dash between the phone number groups.
	 */
	private Spanned getQuickLogonMessage() {
		Spanned quickLogonMsg = Html.fromHtml("<h2>Oops!</h2>"
				+ "It looks like you don't have Quick Logon enabled for the Acme app on your phone.<br>"
				+ "<br>"
				+ "You'll need to enable this to request an Official Check through the app.<br>"
				+ "<br>"
				+ "To enable Quick Logon, you'll need to:<br>"
				+ "<br>"
				+ "1. Go to the main screen of the Acme app<br>2. Scroll down and select the Settings tab<br>"
				+ "3. Tap the On/Off toggle for Quick Logon<br>" + "4. Enter your four digit PIN if prompted.<br>" + "<br>"
				+ "<b>Don't want to enable Quick Logon?</b><br>"
				+ "You can visit acme.example to order an Official Check, or you can call 1&#8211;800&#8211;555&#8211;0100.");
		return quickLogonMsg;
	}
}
