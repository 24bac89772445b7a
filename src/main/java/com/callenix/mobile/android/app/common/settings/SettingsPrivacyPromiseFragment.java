/*
 * Opens the privacy promise document as soon as the fragment is created. It reads the document
 * address from the client configuration's settings group, falls back to a built-in default, and
 * passes it as a PDF to a download activity.
 */
package com.callenix.mobile.android.app.common.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

public class SettingsPrivacyPromiseFragment extends PreferenceFragment {
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 String url = ClientConfigurationManager.getInstance().getProperty("settings",
					"privacyPromiseUrl",
					"http://content.example/mcontent/static_assets/Media/privacy_promise.pdf");
		 
		 // The intent is built from the application context, and a new download activity is
		 // started on each call to onCreate.
		 Intent intent = new Intent(getActivity().getApplicationContext(),USAADownloadManager.class);
		 intent.putExtra("UrlToDownload",url);
		 intent.putExtra("ContentType", "application/pdf");
         startActivity(intent);
	 }
}
