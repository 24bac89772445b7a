/*
 * Loads the member's payment accounts and profile with the getM2Mpreferences operation, showing a
 * progress bar until the reply arrives. It then fills a spinner with the accounts, preselecting
 * the one flagged as default, and fills the profile name, phone and email fields. Choosing a
 * different account sends updateDefaultReceivingAccount with that account's encrypted key. Both
 * requests report to the same onResponse and onErrorResponse, which tell them apart by operation
 * name. selectedPosition tracks which account is currently treated as default.
 */
package com.callenix.mobile.android.app.common.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.eft.dataobjects.PaymentDO;
import com.callenix.mobile.android.app.eft.dataobjects.ProfileDO;
import com.callenix.mobile.android.app.eft.dataobjects.ReceivePaymentResponseDO;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.fragment.BasePreferenceFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *         SettingsPaymentAccountsFragment shows the user's M2M payment
 *         accounts and profile information, and lets the default receiving
 *         account be changed.
 */
public class SettingsPaymentAccountsFragment extends
        BasePreferenceFragmentInfrastructure implements
        SharedPreferences.OnSharedPreferenceChangeListener, ITaggablePage, IClientServicesDelegate{

    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private Spinner spinner;
    /**
     * Index in the accounts array of the account currently flagged as default; used to ignore
     * re-selections and to clear the old flag.
     */
    private int selectedPosition;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_payaccts, null);
        spinner = (Spinner) v
                .findViewById(R.id.fragment_setting_payaccts_dropdown_m2m_accounts);

        contentLayout = (LinearLayout) v
                .findViewById(R.id.fragment_setting_payaccts_content_layout);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Every view creation hides the content and requests the preferences, because
        // recreated views start empty.
        contentLayout.setVisibility(View.GONE);
        // The fetch is asynchronous; its result arrives later in onResponse or onErrorResponse.
        sendRequest();
        return v;
    }

    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        getActivity().getActionBar().setTitle("Payment Accounts Settings");
    }

    /**
     * Description | onSharedPreferenceChanged is invoked when a user changes
     * an account preference
     * 
     * @param sharedPreferences
     * @param key
     *            - the setting key whose value has been changed
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
    }

    private void sendRequest() {
        // Operation version "1" with no parameters; the reply is parsed into
        // ReceivePaymentResponseDO and delivered back to this fragment.
        USAAServiceRequest service = USAAServiceRequest
                .createServiceRequest(
                        "/inet/ent_xfer/MbAdapterFundsTransferService",
                        "getM2Mpreferences", "1", null,
                        ReceivePaymentResponseDO.class);

        ServiceRequestHelper.setWaRefLoggingParameter(service);
        ClientServicesInvoker.getInstance().processRequestAsynchronously(
                service, this);
    }

    /**
     * Requires an attached view; onResponse only calls this after checking getView() for null.
     */
    private void setupProfile(ProfileDO profile) {
        TextView profileName = (TextView) getView().findViewById(
                R.id.fragment_setting_payaccts_txt_profile_name);
        TextView profileNum = (TextView) getView().findViewById(
                R.id.fragment_setting_payaccts_txt_profile_num);
        TextView profileEmail = (TextView) getView().findViewById(
                R.id.fragment_setting_payaccts_txt_profile_email);
        profileName.setText(profile.getMemberFirstName() + " "
                + profile.getMemberLastName());
        // Phone and email are filled only when both phone objects exist. The first non-empty
        // number wins in this order: primary home, cell, work, then secondary home, cell, work. If
        // all are empty, the layout's own text stays.
        if (profile.getPrimaryPhoneNumber() != null && profile.getSecondaryPhoneNumber() != null) {
            if (!StringFunctions.isNullOrEmpty(profile.getPrimaryPhoneNumber()
                    .getPrimaryHomePhone())) {
                profileNum.setText(profile.getPrimaryPhoneNumber()
                        .getPrimaryHomePhone());
            } else if (!StringFunctions.isNullOrEmpty(profile
                    .getPrimaryPhoneNumber().getPrimaryCellPhone())) {
                profileNum.setText(profile.getPrimaryPhoneNumber()
                        .getPrimaryCellPhone());
            } else if (!StringFunctions.isNullOrEmpty(profile
                    .getPrimaryPhoneNumber().getPrimaryWorkPhone())) {
                profileNum.setText(profile.getPrimaryPhoneNumber()
                        .getPrimaryWorkPhone());
            } else if (!StringFunctions.isNullOrEmpty(profile
                    .getSecondaryPhoneNumber().getSecondaryHomePhone())) {
                profileNum.setText(profile.getSecondaryPhoneNumber()
                        .getSecondaryHomePhone());
            } else if (!StringFunctions.isNullOrEmpty(profile
                    .getSecondaryPhoneNumber().getSecondaryCellPhone())) {
                profileNum.setText(profile.getSecondaryPhoneNumber()
                        .getSecondaryCellPhone());
            } else if (!StringFunctions.isNullOrEmpty(profile
                    .getSecondaryPhoneNumber().getSecondaryWorkPhone())) {
                profileNum.setText(profile.getSecondaryPhoneNumber()
                        .getSecondaryWorkPhone());
            }

            // The primary email is preferred and the secondary is used only when the primary is
            // empty.
            if (!StringFunctions.isNullOrEmpty(profile.getMemberEmailId()
                    .getPrimaryEMailAddress())) {
                profileEmail.setText(profile.getMemberEmailId()
                        .getPrimaryEMailAddress());
            } else if (!StringFunctions.isNullOrEmpty(profile
                    .getMemberEmailId().getSecondaryEMailAddress())) {
                profileEmail.setText(profile.getMemberEmailId()
                        .getSecondaryEMailAddress());
            }

        }
    }

    private void setupAccountsList(final PaymentDO[] accounts) {
        final ArrayList<String> accountNames = new ArrayList<String>();
        for (PaymentDO payment : accounts) {
            // Each label is the nickname immediately followed by the masked account number, with
            // no separator added.
            accountNames.add(payment.getAccountNickName()
                    + payment.getMaskedAccountNumber());
        }
        // The reply can arrive after the fragment has detached; in that case the spinner is left
        // untouched.
        if (this.getActivity() != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    this.getActivity(), R.layout.spinner_list_item,
                    accountNames);

            spinner.setAdapter(adapter);
            // Selects the first account whose flag parses as true (Boolean.valueOf ignores case).
            // If none is flagged, the spinner stays on item 0.
            for (int i = 0; i < accounts.length; i++) {
                if (Boolean.valueOf(accounts[i].getDefaultAccount())) {
                    spinner.setSelection(i);
                    break;
                }
            }
            // The position is recorded before the listener is attached, so the spinner's initial
            // selection callback matches it and returns early without sending an update.
            selectedPosition = spinner.getSelectedItemPosition();
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                        int pos, long id) {

                    // If the default is at index 2 and the user picks 0, account 2 is set to false
                    // and account 0 to true. selectedPosition becomes 0 and the update carries
                    // account 0's encrypted key.
                    if (pos == selectedPosition) {
                        return;
                    }
                    // Default flags are changed locally before the server confirms. A transport
                    // error on the update triggers a fresh fetch from the server.
                    accounts[selectedPosition]
                            .setDefaultAccount(String.valueOf(false));
                    accounts[pos]
                    .setDefaultAccount(String.valueOf(true));
                    selectedPosition = pos;
                    spinner.setSelection(pos);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("encryptedAccountKey",
                            accounts[pos]
                                    .getEncryptedAccountKey());
                    USAAServiceRequest service = USAAServiceRequest
                            .createServiceRequest(
                                    "/inet/ent_xfer/MbAdapterFundsTransferService",
                                    "updateDefaultReceivingAccount", "1", map,
                                    ReceivePaymentResponseDO.class);
                    ServiceRequestHelper.setWaRefLoggingParameter(service);
                    ClientServicesInvoker.getInstance()
                    .processRequestAsynchronously(
                            service, SettingsPaymentAccountsFragment.this);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @Override
    public void onResponse(USAAServiceRequest request,
            USAAServiceResponse response) {
        if (response != null) {
            // Only a successful fetch rebuilds the screen; a successful update changes nothing
            // here because the flags were already set locally.
            if (response.isSuccessful() && "getM2Mpreferences".equalsIgnoreCase(request.getOperationName())) {
                ReceivePaymentResponseDO responseObject = (ReceivePaymentResponseDO) response
                        .getResponseObject();
                // An empty or missing account list leaves the spinner without an adapter.
                if (responseObject != null
                        && responseObject.getAccounts() != null
                        && responseObject.getAccounts().length > 0) {
                    setupAccountsList(responseObject.getAccounts());
                }
                if (responseObject != null
                        && responseObject.getProfile() != null
                        && getView() != null) {
                    setupProfile(responseObject.getProfile());
                }
                // The content is revealed only here, after a successful fetch has been applied.
                AnimatorUtils.crossFade(progressBar, contentLayout);

            }
            // Server display messages are shown for either operation, whether or not it succeeded.
            if(response.getDisplayMessages() != null) {
                DialogHelper.showDisplayMessages(getActivity(), response.getDisplayMessages());
            }
        }
        
    }

    /**
     * On transport errors the user is told; a failed fetch hides the progress bar and a failed
     * update fetches the preferences again so the local flags match the server.
     */
    @Override
    public void onErrorResponse(USAAServiceRequest request,
            USAAServiceInvokerException ex) {
        // Responses arriving after detachment are dropped, since toasts need the activity.
        if (getActivity() == null) {
            return;
        }
        if ("getM2Mpreferences".equalsIgnoreCase(request.getOperationName())) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Payment accounts could not be loaded.",
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "Default account could not be updated.",
                    Toast.LENGTH_LONG).show();
            // The new fetch rebuilds the adapter and listener from the server's flags, which also
            // resets selectedPosition.
            sendRequest();
        }
    }

    @Override
    public PageTypeDO getPageInfo() {
        // Fixed page-tagging values identifying this screen for logging.
        return new PageTypeDO("mmv", "ent", "ent", "n_a", "n_a",                           
                "mmv_manage_accounts", "manage_accounts");
    }

}
