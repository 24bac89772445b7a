/*
 * Picks the help content for the deposit flow at creation. A non-null "ShowHints" extra shows the
 * hint fragment. Otherwise DepositCaptureConfig.useFrontFacing selects front or rear camera help,
 * and the client configuration flag "showDepositWCMHelpPage", false by default, decides between a
 * hosted page in WebActivity and a local fragment. Each path places its fragment in
 * R.id.deposit_help_base.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositCaptureConfig;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;

public class DepositHelpActivity extends BaseActivity {

    ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deposit_help_base_layout);

        actionBar = getActionBar();
        actionBar.setTitle(R.string.help_title);

        // Only whether the extra is present matters; its value is never read.
        if (getIntent().getStringExtra("ShowHints") != null) {
            DepositHintFragment f = new DepositHintFragment();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.deposit_help_base, f).commit();
        } else {
            // Pick the help page matching the configured capture camera
            boolean shouldShowWCMPage = ClientConfigurationManager
                    .getInstance().getBooleanProperty("bank",
                            "showDepositWCMHelpPage", false);
            if (DepositCaptureConfig.useFrontFacing) {
                // Show front camera capable help
                if (shouldShowWCMPage) {
                    Intent i = new Intent(this, WebActivity.class);
                    i.putExtra(
                            "Url",
                            "/inet/ent_utils/McLogon?key=help_deposit_at_mobile_front_facing");
                    // Finishing right after the web page is launched keeps this empty container
                    // out of the back stack.
                    startActivity(i);
                    finish();
                } else {
                    DepositFrontHelpFragment f = new DepositFrontHelpFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.deposit_help_base, f).commit();
                }
            } else {
                if (shouldShowWCMPage) {
                    Intent i = new Intent(this, WebActivity.class);
                    i.putExtra(
                            "Url",
                            "/inet/ent_utils/McLogon?key=help_deposit_at_mobile_rear_facing");
                    startActivity(i);
                    finish();
                } else {
                    DepositHelpFragment f = new DepositHelpFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.deposit_help_base, f).commit();
                }
            }
        }

    }
}
