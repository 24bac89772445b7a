package com.callenix.mobile.android.inf.authentication.services;

/**
 * This is a Data Object representing the data returned from all QuickLogon Web
 * Service calls. Currently the fields mapped are:
 * 
 * rc -- "return code" used for success and failure reporting. 0 == success!
 * 
 * dm -- "display message" used to contain error response messages.
 */

@SuppressWarnings("UnusedDeclaration")
public class QuickLogonServiceJsonVo {
	// InstanceVariables (For JSON mapping)
	private int rc = -1;
	/**
	 * rc starts at -1 so an object with no return code mapped never reads as success, which is 0.
	 */
	private String dm = null;

	/**
	 * @return the rc
	 */
	public int getReturnCode() {
		return rc;
	}

	/**
	 * @param rc
	 *            the rc to set
	 */
	public void setReturnCode(final int rc) {
		this.rc = rc;
	}

	/**
	 * @return the dm
	 */
	public String getDisplayMessage() {
		return dm;
	}

	/**
	 * @param dm
	 *            the dm to set
	 */
	public void setDisplayMessage(final String dm) {
		this.dm = dm;
	}
}
