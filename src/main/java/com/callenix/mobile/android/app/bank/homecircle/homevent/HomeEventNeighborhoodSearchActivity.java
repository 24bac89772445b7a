/*
 * Hosts a web view that shows a neighborhood search page, or the details of one neighborhood when
 * a hood_id extra is given, in which case a MAAC log call is sent first. The web view client's
 * launchSearchActivity turns page parameters into an asynchronous findNeighborhood service
 * request, shows a progress dialog and keeps the "url" parameter. processResponse dismisses the
 * dialog and routes by operation name. A neighborhood that has listings opens the map activity
 * with that data and the url. Back steps through web history first, and a configuration change
 * moves the existing web view into the reloaded layout.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch.Data;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch.ResponseObject_;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class HomeEventNeighborhoodSearchActivity extends HomeEventBaseActivity implements IClientServicesDelegate{

	FrameLayout neighborhoods_webview_placeholder;
	WebView webView;
	/**
	 * Null means open the search page; otherwise the details page for this id opens.
	 */
	String hood_id = null;
	/**
	 * Last search's url parameter, forwarded to the map activity with the results.
	 */
	String url = null;
	
	private DialogHelper.ProgressDialogFragment progressDialog;
	
	/**
	 * Overrides the client's two callbacks: search parameters become a findNeighborhood request,
	 * and back finishes the activity.
	 */
	MyWebViewClient client = new MyWebViewClient() {

		@Override
		public void launchSearchActivity(Map<String, String> parameters) {
			
			USAAServiceRequest serviceRequest = getServiceRequest(
					"/inet/bk_home_circle/VastMobileAdapter", "findNeighborhood", "1",
					parameters, ResponseObject_.class);
			// If dispatch throws, the exception is swallowed and no dialog is shown, but url is
			// still recorded below.
			try{
				ClientServicesInvoker serviceInvoker = ClientServicesInvoker.getInstance();
				serviceInvoker.processRequestAsynchronously(serviceRequest, HomeEventNeighborhoodSearchActivity.this);
				progressDialog = DialogHelper.ProgressDialogFragment.newInstance("Loading Results ...");
				progressDialog.show(HomeEventNeighborhoodSearchActivity.this.getSupportFragmentManager(), "loading");
				
			}catch(Exception e){
			}
			url = parameters.get("url");
		}
		
		@Override
		public void launchBackActivity(Map<String, String> parameters){
			getActivity().finish();
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.homeevent_neighborhood_search);
        this.setTitle("Neighborhoods");
        
        // are we supposed to launch to details of a specific hood directly
        hood_id = getIntent().getStringExtra("hood_id");
        
        initUI();
    }
    
	protected void initUI() {
		neighborhoods_webview_placeholder = (FrameLayout) findViewById(R.id.neighborhoods_webview_placeholder);
        
        // The web view is created once and reused, so after a configuration change the same page
        // and history are reattached to the new placeholder.
        if(webView == null) {
    		webView = new WebView(this);
    		webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(client);
            
            // disable pinch to zoom
            webView.getSettings().setSupportZoom(false);
            
            // hood_id chooses between the search page and a direct details link.
            if(hood_id == null) {
            	webView.loadUrl("https://m.realty-portal.example/webview/neighborhoods/search");
            } else {
            	logMAAC();
            	// link into a specific find in details
            	webView.loadUrl("https://m.realty-portal.example/webview/neighborhoods/details/" + hood_id.toString());
            }
    	}
        neighborhoods_webview_placeholder.addView(webView);
	}
	
	/**
	 * Process hardware back button
	 */
	@Override
	public void onBackPressed() {
		// Web history is consumed before the activity itself handles back.
		if(webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		} else {
			finish();
		}
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	
    	// any app specific objects
    	if(outState != null) {
    		// super is called only with a non-null bundle.
    		super.onSaveInstanceState(outState);
    	}
    	
    	//any preserved/maintained state info about web view
    	if(webView != null) {
    		webView.saveState(outState);
    	}
    }
    
    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState) {
    	
    	if(savedInstanceState != null) {
    		super.onRestoreInstanceState(savedInstanceState);
    	}
    	
    	webView.restoreState(savedInstanceState);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	// remove web view from it's parent
        if(webView != null) {
	       	// Detaching first is needed because a view can have only one parent, and initUI adds
	       	// it to the new layout's placeholder.
	       	neighborhoods_webview_placeholder.removeView(webView);
        }
        
        super.onConfigurationChanged(newConfig);
        
        // reload the layout
        setContentView(R.layout.homeevent_neighborhood_search);
        
        // re-initialize UI
        initUI();
    }
    
    /**
     * Sends a fire-and-forget log with empty IDs and status PRC; processResponse ignores its
     * reply.
     */
    public void logMAAC() {
    	Map<String, String> serviceParameters = new HashMap<String, String>();
        serviceParameters.put("appID", "");
        serviceParameters.put("extRefID", "");
        serviceParameters.put("procStatus", "PRC");
        
        final USAAServiceRequest serviceRequest = this.getServiceRequest("/inet/bk_home_circle/VastMobileAdapter", "logNeighborhoodMAAC", "1", serviceParameters, String.class);

        try{
            /* get an instance of the Services Invoker */
        	ClientServicesInvoker serviceInvoker = ClientServicesInvoker.getInstance();
        	
        	/* process the service request */
        	serviceInvoker.processRequestAsynchronously(serviceRequest, this);        
        }
        catch(Exception e){
        
        }
    }
    
    /**
	 * Processes the findNeighborhood response and opens the map view with its listings
	 * @param request - the service request
	 * @param response - the findNeighborhood response object
	 */
	private void processFindListingSummaries(USAAServiceRequest request, ResponseObject_ response) {
		// if results are not found, display an error message
		Data neighborhoodData = response.getResponse().getBody().getData();
		// Null data reports a failed search; a zero count or null listings report no results.
		if(neighborhoodData != null){
			if(neighborhoodData.getListings_count().intValue() > 0 && neighborhoodData.getListings() != null){
				clickTrail.logClicktrail("neighborhoodsSearchTransitionFromWebToNativeView", "Bank", "Home_Circle");
				// The start index is reset to 1 before the data is handed to the map.
				neighborhoodData.setStart_index(1);
				Intent i = new Intent(getActivity(), HomeEventNeighborhoodMapActivity.class);
				i.putExtra("neighborhoodSearch", neighborhoodData);
				//Add url to the intent
				i.putExtra("url", url);
				
				startActivity(i);				
			}
			else {
				DialogHelper.showToastMessage("No results found." , Toast.LENGTH_LONG);
			}
		}
		else{
			DialogHelper.showToastMessage("Search failed, please try again later.");
		}
	}
    
	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) 
	{
		// The dialog is dismissed for every response, including the MAAC log reply.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		// A null response is treated as a failed request.
		if(response == null)
		{
			/* if the response is null, then there has been an issue. Display the error message */
			if(this.getActivity() != null)
			{
				DialogHelper.showToastMessage("Request failed, please try again.");
			}
		}
		else if("findNeighborhood".equals(request.getOperationName()) && response.getResponseObject() instanceof ResponseObject_){
				ResponseObject_ responseHomeEvent = (ResponseObject_)response.getResponseObject();
				processFindListingSummaries(request, responseHomeEvent);
		} else if("logNeighborhoodMAAC".equals(request.getOperationName())){
			//The response of the MAAC log call is ignored
		}
		else{
			DialogHelper.showToastMessage("Search failed, please try again later.");
		}
	}
}
