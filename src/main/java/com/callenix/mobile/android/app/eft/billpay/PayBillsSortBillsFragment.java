package com.callenix.mobile.android.app.eft.billpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDO;
import com.callenix.mobile.android.app.eft.billpay.utils.PayBillsSortComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The Class PayBillsSortBillsFragment.
 */
public class PayBillsSortBillsFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** The sortbills list view. */
    private ListView sortbillsListView;

    /** The header text. */
    private TextView headerText;

    /** The header divider. */
    private View headerDivider;

    /** The bill pay list. */
    private BillPayDO[] billPayList;

    /** The delegator key. */
    private String delegatorKey;

    /** The is tablet. */
    private boolean isTablet;

    /** The selected sort parameter position. */
    private int selectedSortParameterPosition = 0;

    /** The str sort entries. */
    private String[] strSortEntries = { "Payee", "Due Date", "Minimum Due", "Balance" };

    /** The bills list. */
    private ArrayList<BillPayDO> billsList;

    /**
     * Instantiates a new pay bills sort bills fragment.
     */
    public PayBillsSortBillsFragment() {}

    /**
     * New instance.
     * 
     * @param delegateKey
     *            the delegate key
     * @param isTablet
     *            the is tablet
     * @return the pay bills sort bills fragment
     */
    public static PayBillsSortBillsFragment newInstance(String delegateKey, boolean isTablet) {
        // The argument keys must match the ones read back in onActivityCreated; arguments survive
        // re-creation of the fragment.
        PayBillsSortBillsFragment billsSortBillsFragment = new PayBillsSortBillsFragment();

        Bundle args = new Bundle();
        args.putString("DelegatorKey", delegateKey);
        args.putBoolean("IsTablet", isTablet);
        billsSortBillsFragment.setArguments(args);

        return billsSortBillsFragment;
    }

    /**
     * Sets the bills.
     * 
     * @param billPayList
     *            the new bills
     */
    public void setBills(BillPayDO[] billPayList) {
        // Sorting copies this array into a new list, so the order of the array passed in is never
        // changed.
        this.billPayList = billPayList;
    }

    /**
     * Sets the delegator key.
     * 
     * @param delegatorKey
     *            the new delegator key
     */
    public void setDelegatorKey(String delegatorKey) {
        this.delegatorKey = delegatorKey;
    }

    /**
     * Sets the flag checking whether it is a tablet or not.
     * 
     * @param isTablet
     *            the new is tablet
     */
    public void setIsTablet(boolean isTablet) {
        this.isTablet = isTablet;
    }

    /**
     * Sets the selected sort parameter position.
     * 
     * @param selectedSortParameterPosition
     *            the new selected sort parameter position
     */
    public void setSelectedSortParameterPosition(int selectedSortParameterPosition) {
        // Positions follow strSortEntries: 0 Payee, 1 Due Date, 2 Minimum Due, 3 Balance.
        this.selectedSortParameterPosition = selectedSortParameterPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_pay_bills_sort_bills, null);
        sortbillsListView = (ListView) mainView.findViewById(R.id.pay_bills_sort_bills_list);
        headerText = (TextView) mainView.findViewById(R.id.pay_bills_header_text);
        headerDivider = mainView.findViewById(R.id.pay_bills_header_text);
        // The order of strSortEntries fixes the click positions that sortBills and
        // PayBillsSortComparator map to fields, so reordering the entries changes which field each
        // case sorts on.
        sortbillsListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice,
                strSortEntries));
        sortbillsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        sortbillsListView.setOnItemClickListener(this);

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // restore data
        if (savedInstanceState == null) {
            // On a fresh start only the key and tablet flag come from the arguments; the position
            // keeps its default of 0 unless the setter was called, and the bills come only from
            // setBills.
            if (getArguments() != null) {
                delegatorKey = getArguments().getString("DelegatorKey");
                isTablet = getArguments().getBoolean("IsTablet", false);
            }
        }
        else {
            // These keys must match the ones written in onSaveInstanceState.
            delegatorKey = savedInstanceState.getString("DelegatorKey");
            isTablet = savedInstanceState.getBoolean("IsTablet");
            selectedSortParameterPosition = savedInstanceState.getInt("SelectedSortParameterPosition", 0);

            Parcelable[] bills = savedInstanceState.getParcelableArray("BillPayList");

            if (bills != null) {
                // The array read back is typed Parcelable[], so copyOf builds a real BillPayDO[]
                // with the same elements instead of casting the array itself.
                billPayList = Arrays.copyOf(bills, bills.length, BillPayDO[].class);
            }

        }

        if (isTablet) {
            headerText.setVisibility(View.VISIBLE);
            headerDivider.setVisibility(View.VISIBLE);
        }
        else {
            headerText.setVisibility(View.VISIBLE);
            headerDivider.setVisibility(View.VISIBLE);
        }

        // The adapter was set in onCreateView, which runs before this, so the checked row can be
        // restored here.
        if ((sortbillsListView != null) && (selectedSortParameterPosition >= 0)) {
            sortbillsListView.setItemChecked(selectedSortParameterPosition, true); // restore selected option in the
                                                                                   // list
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("DelegatorKey", delegatorKey);
        outState.putBoolean("IsTablet", isTablet);
        outState.putInt("SelectedSortParameterPosition", selectedSortParameterPosition);
        outState.putParcelableArray("BillPayList", billPayList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        BillPayDO[] bills = null;

        if (billPayList != null) {
            // The partition lists are fields reused on every click, so they are cleared before
            // refilling; otherwise bills from an earlier click would appear twice.
            billsList = new ArrayList<BillPayDO>(Arrays.asList(billPayList));

            arrayListWithoutSortParameterValues.clear();
            arrayListWithSortParameterValues.clear();

            // With no bills set, bills stays null and null is handed on to the dialog or the
            // result intent.
            bills = sortBills(position);
        }

        selectedSortParameterPosition = position; // maintain selected option for tablet UI

        // to update the list in pay bills bills list fragment
        if (isTablet) {
            // On tablets the list runs inside a dialog found by the tag "DialogFragment". The
            // result is handed over before dismiss, and it is dropped if no dialog has that tag.
            DialogFragment df = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("DialogFragment");
            if (df != null) {
                ((PayBillsSortBillsDialogFragment) df).setBills(bills);
                ((PayBillsSortBillsDialogFragment) df).setSelectedSortParameterPosition(selectedSortParameterPosition);

                df.dismiss();
            }

        }
        else {
            // On phones the result goes back to the calling activity with result code 4 and the
            // same extra keys that onActivityCreated restores.
            Intent bundleIntent = new Intent();
            bundleIntent.putExtra("BillPayList", bills);
            bundleIntent.putExtra("SelectedSortParameterPosition", selectedSortParameterPosition);

            getActivity().setResult(4, bundleIntent);
            getActivity().finish();
        }

    }

    /** The arraylist with sort parameter values. */
    ArrayList<BillPayDO> arrayListWithSortParameterValues = new ArrayList<BillPayDO>();

    /** The arraylist without sort parameter values. */
    ArrayList<BillPayDO> arrayListWithoutSortParameterValues = new ArrayList<BillPayDO>();

    /**
     * Rearranges the list of bills sorting it on a selected field.
     * 
     * @param position
     *            the position
     * @return the bill pay do[]
     */
    private BillPayDO[] sortBills(int position) {
        // Each case splits bills by whether the chosen field is empty; TextUtils.isEmpty treats
        // null and "" alike. A position outside 0 to 3 fills neither list, so an empty array is
        // returned.
        switch (position) {
        case 0:
            for (BillPayDO bill : billsList) {
                if (TextUtils.isEmpty(bill.getBillName())) {
                    arrayListWithoutSortParameterValues.add(bill);
                }
                else {
                    arrayListWithSortParameterValues.add(bill);
                }
            }

            break;

        case 1:
            for (BillPayDO bill : billsList) {
                if (TextUtils.isEmpty(bill.getDueDate())) {
                    arrayListWithoutSortParameterValues.add(bill);
                }
                else {
                    arrayListWithSortParameterValues.add(bill);
                }
            }

            break;

        case 2:
            for (BillPayDO bill : billsList) {
                if (TextUtils.isEmpty(bill.getMinAmountDue())) {
                    arrayListWithoutSortParameterValues.add(bill);
                }
                else {
                    arrayListWithSortParameterValues.add(bill);
                }
            }

            break;

        case 3:
            for (BillPayDO bill : billsList) {
                if (TextUtils.isEmpty(bill.getAccountBalance())) {
                    arrayListWithoutSortParameterValues.add(bill);
                }
                else {
                    arrayListWithSortParameterValues.add(bill);
                }
            }

            break;
        }

        // Sorting the list
        Collections.sort(arrayListWithSortParameterValues, PayBillsSortComparator.getInstance(position));
        // Bills lacking the chosen field are ordered with the position 0 comparator.
        Collections.sort(arrayListWithoutSortParameterValues, PayBillsSortComparator.getInstance(0));

        // The below code (before returning the answer) to ensure that 'Add-a-Bill' always comes at the end
        // Create all sorted bills first
        ArrayList<BillPayDO> allSortedBills = new ArrayList<BillPayDO>();
        // Bills with the field come first. For example, sorting by Due Date with A (dated), B (no
        // date), C (dated) gives A and C in date order, then B.
        allSortedBills.addAll(arrayListWithSortParameterValues);
        allSortedBills.addAll(arrayListWithoutSortParameterValues);

        // Push 'Add-a-Bill' to the end of list
        setAddaBill(allSortedBills);

        // Convert to array and return
        BillPayDO[] bills = allSortedBills.toArray(new BillPayDO[allSortedBills.size()]);

        return bills;
    }

    /**
     * Moves the first 'Add-a-Bill' entry to the end of the list.
     * 
     * @param allSortedBills
     *            the sorted bills
     */
    private void setAddaBill(ArrayList allSortedBills) {
        // The array is a snapshot of the list. The loop stops right after the single remove, so
        // its indexes always match list positions. Only the first matching entry moves to the end;
        // any later matches stay in place.
        BillPayDO[] bills = (BillPayDO[]) allSortedBills.toArray(new BillPayDO[allSortedBills.size()]);
        BillPayDO addABillObject = null;

        if (bills != null) {
            for (int index = 0; index < bills.length; index++) {
                if (bills[index].getNotifFlag() == 4 || bills[index].getNotifFlag() == 5
                        || !TextUtils.isEmpty(bills[index].getAddBillUrl())) {
                    addABillObject = bills[index];
                    allSortedBills.remove(index);

                    break;
                }
            }
        }

        if (addABillObject != null) {
            allSortedBills.add(addABillObject);
        }
    }
}
