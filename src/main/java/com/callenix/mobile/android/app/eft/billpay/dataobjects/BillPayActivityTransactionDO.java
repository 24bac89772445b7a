/*
 * Holds one bill-pay transaction row and round-trips it through a Parcel. The row has a detail
 * text, an int status, a payment key, a payment index and two message strings. The only
 * constructor reads from a Parcel and there are no setters, so a transaction's values are fixed
 * once read. writeToParcel must write the six values in the order the constructor reads them.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class BillPayActivityTransactionDO implements Parcelable {

   private String transactionDetail;
   
   private int status;
   
   private String paymentKey;
   
   private String JAHmessage;
   
   private String paymentIndex;
   
   private String designatedPaymentMessage;

   /**
    * Read order is one string, one int, then four strings. A new field must go at the same
    * position here and in writeToParcel, or every later field would pick up its neighbour's value.
    */
   public BillPayActivityTransactionDO(Parcel parcel){
	   transactionDetail = parcel.readString();
	   status = parcel.readInt();
	   paymentKey = parcel.readString();
	   JAHmessage = parcel.readString();
	   paymentIndex = parcel.readString();
	   designatedPaymentMessage = parcel.readString();
   }
   
    /**
     * @return the transactionDetail
     */
    public String getTransactionDetail() {
        return transactionDetail;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return the paymentKey
     */
    public String getPaymentKey() {
        return paymentKey;
    }

    public String getJAHmessage() {
        return JAHmessage;
    }

	/**
	 * @return the designatedPaymentMessage
	 */
	public String getDesignatedPaymentMessage() {
		return designatedPaymentMessage;
	}

	/**
	 * @return the paymentIndex
	 */
	public String getPaymentIndex() {
		return paymentIndex;
	}
	
	/**
	 * BillPayActivityDO reads arrays of this type with readArray, which reaches this CREATOR
	 * through the class loader it is given. The field must therefore keep this exact name and
	 * modifiers.
	 */
	public static final Parcelable.Creator<BillPayActivityTransactionDO> CREATOR = new Parcelable.Creator<BillPayActivityTransactionDO>() {

        public BillPayActivityTransactionDO[] newArray(int size) {
            return new BillPayActivityTransactionDO[size];
        }

        public BillPayActivityTransactionDO createFromParcel(Parcel source) {
            return new BillPayActivityTransactionDO(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
       dest.writeString(transactionDetail);
       dest.writeInt(status);
       dest.writeString(paymentKey);
       dest.writeString(JAHmessage);
       dest.writeString(paymentIndex);
       dest.writeString(designatedPaymentMessage);
    }
}
