/*
 * Carries the launch entries from the hub service response; getLaunches returns the stored array
 * reference, which stays null until setLaunches assigns one.
 */
package com.callenix.mobile.android.app.corp.personalprofile.dataobjects;

import java.io.Serializable;

public class PPHubDO implements Serializable {
	
	private static final long serialVersionUID = 7931590233901769623L;
	
	private PPLaunchesDO[] launches = null;

	/**
	 * 
	 * @return PPLaunchesDO[], launches
	 */
	public PPLaunchesDO[] getLaunches() {
		return launches;
	}

	/**
	 * @param launches PPLaunchesDO[]
	 */
	public void setLaunches(PPLaunchesDO[] launches) {
		this.launches = launches;
	}

}
