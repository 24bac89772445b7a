/*
 * Fills each row of the results list with the location's name and a distance line, using the
 * maputil_default_listitem layout. The base adapter calls initializeListItemDataHolder once per
 * newly inflated row to store its two text views in a DefaultListDataHolder. It calls
 * populateListItemDataHolder on every bind to set their text.
 */
package com.callenix.mobile.android.app.core.maputil;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.callenix.mobile.android.inf.utils.StringFunctions;

public class MapUtilListAdapter_Default extends MapUtilListAdapter {

	public MapUtilListAdapter_Default(Context c, MapUtilLocationResult[] mapUtilLocationResults) {
		super(c, mapUtilLocationResults);
	}

	@Override
	protected int getListItemLayout() {
		return R.layout.maputil_default_listitem;
	}
	
	@Override
	protected ListItemDataHolder getListItemDataHolder() {
		return new DefaultListDataHolder();
	}

	@Override
	protected void initializeListItemDataHolder(View itemView,
			ListItemDataHolder dataHolder) {
		
		DefaultListDataHolder newDataHolder = (DefaultListDataHolder)dataHolder;
		
		newDataHolder.mTitle = (TextView)itemView.findViewById(R.id.maputil_list_title);
		newDataHolder.mLine1 = (TextView)itemView.findViewById(R.id.maputil_list_line1);
		
	}

	@Override
	protected void populateListItemDataHolder(ListItemDataHolder dataHolder,
			MapUtilLocationResult mapUtilLocationResult) {
		
		DefaultListDataHolder newDataHolder = (DefaultListDataHolder)dataHolder;
		newDataHolder.mTitle.setText(mapUtilLocationResult.getName());
		
		// With dist "2.5" and mtrc "4.0" the line reads "Distance: 2.5 mi (4.0 km)". The kilometre
		// part is added only when mtrc is non-empty, and an empty or null dist leaves a single
		// space.
		if (!StringFunctions.isNullOrEmpty(mapUtilLocationResult.getDist())) {
			String distLabel = 
					"Distance: "
					+ mapUtilLocationResult.getDist()
					+ " mi";
			if (!StringFunctions.isNullOrEmpty(mapUtilLocationResult.getMtrc())) {
				distLabel += 
						" (" + mapUtilLocationResult.getMtrc()
						+ " km)";
			}
			newDataHolder.mLine1.setText(distLabel);
		} else {
			newDataHolder.mLine1.setText(" ");
		}
		
	}
	
	static class DefaultListDataHolder extends ListItemDataHolder {
		public TextView mTitle;
		public TextView mLine1;
	}

}
