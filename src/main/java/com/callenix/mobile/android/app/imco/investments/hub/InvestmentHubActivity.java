/*
 * Hosts the investments hub: three tabs for indices, accounts and watchlist, each backed by its
 * own child activity. It also adds action-bar tasks and a footer holding open-account, quote and
 * trade buttons. The footer is hidden in landscape on non-tablets, both at creation and on later
 * orientation changes, and shown again in portrait. Child tabs call back into it; the accounts tab
 * calls goBackToIndicies when its loading dialog is cancelled. It sends no service requests of its
 * own, so processResponse is empty.
 */
package com.callenix.mobile.android.app.imco.investments.hub;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.help.HelpActivity;
import com.callenix.mobile.android.app.core.BaseTabActivity;
import com.callenix.mobile.android.app.core.actionbar.dataobject.ActionBarMenu;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.imco.investments.InvestmentGetQuoteActivity;
import com.callenix.mobile.android.app.imco.investments.trade.InvestmentPlaceTradeActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.ClassUtils;
import com.callenix.mobile.android.usaa.R;

public class InvestmentHubActivity extends BaseTabActivity {
    /**
     * These buttons are looked up and wired in buildBottomButtonsUI, which needs the footer layout
     * to be added first.
     */
    private Button openAccountButton = null;
    private Button getQuoteButton = null;
    private Button placeTradeButton = null;
    private TabHost layoutShell = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The returned root is used as the TabHost, and its background is set before any tab is
        // added.
        layoutShell = (TabHost) setContentViewWithActionBar(-1, R.string.AB_Investments);
        layoutShell.setBackgroundColor(getResources().getColor(R.color.imcoBackgroundColor));

        // Tabs are added in this order, so indices comes first. Its name string is also the tag
        // that goBackToIndicies passes to setCurrentTabByTag.
        addTab(getString(R.string.investment_hub_indices_name),
                buildIndicator(R.string.investment_hub_indices_name, R.layout.investment_tab_indicator),
                new Intent(this, InvestmentHubMarketsActivity.class));

        addTab(getString(R.string.investment_hub_accounts_name),
                buildIndicator(R.string.investment_hub_accounts_name, R.layout.investment_tab_indicator),
                new Intent(this, InvestmentHubAccountsActivity.class));

        addTab(getString(R.string.investment_hub_watchlist_name),
                buildIndicator(R.string.investment_hub_watchlist_name, R.layout.investment_tab_indicator),
                new Intent(this, InvestmentHubWatchlistActivity.class));

        ActionBarMenu actionBarMenu = new ActionBarMenu(getApplicationContext());
        // Tasks name their target activities as strings. Transfer Funds passes an extra false
        // argument that the other three omit.
        actionBarMenu.addTask("Transfer Funds", 1, "eft.movemoney.MoveMoneyTabsActivity", null, false);
        actionBarMenu.addTask("Open An Account", 1, "imco.investments.InvestmentOpenAccountActivity", null);
        actionBarMenu.addTask("Get a Quote", 1, "imco.investments.InvestmentGetQuoteActivity", null);
        actionBarMenu.addTask("Place Trade", 1, "imco.investments.trade.InvestmentPlaceTradeActivity", null);
        getActionBarCompat().addTasks(actionBarMenu);

        Intent backButtonIntent = new Intent(getApplicationContext(), MyUSAAActivity.class);
        // Back returns to the main activity. CLEAR_TOP with SINGLE_TOP removes the activities
        // above an existing instance and reuses it instead of creating a new one.
        backButtonIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActionBarCompat().setBackButtonIntent(backButtonIntent);

        // Runs after the content view is set so the footer layout and its buttons can be found.
        buildBottomButtonsUI();

        // Landscape phones start with the footer hidden; tablets keep it in both orientations.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !getResources().getBoolean(R.bool.isTablet)) {
            getActionBarCompat().hideTabFooterView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Products & Services is matched by title text, logged, and then still passed to super.
        // Help is handled here and returns true without calling super. Every other item goes
        // straight to super.
        boolean handled = true;

        if (menuItem.getTitle().toString().equals("Products & Services")) {
            clickTrail.logSpotlightInfo("Investments", "ProductsAndServices", "Bank", "");
        } else if (menuItem.getItemId() == R.id.menu_help) {
            Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
            // The simple class name is sent as the user action only when the logged-on UI is
            // shown.
            if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
                String userAction = ClassUtils.getSimpleClassNameForClass(getClass(), false);
                intent.putExtra("UserAction", userAction);
            }
            intent.putExtra("isFromContextualMenu", true);
            ClickTrail.getInstance(R.array.clicktrail_whitelist, R.array.clicktrail_labels).logClicktrail("BaseActivity", "Enterprise", "eva_userLaunchedHelpFromContextualMenu");
            startActivity(intent);
            return handled;
        }
        handled = super.onOptionsItemSelected(menuItem);

        return handled;
    }

    private void buildBottomButtonsUI() {
        getActionBarCompat().addTabFooterView(R.layout.investmenthub_bottombuttons);
        openAccountButton = (Button) findViewById(R.id.investment_hubs_open_account_button);
        getQuoteButton = (Button) findViewById(R.id.investment_hubs_get_quote_button);
        placeTradeButton = (Button) findViewById(R.id.investment_hubs_place_trade_button);

        // Forced visible whatever state the footer layout gives it.
        openAccountButton.setVisibility(View.VISIBLE);

        openAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The click-trail event name differs between public and logged-on users.
                if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
                    clickTrail.logClicktrail("Investments_Public_Open_An_Account_Selected", "IMCO", "Invest_Main_Page");
                } else {
                    clickTrail.logClicktrail("Investments_Open_An_Account_Selected", "IMCO", "Invest_Main_Page");
                }

                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                // The web page opens with a reset flow state and is started for a result under
                // request code 99.
                intent.putExtra("Url", "/inet/InvestmentsAcq/brkApplication?flowState=reset");
                intent.putExtra("title", "Open An Account");
                startActivityForResult(intent, 99);
            }
        });

        getQuoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), InvestmentGetQuoteActivity.class);
                startActivity(intent);
            }
        });

        placeTradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the trade button logs a click; the quote button opens its screen without
                // logging.
                clickTrail.logClicktrail("Investments_Place_A_Trade_Selected", "IMCO", "Invest_Main_Page");

                Intent intent = new Intent(getApplicationContext(), InvestmentPlaceTradeActivity.class);
                startActivity(intent);
            }
        });
    }

    public void goBackToIndicies() {
        // Selects the indices tab by the same string that was used as its tag in onCreate.
        tabHost.setCurrentTabByTag(getString(R.string.investment_hub_indices_name));
    }

    @Override
    public void processResponse(USAAServiceRequest serviceRequest, USAAServiceResponse response) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores the new orientation in the inherited field before footer visibility is decided.
        orientation = newConfig.orientation;

        // Portrait always shows the footer, landscape hides it only on non-tablets, and any other
        // orientation value leaves it unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActionBarCompat().showTabFooterView();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && !getResources().getBoolean(R.bool.isTablet)) {
            getActionBarCompat().hideTabFooterView();
        }

     }
}
