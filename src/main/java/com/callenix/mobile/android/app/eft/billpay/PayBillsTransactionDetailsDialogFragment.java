/*
 * Shows the payment details fragment as a child inside a centred, fixed-size dialog. newInstance
 * builds the child up front from the payment key and index and retains the dialog across
 * configuration changes, so setCallBack and setDelegatorKey can forward straight to the child.
 * When the view is created, the child comes from that field, or else from the child fragment
 * manager by tag, or else is created blank. It is then placed into the layout's container.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * The Class PayBillsTransactionDetailsDialogFragment.
 */
public class PayBillsTransactionDetailsDialogFragment extends DialogFragment {

    /** The pay bills transaction details fragment. */
    PayBillsTransactionDetailsFragment payBillsTransactionDetailsFragment;

    /** The transaction detail section. */
    FrameLayout transactionDetailSection;

    /** The delegator key. */
    String delegatorKey = "";

    /**
     * New instance.
     * 
     * @param paymentKeyValue
     *            the payment key value
     * @param delegatorKey
     *            the delegator key
     * @param paymentIndex
     *            the payment index
     * @return the pay bills transaction details dialog fragment
     */
    public static PayBillsTransactionDetailsDialogFragment newInstance(String paymentKeyValue, String delegatorKey,
            String paymentIndex) {

        PayBillsTransactionDetailsDialogFragment payBillsTransactionDetailsDialogFragment = new PayBillsTransactionDetailsDialogFragment();
        // Keeping the instance lets the field holding the child fragment, and its setter values,
        // outlive a rotation instead of being rebuilt empty.
        payBillsTransactionDetailsDialogFragment.setRetainInstance(true);
        payBillsTransactionDetailsDialogFragment.payBillsTransactionDetailsFragment = PayBillsTransactionDetailsFragment
                .newInstance(paymentKeyValue, paymentIndex);

        return payBillsTransactionDetailsDialogFragment;
    }

    /**
     * Sets the call back.
     * 
     * @param callback
     *            the new call back
     */
    public void setCallBack(PayBillsTransactionDetailsCallback callback) {
        // Forwards to the child fragment, so newInstance must have run first.
        payBillsTransactionDetailsFragment.setCallback(callback);
    }

    /**
     * Sets the delegator key.
     * 
     * @param delegatorKey
     *            the new delegator key
     */
    public void setDelegatorKey(String delegatorKey) {
        this.delegatorKey = delegatorKey;
        // The key is stored here too, so a blank child created later in onCreateView can still
        // receive it.
        payBillsTransactionDetailsFragment.setDelegatorKey(delegatorKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title style and theme are set before super.onCreate, so they are in place when
        // the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.billpay_transaction_details_dialog_theme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the activity's layout, so the child goes into the same container id there as
        // here.
        View view = inflater.inflate(R.layout.activity_pay_bills_transction_details, container, false);
        // A tap outside the dialog cancels it.
        this.getDialog().setCanceledOnTouchOutside(true);
        transactionDetailSection = (FrameLayout) view.findViewById(R.id.transactions_fragment_container);

        if (payBillsTransactionDetailsFragment == null) {
            payBillsTransactionDetailsFragment = (PayBillsTransactionDetailsFragment) getChildFragmentManager()
                    .findFragmentByTag("TransactionFragment");
        }

        if (payBillsTransactionDetailsFragment == null) {
            // In this fallback the payment key and index are empty; only the delegator key is
            // known here.
            payBillsTransactionDetailsFragment = PayBillsTransactionDetailsFragment.newInstance("", "");
            payBillsTransactionDetailsFragment.setDelegatorKey(delegatorKey);
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // replace rather than add, so running onCreateView again swaps the child into the new
        // container instead of stacking a second copy under the same tag.
        ft.replace(transactionDetailSection.getId(), payBillsTransactionDetailsFragment, "TransactionFragment");
        ft.commit();

        return view;
    }

    @Override
    public void onStart() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();

            // Sizes are given in dp and converted to pixels for the screen density. At density 2.0
            // the dialog is 1100 by 1000 pixels.
            int dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 550, getActivity().getResources().getDisplayMetrics());
            int dialogHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getActivity().getResources().getDisplayMetrics());

            window.setLayout(dialogWidth, dialogHeight);
            window.setGravity(Gravity.CENTER);

            super.onStart();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
