/*
 * Debug screen for picking the default authentication mechanism from a spinner. The spinner lists
 * DefaultAuthType display names in enum order, so a spinner position equals the enum ordinal.
 * onViewCreated selects the session's current type, and each selection goes through updateAuth,
 * which saves it, updates the session, reinitialises the mechanisms and notifies the host
 * activity.
 */
package com.callenix.mobile.android.app.common.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthMechanismType;
import com.callenix.mobile.android.inf.authentication.utils.AuthenticationConstants;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.ArrayList;

/**
 * Fragment to change the current Auth Mechanism selection.
 * 
 */
public class SettingsAuthFragment extends Fragment implements AdapterView.OnItemSelectedListener {

	private Spinner authSpinner;
	private ArrayList<String> authTypes;
	private ArrayAdapter<String> adapter;
	/**
	 * Index into DefaultAuthType.values(), used both as the spinner position and as the stored
	 * preference value.
	 */
	private int selection;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settings_auth_fragment, null);
		
		TextView header = (TextView)v.findViewById(R.id.settings_debug_header);
		header.setText("Change Auth Mechanism Type:");
		
		authSpinner = (Spinner)v.findViewById(R.id.settings_auth_spinner);
		authTypes = new ArrayList<String>();
		
		// Built in values() order so that position i maps back to values()[i] in updateAuth; for
		// example, the third entry is position 2 and ordinal 2.
		for (AuthenticationConstants.DefaultAuthType type : AuthenticationConstants.DefaultAuthType.values()) {
			authTypes.add(type.getDisplayName());
		}
		
		// Hide the views not used here.
		v.findViewById(R.id.settings_auth_other_label).setVisibility(View.GONE);
		v.findViewById(R.id.settings_debug_other_edit_text).setVisibility(View.GONE);
		
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_label_row, authTypes);
		authSpinner.setAdapter(adapter);
		authSpinner.setOnItemSelectedListener(this);
		
		return v;
		
	} // end onCreateView method

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Load the current Auth Mechanism selection
		selection = ApplicationSession.getInstance().getAuthType().ordinal();
		authSpinner.setSelection(selection);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		selection = position;
		updateAuth();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Nothing to do
	}
	
	/**
	 * Saves the preference first, then updates the session and reinitialises the mechanisms, and
	 * tells the host last, so the host is notified only after every update; the host must
	 * implement SettingsUpdateDelegate.
	 */
	public void updateAuth() {
		
		// Update the shared preference
		SharedPrefsHelper.writeIntSharedPref("DefaultAuthType", "DefaultAuthType", selection);
		
		// Update the application session
		ApplicationSession.getInstance().setAuthType(AuthenticationConstants.DefaultAuthType.values()[selection]);
		
		// Update the AuthMechanismType static variable
		AuthMechanismType.initMechanisms();
		
		// Let parent know we updated a preference
		((SettingsUpdateDelegate)getActivity()).onPreferenceUpdated();

	}
	
}
