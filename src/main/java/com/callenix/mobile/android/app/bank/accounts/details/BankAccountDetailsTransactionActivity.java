/*
 * Hosts the transaction detail screen. It reads the parcelled transaction list from the launching
 * intent, inflates the container layout and keeps references to its list frame and content frame.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import android.os.Bundle;
import android.view.View;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.core.BaseActivity;

import java.util.ArrayList;

public class BankAccountDetailsTransactionActivity extends BaseActivity {
	View listFrame;
	View contentFrame;
	
	ArrayList<AccountDetailTransactions> transactions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The launching intent must carry extras, because getExtras() returns null otherwise. The
		// list is stored under the key "transactions".
		transactions = getIntent().getExtras().getParcelableArrayList("transactions");
		
		setContentView(R.layout.bank_account_details_transaction_container);
		
		// The same view id is looked up by BankAccountDetailsTransactionFragment to decide whether
		// it runs in dual-pane mode.
		listFrame = findViewById(R.id.bank_account_detail_transaction_container);
		contentFrame = findViewById(R.id.content_frame);
	}
}
