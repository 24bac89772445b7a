/*
 * Loads the member's known vehicles from a remote service when the screen opens, then builds a
 * list from them with an email field and links in the header and a start button in the footer.
 * onCreate inflates the views and calls getInformation, which picks the endpoint from client
 * configuration and sends an asynchronous request with this activity as the callback. On success,
 * processResponse stores the returned email and vehicles and calls buildActivity; on failure it
 * shows a toast and finishes. The footer button checks the email and the terms, stores the typed
 * email in a shared static parameter, and opens step 1 in either the known-vehicle or the normal
 * flow. The vehicle array is static, shared by all instances, and cleared in onDestroy.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.KnownVehicle;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.KnownVehiclesResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.ResultKnownVehicle;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingConstants;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.KnownVehiclesListAdapter;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * This class shows the user's known vehicles to get the user started with 
 * selling a vehicle.
 *
 */
public class CarSellingGettingStartedActivity extends CarSellingBaseActivity {

	private final String CLASS_NAME = "CarSellingGettingStartedActivity";
	private final String InvalidEmailErrorMessage = "Please provide a valid email address";
	private final String TermsErrorMessage = "We're sorry, but you must agree to the terms & conditions in order to list your vehicle on the USAA Car Buying Service.";
	/**
	 * Held so the anonymous click listeners can pass this activity as a Context.
	 */
	private Context context = null;
	
	// UI components
	private ListView availableVehicleList = null;
	private LinearLayout headerView = null;
	private LinearLayout footerView = null;
	private EditText emailAddressEdittext = null;
	private Button gettingStartedButton = null;
	private View firstTimeSeller = null;

	/**
	 * Written in processResponse, read in buildActivity and the button handler, and set to null in
	 * onDestroy.
	 */
	private static KnownVehicle[] knownVehicles;

	/**
	 * Parallel to vinList: entry i of each list describes the same row, so the two lists must
	 * always grow together.
	 */
	ArrayList<String> vehicleList = null;
	ArrayList<String> vinList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setTitle(R.string.title_car_selling);
		this.setContentView(R.layout.car_selling_getting_started);
		this.availableVehicleList = (ListView) findViewById(R.id.vehicle_list);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because buildActivity adds them to the ListView as header and
		// footer, not to the content layout; their child views must therefore be found through
		// headerView and footerView.
		headerView = (LinearLayout) inflater.inflate(R.layout.car_selling_getting_started_header_section, null);
		footerView = (LinearLayout) inflater.inflate(R.layout.car_selling_getting_started_footer_section, null);
		emailAddressEdittext = (EditText) headerView.findViewById(R.id.email_address_edittext);
		gettingStartedButton = (Button) footerView.findViewById(R.id.getting_started_button);
		firstTimeSeller = headerView.findViewById(R.id.first_timers_container);
		
		firstTimeSeller.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent firstTimeSeller = new Intent(context, CarSellingFirstTimeSellingActivity.class);
				
				startActivity(firstTimeSeller);
			}
		});
		
		// The list gets no adapter until the response arrives and buildActivity runs.
		getInformation();
	}
	
	/**
	 * First make sure we have enough information to proceed do not load anything
	 * until you know you have verified all information.
	 */
	private void buildActivity(){
		String methodName = "buildActivity";
		Logger.v(CLASS_NAME + " - starting " + methodName);
		
		vehicleList = new ArrayList<String>();
		vinList =  new ArrayList<String>();
		// The header and footer are added before setAdapter at the end of this method, so the
		// ListView wraps the adapter in a HeaderViewListAdapter, which the button handler relies
		// on when it casts. Passing false makes them unselectable.
		availableVehicleList.addHeaderView(headerView, null, false);
		
		// User has an email correspondence address
		if (!StringFunctions.isNullOrEmpty(emailAddress)) {
			emailAddressEdittext.setText(emailAddress);
		}
		// More info on the known vehicles list
		headerView.findViewById(R.id.find_out_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.showAlertDialog(context, "Your Vehicles", 
						"These vehicles are currently on your auto insurance policy or listed on a loan application to USAA Federal Savings Bank.", 
						-1, "Done", null);			
			}
			
		});
		
		// A null or empty vehicle array leaves the no-vehicles message visible and adds no vehicle
		// rows.
		if (knownVehicles != null && knownVehicles.length > 0) {	
			headerView.findViewById(R.id.no_vehicles_message).setVisibility(View.GONE);
			
			// With two vehicles, vehicleList ends as [v0, v1, "Another Vehicle", null] and vinList
			// as ["VIN: a", "VIN: b", null, null], so the "Another Vehicle" row has index 2, which
			// equals knownVehicles.length.
			for (int i = 0; i < knownVehicles.length; i++) {
				vehicleList.add(knownVehicles[i].toString());
				vinList.add("VIN: " + knownVehicles[i].getVin());
			}
		}
		
		vehicleList.add("Another Vehicle");
		vinList.add(null);

		// Will be used to act as a spacer to show rest of page.
		vehicleList.add(null);
		vinList.add(null);
		
		availableVehicleList.addFooterView(footerView, null, false);
		gettingStartedButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// CASE_INSENSITIVE lets the final [A-Z]{2,} part match a top-level domain of two
				// or more letters in either case.
				Pattern emailPattern = Pattern.compile(
						"^[\\w\\.-]+@{1}+([\\w\\-]+\\.)+[A-Z]{2,}$",
						Pattern.CASE_INSENSITIVE);	
				HeaderViewListAdapter hvlAdapter = (HeaderViewListAdapter)availableVehicleList.getAdapter();				
				// The selection and the terms state are kept in the wrapped
				// KnownVehiclesListAdapter, not in the header wrapper.
				KnownVehiclesListAdapter listAdapter = (KnownVehiclesListAdapter)hvlAdapter.getWrappedAdapter();
				
				// The email must be non-empty and match the pattern before the terms are checked;
				// otherwise the correspondence-address dialog is shown.
				if (!StringFunctions.isNullOrEmpty(emailAddressEdittext.getText().toString()) && 
						emailPattern.matcher(emailAddressEdittext.getText().toString()).matches()) {
				if (!listAdapter.hasAcceptedTerms()) {
					DialogHelper.showAlertDialog(context, "Terms & Conditions", TermsErrorMessage, 
							-1, "Done", null);
				}
				else {
					int selectedVehicleIndex = listAdapter.getSelectedListIndex();
					// Set the email address typed in by the user as the global variable for all future network calls.
					CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE = emailAddressEdittext.getText().toString();
					Intent step1Activity = new Intent(getApplicationContext(), CarSellingStep1Activity.class);	
					// With two vehicles, index 0 or 1 takes this known-vehicle branch and passes
					// the VIN only when it is non-empty; index 2 takes the next branch.
					if(knownVehicles != null && selectedVehicleIndex < knownVehicles.length) {
						clickTrail.logSpotlightInfo("auto_circle_fsbo", "known_vehicle", "Bank", "");

						step1Activity.putExtra("FlowType", "KnownVehicleFlow");
						if(!StringFunctions.isNullOrEmpty(knownVehicles[selectedVehicleIndex].getVin())) {
							step1Activity.putExtra("vin", knownVehicles[selectedVehicleIndex].getVin());
						}
						startActivity(step1Activity);
					} else if(knownVehicles == null || selectedVehicleIndex == knownVehicles.length) {
						clickTrail.logSpotlightInfo("auto_circle_fsbo", "another_vehicle", "Bank", "");

						step1Activity.putExtra("FlowType", "NormalFlow");
						startActivity(step1Activity);
					}
				}
				} else {
					DialogHelper.showAlertDialog(context, "Correspondence Address", 
							InvalidEmailErrorMessage, -1, "Done", null);
				}
			}
		});
		
		availableVehicleList.setAdapter(new KnownVehiclesListAdapter(context, vehicleList, vinList));
	}
	
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		Logger.v(CLASS_NAME + " - in processResponse");
		
		
		// The success path requires both objects, a response payload and the SUCCESS return code.
		if(response != null && request != null && response.getResponseObject() != null && response.getReturnCode() == USAAServiceResponse.SUCCESS){
			DisplayMessage[] messagesList = response.getDisplayMessages();
			
			if ("MobileUSAAKnownVehicles".equals(request.getOperationName())) {
				Logger.v(CLASS_NAME + " - processResponse: " + request.getOperationName());
				final KnownVehiclesResponseDO answer = (KnownVehiclesResponseDO)response.getResponseObject();
				final ResultKnownVehicle memberData = answer.getMemberData();
			
				if(memberData!=null){
					emailAddress = memberData.getEmail();
				}
				
				// Can be null; buildActivity and the button handler both check for null.
				knownVehicles = answer.getVehicles();
				
				//get the service message code
	            if(messagesList != null && messagesList.length > 0 && messagesList[0] != null){
	            	String msgCode = messagesList[0].getCode();
	            	// A first message code of "1" shows the no-vehicles message, but buildActivity
	            	// hides it again when at least one vehicle came back.
	            	if(!StringFunctions.isNullOrEmpty(msgCode) && msgCode.equalsIgnoreCase("1")){
	            		headerView.findViewById(R.id.no_vehicles_message).setVisibility(View.VISIBLE);
	            	}
	            }
	            
				// Building the list only here means the screen stays empty until this operation
				// succeeds.
				buildActivity();
			}
		}
		else if(request != null && response != null && 1 == response.getReturnCode()){
			DisplayMessage[] messagesList = response.getDisplayMessages();
			
			// if returnCode = 1, display service specific message
			if(messagesList != null && messagesList.length > 0 && messagesList[0] != null){
    			DialogHelper.showToastMessage(messagesList[0].getMsgText());
    		} else {
    			DialogHelper.showToastMessage("Error Retrieving Data");
    		}           
			Logger.e(CLASS_NAME + " - something went wrong with the KnownVehicle request");
			finish();
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		// The base handler runs first. The toast appears only for the known-vehicles operation,
		// but the screen finishes after any failed request.
		super.onErrorResponse(request, ex);
		if(request.getOperationName().equals("MobileUSAAKnownVehicles")){
			DialogHelper.showToastMessage("Error Retrieving Data");
			Logger.e(request.getOperationName() + " Service failed: Params are  ");
			Logger.e(ex);
		}
		finish();
	}
	
	private void getInformation() {
		Logger.v(CLASS_NAME + " - calling adapter for knownVehicleInfo");
		String URL = "";
		
		// Adapter used will be chosen based on client configuration.
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		
		// Use the new adapter instance if the appropriate ClientConfiguration value is set.
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_auto_circle/ACMobileAdapter";			
		}
		else {
			URL = "/inet/ent_mobile_services/ACMobileAdapter";
		}
		
		// Get the known vehicles
		USAAServiceRequest knownVehiclesRequest = getServiceRequest(
				URL, "MobileUSAAKnownVehicles", 
				"1", null, KnownVehiclesResponseDO.class);
		invoker = ClientServicesInvoker.getInstance();
		// The progress dialog is created before the request is sent, so it covers the whole wait
		// for the response.
		progressDialog = createServiceRequestProgressDialog("", getString(R.string.please_wait_message));
		// Passing this routes the result to processResponse or onErrorResponse.
		invoker.processRequestAsynchronously(knownVehiclesRequest, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Since these are static, it is important to null it after the activity is finished.
		knownVehicles = null;
	}
}
