/*
 * Top-level tour holder whose single response field leads to HomeCircleTourResponseDO, then body,
 * then data or err; it stays null until setResponse runs.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.tour;

public class HomeCircleGetTourResponseDO  implements java.io.Serializable
{
	/**
	 * Identifies the POJO for a get tour response
	 */

	private static final long serialVersionUID = -6608116600387761874L;
	private HomeCircleTourResponseDO response = null;


	public HomeCircleTourResponseDO getResponse()
	{
		return this.response;
	}

	public void setResponse(HomeCircleTourResponseDO response)
	{
		this.response = response;
	}
}
