/*
 * Shows the balances of one investment account as a tab inside the account details screen.
 * onCreate reads account identifiers from the intent, sends a balances request with this activity
 * as callback, and wires the open-account, place-trade and quote buttons. processResponse stores
 * the result in the balances field and then either fills an ExpandableListView through updateData
 * or shows a no-data message. updateData and getFooterView both read balances, so it must be set
 * before they run. refresh repeats the request, and orientation changes only toggle the
 * quote-button container.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentBalancesAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentAccountBalance;
import com.callenix.mobile.android.app.imco.investments.trade.InvestmentPlaceTradeActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DeviceProperties;

import java.util.HashMap;
import java.util.Map;

public class InvestmentAccountBalanceActivity extends BaseServicesActivity implements IHasRefreshButton {
    private String acctName;
    private String acctNumber;
    private String actyp;
    /**
     * Stops the disclaimer footer from being added a second time when updateData runs again after
     * a refresh.
     */
    private boolean addedFooter;
    /**
     * Holds the last successful balances response and stays null until processResponse receives
     * one.
     */
    private InvestmentAccountBalance balances;
    /**
     * Holds the current orientation as a Configuration constant, which toggleBottomButtons reads.
     */
    private int orientation;
    private String rgTyp;
    private Button placeTradeButton = null;
    private Button getQuoteButton = null;
    private Button openAccountButton = null;
    /**
     * Set in onCreate when actyp is "2"; it only selects which clicktrail page name gets logged.
     */
    private boolean isMutualFund = false;
    private String regid;
    private String isRet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imco_account_balances_activity);
        this.actyp = getIntent().getStringExtra("actyp");
        this.isRet = getIntent().getStringExtra("isRet");
        this.regid = getIntent().getStringExtra("regid");
        this.rgTyp = getIntent().getStringExtra("rgTyp");
        this.acctName = getIntent().getStringExtra("acctName");
        this.acctNumber = getIntent().getStringExtra("InvestmentAccountNumber");
        this.addedFooter = false;
        this.orientation = getResources().getConfiguration().orientation;
        // Must come after setContentView, because it looks the button container up by id.
        toggleBottomButtons();
        // The response comes back through processResponse, which may run before or after the
        // listeners below are set.
        getBalancesData();
        this.placeTradeButton = (Button) findViewById(R.id.PlaceTradeButton);
        this.getQuoteButton = (Button) findViewById(R.id.GetQuoteButton);
        this.openAccountButton = (Button) findViewById(R.id.OpenAccountButton);
        this.openAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name depends on whether the logged-on UI is shown, and both events log
                // against the main page.
                if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
                    InvestmentAccountBalanceActivity.this.clickTrail.logClicktrail("Investments_Public_Open_An_Account_Selected", "IMCO", "Invest_Main_Page");
                } else {
                    InvestmentAccountBalanceActivity.this.clickTrail.logClicktrail("Investments_Open_An_Account_Selected", "IMCO", "Invest_Main_Page");
                }
                Intent accountActivity = new Intent(InvestmentAccountBalanceActivity.this.getApplicationContext(), WebActivity.class);
                accountActivity.putExtra("Url", "/inet/InvestmentsAcq/brkApplication?flowState=reset");
                accountActivity.putExtra("title", "Open An Account");
                InvestmentAccountBalanceActivity.this.startActivityForResult(accountActivity, 99);
            }
        });
        this.placeTradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvestmentAccountBalanceActivity.this.clickTrail.logClicktrail("Investments_Place_A_Trade_Selected", "IMCO", "Invest_Account_Detail_Page");
                Intent accountActivity = new Intent(InvestmentAccountBalanceActivity.this.getApplicationContext(), InvestmentPlaceTradeActivity.class);
                // Forwards the value received as InvestmentAccountNumber. When this screen is
                // opened by the details activity, that value is the composed subtitle, not the
                // bare number.
                accountActivity.putExtra("acctName", InvestmentAccountBalanceActivity.this.acctName);
                accountActivity.putExtra("InvestmentAccountNumber", InvestmentAccountBalanceActivity.this.acctNumber);
                InvestmentAccountBalanceActivity.this.startActivity(accountActivity);
            }
        });
        this.getQuoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accountActivity = new Intent(InvestmentAccountBalanceActivity.this.getApplicationContext(), InvestmentGetQuoteActivity.class);
                InvestmentAccountBalanceActivity.this.startActivity(accountActivity);
            }
        });
        // actyp "2" marks a mutual fund; any other value, null included, is logged as brokerage.
        if ("2".equals(this.actyp)) {
            this.isMutualFund = true;
        }
        disableAutoClicktrail();
        if (this.isMutualFund) {
            this.clickTrail.logClicktrail("Invest_Balances", "IMCO", "Investments_BalancesPage_MutualFund");
        } else {
            this.clickTrail.logClicktrail("Invest_Balances", "IMCO", "Investments_BalancesPage_Brokerage");
        }
    }

    /**
     * Sends the four identifiers from the intent as request parameters, and null extras go into
     * the map as null values. A progress dialog is shown before the request is sent.
     */
    private void getBalancesData() {
        Map<String, String> map = new HashMap<>();
        map.put("actyp", this.actyp);
        map.put("regid", this.regid);
        map.put("isRet", this.isRet);
        map.put("rgTyp", this.rgTyp);
        USAAServiceRequest serviceRequest = getServiceRequest("/inet/imco_accountmaint/ImcoBalancesService", "getImcoBalances", "1", map, InvestmentAccountBalance.class);
        // The last two arguments make the dialog indeterminate and cancelable.
        this.progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_wait), true, true);
        this.invoker = ClientServicesInvoker.getInstance();
        try {
            this.invoker.processRequestAsynchronously(serviceRequest, this);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing until balances holds a non-null array. Each call builds a fresh adapter over
     * the current balances, so a refresh replaces the whole list.
     */
    public void updateData() {
        if (this.balances != null && this.balances.getBalances() != null) {
            ExpandableListView list = (ExpandableListView) findViewById(R.id.balance_list);
            // Hides any no-data text left by an earlier response.
            findViewById(R.id.no_balance_data).setVisibility(View.GONE);
            // The footer is built only on the first call, so it keeps the disclosure from the
            // first response to get here, and later refreshes do not update that text.
            if (!this.addedFooter) {
                list.addFooterView(getFooterView());
                this.addedFooter = true;
            }
            InvestmentBalancesAdapter accountBalances = new InvestmentBalancesAdapter(this, this.balances);
            list.setAdapter(accountBalances);
            for (int i = 0; i < accountBalances.getGroupCount(); i++) {
                list.expandGroup(i);
            }
            // Groups always stay expanded
            list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }
    }

    /**
     * Inflates the disclaimer block with no parent view and fills in the disclosure text only when
     * balances is set.
     */
    private View getFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.imco_account_balances_disclaimer_block, null);
        if (this.balances != null) {
            TextView disclaimerText = (TextView) footer.findViewById(R.id.disclaimerDetails);
            disclaimerText.setText(this.balances.getDisclosure());
        }
        return footer;
    }

    @Override
    public void processResponse(USAAServiceRequest requestObject, USAAServiceResponse responseObject) {
        // Only a successful response that carries an InvestmentAccountBalance is used. A null or
        // empty balances array shows the no-data text instead of the list.
        if (responseObject != null && responseObject.isSuccessful() && (responseObject.getResponseObject() instanceof InvestmentAccountBalance)) {
            this.balances = (InvestmentAccountBalance) responseObject.getResponseObject();
            if (this.balances.getBalances() != null && this.balances.getBalances().length > 0) {
                updateData();
                return;
            } else {
                showNoBalancesText();
                return;
            }
        }
        // On failure, any display messages are shown in a dialog, and the no-data text is shown as
        // well.
        if (responseObject != null && responseObject.getDisplayMessages() != null && responseObject.getDisplayMessages().length > 0) {
            showDisplayMessagesInDialog(responseObject.getDisplayMessages());
        }
        showNoBalancesText();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        InvestmentAccountDetailsActivity parentActivity;
        Logger.v("InvestmentAccountPosition keyCode=" + keyCode);
        // Menu and Back both cast the parent to
        // InvestmentAccountDetailsActivity. Menu toggles the parent's drop-down; Back only closes
        // it, and otherwise falls through to default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && getParent() != null) {
            parentActivity = (InvestmentAccountDetailsActivity) getParent();
            if (parentActivity.getActionBarCompat() != null && parentActivity.getActionBarCompat().isOpen()) {
                parentActivity.animateDropDownClosed();
                return true;
            }
            if (parentActivity.getActionBarCompat() != null && !parentActivity.getActionBarCompat().isOpen()) {
                parentActivity.animateDropDownOpen();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
            parentActivity = (InvestmentAccountDetailsActivity) getParent();
            if (parentActivity.getActionBarCompat() != null && parentActivity.getActionBarCompat().isOpen()) {
                parentActivity.animateDropDownClosed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showNoBalancesText() {
        TextView noBalanceDataTV = (TextView) findViewById(R.id.no_balance_data);
        noBalanceDataTV.setText("No Balance Data Available at this time.");
        noBalanceDataTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void refresh() {
        // Repeats the same request using the fields read in onCreate, and updateData swaps the
        // adapter once the response arrives.
        getBalancesData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps orientation current so the button container follows rotation, since onCreate reads
        // it only once.
        this.orientation = newConfig.orientation;
        toggleBottomButtons();
    }

    private void toggleBottomButtons() {
        // The container is VISIBLE in portrait or on extra-large
        // screens, otherwise GONE.
        findViewById(R.id.getquotebutton_container).setVisibility((this.orientation == Configuration.ORIENTATION_PORTRAIT || DeviceProperties.isXlargeScreen()) ? View.VISIBLE : View.GONE);
    }
}
