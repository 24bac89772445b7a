/*
 * Shows a search form for offers and hands a filled request back to the hosting activity. The user
 * searches either by current location (the switch on) or by address, where a zip code or a city
 * plus state is required; a store name is optional in both modes. The host must implement
 * SearchCallBackInterface, checked in onAttach, and must supply the request object through
 * setSearchObject before the search button is pressed, because the click handler only writes into
 * that object and never creates one. The switch state is kept in the arguments bundle so a
 * re-created view restores it, and clearInputFields defers a reset until the next onCreateView.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletSearchOffersRequestDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * This class will build the fragment that displays the search criteria on an offer list
 * 
 */
public class MobileWalletSearchFragment extends Fragment
{
   /**
    * Set from the host activity in onAttach; receives searchRequested on a valid search and
    * searchFragmentStopped from onStop.
    */
   private SearchCallBackInterface callbackListener;

   // Data objects used to perform search
   private EditText storeNameField;
   private EditText cityField;
   private EditText stateField;
   private EditText zipField;
   private TextView orField;
   private Switch currentLocationSearchToggle;
   /**
    * Supplied by the host; read only when the button is clicked, so a null here turns a location
    * search into an alert instead of a request.
    */
   private Location currentLocation;
   /**
    * The same instance is overwritten on every search and passed back to the host each time, so
    * every field must be set explicitly on each path.
    */
   private MobileWalletSearchOffersRequestDO searchObject;
   /**
    * One-shot flag consumed and reset by the next onCreateView.
    */
   private boolean clearRequested = false;

   /**
    * Instantiate the fragment that displays the search widget interface
    * 
    * @return MobileWalletSearchFragment
    */
   public static MobileWalletSearchFragment newInstance()
   {
      MobileWalletSearchFragment searchFragment = new MobileWalletSearchFragment();

      // Supply search information as an argument.
      Bundle args = new Bundle();
      // Location search is the starting mode; the toggle listener later overwrites this key, so
      // the bundle also serves as storage across view re-creation.
      args.putBoolean("toggleChecked", true);

      // Register the arguments
      searchFragment.setArguments(args);

      return searchFragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Hold a reference to the parent view
      View viewHolder = inflater.inflate(R.layout.mobile_wallet_search, container, false);

      // Setup search form fields
      storeNameField = (EditText) viewHolder.findViewById(R.id.mobile_wallet_search_store_name);
      cityField = (EditText) viewHolder.findViewById(R.id.mobile_wallet_search_city);
      stateField = (EditText) viewHolder.findViewById(R.id.mobile_wallet_search_state);
      zipField = (EditText) viewHolder.findViewById(R.id.mobile_wallet_search_zip);
      orField = (TextView) viewHolder.findViewById(R.id.mobile_wallet_search_or_label);
      Button search = (Button) viewHolder.findViewById(R.id.mobile_wallet_search_button);
      currentLocationSearchToggle = (Switch) viewHolder.findViewById(R.id.mobile_wallet_search_current_location_toggle);

      // Add toggle handler
      currentLocationSearchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
         {
            // Handle searching based on current location
            if (isChecked == true)
            {
               // Shut off the address fields
               cityField.setVisibility(Button.GONE);
               stateField.setVisibility(Button.GONE);
               zipField.setVisibility(Button.GONE);
               orField.setVisibility(TextView.GONE);
            }
            else
            {
               // Turn on the address fields
               cityField.setVisibility(TextView.VISIBLE);
               stateField.setVisibility(TextView.VISIBLE);
               zipField.setVisibility(TextView.VISIBLE);
               orField.setVisibility(TextView.VISIBLE);
            }
            // Saving the state into the arguments lets the next onCreateView restore the switch
            // the user left, rather than the default of true.
            getArguments().putBoolean("toggleChecked", isChecked);
         }
      });
      // The listener is registered first so that restoring the state also shows or hides the
      // address fields; CompoundButton notifies only when the checked state actually changes.
      currentLocationSearchToggle.setChecked(getArguments().getBoolean("toggleChecked"));

      // Setup buttons
      search.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Validate search criteria
            if (currentLocationSearchToggle.isChecked() == true)
            {
               // No location yet means no request is sent; the host can provide one later through
               // setCurrentLocation.
               if (currentLocation == null)
               {
                  DialogHelper.showAlertDialog(getActivity(), getString(R.string.mobile_wallet_search_no_location_title),
                     getString(R.string.mobile_wallet_search_no_location_message), 0);
               }
               else
               {
                  // Update the search object
                  searchObject.setLongitude(Double.toString(currentLocation.getLongitude()));
                  searchObject.setLatitude(Double.toString(currentLocation.getLatitude()));
                  // Address fields are blanked because searchObject is reused, so values from an
                  // earlier address search would otherwise ride along with the coordinates.
                  searchObject.setCity("");
                  searchObject.setState("");
                  searchObject.setZipcode("");
                  // A blank store name is sent as an empty string rather than kept from the
                  // previous search.
                  if (!StringFunctions.isNullOrEmpty(storeNameField.getText().toString()))
                  {
                     searchObject.setStoreName(storeNameField.getText().toString());
                  }
                  else
                  {
                     searchObject.setStoreName("");
                  }
                  callbackListener.searchRequested(searchObject);
               }
            }
            else
            {
               // Update the search object to search based on address information
               if (!StringFunctions.isNullOrEmpty(zipField.getText().toString()))
               {
                  // Zip takes priority: with zip "12345" and a city and state also typed, only the
                  // zip is sent and the city and state are ignored.
                  searchObject.setLongitude("");
                  searchObject.setLatitude("");
                  searchObject.setCity("");
                  searchObject.setState("");
                  searchObject.setZipcode(zipField.getText().toString());
                  if (!StringFunctions.isNullOrEmpty(storeNameField.getText().toString()))
                  {
                     searchObject.setStoreName(storeNameField.getText().toString());
                  }
                  else
                  {
                     searchObject.setStoreName("");
                  }
                  callbackListener.searchRequested(searchObject);
               }
               else if (!StringFunctions.isNullOrEmpty(cityField.getText().toString())
                  && !StringFunctions.isNullOrEmpty(stateField.getText().toString()))
               {
                  // Reached only when zip is empty and both city and state are filled; one of them
                  // alone falls through to the missing-address alert.
                  searchObject.setLongitude("");
                  searchObject.setLatitude("");
                  searchObject.setCity(cityField.getText().toString());
                  searchObject.setState(stateField.getText().toString());
                  searchObject.setZipcode("");
                  if (!StringFunctions.isNullOrEmpty(storeNameField.getText().toString()))
                  {
                     searchObject.setStoreName(storeNameField.getText().toString());
                  }
                  else
                  {
                     searchObject.setStoreName("");
                  }
                  callbackListener.searchRequested(searchObject);
               }
               else
               {
                  // Address mode with neither a zip nor a complete city and state.
                  DialogHelper.showAlertDialog(getActivity(), getString(R.string.mobile_wallet_search_missing_address_title),
                     getString(R.string.mobile_wallet_search_missing_address_message), 0);
               }

            }

            // Dismiss the keyboard
            try
            {
               // Runs after every click, including after a validation alert; getCurrentFocus can
               // return null, which the catch below absorbs.
               InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                  Activity.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            catch (NullPointerException e)
            {
               // Do nothing. This just helps with removing the keyboard if currently on screen.
            }
         }
      });

      // Clear the search fields if requested
      if (clearRequested == true)
      {
         // Runs after the saved switch state was restored, so a requested clear overrides it;
         // setChecked(true) also fires the listener, hiding the address fields and storing true in
         // the arguments.
         storeNameField.setText("");
         cityField.setText("");
         stateField.setText("");
         zipField.setText("");
         currentLocationSearchToggle.setChecked(true);
         clearRequested = false;
      }

      // Make the root view focusable so keyboard will be removed if it currently on the screen
      viewHolder.setFocusable(true);
      // Giving the root view focus keeps a text field from grabbing it and raising the keyboard
      // when the view appears.
      viewHolder.requestFocus();

      // Return current view
      return viewHolder;
   }

   /**
    * Can be called at any time while the form is shown, since the value is read only at click
    * time.
    */
   public void setCurrentLocation(Location currentLocation)
   {
      this.currentLocation = currentLocation;
   }

   public void setSearchObject(MobileWalletSearchOffersRequestDO searchObject)
   {
      // Must be called before the first search click; the same object is mutated and returned
      // through searchRequested.
      this.searchObject = searchObject;
   }

   /**
    * Requests that the input fields be cleared the next time the view is created
    */
   public void clearInputFields()
   {
      // Has no effect on a view already on screen; the fields are cleared only when onCreateView
      // next runs.
      clearRequested = true;
   }

   @Override
   public void onStop()
   {
      // The host is notified before the superclass stops the fragment.
      callbackListener.searchFragmentStopped();
      super.onStop();
   }

   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);

      // Verify that the host activity implements the callback interface
      try
      {
         // Keep the host as the callback listener so we can send events to it
         callbackListener = (SearchCallBackInterface) activity;
      }
      catch (ClassCastException e)
      {
         // The hosting activity has not implemented the callback interface. Throw an exception.
         Logger.eml("Mobile Wallet {} must implement SearchCallBackInterface", activity.toString());
         // Attaching to a host without the interface fails immediately instead of failing later at
         // the first callback.
         throw new ClassCastException(activity.toString() + " must implement SearchCallBackInterface");
      }
   }

   public interface SearchCallBackInterface
   {
      /**
       * Called from onStop each time the fragment stops.
       */
      public void searchFragmentStopped();

      /**
       * Called only after validation passes, with either coordinates, a zip, or a city and state
       * filled and the other location fields blank.
       */
      public void searchRequested(MobileWalletSearchOffersRequestDO searchObject);
   }
}
