package com.callenix.mobile.android.app.bank.homecircle.dataobjects.getsavesearch;

import java.io.Serializable;

/**
 * This class has a member instance of HomeCircleSaveSearchResponseDO.
 */
public class HomeCircleGetSaveSearchResponseDO implements Serializable {
	/**
	 * Fixed serial version. Changing it stops earlier serialized forms of this class from loading.
	 */
	private static final long serialVersionUID = -6608116600387761874L;
	private HomeCircleSaveSearchResponseDO response = null;

	/**
	 * @return the response
	 */
	public HomeCircleSaveSearchResponseDO getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(HomeCircleSaveSearchResponseDO response) {
		this.response = response;
	}
}
