/*
 * Wraps one HomeCircleSearchBodyDO as the body of a search response; the body stays null until
 * setBody supplies it.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.search;

public class HomeCircleSearchResponseDO implements java.io.Serializable {
	private static final long serialVersionUID = 5639593316355498788L;
	private HomeCircleSearchBodyDO body = null;

	public HomeCircleSearchBodyDO getBody()
	{
		return this.body;
	}

	public void setBody(HomeCircleSearchBodyDO body)
	{
		this.body = body;
	}
}
