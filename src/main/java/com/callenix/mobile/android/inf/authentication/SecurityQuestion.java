package com.callenix.mobile.android.inf.authentication;

/**
 * A data structure that represents a Security Question presented to the member.
 */
public class SecurityQuestion 
{
    /**
     * A <code>String</code> that represents the Security Question text.
     */
	private String secQuestion;
	
    /**
     * A <code>String</code> that represents the member's Security Question ID
     */
	private String secQID;
	
	/**
	 * Security question getter.
	 * 
	 * @return A <code>String</code> that represents a secure question.
	 */
	public String getSecQuestion() {
		// Returns null until the field is assigned. This class declares no setter or constructor
		// for it.
		return secQuestion;
	}
	
	/**
	 * SEC Question ID getter.
	 * 
	 * @return A <code>String</code> that represents the secure question ID.
	 */
	public String getSecQID() {
		return secQID;
	}
}
