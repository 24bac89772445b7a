package com.callenix.mobile.android.app.bank.autocircle.carselling;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.CarBuyingUsedVehicleFeaturesActivity;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.GetSellVehicle_UpdateListResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingConstants;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingMultiChoiceListAdapter;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingSelectedFeaturesAdapter;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CarSellingStep3Activity extends CarSellingBaseActivity implements
		View.OnClickListener {
	private Context mContext;

	/**
	 * Whether the branded title description is currently shown
	 */
	private boolean carSellingBrandedDescription = false;
	/**
	 * Whether to move on to the next step after the listing data is updated
	 */
	private boolean autoSave = false;
	private LinearLayout lnrCarSellingExteriorModification = null;
	private LinearLayout lnrCarSellingMechanicalModification = null;
	private LinearLayout carSellingMainLinear = null;
	private LinearLayout lnrCarSellingBrandedTitle = null;
	private TextView txtCarSellingMechanicalModificationSelect = null;
	private TextView txtCarSellingExteriorSelect = null;
	private TextView txtCarSellingAddaFeature = null;
	private TextView txtBrandedDescValue = null;
	private TextView txtCarSellingBrandedDescription = null;
	private Button btnCarSellingNextStep = null;
	private Button btnCarSellingCancelSave = null;
	private Button btnCarSellingWithoutSave = null;
	private ImageView imgCarSellingInfoButton = null;
	private ListView selectedFeaturesListView = null;
	private ScrollView carSellingScrollView = null;
	private View carSellingDivider = null;
	private int previousSelectedPosistion = -1;
	private int currentViewID;
	private String[] choiceItems = null;
	private String carSellingInstalledDialogTitle = null;
	private String flowType = null;
	private AlertDialog pickerView;
	/**
	 * To set the server response status
	 */
	private int status;
	/**
	 * To load the default value for the listing
	 */
	private ArrayList<GetUsedVehicleSearchList_ListsDO> attributesList;
	/**
	 * To pass the listing data to update the vehicle information
	 */
	private HashMap<String, Object> selectedAttributesData;
	/**
	 * To store the key and value pairs of the keys used as attributeData
	 */
	private HashMap<String, String> optionsValuesList;
	/**
	 * Request code for the features list screen
	 */
	private final int featuresListRequestCode = 1;
	/**
	 * Used for gettig the exteriorModification, mechanical Modification, and
	 * Branded DO
	 */
	private ArrayList<GetUsedVehicleSearchList_ListsDO> modificationList = null;
	/**
	 * Used for getting the features array list DO
	 */
	private ArrayList<String> selectedFeaturesList = null;
	/**
	 * Used to get branded data
	 */
	private ArrayList<String> selectedOptions = null;
	/**
	 * To hold the selected Array List
	 */
	private ArrayList<GetUsedVehicleSearchList_AttributeDO> tempSelectedList = null;
	private GetUsedVehicleSearchList_ListsDO featuresAttributesData = null;
	/**
	 * Adapter for getting feature list
	 */
	private CarSellingSelectedFeaturesAdapter displayFeatureListAdapter = null;
	/**
	 * Adapter for the branded title multi choice list
	 */
	private CarSellingMultiChoiceListAdapter multiChoiceListAdapter = null;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.car_selling_step3_title);
		setContentView(R.layout.car_selling_step3);
		modificationList = new ArrayList<GetUsedVehicleSearchList_ListsDO>();
		selectedFeaturesList = new ArrayList<String>();

		mContext = this;
		clickTrail.logSpotlightInfo("auto_circle_fsbo",
				"Step3", "Bank", "");

		carSellingDivider = findViewById(R.id.car_selling_step3_divider);

		txtCarSellingExteriorSelect = (TextView) findViewById(R.id.car_selling_step3_exterior_modification_value);

		txtCarSellingMechanicalModificationSelect = (TextView) findViewById(R.id.car_selling_step3_mechanical_modification_value);

		txtBrandedDescValue = (TextView) findViewById(R.id.car_selling_step3_branded_title_value);

		txtCarSellingBrandedDescription = (TextView) findViewById(R.id.car_selling_step3_branded_title_description);
		txtCarSellingAddaFeature = (TextView) findViewById(R.id.car_selling_step3_add_feature);

		selectedFeaturesListView = (ListView) findViewById(R.id.car_selling_step3_features_list);

		btnCarSellingNextStep = (Button) findViewById(R.id.car_selling_next_step_button);
		btnCarSellingCancelSave = (Button) findViewById(R.id.car_selling_save_and_exit_button);
		btnCarSellingWithoutSave = (Button) findViewById(R.id.car_selling_cancel_button);
		carSellingMainLinear = (LinearLayout) findViewById(R.id.car_selling_step3_main_layout);
		lnrCarSellingExteriorModification = (LinearLayout) findViewById(R.id.car_selling_step3_exterior_modification_layout);
		lnrCarSellingMechanicalModification = (LinearLayout) findViewById(R.id.car_selling_step3_mechanical_modification_layout);
		lnrCarSellingBrandedTitle = (LinearLayout) findViewById(R.id.car_selling_step3_branded_title_layout);
		imgCarSellingInfoButton = (ImageView) findViewById(R.id.car_selling_step3_info_button);
		carSellingScrollView = (ScrollView) findViewById(R.id.car_selling_step3_scroll);
		carSellingScrollView.smoothScrollTo(0, 0);

		// Starts disabled; chkToEnableButton decides the state after the fields are populated.
		btnCarSellingNextStep.setEnabled(false);
		btnCarSellingNextStep.setOnClickListener(this);
		txtCarSellingAddaFeature.setOnClickListener(this);
		btnCarSellingCancelSave.setOnClickListener(this);
		btnCarSellingWithoutSave.setOnClickListener(this);
		imgCarSellingInfoButton.setOnClickListener(this);
		lnrCarSellingExteriorModification.setOnClickListener(this);
		lnrCarSellingMechanicalModification.setOnClickListener(this);
		lnrCarSellingBrandedTitle.setOnClickListener(this);

		/**
		 * Loading the default value for the listing data from vehicle data
		 * object
		 */
		attributesList = CarSellingConstants.CAR_SELL_ALL_ATTRIBUTES_LIST;

		/**
		 * To get the key and value for the keys Exterior Modifications,
		 * Mechanical Modifications and Branded Title
		 */
		optionsValuesList = new HashMap<String, String>();
		optionsValuesList.put("exteriorModification",
				"Exterior Modifications");
		optionsValuesList.put(
				"mechanicalModifications",
				"Mechanical Modifications");
		optionsValuesList.put("titleBrand",
				"Branded Title");

		/**
		 * Used to get the selected value to display from the list
		 */
		ArrayList<String> orderedKeysList = new ArrayList<String>(
				optionsValuesList.size());
		// The order of these keys fixes the indices used on modificationList throughout this
		// class: 0 is exterior, 1 is mechanical and 2 is the branded title. Reordering them breaks
		// every get(0), get(1) and get(2) call.
		orderedKeysList.add("exteriorModification");
		orderedKeysList.add("mechanicalModifications");
		orderedKeysList.add("titleBrand");

		/**
		 * Getting the list of modifications inside class level
		 */
		modificationList = CarSellingConstants.orderVehicleInfoDo(orderedKeysList, attributesList);

		/**
		 * Getting the complete details of the vehicle Features
		 */
		featuresAttributesData = CarSellingConstants.getVehicleInfoDo(
				"features", attributesList);

		/**
		 * Getting the flowtype
		 */
		flowType = getIntent().getStringExtra("FlowType");
		// ReviewDetails edits a copy of the shared listing map, so nothing reaches
		// CarSellingConstants.vehicleInformationOptionsData until Done merges it back; Cancel then
		// discards the edits. The other flow edits the shared map itself. The launching intent
		// must carry a FlowType extra, because equals is called on it here and in later handlers.
		if (flowType.equals("ReviewDetails")) {
			selectedAttributesData = new HashMap<String, Object>(
					CarSellingConstants.vehicleInformationOptionsData);
			btnCarSellingNextStep.setText("Done");
			btnCarSellingNextStep.setTextColor(Color.WHITE);
			btnCarSellingCancelSave.setVisibility(View.GONE);
			btnCarSellingWithoutSave.setText("Cancel");
			btnCarSellingWithoutSave.setEnabled(true);
		} else {
			selectedAttributesData = CarSellingConstants.vehicleInformationOptionsData;
			btnCarSellingNextStep.setText("Next Step: Take Photos");
			btnCarSellingCancelSave.setEnabled(true);
			btnCarSellingWithoutSave.setEnabled(true);
		}

		populateVehicleDetails();
	}

	/**
	 * Process service response
	 */
	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		// Success requires a response object and return code 0. Anything else falls into the error
		// toasts below.
		if (response != null && request != null
				&& response.getResponseObject() != null
				&& response.getReturnCode() == USAAServiceResponse.SUCCESS) {
			DisplayMessage[] messagesList = response.getDisplayMessages();
			// A server display message takes precedence over navigation. When a message is
			// present, the screen stays put even on a successful update.
			if (messagesList != null && messagesList.length > 0
					&& messagesList[0] != null) {
				// Display display messages
				DialogHelper.showToastMessage(messagesList[0].getMsgText());
			} else if ("MobileUsedCarUpdateVehicleListing"
					.equals(request.getOperationName())) {
				GetSellVehicle_UpdateListResponseDO updateResponse = (GetSellVehicle_UpdateListResponseDO) response
						.getResponseObject();
				status = updateResponse.getStatus();
				// Navigation happens only on status 200. autoSave chooses the next screen: Step 4
				// after "Next Step", or the sell-a-vehicle screen after save-and-exit.
				if (200 == status) {

					if (autoSave) {
						Intent ownerIntent = new Intent(
								getApplicationContext(),
								CarSellingStep4Activity.class);
						// The same flow type is passed on, so Step 4 behaves according to the flow
						// this screen was opened in.
						ownerIntent.putExtra("FlowType", getIntent()
								.getStringExtra("FlowType"));
						startActivity(ownerIntent);
					} else {
						CarSellingConstants.gotoSellAVehicleActivity(mContext);
					}
				}
			}
		} else if (request != null && response != null) {
			DisplayMessage[] messagesList = response.getDisplayMessages();
			if (messagesList != null && messagesList.length > 0
					&& messagesList[0] != null) {
				DialogHelper.showToastMessage(messagesList[0].getMsgText());
			} else {
				DialogHelper
						.showToastMessage("Error Retrieving Data");
			}
			Logger.v("something wrong with the response in Step3");
		} else {
			DialogHelper.showToastMessage("Error Retrieving Data");
		}
	}

	/**
	 * Process error response
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {
		super.onErrorResponse(request, ex);
		DialogHelper.showToastMessage("Error Retrieving Data");
		Logger.e(request.getOperationName() + " Service failed  ");
		Logger.e(ex);

	}

	/**
	 * Method Name: updateUIWithUserSelection Return Type: void Param: selected
	 * choice Description: This method is used to update the selected value in
	 * respective text views
	 */
	private void updateUIWithUserSelection(String selectedChoice) {
		if (this.currentViewID == R.id.car_selling_step3_exterior_modification_layout) {
			this.txtCarSellingExteriorSelect.setText(selectedChoice);
			// The shown text is mapped back to its key through modificationList index 0, and the
			// key, not the label, is what gets stored.
			String exteriorConditionKey = CarSellingConstants.getKeyFromValue(modificationList,
					0,
					this.txtCarSellingExteriorSelect.getText().toString());
			this.selectedAttributesData.put(
					"exteriorModification",
					exteriorConditionKey);
		}
		else if (this.currentViewID == R.id.car_selling_step3_mechanical_modification_layout) {
			this.txtCarSellingMechanicalModificationSelect
					.setText(selectedChoice);
			// Same as above, using index 1 for mechanical modifications.
			String mecahnicalConditionKey = CarSellingConstants.getKeyFromValue(modificationList,
					1,
					this.txtCarSellingMechanicalModificationSelect.getText()
							.toString());
			this.selectedAttributesData.put(
					"mechanicalModifications",
					mecahnicalConditionKey);
		}
	}

	/**
	 * Method: OnClick Description: To display the picker dialogs and handle
	 * the navigation buttons.
	 */
	@Override
	public void onClick(View v) {
		boolean hasDialog = false;
		// Kept in a field because updateUIWithUserSelection runs later, from the dialog click, and
		// uses it to decide which field to update.
		currentViewID = v.getId();
		if (v.getId() == R.id.car_selling_step3_exterior_modification_layout) {
			choiceItems = CarSellingConstants.getChoiceItems(
					"exteriorModification",
					modificationList);
			// Preselects the currently shown choice in the single-choice dialog.
			previousSelectedPosistion = CarSellingConstants.getPositionOfSelectedValue(
					modificationList, 0,
					txtCarSellingExteriorSelect.getText().toString());
			carSellingInstalledDialogTitle = "Exterior Modifications";
			hasDialog = true;
		} else if (v.getId() == R.id.car_selling_step3_mechanical_modification_layout) {
			choiceItems = CarSellingConstants.getChoiceItems(
					"mechanicalModifications",
					modificationList);
			carSellingInstalledDialogTitle = "Mechanical Modifications";
			previousSelectedPosistion = CarSellingConstants.getPositionOfSelectedValue(
					modificationList, 1,
					txtCarSellingMechanicalModificationSelect.getText()
							.toString());
			hasDialog = true;
		} else if (v.getId() == R.id.car_selling_step3_branded_title_layout) {
			// A new working list is made on every tap. alertDialogMultiPicker adds to it, so it
			// must exist before that call. When the selection type is "selectOne", no dialog
			// opens.
			tempSelectedList = new ArrayList<GetUsedVehicleSearchList_AttributeDO>();
			/**
			 * Multi Select branded title
			 */
			if (!(this.modificationList.get(2)
					.getSelectionType()
					.equals("selectOne"))) {
				alertDialogMultiPicker(this.modificationList
						.get(2).getAttribute());
			}

		} else if (v.getId() == R.id.car_selling_step3_add_feature) {
			Intent featureIntent = new Intent(getApplicationContext(),
					CarBuyingUsedVehicleFeaturesActivity.class);
			featureIntent.putExtra("FilterFeatureList", featuresAttributesData);
			featureIntent.putExtra("FlowType", flowType);
			startActivityForResult(featureIntent, featuresListRequestCode);

		} else if (v.getId() == R.id.car_selling_next_step_button) {
			if (null != getIntent().getStringExtra("FlowType")) {
				flowType = getIntent().getStringExtra("FlowType");
				// In ReviewDetails this commits the copy into the shared map. In the other flow
				// both maps are the same object, so the merge changes nothing.
				CarSellingConstants.vehicleInformationOptionsData.putAll(selectedAttributesData);
				if (flowType.equals("ReviewDetails")) {
					finish();
				} else if (!flowType.equals("ReviewDetails")) {
					autoSave = true;
					updateListingData();
				}
			}
		}

		else if (v.getId() == R.id.car_selling_save_and_exit_button) {
			// save-and-exit merges the edits and sends them. autoSave false sends processResponse
			// to the sell-a-vehicle screen afterwards.
			CarSellingConstants.vehicleInformationOptionsData.putAll(selectedAttributesData);
			autoSave = false;
			updateListingData();
		} else if (v.getId() == R.id.car_selling_cancel_button) {
			// The secondary button becomes Cancel in ReviewDetails and finishes without merging.
			// In the other flow it leaves for the sell-a-vehicle screen without saving.
			if (flowType.equals("ReviewDetails")) {
				finish();
			} else {
				CarSellingConstants.gotoSellAVehicleActivity(mContext);
			}
		} else if (v.getId() == R.id.car_selling_step3_info_button) {
			// Shows the branded title description in place of the form. The flag lets the back key
			// restore the form instead of leaving the screen.
			carSellingBrandedDescription = true;
			setTitle(getString(R.string.car_selling_branded_title_help_title));
			carSellingMainLinear.setVisibility(View.GONE);
			txtCarSellingBrandedDescription.setVisibility(View.VISIBLE);
			txtCarSellingBrandedDescription
					.setText(Html
							.fromHtml(getString(R.string.car_selling_branded_title_description)));
		}
		/**
		 * Method to load data to the alert dialog box
		 */
		if (hasDialog) {
			/**
			 * To inflate the menu list layout
			 */
			final LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			/**
			 * To add values from array adapter
			 */
			ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(this,
					R.layout.alert_dialog_checklist_singlechoice_sections, choiceItems) {
				/**
				 * For styling the layout
				 */
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Reuses the recycled row when one is given and inflates a new one only when
					// none is.
					if (convertView == null) {
						convertView = inflater.inflate(
								R.layout.alert_dialog_checklist_singlechoice_sections,
								null);
					}
					convertView.setBackgroundColor(Color.WHITE);
					CheckedTextView text = (CheckedTextView) convertView
							.findViewById(android.R.id.text1);
					text.setText(choiceItems[position]);
					return convertView;
				}
			};

			/**
			 * Custom title of the alert dialog
			 */
			final View customTitle = inflater.inflate(
					R.layout.view_custom_dialog_title, null);
			TextView titleTextView = (TextView) customTitle
					.findViewById(R.id.alertTitle);
			titleTextView.setText(carSellingInstalledDialogTitle);
			AlertDialog.Builder pickerBuilder = new AlertDialog.Builder(this);
			pickerBuilder.setCustomTitle(customTitle);
			/**
			 * To set single chocie dialogbox on the screen
			 */
			pickerBuilder.setSingleChoiceItems(sortAdapter,
					previousSelectedPosistion,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// The dialog is reached through the field, because the listener is
							// built before create() returns it.
							pickerView.dismiss();
							updateUIWithUserSelection(choiceItems[item]);
							chkToEnableButton();
						}
					});
			pickerView = pickerBuilder.create();
			pickerView.show();
		}
	}

	/**
	 * Method: populateVehicleDetails Description: populate Vehicle Details
	 */
	@SuppressWarnings("unchecked")
	private void populateVehicleDetails() {
		String mechanicalModificationValue = null;
		String exteriorModificationValue = null;

		/**
		 * Update UI text views with selected listing details.
		 */
		if (((String) selectedAttributesData
				.get("exteriorModification")) != null) {
			// Stored keys are turned back into display labels. Missing keys leave the layout's
			// default text in place.
			exteriorModificationValue = CarSellingConstants.getValueFromKey(modificationList,
					0,
					(String) selectedAttributesData
							.get("exteriorModification"));
		}
		if (((String) selectedAttributesData
				.get("mechanicalModifications")) != null) {
			mechanicalModificationValue = CarSellingConstants.getValueFromKey(modificationList,
					1,
					(String) selectedAttributesData
							.get("mechanicalModifications"));
		}
		/**
		 * Branded data is in ArrayList
		 */
		if (((ArrayList<String>) selectedAttributesData
				.get("titleBrand")) != null) {
			getMultiSelectedValues(
					(this.modificationList.get(2))
							.getAttribute(),
					(ArrayList<String>) selectedAttributesData
							.get("titleBrand"));
		}

		if (!StringFunctions.isNullOrEmpty(exteriorModificationValue)) {
			txtCarSellingExteriorSelect.setText(exteriorModificationValue);
		}
		if (!StringFunctions.isNullOrEmpty(mechanicalModificationValue)) {
			txtCarSellingMechanicalModificationSelect
					.setText(mechanicalModificationValue);
		}

		// Stored features are a list of attribute ids. They are mapped onto the features attribute
		// data so the adapter can show their labels.
		if (selectedAttributesData.get("features") != null) {
			/**
			 * Getting selected features list
			 */
			selectedFeaturesList = (ArrayList<String>) selectedAttributesData
					.get("features");

			/**
			 * Refilling the vehicle info listing to display the selected
			 * features from edit details screen
			 */
			if (featuresAttributesData == null) {
				featuresAttributesData = CarSellingConstants.getVehicleInfoDo(
						"features",
						attributesList);
			}
			featuresAttributesData = getSelectedFeaturesIDs(
					featuresAttributesData, selectedFeaturesList);
		}
		/**
		 * Update list view with user selected features
		 */
		if (selectedFeaturesList != null) {
			getListAdapter();
		}

		chkToEnableButton();
	}

	/**
	 * Method Name: onActivityResult Return Type: void Parameters: int ,int
	 * ,Intent Description: To get result from Features list
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// The returned list replaces the stored features only when it is
		// non-null.
		if (RESULT_OK == resultCode
				&& requestCode == featuresListRequestCode) {
			if (data != null) {
				selectedFeaturesList = (ArrayList<String>) data
						.getSerializableExtra("FilterFeatureParam");
				featuresAttributesData = (GetUsedVehicleSearchList_ListsDO) data
						.getSerializableExtra("FilterFeatureList");
				if (selectedFeaturesList != null) {
					selectedAttributesData.put(
							"features",
							selectedFeaturesList);
					populateVehicleDetails();
				}
			}
		}
	}

	/**
	 * Method: getListAdapter Description: get the list adapter for the vehicle
	 * details ended by the user.
	 */
	private void getListAdapter() {
		/**
		 * To display the previous feature selected on the screen
		 */
		ArrayList<String> selectedFeaturesValue = getFilterFeatureParamValue(featuresAttributesData);
		displayFeatureListAdapter = new CarSellingSelectedFeaturesAdapter(this,
				featuresAttributesData, selectedFeaturesListView,
				carSellingDivider, selectedFeaturesValue,
				selectedAttributesData);
		carSellingDivider.setVisibility(View.VISIBLE);
		selectedFeaturesListView.setAdapter(displayFeatureListAdapter);
		/**
		 * Setting exact the list height to the list view based on the number of
		 * features list
		 */
		CarSellingConstants.setListViewHeightBasedOnChildren(selectedFeaturesListView);
	}

	/**
	 * To refresh the screen when it is shown again
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the screen from selectedAttributesData each time the activity is shown again,
		// e.g. after the features screen returns.
		if (null != selectedAttributesData) {
			populateVehicleDetails();
			carSellingScrollView.smoothScrollTo(0, 0);
		}
	}

	/**
	 * Method: updateListingData Description: update listing data
	 */
	private void updateListingData() {
		// Show the progress dialog.
		progressDialog = createServiceRequestProgressDialog("",
				getString(R.string.generic_loading_message));

		/**
		 * Getting the Client Services Invoker instance
		 */
		invoker = ClientServicesInvoker.getInstance();
		/**
		 * Set up the service request
		 */
		String URL = null;
		String isAdapterFromEntWSMobile = ClientConfigurationManager
				.getInstance().getProperty("bank",
						"isAdapterFromEntWSMobile",
						"false");
		// The endpoint depends on client configuration. A missing property defaults to "false",
		// which selects the bk_auto_circle path.
		if ("false"
				.equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_auto_circle/ACMobileAdapter";
		} else {
			URL = "/inet/ent_mobile_services/ACMobileAdapter";
		}
		USAAServiceRequest request = getServiceRequest(
				(URL),
				"MobileUsedCarUpdateVehicleListing",
				"1", null,
				GetSellVehicle_UpdateListResponseDO.class);

		/**
		 * Setting the request parameters to be passed to server side
		 */
		request.setRequestParameter(
				"listingUuid",
				(String) selectedAttributesData
						.get("listingUuid"));
		request.setRequestParameter(
				"listingData",
				selectedAttributesData);
		// vehicleStatus is sent only when a non-empty value has been set.
		if (!StringFunctions
				.isNullOrEmpty(CarSellingConstants.PARAMETER_NAME_VEHICLE_STATUS_VALUE)) {
			request.setRequestParameter(
					"vehicleStatus",
					CarSellingConstants.PARAMETER_NAME_VEHICLE_STATUS_VALUE);
		}

		try {
			/**
			 * Process the service request asynchronously
			 */
			invoker.processRequestAsynchronously(request, this);

		} catch (Exception e) {
			Logger.e("MobileUsedCarUpdateVehicleListing MSI call exception");
			Logger.e(e);
			DialogHelper
					.showToastMessage("Error Retrieving Data");
			finish();
		}
	}

	/**
	 * Method should be called each time current state of button to be checked
	 * before layout
	 */
	private void chkToEnableButton() {

		if (!flowType.equals("ReviewDetails")) {
			// Next is enabled only once all three fields have left their "Select" placeholder
			// text. In ReviewDetails it is always enabled.
			if (txtCarSellingExteriorSelect.getText().equals("Select")
					|| txtCarSellingMechanicalModificationSelect.getText()
							.equals("Select")
					|| txtBrandedDescValue.getText().equals("Select")) {

				btnCarSellingNextStep.setEnabled(false);
			} else {
				btnCarSellingNextStep.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.car_selling_next_button_enabled));
				btnCarSellingNextStep.setText("Next Step: Take Photos");
				btnCarSellingNextStep.setTextColor(Color.WHITE);
				btnCarSellingNextStep.setEnabled(true);
			}
		} else if (flowType.equals("ReviewDetails")) {
			btnCarSellingNextStep.setEnabled(true);
			btnCarSellingNextStep.setText("Done");
			btnCarSellingNextStep.setTextColor(Color.WHITE);
			btnCarSellingCancelSave.setVisibility(View.GONE);
			btnCarSellingWithoutSave.setText("Cancel");
		}
	}

	/**
	 * Method Name: getFilterFeatureParamValue Return Type: ArrayList<String>
	 * Parameters: GetUsedVehicleSearchList_ListsDO Description: To get selected
	 * features list
	 */
	private ArrayList<String> getFilterFeatureParamValue(
			GetUsedVehicleSearchList_ListsDO featuresAttributesData) {
		ArrayList<String> selectedFeatureList = new ArrayList<String>();
		if (featuresAttributesData != null) {
			GetUsedVehicleSearchList_AttributeDO[] filterFeaturesAttributes = featuresAttributesData
					.getAttribute();

			// Returns the display values of the selected attributes, not their ids.
			for (GetUsedVehicleSearchList_AttributeDO attribute : filterFeaturesAttributes) {
				if (attribute.isSelectionState()) {
					selectedFeatureList.add(attribute.getValue());
				}
			}
		}
		return selectedFeatureList;
	}

	/**
	 * Method Name: getSelectedFeaturesIDs Return Type:
	 * GetUsedVehicleSearchList_ListsDO Parameters: GetUsedVehicleSearchList_ListsDO,
	 * ArrayList<String> Description: Get selected features list
	 */
	private GetUsedVehicleSearchList_ListsDO getSelectedFeaturesIDs(
			GetUsedVehicleSearchList_ListsDO modificationInfoListing,
			ArrayList<String> featureList) {

		if (modificationInfoListing != null) {
			GetUsedVehicleSearchList_AttributeDO[] filterFeaturesAttributes = modificationInfoListing
					.getAttribute();

			// Flags are only ever set to true here. Attributes whose ids are absent from
			// featureList keep whatever state they already had. The inner break stops at the first
			// attribute with a matching id.
			for (int i = 0; i < featureList.size(); i++) {
				for (int j = 0; j < filterFeaturesAttributes.length; j++) {
					if (featureList.get(i).equals(
							filterFeaturesAttributes[j].getId())) {
						filterFeaturesAttributes[j].setSelected(true);
						break;
					}
				}
			}
		}
		return modificationInfoListing;
	}

	/**
	 * Method Name: alertDialogMultiPicker Return Type: void Parameter:
	 * GetUsedVehicleSearchList_AttributeDO[]
	 * Description: This a dialog box is displayed with an list view having
	 * check boxes
	 */
	@SuppressWarnings("unchecked")
	private void alertDialogMultiPicker(
			final GetUsedVehicleSearchList_AttributeDO[] attributes) {
		final LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/**
		 * Custom view of the dialog
		 */
		final View customView = inflater.inflate(
				R.layout.car_selling_multi_choice_dialog, null);

		/**
		 * List view inside the custom view
		 */
		final ListView customListView = (ListView) customView
				.findViewById(R.id.car_selling_multi_choice_list);

		/**
		 * Get the selected branded from listing data object
		 */

		if (((ArrayList<String>) selectedAttributesData
				.get("titleBrand")) == null) {
			/**
			 * To initialize the selected options string array list
			 */
			selectedOptions = new ArrayList<String>();
		} else {
			/**
			 * To initialize the selected options since not null in edit details
			 * screen
			 */
			selectedOptions = new ArrayList<String>(
					(ArrayList<String>) selectedAttributesData
							.get("titleBrand"));
			int position = 0;
			for (position = 0; position < attributes.length; position += 1) {
				if (selectedOptions.contains(attributes[position].getId())) {
					// Pre-fills the working list with the stored selection and syncs each
					// attribute's selected flag to it, so the dialog opens showing the saved
					// state.
					tempSelectedList.add(attributes[position]);
					attributes[position]
							.setSelected(true);
				} else {
					attributes[position]
							.setSelected(false);
				}
			}
		}

		/**
		 * To initialize array list to get group of array datas
		 */
		final ArrayList<GetUsedVehicleSearchList_AttributeDO> multiChoiceList = new ArrayList<GetUsedVehicleSearchList_AttributeDO>(
				attributes.length);
		/**
		 * Array list for adding branded info from ListsDO
		 */
		multiChoiceList.addAll(Arrays.asList(attributes));

		/**
		 * Check box selection. Onclick the check box the check box value gets
		 * checked
		 */

		customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View item,
					int position, long id) {
				GetUsedVehicleSearchList_AttributeDO clickedItem = (GetUsedVehicleSearchList_AttributeDO) multiChoiceListAdapter
						.getItem(position);
				CarSellingMultiChoiceListAdapter.ViewHolder viewHolder = (CarSellingMultiChoiceListAdapter.ViewHolder) item
						.getTag();
				/**
				 * Toggle the check box and update the selected list
				 */
				boolean selectionState = viewHolder.getCheckBox().isChecked();
				viewHolder.getCheckBox().setChecked(!selectionState);
				// Each tap toggles the checkbox. The item is added only if it was unchecked and
				// not yet listed, and removed only if it was checked and listed. This keeps the
				// list free of duplicates.
				if (!tempSelectedList.contains(clickedItem)
						&& !selectionState) {
					tempSelectedList.add(clickedItem);
				} else if (tempSelectedList.contains(clickedItem)
						&& selectionState) {
					tempSelectedList.remove(tempSelectedList
							.indexOf(clickedItem));
				}
				/**
				 * If the option of 'None' is checked, disable rest of the
				 * option checkbox and vice versa.
				 */
				if (0 == position) {
					multiChoiceListAdapter.setEnabledState(tempSelectedList
							.contains(clickedItem) ? false
							: true);
					// Update the check state of the list item
					clickedItem
							.setSelected(tempSelectedList.contains(clickedItem));
				}
				multiChoiceListAdapter.notifyDataSetChanged();
			}
		});
		/**
		 * Getting the Multi choice list adapter instance
		 */
		multiChoiceListAdapter = new CarSellingMultiChoiceListAdapter(this,
				multiChoiceList, tempSelectedList,
				!attributes[0].isSelectionState());
		/**
		 * Setting the adapter to the list view
		 */
		customListView.setAdapter(multiChoiceListAdapter);

		/**
		 * Getting the alert dialog header
		 */
		final View customTitle = inflater.inflate(
				R.layout.view_custom_dialog_title, null);

		TextView titleTextView = (TextView) customTitle
				.findViewById(R.id.alertTitle);
		titleTextView.setText(optionsValuesList.get(modificationList.get(2)
				.getTitle()));
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setCustomTitle(customTitle);
		dialogBuilder.setView(customView);
		dialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The selection is rebuilt from the working list each time Ok is pressed,
						// so items unticked in the dialog drop out.
						if (null != selectedOptions) {
							selectedOptions.clear();
						}
						for (int position = 0; position < tempSelectedList
								.size(); position += 1) {
							GetUsedVehicleSearchList_AttributeDO selectedValue = tempSelectedList
									.get(position);
							selectedValue.setSelected(true);
							selectedOptions.add(selectedValue.getId());
						}
						getMultiSelectedValues(
								(modificationList
										.get(2))
										.getAttribute(), selectedOptions);

						// The list is stored under the attribute's title, but
						// populateVehicleDetails and alertDialogMultiPicker read it back under
						// "titleBrand". The title must therefore equal that key for a saved
						// selection to show again.
						selectedAttributesData.put(modificationList.get(2)
								.getTitle(), selectedOptions);
						chkToEnableButton();
						dialog.dismiss();
					}
				});
		dialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						chkToEnableButton();
						dialog.dismiss();
					}
				});
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Method Name: onKeyDown Return Type: boolean Parameter: int, KeyEvent
	 * Description: To handle the hard back button pressed
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while the description is shown only restores the form, and the event is
			// consumed.
			if (carSellingBrandedDescription) {
				carSellingBrandedDescription = false;
				this.setTitle(getString(R.string.car_selling_step3_title));
				carSellingMainLinear.setVisibility(View.VISIBLE);
				txtCarSellingBrandedDescription.setVisibility(View.GONE);
				return true;
			}
			// Otherwise the activity finishes and the key is still passed to the superclass.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Method: getMultiSelectedValues Description: Branded Selection Test view
	 * 
	 * @param attributes
	 * @param selectedOptions
	 */
	private void getMultiSelectedValues(
			GetUsedVehicleSearchList_AttributeDO[] attributes,
			ArrayList<String> selectedOptions) {
		String selectedOptionsString = null;
		// Labels are joined in attribute order, not tap order, with a bare comma. For example, if
		// the selected ids match the first and third attributes with values "A" and "C", the text
		// is "A,C". With no match, the text falls back to a string resource.
		for (int position = 0; position < attributes.length; position += 1) {
			if (selectedOptions.contains(attributes[position].getId())) {
				if (selectedOptionsString != null) {
					selectedOptionsString = selectedOptionsString + ","
							+ attributes[position].getValue();
				} else {
					selectedOptionsString = attributes[position].getValue();
				}
			}
		}
		if (!StringFunctions.isNullOrEmpty(selectedOptionsString)) {
			txtBrandedDescValue.setText(selectedOptionsString);
		} else {
			txtBrandedDescValue.setText(R.string.car_selling_branded_title_none);
		}
		chkToEnableButton();
	}

	/**
	 * To clear the copied listing data in the review details flow.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the ReviewDetails copy is cleared. In the other flow selectedAttributesData is the
		// shared map, and clearing it would wipe the listing data that later steps rely on.
		if (flowType.equals("ReviewDetails")) {
			selectedAttributesData.clear();
		}
	}
}
