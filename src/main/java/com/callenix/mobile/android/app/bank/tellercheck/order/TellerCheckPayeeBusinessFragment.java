/*
 * Business-payee tab that collects one business name, optionally prefilled from a picked contact,
 * and passes it up the chain. A text watcher enables the submit button only while the name is
 * non-empty. Submit sends the name with payeeType BUSINESS to the target fragment of the parent
 * dialog through onActivityResult, using code 1, and then pops the activity's back stack. The
 * contact picker is started on the parent fragment with code 9, and the parent calls fillNames
 * with the picked display name.
 */
package com.callenix.mobile.android.app.bank.tellercheck.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckBaseTabFragment;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class TellerCheckPayeeBusinessFragment extends
		TellerCheckBaseTabFragment {
	/**
	 * These view references are assigned in onCreateView and then read by the text watcher,
	 * submitPayee and fillNames, so those must not run before the view exists.
	 */
	private EditText businessName;
	private Button submitButton;

	/**
	 * Factory that stores the tasks array in the arguments under "tasks" before the fragment is
	 * attached.
	 */
	public static TellerCheckPayeeBusinessFragment newInstance(TasksDO[] tasks) {
		TellerCheckPayeeBusinessFragment tellerCheckPayeeBusinessFragment = new TellerCheckPayeeBusinessFragment();

		Bundle args = new Bundle();
		args.putParcelableArray("tasks", tasks);
		tellerCheckPayeeBusinessFragment.setArguments(args);

		return tellerCheckPayeeBusinessFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.f_teller_check_payee_business_tab, container, false);

		TextView addContactText = (TextView) rootView
				.findViewById(R.id.businessPayeeAddContact);
		ImageView addContactIcon = (ImageView) rootView
				.findViewById(R.id.businessPayeeAddContactIcon);

		addContactText.setOnClickListener(onClickListener);
		addContactIcon.setOnClickListener(onClickListener);

		businessName = (EditText) rootView
				.findViewById(R.id.businessPayeeFullName);
		businessName.addTextChangedListener(textWatcher);

		Button cancelButton = (Button) rootView
				.findViewById(R.id.businessPayeeCancelButton);
		cancelButton.setOnClickListener(onClickListener);

		submitButton = (Button) rootView
				.findViewById(R.id.businessPayeeSubmitButton);
		submitButton.setOnClickListener(onClickListener);
		// The button starts disabled because the name field starts empty; the text watcher turns
		// it on once text is typed.
		submitButton.setEnabled(false);
		return rootView;
	}

	/**
	 * Does nothing when a service response arrives.
	 */
	@Override
	public void onResponse(USAAServiceRequest usaaServiceRequest,
			USAAServiceResponse usaaServiceResponse) {
	}

	public View.OnClickListener onClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// The add-contact text and icon fall through to the same action.
			case R.id.businessPayeeAddContact:
			case R.id.businessPayeeAddContactIcon:
				showAddContacts();
				break;
			case R.id.businessPayeeCancelButton:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case R.id.businessPayeeSubmitButton:
				// The result is sent before the back stack pop is requested. If the name is empty
				// nothing is sent, but the pop still happens.
				submitPayee();
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			}
		}
	};
	
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Checks the field's current text rather than the callback arguments, so the button
			// state follows the whole field.
			if (businessName.getText().toString().isEmpty()) {
				submitButton.setEnabled(false);
			} else {
				submitButton.setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}

	};

	public void submitPayee() {
		String bizName = businessName.getText().toString();
		Logger.d("TellerCheck", "bizName: " + bizName);
		// send result to the target fragment of the parent dialog
		if (!StringFunctions.isNullOrEmpty(bizName)) {
			Intent data = new Intent();
			data.putExtra("name", bizName);
			data.putExtra("payeeType", "BUSINESS");
			// Request code 1 is shared with the individual tab, so the receiver tells the two
			// apart by the payeeType extra.
			getParentFragment().getTargetFragment().onActivityResult(1, Activity.RESULT_OK, data);
		}
	}

	public void showAddContacts() {
		Intent i = new Intent(Intent.ACTION_PICK, 
	    		  ContactsContract.Contacts.CONTENT_URI);
		
		// The picker is started on the parent dialog so that its result lands in
		// PayeeDialogFragment.onActivityResult. That method routes code 9 back here through
		// fillNames.
		getParentFragment().startActivityForResult(i, 
				9);
	}

	public void fillNames(String contactName) {
		// A null name leaves whatever text the field already holds.
		if (contactName != null) {
			businessName.setText(contactName);
		}
	}
}
