/*
 * Lists the deposit session's accounts under the title "My Account Numbers", after removing any
 * action bar tabs. The deposit session is taken from ApplicationSession. If its account list is
 * null, the screen reports a lost session with a toast, calls DepositUtils.destroySession and
 * starts the landing activity with FLAG_ACTIVITY_CLEAR_TOP and an "AutoLaunchScreen" extra naming
 * the bank navigation title. Otherwise a DepositListAdapter over those accounts fills the list.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.depositmobile.adapter.DepositListAdapter;
import com.callenix.mobile.android.app.bank.depositmobile.session.DepositSession;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositUtils;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;

public class DepositHowToSignActivity extends BaseActivity {

    private DepositSession session;

    ActionBar actionBar;
    private ListView accountsListView;
    private DepositListAdapter accountsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deposit_how_to_sign_layout);

        /*
         * Set the actionBar up
         */
        actionBar = this.getActionBar();
        actionBar.setTitle("My Account Numbers");
        // Clears any tabs left on the action bar from an earlier screen before this list is shown.
        actionBar.removeAllTabs();

        session = ApplicationSession.getInstance().getDepositSession();

        this.accountsListView = (ListView) findViewById(R.id.accountList);

        // If we lose the session
        if (this.session.getDepositAccounts() == null) {

            // Inform user
            Toast.makeText(
                    this.getApplicationContext(),
                    "Session has been lost. Please re-launch Deposit@Mobile",
                    Toast.LENGTH_LONG).show();

            // Destroy any possible deposit session creation
            DepositUtils.destroySession();

            // Back to the MyUSAA screen
            Intent intent = new Intent(this.getActivity()
                    .getApplicationContext(), MyUSAAActivity.class);
            // CLEAR_TOP removes the activities above an existing landing instance, so the user
            // lands there instead of on a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("AutoLaunchScreen",
                    getString(R.string.NavigationBarItemBankTitle));
            startActivity(intent);
        } else {
            accountsAdapter = new DepositListAdapter(this, -1,
                    this.session.getDepositAccounts());
            this.accountsListView.setAdapter(accountsAdapter);
        }
    }
}
