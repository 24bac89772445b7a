package com.callenix.mobile.android.inf.utils;

import com.callenix.mobile.android.inf.logging.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * USAA Hash Functions
 */
public class HashFunctions 
{
	/**
	 * @param s String to Hash
	 * @return MD5 Hash String
	 */
	public static String md5(final String s) 
	{
	    final String MD5 = "MD5";
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
	        // getBytes uses the platform default charset, so non-ASCII input hashes the same only
	        // where that default matches.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	        
	        // Create Hex String
	        BigInteger biDigest = new BigInteger(1, messageDigest);
	        // Signum 1 keeps the digest positive. toString drops leading zeros, so the loop pads
	        // back to 32 hex digits (16 bytes); a digest starting with 0x0a gives "0a...".
	        String s1 = biDigest.toString(16);
	        while (s1.length () < 32)
	            s1="0"+s1;
	        return s1;
	    } catch (NoSuchAlgorithmException e) {
	    	Logger.e(e);
	    }
	    // "" is returned only when MD5 is unavailable.
	    return "";
	}
	
}
