package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletOfferResponseDO;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SizeUtils;

public class MobileWalletSingleMapFragment extends SupportMapFragment
{
   private SingleMapCallbackInterface callbackListener;

   /**
    * Null until onResume obtains it. buildMapPins uses it without a check, so it may only run
    * while this is set.
    */
   private GoogleMap mMap;
   private MobileWalletOfferResponseDO offer;
   private LatLngBounds bounds;
   private Location currentLocation;

   /**
    * Instantiate the fragment that displays the locations of a single offer on a map
    * 
    * @return MobileWalletSingleMapFragment
    */
   public static MobileWalletSingleMapFragment newInstance(MobileWalletOfferResponseDO offer, Location currentLocation)
   {
      MobileWalletSingleMapFragment mapFragment = new MobileWalletSingleMapFragment();

      // Supply offer and current location as arguments
      Bundle args = new Bundle();
      args.putParcelable("offer", offer);
      args.putParcelable("currentLocation", currentLocation);
      mapFragment.setArguments(args);

      return mapFragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      offer = getArguments().getParcelable("offer");
      // Either value may be null. A null location falls back to a fixed camera position.
      currentLocation = getArguments().getParcelable("currentLocation");
   }

   @Override
   public void onStop()
   {
      callbackListener.singleMapFragmentStopped();
      super.onStop();
   }

   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
      try
      {
         callbackListener = (SingleMapCallbackInterface) activity;
      }
      catch (ClassCastException e)
      {
         // The hosting activity has not implemented the callback interface.
         // Throw an exception.
         throw new ClassCastException(activity.toString() + " must implement SingleMapCallbackInterface");
      }
   }

   @Override
   public void onResume()
   {
      super.onResume();

      // Set the map and configure it
      mMap = super.getMap();
      if (mMap != null)
      {
         // Add map pins
         buildMapPins();

         // Add top padding to the map
         mMap.setPadding(0, SizeUtils.dpToPx(getActivity(), 50), 0, 0);

         if (currentLocation != null)
         {
            LatLng currentLatLong = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            // Zoom level 9 around the user. The else branch uses the same zoom on a fixed
            // coordinate.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLong, 9);
            mMap.moveCamera(cameraUpdate);
         }
         else
         {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(39.8282, -98.5795), 9);
            mMap.moveCamera(cameraUpdate);
         }
         // Requires location permission in the host app.
         mMap.setMyLocationEnabled(true);
         mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener()
         {
            @Override
            public boolean onMyLocationButtonClick()
            {
               // Report if current location is not available
               if (currentLocation == null)
               {
                  DialogHelper.showAlertDialog(getActivity(), "Turn On Location Services",
                     getString(R.string.mobile_wallet_current_location_unavailable), 0);
               }
               // Returning false keeps the default behaviour of moving the camera to the user's
               // location.
               return false;
            }
         });

         // Build the map interface with associated data
         buildMapPins();
         // newLatLngBounds needs the map to be laid out, so fitting the pins waits until loading
         // finishes. The 100 is padding in pixels.
         mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
         {
            @Override
            public void onMapLoaded()
            {
               // Only zoom to the pins when there are any
               if (bounds != null)
               {
                  CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                  mMap.animateCamera(cu);
               }
            }
         });
      }
   }

   /**
    * Removes all markers, then adds one per offer location. With no offer or no location list,
    * bounds keeps its previous value. An empty list also keeps the previous value, because bounds
    * need at least one point.
    */
   public void buildMapPins()
   {
      // Clear the map
      mMap.clear();

      // Run through the offer locations to add pins
      if (offer != null)
      {
         if (offer.getLocations() != null && offer.getLocations().size() > 0)
         {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (int i = 0; i < offer.getLocations().size(); i++)
            {
               // Get a new marker
               MarkerOptions marker = new MarkerOptions();

               // Add the coordinates to the map and bounds
               LatLng latLong = new LatLng(offer.getLocations().get(i).getLatitude(), offer.getLocations().get(i)
                  .getLongitude());
               marker.position(latLong);

               // Determine pin image
               if (offer.isOfferSaved())
               {
                  BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(R.drawable.mobile_wallet_map_pin_saved_offer);
                  Bitmap bitmap = icon.getBitmap();
                  // Scaled to two thirds with integer division, e.g. 90x61 becomes 60x40. Passing
                  // false skips filtering.
                  Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2 / 3, bitmap.getHeight() * 2 / 3, false);
                  marker.icon(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
               }
               else
               {
                  BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(R.drawable.mobile_wallet_map_pin_offer);
                  Bitmap bitmap = icon.getBitmap();
                  Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2 / 3, bitmap.getHeight() * 2 / 3, false);
                  marker.icon(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
                  // Only unsaved-offer pins anchor their top-left corner at the location. Saved
                  // pins keep the default bottom-centre anchor.
                  marker.anchor(0, 0);
               }

               // Add the offer marker
               mMap.addMarker(marker);

               // Add the pin to the "bounds" of map movement
               builder.include(latLong);
            }
            bounds = builder.build();
         }
      }

      // Build out the marker selected window
      mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
      {
         @Override
         public View getInfoWindow(Marker marker)
         {
            // Null keeps the default window frame and fills it from getInfoContents.
            return null;
         }

         @Override
         public View getInfoContents(Marker marker)
         {
            LinearLayout view = (LinearLayout) getActivity().getLayoutInflater()
               .inflate(R.layout.mobile_wallet_single_map_info_window, null);
            TextView storeNameTextView = (TextView) view.findViewById(R.id.mobile_wallet_single_map_store_name);
            TextView offerDetailsTextView = (TextView) view.findViewById(R.id.mobile_wallet_single_map_offer_details);
            ImageView secondRow = (ImageView) view.findViewById(R.id.mobile_wallet_single_map_info_arrow);
            secondRow.setVisibility(ImageView.INVISIBLE);

            // Update the text of the view
            storeNameTextView.setText(offer.getMerchantDisplayName());
            offerDetailsTextView.setText(offer.getRebateText());

            return view;
         }
      });

      mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
      {
         @Override
         public void onInfoWindowClick(Marker marker)
         {
            // No action when the info window is clicked
         }
      });

   }

   public interface SingleMapCallbackInterface
   {
      public void singleMapFragmentStopped();
   }

}
