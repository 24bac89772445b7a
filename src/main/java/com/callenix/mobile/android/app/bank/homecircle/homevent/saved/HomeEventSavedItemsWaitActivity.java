/*
 * Shows a wait screen while it fetches the user's MA status from a remote adapter, then passes the
 * result on to the saved home items menu. onCreate sets the wait layout and sends one asynchronous
 * MobileVastServices request with this activity as receiver. processResponse then forwards the
 * status to HomeEventSavedHomeItemsActivity and finishes, or shows an error or a toast. The status
 * lives in a field written by the response handler and read when the forwarding intent is built.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.HomeEventMAResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.HashMap;
import java.util.Map;

public class HomeEventSavedItemsWaitActivity extends HomeEventBaseActivity{

    private final Context context = this;
    /**
     * Set only when the service reports code 0, and passed on as the MAStatus extra.
     */
    private MAResDataDO mAstatus  = null;
	
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTitle("My Saved Home Items");
		setContentView(R.layout.wait_1);
		callGetMAStatusService();
	}

	/**
	 * Process the response from the service.
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) 
	{
        //If the response is null display an alert dialog
		if (null == response || response.getResponseObject() == null)  {
			
			String alertMessage = "Unable to complete the requested action.";
			// The first server display message, when there is one, replaces the default error
			// text.
			if (response != null && response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
				alertMessage = response.getDisplayMessages()[0].getMsgText();
			}
			// Unlike the service-error alert below, no listener that finishes the screen is passed
			// here.
			DialogHelper.showAlertDialog(this.context, "Error", alertMessage, 0);
		
        //If the response is not null and is instance of HomeEventMAResObjDO process the request object and response.
		}else{
		        //If request operation name is MobileVastServices and response object is HomeEventMAResObjDO type process the response.
				if ("MobileVastServices".equals(request.getOperationName()) &&
					response.getResponseObject() instanceof HomeEventMAResObjDO) {
					 
					 HomeEventMAResObjDO maResObjDO = (HomeEventMAResObjDO)response.getResponseObject();
					
					 // Validate Response properties - validates HomeEventMAResObjDO and all the other objects in HomeEventMAResObjDO
					 if(validatMAReponseDO(maResObjDO)){
						 HomeEventErrorMsgDO maErrorDO = maResObjDO.getResponse().getBody().getErr();
						 String errorMessage = maResObjDO.getResponse().getBody().getErr().getDisplaymsg();
						 if(maErrorDO != null && maErrorDO.getRc().equalsIgnoreCase("0")){
							 mAstatus = maResObjDO.getResponse().getBody().getData();
							 // A missing ma_status only shows a toast and leaves the wait screen
							 // open.
							 if(mAstatus.getMa_status() == null){
								 DialogHelper.showToastMessage("Unable to complete the requested action.");
							 }else{
									Intent intent = new Intent(getApplicationContext(), HomeEventSavedHomeItemsActivity.class);
									intent.putExtra("MAStatus", mAstatus);
									startActivity(intent);
									// Finishing removes the wait screen, so back navigation from
									// the menu skips it.
									finish();
							 }
						 }else{
							 DialogHelper.showAlertDialog(this.context, "Error", errorMessage, android.R.drawable.ic_dialog_alert,new DialogInterface.OnClickListener()
							 {
								public void onClick(DialogInterface dialog, int which) 
								{
								    dialog.dismiss();
								    finish();			           
								}
							 });
						 }
					 }
				} 
		}
    
	}
	
	/**
	 * Call the MA getMA status service
	 */
	private void callGetMAStatusService()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "dynamicRequest");
		// Asks for the MA status through the generic dynamicRequest action, with the target path
		// given in append_uri.
		params.put("append_uri", "/light/get-ma-status");
		invoker = ClientServicesInvoker.getInstance();
		
		
		ClientConfigurationManager clientConfig = ClientConfigurationManager.getInstance();
		// Same configuration switch as the favorite searches screen: an absent property or a value
		// of false selects the first adapter path.
		String isAdapterFromEntWSMobile = clientConfig.getProperty("bank", "isAdapterFromEntWSMobile", "false");
		String URL = null;
		if("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		}else
		{
			URL = "/inet/ent_mobile_services/VastMobileAdapter";
		}
		USAAServiceRequest request = getServiceRequest(URL,
				"MobileVastServices", "1", params, 
				HomeEventMAResObjDO.class);
		
		try
		{
		    // Runs asynchronously, and the outcome arrives through processResponse. If submission
		    // throws, the exception is only logged and the wait layout stays on screen.
		    this.invoker.processRequestAsynchronously(request, this);
		}catch(Exception e)
		{
			Logger.eml("callGetMAStatusService Service Exception - HomeEventSavedItemsWaitActivity", e);
		}
	}

}
