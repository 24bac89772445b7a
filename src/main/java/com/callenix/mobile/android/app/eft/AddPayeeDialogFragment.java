/*
 * A dialog for entering a new recipient: first name, last name, and one phone number or email
 * address. Fields can be prefilled from the arguments or from a picked contact. newInstance stores
 * the delegate statically and writes any prefill values and the showToken flag into the bundle.
 * onViewCreated looks up the views, and onActivityCreated fills them and wires the Done button;
 * the order matters, because onActivityCreated uses the views found in onViewCreated. The Done
 * button validates the input and hands it to the host activity's managePaySomeoneInput. A result
 * with request code 5 is read from the contacts provider by fillContactFields, which replaces the
 * field contents.
 */
package com.callenix.mobile.android.app.eft;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.utils.PatternFunctions;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletLoggingUtility;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.List;

public class AddPayeeDialogFragment extends DialogFragment {
	private View mainView;
	private EditText firstNameEditText;
	private EditText lastNameEditText;
	private EditText phoneoremailEditText;
	private ImageView contactPhotoImageView;
	//Show token ? Hide contact detail and show the token message
	private boolean showToken = true;
	private TextView tokenMessageTextView;
	/**
	 * Set by either newInstance and cleared in onDetach. The Done handler does not read it; it
	 * casts the activity instead.
	 */
	private static AddPayeeDialogFragmentDelegate callback = null;
	
	/**
	 * Starts as the argument lists. The Done handler replaces either one with a single-entry list
	 * when the typed value matches its pattern.
	 */
	private ArrayList<String> phoneNumbers;
	private ArrayList<String> emailAddresses;

	/**
	 * Set only by fillContactFields, so it stays null unless a contact was picked, and is passed
	 * to the delegate as is.
	 */
	private Uri photoUri;

	public interface AddPayeeDialogFragmentDelegate {
		void managePaySomeoneInput(String firstName, String lastName, List<String> emailAddresses, List<String> phoneNumbers, Uri photoUri);
	}

	/**
	 * Method new instance without parameters.
	 */
	public static AddPayeeDialogFragment newInstance(AddPayeeDialogFragmentDelegate delegate) {
		//callback interface
		if (null == delegate) {
			return(null);
		}
		callback = delegate;

		//fragment instance
		AddPayeeDialogFragment f = new AddPayeeDialogFragment();

		Bundle args = new Bundle();

		// With no prefill values, only the flag is stored. It is true, so the phone-or-email field
		// stays visible.
		args.putBoolean("showToken", true);
		f.setArguments(args);

		return f;
	}

	/**
	 * Method new instance with parameters.
	 */
	public static AddPayeeDialogFragment newInstance(AddPayeeDialogFragmentDelegate delegate, String firstNameParam, String lastNameParam, ArrayList<String> phoneNumbersParam, ArrayList<String> emailAddressesParam, boolean showTokenParam ) {
		//callback interface
		if (null == delegate) {
			return(null);
		}
		callback = delegate;

		//fragment instance
		AddPayeeDialogFragment f = new AddPayeeDialogFragment();

		Bundle args = new Bundle();
		args.putString("firstNameArg", firstNameParam);
		args.putString("lastNameArg", lastNameParam);
		// These lists may be null; onActivityCreated checks for null before reading them.
		args.putStringArrayList("phoneNumbersArg", phoneNumbersParam);
		args.putStringArrayList("emailAddressesArg", emailAddressesParam);
		args.putBoolean("showToken", showTokenParam);
		f.setArguments(args);

		return f;
	}

	public AddPayeeDialogFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the instance across configuration changes, so the lists and photoUri survive
		// rotation.
		setRetainInstance(true);
	}

	@Override
	public void onDetach() {
		// Clears the static reference so a detached dialog no longer points at its delegate.
		callback = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.eft_add_payee, null);
		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		getDialog().setTitle("Add New Recipient");

		firstNameEditText = (EditText)mainView.findViewById(R.id.addFrom_firstNameTextField);
		lastNameEditText = (EditText)mainView.findViewById(R.id.addFrom_lastNameTextField);
		phoneoremailEditText = (EditText)mainView.findViewById(R.id.addFrom_phoneOrEmailTextField);
		contactPhotoImageView = (ImageView)mainView.findViewById(R.id.contactPhotoImageView);
		tokenMessageTextView = (TextView)mainView.findViewById(R.id.createMoneyTokenMessageTextView);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		// The no-argument newInstance stores no names, so getString returns null here and the name
		// fields stay blank.
		String firstNameArg = getArguments().getString("firstNameArg");
		if (! TextUtils.isEmpty(firstNameArg)) {
			firstNameEditText.setText(firstNameArg);
		}

		String lastNameArg = getArguments().getString("lastNameArg");
		if (! TextUtils.isEmpty(lastNameArg)) {
			lastNameEditText.setText(lastNameArg);
		}

		phoneNumbers = getArguments().getStringArrayList("phoneNumbersArg");
		emailAddresses = getArguments().getStringArrayList("emailAddressesArg");
		//check to see if we have to show the token message 
		showToken = getArguments().getBoolean("showToken");

		//Prefer the email address when one is available, otherwise use the phone number
		if (null != emailAddresses && emailAddresses.size() > 0) {
			phoneoremailEditText.setText(emailAddresses.get(0));
		} else if (null != phoneNumbers && phoneNumbers.size() > 0) {
			phoneoremailEditText.setText(phoneNumbers.get(0));
		}

		//If we don't show the token then hide the recipient details section and show the message section
		if(!showToken){
			phoneoremailEditText.setVisibility(View.GONE);
			tokenMessageTextView.setVisibility(View.VISIBLE);
		}
		else{
			tokenMessageTextView.setVisibility(View.GONE);
		}
		
		
		mainView.findViewById(R.id.addFromPhoneContactsDoneButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Logger.v("PaySomeoneFragment - Done Button clicked...");

				//track metadata for new payee search
				AddPayeeDialogFragment.this.logNewPayeeSearch();

				//get field's values from UI
				String firstName = firstNameEditText.getText().toString();
				String lastName = lastNameEditText.getText().toString();
				String emailorphone = phoneoremailEditText.getText().toString();

				//make sure something (anything) has been entered into all 3 fields
				if (StringFunctions.isNullOrEmpty(firstName)) {
					firstNameEditText.requestFocus();
					DialogHelper.showToastMessage("Please enter recipient's first name", Toast.LENGTH_LONG);
				} else if (StringFunctions.isNullOrEmpty(lastName)) {
					lastNameEditText.requestFocus();
					DialogHelper.showToastMessage("Please enter recipient's last name", Toast.LENGTH_LONG);
				} else if (StringFunctions.isNullOrEmpty(emailorphone)) {
					phoneoremailEditText.requestFocus();
					DialogHelper.showToastMessage("Please enter recipient's phone number or email address", Toast.LENGTH_LONG);
				} else {
					// Each validator runs only after its pattern already matched, because &&
					// short-circuits, so it returns true here without showing a toast. A value can
					// match both patterns, and then both lists are replaced.
					boolean looksLikeEmail = PatternFunctions.matchesEmailAddressPattern(emailorphone) && validateEmailPattern(emailorphone);
					boolean looksLikePhone = PatternFunctions.matchesPhoneNumberPattern(emailorphone) && validatePhonePattern(emailorphone);

					// If only one pattern matches, the other list keeps whatever came from the
					// arguments and is passed along as well.
					if (looksLikeEmail) {
						emailAddresses = new ArrayList<String>();
						emailAddresses.add(emailorphone);
					}
					if (looksLikePhone) {
						phoneNumbers = new ArrayList<String>();
						phoneNumbers.add(emailorphone);
					}

					// Neither pattern matched, so the dialog stays open with focus on the field so
					// the user can correct it.
					if (!looksLikeEmail && !looksLikePhone) {
						//the query doesn't look like either a phone number or an email address
						//the user will have to fix this before we continue
						DialogHelper.showToastMessage("Please enter a valid phone number or email address", Toast.LENGTH_LONG);
						phoneoremailEditText.requestFocus();
					} else {
						// The host activity must implement the delegate interface; if it does not,
						// this cast throws ClassCastException.
						AddPayeeDialogFragmentDelegate dialogFragmentDelegate = (AddPayeeDialogFragmentDelegate)getActivity();
						dialogFragmentDelegate.managePaySomeoneInput(firstName, lastName, emailAddresses, phoneNumbers, photoUri);
						dismiss();
					}
				}
			}
		});
		super.onActivityCreated(bundle);
	}

	protected void logNewPayeeSearch() {
		// Records one metadata event for each Done tap, before any field is validated.
		String eventName = "UsaaWalletSendMoneyMetadataEvent";

		MobileWalletLoggingUtility loggingUtil = new MobileWalletLoggingUtility(eventName);
		loggingUtil.logEvent("actionType", "newPayeeSearch", null, null);
	}

	/**
	 * Reads the picked contact's display name, id and has-phone flag from the first cursor row. It
	 * then queries the name rows for first and last name. It fills the third field from the first
	 * email row, or, when there is none and the flag is "1", from the first phone row. Focus moves
	 * to the first name when the value passes its check, and to the phone-or-email field when it
	 * does not. Every cursor opened here is closed before the method returns.
	 */
	private void fillContactFields(Uri contactInfo) {
		firstNameEditText.setText("");
		lastNameEditText.setText("");
		phoneoremailEditText.setText("");

		// getting contacts ID
		Cursor contactCursor = getActivity().getContentResolver().query(contactInfo, null, null, null, null);
		if (contactCursor.moveToFirst()) {
			String contactName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
			String contactHasPhoneNumber = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

			// Builds the contact's photo URI from its id: the contacts content URI, then the id,
			// then the photo directory.
			photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
			Logger.v("photoUri=" + photoUri.toString());
			if (photoUri != null) {
				contactPhotoImageView.setImageURI(photoUri);

				// If loading the URI produced no drawable, a placeholder image is shown instead.
				if (contactPhotoImageView.getDrawable() == null) {
					contactPhotoImageView.setImageResource(R.drawable.___general_userphoto_profile);
				}
			}

			Logger.i("Does " + contactName + " have a phone? " + contactHasPhoneNumber);

			if (!StringFunctions.isNullOrEmpty(contactId)) {

				// grabbing the first name and last name
				if (!StringFunctions.isNullOrEmpty(contactName)) {
					// Selects this contact's structured-name data rows and sorts them by "data2",
					// the given-name column for that row type; only the first row is used.
					Cursor nameCursor = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
					ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?", new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
						contactId}, "data2");

					if (nameCursor.moveToFirst()) {
						String fN = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
						firstNameEditText.setText(fN);

						String lN = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
						lastNameEditText.setText(lN);

						Logger.d("firstname: [" + firstNameEditText.getText().toString() + "]");
						Logger.d("lastname: [" + lastNameEditText.getText().toString() + "]");
					}
					nameCursor.close();

					// After prefilling, points the user at the first name field that is still
					// empty.
					if (StringFunctions.isNullOrEmpty(firstNameEditText.getText().toString())) {
						firstNameEditText.requestFocus();
						DialogHelper.showToastMessage("Please enter recipient's first name", Toast.LENGTH_LONG);
					} else if (StringFunctions.isNullOrEmpty(lastNameEditText.getText().toString())) {
						lastNameEditText.requestFocus();
						DialogHelper.showToastMessage("Please enter recipient's last name", Toast.LENGTH_LONG);
					}
				} else {
					firstNameEditText.requestFocus();
					DialogHelper.showToastMessage("Please enter recipient's name", Toast.LENGTH_LONG);
				}

				// grabbing the email address
				Cursor emailAddressCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);

				if (emailAddressCursor.moveToFirst()) {
					String emailVal = emailAddressCursor.getString(emailAddressCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					phoneoremailEditText.setText(emailVal);
					Logger.d("email: [" + phoneoremailEditText.getText().toString() + "]");

					// The validator shows its own toast when the address does not match the
					// pattern.
					boolean looksLikeEmail = validateEmailPattern(emailVal);

					if (!looksLikeEmail) {
						phoneoremailEditText.requestFocus();
					} else {
						firstNameEditText.requestFocus();
					}
				} else {
					// no email, so grabbing the phone number instead
					Logger.i("No email data found");

					// HAS_PHONE_NUMBER is read as a string, so only the exact value "1" leads to
					// the phone lookup.
					if ("1".equals(contactHasPhoneNumber)) {
						Cursor phoneNumberCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

						// should always have something, since we check before coming down this path
						if (phoneNumberCursor.moveToFirst()) {
							String phoneNum = phoneNumberCursor.getString(phoneNumberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							if (!StringFunctions.isNullOrEmpty(phoneNum)) {
								boolean isValidPhoneNumber = validatePhonePattern(phoneNum);

								if (!isValidPhoneNumber) {
									phoneoremailEditText.requestFocus();
								} else {
									firstNameEditText.requestFocus();
								}
								// The number is filled in whether or not it passed the pattern
								// check; an invalid one keeps focus so the user can edit it.
								phoneoremailEditText.setText(phoneNum);
								Logger.d("phone: [" + phoneoremailEditText.getText().toString() + "]");
							}
						} else {
							DialogHelper.showToastMessage("Error: No phone data found");
						}

						phoneNumberCursor.close();
					} else {
						//already dismissed the picker, so we might as well pop this message out to let the user know
						DialogHelper.showToastMessage("Error: No contact information found");
					}
				}
				emailAddressCursor.close();
			}
		} else {
			DialogHelper.showToastMessage("Error: No contact data found");
		}
		// Closed on every path, including when the contact URI returned no rows.
		contactCursor.close();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("PaySomeoneFragment.onActivityResult");
		if (!isVisible()) {
			Logger.d("PaySomeoneFragment is not visible!");
		} else {
			Logger.d("PaySomeoneFragment is visible!");
		}

		// 5 is the request code used when picking a phone contact
		if (5 == requestCode) {
			Logger.d("PaySomeoneFragment.onActivityResult - result for add contact ...result is okay? " + (Activity.RESULT_OK == resultCode));
			if (Activity.RESULT_OK == resultCode) {
				// The contact URI returned by the picker, which fillContactFields queries.
				Uri contactInfo = data.getData();
				fillContactFields(contactInfo);

				// Click Trail
				ClickTrail clickUtil = ClickTrail.getInstance(R.string.eftActivityCTScreenName, R.string.eftActivityCTArea);
				clickUtil.logClicktrail("PrefilledPayeeFromContacts");
			} else {
				Logger.i("backed out of contact book");
			}
		} else {
			// Any other request code goes to the default fragment handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns true unless the pattern fails; on failure it also shows a toast as a side effect.
	 */
	private boolean validateEmailPattern(String emailAddress) {
		boolean isValid = true;
		if (!PatternFunctions.matchesEmailAddressPattern(emailAddress)) {
			DialogHelper.showToastMessage("Please enter a valid email address");
			isValid = false;
		}

		return isValid;
	}

	private boolean validatePhonePattern(String phoneNum) {
		boolean isValid = true;
		if (!PatternFunctions.matchesPhoneNumberPattern(phoneNum)) {
			// When the pattern fails, the digits left after stripping decide the message. For
			// example, 555-1234 becomes 5551234, which has seven characters, so the user is asked
			// for an area code. Any other length gets the general message.
			String strippedPhoneNumber = StringFunctions.removeNonNumericChars(phoneNum).replace("-", "");
			if (strippedPhoneNumber.length() == 7) {
				DialogHelper.showToastMessage("Please enter area code");
			} else {
				DialogHelper.showToastMessage("Please enter a valid phone number with area code", Toast.LENGTH_LONG);
			}
			isValid = false;
		}

		return isValid;
	}
}
