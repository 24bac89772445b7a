package com.callenix.mobile.android.app.bank.depositmobile.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

	/**
	 * This custom data object stores information
	 * about a check and provides utility methods
	 * to retrieve data from it.
	 */

public class DMCheck implements Parcelable
{
	// ----------------------------------------------------------------------------------------
	// FIELDS
	// ----------------------------------------------------------------------------------------
		private String statusMsg;
		/**
		 * Only the fields marked Needed go through a parcel. After a round trip the others hold
		 * their declared defaults: null, true, "" and false.
		 */
		private double depositAmount = 0.0; // Needed
	    /**
	     * Holds -1 until an account index is set.
	     */
	    private int selectedAccountIndex = -1; // Needed
	    /**
	     * DepositSession matches checks by this path with equals. Keep it non-null and different
	     * for each check held in the session.
	     */
	    private String frontCheckImagePath = ""; // Needed 
		private String backCheckImagePath = ""; // Needed 
	    private String accountNumber = ""; // Needed
	    private String accountDisplayName = ""; // Needed
	    /**
	     * DepositSession totals only checks whose LOB is "BANK" or "IMCO", and a null LOB makes
	     * those totals throw.
	     */
	    private String LOB = ""; // Needed
	    private boolean shouldShowError = true;
	    private String accountType = "";
	    
	    // Information comes back from deposit service
	    private String depositErrorMessage;
	    private String confirmationNumber;
	    private String importantMessage;
	    private String depositDisclosureMessage;
	    private boolean isDeposited = false;
		
		// ----------------------------------------------------------------------------------------
		// CONSTRUCTOR(s)
		// ----------------------------------------------------------------------------------------
		public DMCheck()
	    {
	        super();
	    }
		
		/**
		 * Constructor to use when re-constructing object
		 * from a parcel
		 *
		 * @param in a parcel from which to read this object
		 */
		public DMCheck(Parcel in)
		{
			depositAmount = in.readDouble();
	        selectedAccountIndex = in.readInt();
	        frontCheckImagePath = in.readString();
	        backCheckImagePath = in.readString();
	        accountNumber = in.readString();
	        accountDisplayName = in.readString();
	        LOB = in.readString();
		}

		// ----------------------------------------------------------------------------------------
		// GETTERS AND SETTERS
		// ----------------------------------------------------------------------------------------
		public String getStatusMsg()
		{
			return statusMsg;
		}
		
		public void setStatusMsg(String msg)
		{
			statusMsg = msg;
		}

		public boolean shouldShowError() 
		{
			return shouldShowError;
		}

		public void setShouldShowError(boolean shouldShowError) 
		{
			this.shouldShowError = shouldShowError;
		}
		public String getDepositErrorMessage() 
		{
			return depositErrorMessage;
		}

		public void setDepositErrorMessage(String depositErrorMessage) 
		{
			this.depositErrorMessage = depositErrorMessage;
		}

		public String getConfirmationNumber() 
		{
			return confirmationNumber;
		}

		public void setConfirmationNumber(String confirmationNumber) 
		{
			this.confirmationNumber = confirmationNumber;
		}
		
		public void setImportantMessage(String importantMessage) 
		{
			this.importantMessage = importantMessage;
		}

		public void setDepositDisclosureMessage(String depositDisclosureMessage) 
		{
			this.depositDisclosureMessage = depositDisclosureMessage;
		}
		
		public void setDeposited(boolean isDeposited) 
		{
			this.isDeposited = isDeposited;
		}

		public String getAccountNumber() 
		{
			return accountNumber;
		}

		public void setAccountNumber(String accountNumber) 
		{
			this.accountNumber = accountNumber;
		}

		public String getAccountDisplayName() 
		{
			return accountDisplayName;
		}

		public void setAccountDisplayName(String accountDisplayName) 
		{
			this.accountDisplayName = accountDisplayName;
		}

		public String getLOB() 
		{
			return LOB;
		}

		public void setLOB(String lOB) 
		{
			LOB = lOB;
		}
		/**
		 * @return the selectedAccountIndex
		 */
		public int getSelectedAccountIndex()
		{
			return selectedAccountIndex;
		}

		/**
		 * @param selectedAccountIndex the selectedAccountIndex to set
		 */
		public void setSelectedAccountIndex(int selectedAccountIndex)
		{
			this.selectedAccountIndex = selectedAccountIndex;
		}
		
		/**
		 * @return the frontCheckImagePath
		 */
		public String getFrontCheckImagePath()
		{
			return frontCheckImagePath;
		}

		/**
		 * @param frontCheckImagePath the frontCheckImagePath to set
		 */
		public void setFrontCheckImagePath(String frontCheckImagePath)
		{
			this.frontCheckImagePath = frontCheckImagePath;
		}
		/**
		 * @return the backCheckImagePath
		 */
		public String getBackCheckImagePath()
		{
			return backCheckImagePath;
		}

		/**
		 * @param backCheckImagePath the backCheckImagePath to set
		 */
		public void setBackCheckImagePath(String backCheckImagePath)
		{
			this.backCheckImagePath = backCheckImagePath;
		}
		
		// Check amount
		public double getDepositAmount()
		{
			return depositAmount;
		}

		/**
		 * No range check here. The session reports a LOB total only when it is above 0.
		 */
		public void setDepositAmount(double amount)
		{
			this.depositAmount = amount;
		}
		
		@Override
		public int describeContents() 
		{
			return 0; // This object contains no special objects in marshalling
		}

		/**
		 * Any change to this order or these types must be mirrored in the Parcel constructor.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) 
		{
			dest.writeDouble(depositAmount);
			dest.writeInt(selectedAccountIndex);
			dest.writeString(frontCheckImagePath);
			dest.writeString(backCheckImagePath);
			dest.writeString(accountNumber);
			dest.writeString(accountDisplayName);
			dest.writeString(LOB);
		}
		
		/**
		 * A container that transforms this object type into a parcel
		 * or out of a parcel
		 */
		public static final Parcelable.Creator<DMCheck> CREATOR
				= new Parcelable.Creator<DMCheck>() 
		{
			// Android finds this creator through the static field named CREATOR, so that name must
			// stay.
			@Override
			public DMCheck createFromParcel(Parcel in) 
			{
				return new DMCheck(in);
			}

			@Override
			public DMCheck[] newArray(int size) 
			{
				return new DMCheck[size];
			}
		};
		
		public void setAccountType(String accountType)
		{
			this.accountType = accountType;
		}

		public String getAccountType()
		{
			return accountType;
		}
}
