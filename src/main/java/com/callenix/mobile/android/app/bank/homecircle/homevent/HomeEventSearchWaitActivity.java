/*
 * Waiting screen that sits between a property search and its results screen, and forwards the
 * search criteria and results it was given. Rental searches forward at once. Other searches first
 * show the first result's broker name and the presenter logo, then call a status service without
 * blocking. processResponse forwards only when that call succeeds, and the status data goes along
 * with the results. Each path that forwards, or that closes after an error dialog, calls finish,
 * so this screen never stays behind the next one.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.HomeEventMAResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeEventSearchWaitActivity extends HomeEventBaseActivity{

	private final Context context = this;
	private String location;
	private String priceMin;
	private String priceMax;
	private String bedrooms;
	private String bathrooms;
	private String distance;
	private boolean rentalFlag;
	private boolean mlsFlag;
	private TextView presenterName = null;
	private ImageView presenterLogo = null;
	private ArrayList<HomeCircleSearchDataDO> homeResults = null;
	private Bitmap presenterImage = null;
	/**
	 * Stays null until a successful status response, so rental searches forward without it.
	 */
	private MAResDataDO mAstatus = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_search);
		location = getIntent().getStringExtra("SearchLocation");
		priceMin = getIntent().getStringExtra("LowPrice");
		priceMax = getIntent().getStringExtra("HighPrice");
		bedrooms = getIntent().getStringExtra("SearchBedrooms");
		bathrooms= getIntent().getStringExtra("SearchBathrooms");
		distance = getIntent().getStringExtra("SearchDistance");
		presenterImage = getIntent().getParcelableExtra("HomePresenterLogo");
		rentalFlag = getIntent().getBooleanExtra("RentalFlag", false);
		mlsFlag = getIntent().getBooleanExtra("MLSFlag", false);
		// The raw extras map is cast to the result list unchecked; sendRequest reads element 0 of
		// this list.
		homeResults = (ArrayList<HomeCircleSearchDataDO>) getIntent().getExtras().get("HomeSearchResults");
		// Rental searches skip the status service and go straight to the results screen.
		if(rentalFlag){
			launchNextActivity();
		}else{
			sendRequest();
		}
	}

	/**
	 * Copies every search field to the results screen with a fixed "Best Match" sort and a fixed
	 * class name. "MAStatus" is added only when a status was received. finish removes this screen,
	 * so going back from the results skips it.
	 */
	public void launchNextActivity(){
		
		Intent intent = new Intent(context, HomeEventSearchResultsActivity.class);
		intent.putExtra("classname", "HomeEventFindPropertiesActivity");
		intent.putExtra("SearchLocation", location);
		intent.putExtra("LowPrice", priceMin);
		intent.putExtra("HighPrice", priceMax);
		intent.putExtra("SearchBedrooms", bedrooms);
		intent.putExtra("SearchBathrooms", bathrooms);
		intent.putExtra("SearchDistance", distance);
		intent.putExtra("SearchSort", "Best Match");
		intent.putExtra("HomeSearchResults", homeResults);
		intent.putExtra("HomePresenterLogo", presenterImage);
		intent.putExtra("RentalFlag", rentalFlag);
		intent.putExtra("MLSFlag", mlsFlag);
		if(mAstatus!=null){
			intent.putExtra("MAStatus", mAstatus);
		}
		startActivity(intent);
		finish();
	}
	/**
	 * Fills the header from the first search result's broker and the passed logo, then starts the
	 * status call.
	 */
	protected void sendRequest() {

		presenterName = (TextView)findViewById(R.id.preseNameTextViewId);
		presenterLogo = (ImageView) findViewById(R.id.preseLogoImageViewId);

		presenterName.setText(homeResults.get(0).getBroker().getBroker_name());
		presenterLogo.setImageBitmap(presenterImage);

		callGetMAStatusService();
	}

	private void callGetMAStatusService() {

		Map<String,String> params = new HashMap<String,String>();
		params.put("action", "dynamicRequest");
		params.put("append_uri", "/light/get-ma-status");

		invoker = ClientServicesInvoker.getInstance();
		String URL;
		// The configuration flag picks between two adapter paths. A missing value defaults to
		// "false", which selects the first path.
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty(
				"bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {


			URL = "/inet/bk_home_circle/VastMobileAdapter";
		} else {
			URL = "/inet/ent_mobile_services/VastMobileAdapter";
		}
		try{
			USAAServiceRequest request = getServiceRequest(URL, "MobileVastServices", "1",
                params, HomeEventMAResObjDO.class);

			// The reply comes back later through processResponse, with this activity as the
			// listener.
			invoker.processRequestAsynchronously(request, this);
		}catch(Exception e){
			Logger.eml("callGetMAStatusService Service Exception - HomeEventSearchWaitActivity", e);
			DialogHelper.showAlertDialog(context, "Error", "Unable to complete the request. Please try again later.", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}

	}

	
	
	
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// A response with a body is handled only for the "MobileVastServices" operation with a
		// matching body type. A response without a body shows its first display message and leaves
		// this screen open. A null response does nothing.
		if(response != null && response.getResponseObject() != null){
			if ("MobileVastServices".equals(request.getOperationName())) {	
				if ((response.getResponseObject()) instanceof HomeEventMAResObjDO){
					HomeEventMAResObjDO maResObjDO = (HomeEventMAResObjDO) response.getResponseObject();

					// Validate for schema
					if(validatMAReponseDO(maResObjDO)){
						HomeEventErrorMsgDO maErrorDO = maResObjDO.getResponse().getBody().getErr();
						String errorMessage = maResObjDO.getResponse().getBody().getErr().getDisplaymsg();
						// An rc of "0" is success: the status data is stored and the results
						// screen is opened. Any other rc shows the service's display message, and
						// dismissing it closes this screen.
						if(maErrorDO != null && maErrorDO.getRc().equalsIgnoreCase("0")){
							mAstatus = maResObjDO.getResponse().getBody().getData();
							launchNextActivity();
						}
						else{
							DialogHelper.showAlertDialog(context, "Error", errorMessage, android.R.drawable.ic_dialog_alert,new DialogInterface.OnClickListener() {

			                    @Override
			                    public void onClick(DialogInterface dialog, int which) {
			                        dialog.dismiss();
			                        finish();
			                    }
			                });
						}
					}
				}
			}
		}else if(response != null){
			DialogHelper.showAlertDialog(context, "Error", response.getDisplayMessages()[0].getMsgText(), 0);
		}
	}

}
