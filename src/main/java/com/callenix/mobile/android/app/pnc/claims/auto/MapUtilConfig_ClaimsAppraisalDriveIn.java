/*
 * Supplies constant defaults for a map search of drive-in inspection locations by overriding
 * MapUtilConfig hooks: titles, subtitles, layout ids, the locator service path and operation, the
 * select button label, and error texts keyed by number. Each getter returns a literal and keeps no
 * state. MapUtilConfig_ClaimsAppraisalDriveInResched extends this class and replaces the four
 * title getters and the 200, 4020 and default messages. All other values apply to both.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import com.callenix.mobile.android.app.core.maputil.MapUtilConfig;

/**
 * This class is used by maputil framework to render application specific
 * information on the screen.
 */

public class MapUtilConfig_ClaimsAppraisalDriveIn extends MapUtilConfig {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getDetailSectionIdDefault
	 * ()
	 */
	@Override
	protected String getDetailSectionIdDefault() {
		// The detail section, list item and popup ids are the same as the DRP config's, so only
		// labels and message texts tell the two searches apart.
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
		// The list, map and result subtitles return one text, so a change here should be mirrored
		// in the other two.
		return "USAA Drive-in Locations";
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
		// The list, main, map and result titles share this text. The Resched subclass overrides
		// all four together.
		return "Schedule an Inspection";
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
		return "Schedule an Inspection";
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
		return "USAA Drive-in Locations";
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
		return "Schedule an Inspection";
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
		return "USAA Drive-in Locations";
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
		return "Schedule an Inspection";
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
		return "Finding USAA Drive-in Locations...";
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
		// The security level, timeout, operation name and version match the other two configs.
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
		// The label reads View Appointments here instead of Select This Shop. The detail sections
		// read this label through getSelectButtonText on the config to caption their action
		// button.
		return "View Appointments";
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
		// The drive-in and DRP configs share this relative service path, so both query the same
		// locator and differ only in what they display.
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
		// Like the DRP 100 text, this message points the user back to the Previous step to pick
		// another inspection type.
		return "There are no drive-in appointments near the location you've selected. Please select another location or click \"Previous\" to choose a different inspection type.";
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
		// The 4000 and 5000 texts are location-not-found messages, left unchanged by the Resched
		// subclass.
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
		// 200, 4020 and the default share one text, and these are the three the Resched subclass
		// rewrites to say reschedule.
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
