/*
 * Contract that the host activity must meet for the photo fragments. Both fragments cast their
 * activity to it in onAttach, then call it to open screens, authenticate, change fragments, report
 * progress and finish.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments;

import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.session.PhotoInspectionSession;

public interface PhotoInspectionAppCallback {

	public void launchCameraActivity(int type);
	
	public void launchAccidentPhotosActivity();
	
	public void launchPhoneActivity();
	
	public void authenticate();
	
	public PhotoInspectionSession getSessionVO();
	
	public void launchNextFragment(int fragmentType);
	
	public void launchNextFragment();
	
	public void finishPhotoInspection();
	
	public void setProgressStatus(int progress);
}
