/*
 * Shows the saved home search passed in the launching Intent and lets the user run it, delete it,
 * or turn its push notifications on or off. onCreate reads the saved entry and turns each raw
 * parameter, usually a "low-high" string, into display text. It keeps both the raw and the
 * formatted pieces in fields and hides every row that has no value. Each button disables all three
 * buttons and sends an asynchronous request. processResponse picks the reply type (alert update,
 * property search or delete) and re-enables the buttons. getSearchParameters rebuilds a search
 * object from the fields onCreate filled, so it is only meaningful after onCreate has run.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.usaa.R;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventAlertsDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventSearchDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getsavesearch.HomeCircleGetSaveSearchResponseDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty.SavedPropertyResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedfavouritesearch.HomeCircleEntriesDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch.HomeEventSavedSearchResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch.SavedSearchResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventMapActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventSearchResultsActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.layouts.GenericTitleTextButtonActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Relies on inherited members (getServiceRequest, constructHomeEventDynamicRequest,
 * createServiceRequestProgressDialog, progressDialog, clickTrail, showSystemError,
 * validatSavedSearchReponseDO), and overrides processResponse, which the invoker calls back with
 * each reply.
 */
public class HomeEventSavedSearchDetailsActivity extends HomeEventBaseActivity
{
    /**
     * Singleton invoker, fetched again by each request method right before it sends a request.
     */
    private ClientServicesInvoker invoker;
    
    // UI controls
    private TextView searchTitle;
    /**
     * Each parameter has a title and value pair; both views are hidden together when the parameter
     * has nothing to show.
     */
    private TextView locationTitle, locationValue;
    private TextView priceRangeTitle, priceRangeValue;
	private TextView distanceTitle, distanceValue;
	private TextView squareFeetTitle, squareFeetValue;
	private TextView bedroomTitle, bedroomValue;
	private TextView bathroomTitle, bathroomValue;
	private TextView propertyTypeTitle, propertyTypeValue;
	private TextView yearBuiltTitle, yearBuiltValue;
	private TextView storiesTitle, storiesValue;
	
	// Buttons
	private Button searchPropertiesButton;
	private Button deleteSearchButton;
	/**
	 * Its label toggles between setting and removing notifications, following the saved search's
	 * current push_alert value.
	 */
	private Button setRemoveAlertsButton;
	
	// Saved search
	private HomeCircleEntriesDO savedSearch;
	/**
	 * Passed through unchanged into the search parameters and the results Intent.
	 */
	private MAResDataDO mAStatus;
	
	/**
	 * Filled in onCreate and read again by getSearchParameters. bedrooms, bathrooms, stories and
	 * propertyType stay raw, while the price, square-feet and year bounds hold display text such
	 * as "$10,000". distance is rewritten to "zip" or "Any" when the saved range is "0".
	 */
	private String location, priceMin, priceMax, distance, squareFeetMin, squareFeetMax, bedrooms,
		bathrooms, propertyType, yearBuiltMin, yearBuiltMax, stories;
	
	/**
	 * The activity itself, kept so that dialog helpers called inside anonymous listeners get the
	 * activity rather than the listener as their Context.
	 */
	private Context context = this;
    
	/**
	 * Views must be looked up before the show helpers run, and the saved search must be read from
	 * the Intent before any field derived from it is set.
	 */
	@Override
    public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_event_saved_search_details);
		
		// Get references to all of the views
		searchTitle = (TextView)findViewById(R.id.search_title);
		locationTitle = (TextView)findViewById(R.id.location_title);
		locationValue = (TextView)findViewById(R.id.location_value);
		priceRangeTitle = (TextView)findViewById(R.id.price_range_title_text_view);
		priceRangeValue = (TextView)findViewById(R.id.price_range_value_text_view);
		distanceTitle = (TextView)findViewById(R.id.distance_title_text_view);
		distanceValue = (TextView)findViewById(R.id.distance_value_text_view);
		squareFeetTitle = (TextView)findViewById(R.id.square_feet_title_text_view);
		squareFeetValue = (TextView)findViewById(R.id.square_feet_value_text_view);
		bedroomTitle = (TextView)findViewById(R.id.bedroom_title_text_view);
		bedroomValue = (TextView)findViewById(R.id.bedroom_value_text_view);
		bathroomTitle = (TextView)findViewById(R.id.bathroom_title_text_view);
		bathroomValue = (TextView)findViewById(R.id.bathroom_value_text_view);
		propertyTypeTitle = (TextView)findViewById(R.id.property_type_title_text_view);
		propertyTypeValue = (TextView)findViewById(R.id.property_type_value_text_view);
		yearBuiltTitle = (TextView)findViewById(R.id.year_built_title_text_view);
		yearBuiltValue = (TextView)findViewById(R.id.year_built_value_text_view);
		storiesTitle = (TextView)findViewById(R.id.stories_title_text_view);
		storiesValue = (TextView)findViewById(R.id.stories_value_text_view);
		searchPropertiesButton = (Button)findViewById(R.id.search_properties_button);
		deleteSearchButton = (Button)findViewById(R.id.delete_search_button);
		
		// The caller must supply both extras; savedSearch is dereferenced with no null check right
		// below.
		savedSearch = (HomeCircleEntriesDO)getIntent().getSerializableExtra("SavedSearch");
		mAStatus = (MAResDataDO)getIntent().getSerializableExtra("MAStatus");
		
		setRemoveAlertsButton = (Button)findViewById(R.id.set_remove_alerts_button);
		// The layout's label stays unless push_alert is "true" in any case; null or any other
		// value keeps the default text.
		if ("true".equalsIgnoreCase(savedSearch.getAlerts().getPush_alert()))
		{
		    setRemoveAlertsButton.setText("Remove Notifications");
		}
		
		setRemoveAlertsButton.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(final View v)
            {
                updateAlert();
            }
		});
		
		// Set search title
		searchTitle.setText(savedSearch.getTitle());
		
		// Location
		if (!StringFunctions.isNullOrEmpty(savedSearch.getParams().getBox_center()))
		{
		    location = "Viewable Map Area around " + savedSearch.getParams().getTlocation();
		}
		else
		{
		    location = savedSearch.getParams().getTlocation();
		}
		
		showSearchParameter(locationTitle, locationValue, location);
		
		// Price range
		String priceRange = savedSearch.getParams().getPrice();
		priceMin = null;
		priceMax = null;
		if (!StringFunctions.isNullOrEmpty(priceRange))
		{
			if (priceRange.substring(0, priceRange.indexOf("-")).equalsIgnoreCase("min"))
			{
				priceMin = "$10,000";
			}
			else if (priceRange.substring(0, priceRange.indexOf("-")).equalsIgnoreCase("max"))
			{
				priceMin = "$1,000,000";
			}
			else
			{
				priceMin = PriceFormatter.formatPrice(priceRange.substring(0, priceRange.indexOf("-")), true);
			}
			
			if (priceRange.substring(priceRange.indexOf("-") + 1).equalsIgnoreCase("min"))
			{
				priceMax = "$10,000";
			}
			else if (priceRange.substring(priceRange.indexOf("-") + 1).equalsIgnoreCase("max"))
			{
				priceMax = "$1,000,000";
			}
			else
			{
				priceMax = PriceFormatter.formatPrice(priceRange.substring(priceRange.indexOf("-") + 1), true);
			}
		}
		
		showSearchParameterRange(priceRangeTitle, priceRangeValue, priceMin, priceMax);
		
		// Distance
		distance = savedSearch.getParams().getRange();
		String dist = null;
		if (!StringFunctions.isNullOrEmpty(distance))
		{
		    if (distance.equalsIgnoreCase("0"))
		    {
                int zipCode = 0;
                try
                {
                    zipCode = Integer.parseInt(location.replace("-", ""));
                }
                catch (final NumberFormatException nfe)
                {
                    // Not a zip code.
                }
                if (location.length() == 5 && zipCode != 0)
                {
                    dist = "zip";
                    distance = "zip";
                }
                else
                {
                    distance = "Any";
                }
		    }
		    else
		    {
		        dist = distance + " miles";
		    }
		}
		
		showSearchParameter(distanceTitle, distanceValue, dist);
		
		// Square feet
		String sqFtRange = savedSearch.getParams().getSq_ft();
		squareFeetMin = null;
		squareFeetMax = null;
		if (!StringFunctions.isNullOrEmpty(sqFtRange))
		{
			if (sqFtRange.substring(0, sqFtRange.indexOf("-")).equalsIgnoreCase("min"))
			{
				squareFeetMin = "250";
			}
			else if (sqFtRange.substring(0, sqFtRange.indexOf("-")).equalsIgnoreCase("max"))
			{
				squareFeetMin = "10,000";
			}
			else
			{
				squareFeetMin = StringFunctions.formatNumber((int) Double.parseDouble(sqFtRange.substring(0,
					sqFtRange.indexOf("-"))));
			}
			
			if (sqFtRange.substring(sqFtRange.indexOf("-") + 1).equalsIgnoreCase("min"))
			{
				squareFeetMax = "250";
			}
			else if (sqFtRange.substring(sqFtRange.indexOf("-") + 1).equalsIgnoreCase("max"))
			{
				squareFeetMax = "10,000";
			}
			else
			{
				squareFeetMax = StringFunctions.formatNumber((int) Double.parseDouble(sqFtRange.substring(sqFtRange.indexOf("-")
					+ 1)));
			}
		}
		
		showSearchParameterRange(squareFeetTitle, squareFeetValue, squareFeetMin, squareFeetMax);
		
		// Bedrooms
		bedrooms = savedSearch.getParams().getBedrooms();
		String beds = null;
		if (!StringFunctions.isNullOrEmpty(bedrooms))
		{
		    beds = bedrooms.substring(0, bedrooms.indexOf("-"));
		    if (beds.equalsIgnoreCase("min"))
		    {
		        beds = "1";
		    }
		    
		    beds += "+";
		}
		
		showSearchParameter(bedroomTitle, bedroomValue, beds);
		
		// Bathrooms
		bathrooms = savedSearch.getParams().getBathrooms();
		String baths = null;
		if (!StringFunctions.isNullOrEmpty(bathrooms))
		{
		    baths = bathrooms.substring(0, bathrooms.indexOf("-"));
		    if (baths.equalsIgnoreCase("min"))
		    {
		        baths = "1";
		    }
		    
            // Only the first character of the lower bound is kept, so "2.5-max" shows "2+". A
            // two-digit bound like "10" would show as "1+".
            baths = baths.charAt(0) + "+";
		}
		
		showSearchParameter(bathroomTitle, bathroomValue, baths);
		
		// Property type
		propertyType = savedSearch.getParams().getGroup();
		// The comparison is exact, so only lowercase "condo" grows to "condos/Townhouses". Every
		// value then has its first letter upper-cased: "condo" shows "Condos/Townhouses" and
		// "home" shows "Home".
		String prop = propertyType;
		if (!StringFunctions.isNullOrEmpty(prop))
		{
		    if (prop.equals("condo"))
		    {
		        prop += "s/" + "Townhouses";
		    }
		    
		    prop = prop.substring(0, 1).toUpperCase() + prop.substring(1);
		}
		
		showSearchParameter(propertyTypeTitle, propertyTypeValue, prop);
		
		// Year built
		String yearRange = savedSearch.getParams().getYear();
		yearBuiltMin = null;
		yearBuiltMax = null;
		if (!StringFunctions.isNullOrEmpty(yearRange))
		{
			if (yearRange.substring(0, yearRange.indexOf("-")).equalsIgnoreCase("min"))
			{
				yearBuiltMin = "1900";
			}
			else if (yearRange.substring(0, yearRange.indexOf("-")).equalsIgnoreCase("max"))
			{
				yearBuiltMin = "2010";
			}
			else
			{
				yearBuiltMin = yearRange.substring(0, yearRange.indexOf("-"));
			}
			
			if (yearRange.substring(yearRange.indexOf("-") + 1).equalsIgnoreCase("min"))
			{
				yearBuiltMax = "1900";
			}
			else if (yearRange.substring(yearRange.indexOf("-") + 1).equalsIgnoreCase("max"))
			{
				yearBuiltMax = "2010";
			}
			else
			{
				yearBuiltMax = yearRange.substring(yearRange.indexOf("-") + 1);
			}
		}
		
		showSearchParameterRange(yearBuiltTitle, yearBuiltValue, yearBuiltMin, yearBuiltMax);
		
		// Stories
		stories = savedSearch.getParams().getFloors();
		showSearchParameter(storiesTitle, storiesValue, stories);
		
		// Set click listeners for buttons
		searchPropertiesButton.setOnClickListener(searchPropertiesListener);
		deleteSearchButton.setOnClickListener(deleteSearchListener);
	}

	/**
	 * All three buttons are disabled first, so repeat taps cannot queue a second request before
	 * processResponse re-enables them.
	 */
	View.OnClickListener searchPropertiesListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
		    // Disable all the buttons.
		    searchPropertiesButton.setEnabled(false);
		    deleteSearchButton.setEnabled(false);
		    setRemoveAlertsButton.setEnabled(false);
		    // Create HomeEventSearchDO object.
		    final HomeEventSearchDO homeEventSearchDO = getSearchParameters();
		    // Call the webservice.
		    callGetSearchService(homeEventSearchDO);
		}
	};
	
	/**
	 * Buttons stay disabled while the confirm dialog is up. Cancel re-enables them; OK sends the
	 * delete, and processResponse then handles the buttons.
	 */
	View.OnClickListener deleteSearchListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
		    // Disable all the buttons.
		    searchPropertiesButton.setEnabled(false);
		    deleteSearchButton.setEnabled(false);
		    setRemoveAlertsButton.setEnabled(false);
		    String title = "Delete Search";
		    String message = "Are you sure you want to delete? Once deleted everything is gone.";
		    String onNegBtnText="Cancel";
		    DialogInterface.OnClickListener onNegBtnListener = new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		            searchPropertiesButton.setEnabled(true);
		            deleteSearchButton.setEnabled(true);
		            setRemoveAlertsButton.setEnabled(true);
		        }
		    };
		    String onPosBtnText="OK";
		    DialogInterface.OnClickListener onPosBtnListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				    // Stored in the inherited field so that the delete branch of processResponse
				    // can dismiss it.
				    progressDialog = createServiceRequestProgressDialog("", "Deleting. Please wait...");
					progressDialog.show();
					makeSaveSearchServiceCall();
				}
			};
			DialogHelper.showGenericChoiceDialog(context, title, message, android.R.drawable.ic_dialog_alert, onNegBtnText, onNegBtnListener, onPosBtnText, onPosBtnListener);
		}
	};
	
	/**
	 * Splits the saved delete URI at its first '?': "/a/b?id=7" sends append_uri "/a/b" and
	 * append_params "id=7". A URI without '?' goes whole as append_uri, and no append_params entry
	 * is added. The HomeCircleGetSaveSearchResponseDO response type routes the reply to the delete
	 * branch of processResponse.
	 */
	private void makeSaveSearchServiceCall()
	{
		String appendURI = savedSearch.getDelete();
		String appendParams = null;
		if (appendURI.contains("?"))
		{
				appendParams = appendURI.substring(appendURI.indexOf("?") + 1);
				appendURI = appendURI.substring(0, appendURI.indexOf("?"));
		}


		final Map<String, String> params = new HashMap<String, String>();
		params.put("action", "dynamicRequest");
		params.put("append_uri", appendURI);

		// Does it contain the params
		if (appendParams != null)
		{
		    params.put("append_params", appendParams);
		}
		// The device identifier and a vendor value go along with the delete request.
		params.put("uuid", DeviceProperties.getDeviceIdentifier());
        params.put("vendor", "Google");

		// Getting the Instance of ClientServiceInvoker for Intializing
		// operation Name and MA URL
		invoker = ClientServicesInvoker.getInstance();
		String URL;

        // Only the value "false", in any case, selects the bk_home_circle adapter path, and the
        // default is "false". Any other value selects the ent_mobile_services path.
        // callGetSearchService chooses its path the same way.
        final String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
                "isAdapterFromEntWSMobile", "false");
        if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
        {
        	URL = "/inet/bk_home_circle/VastMobileAdapter";
        }
        else
        {
        	URL = "/inet/ent_mobile_services/VastMobileAdapter";
        }

		USAAServiceRequest request;
		try {
			 // Any exception from building or sending the request is logged and swallowed here.
			 request = getServiceRequest(URL,
				"MobileVastServices", "1", params, HomeCircleGetSaveSearchResponseDO.class);
			 invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			Logger.eml("HomeEventSaveSearch Service Exception - HomeEventSavedSearchDetailsActivity", e);
		}
	}
	
	/**
	 * A null or empty value hides both views with GONE, so the row takes no space in the layout.
	 */
	private void showSearchParameter(TextView title, TextView value, String parameterValue)
	{
		if (!StringFunctions.isNullOrEmpty(parameterValue))
		{
			value.setText(parameterValue);
		}
		else
		{
			title.setVisibility(View.GONE);
			value.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds "low to high" and fills a missing end with "Any". If both ends are missing the text
	 * is "Any to Any" and the row is hidden. With min "$10,000" and max null the row shows
	 * "$10,000 to Any". When both are null, the empty max short-circuits the second test, the else
	 * branch appends " to Any", and the row is hidden.
	 */
	private void showSearchParameterRange(TextView title, TextView value, String minParameter, String maxParameter)
	{
		String parameterValue = "Any";
		if (!StringFunctions.isNullOrEmpty(minParameter) && !minParameter.equals("min"))
		{
		    parameterValue = minParameter;
		}
		
		if (!StringFunctions.isNullOrEmpty(maxParameter) && !minParameter.equals("max"))
		{
		    parameterValue += " to " + maxParameter;
		}
		else
		{
		    parameterValue += " to " + "Any";
		}
		
		if (!parameterValue.equals("Any to Any"))
		{
			value.setText(parameterValue);
		}
		else
		{
			title.setVisibility(View.GONE);
			value.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens the shared title, text and button screen with the no-properties strings and passes
	 * HomeEventMapActivity's canonical name under "classname".
	 */
	private void launchNoPropertiesFoundActivity()
	{
		Intent noPropertiesFoundIntent = new Intent(getApplicationContext(), GenericTitleTextButtonActivity.class);
		// Set data
		noPropertiesFoundIntent.putExtra("title", getString(R.string.no_properties_found));
		noPropertiesFoundIntent.putExtra("message", getString(R.string.no_properties_found_message));
		noPropertiesFoundIntent.putExtra("button", getString(R.string.revise_search));
		noPropertiesFoundIntent.putExtra("classname", HomeEventMapActivity.class.getCanonicalName());

		// Launch the generic title text button activity
		startActivity(noPropertiesFoundIntent);
	}
	
	/**
	 * Reads only fields set in onCreate, so it must run after it. processResponse also calls it
	 * again to attach the same parameters to the results Intent.
	 */
	public HomeEventSearchDO getSearchParameters()
	{
	    boolean isThirtyDay = false;
	    HomeEventSearchDO searchParametersDO = new HomeEventSearchDO();
	    // The text before " mile" is stripped off if present, and "zip" passes unchanged. Any
	    // other value, including "Any" or null, is also sent as it is.
	    String dist = distance;
	    if (!StringFunctions.isNullOrEmpty(dist) && dist.contains("mile"))
	    {
	        dist = dist.substring(0, dist.indexOf(" mile"));
	    }
	    else if ("zip".equalsIgnoreCase(distance))
	    {
	        dist = distance;
	    }

	    // Any value containing "condo" becomes "condo"; otherwise any value containing "home"
	    // becomes "home"; anything else is kept.
	    String prop = propertyType;
	    if (!StringFunctions.isNullOrEmpty(prop))
	    {
	        if (prop.contains("condo"))
	        {
	            prop = "condo";
	        }
	        else if (propertyType.contains("home"))
	        {
	            prop = "home";
	        }
	    }

	    // Always false here, so callGetSearchService builds a searchRealEstate request and never
	    // the rentals request.
	    searchParametersDO.setRentalFlag(isThirtyDay);
	    // The saved tlocation is sent, not the "Viewable Map Area around ..." text shown for it.
	    searchParametersDO.setLocation(savedSearch.getParams().getTlocation());
	    // Only a "Viewable Map Area around ..." location, as built in onCreate when box_center is
	    // set, takes the saved box values. Any other location clears center, height and width, so
	    // no box parameters are sent.
	    if ((!StringFunctions.isNullOrEmpty(location)) && (!location.replace(" ", "").contains("ViewableMapArea")))
	    {
	    	searchParametersDO.setCenter("");
	    	searchParametersDO.setHeight("");
	    	searchParametersDO.setWidth("");
	    }
	    else
	    {
	    	searchParametersDO.setCenter(savedSearch.getParams().getBox_center());
	    	searchParametersDO.setHeight(savedSearch.getParams().getBox_height());
	    	searchParametersDO.setWidth(savedSearch.getParams().getBox_width());
	    }
	    // The bounds sent are the display strings from onCreate, such as "$10,000" or "1,500", not
	    // the raw saved numbers.
	    searchParametersDO.setLowPrice(priceMin);
	    searchParametersDO.setHighPrice(priceMax);
	    searchParametersDO.setDistance(dist);
	    searchParametersDO.setHighSqft(squareFeetMax);
	    searchParametersDO.setLowSqft(squareFeetMin);
	    // Bedrooms and bathrooms go as the raw saved "low-high" strings, not the "3+" display
	    // text.
	    searchParametersDO.setBedrooms(bedrooms);
	    searchParametersDO.setBathrooms(bathrooms);
	    searchParametersDO.setPropertyType(prop);
	    searchParametersDO.setHighYearBuilt(yearBuiltMax);
	    searchParametersDO.setLowYearBuilt(yearBuiltMin);
	    searchParametersDO.setStories(stories);
	    searchParametersDO.setMAStatus(mAStatus);
	    return searchParametersDO;
	}
	
	/**
	 * When the search object's MLS flag is set, its location is treated as an MLS id and sent only
	 * as keywords "mls_id:<id>". Otherwise every filter is added only when it is non-empty and not
	 * "Any". Bedrooms and bathrooms are skipped when "0", the property type when it contains
	 * lowercase "any", and sort when it is "best match". The HomeCircleSearchServiceDO response
	 * type routes the reply to the search branch of processResponse.
	 */
	private void callGetSearchService(final HomeEventSearchDO homeEventSearchDO)
    {
        String mlsId = null;
        String loc = null;
       
        if (homeEventSearchDO.getMLSFlag())
        {
            mlsId = homeEventSearchDO.getLocation();
        }
        else
        {
            loc = homeEventSearchDO.getLocation();
        }
        
        final Map<String, String> params = new HashMap<String, String>();
        
        if (mlsId == null)
        {
            // start-index and limit are put in whatever the search object holds, with no emptiness
            // check.
            params.put("start-index", homeEventSearchDO.getStartIndex());
            
            //box center
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getCenter()) && (!homeEventSearchDO.getCenter().contains("Any")))
            {
            	params.put("box_center", homeEventSearchDO.getCenter());
            }
            
            //box_height
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getHeight()) && (!homeEventSearchDO.getHeight().contains("Any")))
            {
            	params.put("box_height", homeEventSearchDO.getHeight());
            }
            //box_width
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getWidth()) && (!homeEventSearchDO.getWidth().contains("Any")))
            {
            	params.put("box_width", homeEventSearchDO.getWidth());
            }
                                
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getLowPrice()) && (!homeEventSearchDO.getLowPrice().contains("Any")))
            {
                params.put("price_from", homeEventSearchDO.getLowPrice());
            }
            
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getHighPrice()) && (!homeEventSearchDO.getHighPrice().contains("Any")))
            {
                params.put("price_to", homeEventSearchDO.getHighPrice());
            }
            
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getDistance()) && (!homeEventSearchDO.getDistance().contains("Any")))
            {
                params.put("range", homeEventSearchDO.getDistance());
            }
            
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getLowSqft()) && (!homeEventSearchDO.getLowSqft().contains("Any")))
            {
                params.put("sqft_from", homeEventSearchDO.getLowSqft());
            }
            
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getHighSqft()) && (!homeEventSearchDO.getHighSqft().contains("Any")))
            {
                params.put("sqft_to", homeEventSearchDO.getHighSqft());
            }
            
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getBedrooms()) && (!homeEventSearchDO.getBedrooms().equals("0")))
            {
                params.put("bedrooms_from", homeEventSearchDO.getBedrooms());
            }
            
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getBathrooms()) && (!homeEventSearchDO.getBathrooms().equals("0")))
            {
                params.put("bathrooms_from", homeEventSearchDO.getBathrooms());
            }
            
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getPropertyType()) && (!homeEventSearchDO.getPropertyType().contains("any")))
            {
                params.put("group", homeEventSearchDO.getPropertyType());
            }
            
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getLowYearBuilt()) && (!homeEventSearchDO.getLowYearBuilt().contains("Any")))
            {
                params.put("year_from", homeEventSearchDO.getLowYearBuilt());
            }
            
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getHighYearBuilt()) && (!homeEventSearchDO.getHighYearBuilt().contains("Any")))
            {
                params.put("year_to", homeEventSearchDO.getHighYearBuilt());
            }
            
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getStories()) && (!homeEventSearchDO.getStories().contains("Any")))
            {
                params.put("floors", homeEventSearchDO.getStories());
            }
            
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getSort()) && (!homeEventSearchDO.getSort().equalsIgnoreCase("best match")))
            {
                params.put("sort", homeEventSearchDO.getSort());
            }
            
        	params.put("limit", homeEventSearchDO.getLimit());
            // This value is always replaced below: "searchRealEstate" for a normal search, or
            // "dynamicRequest" again together with the rentals append_uri.
            params.put("action", "dynamicRequest");
                        
            if (!StringFunctions.isNullOrEmpty(homeEventSearchDO.getLotSize()) && (!homeEventSearchDO.getLotSize().contains("Any")))
            {
                params.put("lot_size_feet_from", homeEventSearchDO.getLotSize());
            }
            
            try
            {
            	// The location is URL-encoded as UTF-8, so "San Antonio, TX" becomes
            	// "San+Antonio%2C+TX". If encoding throws, tlocation is left out of the request.
            	params.put("tlocation", URLEncoder.encode(loc, "UTF-8"));
            }
            catch (final UnsupportedEncodingException e)
            {
                Logger.eml("HomeEventSearch Service location Exception - HomeEventSavedSearchDetailsActivity", e);
            }	            
            
            if (!(homeEventSearchDO.getRentalFlag()))
            {
                params.put("action", "searchRealEstate");

                // Each of these three flags is sent only on an exact lowercase match of "yes" or
                // "true".
                if ("yes".equals(homeEventSearchDO.getForeclosure()))
                {
                    params.put("foreclosure", homeEventSearchDO.getForeclosure());
                }

                if ("true".equals(homeEventSearchDO.getNewToSite()))
                {
                    params.put("newlylisted", homeEventSearchDO.getNewToSite());
                }

                if ("yes".equals(homeEventSearchDO.getNewConstruction()))
                {
                    params.put("new_construction", homeEventSearchDO.getNewConstruction());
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
            params.put("keywords", "mls_id:" + mlsId);
        }
        
        // Getting the Instance of ClientServiceInvoker for Intializing
        // operation Name and MA URL
        invoker = ClientServicesInvoker.getInstance();
        String URL;
        
        final String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
                "isAdapterFromEntWSMobile", "false");
        if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
        {
        	URL = "/inet/bk_home_circle/VastMobileAdapter";
        }
        else
        {
        	URL = "/inet/ent_mobile_services/VastMobileAdapter";
        }

        USAAServiceRequest request;
        try {
       	 request = getServiceRequest(URL, "MobileVastServices", "1", params,HomeCircleSearchServiceDO.class);
            invoker.processRequestAsynchronously(request, this);
        }catch (Exception e) {
			Logger.eml("HomeEventSearch Service Exception - HomeEventSavedSearchDetailsActivity", e);
		  }

    }

	/**
	 * Three independent type checks decide which reply this is. Every handled path except the
	 * no-results return falls through to the button re-enable at the end.
	 */
	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
	        if (response != null && response.getResponseObject() != null)
	        {
	            // Reply to updateAlert: rc "0" with data status "200" updates the label and the
	            // saved alerts; rc "52" shows the too-many-devices dialog; anything else shows the
	            // system error.
	            if ("MobileVastServices".equals(request.getOperationName())
	                && response.getResponseObject() instanceof HomeEventSavedSearchResObjDO)
	            {
	                final HomeEventSavedSearchResObjDO savedSearchResObjDO = (HomeEventSavedSearchResObjDO) response.getResponseObject();
	                // Check for valid response
	                if (validatSavedSearchReponseDO(savedSearchResObjDO))
	                {
	                    final HomeEventErrorMsgDO savedSearchErrorDO = savedSearchResObjDO.getResponse().getBody().getErr();
	                    if ((savedSearchErrorDO != null) && (savedSearchErrorDO.getRc().equalsIgnoreCase("0")))
	                    {
	                            final SavedSearchResDataDO dataDO = savedSearchResObjDO.getResponse().getBody().getData();
	                            if (dataDO != null && dataDO.getStatus().equals("200"))
	                            {
	                                    final HomeEventAlertsDO alertsDO = dataDO.getAlerts();
	                                    String alertHeader = "";
	                                    String alertMsg = "";
	                                    // The server's push_alert decides the new label. A value
	                                    // that is neither "true" nor "false" leaves the label as
	                                    // it is and shows the dialog with empty text.
	                                    if ("true".equalsIgnoreCase(alertsDO.getPush_alert()))
	                                    {
	                                        alertHeader = "Notifications Set";
	                                        alertMsg = "You will be notified when new properties are added.";
	                                        setRemoveAlertsButton.setText("Remove Notifications");
	                                    }
	                                    else if ("false".equalsIgnoreCase(alertsDO.getPush_alert()))
	                                    {
	                                        alertHeader = "Remove Notifications";
	                                        alertMsg = "You will no longer receive notifications on this saved search.";
	                                        setRemoveAlertsButton.setText("Set Notifications");
	                                    }

	                                    // The next tap on the alerts button reads this stored
	                                    // state, so it requests the opposite of what the server
	                                    // just confirmed.
	                                    savedSearch.setAlerts(alertsDO);
	                                    // Show alert dialog
	                                    DialogHelper.showAlertDialog(context, alertHeader, alertMsg,
	                                        android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
	                                        {
	                                            @Override
	                                            public void onClick(final DialogInterface dialog, final int which)
	                                            {
	                                                dialog.dismiss();
	                                            }
	                                        });
	                            }
	                            else
	                            {
	                                // show error message and leave the user on the save search details screen.
	                                showSystemError(context);
	                            }
	                    }
	                    else if ((savedSearchErrorDO != null) && (savedSearchErrorDO.getRc().equalsIgnoreCase("52")))
	                    {
	                        // show error message and leave the user on the save search details screen.
	                        DialogHelper.showAlertDialog(context, "We're Sorry",
	                                "You have too many devices set up with notifications. Manage your devices online at bank.example.",
	                                android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
	                                {
	                                    @Override
	                                    public void onClick(final DialogInterface dialog, final int which)
	                                    {
	                                        // Logs the tap on this dialog's button before closing
	                                        // it.
	                                        clickTrail.logSpotlightInfo("click_TMD", "saved_searches", "Bank", "");
	                                        dialog.dismiss();
	                                    }
	                                });
	                    }
	                    else
	                    {
	                        // show error message and leave the user on the save search
	                        // search details screen.
	                        showSystemError(context);
	                    }
	                }
	            }// End if (MobileVastServices && HomeEventSavedSearchResObjDO)


	            if ("MobileVastServices".equals(request.getOperationName())
		                && response.getResponseObject() instanceof HomeCircleSearchServiceDO)
		        {
		            // Reply to the property search: a non-"0" rc shows the server's message, and
		            // its button returns to MyUSAAActivity with CLEAR_TOP and finishes this
		            // screen. A result count of 0 or less opens the no-properties screen.
		            // Otherwise the results screen opens.
		            final HomeCircleSearchServiceDO responseObject = (HomeCircleSearchServiceDO) response.getResponseObject();
		            final HomeCircleSearchDataDO data = responseObject.getResponse().getBody().getData();
		            final String returnCode = responseObject.getResponse().getBody().getErr().getRc();
		            final String errorMessage = responseObject.getResponse().getBody().getErr().getDisplaymsg();
		            if (!"0".equals(returnCode))
		            {
		                DialogHelper.showAlertDialog(context, "Error", errorMessage, android.R.drawable.ic_dialog_alert,
		                    new DialogInterface.OnClickListener()
		                    {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which)
		                        {
		                            final Intent i = new Intent(getApplicationContext(), MyUSAAActivity.class);
		                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                            startActivity(i);
		                            finish();
		                        }
		                    });
		            }
		            else if (data.getResult_count() <= 0)
		            {
		                // This return skips the button re-enable at the end of this method, so the
		                // buttons are re-enabled here before the no-properties screen opens.
		                searchPropertiesButton.setEnabled(true);
		                deleteSearchButton.setEnabled(true);
		                setRemoveAlertsButton.setEnabled(true);
		                launchNoPropertiesFoundActivity();
		                return;
		            }
		            // Call the search results activity
		            else
		            {
		                // The results screen gets a one-element list holding this page of data,
		                // along with the rebuilt search parameters and the status object.
		                ArrayList<HomeCircleSearchDataDO> homeSearchResults = new ArrayList<HomeCircleSearchDataDO>();
		                homeSearchResults.add(data);
		                final Intent intent = new Intent(context, HomeEventSearchResultsActivity.class);
		                intent.putExtra("classname", "HomeEventFindSalePropertiesActivity");
		                intent.putExtra("HomeSearchResults", homeSearchResults);
		                intent.putExtra("DataObject", getSearchParameters());
		                intent.putExtra("MAStatus", mAStatus);
		                startActivity(intent);
		            }
		        }
	            if ("MobileVastServices".equals(request.getOperationName())&& response.getResponseObject() instanceof HomeCircleGetSaveSearchResponseDO)
		        {
		            // Reply to the delete: a non-empty sysmsg is shown as a toast and the search
		            // is kept. Otherwise rc "0" with message type "ok" confirms the delete and
		            // closes the screen with RESULT_OK. Any other reply shows a toast and leaves
		            // the user here.
		            HomeCircleGetSaveSearchResponseDO responseObject = (HomeCircleGetSaveSearchResponseDO) response.getResponseObject();
		            SavedPropertyResDataDO data = responseObject.getResponse().getBody().getData();
		            final String returnCode = responseObject.getResponse().getBody().getErr().getRc();

		            String systemMessage = responseObject.getResponse().getBody().getErr().getSysmsg();
		            // The progress dialog was shown by the delete confirm, so it is dismissed
		            // before any outcome is shown.
		            if(progressDialog!=null)
		            progressDialog.dismiss();
		            if (!StringFunctions.isNullOrEmpty(systemMessage))
		            {
		                DialogHelper.showToastMessage(systemMessage);
		                //set buttons enables
		                searchPropertiesButton.setEnabled(true);
		        	    deleteSearchButton.setEnabled(true);
		        	    setRemoveAlertsButton.setEnabled(true);
		            }
		            
		        	else if ("0".equals(returnCode) && data.getMessage().getType().equalsIgnoreCase("ok") )
		            {
		                DialogHelper.showToastMessage("Your search was deleted.");
		                
		                // Finish activity with a result code for the caller
		                setResult(Activity.RESULT_OK, null);
		                
		                finish();
		            }
		            else
		            {
		                String msg;
		                // For status "500" or "951" the toast shows the status code itself; for
		                // any other status it shows the server's message content.
		                if ("500".equalsIgnoreCase(data.getStatus())
		                || "951".equalsIgnoreCase(data.getStatus()))
		                {
		                    msg = data.getStatus();
		                }
		                else
		                {
		                    msg = data.getMessage().getContent();
		                }
		                
		                DialogHelper.showToastMessage(msg);
		                
		                searchPropertiesButton.setEnabled(true);
		        	    deleteSearchButton.setEnabled(true);
		        	    setRemoveAlertsButton.setEnabled(true);
		            }
		        }
	        }
	        else if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
		        {
		            // Show the first display message returned by the service.
		            DialogHelper.showAlertDialog(context, "Error", response.getDisplayMessages()[0].getMsgText(),
		                0);
		        }
	       //set buttons as enabled.
    	    searchPropertiesButton.setEnabled(true);
    	    deleteSearchButton.setEnabled(true);
    	    setRemoveAlertsButton.setEnabled(true);

	}

	 /**
	  * Reads the saved push_alert and asks the server for the opposite value, using the saved
	  * search's modify URI. Setting notifications also sends the device identifier and vendor;
	  * removing them does not. If push_alert is neither "true" nor "false", no request is sent.
	  */
	 private void updateAlert()
	    {
	        // Disable all the buttons.
		 	searchPropertiesButton.setEnabled(false);
		 	deleteSearchButton.setEnabled(false);
		 	setRemoveAlertsButton.setEnabled(false);
	        invoker = ClientServicesInvoker.getInstance();
	        USAAServiceRequest request = constructHomeEventDynamicRequest();
	        // Set the response object type.
	        request.setResponseObjectType(HomeEventSavedSearchResObjDO.class);

	        request.setRequestParameter("append_uri", savedSearch.getModify());
	        if ("false".equalsIgnoreCase(savedSearch.getAlerts().getPush_alert()))
	        {
	            clickTrail.logSpotlightInfo("click_setalert", "saved_searches", "Bank", "");
	            progressDialog = createServiceRequestProgressDialog("", "Setting notifications. Please wait ...");
	            Logger.i("HomeEventSavedSearchDetailsActivity - calling adapter to set alert for saved search");
	            request.setRequestParameter("push_alert", "true");
	            request.setRequestParameter("uuid", DeviceProperties.getDeviceIdentifier());
	            request.setRequestParameter("vendor", "Google");
	            invoker.processRequestAsynchronously(request, this);
	        }
	        else if ("true".equalsIgnoreCase(savedSearch.getAlerts().getPush_alert()))
	        {
	            clickTrail.logSpotlightInfo("click_removealert", "saved_searches", "Bank", "");
	            progressDialog = createServiceRequestProgressDialog("", "Removing notifications. Please wait ...");
	            Logger.i("HomeEventSavedSearchDetailsActivity - calling adapter to remove alert for saved search");
	            request.setRequestParameter("push_alert", "false");
	            invoker.processRequestAsynchronously(request, this);
	        }
	    }

}
