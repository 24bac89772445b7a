/*
 * Acts as a gate in front of the car buying and selling flows. It checks eligibility with a remote
 * service before sending the user onward. onCreate titles the screen from the "FlowType" intent
 * extra, disables the logoff button and, if the network is available, starts the asynchronous
 * check. Without a connection it shows an alert that returns to MyUSAAActivity. processResponse
 * receives the result. On a pass it starts the activity for the flow type, or the criteria screen
 * when a preferred vehicle was passed in, and then finishes. On a failed check it offers a dial
 * dialog, and on a failed call it shows a toast.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.callenix.mobile.android.app.bank.autocircle.carselling.CarSellingVehicleListingsActivity;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.CADCheck_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.CADCheck_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetBestValue_PreferredVehicleResponseObjectDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicle_ResponseErrorsDO;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.net.NetworkUtils;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

// CarBuyingLoginActivity.java -  display login screen for the CAD online service.

public class CarBuyingLoginActivity extends CarBuyingBaseActivity {

	Context context;
	/**
	 * Optional vehicle from the "PreferredVehicle" extra. When present it overrides the flow type
	 * routing after a successful check.
	 */
	private GetBestValue_PreferredVehicleResponseObjectDO preferredVehicle = null;
	/**
	 * Flow type from the intent. It is matched case-insensitively against four names, both for the
	 * title and for routing.
	 */
	private String searchType = null;

	/**
	 * Method that is executed when the activity is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		searchType = this.getIntent().getStringExtra("FlowType");
		String title = "";
		if ("UsedFindFlow".equalsIgnoreCase(searchType)) {
			title = "Find a Used Vehicle";

		} else if ("FindFlow".equalsIgnoreCase(searchType)) {
			title = getString(R.string.title_tab_carbuy);
		} else if ("Saved Vehicles".equalsIgnoreCase(searchType)) {
			title = "Saved Vehicles";
		} else if ("Sell Vehicles".equalsIgnoreCase(searchType)) {
			title = getString(R.string.sell_car_button_title);
		}
		// The title stays empty when FlowType is missing or matches none of the four names,
		// because equalsIgnoreCase returns false for null.
		setTitle(title);
		
		setContentView(R.layout.carbuy_loginsplash);
        preferredVehicle = (GetBestValue_PreferredVehicleResponseObjectDO) getIntent().getSerializableExtra("PreferredVehicle");

		//disable logoff button since we are going to call the cad service asynchronously
		if (logoffButton != null)
			logoffButton.setEnabled(false);

		if (NetworkUtils.getConnectivityStatus(BaseApplicationSession.getInstance())) {
			sendRequest();
		} else {
			// not connected to internet
			DialogHelper.showAlertDialog(CarBuyingLoginActivity.this, "Error",
					"No Internet Connection", android.R.drawable.ic_dialog_alert,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// FLAG_ACTIVITY_CLEAR_TOP returns to an existing MyUSAAActivity in the
							// task by closing the activities above it.
							Intent intent = new Intent(getApplicationContext(), MyUSAAActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);							
						}
					});
		}
		
			
	}

	/**
	 * Executes the CAD check service.
	 */
	protected void sendRequest() {
		makeCADCheckService();
	}

	private void makeCADCheckService() {
		ClientServicesInvoker serviceInvoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest serviceRequest = new USAAServiceRequest();
		// Chooses between two service paths through a client config flag that defaults to "false".
		// Only a value equal to "false", ignoring case, selects the bk_auto_circle adapter.
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			serviceRequest.setServiceURL("/inet/bk_auto_circle/ZagMemberCADCheckAdapter");
		}
		else{
			serviceRequest.setServiceURL("/inet/ent_mobile_services/ZagMemberCADCheckAdapter");
		}
		serviceRequest.setOperationName("ZagMemberCADCheck");
		serviceRequest.setOperationVersion("1");
		serviceRequest.setLoggingParameter("wa_exp","app_android_v1.2");

		// Tells the invoker which class to build from the reply, so that processResponse can cast
		// getResponseObject to CADCheck_ResponseDO.
		serviceRequest.setResponseObjectType(CADCheck_ResponseDO.class);
		try {
			// The call returns at once and passes this activity as the callback, so the result
			// arrives later in processResponse. An exception thrown here is only logged and not
			// rethrown.
			serviceInvoker.processRequestAsynchronously(serviceRequest, this);
		} catch (Exception e) {
			Logger.eml("ZagMemberCADCheck Service Exception - CarBuyingLoginActivity", e);
		}

	}

	
	@Override
	public void processResponse(USAAServiceRequest serviceRequest, USAAServiceResponse serviceResponse)
	{
		// The CAD result is handled only when the return code is SUCCESS and the request was
		// ZagMemberCADCheck. A null serviceResponse falls through both branches and does nothing.
		if (serviceResponse != null && serviceResponse.getReturnCode() == USAAServiceResponse.SUCCESS && 
				"ZagMemberCADCheck".equals(serviceRequest.getOperationName()))
		{
			CADCheck_ResponseDO cadCheckresponse = (CADCheck_ResponseDO) serviceResponse.getResponseObject();
			CADCheck_ResponseBodyDO body = cadCheckresponse.getBody();
			GetVehicle_ResponseErrorsDO[] errors = body.getErrs();
			if (errors!=null)
			{
				// The first error entry's rc decides the result: "0" means the member passed. If
				// errs is null, nothing happens and the screen stays as it is.
				if ("0".equals(errors[0].getRc()))
				{
					Logger.i("CarBuyingLoginActivity","CAD check passed, sending to next activity");
					if(preferredVehicle == null)
					{
						Intent intent = null;
						if ("UsedFindFlow".equalsIgnoreCase(searchType))
						{
							intent = new Intent(context, VehicleLocationSearchActivity.class);
							intent.putExtra("FlowType", searchType);									
						}
						else if ("FindFlow".equalsIgnoreCase(searchType))
						{
							// Config flag that defaults to true. When it is on, FindFlow opens the
							// find-a-vehicle screen instead of make selection.
							boolean isPreferredFlowActive = ClientConfigurationManager.getInstance().getBooleanProperty("bank/autocircle", "isPreferredFlowActive", true);
							if(isPreferredFlowActive)
							{
								intent = new Intent(context, CarBuyingFindAVehicleActivity.class);
							}
							else
							{	
								intent = new Intent(context, CarBuyingMakeSelectActivity.class);
							}
						}
						else if ("Saved Vehicles".equalsIgnoreCase(searchType))
						{
							intent = new Intent(context, SubmittedVehiclesActivity.class);
						}
						else if ("Sell Vehicles".equalsIgnoreCase(searchType))
						{
							intent = new Intent(context, CarSellingVehicleListingsActivity.class);								
						}

						// For an unknown flow type no activity starts, but the screen still
						// finishes.
						if (intent != null)
							startActivity(intent);
						finish();
						
					}
					else
					{						
						// A preferred vehicle skips the flow type routing and goes to criteria
						// selection. It carries the vehicle and the disableMakeModel flag, which
						// defaults to false.
						Intent intent = new Intent(context, CarBuyingSelectCriteriaActivity.class);
						intent.putExtra("PreferredVehicle", preferredVehicle);
						intent.putExtra("disableMakeModel",getIntent().getBooleanExtra("disableMakeModel", false));
						startActivity(intent);
						finish();
					}				
				}
				else
				{
					//if CAD check fails show backup contact msg
					//code so that we can link the phone
				    final String phoneURL = getString(R.string.tel) + "1-555-010-0199";
				    String msgStr = "Example Bank can not offer you the car buying service at this time. " +
							"For questions or concerns, please contact Example Bank at 1-555-010-0199.";
			   		DialogHelper.showCallDialog(context, "Error", msgStr,  phoneURL,"Call", "Cancel", 
			   			new DialogInterface.OnClickListener()
			   			{
			   		    	public void onClick(DialogInterface dialog, int whichButton) {
			   		    		// ACTION_DIAL opens the dialer with the number filled in; the user
			   		    		// still has to place the call.
			   		    		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneURL));
			   		    		context.startActivity(intent);
			   		    		Logger.d("CarBuyingLoginActivity","executePhone::found telephone component, dialing call ignoring link");

			   		    	}
			   		    }, new DialogInterface.OnClickListener() 
			   		    {
							public void onClick(DialogInterface dialog, int which) {
								// The cancel button leaves the flow and clears back to
								// MyUSAAActivity.
								Intent intent = new Intent(getApplicationContext(), MyUSAAActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);									
							}
						});
					Logger.i("CarBuyingLoginActivity","CAD failed, show error message");
				}
			}
		}
		else if (serviceResponse != null && serviceRequest != null)
		{		
			// On a failed call, the toast shows the first display message when it has text,
			// otherwise a fixed fallback text.
			DisplayMessage[] messagesList =serviceResponse.getDisplayMessages();
			if (messagesList != null && messagesList.length > 0 && messagesList[0] != null &&
					!StringFunctions.isNullOrEmpty(messagesList[0].getMsgText())) {
				DialogHelper.showToastMessage(messagesList[0].getMsgText());
			}
			else {
				DialogHelper.showToastMessage("Submission UnSuccessful");
			}
		}
	}
}
