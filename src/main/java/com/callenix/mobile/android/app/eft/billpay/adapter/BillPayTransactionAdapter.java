/*
 * Shows a list of BillPayDetail entries in rows of four text views: title, value, an optional sub
 * value and an optional sub title. Each text view is hidden with GONE when its text is null or
 * empty, so a row shrinks to the lines that have content.
 */
package com.callenix.mobile.android.app.eft.billpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDetail;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;

public class BillPayTransactionAdapter extends BaseAdapter {
	
	private ArrayList<BillPayDetail> details;
	private Context context;

	public BillPayTransactionAdapter(Context context, ArrayList<BillPayDetail> details) {
		super();
		this.context = context;
		this.details = details;
	}
	
	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads the details list directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows carry no holder, so the four views are looked up on each call.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.eft_out_transaction_details_list_item_layout, null);
		}

		TextView desc1 = (TextView) view.findViewById(R.id.desc1);
		TextView desc2 = (TextView) view.findViewById(R.id.desc2);
		TextView desc3 = (TextView) view.findViewById(R.id.desc3);
		TextView desc4 = (TextView) view.findViewById(R.id.desc4);
		
		//get the details
		BillPayDetail detail = details.get(position);
		
		setValue(desc1, detail.getTitle());
		setValue(desc2, detail.getValue());
		// A non-null but empty sub value is still hidden, by setValue; the null check just skips
		// that call.
		if (detail.getSubValue() != null) {
			desc3.setVisibility(View.VISIBLE);
			setValue(desc3, detail.getSubValue());
		} else {
			desc3.setVisibility(View.GONE);
		}
		
		if (detail.getSubTitle() != null) {
			desc4.setVisibility(View.VISIBLE);
			setValue(desc4, detail.getSubTitle());
		} else {
			desc4.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * Visibility is set on both paths so a recycled row does not keep a view hidden or shown from
	 * its previous item.
	 */
	private void setValue(TextView tv, String value) {

		if (!StringFunctions.isNullOrEmpty(value)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(value);
		} else {
			tv.setVisibility(View.GONE);
		}
	}
}
