/*
 * Wraps one HomeCircleTourBodyDO as the body of a tour response, null until setBody is called.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.tour;

public class HomeCircleTourResponseDO implements java.io.Serializable 
{

	private static final long serialVersionUID = 5639593316355498788L;
	private HomeCircleTourBodyDO body = null;

	public HomeCircleTourBodyDO getBody()
	{
		return this.body;
	}

	public void setBody(HomeCircleTourBodyDO body)
	{
		this.body = body;
	}
}
