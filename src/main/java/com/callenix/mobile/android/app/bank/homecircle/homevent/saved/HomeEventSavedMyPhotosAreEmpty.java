/*
 * Shows a fixed layout when the saved photos list is opened and its first request returns no
 * results; the list screen starts this screen and then finishes itself.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import android.os.Bundle;

import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;

public class HomeEventSavedMyPhotosAreEmpty extends  HomeEventBaseActivity 
{


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState) ;

		Logger.i("HomeEventSavedMyPhotosAreEmpty::HomeEventSavedMyPhotosAreEmpty", "starting function") ;
		
		setContentView(R.layout.homeevent_saved_no_images_found_layout);
	}

	/**
	 * Left empty, so any service response delivered to this screen is ignored.
	 */
	@Override
	public void processResponse(USAAServiceRequest request,	USAAServiceResponse response) 
	{
	}
}
