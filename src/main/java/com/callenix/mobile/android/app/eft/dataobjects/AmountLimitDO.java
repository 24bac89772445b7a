package com.callenix.mobile.android.app.eft.dataobjects;

import java.io.Serializable;

/**
 * Data Object for AmountLimit dataPojo
 */
public class AmountLimitDO implements Serializable
{
	/**
	 * unique ID
	 */
	private static final long serialVersionUID = 8269094298997710667L;

	/**
	 * The limit is kept as text, and no numeric parsing or range check happens here.
	 */
	private String dailyMonetaryLimit;

	/**
	 * @param text
	 *            the dailyMonetaryLimit to set
	 */
	public void setDailyMonetaryLimit(String text)
	{
		dailyMonetaryLimit = text;
	}

	/**
	 * @return the dailyMonetaryLimit
	 */
	public String getDailyMonetaryLimit()
	{
		return dailyMonetaryLimit;
	}

}
