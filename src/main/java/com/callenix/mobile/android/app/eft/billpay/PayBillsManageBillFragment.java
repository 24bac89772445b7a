/*
 * Shows the management options for one payee. On first creation it sends an asynchronous
 * payee-detail request to the bill pay service. The returned data object decides whether the
 * delete section is shown, and it fills a list of manage links. Tapping a link opens WebActivity
 * for a result. The delete button asks for confirmation and then sends a delete request. Both
 * requests return through onResponse, which tells them apart by operation name. The host activity
 * must implement Callbacks. The details and delegator key go into saved state so a recreated
 * fragment can redraw without a new request.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.dataobjects.ManageInfoDO;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.eft.billpay.adapter.BillPayManagementDetailsAdapter;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayManagementDO;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the fragment that controls the manage section of a bill.
 */
public class PayBillsManageBillFragment extends Fragment implements View.OnClickListener, IClientServicesDelegate {

    /**
     * Details from the last payee-detail response, or restored from saved state; null until one
     * arrives. onClick reads its delete notifications and onSaveInstanceState stores it.
     */
    private BillPayManagementDO manageBillDO = null;

    /**
     * Built in processManageBillDetailsResponse from the manage-info array; the item click
     * listener looks up tapped rows in it.
     */
    private BillPayManagementDetailsAdapter adapter;

    private ListView listView;

    /**
     * Sent to the service as "delegatorKey" only when it is neither null nor empty.
     */
    private String delegatorKey = "";

    private Button deleteButton;

    private LinearLayout deleteButtonLinearLayout;

    /**
     * Identifies the payee in both the detail and the delete request.
     */
    private String payeeKey;

    /**
     * Fetched again before each request; this fragment is the delegate for both calls.
     */
    private ClientServicesInvoker invoker;

    private ProgressBar progressBar;

    private TextView manageInfoTextView;

    /**
     * Opens the tapped row's action URL in WebActivity with a named web client override. Request
     * code 12 lets onActivityResult recognise the return.
     */
    private final AdapterView.OnItemClickListener manageDetailItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
            ManageInfoDO manageInfoDetail = adapter.getItem(pos);
            Intent manageWebIntent = new Intent(getActivity().getApplicationContext(), WebActivity.class);
            manageWebIntent.putExtra("webClientOverride", "WebViewClientPayBillsDetailsManage");
            manageWebIntent.putExtra("Url", manageInfoDetail.getActionURL());
            startActivityForResult(manageWebIntent, 12);
        }
    };

    /**
     * The host activity must implement this: after a successful delete, onResponse casts
     * getActivity() to it so the host can reload.
     */
    public interface Callbacks {
        void refreshAfterUpdate();
    }

    /**
     * Keys go into the arguments so they survive recreation; onCreateView reads them back under
     * the same names.
     */
    public static PayBillsManageBillFragment newInstance(String payeeKey, String delegatorKey) {
        PayBillsManageBillFragment manageBillFragment = new PayBillsManageBillFragment();
        Bundle arguments = new Bundle();
        arguments.putString("payeekey", payeeKey);
        arguments.putString("DelegatorKey", delegatorKey);
        manageBillFragment.setArguments(arguments);
        return manageBillFragment;
    }

    public void setDelegatorKey(String delegatorKey) {
        this.delegatorKey = delegatorKey;
    }

    public void setPayeeKey(String payeeKey) {
        this.payeeKey = payeeKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View catView = inflater.inflate(R.layout.billpay_manage_bill, null);

        listView = (ListView) catView.findViewById(R.id.manageDetailsList);

        deleteButtonLinearLayout = (LinearLayout) catView.findViewById(R.id.manageBillBottom);

        deleteButton = (Button) catView.findViewById(R.id.deleteButton);

        progressBar = (ProgressBar) catView.findViewById(R.id.progressbar_billpay_manageBillFrag);

        manageInfoTextView = (TextView) catView.findViewById(R.id.manageInfoText);

        // Read the payee and delegator keys from the arguments.
        if (getArguments() != null) {
            // When arguments exist they replace values passed through setPayeeKey or
            // setDelegatorKey. onActivityCreated runs after this, so the first request uses these
            // keys.
            payeeKey = getArguments().getString("payeekey");
            delegatorKey = getArguments().getString("DelegatorKey");
        }

        return catView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // First creation always fetches. On recreation the saved details are reused to redraw
        // without a network call. A fresh request is sent only when nothing was saved, as when
        // state was saved before the first response arrived.
        if (savedInstanceState == null) {
            getManageBillDetails();
        } else {
            Parcelable billManagementParcelable = savedInstanceState.getParcelable("BillManagementDetails");
            // The instanceof check rejects any other Parcelable stored under the same key; a null
            // value fails it too.
            if ((billManagementParcelable != null) && (billManagementParcelable instanceof BillPayManagementDO)) {
                manageBillDO = (BillPayManagementDO) billManagementParcelable;
            }
            // The saved delegator key replaces the one from the arguments, while payeeKey still
            // comes only from the arguments.
            delegatorKey = savedInstanceState.getString("DelegatorKey");
            if (manageBillDO != null) {
                processManageBillDetailsResponse(manageBillDO);
            } else {
                getManageBillDetails();
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Requests the payee details from the bill pay service.
     */
    private void getManageBillDetails() {
        // The spinner shown here is hidden again in onResponse or onErrorResponse.
        progressBar.setVisibility(View.VISIBLE);
        invoker = ClientServicesInvoker.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("payeekey", payeeKey);
        if (!StringFunctions.isNullOrEmpty(delegatorKey)) {
            params.put("delegatorKey", delegatorKey);
        }
        // Names BillPayManagementDO as the response type, which lets onResponse cast the response
        // object to it.
        USAAServiceRequest request = USAAServiceRequest.createServiceRequest("/inet/ent_multipay_wicket/BillPayService",
                "getPayeeDetail", "2",
                params, BillPayManagementDO.class);
        invoker.processRequestAsynchronously(request, this);
    }

    /**
     * Called only from the Yes button of the confirmation dialog. The delete button stays disabled
     * until a response comes back: failure re-enables it, and success asks the host to refresh.
     */
    private void deleteBill() {
        progressBar.setVisibility(View.VISIBLE);
        invoker = ClientServicesInvoker.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("payeekey", payeeKey);
        if (!StringFunctions.isNullOrEmpty(delegatorKey)) {
            params.put("delegatorKey", delegatorKey);
        }
        // The response type is String, but on success only the operation name is checked and the
        // body is never read.
        USAAServiceRequest request = USAAServiceRequest.createServiceRequest("/inet/ent_multipay_wicket/BillPayService",
                "deletePayee", "2",
                params, String.class);
        invoker.processRequestAsynchronously(request, this);
    }

    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        // Handles replies to both requests. A null response or an unsuccessful one re-enables
        // delete and shows a toast.
        progressBar.setVisibility(View.GONE);
        if (response == null) {
            deleteButton.setEnabled(true);
            DialogHelper.showToastMessage("Request Failed...");
        } else {
            String errorMessage = null;
            // The first display message becomes the error text, otherwise a generic one. Example:
            // messages ["Payee not found"] give a toast of "Payee not found"; no messages give
            // "Request Failed...".
            if (response != null && response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
                errorMessage = response.getDisplayMessages()[0].getMsgText();
            } else if (StringFunctions.isNullOrEmpty(errorMessage)) {
                errorMessage = "Request Failed...";
            }

            // A detached fragment, with no activity, takes the failure branch, so the Callbacks
            // cast below never runs on a null activity.
            if (response == null || !response.isSuccessful() || getActivity() == null) {
                deleteButton.setEnabled(true);
                DialogHelper.showToastMessage(errorMessage);
            } else {
                if (request != null && "deletePayee".equals(request.getOperationName())) {
                    DialogHelper.showToastMessage("Bill has been deleted.");

                    // Throws ClassCastException if the host does not implement Callbacks.
                    Callbacks activity = (Callbacks) getActivity();
                    activity.refreshAfterUpdate();
                }
                if (request != null && "getPayeeDetail".equals(request.getOperationName())) {
                    // Kept in the field before drawing so that onClick and onSaveInstanceState see
                    // the same object.
                    manageBillDO = (BillPayManagementDO) response.getResponseObject();
                    if (manageBillDO != null) {
                        processManageBillDetailsResponse(manageBillDO);
                    } else {
                        DialogHelper.showToastMessage(errorMessage);
                    }
                }
            }
        }
    }

    /**
     * Depending on what comes back from the server, you can hide the delete features.
     * 
     * @param settings
     */
    public void processManageBillDetailsResponse(BillPayManagementDO settings) {
        // Does nothing while detached. The click listener is attached only when deletion is
        // allowed. A non-empty manage-info array hides the info text and fills the list. An empty
        // array shows the info text. A null array leaves both views as they were.
        if (getActivity() != null) {
            if (!settings.isCanDeletePayee()) {
                deleteButtonLinearLayout.setVisibility(View.GONE);
            } else {
                deleteButtonLinearLayout.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(this);
            }

            if (settings.getManageInfoURL() != null) {
                if (settings.getManageInfoURL().length > 0) {
                    manageInfoTextView.setVisibility(View.GONE);
                    adapter = new BillPayManagementDetailsAdapter(getActivity().getApplicationContext(), settings.getManageInfoURL());
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(manageDetailItemClickListener);
                } else {
                    manageInfoTextView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
        // Handles failures where no service response arrived. If the message contains the
        // cancelled-authentication reason, the host activity finishes. Otherwise an alert with a
        // do-nothing button is shown, and only while the fragment is attached.
        progressBar.setVisibility(View.GONE);
        deleteButton.setEnabled(true);
        if (ex != null && !TextUtils.isEmpty(ex.getMessage())
                && ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString())) {
            Logger.i("Authenication Event Cancelled: {}", AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString());
            if (getActivity() != null) {
                // finish the activity
                getActivity().finish();
            }
        } else {
            if (getActivity() != null) {
                DialogHelper.showAlertDialog(getActivity(), getString(R.string.generic_error), "Response failed. Please check your connection.",
                        -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Disabled at once so a second tap cannot open another dialog. No re-enables it, while Yes
        // leaves it disabled until a response arrives.
        deleteButton.setEnabled(false);
        if (getActivity() != null) {
            String dialogString = "Delete Bill?";
            // "Delete Bill?" is used only when there are no notifications. Otherwise the text is
            // each notification followed by a blank line. Example: ["A", "B"] gives A, blank line,
            // B, blank line.
            if ((manageBillDO.getDeletePayeeNotifications() != null) && manageBillDO.getDeletePayeeNotifications().length > 0) {
                dialogString = "";
            }
            if (manageBillDO.getDeletePayeeNotifications() != null) {
                for (int i = 0; i < manageBillDO.getDeletePayeeNotifications().length; i++) {
                    dialogString += manageBillDO.getDeletePayeeNotifications()[i] + "\n\n";
                }
            }
            DialogHelper.showGenericChoiceDialog(getActivity(), getString(R.string.billpay_delete_title), dialogString, -1, "Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteBill();
                        }
                    }, "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteButton.setEnabled(true);
                        }
                    });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // May be null if no details have arrived yet; onActivityCreated then sends a new request.
        outState.putParcelable("BillManagementDetails", manageBillDO);
        outState.putString("DelegatorKey", delegatorKey);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // We only launch one page, so no need to check the result of the result
        if (requestCode == 12 && data != null) {
            if (data.getBooleanExtra("refresh", false)) {
                // Ask the calling screen to refresh its data
                getActivity().setResult(2);
                getActivity().finish();
            }
        }
    }
}
