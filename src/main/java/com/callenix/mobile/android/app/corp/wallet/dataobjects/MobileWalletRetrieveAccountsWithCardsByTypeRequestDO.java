/*
 * Holds a card-type string array, stored by reference as passed in.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

public class MobileWalletRetrieveAccountsWithCardsByTypeRequestDO {
	
	private String[] cardTypes;

	public void setCardTypes(String[] cardTypes) {
		this.cardTypes = cardTypes;
	}

}
