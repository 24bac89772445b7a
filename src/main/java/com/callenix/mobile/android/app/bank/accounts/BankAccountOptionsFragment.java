/*
 * Builds the bank account options screen from the many values passed to newInstance. These are
 * kept in the arguments bundle and copied into fields each time onCreateView runs. setupUI wires
 * three features: a projected-graph link that rebuilds its URL with encoded query values and opens
 * it in a popup web activity; a toggle for estimated transactions that is saved both to shared
 * preferences and to a service; and an add-transaction link that pushes the manual transaction
 * fragment onto the back stack. The service callbacks only re-enable the toggle and report
 * failures.
 */
package com.callenix.mobile.android.app.bank.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Presents entry points for additional functionality related to bank accounts.
 * 
 */
public class BankAccountOptionsFragment extends Fragment implements IClientServicesDelegate {
	
	/**
	 * Found and hidden in setupUI; nothing else in this class shows it.
	 */
	private ProgressBar progressBar;
	private int bankAccountDetailsIndex;
	private String defaultName;
	private String detailType;
	private String itemId;
	private String containerType;
	private String itemAccountId;
	/**
	 * Made unclickable when clicked and clickable again in either service callback, so only one
	 * preference update is sent at a time.
	 */
	private ToggleButton monenyManagerToggleButton;
	private String currentBalance;
	private String encryptedKey;
	private ArrayList<AccountRow> accounts;
	private String accountNumber;
	private String projectedGraphUrl;
	private String acctNickName;
	private String surrogateKey;
	private String acctType;
	/**
	 * Holds the text "true" or "false"; it is parsed when the view is set up and rewritten by
	 * saveToggle.
	 */
	private String showEstimatedTransactions;
	/**
	 * Compared against the ordinals of CAVAccountUtils.CavAccounts; BANK_CREDIT_CARD hides the
	 * projected graph.
	 */
	private int cavType;

	public static final BankAccountOptionsFragment newInstance (
	        ArrayList<AccountRow> accountsList, int bankAccountDetailsIndex, String accountDefaultName,
			String detailType, String manualTransItemID, String manualTransContainerType,
	        String itemAccountID, String showEstimatedTransactions, String currentBalance, String encryptKey,
	        String accountNumber, String accountNickName, String surrogateKey, String accountType,
	        String projectedGraphUrl, int cavType) {
		final BankAccountOptionsFragment f = new BankAccountOptionsFragment ();

		// Every value goes into the arguments so that it survives the fragment being recreated;
		// each key must match the one read in onCreateView.
		Bundle b = new Bundle ();
		b.putParcelableArrayList ("accountsList", accountsList);
		b.putInt ("BankAccountDetailsIndex", bankAccountDetailsIndex);
		b.putString ("accountDefaultName", accountDefaultName);
		b.putString ("detailType", detailType);
		b.putString ("itemId", manualTransItemID);
		b.putString ("containerType", manualTransContainerType);
		b.putString ("itemAccountId", itemAccountID);
		b.putString ("showEstimatedTransactions", showEstimatedTransactions);
		b.putString ("amount", currentBalance);
		b.putString ("accountKey", encryptKey);
		b.putString ("acctNumber", accountNumber);
		b.putString ("accountNickName", accountNickName);
		b.putString ("surrogateKey", surrogateKey);
		b.putString ("acctType", accountType);
		b.putString ("graphUrl", projectedGraphUrl);
		b.putInt ("MyAccountsCAVType", cavType);

		f.setArguments (b);

		return f;
	}

	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		// Lets this fragment take part in the options menu.
		setHasOptionsMenu (true);
	}

	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments () != null) {
	        // Reading the arguments here rather than in onCreate means a view recreated from the
	        // back stack picks up values changed since, such as showEstimatedTransactions written
	        // by saveToggle.
	        this.accounts = getArguments ().getParcelableArrayList ("accountsList");
			bankAccountDetailsIndex = getArguments ().getInt ("BankAccountDetailsIndex");
			defaultName = getArguments ().getString ("accountDefaultName");
			detailType = getArguments ().getString ("detailType");
			itemId = getArguments ().getString ("itemId");
			containerType = getArguments ().getString ("containerType");
			itemAccountId = getArguments ().getString ("itemAccountId");
			showEstimatedTransactions = getArguments ().getString ("showEstimatedTransactions");
			currentBalance = getArguments ().getString ("amount");
			encryptedKey = getArguments ().getString ("accountKey");
			accountNumber = getArguments ().getString ("acctNumber");
			acctNickName = getArguments ().getString ("accountNickName");
			surrogateKey = getArguments ().getString ("surrogateKey");
			acctType = getArguments ().getString ("acctType");
			projectedGraphUrl = getArguments ().getString ("graphUrl");
			cavType = getArguments ().getInt ("MyAccountsCAVType");
		}

		View v = inflater.inflate (R.layout.bank_account_options, null);
		setupUI (v);
		return v;
	}
	
	private void setupUI (View v) {
		if (getActivity () != null) {
			// The title is set only while an activity is attached.
			getActivity ().getActionBar ().setTitle (getResources ().getString (R.string.bank_account_options_title));
		}

		// Get a handle to the progress bar.
        progressBar = (ProgressBar) v.findViewById(R.id.loading_progressbar);

        // Hide the progress bar for now.
        progressBar.setVisibility(View.GONE);
		
		// The graph link is offered only for accounts other than credit cards that have a graph
		// URL; in every other case its holder is hidden.
		if ( (cavType != CAVAccountUtils.CavAccounts.BANK_CREDIT_CARD.ordinal ())
		        && !StringFunctions.isNullOrEmpty (projectedGraphUrl)) {
		    final TextView projectedGraphTextView = (TextView) v.findViewById (R.id.projectedGraphTextView);
		    projectedGraphTextView.setOnClickListener (new View.OnClickListener () {
                
                @Override
                public void onClick (View v) {
                    // encode projected graph query params
                    String[] url_splitted = projectedGraphUrl.split ("\\?", 2);
                    String[] urlParams_Splitted = (url_splitted.length > 1 ? url_splitted[1] : "").split ("&");
                    
                    StringBuffer sb = new StringBuffer (url_splitted[0]);
                    sb.append ("?");
                    for (String s : urlParams_Splitted) {
                        if (s.length () == 0) {
                            continue;
                        }
                        // Only values are URL-encoded and names are kept as they are; a pair with
                        // no '=' gets an empty value. Tracing the example, "a=1 2" becomes
                        // "a=1+2&" and "b" becomes "b=&", so the buffer holds "/graph?a=1+2&b=&".
                        String[] param_splitted = s.split ("=", 2);
                        sb.append (param_splitted[0]);
                        sb.append ("=");
                        try {
                            sb.append (URLEncoder.encode (param_splitted.length > 1 ? param_splitted[1] : "", "UTF-8"));
                            sb.append ("&");
                        }
                        catch (UnsupportedEncodingException e) {
                            e.printStackTrace ();
                        }
                    }

                    // Removes the '&' appended after the last parameter, or the '?' when there are none.
                    int index = sb.length () - 1;
                    // The example ends as "/graph?a=1+2&b="; a URL with no query comes back
                    // unchanged once its added '?' is removed.
                    sb.deleteCharAt (index);
                    
                    String encodedUrl = sb.toString ();
                    
                    Intent i = new Intent (getActivity (), WebPopupActivity.class);
                    // Opens the encoded URL in a popup web activity that closes on Back and is
                    // forced into landscape.
                    i.putExtra ("Url", encodedUrl).putExtra ("BackBehavior", WebActivity.BackBehavior.close.toString ())
                    .putExtra ("ForceLandscape", true);
                    startActivity (i);
                }
            });

		}
		else {
		    v.findViewById (R.id.projectedGraphHolder).setVisibility (View.GONE);
		}

				
		monenyManagerToggleButton = (ToggleButton) v.findViewById (R.id.moneyManagerToggleButton);
		// The feature flag defaults to true when the property is absent. When it is false, the
		// whole toggle section is hidden and no listener is set.
		if (!ClientConfigurationManager.getInstance ().getBooleanProperty ("usaa.pfm",
		        "isToggleEnabled", true)) {
		     v.findViewById(R.id.pfmHolder).setVisibility(View.GONE);
		}
		else {
		    // The argument value is first written to the shared preference and then read back by
		    // setToggle, so the button starts in the state the caller passed. A null value, or any
		    // text other than "true", reads as off.
		    saveTogglePreferences(Boolean.parseBoolean(showEstimatedTransactions));
		    setToggle();
		    monenyManagerToggleButton.setOnClickListener (new View.OnClickListener () {
		        @Override
		        public void onClick (View v) {
		            // Disable the button once the preference update is sent.
		            monenyManagerToggleButton.setClickable(false);
		            
		            // isChecked already reflects the state after this click.
		            saveToggle (itemAccountId, monenyManagerToggleButton.isChecked());
		        }
		    });
		}
		
		
		final TextView addTransactiontextView = (TextView) v.findViewById (R.id.addTransactiontextView);
		addTransactiontextView.setOnClickListener (new View.OnClickListener () {
            
            @Override
            public void onClick (View v) {
                
                // Builds the add-transaction screen from the account values kept in fields.
                Fragment fragment = BankAccountManualTransactionFragment.newInstance (accounts, surrogateKey, acctType,
						containerType, encryptedKey, currentBalance, acctNickName, accountNumber, -1);
				
				addFragmentWithCustomAnimations (fragment);
                
            }
        });
	}
	
	
	protected void addFragmentWithCustomAnimations (Fragment fragment) {
		FragmentTransaction ft = getFragmentManager ().beginTransaction ();
		// The entering fragment slides in from the right, and on pop it slides out to the right;
		// the other two animation slots are given -1.
		ft.setCustomAnimations (R.anim.fragment_slide_in_right, -1,
		 -1, R.anim.fragment_slide_out_right);
		// Added on top of main_content_layout and put on the back stack, so Back pops it and shows
		// this fragment again.
		ft.add (R.id.main_content_layout, fragment).addToBackStack (null).commit ();
	}

	private void saveTogglePreferences(boolean value) {
	    // The key is spelled "PFM_toogle" and must match the read in setToggle and the writes in
	    // saveToggle.
	    SharedPrefsHelper.writeBooleanSharedPref ("PFM_toogle", value);
	}
	
	private void setToggle() {
	    monenyManagerToggleButton.setChecked(SharedPrefsHelper.retrieveBooleanSharedPref ("PFM_toogle"));
	}
	
	private void saveToggle(String itemAccountId, boolean toggle) {
	    // The field and the argument bundle are both updated, so a later onCreateView sets the
	    // button from the new value instead of the one first passed.
	    String t = String.valueOf(toggle);
	    showEstimatedTransactions = t;
	    if (getArguments () != null) {
	        getArguments ().putString ("showEstimatedTransactions", t);
	    }
		Map<String, String> params = new HashMap<String, String>();
        params.put("showEstimatedTransactions", t);
        params.put("itemAccountId", itemAccountId);
        USAAServiceRequest request =
        		  USAAServiceRequest.createServiceRequest(
        		    "/inet/ent_transactions/ManualTransactionAdapter", "updateScheduleTransactionPreferences",
        		    "1", params, String.class);
        // Sent asynchronously; the reply goes to onResponse or onErrorResponse, both of which make
        // the toggle clickable again.
        ClientServicesInvoker.getInstance().processRequestAsynchronously (request, this);
		// Both preferences are written as soon as the request is sent; neither callback changes
		// them.
		SharedPrefsHelper.writeBooleanSharedPref ("PFM_toogle", toggle);
		SharedPrefsHelper.writeBooleanSharedPref("PFM_refresh", toggle);
	}

    @Override
    public void onResponse (USAAServiceRequest request, USAAServiceResponse response) {
        // The toggle is made clickable again. A successful response shows no alert. A failed one
        // shows an alert, but only while an activity is attached.
        monenyManagerToggleButton.setClickable (true);
        // The response body is not read; only its failed flag decides whether an alert is shown.
        if (getActivity() != null && response.isFailed ()) {
            DialogHelper.showAlertDialog (this.getActivity (), "",
                    getResources().getString(R.string.bank_account_options_toggle_error), -1, new DialogInterface.OnClickListener () {

                        @Override
                        public void onClick (DialogInterface dialog, int which) {
                            dialog.dismiss ();
                        }
                    });
        }
    }

    @Override
    public void onErrorResponse (USAAServiceRequest request, USAAServiceInvokerException ex) {
        // An invoker error only re-enables the toggle; no alert is shown.
        monenyManagerToggleButton.setClickable (true);
    }

}
