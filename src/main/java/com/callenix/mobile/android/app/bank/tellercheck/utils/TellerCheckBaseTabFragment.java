/*
 * Serves as the base for tab fragments that call the teller check service and receive its
 * callbacks. A failed call is logged and replaces the host activity with the error screen, while a
 * successful one is only logged here, leaving real handling to subclasses. A stack level counter
 * survives recreation through the saved state bundle, and the info dialog is shown through the
 * shared dialog instance.
 */
package com.callenix.mobile.android.app.bank.tellercheck.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;

import com.callenix.mobile.android.app.bank.tellercheck.TellerCheckErrorActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

public abstract class TellerCheckBaseTabFragment extends Fragment implements IClientServicesDelegate {
	private int mStackLevel = 0;
	private PagerAdapter parentPagerAdapter;
	
	public void setParentPagerAdapter(PagerAdapter parentPagerAdapter) {
		this.parentPagerAdapter = parentPagerAdapter;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no saved state the level keeps its initial 0; otherwise the value written under
		// "level" in onSaveInstanceState is restored.
		if (savedInstanceState != null){
			mStackLevel = savedInstanceState.getInt("level");
		}
	}
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("level", mStackLevel);
	}
	
	
	/**
	 * Logs the failed operation only when a request is given, then, if the fragment is still
	 * attached, starts the error activity and finishes the current one so back navigation does not
	 * return to it.
	 */
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		if(request!=null){
			Logger.eml("failed : " + request.getOperationName() + ", Exception " + ex);
		}
		if(getActivity()!=null){
			// Uses the application context, which stays valid after the activity is finished
			// below.
			Intent i = new Intent(getActivity().getApplicationContext(), TellerCheckErrorActivity.class);
			startActivity(i);
			getActivity().finish();
		}
	}
	
	public void showInfoDialog() {
		// Any dialog already under the "INFO_DIALOG" tag is removed before the shared instance is
		// shown again.
		TellerCheckUtils.showDialog(getFragmentManager(),"INFO_DIALOG", InfoDialogFragment.getInstance());
	}
	
	/**
	 * Default handling only logs the return code; the response must not be null here.
	 */
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		Logger.d("TellerCheck: Base onResponse return code " + response.getReturnCode());
	}
}
