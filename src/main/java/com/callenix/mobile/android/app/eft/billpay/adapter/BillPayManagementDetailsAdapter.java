/*
 * Adapts an array of ManageInfoDO entries to list rows, each showing only the entry's action name
 * in one TextView of the pay_bills_accountdetails layout.
 */
package com.callenix.mobile.android.app.eft.billpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.dataobjects.ManageInfoDO;
import com.callenix.mobile.android.usaa.R;

public class BillPayManagementDetailsAdapter extends BaseAdapter 
{

	ManageInfoDO[] manageInfoDetails;
	Context context;
	
	public BillPayManagementDetailsAdapter(Context context, ManageInfoDO[] manageInfoDetails) 
	{
		
		this.manageInfoDetails = manageInfoDetails;
		this.context = context;
	}
	
	@Override
	public int getCount()
	{
		return manageInfoDetails.length;
	}
	
	@Override
	public ManageInfoDO getItem(int position)
	{
		return manageInfoDetails[position];
	}
	
	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids do not distinguish rows.
		return 0;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		// A recycled row is reused as is and only its text is rewritten; every row comes from the
		// same layout, so any convertView has the text view looked up below.
		if (view == null) 
		{
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.pay_bills_accountdetails, null);
        }
	    
		TextView desc1 = (TextView) view.findViewById(R.id.billpayaccountdetail_desc1);

		ManageInfoDO taskDetail = manageInfoDetails[position];
		

		// The position indexes the array directly, matching getItem.
		desc1.setText(taskDetail.getActionName());
		
		return view;
    }
}
