package com.callenix.mobile.android.widget.corp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.widget.corp.constants.MyAccountsWidgetConstants;

/**
 * The Class MyAccountsAppWidgetProvider.
 */
public class MyAccountsAppWidgetProvider extends AppWidgetProvider
{

    /* (non-Javadoc)
     * @see android.appwidget.AppWidgetProvider#onDeleted(android.content.Context, int[])
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        // Only logs; the shared enabled flag is cleared in onDisabled, once the last widget
        // instance is gone.
        Logger.v("Widget onDeleted Called....");
        super.onDeleted(context, appWidgetIds);
    }

    /* (non-Javadoc)
     * @see android.appwidget.AppWidgetProvider#onDisabled(android.content.Context)
     */
    @Override
    public void onDisabled(Context context)
    {
        // Clearing the flag makes onReceive ignore logon, logoff and heartbeat broadcasts until
        // the widget is enabled again.
        Logger.v("Widget onDisabled Called....");
        SharedPrefsHelper.writeBooleanSharedPref("com.callenix.mobile.android.widget.corp.MyAccountsWidgetEnabled", false);
        // The service is stopped through an explicit intent on the application context.
        context.stopService(new Intent(context.getApplicationContext(), MyAccountsWidgetService.class));
        super.onDisabled(context);
    }

    /* (non-Javadoc)
     * @see android.appwidget.AppWidgetProvider#onEnabled(android.content.Context)
     */
    @Override
    public void onEnabled(Context context)
    {

        // The flag must be set here because the custom actions in onReceive are handled only while
        // it is true.
        Logger.v("Widget onEnabled Called....");

        // Setting the enable flag to true so broadcasts are handled in onReceive
        SharedPrefsHelper.writeBooleanSharedPref("com.callenix.mobile.android.widget.corp.MyAccountsWidgetEnabled", true);

        // EML to track how many times the widget is enabled
        EML.logEml("800000", "error", "warning", "My Accounts Widget - Widget Enabled");

        super.onEnabled(context);
    }

    /* (non-Javadoc)
     * @see android.appwidget.AppWidgetProvider#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.v("Widget onReceive Called...." + intent.getAction());
        // Custom actions are handled only while at least one widget instance is enabled; otherwise
        // they fall through to super.onReceive.
        if (SharedPrefsHelper.retrieveBooleanSharedPref("com.callenix.mobile.android.widget.corp.MyAccountsWidgetEnabled"))
        {

            String intentAction = intent.getAction();

            // On logon the heartbeat alarm is armed and the widget content is refreshed. On each
            // timeout the alarm is re-armed only while onWidgetHeartbeat returns false. On logoff
            // the alarm is cancelled and the quick logon view is requested.
            if ("com.callenix.mobile.android.inf.authentication.logon".equals(intentAction))
            {
                // Starting the heartbeat
                startHeartbeat(context);
                startWidgetService(context);

            }
            else if ("com.callenix.mobile.android.widget.corp.TIMEOUT".equals(intentAction))
            {
                // Notifying the session of the heartbeat
                if (!BaseApplicationSession.getInstance().getSessionStateManager().onWidgetHeartbeat())
                {
                    // Re-arming the alarm for the next heartbeat
                    startHeartbeat(context);
                }
            }

            else if ("com.callenix.mobile.android.inf.authentication.logoff".equals(intentAction))
            {
                // Stopping the heartbeat
                stopHeartbeat(context);

                // Starting the service to show the quick logon display
                context.startService(MyAccountsWidgetService.getDisplayQuickLogonIntent());
            }
        }
        // Must stay outside the enabled check. AppWidgetProvider.onReceive dispatches the standard
        // widget broadcasts, so onEnabled itself could never run while the flag is still false.
        super.onReceive(context, intent);
    }

    /**
     * Start heartbeat.
     *
     * @param context the context
     */
    private void startHeartbeat(Context context)
    {

        // Set Intent to Broadcast myself so onReceive gets called
        // once WIDGET_TIMEOUT milliseconds have passed
        Intent timeoutIntent = new Intent("com.callenix.mobile.android.widget.corp.TIMEOUT");

        // Setting up Pending Intent so we can set our Broadcast action Intent on the Alarm Manager
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, timeoutIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Set a one-shot alarm to broadcast the Pending Intent after WIDGET_TIMEOUT milliseconds
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // One-shot alarm on wall-clock time. RTC does not wake the device; a due alarm is
        // delivered when the device next wakes. FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent with the same action and request code 0, so only one heartbeat is pending.
        am.set(AlarmManager.RTC, (System.currentTimeMillis() + MyAccountsWidgetConstants.WIDGET_TIMEOUT), pendingIntent);

    }

    /**
     * Stop heartbeat.
     *
     * @param context the context
     */
    private void stopHeartbeat(Context context)
    {

        // Same broadcast Intent as used by startHeartbeat
        Intent timeoutIntent = new Intent("com.callenix.mobile.android.widget.corp.TIMEOUT");

        // Setting up Pending Intent so we can identify the alarm on the Alarm Manager
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, timeoutIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Cancel the heartbeat alarm
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent is built with the same action and request code 0 as in startHeartbeat,
        // so that the cancel matches the heartbeat alarm.
        am.cancel(pendingIntent);

    }

    /**
     * Start widget service.
     *
     * @param context the context
     */
    private void startWidgetService(Context context)
    {
        // The quick logon view is shown only when the logged-on UI should not be shown and quick
        // logon is enabled. Every other case starts the main widget service.
        AuthenticationManager authMgr = AuthenticationManager.getInstance();

        // Start either the main app widget portion or the quick logon widget portion
        if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI() && authMgr.isQuickLogonEnabled())
        {
            context.startService(MyAccountsWidgetService.getDisplayQuickLogonIntent());
        }
        else
        {
            context.startService(new Intent(context.getApplicationContext(), MyAccountsWidgetService.class));
        }
    }

    /* (non-Javadoc)
     *
     * Called in response to the updatePeriodMillis parameter
     * Can also be called by a component
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Logger.v("Widget onUpdate Called....");
        Logger.v("Number of App Widget IDs=", appWidgetIds.length);

        // Rows are rendered by the service, not here; super.onUpdate receives the same
        // appWidgetIds.
        startWidgetService(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
