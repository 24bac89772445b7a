/*
 * Holds an account key, card key, hide flag and display position, exposed only through getters and
 * not Parcelable.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

public class MobileWalletPreference {
	private String accountKey;
	private String cardKey;
	private boolean hide;
	private int displayPosition;

    public String getAccountKey() { return accountKey; }

    public String getCardKey() { return cardKey; }

    public boolean isHide() { return hide; }

    public int getDisplayPosition() { return displayPosition; }

}
