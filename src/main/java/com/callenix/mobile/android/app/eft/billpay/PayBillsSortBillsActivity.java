/*
 * Hosts the sort-bills fragment as a full screen. It reads the delegator key, tablet flag, sort
 * position and bill array from the launching intent, sets the action bar title and removes its
 * tabs. On first creation it builds the fragment and adds it under the tag "transactions". On
 * recreation it looks the fragment up by that tag and sets the same values on it again.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDO;

import java.util.Arrays;

/**
 * Activity that hosts the PayBillsSortBillsFragment.
 */
public class PayBillsSortBillsActivity extends BaseActivity {

    private String delegatorKey = "";
    private boolean isTablet;
    private int selectedSortParameterPosition = 0;
    private BillPayDO[] billPayList;
    private ActionBar actionBar;
    private PayBillsSortBillsFragment payBillsSortBillsFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billpay_page);

        delegatorKey = getIntent().getStringExtra("DelegatorKey");
        isTablet = getIntent().getBooleanExtra("IsTablet", false);
        selectedSortParameterPosition = getIntent().getIntExtra("SelectedSortParameterPosition",0);
        // An intent's Parcelable[] cannot be cast straight to BillPayDO[]. Arrays.copyOf with the
        // target class builds a typed array, throwing ArrayStoreException if any element is not a
        // BillPayDO. A missing extra leaves the list null.
        Parcelable[] billsParcelableArray = getIntent().getParcelableArrayExtra("BillPayList");
        if (billsParcelableArray != null) {
            billPayList = Arrays.copyOf(billsParcelableArray, billsParcelableArray.length,BillPayDO[].class);
        }
        actionBar = getActionBar();
        actionBar.setTitle("Sort Bills");
        actionBar.removeAllTabs();

        if (savedInstanceState == null) {
            payBillsSortBillsFragment = PayBillsSortBillsFragment.newInstance(delegatorKey, isTablet);
            payBillsSortBillsFragment.setDelegatorKey(delegatorKey);
            payBillsSortBillsFragment.setBills(billPayList);
            payBillsSortBillsFragment.setIsTablet(isTablet);
            payBillsSortBillsFragment.setSelectedSortParameterPosition(selectedSortParameterPosition);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.contactsFragment, payBillsSortBillsFragment, "transactions");
            ft.commit();
        } else {
           // After recreation the fragment manager restores the fragment itself, so it is found by
           // the same tag rather than added twice.
           payBillsSortBillsFragment = (PayBillsSortBillsFragment) getSupportFragmentManager().findFragmentByTag("transactions");

            // Saved values replace the ones read from the intent, except the bill list, which
            // still comes from the intent.
            delegatorKey= savedInstanceState.getString("DelegatorKey");
            isTablet = savedInstanceState.getBoolean("IsTablet");
            selectedSortParameterPosition = savedInstanceState.getInt("SelectedSortParameterPosition");
            payBillsSortBillsFragment.setDelegatorKey(delegatorKey);
            payBillsSortBillsFragment.setBills(billPayList);
            payBillsSortBillsFragment.setIsTablet(isTablet);
            payBillsSortBillsFragment.setSelectedSortParameterPosition(selectedSortParameterPosition);
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bill list is not saved here; onCreate reads it from the intent again.
        outState.putString("DelegatorKey", delegatorKey);
        outState.putBoolean("IsTablet", isTablet);
        outState.putInt("SelectedSortParameterPosition",selectedSortParameterPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
