/*
 * Base for the car-selling screens. Each live instance keeps its class name in a static set: the
 * name is added in onCreate and removed in onDestroy. Each instance also sets the inherited logoff
 * and close fields so the app returns to MyUSAAActivity. Subclasses override processResponse to
 * handle service results. Failed calls end the screen in one of two ways: it closes at once when
 * authentication was cancelled, or it closes after the user taps an alert.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling;

import android.content.DialogInterface;
import android.os.Bundle;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.HashSet;

/**
 * Base activity class for FSBO code
 */
public abstract class CarSellingBaseActivity extends BaseServicesActivity
{

    /**
     * Class names of the car selling activities that are currently running.
     */
    static HashSet<String> activeSubclassNames = new HashSet<String>();

    static String emailAddress = null;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Remove this activity's class name from the active activity set
        activeSubclassNames.remove(getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both fields come from the base class and are set after super.onCreate, so every subclass
        // gets the same logoff and return behaviour without repeating it.
        closeTaskOnLogoff = true;
        returnOnCloseActivity = MyUSAAActivity.class;

        // Add this activity's class name to the active activity set
        activeSubclassNames.add(getClass().getName());
    }

    /**
     * Empty default, so a screen that makes no service calls doesn't have to handle responses.
     */
    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        // Implemented by the Subclasses
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
    {
        // A null exception is ignored, so nothing is shown and the screen stays open.
        if (ex != null)
        {
            // Cancellation is detected by a substring match of the enum's string form against the
            // exception message. In that case the screen closes without showing an alert.
            if (ex.getMessage().contains(
                    AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString()))
            {
                Logger.i("Authenication Event Cancelled: {}", AuthenticationDiscontinuanceReason
                        .AUTHENTICATION_EVENT_CANCELLED.toString());

                getActivity().finish();
            }
            else
            {
                DialogHelper.showAlertDialog(getActivity(), "", "Response failed. Please check your connection.",
                        -1, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Checked again when the button is tapped, because the dialog can
                                // outlive the screen that opened it.
                                if (getActivity() != null)
                                {
                                    getActivity().finish();
                                }
                            }
                        });
            }
        }
    }
}
