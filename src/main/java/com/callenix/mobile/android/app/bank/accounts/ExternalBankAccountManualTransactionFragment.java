/*
 * Creates a manual-transaction fragment for an external account by packing the account details
 * into an arguments bundle. It reads the item account ID from those arguments when its view is
 * built. Everything else, including view creation, comes from
 * BankAccountManualTransactionFragment.
 */
package com.callenix.mobile.android.app.bank.accounts;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;

import java.util.ArrayList;

public class ExternalBankAccountManualTransactionFragment extends
        BankAccountManualTransactionFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, IClientServicesDelegate {

    private String itemAccId;

    /**
     * Each parameter goes under a fixed key, and the caller cannot choose the transaction type.
     */
    public static ExternalBankAccountManualTransactionFragment newInstance(
            ArrayList<AccountRow> accounts, String surrogateKey,
            String accType, String containerType, String encryptedKeyDefaultAcct,
            String currentBalance, String accountName, String accountNum, String itmAccountId,
            int bankAccountDetailsIndex) {

        ExternalBankAccountManualTransactionFragment f = new ExternalBankAccountManualTransactionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("accountsList", accounts);
        // The type is always TransactionType.add for fragments built here.
        bundle.putSerializable("type", BankAccountManualTransactionFragment.TransactionType.add);
        bundle.putString("surrogateKey",
                surrogateKey);
        bundle.putString("acctType", accType);
        bundle.putString("containerType",
                containerType);

        // The encrypted default-account key is stored under "accountKey", and the current balance
        // under "amount".
        bundle.putString("accountKey",
                encryptedKeyDefaultAcct);
        bundle.putString("amount",
                currentBalance);
        bundle.putString("accountNickName",
                accountName);
        bundle.putString("acctNumber",
                accountNum);
        bundle.putInt("BankAccountDetailsIndex",
                bankAccountDetailsIndex);
        // This is the only argument the subclass reads itself, in onCreateView.
        bundle.putString("itemAccountId", itmAccountId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before super.onCreateView, so the field is already set when the inherited view
        // setup runs.
        itemAccId = getArguments().getString("itemAccountId");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the superclass's onCreate.
        super.onCreate(savedInstanceState);
    }

}
