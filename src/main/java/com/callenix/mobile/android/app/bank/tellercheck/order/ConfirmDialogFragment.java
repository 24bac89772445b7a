/*
 * Shows a confirmation dialog that summarizes a staged official check from its argument bundle. On
 * submit it builds a StagedTellerCheckDO from the same bundle and hands it to the target fragment.
 * The keys accountNumber, displayAmount, amount, payee1, payee2, payee1Type and payee2Type are
 * read both for the summary and for the result, so the caller must put them in the arguments
 * before showing the dialog. Submit dismisses the dialog and then calls the target's
 * onActivityResult directly with request code 2 and RESULT_OK. Cancel only dismisses. The target
 * fragment is cast to TellerCheckOrderMainFragment, so it must be of that type.
 */
package com.callenix.mobile.android.app.bank.tellercheck.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.tellercheck.dataobjects.PayeeDO;
import com.callenix.mobile.android.app.bank.tellercheck.dataobjects.StagedTellerCheckDO;
import com.callenix.mobile.android.inf.logging.Logger;

public class ConfirmDialogFragment extends DialogFragment {
	
	/**
	 * One listener serves both buttons, and any view other than the submit button is treated as
	 * cancel. A new button wired to this listener would therefore just close the dialog.
	 */
	public View.OnClickListener onClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.confirmPocSubmitButton) {				
				submitCheckOrder();				
			} else {
				// "cancel" button clicked so close the dialog
				dismiss();
			}
		}
	};
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
		View rootView = inflater.inflate(R.layout.f_teller_check_confirm_poc_dialog, container, false);
		
		Dialog dialog = getDialog();
		dialog.setTitle("Confirm Your Official Check");
		// Touches outside the dialog are ignored, so it closes only through the cancel or submit
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		
		Bundle dialogArgs = getArguments();
		String accountNumber = dialogArgs.getString("accountNumber", "");
		// Keeps only the last four characters for display: "123456789" becomes "6789", which is
		// shown after an asterisk as "*6789".
		accountNumber = accountNumber.substring(accountNumber.length()-4, accountNumber.length());
		// The summary uses the preformatted displayAmount, while submitCheckOrder sends the raw
		// amount key.
		String stagedCheckDetails = "Preorder Official Check for "+dialogArgs.getString("displayAmount", "")+" from *"+accountNumber+" to "+dialogArgs.getString("payee1", "");
		String payee2 = dialogArgs.getString("payee2", "");
		// The second payee is appended only when it is non-empty, giving for example "... to Ann
		// Lee and Bob Ray".
		if(!payee2.isEmpty()){
			stagedCheckDetails += " and "+dialogArgs.getString("payee2", "");
		}
		
		TextView tvConfirmText = (TextView) rootView.findViewById(R.id.confirmText);		
		tvConfirmText.setText(stagedCheckDetails);
		Button btnEditCheck = (Button) rootView.findViewById(R.id.confirmPocCancelButton);
		btnEditCheck.setOnClickListener(onClickListener);
		Button btnSubmitCheck = (Button) rootView.findViewById(R.id.confirmPocSubmitButton);
		btnSubmitCheck.setOnClickListener(onClickListener);

        return rootView;
    }
	
	private void submitCheckOrder() {
		Logger.d("TellerCheck: submitCheckOrder");
		Intent data = new Intent();
		
		Bundle args = this.getArguments();

		// The result carries the full account number from the arguments, not the masked four
		// digits shown on screen.
		StagedTellerCheckDO stagedTellerCheckDO = new StagedTellerCheckDO(args.getString("amount", ""),
				args.getString("accountNumber", ""));
		PayeeDO payeeTwo = new PayeeDO();

		// send payeeTwo even if PayeeDO is empty
		if (args.getString("payee2", "").isEmpty()) {
			// The include flag is a string, "true" or "false", that tells the receiver whether
			// payee2 holds real data.
			stagedTellerCheckDO.setIncludePayee2("false");
		} else {
			stagedTellerCheckDO.setIncludePayee2("true");
			payeeTwo = createPayeeDO(args.getString("payee2", ""), args.getString("payee2Type", ""));
		}

		PayeeDO payeeOne = createPayeeDO(args.getString("payee1", ""),
				args.getString("payee1Type", ""));

		stagedTellerCheckDO.setPayee1(payeeOne);
		stagedTellerCheckDO.setPayee2(payeeTwo);
		data.putExtra("com.callenix.mobile.android.app.bank.tellercheck.dataobjects.StagedTellerCheckDO", stagedTellerCheckDO);

		// Close the dialog before passing the result to the target fragment
		dismiss();
		
		// The result is delivered by calling the target's method directly instead of going through
		// the framework; request code 2 is how the target tells this result apart.
		TellerCheckOrderMainFragment currFrag = (TellerCheckOrderMainFragment) this.getTargetFragment();
		currFrag.onActivityResult(2, Activity.RESULT_OK, data);
	}
	
	/**
	 * Splits individual names on runs of whitespace. For example, "Mary Ann Smith" gives first
	 * name "Mary" and last name "Ann", so words after the second are dropped, and a single word
	 * gives an empty last name. Any other type, compared without regard to case and including an
	 * empty type, stores the whole string as the business name.
	 */
	private PayeeDO createPayeeDO(String name, String type) {
		PayeeDO payee = new PayeeDO();

		payee.setType(type);
		if ("INDIVIDUAL".equalsIgnoreCase(type)) {
			payee.setIndividualFirstName(name.split("\\s+")[0]);
			payee.setIndividualLastName(name.split("\\s+").length > 1 ? name.split("\\s+")[1] : "");
		} else {
			payee.setBusinessName(name);
		}
		return payee;
	}

}
