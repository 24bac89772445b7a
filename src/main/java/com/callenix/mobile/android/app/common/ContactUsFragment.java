/*
 * Web fragment for the contact-us page, picking the logged-off or logged-on page by authentication
 * state. loadURL() builds the request as a "Url" extra. loadURL(Intent) resolves the final URL
 * from the Url, RawUrl or PostUrl/PostData extras, configures the web view, and then posts or
 * loads it. A picture listener reveals the web view once content draws.
 */
package com.callenix.mobile.android.app.common;

import android.content.Intent;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.web.WebViewUtils;

import org.apache.http.util.EncodingUtils;

public class ContactUsFragment extends WebFragment {

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      getActivity().getActionBar().setTitle("Contact Us");
   }

   @Override
   protected void loadURL() {
      // Logged-off users get the public level-zero page; logged-on users get the member contact
      // page.
      if(!AuthenticationManager.getInstance().shouldShowLoggedOnUI())
      {
         requestedURL = URLConstructor.buildMobileURL("/inet/ent_contactus/CpLevelZeroContactUs?channel=mobileMember&ContactUsPageId=PublicMobileContactUs");
         Logger.v("Showing NonLogged On UI = " +requestedURL);
      }
      else
      {
         requestedURL = URLConstructor.buildMobileURL("/inet/ent_contactus/CpContactUs?channel=mobileMember&ContactUsPageId=MobileContactUs");
         Logger.v("Showing Logged On UI = " +requestedURL);
      }
      Intent myIntent = new Intent();
      myIntent.putExtra("Url", requestedURL);
      loadURL(myIntent);           
   }
   
   protected void loadURL(Intent myIntent) {                     	
      
      // A null intent falls back to the host activity's intent.
      if (myIntent == null)
      {
         myIntent = getActivity().getIntent();
         
      }
      
      // Precedence is Url (passed through buildMobileURL), then RawUrl (used as is), then PostUrl
      // with PostData (both must be non-empty); with none, requestedURL keeps its previous value.
      if (myIntent.getStringExtra("Url")!= null){
         requestedURL = URLConstructor.buildMobileURL(myIntent.getStringExtra("Url"));
      }
      else if (myIntent.getStringExtra("RawUrl")!= null){
         requestedURL = myIntent.getStringExtra("RawUrl");
      }
      else if(!StringFunctions.isNullOrEmpty(myIntent.getStringExtra("PostUrl")) && !StringFunctions.isNullOrEmpty(myIntent.getStringExtra("PostData"))){
         requestedURL = myIntent.getStringExtra("PostUrl");
         requestedPostData = myIntent.getStringExtra("PostData");
      }    
      
      setUpWebView();
      
      // Evaluate if we need to wait until the after load fires to bring the WebView into the viewport
      if (!(StringFunctions.isNullOrEmpty(additionalJS)) || !(StringFunctions.isNullOrEmpty(alertMessage)))
      {
         webClient.doAfterPageLoad = true;
      }
      
      if (!StringFunctions.isNullOrEmpty(requestedPostData))
      {
         Logger.d("onCreate::Posting URL: " + requestedURL + ", Posting Data: " + requestedPostData);
         WebViewUtils.overrideUserAgentString(webView);
         webView.postUrl(requestedURL, EncodingUtils.getBytes(requestedPostData, "BASE64"));
         // Post data is cleared after posting so a later load does not post again, and
         // requestedURL is rewritten through buildMobileURL.
         requestedPostData = null;
         requestedURL = URLConstructor.buildMobileURL(requestedURL);
      }
      else
      {
         Logger.d("onCreate::Loading URL: " + requestedURL);
         // GET requests carry the service headers from ServiceRequestHelper.
         webView.loadUrl(requestedURL, ServiceRequestHelper.getUSAAHttpHeaders());
      }
      
      webView.setPictureListener(new WebView.PictureListener(){
         public void onNewPicture(WebView view, Picture picture) {

            // The web view becomes visible on a new picture only when no return activity is set;
            // the view is redrawn on each picture.
            if (StringFunctions.isNullOrEmpty(returnActivity)) {
                     webView.setVisibility(View.VISIBLE);
            }
            view.invalidate();
         }
      });
               
   }
}
