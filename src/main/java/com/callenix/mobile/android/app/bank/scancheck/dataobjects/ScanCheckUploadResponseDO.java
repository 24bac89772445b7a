package com.callenix.mobile.android.app.bank.scancheck.dataobjects;

/**
 * The numbers read off a blank check by the MICR reader, and the outcome of the scan ("success",
 * "error", "failure" or "cancel") that the web page receives.
 */
public class ScanCheckUploadResponseDO {

	private String status;
	private String routingNumber;
	private String accountNumber;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRoutingNumber() {
		return routingNumber;
	}

	public void setRoutingNumber(String routingNumber) {
		this.routingNumber = routingNumber;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	/**
	 * Forgets the last scan once the page has been given it.
	 */
	public void clearData() {
		status = null;
		routingNumber = null;
		accountNumber = null;
	}
}
