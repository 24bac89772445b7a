/*
 * Activity that holds PayBillsDisplayBillsFragment in a single container and passes preference
 * lists on to it. On first creation it reads the delegator key and tablet flag from the intent and
 * adds a new fragment. On recreation it finds the fragment the manager restored and reads both
 * values from the saved state instead.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDisplayPreferenceDO;

import java.util.ArrayList;

/***
 * Allows users set their preferences to show or hide payees
 */
public class PayBillsDisplayBillsActivity extends BaseActivity {

	private String delegatorKey;
	private boolean isTablet;
	private PayBillsDisplayBillsFragment displayBillsFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eft_billpay_displaybills_fragment_container);
		getActionBar().setTitle("Show/Hide Bills");
		
		delegatorKey = getIntent().getStringExtra("DelegatorKey");
		isTablet = getIntent().getBooleanExtra("IsTablet", false);
		
		// The fragment is added only on first creation, because after recreation the manager
		// restores it and adding another would stack two.
		if(savedInstanceState == null) {			
			displayBillsFragment = PayBillsDisplayBillsFragment.newInstance(delegatorKey, isTablet);
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.displaybills_container, displayBillsFragment);
			ft.commit();				
		} else {
			FragmentManager fm = getSupportFragmentManager();
			displayBillsFragment = (PayBillsDisplayBillsFragment)fm.findFragmentById(R.id.displaybills_container);
			// These saved values override the intent values read above.
			delegatorKey = savedInstanceState.getString("DelegatorKey");
			isTablet = savedInstanceState.getBoolean("IsTablet", false);
		}		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so that the recreation branch of onCreate can restore them.
		outState.putString("DelegatorKey", delegatorKey);
		outState.putBoolean("IsTablet", isTablet);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Passes the list to the fragment held since onCreate, which sends the update request.
	 */
	public void setShowHidePayeeKey(ArrayList<BillPayDisplayPreferenceDO> billPayDisplayPreferenceDODetails) {
		displayBillsFragment.setShowHidePayeeKey(billPayDisplayPreferenceDODetails);
	}
}
