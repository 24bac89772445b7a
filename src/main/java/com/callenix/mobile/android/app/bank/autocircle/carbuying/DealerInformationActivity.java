/*
 * Shows dealer information in a TabHost whose single tab, labeled "Details", hosts
 * SavedDealerListActivity through a LocalActivityManager. onCreate must run first: it stores the
 * launching extras in bundle and sets up mTabHost, and createTabSpecs reads both. createTabSpecs
 * copies the extras the tab needs into the child intent, choosing them by the incoming "FlowType".
 * The home action in onOptionsItemSelected goes back either to AutoCircleFindActivity or to
 * SelectedDealersListActivity, forwarding the dealer and location extras that it received.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.AutoCircleFindActivity;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetSavedLeadsList_ResponseListDO;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class DealerInformationActivity extends CarBuyingBaseActivity {

	TabHost mTabHost;
	/**
	 * Extras of the launching intent; createTabSpecs reads the approved locations from here, so it
	 * must be set before any tab is created.
	 */
	private Bundle bundle = null;
	/**
	 * Search location passed on in extras; the home handler builds it from the vehicle's postal
	 * code, and case 1 of createTabSpecs forwards it as it stands, which is null unless the home
	 * handler has run.
	 */
	private LocationDO location = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set title and content
		location = null;
		setTitle("Dealer Information");
		setContentView(R.layout.car_buying_save_share_details_tab_content);
		bundle = getIntent().getExtras();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Create LocalActivityManager to create activities within tabs
		LocalActivityManager mLocalActivityManger = new LocalActivityManager(
				this, false);
		// Passing savedInstanceState lets the manager restore the tab's embedded activity, and it
		// must be created before mTabHost.setup can use it.
		mLocalActivityManger.dispatchCreate(savedInstanceState);
		// Setup the tabHost with LocalActivityManger
		mTabHost.setup(mLocalActivityManger);
		// Only index 0 is used, so the tab gets the flow-dependent extras and never the location
		// extras of case 1.
		createTabSpecs("Details", "Saved Dealers", SavedDealerListActivity.class, 0);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {
			// The back navigation below runs only when the extras lack "Used" and carry
			// "DEALERS_CHECKED"; otherwise home is still consumed and nothing is started.
			if(!getIntent().getExtras().containsKey("Used")){
				if(getIntent().getExtras().containsKey("DEALERS_CHECKED")){
					int noOfDealersSelected = getIntent().getIntExtra("DEALERS_CHECKED", 0);
					// With exactly one dealer chosen, CLEAR_TOP returns to an existing
					// AutoCircleFindActivity and drops the activities above it; any other count (a
					// missing value reads as 0) goes back to the dealer list.
					if(noOfDealersSelected == 1){
						Intent AutoCircleIntent = new Intent(getApplicationContext(),
								AutoCircleFindActivity.class);
						// Dealer flow
						AutoCircleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(AutoCircleIntent);
					}else{
						Intent searchIntent = new Intent(getApplicationContext(), 
								SelectedDealersListActivity.class);
						searchIntent.putExtra("FlowType", "FindFlow");
						searchIntent.putExtra("DEALERS_CHECKED", 
								getIntent().getSerializableExtra("DEALERS_CHECKED"));
						searchIntent.putExtra("DEALER_ID_VS_DEALER_INDEX", 
								getIntent().getSerializableExtra("DEALER_ID_VS_DEALER_INDEX"));
						searchIntent.putExtra("DEALER_ID_VS_LOCATION_POINT", 
								getIntent().getSerializableExtra("DEALER_ID_VS_LOCATION_POINT"));	
						searchIntent.putExtra("DEALER_ID_VS_EXCLUDED_YN", 
								getIntent().getSerializableExtra("DEALER_ID_VS_EXCLUDED_YN"));			
						
						// This replaces the "FindFlow" value put above, so
						// SelectedDealersListActivity always receives "SearchFlow".
						searchIntent.putExtra("FlowType", "SearchFlow");
						searchIntent.putExtra("LOCATION_SERVICE_LOCATION_LAT", 
								getIntent().getSerializableExtra("LOCATION_SERVICE_LOCATION_LAT"));
						searchIntent.putExtra("LOCATION_SERVICE_LOCATION_LONG", 
								getIntent().getSerializableExtra("LOCATION_SERVICE_LOCATION_LONG"));
						searchIntent.putExtra("LoanDetails", 
								getIntent().getSerializableExtra("LoanDetails"));
						searchIntent.putExtra("VehicleDetailObj", 
								getIntent().getSerializableExtra("VehicleDetailObj"));
						
						location = new LocationDO();						
						// Only the postal code is set; it is read from "VehicleDetailObj", which
						// this line casts to a HashMap, so that extra must be a map here.
						location.setAllFields("", "" , "", ((HashMap<String, String>)
								getIntent().getSerializableExtra("VehicleDetailObj")).get("POSTAL_CODE"));

						searchIntent.putExtra("LOCATION_SERVICE_SEARCH_TYPE", 
								"LOCATION_SERVICE_LOCATE_ME");
						searchIntent.putExtra("LOCATION_SERVICE_SEARCH_LOCATION", 
								location);
						// The "ACTUAL_" extras are forwarded under the plain keys the list
						// activity reads.
						searchIntent.putExtra("APPROVED_LOCATIONS_VECTOR", 
								getIntent().getSerializableExtra("ACTUAL_APPROVED_LOCATIONS_VECTOR"));
						searchIntent.putExtra("Saved Dealers", 
								getIntent().getSerializableExtra("ACTUAL_Saved Dealers"));
						startActivity(searchIntent);
					}
				}
			}
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public void createTabSpecs(String indicator, String serviceProvider,
			Class<?> activity, int vectorIndex) {
		TabHost.TabSpec viewTabSpec = mTabHost.newTabSpec(indicator);
		Intent intent = new Intent(getApplicationContext(), activity);
		switch (vectorIndex) {
		case 0:
			if ("SearchFlow".equals(getIntent().getStringExtra("FlowType"))) {
				intent.putExtra("FlowType", "SearchFlow");
				intent.putExtra("VehicleDetailObj", getIntent().getSerializableExtra("VehicleDetailObj"));
				intent.putExtra("Saved Dealers", getIntent().getSerializableExtra("Saved Dealers"));
				intent.putExtra("DEALERS_CHECKED", getIntent().getSerializableExtra("DEALERS_CHECKED"));
				intent.putExtra("DEALER_ID_VS_DEALER_INDEX", getIntent().getSerializableExtra("DEALER_ID_VS_DEALER_INDEX"));
				intent.putExtra("DealerPrice", getIntent().getStringExtra("DealerPrice"));
				intent.putExtra("DEALER_ID_VS_EXCLUDED_YN", getIntent().getSerializableExtra("DEALER_ID_VS_EXCLUDED_YN"));
				intent.putExtra("DEALER_EXCLUDED_YN", getIntent().getSerializableExtra("DEALER_EXCLUDED_YN"));
				// "Used" is forwarded only when it holds non-empty text, as
				// StringFunctions.isNullOrEmpty decides.
				if (!StringFunctions.isNullOrEmpty(getIntent().getStringExtra("Used"))) {
					intent.putExtra("Used", "Used");
				}
			} else {
				intent.putExtra("SavedLead", (GetSavedLeadsList_ResponseListDO) getIntent().getSerializableExtra("SavedLead"));
				intent.putExtra("USAAInterestRates", getIntent().getStringExtra("USAAInterestRates"));
			}
			intent.putExtra("LoanDetails", getIntent().getSerializableExtra("LoanDetails"));
			break;
		case 1:
			// Absent coordinates are sent as -1.
			intent.putExtra("LOCATION_SERVICE_LOCATION_LAT", getIntent().getIntExtra("LOCATION_SERVICE_LOCATION_LAT", -1));
			intent.putExtra("LOCATION_SERVICE_LOCATION_LONG", getIntent().getIntExtra("LOCATION_SERVICE_LOCATION_LONG",-1));
			intent.putExtra("LOCATION_SERVICE_SEARCH_TYPE", "LOCATION_SERVICE_LOCATE_ME");
			intent.putExtra("LOCATION_SERVICE_SEARCH_LOCATION", location);
			intent.putExtra("SERVICE_PROVIDER", serviceProvider);
			break;
		default:
			break;
		}
		
		// Every tab gets the approved locations whatever its index; this fails if onCreate has not
		// yet set bundle.
		intent.putExtra("APPROVED_LOCATIONS_VECTOR", (ArrayList<?>)bundle.get("APPROVED_LOCATIONS_VECTOR"));
		viewTabSpec.setContent(intent);
		viewTabSpec.setIndicator(customTabView(indicator)); // contains a
															// textView for
															// setting the title
		mTabHost.setCurrentTab(vectorIndex);
		mTabHost.addTab(viewTabSpec);
		mTabHost.getTabWidget().getChildAt(vectorIndex).getLayoutParams().height = 70;
	}
	
	private View customTabView(String textIndicator) {
	    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflated with no parent, so the TabHost attaches the view when it adds the tab.
	    View tabView        = layoutInflater.inflate(R.layout.dealer_information_tab_indicator, null);
	    TextView tabIndicator   = (TextView) tabView.findViewById(R.id.dealer_information_tab_indicator_text);
	    tabIndicator.setText(textIndicator);
	    return tabView;
	}
}
