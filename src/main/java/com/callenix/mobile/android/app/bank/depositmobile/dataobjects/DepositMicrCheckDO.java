package com.callenix.mobile.android.app.bank.depositmobile.dataobjects;

/**
 * The MICR reader's answer for a check image; a routing number means the image showed a readable
 * check front.
 */
public class DepositMicrCheckDO {

	private String routingNumber;

	public String getRoutingNumber() {
		return routingNumber;
	}
}
