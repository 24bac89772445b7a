/*
 * Shows notification settings as checkbox rows and, when a checkbox is clicked, asks the service
 * to turn push alerts on or off for that row. The click records the checkbox and its item, stores
 * the new state on the item, and calls updateAlert. updateAlert shows a progress dialog and sends
 * an asynchronous request that the activity builds. onResponse or onErrorResponse then dismisses
 * the dialog. A failure shows a retry message. Return code "52" shows a too-many-devices dialog
 * that unchecks the most recently clicked row. Only that latest click is tracked, in checkBoxMap
 * and currentItem.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventChkBoxListFormaterDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch.HomeEventSavedSearchResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.saved.HomeEventNotificationSettingsActivity;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeEventNotificationSettingsAdapter  extends ArrayAdapter<HomeEventChkBoxListFormaterDO> implements IClientServicesDelegate  {

	private ArrayList<HomeEventChkBoxListFormaterDO> listFormat;
	private Context context = null;
	private int resource = 0;
	private HomeEventNotificationSettingsActivity activity;
	private ProgressDialog alertDialog;
	private ClientServicesInvoker invoker;
	protected ClickTrail clickTrail = ClickTrail.getInstance(R.string.click_trail_feature,R.string.click_trail_subfeature);
	/**
	 * Holds a single entry under "currentCheckBox", the checkbox clicked last, which the rc "52"
	 * dialog unchecks.
	 */
	private HashMap<String, CheckBox>checkBoxMap = new HashMap<String, CheckBox>();
	/**
	 * The item of the row clicked last, reset to unchecked by the rc "52" dialog.
	 */
	private HomeEventChkBoxListFormaterDO currentItem;
	public HomeEventNotificationSettingsAdapter(Context context,HomeEventNotificationSettingsActivity activity, int textViewResourceId,ArrayList<HomeEventChkBoxListFormaterDO> objects) {
		super(context, textViewResourceId, objects);
		// The same list is handed to ArrayAdapter, so rows read the items the adapter counts.
		listFormat = objects;
		this.context = context;
		this.activity= activity;
		this.resource = textViewResourceId;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row keeps its inflated layout; only its text, listener and checked state are
		// set again below.
		if(view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resource, null);
        }
		final CheckBox checkBox;
		final TextView element;
		final HomeEventChkBoxListFormaterDO homeEventChkBoxListFormaterDO;
		 homeEventChkBoxListFormaterDO= listFormat.get(position);
		 checkBox  = (CheckBox)view.findViewById(R.id.checkbox);
		 element = (TextView)view.findViewById(R.id.title);
		 element.setText(homeEventChkBoxListFormaterDO.getTitle());
		 // The listener is set again on every bind, so a recycled row acts on the item now shown,
		 // not its earlier one.
		 checkBox.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				checkBoxMap.put("currentCheckBox", checkBox);
				currentItem = homeEventChkBoxListFormaterDO;
				// The state is kept as the string "true" or "false", which the check below reads
				// back when the row is next bound.
				homeEventChkBoxListFormaterDO.setCheckBox(String.valueOf(checkBox.isChecked()));
				if(checkBox.isChecked()) {
					updateAlert(homeEventChkBoxListFormaterDO.getModify(), true);
				}else {
					updateAlert(homeEventChkBoxListFormaterDO.getModify(),false);
				}
			} 
			
		 });
		 // The literal comes first, so a null checkbox value counts as unchecked.
		 if("true".equalsIgnoreCase(homeEventChkBoxListFormaterDO.getCheckBox()) ){
			 checkBox.setChecked(true);
		 }else {
			 checkBox.setChecked(false);
		 }
		 
		 
		return view;
	}
	
	
	
	protected void updateAlert(String modify, boolean alert) {
		// This shows an indeterminate, cancelable spinner with an empty title and message until a
		// response callback dismisses it.
		alertDialog = ProgressDialog.show(context, "", "", true, true);
		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = activity.constructHomeEventDynamicRequest();
		// The row's modify value is appended to the activity's base request so the call targets
		// that saved search.
		request.setRequestParameter("append_uri", modify);
		request.setResponseObjectType(HomeEventSavedSearchResObjDO.class);
		if(alert){
			Logger.i("HomeEventNotificationSettingsAdapter - calling adapter to set alert for saved search");
			// Turning an alert on also sends this device's identifier and vendor "Google"; turning
			// it off sends only push_alert false.
			request.setRequestParameter("push_alert", "true");
			request.setRequestParameter("uuid", DeviceProperties.getDeviceIdentifier());
			request.setRequestParameter("vendor", "Google");
		}else{
			Logger.i("HomeEventNotificationSettingsAdapter - calling adapter to remove alert for saved search");
			request.setRequestParameter("push_alert", "false");
		}
		// The invoker answers through this adapter's onResponse or onErrorResponse.
		invoker.processRequestAsynchronously(request, this);
		
	}
	/**
	 * The failure message is shown when the response or request is null, the return code is
	 * nonzero, or the body carries an error rc other than "0" or "52". If the response object
	 * fails validation, the message shows only when display messages exist. An rc of "0" or no
	 * error object shows nothing.
	 */
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response){
		if(alertDialog != null) {
			alertDialog.dismiss();
		}
		
		if(response != null){
			if(request != null){
				if(response.getReturnCode() == 0){
					HomeEventSavedSearchResObjDO savedSearchResObjDO = (HomeEventSavedSearchResObjDO)response.getResponseObject();
					if(HomeEventBaseActivity.validatSavedSearchReponseDO(savedSearchResObjDO)){
						HomeEventErrorMsgDO  savedSearchErrorDO = savedSearchResObjDO.getResponse().getBody().getErr();
						if(savedSearchErrorDO != null && !savedSearchErrorDO.getRc().equalsIgnoreCase("0")){
							// rc "52" is the too-many-devices case; OK unchecks the last clicked
							// checkbox and its row's item, and logs a click trail entry.
							if(savedSearchErrorDO != null && savedSearchErrorDO.getRc().equalsIgnoreCase("52")){
								// Choosing OK unchecks the stored checkbox, marks currentItem
								// "false" so a rebind keeps it unchecked, and logs a click trail
								// entry.
								DialogHelper.showAlertDialog(context, "We're Sorry", "You have too many devices set up with notifications. Manage your devices online at bank.example.",
										android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if(checkBoxMap.get("currentCheckBox") != null){
											checkBoxMap.get("currentCheckBox").setChecked(false);
										}
										currentItem.setCheckBox("false");
										
										clickTrail.logSpotlightInfo("click_TMD", "notification_settings", "Bank", "");
										dialog.dismiss();
									}
								});
							} else	{
								showNotificationFailedMsg();		
							}
						}
					}else{
						if(response.getDisplayMessages() != null && response.getDisplayMessages().length >0){
							showNotificationFailedMsg();
						}
					}
				}else{
					showNotificationFailedMsg();
				}
			}else{
				showNotificationFailedMsg();
			}
		}else{
			showNotificationFailedMsg();
		}
	}

	/**
	 * The progress dialog is dismissed and the failure message is shown; the checkbox keeps the
	 * state the user set.
	 */
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception) {
		if(alertDialog != null) {
			alertDialog.dismiss();
		}
		showNotificationFailedMsg();
	}
	
	/**
	 * Shows the retry message only; it does not revert the checkbox.
	 */
	private void showNotificationFailedMsg(){
		DialogHelper.showAlertDialog(context, "A Notification Update Failed", "Please try setting the notification again.",
				android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
}
