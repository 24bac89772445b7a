package com.callenix.mobile.android.app.pnc.claims.auto;

import android.os.Bundle;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.usaa.R;

/**
 * Shows the web redirect page with the title passed in the intent
 */
public class AccidentWebRedirectActivity extends BaseActivity {

	private TextView webRedirectTitle = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.web_redirect_activity_layout);
		// Expects the starting intent to carry extras holding the title.
		getActionBar().setTitle(getIntent().getExtras().getString("AccidentWebRedirectTitle"));
		
	}

}
