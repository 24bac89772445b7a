/*
 * Lets the user refine a home search and returns the refined criteria to the calling screen. At
 * start it reads the current criteria from a serialized search object, or builds an empty one and
 * takes the rental flag from an extra. Each criterion is turned into an index into an option list
 * loaded from string-array resources. Those indices drive two lists whose rows open picker
 * dialogs, and the OK button of each picker writes its choice back into the shared index fields.
 * The Search menu item checks the entered text and builds a new search object from the indices in
 * getSearchParameters. It then returns that object with RESULT_OK. A Location/MLS toggle swaps the
 * text field between two remembered texts and hides the option sections while in MLS mode.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventSearchDO;
import com.callenix.mobile.android.app.common.layouts.adapters.GenericListFormatterAdaptor;
import com.callenix.mobile.android.app.common.layouts.dataobjects.GenericListFormatDO;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.common.utils.PickerDialogBuilder;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * HomeEventRefineSearchActivity is responsible for displaying the Refine screen of the Home Event application.
 * It reads the current search parameters, lets the user change them through PickerDialogBuilder dialogs
 * and returns the refined HomeEventSearchDO to the caller. Since some fields are not required and may contain
 * null values in the data objects, the null checks have been included.
 *
 */
public class HomeEventRefineSearchActivity extends HomeEventBaseActivity {
	/**
	 * Tag passed to Logger for every log line written by this screen.
	 */
	private final String CLASS_NAME = "HomeEventRefineSearchActivity";
	// constants defined for each list item on the Refine Search screen
	private final int PRICE_RANGE_SELECTED = 0;
	/**
	 * Together with PRICE_RANGE_SELECTED, these are the row positions of the first list. They must
	 * match the order in which loadList adds rows, because the click switch and listFormat.set use
	 * them as list positions.
	 */
	private final int DISTANCE_SELECTED = 1;
	private final int SQUARE_FEET_SELECTED = 2;
	private final int BEDROOMS_SELECTED = 3;
	private final int BATHROOMS_SELECTED = 4;
	private final int PROPERTY_TYPE_SELECTED = 5;
	private final int YEAR_BUILT_SELECTED = 6;
	private final int STORIES_SELECTED = 7;
	private final int LOT_SIZE_SELECTED = 8;

	/**
	 * Each of these fields is an index into the option list built for it by buildContentArrays,
	 * and getSearchParameters reads each one back with get(index). Index 0 is the first entry, and
	 * it is also what getItemIndex returns when a value is not found. Bedrooms and bathrooms are
	 * different: they hold the parsed count itself, so "3" selects entry 3.
	 */
	int distanceSelection;
	int squareFeetSelectionLow;
	int squareFeetSelectionHigh;
	int bedroomSelection;
	int bathroomSelection;
	int propertyTypeSelection;
	int yearBuiltSelectionLow;
	int yearBuiltSelectionHigh;
	int storiesSelection;
	int sortBySelection;
	int resultsPerPageSelection;
	int lowPriceSelection;
	int highPriceSelection;
	int lotSizeSelection;

	// constants defined for the second list on the Refine Search screen
	private final int SORT_BY_SELECTED = 0;
	/**
	 * Together with SORT_BY_SELECTED, these are the row positions of the second list, in the order
	 * loadSearchPreferencesList adds them.
	 */
	private final int RESULTS_PER_PAGE_SELECTED = 1;

	// variables for the second list
	private ArrayList<String> sortByItems;
	private ArrayList<String> resultsPerPageItems;
	/**
	 * Holds the monthly rent entries when rentalFlag is set and the price range entries otherwise.
	 * Both the low and the high price index point into this list.
	 */
	private ArrayList<String> priceItems;

	// To store individual items(Text) that to be shown on the Refine Search list
	private ArrayList<String> distanceItems;
	private ArrayList<String> squareFeetItems;
	private ArrayList<String> bedroomItems;
	private ArrayList<String> bathroomItems;
	private ArrayList<String> propertyTypeItems;
	private ArrayList<String> yearBuiltItems;
	private ArrayList<String> storiesItems;
	/**
	 * Holds only the second element of each pair in the lot size resource; see buildLotSizeArray
	 * for how the pairs are split.
	 */
	private ArrayList<String> lotSizeItems;

	private ListView listView;
	private ListView preferencesListView;
	private Button locationButton = null;
	private Button mlsButton = null;
	/**
	 * Comes from the search object, or from the "RentalFlag" extra when no object was passed. It
	 * chooses the price and property type lists, hides the Location/MLS toggle, and drops the last
	 * three rows of the first list.
	 */
	private boolean rentalFlag;
	/**
	 * Updated by the TextWatcher on every edit and overwritten with the trimmed field text in
	 * getSearchParameters.
	 */
	private String location;
	/**
	 * Remembered text for each mode, so that switching between Location and MLS puts back what was
	 * last typed in that mode.
	 */
	private String mlsText;
	private String locationText;
	private LinearLayout locationMLSButtonLayout;
	/**
	 * True while the MLS mode is active. It changes the validation in onOptionsItemSelected and
	 * whether the map bounds are cleared in getSearchParameters.
	 */
	private boolean mlsFlag;
	private GenericListFormatterAdaptor genericListAdapter = null;
	/**
	 * Rows of the first list. The OK listeners replace one row in place and then set the adapter
	 * again so the list redraws.
	 */
	private ArrayList<GenericListFormatDO> listFormat;
	private GenericListFormatterAdaptor searchPreferencesListAdapter = null;
	private ArrayList<GenericListFormatDO> searchPreferencesListFormat;

	private Context context;
	/**
	 * Raw criterion strings filled by populateSearchParameters. They are only turned into indices
	 * by setDefaultValues, except that distance is consulted again in getSearchParameters for its
	 * "zip" case.
	 */
	private String priceMin;
	private String priceMax;
	private String bathrooms;
	private String bedrooms;
	private String distance;
	private String squareFeetMin;
	private String squareFeetMax;
	private String propertyType;
	private String yearBuiltMin;
	private String yearBuiltMax;
	private String stories;
	private String lotSize;
	private String sortBy;
	private String resultsPerPage;
	private String foreclosure;
	private String newToSite;
	private String newConstruction;
	/**
	 * Maps each shown lot size entry to the first element of its resource pair.
	 * getSearchParameters uses it to turn the chosen entry back into the value it sends.
	 */
	private Map<String, String> lotSizeLabels = new HashMap<String, String>();
	/**
	 * The reverse of lotSizeLabels: it maps a first element to its shown entry, and
	 * setDefaultValues uses it to find the index of a stored lot size.
	 */
	private Map<String, String> lotSizeValues = new HashMap<String, String>();
	/**
	 * The picker that was shown last. It is kept so onConfigurationChanged can dismiss it.
	 */
	private AlertDialog dialog;
	/**
	 * Replaced on every row click. The OK listeners read their selection from this field, so they
	 * always read the builder of the dialog that was just created.
	 */
	private PickerDialogBuilder pickerDialogBuilder;
	private HomeEventSearchDO searchDO = null;
	private RelativeLayout mlsTextViewLayout = null;
	private EditText homeSearchEditText = null;
	private TextView homeSearchTextLabel = null;

	private CheckBox foreclosureButton;
	private CheckBox newToSiteButton;
	private CheckBox newConstructionButton;

	//On Create method for the Home Event Refine Search Activity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order of the steps below matters. populateSearchParameters fills the raw strings,
		// buildContentArrays loads the option lists, setDefaultValues turns the strings into
		// indices using those lists, and loadList then reads the indices.
		super.onCreate(savedInstanceState);
		setTitle("Refine");
		setContentView(R.layout.homevent_refinesearch);
		
		// If no "DataObject" extra was passed, an empty search object is created, the rental flag
		// comes from its own extra, and the screen starts in Location mode.
		searchDO = (HomeEventSearchDO) this.getIntent().getSerializableExtra("DataObject");
		if(searchDO == null){
			searchDO = new HomeEventSearchDO();
			rentalFlag = this.getIntent().getBooleanExtra("RentalFlag", false);
			mlsFlag = false;
		} else{
			rentalFlag = searchDO.getRentalFlag();
			mlsFlag = searchDO.getMLSFlag();
		}
		
		mlsText = "";
		locationText = "";
		locationMLSButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);		

		// Rental searches have no Location/MLS choice, so both toggle buttons and their container
		// are hidden.
		if(rentalFlag){
			//disable the Location MLS toggle button
			locationMLSButtonLayout.setVisibility(View.GONE);
			hideElementById(R.id.id_locationButton);
			hideElementById(R.id.id_mlsButton);
		}
					
		// Set listeners for each selection
		locationButton = ((Button) findViewById(R.id.id_locationButton));
		locationButton.setOnClickListener(locationClickListener);
		// The Location button starts as selected. The block at the end of onCreate then sets the
		// real state of both buttons from mlsFlag.
		locationButton.setSelected(true);
		
		mlsButton = ((Button) findViewById(R.id.id_mlsButton));
		mlsButton.setOnClickListener(mlsClickListener);
		mlsButton.setSelected(false);
		
		mlsTextViewLayout = ((RelativeLayout) findViewById(R.id.id_mlstextviewlayout));
		// The MLS text layout starts hidden and is shown again only when the screen opens in MLS
		// mode.
		mlsTextViewLayout.setVisibility(View.GONE);
		homeSearchTextLabel = ((TextView) findViewById(R.id.id_searchTextLabel));

		homeSearchEditText = ((EditText) findViewById(R.id.id_homeSearchEditText));
		ImageView clearButton = ((ImageView) findViewById(R.id.id_clearSearchTextButton));
		// Copies the current text into the remembered text of the active mode and then empties the
		// field. Switching modes afterwards overwrites that remembered text with the now empty
		// field.
		clearButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(HomeEventRefineSearchActivity.this.mlsFlag){
					mlsText = HomeEventRefineSearchActivity.this.homeSearchEditText.getText().toString();
						homeSearchEditText.setText("");
				}else{
					locationText = HomeEventRefineSearchActivity.this.homeSearchEditText.getText().toString();
						homeSearchEditText.setText("");
				}
			}
		});
		
		// Any saved location is shown in the field. These setText calls run before the TextWatcher
		// is added, so they do not change location.
		if(!StringFunctions.isNullOrEmpty(searchDO.getLocation())){
			homeSearchEditText.setText(searchDO.getLocation());
		} else {
			homeSearchEditText.setText("");
		}
		
		// Only afterTextChanged does any work: it copies the whole field text into location after
		// each edit.
		homeSearchEditText.addTextChangedListener(new TextWatcher(){
				public void afterTextChanged(Editable e) {
					location = homeSearchEditText.getText().toString();
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
											
				}
		});		
		
		
		//Extract search parameters from the data object or the extras
		populateSearchParameters();
		// Each flag row is a shared layout whose check box is found by a common child id inside
		// the row.
		foreclosureButton = extractCheckBoxFromSet(R.id.id_foreclosureSet);
		newToSiteButton = extractCheckBoxFromSet(R.id.id_newToSiteSet);
		newConstructionButton = extractCheckBoxFromSet(R.id.id_newConstructionSet);
				
		context = this;
		// buildContentArrays must run before setDefaultValues, because setDefaultValues looks the
		// saved values up in these lists.
		buildContentArrays();		
        setDefaultValues();
        // A check box is checked only for the exact strings "yes" or "true"; see getBooleanValue.
        foreclosureButton.setChecked(getBooleanValue(foreclosure));
        newToSiteButton.setChecked(getBooleanValue(newToSite));
        newConstructionButton.setChecked(getBooleanValue(newConstruction));

		//Create and populate first list
        if(!rentalFlag){
        	// Non-rental searches use the refine list. Rental searches use a separate list view
        	// and also hide the option set row.
        	listView = (ListView)findViewById( R.id.id_refineList);
        } else{
        	listView = (ListView)findViewById( R.id.id_srchtermrefineList);
        	//hide the lets toggle button        	
        	View letsview = findViewById(R.id.id_letsOptionSet);
        	letsview.setVisibility(View.GONE);
        }
		listView.setVisibility(View.VISIBLE);
		// Builds the rows from the indices that setDefaultValues just computed.
		listFormat = loadList();
		
		genericListAdapter = new GenericListFormatterAdaptor(this, R.layout.rowlayoutwithcheckboxinfo, listFormat);
		listView.setAdapter(genericListAdapter);
		listView.setOnItemClickListener(refineListListener);

		//Create and populate second list
		View letsview = findViewById(R.id.id_foreclosureSet);
		((TextView)letsview.findViewById(R.id.id_selectionText)).setText(R.string.foreclosure_refine_txt);
		// The three flag rows share one layout, so their labels and info icons are reached through
		// the same child ids. The new construction icon is hidden and gets no click listener.
		ImageView infoImageView2 = extractImageViewFromSet(R.id.id_foreclosureSet);
		
		letsview = findViewById(R.id.id_newToSiteSet);
		((TextView)letsview.findViewById(R.id.id_selectionText)).setText(R.string.newtositeselector_txt);
		ImageView infoImageView3 = extractImageViewFromSet(R.id.id_newToSiteSet);
		
		letsview = findViewById(R.id.id_newConstructionSet);
		((TextView)letsview.findViewById(R.id.id_selectionText)).setText(R.string.newconstructionselector_txt);
		ImageView infoImageView4 = extractImageViewFromSet(R.id.id_newConstructionSet);
		infoImageView4.setVisibility(View.GONE);		
		
		
		// Each info icon opens the glossary popup with an empty title and the text resource for
		// that flag.
		infoImageView2.setOnClickListener(new 
				PopUpListener("",R.string.foreclosure_popup_info_txt));
		
		infoImageView3.setOnClickListener(new 
				PopUpListener("",R.string.newtosite_popup_info_txt));
				
		preferencesListView = (ListView)findViewById( R.id.id_searchpreferenceslist);
		preferencesListView.setVisibility(View.VISIBLE);
		// The second list holds the Sort by and Results Per Page rows, built from their current
		// indices.
		searchPreferencesListFormat = loadSearchPreferencesList();
		
		searchPreferencesListAdapter = new GenericListFormatterAdaptor(this, R.layout.rowlayoutwithcheckboxinfo, 
								searchPreferencesListFormat);
		preferencesListView.setAdapter(searchPreferencesListAdapter);
		preferencesListView.setOnItemClickListener(preferencesListListener);		
		
		// In MLS mode the saved location is the MLS number, except for the literal "Viewable Map
		// Area", which clears the field. The option lists and sections are hidden. The button of
		// the active mode is disabled, so only the other mode's button can be pressed.
		if(mlsFlag){
			mlsText = searchDO.getLocation();
			if("Viewable Map Area".equalsIgnoreCase(mlsText)){
				mlsText = "";
			}
			
			homeSearchEditText.setText(mlsText);
			locationButton.setEnabled(true);
			mlsButton.setEnabled(false);			
			listView.setVisibility(View.GONE);
			preferencesListView.setVisibility(View.GONE);
			homeSearchEditText.setHint("MLS Number");
			homeSearchTextLabel.setText("MLS Number");
			mlsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.refine_search_mls_button_selected));
			locationButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.refine_search_location_button_unselected));
			locationButton.setTextColor(context.getResources().getColor(R.color.not_selected_text_color));
			mlsButton.setTextColor(context.getResources().getColor(R.color.selected_text_color));
			hideElementById(R.id.id_letsOptionSet);
			hideElementById(R.id.refine_search_options_section);
			hideElementById(R.id.refine_search_preferences_section);			
			showElementById(R.id.id_mlstextviewlayout);
		} else{
			// In Location mode the saved location becomes the remembered location text, and the
			// option lists stay visible.
			locationText = searchDO.getLocation();
			homeSearchTextLabel.setText("Location");
			homeSearchEditText.setHint(context.getResources().getString(R.string.homesearcshintlabel));
			locationButton.setEnabled(false);
			mlsButton.setEnabled(true);		
			listView.setVisibility(View.VISIBLE);
			preferencesListView.setVisibility(View.VISIBLE);
			locationButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.refine_search_location_button_selected));
			mlsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.refine_search_mls_button_unselected));			
			locationButton.setTextColor(context.getResources().getColor(R.color.selected_text_color));
			mlsButton.setTextColor(context.getResources().getColor(R.color.not_selected_text_color));
			hideElementById(R.id.id_mlstextviewlayout);
		}
	}
		/**
		 * The method overridden from the Activity class that is invoked when the menu is created.
		 * @param menu - Menu, Menu Items will be added into this.
		 * @return boolean, Whether the menu created is to be displayed or not.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// The resource menu is inflated first. A "Search" item is then added in code, and
			// onOptionsItemSelected recognises it by that title.
			MenuInflater inflator = getMenuInflater();
	        inflator.inflate(R.menu.homeevent_refine_menu, menu);
	        menu.add("Search").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			return true;
		}
		
		/**
		 * The method overridden from the Activity class that is invoked when one of the menu item is selected.
		 * Current method handles the Search item and passes other items to the super class.
		 * @param item - MenuItem, The item that was selected from the Menu.
		 * @return boolean, Whether the item selection event was handled or not.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Any other menu item is passed to the superclass, whose return value becomes the
			// result.
			boolean eventHandled = true;
			String menu = item.getTitle().toString();
			if ("Search".equalsIgnoreCase(menu)) {
				String location = homeSearchEditText.getText().toString();
				boolean loc_is_null = false;
				
				String errorMssgLoc = "Please enter Location Details to perform the search";
			  // An empty field gives a mode-specific message. In MLS mode the trimmed text must
			  // also contain no space: " 1234 " passes after trimming, but "12 34" is rejected.
			  if(StringFunctions.isNullOrEmpty(location)){
				  loc_is_null = true;
				  if(HomeEventRefineSearchActivity.this.mlsFlag){
					  errorMssgLoc = "Please enter MLS Number to perform the search";
				  }
			  } else{
				  location = location.trim();
				  if(HomeEventRefineSearchActivity.this.mlsFlag)
				  {
					if(location.contains(" "))
					{
						loc_is_null = true;
						errorMssgLoc = "Please enter a valid MLS Number to perform the search";
					} 
				  }
			  }
			  // On an error only a toast is shown and the screen stays open. Otherwise the click
			  // trail is logged, a freshly built search object and the rental flag are returned,
			  // and the activity finishes.
			  if(loc_is_null){
				  DialogHelper.showToastMessage(errorMssgLoc, Toast.LENGTH_LONG);
			  } else{
				  	clickTrail.logClicktrail("Refine Search", "Bank", false);
					Intent returnIntent = new Intent();
					returnIntent.putExtra("DataObject", getSearchParameters());
					returnIntent.putExtra("RentalFlag", rentalFlag);
					setResult(RESULT_OK, returnIntent);
					finish();						  
			  }
			} else {				
				eventHandled = super.onOptionsItemSelected(item);
			}
			
			return eventHandled;
		}
		
		/**
		 * Copies every criterion into the string fields. They come from the search object when one
		 * exists, and from individual intent extras otherwise, in which case an empty search
		 * object is also created.
		 */
		private void populateSearchParameters(){
			if(searchDO == null){
				searchDO = new HomeEventSearchDO();
				location = this.getIntent().getStringExtra("SearchLocation");
				priceMin = this.getIntent().getStringExtra("LowPrice");
				priceMax = this.getIntent().getStringExtra("HighPrice");
				bedrooms = this.getIntent().getStringExtra("SearchBedrooms");
				bathrooms = this.getIntent().getStringExtra("SearchBathrooms");
				distance = this.getIntent().getStringExtra("SearchDistance");
				squareFeetMin = this.getIntent().getStringExtra("LowSquareFeet");
				squareFeetMax = this.getIntent().getStringExtra("HighSquareFeet");
				propertyType = this.getIntent().getStringExtra("PropertyType");
				yearBuiltMin = this.getIntent().getStringExtra("LowYearBuilt");
				yearBuiltMax = this.getIntent().getStringExtra("HighYearBuilt");
				stories = this.getIntent().getStringExtra("SearchStories");
				sortBy = this.getIntent().getStringExtra("SearchSort");
				foreclosure = this.getIntent().getStringExtra("searchForeclosure");
				newToSite = this.getIntent().getStringExtra("searchNewToSite");
				newConstruction = this.getIntent().getStringExtra("searchNewConstruction");
				lotSize = this.getIntent().getStringExtra("SearchLotSize");
				resultsPerPage = this.getIntent().getStringExtra("SearchResultsPerPage");
			} else{
				location = searchDO.getLocation();
				priceMin = searchDO.getLowPrice();
				priceMax = searchDO.getHighPrice();
				bathrooms = searchDO.getBathrooms();
				bedrooms = searchDO.getBedrooms();
				distance = searchDO.getDistance();
				squareFeetMin = searchDO.getLowSqft();
				squareFeetMax = searchDO.getHighSqft();
				propertyType = searchDO.getPropertyType();
				yearBuiltMin = searchDO.getLowYearBuilt();			
				yearBuiltMax = searchDO.getHighYearBuilt();
				stories = searchDO.getStories();
				sortBy = searchDO.getSort();
				foreclosure = searchDO.getForeclosure();
				newToSite = searchDO.getNewToSite();
				newConstruction = searchDO.getNewConstruction();
				lotSize = searchDO.getLotSize();
				resultsPerPage = searchDO.getLimit();
			}
		}
		
		/*
		 * This method sets the default selections for all of the fields that are displayed from the current search parameters
		 */
        private void setDefaultValues() {
        	// Prices are looked up by case-insensitive text. A missing or unmatched price gives
        	// index 0, the first entry.
        	lowPriceSelection = getItemIndex(priceItems, priceMin);
        	highPriceSelection = getItemIndex(priceItems, priceMax);
        	
        	if(!StringFunctions.isNullOrEmpty(bedrooms)){
        		// The count is parsed as a double and truncated, so "2.5" gives 2. That number is
        		// used directly as a list index. A non-numeric string makes parseDouble throw.
        		bedroomSelection = (int)Double.parseDouble(bedrooms);
        	}
        	
        	if(!StringFunctions.isNullOrEmpty(bathrooms)){
        		bathroomSelection = (int)Double.parseDouble(bathrooms);
        	}
        	
        	// The list entries carry a unit, so "1" is looked up as "1 mile" and "5" as "5 miles".
        	// A value such as "zip" becomes "zip miles", finds no match, and gives index 0.
        	if(!StringFunctions.isNullOrEmpty(distance)){
        		if(distance.equals("1"))
        			distanceSelection = getItemIndex(distanceItems, distance + " mile");
        		else
        			distanceSelection = getItemIndex(distanceItems, distance + " miles");
        	}
        	
        	squareFeetSelectionLow = getItemIndex(squareFeetItems, squareFeetMin);
        	squareFeetSelectionHigh = getItemIndex(squareFeetItems, squareFeetMax);

        	if(!StringFunctions.isNullOrEmpty(propertyType)){
        		Logger.i(CLASS_NAME, propertyType);
        		// Stored codes are turned into list text: "condo" becomes "condos/Townhomes" and
        		// "home" becomes "Single Family Homes". Any other value is looked up as it is. The
        		// lookup ignores case.
        		if(propertyType.equals("condo"))
        			propertyTypeSelection = getItemIndex(propertyTypeItems, propertyType + "s/Townhomes");
        		else if(propertyType.equals("home"))
        			propertyTypeSelection = getItemIndex(propertyTypeItems, "Single Family Homes");
        		else 
        			propertyTypeSelection = getItemIndex(propertyTypeItems, propertyType);
        	}        	

        	yearBuiltSelectionLow = getItemIndex(yearBuiltItems, yearBuiltMin);        	
        	yearBuiltSelectionHigh = getItemIndex(yearBuiltItems, yearBuiltMax);
        	        	
        	storiesSelection = getItemIndex(storiesItems, stories);

        	Logger.i(CLASS_NAME, "sort by: "+sortBy);
        	if(!StringFunctions.isNullOrEmpty(sortBy)){
        		// The sort codes are mapped to the fixed positions 2, 3 and 4. These must match
        		// where the sort_by_value array places the matching entries. getSearchParameters
        		// turns the entries back into the same codes. Any other value is matched by its
        		// text.
        		if (sortBy.equalsIgnoreCase("price")) {
        			sortBySelection = 2;
        		} else if (sortBy.equalsIgnoreCase("price_desc")) {
        			sortBySelection = 3;
        		} else if (sortBy.equalsIgnoreCase("newlylisted")) {
        			sortBySelection = 4;
        		} else {
        			sortBySelection = getItemIndex(sortByItems, sortBy);
        		}
        	}
        	  
        	//domain has lot size labels and lot size values, the lotsizelabels map used for lot size UI elements and lotSizeValue will be sent to server
        	  Logger.i(CLASS_NAME,"_lotSize lotSize: "+lotSize);
        	  // The stored lot size is the first element of a pair. It is first mapped to its
        	  // shown entry and then located in lotSizeItems.
        	  lotSizeSelection = getItemIndex(lotSizeItems, lotSizeValues, lotSize);
        	 
        	resultsPerPageSelection = getItemIndex(resultsPerPageItems,resultsPerPage);        	
        }
        
        /**
         * The three helpers below assume the given id exists in the layout; findViewById returning
         * null would throw here.
         */
        public CheckBox extractCheckBoxFromSet(int resource_id){
        	return (CheckBox)findViewById(resource_id).findViewById(R.id.id_selectionCheckBox);
        }

        public TextView extractTextViewFromSet(int resource_id){
        	return (TextView)findViewById(resource_id).findViewById(R.id.id_selectionText);
        }
                    
        public String extractCheckBoxStatus(int resource_id){
        	CheckBox cb = extractCheckBoxFromSet(resource_id);
        	// Gives "yes" or "no". getSearchParameters sends these strings for the foreclosure and
        	// new construction flags.
        	String id_button_status = (cb.isChecked()) ? "yes":"no";
        	return id_button_status;
        }

        public ImageView extractImageViewFromSet(int resource_id){
        	return (ImageView)findViewById(resource_id).findViewById(R.id.id_infoIcon);
        }
        
        /*
         * This method determines the correct index for the spinner controls.
         */
        private int getItemIndex(ArrayList<String> items, String value) {
        	// A linear, case-insensitive search that returns the first match. A null value never
        	// matches. A missing value returns 0, which cannot be told apart from a real match at
        	// position 0.
        	int index;
        	
            for(index = 0; index < items.size(); index++) {
            	String obtained_item = items.get(index);
            	
                if(obtained_item.equalsIgnoreCase(value))
                	  return index;
            }
            
            return 0;
        }

        /**
         * Translates the value through the map from first element to shown entry, then searches
         * items for that entry. A null map, an unknown key or an empty mapped entry all give 0.
         */
        private int getItemIndex(ArrayList<String> items, Map<String,String> _lotSizeValues,String value) {
        	
        	if(_lotSizeValues != null)
        	{
        		String lotsizeValue = _lotSizeValues.get(value);
        		if(!StringFunctions.isNullOrEmpty(lotsizeValue))
        		{
        			return getItemIndex(items, lotsizeValue);
        		}
        		
        	}
          return 0;
        }

        /*
         * This method builds String arrays for use in the spinner controls.
         */
        private void buildContentArrays() {
        	
        	// Set up the Spinner control and its contents for :  Homevent Refine Search - Price Range and Property Type.
        	
        	if(rentalFlag){
        		// Rental searches swap in the rent amounts and the rental property types. Every
        		// other list is the same for both modes.
        		priceItems = buildStringArray(R.array.monthly_rent_value);
        		propertyTypeItems = buildStringArray(R.array.property_type_value_rentals);
        	} else{
        		priceItems = buildStringArray(R.array.price_range_value);
        		propertyTypeItems = buildStringArray(R.array.property_type_value);
        	}

        	bathroomItems = buildStringArray(R.array.bathroom_value);

            bedroomItems = buildStringArray(R.array.bedroom_value);
        	
            distanceItems = buildStringArray(R.array.distance_value);
            
        	// Set up the Spinner control and its contents for :  Homevent Refine Search - Square Feet.
        	
        	squareFeetItems = buildStringArray(R.array.square_feet_value);
            
        	// Set up the Spinner control and its contents for :  Homevent Refine Search - Year Built.
            
            yearBuiltItems = buildStringArray(R.array.year_built_value);

        	// Set up the Spinner control and its contents for :  Homevent Refine Search - Stories.
            
            storiesItems = buildStringArray(R.array.stories_value);
        	
        	// Set up the Spinner control and its contents for :  Homevent Refine Search - Sort by.
        	
        	sortByItems = buildStringArray(R.array.sort_by_value);            

        	// Set up the Spinner control and its contents for :  Homevent Refine Search - Lot Size.
        	lotSizeItems = buildLotSizeArray(R.array.lot_size_value);
        	
        	// Set up the Spinner control and its contents for :  Homevent Refine Search - Results Per Page.

            resultsPerPageItems = buildStringArray(R.array.results_per_page_value);
        }
        
        
        /*
         * This method builds the lot size list from label/value pairs and fills the label and value maps.
         */
        private ArrayList<String> buildLotSizeArray(int arrayId) {
        	// The resource alternates pairs: an even position holds the value that is stored and
        	// sent, and the next position holds the entry shown. For [k0, s0, k1, s1] the result
        	// is [s0, s1], lotSizeLabels gets s0→k0 and s1→k1, and lotSizeValues gets k0→s0 and
        	// k1→s1. An odd-length array makes i+1 run past the end and throws. Repeated shown
        	// entries overwrite each other in lotSizeLabels.
        	ArrayList<String> al = new ArrayList<String>();
        	String[] splitItems =  getResources().getStringArray(arrayId);
        	int i ;
        	for(i = 0; i < splitItems.length; i +=2 ) {
        		al.add(splitItems[i+1]);
        		lotSizeLabels.put(splitItems[i+1], splitItems[i]);
        		lotSizeValues.put(splitItems[i], splitItems[i+1]);
        	}
        	return al;
        }        
        
        /*
         * This method builds String arrays for use in the spinner controls.
         */
        private ArrayList<String>  buildStringArray(int arrayId) {
        	// Copies the resource strings into a new list in the same order.
        	ArrayList<String>  al = new ArrayList<String>();
        	String[] splitItems =  getResources().getStringArray(arrayId);

        	for(int i = 0; i < splitItems.length; i++) {
        		al.add(i, splitItems[i]);
        	}
        	return al;
        }
        
        /**
         * Opens the glossary popup, passing the title and the resource id of the text to show as
         * extras.
         */
        class PopUpListener implements View.OnClickListener{
          private final String titleText;
          private final int textContentsID;
          PopUpListener(String title, int textContentsID){
            this.titleText = title;
            this.textContentsID = textContentsID;
          }
          public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(),
              GlossaryPopupActivity.class);
            intent.putExtra("GlossaryTerm", titleText);
            intent.putExtra("GlossaryTextID", textContentsID);
            startActivity(intent);            
          }
        }
        
        /**
         * This is a click listener for the items of the refine list. Clicking
         * any list item will display a picker on top of the list that allows the 
         * user to select a value and then press the ok button.
         */
		AdapterView.OnItemClickListener refineListListener = new AdapterView.OnItemClickListener() {
			// Picks a picker and an OK listener for the clicked row. A position not handled in the
			// switch leaves the listener null, so no dialog opens. Rental lists have only six
			// rows, so the last three cases are never reached for them.
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				
				ArrayList<String> highPriceListValues = null;
				//Select the listener based on the selected item
				DialogInterface.OnClickListener okButtonListener= null;
				switch(position) {
				
				case PRICE_RANGE_SELECTED: //Create the Dialog Builder - two spinners for the range
					//For High Range, append '+' to last item

					highPriceListValues = new ArrayList<String>(priceItems);
					// The high spinner gets a copy of the price list whose last entry has "+"
					// appended, for example X becomes "X+". The copy leaves priceItems unchanged,
					// and the shown range and the returned prices use the plain entries.
					String lastItemInList = highPriceListValues.get(highPriceListValues.size()-1) + "+";					
					highPriceListValues.set(highPriceListValues.size()-1, lastItemInList);
					
					pickerDialogBuilder = new PickerDialogBuilder(context, priceItems,
							highPriceListValues, lowPriceSelection, highPriceSelection);

					okButtonListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {				
							int lowPrice = pickerDialogBuilder.getSpinnerOneSelection();							
							int highPrice = pickerDialogBuilder.getSpinnerTwoSelection();
														
							// A high index of 0 means no maximum, so any low value is allowed with
							// it. For example, low 3 with high 0 is accepted, while low 3 with
							// high 2 is rejected with an alert and the stored indices stay as they
							// were.
							if(lowPrice > highPrice && highPrice !=0)
							{  
								dialog.dismiss();
								
								String alertOverLappingRange = "The minimum price for the property can't be higher than the maximum price.";
								if(rentalFlag){
									alertOverLappingRange = "The minimum monthly rent for the property can't be higher than the maximum monthly rent.";
								}
								DialogHelper.showAlertDialog(context, "", alertOverLappingRange, -1);								
							} else {

								lowPriceSelection = lowPrice;
								highPriceSelection = highPrice;
								String price_range = "";
								// When both indices are 0 the row shows only the first entry.
								// Otherwise it shows both entries joined by a hyphen: indices 2
								// and 5 give items[2] + "-" + items[5].
								if(lowPriceSelection == 0) {//Minimum price is not set yet
									if(highPriceSelection == 0) {//This means, user has not selected any value from either lowpriceList or highpriceList 
										//Hence, No Range to be displayed on the refine page
										price_range = priceItems.get(0);
									} else {
										price_range = priceItems.get(lowPriceSelection)+ "-" + priceItems.get(highPriceSelection);
									}	
								}else{
									price_range = priceItems.get(lowPriceSelection)  + "-"
									+ priceItems.get(highPriceSelection);
								}
								
								String priceLabel = rentalFlag ? "Monthly Rent" : "Price Range";
								// Replacing the row object and setting the adapter again makes the
								// list redraw with the new text.
								listFormat.set(PRICE_RANGE_SELECTED, (new GenericListFormatDO(0, priceLabel, price_range, null)));
								listView.setAdapter(genericListAdapter);
							}
						}
					};
					break;
				case DISTANCE_SELECTED: //Create the Dialog Builder - spinner 1
					pickerDialogBuilder = new PickerDialogBuilder(context, distanceItems, distanceSelection);

					okButtonListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {		
							// Single-choice pickers store the spinner index and show that entry
							// unchanged as the row value.
							distanceSelection = pickerDialogBuilder.getSpinnerOneSelection();
							listFormat.set(DISTANCE_SELECTED, (new GenericListFormatDO(0, "Distance (Range)",
									distanceItems.get(distanceSelection), null)));
							listView.setAdapter(genericListAdapter);
						}
					};
					break;
				case SQUARE_FEET_SELECTED: //Create the Dialog Builder - two spinners for the range
					pickerDialogBuilder = new PickerDialogBuilder(context, squareFeetItems, squareFeetItems,
							squareFeetSelectionLow, squareFeetSelectionHigh);

					okButtonListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int ok) {
							int lowSqftVal = pickerDialogBuilder.getSpinnerOneSelection();							
							int highSqftVal = pickerDialogBuilder.getSpinnerTwoSelection();
							
							// Uses the same rule as the price range: the low index may be higher
							// than the high index only when the high index is 0.
							if(lowSqftVal > highSqftVal && highSqftVal !=0)
							{  
								dialog.dismiss();
								DialogHelper.showAlertDialog(context, "", "The minimum Sq. Ft. value for the property can't be higher than the maximum Sq. Ft. value.", -1);
								
							} else {
								squareFeetSelectionLow = lowSqftVal;
								squareFeetSelectionHigh = highSqftVal;
						    	String sqft_range = "";
								if(squareFeetSelectionLow == 0) {//Minimum square feet is not set yet
									if(squareFeetSelectionHigh == 0) {//No value selected from either list 
										//Hence, No Range to be displayed on the refine page
										sqft_range = squareFeetItems.get(0);
									} else {
										sqft_range = squareFeetItems.get(squareFeetSelectionLow)+ "-" + squareFeetItems.get(squareFeetSelectionHigh);
									}	
								}else{
									sqft_range = squareFeetItems.get(squareFeetSelectionLow)  + "-"
									+ squareFeetItems.get(squareFeetSelectionHigh);
								}
								listFormat.set(SQUARE_FEET_SELECTED,new GenericListFormatDO(0, "Square Feet", sqft_range, null));
								listView.setAdapter(genericListAdapter);	
							}					
						
						}
					};
					break;
				case BEDROOMS_SELECTED: //Create the Dialog Builder - spinner 1
					pickerDialogBuilder = new PickerDialogBuilder(context, bedroomItems, bedroomSelection);

					okButtonListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)  {						
							// The row shows the whole entry, whereas loadList removes the "
							// Bedrooms" suffix when it first builds the row.
							bedroomSelection = pickerDialogBuilder.getSpinnerOneSelection();
							listFormat.set(BEDROOMS_SELECTED, (new GenericListFormatDO(0, "Bedrooms", bedroomItems.get(bedroomSelection), null)));
							listView.setAdapter(genericListAdapter);
						
						}
					};
					break;
				case BATHROOMS_SELECTED: //Create the Dialog Builder - spinner 1
					pickerDialogBuilder = new PickerDialogBuilder(context,
							bathroomItems, bathroomSelection);

					okButtonListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {				
							bathroomSelection = pickerDialogBuilder.getSpinnerOneSelection();
							listFormat.set(BATHROOMS_SELECTED,(new GenericListFormatDO(0, "Bathrooms", bathroomItems.get(bathroomSelection), null)));
							listView.setAdapter(genericListAdapter);
						}
					};
					break;
				case PROPERTY_TYPE_SELECTED: //Create the Dialog Builder - spinner 1
					pickerDialogBuilder = new PickerDialogBuilder(context,
							propertyTypeItems, propertyTypeSelection);

					okButtonListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {			
							propertyTypeSelection = pickerDialogBuilder.getSpinnerOneSelection();
							listFormat.set(PROPERTY_TYPE_SELECTED, (new GenericListFormatDO(0, "Property Type", 
									propertyTypeItems.get(propertyTypeSelection), null)));
							listView.setAdapter(genericListAdapter);
						}
					};
					break;
				case YEAR_BUILT_SELECTED: //Create the Dialog Builder - two spinners for the range
					pickerDialogBuilder = new PickerDialogBuilder(context,
							yearBuiltItems, yearBuiltItems,
							yearBuiltSelectionLow, yearBuiltSelectionHigh);

					okButtonListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						
							int lowYearBuiltVal = pickerDialogBuilder.getSpinnerOneSelection();							
							int highYearBuiltVal = pickerDialogBuilder.getSpinnerTwoSelection();
							
							// Uses the same rule as the price range: the low index may be higher
							// than the high index only when the high index is 0.
							if(lowYearBuiltVal > highYearBuiltVal && highYearBuiltVal !=0)
							{  
								dialog.dismiss();
								DialogHelper.showAlertDialog(context, "", "The minimum year built for the property can't be higher than the maximum year built.", -1);								
							} else {
								yearBuiltSelectionLow = lowYearBuiltVal;
								yearBuiltSelectionHigh = highYearBuiltVal;
						    	String year_built_selection_range = "";
								if(yearBuiltSelectionLow == 0) {//Minimum year built is not set yet
									if(yearBuiltSelectionHigh == 0) {//No value selected from either list 
										//Hence, No Range to be displayed on the refine page
										year_built_selection_range = yearBuiltItems.get(0);
									} else {
										year_built_selection_range = yearBuiltItems.get(yearBuiltSelectionLow)  + "-"
												+ yearBuiltItems.get(yearBuiltSelectionHigh);
									}	
								}else{
									year_built_selection_range = yearBuiltItems.get(yearBuiltSelectionLow)  + "-"
									+ yearBuiltItems.get(yearBuiltSelectionHigh);
								}
								listFormat.set(YEAR_BUILT_SELECTED, (new GenericListFormatDO(0, "Year Built", 
										year_built_selection_range, null)));
								listView.setAdapter(genericListAdapter);														
							}						
						}
					};
					break;
				case STORIES_SELECTED: //Create the Dialog Builder - spinner 1
					pickerDialogBuilder = new PickerDialogBuilder(context,
							storiesItems, storiesSelection);

					okButtonListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {		
							
							storiesSelection = pickerDialogBuilder.getSpinnerOneSelection();
							listFormat.set(STORIES_SELECTED, 
									(new GenericListFormatDO(0, "Stories", storiesItems.get(storiesSelection), null)));
							listView.setAdapter(genericListAdapter);
						}
					};
					break;
				case LOT_SIZE_SELECTED: //Create the Dialog Builder - spinner 1
					pickerDialogBuilder = new PickerDialogBuilder(context,
							lotSizeItems, lotSizeSelection);

					okButtonListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {		
							// The row shows the displayed entry of the chosen pair; its paired
							// value is looked up only in getSearchParameters.
							lotSizeSelection = pickerDialogBuilder.getSpinnerOneSelection();
							listFormat.set(LOT_SIZE_SELECTED,(new GenericListFormatDO(0, "Lot Size",
									lotSizeItems.get(lotSizeSelection), null)));
							listView.setAdapter(genericListAdapter);
						}
					};
					break;

				}

				// Both references must be set. The builder field can still hold an earlier
				// builder, so the check on the listener is what stops a stale dialog from opening.
				if (okButtonListener != null && pickerDialogBuilder != null) {
					dialog = pickerDialogBuilder.create();
					// Selections are stored only from this
					// button; dismissing the dialog keeps the previous values.
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okButtonListener);
					dialog.show();
				}
			}
		};	
		
		/**
		 * Saves the MLS text that was typed, restores the location text, and shows the option
		 * lists and sections again. Clearing mlsFlag brings back the Location validation and the
		 * map-bound rule in getSearchParameters.
		 */
		protected View.OnClickListener locationClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				//Change the button selection states. Make location button active
				mlsText = HomeEventRefineSearchActivity.this.homeSearchEditText.getText().toString();
				homeSearchEditText.setText(locationText);
				locationButton.setEnabled(false);
				mlsButton.setEnabled(true);						
				listView.setVisibility(View.VISIBLE);
				preferencesListView.setVisibility(View.VISIBLE);				
				homeSearchEditText.setHint(context.getResources().getString(R.string.homesearcshintlabel));
				homeSearchTextLabel.setText("Location");
				mlsFlag=false;
				locationButton.setTextColor(getResources().getColor(R.color.selected_text_color));
				mlsButton.setTextColor(getResources().getColor(R.color.not_selected_text_color));				
				locationButton.setBackgroundResource(R.drawable.refine_search_location_button_selected);
				mlsButton.setBackgroundResource(R.drawable.refine_search_mls_button_unselected);
				mlsTextViewLayout.setVisibility(View.GONE);
				locationButton.setTextColor(getResources().getColor(R.color.selected_text_color));
				mlsButton.setTextColor(getResources().getColor(R.color.not_selected_text_color));
				
				showElementById(R.id.id_letsOptionSet);
				showElementById(R.id.refine_search_options_section);
				showElementById(R.id.refine_search_preferences_section);
			}                	
		};
		
		/**
		 * The mirror image of the Location listener: it saves the location text, restores the MLS
		 * text, hides every option section, and sets mlsFlag.
		 */
		protected View.OnClickListener mlsClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				//Save the location text and show the last MLS text
				locationText = HomeEventRefineSearchActivity.this.homeSearchEditText.getText().toString();
				
				homeSearchEditText.setText(mlsText);
				mlsButton.setEnabled(false);
				locationButton.setEnabled(true);						
				listView.setVisibility(View.GONE);
				preferencesListView.setVisibility(View.GONE);				
				homeSearchTextLabel.setText("MLS Number");
				homeSearchEditText.setHint("MLS Number");
				mlsFlag=true;
				mlsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.refine_search_mls_button_selected));
				locationButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.refine_search_location_button_unselected));
				locationButton.setTextColor(getResources().getColor(R.color.not_selected_text_color));
				mlsButton.setTextColor(getResources().getColor(R.color.selected_text_color));
				hideElementById(R.id.id_letsOptionSet);
				hideElementById(R.id.refine_search_options_section);
				hideElementById(R.id.refine_search_preferences_section);
				mlsTextViewLayout.setVisibility(View.VISIBLE);          		
			}
		};
          	  
		/**
		 * Follows the same pattern as the first list: a matching row builds a picker, and OK
		 * stores the spinner index and redraws that row.
		 */
		AdapterView.OnItemClickListener preferencesListListener = new AdapterView.OnItemClickListener() {
			  public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				Logger.i(CLASS_NAME, "$$$$$$$Position" + position);
					//Select the listener based on the selected item
					DialogInterface.OnClickListener okButtonListener = null;
					switch(position){//position = 0, sort by is selected
					case SORT_BY_SELECTED: 
						pickerDialogBuilder = new PickerDialogBuilder(context, sortByItems, sortBySelection);

						okButtonListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {			
								sortBySelection = pickerDialogBuilder.getSpinnerOneSelection();
								
								searchPreferencesListFormat.set(SORT_BY_SELECTED,new GenericListFormatDO(0, "Sort by",
										sortByItems.get(sortBySelection), null));
								preferencesListView.setAdapter(searchPreferencesListAdapter);
							}
						};
						break;
					case RESULTS_PER_PAGE_SELECTED: 
						pickerDialogBuilder = new PickerDialogBuilder(context, resultsPerPageItems, resultsPerPageSelection);

						okButtonListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {			
								resultsPerPageSelection = pickerDialogBuilder.getSpinnerOneSelection();
								searchPreferencesListFormat.set(RESULTS_PER_PAGE_SELECTED,new GenericListFormatDO(0, "Results Per Page",
										resultsPerPageItems.get(resultsPerPageSelection), null));
								preferencesListView.setAdapter(searchPreferencesListAdapter);
							}
						};
						break;

					}
					
					if (okButtonListener != null && pickerDialogBuilder != null) {
						dialog = pickerDialogBuilder.create();
						dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okButtonListener);
						dialog.show();
					}
				}		  	  
		};
				
		/**
         * This method is invoked when the device configuration changes.
         * Current method dismisses an open picker dialog when the screen
         * orientation changes.
         * @param newConfig - Configuration, Contains info regarding the updated configuration.
         */
		@Override       
	    public void onConfigurationChanged(Configuration newConfig) {
	    	// In either orientation any open picker is dismissed, and whatever it showed but was
	    	// not confirmed with OK is dropped. The stored indices are left unchanged.
	    	Logger.i(CLASS_NAME, "configuration change triggered!");
		   if(newConfig != null)
		   {
		           	if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		           	{
		           		Logger.i(CLASS_NAME, "Setting portrait");
		           		if(dialog!=null)
		           			dialog.dismiss();
		           		
		           	}else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		           	{
		           		Logger.i(CLASS_NAME, "Setting landscape");
		           		if(dialog!=null)
		           			dialog.dismiss();
		           		
		           	}
		   }
			super.onConfigurationChanged(newConfig);
	    }

		/**
		 * This screen sends no requests of its own, so there is no response to handle.
		 */
		@Override
		public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
			
		}		
		
		
		/**
		 * The id must exist in the current layout; otherwise findViewById returns null and
		 * setVisibility throws.
		 */
		private void hideElementById(int id)
		{
			 View paramView = findViewById(id);
			 paramView.setVisibility(View.GONE);
		}
		
		private void showElementById(int id)
		{
			 View paramView = findViewById(id);
			 paramView.setVisibility(View.VISIBLE);
		}		
		
		
		/**
		 * Builds a new object from the current indices. The local searchDO hides the field of the
		 * same name, so the object passed in stays untouched.
		 */
		public HomeEventSearchDO getSearchParameters() {  
			HomeEventSearchDO searchDO = new HomeEventSearchDO();
			
			// The unit is cut off the distance, so "10 miles" gives "10" and "1 mile" gives "1".
			// An entry without "mile" is sent as its own text, unless the original distance was
			// "zip", in which case that original value is sent.
			String redistance = distanceItems.get(distanceSelection);
			if(redistance.contains("mile"))
				redistance = redistance.substring(0, redistance.indexOf(" mile"));			
			else{
				if("zip".equalsIgnoreCase(distance)){
					redistance = distance;
				}
			}

			// Turns the shown sort text back into the codes that setDefaultValues recognises. Any
			// other entry is sent as its display text.
			String resortby = sortByItems.get(sortBySelection);
			if(resortby.equals("Price: Low to High")){
				resortby = "price";
			}else if(resortby.equals("Price: High to Low")){
				resortby = "price_desc";
			}else if(resortby.equals("Newly Added")){
				resortby = "newlylisted";
			}
			
			// The entry is lowercased and collapsed to a code: anything containing "condo" becomes
			// "condo", and anything else containing "home" becomes "home". "condo" is tested
			// first, so an entry containing both becomes "condo".
			String repropertyType = propertyTypeItems.get(propertyTypeSelection).toLowerCase(Locale.US);			

			if(repropertyType.contains("condo"))
				repropertyType = "condo";
			else if(repropertyType.contains("home"))
				repropertyType = "home";
			
			// New to site is sent as "true" or "false", while foreclosure and new construction
			// below are sent as "yes" or "no".
			String renewToSite = "false";
			if("yes".equals(extractCheckBoxStatus(R.id.id_newToSiteSet)))
				renewToSite = "true";
			
			// lotSizeLabels is created with the field, so this branch always runs. The chosen
			// shown entry is replaced by the first element of its pair, or by null if it is not in
			// the map.
			String relotSize = lotSizeItems.get(lotSizeSelection);
			if(lotSizeLabels != null)
			{
				relotSize = lotSizeLabels.get(relotSize);
				Logger.i(CLASS_NAME,"from map"+relotSize);
			}
			
			Logger.i(CLASS_NAME,"lotSizeValue"+relotSize);
			Logger.i(CLASS_NAME,"_resultsPerPage"+resultsPerPage);
			
			searchDO.setRentalFlag(rentalFlag);

			// The field is read again here, so the returned location is always the trimmed text
			// currently on screen.
			location = homeSearchEditText.getText().toString();
			location = location.trim();		
			searchDO.setLocation(location);//display location
				
			// the map area bounds are cleared unless the viewable map area is searched by location
			if(!"ViewableMapArea".equalsIgnoreCase(location.replace(" ", "")) || mlsFlag){
				searchDO.setCenter("");
				searchDO.setHeight("");
				searchDO.setWidth("");			
			}		
			
			// Prices are sent as list text, including when index 0 is chosen. The "+" added for
			// the high spinner is never sent.
			searchDO.setLowPrice(priceItems.get(lowPriceSelection));
			searchDO.setHighPrice(priceItems.get(highPriceSelection));	
			
			searchDO.setDistance(redistance);
				
			searchDO.setHighSqft(squareFeetItems.get(squareFeetSelectionHigh));
			searchDO.setLowSqft(squareFeetItems.get(squareFeetSelectionLow));	
			
			// The bedroom and bathroom indices are sent as numbers, which setDefaultValues parses
			// back into the same indices.
			searchDO.setBedrooms(bedroomSelection+"");			
			
			searchDO.setBathrooms(bathroomSelection+"");
		
			searchDO.setPropertyType(repropertyType);
			
			searchDO.setHighYearBuilt(yearBuiltItems.get(yearBuiltSelectionHigh));
			
			searchDO.setLowYearBuilt(yearBuiltItems.get(yearBuiltSelectionLow));
			
			searchDO.setStories(storiesItems.get(storiesSelection));
			
			searchDO.setSort(resortby);

			searchDO.setLotSize(relotSize);
			
			searchDO.setLimit(resultsPerPageItems.get(resultsPerPageSelection));
							
			searchDO.setForeclosure(extractCheckBoxStatus(R.id.id_foreclosureSet));
			
			searchDO.setNewConstruction(extractCheckBoxStatus(R.id.id_newConstructionSet));
			
			searchDO.setNewToSite(renewToSite);

			searchDO.setMLSFlag(mlsFlag);
			
			return searchDO;			
		}
		
		//Load array list using strings 
		private ArrayList<GenericListFormatDO> loadList(){
			// Adds rows in the order of the position constants. Rental searches get only the first
			// six rows, which is why the later constants are never clicked for them.
			ArrayList<GenericListFormatDO> listFormat = new ArrayList<GenericListFormatDO>();
				
			String price_range = "";
			String sqft_range = "";
			String year_built_selection_range = "";
			
			//Price range construction
			if(lowPriceSelection == 0) {//Minimum price is not set yet
				if(highPriceSelection == 0) {//This means, user has not selected any value from either lowpriceList or highpriceList 
					//Hence, No Range to be displayed on the refine page
					price_range = priceItems.get(0);
				} else {
					price_range = priceItems.get(lowPriceSelection)+ "-" + priceItems.get(highPriceSelection);
				}	
			}else{
				price_range = priceItems.get(lowPriceSelection)  + "-"
				+ priceItems.get(highPriceSelection);
			}

			//Sqft range construction
			if(squareFeetSelectionLow == 0) {
				if(squareFeetSelectionHigh == 0) {
					sqft_range = squareFeetItems.get(0);
				} else {
					sqft_range = squareFeetItems.get(squareFeetSelectionLow)+ "-" + squareFeetItems.get(squareFeetSelectionHigh);
				}
			} else{
				sqft_range = squareFeetItems.get(squareFeetSelectionLow)  + "-" + squareFeetItems.get(squareFeetSelectionHigh);
			}
			
			// Year Built Construction
			if(yearBuiltSelectionLow == 0) {//Minimum year built is not set yet
				if(yearBuiltSelectionHigh == 0) {//No value selected from either list 
					//Hence, No Range to be displayed on the refine page
					year_built_selection_range = yearBuiltItems.get(0);
				} else {
					year_built_selection_range = yearBuiltItems.get(yearBuiltSelectionLow)  + "-"
										+ yearBuiltItems.get(yearBuiltSelectionHigh);
				}	
			}else{
				year_built_selection_range = yearBuiltItems.get(yearBuiltSelectionLow)  + "-"
				+ yearBuiltItems.get(yearBuiltSelectionHigh);
			}

			//set default values to the items in the list
			String priceLabel = "Price Range";
			
			
			if(rentalFlag){
				priceLabel = "Monthly Rent";
			}
			
			listFormat.add(new GenericListFormatDO(0, priceLabel, price_range, null)); //Price Range
			listFormat.add(new GenericListFormatDO(0, "Distance (Range)", distanceItems.get(distanceSelection), null));
			listFormat.add(new GenericListFormatDO(0, "Square Feet", sqft_range, null));	
			// The " Bedrooms" and " Bathrooms" suffixes are removed only here, when the rows are
			// first built.
			listFormat.add(new GenericListFormatDO(0, "Bedrooms", bedroomItems.get(bedroomSelection).replace(" Bedrooms", ""), null));			
			listFormat.add(new GenericListFormatDO(0, "Bathrooms", bathroomItems.get(bathroomSelection).replace(" Bathrooms", ""), null));		
			listFormat.add(new GenericListFormatDO(0, "Property Type", propertyTypeItems.get(propertyTypeSelection), null));
			
			if(!rentalFlag){
				listFormat.add(new GenericListFormatDO(0, "Year Built", year_built_selection_range, null));		
				listFormat.add(new GenericListFormatDO(0, "Stories", storiesItems.get(storiesSelection), null));	
				listFormat.add(new GenericListFormatDO(0, "Lot Size", lotSizeItems.get(lotSizeSelection), null));	
			}
							
			//Return the array 
			return listFormat;
		}
		
		//Load array list using strings 
		private ArrayList<GenericListFormatDO> loadSearchPreferencesList(){
			// Row order must match SORT_BY_SELECTED and RESULTS_PER_PAGE_SELECTED.
			ArrayList<GenericListFormatDO> searchPreferencesListFormat = new ArrayList<GenericListFormatDO>(2);			
			
			searchPreferencesListFormat.add(new GenericListFormatDO(0, "Sort by", sortByItems.get(sortBySelection), null));
			searchPreferencesListFormat.add(new GenericListFormatDO(0, "Results Per Page", resultsPerPageItems.get(resultsPerPageSelection), null));
							
			//Return the array 
			return searchPreferencesListFormat;
		}	 
		
		/**
		 * This method returns the boolean value for the attributes that has either "yes"/"true" or another value.
		 * @param attribute
		 * @return boolean
		 */
		public boolean getBooleanValue(String attribute){
			// The match is exact and case-sensitive, so "Yes" or "TRUE" give false, as do null and
			// empty strings.
			if(StringFunctions.isNullOrEmpty(attribute)){
				return false;
			} else if("yes".equals(attribute) || "true".equals(attribute)){
				return true;
			}
			
			return false;
		}
		
}
