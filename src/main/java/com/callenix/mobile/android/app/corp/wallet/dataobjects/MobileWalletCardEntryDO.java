package com.callenix.mobile.android.app.corp.wallet.dataobjects;

/**
 * A row of the local code table: the stored security code of one card.
 */
public class MobileWalletCardEntryDO {

	private String cardId;
	private String securityCode;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}
}
