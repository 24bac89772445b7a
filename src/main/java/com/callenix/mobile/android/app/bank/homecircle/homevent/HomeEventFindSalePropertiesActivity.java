/*
 * Runs a property search for homes for sale or for rent, either by location with price, bedroom
 * and bathroom filters or by MLS number. onCreate restores earlier filters from a serialized
 * search object in the intent and builds a three-row filter list; each row opens a picker dialog
 * that writes its choice back into shared selection fields. The search button turns those fields
 * into request parameters and sends them asynchronously. processResponse handles two kinds of
 * reply under one operation name: a movers-advantage status, which updates the disclosure text,
 * and search results. Results lead to an error dialog, a no-properties screen, or a logo load
 * whose handler opens the wait screen with every filter passed as an extra.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventSearchDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.HomeEventMAResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchServiceDO;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.layouts.GenericTitleTextButtonActivity;
import com.callenix.mobile.android.app.common.layouts.adapters.GenericListFormatterAdaptor;
import com.callenix.mobile.android.app.common.layouts.dataobjects.GenericListFormatDO;
import com.callenix.mobile.android.app.common.utils.PickerDialogBuilder;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeEventFindSalePropertiesActivity extends HomeEventBaseActivity
{
	private TextView locationProvider = null;
	private EditText homeSearchLocation = null;
	private Button locationBtn = null;
	private Button mlsBtn  = null;
	private Button searchBtn = null;
	private ListView listView = null;
	/**
	 * Option lists copied from string-array resources in onCreate; the selection fields below are
	 * indices into them.
	 */
	private ArrayList<String> priceItems, bedroomItems, bathroomItems;
	private PickerDialogBuilder builder = null;
	private AlertDialog dialog;	
	/**
	 * lowPriceSelection and highPriceSelection index priceItems. bedrooms and bathrooms index
	 * bedroomItems and bathroomItems, and the same numbers are sent as minimum counts in the
	 * search.
	 */
	private int lowPriceSelection, highPriceSelection, bedrooms, bathrooms;
	private RelativeLayout topButtonsLayout = null;
	/**
	 * location and distance are set in callGetSearchService and read later by returnImageHandler
	 * when it builds the wait-screen intent.
	 */
	private String location, distance, locationText;
	private ArrayList<HomeCircleSearchDataDO> homeSearchResults;
	private ArrayList<GenericListFormatDO> listFormat;
	private GenericListFormatterAdaptor genericListAdapter = null;
	/**
	 * rentalFlag picks the rent or sale variant for the activity's lifetime; mlsFlag tracks which
	 * search mode is showing and is changed by the two mode buttons.
	 */
	private boolean rentalFlag, mlsFlag;
	private HomeEventSearchDO searchDO = null;
	private MAResDataDO mAStatus = null;
	private Thread statusThread = null;
	/**
	 * mlsText and locationText keep the text of whichever mode is hidden, so switching modes
	 * restores what was typed there. realEstateAgentPage is the click-trail label for the current
	 * mode.
	 */
	private String mlsText, realEstateAgentPage;
	private int zipCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A search object under the "DataObject" extra means the screen is being reopened with
		// earlier filters. Without one, defaults are used and the rent/sale choice comes from the
		// "RentalFlag" extra.
		searchDO  = (HomeEventSearchDO)getIntent().getSerializableExtra("DataObject");
		
		if(searchDO==null){
			searchDO = new HomeEventSearchDO();
			rentalFlag = getIntent().getBooleanExtra("RentalFlag", false);
			mlsFlag=false;
		}else{
			rentalFlag = searchDO.getRentalFlag();
			mlsFlag = searchDO.getMLSFlag();
			mAStatus = searchDO.getMAStatus();
		}
		
		setTitle( getString(rentalFlag? R.string.homecircle_list_title_rent : R.string.homecircle_list_title));

		setContentView(R.layout.homecircle_search);

		topButtonsLayout = (RelativeLayout) findViewById(R.id.buttonslayout);
		
		locationProvider = (TextView) findViewById(R.id.homecircle_search_location_provider);
		locationProvider.setVisibility(View.INVISIBLE);

		locationBtn = (Button) findViewById(R.id.homecircle_search_location);
		locationBtn.setText("Location");				
		locationBtn.setOnClickListener(locationClickListener);
		
		mlsBtn = (Button)findViewById(R.id.homecircle_search_mls_number);
		mlsBtn.setText("MLS #");
		mlsBtn.setOnClickListener(mlsClickListener);
		
		homeSearchLocation = (EditText) findViewById(R.id.homecircle_search_location_field);

		searchBtn = (Button) findViewById(R.id.homecircle_search_btn);
		searchBtn.setOnClickListener(searchClickListener);

		// Search starts disabled and is only enabled once the field has text, either restored here
		// or typed in and seen by the watcher below.
		searchBtn.setEnabled(false);
		
		mlsText = "";
		locationText ="";
		
		if (!StringFunctions.isNullOrEmpty(searchDO.getLocation()))
		{
			homeSearchLocation.setText(searchDO.getLocation());

			searchBtn.setEnabled(true);
		}

		homeSearchLocation.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,int count) {}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			public void afterTextChanged(Editable arg0) {
				if (StringFunctions.isNullOrEmpty(homeSearchLocation.getText().toString())) {
					searchBtn.setEnabled(false);
				}
				else {
					searchBtn.setEnabled(true);
				}
			}
		});

		// The saved counts are strings that must parse as numbers. A value such as "2.0" truncates
		// to 2, and loadList then uses it as an index, so it must fall inside the bedroom and
		// bathroom arrays.
		bathrooms = (int)Double.parseDouble(searchDO.getBathrooms());
		bedrooms = (int)Double.parseDouble(searchDO.getBedrooms());

		priceItems = new ArrayList<String>();
		bedroomItems = new ArrayList<String>();
		bathroomItems = new ArrayList<String>();
		
		String[] list;
		
		if(rentalFlag)//rental flag
		{
			list = getResources().getStringArray(R.array.priceRanges_rental);
			
			//Hide moving search disclosures & button row
			topButtonsLayout.setVisibility(View.GONE);
			LinearLayout disclosuresLayout = (LinearLayout) findViewById(R.id.move_disclosure_textview_layout);
			disclosuresLayout.setVisibility(View.GONE);
		}
		else
		{
			list = getResources().getStringArray(R.array.priceRanges);
			
			//Show moving search disclosures & button row
			topButtonsLayout.setVisibility(View.VISIBLE);
			
			if (mAStatus != null) 
			{
				TextView moversAdvantageDisclosure = (TextView)findViewById(R.id.move_disclosure_lenders);
				// Swaps the first "2" in the disclosure string for "1" when a status is already
				// known; processResponse later sets the same string without this swap.
				moversAdvantageDisclosure.setText(getResources().getString(R.string.moving_search_home_loan_mpc_disclosure).replaceFirst("2", "1"));
			}
		}
		
		for (int i=0; i<list.length; i++)
			priceItems.add(list[i]);

		list = getResources().getStringArray(R.array.bedRooms);
		
		for (int i=0; i<list.length; i++)
			bedroomItems.add(list[i]);

		list = getResources().getStringArray(R.array.bathRooms);
		
		for (int i=0; i<list.length; i++)
			bathroomItems.add(list[i]);


		// A saved price that matches no entry falls back to index 0.
		lowPriceSelection = getItemIndex(priceItems, searchDO.getLowPrice());
		highPriceSelection = getItemIndex(priceItems, searchDO.getHighPrice());

		// loadList reads the item lists and all four selections, so it must run after they are
		// set.
		listFormat = loadList();

		genericListAdapter = new GenericListFormatterAdaptor(this, R.layout.generic_list_item, listFormat);

		listView = (ListView) findViewById(R.id.homecircle_search_properties_list);
		
		// Applies the restored mode. In MLS mode the filter list is hidden, because an MLS search
		// sends only the number.
		if(mlsFlag)
		{
			locationBtn.setEnabled(true);
			mlsBtn.setEnabled(false);
			listView.setVisibility(View.GONE);
			homeSearchLocation.setHint("MLS #");
			mlsBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_rightcap_selected));
			realEstateAgentPage = "My Real Estate Agent MLS Search";
		}
		else
		{
			locationBtn.setEnabled(false);
			mlsBtn.setEnabled(true);
			listView.setVisibility(View.VISIBLE);
			homeSearchLocation.setHint(getResources().getString(R.string.homecircle_location_hint));
			locationBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_leftcap_selected));
			realEstateAgentPage = "My Real Estate Agent Location Search";
		}

		listView.setAdapter(genericListAdapter);

		// Positions 0, 1 and 2 match the row order built by loadList: price, bedrooms, bathrooms.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) 
			{
				if (0 == position)
				{
					displayPriceRangeSelection(0);
					return;
				}

				if (1 == position)
				{
					displayRoomSizeSelection(1);
					return;
				}

				if (2 == position)
				{
					displayRoomSizeSelection(2);
					return;
				}
			}
		});
	}
	
	 /**
	  * Switching to location mode saves the MLS text and restores the last location text. setText
	  * fires the text watcher, so the search button follows the restored text.
	  */
	 protected View.OnClickListener locationClickListener = new View.OnClickListener() {
			
			public void onClick(View view) {
				mlsText = homeSearchLocation.getText().toString();
				homeSearchLocation.setText(locationText);
				locationBtn.setEnabled(false);
				mlsBtn.setEnabled(true);
				listView.setVisibility(View.VISIBLE);
				homeSearchLocation.setHint(getResources().getString(R.string.homecircle_location_hint));
				mlsFlag=false;
				locationBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_leftcap_selected));
				mlsBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_rightcap_normal));
				
				realEstateAgentPage = "My Real Estate Agent Location Search";
			}
		};
		
		/**
		 * Mirror of the location switch: saves the location text, restores the MLS text and hides
		 * the filter list.
		 */
		protected View.OnClickListener mlsClickListener = new View.OnClickListener() {
			
			public void onClick(View view) {
				locationText = homeSearchLocation.getText().toString();
				homeSearchLocation.setText(mlsText);
				mlsBtn.setEnabled(false);
				locationBtn.setEnabled(true);
				listView.setVisibility(View.GONE);
				homeSearchLocation.setHint("MLS #");
				mlsFlag=true;
				mlsBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_rightcap_selected));
				locationBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_leftcap_normal));
				
				realEstateAgentPage = "My Real Estate Agent MLS Search";
			}
		};
		
		/**
		 * An empty field only shows a toast naming the current mode. Otherwise the button is
		 * disabled to block repeat searches until a reply re-enables it, either in
		 * returnImageHandler or on the zero-results path.
		 */
		protected View.OnClickListener searchClickListener = new View.OnClickListener() {

			public void onClick(View view) {

				if (StringFunctions.isNullOrEmpty(homeSearchLocation.getText().toString())) {
					String fieldIsBlank = "Please enter a location before searching.";
					
					if(mlsFlag)
						fieldIsBlank = "Please enter a MLS # before searching.";
					
					DialogHelper.showToastMessage(fieldIsBlank);
				} else {
					searchBtn.setEnabled(false);
					searchDO.setMLSFlag(mlsFlag);				
					searchDO.setMAStatus(mAStatus);
					if(statusThread!=null)
						statusThread.interrupt();
					callGetSearchService();
				}
			}
		};
		
		/**
		 * Logs the click trail under the current mode's page label, then opens the agent screen.
		 */
		protected View.OnClickListener mABannerListner = new android.view.View.OnClickListener() {
			
			public void onClick(View v)
			{
				clickTrail.logClicktrail(realEstateAgentPage,"Bank", false);
				Intent intent = new Intent(getApplicationContext(), HomeEventMyAgentActivity.class);
				startActivity(intent);		
			}
		};
		
	 /**
	  * Receives the broker-logo result. what == -1 carries the loaded Bitmap in obj; any other
	  * value, such as the 0 sent when there is no broker, means no logo. Either way the wait
	  * screen is launched with the current filters and results.
	  */
	 Handler returnImageHandler = new Handler()
	 {
			public void handleMessage(Message msg) 
			{
				Bitmap presenterImage = null;
				
				Logger.i("HomeEventFindSalePropertiesActivity", "returned message!");
	
				int what = msg.what;
	
				// -1 signals that the logo was loaded
				if(what == -1)
				{
					presenterImage = (Bitmap)msg.obj;
				}
	
				Intent intent = new Intent(BaseApplicationSession.getInstance(), HomeEventSearchWaitActivity.class);
				intent.putExtra("classname", "HomeEventFindSalePropertiesActivity");
				
				intent.putExtra("SearchLocation", location);
				// Price bounds are passed as display strings from priceItems, not as indices.
				intent.putExtra("LowPrice", priceItems.get(lowPriceSelection));
				intent.putExtra("HighPrice", priceItems.get(highPriceSelection));
				intent.putExtra("SearchBedrooms", ""+bedrooms);
				intent.putExtra("SearchBathrooms", ""+bathrooms);
				intent.putExtra("SearchDistance", distance);
				intent.putExtra("HomeSearchResults", homeSearchResults);
				intent.putExtra("HomePresenterLogo", presenterImage);
				intent.putExtra("RentalFlag", rentalFlag);
				intent.putExtra("MLSFlag", mlsFlag);
	
				startActivity(intent);
				searchBtn.setEnabled(true);
			}
		};


	/**
	 * Case-insensitive linear search that returns the first matching index and 0 when nothing
	 * matches. For example, "ANY" would match an "Any" entry, while a null item matches nothing
	 * and gives 0.
	 */
	private int getItemIndex(ArrayList<String> list, String item)
	{
		for (int i=0; i<list.size(); i++)
		{
			if (list.get(i).equalsIgnoreCase(item))
			{
				return i;
			}
		}
		
		return 0;
	}

	/**
	 * Shows a two-spinner price picker. The maximum list is a copy whose last entry gets a "+"
	 * suffix, so if the last price is "X" the minimum spinner shows "X" and the maximum shows
	 * "X+". Both spinners still map to the same priceItems indices.
	 */
	private void displayPriceRangeSelection(final int selection) 
	{
		ArrayList<String> maxPriceItems = new ArrayList<String>(priceItems);
		maxPriceItems.set(maxPriceItems.size() - 1, maxPriceItems.get(maxPriceItems.size() - 1) + "+");

		Logger.i("HomeEventFindSalePropertiesActivity", "top min is " + priceItems.get(priceItems.size() - 1));
		Logger.i("HomeEventFindSalePropertiesActivity", "top max is " + maxPriceItems.get(maxPriceItems.size() - 1));
		builder = new PickerDialogBuilder(this, priceItems, maxPriceItems, lowPriceSelection, highPriceSelection);
		dialog = builder.create();

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) 
			{
				Logger.i("TAG", "Value = " + builder.getSpinnerOneSelection());

				 int selectionOne = builder.getSpinnerOneSelection();
				 int selectionTwo = builder.getSpinnerTwoSelection();
				 
				 // A minimum above the maximum is rejected unless the maximum index is 0. For
				 // example, low 3 and high 1 shows the error, while low 3 and high 0 is accepted.
				 // A rejected choice leaves the stored selections unchanged.
				 if ((selectionOne > selectionTwo) && (selectionTwo != 0)) 
				 {
					 dialog.dismiss();
					 String errorMessage = "The minimum price for the property can't be higher than the maximum price.";
					 
					 if(rentalFlag)
						 errorMessage = "The minimum monthly rent for the property can't be higher than the maximum monthly rent.";
					 
					 DialogHelper.showAlertDialog(HomeEventFindSalePropertiesActivity.this, "", errorMessage, -1);
				 } 
				 else 
				 {
					lowPriceSelection = selectionOne;
					highPriceSelection = selectionTwo;
					
					String priceString;
					
					// With both indices at 0 the row shows the single first entry; otherwise it
					// shows "low-high", for example indices 2 and 5 give priceItems[2] + "-" +
					// priceItems[5].
					if (lowPriceSelection == 0 && highPriceSelection == 0) 
					{
						priceString = priceItems.get(0);
					}
					else
					{
						priceString = priceItems.get(lowPriceSelection) + "-" + priceItems.get(highPriceSelection);
					}
					
					String priceLabel = "Price Range";
					
					if(rentalFlag)
						priceLabel = "Monthly Rent";
					
					// Replaces the price row in place and resets the adapter so the list redraws.
					listFormat.set(selection, new GenericListFormatDO(0, priceLabel, priceString, null));
					listView.setAdapter(genericListAdapter);
				 }
			}
		});

		dialog.show();
	}

	/**
	 * Selection 1 opens the bedroom picker and 2 the bathroom picker; any other value leaves
	 * builder null and shows nothing. The spinner index chosen on OK becomes both the row's index
	 * and the count sent in the search.
	 */
	private void displayRoomSizeSelection(final int selection) 
	{
		builder = null;

		if (selection == 1)
		{
			builder = new PickerDialogBuilder(this, bedroomItems, bedrooms);
		}
		else if (selection == 2)
		{
			builder = new PickerDialogBuilder(this, bathroomItems, bathrooms);
		}

		if (builder != null)
		{
			dialog = builder.create();

			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) 
				{
					if (selection == 1)
					{
						bedrooms = builder.getSpinnerOneSelection();
						// The " Bedrooms" suffix is removed so the row shows only the value.
						listFormat.set(selection, new GenericListFormatDO(0, "Bedrooms", bedroomItems.get(bedrooms).replace(" Bedrooms", ""), null));
					}

					if (selection == 2)
					{					
						bathrooms = builder.getSpinnerOneSelection();
						listFormat.set(selection, new GenericListFormatDO(0, "Bathrooms", bathroomItems.get(bathrooms).replace(" Bathrooms", ""), null));
					}

					listView.setAdapter(genericListAdapter);
				}
			});

			dialog.show();
		}
	}


	/**
	 * Builds the three filter rows in the fixed order 0 price, 1 bedrooms, 2 bathrooms that the
	 * item-click handler and the pickers' listFormat.set calls depend on.
	 */
	private ArrayList<GenericListFormatDO> loadList() 
	{
		Logger.e("HomeEventFindSalePropertiesActivity", " Loading property list");

		ArrayList<GenericListFormatDO> listFormat = new ArrayList<GenericListFormatDO>();
		
		String priceString;
		
		if (lowPriceSelection == 0 && highPriceSelection == 0) 
		{
			priceString = priceItems.get(0);
		}
		else
		{
			priceString = priceItems.get(lowPriceSelection) + "-" + priceItems.get(highPriceSelection);
		}
		
		String priceLabel = "Price Range";
		
		if(rentalFlag)
			priceLabel = "Monthly Rent";

		listFormat.add( new GenericListFormatDO(0, priceLabel, priceString, null));
		listFormat.add( new GenericListFormatDO(0, "Bedrooms", bedroomItems.get(bedrooms).replace(" Bedrooms", ""), null));
		listFormat.add( new GenericListFormatDO(0, "Bathrooms", bathroomItems.get(bathrooms).replace(" Bathrooms", ""), null));

		return listFormat;
	}

	/**
	 * noBroker is the string "true" or "false" set in processResponse. It is only checked for a
	 * sale search in location mode, where it picks between the two no-homes messages. The sale
	 * variant also carries the movers-advantage status; both variants carry this class's name and
	 * the search object.
	 */
	private void launchNoPropertiesFoundActivity(String noBroker) 
	{

		Intent intent = new Intent(BaseApplicationSession.getInstance(), GenericTitleTextButtonActivity.class);

		if(!rentalFlag){
			intent.putExtra("title", getString(R.string.homecircle_no_homes_found_title));	
			if(mlsFlag)
				intent.putExtra("message", getString(R.string.homecircle_no_mls_homes_found_message));
			else
			{
				if(noBroker.equals("true")){
					intent.putExtra("message", getString(R.string.homecircle_no_homes_found_message));
				}
				else{
					intent.putExtra("message", getString(R.string.homecircle_no_homes_found_message_no_mAStatus));
				}
			}
			intent.putExtra("button", getString(R.string.homecircle_no_homes_find_agent_button));
			intent.putExtra("MAStatus", mAStatus);
			
		}
		else
		{
			intent.putExtra("title", getString( R.string.homecircle_list_title_rent));
			intent.putExtra("message", getString(R.string.homecircle_no_rentals_found_message));
			intent.putExtra("button", getString(R.string.homecircle_no_rentals_continue_button));
			
		}
		intent.putExtra("classname", HomeEventFindSalePropertiesActivity.class.getCanonicalName());
		intent.putExtra("DataObject", searchDO);
		startActivity(intent);
	}
	
	/**
	 * Requests the movers-advantage status. The reply comes back through processResponse as a
	 * HomeEventMAResObjDO, and a failure to submit is only logged.
	 */
	private void callGetMAStatusService()
	{
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("action", "dynamicRequest");
		params.put("append_uri","/light/get-ma-status");
		invoker = ClientServicesInvoker.getInstance();
		
		USAAServiceRequest request = null;
		String URL;
		
		// Any property value other than "false" (case-insensitive) selects the enterprise adapter
		// path; a missing property defaults to "false".
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		} else {
			URL = "/inet/ent_mobile_services/VastMobileAdapter";
		}
		request = getServiceRequest(URL, "MobileVastServices", "1", params, HomeEventMAResObjDO.class);
		try
		{
			invoker.processRequestAsynchronously(request, this);
		}
		catch(Exception e)
		{
			Logger.eml("callGetMAStatusService Service Exception - HomeEventFindSalePropertiesActivity", e);
		}
	}
	/**
	 * In MLS mode only the encoded number is sent, and searchDO's location and filters are left as
	 * they were. In location mode the filters are first saved into searchDO, so a later
	 * no-properties screen gets them back in the "DataObject" extra.
	 */
	private void callGetSearchService() 
	{
		Map<String, String> params = new HashMap<String, String>();

		if(mlsFlag)
		{
			try
			{
				location = homeSearchLocation.getText().toString();
				params.put("tlocation", URLEncoder.encode(location, "UTF-8"));	
			}
			catch(UnsupportedEncodingException e)
			{
				Logger.eml("callGetSearchService Service location Exception - HomeEventFindSalePropertiesActivity", e);
			}			
		}
		else
		{
			location = homeSearchLocation.getText().toString();

			searchDO.setLocation(location);

			searchDO.setLowPrice(priceItems.get(lowPriceSelection));
			searchDO.setHighPrice(priceItems.get(highPriceSelection));
			searchDO.setBedrooms(""+bedrooms);
			searchDO.setBathrooms(""+bathrooms);
			searchDO.setRentalFlag(rentalFlag);

			try
			{
				// Traces: "78288" has length 5 and parses to a non-zero number, so distance is
				// "zip". "Austin" fails to parse, zipCode becomes 0 and distance is "5". "00000"
				// parses to 0 and also gets "5".
				zipCode = Integer.parseInt(StringFunctions.removeChar(location,'-'));
			}
			catch(NumberFormatException e)
			{
				zipCode=0;
			}
			if(location.length() == 5 && zipCode!=0)
				distance = "zip"; //using entered zip code
			else
				distance = "5";//default search range
			
			// Sale and rental searches call different services through the same adapter.
			// Foreclosure, new-listing and new-construction flags are added only for their exact
			// values "yes", "true" and "yes".
			if (!rentalFlag)
			{
				params.put("action", "searchRealEstate");

				if("yes".equals(searchDO.getForeclosure()))
					params.put("foreclosure", searchDO.getForeclosure());
				if("true".equals(searchDO.getNewToSite()))
					params.put("newlylisted", searchDO.getNewToSite());
				if("yes".equals(searchDO.getNewConstruction()))
					params.put("new_construction", searchDO.getNewConstruction());
			}
			else
			{
				params.put("action", "dynamicRequest");
				params.put("append_uri", "/light/search/rentals");
			}
			
			// Price entries that contain "Any" leave out their bound, so the search runs without
			// that limit.
			if (!StringFunctions.isNullOrEmpty(priceItems.get(lowPriceSelection)) && !priceItems.get(lowPriceSelection).contains("Any")) 
				params.put("price_from", priceItems.get(lowPriceSelection));
			
			if (!StringFunctions.isNullOrEmpty(priceItems.get(highPriceSelection)) && !priceItems.get(highPriceSelection).contains("Any")) 
				params.put("price_to", priceItems.get(highPriceSelection));
			if (!StringFunctions.isNullOrEmpty(distance) && !distance.contains("Any"))
				params.put("range", distance);
			
			try
			{
				params.put("tlocation", URLEncoder.encode(location, "UTF-8"));
			}
			catch(UnsupportedEncodingException e)
			{
				Logger.eml("HomeEventSearch Service location Exception - HomeEventFindSalePropertiesActivity", e);
			}
			
			// A count of "0" sends no bedroom or bathroom minimum.
			if (!StringFunctions.isNullOrEmpty(searchDO.getBedrooms()) && !searchDO.getBedrooms().equals("0")) 
				params.put("bedrooms_from", searchDO.getBedrooms());
			if (!StringFunctions.isNullOrEmpty(searchDO.getBathrooms()) && !searchDO.getBathrooms().equals("0"))
				params.put("bathrooms_from", searchDO.getBathrooms());
		}

		invoker = ClientServicesInvoker.getInstance();
		
		USAAServiceRequest request = null;
		
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			// The response class given here makes the reply arrive as a HomeCircleSearchServiceDO,
			// which processResponse uses to tell it apart from the status reply.
			request = getServiceRequest("/inet/bk_home_circle/VastMobileAdapter", "MobileVastServices", "1", params, HomeCircleSearchServiceDO.class);
		} else {
			request = getServiceRequest("/inet/ent_mobile_services/VastMobileAdapter", "MobileVastServices", "1", params, HomeCircleSearchServiceDO.class);
		}
		try
		{
			invoker.processRequestAsynchronously(request, this);
		}
		catch(Exception e)
		{
			Logger.eml("HomeEventSearch Service Exception - HomeEventFindSalePropertiesActivity", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// For sale searches, the movers-advantage status is requested whenever a result arrives
		// back at this screen and no status is held yet.
		if(!rentalFlag && mAStatus == null){
			callGetMAStatusService();		
		}	
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		Logger.i("HomeEventFindSalePropertiesActivity", "configuration change triggered!");

		// Any open picker is dismissed when the orientation changes to portrait or landscape.
		// Stored selections only change on OK, so they stay as they were.
		if (newConfig != null) 
		{
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
			{
				Logger.i("HomeEventFindSalePropertiesActivity", "Setting portrait");
				if(dialog != null)
					dialog.dismiss();
			}

			else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
			{
				Logger.i("HomeEventFindSalePropertiesActivity", "Setting landscape");
				if(dialog!=null)
					dialog.dismiss();
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Both requests use the operation name "MobileVastServices", so replies are told apart by the
	 * class of the response object.
	 */
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		
		boolean isValidResponse = false;
		HomeEventErrorMsgDO maErrorDO;
		String errorMessage;
		
		if(response!=null && response.getResponseObject()!=null){
			if("MobileVastServices".equals(request.getOperationName())&& response.getResponseObject() instanceof HomeEventMAResObjDO){

				HomeEventMAResObjDO maResObjDO = (HomeEventMAResObjDO)response.getResponseObject();

				isValidResponse = validatMAReponseDO(maResObjDO);

				if(isValidResponse){
					maErrorDO = maResObjDO.getResponse().getBody().getErr();
					errorMessage = maResObjDO.getResponse().getBody().getErr().getDisplaymsg();
					// A return code of "0" stores the status and resets the disclosure text. Any
					// other code shows the server's message and closes the screen on OK.
					if( maErrorDO != null && maErrorDO.getRc().equalsIgnoreCase("0"))
					{
						mAStatus = maResObjDO.getResponse().getBody().getData();
						if(mAStatus != null)
						{
							TextView moversAdvantageDisclosure = (TextView)findViewById(R.id.move_disclosure_lenders);
							moversAdvantageDisclosure.setText(getResources().getString(R.string.moving_search_home_loan_mpc_disclosure));
						}						
					}
					else{
						DialogHelper.showAlertDialog(this, "Error", errorMessage, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
					}
				}
			}
			
			if ("MobileVastServices".equals(request.getOperationName()) && response.getResponseObject() instanceof HomeCircleSearchServiceDO) 
			{
				HomeCircleSearchServiceDO responseObject = (HomeCircleSearchServiceDO) response.getResponseObject();

				HomeCircleSearchDataDO homeSearchResult = responseObject.getResponse().getBody().getData();

				homeSearchResults = new ArrayList<HomeCircleSearchDataDO>();
				
				String returnCode = responseObject.getResponse().getBody().getErr().getRc();
				
				String errorMsg;
				String noBroker = "false";
				
				// For sale searches noBroker is always "true"; for rentals it is "true" only when
				// the result has no broker.
				if(!rentalFlag)
					noBroker = "true";
				else if(homeSearchResult.getBroker() == null)
					noBroker = "true";
				
				if(progressDialog!=null)
					progressDialog.dismiss();
				
				// Any return code other than "0" shows a generic error that returns to
				// MyUSAAActivity with FLAG_ACTIVITY_CLEAR_TOP and closes this screen.
				if(!"0".equals(returnCode))
				{
					errorMsg = getResources().getString(R.string.search_error_message);
					
					DialogHelper.showAlertDialog(this, "Error", errorMsg,  android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							Intent intent = new Intent(getApplicationContext(), MyUSAAActivity.class);
						    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						    startActivity(intent);
							finish();
						}
					});				
				}
				else if (homeSearchResult.getResult_count() <= 0) 
				{				
					searchBtn.setEnabled(true);
					launchNoPropertiesFoundActivity(noBroker);
				} 
				else 
				{
	
					// The single result object is wrapped in a list for the wait-screen extra.
					// Without a broker the handler is told at once that there is no logo;
					// otherwise an ImageService thread loads the logo and reports back through
					// returnImageHandler.
					homeSearchResults.add(homeSearchResult);
					if (homeSearchResults.get(0).getBroker() == null)
					{
						returnImageHandler.sendEmptyMessage(0);
					}
					else
					{
						final Thread t = new Thread(new ImageService(homeSearchResults.get(0).getBroker().getBroker_logo(), returnImageHandler));
						t.start();
					}
				}
			}
		}
		else
		{
			// A missing response or response object shows the first display message when a
			// response exists, and otherwise the generic search error.
			DialogHelper.showAlertDialog(this, "Error", response != null ? response.getDisplayMessages()[0].getMsgText() : getResources().getString(R.string.search_error_message),0);
		}
		
	}
}
