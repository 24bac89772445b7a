/*
 * Hosts the payment details fragment, passing it the payment key, payment index and delegator key
 * from the launching intent. On first creation it builds the fragment and adds it under the tag
 * "transactions". On re-creation it finds that fragment by tag and wires it up again with the
 * saved delegator key. This activity is the fragment's callback: a cancelled payment, or a child
 * result of 1, ends it with a result code for its caller.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.callenix.mobile.android.app.core.BaseActivity;

/**
 * The Class PayBillsTransactionDetailsActivity.
 */
public class PayBillsTransactionDetailsActivity extends BaseActivity implements PayBillsTransactionDetailsCallback {

    /** The action bar. */
    ActionBar actionBar;

    /** The delegator key. */
    String delegatorKey = "";

    private String paymentKey;
    private String paymentIndex;

    /** The transactions fragment */
    private PayBillsTransactionDetailsFragment transactionsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_bills_transction_details);

        paymentKey = getIntent().getStringExtra("paymentkey");
        paymentIndex = getIntent().getStringExtra("paymentIndex");
        delegatorKey = getIntent().getStringExtra("DelegatorKey");

        // Sets a fixed title and removes any tabs from the action bar.
        actionBar = this.getActionBar();
        actionBar.setTitle("Payment Details");
        actionBar.removeAllTabs();

        if (savedInstanceState == null) {
            transactionsFragment = PayBillsTransactionDetailsFragment.newInstance(paymentKey, paymentIndex);
            transactionsFragment.setCallback(this);
            transactionsFragment.setDelegatorKey(delegatorKey);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.transactions_fragment_container, transactionsFragment, "transactions");
            ft.commit();
        }
        else {
            // The framework restores the fragment under its tag but not values passed through
            // setters, so the callback and key are set again. If no fragment is found, nothing is
            // added.
            transactionsFragment = (PayBillsTransactionDetailsFragment) getSupportFragmentManager().findFragmentByTag("transactions");

            // The saved key replaces the one just read from the intent.
            delegatorKey = savedInstanceState.getString("DelegatorKey");

            if (transactionsFragment != null) {
                transactionsFragment.setCallback(this);
                transactionsFragment.setDelegatorKey(delegatorKey);
            }
        }
    }

    @Override
    public void paymentCancelled() {
        getActivity().setResult(1);
        getActivity().finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("DelegatorKey", delegatorKey);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child result of 1 is passed upward as result 2 and closes this screen too.
        // getActivity() is checked because it may be null.
        if (resultCode == 1 && getActivity() != null) {
            getActivity().setResult(2);
            getActivity().finish();
        }
    }

}
