/*
 * Declares the constants the home search, photo and saved-listing code reads: string keys, integer
 * request and status codes, operation names, relative service paths, absolute URLs, display text,
 * analytics event names and float sizes. The class has no methods and no instance state, and every
 * member is a static final field. The primitive and String ones are compile-time constants, so
 * Java copies their values into each class that reads them, and changing one here only takes
 * effect in callers that are recompiled.
 */
package com.callenix.mobile.android.app.bank.homecircle.constants;

import java.io.Serializable;

/**
 * Implements Serializable but declares only static fields, which Java serialization never writes,
 * so a serialized instance holds no field data; callers reach every value as
 * HomeEventConstants.NAME without an instance.
 */
public class HomeEventConstants implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps the serialized class identity stable across recompiles;
	 * changing it makes streams written earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1364252650891726222L;
	
	//Constants for saving DesignPattern state
	public static final String HOME_TOUR_DATA = "HomeTourData";
	/**
	 * Each key's text, not the constant's name, is what gets matched, so renaming a constant is
	 * harmless but editing its string orphans anything saved under the old text.
	 */
	public static final String HOME_SEARCH_RESULTS = "HomeSearchResults";
	public static final String HOME_PROPERTY_RESULTS = "HomePropertyResults";
	public static final String HOME_PROPERTY_DETAILS = "HomePropertyDetails";
	public static final String HOME_PROPERTY_MY_PHOTOS = "HomePropertyMyPhotos";
	public static final String SAVED_PROPERTY_DETAILS = "SavedPropertyDetails";
	public static final String HOME_PRESENTER_LOGO = "HomePresenterLogo";
	public static final String HOME_PRESENTER_NAME = "HomePresenterName";
	public static final String HOME_PRESENTER_ADDRESS = "HomePresenterAddress";
	public static final String HOME_PRESENTER_CITY_STATE = "HomePresenterCityState";
	
	public static final String PROPERTY_DISCLAIMER_IMAGE = "PropertyDisclaimerImage";
	public static final String PROPERTY_DISCLAIMER_TEXT = "PropertyDisclaimerText";
	
	/**
	 * String keys are matched case-sensitively, so "MLSFlag" and "MlsFlag" would be two different
	 * keys; keep the exact capitalization when adding related keys.
	 */
	public static final String IMAGE_FILE_URI = "ImageFileUri";
	public static final String IMAGE_PROP_ID = "ImagePropId";
	public static final String IMAGE_TYPE = "ImageType";
	public static final String LISTING_ID = "ListingId";
	public static final String LISTING_OFFICE = "ListingOffice";
	public static final String MLS_FLAG = "MLSFlag";
	public static final String PUBLIC_FLAG = "PublicFlag";
	
	public static final String PROPERTY_MLS_ID = "PropertyMLSId";
	public static final String PROPERTY_MLS_THUMB = "PropertyMLSThumb";
	public static final String PROPERTY_MY_THUMB = "PropertyMYThumb";
	
	/**
	 * PHOTO_DELETED_ACTION shares the value 3 with IMAGE_COMPRESSION_COMPLETE and
	 * NO_HOME_TOUR_SAVED, so code that receives codes from more than one of these groups cannot
	 * tell them apart by value alone; the action codes 89 and 90 sit well above the small codes
	 * used elsewhere in this class.
	 */
	public static final int PHOTO_DELETED_ACTION = 3;
	public static final int HOME_EVENT_PHOTO_DELETE_ACTION = 89;
	public static final int HOME_EVENT_PHOTO_UPDATE_ACTION = 90;
	public static final String HOME_EVENT_PHOTO_LIST = "HomeEventPhotoList";
	/**
	 * The count key is the list key plus "_Count", as in "SelectedHomeEventPhotoListings" and
	 * "SelectedHomeEventPhotoListings_Count"; they are separate keys, so a lookup for one never
	 * returns the other.
	 */
	public static final String SELECTED_HOME_EVENT_PHOTO_LISTING_COUNT = "SelectedHomeEventPhotoListings_Count";
	public static final String SELECTED_HOME_EVENT_PHOTO_LISTING = "SelectedHomeEventPhotoListings";
	
	/**
	 * Take-photo is 0 and gallery is 1, the same numbers as TAKE_PHOTO_REQUEST_CODE and
	 * GALLERY_REQUEST_CODE below, so each button value equals its matching request code.
	 */
	public static final int GALLERY_BUTTON = 1;
	public static final int TAKE_PHOTO_BUTTON = 0;
	
	/**
	 * The request codes 0, 1 and 2 differ from each other; a new request code added to this group
	 * needs a value outside 0 to 2 to stay distinct.
	 */
	public static final int GALLERY_REQUEST_CODE = 1;
	public static final int TAKE_PHOTO_REQUEST_CODE = 0;
	public static final int ADD_CAPTION_REQUEST_CODE = 2;
	
	// Request codes for photo actions
	public static final int IMAGE_PROGRESS_UPDATE = 5;
	/**
	 * Statuses: compression complete 3, upload complete 4, progress 5, error -1. Only the error is
	 * negative, so a test such as code < 0 picks it out from every other status in this group.
	 */
	public static final int IMAGE_COMPRESSION_COMPLETE = 3;
	public static final int IMAGE_UPLOAD_COMPLETE = 4;
	public static final int IMAGE_UPLOAD_ERROR = -1;
	/**
	 * IMAGE_EXTENSION already carries its leading dot, so it is appended to a base name unchanged;
	 * adding another dot would give a name like "photo..jpg".
	 */
	public static final String IMAGE_NAME_ROOT = "usaa_home_circle_photo";
	public static final String IMAGE_EXTENSION = ".jpg";
	
	/**
	 * Value 6 stays clear of the request codes 0 to 2 above.
	 */
	public static final int RETURN_FROM_SAVED_PHOTOS = 6;
	
	/**
	 * The operation name is the same text as the last segment of VAST_SERVICES_URI. Paths here
	 * begin with a slash and have no scheme or host, so they must be joined to a base address
	 * before a request can use them.
	 */
	public static final String VAST_SERVICES_OPERATION = "MobileVastServices";
	public static final String VAST_SERVICES_URI = "/inet/ent_mobile_services/MobileVastServices";
	public static final String VAST_SERVICES_ADAPTER_URL = "/inet/ent_mobile_services/VastMobileAdapter";
	/**
	 * At -2 this stays distinct from IMAGE_UPLOAD_ERROR (-1) and from the zero value of
	 * HC_RESPONSE_SUCCESS_CODE.
	 */
	public static final int HOME_SERVICE_UNAVAIALBLE = -2;
	
	/**
	 * The version is the string "1", not an int, so it is compared or sent as text.
	 */
	public static final String VAST_SERVICE_OPERATION_VERSION = "1";
	
	//Home circle constants
	public static final String DYNAMIC_REQUEST = "dynamicRequest";
	public static final String VAST_SERVICES_MOVERSADVANTAGE_VERSION = "1";
	/**
	 * These _HC paths keep the final segments of VAST_SERVICES_URI and VAST_SERVICES_ADAPTER_URL
	 * and differ only in the second path segment, so switching between the two sets changes only
	 * that prefix.
	 */
	public static final String VAST_SERVICES_URI_HC = "/inet/bk_home_circle/MobileVastServices";
	public static final String VAST_SERVICES_ADAPTER_URL_HC = "/inet/bk_home_circle/VastMobileAdapter";
	
	/**
	 * Tour replacement follows the same pattern: one operation name and two adapter paths that
	 * differ only in their prefix segment.
	 */
	public static final String REPLACE_HOME_TOUR_OPERATION = "MobileVastReplaceHomeTour";
	public static final String REPLACE_HOME_TOUR_ADAPTER_URL = "/inet/ent_mobile_services/VastMobileReplaceHomeTourAdapter";
	public static final String REPLACE_HOME_TOUR_ADAPTER_URL_HC = "/inet/bk_home_circle/VastMobileReplaceHomeTourAdapter";
	
	/**
	 * As with VAST_SERVICES_OPERATION, the image operation name matches the last segment of its
	 * URI; the _HC pair below repeats the same final segments under the other prefix.
	 */
	public static final String VAST_IMAGE_UPLOAD_OPERATION = "MobileVastImage";
	public static final String VAST_IMAGE_UPLOAD_URI = "/inet/ent_mobile_services/MobileVastImage";
	public static final String VAST_IMAGE_UPLOAD_ADAPTER_URL = "/inet/ent_mobile_services/VastMobileImageAdapter";
	
	public static final String VAST_IMAGE_UPLOAD_URI_HC = "/inet/bk_home_circle/MobileVastImage";
	public static final String VAST_IMAGE_UPLOAD_ADAPTER_URL_HC = "/inet/bk_home_circle/VastMobileImageAdapter";

	/**
	 * The three success markers differ in type and text: the string "0", the int 0 and the string
	 * "200". "0".equals(0) is false because an Integer never equals a String, so the constant used
	 * must match the type of the value being checked.
	 */
	public static final String HE_RESPONSE_SUCCESS_CODE = "0";
    public static final int HC_RESPONSE_SUCCESS_CODE = 0;
    public static final String RESPONSCE_SUCCESS_CODE = "200";
	
	/**
	 * Range keys come as Low and High pairs for price, square feet and year built, and each key is
	 * a separate entry.
	 */
	public static final String LOW_PRICE = "LowPrice";
	public static final String HIGH_PRICE = "HighPrice";
	public static final String LOW_SQ_FT = "LowSquareFeet";
	public static final String HIGH_SQ_FT = "HighSquareFeet";
	public static final String LOW_YEAR_BUILT = "LowYearBuilt";
	public static final String HIGH_YEAR_BUILT = "HighYearBuilt";	
	public static final String PROPERTY_TYPE = "PropertyType";	
	public static final String HOME_EVENT_BOOKMARK = "HomeEventBookmark";	
	
	public static final String HC_PROPERTY = "property";
	/**
	 * The Get and Update operation names are declared beside this single adapter path, which lies
	 * under the same prefix as VAST_SERVICES_URI.
	 */
	public static final String HC_PUSH_ALERT_SERVICE_ADAPTER_URL = "/inet/ent_mobile_services/HomeCirclePushAlertPreferenceAdapter";
	public static final String HC_PUSH_ALERT_SERVICE_ADAPTER_OPERATION = "GetHomeCirclePushAlertPreference";
	public static final String HC_PUSH_UPDATE_SERVICE_ADAPTER_OPERATION = "UpdateHomeCirclePushAlertPreference";

	public static final String HE_MYPHOTO_UPLOAD_SUCCESS_MSG  = "This photo has been added to My Photos.";
	public static final String HC_TRACK_THIS_PROPERTY_SET_ALERT_MSG  = "This property has been added to My Saved Listings. You will be notified in the Northwind app if changes to this property occur.";
	public static final String HC_TRACK_THIS_PROPERTY_REMOVE_ALERT_MSG  = "You are no longer tracking this property. You will not be notified of changes to this property.";
	public static final String HC_TRACK_THIS_PROPERTY_UNSAVE_MSG  = "This will delete the property from your saved listings and remove any tracking you had for the property.";
	public static final String HC_SAVED_THIS_PROPERTY_MSG  = "This property has been added to My Saved Listings.";
	/**
	 * The text contains "\n", so it displays as two lines: the device-limit notice first, then the
	 * question about saving the search anyway.
	 */
	public static final String HC_MAXIMUM_DEVICE_ERROR_SAVE_MSG = "We're sorry You have too many devices set up with notifications. Manage your devices online at northwind.example.\nWould you still like to save your search?"; ;
	public static final String HC_SAVED_SEARCH_SET_ALERT_MSG  = "You will be notified when new properties are added.";
	public static final String HC_SAVED_SEARCH_REMOVE_ALERT_MSG  = "You will no longer receive notifications on this saved search.";
	public static final String HC_SAVED_SEARCH_DELETE_MSG  = "Are you sure you want to delete? Once deleted everything is gone.";
	
	//Saved search response codes for duplicate names/ search criteria
	public static final String RESPONSE_SEARCH_NAME_SAVED_ERR = "500";
	/**
	 * These codes are strings and must be compared with equals, so a code held as the number 500
	 * would need converting to "500" before it can match.
	 */
	public static final String RESPONSE_SEARCH_CRITERIA_SAVED_ERR = "951";
	
	public static final String APPEND_PARAMS = "append_params";
	
	/**
	 * Most field names are lowercase words joined by underscores, but PHOTOS_START_INDEX uses a
	 * hyphen ("start-index"), so it cannot be derived from the others by a naming rule and must be
	 * used exactly as written.
	 */
	public static final String PHOTOS_TYPE = "type";
	public static final String PHOTOS_STATUS = "status";
	public static final String PHOTOS_ID = "id";
	public static final String PHOTOS_TITLE = "title";
	public static final String PHOTOS_CAPTION = "caption";
	public static final String PHOTOS_MESSAGE = "message";
	public static final String PHOTOS_TIMESTAMP = "timestamp";
	public static final String PHOTOS_LISTINGS = "listings";
	public static final String PHOTOS_CONTENT = "content";
	public static final String PHOTOS_THUMBNAIL = "thumbnail";
	public static final String PHOTOS_IMAGE = "image";
	public static final String PHOTOS_LISTINGS_COUNT = "listings_count";
	public static final String PHOTOS_RESULT_COUNT = "result_count";
	public static final String PHOTOS_START_INDEX = "start-index";
	public static final String PHOTOS_DELETE = "delete";
	public static final String PHOTOS_RECORD_ID = "record_id";
	
	public static final String RECORD_LIMIT = "limit";
	
	public static final String PHOTO_INDEX_SELECTED = "HomePhotoIndex";
	
	public static final String REMOVE_TOUR_ID = "RemoveTourId";
	public static final String APPEND_TOUR_ID = "AppendTourId";
	public static final String HE_GET_TOUR_ACTION = "getTour";
	
	public static final String USER_ADDRESS = "UserAddress";
	
	/**
	 * Width and height are both 80, which makes the icon square.
	 */
	public static final int ICON_PHOTOS_WIDTH = 80;
	public static final int ICON_PHOTOS_HEIGHT = 80;
	
	// Error messages
	public static final String ERROR_MESSAGE = "Error";
	
	public static final String LOADING_MSG = "Loading. Please wait...";
	public static final String DELETING_MSG = "Deleting. Please wait...";
	public static final String LOADING_GALLERIES_MSG = "Loading galleries...";
	public static final String RETRIEVEING_PHOTOS = "Retrieving Photos";
	public static final String LOGGING_ON = "Logging On";
	
	/**
	 * Every event name in this class, including CLICKTRAIL_EVENT_NAME_CLICK_TMD further down,
	 * begins with "click_", and this file declares "Bank" as the only category.
	 */
	public static final String CLICKTRAIL_CATEGORY_BANK = "Bank";
	public static final String CLICKTRAIL_EVENT_NAME_SAVE_SEARCH = "click_savesearch";
	public static final String CLICKTRAIL_EVENT_NAME_SET_ALERT = "click_setalert";
	public static final String CLICKTRAIL_EVENT_NAME_CLICK_SEARCH_ALERT = "click_searchalert";
	public static final String CLICKTRAIL_EVENT_NAME_ALERT_SETTINGS = "click_alertsettings";
	public static final String CLICKTRAIL_EVENT_NAME_REMOVE_ALERT = "click_removealert";
	public static final String CLICKTRAIL_EVENT_NAME_CLICK_PROPERTY_ALERT = "click_propertyalert";
	public static final String CLICKTRAIL_EVENT_NAME_BASE_HOUSE = "click_basehousing ";
	
	public static final String CLICKTRAIL_EVENT_NAME_PROPERTY_TOUR = "click_addtohometour";
	public static final String CLICKTRAIL_EVENT_NAME_PROPERTY_TRACK = "click_trackproperty";
	public static final String CLICKTRAIL_EVENT_NAME_PROPERTY_SAVE = "click_saveproperty";
	public static final String CLICKTRAIL_EVENT_NAME_PROPERTY_ADDPHOTO = "click_addphotos";
	public static final String CLICKTRAIL_EVENT_NAME_PROPERTY_MENU = "click_menu";
	public static final String CLICKTRAIL_EVENT_NAME_PROPERTY_SEE_MY_SAVED = "click_seemysaved";
	public static final String CLICKTRAIL_EVENT_NAME_PROPERTY_UNTRACK = "click_untrackproperty";
	public static final String CLICKTRAIL_EVENT_NAME_PROPERTY_UNSAVE = "click_unsaveproperty";


	
	public static final String CLICKTRAIL_EVENT_NAME_CLICK_TMD = "click_TMD";
	public static final String OK_LABEL = "OK";
	public static final String TRY_AGAIN_LABEL = "Try Again";
	public static final String PLEASE_WAIT = "Please Wait ...";
	public static final String FAVORITE_SEARCHES = "FavoriteSearches";

	/**
	 * The gallery selectors run 0, 1, 2 without gaps, so they can index a three-entry array or
	 * list directly, with SAVED_PHOTO_GALLERY as its last valid index.
	 */
	public static final int MLS_GALLERY = 0;
	public static final int MY_PHOTO_GALLERY = 1;
	public static final int SAVED_PHOTO_GALLERY = 2;
	
	/**
	 * The empty-state codes 2, 3 and 4 reuse numbers from other groups. STATUS_NO_PHOTOS is 2,
	 * equal to NO_FAVORITE_SEARCHES and SAVED_PHOTO_GALLERY, not to NO_PHOTOS (4), so each value
	 * has meaning only within its own group.
	 */
	public static final int  NO_FAVORITE_SEARCHES = 2;
	public static final int  NO_HOME_TOUR_SAVED = 3;
	public static final int  NO_PHOTOS = 4;
	public static final int STATUS_NO_PHOTOS = 2;

	//Service URIs
	public static final String APPEND_URI = "append_uri";
	
	/**
	 * This path, the tour paths and the saved-record paths all start with "/light/", like the
	 * other relative paths here.
	 */
	public static final String GET_PHOTOS_URI = "/light/get-photos";
	/**
	 * The map base ends with "?", so name=value pairs joined by "&" are appended directly with no
	 * further "?".
	 */
	public static final String MAPS_URI = "http://maps.google.com/maps?";
	/**
	 * This path already carries a query string with one key parameter, so any extra parameter must
	 * be joined with "&".
	 */
	public static final String CASH_BONUS_MODAL_WINDOW_URL = "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=bank_mobile_moversadvantage_bonus_values";

	
	/**
	 * Both are typed Object though each holds a String, so they are not compile-time constants and
	 * are not inlined. equals against a String still works because the runtime type is String, but
	 * passing one where a String parameter is required needs a cast or toString().
	 */
	public static final Object REMOVE_FROM_TOUR = "/light/remove-from-tour";
	public static final Object APPEND_TO_TOUR = "/light/append-to-tour";

	// Used for form refine options
	public static final String RESULTS_PER_PAGE_DEFAULT = "20";
	/**
	 * Page sizes are strings, "20" by default and "50" for refined results; numeric use needs
	 * Integer.parseInt, which turns "50" into 50.
	 */
	public static final String REFINE_RESULTS_PER_PAGE_DEFAULT = "50";
	
	/**
	 * The two sort values differ in form: "newlylisted" is one lowercase token and "Newly Added"
	 * has a space and capitals, so neither can stand in for the other in an exact string match.
	 */
	public static final String REFINE_SORT_CRITERIA_NEWLYLISTED = "newlylisted";
	public static final String REFINE_SORT_CRITERIA_NEWLYADDED = "Newly Added";

	public static final String MAP_PIN_DOLLAR = "$";
	public static final String MAP_PIN_BLUE = "blue";
	public static final String MAP_PIN_GREEN = "green";
	/**
	 * All sizes are floats. The density values 200 and 350 run from small to medium, and the text
	 * sizes fall from 75 through 40 to 25.
	 */
	public static final float MAP_PIN_TEXT_SIZE = 75.00f;
	public static final float MAP_PIN_TEXT_SMALL_DENSITY = 200.00f;
	public static final float MAP_PIN_TEXT_MEDIUM_DENSITY = 350.00f;
	public static final float MAP_PIN_TEXT_SIZE_MEDIUM_SCREEN = 40.00f;
	public static final float MAP_PIN_TEXT_SIZE_SMALL_SCREEN = 25.00f;
	public static final float ANIMATION_WIDTH_SIZE = 250.00f;
	
	/**
	 * Saved-record index "0" and limit "50" are strings, so they need no conversion where text is
	 * expected.
	 */
	public static final String SAVED_MASTATUS_URI = "/light/get-ma-status";
	public static final String SAVED_PROPERTY_URI = "/light/get-favorite-records";
	public static final String SAVED_RECORDS_INDEX = "0";
	public static final String SAVED_RECORDS_LIMIT = "50";
	public static final String SAVED_SEARCH_URI = "/light/get-favorite-searches";

	// Agent contact details
	public static final String AGENT_DETAILS = "agent_details";
	/**
	 * AGENT_NAME ("name") and REALTOR_NAME ("realtor") are separate keys, so reading one never
	 * yields the other's value.
	 */
	public static final String AGENT_PHONE = "phone";
	public static final String AGENT_EMAIL = "email";
	public static final String AGENT_NAME = "name";
	public static final String REALTOR_NAME = "realtor";

	/**
	 * DEVICE_UUID and DEVICE_VENDOR are field names, while DEVICE_VENDOR_NAME holds a fixed vendor
	 * value.
	 */
	public static final String DEVICE_UUID = "uuid";
	public static final String DEVICE_VENDOR = "vendor";
	public static final String DEVICE_VENDOR_NAME = "Google";

	/**
	 * HC_DEVICE_SHORT_NAME and HC_PREF_DEVICE_NAME hold the same text, "deviceShortName", so
	 * either constant reads or writes the same entry.
	 */
	public static final String HC_DEVICE_SHORT_NAME = "deviceShortName";
	// Device preference keys
	public static final String HC_DEVICE_PREF_STATUS = "HomeCirclePrefStatus";
	/**
	 * Error flags are the strings "0" for no and "1" for yes; "0" is also the text of
	 * HE_RESPONSE_SUCCESS_CODE.
	 */
	public static final String HC_PREF_ALERT_STATUS = "alertStatus";
	public static final String HC_PREF_DEVICE_STATUS = "deviceStatus";
	public static final String HC_PREF_DEVICE_NAME = "deviceShortName";
	public static final String HC_RESPONSE_ERROR_NO = "0";
	public static final String HC_RESPONSE_ERROR_YES = "1";

	/**
	 * "ok" is lowercase and equals is case-sensitive, so it never matches "OK", the text of
	 * OK_LABEL.
	 */
	public static final String HE_RESPONSE_SUCCESS_TYPE = "ok";
	public static final String HC_MAXIMUM_DEVICE_REACHED = "Maximum device reached";
	public static final String HC_DEVICE_NOT_REGISTERED = "Device is not regitered";
	public static final String HC_DEVICE_NOT_REGISTERED_ERROR_MSG = "Your device is not registered.";
	
	public static final String ERROR_RESPONSE_CODE_TOO_MANY_DEVICE = "52";

	// Results images
	public static final String RESULTS_MA_ENROLLED_IMAGE_URL = "http://content.northwind.example/mcontent/static_assets/Mobile_Apps/App_Media/mobileapp_shared_homecircle_results_movers_enrolled.png"; 
	/**
	 * The results, search and no-image banners each come as a pair of absolute image addresses,
	 * one for the enrolled state and one for the not-enrolled state.
	 */
	public static final String RESULTS_MA_NOT_ENROLLED_IMAGE_URL = "http://content.northwind.example/mcontent/static_assets/Mobile_Apps/App_Media/mobileapp_shared_homecircle_results_movers_notenrolled.png";

	// Search images
	public static final String SEARCH_MA_ENROLLED_IMAGE_URL = "http://content.northwind.example/mcontent/static_assets/Mobile_Apps/App_Media/mobileapp_shared_homecircle_search_movers_enrolled.png";
	public static final String SEARCH_MA_NOT_ENROLLED_IMAGE_URL = "http://content.northwind.example/mcontent/static_assets/Mobile_Apps/App_Media/mobileapp_shared_homecircle_search_movers_notenrolled.png";
	
	//No Images
	public static final String NO_IMAGE_MA_ENROLLED_IMAGE_URL = "http://content.northwind.example/mcontent/static_assets/Mobile_Apps/App_Media/mobileapp_shared_homecircle_buttonbanner_movers_enrolled.png"; 
	public static final String NO_IMAGE_MA_NOT_ENROLLED_IMAGE_URL ="http://content.northwind.example/mcontent/static_assets/Mobile_Apps/App_Media/mobileapp_shared_homecircle_buttonbanner_movers_notenrolled.png";

	// MoversAdvantage enrollment status
	public static final String MOVERS_ADVANTAGE_STATUS = "MAStatus";
	
	// cash bonus values
	public static final String CASH_BONUS_TABLE_IMAGE_URL = "http://content.northwind.example/mcontent/static_assets/Mobile_Apps/App_Media/moversAdvantage_cashBonus_table.png";

	//wcm Product id
	public static final String WCM_PRODUCT_LAUNCH_URL = "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=real-estate-mobile-agent-finder-product"; 
	/**
	 * This path already holds two query parameters, action and destId, so further parameters must
	 * be appended with "&".
	 */
	public static final String ENROLLMENT_FORM_LAUNCH_URL = "/inet/home_circle/BkHomeCircle?action=INIT&destId=mamobile"; 

	//wcm agent content id for HC
	public static final String HC_WCM_SPEAK_WITH_MTG_SPECIALIST = "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=real-estate-mobile-speak-with-mortgage-specialist-complex-module";
	public static final String HC_WCM_GET_AGENT_URL = "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=real-estate-mobile-get-help-buying-this-home-complex-module";
	/**
	 * The title holds the same text as MY_REAL_ESTATE_AGENT below, so changing one does not change
	 * the other.
	 */
	public static final String HC_WCM_GET_AGENT_TITLE = "My Real Estate Agent";
	
	public static final String ERRMSG_LOCATION_REQUIRED = "Your location is required to use Home Tours & Directions. Please enable Location Services on your device and retry.";
	/**
	 * The details URL ends with a slash, so text appended to it becomes the next path segment; the
	 * search URL above has no trailing slash.
	 */
	public static final String VAST_NEIGHBORHOOD_SEARCH_URL = "https://m.nestfinder.example/webview/neighborhoods/search";
	public static final String VAST_NEIGHBORHOOD_URL = "https://m.nestfinder.example/webview/neighborhoods/details/";
	 
	// Popular wcm content label
	public static final String GET_AN_AGENT = "Get a Real Estate Agent";
	public static final String MY_REAL_ESTATE_AGENT = "My Real Estate Agent";
	public static final String GET_HELP_IN_BUYING = "Get Help Buying this Home";
	
	public static final String HC_OVERLAY_RENT = "HomeEventOverlayRental";
	public static final String HC_OVERLAY_SALE = "HomeEventOverlaySale";
	public static final String RENTAL_FLAG = "RentalFlag";
	

	// search parameter for neighborhood
	public static final String VAST_NEIGHBORHOOD_ADAPTER_URL = "/inet/bk_home_circle/VastMobileAdapter";
	/**
	 * The adapter path just above is the same text as VAST_SERVICES_ADAPTER_URL_HC.
	 * findNeighborhood and logNeighborhoodMAAC are two operation names, each paired below with its
	 * own version string "1".
	 */
	public static final String VAST_NEIGHBORHOOD_ADAPTER_OPERATION_NAME = "findNeighborhood"; 
	public static final String VAST_NEIGHBORHOOD_INTENT_PAGE = "page";
	public static final String VAST_NEIGHBORHOOD_INTENT_URL = "url";
	public static final String VAST_NEIGHBORHOOD_INTENT_NEIGHBORHOOD_SEARCH= "neighborhoodSearch";
	public static final String VAST_NEIGHBORHOOD_HOOD_ID= "hood_id";
	public static final String VAST_NEIGHBORHOOD_ADAPTER_MAAC_OPERATION_NAME = "logNeighborhoodMAAC"; 
	public static final String VAST_NEIGHBORHOOD_ADAPTER_MAAC_OPERATION_VERSION = "1";
	public static final String VAST_NEIGHBORHOOD_ADAPTER_OPERATION_VERSION = "1";
	
	/**
	 * The sale and rent addresses end with a slash and the go-back address does not, so
	 * comparisons must keep that difference; the go-back address plus "/" does not equal it
	 * exactly.
	 */
	public static final String VAST_NEIGHBORHOOD_CATCH_URL_FOR_SALE= "https://m.nestfinder.example/webview/native/neighborhood/for-sale/";
	public static final String VAST_NEIGHBORHOOD_CATCH_URL_FOR_RENT= "https://m.nestfinder.example/webview/native/neighborhood/for-rent/";
	public static final String VAST_NEIGHBORHOOD_CATCH_URL_GO_BACK= "https://m.nestfinder.example/webview/native/neighborhood/back";
	public static final String VAST_NEIGHBORHOOD_REQUEST_FAILED= "Request failed, please try again.";
	public static final String VAST_NEIGHBORHOOD_SEARCH_FAILED= "Search failed, please try again later.";
	public static final String VAST_NEIGHBORHOOD_NO_RESULTS = "No results found.";
	public static final String VAST_NEIGHBORHOOD_LOADING= "Loading Results ...";
	public static final String HC_SEARCH= "search";
	public static final String SEARCH_FORECLOSURE= "searchForeclosure";
	public static final String SEARCH_NEW_TO_SITE= "searchNewToSite";
	public static final String SEARCH_NEW_CONSTRUCTION= "searchNewConstruction";
	public static final String HC_SERVICE_DOWN_MSG= "Service is currently down. Please try again later.";
	public static final String HC_MAXIMUM_DEVICE_ERROR_MSG= "You have too many devices set up with notifications. Manage your devices online at northwind.example.";
	
	public static final String MOVERS_ADVANTAGE_PHONE_NUMBER_DEFAULT = "1-800-555-0100";
	
	public static final String NOTIFICATIONS_SET = "Notifications Set";
	public static final String NOTIFICATION_SETTINGS_LABEL = "Notification Settings";

	public static final String PROPERTY_SAVED_LABEL = "Property Saved";
	public static final String PROPERTY_ADDED_LABEL = "Property Added";
	
	public static final String SAVE_SEARCH_DUPLICATE_SEARCH_ERROR_MSG = "This search is already saved under a different name. Please change your search criteria and try again.";
	/**
	 * The message begins with a space so that a search name can go in front of it: "Beach" plus
	 * this text reads "Beach is already used for a saved search...".
	 */
	public static final String SAVE_SEARCH_DUPLICATE_NAME_ERROR_MSG = " is already used for a saved search. Please try a different name and save your search.";

	public static final String PROPETY_DETAILS_LABEL = "Property Details";
	public static final String SAVE_SEARCH_LABEL = "Save Search";
	public static final String NOTIFICATION_SETTINGS_LOADING_MSG = "Retrieving Favorite Searches and Properties";
	public static final String MAXIMUM_DEVICE_ERROR_HEADER = "We're Sorry";
	public static final String NOTIFICATION_UPDATE_FAILED_ERROR_HEADER = "A Notification Update Failed";
	public static final String NOTIFICATION_SETTING_ERROR_MSG = "Please try setting the notification again.";

	/**
	 * Page names are lowercase; most join words with underscores, but the two base-house names
	 * have none.
	 */
	public static final String CLICKTRAIL_PAGE_NAME_PROPERTY_DETAILS = "property_details";
	public static final String CLICKTRAIL_PAGE_NAME_SAVE_SEARCH = "save_search";
	public static final String CLICKTRAIL_PAGE_NAME_BASE_HOUSE_LISTVIEW = "listviewrentallistings";
	public static final String CLICKTRAIL_PAGE_NAME_BASE_HOUSE_MAPVIEW = "mapviewrentallistings";
	public static final String CLICKTRAIL_PAGE_NAME_MYSAVED_HOME_ITEMS = "my_savedhome_items";
	public static final String CLICKTRAIL_PAGE_NAME_SAVED_SEARCHES = "saved_searches";
	public static final String CLICKTRAIL_PAGE_NAME_NOTIFICATION_SETTINGS = "notification_settings";
	public static final String CLICKTRAIL_PAGE_NAME_PUSH_NOTIFICATIONS = "push_notifications";
	
	public static final String SEARCH_CRITERIA = "SearchCriteria";
	public static final String SEARCH_DISTANCE = "SearchDistance";
	public static final String SEARCH_LOCATION = "SearchLocation";
	public static final String SEARCH_LOTSIZE = "SearchLotSize";
	public static final String SEARCH_BATHROOMS = "SearchBathrooms";
	public static final String SEARCH_BEDROOMS = "SearchBedrooms";
	public static final String SEARCH_STORIES = "SearchStories";
	public static final String SEARCH_SORT = "SearchSort";
	public static final String SEARCH_RESULTSPERPAGE = "SearchResultsPerPage";
	public static final String SEARCH_PAGE = "SearchPage";

	public static final String HC_SPEAK_WITH_MORTGAGE_SPECIALIST =  "Speak With a Mortgage Specialist"; 
	public static final String REMOVE_NOTIFICATIONS = "Remove Notifications";
	
	public static final String SET_NOTIFICATIONS = "Set Notifications";
	public static final String SEE_MY_SAVED_LABEL = "See My Saved";
	public static final String SAVE_LABEL = "Save";
	public static final String UNSAVE_LABEL = "Unsave";
	public static final String UNSAVE_PROPERTY_LABEL = "Unsave Property";
	public static final String CANCEL_LABEL = "Cancel";

	public static final String NOT_ENROLLED = "not_enrolled";

	/**
	 * NOT_SAVED is the string "-1", so a check must compare text, as in "-1".equals(id), rather
	 * than compare with the number -1.
	 */
	public static final String NOT_SAVED = "-1";
	public static final String PUSH_ALERT = "push_alert";
	public static final String TRACKING_DISABLED_LABEL = "Tracking Disabled";
	public static final String SETTING_NOTIFICATION_MSG = "Setting notifications. Please wait ...";
	public static final String REMOVING_NOTIFICATION_MSG = "Removing notifications. Please wait ...";
	public static final String SAVING_SEARCH_MSG = "Saving search. Please wait ...";
	
	//flag for return to sale or return to rental;
	public static final String FROM_DEEP_DIVE = "fromDeepDive";
	public static final String FROM_PROPERTY_DETAILS = "FromPropertyDetails";
	public static final String DELETE_SEARCH_LABEL = "Delete Search";
	
	/**
	 * "true" and "false" match the output of Boolean.toString, and Boolean.parseBoolean reads them
	 * back. FALSE holds the same text as PUSH_ALERT_NOT_SET_FLAG.
	 */
	public static final String PUSH_ALERT_SET_FLAG = "true";
	public static final String PUSH_ALERT_NOT_SET_FLAG = "false";
	public static final String FALSE = "false";

	public static final String ACTION = "action";
	public static final String DATA_OBJECT = "DataObject";
}
