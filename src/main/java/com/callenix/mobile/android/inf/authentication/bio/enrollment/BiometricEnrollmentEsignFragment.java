/*
 * Shows the e-sign page in a WebView and drives the enrollment flow from the URLs that page
 * navigates to. Every navigation goes through onPageStarted, which checks the URL: a success
 * marker opens face enrollment, a cancel marker closes the screen, and a PDF link is handed once
 * to a download activity. The page is loaded only after the hosting activity has been created.
 */
package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.callenix.mobile.android.inf.authentication.utils.QuickLogonSettingsCoordinator;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

public class BiometricEnrollmentEsignFragment extends Fragment {

   private WebView webView;

   private String webUrl;

   private ProgressBar progressBar;

   /**
    * A relative path that URLConstructor turns into a full address before it is loaded.
    */
   private String esignURL = "/inet/auth/biometric/asi/BiometricEsignServlet";

   /**
    * Set on the first PDF link and only ever set to true, so later PDF links in this fragment
    * instance start no download.
    */
   private boolean isPDFLoaded;


   @SuppressLint("SetJavaScriptEnabled")
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);

      final View rootView = inflater.inflate(R.layout.biometric_enrollment_esign_fragment, container,
            false);

      progressBar = (ProgressBar) rootView.findViewById(R.id.webview_progress_bar_id);
      // Runs before the WebView is configured.
      setWebUrl();
      webView = (WebView) rootView.findViewById(R.id.biometric_esign_webview);
      final WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      // Passing true also clears the disk cache, so the e-sign page is fetched fresh each time the
      // view is created.
      webView.clearCache(true);
      webView.setScrollBarStyle(0);
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.i("Showing progressbar");
            progressBar.setVisibility(View.VISIBLE);

            if (url.contains("action=ESIGNSUCCESS")) {
               onSubmit();
            }
            else if (url.contains("action=ESIGNCANCEL")) {
               onCancel();
            }
            else if (url.contains(".pdf")) {
               Logger.d("pdf url: " + url);
               if (!isPDFLoaded) {
                  isPDFLoaded = true;
                  // REORDER_TO_FRONT brings an existing download activity to the front instead of
                  // stacking a new one on top.
                  final Intent downloadIntent = new Intent(getActivity(), USAADownloadManager.class);
                  downloadIntent.putExtra("UrlToDownload", url);
                  downloadIntent.putExtra("ContentType", "application/pdf");
                  downloadIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                  startActivity(downloadIntent);
               }
            }

         }

         @Override
         public void onPageFinished(WebView view, String url) {
            Logger.d("Finished loading URL: " + url);
            // INVISIBLE hides the bar but keeps its layout space, so the page does not shift.
            progressBar.setVisibility(View.INVISIBLE);
         }

         @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.e("Error: " + description);
            Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link itself, which keeps each navigation
            // passing through onPageStarted.
            return false;
         }
      });

      return rootView;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Deferred until the activity exists, so the view and its client are fully set up before the
      // first load starts.
      webView.loadUrl(URLConstructor.buildMobileURLForWebView(esignURL));
   }

   /**
    * Method to get the URL string passed in from the calling Extras and set the weburl.
    */
   private void setWebUrl() {
      // With no arguments, webUrl stays as it was. With arguments but no "WEB_ACTIVITY_URL" entry,
      // it falls back to the full address built from esignURL.
      final Bundle extras = this.getArguments();
      if (extras != null) {

         final String eSignURL = extras.getString("WEB_ACTIVITY_URL");
         Logger.d("URL set in Extras: " + eSignURL);
         if (eSignURL != null) {
            webUrl = eSignURL;
         }
         else {
            webUrl = URLConstructor.buildMobileURL(esignURL);
         }
      }
      Logger.d("Weburl set to: " + webUrl);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      Logger.i("inside onSaveInstanceState");
      super.onSaveInstanceState(outState);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      Logger.i("Inside onDestroy");
   }

   /**
    * Handles the e-sign cancel by closing the current activity.
    */
   private void onCancel() {
      // To alert Biometric Option screen to stop spinner
      QuickLogonSettingsCoordinator.getInstance().getOptionListener().onUpdateSelection();
      // Closes the hosting activity, which ends the e-sign step without starting face enrollment.
      getActivity().finish();
   }

   /**
    * Handles the e-sign submit by launching the face enrollment screen and closing the current
    * activity.
    */
   private void onSubmit() {
      // NEW_TASK is added because the launch goes through the activity. The e-sign activity
      // finishes right after, so pressing back from the face screen does not return to e-sign.
      final Intent i = new Intent(getActivity(), BiometricEnrollmentFaceActivity.class);
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getActivity().startActivity(i);
      getActivity().finish();
   }
}
