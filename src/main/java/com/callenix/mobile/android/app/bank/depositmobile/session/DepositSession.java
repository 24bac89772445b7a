package com.callenix.mobile.android.app.bank.depositmobile.session;

import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DMCheck;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DepositAccountDO;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositMobileConstants;
import com.callenix.mobile.android.inf.imagecapture.ImageCaptureUtils;
import com.callenix.mobile.android.inf.logging.Logger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * This class contains and keeps track of all
 * session-based data throughout the app.
 */
public class DepositSession 
{
	//----------------------------------------------------------------------------------------
	// FIELDS
	//----------------------------------------------------------------------------------------
	// Existing accounts that the user owns
		private ArrayList<DepositAccountDO> depositAccounts = null;
	
	// Checks that have not been deposited yet
	// and checks that have been deposited
		public  ArrayList<DMCheck> undepositedChecks = null;
		/**
		 * Lists start null and are created on first use by the getters or adders. Several methods
		 * below read undepositedChecks directly, so they need a prior addCheck or
		 * getUndepositedChecks call.
		 */
		private ArrayList<DMCheck> depositedChecks = null;
		private boolean showATMDialogAfterDeposit;
		
		
		public boolean showATMDialogAfterDeposit() {
			return showATMDialogAfterDeposit;
		}

		public void setShowATMDialogAfterDeposit(boolean showATMDialogAfterDeposit) {
			this.showATMDialogAfterDeposit = showATMDialogAfterDeposit;
		}

		public ArrayList<DMCheck> getDepositedChecks() 
		{
			if(depositedChecks == null)
			{
				depositedChecks = new ArrayList<DMCheck>();
			}
			return depositedChecks;
		}
		
		/**
		 * Moves the check from the undeposited list to the deposited one. The match uses the front
		 * image path, not object identity.
		 */
		public void updateDepositedChecks(DMCheck check) 
		{
			if(depositedChecks == null)
			{
				depositedChecks = new ArrayList<DMCheck>();
			}
			depositedChecks.add(check);
			removeUndepositedCheck(check);
		}	

		//----------------------------------------------------------------------------------------
		// CONSTRUCTOR(s)
		//----------------------------------------------------------------------------------------
		public DepositSession()
		{
		}

		// ----------------------------------------------------------------------------------------
		// PUBLIC METHODS
		// ----------------------------------------------------------------------------------------

		/**
		 * Clear all checks from data model 
		 */
		public void removeAllUndepositedChecks()
		{
			undepositedChecks.clear();
		}
		
		/**
		 * Adds check to data model
		 */
		public void addCheck(DMCheck check)
		{
			if(undepositedChecks == null)
			{
				undepositedChecks = new ArrayList<DMCheck>();
			}
			
			undepositedChecks.add(check);
		}
		
		/**
		 * Get UnDeposited Checks currently in data model
		 */
		public ArrayList<DMCheck> getUndepositedChecks()
		{
			if(undepositedChecks == null)
			{
				undepositedChecks = new ArrayList<DMCheck>();
			}
			return undepositedChecks;
		}
		
		
		/**
		 * Remove check at particular index in data model
		 * Also deletes the check's images in local storage
		 * @param index
		 * @return true if a check was removed
		 */
		public boolean removeCheckAtIndex(int index)
		{
			boolean success = false;
			// An out-of-range index returns false and leaves both the list and the image files
			// untouched.
			if(index <= undepositedChecks.size() - 1 && index >= 0)
			{
				// Must remove images linked in check first
				ImageCaptureUtils.deleteInternalStoragePrivate(
						undepositedChecks.get(index).getFrontCheckImagePath());
				// The paths are read before removal because they cannot be reached once the check
				// leaves the list.
				ImageCaptureUtils.deleteInternalStoragePrivate(
						undepositedChecks.get(index).getBackCheckImagePath());	
			
				// Remove check from list of unsubmitted checks
				undepositedChecks.remove(index);
				success = true;
			}
			return success;
		}
		
		
		/**
		 * Update check at particular index in data model
		 * @param check
		 * @param index
		 * @return true if the check was replaced
		 */
		public boolean updateCheckAtIndex(DMCheck check, int index)
		{
			boolean success = false;
			// A null check or an out-of-range index returns false and leaves the list unchanged.
			// Otherwise the new check keeps the old one's position.
			if(index <= undepositedChecks.size() - 1 && check != null && index >= 0)
			{
				// Remove 
				undepositedChecks.remove(index);
				
				// Add updated version
				undepositedChecks.add(index, check);
				
				success = true;
			}
			
			return success;
		}
		
		
		public void updateCheckWithErrorMessage(DMCheck checkToUpdate)
		{
			if(undepositedChecks == null)
			{
				undepositedChecks = new ArrayList<DMCheck>();
			}
			
			Iterator<DMCheck> iter = undepositedChecks.iterator();
			DMCheck tempCheck = null;
			while(iter.hasNext())
			{
				tempCheck = iter.next();
				if(tempCheck.getFrontCheckImagePath().equals(checkToUpdate.getFrontCheckImagePath()))
					{
						break;
					}
			}
		}
		
		/**
		 * Remove check from data model if the check's
		 * front image path is same as the given check's
		 * @param checkToRemove
		 * @return true if a check was removed
		 */
		public boolean removeUndepositedCheck(DMCheck checkToRemove)
		{
			boolean success = false;
			// Only the first match is removed. The loop breaks right after list.remove, so the
			// iterator is never advanced afterwards and no ConcurrentModificationException is
			// thrown.
			if(checkToRemove == null || undepositedChecks == null || 
					undepositedChecks.iterator() == null)
			{
				return success;
			}
			Iterator<DMCheck> iter = undepositedChecks.iterator();
			DMCheck check = null;
			while(iter.hasNext())
			{
				check = iter.next();
				// Every check in the list needs a non-null front path, or this equals call throws.
				if(check.getFrontCheckImagePath().equals(checkToRemove.getFrontCheckImagePath()))
				{
					undepositedChecks.remove(check);
					success = true;
					break;
				}
			}
			
			return success;
		}
		
		/**
		 * Access the check data model by specific instances, else return null
		 *
		 * @param index
		 * @return DMCheck
		 */
		public DMCheck getCheckByIndex(int index)
		{
			DMCheck check = null;
			
			if(index <= undepositedChecks.size() - 1 && index >= 0)
			{
				check = undepositedChecks.get(index);
			}
			return check;
		}
				
		/**
		 * Access the depositaccountdo by specific instances, else return null
		 *
		 * @param index
		 * @return DepositAccountDO
		 */
		public DepositAccountDO getDepositAccountDOByIndex(int index)
		{
			DepositAccountDO depositDO = null;
			
			// This needs setDepositAccounts to have been called with a non-null list.
			if(index <= depositAccounts.size() - 1 && index >= 0)
			{
				depositDO = depositAccounts.get(index);
			}
			return depositDO;
		}
		
		
		
		/**
		 * Logic to check whether a selected check is new or
		 * it is an update to a particular check
		 * @param checkToAdd
		 */
		public void addCheckToSession(DMCheck checkToAdd, int selectedIndex)
		{
			// Must add this objects to the session
			if(selectedIndex > -1)
			{
				updateCheckAtIndex(checkToAdd, selectedIndex);
			}
			else
			{
				addCheck(checkToAdd);
			}	
		}
	
		/**
		 * 
		 * Get the current locale formatted amount for a specific amount
		 * 
		 * @param amount
		 * @return the formatted amount
		 */
		public String getFormattedAmount(double amount)
		{
			String formattedAmount = null;
			
			// The currency is always USD, but symbol placement and separators follow the default
			// locale. In a US locale, 1234.5 gives "$1,234.50".
			NumberFormat nf = NumberFormat.getCurrencyInstance();
			nf.setCurrency(Currency.getInstance(Locale.US));					
			nf.setMaximumFractionDigits(2);		
			formattedAmount = nf.format(amount);
			
			return formattedAmount;
		}
		
		/**
		 * Get the formatted total amount of checks to be deposited for each LOB
		 * 
		 * @return map from LOB to formatted total
		 */
		public HashMap<String, String> getDepositTotalAmountByLOB()
		{
			// Checks with any other LOB are logged and left out. A LOB whose sum is 0 is omitted,
			// so the map may be empty.
			HashMap<String, String> depositAmountsBasedOnLOB = new HashMap<String,String>(2);
			
					
						double imcoTotal = 0.0;								
						double bankTotal = 0.0;
						
						DMCheck check = null;
						
						Iterator<DMCheck> iter = undepositedChecks.iterator();
						
						while(iter.hasNext())
						{
							check = iter.next();
							if(check.getLOB().equals("BANK"))
							{
								bankTotal += check.getDepositAmount();
							}
							else if(check.getLOB().equals("IMCO"))
							{
								imcoTotal += check.getDepositAmount();
							}
							else
							{
								Logger.i("Wrong LOB");
							}
						}					
					
					if(bankTotal > 0.0)
					{
						depositAmountsBasedOnLOB.put("BANK", getFormattedAmount(bankTotal));
					}
					
					if(imcoTotal > 0.0)
					{
						depositAmountsBasedOnLOB.put("IMCO", getFormattedAmount(imcoTotal));
					}					
			
			return depositAmountsBasedOnLOB;
		}
		
		
		/**
		 * 
		 * Get the total deposited amount for each LOB
		 * 
		 * @return map from LOB to total, or null if nothing was deposited
		 */
		public HashMap<String, String> getSuccessfullyDepositTotalAmountByLOB()
		{
			// Returns null only if depositedChecks was never created; an empty list gives an empty
			// map.
			HashMap<String, String> depositAmountsBasedOnLOB = new HashMap<String,String>(2);
			
			    if(depositedChecks == null)
			    {
			    	depositAmountsBasedOnLOB = null;
			    }
			    else
			    {
						double imcoTotal = 0.0;								
						double bankTotal = 0.0;
						Iterator<DMCheck> iter = depositedChecks.iterator();
						
						while(iter.hasNext())
						{
							DMCheck check = iter.next();
							Logger.i("check.getLob = " + check.getLOB()
							+ ", bank ordinal = " +
							DepositMobileConstants.ACCOUNT_TYPES.BANK.ordinal());
							if(check.getLOB().equals("BANK"))
							{
								bankTotal += check.getDepositAmount();
							}
							else if(check.getLOB().equals("IMCO"))
							{
								imcoTotal += check.getDepositAmount();
							}
							else
							{
								Logger.i("Wrong LOB");
							}
						}
					
					if(bankTotal > 0.0)
					{
						// These values are plain doubles, not currency text: 150.5 gives "150.5"
						// and 100 gives "100.0".
						depositAmountsBasedOnLOB.put("BANK", String.valueOf(bankTotal));
					}
					
					if(imcoTotal > 0.0)
					{
						depositAmountsBasedOnLOB.put("IMCO", String.valueOf(imcoTotal));
					}		
			    }			
			
			return depositAmountsBasedOnLOB;
		}
		
		
		/**
		 * Group the deposited checks by LOB: bank checks first,
		 * then imco checks; empty groups are left out
		 * 
		 * @return list of check lists
		 */
		public ArrayList<ArrayList<DMCheck>> getListOfChecksByLOB()
		{
			// Bank checks come first only when there are any. With only IMCO checks, index 0 holds
			// the IMCO list.
			ArrayList<ArrayList<DMCheck>> listOfDMChecks = new ArrayList<ArrayList<DMCheck>>();
		
				ArrayList<DMCheck> listOfChecks_Banks = new ArrayList<DMCheck>();
				ArrayList<DMCheck> listOfChecks_Imco = new ArrayList<DMCheck>();
				// A single check has an LOB associated with it
				// We gather all of the checks and simply put them into their
				// corresponding LOB arrays
				DMCheck check = null;
				// This needs depositedChecks to exist, for example after updateDepositedChecks or
				// getDepositedChecks.
				Iterator<DMCheck> iter = depositedChecks.iterator();
				while(iter.hasNext())
				{
					check = iter.next();
						if(check.getLOB().equals("BANK"))
						{
							listOfChecks_Banks.add(check);
						}
						else if(check.getLOB().equals("IMCO"))
						{
							listOfChecks_Imco.add(check);
						}
						else
						{
							Logger.i("Unsupported LOB");
						}
				}
					
			if(listOfChecks_Banks != null)
			{
				if(listOfChecks_Banks.size() > 0)
				{
					listOfDMChecks.add(listOfChecks_Banks);
				}
			}
			
			if(listOfChecks_Imco != null)
			{
				if(listOfChecks_Imco.size() > 0)
				{
					listOfDMChecks.add(listOfChecks_Imco);
				}
			}	
			return listOfDMChecks;
		}
		
		/**
		 * Get the total amount of all checks to be deposited
		 * 
		 * @return the total amount
		 */
		public double getDepositTotalAmount()
		{
			// Set default total to 0.0
			double totalAmount = 0.0;
			
			DMCheck depositCheck = null;
			for(Iterator<DMCheck> iter = undepositedChecks.iterator(); iter.hasNext(); )
			{
				depositCheck = iter.next();
				// This sums every check regardless of LOB, so unknown LOBs count here but not in
				// the by-LOB totals. An empty list gives 0.0.
				totalAmount += depositCheck.getDepositAmount();
			}
			
			return totalAmount;
		}
		
		/**
		 * Get locale formatted total amount for deposit
		 * 
		 * @return the formatted total, or null if there are no checks
		 */
		public String getFormattedDepositTotalAmount()
		{
			String formattedAmount = null;
			
			// Null only when the list was never created; an empty list formats as "$0.00" in a US
			// locale.
			if(undepositedChecks == null)
			{
				formattedAmount = null;
			}
			else
			{
				NumberFormat nf = NumberFormat.getCurrencyInstance();
				nf.setCurrency(Currency.getInstance(Locale.US));					
				nf.setMaximumFractionDigits(2);		
				formattedAmount = nf.format(getDepositTotalAmount());
			}
			
			return formattedAmount;
		}
	
		public ArrayList<DepositAccountDO> getDepositAccounts()
		{
			return depositAccounts;
		}
		
		public void setDepositAccounts(ArrayList<DepositAccountDO> depositAccount)
		{
			// This keeps the caller's list itself, so clearAllData later empties that same list.
			depositAccounts = depositAccount;
		}
		
		//----------------------------------------------------------------------------------------
		// DESTROY DATA METHODS
		//----------------------------------------------------------------------------------------
		public void removeChecksWithErrors()
		{
			DMCheck check = null;
			
			String errorMessage = null;
			for(int checkIndex = 0; checkIndex < undepositedChecks.size(); checkIndex++)
			{
				check = undepositedChecks.get(checkIndex);
				
				errorMessage = check.getDepositErrorMessage();
				// A message of only whitespace counts as no error, and that check stays.
				if(errorMessage != null && errorMessage.trim().length() > 0)
				{
					 undepositedChecks.remove(checkIndex);
					 // Stay on this index, the next check has moved into it
					 checkIndex--;
				}
			}
		}
		
		/**
		 * Destroy all user session data
		 */
		public void clearAllData()
		{
			clearAllChecks();
			
			if(depositAccounts != null)
			{
				// This clear also empties the list that was passed to setDepositAccounts.
				depositAccounts.clear();
			}
			
			depositAccounts = null;
		}
		
		/**
		 * Destroy all list objects
		 */
		public void clearAllChecks()
		{
			// Destroy both lists
			if(undepositedChecks != null)
			{
				// Clearing before nulling empties any list a caller got from the getters. Later
				// getter calls create new empty lists.
				undepositedChecks.clear();
			}
			if(depositedChecks != null)
			{
				depositedChecks.clear();
			}
			
			// Set list objects to null
			undepositedChecks = null;
			depositedChecks = null;
		}
}
