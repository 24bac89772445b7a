package com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto;

import java.io.Serializable;

/**
 * Wraps the get-photo body. getBody returns null until setBody is called.
 */
public class HomeEventGetPhotoResponseDO implements Serializable {
	private HomeEventGetPhotoBodyDO body;

	/**
	 * @return the body
	 */
	public HomeEventGetPhotoBodyDO getBody() {
		return body;
	}

	/**
	 * @param body the body to set
	 */
	public void setBody(HomeEventGetPhotoBodyDO body) {
		this.body = body;
	}
	
	
}
