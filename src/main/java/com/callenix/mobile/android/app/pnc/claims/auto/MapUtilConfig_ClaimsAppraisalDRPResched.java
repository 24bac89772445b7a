package com.callenix.mobile.android.app.pnc.claims.auto;

/**
 * This class is used by maputil framework to render application specific
 * information on the screen.
 */

public class MapUtilConfig_ClaimsAppraisalDRPResched extends
		MapUtilConfig_ClaimsAppraisalDRP {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDRP
	 * #get200ErrorMessage()
	 */
	@Override
	protected String get200ErrorMessage() {
		// Only 200, 4020 and default are replaced; the 100 no-shops text and the 4000 and 5000
		// location texts are inherited from the parent unchanged.
		return "We are unable to reschedule your vehicle inspection online. Please call 1-800-555-0199 for assistance.";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDRP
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
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDRP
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
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDRP
	 * #getListTitleDefault()
	 */
	@Override
	protected String getListTitleDefault() {
		// All four titles are overridden as a set; subtitles, ids, endpoint and button text remain
		// the parent's.
		return "Reschedule Inspection";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDRP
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
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDRP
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
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDRP
	 * #getResultTitleDefault()
	 */
	@Override
	protected String getResultTitleDefault() {
		return "Reschedule Inspection";
	}
}
