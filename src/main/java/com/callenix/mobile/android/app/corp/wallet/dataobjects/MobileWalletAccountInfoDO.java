/*
 * Holds one account's nickname, number, type, balance, credit figures, product type and routing
 * number as strings, and exposes them only through getters.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

/**
 * Nothing in this class assigns the fields, so each getter returns null unless the values were set
 * from outside it.
 */
public class MobileWalletAccountInfoDO
{
	private String nickname;
	private String accountNumber;
	private String accountType;
	private String currentBalance;
	private String productType;
	private String creditLimit;
	private String availableCredit;
	private String routingNumber;
	
	/*
	 * Getters
	 */
	public String getAvailableCredit(){
		return availableCredit;
	}
	public String getCreditLimit(){
		return creditLimit;
	}
	public String getAccountNumber(){
		return accountNumber;
	}
	public String getAccountType(){
		return accountType;
	}
	public String getCurrentBalance(){
		return currentBalance;
	}
	public String getProductType(){
		return productType;
	}
	public String getNickname(){
		return nickname;
	}
	
	public String getRoutingNumber() {
		return routingNumber;
	}
}
