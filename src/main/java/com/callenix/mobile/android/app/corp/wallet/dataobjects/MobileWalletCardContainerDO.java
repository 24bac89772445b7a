/*
 * Groups a member number with an array of card records, one account record and an array of
 * preference objects, all read back through getters only.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

public class MobileWalletCardContainerDO
{
	private MobileWalletCardInfoDO[] cards;
	private MobileWalletAccountInfoDO accountInfo;
	private MobileWalletPreference[] preferences;
	private String memberNumber;
	
	/*
	 * Getters
	 */
	public MobileWalletPreference[] getPreferences(){
		return preferences;
	}
	public String getMemberNumber(){
		return memberNumber;
	}
	public MobileWalletCardInfoDO[] getCards(){
		return cards;
	}
	public MobileWalletAccountInfoDO getAccountInfo(){
		return accountInfo;
	}
}
