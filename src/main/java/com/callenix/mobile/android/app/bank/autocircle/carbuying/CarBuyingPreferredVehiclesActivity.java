/*
 * Lists the preferred vehicles of one class and opens a location search for a tapped vehicle. The
 * class name comes from the launching intent and is sent to the back end in the request. onCreate
 * shows a cancelable progress dialog, sends the asynchronous request and wires the item clicks.
 * processResponse dismisses the dialog and ignores the answer if the user cancelled; otherwise it
 * shows the vehicles through PreferredVehicleListAdapter, the service's messages, or a generic
 * error. The requestCancelled flag, set by the dialog's cancel listener and read in
 * processResponse, links the cancel path to the response callback.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.PreferredVehicleListAdapter;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetBestValue_PreferredVehicleResponseObjectDO;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

//CHECKSTYLE:OFF
public class CarBuyingPreferredVehiclesActivity extends BaseServicesActivity{

	private ListView listView;
	/**
	 * Class name from the intent, also sent as the request parameter.
	 */
	private String preferredVehicleCategory = null;
	protected ProgressDialog progressDialog;
	/**
	 * Set when the progress dialog is cancelled, so a later response leaves the finishing screen
	 * alone.
	 */
	protected boolean requestCancelled;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setTitle(this.getIntent().getStringExtra("PreferredVehicleCategory")+ " Class");
		setContentView(R.layout.car_buying_generic_list_main);

		listView = (ListView) this.findViewById(R.id.car_buying_generic_list_listview);
		// Hidden until vehicles arrive.
		listView.setVisibility(View.GONE);
		
		// Cleared before the dialog and request start.
		requestCancelled = false;
		
		preferredVehicleCategory = this.getIntent().getStringExtra("PreferredVehicleCategory");
		

		// The dialog is shown before the request is sent, so it is already up when any answer
		// arrives.
		progressDialog = ProgressDialog.show(this, "Please Wait",
                "Loading Vehicle Data...", true, true,
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    	// Marked before finishing, so processResponse returns early for this
                    	// request.
                    	requestCancelled = true;
                        CarBuyingPreferredVehiclesActivity.this.finish();
                    }});
	
		sendRequest();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
						// No header rows are added here, so the position maps straight to the
						// adapter's vehicle object.
						GetBestValue_PreferredVehicleResponseObjectDO clickedItemDO = (GetBestValue_PreferredVehicleResponseObjectDO)
										parent.getItemAtPosition(position);
	
						Intent intent = new Intent(getApplicationContext(),
								VehicleLocationSearchActivity.class);
						intent.putExtra("PreferredVehicle", clickedItemDO);
						// Besides the whole vehicle object, its consolidated style ids go
						// separately, with a flow type marking the preferred path.
						intent.putExtra("chromeTrimId",	clickedItemDO.getConsolidatedChromeStyleIdsForPreferred());
						intent.putExtra("FlowType", "PreferredFlow");
						startActivity(intent);
					}
	
				});
		
	}
		
		

	/**
	 * Send the request to the backend to get the list of 
	 * Preferred Vehicles based on the category selected by the user
     */
		
	protected void sendRequest() {
		
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		
		USAAServiceRequest request = new USAAServiceRequest();

		// The same configuration flag as on the class list picks between two service paths; a
		// missing flag counts as "false".
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
			request.setServiceURL("/inet/bk_auto_circle/USAAPreferredVehiclesAdapter");
		}
		else {
			request.setServiceURL("/inet/ent_mobile_services/USAAPreferredVehiclesAdapter");
		}

		request.setOperationName("GetPreferredVehiclesForCategory");

		request.setOperationVersion("1");

		request.setLoggingParameter("wa_exp", "app_android_v1.2");

		// The only request parameter is the class name chosen on the previous screen.
		request.setRequestParameter("preferredVehicleCategory", preferredVehicleCategory);

		// generate response as an array of preferred vehicles
		request.setResponseObjectType(GetBestValue_PreferredVehicleResponseObjectDO[].class);
		// The activity is passed as the handler of the response, which processResponse receives.
		invoker.processRequestAsynchronously(request, this);
		
	}
	
	/**
	 * Implementation to handle the result
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result delivered here closes this screen before the superclass sees it.
		this.finish();
		super.onActivityResult(requestCode, resultCode, data);

	}
	

	/**
	 * Callback method for receiving the response from the backend
	 * Shows the preferred Vehicles 
	 */
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		
		// Dismissed first, so it does not stay up even when the request was cancelled.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Nothing more is done after a cancel, because the activity is already finishing.
		if (requestCancelled) {
			return;
		}

		// Any array of preferred vehicles counts as success, even an empty one, which shows an
		// empty list.
		if(response.getResponseObject() != null && response.getResponseObject() instanceof GetBestValue_PreferredVehicleResponseObjectDO[]){
			listView.setVisibility(View.VISIBLE);
			GetBestValue_PreferredVehicleResponseObjectDO[]  VehicleDOs = (GetBestValue_PreferredVehicleResponseObjectDO[]) response.getResponseObject(); 
			PreferredVehicleListAdapter listAdapter = new PreferredVehicleListAdapter(this, VehicleDOs);	
			listView.setAdapter(listAdapter);
		} else if(response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
			showDisplayMessagesInDialog(response.getDisplayMessages(), true);
		} else {
			// Closing the error dialog finishes the screen.
			String error = this.getResources().getString(R.string.errorMessage);
			DialogHelper.showAlertDialog(this, "Error",
					error, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CarBuyingPreferredVehiclesActivity.this.finish();
						}
					});
		}
	}

}
//CHECKSTYLE:ON
