/*
 * Shows the details screen for a deposit account by reusing the money-manager account details
 * screen. The only change is that the deposit and transfer items are added to its options menu
 * each time the menu is prepared.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import android.os.Bundle;
import android.view.Menu;

import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;

import java.util.ArrayList;

/**
 * Deposit account details. User can transfer fund in this screen.
 */
public class DepositBankAccountDetailsFragment extends MoneyManagerBankAccountDetailsFragment {
    
    /**
     * Gets new instance of the fragment
     */
    public static DepositBankAccountDetailsFragment newInstance(ArrayList<AccountRow> accounts, AccountRow rowData) {
        // Stores the account list and selected row in the fragment arguments under "accounts" and
        // "rowData", so Android can restore them if it re-creates the fragment.
        DepositBankAccountDetailsFragment f  = new DepositBankAccountDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("accounts", accounts);
        args.putParcelable("rowData", rowData);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        // Runs after the parent's preparation, so these items are added to the menu as the parent
        // left it.
        addDepositAndTransferMenuItems(menu);
    }
}
