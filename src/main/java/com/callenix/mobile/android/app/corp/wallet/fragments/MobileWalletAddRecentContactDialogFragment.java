/*
 * Lists a member's recent payment recipients and hands the one the user taps back to the host
 * activity as its result. onViewCreated starts an asynchronous recent-payees request with this
 * fragment as the delegate. onResponse stores the payee array and fills the list through
 * displayRecentRecipients, whose item click packs name, email and phone into the result intent and
 * finishes the activity. A display message from the service shows as a toast and also finishes the
 * activity.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.wallet.adapters.MobileWalletRecentContactsAdapter;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletLoggingUtility;
import com.callenix.mobile.android.app.eft.dataobjects.RecentPayee;
import com.callenix.mobile.android.app.eft.dataobjects.RecentPayeesResponseDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;

public class MobileWalletAddRecentContactDialogFragment extends Fragment implements IClientServicesDelegate {
    private View mainView;
    private ListView listView;
    private TextView noRecipientsTextView;
    private ProgressBar progressBar;
    private MobileWalletRecentContactsAdapter adapter;
    /**
     * Latest payees from the service; null or empty shows the no-recipients text instead of the
     * list.
     */
    private RecentPayee[] payees;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this delegate across configuration changes, so a request
        // already in flight still reaches the same fields.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container layout params are applied; mainView is the same
        // view later passed to onViewCreated.
        mainView = inflater.inflate(R.layout.activity_mobile_wallet_add_recent_contact, null, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (ListView) mainView.findViewById(R.id.list_item);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        noRecipientsTextView = (TextView) view.findViewById(R.id.noRecipents);
        // Runs on every view creation, so each recreated view issues a fresh request.
        retrieveContacts();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Asks for up to 5 recent payees from the last 90 days, with the reply parsed into
     * RecentPayeesResponseDO. The progress bar stays up until onResponse or onErrorResponse hides
     * it.
     */
    private void retrieveContacts() {
        progressBar.setVisibility(View.VISIBLE);
        USAAServiceRequest useRequest = new USAAServiceRequest();
        useRequest.setOperationName("getP2PRecentPayees");
        useRequest.setOperationVersion("1");
        useRequest.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
        useRequest.setRequestParameter("NumberOfDaysHist", "90");
        useRequest.setRequestParameter("P2PProviderForPayee", "PayPal_M2M");
        useRequest.setRequestParameter("NumberOfRecentPayees", "5");
        useRequest.setResponseObjectType(RecentPayeesResponseDO.class);

        ClientServicesInvoker.getInstance().processRequestAsynchronously(useRequest, this);
    }

    @SuppressWarnings("checkstyle:magicNumber")
    private void displayRecentRecipients() {
        if ((payees == null) || (payees.length == 0)) { // no recipients
            noRecipientsTextView.setVisibility(View.VISIBLE);
        }
        else {
            noRecipientsTextView.setVisibility(View.GONE);
            // A new adapter is built for each response rather than refilling an old one.
            adapter = new MobileWalletRecentContactsAdapter(getActivity(), this, -1,
                    payees, (BaseActivity) getActivity());
            listView.setAdapter(adapter);
            // Selecting a recipient returns its contact details to the calling activity
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the payee from the adapter at the tapped position.
                    RecentPayee contactInfo = (RecentPayee) parent.getAdapter().getItem(position);
                    String firstName = contactInfo.getRecipientFirstName();
                    String lastName = contactInfo.getRecipientLastName();

                    new MobileWalletLoggingUtility("UsaaWalletSendMoneyMetadataEvent").logEvent("actionType",
                            "selectToAccountSavedPayee", null, null);
                    ArrayList<String> phoneNumbers = null;
                    ArrayList<String> emailAddresses = null;
                    // Each contact method becomes a one-element array only when it is non-empty;
                    // an empty one adds no extra at all. Example: a payee with an email and a
                    // blank phone yields firstName, lastName and a one-element emailAddresses,
                    // with no phoneNumbers key.
                    if (!TextUtils.isEmpty(contactInfo.getRecipientEmail())) {
                        emailAddresses = new ArrayList<String>();
                        emailAddresses.add(contactInfo.getRecipientEmail());
                    }
                    if (!TextUtils.isEmpty(contactInfo.getRecipientPhoneNumber())) {
                        phoneNumbers = new ArrayList<String>();
                        phoneNumbers.add(contactInfo.getRecipientPhoneNumber());
                    }
                    Intent data = new Intent();
                    data.putExtra("firstName", firstName);
                    data.putExtra("lastName", lastName);
                    if (emailAddresses != null) {
                        String[] stringArray = emailAddresses.toArray(new String[emailAddresses.size()]);
                        data.putExtra("emailAddresses", stringArray);
                    }
                    if (phoneNumbers != null) {
                        String[] stringArray = phoneNumbers.toArray(new String[phoneNumbers.size()]);
                        data.putExtra("phoneNumbers", stringArray);
                    }
                    getActivity().setResult(Activity.RESULT_OK, data);
                    // Activity finished ok, return the data
                    getActivity().finish();
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        // Hidden before the checks so the spinner also clears when the response is dropped.
        progressBar.setVisibility(View.GONE);
        // A response that arrives after the user left the screen is dropped.
        if (response != null && getActivity() != null) {
            // The cast relies on the response type set in retrieveContacts.
            RecentPayeesResponseDO resp = (RecentPayeesResponseDO) response.getResponseObject();
            if (resp != null) {
                payees = resp.getRecentPayees();
                displayRecentRecipients();
            }
            // Messages are checked even after payees were shown; only the first one is shown, and
            // the screen then closes.
            DisplayMessage[] messages = response.getDisplayMessages();
            if (messages != null && messages.length > 0) {
                DialogHelper.showToastMessage(messages[0].getMsgText());
                getActivity().finish();
            }
        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception) {
        // Only the spinner is cleared; no message is shown and the list stays as it was.
        progressBar.setVisibility(View.GONE);
    }
}
