/*
 * Fetches the user's money-movement activity from a remote service, shows it in a list, and opens
 * a TransactionDetailsFragment dialog when a row is tapped. Rows whose transfer type is P2P or
 * ptop first make a second request for transfer details, and the dialog opens when that response
 * arrives. The instance is retained across configuration changes, so responseVo,
 * awaitingInitialData and errorText outlive the views, and onCreateView and onActivityCreated
 * rebuild the screen from them instead of fetching again. Both requests go through makeRequest to
 * the same async invoker, and onResponse tells them apart by operation name. A details dialog that
 * returns RESULT_OK to this fragment reloads the list.
 */
package com.callenix.mobile.android.app.eft.movemoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.eft.TransactionDetailsFragment;
import com.callenix.mobile.android.app.eft.dataobjects.P2PTransferDetailsDO;
import com.callenix.mobile.android.app.eft.dataobjects.SendMoneyActivityDO;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.Map;

public class MoveMoneyTransactionHistoryFragment extends Fragment implements IClientServicesDelegate {

    // Interface to make callbacks to the parent
    public interface MoveMoneyTransactionHistoryFragmentDelegate {
        /**
         * Called from every onActivityCreated, so after the activity is recreated the host holds
         * the current retained instance.
         */
        public void updateFragmentReference(MoveMoneyTransactionHistoryFragment fragment);
    }

    /**
     * Null until the list has loaded. A failed response before any list has loaded sets it to an
     * empty array, so onActivityCreated then shows an empty list instead of fetching again.
     */
    private SendMoneyActivityDO[] responseVo;
    /**
     * Only selects the list branch in makeRequest; it is never sent to the service.
     */
    private final int MOVE_MONEY_ACTIVITY = 5;
    /**
     * Selects the transfer-details branch in makeRequest.
     */
    private final int P2P_DETAIL = 6;
    /**
     * Request code given to each details dialog through setTargetFragment and matched in
     * onActivityResult.
     */
    private final int TRANSACTION_DETAIL_CODE = 33;
    /**
     * Index of the P2P row whose details are being fetched; onResponse reads it to pair that row's
     * summary with the details response.
     */
    private int row = 0;

    private ProgressBar progressBar;
    private ListView listView = null;
    private TextView errorTextView = null;
    Map<String, String> reqMap = null;

    /**
     * True from the first list fetch until a response or error arrives; it keeps a recreated
     * activity from starting a second fetch and makes onCreateView show the progress bar.
     */
    private boolean awaitingInitialData = false;
    /**
     * Last error message shown, kept so onCreateView can restore it on a new view; an empty string
     * counts as no error.
     */
    private String errorText;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Keeps this object and its fields across rotation while the views are destroyed and
        // inflated again, which is why the fields, not the views, hold the state.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        Logger.d("MoveMOneyTransactionHistoryFragment-onCreateView");
        View v = inflater.inflate(R.layout.move_money_transaction_history_fragment, null);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        listView = (ListView)v.findViewById(R.id.move_money_transaction_history_list_view);
        errorTextView = (TextView)v.findViewById(R.id.error);

        //Show Error Text if already stored...
        if(!TextUtils.isEmpty(errorText)) {
            Logger.v("Show Error Text if already stored...");
            errorTextView.setText(errorText);
            errorTextView.setVisibility(View.VISIBLE);
        }
        //otherwise if the initial data is still being awaited, show the progress bar.
        else if(awaitingInitialData) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // The list stays hidden until some array exists; after a failure responseVo is an empty
        // array, so the list is not hidden.
        if(responseVo==null) {
            listView.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d("MoveMOneyTransactionHistoryFragment-onActivityCreated");
        ((MoveMoneyTransactionHistoryFragmentDelegate) getActivity()).updateFragmentReference(this);
        // With retained data, only the adapter and click handling are rebuilt on the new ListView
        // and no request is made.
        if(responseVo != null) {
            listView.setAdapter(new MoveMoneyActivityAdapter(getActivity(), responseVo));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Transfer type is compared ignoring case, so P2P, p2p and PTOP all take the
                    // extra details request.
                    if (responseVo[position].getTransferType().equalsIgnoreCase("P2P") || responseVo[position].getTransferType().equalsIgnoreCase("ptop")) {
                        row = position;
                        makeRequest(P2P_DETAIL, responseVo[position]);
                        Logger.i("This is P2p ROW");
                    } else {
                        // DialogFragment.show() will take care of adding the fragment
                        // in a transaction.  We also want to remove any currently showing
                        // dialog, so make our own transaction and take care of that here.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        // All three dialog paths use the tag "dialog", so a previously shown
                        // details dialog is removed before the new one is shown.
                        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        // Create and show the dialog.
                        DialogFragment newFragment = TransactionDetailsFragment.newInstance(responseVo[position], null, "true");
                        // Lets the dialog report back through onActivityResult with
                        // TRANSACTION_DETAIL_CODE.
                        newFragment.setTargetFragment(MoveMoneyTransactionHistoryFragment.this, TRANSACTION_DETAIL_CODE);
                        newFragment.show(ft, "dialog");
                    }
                }
            });
        }
		// else if the initial data is not yet being awaited, initiate the first call.
        else if(!awaitingInitialData) {
            // Runs only when there is no data and no fetch is pending; if the activity is
            // recreated mid-request, the retained instance waits for that callback instead.
            getTransactions();
            awaitingInitialData = true;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

          // Only RESULT_OK for this code reloads, and the reload replaces the whole responseVo
          // array.
          if(requestCode == TRANSACTION_DETAIL_CODE && resultCode == Activity.RESULT_OK) {
            getTransactions();
          }
      }

    /**
     * Both operations call the same service URL and differ only in operation name, parameters and
     * expected response type; rowData is read only for P2P_DETAIL. Any other number falls past the
     * switch with no URL set.
     */
    private void makeRequest(int requestnumber, SendMoneyActivityDO rowData) {
        Logger.i("Inside the make request");
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        USAAServiceRequest request = new USAAServiceRequest();
        switch(requestnumber) {
            case MOVE_MONEY_ACTIVITY:
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                Logger.v("service url------------"+request.getServiceURL());
                request.setOperationName("SendMoneyActivityAdapter");
                request.setResponseObjectType(SendMoneyActivityDO[].class);
                break;
            case P2P_DETAIL:
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                request.setOperationName("getTransferDetails");
                request.setRequestParameter("FTconfrmtnNum", rowData.getConfirmationNumber());
                request.setRequestParameter("TransactionId", rowData.getTransactionId());
                request.setRequestParameter("P2PProvider", "PayPal");
                request.setResponseObjectType(P2PTransferDetailsDO.class);
                break;
        }
        // Version and the logging parameter are set for every request type.
        request.setOperationVersion("1");
        ServiceRequestHelper.setWaRefLoggingParameter(request);

        // Returns before the result is known; the result comes back through onResponse or
        // onErrorResponse on this fragment.
        invoker.processRequestAsynchronously(request, this);
        // Views are null-checked because the public getTransactions can be called while no view
        // exists.
        if(progressBar!=null){progressBar.setVisibility(View.VISIBLE);}
        if(listView!=null){listView.setVisibility(View.INVISIBLE);}
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request,
                                USAAServiceInvokerException exception) {
        Logger.i("Inside onError Response");
        // Clearing the flag while responseVo is still null lets a later onActivityCreated fetch
        // again.
        awaitingInitialData = false;
        if(exception!=null) {
            // A cancelled authentication ends the host activity instead of showing an error toast.
            if( exception.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString())){
                Logger.i("Authenication Event Cancelled: {}", AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString());
                if(getActivity()!=null) {
                    getActivity().finish();
                }
            } else {
                Logger.d("Wallet", exception.getMessage());
                EML.error("810000","Send Money Activity: "+exception.getMessage());
                DialogHelper.showToastMessage("Error retrieving data");
            }
        }
        progressBar.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(USAAServiceRequest request,
                           USAAServiceResponse response) {
        Logger.i("Inside Response");
        awaitingInitialData = false;
        // A detached fragment ignores the response entirely, so responseVo and errorText are left
        // unchanged.
        if (getActivity() != null) {
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            if (response.isSuccessful()) {
                Logger.i("Inside response successful");
                // Success clears both the stored error and its view, so neither shows after
                // recreation.
                errorText = null;
                errorTextView.setText("");
                errorTextView.setVisibility(View.GONE);
                if (request.getOperationName().equalsIgnoreCase("SendMoneyActivityAdapter")) {
                    // The cast matches the response type makeRequest set for this operation.
                    responseVo = (SendMoneyActivityDO[]) response.getResponseObject();
                    if(responseVo!=null) {
                        awaitingInitialData = false;
                        errorText ="";
                    }
                    // Click handling here duplicates the one in onActivityCreated; a change to row
                    // taps must be made in both places.
                    listView.setAdapter(new MoveMoneyActivityAdapter(getActivity(), responseVo));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (responseVo[position].getTransferType().equalsIgnoreCase("P2P") || responseVo[position].getTransferType().equalsIgnoreCase("ptop")) {
                                row = position;
                                makeRequest(P2P_DETAIL, responseVo[position]);
                                Logger.i("This is P2p ROW");
                            } else {

                                // DialogFragment.show() will take care of adding the fragment
                                // in a transaction.  We also want to remove any currently showing
                                // dialog, so make our own transaction and take care of that here.
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                // Create and show the dialog.
                                DialogFragment newFragment = TransactionDetailsFragment.newInstance(responseVo[position], null, "true");
                                newFragment.setTargetFragment(MoveMoneyTransactionHistoryFragment.this, TRANSACTION_DETAIL_CODE);
                                newFragment.show(ft, "dialog");
                            }
                        }
                    });
                }
                else if (request.getOperationName().equalsIgnoreCase("getTransferDetails")) {
                    Logger.i("P2p operation");
                    P2PTransferDetailsDO responseForP2p = (P2PTransferDetailsDO) response.getResponseObject();

                    // DialogFragment.show() will take care of adding the fragment
                    // in a transaction.  We also want to remove any currently showing
                    // dialog, so make our own transaction and take care of that here.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    // Create and show the dialog.
                    DialogFragment newFragment = TransactionDetailsFragment.newInstance(responseVo[row], responseForP2p, "false");
                    newFragment.setTargetFragment(MoveMoneyTransactionHistoryFragment.this, TRANSACTION_DETAIL_CODE);
                    newFragment.show(ft, "dialog");
                }
            } else {
                Logger.i("Inside response not successful");
                // Failure shows the first display message if the response has one, otherwise
                // "System Error".
                if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
                    errorText = response.getDisplayMessages()[0].getMsgText();
                    errorTextView.setText(errorText);
                    errorTextView.setVisibility(View.VISIBLE);
                    if (responseVo == null) {
                        responseVo = new SendMoneyActivityDO[0];
                    }
                } else {
                    errorText = "System Error";
                    errorTextView.setText(errorText);
                    errorTextView.setVisibility(View.VISIBLE);
                    if (responseVo == null) {
                        responseVo = new SendMoneyActivityDO[0];
                    }
                }
            }
        }
    }

    /**
     * Public entry for a full list reload, used for the first load and after a details dialog
     * returns RESULT_OK.
     */
    public void getTransactions() {
        Logger.d("in getTransactions - MoveMoneyTransactionHistoryFragment");
        makeRequest(MOVE_MONEY_ACTIVITY, null);
    }

}
