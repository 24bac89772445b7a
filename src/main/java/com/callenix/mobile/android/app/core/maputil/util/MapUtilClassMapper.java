/*
 * Turns string identifiers from the map utility's input into concrete components: a configuration
 * object, a popup layout resource, a list adapter and a detail section. Each static method
 * compares its identifier case-insensitively against fixed names and either builds a new object or
 * picks a resource id. The methods share no state and can be called in any order. An unmatched
 * identifier gives null from the configuration lookup, while the other three lookups fall back to
 * their default choice.
 */
package com.callenix.mobile.android.app.core.maputil.util;

import android.content.Context;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.maputil.MapUtilConfig;
import com.callenix.mobile.android.app.core.maputil.MapUtilDetailSection;
import com.callenix.mobile.android.app.core.maputil.MapUtilDetailSection_Default;
import com.callenix.mobile.android.app.core.maputil.MapUtilInput;
import com.callenix.mobile.android.app.core.maputil.MapUtilListAdapter;
import com.callenix.mobile.android.app.core.maputil.MapUtilListAdapter_Default;
import com.callenix.mobile.android.app.core.maputil.MapUtilLocationResult;
import com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalAUSOC;
import com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalAUSOCResched;
import com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDRP;
import com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDRPResched;
import com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDriveIn;
import com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDriveInResched;
import com.callenix.mobile.android.app.pnc.claims.auto.MapUtilDetailSection_ClaimsAppraisal;
import com.callenix.mobile.android.app.pnc.claims.auto.MapUtilDetailSection_ClaimsAppraisalAUSOC;
import com.callenix.mobile.android.app.pnc.claims.auto.MapUtilListAdapter_ClaimsAppraisal;
import com.callenix.mobile.android.app.pnc.claims.auto.MapUtilListAdapter_ClaimsAppraisalAUSOC;

public class MapUtilClassMapper {
    
    /**
     * Returns a new configuration instance on every call, so callers do not share one object. Only
     * the six claims appraisal identifiers are recognised.
     */
    public static MapUtilConfig getConfigClass(String configIdVal) {
        MapUtilConfig mapUtilConfigClass = null;
        
        // The receiver here is the argument, so a null identifier throws NullPointerException
        // instead of falling through. Matching is on the whole string, ignoring case:
        // "claimsappraisaldrp" selects the DRP configuration, and "ClaimsAppraisalDRPResched"
        // reaches only its own branch.
        if (configIdVal.equalsIgnoreCase("ClaimsAppraisalDriveIn")) {
            mapUtilConfigClass = new MapUtilConfig_ClaimsAppraisalDriveIn();
            
        } else if (configIdVal.equalsIgnoreCase("ClaimsAppraisalDriveInResched")) {
            mapUtilConfigClass = new MapUtilConfig_ClaimsAppraisalDriveInResched();
            
        } else if (configIdVal.equalsIgnoreCase("ClaimsAppraisalDRP")) {
            mapUtilConfigClass = new MapUtilConfig_ClaimsAppraisalDRP();
            
        } else if (configIdVal.equalsIgnoreCase("ClaimsAppraisalDRPResched")) {
            mapUtilConfigClass = new MapUtilConfig_ClaimsAppraisalDRPResched();
            
        } else if (configIdVal.equalsIgnoreCase("ClaimsAppraisalAUSOC")) {
        	mapUtilConfigClass = new MapUtilConfig_ClaimsAppraisalAUSOC();
        	
        } else if (configIdVal.equalsIgnoreCase("ClaimsAppraisalAUSOCResched")) {
        	mapUtilConfigClass = new MapUtilConfig_ClaimsAppraisalAUSOCResched();
        }
     
        // Stays null when no identifier matched, so callers must check for null before using the
        // result.
        return mapUtilConfigClass;
    }
    
    /**
     * Resolves a popup identifier to an Android layout resource id rather than to an object.
     */
    public static int getPopupLayout(String popupIdVal) {
        // Default popup layout resource
        int popupLayoutInt = R.layout.maputil_popup_default;
        
        // The literal is the receiver, so a null identifier is safe here and leaves the default
        // layout in place. "Default" and any unknown identifier both yield the default layout.
        if ("ClaimsAppraisalPopup".equalsIgnoreCase(popupIdVal)) {
            popupLayoutInt = R.layout.maputil_popup_claims_appraisal;
            
        } else if ("Default".equalsIgnoreCase(popupIdVal)) {
            popupLayoutInt = R.layout.maputil_popup_default;
        }
        
        return popupLayoutInt;
    }
    
    /**
     * Builds a list adapter over the given results array, passing the context and the array
     * through unchanged. A non-null adapter is returned for any identifier.
     */
    public static MapUtilListAdapter getListItemIdClass(Context applicationContext, 
                                                        String listItemIdVal,
                                                        MapUtilLocationResult[] resultsArray) {
        MapUtilListAdapter mapUtilListAdapterClass = null;
        
        // The literal is the receiver, so a null identifier falls through to the final else branch
        // instead of throwing.
        if ("ClaimsAppraisalListItem".equalsIgnoreCase(listItemIdVal)) {
            mapUtilListAdapterClass = new MapUtilListAdapter_ClaimsAppraisal(applicationContext, resultsArray);
            
        } else if ("Default".equalsIgnoreCase(listItemIdVal)) {
            mapUtilListAdapterClass = new MapUtilListAdapter_Default(applicationContext, resultsArray);
            
        } else if ("ClaimsAppraisalAUSOCListItem".equalsIgnoreCase(listItemIdVal)) {
        	mapUtilListAdapterClass = new MapUtilListAdapter_ClaimsAppraisalAUSOC(applicationContext, resultsArray);
        	
        } else {
            // An unknown or null identifier gets the same default adapter as "Default", so a
            // misspelled identifier shows default rows rather than failing.
            mapUtilListAdapterClass = new MapUtilListAdapter_Default(applicationContext, resultsArray);
        }
        
        return mapUtilListAdapterClass;
    }
    
    /**
     * Builds the detail section for one selected location, handing it the input, configuration and
     * location result as given.
     */
    public static MapUtilDetailSection getDetailSectionIdClass(Context applicationContext, 
                                                               String detailSectionIdVal,
                                                               MapUtilInput mapUtilInputObject,
                                                               MapUtilConfig mapUtilConfigObject,
                                                               MapUtilLocationResult mapUtilLocationResultObject) {
        MapUtilDetailSection mapUtilDetailSectionClass = null;
        
        // The literal is the receiver here as well, so a null identifier reaches the final else
        // branch.
        if ("ClaimsAppraisalDetailSection".equalsIgnoreCase(detailSectionIdVal)) {
            mapUtilDetailSectionClass = new MapUtilDetailSection_ClaimsAppraisal(applicationContext, 
                                                                                 mapUtilInputObject,
                                                                                 mapUtilConfigObject,
                                                                                 mapUtilLocationResultObject);
            
        } else if ("Default".equalsIgnoreCase(detailSectionIdVal)) {
            mapUtilDetailSectionClass = new MapUtilDetailSection_Default(applicationContext, 
                                                                         mapUtilInputObject,
                                                                         mapUtilConfigObject,
                                                                         mapUtilLocationResultObject);
        } else if ("ClaimsAppraisalAUSOCDetailSection".equalsIgnoreCase(detailSectionIdVal)) {
        	mapUtilDetailSectionClass = new MapUtilDetailSection_ClaimsAppraisalAUSOC(applicationContext, 
        			                                                                     mapUtilInputObject,
        			                                                                     mapUtilConfigObject,
        			                                                                     mapUtilLocationResultObject);
        } else {
            // An unknown or null identifier produces the same default detail section as "Default".
            mapUtilDetailSectionClass = new MapUtilDetailSection_Default(applicationContext, 
                                                                         mapUtilInputObject,
                                                                         mapUtilConfigObject,
                                                                         mapUtilLocationResultObject);
        }
        
        // Never null, because every branch, including the fallback, constructs a section.
        return mapUtilDetailSectionClass;
    }
    
}
