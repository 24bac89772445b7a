package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.os.Bundle;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;

/**
 * Base class for the car buying activities. Eliminates duplicate code.
 * 
 */
public abstract class CarBuyingBaseActivity extends BaseServicesActivity {

	/**
	 * Subclasses inherit these two settings from here. processResponse does nothing, so any
	 * subclass that sends requests must override it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// close this task on logoff
		this.closeTaskOnLogoff = true;

		// set close activity desired destination
		this.returnOnCloseActivity = MyUSAAActivity.class;

	}

	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {

	}

}
