/*
 * Holds one deposit account's details as plain text fields with getters and setters, and
 * implements Serializable so instances can be written with Java object serialization.
 */
package com.callenix.mobile.android.app.bank.depositmobile.dataobjects;

import java.io.Serializable;

public class DepositAccountDO implements Serializable
{
	
	/**
	 * Java serialization compares this value on read, so changing it makes previously written
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2665676844818637984L;
	/**
	 * Every field starts null, and each getter returns null until its setter is called.
	 */
	private String bankNumber;
	private String accountNumber;
    private String accountDisplayName;
    private String accountType;
    private String transitRoutingNumber;
    private String officerCode;
    private String accountStatus;
    private String openDate;
    /**
     * Balance, limit and open date are stored as strings; nothing here parses or validates them,
     * so callers must convert them themselves.
     */
    private String accountBalance;
    private String transactionLimit;
    /**
     * DMCheck has a field of the same name, which DepositSession totals and groups only under the
     * values BANK and IMCO; any other value is logged and skipped there.
     */
    private String LOB;
    private String HoldMessage;
    private String DailyLimitMessage;
    private String TransactionLimitMessage;
    private String TermsURL;
    
	/**
	 * Returns the stored text as given; nothing checks that it is a well-formed URL.
	 */
	public String getTermsURL()
	{
		return TermsURL;
	}
	public void setTermsURL(String termsURL)
	{
		TermsURL = termsURL;
	}
	
	public String getTransactionLimitMessage()
	{
		return TransactionLimitMessage;
	}
	public void setTransactionLimitMessage(String transactionLimitMessage)
	{
		TransactionLimitMessage = transactionLimitMessage;
	}
	public String getDailyLimitMessage()
	{
		return DailyLimitMessage;
	}
	public void setDailyLimitMessage(String dailyLimitMessage)
	{
		DailyLimitMessage = dailyLimitMessage;
	}
	public String getHoldMessage()
	{
		return HoldMessage;
	}
	public void setHoldMessage(String holdMessage)
	{
		HoldMessage = holdMessage;
	}
	public String getLOB() {
		return LOB;
	}
	public void setLOB(String lOB) {
		LOB = lOB;
	}
	
	public String getTransactionLimit() {
		return transactionLimit;
	}
	public void setTransactionLimit(String transactionLimit) {
		this.transactionLimit = transactionLimit;
	}
	public String getOpenDate() {
		return openDate;
	}
	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}
	public String getOfficerCode() {
		return officerCode;
	}
	public void setOfficerCode(String officerCode) {
		this.officerCode = officerCode;
	}
	public String getAccountStatus() {
		return accountStatus;
	}
	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}
	public String getAccountBalance() {
		return accountBalance;
	}
	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}
	public String getAccountNumber() {
		return accountNumber;
	}
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
	public String getTransitRoutingNumber() {
		return transitRoutingNumber;
	}
	public void setTransitRoutingNumber(String transitRoutingNumber) {
		this.transitRoutingNumber = transitRoutingNumber;
	}
	public String getBankNumber() {
		return bankNumber;
	}
	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}
	public String getAccountDisplayName() {
		return accountDisplayName;
	}
	public void setAccountDisplayName(String accountDisplayName) {
		this.accountDisplayName = accountDisplayName;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
}
