/*
 * Shows one real-estate property. The RentalFlag extra picks one of two paths: a rental or a
 * listing for sale. A rental is drawn at once from the intent's data by updateUI. A listing starts
 * hidden while sendRequest fetches the full record; processResponse then replaces the property,
 * fills in broker data and calls updateUI. Saving, tracking, adding to a tour, opening photos and
 * submitting a rental lead each send an asynchronous request, and processResponse tells the
 * replies apart by response object type. Those replies patch the shared property object in place
 * before the page is redrawn. Images load on background threads and come back through two
 * Handlers.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.homecircle.constants.HomeEventConstants;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventHomeTourResponseDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventLocationDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventMAStatusDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto.HomeEventGetPhotoDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto.HomeEventGetPhotoServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getsavesearch.HomeCircleGetSaveSearchResponseDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty.HomeEventSavedPropertyResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty.SavedPropertyResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchBrokerDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.submitrental.HomeCircleSubmitRentalDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.submitrental.HomeCircleSubmitRentalServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.tour.HomeCircleGetTourResponseDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.tour.HomeCircleTourDataDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.saved.HomeEventHomeTourEditActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.saved.HomeEventHomeTourMainActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.saved.HomeEventSavedListingsActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.saved.HomeEventSavedMyPhotosActivity;
import com.callenix.mobile.android.app.common.layouts.GenericTitleTextButtonActivity;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the navigation delegate interface only to supply getUpNavigationExtras at the end of
 * the class. Every service reply arrives through processResponse, so all request builders here
 * pass this activity as the callback.
 */
public class HomeEventPropertyDetailsActivity extends HomeEventBaseActivity implements IUSAANavigationDelegate
{

	// Message code of the first user photo thumbnail
	private final int MY_PHOTOS_THUMBNAIL = 1;

	/**
	 * onActivityResult uses this request code when the tour edit page returns. It shows the "added
	 * to your Home Tours" dialog for any result code, not only RESULT_OK.
	 */
	private final int EDIT_HOME_TOURS = 9;

	/**
	 * updateUI compares the listing's location state against each entry with equalsIgnoreCase, so
	 * "ak" also matches. A match hides the cash bonus row even when the listing carries a cashback
	 * amount.
	 */
	private final String[] CASH_BONUS_BLACKLISTED_STATES =
	{ "AK", "IA", "LA", "MS", "OK" };

	/**
	 * Starts as the intent's copy and is replaced by the first listing of a successful search
	 * response. Save, unsave and alert replies then overwrite its item_id, delete, modify and
	 * push_alert values. updateUI and the click listeners read this one object, so the page
	 * reflects whatever was last patched into it.
	 */
	private HomeEventListingDO property = null;
	/**
	 * Filled only when the map button is tapped, as a one-element list handed to the map page. The
	 * search branch of processResponse declares a local of the same name, which hides this field
	 * there.
	 */
	private ArrayList<HomeCircleSearchDataDO> homeResults;
	private String disclaimerText = null;
	private String homePresenterName = null;
	private String homePresenterAddress = null;
	/**
	 * Holds the "classname" extra. When it equals "HomeEventSavedListingsActivity", an empty
	 * search result offers to remove the saved item, and a successful unsave closes this page
	 * instead of reloading it.
	 */
	private String previousActivity = null;
	private Bitmap homePresenterImage = null;
	/**
	 * Read only in onCreate. The MAStatus extra can arrive as this type or as MAResDataDO, and
	 * this one is converted into moversAdvantageStatus.
	 */
	private HomeEventMAStatusDO maStatus;
	/**
	 * The single form of the status used after onCreate. It is forwarded under the MAStatus key in
	 * every intent this page starts, and it picks the agent menu text.
	 */
	private MAResDataDO moversAdvantageStatus = null;
	private Context context = null;
	/**
	 * Taken from the ListingId extra. When it is non-null, sendRequest searches by it instead of
	 * property.getId().
	 */
	private String listId = null;
	/**
	 * The field starts as true, but onCreate overwrites it with the RentalFlag extra, which
	 * defaults to false. An intent without the flag therefore takes the listing path.
	 */
	private boolean isRentalProperty = true;
	/**
	 * Holds the display rotation plus one and is set once in onCreate. onConfigurationChanged does
	 * not update it; it reads newConfig.orientation instead.
	 */
	private int orientation;
	/**
	 * Set when the slide-in animation ends, to 35% of displayWidth in integer arithmetic. For a
	 * 1080-pixel-wide screen, 1080 * 35 / 100 = 378, so the menu's left margin becomes -378
	 * instead of -1080.
	 */
	private int newMargin;
	/**
	 * Screen width in pixels, read only on the listing path. Used as a negative left margin, it
	 * keeps the sliding menu fully off the left edge while hidden.
	 */
	private int displayWidth;

	// Graphic elements
	private TextView price = null;
	private TextView mls = null;
	private TextView listingOffice = null;
	private TextView bedrooms = null;
	private TextView bathrooms = null;
	private TextView stories = null;
	private TextView yearBuilt = null;
	private TextView squareFeet = null;
	private TextView fireplaces = null;
	private TextView lotSize = null;
	private TextView style = null;
	private TextView parking = null;
	private TextView taxes = null;
	private TextView neighborhood = null;
	private TextView schoolDistrict = null;
	private TextView elementarySchool = null;
	private TextView middleSchool = null;
	private TextView highSchool = null;
	private TextView description = null;
	private ImageView propertyImage = null;
	private LinearLayout homePresenterLinearLayout = null;
	private TextView homePresenterNameTextView = null;
	private TextView homePresenterAddressTextView = null;
	private ImageView homePresenterLogoImageView = null;
	private Button mapButton = null;
	private Button callAgentButton = null;
	private Button rentersQuoteButton = null;
	private ProgressBar houseProgressBar = null;
	private LinearLayout mainLinearLayout = null;
	private ScrollView propertyDetailsScrollView = null;

	private LinearLayout disclaimerLayout = null;
	private LinearLayout mlsLinearLayout = null;
	private LinearLayout storiesLayout = null;
	private LinearLayout yearBuiltLayout = null;

	private LinearLayout neighborhoodLayout = null;
	private LinearLayout schoolDistrictLayout = null;
	private LinearLayout elementarySchoolLayout = null;
	private LinearLayout middleSchoolLayout = null;
	private LinearLayout highSchoolLayout = null;

	private LinearLayout fireplacesLayout = null;
	private LinearLayout lotSizeLayout = null;
	private LinearLayout styleLayout = null;
	private LinearLayout parkingLayout = null;
	private LinearLayout taxesLayout = null;

	private FrameLayout cashBonusTextLayout = null;
	private LinearLayout cashBonusLayout = null;
	private TextView cashBonusAmountText = null;

	/**
	 * Shown by sendRequest and by the "Edit Home Tours" choice. The search reply dismisses it;
	 * onDestroy also dismisses it and clears the reference.
	 */
	private ProgressDialog loadingDialog = null;
	/**
	 * Shared by several flows: save, unsave, add to tour and removal of an expired listing. Each
	 * reply that ends one of those flows dismisses whatever instance is stored here at that
	 * moment.
	 */
	private ProgressDialog savingDialog = null;

	private Animation slideInAnimation = null;
	private Animation slideOutAnimation = null;

	/**
	 * Holds the left menu. Its on-screen position is set by replacing its LayoutParams margins;
	 * the animations serve only as triggers.
	 */
	private LinearLayout slidingLayout = null;

	private TextView savePropertyText = null;
	private TextView trackPropertyText = null;
	private TextView addPhotosText = null;
	private TextView speakSpecialistText = null;
	private TextView getAgentText = null;
	private TextView saveToTourText = null;
	private Button alertButton = null;

	private View saveToTourView = null;
	private View getAgentview = null;
	private View leftMenuLayout = null;

	/**
	 * True while the left menu is hidden. The alert button flips it on each tap and hides the
	 * call-agent button while the menu is out.
	 */
	private boolean isSliding = true;
	private ImageView imageSavedTick = null;

	private ImageView imageAlertSetTick = null;

	/**
	 * Set by the photo service reply and later read by myPhotosHandler. The thumbnail thread is
	 * started only after this field has been assigned, so the handler sees the listing from the
	 * same reply.
	 */
	private HomeEventGetPhotoDataDO photoListing;

	private ProgressDialog galleryDialog = null;
	private ProgressDialog submittingDialog = null;
	private String listinggOffice = null;
	private String mlsNumber = null;

	/**
	 * The first listing image, as delivered to returnImageHandler. It is forwarded to the photo
	 * pages as the listing thumbnail, and onDestroy recycles it.
	 */
	private Bitmap propertyThumb;

	/**
	 * Reads the extras, binds the views, then splits on isRentalProperty. A listing hides its
	 * content, places the left menu off-screen, builds the two menu animations and starts
	 * sendRequest. A rental hides the menu controls and draws at once. The click listeners are
	 * attached after the split, so they exist on both paths even where their views are hidden.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Property Details");

		setContentView(R.layout.home_event_property_details);
		Logger.i("HomeEventPropertyDetailsActivity", "HomeEventPropertyDetailsActivity successfully Called...");
		System.gc();

		WindowManager display = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Display rotation is shifted by one, so ROTATION_0 (0) becomes 1, ROTATION_90 (1)
		// becomes 2 and ROTATION_270 (3) becomes 4. The values 2 and 4 select the untruncated
		// presenter text in updateUI.
		orientation = display.getDefaultDisplay().getRotation() + 1;

		// Stored so that anonymous listeners and dialogs created later can use this activity as
		// their Context.
		context = this;

		// retrieve the previous activity from the Intent
		this.previousActivity = this.getIntent().getStringExtra("classname");
		// May be null. The listing path can still load through ListingId, because sendRequest
		// prefers listId over the property's id.
		this.property = (HomeEventListingDO) getIntent().getSerializableExtra("HomePropertyDetails");
		this.disclaimerText = getIntent().getStringExtra("PropertyDisclaimerText");
		this.homePresenterName = getIntent().getStringExtra("HomePresenterName");
		this.homePresenterAddress = getIntent().getStringExtra("HomePresenterAddress");
		this.homePresenterImage = getIntent().getParcelableExtra("HomePresenterLogo");

		// A missing extra fails the instanceof test and falls to the else branch, where casting
		// null to MAResDataDO yields null. moversAdvantageStatus then stays null, and the agent
		// text below keeps its layout value.
		if (getIntent().getSerializableExtra("MAStatus") instanceof HomeEventMAStatusDO)
		{
			this.maStatus = (HomeEventMAStatusDO) getIntent().getSerializableExtra("MAStatus");

			if (maStatus != null)
			{
				// Builds a new object and copies the values one at a time: brokers, cash back
				// amount, status, and the REC contact name, email and phone.
				moversAdvantageStatus = new MAResDataDO();

				moversAdvantageStatus.setBrokers(maStatus.getBrokers());
				moversAdvantageStatus.setCashBack(maStatus.getCashBackAmount());
				moversAdvantageStatus.setMa_status(maStatus.getMAStatus());
				moversAdvantageStatus.setREC(maStatus.getREC());
				moversAdvantageStatus.setRECEmail(maStatus.getRECEmail());
				moversAdvantageStatus.setRECFirstName(maStatus.getRECFirstNam());
				moversAdvantageStatus.setRECLastName(maStatus.getRECLastName());
				moversAdvantageStatus.setRECPhone(maStatus.getRECPhone());
				moversAdvantageStatus.setStatus(maStatus.getStatus());
			}
		}
		else
		{
			moversAdvantageStatus = (MAResDataDO) getIntent().getSerializableExtra("MAStatus");
		}

		// sendRequest gives this id priority, even when the intent also carries a property.
		this.listId = this.getIntent().getStringExtra("ListingId");
		// Missing means false, so the page treats the property as a listing for sale.
		this.isRentalProperty = this.getIntent().getBooleanExtra("RentalFlag", false);
		if (property != null)
		{
			mlsNumber = property.getMls_id();
			listinggOffice = property.getBroker_office_name();
		}

		// Define the visual elements
		this.mapButton = (Button) this.findViewById(R.id.property_details_picture_button);
		this.mls = (TextView) this.findViewById(R.id.property_details_mls_number_text);
		this.listingOffice = (TextView) this.findViewById(R.id.property_details_listing_office_text);
		this.bedrooms = (TextView) this.findViewById(R.id.property_details_bedrooms_text);
		this.bathrooms = (TextView) this.findViewById(R.id.property_details_bathrooms_text);
		this.stories = (TextView) this.findViewById(R.id.property_details_story_text);
		this.squareFeet = (TextView) this.findViewById(R.id.property_details_sqft_text);
		this.yearBuilt = (TextView) this.findViewById(R.id.property_details_built_date_text);
		this.fireplaces = (TextView) this.findViewById(R.id.property_details_fireplace_text);
		this.lotSize = (TextView) this.findViewById(R.id.property_details_lot_text);
		this.style = (TextView) this.findViewById(R.id.property_details_style_text);
		this.parking = (TextView) this.findViewById(R.id.property_details_parking_text);
		this.neighborhood = (TextView) this.findViewById(R.id.property_details_neighborhood_text);
		this.schoolDistrict = (TextView) this.findViewById(R.id.property_details_school_district_text);
		this.elementarySchool = (TextView) this.findViewById(R.id.property_details_elementary_text);
		this.middleSchool = (TextView) this.findViewById(R.id.property_details_middle_text);
		this.highSchool = (TextView) this.findViewById(R.id.property_details_high_text);
		this.taxes = (TextView) this.findViewById(R.id.property_details_taxes_text);
		this.description = (TextView) this.findViewById(R.id.property_details_description_text);
		this.propertyImage = (ImageView) this.findViewById(R.id.property_details_photo_image);
		this.homePresenterLinearLayout = (LinearLayout) this.findViewById(R.id.property_details_presenter_linear_layout);
		this.homePresenterNameTextView = (TextView) this.findViewById(R.id.home_common_layout_home_presenter_name_text);
		this.homePresenterAddressTextView = (TextView) this.findViewById(R.id.home_common_layout_home_presenter_address_text);
		this.homePresenterLogoImageView = (ImageView) this.findViewById(R.id.home_common_layout_home_presenter_logo_image);
		this.callAgentButton = (Button) findViewById(R.id.property_details_call_agent_button);
		this.rentersQuoteButton = (Button) findViewById(R.id.property_details_renters_quote_button);
		this.houseProgressBar = (ProgressBar) findViewById(R.id.property_details_photo_progress_bar);
		this.mainLinearLayout = (LinearLayout) findViewById(R.id.property_details_linear_layout);
		this.propertyDetailsScrollView = (ScrollView) findViewById(R.id.property_details_scroll_view);

		this.disclaimerLayout = (LinearLayout) findViewById(R.id.property_details_disclaimer_linear_layout);
		this.mlsLinearLayout = (LinearLayout) findViewById(R.id.property_details_mls_number_layout);
		this.storiesLayout = (LinearLayout) findViewById(R.id.property_details_story_linear_layout);
		this.yearBuiltLayout = (LinearLayout) findViewById(R.id.property_details_built_date_linear_layout);

		this.neighborhoodLayout = (LinearLayout) findViewById(R.id.property_details_neighborhood_layout);
		this.schoolDistrictLayout = (LinearLayout) findViewById(R.id.property_details_school_district_layout);
		this.elementarySchoolLayout = (LinearLayout) findViewById(R.id.property_details_elementary_layout);
		this.middleSchoolLayout = (LinearLayout) findViewById(R.id.property_details_middle_layout);
		this.highSchoolLayout = (LinearLayout) findViewById(R.id.property_details_high_layout);

		this.fireplacesLayout = (LinearLayout) findViewById(R.id.property_details_fireplace_layout);
		this.lotSizeLayout = (LinearLayout) findViewById(R.id.property_details_lot_layout);
		this.styleLayout = (LinearLayout) findViewById(R.id.property_details_style_layout);
		this.parkingLayout = (LinearLayout) findViewById(R.id.property_details_parking_layout);
		this.taxesLayout = (LinearLayout) findViewById(R.id.property_details_taxes_layout);

		this.cashBonusTextLayout = (FrameLayout) findViewById(R.id.home_common_layout_cash_bonus_verbiage_layout);
		this.cashBonusLayout = (LinearLayout) findViewById(R.id.property_details_cash_bonus_layout);
		this.cashBonusAmountText = (TextView) this.findViewById(R.id.property_details_cash_bonus_amount_text);

		this.price = (TextView) this.findViewById(R.id.property_details_photo_price_text);
		this.price.setVisibility(View.VISIBLE);

		this.slidingLayout = (LinearLayout) findViewById(R.id.property_details_left_menu_container_layout);

		this.savePropertyText = (TextView) this.findViewById(R.id.left_menu_save_home_text);
		this.trackPropertyText = (TextView) this.findViewById(R.id.left_menu_track_home_text);
		this.addPhotosText = (TextView) this.findViewById(R.id.left_menu_photos_text);
		this.speakSpecialistText = (TextView) this.findViewById(R.id.left_menu_speak_specialist_text);
		this.getAgentText = (TextView) this.findViewById(R.id.left_menu_get_agent_text);
		this.getAgentview = this.findViewById(R.id.left_menu_get_agent_view);
		this.saveToTourText = (TextView) this.findViewById(R.id.left_menu_save_tour_text);
		this.saveToTourView = this.findViewById(R.id.left_menu_save_tour_view);
		this.leftMenuLayout = this.findViewById(R.id.left_menu_linear_layout);
		this.alertButton = (Button) findViewById(R.id.property_details_alert_button);
		this.imageSavedTick = (ImageView) this.findViewById(R.id.imageSavedTick);
		this.imageAlertSetTick = (ImageView) this.findViewById(R.id.imageAlertSetTick);

		// Only the listing path needs server data, the sliding menu and the alert button. Its
		// content stays hidden until the search reply calls updateUI.
		if (!this.isRentalProperty)
		{
			homePresenterLinearLayout.setVisibility(View.GONE);
			// INVISIBLE keeps the layout's space while hiding it. updateUI sets it back to VISIBLE
			// once data arrives, so nothing partial shows during the load.
			mainLinearLayout.setVisibility(View.INVISIBLE);
			leftMenuLayout.setVisibility(View.VISIBLE);
			alertButton.setVisibility(View.VISIBLE);

			WindowManager mWinMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Point screenSize = new Point();
			mWinMgr.getDefaultDisplay().getSize(screenSize);
			// The real screen width is needed because the hidden position of the menu is the full
			// width to the left.
			displayWidth = screenSize.x;

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// A left margin of minus the full width pushes the MATCH_PARENT menu entirely
			// off-screen, which is its closed state.
			layoutParams.setMargins(-displayWidth, 0, 0, 0);
			slidingLayout.setLayoutParams(layoutParams);

			// The target x is 0 - (-250) = 250, so the view slides 250 pixels to the right. When
			// it ends, the listener swaps the visual offset for a real margin.
			slideInAnimation = new TranslateAnimation(0, 0 - (-250), 0, 0);
			slideInAnimation.setAnimationListener(new Animation.AnimationListener()
			{

				public void onAnimationStart(Animation animation)
				{
				}

				public void onAnimationRepeat(Animation animation)
				{
				}

				// View animations move only the drawn image, not the view's layout bounds. This
				// step therefore sets the real margin to -35% of the width and clears the
				// animation, so the visible menu and its touch areas line up.
				public void onAnimationEnd(Animation animation)
				{
					animation.setFillAfter(true);
					animation.setFillEnabled(true);
					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					newMargin = displayWidth * 35 / 100;
					layoutParam.setMargins(-newMargin, 0, 0, 0);
					slidingLayout.setLayoutParams(layoutParam);
					slidingLayout.requestLayout();
					slidingLayout.clearAnimation();
				}
			});

			// A zero-distance translation whose only job is to fire onAnimationEnd. That listener
			// restores the full-width negative margin, which closes the menu.
			slideOutAnimation = new TranslateAnimation(0, 0, 0, 0);
			slideOutAnimation.setAnimationListener(new Animation.AnimationListener()
			{

				public void onAnimationStart(Animation animation)
				{
				}

				public void onAnimationRepeat(Animation animation)
				{
				}

				public void onAnimationEnd(Animation animation)
				{
					slidingLayout.clearAnimation();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					layoutParams.setMargins(-displayWidth, 0, 0, 0);
					slidingLayout.setLayoutParams(layoutParams);
					slidingLayout.requestLayout();
					animation.setFillAfter(true);
					animation.setFillEnabled(true);
				}
			});

			// The listing page stays invisible until processResponse handles the search reply. If
			// the loading dialog is cancelled, the page finishes.
			sendRequest();
		}

		else
		{
			leftMenuLayout.setVisibility(View.GONE);
			alertButton.setVisibility(View.GONE);
			// A rental draws straight from the intent's property. That object must be non-null,
			// because updateUI reads it without checks.
			updateUI();

		}

		/*
		 * Action when user clicks on the mapButton. Loads the MapView activity
		 * for a single property.
		 */
		mapButton.setOnClickListener(new View.OnClickListener()
		{
			// Wraps this one property as a search result with a broker, so the map page can show
			// it like a normal result. The broker fields are cut out of homePresenterAddress,
			// which must look like the "address city, ST zip" form built in processResponse.
			public void onClick(View v)
			{
				String clickTrailKey = "Property Listing Map";
				if (isRentalProperty)
				{
					clickTrailKey = "Rental Property Map";
				}
				clickTrail.logClicktrail(clickTrailKey, "Bank", false);

				HomeEventListingDO[] properties =
				{ property };
				HomeCircleSearchDataDO homeSearchResults = new HomeCircleSearchDataDO();
				homeSearchResults.setListings(properties);
				HomeCircleSearchBrokerDO brokerDO = new HomeCircleSearchBrokerDO();
				homeSearchResults.setListings(properties);
				brokerDO.setBroker_name(homePresenterName);
				// Traced for "12 Oak Austin, TX 78701": the address is "12" (text before the first
				// space), the city is "Oak Austin" (up to ", "), the state is "TX" (up to the next
				// space) and the zip is "78701".
				brokerDO.setBroker_address(homePresenterAddress.substring(0, homePresenterAddress.indexOf(" ")));
				brokerDO.setBroker_city(homePresenterAddress.substring(homePresenterAddress.indexOf(" ") + 1, homePresenterAddress.indexOf(", ")));
				brokerDO.setBroker_state(homePresenterAddress.substring(homePresenterAddress.indexOf(", ") + 2, homePresenterAddress.indexOf(" ", (homePresenterAddress.indexOf(", ") + 2))));
				brokerDO.setBroker_zipcode(homePresenterAddress.substring(homePresenterAddress.indexOf(" ", (homePresenterAddress.indexOf(", ") + 2)) + 1));
				homeSearchResults.setBroker(brokerDO);
				homeSearchResults.setListings_count(1);
				homeSearchResults.setDisclaimer(disclaimerText);

				homeResults = new ArrayList<HomeCircleSearchDataDO>();
				homeResults.add(homeSearchResults);

				// FromPropertyDetails and the single-listing data tell the map page that it was
				// opened from here. The status, logo and rental flag go along so that page can
				// pass them on.
				Intent intent = new Intent(context, HomeEventMapActivity.class);
				intent.putExtra("HomeSearchResults", homeResults);
				intent.putExtra("MAStatus", moversAdvantageStatus);
				intent.putExtra("HomePresenterLogo", homePresenterImage);
				intent.putExtra("RentalFlag", isRentalProperty);
				intent.putExtra("FromPropertyDetails", true);
				startActivity(intent);
			}
		});

		/**
		 * Calls photo gallery for the property.
		 */
		propertyImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The dialog can be cancelled. The photo service reply in processResponse
				// dismisses it, and myPhotosHandler dismisses it again when the thumbnail path is
				// taken.
				galleryDialog = ProgressDialog.show(context, "", "Loading galleries...", true, true);
				callGetPhotoService();
			}
		});

		/**
		 * Saves or unsaves the listing
		 */
		savePropertyText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Logger.i("HomeEventPropertyDetailsActivity", "Save/Delete Property Details...");
				// An item_id of "-1" marks an unsaved property, and its bookmark value is the URI
				// that saves it. Any other non-empty item_id counts as saved, and the unsave path
				// uses the delete URI. An empty or null item_id only logs.
				if (!StringFunctions.isNullOrEmpty(property.getItem_id()) && property.getItem_id().equals("-1"))
				{
					clickTrail.logSpotlightInfo("click_saveproperty", "property_details", "Bank", "");
					savingDialog = ProgressDialog.show(context, "", "Saving property. Please wait...", true, true);
					// Cancelling closes only the dialog. The request keeps running, and its reply
					// is still handled by the save-search branch of processResponse.
					savingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog)
						{
						}
					});
					makeSaveSearchServiceCall(property.getBookmark());
				}
				else if (!StringFunctions.isNullOrEmpty(property.getItem_id()))
				{
					// Unsaving is confirmed first because it also removes tracking. The confirm
					// button sends the property's delete URI through the same save-search call
					// used for saving.
					DialogHelper.showGenericChoiceDialog(context, "Unsave Property", "This will delete the property from your saved listings and remove any tracking you had for the property.", android.R.drawable.ic_dialog_alert, "Unsave", new DialogInterface.OnClickListener()
					{
						// Onclick of OK in the alertDialog(to unsave the saved
						// item)
						public void onClick(DialogInterface dialog, int which)
						{

							clickTrail.logSpotlightInfo("click_unsaveproperty", "property_details", "Bank", "");
							savingDialog = ProgressDialog.show(context, "", "Deleting property. Please wait...");
							makeSaveSearchServiceCall(property.getDelete());
							Logger.i("HomeEventPropertyDetailsActivity", "Deleted");
						}
					}, "Cancel", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// No dialog has been opened on this path, so this can only dismiss an
							// instance left from an earlier save or delete.
							if (savingDialog != null)
								savingDialog.dismiss();

							return;
						}
					});
				}
				else
				{
					Logger.i("HomeEventPropertyDetailsActivity", "property.getItemId() is null");
				}
			}
		});

		/**
		 * Calls activity that lets user take or add photos
		 */
		addPhotosText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				clickTrail.logSpotlightInfo("click_addphotos", "property_details", "Bank", "");
				galleryDialog = ProgressDialog.show(context, "", "Loading galleries...", true, true);

				callGetPhotoService();

			}
		});

		/**
		 * Calls activity that lets user speak with a specialist
		 */
		speakSpecialistText.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Opens an in-app web page whose Url extra is a relative storefront path, with a
				// fixed module key appended.
				Intent i = new Intent(getApplicationContext(), WebActivity.class);
				i.putExtra("Url", "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=" + "real-estate-mobile-speak-with-mortgage-specialist-complex-module");
				i.putExtra("title", "Speak With a Mortgage Specialist");
				startActivity(i);
			}
		});

		// An empty status, or one equal to "not_enrolled" ignoring case, offers to get an agent;
		// any other status shows the existing agent. When no status object came in, the layout's
		// own text stays.
		if (moversAdvantageStatus != null)
		{
			if (StringFunctions.isNullOrEmpty(moversAdvantageStatus.getMa_status()) || moversAdvantageStatus.getMa_status().equalsIgnoreCase("not_enrolled"))
			{
				getAgentText.setText("Get a Real Estate Agent");
			}
			else
			{
				getAgentText.setText("My Real Estate Agent");
			}
		}

		// The same page opens whichever label is shown. This page passes it no extras.
		getAgentText.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Intent i = new Intent(context, HomeEventMyAgentActivity.class);
				startActivity(i);
			}
		});

		/**
		 * Sets or removes the tracking alert
		 */
		trackPropertyText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Tracking depends on push_alert being the exact strings "false" or "true": false
				// sets an alert and true removes it. Any other value, or an empty one, does
				// nothing. getAlerts() must be non-null here.
				if (!StringFunctions.isNullOrEmpty(property.getAlerts().getPush_alert()) && property.getAlerts().getPush_alert().equals("false"))
				{
					clickTrail.logSpotlightInfo("click_trackproperty", "property_details", "Bank", "");
					setAlert();
				}
				else if (!StringFunctions.isNullOrEmpty(property.getAlerts().getPush_alert()) && property.getAlerts().getPush_alert().equals("true"))
				{
					removeAlert();
				}
			}
		});

		alertButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sliding in hides the call-agent button so it does not sit under the open menu.
				// Sliding out restores it.
				if (isSliding)
				{
					// Log clickstream
					clickTrail.logSpotlightInfo("click_menu", "property_details", "Bank", "");
					slidingLayout.startAnimation(slideInAnimation);
					callAgentButton.setVisibility(View.GONE);
					isSliding = false;
				}
				else
				{
					slidingLayout.startAnimation(slideOutAnimation);
					callAgentButton.setVisibility(View.VISIBLE);
					isSliding = true;
				}
			}
		});

	}

	/**
	 * Shows the tour and tick indicators depending on whether the property is saved
	 */

	private void updatePropertyButtons()
	{
		// Called only from the listing branch of updateUI, so it runs again after every redraw. A
		// non-null item_id other than "-1" counts as saved; this check uses != null, not
		// isNullOrEmpty, so an empty id also counts. A saved property gets the tour entry and the
		// saved tick, plus the alert tick unless alerts are off.
		Logger.i("HomeEventPropertyDetailsActivity", "property.getItemId()  = " + property.getItem_id());
		if (property.getItem_id() != null && !property.getItem_id().equals("-1"))
		{
			saveToTourText.setVisibility(View.VISIBLE);
			saveToTourView.setVisibility(View.VISIBLE);

			// A fresh listener replaces the old one on each redraw, so it always sends the item_id
			// the property holds at that time.
			saveToTourText.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{

					clickTrail.logSpotlightInfo("click_addtohometour", "property_details", "Bank", "");
					savingDialog = ProgressDialog.show(context, "", "Adding property to Tour...", true, true);
					ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
					USAAServiceRequest request = new USAAServiceRequest();
					String serviceURL = null;
					// Every request builder in this class repeats this choice. The "bank" flag
					// isAdapterFromEntWSMobile defaults to "false", and that value (in any letter
					// case) picks the first adapter path; any other value picks the second.
					String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
					if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
					{
						serviceURL = "/inet/bk_home_circle/VastMobileAdapter";
						request.setServiceURL(serviceURL);
					}
					else
					{
						serviceURL = "/inet/ent_mobile_services/VastMobileAdapter";
						request.setServiceURL(serviceURL);
					}
					request.setOperationName("MobileVastServices");
					request.setOperationVersion("1");
					// This response type sends the reply to the first branch of processResponse.
					// That branch does not require the MobileVastServices operation name.
					request.setResponseObjectType(HomeEventHomeTourResponseDO.class);
					request.setRequestParameter("action", "dynamicRequest");
					request.setRequestParameter("append_uri", HomeEventConstants.APPEND_TO_TOUR);
					request.setRequestParameter("id", property.getItem_id());
					ServiceRequestHelper.setWaRefLoggingParameter(request);
					invoker.processRequestAsynchronously(request, HomeEventPropertyDetailsActivity.this);

				}

			});

			// Only the exact string "false" hides the alert tick. A null push_alert or any other
			// value shows it.
			if ("false".equals(property.getAlerts().getPush_alert()))
			{
				imageAlertSetTick.setVisibility(View.GONE);
			}
			else
				imageAlertSetTick.setVisibility(View.VISIBLE);
			imageSavedTick.setVisibility(View.VISIBLE);
		}

		else
		{
			saveToTourText.setVisibility(View.GONE);
			saveToTourView.setVisibility(View.GONE);
			imageSavedTick.setVisibility(View.GONE);
			imageAlertSetTick.setVisibility(View.GONE);
		}

	}

	/**
	 * Redraws the whole page from property. It runs after the first load and again after each
	 * save, unsave or alert reply, so the listeners it installs are replaced each time and the
	 * listing image is downloaded again. It ends by scrolling back to the top.
	 */
	public void updateUI()
	{

		mainLinearLayout.setVisibility(View.VISIBLE);
		Logger.i("HomeEventPropertyDetailsActivity", "isRentalProperty=" + isRentalProperty);

		/**
		 * Check if there are images associated with this listing. If so, launch
		 * an ImageService thread to grab the image.
		 */
		if (property.getImages() != null && property.getImages().length != 0)
		{
			// Code 1 sends the bitmap to the first branch of returnImageHandler, which shows it,
			// keeps it as propertyThumb and hides the spinner.
			Thread houseImageThread = new Thread(new ImageService(property.getImages()[0].getMedium(), returnImageHandler, 1));
			houseImageThread.start();
		}

		/**
		 * Set the number of image thumbnails on each card.
		 */

		TextView imageCount = (TextView) this.findViewById(R.id.property_details_photo_count_text_view);
		ImageView countIcon = (ImageView) this.findViewById(R.id.property_details_photo_count_icon_image_view);

		// A count of zero or less hides the count badge and disables the photo tap. Nothing here
		// enables the tap again on a later redraw.
		if (property.getImg_count() > 0)
		{
			imageCount.setText("" + property.getImg_count());
		}
		else
		{
			imageCount.setVisibility(View.INVISIBLE);
			countIcon.setVisibility(View.INVISIBLE);
			propertyImage.setEnabled(false);
		}

		// /////////Update UI for rental and listing properties/////////////

		if (!this.isRentalProperty)
		{

			// Tapping the cash bonus text opens a glossary popup that loads a bundled HTML asset.
			cashBonusTextLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getApplicationContext(), GlossaryPopupActivity.class);
					intent.putExtra("GlossaryPopupURL", "file:///android_asset/cash_bonus_detail.html");
					startActivity(intent);
				}
			});

			rentersQuoteButton.setVisibility(View.GONE);

			// Verify if cashbonus is zero or not available, then eliminate
			if (property.getCashback() != null && !property.getCashback().equals(""))
			{
				cashBonusAmountText.setText("$" + property.getCashback());
			}
			else
			{
				cashBonusLayout.setVisibility(View.GONE);
			}

			// Eliminate cashbonus for certain states

			if (property.getLocation() != null && property.getLocation().getState() != null)
			{
				String state = property.getLocation().getState();
				// The loop does not stop at the first match. Every match sets the same GONE state,
				// so the result is the same.
				for (int i = 0; i < CASH_BONUS_BLACKLISTED_STATES.length; i++)
				{
					if (state.equalsIgnoreCase(CASH_BONUS_BLACKLISTED_STATES[i]))
						cashBonusLayout.setVisibility(View.GONE);
				}
			}

			/**
			 * Check if the properties are foreclosure, Newly added , or New
			 * Construction
			 */

			if ("yes".equals(property.getForeclosure()))
			{
				LinearLayout foreclosureLayout = (LinearLayout) findViewById(R.id.property_details_tags_foreclosure_linear_layout);
				foreclosureLayout.setVisibility(View.VISIBLE);
			}
			if ("yes".equals(property.getNewToSite()))
			{
				LinearLayout newlyAddedLayout = (LinearLayout) findViewById(R.id.property_details_tags_newly_added_linear_layout);
				newlyAddedLayout.setVisibility(View.VISIBLE);
			}
			if ("yes".equals(property.getNew_construction()))
			{
				LinearLayout newConstructionLayout = (LinearLayout) findViewById(R.id.property_details_tags_newly_constructed_linear_layout);
				// When foreclosure, new-to-site and new-construction are all "yes", the
				// new-construction tag is shown through a separate layout instead of the usual
				// one.
				if ("yes".equals(property.getForeclosure()) && "yes".equals(property.getNewToSite()))
				{
					newConstructionLayout = (LinearLayout) findViewById(R.id.property_details_tags_newly_constructed_newly_added_layout);
				}
				newConstructionLayout.setVisibility(View.VISIBLE);

			}

			/** Setup layout for the presenter. */
			if (this.homePresenterName == null)
			{
				this.homePresenterLinearLayout.setVisibility(View.GONE);
			}
			else
			{
				this.homePresenterLinearLayout.setVisibility(View.VISIBLE);

				// Values 2 and 4 come from the rotation mapping in onCreate. In those cases the
				// name and address are shown in full; otherwise both are shortened.
				if (orientation == 2 || orientation == 4)
				{
					homePresenterNameTextView.setText("Presented by " + this.homePresenterName);
					homePresenterAddressTextView.setText(this.homePresenterAddress);
				}
				else
				{
					// Set the name
					if (this.homePresenterName.length() < 25)
					{
						// Names under 25 characters are shown whole. A 30-character name keeps its
						// first 20 characters plus " ...". The "Presented by " prefix is added in
						// both cases.
						homePresenterNameTextView.setText("Presented by " + this.homePresenterName);
					}
					else
						homePresenterNameTextView.setText("Presented by " + this.homePresenterName.substring(0, 20) + " ...");

					// Set the address
					if (this.homePresenterAddress.length() < 50)
					{
						// Addresses under 50 characters are shown whole. A 60-character address
						// becomes its first 47 characters plus " ..." (51 characters in all).
						homePresenterAddressTextView.setText(this.homePresenterAddress);
					}
					else
						homePresenterAddressTextView.setText(this.homePresenterAddress.substring(0, 47) + " ...");
				}

			}

			/**
			 * Update the movers advantage footnote
			 */

			TextView moversAdvantageFootnote = (TextView) findViewById(R.id.common_layout_movers_advantage_footnote_text);
			// replaceFirst takes a regular expression; here it is the plain digit "2". Only the
			// first "2" in the footnote resource becomes "1".
			moversAdvantageFootnote.setText(getResources().getString(R.string.listing_disclaimer_6_movers_advantage).replaceFirst("2", "1"));
			moversAdvantageFootnote.setVisibility(View.VISIBLE);
			setLegalFooter(this.disclaimerText);
			((TextView) findViewById(R.id.common_layout_legalFooter_disclaimer)).setVisibility(View.VISIBLE);

			/**
			 * Update fields.
			 */
			mapButton.setText(property.getLocation().getAddress() + "\n" + property.getLocation().getCity() + ", " + property.getLocation().getState() + " " + property.getLocation().getZip());
			// The price text is shown as the server sent it. The rental branch adds "/mo" to it
			// instead.
			price.setText(property.getPrice());
			mls.setText("MLS #" + property.getMls_id());
			listingOffice.setText("Listing Office: " + property.getBroker_office_name());
			bedrooms.setText(property.getBedrooms());
			bathrooms.setText(property.getBathrooms());
			stories.setText(property.getFloors());
			// A non-empty sq_ft must be a plain integer string, because Integer.parseInt("2450")
			// works but text with commas or units throws NumberFormatException. An empty or null
			// value is set as it is.
			String sqFt = property.getSq_ft();
			if (!StringFunctions.isNullOrEmpty(property.getSq_ft()))
			{
				sqFt = StringFunctions.formatNumber(Integer.parseInt(sqFt));
			}
			this.squareFeet.setText(sqFt);
			yearBuilt.setText(property.getYear());
			fireplaces.setText(property.getFireplaces());
			lotSize.setText(property.getLotSize());
			schoolDistrict.setText(property.getSchool_district());
			this.elementarySchool.setText(property.getElementarySchool());
			this.middleSchool.setText(property.getMiddleSchool());
			this.highSchool.setText(property.getHighSchool());
			style.setText(property.getStyle());
			parking.setText(property.getParking());
			neighborhood.setText(property.getNeighborhood());

			ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
			// The flag defaults to true, so the neighbourhood link is on unless configuration
			// turns it off.
			boolean isNeighborhoodsLinkEnabled = ccm.getBooleanProperty("bank", "isNeighborhoodsLinkEnabled", true);

			// The neighbourhood becomes a link only when it has text, Play services are available,
			// and the config flag is on (it defaults to on).
			if ((neighborhood.getText() != null && neighborhood.getText() != "") && (DeviceProperties.hasGooglePlayServices() == com.google.android.gms.common.ConnectionResult.SUCCESS) && isNeighborhoodsLinkEnabled == true)
			{
				// The underline is the only visual cue that the neighbourhood text can be tapped.
				neighborhood.setPaintFlags(neighborhood.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

				// Returning false lets the event continue to any other touch handling. The search
				// page receives the property's hood_id.
				neighborhood.setOnTouchListener(new View.OnTouchListener()
				{

					@Override
					public boolean onTouch(View pView, MotionEvent pEvent)
					{
						if ((HomeEventPropertyDetailsActivity.this.neighborhood.getText() != null && HomeEventPropertyDetailsActivity.this.neighborhood.getText() != ""))
						{
							Intent intent = new Intent(HomeEventPropertyDetailsActivity.this.context, HomeEventNeighborhoodSearchActivity.class);
							intent.putExtra("hood_id", property.getHood_id());
							clickTrail.logClicktrail("launch_neighborhood_details", "Bank", "Property_Details");
							HomeEventPropertyDetailsActivity.this.context.startActivity(intent);
						}
						return false;
					}
				});
			}

			// Empty taxes read "Unknown"; otherwise the value goes through PriceFormatter with its
			// second argument set to false.
			if (!StringFunctions.isNullOrEmpty(property.getTaxes()))
				taxes.setText(PriceFormatter.formatPrice(property.getTaxes(), false));
			else
				taxes.setText("Unknown");
			this.description.setText(property.getDescription());

			// ============================ User actions
			// ===========================//

			this.callAgentButton.setText("Get Help Buying this Home");
			// On a listing this button opens a storefront web page. The rental branch below reuses
			// the same button as "Check Availability".
			callAgentButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					Intent i = new Intent(getApplicationContext(), WebActivity.class);
					i.putExtra("Url", "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=" + "real-estate-mobile-get-help-buying-this-home-complex-module");
					i.putExtra("title", "Get Help Buying this Home");
					startActivity(i);
				}
			});

			// Must run after the fields above are set, because it reads item_id and push_alert to
			// decide which menu entries and ticks to show.
			updatePropertyButtons();

		}

		// If rental property
		else
		{
			// A rental has no MLS, school, tax, presenter, cash bonus or menu data, so those rows
			// are removed instead of showing empty values.
			disclaimerLayout.setVisibility(View.GONE);
			listingOffice.setVisibility(View.GONE);
			this.mlsLinearLayout.setVisibility(View.GONE);
			this.storiesLayout.setVisibility(View.GONE);
			this.yearBuiltLayout.setVisibility(View.GONE);
			this.neighborhoodLayout.setVisibility(View.GONE);
			this.schoolDistrictLayout.setVisibility(View.GONE);
			this.elementarySchoolLayout.setVisibility(View.GONE);
			this.middleSchoolLayout.setVisibility(View.GONE);
			this.highSchoolLayout.setVisibility(View.GONE);
			this.fireplacesLayout.setVisibility(View.GONE);
			this.lotSizeLayout.setVisibility(View.GONE);
			this.styleLayout.setVisibility(View.GONE);
			this.parkingLayout.setVisibility(View.GONE);
			this.taxesLayout.setVisibility(View.GONE);
			this.homePresenterLinearLayout.setVisibility(View.GONE);
			this.cashBonusLayout.setVisibility(View.GONE);
			this.leftMenuLayout.setVisibility(View.GONE);
			alertButton.setVisibility(View.GONE);

			/**
			 * Update fields.
			 */
			mapButton.setText(property.getLocation().getAddress() + "\n" + property.getLocation().getCity() + ", " + property.getLocation().getState() + " " + property.getLocation().getZip());
			// Rental prices are monthly, so "/mo" is added to whatever price text the server sent.
			price.setText(property.getPrice() + "/mo");
			bedrooms.setText(property.getBedrooms());
			bathrooms.setText(property.getBathrooms());
			// Unlike the listing branch, the square-feet view is set only when a value exists. An
			// empty value leaves the layout's text in place.
			String sqFt = property.getSq_ft();
			if (!StringFunctions.isNullOrEmpty(property.getSq_ft()))
			{
				sqFt = StringFunctions.formatNumber(Integer.parseInt(sqFt));
				this.squareFeet.setText(sqFt);
			}
			this.description.setText(property.getDescription());

			// ============================ User actions
			// ===========================//
			this.rentersQuoteButton.setText("Get a Renters Insurance Quote");
			rentersQuoteButton.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					try
					{
						// The web popup class is loaded by name. If it cannot be found, the tap
						// only logs the exception.
						Intent intent = new Intent(HomeEventPropertyDetailsActivity.this.context, Class.forName("com.callenix.mobile.android.app.core.webview.WebPopupActivity"));
						HomeEventLocationDO location = HomeEventPropertyDetailsActivity.this.property.getLocation();
						String pcRentersQuoteUrl = PcRentersQuoteActivity.getPcRentersQuoteUrl();

						try
						{
							// Each location part is URL-encoded as UTF-8 and added to the base
							// renters quote URL. The unused address fields are sent empty. UTF-8
							// is a charset every Java runtime must support, so the encoding catch
							// is not expected to run.
							String url = pcRentersQuoteUrl + "&street1=" + URLEncoder.encode(location.getAddress(), "UTF-8") + "&street2=&city=" + URLEncoder.encode(location.getCity(), "UTF-8") + "&state=" + URLEncoder.encode(location.getState(), "UTF-8") + "&zip=" + URLEncoder.encode(location.getZip(), "UTF-8") + "&foreignzip=&zipsupp=&county=&country=" + URLEncoder.encode(location.getCountry(), "UTF-8");
							Logger.i("HomeEventPropertyDetailsActivity", url);
							intent.putExtra("Url", url);
							intent.putExtra("TITLE", "Test");
							intent.putExtra("ShowOnlyProgressBar", true);
							startActivity(intent);
						}
						catch (UnsupportedEncodingException e)
						{
							Logger.i("HomeEventPropertyDetailsActivity", "UnsupportedEncodingException while building renter's quote url:" + e);
						}
					}
					catch (ClassNotFoundException e)
					{
						Logger.i("HomeEventPropertyDetailsActivity", "ClassNotFoundException while building renter's quote url:" + e);
					}

				}
			});

			callAgentButton.setText("Check Availability");

			callAgentButton.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					// A hosted_type of "landing" (any letter case) submits the lead inside the app
					// after a confirmation. Any other type, or none, warns first and then opens
					// the listing's external web page.
					if (!StringFunctions.isNullOrEmpty(property.getHosted_type()) && property.getHosted_type().equalsIgnoreCase("landing"))
					{

						DialogHelper.showGenericChoiceDialog(context, "Submit Rental Lead", "Send your information to " + property.getAuthor() + " to get more details on this rental?", android.R.drawable.ic_dialog_alert, "OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								makeSubmitRentalServiceCall();

							}
						}, "Cancel", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{

							}
						});
					}
					else
					{

						DialogHelper.showGenericChoiceDialog(context, "Warning", "You about to leave the USAA application and open a browser. Click OK to continue.", android.R.drawable.ic_dialog_alert, "OK", new DialogInterface.OnClickListener()
						{
							// Onclick of OK in the alertDialog(to open the
							// external browser)
							public void onClick(DialogInterface dialog, int which)
							{
								// Without an external URL there is nothing to open, so a
								// processing-error toast is shown instead.
								if (!StringFunctions.isNullOrEmpty(property.getWeb_url_external()))
								{
									Uri uri = Uri.parse(property.getWeb_url_external());

									Intent intent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
									intent.setData(uri);
									startActivity(intent);
								}
								else
								{
									DialogHelper.showToastMessage(getResources().getString(R.string.home_service_error_processing));
								}

							}
						}, "Cancel", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								return;
							}
						});
					}
				}
			});
		}

		// Redraws can change the page height, so the view returns to the top after each one.
		this.propertyDetailsScrollView.scrollTo(0, 0);
	}

	/**
	 * Handler for when the image is returned from the Thread.
	 */
	Handler returnImageHandler = new Handler()
	{
		// Bound to the thread that built the activity, so the image threads' results are applied
		// on the UI thread. Code 1 is the listing photo and code 3 is the presenter logo. A null
		// bitmap is ignored, and the progress bar then stays visible.
		@Override
		public void handleMessage(Message msg)
		{
			Logger.i("HomeEventPropertyDetailsActivity", "returned message!");
			if (msg.what == 1 && msg.obj != null)
			{
				propertyThumb = (Bitmap) msg.obj;
				propertyImage.setImageBitmap((Bitmap) msg.obj);
				houseProgressBar.setVisibility(TextView.INVISIBLE);
			}
			else if (msg.what == 3 && msg.obj != null)
			{
				homePresenterImage = (Bitmap) msg.obj;
				homePresenterLogoImageView.setImageBitmap(homePresenterImage);
			}
		}
	};

	/**
	 * Handler for when the thumbnail of the user's first photo is returned.
	 * Opens the photo selection page.
	 */
	Handler myPhotosHandler = new Handler()
	{
		// Runs when the first user photo thumbnail has been fetched. It opens the selection page
		// with both the listing thumbnail and this one; msg.obj is passed on even when it is null.
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == MY_PHOTOS_THUMBNAIL)
			{
				if (galleryDialog != null)
					galleryDialog.dismiss();

				Intent intent = new Intent(getApplicationContext(), HomeEventPhotosSelectionActivity.class);
				intent.putExtra("HomePropertyDetails", property);
				intent.putExtra("HomePropertyMyPhotos", photoListing);
				intent.putExtra("PropertyMLSThumb", propertyThumb);
				intent.putExtra("PropertyMYThumb", (Bitmap) msg.obj);
				intent.putExtra("PropertyDisclaimerText", disclaimerText);
				intent.putExtra("HomePresenterLogo", homePresenterImage);
				intent.putExtra("HomePresenterAddress", homePresenterAddress);
				intent.putExtra("HomePresenterName", homePresenterName);
				intent.putExtra("MAStatus", moversAdvantageStatus);
				intent.putExtra("PropertyMLSId", property.getMls_id());
				intent.putExtra("ListingOffice", property.getBroker_office_name());
				intent.putExtra("RentalFlag", isRentalProperty);
				startActivity(intent);
			}
		}
	};

	// submit a rental property
	private void makeSubmitRentalServiceCall()
	{
		// Cancelling closes only the dialog. The rental reply branch in processResponse dismisses
		// it when the answer arrives.
		submittingDialog = ProgressDialog.show(context, "", "Sending Inquiry", true, true);
		submittingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
			}
		});

		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "submitRentals");
		// Sends the listing id, not the saved item_id, with the submitRentals action.
		params.put("id", property.getId());

		// invoker is a field that this class assigns but does not declare. Every request method
		// refreshes it from the singleton before use.
		invoker = ClientServicesInvoker.getInstance();
		String URL = null;

		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		}
		else
		{
			URL = "/inet/ent_mobile_services/VastMobileAdapter";

		}

		// The response type HomeCircleSubmitRentalServiceDO routes the reply to the rental branch
		// of processResponse.
		USAAServiceRequest request = getServiceRequest(URL, "MobileVastServices", "1", params, HomeCircleSubmitRentalServiceDO.class);
		try
		{
			invoker.processRequestAsynchronously(request, this);
		}
		catch (Exception e)
		{
			Logger.e("HomeEventSubmitRental Service Exception - HomeEventPropertyDetailsActivity", e);
		}
	}

	/**
	 * Handles the returning call of the edit photo activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each request code is tested in its own if, not an else chain. A photo picked under
		// request code 1 goes to the caption page. A caption that returns OK reloads the property,
		// and result code 2 opens My Photos. Returning OK from saved photos also reloads, and the
		// tour edit code shows a follow-up dialog.
		Logger.i("HomeEventPropertyDetailsActivity", ">>On Activity Result Called >>");
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result carries a photo, and its Uri must be present in data. The saved
		// item id and bookmark go along so the caption page can attach the photo to this property.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			Uri photoUri = data.getData();

			Intent i = new Intent(this, HomeEventCaptionActivity.class);
			i.putExtra("ImageFileUri", photoUri);
			i.putExtra("ImagePropId", property.getItem_id());
			i.putExtra("HomeEventBookmark", property.getBookmark());
			startActivityForResult(i, HomeEventConstants.ADD_CAPTION_REQUEST_CODE);
		}

		// Reloading after a caption brings back the server's current photo count and item data.
		if (requestCode == HomeEventConstants.ADD_CAPTION_REQUEST_CODE)
		{

			if (resultCode == Activity.RESULT_OK)
			{
				sendRequest();
			}

			// If response is to view my photos, call myphotos page
			if (resultCode == 2)
			{
				// Result code 2 carries the status and the property id back in the returned
				// intent. They are passed on to My Photos, whose later RESULT_OK triggers a reload
				// here.
				MAResDataDO mAstatus = (MAResDataDO) data.getSerializableExtra("MAStatus");
				String propId = (String) data.getSerializableExtra("ImagePropId");

				Intent intent1 = new Intent(context, HomeEventSavedMyPhotosActivity.class);
				intent1.putExtra("MAStatus", mAstatus);
				intent1.putExtra("ImagePropId", propId);
				startActivityForResult(intent1, HomeEventConstants.RETURN_FROM_SAVED_PHOTOS);
			}

		}

		if (requestCode == HomeEventConstants.RETURN_FROM_SAVED_PHOTOS)
		{

			if (resultCode == Activity.RESULT_OK)
			{
				sendRequest();
			}

		}

		// No result code is checked here, so the confirmation dialog appears whenever the tour
		// edit page returns.
		if (requestCode == EDIT_HOME_TOURS)
		{
			DialogHelper.showGenericChoiceDialog(context, "", "The property was added to your Home Tours", 0, "Go to Home Tours", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					launchActivity(context, HomeEventHomeTourMainActivity.class);
				}
			}, "Ok", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					return;
				}
			});
		}
	}

	/**
	 * Applies the same cut-off rules as updateUI, but it chooses between them with
	 * newConfig.orientation instead of the rotation field saved in onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Logger.i("HomeEventPropertyDetailsActivity", "configuration change triggered!");
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen for landscape and portrait and
		// truncates Agent Name and Address (if necessary) based on screen
		// orientation.

		if (newConfig != null)
		{
			// If any presenter view or string is missing, there is no presenter text to re-lay out.
			// Rental pages and listings without a presenter name therefore stay as they are on rotation.
			if (homePresenterNameTextView != null && homePresenterName != null && homePresenterAddressTextView != null && homePresenterAddress != null)
			{
				// In landscape there is room for the full name and address, so neither is
				// shortened.
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					homePresenterNameTextView.setText("Presented by " + this.homePresenterName);
					homePresenterAddressTextView.setText(this.homePresenterAddress);

				}
				else
				{

					// Set the name
					if (this.homePresenterName.length() < 25)
					{
						// Portrait uses the same limits as updateUI: names of 25 or more
						// characters keep 20 plus " ...", and addresses of 50 or more keep 47 plus
						// " ...".
						homePresenterNameTextView.setText("Presented by " + this.homePresenterName);
					}
					else
						homePresenterNameTextView.setText("Presented by " + this.homePresenterName.substring(0, 20) + " ...");

					// Set the address
					if (this.homePresenterAddress.length() < 50)
					{
						homePresenterAddressTextView.setText(this.homePresenterAddress);
					}
					else
						homePresenterAddressTextView.setText(this.homePresenterAddress.substring(0, 47) + " ...");
				}
			}
		}

	}

	/**
	 * Loads the property details from the server, showing a loading dialog
	 * that closes the page when cancelled.
	 */

	protected void sendRequest()
	{
		// listId wins when present. Otherwise property.getId() is used, so one of the two must be
		// set or this line throws.
		String propertyId;
		if (listId != null)
			propertyId = listId;
		else
			propertyId = property.getId();

		Logger.i("HomeEventPropertyDetailsActivity", "listId = " + listId);
		Logger.i("HomeEventPropertyDetailsActivity", "propertyId = " + propertyId);

		// Open a ProgressDialog
		loadingDialog = ProgressDialog.show(this, "", "Loading please wait", true, true);

		// Set listener to handle service is cancelled
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			// Cancelling the first load leaves a listing page with nothing to show, so the page
			// finishes instead of staying blank.
			public void onCancel(DialogInterface dialog)
			{
				// Only the loading dialog closes the page on cancel. The saving and gallery
				// dialogs close only themselves.
				finish();
			}
		});

		this.callGetSearchService(propertyId);
	}

	/**
	 * Dismissing the dialogs here keeps them from outliving the activity's window. After recycle
	 * the thumbnail bitmap cannot be drawn again, so it must not be used once this runs.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Removes the loadingDialog if the activity is destroyed while still
		// loading.
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		// Removes the savingDialog if the activity is destroyed while
		// still
		// loading
		if (savingDialog != null)
		{
			savingDialog.dismiss();
		}

		// Only the listing image is recycled here. The presenter logo may have come from the
		// intent, so it is left alone.
		if (propertyThumb != null)
		{
			propertyThumb.recycle();
		}

	}

	// send request to service to edit tour
	private void makeEditTourServiceCall()
	{
		// Asks for the user's current tours. The tour reply branch opens the edit page, or a "no
		// tours" page when the count is zero. The loading dialog is opened by the caller.
		Map<String, String> params = new HashMap<String, String>();

		params.put("action", "getTour");

		invoker = ClientServicesInvoker.getInstance();

		String URL = null;
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		}
		else
		{
			URL = "/inet/ent_mobile_services/VastMobileAdapter";

		}

		USAAServiceRequest request = getServiceRequest(URL, "MobileVastServices", "1", params, HomeCircleGetTourResponseDO.class);
		try
		{
			invoker.processRequestAsynchronously(request, this);
		}
		catch (Exception e)
		{
			Logger.eml("HomeEventGetTour Service Exception - HomeEventPropertyDetailsActivity", e);
		}
	}

	// call get photo service
	private void callGetPhotoService()
	{
		// Photos are looked up by the listing id sent as record_id, not by the saved item_id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "dynamicRequest");
		params.put("append_uri", "/light/get-photos");
		params.put("record_id", property.getId());

		invoker = ClientServicesInvoker.getInstance();

		String URL = null;
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		}
		else
		{
			URL = "/inet/ent_mobile_services/VastMobileAdapter";

		}

		USAAServiceRequest request = getServiceRequest(URL, "MobileVastServices", "1", params, HomeEventGetPhotoServiceDO.class);

		try
		{
			invoker.processRequestAsynchronously(request, this);
		}
		catch (Exception e)
		{
			Logger.eml("HomeEventGetPhoto Service Exception - HomeEventPropertyDetailsActivity", e);
		}

	}

	/**
	 * Used for both saving and deleting: the caller passes either the bookmark or the delete URI.
	 * The string is split at the first '?': "a/b?c=1&d=2" becomes append_uri "a/b" and
	 * append_params "c=1&d=2". Without a '?', the whole string is sent as append_uri and
	 * append_params is left out. The device identifier and a fixed vendor value are always added.
	 */
	private void makeSaveSearchServiceCall(String bookmark)
	{

		String appendURI = bookmark;
		String appendParams = null;
		if (bookmark.contains("?"))
		{
			appendURI = bookmark.substring(0, bookmark.indexOf("?"));
			appendParams = bookmark.substring(bookmark.indexOf("?") + 1);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "dynamicRequest");
		params.put("append_uri", appendURI);
		if (appendParams != null)
		{
			params.put("append_params", appendParams);
		}
		params.put("uuid", DeviceProperties.getDeviceIdentifier());
		params.put("vendor", "Google");

		invoker = ClientServicesInvoker.getInstance();
		String URL = null;
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		}
		else
		{
			URL = "/inet/ent_mobile_services/VastMobileAdapter";

		}

		USAAServiceRequest request = getServiceRequest(URL, "MobileVastServices", "1", params, HomeCircleGetSaveSearchResponseDO.class);
		try
		{
			invoker.processRequestAsynchronously(request, this);
		}
		catch (Exception e)
		{
			Logger.eml("HomeEventSaveSearch Service Exception - HomeEventPropertyDetailsActivity", e);
		}

	}

	/**
	 * Calls a search service to populate all the data on the property from the
	 * server.
	 * 
	 * @param propertyId
	 *            the id of the property.
	 */
	private void callGetSearchService(String propertyId)
	{
		// The response type HomeCircleSearchServiceDO sends the reply to the search branch of
		// processResponse, which fills this page.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "searchRealEstate");
		params.put("id", propertyId);

		invoker = ClientServicesInvoker.getInstance();

		String URL = null;

		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		}
		else
		{
			URL = "/inet/ent_mobile_services/VastMobileAdapter";

		}

		USAAServiceRequest request = getServiceRequest(URL, "MobileVastServices", "1", params, HomeCircleSearchServiceDO.class);
		try
		{
			invoker.processRequestAsynchronously(request, this);
		}
		catch (Exception e)
		{
			Logger.eml("HomeEventSearch Service Exception - HomeEventPropertyDetailsActivity", e);
		}
	}

	/**
	 * The single callback for every asynchronous request from this class. A reply is handled only
	 * when request and response are both non-null and the return code is 0; otherwise the first
	 * display message is shown as an error, if there is a response and the page is not finishing.
	 * The branches are independent ifs keyed on the response object's type. The search, rental,
	 * photo, tour-list and save-search branches also need the operation name MobileVastServices.
	 */
	@Override
	public void processResponse(final USAAServiceRequest request, USAAServiceResponse response)
	{
		if (response != null && request != null && response.getReturnCode() == 0)
		{
			// The add-to-tour reply. savingDialog is dismissed first, so it closes whichever
			// status comes back.
			if (response.getResponseObject() instanceof HomeEventHomeTourResponseDO)
			{
				HomeEventHomeTourResponseDO responseObject = (HomeEventHomeTourResponseDO) response.getResponseObject();

				if (savingDialog != null)
				{
					savingDialog.dismiss();
				}

				if (response.isSuccessful() && responseObject != null)
				{
					// The data status picks the dialog: 200 confirms the add, 941 shows the
					// maximum-tours message with an option to edit tours, and 940 says the
					// property is already in a tour. Any other status shows a generic error unless
					// the page is finishing.
					if (200 == responseObject.getResponse().getBody().getData().getStatus())
					{
						DialogHelper.showGenericChoiceDialog(context, "", "The property was added to your Home Tours", 0, "Go to Home Tours", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								launchActivity(context, HomeEventHomeTourMainActivity.class);
							}
						}, "Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								return;
							}
						});
					}
					else if (941 == responseObject.getResponse().getBody().getData().getStatus())
					{
						// Choosing to edit starts the tour-list request. Its reply opens the edit
						// page, and on return EDIT_HOME_TOURS shows the added dialog in
						// onActivityResult.
						DialogHelper.showGenericChoiceDialog(context, "", getResources().getString(R.string.home_event_home_tour_max_tours), 0, "Edit Home Tours", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								loadingDialog = ProgressDialog.show(context, "", "Loading please wait", true, true);
								makeEditTourServiceCall();
							}
						}, "Cancel", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								return;
							}
						});
					}
					else if (940 == responseObject.getResponse().getBody().getData().getStatus())
					{
						DialogHelper.showGenericChoiceDialog(context, "", "The property already exists in your Home Tours", 0, "Go to Home Tours", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								launchActivity(context, HomeEventHomeTourMainActivity.class);
							}
						}, "Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								return;
							}
						});
					}
					else
					{
						// isFinishing is checked so that no dialog is opened for an activity that
						// is closing.
						if (!isFinishing())
							DialogHelper.showAlertDialog(context, "Error", "There was a system error", 0);
					}

				}
			}

			///////// SAVED_PROPERTIES REQUEST ////////////
			if (response.getResponseObject() instanceof HomeEventSavedPropertyResObjDO)
			{
				// Replies to setAlert and removeAlert, which ask for this response type.
				HomeEventSavedPropertyResObjDO savedPropertyResObjDO = (HomeEventSavedPropertyResObjDO) response.getResponseObject();

				// Only a reply accepted by the validation check reaches its body. Error rc "0" is
				// success, rc "52" shows the too-many-devices message, and anything else shows the
				// system error.
				if (validatSavedPropertyReponseDO(savedPropertyResObjDO) == true)
				{
					// Check if an Error is thrown as a response code in the
					// service response
					HomeEventErrorMsgDO savedPropertyErrorDO = savedPropertyResObjDO.getResponse().getBody().getErr();
					// Success also needs the data status to be the string "200". Any other status
					// falls to showSystemError.
					if (savedPropertyErrorDO != null && savedPropertyErrorDO.getRc().equalsIgnoreCase("0"))
					{
						// Get data from the response object
						SavedPropertyResDataDO dataDO = savedPropertyResObjDO.getResponse().getBody().getData();

						// If properties are retrieved and status code is
						// 200

						if (dataDO != null && dataDO.getStatus().equals("200"))
						{
							// The request ID set by setAlert tells the two cases apart. Any other
							// ID, such as removeAlert's, is treated as untracking.
							if ("Notifications Set".equals(request.getRequestID()))
							{
								DialogHelper.showGenericChoiceDialog(context, "Property Added", "This property has been added to My Saved Listings. You will be notified in the USAA app if changes to this property occur.", android.R.drawable.ic_dialog_alert, "See My Saved", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										clickTrail.logSpotlightInfo("click_seemysaved", "property_details", "Bank", "");
										Intent i = new Intent(HomeEventPropertyDetailsActivity.this.context, HomeEventSavedListingsActivity.class);
										i.putExtra("MAStatus", moversAdvantageStatus);
										startActivity(i);
									}
								}, "OK", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								});
							}
							else
							// untrack logic
							{
								// do modal popup untracked
								clickTrail.logSpotlightInfo("click_untrackproperty", "property_details", "Bank", "");
								if (!isFinishing())
								{
									DialogHelper.showAlertDialog(context, "Tracking Disabled", "You are no longer tracking this property. You will not be notified of changes to this property.", android.R.drawable.ic_dialog_alert);
								}
							}

							// Update item and alert details
							if (!StringFunctions.isNullOrEmpty(dataDO.getItem().getModify()))
							{
								// Only non-empty values from the reply replace the property's
								// values, so a blank field keeps what the property already had.
								// The reply's item must have non-null alerts.
								property.setModify(dataDO.getItem().getModify());
							}
							if (!StringFunctions.isNullOrEmpty(dataDO.getItem().getDelete()))
							{
								property.setDelete(dataDO.getItem().getDelete());
							}
							if (!StringFunctions.isNullOrEmpty(dataDO.getItem().getItem_id()))
							{
								property.setItem_id(dataDO.getItem().getItem_id());
							}
							if (!StringFunctions.isNullOrEmpty(dataDO.getItem().getAlerts().getPush_alert()))
							{
								property.getAlerts().setPush_alert(dataDO.getItem().getAlerts().getPush_alert());
							}

							// Update UI
							updateUI();
							// updateUI already scrolls to the top, so this call repeats it.
							this.propertyDetailsScrollView.scrollTo(0, 0);
						}
						else
						{
							// show system error message in modal dialog
							showSystemError(context);
						}
					}
					else if (savedPropertyErrorDO != null && savedPropertyErrorDO.getRc().equalsIgnoreCase("52") && !isFinishing())
					{
						DialogHelper.showAlertDialog(context, "We're Sorry", "You have too many devices set up with notifications. Manage your devices online at usaa.com.", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								clickTrail.logSpotlightInfo("click_TMD", "property_details", "Bank", "");
								dialog.dismiss();
							}
						});
					}
					else
					{
						// show system error message in modal dialog
						showSystemError(context);
					}
				}
				else
				{

					// Error handling
					showSystemError(context);
				}
			}

			// Every request built through getServiceRequest or by hand in this class uses this
			// operation name, so the branches below handle their replies.
			if ("MobileVastServices".equals(request.getOperationName()))
			{

				if (response.getResponseObject() instanceof HomeCircleGetTourResponseDO)
				{
					// The error code and message are read before the data check, so a reply
					// without an err part fails here.
					HomeCircleGetTourResponseDO getTourResponse = (HomeCircleGetTourResponseDO) response.getResponseObject();

					String returnCode = getTourResponse.getResponse().getBody().getErr().getRc();
					String errorMessage = getTourResponse.getResponse().getBody().getErr().getDisplaymsg();
					if (getTourResponse.getResponse().getBody().getData() != null)
					{
						int count = getTourResponse.getResponse().getBody().getData().getProperty_count();

						// If there are no tours, display alert.
						if (count == 0)
						{
							// Zero tours sends the user to a message page and closes this one. The
							// status goes along so that page can pass it on.
							Logger.i("HomeEventPropertyDetailsActivity", "No Tours Found");
							Intent intent = new Intent(context, GenericTitleTextButtonActivity.class);
							intent.putExtra("title", getString(R.string.home_event_spelled_home_tour));
							intent.putExtra("message", getString(R.string.home_event_no_tours));
							intent.putExtra("MAStatus", moversAdvantageStatus);
							startActivity(intent);
							finish();
						}
						else
						{
							// Get all the information for the property
							HomeCircleTourDataDO tourData = getTourResponse.getResponse().getBody().getData();

							// Redirect to home tour edit activity
							Intent intent = new Intent(getApplicationContext(), HomeEventHomeTourEditActivity.class);
							// The property's item_id goes along as the tour entry to add.
							// EDIT_HOME_TOURS brings control back to onActivityResult.
							intent.putExtra("HomeTourData", tourData);
							intent.putExtra("AppendTourId", property.getItem_id());
							startActivityForResult(intent, EDIT_HOME_TOURS);
						}
					}

					// return error message
					if (!"0".equals(returnCode))
					{
						// An error code shows its display message, and the page finishes when the
						// user confirms.
						if (!isFinishing())
							DialogHelper.showAlertDialog(context, "Error", errorMessage, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}
							});
					}
				}

				if (response.getResponseObject() instanceof HomeCircleSubmitRentalServiceDO)
				{
					// submittingDialog is dismissed before anything else, so it closes for both
					// success and failure.
					HomeCircleSubmitRentalServiceDO responseObject = (HomeCircleSubmitRentalServiceDO) response.getResponseObject();
					if (submittingDialog != null)
						submittingDialog.dismiss();
					// Success needs error code "0" and a data message type of "ok" (any letter
					// case); it then shows an inquiry-sent toast.
					HomeCircleSubmitRentalDataDO data = responseObject.getResponse().getBody().getData();
					String errorMessage = responseObject.getResponse().getBody().getErr().getDisplaymsg();
					String returnCode = responseObject.getResponse().getBody().getErr().getRc();
					// If request has returned success, display done dialog
					if ("0".equals(returnCode) && data.getMessage().getType().equalsIgnoreCase("ok"))
					{
						Logger.i("HomeEventPropertyDetailsActivity", "Service success");
						DialogHelper.showToastMessage(getResources().getString(R.string.home_event_rent_inquiry), Toast.LENGTH_LONG);
					}
					else
					{
						// Server messages are replaced with fixed text: "invalid email." (any
						// letter case) gets an email-format message, a message containing "Please
						// provide" gets a general refusal, and anything else gets a try-later
						// message. An empty message shows no toast.
						if (!StringFunctions.isNullOrEmpty(errorMessage))
						{
							if (errorMessage.equalsIgnoreCase("invalid email."))
							{
								errorMessage = "Sorry, we are not able to fulfill your request. Invalid email format.";
							}
							else if (errorMessage.contains("Please provide"))
							{
								errorMessage = "Sorry, we are not able to fulfill your request.";
							}
							else
							{
								errorMessage = "Sorry, we are not able to fulfill your request at this time. Please try again later.";
							}

							DialogHelper.showToastMessage( errorMessage, Toast.LENGTH_LONG);
						}
					}

					// return error message
					if (!"0".equals(returnCode) && !isFinishing())
					{
						// The replaced message shown in the toast is reused here. A non-zero code
						// therefore shows both the toast and a dialog that finishes the page.
						DialogHelper.showAlertDialog(context, "Error", errorMessage, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								finish();
							}
						});
					}
				}

				/////////////////////
				// SEARCH REQUEST //
				///////////////////

				if (response.getResponseObject() instanceof HomeCircleSearchServiceDO)
				{

					// The local homeResults declared here hides the field of the same name.
					HomeCircleSearchServiceDO responseObject = (HomeCircleSearchServiceDO) response.getResponseObject();
					// getData() is read before the return code is checked. The result count is
					// only read when the code is "0".
					HomeCircleSearchDataDO homeResults = responseObject.getResponse().getBody().getData();
					String returnCode = responseObject.getResponse().getBody().getErr().getRc();

					// Close the loading progress dialog
					if (loadingDialog != null)
					{
						loadingDialog.dismiss();
					}

					// If properties are not retrieved
					if (!"0".equals(returnCode))
					{
						// A failed search leaves the page with no data, so confirming the error
						// also finishes the page.
						if (!isFinishing())
							DialogHelper.showAlertDialog(context, "Error", context.getResources().getString(R.string.home_service_error_processing), android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}
							});
					}
					else if (homeResults.getResult_count() <= 0)
					{
						// An empty result usually means the listing is gone. Opened from saved
						// listings, the page offers to remove the saved item with its delete URI,
						// and Cancel finishes. From anywhere else it shows a toast and finishes.
						Logger.i("HomeEventPropertyDetailsActivity", "no property results found");
						// The check against previousActivity matches only the exact name string
						// passed in the classname extra.
						if (!StringFunctions.isNullOrEmpty(previousActivity) && previousActivity.equals("HomeEventSavedListingsActivity"))
						{
							DialogHelper.showGenericChoiceDialog(context, "Expired Listing", "This listing is no longer available. Would you like to remove it from your saved items?", android.R.drawable.ic_dialog_alert, "Remove", new DialogInterface.OnClickListener()
							{
								// Onclick of OK in the alertDialog(to unsave
								// the saved item)
								public void onClick(DialogInterface dialog, int which)
								{
									savingDialog = ProgressDialog.show(context, "", "Deleting property. Please wait...", true, true);
									savingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
									{
										public void onCancel(DialogInterface dialog)
										{
										}
									});

									// Remove property from saved Listings
									makeSaveSearchServiceCall(property.getDelete());
									Logger.i("HomeEventPropertyDetailsActivity", "Deleted");
								}
							}, "Cancel", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}
							});
						}
						else
						{
							DialogHelper.showToastMessage( getResources().getString(R.string.home_service_error_processing));
							finish();
						}

					}

					// If listing is successfully retrieved, update the page
					// with
					// the data
					else
					{
						// Obtain the listing associated with the property
						// search.
						Logger.i("HomeEventPropertyDetailsActivity", "getting property data");
						// Only the first listing is used. The result count is above zero here, but
						// nothing checks that the listings array holds an entry.
						property = homeResults.getListings()[0];

						// If there is no broker name, obtain it from the
						// result
						this.disclaimerText = homeResults.getDisclaimer();
						if (StringFunctions.isNullOrEmpty(this.homePresenterName))
						{
							this.homePresenterName = homeResults.getBroker().getBroker_name();
						}

						// If there is no broker address, obtain it from the
						// result.
						if (StringFunctions.isNullOrEmpty(this.homePresenterAddress))
						{
							// Builds "address city, ST zip", for example "12 Oak Austin, TX
							// 78701". This is the form the map button's parsing expects.
							this.homePresenterAddress = homeResults.getBroker().getBroker_address() + " " + homeResults.getBroker().getBroker_city() + ", " + homeResults.getBroker().getBroker_state() + " " + homeResults.getBroker().getBroker_zipcode();
						}

						// Populate the fields for the principal.
						updateUI();

						/**
						 * If there is no presenter image put in the page,
						 * load it from the server.
						 */
						if (this.homePresenterImage == null)
						{
							// With no logo from the intent, the logo is fetched with code 3, and
							// returnImageHandler shows it and keeps it for later intents.
							String presenterImage = homeResults.getBroker().getBroker_logo();
							Thread presenterImageThread = new Thread(new ImageService(presenterImage, returnImageHandler, 3));
							presenterImageThread.start();
						}
						else
						{
							this.homePresenterLogoImageView.setImageBitmap(homePresenterImage);
						}

						this.propertyDetailsScrollView.scrollTo(0, 0);
					}
				}

				/////////////////////////
				// GetPhoto Request //
				////////////////////////

				if (response.getResponseObject() instanceof HomeEventGetPhotoServiceDO)
				{

					// The reply to callGetPhotoService. galleryDialog is dismissed before the
					// outcome is checked.
					HomeEventGetPhotoServiceDO responseObject = (HomeEventGetPhotoServiceDO) response.getResponseObject();

					String returnCode = responseObject.getResponse().getBody().getErr().getRc();
					String errorMessage = responseObject.getResponse().getBody().getErr().getDisplaymsg();
					// Saved before the checks, so myPhotosHandler can forward this listing after
					// its thumbnail arrives.
					this.photoListing = responseObject.getResponse().getBody().getData();
					if (galleryDialog != null)
						galleryDialog.dismiss();

					// Success needs error code "0" and message type "ok". With no user photos, a
					// listing opens the selection page directly. A rental opens the single-photo
					// page when it has exactly one image and the gallery otherwise. With user
					// photos, the first thumbnail is fetched before the selection page opens.
					if ("0".equals(returnCode) && this.photoListing.getMessage().getType().equalsIgnoreCase("ok"))
					{

						// Call Photo Selection Activity with empty photo
						// list
						if (this.photoListing.getResult_count() == 0)
						{
							// A listing gets the selection page so the user can still add photos.
							// Only the listing thumbnail is passed, because there is no user
							// thumbnail.
							if (!this.isRentalProperty)
							{
								Intent intent = new Intent(getApplicationContext(), HomeEventPhotosSelectionActivity.class);
								intent.putExtra("HomePropertyDetails", property);
								intent.putExtra("PropertyMLSThumb", this.propertyThumb);
								intent.putExtra("PropertyDisclaimerText", this.disclaimerText);
								intent.putExtra("HomePresenterLogo", homePresenterImage);
								intent.putExtra("HomePresenterAddress", this.homePresenterAddress);
								intent.putExtra("HomePresenterName", this.homePresenterName);
								intent.putExtra("MAStatus", moversAdvantageStatus);
								intent.putExtra("PropertyMLSId", property.getMls_id());
								intent.putExtra("ListingOffice", property.getBroker_office_name());
								intent.putExtra("RentalFlag", this.isRentalProperty);
								startActivity(intent);
							}
							else
							{
								// An img_count of exactly 1 opens that photo at index 0. A count
								// of 0 or more than 1 goes to the gallery page.
								if (this.property.getImg_count() == 1)
								{
									Intent i = new Intent(context, HomeEventPropertyPhotoActivity.class);
									i.putExtra("HomePhotoIndex", 0);
									i.putExtra("HomePropertyDetails", this.property);
									i.putExtra("ImageType", HomeEventConstants.MLS_GALLERY);
									startActivity(i);
								}
								else
								{
									Intent intent = new Intent(getApplicationContext(), HomeEventPropertyPhotoGalleryActivity.class);
									intent.putExtra("HomePropertyDetails", this.property);

									intent.putExtra("PropertyDisclaimerText", this.disclaimerText);
									intent.putExtra("HomePresenterLogo", homePresenterImage);
									intent.putExtra("HomePresenterAddress", this.homePresenterAddress);
									intent.putExtra("HomePresenterName", this.homePresenterName);
									intent.putExtra("PropertyMLSId", property.getMls_id());
									intent.putExtra("ListingOffice", property.getBroker_office_name());
									intent.putExtra("RentalFlag", this.isRentalProperty);
									intent.putExtra("MAStatus", moversAdvantageStatus);
									startActivity(intent);
								}
							}
						}

						// If photo exists, load the first thumbnail and then
						// launch the photo selection page
						else
						{
							// Code MY_PHOTOS_THUMBNAIL routes the bitmap to myPhotosHandler, which
							// opens the selection page with it.
							Thread photoSelectionImgThread = new Thread(new ImageService(this.photoListing.getListings()[0].getThumbnail(), myPhotosHandler, MY_PHOTOS_THUMBNAIL));
							photoSelectionImgThread.start();

						}
					}
					else
					{
						if (!isFinishing())
							DialogHelper.showAlertDialog(context, "Error", errorMessage, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}
							});
					}

				}

				///////////////////////////////
				// SAVE_SEARCH_SERVICE_DO //
				/////////////////////////////

				if (response.getResponseObject() instanceof HomeCircleGetSaveSearchResponseDO)
				{

					// The reply to makeSaveSearchServiceCall, for both save and delete.
					// savingDialog is dismissed before the outcome is checked.
					HomeCircleGetSaveSearchResponseDO responseObject = (HomeCircleGetSaveSearchResponseDO) response.getResponseObject();
					SavedPropertyResDataDO data = responseObject.getResponse().getBody().getData();
					// The error text here comes from the system message field, not the display
					// message used by the other branches.
					String errorMessage = responseObject.getResponse().getBody().getErr().getSysmsg();
					String returnCode = responseObject.getResponse().getBody().getErr().getRc();

					if (savingDialog != null)
					{
						savingDialog.dismiss();
					}

					// If request has returned success, display done dialog
					if ("0".equals(returnCode) && data.getMessage().getType().equalsIgnoreCase("ok"))
					{

						// The message content "Removed from Favorites" is how a delete is told
						// apart from a save. After a delete, the page closes when opened from
						// saved listings; otherwise it reloads through sendRequest.
						if (data.getMessage().getContent().equalsIgnoreCase("Removed from Favorites"))
						{
							DialogHelper.showToastMessage("This listing has been deleted from your saved listings.");
							if (!StringFunctions.isNullOrEmpty(previousActivity) && previousActivity.equals("HomeEventSavedListingsActivity"))
							{
								this.finish();
							}
							else
							{
								this.sendRequest();
							}
						}
						else
						{
							DialogHelper.showGenericChoiceDialog(this, "Property Saved", "This property has been added to My Saved Listings.", android.R.drawable.ic_dialog_alert, "See My Saved", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									clickTrail.logClicktrail("property_details", "Bank", "click_seemysaved");
									Intent i = new Intent(HomeEventPropertyDetailsActivity.this.context, HomeEventSavedListingsActivity.class);
									i.putExtra("MAStatus", moversAdvantageStatus);
									startActivity(i);
								}
							}, "OK", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									if (savingDialog != null)
										savingDialog.dismiss();
									return;
								}
							});
						}

						// Unlike the alert branch, all three item values are copied whenever an
						// item is present, even when they are empty. After a delete this gives the
						// property the values the server returned for the removed item.
						if (data.getItem() != null)
						{
							// The delete and item id values set here are the ones
							// updatePropertyButtons and the save tap read on the next redraw.
							property.setDelete(data.getItem().getDelete());
							property.setItem_id(data.getItem().getItem_id());
							property.setModify(data.getItem().getModify());
						}

						updateUI();
						this.propertyDetailsScrollView.scrollTo(0, 0);
					}

					// return error message
					else if (!StringFunctions.isNullOrEmpty(errorMessage))
					{
						// The server's limit message is matched exactly, ignoring case, and
						// replaced with friendlier text. Any other system message is shown as it
						// is.
						if (errorMessage.equalsIgnoreCase("You have reached limit of 20 saved properties."))
						{
							DialogHelper.showToastMessage("Sorry,   you have reached your limit of saved listings.");
						}
						else
						{
							DialogHelper.showToastMessage(errorMessage);
						}
					}
					else
					{
						// With no system message, data status "500" or "951" is shown as the bare
						// status string. Any other status shows the data message content, run
						// through the same limit-message check as above.
						String msg;
						if ("500".equalsIgnoreCase(data.getStatus()) || "951".equalsIgnoreCase(data.getStatus()))
							msg = data.getStatus();
						else
							msg = data.getMessage().getContent();

						if (msg.equalsIgnoreCase("You have reached limit of 20 saved properties."))
						{
							DialogHelper.showToastMessage("Sorry,   you have reached your limit of saved listings.");
						}
						else
						{
							DialogHelper.showToastMessage(msg);
						}
					}

				}

			}

		}
		else
		{
			// handle error
			if (response != null && !isFinishing())
				DialogHelper.showAlertDialog(context, "Error", response.getDisplayMessages()[0].getMsgText(), 0);
		}
	}

	//////////// ALERT IMPLEMENTATION //////////////
	/**
	 * Sets an alert for the property.
	 * 
	 */

	private void setAlert()
	{
		// The progress dialog is created through the base class's helper and stored in its
		// progressDialog field.
		Logger.i("HomeEventPropertyDetailsActivity", "Set alert to the Property");
		progressDialog = createServiceRequestProgressDialog("", "Setting notifications. Please wait ...");

		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = constructHomeEventDynamicRequest();
		request.setResponseObjectType(HomeEventSavedPropertyResObjDO.class);
		// An unsaved property ("-1") sends its bookmark, so one request both saves and tracks it.
		// A saved one sends its modify URI. An empty item_id sends no append_uri.
		if (!StringFunctions.isNullOrEmpty(property.getItem_id()) && property.getItem_id().equals("-1"))
		{
			// Save search from bookmark
			request.setRequestParameter("append_uri", property.getBookmark());
		}
		else if (!StringFunctions.isNullOrEmpty(property.getItem_id()))
		{
			request.setRequestParameter("append_uri", property.getModify());
		}
		// Set Alert
		request.setRequestID("Notifications Set");
		// The request ID marks this reply as a set, which chooses the "Property Added" dialog in
		// processResponse. The device identifier and vendor value go with the request.
		request.setRequestParameter("push_alert", "true");
		request.setRequestParameter("uuid", DeviceProperties.getDeviceIdentifier());
		request.setRequestParameter("vendor", "Google");
		invoker.processRequestAsynchronously(request, this);

	}

	/**
	 * Remove the alert for the property.
	 */

	private void removeAlert()
	{
		// Unlike setAlert, this sends neither the device identifier nor the vendor value.
		Logger.i("HomeEventPropertyDetailsActivity", "Remove alert to the Property");
		progressDialog = createServiceRequestProgressDialog("", "Removing notifications. Please wait ...");

		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = constructHomeEventDynamicRequest();
		request.setResponseObjectType(HomeEventSavedPropertyResObjDO.class);

		// It assumes the property is already saved, because it uses the modify URI without
		// checking item_id.
		request.setRequestParameter("append_uri", property.getModify());
		// Remove Alert
		request.setRequestID("Remove Notifications");
		// Any request ID other than "Notifications Set" takes the untrack path in processResponse,
		// which shows the tracking-disabled dialog.
		request.setRequestParameter("push_alert", "false");
		invoker.processRequestAsynchronously(request, this);

	}

	/**
	 * Adds the saved-homes screen name under AutoLaunchScreen to the bundle it is given, and
	 * returns that same bundle.
	 */
	@Override
	public Bundle getUpNavigationExtras(Bundle pExtras)
	{
		pExtras.putString("AutoLaunchScreen",
				getString(R.string.home_page_home_saved_homes_screen_name));
		
		return pExtras;
	}
}
