/*
 * Shows the search results and the search location as pins on a map, with a popup for a tapped pin
 * and a toggle to the list screen. onCreate reads the same intent extras the list screen sends,
 * sets the titles and the toggle, and adds one MapUtilMarkerOverlays built from the search
 * response to the map view. onResume then uses that overlay's pin bounds to zoom and centre the
 * map each time the screen becomes visible. This relies on onCreate having created the overlay
 * first.
 */
package com.callenix.mobile.android.app.core.maputil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseMapActivity;
import com.callenix.mobile.android.app.core.maputil.util.MapUtilMarkerFactory;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.List;

public class MapUtilMapActivity extends BaseMapActivity {

	private Context mContext = this;
	MapView mMapView;
	private MapController mMapController;
	private MapUtilInput mMapUtilInput = null;
	private MapUtilConfig mMapUtilConfig = null;
	private MapUtilMarkerOverlays mMapUtilMarkerOverlays;
	private MapUtilSearchResponse mMapUtilSearchResponse = null;
	private String mMapUtilDisplayMessage;
	private TextView mSubtitle;
	private Button mLeftToggleButton;
	private Button mRightToggleButton;

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map, so false is reported to the maps framework.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		mMapUtilInput = (MapUtilInput) (extras.get("MapUtil_Input"));
		mMapUtilConfig = (MapUtilConfig) (extras.get("MapUtil_Config"));
		mMapUtilSearchResponse = (MapUtilSearchResponse) (extras.get("MapUtil_SearchResponse"));
		mMapUtilDisplayMessage = (String) (extras.get("MapUtil_DisplayMessage"));

		setContentView(R.layout.maputil_map_view);

		getActionBar().setTitle(mMapUtilConfig.getMapTitle());

		// Both fields are inherited from BaseMapActivity and are only assigned here; that base
		// class acts on them.
		closeTaskOnLogoff = true;
		returnOnCloseActivity = MyUSAAActivity.class;

		mSubtitle = (TextView) findViewById(R.id.MapUtilSubTitleTextView);
		mSubtitle.setText(mMapUtilConfig.getMapSubtitle());

		mLeftToggleButton = (Button) findViewById(R.id.toggle_left_button);
		mRightToggleButton = (Button) findViewById(R.id.toggle_right_button);
		buildMapAndListToggleButtons(mLeftToggleButton, mRightToggleButton);

		mMapView = (MapView) findViewById(R.id.maputil_mapView);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();

		List<Overlay> mapOverlays = mMapView.getOverlays();
        // Icon code 0 gives the overlay's default marker; the overlay then gives each pin its own
        // marker from that pin's icon code.
        Drawable defaultMarkerDrawable = MapUtilMarkerFactory.create(mContext, 0);

        // The final false is the detail-page flag, which the overlay forwards to every popup it
        // fills.
        mMapUtilMarkerOverlays =
        	new MapUtilMarkerOverlays(defaultMarkerDrawable,
        		mContext,
        		mMapView,
        		mMapController,
        		mMapUtilInput,
        		mMapUtilConfig,
        		mMapUtilSearchResponse.getSearchLocation(),
        		mMapUtilSearchResponse.getLocationResults(),
        		false);
		mapOverlays.add(mMapUtilMarkerOverlays);

		if (!StringFunctions.isNullOrEmpty(mMapUtilDisplayMessage))
		{
			DialogHelper.showAlertDialog(mContext, "", mMapUtilDisplayMessage,
					android.R.drawable.ic_dialog_info, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// remove flag once message is shown
							getIntent().removeExtra("MapUtil_DisplayMessage");
							return;
						}
					}, false);
		}
	}

	@Override
	public void onResume()
	{
		// onResume also runs after onCreate, so the first display gets the same clearing, zoom and
		// centring as every later return.
		super.onResume();

		// remove any popups that might have been open when the current view was hidden.
		mMapView.removeAllViews();

		// start from a default zoom level
		mMapController.setZoom(12);

		// center the map on all the pins when the MapUtil view is shown
		if (mMapUtilMarkerOverlays != null)
		{
			// zoomToSpan gets the padded height and width of the pin bounds, while setCenter uses
			// the unpadded midpoint. For example, pins at latitudes 29,000,000 and 30,000,000
			// microdegrees give a latitude span of 1,030,000 and a centre latitude of 29,500,000.
			mMapController.zoomToSpan(
					Math.abs((mMapUtilMarkerOverlays.getOverlayMaximumLatitude(true) - mMapUtilMarkerOverlays.getOverlayMinimumLatitude(true))),
					Math.abs((mMapUtilMarkerOverlays.getOverlayMaximumLongitude(true) - mMapUtilMarkerOverlays.getOverlayMinimumLongitude(true))));
			mMapController.setCenter(new GeoPoint(
					(mMapUtilMarkerOverlays.getOverlayMaximumLatitude(false) + mMapUtilMarkerOverlays.getOverlayMinimumLatitude(false)) / 2,
					(mMapUtilMarkerOverlays.getOverlayMaximumLongitude(false) + mMapUtilMarkerOverlays.getOverlayMinimumLongitude(false)) / 2));
		}
	}

	/**
	 * Mirror of the list screen's toggle: the Map half is the selected, inert one and the List
	 * half launches the list screen.
	 */
	private void buildMapAndListToggleButtons(Button leftToggleButton, Button rightToggleButton)
	{
		View.OnClickListener listClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, MapUtilListActivity.class);
				intent.putExtra("MapUtil_Input", mMapUtilInput);
				intent.putExtra("MapUtil_Config", mMapUtilConfig);
				intent.putExtra("MapUtil_SearchResponse", mMapUtilSearchResponse);

				// If the list was the starting screen, it already sits below this map, so
				// FLAG_ACTIVITY_CLEAR_TOP returns to it instead of stacking a second list.
				if (!StringFunctions.isNullOrEmpty(mMapUtilInput.getInitialView()) &&
						"List".equalsIgnoreCase(mMapUtilInput.getInitialView()))
				{
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivity(intent);
			}
		};

		// Any non-empty initial view other than "Map" puts List on the left. A null, empty or
		// "Map" value puts Map on the left with the selected background.
		if (!StringFunctions.isNullOrEmpty(mMapUtilInput.getInitialView()) &&
				!"Map".equalsIgnoreCase(mMapUtilInput.getInitialView()))
		{
			leftToggleButton.setText("List");
			leftToggleButton.setOnClickListener(listClickListener);
			rightToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_button_s_r));
			rightToggleButton.setText("Map");
		}
		else
		{
			leftToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_button_s_l));
			leftToggleButton.setText("Map");
			rightToggleButton.setText("List");
			rightToggleButton.setOnClickListener(listClickListener);
		}

	}
}
