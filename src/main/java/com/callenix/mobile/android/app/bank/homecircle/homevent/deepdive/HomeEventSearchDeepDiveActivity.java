/*
 * Turns the filter values of a search alert, passed as intent extras, into a property search and
 * opens the matching result screen. onCreate copies each extra into a field and only then calls
 * sendRequest, because getSearchParameters reads those fields to build a HomeEventSearchDO.
 * callGetSearchService turns that object into a parameter map and sends it asynchronously, with
 * this activity as the callback. processResponse then shows a system error dialog, a not-found
 * screen or the results list, and rebuilds the same search object from the fields to pass along.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.deepdive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventSearchDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventMapActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventSearchResultsActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.layouts.GenericTitleTextButtonActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This activity is called when a search alert push notification is
 * received. This activity makes a search request and eventually returns
 * the search results requested by the user.
 */
public class HomeEventSearchDeepDiveActivity extends HomeEventBaseActivity implements IUSAANavigationDelegate {

	/**
	 * Raw intent extras, assigned once in onCreate; a field stays null when its extra is absent,
	 * and getSearchParameters skips null or empty fields.
	 */
	private String tlocation;
	private String box_center;
	private String box_height;
	private String box_width;
	private String limit;
	private String price_from;
	private String price_to;
	private String range;
	private String sqft_from;
	private String sqft_to;
	private String bedrooms_from;
	private String bathrooms_from;
	private String group;
	private String year_from;
	private String year_to;
	private String floors;
	private String lot_size_feet_from;
	private String foreclosure;
	private String newlylisted;
	private String new_construction;
	private final Context context = this;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Property Map");
		setContentView(R.layout.homecircle_homevent_deepdive_layout);
		clickTrail.logSpotlightInfo("click_searchalert", "push_notifications",
				"Bank", "");
		//Getting the filter values passed in the intent
		tlocation = getIntent().getStringExtra("tlocation");
		box_center = getIntent().getStringExtra("box_center");
		box_height = getIntent().getStringExtra("box_height");
		box_width = getIntent().getStringExtra("box_width");
		limit = getIntent().getStringExtra("limit");
		price_from = getIntent().getStringExtra("price_from");
		price_to = getIntent().getStringExtra("price_to");
		range = getIntent().getStringExtra("range");
		// The extra keys here are "sq_ft_from" and "sq_ft_to", while the request parameters built
		// later are "sqft_from" and "sqft_to".
		sqft_from = getIntent().getStringExtra("sq_ft_from");
		sqft_to = getIntent().getStringExtra("sq_ft_to");
		bedrooms_from = getIntent().getStringExtra("bedrooms_from");
		bathrooms_from = getIntent().getStringExtra("bathrooms_from");
		group = getIntent().getStringExtra("group");
		year_from = getIntent().getStringExtra("year_from");
		year_to = getIntent().getStringExtra("year_to");
		floors = getIntent().getStringExtra("floors");
		lot_size_feet_from = getIntent().getStringExtra("lot_size_feet_from");
		foreclosure = getIntent().getStringExtra("foreclosure");
		newlylisted = getIntent().getStringExtra("newlylisted");
		new_construction = getIntent().getStringExtra("new_construction");
		// Must come after every field assignment above, since the request is built from these
		// fields.
		sendRequest();
	}

	/**
	 * Calls the search service with the search parameters built by getSearchParameters.
	 */
	protected void sendRequest() {
		HomeEventSearchDO homeEventSearchDO = getSearchParameters();
		callGetSearchService(homeEventSearchDO);
	}

	/**
	 * Builds the search request parameters and calls the search service.
	 * If the location is an MLS ID, the request only contains keywords : "mls_id:" + id.
	 * Otherwise the location is sent as tlocation together with the filters that are set
	 * (box, price, range, sqft, bedrooms, bathrooms, group, year built, floors, sort, lot size).
	 * <p>
	 * For a sale search the action is "searchRealEstate" and the deep dive specific flags
	 * (foreclosure, newly listed, new construction) are added.
	 * For a rental search the action is "dynamicRequest" with
	 * "append_uri" : "/light/search/rentals".
	 */
	private void callGetSearchService(HomeEventSearchDO searchParameters) {
		// Only one of mls_id and location is set from getLocation, chosen by the MLS flag; a null
		// mls_id selects the filtered location search below.
		String mls_id = null;
		String location = null;
		Map<String, String> params = new HashMap<String, String>();
		
		//Setting location based on the data object received from previous page
		if (searchParameters.getMLSFlag()) {
			mls_id = searchParameters.getLocation();
		} else {
			location = searchParameters.getLocation();
		}
		// Each filter is sent only when it is non-empty and not a placeholder: contains("Any") is
		// a substring test, so "Any Price" is skipped as well; bedrooms and bathrooms are skipped
		// at "0", so "3" becomes bedrooms_from=3; property type is skipped when it contains
		// lowercase "any".
		if (mls_id == null) {
			// start-index and limit are put without checks, so a missing value is stored as null,
			// which HashMap accepts.
			params.put("start-index", searchParameters.getStartIndex());
			if (!StringFunctions.isNullOrEmpty(searchParameters.getCenter())
					&& !(searchParameters.getCenter()).contains("Any")) {
				params.put("box_center", searchParameters.getCenter());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters.getHeight())
					&& !(searchParameters.getHeight()).contains("Any")) {
				params.put("box_height", searchParameters.getHeight());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters.getWidth())
					&& !(searchParameters.getWidth()).contains("Any")) {
				params.put("box_width", searchParameters.getWidth());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters.getLowPrice())
					&& !(searchParameters.getLowPrice()).contains("Any")) {
				params.put("price_from", searchParameters.getLowPrice());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters.getHighPrice())
					&& !(searchParameters.getHighPrice()).contains("Any")) {
				params.put("price_to", searchParameters.getHighPrice());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters.getDistance())
					&& !(searchParameters.getDistance()).contains("Any")) {
				params.put("range", searchParameters.getDistance());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters.getLowSqft())
					&& !(searchParameters.getLowSqft()).contains("Any")) {
				params.put("sqft_from", searchParameters.getLowSqft());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters.getHighSqft())
					&& !(searchParameters.getHighSqft()).contains("Any")) {
				params.put("sqft_to", searchParameters.getHighSqft());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters.getBedrooms())
					&& !(searchParameters.getBedrooms()).equals("0")) {
				params.put("bedrooms_from", searchParameters.getBedrooms());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters.getBathrooms())
					&& !(searchParameters.getBathrooms()).equals("0")) {
				params.put("bathrooms_from", searchParameters.getBathrooms());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters
					.getPropertyType())
					&& !(searchParameters.getPropertyType()).contains("any")) {
				params.put("group", searchParameters.getPropertyType());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters
					.getLowYearBuilt())
					&& !(searchParameters.getLowYearBuilt()).contains("Any")) {
				params.put("year_from", searchParameters.getLowYearBuilt());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters
					.getHighYearBuilt())
					&& !(searchParameters.getHighYearBuilt()).contains("Any")) {
				params.put("year_to", searchParameters.getHighYearBuilt());
			}
			if (!StringFunctions.isNullOrEmpty(searchParameters.getStories())
					&& !(searchParameters.getStories()).contains("Any")) {
				params.put("floors", searchParameters.getStories());
			}
			// getSearchParameters always sets the sort to "newlylisted", so in this flow the sort
			// parameter is always sent.
			if (!StringFunctions.isNullOrEmpty(searchParameters.getSort())
					&& !searchParameters.getSort().equalsIgnoreCase(
							"best match")) {
				params.put("sort", searchParameters.getSort());
			}
			params.put("limit", searchParameters.getLimit());
			// This action is a default only; the sale or rental branch below overwrites it, since
			// a later put on the same key wins.
			params.put("action", "dynamicRequest");
			if (!StringFunctions.isNullOrEmpty(searchParameters.getLotSize())
					&& !(searchParameters.getLotSize()).contains("Any")) {
				params.put("lot_size_feet_from", searchParameters.getLotSize());
			}
			try {
				// The location is URL-encoded as UTF-8, so "San Antonio, TX" becomes
				// "San+Antonio%2C+TX"; if the encoding is unsupported, the exception is only
				// logged and tlocation is left out.
				params.put("tlocation", URLEncoder.encode(location, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Logger.eml(
						"HomeEventSearch Service location Exception - HomeEventSearchDeepDiveActivity",
						e);
			}

			// getSearchParameters always clears the rental flag, so requests from this activity
			// take the sale branch. The three flags are sent only on an exact, case-sensitive
			// match with "yes" or "true".
			if (!searchParameters.getRentalFlag()) {
				// If search request is for a Sale
				params.put("action", "searchRealEstate");
				if ("yes".equals(searchParameters
						.getForeclosure())) {
					params.put("foreclosure",
							searchParameters.getForeclosure());
				}
				if ("true".equals(searchParameters
						.getNewToSite())) {
					params.put("newlylisted", searchParameters.getNewToSite());
				}
				if ("yes".equals(searchParameters
						.getNewConstruction())) {
					params.put("new_construction",
							searchParameters.getNewConstruction());
				}
			} else {
				// If search request is for a Rental
				params.put("action", "dynamicRequest");
				params.put("append_uri", "/light/search/rentals");
			}
		} else {
			// An MLS search sends only the action and the keywords, so all filters, start-index
			// and limit are left out.
			params.put("action", "searchRealEstate");
			params.put("keywords", "mls_id:" + mls_id);
		}
		invoker = ClientServicesInvoker.getInstance();
		// When the configuration property is missing, it defaults to "false" and the
		// bk_home_circle adapter path is used; any other value picks the ent_mobile_services path.
		String isAdapterFromEntWSMobile = ClientConfigurationManager
				.getInstance().getProperty("bank",
						"isAdapterFromEntWSMobile", "false");
		// Passed to getServiceRequest as the string "1".
		int isNewResturlPlugin = 1;
		String URL = "";
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		} else {
			URL = "/inet/ent_mobile_services/VastMobileAdapter";
		}
		// A failure while building or sending the request is only logged; no callback follows, so
		// the activity stays on its placeholder layout.
		try {
			USAAServiceRequest usaaServiceRequest = getServiceRequest(URL,
					"MobileVastServices", Integer.toString(isNewResturlPlugin),
					params, HomeCircleSearchServiceDO.class);
			invoker.processRequestAsynchronously(usaaServiceRequest, this);
		} catch (Exception e) {
			Logger.eml(
					"HomeEventSearch Service Exception - HomeEventSearchDeepDiveActivity",
					e);
		}
	}

	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		// A response that fails any of these checks is ignored: no dialog is shown and the
		// progress dialog is not dismissed.
		if ((response != null) && (request != null)
				&& "MobileVastServices".equals(request.getOperationName())
				&& response.getResponseObject() instanceof HomeCircleSearchServiceDO) {
			HomeCircleSearchServiceDO homeCircleResObject = (HomeCircleSearchServiceDO) response
					.getResponseObject();
			// The data and the return code are read from the response body before the return code
			// is checked.
			HomeCircleSearchDataDO homeResults = homeCircleResObject
					.getResponse().getBody().getData();
			ArrayList<HomeCircleSearchDataDO> homeSearchResults = new ArrayList<HomeCircleSearchDataDO>();
			String returnCode = homeCircleResObject.getResponse().getBody()
					.getErr().getRc();
			// The progress dialog is dismissed before either the error branch or the success
			// branch runs.
			if (progressDialog != null)
				progressDialog.dismiss();
			// Any return code other than "0", null included, shows the system error; pressing the
			// button goes back to MyUSAAActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this
			// activity.
			if (!"0".equals(returnCode)) {
				String errorMsg = context.getResources().getString(
						R.string.systemerror);
				DialogHelper.showAlertDialog(this, "Error", errorMsg,
						android.R.drawable.ic_dialog_alert,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent i = new Intent(
										getApplicationContext(),
										MyUSAAActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								finish();
							}
						});
			} else {
				// A count of zero or less opens the not-found screen; on this path the activity is
				// not finished.
				if (homeResults.getResult_count() <= 0) {
					launchNoPropertiesFoundActivity();
				} else {
					// The single data object is wrapped in a one-element list, which is the form
					// the results screen receives under "HomeSearchResults".
					homeSearchResults.add(homeResults);
					Intent intent = new Intent(context,
							HomeEventSearchResultsActivity.class);
					intent.putExtra("isDeepDive", getIntent().getBooleanExtra(
							"isDeepDive", false));
					// The results screen receives the sale-search activity's name as classname,
					// not this class's name.
					intent.putExtra("classname",
							"HomeEventFindSalePropertiesActivity");
					intent.putExtra("HomeSearchResults", homeSearchResults);
					// Builds a new HomeEventSearchDO from the same fields, so the results screen
					// gets the same filters that were sent in the request.
					intent.putExtra("DataObject", getSearchParameters());
					intent.putExtra("fromDeepDive", true);
					context.startActivity(intent);
					finish();
				}
			}
		}
	}

	/**
	 * Searched property was not found in results.
	 */
	private void launchNoPropertiesFoundActivity() {
		// Shows a generic title, text and button screen with the not-found strings; its classname
		// extra is the canonical name of HomeEventMapActivity.
		Intent intent = new Intent(context,
				GenericTitleTextButtonActivity.class);
		intent.putExtra("title", getString(R.string.homecircle_search_not_found_title));
		intent.putExtra("message", getString(R.string.homecircle_search_not_found_message));
		intent.putExtra("button", getString(R.string.homecircle_search_not_found_return_btn));
		intent.putExtra("classname", HomeEventMapActivity.class.getCanonicalName());
		startActivity(intent);
	}

	/**
	 * Storing the search paramaters received in the intent to HomeEventSearchDO
	 * This data object would be used and sent across the classes.
	 */
	
	public HomeEventSearchDO getSearchParameters() {
		// Each setter runs only for a non-empty field, so an absent extra leaves that property at
		// whatever HomeEventSearchDO starts with.
		HomeEventSearchDO searchParameters = new HomeEventSearchDO();
		if (!StringFunctions.isNullOrEmpty(tlocation))
			searchParameters.setLocation(tlocation);
		if (!StringFunctions.isNullOrEmpty(box_center))
			searchParameters.setCenter(box_center);
		if (!StringFunctions.isNullOrEmpty(box_height))
			searchParameters.setHeight(box_height);
		if (!StringFunctions.isNullOrEmpty(box_width))
			searchParameters.setWidth(box_width);
		if (!StringFunctions.isNullOrEmpty(limit))
			searchParameters.setLimit(limit);
		if (!StringFunctions.isNullOrEmpty(price_from))
			searchParameters.setLowPrice(price_from);
		if (!StringFunctions.isNullOrEmpty(price_to))
			searchParameters.setHighPrice(price_to);
		if (!StringFunctions.isNullOrEmpty(range))
			searchParameters.setDistance(range);
		if (!StringFunctions.isNullOrEmpty(sqft_from))
			searchParameters.setLowSqft(sqft_from);
		if (!StringFunctions.isNullOrEmpty(sqft_to))
			searchParameters.setHighSqft(sqft_to);
		if (!StringFunctions.isNullOrEmpty(bedrooms_from))
			searchParameters.setBedrooms(bedrooms_from);
		if (!StringFunctions.isNullOrEmpty(bathrooms_from))
			searchParameters.setBathrooms(bathrooms_from);
		if (!StringFunctions.isNullOrEmpty(group))
			searchParameters.setPropertyType(group);
		if (!StringFunctions.isNullOrEmpty(year_from))
			searchParameters.setLowYearBuilt(year_from);
		if (!StringFunctions.isNullOrEmpty(year_to))
			searchParameters.setHighYearBuilt(year_to);
		if (!StringFunctions.isNullOrEmpty(floors))
			searchParameters.setStories(floors);
		if (!StringFunctions.isNullOrEmpty(lot_size_feet_from))
			searchParameters.setLotSize(lot_size_feet_from);
		if (!StringFunctions.isNullOrEmpty(foreclosure))
			searchParameters.setForeclosure(foreclosure);
		if (!StringFunctions.isNullOrEmpty(newlylisted))
			searchParameters.setNewToSite(newlylisted);
		if (!StringFunctions.isNullOrEmpty(new_construction))
			searchParameters.setNewConstruction(new_construction);
		
		//Default initializations to sort,start-index and rental flag
		searchParameters.setSort("newlylisted");
		// These values are fixed whatever the intent holds: results start at index "1" and the
		// search is always a sale search, which decides the branch taken in callGetSearchService.
		searchParameters.setStartIndex("1");
		searchParameters.setRentalFlag(false);
		return searchParameters;
	}

	/**
	 * @return Tab to go into autolaunch mode when navigating from child to parent.
	 */
	@Override
	public Bundle getUpNavigationExtras(Bundle bundle)
	{
		// Adds the banking dashboard string as AutoLaunchScreen to the bundle used for up
		// navigation, and returns the same bundle.
		bundle.putString("AutoLaunchScreen", getString(R.string.dashboard_banking));
		return bundle;
	}
}
