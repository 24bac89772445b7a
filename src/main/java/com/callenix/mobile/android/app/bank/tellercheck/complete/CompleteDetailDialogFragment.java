/*
 * Shows a read-only dialog with one completed check's payee, source account and amount. All values
 * come from string arguments that must be set before the dialog is shown. The back button closes
 * it.
 */
package com.callenix.mobile.android.app.bank.tellercheck.complete;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class CompleteDetailDialogFragment extends DialogFragment
{
	/**
	 * Shared click handler that reacts only to the back button id, so any other view wired to it
	 * does nothing.
	 */
	public View.OnClickListener onClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(v.getId() == R.id.backButton)
			{
				dismiss();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.teller_check_complete_detail_dialog,container, false); 
		// getDialog() is non-null only when this fragment is shown as a dialog, and the title and
		// outside-touch calls below rely on that.
		final Dialog dlg = getDialog();
		dlg.setTitle("Check Details");
		dlg.setCanceledOnTouchOutside(false);
		
		TextView payee = (TextView)view.findViewById(R.id.payeeTextView);
		TextView payFrom = (TextView)view.findViewById(R.id.payFromTextView);
		TextView checkAmount = (TextView)view.findViewById(R.id.checkAmountTextView);
		
		Bundle args = getArguments();
		String payeeName2 = "";
		
		// The second payee is appended only when non-empty: payee1 "X" and payee2 "Y" show "X and
		// Y", while an empty payee2 shows just "X".
		if(!args.getString("payee2", "").isEmpty())
		{
			payeeName2 = " and "+args.getString("payee2", "");
		}
		
		payee.setText(args.getString("payee1", "")+payeeName2);
		payFrom.setText(args.getString("payFrom", ""));
		checkAmount.setText(args.getString("amount", ""));
		
		Button okBtn = (Button)view.findViewById(R.id.backButton);
		okBtn.setOnClickListener(onClickListener);
		
		return view;
	}
}
