package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.HomeEventMAResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty.HomeEventSavedPropertyResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch.HomeEventSavedSearchResObjDO;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public abstract class HomeEventBaseActivity extends BaseActivity implements IClientServicesDelegate {
	
	protected ClientServicesInvoker invoker;
	
	protected ProgressDialog progressDialog;
	
	private boolean cancelFlag = false;
	
	/*	@onCreate
	 * 	@description public method that is used to set common stuff for all HomeEvent classes
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeTaskOnLogoff = true;
		returnOnCloseActivity = MyUSAAActivity.class;
	}
	
	
	/*	@setLegalFooter
	 * 	@description - All homeEvents activities have a common style for the legal footer part. to avoid duplicate code
	 * 					moved as common here
	 */
	public void setLegalFooter(String disclaimer)
	{
		WebView webview = (WebView) findViewById(R.id.he1_legal_footer);
		// Using WebView to display HTML in the legal 
		// disclaimer field. Images referenced within the disclaimer
		// text are downloaded and inlined as base64 data URIs.
		try {
			String ref = "<IMG SRC=\"http";
			int loc;
			byte[] imageRaw = null;
			String ext = null;
			while (disclaimer.indexOf(ref) >= 0) {
				loc = disclaimer.indexOf(ref);
				String srcKey = "SRC=\"";
				loc = disclaimer.indexOf(srcKey, loc) + srcKey.length();
				int endloc = disclaimer.indexOf("\"", loc);
				String url = disclaimer.substring(loc, endloc);
				Logger.i("HomeEventBaseActivity", "Trying to get image at URL:{}", url);
				URL imgURL;
				InputStream in;
				HttpURLConnection conn;
				imgURL = new URL(url);
				conn = (HttpURLConnection) imgURL.openConnection();
				in = new BufferedInputStream(conn.getInputStream());
				Logger.i("HomeEventBaseActivity", "Using URL as-is.");
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				try {
				while (true) {
					final int value = in.read();
					if (value == -1) {
						break;
					}
					byteOut.write(value);
				}
				byteOut.flush();
				imageRaw = byteOut.toByteArray();
				} finally {
					conn.disconnect();
					in.close();
					byteOut.close();
				}
				ext = url.substring(url.lastIndexOf('.') + 1);
				String base64 = "data:image/" + ext + ";base64,"
						+ Base64.encodeToString(imageRaw, Base64.DEFAULT);
				disclaimer = disclaimer.substring(0, loc) + base64
						+ disclaimer.substring(endloc);
			}
		} catch (Exception e) {
			// just swallow any error and carry on
			Logger.e(e);
		} catch (NoClassDefFoundError e2) {
			//Catch exception due to missing Base64 class. If thrown,
			//library is not included and WebView can't access images if the
			//link is HTTPS
			Logger.w(e2);
		}
		
		Logger.i("HomeEventBaseActivity", "disclaimer = ", disclaimer);
		webview.loadData(disclaimer, "text/html", "utf-8");
		WebSettings webSettings = webview.getSettings();
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		
	}	
	
	/*	@processResponse
	 * 	@description - All homeEvents activities have an onResponse method, with same header. So this method was added as a common 
	 * 					implementation in all child classes
	 */
	public abstract void processResponse(USAAServiceRequest request, USAAServiceResponse response);

	
	/*	@getServiceRequest
	 * 	@description - method should get a USAAServiceRequest provided the necessary parameters. 
	 */
	protected USAAServiceRequest getServiceRequest(String url, 
											    String operationName, 
											    String operationVersion, 
											    Map<String, String> params, 
											    Class<?> classType){
		USAAServiceRequest request = new USAAServiceRequest();		
		request.setServiceURL(url);
		request.setOperationName(operationName);
		request.setOperationVersion(operationVersion);
		
		if(params != null){
			// build the request
	    	Iterator<String> iter = params.keySet().iterator();
	    	String key;
	    	while (iter.hasNext()) {
	    		// extract parameter from the map and add
				key = iter.next();
				request.setRequestParameter(key, params.get(key));
			}
		}	    	
    	request.setResponseObjectType(classType);
    	
    	return request;
	}
	
	 public void cancelRequest() {
		 if(invoker != null) {
			 cancelFlag = true;
		 }
	 }
	 
	 @Override
	 protected void onDestroy() {
		 if(invoker != null) {
			 invoker = null;
		 }
		 if(progressDialog != null) {
			 progressDialog.dismiss();
			 progressDialog = null;
		 }
		 super.onDestroy();
	 }
	 
	 private final DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener()
	 {
		@Override
		public void onCancel(DialogInterface dialog)
		{
			// Cancel the transaction
			cancelRequest();
			
			finish();
		}
	 };
	 
	 public ProgressDialog createServiceRequestProgressDialog(String title, String message){
		 ProgressDialog pDialog = ProgressDialog.show(this, title, message, true, true, progressDialogCancelListener);
		return pDialog;		
	 }
	 
	 
	 public boolean isRequestCancelled(){
		return cancelFlag;		 
	 }
	 
	 @Override
 	 public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
	   // close the progress dialog
	   if (progressDialog != null) {
		 progressDialog.dismiss();
	   }

	   if(isRequestCancelled()) {
		 Logger.i("Cancelling request...");
		 // Don't want to keep the invoker around or our responses
		 invoker = null;
		 progressDialog = null;

		 // Close the activity
		 finish();
	   } 
	   else {
		 processResponse(request, response); 
	   }
	 }
	  
	  /**
	   * showSystemError method called to show a common system error dialog box.
	   * @param context - the activity that is running.
	   */
	 public void showSystemError(Context context){
		
		if(!isFinishing()){
			String message = "Service is currently down. Please try again later.";
			DialogHelper.showAlertDialog(context, "Error", message, 0);
		}
	}
	  
	 @Override
	 public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception) {
	 	// close progressDialog if necessary
 		if (progressDialog != null) {
		  progressDialog.dismiss();
		}

 		if ((exception != null) && (exception.getMessage() != null)) {
			Logger.i("HomeEventBaseActivity", "Service error: {}", exception.getMessage());
		}
		showSystemError(this);
	 }
	 
	 public USAAServiceRequest constructHomeEventDynamicRequest(){
			
		   USAAServiceRequest request = new USAAServiceRequest();
		   String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		   if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
			   request.setServiceURL("/inet/bk_home_circle/VastMobileAdapter");
	   		}else{
	   			request.setServiceURL("/inet/ent_mobile_services/VastMobileAdapter");
	   		}
		   request.setOperationName("MobileVastServices");
		   request.setOperationVersion("1");
		   request.setRequestParameter("action", 
	    			"dynamicRequest");
		
		return request;
	}
	 
	/*validatSavedSearchReponseDO
	* static common method: to validate savedSearch reponse DO object
	*/
	public static boolean validatSavedSearchReponseDO(HomeEventSavedSearchResObjDO savedSearchResObjDO) {
		return (savedSearchResObjDO != null
				&& savedSearchResObjDO.getResponse() != null
				&& savedSearchResObjDO.getResponse().getBody() != null);
	}
	
	/*validatSavedPropertyReponseDO
	* common method: to validate savedProperty reponse DO object
	*/
	public boolean validatSavedPropertyReponseDO(HomeEventSavedPropertyResObjDO savedPropertyResObjDO) {
		return (savedPropertyResObjDO != null
				&& savedPropertyResObjDO.getResponse() != null
				&& savedPropertyResObjDO.getResponse().getBody() != null);
	}
	
	/*	@validatMAReponseDO - 
	* 	@description common method: to validate MA reponse DO object
	*/
	public boolean validatMAReponseDO(HomeEventMAResObjDO homeEventMAResObjDO) {
		return ((homeEventMAResObjDO != null) && (homeEventMAResObjDO.getResponse() != null)
				&& (homeEventMAResObjDO.getResponse().getBody() != null));
	}
}
