/*
 * Sends one asynchronous request that changes a transaction's user description, then notifies the
 * host activity through BankAccountUpdateDescriptionDelegate. newInstance stores the values as
 * arguments, and on first creation onCreate reads them into fields and issues the request. The
 * invoker then calls onResponse or onErrorResponse, which report transId and oldDescription to the
 * delegate captured in onAttach. Either callback removes the fragment, and the retained instance
 * keeps the fields available when the callback arrives.
 */
package com.callenix.mobile.android.app.bank.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

public class BankAccountUpdateDescriptionFragment extends Fragment implements IClientServicesDelegate {

	private String description;
	private String transId;
	private String containerType;
	private String itemAccountId;
	private String oldDescription;
	
	/**
	 * Assigned in onAttach; it is null before the fragment is attached.
	 */
	BankAccountUpdateDescriptionDelegate delegate;
	
	public interface BankAccountUpdateDescriptionDelegate {
		public void onDescriptionUpdateResponse(String newDescription,String oldDescription);
	}

	/**
	 * The argument keys here must match the ones onCreate reads, for example "oldDesc" for
	 * oldDescription.
	 */
	public static BankAccountUpdateDescriptionFragment newInstance(String desc,String transId,String containerType, String itemAccountId, String oldDesc) {
		BankAccountUpdateDescriptionFragment f = new BankAccountUpdateDescriptionFragment();

		Bundle args = new Bundle();
		args.putString("desc", desc);
		args.putString("transId", transId);
		args.putString("containerType", containerType);
		args.putString("itemAccountId", itemAccountId);
		args.putString("oldDesc", oldDesc);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any host that does not implement the delegate interface is rejected with
		// ClassCastException at attach time.
		if(activity instanceof BankAccountUpdateDescriptionDelegate){
			delegate = (BankAccountUpdateDescriptionDelegate)activity;
		} else {

			throw new ClassCastException(
					"activity must implement BankAccountUpdateDescriptionDelegate");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the fields and the pending callback target across
		// configuration changes.
		this.setRetainInstance(true);

		// Only a fresh creation reads the arguments and sends the request, so a restored state
		// does not send it again.
		if (savedInstanceState == null) {
			transId = getArguments().getString("transId");
			containerType = getArguments().getString("containerType");
			itemAccountId = getArguments().getString("itemAccountId");
			oldDescription = getArguments().getString("oldDesc");
			description = getArguments().getString("desc");
			updatePFMTransaction(transId,containerType,description,itemAccountId);
		}
	}
	
	private void updatePFMTransaction(String transId, String containerType, String description, String itemAccountID){
		ClientServicesInvoker spInvoker = ClientServicesInvoker.getInstance();
		// Assembled with setters rather than the factory method. The response is declared as a
		// plain String, which the callbacks never read.
		USAAServiceRequest spRequest = new USAAServiceRequest();
		spRequest.setServiceURL("/inet/ent_transactions/PFMUpdateTransactionDescriptionAdapter");
		spRequest.setOperationName("updateTransactionDescription");
		spRequest.setOperationVersion("1");
		spRequest.setRequestParameter("TransactionID", transId);
		spRequest.setRequestParameter("userDescription", description);
		// Request parameter names differ from the argument keys; for example, the description goes
		// out as "userDescription".
		spRequest.setRequestParameter("itemAccountId", itemAccountID);
		spRequest.setRequestParameter("ContainerType", containerType);
		spRequest.setResponseObjectType(String.class);

		spInvoker.processRequestAsynchronously(spRequest, this);
	}
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		if(delegate!=null){
			// Reports the stored oldDescription so the host gets the description from before the
			// edit.
			delegate.onDescriptionUpdateResponse(transId, oldDescription);
		}
		if(getFragmentManager()!=null){
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
	@Override
	public void onResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		// A successful response skips straight to removal without notifying the delegate.
		if (!response.isSuccessful()) {
			if(delegate!=null){
				delegate.onDescriptionUpdateResponse(transId, oldDescription);
			}
			// At most the first display message is toasted, and only while an activity is
			// attached.
			if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
	            if (getActivity() != null) {
	              Toast.makeText(getActivity().getApplicationContext(), response.getDisplayMessages()[0].getMsgText(),
	                 Toast.LENGTH_LONG).show();
	            }
	         }
		}
		

		// commitAllowingStateLoss lets the removal go ahead even when the response arrives after
		// the activity has saved its state, where a plain commit would throw.
		if(getFragmentManager()!=null){
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}

	}

}
