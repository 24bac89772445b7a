/*
 * Defines the string action names used by the investments widget, each under the same dotted
 * namespace, for launching the app, manual and automatic quote refresh, opening quote
 * configuration, showing the disclaimer, and announcing changed configs, widget updates, option
 * updates and new stock data.
 */
package com.callenix.mobile.android.widget.imco.constants;

public class InvestmentsWidgetConstants {
    public static String LAUNCH_USAA_APP_ACTION = "com.callenix.mobile.android.widget.stocks.LaunchUsaaAppAction";
    public static String REFRESH_QUOTE_ACTION = "com.callenix.mobile.android.widget.stocks.RefreshQuoteAction";
    public static String AUTO_REFRESH_QUOTE_ACTION = "com.callenix.mobile.android.widget.stocks.AutoRefreshQuoteAction";
    public static String LAUNCH_QUOTE_CONFIG_ACTION = "com.callenix.mobile.android.widget.stocks.LaunchQuoteConfigAction";
    public static String SHOW_DISCLAIMER_ACTION = "com.callenix.mobile.android.widget.stocks.ShowDisclaimerAction";
    public static String UPDATED_WIDGET_CONFIGS_ACTION = "com.callenix.mobile.android.widget.stocks.UpdatedWidgetConfigs";
    public static String WIDGET_ON_UPDATE_ACTION = "com.callenix.mobile.android.widget.stocks.WidgetOnUpdate";
    public static String WIDGET_ON_UPDATE_OPTIONS_ACTION = "com.callenix.mobile.android.widget.stocks.WidgetOnUpdateOptions";
    /**
     * Unlike the other values, this one ends in an upper-case suffix rather than a camel-case
     * name, so any matching must use this exact string.
     */
    public static String UPDATED_STOCK_DATA_AVAILABLE_ACTION = "com.callenix.mobile.android.widget.stocks.UPDATED_DATA_AVAILABLE";

}
