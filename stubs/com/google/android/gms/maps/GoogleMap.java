// Stand-in for the Google Play services GoogleMap: keeps markers, polygons, camera and listeners as data; a MapView draws it.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface CancelableCallback {
		void onFinish();
	}

	static final int TILE_SIZE = 256;
	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;
	private static final int DEFAULT_SIZE = 256;

	private final Context context;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private final UiSettings uiSettings = new UiSettings(this);
	private final Marker.Owner markerOwner = new Marker.Owner() {
		@Override
		public void showInfoWindow(Marker marker) {
			if (markers.contains(marker)) {
				infoWindowMarker = marker;
				changed();
			}
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (infoWindowMarker == marker) {
				infoWindowMarker = null;
				changed();
			}
		}

		@Override
		public void remove(Marker marker) {
			hideInfoWindow(marker);
			markers.remove(marker);
			changed();
		}
	};
	private final Polygon.Owner polygonOwner = new Polygon.Owner() {
		@Override
		public void remove(Polygon polygon) {
			polygons.remove(polygon);
			changed();
		}
	};

	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private int width;
	private int height;
	private boolean loaded;
	private boolean myLocationEnabled;
	private Marker infoWindowMarker;

	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener onCameraChangeListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapLoadedCallback onMapLoadedCallback;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

	private MapView view;

	GoogleMap(Context context) {
		this.context = context;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markerOwner, options);
		markers.add(marker);
		changed();
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(polygonOwner, options);
		polygons.add(polygon);
		changed();
		return polygon;
	}

	/** Removes every marker and polygon; camera, settings and listeners stay. */
	public void clear() {
		markers.clear();
		polygons.clear();
		infoWindowMarker = null;
		changed();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.resolve(this));
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	/** The stand-in has no animation: the camera arrives at once and the callback finishes. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		setCamera(update.resolve(this));
		if (callback != null) {
			callback.onFinish();
		}
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	/** The freshest last-known fix of the platform location providers, or null when the my-location layer is off. */
	public Location getMyLocation() {
		if (!myLocationEnabled || context == null) {
			return null;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				// No location permission: no fix from this provider.
			}
		}
		return best;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
		changed();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
		changed();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		onMyLocationButtonClickListener = listener;
	}

	/** Called once the map has been laid out; at once if that has already happened. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
		if (loaded && callback != null) {
			onMapLoadedCallback = null;
			callback.onMapLoaded();
		}
	}

	// --- used by MapView ---

	void attach(MapView mapView) {
		view = mapView;
	}

	void sizeChanged(int newWidth, int newHeight) {
		width = newWidth;
		height = newHeight;
		// The stub counts the map as loaded as soon as it has a positive size. The real map waits
		// until rendering, tiles included, has finished.
		if (!loaded && width > 0 && height > 0) {
			loaded = true;
			OnMapLoadedCallback callback = onMapLoadedCallback;
			onMapLoadedCallback = null;
			if (callback != null) {
				callback.onMapLoaded();
			}
		}
	}

	void changed() {
		if (view != null) {
			view.mapChanged();
		}
	}

	void setCamera(CameraPosition position) {
		camera = position;
		changed();
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
		}
	}

	List<Marker> markers() {
		return markers;
	}

	List<Polygon> polygons() {
		return polygons;
	}

	Marker infoWindowMarker() {
		return infoWindowMarker;
	}

	InfoWindowAdapter infoWindowAdapter() {
		return infoWindowAdapter;
	}

	boolean myLocationButtonShown() {
		return myLocationEnabled && uiSettings.myLocationButtonEnabled;
	}

	/** A tap on a marker: its listener decides, else the marker's info window opens. */
	void markerTapped(Marker marker) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
			return;
		}
		// When the listener does not consume the tap, the real map also moves the camera to centre
		// the marker. The stub only opens the info window.
		infoWindowMarker = marker;
		changed();
	}

	void infoWindowTapped(Marker marker) {
		if (onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	void emptySpaceTapped() {
		if (infoWindowMarker != null) {
			infoWindowMarker = null;
			changed();
		}
	}

	void myLocationButtonTapped() {
		if (onMyLocationButtonClickListener != null && onMyLocationButtonClickListener.onMyLocationButtonClick()) {
			return;
		}
		Location location = getMyLocation();
		if (location != null) {
			setCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom, 0f, 0f));
		}
	}

	/** Moves the camera so that the map follows a drag of (dx, dy) pixels. */
	void panBy(float dx, float dy) {
		float[] center = toScreen(camera.target);
		LatLng target = fromScreen(center[0] - dx, center[1] - dy);
		camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
		changed();
	}

	void panFinished() {
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
		}
	}

	// --- projection (Web Mercator) ---

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	/** Latitude to a Mercator y in [0, 1], 0 at the top. */
	static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double latitudeOf(double mercatorY) {
		double n = Math.PI * (1 - 2 * mercatorY);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	float density() {
		return context != null ? context.getResources().getDisplayMetrics().density : 1f;
	}

	int viewWidth() {
		return width > 0 ? width : DEFAULT_SIZE;
	}

	int viewHeight() {
		return height > 0 ? height : DEFAULT_SIZE;
	}

	int innerWidth() {
		return Math.max(1, viewWidth() - paddingLeft - paddingRight);
	}

	int innerHeight() {
		return Math.max(1, viewHeight() - paddingTop - paddingBottom);
	}

	private double worldSize() {
		return TILE_SIZE * density() * Math.pow(2, camera.zoom);
	}

	private float centerX() {
		return paddingLeft + innerWidth() / 2f;
	}

	private float centerY() {
		return paddingTop + innerHeight() / 2f;
	}

	float[] toScreen(LatLng point) {
		double world = worldSize();
		double dx = (point.longitude - camera.target.longitude) / 360.0;
		if (dx > 0.5) {
			dx -= 1;
		} else if (dx < -0.5) {
			dx += 1;
		}
		double dy = mercatorY(point.latitude) - mercatorY(camera.target.latitude);
		return new float[] { (float) (centerX() + dx * world), (float) (centerY() + dy * world) };
	}

	LatLng fromScreen(float x, float y) {
		double world = worldSize();
		double lng = camera.target.longitude + (x - centerX()) / world * 360.0;
		double my = mercatorY(camera.target.latitude) + (y - centerY()) / world;
		return new LatLng(latitudeOf(Math.max(0, Math.min(1, my))), lng);
	}
}
