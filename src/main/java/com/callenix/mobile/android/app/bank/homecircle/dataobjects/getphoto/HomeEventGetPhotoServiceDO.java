package com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto;

import java.io.Serializable;

/**
 * Outermost get-photo object. The chain runs service, then response, then body, then err or data.
 */
public class HomeEventGetPhotoServiceDO implements Serializable {
	private HomeEventGetPhotoResponseDO response = null;

	/**
	 * @return the response
	 */
	public HomeEventGetPhotoResponseDO getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(HomeEventGetPhotoResponseDO response) {
		this.response = response;
	}

	
}
