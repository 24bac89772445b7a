/*
 * Shows the owner's vehicle listings, loaded by the MobileUsedCarAllListingsOwner request on
 * create and again on every restart. When the reply holds listings, they fill a ListView and an
 * add button appears that allows new submissions only below MAX_LISTINGS. When it holds none, the
 * screen opens the getting-started screen and closes. When listings exist, military bases are also
 * fetched once and cached in a static field of CarSellingConstants. Failed requests show a message
 * and close the screen. onRestart clears the static flow state before reloading, and onDestroy
 * also clears the cached bases.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.ListingSummary;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.ResultListings;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingConstants;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingVehicleListingsAdapter;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;

public class CarSellingVehicleListingsActivity extends CarSellingBaseActivity
{

	/**
	 * Holds the listings from the last successful owner-listings reply.
	 */
	private ListingSummary[] vehicleListing;
	private Context context = null;
	private ListView submittedVehicleList = null;
	private CarSellingVehicleListingsAdapter vehicleListingsAdapter = null;
	private Button sellVehicleBtn;
	
	/**
	 * With 5 listings loaded, the add button shows an alert instead of starting a new submission.
	 */
	int MAX_LISTINGS = 5;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setTitle(R.string.car_selling_vehicle_listings_title);
		setContentView(R.layout.car_selling_vehicle_listings);

		getAllListingsData();

		clickTrail.logSpotlightInfo("auto_circle_fsbo", "sell_vehicle", "Bank", "");
	}

	/**
	 * Shows a progress dialog and sends the owner-listings request, typed to parse into
	 * ResultListings. The reply is handled in processResponse.
	 */
	public void getAllListingsData()
	{
		// build request
		USAAServiceRequest request = null;
		ClientConfigurationManager configurationManager = ClientConfigurationManager.getInstance();

		String operationVersion = "1";

		String isAdapterFromEntWSMobile = configurationManager.getProperty("bank", "isAdapterFromEntWSMobile","false");
		String serviceURL = "";
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			serviceURL = "/inet/bk_auto_circle/ACMobileAdapter";
		}
		else
		{
			serviceURL = "/inet/ent_mobile_services/ACMobileAdapter";
		}
		request = getServiceRequest(serviceURL, "MobileUsedCarAllListingsOwner", operationVersion,
				null, ResultListings.class);
		
		invoker = ClientServicesInvoker.getInstance();
		progressDialog = createServiceRequestProgressDialog("", getString(R.string.generic_loading_message));
		invoker.processRequestAsynchronously(request, this);

	}
	/**
	 * Builds the request field by field, not through getServiceRequest, but uses the same
	 * adapter-path choice. The reply is cached in processResponse.
	 */
	private void getMilitaryBasesList()
	{

		progressDialog = createServiceRequestProgressDialog("", "Loading Please wait ...");
		invoker = ClientServicesInvoker.getInstance();

		// build request
		USAAServiceRequest request = new USAAServiceRequest();
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
				"isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			request.setServiceURL("/inet/bk_auto_circle/ACMobileAdapter");
		}
		else
		{
			request.setServiceURL("/inet/ent_mobile_services/ACMobileAdapter");
		}

		request.setOperationName("MobileUsedCarMilitaryBases");

		request.setResponseObjectType(GetUsedVehicleSearchList_ListsDO.class);
		request.setOperationVersion("1");

		invoker.processRequestAsynchronously(request, this);

	}

	
	@Override
	public void processResponse(final USAAServiceRequest request, USAAServiceResponse response)
	{
		// A failure with return code 1 shows the first display message in an alert, or a toast if
		// there is no message. Either way the screen finishes.
		if ((response == null) || (request == null) || (response.getResponseObject() == null) || (response.getReturnCode() != USAAServiceResponse.SUCCESS))
		{
			if ((request != null) && (response != null) && (1 == response.getReturnCode()))
			{
				if (response != null && response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
					DialogHelper.showAlertDialog(this, "", response.getDisplayMessages()[0].getMsgText(),
							DialogInterface.BUTTON_POSITIVE, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									dialog.dismiss();
								}

							});
				else
					DialogHelper.showToastMessage("Error Retrieving Data");
				finish();
				return;
			}
			{
				// Every other failure reaches this braced block, which runs whenever the branch
				// above did not return.
				DialogHelper.showToastMessage("Error Retrieving Data");
				finish();
				return;
			}
		}
		else
		{
			if (request.getOperationName().equals("MobileUsedCarAllListingsOwner"))
			{
				if (response.getResponseObject() instanceof ResultListings)
				{
					// A null listings array skips to the generic error at the end.
					vehicleListing = ((ResultListings) response.getResponseObject()).getListings();
					if (vehicleListing != null)
					{
						// The click listener below captures this list, so the cap is checked
						// against the count loaded with this reply.
						final ArrayList<ListingSummary> objectList = new ArrayList<ListingSummary>(vehicleListing.length);
						Collections.addAll(objectList, vehicleListing);

						if (objectList.size() > 0)
						{
							// Bases are requested only when nothing is cached yet. That reply
							// arrives later through the same processResponse.
							if(null == CarSellingConstants.militaryBasesResponse)
							{
								getMilitaryBasesList();
							}
							submittedVehicleList = (ListView) findViewById(R.id.vehicle_listing_list);
							vehicleListingsAdapter = new CarSellingVehicleListingsAdapter(this,
									R.layout.car_selling_sell_my_vehicles_list_item, objectList);
							submittedVehicleList.setAdapter(vehicleListingsAdapter);

							sellVehicleBtn = (Button) findViewById(R.id.add_submission_button);
							sellVehicleBtn.setVisibility(View.VISIBLE);
							
							sellVehicleBtn.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									// For example, 4 listings open the getting-started screen and
									// 5 show the maximum-submissions alert.
									if(objectList.size() < MAX_LISTINGS){
										
										Intent intent = new Intent(getApplicationContext(), CarSellingGettingStartedActivity.class);
										startActivity(intent);
									}else{
										
										DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
										{									
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();
											}
										};
										String alertTitle = "";
										String alertMessage = "You have created the maximum number of submissions allowed.  To create a new submission, please delete an existing submission.";											
										DialogHelper.showAlertDialog(context, alertTitle, alertMessage, DialogInterface.BUTTON_POSITIVE, listener);
										
									}
									
								}
							});
						}
						else
						{
							// With no listings the user goes straight to getting started. finish()
							// keeps back navigation from returning to an empty list.
							Intent intent = new Intent(this, CarSellingGettingStartedActivity.class);
							startActivity(intent);
							finish();
						}

						return;
					}

				}
			}
			else if(request.getOperationName().equals("MobileUsedCarMilitaryBases"))
			{
				if(response.getResponseObject() instanceof GetUsedVehicleSearchList_ListsDO)
				{
					// Caches the bases for the rest of the flow and labels the cached object
					// "militaryBase".
					CarSellingConstants.militaryBasesResponse = (GetUsedVehicleSearchList_ListsDO)response.getResponseObject();
					CarSellingConstants.militaryBasesResponse.setTitle("militaryBase");
					return;
				}
			}			    		    
			
			// Reached for an unknown operation, a payload of the wrong type, or a null listings
			// array.
			DialogHelper.showToastMessage("Error Retrieving Data");
			finish();
			return;
		}

	}

	
	/**
	 * Any invoker error closes the screen after the base handling and a toast.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception)
	{
		super.onErrorResponse(request, exception);
		DialogHelper.showToastMessage("Error Retrieving Data");
		finish();
		return;

	}

	
	/**
	 * Clears the flow state so a submission started or edited elsewhere does not carry over, then
	 * reloads the list.
	 */
	@Override
	public void onRestart()
	{
		super.onRestart();
		clearAllValues();
		getAllListingsData();
	}

	/**
	 * Nulls the static state of a submission in progress. The cached military bases are kept here,
	 * so a restart does not fetch them again.
	 */
	private void clearAllValues()
	{
		CarSellingConstants.PARAMETER_NAME_VEHICLE_STATUS_VALUE = null;
		CarSellingConstants.CAR_SELL_ALL_ATTRIBUTES_LIST = null;
		CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE = null;
		CarSellingConstants.savedImageUrls = null;
		CarSellingConstants.vehicleInformationOptionsData = null;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		clearAllValues();
		// Cleared only when the screen is destroyed, so the next visit fetches the bases again.
		CarSellingConstants.militaryBasesResponse = null;
	}
}
