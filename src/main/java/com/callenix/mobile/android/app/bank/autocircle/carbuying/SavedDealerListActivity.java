/*
 * Builds a screen of dealer cards for one vehicle and wires its actions: calling a dealer or
 * saving one as a contact, applying for a loan, getting an insurance quote, opening the loan
 * calculator, starting a new search, and viewing the terms or the vehicle details. The "FlowType"
 * intent extra picks the data source. "SearchFlow" reads dealer maps and a vehicle map from the
 * extras and inflates one card per approved location. Any other value reads a single saved lead
 * object and inflates one card. onCreate fills the fields that the click listeners, setDealerView
 * and setVehicleInfoRow later read, and the vehicle row is drawn on the last inflated card.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.autocircle.AutoCircleFindActivity;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetSavedLeadsList_ResponseListDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_DealerShipPerkListDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_USAAVehicleInfoDO;
import com.callenix.mobile.android.app.bank.loancalculator.LoanCalculatorSelectActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * SavedDealerListActivity lists the saved dealers for the vehicle along with the price from each dealer. 
 * User will be able to call or save dealers as contacts, apply for a loan, get an insurance quote and open the loan calculator
 * </p>
 */
public class SavedDealerListActivity extends CarBuyingBaseActivity {
	/**
	 * Outer activity reference, so the anonymous listeners can pass it to
	 * DialogHelper.showCallDialog.
	 */
	private final Context context = this;
	private LinearLayout dealersLayout = null; // Dealers list holding layout
	private LinearLayout applyForALoanLayout = null;
	private LinearLayout insuranceQuoteLayout = null;
	private LinearLayout loanCalculator = null;
	private LinearLayout startNewSearchLayout = null; // Start new search
	private LinearLayout termsAndConditionsLayout = null;
	private LinearLayout vehicleDetailsLayout = null;
	private LinearLayout dealerSavingsLayout = null;
	private String interestRate = null;
	/**
	 * Saved lead from the "SavedLead" extra; it is set only outside the search flow and otherwise
	 * stays null.
	 */
	private GetSavedLeadsList_ResponseListDO selectedLead = null; 
	/**
	 * Loan details from the "LoanDetails" extra; when this is null, the loan and insurance actions
	 * log the click and return without navigating.
	 */
	private VehicleInformation_USAAVehicleInfoDO usaa = null;
	private Button callButton = null;
	private Button addContactButton = null;
	private TextView phoneNumber = null;
	private TextView applyForALoan = null;
	private TextView preSelectedText = null;
	private ImageView checkMark = null;
	private TextView disclaimerText = null;
	private ImageView divider = null;

	
	/**
	 * Compared to "SearchFlow" throughout; any other value, including null, takes the saved-lead
	 * branch.
	 */
	private String flowType = null;
	/**
	 * makeName, modelName, trimName, bodyStyle and year are filled by setVehicleInfoRow and later
	 * read by the insurance quote listener to build URL parameters.
	 */
	private String makeName = null;
	private String modelName = null;
	private String trimName = null;
	private String bodyStyle = null;
	private String year = null;
	private String dealerPrice = null;		
	/**
	 * Default used when the "DEALER_EXCLUDED_YN" extra is absent; only "Y", in any case, hides the
	 * price.
	 */
	private String dealerExcludedYN = "N";	
	/**
	 * After the onCreate loop these hold the last card's city and state, which the estimated
	 * dealer price line then shows.
	 */
	private String dealerCity = null;
	private String dealerState = null;
	
	private int dealersChecked = 0; // 0 for No and 1 for Yes
	/**
	 * Indexed by card position; the call and contact buttons carry that position as their view ID,
	 * so their listeners can look their dealer up here.
	 */
	private ArrayList<HashMap<String, String>> dealersList = null;
	/**
	 * Its size, not the size of dealersList, sets how many cards are built, so dealersList needs
	 * at least that many entries.
	 */
	private ArrayList<LocationPoint> locationsList = null;
	private HashMap<String,String> vehicleInfo = null;
	
	/**
	 * Ends as the last inflated card, which setVehicleInfoRow uses for the vehicle row.
	 */
	private View dealerView = null;
	/**
	 * Reads the extras, inflates the dealer cards for the flow, adjusts the loan row for
	 * pre-approval, then attaches the listeners; the unchecked casts are for the list and map
	 * extras.
	 */
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setTitle("Saved Vehicles");
		setContentView(R.layout.dealer_list);
		dealersLayout = (LinearLayout) findViewById(R.id.dealersList);
		dealersLayout.setBackgroundResource(R.drawable.white_bg);
		
		applyForALoanLayout = (LinearLayout) findViewById(R.id.apply_for_loan_layout);
		insuranceQuoteLayout = (LinearLayout) findViewById(R.id.insurance_quote_layout);
		loanCalculator = (LinearLayout) findViewById(R.id.loan_calculator_layout);
		startNewSearchLayout = (LinearLayout) findViewById(R.id.start_new_search_layout);
		termsAndConditionsLayout = (LinearLayout) findViewById(R.id.terms_and_condition_layout);
		checkMark = (ImageView) findViewById(R.id.check_mark);
		preSelectedText = (TextView) findViewById(R.id.preSelectedTxt);
		applyForALoan = (TextView) findViewById(R.id.applyForALoanTxt);
		disclaimerText = (TextView)findViewById(R.id.disclaimer_text);
		divider = (ImageView)findViewById(R.id.divider_img);
		
		// The extra-rates terms row is always hidden on this screen.
		findViewById(R.id.tnc_extra_rates_layout).setVisibility(View.GONE);
		
		// getExtras() and this extra must both be present; a null list fails at size().
		locationsList = (ArrayList<LocationPoint>) getIntent().getExtras().get("APPROVED_LOCATIONS_VECTOR");
		int numLocations = locationsList.size();
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		flowType = getIntent().getStringExtra("FlowType"); 
		if("SearchFlow".equals(flowType)) {		

			// The cast unboxes an Integer, so the "DEALERS_CHECKED" extra must be present in the
			// search flow; only the value 1 shows the disclaimer and divider.
			dealersChecked = (Integer)getIntent().getSerializableExtra("DEALERS_CHECKED");
			if(dealersChecked == 1) {
				disclaimerText.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}
			
			dealersList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("Saved Dealers");
			vehicleInfo = (HashMap<String,String>) getIntent().getSerializableExtra("VehicleDetailObj");		
			// Kept so the loan calculator can receive it as the interest rate.
			interestRate = vehicleInfo.get("USAAInterestRates");
			for(int i=0; i<numLocations; i++) {
				// Each card is inflated fresh and given index i; setDealerView sets its button IDs
				// to i.
				dealerView = inflater.inflate(R.layout.list_item_dealer, null);
				HashMap<String, String> dealerInfo = dealersList.get(i);
				
//				This is for Dealer Savings functionality. It is made to be GONE from the Common code for List and Detail views
				dealerSavingsLayout =(LinearLayout)dealerView.findViewById(R.id.dealer_savings_info_layout);
				dealerSavingsLayout.setVisibility(View.GONE);
				
				setDealerView(dealerView, dealerInfo, i);
				// Overwritten on each pass, so only the last dealer's city and state survive.
				dealerCity = dealerInfo.get("DealerCity");
				dealerState = dealerInfo.get("DealerState");
				dealersLayout.addView(dealerView);
			} 

			// If flow type is not Used Vehicle, the new vehicle tnc message is shown
			if(!getIntent().getExtras().containsKey("Used")){
				TextView tncExtraInfo = (TextView) findViewById(R.id.tnc_extra_info);
				tncExtraInfo.setText(Html.fromHtml(this.getString(R.string.new_vehicle_tnc_message)));
			}			
		}
		else {
			selectedLead = (GetSavedLeadsList_ResponseListDO) getIntent().getSerializableExtra("SavedLead");
			interestRate = getIntent().getStringExtra("USAAInterestRates"); 
			dealerView = inflater.inflate(R.layout.list_item_dealer, null);
//			This is for Dealer Savings functionality. It is made to be GONE from the Common code for List and Detail views
			dealerSavingsLayout =(LinearLayout)dealerView.findViewById(R.id.dealer_savings_info_layout);
			dealerSavingsLayout.setVisibility(View.GONE);
			// Non-search flow: a single card built from the saved lead. dealerInfo is null and the
			// tag is 0 because setDealerView reads selectedLead in this branch.
			setDealerView(dealerView, null, 0);
			dealersLayout.addView(dealerView);
		}		
		
		usaa = (VehicleInformation_USAAVehicleInfoDO) getIntent().getSerializableExtra("LoanDetails");
		// If the vehicle is not preApproved, then check mark and 'Pre Selected' text will be removed and 'Apply for a loanText' will be set
		if(usaa != null && !Boolean.parseBoolean(usaa.getAutoLoanPreapproval())){
		checkMark.setVisibility(View.GONE);
		preSelectedText.setVisibility(View.GONE);
		applyForALoan.setText("Apply for a Loan");
		}
	
		// Must run after the cards are built, since it draws into dealerView and fills the vehicle
		// fields that the insurance listener reads.
		setVehicleInfoRow(dealerView);
		applyForALoanLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				applyForLoanActivity();
			}
		});
		
		// get vehicle information from the Data object and get the rates fields & pass it to Browser
		insuranceQuoteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Log Click Destination
				clickTrail.logSpotlightInfo("Dealer_Info", "Auto_Circle_Insurance_Acquisition_Selected", "Bank", "");
				// Without loan details there is no quote URL, so the click is logged but nothing
				// opens.
				if (usaa == null) {
					return;
				}
				// Go to Browser
				Intent i = new Intent(getApplicationContext(), WebActivity.class);
				// If the active AtoPolicy is false, then no Query string will be passed to usaa
				// if the active auto policy is true, get MakeName, modelName, body_style & year of the vehicle and send them as query string to usaa
				// These extra params are only needed for Insurance not for Loan			
				String url = usaa.getQuoteUrl();					
				// Vehicle parameters are appended only when getActiveautopolicy parses as true.
				// Each value is URL-encoded as UTF-8, so a make of "A B" becomes "A+B". If any
				// step throws, url keeps the bare quote URL.
				if(usaa != null && Boolean.parseBoolean(usaa.getActiveautopolicy())){
					try {
						String extraQueryStringParams = "&vehicleMake=" + URLEncoder.encode(makeName, "UTF-8") + "&vehicleModel=" + URLEncoder.encode(modelName, "UTF-8") + 
								"&vehicleBodyStyle=" + URLEncoder.encode(bodyStyle, "UTF-8") + "&vehicleYear="  + URLEncoder.encode(year, "UTF-8");
						url = url + extraQueryStringParams; 
						Logger.v("SavedDealerListActivity", "extraQueryStringParams: " + extraQueryStringParams);
					} catch(Exception e) {
	
					}				
				}
				Logger.v("SavedDealerListActivity", "url: " + url);
				i.putExtra("Url", url);
				startActivity(i);
			}
		});
		
		loanCalculator.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Log Click Destination
				clickTrail.logSpotlightInfo("Dealer_Info", "Auto_Circle_Loan_Calculator_Selected", "Bank", "");
				Intent i = new Intent(getApplicationContext(), LoanCalculatorSelectActivity.class);
				String vehiclePrice;
				// The search flow takes the vehicle map's TotalTargetPrice and the other flow
				// takes the lead's getYourPrice; both pass through removeNonNumericChars.
				if ("SearchFlow".equals(flowType)) {
					vehiclePrice = StringFunctions.removeNonNumericChars(vehicleInfo.get("TotalTargetPrice"));
				} else {
					vehiclePrice = StringFunctions.removeNonNumericChars(selectedLead.getYourPrice());
				}
				
				//If Used vehicle is selected by the user, send no extra parameters to Loan Calculator Activity
				if(!"Used".equals(getIntent().getStringExtra("Used")) && (selectedLead == null || !"Used".equalsIgnoreCase(selectedLead.getNewOrUsed()))) {
					i.putExtra("LoanAmount", vehiclePrice);
					i.putExtra("InterestRate", interestRate);
					i.putExtra("LoanTermYears", "5");
				}
				startActivity(i);
			}
		});
		
		startNewSearchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Log Click Destination
				clickTrail.logSpotlightInfo("Dealer_Info", "Auto_Circle_Start_A_New_Search", "Bank", "");
				Intent intent = new Intent(getApplicationContext(), AutoCircleFindActivity.class);
				// Remove all activities on top of the stack
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Open Find account list
				startActivity(intent);
			}
		});	
		
		// start the TnC activity
		termsAndConditionsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent comes from TermsAndConditionsActivity's own factory; the title extra
				// is added to it before launch.
				Intent intent = TermsAndConditionsActivity.getIntent(getApplicationContext());
				// Set the static web page title
				intent.putExtra("title", getString(R.string.car_buying_disclaimers_title)); 
				startActivity(intent);
			}
		});		
	}
	
	/**
	 * Launches the Apply for a Loan Flow from this activity
	 */
	private void applyForLoanActivity() {
		// Log Click Destination for Analytics
		clickTrail.logSpotlightInfo("Dealer_Info", "Auto_Circle_Loan_Application_Selected", "Bank", "");
		// Logging happens before this check, so a click with no loan details is still recorded.
		if (usaa == null) {
			return;
		}
		// Send the vehicle price as Loan Amount (requestedAmount)
		// Go to Applyloan Browser
		String url;
		// requestedAmount is appended with a leading "&" directly to getLoanUrl's value. The price
		// source matches the loan calculator's: TotalTargetPrice in the search flow and the lead's
		// getYourPrice otherwise.
		if ("SearchFlow".equals(flowType)) {
			url = usaa.getLoanUrl() + "&requestedAmount="
					+ StringFunctions.removeNonNumericChars(vehicleInfo.get("TotalTargetPrice"));
		} else {
			url = usaa.getLoanUrl() + "&requestedAmount="
					+ StringFunctions.removeNonNumericChars(selectedLead.getYourPrice());
		}
		Intent i = new Intent(getApplicationContext(), WebActivity.class);		
		i.putExtra("Url", url);
		startActivity(i);
	}	

	/**
	 * Shows the vehicle summary and price on the given card, sets the fields later used for the
	 * insurance quote, and decides whether the row opens the vehicle details.
	 */
	private void setVehicleInfoRow(View dealerView) {
		vehicleDetailsLayout =(LinearLayout)dealerView.findViewById(R.id.dealer_vehicle_details_layout);
		vehicleDetailsLayout.setVisibility(View.VISIBLE);

		// In the search flow a new vehicle leaves the row inert. A used vehicle in the search
		// flow, and every saved-lead case, get a click listener.
		if ("SearchFlow".equals(flowType) && !getIntent().getExtras().containsKey("Used")) {
			vehicleDetailsLayout.setClickable(false);
		} else {
			vehicleDetailsLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Log Click Destination
					clickTrail.logSpotlightInfo("Dealer_Info", "Auto_Circle_Vehicle_Details_Selected", "Bank", "");				
					// If search flow, return back to previous activity on clicking vehicle details
					if ("SearchFlow".equals(flowType)) {
						// Search flow with the "Used" extra: finishing returns to the screen that
						// launched this one.
						finish();
					} else if (selectedLead != null
							&& ("New".equalsIgnoreCase(selectedLead.getNewOrUsed()) || "Used".equalsIgnoreCase(selectedLead
									.getNewOrUsed()))) {
						Intent intent = null;
						// Only an exact "New" opens SavedVehicleDetailsActivity. Any other value
						// that passed the case-insensitive guard, such as "Used" or "new", opens
						// the used-vehicle screen.
						if ("New".equals(selectedLead.getNewOrUsed())) {
							intent = new Intent(getApplicationContext(), SavedVehicleDetailsActivity.class);
						} else {
							intent = new Intent(getApplicationContext(), CarBuyingUsedVehicleDetailsActivity.class);
						}
						// The rate, the original LoanDetails extra and the lead are forwarded, so
						// the details screen receives the same inputs as this one.
						intent.putExtra("USAAInterestRates", interestRate);
						intent.putExtra("LoanDetails", getIntent().getSerializableExtra("LoanDetails"));
						intent.putExtra("SavedLead", selectedLead);
						startActivity(intent);
					} else {
						DialogHelper.showToastMessage("Error Retrieving Data");
					}
				}
			});
		}

		TextView vehicleText = (TextView) dealerView.findViewById(R.id.dealer_vehicle);
		TextView targetPriceText = (TextView) dealerView.findViewById(R.id.dealer_target_price);
		// In the search flow the cleaned dealerPrice is parsed with no catch, so a value that does
		// not parse throws.
		double price;
		if("SearchFlow".equals(flowType)) {
			
			year = vehicleInfo.get("Year");
			makeName = vehicleInfo.get("MakeName");
			modelName = vehicleInfo.get("ModelName");
			trimName = vehicleInfo.get("trimName");
			bodyStyle = vehicleInfo.get("BodyStyle");
			// A "DealerPrice" extra takes precedence over the map's TotalTargetPrice.
			dealerPrice = (getIntent().getStringExtra("DealerPrice") != null ) ? getIntent().getStringExtra("DealerPrice") : vehicleInfo.get("TotalTargetPrice");
			price = Double.parseDouble(StringFunctions.removeNonNumericChars(dealerPrice));
			// The price goes back through Double.toString before formatting, so 25000 is passed as
			// "25000.0" to formatPrice.
			targetPriceText.setText(" " + PriceFormatter.formatPrice(Double.toString(price), true));
			//If the request is for used car, Set the Prices with out the Pricing Types
			if(!getIntent().getExtras().containsKey("Used")){
				TextView pricingType = (TextView) dealerView.findViewById(R.id.dealer_pricing_type);
				// A price type of "T", in any case, gets the target price label; any other type,
				// including a missing one, goes on to the dealer-excluded check.
				if ("T".equalsIgnoreCase(vehicleInfo.get("PRICE_TYPE"))) {				
					targetPriceText.setText(" "	+ PriceFormatter.formatPrice(Double.toString(price), true));				
					pricingType.setText(" Target Price");
				} else {				
					dealerExcludedYN = getIntent().getStringExtra("DEALER_EXCLUDED_YN") != null ? getIntent().getStringExtra("DEALER_EXCLUDED_YN") : dealerExcludedYN;
					if ("Y".equalsIgnoreCase(dealerExcludedYN)) {
					// Excluded dealer: both the price and its static label are hidden, and the
					// type line says the dealer will provide the price.
					targetPriceText.setVisibility(View.GONE);		
					TextView staticTextPrice = (TextView) dealerView.findViewById(R.id.dealer_price_static_text);
					staticTextPrice.setVisibility(View.GONE);			
					pricingType.setText("   Dealer will provide price");
			} else {
				targetPriceText.setText(" "
						+ PriceFormatter.formatPrice(Double.toString(price), true));			
				pricingType.setText(" Estimated Dealer Price");
				TextView pricingLocation = (TextView) dealerView.findViewById(R.id.dealer_pricing_location);		
				// Uses the last dealer's city and state from the onCreate loop; trim drops the
				// leading space, giving for example "for X, Y".
				pricingLocation.setText((" " + "for " + dealerCity + ", " + dealerState).trim());
				pricingLocation.setVisibility(View.VISIBLE);
				}
				}
				// For a vehicle that is not used, the type line is shown in all three cases; a
				// used search never touches it, so only the price shows.
				pricingType.setVisibility(View.VISIBLE);
			}
		}
		else {		
			// With no vehicle on the lead, the vehicle fields keep their earlier values (null on
			// the first run) and no price is set.
			if(selectedLead.getVehicle() != null) {
				// An exact "New" uses the model-year getters; any other value uses the
				// used-vehicle getters.
				if ("New".equals(selectedLead.getNewOrUsed())) {
					year = selectedLead.getVehicle().getModelYear();
					makeName = selectedLead.getVehicle().getMakeName();
					modelName = selectedLead.getVehicle().getModelName();
					trimName = selectedLead.getVehicle().getTrimName();
					bodyStyle = selectedLead.getVehicle().getBody_style();
				} else { 
					year = selectedLead.getVehicle().getYear();
					makeName = selectedLead.getVehicle().getMake();
					modelName = selectedLead.getVehicle().getModel();
					trimName = selectedLead.getVehicle().getTrim();
					bodyStyle = selectedLead.getVehicle().getBody_style();
				}
				try{
					// Here the raw getYourPrice is parsed without removing non-numeric characters,
					// so "$20,000" falls to the catch and shows a price of 0.
					price = Double.parseDouble(selectedLead.getYourPrice());
				} catch(NumberFormatException e) { // Default to zero if price is some extraordinary characters
					price = (double)0;
					Logger.e("SavedDealerListActivity", "NumberFormatException in parsing: " + selectedLead.getYourPrice());
				}			
				targetPriceText.setText(" " + PriceFormatter.formatPrice(Double.toString(price), true));
			}
		}
		// The parts are joined with single spaces; a null part prints as "null".
		vehicleText.setText(year + " " + makeName + " " + modelName + " " + trimName);
	}
	
	/**
	 * Fills one dealer card and wires its call and add-contact buttons. In the search flow, tag is
	 * the card's index in dealersList; in the other flow it is unused. Also sets the phoneNumber
	 * field, which the non-search call listener reads.
	 */
	private void setDealerView(View dealerView, HashMap<String, String> dealerInfo, int tag) {
		callButton = (Button) dealerView.findViewById(R.id.dealer_call_button);
		addContactButton = (Button) dealerView.findViewById(R.id.add_dealer_to_contacts);
		callButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if("SearchFlow".equals(flowType)) {
					// v.getId() is the tag assigned below, so each button finds its own dealer
					// rather than the last one built.
					HashMap<String, String> temp = dealersList.get(v.getId());
					DialogHelper.showCallDialog(context, getString(R.string.call) + temp.get("DealerPhoneNo"));
				}
				else			
					DialogHelper.showCallDialog(context, getString(R.string.call) + phoneNumber.getText().toString());
			}
		});
		addContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {								
				// The contact intent carries the phone number as a tel URI, with the email,
				// contact name and company added as insert extras.
				Intent addContact = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT");					
				if("SearchFlow".equals(flowType)) {
					HashMap<String, String> dealerObj = dealersList.get(v.getId());
					addContact.setData(Uri.fromParts("tel", dealerObj.get("DealerPhoneNo"), null));
					addContact.putExtra(ContactsContract.Intents.Insert.EMAIL, dealerObj.get("DealerEmail")); //  Setting Email
					addContact.putExtra(ContactsContract.Intents.Insert.NAME, dealerObj.get("dealerPrimaryName"));  // Setting Dealer contact name
					addContact.putExtra(ContactsContract.Intents.Insert.COMPANY, dealerObj.get("DealerName")); // Setting Dealer Name
				}
				else {
					// Saved-lead flow: the dealership's telephone, email, contact name and vendor
					// name fill the same fields.
					addContact.setData(Uri.fromParts("tel", selectedLead.getDealership().getTelephone(), null));
					addContact.putExtra(ContactsContract.Intents.Insert.EMAIL, selectedLead.getDealership().getEmailAddress()); //  Setting Email
					addContact.putExtra(ContactsContract.Intents.Insert.NAME, selectedLead.getDealership().getName());  // Setting Dealer contact name
					addContact.putExtra(ContactsContract.Intents.Insert.COMPANY, selectedLead.getDealership().getVendorName()); // Setting Dealer Name				
				}
				// If no app handles the action, startActivity throws; the error is then logged and
				// a toast is shown instead.
				try {
					startActivity(addContact);
				}
				catch(Exception e){
					Logger.e(e);
					DialogHelper.showToastMessage("Contact Manager failed to launch.");	
				}
			}
		});
		
		TextView dealerName = (TextView) dealerView.findViewById(R.id.dealer_name);
		TextView contactName = (TextView) dealerView.findViewById(R.id.dealer_contact);
		phoneNumber = (TextView) dealerView.findViewById(R.id.dealer_phone);
		TextView emailAddress = (TextView) dealerView.findViewById(R.id.dealer_email);
		TextView addressLine1 = (TextView) dealerView.findViewById(R.id.dealer_address1);
		TextView addressLine2 = (TextView) dealerView.findViewById(R.id.dealer_address2);		
		String dealerperksValues = "";
		TextView dealerperksHeader = (TextView) dealerView.findViewById(R.id.dealerPerks);
		TextView dealerPerksText = (TextView) dealerView.findViewById(R.id.dealer_Perks);
		if("SearchFlow".equals(flowType)) {		
			// Replacing the layout IDs with the index lets both listeners recover it, so the two
			// buttons on one card share the same ID.
			callButton.setId(tag);
			addContactButton.setId(tag);
			dealerName.setText(dealerInfo.get("DealerName"));
			contactName.setText("Contact: " + dealerInfo.get("dealerPrimaryName"));		
			phoneNumber.setText(dealerInfo.get("DealerPhoneNo"));
			emailAddress.setText(dealerInfo.get("DealerEmail"));
			addressLine1.setText(dealerInfo.get("DealerAdd1"));
			addressLine2.setText(dealerInfo.get("DealerAdd2"));
			if (!StringFunctions.isNullOrEmpty(dealerInfo.get("DealerPerks"))) {
				dealerperksValues = dealerInfo.get("DealerPerks");

				dealerperksHeader.setVisibility(View.VISIBLE);
				dealerPerksText.setVisibility(View.VISIBLE);
				dealerPerksText.setText(dealerperksValues);
			} else {
				dealerperksHeader.setVisibility(View.GONE);
				dealerPerksText.setVisibility(View.GONE);
			}
		}
		else {
			// For a saved lead, the vendor name is the dealer name and getName is the contact; the
			// second address line is built as "city, state postal".
			dealerName.setText(selectedLead.getDealership().getVendorName());
			contactName.setText("Contact: " + selectedLead.getDealership().getName());		
			phoneNumber.setText(selectedLead.getDealership().getTelephone());
			emailAddress.setText(selectedLead.getDealership().getEmailAddress());
			addressLine1.setText(selectedLead.getDealership().getAddressLine1());
			addressLine2.setText(selectedLead.getDealership().getCity() + ", " + selectedLead.getDealership().getState() + " " + selectedLead.getDealership().getPostalCode());			

			try {

				VehicleInformation_DealerShipPerkListDO[] dealershipPerkList = selectedLead.getDealershipPerkList();

				// Non-empty short descriptions are joined with three spaces and empty ones are
				// skipped, so "A", "" and "B" give "A   B".
				for (int ii = 0; ii < dealershipPerkList.length; ii++) {
					String value = dealershipPerkList[ii].getShortDescription();
					if (!StringFunctions.isNullOrEmpty(value)) {
						if (StringFunctions.isNullOrEmpty(dealerperksValues)) {
							dealerperksValues = value;
						} else {
							dealerperksValues = dealerperksValues + "   " + value;
						}
					}
				}
				if (!StringFunctions.isNullOrEmpty(dealerperksValues)) {
					dealerperksHeader.setVisibility(View.VISIBLE);
					dealerPerksText.setVisibility(View.VISIBLE);
					dealerPerksText.setText(dealerperksValues);
				} else {
					dealerperksHeader.setVisibility(View.GONE);
					dealerPerksText.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Any failure while reading the perk list, such as a null array, hides the perk
				// header and text.
				dealerperksHeader.setVisibility(View.GONE);
				dealerPerksText.setVisibility(View.GONE);
			}
		}
	}	
}
