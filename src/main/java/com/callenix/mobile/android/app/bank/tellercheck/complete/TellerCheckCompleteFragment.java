/*
 * Lists the member's completed teller checks and opens a detail dialog for a tapped row. Each
 * resume, and each OK result for request code 12, submits a retrieve request with fixed 90-day and
 * MEMBER_COMPLETE parameters and shows a spinner. onResponse hides the spinner. For the retrieve
 * operation it either refills the shared check list and rebuilds the adapter, or shows an error
 * alert. Tapping a row copies that check's display strings into a CompleteDetailDialogFragment's
 * arguments.
 */
package com.callenix.mobile.android.app.bank.tellercheck.complete;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.tellercheck.adapter.TellerCheckPickUpViewAdapter;
import com.callenix.mobile.android.app.bank.tellercheck.dataobjects.TellerCheckDO;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckBaseTabFragment;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckResponseManager;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckUtils;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TellerCheckCompleteFragment extends TellerCheckBaseTabFragment
{
	private TextView									emptyView;
	private ProgressBar									progressBar;
	private ListView									tellerCheckPickUpListView;
	private TellerCheckPickUpViewAdapter					   		tellerCheckPickUpAdapter;
	/**
	 * Backing list handed to every adapter instance; it is cleared and refilled in place, never
	 * reassigned.
	 */
	private ArrayList<TellerCheckDO>			tellerCheckList = new ArrayList<TellerCheckDO>();
	
	/**
	 * Factory that stores the task array under the "tasks" argument key before the fragment is
	 * attached.
	 */
	public static TellerCheckCompleteFragment newInstance(TasksDO[] tasks)
	{
		TellerCheckCompleteFragment TellerCheckMainFragment = new TellerCheckCompleteFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArray("tasks", tasks);
		TellerCheckMainFragment.setArguments(bundle);
		return TellerCheckMainFragment;
	}
	
	/**
	 * Only the info icon id is handled; clicks from any other view fall through silently.
	 */
	public View.OnClickListener onClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(v.getId() == R.id.infoIcon)
			{
				showInfoDialog();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.d("TellerCheck", "TellerCheck: CompleteFragment.onCreateView()");
		View view = inflater.inflate(R.layout.teller_check_complete_fragment_layout,container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		emptyView = (TextView)view.findViewById(R.id.pickUpEmpty);
		
		ImageView infoIcon = (ImageView)view.findViewById(R.id.infoIcon);
		infoIcon.setOnClickListener(onClickListener);
		
		tellerCheckPickUpListView = (ListView)view.findViewById(R.id.pickUpList);
		// The adapter shares tellerCheckList itself, so changes made to the list show after
		// notifyDataSetChanged; the -1 is passed through to the adapter unchanged.
		tellerCheckPickUpAdapter = new TellerCheckPickUpViewAdapter(getActivity(), -1, tellerCheckList);
		tellerCheckPickUpListView.setAdapter(tellerCheckPickUpAdapter);
		tellerCheckPickUpListView.setOnItemClickListener(onItemClickListener);
		
		return view;
	}
	
	/**
	 * Request filter: checks from the last 90 days whose status profile is MEMBER_COMPLETE. A new
	 * map is built on each call.
	 */
	private Map<String, String> getRetrieveCheckParams()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("numberOfDaysToRetrieve", "90");
		params.put("statusProfile", "MEMBER_COMPLETE");
		return params;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		Logger.d("TellerCheckMainFragment.onViewCreated()");
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		Logger.d("TellerCheckMainFragment.onActivityCreated()");
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logger.d("TellerCheck", "TellerCheck: CompleteFragment.onResume()");
		
		//called for refresh
		TellerCheckResponseManager.submitRetrieveStagedTellerChecksRequest(TellerCheckCompleteFragment.this, getRetrieveCheckParams());
		// The spinner is shown right after submitting; onResponse hides it whatever the outcome.
		showProgressBar();
	}
	
	/**
	 * The null check covers calls made when no view has been created, so progressBar was never
	 * assigned.
	 */
	private void showProgressBar()
	{
		if(progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);
			// bringToFront keeps the spinner drawn above its siblings, such as the list, in the
			// parent layout.
			progressBar.bringToFront();
		}
	}
	
	private void hideProgressBar()
	{
		if(progressBar != null)
		{
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		Logger.d("TellerCheck: TellerCheckCompleteFragment onActivityResult(): request: "+requestCode+", result: "+resultCode);
		
		switch(requestCode)
		{
			// Only request code 12 is handled. RESULT_OK re-runs the same retrieval as onResume,
			// RESULT_CANCELED only logs, and other codes or results are ignored.
			case 12:
				if(resultCode == Activity.RESULT_OK)
				{
					//refresh the list
					Logger.d("TellerCheck: REFRESH COMPLETE");
					TellerCheckResponseManager.submitRetrieveStagedTellerChecksRequest(TellerCheckCompleteFragment.this, getRetrieveCheckParams());
					showProgressBar();
				}
				else if(resultCode == Activity.RESULT_CANCELED)
				{
					Logger.d("TellerCheck: CANCEL COMPLETE REFRESH");
				}
				break;
		}
	}
	
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response)
	{
		super.onResponse(request, response);
		Logger.d("TellerCheck: CompleteFragment.onResponse()");
		// Hidden for every response, before the operation name is checked, so a response to any
		// other request also clears the spinner.
		hideProgressBar();
		
		if("retrieveStagedTellerChecks".equals(request.getOperationName()))
		{
			// The fragment may have been detached while the request was in flight; without an
			// activity neither the adapter nor an alert can be built, so the result is dropped.
			if(getActivity() == null)
			{
				return;
			}
			
			Logger.d("TellerCheck: CompleteFragment retrieve staged checks");
			if(response.isSuccessful())
			{
				tellerCheckList.clear();
				tellerCheckList.addAll(TellerCheckResponseManager.retrieveStagedTellerChecks(response));
				
				// A new adapter is built over the same refilled list and attached to the list
				// view.
				tellerCheckPickUpAdapter = new TellerCheckPickUpViewAdapter(getActivity(), -1, tellerCheckList);
				tellerCheckPickUpListView.setAdapter(tellerCheckPickUpAdapter);
				tellerCheckPickUpAdapter.notifyDataSetChanged();
				
				// The empty view toggles between VISIBLE and INVISIBLE, so it keeps its layout
				// space when hidden.
				if(tellerCheckList.isEmpty())
				{
					emptyView.setVisibility(View.VISIBLE);
				}
				else
				{
					emptyView.setVisibility(View.INVISIBLE);
				}
			}
			else if(!response.isSuccessful() && response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
			{
				// On failure, the first server display message is shown when one exists; with no
				// messages, the generic system-error text is used instead.
				DialogHelper.showAlertDialog(getActivity(), "Error", response.getDisplayMessages()[0].getMsgText(), 0);
			}
			else
			{
				DialogHelper.showAlertDialog(getActivity(), "Error", "A system error has occurred. Please try again later.", 0);
			}
		}
	}
	
	/**
	 * Copies the chosen check's display values into the argument keys that
	 * CompleteDetailDialogFragment reads. Payee names come from PayeeDO.getName, and the account
	 * is shown as "*" plus its last four digits.
	 */
	private void showDetailDialog(TellerCheckDO order)
	{
		Bundle bundle = new Bundle();
		bundle.putString("payee1", order.getPayee1().getName());
		bundle.putString("payee2", order.getPayee2().getName());
		bundle.putString("payFrom", order.getFormattedAccountNumber());
		bundle.putString("amount", TellerCheckUtils.formatAmount(order.getAmount()));
		
		CompleteDetailDialogFragment completeDetailDialogFragment = new CompleteDetailDialogFragment();
		completeDetailDialogFragment.setArguments(bundle);
		// Request code 10 here is separate from the refresh code 12 handled in onActivityResult.
		completeDetailDialogFragment.setTargetFragment(TellerCheckCompleteFragment.this, 10);
		TellerCheckUtils.showDialog(getFragmentManager(), "COMPLETE_DETAIL_DIALOG", completeDetailDialogFragment);
	}
	
	/**
	 * Row tap. The cast to TellerCheckDO holds because the adapter is built from tellerCheckList.
	 */
	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			TellerCheckDO tellerCheckDO = (TellerCheckDO)parent.getItemAtPosition(position);
			showDetailDialog(tellerCheckDO);
		}
	};
}
