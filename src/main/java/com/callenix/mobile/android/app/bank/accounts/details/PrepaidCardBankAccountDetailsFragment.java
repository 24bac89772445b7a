/*
 * Shows prepaid card account details, reusing the manual transaction screen but changing the
 * header. The factory puts accounts and rowData under the argument keys the parent's onCreateView
 * reads. customizeHeader runs the parent's header setup, then swaps in available balance and card
 * status lines when the card has a status. When a status URL is also present, it adds a prepaid
 * header whose action button opens that URL in a WebFragment on the back stack.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callenix.mobile.android.app.bank.accounts.details.header.BankAccountDetailsHeaderDetailsLine;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;

public class PrepaidCardBankAccountDetailsFragment extends MoneyManagerBankAccountDetailsFragment {

	/**
	 * This is the Bank Account Details fragment for prepaid cards. It is needed because Prepaid cards need a different header.
	 */
	public static PrepaidCardBankAccountDetailsFragment newInstance(ArrayList<AccountRow> accounts, AccountRow rowData) {
		PrepaidCardBankAccountDetailsFragment f = new PrepaidCardBankAccountDetailsFragment();
		Bundle args = new Bundle();
		// These keys must match the ones MoneyManagerBankAccountDetailsFragment.onCreateView reads
		// when there is no saved state.
		args.putParcelableArrayList("accounts", accounts);
		args.putParcelable("rowData", rowData);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void customizeHeader() {
		super.customizeHeader();
		// Nothing changes unless details, its detail and a non-empty card status are all present;
		// otherwise the parent's header stays as is.
		if (details != null && details.getDetail() != null && !TextUtils.isEmpty(details.getDetail().getCardStatus())) {
			this.header.setLinesInHeader(
					new BankAccountDetailsHeaderDetailsLine(details.getDetail().getAvailableBalanceLabel(), details.getDetail()
							.getAvailableBalance(), "Available Balance"),
					new BankAccountDetailsHeaderDetailsLine("Card Status", details.getDetail().getCardStatus(),
							"Card Status"));

			if (!TextUtils.isEmpty(details.getDetail().getCardStatusURL()) && getActivity() != null) {
				// The prepaid header is inflated with no parent, and is only attached through
				// addAdditionalHeader at the end.
				View prepaidDetailsHeader = LayoutInflater.from(getActivity()).inflate(R.layout.prepaid_details_header, null);
				Button prepaidActivateAccountButton = (Button) prepaidDetailsHeader
						.findViewById(R.id.prepaid_activate_account_button);
				// Both branches give the button the same label and the same click action. The else
				// branch also shows the question mark icon, since the header's own info button is
				// not visible.
				if (this.header.infoButton.getVisibility() == View.VISIBLE) {
					prepaidActivateAccountButton.setText(details.getDetail().getCardActionLabel());
					prepaidActivateAccountButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WebFragment webFragment = new WebFragment();
							Bundle bundle = new Bundle();
							bundle.putString("Url", details.getDetail().getCardStatusURL());
							webFragment.setArguments(bundle);

							// The web page is added into the activation layout rather than
							// replacing it. Its back stack entry lets Back remove it.
							getFragmentManager()
									.beginTransaction()
									.add(R.id.prepaid_card_activation_layout, webFragment,
											"BankAccountDetailsPrepaidCard")
									.addToBackStack("BankAccountDetails").commit();
						}
					});
				}

				else {
					// the header has no info button, so show the prepaid info icon
					ImageView infoPrepaidButton = (ImageView) prepaidDetailsHeader
							.findViewById(R.id.prepaid_details_question_mark);
					infoPrepaidButton.setVisibility(View.VISIBLE);
					prepaidActivateAccountButton.setText(details.getDetail().getCardActionLabel());
					prepaidActivateAccountButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WebFragment webFragment = new WebFragment();
							Bundle bundle = new Bundle();
							bundle.putString("Url", details.getDetail().getCardStatusURL());
							webFragment.setArguments(bundle);
							getFragmentManager()
									.beginTransaction()
									.add(R.id.prepaid_card_activation_layout, webFragment,
											"BankAccountDetailsPrepaidCard")
									.addToBackStack("BankAccountDetails").commit();
						}
					});
				}

				// Attached only when a status URL exists, so cards without one show just the two
				// detail lines.
				this.header.addAdditionalHeader(prepaidDetailsHeader);
			}
		}
	}

}
