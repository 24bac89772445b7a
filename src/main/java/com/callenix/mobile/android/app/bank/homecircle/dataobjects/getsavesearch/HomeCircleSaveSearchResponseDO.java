package com.callenix.mobile.android.app.bank.homecircle.dataobjects.getsavesearch;

import java.io.Serializable;

/**
 * The HomeCircleSaveSearchResponseDO represents the response object for HomeCircleGetSaveSearchResponseDO.
 * This class has a member instance of HomeCircleSaveSearchBodyDO.
 */
public class HomeCircleSaveSearchResponseDO implements Serializable {
	/**
	 * There is no setter, so body is set only from inside this class or by reflection. Otherwise
	 * it stays null.
	 */
	private HomeCircleSaveSearchBodyDO body;

	/**
	 * @return the body
	 */
	public HomeCircleSaveSearchBodyDO getBody() {
		return body;
	}

}
