/*
 * Supplies constant defaults for a map search of approved repair shops by overriding MapUtilConfig
 * hooks: titles, subtitles, layout ids, the locator service path and operation, the select button
 * label, and error texts keyed by number. The getters hold no state and return literals.
 * MapUtilConfig_ClaimsAppraisalDRPResched extends this class and replaces the four title getters
 * plus the 200, 4020 and default messages, so edits to those here do not reach its screens. All
 * other values here do reach them.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import com.callenix.mobile.android.app.core.maputil.MapUtilConfig;

/**
 * This class is used by maputil framework to render application specific
 * information on the screen.
 */

public class MapUtilConfig_ClaimsAppraisalDRP extends MapUtilConfig {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getDetailSectionIdDefault
	 * ()
	 */
	@Override
	protected String getDetailSectionIdDefault() {
		// The detail section and list item ids are the same as the drive-in config's. Only the
		// texts and the button label set the two searches apart.
		return "ClaimsAppraisalDetailSection";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getEnableSelectButtonIndDefault
	 * ()
	 */
	@Override
	protected boolean getEnableSelectButtonIndDefault() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getListItemIdDefault
	 * ()
	 */
	@Override
	protected String getListItemIdDefault() {
		return "ClaimsAppraisalListItem";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getListSubtitleDefault
	 * ()
	 */
	@Override
	protected String getListSubtitleDefault() {
		// The list, map and result subtitles all return this same text.
		return "USAA-Approved Shops";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getListTitleDefault
	 * ()
	 */
	@Override
	protected String getListTitleDefault() {
		// The four title getters return one text and are overridden together by the Resched
		// subclass.
		return "Select a Repair Shop";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getMainTitleDefault
	 * ()
	 */
	@Override
	protected String getMainTitleDefault() {
		return "Select a Repair Shop";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getMapSubtitleDefault
	 * ()
	 */
	@Override
	protected String getMapSubtitleDefault() {
		return "USAA-Approved Shops";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getMapTitleDefault
	 * ()
	 */
	@Override
	protected String getMapTitleDefault() {
		return "Select a Repair Shop";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getOperationVersionDefault
	 * ()
	 */
	@Override
	protected String getOperationVersionDefault() {
		return "1";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getPinPopupIdDefault
	 * ()
	 */
	@Override
	protected String getPinPopupIdDefault() {
		// Both other configs return this same popup id.
		return "ClaimsAppraisalPopup";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getResultSubtitleDefault
	 * ()
	 */
	@Override
	protected String getResultSubtitleDefault() {
		return "USAA-Approved Shops";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getResultTitleDefault
	 * ()
	 */
	@Override
	protected String getResultTitleDefault() {
		return "Select a Repair Shop";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getSearchWaitTextDefault
	 * ()
	 */
	@Override
	protected String getSearchWaitTextDefault() {
		// The wait text repeats the subtitle wording.
		return "Finding USAA-Approved Repair Shops in Your Area...";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getSecurityLevelDefault
	 * ()
	 */
	@Override
	protected int getSecurityLevelDefault() {
		// The security level and timeout match the other two configs.
		return 2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getSelectButtonTextDefault
	 * ()
	 */
	@Override
	protected String getSelectButtonTextDefault() {
		// The detail sections set their action button from getSelectButtonText on the config. The
		// drive-in config supplies a different label for that same button.
		return "Select This Shop";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getServiceOperationDefault
	 * ()
	 */
	@Override
	protected String getServiceOperationDefault() {
		return "GetProviderLocations";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getServiceURLDefault
	 * ()
	 */
	@Override
	protected String getServiceURLDefault() {
		// DRP and drive-in share this relative service path; the AUSOC config points at a separate
		// locator path.
		return "/inet/pc_claims_ext/PcClaimsAppraisalLocator";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getTimeoutDefault
	 * ()
	 */
	@Override
	protected int getTimeoutDefault() {
		return 120;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#get100ErrorMessage
	 * ()
	 */
	@Override
	protected String get100ErrorMessage() {
		// This text refers to a Previous control on an earlier step where the inspection type was
		// chosen.
		return "There are no approved repair shops near the location you've selected. Please select another location or click \"Previous\" to choose a different inspection type.";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#get200ErrorMessage
	 * ()
	 */
	@Override
	protected String get200ErrorMessage() {
		return "We are unable to schedule your vehicle inspection online. Please call 1-800-555-0199 for assistance.";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#get4000ErrorMessage
	 * ()
	 */
	@Override
	protected String get4000ErrorMessage() {
		// Here 4000 and 5000 carry the location-not-found text, unlike the AUSOC config, where
		// they carry the schedule text. The Resched subclass leaves both unchanged.
		return "We can't find your current location.  Please select another search option.";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#get4020ErrorMessage
	 * ()
	 */
	@Override
	protected String get4020ErrorMessage() {
		// 200, 4020 and the default share one text. These are exactly the three that the Resched
		// subclass rewrites to say reschedule.
		return "We are unable to schedule your vehicle inspection online. Please call 1-800-555-0199 for assistance.";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#get5000ErrorMessage
	 * ()
	 */
	@Override
	protected String get5000ErrorMessage() {
		return "We can't find your current location. Please select another search option.";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getDefaultErrorMessage
	 * ()
	 */
	@Override
	protected String getDefaultErrorMessage() {
		return "We are unable to schedule your vehicle inspection online. Please call 1-800-555-0199 for assistance.";
	}
}
