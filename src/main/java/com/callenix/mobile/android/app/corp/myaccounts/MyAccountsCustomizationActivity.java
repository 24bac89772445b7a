/*
 * Hosts the account customization screen. On a fresh start it places
 * MyAccountsCustomizationFragment into the container. It lets that fragment see back presses first
 * and maps the action-bar home button to back. As the edit-dialog delegate, it passes dialog
 * results to the fragment's handleDialogResult.
 */
package com.callenix.mobile.android.app.corp.myaccounts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.utils.BackButtonOverrideDelegate;

public class MyAccountsCustomizationActivity extends BaseActivity implements MyAccountsCustomizationEditDialogFragmentBase.MyAccountsCustomizationDialogDelegate {

    /**
     * Assigned only on a fresh start; after recreation it stays null while the fragment manager
     * restores the fragment.
     */
    public Fragment currentFragment;
    private View listFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccounts_customization_activity);
        getActionBar().setTitle("Customize My Accounts");
        //select the fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        listFrame = findViewById(R.id.myaccounts_customization_container);
        // The fragment is added only when savedInstanceState is null, because on recreation the
        // fragment manager already restores it and replacing it would build a second instance. The
        // fragment is also skipped when the layout lacks the container; the empty transaction is
        // still committed below.
        if (listFrame != null && savedInstanceState == null) {
            currentFragment = MyAccountsCustomizationFragment.newInstance();
            ft.replace(R.id.myaccounts_customization_container, currentFragment);
        }

        ft.commit();

    }

    @Override
    public void onBackPressed() {
        Fragment detailFragment = getSupportFragmentManager().findFragmentById(R.id.myaccounts_customization_container);
        // The fragment is notified first, but super.onBackPressed runs in every case, so the
        // fragment cannot stop the default back behavior.
        if (detailFragment instanceof BackButtonOverrideDelegate) {
            ((BackButtonOverrideDelegate) detailFragment).onBackPressed();
        }
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean caught = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                caught = true;
                break;
            default:
                caught = super.onOptionsItemSelected(item);
        }
        return caught;
    }

    @Override
    public void returnData(boolean notifyDataSetChange) {
        // The cast assumes the container holds MyAccountsCustomizationFragment; any other fragment
        // there would raise ClassCastException.
        MyAccountsCustomizationFragment master = (MyAccountsCustomizationFragment) getSupportFragmentManager().findFragmentById(R.id.myaccounts_customization_container);
        master.handleDialogResult(notifyDataSetChange);
    }
}
