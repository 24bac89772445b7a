/*
 * Debug screen for overriding the app version stored in the softAppVersion shared preference. The
 * user either types a value and presses Done or taps one of three preset buttons; each path sets
 * appVersion and calls updateAppVersion, which writes the preference and notifies the host
 * activity. When the fragment pauses, it writes any chosen value again and asks the client
 * configuration manager to check for updates.
 */
package com.callenix.mobile.android.app.common.settings;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

public class SettingsAppVersionFragment extends Fragment {
	
	/**
	 * Null until the user presses Done or taps a preset; onPause uses this to skip writing.
	 */
	private String appVersion;
	private EditText otherEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.settings_app_version_fragment, null);
		
		TextView header = (TextView)v.findViewById(R.id.settings_debug_header);
		header.setText("Test App Status:");
		
		Button bt1 = (Button)v.findViewById(R.id.settings_app_version_button_1);
		bt1.setText("Update App (ver. 9998)");
		
		Button bt2 = (Button)v.findViewById(R.id.settings_app_version_button_2);
		bt2.setText("Update & Disable App (ver. 9998.3)");
		
		Button bt3 = (Button)v.findViewById(R.id.settings_app_version_button_3);
		bt3.setText("Disable App (ver. 9998.5)");
		
		otherEditText = (EditText) v.findViewById(R.id.settings_debug_other_edit_text);
		// Starts from the app's current version, so pressing Done without edits writes that
		// version unchanged.
		otherEditText.setText(AppProperties.getAppVersion().toString());
	    otherEditText.requestFocus();
	    
	    otherEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done action is consumed; other editor actions return false and keep
				// their default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					appVersion = v.getText().toString();
					dismissSoftKeyboard(v);
					updateAppVersion();
		            handled = true;
		        }
				return handled;
			}
	    	
	    });
	    
	    bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each preset updates both the visible text and the field, so a later Done (which
				// reads the text) and onPause (which reads the field) write the same value.
				otherEditText.setText("9998");
				appVersion = "9998";
				updateAppVersion();
			}
		});
	    
	    bt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				otherEditText.setText("9998.3");
				appVersion = "9998.3";
				updateAppVersion();
			}
		});
	    
	    bt3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				otherEditText.setText("9998.5");
				appVersion = "9998.5";
				updateAppVersion();
			}
		});
	    
	    return v;
		
	} // end onCreateView method
	   
	@Override 
	public void onPause() {
		super.onPause();
	    if (appVersion != null) {
	    	updateAppVersion();
	    }
	    
	    // Runs on every pause, even when no version was chosen.
	    ClientConfigurationManager.getInstance().checkForUpdates();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
       
	} // end onViewCreated method

	public void updateAppVersion() {
		 
		// The host activity must implement SettingsUpdateDelegate or the cast below throws; in the
		// two-pane settings screen that call refreshes the list pane.
		SharedPrefsHelper.writeStringSharedPref("softAppVersion", appVersion);
		
		// Reads the value back right after writing it and logs it at error level.
		Logger.e("SharedPrefsHelper.retrieveStringSharedPref: " + SharedPrefsHelper.retrieveStringSharedPref("softAppVersion"));
		
		//soft-update app version
		((SettingsUpdateDelegate)getActivity()).onPreferenceUpdated();
		
	} // end updateAppVersion method
	
	private void dismissSoftKeyboard(TextView tv){
	    InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
	} // end dismissSoftKeyboard method

} // end SettingsAppVersionFragment class
