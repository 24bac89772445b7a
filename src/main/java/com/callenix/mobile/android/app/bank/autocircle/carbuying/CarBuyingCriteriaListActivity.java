/*
 * Shows one step of a vehicle picker as a list, chosen by the integer extra CriteriaSelectionType:
 * 0 lists makes, 1 lists models for a make id, 2 lists trims for a model id, and 3 lists priced
 * body styles for a preferred or best-value vehicle. onCreate reads that type and sends one
 * asynchronous request with this activity as the delegate. processResponse routes the reply by
 * operation name, either into objectList or into vehicleStyles, and binds the matching adapter.
 * Tapping a row packs the chosen item's ids and names into an Intent, returns it with
 * setResult(RESULT_OK), and finishes, so the launching activity reads the choice from its activity
 * result.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.CarBuyingDO;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.CarBuyingCriteriaAdapter;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.VehicleStyleSelectAdapter;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetBestValue_PreferredVehicleObjectDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetBestValue_PreferredVehicleResponseObjectDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleMake_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleMake_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleMake_ResponseDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleMake_VehicleInfoDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleModel_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleModel_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleModel_ResponseDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleModel_VehicleInfoDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleTrim_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleTrim_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleTrim_ResponseDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleTrim_VehicleInfoDO;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Car Buying Criteria Selection Activity (View Layer)
 */
public class CarBuyingCriteriaListActivity extends CarBuyingBaseActivity implements IClientServicesDelegate
{
	/**
	 * Rows for the type 0 to 2 screens; each make, model or trim response replaces it with a new
	 * list, which the adapter set in processResponse then displays.
	 */
	ArrayList<CarBuyingDO> objectList;
	ProgressBar progressBar;
	ListView criteriaList;
	TextView subtitleText;
	Context context;

	/**
	 * Set once in onCreate: 0 make, 1 model, 2 trim, 3 body style. It is -1 when the extra is
	 * absent, in which case sendRequest sends nothing and the list stays hidden.
	 */
	int selectionType;

	private List<GetBestValue_PreferredVehicleObjectDO> preferredStyleDOs;
	private GetBestValue_PreferredVehicleResponseObjectDO preferredVehicleDO;
	/**
	 * Body styles from the GetPriceForVehicleStyles reply, bound only on the type 3 screen.
	 */
	private GetVehicleTrim_VehicleInfoDO[] vehicleStyles;
	/**
	 * Holds the instance returned by getInstance at the last request.
	 */
	private ClientServicesInvoker invoker = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.car_buying_title);
		setContentView(R.layout.car_buying_criteria_list_layout);
		context = this;

		criteriaList = (ListView) findViewById(R.id.car_buying_criteria_list_view);
		// Hidden until a successful reply binds an adapter, so only the progress bar shows while
		// the request is out.
		criteriaList.setVisibility(View.INVISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.car_buying_criteria_progress_bar);

		subtitleText = (TextView) findViewById(R.id.car_buying_criteria_subtitle_text);

		selectionType = getIntent().getIntExtra("CriteriaSelectionType", -1);

		// Only starts the call; rows arrive later through processResponse, or onErrorResponse
		// closes the screen.
		sendRequest();

		criteriaList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				
				String optionSelectionText;
				CarBuyingDO selectedItem = null;
				GetVehicleTrim_VehicleInfoDO styleDO = null;
				Object obj =  parent.getItemAtPosition(position);
				
				// Every vehicle info type added to objectList is a CarBuyingDO, so this branch
				// takes those rows. Rows on the type 3 screen are read as GetVehicleTrim_VehicleInfoDO styles.
				if (obj instanceof CarBuyingDO && selectionType != 3) {
					selectedItem = (CarBuyingDO) parent.getItemAtPosition(position);
					optionSelectionText = selectedItem.getListName();
					}
				else 
				{
					styleDO = (GetVehicleTrim_VehicleInfoDO) parent.getItemAtPosition(position);
					optionSelectionText = styleDO.getTrimName();
				}
				
				Intent i = new Intent(getApplicationContext(),CarBuyingSelectCriteriaActivity.class);
				i.putExtra("SelectionText", optionSelectionText);
				// The casts rely on the row type matching the screen, because processResponse
				// fills a type 0 screen with make rows, type 1 with model rows and type 2 with
				// trim rows.
				switch(selectionType)
				{
					case 0:
						
						// The make id and name go back under MakeChromeId and MakeName;
						// sendRequest reads MakeChromeId when the next screen is opened with type
						// 1.
						i.putExtra("MakeChromeId",((GetVehicleMake_VehicleInfoDO)selectedItem).getChromeMakeId());
						i.putExtra("MakeName", ((GetVehicleMake_VehicleInfoDO)selectedItem).getMakeName());
						break;
					case 1:
						i.putExtra("ModelChromeId",((GetVehicleModel_VehicleInfoDO)selectedItem).getChromeModelId());
						i.putExtra("ModelName", ((GetVehicleModel_VehicleInfoDO)selectedItem).getModelName());
						i.putExtra("Year",	((GetVehicleModel_VehicleInfoDO)selectedItem).getModelYear());
						break;
					case 2:
						i.putExtra("TrimChromeId",((GetVehicleTrim_VehicleInfoDO)selectedItem).getChromeTrimId());
						i.putExtra("TrimZagId",((GetVehicleTrim_VehicleInfoDO)selectedItem).getZagTrimId());
						i.putExtra("BodyStyle",((GetVehicleTrim_VehicleInfoDO)selectedItem).getTrimName());
						break;
					// Unlike type 2, no TrimZagId is sent back, so the caller gets only the trim
					// id and the body style name.
					case 3:
						i.putExtra("TrimChromeId", styleDO.getChromeTrimId());
						i.putExtra("BodyStyle", styleDO.getTrimName());
					default:
						break;
				}
						
				// The result extras are the only way the selection reaches the caller; finish
				// closes the picker right after.
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

	/**
	 * Maps the selection type to one service call and reads the parent id the previous step passed
	 * in: MakeChromeId for models, ModelChromeId for trims, and the serialized PreferredVehicle
	 * for body styles.
	 */
	protected void sendRequest()
	{
		switch(selectionType)
		{
			case 0:
				makeVehicleServiceCall();
				break;
			case 1:
				String chromeMakeId = 	getIntent().getStringExtra("MakeChromeId");
				makeVehicleModelServiceCall(chromeMakeId);
				break;
			case 2:
				String chromeModelId = getIntent().getStringExtra("ModelChromeId");
				makeVehicleTrimServiceCall(chromeModelId);
				break;
			case 3:
				// Defaults to false, so without this extra the best-value id list and styles are
				// used.
				Boolean isFromPreferredVehicle = getIntent().getBooleanExtra("isFromPreferredVehicle",Boolean.FALSE);
				preferredVehicleDO = (GetBestValue_PreferredVehicleResponseObjectDO) getIntent().getSerializableExtra("PreferredVehicle");
				
				//preferredStyleDOs stores Body Style Details
				preferredStyleDOs = new ArrayList<GetBestValue_PreferredVehicleObjectDO>();
				// Exactly two parameters go out: the consolidated trim id string and requestType,
				// either preferred or bestValue.
				Map<String, String> reqParams = new HashMap<String, String>();
				if(isFromPreferredVehicle)
				{
					reqParams.put("chromeTrimIdList", preferredVehicleDO.getConsolidatedChromeStyleIdsForPreferred());
					reqParams.put("requestType", "preferred");
					java.util.Collections.addAll(preferredStyleDOs,preferredVehicleDO.getConsolidatedStyleForPreferredList());
				}
				else
				{
					reqParams.put("chromeTrimIdList", preferredVehicleDO.getConsolidatedChromeStyleIdsForBest());
					reqParams.put("requestType", "bestValue");
					java.util.Collections.addAll(preferredStyleDOs, preferredVehicleDO.getConsolidatedStyleForBestValueList());
				}
				
				//Make call to get Vehicle info
				makePreferredVehicleServiceRequest(reqParams);
				
				// Set right after the request is queued, before any reply has come back.
				subtitleText.setText("Select Body Style");
				
			default:
				break;
		}
	}
	
	/**
	 * Unlike the other three calls, this one expects a bare GetVehicleTrim_VehicleInfoDO array
	 * rather than a response wrapper, and processResponse passes it to getVehicleStyles by
	 * operation name alone.
	 */
	private void makePreferredVehicleServiceRequest(Map<String, String> params)
	{
		USAAServiceRequest request = new USAAServiceRequest();
		// The bank property isAdapterFromEntWSMobile picks the URL prefix. A missing property
		// counts as "false", and any value other than "false", in any case, selects the
		// ent_mobile_services path.
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) 
		{
			request.setServiceURL("/inet/bk_auto_circle/USAAPreferredVehiclesAdapter");
		} 
		else 
		{
			request.setServiceURL("/inet/ent_mobile_services/USAAPreferredVehiclesAdapter");
		}
		request.setOperationName("GetPriceForVehicleStyles");
		request.setResponseObjectType(GetVehicleTrim_VehicleInfoDO[].class);
		request.setOperationVersion("1");
		if (params != null)
		{
			// Each map entry becomes a named request parameter; a null map sends none.
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext())
			{
				String key = iter.next();
				request.setRequestParameter(key, params.get(key));
			}
		}
		try
		{
			invoker = ClientServicesInvoker.getInstance();
			invoker.processRequestAsynchronously(request, this);
		}
		catch (Exception e)
		{
			// A failure to send is only logged; nothing here hides the progress bar or shows an
			// error.
			Logger.eml("GetPriceForVehicleStyles Service Exception - CarBuyingCriteriaListActivity", e);
		}

	}

	/**
	 * Requests the full make list; it takes no request parameters, only the logging parameter
	 * below.
	 */
	private void makeVehicleServiceCall()
	{
		USAAServiceRequest request = new USAAServiceRequest();
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			request.setServiceURL("/inet/bk_auto_circle/ZagGetVehicleMakeListAdapter");
		}
		else
		{
			request.setServiceURL("/inet/ent_mobile_services/ZagGetVehicleMakeListAdapter");
		}
		request.setOperationName("ZagGetVehicleMakeList");
		request.setOperationVersion("1");
		request.setLoggingParameter("wa_exp", "app_android_v1.2");
		request.setResponseObjectType(GetVehicleMake_ResponseDO.class);
		
		try
		{
			invoker = ClientServicesInvoker.getInstance();
			invoker.processRequestAsynchronously(request, this);
		}
		catch (Exception e)
		{
			Logger.eml("ZagGetVehicleMakeList Service Exception - CarBuyingCriteriaListActivity", e);
		}

	}

	/**
	 * Same shape as the make request plus chromeMakeId, which narrows the list to models of the
	 * make picked on the previous screen.
	 */
	private void makeVehicleModelServiceCall(String chromeMakeId)
	{
		USAAServiceRequest request = new USAAServiceRequest();
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
			request.setServiceURL("/inet/bk_auto_circle/ZagGetVehicleModelListAdapter");
		}
		else{
			request.setServiceURL("/inet/ent_mobile_services/ZagGetVehicleModelListAdapter");
		}
		
		request.setOperationName("ZagGetVehicleModelList");
		request.setOperationVersion("1");
		request.setLoggingParameter("wa_exp", "app_android_v1.2");
		request.setRequestParameter("chromeMakeId", chromeMakeId);
		request.setResponseObjectType(GetVehicleModel_ResponseDO.class);

		try
		{
			invoker = ClientServicesInvoker.getInstance();
			invoker.processRequestAsynchronously(request, this);
		}
		catch (Exception e)
		{
			Logger.eml("ZagGetVehicleModelList Service Exception - CarBuyingCriteriaListActivity", e);
		}

	}

	/**
	 * Same shape again, with chromeModelId taken from the model picked on the previous screen.
	 */
	private void makeVehicleTrimServiceCall(String chromeModelId)
	{
		USAAServiceRequest request = new USAAServiceRequest();
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
			request.setServiceURL("/inet/bk_auto_circle/ZagGetVehicleTrimListAdapter");
		}	
		else{
			request.setServiceURL("/inet/ent_mobile_services/ZagGetVehicleTrimListAdapter");
		}
		request.setOperationName("ZagGetVehicleTrimList");
		request.setOperationVersion("1");
		request.setLoggingParameter("wa_exp", "app_android_v1.2");
		request.setRequestParameter("chromeModelId", chromeModelId);
		request.setResponseObjectType(GetVehicleTrim_ResponseDO.class);

		try
		{
			invoker = ClientServicesInvoker.getInstance();
			invoker.processRequestAsynchronously(request, this);
		}
		catch (Exception e)
		{
			Logger.eml("ZagGetVehicleTrimList Service Exception - CarBuyingCriteriaListActivity", e);
		}

	}

	/**
	 * A success needs a non-null response, a non-null object and return code SUCCESS. The make,
	 * model and trim branches also check the object's class, while the style branch matches on
	 * operation name only.
	 */
	@Override
	public void processResponse(USAAServiceRequest request,USAAServiceResponse response)
	{
		if (response != null && response.getResponseObject() != null
				&& response.getReturnCode() == USAAServiceResponse.SUCCESS)
		{
			if ("ZagGetVehicleMakeList".equals(request.getOperationName())
					&& response.getResponseObject() instanceof GetVehicleMake_ResponseDO)
			{
				getVehicleMakeInfoList(response);
			}
			else if ("ZagGetVehicleModelList".equals(request.getOperationName())
					&& response.getResponseObject() instanceof GetVehicleModel_ResponseDO)
			{
				getVehicleModelInfoList(response);
			}
			else if ("ZagGetVehicleTrimList".equals(request.getOperationName())
					&& response.getResponseObject() instanceof GetVehicleTrim_ResponseDO)
			{
				getVehicleTrimInfoList(response);
			}
			else if ("GetPriceForVehicleStyles".equals(request.getOperationName()))
			{
				getVehicleStyles(response);
				// The early return matters because getVehicleStyles binds its own adapter; falling
				// through would rebind the list to objectList.
				return;
			}

			// Shared ending for types 0 to 2: hide progress, bind objectList with the
			// VehicleSearchSelection extra passed to the adapter, then reveal the list.
			progressBar.setVisibility(View.GONE);
			criteriaList.setAdapter(new CarBuyingCriteriaAdapter(context, 
							R.id.car_buying_criteria_list_item,
							objectList, getIntent().getStringExtra("VehicleSearchSelection")));
			criteriaList.setVisibility(View.VISIBLE);				
			
		}
		else if(response !=null)
		{
			// The first display message text is toasted if present, otherwise a fixed text. The
			// progress bar stays visible, and a null response shows nothing at all.
			DisplayMessage[] messagesList = response.getDisplayMessages();
			if (messagesList != null && messagesList.length > 0
					&& messagesList[0] != null
					&& !StringFunctions.isNullOrEmpty(messagesList[0].getMsgText()))
			{
				DialogHelper.showToastMessage(messagesList[0].getMsgText());
			} else {
				DialogHelper.showToastMessage("Submission UnSuccessful");
			}
		}
	}
	
	private void getVehicleMakeInfoList(USAAServiceResponse response)
	{

		// Unwraps response, body, data and then the list, and copies the array into a new
		// objectList sized to its length. Collections.addAll compiles here only because each
		// element type is a CarBuyingDO.
		GetVehicleMake_ResponseDO getVehicleMakeResponse = (GetVehicleMake_ResponseDO) response.getResponseObject();
		GetVehicleMake_ResponseBodyDO body = getVehicleMakeResponse.getBody();
		GetVehicleMake_ResponseDataDO data = body.getData();
		GetVehicleMake_VehicleInfoDO[] vehicleMakeInfo_List = data.getList();
		objectList = new ArrayList<CarBuyingDO>(vehicleMakeInfo_List.length);
		java.util.Collections.addAll(objectList, vehicleMakeInfo_List);
	}

	private void getVehicleModelInfoList(USAAServiceResponse response)
	{
		// Same unwrap-and-copy steps as the make list, for model rows.
		GetVehicleModel_ResponseDO getVehicleModelResponse = (GetVehicleModel_ResponseDO) response.getResponseObject();
		GetVehicleModel_ResponseBodyDO body = getVehicleModelResponse.getBody();
		GetVehicleModel_ResponseDataDO data = body.getData();
		GetVehicleModel_VehicleInfoDO[] vehicleModelInfo_List = data.getList();
		objectList = new ArrayList<CarBuyingDO>(vehicleModelInfo_List.length);
		java.util.Collections.addAll(objectList, vehicleModelInfo_List);

	}

	private void getVehicleTrimInfoList(USAAServiceResponse response)
	{
		// Same unwrap-and-copy steps, for trim rows.
		GetVehicleTrim_ResponseDO getVehicleTrimResponse = (GetVehicleTrim_ResponseDO) response.getResponseObject();
		GetVehicleTrim_ResponseBodyDO body = getVehicleTrimResponse.getBody();
		GetVehicleTrim_ResponseDataDO data = body.getData();
		GetVehicleTrim_VehicleInfoDO[] vehicleTrimInfo_List = data.getList();
		objectList = new ArrayList<CarBuyingDO>(vehicleTrimInfo_List.length);
		java.util.Collections.addAll(objectList, vehicleTrimInfo_List);
	}

	/**
	 * A non-empty array is bound with VehicleStyleSelectAdapter. Otherwise an alert is shown that
	 * closes the screen on click: the low-stock text if the first display message contains the
	 * unavailable-information sentence, else a generic one.
	 */
	private void getVehicleStyles(USAAServiceResponse response) {
		// Hidden first, so whether the list or an alert follows, no spinner remains under it.
		progressBar.setVisibility(View.GONE);
		vehicleStyles = (GetVehicleTrim_VehicleInfoDO[]) response.getResponseObject();
		if (vehicleStyles != null && vehicleStyles.length > 0) {
			criteriaList.setAdapter(new VehicleStyleSelectAdapter(context,
					R.id.car_buying_criteria_list_item,
					vehicleStyles,
					getIntent().getStringExtra("VehicleSearchSelection")));
			criteriaList.setVisibility(View.VISIBLE);
		} else if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0
				&& response.getDisplayMessages()[0] != null
				&& response.getDisplayMessages()[0].getMsgText() != null
				&& response.getDisplayMessages()[0].getMsgText().contains(
				"Some of the vehicle's information is unavailable at this time. We apologize for any inconvenience.")) {
			DialogHelper.showAlertDialog(context, "Error Retrieving Data",
					"This vehicle is indicated as low stock and may not be available in all locations. Please call ahead prior to visiting your dealer.",
					android.R.drawable.ic_dialog_alert,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		} else {
			DialogHelper.showAlertDialog(context, "Error Retrieving Data",
					"Unable to Retrieve Style Information",
					android.R.drawable.ic_dialog_alert,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}
	}

	/**
	 * Any invoker error, for any of the four operations, shows this same style-information alert
	 * and finishes the activity when the alert is dismissed.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {
		DialogHelper.showAlertDialog(this, "Error Retrieving Data",
				"Unable to Retrieve Style Information",
				android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

}
