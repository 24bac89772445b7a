/*
 * Binds an array of launch data objects to list rows, one row per element. On first use a row
 * layout is inflated and its child views are cached in a holder stored as the view's tag, so
 * recycled rows skip the lookups. Each bind hides the icon, sets the label, shows the description
 * in deep red only when it is non-empty, and shows a "!" alert badge only when the badge string
 * equals "true" ignoring case.
 */
package com.callenix.mobile.android.app.corp.personalprofile.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.corp.personalprofile.dataobjects.PPLaunchesDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class PPHubListAdapter extends ArrayAdapter<PPLaunchesDO> {

	public PPHubListAdapter(Context context, PPLaunchesDO[] objects) {
		// The -1 resource id is never inflated by the superclass, because getView is overridden
		// and builds every row itself.
		this(context, -1, objects);
	}

	public PPHubListAdapter(Context context, int textViewResourceId, PPLaunchesDO[] objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so row 3 has id 3 and ids shift if the array changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// set up object holder
		ViewHolder holder = null;

		// inflate the correct layout
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.landing_hub_adapter_layout, null);

			holder = new ViewHolder();

            // find the icon
			holder.icon = (ImageView) v.findViewById(R.id.pp_hub_icon);

            // find the label
			holder.label = (TextView) v.findViewById(R.id.pp_hub_label);

			// find the descr text component
			holder.description = (TextView) v.findViewById(R.id.pp_hub_text);
			
			// find the badge number
			holder.badgeNumber = (TextView) v.findViewById(R.id.pp_hub_badge_number);

			// A recycled convertView returns this holder through getTag, which avoids repeated
			// findViewById calls.
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		if (holder != null) {
            // always hide the icon
			holder.icon.setVisibility(View.GONE);

            // set text
			holder.label.setText(getItem(position).getLabel());

            // if we have text display textview text, else hide it
			if (holder.description != null) {
				if (!StringFunctions.isNullOrEmpty(getItem(position).getDescription())) {
					// Visibility is set explicitly because a recycled row may have been hidden for
					// an earlier item with no description.
					holder.description.setVisibility(View.VISIBLE);
					holder.description.setText(getItem(position).getDescription());
					holder.description.setGravity(Gravity.NO_GRAVITY);
					holder.description.setTextColor(getContext().getResources().getColor(R.color.deep_red));
				} else
					holder.description.setVisibility(View.GONE);
			}

            // Check for badge string
			holder.badgeNumber.setVisibility(View.GONE);
			// The badge was hidden just above so a recycled row never keeps a previous item's
			// badge; "TRUE" shows it, while "false" or an empty string leaves it hidden.
			if (!StringFunctions.isNullOrEmpty(getItem(position).getBadge())){
				
				if (getItem(position).getBadge().equalsIgnoreCase("true")){//Logic for showing badge image
					holder.badgeNumber.setVisibility(View.VISIBLE);
					holder.badgeNumber.setBackgroundResource(R.drawable.alert_badge);
					holder.badgeNumber.setText("!");
				}
			}
				
		}

		return v;
	}

	// static class for less view memory overhead
	static class ViewHolder {
        TextView label;
        TextView description;
        ImageView icon;
        TextView badgeNumber;
	}
	
}
