/*
 * Shows the roadside layout with a call button whose label is used as the phone number. A tap adds
 * the roadside phone prefix string in front of that label and hands the result to the shared call
 * dialog.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.utils.DialogHelper;

/**
 * A class responsible for displaying the Roadside Assistance claims information.
 */
public class RoadsideAssistanceActivity extends BaseActivity {
		
	private String phoneNo = null;
	/**
	 * Looked up in onCreate before setButtonListenters runs, because that method uses it.
	 */
	private Button callButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.roadside_main,
				getString(R.string.claims_auto_roadside_title));
		
		callButton = (Button) findViewById(R.id.CallButton);
	
		setButtonListenters();
							
	}
	
	public void setButtonListenters()
	{
		View.OnClickListener callButtonListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The label is read on each tap, so its current text is the number that gets
				// dialed.
				phoneNo = callButton.getText().toString();
				String url = getString(R.string.claims_auto_roadside_phone_prefix) + phoneNo; 
				DialogHelper.showCallDialog(RoadsideAssistanceActivity.this, url);
			}			
		};	
		callButton.setOnClickListener(callButtonListener);		
	}		
		
}
