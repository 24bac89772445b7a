package com.callenix.mobile.android.app.bank.homecircle.homevent.deepdive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.HomeEventMAResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventPropertyDetailsActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.saved.HomeEventNotificationSettingsActivity;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

/**
 * This activity is called when a push notification for an individual property is
 * received. The propertyId of the property is passed in the intent.
 * The MA status is requested and, on success, the property details page is launched.
 * <p>
 * This activity uses a dynamic request to fetch the MA status.
 */
public class HomeEventPropertyDeepDiveActivity extends HomeEventBaseActivity implements IUSAANavigationDelegate {

	private Context context = this;
	private final String CLASS_NAME="HomeEventPropertyDeepDiveActivity";
	private String propertyId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Property Details");
		setContentView(R.layout.homecircle_homevent_deepdive_layout);
		propertyId = getIntent().getStringExtra("propertyId");
		clickTrail.logSpotlightInfo("click_propertyalert","push_notifications","Bank","");		
		sendRequest();
	}

	/**
	 * Checks whether the REST response received is a success. On a failed request an error
	 * message or the notification settings page is shown, otherwise the PropertyDetails page is loaded
	 * with the movers advantage status.
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// A missing request or response, or any non-zero return code, counts as a failure. A
		// server message is shown if there is one. Otherwise the notification settings page opens.
		if ((response == null) || (request == null) || (response.getReturnCode() != 0)) {
			if ((response != null) && (response.getDisplayMessages() != null)
					&& (response.getDisplayMessages().length > 0)) {
				// Only the first display message is shown, and this activity stays open behind the
				// dialog.
				DialogHelper.showAlertDialog(context, "Error", response
						.getDisplayMessages()[0].getMsgText(), 0);

			} 
			else{
				//If there is any type of service failure happens
				Intent intent = new Intent(context, HomeEventNotificationSettingsActivity.class);					
				context.startActivity(intent);
				// Finishing removes this activity from the back stack, so Back does not return to
				// it.
				finish();
			}
		} 
		else if (response.getResponseObject() instanceof HomeEventMAResObjDO) {
			HomeEventMAResObjDO maResObjDO = (HomeEventMAResObjDO)response.getResponseObject();
			if(validatMAReponseDO(maResObjDO)){
				HomeEventErrorMsgDO maErrorDO = maResObjDO.getResponse().getBody().getErr();
				// The body's return code is compared as the string "0", ignoring case.
				if ((maErrorDO != null) && (maErrorDO.getRc().equalsIgnoreCase("0"))) {
					MAResDataDO dataDO = maResObjDO.getResponse().getBody().getData();
					HomeEventListingDO homeEventListingDO = new HomeEventListingDO();
					// The listing carries only the property id from the push intent.
					homeEventListingDO.setId(propertyId);
					Intent intent = new Intent(context,	HomeEventPropertyDetailsActivity.class);
					// The deep-dive flag is forwarded from the incoming intent and defaults to
					// false.
					intent.putExtra("isDeepDive",getIntent().getBooleanExtra("isDeepDive", false));
					intent.putExtra("classname",CLASS_NAME);
					intent.putExtra("HomePropertyDetails",homeEventListingDO);
					intent.putExtra("RentalFlag",false);
					intent.putExtra("MAStatus", dataDO);
					context.startActivity(intent);
					finish();
				} else {
					showSystemError(context);
				}
			} else {
				showSystemError(context);
			}
		}
		else{
			//If there is any type of service failure happens
			showSystemError(context);
		}
	}

	/**
	 *  Constructing a Dynamic Request for MA status.
	 */
	protected void sendRequest() {
		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest usaaServiceRequest = constructHomeEventDynamicRequest();
		// The response is parsed into HomeEventMAResObjDO, which processResponse tests with
		// instanceof.
		usaaServiceRequest.setResponseObjectType(HomeEventMAResObjDO.class);
		// append_uri selects the path of the dynamic request.
		usaaServiceRequest.setRequestParameter("append_uri","/light/get-ma-status");
		invoker.processRequestAsynchronously(usaaServiceRequest,this);		
	}

	/**
	 * @return Tab to go into autolaunch mode when navigating from child to parent.
	 */
	@Override
	public Bundle getUpNavigationExtras(Bundle bundle)
	{
		// Up navigation from here opens the banking dashboard tab.
		bundle.putString("AutoLaunchScreen", getString(R.string.dashboard_banking));
		return bundle;
	}
}
