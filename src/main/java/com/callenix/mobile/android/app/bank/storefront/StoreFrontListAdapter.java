/*
 * Supplies one list row per location for a storefront result list. The provider name given at
 * construction fixes the row style for every row. The withdraw-cash provider gets a fee line and a
 * distance in brackets, and any other provider gets a plain distance label. Rows are recycled
 * through convertView, so each field a branch uses is set on every call.
 */
package com.callenix.mobile.android.app.bank.storefront;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.storefront.utils.StorefrontLocationPoint;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

public class StoreFrontListAdapter extends BaseAdapter {

	/**
	 * The list is held by reference, and getCount and getItem read it directly.
	 */
	private ArrayList<LocationPoint> locations;
	private String serviceprovider = null;

	public StoreFrontListAdapter(ArrayList<LocationPoint> locations,
			String ServiceProvider) {
		this.locations = locations;
		serviceprovider = ServiceProvider;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		View view = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) BaseApplicationSession
					.getInstance().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// Inflates the row through the application session's LayoutInflater with no parent.
			view = inflater.inflate(R.layout.location_menu_list_item, null);
		} else {
			view = convertView;
		}

		LocationPoint location = locations.get(position);

		// A null entry returns the inflated or recycled view without changing it.
		if (location != null) {
			ImageView location_menu_item_divider = null;
			TextView locationDistance = null;
			TextView locationName = null;
			TextView locationfee = null;
			locationDistance = (TextView) view.findViewById(R.id.location_distance);
			locationName = (TextView) view.findViewById(R.id.location_name);
			locationfee = (TextView) view.findViewById(R.id.location_fee);
			TextView location_distance = (TextView) view.findViewById(R.id.location_distance_value);
			LinearLayout fee_distance = (LinearLayout)view.findViewById(R.id.fee_distance_linear);
			location_menu_item_divider = (ImageView) view.findViewById(R.id.location_menu_item_divider);
			// The divider is hidden on every row.
			location_menu_item_divider.setVisibility(View.GONE);
			// The provider is compared to the literal name, ignoring case. In this branch the fee
			// shows as "Fee:" plus the value, such as "Fee:2.50", and the distance as "(3.2mi)";
			// each is hidden when missing.
			if (serviceprovider.equalsIgnoreCase("USAA Withdraw Cash")) {
				fee_distance.setVisibility(View.VISIBLE);
				locationDistance.setVisibility(View.GONE);
				String fee = null;
				if (location instanceof StorefrontLocationPoint) {
					fee = ((StorefrontLocationPoint) location).getFee();
				}
				if (!StringFunctions.isNullOrEmpty(fee)) {
					locationfee.setText("Fee:" + fee);
					locationfee.setVisibility(View.VISIBLE);
				} else {
					locationfee.setVisibility(View.GONE);
				}
				if (location.getDistance() != null) {
					location_distance.setText("(" + location.getDistance()
							+ "mi)");
					location_distance.setVisibility(View.VISIBLE);
				} else {
					location_distance.setVisibility(View.GONE);
				}
			} else {
				// Other providers show "3.2mi", or an empty string when there is no distance,
				// without touching the fee or fee-distance views.
				if (location.getDistance() != null) {
					locationDistance.setText(location.getDistance() + "mi");
				} else {
					locationDistance.setText("");
				}
			}
				
			// A missing name becomes an empty string, so a recycled row never keeps the previous
			// row's name.
			if (location.getName() != null) {
				locationName.setText(location.getName());
			} else {
				locationName.setText("");
			}
		}

		return view;
	}

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the row id.
		return position;
	}

}
