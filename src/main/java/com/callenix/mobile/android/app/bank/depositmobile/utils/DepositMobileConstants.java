/*
 * Collects compile-time constants for the mobile deposit feature: service paths, operation names
 * and versions, request parameter keys, setting and flag key names with their defaults, capture
 * tuning numbers and user-facing text. The class has only static members, so serializing an
 * instance carries no data. Because static final primitives and Strings are inlined into the
 * classes that read them, changing a value here means recompiling every class that uses it.
 */
package com.callenix.mobile.android.app.bank.depositmobile.utils;

import java.io.Serializable;

public class DepositMobileConstants implements Serializable
{
    /**
     * Fixed so that serialized forms stay readable even if the class body changes.
     */
    private static final long serialVersionUID = -251694253606738030L;

    // Content URL Configuration Constants
    public static final String DEPOSIT_SERVICE_URL = "/inet/bank_deposit/MobileDepositServices";
    /**
     * This and the other entries here are paths only, with no scheme or host, so they must be
     * joined to a base address before use.
     */
    public static final String SERVICES_VALIDATE_MIRC_URL = "/inet/bank_deposit/MICRReaderService";
    public static final String START_DEPOSIT_MOBILE_LINK = "StartMobileDeposit";
    public static final String INELIGIBLE_LINK = "/inet/pages/mobile_dm_ineligible";
    public static final String WCM_HELP_PAGE = "showDepositWCMHelpPage";
    public static final String NAMESPACE = "bank";
    /**
     * The help page is chosen by the key query parameter built into the path.
     */
    public static final String FRONT_FACING_HELP_PAGE = "/inet/ent_utils/McLogon?key=help_deposit_at_mobile_front_facing";
    public static final String BACK_FACING_HELP_PAGE = "/inet/ent_utils/McLogon?key=help_deposit_at_mobile_rear_facing";

    // Operation Name Configuration Constants
    public static final String DEPOSIT_OPERATION_NAME = "submitDeposit";
    public static final String SERVICES_READ_MIRC_OPERATION_NAME = "readMicr";
    public static final String SERVICES_VALIDATE_MIRC_OPERATION_NAME = "micrValidation";
    public static final String ELIGIBILITY_OPERATION_NAME = "checkEligibility";
    public static final String VALIDATE_OPERATION_NAME = "validateTransactionLimit";
    public static final String ACCOUNTS_OPERATION_NAME = "getAccounts";

    // Version Configuration Constants
    public static final String ACCOUNTS_VERSION = "4";
    /**
     * Versions are kept as strings, not numbers, so they are compared or sent as text.
     */
    public static final String ELIGIBILITY_VERSION = "5";
    public static final String DEPOSIT_VERSION = "4";
    public static final String VALIDATE_VERSION = "4";
    public static final String SERVICES_VALIDATE_MIRC_OPERATION_VERSION = "1";

    // Activity Configuration Constants
    public static final boolean ENABLE_DEBUG_FPS_PREVIEW = false;
    /**
     * Like the FPS flag above, this is a compile-time false, so any code guarded by it is dropped
     * unless the value is changed and callers are recompiled.
     */
    public static final boolean ENABLE_DEBUG_AUTO_CAPTURE_PREVIEW = false;
    public static final int MANUAL_REDUCTION_FACTOR_OF = 2;
    public static final int ERROR_EVENT = -1;
    public static final String DEPOSIT_DELETE_TITLE = "Delete Check Confirmation";
    public static final String DEPOSIT_DELETE_MESSAGE = "Would you like to delete this check?";
    public static final String PROGRESSDIALOG_ERROR_TITLE = "Error";
    public static final String RECEIPT_IMAGE_FILE = "BANK_RECEIPT_SHARE.PNG";
    /**
     * Success is 0 and ERROR_EVENT is -1, so the two codes never clash.
     */
    public static final int SERVICE_SUCCESS = 0;

    /**
     * Constant order fixes ordinal(): BANK is 0 and IMCO is 1, so reordering changes any
     * ordinal-based logic.
     */
    public enum ACCOUNT_TYPES
    {
        BANK, IMCO
    }

    // Parameter Names for Web Services
    public static final String PARAMETER_TRANSACTION_AMOUNT = "transactionAmount";
    public static final String PARAMETER_FRONT_IMAGE = "frontImage";
    public static final String PARAMETER_BACK_IMAGE = "backImage";
    /**
     * The account number has two separate keys, "accountNumber" here and "AcctNo" below, and the
     * amount likewise has "transactionAmount" and "amount"; each literal is matched exactly and
     * case-sensitively, so they cannot be merged.
     */
    public static final String PARAMETER_ACCOUNT_NUMBER = "accountNumber";

    public static final String PARAMETER_LONGITUDE = "longitude";
    public static final String PARAMETER_LATITUDE = "latitude";
    public static final String PARAMETER_LOCATION_ACCURACY = "locAccuracy";

    public static final String PARAMETER_DEPOSIT_AMOUNT = "amount";
    public static final String PARAMETER_DEPOSIT_TYPE = "dType";
    public static final String PARAMETER_DEPOSIT_ACCOUNT_NUMBER = "AcctNo";
    public static final String PARAMETER_ACCOUNT_TYPE = "actyp";
    public static final String PARAMETER_MANUFACTURER = "mfr";

    /**
     * String values ending in a name, such as this one, are lookup keys, not settings; numeric
     * defaults sit beside some of them.
     */
    public static final String MAX_CHECKS_HIGH = "depositMaxChecksHigh";
    public static final int MAX_CHECKS_HIGH_DEFAULT = 10;
    public static final double TIME_FOR_AUTO_CAPTURE = 1.0;
    public static final int DEVICE_STABLE_THRESHOLD = 7;
    public static final int BUFFER = 20;
    public static final int MIN_FRAMES_TO_PROCESS = 10;
    public static final int MAX_VARIANCE = 50;
    public static final long MAXIMUM_LATENCY_ALLOWED_DEFAULT = 172800000; // 48 hours in MS
    /**
     * A float, unlike the long latency limit above, so fractional distances can be compared
     * directly.
     */
    public static final float MAXIMUM_DISTANCE_ALLOWED_DEFAULT = 10000;
    public static final String MAXIMUM_LATENCY_ALLOWED = "dmMaxLatency";
    public static final String MAXIMUM_DISTANCE_ALLOWED = "dmMaxDistance";
    public static final int IDEAL_WIDTH = 1280;
    public static final int IDEAL_HEIGHT = 720;
    public static final String MAX_IMAGE_WIDTH = "maxImageWidth";
    /**
     * Shares its value with IDEAL_WIDTH but is a separate constant, so changing one does not
     * change the other.
     */
    public static final int MAXIMUM_WIDTH_TO_SCALE = 1280;
    public static final int ALT_HEIGHT = 960;
    public static final int MINIMUM_PIXELS = 921600;
    public static final int MIN_FRAMES_TO_PROCESS_FOR_LIGHT_CHECK = 5;
    public static final int LIGHT_CHECK_DELAY = 30000; // in milliseconds
    public static final int VIRTUAL_CHECK_OUTLINE_STROKE_WIDTH = 5;
    public static final int COOLDOWN_TIME = 2000;
    /**
     * Together with the two capture quality values, this sits within the 0 to 100 quality range;
     * the crop in CameraUtility does not use any of them and passes 100 itself.
     */
    public static final int COMPRESSION_RATIO = 80;

    //Manual capture constants.
    public static final int MANUAL_CAPTURE_QUALITY = 60;
    public static final String MANUAL_REDUCTION_FACTOR = "manualReductionFactor";

    public static final int NOT_ENOUGH_LIGHT_MEDIAN_THRESHOLD = 50;
    public static final int CROP_SECTION_WIDTH = 100;
    public static final int CROP_SECTION_HEIGHT = 100;
    public static final int AUTO_CAPTURE_QUALITY = 90;
    public static final String MINIMUM_FRAMES_TO_PROCESS = "minimumFramesToProcess";
    public static final int AUTO_FOCUS_ENABLED = 0;

    /*
     * Dark Launch Related Constants
     */
    public static final String IS_KINDLE_FIRE_HDX_FIX_ENABLED = "isKindleFireHdxFixEnabled";
    /**
     * Each entry in this block is a flag key name; the flag's value comes from wherever these keys
     * are looked up, not from this class.
     */
    public static final String IS_NEIGHBORHOODS_LINK_ENABLED = "isNeighborhoodsLinkEnabled";
    public static final String SHOULD_HIDE_TOGGLE_BUTTONS = "shouldHideToggleButtons";
    public static final String SHOULD_USE_ALT_HEIGHT = "shouldUseAltHeight";
    public static final String LOCATION_TIMEOUT = "dmLocTimeout";
    public static final String ENABLE_MANUAL_AUTOFOCUS = "isManualAutoFocusEnabled";
    public static final String ENABLE_MANUAL_RESIZE_IMAGE = "isManualResizeImageEnabled";
    public static final String ENABLE_MANUAL_LIGHTDETECT = "isManualLightDetectionEnabled";
    public static final String FRONT_FACING_NAME = "isDMFrontFacingEnabled";

    /*
     * Opinion Lab Related Constants
     */
    public static final String SURVEY_PARAM_NAME = "isDepositAtMobileOpinionLabOn";
    /**
     * Starts with "&" because the survey address below already holds a "?" query, so the extra
     * parameter is appended to it.
     */
    public static final String OPINION_LAB_CUSTOM_VAR = "&custom_var=";
    public static final String OPINION_LAB_URL = "https://secure.docurate.com/ccc01/o.asp?id=YOUR_OPINION_LAB_ID&resize=false";

    /*
     * Deposit Terms and Conditions
     */

    public static final String DEPOSIT_TERMS_AND_CONDITIONS = "https://content.bank.example/mcontent/static_assets/Media/Deposit_At_Home_Agreement.pdf";
}
