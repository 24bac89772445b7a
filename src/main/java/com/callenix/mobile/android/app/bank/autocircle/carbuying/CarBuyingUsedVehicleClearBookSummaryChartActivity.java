/*
 * Shows a chart web page in a WebView, with optional vehicle-info and mileage labels above it.
 * onCreate finishes at once when the chart URL extra is null or empty. The WebViewClient loads
 * every link or redirect inside the same view. It shows a progress dialog when a page starts and
 * dismisses it when that page finishes.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * This activity displays the detailed ClearBook Summary Chart of the Used vehicle.
 */
public class CarBuyingUsedVehicleClearBookSummaryChartActivity  extends CarBuyingBaseActivity{
	/**
	 * Needed to create the progress dialog inside WebViewClient callbacks.
	 */
	private Context context = null;
	/**URL of the ClearBook summary chart*/
	private String chartUrl = null;
	private String vehicleInfo = null;
	private String vehicleMiles = null;
	
	private TextView vehicleInfoTxt = null;
	private TextView vehicleMilesTxt = null;
	private WebView chartWebview = null;
	/**
	 * Creates the display information for this activity.
	 * 
	 * @param savedInstanceState The state of this Activity, if previously saved
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		chartUrl = getIntent().getStringExtra("ClearBookSummaryChartURL");
		// Checked before setContentView, and the return stops any layout from being built for a
		// missing URL.
		if (StringFunctions.isNullOrEmpty(chartUrl)){
			finish();
			return;
		}
		
		vehicleInfo = getIntent().getStringExtra("VehicleInfo");
		vehicleMiles = getIntent().getStringExtra("VehicleMiles");
		
		setTitle("ClearBook Summary Chart");

		setContentView(R.layout.used_vehicle_clearbook_summary_chart);
		
		vehicleInfoTxt = (TextView) findViewById(R.id.vehicleInfo);
		vehicleMilesTxt = (TextView) findViewById(R.id.vehicleMiles);
		if(StringFunctions.isNullOrEmpty(vehicleInfo)){
			vehicleInfoTxt.setVisibility(View.GONE);
		}else{
			vehicleInfoTxt.setText(vehicleInfo);
		}
		
		if(StringFunctions.isNullOrEmpty(vehicleMiles)){
			vehicleMilesTxt.setVisibility(View.GONE);
		}else{
			// E.g. "12000" is shown as "12000 Miles".
			vehicleMilesTxt.setText(vehicleMiles+" Miles");
		}
		// Code for set the Web view long image to screen size.
		chartWebview = (WebView) findViewById(R.id.usedCarChartWebView);
		chartWebview.getSettings().setBuiltInZoomControls(true);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		Logger.v("SCALE = "+chartWebview.getScale());
		Logger.v("ScreenWidth = "+screenWidth);
		// Initial zoom percent that fits a 575-pixel-wide page to the screen width. A 1080-pixel
		// screen gives (int)(1080/575*100) = 187.
		int newScale = (int) (screenWidth/575f*100);
		Logger.v("Scale percent = "+newScale);
		chartWebview.setInitialScale(newScale);
		chartWebview.reload();
		chartWebview.setWebViewClient(new WebViewClient(){
		     
			
			private final int PAGE_STARTED = 1;
			private final int PAGE_REDIRECTED = 2;
			private int webViewPreviousState;
		     
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
		          // Marks the state as redirected and loads the new URL here; returning true tells
		          // the WebView the load was handled.
		          webViewPreviousState = PAGE_REDIRECTED;
		         chartWebview.loadUrl(urlNewString);
		        return true;
		    }
		     @Override
		     public void onPageStarted(WebView view, String url, Bitmap favicon) {
		           super.onPageStarted(view, url, favicon);
		          webViewPreviousState = PAGE_STARTED;
		          // A dialog is created only when none is showing, so repeated page starts don't
		          // stack dialogs.
		          if(progressDialog == null || !progressDialog.isShowing()){
		        	  progressDialog = ProgressDialog.show(context, "", "ClearBook Chart is loading, please wait...",true, true, new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						});
		          }
		     }
		
		     @Override
		     public void onPageFinished(WebView view, String url) {
		         // Dismisses only if the last event was a page start. After a redirect the state
		         // is PAGE_REDIRECTED, and the dialog stays until the new load starts and
		         // finishes. Setting the field to null lets the next page start create a fresh
		         // dialog.
		         if (webViewPreviousState == PAGE_STARTED && progressDialog != null) {
		        	 progressDialog.dismiss();
		 			 progressDialog = null;
		         }
		     }
		 });
		chartWebview.loadUrl(chartUrl);
	}

}
