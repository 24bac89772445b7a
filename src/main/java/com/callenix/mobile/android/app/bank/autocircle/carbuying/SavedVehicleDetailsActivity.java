/*
 * Shows one saved vehicle lead passed in by Intent. onCreate reads the SavedLead, LoanDetails and
 * interest-rate extras, binds the layout's views, and fills in the title, color, logo, badge and
 * photo. It then calls setPrices, which turns the lead's free-text price comments into a price
 * breakdown and a 60-month payment estimate. parsePriceComments fills the baseTargetMSRP, offset
 * and incentiveTargetPrice fields, and setPrices totals them into totalTargetMSRP, which the
 * loan-application link later sends as the requested amount. Badge and vehicle images are
 * downloaded on background threads by ImageService and handed back through Handlers created on the
 * UI thread; click handlers start other screens, and the loan, insurance, calculator and
 * new-search ones first log a click-trail event.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.AutoCircleFindActivity;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetSavedLeadsList_ResponseListDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_USAAPreferredDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_USAAVehicleInfoDO;
import com.callenix.mobile.android.app.bank.loancalculator.LoanCalculatorSelectActivity;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.http.HttpClientEx;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.usaa.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uses the inherited actionBar and clickTrail fields from CarBuyingBaseActivity; every view field
 * below is bound once in onCreate before any handler can use it.
 */
public class SavedVehicleDetailsActivity extends CarBuyingBaseActivity {
	/**
	 * Kept so anonymous listeners can pass the activity as a Context, since inside them "this" is
	 * the listener.
	 */
	private final Context context = this;
	/**
	 * Log tag used only by the calculator error log; the other log calls pass their own literal
	 * tags.
	 */
	private final String CLASS_NAME = "CarBuyingVehicleDetailsActivity";
	private ImageView logoImage = null;
	private ImageView vehicleImage = null;
	private TextView carTitle = null;
	private TextView carStyle = null;
	private TextView yourPrice = null;
	private Button newSearchButton = null;
	private Button rightButton = null;
	private Button moreDetailsButton = null;
	private TextView monthlyPayments = null;
	private TextView forTextBox = null;
	private TextView paymentMonths = null;
	private TextView estimatedTextBox = null;
	private TextView apr = null;
	private TextView msrpLabel = null;
	private TextView baseMSRPText = null;
	private TextView baseTargetMSRPText = null;
	private TextView colorPriceText = null;
	private TextView colorTargetPriceText = null;
	private TextView incentivesBasePriceText = null;
	private TextView incentiveTargetPriceText = null;
	private TextView totalMSRPText = null;
	private TextView totalTargetMSRPText = null;
	private TextView potentialSavingsLabel = null;
	private TextView potentialSavingsText = null;
	private TextView applyForALoan = null;
	private TextView preSelectedText = null;
	private ImageView checkMark = null;
	private TextView optionsText = null;
	private TextView optionsMSRPText = null;
	private TextView targetPriceLabel = null;
	private TextView targetPriceUnderline = null;
	private ImageView optionsArrowImage = null;
	private ImageView colorsArrowImage = null;
	private ImageView incentivesArrowImage = null;
	private LinearLayout termsAndConditions = null;
	private LinearLayout targetPriceLayout = null;
	private LinearLayout applyForALoanLayout = null;
	private LinearLayout insuranceQuoteLayout = null;
	private LinearLayout loanCalculator = null;
	private LinearLayout startNewSearchLayout = null;
	ApplicationSession session;
	/**
	 * Invoice price from the comments; parsePriceComments sets it to 0.0 when no invoice marker is
	 * found.
	 */
	private double baseTargetMSRP;
	private double incentiveTargetPrice;
	/**
	 * Set only in setPrices' priced branch; on the placeholder branch it keeps its default 0.0,
	 * and that is the amount applyForLoanActivity sends.
	 */
	private double totalTargetMSRP;
	/**
	 * Raw numeric text from the USAAInterestRates extra; when it is null, setPrices hides the
	 * monthly-payment row.
	 */
	private String interestRates = null;
	private GetSavedLeadsList_ResponseListDO savedLead = null;
	String zagTrimId = null;
	String postalCode = null;
	private ImageView badgeImage = null;
	private VehicleInformation_USAAPreferredDO usaaPreferredData = null;
	private Button applyforloan_button = null;
	private RelativeLayout trimLayout = null;

	private String vehicleTitle = "";
	private String makeName = "";
	private String modelName = "";
	private String year = "";
	private String trimName = "";
	private String imageURL = null;
	private VehicleInformation_USAAVehicleInfoDO usaa = null;
	/**
	 * Dealer offset from invoice minus dealer cash, added to the invoice price for both the base
	 * and the total figures.
	 */
	private double offset;

	/**
	 * Assigned only by setVehicleImage; setBadgeImage starts its downloads on local threads
	 * instead.
	 */
	Thread downloadImageThread;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Saved Vehicle Details");
		setContentView(R.layout.car_buying_saved_vehicle_details_page);

		logoImage = (ImageView) findViewById(R.id.brand_logo);
		vehicleImage = (ImageView) findViewById(R.id.car_image);
		carTitle = (TextView) findViewById(R.id.car_title);
		carStyle = (TextView) findViewById(R.id.car_style);
		yourPrice = (TextView) findViewById(R.id.your_price_textbox);

		moreDetailsButton = (Button) findViewById(R.id.more_details_button);
		newSearchButton = (Button) findViewById(R.id.new_search_button);
		rightButton = (Button) findViewById(R.id.right_button);

		monthlyPayments = (TextView) findViewById(R.id.monthly_payments_textbox);
		forTextBox = (TextView) findViewById(R.id.for_textbox);
		paymentMonths = (TextView) findViewById(R.id.payment_months);
		estimatedTextBox = (TextView) findViewById(R.id.estimated_textbox);
		apr = (TextView) findViewById(R.id.apr_textbox);

		optionsText = (TextView) findViewById(R.id.options_textbox);
		optionsMSRPText = (TextView) findViewById(R.id.options_textbox2);
		baseMSRPText = (TextView) findViewById(R.id.base_msrp_text);
		baseTargetMSRPText = (TextView) findViewById(R.id.base_target_msrp_text);
		colorPriceText = (TextView) findViewById(R.id.color_price_text);
		colorTargetPriceText = (TextView) findViewById(R.id.color_target_price_text);
		incentivesBasePriceText = (TextView) findViewById(R.id.incentives_base_price_text);
		incentiveTargetPriceText = (TextView) findViewById(R.id.incentive_target_price_text);
		totalMSRPText = (TextView) findViewById(R.id.total_msrp_text);
		totalTargetMSRPText = (TextView) findViewById(R.id.total_your_price_text);
		potentialSavingsLabel = (TextView) findViewById(R.id.potential_savings_label);
		potentialSavingsText = (TextView) findViewById(R.id.potential_savings);
		applyForALoan = (TextView) findViewById(R.id.apply_for_a_loan);
		preSelectedText = (TextView) findViewById(R.id.pre_selected_text);
		checkMark = (ImageView) findViewById(R.id.check_image);
		targetPriceLabel = (TextView) findViewById(R.id.your_price_textbox1);
		targetPriceUnderline = (TextView) findViewById(R.id.target_price_underline);
		termsAndConditions = (LinearLayout) findViewById(R.id.carbuying_popup_menu_term_condition_1);
		targetPriceLayout = (LinearLayout) findViewById(R.id.your_price_layout);
		loanCalculator = (LinearLayout) findViewById(R.id.loan_calculator_layout);
		applyForALoanLayout = (LinearLayout) findViewById(R.id.apply_for_a_loan_layout);
		insuranceQuoteLayout = (LinearLayout) findViewById(R.id.insurance_quote_layout);
		msrpLabel = (TextView) findViewById(R.id.MSRP_label);
		optionsArrowImage = (ImageView) findViewById(R.id.options_arrow);
		colorsArrowImage = (ImageView) findViewById(R.id.colors_arrow);
		incentivesArrowImage = (ImageView) findViewById(R.id.incentives_arrow);
		startNewSearchLayout = (LinearLayout) findViewById(R.id.start_a_new_search_layout);

		trimLayout = (RelativeLayout) findViewById(R.id.trim_layout);
		// The trim row is never shown on this screen.
		trimLayout.setVisibility(View.GONE);

		badgeImage = (ImageView) findViewById(R.id.offer_badge);
		// Stays hidden until a badge download finishes and the badge handler makes it visible.
		badgeImage.setVisibility(View.GONE);
		applyforloan_button = (Button) findViewById(R.id.apply_for_a_loan_button);
		// The cast only succeeds if the app's Application class is ApplicationSession; otherwise
		// it throws ClassCastException.
		session = (ApplicationSession) context.getApplicationContext();
		savedLead = (GetSavedLeadsList_ResponseListDO) getIntent().getSerializableExtra("SavedLead");
		interestRates = getIntent().getStringExtra("USAAInterestRates");
		usaa = (VehicleInformation_USAAVehicleInfoDO) getIntent().getSerializableExtra("LoanDetails");
		// Dereferences savedLead, so the SavedLead extra must be present for the screen to open.
		usaaPreferredData = savedLead.getUsaaPreferred();

		// INVISIBLE rather than GONE keeps the MSRP column's space in the layout, so only the
		// target-price column shows while the rows stay aligned.
		rightButton.setVisibility(View.INVISIBLE);
		msrpLabel.setVisibility(View.INVISIBLE);
		baseMSRPText.setVisibility(View.INVISIBLE);
		colorPriceText.setVisibility(View.INVISIBLE);
		totalMSRPText.setVisibility(View.INVISIBLE);
		incentivesBasePriceText.setVisibility(View.INVISIBLE);

		potentialSavingsLabel.setVisibility(View.GONE);
		potentialSavingsText.setVisibility(View.GONE);

		optionsArrowImage.setVisibility(View.INVISIBLE);
		colorsArrowImage.setVisibility(View.INVISIBLE);
		incentivesArrowImage.setVisibility(View.INVISIBLE);

		actionBar.setTitle("Submitted Vehicles");
		moreDetailsButton.setVisibility(View.GONE);
		newSearchButton.setText("New Search");


		// Stretches the new search button across its parent's width and removes its padding.
		newSearchButton.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		newSearchButton.setPadding(0, 0, 0, 0);

		optionsText.setVisibility(View.GONE);
		optionsMSRPText.setVisibility(View.VISIBLE);
		// The options row always shows this placeholder; parsed option prices never reach the
		// screen.
		optionsMSRPText
		.setText("Dealer will provide price");


		// Boolean.parseBoolean is true only for "true" ignoring case, so a missing LoanDetails
		// extra and a true preapproval flag both show the offer subtext.
		if (usaa == null || Boolean.parseBoolean(usaa.getAutoLoanPreapproval()))
		{
			((TextView)this.findViewById(R.id.offer_subtext)).setVisibility(View.VISIBLE);
		}
		else
		{
			checkMark.setVisibility(View.GONE);
			preSelectedText.setVisibility(View.GONE);
			applyForALoan.setText("Apply for a Loan");
		}

		// finish() only schedules the activity to close, so without a vehicle the rest of onCreate
		// still runs with the make, model and year left as empty strings.
		if (savedLead.getVehicle() != null) {
			makeName = savedLead.getVehicle().getMakeName();
			modelName = savedLead.getVehicle().getModelName();
			trimName = savedLead.getVehicle().getTrimName();
			year = savedLead.getVehicle().getModelYear();
			// The image path comes from the lead's color detail rather than from the vehicle
			// object.
			imageURL = savedLead.getColorDetail().getExteriorMediumImagePath();
			// Has to run after the views above are bound, because it writes straight into the
			// price text views.
			setPrices();
		} else {
			finish();
		}

		// Vehicle Title
		vehicleTitle = "";
		// Parts are joined with leading spaces, so with an empty year, make "Abc" and model "Def"
		// the title is " Abc Def".
		if (!StringFunctions.isNullOrEmpty(year)) {
			vehicleTitle =year;
		}
		if (!StringFunctions.isNullOrEmpty(makeName)) {
			vehicleTitle =vehicleTitle +" "+ makeName;
		}
		if (!StringFunctions.isNullOrEmpty(modelName)) {
			vehicleTitle =vehicleTitle + " " + modelName;
		}
		carTitle.setText(vehicleTitle);

		// Vehicle Color
		carStyle.setText(getVehicleColorText());

		// Set Brand Image / Vehicle image
		if(!StringFunctions.isNullOrEmpty(makeName)){
			// Looks up a drawable by name in the app package; getIdentifier returns 0 when no such
			// drawable exists, and the layout's own logo then stays.
			int logoImgResourceId = context.getResources().getIdentifier("com.callenix.mobile.android.usaa:drawable/" + getImageResource(makeName), null, null);
			if(logoImgResourceId!= 0){
				logoImage.setImageResource(logoImgResourceId);
			}
		}

		// Both calls return at once; the images appear later, when their download threads post
		// back to the Handlers.
		setBadgeImage();
		setVehicleImage(imageURL);

		// Price type "T" in any case gives the target-price label with its underline; any other
		// value switches to the dealer-price label, and null keeps the target label with the
		// layout's underline.
		if (savedLead.getPriceType() != null) {
			if (savedLead.getPriceType().equalsIgnoreCase("T")) {
				targetPriceLabel.setText("Target Price");
				targetPriceUnderline.setVisibility(View.VISIBLE);
			} else {
				targetPriceLabel.setText("Estimated Dealer Price");
				targetPriceUnderline.setVisibility(View.GONE);
			}
		} else {
			targetPriceLabel.setText("Target Price");
		}
		// These lines run after the preapproval branch above, so whichever way it went, the check
		// mark ends INVISIBLE, the pre-selected text GONE and the label "Apply for a Loan".
		checkMark.setVisibility(View.INVISIBLE);
		preSelectedText.setVisibility(View.GONE);
		applyForALoan.setText("Apply for a Loan");

		newSearchButton.setText("New Search");
		// The button and the layout share one listener, so both go to the new search screen the
		// same way.
		newSearchButton.setOnClickListener(newSearchListener);
		startNewSearchLayout.setOnClickListener(newSearchListener);

		applyForALoanLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				applyForLoanActivity();
			}
		});

		applyforloan_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				applyForLoanActivity();
			}
		});

		insuranceQuoteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clickTrail.logSpotlightInfo("Vehicle_Details_New",
						"Auto_Circle_Insurance_Acquisition_Selected", "Bank", "");

				// Without the LoanDetails extra the click is logged but nothing opens.
				if (usaa == null) {
					return;
				}
				Intent i = new Intent(getApplicationContext(), WebActivity.class);
				String url = usaa.getQuoteUrl();
				// The vehicle fields are appended only when the active-policy flag parses as true;
				// the quote URL must already contain a query string, since the extras begin with
				// "&".
				if(Boolean.parseBoolean(usaa.getActiveautopolicy())){
					String extraQueryStringParams = "&vehicleMake=" + makeName + "&vehicleBodyStyle=" + trimName
							+ "&vehicleModel=" + modelName + "&vehicleYear=" + year;
					// Only spaces are escaped, so "Two Words" becomes "Two%20Words" and any other
					// character is passed through unescaped.
					extraQueryStringParams = extraQueryStringParams.replace(" ", "%20");
					url += extraQueryStringParams;
				}
				i.putExtra("Url", url);
				startActivity(i);
			}
		});

		loanCalculator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickTrail.logSpotlightInfo("Vehicle_Details_New",
						"Auto_Circle_Loan_Calculator_Selected", "Bank", "");

				// Get the loan amount and interest rates from the page.
				// set Defaults to 5 years
				Intent i = new Intent(context, LoanCalculatorSelectActivity.class);
				// The calculator gets the lead's own price field, not the totalTargetMSRP computed
				// by setPrices.
				i.putExtra("LoanAmount", savedLead.getYourPrice());
				i.putExtra("InterestRate", interestRates);
				i.putExtra("LoanTermYears", "5");
				startActivity(i);

				// track BPH
				try {
					// Runs after startActivity, so if logging fails (the catch below writes an
					// error under CLASS_NAME) the calculator still opens.
					logLoanCalcBPH();
				} catch (Exception e) {
					Logger.e(CLASS_NAME, "an error occured attempting to log loan calculator BPH");
				}
			}
		});

		termsAndConditions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent comes from TermsAndConditionsActivity's own factory; only the title
				// extra is added here.
				Intent intent = TermsAndConditionsActivity.getIntent(getApplicationContext());
				intent.putExtra("title", getString(R.string.carbuying_search_results_filter_title));
				startActivity(intent);
			}
		});

		targetPriceLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The constant comes first so a null price type just fails the check; the popup
				// opens only for target-priced leads.
				if ("T".equalsIgnoreCase(savedLead.getPriceType())) {
					Intent i = new Intent(context, TargetPricePopupActivity.class);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * Shared by the loan layout and the loan button, so both clicks log the same event and take
	 * the same path.
	 */
	private void applyForLoanActivity()
	{
		clickTrail.logSpotlightInfo("Vehicle_Details_New",
				"Auto_Circle_Loan_Application_Selected", "Bank", "");

		// ECLAIR is API level 5; older devices open the native financing screen, and newer ones
		// open the loan web page.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR)
		{
			Intent i = new Intent(getApplicationContext(), VehicleFinancingActivity.class);
			startActivity(i);
		}
		else
		{
			if (usaa == null) {
				return;
			}
			String url;

			// The requested amount is totalTargetMSRP as Double.toString text, for example
			// "27500.0", passed through removeNonNumericChars; for a placeholder-priced lead it is
			// 0.0.
			url = usaa.getLoanUrl() + "&requestedAmount="
					+ StringFunctions.removeNonNumericChars(Double.toString(totalTargetMSRP));

			Intent i = new Intent(getApplicationContext(), WebActivity.class);

			i.putExtra("Url", url);

			startActivity(i);
		}
	}
	public void setBadgeImage(){
		// Created on the UI thread, so handleMessage runs there and may touch badgeImage directly.
		Handler imageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Only messages with what == -1 are handled, with the downloaded Bitmap expected
				// in msg.obj.
				if (msg.what == -1)
				{
					Bitmap vehicleImageBitmap = (Bitmap) msg.obj;
					if (vehicleImageBitmap != null) {
						badgeImage.setImageBitmap(vehicleImageBitmap);
						badgeImage.setVisibility(View.VISIBLE);
					}

					badgeImage.setVisibility(View.VISIBLE);

				}
			};

		};
		if(usaaPreferredData!= null){
			// The best-value flag is checked first, so a lead with both flags true gets only the
			// best-value badge.
			if(Boolean.parseBoolean(usaaPreferredData.getBestValueVehicle())){
				Thread downloadImageThread = new Thread(new ImageService(
						URLConstructor.buildMobileContentURL("/mcontent/static_assets/Media/BVV_Logo_badge.png"),
						imageHandler));
				downloadImageThread.start();
			}else if(Boolean.parseBoolean(usaaPreferredData.getPreferredVehicle())){
				Thread downloadImageThread = new Thread(new ImageService(
						URLConstructor.buildMobileContentURL("/mcontent/static_assets/Media/Pref_Logo_badge.png"),
						imageHandler));
				downloadImageThread.start();
			}
		}
		// The click listener is attached even when no badge is downloaded; it opens the glossary
		// page for preferred and best-value vehicles.
		badgeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),GlossaryPopupActivity.class);
				intent.putExtra("GlossaryPopupURL",URLConstructor.buildMobileURL("/inet/pages/help_auto_loan_preferred_best_value"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds a drawable name from the make, cut at the first space, or failing that at the first
	 * hyphen, and lowercased: "Abc Def" and "Abc-Def" both give "car_logo_abc". makeName must be
	 * non-null; onCreate checks this before calling.
	 */
	public String getImageResource(String makeName){
		String image = "car_logo_";
		if(makeName.contains(" ")){
			image = image + makeName.substring(0,makeName.indexOf(" ")).toLowerCase();
		}else if (makeName.contains("-")){
			image = image + makeName.substring(0,makeName.indexOf("-")).toLowerCase();
		}else {
			image = image + makeName.toLowerCase();
		}
		Logger.v("SavedLead", "Image Resource=" + image);
		return image;
	}

	public OnClickListener newSearchListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			clickTrail.logSpotlightInfo("Vehicle_Details_New",
					"Auto_Circle_Find_A_Vehicle_New_Search_Selected", "Bank", "");

			Intent i = new Intent(context, AutoCircleFindActivity.class);
			// With CLEAR_TOP, if the find screen is already in the task, the activities above it,
			// this one included, are finished and the find screen comes to the front.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

		}
	};

	/**
	 * Standard amortized payment, with APR given as a percentage: 20000 at 6 over 60 months uses
	 * rate 0.005 and (1.005)^60 ≈ 1.34885, giving 20000·1.34885·0.005/0.34885 ≈ 386.66. An APR of
	 * 0 makes both factors 0, and the result is NaN.
	 */
	private double calculateMonthlyPayment(double loanAmount, int months,
			double APR) {

		double monthlyAPR = APR / 1200;
		double monthlyPayment = loanAmount
				* (Math.pow((1 + monthlyAPR), months) * monthlyAPR)
				/ (Math.pow((1 + monthlyAPR), months) - 1);
		return monthlyPayment;

	}

	/**
	 * Chooses between placeholder prices and a parsed breakdown. The placeholder branch is taken
	 * for null or empty comments, and for either exact phrase below, matched ignoring case.
	 */
	private void setPrices() {
		// Without a usable dealer price comment, show placeholders instead of a price breakdown
		if ((savedLead.getPriceComments() == null || savedLead.getPriceComments().equalsIgnoreCase("")) || ( !StringFunctions.isNullOrEmpty(savedLead.getPriceComments()) && savedLead.getPriceComments().equalsIgnoreCase("N/A - Vehicle excluded from program") ) || (!StringFunctions.isNullOrEmpty(savedLead.getPriceComments()) && savedLead.getPriceComments().equalsIgnoreCase("No Dealer Price Provided") )) {
			baseTargetMSRPText.setText("$0");
			incentiveTargetPriceText.setText("($0)");
			colorTargetPriceText.setText("$0");
			totalTargetMSRPText.setText("$0");
			yourPrice.setText("Dealer will provide price");

			monthlyPayments.setVisibility(View.INVISIBLE);
			forTextBox.setVisibility(View.INVISIBLE);
			paymentMonths.setVisibility(View.INVISIBLE);;
			estimatedTextBox.setVisibility(View.INVISIBLE);
			apr.setVisibility(View.INVISIBLE);
		} else {
			// Must run first: it fills baseTargetMSRP, offset and incentiveTargetPrice, which the
			// lines below format and total.
			parsePriceComments();
			// Example: invoice 30,000, dealer offset 500, dealer cash 1,000 and incentives 1,500 +
			// 500 give offset -500, base 29,500, incentives (2,000) and a total of 27,500.
			baseTargetMSRPText.setText(PriceFormatter.formatPrice(
					Double.toString(baseTargetMSRP + offset),
					true));
			incentiveTargetPriceText.setText("("
					+ PriceFormatter.formatPrice(Double.toString(incentiveTargetPrice), true)
					+ ")");
			colorTargetPriceText.setText("$0");
			totalTargetMSRP = baseTargetMSRP + offset - incentiveTargetPrice;
			totalTargetMSRPText.setText(PriceFormatter.formatPrice(
					Double.toString(totalTargetMSRP), true));
			yourPrice.setText(PriceFormatter.formatPrice(
					Double.toString(totalTargetMSRP), true));

			// Estimate the monthly payment over 60 months from the quoted price
			if (interestRates != null) {
				int months = 60;
				// interestRates must be numeric text such as "4.5", since Double.parseDouble reads
				// it directly.
				double rate = Double.parseDouble(interestRates);
				double monthlyPayment = 0;
				// "Price Quoted ($" is checked before "Quoted Price ($"; both are 15 characters,
				// so parsing starts right after the "$" and stops at the next space. If neither is
				// present, the payment stays 0 and "$0.00" is shown.
				if (savedLead.getPriceComments().indexOf("Price Quoted ($") != -1) {
					Double priceQuoted = parsePrice(savedLead.getPriceComments().substring(
							savedLead.getPriceComments().indexOf("Price Quoted ($")
							+ 15), ' ');
					monthlyPayment = calculateMonthlyPayment(priceQuoted, months, rate);

				} else if (savedLead.getPriceComments().indexOf("Quoted Price ($") != -1) {
					Double priceQuoted = parsePrice(savedLead.getPriceComments().substring(
							savedLead.getPriceComments().indexOf("Quoted Price ($")
							+ 15), ' ');
					monthlyPayment = calculateMonthlyPayment(priceQuoted, months, rate);
				}

				// %.2f rounds to cents using the default locale's number format.
				monthlyPayments.setText("$" + String.format("%.2f", monthlyPayment));
				apr.setText(interestRates + "%");
			} else {
				monthlyPayments.setVisibility(View.INVISIBLE);
				forTextBox.setVisibility(View.INVISIBLE);
				paymentMonths.setVisibility(View.INVISIBLE);;
				estimatedTextBox.setVisibility(View.INVISIBLE);
				apr.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Drops everything from the first "(", so "Blue (ABC)" becomes "Blue " with its trailing space
	 * kept; a null color becomes "".
	 */
	private String getVehicleColorText() {

		String vehicleColor = savedLead.getExteriorColor();
		if (vehicleColor != null) {
			if (vehicleColor.contains("(")) {
				vehicleColor = savedLead.getExteriorColor().substring(0,
						savedLead.getExteriorColor().indexOf("("));
			}
		} else {
			vehicleColor = "";
		}

		return vehicleColor;
	}

	private void setVehicleImage(String imageURL) {
		Handler imageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == -1 messages are applied, with the downloaded Bitmap read from
				// msg.obj.
				if (msg.what == -1) {
					Bitmap carImageBitmap = (Bitmap) msg.obj;
					vehicleImage.setImageBitmap(carImageBitmap);
				}
			}
		};

		// No thread is started for a null or empty URL, so the layout's own image stays.
		if (!StringFunctions.isNullOrEmpty(imageURL)) {
			downloadImageThread = new Thread(new ImageService(imageURL, imageHandler));
			downloadImageThread.start();
		}
	}

	/**
	 * Each amount is found by its text marker, and the index is moved forward by the marker's
	 * length so parsing starts just after it. Markers that are absent leave their amount at 0.
	 */
	private void parsePriceComments() {
		double dealerOffsetFromInvoice = 0;
		double dealerCash = 0;
		double customerIncentives = 0;
		double programIncentives = 0;

		// Get Invoice Price
		Logger.i("CarBuyingVehicleDetailsActivity",
				"About to parse the Price for Invoice Price");

		// "Invoice Price ($" is 16 characters; the value ends at the next space, so "Invoice Price
		// ($30,000.00 ..." yields 30000.
		if (savedLead.getPriceComments().indexOf("Invoice Price ($") != -1) {
			baseTargetMSRP = parsePrice(savedLead.getPriceComments().substring(
					savedLead.getPriceComments().indexOf("Invoice Price ($")
					+ 16), ' ');
		} else {
			baseTargetMSRP = 0.0;
		}

		// Get Dealer Offset From Invoice
		Logger.i(
				"CarBuyingVehicleDetailsActivity",
				"About to parse the Price for Dealer Offset: "
						+ savedLead.getPriceComments().indexOf("Dealer Offset from Invoice ("));
		// 28 is the marker's length, and the value ends at ")", so "Dealer Offset from Invoice
		// (500)" yields 500.
		if (savedLead.getPriceComments().indexOf("Dealer Offset from Invoice (") != -1) {
			dealerOffsetFromInvoice = parsePrice(savedLead.getPriceComments().substring(
					savedLead.getPriceComments().indexOf("Dealer Offset from Invoice (")
					+ 28), ')');
		}

		// Get Dealer Cash
		if (savedLead.getPriceComments().indexOf("Dealer Cash (") != -1) {
			dealerCash = parsePrice(savedLead.getPriceComments().substring(
					savedLead.getPriceComments().indexOf("Dealer Cash (") + 13), ')');
		}

		// Dealer cash lowers the price, so an offset of 500 with dealer cash of 1,000 gives -500.
		offset = dealerOffsetFromInvoice - dealerCash;

		// Options are parsed but not used in the totals
		Logger.i(
				"CarBuyingVehicleDetailsActivity",
				"About to parse the Price for Color Price");
		if (savedLead.getPriceComments().indexOf("Options [") != -1) {
			parsePrice(savedLead.getPriceComments().substring(
					savedLead.getPriceComments().indexOf("Options [") + 9), ']');
		}

		// Get Customer and Program Incentives
		Logger.i(
				"CarBuyingVehicleDetailsActivity",
				"About to parse the Price for Incentives Price");
		if (savedLead.getPriceComments().indexOf("Customer Incentives (") != -1) {
			customerIncentives = parsePrice(savedLead.getPriceComments().substring(
					savedLead.getPriceComments().indexOf("Customer Incentives (") + 21), ')');
		}
		if (savedLead.getPriceComments().indexOf("Program Incentives (") != -1) {
			programIncentives = parsePrice(savedLead.getPriceComments().substring(
					savedLead.getPriceComments().indexOf("Program Incentives (") + 20), ')');
		}
		// Both incentive kinds are summed into the one amount that setPrices subtracts and shows
		// in parentheses.
		incentiveTargetPrice = customerIncentives + programIncentives;
	}

	/**
	 * Reads the text before the first stopChar, drops commas, and parses it. Any
	 * NumberFormatException yields 0 instead of failing the page. When stopChar is absent, the
	 * whole string is parsed.
	 */
	private double parsePrice(String stringToParse, char stopChar) {
		double returnPrice;

		// Turns stopChar into a String because String.contains takes a CharSequence, not a char.
		String possibleAppend = "";
		possibleAppend = possibleAppend + stopChar;

		try {
			if (stringToParse.contains(possibleAppend)) {
				Logger.i("CarBuyingVehicleDetailsActivity", "String to Parse (limited) = "
						+ stringToParse.substring(0, stringToParse.indexOf(stopChar)));

				// Commas are removed first, then removeNonNumericChars cleans the rest; if nothing
				// parseable remains, parseDouble throws and the catch returns 0.
				returnPrice = Double.parseDouble(StringFunctions
						.removeNonNumericChars(StringFunctions.removeChar(
								stringToParse.substring(0, stringToParse.indexOf(stopChar)), ',')));
			} else {
				Logger.i("CarBuyingVehicleDetailsActivity", "String to Parse (entire string) = "
						+ stringToParse.substring(0));

				returnPrice = Double.parseDouble(StringFunctions
						.removeNonNumericChars(StringFunctions.removeChar(stringToParse, ',')));
			}
		} catch (NumberFormatException e) {
			Logger.e(e);
			returnPrice = 0;
		}

		return returnPrice;
	}

	/**
	 * Logs the Loan Calculator BPH event for the saved lead.
	 */
	private void logLoanCalcBPH() {
		// Makes the request on the calling thread, which here is the click handler; the caller
		// catches any exception it throws.
		HttpClientEx httpclient = new HttpClientEx();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("dealerID", savedLead.getDealershipId()));
		pairs.add(new BasicNameValuePair("year", year));
		// Make and model are encoded with the single-argument URLEncoder.encode, which uses the
		// platform default charset; the dealer id and year are added as they are.
		pairs.add(new BasicNameValuePair("make", URLEncoder.encode(makeName)));
		pairs.add(new BasicNameValuePair("model", URLEncoder.encode(modelName)));

		// Only the mobile domain changes between calls; the process, unit, product and status
		// codes in the query are fixed.
		httpclient
				.getFromUSAA(
						ApplicationSession.getInstance().getMobileDomain()
						+ "/inet/ent_mobile_services/ZagLogBPH?returnResponseFormat=XML&businessProcessId="
						+ "CSL"
						+ "&businessSubProcessId="
						+ "CTPMT"
						+ "&businessUnitCode="
						+ "BNK"
						+ "&productServiceLOB="
						+ "CSL"
						+ "&productServiceOfferOverride=INS&productServiceQualifyOverride=AUT&busProcessStatus=PRC",
						getApplicationContext(), pairs);
	}


}
