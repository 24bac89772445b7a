/*
 * Shows the sort-bills fragment as a centred, fixed-size popup by nesting it as a child fragment.
 * newInstance creates the child and keeps this instance retained. Setters store each value and
 * forward most of them to the child. On the first dismissal or cancel, the bill list and sort
 * position go to the host PayBillsTabActivity and this fragment removes itself.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDO;

/**
 * DialogFragment that uses the PayBillsSortBillsFragment as its child fragment.
 */
public class PayBillsSortBillsDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener {

    private String delegatorKey = "";

    private boolean isTablet;

    private FrameLayout sortBillsSection;

    private PayBillsSortBillsFragment payBillsSortBillsFragment;

    private BillPayDO[] billPayList;

    private int selectedSortParameterPosition = 0;

    /**
     * Set by whichever of onCancel or onDismiss runs first, so the host gets the result once.
     */
    private boolean resultReported = false;

    public PayBillsSortBillsDialogFragment() {

    }

    /**
     * Retained so the fields and the child survive configuration changes. The child is made here
     * so the setters can forward values before any view exists; setBills, setDelegatorKey and
     * setSelectedSortParameterPosition need it.
     */
    public static PayBillsSortBillsDialogFragment newInstance(String delegatorKey, boolean isTablet) {
        PayBillsSortBillsDialogFragment fragment = new PayBillsSortBillsDialogFragment();
        fragment.setRetainInstance(true);
        fragment.payBillsSortBillsFragment = PayBillsSortBillsFragment.newInstance(delegatorKey, isTablet);
        return fragment;
    }

    public void setBills(BillPayDO[] billPayList) {
        this.billPayList = billPayList;
        payBillsSortBillsFragment.setBills(billPayList);
    }

    /**
     * @param isTablet the isTablet to set
     */
    public void setIsTablet(boolean isTablet) {
        // Not forwarded, so the flag reaches only a child built in onCreateView.
        this.isTablet = isTablet;
    }

    /**
     * @param delegatorKey the delegatorKey to set
     */
    public void setDelegatorKey(String delegatorKey) {
        this.delegatorKey = delegatorKey;
        payBillsSortBillsFragment.setDelegatorKey(delegatorKey);
    }

    public void setSelectedSortParameterPosition(int selectedSortParameterPosition) {
        this.selectedSortParameterPosition = selectedSortParameterPosition;
        payBillsSortBillsFragment.setSelectedSortParameterPosition(selectedSortParameterPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before the dialog is built, so it opens without a title and uses the
        // popup window style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopUpDialogWindow);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.billpay_page, container, false);

        getDialog().setCanceledOnTouchOutside(true);
        sortBillsSection = (FrameLayout) view.findViewById(R.id.contactsFragment);

        // Null only when the instance did not come from newInstance; the child is then built from
        // the stored fields.
        if (payBillsSortBillsFragment == null) {
            payBillsSortBillsFragment = PayBillsSortBillsFragment.newInstance(delegatorKey, isTablet);
            payBillsSortBillsFragment.setDelegatorKey(delegatorKey);
            payBillsSortBillsFragment.setBills(billPayList);
            payBillsSortBillsFragment.setIsTablet(isTablet);
            payBillsSortBillsFragment.setSelectedSortParameterPosition(selectedSortParameterPosition);
        }

        // Placed through the child fragment manager with the tag "SortBills" each time the view is
        // created.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(sortBillsSection.getId(), payBillsSortBillsFragment, "SortBills");
        ft.commit();

        return view;
    }

    @Override
    public void onStart() {
        if (getDialog() != null) {
            // change the size of the dialog upon launching it
            Window window = getDialog().getWindow();
            // Converts 550 by 500 dp to pixels. Example: at a display density of 2.0 the window is
            // 1100 by 1000 px.
            int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 550, getActivity().getResources().getDisplayMetrics());
            int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getActivity().getResources().getDisplayMetrics());
            window.setLayout(pxWidth, pxHeight);
            // center the dialog on the screen
            window.setGravity(Gravity.CENTER);
            super.onStart();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the teardown of a retained dialog's view from
        // delivering a dismiss, so onDismiss does not report a result just because the view is
        // rebuilt.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The host must be PayBillsTabActivity, or the cast throws. The stored list and position
        // are reported, and commitAllowingStateLoss lets removal go ahead even after the host's
        // state was saved.
        if (getActivity() != null && !resultReported) {
            resultReported = true;
            ((PayBillsTabActivity) getActivity()).showSortedData(billPayList,selectedSortParameterPosition);
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The same report and removal as in onDismiss, so cancelling by touching outside also
        // hands the result back. The following onDismiss then does not repeat it.
        if (getActivity() != null && !resultReported) {
            resultReported = true;
            ((PayBillsTabActivity) getActivity()).showSortedData(billPayList, selectedSortParameterPosition);
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        super.onCancel(dialog);
    }

}
