package com.callenix.mobile.android.app.corp.personalprofile.dataobjects;

import java.io.Serializable;

/**
 * One hub entry of getLaunchesAndAlerts: its label, an optional description, the profile page it
 * opens and a badge flag ("true" shows the alert badge).
 */
public class PPLaunchesDO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;
	private String description;
	private String launchUrl;
	private String badge;

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public String getLaunchUrl() {
		return launchUrl;
	}

	public String getBadge() {
		return badge;
	}
}
