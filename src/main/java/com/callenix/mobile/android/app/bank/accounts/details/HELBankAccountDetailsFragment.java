/*
 * Shows details for an account whose header lists its current balance and its scheduled payoff
 * date, built on the plain bank details screen. Only the selected row is passed in the arguments.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import android.os.Bundle;

import com.callenix.mobile.android.app.bank.accounts.details.header.BankAccountDetailsHeaderDetailsLine;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;

public class HELBankAccountDetailsFragment extends BankAccountDetailsFragment {
    
    public static HELBankAccountDetailsFragment newInstance(AccountRow rowData) {
        HELBankAccountDetailsFragment f  = new HELBankAccountDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("rowData", rowData);
        f.setArguments(args);
        return f;
    }
    
    @Override
    protected void customizeHeader() {
        super.customizeHeader();
        // Runs after the parent's header setup and reads details.getDetail() without checks, so
        // the details must have arrived by then. The payoff line passes an empty label beside its
        // value.
        header.setLinesInHeader(
                new BankAccountDetailsHeaderDetailsLine(details.getDetail().getCurrentBalanceLabel(), 
                        details.getDetail().getCurrentBalance(),
                        "Current Balance"),
                new BankAccountDetailsHeaderDetailsLine("", 
                        details.getDetail().getScheduledPayoffDate(),
                        "Scheduled Payoff Date"));
    }
}
