package com.callenix.mobile.android.widget.corp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DynamicListView;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetAccount;
import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetResponse;
import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetRetrievePreferencesResponse;
import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetSavePreferencesResponse;
import com.callenix.mobile.android.widget.corp.session.WidgetSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Configuration activity for the My Accounts widget; lets the user choose and order the accounts shown on the widget
 *
 */
public class MyAccountsConfigureWidgetActivity extends Activity implements IClientServicesDelegate
{
	/**
	 * The adapter's order is the order saved to the server.
	 */
	private       DynamicListView            myListView;
	private       Button                     saveButton;
	private       List<MyAccountsWidgetAccount>   accountList;
	private       ProgressBar                progressBar;
	/**
	 * Reported in the save EML as "Yes" or "No".
	 */
	private       boolean                    didReorderAccounts;
	/**
	 * Account references in saved order; stays null until the retrieve-preferences response has
	 * arrived.
	 */
	private       List<String>               savedAccountReferencesList;
	
	/**
	 * Saved preferences are requested first. The account list is fetched only from that response,
	 * so sorting always sees the saved order when the server returned one.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wgt_acctactivitypref_list);

		// Sets the title on the actionBar
		getActionBar().setTitle("Configure");
        getActionBar().setSubtitle("My Accounts Widget");

        // Logs cllicktrail for click on configure button
        ClickTrail.getInstance(R.string.clicktrail_channel, R.string.clicktrail_sitecellcode).logClicktrail("My_Accounts_Widget_Configure_Screen", "Enterprise", "My_Accounts_Widget_Configure");

		// variable to reference the list throughout the activity
		myListView = (DynamicListView)findViewById(R.id.wgt_account_activity_list);

		// variable to reference the save button
		saveButton = (Button)findViewById(R.id.wgt_saveButton);

		// set the listView and Header to variables
		myListView   = (DynamicListView) findViewById(R.id.wgt_account_activity_list);
		myListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// API Call progress bar to show pull down of the cav accounts
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);


		// on click listen to save the settings in the configuration and finish the activity.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePreferences();
			}
		});

		// retrieve saved preferences from server
		getSavedPreferences();
	}

	/**
	 * Saves the preferences for the widget
	 */
	private void savePreferences()
	{

		// Checked accounts are collected in on-screen order, and that order is the one persisted.
		int count = myListView.getCount();

		List<MyAccountsWidgetAccount> savedAccounts = new ArrayList<MyAccountsWidgetAccount>();

		for (int i = 0; i < count; i++)
		{
			MyAccountsWidgetAccount currentAccount = ((MyAccountsWidgetAccount)myListView.getAdapter().getItem(i));
			if (currentAccount.isChecked())
			{
				savedAccounts.add(currentAccount);
			}
		}

		// Checking to see if there are any accounts selected or not
		if(savedAccounts.isEmpty())
		{
			// With no account checked, nothing is saved and the activity stays open.
			DialogHelper.showAlertDialog(MyAccountsConfigureWidgetActivity.this, "", "Please select at least one account.", -1,
					new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}});
		}
		else
		{
            // Parameters for the EML entry
            Map<String, String> UUIDMap = new HashMap<String, String>();

            // For example, two checked accounts give "2".
            String numberOfAccountsShowing = Integer.toString(savedAccounts.size());
            UUIDMap.put("numberOfAccountsShowing", numberOfAccountsShowing);
            if(didReorderAccounts)
            {
                UUIDMap.put("didReorderAccounts", "Yes");
            }
            else
            {
                UUIDMap.put("didReorderAccounts", "No");
            }
            UUIDMap.put("UUID", DeviceProperties.getDeviceIdentifier());

            // EML to track how many times a customer saves their widget configuration and how many accounts they are showing on their widget
            EML.logEml("800000", "error", "warning", "My Accounts Widget - Widget Configs Saved", null, UUIDMap);

            // Joins the selected account references, separated by ';'
            Iterator<MyAccountsWidgetAccount> it = savedAccounts.iterator();
            // Each reference is followed by ';', so the string ends with one. For example,
            // references A and B give "A;B;".
            StringBuffer savedAccountsSB = new StringBuffer();
            while (it.hasNext()) {
                savedAccountsSB.append(it.next().getAccountReference());
                savedAccountsSB.append(";");
            }
            Logger.v("saved preferences: " + savedAccountsSB.toString());
            // Saving continues asynchronously; onResponse closes the activity after the server
            // confirms.
            savePreferences(savedAccountsSB.toString());
		}
	}

	/**
	 * The response comes back to onResponse under the operation name
	 * "getMobileAccountPreferences".
	 */
	private void getSavedPreferences(){
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();

		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL("/inet/ent_accounts/WidgetRetrieveAccountPreferencesAdapter");
		request.setOperationName("getMobileAccountPreferences");
		request.setOperationVersion("1");
		request.setResponseObjectType(MyAccountsWidgetRetrievePreferencesResponse.class);

		this.setProgressBarVisibility(true);
		try
		{
			// A request that throws here is only logged, and no account list is loaded.
			invoker.processRequestAsynchronously(request, this);
		}
		catch (Exception exception)
		{
			Logger.e("getWidgetCAVAccounts ASI call exception", exception);
		}
	}

  @Override
  public void onBackPressed() {
    exitWidgetConfigActivity();
  }

  /**
   * RESULT_OK tells the widget host that configuration finished, so the widget is kept.
   */
  private void exitWidgetConfigActivity(){
       // Sets the result flag to RESULT_OK to close the activity on the windows manager side
       setResult(Activity.RESULT_OK);

       // Moves the task to the background
       this.moveTaskToBack(true);

       // Closing the activity
       this.finish();
  }
  /**
   * A response already cached in the widget session is reused without a network call. Otherwise
   * the accounts are fetched and handled in onResponse.
   */
  public void getCavAccounts(){
    // Using the accounts cached in the widget session if there are any
    WidgetSession widgetSession = MyAccountsWidgetService.getWidgetSession();
    if(widgetSession!=null && widgetSession.getWidgetResponse() != null)
    {
        MyAccountsWidgetAccount[] accounts = widgetSession.getWidgetResponse().getAccountList();
        if(accounts != null){
          accountList = getSortedAccounts(accounts);
          myListView.setAccountList(accountList);
          MyAccountsWidgetAccountStableArrayAdapter adapter = new MyAccountsWidgetAccountStableArrayAdapter(MyAccountsConfigureWidgetActivity.this, -1, accountList);
          myListView.setAdapter(adapter);
          myListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
          progressBar.setVisibility(View.GONE);
        }
    }else
    {
      // Otherwise making an api call from here to get the cav accounts.
      ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
      USAAServiceRequest request = new USAAServiceRequest();
      request.setServiceURL("/inet/ent_accounts/WidgetCAVAccountsAdapter");
      request.setOperationName("getWidgetCAVAccounts");
      request.setOperationVersion("1");
      request.setResponseObjectType(MyAccountsWidgetResponse.class);

      this.setProgressBarVisibility(true);
      try
      {
        invoker.processRequestAsynchronously(request, this);
      }
      catch (Exception exception)
      {
        Logger.e("getWidgetCAVAccounts ASI call exception", exception);
      }
    }
  }

	/**
	 * Returns null for null input. Saved accounts come first, in saved order, and are checked; the
	 * rest follow in server order. For example, server [A,B,C] with saved [C,A] gives [C,A,B],
	 * with C and A checked.
	 */
	private List<MyAccountsWidgetAccount> getSortedAccounts(MyAccountsWidgetAccount[] unsortedAccounts){
		List<MyAccountsWidgetAccount> sortedCavAccountList = null;

		if (unsortedAccounts == null)
		{
			return null;
		}
		else
		{
			List<MyAccountsWidgetAccount> unsortedCavAccountList = new ArrayList<MyAccountsWidgetAccount>();
			for (int i = 0; i < unsortedAccounts.length; i++)
			{
				unsortedCavAccountList.add(unsortedAccounts[i]);
			}
			sortedCavAccountList = new ArrayList<MyAccountsWidgetAccount>();

			if(savedAccountReferencesList!=null && !savedAccountReferencesList.isEmpty())
			{
				// saved accounts come first, in their saved order, and are checked
				Iterator<String> it = savedAccountReferencesList.iterator();
				while (it.hasNext())
				{
					String accountReference = it.next();
					// Each reference matches at most one account. A matched account is removed
					// from the pool, so a duplicate reference cannot add it twice.
					Iterator<MyAccountsWidgetAccount> unsortedIter = unsortedCavAccountList.iterator();
					while (unsortedIter.hasNext())
					{
						MyAccountsWidgetAccount cav = unsortedIter.next();
						// Null or empty references on either side never match.
						if (!StringFunctions.isNullOrEmpty(accountReference) && !StringFunctions.isNullOrEmpty(cav.getAccountReference()))
						{
							if (accountReference.equals(cav.getAccountReference()))
							{
								cav.setChecked(true);
								sortedCavAccountList.add(cav);
								unsortedIter.remove();
								break;
							}
						}
					}
				}

				// add the rest of the accounts, which will be unsorted
				if (!unsortedCavAccountList.isEmpty())
					for (MyAccountsWidgetAccount acc : unsortedCavAccountList)
						sortedCavAccountList.add(acc);
			}
      else
      {
        // Without saved preferences the server order is kept as is.
        sortedCavAccountList = unsortedCavAccountList;
      // Default behavior is to turn all of the accounts on and let the user turn them off if they would like
        for(MyAccountsWidgetAccount account : sortedCavAccountList)
        {
          account.setChecked(true);
        }
      }

		}

		return sortedCavAccountList;
	}

	@Override
	public void onResponse(USAAServiceRequest serviceRequest, USAAServiceResponse serviceResponse) {
		// A null response only shows a toast. A response with a null object or return code -1 is
		// ignored without any message, except that a preferences response still loads the accounts.
		if(serviceResponse == null)
		{
			Logger.e(serviceRequest.getOperationName() + " - " + "Response Data object is Null");
			DialogHelper.showToastMessage("Request failed...");
		}
		else if(serviceResponse.getResponseObject() != null && serviceResponse.getReturnCode() != -1)
		{
			WidgetSession widgetSession = MyAccountsWidgetService.getWidgetSession();
			// Responses are routed by operation name. Anything other than the two fetch operations
			// is treated as a completed save.
			if(serviceRequest.getOperationName().equals("getMobileAccountPreferences")) {
				MyAccountsWidgetRetrievePreferencesResponse retrievedPreferences = (MyAccountsWidgetRetrievePreferencesResponse) serviceResponse.getResponseObject();
				if(retrievedPreferences!=null && retrievedPreferences.getAccounts()!=null)
				{
					String[] accountReferences = retrievedPreferences.getAccounts();
					// Kept both locally, for sorting, and in the widget session.
					if(accountReferences!=null)
					{
						Logger.v("saved Preferences: ");
						savedAccountReferencesList = new ArrayList<String>();
						for(int i=0; i < accountReferences.length; i++)
						{
							savedAccountReferencesList.add(accountReferences[i]);
							Logger.v("saved Preferences: " + i + " " + accountReferences[i]);
						}
					}
					widgetSession.setSavedAccountPreferences(accountReferences);
				}
				// Called even when no preferences came back, so the account list always loads,
				// with everything checked.
				getCavAccounts();
			} else if(serviceRequest.getOperationName().equals("getWidgetCAVAccounts")) {
        // The fresh response is cached in the session so that a later getCavAccounts skips the
        // network.
        widgetSession.setWidgetResponse((MyAccountsWidgetResponse) serviceResponse.getResponseObject());
        accountList = getSortedAccounts(widgetSession.getWidgetResponse().getAccountList());
				myListView.setAccountList(accountList);
				MyAccountsWidgetAccountStableArrayAdapter adapter = new MyAccountsWidgetAccountStableArrayAdapter(MyAccountsConfigureWidgetActivity.this,-1,accountList);
				myListView.setAdapter(adapter);
				myListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				progressBar.setVisibility(View.GONE);
			}
			else {
				Logger.v("logger account preferences saved");
				// Preferences are saved, so the widget service is started to refresh the widget
				Intent intent = new Intent(getApplicationContext(), MyAccountsWidgetService.class);
				Logger.v("Starting Service");
				// The widget service is restarted so the widget shows the new selection, and then
				// the activity closes.
				startService(intent);
				exitWidgetConfigActivity();
			}
		}
		else if(serviceRequest.getOperationName().equals("getMobileAccountPreferences"))
		{
			getCavAccounts();
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest serviceRequest, USAAServiceInvokerException serviceException) {
		// Errors from any of the three requests are logged, the progress bar is hidden and a toast
		// is shown.
		Logger.e("Error while calling getCavAccounts in MyAccountsConfigureWidgetActivity");
		progressBar.setVisibility(View.GONE);
		DialogHelper.showToastMessage("Request failed...");
	}
	private void savePreferences(String preferenceString)
	{
		// An empty string sends nothing. The caller always passes at least one reference.
		if (StringFunctions.isNullOrEmpty(preferenceString) == false)
		{

			// split drops trailing empty strings, so "A;B;" gives [A,B].
			String[] accountReferences = preferenceString.split(";");
			// The session copy is updated before, and regardless of, the server result.
			MyAccountsWidgetService.getWidgetSession().setSavedAccountPreferences(accountReferences);

			ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();

			USAAServiceRequest request = new USAAServiceRequest();
			request.setServiceURL("/inet/ent_accounts/WidgetSaveAccountPreferencesAdapter");
			request.setOperationName("saveMobileAccountPreferences");
			request.setOperationVersion("1");
			// The server receives the raw string, trailing ';' included.
			request.setRequestParameter("accounts", preferenceString);
			request.setResponseObjectType(MyAccountsWidgetSavePreferencesResponse.class);

			this.setProgressBarVisibility(true);
			try
			{
				invoker.processRequestAsynchronously(request, this);
			}
			catch (Exception exception)
			{
				Logger.e("getWidgetCAVAccounts ASI call exception", exception);
			}
		}
	}


}
