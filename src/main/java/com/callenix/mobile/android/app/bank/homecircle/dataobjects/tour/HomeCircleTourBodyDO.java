/*
 * Holds the two parts a tour body can carry, a HomeCircleTourDataDO result and a
 * HomeEventErrorMsgDO error; both start null and this class does not stop both being set.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.tour;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;

public class HomeCircleTourBodyDO implements java.io.Serializable 
{
	private static final long serialVersionUID = -1942985135437447717L;
	private HomeCircleTourDataDO data = null;
	private HomeEventErrorMsgDO err = null;

	public HomeCircleTourDataDO getData()
	{
		return this.data;
	}

	public void setData(HomeCircleTourDataDO data)
	{
		this.data = data;
	}

	public HomeEventErrorMsgDO getErr()
	{
		return this.err;
	}

	public void setErr(HomeEventErrorMsgDO err)
	{
		this.err = err;
	}
}
