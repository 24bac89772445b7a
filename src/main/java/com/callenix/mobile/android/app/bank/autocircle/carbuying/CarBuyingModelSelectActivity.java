/*
 * Shows a list of vehicle models and handles a tap in one of three flows chosen by the "FlowType"
 * extra. In "UsedFindFlow" and "SellVehicles" the rows come serialized in the intent under "data"
 * and are shown at once. In those two flows a tap returns the chosen id and position to the caller
 * as an activity result. In any other flow, when logged-on UI should be shown, sendRequest asks
 * the service for the models of the make id received from the make screen. processResponse then
 * fills objectList through getVehicleModelInfoList and shows it, and a tap opens the location
 * search with the model's chrome id.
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
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.GetVinDecoderModels;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.GetVinDecoderServiceList;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleModel_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleModel_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleModel_ResponseDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleModel_VehicleInfoDO;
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

public class CarBuyingModelSelectActivity extends CarBuyingBaseActivity {
	Context context;

	ProgressBar progressBar;

	TextView subtitleText;

	ListView criteriaList;

	/**
	 * Read from the "MakeChromeId" extra that the make screen sets, and sent as the request's
	 * "chromeMakeId" parameter.
	 */
	private String makeChromeId;

	/**
	 * Set on each tap in the search flow and forwarded as "ModelChromeId".
	 */
	private String modelChromeId;

	private String flowType;
	
	/**
	 * Row highlighted by the last tap, so the next tap can clear it; null until a tap happens.
	 */
	private CarBuyingDO prevSelectedItem = null;

	private ArrayList<CarBuyingDO> objectList = null;

	/**
	 * Filled only in "UsedFindFlow" and indexed by tap position.
	 */
	private GetUsedVehicleSearchList_AttributeDO[] attrtibutesList;

	/**
	 * Filled only in "SellVehicles"; its order matches objectList, so a tap position indexes it
	 * directly.
	 */
	private GetVinDecoderModels[] modelsList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;

		flowType = getIntent().getStringExtra("FlowType");
		
		String title;
		if ("UsedFindFlow".equals(flowType)) {
			title = "Find a Used Vehicle";
		} else if ("SellVehicles".equals(flowType)) {
			title = "Sell Vehicles";
		}else {
			title = getString(R.string.carbuying_findvehicle_title);
		}
		setTitle(title);
		setContentView(R.layout.carbuying_criteria_base);
		progressBar = (ProgressBar) findViewById(R.id.carbuying_criteria_progress);
		makeChromeId = getIntent().getStringExtra("MakeChromeId");
		subtitleText = (TextView) findViewById(R.id.carbuying_criteria_subtitle);
		subtitleText.setText(getString(R.string.carbuying_criteria_model_subtitle));
		criteriaList = (ListView) findViewById(R.id.carbuying_criteria_listview);
		// Hidden until rows are loaded, leaving only the progress bar visible.
		criteriaList.setVisibility(View.INVISIBLE);

		// The listener reads flowType and the arrays only when a tap happens, so registering it
		// before they are filled is harmless.
		criteriaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> modelVehicleInfo, View selectedModelView, int position,
					long id) {
				Object obj = modelVehicleInfo.getItemAtPosition(position);
				if (obj instanceof CarBuyingDO) {
					// Neither selection flow applies, so the rows come from the service and lead
					// on to the location search.
					if ((!"UsedFindFlow".equals(flowType))
							&& (!"SellVehicles".equals(flowType))) {
						CarBuyingDO selectedItem = (CarBuyingDO) modelVehicleInfo.getItemAtPosition(position);
						// This cast holds because getVehicleModelInfoList fills objectList with
						// GetVehicleModel_VehicleInfoDO rows.
						modelChromeId = ((GetVehicleModel_VehicleInfoDO)selectedItem).getChromeModelId();
					
					final Intent intent = new Intent(getApplicationContext(), VehicleLocationSearchActivity.class);
					intent.putExtra("ModelChromeId", modelChromeId);
					// The next screen always receives "FindFlow", whatever this screen's own flow
					// value is.
					intent.putExtra("FlowType", "FindFlow");
					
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
					// Redraws the visible rows so the moved highlight shows before the next screen
					// opens.
					criteriaList.invalidateViews();
					
					startActivity(intent);
					} else if ("SellVehicles".equals(flowType)){
						CarBuyingDO selectedItem = (CarBuyingDO)modelVehicleInfo.getItemAtPosition(position);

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
						criteriaList.invalidateViews();
						// Position i in the list is modelsList[i], because objectList was built
						// from it in order.
						GetVinDecoderModels object = modelsList[position];
						final Intent i = new Intent();
						i.putExtra("selectedValue", object.getChromeModelId());
						// The position is returned as a String, e.g. row 2 becomes "2".
						i.putExtra("selectedValuePosition", "" + position);
						setResult(Activity.RESULT_OK, i);
						finish();

					} else {
						GetUsedVehicleSearchList_AttributeDO object = attrtibutesList[position];
						final Intent i = new Intent();
						i.putExtra("selectedValue", object.getId());
						i.putExtra("selectedValuePosition", "" + position);
						setResult(Activity.RESULT_OK, i);
						finish();
					}

				}

			}
		});

		// Make vehicle search used array
		if ("UsedFindFlow".equals(flowType)) {
			// Precondition: the caller puts a GetUsedVehicleSearchList_ListsDO under "data".
			GetUsedVehicleSearchList_ListsDO listDo = (GetUsedVehicleSearchList_ListsDO) getIntent()
					.getSerializableExtra("data");
			attrtibutesList = listDo.getAttribute();
			objectList = new ArrayList<CarBuyingDO>(attrtibutesList.length);
			Collections.addAll(objectList, attrtibutesList);
			progressBar.setVisibility(View.GONE);
			// Uses the three-argument adapter, unlike the service path, which also passes
			// "VehicleSearchSelection".
			criteriaList.setAdapter(new CarBuyingCriteriaAdapter(context,
					R.layout.carbuying_criteria_row, objectList));
			criteriaList.setSelection(getIntent().getIntExtra(
					"selectedValuePosition", 0));
			criteriaList.setVisibility(View.VISIBLE);
		} else if("SellVehicles".equals(flowType)){
			//getSellVehicle current used list
			GetVinDecoderServiceList listDo = (GetVinDecoderServiceList) getIntent()
					.getSerializableExtra("data");
			modelsList = listDo.getModels();
			objectList = new ArrayList<CarBuyingDO>(modelsList.length);
			Collections.addAll(objectList, modelsList); 
			
			// Used directly as an index, so it must lie in range; with 5 models it must be 0 to 4,
			// and the default is 0.
			int positionSelected = getIntent().getIntExtra("selectedValuePosition", 0);
			GetVinDecoderModels objectSelected = modelsList[positionSelected];
			// The row at that position is highlighted only when its chrome model id equals the
			// "Selected Value" extra; getChromeModelId must not return null here.
			if (objectSelected.getChromeModelId().equals(getIntent().getStringExtra("Selected Value"))) {
				objectList.get(positionSelected).setSelectionState(true);
			}
			
			progressBar.setVisibility(View.GONE);
			criteriaList.setAdapter(new CarBuyingCriteriaAdapter(context,
					R.layout.carbuying_criteria_row, objectList));
			criteriaList.setSelection(getIntent().getIntExtra(
					"selectedValuePosition", 0));
			criteriaList.setVisibility(View.VISIBLE);
		}
		else if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
			sendRequest();
		} 

	}
	
	/**
	 * Callback from the invoker. On success it acts only on the model-list operation with the
	 * expected response type. On failure, given both a request and a response, it shows the first
	 * display message, or a generic toast when that message is missing or empty.
	 */
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response){
		if(response != null && response.getResponseObject() != null && response.getReturnCode() == USAAServiceResponse.SUCCESS){
			String operationName = request.getOperationName();
			if("ZagGetVehicleModelList".equals(operationName) && response.getResponseObject() instanceof GetVehicleModel_ResponseDO){
				getVehicleModelInfoList(response);
				progressBar.setVisibility(View.GONE);
				// The fourth adapter argument comes from the "VehicleSearchSelection" extra.
				criteriaList.setAdapter(new CarBuyingCriteriaAdapter(context, R.layout.carbuying_criteria_row, objectList, getIntent().getStringExtra("VehicleSearchSelection")));
				criteriaList.setVisibility(View.VISIBLE);
			}
		}else if(response != null && request != null){
            DisplayMessage[] messagesList = response.getDisplayMessages();
            if(messagesList != null && messagesList.length > 0 &&
            		messagesList[0] != null && !StringFunctions.isNullOrEmpty(messagesList[0].getMsgText()) ){
            	DialogHelper.showToastMessage(messagesList[0].getMsgText());
            }else{
            	DialogHelper.showToastMessage("Submission UnSuccessful");
            }
		}
	}
	
	/**
	 * Walks the response through body and data to its list, replacing objectList so earlier rows
	 * are dropped.
	 */
	private void getVehicleModelInfoList(USAAServiceResponse usaaServiceResponse){
		GetVehicleModel_ResponseDO response =(GetVehicleModel_ResponseDO)usaaServiceResponse.getResponseObject();
		GetVehicleModel_ResponseBodyDO body = response.getBody();
		GetVehicleModel_ResponseDataDO data = body.getData();
		GetVehicleModel_VehicleInfoDO vehicleModelInfo_List[] = data.getList();
		objectList = new ArrayList<CarBuyingDO>(vehicleModelInfo_List.length);
		Collections.addAll(objectList, vehicleModelInfo_List);
	}

	protected void sendRequest() {
		USAAServiceRequest request = new USAAServiceRequest();

		// With the default "false", the bk_auto_circle URL is used; any other value, compared
		// without regard to case, selects ent_mobile_services.
		String isAdapterFromEntWSMobile = ClientConfigurationManager
				.getInstance().getProperty("bank",
						"isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			request.setServiceURL("/inet/bk_auto_circle/ZagGetVehicleModelListAdapter");
		} else {
			request.setServiceURL("/inet/ent_mobile_services/ZagGetVehicleModelListAdapter");
		}
		// Must equal the name that processResponse checks, or the reply is ignored.
		request.setOperationName("ZagGetVehicleModelList");
		// Set operation version
		request.setOperationVersion("1");
		request.setLoggingParameter("wa_exp", "app_android_v1.2");
		// Filters the models by the make chosen on the previous screen.
		request.setRequestParameter("chromeMakeId", makeChromeId);
		// Set response type
		request.setResponseObjectType(GetVehicleModel_ResponseDO.class);

		try {
			invoker = ClientServicesInvoker.getInstance();
			// This activity is the callback; the reply arrives later in processResponse.
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			// A failure is only logged, so the progress bar stays up and the list stays hidden.
			Logger.eml(
					"ZagGetVehicleModelList Service Exception - CarBuyingModelSelectActivity",
					e);
		}
	}

}
