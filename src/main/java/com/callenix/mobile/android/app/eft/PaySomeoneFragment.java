/*
 * Collects a payment recipient's first name, last name and one phone-or-email value, then hands
 * them to the hosting activity through PaySomeoneFragmentDelegate. The fields can be prefilled
 * from the fragment's arguments or from a contact the user picks in the device contacts app. When
 * a contact is picked, onActivityResult passes its URI to fillContactFields, which reads the
 * contacts provider and fills the fields. The Done button checks the fields in order and calls
 * managePaySomeoneInput with either the email or the phone slot filled. The Cancel button calls
 * paySomeoneInputCanceled.
 */
package com.callenix.mobile.android.app.eft;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.callenix.mobile.android.app.common.utils.PatternFunctions;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class PaySomeoneFragment extends Fragment {
	
	/**
	 * The hosting activity must implement this interface. getActivity() is cast to it in
	 * onActivityCreated and in both button handlers, so an activity without it fails with a
	 * ClassCastException.
	 */
	public static interface PaySomeoneFragmentDelegate {
		
		public void updateReferenceToFragment(PaySomeoneFragment fragment);
		
		/**
		 * When called from the Done handler, exactly one of emailAddress and phoneNumber is
		 * non-null. The last argument is the photo URI of the most recently picked contact, or
		 * null if no contact was picked.
		 */
		public void managePaySomeoneInput(String recipientFirstName, String recipientLastName, String emailAddress, String phoneNumber, Uri memberUri2);
		public void paySomeoneInputCanceled();
		
		
	}
	
	private View mainView = null;
	
	private EditText firstNameEditText = null;
	private EditText lastNameEditText = null;
	private EditText phoneoremailEditText = null;
	/**
	 * Set only by fillContactFields and never cleared, so it keeps pointing at the last picked
	 * contact even if the user then edits the fields by hand.
	 */
	private Uri photoUri;


	private static PaySomeoneFragmentDelegate callback = null;

	private ImageView contactPhotoImageView;
	
	public PaySomeoneFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The instance is kept when the activity is recreated, so photoUri survives a rotation;
		// the views are still inflated again in onCreateView.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The root is kept in mainView because onViewCreated and onActivityCreated look up their
		// children from it rather than from a parameter.
		mainView = inflater.inflate(R.layout.pay_someone_fragment, null, false);

		return mainView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// The field lookups happen here, before onActivityCreated, which relies on these fields to
		// prefill text and read input.
		firstNameEditText = (EditText) mainView.findViewById(R.id.recipientFirstNameEditText);
		lastNameEditText = (EditText) mainView.findViewById(R.id.recipientLastNameEditText);
		phoneoremailEditText = (EditText) mainView.findViewById(R.id.recipientPhoneOrEmailEditText);
		contactPhotoImageView = (ImageView) mainView.findViewById(R.id.recipientContactPhotoImageView);
		
		mainView.findViewById(R.id.add_from_contacts).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_PICK on the contacts directory returns the chosen contact's URI as the
				// result intent's data, which onActivityResult reads when the result is OK.
				Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				// Set the request code to 5 as identifier for coming back
				startActivityForResult(i, 5);
			}
		});
		
		
		mainView.findViewById(R.id.add_from_contacts).setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// A long press shows a centred hint for the icon. Returning true consumes the
				// event, so the pick is not also started.
				Toast msg = Toast.makeText(BaseApplicationSession.getInstance(), "Add from Contacts", Toast.LENGTH_SHORT);
				msg.setGravity(Gravity.CENTER, 0, 0);
				msg.show();

				return true;
			}
		});
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	
	/**
	 * At this point the activity is attached, so the delegate cast and the registration are
	 * possible. getArguments() is dereferenced without a check, so the fragment must be created
	 * with an arguments bundle.
	 */
	@Override
	public void onActivityCreated(Bundle bundle) {
		
		((PaySomeoneFragmentDelegate) getActivity()).updateReferenceToFragment(this);
		
		
		
			
		// Each argument is optional. A missing or empty value leaves the field's existing text
		// untouched.
		final String firstNameString = getArguments().getString("firstNameArg");
		
		if (!TextUtils.isEmpty(firstNameString)) {
			firstNameEditText.setText(firstNameString);
		}
		
		final String lastNameString = getArguments().getString("lastNameArg");
		
		if (!TextUtils.isEmpty(lastNameString)) {
			lastNameEditText.setText(lastNameString);
		}
		
		final String phoneOrEmailString = getArguments().getString("phoneOrEmailArg");
		
		if (!TextUtils.isEmpty(phoneOrEmailString)) {
			phoneoremailEditText.setText(phoneOrEmailString);
		}
		
		mainView.findViewById(R.id.cancelButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						Logger.d("PaySomeoneFragment being cancelled by cancel button");
						
						
						// Cancel button click - hand back to the delegate without input
						
						((PaySomeoneFragmentDelegate)getActivity()).paySomeoneInputCanceled();
					}
				});
		
		// Checks run in this order: first name, last name, non-empty phone/email, email pattern,
		// then phone pattern. Only the first failing check shows its message and takes focus.
		mainView.findViewById(R.id.doneButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						Logger.v("PaySomeoneFragment - Done Button clicked...");

						// getText().toString() does not return null, so the isNullOrEmpty checks
						// below in effect test for empty text.
						String recipientFirstName = firstNameEditText.getText()
								.toString();

						String recipientLastName = lastNameEditText.getText()
								.toString();

						String emailOrPhone = phoneoremailEditText.getText()
								.toString();
						
						
						// firstname field is blank
						if (StringFunctions.isNullOrEmpty(recipientFirstName)) {
							firstNameEditText.requestFocus();
							DialogHelper.showToastMessage("Please enter recipient's first name",
									Toast.LENGTH_LONG);
						} 
						// lastname field is blank
						else if (StringFunctions.isNullOrEmpty(recipientLastName)) {
							lastNameEditText.requestFocus();
							DialogHelper.showToastMessage("Please enter recipient's last name",
									Toast.LENGTH_LONG);
						}
						// phone/email field EMPTY
						else if (StringFunctions.isNullOrEmpty(emailOrPhone)) {
							phoneoremailEditText.requestFocus();
							DialogHelper
									.showToastMessage("Please enter recipient's phone number or email address",
											Toast.LENGTH_LONG);
						}
						// phone/email field holds a valid email address
						else if (PatternFunctions
								.matchesEmailAddressPattern(emailOrPhone) && validateEmailPattern(emailOrPhone)) {
							
							// validateEmailPattern runs only after the same pattern has already
							// matched, so it returns true and shows no toast. A value that is not
							// an email falls through to the phone test.
							Logger.v("PatternFunctions.matchesEmailAddressPattern called...");
							
							
								((PaySomeoneFragmentDelegate)getActivity()).managePaySomeoneInput(recipientFirstName, recipientLastName, emailOrPhone, null, photoUri);
							
							

						} else if (PatternFunctions
								.matchesPhoneNumberPattern(emailOrPhone) && validatePhonePattern(emailOrPhone)) {

							// As with the email branch, validatePhonePattern runs only after a
							// match. Because of this, its area-code hint appears only on the
							// contact-pick path.
							Logger.v("PatternFunctions.matchesPhoneNumberPattern called...");
							
							
								((PaySomeoneFragmentDelegate)getActivity()).managePaySomeoneInput(recipientFirstName, recipientLastName, null, emailOrPhone, photoUri);
							
						}
						else {
							// Reached when the value matches neither pattern.
							DialogHelper
									.showToastMessage("Please enter a valid phone number or email address",
											Toast.LENGTH_LONG);
							
							phoneoremailEditText.requestFocus();
						}
					}
				});

		super.onActivityCreated(bundle);
	}

	/**
	 * The three fields are cleared first so that values from an earlier pick do not mix with this
	 * contact's data.
	 */
	private void fillContactFields(Uri contactInfo) {
		firstNameEditText.setText("");
		lastNameEditText.setText("");
		phoneoremailEditText.setText("");

	    ContentResolver cr = getActivity().getContentResolver();
	    // A null projection returns every column of the picked contact row. Only the first row is
	    // read.
	    Cursor cur = cr.query(contactInfo, null, null, null, null);

	    if (cur.moveToFirst()) {
	        String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
	        String hasPhone = cur.getString(cur.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER ));
	        
	        // build the contact photo URI
            photoUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id));
            photoUri = Uri.withAppendedPath(photoUri, Contacts.Photo.CONTENT_DIRECTORY);

    	    Logger.v("photoUri=" + photoUri.toString());
    	    
            if (photoUri != null) {
                contactPhotoImageView.setImageURI(photoUri);
                // When the contact has no photo, the URI cannot be loaded and the view is left
                // without a drawable, so the default placeholder is set instead.
                if (contactPhotoImageView.getDrawable() == null) {
                	contactPhotoImageView.setImageResource(R.drawable.contact_photo_default);
                }
            }
	        Logger.i("Does " + name + " have a phone? " + hasPhone);

	        // Structured names are looked up only when the contact has both an id and a display
	        // name. The email and phone lookup needs only the id.
	        if(!StringFunctions.isNullOrEmpty(id)) {
	        		if (!StringFunctions.isNullOrEmpty(name)) {
	        			// Rows are filtered by the StructuredName MIME type and the contact id,
	        			// then sorted by GIVEN_NAME. If the contact has several name rows, the one
	        			// with the lowest given name fills both fields.
	        			Cursor names = cr.query(
	                			ContactsContract.Data.CONTENT_URI,
	                			null, 
	                			ContactsContract.Data.MIMETYPE + " = ? AND " +
	                					ContactsContract.Data.CONTACT_ID + " = ?", 
	                					new String[] {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, id}, 
	                			ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
	        			
	        			 

	        			if (names.moveToFirst()) {
	        				firstNameEditText.setText(names.getString(names.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)));
	            			lastNameEditText.setText(names.getString(names.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)));
	            			Logger.d("firstname: [" + firstNameEditText.getText().toString() + "]");
	            			Logger.d("lastname: [" + lastNameEditText.getText().toString() + "]");
	        			}
	        			names.close();

	            		// This mirrors the first two Done checks, so the user is sent to whichever
	            		// name part the contact did not supply.
	            		if (StringFunctions.isNullOrEmpty(firstNameEditText.getText().toString())) {
	        				firstNameEditText.requestFocus();
	        				DialogHelper
	        						.showToastMessage("Please enter recipient's first name",
	        								Toast.LENGTH_LONG);
	        			} else if (StringFunctions.isNullOrEmpty(lastNameEditText.getText().toString())) {
	        				lastNameEditText.requestFocus();
	        				DialogHelper
	        						.showToastMessage("Please enter recipient's last name",
	        								Toast.LENGTH_LONG);
	        			} 
	            		
	            		
	        		} else {
	        			
        				firstNameEditText.requestFocus();
        				DialogHelper
        						.showToastMessage("Please enter recipient's name", 
        								Toast.LENGTH_LONG);
        			}
	        		// get email and phone now
	        		Cursor emailCur = getActivity().getContentResolver().query( 
        					ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
        					null,
        					ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, 
        					null, null);

        			if (emailCur.moveToFirst()) {
        				String email = emailCur.getString(emailCur.getColumnIndex( 
        						ContactsContract.CommonDataKinds.Email.DATA));
        				phoneoremailEditText.setText(email);
        				Logger.d("email: [" + phoneoremailEditText.getText().toString() + "]");
        				
        				// If the email fails the pattern, validateEmailPattern shows its toast and
        				// focus goes to the phone/email field. Otherwise focus goes to the first
        				// name field.
        				if (!validateEmailPattern(email)) {
        					phoneoremailEditText.requestFocus();
        				} else {
        					firstNameEditText.requestFocus();
        				}
        				
        			} else {
        				Logger.i("No email data found");
        				// The phone fallback runs only when the contact has no email row and
        				// HAS_PHONE_NUMBER is "1".
        				if ("1".equals(hasPhone)) {
        					Cursor phones = getActivity().getContentResolver().query( 
        							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
        							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
        					if (phones.moveToFirst()) {
        						String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        						if (!StringFunctions.isNullOrEmpty(phone)) {
	        						// validatePhonePattern may show the area-code hint. In either
	        						// case, the number is written to the field on the next step.
	        						if (!validatePhonePattern(phone)) {
	        							phoneoremailEditText.requestFocus();
	        						} else {
	        							firstNameEditText.requestFocus();
	        						}
	        						
	        						phoneoremailEditText.setText(phone);
	        						Logger.d("phone: [" + phoneoremailEditText.getText().toString() + "]");
        						} 
        					} else {
        						// Error, should have found contact information!
        						DialogHelper.showToastMessage("Error: No phone data found");
        					}
        					phones.close();
        				} else {
	        				// Error, should have found contact information!
	        				DialogHelper.showToastMessage("Error: No contact information found");
        				}
        			} 
        			emailCur.close();
	        } 
	    } else {
			// Error, should have found contact information!
			DialogHelper.showToastMessage("Error: No contact data found");
	    }
	    cur.close();
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("PaySomeoneFragment.onActivityResult");
		// Visibility is only logged; it does not change how the result is handled.
		if (!this.isVisible()) {
			
			Logger.d("PaySomeoneFragment is not visible!");

		} 
		else {
			Logger.d("PaySomeoneFragment is visible!");
		}
		
		// Only the contact-pick request code is handled here. Any other code goes to the
		// superclass.
		if (5 == requestCode) {
			Logger.d("PaySomeoneFragment.onActivityResult - result for add contact ...result is okay? " + (Activity.RESULT_OK == resultCode));
			if (Activity.RESULT_OK == resultCode) {
				// Data is read only for RESULT_OK, so a cancelled pick (which may return a null
				// intent) is never dereferenced.
				Uri contactInfo = data.getData();
				fillContactFields(contactInfo);
				
				// This is logged once for each accepted pick, whether or not fillContactFields
				// found any data.
				ClickTrail.getInstance(R.string.EFT_PaySomeone_ClickTrail, R.string.EFT_PaySomeone_ClickTrail_ManageContacts).logClicktrail("PrefilledPayeeFromContacts");
			} else {
				Logger.i("backed out of contact book");
			}
		} else {
			 super.onActivityResult(requestCode, resultCode,
		                data);
		}
	}
	
	/**
	 * Returns the result of the pattern match. As a side effect, it shows a short toast when the
	 * match fails.
	 */
	private boolean validateEmailPattern(String email) {
		
		boolean rc = true;
		
		if (!PatternFunctions
				.matchesEmailAddressPattern(email)) {
			
			DialogHelper.showToastMessage("Please enter a valid email address");
			
			rc = false;
		}
		
		return rc;
	}
	
	/**
	 * Returns the result of the phone pattern match. On failure it chooses a hint: if the number,
	 * stripped by StringFunctions and with dashes removed, has exactly 7 characters, the user is
	 * asked only for the area code; any other length gets the longer general message.
	 */
	private boolean validatePhonePattern(String phone) {
		boolean rc = true;
		if (!PatternFunctions
				.matchesPhoneNumberPattern(phone)) {
			String numericPhone = StringFunctions.removeNonNumericChars(phone).replace("-", "");
			if (numericPhone.length() == 7) {
				DialogHelper.showToastMessage("Please enter area code");
			} else {
				DialogHelper.showToastMessage("Please enter a valid phone number with area code",
						Toast.LENGTH_LONG);
			}
			rc = false;
		}
		
		return rc;
	}
	
}
