/*
 * Carries the data one card tile in the carousel needs: identifiers, masked and full numbers,
 * expiry, credit figures, a balance percentage, branding codes and display flags. It implements
 * Parcelable so it can be flattened into a Parcel and rebuilt. writeToParcel writes every field in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. It also implements Comparable, so a list of cards sorts by displayPosition.
 * displayPosition is set through a setter but has no getter.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A DO for all of the data needed to display the card carousel
 *
 */
public class MobileWalletCardCarouselDO implements Parcelable, Comparable<MobileWalletCardCarouselDO>
{
  private String cardId;
  private String cardDisplayName;
  private String nickName;
  private String maskedCardNumber;
  private String cardNumber;
  private String creditCardType;
  private int cardType;
  private String expirationDate;
  private String nameOnCard;

  /**
   * Credit limit, available credit and current balance are kept as strings, not numbers, and
   * travel through the Parcel as strings.
   */
  private String creditLimit;
  private String availableCredit;
  private String currentBalance;
  /**
   * currentBalancePercent is a float stored exactly as given; nothing in this class derives it
   * from the balance and limit.
   */
  private float currentBalancePercent;

  private String cardKey;
  private String securityCode;
  private String cardIssuer;
  private String accountNumber;
  private String cardExtension;
  private String productType;
  private String routingNumber;
  private String cardAssociationBrandingCode;
  private String affinityGroupCode;
  private String cardAssociationBrandingLogo;

  private boolean hideCard;
  private boolean cardlessAccount;
  
  /**
   * displayPosition is the sort key that compareTo uses, and it is parceled between cardKey and
   * securityCode.
   */
  private int displayPosition;
  
  public boolean isCardlessAccount() {
	return cardlessAccount;
}


public void setCardlessAccount(boolean cardlessAccount) {
	this.cardlessAccount = cardlessAccount;
}

  
  
  public void setCardAssociationBrandingCode(String cardAssociationBrandingCode) {
	this.cardAssociationBrandingCode = cardAssociationBrandingCode;
  }

  public String getAffinityGroupCode() {
	return affinityGroupCode;
  }
  
  public void setAffinityGroupCode(String affinityGroupCode) {
	this.affinityGroupCode = affinityGroupCode;
  }

  
	public String getRoutingNumber() {
		return routingNumber;
	}
	
	public void setRoutingNumber(String routingNumber) {
		this.routingNumber = routingNumber;
	}
  
  
  
  public String getProductType() {
	return productType;
  }


  public void setProductType(String productType) {
	this.productType = productType;
  }


  public String getAccountNumber() {
    return accountNumber;
  }
  
  
  public void setAccountNumber(String accountNumber) {
    this.accountNumber = accountNumber;
  }

  /**
   * @return the cardIssuer
   */
  public String getCardIssuer() {
    return cardIssuer;
  }
  
  /**
   * @param cardIssuer card issuer
   */
  public void setCardIssuer(String cardIssuer) {
    this.cardIssuer = cardIssuer;
  }


  /**
   * @return the securityCode
   */
  public String getSecurityCode() {
    return securityCode;
  }


  /**
   * @param securityCode the securityCode to set
   */
  public void setSecurityCode(String securityCode) {
    this.securityCode = securityCode;
  }


  /**
   * @return the cardKey
   */
  public String getCardKey() {
    return cardKey;
  }


  /**
   * @param cardKey the cardKey to set
   */
  public void setCardKey(String cardKey) {
    this.cardKey = cardKey;
  }


  /**
   * @return the hideCard
   */
  public boolean isHideCard() {
    return hideCard;
  }


  /**
   * @param hideCard the hideCard to set
   */
  public void setHideCard(boolean hideCard) {
    this.hideCard = hideCard;
  }


  /**
   * @return the card display name
   */
  public String getCardDisplayName()
  {
    return cardDisplayName;
  }
  
  /**
   * @param cardDisplayName the card display name to set
   */
  public void setCardDisplayName(String cardDisplayName)
  {
    this.cardDisplayName = cardDisplayName;
  }
  
  /**
   * @param nickName the nickName to set
   */
  public void setNickName(String nickName)
  {
    this.nickName = nickName;
  }
  

  /**
   * @param maskedCardNumber the maskedCardNumber to set
   */
  public void setMaskedCardNumber(String maskedCardNumber)
  {
    this.maskedCardNumber = maskedCardNumber;
  }
  

  /**
   * @return the cardNumber
   */
  public String getCardNumber()
  {
    return cardNumber;
  }
  
  /**
   * @param cardNumber the cardNumber to set
   */
  public void setCardNumber(String cardNumber)
  {
    this.cardNumber = cardNumber;
  }
  
  /**
   * @param creditCardType the creditCardType to set
   */
  public void setCreditCardType(String creditCardType)
  {
    this.creditCardType = creditCardType;
  }
  

  /**
   * @return the cardType
   */
  public int getCardType()
  {
    return cardType;
  }
  
  /**
   * @param cardType the cardType to set
   */
  public void setCardType(int cardType)
  {
    this.cardType = cardType;
  }

  /**
   * @return the expirationDate
   */
  public String getExpirationDate()
  {
    return expirationDate;
  }
  
  /**
   * @param expirationDate the expirationDate to set
   */
  public void setExpirationDate(String expirationDate) 
  {
    this.expirationDate = expirationDate;
  }
  

  /**
   * @return the nameOnCard
   */
  public String getNameOnCard()
  {
    return nameOnCard;
  }
  
  /**
   * @param nameOnCard the nameOnCard to set
   */
  public void setNameOnCard(String nameOnCard)
  {
    this.nameOnCard = nameOnCard;
  }
  
  /**
   * @return the creditLimit
   */
  public String getCreditLimit()
  {
    return creditLimit;
  }
  
  /**
   * @param creditLimit the creditLimit to set
   */
  public void setCreditLimit(String creditLimit)
  {
    this.creditLimit = creditLimit;
  }
  
  /**
   * @return the availableCredit
   */
  public String getAvailableCredit()
  {
    return availableCredit;
  }
  
  /**
   * @param availableCredit the availableCredit to set
   */
  public void setAvailableCredit(String availableCredit)
  {
    this.availableCredit = availableCredit;
  }
  
  /**
   * @return the currentBalance
   */
  public String getCurrentBalance()
  {
    return currentBalance;
  }

  /**
   * @param currentBalance the currentBalance to set
   */
  public void setCurrentBalance(String currentBalance)
  {
    this.currentBalance = currentBalance;
  }
  
  /**
   * @return the currentBalancePercent
   */
  public float getCurrentBalancePercent()
  {
    return currentBalancePercent;
  }
  
  /**
   * @param currentBalancePercent the currentBalancePercent to set
   */
  public void setCurrentBalancePercent(float currentBalancePercent)
  {
    this.currentBalancePercent = currentBalancePercent;
  }
  
  /**
   * Returns 0 because the object holds no special contents such as file descriptors; it is built
   * only from strings, ints, a float and byte-encoded booleans.
   */
  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // This write order is a contract with the Parcel constructor. Each read there must match the
    // write at the same step and of the same type, or every later field gets the wrong value. A
    // new field must go in at the same step in both methods.
    dest.writeString(cardId);
    dest.writeString(cardDisplayName);
    dest.writeString(nickName);
    dest.writeString(maskedCardNumber);
    dest.writeString(cardNumber);
    dest.writeString(creditCardType);
    dest.writeInt(cardType);
    dest.writeString(expirationDate);
    dest.writeString(nameOnCard);
    dest.writeString(creditLimit);
    dest.writeString(availableCredit);
    dest.writeString(currentBalance);
    dest.writeFloat(currentBalancePercent);

    // true becomes byte 1 and false becomes byte 0; the constructor maps only 1 back to true.
    dest.writeByte((byte) (hideCard ? 1 : 0));

	// cardKey and displayPosition sit between the first block of card details and the later issuer
	// and account fields, so the reader must take them at this same point.
	dest.writeString(cardKey);
    dest.writeInt(displayPosition);

	dest.writeString(securityCode);
	dest.writeString(cardIssuer);
	dest.writeString(accountNumber);
  	dest.writeString(cardExtension);
  	dest.writeString(productType);
  	dest.writeString(routingNumber);
  	dest.writeString(cardAssociationBrandingCode);
  	dest.writeString(affinityGroupCode);
  	// Uses the same byte encoding as hideCard: 1 for true, 0 for false.
  	dest.writeByte((byte) (cardlessAccount ? 1 : 0));
  	dest.writeString(cardAssociationBrandingLogo);
  }

  /**
   * The no-argument constructor leaves all strings null, numbers zero and flags false, to be
   * filled through the setters.
   */
  public MobileWalletCardCarouselDO()
  {
  }

  /**
   * Rebuilds a card from a Parcel written by writeToParcel, reading exactly the same sequence of
   * types; any other layout would misalign the fields.
   */
  public MobileWalletCardCarouselDO(Parcel in)
  {
    cardId = in.readString();
    cardDisplayName = in.readString();
    nickName = in.readString();
    maskedCardNumber = in.readString();
    cardNumber = in.readString();
    creditCardType = in.readString();
    cardType = in.readInt();
    expirationDate = in.readString();
    nameOnCard = in.readString();
    creditLimit = in.readString();
    availableCredit = in.readString();
    currentBalance = in.readString();
    currentBalancePercent = in.readFloat();
    // Comparing to 1 turns the stored byte back into a boolean, so 0 gives false.
    hideCard = in.readByte() == 1;
    cardKey = in.readString();
    displayPosition = in.readInt();
    
    securityCode = in.readString();
    cardIssuer = in.readString();
    accountNumber = in.readString();
    cardExtension = in.readString();
    productType = in.readString();
    routingNumber = in.readString();
    cardAssociationBrandingCode = in.readString();
    affinityGroupCode = in.readString();
    cardlessAccount = in.readByte() == 1;
    cardAssociationBrandingLogo = in.readString();

  }

  /**
   * Android finds this public static CREATOR field by name to rebuild parceled instances.
   * createFromParcel delegates to the Parcel constructor, and newArray allocates an array of nulls
   * of the requested size.
   */
  public static final Parcelable.Creator<MobileWalletCardCarouselDO> CREATOR = new Parcelable.Creator<MobileWalletCardCarouselDO>() {
    @Override
    public MobileWalletCardCarouselDO createFromParcel(Parcel source) {
      return new MobileWalletCardCarouselDO(source);
    }

    @Override
    public MobileWalletCardCarouselDO[] newArray(int size) {
      return new MobileWalletCardCarouselDO[size];
    }
  };
  
  // Orders the card carousel by display position
  @Override
  public int compareTo(MobileWalletCardCarouselDO another)
  {
    // Explicit comparisons avoid the overflow that subtracting two ints can cause. For example,
    // positions 2 and 5 give -1, so the card at 2 sorts first, and equal positions give 0. A null
    // argument throws NullPointerException.
    if(this.displayPosition < another.displayPosition) return -1;
    else if(this.displayPosition > another.displayPosition) return 1;
    else return 0;
  }


/**
 * Sets the key that compareTo orders by; with no getter, its effect outside this class shows only
 * in sort order and in the parceled data.
 */
public void setDisplayPosition(int displayPosition)
{
  this.displayPosition = displayPosition;
}


public String getCardAssociationBrandingLogo() {
	return cardAssociationBrandingLogo;
}


public void setCardAssociationBrandingLogo(String cardAssociationBrandingLogo) {
	this.cardAssociationBrandingLogo = cardAssociationBrandingLogo;
}


}
