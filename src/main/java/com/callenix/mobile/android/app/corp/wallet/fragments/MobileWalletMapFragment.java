package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCategoryDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletOfferResponseDO;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletOfferListFragment.OfferListCallbackInterface;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SizeUtils;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment is used to show or hide a google map that displays offer locations.
 */
public class MobileWalletMapFragment extends Fragment
{
	// Interfaces
	private MapCallbackInterface callbackListener;
	private OfferListCallbackInterface offerDetailCallbackListener;
	
	// Arraylists
	private ArrayList<MobileWalletOfferResponseDO> offersMasterList;
	private ArrayList<MobileWalletOfferResponseDO> offersDisplayList;
	private ArrayList<MarkerOptions> mapMarkers = new ArrayList<MarkerOptions>();
	
	// Classes
	private MobileWalletCategoryDO activeCategoryFilter;
	private MapView mapView;
	private GoogleMap mMap;
	private LatLngBounds bounds;
	private LatLng requestLocation;
	private RelativeLayout mapFragmentLayout;
	
	// Bools
	private boolean favoritesMode = false;
	private boolean hasOffersOnMap = false;
	private boolean autoSearch = false;
	
	// Strings
	private String locationText;

	/**
	 * This interface defines the methods which need to be implemented by the class which hosts the MobileWalletMapFragment
	 *
	 */
    public interface MapCallbackInterface
    {
    	public void mapFragmentStopped();
    	public void mapRedoSearchRequested(LatLng location);
    }

    public static MobileWalletMapFragment newInstance(List<MobileWalletOfferResponseDO> offers, MobileWalletCategoryDO category, LatLng mapLocation)
    {
    	MobileWalletMapFragment fragment = new MobileWalletMapFragment();
    	Bundle args = new Bundle();
    	// The cast requires the caller to pass an ArrayList. Any other List type throws
    	// ClassCastException.
    	args.putParcelableArrayList("offers", (ArrayList<? extends Parcelable>) offers);
    	args.putParcelable("category", category);
    	args.putParcelable("requestLocation", mapLocation);
        
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        
		offersMasterList = getArguments().getParcelableArrayList("offers");
		activeCategoryFilter = getArguments().getParcelable("category");
		requestLocation = getArguments().getParcelable("requestLocation");
		// The display list is a copy, so changing it leaves the master list untouched. The
		// "offers" argument must not be null.
		offersDisplayList = new ArrayList<MobileWalletOfferResponseDO>(offersMasterList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.mobilewallet_map_fragment, container, false);
		
		mapView = (MapView) view.findViewById(R.id.map_fragment_map);
		// MapView needs every lifecycle call forwarded to it, including onCreate with the saved
		// state. The overrides below do this for pause, destroy, save and low memory.
		mapView.onCreate(savedInstanceState);
		
		// getMap can return null, and onResume skips all map setup in that case.
		mMap = mapView.getMap();
		
		mapFragmentLayout = (RelativeLayout) view.findViewById(R.id.map_fragment_main_layout);
		
		view.setFocusable(true);
		view.requestFocus();
		
		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		mapView.onResume();
		if (mMap != null)
		{
			try
			{
				// Initialization must succeed before BitmapDescriptorFactory is used for the pins.
				// If it fails, the map is left without listeners or pins.
				MapsInitializer.initialize(getActivity());
			}
			catch (Exception e)
			{
				Logger.eml("Mobile Wallet - Exception thrown", e);
				return;
			}
			
			// The camera listener is removed before the camera is moved here, so these
			// programmatic moves cannot trigger a re-do search. The listener is only installed
			// again four seconds after the map has loaded.
			mMap.setOnCameraChangeListener(null);
			// The 50dp top padding keeps map controls and camera fits clear of whatever overlays
			// the top of the map.
			mMap.setPadding(0, SizeUtils.dpToPx(getActivity(), 50), 0, 0);
			
			if (requestLocation != null)
			{
				// A null requestLocation falls back to a fixed point. Both cases use zoom level 9.
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(requestLocation, 9);
				mMap.moveCamera(cameraUpdate);
			}
			else
			{
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(39.8282, -98.5795), 9);
				mMap.moveCamera(cameraUpdate);
			}

			mMap.setMyLocationEnabled(true);
			
			mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
	            
				@Override
	            public boolean onMyLocationButtonClick()
	            {
	            	// If location services are off
	            	if (requestLocation == null)
	            	{
	            		// A missing request location is treated as location services being off.
	            		DialogHelper.showAlertDialog(getActivity(), "Turn On Location Services", getString(R.string.location_services_off_message), Toast.LENGTH_SHORT);
	            	}
	                // Returning false lets the map still perform its default move to the user's
	                // location.
	                return false;
	            }
	        });
			
			buildMapPins();
			
			mMap.setOnMapLoadedCallback(new OnMapLoadedCallback()
			{
				@Override
				public void onMapLoaded()
				{
					// bounds is null when no offer in the latest drawn list has a location. In that
					// case there is no camera fit and no re-do search listener.
					if (bounds != null)
					{
						// Slight delay so that the Re-do search button doesn't appear right away
						Runnable setupRedoSearchButton = new Runnable()
						{

							@Override
							public void run()
							{
						        mMap.setOnCameraChangeListener(new OnCameraChangeListener()
						        {
						        	@Override
						        	public void onCameraChange(CameraPosition position)
						        	{
										boolean hasMarkersInBounds = false;
							    		LatLngBounds mapBounds = mMap.getProjection().getVisibleRegion().latLngBounds;
							    		
										for (MarkerOptions marker : mapMarkers)
									    {
									    	// A single pin inside the visible region is enough to
									    	// suppress the re-do search. The loop does not stop
									    	// early, but the result is the same.
									    	if (mapBounds.contains(marker.getPosition()))
									    	{
									    		hasMarkersInBounds = true;
									    	}
									    }
										
										// Only show the Re-do search button if we're not on the Favorites map and there's no pins in the current bounds
										if (!favoritesMode)
										{
											if (!hasMarkersInBounds)
											{
												LatLng center = mMap.getCameraPosition().target;
												if (center != null)
												{
													// Setting autoSearch makes the next updateMapCamera
													// skip fitting the old pins. Otherwise the new
													// results would pull the camera back away from the
													// area the user panned to.
													callbackListener.mapRedoSearchRequested(center);
													autoSearch = true;
												}
											}
										}
						        	}
						        });
							}
					
						};
					
						updateMapCamera();
					
						// Delay for 4 seconds before setting up the re-do search button
						Handler delayHandler = new Handler();
						// The Handler is created on the thread that runs this callback, so the
						// Runnable runs there too after 4000 ms.
						delayHandler.postDelayed(setupRedoSearchButton, 4000);
					}
				}
			});
		}
	}
	
	@Override
	public void onPause()
	{
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		mapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		mapView.onSaveInstanceState(bundle);
		super.onSaveInstanceState(bundle);
	}
	
	@Override
	public void onLowMemory()
	{
		mapView.onLowMemory();
		super.onLowMemory();
	}
	
	public void clearMapPins()
	{
		if (mapMarkers != null)
		{
			mapMarkers.clear();
		}
		
		// This requires mMap to be non-null. Unlike populateMapWithOffers, this method has no null
		// check.
		mMap.clear();
		hasOffersOnMap = false;
	}
	
	/**
	 * Clears the map markers, populates the map with the displayed offers and sets up the info windows.
	 */
	public void buildMapPins()
	{
		clearMapPins();
		
		populateMapWithOffers(offersDisplayList);

		mMap.setInfoWindowAdapter(new InfoWindowAdapter() {
            
    		// Use only InfoContense and the default info window
            @Override
            public View getInfoWindow(Marker marker)
            {
                // Returning null here keeps the map's default window frame. Only the contents come
                // from getInfoContents.
                return null;
            }
            
            @SuppressLint("InflateParams")
			@Override
            public View getInfoContents(Marker marker)
            {
                // Getting view from the layout file mobilewallet_map_infowindow_layout.xml
                LinearLayout infoWindowLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.mobilewallet_map_infowindow_layout, null);
 
                TextView infoWindowTitle = (TextView) infoWindowLayout.findViewById(R.id.map_infowindow_store_label);
                TextView infoWindowText = (TextView) infoWindowLayout.findViewById(R.id.map_infowindow_offer_label);
 
                infoWindowTitle.setText(marker.getTitle());
                infoWindowText.setText(marker.getSnippet());
 
                return infoWindowLayout;
            }
        });
		
		// Click listener on the info windows.  Allows user to tap the infowindow to be taken to offer detail.
		mMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener()
		{
			@Override
			public void onInfoWindowClick(Marker marker)
			{
				boolean found = false;
				
				// Get the offer object associated with the marker
				for (MobileWalletOfferResponseDO offer : offersDisplayList)
				{
					// Check both merchant name and rebate text to make sure we are selecting the correct offer from the list
					if (offer.getMerchantDisplayName().equalsIgnoreCase(marker.getTitle()) && offer.getRebateText().equalsIgnoreCase(marker.getSnippet()))
					{
						offerDetailCallbackListener.showOfferDetail(offer, true);
						offerDetailCallbackListener.hideSearchBar(true);
						
						found = true;
					}
					
					if (found)
					{
						break;
					}
				}
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// Callback listener (makes sure the class which hosts the MobileWalletMapFragment implements the MapCallbackInterface)
		try
		{
			// The host must implement both interfaces. A failure of either cast produces the same
			// exception.
			callbackListener = (MapCallbackInterface) activity;
			offerDetailCallbackListener = (OfferListCallbackInterface) activity;
		}
		catch (ClassCastException e)
		{
			Logger.eml("Mobile Wallet {} must implement MapCallbackInterface", activity.toString());
			throw new ClassCastException(activity.toString() + " must implement MapCallbackInterface");
		}
	}
	
	/**
	 * Give call back to main activity notifying it that the map fragment stopped.
	 */
    @Override
    public void onStop()
    {
    	// The host is notified before the fragment finishes stopping.
    	callbackListener.mapFragmentStopped();
    	
    	super.onStop();
    }
    
	/*********************************************************** Region: Map offer population methods ********************************************************************/
	/**
	 * In order to prevent repeated pins on the map, the map is cleared before the pins are added.  The latest versions of the offers
	 * are kept in offersMasterList and the displayed offers in offersDisplayList.
	 * 
	 * @param list - List of offers to show on the map.
	 */
	private void populateMapWithOffers(List<MobileWalletOfferResponseDO> list)
	{
		if (mMap != null)
		{
			// buildMapPins has already cleared the pins, so clearing again here repaints from
			// scratch. It also resets hasOffersOnMap before the loop sets it.
			clearMapPins();
		
			bounds = null;
			// Fit all of the offers onto the map
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
		    
		    // The cast requires these resources to be bitmap drawables. Any other drawable type
		    // throws ClassCastException.
		    BitmapDrawable bitmapdraw = (BitmapDrawable)getResources().getDrawable(R.drawable.map_pin); 
			BitmapDrawable bitmapdraw2 = (BitmapDrawable)getResources().getDrawable(R.drawable.map_pin_expiring); 
			BitmapDrawable bitmapdraw3 = (BitmapDrawable)getResources().getDrawable(R.drawable.map_pin_favorite); 
			BitmapDrawable bitmapdraw4 = (BitmapDrawable)getResources().getDrawable(R.drawable.map_pin_favorite_expiring); 
		    Bitmap regularPin = bitmapdraw.getBitmap(); 
			Bitmap expiringPin = bitmapdraw2.getBitmap();
			Bitmap favoritePin = bitmapdraw3.getBitmap();
			Bitmap favoriteExpiringPin = bitmapdraw4.getBitmap();
			
			// Create smaller pins (two thirds of each pin's size) to use for the map markers
			Bitmap smallRegularPin = Bitmap.createScaledBitmap(regularPin, regularPin.getWidth() * 2 / 3, regularPin.getHeight() * 2 / 3, false);
			Bitmap smallExpiringPin = Bitmap.createScaledBitmap(expiringPin, expiringPin.getWidth() * 2 / 3, expiringPin.getHeight() * 2 / 3, false);
			Bitmap smallFavoritePin = Bitmap.createScaledBitmap(favoritePin, favoritePin.getWidth() * 2 / 3, favoritePin.getHeight() * 2 / 3, false);
			Bitmap smallFavoriteExpiringPin = Bitmap.createScaledBitmap(favoriteExpiringPin, favoriteExpiringPin.getWidth() * 2 / 3, favoriteExpiringPin.getHeight() * 2 / 3, false);
			
			// Create pin markers for all offers.
			for (MobileWalletOfferResponseDO offer : list)
			{
				if (offer.getLocations() != null)
				{
					// Create a pin for every location of the given offer
					if (offer.getLocations().size() > 0)
					{
						for (int j = 0; j < offer.getLocations().size(); j++)
						{
							MarkerOptions marker = new MarkerOptions();
							LatLng latLong = new LatLng(offer.getLocations().get(j).getLatitude(), offer.getLocations().get(j).getLongitude());
							marker.position(latLong);
							
							// The same MarkerOptions object is stored before its title and icon
							// are set, so the list entry picks up those settings as well.
							mapMarkers.add(marker);
							
							marker.title(offer.getMerchantDisplayName());
							marker.snippet(offer.getRebateText());
							
							// Include all locations in the bounds.
							builder.include(marker.getPosition());
							
					        // Set the pin icon based on whether or not the offer is expiring or not
					        if (offer.isOfferSaved())
					        {
					        	// This is a case-sensitive substring test on the expiry text. Any
					        	// text containing "Expires" gets the expiring pin.
					        	if (offer.getExpiryDate().contains("Expires"))
					        	{
					        		marker.icon(BitmapDescriptorFactory.fromBitmap(smallFavoriteExpiringPin));
					        	}
					        	else
					        	{
					        		marker.icon(BitmapDescriptorFactory.fromBitmap(smallFavoritePin));
					        	}
					        }
					        else
					        {
					        	if (offer.getExpiryDate().contains("Expires"))
					        	{
					        		marker.icon(BitmapDescriptorFactory.fromBitmap(smallExpiringPin));
					        	}
					        	else
					        	{
					        		marker.icon(BitmapDescriptorFactory.fromBitmap(smallRegularPin));
					        	}
					        }
					        
					        // Add the marker to the map
					        mMap.addMarker(marker);
					        
					        hasOffersOnMap = true;
						}
						
						// --- Map bounds code
						bounds = builder.build();
					}
				}
			}
			
			// The empty message also appears when offers exist but none of them has a location.
			if (!hasOffersOnMap)
			{
				showEmptyMessage();
			}
		}
	}
	
	/**
	 * This is called every time a new list from the API is pulled down.  Both arraylists are updated with the most recent list
	 * of offers from the API and the arguments bundle is updated as well.
	 * @param offers - Offers from API
	 * @param category - Active category filter if one is selected
	 */
	public void updateMapData(List<MobileWalletOfferResponseDO> offers, MobileWalletCategoryDO category)
	{
		// The same ArrayList requirement applies here. This method only stores the data, and the
		// pins change only when buildMapPins runs. Writing the values back into the arguments
		// means a recreated fragment starts from the latest offers.
		offersMasterList = (ArrayList<MobileWalletOfferResponseDO>) offers;
		activeCategoryFilter = category;
		getArguments().putParcelableArrayList("offers", offersMasterList);
		getArguments().putParcelable("category", activeCategoryFilter);
		offersDisplayList = new ArrayList<MobileWalletOfferResponseDO>(offersMasterList);
	}
	
	/**
	 * Moves the camera so that every pin is visible, unless the last camera change triggered an automatic re-do search.
	 */
	public void updateMapCamera()
	{
		if (mMap != null && bounds != null && offersDisplayList.size() > 0)
		{
			// autoSearch is used up by exactly one call. After that, later updates fit the pins
			// again.
			if (!autoSearch)
			{
				// Padding is 100 px around the pins. This call also requires a non-empty display
				// list.
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
				mMap.animateCamera(cu);
			}
			else
			{
				autoSearch = false;
			}
		}
	}
	/*********************************************************** End Region: Map offer population methods ********************************************************************/
	
	/*********************************************************** Region: Other methods ********************************************************************/
	/**
	 * The method which is called from the activity in order to set the favorites mode
	 * to true or false.  This mode is used to determine the empty message.
	 * @param favoritesMode - Whether or not the map is going to be used for Favorites or not.
	 */
	public void setFavoritesMode(boolean favoritesMode)
	{
		this.favoritesMode = favoritesMode;
	}
	
	/**
	 * Toast messages informing user that no offers are shown
	 */
	public void showEmptyMessage()
	{
		String locationString = getLocationString();
		
		if (!favoritesMode)
		{
			if (activeCategoryFilter != null && !StringFunctions.isNullOrEmpty(activeCategoryFilter.getCategoryDisplayName()))
			{
				DialogHelper.showToastMessage(String.format(getString(R.string.mobilewallet_no_offers_for_location_and_category_message),activeCategoryFilter.getCategoryDisplayName(), locationString));
			}
			else
			{
				DialogHelper.showToastMessage(String.format(getString(R.string.mobilewallet_no_offers_for_location_message),locationString));
			}
		}
		else
		{
			if (activeCategoryFilter != null && !StringFunctions.isNullOrEmpty(activeCategoryFilter.getCategoryDisplayName()))
			{
				DialogHelper.showToastMessage(String.format(getString(R.string.mobilewallet_no_offers_in_category_favorites_message),activeCategoryFilter.getCategoryDisplayName(), locationString));
			}
			else if (offersDisplayList.size() == 0)
			{
				DialogHelper.showToastMessage(String.format(getString(R.string.mobilewallet_no_favorite_offers_message),locationString));
			}
			else
			{
				DialogHelper.showToastMessage(getString(R.string.mobilewallet_no_available_offerst_message));
			}
		}
	}
	
	/**
	 * Special empty message gets set depending on the location string
	 * @return Location string
	 */
	private String getLocationString()
	{
		String locationString = "";
		// An empty or null location text is treated the same as using the current location.
		if (locationText != null && !locationText.isEmpty())
		{
			if (locationText.equalsIgnoreCase(getString(R.string.mobilewallet_search_field_use_current_location_text)))
			{
				locationString = getString(R.string.mobilewallet_map_location_text_current);
			}
			else if (locationText.equalsIgnoreCase(getString(R.string.mobilewallet_online_offers_string)))
			{
				locationString = getString(R.string.mobilewallet_map_location_text_online);
			}
			else
			{
				locationString = String.format(getString(R.string.mobilewallet_map_location_text_other),locationText);
			}
		}
		else
		{
			locationString = getString(R.string.mobilewallet_map_location_text_current);
		}
		return locationString;
	}
	
	/*********************************************************** End Region: Other methods ********************************************************************/

	// View Modifiers
	public void hideLayout()
	{
		mapFragmentLayout.setVisibility(View.GONE);
	}
	
	public void showLayout()
	{
		mapFragmentLayout.setVisibility(View.VISIBLE);
	}
	
	public void updateSearchFieldLocationText(String locationString)
    {
		locationText = locationString;
    }
}
