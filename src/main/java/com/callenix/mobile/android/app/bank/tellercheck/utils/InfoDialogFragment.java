/*
 * Shows an informational dialog titled "Official Check" that closes when any view inside its
 * content layout is tapped.
 */
package com.callenix.mobile.android.app.bank.tellercheck.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class InfoDialogFragment extends DialogFragment{
	private static InfoDialogFragment instance;

	/**
	 * Lazily creates one shared instance on the first call and returns that same object on every
	 * later call.
	 */
	public static InfoDialogFragment getInstance() {
		if (instance == null) {
			instance = new InfoDialogFragment();
		}
		return instance;
	}
	
	/**
	 * Shared by every clickable leaf view in the layout, so tapping any of them closes the dialog.
	 */
	public View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		
		View rootView = inflater.inflate(R.layout.tellercheck_info_dialog_layout, container, false);
		getDialog().setTitle("Official Check");
		
		ViewGroup rootLayout = (LinearLayout)rootView.findViewById(R.id.tellercheck_info_layout);
		// Walks the layout recursively and gives each view that is not a ViewGroup the dismissing
		// listener.
		TellerCheckUtils.assignClickHandler(rootLayout, onClickListener);
		return rootView;
	}	

}
