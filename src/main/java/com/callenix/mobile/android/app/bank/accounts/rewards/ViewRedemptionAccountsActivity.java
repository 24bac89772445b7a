/*
 * Lists the reward accounts returned by a service call and opens the redemption screen for the
 * tapped row. onResume sends the retrieveRewardAccounts request once per instance, guarded by
 * reloadRedemptionAccounts, and processResponse builds the list and its click handler from the
 * reply. When the redemption screen returns RESULT_OK, the activity restarts with its own intent,
 * so the new instance fetches the accounts again. When the screen is opened from a push
 * notification, back and up both go to the home screen.
 */
package com.callenix.mobile.android.app.bank.accounts.rewards;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.accounts.adapter.ViewRedemptionAccountsAdapter;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.RewardsAccounts;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for showing the user accounts opted into the Rewards program.
 *
 */

public class ViewRedemptionAccountsActivity extends BaseServicesActivity implements IUSAANavigationDelegate
	{

	private ListView redemptionAccountsListView;
	private ViewRedemptionAccountsAdapter adapter;
	private boolean isDeepDivePush = false;
	private boolean reloadRedemptionAccounts = true;
	
	
	/**
	 * Closing the error dialog finishes with RESULT_OK, so a caller that reloads on OK does so.
	 */
	private DialogInterface.OnClickListener onErrorDismisal = new DialogInterface.OnClickListener() {

		public void onClick (DialogInterface dialog, int which)
			{
			Intent intent = new Intent ();
			setResult (Activity.RESULT_OK, intent);
			finish ();
			}
	};
	
	
	@Override
	public void onCreate (Bundle savedInstanceState)
		{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_view_redemption_accounts);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled (true);
		actionBar.setTitle ("Credit Card Rewards");
		
		// The push flag comes from the launching intent and decides where back and up lead.
		isDeepDivePush = getIntent().getBooleanExtra("isDeepDiveFromPush", false);
		if (isDeepDivePush) {
			ClickTrail.getInstance(R.array.clicktrail_whitelist, R.array.clicktrail_labels).logClicktrail("Rewards_Accounts", "PushNotifications");
			getActionBarCompat().setBackClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewRedemptionAccountsActivity.this.launchHomeScreen();
				}
			});
		}
		// A new instance always fetches on its first onResume.
		reloadRedemptionAccounts = true;
		}
	
	@Override
	public void processResponse (USAAServiceRequest request,
			USAAServiceResponse response)
			{
		// Any display message is treated as an error: only the first one is shown, and no list is
		// built.
		if (response.getDisplayMessages().length > 0) {
			DialogHelper.showAlertDialog (this,"Rewards Unavailable", response.getDisplayMessages()[0].getMsgText(), 0, onErrorDismisal);
		}
		//handle a successful response from the retrieve reward account MSI call
		else if (!StringFunctions.isNullOrEmpty(request.getOperationName()) && request
				.getOperationName().equals("retrieveRewardAccounts"))
			{
			//parse out rewards accounts
			
			final RewardsAccounts rewardsAccounts = (RewardsAccounts)response
				.getResponseObject();
			// The adapter and list are rebuilt on each successful reply.
			redemptionAccountsListView = (ListView)findViewById(R.id.view_redemption_accounts_listview);
			adapter = new ViewRedemptionAccountsAdapter (this,
				rewardsAccounts);
			redemptionAccountsListView.setAdapter(adapter);
			
			// listener for when an item on the list is clicked
			redemptionAccountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

				public void onItemClick (AdapterView<?> arg0, View arg1,
						int position, long arg3)
					{
					Intent intent = new Intent (getApplicationContext(),
						RedemptionActivity.class);
					
					// put the selected accountNumber of the position that was clicked
					intent.putExtra("redemptionAccountNumber", rewardsAccounts.getRewardsAndSavings()[position].getRewardAccountNumber());
					intent.putExtra("fromActivity", "ViewRedemptionAccountsActivity");
					// Request code 22 is matched in onActivityResult to trigger the reload.
					startActivityForResult(intent, 22);
					}
				});

			}
		}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode,
			Intent data)
		{
		if (resultCode == Activity.RESULT_OK && requestCode == 22)
			{
			//restart this activity to reload the accounts
			Intent intent = getIntent();
			finish(); //finishing activity
			startActivity(intent); //start the same activity
			}
		// The superclass is called for every result, including the restart case.
		super.onActivityResult (requestCode, resultCode, data);
		}
	
	private void getRedemptionAccounts() {
		// The flag is cleared before sending, so later resumes do not repeat the call. If sending
		// throws, the exception is only logged, and no retry happens on resume.
		reloadRedemptionAccounts = false;
		progressDialog = createServiceRequestProgressDialog (
				"", getString(R.string.activity_downTimeErrorView_progress_msg));
		Map<String, String> rewardsInputParams = new HashMap<String, String> ();
		rewardsInputParams.put("isCavPage", "false");
		USAAServiceRequest getRewardRedemptionAccounts = getServiceRequest("/inet/bank_mobile_services/RewardsManagementService",
				"retrieveRewardAccounts", "1", rewardsInputParams,
				RewardsAccounts.class);
		
		invoker = ClientServicesInvoker.getInstance ();
		try
			{
			invoker.processRequestAsynchronously (
					getRewardRedemptionAccounts,
					this);
			}
		catch (Exception e)
			{
			// The exception is logged with a fixed code and message.
			Logger.eml("800000", "getInsurance MSI call exception", e);
			}
	}
	
	@Override
	public void onResume () {
		super.onResume ();
		
		if (reloadRedemptionAccounts)
			getRedemptionAccounts ();	
				
	}
	
	@Override
	public void onBackPressed() {
		// A push launch has no screen below it to return to, so the home screen is opened instead.
		if (isDeepDivePush) {
			launchHomeScreen();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public Bundle getUpNavigationExtras(Bundle upPassedDataHolder) {
		// Up navigation carries the rewards activities screen name under the AutoLaunchScreen key.
		upPassedDataHolder.putString("AutoLaunchScreen", 
				this.getString(R.string.doa_bank_rewards_rewardactivities));
		return upPassedDataHolder;
	}
	
	}
