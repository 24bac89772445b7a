package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

/**
* <b>Title:</b><br>
* Data Object for the GetDealerList service call
*/
public class GetDealerList_ResponseUsaaDO
{

	/**
	 * Member's Email
	 */
	private String memberemail;

	/**
	 * @return the memberemail
	 */
	public String getMemberemail() {
		// Both contact fields can only be read here and are null when not assigned.
		return memberemail;
	}
	
	/**
	 * memberhomephone
	 */
	private String memberhomephone;

	/**
	 * @return the memberhomephone
	 */
	public String getMemberhomephone() {
		return memberhomephone;
	}
}
