/*
 * Background Service that fetches stock quotes for the quote home-screen widget and pushes the
 * results into every widget instance. Start intents reach onStartCommand, which rebuilds the full
 * widget RemoteViews through UpdateAppWidgetUI when needed and then runs executeSymbolLookup. The
 * lookup reads the symbols from shared preferences, shows the progress bar and sends an
 * asynchronous request with this service as the delegate. onResponse or onErrorResponse later
 * hides the progress bar, sets the empty-view text and, on success, broadcasts the quotes to the
 * widget side. UpdateAppWidgetUI also schedules or cancels a repeating alarm that restarts this
 * service with the auto-refresh action, and autoRefreshPendingIntent is shared between that
 * scheduling and the cancel in onDestroy.
 */
package com.callenix.mobile.android.widget.imco;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.imco.investments.InvestmentGetQuoteActivity;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentQuote;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.widget.imco.constants.InvestmentsWidgetConstants;
import com.callenix.mobile.android.widget.imco.dataobject.IMCOWidgetStockQuoteData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class is the background service that retrieves the stock quote for the
 * investments widget and updates the GetQuote RemoteView element used to update
 * the app widget. This class implements the IClientServicesDelegate for
 * asynchronously retrieving the data. The service instance is either stopped or
 * running from the service intents and the class must remain running in order
 * for the Alarm Refresh feature to work well.
 * 
 */
public class InvestmentsGetQuoteWidgetService extends Service implements IClientServicesDelegate
{
    /** Stores the investment quotes we obtain to send to the data model */
    private InvestmentQuote[] investmentQuotes = null;

    // Flag indicates device orientation changed
    boolean isFromOrientationChange = false;

    /** Stores the RemoteView used to update the app widget */
    private RemoteViews investmentsQuoteRV = null;

    /** Stores PendingIntent used for scheduled refresh */
    PendingIntent autoRefreshPendingIntent;

    // Flag used to display error text in app widget
    private boolean isError = false;

    /**
     * Builds and pushes the widget layout before any start command arrives, so investmentsQuoteRV
     * is already set when the first onStartCommand runs. The symbol list read here is only logged;
     * the lookup reads it again through getSymbolList.
     */
    @Override
    public void onCreate() 
    {
        Logger.v("InvestmentsGetQuoteWidgetService onCreate() called...");
        UpdateAppWidgetUI();
        String symbolList = SharedPrefsHelper.retrieveStringSharedPref("InvestmentWidgetConfigs", "StockSymbol", true);
        Logger.v("InvestmentsGetQuoteService onCreate() symbolList=" + symbolList);
        super.onCreate();
    }

    @Override
    public void onDestroy() 
    {
        Logger.v("InvestmentsGetQuoteWidgetService onDestroy() called...");

        // Cancels the refresh alarm only if this instance holds its PendingIntent, so stopping the
        // service also stops periodic refresh.
        cancelStockRefreshAlarm(ApplicationSession.getInstance());

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {

        Logger.v("InvestmentGetQuoteWidgetService onStart() called...");

        // Rebuilds the whole widget when no layout has been built yet, or when the start reports
        // new configuration, a widget update or an options change. Each clause checks the intent
        // and action for null because the system can deliver a null intent when it restarts the
        // service.
        if(investmentsQuoteRV == null
                || ((intent != null && intent.getAction() != null) && (intent.getAction().equals(InvestmentsWidgetConstants.UPDATED_WIDGET_CONFIGS_ACTION)))
                || ((intent != null && intent.getAction() != null) && (intent.getAction().equals(InvestmentsWidgetConstants.WIDGET_ON_UPDATE_ACTION)))
                || ((intent != null && intent.getAction() != null) && (intent.getAction().equals(InvestmentsWidgetConstants.WIDGET_ON_UPDATE_OPTIONS_ACTION))))
        {
            UpdateAppWidgetUI();
        }

        // The auto-refresh path needs both the auto-refresh action and the extra set to true. The
        // alarm intent built in setupScheduledRefresh sets it true. The refresh-button intent uses
        // a different action with the extra false, so a button tap takes the else branch.
        if((intent != null && intent.getAction() != null) && (intent.getAction().equals(InvestmentsWidgetConstants.AUTO_REFRESH_QUOTE_ACTION))
                && (intent.getBooleanExtra("StockQuoteServiceAutoRefresh", false)))
        {
            Logger.v("intent.AutoRefreshQuoteAction");

            // Definitely not refreshing the data during Off Market hours..
            PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
            // Outside weekday 8:00 to 20:00 Eastern, or with the screen off, the tick is skipped.
            // The repeating alarm keeps firing, so the next tick tries again.
            if(isMarketTimeWindow() && pm.isScreenOn())
            {
                executeSymbolLookup();
            }
        }
        else
        {
            // Any non-null intent except an options change logs a click-trail event and fetches,
            // including the refresh button, configuration updates and widget updates. An options
            // change, such as a resize, only rebuilds the layout above. A null intent fetches
            // nothing.
            if(intent != null && !InvestmentsWidgetConstants.WIDGET_ON_UPDATE_OPTIONS_ACTION.equals(intent.getAction()))
            {
                ClickTrail.getInstance(R.string.nmcp_label, R.string.nmcp_journey_id_single).logClicktrail("Stock_Quote_Widget_Data_Loaded",
                                                                                                           "IMCO",
                                                                                                           "Stock_Quote_Widget");

                executeSymbolLookup();
            }
        }
        // The return value of the base Service decides how the system restarts this service if it
        // is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) 
    {
        Logger.v("InvestmentGetQuoteWidgetService onBind() called...");
        // Binding is not supported, because the service is only used through start intents.
        return null;
    }

    /**
     * This method builds the MSI request for a symbol lookup and executes the
     * call asynchronously.
     */
    private void executeSymbolLookup() 
    {
        // Fall back to the default symbols when none are configured
        String symbolList = getSymbolList();

        // When nothing is configured, the default symbols and their display names are written back
        // to preferences, so later reads and the configuration screen see them. This one request
        // sends the comma-and-space form.
        if(StringFunctions.isNullOrEmpty(symbolList))
        {
            symbolList = "DJI, IXIC, SPX";
            SharedPrefsHelper.writeStringSharedPref("InvestmentWidgetConfigs", "StockSymbol", "DJI,IXIC,SPX");
            SharedPrefsHelper.writeStringSharedPref("InvestmentWidgetConfigs", "StockName", "Dow,NASDAQ,S&P 500");
        }

        // Show progress indicator
        setProgressBarVisibility(true);

        // Logs the symbol list being looked up
        Logger.v("SymbolList=" + symbolList);

        // The request names the quote adapter path and the operation, and asks for the response to
        // be deserialized as an InvestmentQuote array. onResponse casts to that array type.
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        USAAServiceRequest request = new USAAServiceRequest();
        request.setServiceURL("/inet/imco_pub/GetAQuoteAdapter");
        request.setOperationName("getQuote");
        request.setOperationVersion("1");
        request.setSendCookie(false);
        request.setRequestParameter("symbolList", symbolList);
        request.setResponseObjectType(InvestmentQuote[].class);
        try 
        {
            Logger.v("Invoking Symbol Lookup");
            // The result comes back later through onResponse or onErrorResponse with this service
            // as the delegate. If the call throws right away, the exception is only logged and the
            // progress bar stays visible.
            invoker.processRequestAsynchronously(request, this);
        }
        catch(Exception e) 
        {
            Logger.e("InvestmentsWidget Lookup Symbol MSI call exception");
            Logger.e(e);
        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) 
    {
        Logger.v("InvestmentGetQuoteWidgetService onErrorResponse() called... ");
        // The progress bar is hidden first, then the error flag switches the empty-view text to
        // the error message. That text only shows when the list has no rows.
        setProgressBarVisibility(false);
        if(ex != null)
        {
            ex.printStackTrace();
        }
        isError = true;
        setQuoteMessage();
    }

    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) 
    {
        Logger.v("InvestmentGetQuoteWidgetService onResponse() calld... ");
        Logger.v("response return code=" + response.getReturnCode());

        setProgressBarVisibility(false);

        // Instrument refreshed stock quote widget data.
        Map<String, String> parameters = new HashMap<String, String>();
        // The refresh event and device identifier are logged on every response, including failed
        // or empty ones, before the content is checked.
        parameters.put("UUID", DeviceProperties.getDeviceIdentifier());
        EML.logEml("800000", "error", "warning", "Stock Quote Widget Data Refreshed.", null, parameters);

        investmentQuotes = (InvestmentQuote[])response.getResponseObject();

        // With at least one quote, any earlier error state is cleared, the normal message is
        // restored and the quotes are broadcast to the widget.
        if(investmentQuotes != null && investmentQuotes.length > 0)
        {
            isError = false;
            setQuoteMessage();
            sendDataChangeNotification();
        }
        else
        {
            Logger.v("investmentQuotes is Null and less then 0");
            // An empty or null result changes the message only when the response is marked failed.
            // Otherwise isError and the current text stay as they were.
            if(response.isFailed())
            {
                isError = true;
                setQuoteMessage();
            }
        }
    }

    /**
     * Method controls the visibility of the progress bar by the use of the
     * RemoteViews class
     * 
     * @param showProgressBar true to show the progress bar instead of the refresh button
     */
    private void setProgressBarVisibility(boolean showProgressBar) 
    {
        // Each widget instance gets a fresh RemoteViews holding only the two visibility changes.
        // partiallyUpdateAppWidget merges these into the existing views, so the adapter and click
        // handlers set by UpdateAppWidgetUI stay in place. The progress bar and refresh button are
        // always toggled opposite to each other, so exactly one of them shows.
        ComponentName widget = new ComponentName(getApplicationContext(), InvestmentsGetQuoteAppWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);
        for(int i = 0; i < appWidgetIds.length; i++) 
        {
            int appWidgetId = appWidgetIds[i];
            RemoteViews quoteRemoteView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.get_quote_widget);
            if(showProgressBar) 
            {
                quoteRemoteView.setViewVisibility(R.id.nmcp_stock_quote_progress_bar, View.VISIBLE);
                quoteRemoteView.setViewVisibility(R.id.nmcp_stock_quote_refresh_button, View.GONE);
            }
            else 
            {
                quoteRemoteView.setViewVisibility(R.id.nmcp_stock_quote_progress_bar, View.GONE);
                quoteRemoteView.setViewVisibility(R.id.nmcp_stock_quote_refresh_button, View.VISIBLE);
            }
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, quoteRemoteView);
        }
    }

    /**
     * This method retrieves the Symbol list that the user configured the widget
     * with to initiate the Symbol Lookup MSI call
     * 
     * @return Symbol list
     */
    private String getSymbolList() 
    {
        // May return null or an empty string, which executeSymbolLookup replaces with the default
        // symbols.
        String symbolList = SharedPrefsHelper.retrieveStringSharedPref("InvestmentWidgetConfigs", "StockSymbol", true);
        Logger.v("symbolList =" + symbolList);
        return symbolList;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        Logger.v("OnConfigurationChanged() called....");
        // The flag makes the following UpdateAppWidgetUI call skip scheduling a new alarm. It is
        // reset at the end of that call, so it affects only this one rebuild.
        isFromOrientationChange = true;
        UpdateAppWidgetUI();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Method handles sending the data change notification of Investment data on
     * app widget by an Intent Broadcast.
     */
    private void sendDataChangeNotification() 
    {
        Intent broadcastIntent = new Intent();
        // Packs the quotes together with the current widget IDs into one extra. The putExtra
        // overload used requires this object to be Serializable or Parcelable.
        IMCOWidgetStockQuoteData widgetStockData = new IMCOWidgetStockQuoteData();
        widgetStockData.setInvestments(investmentQuotes);

        broadcastIntent.setAction(InvestmentsWidgetConstants.UPDATED_STOCK_DATA_AVAILABLE_ACTION);

        ComponentName widget = new ComponentName(getApplicationContext(), InvestmentsGetQuoteAppWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);
        widgetStockData.setAppWidgetIDs(appWidgetIds);

        Logger.v("InvestmentGetQuoteWidgetService Sending Investment Data Broadcast");
        broadcastIntent.putExtra("InvestmentsData", widgetStockData);
        // The broadcast is implicit, with only an action set, so any receiver registered for that
        // action gets the data.
        sendBroadcast(broadcastIntent);
    }

    /**
     * Builds the complete widget layout and replaces all views of every instance. It sets up the
     * list adapter and empty view, the click targets for title, refresh, configure, disclaimer and
     * list rows, and the decision to schedule or cancel the refresh alarm.
     */
    @SuppressWarnings("deprecation")
    public void UpdateAppWidgetUI() 
    {
        Logger.v("UpdateAppWidgetUI() called...");
        Context context = ApplicationSession.getInstance();
        ComponentName widget = new ComponentName(ApplicationSession.getInstance(), InvestmentsGetQuoteAppWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);
        investmentsQuoteRV = new RemoteViews(context.getPackageName(), R.layout.get_quote_widget);

        Intent adapterIntent = new Intent(context.getApplicationContext(), InvestmentsGetQuoteRemoteViewsService.class);
        adapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        investmentsQuoteRV.setRemoteAdapter(R.id.nmcp_investments_stock_quote_listview, adapterIntent);
        // Makes each widget's list query its RemoteViewsService factory again so it shows fresh
        // rows.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.nmcp_investments_stock_quote_listview);

        investmentsQuoteRV.setEmptyView(R.id.nmcp_investments_stock_quote_listview, R.id.nmcp_investments_stock_quote_empty_view);

        Intent navIntent = new Intent(context, MyUSAAActivity.class);
        navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navIntent.setAction(InvestmentsWidgetConstants.LAUNCH_USAA_APP_ACTION);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same
        // intent on each rebuild. Intent matching ignores extras but compares action and
        // component, so the title, configure and disclaimer intents stay separate.
        final PendingIntent navPendingIntent = PendingIntent.getActivity(context, 0, navIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        investmentsQuoteRV.setOnClickPendingIntent(R.id.nmcp_title_layout, navPendingIntent);

        final Intent refreshIntent = new Intent(context, InvestmentsGetQuoteWidgetService.class);
        refreshIntent.setAction(InvestmentsWidgetConstants.REFRESH_QUOTE_ACTION);
        refreshIntent.putExtra("StockQuoteServiceAutoRefresh", false);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // This REFRESH_QUOTE_ACTION intent differs from the alarm intent only by action. That
        // difference keeps this PendingIntent and the alarm's PendingIntent from replacing or
        // cancelling each other.
        final PendingIntent refreshPendingIntent = PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        investmentsQuoteRV.setOnClickPendingIntent(R.id.nmcp_stock_quote_refresh_button, refreshPendingIntent);

        final Intent configureIntent = new Intent(context, InvestmentsConfigureWidgetActivity.class);
        configureIntent.setAction(InvestmentsWidgetConstants.LAUNCH_QUOTE_CONFIG_ACTION);
        final PendingIntent configurePendingIntent = PendingIntent.getActivity(context, 0, configureIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        investmentsQuoteRV.setOnClickPendingIntent(R.id.nmcp_stock_quote_configure_button, configurePendingIntent);

        Intent disclaimerIntent = new Intent(context, InvestmentsDisclaimerWidgetActivity.class);
        disclaimerIntent.setAction(InvestmentsWidgetConstants.SHOW_DISCLAIMER_ACTION);
        final PendingIntent disclaimerPendingIntent = PendingIntent.getActivity(context, 0, disclaimerIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        investmentsQuoteRV.setOnClickPendingIntent(R.id.nmcp_stock_quote_disclaimer_button, disclaimerPendingIntent);

        // Template intent that handles clicks on the quote list items
        Intent serviceIntent = new Intent(ApplicationSession.getInstance(), InvestmentGetQuoteActivity.class);
        // Each list row's fill-in intent is merged into this template when the row is tapped.
        // FLAG_UPDATE_CURRENT keeps the existing PendingIntent and updates its extras.
        PendingIntent serviceWorkaround = PendingIntent.getActivity(ApplicationSession.getInstance(), 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        investmentsQuoteRV.setPendingIntentTemplate(R.id.nmcp_investments_stock_quote_listview, serviceWorkaround);

        boolean isAlarmAlreadySet = false;

        Intent alarmLookupIntent = new Intent(context, InvestmentsGetQuoteWidgetService.class);
        alarmLookupIntent.setAction(InvestmentsWidgetConstants.AUTO_REFRESH_QUOTE_ACTION);
        // FLAG_NO_CREATE returns the existing alarm PendingIntent or null. Because extras are
        // ignored in matching, the alarm's intent with the extra set to true is still found. After
        // cancelStockRefreshAlarm cancels it, this lookup returns null.
        PendingIntent existingAlarmIntent = PendingIntent.getService(context, 0, alarmLookupIntent, PendingIntent.FLAG_NO_CREATE);
        if(existingAlarmIntent != null) 
        {
            isAlarmAlreadySet = true;
            autoRefreshPendingIntent = existingAlarmIntent;
        }

        // Only schedule the refresh alarm when none is set yet, and cancel it
        // once automatic refresh has been turned off
        if(!isFromOrientationChange && (!isAlarmAlreadySet) && SharedPrefsHelper.retrieveBooleanSharedPref("InvestmentWidgetConfigs", "RefreshAutomatically", false)) 
        {
            setupScheduledRefresh(context);
        }
        else if((isAlarmAlreadySet) && SharedPrefsHelper.retrieveBooleanSharedPref("InvestmentWidgetConfigs", "RefreshAutomatically", false) == false) 
        {
            cancelStockRefreshAlarm(context);
        }

        isFromOrientationChange = false;
        // A full update for the provider component replaces the views of every instance, unlike
        // the partial updates elsewhere.
        appWidgetManager.updateAppWidget(widget, investmentsQuoteRV);
    }

    /**
     * Method sets the quote message of empty views of the quote widget
     */
    private void setQuoteMessage() 
    {

        // Sets the empty-view text for every widget instance through a partial update, leaving the
        // other views untouched.
        ComponentName widget = new ComponentName(getApplicationContext(), InvestmentsGetQuoteAppWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);
        for(int i = 0; i < appWidgetIds.length; i++) 
        {
            int appWidgetId = appWidgetIds[i];
            RemoteViews quoteRemoteView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.get_quote_widget);

            Logger.v("isError=" + isError);
            if(!isError) // IS NOT ERROR STATE
            {
                quoteRemoteView.setTextViewText(R.id.nmcp_investments_stock_quote_empty_view, getString(R.string.nmcp_imco_stock_quote_message));
            }
            else
            {
                quoteRemoteView.setTextViewText(R.id.nmcp_investments_stock_quote_empty_view, getString(R.string.nmcp_imco_stock_quote_error_message));
            }

            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, quoteRemoteView);
        }
    }

    /**
     * Helper method that sets up the Alarm Manager to refresh the widget
     * periodically.
     * 
     * @param context
     */
    private void setupScheduledRefresh(Context context) 
    {
        Logger.v("setupScheduleRefresh...");
        // 1800000 = 30 Minutes
        long refreshFrequencyInMillis = 1800000;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, InvestmentsGetQuoteWidgetService.class);
        intent.setAction(InvestmentsWidgetConstants.AUTO_REFRESH_QUOTE_ACTION);
        intent.putExtra("StockQuoteServiceAutoRefresh", true);

        // Stored in the field so the same PendingIntent can later be passed to
        // AlarmManager.cancel. FLAG_CANCEL_CURRENT replaces any earlier one with the same action.
        autoRefreshPendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // ELAPSED_REALTIME does not wake the device, so a tick due while it sleeps is delivered at
        // the next wake. From API 19, setRepeating timing is inexact.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + refreshFrequencyInMillis,
        		refreshFrequencyInMillis, autoRefreshPendingIntent);
    }

    
    /** 
     * <p>Cancel the Alarm for the Stock Quote Widget Refresh.</p>
     *  
     * @param context - Context of the Alarm PendingIntent we set earlier.
     */
    private void cancelStockRefreshAlarm(Context context) 
    {
        // Only an alarm whose PendingIntent this instance holds can be cancelled. When the field
        // is null, the call does nothing.
        if(autoRefreshPendingIntent != null) 
        {
            Logger.v("Canceling the RefreshPendingIntent");
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling the PendingIntent itself as well makes the FLAG_NO_CREATE lookup in
            // UpdateAppWidgetUI return null, so a later rebuild can schedule a fresh alarm.
            alarmManager.cancel(autoRefreshPendingIntent);
            autoRefreshPendingIntent.cancel();
        }
    }

    /** 
     * This method checks if we are in tracking market hours, in US/Eastern time.
     *  
     * @return true on weekdays between 8:00 and 20:00
     */
    private boolean isMarketTimeWindow() 
    {
        // Fall back to GMT-4 when US/Eastern is not available on the device
        String timeZoneName = "US/Eastern";
        // TimeZone.getTimeZone returns GMT for an unknown ID instead of failing, so the ID is
        // checked first. GMT-4 is a fixed offset that does not follow daylight saving time.
        if(!timeZoneExists(timeZoneName)) 
        {
            timeZoneName = "GMT-4";
            Logger.e("Setting Time Zone to GMT-4. US/Eastern Failed...");
        }

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneName));
        Logger.v("calendar time Day of Week EST=" + cal.get(Calendar.DAY_OF_WEEK));
        Logger.v("calendar time Hour of Day EST=" + cal.get(Calendar.HOUR_OF_DAY));
        // The window is weekdays with hours 8 through 19 inclusive. Examples: Wednesday 19:59
        // gives true; Wednesday 20:00 and 7:59 give false; Saturday 10:00 gives false.
        return !(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || 
        		cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || 
        		cal.get(Calendar.HOUR_OF_DAY) < 8 || cal.get(Calendar.HOUR_OF_DAY) >= 20);
    }

    /** Method verifies the Timezone exists on OS before attempting to get an instance of Timezone. */
    private boolean timeZoneExists(String timeZone) 
    {
        // Linear scan for an exact, case-sensitive match among the IDs the runtime knows.
        String[] avail = TimeZone.getAvailableIDs();
        for(int i = 0; i < avail.length; i++) 
        {
            if(timeZone.equals(avail[i])) 
            {
                return true;
            }
        }
        return false;
    }
}
