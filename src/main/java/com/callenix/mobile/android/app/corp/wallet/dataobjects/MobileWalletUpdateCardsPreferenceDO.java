/*
 * Collects an account key, a card key, a hide flag and a display position through setters only; it
 * exposes no getters and does not implement Parcelable.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

public class MobileWalletUpdateCardsPreferenceDO {

	private String accountKey;
	private String cardKey;
	private boolean hide;
	private int displayPosition;
	
	public void setAccountKey(String key){
		accountKey = key;
	}
	
	public void setCardKey(String cKey){
		cardKey = cKey;
	}
	
	public void setHide(boolean shouldHide){
		hide = shouldHide;
	}
	
	public void setDisplayPosition(int pos){
		displayPosition = pos;
	}
	
}
