/*
 * Carries a URL and an account row as arguments and passes that row to the host activity when the
 * view is created, if the host implements BankAccountDetailsDelegate.
 */
package com.callenix.mobile.android.app.bank.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callenix.mobile.android.app.bank.accounts.details.BankAccountDetailsFragment;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;

/**
 * Web fragment that notifies the account details delegate once its view has been created.
 */
public class MyAccountsWebFragment extends WebFragment{

	/**
	 * Null when the host does not implement the interface; in that case no notification is sent.
	 */
	BankAccountDetailsFragment.BankAccountDetailsDelegate delegate;

	/**
	 * The URL goes under "Url" and the row under "row"; onViewCreated reads the row back.
	 */
	public static MyAccountsWebFragment newInstance(String url, AccountRow row) {
		MyAccountsWebFragment f = new MyAccountsWebFragment();

		Bundle args = new Bundle();
		args.putString("Url", url);
		args.putParcelable("row", row);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		// A host that does not match is tolerated here without an exception and simply leaves
		// delegate null.
		if (activity instanceof BankAccountDetailsFragment.BankAccountDetailsDelegate) {
			delegate = ((BankAccountDetailsFragment.BankAccountDetailsDelegate) activity);
		}

		super.onAttach(activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		if(delegate!=null && getArguments()!=null){
			// The delegate is called before super.onViewCreated runs.
			delegate.onAccountDetailsDisplayed((AccountRow) getArguments().getParcelable("row"));
		}

		super.onViewCreated(view, savedInstanceState);
	}
}
