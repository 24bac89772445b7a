package com.callenix.mobile.android.app.corp.myaccounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.corp.myaccounts.adapter.MyAccountsHiddenAdapter;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccountsGroup;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccountsGroupRow;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen listing the accounts hidden in one account group; each row can be hidden or shown again
 * through the customizeAccounts operation, and the activity result tells the caller whether a
 * change was saved.
 */
public class MyAccountsHiddenActivity extends BaseServicesActivity
{
	private MyAccountsHiddenAdapter hiddenAccountsAdapter;
	private ListView hiddenAccountsListView;
	private MyAccountsGroup hiddenAccounts;
	private String groupHdrId;
	private int position;
	private ProgressBar progressBar;
	private String showCAVLoggingEnabled;
	private boolean changeSaved;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Inflate your view
		setContentView(R.layout.ent_myaccountshiddenlist);
		setTitle("Display Accounts");

		/** Initialize the screen elements */
		hiddenAccountsListView = (ListView) findViewById(R.id.myaccounts_hiddenlist);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		// extract and use arguments
		Bundle bundle = getIntent().getExtras();
		// The group id arrives under the "GroupPosition" extra and is sent as groupId in both
		// service requests.
		groupHdrId = bundle.getString("GroupPosition");

		// Every failure log in this screen is gated on this value; anything other than "YES" (case
		// ignored) turns logging off, and "YES" is the default.
		showCAVLoggingEnabled = ClientConfigurationManager.getInstance().getProperty("CAV", "isCAVLoggingEnabled", "YES");

		// Retrieve Hidden Accounts
		invokeHiddenAccountsService(groupHdrId);

	}

	/**
	 * 
	 * The method invokes the Get Hidden Accounts Service. This is used for the Hide/Show Accounts Function.
	 * 
	 * Appropriate URL and request parameters are set.
	 * 
	 */
	private void invokeHiddenAccountsService(String accountGroupId)
	{
		// Loads the group's hidden accounts asynchronously; the answer comes back through
		// processResponse or onErrorResponse, parsed as a MyAccountsGroup.
		invoker = ClientServicesInvoker.getInstance();
		// setup Get HiddenAccounts method request
		String serviceURL = "/inet/ent_manageAccounts/CustomizeAccountsAdapter";
		String operationName = "getHiddenAccounts";
		String operationVersion = "1";

		USAAServiceRequest serviceRequest = getServiceRequest(serviceURL, operationName, operationVersion, null, MyAccountsGroup.class);
		serviceRequest.setRequestParameter("groupId", accountGroupId);
		try
		{
			// If queueing the request throws, the exception is only logged and the list stays
			// without an adapter.
			invoker.processRequestAsynchronously(serviceRequest, this);
		}
		catch (Exception e)
		{
			if (showCAVLoggingEnabled.equalsIgnoreCase("YES"))
			{
				Logger.eml("800000", "Customization Client Log - get manageAccountsAndGroupsService MSI call exception", e);
			}
		}
	}

	/**
	 * 
	 * The method invokes the Customize Accounts Service. This is used for the Hide/Show Accounts Function.
	 * 
	 * Appropriate URL and request parameters are set.
	 * 
	 * @param position
	 *            index of the row in the hidden accounts list that needs to be edited
	 * @param showZeroBL
	 *            hide flag, sent as String (true/false) in the acctHide parameter
	 * @see MyAccountsGroupRow
	 * 
	 */
	public void invokeHideOrShowAccountsService(int position, boolean showZeroBL)
	{

		// Nothing is sent once the activity is finishing.
		if (getActivity().isFinishing())
		{
			// Return if activity is finishing...
			return;
		}

		progressBar.setVisibility(View.VISIBLE);
		this.position = position;
		invoker = ClientServicesInvoker.getInstance();
		// setup Customize Account method request
		String operationName = "customizeAccounts";
		String operationVersion = "1";
		String serviceURL = "/inet/ent_manageAccounts/CustomizeAccountsAdapter";

		// Create Lists and Maps For Action List
		Map<String, Object> actionItemParams = new HashMap<String, Object>();
		// position must index the same hidden-accounts array the adapter was built from.
		MyAccountsGroupRow rowTemp = hiddenAccounts.getHiddenAccounts()[position];
		actionItemParams.put("groupId", groupHdrId);
		// Sent as the text "true" or "false".
		actionItemParams.put("acctHide", String.valueOf(showZeroBL));
		actionItemParams.put("accountId", rowTemp.getAccountId());

		Map<String, Object> actionItem = new HashMap<String, Object>();
		// The request carries a one-element action list: {actionType "hideAndShow", actionVersion
		// 2, actionData {groupId, acctHide, accountId}}, while the operation version itself is
		// "1".
		actionItem.put("actionType", "hideAndShow");
		actionItem.put("actionVersion", 2);
		actionItem.put("actionData", actionItemParams);

		ArrayList<Map<String, Object>> actionList = new ArrayList<Map<String, Object>>();
		actionList.add(actionItem);

		// Only the return code and display messages of this response are read.
		USAAServiceRequest serviceRequest = getServiceRequest(serviceURL, operationName, operationVersion, null, String.class);
		serviceRequest.setRequestParameter("actionList", actionList);

		try
		{
			invoker.processRequestAsynchronously(serviceRequest, this);
		}
		catch (Exception e)
		{
			if (showCAVLoggingEnabled.equalsIgnoreCase("YES"))
			{
				Logger.eml("Customization Client Log - invokeHideOrShowAccountsService", e);
			}
		}

	}

	/**
	 * @param serviceRequest
	 *            The request to the USAA Client Services Invoker, as returned by getServiceRequest
	 * @param errorResponse
	 *            The error response returned by USAA Client Services Invoker if the request completed in error
	 * @see BaseServicesActivity
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest serviceRequest, USAAServiceInvokerException errorResponse)
	{

		if (progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}
		DialogHelper.showToastMessage("Error retrieving data ...");
		// A failure on either operation closes the screen; the result is cancelled unless a change was already saved.
		if (!changeSaved)
		{
			setResult(RESULT_CANCELED);
		}
		if (errorResponse != null)
		{
			if (showCAVLoggingEnabled.equalsIgnoreCase("YES"))
			{
				Logger.eml("Customization Client Log - Received error response!-" + serviceRequest.getOperationName(), errorResponse);
			}
		}
		else
		{
			if (showCAVLoggingEnabled.equalsIgnoreCase("YES"))
			{
				Logger.eml("Customization Client Log - Exception onErrorResponse - HIDE/SHOW Function" + " - ServiceURL="
						+ serviceRequest.getServiceURL() + "; " + "OperationName=" + serviceRequest.getOperationName() + "; " + "OperationVersion="
						+ serviceRequest.getOperationVersion());
			}
		}

		this.finish();
	}

	/**
	 * @param serviceRequest
	 *            The request to the USAA Client Services Invoker, as returned by getServiceRequest
	 * @param response
	 *            The response returned by USAA Client Services Invoker if the request completed successfully
	 * @see BaseServicesActivity
	 */
	@Override
	public void processResponse(USAAServiceRequest serviceRequest, USAAServiceResponse response)
	{
		if (progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}

		// Both requests share this callback, so the branch is chosen by operation name; a null
		// response only shows a toast and keeps the screen open.
		if (response == null)
		{
			if (showCAVLoggingEnabled.equalsIgnoreCase("YES"))
			{
				Logger.eml("Customization Client Log - Erro while processing response. @processResponse() - HIDE/SHOW Functions");
			}
			DialogHelper.showToastMessage("Request failed...");
		}
		else if (response != null && serviceRequest.getOperationName().equals("getHiddenAccounts"))
		{
			// Display messages win over data: only the first message is shown and the list is left
			// unfilled.
			if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
			{
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				};

				// Show an alert dialog with the error message and OK
				DialogHelper.showAlertDialog(this, "", response.getDisplayMessages()[0].getMsgText(), -1, listener);
			}
			else
			{
				hiddenAccounts = (MyAccountsGroup) response.getResponseObject();
				// create the adapter only when there are hidden accounts
				if (hiddenAccounts != null && hiddenAccounts.getHiddenAccounts().length > 0)
				{
					// With no hidden accounts the adapter field is left as it is, null on the
					// first load, so the list shows empty.
					hiddenAccountsAdapter = new MyAccountsHiddenAdapter(this, R.layout.ent_myaccountslist_hiddenrow,
							hiddenAccounts);

				}
				hiddenAccountsListView.setAdapter(hiddenAccountsAdapter);

			}

		}
		// Check If Hide And Show Service Call Was A Success
		else if (response != null && serviceRequest.getOperationName().equals("customizeAccounts"))
		{
			// On Success
			if (response.getReturnCode() != USAAServiceResponse.FAILURE)
			{
				// Created and Return Data Intent
				Intent returnData = new Intent();
				returnData.putExtra("ListFragmentSave", "true");
				setResult(RESULT_OK, returnData);
				changeSaved = true;
			}
			// On Failure
			else
			{
				// if the service returned display messages
				if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
				{

					// Set/Reset Adapter
					hiddenAccountsListView.setAdapter(hiddenAccountsAdapter);
					hiddenAccountsAdapter.notifyDataSetChanged();
					// Display Alert Message
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					};
					DialogHelper.showAlertDialog(this, "", response.getDisplayMessages()[0].getMsgText(), -1, listener);
				}
				// Cancelled whether or not a message was shown, unless an earlier toggle was saved; a
				// later successful toggle replaces this with RESULT_OK, since the last setResult wins.
				if (!changeSaved)
				{
					setResult(RESULT_CANCELED);
				}
			}

		}
		return;
	}

	/**
	 * Finishes the activity when the back key is pressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Logger.v("HIDE/SHOW Activity- keyCode=" + keyCode);

		// finish on the hardware back button
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			this.finish();

		}
		Logger.v("HIDE/SHOW Activity- Returning Super");

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		return;
	}

}
