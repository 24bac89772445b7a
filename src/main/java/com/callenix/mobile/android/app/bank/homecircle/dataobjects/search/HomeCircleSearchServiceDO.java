/*
 * Outermost search holder, whose single response field starts null and leads to body, then to data
 * or err.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.search;

public class HomeCircleSearchServiceDO implements java.io.Serializable {
	private HomeCircleSearchResponseDO response = null;

	public HomeCircleSearchResponseDO getResponse()
	{
		return this.response;
	}

	public void setResponse(HomeCircleSearchResponseDO response)
	{
		this.response = response;
	}
}
