/*
 * Fills a map popup with a title, one info line and an action icon, either for the search origin
 * or for one result location. For a result, it wires the icon to open driving directions or the
 * detail screen. initializePopupLayout must run before populatePopup, because populatePopup writes
 * into the views it looks up. populatePopup also keeps its arguments in fields, and the click
 * listeners read those fields only when tapped.
 */
package com.callenix.mobile.android.app.core.maputil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * The default popup class used to display the basic result details.
 */
public class MapUtilPopup_Default extends MapUtilPopup {
	private TextView mTitle;
	private TextView mLine1;
	private ImageView mActionButton;
	/**
	 * These hold the objects from the latest populatePopup call, so a later call changes what an
	 * already-set listener sends.
	 */
	private MapUtilInput mMapUtilInput;
	private MapUtilConfig mMapUtilConfig;
	private MapUtilLocationResult mMapUtilSearchLocation;
	private MapUtilLocationResult mMapUtilLocationResult;

	public MapUtilPopup_Default(Context context) 
	{
		super(context);
	}
	
	public MapUtilPopup_Default(Context context, AttributeSet attrs) 
	{
		super(context,attrs);
	}
	
	/**
	 * Method for initializing default popup layout items.
	 */
	@Override
	public void initializePopupLayout() 
	{
		// The lookups search this layout's own children, so the popup's inflated layout has to
		// contain these ids before this runs.
		mTitle = (TextView) this.findViewById(R.id.tvMapEntryTitle);
		mLine1 = (TextView) this.findViewById(R.id.tvMapEntryLine1);
		mActionButton = (ImageView) this.findViewById(R.id.ibMapEntryDetail);
	}

	/**
	 * Method for populating popup layout items with the appropriate data.
	 */
	@Override
	public void populatePopup(MapUtilInput mapUtilInput, MapUtilConfig mapUtilConfig, MapUtilLocationResult mapUtilSearchLocation, MapUtilLocationResult mapUtilLocationResult, boolean searchResultInd, boolean detailPageInd)
	{
		mMapUtilInput = mapUtilInput;
		mMapUtilConfig = mapUtilConfig;
		mMapUtilSearchLocation = mapUtilSearchLocation;
		mMapUtilLocationResult = mapUtilLocationResult;

		if (searchResultInd)
		{
			// Only "N", in any case, shows the typed search address; any other value, null
			// included, is treated as the current location and hides the second line.
			if ("N".equalsIgnoreCase(mapUtilInput.getUseCurrentLocation()))
			{
				mTitle.setText("Search Location");
				mLine1.setVisibility(View.VISIBLE);
				mLine1.setText(getGenericSearchLocationInfoText(mapUtilSearchLocation));
			}
			else
			{
				mTitle.setText("Current Location");
				mLine1.setVisibility(View.GONE);
			}
			
			// The search marker is not a result, so it gets no action icon.
			mActionButton.setVisibility(View.GONE);
		}
		else
		{
			mTitle.setText(mMapUtilLocationResult.getName());
			
			if (!StringFunctions.isNullOrEmpty(mMapUtilLocationResult.getDist()))
			{
				mLine1.setVisibility(View.VISIBLE);
				// With a distance of "3.2" and a metric value of "5.1" the line reads "Distance:
				// 3.2 mi (5.1 km)"; with no metric value it stops after "mi".
				String detailDistInfo = "Distance: "+mMapUtilLocationResult.getDist() + " mi";
				if (!StringFunctions.isNullOrEmpty(mMapUtilLocationResult.getMtrc()))
					detailDistInfo = detailDistInfo + " ("+mMapUtilLocationResult.getMtrc() + " km)";
				mLine1.setText(detailDistInfo);
			}
			else
			{
				mLine1.setVisibility(View.GONE);
			}

			mActionButton.setVisibility(View.VISIBLE);
			
			// When already on the detail page the icon opens directions from the search location
			// to this result; otherwise it opens MapUtilDetailActivity with the four stored
			// objects.
			if (detailPageInd)
			{
				mActionButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {					
						// The start point comes from the search location and the end point from
						// the selected result, each written as latitude,longitude.
						Uri launchUri = Uri.parse("http://maps.google.com/maps?" + "saddr="+mMapUtilSearchLocation.getLat()+","+mMapUtilSearchLocation.getLon() + "&daddr="+mMapUtilLocationResult.getLat()+","+mMapUtilLocationResult.getLon());					
						
						Intent intent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
						intent.setData(launchUri);
						mContext.startActivity(intent);
					}
				});
			}
			else
			{
				mActionButton.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View arg0) {					
						Intent intent = new Intent(mContext, MapUtilDetailActivity.class);
						intent.putExtra("MapUtil_Input", mMapUtilInput);
						intent.putExtra("MapUtil_Config", mMapUtilConfig);
						intent.putExtra("MapUtil_SearchLocation", mMapUtilSearchLocation);
						intent.putExtra("MapUtil_SelectedLocation", mMapUtilLocationResult);
						mContext.startActivity(intent);
					}
				});
			}
		}
	}
}
