/*
 * Shows the user's saved vehicle leads in a list and opens a dealer detail screen for the lead
 * tapped. onCreate hides the list, queues the asynchronous saved-leads request when the logged-on
 * UI is shown, and looks for the user's position, first in the session's selected vehicle and
 * otherwise from the device. processResponse then fills and reveals the list. A tap builds the
 * intent and geocodes the dealer's address, and the geocoding callbacks complete that intent
 * through launchActivity. The intent and locationPoint fields carry state from the tap to those
 * callbacks, and a non-null locationPoint marks a dealer lookup still in flight.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.LeadRowAdapter;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetSavedLeadsList_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetSavedLeadsList_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetSavedLeadsList_ResponseDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetSavedLeadsList_ResponseListDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUSAAInterestRate_FixedRateDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_USAAVehicleInfoDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.location.GeocodingFacade;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.IGeocodingDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Receives both device-location and geocoding callbacks, so a single geocoding result path serves
 * two jobs: locating the user and locating a tapped dealer.
 */
public class SubmittedVehiclesActivity extends
		CarBuyingBaseActivity implements IDeviceLocationDelegate, IGeocodingDelegate {

	private ListView submittedVehicleListView = null;
	private View footerView = null;
	/**
	 * Sent to the dealer screen as micro-degree extras. It is set from the session, a device fix
	 * or the first lead's geocoded postal code, and may stay null.
	 */
	private Coordinates userCoordinates = null;
	private LeadRowAdapter leadAdapter = null;
	/**
	 * Holds only leads that carry a vehicle, and stays null until a successful response lists at
	 * least one lead.
	 */
	private ArrayList<GetSavedLeadsList_ResponseListDO> savedLeads = null;
	/**
	 * Created on each tap and completed later in launchActivity, so a second tap before geocoding
	 * answers replaces it.
	 */
	private Intent intent;
	private ApplicationSession session;
	/**
	 * Non-null only between a tap and the geocoding callback that consumes it.
	 */
	private LocationPoint locationPoint;
	/**
	 * Comes from the last successful response. Only its getMonth60 value is forwarded, and only
	 * when that value is non-empty.
	 */
	private GetUSAAInterestRate_FixedRateDO interestRates = null;
	private GetSavedLeadsList_ResponseListDO selectedItem = null;
	private VehicleInformation_USAAVehicleInfoDO usaa = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i("SubmittedVehiclesActivity", "onCreate method");
		setTitle("Saved Vehicles");
		setContentView(R.layout.file_a_lead_screen);
		
		submittedVehicleListView = (ListView) this.findViewById(R.id.vehicles_list);
		// Stays hidden until processResponse has an adapter to show.
		submittedVehicleListView.setVisibility(View.INVISIBLE);
		
		// The request runs only for the logged-on UI; otherwise nothing ever fills or reveals the
		// list.
		if (AuthenticationManager.getInstance().shouldShowLoggedOnUI())
			getSavedLeadsList();

		session = (ApplicationSession)getApplicationContext();

		// Get Location information
		if (session != null && session.getZagSelectedVehicle() != null
				&& session.getZagSelectedVehicle().getCoordinates() != null) {
			Logger.i("SubmittedVehiclesActivity", "Coordinates got from session");
			userCoordinates = session.getZagSelectedVehicle().getCoordinates();
		} else {
			// Answers later through locationFound or locationNotAvailable.
			LocationFacade.getInstance().getDeviceLocation(this);
		}

		submittedVehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View row, int position, long id) {

				// Read from the list view rather than savedLeads, so the footer spacer row yields
				// null here and falls into the toast branch.
				selectedItem = (GetSavedLeadsList_ResponseListDO) listView.getItemAtPosition(position);

				if (selectedItem == null || selectedItem.getDealership() == null){
					DialogHelper.showToastMessage("Vehicle details are not available.");
				}else{

					intent = new Intent(getApplicationContext(), DealerInformationActivity.class);

					// For a latitude of 38.8977 this gives 38897700, because the int cast
					// truncates toward zero. Without coordinates, both extras are left out.
					if(userCoordinates != null){
						// Coordinates are passed as micro-degrees
						int latitude = (int) (userCoordinates.getLatitude() * 1E06);
						int longitude = (int) (userCoordinates.getLongitude() * 1E06);

						intent.putExtra("LOCATION_SERVICE_LOCATION_LAT", latitude);
						intent.putExtra("LOCATION_SERVICE_LOCATION_LONG", longitude);
					}

					// The loan details and rate come from the last response and are the same
					// whichever lead was tapped.
					intent.putExtra("LoanDetails", usaa);

					intent.putExtra("LOCATION_SERVICE_SEARCH_TYPE", "LOCATION_SERVICE_LOCATE_ME");

					intent.putExtra("SavedLead", selectedItem);

					if (interestRates != null && !StringFunctions.isNullOrEmpty(interestRates.getMonth60())) {
						intent.putExtra("USAAInterestRates", interestRates.getMonth60());
					}

					// Does not start the activity; the geocoding callback does that once the
					// dealer address resolves or fails.
					setLocationPoint();
				}
			}
		});
	}

	/**
	 * Queues the saved-leads call with this activity as the callback target, so the reply arrives
	 * in processResponse or onErrorResponse.
	 */
	private void getSavedLeadsList(){
		// Add all the request parameters
		Map<String, String> modParams = new HashMap<String, String>();
		modParams.put("programId", "3");

		USAAServiceRequest usaaServRequest;
		String URL;

		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty(
				"bank", "isAdapterFromEntWSMobile", "false");

		// The setting defaults to "false", and only that value, in any case, selects the
		// bk_auto_circle path. Any other value, such as "true", picks the ent_mobile_services
		// path.
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_auto_circle/ACMobileAdapter";
		} else {
			URL = "/inet/ent_mobile_services/ACMobileAdapter";
		}
		usaaServRequest = getServiceRequest(URL, "MobileSavedLeadsList", "1", modParams, GetSavedLeadsList_ResponseDO.class);

		try {
			invoker = ClientServicesInvoker.getInstance();
			invoker.processRequestAsynchronously(usaaServRequest, this);
			// The dialog is created only after the call is queued, so if queuing throws it may not
			// exist yet, hence the null check below.
			progressDialog = createServiceRequestProgressDialog("", this.getString(R.string.au_service_call_progress_bar_message));
		} catch (Exception e) {
			Logger.e("MobileSavedLeadsList : MSI call exception");
			Logger.e(e);

			if(progressDialog != null)
				progressDialog.dismiss();

			DialogHelper.showToastMessage("Error Retrieving data");
			// Closes the screen, since there is nothing to list.
			finish();
		}
	}

	/**
	 * Copies the tapped dealer's fields into locationPoint and geocodes its address. Setting
	 * locationPoint before the call is what routes the answer to launchActivity.
	 */
	private void setLocationPoint(){
		locationPoint = new LocationPoint();
		locationPoint.setName(selectedItem.getDealership().getVendorName());
		locationPoint.setStreet(selectedItem.getDealership().getAddressLine1());
		locationPoint.setCity(selectedItem.getDealership().getCity());
		locationPoint.setState(selectedItem.getDealership().getState());
		locationPoint.setZipcode(selectedItem.getDealership().getPostalCode());
		locationPoint.setPhone(selectedItem.getDealership().getTelephone());
		locationPoint.setDistance(selectedItem.getDealership().getDistance());

		try{
			GeocodingFacade.getInstance().getCoordinates(SubmittedVehiclesActivity.this, locationPoint.getStreet(), locationPoint.getCity(), locationPoint.getState(), locationPoint.getZipcode());
		}catch (Exception e) {
			Logger.e("SubmittedVehiclesActivity", "Exception while geocoding dealer location" + e.toString());
		}
	}

	/**
	 * Adds the dealer coordinates when known and wraps the single point in a Vector for the extra.
	 * It then clears locationPoint so later geocoding results go to userCoordinates, and opens the
	 * dealer screen.
	 */
	private void launchActivity(Coordinates coordinates) {
		if(coordinates != null){
			locationPoint.setLatitude(coordinates.getLatitude());
			locationPoint.setLongitude(coordinates.getLongitude());
		}
		Vector<LocationPoint> displayLocationPointVector = new Vector<LocationPoint>();
		displayLocationPointVector.addElement(locationPoint);
		intent.putExtra("APPROVED_LOCATIONS_VECTOR", displayLocationPointVector);
		locationPoint = null;
		startActivity(intent);
	}

	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// The base class handles shared response work first.
		super.processResponse(request, response);

		// All five conditions must hold. Any other outcome, including a failure code or a reply to
		// another operation, takes the else branch and closes the screen.
		if(request != null && response != null &&	response.getResponseObject() != null &&
				response.getReturnCode() == USAAServiceResponse.SUCCESS && "MobileSavedLeadsList".equals(request.getOperationName())){

			DisplayMessage messages[] = response.getDisplayMessages();
			// Only the first message is shown, and only when it has text.
			if (messages != null && messages.length > 0
					&& messages[0] != null
					&& !StringFunctions.isNullOrEmpty(messages[0].getMsgText())) {
				DialogHelper.showToastMessage(messages[0].getMsgText());
			}

			try {
				// A missing body or data along this chain throws, and the catch below handles it.
				GetSavedLeadsList_ResponseDO leadsListResponse = (GetSavedLeadsList_ResponseDO) response.getResponseObject();
				GetSavedLeadsList_ResponseBodyDO body = leadsListResponse.getBody();
				GetSavedLeadsList_ResponseDataDO data = body.getData();
				GetSavedLeadsList_ResponseListDO list[] = data.getList();
				// Stored whenever this chain is reached, so later taps can forward them.
				usaa = data.getUsaa();
				interestRates = data.getNewAutoAaFixedRates();

				if(list != null && list.length > 0){
					savedLeads = new ArrayList<GetSavedLeadsList_ResponseListDO>();
					// Leads without a vehicle are dropped: out of three leads where one has no
					// vehicle, two rows are shown.
					for(GetSavedLeadsList_ResponseListDO tempList: list){
						if(tempList.getVehicle() != null){
							savedLeads.add(tempList);
						}
					}

					// Every lead lacked a vehicle, so the screen is closed.
					if(savedLeads.size() <= 0){
						finish();
					}

					leadAdapter = new LeadRowAdapter(this, R.layout.file_a_lead_row, savedLeads);

					LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					footerView = li.inflate(R.layout.list_horizontal_spacer, null);
					footerView.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.horizontal_spacer_green));
					// The footer is added before setAdapter, which older ListView versions
					// require.
					submittedVehicleListView.addFooterView(footerView);

					submittedVehicleListView.setAdapter(leadAdapter);

					submittedVehicleListView.setVisibility(View.VISIBLE);
				}else{
					// An absent or empty lead list closes the screen after a toast.
					DialogHelper.showToastMessage("No Saved Vehicles");
					finish();
				}
			} catch (Exception e) {
				Logger.e("MobileSavedLeadsList : MSI call exception");
				Logger.e(e);
				DialogHelper.showToastMessage("Error Retrieving Data");
				finish();
			}
		}else{
			Logger.e("MobileSavedLeadsList:  MSI call exception ");
			DisplayMessage messages[] = response.getDisplayMessages();
			if (messages != null && messages.length > 0
					&& messages[0] != null) {
				DialogHelper.showToastMessage(messages[0].getMsgText());
			}
			finish();
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {
		// This class adds no message of its own; it logs the exception and closes the screen.
		super.onErrorResponse(request, ex);
		Logger.e("MobileSavedLeadsList:  MSI call exception ");
		Logger.e(ex);
		finish();
	}

	@Override
	public void locationFound(Location location) {
		Logger.i("VehicleWait", "Location Found");
		// Requested only when the session had no coordinates, so a device fix fills that gap.
		userCoordinates = new Coordinates(location.getLatitude(), location.getLongitude());
	}

	@Override
	public void locationNotAvailable(LocationError error) {
		Logger.i("VehicleWait", "Location Not Found");
		LocationErrorDialogHelper.showDialog(error);

		try {
			// Falls back to geocoding the first saved lead's dealer postal code. That result
			// reaches geocodingSuccessful while locationPoint is null and becomes userCoordinates.
			// If the leads have not arrived yet, the lookup throws and is only logged.
			if(savedLeads.get(0) != null && savedLeads.get(0).getDealership() != null){
				GeocodingFacade.getInstance().getCoordinates(this, "", "", "", savedLeads.get(0).getDealership().getPostalCode());
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	@Override
	public void geocodingSuccessful(Coordinates coordinates) {
		Logger.i("VehicleWait", "Geocoding sucsessful");
		// Both the postal-code fallback and the dealer lookup land here; only a result that is
		// not a pending dealer lookup updates userCoordinates.
		if(locationPoint != null)
			launchActivity(coordinates);
		else
			userCoordinates = coordinates;
	}

	@Override
	public void geocodingFailed(LocationError error) {	
		Logger.i("VehicleWait", "Geocoding failed");
		LocationErrorDialogHelper.showDialog(error);

		// A failed dealer lookup still opens the dealer screen, just without dealer coordinates. A
		// failed fallback lookup changes nothing.
		if(locationPoint != null)
			launchActivity(null);
	}
}
