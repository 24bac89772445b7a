/*
 * Serializable wrapper for a move money accounts response, holding two MoveMoneyAccountsDO arrays,
 * ToAccounts and TransferAccounts.
 */
package com.callenix.mobile.android.app.eft.dataobjects;

import java.io.Serializable;

/**
 * POJO object for move money account response
 */
public class MoveMoneyAccountsResponseDO implements Serializable
{
	private static final long serialVersionUID = 200579341361174677L;

	private MoveMoneyAccountsDO[] ToAccounts;

	private MoveMoneyAccountsDO[] TransferAccounts;

	public void setToAccounts(MoveMoneyAccountsDO[] accounts)
	{
		// Stores the caller's array itself, so later changes to its elements show through
		// getToAccounts.
		ToAccounts = accounts;
	}

	/**
	 * @return the ToAccounts
	 */
	public MoveMoneyAccountsDO[] getToAccounts()
	{
		return ToAccounts;
	}

	public void setTransferAccounts(MoveMoneyAccountsDO[] accounts)
	{
		TransferAccounts = accounts;
	}

	/**
	 * @return the TransferAccounts
	 */
	public MoveMoneyAccountsDO[] getTransferAccounts()
	{
		return TransferAccounts;
	}
}
