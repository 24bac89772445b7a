package com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;

import java.io.Serializable;

/**
 * Body of the get-photo response. It holds an error and the photo data; both start null and
 * nothing here requires exactly one of them.
 */
public class HomeEventGetPhotoBodyDO implements Serializable {
	private HomeEventErrorMsgDO err;
	private HomeEventGetPhotoDataDO data;
	/**
	 * @return the err
	 */
	public HomeEventErrorMsgDO getErr() {
		return err;
	}
	/**
	 * @param err the err to set
	 */
	public void setErr(HomeEventErrorMsgDO err) {
		this.err = err;
	}
	/**
	 * @return the data
	 */
	public HomeEventGetPhotoDataDO getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(HomeEventGetPhotoDataDO data) {
		this.data = data;
	}
	
	
}
