/*
 * Deletes a manual transaction from a headless, retained fragment. newInstance stores the
 * transaction and a DeleteType in the arguments, and onCreate reads them and sends either the
 * single or the series delete request. The asynchronous service callbacks return to this fragment.
 * If the host screen is focused (and, for success, the app is not backgrounded), the fragment
 * removes itself and shows a toast at once; otherwise it flags the host activity, held as the
 * delegate, to handle the result on resume.
 */
package com.callenix.mobile.android.app.bank.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment to handle the delete manual transaction service call.
 * 
 */
public class BankAccountManualTransactionDeleteFragment extends Fragment implements IClientServicesDelegate {

	/**
	 * Chosen by the caller and stored in the arguments. single deletes one transaction by its
	 * manual id; series deletes the recurring set by request id and item account id.
	 */
	public enum DeleteType {
        single, series
    };

    AccountDetailTransactions transaction;
    DeleteType type;
    
    /**
     * Set in onAttach only when the host activity implements this interface, and cleared in
     * onDetach. While it is null, both service callbacks ignore the result.
     */
    BankAccountManualTransactionFragment.BankAccountUpdateManualTransactionDelegate delegate;
    

    public static BankAccountManualTransactionDeleteFragment newInstance (
            AccountDetailTransactions transaction, DeleteType type) {
        BankAccountManualTransactionDeleteFragment f = new BankAccountManualTransactionDeleteFragment ();

        Bundle args = new Bundle ();
        // The keys "transaction" and "type" must match the ones read back in onCreate.
        args.putParcelable ("transaction", transaction);
        args.putSerializable ("type", type);

        f.setArguments (args);

        return f;
    }
    

    @Override
    public void onAttach (Activity activity) {
        if (activity instanceof BankAccountManualTransactionFragment.BankAccountUpdateManualTransactionDelegate) {
        	delegate = (BankAccountManualTransactionFragment.BankAccountUpdateManualTransactionDelegate) activity;
        }
        super.onAttach (activity);
    }

    @Override
    public void onDetach () {
        delegate = null;
        super.onDetach ();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // A retained fragment is not recreated on a configuration change, so onCreate, and with it
        // the delete request, runs once, and the pending callback still reaches this instance.
        setRetainInstance (true);

        if (getArguments () != null) {
            transaction = getArguments ().getParcelable ("transaction");
            type = (DeleteType) getArguments ().getSerializable ("type");

            // A null type matches neither branch, so no request is sent.
            if (type == DeleteType.single) {
                deleteTransaction ();
            }

            if (type == DeleteType.series) {
                deleteTransactionSeries ();
            }
        }
    }
    
    
    /**
     * Delete a single manual transaction.
     */
    public void deleteTransaction () {
        Map<String, String> params = new HashMap<String, String> ();
        // The single delete identifies the transaction only by its manual transaction id.
        params.put ("manualTransId", transaction.getManualTransactionId ());

        USAAServiceRequest request = USAAServiceRequest
                .createServiceRequest (
                        "/inet/ent_transactions/ManualTransactionAdapter", "deleteManualTransaction", "1",
                        params, String.class);
        // Returns at once; the outcome arrives in onResponse or onErrorResponse along with this
        // request, whose operation name is checked there.
        ClientServicesInvoker.getInstance ().processRequestAsynchronously (request, this);
    }
    

    /**
     * Delete a series of manual transactions.
     */
    public void deleteTransactionSeries () {
        Map<String, String> params = new HashMap<String, String> ();
        // A series is addressed by the id of the request that created the recurring transactions
        // plus the item account id.
        params.put ("manualTransReqId", transaction.getManualTransactionRequestId ());
        params.put ("itemAccountId", transaction.getItemAccountId ());

        USAAServiceRequest request = USAAServiceRequest.createServiceRequest (
                "/inet/ent_transactions/ManualTransactionAdapter", "deleteRecurringManualTransactions", "1",
                params, String.class);
        ClientServicesInvoker.getInstance ().processRequestAsynchronously (request, this);
    }
    
    

    /**
     * Response delegate
     */
    @Override
    public void onResponse (USAAServiceRequest request, USAAServiceResponse response) {
        // Only the two delete operations are handled, and only while a delegate is attached; any
        // other response passes with no action.
        if (("deleteManualTransaction".equals (request.getOperationName ())
                || "deleteRecurringManualTransactions".equals (request
                        .getOperationName ())) && delegate != null) {
            try {
                // Processing needs a focused activity for the toast and the fragment removal. If
                // the window lacks focus or the session reports the app as backgrounded, the work
                // is deferred to the delegate instead.
                if (getActivity () != null && getActivity ().hasWindowFocus ()
                        && !(BaseApplicationSession.getInstance ().isAppBackgrounded ())) {
                    // handle response
                    Logger.d ("application is not backgrounded, processing manual transaction delete response.");
                    processDeleteResponse ();
                }
                else {
                    // flag the delegate to handle the response on resume
                    Logger.d ("application is backgrounded, flag to handle manual transaction delete response on resume.");
                    delegate.onResumeHandleDeleteResponse (true);
                }
            }
            catch (Exception e) {
                // Exceptions from the checks or from processing are logged and printed, not
                // rethrown.
                Logger.d ("exception encountered when removing BankAccountManualTransactionDeleteFragment");
                e.printStackTrace ();
            }
        }
    }
    
    
    
    /**
     * Error response delegate
     */
    @Override
    public void onErrorResponse (USAAServiceRequest request, USAAServiceInvokerException ex) {
        if (delegate != null) {
            // The error is handled at once when the activity has window focus; otherwise the
            // delegate is flagged so the error can be handled on resume.
            if (getActivity() != null && getActivity ().hasWindowFocus ()) {
                // handle error response
                processDeleteErrorResponse();
            }
            else {
                // flag the delegate to handle the error response on resume
                delegate.onResumeHandleDeleteErrorResponse (true);
            }
        }
    }
    
    
    public void processDeleteResponse () {
        
        // commit() only schedules the removal, so getActivity() and the delegate are still set for
        // the notify call and the toast below.
        getFragmentManager().beginTransaction().remove(this).commit();
        
        // notify the delegate that the transaction was deleted
        delegate.onTransactionDeleted ();
        
        // Display some feedback to the user.
        Toast.makeText (getActivity (), "Transaction deleted", Toast.LENGTH_LONG).show ();
    }
    
    
    public void processDeleteErrorResponse() {
        // Removes this fragment the same way as on success, but does not notify the delegate; only
        // the toast reports the failure.
        getFragmentManager().beginTransaction().remove(this).commit();
        
        // Display some feedback to the user.
        Toast.makeText (getActivity (), "An error has occurred. Please try again.", Toast.LENGTH_LONG).show ();
    }
    
    
}
