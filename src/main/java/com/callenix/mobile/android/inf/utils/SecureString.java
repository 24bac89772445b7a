package com.callenix.mobile.android.inf.utils;

import java.util.Arrays;

/**
 * Holds a secret (PIN, biometric data) in a char array that clear() overwrites, so the secret does
 * not linger once it has been used.
 */
public class SecureString {

	private char[] value;

	/** Keeps a copy of the given characters; the caller may clear its own array. */
	public SecureString(char[] value) {
		this.value = value != null ? Arrays.copyOf(value, value.length) : new char[0];
	}

	/** Overwrites the held characters; afterwards the string is empty. */
	public void clear() {
		Arrays.fill(value, '\0');
		value = new char[0];
	}

	/** Returns the secret as a String (for the request that sends it). */
	@Override
	public String toString() {
		return new String(value);
	}
}
