/*
 * Shows a Google map for a neighborhood: it reads neighborhood data and home search results from
 * the host activity's intent, draws the neighborhood boundary as a polygon, and on layout moves
 * the camera there and places one price-pin marker per listing. The map, context, polygon,
 * neighborhood data and bounds are static so the static drawPolygon can reach them, and every
 * instance shares them. drawMarkers clears the map, so it redraws the polygon before adding
 * markers. After the first camera change, a camera move of more than 0.01 degree on either axis
 * starts a new page-1 search through the activity. Marker clicks toggle info windows, and info
 * window clicks open property details.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.maps.GeoPoint;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch.Data;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch.Listing;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.List;

public class HomeEventNeighborhoodMapFragment extends SupportMapFragment{
	/**
	 * Null when getMap returned null; every draw and camera step checks it and is skipped in that
	 * case.
	 */
	private static GoogleMap map;
	private static Context context;
	static HomeCircleSearchDataDO homeSearchResults;
	private static Polygon polygon = null;
	private static Data neighborhoodData = null;
	/**
	 * drawMarkers only appends to this list; map.clear removes the markers from the map but not
	 * from the list.
	 */
	private ArrayList<Marker> marker = new ArrayList<Marker>();
	private List<Listing> listings = null;
	/**
	 * (0,0) means unset: onCreateView replaces it with the device location when either coordinate
	 * is exactly 0.
	 */
	private Coordinates mapCenter = new Coordinates(0, 0);
	/**
	 * Stays true until the first camera-change callback; while true, each layout pass redraws and
	 * camera changes start no search.
	 */
	boolean firstLoad = true;
	/**
	 * Polygon extent; when non-null, moveMapToNewLocation fits the camera to it instead of zooming
	 * to mapCenter.
	 */
	private static LatLngBounds bounds;
	/**
	 * Marker whose info window is currently shown, used by the click listener to toggle it.
	 */
	private Marker lastOpened = null;

	/**
	 * Retained across configuration changes; the argument bundle is empty.
	 */
	public static HomeEventNeighborhoodMapFragment newInstance() {
		HomeEventNeighborhoodMapFragment f = new HomeEventNeighborhoodMapFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		f.setRetainInstance(true);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Both inputs are read from the host activity's intent on every view creation, replacing
		// the static copies.
		neighborhoodData = HomeEventNeighborhoodMapActivity.getNeighborhoodData(this.getActivity().getIntent());
		homeSearchResults = HomeEventNeighborhoodMapActivity.getHomeResults(this.getActivity().getIntent());
		context = getActivity();

		if(neighborhoodData != null){
			listings = neighborhoodData.getListings();
			// getMap can return null; map setup is then skipped, and drawPolygon still runs but
			// draws nothing without a map.
			map = getMap();
			if(map != null){
				map.setMyLocationEnabled(true);
				map.getUiSettings().setCompassEnabled(false);
				map.getUiSettings().setMyLocationButtonEnabled(false);
				map.getUiSettings().setRotateGesturesEnabled(false);

				map.setOnCameraChangeListener(mOnCameraChangeListener);
				map.setOnMarkerClickListener(mOnMarkerClickListener);
				map.setOnInfoWindowClickListener(mOnInfoWindowClickListener);

				// getMyLocation is null before a location fix, so the fallback applies only when a
				// location is known.
				if((mapCenter.getLatitude() == 0 || mapCenter.getLongitude() == 0) && map.getMyLocation() != null){
					mapCenter.setLatitude(map.getMyLocation().getLatitude());
					mapCenter.setLongitude(map.getMyLocation().getLongitude());
				}
			}
			drawPolygon();
			ViewTreeObserver vto = v.getViewTreeObserver();
			// Camera moves wait for layout because moveMapToNewLocation sizes its padding from the
			// view's width and height.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener is never removed, so it repeats the move and redraw on every
					// layout pass until firstLoad turns false.
					if(listings != null && firstLoad){
						
						moveMapToNewLocation();
						drawMarkers();
					}

				}
			});
		}
		return v;
	}
	
	/**
	 * Stores the bounds statically so later camera moves fit them, and takes the center from those
	 * bounds.
	 */
	public void setMapCenter(LatLngBounds bounds) {
		HomeEventNeighborhoodMapFragment.bounds = bounds;
		mapCenter.setLatitude(HomeEventNeighborhoodMapFragment.bounds.getCenter().latitude);
		mapCenter.setLongitude(HomeEventNeighborhoodMapFragment.bounds.getCenter().longitude);
		moveMapToNewLocation();
	}
	
	/**
	 * Pairs polyY[i] as latitude with polyX[i] as longitude; any exception for an index, such as a
	 * parse failure, skips only that point.
	 */
	public static void drawPolygon(){
		if(neighborhoodData != null){
			ArrayList<LatLng> points = new ArrayList<LatLng>();
			List<String> polyX = neighborhoodData.getPolygon_xcoord();
			List<String> polyY = neighborhoodData.getPolygon_ycoord();
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			if(polyX != null && polyY != null){
				for(int i=0; i<polyX.size(); i++){
					try{
						points.add(new LatLng(Double.parseDouble(polyY.get(i)), Double.parseDouble(polyX.get(i))));
						builder.include(new LatLng(Double.parseDouble(polyY.get(i)), Double.parseDouble(polyX.get(i))));
					}
					catch(Exception e){

					}
				}
				// builder.build throws when nothing was included, so bounds are set only if at
				// least one point parsed; otherwise they keep their old value.
				if(points.size() > 0)
					bounds = builder.build();
			}
			if(points.size() > 0 && map != null){
				PolygonOptions rectOptions = new PolygonOptions()
				.fillColor(Color.argb(75, 92, 189, 56))
				.strokeColor(Color.argb(65, 42, 68, 42))
				.strokeWidth(10);
				
				rectOptions.addAll(points);

				// Removes the previous polygon so a redraw does not stack outlines.
				if(polygon != null)
					polygon.remove();
				polygon = map.addPolygon(rectOptions);
			}
			
		}
		
	}
	
	/**
	 * Padding is a tenth of the shorter view side; for example, 1080x1920 gives 108, and a square
	 * or missing view keeps 30.
	 */
	public void moveMapToNewLocation(){
		int zoom = 15;

		int padding = 30;
		try{
			int width = getView().getWidth();
			int height = getView().getHeight();
			if (width < height){
				padding = width/10;
			}
			else if (height < width){
				padding = height/10;
			}
		}
		catch(Exception e){
		}

		if (map != null) {
			LatLng coordinates = new LatLng(mapCenter.getLatitude(), mapCenter.getLongitude());
			
			// Bounds win over mapCenter, and mapCenter is reset to the bounds' center so later
			// drift checks compare against it.
			if(bounds !=null) {
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding), 1000, null);
				mapCenter = new Coordinates(bounds.getCenter().latitude, bounds.getCenter().longitude);
			}
			else if(coordinates != null) {
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinates, zoom), 1000, null);
			}

		}

	}

	public void drawMarkers() {
		if(map != null){
			// clear also removes the polygon, hence the redraw right after.
			map.clear();
			drawPolygon();

			// The activity flag picks the data source; both branches re-read it from the intent.
			if(HomeEventNeighborhoodMapActivity.getIsNeighborhoodSearch()) {
				neighborhoodData = HomeEventNeighborhoodMapActivity.getNeighborhoodData(this.getActivity().getIntent());
				if(neighborhoodData != null)
					listings = neighborhoodData.getListings();
				if(listings != null) {
				for(int i=0; i<listings.size(); i++){
					if(listings.get(i) != null){
						Listing selectedListing = listings.get(i);
						LatLng coordinates = new LatLng(Double.parseDouble(selectedListing.getLocation().getLat()), Double.parseDouble(selectedListing.getLocation().getLon()));
						String address = selectedListing.getLocation().getAddress();
						// For example, price 350000, 3 bedrooms, 2 baths and 1800 sq ft give
						// "350000/3bd/2ba/1800sq ft.".
						String snippet = selectedListing.getPrice()+"/"+selectedListing.getBedrooms()+"bd/"+selectedListing.getBathrooms()+"ba/"+selectedListing.getSq_ft()+"sq ft.";
						String mapPrice = selectedListing.getMap_price();
						marker.add(map.addMarker(new MarkerOptions()
						.position(coordinates)
						.title(address)
						.snippet(snippet)
						.icon(BitmapDescriptorFactory.fromBitmap(drawImage(mapPrice)))));
					}
				}
			}
			}
			else {
				homeSearchResults = HomeEventNeighborhoodMapActivity.getHomeResults(this.getActivity().getIntent());
				if(homeSearchResults != null) {
					HomeEventListingDO[] homeEventListings = homeSearchResults.getListings();
					for(int i=0; i<homeEventListings.length; i++){
						if(homeEventListings[i] != null){
							HomeEventListingDO selectedListing = homeEventListings[i];
							LatLng coordinates = new LatLng(Double.parseDouble(selectedListing.getLocation().getLat()), Double.parseDouble(selectedListing.getLocation().getLon()));
							String address = selectedListing.getLocation().getAddress();
							String snippet = selectedListing.getPrice()+"/"+selectedListing.getBedrooms()+"bd/"+selectedListing.getBathrooms()+"ba/"+selectedListing.getSq_ft()+"sq ft.";
							String mapPrice = selectedListing.getMap_price();
							marker.add(map.addMarker(new MarkerOptions()
							.position(coordinates)
							.title(address)
							.snippet(snippet)
							.icon(BitmapDescriptorFactory.fromBitmap(drawImage(mapPrice)))));

						}
					}
				}
			}
		}
	}
	
	/**
	 * Converts the camera target to truncated microdegrees and flags a change when either axis is
	 * more than 0.01 from mapCenter; for example, 30.000 against 30.015 differs by 0.015, which
	 * gives true.
	 */
	private boolean calculateMapParameters() {
		boolean changeIsSignificant = false;
		if(map != null && mapCenter != null){
			GeoPoint center = new LatLonPoint(map.getCameraPosition().target.latitude , map.getCameraPosition().target.longitude);	
			double changeAmount = .01;
			if(Math.abs(mapCenter.getLatitude() - ((double)center.getLatitudeE6() / 1E6)) > changeAmount 
					|| Math.abs(mapCenter.getLongitude() - ((double)center.getLongitudeE6() / 1E6)) > changeAmount){
				changeIsSignificant = true;
			}
				
			Logger.i("CENTER: " + mapCenter.getLatitude() + ", " + mapCenter.getLongitude());
		}
		return changeIsSignificant;
	}
	
	/**
	 * Listener when map camera changes (such as when it is moved)
	 * triggers required change in search results
	 */
	private final GoogleMap.OnCameraChangeListener mOnCameraChangeListener = new GoogleMap.OnCameraChangeListener() {
		@Override
		public void onCameraChange(final CameraPosition cameraPosition) { 
			 // firstLoad is cleared after the first callback whatever the result, so the initial
			 // camera animation never starts a search.
			 if(calculateMapParameters() && !firstLoad) { //if moved significantly (don't search yet if just loaded map and it's moving to your current location)
				 GeoPoint center = new LatLonPoint(map.getCameraPosition().target.latitude , map.getCameraPosition().target.longitude);	
				 // Updates mapCenter before searching so the next drift check measures from the
				 // new position.
				 mapCenter.setLatitude((double)center.getLatitudeE6() / 1E6);
				 mapCenter.setLongitude((double)center.getLongitudeE6() / 1E6);
				 
				 Logger.i("Map moved");
				
				 int page = 1;
				
				 HomeEventNeighborhoodMapActivity.performSearch(context, getFragmentManager(), mapCenter, page);
		    }
			 firstLoad = false;
		}
	};
	
	/**
	 * Listener when markers are clicked
	 * shows window with details when clicked
	 */
	private final GoogleMap.OnMarkerClickListener mOnMarkerClickListener = new GoogleMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Clicking the already open marker only closes it; returning true consumes the click,
			// so the map's default marker handling does not run.
			if(lastOpened != null) {
				lastOpened.hideInfoWindow();

				if(lastOpened.equals(marker)) {
					lastOpened = null;
                    return true;
                }
			}
			marker.showInfoWindow();
			lastOpened = marker;
			 return true;
		}
	};
	
	/**
	 * Listener when window info item of marker is clicked
	 * launches property details view of clicked listing 
	 */
	private final GoogleMap.OnInfoWindowClickListener mOnInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker clickedMarker) {
				HomeEventNeighborhoodMapActivity.launchPropertyDetails(context, clickedMarker);
		}
	};
	
	/**
	 * Screens below 200 dpi count as small, which changes the vertical text offset in drawImage.
	 */
	private boolean isSmallScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return (dm.densityDpi < 200);
	}
	
	/**
	 * Picks the size by density: below 200 dpi gives 25, below 350 gives 40, otherwise 75; for
	 * example, 320 dpi gives 40.
	 */
	private float getMapTextSize(){
		  DisplayMetrics dm = new DisplayMetrics();
		  getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		  float textSize = 25;
		  if(dm.densityDpi < 200)
		    textSize = 25.0f;
		  else if(dm.densityDpi < 350)
		    textSize = 40.0f;
		  else
		    textSize = 75.0f;
		  
		  return textSize;
	}

	/**
	 * Draws the price text in white bold onto a copy of the pin image; a null or empty value shows
	 * "$".
	 */
	private Bitmap drawImage(String pinValue){
		Bitmap myRefBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.neighborhood_map_price_pin);

		if (StringFunctions.isNullOrEmpty(pinValue))
			pinValue = "$";

		Bitmap myWrittenBitmap = Bitmap.createBitmap(myRefBitmap.getWidth(), myRefBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(myWrittenBitmap);
		Paint txtPaint = new Paint();
		txtPaint.setColor(Color.WHITE);
		boolean useSmallFont = isSmallScreen();
//retrieve the correct text size for the density
		txtPaint.setTextSize(getMapTextSize());


		txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG); 
		txtPaint.setTypeface(Typeface.DEFAULT_BOLD );
		canvas.drawBitmap(myRefBitmap, 0, 0, null);
		// Centers the text horizontally by its measured width.
		float xPos = (canvas.getWidth() - txtPaint.measureText(pinValue))/ 2;
		float f = canvas.getHeight() / 2;
		float descent = txtPaint.descent();
		// ascent is negative, so the sum is usually negative and pushes the baseline down; with
		// f=50, ascent -30 and descent 8, small screens get 50+11=61 and others 55.
		int yPos = (int) (f - ((txtPaint.ascent() + descent) / (useSmallFont ? 2 : 4)));
		canvas.drawText(pinValue, xPos,
				yPos , txtPaint);
		return myWrittenBitmap;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * GeoPoint holds integer microdegrees; the cast truncates toward zero, for example 30.1234567
	 * becomes 30123456.
	 */
	private final static class LatLonPoint extends GeoPoint
	{
		/**
		 * Create a new lat-lon geo-point.
		 *
		 * @param latitude The latitude in degrees
		 * @param longitude The longitude in degrees
		 */
		public LatLonPoint(double latitude, double longitude)
		{
			super((int) (latitude * 1E6), (int) (longitude * 1E6));
		}

	}

}
