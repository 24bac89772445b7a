package com.callenix.mobile.android.app.corp.socialmedia.v2.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;

import java.util.ArrayList;

/**
 * Adapter for a list of plain titles. The given layout must contain list_text_view and
 * poa_arrow_main.
 */
public class SocialArrayAdapter extends ArrayAdapter<String> {

	int layoutResourceId;
	Context context;
	ArrayList<String> titles;

	/**
	 * constructor 
	 * initialize layoutresourcid and titles
	 * @param context
	 * @param layoutResoureId
	 * @param titles
	 */
	public SocialArrayAdapter(Context context, int layoutResoureId, ArrayList<String> titles) {
		super(context, layoutResoureId, titles);

		this.layoutResourceId = layoutResoureId;
		this.context = context;
		this.titles = titles;
	}

	/**
	 * generate view to update the social list type
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call and convertView is never reused. With a null parent,
		// the layout params of the row's root are not applied.
		View row = inflater.inflate(layoutResourceId, null);
		TextView titleText = (TextView) row.findViewById(R.id.list_text_view);

		titleText.setText(titles.get(position));

		TextView titleArrow = (TextView) row.findViewById(R.id.poa_arrow_main);
		// INVISIBLE keeps the arrow's space in the row, so titles stay aligned while no arrow
		// shows.
		titleArrow.setVisibility(View.INVISIBLE);

		return row;

	}

}
