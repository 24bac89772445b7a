/*
 * A dialog shown when a recipient search finds no match, offering two ways to continue.
 * newInstance keeps the delegate in a static field and puts the first name, last name and
 * phone-or-email into the argument bundle; onCreate reads them back. Each of the two text views
 * calls one delegate method and then dismisses the dialog. The first switches to the P2P fragment.
 * The second reopens the add-payee form with the stored values and showToken set to true.
 */
package com.callenix.mobile.android.app.eft;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;

public class AccountNotFoundDialogFragment extends DialogFragment {
	private View mainView;
	private String firstNameParam;
	private String lastNameParam;
	private String phoneOrEmailParam;
	private TextView usePayPalTextView;
	private TextView searchAgainTextView;
	/**
	 * Static, so every instance shares it and the latest newInstance call decides which delegate
	 * is used. It is kept even if the fragment is recreated.
	 */
	private static AccountNotFoundFragmentDelegate callback = null;
	
	public interface AccountNotFoundFragmentDelegate {
		void launchP2PFragment();
		void launchAddPayeeFragment(String firstName, String lastName, String phoneOrEmail, boolean showToken);
	}
	
	public static AccountNotFoundDialogFragment newInstance(AccountNotFoundFragmentDelegate delegate, String firstNameParam, String lastNameParam, String phoneOrEmailParam) {
		//callback interface
		if (null == delegate) {
			// A null delegate yields no dialog, so callers must check the result before showing
			// it.
			return(null);
		}
		callback = delegate;
		
		//fragment instance
		AccountNotFoundDialogFragment f = new AccountNotFoundDialogFragment();
		
		Bundle args = new Bundle();
		args.putString("firstNameArg", firstNameParam);
		args.putString("lastNameArg", lastNameParam);
		args.putString("phoneOrEmailArg", phoneOrEmailParam);
		f.setArguments(args);
		
		return f;
	}
	
	public AccountNotFoundDialogFragment() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps this instance, with its fields, across configuration changes instead of rebuilding
		// it from the bundle.
		setRetainInstance(true);
		
		firstNameParam = getArguments().getString("firstNameArg");
		lastNameParam = getArguments().getString("lastNameArg");
		phoneOrEmailParam = getArguments().getString("phoneOrEmailArg");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.eft_accountnotfound, null);
		
		usePayPalTextView = (TextView)mainView.findViewById(R.id.usePayPalTextView);
		searchAgainTextView = (TextView)mainView.findViewById(R.id.searchAgainTextView);
		
		usePayPalTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The delegate is checked before use, but the dialog is dismissed either way.
				if (null != callback) {
					callback.launchP2PFragment();
				}
				dismiss();
			}
		});
		
		searchAgainTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != callback) {
					// Passes the values read in onCreate, so the add-payee form opens prefilled
					// with the search that failed.
					callback.launchAddPayeeFragment(firstNameParam, lastNameParam, phoneOrEmailParam, true);
				}
				dismiss();
			}
		});
		
		return mainView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The title is set here because the dialog exists once the view has been created.
		getDialog().setTitle("Recipient Not Found");
		super.onViewCreated(view, savedInstanceState);
	}
	
}
