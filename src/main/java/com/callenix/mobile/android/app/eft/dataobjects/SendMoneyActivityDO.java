/*
 * Carries the details of one Send Money transaction (recipient, amount, status, dates, accounts,
 * memo and reference IDs) across Android component boundaries as a Parcelable. Its only
 * constructor reads a Parcel and it has no setters, so every value an instance holds comes from a
 * Parcel written earlier by writeToParcel. The constructor and writeToParcel must handle the
 * eighteen strings in the same order, because a Parcel stores values by position and not by name.
 * CREATOR is the entry point Android uses to rebuild instances.
 */
package com.callenix.mobile.android.app.eft.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data Object for saving Success/Error Transaction info ListView
 */
public class SendMoneyActivityDO implements Parcelable {

	/**
	 * Every field is a String, so dates and the amount are kept as the text they were written with
	 * and are not parsed here; a field written as null is read back as null.
	 */
	private String transactionId;
	private String recipientFirstName;
	private String recipientLastName;
	private String recipientEmail;
	private String recipientPhoneNumber;
	private String transactionDate;
	private String amount;				// Transfer Amount
	private String transactionStatus;	// Payment Status
	private String processingDate;		// Processing Date
	private String confirmationNumber;	// Confirmation Number
	private String transferType;
	private String fromAccount;
	private String fromAccountDesc;
	private String toAccount;
	private String toAccountDesc;
	private String memo;
	private String paypalTransID;
	private String payPalExternalID;
	
	public String getFromAccountDesc() {
		return fromAccountDesc;
	}
	public String getToAccountDesc() {
		return toAccountDesc;
	}
	
	public String getAmount() {
		return amount;
	}
	/**
	 * @return the confirmationNumber
	 */
	public String getConfirmationNumber() {
		return confirmationNumber;
	}
	/**
	 * @return the fromAccount
	 */
	public String getFromAccount() {
		return fromAccount;
	}
	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}
	/**
	 * @return the paypalTransID
	 */
	public String getPaypalTransID() {
		return paypalTransID;
	}
	/**
	 * @return the processingDate
	 */
	public String getProcessingDate() {
		return processingDate;
	}
	/**
	 * @return the recipientEmail
	 */
	public String getRecipientEmail() {
		return recipientEmail;
	}
	/**
	 * @return the recipientFirstName
	 */
	public String getRecipientFirstName() {
		return recipientFirstName;
	}
	/**
	 * @return the recipientLastName
	 */
	public String getRecipientLastName() {
		return recipientLastName;
	}
	/**
	 * @return the recipientPhoneNumber
	 */
	public String getRecipientPhoneNumber() {
		return recipientPhoneNumber;
	}
	/**
	 * @return the transactionDate
	 */
	public String getTransactionDate() {
		return transactionDate;
	}
	/**
	 * @return the transactionId
	 */
	public String getTransactionId() {
		return transactionId;
	}
	/**
	 * @return the transferType
	 */
	public String getTransferType() {
		return transferType;
	}
	/**
	 * @return the transactionStatus
	 */
	public String getTransactionStatus() {
		return transactionStatus;
	}
	/**
	 * @return the toAccount
	 */
	public String getToAccount() {
		return toAccount;
	}
	
	
	/**
	 * Returning 0 declares that the parcelled form holds no file descriptors or other special
	 * objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
     * Constructor reading the data object from a parcel
     * 
     * @param in
     */
    public SendMoneyActivityDO(Parcel in) {
    	// Reads the strings in exactly the order writeToParcel writes them; swapping two lines
    	// here without doing the same there would quietly put one field's value into another.
    	transactionId = in.readString() ;
    	recipientFirstName = in.readString();
    	recipientLastName = in.readString();
    	recipientEmail = in.readString();
    	recipientPhoneNumber = in.readString();
    	transactionDate = in.readString();
    	amount = in.readString();
    	transactionStatus = in.readString();
    	processingDate = in.readString();
    	confirmationNumber = in.readString();	
    	transferType = in.readString();
    	fromAccount = in.readString();
    	fromAccountDesc = in.readString();
    	toAccount = in.readString();
    	toAccountDesc = in.readString();
    	memo = in.readString();
    	paypalTransID = in.readString();
    	payPalExternalID = in.readString();
    }
	
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order is a contract with the Parcel constructor, so a new field must go at the
		// same position in both methods.
		out.writeString(transactionId) ;
		out.writeString(recipientFirstName);
		out.writeString(recipientLastName);
		out.writeString(recipientEmail);
		out.writeString(recipientPhoneNumber);
		out.writeString(transactionDate);
		out.writeString(amount);
		out.writeString(transactionStatus);
		out.writeString(processingDate);
		out.writeString(confirmationNumber);	
		out.writeString(transferType);
		out.writeString(fromAccount);
		out.writeString(fromAccountDesc);
		out.writeString(toAccount);
		out.writeString(toAccountDesc);
		out.writeString(memo);
		out.writeString(paypalTransID);
		out.writeString(payPalExternalID);
		
	}
	

	/**
	 * Android looks up this public static field by the name CREATOR to unparcel the class;
	 * createFromParcel defers to the Parcel constructor and newArray only allocates an empty typed
	 * array.
	 */
	public static final Parcelable.Creator<SendMoneyActivityDO> CREATOR = new Parcelable.Creator<SendMoneyActivityDO>() {
		public SendMoneyActivityDO createFromParcel(Parcel in) {
			return new SendMoneyActivityDO(in);
		}

		public SendMoneyActivityDO[] newArray(int size) {
			return new SendMoneyActivityDO[size];
		}
	};
}
