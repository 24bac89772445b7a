/*
 * Pairs a status string with the driving directions for one tour leg. Both start as null and have
 * only getters here, so callers must expect a null tour.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.gettourdirections;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventDrivingDirectionsDO;

import java.io.Serializable;

/**
 * Driving directions for one leg of a home tour.
 */
public class HomeCircleTourDirectionsDataDO implements Serializable {

	private static final long serialVersionUID = -3282280937809766861L;
	private String status = null;
	private HomeEventDrivingDirectionsDO tour = null;

	public String getStatus() {
		return status;
	}

	public HomeEventDrivingDirectionsDO getTour() {
		return tour;
	}

}
