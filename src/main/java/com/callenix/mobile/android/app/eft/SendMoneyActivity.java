package com.callenix.mobile.android.app.eft;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletLoggingUtility;
import com.callenix.mobile.android.app.eft.p2p.activities.sendmoney.PrePayDisclosureFragment;
import com.callenix.mobile.android.app.eft.p2p.dataobject.P2PInternationalChargesResponseDO;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for send money feature.
 * Manages listeners for spinner controls and launches disclosure page as required. 
 */
public class SendMoneyActivity extends BaseActivity implements
		AddPayeeDialogFragment.AddPayeeDialogFragmentDelegate, SendMoneyFragment.SendMoneyFragmentDelegate,
		PrePayDisclosureFragment.PrePayDisclosureFragmentDelegate {

	/**
	 * Reused by exitDisclosure to put the title back after the disclosure screen closes.
	 */
	private final String	ACTIVITY_TITLE = "Send Money";
	private boolean mReturningWithResult;
	private View listFrame;
	SendMoneyFragment sendMoneyFragment;
	String mFirstName = "";
	String mLastName = "";
	private static final String SEND_MONEY_FRAGMENT_TAG = "SendMoneyFragment";
	ArrayList<String> mPhoneNumbers = new ArrayList<String>();
 	ArrayList<String> mEmailAddresses = new ArrayList<String>();
 	String mPhoneOrEmail = "";
	ActionBar actionBar;
	boolean showToken = true;
	

	/**
	 * sendMoneyFragment is created on a first launch (no saved state) and found again by tag after
	 * recreation, only when the layout has the send money pane. Otherwise the field stays null, so
	 * any code that uses it must allow for that.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.send_money_activity);
		
        actionBar = getActionBar();
		actionBar.setTitle(ACTIVITY_TITLE);
		actionBar.removeAllTabs();
		
		// MobileWallet - User entered Send Money feature
		new MobileWalletLoggingUtility("UsaaWalletEnterFeatureEvent").logEvent("actionType", 
				"SendMoneyTransaction", null, null);
		
		// Committed on every path, even when nothing was added to the transaction.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		listFrame = findViewById(R.id.send_money_fragment_pane);

		if (listFrame != null) {

			if (savedInstanceState == null) {
				sendMoneyFragment = new SendMoneyFragment();
				// The account number is passed only when the caller supplied it. Otherwise the
				// fragment keeps its own default.
				if(getIntent().hasExtra("accountNumber")){
					sendMoneyFragment.setAccountNumber(getIntent().getStringExtra("accountNumber"));
				}
				ft.replace(R.id.send_money_fragment_pane, sendMoneyFragment, SEND_MONEY_FRAGMENT_TAG);
				
			} else {
				sendMoneyFragment = (SendMoneyFragment) getSupportFragmentManager().findFragmentByTag(SEND_MONEY_FRAGMENT_TAG);
			}
		} 
		ft.commit();
	}

	@Override
	protected void onResumeFragments(){
		super.onResumeFragments();
		// Guards the case where onCreate did not set the fragment, such as a layout without the pane.
		if(sendMoneyFragment != null){
			sendMoneyFragment.setSpinnerListeners();
		}
	}
	
	/* (non-Javadoc)
	 * manage the returning intent results
	 *  for selecting contact, list of recent recipients
	 * @see com.callenix.mobile.android.app.core.BaseActivity#onActivityResult(int, int, android.content.Intent)
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	Logger.d("MoveMoneyTabsActivity.onActivityResult");
    	// 5 is the request code used by launchPaySomeoneFragmentAndContacts.
    	if(5 == requestCode){
			Logger.d("PaySomeoneFragment.onActivityResult - result for add contact "
					+"..." + "result is okay? " +(Activity.RESULT_OK == resultCode) );
				if (Activity.RESULT_OK == resultCode) {
					// Only fills the name, email and phone fields here. The dialog itself is
					// deferred to onPostResume through the flag set next, because showing a
					// fragment from onActivityResult can happen before the fragment state is
					// restored.
					launchAddPayeeFragmentDialog(data.getData());
					mReturningWithResult = true;
					// Analytics - Contact chosen from contacts
					ClickTrail.getInstance(R.string.SendMoney, R.string.SendMoney_Clicktrail).logClicktrail("PrefilledPayeeFromContacts");
				}
				else
				{
					Logger.i("backed out of contact book");
				}
			// Return so the contact result is never passed on to the base class.
			return;
		}
    	else if(SendMoneyFragment.RECENT_RECIPIENTS_REQUEST_CODE == requestCode) {
			Logger.v("in recent activity result");
			// These stay null rather than empty when the result carries no addresses or numbers,
			// and managePaySomeoneInput receives that null. If the user cancels, nothing is
			// forwarded at all.
			List<String> emailAddressList = null;
			List<String> phoneNumberList = null;
			if (Activity.RESULT_OK == resultCode) {
				String firstName = data.getStringExtra("firstName");
				String lastName = data.getStringExtra("lastName");
				String[] emailAddresses = data.getStringArrayExtra("emailAddresses");
				String[] phoneNumbers = data.getStringArrayExtra("phoneNumbers");
				if(emailAddresses != null && emailAddresses.length > 0) {
					emailAddressList = new ArrayList<String>();
					for(int i=0;i<emailAddresses.length;i++) {
						emailAddressList.add(emailAddresses[i]);
					}
				}
				if(phoneNumbers != null && phoneNumbers.length > 0) {
					phoneNumberList = new ArrayList<String>();
					for(int i=0;i<phoneNumbers.length;i++) {
						phoneNumberList.add(phoneNumbers[i]);
					}				
				}
				// Recent recipients never carry a photo, so the photo URI is always null here.
				managePaySomeoneInput(firstName, lastName, emailAddressList, phoneNumberList,  null);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
    }
    
    @Override
    protected void onPostResume() {
    	super.onPostResume();
    	// The dialog reads the fields filled by launchAddPayeeFragmentDialog during the matching
    	// onActivityResult.
    	if(mReturningWithResult) {
			// before the fragment.show() gets called, 
		    // FragmentManager must not be in the process of destroying,
		    // adding, or removing fragments, so it should be okay to do
			// in postResume

			// Create and show the new recipient dialog.
	    	AddPayeeDialogFragment newFragment = AddPayeeDialogFragment.newInstance(
					SendMoneyActivity.this, mFirstName, mLastName,
					mPhoneNumbers, mEmailAddresses, showToken);
	    	newFragment.show(getSupportFragmentManager(), "dialog");
	    	// Fresh lists are needed because launchAddPayeeFragmentDialog appends to them. Without
	    	// this, a second contact pick would show the first contact's addresses as well.
	    	mPhoneNumbers = new ArrayList<String>();
	    	mEmailAddresses = new ArrayList<String>();
		}
    	// Cleared on every resume so the dialog appears at most once per contact result.
    	mReturningWithResult = false;
    }

    /* 
	 * populates contact data from the selected contact that is returned from the contact manager.
	 * Determines whether token should be sent based on number of email addresses and phone numbers
	 * found for recipient.
	 */
	private void launchAddPayeeFragmentDialog(Uri contactInfo) {
			mFirstName = "";
			mLastName = "";
			Cursor c =  getActivity().getContentResolver().query(contactInfo, null,null, null, null);
			if(c.moveToFirst()){
				String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
				String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
				Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

				Logger.i("Does " + name + " have a phone? " + hasPhone);

			// If we find an id
			if (!StringFunctions.isNullOrEmpty(contactId)) {
				// if we find a name
				if (!StringFunctions.isNullOrEmpty(name)) {
					// Find the first and last names						
					Cursor nameCursor = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
							ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?",
							new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId },
							ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
					// The name query is sorted by given name, so only the first row in that order
					// is used.
					if (nameCursor.moveToFirst()) {
						mFirstName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
						mLastName = nameCursor.getString(nameCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
					}
					nameCursor.close();
				} else {
					DialogHelper.showToastMessage("Please enter recipient's name",Toast.LENGTH_LONG);
				}

					// Get the contact's emails into an Arraylist
					Cursor emails = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
					while (emails.moveToNext()) {
						mEmailAddresses.add(emails.getString(emails
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
					}
					emails.close();

				// if we find a contact with a phone number
				if( "1".equals(hasPhone) ){						
					Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
					
					while (phones.moveToNext()) {
						mPhoneNumbers.add(phones.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
					}
					phones.close();
				}

				if (!mEmailAddresses.isEmpty()
						|| !mPhoneNumbers.isEmpty()) {
					if (mEmailAddresses.size() == 1 && mPhoneNumbers.isEmpty()
							|| mEmailAddresses.isEmpty() && mPhoneNumbers.size() == 1) {
						showToken = true;
					}
					else{
						showToken = false;
					}
				}
				else{
					showToken = true;
				}

			} // end check of not null id
		}
		else{
			DialogHelper.showToastMessage("Error: No contact data found");
		}
		// Closed whether or not a row was found.
		c.close();
		
	}

	@Override
	public void getPaySomeoneInfo() {
		// The no-argument form and the three-argument form both ignore their data and just open an
		// empty add payee dialog.
		getPaySomeoneInfo(null, null, null);
		
	}

	public void getPaySomeoneInfo(String firstName, String lastName, String phoneOrEmail) {
		launchPaySomeoneFragment();
	}

	/**
	 * launches activity to allow user to pick a contact.
	 */
	public void launchPaySomeoneFragmentAndContacts() {
		
		// The picked contact's URI arrives in data.getData() in onActivityResult under request
		// code 5.
		Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
  		
		// Set the request code to be 5.
		// See onActivityResult.
		startActivityForResult(i, 5);
		
	}

	/**
	 * Opens the add payee dialog.
	 */
	public void launchPaySomeoneFragment() {
		// Create and show the new recipient dialog.
		AddPayeeDialogFragment newFragment = AddPayeeDialogFragment.newInstance(
				SendMoneyActivity.this);
		// Uses the same "dialog" tag as the prefilled dialog shown in onPostResume.
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean consumed = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home){
        	Logger.v("Up Button is Pressed");
        	Intent upIntent = NavUtils.getParentActivityIntent(this);
        	
			// With no parent activity declared in the manifest, Up behaves like Back.
			if(upIntent ==null)
			{
				Logger.v("No Parent Activity, sending Back Press instead");
				onBackPressed();
			}
			else{
				Logger.v("Navigating Up using Parent Activity declared in the Manifest");
				
				// Add the name of the Home Screen element in the Home Screen xml file 
            	upIntent.putExtra("AutoLaunchScreen", getString(R.string.lvlHome_SideBarResId));
				NavUtils.navigateUpTo(this, upIntent);
			}
        }
        else{
            consumed = super.onOptionsItemSelected(item);
        }	
       
        return consumed;
	}

	@Override
	public void showDisclosure(
			P2PInternationalChargesResponseDO internationalChargesResponseDO) {
		// The charges object is handed to the disclosure fragment under the key
		// "P2PIntlPaymentChargesDO".
		PrePayDisclosureFragment prePayDisclosureFragment = new PrePayDisclosureFragment();
		
		Bundle arguments = new Bundle();
		arguments.putParcelable("P2PIntlPaymentChargesDO", internationalChargesResponseDO);
		prePayDisclosureFragment.setArguments(arguments);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		listFrame = findViewById(R.id.send_money_fragment_pane);
		
		// Execute a transaction, replacing any existing
		// fragment with the new one inside the
		// frame.
		ft.replace(R.id.send_money_fragment_pane, prePayDisclosureFragment);
		// The back stack entry lets exitDisclosure's popBackStack, or the Back key, bring back the
		// send money fragment.
		ft.addToBackStack("disclosure");
		ft.commit();
	}

	@Override
	public void managePaySomeoneInput(String firstName, String lastName,
			List<String> emailAddresses, List<String> phoneNumbers, Uri photoURI) {
		// Depends on sendMoneyFragment having been created in onCreate.
		sendMoneyFragment.managePaySomeoneInput(firstName, lastName, emailAddresses, phoneNumbers, photoURI );
	}
	
	@Override
	public void showActivityHistory() {
		// launch the activity history activity
		Intent intent = new Intent(getActivity(), P2PTransactionsHistoryActivity.class);
		startActivity(intent);
	}

	@Override
	public void exitDisclosure(boolean isAccepted) {
		// Title and subtitle are reset to the send money values before the disclosure is popped.
		actionBar.setTitle(ACTIVITY_TITLE);
		actionBar.setSubtitle(null);
		getSupportFragmentManager().popBackStack();
		if(isAccepted){
			// The follow-up request is made only after the user accepts. Declining just returns to
			// the form.
			sendMoneyFragment.makeRequest(22);
		}
		
	}
}
