package com.callenix.mobile.android.app.bank.depositmobile;

import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DMCheck;

import java.util.ArrayList;

/**
 * This interface provides methods to update states of your session.
 * 
 */
public interface DepositSessionDelegate {

	/**
	 * Update the selected account (when toggling between checking and savings)
	 * 
	 * @param selectedIndex
	 */
	public void updateSelectedAccount(int selectedIndex);
	
	/**
	 * Remove a check (when deleting a check from the session)
	 * @param check 
	 */
	public void removeCheck(DMCheck check);
	
	/**
	 * Get the list of checks from the session
	 * @return ArrayList<DMCheck>
	 */
	public ArrayList<DMCheck> getAllChecks();

	/**
	 * Get the check at the given index from the session
	 * @return DMCheck
	 */
	public DMCheck getCheckAtIndex(int index);
	
	/**
	 * set the deposit amount
	 * @param amount 
	 */
	public void updateAmount(String amount);
	
	/**
	 * call reset method on session
	 */
	public void reset();

	/**
	 * Reports a validation failure message together with an int request id.
	 */
	public void showValidationError(String message, int requestId);
}
