/*
 * Holds a bill-pay activity page and moves it through a Parcel. The page is made of pending and
 * completed transactions, two paging flags, tasks, a pending-payments text and funding accounts.
 * The only constructor reads from a Parcel, so instances come from CREATOR unparcelling.
 * writeToParcel must emit the same seven values in the same order the constructor reads them. Most
 * arrays use the writeArray/readArray pair, while funding accounts use
 * writeParcelableArray/readParcelableArray, and the two sides of each pair must match.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.app.common.dataobjects.TasksDO;

import java.util.Arrays;

public class BillPayActivityDO implements Parcelable {

    private BillPayActivityTransactionDO[] pendingTransactions;
    
    private BillPayActivityTransactionDO[] completedTransactions;
    
    private boolean allowNext;
    
    private boolean allowPrev;
    
    private TasksDO[] tasks;
    
    private String pendingPmtsText;
    
    private BillPayAccountDO[] fundingAccountList;

    public BillPayActivityTransactionDO[] getPendingTransactions() {
        return pendingTransactions;
    }

    public BillPayActivityTransactionDO[] getCompletedTransactions() {
        return completedTransactions;
    }

    public String getPendingPmtsText() {
        return pendingPmtsText;
    }

    /**
     * @return the allowNext
     */
    public boolean isAllowNext() {
        return allowNext;
    }

    /**
     * @return the tasks
     */
    public TasksDO[] getTasks() {
        return tasks;
    }

    /**
     * @return the fundingAccountList
     */
    public BillPayAccountDO[] getFundingAccountList() {
        return fundingAccountList;
    }
    
    /**
     * When the Parcel recorded no array, readArray returns null and the field stays null rather
     * than becoming an empty array. Arrays.copyOf with a target array type throws
     * ArrayStoreException if any element is not of that type, so each array in the Parcel must
     * hold the expected class.
     */
    public BillPayActivityDO(Parcel parcel){
        // readArray returns Object[], so copy into typed arrays
        Object[] tempPending = parcel.readArray(BillPayActivityTransactionDO[].class.getClassLoader());
        if(tempPending != null ){
        	pendingTransactions = Arrays.copyOf(tempPending, tempPending.length, BillPayActivityTransactionDO[].class);
        }
        Object[] tempCompleted = parcel.readArray(BillPayActivityTransactionDO[].class.getClassLoader());
        if(tempCompleted != null ){
        	completedTransactions = Arrays.copyOf(tempCompleted, tempCompleted.length, BillPayActivityTransactionDO[].class);
        }
        // Each boolean takes one byte, and only the value 1 reads as true.
        allowNext = parcel.readByte() == 1;
        allowPrev = parcel.readByte() == 1;
        Object[] tempTasks = parcel.readArray(TasksDO.class.getClassLoader());
        if(tempTasks != null ){
        	tasks = Arrays.copyOf(tempTasks, tempTasks.length, TasksDO[].class);
        }
        pendingPmtsText = parcel.readString();
        // Funding accounts are written with writeParcelableArray, so they must be read with
        // readParcelableArray and not readArray. Each element is rebuilt through
        // BillPayAccountDO.CREATOR.
        Parcelable[] tempAccounts = parcel.readParcelableArray(BillPayAccountDO.class.getClassLoader());
        
        if(tempAccounts != null ){
        	fundingAccountList = Arrays.copyOf(tempAccounts, tempAccounts.length, BillPayAccountDO[].class);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<BillPayActivityDO> CREATOR = new Parcelable.Creator<BillPayActivityDO>() {

        public BillPayActivityDO[] newArray(int size) {
            return new BillPayActivityDO[size];
        }

        public BillPayActivityDO createFromParcel(Parcel source) {
            return new BillPayActivityDO(source);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(pendingTransactions);
        dest.writeArray(completedTransactions);
        dest.writeByte((byte) (allowNext ? 0x01 : 0x00));
        dest.writeByte((byte) (allowPrev ? 0x01 : 0x00));
        dest.writeArray(tasks);
        dest.writeString(pendingPmtsText);
        // This must stay the last write to match the constructor's final read. The 0 is the flags
        // value handed to each account's writeToParcel.
        dest.writeParcelableArray(fundingAccountList,0);
    }
}
