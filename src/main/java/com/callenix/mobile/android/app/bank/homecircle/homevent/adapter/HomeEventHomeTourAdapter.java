/*
 * Lists the homes of a tour with one row per listing. Each row shows a sequence number (or, in
 * edit mode, a blank badge background), the address on two lines, and the price with bedroom and
 * bathroom counts. Recycled rows reuse their looked-up TextViews through a ViewHolder stored in
 * the view's tag.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;

import java.util.ArrayList;

public class HomeEventHomeTourAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<HomeEventListingDO> properties;
	private boolean editFlag;
	
	public HomeEventHomeTourAdapter(Context context, ArrayList<HomeEventListingDO> properties, boolean edit){
		
		this.context = context;
		this.properties = properties;
		this.editFlag = edit;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position.
		return (properties != null) ? properties.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end, or a null list, returns null instead of throwing.
		return (properties != null && position < properties.size()) ? properties.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Holds the row's TextViews so a recycled row does not repeat its findViewById lookups.
	 */
	static class ViewHolder {
		TextView number;
		TextView addressLine1;
		TextView addressLine2;
		TextView details;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;
		View view = convertView;
		if(view == null) {
			// create a new view
			LayoutInflater inflater = LayoutInflater.from(context);
			// The row is inflated with no parent, so it is not attached here; the ListView
			// attaches it.
			view = inflater.inflate(R.layout.home_event_home_detail_home_row_item, null);
			vh = new ViewHolder();
			vh.number = (TextView)view.findViewById(R.id.number);
			vh.addressLine1 = (TextView)view.findViewById(R.id.addressLine1);
			vh.addressLine2 = (TextView)view.findViewById(R.id.addressLine2);
			vh.details = (TextView)view.findViewById(R.id.details);
			view.setTag(vh);
		} else {
			vh = (ViewHolder)view.getTag();
		}
		
		if(vh != null) {
			// set appropriate value
			if(editFlag) {
				
				// edit view
				vh.number.setText("");
				vh.number.setBackgroundResource(R.drawable.home_tour_number_background);
			} else {
				// The number is one-based, so position 0 shows "1".
				vh.number.setText("" + (position + 1));
			}

			
			vh.addressLine1.setText(properties.get(position).getLocation().getAddress());
			// The second line joins city, state and zip as "city, state zip".
			vh.addressLine2.setText(properties.get(position).getLocation().getCity() + ", " + properties.get(position).getLocation().getState() + " " + properties.get(position).getLocation().getZip());
			// The details read as price, then for example "3bd/2ba" for three bedrooms and two
			// bathrooms.
			vh.details.setText(properties.get(position).getPrice() + " - " + properties.get(position).getBedrooms() + "bd/" + properties.get(position).getBathrooms() + "ba");
		}
		
		return view;
	}
}
