package com.callenix.mobile.android.app.pnc.claims.auto;

/**
 * This class is used by maputil framework to render application specific
 * information on the screen.
 */

public class MapUtilConfig_ClaimsAppraisalDriveInResched extends
		MapUtilConfig_ClaimsAppraisalDriveIn {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDriveIn
	 * #get200ErrorMessage()
	 */
	@Override
	protected String get200ErrorMessage() {
		// Only 200, 4020 and default are replaced with rescheduling wording; 100, 4000 and 5000
		// come from DriveIn.
		return "We are unable to reschedule your vehicle inspection online. Please call 1-800-555-0199 for assistance.";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDriveIn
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
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDriveIn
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
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDriveIn
	 * #getListTitleDefault()
	 */
	@Override
	protected String getListTitleDefault() {
		// Titles are overridden as a set; the select button still reads View Appointments from the
		// parent.
		return "Reschedule Inspection";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDriveIn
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
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDriveIn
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
	 * com.callenix.mobile.android.app.pnc.claims.auto.MapUtilConfig_ClaimsAppraisalDriveIn
	 * #getResultTitleDefault()
	 */
	@Override
	protected String getResultTitleDefault() {
		return "Reschedule Inspection";
	}
}
