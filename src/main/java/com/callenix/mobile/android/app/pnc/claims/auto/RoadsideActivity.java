/*
 * Shows roadside help as two switchable layouts inside one container: an info view with text and a
 * call button, and a map view that centres on the device's location. viewFlag records which view
 * is shown (MAPVIEWFLAG is true, INFOVIEWFLAG is false); it is saved across recreation and starts
 * as info on a fresh launch. Entering the map view, or resuming in it, asks LocationFacade for the
 * most accurate fix while a wait dialog is shown. locationFound draws the position and accuracy
 * and moves a single marker, while locationNotAvailable shows an error dialog and falls back to
 * the info view. The call button opens a call dialog for the number written on the button.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseMapActivity;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.location.internal.LocationFixStrategy;
import com.callenix.mobile.android.inf.location.internal.USAALocationRequest;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

public class RoadsideActivity extends BaseMapActivity implements IDeviceLocationDelegate {

	private LinearLayout myLayout;
	private TextView locationMessage;
	private TextView lat_lonMessage;
	private TextView info_subtitle_view;
	private TextView info_body_view;
	private MapView mapView;
	private Button callButton;
	private Button locationButton;
	private Button infoButton;
	private MapController mapControl;
	/**
	 * Values of viewFlag: false means the info view and true means the map view.
	 */
	private static boolean INFOVIEWFLAG = false;
	private static boolean MAPVIEWFLAG = true;
	private LinearLayout lastContent;
	private LinearLayout mapContent;
	/**
	 * Set once a location request starts. onPause, locationFound and locationNotAvailable dismiss
	 * it, and while it is showing, further requests are blocked.
	 */
	private ProgressDialog waitProgressDialog = null;
	/**
	 * Latest fix. While it is null, switching to the map view requests a location.
	 */
	private Location lastLocation = null;
	private String strLocation = null;
	/**
	 * Marker position in integer microdegrees, the unit GeoPoint uses.
	 */
	private GeoPoint lastPoint;
	private boolean viewFlag = MAPVIEWFLAG;
	/**
	 * A single marker view, created once in onCreate and moved on each fix.
	 */
	private ImageView mapMarker = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i("RoadsideActivity", "STARTED");
		setContentViewWithActionBar(R.layout.roadside_main,
				getString(R.string.claims_auto_roadside_title));

		// Must run before the listeners below, because they use the buttons it looks up.
		createViews(); // get ref to views
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchToInfoView();
				infoButton.requestFocus();
			}
		});
		locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i("Switching to map view in onclick");
				switchToMapView();
				locationButton.requestFocus();
			}
		});
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i("RoadsideActivity",
						"Should call the number...");
				executePhone(getString(R.string.claims_auto_roadside_phone_prefix)
						+ callButton.getText().toString());
			}
		});

		mapMarker = new ImageView(getApplicationContext());
		mapMarker.setImageResource(R.drawable.android_usaap);

		restoreMe(); // restore stuff if any.
		// A saved bundle restores the view that was shown. A fresh start opens the info view, so
		// no location is requested until the user picks the map.
		if (savedInstanceState != null)
			viewFlag = savedInstanceState.getBoolean("ViewStateKey");
		else
			viewFlag = RoadsideActivity.INFOVIEWFLAG;
		resetView();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands lastContent to the next instance across a configuration change; restoreMe only
		// checks whether something was handed over.
		return lastContent;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming in the map view asks for a fix again; in the info view no location work is
		// done.
		if (viewFlag != INFOVIEWFLAG)
			requestLocationUpdates();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applying the current view recomputes the map size for the new screen width and
		// height.
		resetView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The wait dialog is dismissed so it does not stay on a window that is going away.
		if (waitProgressDialog != null)
			waitProgressDialog.dismiss();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this value back under the same key.
		outState.putBoolean("ViewStateKey", viewFlag);
	}

	private void restoreMe() {
		lastContent = null;
		if (getLastNonConfigurationInstance() != null) {
			lastContent = mapContent;
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Always false: the screen shows a position marker, not a route.
		return false;
	}

	private void resetView() {
		if (viewFlag == RoadsideActivity.INFOVIEWFLAG)
			switchToInfoView();
		else {
			Logger.i("Switching to mapview in reset");
			switchToMapView();
		}
	}

	/**
	 * Any exception here, such as lastLocation being null, is caught and logged, and the earlier
	 * text and marker stay as they were.
	 */
	private void drawLocation() {
		Double hardcodedLat = 29.53;
		Double hardcodedLong = -98.47;

		try {
			Double lat = lastLocation.getLatitude();
			Double lon = lastLocation.getLongitude();

			String latLonFormat = getResources().getString(R.string.claims_auto_roadside_latlong);
			String strLatLonLocation = String.format(latLonFormat, lat, lon);
			lat_lonMessage.setText(strLatLonLocation); // set lat|lon
			// Accuracy is truncated to whole meters: an accuracy of 12.7 gives "Your Location
			// (within 12 meters)".
			strLocation = "Your Location (within unknown meters)"
					.replaceFirst("unknown",
							Integer.toString((int) lastLocation
									.getAccuracy()));
			locationMessage.setText(strLocation);

			// clear all ( currently set) and set as follows.
			lastPoint = new GeoPoint((int) (lat * 1E6),
					(int) (lon * 1E6));
			// GeoPoint takes microdegrees, so a latitude of 40.5 becomes 40500000; the map then
			// pans to that point.
			mapControl.animateTo(lastPoint);

			MapView.LayoutParams mapMarkerParams = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
					lastPoint,
					Gravity.TOP | Gravity.LEFT);
			// Removing the old children first keeps only one marker on the map. It also avoids
			// adding mapMarker while it still has a parent, which addView rejects.
			mapView.removeAllViews();
			mapView.addView(mapMarker, mapMarkerParams);
			Logger.i("MARKER SET...");

		} catch (Exception e) {
			Logger.e("RoadsideActivity", "drawLocation error = " + e.toString());

		}
	}

	/**
	 * Rebuilds the container with the subtitle, body and call button, and records the info view in
	 * viewFlag so that onSaveInstanceState and resetView keep it.
	 */
	private void switchToInfoView() {
		try {

			myLayout.removeAllViews();
			myLayout.addView(info_subtitle_view);
			myLayout.addView(info_body_view);
			myLayout.addView(callButton);
			infoButton.setSelected(true);
			viewFlag = RoadsideActivity.INFOVIEWFLAG;

			infoButton.setSelected(true);
			locationButton.setSelected(false);

		} catch (Exception e) {
			Logger.e("RoadsideActivity", "view switching err = " + e.toString());

		}
	}

	private void switchToMapView() {
		Logger.i("Switching to map view");
		try {
			myLayout.removeAllViews();
			myLayout.addView(locationMessage);
			// Size the MapView to fit the screen.
			int height = getWindow().getWindowManager()
					.getDefaultDisplay().getHeight();
			int width = getWindow().getWindowManager().getDefaultDisplay()
					.getWidth();

			// -n dip from the screen height ( padding , actionbar , tab
			// and h bars)
			DisplayMetrics metrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			float deduct_height_dip = 230; // dpi* canvas height - extra
			float scale = metrics.density;
			// Reserves 230 dp, converted to pixels with rounding: at density 2.0, 230*2+0.5 =
			// 460.5, which truncates to 460.
			int deduct_height_pixels = (int) (deduct_height_dip * scale + 0.5f);

			// Portrait example: on a 720x1280 screen at density 2.0 the map is 700 wide and
			// 1280-460 = 820 high. Landscape example: on a 1280x720 screen it is 1260 wide and 630
			// high, half its width.
			if (height > width) // portrait mode
				mapView.setLayoutParams(new ViewGroup.LayoutParams(width - 20, height
						- deduct_height_pixels));
			else
				// landscape mode
				mapView.setLayoutParams(new ViewGroup.LayoutParams(width - 20,
						(width - 20) / 2));
			myLayout.addView(mapView);
			myLayout.addView(lat_lonMessage);
			locationButton.setSelected(true);
			viewFlag = RoadsideActivity.MAPVIEWFLAG;
			infoButton.setSelected(false);
			// A request is made only when there is no fix yet; an existing fix is kept and not
			// refreshed here.
			if (lastLocation == null)
				requestLocationUpdates();

		} catch (Exception e) {
			Logger.e("RoadsideActivity", "view switching err = " + e.toString());
		}

	}

	private void requestLocationUpdates() {

		// Stops a second request while one is pending. For example, starting in the map view
		// requests a fix from onCreate, and the onResume that follows then returns here.
		if (waitProgressDialog != null && waitProgressDialog.isShowing())
			return;
		// The last argument makes the progress indicator indeterminate.
		waitProgressDialog = ProgressDialog.show(this,
				getResources().getString(R.string.common_wait_progress_title),
				getResources().getString(R.string.common_wait_progress_msg),
				true);

		DialogInterface.OnKeyListener waitListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface pDialogInterface,
					int pKeyCode, KeyEvent pKeyEvent) {
				// Any key press dismisses the wait dialog.
				waitProgressDialog.dismiss();
				return true;
			}
		};
		waitProgressDialog.setOnKeyListener(waitListener);
		// Starts from the default request and switches it to the most accurate fix. This activity
		// is the delegate that receives locationFound or locationNotAvailable.
		USAALocationRequest customRequest = USAALocationRequest
				.getDefaultLocationRequest();
		customRequest
				.setLocationFixStrategy(LocationFixStrategy.MOST_ACCURATE_FIX);
		LocationFacade.getInstance().getDeviceLocation(this, customRequest);
	}

	private void createViews() {
		myLayout = (LinearLayout) this.findViewById(R.id.RoadsideMain);
		info_subtitle_view = ((TextView) this
				.findViewById(R.id.RoadsideInfoSubTitleTextView));
		info_body_view = ((TextView) this
				.findViewById(R.id.RoadsideInfoBodyTextView));

		locationMessage = (TextView) this
				.findViewById(R.id.RoadsideLocationMessage);
		lat_lonMessage = (TextView) this
				.findViewById(R.id.RoadsideLatLonLocationMessage);
		mapView = (MapView) this.findViewById(R.id.RoadsideMapView);
		mapControl = mapView.getController();
		// The map starts at zoom level 14, and the built-in controls let the user change it.
		mapControl.setZoom(14);
		mapView.setBuiltInZoomControls(true);

		infoButton = (Button) this.findViewById(R.id.RoadsideInfoButton);
		locationButton = (Button) this
				.findViewById(R.id.RoadsideLocationButton);
		callButton = (Button) this.findViewById(R.id.RoadsideCallButton);
	}

	private void executePhone(String url) {
		// url is the roadside phone prefix string followed by the button text, so the button label
		// must hold the number.
		DialogHelper.showCallDialog(this, url);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.inf.location.IDeviceLocationDelegate#locationFound
	 * (android.location.Location)
	 */
	@Override
	public void locationFound(Location location) {
		Logger.i("RoadsideActivity", "Location update! Lat = " + location.getLatitude()
				+ ", long = " + location.getLongitude());
		// The dialog is cleared first, and the fix is stored before drawing because drawLocation
		// reads lastLocation.
		if (waitProgressDialog != null)
			waitProgressDialog.dismiss();
		lastLocation = location;
		drawLocation();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.inf.location.IDeviceLocationDelegate#locationNotAvailable
	 * (com.callenix.mobile.android.inf.location.LocationError)
	 */
	@Override
	public void locationNotAvailable(LocationError error) {
		Logger.eml("Location was not available; LocationError=" + error);
		if (waitProgressDialog != null) {
			Logger.i("Dismissing wait progress dialog");
			waitProgressDialog.dismiss();
		}
		LocationErrorDialogHelper.showDialog(error);
		// Falls back to the info view so the call button is still available when there is no
		// location.
		switchToInfoView();
	}
}
