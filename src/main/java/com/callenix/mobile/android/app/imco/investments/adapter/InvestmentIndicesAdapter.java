/*
 * Lists market indices, one InvestmentIndex per row, showing name, change, percentage, value, a
 * trend image and a response timestamp. Views are recycled through convertView, with a ViewHolder
 * kept in each view's tag, so the child lookups happen once per inflated row. Change and
 * percentage are coloured with a resource chosen by InvestmentStringFormatter. Only rows for the
 * symbols DJI, IXIC and SPX are enabled.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentIndex;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentStringFormatter;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;

import java.util.ArrayList;

public class InvestmentIndicesAdapter extends ArrayAdapter<InvestmentIndex> {
	
	public InvestmentIndicesAdapter(Context context, int resource,
			ArrayList<InvestmentIndex> objects) {
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.gwmobilecore_investments_indices_list_item, null);
		}

		// A recycled view already carries its holder in its tag; a newly inflated one gets a
		// holder filled here once.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		if(holder == null) {
			
			holder = new ViewHolder();

			holder.securityNameTextView = (TextView) convertView.findViewById(R.id.gwmobilecore_investments_indices_securityname);
			holder.changeTextView     	= (TextView) convertView.findViewById(R.id.gwmobilecore_investments_indices_change);
			holder.percentageTextView 	= (TextView) convertView.findViewById(R.id.gwmobilecore_investments_indices_percentage);
			holder.indexValueTextView 	= (TextView) convertView.findViewById(R.id.gwmobilecore_investments_indices_value);
			holder.indexTimestampTextView 	= (TextView) convertView.findViewById(R.id.gwmobilecore_investments_indices_timestamp);
			holder.graphImage     		= (ImageView) convertView.findViewById(R.id.gwmobilecore_investments_indices_graph_image);

			convertView.setTag(holder);
		}

		InvestmentIndex investmentIndex = getItem(position);

		holder.securityNameTextView.setText(investmentIndex.getSecurityName());
		holder.changeTextView.setText(investmentIndex.getChange());
		// getColorForValue returns a colour resource id, which is resolved here through the app's
		// resources. Both colours are set on every call, so recycled rows are recoloured.
		holder.changeTextView.setTextColor(getContext().getResources().getColor(InvestmentStringFormatter.getColorForValue(investmentIndex.getChange())));
		holder.percentageTextView.setText(investmentIndex.getPercentage());
		holder.percentageTextView.setTextColor(getContext().getResources().getColor(InvestmentStringFormatter.getColorForValue(investmentIndex.getPercentage())));
		holder.indexValueTextView.setText(investmentIndex.getValue());
		// InvestmentUtils picks the image resource from the change string.
		holder.graphImage.setImageResource(InvestmentUtils.getTickerSymbol(investmentIndex.getChange()));
		// A null response time clears the timestamp, so a recycled view does not keep the text
		// from the row it last showed.
		if(investmentIndex.getStrResponseTime() != null) {
			holder.indexTimestampTextView.setText(investmentIndex.getStrResponseTime());
		} else {
			holder.indexTimestampTextView.setText("");
		}

		return convertView;
	}
	
	/**
	 * Rows for any other symbol, and null items, are disabled so they cannot be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		InvestmentIndex index = getItem(position);
        return index != null && ("DJI".equals(index.getSymbol()) || "IXIC".equals(index.getSymbol()) || "SPX".equals(index.getSymbol()));
	}
	
	/**
	 * Caches the row's child views so they are not looked up again when the row is reused.
	 */
	static class ViewHolder {
		TextView securityNameTextView;
		TextView changeTextView;
		TextView percentageTextView;
		TextView indexValueTextView;
		TextView indexTimestampTextView;
		ImageView graphImage;
	}

}
