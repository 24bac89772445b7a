/*
 * Shows one selected location on a map above a detail panel, together with the search location it
 * was found from. onCreate reads the input, the config and two location results from the intent
 * extras, builds the detail panel through the class mapper, and then either draws the marker
 * overlay at once or, when either location has 0,0 coordinates, starts a background thread that
 * geocodes the address. That thread writes any coordinates it finds into the shared location
 * objects and then messages a handler on the main thread, which shows the map, adds the overlay
 * and fits the zoom. onResume refits the zoom to whatever overlay exists at that point.
 */
package com.callenix.mobile.android.app.core.maputil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseMapActivity;
import com.callenix.mobile.android.app.core.maputil.util.MapUtilClassMapper;
import com.callenix.mobile.android.app.core.maputil.util.MapUtilMarkerFactory;
import com.callenix.mobile.android.app.corp.location.internal.LocatorService;
import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.List;

public class MapUtilDetailActivity extends BaseMapActivity {
	// Context reference
	private Context mContext = this;
	
	/**
	 * Retains the map view marker overlays.
	 */
	private MapUtilMarkerOverlays mMapUtilMarkerOverlays = null;
	
	// Core MapUtilIO objects
	private MapUtilInput mMapUtilInput = null;
	/**
	 * Both location results come from the extras and may be updated in place by the geocoding
	 * thread; a lat and lon pair of exactly 0,0 marks coordinates as not yet known.
	 */
	private MapUtilConfig mMapUtilConfig = null;
	private MapUtilLocationResult mMapUtilSearchLocation = null;
	private MapUtilLocationResult mMapUtilSelectedLocation = null;
	
	/**
	 * Assigned only when geocoding is needed; stays null when both locations already have
	 * coordinates.
	 */
	Thread mReverseGeocodingThread = null;
	
	// View elements
	private LinearLayout mDetailMapViewLayout;
	private MapView mMapView;
	private MapController mMapController;
	private TextView mSubtitle;
	private Button mLeftToggleButton;
	private Button mRightToggleButton;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Retrieve and store the map utility inputs
		final Bundle extras = getIntent().getExtras();
		// The launching intent must carry all four keys, each holding the type it is cast to here,
		// because the fields are used without null checks below.
		this.mMapUtilInput = (MapUtilInput) extras.get("MapUtil_Input");
		this.mMapUtilConfig = (MapUtilConfig) extras.get("MapUtil_Config");
		this.mMapUtilSearchLocation = (MapUtilLocationResult) extras.get("MapUtil_SearchLocation");
		this.mMapUtilSelectedLocation = (MapUtilLocationResult) extras.get("MapUtil_SelectedLocation");
		
		// Initialize layout
		setContentView(R.layout.maputil_detail_activity);
	    // Retrieve view elements
		getActionBar().setTitle(mMapUtilConfig.getMainTitle());
	    this.closeTaskOnLogoff = true;
	    this.returnOnCloseActivity = MyUSAAActivity.class;
		this.mDetailMapViewLayout = (LinearLayout) findViewById(R.id.MapDetailLayout_MapView);
		this.mSubtitle = (TextView) findViewById(R.id.MapDetailLabel_Subtitle);
		this.mSubtitle.setText(mMapUtilConfig.getResultSubtitle());
		this.mLeftToggleButton = (Button) findViewById(R.id.MapLayout_LeftToggleButton);
		this.mRightToggleButton = (Button) findViewById(R.id.MapLayout_RightToggleButton);
		// The toggle buttons may be absent from this layout, hence the null checks; they are
		// hidden on this screen either way.
		if (this.mLeftToggleButton != null) this.mLeftToggleButton.setVisibility(View.GONE);
		if (this.mRightToggleButton != null) this.mRightToggleButton.setVisibility(View.GONE);
		
		// Initialize the detail section	
		LinearLayout detailInfoSection = (LinearLayout) findViewById(R.id.MapDetailLayout_InfoSection);
		// The mapper picks the section class from the config's detail section id; the section
		// inflates and fills its view inside its constructor, so getView can be added straight
		// away.
		MapUtilDetailSection mapUtilCustomDetailSection = MapUtilClassMapper.getDetailSectionIdClass(this.mContext, mMapUtilConfig.getDetailSectionId(), this.mMapUtilInput, this.mMapUtilConfig, this.mMapUtilSelectedLocation);
		detailInfoSection.addView(mapUtilCustomDetailSection.getView());
		
		// Initialize map view
		this.mMapView = (MapView) findViewById(R.id.mapview);
		// The map area stays hidden until coordinates are known; the else branch below or the
		// handler makes it visible.
		this.mDetailMapViewLayout.setVisibility(View.GONE);
		this.mMapView.setBuiltInZoomControls(true);
		this.mMapController = this.mMapView.getController();
		
		// Start reverse geocoding if necessary
		if ((mMapUtilSearchLocation.getLat() == 0 && mMapUtilSearchLocation.getLon() == 0) || (mMapUtilSelectedLocation.getLat() == 0 && mMapUtilSelectedLocation.getLon() == 0)) {
			mReverseGeocodingThread = new Thread(new MapUtilDetailLocationRetriever());
			mReverseGeocodingThread.start();
		} else {
			buildMapViewOverlays();
			this.mDetailMapViewLayout.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	protected int onGetMapDataSource() {
		// Requests a garbage collection each time before the base class supplies the data source.
		System.gc();
		return super.onGetMapDataSource();
	}
	
	/**
	 * Initializes and populates the map view with overlays
	 */
	private void buildMapViewOverlays() {
    	// Initialize overlays
		Drawable markerDrawable = MapUtilMarkerFactory.create(this.mContext, 0);
		// Only the selected location becomes a marker; the search location is passed in
		// separately. This runs once per screen on either path, since a second call would add
		// another overlay to the list.
		MapUtilLocationResult[] selectedLocations = {this.mMapUtilSelectedLocation};
		this.mMapUtilMarkerOverlays = new MapUtilMarkerOverlays(markerDrawable, this.mContext, this.mMapView, this.mMapController, this.mMapUtilInput, this.mMapUtilConfig, this.mMapUtilSearchLocation, selectedLocations, true);
		
		// Retrieve the list of overlays and add them
        List<Overlay> mapOverlays = this.mMapView.getOverlays();
        mapOverlays.add(this.mMapUtilMarkerOverlays);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
        // Clear the map view's child views
        this.mMapView.removeAllViews();
        
        // On a resume that happens while geocoding is still running, the overlay is still null, so
        // only the default zoom applies and the handler refits later.
        this.resetMapViewZoomLevel();
    }
	
	/**
	 * Resets the zoom level and centers the map on the overlays
	 */
	private void resetMapViewZoomLevel() {
        // Level 9 stays in effect when there is no overlay to fit.
        this.mMapController.setZoom(9);
        if (this.mMapUtilMarkerOverlays != null) {
        	// The span is the absolute difference between the overlay's maximum and minimum
        	// latitude and longitude, read with true; zoomToSpan then picks a zoom that covers
        	// that span.
        	this.mMapController.zoomToSpan(Math.abs(this.mMapUtilMarkerOverlays.getOverlayMaximumLatitude(true) - this.mMapUtilMarkerOverlays.getOverlayMinimumLatitude(true)), Math.abs(this.mMapUtilMarkerOverlays.getOverlayMaximumLongitude(true) - this.mMapUtilMarkerOverlays.getOverlayMinimumLongitude(true)));
        	// The centre is the midpoint of the bounds read with false, in integer microdegrees;
        	// for example, latitudes 29,000,000 and 30,000,000 centre on 29,500,000, and integer
        	// division drops any odd half unit.
        	this.mMapController.setCenter(new GeoPoint((this.mMapUtilMarkerOverlays.getOverlayMaximumLatitude(false) + this.mMapUtilMarkerOverlays.getOverlayMinimumLatitude(false))/2, (this.mMapUtilMarkerOverlays.getOverlayMaximumLongitude(false) + this.mMapUtilMarkerOverlays.getOverlayMinimumLongitude(false))/2));
        }
	}
	

	/**
	 * Runs on its own thread and fills in the missing coordinates in the shared location objects
	 * before signalling the main thread.
	 */
	private class MapUtilDetailLocationRetriever implements Runnable {

		/**
		 * Initiates the discovery of the location coordinates
		 */
		public void run() {
    		Coordinates searchLocation = null;
    		Coordinates selectedLocation = null;
    		
					// Any exception, including an interruption, leaves the result null, so that
					// location keeps 0,0 and the handler message is still sent below.
					try {
    		// Perform reverse-geocoding and log the necessary response information
    		if ("USA".equalsIgnoreCase(mMapUtilSearchLocation.getCtry())) {
    			if (mMapUtilSearchLocation.getLat() == 0 && mMapUtilSearchLocation.getLon() == 0) searchLocation = LocatorService.getCoordinates(mMapUtilSearchLocation.getAddr1(), mMapUtilSearchLocation.getCity(), mMapUtilSearchLocation.getState(), mMapUtilSearchLocation.getZip());
    			if (mMapUtilSelectedLocation.getLat() == 0 && mMapUtilSelectedLocation.getLon() == 0) selectedLocation = LocatorService.getCoordinates(mMapUtilSelectedLocation.getAddr1(), mMapUtilSelectedLocation.getCity(), mMapUtilSelectedLocation.getState(), mMapUtilSelectedLocation.getZip());
    		} else {
    			if (mMapUtilSearchLocation.getLat() == 0 && mMapUtilSearchLocation.getLon() == 0) searchLocation = LocatorService.getCoordinates(mMapUtilSearchLocation.getAddr1(), mMapUtilSearchLocation.getCity(), mMapUtilSearchLocation.getCtry(), mMapUtilSearchLocation.getZip());
    			if (mMapUtilSelectedLocation.getLat() == 0 && mMapUtilSelectedLocation.getLon() == 0) selectedLocation = LocatorService.getCoordinates(mMapUtilSelectedLocation.getAddr1(), mMapUtilSelectedLocation.getCity(), mMapUtilSelectedLocation.getCtry(), mMapUtilSelectedLocation.getZip());
    		}
					} catch (InterruptedException iex) {
						// Do nothing
					} catch (Exception ex) {
						// Do nothing
					}
					
    		
    		// These writes finish before the message is sent, so the handler reads the updated
    		// values.
    		if (searchLocation != null) {
    			mMapUtilSearchLocation.setLat(searchLocation.getLatitude());
    			mMapUtilSearchLocation.setLon(searchLocation.getLongitude());
    			Logger.d("MapUtilDetailsActivity", "Reverse geocoding service found geocoordinates (" + mMapUtilSearchLocation.getLat() + ", " + mMapUtilSearchLocation.getLon() + ") for search location.");
    		}
    		
    		if (selectedLocation != null) {
    			mMapUtilSelectedLocation.setLat(selectedLocation.getLatitude());
    			mMapUtilSelectedLocation.setLon(selectedLocation.getLongitude());
    			Logger.d("MapUtilDetailsActivity", "Reverse geocoding service retrived geocoordinates (" + mMapUtilSelectedLocation.getLat() + ", " + mMapUtilSelectedLocation.getLon() + ") for " + mMapUtilSelectedLocation.getName());
    		}
    		
    		// Sent on every run, whether or not anything was found, so the handler always decides
    		// whether to show the map.
    		mDetailLocationRetrieverHandler.sendEmptyMessage(0);
		}
		
	}
	
	// Handles location retrieval messages
	private Handler mDetailLocationRetrieverHandler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so
		// handleMessage runs there and may change views.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The map is shown when at least one location has nonzero coordinates; for
				// example, a found search location with the selected one still at 0,0 still shows
				// the map.
				if (!(mMapUtilSearchLocation.getLat() == 0 && mMapUtilSearchLocation.getLon() == 0) || !(mMapUtilSelectedLocation.getLat() == 0 && mMapUtilSelectedLocation.getLon() == 0)) {
					// Initialize the map overlays and display the view
					mDetailMapViewLayout.setVisibility(View.VISIBLE);
					// The overlay must exist before the zoom reset, because the reset reads its
					// bounds.
					buildMapViewOverlays();
					resetMapViewZoomLevel();
				}
				break;
			}
			
		}
	};
	
}
