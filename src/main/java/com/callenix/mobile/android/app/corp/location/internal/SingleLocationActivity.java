package com.callenix.mobile.android.app.corp.location.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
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
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Show single location in map screen.
 */
public class SingleLocationActivity extends BaseMapActivity
{
    /**
     * Lets the anonymous listeners below reach the activity as a Context.
     */
    private final Context context = this;
    
    protected MapView mapView;
    protected ImageView currentMarker;
    protected Drawable otherMarker;
    protected String title;
    
    protected ArrayList<LocationPoint> locations = null;
    protected LocationPoint locationDetails = null;
    protected String provider = null;
    protected String searchType = null;
    
    protected MapController mapControl;
    LocationsItemizedOverlay markersOverlay;

    protected int locationSelected = 0;
    protected MapView.LayoutParams locationMarkerParams;
    protected MapView.LayoutParams currentMarkerParams;
    protected MapLocationPopup locationPopup;
    protected LinearLayout myLayout;
    protected MapLocationPopup currentPopup;
    protected LayoutInflater currentInflater;

    protected TextView locationProvider = null;
    protected TextView locationName = null;
    protected TextView locationStreet = null;
    protected TextView locationCityState = null;
    protected TextView locationPhone = null;
    protected TextView locationDistance = null;
    protected LocationDO location = null;

    protected int locationLng = -1;
    protected int locationLat = -1;

    protected Button callButton = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.google.android.maps.MapActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        title = getIntent().getStringExtra("TITLE");

        // This is the content view for the shown location.
        setContentView(R.layout.single_location_map);
        getActionBar().setTitle(title);
        
        locationProvider = (TextView) findViewById(R.id.single_location_provider);
        locationName = (TextView) findViewById(R.id.single_location_name);
        locationStreet = (TextView) findViewById(R.id.single_location_street);
        locationCityState = (TextView) findViewById(R.id.single_location_city_state);
        locationPhone = (TextView) findViewById(R.id.single_location_phone);
        locationDistance = (TextView) findViewById(R.id.single_location_distance);
        callButton = (Button) findViewById(R.id.single_location_call_button);
                
        myLayout = (LinearLayout) findViewById(R.id.single_location_details_layout);

        // Display the maps view.
        mapView = (MapView) findViewById(R.id.single_location_map_view);
        mapControl = mapView.getController();
        mapControl.setZoom(getResources().getInteger(R.integer.single_location_map_zoom));
        mapView.setBuiltInZoomControls(true);

        // Get the data passed from parent activities.
        otherMarker = getResources().getDrawable(R.drawable.single_location_other_location_marker);
        otherMarker.setBounds(0, 0, otherMarker.getIntrinsicWidth(), otherMarker.getIntrinsicHeight());
        locationSelected = getIntent().getIntExtra("LOCATION_SERVICE_LOCATION_SELECTED", 0);
        locations = (ArrayList<LocationPoint>) getIntent().getSerializableExtra("APPROVED_LOCATIONS_VECTOR");
        
        searchType = getIntent().getStringExtra("LOCATION_SERVICE_SEARCH_TYPE");
        provider = getIntent().getStringExtra("SERVICE_PROVIDER");
        // Read as integer microdegrees, as used at the GeoPoint for the current marker; -1 when
        // the extra is absent.
        locationLat = getIntent().getIntExtra("LOCATION_SERVICE_LOCATION_LAT", -1);
        locationLng = getIntent().getIntExtra("LOCATION_SERVICE_LOCATION_LONG", -1);
        location = (LocationDO) getIntent().getSerializableExtra("LOCATION_SERVICE_SEARCH_LOCATION");
        // locations must be non-null and locationSelected a valid index into it. Otherwise this
        // throws and the activity never finishes creating.
        locationDetails = locations.get(locationSelected);
        callButton.setOnClickListener(new View.OnClickListener()
        {
            // The button is shown only when the phone value is non-empty, and the row text starts
            // with the label added in onResume. That displayed text must be at least seven
            // characters long, or substring throws.
            public void onClick(View v)
            {
                // Skip the label prefix in front of the phone number.
                callPhoneNumber(context, locationPhone.getText().toString().substring(7));
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.callenix.mobile.android.app.core.BaseMapActivity#isRouteDisplayed()
     */
    @Override
    protected boolean isRouteDisplayed()
    {
        // MapActivity requires this override; no route is drawn on this screen.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();
        String searchTitle;

        // For USAA providers, show the provider name ("USAA " is dropped unless it is a USAA ATM).
        // Otherwise the title will be "PROVIDER Location".
        if (!StringFunctions.isNullOrEmpty(provider) && provider.contains("USAA "))
        {
            if (provider.contains("USAA ATM"))
            {
                locationProvider.setText(provider);
            }
            else
            {
                // Removes every "USAA " occurrence, for example "USAA Bank" becomes "Bank". A
                // provider containing "USAA ATM" is shown whole.
                locationProvider.setText(provider.replaceAll("USAA ", ""));
            }

            // Text is smaller only for USAA providers; other providers keep the layout's size.
            locationProvider.setTextSize((float) 13.0);
        }
        else
        {
            locationProvider.setText(provider + " Location");
        }

        // Based upon the search type and the selected location, draw the current marker,
        // display the location information, and display the map screen.
        if ("LOCATION_SERVICE_SEARCH".equals(searchType))
        {
            currentMarker = new ImageView(context);
            currentMarker.setImageResource(R.drawable.single_location_search_location_marker);
            if (location != null)
            {
                searchTitle = location.getStreet() + " " + location.getCity() + " " + location.getState() + " " + location.getZipcode();
            }
            else
            {
                searchTitle = "Location";
            }
        }
        else
        {
            searchTitle = "Current Location";
            currentMarker = new ImageView(context);
            currentMarker.setImageResource(R.drawable.single_location_current_location_marker);
        }

        currentMarker.setClickable(true);
        currentInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentPopup = (MapLocationPopup) currentInflater.inflate(R.layout.single_location_map_popup, null);
        currentPopup.setText(searchTitle, "");
        currentMarker.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View arg0)
            {
                // Both views share currentMarkerParams, so the popup opens at the current marker's
                // point.
                mapView.removeAllViews();
                mapView.addView(currentMarker, currentMarkerParams);
                mapView.addView(currentPopup, currentMarkerParams);
            }
        });

        // Display the selected location data.
        setVisibilityState(locationDetails.getName(), locationName, "");
        setVisibilityState(locationDetails.getStreet(), locationStreet, "");
        setVisibilityState(locationDetails.getCity() + ", " + locationDetails.getState(), locationCityState, "");
        setVisibilityState(locationDetails.getDistanceMiKm(), locationDistance, getString(R.string.single_location_distance_label));

        // For ATMs and USAA providers, show the phone number row only if it contains data.
        if ("ATM".equalsIgnoreCase(provider))
        {
            setVisibilityState(locationDetails.getPhone(), locationPhone, getString(R.string.single_location_phone_label));
        }
        else if (provider != null && provider.contains("USAA "))
        {
            if (!StringFunctions.isNullOrEmpty(locationDetails.getPhone()))
            {
                setVisibilityState(locationDetails.getPhone(), locationPhone, getString(R.string.single_location_phone_label));
            }
            else
            {
                setVisibilityState(null, locationPhone, null);
            }
        }
        else
        {
            setVisibilityState(locationDetails.getPhone(), locationPhone, getString(R.string.single_location_phone_label));
        }
        
        
        if (StringFunctions.isNullOrEmpty(locationDetails.getPhone())) 
        {
            // INVISIBLE keeps the button's layout space, so the rows around it do not shift.
            callButton.setVisibility(View.INVISIBLE);
            
        } 
        else 
        {
            callButton.setVisibility(View.VISIBLE);
        }

        // Add the location overlay and the current marker to the map.
        mapView.getOverlays().remove(markersOverlay);
        markersOverlay = new LocationsItemizedOverlay(this, otherMarker);
        // currentMarker is assigned earlier in this method, and drawLocation adds it to the map,
        // so this call must come after that assignment.
        drawLocation(locationDetails.getLatitude(), locationDetails.getLongitude());

        // Clear the map when touching anywhere on the screen where there is not an overlay
        mapView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // When touching the map, the last popped up info window will be removed.
                mapView.removeView(currentPopup);
                // Returning false lets the touch continue to the map and overlays, so panning and
                // marker taps still work.
                return false;
            }
        });
    } // onResume()

    /**
     * Sets the visibility state of the row based upon whether
     * we have data to display for the row.
     * 
     * @param rowData the data to be displayed in the row
     * @param rowRef the textView associated with the row
     * @param rowLabel the label to display before the text
     */
    protected void setVisibilityState(String rowData, TextView rowRef, String rowLabel)
    {
        // If there is no data for the row, make it not visible.
        if (StringFunctions.isNullOrEmpty(rowData))
        {
            rowRef.setVisibility(View.GONE);
        }
        else
        // Otherwise, set the text for the row and make it visible.
        {
            // The label is prepended directly, so it must carry any separator itself.
            rowRef.setText(rowLabel + rowData);
            rowRef.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the map overlays (i.e. location marker and callout).
     * One marker will be displayed - this will show where the current location is.
     * One location will also be displayed.
     * 
     * @param lat the location latitude
     * @param lon the location longitude
     */
    private void drawLocation(Double lat, Double lon)
    {
        GeoPoint lastPoint;

        try
        {
            Logger.i("SingleLocationActivity", "lat = " + lat + ", long = " + lon);

            // Converts degrees to the integer microdegrees GeoPoint expects: 29.5 becomes
            // 29500000, and the cast truncates toward zero. A null latitude or longitude throws
            // while unboxing and is caught below.
            lastPoint = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
            mapControl.animateTo(lastPoint);
            locationMarkerParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, lastPoint, Gravity.TOP | Gravity.LEFT);
            // The intent extras are already in microdegrees, so they are passed unscaled. If the
            // extras are missing, the -1 defaults put this marker just south-west of 0,0.
            currentMarkerParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, new GeoPoint(locationLat, locationLng), Gravity.TOP
                    | Gravity.LEFT);

            mapView.removeAllViews();
            Logger.i("SingleLocationActivity", "current marker = " + currentMarker);
            Logger.i("SingleLocationActivity", "params = " + currentMarkerParams);
            mapView.addView(currentMarker, currentMarkerParams);
            Logger.i("SingleLocationActivity", "MARKER SET...");

        }
        catch (Exception e)
        {
            Logger.e("SingleLocationActivity", "drawLocation error = " + e.toString());
        }

        // This sits outside the try, so the location overlay is added even when marker placement
        // failed.
        List<Overlay> mapOverlays = mapView.getOverlays();
        mapOverlays.add(markersOverlay);
    }

    /**
     * This class is extended from ItemizedOverlay.
     * See ItemizedOverlay documentation for information
     * on the methods that we will use.
     *
     */
    private class LocationsItemizedOverlay extends ItemizedOverlay<OverlayItem>
    {
        public GeoPoint locationsPoint = null;
        /**
         * Same microdegree scale as the 1E6 factor in drawLocation.
         */
        public double K = 1000000.0;

        private MapActivity mMapActivity = null;

        public LocationsItemizedOverlay(final MapActivity mapActivity, final Drawable defaultMarker)
        {
            super(defaultMarker);

            mMapActivity = mapActivity;
            // Aligns the center of the bottom of the marker to the lat/lon of the
            // location on the map.
            boundCenterBottom(defaultMarker);

            int newlat = (int) (locationDetails.getLatitude() * K);
            int newlon = (int) (locationDetails.getLongitude() * K);

            locationsPoint = new GeoPoint(newlat, newlon);

            // Must run after locationsPoint is set, because populate reads size and createItem to
            // build the item list the overlay draws from.
            populate();
        }

        // Create an OverlayItem at the specified index.
        protected OverlayItem createItem(final int arg0)
        {
            OverlayItem item = new OverlayItem(locationsPoint, null, null);

            return item;
        }

        /**
         * The overlay always holds exactly one item, so createItem ignores its index.
         */
        public int size()
        {

            return 1;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.google.android.maps.ItemizedOverlay#onTouchEvent(android.view .MotionEvent, com.google.android.maps.MapView)
         */
        // Redisplay the map with the current marker when the touch is not handled.
        @Override
        public boolean onTouchEvent(final MotionEvent event, final MapView mapView)
        {
            boolean handled = super.onTouchEvent(event, mapView);

            // A touch that misses the item resets the map to just the current marker, closing any
            // open popup.
            if (!handled)
            {
                mapView.removeAllViews();
                mapView.addView(currentMarker, currentMarkerParams);
            }

            return handled;
        }

        @Override
        protected boolean onTap(final int i)
        {
            // Bottom and horizontal-center gravity puts the popup directly above the location
            // point. locations.get(locationSelected) is the same entry as locationDetails.
            MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, locations.get(locationSelected).getGeoPoint(), Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL);
            // Clearing all views first keeps at most one popup on the map at a time.
            mapView.removeAllViews();
            mapView.addView(currentMarker, currentMarkerParams);
            LayoutInflater inflater = (LayoutInflater) mMapActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            locationPopup = (MapLocationPopup) inflater.inflate(R.layout.single_location_map_popup, null);
            locationPopup.setText(locationDetails.getName(), locations.get(locationSelected).getLongDistance());
            View.OnClickListener detailListener = new View.OnClickListener()
            {
                public void onClick(final View arg0)
                {
                    // saddr turns the microdegree extras back into degrees (29500000 becomes
                    // 29.5). daddr uses the location's values as they are.
                    Uri myurl = Uri.parse("http://maps.google.com/maps?saddr=" + (locationLat / 1E6) + "," + locationLng /
                            1E6 + "&daddr=" + (locations.get(locationSelected).getLatitude()) + "," +
                            (locations.get(locationSelected).getLongitude()));
                    // Open the directions in an external browser.
                    Intent i = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
                    i.setData(myurl);
                    startActivity(i);
                }
            };
            locationPopup.setOnClickListener(detailListener);
            mapView.addView(locationPopup, params);

            // Returning true marks the tap as handled, so onTouchEvent does not clear the popup
            // just added.
            return true;
        }

    }
}
