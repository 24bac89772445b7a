/*
 * Holds one bill or payee entry (name, account number, recent payment, notification texts and
 * flags, ribbon colour, due date, amounts) and round-trips it through a Parcel. The Parcel order,
 * not the field declaration order, is what the constructor and writeToParcel must agree on. Apart
 * from the hidden-payee flag, values come only from the Parcel constructor. Amounts, dates and
 * balances are all kept as strings, so any formatting or parsing is left to callers.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class BillPayDO implements Parcelable {
    private String minAmountDue;
    private String accountBalance;
    private String billName;
    private String acctNum;
    private String recentPmt;
    private String notifMain;
    private String notifSub;
    private int notifFlag;
    private String payeeKey;
    private String addBillUrl;
    private boolean isNewBill;
    private String notifNpc;
    private String appBalLine;
    private int ribbonColor;
    private boolean isHiddenPayee;
    private String dueDate;
    private String enableStmtButton;

    /**
     * minAmountDue and accountBalance are declared first but sit near the end of the Parcel, after
     * dueDate. New fields must follow the Parcel order used here and in writeToParcel, not the
     * declaration order. The two booleans are stored as bytes, with 1 meaning true.
     */
    public BillPayDO(Parcel billPayList) {
        this.billName = billPayList.readString();
        this.acctNum = billPayList.readString();
        this.recentPmt = billPayList.readString();
        this.notifMain = billPayList.readString();
        this.notifSub = billPayList.readString();
        this.notifFlag = billPayList.readInt();
        this.payeeKey = billPayList.readString();
        this.addBillUrl = billPayList.readString();
        this.isNewBill = billPayList.readByte() == 1;
        this.notifNpc = billPayList.readString();
        this.appBalLine = billPayList.readString();
        this.ribbonColor = billPayList.readInt();
        this.isHiddenPayee = billPayList.readByte() == 1;
        this.dueDate = billPayList.readString();
        this.minAmountDue = billPayList.readString();
        this.accountBalance = billPayList.readString();
        // enableStmtButton is carried as a String here, while BillPayDetailsDO carries a boolean
        // of the same name, so the two values cannot be copied across directly.
        this.enableStmtButton = billPayList.readString();
    }
    
	public String getMinAmountDue() {
		return minAmountDue;
	}

	public String getAccountBalance() {
		return accountBalance;
	}
    public boolean isHiddenPayee() {
        return isHiddenPayee;
    }

    /**
     * This is the only setter, so isHiddenPayee is the one value that can change after
     * unparcelling. The change survives a later writeToParcel.
     */
    public void setHiddenPayee(boolean isHiddenPayee) {
        this.isHiddenPayee = isHiddenPayee;
    }

    public String getBillName() {
        return billName;
    }

    public String getAcctNum() {
        return acctNum;
    }

    public String getRecentPmt() {
        return recentPmt;
    }

    public String getNotifMain() {
        return notifMain;
    }

    public String getAppBalLine() {
        return appBalLine;
    }

    public int getRibbonColor() {
        return ribbonColor;
    }

    public String getNotifSub() {
        return notifSub;
    }

    public int getNotifFlag() {
        return notifFlag;
    }

    public String getPayeeKey() {
        return payeeKey;
    }

    public String getAddBillUrl() {
        return addBillUrl;
    }

    public String getNotifNpc() {
        return notifNpc;
    }

    public String getDueDate() {
        return dueDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billName);
        dest.writeString(acctNum);
        dest.writeString(recentPmt);
        dest.writeString(notifMain);
        dest.writeString(notifSub);
        dest.writeInt(notifFlag);
        dest.writeString(payeeKey);
        dest.writeString(addBillUrl);
        // Writes 1 or 0, which the constructor turns back into true only for 1.
        dest.writeByte((byte) (isNewBill ? 1 : 0));
        dest.writeString(notifNpc);
        dest.writeString(appBalLine);
        dest.writeInt(ribbonColor);
        dest.writeByte((byte) (isHiddenPayee ? 1 : 0));
        dest.writeString(dueDate);
        dest.writeString(minAmountDue);
        dest.writeString(accountBalance);
        dest.writeString(enableStmtButton);
    }
    
    /**
     * Android locates this field by name when unparcelling, so it must remain public static final
     * and named CREATOR.
     */
    public static final Parcelable.Creator<BillPayDO> CREATOR = new Parcelable.Creator<BillPayDO>() {
        @Override
        public BillPayDO createFromParcel(Parcel source) {
            return new BillPayDO(source);
        }
        
        @Override
        public BillPayDO[] newArray(int size) {
            return new BillPayDO[size];
        }
    };
}
