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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.GetSellVehicle_UpdateListResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingConstants;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingListAdapter;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingMultiChoiceListAdapter;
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

/**
 * Step 2 of the sell-a-vehicle flow, where the seller rates each condition option. Results are
 * kept per option title in selectedAttributesData, either directly in the shared
 * CarSellingConstants map or, in ReviewDetails, in a copy merged back on Done.
 */
public class CarSellingStep2Activity extends CarSellingBaseActivity {

	/** Activity default context */
	private Context mContext;
	/** option title that is displayed on the screen */
	private String selectedOptionTitle = null;
	/**
	 * Id of the previously selected attribute of a single choice option. It is
	 * used to preselect that attribute in the picker.
	 */
	private String previousSelectedValueId = null;
	/** Passes the type of flow or state */
	private String flowType = null;
	private Button nextStepButton = null;
	private Button cancelAndSaveButton = null;
	private Button cancelWithoutSaveButton = null;
	/** Alert dialog box for single select type */
	private AlertDialog pickerView = null;
	private LinearLayout footerView = null;
	/**
	 * List view to display the vehicle options and their respective selected
	 * values
	 */
	private ListView step2ListView = null;
	private CarSellingListAdapter listAdapter = null;
	private CarSellingMultiChoiceListAdapter multiChoiceListAdapter = null;
	/** list with all sections within the API */
	private ArrayList<GetUsedVehicleSearchList_ListsDO> attributesOptionsList = null;
	/**
	 * list with all attributes per section like Exterior Condition ->
	 * excellent(id) -> Excellent(value)
	 */
	private ArrayList<GetUsedVehicleSearchList_ListsDO> attributesList = null;
	/** All the options that need a selection before the next step */
	private ArrayList<String> totalOptionsinStep2 = null;
	/** Order of the children elements within each section */
	private ArrayList<String> optionsOrderList = null;
	/** Ids of the selected options of a multi choice option */
	private ArrayList<String> selectedOptions = null;
	/** All the selected options are stored in the temp list object */
	private ArrayList<GetUsedVehicleSearchList_AttributeDO> tempSelectedList = null;
	/**
	 * For every option name, there is a set of selected attributes which is
	 * pushed back to the MSI
	 */
	private HashMap<String, Object> selectedAttributesData = null;
	/**
	 * holds the key values for the individual element displays like Interior
	 * Items , Exterior Lights etc.
	 */
	private HashMap<String, String> optionsValuesList = null;
	private GetUsedVehicleSearchList_AttributeDO[] attributes = null;
	private LayoutInflater inflater = null;
	/**
	 * Stores the previous selected attribute value in view of picker view to
	 * check the currently selected value
	 */
	private int prevSelectedAttributePosition;

	/**
	 * Handles the clicks on the next step, cancel and save, and cancel
	 * buttons.
	 */
	private final View.OnClickListener btnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.car_selling_next_step_button:
				// In ReviewDetails, selectedAttributesData is a copy, so this putAll is what
				// commits the edits to the shared data. In the other flow it is the shared map
				// itself, so putAll adds nothing new.
				if (flowType.equals("ReviewDetails")) {
					CarSellingConstants.vehicleInformationOptionsData
							.putAll(selectedAttributesData);
					finish();
				} else {
					Intent nextIntent = new Intent(getApplicationContext(),
							CarSellingStep3Activity.class);
					// Passing the flow type to the next screen
					nextIntent.putExtra("FlowType",
							getIntent().getStringExtra("FlowType"));
					CarSellingConstants.vehicleInformationOptionsData
							.putAll(selectedAttributesData);
					startActivity(nextIntent);
				}
				break;
			// Save and exit merges the answers and sends the update. Leaving the screen happens
			// only in processResponse, after a status of 200.
			case R.id.car_selling_save_and_exit_button:
				CarSellingConstants.vehicleInformationOptionsData
						.putAll(selectedAttributesData);
				updateListingData();
				break;
			case R.id.car_selling_cancel_button:
				// In ReviewDetails, cancelling just closes the screen, so edits made to the copy
				// are never merged.
				if (flowType.equals("ReviewDetails")) {
					finish();
				}else{
					CarSellingConstants.gotoSellAVehicleActivity(mContext);
				}
				break;
			}
		}
	};
	/**
	 * Listen on list view cell's click. Get the sub list for the particular
	 * selected value and displays in a list dialog ( based on the selection
	 * type either multi or single). Update the parent list with sub list
	 * selected values.
	 */
	private final AdapterView.OnItemClickListener listViewOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> arg0, final View view,
				int index, long arg3) {
			// Positions 0, 5 and 11 are exteriorCondition, interiorCondition and
			// mechanicalCondition in optionsOrderList, which are group headers with nothing to
			// pick. If that order list changes, these indices must change with it.
			if (index == 0 || 5 == index || 11 == index) {
				// Index 0 = Exterior condition Index 5 = Interior condition
				// Index 11 = Mechanical condition We need to show the header
				// section and do not perform and action for the
				// above section titles
				return;
			}
			// The shared attributes field is replaced with the tapped option's choices, and the
			// multi-choice setup below marks their selected state.
			attributes = attributesOptionsList.get(index).getAttribute();
			final String[] attrubutesList = new String[attributes.length];
			View select_1_customTitle = null;
			// Full screen customized view for Multi choice list view
			View select_Nany_customView = null;
			ListView select_Nany_listView = null;
			TextView titleTxt = null;
			selectedOptionTitle = attributesOptionsList.get(index).getTitle();

			select_1_customTitle = inflater.inflate(R.layout.view_custom_dialog_title, null);
			titleTxt = (TextView) select_1_customTitle
					.findViewById(R.id.alertTitle);
			String alertTitle = selectedOptionTitle;
			// These four mechanical options get a question as the dialog title. Every other title
			// is looked up in optionsValuesList, so a title missing from that map shows no text.
			if ("transmissionCondition".equals(alertTitle)) {
				alertTitle = "Does the transmission have mechanical issues?";
			} else if ("engineCondition".equals(alertTitle)) {
				alertTitle = "Does the engine have mechanical issues?";
			} else if ("acCondition".equals(alertTitle)) {
				alertTitle = "Does the AC blow cold air?";
			} else if ("heaterCondition".equals(alertTitle)) {
				alertTitle = "Does the Heater blow hot air?";
			} else {
				alertTitle = optionsValuesList.get(alertTitle);
			}
			titleTxt.setText(alertTitle);
			// Any selection type other than "selectOne" is handled as a multi-choice list.
			if (!attributesOptionsList.get(index).getSelectionType()
					.equals("selectOne")) {

				select_Nany_customView = inflater.inflate(R.layout.car_selling_multi_choice_dialog, null);

				/*
				 * Multiple list items selection: zero or more items can be
				 * selected in the same list view
				 */
				select_Nany_listView = (ListView) select_Nany_customView
						.findViewById(R.id.car_selling_multi_choice_list);

				// A fresh working list on every open means Cancel drops any toggles made in the
				// dialog.
				tempSelectedList = new ArrayList<GetUsedVehicleSearchList_AttributeDO>();
				
				/* No stored selection yet for this option */
				if (selectedAttributesData.get(selectedOptionTitle) == null) {
					selectedOptions = new ArrayList<String>();
				} else {
					// Copy the stored ids so the dialog never changes the stored list directly.
					// The stored list is replaced only when Ok puts selectedOptions back.
					selectedOptions = new ArrayList<String>(
							(ArrayList<String>) selectedAttributesData
									.get(selectedOptionTitle));
					for (int position = 0; position < attributes.length; position++) {

						if (selectedOptions.contains(attributes[position]
								.getId())) {
							tempSelectedList.add(attributes[position]);
							attributes[position].setSelected(true);
						} else {
							attributes[position].setSelected(false);
						}
					}
				}

				// Multi choice list's data source
				final ArrayList<GetUsedVehicleSearchList_AttributeDO> multiChoiceList = new ArrayList<GetUsedVehicleSearchList_AttributeDO>(
						attributes.length);
				multiChoiceList.addAll(Arrays.asList(attributes));

				select_Nany_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					/**
					 * Listens on list view's cell selection: 1. Handles the
					 * scenario for first index click event based on selected or
					 * deselected. 2. Adds or removes the selected item on view
					 * from list scheduled to hold the multi selected items
					 */
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						GetUsedVehicleSearchList_AttributeDO sectionDO = multiChoiceList
								.get(position);
						CarSellingMultiChoiceListAdapter.ViewHolder viewHolder = (CarSellingMultiChoiceListAdapter.ViewHolder) view.getTag();
						boolean selectionState = viewHolder.getCheckBox()
								.isChecked();
						viewHolder.getCheckBox().setChecked(!selectionState);
						// The checkbox state is read before it is flipped. An item is added only
						// when it goes from unchecked to checked and removed only on the reverse,
						// so the list never holds duplicates.
						if (!tempSelectedList.contains(sectionDO)
								&& !selectionState) {
							tempSelectedList.add(sectionDO);
						} else if (tempSelectedList.contains(sectionDO)
								&& selectionState) {
							tempSelectedList.remove(tempSelectedList
									.indexOf(sectionDO));
						}
						/*
						 * If user clicks first option within options list view
						 * and selected state, then disable other options in
						 * list view 2. If user clicks first option within
						 * options list view and unselected state, then enable
						 * other options in list view 3. If any other option
						 * within options list view selected, then no action
						 * required!
						 */
						if (position == 0) {
							multiChoiceListAdapter
									.setEnabledState(tempSelectedList
											.contains(sectionDO) ? false : true);
							sectionDO
									.setSelected(tempSelectedList
											.contains(sectionDO) ? true : false);
						}
						multiChoiceListAdapter.notifyDataSetChanged();
					}
				});

				multiChoiceListAdapter = new CarSellingMultiChoiceListAdapter(mContext,
						multiChoiceList, tempSelectedList,
						!attributes[0].isSelectionState());
				select_Nany_listView.setAdapter(multiChoiceListAdapter);

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setCustomTitle(select_1_customTitle);
				// Assigning the custom multiple choice list view
				builder.setView(select_Nany_customView);
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Selected values from alert view items are
								// added to selected option list
								String selectedVal = null;
								// selectedOptions is rebuilt from tempSelectedList. That list
								// holds preselected items in attribute order, followed by newly
								// clicked items in click order. For example, values "Good" then
								// "Fair" give the display text "Good,Fair".
								if (selectedOptions != null) {
									selectedOptions.clear();
								}

								if (tempSelectedList.size() > 0) {
									GetUsedVehicleSearchList_AttributeDO attributesInstance = null;
									for (int index = 0; index < tempSelectedList
											.size(); index++) {
										attributesInstance = tempSelectedList
												.get(index);
										attributesInstance.setSelected(true);
										selectedOptions
												.add(attributesInstance.getId());

										if (selectedVal != null) {
											selectedVal += ","
													+ attributesInstance
															.getValue();
										} else {
											selectedVal = attributesInstance
													.getValue();
										}
									}
								}
								// Holding the selected value or output to be
								// displayed on the view screen
								TextView selectedValueTxtView = (TextView) view
										.findViewById(R.id.txt_used_car_search_expandable_description);
								// An empty selection removes the key instead of storing an empty
								// list, so chkToEnableNextButton treats the option as unanswered
								// and the row goes back to "Select".
								if (!StringFunctions.isNullOrEmpty(selectedVal)) {
									selectedValueTxtView.setText(selectedVal);
									selectedAttributesData.put(
											selectedOptionTitle,
											selectedOptions);
								} else {
									selectedAttributesData
											.remove(selectedOptionTitle);
									selectedValueTxtView.setText("Select");
								}
								chkToEnableNextButton();
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The stored selection is left as it was. The working list is
								// rebuilt the next time the dialog opens.
								chkToEnableNextButton();
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				// Single-choice options store one id String in selectedAttributesData, while
				// multi-choice options store an ArrayList<String> of ids. The map is typed Object
				// for that reason, and the casts here and at 199 depend on each option keeping its
				// selection type.
				previousSelectedValueId = (String) selectedAttributesData
						.get(selectedOptionTitle);

				if (!StringFunctions.isNullOrEmpty(previousSelectedValueId)) {
					for (int position = 0; position < attributes.length; position++) {
						attrubutesList[position] = attributes[position]
								.getValue();
						if (attributes[position].getId().equals(
								previousSelectedValueId)) {
							prevSelectedAttributePosition = position;
						}
					}
				} else {
					// -1 tells setSingleChoiceItems to preselect nothing.
					prevSelectedAttributePosition = -1;
					for (int position = 0; position < attributes.length; position++) {
						attrubutesList[position] = attributes[position]
								.getValue();
					}
				}
				// List item's source adapter
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						CarSellingStep2Activity.this,
						R.layout.alert_dialog_checklist_singlechoice_sections,
						attrubutesList) {
					// Rows are reused when Android passes a convertView. The text is always reset
					// from attrubutesList for the current position.
					public View getView(int position, View convertView,
							ViewGroup parent) {
						if (convertView == null) {
							convertView = inflater.inflate(
									R.layout.alert_dialog_checklist_singlechoice_sections,
									null);
						}
						CheckedTextView text = (CheckedTextView) convertView
								.findViewById(android.R.id.text1);
						text.setText(attrubutesList[position]);
						return convertView;
					}
				};

				/*
				 * Single list items selection: Populate the selected values in
				 * the single list item view: Selection only one item from the
				 * list
				 */
				AlertDialog.Builder select_1_Builder = new AlertDialog.Builder(
						mContext);
				select_1_Builder.setCustomTitle(select_1_customTitle);
				select_1_Builder.setSingleChoiceItems(adapter,
						prevSelectedAttributePosition,
						new DialogInterface.OnClickListener() {
							/** Collects the selected item from view screen */
							GetUsedVehicleSearchList_ListsDO listDO = attributesOptionsList
									.get(index);
							/**
							 * List of attributes slated to display with all
							 * children elements
							 */
							GetUsedVehicleSearchList_AttributeDO[] objectList = listDO
									.getAttribute();

							public void onClick(DialogInterface dialog,
									int item) {
								/*
								 * Update attribute only if the selected
								 * attribute is not the previous selected
								 * attribute else do nothing
								 */
								if (prevSelectedAttributePosition != item) {
									GetUsedVehicleSearchList_AttributeDO object = objectList[item];
									// Holding the selected value or output to
									// be displayed on the view screen
									TextView selectedValueTxtView = (TextView) view
											.findViewById(R.id.txt_used_car_search_expandable_description);
									if (-1 < item) {
										selectedAttributesData.put(
												selectedOptionTitle,
												object.getId());
										selectedValueTxtView.setText(object
												.getValue());
									}
								}
								chkToEnableNextButton();
								// pickerView is assigned at 421 before the picker can be shown or
								// clicked, so here it refers to this dialog.
								pickerView.dismiss();
							}
						});
				// Create and display single choice alert view for single item
				// selection
				pickerView = select_1_Builder.create();
				pickerView.show();
			}
		}
	};

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Step 2 of 5");
		setContentView(R.layout.car_selling_step2);
		mContext = this;

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		clickTrail.logSpotlightInfo("auto_circle_fsbo", "Step2", "Bank", "");

		step2ListView = (ListView) findViewById(R.id.car_selling_step2_list);
		step2ListView.setOnItemClickListener(listViewOnItemClick);
		footerView = (LinearLayout) inflater.inflate(
				R.layout.car_selling_step2_footer, null);
		// The footer holding the three buttons is added before setAdapter at 534. Older ListView
		// versions reject addFooterView once an adapter is set.
		step2ListView.addFooterView(footerView);

		nextStepButton = (Button) footerView
				.findViewById(R.id.car_selling_next_step_button);
		cancelAndSaveButton = (Button) footerView.findViewById(R.id.car_selling_save_and_exit_button);
		cancelWithoutSaveButton = (Button) footerView.findViewById(R.id.car_selling_cancel_button);

		nextStepButton.setTextColor(Color.WHITE);
		nextStepButton.setOnClickListener(btnClickListener);
		cancelWithoutSaveButton.setOnClickListener(btnClickListener);

		optionsOrderList = new ArrayList<String>();
		optionsOrderList.add("exteriorCondition");
		optionsOrderList.add("paintCondition");
		optionsOrderList.add("bodyCondition");
		optionsOrderList.add("glassCondition");
		optionsOrderList.add("exteriorLightCondition");
		optionsOrderList.add("interiorCondition");
		optionsOrderList.add("material");
		optionsOrderList.add("seatCondition");
		optionsOrderList.add("odor");
		optionsOrderList.add("carpetCondition");
		optionsOrderList.add("interiorItemsCondition");
		optionsOrderList.add("mechanicalCondition");
		optionsOrderList.add("engineCondition");
		optionsOrderList.add("transmissionCondition");
		optionsOrderList.add("fluidCondition");
		optionsOrderList.add("acCondition");
		optionsOrderList.add("heaterCondition");
		optionsOrderList.add("brakeCondition");
		optionsOrderList.add("tireCondition");
		optionsOrderList.add("warningLightIndicators");

		// Do not consider exterior, interior and mechanical condition as these
		// are the group header titles
		totalOptionsinStep2 = new ArrayList<String>(optionsOrderList.size());
		totalOptionsinStep2.addAll(optionsOrderList);
		totalOptionsinStep2.remove("exteriorCondition");
		totalOptionsinStep2.remove("interiorCondition");
		totalOptionsinStep2.remove("mechanicalCondition");

		optionsValuesList = new HashMap<String, String>(
				optionsOrderList.size());
		optionsValuesList.put("exteriorCondition", "Exterior Condition");
		optionsValuesList.put("paintCondition", "Paint");
		optionsValuesList.put("bodyCondition", "Body");
		optionsValuesList.put("glassCondition", "Glass");
		optionsValuesList.put("exteriorLightCondition", "Lights");
		optionsValuesList.put("interiorCondition", "Interior Condition");
		optionsValuesList.put("material", "Material");
		optionsValuesList.put("seatCondition", "Seats");
		optionsValuesList.put("odor", "Interior Scent");
		optionsValuesList.put("carpetCondition", "Carpets");
		optionsValuesList.put("interiorItemsCondition", "Interior Items");
		optionsValuesList.put("mechanicalCondition", "Mechanical Condition");
		optionsValuesList.put("engineCondition", "Engine");
		optionsValuesList.put("transmissionCondition", "Transmission");
		optionsValuesList.put("fluidCondition", "Fluid");
		optionsValuesList.put("acCondition", "Air Conditioning");
		optionsValuesList.put("heaterCondition", "Heater");
		optionsValuesList.put("brakeCondition", "Brakes");
		optionsValuesList.put("tireCondition", "Tires");
		optionsValuesList.put("warningLightIndicators", "Warning Lights");

		attributesOptionsList = new ArrayList<GetUsedVehicleSearchList_ListsDO>(
				optionsOrderList.size());
		attributesList = CarSellingConstants.CAR_SELL_ALL_ATTRIBUTES_LIST;
		
		attributesOptionsList = CarSellingConstants.orderVehicleInfoDo(optionsOrderList, attributesList);

		flowType = getIntent().getStringExtra("FlowType");
		// Buttons name and text color changed based on the flow type like
		// SellAVehicle or ReviewDeatils
		if (flowType.equals("ReviewDetails")) {
			selectedAttributesData = new HashMap<String, Object>(
					CarSellingConstants.vehicleInformationOptionsData);
			nextStepButton.setTextColor(Color.WHITE);
			nextStepButton.setText("Done");
			cancelAndSaveButton.setVisibility(View.GONE);
			cancelWithoutSaveButton.setText("Cancel");

		} else {
			selectedAttributesData = CarSellingConstants.vehicleInformationOptionsData;
			nextStepButton.setTextColor(Color.BLACK);
			nextStepButton.setText("Next Step: Added Features");
			// Next starts disabled. chkToEnableNextButton at 535 enables it if earlier answers
			// already cover every option.
			nextStepButton.setEnabled(false);
			cancelAndSaveButton.setOnClickListener(btnClickListener);
		}

		listAdapter = new CarSellingListAdapter(this, true,
				attributesOptionsList, optionsValuesList, selectedAttributesData);
		step2ListView.setAdapter(listAdapter);
		chkToEnableNextButton();
	}

	/**
	 * Compares the total options that needs to be selected and selected options
	 * count. Enables the button whenever selected options count equals total
	 * option count.
	 */
	private void chkToEnableNextButton() {
		// containsAll ignores extra keys such as listingUuid. Only the 17 non-header options must
		// each have an entry.
		ArrayList<String> keysList = new ArrayList<String>(
				selectedAttributesData.keySet());
		// Below condition enables the button only if the user has selected
		// atleast one item from each options.
		if (keysList.containsAll(totalOptionsinStep2)) {
			nextStepButton.setTextColor(Color.WHITE);
			nextStepButton.setEnabled(true);
		} else {
			nextStepButton.setEnabled(false);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void processResponse(final USAAServiceRequest request,
			final USAAServiceResponse response) {
		// A display message takes precedence over navigation. The screen returns to the
		// sell-a-vehicle flow only for a MobileUsedCarUpdateVehicleListing response whose status
		// is 200.
		if (response != null && request != null
				&& response.getResponseObject() != null
				&& response.getReturnCode() == USAAServiceResponse.SUCCESS) {
			DisplayMessage[] messages = response.getDisplayMessages();
			if (messages != null && messages.length > 0
					&& messages[0] != null) {
				DialogHelper.showToastMessage(messages[0].getMsgText());
			} else if ("MobileUsedCarUpdateVehicleListing".equals(request
					.getOperationName())
					&& response.getResponseObject() instanceof GetSellVehicle_UpdateListResponseDO
					&& 200 == ((GetSellVehicle_UpdateListResponseDO) response
							.getResponseObject()).getStatus()) {
				CarSellingConstants.gotoSellAVehicleActivity(mContext);
			}

		} else if (request != null && response != null) {
			DisplayMessage[] messages = response.getDisplayMessages();
			if (messages != null && messages.length > 0
					&& messages[0] != null) {
				DialogHelper.showToastMessage(messages[0].getMsgText());				
			} else {
				DialogHelper.showToastMessage("Error Retrieving Data");
			}
			Logger.v("something wrong with the response in Step2");
		} else {
			DialogHelper.showToastMessage("Error Retrieving Data");
		}

	}

	/** {@inheritDoc} */
	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException usaae) {
		super.onErrorResponse(request, usaae);
		DialogHelper.showToastMessage("Error Retrieving Data");
		Logger.e(request.getOperationName() + " Service failed  ");
		Logger.e(usaae);
	}

	/** Helper to create and send the Mobile Used car API's from step2 */
	protected void updateListingData() {

		progressDialog = createServiceRequestProgressDialog("",
				getString(R.string.generic_loading_message));
		invoker = ClientServicesInvoker.getInstance();
		String URL = null;
		// The config default "false" selects the bk_auto_circle adapter path.
		String isAdapterFromEntWSMobile = ClientConfigurationManager
				.getInstance().getProperty("bank",
						"isAdapterFromEntWSMobile",
						"false");
		if ("false"
				.equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_auto_circle/ACMobileAdapter";
		} else {
			URL = "/inet/ent_mobile_services/ACMobileAdapter";

		}

		// Update the Listing to Used Car Inventory
		USAAServiceRequest request = getServiceRequest(
				URL,
				"MobileUsedCarUpdateVehicleListing", "1",
				null, GetSellVehicle_UpdateListResponseDO.class);

		// listingUuid is read from the same map that is sent whole as listingData.
		request.setRequestParameter("listingUuid", (String) selectedAttributesData.get("listingUuid"));
		request.setRequestParameter("listingData", selectedAttributesData);
		// vehicleStatus is sent only when a value has been set.
		if (!StringFunctions.isNullOrEmpty(CarSellingConstants.PARAMETER_NAME_VEHICLE_STATUS_VALUE)) {
			request.setRequestParameter("vehicleStatus", CarSellingConstants.PARAMETER_NAME_VEHICLE_STATUS_VALUE);
		}
		try {
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			Logger.e("MobileUsedCarUpdateVehicleListing MSI call exception");
			Logger.e(e);
			DialogHelper.showToastMessage("Error Retrieving Data");
			// If the request cannot be sent, the screen closes after the error toast.
			finish();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onRestart() {
		super.onRestart();
		// The list adapter renders selectedAttributesData. Redrawing on return shows any changes
		// made to that map while this screen was stopped.
		if (selectedAttributesData != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/** {@inheritDoc} */

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the ReviewDetails copy is cleared here. In the other flow selectedAttributesData is
		// the shared CarSellingConstants map, and clearing it would wipe the seller's answers for
		// later steps.
		if (flowType.equals("ReviewDetails")) {
			selectedAttributesData.clear();
		}
	}

}
