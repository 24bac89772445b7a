/*
 * Shows the user's home tour as a driving route in a WebView, with the user's address as the
 * origin, the last tour property as the destination and each earlier property as a stopover.
 * sendRequest builds these pieces as escaped JavaScript text in fields and loads a bundled HTML
 * page. When the page has loaded, it calls onLoadMap through the JavaScript bridge, which posts to
 * the UI thread and passes the stored fields to the page's mapView function. The list button opens
 * the list screen for the same tour. The edit button opens the editor, and an OK result from it
 * replaces the tour data and rebuilds the route.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.tour.HomeCircleTourDataDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * This class is used to display the home tour map of collection. 
 * This class is the map equivalent of the HomeEventHomeTourMainActivity class screen.
 */
@SuppressLint("SetJavaScriptEnabled")
public class HomeEventHomeTourMapActivity extends HomeEventBaseActivity {

	/**
	 * Request code that links the editor's result in onActivityResult back to the launch from the
	 * edit button.
	 */
	private final int EDIT_HOME_TOURS = 2;
	private Address userAddress;
	private MAResDataDO moversAdvantageStatus = null;
	private HomeCircleTourDataDO tourData = null;
	private Button listButton = null;
	private Button editButton = null;
	private WebView mapWebView = null;
	/**
	 * Route pieces are written by sendRequest and read later by onLoadMap once the page has
	 * loaded; they already hold escaped text ready to drop into a JavaScript string literal.
	 */
	private String origin = "";
	private String destination = null;
	private String waypointLocations = "";
	/**
	 * Created while the activity is built on the UI thread, so work posted from the JavaScript
	 * bridge thread runs on the thread where the WebView may be touched.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.homeevent_home_tours_map);

		listButton = (Button) findViewById(R.id.he_list_button);
		editButton = (Button) findViewById(R.id.he_ViewEditButton);
		// If the address is missing or has no street, sendRequest closes the screen right away.
		userAddress = (Address) getIntent().getParcelableExtra("UserAddress");
		tourData = (HomeCircleTourDataDO) getIntent().getSerializableExtra("HomeTourData");
		moversAdvantageStatus = (MAResDataDO) getIntent().getSerializableExtra("MAStatus");
		sendRequest();
		//----- Setting up the list button for events
		listButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Logger.i("HomeEventHomeTourMapActivity", "Map Button Clicked");
				Intent intent = new Intent(getApplicationContext(), HomeEventHomeTourMainActivity.class);
				intent.putExtra("HomeTourData", tourData);
				intent.putExtra("MAStatus", moversAdvantageStatus);
				intent.putExtra("HomeTourData", tourData);
				startActivity(intent);
			}
		});

		//--- Setting up the Edit button for events
		editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), HomeEventHomeTourEditActivity.class);
				intent.putExtra("HomeTourData", tourData);
				// Started for a result so that an edited tour comes back through onActivityResult.
				startActivityForResult(intent, EDIT_HOME_TOURS);
			}
		});

	}

	@Override
	public void processResponse(USAAServiceRequest serviceReq, USAAServiceResponse response) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the editor replaces the tour; a cancelled edit keeps the current
		// route.
		if (requestCode == EDIT_HOME_TOURS) {
			if (resultCode == RESULT_OK) {
				tourData = (HomeCircleTourDataDO) data.getSerializableExtra("HomeTourData");
				sendRequest();
			}
		}

	}

	/**
	 * Builds the route origin (user address), waypoints and destination
	 * from the tour data and loads the map page.
	 */
	protected void sendRequest() {
		// Without a street name the origin cannot be built, so the user is told and the activity
		// finishes.
		if (userAddress == null || StringFunctions.isNullOrEmpty(userAddress.getThoroughfare())) {
			DialogHelper.showToastMessage(getResources().getString(R.string.he_tour_main_no_location));
			finish();
			return;
		} else {
			// Parts are joined with single spaces, e.g. street "1 Main St", locality "Austin",
			// admin area "TX" and postal code "78701" give "1 Main St Austin TX 78701".
			origin = escapeJs(userAddress.getThoroughfare() + " " + userAddress.getLocality() + " " + userAddress.getAdminArea()
					+ " " + userAddress.getPostalCode());
			// Reset on each call so that a rebuilt route never keeps stops from the previous tour.
			destination = "";
			waypointLocations = "";
			//--- Check if there are any properties
			if (tourData != null && tourData.getTour() != null && tourData.getTour().length > 0) {

				//Map Out destination (last)
				destination = escapeJs(tourData.getTour()[tourData.getProperty_count() - 1].getLocation().getAddress() + " "
						+ tourData.getTour()[tourData.getProperty_count() - 1].getLocation().getCity() + " "
						+ tourData.getTour()[tourData.getProperty_count() - 1].getLocation().getState() + " "
						+ tourData.getTour()[tourData.getProperty_count() - 1].getLocation().getZip());

				//Map out waypoints (all but last)
				for (int i = 0; i < tourData.getProperty_count() - 1; i++) {
					// Commas go only between entries: with three properties the loop covers
					// indices 0 and 1 and builds two stopover objects with one comma, while index
					// 2 has already become the destination.
					if (i != 0) {
						waypointLocations += ",";
					}
					// Each stop becomes a JavaScript object literal with a quoted location and
					// stopover set to true, ready to be placed inside the waypoints array of the
					// page call.
					waypointLocations += "{location: \"" + escapeJs(tourData.getTour()[i].getLocation().getAddress() + " "
							+ tourData.getTour()[i].getLocation().getCity() + " "
							+ tourData.getTour()[i].getLocation().getState() + " "
							+ tourData.getTour()[i].getLocation().getZip()) + "\", stopover:true}";
				}
			} else {
				// Nothing is loaded on the first call when the tour is empty. After editing, the page is
				// reloaded, and as destination stays empty, onLoadMap draws no route.
				DialogHelper.showToastMessage("There are no properties in your tour", Toast.LENGTH_LONG);
				// If the WebView was never set up (a first call with an empty tour), nothing is
				// loaded. After an edit, the page is still reloaded, with an empty destination.
				if (mapWebView == null) {
					return;
				}
			}

			// The WebView and its bridge are set up once; later calls only clear the old page
			// before reloading it.
			if (mapWebView == null) {
				mapWebView = (WebView) findViewById(R.id.he_map_webview);
				WebSettings webSettings = mapWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSavePassword(false);
				webSettings.setSaveFormData(false);
				webSettings.setSupportZoom(false);
				mapWebView.setWebViewClient(new WebViewClient());
				// Exposes onLoadMap to the page's script under the name android, which the page
				// uses to report that it has loaded.
				mapWebView.addJavascriptInterface(new MapJavaScriptInterface(), "android");
			} else {
				// Clearing the cache and the current content before reloading stops the old route
				// from staying on screen.
				mapWebView.clearCache(true);
				mapWebView.clearView();
				mapWebView.invalidate();
			}
			// Loading is asynchronous, so the route is drawn only when the page calls back
			// onLoadMap.
			mapWebView.loadUrl("file:///android_asset/maproutes.html");
		}

	}

	/**
	 * Escapes a value for use inside a double-quoted JavaScript string literal.
	 */
	private static String escapeJs(String value) {
		// Backslashes are escaped first so that the backslashes added for quotes and line breaks
		// are not doubled again; e.g. the text 5" Oak becomes 5\" Oak.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Receives the map-loaded callback from the HTML page and
	 * draws the route on the map.
	 */
	final class MapJavaScriptInterface {
		@JavascriptInterface
		public void onLoadMap() {
			// Bridge calls arrive off the UI thread, so the WebView call is posted to the handler
			// instead of being made here.
			handler.post(new Runnable() {
				public void run() {
					// With no destination (an empty tour) the page is left without a route.
					if (!StringFunctions.isNullOrEmpty(destination)) {
						// A one-property tour has no waypoints, so the waypoints key is left out
						// of the options passed to mapView.
						if (!StringFunctions.isNullOrEmpty(waypointLocations)) {
							mapWebView.loadUrl("javascript:mapView({origin: \"" + origin + "\","
									+ "destination: \"" + destination + "\"," + "waypoints: [" + waypointLocations + "],"
									+ " travelMode: google.maps.DirectionsTravelMode.DRIVING})");
						}

						else {
							mapWebView.loadUrl("javascript:mapView({origin: \"" + origin + "\","
									+ "destination: \"" + destination + "\","
									+ " travelMode: google.maps.DirectionsTravelMode.DRIVING})");
						}
					}
				}
			});
		}
	}

}
