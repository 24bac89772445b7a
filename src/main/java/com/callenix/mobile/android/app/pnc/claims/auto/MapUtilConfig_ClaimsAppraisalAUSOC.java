/*
 * Supplies constant defaults for a map-based repair shop search by overriding MapUtilConfig hooks:
 * screen titles and subtitles, layout ids, the locator service path and operation, and error texts
 * keyed by number. Each getter returns a literal and keeps no state, so the values can be read in
 * any order. MapUtilConfig_ClaimsAppraisalAUSOCResched extends this class and replaces the four
 * title getters plus the 200, 4020 and default messages. Every other value here also applies to
 * that subclass.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import com.callenix.mobile.android.app.core.maputil.MapUtilConfig;

/**
 * This class is used by maputil framework to render application specific
 * information on the screen.
 */

public class MapUtilConfig_ClaimsAppraisalAUSOC extends MapUtilConfig {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.core.maputil.MapUtilConfig#getDetailSectionIdDefault
	 * ()
	 */
	@Override
	protected String getDetailSectionIdDefault() {
		// This id differs from the ClaimsAppraisalDetailSection id that the DRP and drive-in
		// configs return.
		return "ClaimsAppraisalAUSOCDetailSection";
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
		// The list item id carries the same AUSOC-specific prefix as the detail section id, while
		// the other two configs share a common pair.
		return "ClaimsAppraisalAUSOCListItem";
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
		// Matches the map subtitle, so the list and map headers read the same.
		return "Search Results";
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
		// The list, main, map and result titles all return one text. The Resched subclass
		// overrides all four together, so change them as a set.
		return "Find a Shop";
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
		return "Find a Shop";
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
		return "Search Results";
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
		return "Find a Shop";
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
		// The pin popup id is the same value the DRP and drive-in configs return, unlike the
		// detail section and list item ids.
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
		// Of the three configs shown, only this one returns no text for the result subtitle. The
		// DRP and drive-in configs each return a subtitle here.
		return "";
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
		return "Find a Shop";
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
		return "Finding Repair Shops...";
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
		// The security level and timeout values match those in the DRP and drive-in configs.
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
		// All three configs use this operation name; only the service path below differs.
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
		// Holds a relative path with no scheme or host. It names the AUSOC locator rather than the
		// PcClaimsAppraisalLocator path that DRP and drive-in share.
		return "/inet/pc_claims_ext/PcClaimsAppraisalAUSOCLocator";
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
		// This 100 message is the only error text in this class that invites the user to search
		// again instead of giving the call-for-assistance text.
		return "The shop you searched for was not listed or available. You can still set up an appraisal or search again.";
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
		// Every message from 200 through the default uses one schedule text. The Resched subclass
		// rewrites 200, 4020 and the default but not 4000 or 5000, so those two keep the schedule
		// wording on reschedule screens.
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
		return "We are unable to schedule your vehicle inspection online. Please call 1-800-555-0199 for assistance.";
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
		return "We are unable to schedule your vehicle inspection online. Please call 1-800-555-0199 for assistance.";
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
