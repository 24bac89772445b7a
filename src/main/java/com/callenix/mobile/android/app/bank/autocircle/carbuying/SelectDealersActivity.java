/*
 * Lets a member pick one or more dealers, or a single fixed seller, and send them a purchase lead
 * with contact email and phone. onCreate reads the flow type and vehicle map from the intent and
 * builds the screen for that flow. In the new-vehicle flow it asks the service invoker for
 * dealers, and processResponse fills up to three check rows whose positions line up with
 * vehicleDetails and checkBoxes. The submit handler validates the contact fields, stores them on
 * the session's selected vehicle and builds parallel per-dealer lists before sending the lead
 * request. A successful lead response opens a dealer detail screen or a dealer list screen, filled
 * from that shared state.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.dataobjects.CarBuyingLeadDealerSubmissionDO;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.ZagSelectedVehicleDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.CarSellingConfirmationActivity;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetDealerList_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetDealerList_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetDealerList_ResponseDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetDealerList_ResponseUsaaDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleLeadSubmit_DataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleLeadSubmit_DealershipDetailsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleLeadSubmit_DealershipsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleLeadSubmit_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_DealerShipPerkListDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleInfoDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.location.internal.LocatorService;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>SelectDealersActivity is the screen on which the member selects the dealers
 *    and submits the contact information to them.</p>
 */
public class SelectDealersActivity extends CarBuyingBaseActivity {

	/**
	 * flowType is a String value that is used to determine whether the flow starts from searching a New or UsedVehicle .
	 * flowType can be either "UsedFindFlow"/"SearchFlow".
	 */
	private  String flowType;
	
	/**
	 * selectedOffers holds the offers of the dealers that the user checked.
	 */
	private  ArrayList<VehicleInformation_VehicleInfoDO> selectedOffers;
	/**
	 * Non-null dealer offers from the dealer-list response, in response order. Index i here
	 * matches row i of dealersLayoutsList and checkBoxes.get(i), which is how the submit handler
	 * maps a ticked box back to its dealer.
	 */
	private  ArrayList<VehicleInformation_VehicleInfoDO> vehicleDetails; 
	
	
	/** 
	 * Selected vehicle object from the cache
	 */
	private ZagSelectedVehicleDO selectedVehicle;
	
	
	/**
	 * Local context object
	 */
	private final Context context = this;

	/**
	 * Class name for logging
	 */
	private final String CLASS_NAME = "SelectDealersActivity";
	
	/**
	 * Check list that holds the check boxes for each dealer displayed
	 */
	private LinearLayout checkList=null;
	
	/**
	 * Progress bar which holds the progress bar for the page
	 */
	private ProgressBar progressBar=null;
	
	/**
	 * Edit text which holds contact Email address
	 */
	private EditText contactEmailText=null;
	
	/**
	 * Edit text contact Phone
	 */
	private EditText contactPhoneText=null;
	
	/**
	 * Button which allows the user to submit the request to find a dealer
	 */
	private Button submitButton=null;
	
	/**
	 * Button which allows the user to cancel and take them back to the previous page
	 */
	private Button cancelButton=null;
	
	/**
	 * Disclaimer related to the Target Price
	 */
	private TextView submitDisclaimerText=null;
	
	/**
	 * Disclaimer related to the Dealers.
	 */
	private TextView contactDealerStatementText=null;
	
	/**
	 * Contact information section header 
	 */
	private TextView contactInformationSectionHeader=null;
	
	
	/**
	 * Divider between the more details section and the footer.
	 */
	private ImageView dividerForMoreDetailsAndFooter=null;
	
	/**
	 * Section which has the more details ( links section )
	 */
	private View moreDetailsView=null;
	
	/**
	 * Footer which is placed at the bottom of view.
	 */
	private View footerView = null;
	
	/**
	 * Header text for the Choose Dealer Section
	 */
	private TextView selectDealersHeaderText=null;
	
	/**
	 * Line showing the target price and location, found and filled only when the price type is
	 * "T"; it stays hidden until processResponse has shown at least one dealer row.
	 */
	private TextView priceTypeAndLocationForTargetLocation=null;
	
	/**
	 * Linear Layout array which holds the each dealer linear layout.
	 */
	private ArrayList<LinearLayout> dealersLayoutsList=new ArrayList<LinearLayout>();
	
	/**
	 * Divider array which holds the divider image views that are placed between the dealer details
	 */
	private ArrayList<ImageView> dividers=new ArrayList<ImageView>();
	
	/**
	 * Array list which holds the check boxes for each dealer that is displayed on the screen.
	 */
	private ArrayList<CheckBox> checkBoxes=new ArrayList<CheckBox>();
	
	//Views of the more options section, hidden when the screen is created.
	private View moreOptionsShadowbar=null;
	private LinearLayout applyForALoanLayout=null;
	private LinearLayout insuranceQuoteLayout=null;
	private LinearLayout loanCalculator=null;
	private LinearLayout legalInfoSection=null;
	private ImageView checkMark=null;
	private LinearLayout startNewSearchLayout=null;
	private LinearLayout termsAndConditionsLayout=null;
	
	/**
	 * Extra help text for the terms and conditions link
	 */
	private TextView tncExtraInfo =null;
	
	/**
	 * keeps track of number of dealers that are checked.
	 */
	private int dealersChecked=0;
	
	/**
	 * Postal code from the vehicle map, used for the dealer search and as the search location
	 * handed to the next screen.
	 */
	private String zipCode=null;
	/**
	 * Raw text of the email field at submit time, checked against the email pattern and sent as
	 * is.
	 */
	private String emailAddress=null;
	/**
	 * Raw text of the phone field at submit time; phone below holds the same value with
	 * punctuation stripped.
	 */
	private String phoneNumber=null;
	/**
	 * Trim identifier from the vehicle map; getDealersList refuses to call the service when it or
	 * zipCode is null or empty.
	 */
	private String chromeTrimId=null;
	/**
	 * Digits-only phone built by the submit handler and sent with the used-vehicle lead.
	 */
	private String phone=null;
	/**
	 * User coordinates captured in submitNewVehicle and passed to startLocationList once the
	 * new-vehicle lead succeeds.
	 */
	private Coordinates userCoords=null;
	/**
	 * Location points of the chosen dealers, recreated empty on each valid submit and filled in
	 * submit order for the next screen's map.
	 */
	private Vector<LocationPoint> displayLocationPointVector;
	
	/**
	 * Vehicle model information sent to the webservice to get the list of dealers.
	 */
	private String make=null;
	private String model=null;
	private String trim=null;
	private String year=null;
	private String zagTrimId=null;
	
	/**
	 * Vehicle Information that is selected by the user is stored in this object.
	 */
	private HashMap<String, String> vehicleInfo=null;
	
	/**
	 * Holds the selected dealer details.
	 */
	private HashMap<String, String> dealerDetails=null;
	
	/**
	 * List of dealers and details, this is displayed on SelectedDealersList screen.
	 */
	private ArrayList<HashMap<String, String>> dealersList;
	
	
	/**
	 * dealerAssociationList holds the list of dealers that are selected along with 
	 * the dealer index at which found
	 */
	private ArrayList<HashMap<String, String>> dealerAssociationList= new ArrayList<HashMap<String, String>>();
	
	/**
	 * dealersLocationPointsList holds the list of dealers that are selected along with 
	 * the respective location point
	 */
	private ArrayList<HashMap<String, LocationPoint>> dealersLocationPointsList= new ArrayList<HashMap<String, LocationPoint>>();
	
	/**
	 * dealersExcludedYNList holds the list of dealers that are selected along with 
	 * the respective excludedYN value (whether the dealer is excluded or not)
	 */
	private ArrayList<HashMap<String, String>> dealersExcludedYNList = new ArrayList<HashMap<String, String>>();
	
	/**
	 * dealership_details is the array of objects that holds the dealer information
	 * coming from the MobileUsedCarLeadSubmit web service.
	 */
	private GetUsedVehicleLeadSubmit_DealershipsDO[] dealership_details =null;
	
	/**
	 * Holds the contact details of the member.
	 */
	private GetDealerList_ResponseUsaaDO contactDetails=null;
	
	/**
	 * isFirstLoading is true when the screen is loaded for a user who is not logged on.
	 */
	private boolean isFirstLoading=false;
	
	/**
	 * Boolean which shows that Pricing Statement is required or not.
	 * The PriceType will be returned as T
	 */
	private boolean isPricingStatementRequired=false;
	
	/**
	 * Boolean to check whether any dealerview is visible or not.
	 */
	private boolean isDealerViewVisible=false;
	
	/**
	 * Builds the screen for the flow named by the "FlowType" extra. "UsedFindFlow" shows one
	 * non-toggling row for the fixed seller with submit enabled at once; any other value sets up
	 * three dealer rows that stay hidden and keeps submit disabled until the dealer list arrives.
	 * Both paths then wire the submit and cancel buttons.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the device's Google APIs the screen can't geocode dealers or show locations, so
		// it shows the dialog and finishes; everything else in onCreate is skipped.
		if(!DeviceProperties.hasGoogleApis()) {
			showMissingGoogleApisDialog();
            finish();
		}
		else
		{
			/**
			 * The Attribute values are initially stored from the intent.
			 */
			flowType = getIntent().getStringExtra("FlowType");
			// Map of vehicle and search values from the previous screen; later code reads keys
			// such as "SellerType", "PRICE_TYPE", "email", "phone" and "TotalTargetPrice" from it,
			// and startLocationList and the used-lead response pass it on again.
			vehicleInfo=(HashMap<String, String>)getIntent().getSerializableExtra("VehicleDetailObj");
			
			// Creates the Title Bar using the flow Type passed
			String titleContactString = "";
			/**
			 * UsedFindFlow : means Dealership Used Vehicle
			 * SearchFlow: means Dealership New Vehicle
			 */
			if ("UsedFindFlow".equals(flowType)) {
				// Check to see if this is a Private Party vehicle, or a Dealership vehicle
				if ("PrivateParty".equals(vehicleInfo.get("SellerType"))) {
					// Title for a used vehicle sold by a private party.
					titleContactString = getResources().getString( R.string.car_buying_findMember_private_party);
				} else {
					// Title for a used vehicle sold by a dealership.
					titleContactString = getResources().getString( R.string.car_buying_findMember_dealership);
				}
			} else {
				// Any flow other than "UsedFindFlow" gets this title.
				titleContactString = getResources().getString( R.string.car_buying_findmember_usedcar);
			}
			// The title is set before setContentView, as in the original order; every view lookup
			// below depends on the layout set on the next line.
			setTitle(titleContactString);
			setContentView(R.layout.select_dealers);
			// Text views shared by both flows; each flow fills them with different statements
			// below.
			contactDealerStatementText = (TextView)findViewById(R.id.car_buying_selectdealers_contact_dealer_statement_id);
			submitDisclaimerText = (TextView)findViewById(R.id.car_buying_selectdealers_message_id);
			selectDealersHeaderText = (TextView)findViewById(R.id.car_buying_selectdealers_header_text_subtext_id);

			// Initialize the Component
			checkList = (LinearLayout)findViewById(R.id.car_buying_selectdealers_checklist_id);
			// The second edit box holds the email and the first holds the phone.
			contactEmailText = (EditText)findViewById(R.id.car_buying_selectdealers_editbox_2);
			contactPhoneText = (EditText)findViewById(R.id.car_buying_selectdealers_editbox_1);
			submitButton = (Button)findViewById(R.id.car_buying_select_dealer_submit_button_id);
			cancelButton = (Button)findViewById(R.id.car_buying_select_dealer_cancel_button_id);
			// Progress bar shown while the dealer list loads; each flow hides it once rows can be
			// shown.
			progressBar = (ProgressBar)findViewById(R.id.car_buying_selectdealers_progess_bar);
			// First dealer row; it is the only row in the used flow, while the new flow adds rows
			// two and three further down.
			dealersLayoutsList.add((LinearLayout)findViewById(R.id.car_buying_selectdealers_checkitem_layout1_id));
			
			/**
			 * UsedFindFlow : means Dealership Used Vehicle
			 * SearchFlow: means Dealership New Vehicle
			 */
			if ("UsedFindFlow".equals(flowType)) {
				// The used flow has a single fixed seller, so there is no dealer list to wait for
				// and submit is usable at once.
				submitButton.setEnabled(true);
				// Prefill skips null, empty and the literal text "null", so a missing value
				// doesn't show up as the word null in the field.
				if (!StringFunctions.isNullOrEmpty(vehicleInfo.get("email")) &&
						!"null".equalsIgnoreCase(vehicleInfo.get("email"))){
					contactEmailText.setText(vehicleInfo.get("email"));
				}
				if (!StringFunctions.isNullOrEmpty(vehicleInfo.get("phone")) &&
						!"null".equalsIgnoreCase(vehicleInfo.get("phone"))){
					contactPhoneText.setText(vehicleInfo.get("phone"));
				}							
				// Reuses the first row to describe the single seller; the extra description line
				// is hidden because only one line of text is needed.
				LinearLayout dealerView = dealersLayoutsList.get(0);
				TextView extraText = (TextView) dealerView.findViewById(R.id.car_buying_selectdealer_extra_description_id);
				extraText.setVisibility(View.GONE);
				TextView vehiclePrice = (TextView)dealerView.findViewById(R.id.car_buying_selectdealers_checkitem_text_id);
				TextView dealerPerks = (TextView)dealerView.findViewById(R.id.car_buying_selectdealers_checkitem_perks_id);
				// The box is made non-clickable, so the user can't change it; its checked state is
				// whatever the layout gives it, and the submit handler still requires it to be
				// checked.
				CheckBox checkbox = (CheckBox)dealerView.findViewById(R.id.car_buying_select_dealer_checkbox_id);
				checkbox.setClickable(false);
				// Index 0 of checkBoxes is the only entry in this flow.
				checkBoxes.add(checkbox);
				// Check to see if this is a Private Party vehicle, or a Dealership vehicle
				if ("PrivateParty".equals(vehicleInfo.get("SellerType"))) {
					// Row text is the target price from the vehicle map plus a fixed seller label,
					// e.g. a value "$20,000" gives "$20,000 with USAA Private Seller #1"; the
					// price is used as stored, with no formatting.
					vehiclePrice.setText(vehicleInfo.get("TotalTargetPrice") 
							+ " with USAA Private Seller #1");
				} else {
					vehiclePrice.setText(vehicleInfo.get("TotalTargetPrice") 
							+ " at Certified Dealer #1");
				}
				
				// No perks are shown for the used-vehicle seller.
				dealerPerks.setVisibility(View.GONE);
				// A private-party sale gets its own contact statement and no submit disclaimer; a
				// dealership sale gets the dealer statement and the dealer disclaimer.
				if ("PrivateParty".equals(vehicleInfo.get("SellerType"))) {
					contactDealerStatementText.setText(Html.fromHtml(getResources().getString(R.string.car_buying_selectdealers_contact_privateparty_statement)));
					submitDisclaimerText.setVisibility(View.GONE);
				} else {
					contactDealerStatementText.setText(Html.fromHtml(getResources().getString(R.string.car_buying_selectdealers_contact_dealer_statement)));
					submitDisclaimerText.setText(Html.fromHtml(getResources().getString(R.string.car_buying_selectdealers_message_dealers)));
				}
				// Nothing loads in this flow, so the progress bar is hidden and the single row and
				// checklist are shown straight away.
				progressBar.setVisibility(View.GONE);
				dealerView.setVisibility(View.VISIBLE);
				checkList.setVisibility(View.VISIBLE);
			} else {
				// New-vehicle branch: sets the section header and the terms statement, which comes
				// from client configuration with the resource string as fallback.
				contactInformationSectionHeader = (TextView)findViewById(R.id.select_dealers_contact_info_header);
				contactInformationSectionHeader.setText(getResources().getString(R.string.car_buying_selectdealers_contact_info_header));
				String priceTypeStatement;
				String dealerHeaderStatement = getResources().getString(R.string.car_buying_less_dealer_statement_dealer);
				// If the configuration has no "carBuyingFindDealersTnC" value under
				// "bank/autocircle", the resource statement read above is used.
				String dealerHeaderDescription = ClientConfigurationManager.getInstance()
						.getProperty("bank/autocircle", "carBuyingFindDealersTnC", dealerHeaderStatement);
				// The configured text is set as plain text, not parsed as HTML like the used-flow
				// statements.
				contactDealerStatementText.setText(dealerHeaderDescription);
				
				// Get the selected Price Type value (Target Price if in the vehicleInfo object or Estimate)				
				if ((!StringFunctions.isNullOrEmpty(vehicleInfo.get("PRICE_TYPE"))) &&
						(vehicleInfo.get("PRICE_TYPE").equalsIgnoreCase("T"))){
					priceTypeStatement = getResources().getString(R.string.car_buying_selectdealers_message_dealers);
					priceTypeAndLocationForTargetLocation = (TextView)findViewById(R.id.car_buying_select_dealers_price_type_for_target_price_id);
					// Builds a line like "Target Price Near City, ST " followed by the formatted
					// total target price; it becomes visible only after dealer rows are shown.
					priceTypeAndLocationForTargetLocation.setText("Target Price Near " + vehicleInfo.get("CITY") + ", " + vehicleInfo.get("STATE") + " " +  PriceFormatter.formatPrice(vehicleInfo.get("TotalTargetPrice"), true));
					// Read by processResponse to decide whether to show the target price line.
					isPricingStatementRequired=true;
				} else {
					// Estimated-price statement from configuration, falling back to the
					// pre-qualification resource string.
					priceTypeStatement = ClientConfigurationManager.getInstance()
							.getProperty("bank/autocircle", "carBuyingFindDealersEstimatedStmt",
									getResources().getString(R.string.car_buying_selectdealers_message_prequal));
				}
				// One of the two statements chosen above is always set here.
				submitDisclaimerText.setText(priceTypeStatement);
								
				//As here if there are no Dealers displayed (as the first time it is loading)
				//onCreate these should be hidden
				moreDetailsView=findViewById(R.id.car_buying_select_dealers_more_details_header_id);
				moreDetailsView.setVisibility(View.VISIBLE);
				moreOptionsShadowbar=findViewById(R.id.car_buying_select_dealers_more_details_shadowbar_id);
				moreOptionsShadowbar.setVisibility(View.GONE);
				checkMark=(ImageView)findViewById(R.id.select_dealers_preselected_checkmark);
				checkMark.setVisibility(View.GONE);
				applyForALoanLayout=(LinearLayout)findViewById(R.id.car_buying_select_dealers_apply_for_a_loan_layout_id);
				applyForALoanLayout.setVisibility(View.GONE);
				insuranceQuoteLayout=(LinearLayout)findViewById(R.id.car_buying_select_dealers_quote_insurance_layout_id);
				insuranceQuoteLayout.setVisibility(View.GONE);
				loanCalculator=(LinearLayout)findViewById(R.id.car_buying_select_dealers_loan_calculator_layout_id);
				loanCalculator.setVisibility(View.GONE);
				startNewSearchLayout=(LinearLayout)findViewById(R.id.car_buying_select_dealers_new_search_layout_id);
				startNewSearchLayout.setVisibility(View.GONE);
				// The checklist stays hidden until processResponse fills at least one row.
				checkList.setVisibility(View.GONE);
				legalInfoSection=(LinearLayout)findViewById(R.id.car_buying_select_dealers_details_Info_page_layout_id);
				legalInfoSection.setVisibility(View.GONE);
				termsAndConditionsLayout=(LinearLayout)findViewById(R.id.car_buying_select_dealers_terms_and_conditons_layout_id);
				tncExtraInfo=(TextView)findViewById(R.id.car_buying_select_dealers_terms_and_conditons_extra_help_text_id);
				// The extra help text is HTML from resources, so it is parsed before being set.
				tncExtraInfo.setText(Html.fromHtml(this.getString(R.string.auto_circle_new_search_extra_info)));
				// Opens the terms and conditions screen with a header title passed as the "title"
				// extra.
				termsAndConditionsLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Uses the application context to build the intent and starts it from
							// this activity.
							Intent tnc = TermsAndConditionsActivity.getIntent(SelectDealersActivity.this.getApplicationContext());
							tnc.putExtra("title", SelectDealersActivity.this.getString(R.string.auto_circle_terms_and_conditions_header_subtext));
							startActivity(tnc);
						}
					});
				// Divider and footer stay visible in the new flow whether or not dealers have
				// loaded.
				dividerForMoreDetailsAndFooter=(ImageView)findViewById(R.id.car_buying_select_dealers_more_details_and_footer_divider_id);
				dividerForMoreDetailsAndFooter.setVisibility(View.VISIBLE);
				footerView=findViewById(R.id.car_buying_select_dealers_footer_id);
				footerView.setVisibility(View.VISIBLE);
				
				// Submit stays disabled until processResponse shows the dealer rows and turns it
				// back on.
				submitButton.setEnabled(false);
				// Search values copied into fields for getDealersList; a null or empty postal code
				// or trim identifier makes that method show an error and finish instead of calling
				// the service.
				zipCode=vehicleInfo.get("POSTAL_CODE");
				chromeTrimId=vehicleInfo.get("TrimChromeId");
				zagTrimId=vehicleInfo.get("TrimZagId");
				make=vehicleInfo.get("MakeName");
				model=vehicleInfo.get("ModelName");
				trim=vehicleInfo.get("trimName");
				year=vehicleInfo.get("Year");
				// Filled by the submit handler with the ticked offers; startLocationList reads it
				// to build the dealer maps for the next screen.
				selectedOffers=new ArrayList<VehicleInformation_VehicleInfoDO>();

				// Initializing the Views
				dealersLayoutsList.add((LinearLayout)findViewById(R.id.car_buying_selectdealers_checkitem_layout2_id));
				dealersLayoutsList.add((LinearLayout)findViewById(R.id.car_buying_selectdealers_checkitem_layout3_id));
				dividers.add((ImageView)findViewById(R.id.car_buying_selectdealers_divider1));
				dividers.add((ImageView)findViewById(R.id.car_buying_selectdealers_divider2));
				
				// The dealer list is only requested when the logged-on UI is shown; otherwise no
				// request is made here and isFirstLoading records that.
				if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()){
					getDealersList();
				} else {
					isFirstLoading=true;
				}
								
				//Populate Contact Information
				if ( (!StringFunctions.isNullOrEmpty(vehicleInfo.get("email"))) && (!"null".equalsIgnoreCase(vehicleInfo.get("email")))){
					contactEmailText.setText(vehicleInfo.get("email"));
				}
				if ( (!StringFunctions.isNullOrEmpty(vehicleInfo.get("phone"))) && (!"null".equalsIgnoreCase(vehicleInfo.get("phone")))){
					contactPhoneText.setText(vehicleInfo.get("phone"));
				}
			}
			// Header is set for both flows after the flow-specific setup.
			selectDealersHeaderText.setText(Html.fromHtml(getResources().getString(R.string.car_buying_selectdealers_choose_dealer)));
			
			// Select Dealers Activity Handlers
			submitButton.setOnClickListener(new View.OnClickListener() {
										
					// Submit handler; it does nothing unless the logged-on UI is shown. Submit is
					// disabled first so a second tap can't send a second request, and every
					// failing check turns it back on. The phone is checked first, then the email,
					// then the dealer choice for the current flow.
					@Override
					public void onClick(View view) {
						if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()){
							submitButton.setEnabled(false);
							// Field text is read fresh on every tap, so edits after a failed
							// attempt are picked up.
							emailAddress=contactEmailText.getText().toString();
							phoneNumber=contactPhoneText.getText().toString();
							// Email must be word characters, dots or dashes, then one "@", then
							// one or more labels each ending in a dot, then at least two letters;
							// CASE_INSENSITIVE lets the final letter group match lower case as
							// well.
							Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@{1}+([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
							// Phone must be ten digits as 3-3-4, with optional parentheses around
							// the first three and an optional dash or space between groups; "(888)
							// 888-8888" and "8888888888" match, while "888.888.8888" and numbers
							// with a leading 1 don't.
							Pattern phonePattern = Pattern.compile("^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{4})$", Pattern.CASE_INSENSITIVE);
							Matcher emailMatcher = emailPattern.matcher(emailAddress);
							Matcher phoneMatcher = phonePattern.matcher(phoneNumber);
														
							// An empty phone fails here before the email is looked at, so the
							// phone message wins when both fields are wrong.
							if ( ( !StringFunctions.isNullOrEmpty(phoneNumber) ) && (phoneMatcher.matches()) )
							{
								if ( (!StringFunctions.isNullOrEmpty(emailAddress)) && (emailMatcher.matches()) )
								{
									// A new vector and a zeroed counter on each valid attempt keep
									// picks from an earlier failed attempt out of the new lead.
									displayLocationPointVector =new Vector<LocationPoint>();
									dealersChecked = 0;
									
									// Strips punctuation one character at a time so only digits
									// are sent; with the pattern above, "(888) 888-8888" becomes
									// "8888888888".
									phone=StringFunctions.removeChar(phoneNumber, '(');
									phone=StringFunctions.removeChar(phone, ')');
									phone=StringFunctions.removeChar(phone, '-');
									phone=StringFunctions.removeChar(phone, '#');
									phone=StringFunctions.removeChar(phone, '*');
									phone=StringFunctions.removeChar(phone, '+');
									phone=StringFunctions.removeChar(phone, 'N');
									phone=StringFunctions.removeChar(phone, ' ');
									phone=StringFunctions.removeChar(phone, ';');
									phone=StringFunctions.removeChar(phone, ',');
									phone=StringFunctions.removeChar(phone, '.');
									phone=StringFunctions.removeChar(phone, '/');

									// The application object is the session; the email and
									// stripped phone stored on its selected vehicle are what
									// submitNewVehicle reads back and sends.
									ApplicationSession session = (ApplicationSession)context.getApplicationContext();
									if (session != null) {
										selectedVehicle = session.getZagSelectedVehicle();
										if (selectedVehicle != null) {
											selectedVehicle.setLeadEmail(emailAddress);
											selectedVehicle.setLeadPhone(phone);
										}
									}
									
									/**
									 * UsedFindFlow : means Dealership Used Vehicle
									 * SearchFlow: means Dealership New Vehicle
									 */
									if ("UsedFindFlow".equals(flowType)) {
										// The used flow has one fixed row, so only checkBoxes
										// index 0 is checked before sending the used-vehicle lead.
										if ( checkBoxes.get(0).isChecked() ){
											submitUsedVehicle();	
										} else {
											DialogHelper.showToastMessage("Please select at least one dealer");
											submitButton.setEnabled(true);
										}	
									} else {
										// The per-dealer lists are cleared so a repeated submit
										// doesn't add the same dealers again.
										selectedOffers.clear();
										dealerAssociationList.clear();
										dealersLocationPointsList.clear();
										dealersExcludedYNList.clear();
										String dealerIds = "";
										// Walks at most three offers and stops early when fewer
										// arrived; if vehicleDetails is null the loop body never
										// runs, dealersChecked stays 0 and the user is told to
										// pick a dealer.
										for ( int iter = 0; (vehicleDetails != null) && (iter<vehicleDetails.size()) && (iter<3); iter++){
											// For each ticked box, the same dealer id keys four
											// parallel entries: the offer, its 1-based position,
											// its location point and its excluded flag.
											if ( checkBoxes.get(iter).isChecked() ){ 
												selectedOffers.add(vehicleDetails.get(iter));
												dealersChecked = dealersChecked + 1;
												String selectedDealerId = vehicleDetails.get(iter).getDealershipId(); 
												HashMap<String, String> dealerAssociation= new HashMap<String, String>();
												// Position is stored 1-based as text, matching the
												// "Certified Dealer #n" labels, e.g. the third row
												// stores "3".
												dealerAssociation.put(selectedDealerId, (""+(iter+1)));
												dealerAssociationList.add(dealerAssociation);

												// Geocodes the dealer's address now, so each tick
												// can add a service call before the lead request is
												// sent.
												LocationPoint selectedDealerLocationPoint = setLocationPoint(iter);
												HashMap<String, LocationPoint> dealerLocationPoint= new HashMap<String, LocationPoint>();
												dealerLocationPoint.put(selectedDealerId, selectedDealerLocationPoint);
												dealersLocationPointsList.add(dealerLocationPoint);
												
												HashMap<String, String> dealerExcludedYN= new HashMap<String, String>();
												dealerExcludedYN.put(selectedDealerId, vehicleDetails.get(iter).getExcludedYN());
												dealersExcludedYNList.add(dealerExcludedYN);
												
												displayLocationPointVector.addElement(selectedDealerLocationPoint);
												// Builds a comma-and-space list of ids; with rows 1
												// and 3 ticked and ids A and C it becomes "A, C",
												// and submitNewVehicle later strips the spaces to
												// "A,C".
												if (dealersChecked > 1) {
													dealerIds+=", ";
												}
												dealerIds+=vehicleDetails.get(iter).getDealershipId();
											}
										}
										// At least one ticked dealer is required; the joined ids
										// go onto the session vehicle because submitNewVehicle
										// reads them from there.
										if ( dealersChecked >= 1 ){
											selectedVehicle.setDealerId(dealerIds);
											clickTrail.logSpotlightInfo("Submit_to_Dealers_New", "Auto_Circle_Lead_Submit_Attempted", "Bank", "");
											submitNewVehicle();
										} else {
											DialogHelper.showToastMessage("Please select at least one dealer");
											submitButton.setEnabled(true);
										}
									}								
								} else {
									// Shown when the phone is valid but the email is empty or
									// fails the pattern.
									DialogHelper.showToastMessage("USAA can not verify your contact information, please check your submission for accuracy");
									submitButton.setEnabled(true);
								}
							}else {
								// Shown when the phone is empty or fails the pattern.
								DialogHelper.showToastMessage("Please enter a valid phone number (888-888-8888)");
								submitButton.setEnabled(true);
							}
						}
					}
					
	
			});
			
			// Cancel just closes this screen and goes back to the previous one.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();					
				}
			});
			
		}
	}

	/**
	 * <p>getDealersList create a call to ZagGetDealerList Service with the 
	 *    Zip Code and Year, Make, Model, Trim, Chrome Trim ID in order to 
	 *    get the list of dealers</p>
	 */
	private void getDealersList() {
		
		// Without a postal code or trim identifier no search is possible, so submit is kept off
		// and an alert is shown whose button closes the screen.
		if ((StringFunctions.isNullOrEmpty(zipCode)) || (StringFunctions.isNullOrEmpty(chromeTrimId))){
			submitButton.setEnabled(false);
			DialogHelper.showAlertDialog(this, "Error Retrieving Data", "Could Not Find Dealers", android.R.drawable.ic_dialog_alert, 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
							
						}
					});
		}
		else
		{
			// Builds the dealer-list request; the result comes back through processResponse,
			// matched by the operation name "ZagGetDealerList".
			USAAServiceRequest request = new USAAServiceRequest();
			// A client configuration flag picks between two service paths; a missing flag defaults
			// to "false", which selects the first path.
			String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
			if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
				request.setServiceURL("/inet/bk_auto_circle/ZagGetDealerListAdapter");
			} else {
				request.setServiceURL("/inet/ent_mobile_services/ZagGetDealerListAdapter");
			}
			request.setOperationName("ZagGetDealerList");
			request.setOperationVersion("1");
			// Logging parameter sent with the request, separate from the request parameters.
			request.setLoggingParameter("wa_exp", "app_android_v1.2");
			request.setRequestParameter("chromeTrimId", chromeTrimId);
			request.setRequestParameter("chromeTrimId", zagTrimId);
			// Search inputs: postal code plus year, make, model and trim copied from the vehicle
			// map in onCreate.
			request.setRequestParameter("postalCode", zipCode);
			request.setRequestParameter("programId", "3");
			request.setRequestParameter("make", make);
			request.setRequestParameter("model", model);
			request.setRequestParameter("trim", trim);
			request.setRequestParameter("year", year);
			// Set the response object type for this service request
			request.setResponseObjectType(GetDealerList_ResponseDO.class);
			try {
				//Invoke the service as it is a background task
				invoker = ClientServicesInvoker.getInstance();
				// Asynchronous call; this activity receives the result in processResponse or
				// onErrorResponse.
				invoker.processRequestAsynchronously(request, this);
			} catch (Exception e) {
				// A failure to start the request is only logged here.
				Logger.eml("ZagGetDealerLis Service Exception - SelectDealersActivity", e);
			}
		}
	}
	
	/**
	 * <p>submitNewVehicle create a call to ZagDealerLeadSubmit Service once the submit
	 * button is clicked and send the user selected dealer details, along with email and 
	 * phone.</p>
	 */
	private void submitNewVehicle( ) {
		// The progress dialog is kept in the inherited progressDialog field while the lead request
		// runs.
		progressDialog = createServiceRequestProgressDialog("", getString(R.string.loading_submitting));
		
		// Every lead value except the trim is read from the session's selected vehicle, which the
		// submit handler updated with the email, phone and dealer ids just before this call.
		ApplicationSession session = (ApplicationSession)getApplicationContext();
		// Saved in a field because startLocationList needs the user's coordinates when the success
		// response arrives.
		userCoords = session.getZagSelectedVehicle().getCoordinates();
		String dealerIds = session.getZagSelectedVehicle().getDealerId();
		String optionIDs = session.getZagSelectedVehicle().getOptionIdList();
		String incentives = session.getZagSelectedVehicle().getIncentiveIdList();

		// Spaces are removed from the option and incentive id lists; null or empty lists are sent
		// as they are.
		if ( !(StringFunctions.isNullOrEmpty(optionIDs)) ) {
			optionIDs = optionIDs.replaceAll( " ", "" );
		}
		if ( !(StringFunctions.isNullOrEmpty(incentives)) ) {
			incentives = incentives.replaceAll( " ", "" );
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put( "year", session.getZagSelectedVehicle().getYear() );
		params.put( "make", session.getZagSelectedVehicle().getMake() );
		params.put( "model", session.getZagSelectedVehicle().getModel() );
		// The trim comes from the selectedVehicle field, the same session object; the Java literal
		// "\b" is a backspace character, so any backspace characters are removed from the trim.
		params.put( "trim", selectedVehicle.getTrim().replaceAll("\b", ""));
		params.put( "exteriorcolorid", session.getZagSelectedVehicle().getExteriorColor() );
		params.put( "interiorcolorid", session.getZagSelectedVehicle().getInteriorColor() ); 
		params.put( "incentiveIdList", incentives );
		params.put( "zipcode", session.getZagSelectedVehicle().getSearchZipCode() ); 
		params.put( "email", session.getZagSelectedVehicle().getLeadEmail() );
		params.put( "phone", session.getZagSelectedVehicle().getLeadPhone() );
		params.put( "programId", session.getZagSelectedVehicle().getProgramId() ); 
		// Removes the spaces from the joined ids, e.g. "A, C" becomes "A,C".
		params.put( "dealerid", dealerIds.replaceAll( " ", "" ) );
		params.put( "purchasetimeframe", session.getZagSelectedVehicle().getPurchaseTimeFrame() );
		params.put( "contactmethod", session.getZagSelectedVehicle().getContactMethod() );
		params.put( "optionIdList", optionIDs );
		
		USAAServiceRequest request;
		String URL = "";
		// Same configuration flag and default as in getDealersList, choosing between the two
		// lead-submission paths.
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_auto_circle/ZagDealerLeadSubmissionAdapter";
		} else {
			URL = "/inet/ent_mobile_services/ZagDealerLeadSubmissionAdapter";
		}
		// getServiceRequest builds the request from the path, operation name, version "1",
		// parameter map and response type; processResponse matches the reply by the operation name
		// "ZagDealerLeadSubmission".
		request = getServiceRequest( URL, "ZagDealerLeadSubmission" ,"1", params, CarBuyingLeadDealerSubmissionDO.class );
		// Unlike the other calls, no exception is caught around this asynchronous call.
		invoker = ClientServicesInvoker.getInstance();
		invoker.processRequestAsynchronously( request,  this );
	}
	
	/**
	 * <p>setLocationPoint(int i) sets the each Location Point based on the dealer index.</p>
	 * 
	 * @param i determine the dealer index selected, such that will create a Location point object for that dealer 
	 * based on used or new vehicle.
	 * 
	 * @return LocationPoint object which holds information of each of the LocationPoint.
	 */
	private LocationPoint setLocationPoint(int i) {
		// Builds a location point for one dealer and tries to add its coordinates by geocoding the
		// street, city, state and postal code.
		LocationPoint locationPoint = new LocationPoint();
		// Any flow but "UsedFindFlow" reads the offer at index i; the used flow ignores i and
		// reads the first dealership from the used-lead response, so there it must run only after
		// dealership_details is set.
		if (!"UsedFindFlow".equals(flowType)){
			locationPoint.setName(vehicleDetails.get(i).getDealershipName());
			locationPoint.setStreet(vehicleDetails.get(i).getStreet1());
			locationPoint.setCity(vehicleDetails.get(i).getCity());
			locationPoint.setState(vehicleDetails.get(i).getState());
			locationPoint.setZipcode(vehicleDetails.get(i).getPostalCode());
			locationPoint.setPhone(vehicleDetails.get(i).getPhone());
			// Distance is only known for dealer-list offers, so used-flow points carry no
			// distance.
			locationPoint.setDistance(vehicleDetails.get(i).getDistance());
		}
		else
		{
			locationPoint.setName(dealership_details[0].getDealership_details().getDealershipName());
			locationPoint.setStreet(dealership_details[0].getDealership_details().getAddressLine1());
			locationPoint.setCity(dealership_details[0].getDealership_details().getCity());
			locationPoint.setState(dealership_details[0].getDealership_details().getState());
			locationPoint.setZipcode(dealership_details[0].getDealership_details().getPostalCode());
			locationPoint.setPhone(dealership_details[0].getDealership_details().getPrimaryContactPhone());
		}
		
		// When geocoding returns null or throws, the point is returned without latitude and
		// longitude and the error is only logged.
		try {
			Coordinates coordinates = LocatorService.getCoordinates(locationPoint.getStreet(),
					locationPoint.getCity(), locationPoint.getState(), locationPoint.getZipcode());
			if (coordinates != null) {
				locationPoint.setLatitude(coordinates.getLatitude());
				locationPoint.setLongitude(coordinates.getLongitude());
				Logger.v(CLASS_NAME, "Dealer Coordinates Latitude"+ coordinates.getLatitude()+" Longitude"+ coordinates.getLongitude());
			}
		} catch (InterruptedException ie) {
			Logger.e(CLASS_NAME,"InterruptedException while geocoding dealer location" + ie.toString());
		} catch (Exception Exce) {
			Logger.e(CLASS_NAME,"Exception while geocoding dealer location" + Exce.toString());
		}
		return locationPoint;
	}

	/**
	 * <p>startLocationList will create a list of location List screen as 
	 * a response to a successful submission of lead along with the dealers that are servicing.</p>
	 * 
	 * @param displayLocationPointVector is a vector which has the approved locations that can be displayed onto the
	 * 									 location list screen.
	 * 
	 * @param userCoordinatesValues is a vale holding the User location longitude and latitude.
	 */
	private void startLocationList(Vector<LocationPoint> displayLocationPointVector, Coordinates userCoordinatesValues ) {
		// Opens the next screen after a successful new-vehicle lead, passing the chosen dealers as
		// parallel lists, their location points, the user's position and the vehicle data, then
		// closes this screen.
		Intent i = null;
		LocationDO location = new LocationDO();
		location.setAllFields( "", "", "", zipCode );
		// Degrees are scaled by one million and truncated to int, e.g. 29.4241 becomes 29424100
		// and -98.4936 becomes -98493600.
		int latitude = (int)(userCoordinatesValues.getLatitude() * 1E06);
		int longitude = (int)(userCoordinatesValues.getLongitude() * 1E06);

		// One ticked dealer goes to the dealer detail screen; two or three go to the dealer list
		// screen.
		if ( dealersChecked == 1 ) {
			i =new Intent( this, DealerInformationActivity.class );	
			String singleDealerExcludedYN="N";
			if ((dealersExcludedYNList != null) && (dealersExcludedYNList.get(0) != null)) 
			{
				// With one dealer the joined id string is just that dealer's id, so it matches the
				// key in the first excluded-flag map; the default "N" is used only when no map is
				// there.
				singleDealerExcludedYN = dealersExcludedYNList.get(0).get(selectedVehicle.getDealerId());
			}
			i.putExtra("DEALER_EXCLUDED_YN", singleDealerExcludedYN);
		} else {
			i =new Intent( this, SelectedDealersListActivity.class );
		}
		// The three lists hold one single-entry map per ticked dealer, all in the same tick order.
		i.putExtra("DEALER_ID_VS_DEALER_INDEX", dealerAssociationList);
		i.putExtra("DEALER_ID_VS_LOCATION_POINT", dealersLocationPointsList);
		i.putExtra("DEALER_ID_VS_EXCLUDED_YN", dealersExcludedYNList);
		// The flow type sent on is always "SearchFlow", whatever this screen received.
		i.putExtra("FlowType","SearchFlow");
		i.putExtra("APPROVED_LOCATIONS_VECTOR", displayLocationPointVector);
		i.putExtra("LOCATION_SERVICE_LOCATION_LAT", latitude );
		i.putExtra("LOCATION_SERVICE_LOCATION_LONG", longitude );
		// Loan details are passed on unchanged from this screen's own intent.
		i.putExtra("LoanDetails", getIntent().getSerializableExtra("LoanDetails"));
		// Intent extras keep one value per key, so the later put under "VehicleDetailObj" replaces
		// this one with the vehicleInfo field.
		i.putExtra("VehicleDetailObj", getIntent().getSerializableExtra("VehicleDetailObj"));
		i.putExtra("VehicleDetailDOObj", this.vehicleDetails);
		i.putExtra("LOCATION_SERVICE_SEARCH_TYPE", "LOCATION_SERVICE_LOCATE_ME" );
		i.putExtra("LOCATION_SERVICE_SEARCH_LOCATION", location );
		i.putExtra("DEALERS_CHECKED", dealersChecked);
		
		// One display map per ticked offer, in tick order, passed on as "Saved Dealers".
		dealersList = new ArrayList<HashMap<String, String>>(selectedOffers.size());
		for ( int j = 0; j < selectedOffers.size(); j++ ) {
			VehicleInformation_VehicleInfoDO dealerTemp = selectedOffers.get(j);
			dealerDetails = new HashMap<String, String>();
			dealerDetails.put("DealershipId", dealerTemp.getDealershipId() );
			dealerDetails.put("DealerName", dealerTemp.getDealershipName()  );
			dealerDetails.put("dealerPrimaryName", dealerTemp.getPrimaryContact() );
			dealerDetails.put("DealerPhoneNo", dealerTemp.getPrimaryContactPhone() );
			dealerDetails.put("DealerEmail", dealerTemp.getPrimaryContactEmail() );
			dealerDetails.put("DealerAdd1", dealerTemp.getStreet1() );
			// Second address line is composed as "City, ST ZIP" from the offer's fields.
			dealerDetails.put("DealerAdd2", dealerTemp.getCity() + ", " + dealerTemp.getState() + " " + dealerTemp.getPostalCode() );
			dealerDetails.put("DealerCity", dealerTemp.getCity() );
			dealerDetails.put("DealerState", dealerTemp.getState() );
			dealerDetails.put("DealerPrice", dealerTemp.getYourPrice() );
			
			// Perks are joined from the non-null entries' short descriptions, skipping empty ones,
			// with three spaces between; e.g. "Free wash" and "Oil change" give "Free wash   Oil
			// change".
			try {
				VehicleInformation_DealerShipPerkListDO[] dealerPerks = dealerTemp.getDealershipPerkList();
				if (( null != dealerPerks ) && ( dealerPerks.length > 0 )) {
					ArrayList<VehicleInformation_DealerShipPerkListDO> perksList = new ArrayList<VehicleInformation_DealerShipPerkListDO>();
					for (VehicleInformation_DealerShipPerkListDO tempList: dealerPerks){
			        	if ((tempList != null)){
			        		perksList.add(tempList);
			        	}
					}
					String perks="";
					for ( int iter = 0; iter < perksList.size(); iter++ ) {
						VehicleInformation_DealerShipPerkListDO perksDO = perksList.get(iter);
						String value = perksDO.getShortDescription();
						if (!(StringFunctions.isNullOrEmpty(value)) ) {
							if ( StringFunctions.isNullOrEmpty(perks) )
							{
								perks = value;
							}
							else
							{
								perks = perks + "   " + value;
							}
						}
					}
					// An offer with no perk array, or an empty one, gets no "DealerPerks" key at
					// all, while one whose perks are all empty gets an empty string.
					dealerDetails.put("DealerPerks", perks);
				} 
			} catch(Exception Exce ) {
				Logger.e(CLASS_NAME,"Exception while Reading the Perks" + Exce.toString() );
			}
			dealersList.add(dealerDetails);
		}
		i.putExtra("Saved Dealers" , dealersList);
		i.putExtra("VehicleDetailObj", vehicleInfo);

		// This screen is finished after the new screen starts, so back from there skips it.
		startActivity( i );
		finish();
	}
	
	
	/**
	 * <p>submitUsedVehicle status is that it creates a call to MobileUsedCarLeadSubmit
	 * Service once the submit is clicked and send the user selected dealer details,
	 * along with email and phone.</p>
	 */
	private void submitUsedVehicle() {
		// Builds the used-vehicle lead from the vehicle map plus the stripped phone and the raw
		// email captured by the submit handler.
		HashMap<String, String> dealerListParam = null;
		
		progressDialog = createServiceRequestProgressDialog("", getString(R.string.loading_submitting));
		
		dealerListParam = new HashMap<String, String>();
		// "id" and "vin" identify the listing being asked about, and "price" is the stored total
		// target price.
		dealerListParam.put("id", vehicleInfo.get( "ItemID" ) );
		dealerListParam.put("vin", vehicleInfo.get( "vin" ) );
		dealerListParam.put("phone", phone );
		dealerListParam.put("email", emailAddress );
		dealerListParam.put("make", vehicleInfo.get( "MakeName" ) );
		dealerListParam.put("model", vehicleInfo.get( "ModelName" ) );
		dealerListParam.put("year", vehicleInfo.get( "Year" ) );
		dealerListParam.put("trim", vehicleInfo.get( "trimName" ) );
		dealerListParam.put("price", vehicleInfo.get( "TotalTargetPrice" ) );
		// Only a dealership sale sends a dealer id, and each seller type logs its own analytics
		// event.
		if (!"PrivateParty".equals(vehicleInfo.get("SellerType"))) {
			dealerListParam.put("dealerID", vehicleInfo.get( "dealerID" ) );
			clickTrail.logSpotlightInfo("Submit_to_Dealers_Used", "Auto_Circle_Lead_Submit_Attempted", "Bank", "");
		} else {
			clickTrail.logSpotlightInfo("Submit_to_Member_Used", "Auto_Circle_Member_Lead_Submit_Attempted", "Bank", "");
		}
		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request;
		String URL = "";
		// Same configuration flag and default as the other requests, choosing between two paths.
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_auto_circle/ACMobileAdapter";
		} else {
			URL = "/inet/ent_mobile_services/ACMobileAdapter";
		}
		// Version "2" of the used-lead operation; processResponse matches the reply by the name
		// "MobileUsedCarLeadSubmit".
		request = getServiceRequest( URL, "MobileUsedCarLeadSubmit" ,"2", dealerListParam, GetUsedVehicleLeadSubmit_ResponseDO.class );
		try {
			invoker.processRequestAsynchronously(request, this );
		} catch (Exception e) {
			Logger.e(e);
			finish();
		}
	}

	/**
	 * processResponse is the overridden method that handles responses that are returned from the web service calls.
	 * It checks the return code of the service call and usually uses it handle the response 
	 */
	@Override
	public void processResponse( USAAServiceRequest request, USAAServiceResponse response ) {
		// Routes service replies by operation name. A reply counts as a success only when request,
		// response and response object are all present and the return code equals SUCCESS; any
		// other reply with a request and response re-enables submit and shows the first display
		// message, or a generic failure text.
		if ( (null != response) && (null != request) && (null != response.getResponseObject()) && (USAAServiceResponse.SUCCESS == response.getReturnCode()) ) {
			// Received successful reply from service invoker
			if ("ZagGetDealerList".equals(request.getOperationName())){
				Logger.i("SelectDealers", "Dealers Found");
				
				// The dealer-list reply is unwrapped body, then data, then the offer array.
				GetDealerList_ResponseDO responseDO = (GetDealerList_ResponseDO)response.getResponseObject();
				GetDealerList_ResponseBodyDO body = responseDO.getBody();
				GetDealerList_ResponseDataDO data = body.getData();
				VehicleInformation_VehicleInfoDO[] list = data.getList();
				View view = null;
				// A null or empty offer array leaves the rows, progress bar and submit state as
				// they were; only the contact prefill below still runs.
				if ((null != list) && (list.length > 0)){
					vehicleDetails = new ArrayList<VehicleInformation_VehicleInfoDO>();
					for (VehicleInformation_VehicleInfoDO tempList: list){
			        	if ((tempList != null)){
			        		vehicleDetails.add(tempList);
			        	}
					}
					
					// If every entry was null the screen is closed.
					if( vehicleDetails.size() <= 0){
						finish();
					}
					// Shows at most three offers, because there are only three row slots, e.g.
					// five offers give rows 1 to 3 and the rest are ignored.
					int vehicleDetailsSize = vehicleDetails.size();
					if ( vehicleDetails.size() > 3) {
						vehicleDetailsSize = 3;
					}
					for ( int i = 0;  i < vehicleDetailsSize; i++ ) {
						view = dealersLayoutsList.get(i);
						// Falls back to inflating a fresh row when a slot's layout wasn't found.
						if (null==view){
							LayoutInflater vi = 
									(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							view = vi.inflate(R.layout.checklist_item, null);
						}
						VehicleInformation_VehicleInfoDO obj = vehicleDetails.get(i);
						if ( (i < 3) && (null != obj) ) {
							TextView extraText = (TextView) view.findViewById(R.id.car_buying_selectdealer_extra_description_id);
							TextView vehiclePrice = (TextView)view.findViewById(R.id.car_buying_selectdealers_checkitem_text_id);
							TextView dealerPerks = (TextView)view.findViewById(R.id.car_buying_selectdealers_checkitem_perks_id);
							extraText.setVisibility(View.VISIBLE);
							// The box is appended here, so checkBoxes.get(i) is the box of offer i
							// that the submit handler reads.
							checkBoxes.add((CheckBox)view.findViewById(R.id.car_buying_select_dealer_checkbox_id));
							// Row text is set only when the vehicle map has a price type. For
							// target price ("T") or an offer with excluded flag "Y", the row shows
							// "Certified Dealer #n" and "Dealer will provide price"; otherwise it
							// shows the formatted price at "Certified Dealer #n" and the dealer's
							// city and state.
							if ( (null != extraText) && (vehicleInfo.get("PRICE_TYPE") != null ) ) {
								if ((!StringFunctions.isNullOrEmpty(vehicleInfo.get("PRICE_TYPE"))) &&
										(vehicleInfo.get("PRICE_TYPE").equalsIgnoreCase("T"))){
									extraText.setText("Certified Dealer #" + (i+1));
									vehiclePrice.setText("Dealer will provide price");
								}
								else { // For it is Estimated Price
									if ("Y".equalsIgnoreCase(obj.getExcludedYN())){
										extraText.setText("Certified Dealer #" + (i+1));
										vehiclePrice.setText("Dealer will provide price");
									} else {
										extraText.setText(PriceFormatter.formatPrice(obj.getYourPrice(), true) + " at Certified Dealer #" + (i+1));
										vehiclePrice.setText("Estimated Dealer Price for " + obj.getCity() + ", " + obj.getState());
									}
								}	
							}
							// Same joining rule as in startLocationList: non-empty short
							// descriptions separated by three spaces; the perks line is hidden
							// when nothing is left.
							VehicleInformation_DealerShipPerkListDO[] dealerPerks2 = obj.getDealershipPerkList();
							if ((dealerPerks2 != null) && (dealerPerks2.length > 0)) {
								ArrayList<VehicleInformation_DealerShipPerkListDO> perksList = new ArrayList<VehicleInformation_DealerShipPerkListDO>();
								for (VehicleInformation_DealerShipPerkListDO tempList: dealerPerks2){
						        	if ((tempList != null)){
						        		perksList.add(tempList);
						        	}
								}
								String perks="";
								for ( int j = 0; j < perksList.size(); j++ ) {
									VehicleInformation_DealerShipPerkListDO perksDO = perksList.get(j);
									String value = perksDO.getShortDescription();
									if (!(StringFunctions.isNullOrEmpty(value)) ) {
										if (StringFunctions.isNullOrEmpty(perks)) perks = value;
										else
										{
											perks = perks + "   " + value;
										}
									}
								}
								if (!(StringFunctions.isNullOrEmpty(perks)) ) {
									dealerPerks.setText(perks);
								}
								else
								{
									dealerPerks.setVisibility(View.GONE);
								}
							} else {
								dealerPerks.setVisibility(View.GONE);
							}
							// isDealerViewVisible records that at least one row is on screen,
							// which the target price line needs.
							view.setVisibility(View.VISIBLE);
							isDealerViewVisible=true;
							// Divider i-1 sits between rows i-1 and i, so the second row reveals
							// the first divider and the third row the second.
							if (i > 0) {
								dividers.get(i-1).setVisibility(View.VISIBLE);
							}
						}
					}
					// The target price line appears only for the "T" price type and only after
					// some dealer row is visible.
					if ((isPricingStatementRequired) && (isDealerViewVisible)) {
						//Making it visible to show the pricing statement
						if (null != priceTypeAndLocationForTargetLocation) {
							priceTypeAndLocationForTargetLocation.setVisibility(View.VISIBLE);
						}	
					}
					// Rows are ready, so loading ends and submit becomes usable.
					progressBar.setVisibility(View.GONE);
					checkList.setVisibility(View.VISIBLE);
					submitButton.setEnabled(true);
				}
				// Member contact data in the reply overwrites the fields prefilled from the
				// vehicle map, again ignoring null, empty and the text "null"; clearing focus
				// keeps the keyboard from opening on the phone field.
				if (data.getUsaa() != null){
					contactDetails = data.getUsaa();
					if ( (!StringFunctions.isNullOrEmpty(contactDetails.getMemberemail())) && (!"null".equalsIgnoreCase(contactDetails.getMemberemail()))){
						contactEmailText.setText(contactDetails.getMemberemail());
					}
					if ( (!StringFunctions.isNullOrEmpty(contactDetails.getMemberhomephone())) && (!"null".equalsIgnoreCase(contactDetails.getMemberhomephone()))){
						contactPhoneText.setText(contactDetails.getMemberhomephone());
					}
					contactPhoneText.clearFocus();
				} else {
					// Without member contact data in the reply, a failure toast is shown and
					// submit is turned on.
					DialogHelper.showToastMessage("Submission UnSuccessful");
					submitButton.setEnabled(true);
				}
			}else if ("MobileUsedCarLeadSubmit".equals(request.getOperationName())) {
				// A used-lead reply with a display message shows the first message and opens the
				// target price popup with "DealerFlow"; this screen stays open.
				DisplayMessage[] messagesList = response.getDisplayMessages();
				if ( (messagesList != null) && (messagesList.length > 0) && (messagesList[0] != null)) {
					DialogHelper.showToastMessage( messagesList[0].getMsgText() );
					Intent intent = new Intent(getApplicationContext(), TargetPricePopupActivity.class);
					intent.putExtra("FlowType", "DealerFlow");
					startActivity(intent);
				} else {
					try {
						// With no display message, the reply is read as either dealership details
						// or a seller message, and any exception while reading it shows a failure
						// toast and re-enables submit.
						GetUsedVehicleLeadSubmit_ResponseDO DO = ( GetUsedVehicleLeadSubmit_ResponseDO )response.getResponseObject();
						GetUsedVehicleLeadSubmit_DataDO dataDO = DO.getBody().getData();
						if (dataDO.getDealerships() != null) {
							dealership_details = dataDO.getDealerships();	
							// Only the first dealership in the reply is used.
							GetUsedVehicleLeadSubmit_DealershipDetailsDO dealerInfoTemp = dealership_details[0].getDealership_details(); 
							dealerDetails = new HashMap<String, String>();
							dealerDetails.put("DealerName", dealerInfoTemp.getDealershipName()  );
							dealerDetails.put("dealerPrimaryName", dealerInfoTemp.getPrimaryContactName() );
							dealerDetails.put("DealerPhoneNo", dealerInfoTemp.getPrimaryContactPhone() );
							dealerDetails.put("DealerEmail", dealerInfoTemp.getPrimaryContactEmail() );
							dealerDetails.put("DealerAdd1", dealerInfoTemp.getAddressLine1() );
							dealerDetails.put("DealerAdd2", dealerInfoTemp.getCity() + ", " + dealerInfoTemp.getState() + " " + dealerInfoTemp.getPostalCode() );
							dealerDetails.put("DealerCity", dealerInfoTemp.getCity() );
							dealerDetails.put("DealerState", dealerInfoTemp.getState() );

							String dealerPerks3 = "";
							// Only the first perk list entry is read. A missing perk list leaves
							// the perks empty.
							VehicleInformation_DealerShipPerkListDO[] ListDO = null;
							if ((dealerInfoTemp.getDealershipPerkList() != null) && (dealerInfoTemp.getDealershipPerkList().length > 0)
									&& (dealerInfoTemp.getDealershipPerkList()[0] != null)) {
								ListDO = dealerInfoTemp.getDealershipPerkList()[0].getDealershipPerk();
							}
							for (int j=0;(ListDO != null) && (j<ListDO.length); j++ ) {
								String value = ListDO[j].getShortDescription();
								if (!(StringFunctions.isNullOrEmpty(value)) ) { 
									if ( StringFunctions.isNullOrEmpty(dealerPerks3) )
									{
										dealerPerks3 = value;
									}
									else
									{
										dealerPerks3 += "   " + value;
									}
								}
							}
							dealerDetails.put("DealerPerks", dealerPerks3);
							// setLocationPoint(0) takes the used-flow branch because flowType is
							// "UsedFindFlow", reading the dealership_details set just above; the
							// vector was created by the submit handler.
							displayLocationPointVector.addElement(setLocationPoint(0));
							dealersList = new ArrayList<HashMap<String, String>>(1); 
							dealersList.add(dealerDetails);
							
							Intent dealerIntent = new Intent(getApplicationContext(), DealerInformationActivity.class);
							dealerIntent.putExtra("VehicleDetailObj", vehicleInfo);
							dealerIntent.putExtra("Saved Dealers" , dealersList);
							dealerIntent.putExtra("FlowType","SearchFlow");
							dealerIntent.putExtra("Used","Used");
							dealerIntent.putExtra("APPROVED_LOCATIONS_VECTOR", displayLocationPointVector);
							dealerIntent.putExtra("LoanDetails", getIntent().getSerializableExtra("LoanDetails"));
							// dealersChecked was reset to 0 on submit and the used path never
							// counts, so 0 is what is sent here.
							dealerIntent.putExtra("DEALERS_CHECKED", dealersChecked);
							// User coordinates come from the session's selected vehicle; they are
							// scaled by one million and truncated to int the same way as in
							// startLocationList.
							Coordinates userCoordinates = selectedVehicle.getCoordinates();
							int latitudeValue = (int) (userCoordinates.getLatitude() * 1E06);
							int longitudeValue = (int) (userCoordinates.getLongitude() * 1E06);
							dealerIntent.putExtra("LOCATION_SERVICE_LOCATION_LAT", latitudeValue );
							dealerIntent.putExtra("LOCATION_SERVICE_LOCATION_LONG", longitudeValue );

							DialogHelper.showToastMessage("Submission Successful!");
							submitButton.setEnabled(false);
							// Submit is disabled and this screen finished before the dealer detail
							// screen starts.
							finish();
							startActivity(dealerIntent);
						} else { // No dealer details came back: show the confirmation page with the seller message.
							// With no dealership details, the seller message from the reply is
							// shown on the confirmation screen along with this screen's flow type.
							Intent confirmationIntent = new Intent(SelectDealersActivity.this, CarSellingConfirmationActivity.class);
							confirmationIntent.putExtra( "FlowType", flowType );
							confirmationIntent.putExtra("DisclaimerMessage", dataDO.getSellerMessage());
							startActivity(confirmationIntent);
							finish();
						}

					} catch( Exception Exp) {
						Logger.e(Exp);
						DialogHelper.showToastMessage("Submission UnSuccessful");
						submitButton.setEnabled(true);
					}
				}
			}else if ("ZagDealerLeadSubmission".equals(request.getOperationName())) {
				// New-vehicle lead success: logs the click trail, then hands the location points
				// and user coordinates saved at submit time to startLocationList.
				clickTrail.logClicktrail("Lead Submitted", "Bank", false);
				DialogHelper.showToastMessage("Submission Successful!");
				startLocationList( displayLocationPointVector, userCoords );
			}
		} else if ( (null != response) && (null != request) ) {
			// Any non-success reply re-enables submit so the user can try again.
			submitButton.setEnabled(true);
			DisplayMessage[] messagesList = response.getDisplayMessages();

			if ((messagesList != null) && (messagesList.length > 0) && (null != messagesList[0]) && (!StringFunctions.isNullOrEmpty( messagesList[0].getMsgText() ))) {
				DialogHelper.showToastMessage( messagesList[0].getMsgText() );
			}else {
				DialogHelper.showToastMessage("Submission UnSuccessful");
			}
		}
	}
	
	/**
	 * Lets the base class handle the invoker error first, then closes this screen.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest usaaServiceRequest, USAAServiceInvokerException exception) {
		super.onErrorResponse(usaaServiceRequest, exception);
		// end this activity when there is an error
		finish();
	}
}
