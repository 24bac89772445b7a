package com.callenix.mobile.android.app.core.maputil;

import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.Serializable;
import java.util.Map;

/**
 * Class which is used to store all of the configurable settings, messages, and
 * title/text strings used in the MapUtil functionality.
 * 
 * All public getters are "final" and call the "getPropertyOrDefault" method to
 * retrieve the Client Config Manager value specific to the appropriate
 * namespace, or use a default value if no value is returned. To change a
 * default value, derived classes should override the method that returns the
 * original/default value.
 */
public abstract class MapUtilConfig implements Serializable {

    /**
     * Serial version unique identifier.
     */
    private static final long serialVersionUID = 2492591270488310443L;

    /**
     * Filled on the first property lookup. It stays null when the config manager returns no
     * properties for the namespace.
     */
    private Map<String, String> mMapUtilCCMOverrideValues = null;

    /**
     * Set once the first fetch has run, so a null result is not fetched again by every later
     * getter call.
     */
    private boolean mMapUtilCCMOverrideValuesRequested = false;

    /**
     * Abstract method to return back the default security level for the
     * service.
     * 
     * @return Security level for the service.
     */
    protected abstract int getSecurityLevelDefault();

    /**
     * Abstract method to return the base service URL to connect to for the MSI
     * call.
     * 
     * @return Service URL
     */
    protected abstract String getServiceURLDefault();

    /**
     * Abstract method to return the service operation used in the MSI call.
     * 
     * @return Service Operation
     */
    protected abstract String getServiceOperationDefault();

    /**
     * Abstract method to return the operation version used in the MSI call.
     * 
     * @return Operation version.
     */
    protected abstract String getOperationVersionDefault();

    // Non-final, overrideable values
    // ******************************

    /**
     * Overrideable default method to return the timeout value in seconds to
     * wait on the server for a response.
     * 
     * @return Server timeout in seconds.
     */
    protected int getTimeoutDefault() {
        return 30; // seconds
    }

    /**
     * Overrideable default method to return an integer value with the the max
     * results to return on a search.
     * 
     * @return Max number of results to return.
     */
    protected int getMaxResultsDefault() {
        return 50;
    }

    /**
     * Overrideable default method to return the number of seconds to increase
     * the search thread's total timeout before sending a timeout code.
     * 
     * @return Number of seconds to add to the request's timeout value.
     */
    protected int getBackgroundThreadTimeoutDeltaDefault() {
        // This is meant to be added to getTimeout(). With both defaults that gives 30 + 30 = 60
        // seconds.
        return 30;
    }

    /**
     * Overrideable default method to return the total seconds (time-to-live)
     * for the search result cache before a cache should be rebuilt.
     * 
     * @return Number of seconds the cache is valid and should not be rebuilt
     *         after.
     */
    protected int getCacheSearchResultsTTLDefault() {
        return 300; // 5 minutes.
    }

    /**
     * Overrideable default method to return a location search "Pin Popup" text
     * for use on map views.
     * 
     * @return Pin popup configuration probably.
     */
    protected String getPinPopupIdDefault() {
        return "Default";
    }

    /**
     * Overrideable default method to return a location search "List Item"
     * configuration id.
     * 
     * @return List Item configuration.
     */
    protected String getListItemIdDefault() {
        return "Default";
    }

    /**
     * Overrideable default method to return a location search "Detail"
     * section configuration id.
     * 
     * @return Detail configuration detail.
     */
    protected String getDetailSectionIdDefault() {
        return "Default";
    }

    /**
     * Overrideable default method to return the name of the column on the
     * MSI response to sort the results by.
     * 
     * @return Column that the user would like the results returned in sorted
     * order on.
     */
    protected String getSortColumnDefault() {
        return "distance";
    }

    /**
     * Overrideable default method to return the sort direction to use along
     * with sortColumn. The default is "A", which is ascending.
     * 
     * @return Sort direction in which to return search results.
     */
    protected String getSortDirectionDefault() {
        return "A";
    }

    /**
     * Overrideable default method to return the text to use on the location
     * selection screen. Text should be short.
     * 
     * @return Location selection text to use on the search page
     */
    protected String getMainTitleDefault() {
        return "Location Finder";
    }

    /**
     * Overrideable default method to return the text to use on the wait screen
     * while the search is being peformed.
     * 
     * @return Search wait text.
     */
    protected String getSearchWaitTextDefault() {
        return "Finding locations...";
    }

    /**
     * Overrideable default method to return the text to use on the title bar for the map
     * view screen.
     * 
     * @return Map view title bar text.
     */
    protected String getMapTitleDefault() {
        return "Location Finder";
    }
    
    /**
     * Overrideable method to return the text to use on the subtitle for 
     * the map view screen.
     *
     * @return Map view subtitle bar text.
     */
    protected String getMapSubtitleDefault() {
        // An empty subtitle is returned as is. It is not replaced by the title.
        return "";
    }
    
    /**
     * Overrideable default method to return the text to use on the title bar for the list 
     * view screen.
     * 
     * @return List view title bar text.
     */
    protected String getListTitleDefault() {
        return "Location Finder";
    }
    
    /**
     * Overrideable default method to return the text to use on the subtitle of the list
     * view screen.
     * 
     * @return List view subtitle text.
     */
    protected String getListSubtitleDefault() {
        return "";
    }

    /**
     * Overrideable default method to return the text to use on the title bar for the result screen.
     * 
     * @return Result view title bar text.
     */
    protected String getResultTitleDefault() {
        return "Location Finder";
    }
    
    /**
     * Overrideable method to return the text to use on the subtitle of the result
     * view screen.
     * 
     * @return Result view subtitle bar text.
     */
    protected String getResultSubtitleDefault() {
        return "";
    }

    /**
     * Overrideable default method to indicate whether driving directions should 
     * be supported for the search location.
     * 
     * @return yes/no indicator
     */
    protected boolean getEnableDrivingDirIndDefault() {
        return false;
    }
    
    /**
     * Overrideable default method to indicate whether a selection button should 
     * be supported for the search location.
     * 
     * @return yes/no indicator
     */
    protected boolean getEnableSelectButtonIndDefault() {
        return false;
    }
    
    /**
     * Overrideable default method to return the text to use on the selection button.
     * 
     * @return Selection button text.
     */
    protected String getSelectButtonTextDefault() {
        return "Select Location";
    }
    
    /**
     * Overrideable default method to return a general error message. This message will 
     * be returned whenever a specific error message is not available.
     * 
     * @return Default error message.
     */
    protected String getDefaultErrorMessage() {
        // This is the fallback for codes that have no specific message. Only this fallback is
        // replaced by a configured "errorCodeDefault" value.
        return "We are unable to perform the search at this time.  "
            + "Please call 1-800-531-USAA (8722) for assistance.";
    }

    /**
     * Overrideable default method to return 100 error message.
     * 
     * @return Error message associated with result code 100.
     */
    protected String get100ErrorMessage() {
        return "No Locations Found.";
    }

    /**
     * Overrideable default method to return 200 error message. 
     *    
     * @return Error message associated with result code 200.
     */
    protected String get200ErrorMessage() {
        return "We are unable to perform the search at this time.  "
            + "Please call 1-800-531-USAA (8722) for assistance.";
    }

    /**
     * Overrideable default method to return 4000 error message.
     *    
     * @return Error message associated with result code 4000.
     */
    protected String get4000ErrorMessage() {
        return "Unable to get your location.";
    }

    /**
     * Overrideable default method to return 4020 error message.
     *    
     * @return Error message associated with result code 4020.
     */
    protected String get4020ErrorMessage() {
        return "Unable to connect to server.";
    }

    /**
     * Overrideable default method to return 5000 error message.
     *    
     * @return Error message associated with result code 5000.
     */
    protected String get5000ErrorMessage() {
        return "Unable to use your current location.";
    }

    /**
     * Overrideable default method to return 850103 error message.
     *    
     * @return Error message associated with result code 850103.
     */
    protected String get850103ErrorMessage() {
        return "We are unable to perform the search at this time.  "
            + "Please call 1-800-531-USAA (8722) for assistance.";
    }

    /**
     * Overrideable default method to return 850203 error message.
     *    
     * @return Error message associated with result code 850203.
     */
    protected String get850203ErrorMessage() {
        return "We are unable to perform the search at this time.  "
            + "Please call 1-800-531-USAA (8722) for assistance.";
    }

    // Final ("frozen"), non-overrideable values
    // *****************************************

    /**
     * Method to return back the service URL use in connecting to the MSI. The
     * configured value will override the abstract method.
     * 
     * @return ServiceURL
     */
    public final String getServiceURL() {
        return getPropertyOrDefault("serviceURL", getServiceURLDefault());
    }

    /**
     * Method to return back the service operation used to implement the MSI. The
     * configured value will override the abstract method.
     * 
     * @return ServiceOperation
     */
    public final String getServiceOperation() {
        return getPropertyOrDefault("serviceOperation", getServiceOperationDefault());
    }

    /**
     * Method to return back the operation version used to call the MSI. The
     * configured value will override the abstract method.
     * 
     * @return OperationVersion
     */
    public final String getOperationVersion() {
        return getPropertyOrDefault("operationVersion", getOperationVersionDefault());
    }

    /**
     * Method to get the timeout value in seconds to wait on the server for a
     * response. The value defaults to the value specified by the overrideable
     * default method.
     * 
     * @return Server timeout in seconds.
     */
    public final int getTimeout() {
        // A configured value that is not a base-10 integer makes Integer.parseInt throw
        // NumberFormatException. No range check is made, so zero or negative values pass through.
        return Integer.parseInt(getPropertyOrDefault("timeout", Integer.toString(getTimeoutDefault())));
    }

    /**
     * Method to get an integer value with the the max results to return on a
     * search. The value defaults to the value specified by the overrideable
     * default method.
     * 
     * @return Max number of results to return.
     */
    public final int getMaxResults() {
        // This value is sent as the "maxResults" request parameter. As with getTimeout,
        // non-numeric configured text throws, and zero or negative values are not rejected.
        return Integer.parseInt(getPropertyOrDefault("maxResults", Integer.toString(getMaxResultsDefault())));
    }

    /**
     * Method to return the number of seconds to increase the search thread's
     * total timeout before sending a timeout code. The value defaults to the
     * value specified by the overrideable default method.
     * 
     * @return Number of seconds to add to the request's timeout value.
     */
    public final int getBackgroundThreadTimeoutDelta() {
        // A configured value that is not an integer throws NumberFormatException here as well.
        return Integer.parseInt(getPropertyOrDefault("backgroundThreadTimeoutDelta",
                Integer.toString(getBackgroundThreadTimeoutDeltaDefault())));
    }

    /**
     * Method to get the total seconds (time-to-live) for the search result
     * cache before a cache should be rebuilt. The value defaults to the value
     * specified by the overrideable default method.
     * 
     * @return Number of seconds the cache is valid and should not be rebuilt
     *         after.
     */
    public final int getCacheSearchResultsTTL() {
        // The default of 300 seconds applies unless "cacheSearchResultsTTL" is configured with
        // integer text.
        return Integer.parseInt(getPropertyOrDefault("cacheSearchResultsTTL",
                Integer.toString(getCacheSearchResultsTTLDefault())));
    }

    /**
     * Method to return the name of the column on the MSI response to sort 
     * the results by. The value defaults to the value specified by the
     * overrideable default method.
     * 
     * @return Column that the user would like the results returned in sorted
     * order on.
     */
    public final String getSortColumn() {
        // The result is passed unchanged as the "sortColumn" request parameter, so it must name a
        // column the response carries.
        return getPropertyOrDefault("sortColumn", getSortColumnDefault());
    }

    /**
     * Method to return the sort direction to use along with sortColumn. The
     * value defaults to the value specified by the overrideable default method.
     * 
     * @return Sort direction in which to return search results.
     */
    public final String getSortDirection() {
        return getPropertyOrDefault("sortDirection", getSortDirectionDefault());
    }

    /**
     * Method to return a location search "Pin Popup" text for use on map views.
     * The value defaults to the value specified by the overrideable default
     * method.
     * 
     * @return Pin popup configuration probably.
     */
    public final String getPinPopupId() {
        return getPropertyOrDefault("pinPopupId", getPinPopupIdDefault());
    }

    /**
     * Method to return a location search "List Item" configuration id. The
     * value defaults to the value specified by the overrideable default method.
     * 
     * @return List item configuration.
     */
    public final String getListItemId() {
        return getPropertyOrDefault("listItemId", getListItemIdDefault());
    }

    /**
     * Method to return a location search "Detail" section configuration id.
     * The value defaults to the value specified by the overrideable default
     * method.
     * 
     * @return Detail configuration detail.
     */
    public final String getDetailSectionId() {
        return getPropertyOrDefault("detailSectionId", getDetailSectionIdDefault());
    }

    /**
     * Method to return the text to use on the title bar for the location
     * selection screen. Text should be short. The value defaults to the value
     * specified by the overrideable default method.
     * 
     * @return Location selection text to use on the search page
     */
    public final String getMainTitle() {
        return getPropertyOrDefault("mainTitle", getMainTitleDefault());
    }

    /**
     * Method to return the text to use on the wait screen while the search is
     * being peformed. The value defaults to the value specified by the
     * overrideable default method.
     * 
     * @return Search wait text.
     */
    public final String getSearchWaitText() {
        return getPropertyOrDefault("searchWaitText", getSearchWaitTextDefault());
    }

    /**
     * Method to return the text to use on the title bar for the map
     * view screen. The value defaults to the value specified by the
     * overrideable default method.
     * 
     * @return Map view title bar text.
     */
    public final String getMapTitle() {
        return getPropertyOrDefault("mapTitle", getMapTitleDefault());
    }

    /**
     * Method to return the text to use on the subtitle for the map
     * view screen. The value defaults to the value specified by the
     * overrideable default method.
     * 
     * @return Map view subtitle bar text.
     */
    public final String getMapSubtitle() {
        return getPropertyOrDefault("mapSubtitle", getMapSubtitleDefault());
    }
    
    /**
     * Method to return the text to use on the title bar for the list
     * view screen. The value defaults to the value specified by the
     * overrideable default method.
     * 
     * @return List view title bar text.
     */
    public final String getListTitle() {
        return getPropertyOrDefault("listTitle", getListTitleDefault());
    }

    /**
     * Method to return the text to use on the subtitle bar for the
     * list view screen. The value defaults to the value specified by the
     * overrideable default method.
     * 
     * @return List view subtitle bar text.
     */
    public final String getListSubtitle() {
        return getPropertyOrDefault("listSubtitle", getListSubtitleDefault());
    }

    /**
     * Method to return the text to use on the title bar for the result screen.
     * The value defaults to the value specified by the overrideable default
     * method.
     * 
     * @return Result view title bar text.
     */
    public final String getResultTitle() {
        return getPropertyOrDefault("resultTitle", getResultTitleDefault());
    }
    
    /**
     * Method to return the text to use on the subtitle bar for the
     * result view screen. The value defaults to the value specified by the
     * overrideable default method.
     * 
     * @return Result view subtitle bar text.
     */
    public final String getResultSubtitle() {
        return getPropertyOrDefault("resultSubtitle", getResultSubtitleDefault());
    }

    /**
     * Method to indicate whether driving directions should be supported for
     * the search location.  The value defaults to the value specified by the
     * overrideable default method.
     * 
     * @return Yes/no indicator
     */
    public final boolean isEnableDrivingDirInd() {
        // Boolean.parseBoolean returns true only for "true", in any case. Configured text such as
        // "yes", "Y" or "1" gives false.
        return Boolean.parseBoolean(getPropertyOrDefault("enableDrivingDirInd", 
                                                    Boolean.toString(getEnableDrivingDirIndDefault())));
    }
    
    /**
     * Method to indicate whether a selection button should be supported for
     * the search location.  The value defaults to the value specified by the
     * overrideable default method.
     * 
     * @return Yes/no indicator
     */
    public final boolean isEnableSelectButtonInd() {
        // The same parsing applies here: anything but "true", in any case, disables the button.
        return Boolean.parseBoolean(getPropertyOrDefault("enableSelectButtonInd", 
                                                    Boolean.toString(getEnableSelectButtonIndDefault())));
    }
    
    /**
     * Method to return the text to use on the selection button.
     * The value defaults to the value specified by the overrideable default
     * method.
     * 
     * @return Selection button text
     */
    public final String getSelectButtonText() {
        return getPropertyOrDefault("selectButtonText", getSelectButtonTextDefault());
    }
    
    /**
     * Method to return the error message for the given error code. A configured
     * "errorCode" + code value takes precedence; otherwise the code specific
     * default is used, or the default error message for unknown codes.
     * 
     * @param errorCode Error code to look up the message for.
     * @return Error message.
     */
    public final String getErrorMessage(String errorCode) {
        // A configured "errorCodeDefault" only survives when no known code matches below. A
        // matching code replaces it with that code's overrideable default.
        String errorCodeMsg = getPropertyOrDefault("errorCodeDefault", getDefaultErrorMessage());
        // equalsIgnoreCase returns false for a null argument, so a null code matches nothing and
        // keeps the general message.
        if ("100".equalsIgnoreCase(errorCode)) {
            errorCodeMsg = get100ErrorMessage();
        }
        else if ("200".equalsIgnoreCase(errorCode)) {
            errorCodeMsg = get200ErrorMessage();
        }
        else if ("4000".equalsIgnoreCase(errorCode)) {
            errorCodeMsg = get4000ErrorMessage();
        }
        else if ("4020".equalsIgnoreCase(errorCode)) {
            errorCodeMsg = get4020ErrorMessage();
        }
        else if ("5000".equalsIgnoreCase(errorCode)) {
            errorCodeMsg = get5000ErrorMessage();
        }
        else if ("850103".equalsIgnoreCase(errorCode)) {
            errorCodeMsg = get850103ErrorMessage();
        }
        else if ("850203".equalsIgnoreCase(errorCode)) {
            errorCodeMsg = get850203ErrorMessage();
        }
        // A per-code entry such as "errorCode4020" wins over everything chosen above. A null code
        // builds the key "errorCodenull".
        return getPropertyOrDefault("errorCode" + errorCode, errorCodeMsg);
    }

    /**
     * Overrideable method used to obtain the Client Config Manager namespace
     * for this configuration. The namespace is "ent.MapUtilConfig." followed by
     * the class name part after ".MapUtilConfig_", or "Default" if the class
     * name has no such part.
     *
     * @return Namespace to use for the configuration values.
     */
    protected String getNamespace(){
        // This is called at most once per instance, from the first property lookup. An override
        // must not call any of the final getters, because the lookup is not yet marked as
        // requested and the getter would re-enter this method without end.
        Logger.v("---getNamespace()---");
        String mapUtilApplicationVersionNamespace = "ent.MapUtilConfig.";
        String className = this.getClass().getName();
        String prefix = ".MapUtilConfig_";
        // contains() matches the prefix literally. In replaceFirst, however, the "." is a regex
        // wildcard and the greedy "^.+" removes everything through the last match. For example,
        // "a.b.MapUtilConfig_Atm" gives "ent.MapUtilConfig.Atm".
        if (className.contains(prefix) ) {
            String configId = className.replaceFirst("^.+" + prefix, "");
            mapUtilApplicationVersionNamespace += configId;
        }
        else {
            // Class names without the prefix, including classes named MapUtilConfig directly,
            // share the "ent.MapUtilConfig.Default" namespace.
            mapUtilApplicationVersionNamespace += "Default";
        }
        Logger.d("Configuration namespace is set to:" + mapUtilApplicationVersionNamespace);
        return mapUtilApplicationVersionNamespace;
    }

    /**
     * Method to return either the defaultValue passed in or the value from the
     * Client Config Manager property store for the current namespace and key.
     * A MapUtil specific namespace is determined by this method and used for
     * access. Multiple calls are safe, in that they will only go to the Client
     * Config Manager to get a value the first call, and otherwise return
     * values from a local cache.
     * 
     * @param key Name of the property to access from the property store.
     * @param defaultValue Default value to return, if none is found in the
     *        property store.
     * @return Value to be returned for the supplied key and property store
     *         namespace.
     */
    private final String getPropertyOrDefault(final String key, final String defaultValue) {

        // The first lookup fetches the whole namespace at once. Later lookups read only the stored
        // map, so config changes made afterwards are not seen by this instance.
        if (mMapUtilCCMOverrideValues == null) {
            if (! mMapUtilCCMOverrideValuesRequested) {
                // getNamespace() is resolved before the flag is set. A subclass's namespace is
                // therefore fixed by whatever it returns at the time of the first getter call.
                String mapUtilCCMNamespace = getNamespace();
                ClientConfigurationManager mClientConfigurationManager = ClientConfigurationManager.getInstance();
                mMapUtilCCMOverrideValues = mClientConfigurationManager.getProperties(mapUtilCCMNamespace);
                // The flag is set only after getProperties returns. If the fetch throws, the flag
                // stays false and the next getter call tries again.
                mMapUtilCCMOverrideValuesRequested = true;
            }
        }
        if (mMapUtilCCMOverrideValues != null) {
            // A key that is present but mapped to null falls back to the default. An empty string
            // value is returned as is and does not count as missing.
            if (mMapUtilCCMOverrideValues.containsKey(key) && (mMapUtilCCMOverrideValues.get(key) != null)) {
                return mMapUtilCCMOverrideValues.get(key);
            }
        }
        // If no value is found, then use the default value parameter.
        return defaultValue;
    }

}
