package com.callenix.mobile.android.app.eft.dataobjects;

import java.io.Serializable;

/**
 * <p>Description: Contains all the necessary information from the Add Account API into individual strings.
 */

public class PaymentDO implements Serializable
{
	/** serialization id. */
	private static final long serialVersionUID = -8986713458389652178L;

	/**
	 * Every field is a plain String, and defaultAccount holds text rather than a boolean.
	 */
	private String accountNickName;

	private String defaultAccount;
	
	private String defaultAccountNickName;
	
	/**
	 * The masked number and encrypted key are stored as given. This class neither masks nor
	 * encrypts them.
	 */
	private String maskedAccountNumber;
	
	private String encryptedAccountKey;
	
	public String getMaskedAccountNumber()
	{
		return maskedAccountNumber;
	}

	public String getEncryptedAccountKey()
	{
		return encryptedAccountKey;
	}

	public void setEncryptedAccountKey(String text)
	{
		encryptedAccountKey = text;
	}

	public void setMaskedAccountNumber(String text)
	{
		maskedAccountNumber = text;
	}

	/**
	 * @return the defaultAccountNickName
	 */
	public String getDefaultAccountNickName()
	{
		return defaultAccountNickName;
	}

	/**
	 * @param text
	 *            the defaultAccountNickName to set
	 */
	public void setDefaultAccountNickName(String text)
	{
		defaultAccountNickName = text;
	}

	/**
	 * @return the accountNickName
	 */
	public String getAccountNickName()
	{
		return accountNickName;
	}

	/**
	 * @param text
	 *            the accountNickName to set
	 */
	public void setAccountNickName(String text)
	{
		accountNickName = text;
	}

	/**
	 * @return the defaultAccount
	 */
	public String getDefaultAccount()
	{
		return defaultAccount;
	}

	/**
	 * @param text
	 *            the defaultAccount to set
	 */
	public void setDefaultAccount(String text)
	{
		defaultAccount = text;
	}
}
