/*
 * Shows a list of vehicle trims and hands the user's choice back to the calling screen through
 * setResult. The "FlowType" extra picks where the list comes from. "UsedFindFlow" and
 * "SellVehicles" read a ready list from the "data" extra, and a tap returns that row's id and
 * position at once. "FindFlow" calls ZagGetVehicleTrimList, and any other value calls
 * GetPreferredTrims; both run asynchronously, and processResponse builds the list from the reply.
 * In those two fetched flows a tap stores the row's trim ids and calls getVehicleInfo, whose reply
 * sendResult returns as "VehicleDetailObj". objectList backs the adapter in every flow, and
 * prevSelectedItem tracks which row is drawn as selected.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.CarBuyingDO;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.CarBuyingCriteriaAdapter;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.GetVinDecoderTrims;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleTrim_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleTrim_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleTrim_ResponseDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleTrim_VehicleInfoDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicle_ResponseErrorsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_ResponseDataDO;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Activity that lists the trim values of the selected Vehicle
 */
public class CarBuyingTrimSelectActivity extends CarBuyingBaseActivity {

	/** List that will be used with our custom adapter...has option include CarBuyingDO objects */
	private ArrayList<CarBuyingDO> objectList;
	
	/**
	 * Filled only in "UsedFindFlow". objectList is copied from it in the same order, so a clicked
	 * list position indexes this array directly.
	 */
	private GetUsedVehicleSearchList_AttributeDO[] attrtibutesList;
	
	private Context context;
	private ListView criteriaList;
	private ProgressBar progressBar;
	
	/**
	 * Shown while vehicle information loads. Cancelling it finishes the activity; the reply paths
	 * and sendResult dismiss it.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Taken from the tapped row and sent by getVehicleInfo as a request parameter.
	 */
	private String zagTrimId = null;
	private String trimName = null;
	private String postalcode = null;
	/**
	 * Set only in "FindFlow". It is sent in both service requests and passed back to
	 * VehicleLocationSearchActivity when no matching data is found.
	 */
	private String chromeModelId = null;
	
	private String flowType = null;
	private String chromeTrimId = null;
	private String make = null;
	private String model = null;
	private String year = null;
	/**
	 * Filled only in "SellVehicles". objectList is built from it in order, so click positions
	 * index it directly.
	 */
	private ArrayList<GetVinDecoderTrims> trimsList;

	/**
	 * Data returned by ZagGetVehicleInformationFromModelId. sendResult hands it to the caller.
	 */
	private VehicleInformation_ResponseDataDO vehicleInformationObj = null;
	
	/**
	 * Compared by reference, so tapping the very object already marked is detected as a repeat
	 * tap.
	 */
	private CarBuyingDO prevSelectedItem = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the adapter, progress dialog and alert created inside listeners get the
		// activity, since `this` there refers to the listener.
		context = this;
		
		//setTitle
		setTitle(R.string.trims);

		//Set content
		setContentView(R.layout.result_layout);
		
				
		//Get reference to the progressBar
		findViewById(R.id.error_text).setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		
		//Get reference to the list view
		flowType=getIntent().getStringExtra("FlowType");
		// Used only as the "postalCode" parameter in getVehicleInfo.
		postalcode=getIntent().getStringExtra("POSTAL_CODE");
		//This value points to the default values that need to be displayed on the trim info activity. This information can be used to match the object that needs to be set with the initial style
		trimName = getIntent().getStringExtra("trimName");
		criteriaList = (ListView) findViewById(R.id.entries_list);
		// Stays hidden until an adapter is set: below for flows whose data arrives in the intent,
		// or in processResponse once the trim service answers.
		criteriaList.setVisibility(View.INVISIBLE);
		criteriaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View selectedTrimView, int position, long id) {
				
				//Get the selected item
				Object obj = parent.getItemAtPosition(position);
				
				// Check to make sure we have the correct type of object
				if (obj instanceof CarBuyingDO) {
					// Flows whose list came with the intent: a tap returns a result and finishes
					// with no service call.
					if("UsedFindFlow".equals(flowType) || "SellVehicles".equals(flowType)){
						if("SellVehicles".equals(flowType)){
							// The position indexes trimsList because objectList holds the same
							// objects in the same order.
							GetVinDecoderTrims object = trimsList.get(position);
							
							//Draw selected row differently
				        	CarBuyingDO selectedItem = (CarBuyingDO)parent.getItemAtPosition(position);
							// Clears the previous highlight and sets the new one, or just sets it
							// when nothing was highlighted. Tapping the already highlighted object
							// changes nothing.
							if(	(null != prevSelectedItem) && (prevSelectedItem != selectedItem) ){
								prevSelectedItem.setSelectionState(false);
								selectedItem.setSelectionState(true);
								prevSelectedItem = selectedItem;
							}else if (null == prevSelectedItem){
								selectedItem.setSelectionState(true);
								prevSelectedItem = selectedItem;
							}
							// Redraws the visible rows so the new selection state is painted.
							criteriaList.invalidateViews();
			        		Intent searchIntent = new Intent();
							searchIntent.putExtra("selectedValue",object.getChromeTrimId());						
							// The position is sent as a string built by concatenation, e.g. "3",
							// not as an int.
							searchIntent.putExtra("selectedValuePosition", ""+position);
							setResult(RESULT_OK, searchIntent);
							finish();
						}else if("UsedFindFlow".equals(flowType)){
							GetUsedVehicleSearchList_AttributeDO object = attrtibutesList[position];
			        		Intent searchIntent = new Intent();
							searchIntent.putExtra("selectedValue",object.getId());						
							searchIntent.putExtra("selectedValuePosition", ""+position);
							setResult(RESULT_OK, searchIntent);
							finish();
						}
					}else{
						//Cast the item as a car buying data object			
						CarBuyingDO selectedItem = (CarBuyingDO)parent.getItemAtPosition(position);
						
						// In the fetched flows the rows are GetVehicleTrim_VehicleInfoDO objects
						// from getVehicleTrimInfoList, so this cast holds. Both ids are read
						// before the same-row check and are used by getVehicleInfo.
						zagTrimId = ((GetVehicleTrim_VehicleInfoDO)selectedItem).getZagTrimId();
						chromeTrimId = ((GetVehicleTrim_VehicleInfoDO)selectedItem).getChromeTrimId();
						
						//Check if the user is already clicking the same row. If so, just close the screen.
						if(prevSelectedItem == selectedItem){
							finish();
						}else{
							//Draw selected row differently							
							if(	(null != prevSelectedItem) && (prevSelectedItem != selectedItem) ){
								prevSelectedItem.setSelectionState(false);
								selectedItem.setSelectionState(true);
								prevSelectedItem = selectedItem;
							}else if (null == prevSelectedItem){
								selectedItem.setSelectionState(true);
								prevSelectedItem = selectedItem;
							}
							criteriaList.invalidateViews();								
							// The dialog is indeterminate and cancelable. Cancelling finishes the
							// activity while the request is still pending.
							progressDialog = ProgressDialog.show(context, null,"Configuring your vehicle ...", true, true, new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									finish();
								}
							});
							// Runs asynchronously; processResponse handles the reply and normally
							// ends in sendResult.
							getVehicleInfo();
						}
					}
				}//End of if statement
			}
		});
		
		if("UsedFindFlow".equals(flowType)){
			// The serialized list's attribute array becomes both attrtibutesList and objectList.
			GetUsedVehicleSearchList_ListsDO listDo = (GetUsedVehicleSearchList_ListsDO)getIntent().getSerializableExtra("data");
			attrtibutesList = listDo.getAttribute();
			objectList = new ArrayList<CarBuyingDO>(attrtibutesList.length);
			Collections.addAll(objectList, attrtibutesList);
			progressBar.setVisibility(View.GONE);
			criteriaList.setAdapter(new CarBuyingCriteriaAdapter(context, R.layout.list_item_layout, objectList));
			// Scrolls to the position the caller passed, or to 0 if it passed none.
			criteriaList.setSelection(getIntent().getIntExtra("selectedValuePosition", 0));
			criteriaList.setVisibility(View.VISIBLE);
		}else if("SellVehicles".equals(flowType)){
			trimsList = (ArrayList<GetVinDecoderTrims>)getIntent().getSerializableExtra("data");
			objectList = new ArrayList<CarBuyingDO>(trimsList.size());
			objectList.addAll(trimsList);
			progressBar.setVisibility(View.GONE);	
			// The caller's position is highlighted only when that trim's id equals the "Selected
			// Value" extra. Example: position 2, with the extra equal to
			// trimsList.get(2).getChromeTrimId(), marks row 2.
			int positionSelected = getIntent().getIntExtra("selectedValuePosition", 0);
			GetVinDecoderTrims objectSelected= trimsList.get(positionSelected);
			if(objectSelected.getChromeTrimId().equals(getIntent().getStringExtra("Selected Value"))){
				objectList.get(positionSelected).setSelectionState(true);
			}
			criteriaList.setAdapter(new CarBuyingCriteriaAdapter(context, R.layout.list_item_layout, objectList));
			criteriaList.setSelection(getIntent().getIntExtra("selectedValuePosition", 0));
			criteriaList.setVisibility(View.VISIBLE);
			
		}else if ("FindFlow".equals(flowType)){
			chromeModelId = getIntent().getStringExtra("ModelChromeId");
	    	getVehicleTrimService();
		}else {
			chromeTrimId = getIntent().getStringExtra("chromeTrimId");
			make = getIntent().getStringExtra("MakeName");
			model = getIntent().getStringExtra("ModelName");
			year = getIntent().getStringExtra("Year");
			getVehiclePreferredTrimService();
		}
	}
	
	/**
	 * Method to invoke the ZagGetVehicleInformationFromModelId service via the Client Services Framework
	 */
	private void getVehicleInfo() {	    
	    USAAServiceRequest request = new USAAServiceRequest();
	    // Any value of this property other than "false" (case ignored) selects the
	    // ent_mobile_services path. The other two service methods use the same switch.
	    String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
	    if("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
	    	request.setServiceURL("/inet/bk_auto_circle/ZagGetVehicleInformationFromModelIdAdapter");
	    else request.setServiceURL("/inet/ent_mobile_services/ZagGetVehicleInformationFromModelIdAdapter");
	    request.setOperationName("ZagGetVehicleInformationFromModelId");
	    request.setOperationVersion("2");
	    		
		// Adding logging parameters
		request.setLoggingParameter("wa_exp", "app_android_v1.2");	    
		
		// Adding request parameters
		request.setRequestParameter("chromeModelId", chromeModelId);
		request.setRequestParameter("postalCode", postalcode);
		request.setRequestParameter("programId", "3");
		request.setRequestParameter("includeOptions", "true");		
		request.setRequestParameter("zagTrimId", zagTrimId);
		request.setRequestParameter("chromeTrimId", chromeTrimId);
		
	    request.setResponseObjectType(VehicleInformation_ResponseDO.class);

	    // Exceptions are only logged, so processResponse never runs for this request.
	    try {
	        invoker = ClientServicesInvoker.getInstance();
	        invoker.processRequestAsynchronously(request, this);
	    } catch(Exception e) {
	        Logger.eml("ZagGetVehicleInformationFromModelId Service Exception - CarBuyingTrimSelectActivity", e);
	    }
	}
	
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) 
	{
		// Success needs a non-null response, a non-null response object and the SUCCESS code. Any
		// other non-null response falls to the message branch below; a null response is ignored.
		if(response!=null && response.getResponseObject()!=null && response.getReturnCode()== USAAServiceResponse.SUCCESS){
			// Both trim operations return GetVehicleTrim_ResponseDO, so one path handles either.
			if("ZagGetVehicleTrimList".equals(request.getOperationName())||"GetPreferredTrims".equals(request.getOperationName())){
				if (response.getResponseObject() instanceof GetVehicleTrim_ResponseDO) {
					getVehicleTrimInfoList(response); 
					progressBar.setVisibility(View.GONE);		
					// Only this path passes the "VehicleSearchSelection" extra to the adapter.
					criteriaList.setAdapter(new CarBuyingCriteriaAdapter(context, R.layout.list_item_layout, objectList, getIntent().getStringExtra("VehicleSearchSelection")));
					// Marks the row named by the "trimName" extra after objectList is rebuilt; the
					// list is shown only afterwards.
					setInitialStyle(trimName);
					criteriaList.setVisibility(View.VISIBLE);
				}
			}
			else if("ZagGetVehicleInformationFromModelId".equals(request.getOperationName())){
				
				VehicleInformation_ResponseDO vehicleInfoResponse = (VehicleInformation_ResponseDO) response.getResponseObject();
				
				VehicleInformation_ResponseBodyDO body = vehicleInfoResponse.getBody();
				
				// Stored before the errors are checked, so sendResult returns it even when an
				// error other than no-match is present.
				vehicleInformationObj = body.getData();
				
				GetVehicle_ResponseErrorsDO[] errors = body.getErrs();
				if(errors!=null){
					// Only the first error is inspected.
					GetVehicle_ResponseErrorsDO error = errors[0];
					
					if(error != null){
						String sysmsg = error.getSysmsg();
						// Only this exact message, ignoring case, shows the alert. Any other error
						// text falls through to sendResult.
						if(!StringFunctions.isNullOrEmpty(sysmsg) && sysmsg.equalsIgnoreCase("No matching data found")){ //NOPMD
							if(progressDialog != null){
								progressDialog.dismiss();
							}
							DialogHelper.showAlertDialog(context,"Error","The vehicle you requested is not available in the ZIP specified. Please modify your search and try again.",android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {						
								
								@Override
								public void onClick(DialogInterface dialog, int which) {										
									// Clears back to the location search screen, carrying the
									// model id and flow type so the user can change the ZIP.
									Intent intent = new Intent(getApplicationContext(), VehicleLocationSearchActivity.class);
									intent.putExtra("ModelChromeId", chromeModelId);
									intent.putExtra("FlowType", flowType);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();									
								}
							});
							// Skips sendResult, so no result is set before the alert's handler
							// finishes the activity.
							return;
						}
					}
				}
				
			    sendResult();
			}
		}
		else if (response!=null){
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			// Shows the first display message text if present, otherwise a generic failure toast.
			DisplayMessage[] messagesList = response.getDisplayMessages();
			if(messagesList !=null && messagesList.length > 0 && messagesList[0] != null && !StringFunctions.isNullOrEmpty(messagesList[0].getMsgText()))
				DialogHelper.showToastMessage(messagesList[0].getMsgText());
			else
				DialogHelper.showToastMessage("Submission UnSuccessful");
		}
	}
	
	/**
	 * Method to parse the response from GetVehicleTrim web service into a simple list of trims (we dont need anything else from the response)
	 * @param usaaServiceResponse the web service USAAServiceResponse containing the response object
	 */
	private void getVehicleTrimInfoList(USAAServiceResponse usaaServiceResponse) {
		// Replaces objectList entirely with the returned trims. processResponse has already
		// checked the response object type.
		GetVehicleTrim_ResponseDO response = (GetVehicleTrim_ResponseDO) usaaServiceResponse.getResponseObject();
		GetVehicleTrim_ResponseBodyDO body = response.getBody();
		GetVehicleTrim_ResponseDataDO data = body.getData();
		GetVehicleTrim_VehicleInfoDO[] vehicleTrimInfo_List = data.getList();

		// Build our objectList to display in the list view
		objectList = new ArrayList<CarBuyingDO>(vehicleTrimInfo_List.length);
		Collections.addAll(objectList, vehicleTrimInfo_List);
	}
	
	/**
	 * Method to invoke the ZagGetVehicleTrimList service via the Client Services Framework
	 */
	private void getVehicleTrimService() {	    
	    USAAServiceRequest request = new USAAServiceRequest();
	    String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
	    if("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
	    	request.setServiceURL("/inet/bk_auto_circle/ZagGetVehicleTrimListAdapter");
	    else request.setServiceURL("/inet/ent_mobile_services/ZagGetVehicleTrimListAdapter");
	    request.setOperationName("ZagGetVehicleTrimList");
	    request.setOperationVersion("1");
	    		
		// Adding logging parameters
		request.setLoggingParameter("wa_exp", "app_android_v1.2");	    
		
		// Adding request parameters
		request.setRequestParameter("chromeModelId", chromeModelId);
		
	    request.setResponseObjectType(GetVehicleTrim_ResponseDO.class);

	    try {
	        invoker = ClientServicesInvoker.getInstance();
	        invoker.processRequestAsynchronously(request, this);
	    } catch(Exception e) {
	        Logger.eml("ZagGetVehicleTrimList Service Exception - CarBuyingTrimSelectActivity", e);
	    }
	}
	/**
	 * Method to invoke the GetPreferredTrims service via the Client Services Framework
	 */
	private void getVehiclePreferredTrimService() {	    
	    USAAServiceRequest request = new USAAServiceRequest();
	    String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
	    if("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
	    	request.setServiceURL("/inet/bk_auto_circle/ZagGetPreferredTrimsAdapter");
	    else request.setServiceURL("/inet/ent_mobile_services/ZagGetPreferredTrimsAdapter");
	    request.setOperationName("GetPreferredTrims");
	    request.setOperationVersion("1");
	    		
		// Adding logging parameters
		request.setLoggingParameter("wa_exp", "app_android_v1.2");	  
		request.setRequestParameter("chromeTrimIdList", chromeTrimId);
		request.setRequestParameter("make", make);
		request.setRequestParameter("model", model);
		request.setRequestParameter("year", year);
		
	    request.setResponseObjectType(GetVehicleTrim_ResponseDO.class);

	    try {
	        invoker = ClientServicesInvoker.getInstance();
	        invoker.processRequestAsynchronously(request, this);
	    } catch(Exception e) {
	        Logger.eml("ZagGetPreferredTrims Service Exception - CarBuyingTrimSelectActivity", e);
	    }
	}
	/*
	 *This method marks the trim matching the given name as the initially selected one
	 */
	private void setInitialStyle(String trimName) {		
		// A null or empty name leaves no row marked. The loop never breaks, so if several trims
		// share the name, each is marked and prevSelectedItem ends on the last one.
		if(!StringFunctions.isNullOrEmpty(trimName)){			
			for(int i = 0; i<objectList.size(); i++){
				GetVehicleTrim_VehicleInfoDO trimInfo = (GetVehicleTrim_VehicleInfoDO)objectList.get(i);
					if(trimInfo.getTrimName().equals(trimName)){
		    			prevSelectedItem = objectList.get(i);
		    			prevSelectedItem.setSelectionState(true);
					}		
			}	
		}							
	}
	
	/*
	 * This method is used to send the result back to its parent activity
	 */
	void sendResult() {
		// Returns the vehicle details together with the flow type, then closes any open progress
		// dialog and finishes.
		Intent intent = new Intent();
		intent.putExtra("VehicleDetailObj", vehicleInformationObj);
		intent.putExtra("FlowType", flowType);
		setResult(RESULT_OK,intent);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		finish();
	}

}
