/*
 * Builds asynchronous requests to the teller check service and turns its replies into lists and
 * flags for the screens. Each submit method names an operation and the class the reply should be
 * read as, then hands the request and a delegate to the shared invoker, whose callbacks later
 * receive the response. The readers cast the response object back to that same class, so the class
 * given at submit time must match the cast used when reading it. A null response or response
 * object yields an empty list in the account and check readers, and false in checkEligibility.
 */
package com.callenix.mobile.android.app.bank.tellercheck.utils;

import com.callenix.mobile.android.app.bank.tellercheck.dataobjects.EligibilityDO;
import com.callenix.mobile.android.app.bank.tellercheck.dataobjects.EligibleAccountDO;
import com.callenix.mobile.android.app.bank.tellercheck.dataobjects.ParticipatingLocationsDO;
import com.callenix.mobile.android.app.bank.tellercheck.dataobjects.TellerCheckDO;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TellerCheckResponseManager {

	/**
	 * Any exception while reading, such as a null response or a reply of another type, is logged
	 * and treated as not eligible.
	 */
	public static boolean checkEligibility(USAAServiceResponse response) {
		EligibilityDO teller1;
		boolean eligible;
		try {
			teller1 = (EligibilityDO)response.getResponseObject();
			eligible = teller1.getIsMemberEligible();
		} catch (Exception e) {
			eligible = false;
			Logger.e("TellerCheck", "checkEligibility() error", e);
		}
		return eligible;
	}
	
	
	
	/**
	 * retrieveEligibilityAccounts - 
	 * this will agreegate the data from the server in a nice list
	 * @param response
	 * @return
	 */
	public static ArrayList<EligibleAccountDO> retrieveEligibilityAccounts(USAAServiceResponse response) {
		EligibleAccountDO[] responseObject;
		// A fresh list is returned in every case: empty when the response or its array is null,
		// otherwise the array's elements in server order.
		ArrayList<EligibleAccountDO> accountList = new ArrayList<EligibleAccountDO>();

		if (response != null) {
			responseObject = (EligibleAccountDO[]) response.getResponseObject();
			if (responseObject != null) {
				accountList.addAll(Arrays.asList(responseObject));
			}
			else {
				Logger.e("TellerCheck: retrieveEligibilityAccounts() error - responseObject is null");
			}
		}
		else {
			Logger.e("TellerCheck: retrieveEligibilityAccounts() error - response is null");
		}
		return accountList;
	}
	
	
	
	/**
	 * retrieveStagedTellerChecks - this method re-formats the status of the response object to
	 * look more clean.  It returns a list of TellerCheckDO
	 * @param response
	 * @return a list of teller check data objects
	 */
	public static List<TellerCheckDO> retrieveStagedTellerChecks(USAAServiceResponse response) {
		TellerCheckDO[] responseObject;
		// Same null handling as the account reader, so the loop below runs zero times when nothing
		// came back.
		List<TellerCheckDO> checkList = new ArrayList<TellerCheckDO>();

		if (response != null) {
			responseObject = (TellerCheckDO[]) response.getResponseObject();
			if (responseObject != null) {
				checkList.addAll(Arrays.asList(responseObject));
			}
			else {
				Logger.e("TellerCheck: retrieveStagedTellerChecks() error - responseObject is null");
			}
		}
		else {
			Logger.e("TellerCheck: retrieveStagedTellerChecks() error - response is null");
		}
		
		// Normalises each status for display: lower case, underscores to spaces, first letter
		// upper case, so READY_FOR_PICKUP becomes Ready for pickup. Each status must be non-null
		// and at least one character long for the substring step.
		for(TellerCheckDO check: checkList){
			String status = check.getStatus().toLowerCase().replace("_", " ");
			status = status.substring(0, 1).toUpperCase() + status.substring(1);
			check.setStatus(status);
		}
		

		return checkList;
	}
	
	
	/**
	 * retrieveParticpatingLocations - this retrieves participating locations
	 * @param response
	 * @return an arraylist of location objects....
	 */
	public static ArrayList<LocationPoint> retrieveParticpatingLocations(USAAServiceResponse response) {
		// Starting from an empty array lets a null response object fall through to an empty result
		// without a separate branch.
		ParticipatingLocationsDO[] locationsArray = new ParticipatingLocationsDO[0];
		ArrayList<LocationPoint> locations = new ArrayList<LocationPoint>();
		
		// The response itself must be non-null; only its response object may be null.
		if(response.getResponseObject() != null){
			locationsArray = (ParticipatingLocationsDO[]) response.getResponseObject();
		}
		else {
			Logger.d("TellerCheck", "TellerCheck: retrieveParticipatingLocations() - response Object null");
		}
		
		ParticipatingLocationsDO serviceLocation;
		LocationPoint lp;
		// Copies each service location field by field into a new LocationPoint, keeping the
		// server's order.
		for(int i=0;i<locationsArray.length;i++){
			 lp = new LocationPoint();
			 serviceLocation = locationsArray[i]; 
			 // Each location must carry location details, since the display name is read from
			 // them.
			 lp.setName(serviceLocation.getLocationDetails().getDISPLAY_NAME());
			 lp.setStreet(serviceLocation.getStreetAddress());
			 lp.setCity(serviceLocation.getCity());
			 lp.setState(serviceLocation.getState());
			 lp.setZipcode(serviceLocation.getZipCode());
			 lp.setLongitude(serviceLocation.getLongitude());
			 lp.setLatitude(serviceLocation.getLatitude());
			 lp.setDistance(serviceLocation.getDistance());
			 lp.setPhone("");
			 locations.add(lp);
		}
		Logger.i("TellerCheckConstants.TELLER_CHECK" , "TellerCheck: retrieveParticipatingLocations() Xlocations.size()  - ", locations.size());
		return locations;
	}
	
	
	
	/**
	 * Eligibility takes no parameters; the reply is read as a single EligibilityDO by
	 * checkEligibility.
	 */
	public static void submitEligibilityRequest(IClientServicesDelegate request) {
		USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest("/inet/bank_tellercheck_services/TellerCheckExpressService", "checkEligibility", "1", null,
			EligibilityDO.class);		
		ClientServicesInvoker.getInstance().processRequestAsynchronously(serviceRequest, request);
	}

	public static void submitEligibilityAccountsRequest(IClientServicesDelegate request) {
		// The reply type is an array so retrieveEligibilityAccounts can cast it to
		// EligibleAccountDO[].
		USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest("/inet/bank_tellercheck_services/TellerCheckExpressService", "retrieveEligibleAccounts", "1",
			null, EligibleAccountDO[].class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(serviceRequest, request);
	}

	public static void submitRetrieveStagedTellerChecksRequest(IClientServicesDelegate request, Map<String, String> params) {
		// Unlike the other submit methods, the caller's map is passed into the request as a whole
		// instead of copying chosen keys.
		USAAServiceRequest serviceRequest = USAAServiceRequest
				.createServiceRequest("/inet/bank_tellercheck_services/TellerCheckExpressService", "retrieveStagedTellerChecks", "1", params, TellerCheckDO[].class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(serviceRequest, request);
		
	}

	public static void submitCreateStagedTellerCheckRequest(IClientServicesDelegate request, Map<String, Object> params) {
		USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest("/inet/bank_tellercheck_services/TellerCheckExpressService", "createStagedTellerCheck", "1",
			null, TellerCheckDO.class);
		// Only the "stagedTellerCheck" and "location" entries are copied; other keys are ignored,
		// and a missing key sends null.
		serviceRequest.setRequestParameter("stagedTellerCheck", params.get("stagedTellerCheck"));
		
		serviceRequest.setRequestParameter("location", params.get("location"));
		ClientServicesInvoker.getInstance().processRequestAsynchronously(serviceRequest, request);
	}

	public static void submitCancelStagedTellerCheckRequest(IClientServicesDelegate request, Map<String, Object> params) {
		USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest("/inet/bank_tellercheck_services/TellerCheckExpressService", "cancelStagedTellerCheck", "1",
			null, Object.class);
		// Sends id, location and reasonMessage from the map; absent keys become null parameters.
		serviceRequest.setRequestParameter("id", params.get("id"));
		serviceRequest.setRequestParameter("location", params.get("location"));
		serviceRequest.setRequestParameter("reasonMessage", params.get("reasonMessage"));
		ClientServicesInvoker.getInstance().processRequestAsynchronously(serviceRequest, request);
	}

	public static void submitPrintTellerCheckRequest(IClientServicesDelegate request, Map<String, Object> params) {
		USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest("/inet/bank_tellercheck_services/TellerCheckExpressService", "printTellerCheck", "1", null,
			Object.class);
		// Sends id, deviceLocation and barcodeData from the map; absent keys become null
		// parameters.
		serviceRequest.setRequestParameter("id", params.get("id"));
		serviceRequest.setRequestParameter("deviceLocation", params.get("deviceLocation"));
		serviceRequest.setRequestParameter("barcodeData", params.get("barcodeData"));
		ClientServicesInvoker.getInstance().processRequestAsynchronously(serviceRequest, request);
	}
	
	
	
	public static void submitParticipatingLocationsRequest(IClientServicesDelegate request, Map<String, Object> params) {
		USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest("/inet/bank_tellercheck_services/TellerCheckExpressService", "retrieveTellerCheckLocations", "1", null,
			ParticipatingLocationsDO[].class);
		// Only deviceLocation is sent; the reply array is later converted by
		// retrieveParticpatingLocations.
		serviceRequest.setRequestParameter("deviceLocation", params.get("deviceLocation"));
		ClientServicesInvoker.getInstance().processRequestAsynchronously(serviceRequest, request);
	}
	

	
}
