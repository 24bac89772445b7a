/*
 * Holds the data for scheduling one bill payment and round-trips it through a Parcel. That data
 * covers date rules (weekend flag, holidays, due, first available and current dates), summary
 * texts, payee data, HELOC segments, funding accounts, notification strings and a few flags. The
 * only constructor reads from a Parcel and there are no setters, so values are fixed once read.
 * Booleans travel as bytes, strings as Parcel strings, and every array through
 * writeArray/readArray followed by a typed copy. The constructor and writeToParcel must keep the
 * same twenty-step order.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class BillPayDetailsDO implements Parcelable {

    private boolean allowWeekends;

    /**
     * Declared with the brackets after the name, which is the same type as String[]
     * holidaysString.
     */
    private String holidaysString[];

    private boolean isPrincipalPayment;

    private String dueDate;

    private String firstAvailablePaymentDate;

    private String currentDate;

    private String billSummary;
    
    private String subBillSummary;
    
    private String pncSummaryNPCMessage;

    private String payeeAccountNumber;
    
    private String payeeName;

    private String principalPaymentGlossary;

    private HELOCSegmentDO[] helocSegments;

    private BillPayAccountDO[] fundingAccounts;
    
    private String dateNotifications[];

    private String amountNotifications[];
    
    private boolean isMemoEligible;
    
    private boolean enableStmtButton;
    
    private String payeeKey;
    
    private String depositoryAgreementURL;
    
    /**
     * The first value is the weekend flag byte, followed by the holiday array. Only 0x01 reads as
     * true.
     */
    public BillPayDetailsDO(Parcel parcel){
    	allowWeekends = parcel.readByte() == 0x01;
    	// readArray returns Object[], so copy into typed arrays
    	Object[] tempHolidays = parcel.readArray(String.class.getClassLoader());
    	// A null holiday array in the Parcel leaves holidaysString null rather than empty.
    	if (tempHolidays != null) {
    	    holidaysString = Arrays.copyOf(tempHolidays, tempHolidays.length, String[].class);
    	}
        isPrincipalPayment = parcel.readByte() == 0x01;
        dueDate = parcel.readString();
        firstAvailablePaymentDate = parcel.readString();
        currentDate = parcel.readString();
        billSummary = parcel.readString();
        subBillSummary = parcel.readString();
        pncSummaryNPCMessage = parcel.readString();
        payeeAccountNumber = parcel.readString();
        payeeName = parcel.readString();
        // payeeKey is declared near the end but is read here, between payeeName and
        // principalPaymentGlossary, matching the write order.
        payeeKey = parcel.readString();
        principalPaymentGlossary = parcel.readString();
        // Elements that are not HELOCSegmentDO make Arrays.copyOf throw ArrayStoreException. A
        // null array leaves helocSegments null.
        Object[] tempSegments = parcel.readArray(HELOCSegmentDO.class.getClassLoader());
        if (tempSegments != null) {
            helocSegments = Arrays.copyOf(tempSegments, tempSegments.length, HELOCSegmentDO[].class);
        }
        // Funding accounts use writeArray/readArray here, while BillPayActivityDO uses the
        // ParcelableArray pair. Each class must stay consistent with its own writer.
        Object[] tempAccounts = parcel.readArray(BillPayAccountDO.class.getClassLoader());
        if (tempAccounts != null) {
            fundingAccounts = Arrays.copyOf(tempAccounts, tempAccounts.length, BillPayAccountDO[].class);
        }
        // The date and then amount notification arrays are read in that order. Swapping them on
        // either side would exchange their contents.
        Object[] tempDateNotifications = parcel.readArray(String.class.getClassLoader());
        if (tempDateNotifications != null) {
            dateNotifications = Arrays.copyOf(tempDateNotifications, tempDateNotifications.length, String[].class);
        }
        Object[] tempAmountNotifications = parcel.readArray(String.class.getClassLoader());
        if (tempAmountNotifications != null) {
            amountNotifications = Arrays.copyOf(tempAmountNotifications, tempAmountNotifications.length, String[].class);
        }
        // The two flag bytes and the agreement URL close the Parcel. Any new field must be added
        // at the same position in writeToParcel.
        isMemoEligible = parcel.readByte() == 0x01;
        enableStmtButton = parcel.readByte() == 0x01;
        depositoryAgreementURL = parcel.readString();
	}

    /**
     * @return the allowWeekends
     */
    public boolean isAllowWeekends() {
        return allowWeekends;
    }

    /**
     * @return the holidaysString
     */
    public String[] getHolidaysString() {
        return holidaysString;
    }

    /**
     * @return the isPrincipalPayment
     */
    public boolean isPrincipalPayment() {
        return isPrincipalPayment;
    }

    /**
     * @return the dueDate
     */
    public String getDueDate() {
        return dueDate;
    }

    /**
     * @return the firstAvailablePaymentDate
     */
    public String getFirstAvailablePaymentDate() {
        return firstAvailablePaymentDate;
    }

    /**
     * @return the currentDate
     */
    public String getCurrentDate() {
        return currentDate;
    }

    /**
     * @return the billSummary
     */
    public String getBillSummary() {
        return billSummary;
    }

    /**
     * @return the principalPaymentGlossary
     */
    public String getPrincipalPaymentGlossary() {
        return principalPaymentGlossary;
    }

    /**
     * @return the helocSegments
     */
    public HELOCSegmentDO[] getHelocSegments() {
        return helocSegments;
    }

    /**
     * @return the fundingAccounts
     */
    public BillPayAccountDO[] getFundingAccounts() {
        return fundingAccounts;
    }

    /**
     * @return the amountNotifications
     */
    public String[] getAmountNotifications() {
        return amountNotifications;
    }

	public String getPncSummaryNPCMessage() {
		return pncSummaryNPCMessage;
	}

	public String getSubBillSummary() {
		return subBillSummary;
	}

	public boolean isMemoEligible() {
		return isMemoEligible;
	}

	public boolean isEnableStmtButton() {
		return enableStmtButton;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the depositoryAgreementURL
     */
    public String getDepositoryAgreementURL() {
        return depositoryAgreementURL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeByte((byte) (allowWeekends ? 0x01 : 0x00));
    	// A null array is recorded so that the constructor restores null. Non-null entries are
    	// written one by one through Parcel.writeValue.
    	dest.writeArray(holidaysString);
        dest.writeByte((byte) (isPrincipalPayment ? 0x01 : 0x00));
        dest.writeString(dueDate);
        dest.writeString(firstAvailablePaymentDate);
        dest.writeString(currentDate);
        dest.writeString(billSummary);
        dest.writeString(subBillSummary);
        dest.writeString(pncSummaryNPCMessage);
        dest.writeString(payeeAccountNumber);
        dest.writeString(payeeName);
        dest.writeString(payeeKey);
        dest.writeString(principalPaymentGlossary);
        // Each segment and account must be a type Parcel.writeValue supports, or the write throws.
        dest.writeArray(helocSegments);
        dest.writeArray(fundingAccounts);
        dest.writeArray(dateNotifications);
        dest.writeArray(amountNotifications);
        dest.writeByte((byte)(isMemoEligible ? 0x01 : 0x00));
        dest.writeByte((byte)(enableStmtButton ? 0x01 : 0x00));
        // This must remain the last write to match the constructor's final read.
        dest.writeString(depositoryAgreementURL);
    }
    
    /**
     * Android finds this field by name when unparcelling, so it must stay public static final and
     * named CREATOR.
     */
    public static final Parcelable.Creator<BillPayDetailsDO> CREATOR = new Parcelable.Creator<BillPayDetailsDO>() {
        
        public BillPayDetailsDO createFromParcel(Parcel source) {
            return new BillPayDetailsDO(source);
        }
        
        public BillPayDetailsDO[] newArray(int size) {
            return new BillPayDetailsDO[size];
        }
    };
}
