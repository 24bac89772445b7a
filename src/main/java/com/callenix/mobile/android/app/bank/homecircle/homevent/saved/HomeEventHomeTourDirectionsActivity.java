/*
 * Shows turn-by-turn driving directions for a tour of homes, one page per leg: the first leg runs
 * from the user's address to the first stop and each later leg from one stop to the next. onCreate
 * checks the address passed in the intent, then sendRequest fires one asynchronous directions
 * request per stop and records each request's leg index in an identity map. processResponse stores
 * each leg's steps at that index and draws the current page once its leg arrives. Previous and
 * Next move directionsPage, populateDirectionsList redraws from it through setLocations, and Get
 * Directions hands the current leg to a maps URL opened in an external browser.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventDrivingDirectionsDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.gettourdirections.HomeCircleGetTourDirectionsResponseDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.gettourdirections.HomeCircleTourDirectionsDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.tour.HomeCircleTourDataDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Uses getServiceRequest and the invoker field from its superclasses to build and send requests,
 * and receives results through its processResponse override.
 */
public class HomeEventHomeTourDirectionsActivity extends HomeEventBaseActivity {

	private LinearLayout directionsList = null;
	private Button previousButton = null;
	private Button nextButton = null;
	private Button getDirectionsButton = null;
	private LinearLayout HomeTourViewDirectionsLayout = null;
	private ScrollView directionsScrollView = null;
	/**
	 * Index of the leg on screen, from 0 to tourDrivingDirections.size() - 1; it also selects the
	 * tour stop used as the destination.
	 */
	private int directionsPage;
	/**
	 * Leg index in transit: set per request in sendRequest before the service call records it, and
	 * reset in processResponse to the leg whose response is being stored.
	 */
	private int listLocation;
	/**
	 * Start and end text for the shown leg and the maps link; setLocations rewrites both from
	 * directionsPage before each use.
	 */
	private String startLocation;
	/**
	 * The user's street, locality, admin area and postal code joined by single spaces; origin of
	 * the first leg.
	 */
	private String startAddress;
	private String endLocation;
	private ProgressDialog loadingDialog = null;
	private Context context = this;
	private HomeCircleTourDataDO tourData = null;
	private Address userAddress = null;
	/**
	 * One entry per tour stop, in tour order; sendRequest fills it with empty placeholders and
	 * processResponse swaps each for the service's result.
	 */
	private ArrayList<HomeEventDrivingDirectionsDO> tourDrivingDirections = null;
	/**
	 * Maps each pending request to its leg index. Identity keys keep every request object separate
	 * whatever its equals method does, so responses arriving out of order still land on the right
	 * leg.
	 */
	private Map<USAAServiceRequest, Integer> requestLocations = new IdentityHashMap<USAAServiceRequest, Integer>();


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_event_home_tour_directions_view);
		tourDrivingDirections = new ArrayList<HomeEventDrivingDirectionsDO>();
		directionsPage = 0;
		directionsList = (LinearLayout) findViewById(R.id.homeEventTourDirectionsList);
		previousButton = (Button) findViewById(R.id.homeEventTourDirectionsPrevious);
		getDirectionsButton = (Button) findViewById(R.id.homeEventTourDirectionsGetDirections);
		nextButton = (Button) findViewById(R.id.homeEventTourDirectionsNext);
		HomeTourViewDirectionsLayout = (LinearLayout) findViewById(R.id.homeEventTourDirectionsLayout);
		directionsScrollView = (ScrollView) findViewById(R.id.homeEventTourDirectionsScroll);
		// Kept hidden until processResponse receives the leg for the current page and makes it
		// visible.
		HomeTourViewDirectionsLayout.setVisibility(View.INVISIBLE);
		userAddress = getIntent().getParcelableExtra("UserAddress");
		// Without a street name no route can start, so the else branch shows a toast and finishes
		// without sending any request.
		if(userAddress != null && !StringFunctions.isNullOrEmpty(userAddress.getThoroughfare())){
			startAddress = userAddress.getThoroughfare() + " " + userAddress.getLocality() + " " + userAddress.getAdminArea() + " " + userAddress.getPostalCode();
			Logger.i("HomeEventHomeTourDirectionsActivity", "StartAddress=" + startAddress);


		tourData = (HomeCircleTourDataDO) getIntent().getSerializableExtra("HomeTourData");

		// Must follow the setting of startAddress and tourData, which sendRequest reads to build
		// the first leg and the stop list.
		sendRequest();

		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i("HomeEventHomeTourDirectionsActivity", "Previous Button Clicked");
				// Clamps at the first leg; populateDirectionsList then redraws and hides this
				// button on page 0.
				if(directionsPage > 0)
				{
					directionsPage--;
				}
				populateDirectionsList();
				endLocation = startLocation;
				if(endLocation == null)
				{
					endLocation = getIntent().getStringExtra("UserAddress");
				}
				startLocation = tourData.getTour()[directionsPage].getLocation().getAddress() + " "
						+ tourData.getTour()[directionsPage].getLocation().getCity() + "," + tourData.getTour()[directionsPage].getLocation().getState();
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i("HomeEventHomeTourDirectionsActivity", "Next Button Clicked");
				// Clamps at the last leg; the list holds one entry per stop, so size() - 1 is the
				// last page.
				if(directionsPage < (tourDrivingDirections.size() -1))
				{
					directionsPage++;
				}
				startLocation = endLocation;
				if(startLocation == null)
				{
					startLocation = startAddress;
				}
				endLocation = tourData.getTour()[directionsPage].getLocation().getAddress() + " "
						+ tourData.getTour()[directionsPage].getLocation().getCity() + "," + tourData.getTour()[directionsPage].getLocation().getState();
				populateDirectionsList();
			}
		});

		getDirectionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshes both ends from directionsPage so the link matches the page shown,
				// using the full address with zip and country.
				setLocations();
				// Uri.encode escapes spaces and commas so each address stays a single query value
				// for saddr and daddr.
				Uri myurl = Uri.parse("http://maps.google.com/maps?saddr=" + Uri.encode(startLocation) + "&daddr=" + Uri.encode(endLocation));
				Intent MainIntent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
				MainIntent.setData(myurl);
				startActivity(MainIntent);
			}
		});
		}
		else {
			DialogHelper.showToastMessage(getResources().getString(R.string.home_event_home_tour_directions_invalid_user_address));
			finish();
		}
	}


	/**
	 * Rebuilds the list for directionsPage: a start row with the leg's total distance and time,
	 * one numbered row per driving step, and an end row with its distance and time views hidden.
	 * The entry at directionsPage must already hold steps from a response.
	 */
	private void populateDirectionsList()
	{
		Logger.i("HomeEventHomeTourDirectionsActivity", "Populate List Called");
		int numOfDirections = tourDrivingDirections.get(directionsPage).getDrivingSteps().length;
		// inflate items
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// create the view
		View listItemView = null;

		// Sets startLocation and endLocation before the start and end rows read them.
		setLocations();

		// Clears the previous page's rows so pages don't stack.
		directionsList.removeAllViews();
		listItemView = mInflater.inflate(R.layout.home_event_home_tour_directions_location_item, null);
		ImageView icon = (ImageView) listItemView.findViewById(R.id.homeEventTourDirectionsLocationItemIcon);
		icon.setBackgroundResource(R.drawable.icon_start_marker_grn);
		TextView locationName = (TextView) listItemView.findViewById(R.id.homeEventTourDirectionsLocationItemText);
		locationName.setText(startLocation);
		TextView distanceAndTime = (TextView) listItemView.findViewById(R.id.homeEventTourDirectionsLocationItemDistance);
		distanceAndTime.setText(calculateLocationAndDistance());
		directionsList.addView(listItemView);

		for(int i = 0; i< numOfDirections; i++)
		{
			listItemView = mInflater.inflate(R.layout.home_event_home_tour_directions_item, null);
			TextView itemNumber = (TextView) listItemView.findViewById(R.id.homeEventTourDirectionsNumber);
			// Steps are numbered from 1 for display while the array index starts at 0.
			itemNumber.setText((i+1) + ".");
			TextView itemText = (TextView) listItemView.findViewById(R.id.homeEventTourDirectionsItemText);
			// Instructions arrive as HTML, so Html.fromHtml turns tags into styled text instead of
			// showing markup.
			itemText.setText(Html.fromHtml(tourDrivingDirections.get(directionsPage).getDrivingSteps()[i].getHtmlInstructions()));
			TextView itemDistance = (TextView) listItemView.findViewById(R.id.homeEventTourDirectionsItemDistance);
			itemDistance.setText(tourDrivingDirections.get(directionsPage).getDrivingSteps()[i].getDistanceText());

			directionsList.addView(listItemView);
		}
		listItemView = mInflater.inflate(R.layout.home_event_home_tour_directions_location_item, null);
		directionsList.addView(listItemView);
		ImageView endIcon = (ImageView) listItemView.findViewById(R.id.homeEventTourDirectionsLocationItemIcon);
		endIcon.setBackgroundResource(R.drawable.icon_close_marker_grn);
		TextView locationEndName = (TextView) listItemView.findViewById(R.id.homeEventTourDirectionsLocationItemText);
		locationEndName.setText(endLocation);
		TextView EndTime = (TextView) listItemView.findViewById(R.id.homeEventTourDirectionsLocationItemDistance);
		EndTime.setVisibility(View.GONE);
		ImageView EndTimeIcon = (ImageView) listItemView.findViewById(R.id.homeEventTourDirectionsLocationItemTimeIcon);
		EndTimeIcon.setVisibility(View.GONE);

		// Arrow buttons are made invisible rather than gone at the ends, so the layout keeps its
		// place; with a single stop both are hidden.
		if (directionsPage==0)
		{
			previousButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			previousButton.setVisibility(View.VISIBLE);
		}

		if (directionsPage==(tourDrivingDirections.size() -1))
		{
			nextButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			nextButton.setVisibility(View.VISIBLE);
		}

		// Returns to the top so a new page isn't shown partway down.
		directionsScrollView.scrollTo(0,0);
	}


	/**
	 * Sends a service request to get the driving directions for each tour stop.
	 */
	protected void sendRequest()
	{

		// One dialog covers all requests; processResponse dismisses it.
		loadingDialog = ProgressDialog.show(this, "", "Loading please wait");
		String drivingDirectionsURL;
		String startLocation = startAddress;

		// With three stops the legs are user to stop 0, stop 0 to stop 1 and stop 1 to stop 2,
		// each sent as its own request.
		for(int i=0; i<tourData.getProperty_count(); i++)
		{
			String endLocation = tourData.getTour()[i].getLocation().getAddress() + " "
					+ tourData.getTour()[i].getLocation().getCity() + "," + tourData.getTour()[i].getLocation().getState();
			HomeEventDrivingDirectionsDO home = new HomeEventDrivingDirectionsDO();
			// The placeholder reserves index i so processResponse can replace it in place,
			// whatever order responses arrive in.
			tourDrivingDirections.add(home);
			// Both ends are escaped. The first stop starts at startAddress and each later stop
			// starts at the previous stop.
			drivingDirectionsURL = "http://maps.google.com/maps/api/directions/json?origin="
					+ Uri.encode(startLocation)
					+ "&destination=" + Uri.encode(endLocation)
					+ "&sensor=false";
			// Must be set before the call, which records it against the new request.
			listLocation = i;
			makeGetTouDirectionsServiceCall(drivingDirectionsURL);
			// Chains the legs: this stop becomes the origin of the next request.
			startLocation = endLocation;
		}
	}



	/**
	 * Page 0 starts at startAddress; page n starts at stop n-1 and ends at stop n, so page 2 runs
	 * from tour[1] to tour[2]. Stops use the full form "address city,state zip, country", longer
	 * than the "address city,state" form sent in sendRequest.
	 */
	private void setLocations()
	{
		if((directionsPage - 1) >= 0) {
			startLocation = tourData.getTour()[directionsPage - 1].getLocation().getAddress() + " "
					+ tourData.getTour()[directionsPage - 1].getLocation().getCity() + ","
					+ tourData.getTour()[directionsPage - 1].getLocation().getState() + " "
					+ tourData.getTour()[directionsPage - 1].getLocation().getZip() + ", "
					+ tourData.getTour()[directionsPage - 1].getLocation().getCountry();

		}
		else
		{
			startLocation = startAddress;
		}
		endLocation = tourData.getTour()[directionsPage].getLocation().getAddress() + " " +
				tourData.getTour()[directionsPage].getLocation().getCity() + "," +
				tourData.getTour()[directionsPage].getLocation().getState() + " "
				+ tourData.getTour()[directionsPage].getLocation().getZip() + ", "
				+ tourData.getTour()[directionsPage].getLocation().getCountry();
	}

	/**
	 * Sums distance and duration over every step of the current leg and returns text such as "10.0
	 * mi - about 1 hour 30 minutes ".
	 */
	private String calculateLocationAndDistance() {

		int numOfDirections = 0;
		double miles = 0.0;
		int secondsInDirection = 0;
		numOfDirections = tourDrivingDirections.get(directionsPage).getDrivingSteps().length;
		for(int i=0; i<numOfDirections; i++){
			miles = miles + tourDrivingDirections.get(directionsPage).getDrivingSteps()[i].getDistanceInMeters();
			secondsInDirection = secondsInDirection + tourDrivingDirections.get(directionsPage).getDrivingSteps()[i].getDurationInSeconds();
		}
		// Here miles holds meters; the factor converts them to feet, which getDistanceString
		// divides by 5280. For 16093 meters: 52798.6 feet, 9.9997 miles, shown as 10.0.
		miles = miles *  3.2808399;
		return (getDistanceString(miles) + " - about " + getDurationString(secondsInDirection));
	}

	private String getDistanceString(double distance) {
		double miles = 0.0;
		NumberFormat formatter;

		miles  = distance / 5280;

		// Rounds to one decimal place by scaling by 10, rounding to the nearest whole number and
		// dividing back.
		miles = Math.round(miles * 10) / 10.0;

		// Below 100 miles one decimal is shown, as in 10.0 mi; from 100 on the decimal is dropped,
		// so 123.4 becomes 123 mi.
		if(miles < 100)
		{
			formatter = new DecimalFormat("#0.0");
		}
		else
		{
			formatter = new DecimalFormat("#0");
		}

		return formatter.format(miles) + " mi";
	}

	/**
	 * Splits seconds into days, hours and minutes and shows at most two units, rounding the
	 * smaller into the larger. Results end with a space, and anything under one minute gives an
	 * empty string.
	 */
	private String getDurationString(double durationInSeconds) {
		String duration = "";

		double dur = 0.0;

		int days = 0;
		int hours = 0;
		int minutes = 0;
		int numOfTimeTypes = 0;

		int minutesInSeconds = 60;
		int hoursInSeconds = 60 * minutesInSeconds;
		int daysInSeconds = 24 * hoursInSeconds;

		dur = durationInSeconds;

		// The cast applies to dur before the division, so this is integer division; each % keeps
		// the remainder for the next unit.
		days = (int) dur / daysInSeconds;
		dur = dur % daysInSeconds;
		hours = (int) dur / hoursInSeconds;
		dur = dur % hoursInSeconds;
		minutes = (int) dur / minutesInSeconds;
		// Leftover seconds, used only to round the minutes.
		dur = dur % 60;

		if(days == 1)
		{
			duration += days + " day ";
			numOfTimeTypes++;
		}
		else if(days > 1)
		{
			duration += days + " days ";
			numOfTimeTypes++;
		}

		if(hours == 1)
		{
			numOfTimeTypes++;
			// When a day count is already shown, hours are the second unit and 30 or more minutes
			// round them up: 96000 seconds is 1 day, 2 hours, 40 minutes and gives "1 day 3 hours
			// ".
			if((numOfTimeTypes == 2) && (minutes >=30))
			{
				duration += (hours +1) + " hours ";
			}
			else
			{
				duration += hours + " hour ";
			}
		}
		else if(hours > 1)
		{
			numOfTimeTypes++;
			if((numOfTimeTypes == 2) && (minutes >=30))
			{
				duration += (hours +1) + " hours ";
			}
			else
			{
				duration += hours + " hours ";
			}
		}

		// Minutes are shown only if fewer than two units came before, and 30 or more leftover
		// seconds round them up: 5400 seconds gives "1 hour 30 minutes ", 150 seconds gives "3
		// minutes ".
		if(minutes == 1 && numOfTimeTypes<2)
		{
			if(dur >= 30)
			{
				duration += (minutes + 1) + " minutes ";
			}
			else
			{
				duration += minutes + " minute ";
			}
		}
		else if(minutes > 1 && numOfTimeTypes<2)
		{
			if(dur >=30)
			{
				duration += (minutes + 1) + " minutes ";
			}
			else
			{
				duration += minutes + " minutes ";
			}
		}

		return duration;
	}


	/**
	 * Retrieve tour directions from web service
	 */
	private void makeGetTouDirectionsServiceCall(String drivingDirectionsURL) {

		// Setup service parameters
		String appendURI = null;
		// Parameters for the adapter, which is handed the full directions URL to fetch; append_uri
		// is sent with a null value.
		Map<String, String> providedParms = new HashMap<String, String>();

		providedParms.put("action", "dynamicRequest");
		providedParms.put("append_uri", appendURI);
		providedParms.put("uuid", DeviceProperties.getDeviceIdentifier());
		providedParms.put("vendor", "Google");
		providedParms.put("drivingDirectionsURL", drivingDirectionsURL);

		invoker = ClientServicesInvoker.getInstance();
		String serviceEndPoint = "";
		// Reads the bank configuration with a default of false: false in any letter case selects
		// the home circle adapter path, any other value the enterprise mobile services path.
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			serviceEndPoint = "/inet/bk_home_circle/VastMobileAdapter";
		}
		else
		{
			serviceEndPoint = "/inet/ent_mobile_services/VastMobileAdapter";
		}

		// Build the service request
		USAAServiceRequest serviceRequest = getServiceRequest(serviceEndPoint, "MobileVastServices", "1", providedParms, HomeCircleGetTourDirectionsResponseDO.class);
		// Registered before submission so the mapping is in place when processResponse looks it
		// up.
		requestLocations.put(serviceRequest, listLocation);

		// Failures to submit are logged and not rethrown, so the loop in sendRequest goes on to
		// the next leg.
		try {
			// Submit the service request
			invoker.processRequestAsynchronously(serviceRequest, this);
		}
		catch (Exception e) {
			Logger.eml("HomeEventGetTourDirections Service Exception - HomeEventHomeTourDirectionsActivity", e);
		}
	}


	/**
	 * Process the Get Tour Directions service response
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
	{
		// Process the Service Response
		if ("MobileVastServices".equals(request.getOperationName()) && response.getResponseObject() instanceof HomeCircleGetTourDirectionsResponseDO)
		{
			HomeCircleGetTourDirectionsResponseDO getTourDataResponse = (HomeCircleGetTourDirectionsResponseDO) response.getResponseObject();
			HomeCircleTourDirectionsDataDO responseData = getTourDataResponse.getResponse().getBody().getData();
			getTourDataResponse.getResponse().getBody().getErr().getSysmsg();
			getTourDataResponse.getResponse().getBody().getErr().getRc();
			// The first handled response dismisses the shared loading dialog, even while other
			// legs are still pending.
			if(loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
			// Any status but OK shows an alert whose button returns to MyUSAAActivity, clearing
			// activities above it.
			if(!"OK".equals(responseData.getStatus()))
			{
				String errorMsg = context.getResources().getString(R.string.home_event_get_home_tour_data_service_failed);
				DialogHelper.showAlertDialog(context, "Error", errorMsg, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(getApplicationContext(), MyUSAAActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				});
			}
			else if(responseData.getTour() == null)
			{
				Logger.i("HomeEventHomeTourDirectionsActivity", "No Data Returned");
			}
			else
			{ // populate details
				Logger.i("HomeEventHomeTourDirectionsActivity", "Get Tour Directions Service Success");
				// Finds the leg by request identity and drops the entry; if none is found,
				// listLocation keeps its last value.
				Integer location = requestLocations.remove(request);
				if(location != null)
				{
					listLocation = location;
				}
				// Removing then inserting at the same index swaps the placeholder for the result
				// without changing size or order.
				tourDrivingDirections.remove(listLocation);
				tourDrivingDirections.add(listLocation, responseData.getTour());
				// Only the leg for the page on screen is drawn; others wait in the list until
				// Previous or Next reaches them.
				if(directionsPage == listLocation){
					populateDirectionsList();
					HomeTourViewDirectionsLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
