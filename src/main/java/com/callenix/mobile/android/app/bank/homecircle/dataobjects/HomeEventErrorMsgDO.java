package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

/**
 * @class HomeEventErrorMsgDO
 *
 * @brief Layout for error from Home Event Agent.
 */
public class HomeEventErrorMsgDO implements Serializable {
	private static final long serialVersionUID = -1792641820011471525L;
	/**
	 * All three fields start null, so an instance filled without setters has no rc, sysmsg or
	 * displaymsg. rc is kept as text, not as a number.
	 */
	private String rc = null;
	private String sysmsg = null;
	private String displaymsg = null;

	/**
	 * @return the rc
	 */
	public String getRc() {
		return rc;
	}

	/**
	 * @param rc the rc to set
	 */
	public void setRc(String rc) {
		this.rc = rc;
	}

	/**
	 * @return the sysmsg
	 */
	public String getSysmsg() {
		return sysmsg;
	}

	/**
	 * @param sysmsg the sysmsg to set
	 */
	public void setSysmsg(String sysmsg) {
		this.sysmsg = sysmsg;
	}

	/**
	 * @return the displaymsg
	 */
	public String getDisplaymsg() {
		return displaymsg;
	}

	/**
	 * @param displaymsg the displaymsg to set
	 */
	public void setDisplaymsg(String displaymsg) {
		this.displaymsg = displaymsg;
	}
}
