package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

public class HomeEventDrivingDirectionsDO implements Serializable {
	private static final long serialVersionUID = -3716576735054162135L;
	private String summary = "";
	/**
	 * Starts null, not as an empty array, so callers must check for null before iterating. The
	 * getter hands back the stored array itself, so changes to its elements show through.
	 */
	private HomeEventDrivingStepDO[] drivingSteps = null;

	/**
	 * @return the summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @param summary the summary to set
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * @return the drivingSteps
	 */
	public HomeEventDrivingStepDO[] getDrivingSteps() {
		return drivingSteps;
	}

	/**
	 * @param drivingSteps the drivingSteps to set
	 */
	public void setDrivingSteps(HomeEventDrivingStepDO[] drivingSteps) {
		this.drivingSteps = drivingSteps;
	}

}
