/*
 * Android service that rebuilds the quick-view home-screen widget. It builds a RemoteViews whose
 * list rows come from QuickViewRemoteViewsService, attaches the click intents, and pushes the
 * result to every placed instance of QuickViewAppWidgetProvider. The rebuild runs in onCreate, in
 * onConfigurationChanged, and in onStartCommand only while quickViewRV is still null. Binding is
 * not offered.
 */
package com.callenix.mobile.android.widget.common;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.protocol.DeepDiveLaunchActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.usaa.R;
import com.callenix.mobile.android.widget.imco.constants.InvestmentsWidgetConstants;

public class QuickViewWidgetService extends Service
{
    /**
     * Last RemoteViews built by UpdateAppWidgetUI; it is non-null after the first rebuild, which
     * is what onStartCommand tests.
     */
    private RemoteViews quickViewRV = null;

    @Override
    public void onCreate()
    {
        Logger.v("QuickViewWidgetService onCreate() called...");
        UpdateAppWidgetUI();
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        Logger.v("QuickViewWidgetService onDestroy() called...");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.v("QuickViewWidgetService onStart() called...");

        if (quickViewRV == null)
        {
            UpdateAppWidgetUI();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Logger.v("QuickViewWidgetService onBind() called...");

        // We don't need to bind to this service
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Logger.v("OnConfigurationChanged() called....");
        // Rebuilds the widget whenever the device configuration changes, for example on rotation.
        UpdateAppWidgetUI();
        super.onConfigurationChanged(newConfig);
    }

    public void UpdateAppWidgetUI()
    {
        Logger.v("UpdateAppWidgetUI() called...");

        Context localContext = ApplicationSession.getInstance();
        ComponentName quickViewWidget = new ComponentName(ApplicationSession.getInstance(), QuickViewAppWidgetProvider.class);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(localContext);
        // Ids of every placed instance of the provider; they go to the list service as an extra
        // and are used to tell each instance's list that its data changed.
        int[] appWidgetIds = widgetManager.getAppWidgetIds(quickViewWidget);

        quickViewRV = new RemoteViews(localContext.getPackageName(), R.layout.quick_view_appwidget_layout);
        Intent intent = new Intent(localContext.getApplicationContext(), QuickViewRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

        // Binds the list view to QuickViewRemoteViewsService, which supplies the rows; the
        // data-changed notice makes hosts query that service again.
        quickViewRV.setRemoteAdapter(R.id.appwidget_listview, intent);
        widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.appwidget_listview);

        quickViewRV.setEmptyView(R.id.appwidget_listview, R.id.appwidget_listview);

        // Set onClick Pending Intents
        Intent launchUSAAAppIntent = new Intent(localContext, MyUSAAActivity.class);
        // CLEAR_TOP finishes the activities above an existing MyUSAAActivity in the task instead
        // of stacking another copy.
        launchUSAAAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchUSAAAppIntent.setAction(InvestmentsWidgetConstants.LAUNCH_USAA_APP_ACTION);
        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and creates a new one.
        // Both PendingIntents here use request code 0, but they target different activities, so
        // they stay distinct.
        PendingIntent launchHomePendingIntent = PendingIntent.getActivity(localContext, 0, launchUSAAAppIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        quickViewRV.setOnClickPendingIntent(R.id.appwidget_installed_indicator, launchHomePendingIntent);

        // Set PendingIntent template for the QuickView listview widget
        Intent deepDiveIntent = new Intent(ApplicationSession.getInstance(), DeepDiveLaunchActivity.class);
        // With a template, each list row supplies only a fill-in intent, which the host merges
        // into this DeepDiveLaunchActivity intent; FLAG_UPDATE_CURRENT keeps an existing match and
        // replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(ApplicationSession.getInstance(), 0, deepDiveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        quickViewRV.setPendingIntentTemplate(R.id.appwidget_listview, pendingIntent);

        // Instruct the widget manager to update the widget
        widgetManager.updateAppWidget(quickViewWidget, quickViewRV);
    }

}
