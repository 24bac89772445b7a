/*
 * Shows details for a loan account whose header pairs the current balance with the interest rate,
 * built on the plain bank details screen. It takes only the selected row as an argument.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import android.os.Bundle;

import com.callenix.mobile.android.app.bank.accounts.details.header.BankAccountDetailsHeaderDetailsLine;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;

public class LoanBankAccountDetailsFragment extends BankAccountDetailsFragment {
    
    public static LoanBankAccountDetailsFragment newInstance(AccountRow rowData) {
        LoanBankAccountDetailsFragment f  = new LoanBankAccountDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("rowData", rowData);
        f.setArguments(args);
        return f;
    }
    
    @Override
    protected void customizeHeader() {
        super.customizeHeader();
        // Each line takes a label and a value from the received detail plus a fixed caption.
        // details and getDetail() must both be non-null when this runs after the parent's setup.
        header.setLinesInHeader(
                new BankAccountDetailsHeaderDetailsLine(details.getDetail().getCurrentBalanceLabel(), 
                        details.getDetail().getCurrentBalance(),
                        "Current Balance"),
                new BankAccountDetailsHeaderDetailsLine(details.getDetail().getInterestRateLabel(), 
                        details.getDetail().getInterestRate(),
                        "Interest Rate"));
    }
}
