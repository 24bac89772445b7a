/*
 * Shows property search results as price pins on a map and lets the user search by typed place, by
 * the visible map area, by refined criteria or by MLS number. onResume restores the search
 * parameters and any result pages from the intent, then either draws the overlay or starts a
 * location thread whose handler stores the device location and draws. Each search runs through
 * startSearchThread, callGetSearchService and the asynchronous invoker into processResponse, which
 * appends a result page to homeResults, rebuilds LocationsItemizedOverlay and calls mapDisplay.
 * Touch and zoom handlers set mapMoving and mapZooming, and delayed worker threads post back to
 * handlers that search the visible area only after the map has settled and its view has changed.
 * searchParameters, homeResults, page and progressDialog are shared by all these paths.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MapView.LayoutParams;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventSearchDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getsavesearch.HomeCircleGetSaveSearchResponseDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty.SavedPropertyResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.HomeEventMAResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.saved.HomeEventSavedFavoriteSearchesActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.layouts.WhatsNewOverlayActivity;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.core.BaseMapActivity;
import com.callenix.mobile.android.app.corp.location.internal.LocationListenerService;
import com.callenix.mobile.android.app.corp.location.internal.LocatorService;
import com.callenix.mobile.android.app.corp.location.internal.utils.LocationNotFoundHelper;
import com.callenix.mobile.android.app.pnc.claims.auto.inspections.utils.MapLocationPopup;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 *Description: The Home Event Map Activity class represents a user interface for 
 * a user to perform a property search by location
 */
public class HomeEventMapActivity extends BaseMapActivity implements IUSAANavigationDelegate,IClientServicesDelegate 
{
	/**
	 * Handed to LocationListenerService in onResume as its wait limit for finding the device
	 * location.
	 */
	private final int MAX_GPS_WAIT = 10000;
	/**
	 * Request code for the refine screen; onActivityResult only reads the returned parameters when
	 * the request code matches this value.
	 */
	private final int REFINE_SEARCH = 0;
	
	MapController mapControl;
	private LayoutParams mapMarkerParams;
	MapLocationPopup mapPopup;
	MapLocationPopup currentPopup;
	LocationsItemizedOverlay markersOverlay;
	MapView mapView;
	/**
	 * Set on touch down and cleared on touch up; while it is true, neither the zoom handler nor
	 * the settle handler starts a search.
	 */
	private boolean mapMoving;
	/**
	 * Set when a zoom button is pressed and cleared 750 ms later by a worker thread, so searches
	 * wait until the zoom animation has settled.
	 */
	private boolean mapZooming;
	/**
	 * Number of getMapSearchParams threads still sleeping; it is changed under a lock on the
	 * activity, and a search fires only when it has dropped back to zero.
	 */
	private volatile int waitingCount;
	/**
	 * Map center in degrees from the last calculateMapParameters call; it starts at 0,0, so the
	 * first real measurement almost always counts as a change.
	 */
	private Coordinates mapCenter;
	/**
	 * Visible map height in miles from the last calculateMapParameters call; it is sent as
	 * box_height for visible-area searches.
	 */
	private float mapHeight;
	private float mapWidth;
	private ProgressDialog progressDialog;
	private Location lastLocation; 
	Drawable otherMarker;
	Drawable selectedMarker; 
	/**
	 * Index into the current page's listings array, set by getPropertyFlag; the base-office slot
	 * is excluded, so it stays aligned with getListings().
	 */
	private int selectedProperty;
	/**
	 * One entry per fetched result page, in fetch order; page indexes into it and all drawing and
	 * paging read homeResults.get(page).
	 */
	private ArrayList<HomeCircleSearchDataDO> homeResults;
	private int page = 0;
	private TextView resultsCount;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private TextView counter;
	private boolean rentalFlag;
	String strLocation = "Your Location ";
	private boolean locationAlreadyFound;	
	private MAResDataDO mAStatus = null;
	/**
	 * When true, startSearchThread resets the start index to 1 and processResponse discards
	 * earlier pages before adding the new response.
	 */
	private boolean searchChanged;
	protected ClientServicesInvoker invoker;
	private boolean fromDetailsFlag;
	private Button saveButton;
	private Button listButton;
	/**
	 * Set by the list button when no results exist yet; processResponse then opens the list
	 * instead of redrawing the map, and resets the flag.
	 */
	private boolean goToList;
	private SearchView searchView;
	/**
	 * Bookmark, name and type of the last save attempt, kept so the retry offered after a
	 * device-limit error can resend the same request.
	 */
	private String bookmarkGlobal;
	private String searchNameGlobal;
	private String searchTypeGlobal;
	/**
	 * 1 when slot 0 of the overlay arrays holds the base management office, else 0; listings are
	 * shifted by this amount inside the overlay.
	 */
	private int baseHouseCount;
    LayoutInflater currentInflater;
    private Context context;
	private ImageView currentMarker;
	private Thread locationThread;
	private Thread getParamsThread;
	private HomeEventSearchDO searchParameters;
	
	/**
	 * Builds a request for the asynchronous invoker; every entry of requestParameters is copied as
	 * a request parameter, and a null map adds none. The responseClass chosen here decides which
	 * branch of processResponse handles the answer.
	 */
	protected USAAServiceRequest getServiceRequest(String serviceURL, String operationName, String operationVersion, Map<String, String> requestParameters, Class<?> responseClass) {
		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL(serviceURL);
		request.setOperationName(operationName);
		request.setOperationVersion(operationVersion);
		if(requestParameters != null) {
			Iterator<String> iter = requestParameters.keySet().iterator();
			while(iter.hasNext()) {
				String key = iter.next();
				request.setRequestParameter(key, (String)requestParameters.get(key));
			}
		}
		request.setResponseObjectType(responseClass);
		return request;
	} 
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the map is opened from property details, the search menu, paging arrows, save and
		// list buttons are hidden and the refine button becomes Get Directions.
		fromDetailsFlag = this.getIntent().getBooleanExtra("FromPropertyDetails", false);
		rentalFlag = this.getIntent().getBooleanExtra("RentalFlag", false);
		searchChanged = false;
		goToList = false;		
		this.setTitle("Property Map");
		this.setContentView(R.layout.hc_map_layout);
		// The generic title set above stays only in the property-details case; a normal search
		// screen takes its heading from resources.
		if (!fromDetailsFlag){
			this.setTitle(R.string.hc_heading_prop);
		}
	    System.gc();	    
	    context = this;
	    mapMoving = false;
	    mapZooming = false;
	    waitingCount = 0;
	    // Starting at 0,0 with zero size ensures the first calculateMapParameters call reports a
	    // change against these values.
	    mapCenter = new Coordinates(0.0, 0.0);
	    mapHeight = 0.0f;
	    mapWidth = 0.0f;	    
	    resultsCount = (TextView) findViewById(R.id.hc_properties_map_results);
		mapView = (MapView) findViewById(R.id.hc_map_map);
		mapControl = mapView.getController();
		mapControl.setZoom(12);
		mapView.setBuiltInZoomControls(true);
		mapView.setDrawingCacheEnabled(false);
    	mapView.setAnimationCacheEnabled(false);
    	mapView.setAlwaysDrawnWithCacheEnabled(false);
    	mapView.setDuplicateParentStateEnabled(false);
    	mapView.setSatellite(false);
	    	
    	TextView satelliteView = (TextView) findViewById(R.id.hc_map_satview);
    	// The label names the mode the next tap switches to, so the text is set from the current
    	// mode before the mode is flipped.
    	satelliteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				if(mapView.isSatellite()){
					((TextView)v).setText("Satellite");
				}
				else{
					((TextView)v).setText("Standard");
				}
				mapView.setSatellite(!mapView.isSatellite());
			}      	
        });
		
		// Cleared here so the first onResume asks for the device location before drawing any
		// markers.
		locationAlreadyFound = false;
		currentMarker = new ImageView(getApplicationContext());
        currentMarker.setImageResource(R.drawable.marker_start);
        otherMarker = getResources().getDrawable(R.drawable.map_pin_green);
        // Bounds are set because ItemizedOverlay draws a marker using its drawable bounds; without
        // them the pin would have no size.
        otherMarker.setBounds(0, 0, otherMarker.getIntrinsicWidth(), otherMarker.getIntrinsicHeight());
        selectedMarker = getResources().getDrawable(R.drawable.map_pin_blue);
        selectedMarker.setBounds(0, 0, selectedMarker.getIntrinsicWidth(), selectedMarker.getIntrinsicHeight());
        
        this.closeTaskOnLogoff = true;
        returnOnCloseActivity = MyUSAAActivity.class;
        
        mapView.getZoomButtonsController().setZoomSpeed(500);
        mapView.getZoomButtonsController().setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
			@Override
			public void onVisibilityChanged(boolean visible) {
								
			}
			
			@Override
			public void onZoom(boolean zoomIn) {
				// The results banner and the child views are dropped during a zoom because their
				// placement no longer matches the new scale; mapDisplay or the next touch re-adds
				// the current-location marker.
				resultsCount.setVisibility(View.GONE);
	    		// Blocks the touch-driven search and the zoom handler until the delayed thread
	    		// below clears it.
	    		mapZooming = true;
				Logger.i("Zooming");
				System.gc();
				if(zoomIn){
		    		mapControl.zoomIn();
		    	}else{
		    		mapControl.zoomOut();
		    	}
				checkMemory();
		    	if(mapView != null) {
		    		mapView.destroyDrawingCache();
		            mapView.removeAllViews();
		    	}
				// Created on the main thread inside the zoom callback, so its handleMessage runs
				// on the main thread and may touch views and start a search.
				final Handler handler = new Handler(){
					public void handleMessage(Message msg) {
			        	Logger.i("Moving is " + mapMoving);
			        	Logger.i("Zooming is " + mapZooming);
			        	if(msg!=null && 5==msg.what){
					    	// The search runs only if no drag began and no second zoom is pending
					    	// during the wait; otherwise the later gesture schedules its own
					    	// check.
					    	if(!mapMoving && !mapZooming){
					    		getMapSearchParams();
					    	}
			        	}
			        }
				};
				// Waits 750 ms for the zoom to finish, clears mapZooming, then posts message 5;
				// getMapSearchParams adds its own delay before searching.
				final Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(750);
						mapZooming = false;
						handler.sendEmptyMessage(5);
					}
				});
				thread.start();
			}
        });
    	
        // Must run after setContentView, because it looks up the arrows, counter and buttons that
        // onResume and processResponse use later.
        setUpUtilityBar();
	}
    
    /**
     * Adds the location search box to the action bar.
     * 
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// We don't want the search option to show in the home circle map screen if it is launched from the property details screen.
    	if (!fromDetailsFlag){
	        // Only the normal search screen gets the search box; in the property-details case no
	        // SearchView is created and searchView stays null, which every later use checks.
	        getMenuInflater().inflate(R.menu.search_menu, menu);
	        
	        // Get the SearchView and set the searchable configuration
	        SearchManager searchManager =
	           (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
	        searchView.setSearchableInfo(
	        		searchManager.getSearchableInfo(getComponentName()));
	        searchView.setQueryHint(getResources().getString(R.string.hc_search_prompt));
	        searchView.setOnQueryTextListener(queryTextListener);
	        if(TextUtils.isEmpty(searchView.getQuery())){
	        	// The default text matches the visible-area case in moveMapToLocation, where
	        	// spaces are removed and case is ignored.
	        	searchView.setQuery("Viewable Map Area", false);
	        }
	        // Keeps the field expanded instead of shown as an icon, so the current query or
	        // "Viewable Map Area" is always visible.
	        searchView.setIconifiedByDefault(false);
	        searchView.setFocusable(false);
	        
    	}
       
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
		// No items are handled here; every menu selection goes to the base class.
		return super.onOptionsItemSelected(menuItem);
    }
    
    /**
     * search events are delegated here from onQueryTextListener
     */
    private void entryBasedSearch(){
    	// Hides the keyboard and reads the query; an empty query leaves location empty, and
    	// moveMapToLocation then only shows a toast.
    	resultsCount.setVisibility(View.GONE);
    	String location = "";
		if(searchView!=null && !TextUtils.isEmpty(searchView.getQuery())){
			hideKeyboard(searchView);
			location = searchView.getQuery().toString();
		}
		searchParameters.setLocation(location);
		// A typed search is never an MLS lookup, and clearing the distance lets a numeric entry
		// get the "zip" range in moveMapToLocation.
		searchParameters.setMLSFlag(false);
		searchParameters.setDistance("");
		searchChanged = true;
		moveMapToLocation(location);
    }
    
    /**
     * input can be either a zip code, city, location entered by user OR "ViewableMapArea"
     * 
     * @param location
     */
    private void moveMapToLocation(String location){
    	if(!StringFunctions.isNullOrEmpty(location)){
    		mapView.removeAllViews();
    		// Removing spaces and ignoring case means "Viewable Map Area" and "viewablemaparea"
    		// both trigger a search of the box now on screen.
    		if("ViewableMapArea".equalsIgnoreCase((location.replace(" ", "")))){
    			calculateMapParameters();
    			executePropertySearch();
    		}else{
    			// A numeric entry with no distance or an "Any" distance searches by ZIP; every
    			// other entry gets range "5". For example "78201" with distance "" gives "zip",
    			// "78201" with distance "10" gives "5", and "Springfield" gives "5".
    			if(StringFunctions.isNumeric(location) && (StringFunctions.isNullOrEmpty(searchParameters.getDistance()) || searchParameters.getDistance().contains("Any"))){
    				searchParameters.setDistance("zip");
    			}
    			else{
    				searchParameters.setDistance("5");
    			}
    			// Clearing the box fields makes callGetSearchService omit box_center, box_height
    			// and box_width, and makes mapDisplay fit the map around the returned pins.
    			searchParameters.setCenter("");
    			searchParameters.setHeight("");
    			searchParameters.setWidth("");
    			startSearchThread();
    		}
    	}else{
    		DialogHelper.showToastMessage("Please enter a location or \"Viewable Map Area\" to see results", 1);
    	}
    }
    
    /**
     * Search calls start here. This search occurs by location
     */
    private void incrementSearch() 
    {
		// Arrows stay disabled until the response arrives, so a second tap cannot request the same
		// page twice.
		int start;
		leftArrow.setEnabled(false);
		rightArrow.setEnabled(false);
		// The start index uses page 0's listing count as the page size; with 25 listings per page,
		// page 2 requests start index 51.
		start = ((page * homeResults.get(0).getListings_count()) + 1);
		String s_index = String.valueOf(start);
		searchParameters.setStartIndex(s_index);
		// Left false so processResponse appends the new page to homeResults instead of discarding
		// the pages already fetched.
		searchChanged = false;
		startSearchThread();
	}

    /**
     * Method to set up the "tool bar"
     */
    private void setUpUtilityBar() 
	{
    	leftArrow = (ImageView) findViewById(R.id.hc_left_arrow);
    	rightArrow = (ImageView) findViewById(R.id.hc_right_arrow);
		counter = (TextView) findViewById(R.id.hc_counter);
		// During onCreate homeResults is normally still null, so the arrows start disabled and the
		// counter reads "0-0"; onResume and processResponse set the real state.
		if(homeResults != null && homeResults.size() > 0) 
		{		
			if((homeResults.get(page)).getListings_count() > 0) 
			{ 
				counter.setText((homeResults.get(page)).getStart_index() + "-" + (homeResults.get(page)).getStart_index() + "\nof " + (homeResults.get(page)).getResult_count());
				if(homeResults.get(page).getStart_index() <= 1) {
					leftArrow.setEnabled(false);
				} else {
					leftArrow.setEnabled(true);
				}
				if(homeResults.get(page).getStart_index() + homeResults.get(page).getStart_index() >= homeResults.get(page).getResult_count()) {
					rightArrow.setEnabled(false);
				} else {
					rightArrow.setEnabled(true);
				}
			} else {
				leftArrow.setEnabled(false);
				rightArrow.setEnabled(false);
				counter.setText("0-0");
			}
		} else {
			leftArrow.setEnabled(false);
			rightArrow.setEnabled(false);
			counter.setText("0-0");
		}
		
		OnClickListener leftClickListener = new OnClickListener() 
		{									
			public void onClick(View paramView) 
			{							
				// Moving back uses the cached page when present and only refetches when that slot
				// is null; a new overlay is needed because its constructor reads
				// homeResults.get(page).
				if (page > 0) 
				{
					page--;
					if(homeResults.get(page) == null) 
					{
						incrementSearch();
					} else 
					{
						setCounter();
						markersOverlay = new LocationsItemizedOverlay(HomeEventMapActivity.this, otherMarker);
						mapDisplay();
						rightArrow.setEnabled(true);
						if (page <= 0) 
						{	
							paramView.setEnabled(false);
						}
					}
				}
			}
		};
		
		OnClickListener rightClickListener = new OnClickListener() 
		{ 
			public void onClick(View paramView) 
			{	
				// Advances only while the current page ends before the total. With 25 per page and
				// 60 results, start 1 gives 26 < 60 and start 26 gives 51 < 60, while start 51
				// with 10 listings gives 61, which is not below 60, so the arrow turns off.
				if((homeResults.get(page).getStart_index() + homeResults.get(page).getListings_count()) < homeResults.get(page).getResult_count() ) 
				{
					page++;
					// A page beyond the list size has not been fetched yet, so incrementSearch
					// requests it and processResponse appends it at index page.
					if(homeResults.size() <= page || homeResults.get(page) == null) 
					{ 							
						incrementSearch();
					} else 
					{
						setCounter();
						markersOverlay = new LocationsItemizedOverlay(HomeEventMapActivity.this, otherMarker);
						mapDisplay();
						leftArrow.setEnabled(true);
						if((homeResults.get(page).getStart_index() + homeResults.get(page).getListings_count()) >= homeResults.get(page).getResult_count()) 
						{															
							paramView.setEnabled(false);
						} 
					}
				}
			}
		};
		
		leftArrow.setOnClickListener(leftClickListener);
		rightArrow.setOnClickListener(rightClickListener);

		saveButton = (Button) findViewById(R.id.hc_saved_search);
		listButton = (Button) findViewById(R.id.hc_list);
		Button refineButton = (Button) findViewById(R.id.hc_refine);
		
		OnClickListener saveClickListener = new OnClickListener() 
		{									
			public void onClick(View paramView) 
			{								
				showSaveDialog();
			}	
		};	
		
		OnClickListener listClickListener = new OnClickListener() 
		{									
			public void onClick(View paramView) 
			{		
				// With results already loaded the list opens at once; otherwise the visible area
				// is searched first and goToList makes processResponse open the list.
				if(homeResults !=null && homeResults.size() > 0)
				{
					launchResultsListActivity();
				}
				else
				{					
					goToList = true;
					calculateMapParameters();
					executePropertySearch();					
				}
			}	
		};	
		
		OnClickListener refineClickListener = new OnClickListener() 
		{									
			public void onClick(View paramView) 
			{										
				// The text in the search box is copied into the parameters so the refine screen
				// starts from what the user last typed.
				String location = "";
				if(searchView!=null && !TextUtils.isEmpty(searchView.getQuery())){
					location = searchView.getQuery().toString();
				}
				searchParameters.setLocation(location);
				final Intent i = new Intent(context, HomeEventRefineSearchActivity.class);
				i.putExtra("DataObject", searchParameters);
				i.putExtra("RentalFlag", rentalFlag);
				startActivityForResult(i, REFINE_SEARCH);
			}	
		};	
		
		OnClickListener getDirectionsClickListener = new OnClickListener() 
		{									
			public void onClick(View paramView) 
			{	
				clickTrailLogger.logClicktrail("Get Directions", "Bank", false);
				String getDirectionsUrl = "http://maps.google.com/maps?saddr=";
				String getDirectionsUrl2 = "&daddr=";
				// Starts at the device location and ends at the first listing of the first page,
				// and is opened through LaunchExternalBrowserActivity.
				String urlString = getDirectionsUrl+lastLocation.getLatitude() + "," + lastLocation.getLongitude()
	    			+ getDirectionsUrl2+homeResults.get(0).getListings()[0].getLocation().getLat()+","+homeResults.get(0).getListings()[0].getLocation().getLon();
	    		Intent getDirectionsIntent = new Intent(BaseApplicationSession.getInstance(),LaunchExternalBrowserActivity.class);
	    		getDirectionsIntent.setData(Uri.parse(urlString));
	    		startActivity(getDirectionsIntent);
			}	
		};	
		
		saveButton.setOnClickListener(saveClickListener);
		listButton.setOnClickListener(listClickListener);
		// Saving needs a bookmark from homeResults, so the button stays disabled until onResume or
		// processResponse finds listings.
		saveButton.setEnabled(false);
		if(rentalFlag)
		{
			// Rental searches cannot be saved from this screen, so the button is hidden rather
			// than only disabled.
			saveButton.setVisibility(View.INVISIBLE);
		}
		if(fromDetailsFlag)
		{
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
			saveButton.setVisibility(View.INVISIBLE);
			listButton.setVisibility(View.INVISIBLE);
			counter.setVisibility(View.INVISIBLE);
			refineButton.setText("Get Directions");
			refineButton.setPadding(0, 0, 0, 0);
			refineButton.setOnClickListener(getDirectionsClickListener);
		}
		else
		{
			refineButton.setOnClickListener(refineClickListener);
		}
	}
    
    /**
     * this method is called when the list button is clicked
     */
    private void launchResultsListActivity(){		
		// The list screen gets the parameters, every fetched page and the current page index, so
		// it can show the same page that the map shows.
		clickTrailLogger.logClicktrail("ListView", "Bank", false);
		Intent listIntent = new Intent(getApplicationContext(), HomeEventSearchResultsActivity.class);
		listIntent.putExtra("DataObject", searchParameters);
		listIntent.putExtra("HomeSearchResults", homeResults);
		listIntent.putExtra("RentalFlag", rentalFlag);		
		listIntent.putExtra("SearchPage", page);
		startActivity(listIntent);
    }
    
    /**
     * Displays the save search dialog box
     */
    private void showSaveDialog()
    {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("Save Search");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout holds the name field and a checkbox set; the checkbox starts
		// unchecked and its info icon opens a glossary entry.
		final View searchNameField = inflater.inflate(R.layout.checkbox_toggletext_button_set, null);
		dialogBuilder.setView(searchNameField);
		extractCheckBoxFromSet(searchNameField.findViewById(R.id.checkboxtogglebuttonset)).setChecked(false);
		TextView txView = extractTextViewFromSet(searchNameField.findViewById(R.id.checkboxtogglebuttonset));
		txView.setText(R.string.hc_push_alerts);
		txView.setTextAppearance(getApplicationContext(),R.style.BodyText);
		ImageView alertInfoImageView = extractImageViewFromSet(searchNameField.findViewById(R.id.checkboxtogglebuttonset));
		alertInfoImageView.setOnClickListener(new PopUpListener("", R.string.hc_push_alerts_popup));
		
		// Add buttons for save and cancel
		dialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty name only shows a toast and no request is sent.
				final String savedSearchName = ((EditText) searchNameField.findViewById(R.id.hc_savedsearch_inputname)).getText().toString();	
				String pushAlertFlag = extractCheckBoxStatus(searchNameField.findViewById(R.id.checkboxtogglebuttonset));
				if(StringFunctions.isNullOrEmpty(savedSearchName))
		    	{
		    		DialogHelper.showToastMessage("Please enter a name before you save your search.");
		    	}
		    	else
		    	{
		    		//match search name with regular expression defined.
	    			final Pattern pattern = Pattern.compile("^[\\w\\ -]{1,50}$", Pattern.CASE_INSENSITIVE);
	    			final Matcher matcher = pattern.matcher(savedSearchName);
	    			if(matcher.matches()){
		    			dialog.dismiss();
		    			// Spaces become '+' and the name is appended to page 0's bookmark, which
		    			// makeSaveSearchServiceCall then splits into path and query.
		    			String searchName = savedSearchName.replace(' ', '+');		    		
		    			String bookmark = homeResults.get(0).getBookmark() + searchName;
			    		
		    			// The type is "mls" for MLS searches, "location" when no box center is
		    			// set, and "map" for visible-area searches.
		    			String searchType = "map";
		    			if(searchParameters.getMLSFlag()){
		    				searchType = "mls";
		    			}else{
		    				if(StringFunctions.isNullOrEmpty(searchParameters.getCenter())){
		    					searchType = "location";
		    				}
		    			}
		    			bookmarkGlobal = bookmark;
		    			searchTypeGlobal = searchType;
		    			searchNameGlobal = searchName;
		    			progressDialog = ProgressDialog.show(context, "", "Saving search. Please wait ...", true, true);		    			
		    			progressDialog.setCanceledOnTouchOutside(false);
			    		// The checkbox state feeds only this click-tracking call;
			    		// makeSaveSearchServiceCall receives just the bookmark and name.
			    		if("true".equalsIgnoreCase(pushAlertFlag)){
			    			clickTrailLogger.logSpotlightInfo("click_setalert", "save_search", "Bank","");
			    		}
			    		makeSaveSearchServiceCall(bookmark,searchName);
	    			}else{

	    				DialogHelper.showToastMessage("Please use alpha-numeric characters only.");
	    			}
		    	}
			}
		});
		
		dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); 			
			}
		});
		
		final AlertDialog saveSearchDialog = dialogBuilder.create(); 
		
		// Display the dialog
		saveSearchDialog.show();
    }
    
    /**
     * Sends the search name and bookmark to the save search service
     * 
     * @param bookmark
     * @param searchName
     */
    protected void makeSaveSearchServiceCall(String bookmark, String searchName){
		String appendUri = null;
		String appendParams =null;
		// The bookmark is split at its first '?'; "/a/b?x=1&y=2" gives append_uri "/a/b" and
		// append_params "x=1&y=2", and with no '?' the whole string is the path and append_params
		// is left out.
		if(bookmark.contains("?")){
			appendUri = bookmark.substring(0, bookmark.indexOf("?"));
			appendParams = bookmark.substring(bookmark.indexOf("?")+1);
		}
		else{
			appendUri = bookmark;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "dynamicRequest");
		params.put("append_uri", appendUri);
		if(appendParams!=null){
			params.put("append_params", appendParams);
		}
		params.put("title", searchName);			
		invoker = ClientServicesInvoker.getInstance();
		String URL;
		// The client config flag picks the adapter path, with "false" as the default;
		// callGetSearchService and callGetMAStatusService make the same choice.
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		}else{
			URL = "/inet/ent_mobile_services/VastMobileAdapter";
		}
		// The save-search response type routes the answer to the save branch of processResponse.
		USAAServiceRequest saveSearchRequest = getServiceRequest(URL, "MobileVastServices", "1", params, HomeCircleGetSaveSearchResponseDO.class);
		try 
		{
			invoker.processRequestAsynchronously(saveSearchRequest, this);
		} 
		catch (Exception e) 
		{
			// Exceptions from starting the request are logged only; no message is shown to the
			// user.
			Logger.eml("HomeEventSaveSearch Service Exception - HomeEventMapppActivity", e);
		}
	}

    /**
     * this method is called from refine popup
     */
    private void launchRefineSearchActivity(){	
		// No DataObject extra is passed, so the refine screen opens with its own defaults; it is
		// used when no device location can be found.
		Intent refineIntent = new Intent(context, HomeEventRefineSearchActivity.class);
		refineIntent.putExtra("RentalFlag", rentalFlag);
		startActivityForResult(refineIntent, REFINE_SEARCH);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	resultsCount.setVisibility(View.GONE);
    	// Reset before checking the result, so a cancelled refine screen leaves paging unchanged.
    	searchChanged = false;	
    	if(requestCode == REFINE_SEARCH) {
    		if(resultCode == RESULT_OK) {    			
    			Logger.i("refining");
    			searchParameters= (HomeEventSearchDO)data.getSerializableExtra("DataObject");
    			rentalFlag = data.getBooleanExtra("RentalFlag", false);
				searchChanged = true;
				// A returned MLS search goes straight to the service; a location search is echoed
				// into the search box and goes through moveMapToLocation, which also handles the
				// visible-area text.
				if(!searchParameters.getMLSFlag()){
					if(searchView!=null){
						searchView.setQuery(searchParameters.getLocation(), false);
					}
					moveMapToLocation(searchParameters.getLocation());
				}else{
					startSearchThread();
				}
    		}
    	}
    }
    
    /**
     * Calculates and sets dimensions of the map
     * 
     * @return returns whether the dimensions or coordinates have changed
     */
    private boolean calculateMapParameters(){
    	// Returns true when the center moved more than 0.005 degrees on either axis or either span
    	// changed by more than 0.5 mile. It returns false without measuring while the activity is
    	// finishing or mapView is null.
    	boolean changed = false;

		if(!isFinishing() && mapView != null) {
    		GeoPoint center = mapView.getMapCenter();
    		if(Math.abs(mapCenter.getLatitude()-(center.getLatitudeE6()/1E6))>0.005 ||
    				Math.abs(mapCenter.getLongitude()-(center.getLongitudeE6()/1E6))>0.005){
    			changed = true;
    		}
    		
    		// The stored values are always overwritten, so the next change check compares against
    		// the most recent call, including calls made by mapDisplay, touch down and onTap that
    		// start no search.
    		mapCenter.setLatitude(center.getLatitudeE6()/1E6);
    		mapCenter.setLongitude(center.getLongitudeE6()/1E6);
    		Logger.i("CENTER: " + mapCenter.getLatitude() + ", " + mapCenter.getLongitude());    		
    		
    		// The top-left, top-right and bottom-left pixels mark the visible box; the left edge
    		// gives the height and the top edge gives the width.
    		GeoPoint leftTopCorner = mapView.getProjection().fromPixels(0, 0);
    		GeoPoint rightTopCorner = mapView.getProjection().fromPixels(mapView.getWidth() - 1, 0);
    		GeoPoint leftBottomCorner = mapView.getProjection().fromPixels(0, mapView.getHeight() - 1);
    		
    		Logger.i("LEFTTOPCORNER: " + leftTopCorner.getLongitudeE6() + ", " + leftTopCorner.getLatitudeE6());
    		Logger.i("RIGHTTOPCORNER: " + rightTopCorner.getLongitudeE6() + ", " + rightTopCorner.getLatitudeE6());
    		Logger.i("LEFTBOTTOMCORNER: " + leftBottomCorner.getLongitudeE6() + ", " + leftBottomCorner.getLatitudeE6());
    		
    		float[] heightInMiles = new float[1];
    		float[] widthInMiles = new float[1];
    		Location.distanceBetween(leftTopCorner.getLatitudeE6()/1E6, leftTopCorner.getLongitudeE6()/1E6, 
    				leftBottomCorner.getLatitudeE6()/1E6, leftBottomCorner.getLongitudeE6()/1E6, heightInMiles);
    		Location.distanceBetween(leftTopCorner.getLatitudeE6()/1E6, leftTopCorner.getLongitudeE6()/1E6, 
    				rightTopCorner.getLatitudeE6()/1E6, rightTopCorner.getLongitudeE6()/1E6, widthInMiles);
    		
    		// distanceBetween returns meters, and 0.00062137 converts them to miles, so 8046.7 m
    		// becomes about 5.0 miles.
    		heightInMiles[0] = (float) (heightInMiles[0] * 0.00062137);
    		widthInMiles[0] = (float) (widthInMiles[0] * 0.00062137);
    		
    		if(Math.abs(mapHeight-heightInMiles[0])>0.5 || Math.abs(mapWidth-widthInMiles[0])>0.5){
    			changed = true;
    		}
    		
    		mapHeight = Math.abs(heightInMiles[0]);
    		mapWidth = Math.abs(widthInMiles[0]);
    		
    		Logger.i("HEIGHT: " + mapHeight);
    		Logger.i("WIDTH: " + mapWidth);    		
    	}
    	return changed;
    }
    
    /**
     * method that displays the property markers on the map
     */
    protected void mapDisplay() {
		// All overlays are replaced by markersOverlay, so callers must build a new overlay for the
		// current page before calling this method.
		try {
		    mapView.removeAllViews();
		    List<Overlay> mapOverlays = mapView.getOverlays();
			mapOverlays.clear();
			mapOverlays.add(markersOverlay);
			
		    // lastLocation is null when no device location was found, and then there is no
		    // current-location point. Any exception in this method is only logged, so
		    // markers may simply not appear.
		    GeoPoint currentLocation = lastLocation == null ? null : new GeoPoint((int) (lastLocation.getLatitude() * 1E6), (int) (lastLocation.getLongitude() * 1E6));
		    // Only location searches recentre the map, because a visible-area search already shows
		    // the box the results came from.
		    if(StringFunctions.isNullOrEmpty(searchParameters.getCenter())){
		    	// Start values are the extremes of the microdegree range, so the first point sets
		    	// both the minimum and maximum on each axis.
		    	int minlon = 180000000;
				int maxlon = -180000000;
				int minlat = 90000000;
				int maxlat = -90000000;
				int lon;
				int lat;
				if(homeResults != null && homeResults.size() > 0) {			
					if(getBaseHouseFlag()) {
						lon = (int)(Double.parseDouble(homeResults.get(page).getBase_management_office().getLon()) * 1E6);
						if (lon > maxlon) maxlon = lon;
						if (lon < minlon) minlon = lon;
						lat = (int)(Double.parseDouble(homeResults.get(page).getBase_management_office().getLat()) * 1E6);
						if (lat > maxlat) maxlat = lat;
						if (lat < minlat) minlat = lat;
					}
					
					for (int i = 0; i < homeResults.get(page).getListings_count(); i++){
						lon = (int)(Double.parseDouble(homeResults.get(page).getListings()[i].getLocation().getLon()) * 1E6);
						if (lon > maxlon) maxlon = lon;
						if (lon < minlon) minlon = lon;
						lat = (int)(Double.parseDouble(homeResults.get(page).getListings()[i].getLocation().getLat()) * 1E6);
						if (lat > maxlat) maxlat = lat;
						if (lat < minlat) minlat = lat;
					}
					// Zooms to the bounding box of the base office and listings plus 10000
					// microdegrees (0.01 degree) of padding; pins at latitudes 29.40 and 29.50
					// give a span of 100000 + 10000.
					mapControl.zoomToSpan((int)((maxlat-minlat) + 10000.0), (int)((maxlon-minlon) + 10000.0));
					mapControl.animateTo(new GeoPoint((maxlat + minlat) / 2, (maxlon + minlon) / 2));
				} else {		    	
					// With no results and no typed location, the map centres on the device
					// position when one is known.
					if(StringFunctions.isNullOrEmpty(searchParameters.getLocation()) && currentLocation != null) {
						mapControl.animateTo(currentLocation);
					}
				}			
		    }
			// Records the view after the move so the next settle check compares against it, which
			// stops the recentring itself from starting a new search.
			calculateMapParameters();
			if(currentLocation != null){
				// The marker is anchored bottom-centre at the device position; mapMarkerParams is
				// reused by touch handling, onTap and the current-location popup.
				mapMarkerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, currentLocation, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				mapView.addView(currentMarker, mapMarkerParams);
			}
		}
		catch(Exception e){
			Logger.e("map display  error = " + e.toString());
		}	
    }
     
    /**
     * It is the code that needs to run on onResume
     */
    @Override
	public void onResume() {
    	super.onResume();
		Logger.i("resuming");
		// A DataObject extra replaces any parameters on every resume; without one, defaults are
		// created once and the search box is set to the visible-area text.
		if(this.getIntent().getSerializableExtra("DataObject") != null){
			searchParameters = (HomeEventSearchDO) this.getIntent().getSerializableExtra("DataObject"); 
		}
		if(searchParameters == null){
			searchParameters = new HomeEventSearchDO();
			if(searchView!=null){
				searchView.setQuery("Viewable Map Area", false);
			}
		}
		Bundle extras = this.getIntent().getExtras();
		if (extras.get("HomeSearchResults") != null){
			homeResults = (ArrayList<HomeCircleSearchDataDO>) extras.get("HomeSearchResults");
		}
		
		rentalFlag = this.getIntent().getBooleanExtra("RentalFlag", false);
		String searchType = this.getIntent().getStringExtra("searchType");
		if("ForRent".equals(searchType))
		{
			rentalFlag = true;
		}
		if (rentalFlag == true){
			String whatsNewPref = "HomeEventOverlayRental";
			// The overlay is shown while its preference reads true, and true is the default; the
			// preference key is passed on to the overlay activity.
			if(SharedPrefsHelper.retrieveBooleanSharedPref(whatsNewPref, true)){
				Intent i = new Intent(this, WhatsNewOverlayActivity.class);
				i.putExtra("OverlayResource", R.drawable.whatsnew_home_v1);
				i.putExtra("SharedPrefsKey", whatsNewPref);
				startActivity(i);
			}
		}else{
			String whatsNewPref = "HomeEventOverlaySale";
			if(SharedPrefsHelper.retrieveBooleanSharedPref(whatsNewPref, true)){
				Intent i = new Intent(this, WhatsNewOverlayActivity.class);
				i.putExtra("OverlayResource", R.drawable.whatsnew_home_v1);
				i.putExtra("SharedPrefsKey", whatsNewPref);
				startActivity(i);
			}
		}
		searchParameters.setRentalFlag(rentalFlag);
		int oldPage = page;
		// The SearchPage extra falls back to the current page, so comparing with oldPage below
		// tells whether a redraw is needed.
		page = this.getIntent().getIntExtra("SearchPage", oldPage);
		// The save button and arrows are restored from cached results only when the chosen page
		// exists and has listings.
		if(homeResults != null && homeResults.size() > page && homeResults.get(page).getListings_count() > 0) 
		{		
			saveButton.setEnabled(true);		
			if(homeResults.get(page).getStart_index() <= 1) {
				leftArrow.setEnabled(false);
			} else {
				leftArrow.setEnabled(true);
			}
			if(homeResults.get(page).getStart_index() + homeResults.get(page).getListings_count() >= homeResults.get(page).getResult_count()) {
				rightArrow.setEnabled(false);
			} else {
				rightArrow.setEnabled(true);
			}		
			setCounter();
		} else {
			leftArrow.setEnabled(false);
			rightArrow.setEnabled(false);
			counter.setText("0-0");
		}
		if(this.getIntent().getSerializableExtra("MAStatus") != null){
			mAStatus = (MAResDataDO) this.getIntent().getSerializableExtra("MAStatus");
		}
        
	    currentInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    // A fresh popup is inflated on each resume; tapping the current-location marker shows it,
	    // and any map touch removes it.
	    currentPopup = (MapLocationPopup) currentInflater.inflate(R.layout.map_popup, null);
        
        OnTouchListener mapTouchListener = new OnTouchListener()
	   		{
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mapView.removeView(currentPopup);
						Logger.i("MAP TOUCH EVENT");
						// Returning false leaves the event unconsumed, so the map and the overlay
						// still handle the drag or tap.
						return false;
					}
				};
		
		OnClickListener currentClickListener = new OnClickListener()
		{	 
			@Override
			public void onClick(View view) 
			{
				String popupLabel = "Current Location";
				currentPopup.setText(popupLabel, "");
				mapView.addView(currentPopup, mapMarkerParams);
			  }
			}; 
        
		mapView.setOnTouchListener(mapTouchListener);
        currentMarker.setOnClickListener(currentClickListener);
        
        // Markers are rebuilt only when none exist yet, the page changed, or the map came from
        // property details; otherwise the existing overlay stays.
        if(markersOverlay == null || oldPage != page || fromDetailsFlag)
        {
        	if(locationAlreadyFound) 
        	{  
			    markersOverlay = new LocationsItemizedOverlay(this, otherMarker);
			    Logger.i(" overlay created");
			    mapDisplay();
        	}
        	else 
        	{
		    	if(progressDialog != null){
		    		progressDialog.dismiss();
		    		progressDialog = null;
		    	}
		    	// Cancelling the location wait interrupts the location thread and closes the
		    	// screen.
		    	progressDialog = ProgressDialog.show(context, "Please Wait", "Retrieving Location", true, true, new DialogInterface.OnCancelListener() {
		    		public void onCancel(DialogInterface dialog) {
		    			if(locationThread != null){
		    				locationThread.interrupt();
		    			}
		    			finish();
		    		}
		    	});
	    	
		    	// The service runs on its own thread and reports through gpsListenerHandler, where
		    	// what 1 carries a Location, 0 means not found and 2 means GPS is disabled.
		    	LocationListenerService locationListener = new LocationListenerService(this, null, "homecircle", gpsListenerHandler, MAX_GPS_WAIT, true);
		    	locationThread = new Thread(locationListener); 
		    	locationThread.start();    	
        	}
        }
	}

	@Override
    public void onConfigurationChanged(Configuration conf) 
	{ 
		Logger.i("configuration change triggered!");
	    super.onConfigurationChanged(conf);
        // checkMemory is inherited from BaseMapActivity and runs after each configuration change.
        checkMemory();
	} 
    
    /**
     * handler for location services
     */
    Handler gpsListenerHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) 
    	{
    		// The location progress dialog is closed for every message, whatever the outcome.
    		if(progressDialog != null){
    			progressDialog.dismiss();
    			progressDialog = null;
    		}
    		switch (msg.what)
    		{
    			case 1:							
					// Only the first success is used; later fixes are ignored, and the thread is
					// interrupted to stop further updates.
					if(!locationAlreadyFound)
					{
						Logger.i("DepositAccountsActivity", "Location was found!");
						locationAlreadyFound = true;
						locationThread.interrupt(); 
						lastLocation = (Location) msg.obj;
					    markersOverlay = new LocationsItemizedOverlay(HomeEventMapActivity.this, otherMarker);
					    mapDisplay();
					}
    				break;
    			case 0:
    				if(locationThread != null){
    					locationThread.interrupt(); 
    				}
    			    // Without a location the user is alerted and sent to the refine screen to
    			    // enter a place instead.
    			    LocationNotFoundHelper.showLocationNotFoundAlert(context, null, false);
    				launchRefineSearchActivity();	
    				break;
    			case 2:
    				Logger.i("LocationWait", "GPS_DISABLED");
    				if(locationThread != null){
    					locationThread.interrupt(); 
    				}
    				LocationNotFoundHelper.promptForSettingLocation(context, null, false);
					launchRefineSearchActivity();
    				break;
    		}    		
		  }
    	};
    	
    	/**
    	 * initiate search thread for saved search
    	 */
    	private void startSearchThread(){ 
    		// No thread is started here; callGetSearchService hands the request to the
    		// asynchronous invoker, and the progress dialog is dismissed in processResponse or
    		// onErrorResponse.
    		if(progressDialog != null){
    			progressDialog.dismiss();
    			progressDialog = null;
    		}
    		
    		progressDialog = ProgressDialog.show(context, "Please Wait", "Loading Results ...", true, true, new DialogInterface.OnCancelListener() {
        		public void onCancel(DialogInterface dialog) {
        			// Cancelling the loading dialog closes the whole screen rather than only the
        			// pending search.
        			finish();
    	 		}
    		});
    		
    		if(searchChanged){
    			// A new search always starts at result 1, while paging keeps the start index set
    			// by incrementSearch.
    			searchParameters.setStartIndex("1");
    		}
    		Logger.i("starting search");
	 		callGetSearchService();
    	}
    	
    	/**
    	 * Searches the area currently shown on the map
    	 */
    	private void executePropertySearch(){
    		searchChanged = true;
    		
    		searchParameters.setMLSFlag(false);
    		// The box is sent as "lat,lon" plus height and width in miles, so
    		// calculateMapParameters must have run first to refresh mapCenter, mapHeight and
    		// mapWidth.
    		searchParameters.setCenter(mapCenter.getLatitude() + "," + mapCenter.getLongitude());
    		searchParameters.setHeight(""+mapHeight);
    		searchParameters.setWidth(""+mapWidth);
    		Address address = LocatorService.getAddress(mapCenter, context);
    		int i = 0; 
    		
    		// Reverse geocoding is tried up to six times in total; each call blocks the calling
    		// thread until it returns.
    		while(i<5 && (address == null)){
    			address = LocatorService.getAddress(mapCenter, context);
    			i++;
    		}
    		// The place text becomes the postal code, else the locale's display name, else stays
    		// empty; callGetSearchService sends it as tlocation.
    		searchParameters.setLocation("");
    		if(address != null){
    			Logger.e("address is not null");
    			if(!StringFunctions.isNullOrEmpty(address.getPostalCode())){
    				searchParameters.setLocation(address.getPostalCode());
    			}else if(address.getLocale() != null){
    				searchParameters.setLocation(address.getLocale().getDisplayName());
    			}
    		}
    		
    		startSearchThread();
    	}
    	
    	/**
    	 * waits for the map to settle and then searches the visible area if it has changed
    	 */
    	private void getMapSearchParams(){
        	// Message 9 arrives 1250 ms after the last gesture; a search needs no drag, no zoom,
        	// no other sleeping thread, and a measured view change.
        	final Handler handler = new Handler(){
        		public void handleMessage(Message msg) {
        			Logger.i("Moving is " + mapMoving);
        	       	Logger.i("Zooming is " + mapZooming);
        	       	Logger.i("# of Wait Threads - " + waitingCount);
        			if(msg!=null && 9==msg.what){
        			    // waitingCount lets only the last overlapping wait act: with two drags 0.5
        			    // s apart, the first thread wakes while the second still sleeps, sees a
        			    // count of 1 and does nothing.
        			    if(!mapMoving && !mapZooming && waitingCount==0){	
	        			    if(calculateMapParameters()){        	
	        					if(searchView!=null){
		        					searchView.setQuery("Viewable Map Area", false);
	        					}
	        					// The field holds the most recent waiting thread, which is
	        					// interrupted and dropped once a search begins.
	        					if(getParamsThread!=null){
	        						getParamsThread.interrupt();
	        						getParamsThread = null;
	        					}
	        					executePropertySearch();
	        			    }
        			    }
        			}
        		}
        	};	
    		getParamsThread = new Thread(new Runnable() {
    			@Override
    			public void run() {
    				Logger.i("starting search delay");
    				synchronized(HomeEventMapActivity.this){
    					waitingCount++;
    				}
    				SystemClock.sleep(1250);
    				synchronized(HomeEventMapActivity.this){
    					waitingCount--;
    				}
    				handler.sendEmptyMessage(9);
    			}
    		});
    		// In the property-details case the thread is built but not started, so dragging never
    		// searches there.
    		if(!fromDetailsFlag)
    		{
    		getParamsThread.start();
    		}
    	}
        
		/**
		 * if no results are returned from the API this is called
		 */
		private void noResultsFound(){
			leftArrow.setEnabled(false);
			rightArrow.setEnabled(false);
	    	saveButton.setEnabled(false);
	    	counter.setText("0-0");
			// For a location search with no hits the map still moves to the searched place; a
			// visible-area search leaves the map where it is.
			if(StringFunctions.isNullOrEmpty(searchParameters.getCenter())){
				animateMapToAddress();
			}
			resultsCount.setVisibility(View.VISIBLE);
			resultsCount.setText(getResources().getString(R.string.hc_no_results_found));
		}
		
		/**
		 * looks up the coordinates of the searched location and moves the map there
		 */
		private void animateMapToAddress(){
        	final Handler handler = new Handler(){
        		public void handleMessage(Message msg) {
        			// Message 1 means the lookup ended; the dialog closes either way, and the map
        			// moves only when coordinates came back.
        			if(msg!=null && 1==msg.what){
    					if(progressDialog != null){
    						progressDialog.dismiss();
    						progressDialog = null;
    					}
        				Coordinates xy = (Coordinates) msg.obj;
        			    if(xy!=null){
        			    	mapControl.animateTo(new GeoPoint((int) (xy.getLatitude() * 1E6), (int) (xy.getLongitude() * 1E6)));
        			    }
        			}
        		}
        	};	
    		final Thread thread = new Thread(new Runnable() {
    			@Override
    			public void run() {
    					String city = "";
    					String state = "";
    					String zip = "";
    				    if(StringFunctions.isNullOrEmpty(searchParameters.getLocation())){
    					    handler.sendEmptyMessage(1);
    				    }
    					else if(!StringFunctions.isNumeric(searchParameters.getLocation())){
    						// The entry is uppercased and stripped of commas and periods, then
    						// checked against the full state names and, at the same index, the
    						// short state names. At the first hit the state is taken and the city
    						// keeps the text before it; setting i past the array length ends the
    						// loop.
    						city = searchParameters.getLocation().toUpperCase().replace(",", "").replace(".", "");
    						for(int i =0;i<getResources().getStringArray(R.array.states).length;i++){
    							if(city.contains(getResources().getStringArray(R.array.states)[i])){
    								state = getResources().getStringArray(R.array.states)[i];
    								city = city.substring(0,city.indexOf(state));
    								i = getResources().getStringArray(R.array.states).length+1;
    							}else if(city.contains(getResources().getStringArray(R.array.shortstates)[i])){
    								state = getResources().getStringArray(R.array.shortstates)[i];
    								city = city.substring(0,city.indexOf(state));
    								i = getResources().getStringArray(R.array.states).length+1;
    							}
    						}
    					}else{
    						// A numeric entry is treated as a ZIP code, and city and state stay
    						// empty.
    						zip = searchParameters.getLocation();
    					}
    					Coordinates xy = null;
				    	try {
							// Both failure paths post message 1 without coordinates, which closes
							// the dialog; the message after the try then posts the result,
							// possibly null.
							xy = LocatorService.getCoordinates(null,city,state,zip);
						} catch (InterruptedException e) {
							Logger.e(e);
							handler.sendEmptyMessage(1);
						} catch (Exception e) {
							Logger.e(e);
							handler.sendEmptyMessage(1);
						}
				    	handler.sendMessage(handler.obtainMessage(1, xy));
    			}
    		});
    		// Cancelling this dialog interrupts the lookup thread but, unlike the search dialog,
    		// keeps the screen open.
    		progressDialog = ProgressDialog.show(context, "Please Wait", "Loading ...", true, true, new DialogInterface.OnCancelListener() {
	    		public void onCancel(DialogInterface dialog) {
	    			if(thread != null){
	    				thread.interrupt();
	    			}
	 			}
    		});
    		thread.start();
		}
		/**
		 * Shows the range of results on the current page
		 */
		private void setCounter() 
		{
			// Shows "first-last\nof total", with last = start + count - 1; start 26, count 25 and
			// total 60 give "26-50\nof 60".
			counter.setText((homeResults.get(page).getStart_index())
					+ "-"
					+ ((homeResults.get(page).getStart_index()) + (homeResults
							.get(page).getListings_count()) - 1) + "\nof "
					+ homeResults.get(page).getResult_count());
		}
			
		/**
		 * pos indexes the current page's listings array, not the overlay, so callers pass
		 * selectedProperty after getPropertyFlag has removed the base-office slot.
		 */
		private void launchPropertyDetails(int pos)
		{
			Intent listIntent = new Intent(getApplicationContext(), HomeEventPropertyDetailsActivity.class);
		    listIntent.putExtra("HomePropertyDetails",  (homeResults.get(page)).getListings()[pos]);
		    // Presenter extras are added only when the page carries broker data; the details
		    // screen gets the disclaimer, MA status and rental flag in every case.
		    if((homeResults.get(page)).getBroker() != null){
			    listIntent.putExtra("HomePresenterLogo",  (homeResults.get(page)).getBroker().getBroker_logo());
			    listIntent.putExtra("HomePresenterName",  (homeResults.get(page)).getBroker().getBroker_name());
			    listIntent.putExtra("HomePresenterAddress", (homeResults.get(page)).getBroker().getBroker_address() + " " +
			    		(homeResults.get(page)).getBroker().getBroker_city() + ", " + (homeResults.get(page)).getBroker().getBroker_state() +
			    		" " + (homeResults.get(page)).getBroker().getBroker_zipcode());
		    }
		    listIntent.putExtra("PropertyDisclaimerText", (homeResults.get(page)).getDisclaimer());
		    listIntent.putExtra("MAStatus",  mAStatus);
		    listIntent.putExtra("RentalFlag", rentalFlag);
		    startActivity(listIntent);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Cleanup runs only when the screen is really closing, not when the system destroys it
			// for a configuration change.
			if(isFinishing()){
				if(progressDialog != null){
					progressDialog.dismiss();
					progressDialog = null;
				}
				if(locationThread != null){
					locationThread.interrupt();
				}
				if(mapView!=null){
					try{
						mapView.destroyDrawingCache();
						mapView.removeAllViews();
						mapView.removeAllViewsInLayout();
					}catch(Exception e){
						Logger.e(e);
					}
					// Setting mapView to null makes the zoom listener's null check skip its view
					// cleanup after destruction.
					mapView = null;
				}
				System.gc();
			}
		}
		/**
		 * Class to load all of the map pins on to the map view
		 * 
		 */
	    private class LocationsItemizedOverlay extends ItemizedOverlay<OverlayItem> 
	    {
			/**
			 * Three parallel arrays indexed like the overlay items; they stay empty when there are
			 * no results, so size() returns 0 and the overlay draws nothing.
			 */
			public GeoPoint[] locationsPoints = {};
			public Drawable[] drawableItemsGreen ={};
			public Drawable[] selectedItemsBlue = {};
			
		    private com.google.android.maps.MapActivity mMapActivity;
		    
		    public LocationsItemizedOverlay(com.google.android.maps.MapActivity activity, Drawable defaultMarker) 
		    {
				// No default marker is given because createItem sets a marker on every item;
				// populate() runs last because it calls size() and createItem.
				super(null);
				mMapActivity = activity;
				// Writes the activity's shared baseHouseCount, so building a new overlay also
				// changes the offset used elsewhere.
				baseHouseCount = 0;
				
				// build coordinates (GeoPoint object) and Marker for each POI
				if (homeResults != null && homeResults.size() > 0) 
				{ 
					if(getBaseHouseFlag()) 
					{	
						baseHouseCount = 1;
					}
					
					// Each array holds one slot per listing plus the base office; 25 listings with
					// a base office give 26 slots, with listing i at index i + 1.
					locationsPoints = new GeoPoint[homeResults.get(page).getListings_count() + baseHouseCount];
					drawableItemsGreen = new Drawable[homeResults.get(page).getListings_count() + baseHouseCount];
					selectedItemsBlue = new Drawable[homeResults.get(page).getListings_count() + baseHouseCount];
					
					if(getBaseHouseFlag()) 
					{
						locationsPoints[0] = new GeoPoint( (int)(Double.parseDouble(homeResults.get(page).getBase_management_office().getLat()) * 1E6), 
								(int)(Double.parseDouble(homeResults.get(page).getBase_management_office().getLon()) * 1E6));
							  
						drawableItemsGreen[0] = drawBaseHouseImage("green");
						selectedItemsBlue[0] = drawBaseHouseImage("blue");
					}
					
					String listingPrice;
							
					Logger.i("Building coordinates around location");
					
					for (int i=0; i< homeResults.get(page).getListings_count(); i++) {
						// For-sale pins show the map price and rental pins show the full price;
						// the popup in onTap always uses the full price.
						if(!rentalFlag){
							listingPrice = homeResults.get(page).getListings()[i].getMap_price();
						}else{
							listingPrice = homeResults.get(page).getListings()[i].getPrice();
						}						
						locationsPoints[i+baseHouseCount] = new GeoPoint( (int)(Double.parseDouble(homeResults.get(page).getListings()[i].getLocation().getLat()) * 1E6), 
								(int)(Double.parseDouble(homeResults.get(page).getListings()[i].getLocation().getLon()) * 1E6));
								drawableItemsGreen[baseHouseCount+i] = drawImage(listingPrice, "green");
								selectedItemsBlue[baseHouseCount+i] = drawImage(listingPrice, "blue");
					}
				}	
				populate();
			}	    
	
			/**
			 * Returns the base image
			 * 
			 * @param pinType
			 * @return
			 */
		    private Drawable drawBaseHouseImage(String pinType)
        	{
        		// Loads the blue or green base-office pin; any other pinType leaves the bitmap
        		// null.
        		Bitmap myRefBitmap = null;
        		
        		if("blue".equalsIgnoreCase(pinType))
        		{
        			myRefBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.base_map_pin_blue);
        		}
        		else if("green".equalsIgnoreCase(pinType))
        		{
        			myRefBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.base_map_pin_green);
        		}
        		
        		Drawable d = new BitmapDrawable(context.getResources(), myRefBitmap);
        		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        		
        		return d;
        	}
		    
		    /**
		     * Checks if the user is on a small screen
		     * 
		     * @return
		     */
		    private boolean isSmallScreen()
		    {
			    DisplayMetrics dm = new DisplayMetrics();
			    getWindowManager().getDefaultDisplay().getMetrics(dm);

			    // Screens below 200 dpi count as small, which drawImage uses to centre the price
			    // text differently.
			    return  dm.densityDpi < 200.0F;
			}
		    
		    /**
		     * returns the appropriate map text size based on the user's screen density
		     * @return
		     */
			private float getMapTextSize() 
			{
			    DisplayMetrics dm = new DisplayMetrics();
			    getWindowManager().getDefaultDisplay().getMetrics(dm);
			    // Text is 25 px below 200 dpi, 40 px below 350 dpi and 75 px otherwise; a 320 dpi
			    // screen gets 40 and a 480 dpi screen gets 75.
			    return dm.densityDpi < 200.0F ? 
			    	25.0F : ( dm.densityDpi < 350.0F ? 
			    	            			40.0F : 75.0F);
			}
		    
		    /**
		     * Draws the map pin itself
		     * 
		     * @param pinValue
		     * @param pinType
		     * @return
		     */
		    private Drawable drawImage(String pinValue, String pinType)
        	{
            	Bitmap myRefBitmap = null;
            	if("blue".equalsIgnoreCase(pinType))
        		{
            		myRefBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_large_blue);
        		}
        		else if("green".equalsIgnoreCase(pinType))
        		{
            		myRefBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_large_green);
        		}
        		
        		// An empty price is drawn as "$", so every pin still shows a label.
        		if(StringFunctions.isNullOrEmpty(pinValue))
        		{
        			pinValue = "$";
        		}
        		
        		// The resource bitmap is copied onto a new ARGB_8888 bitmap, which gives a mutable
        		// surface for the price text.
        		Bitmap myWrittenBitmap  = Bitmap.createBitmap(myRefBitmap.getWidth(), myRefBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        		Canvas canvas = new Canvas(myWrittenBitmap);
        		Paint txtPaint = new Paint();
        		txtPaint.setColor(Color.WHITE); 
                boolean useSmallFont = isSmallScreen();
        		txtPaint.setTextSize(getMapTextSize());
        		txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        		txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        		canvas.drawBitmap(myRefBitmap, 0, 0, null);
        		// Text is centred horizontally: a 100 px canvas with 40 px of text starts at x =
        		// 30.
        		float xPos = (canvas.getWidth() - txtPaint.measureText(pinValue))/2;
        		float centerY = canvas.getHeight()/2;
        		// ascent is negative, so subtracting (descent + ascent) moves the baseline down;
        		// small screens use half that sum to centre the text, and larger ones a quarter,
        		// which keeps it higher in the pin head.
        		int yPos = (int) (centerY - ((txtPaint.descent() + txtPaint.ascent()) / (useSmallFont ? 2 : 4)));
        		canvas.drawText(pinValue, xPos, yPos, txtPaint);
        		
        		Drawable d = new BitmapDrawable(context.getResources(), myWrittenBitmap);
        		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        		
        		return d;
        	}

			protected OverlayItem createItem(int i) {
			    OverlayItem item = new OverlayItem(locationsPoints[i], null, null);
			    item.setMarker(drawableItemsGreen[i]);
			    // Items start green, and boundCenterBottom puts the pin's tip on the coordinate
			    // instead of its top-left corner.
			    boundCenterBottom(drawableItemsGreen[i]);
			    return item;
			}
			
			// number of POIs on the map
			public int size() {
			    return (locationsPoints.length);
			}

			/**
			 * Resets the selected pin and tracks map drags to start a new search when the map stops moving
			 */
			@Override
			public boolean onTouchEvent(MotionEvent event, MapView mapView) 
			{
			    // The pin reset and search tracking run only when the overlay did not consume the
			    // event, so a tap on a pin is left to onTap.
			    boolean flag = super.onTouchEvent(event, mapView);
    	    	if(!flag)
    	    	{
        	    	// Any previously tapped pin turns green again, and the popups are removed
        	    	// while the current-location marker is put back.
        	    	if(getLastFocusedIndex() != -1)
        	    	{
        	    		getItem(getLastFocusedIndex()).setMarker(drawableItemsGreen[getLastFocusedIndex()]);
        	    	}
        	    	mapView.removeAllViews();
        	    	if(mapMarkerParams != null){
        	    		mapView.addView(currentMarker, mapMarkerParams);
        	    	}
        	    	// Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE.
        	    	switch(event.getAction()){
            	    	case 0:
            	    		Logger.i("MAP TOUCH DOWN");
            	    		hideKeyboard(searchView);
            	    		resultsCount.setVisibility(View.GONE);
            	    		mapMoving = true;	
            	    		// The view is measured at touch down when no zoom or wait is pending,
            	    		// so the check after release measures only this drag.
            	    		if(!mapZooming && waitingCount==0){
                    			calculateMapParameters();
            	    		}
            	    		break;
            	    	case 1:            	    
    	    				Logger.i("MAP TOUCH UP");
	    					// Releasing a drag schedules the settle check instead of searching at
	    					// once, which lets repeated drags merge into one search.
	    					if(mapMoving && !mapZooming){
		            			mapMoving = false;
		            			getMapSearchParams();
	    					}        	    	
            	    		break;
            	    	case 2:
            	    		Logger.i("MAP TOUCH MOVE");
            	    		break;
        	    	}
    	    	}
    	    	return flag;
			}			
			
			private void callGetMAStatusService()
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "dynamicRequest");
				// The response type HomeEventMAResObjDO sends the answer to the MA branch of
				// processResponse, which caches the status and opens details for selectedProperty.
				params.put("append_uri", "/light/get-ma-status");
				
				invoker = ClientServicesInvoker.getInstance();
				String URL;
				String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
				if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
					URL = "/inet/bk_home_circle/VastMobileAdapter";
				}else{
					URL = "/inet/ent_mobile_services/VastMobileAdapter";
				}
				USAAServiceRequest serviceRequest = getServiceRequest(URL, "MobileVastServices", "1", params, HomeEventMAResObjDO.class);
				
				try 
				{
					invoker.processRequestAsynchronously(serviceRequest, HomeEventMapActivity.this);
				} 
				catch (Exception e) 
				{
					Logger.eml("callGetMAStatusService Service Exception - HomeEventSearchWaitActivity", e);
				} 
			}
			
			/**
			 * Called when a point on the map viewer is tapped. popup is displayed in map several functions to call there and close it.
			 */
			@Override
			protected boolean onTap(final int i) 
			{	
				// The popup is anchored bottom-centre at the tapped pin's coordinate.
				LayoutParams popupParams = new MapView.LayoutParams(
		    			LayoutParams.WRAP_CONTENT,
		    			LayoutParams.WRAP_CONTENT, locationsPoints[i],
		    			Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				if(getLastFocusedIndex() != -1)
		    	{
		    		getItem(getLastFocusedIndex()).setMarker(drawableItemsGreen[getLastFocusedIndex()]);
		    	}
		    	mapView.removeAllViews();
		    	if(mapMarkerParams != null){
		    		mapView.addView(currentMarker, mapMarkerParams);
		    	}
				// The tapped item takes its blue marker, and the next tap or touch turns it green
				// again.
				getItem(i).setMarker(selectedItemsBlue[i]);
				boundCenterBottom(selectedItemsBlue[i]);
		    	LayoutInflater inflater = (LayoutInflater) mMapActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
		    	mapPopup = (MapLocationPopup) inflater.inflate(R.layout.map_popup, null);
		    	
		    	String addressText;
		    	String sqft;
		    	String address;
		    	// getPropertyFlag also sets selectedProperty, so the listing lookups below rely on
		    	// it running first.
		    	if(getPropertyFlag(i)) {	    
		    		address = (homeResults.get(page)).getBase_management_office().getBasename() + ", " + (homeResults.get(page)).getBase_management_office().getState();
		    		addressText = (homeResults.get(page)).getBase_management_office().getAddress() + "\n" + 
		    		(homeResults.get(page)).getBase_management_office().getCity() + ", " +
					(homeResults.get(page)).getBase_management_office().getState() + " " +
					(homeResults.get(page)).getBase_management_office().getZip();	    		
		    		mapPopup.setText(address, addressText);
		    	}else{
		    		// The second line joins the price, "/mo" for rentals, bedrooms, bathrooms and
		    		// square feet, skipping empty fields; square feet is parsed, truncated to an
		    		// int and formatted.
		    		addressText = (homeResults.get(page)).getListings()[selectedProperty].getPrice();
		    		if(rentalFlag) addressText += "/mo";
		    		if(!StringFunctions.isNullOrEmpty((homeResults.get(page)).getListings()[selectedProperty].getBedrooms())) addressText += ("/" + (homeResults.get(page)).getListings()[selectedProperty].getBedrooms() + "bd");
		    		if(!StringFunctions.isNullOrEmpty((homeResults.get(page)).getListings()[selectedProperty].getBathrooms())) addressText += ("/" + (homeResults.get(page)).getListings()[selectedProperty].getBathrooms() + "ba");
		    		sqft = (homeResults.get(page)).getListings()[selectedProperty].getSq_ft(); 
		    		if(!StringFunctions.isNullOrEmpty(sqft)) 
		    		{
		    		    sqft = StringFunctions.formatNumber((int)Double.parseDouble(sqft));
		    			addressText += "/" + sqft + "sq ft.";
		    		}   
		    		mapPopup.setText((homeResults.get(page)).getListings()[selectedProperty].getLocation().getAddress(), addressText);
		    	}

		    	OnClickListener popupClickListener = new OnClickListener()
		    	{	 
					@Override
					public void onClick(View view) {
						// A base-office tap asks before leaving the app and opens the office URL
						// in a viewer, or shows a toast when the URL is empty.
						if(getPropertyFlag(i)) 
						{					
							DialogHelper.showGenericChoiceDialog(context, "Leaving Acme Bank App", "You are leaving the app to go to " +
							(homeResults.get(page)).getBase_management_office().getUrlTitle() + " in a browser.", android.R.drawable.ic_dialog_alert,
							"OK", new DialogInterface.OnClickListener() 
							{
				                public void onClick(DialogInterface dialog, int id) 
				                {
				                	String url = (homeResults.get(page)).getBase_management_office().getUrl();
						        	if(!StringFunctions.isNullOrEmpty(url))
						        	{
						        		clickTrailLogger.logSpotlightInfo("click_basehousing ","mapviewrentallistings", "Bank","");
						        		Uri uri = Uri.parse(url);
						        		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						        		startActivity(intent);
						        	}
						        	else
						        	{
						        		DialogHelper.showToastMessage(getResources().getString(R.string.hc_unable_load_url));
						        	}
				                }
				            }, "Cancel", null);
						}
						else
						{
							// Details need the MA status; when it is not cached, it is fetched
							// first and processResponse opens the details once it arrives.
							if(mAStatus == null)
	    					{
								progressDialog = ProgressDialog.show(context, "Please Wait", "Loading ...", true, true, new DialogInterface.OnCancelListener() {
	    				    		public void onCancel(DialogInterface dialog) {
	    				    			finish();
	    				 			}
				    			});
	    						callGetMAStatusService();
	    					}
							else
							{
								launchPropertyDetails(selectedProperty);
							}
						}
				  }
				}; 
		    	
		    	mapPopup.setOnClickListener(popupClickListener);
		    	mapView.addView(mapPopup, popupParams);
		    	// Records the view so that the popup does not later count as a map change.
		    	calculateMapParameters();
		    	// Returning true marks the tap as handled by the overlay.
		    	return true;
		    }
	    }
	    
	    /**
	     * This method is used to search for a checkbox
	     * @param set
	     * @return
	     */
	    public CheckBox extractCheckBoxFromSet(final View set)
	    {
	    	// The checkbox is found by its fixed id inside the inflated set view.
	    	return (CheckBox) ((set.findViewById(R.id.checkboxtogglebuttonset_checkbox)));
	    }
	    
	    /**
	     *  search for push alert label
	     * @param set
	     * @return
	     */
	    public TextView extractTextViewFromSet(final View set)
	    {
	    	return (TextView) ((set.findViewById(R.id.checkboxtogglebuttonset_label)));
	    }
	    
	    /**
	     * Search for the info image next to the checkbox
	     * @param set
	     * @return
	     */
	    public ImageView extractImageViewFromSet(final View set)
	    {
	    	return (ImageView) ((set.findViewById(R.id.checkboxtogglebuttonset_image)));
	    }
	    
	    /**
	     * This method is used to check if a checkbox has been selected
	     * @param set
	     * @return
	     */
	    public String extractCheckBoxStatus(final View set)
	    {
	    	CheckBox tb = extractCheckBoxFromSet(set);
	    	// The state is returned as the strings "true" or "false", as the save dialog compares
	    	// it.
	    	return tb.isChecked() ? "true" : "false";
	    }
	    
	    /**
	     * 
	     * Opens the glossary popup for a term
	     *
	     */
		class PopUpListener implements View.OnClickListener
		{
			/**
			 * Title and text resource id are kept and passed to the glossary screen on click; the
			 * save dialog passes an empty title.
			 */
			private final String titleText;
			private final int textContentsID;
			
			PopUpListener(String title, int textContentsId)
			{
				titleText = title;
				textContentsID = textContentsId;
			}
			
			public void onClick(View v)
			{		
				Intent i = new Intent(HomeEventMapActivity.this.getApplicationContext(), GlossaryPopupActivity.class);
				i.putExtra("GlossaryTerm", titleText);
				i.putExtra("GlossaryTextID", textContentsID);
		        startActivity(i);
			}
		}
		
		/**
		 * returns the proper boolean flag for either a property point or a base housing point from the map
		 * 
		 * @param clickPosition
		 * @return
		 */
	    private boolean getPropertyFlag(int clickPosition)
	    {
	    	boolean flag = false;
	    	// Besides returning the flag, this sets selectedProperty to the listing index. With a
	    	// base office, tap 0 returns true and tap 3 gives listing 2; without one, tap 3 gives
	    	// listing 3.
	    	selectedProperty = clickPosition;
	    	
	    	if(getBaseHouseFlag())
	    	{
	    		if(clickPosition == 0)
	    		{
	    			flag = true;
	    		}
	    		else
	    		{
	    			selectedProperty--;
	    		}
	    	}
	    	
	    	return flag;
	    }
	    
	    /**
	     * returns a boolean flag for base-housing 
	     * @return
	     */
	    private boolean getBaseHouseFlag() {
	    	// The base office counts only on the page whose start index is 1, so it appears once,
	    	// on the first page; homeResults must hold an entry at page.
	    	return ((homeResults.get(page).getBase_management_office() != null) && 
	 			homeResults.get(page).getStart_index() == 1);
	    }
	    
	    /**
	     * builds and sends the property search request
	     */
	    private void callGetSearchService()
	    {	 		
	    	String mlsID = null;
	    	String location = null;
	 		// For MLS searches the location field holds the MLS id, and only action and keywords
	 		// "mls_id:<id>" are sent.
	 		if(searchParameters.getMLSFlag())
	 		{
	 			mlsID = searchParameters.getLocation();
	 		}
	 		else
	 		{
	 			location = searchParameters.getLocation();
	 		}
	 		Map<String, String> params = new HashMap<String, String>();	 		
	 		if(mlsID == null)
	 		{
	 		 	// The start index and limit are always sent; each filter is sent only when set and
	 		 	// not a placeholder such as "Any", "0", lowercase "any" or "best match".
	 		 	params.put("start-index", searchParameters.getStartIndex());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getCenter()) && !searchParameters.getCenter().contains("Any"))params.put("box_center", searchParameters.getCenter());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getHeight()) && !searchParameters.getHeight().contains("Any"))params.put("box_height", searchParameters.getHeight());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getWidth()) && !searchParameters.getWidth().contains("Any"))params.put("box_width", searchParameters.getWidth());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getLowPrice()) && !searchParameters.getLowPrice().contains("Any"))params.put("price_from", searchParameters.getLowPrice());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getHighPrice()) && !searchParameters.getHighPrice().contains("Any"))params.put("price_to", searchParameters.getHighPrice());
	 			if(!StringFunctions.isNullOrEmpty(searchParameters.getDistance()) && !searchParameters.getDistance().contains("Any"))params.put("range", searchParameters.getDistance());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getLowSqft()) && !searchParameters.getLowSqft().contains("Any"))params.put("sqft_from", searchParameters.getLowSqft());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getHighSqft()) && !searchParameters.getHighSqft().contains("Any"))params.put("sqft_to", searchParameters.getHighSqft());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getBedrooms()) && !searchParameters.getBedrooms().equals("0"))params.put("bedrooms_from", searchParameters.getBedrooms());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getBathrooms()) && !searchParameters.getBathrooms().equals("0"))params.put("bathrooms_from", searchParameters.getBathrooms());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getPropertyType()) && !searchParameters.getPropertyType().contains("any"))params.put("group", searchParameters.getPropertyType());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getLowYearBuilt()) && !searchParameters.getLowYearBuilt().contains("Any"))params.put("year_from", searchParameters.getLowYearBuilt());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getHighYearBuilt()) && !searchParameters.getHighYearBuilt().contains("Any"))params.put("year_to", searchParameters.getHighYearBuilt());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getStories()) && !searchParameters.getStories().contains("Any"))params.put("floors", searchParameters.getStories());
	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getSort()) && !searchParameters.getSort().equalsIgnoreCase("best match"))params.put("sort", searchParameters.getSort());
	 		  	params.put("limit", searchParameters.getLimit());
	 		 	params.put("action", "dynamicRequest");

	 		 	if(!StringFunctions.isNullOrEmpty(searchParameters.getLotSize()) && !searchParameters.getLotSize().contains("Any"))params.put("lot_size_feet_from", searchParameters.getLotSize());
	 		 	try {
					// The place is URL-encoded as UTF-8, so "San Antonio, TX" is sent as
					// "San+Antonio%2C+TX".
					params.put("tlocation", URLEncoder.encode(location,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					Logger.eml("HomeEventSearch Service location Exception - HomeEventMapActivity", e);
				}
	 		 	
	 		 	// The earlier action value is overwritten: for-sale searches send searchRealEstate
	 		 	// with optional foreclosure, newly-listed and new-construction flags, while
	 		 	// rentals send dynamicRequest with the rentals path.
	 		 	if(!rentalFlag)
	 		 	{
	 		 		params.put("action", "searchRealEstate");
	 		 		if("yes".equals(searchParameters.getForeclosure())) params.put("foreclosure", searchParameters.getForeclosure());
	 		 		if("true".equals(searchParameters.getNewToSite()))  params.put("newlylisted", searchParameters.getNewToSite());
	 		 		if("yes".equals(searchParameters.getNewConstruction()))  params.put("new_construction", searchParameters.getNewConstruction());
	 		 	}
	 		 	else
	 		 	{
	 		 		params.put("action", "dynamicRequest");
	 		 		params.put("append_uri", "/light/search/rentals");
	 		 	}		 		 	
	 		}
	 		else
	 		{
	 			params.put("action", "searchRealEstate");
	 			params.put("keywords", "mls_id:"+mlsID);
	 		}
	 		
			invoker = ClientServicesInvoker.getInstance();
			String URL;
			String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
			if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
				URL = "/inet/bk_home_circle/VastMobileAdapter";
			}else{
				URL = "/inet/ent_mobile_services/VastMobileAdapter";
			}
			// The search response type routes the answer to the search branch of processResponse.
			USAAServiceRequest serviceRequest = getServiceRequest(URL, "MobileVastServices", "1", params, HomeCircleSearchServiceDO.class);
			try 
			{
				invoker.processRequestAsynchronously(serviceRequest, this);
			} 
			catch (Exception e) 
			{
				Logger.eml("HomeEventSearch Service Exception - HomeEventMapActivity", e);
			} 
	    }

	    /**
	     * this method processes the response got for getsearch service, getmastatus service, savesearch service call.
	     */
	    public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
		{
	    	// Each branch is chosen by the type of the response object; a null response or
	    	// response object is ignored and the progress dialog stays open.
	    	if(response != null && response.getResponseObject() != null) {
				if("MobileVastServices".equals(request.getOperationName()) && response.getResponseObject() instanceof HomeEventMAResObjDO)
				{
					HomeEventMAResObjDO homeEventResObj = (HomeEventMAResObjDO) response.getResponseObject();
					String errorMessage = homeEventResObj.getResponse().getBody().getErr().getDisplaymsg();										
					MAResDataDO maResponse = homeEventResObj.getResponse().getBody().getData();
					String rc = homeEventResObj.getResponse().getBody().getErr().getRc();
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					// Success needs rc "0" and message type "ok"; any other answer shows the
					// display message, and its OK button closes the screen.
					if("0".equals(rc) && maResponse.getMessage().getType().equalsIgnoreCase("ok"))
					{
						mAStatus = maResponse;
						launchPropertyDetails(selectedProperty);
					}
					else
					{
						DialogHelper.showAlertDialog(context, "Error", errorMessage, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int id) {
			                	dialog.dismiss();
			                	finish();
			                }
			             });	
					}
				}
				if("MobileVastServices".equals(request.getOperationName()) && response.getResponseObject() instanceof HomeCircleGetSaveSearchResponseDO)
				{
					HomeCircleGetSaveSearchResponseDO responseObject = (HomeCircleGetSaveSearchResponseDO) response.getResponseObject();
					SavedPropertyResDataDO homeSaveSearchResults = responseObject.getResponse().getBody().getData();
					String errMessage = responseObject.getResponse().getBody().getErr().getSysmsg();
					String rc = responseObject.getResponse().getBody().getErr().getRc();
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					// A successful save offers a shortcut to the saved-searches screen with the MA
					// status, or a plain OK.
					if("0".equals(rc) && homeSaveSearchResults.getMessage().getType().equalsIgnoreCase("ok")){										
						DialogHelper.showGenericChoiceDialog(context, "Search Saved",
							"This search has been saved in your Saved Searches.",
							android.R.drawable.ic_dialog_alert, "See My Saved",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
										
									Intent savedFavSearchIntent = new Intent(context, HomeEventSavedFavoriteSearchesActivity.class);
									savedFavSearchIntent.putExtra("MAStatus", mAStatus);
									startActivity(savedFavSearchIntent);
								}
							}, "OK", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,int which) {}
							} );
					}			
					else if(!StringFunctions.isNullOrEmpty(errMessage)){
						// The device-limit message offers a retry that resends the stored bookmark
						// and name; the two coded answers show the duplicate-criteria and
						// name-in-use dialogs, and any other text is shown as a toast.
						if("Maximum device reached".equalsIgnoreCase(errMessage)){

							DialogHelper.showGenericChoiceDialog(context, "Save Search",
									"We're sorry You have too many devices set up with notifications. Manage your devices online at acmebank.example.\nWould you still like to save your search?",
									android.R.drawable.ic_dialog_alert, "Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									}, "Save", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog,int which) {
											clickTrailLogger.logClicktrail("save_search", "Bank", "click_savesearch");
											makeSaveSearchServiceCall(bookmarkGlobal,searchNameGlobal);
										}
									} );
						}else if("951".equalsIgnoreCase(errMessage)){

							DialogHelper.showAlertDialog(context, "Try Again" ,"This search is already saved under a different name. Please change your search criteria and try again." , android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
		                    	public void onClick(DialogInterface dialog, int id) {
		                    		dialog.dismiss();		                    		
                             }
                          });	
							
						}else if("500".equalsIgnoreCase(errMessage)){

							DialogHelper.showAlertDialog(context, "Try Again" ,searchNameGlobal + " is already used for a saved search. Please try a different name and save your search." , android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
		                    	public void onClick(DialogInterface dialog, int id) {
		                    		dialog.dismiss();                			
                                 }
                              });								
						}
						else{

							DialogHelper.showToastMessage(errMessage);
						}
					}else{
						String err;
						// With no system message, the status is used when it is one of the two
						// codes, otherwise the message content, and the same dialogs follow.
						if("500".equalsIgnoreCase(homeSaveSearchResults.getStatus()) || "951".equalsIgnoreCase(homeSaveSearchResults.getStatus())){
							err = homeSaveSearchResults.getStatus();
						}else{
							err = homeSaveSearchResults.getMessage().getContent();
						}
						if("Maximum device reached".equalsIgnoreCase(err)){

							DialogHelper.showGenericChoiceDialog(context, "Save Search",
									"We're sorry You have too many devices set up with notifications. Manage your devices online at acmebank.example.\nWould you still like to save your search?",
									android.R.drawable.ic_dialog_alert, "Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									}, "Save", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog,int which) {
											clickTrailLogger.logClicktrail("save_search", "Bank", "click_savesearch");
											makeSaveSearchServiceCall(bookmarkGlobal,searchNameGlobal);
										}
									} );
						}else if("951".equalsIgnoreCase(err)){

							DialogHelper.showAlertDialog(context, "Try Again" ,"This search is already saved under a different name. Please change your search criteria and try again." , android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
		                    	public void onClick(DialogInterface dialog, int id) {
		                    		dialog.dismiss();
                             }
                          });	
							
						}else if("500".equalsIgnoreCase(err)){

							DialogHelper.showAlertDialog(context, "Try Again" ,searchNameGlobal + " is already used for a saved search. Please try a different name and save your search." , android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
		                    	public void onClick(DialogInterface dialog, int id) {
		                    		dialog.dismiss();
                                 }
                              });								
						}
						else{

							DialogHelper.showToastMessage(err);
						}
					}
					
				}		
				if("MobileVastServices".equals(request.getOperationName()) && response.getResponseObject() instanceof HomeCircleSearchServiceDO)
				{
					HomeCircleSearchServiceDO responseObject = (HomeCircleSearchServiceDO) response.getResponseObject();
					HomeCircleSearchDataDO	homeSearchResults = responseObject.getResponse().getBody().getData();
					String rc = responseObject.getResponse().getBody().getErr().getRc();
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					if("0".equals(rc)){
						// A for-sale result without a broker name has its count forced to 0, so it
						// is treated as empty unless a base office is present.
						if( ((homeSearchResults.getBroker() == null) || StringFunctions.isNullOrEmpty((homeSearchResults.getBroker().getBroker_name())) ) && !rentalFlag){
							homeSearchResults.setResult_count(0);
						}
					}
					// A failed search shows an error whose OK returns to the home screen with
					// CLEAR_TOP and closes this screen.
					if(!"0".equals(rc)){
						if(!isFinishing())
						{
							String errorMsg = context.getResources().getString(R.string.hc_bad_search);
							DialogHelper.showAlertDialog(context,"Error", errorMsg, android.R.drawable.ic_dialog_alert,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									Intent i = new Intent(getApplicationContext(), MyUSAAActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								    finish();
								}
							});
						}
			        }else {
			        	// With no results and no base office, the pages are cleared and the
			        	// no-results path moves the map and shows the banner.
			        	if((homeSearchResults.getResult_count() <= 0) && homeSearchResults.getBase_management_office() == null){
			        		homeResults = new ArrayList<HomeCircleSearchDataDO>();
							page = 0;
							searchChanged = false;							
							noResultsFound();
			        	}else{
			        		// For location searches the search box is set back to the searched
			        		// place.
			        		if(StringFunctions.isNullOrEmpty(searchParameters.getCenter())){
		    		        	if(searchView!=null){
		    			        	searchView.setQuery(searchParameters.getLocation(), false);
		    		        	}else if(searchView!=null){
		    			        	searchView.setQuery("Viewable Map Area", false);
		    		        	}
				        	}
			        		
			        		// A new search, or no list yet, starts a fresh page list at page 0
			        		// before the response is appended.
			        		if(homeResults == null || searchChanged) {
				        		homeResults = new ArrayList<HomeCircleSearchDataDO>();
								page = 0;
								searchChanged = false;
				        	}			        	
				        	if(homeSearchResults != null){
				        		homeResults.add(homeSearchResults);
				        	}
				        	if(homeResults != null && homeResults.size() > 0) 
				        	{
				        		if(goToList){
									launchResultsListActivity();
				        		}else{
					        		// Save, counter and arrows follow the current page's listing
					        		// count; the results banner is filled in but kept hidden.
					        		if(homeResults.get(page).getListings_count() > 0) 
									{
										saveButton.setEnabled(true);
										setCounter();	
										resultsCount.setVisibility(View.GONE);
										resultsCount.setText(homeResults.get(page).getResult_count() + " Results Found");
										if(homeResults.get(page).getStart_index() <= 1) {
											leftArrow.setEnabled(false);
										} else {
											leftArrow.setEnabled(true);
										}
										
										if(homeResults.get(page).getStart_index() + homeResults.get(page).getListings_count() >= 
											homeResults.get(page).getResult_count()) {
											rightArrow.setEnabled(false);
										} else {
											rightArrow.setEnabled(true);
										}
									} else{
										leftArrow.setEnabled(false);
										rightArrow.setEnabled(false);
										counter.setText("0-0");
									}
				        		}
			        		}else {
			        			noResultsFound();
			        		}
			        	}
			      }
			        // After every search response, including errors, the overlay is rebuilt and
			        // the map redrawn unless the list was requested, in which case the flag is
			        // only cleared.
			        if(!goToList){
					    markersOverlay = new LocationsItemizedOverlay(this, otherMarker);
				    	mapDisplay();
		        	}else{
		        		goToList = false;
		        	}
		        	if(searchView!=null){
		        		searchView.clearFocus();
		        	}
			}   
	    	}
	    }
	    
	    /**
	     * Hides the soft keyboard for the given view
	     * @param view
	     * @return
	     */
	  	private boolean hideKeyboard(View view){
	  		// Returns false for a null view; otherwise returns the result of
	  		// InputMethodManager.hideSoftInputFromWindow.
	  		return view!= null?((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0):false;
	  	}
	  	
	  	private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
	        @Override
	        public boolean onQueryTextSubmit(String query) {
	        	entryBasedSearch();
	            // Returning true marks the submit as handled, so the SearchView does not run its
	            // default search action.
	            return true;
	        }

	        @Override
	        public boolean onQueryTextChange(String newText) {
	            // Returning false leaves text changes to the default behaviour, so typing alone
	            // never starts a search.
	            return false;
	        }
	    };
	  	/**
	  	 * Passes service responses on to processResponse
	  	 */
	    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
			// Every response goes through processResponse, which chooses a branch by the response
			// object type.
			processResponse(request, response);	
	    }

		@Override
		public void onErrorResponse(USAAServiceRequest request,USAAServiceInvokerException ex) {
			// Service errors are logged, the loading dialog is closed and the user is told.
			Logger.eml("Error in  HomeEventMapActivity",ex);
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
			DialogHelper.showToastMessage("Unable to complete your request. Please try again later.");
		}

		@Override
		public Bundle getUpNavigationExtras(Bundle b) {
			// The extra names the screen to open automatically when up navigation returns to the
			// parent.
			b.putString("AutoLaunchScreen", getString(R.string.md_heading));
			return b;
		}
	
}
