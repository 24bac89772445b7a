package com.callenix.mobile.android.app.corp.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.location.internal.utils.DeviceLocationDialogActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.location.LocationError;

/**
 * A helper class for showing location-specific error dialogs right quick.
 */
public class LocationErrorDialogHelper {
	/**
	 * Shows a dialog with a generic error message and a location-specific title.
	 *   
	 * @param dialogTitle
	 * 		The title of the dialog.
	 * @param errorType
	 * 		An error type that indicates which customized error message to display
	 * 		in the dialog. If the error type does not match a predefined type, 
	 * 		then a default message will be shown.  
	 */
	public static void showDialog(String dialogTitle, LocationError errorType) {
		// A null activity sends the dialog through DeviceLocationDialogActivity. An empty message
		// selects the default message for errorType.
		showDialog(null, dialogTitle, errorType, "");
	}
	
	/**
	 * Shows a dialog with a generic error message and a blank dialog title.
	 *   
	 * @param errorType 
	 * 		An error type that indicates which customized error message to display
	 * 		in the dialog. If the error type does not match a predefined type, 
	 * 		then a default message will be shown.
	 */
	public static void showDialog(LocationError errorType) {
		// No activity and no title, so the dialog opens as a separate activity with the default
		// message.
		showDialog(null, "", errorType, "");
	}
	
	/**
	 * Shows a dialog with a generic error message and a blank dialog title.
	 * @param context
	 * 		The Activity to display the dialog in.
	 * @param errorType
	 * 		An error type that indicates which customized error message to display
	 * 		in the dialog. If the error type does not match a predefined type, 
	 * 		then a default message will be shown.
	 */
	public static void showDialog(FragmentActivity context, LocationError errorType) {
		// Shown as a fragment inside the given activity, with the default message for errorType.
		showDialog(context, "", errorType, "");
	}
	
	/**
	 * Returns an error type-specific message.
	 * @param errorType
	 * 		An error type that indicates which customized error message to display
	 * 		in the dialog. If the error type does not match a predefined type, 
	 * 		then a default message will be shown.
	 * @return
	 * 		A String of the default error message for the error type.
	 */
	private static String getDefaultMessageForError (LocationError errorType) {
		String message;
		
		// A switch on a null enum throws NullPointerException, so errorType must be non-null
		// whenever the default message is needed.
		switch (errorType) {
			case LOCATIONS_NOT_FOUND:
				message = BaseApplicationSession.getInstance().getString(R.string.corp_location_listenererror_nolocations_message);
				break;
			case SERVICE_REQ_FAILED:
				message = BaseApplicationSession.getInstance().getString(R.string.corp_location_listenererror_unabletolocate_message);
				break;
			case GPS_DISABLED:
				message = BaseApplicationSession.getInstance().getString(R.string.corp_location_listenererror_gps_message);
				break;
			case WIFI_DISABLED:
				message = BaseApplicationSession.getInstance().getString(R.string.corp_location_listenererror_wifi_message);
				break;
			case ALL_PROVIDERS_DISABLED:
			// Both all-providers cases share the generic message.
			case ALL_NON_FUSED_PROVIDERS_DISABLED:
				message = BaseApplicationSession.getInstance().getString(R.string.corp_location_listenererror_generic_message);
				break;
			case MULTIPLE_PROVIDERS_DISABLED:
				message = BaseApplicationSession.getInstance().getString(R.string.corp_location_listenererror_multiple_message);
				break;
			case GEOCODING_FAILED:
				message = BaseApplicationSession.getInstance().getString(R.string.corp_location_geocoding_failed_message);
				break;
			case REVERSE_GEOCODING_FAILED:
				message = BaseApplicationSession.getInstance().getString(R.string.corp_location_rgeocoding_failed_message);
				break;
			default:
				message = BaseApplicationSession.getInstance().getString(R.string.corp_location_listenererror_default_message);
		}
		
		return message;
	}
	
	/**
	 * Shows an error dialog with a customizable title and a customizable
	 * message.
	 * 
	 * @param context
	 * 		The Activity to display the dialog in, or null to show the dialog
	 * 		through a separate Activity.
	 * @param dialogTitle
	 * 		The title of the dialog.
	 * @param errorType
	 * 		An error type that indicates which customized error message to display
	 * 		in the dialog. If the error type does not match a predefined type, 
	 * 		then a default message will be shown.
	 * @param errorMessage
	 * 		The message to display in the dialog. You can supply an empty string or
	 * 		null to use the default message that is indicated by the errorType 
	 * 		parameter.
	 */
	public static void showDialog(FragmentActivity context, String dialogTitle, LocationError errorType, String errorMessage) {

		//use the errorType as a default for the message if it is empty or null.
		String message = errorMessage;
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to the errorType
		// message.
		if (TextUtils.isEmpty(message)) {
			message = getDefaultMessageForError(errorType);
		}
		
		//if context is not null, assume dialog is to be shown by an Activity
		if (context != null) {			
			FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
			// A dialog already showing under this tag is removed in the same transaction, so only
			// one location error dialog is ever on screen.
			Fragment prev = context.getSupportFragmentManager().findFragmentByTag("locationErrorDialog");
			if (prev != null) {
				ft.remove(prev);
			}

			// show(ft, tag) commits the transaction. The tag has to match the lookup above for the
			// removal to work.
			LocationErrorDialogFragment.newInstance(dialogTitle, message, errorType).show(ft, "locationErrorDialog");
		}
		//with a null context, we'll assume a dialog is being shown from a service
		//hence, use an Activity to show it
		else {
			// The application context is not an activity. Starting an activity from it without
			// FLAG_ACTIVITY_NEW_TASK throws.
			Intent i = new Intent(BaseApplicationSession.getInstance(), DeviceLocationDialogActivity.class);
			i.putExtra("DeviceLocationDialogTitle", dialogTitle);
			i.putExtra("DeviceLocationCustomMessage", message);
			i.putExtra("DeviceLocationErrorType", errorType);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplicationSession.getInstance().startActivity(i);
		}
	}
	

	/**
	 * A DialogFragment to display a customized dialog 
	 * relating to geolocation-related errors.
	 */
	public static class LocationErrorDialogFragment extends DialogFragment {
		/**
		 * Filled in onCreateView from saved state or arguments, and written back in
		 * onSaveInstanceState so the dialog survives recreation.
		 */
		private String title;
		private String message;
		private LocationError error;
		
		private TextView dialogMessage = null;
		private Button cancelButton = null;
		private Button settingsButton = null;
		private TextView dialogTitleView = null;
		private ImageView dialogTitleDividerImageView = null;
		
		/**
		 * Creates a new DialogFragment with the specified dialog title, dialog message,
		 * and error type.
		 * @param dialogTitle
		 * 		A title to be set for the dialog.
		 * @param dialogMessage
		 * 		A message to be set for the dialog.
		 * @param errorType
		 * 		An error type. The type determines the appearance of the dialog e.g. certain
		 * 		error types require a link to system setting screens with their corresponding
		 * 		messages, while other error types do not, and only requires the user to dismiss
		 * 		the dialog.
		 * @return
		 * 		A LocationErrorDialogFragment with customizations as specified by the parameters.
		 */
		public static LocationErrorDialogFragment newInstance(String dialogTitle, String dialogMessage, LocationError errorType) {
			// Values go in the arguments Bundle, not the constructor. The fragment manager
			// recreates the fragment with the no-argument constructor and keeps its arguments.
			LocationErrorDialogFragment f = new LocationErrorDialogFragment();
			
	        // Supply dialogTitle and dialogMessage as arguments.
	        Bundle args = new Bundle();
	        // These keys must match those read in onCreateView and written in onSaveInstanceState.
	        args.putString("dialogTitle", dialogTitle);
	        args.putString("dialogMessage", dialogMessage);
	        args.putSerializable("locationError", errorType);
	        f.setArguments(args);

	        return f;
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState)
		{
			// Saved under the same keys as the arguments, so onCreateView restores either source
			// the same way.
			outState.putString("dialogTitle", title);
			outState.putString("dialogMessage", message);
			outState.putSerializable("locationError", error);
			
			super.onSaveInstanceState(outState);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The layout supplies its own title view. requestFeature must run before the dialog's
			// content is set.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			//inflate the layout objects once at the beginning of getDialog
			View dialogView = inflater.inflate(R.layout.corp_location_error_dialog, null, false);
			dialogTitleView = (TextView) dialogView.findViewById(R.id.corp_dialogTitle);
			dialogTitleDividerImageView = (ImageView) dialogView.findViewById(R.id.corp_dialogTitleDivider);
			dialogMessage = (TextView) dialogView.findViewById(R.id.corp_dialogMessage);
			cancelButton = (Button) dialogView.findViewById(R.id.corp_cancelButton);
			settingsButton = (Button) dialogView.findViewById(R.id.corp_settingsButton);
			
			settingsButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					Intent deviceLocationServicesIntent =
							new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					
					startActivity(deviceLocationServicesIntent);
					dismiss();
				}
			});
			
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					dismiss();
				}
			});
			
			// Saved state takes precedence over the arguments, which still hold the values from
			// first creation.
			if(savedInstanceState != null) {
				error = (LocationError) savedInstanceState.getSerializable("locationError");
				title = savedInstanceState.getString("dialogTitle");
				message = savedInstanceState.getString("dialogMessage");
			} else if (getArguments() != null) {
				error = (LocationError) getArguments().getSerializable("locationError");
				title = getArguments().getString("dialogTitle");
				message = getArguments().getString("dialogMessage");
			}
			
			//provider-related errors keep the settings button
			if (error != null) {
				switch (error) {
				case GPS_DISABLED:						
				case WIFI_DISABLED:
				case ALL_NON_FUSED_PROVIDERS_DISABLED:
				case ALL_PROVIDERS_DISABLED:
				case MULTIPLE_PROVIDERS_DISABLED:
					break;
	
				//else, only show the "Okay" button
				default:
					// Errors without a provider to enable get a single centred OK button instead
					// of cancel plus settings.
					settingsButton.setVisibility(View.GONE);
					cancelButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					cancelButton.setText(BaseApplicationSession.getInstance().getResources().getString(android.R.string.ok));
					break;
				}
			}
			else
			{
				// A null error, for example one missing from both bundles, gets the same single OK
				// button.
				settingsButton.setVisibility(View.GONE);
				cancelButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				cancelButton.setText(BaseApplicationSession.getInstance().getResources().getString(android.R.string.ok));
			}

			dialogMessage.setText(message);
			// The title view and divider become visible only for a non-empty title. Otherwise they
			// keep the layout's visibility.
			if (!TextUtils.isEmpty(title)) {
				dialogTitleView.setText(title);
				dialogTitleView.setVisibility(View.VISIBLE);
				dialogTitleDividerImageView.setVisibility(View.VISIBLE);
			}
			
			return dialogView;
		}
	}
}
