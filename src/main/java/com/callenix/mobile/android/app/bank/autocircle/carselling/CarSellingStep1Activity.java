/*
 * Runs the first step of listing a car for sale. It collects the VIN, year, make, model, trim, zip
 * code, mileage, military base, transmission, engine and exterior color into one map that is
 * shared through CarSellingConstants. Entering a VIN sends a decoding request. The model and trim
 * pickers are separate activities whose results come back in onActivityResult. A chosen trim
 * triggers an attribute-list request, and its response fills the three option pickers and commits
 * the trim. chkToEnableNextButton enables Continue once every key in step1Attributes is present,
 * and Continue creates or updates the listing and then opens step 2. In the "SellVehicles" flow a
 * saved listing is restored from the intent and its VIN is decoded again; decoding or attribute
 * errors in that flow close the screen.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.CarBuyingModelSelectActivity;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.CarBuyingTrimSelectActivity;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.GetSellVehicle_UpdateListResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.GetVinDecoderModels;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.GetVinDecoderServiceList;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.GetVinDecoderTrims;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.ListingSummary;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.ListingsResponse;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.RespondsResultDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.VehicleSaveUpdateResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.VinDecodingServiceResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingConstants;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Uses invoker, progressDialog, clickTrail and getServiceRequest from the base activity. Every
 * asynchronous request passes this activity as its callback, so all replies arrive in
 * processResponse or onErrorResponse.
 */
public class CarSellingStep1Activity extends CarSellingBaseActivity {
	private final String CLASS_NAME = "CarSellingStep1Activity";
	/**
	 * Maps an attribute key to the title shown on its picker dialog; showAlertDialogPicker looks
	 * titles up by key.
	 */
	private HashMap<String, String> specificInfoStaticValuesList;

	private AlertDialog pickerView;
	/**
	 * Shared by every picker: the row checked when a dialog or picker activity opens. -1 means no
	 * row is checked in the single-choice dialog.
	 */
	private int prevSelectedAttributePosition;
	private String selectedAttributeTitle = null;
	/**
	 * The stored id at the moment a picker opens. onActivityResult compares it with the returned
	 * id to tell a first choice from a change. The click listener resets it to null on every
	 * click.
	 */
	private String previousSelectedValueId = null;
	/**
	 * VIN being entered or decoded. It is set from the intent or the VIN dialog, and
	 * populateVehicleDetailsWithVinDetails clears it once it has been copied into the map.
	 */
	private String tempVINNumber = null;
	/**
	 * Compared against "SellVehicles", "NormalFlow" and "KnownVehicleFlow". processResponse calls
	 * equals on it directly, so it must be set before an attribute-list or VIN reply arrives.
	 */
	private String flowType = null;
	/**
	 * Trim picked but not yet committed; the attribute-list response copies this and the trim id
	 * into the map as "trim" and "trimId".
	 */
	private String tempSelectedTrimValue = null;
	private String tempSelectedTrimId = null;
	/**
	 * True while the VIN help text replaces the form; onKeyDown uses it so back restores the form
	 * instead of leaving.
	 */
	private boolean vinInfoClicked = false;
	private boolean isFirstTimeLoading = false;
	/**
	 * Set just before an attribute-list request for a new trim, so the response first clears the
	 * old transmission, engine and color choices. Every error path resets it to false.
	 */
	private boolean isStyleChanged = false;
	private Button nextStepButton = null;
	private Button cancelAndSaveButton = null;
	private Button cancelWithoutSaveButton = null;
	private LinearLayout SpecificInfoLayout = null, transmissionLayout = null,
			engineLayout = null, colorLayout = null, attributeListLayout = null;
	private TextView vinDescriptionView = null;
	private LinearLayout militaryBaseLayout = null;

	private LinearLayout vinLayout = null;
	private TextView vinText = null, vinValueText = null;
	private LinearLayout yearLayout = null;
	private TextView yearText = null, yearValue = null;
	private LinearLayout makeLayout = null;
	private TextView makeText = null, makeValue = null;
	private LinearLayout modelLayout = null;
	private TextView modelText = null, modelValue = null;
	private LinearLayout trimLayout = null;
	private TextView trimText = null, trimValue = null;
	private LinearLayout zipcodeLayout = null;
	private TextView zipcodeText = null;
	private EditText zipcodeEditText = null;
	private TextView militaryText = null, militaryBaseValue = null;
	private TextView transmissionValue = null, engineText = null,
			engineValue = null, colorValue = null;
	/**
	 * Value view that the non-military picker writes into; the click listener sets it before
	 * opening the dialog.
	 */
	private TextView selectedValueTxtView = null;
	private EditText mileageEditText = null;
	/**
	 * Military base list, cached here and in CarSellingConstants so that later taps open the
	 * picker without a request.
	 */
	private GetUsedVehicleSearchList_ListsDO militaryBasesResponse = null;
	/**
	 * The listing being built, keyed by attribute name with String values. It is the same object
	 * as CarSellingConstants.vehicleInformationOptionsData and is sent whole as "listingData".
	 */
	private HashMap<String, Object> selectedAttributesData = null;
	/**
	 * attributesList holds every list from the last attribute response and is handed to step 2.
	 * specificInfoList is read at indexes 0, 1 and 2 for the transmission, engine and color rows.
	 */
	private ArrayList<GetUsedVehicleSearchList_ListsDO> attributesList,
			specificInfoList;
	/**
	 * Result of the last successful VIN decode: year, make and models with their trims. The model
	 * picker opens only when this is set.
	 */
	private GetVinDecoderServiceList vinDecoderList;
	/**
	 * Trims of the currently chosen model; the trim picker opens only when this is set.
	 */
	private GetVinDecoderTrims[] vinDecoderTrimsList = null;
	/**
	 * keyList holds the three option keys that are cleared together. step1Attributes holds every
	 * key Continue needs; "engine" is dropped from it when a trim offers no engine choices.
	 */
	private ArrayList<String> keyList = null, step1Attributes = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.car_sell);
		setContentView(R.layout.carsell_step1);
		
		// The map is published by reference, so other carselling screens see the same entries;
		// onDestroy clears the static reference.
		selectedAttributesData = new HashMap<String, Object>();
		CarSellingConstants.vehicleInformationOptionsData = selectedAttributesData;

		// display values of the selected vehicle options
		CarSellingConstants.vehicleMakeModelStyleInfoValues = new HashMap<String, String>(5);
		// Engine starts as "Select" because populateVehicleDetails writes the engine label from
		// this map with no fallback, unlike transmission and color.
		CarSellingConstants.vehicleMakeModelStyleInfoValues.put("engine",
				"Select");
		
		// The email is copied in here and again on Continue, so a value set in between is also
		// sent.
		if(!StringFunctions.isNullOrEmpty(CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE)) {
			selectedAttributesData.put("email", CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE);
		}
		
		clickTrail.logSpotlightInfo("auto_circle_fsbo", "Step1", "Bank", "");

		vinLayout = (LinearLayout) findViewById(R.id.vinLayout);
		makeLayout = (LinearLayout) findViewById(R.id.makeLayout);

		modelLayout = (LinearLayout) findViewById(R.id.modelLayout);
		trimLayout = (LinearLayout) findViewById(R.id.trimLayout);
		yearLayout = (LinearLayout) findViewById(R.id.yearLayout);
		zipcodeLayout = (LinearLayout) findViewById(R.id.zipcodeLayout);
		attributeListLayout = (LinearLayout) findViewById(R.id.attributeListLayout);
		militaryBaseLayout = (LinearLayout) findViewById(R.id.militaryBaseLayout);
		SpecificInfoLayout = (LinearLayout) findViewById(R.id.SpecificInfoLayout);
		transmissionLayout = (LinearLayout) findViewById(R.id.transmissionLayout);
		engineLayout = (LinearLayout) findViewById(R.id.engineLayout);
		colorLayout = (LinearLayout) findViewById(R.id.colorLayout);
		vinDescriptionView = (TextView) findViewById(R.id.VINDescription);

		vinText = (TextView) findViewById(R.id.vinText);
		vinValueText = (TextView) findViewById(R.id.vinValue);
		yearText = (TextView) findViewById(R.id.yearText);
		yearValue = (TextView) findViewById(R.id.yearValue);
		makeText = (TextView) findViewById(R.id.makeText);
		makeValue = (TextView) findViewById(R.id.makeValue);
		modelText = (TextView) findViewById(R.id.modelText);
		modelValue = (TextView) findViewById(R.id.modelValue);
		trimText = (TextView) findViewById(R.id.trimText);
		trimValue = (TextView) findViewById(R.id.trimValue);
		zipcodeText = (TextView) findViewById(R.id.zipcodeText);
		zipcodeEditText = (EditText) findViewById(R.id.zipcodeEditTxt);
		mileageEditText = (EditText) findViewById(R.id.milesEditTxt);
		militaryText = (TextView) findViewById(R.id.militaryText);
		militaryBaseValue = (TextView) findViewById(R.id.militaryBaseValue);
		transmissionValue = (TextView) findViewById(R.id.transmissionValue);
		engineText = (TextView) findViewById(R.id.engineText);
		engineValue = (TextView) findViewById(R.id.engineValue);
		colorValue = (TextView) findViewById(R.id.colorValue);
		
		// Year and make are greyed and not clickable because only a decoded VIN fills them.
		yearLayout.setClickable(false);
		yearText.setTextColor(Color.GRAY);
		yearValue.setTextColor(Color.GRAY);
		
		makeLayout.setClickable(false);
		makeText.setTextColor(Color.GRAY);
		makeValue.setTextColor(Color.GRAY);

		nextStepButton = (Button) findViewById(R.id.nextButton);
		nextStepButton.setOnClickListener(btnClickListener);
		nextStepButton.setText(getString(R.string.continue_text));
		// Continue stays disabled until chkToEnableNextButton finds every required key in the map.
		nextStepButton.setEnabled(false);

		cancelAndSaveButton = (Button) findViewById(R.id.cancelAndSaveButton);
		// Despite its id, this button is labelled Cancel, and its click only finishes the screen.
		cancelAndSaveButton.setText("Cancel");
		cancelAndSaveButton.setOnClickListener(btnClickListener);
		cancelWithoutSaveButton = (Button) findViewById(R.id.cancelWithoutSaveButton);
		cancelWithoutSaveButton.setVisibility(View.GONE);

		// One listener serves every row and switches on the view id; the year and make rows are
		// not registered.
		modelLayout.setOnClickListener(btnClickListener);
		trimLayout.setOnClickListener(btnClickListener);
		vinLayout.setOnClickListener(btnClickListener);
		militaryBaseLayout.setOnClickListener(btnClickListener);
		transmissionLayout.setOnClickListener(btnClickListener);
		engineLayout.setOnClickListener(btnClickListener);
		colorLayout.setOnClickListener(btnClickListener);
		// The watchers keep "mileage" and "location" in the map while the user types, and each
		// change re-checks Continue.
		zipcodeEditText.addTextChangedListener(new LocalTextWatcher(
				zipcodeEditText));
		mileageEditText.addTextChangedListener(new LocalTextWatcher(
				mileageEditText));
		
		// Switches mileage between raw editing and a grouped display. On focus the field holds raw
		// digits under a 7-character limit, and on blur it shows the formatted number, so
		// "1234567" becomes "1,234,567".
		mileageEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if (!StringFunctions.isNullOrEmpty((String) selectedAttributesData
							.get("mileage"))) {
						// The limit is widened to 9 before setText, because filters also apply to
						// setText and "1,234,567" would otherwise be cut to 7 characters.
						mileageEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
						String formattedString = getFormattedString((String)selectedAttributesData.get("mileage"), "mileage");
						if (formattedString == null) {
							formattedString = "";
							selectedAttributesData.remove("mileage");
						}
						// This setText fires the watcher, which strips the commas and stores the
						// raw digits again.
						mileageEditText.setText(formattedString);
					}
				}else{
					// The limit is narrowed before the raw digits are restored; 7 digits keep the
					// value at or below 9999999 for Integer.parseInt.
					mileageEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});
					if (!StringFunctions.isNullOrEmpty((String) selectedAttributesData
							.get("mileage"))) {
						mileageEditText.setText((String) selectedAttributesData
							.get("mileage"));
					}
				}
			}
		});

		findViewById(R.id.vinDecodingLayoutImg).setOnClickListener(
				btnClickListener);
		// This order is also used by clearPreviousVehicleDetails and by the orderVehicleInfoDo
		// call on the attribute response.
		keyList = new ArrayList<String>(3);
		keyList.add("transmission");
		keyList.add("engine");
		keyList.add("exteriorColor");

		specificInfoStaticValuesList = new HashMap<String, String>();
		specificInfoStaticValuesList.put("transmission", "Transmission");
		specificInfoStaticValuesList.put("engine", "Engine");
		specificInfoStaticValuesList.put("exteriorColor", "Exterior Color");
		specificInfoStaticValuesList.put("year", "Year");
		// The "militaryBase" key matches the title that processResponse gives to the military base
		// response.
		specificInfoStaticValuesList.put("militaryBase", "MilitaryBases");

		// The order matters: onActivityResult reads index requestCode + 1, so model result code 2
		// reads index 3, which is "modelId". With keyList this list holds 10 keys.
		step1Attributes = new ArrayList<String>();
		step1Attributes.add("vin");
		step1Attributes.add("year");
		step1Attributes.add("make");
		step1Attributes.add("modelId");
		step1Attributes.add("trimId");
		step1Attributes.add("location");
		step1Attributes.add("mileage");
		step1Attributes.addAll(keyList);

		// FlowType picks the restore path here and the repopulation mode in processResponse.
		flowType = getIntent().getStringExtra("FlowType");
		tempVINNumber = getIntent().getStringExtra("vin");

		if (!StringFunctions.isNullOrEmpty(tempVINNumber)) {
			vinValueText = (TextView) findViewById(R.id.vinValue);
		}
		// Shows the VIN passed in the intent; a null extra leaves the field empty.
		vinValueText.setText(tempVINNumber);
		// A saved listing (SellVehicles flow) fills the map, and its VIN is decoded to restore its choices.
		if ("SellVehicles".equals(flowType)) {
			// The VIN is decoded with checkVinExists "false", while the VIN dialog sends "true".
			CarSellingConstants.setSellAVehicleFields((ListingSummary) getIntent().getSerializableExtra("Sell Saved Listing Data"));
			getVehicleInfoWithVIN((String) selectedAttributesData.get("vin"), "false");
		}
	}

	/**
	 * Opens a single-choice dialog for one attribute list, with the stored choice checked. A tap
	 * stores the row's id in the listing map and its text in the display map, updates the row's
	 * label and re-checks Continue.
	 */
	private void showAlertDialogPicker(
			final GetUsedVehicleSearchList_ListsDO listDO, final String key,
			final View view) {
		GetUsedVehicleSearchList_AttributeDO[] attributes = listDO
				.getAttribute();
		final String[] attributesList = new String[attributes.length];
		// The stored id under this key decides which row starts checked.
		previousSelectedValueId = (String) selectedAttributesData.get(key);

		if (!StringFunctions.isNullOrEmpty(previousSelectedValueId)) {
			// The checked position changes only when an id matches; each row's text comes from
			// getValue.
			for (int position = 0; position < attributes.length; position++) {
				attributesList[position] = attributes[position].getValue();
				if (attributes[position].getId().equals(previousSelectedValueId)) {
					prevSelectedAttributePosition = position;
				}
			}
		} else {
			// With nothing stored, the military base dialog checks row 0 and the other dialogs
			// check no row (-1).
			if (key.equals("militaryBase")) {
				prevSelectedAttributePosition = 0;
			} else {
				prevSelectedAttributePosition = -1;
			}
			for (int position = 0; position < attributes.length; position++) {
				attributesList[position] = attributes[position].getValue();
			}
		}

		final LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each row is a CheckedTextView from the section layout, with its text taken by position
		// from attributesList.
		final ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(this,
				R.layout.alert_dialog_checklist_singlechoice_sections,
				attributesList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater
							.inflate(
									R.layout.alert_dialog_checklist_singlechoice_sections,
									null);
				}
				CheckedTextView text = (CheckedTextView) convertView
						.findViewById(android.R.id.text1);
				text.setText(attributesList[position]);
				return convertView;
			}
		};
		View customTitle = inflater.inflate(R.layout.view_custom_dialog_title,
				null);
		customTitle.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView titleTextView = (TextView) (customTitle
				.findViewById(R.id.alertTitle));

		// The title comes from the static title map, so "transmission" shows "Transmission" and
		// "militaryBase" shows "MilitaryBases".
		titleTextView.setText(specificInfoStaticValuesList.get(key));
		AlertDialog.Builder pickerBuilder = new AlertDialog.Builder(this);
		pickerBuilder.setCustomTitle(customTitle);

		pickerBuilder.setSingleChoiceItems(sortAdapter,
				prevSelectedAttributePosition,
				new DialogInterface.OnClickListener() {
					GetUsedVehicleSearchList_AttributeDO[] objectList = listDO
							.getAttribute();

					public void onClick(DialogInterface dialog, int item) {
						// Tapping the row that is already checked changes nothing and only closes
						// the dialog.
						if (prevSelectedAttributePosition != item) {
							GetUsedVehicleSearchList_AttributeDO object = objectList[item];
							if (-1 < item) {
								// For military bases, `view` is militaryBaseLayout and the label
								// is found inside it. Row 0 removes a stored base from both maps;
								// any other row, or row 0 with nothing stored, stores the row's id
								// and text.
								if (key.equals("militaryBase")) {
									TextView selectedValueTxtView = (TextView) view
											.findViewById(R.id.militaryBaseValue);
									selectedValueTxtView.setText(object
											.getValue());
									if (item == 0
											&& selectedAttributesData
													.containsKey(key)) {
										selectedAttributesData.remove(key);
										CarSellingConstants.vehicleMakeModelStyleInfoValues
												.remove(key);
									} else {
										selectedAttributesData.put(key,
												object.getId());
										CarSellingConstants.vehicleMakeModelStyleInfoValues
												.put(key, object.getValue());
									}
								} else {
									// The other keys write into selectedValueTxtView, which the
									// click listener set before opening this dialog.
									selectedValueTxtView.setText(object
											.getValue());
									selectedAttributesData.put(key,
											object.getId());
									CarSellingConstants.vehicleMakeModelStyleInfoValues
											.put(key, object.getValue());
								}
							}
							chkToEnableNextButton();
						}
						// pickerView is shared with the VIN dialog, so only the most recently
						// opened dialog is tracked.
						pickerView.dismiss();
					}
				});

		pickerView = pickerBuilder.create();
		pickerView.show();
	}

	/**
	 * Checks only that the keys exist, not their values: Continue turns on when the map holds all
	 * of step1Attributes and turns off otherwise.
	 */
	private void chkToEnableNextButton() {
		Set<String> keys = selectedAttributesData.keySet();

		if (keys.containsAll(step1Attributes)) {
			nextStepButton.setTextColor(Color.WHITE);
			nextStepButton.setEnabled(true);
		}else{
			nextStepButton.setEnabled(false);
		}
	}

	/**
	 * Requests VIN decoding asynchronously, and processResponse handles the reply. The adapter
	 * path depends on the "isAdapterFromEntWSMobile" client property: "false" in any case, or a
	 * missing value, selects the first path.
	 */
	private void getVehicleInfoWithVIN(String vin, String checkVinExists) {
		Logger.v("CarSellingStep1Activity - calling adapter for VehicleDecoderService");
		invoker = ClientServicesInvoker.getInstance();
		progressDialog = createServiceRequestProgressDialog("",
				getString(R.string.retrieving_data));
		USAAServiceRequest request = new USAAServiceRequest();
		String isAdapterFromEntWSMobile = ClientConfigurationManager
				.getInstance().getProperty("bank",
						"isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			request.setServiceURL("/inet/bk_auto_circle/ACMobileAdapter");
		} else {
			request.setServiceURL("/inet/ent_mobile_services/ACMobileAdapter");
		}
		request.setOperationName("MobileUsedCarVinDecodingService");
		request.setOperationVersion("1");
		request.setRequestParameter("vin", vin);
		// Passed through as the string "true" or "false": the VIN dialog sends "true" and the
		// saved-listing restore sends "false".
		request.setRequestParameter("checkVinExists", checkVinExists);
		request.setResponseObjectType(VinDecodingServiceResponseDO.class);
		invoker.processRequestAsynchronously(request, this);
	}

	/**
	 * Requests the option lists for tempSelectedTrimId, so callers set that field, and
	 * isStyleChanged when needed, before calling.
	 */
	private void getAllAttributesList() {
		progressDialog = createServiceRequestProgressDialog("",
				"Loading Please wait ...");
		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = new USAAServiceRequest();
		String isAdapterFromEntWSMobile = ClientConfigurationManager
				.getInstance().getProperty("bank",
						"isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			request.setServiceURL("/inet/bk_auto_circle/ACMobileAdapter");
		} else {
			request.setServiceURL("/inet/ent_mobile_services/ACMobileAdapter");
		}
		request.setOperationName("MobileUsedCarSellAttributeList");
		request.setRequestParameter("trim", tempSelectedTrimId);
		request.setResponseObjectType(ListingsResponse.class);
		request.setOperationVersion("1");

		invoker.processRequestAsynchronously(request, this);
	}

	/**
	 * Takes no parameters; the reply is cached and opens the military base picker directly.
	 */
	private void getMilitaryBasesList() {
		progressDialog = createServiceRequestProgressDialog("",
				"Loading Please wait ...");
		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = new USAAServiceRequest();
		String isAdapterFromEntWSMobile = ClientConfigurationManager
				.getInstance().getProperty("bank",
						"isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			request.setServiceURL("/inet/bk_auto_circle/ACMobileAdapter");
		} else {
			request.setServiceURL("/inet/ent_mobile_services/ACMobileAdapter");
		}
		request.setOperationName("MobileUsedCarMilitaryBases");
		request.setResponseObjectType(GetUsedVehicleSearchList_ListsDO.class);
		request.setOperationVersion("1");

		invoker.processRequestAsynchronously(request, this);
	}

	/**
	 * Sends the whole map as a new listing. A successful reply stores "listingUuid", so the next
	 * Continue updates the listing instead of creating one.
	 */
	private void createNewListing() {
		progressDialog = createServiceRequestProgressDialog("",
				"Loading Please wait ...");
		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = new USAAServiceRequest();

		// Setting service URL based on client configuration property
		String isAdapterFromEntWSMobile = ClientConfigurationManager
				.getInstance().getProperty("bank",
						"isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			request.setServiceURL("/inet/bk_auto_circle/ACMobileAdapter");
		} else {
			request.setServiceURL("/inet/ent_mobile_services/ACMobileAdapter");
		}
		request.setOperationName("MobileUsedCarSaveVehicleListing");
		request.setRequestParameter("listingData", selectedAttributesData);
		request.setResponseObjectType(VehicleSaveUpdateResponseDO.class);
		request.setOperationVersion("1");
		// If the invoker throws here, the screen shows an error toast and closes.
		try {
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			Logger.e("MobileUsedCarSaveVehicleListing MSI call exception");
			Logger.e(e);
			DialogHelper.showToastMessage("Error Retrieving Data");
			finish();
		}
	}

	/**
	 * Updates the existing listing identified by "listingUuid", sending the whole map again.
	 * vehicleStatus is added only when the shared status value is set.
	 */
	private void updateListingData() {
		progressDialog = createServiceRequestProgressDialog("",
				getString(R.string.retrieving_data));
		invoker = ClientServicesInvoker.getInstance();

		String isAdapterFromEntWSMobile = ClientConfigurationManager
				.getInstance().getProperty("bank",
						"isAdapterFromEntWSMobile", "false");
		String URL = "";
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_auto_circle/ACMobileAdapter";
		} else {
			URL = "/inet/ent_mobile_services/ACMobileAdapter";
		}
		USAAServiceRequest request = getServiceRequest(URL,
				"MobileUsedCarUpdateVehicleListing", "1", null,
				GetSellVehicle_UpdateListResponseDO.class);
		request.setRequestParameter("listingUuid",
				(String) selectedAttributesData.get("listingUuid"));
		request.setRequestParameter("listingData", selectedAttributesData);
		if (!StringFunctions
				.isNullOrEmpty(CarSellingConstants.PARAMETER_NAME_VEHICLE_STATUS_VALUE)) {
			request.setRequestParameter("vehicleStatus",
					CarSellingConstants.PARAMETER_NAME_VEHICLE_STATUS_VALUE);
		}
		// Unlike createNewListing, a failed call here only shows a toast and keeps the screen
		// open.
		try {
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			Logger.e("MobileUsedCarUpdateVehicleListing MSI call exception");
			Logger.e(e);
			DialogHelper.showToastMessage("Error Retrieving Data");
		}
	}

	/**
	 * Button Click Listener
	 */
	private final OnClickListener btnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Cleared on every click; the model and trim branches set it again before launching
			// their pickers.
			previousSelectedValueId = null;
			// Clearing focus here lets the mileage focus listener reformat before the branch runs.
			hideKeyBoard(view);
			switch (view.getId()) {

			case R.id.nextButton:
				if (!StringFunctions
						.isNullOrEmpty(CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE)) {
					selectedAttributesData.put("email",
							CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE);
				}

				// A listing with no uuid yet is created; otherwise the existing one is updated.
				if (StringFunctions.isNullOrEmpty((String) selectedAttributesData
						.get("listingUuid"))) {
					createNewListing();
				} else {
					updateListingData();
				}
				break;
			case R.id.modelLayout:
				// Finds the stored model's position and marks it selected, so the picker activity
				// opens on it; the position stays 0 when nothing matches.
				previousSelectedValueId = (String) selectedAttributesData
						.get("modelId");
				prevSelectedAttributePosition = 0;
				GetVinDecoderModels[] models = null;
				// Without a decoded VIN there are no models, and the tap does nothing.
				if (vinDecoderList != null) {
					models = vinDecoderList.getModels();
					if (!StringFunctions.isNullOrEmpty(previousSelectedValueId)) {
						for (int i = 0; i < models.length; i++) {
							if (models[i].getChromeModelId().equalsIgnoreCase(
									previousSelectedValueId)) {
								prevSelectedAttributePosition = i;
								GetVinDecoderModels object = models[prevSelectedAttributePosition];
								object.setSelectionState(true);
								break;
							}
						}
					}
					Intent vehicleInfoIntent = new Intent(
							getApplicationContext(),
							CarBuyingModelSelectActivity.class);
					vehicleInfoIntent.putExtra("data", vinDecoderList);
					vehicleInfoIntent.putExtra("FlowType", "SellVehicles");
					vehicleInfoIntent.putExtra("Selected Value",
							previousSelectedValueId);
					vehicleInfoIntent.putExtra("selectedValuePosition",
							prevSelectedAttributePosition);
					// Request code 2 marks a model result in onActivityResult.
					startActivityForResult(vehicleInfoIntent, 2);
				}
				break;
			case R.id.trimLayout:
				previousSelectedValueId = (String) selectedAttributesData
						.get("trimId");
				// The picker reads the row at this position, so it starts at 0, not at another picker's
				// position; the row is marked only when its id is the stored one.
				prevSelectedAttributePosition = 0;
				// Without trims for the current model the tap does nothing.
				if (vinDecoderTrimsList != null) {
					if (!StringFunctions.isNullOrEmpty(previousSelectedValueId)) {
						if (vinDecoderTrimsList != null) {
							for (int i = 0; i < vinDecoderTrimsList.length; i++) {
								if (vinDecoderTrimsList[i].getChromeTrimId()
										.equalsIgnoreCase(
												previousSelectedValueId)) {
									prevSelectedAttributePosition = i;
									break;
								}
							}
						}
					}

					// The array is copied into an ArrayList so it can go into the intent as one
					// extra.
					ArrayList<GetVinDecoderTrims> trimsList = new ArrayList<GetVinDecoderTrims>(
							vinDecoderTrimsList.length);
					Collections.addAll(trimsList, vinDecoderTrimsList);

					Intent vehicleInfoIntent = new Intent(
							getApplicationContext(),
							CarBuyingTrimSelectActivity.class);
					vehicleInfoIntent.putExtra("data", trimsList);
					vehicleInfoIntent.putExtra("FlowType", "SellVehicles");
					vehicleInfoIntent.putExtra("Selected Value",
							previousSelectedValueId);
					vehicleInfoIntent.putExtra("selectedValuePosition",
							prevSelectedAttributePosition);
					// Request code 3 marks a trim result in onActivityResult.
					startActivityForResult(vehicleInfoIntent, 3);
				}
				break;
			case R.id.cancelAndSaveButton:
				finish();
				break;
			case R.id.militaryBaseLayout:
				// Reads the shared cache first; if it is empty, the picker opens from the network
				// reply instead.
				militaryBasesResponse = CarSellingConstants.militaryBasesResponse;
				if (militaryBasesResponse == null) {
					getMilitaryBasesList();
				} else {
					showAlertDialogPicker(militaryBasesResponse,
							militaryBasesResponse.getTitle(), militaryBaseLayout);
				}
				break;
			case R.id.transmissionLayout:
				// specificInfoList is filled only by the attribute-list response, so these three
				// rows depend on that response having arrived.
				selectedValueTxtView = transmissionValue;
				selectedAttributeTitle = specificInfoList.get(0).getTitle();
				showAlertDialogPicker(specificInfoList.get(0),
						selectedAttributeTitle, view);
				break;
			case R.id.engineLayout:
				selectedValueTxtView = engineValue;
				selectedAttributeTitle = specificInfoList.get(1).getTitle();
				// An engine list with no entries opens no picker.
				if ("engine".equals(selectedAttributeTitle)
						&& (specificInfoList.get(1).getAttribute() == null || specificInfoList
								.get(1).getAttribute().length == 0)) {
					break;
				} else {
					showAlertDialogPicker(specificInfoList.get(1),
							selectedAttributeTitle, view);
				}
				break;
			case R.id.colorLayout:
				selectedValueTxtView = colorValue;
				selectedAttributeTitle = specificInfoList.get(2).getTitle();
				showAlertDialogPicker(specificInfoList.get(2),
						selectedAttributeTitle, view);
				break;
			case R.id.vinLayout:
				// After a decode the pending VIN is null, so the dialog is prefilled from the
				// map's "vin" instead.
				if (StringFunctions.isNullOrEmpty(tempVINNumber)) {
					tempVINNumber = (String) selectedAttributesData.get("vin");
				}
				createVINDialog(tempVINNumber);
				break;

			case R.id.vinDecodingLayoutImg:
				// Swaps the form for the VIN help text; onKeyDown swaps it back on back.
				vinInfoClicked = true;
				setTitle(getString(R.string.vinDecorderDescription));
				findViewById(R.id.imageview)
						.setBackgroundColor(Color.WHITE);
				attributeListLayout.setVisibility(View.GONE);
				vinDescriptionView.setVisibility(View.VISIBLE);
				vinDescriptionView.setText(Html.fromHtml(getString(R.string.vinDecorderDescriptionText)));
			    break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with RESULT_OK and codes 1 to 3 are handled; a picker closed without a
		// result changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
				String currentSelectedValueString = null;
				// The picker returns the chosen id plus its position as a string; the position
				// indexes the current models or trims array.
				String currentSelectedValueId = data
						.getStringExtra("selectedValue");
				int selectedValuePosition = Integer.parseInt(data
						.getStringExtra("selectedValuePosition"));
				// With an earlier choice, only a different id is applied; returning the same id
				// leaves everything as it was.
				if (!StringFunctions.isNullOrEmpty(previousSelectedValueId)) {
					if (!previousSelectedValueId.equals(currentSelectedValueId)) {
						if (requestCode == 2) {
							// step1Attributes.get(2 + 1) is "modelId", so the new model id is
							// stored under that key.
							selectedAttributesData.put(
									step1Attributes.get(requestCode + 1),
									currentSelectedValueId);
							selectedAttributesData.put("model",
									vinDecoderList.getModels()[selectedValuePosition]
											.getModel());
							// Only a non-empty id clears the old trim, hides the options section
							// and loads the new model's trims.
							if (!StringFunctions
									.isNullOrEmpty(currentSelectedValueId)) {
								selectedAttributesData.remove("trim");
								selectedAttributesData.remove("trimId");
								if (SpecificInfoLayout.getVisibility() == View.VISIBLE) {
									SpecificInfoLayout
											.setVisibility(View.GONE);
								}
								currentSelectedValueString = vinDecoderList
										.getModels()[selectedValuePosition]
										.getModel();
								modelValue.setText(vinDecoderList.getModels()[selectedValuePosition].getModel());
								vinDecoderTrimsList = vinDecoderList.getModels()[selectedValuePosition].getTrims();
								// checkForStylesList auto-selects a single trim and fetches its
								// options; otherwise it resets the trim to "Select" and clears the
								// options.
								checkForStylesList();
								populateVehicleDetails(false);
							}
							// The display map receives the model name under "modelId"; when the
							// new id is empty, the value stored is null.
							CarSellingConstants.vehicleMakeModelStyleInfoValues
							.put(step1Attributes.get(requestCode + 1),
									currentSelectedValueString);

						} else if (requestCode == 3) {
							// The trim is not written to the map here; the attribute-list response
							// commits it together with its options, and isStyleChanged makes that
							// response clear the old choices.
							if (!StringFunctions
									.isNullOrEmpty(currentSelectedValueId)) {

								currentSelectedValueString = vinDecoderTrimsList[selectedValuePosition]
										.getTrim();
								tempSelectedTrimValue = currentSelectedValueString;
								tempSelectedTrimId = currentSelectedValueId;
								isStyleChanged = true;
								getAllAttributesList();
							}
						}
					}

				} else {
					// First model choice: the same steps as a change, run without the empty-id
					// check and without refreshing the views.
					if (requestCode == 2) {

						selectedAttributesData.put(
								step1Attributes.get(requestCode + 1),
								currentSelectedValueId);
						selectedAttributesData.put("model",
								vinDecoderList.getModels()[selectedValuePosition]
										.getModel());
						if (SpecificInfoLayout.getVisibility() == View.VISIBLE) {
							SpecificInfoLayout.setVisibility(View.GONE);
						}
						currentSelectedValueString = vinDecoderList.getModels()[selectedValuePosition]
								.getModel();
						modelValue.setText(vinDecoderList.getModels()[selectedValuePosition].getModel());
						selectedAttributesData.remove("trim");
						selectedAttributesData.remove("trimId");
						vinDecoderTrimsList = vinDecoderList.getModels()[selectedValuePosition].getTrims();
						checkForStylesList();
						CarSellingConstants.vehicleMakeModelStyleInfoValues.put(step1Attributes.get(requestCode + 1),
										currentSelectedValueString);
					} else if (requestCode == 3) {
						// First trim choice: the trim is held in the temporary fields until its
						// options arrive.
						currentSelectedValueString = vinDecoderTrimsList[selectedValuePosition]
								.getTrim();
						tempSelectedTrimValue = currentSelectedValueString;
						tempSelectedTrimId = currentSelectedValueId;
						isStyleChanged = true;
						getAllAttributesList();
					}
				}
			}
		}
	}

	/**
	 * Shows an editable VIN dialog. Submit decodes the VIN only when it has exactly 17 characters;
	 * otherwise the dialog stays open with a toast.
	 */
	private void createVINDialog(String vinNo) {
		AlertDialog.Builder pickerBuilder = new AlertDialog.Builder(this);

		final EditText vinText = new EditText(this);
		// The VIN filter runs before the length filter, which caps input at 17 characters.
		vinText.setFilters(new InputFilter[] { vinInputFilter,
				new InputFilter.LengthFilter(17) });

		vinText.setBackgroundColor(Color.WHITE);
		vinText.setTextColor(Color.BLACK);
		vinText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		vinText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					// pickerView is assigned before the dialog is shown, so it refers to this
					// dialog once the field can take focus.
					pickerView.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

				}
			}
		});
		if (!StringFunctions.isNullOrEmpty(vinNo)) {
			vinText.setText(vinNo);
		} else {
			vinText.setHint("Enter VIN Number");
		}
		pickerBuilder.setView(vinText);
		// Submit gets no listener here; the button's own listener is set after show(), because
		// getButton returns the button only after the dialog is shown.
		pickerBuilder.setPositiveButton("Submit", null);
		pickerBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideKeyBoard(vinText);
						pickerView.dismiss();
					}
				});

		pickerView = pickerBuilder.create();
		pickerView.show();

		Button positiveButton = pickerView
				.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tempVINNumber = vinText.getText().toString();
				// For example, a 16-character entry shows "Check the VIN Number" and the dialog
				// stays open.
				if (tempVINNumber.length() == 17) {
					// "true" asks the service to check the VIN; the dialog is dismissed before the
					// reply arrives.
					getVehicleInfoWithVIN(tempVINNumber, "true");
					hideKeyBoard(vinText);
					pickerView.dismiss();
				} else {
					DialogHelper.showToastMessage("Check the VIN Number",
							Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * Rejects non-alphanumeric characters and I, O, Q; upper-cases letters up
	 * to position 11 and allows only digits after it.
	 */
	private static final InputFilter vinInputFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning "" rejects the whole inserted chunk, and returning null accepts it
			// unchanged.
			if (source != null) {
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))) {
						return "";
					} else if ('i' == source.charAt(i)
							|| 'o' == source.charAt(i)
							|| 'q' == source.charAt(i)
							|| 'I' == source.charAt(i)
							|| 'O' == source.charAt(i)
							|| 'Q' == source.charAt(i)) {
						return "";
					} else if (dstart <= 11) {
						if (Character.isLowerCase(source.charAt(0))) {
							return filter(source.toString().toUpperCase(), start, end, dest, dstart, dend) == null ? source.toString().toUpperCase() : "";
						}
					} else if (dstart > 11) {
						// Evaluated as (length > 0 and not a digit) or dest longer than 16. With
						// 12 characters already entered, "A" is rejected and "5" is accepted.
						if (source.length() > 0
								&& !Character.isDigit(source.charAt(i))
								|| dest.length() > 16) {
							return "";
						}
					}
				}

			}
			return null;
		}
	};

	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		String errorMessage;
		Logger.v("got into the Process Response method!");

		// Only a SUCCESS reply with a request reaches the dispatch by operation name; everything
		// else goes to the error branch at the end.
		if (response != null && request != null
				&& response.getReturnCode() == USAAServiceResponse.SUCCESS) {
			Logger.v("got into the first IF...must be a successful response!");

			/*
			 * Processing the Attribute List Response
			 */
			if ("MobileUsedCarSellAttributeList".equals(request
					.getOperationName())
					&& response.getResponseObject() instanceof ListingsResponse) {
				// Display messages on a successful reply are treated as an error; the first
				// message's text is shown, or a default text when it is empty.
				DisplayMessage[] messagesList = response.getDisplayMessages();
				if ((messagesList != null) && (messagesList.length > 0)) {
					// Handles the Application Level msi errors.
					errorMessage = (messagesList)[0].getMsgText();
					if (StringFunctions.isNullOrEmpty(errorMessage)) {
						errorMessage = "Error Retrieving Data";
					}
					DialogHelper.showToastMessage(errorMessage);
					if (flowType.equals("SellVehicles")) {
						finish();
					}
				} else {
					ListingsResponse listings = (ListingsResponse) response
							.getResponseObject();
					if (listings != null) {
						GetUsedVehicleSearchList_ListsDO[] list = listings
								.getList();
						// The lists are copied and ordered by keyList, which sets the index-based
						// access used by the option rows.
						attributesList = new ArrayList<GetUsedVehicleSearchList_ListsDO>();
						Collections.addAll(attributesList, list);
						specificInfoList = CarSellingConstants
								.orderVehicleInfoDo(keyList, attributesList);
						// After a trim change the old transmission, engine and color choices are
						// cleared before the new lists are read.
						if (isStyleChanged) {
							isStyleChanged = false;
							clearPreviousVehicleDetails();
						}
						// With no engine options, "engine" stops being required, the row turns
						// grey and unclickable, and its label becomes "N/A". step1Attributes then
						// drops from 10 keys to 9.
						if ((specificInfoList.get(1) == null)
								|| (specificInfoList.get(1).getAttribute() == null)
								|| (specificInfoList.get(1).getAttribute().length == 0)) {
							step1Attributes.remove("engine");
							engineText.setTextAppearance(
									CarSellingStep1Activity.this,
									R.style.CarsellItemTitleTxtGray);
							engineValue.setTextAppearance(
									CarSellingStep1Activity.this,
									R.style.CarsellTxtGray);
							CarSellingConstants.vehicleMakeModelStyleInfoValues
									.put("engine", "N/A");
							engineLayout.setOnClickListener(null);
						} else {
							// The listener, the engine requirement and the row colors are restored
							// because a previous trim may have removed them.
							engineLayout.setOnClickListener(btnClickListener);
							if (!step1Attributes.contains("engine")) {
								step1Attributes.add("engine");
							}
							engineText.setTextColor(Color.BLACK);
							engineValue.setTextColor(getResources().getColor(R.color.uiBlue));
							// Looks up the stored engine id in the new lists; no match returns "",
							// which is shown as "Select".
							String engineTemp = getValueFromKey(
									attributesList, "engine",
									(String) selectedAttributesData
											.get("engine"));
							if (!StringFunctions.isNullOrEmpty(engineTemp)) {
								CarSellingConstants.vehicleMakeModelStyleInfoValues
										.put("engine", engineTemp);
							} else {
								CarSellingConstants.vehicleMakeModelStyleInfoValues
										.put("engine", "Select");
							}
						}
						// Transmission and color labels are looked up the same way;
						// getValueFromKey returns "" when the stored id is absent.
						String tempValue = getValueFromKey(
								attributesList, "transmission",
								(String) selectedAttributesData
										.get("transmission"));
						CarSellingConstants.vehicleMakeModelStyleInfoValues
								.put("transmission", tempValue);
						tempValue = getValueFromKey(attributesList,
								"exteriorColor", (String) selectedAttributesData
										.get("exteriorColor"));
						CarSellingConstants.vehicleMakeModelStyleInfoValues
								.put("exteriorColor", tempValue);

						// The trim is committed only now, so "trimId" reaches the map only
						// together with the options for that trim.
						selectedAttributesData.put("trimId", tempSelectedTrimId);
						selectedAttributesData.put("trim", tempSelectedTrimValue);
						CarSellingConstants.vehicleMakeModelStyleInfoValues.put(
								"trim", tempSelectedTrimValue);

						// A restored listing repopulates including its VIN, which also locks the
						// VIN field; the other two flows repopulate without touching the VIN.
						if (flowType.equals("SellVehicles")) {
							populateVehicleDetails(true);
						} else if (flowType.equals("NormalFlow")
								|| flowType.equals("KnownVehicleFlow")) {
							populateVehicleDetails(false);
						}
						if (SpecificInfoLayout.getVisibility() != View.VISIBLE) {
							SpecificInfoLayout.setVisibility(View.VISIBLE);
						}
						chkToEnableNextButton();
					}
				}

				/*
				 * Processing the Vehicle Decoder Service
				 */
			} else if ("MobileUsedCarVinDecodingService".equals(request
					.getOperationName())) {
				// VIN errors reported in messages: the SellVehicles flow closes, and other flows
				// show an "Invalid VIN" alert whose OK button reopens the VIN dialog with the same
				// entry.
				DisplayMessage[] messagesList = response.getDisplayMessages();

				if ((messagesList != null) && (messagesList.length > 0)
						&& (messagesList[0] != null)) {
					// Handles the Application Level msi errors.

					DialogHelper.showToastMessage((messagesList)[0].getMsgText());
					if (flowType.equals("SellVehicles")) {
						finish();
					} else {
						String message = messagesList[0].getMsgText();
						if (StringFunctions.isNullOrEmpty(message)) {
							message = " Please check your entry.";
						}
						DialogHelper.showAlertDialog(
								CarSellingStep1Activity.this, "Invalid VIN",
								message, 0,
								"Ok", new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int arg1) {
										dialog.dismiss();
										createVINDialog(tempVINNumber);
									}
								});
					}
				} else {
					VinDecodingServiceResponseDO vehicleVINInfo = (VinDecodingServiceResponseDO) response
							.getResponseObject();
					vinDecoderList = vehicleVINInfo.getList();
					if (vinDecoderList != null) {

						// The options section stays hidden until the options for a trim are
						// loaded.
						if (SpecificInfoLayout.getVisibility() == View.VISIBLE) {
							SpecificInfoLayout.setVisibility(View.GONE);
						}

						if ("SellVehicles".equals(flowType)) {

							String selectedTrimID = (String) selectedAttributesData
									.get("trimId");
							String selectedModelID = (String) selectedAttributesData
									.get("modelId");

							// A restored listing needs stored model and trim ids that are neither
							// empty nor "0"; otherwise it shows "System Error" and closes.
							if ("0".equals(selectedModelID)
									|| "0".equals(selectedTrimID)
									|| StringFunctions
											.isNullOrEmpty(selectedModelID)
									|| StringFunctions
											.isNullOrEmpty(selectedTrimID)) {
								DialogHelper.showToastMessage("System Error",
										Toast.LENGTH_LONG);
								finish();
							} else {
								GetVinDecoderModels[] modelsList = vinDecoderList
										.getModels();
								if (modelsList != null) {
									// Finds the stored model, then its stored trim. A match stages
									// the trim, stores the model name and fetches that trim's
									// options, which completes the restore.
									for (int position = 0; position < modelsList.length; position++) {

										if (selectedModelID.equals(modelsList[position]
												.getChromeModelId())) {
											vinDecoderTrimsList = modelsList[position]
													.getTrims();
											if (vinDecoderTrimsList != null) {
												for (int index = 0; index < vinDecoderTrimsList.length; index++) {
													if (selectedTrimID.equals(vinDecoderTrimsList[index]
															.getChromeTrimId())) {
														tempSelectedTrimValue = vinDecoderTrimsList[index].getTrim();
														tempSelectedTrimId = vinDecoderTrimsList[index].getChromeTrimId();
														selectedAttributesData.put("model", modelsList[position].getModel());
														getAllAttributesList();
														break;
													}
												}
											} else {
												DialogHelper.showToastMessage("System Error",Toast.LENGTH_LONG);
												finish();
											}
										}
									}
								} else {
									DialogHelper.showToastMessage("System Error", Toast.LENGTH_LONG);
									finish();
								}
							}
						} else {

							// A fresh VIN clears the old option choices, records the VIN and
							// resets the trim, and then the decoded year, make and models fill the
							// map.
							if (selectedAttributesData != null) {
								clearPreviousVehicleDetails();
							}
							if (!StringFunctions.isNullOrEmpty(tempVINNumber)) {
								selectedAttributesData.put("vin", tempVINNumber);
								vinValueText.setText(tempVINNumber);
							}
							findViewById(R.id.vinInfo).setVisibility(View.VISIBLE);
							// Trims are reset first, so this checkForStylesList call clears the
							// trim; populateVehicleDetailsWithVinDetails loads trims again when
							// only one model is returned.
							vinDecoderTrimsList = null;
							checkForStylesList();
							populateVehicleDetailsWithVinDetails(false);
						}
					}
				}
			} else if ("MobileUsedCarMilitaryBases".equals(request
					.getOperationName())
					&& response.getResponseObject() instanceof GetUsedVehicleSearchList_ListsDO) {
				DisplayMessage[] messagesList = response.getDisplayMessages();
				if ((messagesList != null) && (messagesList.length > 0)
						&& (messagesList[0] != null)) {
					// Handles the Application Level msi errors.
					DialogHelper.showToastMessage(messagesList[0].getMsgText());
				} else {
					militaryBasesResponse = (GetUsedVehicleSearchList_ListsDO) response
							.getResponseObject();
					// The title becomes "militaryBase", which is used as the map key and to look
					// up the picker title.
					militaryBasesResponse.setTitle("militaryBase");
					CarSellingConstants.militaryBasesResponse = militaryBasesResponse;
					showAlertDialogPicker(militaryBasesResponse,
							militaryBasesResponse.getTitle(), militaryBaseLayout);
				}
			} else if ("MobileUsedCarSaveVehicleListing".equals(request
					.getOperationName())
					&& response.getResponseObject() instanceof VehicleSaveUpdateResponseDO) {
				DisplayMessage[] messagesList = response.getDisplayMessages();
				if ((messagesList != null) && (messagesList.length > 0)
						&& (messagesList[0] != null)) {
					DialogHelper.showToastMessage(messagesList[0].getMsgText());
				} else {
					VehicleSaveUpdateResponseDO saveResponds = (VehicleSaveUpdateResponseDO) response
							.getResponseObject();
					// Success needs status 200 and a non-empty uuid; the uuid is stored before the
					// fields are locked and step 2 opens.
					if (200 == saveResponds.getStatus()) {
						RespondsResultDO results = saveResponds
								.getResult();
						if (!StringFunctions.isNullOrEmpty(results.getUuid())) {
							selectedAttributesData.put("listingUuid",
									results.getUuid());
							// After the listing exists, the VIN, model, zip and military base rows
							// are locked.
							setAttributesSelectionState();
							navigateTOStep2();
						} else {
							DialogHelper.showToastMessage("Error Retrieving Data");
						}
					} else {
						DialogHelper.showToastMessage("Error Retrieving Data");
					}
				}
			} else if ("MobileUsedCarUpdateVehicleListing".equals(request
					.getOperationName())
					&& response.getResponseObject() instanceof GetSellVehicle_UpdateListResponseDO) {
				GetSellVehicle_UpdateListResponseDO response2 = (GetSellVehicle_UpdateListResponseDO) response
						.getResponseObject();
				if (200 == response2.getStatus()) {
					// On status 200 the VIN field is made non-focusable before step 2 opens.
					vinValueText.setFocusable(false);
					navigateTOStep2();
				} else {
					DialogHelper.showToastMessage("Error Retrieving Data");
				}
			}
			// Handling USAAServiceInvoker Errors
		} else {
			if (request != null && response != null
					&& 1 == response.getReturnCode()) {
				isStyleChanged = false;
				DisplayMessage[] messagesList = response.getDisplayMessages();

				if ((messagesList != null) && (messagesList.length > 0)
						&& (messagesList[0] != null)) {
					errorMessage = (messagesList)[0].getMsgText();
				} else {
					errorMessage = "Error Retrieving Data";
				}
				Logger.v("CarSellingStep1Activity - something wrong with the response ");

				String operationName = request.getOperationName();
				// In the restore flow a failed decode or attribute request closes the screen,
				// because the saved choices cannot be rebuilt.
				if ("SellVehicles".equals(flowType)
						&& ("MobileUsedCarVinDecodingService"
								.equals(operationName) || "MobileUsedCarSellAttributeList"
									.equals(operationName))) {
					// Handles the System Level exceptions.
					DialogHelper.showToastMessage(errorMessage);
					finish();
				} else if (request.getOperationName().equals(
						"MobileUsedCarVinDecodingService")) {
					if (StringFunctions.isNullOrEmpty(errorMessage)) {
						errorMessage = " Please check your entry.";
					}
					DialogHelper.showAlertDialog(CarSellingStep1Activity.this,
							"Invalid VIN", errorMessage,
							0, "Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int arg1) {
									dialog.dismiss();
									createVINDialog(tempVINNumber);
								}
							});
				} else {
					DialogHelper.showToastMessage(errorMessage);
				}
			} else {
				// Missing request or response, or any other code: a generic toast, and the restore
				// flow closes.
				isStyleChanged = false;
				DialogHelper.showToastMessage("Error Retrieving Data");
				if ("SellVehicles".equals(flowType)) {
					finish();
				}
			}
		}
	}

	/**
	 * invokes when invoker encounter any exception while making msi call.
	 * 
	 * @param request - USSAAServiceRequest invoked
	 * @param ex - Exception from invoker USAAServiceInvokerException.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {
		// Resets the pending trim change so a later attribute response does not clear the choices,
		// and runs the base handling before the toast.
		isStyleChanged = false;
		super.onErrorResponse(request, ex);
		DialogHelper.showToastMessage("Error Retrieving Data");
		// For sell vehicle flow finish the activity
		if (request != null && "SellVehicles".equals(flowType)
				&& ("MobileUsedCarSellAttributeList".equals(request
						.getOperationName())
				|| "MobileUsedCarVinDecodingService".equals(request
						.getOperationName()))) {
			finish();
		}
	}

	/**
	 * Passes the full attribute lists through a static field and the flow type as an extra. This
	 * screen stays open, so onRestart refreshes it when the user returns.
	 */
	private void navigateTOStep2() {
		Intent intent = new Intent(getApplicationContext(),
				CarSellingStep2Activity.class);
		CarSellingConstants.CAR_SELL_ALL_ATTRIBUTES_LIST = attributesList;
		intent.putExtra("FlowType",flowType);
		startActivity(intent);
	}

	/**
	 * Removes the three option keys from both maps and resets their labels; it does nothing when
	 * the listing map is empty.
	 */
	private void clearPreviousVehicleDetails() {
		if ((selectedAttributesData != null) && (selectedAttributesData.size() > 0)) {
			for (int i = 0; i < keyList.size(); i++) {
				selectedAttributesData.remove(keyList.get(i));
				CarSellingConstants.vehicleMakeModelStyleInfoValues
						.remove(keyList.get(i));
			}
			transmissionValue.setText("Select");
			engineValue.setText("Select");
			colorValue.setText("Select");
		}
	}

	/**
	 * Refreshes every row from the two maps; withVIN also refreshes the VIN field and locks it
	 * when a VIN is stored.
	 */
	public void populateVehicleDetails(boolean withVIN) {

		if (withVIN) {
			if (!StringFunctions.isNullOrEmpty((String) selectedAttributesData.get("vin"))) {
				vinValueText.setText((String) selectedAttributesData.get("vin"));
				vinValueText.setFocusable(false);
			} else {
				vinValueText.setText("");
			}
		}
		if (selectedAttributesData.get("year") != null) {
			yearValue.setText((String) selectedAttributesData.get("year"));
		}
		// The model shows only when the make is set, and the trim only when the model id is set; a
		// stored trim id also reveals the vinInfo view.
		if (selectedAttributesData.get("make") != null) {
			makeValue.setText((String) selectedAttributesData.get("make"));
			if (selectedAttributesData.get("modelId") != null) {
				modelValue.setText((String) selectedAttributesData.get("model"));
				if (selectedAttributesData.get("trimId") != null) {
					trimValue
							.setText(CarSellingConstants.vehicleMakeModelStyleInfoValues
									.get("trim"));
					findViewById(R.id.vinInfo).setVisibility(
							View.VISIBLE);
				}
			}
		}

		// The zip field shows "location" or becomes empty; that setText fires the zip watcher
		// again.
		if (!StringFunctions
				.isNullOrEmpty((String) selectedAttributesData.get("location"))) {
			zipcodeEditText.setText((String) selectedAttributesData
					.get("location"));
		} else {
			zipcodeEditText.setText("");
		}

		if (!StringFunctions
				.isNullOrEmpty((String) selectedAttributesData.get("mileage"))) {
			// Positive mileage is shown grouped, so "15000" appears as "15,000"; zero or less is
			// removed from the map and shown empty. parseInt throws for non-numeric values.
			String value = (String) selectedAttributesData.get("mileage");
			if (Integer.parseInt(value) > 0) {
					value = getFormattedString((String)selectedAttributesData.get("mileage"), "mileage");
					if (value == null){
						value = "";
						selectedAttributesData.remove("mileage");
					}
				
			} else {
				value = "";
				selectedAttributesData.remove("mileage");
			}
			if (mileageEditText.hasFocus()) {
				// While focused the field holds raw digits under the 7-character limit.
				value = (String) selectedAttributesData.get("mileage");
			}
			mileageEditText.setText(value);

		} else {
			mileageEditText.setText("");
		}

		// Military base, transmission and color labels come from the display map only when an id
		// is stored.
		if (!StringFunctions
				.isNullOrEmpty((String) selectedAttributesData
						.get("militaryBase"))) {
			militaryBaseValue
					.setText(CarSellingConstants.vehicleMakeModelStyleInfoValues
							.get("militaryBase"));
		} else {
			militaryBaseValue.setText("");
		}

		String tempValue = (String) selectedAttributesData
				.get("transmission");
		if (!StringFunctions.isNullOrEmpty(tempValue)) {
			transmissionValue
					.setText(CarSellingConstants.vehicleMakeModelStyleInfoValues
							.get("transmission"));
		} else {
			transmissionValue.setText("Select");
		}

			// Engine is always taken from the display map, which holds "Select", "N/A" or the
			// engine name.
			engineValue
					.setText(CarSellingConstants.vehicleMakeModelStyleInfoValues
							.get("engine"));
		

		tempValue = (String) selectedAttributesData.get("exteriorColor");
		if (!StringFunctions.isNullOrEmpty(tempValue)) {
			colorValue
					.setText(CarSellingConstants.vehicleMakeModelStyleInfoValues
							.get("exteriorColor"));
		} else {
			colorValue.setText("Select");
		}
	}

	/**
	 * Copies a fresh decode into the map: VIN, year and make. A single model is chosen
	 * automatically along with its trims, while several models leave the trim row disabled until a
	 * model is picked.
	 */
	private void populateVehicleDetailsWithVinDetails(boolean withVIN) {
		String tmpValue = null;
		if (vinDecoderList != null) {
			selectedAttributesData.put("vin", tempVINNumber);
			// Once the VIN is in the map, the pending value is cleared and the VIN dialog prefills
			// from the map.
			tempVINNumber = null;

			tmpValue = vinDecoderList.getYear();
			if (tmpValue != null) {
				selectedAttributesData.put("year", tmpValue);
				CarSellingConstants.vehicleMakeModelStyleInfoValues.put("year",
						tmpValue);
			}
			tmpValue = vinDecoderList.getMake();
			if (tmpValue != null) {
				selectedAttributesData.put("make", tmpValue);
				CarSellingConstants.vehicleMakeModelStyleInfoValues.put("make",
						tmpValue);
			}
			if (vinDecoderList.getModels() != null) {
				// Only a single model is stored without asking; its trims then go through
				// checkForStylesList.
				if (1 == vinDecoderList.getModels().length) {
					selectedAttributesData.put("modelId", vinDecoderList
							.getModels()[0].getChromeModelId());
					selectedAttributesData.put("model", vinDecoderList
							.getModels()[0].getModel());

					CarSellingConstants.vehicleMakeModelStyleInfoValues.put(
							"model", vinDecoderList.getModels()[0].getModel());
					
					vinDecoderTrimsList = vinDecoderList
							.getModels()[0].getTrims();
					if (vinDecoderTrimsList != null) {
						
						checkForStylesList();
					}
				} else {
					// With more than one model, or none, the trim row is greyed and reset to
					// "Select".
					trimLayout.setClickable(false);
					trimText.setTextColor(Color.GRAY);
					trimValue.setTextColor(Color.GRAY);
					trimValue.setText("Select");
				}
			}
		}

		populateVehicleDetails(withVIN);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from a picker activity or from step 2 redraws the rows from the maps.
		if (selectedAttributesData != null) {
			populateVehicleDetails(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared map references so they do not outlive this screen.
		CarSellingConstants.vehicleInformationOptionsData = null;
		CarSellingConstants.vehicleMakeModelStyleInfoValues = null;
	}

	/**
	 * Enables the trim selection; a single trim is selected automatically and
	 * its attributes are loaded.
	 */
	private void checkForStylesList() {
		final int textBlueColor = getResources().getColor(R.color.uiBlue);
		// The trim row becomes clickable in both branches.
		trimLayout.setClickable(true);
		trimText.setTextColor(Color.BLACK);
		trimValue.setTextColor(textBlueColor);
		// A single trim is staged and its options are fetched; otherwise the options and the trim
		// id are cleared and the trim shows "Select".
		if ((vinDecoderTrimsList != null) && 1 == vinDecoderTrimsList.length) {
			tempSelectedTrimValue = vinDecoderTrimsList[0].getTrim();
			tempSelectedTrimId = vinDecoderTrimsList[0].getChromeTrimId();
			CarSellingConstants.vehicleMakeModelStyleInfoValues.put("trim",
					tempSelectedTrimValue);
			isStyleChanged = true;
			getAllAttributesList();

		} else {
			clearPreviousVehicleDetails();
			selectedAttributesData.remove("trimId");
			trimValue.setText("Select");
			isStyleChanged = false;
		}
		// Re-checked here because the else branch removes required keys.
		chkToEnableNextButton();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back while the VIN help is shown restores the form and consumes the key; every other key
		// goes to the base activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (vinInfoClicked)) {
			vinInfoClicked = false;
			findViewById(R.id.imageview)
					.setBackgroundColor(Color.TRANSPARENT);
			setTitle(getString(R.string.car_sell));
			attributeListLayout.setVisibility(View.VISIBLE);
			vinDescriptionView.setVisibility(View.GONE);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void setAttributesSelectionState() {
		// Only the local field is cleared; the shared cache in CarSellingConstants is kept.
		if (militaryBasesResponse != null) {
			militaryBasesResponse = null;
		}
		vinLayout.setClickable(false);
		vinText.setTextColor(Color.GRAY);
		vinValueText.setTextColor(Color.GRAY);

		modelLayout.setClickable(false);
		modelText.setTextColor(Color.GRAY);
		modelValue.setTextColor(Color.GRAY);

		zipcodeLayout.setClickable(false);
		zipcodeEditText.setTextColor(Color.GRAY);
		zipcodeText.setTextColor(Color.GRAY);
		zipcodeEditText.setEnabled(false);

		militaryBaseLayout.setClickable(false);
		militaryText.setTextColor(Color.GRAY);
		militaryBaseValue.setTextColor(Color.GRAY);
	}

	/**
	 * Clearing focus first lets the mileage focus listener reformat and store the value before the
	 * keyboard closes.
	 */
	private void hideKeyBoard(View view) {
		if (mileageEditText.isFocused()) {
			mileageEditText.clearFocus();
		}
		if (zipcodeEditText.isFocused()) {
			zipcodeEditText.clearFocus();
		}
		final InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}

	/**
	 * Parses the digits, writes the normalized number back under hashKey and returns it grouped;
	 * for example "001234" is stored as "1234" and returned as "1,234". Non-numeric input throws
	 * NumberFormatException.
	 */
	private String getFormattedString(String valueString, String hashKey) {
		DecimalFormat integerFormat = new DecimalFormat("#,###,###");
		int value = Integer.parseInt(valueString);
		selectedAttributesData.put(hashKey, String.valueOf(value));
		return integerFormat.format(value);
	}

	/**
	 * Scans every list whose title equals attributeName and returns the text of the last entry
	 * whose id equals key, or "" when none does. A null key matches nothing.
	 */
	public String getValueFromKey(
			ArrayList<GetUsedVehicleSearchList_ListsDO> attributesList,
			String attributeName, String key) {
		String returnValue = "";
		for (int index = 0; index < attributesList.size(); index++) {
			if (attributesList.get(index).getTitle().equals(attributeName)) {
				GetUsedVehicleSearchList_AttributeDO[] temp = attributesList
						.get(index).getAttribute();
				for (int i = 0; i < temp.length; i++) {
					if (temp[i].getId().equals(key)) {
						returnValue = temp[i].getValue();
					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * Keeps the map in step with the mileage and zip fields on every edit, including the edits
	 * made by setText calls, and then re-checks Continue.
	 */
	private class LocalTextWatcher implements TextWatcher {
		private View editText;
		private int editTextId;

		LocalTextWatcher(View editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editTextId = editText.getId();
			String value = s.toString();
			if (editText == mileageEditText) {
				if(value.length() > 0){
					// Commas from the formatted display are stripped, so "1,234" is stored as
					// "1234"; a zero value or an empty field removes "mileage".
					if (value.contains(",")) {
						value = value.replaceAll(",", "");
					}
					int tempIntValue = Integer.parseInt(value);
					if (tempIntValue > 0) {
						selectedAttributesData.put("mileage", String.valueOf(value));
					} else {
						selectedAttributesData.remove("mileage");
					}
				}else{
					selectedAttributesData.remove("mileage");
				}
			} else if (editText == zipcodeEditText) {
				// A zip counts only when it has exactly 5 digits. "12345" is stored as "12345",
				// and "01234" is stored as "01234". The stored value is the entered digits.
				if (value.length() == 5 && value.matches("[0-9]{5}")) {
					selectedAttributesData.put("location", value);
				} else {
					selectedAttributesData.remove("location");
				}
			}

			chkToEnableNextButton();
		}
	}
}
