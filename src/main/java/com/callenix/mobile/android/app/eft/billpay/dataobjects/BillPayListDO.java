/*
 * Holds the bill pay list state and carries it across Android Parcel boundaries. The state is the
 * bill arrays to show and hide, four integer counters, tasks and delegator details. The
 * constructor reads values in exactly the order writeToParcel writes them. CREATOR is the hook the
 * framework calls to rebuild instances. Each array comes back from the parcel as a plain
 * Parcelable[] and is copied into an array of its own element type.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.app.common.dataobjects.TasksDO;

import java.util.Arrays;

public class BillPayListDO implements Parcelable
{
	private BillPayDO[] billsToShow;
	private BillPayDO[] bills;
	private BillPayDO[] billsToHide;
	private int HasAccounts;
	private int productActivityLvl;
	private int numberOfHiddenBills;
	private int numberOfHiddenBillsNeedAttention;
	private TasksDO[] tasks;
	private BillPayDelegatorDetailsDO[] DelegatorDetails;

	/**
	 * A Parcel carries no field names, so these reads must follow writeToParcel step for step: two
	 * bill arrays, four ints, tasks, then delegator details. Any mismatch shifts every later
	 * value.
	 */
	public BillPayListDO(Parcel in)
	{
		// readParcelableArray returns Parcelable[], which cannot be cast to BillPayDO[], so
		// Arrays.copyOf builds a typed copy. A null array written by writeToParcel reads back as
		// null and leaves the field null.
		Parcelable[] parcelableBillsToShowArray = in.readParcelableArray(BillPayDO.class.getClassLoader());
		if (parcelableBillsToShowArray != null)
			billsToShow = Arrays.copyOf(parcelableBillsToShowArray, parcelableBillsToShowArray.length, BillPayDO[].class);

		Parcelable[] parcelableBillsToHideArray = in.readParcelableArray(BillPayDO.class.getClassLoader());
		if (parcelableBillsToHideArray != null)
			billsToHide = Arrays.copyOf(parcelableBillsToHideArray, parcelableBillsToHideArray.length, BillPayDO[].class);

		// These ints must be read even though no getter exposes them, so that the parcel position
		// stays aligned for the tasks and delegator arrays that follow.
		HasAccounts = in.readInt();
		productActivityLvl = in.readInt();
		numberOfHiddenBills = in.readInt();
		numberOfHiddenBillsNeedAttention = in.readInt();
		
		Parcelable[] parcelableTasksArray = in.readParcelableArray(TasksDO.class.getClassLoader());
		if (parcelableTasksArray != null)
			tasks = Arrays.copyOf(parcelableTasksArray, parcelableTasksArray.length, TasksDO[].class);
		
		Parcelable[] parcelableDelegatorDetailsArray = in.readParcelableArray(BillPayDelegatorDetailsDO.class.getClassLoader());
		if (parcelableDelegatorDetailsArray != null)
			DelegatorDetails = Arrays.copyOf(parcelableDelegatorDetailsArray, parcelableDelegatorDetailsArray.length, BillPayDelegatorDetailsDO[].class);		
	}


	public BillPayDO[] getBillsToShow()
	{
		return billsToShow;
	}

	
	/**
	 * The array is stored as given, not copied, so later changes the caller makes to it show
	 * through this object.
	 */
	public void setBillsToShow(BillPayDO[] billsToShow) 
	{
		this.billsToShow = billsToShow;
	}
	
	public BillPayDO[] getBillsToHide()
	{
		return billsToHide;
	}
	
	public TasksDO[] getTasks()
	{
		return tasks;
	}
	
	public BillPayDelegatorDetailsDO[] getDelegatorDetails()
	{
		return DelegatorDetails;
	}
	
	public BillPayDO[] getBills()
	{
		return bills;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * This write order is the wire format the constructor depends on. Reordering, adding or
	 * removing a write here needs the same change there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeParcelableArray(billsToShow, 0);
		dest.writeParcelableArray(billsToHide, 0);
		dest.writeInt(HasAccounts);
		dest.writeInt(productActivityLvl);
		dest.writeInt(numberOfHiddenBills);
		dest.writeInt(numberOfHiddenBillsNeedAttention);
		dest.writeParcelableArray(tasks, 0);
		dest.writeParcelableArray(DelegatorDetails, 0);
	}

	/**
	 * Static field the framework looks up by name to rebuild instances. newArray serves reads of
	 * typed BillPayListDO arrays.
	 */
	public static final Parcelable.Creator<BillPayListDO> CREATOR
	= new Parcelable.Creator<BillPayListDO>()
	{
		public BillPayListDO createFromParcel(Parcel in) 
		{
			return new BillPayListDO(in);
		}

		public BillPayListDO[] newArray(int size)
		{
			return new BillPayListDO[size];
		}
	};
}
