package com.callenix.mobile.android.app.pnc.claims.auto;

/**
 * This class is used by maputil framework to render application specific
 * information on the screen.
 */

public class MapUtilConfig_ClaimsAppraisalAUSOCResched extends
		MapUtilConfig_ClaimsAppraisalAUSOC {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalAUSOC
	 * #get200ErrorMessage()
	 */
	@Override
	protected String get200ErrorMessage() {
		// Overrides only the 200, 4020 and default messages; 100, 4000 and 5000 come from the
		// parent unchanged, so 4000 and 5000 still mention scheduling.
		return "We are unable to reschedule your vehicle inspection online. Please call 1-800-555-0199 for assistance.";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalAUSOC
	 * #get4020ErrorMessage()
	 */
	@Override
	protected String get4020ErrorMessage() {
		return "We are unable to reschedule your vehicle inspection online. Please call 1-800-555-0199 for assistance.";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalAUSOC
	 * #getDefaultErrorMessage()
	 */
	@Override
	protected String getDefaultErrorMessage() {
		return "We are unable to reschedule your vehicle inspection online. Please call 1-800-555-0199 for assistance.";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalAUSOC
	 * #getListTitleDefault()
	 */
	@Override
	protected String getListTitleDefault() {
		// The four titles change together; subtitles, ids, service URL, button text and wait text
		// all stay as in the parent.
		return "Reschedule Inspection";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalAUSOC
	 * #getMainTitleDefault()
	 */
	@Override
	protected String getMainTitleDefault() {
		return "Reschedule Inspection";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalAUSOC
	 * #getMapTitleDefault()
	 */
	@Override
	protected String getMapTitleDefault() {
		return "Reschedule Inspection";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalAUSOC
	 * #getResultTitleDefault()
	 */
	@Override
	protected String getResultTitleDefault() {
		return "Reschedule Inspection";
	}
}
