package com.callenix.mobile.android.app.pnc.claims.auto.inspections;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.callenix.mobile.android.app.core.BaseMapActivity;
import com.callenix.mobile.android.app.pnc.claims.auto.inspections.utils.MapLocationPopup;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.List;

/**
 * Displays the inspection location and the device location on a map.
 */
public class InspectionMapActivity extends BaseMapActivity 
{
	//variable section
	private final Context context = this;
	private LocationPoint inspectionLocationPoint = null;
	private String serviceProvider = null;
	private String searchType = null;
	
	MapLocationPopup locationPopup;
	MapLocationPopup currentPopup;
	MapController mapControl;	
	LocationsItemizedOverlay markersOverlay; 
	Drawable otherMarker; 
	LinearLayout myLayout;
	ImageView currentMarker;
	MapView mapView;
	MapView.LayoutParams locationMarkerParams;
	MapView.LayoutParams currentMarkerParams;
	LayoutInflater currentInflater;

	private TextView locationProvider = null;
	private TextView locationName = null;
	private TextView locationStreet = null;
	private TextView locationCityState = null;
	private TextView locationPhone = null;
	private TextView locationDistance = null;
	
	/**
	 * -1 is only the default for missing extras. Nothing below checks for it, so it would be drawn
	 * as a real position of -0.000001°.
	 */
	private int deviceLocationLatitude = -1;
	private int deviceLocationLongitude = -1;
	private String serviceLocationAddress = null;
	
	private Button callButton = null;
	private Button mapButton = null;
	private Button listButton = null;
	
	private Button addContactButton = null;
	
	
	private String _title;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		_title = getIntent().getStringExtra("TITLE");
		setContentView(R.layout.view_map);

		getActionBar().setTitle(_title);
		
		locationProvider = (TextView) findViewById(R.id.home_store_location_provider);
		locationName = (TextView) findViewById(R.id.home_store_name);
		locationStreet = (TextView) findViewById(R.id.home_store_street);
		locationCityState = (TextView) findViewById(R.id.home_store_citystate);
		locationPhone = (TextView) findViewById(R.id.home_store_phone);
		locationDistance = (TextView) findViewById(R.id.home_store_distance);
		
		callButton = (Button) findViewById(R.id.call_home_store);
		mapButton = (Button) findViewById(R.id.map_home_store);
		listButton = (Button) findViewById(R.id.list_home_store);
		addContactButton = (Button) findViewById(R.id.add_contact_home_store);
		
		
		//Buttons not used need to hide
		mapButton.setVisibility(Button.GONE);
		listButton.setVisibility(Button.GONE);
		locationDistance.setVisibility(TextView.GONE);
		addContactButton.setVisibility(Button.VISIBLE);
		
		
		// get the layout for the top of the view_map2
		myLayout = (LinearLayout) findViewById(R.id.info);

		// get the handle to the map view
		mapView = (MapView) findViewById(R.id.mapview);

		// get the MapController
		mapControl = mapView.getController();
		// Initial zoom only. drawLocation, called from onResume, replaces it with zoomToSpan.
		mapControl.setZoom(getResources().getInteger(R.integer.map_activity_zoom_quantity));

		// enable the zoom indicator
		mapView.setBuiltInZoomControls(true);

		// the marker used for the inspection location on the map
		otherMarker = getResources().getDrawable(R.drawable.flagb);
		// The Drawable needs bounds before it can be drawn. The overlay then re-anchors them with
		// boundCenterBottom.
		otherMarker.setBounds(0, 0, otherMarker.getIntrinsicWidth(), otherMarker.getIntrinsicHeight());

		inspectionLocationPoint = (LocationPoint) getIntent().getSerializableExtra("SERVICE_LOCATION");
		searchType = getIntent().getStringExtra("LOCATION_SERVICE_SEARCH_TYPE");
		
		// service provider is used for display purpose and no drill down from the activity
		serviceProvider= getIntent().getStringExtra("SERVICE_PROVIDER");
		
		// get the current location latitude and longitude
		deviceLocationLatitude = getIntent().getIntExtra("LOCATION_SERVICE_LOCATION_LAT", -1);
		deviceLocationLongitude = getIntent().getIntExtra("LOCATION_SERVICE_LOCATION_LONG", -1);
		
		// get the street address for the service location
		serviceLocationAddress = getIntent().getStringExtra("LOCATION_SERVICE_LOCATION_ADDRESS");

		// when you select to call the home store or their local representative launch the phone dialer and place the call
		callButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				// Drops the first 7 characters of the shown text, which is the
				// location_phone_prompt prefix plus the number. The prompt must stay exactly seven
				// characters for the dialed number to be correct. The button is invisible when
				// there is no phone, so empty text is not clicked here.
				callPhoneNumber(context, locationPhone.getText().toString().substring(7));
			}
		});
		
		// open the contacts app prefilled with the inspection location's name and phone number
		addContactButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
				if (!StringFunctions.isNullOrEmpty(inspectionLocationPoint.getName()))
				{
					intent.putExtra("name", inspectionLocationPoint.getName());
				}
				// Each setType replaces the previous one, so only the final
				// "vnd.android.cursor.item/person" type takes effect.
				intent.setType("display_name");
				if (!StringFunctions.isNullOrEmpty(inspectionLocationPoint.getPhone()))
				{
					intent.putExtra("phone", inspectionLocationPoint.getPhone());
				}
				intent.putExtra("phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
				intent.setType("vnd.android.cursor.item/phone");
				intent.setType("vnd.android.cursor.item/person");
				if (!StringFunctions.isNullOrEmpty(inspectionLocationPoint.getName()))
				{
					intent.putExtra("company", inspectionLocationPoint.getName());
				}
				intent.putExtra("type", 1);
				intent.setType("vnd.android.cursor.item/person");
				// Starting fails when no app handles the intent. Any exception is logged and shown
				// as a toast instead of crashing.
				try {
					startActivity(intent);
				} catch (Exception e) {
					Logger.e(e);
					DialogHelper.showToastMessage("Contact Manager failed to launch.");
				}
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}


	@Override
	public void onResume() 
	{
		super.onResume();
		
		locationProvider.setText(serviceProvider);

		String markerText = "";
		
		// if the search type is "search" set the marker for the searched location
		if ("LOCATION_SERVICE_SEARCH".equals(searchType))
		{
			currentMarker = new ImageView(context);
			currentMarker.setImageResource(R.drawable.google_blue_marker24);
			
			if (serviceLocationAddress != null)
			{
				markerText = serviceLocationAddress;
			}
			else
			{
				markerText = "Location";
			}
		}
		// otherwise just set the current location marker
		else
		{
			markerText = "Current Location";
			currentMarker = new ImageView(context);
			currentMarker.setImageResource(R.drawable.red_circle24);
		}
		// Needed so the marker receives taps and its listener runs.
		currentMarker.setClickable(true);

		
		currentInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent. Its position comes from the layout params given when it is
		// added to the map.
		currentPopup = (MapLocationPopup) currentInflater.inflate(R.layout.map_location_popup, null);
		currentPopup.setText(markerText, "");


		currentMarker.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Clearing first removes any inspection popup, so only one popup is visible at a
				// time.
				mapView.removeAllViews();
				mapView.addView(currentMarker, currentMarkerParams);
				mapView.addView(currentPopup, currentMarkerParams);
			}
		});

		
		setVisibilityState(inspectionLocationPoint.getName(), locationName, "");
        setVisibilityState(inspectionLocationPoint.getStreet(), locationStreet, "");
		// The row is hidden when either the city or the state is missing.
		setVisibilityState(StringFunctions.isNullOrEmpty(inspectionLocationPoint.getCity()) || StringFunctions.isNullOrEmpty(inspectionLocationPoint.getState()) ? null : inspectionLocationPoint.getCity() + ", "+ inspectionLocationPoint.getState(), locationCityState,"");
		// This prefix is the one the call button strips with substring(7).
		setVisibilityState(inspectionLocationPoint.getPhone(), locationPhone, getString(R.string.location_phone_prompt));

		// don't display the call Phone button if there is no phone number
		if (StringFunctions.isNullOrEmpty(inspectionLocationPoint.getPhone())) 
		{
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			callButton.setVisibility(View.INVISIBLE);
		} 
		else
		{
			callButton.setVisibility(View.VISIBLE);
		}

		// The constructor reads inspectionLocationPoint's coordinates, so it must run after
		// onCreate has read the extras.
		if (markersOverlay != null)
		{
			mapView.getOverlays().remove(markersOverlay);
		}
		markersOverlay = new LocationsItemizedOverlay(this, otherMarker);
		
		// set the GEO location for the inspection location
		drawLocation(inspectionLocationPoint.getLatitude(), inspectionLocationPoint.getLongitude());
		

		
		// called when the user touches the mapLayout
		mapView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent arg1) 
			{
				mapView.removeView(currentPopup);
				// Returning false leaves the touch to the map, so panning and zooming still work.
				return false;
			}
		});
	
	}

	/**
	 * This method is used to set the content to the UI controls for the location details
	 * @param value - retrieved from the location
	 * @param element - UI control to display the value
	 * @param prefix - to append for the UI display
	 */
	private void setVisibilityState(String value, TextView element, String prefix)
	{
		// Null or empty hides the view, so no empty row and no bare prefix is shown.
		if(StringFunctions.isNullOrEmpty(value))
		{
			element.setVisibility(View.GONE);
		}
		else
		{
			element.setText(prefix + value);
			element.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Purpose: This method is used to draw the location on the Map
	 * input: the geographical latitude and longitude
	 * output: n/a
	 */
	private void drawLocation(Double latitude, Double longitude)
	{
		// Builds a bounding box around the device and the inspection location. The latitude and
		// longitude parameters are not read. For example, device (29000000, -98000000) and
		// inspection (29500000, -98400000) give a span of 500000 × 400000 centred on (29250000,
		// -98200000).
		try
		{
			// this GeoPoint contains the lat/long of the current position of the device
			GeoPoint currentGeoPoint = new GeoPoint(deviceLocationLatitude, deviceLocationLongitude);
			int longitudeLow = currentGeoPoint.getLongitudeE6();
			int longitudeHigh = currentGeoPoint.getLongitudeE6();
			int latitudeLow = currentGeoPoint.getLatitudeE6();
			int latitudeHigh = currentGeoPoint.getLatitudeE6();

			Logger.v("InspectionLocationActivity", "_locations.get(i).getLongitude()="+(inspectionLocationPoint.getLongitude()* 1E6));
			Logger.v("InspectionLocationActivity", "_locations.get(i).getLatitude()="+(inspectionLocationPoint.getLatitude()* 1E6));

			int current_longitude = (int)(inspectionLocationPoint.getLongitude()* 1E6);
			if (current_longitude > longitudeHigh)
			{
				longitudeHigh = current_longitude;
			}
			if (current_longitude < longitudeLow)
			{
				longitudeLow = current_longitude;
			}
			int current_latitude = (int)(inspectionLocationPoint.getLatitude()* 1E6);
			if (current_latitude > latitudeHigh) {
				latitudeHigh = current_latitude;
			}
			if (current_latitude < latitudeLow) {
				latitudeLow = current_latitude;
			}

			// this code centers the map on the set of locations by taking the
			// average of the high and low latitude and longitude coordinates.
			mapControl.zoomToSpan(latitudeHigh - latitudeLow, longitudeHigh - longitudeLow);
			// Integer sums stay within ±360000000, which fits in an int. The halving truncates.
			mapControl.animateTo(new GeoPoint((latitudeHigh + latitudeLow) / 2, (longitudeHigh + longitudeLow) / 2));

			// set the layout parameters to the current position.
			locationMarkerParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, currentGeoPoint, MapView.LayoutParams.TOP_LEFT);

			currentMarkerParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT,  new GeoPoint(deviceLocationLatitude,deviceLocationLongitude), MapView.LayoutParams.TOP_LEFT);

			// Clears popups from earlier taps before the device marker is placed again.
			mapView.removeAllViews();

			Logger.i("InspectionLocationActivity", "current marker = "+currentMarker);
			Logger.i("InspectionLocationActivity", "params = "+currentMarkerParams);
			mapView.addView(currentMarker, currentMarkerParams);
			Logger.i("InspectionLocationActivity", "MARKER SET...");

			List<Overlay> overlays = mapView.getOverlays();
			overlays.add(markersOverlay);
		} 
		catch (Exception e)
		{
			// do not display the exception as this is a UI exception only
			Logger.e("InspectionLocationActivity", "drawLocation error = " + e.toString());
		}
	}

	/**
	 * Overlay holding the single marker for the inspection location
	 */
	private class LocationsItemizedOverlay extends ItemizedOverlay<OverlayItem>
	{
		private MapActivity mMapActivity = null;
		public GeoPoint locationsPoint = null;
		public double K = 1E6;

		public LocationsItemizedOverlay(MapActivity mapActivity, Drawable defaultMarker) 
		{
			super(defaultMarker);
			mMapActivity = mapActivity;
			// Anchors the marker image's bottom centre on the location point.
			boundCenterBottom(defaultMarker);

				int newlat = (int) (inspectionLocationPoint.getLatitude() * K); // latitude * 1E6;
				int newlon = (int) (inspectionLocationPoint.getLongitude() * K);
				locationsPoint = new GeoPoint(newlat, newlon);
			
				// populate calls size and createItem, so locationsPoint must be set first. The
				// overlay is not drawable until populate has run.
				populate();
		}

		// the only item is the inspection location
		protected OverlayItem createItem(int i) 
		{
			OverlayItem newItem = new OverlayItem(locationsPoint, null, null);

			return newItem;
		}

		@Override
		public int size() 
		{
			// Always one item, which is why createItem ignores its index.
			return 1;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView)
		{
			// A touch that misses the item resets the map to just the device marker, closing the
			// inspection popup.
			boolean tapHit = super.onTouchEvent(event, mapView);
			if(!tapHit)
			{
				mapView.removeAllViews();
				mapView.addView(currentMarker, currentMarkerParams);
			}

			return tapHit;
		}

		@Override
		protected boolean onTap(int i)
		{
			// show a popup with the location name above the inspection location
			GeoPoint myGeoPoint = inspectionLocationPoint.getGeoPoint();
			MapView.LayoutParams myLocationMarkerParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, myGeoPoint, MapView.LayoutParams.BOTTOM_CENTER);

			mapView.removeAllViews();
			mapView.addView(currentMarker, currentMarkerParams);

			LayoutInflater inflater = (LayoutInflater) mMapActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			locationPopup = (MapLocationPopup) inflater.inflate(R.layout.map_location_popup, null);
			locationPopup.setText(inspectionLocationPoint.getName(), "");
			// tapping the popup opens directions from the device location to the inspection location
			View.OnClickListener popupClickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					
					// The device position is converted back to degrees for the URL. For example,
					// 29424100 / 1E6 gives 29.4241. saddr is the device and daddr is the
					// inspection location.
					Uri myurl = Uri.parse("http://maps.google.com/maps?saddr=" + (deviceLocationLatitude / 1E6) + "," + (deviceLocationLongitude / 1E6) + "&daddr=" + inspectionLocationPoint.getLatitude() + "," + inspectionLocationPoint.getLongitude());
					Intent googleMap = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
					googleMap.setData(myurl);
					startActivity(googleMap);
				}
			};
			locationPopup.setOnClickListener(popupClickListener);

			mapView.addView(locationPopup, myLocationMarkerParams);
			

			// Returning true consumes the tap, so the reset in onTouchEvent does not run for it.
			return true;
		}   
		
	} 

}
