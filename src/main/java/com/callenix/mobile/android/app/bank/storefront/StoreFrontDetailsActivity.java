/*
 * Shows the detail screen for one storefront location, picked from the inherited locations by the
 * inherited locationSelected index. onCreate reads the title, provider and services map from the
 * intent, binds the views, picks the selected point and its map marker, then fills the details
 * section through one of three category setters chosen by the point's member service function
 * names. onResume fills the address, distance, fee and phone each time the screen comes back.
 * onCreate and the setters share the hours and message fields, so the Monday to Friday hours that
 * onCreate loads must be set before setFinancialCenterDetails runs.
 */
package com.callenix.mobile.android.app.bank.storefront;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.storefront.utils.StorefrontLocationPoint;
import com.callenix.mobile.android.app.corp.location.internal.SingleLocationActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreFrontDetailsActivity extends SingleLocationActivity {

	private ImageButton infoIcon = null;
	private TextView locationFee = null;
	private TextView Services = null;
	private TextView hoursOfOparationMondayToFriday = null;
	private TextView hoursOfOperationSaturday = null;
	private TextView hoursOfOperationSunday = null;
	private TextView messageText = null;
	/**
	 * Services text for each category, read from the "Services offered" intent extra and keyed by
	 * "Easy Deposit", "Financial Centers" or "Wealth Management Centers"; the latter two use "~"
	 * between entries.
	 */
	private HashMap<String, String> servicesOffered = null;
	private LinearLayout servicesLayout = null;
	private LinearLayout detailsLayout = null;
	private LinearLayout mapLayout = null;
	RelativeLayout hoursLayout = null;
	RelativeLayout feeLayout = null;
	private Button drivingButton = null;
	/**
	 * Hours and message strings written by onCreate and the category setters and read when the
	 * rows are filled; any of them may stay null when the point has no value.
	 */
	String hoursOfOperationMtf;
	String hoursOfOperationSat;
	String hoursOfOperationSun;
	String message;
	private LinearLayout phoneLayout;
	private TextView phone;
	RelativeLayout mapAndListLayout = null;
	ArrayList<LocationPoint> locationsList = null;
	/**
	 * Both fields hold the same entry of locationsList, set once in onCreate; the rest of the
	 * class reads storefrontLocationSelected.
	 */
	LocationPoint storefrontLocationSelected;
	LocationPoint storeFrontLocation;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = this.getIntent().getStringExtra("TITLE");
		provider = this.getIntent()
				.getStringExtra("SERVICE_PROVIDER");
		infoIcon = (ImageButton) findViewById(R.id.info_icon);
		locationFee = (TextView) findViewById(R.id.location_fee);
		feeLayout = (RelativeLayout) findViewById(R.id.location_fee_layout);
		drivingButton = (Button) findViewById(R.id.street_level_view);
		phoneLayout = (LinearLayout) findViewById(R.id.store_front_phone_layout);
		phone = (TextView) findViewById(R.id.store_front_phone_value);
		mapAndListLayout = (RelativeLayout) findViewById(R.id.location_map_list);
		// The setters call get on this map directly, so the extra must be present whenever a
		// category setter runs.
		servicesOffered = (HashMap<String, String>) this.getIntent()
				.getSerializableExtra("Services offered");
		servicesLayout = (LinearLayout) findViewById(R.id.services_layout);
		detailsLayout = (LinearLayout) findViewById(R.id.details_layout);
		hoursLayout = (RelativeLayout) findViewById(R.id.location_hours_layout);
		mapLayout = (LinearLayout) findViewById(R.id.map_layout);
		mapLayout.setBackgroundColor(Color.TRANSPARENT);
		hoursOfOperationSunday = (TextView) findViewById(R.id.hours_of_operation_sunday);
		Services = (TextView) findViewById(R.id.services_offered_value);
		hoursOfOparationMondayToFriday = (TextView) findViewById(R.id.hours_of_operation_monday_to_friday);
		hoursOfOperationSaturday = (TextView) findViewById(R.id.hours_of_operation_saturday);
		messageText = (TextView) findViewById(R.id.services_offered_message_value);
		// Copies the inherited locations into a list so the selected entry can be fetched by
		// index; locationSelected must lie in 0 to size - 1 or get throws.
		locationsList = new ArrayList<LocationPoint>();
		for (LocationPoint location : this.locations) {
			locationsList.add(location);
		}
		storeFrontLocation = locationsList.get(locationSelected);
		storefrontLocationSelected = storeFrontLocation;
		callButton.setVisibility(View.GONE);
		mapAndListLayout.setVisibility(View.GONE);
		// A null or non-storefront point gets the member marker. A storefront point whose names
		// contain "ATM", but neither "Financial Centers" nor "USAA ATM", gets the withdraw-cash
		// marker. Any other storefront point keeps whatever otherMarker already holds.
		if (storefrontLocationSelected != null && storefrontLocationSelected instanceof StorefrontLocationPoint) {
			// Non-USAA ATMs get the withdraw-cash marker
			if (!((StorefrontLocationPoint) storefrontLocationSelected).getMemberServiceFunctionNames().contains("Financial Centers") && !((StorefrontLocationPoint) storefrontLocationSelected).getMemberServiceFunctionNames().contains("USAA ATM") && ((StorefrontLocationPoint) storefrontLocationSelected).getMemberServiceFunctionNames().contains("ATM")) {
				otherMarker = getResources().getDrawable(R.drawable.ic_usaa_withdraw_cash);
			}
		} else {
			otherMarker = getResources().getDrawable(R.drawable.ic_usaa_member_sm);
		}

		// A Drawable needs bounds before it can be drawn, and this line runs on every path, so
		// otherMarker must be non-null by here.
		otherMarker.setBounds(0, 0, otherMarker.getIntrinsicWidth(), otherMarker.getIntrinsicHeight());

		// The Monday to Friday hours are loaded here, before dispatching, because
		// setFinancialCenterDetails reads hoursOfOperationMtf without loading it. Categories are
		// checked in a fixed order, so a point that lists both wealth management and financial
		// centers gets only the wealth management details.
		if (storefrontLocationSelected instanceof StorefrontLocationPoint) {
			hoursOfOperationMtf = ((StorefrontLocationPoint) storefrontLocationSelected).getMondayThruFridayHoursOfOperation();
			if (((StorefrontLocationPoint) storefrontLocationSelected).getMemberServiceFunctionNames().contains("Wealth Management Centers")) {
				setWealthManagementDetails();
			} else if (((StorefrontLocationPoint) storefrontLocationSelected).getMemberServiceFunctionNames().contains("Financial Centers")) {
				setFinancialCenterDetails();
			} else if (((StorefrontLocationPoint) storefrontLocationSelected).getMemberServiceFunctionNames().contains("Easy Deposit")) {
				setEasyDepositDetails();
			}
		}
		drivingButton.setVisibility(View.VISIBLE);

		// The info icon opens a dialog titled "Fee" that shows the fee note string, with a Done
		// button that only dismisses it.
		infoIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(StoreFrontDetailsActivity.this);
				dialog.setTitle("Fee");
				dialog.setNegativeButton("Done", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				dialog.setMessage(getResources().getString(R.string.note_on_fees_with_usaa));
				dialog.create().show();

			}
		});
		drivingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The start point divides the inherited locationLat and locationLng by 1E6, so a
				// stored 29500000 becomes 29.5. The destination uses the selected point's latitude
				// and longitude as they are. The URI goes to LaunchExternalBrowserActivity as the
				// intent data.
				String uri = "http://maps.google.com/maps?saddr=" + locationLat / 1E6 + "," + locationLng / 1E6 + "&daddr=" + StoreFrontDetailsActivity.this.locations.get(StoreFrontDetailsActivity.this.locationSelected).getLatitude() + "," + StoreFrontDetailsActivity.this.locations.get(StoreFrontDetailsActivity.this.locationSelected).getLongitude();
				Intent intent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
				intent.setData(Uri.parse(uri));
				startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a location-service search reuses the existing currentMarker with the user-location
		// icon; any other search type replaces it with a new ImageView showing the large green
		// member icon.
		if ("LOCATION_SERVICE_SEARCH".equals(searchType)) {
			currentMarker.setImageResource(R.drawable.ic_user_loc);
			if (location != null) {
				String locationtext = "Current Location\n";
				locationtext = locationtext + location.getStreet() + " " + location.getCity() + " " + location.getState() + " " + location.getZipcode();
			}
		} else {
			currentMarker = new ImageView(this);
			currentMarker.setImageResource(R.drawable.ic_usaa_member_green_lg);
		}
		// The zipcode is appended only when it is non-null, giving for example "Springfield, IL,
		// 62701" or else "Springfield, IL".
		if (locationDetails.getZipcode() != null) {
			setVisibilityState(locationDetails.getCity() + ", " + locationDetails.getState() + ", " + locationDetails.getZipcode(), locationCityState, "");
		} else {
			setVisibilityState(locationDetails.getCity() + ", " + locationDetails.getState(), locationCityState, "");
		}
		setVisibilityState(locationDetails.getDistanceMiKm(), locationDistance, getString(R.string.providers_distance_label));
		// fee stays null for a non-storefront point, and a null fee keeps the fee layout from
		// being made visible below.
		String fee = null;
		if (storefrontLocationSelected instanceof StorefrontLocationPoint) {
			fee = ((StorefrontLocationPoint) storefrontLocationSelected).getFee();
		}
		// The fee layout is made visible only when the provider matches the withdraw-cash string,
		// ignoring case, and the fee is non-empty; this method never sets it to GONE.
		if (provider.equalsIgnoreCase(getResources().getString(R.string.usaa_withdraw_cash)) && !StringFunctions.isNullOrEmpty(fee)) {
			feeLayout.setVisibility(View.VISIBLE);
		}
		locationPhone.setVisibility(View.GONE);
		// This call targets the same view as the getDistanceMiKm call above and comes after it. It
		// passes the distance followed by " mi", so 3.2 gives "3.2 mi".
		setVisibilityState(locationDetails.getDistance() + " mi", locationDistance, getString(R.string.providers_distance_label));
		if (locationDetails.getPhone() != null) {
			phoneLayout.setVisibility(View.VISIBLE);
		}
		setVisibilityState(locationDetails.getPhone(), phone, "");
		// The listener is set again on every resume, replacing the previous one. When tapped, it
		// reads the phone view's current text and passes it to callPhoneNumber.
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				callPhoneNumber(StoreFrontDetailsActivity.this, phone.getText().toString());

			}
		});
		setVisibilityState(fee, locationFee, getString(R.string.providers_fee_label));
	}

	/**
	 * Fills the Easy Deposit layout. The hours heading is hidden only when all three day strings
	 * are null or empty. Otherwise each non-empty day's value is shown in parentheses after its label, for
	 * example "Mon-Fri " with "(9-5)".
	 */
	private void setEasyDepositDetails() {

		// The day strings are reloaded only for storefront points; otherwise the fields keep
		// whatever onCreate or an earlier call left in them.
		if (storefrontLocationSelected instanceof StorefrontLocationPoint) {
			hoursOfOperationMtf = ((StorefrontLocationPoint) storefrontLocationSelected).getMondayThruFridayHoursOfOperation();
			hoursOfOperationSat = ((StorefrontLocationPoint) storefrontLocationSelected).getSaturdayHoursOfOperation();
			hoursOfOperationSun = ((StorefrontLocationPoint) storefrontLocationSelected).getSundayHoursOfOperation();
		}

		detailsLayout.setVisibility(View.VISIBLE);
		if (StringFunctions.isNullOrEmpty(hoursOfOperationMtf) && StringFunctions.isNullOrEmpty(hoursOfOperationSat) && StringFunctions.isNullOrEmpty(hoursOfOperationSun)) {
			TextView hoursid = (TextView) findViewById(R.id.hours_of_operation_id);
			hoursid.setVisibility(View.GONE);
		} else {
			setVisibilityState(StringFunctions.isNullOrEmpty(hoursOfOperationMtf) ? null : "(" + hoursOfOperationMtf + ")", hoursOfOparationMondayToFriday, "Mon-Fri ");
			setVisibilityState(StringFunctions.isNullOrEmpty(hoursOfOperationSat) ? null : "(" + hoursOfOperationSat + ")", hoursOfOperationSaturday, "Sat ");
			setVisibilityState(StringFunctions.isNullOrEmpty(hoursOfOperationSun) ? null : "(" + hoursOfOperationSun + ")", hoursOfOperationSunday, "Sun ");
		}
		// Unlike the other two categories, the Easy Deposit services text is not split on "~". The
		// services layout is hidden when the entry is empty, but the text is still handed to
		// setVisibilityState.
		if (StringFunctions.isNullOrEmpty(servicesOffered.get("Easy Deposit"))) {
			servicesLayout.setVisibility(View.GONE);
		}
		setVisibilityState(servicesOffered.get("Easy Deposit"), Services, "");
	}

	/**
	 * Fills the financial center section with the services list, the hours heading, the message
	 * and the day rows. It loads the Saturday and Sunday hours and the message, but takes the
	 * Monday to Friday hours from onCreate.
	 */
	private void setFinancialCenterDetails() {
		if (storefrontLocationSelected instanceof StorefrontLocationPoint) {
			hoursOfOperationSat = ((StorefrontLocationPoint) storefrontLocationSelected).getSaturdayHoursOfOperation();
			hoursOfOperationSun = ((StorefrontLocationPoint) storefrontLocationSelected).getSundayHoursOfOperation();
			message = ((StorefrontLocationPoint) storefrontLocationSelected).getServicesOfferedMessage();
		}

		detailsLayout.setVisibility(View.VISIBLE);
		if (StringFunctions.isNullOrEmpty(servicesOffered.get("Financial Centers"))) {
			servicesLayout.setVisibility(View.GONE);
		} else {
			// "~" separates entries in the services text, and each one goes on its own line:
			// "Deposits~Loans" becomes "Deposits\nLoans". This runs only when the entry is present.
			setVisibilityState(servicesOffered.get("Financial Centers").replaceAll("~", "\n"), Services, "");
		}
		// The hours heading is hidden only when all three day strings are null or empty.
		if (StringFunctions.isNullOrEmpty(hoursOfOperationMtf) && StringFunctions.isNullOrEmpty(hoursOfOperationSat) && StringFunctions.isNullOrEmpty(hoursOfOperationSun)) {
			TextView hoursid = (TextView) findViewById(R.id.hours_of_operation_id);
			hoursid.setVisibility(View.GONE);
		}

		setVisibilityState(message, messageText, "Message:  ");
		// Each day row gets its value in parentheses, or null when the value is empty, with the
		// labels "Mon-Fri ", "Sat " and "Sun ".
		if (storefrontLocationSelected instanceof StorefrontLocationPoint) {
			setVisibilityState(StringFunctions.isNullOrEmpty(hoursOfOperationMtf) ? null : "(" + hoursOfOperationMtf + ")", hoursOfOparationMondayToFriday, "Mon-Fri ");
			setVisibilityState(StringFunctions.isNullOrEmpty(hoursOfOperationSat) ? null : "(" + hoursOfOperationSat + ")", hoursOfOperationSaturday, "Sat ");
			setVisibilityState(StringFunctions.isNullOrEmpty(hoursOfOperationSun) ? null : "(" + hoursOfOperationSun + ")", hoursOfOperationSunday, "Sun ");
		}
	}

	/**
	 * Fills the wealth management section. It reads only the Monday to Friday and Saturday hours,
	 * never Sunday, so the heading is hidden when those two are empty. The Saturday value appears
	 * under the "Sat-Sun " label, for example "(10-2)". messagetext is looked up by the same id as
	 * the messageText field.
	 */
	private void setWealthManagementDetails() {
		TextView messagetext = (TextView) findViewById(R.id.services_offered_message_value);
		if (storefrontLocationSelected instanceof StorefrontLocationPoint) {
			hoursOfOperationMtf = ((StorefrontLocationPoint) storefrontLocationSelected).getMondayThruFridayHoursOfOperation();
			hoursOfOperationSat = ((StorefrontLocationPoint) storefrontLocationSelected).getSaturdayHoursOfOperation();
			message = ((StorefrontLocationPoint) storefrontLocationSelected).getServicesOfferedMessage();
		}
		detailsLayout.setVisibility(View.VISIBLE);
		if (StringFunctions.isNullOrEmpty(servicesOffered.get("Wealth Management Centers"))) {
			servicesLayout.setVisibility(View.GONE);
		} else {
			// Same "~" to newline rule as for financial centers. This runs only when the entry is
			// present.
			setVisibilityState(servicesOffered.get("Wealth Management Centers").replaceAll("~", "\n"), Services, "");
		}
		if (StringFunctions.isNullOrEmpty(hoursOfOperationMtf) && StringFunctions.isNullOrEmpty(hoursOfOperationSat)) {
			TextView hoursid = (TextView) findViewById(R.id.hours_of_operation_id);
			hoursid.setVisibility(View.GONE);
		}
		setVisibilityState(message, messagetext, "Message:  ");
		if (storefrontLocationSelected instanceof StorefrontLocationPoint) {
			setVisibilityState(StringFunctions.isNullOrEmpty(hoursOfOperationMtf) ? null : "(" + hoursOfOperationMtf + ")", hoursOfOparationMondayToFriday, "Mon-Fri ");
			setVisibilityState(StringFunctions.isNullOrEmpty(hoursOfOperationSat) ? null : "(" + hoursOfOperationSat + ")", hoursOfOperationSaturday, "Sat-Sun ");
		}
	}

}
