/*
 * Lists the accounts returned by getHiddenAccounts, one row each with a display name, an optional
 * account number and a switch. getCount uses the array taken at construction, since the superclass
 * is built without a backing list. Turning a switch on or off passes the row position to the
 * hosting activity's hide/show service, but only when the CAV configuration property
 * isCAVSyncEnabled equals "YES", ignoring case; the property defaults to "YES". The context must
 * be a MyAccountsHiddenActivity, because the listener casts it to one.
 */
package com.callenix.mobile.android.app.corp.myaccounts.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsHiddenActivity;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccountsGroup;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccountsGroupRow;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class MyAccountsHiddenAdapter extends ArrayAdapter<String> 
{
	private Context context;
	MyAccountsGroup hiddenAccounts;
	private MyAccountsGroupRow [] hiddenAccountsArray;
	/**
	 * Holds only the account number of the most recently bound row.
	 */
	private String customerAccountNumber;
	private String showCAVSyncEnabled;
	
	static class ViewHolder 
	{
		TextView accName;
		Switch toggleButton;
		TextView accNumber;
	}
	
	public MyAccountsHiddenAdapter(Context context, int resourceid, final MyAccountsGroup hiddenAccounts) 
	{
		super(context, resourceid);
		
		this.context = context;
		this.hiddenAccounts = hiddenAccounts;
		this.hiddenAccountsArray = hiddenAccounts.getHiddenAccounts();
		
		
		// Determines whether toggling an account calls the hide/show service
		showCAVSyncEnabled = ClientConfigurationManager.getInstance().getProperty("CAV", "isCAVSyncEnabled", "YES");
	}

	@Override
	public int getCount() 
	{
		return hiddenAccountsArray.length;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder holder;
		// Inflate only during initial view. 
		if (convertView == null) 
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.hidden_account_row, null);
			holder = new ViewHolder();
			holder.accName = (TextView) convertView.findViewById(R.id.hiddenAcctName);
			holder.toggleButton = (Switch) convertView.findViewById(R.id.hiddenActToggle);
			holder.accNumber = (TextView) convertView.findViewById(R.id.hiddenAcctNumber);
			
			
            convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		//Set the account name and number
		if (!StringFunctions.isNullOrEmpty(hiddenAccountsArray[position].getAcctNickName()))
		{
			holder.accName.setText(Html.fromHtml(hiddenAccountsArray[position].getAcctNickName()).toString());
		}
		else
		{
			holder.accName.setText(Html.fromHtml(hiddenAccountsArray[position].getAcctDefaultName()).toString());
		}

		if (!StringFunctions.isNullOrEmpty(hiddenAccountsArray[position].getAcctNumber())) 
		{
			customerAccountNumber = hiddenAccountsArray[position].getAcctNumber();
			holder.accNumber.setText(customerAccountNumber);
			holder.accNumber.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE keeps the space of the number line, so rows stay the same height.
			holder.accNumber.setVisibility(View.INVISIBLE);
		}
		
		// The old listener is removed before the switch is reset; otherwise resetting a recycled
		// row would call the service for the position that row showed before.
		holder.toggleButton.setOnCheckedChangeListener(null);
		// Every listed account is hidden, so each switch starts off.
		holder.toggleButton.setChecked(false);
		
     	//set the listener for toggle button on each account
		holder.toggleButton.setContentDescription(String.format(getContext().getString(R.string.commonContentDescriptionToggle), holder.accName.getText()));
		holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// For example, turning the switch on gives hide = false, which asks the
					// service to show the account at this position.
					boolean hide = !isChecked; // the switch is on when the account is shown
				
					if(showCAVSyncEnabled.equalsIgnoreCase("YES")) {
						((MyAccountsHiddenActivity) context).invokeHideOrShowAccountsService(position, hide);
					}
				}
			});
		
	    return convertView;
	}
}
