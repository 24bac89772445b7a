/*
 * Shows the homes in the user's home tour, with directions to each one and entry points to editing
 * and a map. onCreate hides the layout and fetches the tour. processResponse stores the tour in
 * data; an empty tour goes to a notice page, otherwise it asks for the device location and builds
 * one row per property. The location callbacks fill userLocation and userCoordinates, close the
 * loading dialog and start a reverse geocode whose result, userAddress, goes to the map screen.
 * After a RESULT_OK from the edit screen the tour is fetched again, so the list is rebuilt from
 * the service's reply, not from the copy the edit screen returns.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.tour.HomeCircleGetTourResponseDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.tour.HomeCircleTourDataDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.app.common.layouts.GenericTitleTextButtonActivity;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.location.GeocodingFacade;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.IReverseGeocodingDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives device-location and reverse-geocoding callbacks; tour replies come in through
 * processResponse.
 */
public class HomeEventHomeTourMainActivity extends HomeEventBaseActivity
    implements IDeviceLocationDelegate, IReverseGeocodingDelegate
{
    
    /**
     * Set at field init and again in onCreate. Used as the Context for dialogs, intents and system
     * services inside callbacks.
     */
    private Context  context                   =  this;
    /**
     * Request code matched in onActivityResult; only the edit screen is started for a result.
     */
    private final int EDIT_HOME_TOURS          =  2;
    /**
     * userLocation is the latest device fix. locationWithJustCoordinates is a fresh copy of it,
     * made each time an address lookup starts and handed to the geocoder.
     */
    private Location userLocation, locationWithJustCoordinates;
    /**
     * Counts location retries for the whole life of the screen. It is never reset, not even when
     * the tour is fetched again.
     */
    private int locationLookupAttempts         =  0;
    /**
     * Taken from the launching Intent and passed on to the map screen and to the empty-tour page.
     */
    private MAResDataDO moversAdvantageStatus     =  null;
    private ProgressDialog loadingDialog       =  null;
    
    private LinearLayout locationList          =  null;
    private RelativeLayout homeTourMainLayout  =  null;
    private Button editButton                  =  null;
    private Button mapButton                   =  null;
    
    private HomeCircleGetTourResponseDO tour;
    private HomeCircleTourDataDO data;
    
    /**
     * Starts at 0.0,0.0 and is replaced only in locationFound, so directions opened before a fix
     * use 0.0,0.0 as the start.
     */
    private Coordinates userCoordinates = new Coordinates(0.0, 0.0);
    /**
     * Set only by reverseGeocodingSuccessful; it is null until then and is forwarded as is to the
     * map screen.
     */
    private Address userAddress        =  null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.home_event_home_tour_main);
        
        context = this;
        
        // May be null; its status is logged only when it is present.
        moversAdvantageStatus = (MAResDataDO) getIntent().getSerializableExtra("MAStatus");
        if(moversAdvantageStatus != null)
        {
            Logger.i(HomeEventHomeTourMainActivity.class.getSimpleName(), "MA Status=" + moversAdvantageStatus.getMa_status());
        }
        
        homeTourMainLayout = (RelativeLayout) findViewById(R.id.home_tour_main_layout);
        
        editButton = (Button) findViewById(R.id.button_edit_home_tour);
        mapButton = (Button) findViewById(R.id.button_map_view);
        
        // Kept invisible until processResponse has a non-empty tour to show.
        homeTourMainLayout.setVisibility(View.INVISIBLE);
        
        locationList = (LinearLayout) findViewById(R.id.location_list);
        
        // The fetch is asynchronous and its reply arrives through processResponse.
        sendRequest();
        
        // Edit button onClick()
        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(),
                        HomeEventHomeTourEditActivity.class);
                // Passes the tour from the last reply; before any reply arrives, data is still
                // null.
                intent.putExtra("HomeTourData", data);
                startActivityForResult(intent, EDIT_HOME_TOURS);
            }
        });
        
        // map view button onClick()
        mapButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// Starts an address lookup only when a fix exists but no address has been found
            	// yet. The Intent below takes userAddress as it stands now, because the lookup
            	// sets the field only through reverseGeocodingSuccessful.
            	if(userAddress == null && userLocation != null)
            	{
            		locationWithJustCoordinates = new Location(userLocation);
	            	GeocodingFacade.getInstance().getAddress(HomeEventHomeTourMainActivity.this,
	        				locationWithJustCoordinates);
            	}
                Intent intent = new Intent(getApplicationContext(),
                        HomeEventHomeTourMapActivity.class);
                intent.putExtra("HomeTourData", data);
                intent.putExtra("UserAddress", userAddress);
                intent.putExtra("MAStatus", moversAdvantageStatus);
                startActivity(intent);
            }
        });
        
    }
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == EDIT_HOME_TOURS)
        {
            // The edit screen returns RESULT_OK only after all its removals succeed, and then the
            // tour is fetched again. The returned extra is not read. Any other result leaves the
            // list as it is.
            if(resultCode == Activity.RESULT_OK)
            {
               sendRequest();
            }
        }
    }


	/*
     * This will populate list of all the properties added to a tour
     */
    private void populateList()
    {
        Logger.i(HomeEventHomeTourMainActivity.class.getSimpleName(), "Populate List Called");
        
        // The row count comes from property_count, which must not exceed the tour array's length.
        int numLocations = data.getProperty_count();
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Removes the previous rows so that a fetch after editing rebuilds the list instead of
        // appending to it.
        locationList.removeAllViews();
        
        for(int i = 0; i < numLocations; i++)
        {
            View listItemView = inflater.inflate(R.layout.home_tour_main_item, null);
            
            setHomeView(listItemView, i);
            
            // storing the location number in tag
            listItemView.setTag(new String("" + i));
            
            // Each click handler keeps its own index, and the property is read from data at the
            // moment of the click.
            final int pos = i;

            // Get Directions click
            listItemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	if(userAddress == null && userLocation != null)
                	{
                		locationWithJustCoordinates = new Location(userLocation);
    	            	GeocodingFacade.getInstance().getAddress(HomeEventHomeTourMainActivity.this,
    	        				locationWithJustCoordinates);
                	}
                    clickTrail.logClicktrail("Get Directions", "Bank", false);
                    String uri = "http://maps.google.com/maps?" + "saddr="
                            + userCoordinates.getLatitude() + ","
                            + userCoordinates.getLongitude() + "&" + "daddr="
                            + data.getTour()[pos].getLocation().getLat() + ","
                            + data.getTour()[pos].getLocation().getLon();
                    
                    Intent intent = new Intent(
                        BaseApplicationSession.getInstance(),
                        LaunchExternalBrowserActivity.class);
                    // The directions URL is handed to LaunchExternalBrowserActivity as the Intent
                    // data.
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                }
            });
            
            // Each row is inserted at index i, so rows appear in tour order.
            locationList.addView(listItemView, i);
        }
    }
    
    private void setHomeView(View listItemView, int iter)
    {
        Logger.i(HomeEventHomeTourMainActivity.class.getSimpleName(), "setHomeView method called");
        
        TextView itemNumber = (TextView) listItemView
                .findViewById(R.id.item_number);
        // Row numbers are 1-based: iter 0 shows "1".
        itemNumber.setText("" + (iter + 1));
        
        TextView streetAddress1 = (TextView) listItemView
                .findViewById(R.id.street_address1);
        streetAddress1.setText(data.getTour()[iter].getLocation().getAddress());
        
        TextView addressLine2 = (TextView) listItemView
                .findViewById(R.id.address_line2);
        // For example, city "Austin", state "TX" and zip "78701" show "Austin, TX 78701".
        addressLine2.setText(data.getTour()[iter].getLocation().getCity() + ", "
                + data.getTour()[iter].getLocation().getState() + " "
                + data.getTour()[iter].getLocation().getZip());
        
        TextView details = (TextView) listItemView.findViewById(R.id.details);
        // For example, price "$250,000" with 3 bedrooms and 2 bathrooms shows "$250,000 - 3bd/2ba". The
        // price appears as the service returns it.
        details.setText(data.getTour()[iter].getPrice() + " - "
                + data.getTour()[iter].getBedrooms() + "bd/"
                + data.getTour()[iter].getBathrooms() + "ba");
    }
    
    protected void sendRequest()
    {
        // The dialog is cancelable. processResponse closes it on an empty tour, a missing location
        // provider or a reply without a response object. After a location request, the location
        // callbacks close it.
        loadingDialog = ProgressDialog
                .show(this, "", "Loading please wait", true, true);
        
        Map<String, String> params = new HashMap<String, String>();
        
        params.put("action", "getTour");
        
        // invoker is an inherited field and is assigned here before use.
        invoker = ClientServicesInvoker.getInstance();
        String URL;
        String isAdapterFromEntWSMobile = ClientConfigurationManager
				.getInstance().getProperty("bank",
						"isAdapterFromEntWSMobile", "false");
        // Same routing rule as the edit screen: any value other than "false", ignoring case,
        // selects ent_mobile_services.
        if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
            URL = "/inet/bk_home_circle/VastMobileAdapter";
        } else {
            URL = "/inet/ent_mobile_services/VastMobileAdapter";
        }
        USAAServiceRequest request = getServiceRequest(URL,
                "MobileVastServices", "1", params,
                HomeCircleGetTourResponseDO.class);
        // Exceptions from submitting the request are only logged, and in that case the loading
        // dialog stays up.
        try
        {
            
            invoker.processRequestAsynchronously(request, this);
        }
        catch (Exception e)
        {
            Logger.e(
                "HomeEventGetTour Service Exception - "
                        + HomeEventHomeTourMainActivity.class.getSimpleName(),
                e);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * (non-Javadoc)
     * 
     * @see com.callenix.mobile.android.inf.services.IClientServicesDelegate#processResponse(com.callenix
     *      .mobile.android.inf.services.dataobjects.USAAServiceRequest,
     *      com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse)
     */
    
    @Override
    public void processResponse(USAAServiceRequest request,
        USAAServiceResponse response)
    {
        if(response != null && response.getResponseObject() != null)
        {
            // Only tour replies of the expected type are handled. Any other reply that has a
            // response object falls through with no action.
            if("MobileVastServices".equals(request
                    .getOperationName())
                    && response.getResponseObject() instanceof HomeCircleGetTourResponseDO)
            {
                tour = (HomeCircleGetTourResponseDO) response.getResponseObject();
                // The error block is read before data is checked, so it must be present even on
                // success. Any rc other than "0" leads to the error alert below.
                String returnCode = tour.getResponse().getBody().getErr().getRc();
                String errorMessage = tour.getResponse().getBody().getErr()
                        .getDisplaymsg();
                
                if(tour.getResponse().getBody().getData() != null)
                {
                    int count = tour.getResponse().getBody().getData().getProperty_count();
                    data = tour.getResponse().getBody().getData();
                    
                    // An empty tour closes this screen and opens a notice page whose "classname"
                    // extra names the saved-listings screen.
                    if(count == 0)
                    {
                        if(loadingDialog != null){
                           loadingDialog.dismiss();
                        }
                        Intent intent = new Intent(context, GenericTitleTextButtonActivity.class);
                        intent.putExtra("title",  getString(R.string.no_home_in_tour_title));
                        intent.putExtra("message", getString(R.string.no_home_in_tour_message));
                        intent.putExtra("button",  getString(R.string.home_circle_saved_popup_ok_button));
                        intent.putExtra("classname", HomeEventSavedListingsActivity.class.getCanonicalName());
                        intent.putExtra("MAStatus", moversAdvantageStatus);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        LocationManager locManager = (LocationManager) context
                                .getSystemService(Context.LOCATION_SERVICE);
                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.NO_REQUIREMENT);
                        // Asks for the best enabled provider with no accuracy requirement. A null
                        // or empty answer means location is off; the alert's button then closes
                        // the screen.
                        String bestProvider = locManager.getBestProvider(
                                criteria, true);
                        if(StringFunctions.isNullOrEmpty(bestProvider))
                        {
                            if(loadingDialog != null)
                                loadingDialog.dismiss();
                            DialogHelper.showAlertDialog(context, "Error",
                                    "Your location is required to use Home Tours & Directions. Please enable Location Services on your device and retry."
                                    , android.R.drawable.ic_dialog_alert,
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(
                                            DialogInterface dialog,
                                            int which)
                                        {
                                            finish();
                                        }
                                    });
                        }
                        else
                        {
                            Logger.i(HomeEventHomeTourMainActivity.class
                                    .getSimpleName(),
                                    "provider = " + locManager.getBestProvider(
                                            criteria, true));
                            Logger.i("getting location");
                            // Starts the location lookup. The loading dialog stays up until
                            // locationFound or locationNotAvailable closes it.
                            LocationFacade.getInstance().getDeviceLocation(this);
                        }
                            
                        // Runs whether or not a provider was found, so the list is built even
                        // while the location alert is showing.
                        homeTourMainLayout.setVisibility(View.VISIBLE);
                        populateList();
                    }
                     
                }
                
                // Checked after the data branch, so a non-"0" rc shows this alert even when data
                // was also present, and its button closes the screen.
                if(!"0".equals(returnCode))
                {
                    // show error message
                    DialogHelper.showAlertDialog(context, "Error", errorMessage,
                            android.R.drawable.ic_dialog_alert,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog,
                                    int which)
                                {
                                    finish();
                                }
                            });
                }
            }
        }
        else
        {
            // Either the response or its object is null. The dialog is closed, and the first
            // display message is shown when a response exists.
            if(loadingDialog != null)
                loadingDialog.dismiss();
            if(response != null)
                DialogHelper.showAlertDialog(context, "Error",
                    response.getDisplayMessages()[0].getMsgText(), 0);
        }
    }
    
    @Override
    public void locationFound(Location currentLocation)
    {
        Logger.i(HomeEventHomeTourMainActivity.class.getSimpleName(),
            "Location Found");
        // userCoordinates is rebuilt from each new fix, so later direction links start from this
        // point.
        userLocation = currentLocation;
        userCoordinates = new Coordinates(currentLocation.getLatitude(),
                currentLocation.getLongitude());
        
        
        if(userCoordinates == null)
        {
            if(locationLookupAttempts <= 2)
            {
                locationLookupAttempts++;
                LocationFacade.getInstance().getDeviceLocation(this); // request another location
            }
            else
            {
                loadingDialog.dismiss();
            }
        }
        else
        {
            // A fix has arrived, so the dialog opened by sendRequest is closed.
            loadingDialog.dismiss();
        }
        
        if(userLocation != null)
        {
        	// Each fix starts a reverse geocode on a fresh copy of the location; the result lands
        	// in reverseGeocodingSuccessful.
        	locationWithJustCoordinates = new Location(userLocation);
        	GeocodingFacade.getInstance().getAddress(HomeEventHomeTourMainActivity.this, locationWithJustCoordinates);
        }
        
    }
    
    @Override
    public void locationNotAvailable(LocationError error)
    {
        Logger.i(HomeEventHomeTourMainActivity.class.getSimpleName(),
            "Location Not Found");
        LocationErrorDialogHelper.showDialog(error);
        
        // Attempts 0, 1 and 2 each trigger one more request, so after the first failure up to
        // three retries follow. The fourth failure, with the count at 3, closes the dialog
        // instead.
        if(locationLookupAttempts <= 2)
        {
            locationLookupAttempts++;
            LocationFacade.getInstance().getDeviceLocation(this); // request another location
        }
        else
        {
            loadingDialog.dismiss();
        }
    }
    
    @Override
    public void reverseGeocodingSuccessful(Address address)
    {
        Logger.i(HomeEventHomeTourMainActivity.class.getSimpleName(),
            "Address Found");
        // The latest address wins. Once it is set, the map button and row clicks skip starting a
        // new lookup.
        userAddress = address;
    }
    
    @Override
    public void reverseGeocodingFailed(LocationError error)
    {
        // A failure leaves userAddress unchanged (null if no address was ever found), so the next
        // map or row click starts another lookup.
        LocationErrorDialogHelper.showDialog(error);
        Logger.i(HomeEventHomeTourMainActivity.class.getSimpleName(),
            "Address Not Found");
    }
}
