/*
 * Shows a vehicle listing for review and editing, and then submits it, updates it or deletes it.
 * onCreate picks a path from the "FlowType" extra. The edit path first fetches the attribute list
 * from the service, and processResponse stores it in the shared CarSellingConstants maps. The
 * other paths reuse the data those maps already hold. Either way, getReviewEditDetails then builds
 * the list with its header, rows and footer. Rows that are not free text open a single-choice
 * picker, which writes the chosen id back into the shared selection map. The footer buttons
 * validate that map and send it through UpdateOrSubmitListing, whose reply comes back to
 * processResponse.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.GetSellVehicle_UpdateListResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.ListingSummary;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.ListingsResponse;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingConstants;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingReviewDetailsAdapter;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Screen for reviewing and editing a listing; it handles both list-row taps and footer-button taps
 * itself.
 */
public class CarSellingReviewDetailsActivity extends CarSellingBaseActivity
		implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	private final String CLASS_NAME = "CarSellingReviewDetailsActivity";

	private Context mContext;
	private Button btnCarSellingNextStep = null;
	private Button btnCarSellingCancelSave = null;
	private Button btnCarSellingWithoutSave = null;
	private Button btnDeleteListing = null;
	private ListView lstReviewData = null;
	private LinearLayout layoutCarSellingRenew = null;
	private AlertDialog pickerView = null;
	/**
	 * Index of the already chosen option in the open picker, or -1 when none matches; passing -1
	 * to setSingleChoiceItems leaves every radio unchecked.
	 */
	private int prevSelectedAttributePosition = -1;
	/**
	 * Status code from the last submit or update reply; only 200 moves the user on to the next
	 * screen.
	 */
	private int status;
	private String previousSelectedValueId = null;
	private String selectedOptionTitle = null;
	private String listingsUuid = null;
	private String flowType = null;
	/**
	 * Same map object as CarSellingConstants.vehicleInformationOptionsData in every flow, so
	 * picker choices made here are also seen by the other screens that read the constant.
	 */
	private HashMap<String, Object> selectedAttributesData = null;
	private HashMap<String, String> reviewDetailsMap = null;
	private ArrayList<GetUsedVehicleSearchList_ListsDO> attributesList = null;
	/**
	 * Attribute rows in display order; the list's header takes position 0, so row i of this list
	 * sits at list position i + 1.
	 */
	private ArrayList<GetUsedVehicleSearchList_ListsDO> reviewList = null;
	private ArrayList<String> reviewDetailList = null;
	private ListingSummary sellAVehicleDetails = null;
	private CarSellingReviewDetailsAdapter reviewDetailsAdapter = null;
	private ListingSummary savedVehicleDetails = null;

	Pattern emailPattern = Pattern
			.compile(
					"^[\\w\\.-]+@{1}+([\\w\\-]+\\.)+[A-Z]{2,}$",
					Pattern.CASE_INSENSITIVE);

	private final String invalidEmailErrorMessage = "Please provide a valid email address.";
	private final String invalidMileageErrorMessage = "Please provide a valid mileage.";
	private final String invalidPriceErrorMessage = "Please provide a valid price.";
	private final String invalidPhotosErrorrMessage = "Minimum required photos have not been uploaded. Please upload additional photos.";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sell_review_details);
		setContentView(R.layout.car_selling_review_details_screen);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		reviewList = new ArrayList<GetUsedVehicleSearchList_ListsDO>();
		flowType = getIntent().getStringExtra("FlowType");
		mContext = this;

		if (flowType != null) {

			if (flowType.equals("EditDetails")) {
				clickTrail.logSpotlightInfo("auto_circle_fsbo","Edit","Bank","");
				setTitle("Edit Details");
				// In this flow getAllAttributesList reads the trim from this object, so the caller
				// must pass a listing that has listing data.
				savedVehicleDetails = (ListingSummary) getIntent().getSerializableExtra("Sell Saved Listing Data");
				
				// Check if user is logged on
				if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
					getAllAttributesList();
				}

			} else if (flowType.equals("NormalFlow")
					|| flowType.equals("KnownVehicleFlow")
					|| flowType.equals("SellVehicles")) {
				clickTrail.logSpotlightInfo("auto_circle_fsbo","Review","Bank","");			
				// These flows reuse attributes and selections collected earlier in the shared
				// constants instead of calling the service.
				attributesList = CarSellingConstants.CAR_SELL_ALL_ATTRIBUTES_LIST;
				selectedAttributesData = CarSellingConstants.vehicleInformationOptionsData;
				
				getReviewEditDetails();
			}
		}
	}

	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		String errorMessage = "";
		if (response != null && request != null && response.getResponseObject() != null
				&& response.getReturnCode() == USAAServiceResponse.SUCCESS) {
			
			if ("MobileUsedCarSellAttributeList".equals(request.getOperationName()) && response.getResponseObject() instanceof ListingsResponse) {
				
				DisplayMessage[] messagesList = response.getDisplayMessages();
				 if(messagesList != null  && messagesList.length > 0 &&  messagesList[0] != null ){
					    errorMessage = messagesList[0].getMsgText();
					    if (StringFunctions.isNullOrEmpty(errorMessage)){
					    	errorMessage="Error Retrieving Data";
					    }
						DialogHelper.showToastMessage(errorMessage);
						// Without the attribute list the screen has nothing to show, so it closes.
						finish();
				} else {
				
					ListingsResponse listings = (ListingsResponse) response.getResponseObject();
					
					if (listings != null) {
						//Convert Array Of Attributes to ArrayList 
						 GetUsedVehicleSearchList_ListsDO[] list = listings.getList();
						 attributesList = new ArrayList<GetUsedVehicleSearchList_ListsDO>();
						 // The new list is published to the shared constant before it is filled,
						 // so both references point at one list that ends up holding every
						 // returned attribute.
						 CarSellingConstants.CAR_SELL_ALL_ATTRIBUTES_LIST = attributesList;
						Collections.addAll(attributesList, list);

						selectedAttributesData = new HashMap<String, Object>();
						CarSellingConstants.vehicleInformationOptionsData = selectedAttributesData;
						// Starts a fresh make/model/style map with every attribute fetch, so
						// values from an earlier listing do not carry over.
						CarSellingConstants.vehicleMakeModelStyleInfoValues = new HashMap<>(5);
						
						// Add the email value to hashmap
						if (!StringFunctions.isNullOrEmpty(CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE)) {
							selectedAttributesData.put("email",	CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE);
						}

						// Coming from MSI call for saved vehicle in Sell Your Vehicles dashboard. Get Make, Model, Style info to display on the screen.
						sellAVehicleDetails = (ListingSummary) getIntent().getSerializableExtra("Sell Saved Listing Data");
						// Fills the shared maps from the saved listing. This must run before
						// getReviewEditDetails, which reads year, make, model, vin and listingUuid
						// from those maps.
						if (sellAVehicleDetails != null && CarSellingConstants.vehicleMakeModelStyleInfoValues != null){
							CarSellingConstants.setSellAVehicleFields(sellAVehicleDetails);
						}
						getReviewEditDetails();
					}
				}

			} else if ("MobileUsedCarSubmitVehicleListing".equals(request
					.getOperationName()) && response.getResponseObject() instanceof GetSellVehicle_UpdateListResponseDO) {
				
				DisplayMessage[] messagesList = response.getDisplayMessages();
				 if(messagesList != null  && messagesList.length > 0 && messagesList[0] != null ){
					    errorMessage = messagesList[0].getMsgText();
					    if (StringFunctions.isNullOrEmpty(errorMessage)){
					    	errorMessage="Error Retrieving Data";
					    }
						DialogHelper.showToastMessage(errorMessage);
				} else {
					GetSellVehicle_UpdateListResponseDO updateResponse = (GetSellVehicle_UpdateListResponseDO) response
							.getResponseObject();

					status = updateResponse.getStatus();
					if (200 == status) {
						// An edit returns to the vehicles dashboard; a new listing goes on to the
						// confirmation screen.
						if (flowType.equals("EditDetails")) {
							CarSellingConstants.gotoSellAVehicleActivity(mContext);
						} else {
							clickTrail.logSpotlightInfo("auto_circle_fsbo","Confirmation","Bank","");	
							Intent confirmIntent = new Intent(this,CarSellingConfirmationActivity.class);
							confirmIntent.putExtra("FlowType","ReviewDetails");
							startActivity(confirmIntent);
						}
					}
				}

			} else if ("MobileUsedCarUpdateVehicleListing".equals(request
					.getOperationName())) {

				// Unlike the submit branch, this one neither checks the reply type before casting
				// nor reads the status only after the message check.
				GetSellVehicle_UpdateListResponseDO updateResponse = (GetSellVehicle_UpdateListResponseDO) response
						.getResponseObject();
				status = updateResponse.getStatus();
				
				DisplayMessage[] messagesList = response.getDisplayMessages();
				 if(messagesList != null  && messagesList.length > 0 && messagesList[0] != null ){
					    errorMessage = messagesList[0].getMsgText();
					    if (StringFunctions.isNullOrEmpty(errorMessage)){
					    	errorMessage="Error Retrieving Data";
					    }
						DialogHelper.showToastMessage(errorMessage);
				} else {
					if (200 == status) {					
							CarSellingConstants.gotoSellAVehicleActivity(mContext);	
					}
				}

			}

		} else {
			// Uses the server's first message when it has text, and the generic text otherwise,
			// including when response is null.
			DisplayMessage[] messagesList = response != null ? response.getDisplayMessages() : null;
			 if(messagesList != null  && messagesList.length > 0 &&  messagesList[0] != null ){
				    errorMessage = messagesList[0].getMsgText();
				    if (StringFunctions.isNullOrEmpty(errorMessage)){
				    	errorMessage="Error Retrieving Data";
				    }
					DialogHelper.showToastMessage(errorMessage);
			} else {
				errorMessage="Error Retrieving Data";
				DialogHelper.showToastMessage(errorMessage);
			}
			Logger.v(CLASS_NAME + " - something wrong with the response");

			// Only a failed attribute fetch in the edit flow closes the screen; a failed submit or
			// update leaves the user on the screen to try again.
			if ("EditDetails".equals(flowType) && request != null
					&& "MobileUsedCarSellAttributeList".equals(request.getOperationName())) {
				// Something is wrong with MSI, exit
				finish();
			}
		}
	}


	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {
		super.onErrorResponse(request, ex);
		String errorMessage="Error Retrieving Data";
		DialogHelper.showToastMessage(errorMessage);
		if (request != null && "EditDetails".equals(flowType)
				&& "MobileUsedCarSellAttributeList".equals(request.getOperationName())) {
			// Something is wrong with MSI, exit
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	  //position-0 corresponds to header
		if (position > 0 && position - 1 < reviewList.size()){
			selectedOptionTitle = reviewList.get(position-1).getTitle();

			if (selectedOptionTitle.equals("contact")
					|| selectedOptionTitle.equals("price")
					|| selectedOptionTitle.equals("mileage")
					|| selectedOptionTitle.equals("location")
					|| selectedOptionTitle.equals("militaryBase")) {
				// Do nothing
			} else if (selectedOptionTitle.equals("conditionreport")) {
				Intent step2Intent = new Intent(getApplicationContext(), CarSellingStep2Activity.class);
				goToActivity(step2Intent);
			} else if (selectedOptionTitle.equals("modificationsTitle")) {
				Intent step3Intent = new Intent(getApplicationContext(), CarSellingStep3Activity.class);
				goToActivity(step3Intent);
			} else if (selectedOptionTitle.equals("vehiclephotos")) {
				Intent step4Intent = new Intent(getApplicationContext(), CarSellingStep4Activity.class);
				step4Intent.putExtra("FlowType", "ReviewDetails");
				startActivity(step4Intent);
			} else if ("engine".equals(selectedOptionTitle)) {
				// Opens the engine picker only when the entry at index 6 has at least one
				// attribute; "engine" is at index 6 of reviewDetailList.
				if (reviewList.get(6) != null && reviewList.get(6).getAttribute() != null && reviewList.get(6).getAttribute().length > 0) {
					hideKeyBoard(view);
					showAlertDialogPicker(reviewList.get(position-1), view);
				}
			} else {
				hideKeyBoard(view);
				showAlertDialogPicker(reviewList.get(position-1), view);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.car_selling_detail_next_btn) {
			// The selection map must hold the images under "images" as a list of strings; a
			// missing entry counts as zero photos.
			ArrayList<String> imageList = (ArrayList<String>) selectedAttributesData.get("images");

			int totalImagesCount = 0;
			if (imageList != null) {
				totalImagesCount = imageList.size();
			}

			if (totalImagesCount < 8) {

				DialogHelper.showAlertDialog(this, "Photos", invalidPhotosErrorrMessage,
						-1, "Ok", null);
			} else if (StringFunctions.isNullOrEmpty((String) selectedAttributesData.get("email"))
					|| !emailPattern.matcher((String) selectedAttributesData.get("email")).matches()) {
				DialogHelper.showAlertDialog(this, "Email Address",
						invalidEmailErrorMessage, -1, "Ok", null);
			} else if (StringFunctions.isNullOrEmpty((String) selectedAttributesData.get("price"))) {
				DialogHelper.showAlertDialog(this, "Price",
						invalidPriceErrorMessage, -1, "Ok", null);
			} else if (StringFunctions.isNullOrEmpty((String) selectedAttributesData.get("mileage"))) {
				DialogHelper.showAlertDialog(this, "Mileage",
						invalidMileageErrorMessage, -1, "Ok", null);
			} else {
				UpdateOrSubmitListing(selectedAttributesData, "MobileUsedCarSubmitVehicleListing");
			}

		} else if (v.getId() == R.id.car_selling_delete_listing) {
			Intent deleteListing = new Intent(getApplicationContext(), CarSellingDeleteListingActivity.class);
			deleteListing.putExtra("listingUuid", listingsUuid);
			startActivity(deleteListing);

		} else if (v.getId() == R.id.car_selling_cancel_save) {
			// Saves the current data as an update without running the submit checks.
			UpdateOrSubmitListing(selectedAttributesData, "MobileUsedCarUpdateVehicleListing");

		} else if (v.getId() == R.id.car_selling_without_saving_btn) {
			CarSellingConstants.gotoSellAVehicleActivity(mContext);
		}
	}

	/**
	 * Sends the whole selection map, along with the listing id and any vehicle status, as the
	 * named operation. The reply reaches processResponse or onErrorResponse.
	 */
	private void UpdateOrSubmitListing(HashMap<String, Object> selectedVehicleData, String OperationName) {
		progressDialog = createServiceRequestProgressDialog("",	getString(R.string.loading));
		invoker = ClientServicesInvoker.getInstance();
		String URL = "";
		String isAdapterFromEntWSMobile = ClientConfigurationManager
				.getInstance().getProperty("bank",
						"isAdapterFromEntWSMobile", "false");
		// Only "false", in any letter case, picks the bank adapter path; any other configured
		// value picks the enterprise path, and an unset property defaults to "false".
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_auto_circle/ACMobileAdapter";
		} else {
			URL = "/inet/ent_mobile_services/ACMobileAdapter";
		}

		USAAServiceRequest request = getServiceRequest(URL,OperationName,"1",null,GetSellVehicle_UpdateListResponseDO.class);
		// listingsUuid comes from getReviewEditDetails, so it stays null if the list was never
		// built.
		request.setRequestParameter("listingUuid", listingsUuid);
		if (selectedVehicleData != null) {
			request.setRequestParameter("listingData", selectedVehicleData);
		}

		if (!StringFunctions.isNullOrEmpty(CarSellingConstants.PARAMETER_NAME_VEHICLE_STATUS_VALUE)) {
			request.setRequestParameter("vehicleStatus", CarSellingConstants.PARAMETER_NAME_VEHICLE_STATUS_VALUE);
		}

		try {
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			Logger.e("MobileUsedCarUpdateVehicleListing MSI call exception");
			Logger.e(e);
			String errorMessage="Error Retrieving Data";
			DialogHelper.showToastMessage(errorMessage);
			finish();
		}
	}

	/**
	 * Requests the attribute options for the saved listing's trim; it is called only from the edit
	 * flow in onCreate, after savedVehicleDetails has been read.
	 */
	private void getAllAttributesList() {

		progressDialog = createServiceRequestProgressDialog("", "Loading Please wait ...");
		invoker = ClientServicesInvoker.getInstance();

		// create the request object
		USAAServiceRequest request = new USAAServiceRequest();
		// service URL
		String URL = "";
		String isAdapterFromEntWSMobile = ClientConfigurationManager
				.getInstance().getProperty("bank",
						"isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_auto_circle/ACMobileAdapter";
		} else {
			URL = "/inet/ent_mobile_services/ACMobileAdapter";
		}
		request.setServiceURL(URL);
		// set service operation name
		request.setOperationName("MobileUsedCarSellAttributeList");
		String selectedTrim = savedVehicleDetails.getListingData().getTrimId();
		request.setRequestParameter("trim", selectedTrim);

		// set data object
		request.setResponseObjectType(ListingsResponse.class);

		request.setOperationVersion("1");

		invoker.processRequestAsynchronously(request, this);
	}
	
	/**
	 * Tags the step screen's flow as "ReviewDetails".
	 */
	private void goToActivity(Intent intent){
		intent.putExtra("FlowType","ReviewDetails");
		startActivity(intent);
	}

	/**
	 * Builds the list from the shared data. It must run only after attributesList and
	 * selectedAttributesData are set, since it reads both, and the header reads the shared year,
	 * make and model values.
	 */
	private void getReviewEditDetails() {

		listingsUuid = (String) selectedAttributesData.get("listingUuid");

		// Row keys mapped to the labels the adapter and the picker title show.
		reviewDetailsMap = new HashMap<String, String>();
		reviewDetailsMap.put("contact", "Contact");
		reviewDetailsMap.put("price", "Price");
		reviewDetailsMap.put("location", "Location");
		reviewDetailsMap.put("militaryBase", "Near a military base?");
		reviewDetailsMap.put("mileage", "Mileage");
		reviewDetailsMap.put("transmission", "Transmission");
		reviewDetailsMap.put("engine", "Engine");
		reviewDetailsMap.put("exteriorColor", "Exterior Color");
		reviewDetailsMap.put("conditionreport", "Condition Report");
		reviewDetailsMap.put("modificationsTitle",	"Modifications and Title");
		reviewDetailsMap.put("vehiclephotos", "Vehicle Photos");

		// Fixed display order of the row keys; "engine" sits at index 6, which onItemClick relies
		// on.
		reviewDetailList = new ArrayList<String>(reviewDetailsMap.size());
		reviewDetailList.add("contact");
		reviewDetailList.add("price");
		reviewDetailList.add("location");
		reviewDetailList.add("militaryBase");
		reviewDetailList.add("mileage");
		reviewDetailList.add("transmission");
		reviewDetailList.add("engine");
		reviewDetailList.add("exteriorColor");
		reviewDetailList.add("conditionreport");
		reviewDetailList.add("modificationsTitle");
		reviewDetailList.add("vehiclephotos");

		lstReviewData = (ListView) findViewById(R.id.lst_car_selling_review_data);
		lstReviewData.setOnItemClickListener(this);
	
		// reviewList is built from the key order and the full attribute list, and the adapter is
		// then given both.
		reviewList = CarSellingConstants.orderVehicleInfoDo(reviewDetailList, attributesList);
		reviewDetailsAdapter = new CarSellingReviewDetailsAdapter(this,
				reviewDetailsMap, selectedAttributesData, reviewDetailList, reviewList);

		LayoutInflater vi = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate header view
		View lstHeaderView = vi.inflate(R.layout.car_selling_review_details_list_header, null);

		TextView txtCarSellingReviewCarName = (TextView) lstHeaderView.findViewById(R.id.txt_car_selling_review_car_name);
		// Both map values are concatenated directly, so a missing entry shows as the text "null".
		txtCarSellingReviewCarName.setText(
				CarSellingConstants.vehicleInformationOptionsData.get("year")+ " " 
						+CarSellingConstants.vehicleInformationOptionsData.get("make")+ " "
						+CarSellingConstants.vehicleMakeModelStyleInfoValues.get("model"));

		TextView txtCarSellingReviewVinValue = (TextView) lstHeaderView.findViewById(R.id.txt_car_selling_review_vin);
		txtCarSellingReviewVinValue.setText((CharSequence) selectedAttributesData.get("vin"));
		// Show vehicle shared listing header details
		if (sellAVehicleDetails != null && sellAVehicleDetails.getLine1Text() != null) {
			layoutCarSellingRenew = (LinearLayout) lstHeaderView.findViewById(R.id.layout_car_selling_renew);
			TextView txtCarSellingRenewDetail = (TextView) lstHeaderView.findViewById(R.id.txt_car_selling_renew_details);
			txtCarSellingRenewDetail.setText(sellAVehicleDetails.getLine1Text());
			layoutCarSellingRenew.setVisibility(View.VISIBLE);
		}
		// The header and footer are added before setAdapter, as older ListView versions require.
		lstReviewData.addHeaderView(lstHeaderView);
		
		// Show different footer according to edit flow
		View lstFooterView;
		// A new listing gets the confirmation footer, with its next button relabelled "Submit".
		// The edit flow gets a footer with a delete button and shows the VIN label in the header.
		if (!flowType.equals("EditDetails")) {
			// inflate footer view
			lstFooterView = vi.inflate(R.layout.car_selling_confirmation_screen, null);

			btnCarSellingNextStep = (Button) lstFooterView.findViewById(R.id.car_selling_detail_next_btn);
			btnCarSellingNextStep.setOnClickListener(this);
			btnCarSellingNextStep.setTextColor(Color.WHITE);
			btnCarSellingNextStep.setText("Submit");
			btnCarSellingNextStep.setEnabled(true);
			btnCarSellingCancelSave = (Button) lstFooterView.findViewById(R.id.car_selling_cancel_save);
			btnCarSellingCancelSave.setOnClickListener(this);
			btnCarSellingWithoutSave = (Button) lstFooterView.findViewById(R.id.car_selling_without_saving_btn);
			btnCarSellingWithoutSave.setOnClickListener(this);		

		// Coming from edit link from saved vehicles in 'Sell Your Vehicles' dashboard		
		} else {
			// inflate footer view
			lstFooterView = vi.inflate(R.layout.car_selling_review_details_edit_footer, null);
			View txtCarSellingEnterVinLbl = lstHeaderView.findViewById(R.id.txt_car_selling_review_enter_vin_lbl);
			txtCarSellingEnterVinLbl.setVisibility(View.VISIBLE);

			btnCarSellingNextStep = (Button) lstFooterView.findViewById(R.id.car_selling_detail_next_btn);
			btnCarSellingNextStep.setOnClickListener(this);
			btnCarSellingNextStep.setTextColor(Color.WHITE);
			
			btnCarSellingWithoutSave = (Button) lstFooterView.findViewById(R.id.car_selling_without_saving_btn);
			btnCarSellingWithoutSave.setOnClickListener(this);

			btnCarSellingCancelSave = (Button) lstFooterView.findViewById(R.id.car_selling_cancel_save);
			btnCarSellingCancelSave.setOnClickListener(this);

			btnDeleteListing = (Button) lstFooterView.findViewById(R.id.car_selling_delete_listing);
			btnDeleteListing.setOnClickListener(this);
		}

		lstReviewData.addFooterView(lstFooterView);

		lstReviewData.setAdapter(reviewDetailsAdapter);
	}

	/**
	 * Lists the row's option values in a single-choice dialog, pre-checks the option whose id
	 * matches the stored selection, and on a new choice stores the id in the selection map and the
	 * display value in the shared make/model/style map. The parameter shadows the reviewList
	 * field.
	 */
	private void showAlertDialogPicker(GetUsedVehicleSearchList_ListsDO reviewList, View view) {

		final GetUsedVehicleSearchList_AttributeDO[] attributes = reviewList.getAttribute();
		final String[] attrubutesList = new String[attributes.length];
		// The stored value for a picker row is an option id, not its display text.
		previousSelectedValueId = (String) (selectedAttributesData.get(selectedOptionTitle));

		if (!StringFunctions.isNullOrEmpty(previousSelectedValueId)) {
			prevSelectedAttributePosition = -1;
			// Fills the labels and remembers the index whose id matches; if no id matches, the
			// index stays -1.
			for (int i = 0; i < attributes.length; i++) {
				attrubutesList[i] = attributes[i].getValue();
				if (attributes[i].getId().equals(previousSelectedValueId)) {
					prevSelectedAttributePosition = i;
				}
			}
		} else {
			prevSelectedAttributePosition = -1;
			for (int i = 0; i < attributes.length; i++) {
				attrubutesList[i] = attributes[i].getValue();
			}
		}

		// Inflater for the picker rows and the dialog title.
		final LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(this,R.layout.selection_filter_item,attrubutesList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.selection_filter_item, null);
				}
				convertView.setBackgroundColor(Color.WHITE);
				CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
				text.setText(attrubutesList[position]);
				return convertView;
			}
		};

		// Inflate the layout ,used as title for the dialog.
		View customTitle = inflater.inflate(R.layout.sorting_list_title, null);
		TextView titleTextView = (TextView) customTitle.findViewById(R.id.txt_sorting_list_title);

		titleTextView.setText(reviewDetailsMap.get(selectedOptionTitle));

		AlertDialog.Builder pickerBuilder = new AlertDialog.Builder(this);
		pickerBuilder.setCustomTitle(customTitle);
		pickerBuilder.setSingleChoiceItems(sortAdapter, prevSelectedAttributePosition,
				new DialogInterface.OnClickListener() {

					GetUsedVehicleSearchList_AttributeDO[] objectList = reviewList.getAttribute();
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Tapping the option that is already checked changes nothing and just
						// closes the dialog.
						if (prevSelectedAttributePosition != item) {
							GetUsedVehicleSearchList_AttributeDO object = objectList[item];
							// The value is written straight into the tapped row's EditText, and
							// notifyDataSetChanged then redraws the list from the updated maps.
							EditText edtCarSellingReviewValue = (EditText) view.findViewById(R.id.edtCarSellingReviewValue);
							if (-1 < item) {
								edtCarSellingReviewValue.setText((CharSequence) (object.getValue()));

								selectedAttributesData.put(selectedOptionTitle,	object.getId());
								CarSellingConstants.vehicleMakeModelStyleInfoValues.put(selectedOptionTitle, object.getValue());
								reviewDetailsAdapter.notifyDataSetChanged();
							}
						} 
						// Every tap closes the picker, whether or not the value changed.
						pickerView.dismiss();

					}
				});
		pickerView = pickerBuilder.create();
		pickerView.show();
	}

	private void hideKeyBoard(View view) {
	    // Hides the soft keyboard before the picker opens, so it does not stay over the dialog.
	    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);    
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (reviewDetailsAdapter != null) {
			reviewDetailsAdapter.notifyDataSetChanged();
		}
	}
}
