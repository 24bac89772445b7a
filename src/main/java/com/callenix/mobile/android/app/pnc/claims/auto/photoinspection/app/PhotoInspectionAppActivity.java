/*
 * Hosts a photo inspection flow. It builds a session from the launching intent's string array,
 * swaps fragments into one container, and chains network calls whose callbacks choose the next
 * screen. The delegates store parsed results on the shared session and start the next call in
 * order: token, then VIN lookup or claim list, then provider lookup, then either claim creation or
 * the camera. The camera activity is started for a result with a numeric type, and
 * onActivityResult maps each returned type to the next fragment or camera step. A static photo
 * counter and a per-claim upload percentage let a background task show progress until uploads
 * finish or two minutes pass.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.pnc.claims.auto.AccidentPhotosActivity;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.Claim;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.Provider;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetGenericResponse;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetToken;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.Vehicle;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.VehicleAttributes;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments.PhotoInspectionAppCallback;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments.PhotoInspectionCompleteFragment;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments.PhotoInspectionDecisionFragment;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments.PhotoInspectionGenericFragment;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments.PhotoInspectionVinEntryFragment;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.http.PhotoInspectionASIService;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.session.PhotoInspectionSession;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.snapsheet.http.SnapSheetService;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.snapsheet.http.SnapSheetServiceDelegate;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.util.JSONToObjectUtil;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.net.NetworkUtils;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PhotoInspectionAppActivity class is the main activity for PhotoInspection.
 * This activity handles interaction between Fragments and the BaseActivity for photo uploads.
 */
public class PhotoInspectionAppActivity extends BaseActivity implements PhotoInspectionAppCallback, IDeviceLocationDelegate, ITaggablePage {

	/**
	 * Shared state for the flow, exposed to fragments through getSessionVO. The delegates fill in
	 * its token, vehicle, claim and provider. It is built in onCreate before any fragment is
	 * launched.
	 */
	private PhotoInspectionSession sessionVO = null;
	private FragmentManager fm = null;
	/**
	 * Read once when the field is initialised. onCreate checks it for null before reading the help
	 * number.
	 */
	private ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
	private String photoInspectionHelpPhoneNumber;
	/**
	 * Counts VIN lookup errors. Only vinDelegate increments it and nothing in this class resets
	 * it, so the third error in the activity's life takes the placeholder-vehicle path.
	 */
	private int invalidVinEntryCount = 0;
	private String android_id = null;
	/**
	 * Static so the static PhotoInspectionReceiver can decrement it. Each camera launch adds one,
	 * and the upload task keeps polling while it is above zero.
	 */
	private static volatile int photoCount = 0;
	/**
	 * Stays null until locationFound runs. While null, camera launches carry no "location" extra.
	 */
	private Location location = null;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must run first because launchInitialFragment, at the end of onCreate, reads the
		// session's target and work-item flags.
		intializeSessionVO();
		setContentView(R.layout.app_photoinspection);
		android_id = DeviceProperties.getDeviceIdentifier();
		
		progressBar = (ProgressBar) findViewById(R.id.photo_inspection_progressbar);
		// The lookup answers later through locationFound or locationNotAvailable, so a camera
		// started before then gets no location.
		LocationFacade.getInstance().getDeviceLocation(this);

		if (ccm != null) {
			// The string resource is the fallback when the configuration has no value for this
			// key.
			photoInspectionHelpPhoneNumber = ccm.getProperty("pc/claims/photoest", "pinsp_help_phone_number", getResources()
				.getString(R.string.photo_estimate_app_call_for_help_phone));
		}
		// Must be set before launchInitialFragment, because addFragmentToBackStack uses fm.
		fm = this.getFragmentManager();
		launchInitialFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the only one launchCameraActivity uses. Cancelled or failed camera
		// results are ignored and leave the current screen in place.
		if (requestCode == 1) {// Camera activity return
			if (resultCode == Activity.RESULT_OK) {
				// A missing extra yields 0, which matches no case, so nothing happens.
				int type = data.getIntExtra("type", 0);
				// Each returned type selects the next step. For example, a camera result of 4
				// immediately reopens the camera with type 5, and a result of 7 adds complete
				// fragment 8 without clearing the stack.
				switch (type) {
					case 2: // Start->Confirmation
						// Clears the stack first so the new fragment is the only entry, and back
						// from it finishes the activity.
						popAllBackStack();
						launchNextFragment(3);
						break;
	
					case 3: // Start->Confirmation->Camera type 3
						popAllBackStack();
						launchNextFragment(4);
						break;
	
					case 4: // Start->Confirmation->Camera->Confirmation
						launchCameraActivity(5);
						break;
	
					case 5: // Start->Confirmation->Camera->Confirmation->Camera
						launchCameraActivity(6);
						break;
	
					case 6: // Start->Confirmation->Camera->Confirmation->Camera->Confirmation
						popAllBackStack();
						launchCameraActivity(7);
						break;
	
					case 7: // Start->Confirmation->Camera->Confirmation->Camera->Confirmation->Camera
						launchCompleteFragment(8);
						break;
	
					case 8: // Start->Confirmation->Camera->Confirmation->Camera->Confirmation->Camera -> Complete
						popAllBackStack();
						launchCompleteFragment(9);
						break;

					// Type 10 is the camera launch made by partnerDelegate for a work item already
					// in progress.
					case 10: //resume work item in progress
						popAllBackStack();
						launchCompleteFragment(8);
						break;
				}
			}
		}
	}

	@Override
	public PhotoInspectionSession getSessionVO() {
		return sessionVO;
	}
	
	@Override
	public void setProgressStatus(int visible){
		progressBar.setVisibility(visible);		
	}
	
	/*
	 * Initializes the session from the intent parameters.
	 */
	private void intializeSessionVO() {
		String[] params = getIntent().getStringArrayExtra("AccidentPhotoGetParams");
		sessionVO = new PhotoInspectionSession();
		sessionVO.initialize(params);

	}


	public void launchInitialFragment() {
		// Non-target sessions get the decision fragment. Target sessions resume an in-progress
		// work item on complete fragment 10, or otherwise start at generic fragment 1.
		if (!sessionVO.isTargetPhotoInspection()) {
			launchDecisionFragment();
		}
		else {
			if(sessionVO.isWorkItemInProgress()){
				setProgressStatus(View.GONE);
				launchCompleteFragment(10);
			}
			else{
				launchNextFragment(1);
			}
		}
	}

	@Override
	public void launchAccidentPhotosActivity() {
		// Forwards the same string-array extra this activity received and clears the session's
		// work-item-created flag before switching activities.
		Intent intent = new Intent(BaseApplicationSession.getInstance(), AccidentPhotosActivity.class);
		String[] params = getIntent().getStringArrayExtra("AccidentPhotoGetParams");
		intent.putExtra("AccidentPhotoGetParams", params);
		sessionVO.setWorkItemCreated(false);
		this.startActivity(intent);
	}

	@Override
	public void launchCameraActivity(int type) {
		// Incremented before the launch. Only PhotoInspectionReceiver decrements it.
		photoCount++;
		Intent i = new Intent(getActivity(), PhotoInspectionCameraActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		Bundle bundle = new Bundle();
		if(location != null){
			bundle.putParcelable("location", location);
		}
		bundle.putInt("type", type);
		// Needs the claim and provider already stored on the session, which the claim-list or
		// claim-creation and provider delegates do before any camera launch they start.
		bundle.putString("claim_id", sessionVO.getClaimAttribute().getId());
		bundle.putString("provider_id", sessionVO.getProviderAttributes().getProvider().getId());
		bundle.putString("mem_num", sessionVO.getPrimaryMemberNr());
		bundle.putString("loss_num", sessionVO.getLoss_nrValue());
		i.putExtras(bundle);
		// Request code 1 routes the result to the camera branch of onActivityResult.
		startActivityForResult(i, 1);
	}

	public void launchDecisionFragment() {
		addFragmentToBackStack(new PhotoInspectionDecisionFragment());
	}

	@Override
	public void launchNextFragment() {
		String veh_vin = sessionVO.getVehicle().getVehicle().getVin();
		// An empty VIN shows the entry fragment. Otherwise the network chain starts at
		// authenticate with the progress bar shown.
		if (StringFunctions.isNullOrEmpty(veh_vin)) {
			addFragmentToBackStack(new PhotoInspectionVinEntryFragment());
		}
		else{
			setProgressStatus(View.VISIBLE);
			authenticate();
		}
	}

	@Override
	public void launchNextFragment(int type) {
		// An in-progress work item overrides the requested type and always shows complete fragment
		// 10.
		if(sessionVO.isWorkItemInProgress()){
			launchCompleteFragment(10);
		}		
		else{
			PhotoInspectionGenericFragment frg = getGenericFragmentInstance(type);
			addFragmentToBackStack(frg);
		}
	}
	
	public void launchCompleteFragment(int type) {
		PhotoInspectionCompleteFragment frg = getCompleteFragmentInstance(type);
		addFragmentToBackStack(frg);
	}

	@Override
	public void launchPhoneActivity() {
		DialogHelper.showCallDialog(this, getString(R.string.call_for_help) + photoInspectionHelpPhoneNumber);
	}
	
	public void addFragmentToBackStack(Fragment frg) {
		FragmentTransaction fm_trans = fm.beginTransaction();
		// Every entry uses "FRAGMENT_STACK" as both fragment tag and back-stack name.
		// getTopStackFragment relies on that to find the fragment from the entry name.
		fm_trans.replace(R.id.f_photo_main, frg, "FRAGMENT_STACK");
		fm_trans.addToBackStack("FRAGMENT_STACK");
		fm_trans.commit();
	}

	public Fragment getTopStackFragment() {
		// Requires at least one back-stack entry. Because every tag is the same, the lookup
		// returns the fragment the manager finds under "FRAGMENT_STACK".
		String name = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
		Fragment frg = fm.findFragmentByTag(name);
		return frg;
	}

	public void popAllBackStack() {	
		// popBackStack is asynchronous, so the count does not drop while looping. With 3 entries
		// the loop queues 3 pops.
		for(int i = 0; i < fm.getBackStackEntryCount(); i++){
			fm.popBackStack();
		}
	}

	/**
	 * The fragment reads "fragment_type" from its arguments to decide which step it shows.
	 */
	public final static PhotoInspectionGenericFragment getGenericFragmentInstance(final int fragment_type) {
		PhotoInspectionGenericFragment fragment = new PhotoInspectionGenericFragment();
		Bundle bundle = new Bundle(1);
		bundle.putInt("fragment_type", fragment_type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public final static PhotoInspectionCompleteFragment getCompleteFragmentInstance(final int fragment_type) {
		PhotoInspectionCompleteFragment fragment = new PhotoInspectionCompleteFragment();
		Bundle bundle = new Bundle(1);
		bundle.putInt("fragment_type", fragment_type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Pops the fragment back stack, finishing the activity when only one fragment remains.
	 */
	@Override
	public void onBackPressed() {			
		// With one entry left, back finishes the activity instead of popping to an empty
		// container.
		if(fm.getBackStackEntryCount() > 1){
			fm.popBackStack();
		}
		else{
			finish();
		}		
	}

	@Override
	public void authenticate() {
		// With no connectivity the token request is skipped and the retry dialog is shown.
		if (NetworkUtils.getConnectivityStatus(this) == true) {
			// The token is requested for the session's loss number. The reply arrives in
			// asiDelegate.
			PhotoInspectionASIService.getSnapSheetToken(asiDelegate, sessionVO.getLoss_nrValue());
		} else {
			displayConnFailDialog();
		}
	}
	
	/*
	 * Generic callback for all responses from the ASIService
	 */
	IClientServicesDelegate asiDelegate = new IClientServicesDelegate() {
		
		@Override
		public void onResponse(USAAServiceRequest uReq, USAAServiceResponse uResp) {
			if(uResp != null){
				// Any non-success code hides the spinner and shows the service failure dialog.
				if(uResp.getReturnCode() != USAAServiceResponse.SUCCESS){
					Logger.eml("ASI call failed with the return code ::" + uResp.getReturnCode());
					setProgressStatus(View.GONE);
					displayServiceConnFailure();
				}
				else{
					SnapSheetToken token_obj = (SnapSheetToken) uResp.getResponseObject();
					if(token_obj != null){
						// Stored so later requests can add its authentication token as the access
						// token.
						sessionVO.setSnapSheetTokenObj(token_obj);
						// A work item in progress looks up existing claims. Otherwise the
						// session's VIN is decoded before the provider lookup.
						if(sessionVO.isWorkItemInProgress()){
							// The access token travels as a query parameter on this GET.
							String URL_STRING = "/api/v2/claims?access_token=" + sessionVO.getSnapSheetTokenObj().getAuthentication_token(); 
							SnapSheetService service = new SnapSheetService(claimsListDelegate, sessionVO, URL_STRING, "GET");
							service.execute();
						}
						else{
							String vin = sessionVO.getVehicle().getVehicle().getVin();
							SnapSheetService service = new SnapSheetService(vinDelegate, sessionVO, "/api/v2/vin/" + vin, "GET");
							service.execute();
						}
					}
				}
			}		
		}
	
		@Override
		public void onErrorResponse(USAAServiceRequest req, USAAServiceInvokerException ex) {
			Logger.eml(getClass().getName() + ":: asiDelegate.onErrorResponse() Recieved error when calling ASI Service " + 
					req.toString(), ex);
			setProgressStatus(View.GONE);
			displayServiceConnFailure();
		}
	};

	/*
	 * Generic calback for all responses obtained from VIN API calls
	 */
	SnapSheetServiceDelegate vinDelegate = new SnapSheetServiceDelegate() {
		@Override
		public void onResponse(String response) {
			// On success the decoded vehicle replaces the session's vehicle before the provider
			// lookup starts.
			Vehicle vrc = JSONToObjectUtil.convertVehicleResponseContainer(response);
			sessionVO.setVehicle(vrc);
			launchPartnerAPI();
		}

		@Override
		public void onErroredResponse(SnapSheetGenericResponse errored_response) {
			// Counted on every VIN error, including errors raised when the VIN came from the
			// session rather than the entry screen.
			invalidVinEntryCount++;
			Fragment curr_frg = getFragmentManager().findFragmentById(R.id.f_photo_main);
			// With the entry screen showing, the member gets to retry. A VIN that came from the
			// session skips straight to placeholder data.
			if(curr_frg != null && curr_frg instanceof PhotoInspectionVinEntryFragment){
				// Errors 1 and 2 show the invalid-VIN dialog and clear the vehicle. Error 3 makes
				// the count 3, fails this test, and proceeds with placeholder data.
				if(invalidVinEntryCount < 3 && !sessionVO.isWorkItemInProgress()){
					displayInvalidVinDialog();
					sessionVO.setVehicle(new Vehicle());
					setProgressStatus(View.GONE);
				}
				else{
					Logger.eml(getClass().getName() + ":: vinDelegate.onErroredResponse() Member entered three consecutive invalid VINs::" + 
							errored_response.getResponse() + ":: Proceeding with invalid VIN data");
					// Keeps the typed VIN with "N/A" details so claim creation can still continue.
					setDefaultVehicleDetails();
					launchPartnerAPI();
				}				
			}
			else{
				Logger.eml(getClass().getName() + ":: vinDelegate.onErroredResponse() USAA retrieved  invalid VIN::" + 
						errored_response.getResponse() + ":: Proceeding with invalid VIN data");
				setDefaultVehicleDetails();
				launchPartnerAPI();
			}

		}
				
		@Override
		public void onConnectionProblem() {
			Logger.eml(getClass().getName() + ":: vinDelegate.onConnectionProblem() Error Connecting to Snapsheet VIN API ");
			setProgressStatus(View.GONE);
			displayConnFailDialog();
		}

		@Override
		public void setPayload(HttpsURLConnection connection) {
		}

		public void setDefaultVehicleDetails(){
			// Read before the session's vehicle is replaced, so the placeholder keeps the same
			// VIN.
			String entered_vin = sessionVO.getVehicle().getVehicle().getVin();
			Vehicle vrc = new Vehicle();
			VehicleAttributes vehAttrs = new VehicleAttributes();
			vehAttrs.setVin(entered_vin);
			vehAttrs.setMake("N/A");
			vehAttrs.setModel("N/A");
			vehAttrs.setYear("N/A");
			vehAttrs.setTrim("N/A");
			vrc.setVehicle(vehAttrs);
			sessionVO.setVehicle(vrc);
		}
	};

	/*
	 * Generic callback for all responses obtained from Claim API calls
	 */
	SnapSheetServiceDelegate claimDelegate = new SnapSheetServiceDelegate() {

		@Override
		public void setPayload(HttpsURLConnection connection) {
		}

		@Override
		public void onResponse(String response) {
			// The created claim is stored on the session because camera launches read its id.
			Claim claim_obj = JSONToObjectUtil.convertClaimResponseContainer(response);
			sessionVO.setClaimAttribute(claim_obj.getClaim());
			setProgressStatus(View.GONE);
			// Clears earlier screens so generic fragment 2 is the only entry on the stack.
			popAllBackStack();
			PhotoInspectionGenericFragment frg = getGenericFragmentInstance(2);
			addFragmentToBackStack(frg);
		}

		@Override
		public void onErroredResponse(SnapSheetGenericResponse errored_response) {
			Logger.eml(getClass().getName() + ":: claimDelegate.onErroredResponse() Recieved error response from Snapsheet Claims API " + 
					errored_response.getResponse());
			setProgressStatus(View.GONE);
			displayServiceConnFailure();			
		}

		@Override
		public void onConnectionProblem() {
			Logger.eml(getClass().getName() + ":: claimDelegate.onConnectionProblem() Error Connecting to Snapsheet Claims API ");
			setProgressStatus(View.GONE);
			displayConnFailDialog();			
		}
		
	};

	SnapSheetServiceDelegate claimsListDelegate = new SnapSheetServiceDelegate() {

		@Override
		public void setPayload(HttpsURLConnection connection) {
		}

		@Override
		public void onResponse(String response) {
			try {
				// The response must be a JSON array. Only the first claim is used, and an empty
				// array shows the failure dialog.
				JSONArray claims = new JSONArray(response);
				if(claims.length() > 0){
					JSONObject claim_json = claims.getJSONObject(0);
					if(claim_json != null){
						Claim claimObj = JSONToObjectUtil.convertClaimResponseContainer(claim_json.toString());
						sessionVO.setClaimAttribute(claimObj.getClaim());
						launchPartnerAPI();
					}
					else{
						setProgressStatus(View.GONE);
						displayServiceConnFailure();
					}
				}
				else{
					setProgressStatus(View.GONE);
					displayServiceConnFailure();
				}
			} 
			catch (Exception e) {
				Logger.eml(getClass().getName() + ":: claimsListDelegate.onResponse():", e);
				setProgressStatus(View.GONE);
				displayServiceConnFailure();
			}
		}

		@Override
		public void onErroredResponse(SnapSheetGenericResponse errored_response) {
			Logger.eml(getClass().getName() + ":: claimsListDelegate.onErroredResponse() Recieved error response from Snapsheet Claims API "
					 + errored_response.getResponseCode());
			setProgressStatus(View.GONE);
			displayServiceConnFailure();
		}

		@Override
		public void onConnectionProblem() {
			Logger.eml(getClass().getName() + ":: claimslistDelegate.onConnectionProblem() Error Connecting to Snapsheet Claims API ");
			setProgressStatus(View.GONE);
			displayConnFailDialog();		
		}
	};

	/*
	 * Generic callback for all responses obtained from Partner API calls
	 */
	SnapSheetServiceDelegate partnerDelegate = new SnapSheetServiceDelegate(){

		@Override
		public void setPayload(HttpsURLConnection connection) {
			}

			@Override
			public void onResponse(String response) {
				// The provider is stored before branching because both the camera launch and claim
				// creation read its id.
				Provider provider = JSONToObjectUtil.convertProviderResponse(response);
				sessionVO.setProviderAttributes(provider);	
				try{
					if(sessionVO.isWorkItemInProgress()){
						setProgressStatus(View.GONE);
						// The done button is re-enabled only when the top fragment is the complete
						// screen.
						Fragment topStackFragment = getTopStackFragment();
						if(topStackFragment instanceof PhotoInspectionCompleteFragment){
							((PhotoInspectionCompleteFragment) topStackFragment).setDoneButtonEnable();
						}
						// Type 10 comes back through onActivityResult case 10, which shows
						// complete fragment 8.
						launchCameraActivity(10);
					}
					else{
						// Can throw JSONException, which the catch below only logs.
						createSSClaim();
					}
				}
				catch(Exception e){
					Logger.eml(getClass().getName() + ":: patnerDelegate.onResponse(): JSON Response String invalid format", e);
				}				
			}

			@Override
			public void onErroredResponse(SnapSheetGenericResponse errored_response) {
				Logger.eml(getClass().getName() + ":: partnerDelegate.onErroredResponse() Recieved error response from Snapsheet Partner API " + 
						errored_response.getResponse());
				// Replaces the session provider with an empty object after a failed lookup.
				sessionVO.setProviderAttributes(new Provider());
				setProgressStatus(View.GONE);
				displayServiceConnFailure();
				
			}

			@Override
			public void onConnectionProblem() {
				Logger.eml(getClass().getName() + ":: partnerDelegate.onConnectionProblem() Error Connecting to Snapsheet Partner API ");
				setProgressStatus(View.GONE);
				displayConnFailDialog();
			}
	};

	/* Service call to launch claims api. */
	public void createSSClaim() throws JSONException {
		// Builds the body {"access_token": token, "claim": {device_token, platform_type,
		// platform_version, provider_id, vehicle_attributes: {year, make, model, trim, vin}}}.
		JSONObject json = new JSONObject();
		JSONObject claim = new JSONObject();
		JSONObject vehicle_attrs = new JSONObject();
		
		claim.put("device_token", android_id);
		claim.put("platform_type", "android");
		claim.put("platform_version", Build.VERSION.RELEASE);
		// Requires partnerDelegate to have stored a provider. Its success branch is the only
		// caller shown here.
		claim.put("provider_id", sessionVO.getProviderAttributes().getProvider().getId());
		// The vehicle is either the decoded VIN result or the "N/A" placeholder built by
		// setDefaultVehicleDetails.
		VehicleAttributes vehicle = sessionVO.getVehicle().getVehicle();
		vehicle_attrs.put("year", vehicle.getYear());
		vehicle_attrs.put("make", vehicle.getMake());
		vehicle_attrs.put("model", vehicle.getModel());
		vehicle_attrs.put("trim", vehicle.getTrim());
		vehicle_attrs.put("vin", vehicle.getVin());
		claim.put("vehicle_attributes", vehicle_attrs);
		
		json.put("access_token", sessionVO.getSnapSheetTokenObj().getAuthentication_token());
		json.put("claim", claim);
		
		// The POST carries the JSON body, and the response goes to claimDelegate.
		SnapSheetService service = new SnapSheetService(claimDelegate, sessionVO, "/api/v2/claims", "POST", json.toString());
		service.execute();
	}

	/*
	 * Service call to launch partners api. 
	 */
	public void launchPartnerAPI() {
		// The same fixed provider path is used for both new claims and in-progress work items. The
		// response goes to partnerDelegate.
		SnapSheetService service = new SnapSheetService(partnerDelegate, sessionVO, "/api/v2/providers/USAA", "GET");
		service.execute();
	}

	@Override
	public void finishPhotoInspection() {
		// Queues pops of every fragment before finishing the activity.
		popAllBackStack();
		this.finish();	
	}
		
	/*
	 * Dialog Listener for generic connectivity failure.
	 */
	public void displayConnFailDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
		.setMessage(R.string.connection_error)
		.setCancelable(true)
		.setNegativeButton(R.string.all_go_back_capc,
			new DialogInterface.OnClickListener() {
			// Go back only hides the spinner and re-enables the VIN button. It sends no request.
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
				setProgressStatus(View.GONE);
				Fragment curr_frg = getTopStackFragment();
				if(curr_frg !=null && curr_frg instanceof PhotoInspectionVinEntryFragment){
					((PhotoInspectionVinEntryFragment) curr_frg).setButtonEnable();
				}
			}
		})		
		.setPositiveButton(R.string.connection_error_retry,
				new DialogInterface.OnClickListener() {
				// Retry re-runs authenticate only when the VIN entry screen is on top. On the
				// complete screen it just re-enables the done button.
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
					setProgressStatus(View.GONE);
					Fragment curr_frg = getTopStackFragment();
					if(curr_frg != null){
						if(curr_frg instanceof PhotoInspectionVinEntryFragment){
							((PhotoInspectionVinEntryFragment) curr_frg).setButtonEnable();
							authenticate();
						}
						else if(curr_frg instanceof PhotoInspectionCompleteFragment){
							((PhotoInspectionCompleteFragment) curr_frg).setDoneButtonEnable();
						}
					}				
				}
		});	
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/*
	 * Dialog Listener for invalid VIN data.
	 */
	public void displayInvalidVinDialog(){
		// The cast requires the VIN entry fragment in the container. vinDelegate checks for it
		// before calling.
		PhotoInspectionVinEntryFragment vinfrag = (PhotoInspectionVinEntryFragment) getFragmentManager()
        	    .findFragmentById(R.id.f_photo_main);
		vinfrag.isLoading(false);
		TextView alertMessage = new TextView(this);
		alertMessage.setText("There is no match to the VIN you entered. Please re-enter your VIN.");
		alertMessage.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
		alertMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		DialogHelper.showCustomContentDialog(this, "Enter a Valid VIN", 
			alertMessage, -1,
			"Call for Help", callForHelpListener, 
			"Re-enter VIN", reenterVINListener);
	}
	
	/**
	 * Opens the help-number call dialog, then closes the invalid-VIN dialog.
	 */
	DialogInterface.OnClickListener callForHelpListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
        	launchPhoneActivity();
            dialog.cancel(); 
        }
    };
    
    /**
     * Only closes the dialog, leaving the VIN entry screen for another try.
     */
    DialogInterface.OnClickListener reenterVINListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel(); 
        }
    };
    
	/**
	 * Dismissing restores the top screen's controls: the VIN screen leaves its loading state, and
	 * the complete screen re-enables done.
	 */
	public void displayServiceConnFailure()	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
		.setMessage(R.string.connection_error_service_problem)
		.setCancelable(true)
		.setPositiveButton(R.string.all_dismiss_alert_capc,
			new DialogInterface.OnClickListener() {					
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	dialog.dismiss();
	            	setProgressStatus(View.GONE);
					Fragment curr_frg = getTopStackFragment();
					if(curr_frg != null){
						if(curr_frg instanceof PhotoInspectionVinEntryFragment){
							((PhotoInspectionVinEntryFragment) curr_frg).isLoading(false);
						}
						else if(curr_frg instanceof PhotoInspectionCompleteFragment){
							((PhotoInspectionCompleteFragment) curr_frg).setDoneButtonEnable();
						}
					}	
	            }
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	@Override
	public PageTypeDO getPageInfo() {
		// Fixed page-tagging descriptor returned for the logging framework.
		PageTypeDO pt = new PageTypeDO("svc", "pnc", "aut", "aut", "n_a", "n_a", "PhotoInspection: Entered the PhotoInpsection Application");
		return pt;
	}
	
	/**
	 * THREAD_POOL_EXECUTOR lets this long polling task run beside other AsyncTasks instead of
	 * waiting on the serial default executor.
	 */
	public void startUploadProgressBar(){
		UploadProgressAsyncTask uploadProgressbar = new UploadProgressAsyncTask();
		uploadProgressbar.executeOnExecutor(UploadProgressAsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public static class PhotoInspectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One decrement per broadcast, matching the increment made on each camera launch.
			photoCount--;
		}		
	}

	@Override
	public void locationFound(Location locations) {
		// Later camera launches put this location in their bundle.
		this.location = locations;
	}


	@Override
	public void locationNotAvailable(LocationError error) {
	}
	
	/*
	 * Asynctask Manager for controlling the upload progress bar.
	 * Only instantiates progress bar if all images are not uploaded.
	 *  There are three concurrent states this asynctask checks for:
	 *  1) 100 > percentageUploaded >= 0 || photoCount > 0 || timeBased Exit
	 *  2) If initial percentageUploaded is at least 100, this means all images are uploaded.
	 *  so the initial check prevents the progress bar from instantiating
	 */
	private class UploadProgressAsyncTask extends AsyncTask<Void, Integer, Void>{

		/**
		 * Stays null when onPreExecute finds the upload already complete. Later callbacks check it
		 * before use.
		 */
		ProgressDialog progressDialog = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PhotoInspectionSQLiteHelper db = new PhotoInspectionSQLiteHelper(getActivity());
			Integer percentageUploaded = db.select(sessionVO.getClaimAttribute().getId());
			// A null or 0 to 99 value shows the dialog. For example, 40 shows it, while 100 or -1
			// do not.
			if(percentageUploaded == null || ( percentageUploaded >= 0 && percentageUploaded < 100)){
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setTitle(R.string.progress_bar_title);
				progressDialog.setMessage(getResources().getString(R.string.progress_bar_text));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}
		
		@Override
		protected Void doInBackground(Void... Params){
			PhotoInspectionSQLiteHelper db = new PhotoInspectionSQLiteHelper(getActivity());
			long startTime = System.currentTimeMillis();
			Integer percentageUploaded = db.select(sessionVO.getClaimAttribute().getId());
			// Keeps polling while the percentage is missing or below 100, or any launched photo
			// has not been counted down.
			while(percentageUploaded == null || ( percentageUploaded >= 0 && percentageUploaded < 100) || photoCount > 0){
				try {
					Thread.sleep(500L);
				} 
				catch (InterruptedException e) {
					Logger.eml(getClass().getName() + ":: doInBackground(): Thread failed to sleep while updating the progress bar", e);
				}					
				// 2*60*1000 is 120000 ms, about 240 polls of 500 ms. cancel(true) makes AsyncTask
				// call onCancelled instead of onPostExecute, so entries are kept on timeout.
				if(System.currentTimeMillis() - startTime > 2*60*1000){  //Exit timer after 2 minutes
					cancel(true);
					break;
				}
				// Each poll publishes the new value, which may be null, to onProgressUpdate on the
				// UI thread.
				percentageUploaded = db.select(sessionVO.getClaimAttribute().getId());
				publishProgress(percentageUploaded);
			}		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			PhotoInspectionSQLiteHelper db = new PhotoInspectionSQLiteHelper(getApplicationContext());
			// Runs only after a normal finish and deletes the claim's stored progress rows.
			db.deleteAllEntriesForClaimId(sessionVO.getClaimAttribute().getId());
			super.onPostExecute(result);
		}		
		
		@Override
	    protected void onProgressUpdate(Integer... values) {
	        // Null readings and a missing dialog are skipped, so the dialog simply keeps its last
	        // value.
	        if(values[0] != null && progressDialog != null){
	        	progressDialog.setProgress(values[0]);
	        }
	        super.onProgressUpdate(values);
	    }
		
		@Override
		protected void onCancelled() {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}
}
