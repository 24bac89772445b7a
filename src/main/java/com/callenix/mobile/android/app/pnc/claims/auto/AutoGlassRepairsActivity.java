package com.callenix.mobile.android.app.pnc.claims.auto;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.usaa.R;

/**
 * To Show auto glass damage only 
 */
public class AutoGlassRepairsActivity extends BaseActivity {

	private Button callButton = null;
	private String autoGlassPhone = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(
				R.layout.auto_glass_damage_only_layout,
				"Auto Glass Damage Only");

		// grab the auto glass phone number from our strings file
		autoGlassPhone = getResources().getString(
				R.string.auto_glass_phone_number);

		callButton = (Button) findViewById(R.id.auto_glass_damage_only_call_button);

		// perform the call
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// build the string for calling the auto glass phone
				// number only
				String uri = getString(R.string.tel_uri_prefix)
						+ autoGlassPhone;

				DialogHelper.showCallDialog(AutoGlassRepairsActivity.this,
						uri);
			}
		});
	}
}
