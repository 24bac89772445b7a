/*
 * Shows HTML in the web view inherited from WebActivity. The HTML comes straight from the
 * "htmlContent" intent extra, or is fetched asynchronously from the content retriever service
 * using the "key" extra. With neither extra, an error dialog is shown, and pressing its button
 * finishes the activity. The service answer arrives through the IClientServicesDelegate callbacks,
 * which load the HTML on success or show a toast on error.
 */
package com.callenix.mobile.android.app.common.utils;

import android.content.DialogInterface;
import android.os.Bundle;

import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

public class WCMObjectActivity extends WebActivity implements IClientServicesDelegate {

	/** 
	 * End point of the adapter service.
	 * 	 
	 */
	private final String URL = "/inet/ent_utils/MCRetrieverAdapter";
	private final String OPERATION_VERSION = "1";
	private final String OPERATION_NAME = "getWCMContent";
	private final String WCM_ERROR_MESSAGE = "Error occured while processeing request.";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String key = getIntent().getStringExtra("key");
		String htmlContent = getIntent().getStringExtra("htmlContent");
		
		// htmlContent takes precedence when both extras are present, so no request is sent in that
		// case.
		if (htmlContent != null){
			this.webView.loadData(htmlContent, "text/html", null);
		}
		else if (key != null) {
			getWCMObjectFromKey(key);
		} else {
			DialogHelper.showAlertDialog(this.getActivity(), "", WCM_ERROR_MESSAGE, -1, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					// The activity is finished only if getActivity still returns one when the
					// dialog button is pressed.
					if(getActivity() != null)
					{
						getActivity().finish();	
					}
				}
			});
		}

	}

	public void getWCMObjectFromKey(String key) {
		ClientServicesInvoker clientServicesInvoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest serviceRequest = new USAAServiceRequest();
		serviceRequest.setServiceURL(URL); // Service end point
		serviceRequest.setOperationName(OPERATION_NAME); // Operation name
		// The response is requested as a String, which onResponse later casts directly and loads
		// as HTML.
		serviceRequest.setResponseObjectType(String.class); // Object type
		serviceRequest.setOperationVersion(OPERATION_VERSION); // Operation version number
		serviceRequest.setRequestParameter("key", key);
		// Returns at once; this activity receives the result later through onResponse or
		// onErrorResponse.
		clientServicesInvoker.processRequestAsynchronously(serviceRequest, this);
	}

	@Override
	public void onResponse(USAAServiceRequest usaaServiceRequest, USAAServiceResponse usaaServiceResponse)
	{
		// A successful response with no body, or an unsuccessful response, leaves the web view
		// unchanged and shows nothing.
		if (usaaServiceResponse.isSuccessful() && usaaServiceResponse.getResponseObject() != null) {
			String htmlResponse = (String) usaaServiceResponse.getResponseObject();	
			webView.loadData(htmlResponse, "text/html", null);
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest usaaServiceRequest, USAAServiceInvokerException usaaServiceInvokerException)
	{
		DialogHelper.showToastMessage(usaaServiceInvokerException.getLocalizedMessage());
	}

}
