/*
 * Static helpers that show location-related alerts over an Activity. showLocationNotFoundAlert
 * shows a single-button, non-cancelable alert, and promptForSettingLocation shows a two-choice
 * dialog through DialogHelper that leads to the system location settings. Both use a string
 * resource when the caller's message is null or empty. Both cast the context to Activity in order
 * to finish it, so callers must pass an Activity.
 */
package com.callenix.mobile.android.app.corp.location.internal.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * The Class LocationNotFoundHelper. Helper class for location not found dialogs.
 * 
 */
public class LocationNotFoundHelper
{
    /**
     * Shows the caller's message, or the default not-found text, in an alert whose only button is
     * OK; OK finishes the Activity only when doFinishActivity is true.
     */
    public static void showLocationNotFoundAlert(final Context context, final String message, final boolean doFinishActivity)
    {
        Logger.v("String ID=" + R.string.location_not_found_message);
        String locationMessageToDisplay = "";

        // A caller-supplied message takes priority; for example, passing "" falls back to
        // R.string.location_not_found_message.
        if(!StringFunctions.isNullOrEmpty(message))
        {
            locationMessageToDisplay = message;
        }
        else
        {
            locationMessageToDisplay = context.getString(R.string.location_not_found_message);
        }

        try
        {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            // setCancelable(false) blocks dismissal by the back key, so the OK handler is the only
            // exit and always makes the finish decision.
            alertDialogBuilder.setMessage(locationMessageToDisplay).setCancelable(false).setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    {
                        if(doFinishActivity)
                            ((Activity) context).finish();
                    }
                }
            });
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setTitle(R.string.location_not_found_title);
            AlertDialog alert = alertDialogBuilder.create();
            // The alert is not shown over an Activity that is already finishing, since adding a
            // dialog window there can throw BadTokenException.
            if(context != null && !((Activity) context).isFinishing())
                alert.show();
        }
        catch(Resources.NotFoundException rnf)
        {
            // A missing title or OK string inside the try is logged and no alert appears; the
            // fallback message lookup above runs outside this try.
            Logger.e("Location String not found.", rnf);
        }
    }

    /**
     * 
     * @param context
     *            - Context
     */
    public static void promptForSettingLocation(final Context context)
    {
        // Uses the default turn-on-services message and finishes the Activity when the user
        // cancels.
        promptForSettingLocation(context, null, true);
    }

    /**
     * 
     * @param context
     *            - Context
     * @param message
     *            - String message to display in alert.
     * @param doFinishActivity
     *            - Set true to finish Activity when the alert is cancelled.
     */
    public static void promptForSettingLocation(final Context context, final String message, final boolean doFinishActivity)
    {
        String promptMessageToDisplay = "";
        if(!StringFunctions.isNullOrEmpty(message))
            promptMessageToDisplay = message;
        else
            promptMessageToDisplay = context.getString(R.string.location_turn_on_services_message);

        try
        {
            // The settings button always opens the location source settings and finishes the
            // Activity, whatever doFinishActivity says. The cancel button finishes it only when
            // doFinishActivity is true.
            DialogHelper.showGenericChoiceDialog(context, context.getString(R.string.location_not_found_title), promptMessageToDisplay, android.R.drawable.ic_dialog_alert, context
                    .getString(R.string.location_settings_button), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    ((Activity) context).startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    ((Activity) context).finish();
                }
            }, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    if(doFinishActivity)
                        ((Activity) context).finish();
                }
            }, false);
        }
        catch(Resources.NotFoundException rnf)
        {
            Logger.e("Location String not found.", rnf);
        }
    }
}
