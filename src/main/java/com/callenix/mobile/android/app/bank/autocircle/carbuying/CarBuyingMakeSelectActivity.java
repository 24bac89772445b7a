/*
 * Shows a list of vehicle makes for the car search and acts on the one the user taps, with the
 * "FlowType" extra choosing the source of the rows. In "UsedFindFlow" the makes arrive serialized
 * in the launching intent and are shown at once, and a tap returns the chosen id and position to
 * the caller as a result. Otherwise, when logged-on UI should be shown, sendRequest posts an
 * asynchronous make-list request. The invoker later calls processResponse, which fills objectList
 * through getVehicleMakeInfoList and installs a new adapter. A tap in that path highlights the row
 * and opens the model screen with the make's chrome id.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.CarBuyingDO;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.CarBuyingCriteriaAdapter;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleMake_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleMake_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleMake_ResponseDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleMake_VehicleInfoDO;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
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

public class CarBuyingMakeSelectActivity extends CarBuyingBaseActivity {
	
	
	Context context = null;
	TextView subtitleText = null;
	ProgressBar progressBar = null;
	ListView criteriaList = null;
	/**
	 * Set on each tap outside the used flow and handed to the model screen as the "MakeChromeId"
	 * extra.
	 */
	private String makeChromeId = null;
	private String flowType;  
	/**
	 * Row object highlighted by the last tap, kept so the next tap can clear it; null until the
	 * first tap.
	 */
	private CarBuyingDO prevSelectedItem = null;
	/**
	 * Rows backing the adapter, built either from the intent data or from the service response.
	 */
	private ArrayList<CarBuyingDO>objectList = null;
	/**
	 * Only filled in the used flow; the click handler indexes it by list position, so its order
	 * must match objectList.
	 */
	private GetUsedVehicleSearchList_AttributeDO[] attrtibutesList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		context = this;
		
		// Only "UsedFindFlow" takes the intent-data path; any other value, including null, takes
		// the service path.
		flowType = getIntent().getStringExtra("FlowType");
		
		String title; 
		if ("UsedFindFlow".equals(flowType)){
			title = "Find a Used Vehicle";
		} else {
			title = getString(R.string.carbuying_findvehicle_title);
		}
		 
		setTitle(title);
		setContentView(R.layout.carbuying_criteria_base);
		subtitleText = (TextView) findViewById(R.id.carbuying_criteria_subtitle);
		subtitleText.setText(getString(R.string.carbuying_criteria_make_subtitle));
		progressBar = (ProgressBar) findViewById(R.id.carbuying_criteria_progress);
		criteriaList = (ListView) findViewById(R.id.carbuying_criteria_listview);
		
		// The list stays hidden until an adapter with rows is set, so only the progress bar shows
		// while a request is pending.
		criteriaList.setVisibility(View.INVISIBLE);
		if ("UsedFindFlow".equals(flowType)){
			//make vehicle search array
			GetUsedVehicleSearchList_ListsDO listDo = (GetUsedVehicleSearchList_ListsDO)getIntent().getSerializableExtra("data");
			// Precondition for the used flow: the caller puts a GetUsedVehicleSearchList_ListsDO
			// under "data".
			attrtibutesList = listDo.getAttribute();
			objectList = new ArrayList<CarBuyingDO>(attrtibutesList.length);
				// Rows are appended in array order, so list position i is attrtibutesList[i],
				// which the click handler relies on.
				Collections.addAll(objectList, attrtibutesList);
			criteriaList.setAdapter(new CarBuyingCriteriaAdapter(this,
					R.layout.carbuying_criteria_row, objectList, "make"));
			criteriaList.setVisibility(View.VISIBLE);
			// Scrolls to the position the caller passed from an earlier pick, or to the top when
			// the extra is absent.
			criteriaList.setSelection(getIntent().getIntExtra("selectedValuePosition", 0));
			progressBar.setVisibility(View.GONE);
		}else if( AuthenticationManager.getInstance().shouldShowLoggedOnUI() && (objectList == null || objectList.size() == 0) ){
				sendRequest();
		}else{
			// Without a request the list has no adapter and stays invisible.
			progressBar.setVisibility(View.GONE);
		}
		
		criteriaList.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> makeVehicleInfo,
					View selectedMakeView, int position, long id) {
				Object obj = makeVehicleInfo.getItemAtPosition(position);
				// Rows that are not CarBuyingDO are ignored.
				if(obj instanceof CarBuyingDO){
					CarBuyingDO selectedItem = (CarBuyingDO)makeVehicleInfo.getItemAtPosition(position);
					if(!("UsedFindFlow".equals(flowType))){
					// This cast holds because the service path fills objectList with
					// GetVehicleMake_VehicleInfoDO rows.
					makeChromeId = ((GetVehicleMake_VehicleInfoDO)selectedItem).getChromeMakeId();
					final Intent intent = new Intent(getApplicationContext(), CarBuyingModelSelectActivity.class);
					intent.putExtra("MakeChromeId", makeChromeId);
					
					// This ensures that we remove the selection from the previously selected item
					// and we highlight the currently selected item.
					if(prevSelectedItem != null && prevSelectedItem != selectedItem){
						prevSelectedItem.setSelectionState(false);
						selectedItem.setSelectionState(true);
						prevSelectedItem = selectedItem;
					}else if(prevSelectedItem == null){
						selectedItem.setSelectionState(true);
						prevSelectedItem = selectedItem;
					}
					// Redraws the visible rows so the highlight change shows before the model
					// screen starts; tapping the same row again leaves its state unchanged.
					criteriaList.invalidateViews();
					
					startActivity(intent);
					}else if ("UsedFindFlow".equals(flowType)){
						
						GetUsedVehicleSearchList_AttributeDO object = attrtibutesList[position];
						final Intent i = new Intent();
						i.putExtra("selectedValue", object.getId());
						// The position travels as a String, e.g. row 3 becomes "3".
						i.putExtra("selectedValuePosition", "" + position);
						// The result must be set before finish so the caller receives RESULT_OK
						// with the chosen id.
						setResult(Activity.RESULT_OK, i);
						finish();
					}
					
				}
				
			}
			
		});

	}

	/**
	 * Callback from the asynchronous invoker. It acts only on a successful, non-null make-list
	 * response of the expected type. A failed response shows its first display message, or a
	 * generic toast if there is none. A null response is ignored.
	 */
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response){
		
		if(response != null && response.getResponseObject() != null && response.getReturnCode() == USAAServiceResponse.SUCCESS){
			String operationName = request.getOperationName();
			if("ZagGetVehicleMakeList".equals(operationName) && response.getResponseObject() instanceof GetVehicleMake_ResponseDO){
				getVehicleMakeInfoList(response);
				progressBar.setVisibility(View.GONE);
				// The fourth adapter argument comes from the "VehicleSearchSelection" extra of the
				// launching intent.
				criteriaList.setAdapter(new CarBuyingCriteriaAdapter(context, R.layout.carbuying_criteria_row, objectList, getIntent().getStringExtra("VehicleSearchSelection")));
				criteriaList.setVisibility(View.VISIBLE);
			}
		}else if(response != null){
            DisplayMessage[] messagesList = response.getDisplayMessages();
            // Only the first message counts: with messages [null, "text"] the generic toast is
            // shown, because element 0 is null.
            if(messagesList != null && messagesList.length > 0 &&
            		messagesList[0] != null && !StringFunctions.isNullOrEmpty(messagesList[0].getMsgText()) ){
            	DialogHelper.showToastMessage(messagesList[0].getMsgText());
            }else{
            	DialogHelper.showToastMessage("Submission UnSuccessful");
            }
		}
	} 
	
	
	
	/**
	 * Unwraps response, body, data and list in turn, and replaces objectList with a fresh list, so
	 * earlier rows are dropped.
	 */
	private void getVehicleMakeInfoList(USAAServiceResponse usaaServiceResponse) {
		
		GetVehicleMake_ResponseDO response =(GetVehicleMake_ResponseDO)usaaServiceResponse.getResponseObject();
		GetVehicleMake_ResponseBodyDO body = response.getBody();
		GetVehicleMake_ResponseDataDO data = body.getData();
		GetVehicleMake_VehicleInfoDO vehicleMakeInfo_List[] = data.getList();
		objectList = new ArrayList<CarBuyingDO>(vehicleMakeInfo_List.length);
		Collections.addAll(objectList, vehicleMakeInfo_List);
	}
	
	protected void sendRequest(){
		USAAServiceRequest request = new USAAServiceRequest();
        
        // The "isAdapterFromEntWSMobile" setting of the "bank" group defaults to "false". Any
        // other value, such as "true", selects the ent_mobile_services URL.
        String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
        if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
        	request.setServiceURL("/inet/bk_auto_circle/ZagGetVehicleMakeListAdapter");	
        }
        else{
        	request.setServiceURL("/inet/ent_mobile_services/ZagGetVehicleMakeListAdapter");
        }
        // Must match the operation name that processResponse checks, or the response is silently
        // ignored.
        request.setOperationName("ZagGetVehicleMakeList");
        // Set operation version
        request.setOperationVersion("1");

        request.setLoggingParameter("wa_exp", "app_android_v1.2");
     // Set response type
        request.setResponseObjectType(GetVehicleMake_ResponseDO.class);
        
        try{
            // This activity is passed as the callback, so the result arrives later in
            // processResponse rather than here.
            invoker = ClientServicesInvoker.getInstance();
            invoker.processRequestAsynchronously(request, this);
        }catch(Exception e){
            // A failure is only logged; the progress bar stays visible and the list stays hidden.
            Logger.eml("ZagGetVehicleMakeList Service Exception - CarBuyingMakeSelectionActivity", e);
        }
	}

}
