package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * Holds one value per term length as an unparsed string. Each getter returns null until its setter
 * runs.
 */
public class GetUSAAInterestRate_FixedRateDO implements Serializable {
	/**
	 * Shares its literal with other classes, but a change here affects deserialization of this
	 * class only.
	 */
	private static final long serialVersionUID = 5876652349056458419L;
	
	private String month36 = null;
	private String month48 = null;
	private String month60 = null;
	private String month72 = null;
	
	
	/**
	 * @return the month36
	 */
	public String getMonth36() {
		return month36;
	}
	/**
	 * @param month36 the month36 to set
	 */
	public void setMonth36(String month36) {
		this.month36 = month36;
	}
	/**
	 * @return the month48
	 */
	public String getMonth48() {
		return month48;
	}
	/**
	 * @param month48 the month48 to set
	 */
	public void setMonth48(String month48) {
		this.month48 = month48;
	}
	/**
	 * @return the month60
	 */
	public String getMonth60() {
		return month60;
	}
	/**
	 * @param month60 the month60 to set
	 */
	public void setMonth60(String month60) {
		this.month60 = month60;
	}
	/**
	 * @return the month72
	 */
	public String getMonth72() {
		return month72;
	}
	/**
	 * @param month72 the month72 to set
	 */
	public void setMonth72(String month72) {
		this.month72 = month72;
	}
	
	
	
	
}
