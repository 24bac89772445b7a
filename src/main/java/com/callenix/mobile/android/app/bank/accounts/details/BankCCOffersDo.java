/*
 * Holds one credit-card offers text and exposes it only through a getter.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

public class BankCCOffersDo {
	
	private String ccOffersText;
	
	/**
	 * Default Constructor.
	 */
	public BankCCOffersDo() {}
	
	/**
	 * @return the ccOffersText
	 */
	public String getCcOffersText() {
		return ccOffersText;
	}
}
