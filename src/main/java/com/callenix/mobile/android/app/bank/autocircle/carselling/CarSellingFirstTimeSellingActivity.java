/*
 * Home screen for selling a car. It sets only its title and layout, inherits the base setup and
 * error handling, and ignores every service response.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling;

import android.os.Bundle;

import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;

/**
 * FSBO home screen
 */
public class CarSellingFirstTimeSellingActivity extends CarSellingBaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(R.string.car_selling_home_screen_title);
        setContentView(R.layout.car_selling_home_screen);
    }

    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
    {}
}
