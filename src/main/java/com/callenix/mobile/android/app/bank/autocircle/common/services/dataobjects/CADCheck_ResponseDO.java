package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

/**
* <b>Title:</b><br>
* Container for the CADCheck service response
*/
public class CADCheck_ResponseDO
{

	/**
	 * Response body container
	 */
	private CADCheck_ResponseBodyDO body;

	/**
	 * @return the body
	 */
	public CADCheck_ResponseBodyDO getBody()
	{
		// May be null; nothing in this class assigns the body.
		return body;
	}
}
