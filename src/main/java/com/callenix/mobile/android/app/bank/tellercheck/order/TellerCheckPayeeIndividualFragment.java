/*
 * Individual-payee tab that collects a first and last name, typed in or filled from a picked
 * contact, and passes them up the chain. A shared text watcher enables submit only while both
 * fields are non-empty. Submit sends the joined name, the separate parts and payeeType INDIVIDUAL
 * to the target fragment of the parent dialog through onActivityResult with code 1, then pops the
 * back stack. Contact picking starts on the parent fragment with code 8. The parent then calls
 * fillContactFields, which looks up the contact's structured name and prompts for any part still
 * missing.
 */
package com.callenix.mobile.android.app.bank.tellercheck.order;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckBaseTabFragment;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class TellerCheckPayeeIndividualFragment extends TellerCheckBaseTabFragment {
	/**
	 * Both name fields share one text watcher, so a change in either field re-checks the two of
	 * them together.
	 */
	private EditText primaryFirstName;
	private EditText primaryLastName;
	/**
	 * The submit button is toggled by the watcher, which needs both name fields to be non-empty.
	 */
	private Button submitButton;
	
	
	/**
	 * Factory that stores the tasks array in the arguments under "tasks".
	 */
	public static TellerCheckPayeeIndividualFragment newInstance(TasksDO[] tasks) {
		TellerCheckPayeeIndividualFragment tellerCheckPayeeInvidualFragment = new TellerCheckPayeeIndividualFragment();

		Bundle args = new Bundle();
		args.putParcelableArray("tasks", tasks);
		tellerCheckPayeeInvidualFragment.setArguments(args);
		return tellerCheckPayeeInvidualFragment;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.f_teller_check_payee_individual_tab, container, false);
		
		TextView addContactText = (TextView) rootView.findViewById(R.id.individualPayeeAddContact);
		ImageView addContactIcon = (ImageView) rootView.findViewById(R.id.individualPayeeAddContactIcon);
		
		addContactText.setOnClickListener(onClickListener);
		addContactIcon.setOnClickListener(onClickListener);
		
		primaryFirstName = (EditText) rootView.findViewById(R.id.individualPayeeFirstName);
		primaryFirstName.addTextChangedListener(textWatcher);

		primaryLastName = (EditText) rootView.findViewById(R.id.individualPayeeLastName);
		primaryLastName.addTextChangedListener(textWatcher);

		Button cancelButton = (Button) rootView.findViewById(R.id.individualPayeeCancelButton);
		cancelButton.setOnClickListener(onClickListener);
		submitButton = (Button) rootView.findViewById(R.id.individualPayeeSubmitButton);
		submitButton.setOnClickListener(onClickListener);
		// The button starts disabled because both name fields start empty.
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
			case R.id.individualPayeeAddContact:
			case R.id.individualPayeeAddContactIcon:
				showAddContacts();
				break;
			case R.id.individualPayeeCancelButton:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case R.id.individualPayeeSubmitButton:
				// The result is sent before the pop is requested. If either name is empty nothing
				// is sent, but the tab still closes.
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
			// Either empty field disables submit. For example, first name "Ann" with an empty last
			// name keeps the button off.
			if (primaryFirstName.getText().toString().isEmpty() || primaryLastName.getText().toString().isEmpty()) {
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
		String firstName = primaryFirstName.getText().toString();
		String lastName = primaryLastName.getText().toString();

		// name will be sent back to the target fragment of the parent dialog
		if (!StringFunctions.isNullOrEmpty(firstName) && !StringFunctions.isNullOrEmpty(lastName)) {
			Intent data = new Intent();
			// The name is joined with one space, so "Ann" and "Lee" become "Ann Lee"; the parts
			// are also sent separately.
			data.putExtra("name", firstName+" "+lastName);
			data.putExtra("individualFirstName", firstName);
			data.putExtra("individualLastName", lastName);
			data.putExtra("payeeType", "INDIVIDUAL");
			// Code 1 matches the business tab, so the receiver relies on payeeType to tell the two
			// results apart.
			getParentFragment().getTargetFragment().onActivityResult(1, Activity.RESULT_OK, data);
		}
	}
	
	public void showAddContacts() {
		Intent i = new Intent(Intent.ACTION_PICK, 
	    		  ContactsContract.Contacts.CONTENT_URI);
		
		// Started on the parent so that PayeeDialogFragment receives code 8 and calls
		// fillContactFields back on this tab.
		getParentFragment().startActivityForResult(i, 
				8);
	}
	
	/**
	 * Fills the name fields from a picked contact URI. It reads the display name and _ID from the
	 * first row, then queries the Data table for that contact's structured-name rows and copies
	 * the given and family names with commas removed. When the display name is empty it prompts
	 * for a name; when the contact id is empty it stops with the fields blank and shows no
	 * message.
	 */
	public void fillContactFields(Uri contactInfo) {		
		//reset fields
		primaryFirstName.setText("");
		primaryLastName.setText("");
		
		// get a Cursor over the picked contact
		Cursor cursor = getActivity().getContentResolver().query(contactInfo,
		        null, null, null, null);
		
		if (cursor.moveToFirst()){
			String contactName;
			int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			contactName = cursor.getString(nameIdx);
			// The contact id is needed to find the structured-name rows in the second query.
			int contactIdIdx = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(contactIdIdx);
			
			// OK now if we have both a contactId and contactName
			// continue on
			if (!StringFunctions.isNullOrEmpty(contactId)) {
				if (!StringFunctions.isNullOrEmpty(contactName)) {
					 // Selects rows whose MIME type is the structured-name item type and whose
					 // contact id matches, sorted by given name. Only the first row is used, so
					 // when a contact has several name rows the one with the lowest given name
					 // wins.
					 Cursor phones = getActivity().getContentResolver().query(
						      ContactsContract.Data.CONTENT_URI,
						      null,
						      ContactsContract.Data.MIMETYPE + " = ? AND "
						          + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " = ?",
						          new String[] {
						              ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId
						          }, 
						      ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
					 if (phones.moveToFirst()) {
						 int fNameIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
						 String firstName = phones.getString(fNameIdx);
						 // Commas are stripped from the name, so "Smith, Jr." becomes "Smith Jr.".
						 primaryFirstName.setText(firstName == null ? "" : firstName.replace(",",""));
						 int lNameIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
						 String lastName = phones.getString(lNameIdx);
						 primaryLastName.setText(lastName == null ? "" : lastName.replace(",", ""));
						 Logger.d("firstname: [" + primaryFirstName.getText().toString() + "]");
						 Logger.d("lastname: [" + primaryLastName.getText().toString() + "]");
					 }
					 phones.close();
					 
					 // Focus and the prompt go to the first empty field. When both are empty, only
					 // the first-name prompt is shown.
					 if (StringFunctions.isNullOrEmpty(primaryFirstName.getText().toString())) {
							primaryFirstName.requestFocus();
							DialogHelper
									.showToastMessage("Please enter recipient's first name",
											Toast.LENGTH_LONG);
					} else if (StringFunctions.isNullOrEmpty(primaryLastName.getText().toString())) {
						primaryLastName.requestFocus();
						DialogHelper.showToastMessage("Please enter recipient's last name",
								Toast.LENGTH_LONG);
					}
				} else {
					//contactName is missing so ask for it
					primaryFirstName.requestFocus();
					// This prompt is shown when the contact has an id but no display name.
					DialogHelper.showToastMessage("Please enter recipient's name", Toast.LENGTH_LONG);
				}
			}
			
		} else {
			// Shown when the picked URI returns no rows.
			DialogHelper.showToastMessage("Error: No contact data found");
		}
		cursor.close();
	}
}
