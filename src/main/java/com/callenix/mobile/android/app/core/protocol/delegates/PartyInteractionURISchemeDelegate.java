/*
 * Turns deep-link URL parameters into a PrtyInrcInput and starts PrtyInrcThreadActivity with it.
 * handleRequest passes straight to launchClaimsPartyInteractionActivity. That method copies each
 * non-empty parameter onto the input object. When a parameter is missing or empty, it substitutes
 * constant defaults for the start timestamp, the post counts, the search direction and the two
 * indicators. The finished input reaches the activity as an Intent extra under
 * PrtyInrcConstants.PRTY_INRC_INPUT, and the activity is started from the application session.
 */
package com.callenix.mobile.android.app.core.protocol.delegates;

import android.content.Intent;

import com.callenix.mobile.android.app.pnc.claims.PrtyInrcConstants;
import com.callenix.mobile.android.app.pnc.claims.PrtyInrcInput;
import com.callenix.mobile.android.app.pnc.claims.PrtyInrcThreadActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.protocol.IUSAAURISchemeDelegate;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class PartyInteractionURISchemeDelegate implements IUSAAURISchemeDelegate {
    private final String CLASS_NAME = "PartyInteractionURISchemeDelegate";
    
    public PartyInteractionURISchemeDelegate() {
        super();
    }

    /* (non-Javadoc)
     * @see com.callenix.mobile.android.inf.protocol.IUSAAURISchemeDelegate#handleRequest(java.lang.String, java.lang.String, java.util.Map)
     */
    @Override
    public void handleRequest(String componentName, String pageName, Map urlParameters) {
        // Component and page names are ignored, so every request to this delegate opens the same
        // activity, shaped only by the parameters.
        launchClaimsPartyInteractionActivity(urlParameters);        
    }

    /* (non-Javadoc)
     * @see com.callenix.mobile.android.inf.protocol.IUSAAURISchemeDelegate#supportsExternalLaunch(java.lang.String, java.lang.String, java.util.Map)
     */
    @Override
    public boolean supportsExternalLaunch(String componentName, String pageName, Map urlParameters) {
        // Because this returns false for every input, no combination of component, page or
        // parameters is accepted as an external launch.
        return false;
    }
    
    /**
     * With a null map, the block below is skipped entirely and none of its defaults are applied,
     * yet the activity is still started with the input as its constructor left it.
     */
    private void launchClaimsPartyInteractionActivity(Map urlParameters) {
        PrtyInrcInput prtyInrcInput = new PrtyInrcInput();

        //populate the input object from the Map urlParameters
        if (urlParameters != null) {
	        // Each parameter is read as a String and copied only when it is non-null and
	        // non-empty, so an empty value is treated exactly like an absent one.
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_OWNER_TYPE))) {
	        	prtyInrcInput.setPartyInteractionOwnerType((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_OWNER_TYPE));
	        }
	        
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_THREAD_TS))) {
	        	prtyInrcInput.setThreadTS((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_THREAD_TS));
	        }
	        
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_SHOW_RECENT_POST))) {
	        	prtyInrcInput.setStartParentPostTS((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_SHOW_RECENT_POST));
	        }
	        // The start timestamp is chosen by precedence. An explicit parent post timestamp wins.
	        // Otherwise a ATTRIBUTE_SHOW_RECENT_POST value of exactly "Y" takes the
	        // ATTRIBUTE_MOST_RECENT value, and any other non-empty value, or no value at all,
	        // falls back to the current-time constant. For example, a lowercase "y" does not equal
	        // "Y", so the current-time constant is used.
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_PARENT_POST_TS))) {
	        	prtyInrcInput.setStartParentPostTS((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_PARENT_POST_TS));
	        }
	        else if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_SHOW_RECENT_POST))) {
	            if (((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_SHOW_RECENT_POST)).equals("Y")) {
	            	prtyInrcInput.setStartParentPostTS((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_MOST_RECENT));
	            }
	            else {
	            	prtyInrcInput.setStartParentPostTS(PrtyInrcConstants.START_PARENT_POST_TS_CURRENT_TIME);
	            }
	        }
	        else {
	        	prtyInrcInput.setStartParentPostTS(PrtyInrcConstants.START_PARENT_POST_TS_CURRENT_TIME);
	        }
	        
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_ADDITIONAL_CONTEXT))) {
	            try {
	            	// The additional context arrives URL-encoded and is decoded as UTF-8 before it
	            	// is stored; for example "a%20b" becomes "a b", and a "+" also becomes a
	            	// space.
	            	prtyInrcInput.setAdditionalContext(URLDecoder.decode((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_ADDITIONAL_CONTEXT), "UTF-8"));
	            }
	            catch (UnsupportedEncodingException e) {
	            	// When decoding fails, the context is cleared rather than kept in its encoded
	            	// form, and the stack trace is logged.
	            	prtyInrcInput.setAdditionalContext(null);
	                EML.errorWithStackTrace("800000", "UnsupportedEncodingException in PartyInteractionURISchemeDelegate.launchClaimsPartyInteractionActivity()", e.getStackTrace());
	            }
	        }
	        
	        // The counts are passed through as strings without any numeric check, so a value such
	        // as "abc" reaches the input unchanged; only missing or empty values fall back to the
	        // deep-dive defaults.
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_MAX_PARENT_POST_COUNT))) {
	        	prtyInrcInput.setMaxParentPostCount((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_MAX_PARENT_POST_COUNT));
	        }
	        else {
	        	prtyInrcInput.setMaxParentPostCount(PrtyInrcConstants.DEEP_DIVE_MAX_PARENT_POST_COUNT);
	        }
	        
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_MAX_CHILD_POST_COUNT))) {
	        	prtyInrcInput.setMaxChildPostCount((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_MAX_CHILD_POST_COUNT));
	        }
	        else {
	        	prtyInrcInput.setMaxChildPostCount(PrtyInrcConstants.DEEP_DIVE_MAX_CHILD_POST_COUNT);
	        }
	        
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_SEARCH_DIRECTION))) {
	        	prtyInrcInput.setSearchDirection((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_SEARCH_DIRECTION));
	        }
	        else {
	        	prtyInrcInput.setSearchDirection(PrtyInrcConstants.SEARCH_DIRECTION_OLDER_OR_EQUAL);
	        }
	        
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_NEW_CHILD_POST_IND))) {
	        	prtyInrcInput.setOnlyIncludeNewChildPostInd((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_NEW_CHILD_POST_IND));
	        }
	        else {
	        	prtyInrcInput.setOnlyIncludeNewChildPostInd("N");
	        }
	        
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_RETURN_CONTEXT_MAP_IND))) {
	        	prtyInrcInput.setReturnContextMapInd((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_RETURN_CONTEXT_MAP_IND));
	        }
	        else {
	        	prtyInrcInput.setReturnContextMapInd("Y");
	        }
	        
	        // From here on no field has a default, so absent or empty parameters leave the view
	        // format, case key and type, fail-back URL, action, target, back-button setting and
	        // header text unset.
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_VIEW_FORMAT))) {
	        	prtyInrcInput.setViewFormat((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_VIEW_FORMAT));
	        }
	        
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_CASE_KEY))) {
	        	prtyInrcInput.setCaseKey((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_CASE_KEY));
	        }
	
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_CASE_KEY_TYPE))) {
	        	prtyInrcInput.setCaseKeyType((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_CASE_KEY_TYPE));
	        }
	
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_FAIL_BACK_URL))) {
	        	prtyInrcInput.setFailBackURL((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_FAIL_BACK_URL));
	        }
	
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_ACTION))) {
	        	prtyInrcInput.setAction((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_ACTION));
	        }
	
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_TARGET))) {
	        	prtyInrcInput.setTarget((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_TARGET));
	        }

	        // Unlike its neighbours, the back-button setting is looked up under a CONTEXT_
	        // constant rather than an ATTRIBUTE_ one.
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.CONTEXT_BACK_BUTTON))) {
	        	prtyInrcInput.setEnableBackButton((String)urlParameters.get(PrtyInrcConstants.CONTEXT_BACK_BUTTON));
	        }
	
	        if (!StringFunctions.isNullOrEmpty((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_HEADER_TEXT))) {
	        	prtyInrcInput.setHeaderText((String)urlParameters.get(PrtyInrcConstants.ATTRIBUTE_HEADER_TEXT));
	        }
        }
        
        // The input travels as an Intent extra, so PrtyInrcInput has to be Serializable or
        // Parcelable for the putExtra call to accept it.
        Intent activityIntent = new Intent(BaseApplicationSession.getInstance(), PrtyInrcThreadActivity.class);
        
        //Store in bundle
        activityIntent.putExtra(PrtyInrcConstants.PRTY_INRC_INPUT, prtyInrcInput);
        // With CLEAR_TOP, if a thread activity is already in the task, the activities above it are
        // closed rather than a second copy being stacked. NEW_TASK lets the start proceed when the
        // context is not an Activity.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplicationSession.getInstance().startActivity(activityIntent);
    }
}
