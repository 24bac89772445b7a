/*
 * Holds the details shown for one bank, card or loan account as display-ready strings, labels,
 * glossary terms, info boxes and payment info, and lets them cross Android component boundaries as
 * a Parcelable. Values enter only through the Parcel constructor; the no-argument constructor
 * leaves every field at its default, and the getters just return fields. writeToParcel and the
 * Parcel constructor form one fixed sequence of about a hundred entries that must match item for
 * item in order and type. Strings and string arrays use the plain Parcel calls, glossary terms and
 * payment info go in as nested Parcelables, and info boxes and additional data go in as
 * Java-serialized objects.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field can be null, so callers should treat any getter result as possibly missing.
 */
public class AccountDetailsDetail implements Parcelable
{
    /**
     * Read back with readParcelable using the GlossaryTerm class loader, so this is null when null
     * was written.
     */
    public GlossaryTerm getCurrentBalanceGlossaryTerm()
    {
        return currentBalanceGlossaryTerm;
    }
    
    
    
    public String getLoanCollateralLabel()
    {
        return loanCollateralLabel;
    }

    public String getCollateralDescriptionLine1()
    {
        return collateralDescriptionLine1;
    }

    public String getCollateralDescriptionLine2()
    {
        return collateralDescriptionLine2;
    }

    public String getPaymentsRemainingLabel()
    {
        return paymentsRemainingLabel;
    }

    public String getPayoffDateLabel()
    {
        return payoffDateLabel;
    }

    public String getPayoffDate()
    {
        return payoffDate;
    }
    
    public String getItemAccountId()
    {
        return itemAccountId;
    }
    
    public String getContainerType()
    {
        return containerType;
    }
    
    /**
     * Returns the stored array itself, not a copy, so changes the caller makes to its elements are
     * seen by this object too.
     */
    public AccountInfoBox[] getLockedRateInfoBoxes()
    {
        return lockedRateInfoBoxes;
    }

    /**
     * Action Items
     */

    // Action
    public String getCardActionLabel()
    {
        return cardActionLabel;
    }

    public String getCardStatus()
    {
        return cardStatus;
    }

    public String getSponsor()
    {
        return sponsor;
    }

    public String getCardStatusURL()
    {
        return cardStatusURL;
    }

    /**
     * Header Item
     */
    public String getAsOfDate()
    {
        return asOfDate;
    }

    /**
     * Address Item
     */
    public String getLoanAddressLabel()
    {
        return loanAddressLabel;
    }

    /**
     * Address lines in display order; null when the array written to the parcel was null, because
     * writeStringArray records a length of -1 and createStringArray turns that back into null.
     */
    public String[] getLoanAddress()
    {
        return loanAddress;
    }

    /**
     * Balance Items
     */
    public String getVariableRateBalancesLabel()
    {
        return variableRateBalanceLabel;
    }

    public String getVariableRateBalance()
    {
        return variableRateBalance;
    }

    public String getLockedRateBalancesLabel()
    {
        return lockedRateBalancesLabel;
    }

    public String getLockedRateBalances()
    {
        return lockedRateBalances;
    }

    /**
     * Travels through the parcel by Java serialization rather than as a Parcelable, so
     * AccountInfoBox and everything it refers to must be serializable at runtime.
     */
    public AccountInfoBox getVariableRateInfoBox()
    {
        return variableRateInfoBox;
    }

    /**
     * Details Items
     */
    // Interest rate
    public String getInterestRateLabel()
    {
        return interestRateLabel;
    }

    public String getOriginalLoanLabel()
    {
        return originalLoanLabel;
    }

    public String getLoanServicedByLabel()
    {
        return loanServicedByLabel;
    }

    public String getLoanServicedBy()
    {
        return loanServicedBy;
    }

    public String getLoanServicedByPhoneNumber()
    {
        return loanServicedByPhoneNumber;
    }

    public String getPaymentMailingAddressLabel()
    {
        return paymentMailingAddressLabel;
    }

    public String getCurrentBalanceLabel2()
    {
        return currentBalanceLabel2;
    }

    public String getCurrentBalanceDescription()
    {
        return currentBalanceDescription;
    }

    /**
     * Same array handling as getLoanAddress: the stored array is returned directly, and null
     * survives a round trip through the parcel.
     */
    public String[] getPaymentMailingAddress()
    {
        return paymentMailingAddress;
    }

    public String getOriginalLoanDescription()
    {
        return originalLoanDescription;
    }

    public String getLoanTypeLabel()
    {
        return loanTypeLabel;
    }

    public String getLoanType()
    {
        return loanType;
    }

    public String getMaturityDate()
    {
        return maturityDate;
    }

    /**
     * Loan/Mortgage Items
     */
    public String getOriginalLoanDate()
    {
        return originalLoanDate;
    }

    public String getOriginalLoan()
    {
        return originalLoan;
    }

    public String getInterestPaidLabel()
    {
        return interestPaidLabel;
    }

    public String getInterestPaidThisYear()
    {
        return interestPaidThisYear;
    }

    public String getInterestPaidLastYear()
    {
        return interestPaidLastYear;
    }

    public String getScheduledPayoffDate()
    {
        return scheduledPayoffDate;
    }

    public String getPaymentsRemaining()
    {
        return paymentsRemaining;
    }

    public String getCollateralLabel()
    {
        return collateralLabel;
    }

    public String getCollateral()
    {
        return collateral;
    }

    /**
     * Payment Info Items
     */
    public AccountPaymentInfo getPaymentInfo()
    {
        return paymentInfo;
    }

    public String getAccountNumber()
    {
        return accountNumber;
    }

    // current deposit account
    public String getAvailableBalance()
    {
        return availableBalance;
    }

    public String getAvailableBalanceLabel()
    {
        return availableBalanceLabel;
    }

    public String getTransitRoutingNumber()
    {
        return transitRoutingNumber;
    }

    public String getDefaultName()
    {
        return defaultName;
    }

    public String getCurrentBalance()
    {
        return currentBalance;
    }

    public String getCurrentBalanceLabel()
    {
        return currentBalanceLabel;
    }

    public String getCashRewardsProgram()
    {
        return cashRewardsProgram;
    }

    public String getCashRewardsLabel()
    {
        return cashRewardsLabel;
    }

    public String getCashRewardsBalance()
    {
        return cashRewardsBalance;
    }
    
    public GlossaryTerm getCashRewardsGlossaryTerm()
    {
        return cashRewardsGlossaryTerm;
    }

    // credit card
    public String getAvailableCreditLabel()
    {
        return availableCreditLabel;
    }

    public String getAvailableCredit()
    {
        return availableCredit;
    }

    public String getCreditLimitLabel()
    {
        return creditLimitLabel;
    }

    public String getCreditLimit()
    {
        return creditLimit;
    }

    public String getRegularAprLabel()
    {
        return regularAprLabel;
    }

    public String getRegularAprPercent()
    {
        return regularAprPercent;
    }

    public String getAprDescriptionLabel()
    {
        return aprDescriptionLabel;
    }

    public String getAprPercentDescription()
    {
        return aprPercentDescription;
    }

    public String getStatementBalanceLabel()
    {
        return statementBalanceLabel;
    }

    public String getStatementBalance()
    {
        return statementBalance;
    }

    public String getStatementBalanceDescription()
    {
        return statementBalanceDescription;
    }

    /**
     * Defaults to a single space on an instance made with the no-argument constructor; on an
     * instance rebuilt from a Parcel it holds whatever string was written, which may be null.
     */
    public String getCcLine()
    {
        return ccLine;
    }

    // Interest Tracker
    public String getInterestEarnedLabel()
    {
        return interestEarnedLabel;
    }

    public String getThisYearLabel()
    {
        return thisYearLabel;
    }

    public String getInterestEarnedThisYear()
    {
        return interestEarnedThisYear;
    }

    public String getLastYearLabel()
    {
        return lastYearLabel;
    }

    public String getInterestEarnedLastYear()
    {
        return interestEarnedLastYear;
    }

    public String getMaturityDateLabel()
    {
        return maturityDateLabel;
    }

    public String getMaturityDateDescription()
    {
        return maturityDateDescription;
    }

    public GlossaryTerm getMaturityDateGlossaryTerm()
    {
        return maturityDateGlossaryTerm;
    }

    public String getInterestRateAccrualLabel()
    {
        return interestRateAccrualLabel;
    }

    public String getInterestRate()
    {
        return interestRate;
    }

    public String getDistributionMethodLabel()
    {
        return distributionMethodLabel;
    }

    public String getDistributionMethod()
    {
        return distributionMethod;
    }

    /**
     * Other Items
     */
    public String getItemId()
    {
        return itemId;
    }
    
    public String getDetailType()
    {
        return detailType;
    }
    
    public String getTransCount()
    {
        return transCount;
    }
    
    public String getAdvancePeriodEndDateLabel()
    {
        return advancePeriodEndDateLabel;
    }

    public String getAdvancePeriodEndDate()
    {
        return advancePeriodEndDate;
    }

    public String getRepaymentPeriodStartDateLabel()
    {
        return repaymentPeriodStartDateLabel;
    }

    public String getRepaymentPeriodStartDate()
    {
        return repaymentPeriodStartDate;
    }

    public String getLoanMaturityDateLabel()
    {
        return loanMaturityDateLabel;
    }

    public String getLoanMaturityDate()
    {
        return loanMaturityDate;
    }

    public String getSurrogateKey()
    {
        return surrogateKey;
    }

    public String getShowEstimatedTransactions()
    {
        return showEstimatedTransactions;
    }

    /**
     * An instance built from a Parcel always returns null here, because neither writeToParcel nor
     * the Parcel constructor reads or writes this field.
     */
    public String getEncryptedAccountKey()
    {
        return encryptedAccountKey;
    }

    /**
     * Zero declares that no file descriptors are among the flattened contents.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor. A Parcel has no field
     * names, so swapping two writeString calls only here, for example accountNumber and
     * availableBalance, would silently hand each value to the other field on the receiving side. A
     * mismatch between a string slot and a parcelable or serializable slot shifts every later read
     * and usually fails there.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Pairs with the first read in the Parcel constructor; each following write pairs with the
        // read at the same position.
        out.writeString(accountNumber);
        out.writeString(availableBalance);
        out.writeString(availableBalanceLabel);
        out.writeString(transitRoutingNumber);
        out.writeString(transitRoutingNumberLabel);
        out.writeString(defaultName);
        out.writeString(currentBalance);
        out.writeString(currentBalanceLabel);
        out.writeString(cashRewardsProgram);
        out.writeString(cashRewardsBalance);
        out.writeString(cashRewardsLabel);
        out.writeString(cashRewardsGlossaryDefinition);
        // Passes 0 as flags instead of forwarding the caller's flags. writeParcelable also records
        // the class name, and null is written as a marker that readParcelable turns back into
        // null.
        out.writeParcelable(cashRewardsGlossaryTerm, 0);
        out.writeParcelable(currentBalanceGlossaryTerm, 0);
        out.writeString(availableCreditLabel);
        out.writeString(availableCredit);
        out.writeString(creditLimitLabel);
        out.writeString(creditLimit);
        out.writeString(regularAprLabel);
        out.writeString(regularAprPercent);
        out.writeString(aprDescriptionLabel);
        out.writeString(aprPercentDescription);
        out.writeString(statementBalanceLabel);
        out.writeString(statementBalance);
        out.writeString(statementBalanceDescription);
        out.writeString(interestEarnedLabel);
        out.writeString(thisYearLabel);
        out.writeString(interestEarnedThisYear);
        out.writeString(lastYearLabel);
        out.writeString(interestEarnedLastYear);
        out.writeString(maturityDateLabel);
        out.writeString(maturityDateDescription);
        out.writeParcelable(maturityDateGlossaryTerm, 0);
        out.writeString(interestRateAccrualLabel);
        out.writeString(interestRate);
        out.writeString(distributionMethodLabel);
        out.writeString(distributionMethod);
        out.writeParcelable(paymentInfo, 0);
        // Java serialization: readSerializable returns an Object that the constructor casts, so
        // the runtime type written here must match the cast used there.
        out.writeSerializable(additionalData);
        out.writeString(containerType);
        out.writeString(itemAccountId);
        out.writeString(dataSourceIndicator);
        out.writeString(dataAsOfDate);
        out.writeString(itemId);
        out.writeString(detailType);
        out.writeString(pendingClosureDate);
        out.writeString(showEstimatedTransactions);
        out.writeString(originalLoanDate);
        out.writeString(originalLoan);
        out.writeString(interestPaidLabel);
        out.writeString(interestPaidThisYear);
        out.writeString(interestPaidLastYear);
        out.writeString(scheduledPayoffDate);
        out.writeString(paymentsRemaining);
        out.writeString(collateralLabel);
        out.writeString(collateral);
        out.writeString(withdrawFundsLabel);
        out.writeString(variableRateBalanceLabel);
        out.writeString(variableRateBalance);
        out.writeString(lockedRateBalancesLabel);
        out.writeString(lockedRateBalances);
        // Serialized on its own; its slot comes before lockedRateInfoBoxes in both write and read
        // order.
        out.writeSerializable(variableRateInfoBox);
        // The whole array is one serialized object; serialization keeps its runtime type, so the
        // constructor can cast it back to AccountInfoBox[].
        out.writeSerializable(lockedRateInfoBoxes);
        out.writeString(transCount);
        out.writeString(advancePeriodEndDateLabel);
        out.writeString(advancePeriodEndDate);
        out.writeString(repaymentPeriodStartDateLabel);
        out.writeString(repaymentPeriodStartDate);
        out.writeString(loanMaturityDateLabel);
        out.writeString(loanMaturityDate);
        out.writeString(originalLoanLabel);
        out.writeString(loanServicedByLabel);
        out.writeString(loanServicedBy);
        out.writeString(loanServicedByPhoneNumber);
        out.writeString(paymentMailingAddressLabel);
        out.writeString(currentBalanceLabel2);
        out.writeString(currentBalanceDescription);
        out.writeString(manageAccountLabel);
        out.writeString(manageAccountDescription);
        out.writeSerializable(infoBox);
        // writeStringArray writes the length first, then each element; the reading side must use
        // createStringArray at the same position.
        out.writeStringArray(paymentMailingAddress);
        out.writeString(loanDetailsLabel);
        out.writeString(originalLoanDescription);
        out.writeString(loanTypeLabel);
        out.writeString(loanType);
        out.writeString(maturityDate);
        out.writeString(interestRateLabel);
        out.writeString(loanAddressLabel);
        out.writeStringArray(loanAddress);
        out.writeString(asOfDate);
        out.writeString(cardActionLabel);
        out.writeString(cardStatus);
        out.writeString(sponsor);
        out.writeString(cardStatusURL);
        out.writeString(surrogateKey);
        out.writeString(loanCollateralLabel);
        out.writeString(collateralDescriptionLine1);
        out.writeString(collateralDescriptionLine2);
        out.writeString(paymentsRemainingLabel);
        out.writeString(payoffDateLabel);
        out.writeString(payoffDate);
        // Last entry of the layout. A new field must be written at the same position here and in
        // the Parcel constructor; adding it to only one side shifts every value that follows it.
        out.writeString(ccLine);
    }

    /**
     * Leaves every field null except ccLine, which starts as a single space.
     */
    public AccountDetailsDetail()
    {
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel,
     * for example when the object is read back out of an Intent or Bundle.
     */
    public static final Parcelable.Creator<AccountDetailsDetail> CREATOR = new Parcelable.Creator<AccountDetailsDetail>()
    {
        @Override
        public AccountDetailsDetail createFromParcel(Parcel source)
        {
            // Delegates to the Parcel constructor, which consumes exactly the entries
            // writeToParcel produced.
            return new AccountDetailsDetail(source);
        }

        @Override
        public AccountDetailsDetail[] newArray(int size)
        {
            // Only allocates the array; every slot starts as null.
            return new AccountDetailsDetail[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. Each readString returns the next string in
     * the stream, so the field names on the left carry no meaning to the Parcel; only the position
     * does.
     */
    public AccountDetailsDetail(Parcel in)
    {
        accountNumber = in.readString();
        availableBalance = in.readString();
        availableBalanceLabel = in.readString();
        transitRoutingNumber = in.readString();
        transitRoutingNumberLabel = in.readString();
        defaultName = in.readString();
        currentBalance = in.readString();
        currentBalanceLabel = in.readString();
        cashRewardsProgram = in.readString();
        cashRewardsBalance = in.readString();
        cashRewardsLabel = in.readString();
        cashRewardsGlossaryDefinition = in.readString();
        // The class loader tells Android where to find GlossaryTerm when it rebuilds the nested
        // object; with the wrong loader that class may not be found on unmarshalling.
        cashRewardsGlossaryTerm = in.readParcelable(GlossaryTerm.class.getClassLoader());
        currentBalanceGlossaryTerm = in.readParcelable(GlossaryTerm.class.getClassLoader());
        availableCreditLabel = in.readString();
        availableCredit = in.readString();
        creditLimitLabel = in.readString();
        creditLimit = in.readString();
        regularAprLabel = in.readString();
        regularAprPercent = in.readString();
        aprDescriptionLabel = in.readString();
        aprPercentDescription = in.readString();
        statementBalanceLabel = in.readString();
        statementBalance = in.readString();
        statementBalanceDescription = in.readString();
        interestEarnedLabel = in.readString();
        thisYearLabel = in.readString();
        interestEarnedThisYear = in.readString();
        lastYearLabel = in.readString();
        interestEarnedLastYear = in.readString();
        maturityDateLabel = in.readString();
        maturityDateDescription = in.readString();
        maturityDateGlossaryTerm = in.readParcelable(GlossaryTerm.class
                .getClassLoader());
        interestRateAccrualLabel = in.readString();
        interestRate = in.readString();
        distributionMethodLabel = in.readString();
        distributionMethod = in.readString();
        paymentInfo = in.readParcelable(AccountPaymentInfo.class
                .getClassLoader());
        // Cast of a serialized Object; a ClassCastException here means the read and write orders
        // no longer line up or a different type was written.
        additionalData = (AccountDetailsAdditionalData) in.readSerializable();
        containerType = in.readString();
        itemAccountId = in.readString();
        dataSourceIndicator = in.readString();
        dataAsOfDate = in.readString();
        itemId = in.readString();
        detailType = in.readString();
        pendingClosureDate = in.readString();
        showEstimatedTransactions = in.readString();
        originalLoanDate = in.readString();
        originalLoan = in.readString();
        interestPaidLabel = in.readString();
        interestPaidThisYear = in.readString();
        interestPaidLastYear = in.readString();
        scheduledPayoffDate = in.readString();
        paymentsRemaining = in.readString();
        collateralLabel = in.readString();
        collateral = in.readString();
        withdrawFundsLabel = in.readString();
        variableRateBalanceLabel = in.readString();
        variableRateBalance = in.readString();
        lockedRateBalancesLabel = in.readString();
        lockedRateBalances = in.readString();
        variableRateInfoBox = (AccountInfoBox) in.readSerializable();
        // Works because serialization keeps the array's runtime type AccountInfoBox[]; a null
        // written array reads back as null, and the cast of null succeeds.
        lockedRateInfoBoxes = (AccountInfoBox[]) in.readSerializable();
        transCount = in.readString();
        advancePeriodEndDateLabel = in.readString();
        advancePeriodEndDate = in.readString();
        repaymentPeriodStartDateLabel = in.readString();
        repaymentPeriodStartDate = in.readString();
        loanMaturityDateLabel = in.readString();
        loanMaturityDate = in.readString();
        originalLoanLabel = in.readString();
        loanServicedByLabel = in.readString();
        loanServicedBy = in.readString();
        loanServicedByPhoneNumber = in.readString();
        paymentMailingAddressLabel = in.readString();
        currentBalanceLabel2 = in.readString();
        currentBalanceDescription = in.readString();
        manageAccountLabel = in.readString();
        manageAccountDescription = in.readString();
        infoBox = (AccountInfoBox) in.readSerializable();
        // Reads the length written by writeStringArray and builds a new array; a length of -1
        // gives null.
        paymentMailingAddress = in.createStringArray();
        loanDetailsLabel = in.readString();
        originalLoanDescription = in.readString();
        loanTypeLabel = in.readString();
        loanType = in.readString();
        maturityDate = in.readString();
        interestRateLabel = in.readString();
        loanAddressLabel = in.readString();
        loanAddress = in.createStringArray();
        asOfDate = in.readString();
        cardActionLabel = in.readString();
        cardStatus = in.readString();
        sponsor = in.readString();
        cardStatusURL = in.readString();
        surrogateKey = in.readString();
        loanCollateralLabel = in.readString();
        collateralDescriptionLine1 = in.readString();
        collateralDescriptionLine2 = in.readString();
        paymentsRemainingLabel = in.readString();
        payoffDateLabel = in.readString();
        payoffDate = in.readString();
        // Overwrites the single-space default with the value written by the sender, which may be
        // null.
        ccLine = in.readString();
    }

    /**
     * Each field below is filled only by the Parcel constructor.
     */
    private String loanCollateralLabel;
    private String collateralDescriptionLine1;
    private String collateralDescriptionLine2;
    private String paymentsRemainingLabel;
    private String payoffDateLabel;
    private String payoffDate;
    private String itemAccountId;
    private String containerType;
    private AccountInfoBox[] lockedRateInfoBoxes;
    private String cardActionLabel;
    private String cardStatus;
    private String sponsor;
    private String cardStatusURL;
    private String asOfDate;
    private String loanAddressLabel;
    private String[] loanAddress;
    private String variableRateBalanceLabel;
    private String variableRateBalance;
    private String lockedRateBalancesLabel;
    private String lockedRateBalances;
    private AccountInfoBox variableRateInfoBox;
    private String interestRateLabel;
    private String originalLoanLabel;
    private String loanServicedByLabel;
    private String loanServicedBy;
    private String loanServicedByPhoneNumber;
    private String paymentMailingAddressLabel;
    private String currentBalanceLabel2;
    private String currentBalanceDescription;
    private String[] paymentMailingAddress;
    private String originalLoanDescription;
    private String loanTypeLabel;
    private String loanType;
    private String maturityDate;
    private String originalLoanDate;
    private String originalLoan;
    private String interestPaidLabel;
    private String interestPaidThisYear;
    private String interestPaidLastYear;
    private String scheduledPayoffDate;
    private String paymentsRemaining;
    private String collateralLabel;
    private String collateral;
    private AccountDetailsAdditionalData additionalData;
    private String dataAsOfDate;
    private String withdrawFundsLabel;
    private String pendingClosureDate;
    private String transCount;
    private String advancePeriodEndDateLabel;
    private String advancePeriodEndDate;
    private String repaymentPeriodStartDateLabel;
    private String repaymentPeriodStartDate;
    private String loanMaturityDateLabel;
    private String loanMaturityDate;
    private String manageAccountLabel;
    private String manageAccountDescription;
    private AccountInfoBox infoBox;
    private String encryptedAccountKey;
    private String accountNumber;
    private String availableBalance;
    private String availableBalanceLabel;
    private String transitRoutingNumber;
    private String transitRoutingNumberLabel;
    private String defaultName;
    private String currentBalance;
    private String currentBalanceLabel;
    private String cashRewardsProgram;
    private String cashRewardsBalance;
    private String cashRewardsLabel;
    private String cashRewardsGlossaryDefinition;
    private GlossaryTerm cashRewardsGlossaryTerm;
    private GlossaryTerm currentBalanceGlossaryTerm;
    private String availableCreditLabel;
    private String availableCredit;
    private String creditLimitLabel;
    private String creditLimit;
    private String regularAprLabel;
    private String regularAprPercent;
    private String aprDescriptionLabel;
    private String aprPercentDescription;
    private String statementBalanceLabel;
    private String statementBalance;
    private String statementBalanceDescription;
    /**
     * The only field with a default; readString in the Parcel constructor replaces it.
     */
    private String ccLine = " ";
    private String interestEarnedLabel;
    private String thisYearLabel;
    private String interestEarnedThisYear;
    private String lastYearLabel;
    private String interestEarnedLastYear;
    private String maturityDateLabel;
    private String maturityDateDescription;
    private GlossaryTerm maturityDateGlossaryTerm;
    private String interestRateAccrualLabel;
    private String interestRate;
    private String distributionMethodLabel;
    private String distributionMethod;
    private AccountPaymentInfo paymentInfo;
    private String surrogateKey;
    private String dataSourceIndicator;
    private String itemId;
    private String showEstimatedTransactions;
    private String detailType;
    private String loanDetailsLabel;
}
