/*
 * Describes one account that can fund a teller check, with every field defaulting to an empty
 * string; toString builds its display text.
 */
package com.callenix.mobile.android.app.bank.tellercheck.dataobjects;

public class EligibleAccountDO
{
	private String waiveCheckFee = "";
	private String availBalance = "";
	private String checkFee = "";
	private String displayAccountNumber = "";
	private String accountKey = "";
	private String maxCheckAmount = "";
	private String minCheckAmount = "";
	private String currentBalance = "";
	private String displayName = "";
	
	public String getDisplayAccountNumber()
	{
		return displayAccountNumber;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}
	
	@Override
	public String toString()
	{
		// displayAccountNumber needs at least four characters, or substring throws. Example: name
		// "Checking", number "123456789" and balance "$50.00" give "Checking *6789", a line break,
		// then "$50.00".
		String lastFourDigits = displayAccountNumber.substring(displayAccountNumber.length() - 4, displayAccountNumber.length());
		return displayName+" "+"*"+lastFourDigits+"\n"+availBalance;
	}
}
