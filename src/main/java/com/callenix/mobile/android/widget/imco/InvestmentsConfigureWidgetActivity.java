package com.callenix.mobile.android.widget.imco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.InvestmentSymbolSearchActivity;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.widget.imco.constants.InvestmentsWidgetConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Configuration screen for the quote widget. It keeps a watchlist of up to 15 securities and an
 * auto-refresh flag in the "InvestmentWidgetConfigs" preferences, stored as comma-joined strings.
 */
public class InvestmentsConfigureWidgetActivity extends Activity {

    /** Widget user configs */
    private Button saveButton = null;
    private LinearLayout addToStockListLinearLayout = null;
    private LinearLayout stockListEntriesLinearLayout = null;
    private TextView addToStockListTextView = null;
    private Switch autoRefreshSwitch;
    /**
     * stockSymbolList and stockNameList are parallel: index i of each, and child i of
     * stockListEntriesLinearLayout, describe the same security.
     */
    private ArrayList<String> stockSymbolList;
    private ArrayList<String> stockNameList;
    /**
     * Set while the symbol search is open, so onStop does not finish this activity underneath it.
     */
    private boolean isLaunchingFindASymbol = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.investments_widget_configure);

        // log click trail
        ClickTrail.getInstance(R.string.screenname_stock_quote_widget_configure,
                R.string.usage_log_linkname_stock_quote_widget_configure).logClicktrail(
                        "Stock_Quote_Widget_Configure_Screen", "IMCO", "Stock_Quote_Widget_Configure");

        // Customize the ActionBar
        getActionBar().setTitle("Configure");
        getActionBar().setSubtitle("Financial Quote Widget");

        // Find view elements
        saveButton = (Button) findViewById(R.id.investments_widget_save);
        addToStockListLinearLayout = (LinearLayout) findViewById(R.id.investments_add_to_stock_list);
        stockListEntriesLinearLayout = (LinearLayout) findViewById(R.id.investments_widget_stock_list);
        addToStockListTextView = (TextView) findViewById(R.id.investments_add_to_watchlist_textview);
        autoRefreshSwitch = (Switch) findViewById(R.id.refresh_automatically_switch);

        // Initialize the stockList
        stockSymbolList = new ArrayList<String>();
        stockNameList = new ArrayList<String>();

        // Initialize the Widget Configs
        loadConfigs();

        // Listener for saveButton
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save the widget configs
                if (saveConfigs()) {
                    // Start the app widget service
                    Intent myServiceIntent = new Intent(getApplicationContext(), InvestmentsGetQuoteWidgetService.class);
                    Logger.v("Starting Service");
                    myServiceIntent.setAction(InvestmentsWidgetConstants.UPDATED_WIDGET_CONFIGS_ACTION);
                    startService(myServiceIntent);

                    // Exit the widget config activity
                    exitWidgetConfigActivity();
                } else {
                    Logger.v("Failed to Save Configs...");
                }
            }
        });

        // Listener for addToStockListLinearLayout
        addToStockListLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.v("Add to Watchlist Clicked");
                isLaunchingFindASymbol = true;

                // Launch the InvestmentSymbolSearchActivity
                Intent myIntent = new Intent(getApplicationContext(), InvestmentSymbolSearchActivity.class);
                // 79 is the request code checked in onActivityResult. Both must change together.
                startActivityForResult(myIntent, 79);
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v("InvestmentConfigureaWidgetActivity onActivityResult called...");
        // Make sure we were called from the right place
        if (requestCode == 79) {
            isLaunchingFindASymbol = false;
            // Check if the result was successful
            if (resultCode == RESULT_OK) {
                Logger.v("Result Successful");
                // Get the symbol the user chose
                String symbol = data.getStringExtra("symbol");
                String securityName = data.getStringExtra("securityName");

                // Add the chosen symbol to the watchlist
                if (!stockSymbolList.contains(symbol)) {
                    // Reached only for a symbol not yet listed, so each symbol appears once. The
                    // symbol, the name and the row view are added together to keep indexes
                    // aligned.
                    stockSymbolList.add(symbol);
                    stockNameList.add(securityName);
                    populateStocklistItem(symbol, securityName);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Populates a Stock list Item when app is opened or user adds new stock to watchlist
     * 
     * @param symbol The symbol to add to the watchlist
     */
    private void populateStocklistItem(final String symbol, final String securityName) {
        // Inflate the item view
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are appended in list order, so a row's child index equals its symbol's index.
        LinearLayout watchlistEntryLayout = (LinearLayout) inflater.inflate(R.layout.investments_stock_list_entry_item,
                null);

        // Set symbol in the item
        TextView symbolTextView = (TextView) watchlistEntryLayout.findViewById(R.id.investments_stock_list_symbol_text);
        symbolTextView.setText(symbol);

        // Set company name in the list
        TextView companyTextView = (TextView) watchlistEntryLayout
                .findViewById(R.id.investments_stock_list_company_text);
        companyTextView.setText(securityName);

        // ImageView
        ImageView deleteStocklistItem = (ImageView) watchlistEntryLayout
                .findViewById(R.id.investments_delete_stock_list_entry_imageview);
        // The listener captures the symbol and name rather than an index, so it still finds its
        // row after earlier rows are deleted.
        deleteStocklistItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteSymbolFromList(symbol, securityName);
            }
        });

        // Add the view to the watchlist linear layout
        stockListEntriesLinearLayout.addView(watchlistEntryLayout);

        // Update add to stocklist text.
        symbolListUpdated();

        // Output for DEBUG
        outputSymbolListToLog();
    }

    /**
     * Updates the symbolListTextview and hide or shows the add to watchlist linearlayout;
     */
    private void symbolListUpdated() {
        // Calculate how many symbols are remaining
        int symbolsRemaining = 15 - stockSymbolList.size();
        // 15 is the watchlist limit, also used below to hide the add row. With 12 symbols the text
        // reads "3 More Securities remaining". Above 15 the text is left unchanged.
        Logger.v("symbolsRemaing=" + symbolsRemaining);
        Logger.v("stockSymbolList.size()=" + stockSymbolList.size());

        // If we have less than the maximum number of symbols, update the symbolListTextView
        if (symbolsRemaining >= 0) {
            // symbolListTextview
            String addToWatchlistText = symbolsRemaining + " More Securities remaining";
            addToStockListTextView.setText(addToWatchlistText);
        }

        // Hide or show the add to watchlist linearlayout
        if (stockSymbolList.isEmpty()) {
            // Show addToWatch List if no symbols have been added yet.
            addToStockListLinearLayout.setVisibility(View.VISIBLE);
        } else if (stockSymbolList.size() >= 15) {
            // Hide addToWatchList if maximum number of symbolList reached
            addToStockListLinearLayout.setVisibility(View.GONE);
        } else {
            // Show the addToWatchList linearLayout if number of symbols is below the maximum
            addToStockListLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes a symbol from the symbolList
     * 
     * @param symbol The symbol to be deleted
     */
    private void deleteSymbolFromList(final String symbol, final String symbolName) {
        // Get the index of the symbol and remove the correspoding view in the watchlistLinearLayout;
        int symbolIndex = stockSymbolList.indexOf(symbol);
        // symbolIndex is also used as the view index, so rows must stay in symbol-list order.

        // Remove the view
        stockListEntriesLinearLayout.removeViewAt(symbolIndex);

        // Remove the symbols
        stockSymbolList.remove(symbolIndex);
        if (stockNameList.size() > symbolIndex) {
            stockNameList.remove(symbolIndex);
        }

        // Update the watchlist description text
        symbolListUpdated();

        // Output remaining list for DEBUG
        Logger.v("After Delete...");
        outputSymbolListToLog();
    }

    /**
     * Logs entire symbolList contents
     */
    private void outputSymbolListToLog() {
        Logger.v("*** SymbolList With Symbol Name ***");
        for (int i = 0; i < stockSymbolList.size(); i++) {
            Logger.v("Symbol=" + stockSymbolList.get(i));
        }

        Logger.v("*** StockNameList  ***");
        for (int i = 0; i < stockNameList.size(); i++) {
            Logger.v("Stock=" + stockNameList.get(i));
        }
    }

    /**
     * Load the configs saved in SharedPreferences
     */
    private void loadConfigs() {
        Logger.v("Loading previously saved Widget Configs...");
        Logger.v("AutoRefresh Switch="
                + SharedPrefsHelper.retrieveBooleanSharedPref("InvestmentWidgetConfigs",
                        "RefreshAutomatically", false));
        // Defaults to off when nothing has been saved.
        autoRefreshSwitch.setChecked(SharedPrefsHelper.retrieveBooleanSharedPref(
                "InvestmentWidgetConfigs",
                "RefreshAutomatically", false));

        // Load previously saved stockSymbols. Stored in a string
        String stockSymbolsString = SharedPrefsHelper.retrieveStringSharedPref (
                "InvestmentWidgetConfigs",
                "StockSymbol", true);
        Logger.v("stockSymbolsString=" + stockSymbolsString);
        if (!StringFunctions.isNullOrEmpty(stockSymbolsString)) {
            // Clearing first makes a reload replace the list instead of appending to it.
            stockSymbolList.removeAll(stockSymbolList);
            // StringTokenizer skips empty tokens, so "A,,B" yields two symbols.
            StringTokenizer stringTokenizer = new StringTokenizer(stockSymbolsString, ",");
            Logger.v("Number of Tokens in StockSymbolsString=" + stringTokenizer.countTokens());
            while (stringTokenizer.hasMoreElements()) {
                stockSymbolList.add((String) stringTokenizer.nextElement());
            }
        }

        // Load previously saved stockNames. Stored in a string
        String stockNamesString = SharedPrefsHelper.retrieveStringSharedPref (
                "InvestmentWidgetConfigs",
                "StockName", true);
        Logger.v("stockNamesString=" + stockNamesString);
        if (!StringFunctions.isNullOrEmpty(stockNamesString)) {
            stockNameList.removeAll(stockNameList);
            // Names are split on commas too. saveConfigs strips commas from names so that each
            // name stays one token.
            StringTokenizer stringTokenizer = new StringTokenizer(stockNamesString, ",");
            Logger.v("Number of Tokens in StockNamesString=" + stringTokenizer.countTokens());
            while (stringTokenizer.hasMoreElements()) {
                stockNameList.add((String) stringTokenizer.nextElement());
            }
        }

        // DEBUG
        outputSymbolListToLog();

        // Populate the saved watchlist in the linearLayout with symbols
        if (stockSymbolList != null && stockSymbolList.size() > 0) {
            for (int i = 0; i < stockSymbolList.size(); i++) {
                // Shown when the saved names run out before the symbols do.
                String stockName = "--";
                if (stockNameList != null && stockNameList.size() > i) {
                    stockName = stockNameList.get(i);
                }
                populateStocklistItem(stockSymbolList.get(i), stockName);
            }
        }
    }

    /**
     * Save any updates the user has made to the widget configs.
     * 
     * @return True once the configs have been saved.
     */
    private boolean saveConfigs() {
        // Try to Save the Confgis
        Logger.v("Successfully parsed the Int...");
        // Save the stockSymbols as a String in SharePReferences
        // Make sure stockSymbolList has elements. If so, store them as one String in Shared Preferences
        if (stockSymbolList != null && stockSymbolList.size() > 0) {
            Logger.v("Saving Widget Configs...");
            Logger.v("AutoRefresh Switch=" + autoRefreshSwitch.isChecked());
            SharedPrefsHelper.writeBooleanSharedPref("InvestmentWidgetConfigs",
                    "RefreshAutomatically", autoRefreshSwitch.isChecked());

            // Send EML to log analytics of number of stocks being followed
            StackTraceElement[] stackTrace = null;
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("numberOfStocksFollowing", Integer.toString(stockSymbolList.size()));
            if (autoRefreshSwitch.isChecked()) {
                parameters.put("isAutoRefreshEnabled", "Yes");
            } else {
                parameters.put("isAutoRefreshEnabled", "No");
            }
            parameters.put("UUID", DeviceProperties.getDeviceIdentifier());
            String errorName = "Stock Quote Widget - Widget Configs Saved";
            // Analytics event sent on every save with the count, the refresh flag and the device
            // identifier. No exception is involved, so the stack trace is null.
            EML.logEml("800000", "error", "warning", errorName, stackTrace, parameters);

            // Combine the symbols into one string
            StringBuilder stockSymbolStr = new StringBuilder();
            // Joins with commas and no trailing separator, e.g. [A, B, C] -> "A,B,C", which the
            // tokenizer in loadConfigs reverses.
            for (int i = 0; i < stockSymbolList.size(); i++) {
                if (i > 0) {
                    stockSymbolStr.append(",").append(stockSymbolList.get(i));
                } else {
                    stockSymbolStr.append(stockSymbolList.get(i));
                }
            }

            // Combine the Names into one string
            StringBuilder stockNameStr = new StringBuilder();
            for (int i = 0; i < stockNameList.size(); i++) {
                // Null or empty names become "--" and commas are removed, so there is one token
                // per entry. Example: "Foo, Inc." is stored as "Foo Inc.".
                if (i > 0) {
                    if (!StringFunctions.isNullOrEmpty(stockNameList.get(i))) {
                        stockNameStr.append(",").append(stockNameList.get(i).replaceAll(",", ""));
                    } else {
                        stockNameStr.append(",").append("--");
                    }
                } else {
                    if (!StringFunctions.isNullOrEmpty(stockNameList.get(i))) {
                        stockNameStr.append(stockNameList.get(i).replaceAll(",", ""));
                    } else {
                        stockNameStr.append("--");
                    }
                }
            }
            Logger.v("Stock Symbols Combinded for Storage=" + stockSymbolStr.toString());
            Logger.v("Stock Name Combinded for Storage=" + stockNameStr.toString());
            // Both keys are written in the same save, so the two lists reload in step.
            SharedPrefsHelper.writeStringSharedPref("InvestmentWidgetConfigs",
                    "StockSymbol", stockSymbolStr.toString());
            SharedPrefsHelper.writeStringSharedPref("InvestmentWidgetConfigs",
                    "StockName", stockNameStr.toString());
        } else {
            // An empty watchlist clears both strings. RefreshAutomatically keeps its old value,
            // because it is written only in the branch above.
            SharedPrefsHelper.writeStringSharedPref("InvestmentWidgetConfigs",
                    "StockSymbol", "");
            SharedPrefsHelper.writeStringSharedPref("InvestmentWidgetConfigs",
                    "StockName", "");
        }

        // Successfully saved all confis if this point is reached.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Exit the widget config activity
        exitWidgetConfigActivity();
        // exitWidgetConfigActivity sets RESULT_OK first, so leaving with Back still reports the
        // configuration as completed.
        super.onBackPressed();
    }

    /**
     * Exits the App Widget Config UI
     */
    private void exitWidgetConfigActivity() {
        // Return result for widget config request
        setResult(RESULT_OK);
        // Move activity to background in case we were launched within the App
        moveTaskToBack(true);
        finish();
    }

    @Override
    protected void onStop() {
        // Any other stop finishes the activity, which drops unsaved edits. During the symbol
        // search it must stay alive to receive the result.
        if (!isLaunchingFindASymbol) {
            finish();
        }
        super.onStop();
    }
}
