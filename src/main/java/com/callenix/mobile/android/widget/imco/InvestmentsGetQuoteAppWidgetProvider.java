package com.callenix.mobile.android.widget.imco;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.widget.imco.constants.InvestmentsWidgetConstants;

/**
 * AppWidgetProvider overridden to support the Stock Quote Widget.
 */
public class InvestmentsGetQuoteAppWidgetProvider extends AppWidgetProvider
{
	/** Whether the stock quote configuration activity has been launched. */
	private boolean hasBeenAdded = false;
	
	/** Intent used to launch the stockQuoteWidgetService. */
	private Intent stockQuoteWidgetServiceIntent;
	
	
	/**
	 * {@inheritDoc}
	 * Called everytime when widget is deleted (removed) from the Android home screen.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Logger.v("Widget onDeleted Called....");

		stockQuoteWidgetServiceIntent = new Intent(context.getApplicationContext(), InvestmentsGetQuoteWidgetService.class);
		context.stopService(stockQuoteWidgetServiceIntent);
		
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) {
		Logger.v("Widget onDisabled Called....");
		super.onDisabled(context);
	}
	
	@Override
	public void onEnabled(Context context) {
		Logger.v("Widget onEnabled Called....");
		EML.logEml("800000", "error", "warning", "Stock Quote Widget - Widget Enabled");
		super.onEnabled(context);
	}
	
	
	/**
	 * Processes an intent based on the action to be taken.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
		
		Logger.v("Widget onReceive Called...." + intent.getAction());
		if ((intent != null) && (intent.getAction().equals(InvestmentsWidgetConstants.LAUNCH_USAA_APP_ACTION)))
		{
			// User has clicked in the widget, so open the app and go to the home screen.
			Logger.v("Launching Home Screen.");
			context.startActivity(toActivityIntent(context, intent));
		}
		else if ((intent != null) && (intent.getAction().equals(InvestmentsWidgetConstants.REFRESH_QUOTE_ACTION)))
		{
			Logger.v("Refreshing the data...");
		}
		else if ((intent != null) && (intent.getAction().equals(InvestmentsWidgetConstants.SHOW_DISCLAIMER_ACTION)))
		{
			Logger.v("Showing Disclaimer Info...");
			context.startActivity(toActivityIntent(context, intent));
		}
		
		else if ((intent != null) && (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)))
		{
			Logger.v("Updating the App...");
		}
	}
	
	/**
	 * Builds the activity intent for a received widget action, resolved only within this application.
	 */
	private static Intent toActivityIntent(Context context, Intent intent)
	{
		Intent activityIntent = new Intent(intent);
		activityIntent.setComponent(null);
		activityIntent.setSelector(null);
		activityIntent.setPackage(context.getPackageName());
		activityIntent.setClipData(null);
		activityIntent.setFlags(intent.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		return activityIntent;
	}
	
	/**
	 * {@inheritDoc}
	 * When the user makes changes the widget size on their home screen.
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
	{	
		Logger.v("Widget onAppWidgetOptionsChanged...");		
		Logger.v("OptionsChanged Keyset=" + newOptions.keySet());
		
		//start the service, with the action telling it what to do
		stockQuoteWidgetServiceIntent = new Intent(context.getApplicationContext(), InvestmentsGetQuoteWidgetService.class);
		stockQuoteWidgetServiceIntent.setAction(InvestmentsWidgetConstants.WIDGET_ON_UPDATE_OPTIONS_ACTION);
		context.startService(stockQuoteWidgetServiceIntent);
		
		//Do a check here to make sure user has configured the stock symbol
		String stockSymbol = SharedPrefsHelper.retrieveStringSharedPref("InvestmentWidgetConfigs", 
				"StockSymbol", true);		
		if(StringFunctions.isNullOrEmpty(stockSymbol))
		{
			Intent intent = new Intent(ApplicationSession.getInstance(), InvestmentsConfigureWidgetActivity.class);
			intent.setAction(InvestmentsWidgetConstants.LAUNCH_QUOTE_CONFIG_ACTION);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);			
		}
			
		
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);
	}


	/**
	 * Is called by Android at regular intervals to update the widget.
	 * 
	 * @param context the context.
	 * @param appWidgetManager the widget manager.
	 * @param appWidgetIds array containing all the installed instances of this widget on the user's screen. 
	 *  
	 * @note - this method is also called whenever the user adds the Stock Quote widget.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) 
	{
		Logger.v("Widget onUpdate Called....");
		Logger.v("Number of App Widget IDs=", appWidgetIds.length);
		
		stockQuoteWidgetServiceIntent = new Intent(context.getApplicationContext(), InvestmentsGetQuoteWidgetService.class);
		stockQuoteWidgetServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		stockQuoteWidgetServiceIntent.setAction(InvestmentsWidgetConstants.WIDGET_ON_UPDATE_ACTION);		
		context.startService(stockQuoteWidgetServiceIntent);
		
		if(!hasBeenAdded)
		{
			Intent intent = new Intent(context, InvestmentsConfigureWidgetActivity.class);
			intent.setAction(InvestmentsWidgetConstants.LAUNCH_QUOTE_CONFIG_ACTION);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
