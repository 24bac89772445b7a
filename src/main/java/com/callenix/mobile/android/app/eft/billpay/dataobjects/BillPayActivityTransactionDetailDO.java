/*
 * Holds the detail of one bill-pay transaction and round-trips it through a Parcel. The detail
 * covers account and payee data, date, amount, confirmation number, fee total, several flags, an
 * inquiry URL and a policy list. The only constructor reads from a Parcel and there are no
 * setters, so all values are fixed after unparcelling. Booleans travel as single bytes, strings as
 * Parcel strings, and the policy list as an Object array copied into a typed array. The
 * constructor and writeToParcel must keep the same fourteen-step order.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class BillPayActivityTransactionDetailDO implements Parcelable {
    private boolean isCancelable;
    
    private String accountNickName;
    
    private String accountNumber;
    
    private String paymentDate;
    
    private String amount;
    
    private String confirmationNumber;
    
    private String payeeAccountnumber;
    
    private boolean isPrincipalPayment;
    
    private String payeeName;
    
    private String JAHmessage;
	
	private boolean canModifyPayment;
	
	private String pmtInquiryURL;
	
	private BillPayPolicyListDO[] policyList;

    private String totalFeeAmount;

	public String getPmtInquiryURL() {
		return pmtInquiryURL;
	}

    public boolean isCancelable() {
        return isCancelable;
    }

    public String getAccountNickName() {
        return accountNickName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }
    
    public String getPayeeAccountnumber() {
        return payeeAccountnumber;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public String getJAHmessage() {
        return JAHmessage;
    }

	public boolean isPrincipalPayment() {
		return isPrincipalPayment;
	}

	public boolean isCanModifyPayment() {
		return canModifyPayment;
	}

	public BillPayPolicyListDO[] getPolicyList() {
		return policyList;
	}

    public String getTotalFeeAmount() {
        return totalFeeAmount;
    }

    /**
     * Three flag bytes are interleaved with the strings: first, after payeeAccountnumber, and
     * after JAHmessage. A byte that is read as a string, or the reverse, corrupts everything after
     * it. Only byte 1 reads as true.
     */
    public BillPayActivityTransactionDetailDO(Parcel parcel) {
        isCancelable = parcel.readByte() == 1;
        accountNickName = parcel.readString();
        accountNumber = parcel.readString();
        paymentDate = parcel.readString();
        amount = parcel.readString();
        confirmationNumber = parcel.readString();
        payeeAccountnumber = parcel.readString();
        isPrincipalPayment = parcel.readByte() == 1;
        payeeName = parcel.readString();
        JAHmessage = parcel.readString();
        canModifyPayment = parcel.readByte() == 1;
        pmtInquiryURL = parcel.readString();
        // readArray returns Object[], so copy into a typed array
        Object[] tempPolicies = parcel.readArray(BillPayPolicyListDO.class.getClassLoader());
        // A null policy array in the Parcel leaves policyList null. An element that is not a
        // BillPayPolicyListDO makes Arrays.copyOf throw ArrayStoreException.
        if (tempPolicies != null) {
            policyList = Arrays.copyOf(tempPolicies, tempPolicies.length, BillPayPolicyListDO[].class);
        }
		// The fee total comes after the policy array on both sides. It must stay the final read,
		// matching the final write.
		totalFeeAmount = parcel.readString();
	}
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Android finds this field by name when unparcelling, so its name and its public static final
     * modifiers must not change.
     */
    public static final Parcelable.Creator<BillPayActivityTransactionDetailDO> CREATOR = new Parcelable.Creator<BillPayActivityTransactionDetailDO>() {
        @Override
        public BillPayActivityTransactionDetailDO[] newArray(int size) {
            return new BillPayActivityTransactionDetailDO[size];
        }
        
        @Override
        public BillPayActivityTransactionDetailDO createFromParcel(Parcel source) {
            return new BillPayActivityTransactionDetailDO(source);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeByte((byte) (isCancelable ? 0x01 : 0x00));  // isCancelable == true, byte == 1
        dest.writeString(accountNickName);
        dest.writeString(accountNumber);
        dest.writeString(paymentDate);
        dest.writeString(amount);
        dest.writeString(confirmationNumber);
        dest.writeString(payeeAccountnumber);
        dest.writeByte((byte) (isPrincipalPayment ? 0x01 : 0x00));
        dest.writeString(payeeName);
        dest.writeString(JAHmessage);
        dest.writeByte((byte) (canModifyPayment ? 0x01 : 0x00));
        dest.writeString(pmtInquiryURL);
        // writeArray writes each element through Parcel.writeValue, so every policy entry must be
        // a type that writeValue supports or the write throws. A null array is recorded so that
        // the constructor can restore null.
        dest.writeArray(policyList);
		dest.writeString(totalFeeAmount);
    }
}
