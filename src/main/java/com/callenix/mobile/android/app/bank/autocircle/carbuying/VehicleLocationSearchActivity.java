/*
 * Collects the ZIP code for a vehicle search, or lets the user choose device location instead, and
 * hands the search to VehicleWaitActivity. The "FlowType" extra decides which vehicle data is read
 * from the incoming intent and forwarded: the find flow carries a model chrome id, the used find
 * flow carries none, and any other flow carries a trim id list plus make, model and year from the
 * preferred vehicle. Outside the used find flow the ZIP field is prefilled from the session's
 * selected vehicle, and a typed ZIP is written back to it. A null ZIP in the outgoing intent tells
 * the wait screen to locate the device.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.ZagSelectedVehicleDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetBestValue_PreferredVehicleResponseObjectDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class VehicleLocationSearchActivity extends CarBuyingBaseActivity
{
	
	private static String CLASS_NAME = VehicleLocationSearchActivity.class
			.getSimpleName();
	/**
	 * Holds the session's last search ZIP, then the typed ZIP, or null after "locate me"; its
	 * value at hand-off becomes the POSTAL_CODE extra.
	 */
	private String zipcode = null;
	/**
	 * Make, model and year stay empty strings unless a preferred vehicle arrives outside the find
	 * and used find flows.
	 */
	private String makeName = "";
	private String modelName = "";
	private String year = "";
	private String modelChromeId;
	private ZagSelectedVehicleDO selectedVehicle;
	private GetBestValue_PreferredVehicleResponseObjectDO preferredVehicleObj = null;
	private String flowType = null;
	/**
	 * Flow names compared with the "FlowType" extra; calling equals on the constant keeps a null
	 * extra from throwing.
	 */
	private String findFlow = "FindFlow";
	private String usedFindFlow = "UsedFindFlow";
    private String chromeTrimIdList;
	
	/** Progress dialog displayed while waiting for services to return */
	protected ProgressDialog progressDialog;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.vehpref_title_name);
		setContentView(R.layout.autocircle_veh_location_layout);
		// A missing FlowType extra is null, which matches neither constant and so takes the
		// preferred-vehicle branch.
		flowType = getIntent().getStringExtra("FlowType");
		
		preferredVehicleObj = (GetBestValue_PreferredVehicleResponseObjectDO) getIntent().getSerializableExtra("PreferredVehicle");
		
		if(usedFindFlow.equals(flowType)){
		}else{
			if(findFlow.equals(flowType)){
				modelChromeId = getIntent().getStringExtra("ModelChromeId");
			}else{
				// Read before the null check, so the trim id list is forwarded even when no
				// preferred vehicle came with the intent.
				chromeTrimIdList = getIntent().getStringExtra("chromeTrimId");
				if(preferredVehicleObj != null){
					makeName = preferredVehicleObj.getMake();
					modelName = preferredVehicleObj.getModel();
					// The year is turned into a string because it is forwarded as a string extra.
					year = Integer.toString(preferredVehicleObj.getYear());
				}
			}
		}
		
		// The session lookup is skipped in the used find flow, so selectedVehicle stays null
		// there; the search click repeats this test before writing to it.
		if(usedFindFlow.equals(flowType)){
		}else{
			Logger.i(CLASS_NAME, "MakeName=" + makeName);
			Logger.i(CLASS_NAME, "ModelName=" + modelName);	
			Logger.i(CLASS_NAME, "Year=" + year);
			ApplicationSession session = (ApplicationSession) this.getApplicationContext();
			selectedVehicle = session.getZagSelectedVehicle();
			zipcode = selectedVehicle.getSearchZipCode();
		}
		
		// Find buttons for clicks
		Button locateMeButton = (Button)findViewById(R.id.locate_me_button);
		Button searchButton = (Button)findViewById(R.id.veh_zip_search_button);
		EditText zipCodeText = (EditText) findViewById(R.id.veh_zip);
		
		// The field is prefilled only when the session holds a non-empty ZIP.
		if (!StringFunctions.isNullOrEmpty(zipcode))
		{
			zipCodeText.setText(zipcode);
		}			
		
		searchButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// Taps do nothing unless the logged-on UI should be shown.
				if(AuthenticationManager.getInstance().shouldShowLoggedOnUI()){
					// The field is read at click time, so edits made after prefilling are used.
					zipcode = ((EditText) findViewById(R.id.veh_zip)).getText().toString();
					if(StringFunctions.isNullOrEmpty(zipcode)){
						DialogHelper.showToastMessage("Please enter the zip code", Toast.LENGTH_SHORT);
					}else{
						if(!usedFindFlow.equals(flowType)){
							// Storing the ZIP in the session makes it the prefill on the next
							// visit.
							selectedVehicle.setSearchZipCode(zipcode);
						}
						startVehicleWaitActivity();
					}
				}
			}
		});
		
		locateMeButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				
				if (DeviceProperties.hasLocationFeature())
				{
					// Clearing the ZIP makes the wait screen take the device-location path.
					zipcode = null;
					startVehicleWaitActivity();
				}
				else
				{
					showMissingLocationFeatureDialog();
				}
			}
		});
	}// end onCreate
	
	/**
	 * On Pause dismiss processing
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// The dialog is dismissed here so it is not left showing once the wait screen covers this
		// one.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	
	/**
	 * Shows the progress dialog and opens the vehicle wait screen
	 */
	private void startVehicleWaitActivity()
	{	
		
		// One dialog is created lazily and reused across taps.
		if (progressDialog == null)
		{
			progressDialog = createServiceRequestProgressDialog("",
				"Loading Please wait ...");
		}
		// Display processing graphic
		progressDialog.show();

		Intent intent = new Intent(getApplicationContext(),
			VehicleWaitActivity.class);
		// The find flow forwards only the model id; every other flow forwards the trim list and
		// make, model and year, which stay null and empty in the used find flow.
		if(findFlow.equals(flowType)){
			intent.putExtra("ModelChromeId", modelChromeId);
		}else{
			intent.putExtra("chromeTrimId", chromeTrimIdList);
			intent.putExtra("MakeName", makeName);
			intent.putExtra("ModelName", modelName);
			intent.putExtra("Year", year);
		}
		intent.putExtra("POSTAL_CODE", zipcode);
		intent.putExtra("FlowType", flowType);

		startActivity(intent);
	}
}
