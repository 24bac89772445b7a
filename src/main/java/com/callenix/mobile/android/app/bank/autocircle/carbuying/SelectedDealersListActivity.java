/*
 * Shows the dealers a user saved for a chosen vehicle as one inflated row per dealer, with buttons
 * for a loan application, an insurance quote, a loan calculator, a new search and the terms and
 * conditions. onCreate first reads the dealer lists and vehicle details from the launching Intent
 * into fields, then builds the rows through createDealerView. createDealerView uses the lookup
 * helpers, which scan those lists by dealership id, to label each row with its dealer number and
 * price. Tapping a row forwards most of the incoming extras, narrowed to that one dealer and its
 * location, to DealerInformationActivity and closes this screen.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.AutoCircleFindActivity;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_USAAVehicleInfoDO;
import com.callenix.mobile.android.app.bank.loancalculator.LoanCalculatorSelectActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class SelectedDealersListActivity extends CarBuyingBaseActivity {
    /**
     * Used as the log tag when the insurance quote URL gets extra vehicle parameters.
     */
    private final String CLASS_NAME = SelectedDealersListActivity.class.getSimpleName();

    /**
     * Vehicle details read from the VehicleDetailObj extra; the code reads TotalTargetPrice,
     * MakeName, ModelName, BodyStyle, Year, PRICE_TYPE and an interest rate key from it.
     */
    private HashMap<String, String> vehicleInfo = null;
    private TextView tncExtraInfo = null;
    /**
     * Stored from the Intent, but the row click forwards FlowType straight from the Intent rather
     * than from this field.
     */
    private String flowType;

    private View moreOptionsShadowBar = null;
    private TextView preSelectedText = null;
    private TextView applyForALoan = null;
    private ImageView checkMark = null;
    private LinearLayout termsAndConditionsLayout = null;
    private LinearLayout dealersLayout = null;
    private LinearLayout applyForALoanLayout = null;
    private LinearLayout insuranceQuoteLayout = null;
    private LinearLayout loanCalculatorLayout = null;
    private LinearLayout startNewSearchLayout = null;

    ArrayList<HashMap<String, String>> selectedDealersList = null;
    ArrayList<LocationPoint> actualDealerLocationPointList = null;
    /**
     * Each map links a dealership id to its dealer number, held as a string that
     * getDealerNumberForDealerId parses.
     */
    ArrayList<HashMap<String, String>> dealerAssociationList = null;
    /**
     * Each map links a dealership id to its LocationPoint; getApprovedLocationForThisDealer
     * searches it.
     */
    ArrayList<HashMap<String, LocationPoint>> dealersLocationPointsList = null;
    /**
     * Each map links a dealership id to a flag that getDealerExcludedYNForDealerId returns; "Y"
     * hides the dealer's price on its row.
     */
    ArrayList<HashMap<String, String>> dealersExcludedYNList = null;
    private VehicleInformation_USAAVehicleInfoDO usaaObject = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without Google APIs the dialog is shown and the activity finishes; all setup sits in the
        // else branch, so no layout or listeners are created in that case.
        if (!DeviceProperties.hasGoogleApis()) {
        	showMissingGoogleApisDialog();
			finish();          
        } else {
	        this.setTitle(R.string.selected_dealers_text);
	        setContentView(R.layout.selected_dealer_list_layout);
	
	        flowType = getIntent().getStringExtra("FlowType");
	        dealersLayout = (LinearLayout) SelectedDealersListActivity.this.findViewById(R.id.dealer_layout);
	        applyForALoanLayout = (LinearLayout) SelectedDealersListActivity.this.findViewById(R.id.balance_transfer_apply_for_loan_button);
	        insuranceQuoteLayout = (LinearLayout) SelectedDealersListActivity.this.findViewById(R.id.balance_transfer_get_insurance_quote_button);
	        loanCalculatorLayout = (LinearLayout) SelectedDealersListActivity.this.findViewById(R.id.balance_transfer_loan_calculator_button);
	        startNewSearchLayout = (LinearLayout) SelectedDealersListActivity.this.findViewById(R.id.start_a_new_search_button);
	        termsAndConditionsLayout = (LinearLayout) SelectedDealersListActivity.this.findViewById(R.id.termsConditionsContainer);
	
            applyForALoan = (TextView) SelectedDealersListActivity.this.findViewById(R.id.car_buying_apply_for_loan_button_label_text_view);
            // Replaces whatever label the layout gives this button.
            applyForALoan.setText("Apply for a Loan");
	        preSelectedText = (TextView) SelectedDealersListActivity.this.findViewById(R.id.balance_transfer_apply_for_loan_pre_selected_label_text_view);
	        // The pre-selected label, its checkmark and the shadow bar below are all hidden on
	        // this screen.
	        preSelectedText.setVisibility(View.GONE);
	        checkMark = (ImageView) SelectedDealersListActivity.this.findViewById(R.id.preselct_checkmark);
	        checkMark.setVisibility(View.GONE);
	
	        moreOptionsShadowBar = SelectedDealersListActivity.this.findViewById(R.id.more_options_nine_patch);
	
	        moreOptionsShadowBar.setVisibility(View.GONE);
	
	        tncExtraInfo = (TextView) SelectedDealersListActivity.this.findViewById(R.id.tncExtraInfo);
	        // Html.fromHtml renders the markup inside the string resource instead of showing the
	        // tags as text.
	        tncExtraInfo.setText(Html.fromHtml(getString(R.string.slider_options_tnc_extra_info)));
	
	        ///get intents
	        selectedDealersList = (ArrayList<HashMap<String, String>>) SelectedDealersListActivity.this.getIntent().getSerializableExtra("Saved Dealers");
	        // Read through getExtras().get instead of getSerializableExtra; it is only passed on
	        // unchanged under ACTUAL_APPROVED_LOCATIONS_VECTOR when a row is tapped.
	        actualDealerLocationPointList = (ArrayList<LocationPoint>) SelectedDealersListActivity.this.getIntent().getExtras().get("APPROVED_LOCATIONS_VECTOR");
	        dealerAssociationList = (ArrayList<HashMap<String, String>>) SelectedDealersListActivity.this.getIntent().getSerializableExtra("DEALER_ID_VS_DEALER_INDEX");
	        dealersLocationPointsList = (ArrayList<HashMap<String, LocationPoint>>) SelectedDealersListActivity.this.getIntent().getSerializableExtra("DEALER_ID_VS_LOCATION_POINT");
	        dealersExcludedYNList = (ArrayList<HashMap<String, String>>) SelectedDealersListActivity.this.getIntent().getSerializableExtra("DEALER_ID_VS_EXCLUDED_YN");
	
	
	        vehicleInfo = (HashMap<String, String>) SelectedDealersListActivity.this.getIntent().getSerializableExtra("VehicleDetailObj");
	        usaaObject = (VehicleInformation_USAAVehicleInfoDO) SelectedDealersListActivity.this.getIntent().getSerializableExtra("LoanDetails");
	
	        // A missing list shows a toast and builds no rows, but the buttons below are still
	        // wired.
	        if (selectedDealersList != null) {
	            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	
	            for (int k = 0; k < selectedDealersList.size(); k++) {
	                final HashMap<String, String> selectedDealer = selectedDealersList.get(k);
	
	                if (selectedDealer != null) {
	                    // Inflated with no parent and then added to dealersLayout, so each row is
	                    // appended in list order.
	                    final View dealerView = inflater.inflate(R.layout.dealer_top_three, null);
	                    createDealerView(dealerView, selectedDealer);
	                    dealersLayout.addView(dealerView);
	                } else {
	                    // A null entry shows a toast but the loop goes on; for three entries with
	                    // a null middle one, two rows appear and one toast is shown.
	                    DialogHelper.showToastMessage("System is currently unavailable. Please try again later.");
	                }
	            }
	        } else {
	            DialogHelper.showToastMessage("System is currently unavailable. Please try again later.");
	        }
	
	        applyForALoanLayout.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

                    clickTrail.logSpotlightInfo("Selected_Dealers_List","Auto_Circle_Loan_Application_Selected","Bank","");

	                // Below API level 5 the native VehicleFinancingActivity opens; otherwise the
	                // loan page opens only when LoanDetails was supplied, and without it the tap
	                // only logs.
	                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
	                    Intent vehFinancingIntent = new Intent(getApplicationContext(), VehicleFinancingActivity.class);
	                    startActivity(vehFinancingIntent);
	                } else if (usaaObject != null) {
	                    // The requested amount is TotalTargetPrice passed through
	                    // StringFunctions.removeNonNumericChars and appended to the loan URL.
	                    String url = usaaObject.getLoanUrl() + "&requestedAmount=" + StringFunctions.removeNonNumericChars(vehicleInfo.get("TotalTargetPrice"));
	
	                    Intent webActivityIntent = new Intent(getApplicationContext(), WebActivity.class);
	                    webActivityIntent.putExtra("Url", url);
	                    startActivity(webActivityIntent);
	                }
	            }
	        });
	
	        insuranceQuoteLayout.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

                    clickTrail.logSpotlightInfo("Selected_Dealers_List","Auto_Circle_Insurance_Acquisition_Selected","Bank","");

	                Intent webActivityIntent = new Intent(getApplicationContext(), WebActivity.class);
	                // The URL stays null without LoanDetails, but it is only used inside the
	                // branch below, where the object is present.
	                String url = usaaObject != null ? usaaObject.getQuoteUrl() : null;
	                if (usaaObject != null) {
	                    // if they are active auto member pass params
	                    if (Boolean.parseBoolean(usaaObject.getActiveautopolicy())) {
	                        try {
	                            // Each value is URL-encoded as UTF-8 so it is safe in a query
	                            // string; for example "Grand Cherokee" becomes "Grand+Cherokee".
	                            String extraQueryStringParams =
	                                    "&vehicleMake=" + URLEncoder.encode(vehicleInfo.get("MakeName"), "UTF-8") +
	                                            "&vehicleModel=" + URLEncoder.encode(vehicleInfo.get("ModelName"), "UTF-8") +
	                                            "&vehicleBodyStyle=" + URLEncoder.encode(vehicleInfo.get("BodyStyle"), "UTF-8") +
	                                            "&vehicleYear=" + URLEncoder.encode(vehicleInfo.get("Year"), "UTF-8");
	                            // Reached only if every encode call succeeds; if one throws, the
	                            // URL stays the plain quote URL and the page still opens.
	                            url = url + extraQueryStringParams;
	                            Logger.v(CLASS_NAME, "extraQueryStringParams: " + extraQueryStringParams);
	                        } catch (Exception e) {
	                        }
	                    }
	                    webActivityIntent.putExtra("Url", url);
	                    startActivity(webActivityIntent);
	                }
	            }
	        });

	        loanCalculatorLayout.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

                    clickTrail.logSpotlightInfo("Selected_Dealers_List","Auto_Circle_Loan_Calculator_Selected","Bank","");

	                Intent loanCalculatorIntent = new Intent(getApplicationContext(), LoanCalculatorSelectActivity.class);
	                // The calculator receives the loan amount as a string with non-numeric
	                // characters removed, the interest rate copied unchanged from vehicleInfo, and
	                // a fixed term of "5" years.
	                String loanAmountVal = StringFunctions.removeNonNumericChars(vehicleInfo.get("TotalTargetPrice"));
	                loanCalculatorIntent.putExtra("LoanAmount", loanAmountVal);
	                loanCalculatorIntent.putExtra("InterestRate", vehicleInfo.get("USAAInterestRates") );
	                loanCalculatorIntent.putExtra("LoanTermYears", "5");
	                startActivity(loanCalculatorIntent);
	            }
	        });
	
	
	        startNewSearchLayout.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

                    clickTrail.logSpotlightInfo("Selected_Dealers_List","Auto_Circle_Start_A_New_Search","Bank","");

	                Intent autoCircleIntent = new Intent(getApplicationContext(), AutoCircleFindActivity.class);
	                // If AutoCircleFindActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP
	                // removes every activity above it, this one included, so the new search
	                // resumes the existing instance.
	                autoCircleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(autoCircleIntent);
	            }
	        });
	
	        termsAndConditionsLayout.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Intent intent = TermsAndConditionsActivity.getIntent(getApplicationContext());
	                intent.putExtra("title", getString(R.string.tnc_slider));
	                startActivity(intent);
	            }
	        });
	    }
    }

    /**
     * Fills one inflated row for a dealer map and makes the row open that dealer's details; it
     * expects onCreate to have already loaded vehicleInfo and the association lists.
     */
    private void createDealerView(final View dealerView, final HashMap<String, String> selectedDealer) {

        final String dealerShipId = selectedDealer.get("DealershipId");
        // The number is looked up by dealership id, so "Certified Dealer #n" matches the numbering
        // in the DEALER_ID_VS_DEALER_INDEX extra.
        final int dealerShipNumber = getDealerNumberForDealerId(dealerShipId);
        final String dealerPrice = selectedDealer.get("DealerPrice");
        final String dealerExcludedYN = getDealerExcludedYNForDealerId(dealerShipId);
        
        TextView selectedDealerIndexWithPrice = (TextView) dealerView.findViewById(R.id.selected_dealer_index_with_price);
        TextView priceTypeWithLocation = (TextView) dealerView.findViewById(R.id.price_type_with_location);
        
        // When PRICE_TYPE is absent the two labels keep their layout text but are still made
        // visible below.
        if (vehicleInfo.get("PRICE_TYPE") != null){
	        // PRICE_TYPE "T" in any case hides every price. Otherwise the excluded flag decides:
	        // with type "M", flag "N", dealer number 2 and price "25000", the row reads the
	        // formatted price followed by " at Certified Dealer #2". The helper's "0" default is
	        // not "Y", so a dealer with no flag shows its price.
	        if (!StringFunctions.isNullOrEmpty(vehicleInfo.get("PRICE_TYPE")) && vehicleInfo.get("PRICE_TYPE").equalsIgnoreCase("T")) {
	        	selectedDealerIndexWithPrice.setText("Certified Dealer #" + dealerShipNumber);
				priceTypeWithLocation.setText("Dealer will provide price");
	        }else{
	        	if("Y".equalsIgnoreCase(dealerExcludedYN)){
	        		selectedDealerIndexWithPrice.setText("Certified Dealer #" + dealerShipNumber);
		        	priceTypeWithLocation.setText("Dealer will provide price");
	        	}else{
	        		selectedDealerIndexWithPrice.setText(PriceFormatter.formatPrice(dealerPrice, true) + " at Certified Dealer #" +dealerShipNumber);
	        		priceTypeWithLocation.setText("Estimated Dealer Price for " + selectedDealer.get("DealerCity") + ", " + selectedDealer.get("DealerState"));
	        	}
	        }
        }
        dealerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dealerInformationIntent = new Intent(getApplicationContext(), DealerInformationActivity.class);
                // These extras are copied straight from the incoming Intent, so the next screen
                // gets the same search context this one received.
                dealerInformationIntent.putExtra("FlowType", getIntent().getSerializableExtra("FlowType"));
                dealerInformationIntent.putExtra("LoanDetails", getIntent().getSerializableExtra("LoanDetails"));
                dealerInformationIntent.putExtra("VehicleDetailObj", vehicleInfo);
                dealerInformationIntent.putExtra("LOCATION_SERVICE_SEARCH_TYPE", getIntent().getSerializableExtra("LOCATION_SERVICE_SEARCH_TYPE"));
                dealerInformationIntent.putExtra("LOCATION_SERVICE_SEARCH_LOCATION", getIntent().getSerializableExtra("LOCATION_SERVICE_SEARCH_LOCATION"));
                dealerInformationIntent.putExtra("DEALERS_CHECKED", getIntent().getSerializableExtra("DEALERS_CHECKED"));
                dealerInformationIntent.putExtra("DealerPrice",  dealerPrice);
                
                dealerInformationIntent.putExtra("DEALER_ID_VS_DEALER_INDEX", dealerAssociationList);
                dealerInformationIntent.putExtra("DEALER_ID_VS_LOCATION_POINT", dealersLocationPointsList);
                dealerInformationIntent.putExtra("DEALER_ID_VS_EXCLUDED_YN", dealersExcludedYNList);
                dealerInformationIntent.putExtra("DEALER_EXCLUDED_YN", dealerExcludedYN);
                
                // Narrowed to at most one point: the first location stored under this dealership
                // id.
                ArrayList<LocationPoint> selectedDealerLocationPointList =  getApprovedLocationForThisDealer(dealerShipNumber, dealerShipId);
                dealerInformationIntent.putExtra("APPROVED_LOCATIONS_VECTOR", selectedDealerLocationPointList);
                dealerInformationIntent.putExtra("LOCATION_SERVICE_LOCATION_LAT", getIntent().getSerializableExtra("LOCATION_SERVICE_LOCATION_LAT"));
                dealerInformationIntent.putExtra("LOCATION_SERVICE_LOCATION_LONG", getIntent().getSerializableExtra("LOCATION_SERVICE_LOCATION_LONG"));

                // Saved Dealers now holds only the tapped dealer, while the full list and all
                // approved locations go under the ACTUAL_ keys for the next screen.
                ArrayList<HashMap<String, String>> t_dealersList = new ArrayList<HashMap<String, String>>();
                t_dealersList.add(selectedDealer);
                dealerInformationIntent.putExtra("Saved Dealers", t_dealersList);
                dealerInformationIntent.putExtra("ACTUAL_APPROVED_LOCATIONS_VECTOR", actualDealerLocationPointList);
                dealerInformationIntent.putExtra("ACTUAL_Saved Dealers", selectedDealersList);
                
                startActivity(dealerInformationIntent);
                // Finishing here means Back from the dealer details does not return to this list.
                finish();
            }
        });

        selectedDealerIndexWithPrice.setVisibility(View.VISIBLE);
        priceTypeWithLocation.setVisibility(View.VISIBLE);
	}

	/**
	 * Scans the maps in order and stops at the first that holds the dealership id, so the result
	 * has zero or one element; it is empty when the list is null or no map has the id.
	 */
	private ArrayList<LocationPoint> getApprovedLocationForThisDealer(
			int selectedDealerNumber, String dealershipId) {
		
		ArrayList<LocationPoint> selectedDealerLocationPointList = new ArrayList<LocationPoint>();
		
		HashMap<String, LocationPoint> locationPointMap = null;
		int totalSize = 0;
		if (dealersLocationPointsList != null){
			totalSize = dealersLocationPointsList.size();
			for(int i = 0; i < totalSize; i++){
				locationPointMap = dealersLocationPointsList.get(i);
				if (locationPointMap != null && locationPointMap.containsKey(dealershipId)){
					selectedDealerLocationPointList.add(locationPointMap.get(dealershipId));
					break;
				}
			}
			
		}
				
		return selectedDealerLocationPointList;
	}

	/**
	 * Scans the maps in order and parses the first match. For example, with
	 * [{"D1":"2"},{"D7":"3"}], id "D7" skips the first map and returns 3, and an id in no map
	 * returns 0. A value that is not an integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private int getDealerNumberForDealerId(String selectedDealerId) {

		HashMap<String, String> dealerIndexVsDealerId_map = null;
		String dealerNumber = "0";
		
        // The loop calls size() on dealerAssociationList and containsKey on each entry, so both
        // must be non-null.
        for(int listIndex = 0; listIndex < dealerAssociationList.size(); listIndex++){
        	dealerIndexVsDealerId_map = dealerAssociationList.get(listIndex);
        	if(dealerIndexVsDealerId_map.containsKey(selectedDealerId)){
        		dealerNumber = dealerIndexVsDealerId_map.get(selectedDealerId);
        		break;
        	}
        }
        
		return Integer.parseInt(dealerNumber);
	}

	/**
	 * Works like getDealerNumberForDealerId but returns the raw flag string, which is "0" when no
	 * map holds the id.
	 */
	private String getDealerExcludedYNForDealerId(String selectedDealerId) {
		HashMap<String, String> dealerIndexVsDealerExcludedYN_map = null;
		String dealerExcludedYN = "0";
		// Calls size() on dealersExcludedYNList and containsKey on each map, so both must be
		// non-null.
		for(int listIndex = 0; listIndex < dealersExcludedYNList.size(); listIndex++){
			dealerIndexVsDealerExcludedYN_map = dealersExcludedYNList.get(listIndex);
        	if(dealerIndexVsDealerExcludedYN_map.containsKey(selectedDealerId)){
        		dealerExcludedYN = dealerIndexVsDealerExcludedYN_map.get(selectedDealerId);
        		break;  
        	}
        }
        return dealerExcludedYN;
	}
}
