package com.callenix.mobile.android.app.corp.personalprofile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.personalprofile.adapters.PPHubListAdapter;
import com.callenix.mobile.android.app.corp.personalprofile.dataobjects.PPHubDO;
import com.callenix.mobile.android.app.corp.personalprofile.dataobjects.PPLaunchesDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

/**
 * Hub screen that fetches the member profile launch entries and lists them; tapping a row opens
 * that entry's URL in WebActivity.
 */
public class PPHubActivity extends BaseActivity implements IClientServicesDelegate {
	
	private ListView mainHubListView = null;
	private PPHubListAdapter adapter = null;
	private PPLaunchesDO[] launches = null;
	
	/**
	 * The Item listener that will launch the web view based on the Launches selected
	 */
	public AdapterView.OnItemClickListener hubListItemListener = new AdapterView.OnItemClickListener(){
		 	@Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// Rows come from the adapter built on the launches array, so each item is a
        		// PPLaunchesDO.
        		PPLaunchesDO launch = (PPLaunchesDO) parent.getItemAtPosition(position);
        		Intent webIntent = new Intent(getApplicationContext(), WebActivity.class);
            	webIntent.putExtra("Url", launch.getLaunchUrl()); // use launch url
            	startActivity(webIntent);
		    }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.mark();
		super.onCreate(savedInstanceState);

		setContentViewWithActionBar(R.layout.pphubactivity, R.string.pphubactivity_name);
		
		// assign ui components
		mainHubListView = (ListView) findViewById(R.id.hubListView);
		mainHubListView.setOnItemClickListener(hubListItemListener);
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the menu is fetched again each time the screen returns, not
		// just on first creation.
		retrieveHubMenu();
		super.onResume();
	}
	
	/**
	 * Retrieve Hub Menu option from service
	 * 
	 */
	public void retrieveHubMenu() {
		try {
			// get service instance
			ClientServicesInvoker svcInvoker = ClientServicesInvoker.getInstance();

			// build up service request
			USAAServiceRequest svcReq = new USAAServiceRequest();
			// The endpoint, operation name and version identify the call; PPHubDO is the type
			// onResponse casts the result to, so the two must match.
			svcReq.setServiceURL("/inet/ent_memberprofile/MemberProfileLaunchAndAlertAdapter");
			svcReq.setOperationName("getLaunchesAndAlerts");
			svcReq.setOperationVersion("2");
			svcReq.setResponseObjectType(PPHubDO.class);
			// Invoke service
			svcInvoker.processRequestAsynchronously(svcReq, this);
		} catch (Exception e) {
			Logger.eml("PPHubActivity::retrieveHubMenu() - Member Profile Hub Service Exception", e);

			// exception - service was unable to be invoked
			// display toast message and finish the activity
			DialogHelper.showToastMessage("System unavailable at this time");
			// Closing the screen on failure means no empty hub list is left showing.
			finish();
		}
	}

	@Override
	public void onResponse(USAAServiceRequest originalRequest, USAAServiceResponse response) {
		// check for a response
		if (response == null) {
			// error - no response
			Logger.e("PPHubActivity::processResponse() - there was no response object from the memberprofile service call");
			// display toast message and finish the activity
			DialogHelper.showToastMessage("System unavailable at this time");
			finish();
		} else if (!response.isSuccessful()) {
            // service failed - show error
            String title = "Error";
            // Show special alert (do not display generic server response alerts)
			DialogHelper.showAlertDialog(getActivity(), title, response.getDisplayMessages()[0].getMsgText(),
						-1);
			
			// The screen closes after any unsuccessful response; the alert gives the service's
			// first message.
			finish();
        } else {
			// successful service response - get the hub object
			PPHubDO hubResponse = (PPHubDO) response.getResponseObject();

			if (hubResponse == null) {
				// error - no member profile hub object in response object
				Logger.e("PPHubActivity::processResponse() - there was no hub object in the response of the memberprofile service call");
				// display toast message and finish the activity
				DialogHelper.showToastMessage("System unavailable at this time");
				finish();
				// Without this return, the code below would call getLaunches() on a null hub
				// object.
				return;
			}
			
			launches = hubResponse.getLaunches();
			
			// A new adapter on each response replaces the previous rows, so repeated resumes don't
			// append duplicates.
			adapter = new PPHubListAdapter(this, launches);
			mainHubListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest originalRequest, USAAServiceInvokerException exception) {
		// Called when the asynchronous request could not be completed; handled the same way as a
		// missing response.
		Logger.eml("PPHubActivity::onErrorResponse - Call to retrieve member profile hub data failed", exception);

		// exception - service was unable to be invoked
		// display toast message and finish the activity
		DialogHelper.showToastMessage("System unavailable at this time");
		finish();

	}
}
