/*
 * Specialises the bank account details fragment for CD and IRA accounts. newInstance stores the
 * account row under "rowData", and customizeHeader replaces the base header lines before adding
 * interest details.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import android.os.Bundle;

import com.callenix.mobile.android.app.bank.accounts.details.header.BankAccountDetailsHeaderDetailsLine;
import com.callenix.mobile.android.app.bank.accounts.details.header.BankAccountDetailsHeaderHelper;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;

public class CdIraBankAccountDetailsFragment extends BankAccountDetailsFragment {
	public static CdIraBankAccountDetailsFragment newInstance(AccountRow rowData) {
		CdIraBankAccountDetailsFragment f = new CdIraBankAccountDetailsFragment();
		Bundle args = new Bundle();
		
		args.putParcelable("rowData", rowData);
		f.setArguments(args);
		return f;
	}
	
	@Override
	protected void customizeHeader() {
		// The base setup runs first so that the two lines set below replace the header lines it
		// produced.
		super.customizeHeader();
		
		// CD/IRA accounts should be showing Current Balance and Interest Rate
		header.setLinesInHeader(new BankAccountDetailsHeaderDetailsLine(details.getDetail().getCurrentBalanceLabel(), details.getDetail().getCurrentBalance(), "Current Balance"), new BankAccountDetailsHeaderDetailsLine(details.getDetail().getInterestRateAccrualLabel(), details.getDetail().getInterestRate(), "Interest Rate"));
		
		// Runs after the header lines are set, using the same header and account details.
		BankAccountDetailsHeaderHelper.addInterestHeader(this.header, details);
	}
}
