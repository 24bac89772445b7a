package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

public class HomeEventDrivingStepDO implements Serializable {

	private static final long serialVersionUID = -2009712298688007027L;

	/**
	 * The text fields start null, while the numeric fields below start at 0.
	 */
	String htmlInstructions;
	String distanceText;
	/**
	 * The numeric distance and duration are set apart from their display text, so nothing keeps
	 * the two in agreement. A 0 means either unset or truly zero.
	 */
	int distanceInMeters = 0;
	String durationText;
	int durationInSeconds = 0;

	/**
	 * @return the htmlInstructions
	 */
	public String getHtmlInstructions() {
		return htmlInstructions;
	}

	/**
	 * @param htmlInstructions the htmlInstructions to set
	 */
	public void setHtmlInstructions(String htmlInstructions) {
		this.htmlInstructions = htmlInstructions;
	}

	/**
	 * @return the distanceText
	 */
	public String getDistanceText() {
		return distanceText;
	}

	/**
	 * @param distanceText the distanceText to set
	 */
	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}

	/**
	 * @return the distanceInMeters
	 */
	public int getDistanceInMeters() {
		return distanceInMeters;
	}

	/**
	 * @param distanceInMeters the distanceInMeters to set
	 */
	public void setDistanceInMeters(int distanceInMeters) {
		this.distanceInMeters = distanceInMeters;
	}

	/**
	 * @return the durationText
	 */
	public String getDurationText() {
		return durationText;
	}

	/**
	 * @param durationText the durationText to set
	 */
	public void setDurationText(String durationText) {
		this.durationText = durationText;
	}

	/**
	 * @return the durationInSeconds
	 */
	public int getDurationInSeconds() {
		return durationInSeconds;
	}

	/**
	 * @param durationInSeconds the durationInSeconds to set
	 */
	public void setDurationInSeconds(int durationInSeconds) {
		this.durationInSeconds = durationInSeconds;
	}

}
