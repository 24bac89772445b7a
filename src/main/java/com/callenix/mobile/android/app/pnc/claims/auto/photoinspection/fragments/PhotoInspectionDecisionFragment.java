/*
 * Shows a screen with two buttons: one asks the host activity for fragment type 1, the other asks
 * it to launch the accident photos activity. The host is bound as PhotoInspectionAppCallback in
 * onAttach. The listeners are built along with the fragment object and wired to the buttons in
 * onCreateView, and getPageInfo reports a fixed page name.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.usaa.R;

public class PhotoInspectionDecisionFragment extends Fragment implements
		ITaggablePage {

	/**
	 * Assigned in onAttach; the listeners read it only when a button is tapped, after attach has
	 * run.
	 */
	private PhotoInspectionAppCallback callbackListener;

	private Button photoInspectionLaunchButton = null;
	private Button accidentPhotoLaunchButton = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_photo_inspection_loading,
				container, false);

		photoInspectionLaunchButton = (Button) v
				.findViewById(R.id.pnc_auto_photoest_decision_pinsp_button);
		accidentPhotoLaunchButton = (Button) v
				.findViewById(R.id.pnc_auto_photoest_decision_accident_photo_button);

		// The listener fields are set up when the fragment object is built, so they already exist
		// when wired here.
		photoInspectionLaunchButton.setOnClickListener(photoInspectionListener);
		accidentPhotoLaunchButton.setOnClickListener(accidentPhotoListener);

		return v;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// A host without the interface fails at attach time, with a message that names the
			// activity.
			callbackListener = (PhotoInspectionAppCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement PhotoInspectionAppCallback");
		}
	}

	OnClickListener photoInspectionListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Passes 1 as the fragment type for the host to show next.
			callbackListener
					.launchNextFragment(1);
		}
	};

	OnClickListener accidentPhotoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			callbackListener.launchAccidentPhotosActivity();
		}
	};

	@Override
	public PageTypeDO getPageInfo() {

		PageTypeDO pt = new PageTypeDO(
				"svc",
				"pnc",
				"aut",
				"aut",
				"n_a",
				"n_a",
				"PhotoInspection: Decision page");
		return pt;
	}
}
