/*
 * Carries one account or group row for the accounts list. Most of its fields are strings,
 * alongside a few booleans, a double balance, an int index into CAVAccountUtils.CavAccounts and
 * three nested Parcelable objects. Values come in through the two public constructors, setCavType
 * or the Parcel constructor, and go out through plain getters. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because Parcel data carries no field
 * names. toString(prepend, postpend) builds a text dump that also pulls in the nested
 * InsuranceParms and MyAccountsGroupRowAdditionalData output.
 */
package com.callenix.mobile.android.app.corp.myaccounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.app.bank.realestate.dataobject.HVMData;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.InsuranceParms;

public class MyAccountsGroupRow implements Parcelable {
   	//Standard attributes
	private String acctBal;
	private String actyp;
	private String asOfDate;
	private String acctAsOf;
	private double bal;
		/**
		 * Starts at -1, which is not a valid ordinal. getCavTypeName indexes CavAccounts.values()
		 * with this value directly, so it must be set to 0 or above before that method is called,
		 * either by a constructor, setCavType or a parcel.
		 */
		private int cavType = -1;
	private String details;
	private String investName;
	private String isMng;
	private String isRet;
	private String nav;
	private String rgTyp;
	private String sectFtr;
	private String currBalance;
	private String acctNickName;
	private String acctDefaultName;
	private String acctNumber;
	private String defnm;
	private String url;
	private String svcname;
	private String type;
	private String name;
	private String num;
	private String regid;
	private String sect;
	private String nicknm;
	private String mn1;
	private String mn2;
	private boolean acctHide = false;
	private boolean acctBalanceHide = false;
	private String acctBalanceToggle;

	/**
	 * Stays false unless the seven-argument constructor parses a non-null string into it or a
	 * parcel sets it.
	 */
	private boolean dataSourceIndicator;

	/**
	 * Whether the group can be deleted.
	 */
	private boolean isGroupDeletable;
	private boolean isDefaultGroup;
	
	//Additional fields
	private String extDetails;
	private String dtl2;
	private String dtl1;
	private String dataAsOfDate;
	private String pendingClosureDate;
	
	
	/**
	 * acctType and encryptedKey are contained in the additionalData object.
	 */
	private MyAccountsGroupRowAdditionalData additionalData;
		
	private String acctID;
	
	private String accountId;
	
	private String hdrid;

	private String accountRefNum;

    //Insurance
    private InsuranceParms parms;

    private String acctName;

	/***
	 * Max character allowed for Account Rename textfield
	 */
    private String maxNameLength;

	/***
	 * Status of account
	 */
	private String maActionStatus;
	
	/***
	 *  Indicates whether Account Rename option should be allowed
	 */
	private boolean allowAcctRename;

    private String totalHoldAmount;
    private String holdAllFunds;

    private String lossDate;

    //Goals
	private String goalId;
	private String nickName;
	private String amountSaved;
	private String amountRemaining;
	private String goalAmount;
	private String percentComplete;
	private String activePlanId;
	private String sourceGoalId;
	private String goalType;
	private String goalCategory;
	private String goalPriority;
	private String goalDetailUrl;
	private String linkText;
	private String linkUrl;
	private String description;	

	private String isWebviewTarget;

	private HVMData hvmData;

	/***
	 * Object containing the values for the notification banner 
	 */
	private MyAccountsGroupRowNotification notificationData;

	/***
	 * Service type code
	 */
	private String serviceTypeCode;

	/***
	 * Address line 1
	 */
	private String addressLine1;

	/***
	 * Address line 2
	 */
	private String addressLine2;

	/***
	 * Estimated market change
	 */
	private String estimatedMarketChange;

	/***
	 * Estimated market change direction
	 */
	private String estimatedMarketChangeDirection;

	/***
	 * Assessment amount
	 */
	private String assessmentAmount;

	/***
	 * Estimated market value sub text
	 */
	private String estimatedMarketValueSubText;

	/***
	 * Estimated rebuild cost
	 */
	private String estimatedRebuildCost;

	/***
	 * Dwelling Coverage 
	 */
	private String dwellingCoverage;

	/***
	 * Home Value Monitoring Text 
	 */
	private String homeValueMonitoringText;

	/***
	 * Estimated Market Value 
	 */
	private String estimatedMarketValue;

	/**
	 * Indicates whether offers are available
	 */
	private String hasOffers;

    /**
     * Lets Android rebuild rows from a Parcel by delegating to the Parcel constructor. newArray
     * returns an array of the requested size with every slot null.
     */
    public static final Creator<MyAccountsGroupRow> CREATOR = new Creator<MyAccountsGroupRow>() {
        public MyAccountsGroupRow createFromParcel(Parcel source) {
            return new MyAccountsGroupRow(source);
        }

        public MyAccountsGroupRow[] newArray(int size) {
            return new MyAccountsGroupRow[size];
        }
    };

	/**
	 * Leaves every field at its default, so cavType is -1 and all strings and nested objects are
	 * null.
	 */
	public MyAccountsGroupRow(){
	}
	/**
	 * Sets only the seven given values; every other field keeps its default (null, false or 0.0).
	 * The string flag goes through Boolean.parseBoolean, which ignores case and treats anything
	 * other than "true" as false, so "TRUE" gives true and "yes" gives false.
	 */
	public MyAccountsGroupRow (int cavType, String currBalance, String acctNickName, String acctDefaultName, String acctNumber, String dataSourceIndicatorStr, MyAccountsGroupRowAdditionalData additionalData) {
		this.cavType = cavType;
		this.currBalance = currBalance;
		this.acctNickName = acctNickName;
		this.acctDefaultName = acctDefaultName;
		this.acctNumber = acctNumber;
		// A null string leaves dataSourceIndicator at its default of false.
		if(dataSourceIndicatorStr != null) {
			this.dataSourceIndicator = Boolean.parseBoolean(dataSourceIndicatorStr);
		}
		this.additionalData = additionalData;
	}

	/**
	 * Reads fields in exactly the sequence writeToParcel writes them. Adding, removing or
	 * reordering a field on one side without the other shifts every later read, which gives wrong
	 * values or a failed read.
	 */
	public MyAccountsGroupRow(Parcel in) {
        acctBal = in.readString();
        actyp = in.readString();
        asOfDate = in.readString();
        acctAsOf = in.readString();
        // bal and cavType are read as double and int, so the writer must use writeDouble and
        // writeInt at the same positions or the rest of the stream is misaligned.
        bal = in.readDouble();
        cavType = in.readInt();
        details = in.readString();
        investName = in.readString();
        isMng = in.readString();
        isRet = in.readString();
        nav = in.readString();
        rgTyp = in.readString();
        sectFtr = in.readString();
        currBalance = in.readString();
        acctNickName = in.readString();
        acctDefaultName = in.readString();
        acctNumber = in.readString();
        defnm = in.readString();
        url = in.readString();
        svcname = in.readString();
        type = in.readString();
        name = in.readString();
        num = in.readString();
        regid = in.readString();
        sect = in.readString();
        nicknm = in.readString();
        mn1 = in.readString();
        mn2 = in.readString();
        extDetails = in.readString();
        dtl2 = in.readString();
        dtl1 = in.readString();
        // Each boolean comes back from a single byte: any nonzero value means true, which matches
        // the 1 or 0 the writer stores.
        dataSourceIndicator = in.readByte() != 0;
        dataAsOfDate = in.readString();
        pendingClosureDate = in.readString();
        acctID = in.readString();
        hdrid = in.readString();
        acctHide = in.readByte() != 0;
        acctBalanceHide = in.readByte() != 0;
        maxNameLength = in.readString();
        isGroupDeletable = in.readByte() != 0;
        isDefaultGroup = in.readByte() != 0;
        goalId = in.readString();
        nickName = in.readString();
        amountSaved = in.readString();
        amountRemaining = in.readString();
        goalAmount = in.readString();
        percentComplete = in.readString();
        activePlanId = in.readString();
        sourceGoalId = in.readString();
        goalType = in.readString();
        goalCategory = in.readString();
        goalPriority = in.readString();
        goalDetailUrl = in.readString();
        linkText = in.readString();
        linkUrl = in.readString();
        description = in.readString();
        lossDate = in.readString();
        isWebviewTarget = in.readString();
        totalHoldAmount = in.readString();
        holdAllFunds = in.readString();
        // Nested objects are read with their own class loader so the framework can locate their
        // CREATOR. A null written by writeParcelable comes back as null.
        parms = in.readParcelable(InsuranceParms.class.getClassLoader());
        additionalData = in.readParcelable(MyAccountsGroupRowAdditionalData.class.getClassLoader());
        serviceTypeCode = in.readString();
        maActionStatus = in.readString();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        estimatedMarketChange = in.readString();
        estimatedMarketChangeDirection = in.readString();
        assessmentAmount = in.readString();
        estimatedMarketValueSubText = in.readString();
        estimatedRebuildCost = in.readString();
        dwellingCoverage = in.readString();
        homeValueMonitoringText = in.readString();
        estimatedMarketValue = in.readString();
        hvmData = in.readParcelable(HVMData.class.getClassLoader());
        notificationData = in.readParcelable(MyAccountsGroupRowNotification.class.getClassLoader());
        hasOffers = in.readString();
    }
	
	public MyAccountsGroupRowNotification getNotification() {
		return notificationData;
	}
	public String getAccountRefNum() {
		return accountRefNum;
	}
	public String getTotalHoldAmount() {
		return totalHoldAmount;
	}
	public String getHoldAllFunds() {
		return holdAllFunds;
	}
	public String getDtl2() {
		return dtl2;
	}
	public String getDtl1() {
		return dtl1;
	}
	public String getExtDetails() {
		return extDetails;
	}
	public String getDescription() {
		return description;
	}
	public String getLossDate() {
		return lossDate;
	}
	public String getSect() {
		return sect;
	}
	public String getName() {
		return name;
	}
	public String getNum() {
		return num;
	}
	public String getRegid() {
		return regid;
	}
	public String getAcctBal() {
		return acctBal;
	}
	public String getActyp() {
		return actyp;
	}
	public int getCavType() {
		return cavType;
	}
	/**
	 * No range check is done here; getCavTypeName depends on the value stored by this setter.
	 */
	public void setCavType(int cavType) {
		this.cavType = cavType;
	}
	
	public String getDetails() {
		return details;
	}
	public String getIsMng() {
		return isMng;
	}
	public String getIsRet() {
		return isRet;
	}
	public String getRgTyp() {
		return rgTyp;
	}
	public String getCurrBalance() {
		return currBalance;
	}
	public String getAcctNickName() {
		return acctNickName;
	}
	
	public MyAccountsGroupRowAdditionalData getAdditionalData() {
		return additionalData;
	}
	public String getAcctDefaultName() {
		return acctDefaultName;
	}
	public String getAcctNumber() {
		return acctNumber;
	}
	/**
	 * Removes every occurrence of the literal "Account #", so "Account #1234" becomes "1234" and a
	 * value without that text is returned unchanged. acctNumber must not be null when this is
	 * called.
	 */
	public String getAcctNumberSimple() {
		return acctNumber.replace("Account #", "");
	}
	public String getDefnm() {
		return defnm;
	}
	public InsuranceParms getParms() {
		return parms;
	}
	public boolean getAcctHide() {
		return acctHide;
	}
	public boolean getAcctBalanceHide() {
		return acctBalanceHide;
	}
	public String getUrl() {
		return url;
	}
	public String getSvcname() {
		return svcname;
	}
	public String getType() {
		return type;
	}
	public String getNicknm() {
		return nicknm;
	}
	public String getMn1() {
		return mn1;
	}
	public String getAsOfDate() {
		return asOfDate;
	}
	public HVMData getHvmData() {
		return hvmData;
	}
	public String getEstimatedMarketValue() {
		return estimatedMarketValue;
	}
	public String getAcctAsOf() {
		return acctAsOf;
	}
	@Override
	public String toString() {
		// Passes an empty prepend and postpend, so the entries run together with no separator
		// between them.
		return toString("", "");
	}
	
	public String getAcctName(){
		return acctName;
	}
	
	/**
	 * getter to get acctBalanceToggle
	 */
	public String getAcctBalanceToggle() {
		return acctBalanceToggle;
	}

	/**
	 * Starts with the canonical class name followed by postpend, then adds one "label:\t value"
	 * entry per field, each wrapped as prepend + entry + postpend. String fields and nested
	 * objects are skipped when null, while bal, cavType, isDefaultGroup and isGroupDeletable are
	 * always written. For example, with prepend "  ", postpend "\n" and acctBal "10.00", the
	 * acctBal entry is "  acctBal:\t10.00\n". Only a subset of the fields appears in the output.
	 */
	public String toString(String prepend, String postpend) {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getCanonicalName());
		sb.append(postpend);
		if (acctBal != null){
			sb.append(prepend);sb.append("acctBal:\t" + acctBal);sb.append(postpend);}
		if (actyp != null){
			sb.append(prepend);sb.append("actyp:\t" + actyp);sb.append(postpend);}
		sb.append(prepend);sb.append("bal:\t" + bal);sb.append(postpend);
		// Calls getCavTypeName, so building this string carries the same cavType range
		// requirement.
		sb.append(prepend);sb.append("cavType:\t" + cavType+"\t"+this.getCavTypeName());sb.append(postpend);
		if (details != null){
			sb.append(prepend);sb.append("details:\t" + details);sb.append(postpend);}
		if (investName != null){
			sb.append(prepend);sb.append("investName:\t" + investName);sb.append(postpend);}
		if (isMng != null){
			sb.append(prepend);sb.append("isMng:\t" + isMng);sb.append(postpend);}
		if (isRet != null){
			sb.append(prepend);sb.append("isRet:\t" + isRet);sb.append(postpend);}
		if (nav != null){
			sb.append(prepend);sb.append("nav:\t" + nav);sb.append(postpend);}
		if (rgTyp != null){
			sb.append(prepend);sb.append("rgTyp:\t" + rgTyp);sb.append(postpend);}
		if (sectFtr != null){
			sb.append(prepend);sb.append("sectFtr:\t" + sectFtr);sb.append(postpend);}
		if (currBalance != null){
			sb.append(prepend);sb.append("currBalance:\t" + currBalance);sb.append(postpend);}
		if (acctNickName != null){
			sb.append(prepend);sb.append("acctNickName:\t" + acctNickName);sb.append(postpend);}
		if (acctDefaultName != null){
			sb.append(prepend);sb.append("acctDefaultName:\t" + acctDefaultName);sb.append(postpend);}
		if (acctNumber != null){
			sb.append(prepend);sb.append("acctNumber:\t" + acctNumber);sb.append(postpend);}
		sb.append(prepend);sb.append("isDefaultGroup:\t" + isDefaultGroup);sb.append(postpend);
		sb.append(prepend);sb.append("isGroupDeletable:\t" + isGroupDeletable);sb.append(postpend);
		if (defnm != null){
			sb.append(prepend);sb.append("defnm:\t" + defnm);sb.append(postpend);}
		if (url != null){
			sb.append(prepend);sb.append("url:\t" + url);sb.append(postpend);}
		if (svcname != null){
			sb.append(prepend);sb.append("svcname:\t" + svcname);sb.append(postpend);}
		if (type != null){
			sb.append(prepend);sb.append("type:\t" + type);sb.append(postpend);}
		if (name != null){
			sb.append(prepend);sb.append("name:\t" + name);sb.append(postpend);}
		if (num != null){
			sb.append(prepend);sb.append("num:\t" + num);sb.append(postpend);}
		if (regid != null){
			sb.append(prepend);sb.append("regid:\t" + regid);sb.append(postpend);}
		if (sect != null){
			sb.append(prepend);sb.append("sect:\t" + sect);sb.append(postpend);}
		if (nicknm != null){
			sb.append(prepend);sb.append("nicknm:\t" + nicknm);sb.append(postpend);}
		if (mn1 != null){
			sb.append(prepend);sb.append("mn1:\t" + mn1);sb.append(postpend);}
		if (mn2 != null){
			sb.append(prepend);sb.append("mn2:\t" + mn2);sb.append(postpend);}
		if (asOfDate != null){
			sb.append(prepend);sb.append("asOfDate:\t" + asOfDate);sb.append(postpend);}
		if (parms != null){
			// Nested objects are rendered with their own prepend "\t\t" and postpend "\n",
			// whatever values were passed into this method.
			sb.append(prepend);sb.append("parms:\t" + parms.toString("\t\t", "\n"));sb.append(postpend);}
		if (additionalData != null){
			sb.append(prepend);sb.append("additionalData:\t" + additionalData.toString("\t\t", "\n"));sb.append(postpend);}
		return sb.toString();
	}
	/**
	 * Maps the stored int to an enum constant by ordinal, so cavType 0 gives the first constant in
	 * CavAccounts declaration order. A value below 0, or equal to or above the number of
	 * constants, makes the array access throw ArrayIndexOutOfBoundsException. Reordering the enum
	 * changes which name every stored cavType maps to.
	 */
	public String getCavTypeName(){
		return CAVAccountUtils.CavAccounts.values()[cavType].name();
	}
	
	public String getServiceTypeCode() {
		return serviceTypeCode;
	}
	
	public String getAddressLine1() {
		return addressLine1;
	}
	
	public boolean getDataSourceIndicator() {
		return dataSourceIndicator;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getAcctID() {
		return acctID;
	}
	public String getAccountId() {
		return accountId;
	}
	public String getEstimatedMarketChange() {
		return estimatedMarketChange;
	}
	public String getEstimatedMarketChangeDirection() {
		return estimatedMarketChangeDirection;
	}
	public String getAssessmentAmount() {
		return assessmentAmount;
	}

	/**
	 * getter to get maxNameLength
	 */
	public String getMaxNameLength() {
		return maxNameLength;
	}
	
	/**
	 * Writes every parceled field in the order the Parcel constructor reads them. Booleans are
	 * stored as a byte of 1 or 0. Nested Parcelables go through writeParcelable with flags 0,
	 * which records their class name so the reader can find the matching CREATOR.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(acctBal);
		dest.writeString(actyp);
		dest.writeString(asOfDate);
		dest.writeString(acctAsOf);
		dest.writeDouble(bal);
		dest.writeInt(cavType);
		dest.writeString(details);
		dest.writeString(investName);
		dest.writeString(isMng);
		dest.writeString(isRet);
		dest.writeString(nav);
		dest.writeString(rgTyp);
		dest.writeString(sectFtr);
		dest.writeString(currBalance);
		dest.writeString(acctNickName);
		dest.writeString(acctDefaultName);
		dest.writeString(acctNumber);
		dest.writeString(defnm);
		dest.writeString(url);
		dest.writeString(svcname);
		dest.writeString(type);
		dest.writeString(name);
		dest.writeString(num);
		dest.writeString(regid);
		dest.writeString(sect);
		dest.writeString(nicknm);
		dest.writeString(mn1);
		dest.writeString(mn2);
		dest.writeString(extDetails);
		dest.writeString(dtl2);
		dest.writeString(dtl1);
		// Position matters here: this byte sits between dtl1 and dataAsOfDate on both the write
		// and the read side.
		dest.writeByte((byte) (dataSourceIndicator ? 1 : 0));
		dest.writeString(dataAsOfDate);
		dest.writeString(pendingClosureDate);
		dest.writeString(acctID);
		dest.writeString(hdrid);
		dest.writeByte((byte) (acctHide ? 1 : 0));
		dest.writeByte((byte) (acctBalanceHide ? 1 : 0));
		dest.writeString(maxNameLength);
		dest.writeByte((byte) (isGroupDeletable ? 1 : 0));
		dest.writeByte((byte) (isDefaultGroup ? 1 : 0));
		dest.writeString(goalId);
		dest.writeString(nickName);
		dest.writeString(amountSaved);
		dest.writeString(amountRemaining);
		dest.writeString(goalAmount);
		dest.writeString(percentComplete);
		dest.writeString(activePlanId);
		dest.writeString(sourceGoalId);
		dest.writeString(goalType);
		dest.writeString(goalCategory);
		dest.writeString(goalPriority);
		dest.writeString(goalDetailUrl);
		dest.writeString(linkText);
		dest.writeString(linkUrl);
		dest.writeString(description);
		dest.writeString(lossDate);
		dest.writeString(isWebviewTarget);
		dest.writeString(totalHoldAmount);
		dest.writeString(holdAllFunds);
		// Either nested object may be null; writeParcelable records the null and the reader gets
		// null back.
		dest.writeParcelable(parms, 0);
		dest.writeParcelable(additionalData, 0);
		dest.writeString(serviceTypeCode);
		dest.writeString(maActionStatus);
		dest.writeString(addressLine1);
		dest.writeString(addressLine2);
		dest.writeString(estimatedMarketChange);
		dest.writeString(estimatedMarketChangeDirection);
		dest.writeString(assessmentAmount);
		dest.writeString(estimatedMarketValueSubText);
		dest.writeString(estimatedRebuildCost);
		dest.writeString(dwellingCoverage);
		dest.writeString(homeValueMonitoringText);
		dest.writeString(estimatedMarketValue);
		dest.writeParcelable(hvmData, 0);
		dest.writeParcelable(notificationData, 0);
		dest.writeString(hasOffers);
	}

	/**
	 * True only when additionalData is present and its acctType equals "CMNP" ignoring case, so
	 * "cmnp" also counts. A null additionalData, or a null acctType, gives false without an
	 * exception, because equalsIgnoreCase called on the literal accepts a null argument.
	 */
	public boolean isCreditCheckMonitoring() {
		if(getAdditionalData() != null && "CMNP".equalsIgnoreCase(getAdditionalData().getAcctType())) {
			return true;
		} else {
			return false;
		}
	}

	public boolean shouldAllowAcctRename() {
		return allowAcctRename;
	}
	
	/**
	 * Returns the raw string as stored, not a parsed boolean.
	 */
	public String hasOffers() {
		return hasOffers;
	}

}
