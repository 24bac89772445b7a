/*
 * Holds an array of deposit accounts and returns that same array without copying it.
 */
package com.callenix.mobile.android.app.bank.depositmobile.dataobjects;

public class DepositAccountsDO
{

	private DepositAccountDO DepositAccounts[];
	
	public DepositAccountDO[] getDepositAccounts()
	{
		return DepositAccounts;
	}
}
