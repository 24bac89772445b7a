/*
 * Builds a list of location rows from the points, provider name and optional dealer offers passed
 * in the fragment arguments. onCreateView first calls getData to load every argument into fields,
 * sets the provider heading, then inflates one row per point. For the "Dealers" provider,
 * setDealerView fills each row from the dealer at the same index and the row gets call and
 * add-to-contact buttons; other providers show the point's distance. setDealerView and
 * onCreateView share the callButtons and addContactButtons lists, which must be rebuilt in row
 * order. onResume warns with a toast when there are no points.
 */
package com.callenix.mobile.android.app.corp.location.internal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleInfoDO;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.PriceFormatter;

import java.util.ArrayList;

public class LocationsListFragment extends Fragment {
	private LinearLayout locationListLayout = null;
	private TextView providerTitleTextView = null;
	
	/**
	 * Points shown as rows, in order; read by getData from "APPROVED_LOCATIONS_VECTOR".
	 */
	protected ArrayList<LocationPoint> locations = null;
	protected String serviceProvider = null;
	protected String searchType = null;
	protected String title;
	protected int locationLat = 0;
	protected int locationLng = 0;
	protected LocationDO location = null;
	
	/**
	 * Filled by setDealerView in row order so index i holds the button of row i; cleared at the
	 * start of each onCreateView.
	 */
	private ArrayList<Button> callButtons = new ArrayList<Button>();
	private ArrayList<Button> addContactButtons = new ArrayList<Button>();
	/**
	 * Dealer offers matched to rows by index; for "Dealers" it must have at least as many entries
	 * as locations, or get(i) throws.
	 */
	private ArrayList<VehicleInformation_VehicleInfoDO> selectedDealers;
	/**
	 * Reassigned by each setDealerView call, so after the list is built it refers to the last
	 * dealer row's phone field.
	 */
	protected TextView phoneNumber = null;
	/**
	 * One price shown on every dealer row that displays a price; getDouble gives 0.0 when the key
	 * is absent.
	 */
	private double totalTargetPrice = 0.0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.usaamobile_location_listview, null);
		
		// Must run first: serviceProvider and locations are null until it does, and both are
		// dereferenced below.
		getData();
		providerTitleTextView = (TextView) view.findViewById(R.id.providerTitle);
		// Heading examples: "Dealers" stays as is; "USAA ATM Finder" stays whole; "USAA Bank"
		// becomes "Bank" at text size 13; "ATM" becomes "ATM Location".
		if ( serviceProvider.equals("Dealers") ) {
			providerTitleTextView.setText(serviceProvider);
		} else if (serviceProvider.contains("USAA ")) {
			if (serviceProvider.contains("USAA ATM")) {				// Special case where we want to show the whole name
				providerTitleTextView.setText(serviceProvider);
			} else {
				providerTitleTextView.setText(serviceProvider.replaceAll("USAA ", ""));
			}
			providerTitleTextView.setTextSize(13);
		} else {
				providerTitleTextView.setText(serviceProvider + " Location");
		}

		// Get a handle to the list layout
		locationListLayout = (LinearLayout) view.findViewById(R.id.locationListLinearLayout);

		int numRentalLocations = locations.size();
		String[] locationsArray = new String[numRentalLocations];
		String[] distances = new String[numRentalLocations];
		for (int i = 0; i < numRentalLocations; i++) {
			
			LocationPoint serviceLocation = locations.get(i);
			
			locationsArray[i] = serviceLocation.getName();
			
			distances[i] = serviceLocation.getLongDistance();
		}
		
		// setDealerView appends to these lists, so clearing them keeps each button's index equal
		// to its row index when the view is recreated.
		callButtons.clear();
		addContactButtons.clear();
		// Loop through the locations and set up a view for each one
		for (int i = 0; i < numRentalLocations; i++) {
			LocationPoint serviceLocation = locations.get(i);
			View listItemView;
			if (serviceProvider.equals("Dealers")) {
				listItemView = inflater.inflate(R.layout.usaamobile_location_dealerlisting, null);
				setDealerView(listItemView, i);
				
				// Final copy of i for the listeners, which look up this row's dealer when tapped
				// rather than when built.
				final int dealerIterator = i;
				// Valid only because setDealerView has just added this row's button as element i.
				Button calldealer = callButtons.get(i);
				calldealer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						DialogHelper
								.showCallDialog(
										LocationsListFragment.this
												.getActivity(),
										LocationsListFragment.this.getString(R.string.callDialogPrefix)
												+ selectedDealers
														.get(dealerIterator)
														.getPrimaryContactPhone());
					}
				});
				
				Button addtocontactbtn = addContactButtons.get(i);
				addtocontactbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens contacts on the dealer's phone number as a tel: URI, prefilling
						// name, email and company, so an existing contact is shown or a new one is
						// offered.
						Intent addToContacts = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT);
						addToContacts.setData(Uri.fromParts("tel", selectedDealers.get(dealerIterator).getPrimaryContactPhone(), null));
						addToContacts.putExtra(ContactsContract.Intents.Insert.NAME,
								selectedDealers.get(dealerIterator).getPrimaryContact());
						addToContacts.putExtra(ContactsContract.Intents.Insert.EMAIL,
								selectedDealers.get(dealerIterator).getPrimaryContactEmail());
						addToContacts.putExtra(ContactsContract.Intents.Insert.COMPANY,
								selectedDealers.get(dealerIterator).getDealershipName());
						startActivity(addToContacts);
					}
				});
			} else {
				listItemView = inflater.inflate(R.layout.usaamobile_location_listing, null);
				// Non-dealer rows show the point's long distance here; dealer rows reuse this view
				// id for the phone number.
				TextView locationDistance = (TextView) listItemView.findViewById(R.id.locationDistanceTextView);
				locationDistance.setText(serviceLocation.getLongDistance());
			}
			
			TextView locationName = (TextView) listItemView.findViewById(R.id.locationNameTextView);
			locationName.setText(serviceLocation.getName());
			ImageView locationDivider = (ImageView) listItemView.findViewById(R.id.dividerImageView);
			// The last row gets no divider below it.
			if(i==numRentalLocations-1) {
				locationDivider.setVisibility(View.GONE);
			}
			
			// Row index kept as a String tag, e.g. "3" for the fourth row.
			listItemView.setTag(new String(""+i));
			listItemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if( !serviceProvider.equals("Dealers") ) {
						// Tapping a location row does nothing
					}
				}
			});

			// Add the objects created in this iteration of the loop to the list object for display
			locationListLayout.addView(listItemView);
		}
		
		return view;
	}
	
	/**
	 * Reads the fragment arguments. This method must be called before setDealerView
	 */
	public void getData() {
		// Bundle getters return null, 0 or 0.0 for absent keys, so missing arguments surface as
		// nulls in onCreateView rather than here; the two list casts are unchecked.
		searchType = getArguments().getString("LOCATION_SERVICE_SEARCH_TYPE");
		serviceProvider = getArguments().getString("SERVICE_PROVIDER");
		 
		searchType = getArguments().getString("LOCATION_SERVICE_SEARCH_TYPE");
		locationLat = getArguments().getInt("LOCATION_SERVICE_LOCATION_LAT");
		locationLng = getArguments().getInt("LOCATION_SERVICE_LOCATION_LONG");
		location = (LocationDO) getArguments().getSerializable("LOCATION_SERVICE_SEARCH_LOCATION");
		locations = (ArrayList<LocationPoint>) getArguments().getSerializable("APPROVED_LOCATIONS_VECTOR");
		selectedDealers = (ArrayList<VehicleInformation_VehicleInfoDO>) getArguments().getSerializable("SelectedDealerOffers");
		totalTargetPrice = getArguments().getDouble("TotalTargetPrice");
		
		title = getArguments().getString("TITLE");
	}

	@Override
	public void onResume() {
			super.onResume();
			
			// Any exception while checking the count is logged and not rethrown, so the screen
			// still resumes.
			try {
				// Tell the user when there is nothing to show
				int numRentalLocations = locations.size();
							
				// An empty list gives a long "No Results Found" toast each time the fragment
				// resumes, not only on first display.
				if(locations == null || numRentalLocations == 0){
					Toast toast = Toast.makeText(getActivity(), "No Results Found", Toast.LENGTH_LONG);
					toast.show();
				} 	
				
			} catch(Exception e) {
				Logger.e("LocationsListActivity","List adapater initialization error = " + e.toString());
			}
	}

	private void setDealerView(View itemView, int index) {
				
		// Fills one dealer row from selectedDealers at index. The layout reuses location-row ids
		// for dealer fields: the distance field holds the phone number and the specialty fields
		// hold email and address.
		TextView contactName = (TextView)itemView.findViewById(R.id.dealerContactLabel);
		contactName.setText("Contact: " + selectedDealers.get(index).getPrimaryContact());
		
		phoneNumber  = (TextView)itemView.findViewById(R.id.locationDistanceTextView);
		phoneNumber.setText(selectedDealers.get(index).getPrimaryContactPhone());

		TextView emailAddress = (TextView)itemView.findViewById(R.id.specialty1TextView);
		emailAddress.setText(selectedDealers.get(index).getPrimaryContactEmail());
		
		TextView addressLine1 = (TextView) itemView.findViewById(R.id.specialty2TextView);
		addressLine1.setText(selectedDealers.get(index).getStreet1());
		
		TextView addressLine2 = (TextView) itemView.findViewById(R.id.specialty3TextView);
		// For city X, state Y and postal code Z this shows "X, Y Z".
		addressLine2.setText(selectedDealers.get(index).getCity() + ", " + selectedDealers.get(index).getState() + " " + selectedDealers.get(index).getPostalCode());
		
		TextView perksHeading = (TextView) itemView.findViewById(R.id.specialtyHeadingLabel);
		TextView dealerPerks = (TextView) itemView.findViewById(R.id.specialtyTextView);
		
		// Perks show only when the list is non-null and non-empty; otherwise heading and text are
		// hidden.
		if (selectedDealers.get(index).getDealershipPerkList() != null && selectedDealers.get(index).getDealershipPerkList().length > 0) {

			// Joins short descriptions with ", ", stripping every "!" from each and adding one at
			// the end: ["Free wash!", "Oil change"] gives "Free wash, Oil change!".
			String perks = selectedDealers.get(index).getDealershipPerkList()[0].getShortDescription();
			perks = perks.replaceAll("!", "");
			for ( int j = 1; j < selectedDealers.get(index).getDealershipPerkList().length; j++) {
				perks = perks + ", " + selectedDealers.get(index).getDealershipPerkList()[j].getShortDescription().replaceAll("!", "");
			}
			perks = perks + "!";
			dealerPerks.setText(perks);
			perksHeading.setVisibility(View.VISIBLE);
			dealerPerks.setVisibility(View.VISIBLE);
		} else {
			perksHeading.setVisibility(View.GONE);
			dealerPerks.setVisibility(View.GONE);
		}
		
		TextView vehicle = (TextView) itemView.findViewById(R.id.addressLine1TextView);
		vehicle.setText(selectedDealers.get(index).getModelYear() + " " + selectedDealers.get(index).getMakeName()
				+ " " + selectedDealers.get(index).getModelName() + " " + selectedDealers.get(index).getTrimName());
		
		TextView targetLabel = (TextView) itemView.findViewById(R.id.priceTypeTextView);
		
		TextView belowInvoice = (TextView) itemView.findViewById(R.id.invoiceTextView);
		TextView includingIncentives = (TextView) itemView.findViewById(R.id.incentiveTextView);
		
		
		TextView targetPrice = (TextView) itemView.findViewById(R.id.addressLine2TextView);
		// Excluded dealers ("Y" in any case) whose price type is not "T" show a message instead of
		// a price, with the price labels hidden and a 5-pixel left padding. E.g. excluded "y" with
		// type "t" falls through to the price branch.
		if (("Y".equalsIgnoreCase(selectedDealers.get(index).getExcludedYN()) && !"T".equalsIgnoreCase(selectedDealers.get(index).getPriceType()))) {
			targetLabel.setVisibility(View.GONE);
			belowInvoice.setVisibility(View.GONE);
			includingIncentives.setVisibility(View.GONE);
			targetPrice.setText(R.string.locationTargetPriceMessage);
			targetPrice.setPadding(5, 0, 0, 0);
		} else {
			// Any price type other than "T" relabels the price as "USAA PRICE"; "T" keeps the
			// layout's own label.
			if ( !selectedDealers.get(index).getPriceType().equalsIgnoreCase("T" )) {
				targetLabel.setText("USAA PRICE");
			}
		
			// The same totalTargetPrice is formatted for every dealer row, after a leading space.
			targetPrice.setText(" " + PriceFormatter.formatPrice(Double.toString(totalTargetPrice), true));
		}
		
		Button calldealer = (Button) itemView.findViewById(R.id.callDealerButton);
		// Appended rather than set by index, which is why onCreateView clears the list before
		// building rows.
		callButtons.add(calldealer);
		
		Button addtocontactbtn = (Button) itemView.findViewById(R.id.addToContactsButton);
		addContactButtons.add(addtocontactbtn);
	}
}
