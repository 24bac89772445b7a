/*
 * Holds one error entry of a vehicle response as three strings: rc, sysmsg and displaymsg. All
 * three start null. Both the trim body and the vehicle information body keep arrays of these
 * entries.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetVehicle_ResponseErrorsDO implements Serializable {
	private static final long serialVersionUID = 6418249578096173811L;
	private String rc = null;
	private String sysmsg = null;
	private String displaymsg = null;
	
	public String getRc(){
		return rc;
	}
	public void setRc(String rc) {
		this.rc = rc;
	}
	public String getSysmsg() {
		return sysmsg;
	}
	public void setSysmsg(String sysmsg) {
		this.sysmsg = sysmsg;
	}
	public String getDisplaymsg() {
		return displaymsg;
	}
	public void setDisplaymsg(String displaymsg) {
		this.displaymsg = displaymsg;
	}
}
