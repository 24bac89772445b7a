/*
 * Dialog fragment that collects a payment recipient's first name, last name and email or phone,
 * plus a payment type and a country, and passes them with the device location to a delegate. When
 * its view is created it fills the name fields from arguments built by newInstance. If a country
 * list is already loaded it builds the country spinner from it; otherwise it checks that Quick
 * Logon is enabled and then requests the country list asynchronously, and onResponse fills the
 * spinner and hides the loading layout. Continue validates the form in order, shows the loading
 * layout and asks for the device location; locationFound copies the form into the contact and
 * reports RESULT_OK, while cancel, declining Quick Logon and a location failure report
 * RESULT_CANCELED. The delegate sits in a static field set by newInstance, so all instances share
 * it.
 */
package com.callenix.mobile.android.app.eft.p2p.activities.sendmoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.common.utils.PatternFunctions;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.app.eft.dataobjects.SendMoneyDetailsDO;
import com.callenix.mobile.android.app.eft.p2p.dataobject.NameValueDO;
import com.callenix.mobile.android.app.eft.p2p.dataobject.P2PContactDO;
import com.callenix.mobile.android.app.eft.p2p.dataobject.P2PCountryDO;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;

/**
 * This class represents the P2P Send Money fragment.
 */
public class P2PSendMoneyFragment extends DialogFragment implements
        IDeviceLocationDelegate, IClientServicesDelegate {

    /**
     * Shared by every instance and assigned only in newInstance; each result path calls onSuccess
     * on it, so it must be set before the fragment can report anything.
     */
    private static P2PSendMoneyFragmentDelegate callback = null;

    /**
     * Create an instance of this fragment.
     *
     * @param delegate The delegate to support a callback.
     * @param details  The pay someone details.
     * @return P2PSendMoneyFragment An instance of this fragment.
     */
    public static P2PSendMoneyFragment newInstance(
            P2PSendMoneyFragmentDelegate delegate, SendMoneyDetailsDO details) {
        // A null delegate yields a null fragment and leaves the static callback holding whatever
        // delegate was set before.
        P2PSendMoneyFragment f = null;
        if (delegate != null) {
            callback = delegate;
            f = new P2PSendMoneyFragment();

            // Supply parameters input.
            Bundle args = new Bundle();
            // With null details the bundle stays empty, so onCreateView reads three nulls and the
            // text fields start blank.
            if (details != null) {
                args.putString("firstName", details.getFirstName());
                args.putString("lastName", details.getLastName());
                args.putString("contactInfo", details.getContactInfo());
            }
            // The arguments bundle is kept by the platform across fragment recreation, so the
            // prefill values survive a configuration change.
            f.setArguments(args);
        }
        return f;
    }

    // Layout elements.
    private Button continueBtn = null;

    /**
     * Rebuilt on every info click; the inner listeners dismiss whichever dialog this field holds
     * when they are clicked.
     */
    private Dialog howItWorksDialog = null;

    /**
     * Filled by loadPaymentList with payPerson and then payBusiness.
     */
    private ArrayList<NameValueDO> paymentTypeList = null;

    private NameValueDO payPerson = null;

    private NameValueDO payBusiness = null;

    /**
     * The countryDO element the spinner currently points at; it stays null until setCountrySpinner
     * runs, and locationFound falls back to countryDO[0] in that case.
     */
    private P2PCountryDO countrySelected = null;

    /**
     * Read from the host activity's intent, created in locationFound when absent, and passed to
     * the delegate in every result call.
     */
    private P2PContactDO contact = null;
    /**
     * Country list returned by the service. displayActivity skips the request when this is already
     * non-empty, and both spinner listeners index it by position.
     */
    private P2PCountryDO[] countryDO = null;

    private Spinner country = null;
    private Spinner payment = null;
    /**
     * Text of the chosen entry in the p2p_payment_type_list resource array; Continue refuses to go
     * on while it is null or empty.
     */
    private String paymentType = null;

    private EditText lastNameEditText = null;
    private EditText firstNameEditText = null;
    private EditText emailorPhoneEditText = null;
    /**
     * These three are used only to prefill the text fields; Continue reads the fields themselves.
     */
    private String firstName;
    private String lastName;
    private String contactInfo;

    /**
     * Captured in onCreateView and used as the context for dialogs, adapters and intents.
     */
    private Activity activity;

    /**
     * Root view inflated in onCreateView; displayActivity looks up every widget in it, so it must
     * run after inflation.
     */
    private View v;

    // internal progress bar to utilize to hide/show loading
    private ScrollView mainScrollView = null;
    /**
     * Loading layout, shown in turn with mainScrollView by showProgressBar and hideProgressBar.
     */
    private LinearLayout progressBar = null;

    /**
     * Set only by locationFound.
     */
    private Location deviceLocation;

    private LinearLayout infoLayout = null;
    private ImageButton infoButton = null;

    /**
     * Needed inside the anonymous Cancel listener, where this would refer to the listener and not
     * the fragment.
     */
    private Fragment thisFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means no layout params are taken from container.
        v = inflater.inflate(R.layout.activity_p2p_send_money, null);
        activity = getActivity();
        activity.getActionBar().setTitle("Send Money");

        // Set to cancel only when cancel action is applied
        getDialog().setCanceledOnTouchOutside(false);

        // Removes default dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Used to remove this fragment
        thisFragment = this;
        // Check null if only one parameter was supplied.
        if (this.getArguments() != null) {
            firstName = this.getArguments().getString("firstName");
            lastName = this.getArguments().getString("lastName");
            contactInfo = this.getArguments().getString("contactInfo");
        }
        // Must come after the arguments are read, because displayActivity copies firstName,
        // lastName and contactInfo into the text fields.
        displayActivity();
        return v;
    }

    /***
     * Sets up the Pay Someone views
     */
    private void displayActivity() {

        // Builds paymentTypeList before any widget is set up.
        loadPaymentList();

        // getSerializableExtra returns null when the host intent has no such extra, and contact
        // then stays null until locationFound.
        contact = (P2PContactDO) activity.getIntent().getSerializableExtra("P2PContactDO");

        progressBar = (LinearLayout) v.findViewById(R.id.layout_progress_bar);
        mainScrollView = (ScrollView) v.findViewById(R.id.p2pSendMoneyMainScrollview);
        country = (Spinner) v.findViewById(R.id.p2pSendMoneyCountry);
        // countrylayoutListener indexes countryDO by position; this matches because
        // setCountrySpinner adds the descriptions in array order.
        country.setOnItemSelectedListener(countrylayoutListener);
        payment = (Spinner) v.findViewById(R.id.p2pSendMoneyPayment);
        payment.setOnItemSelectedListener(paymentTypeLayoutListener);

        // Set Recipient Information
        firstNameEditText = (EditText) v
                .findViewById(R.id.p2pSendMoneyFirstNameInputView);
        lastNameEditText = (EditText) v
                .findViewById(R.id.p2pSendMoneyLastNameInputView);
        emailorPhoneEditText = (EditText) v
                .findViewById(R.id.p2pSendMoneyEmailOrPhoneInputView);

        // setText with null shows an empty field, so a fragment created without details starts
        // blank.
        firstNameEditText.setText(firstName);
        lastNameEditText.setText(lastName);
        emailorPhoneEditText.setText(contactInfo);

        // Built from the same resource array that paymentTypeLayoutListener reads, so a spinner
        // position maps to the same string in both places.
        ArrayAdapter<CharSequence> paymentAdapter = ArrayAdapter
                .createFromResource(this.getActivity(),
                        R.array.p2p_payment_type_list,
                        android.R.layout.simple_spinner_item);
        paymentAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payment.setAdapter(paymentAdapter);
        // Selects position 0, so the first array entry becomes paymentType once the listener
        // fires.
        payment.setSelection(0);

        continueBtn = (Button) v.findViewById(R.id.p2pSendMoneyContinueButton);
        continueBtn.setOnClickListener(continueButtonListener);

        infoLayout = (LinearLayout) v
                .findViewById(R.id.p2pSendMoneyHowItWorksLayout);
        infoLayout.setOnClickListener(infoButtonListener);
        infoButton = (ImageButton) v
                .findViewById(R.id.p2pSendMoneyHowItWorksButton);
        infoButton.setOnClickListener(infoButtonListener);

        // Country
        if (countryDO != null && countryDO.length > 0) {
            // The list was already loaded on this instance, so the spinner is rebuilt and no
            // service call is made.
            setCountrySpinner();
            hideProgressBar();
        } else {
            // Otherwise the Quick Logon check runs, and it leads to the country request only when
            // Quick Logon is enabled.
            checkQuickLogon();
        }
    }

    /**
     * Hide the loading screen.
     */
    private void hideProgressBar() {

        // GONE drops the loading layout from the layout completely.
        progressBar.setVisibility(View.GONE);
        mainScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Show the loading screen.
     */
    private void showProgressBar() {
        // INVISIBLE keeps the form's space in the layout while it is hidden behind the loading
        // layout.
        mainScrollView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * Fills the Country Spinner from the loaded country list
     */
    private void setCountrySpinner() {
        // Entries are added in countryDO order, so spinner position i names countryDO[i].
        ArrayAdapter<CharSequence> countriesAdapter = new ArrayAdapter(
                this.activity, android.R.layout.simple_spinner_item);
        countriesAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i < countryDO.length; i++) {
            countriesAdapter.add(countryDO[i].getCountryDesc());
        }
        country.setAdapter(countriesAdapter);
        country.setSelection(0);
        // Reads index 0 without a check; both callers run this only after confirming countryDO has
        // at least one element.
        countrySelected = countryDO[0];
        // This class only ever sets the flag to true, so changing the selection leaves earlier
        // countries flagged as well.
        countrySelected.setFlag(true);
    }

    /**
     * Place holder for any type of errors needed to be displayed
     *
     * @param message
     */
    private void displayErrorAlert(String message) {
        // The click listener does nothing, so the button simply closes the alert and the fragment
        // stays as it is.
        DialogHelper.showAlertDialog(this.activity, "System Error", message,
                0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    /**
     * Validates an email pattern
     *
     * @param emailAddress
     * @return boolean value
     */
    private boolean validateEmailPattern(String emailAddress) {
        boolean isValid = true;

        // Shows a toast and returns false when the address fails the shared email pattern;
        // otherwise it returns true without any message.
        if (!PatternFunctions.matchesEmailAddressPattern(emailAddress)) {
            DialogHelper.showToastMessage("Please enter a valid email address");
            isValid = false;
        }

        return isValid;
    }

    /**
     * Validates a phone number pattern
     *
     * @param phoneNumber
     * @return
     */
    private boolean validatePhonePattern(String phoneNumber) {
        boolean isValid = true;
        if (!PatternFunctions.matchesPhoneNumberPattern(phoneNumber)) {
            // Reduces the input to digits to choose the message. For example, "555-1234" becomes
            // "5551234", seven digits, which gets the area-code hint; any other length gets the
            // longer message.
            String phoneNumberNumeric = StringFunctions.removeNonNumericChars(
                    phoneNumber).replace("-", "");
            if (phoneNumberNumeric.length() == 7) {
                DialogHelper.showToastMessage("Please enter area code");
            } else {
                DialogHelper
                        .showToastMessage(
                                "Please enter a valid phone number with area code",
                                Toast.LENGTH_LONG);
            }
            isValid = false;
        }
        return isValid;
    }

    private void loadPaymentList() {
        paymentTypeList = new ArrayList<NameValueDO>();

        payPerson = new NameValueDO("Pay a person.",
                "Free for you and recipient.");
        // The person entry is the one flagged; payBusiness keeps its default flag.
        payPerson.setFlag(true);
        payBusiness = new NameValueDO("Pay a business.",
                "Free for you, PayPal charges recipient.");

        paymentTypeList.add(payPerson);
        paymentTypeList.add(payBusiness);
    }

    /**
     *  Requests the device location.
     * */
    private void checkLocation() {

        // Shows the loading layout while the location is looked up; locationFound hides it again.
        this.showProgressBar();

        // The result comes back through locationFound or locationNotAvailable on this fragment.
        LocationFacade.getInstance().getDeviceLocation(this);

    }

    /**
     * Checks if Quick Logon is enabled
     */
    private void checkQuickLogon(){

        // When Quick Logon is off, the user gets a choice dialog. Activate opens settings for a
        // result, and onActivityResult runs this check again, so the prompt comes back until Quick
        // Logon is enabled or the user cancels.
        if(!AuthenticationManager.getInstance().isQuickLogonEnabled()) {
            DialogHelper.showGenericChoiceDialog(activity, "Quick Logon", "Quick Logon must be activated to use Pay Someone.",
                    Gravity.NO_GRAVITY, "Activate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(activity, SettingsActivity.class);
                            startActivityForResult(i, REQUEST_QUICK_LOGON_SETTINGS);
                        }
                    }, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel removes the fragment with a transaction and reports
                            // RESULT_CANCELED with a null location.
                            getActivity().getSupportFragmentManager().beginTransaction().remove(thisFragment).commit();
                            callback.onSuccess(Activity.RESULT_CANCELED,
                                    14, contact, null);
                        }
                    }, false);
        }
        else{
            getFromCountryList();
        }
    }

    /**
     *  Requests the list of countries available for P2P.
     * */
    private void getFromCountryList() {

        // onResponse recognises the reply by its operation name, so the operation string set here
        // must match the one checked there.
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        USAAServiceRequest serviceRequest = new USAAServiceRequest();
        serviceRequest
                .setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");

        // Get all country list
        serviceRequest.setOperationName("getP2PPayPalCountries");
        serviceRequest.setOperationVersion("1");
        serviceRequest.setLoggingParameter("wa_exp", "app_android_v1.2");
        // Declaring an array type here lets onResponse cast getResponseObject to P2PCountryDO[].
        serviceRequest.setResponseObjectType(P2PCountryDO[].class);
        try {
            // Runs asynchronously and replies through onResponse or onErrorResponse on this
            // fragment.
            invoker.processRequestAsynchronously(serviceRequest, this);
        } catch (Throwable t) {
            // A throw while sending is only logged, and the loading layout stays as it is.
            Logger.eml("800000",
                    "P2PSendMoneyActivity.getFromCountryList failed", t);
        }
    }

    /**
     * Updates the selected country
     */
    private AdapterView.OnItemSelectedListener countrylayoutListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View v,
                                   int position, long id) {
            // Keeps countrySelected pointing at the array element for the chosen row.
            countrySelected = countryDO[position];
            countrySelected.setFlag(true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // With nothing selected, it falls back to the first country, as setCountrySpinner
            // does.
            countrySelected = countryDO[0];
            countrySelected.setFlag(true);
        }
    };


    /**
     * Updates the selected payment type
     */
    private AdapterView.OnItemSelectedListener paymentTypeLayoutListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View v,
                                   int position, long id) {
            // Reads the resource array on each selection; the position matches because
            // paymentAdapter was built from the same array.
            paymentType = getResources().getStringArray(R.array.p2p_payment_type_list)[position];
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            paymentType = getResources().getStringArray(R.array.p2p_payment_type_list)[0];
        }
    };


    /***
     * onClick method for continueBtn button
     */
    private View.OnClickListener continueButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in a fixed order: payment type, first name, last name, contact value,
            // email pattern and then phone pattern. The first failure focuses its field or shows
            // an alert and stops, and only a passing email or phone reaches checkLocation.
            if (StringFunctions.isNullOrEmpty(paymentType)) {
                displayErrorAlert("Please select a Payment Type.");
            } else {
                String firstName = firstNameEditText.getText().toString();
                String lastName = lastNameEditText.getText().toString();
                String emailorphone = emailorPhoneEditText.getText().toString();

                if (StringFunctions.isNullOrEmpty(firstName)) {
                    firstNameEditText.requestFocus();
                    DialogHelper.showToastMessage("Please enter recipient's first name", Toast.LENGTH_LONG);
                }
                // Else if check for lastname if null or empty
                else if (StringFunctions.isNullOrEmpty(lastName)) {
                    lastNameEditText.requestFocus();
                    DialogHelper.showToastMessage("Please enter recipient's last name", Toast.LENGTH_LONG);
                }
                // Else if check for emailorPhone
                else if (StringFunctions.isNullOrEmpty(emailorphone)) {
                    emailorPhoneEditText.requestFocus();
                    DialogHelper.showToastMessage("Please enter recipient's phone number or email address", Toast.LENGTH_LONG);
                }
                // Else check if Email matches pattern
                else if (PatternFunctions
                        .matchesEmailAddressPattern(emailorphone)) {

                    // validateEmailPattern repeats the test that guarded this branch with the same
                    // input, so here it serves to log and move on to the location lookup.
                    if (validateEmailPattern(emailorphone)) {
                        Logger.v("PatternFunctions.matchesEmailAddressPattern called...");
                        checkLocation();
                    }
                }
                // Else Check if phone pattern is correct
                else if (PatternFunctions
                        .matchesPhoneNumberPattern(emailorphone)) {

                    // As above, the same phone test has just passed, so this leads to the location
                    // lookup.
                    if (validatePhonePattern(emailorphone)) {
                        Logger.v("PatternFunctions.matchesPhoneNumberPattern called...");
                        checkLocation();
                    }
                } else {
                    // Reached when the value matches neither the email nor the phone pattern.
                    DialogHelper.showToastMessage("Please enter a valid phone number or email address", Toast.LENGTH_LONG);
                    emailorPhoneEditText.requestFocus();
                }
            }
        }
    };

    /**
     * onClick method to display webview changes per what button was clicked
     */
    private View.OnClickListener infoButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new dialog is built on each click of either the info layout or the info button.
            howItWorksDialog = new Dialog(activity);
            howItWorksDialog.setContentView(R.layout.p2p_how_it_works_layout);
            howItWorksDialog.setTitle(R.string.how_it_works);
            howItWorksDialog.setCancelable(true);
            howItWorksDialog.show();

            TextView faq = (TextView) howItWorksDialog.findViewById(R.id.faqs);
            faq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the web screen with a relative page path in the "Url" extra and closes
                    // the help dialog.
                    Intent intent = new Intent(activity.getApplicationContext(),
                            WebActivity.class);
                    intent.putExtra("Url",
                            "/inet/pages/mobile_banking_send_money_faqs");
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing WebActivity in the task and
                    // finishes the activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    howItWorksDialog.dismiss();
                }
            });

            TextView terms_and_conditions = (TextView) howItWorksDialog
                    .findViewById(R.id.termsandconditions);
            terms_and_conditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(),
                            WebActivity.class);
                    intent.putExtra("Url",
                            "/inet/pages/mobile_banking_send_money_terms");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    howItWorksDialog.dismiss();
                }
            });

            Button button = (Button) howItWorksDialog.findViewById(R.id.Button01);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    howItWorksDialog.dismiss();
                }
            });
        }
    };

    /**
     * Request code for the settings screen started from checkQuickLogon.
     */
    private static final int REQUEST_QUICK_LOGON_SETTINGS = 2;

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {

            // Whatever the result code, the check runs again and reads the current Quick Logon
            // state from AuthenticationManager.
            case REQUEST_QUICK_LOGON_SETTINGS:
                // Quick logon settings
                checkQuickLogon();
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or an outside cancel reports RESULT_CANCELED together with whatever location is
        // stored, which is null if none was found.
        callback.onSuccess(Activity.RESULT_CANCELED, 14, contact, this.getDeviceLocation());
        super.onCancel(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Null until locationFound stores a location.
     */
    public Location getDeviceLocation() {
        return deviceLocation;
    }

    public void setDeviceLocation(Location deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    /***
     * onResponse method for USAAServiceInvoker.
     */
    @Override
    public void onResponse(USAAServiceRequest request,
                           USAAServiceResponse response) {

        // A null response hides the loading layout and shows an alert whose button dismisses the
        // whole fragment.
        if (response == null) {
            hideProgressBar();
            // Display modal error alert.
            DialogHelper.showAlertDialog(
                    getActivity(),
                    "System Unavailable",
                    "System is currently unavailable. Please try again later. (5:2001)",
                    0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    });
        } else {
            // Any DisplayMessage objects?
            DisplayMessage[] msgs = response.getDisplayMessages();

            // If failure messages
            if (msgs != null && msgs.length > 0) {
                // Only the first message is shown, and the fragment stays open with the form
                // visible.
                hideProgressBar();
                DialogHelper.showAlertDialog(activity, msgs[0].getType(),
                        msgs[0].getMsgText(), 0);
            }
            // Success messages
            else {
                // Only the country operation is handled; a successful reply to any other operation
                // changes nothing.
                if (request.getOperationName().equals(
                        "getP2PPayPalCountries")) {
                    this.countryDO = (P2PCountryDO[]) response
                            .getResponseObject();
                    // A non-empty list enables Continue and fills the spinner. An empty or null
                    // list does nothing while the activity is finishing, and otherwise shows an
                    // alert that dismisses the fragment.
                    if (countryDO != null && countryDO.length > 0) {
                        continueBtn.setEnabled(true);
                        setCountrySpinner();
                        hideProgressBar();
                    } else if(getActivity().isFinishing()){
                        // nothing to do
                    }else {
                        // Display modal error alert.
                        DialogHelper.showAlertDialog(getActivity(),
                                "System Unavailable",
                                "System is currently unavailable. Please try again later. (5:2001)",
                                0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismiss();
                                    }
                                });
                    }
                }

            }
        }

    }

    /***
     * onErrorResponse method for USAAServiceInvoker.
     */
    @Override
    public void onErrorResponse(USAAServiceRequest request,
                                USAAServiceInvokerException ex) {

        // Display modal error alert.
        DialogHelper.showAlertDialog(
                activity,
                "System Unavailable",
                "System is currently unavailable. Please try again later. (5:2001)",
                0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The alert button dismisses the fragment; unlike the null-response path,
                        // this one does not hide the loading layout first.
                        dismiss();
                    }
                });
    }

    /**
     * Implementation of the success method for the
     * IDeviceLocationDelegate interface.
     */
    @Override
    public void locationFound(Location location) {
        // Removes the loading layout that checkLocation showed.
        this.hideProgressBar();

        this.setDeviceLocation(location);

        // Creates a contact when the host intent supplied none.
        if (contact == null){
            contact = new P2PContactDO();
        }
        // Uses the first country when no selection has been recorded.
        contact.setCountry((countrySelected == null) ? countryDO[0] : countrySelected);
        contact.setPaymentType(paymentType);
        contact.setFirstName(firstNameEditText.getText().toString());
        contact.setLastName(lastNameEditText.getText().toString());
        contact.setContactInfo(emailorPhoneEditText.getText().toString());

        // The delegate is called before the fragment dismisses itself; requestCode is the fixed 14
        // used by every result call in this class.
        callback.onSuccess(Activity.RESULT_OK, 14, contact, this.getDeviceLocation());
        this.dismiss();
    }

    /**
     * Implementation of the fail method for the IDeviceLocationDelegate
     * interface.
     */
    @Override
    public void locationNotAvailable(LocationError error) {
        Logger.eml("Device location not available; reason=" + error);
        // The location error dialog is shown only while the fragment is visible.
        if (this.isVisible()) {
            LocationErrorDialogHelper.showDialog((FragmentActivity) null, error);
        }
        // The fragment dismisses itself first and then reports RESULT_CANCELED with the current
        // contact and a null location.
        this.dismiss();
        callback.onSuccess(Activity.RESULT_CANCELED, 14, contact, null);
    }

    /**
     * Sole result channel. Every call from this class passes request code 14 and either RESULT_OK
     * or RESULT_CANCELED. Only locationFound and onCancel pass the stored location; every other
     * path passes null.
     */
    public interface P2PSendMoneyFragmentDelegate {
        void onSuccess(int resultCode, int requestCode, P2PContactDO contactDetails, Location deviceLocation);
    }

}
