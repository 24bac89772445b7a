/*
 * Shows the profile tab of a security quote. It reads a symbol and a security type from the
 * launching intent, picks the stock or the fund layout, requests the matching profile and fills
 * the views when the answer arrives. Stocks and options send one aggregate of two requests, a
 * stock profile and an analyst recommendation list. Mutual funds and ETFs each send a single
 * request that is parsed into the same fund profile type. Answers come back through
 * processResponse, which routes each one by request ID or operation name into one of three
 * populate methods working on shared fields. Sections are shown or hidden one by one, and a
 * no-data message replaces the content when nothing usable arrived or the call failed; refresh
 * reruns the whole request path.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.imco.investments.constants.InvestmentConstants;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentAnalystRecommendation;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentMutualProfile;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentStockProfile;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceAggregateRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceAggregateResponse;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DemoDataHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Get quote Profile tab activity for stocks, options, mutual funds and ETFs.
 */
public class InvestmentGetQuoteProfileActivity extends BaseServicesActivity implements IHasRefreshButton, ITabChild {
	/** Stock symbol of the security to get data for. */
	private String stockSymbol;
	/** Type of security to get data for. */
	private int typeIdentifier;
	/** Investment Stock Profile */
	private InvestmentStockProfile investmentProfile;
	/** Mutual Fund profile */
	private InvestmentMutualProfile mutualProfile;

	/** Text view that will display the category **/
	private TextView categoryTextView = null;
	/**
	 * Stock-layout views filled from the stock profile. The fund path also writes to the business
	 * summary and address views, looking them up by the same IDs.
	 */
	private TextView industryNameTextView = null;
	private TextView exchangeTextView = null;
	private TextView employeesTextView = null;
	private TextView marketCapTextView = null;
	private TextView sharesOutstandingTextView = null;
	private TextView revenueTextView = null;
	private TextView profitMarginTextView = null;
	private TextView returnOnEquityTextView = null;
	private TextView returnOnAssetsTextView = null;
	private TextView priceEarningsTextView = null;
	private TextView dividendYieldTextView = null;
	private TextView annualDividendTextView = null;
	private TextView epsTextView = null;
	private TextView businessSummaryTextView = null;
	// Address
	private TextView address1TextView = null;
	private TextView cityStateZipTextView = null;
	private TextView phoneNumberTextView = null;
	private TextView faxNumberTextView = null;
	private TextView webSiteTextView = null;
	private ScrollView profileScrollView = null;

	// Analyst Rating Layouts
	private LinearLayout argusLayout = null;
	/**
	 * With argusLayout, these three analyst sections are hidden at the start of every
	 * populateAnalystRatings call. Each is shown again only when a recommendation carries the
	 * matching analyst name.
	 */
	private LinearLayout marketGraderLayout = null;
	private LinearLayout marketEdgeLayout = null;
	
	// Argus TextViews
	private TextView argus12MonthRatingTextView = null;
	private TextView argus5YearRatingTextView = null;
	private TextView argusIndustryRatingTextView = null;
	private TextView argusFinancialStrengthTextView = null;
	private TextView argusTargetPriceTextView = null;
	private TextView argusInvestmentThesisTextView = null;
	private TextView argusDownloadReportTextView = null;
	private TextView argusHowToReadReportTextView = null;
	
	// MarketGrader TextViews
	private TextView marketGraderOvearllGradeTextView = null;
	private TextView marketGraderOverallRatingTextView = null;
	private TextView marketGraderGrowthRatingTextView = null;
	private TextView marketGraderValueTextView = null;
	private TextView marketGraderProfitablilityTextView = null;
	private TextView marketGraderCashFlowTextView = null;
	private TextView marketGraderInvestmentThesisTextView = null;
	private TextView marketGraderDownloadReportTextView = null;
	private TextView marketGraderHowToReadReportTextView = null; 

	
	// MarketEdge TextViews
	private TextView marketEdgeOpinionRatingTextView = null;
	private TextView marketEdgeDateOpinonFormedTextView = null;
	private TextView marketEdgePriorOpinionTextView = null;
	private TextView marketEdgeInvestmentThesisTextView = null;
	private TextView marketEdgeDownloadReportTextView = null;
	private TextView marketEdgeHowToReadReportTextView = null;

	// Mutual Fund TextViews
	private TextView expenseRatioTextView = null;
	private TextView totalNetAssetsTextView = null;
	private TextView frontLoadTextView = null;
	private TextView deferredLoadTextView = null;
	private TextView minimumInitialInvestmentTextView = null;
	private TextView minimumIraInvestmentTextView = null;
	/**
	 * Shown only when the recommendation array is empty. That includes the empty array that
	 * processResponse substitutes when the analyst request fails.
	 */
	private TextView noAnalystDataTexView = null; 
	/**
	 * Row containers that are cleared and refilled with inflated rows on each fund response. The
	 * topHoldingsLayout and topSectorsLayout fields are the wrappers around them that get hidden
	 * when there is no data.
	 */
	private LinearLayout topHoldingsLinearLayout = null;
	private LinearLayout topSectorsLinearLayout = null;
	private LinearLayout profileLayout = null;
	/**
	 * These section wrappers, together with addressLayout and overviewEtfLayout, decide the fund
	 * no-data case: when all five are GONE after populateMutualProfileUI, the message replaces the
	 * scroll view.
	 */
	private LinearLayout overviewLayout = null;
	private LinearLayout	topHoldingsLayout = null;
	private LinearLayout	topSectorsLayout = null;
	private LinearLayout	addressLayout = null;
	private LinearLayout overviewEtfLayout = null;
	
	/** Array of investmentAnalystRecommendation Objects **/
	private InvestmentAnalystRecommendation[] analystRecommendation;

	/** Text view that displays the no profile data message */
	private TextView noDataTextView = null;

	/** Determines if the layout for this tab/activity has been built */
	private boolean isLayoutBuilt = false;
	
	/** BitmapDrawable to be used to populate the image in the cached image view. */
	private BitmapDrawable imageCache = null;

	/**
	 * Setup order matters. The content view must be set before the lookups, and the lookups must
	 * finish before getProfileData runs, because the request path touches progressBar,
	 * noDataTextView and profileScrollView at once, and demo mode fills views synchronously.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get extras passed in from calling activity
		stockSymbol = getIntent().getStringExtra("symbol");
		// read the security type
		typeIdentifier = getIntent().getIntExtra("typeIdentifier", 0);

		// Stocks and options share the stock layout, and mutual funds and ETFs share the fund
		// layout. If the intent has no typeIdentifier extra, the value is 0.
		if (typeIdentifier == InvestmentConstants.typeIdentifier.stock.ordinal() || typeIdentifier == InvestmentConstants.typeIdentifier.option.ordinal()) {
			setContentView(R.layout.stock_profile_tab);
			profileLayout = (LinearLayout) findViewById(R.id.stockProfileLinearLayout);
		} else if (typeIdentifier == InvestmentConstants.typeIdentifier.mutual_fund.ordinal() || typeIdentifier == InvestmentConstants.typeIdentifier.etf.ordinal()) {
			setContentView(R.layout.mutual_profile_tab);
			profileLayout = (LinearLayout) findViewById(R.id.mutualProfileLinearLayout);
		}
		
		profileScrollView = (ScrollView) findViewById(R.id.scrollViewProfile);
		
		Logger.v("typeIdentifier=" + typeIdentifier);
		
		// Stock Layout
		industryNameTextView = (TextView) findViewById(R.id.stockProfileIndustryTextView);
		exchangeTextView = (TextView) findViewById(R.id.stockProfileExchangeTextView);
		employeesTextView = (TextView) findViewById(R.id.stockProfileEmployeesTextView);
		marketCapTextView = (TextView) findViewById(R.id.stockProfileMarketCapTextView);
		sharesOutstandingTextView = (TextView) findViewById(R.id.stockProfileSharesOutstandingTextView);
		revenueTextView = (TextView) findViewById(R.id.stockProfileRevenueTextView);
		profitMarginTextView = (TextView) findViewById(R.id.stockProfileProfitMarginTextView);
		returnOnEquityTextView = (TextView) findViewById(R.id.stockProfileReturnOnEquityTextView);
		returnOnAssetsTextView = (TextView) findViewById(R.id.stockProfileReturnOnAssetsTextView);
		priceEarningsTextView = (TextView) findViewById(R.id.stockProfilePriceEarningsTextView);
		dividendYieldTextView = (TextView) findViewById(R.id.stockProfileDividendYieldTextView);
		annualDividendTextView = (TextView) findViewById(R.id.stockProfileAnnualDividendTextView);
		epsTextView = (TextView) findViewById(R.id.stockProfileEPSTextView);
		businessSummaryTextView = (TextView) findViewById(R.id.stockProfileBusinessSummaryTextView);
		address1TextView = (TextView) findViewById(R.id.stockProfileAddress1TextView);
		cityStateZipTextView = (TextView) findViewById(R.id.stockProfileCityStateZipTextView);
		phoneNumberTextView = (TextView) findViewById(R.id.stockProfilePhoneNumberTextView);
		faxNumberTextView = (TextView) findViewById(R.id.stockProfileFaxNumberTextView);
		webSiteTextView = (TextView) findViewById(R.id.stockProfileWebSiteTextView);
		// Analyst Rating TextViews
		argus12MonthRatingTextView = (TextView) findViewById(R.id.argus12MonthOpinionTextView);
		argus5YearRatingTextView = (TextView) findViewById(R.id.argus5YearOpinionTextView);
		argusIndustryRatingTextView = (TextView) findViewById(R.id.argusIndustryOpinionTextView);
		argusFinancialStrengthTextView = (TextView) findViewById(R.id.argusFinancialStrengthTextView);
		argusTargetPriceTextView = (TextView) findViewById(R.id.argusTargetPriceTextView);
		argusInvestmentThesisTextView = (TextView) findViewById(R.id.argusInvestmentThesisTextView);
		argusDownloadReportTextView = (TextView) findViewById(R.id.argusDownloadReportTextView);
		argusHowToReadReportTextView = (TextView) findViewById(R.id.howToReadArgusReportTextView);
		
		marketGraderOvearllGradeTextView = (TextView) findViewById(R.id.marketGraderOverallGradeTextView);
		marketGraderOverallRatingTextView = (TextView) findViewById(R.id.marketGraderOverallRatingTextView);
		marketGraderGrowthRatingTextView = (TextView) findViewById(R.id.marketGraderGrowthRatingTextView);
		marketGraderValueTextView = (TextView) findViewById(R.id.marketGraderValueRatingTextView);
		marketGraderProfitablilityTextView = (TextView) findViewById(R.id.marketGraderProfitabilityRatingTextView);
		marketGraderCashFlowTextView = (TextView) findViewById(R.id.marketGraderCashFlowRatingTextView);
		marketGraderInvestmentThesisTextView = (TextView) findViewById(R.id.marketGraderInvestmentThesisTextView);
		marketGraderDownloadReportTextView = (TextView) findViewById(R.id.downloadMarketGraderReportTextView);
		marketGraderHowToReadReportTextView = (TextView) findViewById(R.id.howToReadMarketGraderReportTextView); 
		
		marketEdgeOpinionRatingTextView = (TextView) findViewById(R.id.marketEdgeOpinionTextView);
		marketEdgeDateOpinonFormedTextView = (TextView) findViewById(R.id.marketEdgeDateFormedTextView);
		marketEdgePriorOpinionTextView = (TextView) findViewById(R.id.marketEdgePriorOpinionTextView);
		marketEdgeInvestmentThesisTextView = (TextView) findViewById(R.id.marketEdgeInvestmentThesisTextView);
		marketEdgeDownloadReportTextView = (TextView) findViewById(R.id.downloadMarketEdgeReportTextView);
		marketEdgeHowToReadReportTextView = (TextView) findViewById(R.id.howToReadMarketEdgeReportTextView);

		// Mutual Fund TextViews
		expenseRatioTextView = (TextView) findViewById(R.id.mutualProfileExpenseRatioTextView);
		totalNetAssetsTextView = (TextView) findViewById(R.id.mutualProfileTotalNetAssetsTextView);
		frontLoadTextView = (TextView) findViewById(R.id.mutualProfileFrontLoadTextView);
		deferredLoadTextView = (TextView) findViewById(R.id.mutualProfileDefferedLoadTextView);
		minimumInitialInvestmentTextView = (TextView) findViewById(R.id.mutualProfileMinimumInitialInvestmentTextView);
		minimumIraInvestmentTextView = (TextView) findViewById(R.id.mutualProfileMinimumIraInvestmentTextView);
		
		topHoldingsLinearLayout = (LinearLayout) findViewById(R.id.mutualProfileTopHoldingsLinearLayout);
		topSectorsLinearLayout = (LinearLayout) findViewById(R.id.mutualProfileTopSectorsLinearLayout);

		argusLayout = (LinearLayout) findViewById(R.id.argusLayout);
		marketGraderLayout = (LinearLayout) findViewById(R.id.marketGraderLayout);
		marketEdgeLayout = (LinearLayout) findViewById(R.id.marketEdgeLayout);
		
		// progressBar is a field inherited from the base activity and is assigned here.
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		noDataTextView = (TextView) findViewById(R.id.noDataTextView);
		overviewLayout = (LinearLayout) findViewById(R.id.mutualProfileOverviewLinearLayout);
		topHoldingsLayout = (LinearLayout) findViewById(R.id.mutualProfileTopHoldingsLayout);
		topSectorsLayout = (LinearLayout) findViewById(R.id.mutualProfileTopSectorsLayout);
		addressLayout =  (LinearLayout) findViewById(R.id.stockProfileAddressLayout);
		overviewEtfLayout = (LinearLayout) findViewById(R.id.mutualProfileOverViewEtfLinearLayout);
		categoryTextView = (TextView) findViewById(R.id.mutualProfileCategoryTextView);
		noAnalystDataTexView = (TextView) findViewById(R.id.noAnalystDataTextView);
		
		// Clicktrail logging for this tab is instead done in onTabChanged when the tab becomes
		// selected.
		disableAutoClicktrail();

		// Starts the first load; refresh later reuses the same entry point.
		getProfileData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Will make asynchronous call to get profile data for the symbol passed in on the extras
	 */
	private void getProfileData() {
		// Shows the spinner and hides the no-data text, then dispatches on the security type. A
		// type that matches none of the branches sends no request.
		noDataTextView.setVisibility(TextView.INVISIBLE);
		progressBar.setVisibility(ProgressBar.VISIBLE);

		if (typeIdentifier == InvestmentConstants.typeIdentifier.stock.ordinal() || typeIdentifier == InvestmentConstants.typeIdentifier.option.ordinal()) {
			getStockProfileData();
		} else if(typeIdentifier == InvestmentConstants.typeIdentifier.mutual_fund.ordinal()) {
			getMutualFundProfile();
		} else if (typeIdentifier == InvestmentConstants.typeIdentifier.etf.ordinal()) {
			getETFProfile();
		}
		// In demo mode the stock answer has already been handled synchronously inside
		// getStockProfileData, so hiding the scroll view afterwards would cover content that was
		// just filled.
		if (!ApplicationSession.getInstance().isDemoMode())
			profileScrollView.setVisibility(ScrollView.INVISIBLE);
	}

	/**
	 * Clearing both results means a refresh does not keep older data, and the all-null check at
	 * the end of processResponse reflects only this round of answers.
	 */
	private void getStockProfileData() {
		investmentProfile = null;
		analystRecommendation = null;
		// invoker is inherited from the base activity.
		invoker = ClientServicesInvoker.getInstance();
		USAAServiceAggregateRequest aggRequest = createAggregatedProfileRequest();

		if (ApplicationSession.getInstance().isDemoMode()) {
			// Demo mode reads canned JSON, builds an aggregate response against the same request
			// list and hands it straight to onResponse, bypassing the invoker.
			String aggResponseJSON = DemoDataHelper.readJSONFromFile(this.getApplicationContext(),"investment_profile_aggregate");

			USAAServiceAggregateResponse  responses = new USAAServiceAggregateResponse(aggResponseJSON, aggRequest.getRequests(), true);
			onResponse(aggRequest, responses);
		} else {
			// An exception thrown while sending is only logged. The view state set by
			// getProfileData is left as it is.
			try {
				Logger.v("Invoking getProfileData AggregateRequest");
				invoker.processAggRequestAsynchronously(aggRequest, this);
			} catch (Exception e) {
				Logger.e("getProfile() Stock Profile MSI call exception");
				Logger.e(e);
			}
		}
	}
	
	/**
	 * Creates the aggregate request for stock profile and analyst recommendation
	 * @return the aggregate request holding both requests
	 */
	private USAAServiceAggregateRequest createAggregatedProfileRequest(){
		// The path prefix depends on whether the logged-on UI is shown. For example, a logged-on
		// user gets "/inet/imco_accountmaint/StockProfileService".
		String serviceURL;
		if (AuthenticationManager.getInstance().shouldShowLoggedOnUI())
			serviceURL = "/inet/imco_accountmaint/";
		else
			serviceURL = "/inet/imco_pub/";
		serviceURL += "StockProfileService";
		
		// "stockProfileRequest" is the request ID that processResponse matches on, so the two must
		// be changed together. The answer is parsed into InvestmentStockProfile.
		USAAServiceRequest stockProfileRequest = getServiceRequest(serviceURL, "getStockProfileActivity", "1", 
																		"stockProfileRequest", null, InvestmentStockProfile.class);
		stockProfileRequest.setRequestParameter("symbol", stockSymbol);
		
		
		// The analyst request targets the same service path, which is computed again with the same
		// rule.
		String analystURL;
		if (AuthenticationManager.getInstance().shouldShowLoggedOnUI())
			analystURL = "/inet/imco_accountmaint/";
		else
			analystURL = "/inet/imco_pub/";
		analystURL += "StockProfileService";
		
		// Parsed into an array of recommendations. The ID "analystRecommendationRequest" is
		// matched in both the success and the failure branches of processResponse.
		USAAServiceRequest analystRecommendationRequest = getServiceRequest(analystURL, "analystRecommendations", "1", 
				"analystRecommendationRequest", null, InvestmentAnalystRecommendation[].class);
		analystRecommendationRequest.setRequestParameter("symbol", stockSymbol);
		
		// Both requests travel as one aggregate call. Each answer still reaches processResponse
		// with its own request ID.
		USAAServiceAggregateRequest aggRequest = getAggregateServiceRequest(stockProfileRequest, analystRecommendationRequest);
		return aggRequest;
	}

	/**
	 * Will make an asychronous request for Mutual Fund Profile Data
	 */
	@SuppressWarnings("unchecked")
	private void getMutualFundProfile() {
		// Repeats the visibility that getProfileData has already set.
		progressBar.setVisibility(ProgressBar.VISIBLE);
		noDataTextView.setVisibility(TextView.INVISIBLE);
		// This request overload takes a parameter map and no request ID. processResponse therefore
		// recognises the answer by its operation name, "mutualFundProfile".
		Map<String, String> params = new HashMap<String, String>();
		params.put("symbol", stockSymbol);

		invoker = ClientServicesInvoker.getInstance();
		String serviceURL;
		if (AuthenticationManager.getInstance().shouldShowLoggedOnUI())
			serviceURL = "/inet/imco_accountmaint/";
		else
			serviceURL = "/inet/imco_pub/";
		serviceURL += "MutualFundProfileAdapter";
		USAAServiceRequest request = getServiceRequest(serviceURL, "mutualFundProfile", "1", params, InvestmentMutualProfile.class);

		try {
			Logger.v("Invoking Mutual Fund Profile Request");
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			Logger.e("getMutualFundProfile MSI call exception");
			Logger.e(e);
		}
	}
	
	/**
	 * Works like getMutualFundProfile but uses the ETF adapter path and the operation
	 * "etfProfile". The answer is parsed into the fund profile type, so both kinds of fund share
	 * populateMutualProfileUI.
	 */
	@SuppressWarnings("unchecked")
	private void getETFProfile() {
		progressBar.setVisibility(ProgressBar.VISIBLE);
		noDataTextView.setVisibility(TextView.INVISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("symbol", stockSymbol);

		invoker = ClientServicesInvoker.getInstance();
		String serviceURL;
		if (AuthenticationManager.getInstance().shouldShowLoggedOnUI())
			serviceURL = "/inet/imco_accountmaint/";
		else
			serviceURL = "/inet/imco_pub/";
		serviceURL += "ETFProfileAdapter";
		USAAServiceRequest request = getServiceRequest(serviceURL, "etfProfile", "1", params, InvestmentMutualProfile.class);

		try {
			Logger.v("Invoking ETF Profile Request");
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			Logger.e("getETFProfile MSI call exception");
			Logger.e(e);
		}
	}
	
	/**
	 * The spinner is hidden for every answer. The three checks that follow are independent ifs, so
	 * this one method serves every request the class sends.
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		Logger.v("ProcessResponse() called...  " + response.getResponseTS());
		if(progressBar != null)
			progressBar.setVisibility(ProgressBar.GONE);
		if (response.isSuccessful()) {

			if ("stockProfileRequest".equals(response.getRequestID())) {
				// Storing the profile before populating matters, because populateStockDataUI reads
				// the field and not the response.
				investmentProfile = (InvestmentStockProfile) response.getResponseObject();
				Logger.v("STOCK PROFILE RESPONSE...");
				populateStockDataUI();
			}
			if ("analystRecommendationRequest".equals(response.getRequestID())) {
				analystRecommendation = (InvestmentAnalystRecommendation[]) response.getResponseObject();
				populateAnalystRatings();
				Logger.v("ANALYST RECOMMENDATION RESPONSE...");
			}
			// Fund and ETF answers carry no request ID that matches the checks above, so they are
			// matched by operation name.
			if (request.getOperationName().equals("mutualFundProfile") || request.getOperationName().equals("etfProfile")) {
				mutualProfile = (InvestmentMutualProfile) response.getResponseObject();
				// A null fund object leaves the UI untouched, and the final check below decides
				// whether the no-data message appears.
				if(mutualProfile != null) {
					populateMutualProfileUI();
				}
			}
		} else {
			// A failed analyst request becomes an empty array. For example, if the stock profile
			// succeeds and the analyst call fails, the array has length 0, the "no analyst data"
			// text is shown, and the final check stays off because the array is not null.
			if(response != null && ("analystRecommendationRequest".equals(response.getRequestID()))) {
				analystRecommendation = new InvestmentAnalystRecommendation[0];
				populateAnalystRatings();
			}
			// handle messages returned from back-end
			showDisplayMessagesInDialog(response.getDisplayMessages());
		}
		// The message appears only when all three results are null. The fields persist across
		// answers, so a fund result from an earlier response still counts here.
		if ((investmentProfile == null) && (mutualProfile == null) && (analystRecommendation == null)) {
			noDataTextView.setVisibility(TextView.VISIBLE);
		}
	}
	
	/**
	 * Each field is written only when its source value is non-empty, so a missing value leaves the
	 * layout's existing text. A missing business summary hides its whole block instead.
	 */
	private void populateStockDataUI() {
		profileScrollView.setVisibility(ScrollView.VISIBLE);
		noDataTextView.setVisibility(TextView.INVISIBLE);
		
		if (investmentProfile == null) {
			Logger.v("investmentProfile IS NULL");
		} else {
			// Industry and Exchange Name
			if(investmentProfile.getContactInfo()!=null && !StringFunctions.isNullOrEmpty(investmentProfile.getContactInfo().getIndustry())) {
				industryNameTextView.setText(investmentProfile.getContactInfo().getIndustry());
			} 
			
			// The exchange sits on the profile itself, not inside the contact info, so it needs no
			// null check on a sub-object.
			if (!StringFunctions.isNullOrEmpty(investmentProfile.getExchange())) {
				exchangeTextView.setText(investmentProfile.getExchange());
			}

			if(investmentProfile.getContactInfo()!=null && !StringFunctions.isNullOrEmpty(investmentProfile.getContactInfo().getEmployees())) {
				employeesTextView.setText(investmentProfile.getContactInfo().getEmployees());
			} 
			if(investmentProfile.getContactInfo()!=null && !StringFunctions.isNullOrEmpty(investmentProfile.getContactInfo().getEmployees())) {
				employeesTextView.setText(investmentProfile.getContactInfo().getEmployees());
			} 
			
			// Market Cap and shares outstanding.
			if (investmentProfile.getShareRelatedInfo() != null) {
				// The share info is null-checked once, and then each value inside it is checked on
				// its own.
				if (!StringFunctions.isNullOrEmpty(investmentProfile.getShareRelatedInfo().getMarketCap())) {
					marketCapTextView.setText(investmentProfile.getShareRelatedInfo().getMarketCap());
				}
				if (!StringFunctions.isNullOrEmpty(investmentProfile.getShareRelatedInfo().getShareSoutStanding())) {
					sharesOutstandingTextView.setText(investmentProfile.getShareRelatedInfo().getShareSoutStanding());
				} 
			}
			// Profit Margin
			if(investmentProfile.getProfitabilityInfo()!=null && !StringFunctions.isNullOrEmpty(investmentProfile.getProfitabilityInfo().getProfitMargin_ttm())){
				profitMarginTextView.setText(investmentProfile.getProfitabilityInfo().getProfitMargin_ttm());
			}
			
			// Business Summary
			if (!StringFunctions.isNullOrEmpty(investmentProfile.getBusinessSummary())) {
				businessSummaryTextView.setText(investmentProfile.getBusinessSummary());
			} else {
				// hideViews skips IDs that are not found, so this works even if a layout lacks one
				// of the three views.
				hideViews(R.id.imageView, R.id.businessSummaryLayout, R.id.businessSummaryTextView );
			}
			
			// Return on Equity
			if (investmentProfile.getManagementEffectivnessInfo() != null) {
				if (!StringFunctions.isNullOrEmpty(investmentProfile.getManagementEffectivnessInfo().getReturnOnEquity())) {
					returnOnEquityTextView.setText(investmentProfile.getManagementEffectivnessInfo().getReturnOnEquity());
				}
				// Return on assets
				if (!StringFunctions.isNullOrEmpty(investmentProfile.getManagementEffectivnessInfo().getReturnOnAssets())) {
					returnOnAssetsTextView.setText(investmentProfile.getManagementEffectivnessInfo().getReturnOnAssets());
				}
			}
			// Price Earnings
			if (investmentProfile.getValuationRatiosInfo() != null && !StringFunctions.isNullOrEmpty(investmentProfile.getValuationRatiosInfo().getPriceToEarnings_ttm())) {
				priceEarningsTextView.setText(investmentProfile.getValuationRatiosInfo().getPriceToEarnings_ttm());
			} 
			
			// Dividend Yield
			if (investmentProfile.getDividentInformationInfo() != null) {
				if (!StringFunctions.isNullOrEmpty(investmentProfile.getDividentInformationInfo().getYield())) {
					dividendYieldTextView.setText(investmentProfile.getDividentInformationInfo().getYield());
				}
				if (!StringFunctions.isNullOrEmpty(investmentProfile.getDividentInformationInfo().getAnnualDividend())) {
					annualDividendTextView.setText(investmentProfile.getDividentInformationInfo().getAnnualDividend());
				}
			}
			
			
			// Revenue
			if((investmentProfile.getFinancials() != null) && (investmentProfile.getFinancials().length > 0) && (!StringFunctions.isNullOrEmpty(investmentProfile.getFinancials()[0].getRevenue()))) {
				// Only the first financials entry supplies revenue. The guard checks for null, for
				// an empty array and for an empty value before indexing.
				revenueTextView.setText(investmentProfile.getFinancials()[0].getRevenue());
			}
			
			//EPS
			if(investmentProfile.getPerShareDataInfo()!=null && !StringFunctions.isNullOrEmpty(investmentProfile.getPerShareDataInfo().getEarnings_ttm())) {
				epsTextView.setText(investmentProfile.getPerShareDataInfo().getEarnings_ttm());
			}
			
			// Address
			if(investmentProfile.getContactInfo() != null) {
				// Unlike the other fields, the address values are written without emptiness
				// checks. Java string concatenation turns a null part into the text "null".
				address1TextView.setText(investmentProfile.getContactInfo().getLine1());
				// For example, city "Austin", state "TX" and zip "78701" give "Austin, TX 78701".
				String cityStateZip = investmentProfile.getContactInfo().getCity()+", "+investmentProfile.getContactInfo().getState() + " "
						+ investmentProfile.getContactInfo().getZip();
				cityStateZipTextView.setText(cityStateZip);

				phoneNumberTextView.setText(investmentProfile.getContactInfo().getPhone()+" (Phone)");
				// Linkify works on the text already set, so it must run after setText to turn the
				// number into a tappable link.
				Linkify.addLinks(phoneNumberTextView, Linkify.PHONE_NUMBERS);
				// The fax row is set to visible or gone either way, so an earlier answer's
				// visibility does not carry over.
				if (!StringFunctions.isNullOrEmpty(investmentProfile.getContactInfo().getFax())) {
					faxNumberTextView.setText(investmentProfile.getContactInfo().getFax() + " (Fax)");
					faxNumberTextView.setVisibility(TextView.VISIBLE);
				} else {
					faxNumberTextView.setVisibility(TextView.GONE);
				}
				webSiteTextView.setText(investmentProfile.getContactInfo().getWebsite());
				// Turns the web address into a link that opens in the browser.
				Linkify.addLinks(webSiteTextView, Linkify.WEB_URLS);
			} 
		}
	}
	
	/**
	 * Requires analystRecommendation to be non-null; both callers assign it first. All three
	 * sections and the no-analyst text are reset to GONE so that each call decides their
	 * visibility from scratch.
	 */
	private void populateAnalystRatings(){
		// Analyst Rating Ratings
		profileScrollView.setVisibility(ScrollView.VISIBLE);
		noDataTextView.setVisibility(TextView.INVISIBLE);
		argusLayout.setVisibility(LinearLayout.GONE);
		marketEdgeLayout.setVisibility(LinearLayout.GONE);
		marketGraderLayout.setVisibility(LinearLayout.GONE);
		noAnalystDataTexView.setVisibility(TextView.GONE);
		if(analystRecommendation.length == 0) {
			noAnalystDataTexView.setVisibility(TextView.VISIBLE);
		} else {
			// Each entry's name is compared case-insensitively against three fixed names, and
			// entries with any other name are ignored. If two entries share a name, the later one
			// overwrites the non-empty fields and rebinds the links.
			for(int i = 0; i<analystRecommendation.length;i++) {
				if(analystRecommendation[i].getAnalystName().equalsIgnoreCase("Argus Opinion")) {
					argusLayout.setVisibility(LinearLayout.VISIBLE);
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getRating12M())) {
						argus12MonthRatingTextView.setText(analystRecommendation[i].getRating12M());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getRating5Y())) {
						argus5YearRatingTextView.setText(analystRecommendation[i].getRating5Y());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getIndustryRating())) {
						argusIndustryRatingTextView.setText(analystRecommendation[i].getIndustryRating());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getFinancialStrength())) {
						argusFinancialStrengthTextView.setText(analystRecommendation[i].getFinancialStrength());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getTargetPrice())) {
						argusTargetPriceTextView.setText(analystRecommendation[i].getTargetPrice());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getInvestmentThesis())) {
						argusInvestmentThesisTextView.setText(analystRecommendation[i].getInvestmentThesis());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getDownloadLink())) {
						// The index is stored in the view tag because the loop variable changes on
						// every iteration and cannot be captured by the anonymous listener.
						argusDownloadReportTextView.setTag(Integer.valueOf(i));
						// This re-shows a link that an earlier call may have
						// set to GONE.
						argusDownloadReportTextView.setVisibility(View.VISIBLE);
						argusDownloadReportTextView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Integer value = (Integer) v.getTag();
								// The array is read at click time, so after a refresh the stored
								// index resolves into the newest array.
								launchDownloadLink(analystRecommendation[value.intValue()].getDownloadLink());
							}
						});
					} else {
						// With no URL, the link is hidden rather than left with a listener from an
						// earlier answer.
						argusDownloadReportTextView.setVisibility(LinearLayout.GONE);
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getLearnLink())) {
						// The how-to-read link uses the same tag-and-lookup scheme, with the learn
						// link in place of the download link.
						argusHowToReadReportTextView.setTag(Integer.valueOf(i));
						argusHowToReadReportTextView.setVisibility(View.VISIBLE);
						argusHowToReadReportTextView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Integer value = (Integer) v.getTag();
								launchDownloadLink(analystRecommendation[value.intValue()].getLearnLink());
							}
						});
					} else {
						argusHowToReadReportTextView.setVisibility(LinearLayout.GONE);
					}
				}
				else if(analystRecommendation[i].getAnalystName().equalsIgnoreCase("MarketGrader")) {
					// Same pattern as the first section, with grade fields in place of ratings.
					marketGraderLayout.setVisibility(LinearLayout.VISIBLE);
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getOverallGrade())) {
						marketGraderOvearllGradeTextView.setText(analystRecommendation[i].getOverallGrade());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getRecommend())) {
						marketGraderOverallRatingTextView.setText(analystRecommendation[i].getRecommend());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getGrowthGrade())) {
						marketGraderGrowthRatingTextView.setText(analystRecommendation[i].getGrowthGrade());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getValueGrade())) {
						marketGraderValueTextView.setText(analystRecommendation[i].getValueGrade());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getProfitGrade())) {
						marketGraderProfitablilityTextView.setText(analystRecommendation[i].getProfitGrade());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getCashFlowGrade())) {
						marketGraderCashFlowTextView.setText(analystRecommendation[i].getCashFlowGrade());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getInvestmentThesis())) {
						marketGraderInvestmentThesisTextView.setText(analystRecommendation[i].getInvestmentThesis());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getDownloadLink())) {
						marketGraderDownloadReportTextView.setTag(Integer.valueOf(i));
						marketGraderDownloadReportTextView.setVisibility(View.VISIBLE);
						marketGraderDownloadReportTextView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Integer value = (Integer) v.getTag();
								launchDownloadLink(analystRecommendation[value.intValue()].getDownloadLink());
							}
						});
					} else {
						marketGraderDownloadReportTextView.setVisibility(LinearLayout.GONE);
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getLearnLink())) {
						marketGraderHowToReadReportTextView.setTag(Integer.valueOf(i));
						marketGraderHowToReadReportTextView.setVisibility(View.VISIBLE);
						marketGraderHowToReadReportTextView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Integer value = (Integer) v.getTag();
								launchDownloadLink(analystRecommendation[value.intValue()].getLearnLink());
							}
						});
					} else {
						marketGraderHowToReadReportTextView.setVisibility(LinearLayout.GONE);
					}
				}
				else if(analystRecommendation[i].getAnalystName().equalsIgnoreCase("Market Edge")) {
					// Same pattern again, with opinion fields.
					marketEdgeLayout.setVisibility(LinearLayout.VISIBLE);
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getOpinionRating())) {
						marketEdgeOpinionRatingTextView.setText(analystRecommendation[i].getOpinionRating());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getOpinionFormedDate())) {
						marketEdgeDateOpinonFormedTextView.setText(analystRecommendation[i].getOpinionFormedDate());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getPriorOpinion())) {
						marketEdgePriorOpinionTextView.setText(analystRecommendation[i].getPriorOpinion());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getInvestmentThesis())) {
						marketEdgeInvestmentThesisTextView.setText(analystRecommendation[i].getInvestmentThesis());
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getDownloadLink())) {
						marketEdgeDownloadReportTextView.setTag(Integer.valueOf(i));
						marketEdgeDownloadReportTextView.setVisibility(View.VISIBLE);
						marketEdgeDownloadReportTextView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Integer value = (Integer) v.getTag();
								launchDownloadLink(analystRecommendation[value.intValue()].getDownloadLink());
							}
						});
					} else {
						marketEdgeDownloadReportTextView.setVisibility(LinearLayout.GONE);
					}
					if(!StringFunctions.isNullOrEmpty(analystRecommendation[i].getLearnLink())) {
						marketEdgeHowToReadReportTextView.setTag(Integer.valueOf(i));
						marketEdgeHowToReadReportTextView.setVisibility(View.VISIBLE);
						marketEdgeHowToReadReportTextView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Integer value = (Integer) v.getTag();
								launchDownloadLink(analystRecommendation[value.intValue()].getLearnLink());
							}
						});
					} else {
						marketEdgeHowToReadReportTextView.setVisibility(LinearLayout.GONE);
					}
				}
			}
		}
	}

	/**
	 * Sets the section wrappers to visible before any decision, so a refresh starts from the full
	 * state. Each section is then hidden only by its own test.
	 */
	private void populateMutualProfileUI() {
		int holdingSize = 0;
		int sectorSize = 0;
		profileScrollView.setVisibility(ScrollView.VISIBLE);
		noDataTextView.setVisibility(TextView.INVISIBLE);
		overviewLayout.setVisibility(LinearLayout.VISIBLE);
		topHoldingsLayout.setVisibility(LinearLayout.VISIBLE);
		topSectorsLayout.setVisibility(LinearLayout.VISIBLE);
		addressLayout.setVisibility(LinearLayout.VISIBLE);
		// The ETF overview stays hidden unless the fallback below applies.
		overviewEtfLayout.setVisibility(LinearLayout.GONE);
		
		// Category
		if(!StringFunctions.isNullOrEmpty(mutualProfile.getCategory())) {
			categoryTextView.setText(mutualProfile.getCategory());
		}
		
		// Expense Ratio
		if(!StringFunctions.isNullOrEmpty(mutualProfile.getExpenseRatio())) {
			expenseRatioTextView.setText(mutualProfile.getExpenseRatio());
		}
		
		// Total Net Assets
		if(!StringFunctions.isNullOrEmpty(mutualProfile.getTotalNetAssets())) {
			totalNetAssetsTextView.setText(mutualProfile.getTotalNetAssets());
		}
		
		// Front Load
		if(!StringFunctions.isNullOrEmpty(mutualProfile.getFrontLoad())) {
			frontLoadTextView.setText(mutualProfile.getFrontLoad());
		}
		
		// Deferred Load
		if(!StringFunctions.isNullOrEmpty(mutualProfile.getDeferredLoad())) {
			deferredLoadTextView.setText(mutualProfile.getDeferredLoad());
		}
		
		// Min Initial Investment
		if(!StringFunctions.isNullOrEmpty(mutualProfile.getMin_investment_amount())) {
			minimumInitialInvestmentTextView.setText(mutualProfile.getMin_investment_amount());
		}
		
		// IRA Min Investment
		if(!StringFunctions.isNullOrEmpty(mutualProfile.getSubsequent_investment_amount())) {
			minimumIraInvestmentTextView.setText(mutualProfile.getSubsequent_investment_amount());
		}
		
		// No fund overview data: fall back to the ETF overview
		if(StringFunctions.isNullOrEmpty(mutualProfile.getExpenseRatio()) && StringFunctions.isNullOrEmpty(mutualProfile.getTotalNetAssets()) 
				&& StringFunctions.isNullOrEmpty(mutualProfile.getFrontLoad())&& StringFunctions.isNullOrEmpty(mutualProfile.getDeferredLoad())
				&& StringFunctions.isNullOrEmpty(mutualProfile.getMin_investment_amount()) && StringFunctions.isNullOrEmpty(mutualProfile.getSubsequent_investment_amount())
				&& StringFunctions.isNullOrEmpty(mutualProfile.getCategory())) {
			// Applies only when all seven fund overview fields are empty. The fund overview is
			// then hidden, and the ETF overview is shown only if the profile carries an overview
			// object. For example, an answer with only market cap and sector under that object
			// shows the ETF block with those two values.
			overviewLayout.setVisibility(LinearLayout.GONE);
			if (mutualProfile.getOverview() != null) {
				overviewEtfLayout.setVisibility(LinearLayout.VISIBLE);
				if (!StringFunctions.isNullOrEmpty(mutualProfile.getOverview().getMarketCap())) {
					((TextView)findViewById(R.id.mutualProfileMarketCapEtftTextView)).setText(mutualProfile.getOverview().getMarketCap());
				}
				if  (!StringFunctions.isNullOrEmpty(mutualProfile.getOverview().getSharesOutstanding())) {
					((TextView)findViewById(R.id.mutualProfileSharesOutstandingEtfTextView)).setText(mutualProfile.getOverview().getSharesOutstanding());
				}
				if (!StringFunctions.isNullOrEmpty(mutualProfile.getOverview().getSectorName())) {
					((TextView)findViewById(R.id.mutualProfileSectorEtfTextView)).setText(mutualProfile.getOverview().getSectorName());
				}
			}
		} 

		// A single inflater serves both the holding rows and the sector rows.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		// Top Holdings
		if(mutualProfile.getTopHoldings() != null || mutualProfile.getHoldings() != null) {
			// The top holdings array sets the row count when present, and the plain holdings array
			// is used otherwise. For example, if top holdings is null and holdings has 3 entries,
			// three rows are built from the holdings.
			if (mutualProfile.getTopHoldings() != null) {
				holdingSize = mutualProfile.getTopHoldings().length;
			} else  if (mutualProfile.getHoldings() != null) {
				holdingSize = mutualProfile.getHoldings().length;
			}
			// Clearing first keeps a refresh from stacking new rows under the old ones.
			topHoldingsLinearLayout.removeAllViews();
			for (int i = 0; i < holdingSize; i++) {
				// The row is inflated with no parent and attached by addView at the end of the
				// iteration.
				LinearLayout holdingsItemRow = (LinearLayout) inflater.inflate(R.layout.mutual_profile_sector_holding_item, null);
				TextView holdingNameTextView = (TextView) holdingsItemRow.findViewById(R.id.mf_name_textView);
				TextView holdingPercentageTextView = (TextView) holdingsItemRow.findViewById(R.id.mf_percentage_textView);
				// For each index, the name comes from the top entry first and from the plain entry
				// second. When neither has a name, the name view keeps its layout text, unlike the
				// sector rows, which get "N/A".
				if(mutualProfile.getTopHoldings() != null && !StringFunctions.isNullOrEmpty(mutualProfile.getTopHoldings()[i].getCompanyName())) {
					holdingNameTextView.setText(mutualProfile.getTopHoldings()[i].getCompanyName());
				} else if (mutualProfile.getHoldings() != null && !StringFunctions.isNullOrEmpty(mutualProfile.getHoldings()[i].getHoldingsName())) {
					holdingNameTextView.setText(mutualProfile.getHoldings()[i].getHoldingsName());
				}
				
				if(mutualProfile.getTopHoldings() != null && !StringFunctions.isNullOrEmpty(mutualProfile.getTopHoldings()[i].getPercent())) {
					holdingPercentageTextView.setText(mutualProfile.getTopHoldings()[i].getPercent());
				} else if (mutualProfile.getHoldings() != null && !StringFunctions.isNullOrEmpty(mutualProfile.getHoldings()[i].getHoldingPercent())) {
					holdingPercentageTextView.setText(mutualProfile.getHoldings()[i].getHoldingPercent());
				} else {
					// "N/A" fills the percentage when neither source has one.
					holdingPercentageTextView.setText("N/A");
				}

				topHoldingsLinearLayout.addView(holdingsItemRow);
			}
		} else {
			// With no holdings of either kind, the whole section is hidden, which counts toward
			// the no-data check below.
			topHoldingsLayout.setVisibility(LinearLayout.GONE);
		}

		// Top Sectors
		if(mutualProfile.getTopSectors() != null || mutualProfile.getSectors() != null) {
			// Same selection rule as the holdings: the top sectors array is preferred, and the
			// plain sectors array is used otherwise.
			if (mutualProfile.getTopSectors() != null) {
				sectorSize = mutualProfile.getTopSectors().length;
			} else if (mutualProfile.getSectors() != null){
				sectorSize = mutualProfile.getSectors().length;
			}
			topSectorsLinearLayout.removeAllViews();
			for (int i = 0; i < sectorSize; i++) {
				LinearLayout sectorItemRow = (LinearLayout) inflater.inflate(R.layout.mutual_profile_sector_holding_item, null);
				TextView sectorNameTextView = (TextView) sectorItemRow.findViewById(R.id.mf_name_textView);
				TextView sectorPercentageTextView = (TextView) sectorItemRow.findViewById(R.id.mf_percentage_textView);
				if(mutualProfile.getTopSectors() != null && !StringFunctions.isNullOrEmpty(mutualProfile.getTopSectors()[i].getName())) {
					sectorNameTextView.setText(mutualProfile.getTopSectors()[i].getName());
				}  else if (mutualProfile.getSectors() != null && !StringFunctions.isNullOrEmpty((mutualProfile.getSectors()[i].getSectorName()))) {
					sectorNameTextView.setText(mutualProfile.getSectors()[i].getSectorName());
				} else {
					sectorNameTextView.setText("N/A");
				}
				if(mutualProfile.getTopSectors() != null && !StringFunctions.isNullOrEmpty(mutualProfile.getTopSectors()[i].getPercent())) {
					sectorPercentageTextView.setText(mutualProfile.getTopSectors()[i].getPercent());
				} else if (mutualProfile.getSectors() != null && !StringFunctions.isNullOrEmpty(mutualProfile.getSectors()[i].getPercent())) {
					sectorPercentageTextView.setText(mutualProfile.getSectors()[i].getPercent());
				} else {
					sectorPercentageTextView.setText("N/A");
				}

				topSectorsLinearLayout.addView(sectorItemRow);
			}
		} else {
			// Hiding this section feeds the no-data check at the end.
			topSectorsLayout.setVisibility(LinearLayout.GONE);
		}
		
		// Description
		if(!StringFunctions.isNullOrEmpty(mutualProfile.getDescription())) {
			// The fund description reuses the stock business summary view, and the same three
			// views are hidden when the description is empty.
			businessSummaryTextView.setText(mutualProfile.getDescription());
		} else {
			hideViews(R.id.imageView, R.id.businessSummaryLayout, R.id.businessSummaryTextView );
		}
		
		// Address
		if(mutualProfile.getAddress()!=null) {
			// Unlike the stock address, the fund address block is hidden outright when there is no
			// address object.
			address1TextView.setText(mutualProfile.getAddress().getLineOne());

			String cityStateZip = mutualProfile.getAddress().getCity()+", "+mutualProfile.getAddress().getState()+" "+mutualProfile.getAddress().getZipNine();
			cityStateZipTextView.setText(cityStateZip);
			phoneNumberTextView.setText(mutualProfile.getAddress().getPhoneOne()+" (Phone)");
			
			Linkify.addLinks(phoneNumberTextView, Linkify.PHONE_NUMBERS);
			if (!StringFunctions.isNullOrEmpty(mutualProfile.getAddress().getPhoneTwo())) {
				// The second phone number goes into the view the stock path uses for fax. It is
				// shown only when present.
				faxNumberTextView.setText(mutualProfile.getAddress().getPhoneTwo()+" (Phone)");
				faxNumberTextView.setVisibility(TextView.VISIBLE);
			} else {
				faxNumberTextView.setVisibility(TextView.GONE);
			}
			// Linkify runs after the text is set, whatever the visibility.
			Linkify.addLinks(faxNumberTextView, Linkify.PHONE_NUMBERS);
		} else {
			// A missing address counts toward the no-data check below.
			addressLayout.setVisibility(LinearLayout.GONE);
		}
		
		// Display No Profile Data Message to user
		if(addressLayout.getVisibility() == LinearLayout.GONE && topHoldingsLayout.getVisibility() == LinearLayout.GONE && topSectorsLayout.getVisibility() == LinearLayout.GONE
				&& overviewLayout.getVisibility() == LinearLayout.GONE && overviewEtfLayout.getVisibility() == LinearLayout.GONE) {
			// Reached only when all five sections ended up GONE. The message then replaces the
			// scroll view.
			profileScrollView.setVisibility(ScrollView.INVISIBLE);
			noDataTextView.setVisibility(TextView.VISIBLE);
		}

	}

	/**
	 * Refresh data
	 */
	@Override
	public void refresh() {
		// perform actual data call
		getProfileData();
	}
	
	/**
	 * onTabChanged() - called when this tab is selected or de-selected. It allows the tab
	 * to take action based upon its selected state.
	 * @param selectedTab - true if the tab has become the selected tab; otherwise false
	 */
	@Override
	public void onTabChanged(boolean selectedTab) {
		// Logs only when the tab is selected; deselection does nothing.
		if (selectedTab) {
			clickTrail.logClicktrail("Investments_Quote_Profile_Tab", "IMCO", "Quote_Hub");
		}
	}

	/**
	 * Sets each found view to GONE and silently skips IDs that are absent from the current layout.
	 */
	private void hideViews(int... viewsIds) {
		for (int viewId : viewsIds) {
			View v = findViewById(viewId);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Reached only from listeners that were attached when the link was non-empty.
	 */
	private void launchDownloadLink(String url) {
		Intent i = new Intent(getApplicationContext(), USAADownloadManager.class);
		// Any URL containing ".pdf", such as ".../report.pdf?id=1", goes to the download manager
		// with a PDF content type.
		if (url.contains(".pdf")) {
			i.putExtra("UrlToDownload", url);
			i.putExtra("ContentType", "application/pdf");
		} else {
			// For any other URL the intent is replaced, and the page opens in WebActivity as a raw
			// URL.
			i = new Intent(getApplicationContext(), WebActivity.class);
			i.putExtra("RawUrl", url);
		}
		startActivity(i);
	}

	/**
	 * The base handling runs first. Then the no-data message is shown and the scroll view hidden,
	 * whichever request failed.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		super.onErrorResponse(request, ex);
		noDataTextView.setVisibility(TextView.VISIBLE);
		profileScrollView.setVisibility(ScrollView.INVISIBLE);
	}
}
