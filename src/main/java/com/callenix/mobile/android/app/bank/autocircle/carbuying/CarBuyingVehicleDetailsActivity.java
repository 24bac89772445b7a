/*
 * Shows one configured vehicle with its price breakdown and monthly payment, and sends the user on
 * to color, trim, incentive, option, dealer, loan, insurance and sharing screens. onCreate reads
 * the vehicle response from the launching Intent and copies its defaults into the session's shared
 * zagSelectedVehicle. setPrices then derives every displayed total from the base price, the
 * exterior color, the selected incentives and the options. onActivityResult takes the choices
 * returned by the child screens (request codes 1 to 4) and recomputes the prices, except after a
 * trim change, where it relaunches this screen with the new vehicle data and closes the current
 * one.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.intuit.jumpstart.R;
import com.callenix.mobile.android.app.bank.autocircle.AutoCircleFindActivity;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.ZagSelectedVehicleDO;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.OptionsSelection;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformationFromModelId_VehicleOptionsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_IncentiveListDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_ResponseDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_USAAPreferredDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_USAAVehicleInfoDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleExteriorColorsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleInfoDO;
import com.callenix.mobile.android.app.bank.loancalculator.LoanCalculatorSelectActivity;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.socialmedia.util.ShareView;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Shows the vehicle selected, price, incentives, colors, options, etc
 * 
 */
public class CarBuyingVehicleDetailsActivity extends CarBuyingBaseActivity 
{
	/* Declaration of the constants. */
	private final Context context = this;

	/* Declaration of Data variables used to store the values of the different objects 
	 * and attributes that are used in the app
	 */
	private double baseMSRP;
	/**
	 * Base prices returned by the options screen. setPrices uses them instead of recomputing the
	 * base only when isOptionsActivityLaunched parses as true.
	 */
	private double baseMSRP_adjusted;
	private double baseTargetMSRP;
	private double baseTargetMSRP_adjusted;
	private double colorPrice;
	private double colorTargetPrice;
	private double incentiveTargetPrice;
	private double totalMSRP;
	private double totalTargetMSRP;
	private double potentialSavings;
	/**
	 * Totals of the options already included in the vehicle's quoted MSRP and invoice. setPrices
	 * subtracts them so that options are not counted twice once the selected options total is
	 * added back. They stay 0 when there are no options data or the totals fail to parse.
	 */
	private double preselectedOptionsTotalMSRP;
	private double preselectedOptionsTotalInvoice;
	private VehicleInformation_VehicleExteriorColorsDO exteriorColor;
	/**
	 * Filled by populateZagSelectedVehicle. getExteriorColor and getPreSelectedExteriorColorID
	 * index into it, so it must be set before either runs.
	 */
	private VehicleInformation_VehicleExteriorColorsDO[] exteriorColorsList;
	private VehicleInformation_IncentiveListDO[] incentiveList;
	private VehicleInformation_ResponseDataDO vehicleData;
	private String modelChromeId;

	/* Declaration of the Widget variables. */
	private TextView apr;
	private TextView applyForALoan;
	private TextView baseMSRPText;
	private TextView baseTargetMSRPText;
	private TextView carStyle;
	private TextView carTitle;
	private TextView colorPriceText;
	private TextView colorTargetPriceText;
	private TextView estimatedTextBox;
	private TextView incentiveTargetPriceText;
	private TextView monthlyPayments;
	private TextView forTextBox;
	private TextView paymentMonths;
	private TextView optionsTargetPriceText; // target price
	private TextView optionsMSRPPriceText; // MSRP Price
	private TextView potentialSavingsText;
	private TextView potentialSavingsLabel;
	private TextView priceType;
	private ImageView priceTypeInfo;
	private TextView priceTypeLocation;
	private TextView preSelectedText;
	private ImageView infoIconForEstimatedSavings;
	private TextView targetPriceLabel;
	private TextView targetPriceUnderline;
	private TextView totalMSRPText;
	private TextView totalTargetMSRPText;
	private TextView yourPrice;
	private TextView tncExtraInfo;
	private TextView style;
	private TextView msrpLabel;
	private ShareView shareView;
	/** The optionsData. */
	VehicleInformationFromModelId_VehicleOptionsDO optionsData;
	/** The selected options. */
	OptionsSelection selectedOptions;
	/** Trim ids and postal code passed on to the dealer search. */
	String chromeTrimId;
	/**
	 * Read from the loan data in onCreate and copied into the map sent to SelectDealersActivity.
	 */
	String zagTrimId;
	String postalCode;
	/** The download image thread. */
	Thread downloadImageThread;

	/* Declaration of the Button variables. */
	private Button findDealersButton;
	private Button moreDetailsButton;
	private Button startOverButton;
	
	/* Declaration of the Layout variables. */
	private LinearLayout applyForALoanLayout;
	private LinearLayout insuranceQuoteLayout;
	private LinearLayout loanCalculator;
	private LinearLayout shareVehicleDetailsLayout;
	private LinearLayout startNewSearchLayout;
	private LinearLayout targetPriceLayout;
	private LinearLayout termsAndConditionsLayout;
	private RelativeLayout colorLayout;
	private RelativeLayout incentivesLayout;
	private RelativeLayout optionsLayout;
	private RelativeLayout potentialSavingsRelativeLayout;
	private RelativeLayout trimLayout;

	/* Declaration of the Image Views */
	private ImageView badgeImage;
	private ImageView checkMark;
	private ImageView logoImage;
	private ImageView vehicleImage;

	/** The application session. */
	ApplicationSession session;
	/** The currentVehicle, zagSelectedVehicle, usaaData, usaaPreferredData. */
	private VehicleInformation_VehicleInfoDO currentVehicle;
	/**
	 * Shared through ApplicationSession rather than owned by this screen. onActivityResult fetches
	 * it again from the session before applying returned choices.
	 */
	private ZagSelectedVehicleDO zagSelectedVehicle; // ZAG data
	private VehicleInformation_USAAVehicleInfoDO usaaData;
	private VehicleInformation_USAAPreferredDO usaaPreferredData;
	/* Declaration of the common Strings variables used. */
	private String interestRate_60Months;
	private String optionsMSRPPrice;
	private String optionsTargetPrice;
	/**
	 * Held as a String and tested with Boolean.parseBoolean, so null (the value before the options
	 * screen returns) counts as false. Find Dealers then asks whether to add options, and
	 * setPrices derives the base price from the vehicle data.
	 */
	private String isOptionsActivityLaunched;
	private Button applyforloan_button;

	/* Declaration of other variables. */
	private final int SHARE_ACTIVITY = 0;
	/**
	 * Cleared once the options screen returns data. After that the options price row is shown even
	 * when the options total is zero.
	 */
	boolean vdsFirstView = true;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The content view must be set before the findViewById calls below, or they all return
		// null.
		super.onCreate(savedInstanceState);
		setTitle("Vehicle Details");
		setContentView(R.layout.carbuying_vehicledetails);

		logoImage = (ImageView) this.findViewById(R.id.car_logo);
		vehicleImage = (ImageView) this.findViewById(R.id.vehicleImage);
		carTitle = (TextView) this.findViewById(R.id.car_title);
		carStyle = (TextView) this.findViewById(R.id.car_select_exterior_color);
		yourPrice = (TextView) this.findViewById(R.id.priceTextView);
		
		priceType = (TextView) this.findViewById(R.id.priceText);
		priceTypeInfo=(ImageView) this.findViewById(R.id.priceTextInfo);
		priceType.setVisibility(View.VISIBLE);
		
		priceTypeLocation = (TextView) this.findViewById(R.id.priceTextLocation);
		priceTypeLocation.setVisibility(View.VISIBLE);
		
		findDealersButton = (Button) this.findViewById(R.id.findVehicleButton);
		moreDetailsButton = (Button) this.findViewById(R.id.Button_MoreDetails);
		startOverButton = (Button) this.findViewById(R.id.Button_StartOver);
		monthlyPayments = (TextView) this.findViewById(R.id.monthlyPayment);
		forTextBox = (TextView) this.findViewById(R.id.forTextBox);
		paymentMonths = (TextView) this.findViewById(R.id.paymentMonths);
		estimatedTextBox = (TextView) this.findViewById(R.id.estimatedTextBox);
		apr = (TextView) this.findViewById(R.id.apr);
		colorLayout = (RelativeLayout) this.findViewById(R.id.ProductDetailsLayout_Colors);
		incentivesLayout = (RelativeLayout) this.findViewById(R.id.ProductDetailsLayout_Incentives);
		optionsLayout = (RelativeLayout) this.findViewById(R.id.ProductDetailsLayout_Options);
		baseMSRPText = (TextView) this.findViewById(R.id.textView_BaseMSRPPrice);
		baseTargetMSRPText = (TextView) this.findViewById(R.id.textView_BaseTargetMSRPPrice);
		colorPriceText = (TextView) this.findViewById(R.id.textView_ColorPrice);
		colorTargetPriceText = (TextView) this.findViewById(R.id.textView_ColorTargetPrice);
		incentiveTargetPriceText = (TextView) this.findViewById(R.id.textView_IncentivesTargetPrice);
		totalMSRPText = (TextView) this.findViewById(R.id.textView_TotalMSRPPrice);
		totalTargetMSRPText = (TextView) this.findViewById(R.id.textView_TotalTargetMSRPPrice);

		potentialSavingsLabel = (TextView) this.findViewById(R.id.textView_PotentialSavingsLabel);
		potentialSavingsText = (TextView) this.findViewById(R.id.textView_PotentialSavingsPrice);
		infoIconForEstimatedSavings= (ImageView) this.findViewById(R.id.estimatedSavings_info);
		
		applyForALoan = (TextView) this.findViewById(R.id.applyForALoan);
		preSelectedText = (TextView) this.findViewById(R.id.preSelectedText);
		checkMark = (ImageView) this.findViewById(R.id.checkmark);
		targetPriceLabel = (TextView) this.findViewById(R.id.car_targetPriceLabel);
		targetPriceUnderline = (TextView) this.findViewById(R.id.targetPriceUnderline);

		// Footer Note
		termsAndConditionsLayout = (LinearLayout) findViewById(R.id.layout_termsAndCondition);
		tncExtraInfo = (TextView) findViewById(R.id.caB_tncExtraInfo);

		targetPriceLayout = (LinearLayout) this.findViewById(R.id.ProductDetailsLayout_TargetPriceLabel);
		loanCalculator = (LinearLayout) this.findViewById(R.id.ProductDetailsLayout_LoanCalculator);
		applyForALoanLayout = (LinearLayout) this.findViewById(R.id.ProductDetailsLayout_ApplyForALoan);
		insuranceQuoteLayout = (LinearLayout) this.findViewById(R.id.ProductDetailsLayout_InsuranceQuote);
		shareVehicleDetailsLayout = (LinearLayout) this.findViewById(R.id.ProductDetailsLayout_ShareVehicleDetails);
		startNewSearchLayout = (LinearLayout) this.findViewById(R.id.ProductDetailsLayout_StartNewSearch);
		msrpLabel = (TextView) this.findViewById(R.id.textView_MSRPLabel);

		shareView = (ShareView) findViewById(R.id.smBox);

		potentialSavingsRelativeLayout = (RelativeLayout) this.findViewById(R.id.ProductDetailsLayout_PotentialSavings);
		potentialSavingsRelativeLayout.setVisibility(View.VISIBLE);

		applyforloan_button = (Button) this.findViewById(R.id.applyforloan_button);

		badgeImage = (ImageView) this.findViewById(R.id.carimage_badge);
		badgeImage.setVisibility(ImageView.GONE);

		trimLayout = (RelativeLayout) this.findViewById(R.id.ProductDetailsLayout_Trim);
		style = (TextView) this.findViewById(R.id.car_select_trim);

		// Vehicle Details & Monthly payments from USAA service (if available)
        try {
			// Any missing extra or null nested object in the vehicle response throws here. The
			// screen then shows a toast and finishes before the later code can run on null data.
			session = (ApplicationSession) getApplicationContext();
			zagSelectedVehicle = session.getZagSelectedVehicle();

			vehicleData = (VehicleInformation_ResponseDataDO) getIntent().getSerializableExtra("VehicleDetailObj");
			interestRate_60Months = getIntent().getStringExtra("USAAInterestRates");

			currentVehicle = vehicleData.getList().getVehicle();
			usaaPreferredData = vehicleData.getList().getUsaaPreferred();
			usaaData = vehicleData.getUsaa();
			optionsData = vehicleData.getVehicleOptions();
		} catch (Exception e) {
			DialogHelper.showToastMessage("Error Retrieving data");
			finish();
			return;
		}
		
		// Must run before the color lookup below. It fills exteriorColorsList and stores the
		// preselected color id that getExteriorColor searches for.
		populateZagSelectedVehicle();

		// The color id read back here is the one populateZagSelectedVehicle just stored, so on
		// first display it is always an id present in exteriorColorsList.
		String colorID = zagSelectedVehicle.getExteriorColor();
		exteriorColor = getExteriorColor(colorID);
				
		//vehicleImage
		setVehicleImage();

		// badge image
		boolean isPreferredFlowActive = ClientConfigurationManager.getInstance().getBooleanProperty("bank/autocircle", "isPreferredFlowActive", true);	    
		// The client configuration flag defaults to true, so the badge logic runs unless the flag
		// is explicitly set to false.
		if (isPreferredFlowActive) {
			setBadgeImage();
		}

		// Select logo image
		int logoImgResourceId = getResources().getIdentifier("com.callenix.mobile.android.usaa:drawable/" + getImageResource(), null, null); 
		// getIdentifier takes the fully qualified "package:drawable/name" form and returns 0 when
		// no drawable has that name. In that case the layout's default logo stays in place.
		if (logoImgResourceId != 0) {
			logoImage.setImageResource(logoImgResourceId);
		}
		style.setText(currentVehicle.getTrimName());
		carTitle.setText(currentVehicle.getModelYear() + " " + currentVehicle.getMakeName() + " " + currentVehicle.getModelName());
		carStyle.setText(getVehicleColorText(exteriorColor));

		// selectedOptions stays null when no options data arrived. setPrices treats that as "no
		// options available" and disables the options row.
		if ((optionsData != null) && (optionsData.getData() != null)) {
			selectedOptions = new OptionsSelection(optionsData.getData());
		}
		// Must run after exteriorColor and selectedOptions are set, because it reads both.
		setPrices();
		
		
		// A null price type skips the location line and the info icons and falls back to the
		// target price labels. "T", in any case, selects the target price wording. Any other
		// non-null value, including an empty one, selects the estimated dealer price wording and
		// enables two info popups.
		if (currentVehicle.getPriceType() != null){
			priceTypeLocation.setText(this.getString(R.string.caB_pricetypeLocation)+" "+String.format(getResources().getString(R.string.caB_MerchantLocatorZagServiceStoreDistance),this.currentVehicle.getCity(), this.currentVehicle.getState() ) );
			// The empty check runs before equalsIgnoreCase, so an empty price type falls into the
			// estimated dealer price branch.
			if (!StringFunctions.isNullOrEmpty(currentVehicle.getPriceType())
					&& currentVehicle.getPriceType().equalsIgnoreCase("T") ) {
				msrpLabel.setPadding(0, 0, 0, 0);
				targetPriceLabel.setText("Target Price");
				priceType.setText("Target Price");
				potentialSavingsLabel.setText("Potential Savings Off MSRP");
			} else {
				targetPriceLabel.setText("Est. Dealer Price");
				priceType.setText("Estimated Dealer Price");
				potentialSavingsLabel.setText("Estimated Savings Guarantee");
				priceTypeInfo.setVisibility(ImageView.VISIBLE);
				priceTypeInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, TargetPricePopupActivity.class);
						i.putExtra("SHOW_ESTIMATED_DEALER_DEF","true");
						i.putExtra("PRICE_TYPE", currentVehicle.getPriceType());
						startActivity(i);
						
					}
				});
				infoIconForEstimatedSavings.setVisibility(ImageView.VISIBLE);
				infoIconForEstimatedSavings.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i =new Intent(getApplicationContext(), TargetPricePopupActivity.class);
						i.putExtra("SHOW_ESTIMATED_SAVINGS_DEF","true");
						i.putExtra("PRICE_TYPE", currentVehicle.getPriceType());
						startActivity(i);
					}
				});
			}
		} else {
			//NO price type condition
			targetPriceLabel.setText("Target Price");
			potentialSavingsLabel.setText("Potential Savings Off MSRP");
		}
		
		
		// Preapproved YES / NO
		if (!Boolean.parseBoolean(usaaData.getAutoLoanPreapproval())) {
			// Boolean.parseBoolean is true only for "true" ignoring case, so a null or any other
			// preapproval value hides the checkmark and its text.
			checkMark.setVisibility(ImageView.GONE);
			preSelectedText.setVisibility(ImageView.GONE);
		}
		else
		{
		    TextView pre_caption = (TextView) findViewById(R.id.precaption);
		    pre_caption.setVisibility(View.VISIBLE);
		}

		// The flow type only picks which share message key is requested. An absent or unknown
		// value is treated as the find flow.
		String flowType = getIntent().getStringExtra("FlowType");
		if ("BestFlow".equals(flowType)) {
			shareView.invokeIsShareableRequest(getString(R.string.carB_share_vehicle_best_flow));
		} else if ("PreferredFlow".equals(flowType)) {
			shareView.invokeIsShareableRequest(getString(R.string.carB_share_vehicle_preferred_flow));
		} else {
			shareView.invokeIsShareableRequest(getString(R.string.carB_share_vehicle_find_flow));
		}

		// Get for The find dealer button/ This needs to be passed to the select dealers page
		chromeTrimId = usaaData.getChromeTrimId();
		// These ids, the postal code and the model id are kept in fields because the dealer, trim
		// and options click handlers read them later.
		zagTrimId = usaaData.getZagTrimId(); 
		postalCode = getIntent().getStringExtra("POSTAL_CODE");
		modelChromeId = getIntent().getStringExtra("ModelChromeId");

		// Find Dealer Button
		this.findDealersButton.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View view) 
			{	
			    clickTrail.logSpotlightInfo("Vehicle_Details_New", "Find Dealers", "Bank", "");

				// The dealer search needs the Google APIs, so without them only the missing APIs
				// dialog is shown and nothing is started.
				if(!DeviceProperties.hasGoogleApis()){
					//Bring up the missing Google APIs dialog
					 showMissingGoogleApisDialog();
				}
				else{

					// The map is built on every click, so it carries the current totalTargetMSRP
					// as a string. For example, a total of 27350.0 is sent as "27350.0".
					HashMap<String, String> vehicleInfo = new HashMap<String, String>();
					vehicleInfo.put("MakeName", currentVehicle.getMakeName());
					vehicleInfo.put("ModelName", currentVehicle.getModelName());
					vehicleInfo.put("Year", currentVehicle.getModelYear());
					vehicleInfo.put("trimName", currentVehicle.getTrimName());
					vehicleInfo.put("BodyStyle", currentVehicle.getTrimName());
					vehicleInfo.put("PRICE_TYPE", currentVehicle.getPriceType());
					vehicleInfo.put("CITY", currentVehicle.getCity());
					vehicleInfo.put("STATE", currentVehicle.getState());
					vehicleInfo.put("USAAInterestRates", interestRate_60Months);
					vehicleInfo.put("POSTAL_CODE", postalCode);
					vehicleInfo.put("TrimChromeId", chromeTrimId);
					vehicleInfo.put("TrimZagId", zagTrimId);
					vehicleInfo.put("TotalTargetPrice", ""+totalTargetMSRP);

					// Until the options screen has returned, the user must either continue to the
					// dealers anyway or open the options screen with request code 3. Both paths
					// end up at SelectDealersActivity only after an explicit choice.
					if (!Boolean.parseBoolean(isOptionsActivityLaunched)) {

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

						// set dialog message
						alertDialogBuilder
						.setMessage("Vehicle options have not been selected.")
						.setCancelable(false)
						.setPositiveButton("Continue",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// Same Intent as the direct path below, so the dealer screen
								// receives identical data whichever way it is reached.
								Intent intent = new Intent(getApplicationContext(), SelectDealersActivity.class);
								intent.putExtra("LoanDetails", usaaData);							
								intent.putExtra("VehicleDetailObj", vehicleInfo);
								intent.putExtra("FlowType", getIntent().getStringExtra("FlowType"));															
								startActivity(intent);
								
							}
						})
						.setNegativeButton("Add Options",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// Passes the current, unadjusted base prices under the ADJUSTED_
								// keys. Any adjusted values come back through onActivityResult
								// with request code 3.
								Intent i = new Intent(getApplicationContext(), CarBuyingOptionsActivity.class);
								i.putExtra("IS_OPTIONS_ACTIVITY_LAUNCHED", isOptionsActivityLaunched);
								i.putExtra("ADJUSTED_BASE_MSRP", baseMSRP);
								i.putExtra("ADJUSTED_BASE_INVOICE", baseTargetMSRP);
								i.putExtra("VehicleDetailObj",currentVehicle);
								i.putExtra("OptionsData", optionsData);
								if (selectedOptions != null) 
								{
									i.putExtra("SelectedOptionsData", selectedOptions);
								}  
								startActivityForResult(i, 3);
							}
						});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();



					} else {
						// Options have already been chosen, so the dealer search opens directly.
						Intent intent = new Intent(getApplicationContext(), SelectDealersActivity.class);
						intent.putExtra("LoanDetails", usaaData);							
						intent.putExtra("VehicleDetailObj", vehicleInfo);
						intent.putExtra("FlowType", getIntent().getStringExtra("FlowType")); 
						startActivity(intent); 
					}
				}
			}    
		});

		// Request code 1. onActivityResult reads the returned "SelectedColor" and redraws the
		// image and prices.
		this.colorLayout.setOnClickListener(new View.OnClickListener() 
		{    
			public void onClick(View v) 
			{         
				Intent i = new Intent(getApplicationContext(), CarBuyingColorActivity.class);

				i.putExtra("VehicleDetailObj", currentVehicle);
				i.putExtra("SelectedColor", exteriorColor);
				startActivityForResult(i, 1);   
			}    
		}); 

		// Request code 4. A trim change rebuilds this whole screen in onActivityResult rather than
		// updating it in place.
		this.trimLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) 
			{          
				Intent i = new Intent(getApplicationContext(), CarBuyingTrimSelectActivity.class);
				String _flowType = getIntent().getStringExtra("FlowType");
				// The find flow identifies the vehicle by model id. The other flows send the trim
				// id from the launching Intent together with make, model and year.
				if("FindFlow".equals(_flowType)){
					i.putExtra("ModelChromeId", modelChromeId);
				}else{
					i.putExtra("chromeTrimId", getIntent().getStringExtra("chromeTrimId"));
					i.putExtra("MakeName", currentVehicle.getMakeName());
					i.putExtra("ModelName", currentVehicle.getModelName());
					i.putExtra("Year", currentVehicle.getModelYear());
				}
				
				i.putExtra("POSTAL_CODE", postalCode);
				i.putExtra("trimName", currentVehicle.getTrimName());				
				i.putExtra("USAAInterestRates", interestRate_60Months);
				i.putExtra("FlowType", _flowType);

				startActivityForResult(i, 4); 
			}       
		}); 

		// Request code 2. The incentives screen is given only the vehicle. On return setPrices
		// recomputes from the session's shared zagSelectedVehicle.
		this.incentivesLayout.setOnClickListener(new View.OnClickListener() 
		{ 
			public void onClick(View v) 
			{           
				Intent i = new Intent(getApplicationContext(), CarBuyingIncentivesActivity.class);
				i.putExtra("VehicleDetailObj", currentVehicle);
				startActivityForResult(i, 2);               
			}       
		});

		// The options row is disabled in setPrices when no options exist, so this handler runs
		// only when selectedOptions was built. By then optionsMSRPPrice is filled and parses.
		this.optionsLayout.setOnClickListener(new View.OnClickListener() 
		{ 
			public void onClick(View v) 
			{           

				Intent i = new Intent(getApplicationContext(), CarBuyingOptionsActivity.class);
				i.putExtra("IS_OPTIONS_ACTIVITY_LAUNCHED", "true");
				i.putExtra("ADJUSTED_BASE_MSRP", baseMSRP);
				i.putExtra("ADJUSTED_BASE_INVOICE", baseTargetMSRP);
				i.putExtra("VehicleDetailObj",currentVehicle);
				i.putExtra("OptionsData", optionsData);
				if (selectedOptions != null) 
				{
					i.putExtra("SelectedOptionsData", selectedOptions);
				}   

				// Sends the total without the options part. For example, totalMSRP 30400 with
				// optionsMSRPPrice "1000" gives 29400.
				i.putExtra("TOTAL_MSRP", totalMSRP - Double.parseDouble(optionsMSRPPrice));

				startActivityForResult(i, 3);   
			}       
		}); 

		// The loan row and the loan button lead to the same applyForLoanActivity. Only the button
		// logs its own click before it.
		this.applyForALoanLayout.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View v) {         
				applyForLoanActivity();
			}       
		}); 

		this.applyforloan_button.setOnClickListener(new View.OnClickListener() {   
			public void onClick(View v) {    
				clickTrail.logSpotlightInfo("Vehicle_Details_New", "Apply for a Loan", "Bank", "");
				applyForLoanActivity();
			}       
		}); 

		this.insuranceQuoteLayout.setOnClickListener(new View.OnClickListener() 
		{ 
			public void onClick(View v)
			{
			    clickTrail.logSpotlightInfo("Vehicle_Details_New", "Auto_Circle_Insurance_Acquisition_Selected", "Bank", "");
			    
			    Intent i = new Intent(getApplicationContext(), WebActivity.class);

			    // The vehicle details are appended to the quote URL only when the active policy
			    // flag parses as true. Otherwise the URL is opened unchanged.
			    String url = usaaData.getQuoteUrl();

			    if (Boolean.parseBoolean(usaaData.getActiveautopolicy())) 
			    {
				try 
				{
				    String extraQueryStringParams = "&vehicleMake=" + URLEncoder.encode(currentVehicle.getMakeName(), "UTF-8") + "&vehicleModel=" + URLEncoder.encode(currentVehicle.getModelName(), "UTF-8") + "&vehicleBodyStyle="+ URLEncoder.encode(currentVehicle.getTrimName(), "UTF-8") + "&vehicleYear="+URLEncoder.encode(currentVehicle.getModelYear(), "UTF-8");
				    
				    url += extraQueryStringParams;
				}
				catch (Exception e)
				{
				    // Wrap in try/catch because "UTF-8" string is hard coded and will never require UnsupportedEncodingException to be thrown.
				}
			    }

			    i.putExtra("Url", url);
			    startActivity(i);
			} 
		});

		// The share divider and row are always made visible here, whatever the layout sets.
		findViewById(R.id.vehicle_details_share_divider).setVisibility(
				View.VISIBLE);
		this.shareVehicleDetailsLayout.setVisibility(View.VISIBLE);
		this.shareVehicleDetailsLayout
		.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						try {	
						    
						    // The views hidden below are restored right after the bitmap is drawn,
						    // so only the screenshot leaves them out.
						    DialogHelper.showToastMessage("Share Vehicle Details");
						    
						    // Hide Elements not included in the screen shot
						    findViewById(R.id.buttonsLayout).setVisibility(View.GONE);
						    findViewById(R.id.vehicle_details_footer).setVisibility(View.GONE);
						    findViewById(R.id.rptHeadline).setVisibility(View.GONE);
						    findViewById(R.id.smBox).setVisibility(View.GONE);
						    
						    // Take screen shot of current layout - minus footer and sharing
						    ScrollView root = (ScrollView) findViewById(R.id.mainContainerScrollView);
						    // The bitmap height is the sum of the inner content and the top price
						    // block, not the scroll view's visible height. This lets the capture
						    // cover content that is scrolled out of view.
						    int totalHeight = (findViewById(R.id.innerMainContainerLayout).getHeight() + findViewById(R.id.topPriceLayout).getHeight());
						    Bitmap bitmap = getBitmapFromView(root, totalHeight, root.getWidth());
						    
						    // Show Elements that were previously hidden
						    findViewById(R.id.buttonsLayout).setVisibility(View.VISIBLE);
						    findViewById(R.id.vehicle_details_footer).setVisibility(View.VISIBLE);
						    findViewById(R.id.rptHeadline).setVisibility(View.VISIBLE);
						    findViewById(R.id.smBox).setVisibility(View.VISIBLE);
						    
						    // Save screenshot to .png file
						    File vehicleImageFile = savebitmap(bitmap);
						    // savebitmap returns null when writing fails, so the share chooser
						    // opens only when the PNG exists.
						    if (vehicleImageFile != null) 
						    {
								Uri u = Uri.fromFile(vehicleImageFile);				
								//open sharing Intent
								Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
								emailIntent.setType("image/*");
								emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this great deal I found with USAA AutoCircle!");
								emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
								emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, u);
								// Request code SHARE_ACTIVITY (0) has no branch in
								// onActivityResult, so returning from sharing changes nothing.
								startActivityForResult(createEmailOnlyChooserIntent(emailIntent, "Share this vehicle..."), SHARE_ACTIVITY);
						    } 
						    else 
						    {
						    	DialogHelper.showToastMessage("Unable to save image to external storage");
						    }
						    
						}
						catch (Exception e) 
						{
							DialogHelper.showToastMessage("An error occurred, please try again later");
						}                       
					}       
				});
		// Handling loan calculator  
		this.loanCalculator.setOnClickListener(new View.OnClickListener() 
		{ 
			public void onClick(View v) 
			{           
			    clickTrail.logSpotlightInfo("Vehicle_Details_New", "Auto_Circle_Loan_Calculator_Selected", "Bank", "");
			    
			    Intent i = new Intent(getApplicationContext(), LoanCalculatorSelectActivity.class);
				// The calculator gets the current target total, the same stored rate string used
				// for the 60-month payment, and a fixed 5-year term.
				i.putExtra("LoanAmount", Double.toString(totalTargetMSRP));
				i.putExtra("InterestRate", interestRate_60Months);
				i.putExtra("LoanTermYears", "5");
				startActivity(i);
				Thread thread = new Thread();
				thread.start();

			}       
		}); 

		// The footer string resource holds HTML, which Html.fromHtml turns into styled text.
		this.tncExtraInfo.setText(Html.fromHtml(this.getString(R.string.caB_vdsTncExtraInfo)));

		this.termsAndConditionsLayout.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				Intent intent =	TermsAndConditionsActivity.getIntent(getApplicationContext());
				intent.putExtra("title", getString(R.string.carB_fountadvisor_title));		
				startActivity(intent);
			}
		});

		// The popup receives the price type so it can show the definition that matches the label
		// chosen in onCreate.
		this.targetPriceLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i =new Intent(getApplicationContext(), TargetPricePopupActivity.class);
				i.putExtra("PRICE_TYPE", currentVehicle.getPriceType());
				startActivity(i);
			}
		});

		this.moreDetailsButton.setVisibility(View.VISIBLE);
		this.moreDetailsButton.setOnClickListener(new View.OnClickListener() 
		{   	    
			public void onClick(View v) 
			{ 
			    clickTrail.logSpotlightInfo("Vehicle_Details_New", "Auto_Circle_More_Details_Selected", "Bank", "");
				
			    Intent intent = new Intent(getApplicationContext(), CarBuyingVehicleDetailsHighlightsActivity.class);
				intent.putExtra("VehicleDetailObj", currentVehicle);
				startActivity(intent);
			}   
		});

		// The Start Over button and the new search row share one listener.
		this.startOverButton.setOnClickListener(newSearchListener);
		this.startNewSearchLayout.setOnClickListener(newSearchListener);

	}

	/**
	 * New search listener.
	 */
	public View.OnClickListener newSearchListener = new View.OnClickListener() { 

		public void onClick(View v) 
		{ 
		    clickTrail.logSpotlightInfo("Vehicle_Details_New", "Auto_Circle_Find_A_Vehicle_New_Search_Selected", "Bank", "");
		    
		    // FLAG_ACTIVITY_CLEAR_TOP brings an existing AutoCircleFindActivity to the front and
		    // finishes the screens above it in the back stack, this one included.
		    Intent intent = new Intent(getApplicationContext(),
			    AutoCircleFindActivity.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
		}   
	};

	/****************************************************************
	 * Displays a badge to indicate the vehicle's status
	 ****************************************************************/

	/**
	 * Sets the badge image depending on whether the vehicle is a best value or preferred vehicle
	 */
	public void setBadgeImage() {

		// A Handler created with no Looper binds to the creating thread's Looper, here the UI
		// thread. The download threads can therefore post bitmaps that are applied to the view on
		// the UI thread.
		Handler handler = new Handler() 
		{	
			@Override
			public void handleMessage(Message msg) 
			{
				if (msg.what == 1) {
					Bitmap badgeBitmap = (Bitmap) msg.obj;
					if (badgeBitmap != null) {
						badgeImage.setImageBitmap(badgeBitmap);
						badgeImage.setVisibility(ImageView.VISIBLE);
					}
				}
			}
		}; 
		// The best value flag is checked first, so a vehicle flagged both ways shows only the best
		// value badge. With neither flag, or no preferred data, the badge stays hidden.
		if (usaaPreferredData != null) {
			if (Boolean.parseBoolean(usaaPreferredData.getBestValueVehicle())) {
				// The ImageService is given what-code 1, which matches the check in the handler
				// above. A null bitmap leaves the badge hidden.
				Thread thread = new Thread(new ImageService(URLConstructor.buildMobileContentURL("/mcontent/static_assets/Media/BVV_Logo_badge.png"), handler, 1));
				thread.start();
			} else if (Boolean.parseBoolean(usaaPreferredData.getPreferredVehicle())) {
				Thread thread = new Thread(new ImageService(URLConstructor.buildMobileContentURL("/mcontent/static_assets/Media/Pref_Logo_badge.png"), handler, 1));
				thread.start();
			}
		}
		// The click listener is attached even when no badge is shown. Because the badge view is
		// GONE until a bitmap arrives, it cannot be clicked before then.
		badgeImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				
				Intent intent = new Intent(getApplicationContext(), GlossaryPopupActivity.class);
				intent.putExtra("GlossaryPopupURL",
						URLConstructor.buildMobileURL("/inet/pages/help_auto_loan_preferred_best_value"));
				startActivity(intent);
			}
		});
	}

	/**********************************************************************************************************************************
	 * Display Data
	 **********************************************************************************************************************************/

	/**
	 * Builds the drawable name of the logo for the vehicle's make.
	 * 
	 * @return the image resource
	 */

	public String getImageResource() {
		// Keeps only the part of the make name before the first space or, if there is no space,
		// before the first hyphen, then lowercases it. "Alpha Beta" gives "car_logo_alpha" and
		// "Gamma-Delta" gives "car_logo_gamma". A space is looked for before a hyphen.
		String image = "car_logo_";
		if (currentVehicle.getMakeName().contains(" ")) {
			image += (currentVehicle.getMakeName().substring(0,
					currentVehicle.getMakeName().indexOf(" "))).toLowerCase();
		} else if (currentVehicle.getMakeName().contains("-")) {
			image += (currentVehicle.getMakeName().substring(0,
					currentVehicle.getMakeName().indexOf("-"))).toLowerCase();
		} else {
			image += currentVehicle.getMakeName().toLowerCase();
		}

		return image;
	}

	/**
	 * Method use to find the Exterior color from the list of all exterior colors.
	 * 
	 * @param colorID
	 *            - The selected color Id
	 * @return VehicleInformation_VehicleExteriorColorsDO - The selected object
	 */
	private VehicleInformation_VehicleExteriorColorsDO getExteriorColor(String colorID) 
	{
		// Starts at index 0, so an id that matches nothing falls back to the first color. If
		// several entries match, the last match wins because the loop does not stop early.
		int location = 0;
		for (int i = 0; i < exteriorColorsList.length; i++) {
			if (exteriorColorsList[i].getExteriorColorId().equals(colorID)) {
				location = i;
			}
		}
		return exteriorColorsList[location];
	}

	/**********************************************************************************************************************************
	 * Price calculations
	 **********************************************************************************************************************************/
	/**
	 * Calculate the monthly payment.
	 * 
	 * @param cost
	 *            - Cost of the car
	 * @param numberOfMonths
	 *            - Number of months
	 * @param interestRate
	 *            - Interest rate
	 * @return double - Monthly payment
	 */
	private double calculateMonthlyPayment(double cost, int numberOfMonths,
			double interestRate) 
	{

		// The rate is an annual percentage, so dividing by 1200 gives the monthly fraction used in
		// the standard amortization formula. For example, cost 24000, 60 months and rate 6 give r
		// = 0.005 and (1.005)^60 ≈ 1.34885. The payment is then 24000 × 0.0067443 / 0.34885 ≈
		// 463.99.
		double r = interestRate / 1200;
		return cost
		* ((Math.pow(1 + r, numberOfMonths) * r) / (Math.pow(1 + r,
				numberOfMonths) - 1));
	}

	/**
	 * Methods use to find the total Incentive price from the list of all incentives.
	 * 
	 * @return double - The total price of the selected incentives
	 */
	private double getIncentivesPrice() 
	{
		//Get all the incentives available
		incentiveList = currentVehicle.getIncentives();
		
		// The id list is comma-joined, as getIncentiveList builds it. An empty list splits to one
		// empty id, which matches no incentive, so the total stays 0. Ids that no longer exist
		// among the vehicle's incentives are skipped rather than failing.
		double totalIncentives = 0;	 
				
		//Get the incentive ID that are selected and available
		String incentiveID[] = zagSelectedVehicle.getIncentiveIdList().split(",");
		
		//Find the incentive for the ID selected
		for (int i = 0; i < incentiveID.length; i++) 
		{
			// Checking existence first matters because getIncentiveDO falls back to index 0 for an
			// unknown id, which would add the wrong incentive's price.
			if (incentiveIDExists(incentiveID[i])) 
			{
				// The price text is stripped by StringFunctions.removeNonNumericChars before
				// parsing, so formatted amounts from the service can be summed.
				totalIncentives += Double.parseDouble(StringFunctions.removeNonNumericChars(getIncentiveDO(incentiveID[i]).getPrice()));
			}
		}
		
		return totalIncentives;
	}

	/**
	 * Method use to find the Incentive from the list of all incentives.
	 * 
	 * @param incentiveID
	 *            - The selected incentive Id
	 * @return VehicleInformation_IncentiveListDO - The selected object
	 */
	private VehicleInformation_IncentiveListDO getIncentiveDO(String incentiveID) {
		// Same last-match, fall-back-to-zero lookup as getExteriorColor. Callers confirm the id
		// with incentiveIDExists first.
		int location = 0;
		for (int i = 0; i < incentiveList.length; i++) {
			if (incentiveList[i].getIncentiveId().equals(incentiveID)) {
				location = i;
			}
		}
		return incentiveList[location];
	}

	/**
	 * Method use to find the Incentive from the list of all incentives.
	 * 
	 * @param incentiveID
	 *            - The selected incentive Id
	 * @return boolean - True if the incentive exists in the list of incentives
	 */
	private boolean incentiveIDExists(String incentiveID) 
	{
		// A null incentive list counts as "not found" for every id.
		boolean idExists = false;

		if (incentiveList != null) 
		{

			for (int i = 0; i < incentiveList.length; i++) 
			{
				if (incentiveList[i].getIncentiveId().equals(incentiveID)) 
				{
					idExists = true;
				}
			}
		}

		return idExists;
	}

	/**
	 * Calculates the base, color, incentive, option and total prices and shows them
	 * 
	 */
	private void setPrices() 
	{

		//From the options that are changed. All the values are parsed and set as Base MSRP and base Target MSRP price
		if (selectedOptions != null) {
			// A parse failure is only logged. The preselected totals then keep their previous
			// values, which are 0 on first display.
			try {
				preselectedOptionsTotalMSRP = Double.parseDouble(selectedOptions.getOptionsTotalMSRPPrice());
				preselectedOptionsTotalInvoice = Double.parseDouble(selectedOptions.getOptionsTotalInvoicePrice());
			} catch (Exception e) {
				Logger.eml("800000", CarBuyingVehicleDetailsActivity.class.getSimpleName(), e);
			}
		}

		// After the options screen returns, its adjusted base prices replace the derived ones.
		// Otherwise the base is worked out from the vehicle data.
		if (Boolean.parseBoolean(isOptionsActivityLaunched)) {
			baseMSRP = baseMSRP_adjusted;
			baseTargetMSRP = baseTargetMSRP_adjusted;
		} else {
			// For example, an MSRP of 30000 with preselected options of 1000 gives baseMSRP 29000.
			baseMSRP = Double.parseDouble(StringFunctions.removeNonNumericChars(currentVehicle.getMsrp()))
			- preselectedOptionsTotalMSRP;

			// For target pricing ("T") the base adds the preselected incentives back onto the
			// quoted price, because incentives are subtracted separately later. Other price types
			// use invoice plus offset. For example, your price 27000 and incentives 500 give
			// 27500.
			if ("T".equalsIgnoreCase(currentVehicle.getPriceType())) {
				baseTargetMSRP = Double.parseDouble(StringFunctions.removeNonNumericChars(currentVehicle.getYourPrice()))
				+ Double.parseDouble(StringFunctions.removeNonNumericChars(currentVehicle.getPreselectedIncentivesTotal()));
			} else {
				baseTargetMSRP =Double.parseDouble(StringFunctions.removeNonNumericChars(currentVehicle.getInvoice()))
				+ Double.parseDouble(StringFunctions.removeNonNumericChars(currentVehicle.getOffset()));
			}
			// Continuing the example, a preselected options invoice of 900 leaves baseTargetMSRP
			// at 26600.
			baseTargetMSRP -= preselectedOptionsTotalInvoice;
		}

		
		//Format
		baseMSRPText.setText(PriceFormatter.formatPrice(Double.toString(baseMSRP),true));
        baseTargetMSRPText.setText(PriceFormatter.formatPrice(Double.toString(baseTargetMSRP),true)); 
		
		
		//Set the add or subtract price for the exterior color selected
		colorPriceText.setText(PriceFormatter.formatPrice(exteriorColor.getMsrp(), true));
		// The color amounts are shown as delivered, then parsed after
		// StringFunctions.removeNonNumericChars so they can enter the totals.
		colorTargetPriceText.setText(PriceFormatter.formatPrice(exteriorColor.getInvoice(),true));
		
		colorPrice = Double.parseDouble(StringFunctions.removeNonNumericChars(exteriorColor.getMsrp()));
		colorTargetPrice = Double.parseDouble(StringFunctions.removeNonNumericChars(exteriorColor.getInvoice()));
		
		
		
		//Set the incentives selected for the total incentive price
		incentiveTargetPriceText.setText("("+ PriceFormatter.formatPrice(Double.toString(getIncentivesPrice()),true) + ")");
		// The incentive total is recomputed here rather than reusing the amount just shown. Both
		// calls read the same data, so they give the same value.
		incentiveTargetPrice = getIncentivesPrice();
		
		//Set the options selected for the total option price
        this.optionsMSRPPriceText = (TextView) this.findViewById(R.id.textView_OptionsMSRPPrice);
		// The option price views are looked up again on every call because they are not bound in
		// onCreate.
		this.optionsTargetPriceText = (TextView) this.findViewById(R.id.textView_OptionsTargetMSRPPrice);
		
        double optionsMSRPPriceDouble = 0;
        double optionsTargetPriceDouble = 0;

        
		// The price strings returned by the options screen take priority. The selected options'
		// own totals are used only when those strings are null or empty.
		if (this.selectedOptions != null) 
		{
			if (StringFunctions.isNullOrEmpty(this.optionsMSRPPrice)) {
				this.optionsMSRPPrice = this.selectedOptions.getOptionsTotalMSRPPrice();
			}
			optionsMSRPPriceDouble = Double.parseDouble(this.optionsMSRPPrice);

			if (StringFunctions.isNullOrEmpty(this.optionsTargetPrice)) {
				this.optionsTargetPrice = this.selectedOptions.getOptionsTotalInvoicePrice();
			}
			optionsTargetPriceDouble = Double.parseDouble(this.optionsTargetPrice);

			// On first display, a zero or negative options total leaves both option price views as
			// laid out. After the options screen has returned, the row always shows, with "0" when
			// the total is not positive.
			if (!vdsFirstView || !(optionsMSRPPriceDouble <= 0))
			{
                this.optionsMSRPPriceText.setVisibility(View.VISIBLE);

                if (optionsMSRPPriceDouble > 0)
                {
					this.optionsMSRPPriceText.setText(PriceFormatter.formatPrice(optionsMSRPPrice,true));
					this.optionsTargetPriceText.setText(PriceFormatter.formatPrice(optionsTargetPrice,true));
                }
                else 
                {
					this.optionsMSRPPriceText.setText(PriceFormatter.formatPrice("0",true));
					this.optionsTargetPriceText.setText(PriceFormatter.formatPrice("0",true));
				}
				// Colored as selected whenever the row is shown, including the zero case.
				this.optionsTargetPriceText.setTextColor(getResources().getColor(R.color.sao_option_selected));
			}
		}
		else
		{
			/*Hide the MSRP price and let the target price text wrap its content */
			optionsMSRPPriceText.setVisibility(View.GONE);
			// With no options the MSRP column is removed and the target text widened to wrap
			// content, so the "No options available" message fits.
			ViewGroup.LayoutParams params = optionsTargetPriceText.getLayoutParams();
			params.width = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;

			optionsTargetPriceText.setLayoutParams(params);
			optionsTargetPriceText.setText("No options available");

			// Disabling the row stops its click handler from opening the options screen.
			optionsLayout.setEnabled(false);
			ImageView checkMarkOptions = (ImageView) findViewById(R.id.checkmark_options);
			checkMarkOptions.setVisibility(ImageView.INVISIBLE);

		}
		//Calculate the total Option price then set in the UI
		totalMSRP = baseMSRP + colorPrice + optionsMSRPPriceDouble;
		
		// Incentives lower only the target side. In the running example, 26600 + 350 (color
		// invoice) + 900 (options) − 500 (incentives) gives 27350, against an MSRP total of 29000
		// + 400 + 1000 = 30400.
		totalTargetMSRP = baseTargetMSRP + colorTargetPrice	+ optionsTargetPriceDouble - incentiveTargetPrice;
		// In the example the savings are 30400 − 27350 = 3050. A zero or negative result is
		// displayed as 0.
		potentialSavings = totalMSRP - totalTargetMSRP;
		//Set the total MSRP price
		totalMSRPText.setText(PriceFormatter.formatPrice(Double.toString(totalMSRP),true));
		
		//Set the total Option price
		totalTargetMSRPText.setText(PriceFormatter.formatPrice(Double.toString(totalTargetMSRP),true));
		//Set the potential savings off the MSRP price
		if (potentialSavings > 0) 
		{
			potentialSavingsText.setText(PriceFormatter.formatPrice(Double.toString(potentialSavings),true));
		} else {
			potentialSavingsText.setText(PriceFormatter.formatPrice(Double.toString(0),true));
		}

		potentialSavingsText.setVisibility(View.VISIBLE);
		
		//Set your total price and monthly payment on the top
		yourPrice.setText(PriceFormatter.formatPrice(Double.toString(totalTargetMSRP),true));
		
		// With no rate from the Intent the payment line is hidden but keeps its space (INVISIBLE,
		// not GONE), so the layout does not shift.
		if(interestRate_60Months != null) {

			// The term is fixed at 60 months to match the single rate passed in.
			int months = 60;
			double rate = Double.parseDouble(StringFunctions.removeNonNumericChars(interestRate_60Months));
			double monthlyPayment = calculateMonthlyPayment(totalTargetMSRP, months, rate); 
			
			// Rounded to two decimals with String.format, which follows the device's default
			// locale.
			monthlyPayments.setText("$" + String.format("%.2f", monthlyPayment));
			apr.setText(interestRate_60Months + "%");
		} else {
			monthlyPayments.setVisibility(View.INVISIBLE);
			forTextBox.setVisibility(View.INVISIBLE);
			paymentMonths.setVisibility(View.INVISIBLE);
			estimatedTextBox.setVisibility(View.INVISIBLE);
			apr.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Populate the vehicle details (for zag) that the user selects
	 */
	private void populateZagSelectedVehicle() {
	    // Must be assigned first, because getPreSelectedExteriorColorID below reads
	    // exteriorColorsList.
	    exteriorColorsList = currentVehicle.getExteriorColorList();
	    
		zagSelectedVehicle.setMake(currentVehicle.getMakeName());
		zagSelectedVehicle.setModel(currentVehicle.getModelName());
		zagSelectedVehicle.setTrim(currentVehicle.getTrimName());
		zagSelectedVehicle.setYear(currentVehicle.getModelYear());				
		// A missing or unknown color id is replaced by the first color in the list, so later
		// lookups by this id always succeed.
		zagSelectedVehicle.setExteriorColor(getPreSelectedExteriorColorID());
		zagSelectedVehicle.setInteriorColor(currentVehicle.getInteriorColorId());				
		zagSelectedVehicle.setIncentiveIdList(getIncentiveList());
		zagSelectedVehicle.setLeadZipCode(currentVehicle.getPostalCode());
		// The program id is always "3" on this screen.
		zagSelectedVehicle.setProgramId("3");	
		
	}

	/**
	 * Method use to set the Incentive IDs from the list of all incentives.
	 */
	private String getIncentiveList() {
		// Also sets the incentiveList field, which getIncentivesPrice and its lookups read.
		incentiveList = currentVehicle.getIncentives();

		String incentives = "";
		boolean firstEntry = true;

		if (incentiveList != null) {

			for (int i = 0; i < incentiveList.length; i++) {
				// Only incentives flagged "Y" (any case) are joined. For ids 11 and 14 both
				// preselected, the result is "11,14". The result is an empty string when none are
				// flagged or the list is null.
				if (incentiveList[i].getPreselectedYN().equalsIgnoreCase("Y")) {
					if (!firstEntry) {
						incentives += ",";
					}
					incentives += incentiveList[i].getIncentiveId();
					firstEntry = false;
				}
			}
		}
		return incentives;
	}

	/********************************************************************************************************************************
	 * Returns the vehicle color text from the vehicle color details
	 ******************************************************************************************************************************/
	/**
	 * Gets the vehicle color text.
	 * 
	 * @param vehicleColor
	 *            - The vehicle colour details
	 * @return String - the value of vehicle color text
	 */
	static String getVehicleColorText(
			VehicleInformation_VehicleExteriorColorsDO vehicleColor) 
	{
		// Returns "" for a null color or an empty name. Text from the first "(" on is dropped, so
		// "Silver (Metallic)" becomes "Silver " with its trailing space kept.
		String exteriorColor = "";

		if ((vehicleColor != null) && (!StringFunctions.isNullOrEmpty(vehicleColor.getExteriorColor())))
		{
			exteriorColor = vehicleColor.getExteriorColor();

			if (exteriorColor.contains("(")) {
				exteriorColor = vehicleColor.getExteriorColor().substring(0,
						vehicleColor.getExteriorColor().indexOf("("));
			}
		}
		return exteriorColor;
	}

	/**
	 * Downloads the image of the selected exterior color and shows it.
	 */
	private void setVehicleImage()
	{

		// Captures the color this request is for. The handler can then ignore a download that
		// finishes after the user has already picked a different color.
		final VehicleInformation_VehicleExteriorColorsDO requestedColor = exteriorColor;
		Handler imageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Compared by reference, so only the exact object current at request time passes.
				// Only messages with what -1 are applied.
				if (msg.what == -1 && requestedColor == exteriorColor) {
					Bitmap carBitmap = (Bitmap) msg.obj;
					vehicleImage.setImageBitmap(carBitmap);
				}
			}
		};
		// Each call starts a new download thread and replaces the stored reference. Older threads
		// are not stopped, and their results are filtered by the check above.
		downloadImageThread = new Thread(new ImageService(exteriorColor.getMediumExteriorImageUrl(), imageHandler));
		downloadImageThread.start();
	}

/***************************************************************************************************************************************
 * Options
 **************************************************************************************************************************************/
	/**
	 * Gets data back from the other activities
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Fetched again because the child screens may have changed the shared selection in the
		// session.
		zagSelectedVehicle = session.getZagSelectedVehicle();
        //If returning from color selection view
		if (requestCode == 1 && data != null) 
		{
			Serializable color = data.getSerializableExtra("SelectedColor");
			// The returned extra is applied only when it is a color object. Otherwise the current
			// color stays, and the view and prices are still refreshed below.
			if (color instanceof VehicleInformation_VehicleExteriorColorsDO) 
			{
				exteriorColor = (VehicleInformation_VehicleExteriorColorsDO) color;
				zagSelectedVehicle.setExteriorColor(exteriorColor
						.getExteriorColorId());
			}

			carStyle.setText(getVehicleColorText(exteriorColor)); // vehicle
			// colour
			// displayed
			// on
			// top
			// string
			Logger.v("Returned from Colors Activity");
			// Both the image and the prices depend on exteriorColor, so they are refreshed after
			// it changes.
			setVehicleImage();
			setPrices();
			carStyle.setText(getVehicleColorText(exteriorColor));

		} else if (requestCode == 2) { // If returning from incentives selection
			// No result data is read here. setPrices picks up the incentive changes through the
			// session's zagSelectedVehicle re-fetched above.
			Logger.i("Returned from Incentives Activity");
			setPrices();
		} else if(requestCode == 3) { // If returning from options selection
			if(data!=null){
				// A returned null options selection makes setPrices treat the vehicle as having no
				// options.
				selectedOptions = (OptionsSelection) data.getSerializableExtra("SelectedOptionsData");
				optionsMSRPPrice = data.getStringExtra("selectedOptionsTotalMSRPPrice");
				optionsTargetPrice = data.getStringExtra("selectedOptionsTotalInvoicePrice");
				// From here on the option price row stays visible in setPrices, even for a zero
				// total.
				vdsFirstView = false;

				// The adjusted base is taken only when both keys are present. Otherwise the
				// previous adjusted values and launch flag are kept.
				if ((data.getExtras().containsKey("ADJUSTED_BASE_MSRP")) && (data.getExtras().containsKey("ADJUSTED_BASE_INVOICE"))) 
				{
					isOptionsActivityLaunched = data.getStringExtra("IS_OPTIONS_ACTIVITY_LAUNCHED");
					baseMSRP_adjusted =  data.getDoubleExtra("ADJUSTED_BASE_MSRP", 0);
					baseTargetMSRP_adjusted = data.getDoubleExtra("ADJUSTED_BASE_INVOICE", 0);
				} 
				setPrices();
			}
		} else if (requestCode == 4 && data != null) { // If returning from vehicle trim selection
			// The new trim's vehicle data replaces this screen entirely. The original Intent's
			// ids, postal code and flow type are carried forward.
			Intent intent = new Intent(getApplicationContext(),
					CarBuyingVehicleDetailsActivity.class);
			intent.putExtra("USAAInterestRates", interestRate_60Months);
			intent.putExtra("VehicleDetailObj",
					data.getSerializableExtra("VehicleDetailObj"));
			intent.putExtra("ModelChromeId", getIntent().getStringExtra("ModelChromeId"));
			intent.putExtra("chromeTrimId", getIntent().getStringExtra("chromeTrimId"));
			intent.putExtra("POSTAL_CODE", getIntent().getStringExtra("POSTAL_CODE"));
			intent.putExtra("FlowType", getIntent().getStringExtra("FlowType"));

			// finish() after starting the new instance keeps only one details screen on the back
			// stack.
			startActivity(intent);
			finish();
		}
	}

	/**
	 * *************************************************************
	 * Used to get the pre selected exterior color ID
	 * **************************************************************
	 * Gets the pre-selected exterior color ID. If exterior color is not available, default to the first color

	 */
	private String getPreSelectedExteriorColorID() 
	{
		//Check for the color id in the vehicle color list
		if(!StringFunctions.isNullOrEmpty(currentVehicle.getExteriorColorId())){
			// The comparison ignores case, but the id returned is the vehicle's own spelling.
			// getExteriorColor's exact match can then miss and fall back to the first color.
			for(int i = 0; i < exteriorColorsList.length; i++){						
				if(currentVehicle.getExteriorColorId().equalsIgnoreCase(exteriorColorsList[i].getExteriorColorId())){
					return currentVehicle.getExteriorColorId();
				}
			}
		}
		// Reached when the vehicle has no color id or its id is not in the list. The list must
		// hold at least one color.
		return exteriorColorsList[0].getExteriorColorId();
	}

	/**
	 * *************************************************************
	 * Applying for Loan Activity
	 * **************************************************************
	 * Use to call apply loan
	 */
	private void applyForLoanActivity() {
	    clickTrail.logSpotlightInfo("Vehicle_Details_New", "Auto_Circle_Loan_Application_Selected", "Bank", "");
	    
	    // Devices below ECLAIR get the native financing screen. Newer ones open the loan web page
	    // with the requested amount appended.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			Intent i = new Intent(getApplicationContext(), VehicleFinancingActivity.class);
			startActivity(i);
		} else {

			// pass url and the amount to the url
			String url = usaaData.getLoanUrl() + "&requestedAmount="
						+ StringFunctions.removeNonNumericChars(Double.toString(totalTargetMSRP));

			// The amount is the current target total after StringFunctions.removeNonNumericChars,
			// appended as a query parameter to the loan URL.
			Intent i = new Intent(getApplicationContext(), WebActivity.class);
			i.putExtra("Url", url);
			startActivity(i);
		}
	}

	/**
	 * *************************************************************
	 * Share Button Triggered will prepare the picture to be shared
	 * **************************************************************
	 * 
	 * @param view
	 *            the view
	 * @param totalHeight
	 *            the total height
	 * @param totalWidth
	 *            the total width
	 * 
	 * @return get the bitmap of the current view
	 */
	public Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
		// The bitmap uses the given width and height, which can be taller than the view's visible
		// area.
		Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		// The view's own background is painted first, or white when it has none, so transparent
		// areas do not come out empty in the PNG.
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		// Draws the whole view hierarchy onto the canvas, including children currently scrolled
		// out of view within the given size.
		view.draw(canvas);
		return returnedBitmap;
	}

	/**
	 * Take the Target Price Screen Shot and save the picture into a temp disk area
	 * 
	 * @param bmp
	 *            the bmp
	 * 
	 * @return the file object to which the bitmap has been saved
	 */
	private File savebitmap(Bitmap bmp) { // Save the bitmap as a file
		// Always writes the same file name in external storage root, replacing any earlier
		// screenshot.
		File file = null;
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		file = new File(extStorageDirectory, "USAA_AUTOCIRCLE_VEHICLE_SHARE.png");
		// An existing file is deleted first so the new image does not mix with old content.
		if (file.exists()) {
			file.delete();
			file = new File(extStorageDirectory, "USAA_AUTOCIRCLE_VEHICLE_SHARE.png");
		}
		try {
			// The stream is closed in finally, even if compress or flush throws.
			OutputStream outStream = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}
		} catch (Exception e) {
			Logger.e("Error trying to output the share bitmap to a file\n");
			e.printStackTrace();
			// On any failure the method returns null, which the share handler turns into a toast.
			file = null;
		}
		return file;
	}

   /**
    * Limits the share chooser to e-mail apps. It finds the apps that handle a mailto SENDTO Intent
    * and makes a copy of the source Intent pinned to each app's package. The first copy becomes
    * the chooser's target and the rest are passed as extra initial intents. When no e-mail app is
    * found, it returns a plain chooser over the unchanged source Intent.
    */
   @SuppressWarnings({"rawtypes", "deprecation", "unchecked"})
	public Intent createEmailOnlyChooserIntent(Intent source, CharSequence chooserTitle) {

	   //build an array of empty Stacks
	   Stack<Intent> intents = new Stack<Intent>();

	   //Setup intent for e-mail
	   Intent i = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", "share@mail.example", null)); // only email apps should handle this

	   // Only apps that resolve the mailto Intent are counted as e-mail apps.
	   List<ResolveInfo> activities = getPackageManager().queryIntentActivities(i, 0);
	   for(ResolveInfo ri : activities) {
	      // A fresh copy per app, so setting the package affects only that copy.
	      Intent target = new Intent(source);
	      target.setPackage(ri.activityInfo.packageName); // package name for each resolved intent that can email
	      intents.add(target);
	   }

	   if(!intents.isEmpty()) {
	      // Stack.remove(0) takes the first app that was added. The remaining ones go into
	      // EXTRA_INITIAL_INTENTS, so every e-mail app appears once.
	      Intent chooserIntent = Intent.createChooser(intents.remove(0), chooserTitle);
	      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
	      return chooserIntent; //return Intent for e-mail apps
	      
	   } else {
	      // Without e-mail apps the chooser lists every app that accepts the image share.
	      return Intent.createChooser(source, chooserTitle); //return default Intent if no e-mail apps are found
	   }
	}

}
