package com.callenix.mobile.android.app.bank.homecircle.dataobjects.getsavesearch;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty.SavedPropertyResDataDO;

import java.io.Serializable;

/**
 * The HomeCircleSaveSearchBodyDO represents the body object for HomeCircleSaveSearchResponseDO.
 */
public class HomeCircleSaveSearchBodyDO implements Serializable {
	/**
	 * Fixed serial version. Keep it unchanged while stored forms must still deserialize.
	 */
	private static final long serialVersionUID = -1942985135437447717L;
	/**
	 * Data and err both start null. Check each before use, since either may be absent.
	 */
	private SavedPropertyResDataDO data = null;
	private HomeEventErrorMsgDO err = null;
	
	/**
	 * @return the data
	 */
	public SavedPropertyResDataDO getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(SavedPropertyResDataDO data) {
		this.data = data;
	}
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
	

}
