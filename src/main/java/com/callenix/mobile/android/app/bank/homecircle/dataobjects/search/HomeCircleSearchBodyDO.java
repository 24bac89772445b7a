/*
 * Holds the two parts a search body can carry, a HomeCircleSearchDataDO result and a
 * HomeEventErrorMsgDO error, each null until its setter runs.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.search;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;

public class HomeCircleSearchBodyDO implements java.io.Serializable 
{
	private static final long serialVersionUID = -1942985135437447717L;
	/**
	 * Nothing here keeps data and err exclusive, so callers check each one.
	 */
	private HomeCircleSearchDataDO data = null;
	private HomeEventErrorMsgDO err = null;

	public HomeCircleSearchDataDO getData()
	{
		return this.data;
	}

	public void setData(HomeCircleSearchDataDO data)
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
