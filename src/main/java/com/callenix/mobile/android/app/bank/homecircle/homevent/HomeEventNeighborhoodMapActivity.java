package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventSearchDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch.Data;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch.ResponseObject_;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchServiceDO;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.location.internal.LocatorService;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shows neighborhood listings on a map or in a list and pages through them. Most state is static
 * and shared, so the static helpers below work without an activity instance.
 */
public class HomeEventNeighborhoodMapActivity extends BaseActivity implements IClientServicesDelegate {

	/** Current page of results */
	private static int page = 1;
	
	/** Page whose results are currently shown */
	private static int shownPage = 1;
	
	private static HomeEventNeighborhoodMapFragment mapFragment = null;
	
	private static HomeEventNeighborhoodListFragment listFragment = null;
	
	private static Coordinates mapCenter;
	
	private static boolean textSearch;
	
	private static String boxHeight;
	
	private static String boxWidth;
	
	private static String boxCenter;
	
	private static HomeEventSearchDO searchParameters = new HomeEventSearchDO();
	
	private static HomeCircleSearchDataDO homeSearchResults;
	
	private static Data neighborhoodData;
	
	private static boolean isNeighborhoodSearch = true;
	
	static Map<String, String> params = new HashMap<>();
	
	private SearchView searchView;
	
	private TextView resultsCount;
	
	private ImageView rightArrow;
	
	private ImageView leftArrow;
	
	private static DialogHelper.ProgressDialogFragment progressDialog = null;
	
	private static String url;
	
	private int currentFragment = 0; // 0 is map, 1 is list
	
	private Button listButton;
	
	/** Query text listener for the search view in the action bar. */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
        	String location = "";
        	// Need to dismiss keyboard
        	if (searchView != null && !TextUtils.isEmpty(searchView.getQuery())) {
        		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
    		            Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        
        		location = searchView.getQuery().toString();
        	}
        
        	// Clear any lingering results
            searchParameters.setLocation(location);
            // Distance is cleared here, so the check below always finds it empty. A numeric
            // location therefore always searches by "zip", and any other text uses a radius of
            // "5".
            searchParameters.setMLSFlag(false);
            searchParameters.setDistance("");
	    	if (!StringFunctions.isNullOrEmpty(location)) {
	    		// The default query "Viewable Map Area", with spaces and case ignored, is rejected
	    		// with a toast rather than searched. An empty query does nothing.
	    		if (!"ViewableMapArea".equalsIgnoreCase(location.replace(" ", ""))) {
	    			if (StringFunctions.isNumeric(location) && 
	    				(StringFunctions.isNullOrEmpty(searchParameters.getDistance()) || searchParameters.getDistance().contains("Any")) ) {
	    				searchParameters.setDistance("zip");
	    			} else {
	    				searchParameters.setDistance("5");
	    			} 
	    			searchParameters.setCenter("");
	    			searchParameters.setHeight("");
	    			searchParameters.setWidth("");
	    			// This local shadows the static page; performSearch stores start_index back
	    			// into the static page.
	    			int page = 1;
	    			performSearch(getActivity(), getSupportFragmentManager(), null, page);
	    		} else
		            DialogHelper.showToastMessage(
		            		"Please enter a location or \"Viewable Map Area\" to see results", Toast.LENGTH_LONG);
	    	}
            
            // Returning true marks the submit as handled, so SearchView does not launch its own
            // search intent.
            return true;
        }
	};
	
	
	View.OnClickListener rightClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (progressDialog != null && progressDialog.isAdded())
				return;
			// The static page is moved before the request is sent. updatePageInfo enables an arrow
			// only when a further or earlier page exists.
			if (isNeighborhoodSearch)
				neighborhoodNextPage(getActivity(), getSupportFragmentManager(), ++page);
			else if (!isNeighborhoodSearch) {
				if (textSearch)
					performSearch(getActivity(), getSupportFragmentManager(), null, ++page);
				else 
					performSearch(getActivity(), getSupportFragmentManager(), mapCenter, ++page);
			}
		}
	};
	
	View.OnClickListener leftClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (progressDialog != null && progressDialog.isAdded())
				return;
			if (isNeighborhoodSearch)
				neighborhoodNextPage(getActivity(), getSupportFragmentManager(), --page);
			else if (!isNeighborhoodSearch) {
				if (textSearch)
					performSearch(getActivity(), getSupportFragmentManager(), null, --page);
				else
					performSearch(getActivity(), getSupportFragmentManager(), mapCenter, --page);
			}
		}
	};

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitle("Neighborhoods");
        setContentView(R.layout.homeevent_neighborhood_map);
        listButton = (Button) findViewById(R.id.listButton);
        mapFragment = (HomeEventNeighborhoodMapFragment) getSupportFragmentManager().findFragmentByTag("map");
        if (mapFragment == null) {
            mapFragment = HomeEventNeighborhoodMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.main_area, mapFragment, "map").commit();
        }
        neighborhoodData = (Data) getActivity().getIntent().getSerializableExtra("neighborhoodSearch");
        url = getActivity().getIntent().getStringExtra("url");
        // Static state outlives the activity, so page and mode are reset on each creation.
        page = 1;
        shownPage = 1;
        isNeighborhoodSearch = true;
        setUpUtilityBar();
        // Without polygon coordinates or listings there is nothing to draw, so the activity closes
        // right away.
        if (neighborhoodData == null || 
        		neighborhoodData.getPolygon_xcoord() == null || neighborhoodData.getPolygon_ycoord() == null ||
        		neighborhoodData.getListings() == null ||
        		neighborhoodData.getListings_count() == 0) {
        	DialogHelper.showToastMessage("Search failed, please try again later.");
            finish();
        } 
    }
	
	public void updatePageInfo() {
		String pages = "";
		// With no listings, the count text is cleared.
		if (isNeighborhoodSearch && neighborhoodData != null && neighborhoodData.getListings_count() > 0) {
			// Ten results per page: page 3 shows 21-30. With 25 results the end is clipped to 25
			// and the right arrow is disabled.
			int startResults = (page * 10) - 9;
			int endResults = page*10;
			if (endResults > neighborhoodData.getResult_count())
				endResults = neighborhoodData.getResult_count();
			if (neighborhoodData.getResult_count() > endResults)
				rightArrow.setEnabled(true);
			else
				rightArrow.setEnabled(false);
			if (page > 1)
				leftArrow.setEnabled(true);
			else 
				leftArrow.setEnabled(false);
			pages = String.valueOf(startResults) + "-" + 
					String.valueOf(endResults) + " of " + neighborhoodData.getResult_count();
		} else if (!isNeighborhoodSearch && homeSearchResults != null && 
				homeSearchResults.getListings_count() > 0) {
			// onResponse sets start_index to the requested page before this runs, so it is a page
			// number, not an item offset.
			int startResults = (homeSearchResults.getStart_index() * 10) - 9;
			int endResults = homeSearchResults.getStart_index()*10;
			if (endResults > homeSearchResults.getResult_count())
				endResults = homeSearchResults.getResult_count();
			if (homeSearchResults.getResult_count() > endResults)
				rightArrow.setEnabled(true);
			else
				rightArrow.setEnabled(false);
			if (homeSearchResults.getStart_index() > 1)
				leftArrow.setEnabled(true);
			else 
				leftArrow.setEnabled(false);
			pages = String.valueOf(startResults) + "-" + 
					String.valueOf(endResults) + " of " + homeSearchResults.getResult_count();
		}
		resultsCount.setText(pages);
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getActivity().getMenuInflater().inflate(R.menu.neighborhood_search_menu, menu);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search_text).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getResources().getString(R.string.hint_text_search));
        searchView.setOnQueryTextListener(queryTextListener);
        // Prefill the default query so the box is not blank; submitting it unchanged only shows a
        // toast.
        if (TextUtils.isEmpty(searchView.getQuery())) {
			searchView.setQuery("Viewable Map Area", false);
		}
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(false);
        return super.onCreateOptionsMenu(menu);
    }
	
	private void setUpUtilityBar() {
		rightArrow = (ImageView) findViewById(R.id.rightarrow);
		leftArrow = (ImageView) findViewById(R.id.leftarrow);
		resultsCount = (TextView) findViewById(R.id.resultscount);
		rightArrow.setOnClickListener(rightClickListener);
		leftArrow.setOnClickListener(leftClickListener);
		updatePageInfo();
	}
	
	/**
	 * Calculate the mapbound parameters 
	 */
	private static void calculateMapParameters(){
		// getMap may return null; boxHeight and boxWidth then keep their earlier values.
		GoogleMap map = mapFragment.getMap();
		if (map != null) {
		    LatLng leftTopCorner = map.getProjection().getVisibleRegion().farLeft;
		    LatLng rightTopCorner = map.getProjection().getVisibleRegion().farRight;
		    LatLng leftBottomCorner = map.getProjection().getVisibleRegion().nearLeft;
		    float[] heightInMiles = new float[1];
		    float[] widthInMiles = new float[1];
		    Location.distanceBetween(leftTopCorner.latitude, leftTopCorner.longitude, leftBottomCorner.latitude, leftBottomCorner.longitude, heightInMiles);
		    Location.distanceBetween(leftTopCorner.latitude, leftTopCorner.longitude, rightTopCorner.latitude, rightTopCorner.longitude, widthInMiles);
		    // distanceBetween yields meters; 0.00062137 converts to miles, e.g. 1609 m gives about
		    // 1.0 mile.
		    heightInMiles[0] = (float) (heightInMiles[0] * 0.00062137);
		    widthInMiles[0] = (float) (widthInMiles[0] * 0.00062137);
		    boxHeight = String.valueOf(Math.abs(heightInMiles[0]));
			boxWidth = String.valueOf(Math.abs(widthInMiles[0]));
		}
	}
	
	/**
	 * Creates a USAAServiceRequest object with the given parameters.
	 * 
	 * @param url
	 *            = String representing the URL to be called
	 * @param operationName
	 *            = String representing the name of the operation involved
	 * @param operationVersion
	 *            = String representing the version of the operation involved
	 * @param params
	 *            = Map<String,String> of parameter names and values
	 * @param classType
	 *            = Class object indicating the type of object expected to be
	 *            returned
	 * @return = USAAServiceRequest ready to be sent to the adapter service
	 */
	protected static USAAServiceRequest getServiceRequest(String url,
			String operationName, String operationVersion,
			Map<String, String> params, Class<?> classType) {

		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL(url);
		request.setOperationName(operationName);
		request.setOperationVersion(operationVersion);

		// A null map adds no parameters; HashMap iteration gives no fixed order.
		if (params != null) {
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				request.setRequestParameter(key, params.get(key));
			}
		}

		request.setResponseObjectType(classType);

		return request;
	}
	
	/**
	 * @return the isNeighborhoodSearch
	 */
	public static boolean getIsNeighborhoodSearch() {
		return isNeighborhoodSearch;
	}

	/**
	 * Returns the current neighborhood data; the intent is not used
	 * @param intent
	 * @return the neighborhood data object
	 */
	public static Data getNeighborhoodData(Intent intent) {
		return neighborhoodData;
	}

	/**
	 * @return the Home Circle search results
	 */
	public static HomeCircleSearchDataDO getHomeResults(Intent intent) {
		return homeSearchResults;
	}

	/**
	 * @return whether or not property is a rental
	 */
	public static boolean getIsRentSearch() {
		boolean isRent = false;
		// Rental only applies in neighborhood mode and is judged by "rent" or "Rent" in the URL
		// passed in the intent.
		if (url != null && isNeighborhoodSearch) {
			if (url.contains("rent") || url.contains("Rent"))
				isRent = true;
		}
		return isRent;
	}
	
	/**
	 * Launch a new activity for property details for a specific property. This
	 * comes from an on click listener on a marker
	 * 
	 * @param context
	 *            = Context from where the method is call
	 * @param arg
	 *            = Marker object that was selected
	 */
	public static void launchPropertyDetails(Context context, Marker arg) {
		// The intent argument is ignored; this reads the static neighborhoodData.
		neighborhoodData = getNeighborhoodData(((Activity) context).getIntent());
		int position = 0;
		String listID = null;
		// this parses the results returned from the service
		if (neighborhoodData != null) {
			// Titles are matched by containment and the last match wins. With no match, the first
			// listing is used.
			for (int i = 0; i < neighborhoodData.getListings().size(); i++) {
				if (neighborhoodData.getListings().get(i).getTitle()
						.contains(arg.getTitle().toString())) {
					position = i;
				}
			}
			listID = neighborhoodData.getListings().get(position).getId();
		}
		// In home search mode with listings, the home search results decide the listing id.
		if (!isNeighborhoodSearch && homeSearchResults != null && homeSearchResults.getListings().length > 0) {
			position = 0;
			for (int i = 0; i < homeSearchResults.getListings().length; i++) {
				if (homeSearchResults.getListings()[i].getTitle().contains(
						arg.getTitle().toString())) {
					position = i;
				}
			}
			listID = homeSearchResults.getListings()[position].getId();
		}

		Intent intent = new Intent(context, HomeEventPropertyDetailsActivity.class);
		intent.putExtra("ListingId", listID);
		intent.putExtra("classname", "HomeEventNeighborhoodMapActivity");
		context.startActivity(intent);
	}

	/**
	 * Launch a new activity for property details for a specific property. This
	 * comes from an on click listener on a listview
	 * 
	 * @param context
	 *            = Context from where the method is call
	 * @param listID
	 *            = ListingID associated with the listing object
	 */

	public static void launchPropertyDetails(Context context, String listID) {
		Intent intent = new Intent(context, HomeEventPropertyDetailsActivity.class);
		intent.putExtra("ListingId", listID);
		intent.putExtra("classname", "HomeEventNeighborhoodMapActivity");
		context.startActivity(intent);
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {
		if (progressDialog != null)
			progressDialog.dismiss();
		page = shownPage;
		DialogHelper.showToastMessage("Search failed, please try again later.");
	}

	/**
	 * Finishes the activity on back press
	 */
	@Override
	public void onBackPressed() {
		// Back closes the activity directly, so map/list swaps that toggleFragment added to the
		// back stack are not stepped through.
		getActivity().finish();
	}

	/**
	 * Toggle between map and list view
	 * @param view
	 */
	public void toggleFragment(View view) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// currentFragment 0 is the map and 1 the list; the button label names the view to switch
		// to.
		if (currentFragment == 0) // we're in the map fragment
		{
			// make sure list fragment is not null
			if (listFragment == null)
				listFragment = HomeEventNeighborhoodListFragment.newInstance();
			// swap fragments
			transaction.replace(R.id.main_area, listFragment);
			listButton.setText("Map");
			currentFragment = 1;
		} else {
			if (mapFragment == null)
				mapFragment = HomeEventNeighborhoodMapFragment.newInstance();
			transaction.replace(R.id.main_area, mapFragment);
			listButton.setText("List");
			currentFragment = 0;
		}

		// commit the fragment swap
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Call service to get the next page of neighborhoods
	 * @param context
	 * @param fragmentManager
	 * @param page Page number to load
	 */
	public static void neighborhoodNextPage(Context context,
			FragmentManager fragmentManager, int page) {
		if (progressDialog == null || !progressDialog.isAdded()) {
			progressDialog = DialogHelper.ProgressDialogFragment.newInstance("Loading Results ...");
			Map<String, String> params = new HashMap<String, String>();

			if (url != null)
				params.put("url", url);
			if (String.valueOf(page) != null)
				params.put("page", String.valueOf(page));

			USAAServiceRequest request = getServiceRequest(
					"/inet/bk_home_circle/VastMobileAdapter", "findNeighborhood", "1",
					params, com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch.ResponseObject_.class);

			try {
				ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
				// The context must be the activity that implements IClientServicesDelegate. A
				// failed cast is caught below and only logged, and no dialog is shown.
				invoker.processRequestAsynchronously(request, (IClientServicesDelegate) context);
				Logger.i("Service invoked properly");
				progressDialog = DialogHelper.ProgressDialogFragment.newInstance("Loading Results ...");
				// Shown only after dispatch succeeds; onResponse dismisses it.
				progressDialog.show(fragmentManager, "loading");
			} catch (Exception e) {
				Logger.e("getAccountDetails MSI call exception");
				Logger.e(e);
			}
		}
	}

	/**
	 * Perform the search for homes after panning/pinching map or performing
	 * a location search via text
	 */
	public static void performSearch(Context context,
			FragmentManager fragmentManager, Coordinates center,
			int start_index) {
		if (progressDialog == null || !progressDialog.isAdded()) {
			progressDialog = DialogHelper.ProgressDialogFragment.newInstance("Loading Results ...");
			ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
			String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "true");
			String range = "zip";
			// Width and Height are refreshed after calculateMapParameters runs below, so the request
			// carries the current box size. While boxWidth or boxHeight is
			// still null, the box size parameters are left out.
			String Width = boxWidth;
			String Height = boxHeight;
			String Center = null;
			mapCenter = center;
			page = start_index;
			params.clear();
			
			// Map based search
			if (mapCenter != null) {
				searchParameters.setCenter(mapCenter.getLatitude() + ","
						+ mapCenter.getLongitude());
				// Get the formatted locale information
				Address address = LocatorService.getAddress(mapCenter, context);
				// Geocoding may return null, so it is retried up to five more times on this
				// thread, six attempts in all.
				for (int i = 0; i < 5 && address == null; i++) {
					address = LocatorService.getAddress(mapCenter, context);
				}
				if (address != null) {
					Logger.e("address is not null");
					// Prefer the postal code as the search location and fall back to the locale
					// display name. If neither is present, the previous location is kept.
					if (StringFunctions.isNullOrEmpty(address.getPostalCode()) == false) {
						searchParameters.setLocation(address.getPostalCode());
					} else {
						if (address.getLocale() != null)
							searchParameters.setLocation(address.getLocale().getDisplayName());
					}
				}
				boxCenter = String.valueOf(mapCenter.getLatitude())
						+ ","
						+ String.valueOf(mapCenter.getLongitude());
				Center = boxCenter;
				textSearch = false;
				// search based upon location typed into edit field
			} else {
				textSearch = true;
				range = searchParameters.getDistance();
			}
			// get the map parameters
			calculateMapParameters();
			Width = boxWidth;
			Height = boxHeight;
			searchParameters.setHeight(Height);
			searchParameters.setWidth(Width);
			searchParameters.setCenter(Center);

			try {
				params.put("range", range);
				// If encoding throws, the remaining parameters are skipped, but the request is
				// still sent below.
				params.put("tlocation", URLEncoder.encode(searchParameters.getLocation(), "UTF-8")); //encode spaces
				params.put("action",
						"searchRealEstate");
				params.put("start-index", String.valueOf(start_index));
				if (Center != null)
					params.put("box_center", searchParameters.getCenter());
				if (Width != null && Height != null) {
					params.put("box_width", searchParameters.getWidth());
					params.put("box_height", searchParameters.getHeight());
				}
			} catch (UnsupportedEncodingException e1) {
				Logger.eml("HomeEventSearch Service location Exception - HomeEventMapActivity", e1);
			}

			String URL;
			// choose the adapter based on the client configuration
			if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
				URL = "/inet/bk_home_circle/VastMobileAdapter";
			else
				URL = "/inet/ent_mobile_services/VastMobileAdapter";
			
			USAAServiceRequest request = getServiceRequest(URL, "MobileVastServices",
					"1", params, HomeCircleSearchServiceDO.class);
			
			try {
				invoker.processRequestAsynchronously(request,
						(IClientServicesDelegate) context);
				progressDialog.show(fragmentManager, "loading");
			} catch (Exception e) {
				Logger.eml("HomeEventSearch Service Exception - HomeEventMapActivity", e);
			}
		}
	}

	@Override
	public void onResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		// close the progress dialog
		if (progressDialog != null) {
			progressDialog.dismiss();
		
			// check for Vast Service object response
			if ("MobileVastServices".equals(request.getOperationName()) && 
					response.getResponseObject() instanceof HomeCircleSearchServiceDO) {
				HomeCircleSearchServiceDO responseObject = (HomeCircleSearchServiceDO) response
						.getResponseObject();
				homeSearchResults = responseObject.getResponse().getBody().getData();
				String returnCode = responseObject.getResponse().getBody().getErr().getRc();
				//if the error code is ok
				if ("0".equals(returnCode)) {
					// A successful reply without a broker name is treated as zero results, which
					// disables the right arrow in updatePageInfo.
					if (homeSearchResults.getBroker() == null
							|| StringFunctions.isNullOrEmpty(homeSearchResults.getBroker().getBroker_name())) {
						homeSearchResults.setResult_count(0);
					}
				} else {
					DialogHelper.showToastMessage("No results found.");
				}
	
				searchView.clearFocus();
				
				// add markers to the map
				if (mapFragment != null && homeSearchResults != null && 
						homeSearchResults.getListings().length > 0) {
					// The activity switches to home search mode only when listings came back, so
					// paging then follows homeSearchResults.
					isNeighborhoodSearch = false;
					mapFragment.drawMarkers();
					// Store the requested page so updatePageInfo computes the range for it.
					homeSearchResults.setStart_index(page);
					shownPage = page;
					updatePageInfo();
					// Recenter the map to fit the bounds of results the first time only when search is done through location search from edit field
					if (textSearch && homeSearchResults.getStart_index() == 1) {
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						try {
							// A listing whose coordinates fail to parse aborts the recentering;
							// the markers are already drawn.
							for (int i = 0; i < homeSearchResults.getListings().length; i++) {
								String lat = homeSearchResults.getListings()[i].getLocation().getLat();
								String lon = homeSearchResults.getListings()[i].getLocation().getLon();
								builder.include(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)));
							}
							LatLngBounds bounds = builder.build();
							if (bounds != null) {
								mapFragment.setMapCenter(bounds);
							}
						} catch (Exception e) {
							//Exception occurred in center change, No need to do anything
						}
					}
					// is list is visible, populate the list with the map results
					if (currentFragment == 1 && listFragment != null) {
						listFragment.populateList();
					}
				} else {
					DialogHelper.showToastMessage("No results found.");
				}
			// handle Neighborhood results
			} else if (response != null && "findNeighborhood".equals(request.getOperationName()) && 
					response.getResponseObject() instanceof ResponseObject_) {
				ResponseObject_ neighborhoodResponse = (ResponseObject_) response.getResponseObject();
				neighborhoodData = neighborhoodResponse.getResponse().getBody().getData();
				shownPage = page;
				updatePageInfo();
				mapFragment.drawMarkers();
				// is list is visible, populate the list with the map results
				if (currentFragment == 1 && listFragment != null) {
					listFragment.populateList();
				}
			} else {
				DialogHelper.showToastMessage("No results found.");
			}
		}
	}
}
