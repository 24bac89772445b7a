package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
* <b>Title:</b><br>
* Data Object for the GetSavedLeadsList service call
*/
public class GetSavedLeadsList_ResponseDO implements Serializable
{
	/**
	 * A non-null body serializes because GetSavedLeadsList_ResponseBodyDO is Serializable; keep
	 * this value fixed.
	 */
	private static final long	    serialVersionUID	= 5876652349056458419L;
    private GetSavedLeadsList_ResponseBodyDO   body = null;

	/**
	 * @return GetSavedLeadsList_ResponseBodyDO
	 */
	public GetSavedLeadsList_ResponseBodyDO getBody()
	{
		return body;
	}
	/**
	 * @param body the body to set
	 */
	public void setBody(GetSavedLeadsList_ResponseBodyDO body)
	{
		this.body = body;
	}
}
