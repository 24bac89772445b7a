/*
 * Dialog form of the show/hide bills screen, sized 550 by 500 dp and centred, with
 * PayBillsDisplayBillsFragment embedded as a child. newInstance puts the key and tablet flag in
 * both the fields and the arguments and builds the inner fragment ahead of time. The instance is
 * retained so these fields survive rotation. When the dialog is dismissed or cancelled, it tells
 * the hosting PayBillsTabActivity whether bills need reloading, then removes the inner fragment
 * and itself. resultReported makes this happen once, even when both callbacks run.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDisplayPreferenceDO;

import java.util.ArrayList;

/**
 * This is the fragment for the pop up dialog related to showing bills
 */
public class PayBillsDisplayBillsDialogFragment extends DialogFragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

	private PayBillsDisplayBillsFragment payBillsDisplayBillsFragment;
	private String delegatorKey = "";
	private FrameLayout displayBillsSection;
	private boolean isTablet = false;
	/**
	 * Set by whichever of onCancel or onDismiss runs first, so the activity's refreshData is
	 * called once.
	 */
	private boolean resultReported = false;
	
	public static PayBillsDisplayBillsDialogFragment newInstance(String delegatorKey, boolean isTablet) {
		PayBillsDisplayBillsDialogFragment fragment = new PayBillsDisplayBillsDialogFragment();
		fragment.setRetainInstance(true);
		Bundle args = new Bundle();
		args.putString("delegatorKey", delegatorKey);
		args.putBoolean("isTablet", isTablet);
		fragment.setArguments(args);
		fragment.delegatorKey = delegatorKey;
		fragment.isTablet = isTablet;
		fragment.payBillsDisplayBillsFragment = PayBillsDisplayBillsFragment.newInstance(delegatorKey, isTablet);
		return fragment;
	}
	
	/**
	 * Updates the arguments as well as the field, because onCreate reads the flag back from the
	 * arguments after recreation.
	 */
	public void setTablet(boolean isTablet) {
		this.isTablet = isTablet;
		if (getArguments() != null) {
			getArguments().putBoolean("isTablet", isTablet);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The style is set before super.onCreate so that it applies when the dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_USAATheme_Dialog);
		super.onCreate(savedInstanceState);			
		// After recreation, the arguments are the source of the key and the flag.
		if (savedInstanceState != null && getArguments() != null) {
			delegatorKey = getArguments().getString("delegatorKey", "");
			isTablet = getArguments().getBoolean("isTablet", false);
		}
	}
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.eft_billpay_displaybills_fragment_container, container, false);
		getDialog().setCanceledOnTouchOutside(true);
		
		displayBillsSection = (FrameLayout) view.findViewById(R.id.displaybills_container);
		
		// The field is null when the framework created this instance instead of newInstance, so a
		// new inner fragment is built from the values restored in onCreate.
		if(payBillsDisplayBillsFragment == null) {
			payBillsDisplayBillsFragment = PayBillsDisplayBillsFragment.newInstance(delegatorKey, isTablet);
		} 
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// Replace clears whatever the container already holds, so running onCreateView again still
		// leaves one inner fragment.
		ft.replace(displayBillsSection.getId(), payBillsDisplayBillsFragment, "DisplayBills");
		ft.commit();
				
		return view;
	}
	
	@Override
	public void onStart() {			
		if (getDialog() != null) {					
			Window window = getDialog().getWindow();		
			
			float dpWidth = 550;
			float dpHeight = 500;
			
			// Converts dp to pixels using the screen density. For example, 550 dp at density 2.0
			// gives 1100 px.
			int pxWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, getActivity().getResources().getDisplayMetrics());
			int pxHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, getActivity().getResources().getDisplayMetrics());
			
			window.setLayout(pxWidth, pxHeight);
			window.setGravity(Gravity.CENTER);
			
			super.onStart();
		}
	}	
	
	public void setShowHidePayeeKey(ArrayList<BillPayDisplayPreferenceDO> billPayDisplayPreferenceDODetails) {		
		payBillsDisplayBillsFragment.setShowHidePayeeKey(billPayDisplayPreferenceDODetails);
	}
	
	@Override
	public void onDestroyView() {
		// For a retained dialog, clearing the dismiss message stops the dialog from being
		// dismissed when its view is destroyed on a configuration change.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Passes the inner fragment's flag so the tab activity decides whether to reload.
		// commitAllowingStateLoss is used because closing can happen after state has been saved.
		if (getActivity() != null && !resultReported) {
			resultReported = true;
			((PayBillsTabActivity)getActivity()).refreshData(payBillsDisplayBillsFragment.shouldRefreshBillsWhenDone);
			getChildFragmentManager().beginTransaction().remove(payBillsDisplayBillsFragment).commitAllowingStateLoss();
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
		
		super.onDismiss(dialog);
	}
	
	@Override
	public void onCancel (DialogInterface dialog) {
		// Same reporting as onDismiss; whichever callback comes first does the work.
		if (getActivity() != null && !resultReported) {
			resultReported = true;
			((PayBillsTabActivity)getActivity()).refreshData(payBillsDisplayBillsFragment.shouldRefreshBillsWhenDone);
			getChildFragmentManager().beginTransaction().remove(payBillsDisplayBillsFragment).commitAllowingStateLoss();
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
		
		super.onCancel(dialog);
	}
}
