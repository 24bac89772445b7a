/*
 * Sends one asynchronous request that moves a transaction to a new spending category, then reports
 * back to the host activity through BankAccountUpdateCategoryDelegate. The caller builds the
 * fragment with newInstance, and on first creation onCreate copies the arguments into fields and
 * passes them to updatePFMTransaction. The invoker later calls onResponse or onErrorResponse on
 * this fragment. Those callbacks use the delegate captured in onAttach and the stored
 * previousCatName, then remove the fragment. The fragment is retained across configuration
 * changes, so the same instance receives the callback.
 */
package com.callenix.mobile.android.app.bank.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.BankPFMCategoryUpdate;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.util.HashMap;
import java.util.Map;

public class BankAccountUpdateCategoryFragment extends Fragment implements IClientServicesDelegate {

    String transId;
    String catLevelId;
    String catId;
    String amount;
    String catName;
    String containerType;
    String previousCatName;
    /**
     * Set in onAttach from the host activity; it is null before the fragment is attached.
     */
    BankAccountUpdateCategoryDelegate delegate;

    /**
     * Implemented by the host activity; onAttach rejects any activity that does not implement it.
     */
    public interface BankAccountUpdateCategoryDelegate {
        public void onCategoryUpdateResponse(String transactionID, String errorReason);
    }

    /**
     * Packs all seven values into the arguments bundle under fixed keys. onCreate reads all seven
     * back, and only previousCatName is kept out of the request.
     */
    public static BankAccountUpdateCategoryFragment newInstance(String transId, String catLevelId, String catId, String containerType, String amount, String catName, String previousCatName) {
        BankAccountUpdateCategoryFragment f = new BankAccountUpdateCategoryFragment();

        Bundle args = new Bundle();
        args.putString("TransactionID", transId);
        args.putString("CategoryLevelID", catLevelId);
        args.putString("CategoryID", catId);
        args.putString("ContainerType", containerType);
        args.putString("Amount", amount);
        args.putString("CategoryName", catName);
        args.putString("PreviousCategoryName", previousCatName);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails at attach time with
        // ClassCastException, rather than later in a callback.
        if (activity instanceof BankAccountUpdateCategoryDelegate) {
            delegate = (BankAccountUpdateCategoryDelegate) activity;
        } else {

            throw new ClassCastException("activity must implement BankAccountUpdateCategoryDelegate");

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes lets the pending request's callback
        // reach this same object and its fields.
        setRetainInstance(true);

        // The request is issued only when there is no saved state, so it is sent on first creation
        // and not repeated from a restored state.
        if (savedInstanceState == null) {
            transId = getArguments().getString("TransactionID");
            catLevelId = getArguments().getString("CategoryLevelID");
            catId = getArguments().getString("CategoryID");
            containerType = getArguments().getString("ContainerType");
            amount = getArguments().getString("Amount");
            catName = getArguments().getString("CategoryName");
            previousCatName = getArguments().getString("PreviousCategoryName");

            updatePFMTransaction(transId, catLevelId, catId, containerType, amount, catName);
        }
    }

    private void updatePFMTransaction(String transId, String catLevelId, String catId, String containerType, String amount, String catName) {
        // These keys mirror the argument keys except PreviousCategoryName, which is not sent.
        Map<String, String> paramaters = new HashMap<String, String>();
        paramaters.put("TransactionID", transId);
        paramaters.put("CategoryName", catName);
        paramaters.put("Amount", amount);
        paramaters.put("CategoryLevelID", catLevelId);
        paramaters.put("CategoryID", catId);
        paramaters.put("ContainerType", containerType);
        ClientServicesInvoker spInvoker = ClientServicesInvoker.getInstance();
        // Built with the factory method; the response is parsed as BankPFMCategoryUpdate, which
        // onResponse casts back.
        USAAServiceRequest spRequest = USAAServiceRequest.createServiceRequest("/inet/ent_transactions/UpdateCategoryForTransactionAdapter",
                "getUpdateCategoryForTransaction", "1", paramaters, BankPFMCategoryUpdate.class);
        Logger.i("params = " + paramaters);
        // Returns without waiting; the result arrives later through onResponse or onErrorResponse
        // on this fragment.
        spInvoker.processRequestAsynchronously(spRequest, this);
    }

    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        // All of the handling below runs only for a response that is not successful; a successful
        // one goes straight to removal.
        if (!response.isSuccessful()) {
            BankPFMCategoryUpdate updateResponse = (BankPFMCategoryUpdate) response.getResponseObject();
            Logger.i("response is came back! delegate = " + delegate);
            if (delegate != null && updateResponse != null) {
                Logger.i("sending response to delegate!");
                // The delegate receives the transaction ID echoed in the response, with
                // previousCatName in the errorReason slot. The call is skipped if the response
                // carried no object.
                delegate.onCategoryUpdateResponse(updateResponse.getTransactionID(), previousCatName);
            }

            // Only the first display message is shown, and only while an activity is attached to
            // supply a context.
            if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), response.getDisplayMessages()[0].getMsgText(), Toast.LENGTH_LONG).show();
                }
            }
        }

        // The fragment removes itself after every response. commitAllowingStateLoss avoids the
        // IllegalStateException that a plain commit throws if the activity has already saved its
        // state when the callback arrives.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
        // An invoker failure has no response object, so the transaction ID from the arguments is
        // reported instead, again with previousCatName.
        if (delegate != null)
            delegate.onCategoryUpdateResponse(transId, previousCatName);
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
