/*
 * Holds four text results of a deposit upload, each exposed only through a getter; none is
 * assigned in this class, so each reads null until its field is written.
 */
package com.callenix.mobile.android.app.bank.depositmobile.dataobjects;

public class DepositUploadResponseDO{

	private String statusMsg;
	private String importantMessage;
	private String confirmationNumber;
	private String imcoDisclosure;
	
	public String getImcoDisclosure() {
		return imcoDisclosure;
	}

	public String getStatusMsg(){
		return statusMsg;
	}
	
	public String getImportantMessage() {
		return importantMessage;
	}

	public String getConfirmationNumber() {
		return confirmationNumber;
	}
}
