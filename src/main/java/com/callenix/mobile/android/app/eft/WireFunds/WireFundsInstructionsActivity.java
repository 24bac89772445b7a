/*
 * Shows the wire-funds instructions layout as a title-less screen that closes itself when its
 * close image is tapped.
 */
package com.callenix.mobile.android.app.eft.WireFunds;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;

public class WireFundsInstructionsActivity extends BaseActivityInfrastructure {
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wirefunds_instructions);
		ImageView closeButtonImage = (ImageView) findViewById(R.id.closeButtonImage);
		closeButtonImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
}
