/*
 * Offers two ways to open an investment account: a button that brings up a call dialog for the
 * investments phone number, and a text link that opens the investment products page in a web
 * popup. Both tap handlers first log a click trail whose event name depends on whether the
 * logged-on UI is shown, then perform their action.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.utils.DialogHelper;

/**
 * Activity that lets the user call about opening an investment account or browse the investment products.
 */
public class InvestmentOpenAccountActivity extends BaseActivity {

    /*
     * Button to call the investments phone number
     */
    private Button callButton = null;
    private TextView clickableText = null;
    /**
     * A site-relative address, passed unchanged to WebPopupActivity as the "Url" extra.
     */
    public final String INVESTMENTS_PRODUCTS_URL = "/inet/ent_mobile_storefront/StoreFrontApp/ListSubProductsPage?key=investments-mobile-main";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout together with an action bar titled "Open An Account".
        setContentViewWithActionBar(R.layout.activity_investments_open_account, "Open An Account");
        buildUI();
    }

    /**
     * Build UI for the Investments Open An Account Activity. Also configure the click handlers for the button and the
     * clickable text on this screen.
     */
    private void buildUI() {
        callButton = (Button) findViewById(R.id.activity_investments_open_account_call_button);
        clickableText = (TextView) findViewById(R.id.activity_open_account_clickable_text);
        // The phone number comes from resources and is used in both the button label and the call
        // dialog text.
        String phoneNumber = getString(R.string.investments_phone_number);
        callButton.setText("Call " + phoneNumber);
        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
                    clickTrail.logClicktrail("Investments_Public_Call_Open_An_Account", "IMCO",
                            "Invest_Open_Account_Page");
                }
                else{
                    clickTrail.logClicktrail("Investments_Call_Open_An_Account", "IMCO", "Invest_Open_Account_Page");
                }
                // The dialog message is the send_mail_toast_call string followed directly by the
                // phone number.
                DialogHelper.showCallDialog(InvestmentOpenAccountActivity.this, getString(R.string.send_mail_toast_call)
                        + phoneNumber);
            }
        });
        clickableText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
                    clickTrail.logClicktrail("Investments_Public_Section_Selected", "IMCO",
                            "Invest_Open_Account_Page");
                }
                else{
                    clickTrail.logClicktrail("Investments_Section_Selected", "IMCO", "Invest_Open_Account_Page");
                }
                // The intent is built on the application session rather than this activity and
                // tells the web popup to use the back behavior when leaving.
                Intent webIntent = new Intent(ApplicationSession.getInstance(), WebPopupActivity.class);
                webIntent.putExtra("BackBehavior", WebActivity.BackBehavior.back.toString());
                webIntent.putExtra("Url", INVESTMENTS_PRODUCTS_URL);
                InvestmentOpenAccountActivity.this.startActivity(webIntent);
            }
        });
    }

}
