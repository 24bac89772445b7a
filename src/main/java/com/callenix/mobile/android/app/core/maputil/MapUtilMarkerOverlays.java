/*
 * Turns the search result locations and the search location into tappable pins on a Google map,
 * and shows one popup at a time above a tapped pin. The constructor adds each location through
 * addOverlay. addOverlay keeps the item list and the result list in step, caches marker images by
 * icon code and widens the running latitude and longitude bounds. The four bound getters feed the
 * map screen's zoom and centring. onTap and onTouchEvent both use the map view's child views as
 * the popup slot: they remove them before a new popup is added, or when a touch is not handled.
 */
package com.callenix.mobile.android.app.core.maputil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.callenix.mobile.android.app.core.maputil.util.MapUtilClassMapper;
import com.callenix.mobile.android.app.core.maputil.util.MapUtilMarkerFactory;

import java.util.ArrayList;

public class MapUtilMarkerOverlays extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/**
	 * Parallel to mOverlays: index i in both lists refers to the same location, and onTap relies
	 * on this to find the result behind a tapped item.
	 */
	private ArrayList<MapUtilLocationResult> mOverlaysMapUtilLocationResult = new ArrayList<MapUtilLocationResult>();
	/**
	 * Keyed by icon code. addOverlay puts the icon of every added pin here, so onTap can read a
	 * pin's image height from it.
	 */
	private SparseArray<Drawable> markerDrawableCache = new SparseArray<Drawable>();
	private Context mContext;
	private MapUtilLocationResult mMapUtilLocationSearch;
	private MapView mMapView;
	private MapController mMapController;
	private MapUtilInput mMapUtilInput;
	private MapUtilConfig mMapUtilConfig;
	private MapUtilPopup mMapPopup;
	private boolean mDetailPageInd;
	/**
	 * Bounds are integer microdegrees, the unit GeoPoint uses. They start just outside the valid
	 * ranges (±90,000,000 and ±180,000,000), so the first added pin replaces all four. If no pin
	 * is added, they keep these start values.
	 */
	private int mMinLatitude = 91000000;
	private int mMaxLatitude = -91000000;
	private int mMinLongitude = 181000000;
	private int mMaxLongitude = -181000000;

	public MapUtilMarkerOverlays(
			Drawable defaultMarker,
			Context context,
			MapView mapView,
			MapController mapController,
			MapUtilInput mapUtilInput,
			MapUtilConfig mapUtilConfig,
			MapUtilLocationResult mapUtilLocationSearch,
			MapUtilLocationResult [] mapUtilLocationResults,
			boolean detailPageInd)
	{
		// boundCenterBottom sets the image bounds so the bottom centre of the marker sits on the
		// pin's point.
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		mMapView = mapView;
		mMapController = mapController;
		mMapUtilInput = mapUtilInput;
		mMapUtilConfig = mapUtilConfig;
		mMapUtilLocationSearch = mapUtilLocationSearch;
		mDetailPageInd = detailPageInd;

		for (int i = 0; i < mapUtilLocationResults.length; i++)
		{
			addOverlay(mapUtilLocationResults[i]);
		}
		// The search location is added after all results, so when it is plottable it is the last
		// item.
		addOverlay(mMapUtilLocationSearch);

		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup is inflated once and reused for every tap. The layout chosen by the config's
		// pin popup id must have a MapUtilPopup as its root, or the cast fails.
		mMapPopup = (MapUtilPopup)mInflater.inflate(MapUtilClassMapper.getPopupLayout(mapUtilConfig.getPinPopupId()), null);
		mMapPopup.initializePopupLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView)
	{
		boolean pushHandled = false;

		// If two fingers or more are on the screen then this is for zooming and map dragging
		// no need to process this push any further
		if (e.getPointerCount() == 1)
		{
			pushHandled = super.onTouchEvent(e, mapView);

		}

		// A touch with two or more fingers, or one that no pin handled, removes any open popup. It
		// then returns false so the map view can pan or zoom.
		if (!pushHandled)
		{
			// Clear popup
			mapView.removeAllViews();
		}

		return pushHandled;
	}

	@Override
	protected boolean onTap(int i) {
		OverlayItem item = mOverlays.get(i);

		// remove any popups that might be displayed
		mMapView.removeAllViews();

		// center the screen on the tapped pin
		mMapController.animateTo(item.getPoint());

		// launch popup
		boolean searchLocationInd = false;

		// Uses the result's equals to tell whether the tapped pin is the search location itself;
		// the popup receives this as searchLocationInd.
		if (mMapUtilLocationSearch.equals(mOverlaysMapUtilLocationResult.get(i)))
		{
			searchLocationInd = true;
		}

		Drawable markerImage = markerDrawableCache.get(mOverlaysMapUtilLocationResult.get(i).getIcon());
		// The tapped pin's image height goes to the popup, which is then anchored BOTTOM_CENTER at
		// the pin's point.
		int markerHeight = markerImage.getMinimumHeight();
		mMapPopup.setMarkerHeight(markerHeight);
		mMapPopup.populatePopup(
				mMapUtilInput,
				mMapUtilConfig,
				mMapUtilLocationSearch,
				mOverlaysMapUtilLocationResult.get(i),
				searchLocationInd,
				mDetailPageInd);
		MapView.LayoutParams params =
			new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT,
					item.getPoint(),
					MapView.LayoutParams.BOTTOM_CENTER);
		mMapView.addView(mMapPopup, params);
		return true;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	private void addOverlay(MapUtilLocationResult mapUtilLocationResult) {
		// A location with a latitude or longitude of exactly 0 is skipped: it gets no pin, changes
		// no bound and adds no entry to either list.
		if ((mapUtilLocationResult.getLat() != (double)0) && (mapUtilLocationResult.getLon() != (double)0)) {
			// Degrees become microdegrees by truncation; for example, 29.5 gives 29,500,000.
			int lat = (int)(mapUtilLocationResult.getLat() * 1E6);
			int lon = (int)(mapUtilLocationResult.getLon() * 1E6);

			// Keep rolling measure of pin bounds
			mMaxLatitude = Math.max(lat, mMaxLatitude);
		    mMinLatitude = Math.min(lat, mMinLatitude);
		    mMaxLongitude = Math.max(lon, mMaxLongitude);
		    mMinLongitude = Math.min(lon, mMinLongitude);

			GeoPoint point = new GeoPoint(lat, lon);
			OverlayItem overlayItem = new OverlayItem(point, "", "");
			Drawable markerImage;

			// If the marker image is already in the cache then simply return it to
			// caller, otherwise retrieve the proper marker from resource
			if (markerDrawableCache.get(mapUtilLocationResult.getIcon()) != null) {
				markerImage = markerDrawableCache.get(mapUtilLocationResult.getIcon());
				overlayItem.setMarker(boundCenterBottom(markerImage));
			}
			else {
				markerImage = MapUtilMarkerFactory.create(mContext, mapUtilLocationResult.getIcon());
				overlayItem.setMarker(boundCenterBottom(markerImage));
				markerDrawableCache.put(mapUtilLocationResult.getIcon(), markerImage);
			}

			mOverlays.add(overlayItem);
			mOverlaysMapUtilLocationResult.add(mapUtilLocationResult);
			// populate() makes ItemizedOverlay read size() and createItem() again after each
			// addition.
			populate();
		}
	}

	/**
	 * With edge space, 15,000 microdegrees (0.015 degrees) are added beyond the bound to leave
	 * room around edge markers. This happens only when the result stays in the valid range, so a
	 * minimum latitude of -89,990,000 is returned unpadded.
	 */
	public int getOverlayMinimumLatitude(boolean includeMarkerEdgeSpace) {
		if (includeMarkerEdgeSpace && mMinLatitude >= -89985000) {
			return (mMinLatitude - 15000);
		} else {
			return mMinLatitude;
		}
	}

	/**
	 * Same 15,000 padding, added upward only while the result stays at or below 90,000,000.
	 */
	public int getOverlayMaximumLatitude(boolean includeMarkerEdgeSpace) {
		if (includeMarkerEdgeSpace && mMaxLatitude <= 89985000) {
			return (mMaxLatitude + 15000);
		} else {
			return mMaxLatitude;
		}
	}

	/**
	 * Same padding for longitude, applied only while the result stays at or above -180,000,000.
	 */
	public int getOverlayMinimumLongitude(boolean includeMarkerEdgeSpace) {
		if (includeMarkerEdgeSpace && mMinLongitude >= -179985000) {
			return (mMinLongitude - 15000);
		} else {
			return mMinLongitude;
		}
	}

	/**
	 * Same padding, added upward only while the result stays at or below 180,000,000.
	 */
	public int getOverlayMaximumLongitude(boolean includeMarkerEdgeSpace) {
		if (includeMarkerEdgeSpace && mMaxLongitude <= 179985000) {
			return (mMaxLongitude + 15000);
		} else {
			return mMaxLongitude;
		}
	}
}
