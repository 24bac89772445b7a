package com.callenix.mobile.android.app.eft.dataobjects;

import java.io.Serializable;

/**
 * Contains the details for an FT Add response block
 */
public class AddFTDO implements Serializable
{
	/**
	 * Changing this ID stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1520679945727601537L;

	/**
	 * Every field is a String, the amount and date included, so nothing is parsed or checked here.
	 */
	private String FTactualPrcessngTrfnrDt;

	private String FTfrmAcctnNbr;

	private String FTamt;

	private String FTtoAcctnNbr;

	private String FTconfrmtnNum;
	
	/**
	 * Starts as a single space, so the getter returns non-null until the setter stores null.
	 */
	private String FTholdMsg = " ";

	/**
	 * @return the fTholdMsg
	 */
	public String getFTholdMsg()
	{
		return FTholdMsg;
	}

	/**
	 * @param text
	 *            the fTholdMsg to set
	 */
	public void setFTholdMsg(String text)
	{
		FTholdMsg = text;
	}

	/**
	 * @return the FTactualPrcessngTrfnrDt
	 */
	public String getFTactualPrcessngTrfnrDt()
	{
		return FTactualPrcessngTrfnrDt;
	}

	/**
	 * @param text
	 *            the FTactualPrcessngTrfnrDt to set
	 */
	public void setFTactualPrcessngTrfnrDt(String text)
	{
		FTactualPrcessngTrfnrDt = text;
	}

	/**
	 * @return the FTfrmAcctnNbr
	 */
	public String getFTfrmAcctnNbr()
	{
		return FTfrmAcctnNbr;
	}

	/**
	 * @param text
	 *            the FTfrmAcctnNbr to set
	 */
	public void setFTfrmAcctnNbr(String text)
	{
		FTfrmAcctnNbr = text;
	}

	/**
	 * @return the FTamt
	 */
	public String getFTamt()
	{
		return FTamt;
	}

	/**
	 * @param text
	 *            the FTamt to set
	 */
	public void setFTamt(String text)
	{
		FTamt = text;
	}

	/**
	 * @return the FTtoAcctnNbr
	 */
	public String getFTtoAcctnNbr()
	{
		return FTtoAcctnNbr;
	}

	/**
	 * @param text
	 *            the FTtoAcctnNbr to set
	 */
	public void setFTtoAcctnNbr(String text)
	{
		FTtoAcctnNbr = text;
	}

	/**
	 * @return the FTconfrmtnNum
	 */
	public String getFTconfrmtnNum()
	{
		return FTconfrmtnNum;
	}

	/**
	 * @param text
	 *            the FTconfrmtnNum to set
	 */
	public void setFTconfrmtnNum(String text)
	{
		FTconfrmtnNum = text;
	}
}
