package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

/**
 * Text and call button activity for when an agent is needed for the MA services.
 */
public class HomeEventMyAgentActionNeededActivity extends HomeEventBaseActivity {

	private Button callMAButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the title
		setTitle("My Real Estate Agent");
		
		// Set the contentview
		setContentView(R.layout.homeevent_myagent_actionneeded);
		
		// Set the body text
		TextView tv = (TextView) findViewById(R.id.homeevent_text);
		tv.setText(getResources().getString(R.string.HomeEvent_MyAgent_ActionNeeded_Errortext));
		
		callMAButton = (Button) findViewById(R.id.callMAButton);

		// call button listener
		callMAButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog text is the callLabel string followed by a fixed phone number.
				DialogHelper.showCallDialog(HomeEventMyAgentActionNeededActivity.this,
						getString(R.string.callLabel) + "1-800-854-9375");
			}
		});
	
	}

	/**
	 * No service requests are made from this screen, so responses are ignored.
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		//Not needed for this view
	}

}
