package com.callenix.mobile.android.app.bank.homecircle.dataobjects.gettourdirections;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;

import java.io.Serializable;

/**
 * The HomeCircleTourDirectionsBodyDO represents the body object for HomeCircleTourDirectionsResponseDO.
 * This class has member instances of HomeCircleTourDirectionsDataDO and HomeEventErrorMsgDO.
 */
public class HomeCircleTourDirectionsBodyDO implements Serializable {
	/**
	 * Serial version 1. Keep it unchanged while stored forms must still load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Data and err start null and are set independently. Nothing here stops both from being set or
	 * both from being null.
	 */
	private HomeCircleTourDirectionsDataDO data = null;
	private HomeEventErrorMsgDO err = null;
	
	/**
	 * @return the data
	 */
	public HomeCircleTourDirectionsDataDO getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(HomeCircleTourDirectionsDataDO data) {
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
