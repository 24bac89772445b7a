package com.callenix.mobile.android.widget.common;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.widget.imco.constants.InvestmentsWidgetConstants;

/**
 * 
 * AppWidget provider for the quick view widget. This class doesn't actually do
 * anything with the lifecycle of the app widget. It passes off to the service
 * to handle.
 * 
 */

public class QuickViewAppWidgetProvider extends AppWidgetProvider
{

	/**
	 * Hold the service intent to pass off to.
	 */

	private Intent quickViewWidgetServiceIntent;

	/**
	 * Tracks if the widget has been added.
	 */

	private boolean hasBeenAdded = false;

	/**
	 * Stops the service when the widget is removed.
	 */

	public void onDeleted(Context context, int[] appWidgetIds)
	{
		Logger.v("Widget onDeleted Called....");
		// Each broadcast may reach a new provider instance, so the intent field is rebuilt here
		// instead of reused. The intent names only the service class, so the service stops
		// whichever widget ids were deleted.
		quickViewWidgetServiceIntent = new Intent(context.getApplicationContext(),
				QuickViewWidgetService.class);
		context.stopService(quickViewWidgetServiceIntent);
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Log when the widget is disabled.
	 */

	public void onDisabled(Context context)
	{
		Logger.v("QuickView Widget onDisabled Called....");
		super.onDisabled(context);
	}

	/**
	 * Logs when the widget is enabled.
	 */

	public void onEnabled(Context context)
	{
		Logger.v("QuickView Widget onEnabled Called....");
		EML.logEml("800000", "error",
				"warning",
				"Stock Quote Widget - Widget Enabled");
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The base class dispatches update, delete, enable and options broadcasts to the methods
		// here, so the launch check below runs in addition to that dispatch.
		super.onReceive(context, intent);
		Logger.v("Quick View Widget onReceive Called...." + intent.getAction());
		if (intent != null
				&& intent.getAction().equals(
						InvestmentsWidgetConstants.LAUNCH_USAA_APP_ACTION))
		{
			Logger.v("Launching Home Screen.");
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
					context.getPackageName());
			// There is no launch intent when the package has no launcher activity; in that case
			// nothing is started.
			if (launchIntent != null)
			{
				// Starting an activity from a receiver context, not an activity, requires a new
				// task.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle extras = intent.getExtras();
				if (extras != null)
				{
					// The clicked widget's extras are copied so the launched screen receives them.
					launchIntent.putExtras(extras);
				}
				context.startActivity(launchIntent);
			}
		}
	}

	/**
	 * When we get an OnAppWidgetOptions Changed method eminating from the
	 * widget, we want to inform the service to do whatever she is supposed to do
	 * with that.
	 */

	@SuppressLint("NewApi")
	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
	{
		Logger.v("Widget onAppWidgetOptionsChanged...");
		Logger.v("OptionsChanged Keyset=" + newOptions.keySet());
		quickViewWidgetServiceIntent = new Intent(context.getApplicationContext(),
				QuickViewWidgetService.class);
		quickViewWidgetServiceIntent
				.setAction(InvestmentsWidgetConstants.WIDGET_ON_UPDATE_OPTIONS_ACTION);
		// Options changes carry no widget ids; the service gets only the action.
		context.startService(quickViewWidgetServiceIntent);
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);
	}

	/**
	 * Hands the update off to the service. The service gets all of the
	 * identifiers for each widget displayed to the user and then does its thing
	 * with it.
	 */

	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds)
	{
		Logger.v("Widget onUpdate Called....");
		Logger.v("Number of App Widget IDs=", appWidgetIds.length);

		quickViewWidgetServiceIntent = new Intent(context.getApplicationContext(),
				QuickViewWidgetService.class);
		// The service updates exactly the widget ids passed here.
		quickViewWidgetServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
				appWidgetIds);
		quickViewWidgetServiceIntent
				.setAction(InvestmentsWidgetConstants.WIDGET_ON_UPDATE_ACTION);
		context.startService(quickViewWidgetServiceIntent);

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
