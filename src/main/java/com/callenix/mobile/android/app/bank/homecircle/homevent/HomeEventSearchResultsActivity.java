/*
 * Shows one page of home listings from a search service and lets the user page through results,
 * search again, refine, map, save the search and open a listing's details or photos. The launching
 * intent supplies the search parameters, already-fetched result pages, a presenter logo and
 * rental, MLS and deep-dive flags. Result pages sit in homeResults, indexed by page, and
 * populateList renders the page selected by page into locationList. Every service call goes
 * through ClientServicesInvoker asynchronously under the same operation name, so processResponse
 * tells the four replies apart only by the type of the response object. Thumbnails and logos
 * download on plain threads through ImageService and come back through Handlers that write into
 * homeImages and the row whose tag matches.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.homecircle.constants.HomeEventConstants;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventSearchDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto.HomeEventGetPhotoDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto.HomeEventGetPhotoServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getsavesearch.HomeCircleGetSaveSearchResponseDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty.SavedPropertyResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.HomeEventMAResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.saved.HomeEventSavedFavoriteSearchesActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen displays locations list where user can select a relevant location
 * or search a new location.
 */
public class HomeEventSearchResultsActivity extends HomeEventBaseActivity implements IUSAANavigationDelegate{

	/**
	 * Static, so the count is shared by every instance of this screen; returnImageHandler raises
	 * it for each replaced bitmap and requests a collection every third time.
	 */
	private static int gcCounter = 0;
	private final Context context = this;
	private HomeEventListingDO selectedProperty;
	/**
	 * Request code for the refine screen; onActivityResult only acts on results carrying this
	 * code.
	 */
	final private int REFINE_SEARCH = 0;
	/**
	 * Passed to ImageService as the message code for the personal-photo thumbnail, and checked by
	 * myPhotosHandler before it opens the photo screen.
	 */
	final private int MY_PHOTOS_THUMBNAIL = 1;
	private ImageView presenterImage = null;
	private Bitmap presenterLogo;
	/**
	 * One bitmap per list row, indexed like the row tags. A 1x1 bitmap is a placeholder meaning
	 * the real thumbnail has not been downloaded yet; setHomeView tests for height 1.
	 */
	private LinkedList<Bitmap> homeImages = null;
	private ProgressDialog galleryDialog = null;
	private ProgressDialog progressDialog = null;
	private TextView presenter = null;
	private TextView presenterAddress = null;
	private TextView newResults = null;
	private TextView counter = null;
	private LinearLayout locationList = null;
	private LinearLayout disclaimerLayout = null;
	private HomeEventSearchDO searchParameters;
	private SearchView searchView;
	private ImageView leftArrow, rightArrow;
	private boolean mlsFlag, rentalFlag;
	/**
	 * Fetched result pages; the index is the page number, and processResponse appends each new
	 * page at the end.
	 */
	private ArrayList<HomeCircleSearchDataDO> homeResults = new ArrayList<HomeCircleSearchDataDO >();	
	private HomeEventGetPhotoDataDO photoListing;
	/**
	 * Row index of the thumbnail last tapped, kept so the photo responses can pass that row's
	 * bitmap from homeImages.
	 */
	private int imageSelection;
	private Button saveButton, mapButton;
	/**
	 * Index into homeResults of the page on screen; it starts from the "SearchPage" extra so the
	 * map screen can return to the same page.
	 */
	private int page=0;
	/**
	 * True when the criteria have changed; executeSearch then restarts at index 1 and
	 * processResponse discards the cached pages instead of appending.
	 */
	private boolean searchChanged;
	private MAResDataDO mAStatus = null;
	/**
	 * Row tapped while mAStatus was still unknown; the mAStatus response opens the details for
	 * this row.
	 */
	private int propertyListPosition;
	public ClickTrail clickTrailLogger = ClickTrail.getInstance(R.string.clickTrailBankAppName,R.string.clickTrailActivateName);	
	/**
	 * Bookmark and name from the last save attempt, kept so the "Save" choice in the device-limit
	 * dialog can resend the same request.
	 */
	private String bookmarkGlobal;
	private String searchTypeGlobal;
	private String searchNameGlobal;
	/**
	 * When true, onCreate fetches mAStatus straight away and the reply is stored without opening a
	 * details screen.
	 */
	private boolean fromDeepDive = false;
	/**
	 * Rotation plus one, so 1 to 4; onCreate uses it to decide whether presenter text is
	 * shortened.
	 */
	private int orientation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rental mode hides presenter, price, MLS and save parts and changes the search request.
		rentalFlag = getIntent().getBooleanExtra("RentalFlag", false);
		page = getIntent().getIntExtra("SearchPage" ,0);
		setContentView(R.layout.home_event_search_results);

		// Starts unchanged so the first paging request appends to the pages passed in rather than
		// replacing them.
		searchChanged = false;
		// Explicit collection request; this screen holds many bitmaps, and the image handler and
		// onDestroy also recycle them by hand.
		System.gc();
		
		WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // getRotation returns 0 to 3, and adding one gives 1 to 4. The values 2 and 4 checked below
        // are therefore the 90- and 270-degree rotations, which get the untruncated presenter text.
        orientation = mWindowManager.getDefaultDisplay().getRotation(); // gets graphics' orientation			       
        orientation = orientation + 1;
        
        Logger.i("orienation = " + orientation);

		disclaimerLayout = (LinearLayout) findViewById(R.id.home_event_search_results_disclaimer_layout);
		newResults = (TextView) findViewById(R.id.home_event_search_results_results_notice);
		fromDeepDive = getIntent().getBooleanExtra("fromDeepDive", false);
		searchParameters = (HomeEventSearchDO) getIntent().getSerializableExtra(
				"DataObject");
		presenterLogo = (Bitmap) getIntent().getParcelableExtra(
				"HomePresenterLogo");
		mlsFlag = getIntent().getBooleanExtra("MLSFlag", false);
		mAStatus = (MAResDataDO) getIntent().getSerializableExtra("MAStatus");
		Bundle bundle = getIntent().getExtras();

		// The instanceof test leaves the empty list from the field initializer when the extra is
		// missing or of another type, because a missing key yields null.
		if (bundle.get("HomeSearchResults") instanceof ArrayList<?>) {
			homeResults = (ArrayList<HomeCircleSearchDataDO>) bundle
					.get("HomeSearchResults");
			if (homeResults == null) {
				homeResults = new ArrayList<HomeCircleSearchDataDO>();
			}
		}
		presenterImage = (ImageView) findViewById(R.id.home_event_result_presenter_logo);
		presenter = (TextView) findViewById(R.id.home_event_result_presenter);
		presenterAddress = (TextView) findViewById(R.id.home_event_result_presenter_address);
		
		// The non-rental path reads the broker from page 0, so it relies on at least one page with
		// a broker having been passed in.
		if (!rentalFlag) 
		{
			if (presenterLogo!=null)
			{
				presenterImage.setImageBitmap(presenterLogo);
			} else {
				// start a thread to retrieve the presenter logo off the UI thread
				Thread t = new Thread(new ImageService(homeResults.get(0).getBroker().getBroker_logo(), returnImageHandler));
				t.start();
			}
			String presenterAddressString = homeResults.get(0).getBroker()
					.getBroker_address()
					+ " "
					+ homeResults.get(0).getBroker().getBroker_city()
					+ ", "
					+ homeResults.get(0).getBroker().getBroker_state()
					+ " "
					+ homeResults.get(0).getBroker().getBroker_zipcode();
			// Only rotations 2 and 4 show the full name and address; the others shorten long text
			// to fit.
			if (orientation==2 || orientation==4)
			{
				presenter.setText("Presented by "
						+ homeResults.get(0).getBroker().getBroker_name());
				presenterAddress.setText(presenterAddressString);
				
			}
			else{
				// Names of 25 or more characters are cut to their first 20 plus " ..."; a
				// 30-character name becomes 20 characters and " ...".
				if (homeResults.get(0).getBroker().getBroker_name().length() < 25) {
					presenter.setText("Presented by "
							+ homeResults.get(0).getBroker().getBroker_name());
				} else {
					presenter
							.setText("Presented by "
									+ homeResults.get(0).getBroker()
											.getBroker_name().substring(0, 20)
									+ " ...");
				}
				// Addresses of 50 or more characters keep 47 characters plus " ...", so a
				// 60-character address is shown as 51 characters.
				if (presenterAddressString.length() < 50) {
					presenterAddress.setText(presenterAddressString);
				} else {
					presenterAddress.setText(presenterAddressString.substring(0,
							47)
							+ " ...");
				}
			}
		} else {
			// rental disable view for presenter fields.
			presenterImage.setVisibility(View.GONE);
			presenter.setVisibility(View.GONE);
			presenterAddress.setVisibility(View.GONE);
		}
		// locationList must be found before populateList, which clears it and adds rows to it.
		locationList = (LinearLayout) findViewById(R.id.home_event_result_locations_list);

		// setUpUtilityBar assigns saveButton, so the visibility settings below must come after it.
		populateList();
		setUpUtilityBar();

		// Rental results hide the save button and disclaimer; MLS and ordinary searches both show
		// the footnote and legal footer, and only ordinary searches force the save button visible.
		if (rentalFlag || mlsFlag) {
			if (rentalFlag) {
				saveButton.setVisibility(View.INVISIBLE);
				disclaimerLayout.setVisibility(View.GONE);
			} else {
				TextView moversAdvantageFootnote = (TextView) findViewById(R.id.zillow_search_results_footnote);
				// The footnote is a string resource with its first "2" replaced by "1".
				moversAdvantageFootnote.setText(getResources().getString(R.string.zillow_legal_footer).replaceFirst("2", "1"));				
				moversAdvantageFootnote.setVisibility(View.VISIBLE);
				// Set legal statements
				setLegalFooter(homeResults.get(0).getDisclaimer());
			}
		} else {
			saveButton.setVisibility(View.VISIBLE);
			TextView moversAdvantageFootnote = (TextView) findViewById(R.id.zillow_search_results_footnote);
			moversAdvantageFootnote.setText(getResources().getString(R.string.zillow_legal_footer).replaceFirst("2", "1"));				
			moversAdvantageFootnote.setVisibility(View.VISIBLE);
			// Set legal statements
			setLegalFooter(homeResults.get(0).getDisclaimer());
		}
		
		// The deep-dive entry shows the new-results notice and fetches mAStatus up front;
		// sendRequest opens its own progress dialog.
		if (fromDeepDive) {
			newResults.setVisibility(View.VISIBLE);
			sendRequest();
		}
	}

	// Menu items are appended to the menubar by inflating the search results menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The search view lives in the menu, so searchView stays null until this runs;
		// onActivityResult and onQueryTextSubmit use it afterwards.
		getMenuInflater().inflate(R.menu.home_event_search_results, menu);
		// get the searchable manager
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		
		//get the searchable view
		
		searchView = (SearchView) menu.findItem(R.id.home_event_menu_search).getActionView();

		//assign the searchable configuration
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		
		//assign the hint text
		searchView.setQueryHint(getResources().getString(R.string.home_event_menu_search_hint));
		
		//assign the listener for search
		searchView.setOnQueryTextListener(queryTextListener);
		// A map-box search shows the literal "Viewable Map Area"; onQueryTextSubmit and
		// onActivityResult compare against that text with spaces removed and then keep the box
		// parameters instead of a typed location.
		if(!StringFunctions.isNullOrEmpty(searchParameters.getCenter()))
		{
			searchView.setQuery("Viewable Map Area", false);
		}
		
		else if (!StringFunctions.isNullOrEmpty(searchParameters.getLocation()))
		{
			searchView.setQuery(searchParameters.getLocation(), false);
		}
		// Keeps the search field expanded instead of collapsing it to an icon.
		searchView.setIconifiedByDefault(false);
		return super.onCreateOptionsMenu(menu);
		
	}

	private void setUpUtilityBar() {
		leftArrow = (ImageView) findViewById(R.id.home_event_left_arrow);
		rightArrow = (ImageView) findViewById(R.id.home_event_right_arrow);
		counter = (TextView) findViewById(R.id.home_event_search_results_numbers);
		// The counter reads "start-end\nof total". For start 11, 10 listings and 34 results it
		// shows "11-20\nof 34"; the left arrow is enabled because 11 > 1 and the right one because
		// 11 + 10 = 21 < 34.
		if (homeResults != null && homeResults.size() > 0
				&& homeResults.get(page).getListings_count() > 0) {
			counter.setText(homeResults.get(page).getStart_index()
					+ "-"
					+ (homeResults.get(page).getListings_count()
							+ homeResults.get(page).getStart_index() - 1)
					+ "\nof "
					+ homeResults.get(page).getResult_count());
			// The left arrow is off on the first results window, where the start index is 1 or
			// less.
			if (homeResults.get(page).getStart_index() <= 1) {
				leftArrow.setEnabled(false);
			} else {
				leftArrow.setEnabled(true);
			}
			// The right arrow is off once start plus count reaches the total; start 31 with 4
			// listings out of 34 gives 35 >= 34.
			if (homeResults.get(page).getStart_index()
					+ homeResults.get(page).getListings_count() >= homeResults
					.get(page).getResult_count()) {
				rightArrow.setEnabled(false);
			} else {
				rightArrow.setEnabled(true);
			}
		} else {
			leftArrow.setEnabled(false);
			rightArrow.setEnabled(false);
			counter.setText("0-0");
		}

		// Moving back reuses the cached page when it exists; a null entry at that index triggers a
		// fresh request instead.
		View.OnClickListener leftClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (page > 0) {
					page--;
					if (homeResults.get(page) == null) {
						incrementSearch();
					} else {
						setCounter();
						populateList();
						rightArrow.setEnabled(true);
						// Disables the left arrow itself (the clicked view) on reaching page 0.
						if (page <= 0) {
							v.setEnabled(false);
						}
					}
				}
			}
		};
		// Advances only while results remain after the current window; the cached page is reused
		// when present, otherwise incrementSearch fetches it and processResponse appends it, which
		// lands at index page when every earlier page is cached.
		View.OnClickListener rightClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (homeResults.get(page).getStart_index()
						+ homeResults.get(page).getListings_count() < homeResults
						.get(page).getResult_count()) {
					page++;
					if (homeResults.size() > page
							&& homeResults.get(page) != null) {

						setCounter();
						populateList();
						leftArrow.setEnabled(true);
						if (homeResults.get(page).getStart_index()
								+ homeResults.get(page).getListings_count() >= homeResults
								.get(page).getResult_count()) {
							v.setEnabled(false);
						}
					} else {
						incrementSearch();
					}
				}
			}
		};
		leftArrow.setOnClickListener(leftClickListener);
		rightArrow.setOnClickListener(rightClickListener);

		// get the buttons from results_utility_bar
		saveButton = (Button) findViewById(R.id.home_event_search_results_utility_save);
		mapButton = (Button) findViewById(R.id.home_event_search_results_utility_map);
		Button refineButton = (Button) findViewById(R.id.home_event_search_results_utility_refine_search);
		mapButton.setText("Map");

		View.OnClickListener saveClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				showSaveDialog();
			}
		};
		View.OnClickListener mapClickListener = new View.OnClickListener() {
			public void onClick(View v) {
            	clickTrail.logClicktrail("MapView", "Bank", false);         	    
				Intent i = new Intent(getApplicationContext(),
						HomeEventMapActivity.class);
				// CLEAR_TOP reuses an existing map activity in the task; it gets the same pages
				// and page index so it shows the same results.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("DataObject", searchParameters);
				i.putExtra("HomeSearchResults", homeResults);
				i.putExtra("RentalFlag", rentalFlag);
				i.putExtra("SearchPage", page);
				startActivity(i);
			}
		};
		View.OnClickListener refineClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						HomeEventRefineSearchActivity.class);
				i.putExtra("HomeSearchResults", homeResults);
				i.putExtra("DataObject", searchParameters);

				// The refine screen's reply comes back through onActivityResult with
				// REFINE_SEARCH.
				startActivityForResult(i, REFINE_SEARCH);
			}
		};

		saveButton.setOnClickListener(saveClickListener);
		mapButton.setOnClickListener(mapClickListener);
		refineButton.setOnClickListener(refineClickListener);
	}

	/**
	 * Same formula as in setUpUtilityBar without touching the arrows; page must index an existing
	 * entry of homeResults.
	 */
	private void setCounter() {
		Logger.i("start index :"+ homeResults.get(page).getStart_index());
		counter.setText(homeResults.get(page).getStart_index()
				+ "-"
				+ (homeResults.get(page).getListings_count()
						+ homeResults.get(page).getStart_index() - 1) + "\nof " +
				homeResults.get(page).getResult_count());
	}

	// handle the results from Refine Search
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reset first so any result that brings no new parameters leaves the next search appending
		// rather than restarting.
		searchChanged = false;
		if (requestCode == REFINE_SEARCH) {
			if (resultCode == Activity.RESULT_OK) {
				searchParameters = (HomeEventSearchDO) data
						.getSerializableExtra("DataObject");
				rentalFlag = data.getBooleanExtra("RentalFlag", false);
				if (searchParameters != null) {
					// The rental flag from the refine screen is copied into the parameters so the
					// request and onResume stay consistent.
					searchParameters.setRentalFlag(rentalFlag);
					searchChanged = true;
					newResults.setVisibility(View.GONE);
					// For non-MLS searches the search box shows the refined location and the
					// distance is recalculated unless it is the map-box text.
					if (!searchParameters.getMLSFlag()) {
						searchView.setQuery(searchParameters.getLocation(), false);
						if (!"ViewableMapArea".equalsIgnoreCase((searchParameters.getLocation()).replace(" ", "")))
						{
							// A numeric location with no distance or an "Any" distance searches by
							// "zip"; any other case gets "5". So "78230" with "Any" gives "zip",
							// "Austin" gives "5", and "78230" with "10" also gives "5".
							if (StringFunctions.isNumeric(searchParameters.getLocation()) && (StringFunctions.isNullOrEmpty(searchParameters.getDistance()) || searchParameters.getDistance().contains("Any"))) 
							{
								searchParameters.setDistance("zip");
							}
							else
							{
								searchParameters.setDistance("5");
							}
						}
					}
				}
				// Runs for any OK result; searchChanged decides whether executeSearch resets the
				// start index.
				executeSearch();
			}
		}
	}

	private void showSaveDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("Save Search");

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View searchNameField = inflater.inflate(
				R.layout.home_event_save_search_alert, null);
		dialogBuilder.setView(searchNameField);
		
		// The checkbox, description and info icon all sit inside the included alert-setup view,
		// found through the extract helpers; the checkbox always starts unchecked.
		CheckBox returnAlertCheckBox =  extractCheckBoxFromSet(searchNameField.findViewById(R.id.home_event_save_search_alert_alert_setup_included));
		returnAlertCheckBox.setChecked(false);
		
		TextView alertDescriptionTextView = extractTextViewFromSet(searchNameField.findViewById(R.id.home_event_save_search_alert_alert_setup_included));
		alertDescriptionTextView.setText(R.string.home_event_save_search_alert_alert_description);
		alertDescriptionTextView.setTextAppearance(getApplicationContext(), R.style.DefaultGreyText);
		
		ImageView alertInfoImageView = extractImageViewFromSet(searchNameField.findViewById(R.id.home_event_save_search_alert_alert_setup_included));
		// The info icon opens the glossary popup with an empty title and the alert-setup help
		// text.
		alertInfoImageView.setOnClickListener(new PopUpListener("", R.string.zillow_savedsearch_alertsetup_popup_info)); 
		

		dialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String savedSearchName = ((EditText) searchNameField.findViewById(R.id.home_event_save_search_input))
								.getText().toString();
						String pushAlertFlag = extractCheckBoxStatus(searchNameField.findViewById(R.id.home_event_save_search_alert_alert_setup_included));

						if (StringFunctions.isNullOrEmpty(savedSearchName)) {
							DialogHelper
									.showToastMessage("Please enter a name before you save your search.");
						} else {
							// Accepts 1 to 50 characters made of letters, digits, underscore,
							// space or hyphen; "Beach House-2" passes, while "Mom's" fails on the
							// apostrophe and shows the alpha-numeric toast.
							Pattern p = Pattern.compile("^[\\w\\ -]{1,50}$",
									Pattern.CASE_INSENSITIVE);			
							Matcher m = p.matcher(savedSearchName);
							if (m.matches()) {
								dialog.dismiss();
								// Spaces become '+' before the name is appended to page 0's
								// bookmark, so "Beach House" is sent as "Beach+House".
								savedSearchName = savedSearchName.replace(' ', '+');
								String bookmark = homeResults.get(0).getBookmark()
										+ savedSearchName;
								// Defaults to "map"; an MLS search gives "mls", and a search
								// without a box center gives "location".
								String searchType = "map";
								if (searchParameters != null) {
									if (searchParameters.getMLSFlag()) {
										searchType = "mls";
									} else {
										if (StringFunctions.isNullOrEmpty(searchParameters.getCenter()))
										{
											searchType="location";
										}
									}
								}

								// Stored so the device-limit retry in processResponse can resend
								// the request without reopening the dialog.
								bookmarkGlobal = bookmark;
								searchTypeGlobal = searchType;
								searchNameGlobal = savedSearchName;
								
								progressDialog = ProgressDialog.show(context, "","Saving search. Please wait ...", true, true);
								// The dialog stays up until processResponse dismisses it when the
								// save reply arrives; touches outside it do not close it.
								progressDialog.setCanceledOnTouchOutside(false);
								// The checkbox state only feeds this click-trail entry;
								// makeSaveSearchServiceCall receives just the bookmark and name.
								if ("true".equalsIgnoreCase(pushAlertFlag)) {
									clickTrailLogger.logSpotlightInfo("click_setalert", "save_search", "Bank", "");
								}						
								
								makeSaveSearchServiceCall(bookmark, savedSearchName);
							} else {
								DialogHelper.showToastMessage("Please use alpha-numeric characters only.");
							}
						}			
					}
				});

		dialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		AlertDialog saveSearchDialog = dialogBuilder.create();
		saveSearchDialog.show();

	}
	
	
	private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
    	
        public boolean onQueryTextChange(String newText) {
        	// Returning false leaves typing to the search view's default behaviour.
        	return false;
        }
        
        public boolean onQueryTextSubmit(String query) {
    		//get the query
    		String location = "";
    		// Reads the text from searchView instead of the query argument; with no view or empty
    		// text the location stays "".
    		if(searchView != null && !TextUtils.isEmpty(searchView.getQuery().toString()))
    		{
    			//Hide the input method
    			InputMethodManager imm = (InputMethodManager) HomeEventSearchResultsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    			
    			location = searchView.getQuery().toString();
    		}
    		
    		// Any text other than the map-box label becomes a new location search: distance "zip"
    		// for numeric text, "5" otherwise, and the box center, height and width are emptied so
    		// callGetSearchService leaves them out.
    		if (!"ViewableMapArea".equalsIgnoreCase(location.replace(" ", "")))
    		{
    			//set the data object
    			searchParameters.setLocation(location);
        		//check for the distance field
        		if (StringFunctions.isNumeric(location))
        		{
        			searchParameters.setDistance("zip");
        		}
        		else
        		{
        			searchParameters.setDistance("5");
        		}
        		
        		searchParameters.setCenter("");
        		searchParameters.setHeight("");
        		searchParameters.setWidth("");
    		}
    		    			
			// Marks the criteria as changed so the search starts at index 1 and old pages are
			// dropped when the reply arrives.
			searchChanged = true;
			newResults.setVisibility(View.GONE);
			executeSearch();
			// Moves focus from the search field to the list once the search has started.
			locationList.requestFocus();
    		
    		// Returning true tells the search view the submit was handled, so it does not launch
    		// the searchable activity itself.
    		return true;
        }
    };
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the rental flag on every resume because the parameters object can be replaced
		// by the refine result.
		searchParameters.setRentalFlag(rentalFlag);
		if (homeResults != null && homeResults.size() == 0) {
		}
	}

	/*
	 * implemented asynchronous image retrieval handling
	 */
	private Handler returnImageHandler = new Handler() {
		// Created as a field while the activity is constructed, so its messages run on that thread
		// and can update views directly.
		@Override
		public void handleMessage(Message message) {
			Logger.i("returned message!");
			// get the data out of the message
			int position = message.what;
			// update the image
			if (position > -1 && position < homeImages.size()) {
				Bitmap bitmap = homeImages.get(position);
				if (bitmap != null) {
					// The old bitmap, placeholder or earlier image, is recycled before the slot is
					// replaced; with the static counter a collection is requested after every
					// third recycle.
					bitmap.recycle();
					homeImages.set(position, null);
					gcCounter++;
					if (gcCounter >= 3) {
						gcCounter = 0;
						System.gc();
					}
				}
				homeImages.set(position, (Bitmap) message.obj);

				// populateList tags each row with its index as a string, and findViewWithTag
				// compares with equals, so a new String with the same text matches.
				View homeItemView = locationList.findViewWithTag(new String(""
						+ position));
				// If no row carries that tag the bitmap stays cached in homeImages but nothing on
				// screen changes.
				if (homeItemView == null) {
					return;
				}

				ProgressBar house_ProgressBar = (ProgressBar) homeItemView
						.findViewById(R.id.home_event_home_location_image_progress_bar);
				ImageView house_ThumbImage = (ImageView) homeItemView
						.findViewById(R.id.home_event_home_location_image);

				house_ThumbImage.setImageBitmap(homeImages.get(position));
				house_ThumbImage.setVisibility(View.VISIBLE);
				house_ProgressBar.setVisibility(View.INVISIBLE);
			} else if (position == -1) {
				// Code -1 carries the presenter logo; any earlier logo is recycled before the new
				// one is shown.
				if (presenterLogo != null) {
					presenterLogo.recycle();
					presenterLogo = null;
					System.gc();
				}
				presenterLogo = (Bitmap) message.obj;
				presenterImage.setImageBitmap(presenterLogo);
			}
		}
	};

	private void incrementSearch() {
		// Both arrows stay disabled until processResponse sets them from the new page.
		leftArrow.setEnabled(false);
		rightArrow.setEnabled(false);
		// The start index is the first page's listing count times the page number plus one; with
		// 10 listings per page, page 2 requests from "21".
		searchParameters.setStartIndex(""
				+ (homeResults.get(0).getListings_count() * page + 1));
		// Not a changed search, so executeSearch keeps the computed start index and the reply is
		// appended as a new page.
		searchChanged = false;
		executeSearch();
	}

	private void executeSearch() {
		if (searchChanged) {
			// A changed search always starts from the first result.
			searchParameters.setStartIndex("1");
		}
		// Dismisses any earlier dialog so only one progress dialog is tracked in the shared field.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(context, "Please Wait",
				"Loading Results ...", true, true,
				new DialogInterface.OnCancelListener() {
					// Cancelling the loading dialog closes the whole screen rather than just
					// abandoning the request.
					public void onCancel(DialogInterface dialog) {
						HomeEventSearchResultsActivity.this.finish();
					}
				});
		callGetSearchService();
	}

    /**
     * Call the getSearch Service
     */
    private void callGetSearchService()
    {
    	String mlsId = null;
    	String location = null;
    	Map<String, String> params = new HashMap<String, String>();
    	// In MLS mode the location text is the MLS id and only keywords and action are sent;
    	// otherwise the full filter set is built.
    	if (searchParameters.getMLSFlag())
    	{
    		mlsId = searchParameters.getLocation();
    	}
    	else
    	{
    		location = searchParameters.getLocation();
    	}
    	if (mlsId == null)
    	{
	    	params.put("start-index",searchParameters.getStartIndex());

			// Each optional filter is sent only when non-empty and not an "Any" choice: a low
			// price of "Any" is left out, "200000" becomes price_from=200000. Bedrooms and
			// bathrooms skip "0" instead, and property type skips lowercase "any".
			if (!StringFunctions.isNullOrEmpty(searchParameters.getCenter()) && !searchParameters.getCenter().contains("Any")) {
				params.put("box_center",searchParameters.getCenter());
			}
			
			if (!StringFunctions.isNullOrEmpty(searchParameters.getHeight()) && !searchParameters.getHeight().contains("Any")) {
				params.put("box_height",searchParameters.getHeight());
			}

			if (!StringFunctions.isNullOrEmpty(searchParameters.getWidth()) && !searchParameters.getWidth().contains("Any")) {
				params.put("box_width",searchParameters.getWidth());
			}

			if (!StringFunctions.isNullOrEmpty(searchParameters.getLowPrice()) && !searchParameters.getLowPrice().contains("Any")) {
				params.put("price_from",searchParameters.getLowPrice());
			}

			if (!StringFunctions.isNullOrEmpty(searchParameters.getHighPrice()) && !searchParameters.getHighPrice().contains("Any")) {
				params.put("price_to",searchParameters.getHighPrice());
			}

			if (!StringFunctions.isNullOrEmpty(searchParameters.getDistance()) && !searchParameters.getDistance().contains("Any")) {
				params.put("range",searchParameters.getDistance());
			}

			if (!StringFunctions.isNullOrEmpty(searchParameters.getLowSqft()) && !searchParameters.getLowSqft().contains("Any")) {
				params.put("sqft_from",searchParameters.getLowSqft());
			}
			
			if (!StringFunctions.isNullOrEmpty(searchParameters.getHighSqft()) && !searchParameters.getHighSqft().contains("Any")) {
				params.put("sqft_to",searchParameters.getHighSqft());
			}
			
			if (!StringFunctions.isNullOrEmpty(searchParameters.getBedrooms()) && !searchParameters.getBedrooms().equals("0")) {
				params.put("bedrooms_from",searchParameters.getBedrooms());
			}

			if (!StringFunctions.isNullOrEmpty(searchParameters.getBathrooms()) && !searchParameters.getBathrooms().equals("0")) {
				params.put("bathrooms_from",searchParameters.getBathrooms());
			}

			if (!StringFunctions.isNullOrEmpty(searchParameters.getPropertyType()) && !searchParameters.getPropertyType().contains("any"))
			{
				params.put("group",searchParameters.getPropertyType());
			}

			if (!StringFunctions.isNullOrEmpty(searchParameters.getLowYearBuilt()) && !searchParameters.getLowYearBuilt().contains("Any"))
			{
				params.put("year_from",searchParameters.getLowYearBuilt());
			}

			if (!StringFunctions.isNullOrEmpty(searchParameters.getHighYearBuilt()) && !searchParameters.getHighYearBuilt().contains("Any"))
			{
				params.put("year_to",searchParameters.getHighYearBuilt());
			}

			if (!StringFunctions.isNullOrEmpty(searchParameters.getStories()) && !searchParameters.getStories().contains("Any"))
			{
				params.put("floors",searchParameters.getStories());
			}		
			
			//Add sort
			if (!StringFunctions.isNullOrEmpty(searchParameters.getSort()) && !searchParameters.getSort().equalsIgnoreCase("best match"))
			{
				params.put("sort", searchParameters.getSort());
			}
			
			params.put("limit", searchParameters.getLimit());
			
			// This action value is overwritten below by HashMap.put: "searchRealEstate" for sales,
			// "dynamicRequest" with the rentals path for rentals.
			params.put("action", "dynamicRequest");
			
			if (!StringFunctions.isNullOrEmpty(searchParameters.getLotSize()) && !searchParameters.getLotSize().contains("Any"))
			{
				params.put("lot_size_feet_from", searchParameters.getLotSize());
			}
			
			//URL encode search term
			try {
				// The location is URL-encoded as UTF-8, a charset every Java platform must
				// support; if encoding failed the exception would only be logged and tlocation
				// left out.
				params.put("tlocation", URLEncoder.encode(location, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Logger.eml("HomeEventSearch Service location Exception - HomeEventSearchResultsActivity", e);
			}
			
			if (!rentalFlag)
			{
				params.put("action", "searchRealEstate");

				//params for searchRealEstate
				if ("yes".equals(searchParameters.getForeclosure()))
				{
					params.put("foreclosure", searchParameters.getForeclosure());
				}
				if ("true".equals(searchParameters.getNewToSite()))
				{
					params.put("newlylisted", searchParameters.getNewToSite());
				}
				if ("yes".equals(searchParameters.getNewConstruction()))
				{
					params.put("new_construction", searchParameters.getNewConstruction());
				}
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
    		params.put("keywords", "mls_id:"+mlsId);
    	}
		
		invoker = ClientServicesInvoker.getInstance();
		String URL;

		// The adapter path comes from client configuration, defaulting to "false"; a missing
		// property or "false" in any case selects the bk_home_circle path, any other value the
		// ent_mobile_services one.
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		}
		else {
			URL = "/inet/ent_mobile_services/VastMobileAdapter";
		}

		// The response class passed here is what processResponse uses to recognise the search
		// reply.
		USAAServiceRequest request = getServiceRequest(URL, "MobileVastServices", "1", params, HomeCircleSearchServiceDO.class);
		try 
		{
			// The reply arrives later in processResponse; exceptions thrown while sending are only
			// logged.
			invoker.processRequestAsynchronously(request, this);
		}
		catch(Exception e)
		{
			Logger.eml("HomeEventSearch Service Exception - HomeEventSearchResultsActivity", e);
		}

			
    }
    

    /**
     * Call the service to get the MA status
     */
    private void callGetMAStatusService()
    {
    	// A fixed request with no listing data; its reply type HomeEventMAResObjDO routes it to
    	// the last branch of processResponse.
    	Map<String, String> params = new HashMap<String, String>();
		params.put("action", "dynamicRequest");
		params.put("append_uri", "/light/get-ma-status");
		
		invoker = ClientServicesInvoker.getInstance();
		String URL;

		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		}
		else {
			URL = "/inet/ent_mobile_services/VastMobileAdapter";
		}
		
		try 
		{
			USAAServiceRequest request = getServiceRequest(URL, "MobileVastServices", "1", params, HomeEventMAResObjDO.class);
			invoker.processRequestAsynchronously(request, this);
		}
		catch(Exception e)
		{
			Logger.eml("callGetMAStatusService Service Exception - HomeEventSearchResultsActivity", e);
		}

			
    }    
    
	private void populateList() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View listItemView = null;
		View baseItemView = null;
		int baseHouseIndex = 0;
		// Every call rebuilds the rows from scratch for the current page.
		locationList.removeAllViews();
		
		// add a base record if needed
		if (getBaseHouseFlag())
		{
			baseItemView = inflater.inflate(
					R.layout.home_event_home_base_location_list_item, null);
			TextView addressText = (TextView) baseItemView
					.findViewById(R.id.home_event_home_base_location_address_text);			
			String baseHouseAddress = homeResults.get(page).getBase_management_office().getBasename()
					+ ", "
					+ homeResults.get(page).getBase_management_office().getCity()
							+ ", "
							+ homeResults.get(page).getBase_management_office().getState()
							+ " "
							+ homeResults.get(page).getBase_management_office().getZip();
			addressText.setText(baseHouseAddress);
		
			
			// ask before leaving the app for the base housing web site
			baseItemView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The user must confirm before the browser opens; the address is read from the
					// current page at tap time.
					DialogHelper.showGenericChoiceDialog(context, "Leaving USAA App", "You are leaving the app to go to " + homeResults.get(page).getBase_management_office().getUrlTitle() + " in a browser.", android.R.drawable.ic_dialog_alert, "OK", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							String baseHouseWebUrl = homeResults.get(page).getBase_management_office().getUrl();
							//check if the network address isn't null
							if (!StringFunctions.isNullOrEmpty(baseHouseWebUrl))
							{
								clickTrailLogger.logSpotlightInfo("click_basehousing ","listviewrentallistings","Bank","");
		
								Uri url = Uri.parse(baseHouseWebUrl);
								Intent intent = new Intent(Intent.ACTION_VIEW, url);
								startActivity(intent);
							}
							else
							{
								DialogHelper.showToastMessage(getResources().getString(R.string.main_browser_not_found));
							}
						}
					}, "Cancel", null);
				}
			});
		
			
			locationList.addView(baseItemView, baseHouseIndex);
			baseHouseIndex=1;
		}

		int numLocations = homeResults.get(page).getListings_count();
		// A new image list of 1x1 placeholders, one per listing count of the first page in
		// homeResults, so setHomeView starts a download for each row.
		homeImages = new LinkedList<Bitmap>();
		for (int i = 0; i < homeResults.get(0).getListings_count(); i++) {
			homeImages.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		}
		for (int i = 0; i < numLocations; i++) {
			final int propertyListLocation = i;
			listItemView = inflater.inflate(
					R.layout.home_event_home_location_list_item, null);
			// The tag is the row index as a string, which returnImageHandler uses to find the row
			// again.
			listItemView.setTag(new String("" + i));

			setHomeView(listItemView, i);
			
			// open the property details for the selected listing
			listItemView.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v)
				{
					propertyListPosition = propertyListLocation;
					
					// With mAStatus already known the details open at once; otherwise mAStatus is
					// fetched and its reply in processResponse opens the details for
					// propertyListPosition.
					if (mAStatus != null)
					{
						 launchPropertyDetails(propertyListPosition);			 
					}
					else
					{
						// fetch the movers advantage status first; details open on its response
						progressDialog = ProgressDialog.show(context, "Please Wait",
								"Loading ...", true, true, new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										HomeEventSearchResultsActivity.this.finish();
									}
								});

						callGetMAStatusService();
					}

				}
			});
			locationList.addView(listItemView, i+baseHouseIndex);
		}
		// The last row's dotted spacer is hidden: the last listing, or the base row when there are
		// no listings.
		if (!isFinishing())
		{
			if (numLocations > 0)
			{
				((ImageView) listItemView.findViewById(R.id.home_event_dotted_line_spacer)).setVisibility(View.GONE);
			}
			else if (getBaseHouseFlag())
			{
				((ImageView) baseItemView.findViewById(R.id.home_event_dotted_line_spacer)).setVisibility(View.GONE);				
			}
		}
	}
	
	private boolean getBaseHouseFlag()
	{
		// The base row appears only on the first window of results (start index 1) and only when
		// the page has a base office.
		if ((homeResults.get(page).getBase_management_office() != null) && (homeResults.get(page).getStart_index() == 1))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	// launch details screen
	private void launchPropertyDetails(int propertyListLocation) {
		Intent intent = new Intent(getApplicationContext(),
				HomeEventPropertyDetailsActivity.class);
		// The listing is attached only when the listing array and that entry exist; broker text is
		// built like the presenter address in onCreate.
		if (homeResults.get(page).getListings() != null
				&& homeResults.get(page).getListings()[propertyListLocation] != null) {
			intent.putExtra("HomePropertyDetails", homeResults.get(page).getListings()[propertyListLocation]);
		}
		if (homeResults.get(page).getBroker() != null) {
			intent.putExtra("HomePresenterName", homeResults.get(page)
					.getBroker().getBroker_name());
			intent.putExtra("HomePresenterAddress", homeResults.get(page)
					.getBroker().getBroker_address()
					+ " "
					+ homeResults.get(page).getBroker().getBroker_city()
					+ ", "
					+ homeResults.get(page).getBroker().getBroker_state()
					+ " "
					+ homeResults.get(page).getBroker().getBroker_zipcode());
		}
		// The details screen also receives the presenter logo, disclaimer, mAStatus and rental
		// flag so it needs no further request for them.
		intent.putExtra("HomePresenterLogo", presenterLogo);
		intent.putExtra("PropertyDisclaimerText", homeResults.get(page).getDisclaimer());
		intent.putExtra("MAStatus", mAStatus);
		intent.putExtra("RentalFlag", rentalFlag);
		startActivity(intent);

	}

	private void setHomeView(View listItemView, int iter) {
		ProgressBar houseProgressBar = (ProgressBar) listItemView
				.findViewById(R.id.home_event_home_location_image_progress_bar);
		ImageView houseThumbImage = (ImageView) listItemView
				.findViewById(R.id.home_event_home_location_image);
		
		// Rows whose listing has no images or an empty first medium URL show neither thumbnail nor
		// spinner.
		if (homeResults.get(page).getListings()[iter].getImages() == null
				|| homeResults.get(page).getListings()[iter].getImages().length == 0
				|| StringFunctions
						.isNullOrEmpty(homeResults.get(page).getListings()[iter].getImages()[0].getMedium())) {
			houseThumbImage.setVisibility(View.GONE);
			houseProgressBar.setVisibility(View.GONE);
		} else {

			houseThumbImage.setImageBitmap(homeImages.get(iter));
			// A height of 1 marks the placeholder, so a download thread starts with the row index
			// as the message code; any other bitmap was already fetched and is shown at once.
			if (homeImages.get(iter).getHeight() == 1) {
				Logger.i("Reading image from URL");
				houseThumbImage.setVisibility(View.INVISIBLE);
				// start a thread to retrieve the thumbnail off the UI thread
				Thread t = new Thread(
						new ImageService(
								homeResults.get(page).getListings()[iter].getImages()[0]
										.getMedium(), returnImageHandler, iter));
				t.start();
			} else {
				Logger.i("Reading image from cache");
				houseThumbImage.setVisibility(View.VISIBLE);
				houseProgressBar.setVisibility(View.INVISIBLE);
			}
		}
		// logic to assign the listener for photos

		final int propertySelection = iter;
		// Tapping a thumbnail records the row and listing before the photo request, because the
		// photo replies read imageSelection and selectedProperty.
		houseThumbImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				galleryDialog = ProgressDialog.show(context, "",
						"Loading galleries ...", true, true);
				imageSelection = propertySelection;

				selectedProperty = homeResults.get(page).getListings()[propertySelection];
				callGetPhotoService();

			}
		});
		TextView imageCount = (TextView) listItemView
				.findViewById(R.id.home_event_home_location_image_count);
		ImageView countIcon = (ImageView) listItemView
				.findViewById(R.id.home_event_home_location_image_icon);
		// With an image count of zero the count and icon are hidden and the thumbnail ignores
		// taps, so no photo request is made.
		if (homeResults.get(page).getListings()[iter].getImg_count() > 0) {
			imageCount.setText(homeResults.get(page).getListings()[iter]
					.getImg_count()
					+ "");
		} else {
			imageCount.setVisibility(View.INVISIBLE);
			countIcon.setVisibility(View.INVISIBLE);
			houseThumbImage.setEnabled(false);
		}

		// get handles to UI elements
		TextView priceTag = (TextView) listItemView
				.findViewById(R.id.home_event_home_location_price);
		TextView monthlyRent = (TextView) listItemView
				.findViewById(R.id.home_event_home_location_monthly_rent);
		TextView streetAddress1 = (TextView) listItemView
				.findViewById(R.id.home_event_home_location_street_address_1);
		TextView homeSize = (TextView) listItemView
				.findViewById(R.id.home_event_home_location_sf_storey_bd_bth);
		ImageView idxLogo = (ImageView) listItemView
				.findViewById(R.id.home_event_home_location_idxLogo);
		TextView mlsIdNumber = (TextView) listItemView
				.findViewById(R.id.home_event_home_location_mlsIdNumber);
		LinearLayout cashBonusLayout= (LinearLayout) listItemView
				.findViewById(R.id.home_event_zillow_cash_layout);
		TextView cashBonusAmount =(TextView) listItemView
				.findViewById(R.id.home_event_zillow_cash_amount);
		TextView listingOffice=(TextView) listItemView.findViewById(R.id.home_event_listing_office);
		//fill in UI elements
		streetAddress1.setText(homeResults.get(page).getListings()[iter].getLocation().getAddress());
		// Parts are joined with " / ": bedrooms "3", bathrooms "2", area "1850.7" and floors "2"
		// give "3bd / 2ba / <formatted 1850> sq ft. / 2floors"; with no bedrooms the text starts
		// with " / ".
		String homeStats = "";
		if (!StringFunctions.isNullOrEmpty(homeResults.get(page).getListings()[iter].getBedrooms()))
		{
			homeStats += homeResults.get(page).getListings()[iter].getBedrooms()+"bd";
		}
		if (!StringFunctions.isNullOrEmpty(homeResults.get(page).getListings()[iter].getBathrooms()))
		{
			homeStats += " / "+homeResults.get(page).getListings()[iter].getBathrooms()+"ba";
		}
		String sqFt = homeResults.get(page).getListings()[iter].getSq_ft();
		if (!StringFunctions.isNullOrEmpty(sqFt))
		{
			// The area is parsed as a double and truncated to int before formatting, so "1850.7"
			// is formatted as 1850.
			sqFt  = StringFunctions.formatNumber((int) Double.parseDouble(sqFt));
			homeStats += " / "+sqFt+" sq ft.";
		}
		if (!StringFunctions.isNullOrEmpty(homeResults.get(page).getListings()[iter].getFloors()))
		{
			homeStats += " / "+homeResults.get(page).getListings()[iter].getFloors()+"floors";
		}
		homeSize.setText(homeStats);
		// Sale listings show price, MLS number, cash bonus, listing office and badges; rental
		// listings show only the price with "/mo".
		if (!rentalFlag) {
			priceTag.setText(homeResults.get(page).getListings()[iter].getPrice());
			monthlyRent.setVisibility(View.GONE);
			mlsIdNumber.setText("MLS #" + homeResults.get(page).getListings()[iter].getMls_id());
			if  (StringFunctions.isNullOrEmpty(homeResults.get(page).getListings()[iter].getCashback())) {
				cashBonusLayout.setVisibility(View.GONE);	
			} else {
				cashBonusAmount.setText("$"+homeResults.get(page).getListings()[iter].getCashback());
			}
			listingOffice.setText("Listing Office: "+homeResults.get(page).getListings()[iter].getBroker_office_name());
			Logger.i("Foreclosure = "+homeResults.get(page).getListings()[iter].getForeclosure());
			Logger.i("New To Site = "+homeResults.get(page).getListings()[iter].getNewToSite());
			Logger.i("New Construction = "+homeResults.get(page).getListings()[iter].getNew_construction());
			if ("yes".equals(homeResults.get(page).getListings()[iter].getForeclosure()))
			{
				LinearLayout foreclosureLayout= (LinearLayout) listItemView
						.findViewById(R.id.home_event_zillow_foreclosure);
				foreclosureLayout.setVisibility(View.VISIBLE);
			}
			if ("yes".equals(homeResults.get(page).getListings()[iter].getNewToSite()))
			{
				LinearLayout newToSiteLayout= (LinearLayout) listItemView
						.findViewById(R.id.home_event_zillow_new_to_site);
				newToSiteLayout.setVisibility(View.VISIBLE);
			}
			if ("yes".equals(homeResults.get(page).getListings()[iter].getNew_construction()))
			{
				LinearLayout newConstructionLayout= (LinearLayout) listItemView
						.findViewById(R.id.home_event_zillow_new_construction);
				// When foreclosure and new-to-site badges are both shown, the new-construction
				// badge uses the "_three" layout instead.
				if ("yes".equals(homeResults.get(page).getListings()[iter].getForeclosure()) && "yes".equals(homeResults.get(page).getListings()[iter].getNewToSite()))
				{
					newConstructionLayout= (LinearLayout) listItemView
							.findViewById(R.id.home_event_zillow_new_construction_three);
				}
				newConstructionLayout.setVisibility(View.VISIBLE);				
			}
		} else {
			priceTag.setVisibility(View.GONE);
			monthlyRent.setText(homeResults.get(page).getListings()[iter].getPrice() + "/mo");
			idxLogo.setVisibility(View.GONE);
			mlsIdNumber.setVisibility(View.GONE);
			cashBonusLayout.setVisibility(View.GONE);
			listingOffice.setVisibility(View.GONE);
		}
	}

	/**
	 * Map and save are disabled here; processResponse enables them again when a later search
	 * returns results.
	 */
	private void noResultsFound() {
		leftArrow.setEnabled(false);
		rightArrow.setEnabled(false);
		counter.setText("0-0");
		mapButton.setEnabled(false);
		saveButton.setEnabled(false);
		locationList.removeAllViews();
		DialogHelper.showToastMessage("No results found", Toast.LENGTH_LONG);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.i("configuration change triggered!");
		super.onConfigurationChanged(newConfig);
		// Android calls this only when the activity handles the change itself; then presenter text
		// follows the landscape or portrait setting with the same 25 and 50 character limits used
		// in onCreate.
		if (newConfig != null && !rentalFlag && homeResults != null && !homeResults.isEmpty())
		{
			String presenterAddressString = homeResults.get(0).getBroker()
					.getBroker_address()
					+ " "
					+ homeResults.get(0).getBroker().getBroker_city()
					+ ", "
					+ homeResults.get(0).getBroker().getBroker_state()
					+ " "
					+ homeResults.get(0).getBroker().getBroker_zipcode();
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				presenter.setText("Presented by "
						+ homeResults.get(0).getBroker().getBroker_name());
				presenterAddress.setText(presenterAddressString);
				
			}
			else
			{
				if (homeResults.get(0).getBroker().getBroker_name().length() < 25) {
					presenter.setText("Presented by "
							+ homeResults.get(0).getBroker().getBroker_name());
				} else {
					presenter
							.setText("Presented by "
									+ homeResults.get(0).getBroker()
											.getBroker_name().substring(0, 20)
									+ " ...");
				}
				if (presenterAddressString.length() < 50) {
					presenterAddress.setText(presenterAddressString);
				} else {
					presenterAddress.setText(presenterAddressString.substring(0,
							47)
							+ " ...");
				}
			}
		}
	}

	/**
	 * Used by the deep-dive entry; the mAStatus reply is stored without opening a details screen
	 * because fromDeepDive is true.
	 */
	protected void sendRequest() {
		progressDialog = createServiceRequestProgressDialog("", "Loading. Please wait...");
		callGetMAStatusService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup runs only when the screen is really finishing, not when it is destroyed to be
		// recreated.
		if (isFinishing())
		{
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
	
			if (galleryDialog != null) {
				galleryDialog.dismiss();
				galleryDialog = null;
			}
			// Every cached bitmap is recycled and its slot set to null so the image memory is
			// freed right away.
			if (homeImages != null) {
				for (int i = 0; i < homeImages.size(); i++) {
					Bitmap bitmap = homeImages.get(i);
					if (bitmap != null) {
						bitmap.recycle();
					}
					homeImages.set(i, null);
				}
				
				
			}
			locationList.removeAllViews();
			homeResults.clear();
			homeResults = null;
		}
	}

	/**
     * Call the get photos Service
     */
    private void callGetPhotoService()
    {
    	
    	Map<String, String> params = new HashMap<String, String>();
		
		params.put("action", "dynamicRequest");
		params.put("append_uri", "/light/get-photos");
		// selectedProperty must be set before this call; the thumbnail tap in setHomeView sets it
		// first.
		params.put("record_id", selectedProperty.getId());			

		invoker = ClientServicesInvoker.getInstance();
		String URL;
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		USAAServiceRequest request;
		
		// Both branches build the same request and differ only in the adapter path.
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_home_circle/VastMobileAdapter";		
			request = getServiceRequest(URL, "MobileVastServices", "1", params, HomeEventGetPhotoServiceDO.class);
		}
		else {
			URL = "/inet/ent_mobile_services/VastMobileAdapter";
			request = getServiceRequest(URL, "MobileVastServices", "1", params, HomeEventGetPhotoServiceDO.class);
		}

		
		
		
		try 
		{
			invoker.processRequestAsynchronously(request, this);
		}
		catch(Exception e)
		{
			Logger.eml("HomeEventGetPhoto Service Exception - HomeEventSearchResultsActivity", e);
		}
    }
    
    /**
     * Handler to launch my photos screen based on the number of photos returned by call to get photos service
     */
    Handler myPhotosHandler = new Handler() {
        
        @Override
        public void handleMessage(Message message) {
            // Reached when the first personal photo's thumbnail has downloaded; the photo
            // selection screen then gets both the listing thumbnail from homeImages and this
            // downloaded one.
            if (message.what == MY_PHOTOS_THUMBNAIL) 
            {
            	if (galleryDialog!=null)
    			{
            		galleryDialog.dismiss();
    			}
            	
            	Intent intent = new Intent(getApplicationContext(), HomeEventPhotosSelectionActivity.class);
        		intent.putExtra("HomePropertyDetails", selectedProperty);
        		intent.putExtra("HomePropertyMyPhotos", photoListing);
        		intent.putExtra("PropertyMLSThumb", homeImages.get(imageSelection));
        		intent.putExtra("PropertyMYThumb", (Bitmap)message.obj);
        		intent.putExtra("PropertyDisclaimerText", homeResults.get(0).getDisclaimer());
        		intent.putExtra("HomePresenterLogo", presenterLogo);
        		intent.putExtra("HomePresenterAddress", homeResults.get(0).getBroker()
    					.getBroker_address()
    					+ " "
    					+ homeResults.get(0).getBroker().getBroker_city()
    					+ ", "
    					+ homeResults.get(0).getBroker().getBroker_state()
    					+ " "
    					+ homeResults.get(0).getBroker().getBroker_zipcode());
        		intent.putExtra("HomePresenterName", homeResults.get(0).getBroker()
    					.getBroker_name());
        		intent.putExtra("MAStatus", mAStatus);
    			intent.putExtra("PropertyMLSId", selectedProperty.getMls_id());
    			intent.putExtra("ListingOffice", selectedProperty.getBroker_office_name());
    			intent.putExtra("RentalFlag", rentalFlag);
    			startActivity(intent);
            }
        }
    };
    
    /**
     * Call the saveSearch Service
     */
    private void makeSaveSearchServiceCall(String bookmark, String searchName)
    {
    	String appendURI;
    	String appendParams = null;
    	// The bookmark is split at its first '?': "a/b?c=d" sends append_uri "a/b" and
    	// append_params "c=d"; without '?' the whole bookmark is the URI and no parameters are
    	// sent.
    	if (bookmark.contains("?"))
    	{
    		appendURI = bookmark.substring(0, bookmark.indexOf("?"));
    		appendParams = bookmark.substring(bookmark.indexOf("?")+1);
    	}
    	else
    	{
    		appendURI = bookmark;
    	}
    	Map<String, String> params = new HashMap<String, String>();
    	
    	params.put("action", "dynamicRequest");
    	params.put("append_uri", appendURI);
    	if (appendParams!=null)
    	{
    		params.put("append_params", appendParams);
    	}
    	params.put("title", searchName);
    	
		invoker = ClientServicesInvoker.getInstance();
		String URL;

		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		USAAServiceRequest request;
		
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_home_circle/VastMobileAdapter";
			request = getServiceRequest(URL, "MobileVastServices", "1", params, HomeCircleGetSaveSearchResponseDO.class);
		}
		else {
			URL = "/inet/ent_mobile_services/VastMobileAdapter";
			request = getServiceRequest(URL, "MobileVastServices", "1", params, HomeCircleGetSaveSearchResponseDO.class);
		}

		
		try 
		{
			// The reply is handled in the save-search branch of processResponse, which also
			// dismisses the progress dialog.
			invoker.processRequestAsynchronously(request, this);
		}
		catch(Exception e)
		{
			Logger.eml("HomeEventSaveSearch Service Exception - HomeEventSearchResultsActivity", e);
		}
			
    }
    
    /**
     * Four separate checks, one per request this screen sends; all share the operation name, so
     * only the response object's type decides which branch runs.
     */
    @Override
	public void processResponse(final USAAServiceRequest request, final USAAServiceResponse response) {
		// verify that response is the HomeEventGetPhotoServiceDO object
		if ("MobileVastServices".equals(request.getOperationName()) && response.getResponseObject() instanceof HomeEventGetPhotoServiceDO) {
			HomeEventGetPhotoServiceDO responseObject = (HomeEventGetPhotoServiceDO) response.getResponseObject();
			// check response code to see if a successful response
			String returnCode = responseObject.getResponse().getBody().getErr().getRc();
			// if there is a system error, display error message and cancel the
			// activity

			String errorMessage = responseObject.getResponse().getBody().getErr().getDisplaymsg();
			photoListing = responseObject.getResponse().getBody().getData();
			if (galleryDialog!=null)
			{
				galleryDialog.dismiss();
			}
			// Success needs return code "0" and a message type of "ok" ignoring case; anything
			// else shows the error text and finishes the screen when OK is pressed.
			if ("0".equals(returnCode)  && photoListing.getMessage().getType().equalsIgnoreCase("ok")) 
			{
				// if no personal photos are available, launch the photo screens without a my photos thumbnail
				if(photoListing.getResult_count()== 0)
				{
					if(!rentalFlag)
					{
						Intent intent = new Intent(getApplicationContext(), HomeEventPhotosSelectionActivity.class);
		        		intent.putExtra("HomePropertyDetails", selectedProperty);
		        		intent.putExtra("PropertyMLSThumb", homeImages.get(imageSelection));
		        		intent.putExtra("PropertyDisclaimerText", homeResults.get(0).getDisclaimer());
		        		intent.putExtra("HomePresenterLogo", presenterLogo);
		        		intent.putExtra("HomePresenterAddress", homeResults.get(0).getBroker()
		    					.getBroker_address()
		    					+ " "
		    					+ homeResults.get(0).getBroker().getBroker_city()
		    					+ ", "
		    					+ homeResults.get(0).getBroker().getBroker_state()
		    					+ " "
		    					+ homeResults.get(0).getBroker().getBroker_zipcode());
		        		intent.putExtra("HomePresenterName", homeResults.get(0).getBroker()
		    					.getBroker_name());
		        		intent.putExtra("MAStatus", mAStatus);
		    			intent.putExtra("PropertyMLSId", selectedProperty.getMls_id());
		    			intent.putExtra("ListingOffice", selectedProperty.getBroker_office_name());
		    			intent.putExtra("RentalFlag", rentalFlag);
		    			startActivity(intent);					
					}
					else
					{
						if (selectedProperty.getImg_count() == 1)
						{
							Intent i = new Intent(getApplicationContext(),
									HomeEventPropertyPhotoActivity.class);
							i.putExtra("HomePhotoIndex", 0);
							i.putExtra("HomePropertyDetails", selectedProperty);
							i.putExtra("ImageType", HomeEventConstants.MLS_GALLERY);
		
							startActivity(i);
						}
						else
						{
							Intent intent = new Intent(getApplicationContext(), HomeEventPropertyPhotoGalleryActivity.class);
							intent.putExtra("HomePropertyDetails", selectedProperty);
							intent.putExtra("PropertyDisclaimerText", homeResults.get(0).getDisclaimer());
							intent.putExtra("HomePresenterLogo", presenterLogo);
							intent.putExtra("HomePresenterAddress", homeResults.get(0).getBroker()
									.getBroker_address()
									+ " "
									+ homeResults.get(0).getBroker().getBroker_city()
									+ ", "
									+ homeResults.get(0).getBroker().getBroker_state()
									+ " "
									+ homeResults.get(0).getBroker().getBroker_zipcode());
							intent.putExtra("HomePresenterName", homeResults.get(0).getBroker()
									.getBroker_name());
							intent.putExtra("PropertyMLSId", selectedProperty.getMls_id());
							intent.putExtra("ListingOffice", selectedProperty.getBroker_office_name());
							intent.putExtra("MAStatus", mAStatus);
							intent.putExtra("RentalFlag", rentalFlag);
							startActivity(intent);
						}					
					}
				}
				else
				{
					// extract the MyPhotoThumbNail and pass it to the intent
					new Thread(new ImageService(photoListing.getListings()[0].getThumbnail(), myPhotosHandler, MY_PHOTOS_THUMBNAIL)).start();
				}
			}
			else 
			{	
				if (!isFinishing())
				{
					DialogHelper.showAlertDialog(context, "Error",
							errorMessage, android.R.drawable.ic_dialog_alert,
							new DialogInterface.OnClickListener() {
			
								public void onClick(
										DialogInterface dialog,
										int which) {
									HomeEventSearchResultsActivity.this.finish();
								}
							});
				}
			}
		}

		
		
		
		// verify that response is the HomeCircleSearchServiceDO object
		if ("MobileVastServices".equals(request.getOperationName()) && response.getResponseObject() instanceof HomeCircleSearchServiceDO) {
			
			
			HomeCircleSearchServiceDO responseObject = (HomeCircleSearchServiceDO) response.getResponseObject();
			HomeCircleSearchDataDO homeSearchResults = responseObject.getResponse().getBody().getData();
			String returnCode = responseObject.getResponse().getBody().getErr().getRc();

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if ("0".equals(returnCode)) {
				// A successful non-rental reply without a broker name is given a result count of
				// 0, so it is shown as no results unless it carries a base office.
				if ((homeSearchResults.getBroker() == null || 
					StringFunctions.isNullOrEmpty(homeSearchResults.getBroker().getBroker_name()))
					&& !rentalFlag
				)
				{
					homeSearchResults.setResult_count(0);
				}
			}

			if (!"0".equals(returnCode) && !isFinishing()) {
				String errorMsg = context.getResources().getString(R.string.rentals_generic_service_error);

				// Pressing OK starts the activity in the intent with CLEAR_TOP and finishes this
				// one.
				DialogHelper.showAlertDialog(context, "Error", errorMsg, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) 
									{
										
										Intent i = new Intent(getApplicationContext(), MyUSAAActivity.class);		
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
										startActivity(i);
										finish();
									}
				});
			} else if (homeSearchResults.getResult_count() <= 0 && homeSearchResults.getBase_management_office() == null) {
				homeResults = new ArrayList<HomeCircleSearchDataDO>();
				page = 0;
				searchChanged = false;
				noResultsFound();
			} else {
				// A changed search, or a list freed by onDestroy, starts a new page list at page
				// 0; a paging reply is appended after the existing pages.
				if (homeResults == null || searchChanged) {
					homeResults = new ArrayList<HomeCircleSearchDataDO>();
					page = 0;
					searchChanged=false;
				}
				homeResults.add(homeSearchResults);
				if (homeResults != null && homeResults.size() > 0) {
					mapButton.setEnabled(true);
					saveButton.setEnabled(true);
					if (homeResults.get(page).getListings_count() > 0) {
						setCounter();

						if (homeResults.get(page).getStart_index() <= 1) {
							leftArrow.setEnabled(false);
						} else {
							leftArrow.setEnabled(true);
						}
						if (homeResults.get(page).getStart_index()
								+ homeResults.get(page).getListings_count() >= homeResults
								.get(page).getResult_count()) {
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
					noResultsFound();
				}
				
				int count = homeResults.get(page).getListings_count();
				// Grows the image list ten slots at a time until it covers the page's listing
				// count; from 10 slots and 25 listings it goes to 20, then 30.
				while (homeImages.size() < count)
				{
					homeImages.add(null);
					homeImages.add(null);
					homeImages.add(null);
					homeImages.add(null);
					homeImages.add(null);
					homeImages.add(null);
					homeImages.add(null);
					homeImages.add(null);
					homeImages.add(null);
					homeImages.add(null);
				}
				// Every slot then holds a fresh 1x1 placeholder, the old bitmaps recycled, so
				// populateList starts downloads for the new page.
				for (int i = 0; i < homeImages.size(); i++) {
					Bitmap bitmap = homeImages.get(i);
					if (bitmap != null) {
						bitmap.recycle();	
						homeImages.set(i, null);
					}
					homeImages.set(i, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
				}
				
				
				populateList();				
			}
		}
		
		// verify that response is the HomeCircleGetSaveSearchResponseDO object
		if ("MobileVastServices".equals(request.getOperationName()) && response.getResponseObject() instanceof HomeCircleGetSaveSearchResponseDO) {
			HomeCircleGetSaveSearchResponseDO responseObject = (HomeCircleGetSaveSearchResponseDO) response.getResponseObject();
			SavedPropertyResDataDO data = responseObject.getResponse().getBody().getData();
			// check response code to see if a successful response
			String returnCode = responseObject.getResponse().getBody().getErr().getRc();
			String systemMessage = responseObject.getResponse().getBody().getErr().getSysmsg();
			String message = responseObject.getResponse().getBody().getData().getMessage().getContent();
			String status = responseObject.getResponse().getBody().getData().getStatus();

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			// Success needs return code "0" and message type "ok"; "See My Saved" opens the saved
			// searches list with mAStatus, and "OK" just closes the dialog.
			if ("0".equals(returnCode) && data.getMessage().getType().equalsIgnoreCase("ok")) {
				DialogHelper.showGenericChoiceDialog(context, "Search Saved", "This search has been saved in your Saved Searches.", android.R.drawable.ic_dialog_alert, "See My Saved", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(getApplicationContext(), HomeEventSavedFavoriteSearchesActivity.class);	
						
						//set the movers advantage response object
						i.putExtra("MAStatus", mAStatus);
						
						startActivity(i);
					}				
				}, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
														
					}});
			} else {	
				// Failure dialogs are shown only when the reply carries message content; otherwise
				// only the progress dialog is dismissed.
				if (!StringFunctions.isNullOrEmpty(message))
				{
					// At the device limit the user may still save; "Save" resends the stored
					// bookmark and name.
					if ("Maximum device reached".equalsIgnoreCase(status))
					{
						DialogHelper.showGenericChoiceDialog(context, "Save Search", "We're sorry You have too many devices set up with notifications. " +
								"Manage your devices online at usaa.com.\nWould you still like to save your search?", android.R.drawable.ic_dialog_alert, "Cancel", new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int which) 
									{
										dialog.dismiss();
									}
								}, "Save", new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog, int which) {
										clickTrailLogger.logClicktrail("save_search", "Bank", "click_savesearch");
										
										// start request
										makeSaveSearchServiceCall(bookmarkGlobal, searchNameGlobal);										
									}
								}
						);
					}
					// if user tries to save a search that has the same criteria as an existing saved search
					else if ("951".equalsIgnoreCase(status) && !isFinishing())
					{
						DialogHelper.showAlertDialog(context, "Try Again", "This search is already saved under a different name. Please change your search criteria and try again.", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}});
					}					
					// if user tries to save a search that uses a name that has already been used for another search
					else if ("500".equalsIgnoreCase(status)  && !isFinishing())
					{
						// The name shown is the stored one, which already has '+' in place of
						// spaces.
						DialogHelper.showAlertDialog(context, "Try Again", searchNameGlobal+" is already used for a saved search. Please try a different name and save your search.", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}});
					}
					else
					{
						// Any other failure status shows the system message as a toast.
						DialogHelper.showToastMessage(systemMessage);
					}
				}
			}
		}
		
		if ("MobileVastServices".equals(request.getOperationName()) && response.getResponseObject() instanceof HomeEventMAResObjDO) 
		{
			HomeEventMAResObjDO maResObjDO = (HomeEventMAResObjDO) response.getResponseObject();	
			
			//validate the MA Response DO
			if (validatMAReponseDO(maResObjDO))
			{
				//get the MA Error
				HomeEventErrorMsgDO maErrorDO = maResObjDO.getResponse().getBody().getErr();

				String errorMessage = maResObjDO.getResponse().getBody().getErr().getDisplaymsg();
			
				// if there is a system error, display error message and cancel the
				// activity
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// On return code "0" mAStatus is stored, so later row taps open details directly
				// without another request.
				if (maErrorDO != null && maErrorDO.getRc().equalsIgnoreCase("0")) {
					mAStatus = maResObjDO.getResponse().getBody().getData();
					if (!fromDeepDive)
					{
						launchPropertyDetails(propertyListPosition);
					}
				} else if (!isFinishing()){
					DialogHelper.showAlertDialog(context, "Error", errorMessage, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							HomeEventSearchResultsActivity.this.finish();
							
						}});	
				}
			}

		}
	}
    /**
     * Finds the checkbox inside the included alert-setup view passed in.
     */
    public CheckBox extractCheckBoxFromSet(View view)
	{
		return ((CheckBox) view.findViewById(R.id.home_event_save_search_alert_alert_checkbox));
	}

	public TextView extractTextViewFromSet(View view)
	{
		return ((TextView) view.findViewById(R.id.home_event_save_search_alert_alert_desc));
	}
	
	public ImageView extractImageViewFromSet(View view)
	{
		return ((ImageView) view.findViewById(R.id.home_event_save_search_alert_alert_setup_included_info_icon));
	}	
	
	/**
	 * Returns the state as the string "true" or "false", which the save dialog compares when
	 * deciding whether to log the alert click.
	 */
	public String extractCheckBoxStatus(View view)
	{
		CheckBox checkBox = extractCheckBoxFromSet(view);
		return checkBox.isChecked() ?  "true" : "false";
	}	
    
    
    /**
     * Opens the glossary popup with a title and a string resource id for the text.
     */
    class PopUpListener implements View.OnClickListener {
    	 
		private final String titleText;
		private final int textContentsID;
	 
		PopUpListener(String title, int textContentsId) {
			titleText			= title;
			textContentsID		= textContentsId;
		}
	 
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), GlossaryPopupActivity.class);			
			intent.putExtra("GlossaryTerm", titleText);			
			intent.putExtra("GlossaryTextID", textContentsID);
			startActivity(intent);			
		}
	}
    // IUSAANavigationDelegate implementation
 	@Override
 	public Bundle getUpNavigationExtras(Bundle extras) {
 		// Adds the launch-screen key to the bundle it receives and returns that same bundle.
 		extras.putString("AutoLaunchScreen", 
 				this.getString(R.string.main_bank_item));
 		return extras;
 	}
}
