/*
 * Holds the string details of one card, such as key, type, issuer, masked and full number, expiry,
 * name on card and branding codes, with getters and no setters.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

/**
 * Every field has a getter but none is assigned in this class, so values stay null unless they are
 * set from outside it.
 */
@SuppressWarnings("unused")
public class MobileWalletCardInfoDO
{
	/**
	 * cardType is text here, unlike the int card type in the carousel record.
	 */
	private String cardType;
	private String cardKey;
	private String expirationDate;
	private String cardNumber;
	private String cardIssuer;
	private String cardDisplayName;
	private String cardAssociationBrandingCode;
	private String affinityGroupCode;
	private String maskedCardNumber;
	private String nameOnCard;
	
	private String cardAssociationBrandingLogo;
	
	/*
	 * Getters
	 */
	
	public String getCardDisplayName() {
		return cardDisplayName;
	}
	
  public String getCardAssociationBrandingCode() {
    return cardAssociationBrandingCode;
  }
  
  public String getAffinityGroupCode() {
    return affinityGroupCode;
  }
  
  public String getCardKey(){
		return cardKey;
	}
	public String getExpirationDate(){
		return expirationDate;
	}
	public String getCardIssuer(){
		return cardIssuer;
	}
	public String getCardType(){
		return cardType;
	}
	public String getCardNumber(){
		return cardNumber;
	}
	public String getMaskedCardNumber(){
		return maskedCardNumber;
	}
	
	public String getNameOnCard(){
		return nameOnCard;
	}
	public String getCardAssociationBrandingLogo() {
		return cardAssociationBrandingLogo;
	}
}
