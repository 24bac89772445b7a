// Stand-in for the OTP-credential SDK's one-time password algorithm: HOTP as specified in RFC 4226.
package com.fentelor.mvip.vault;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OneTimePasswordAlgorithm {

	private static final int[] DIGITS_POWER = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };

	/** Sum of the digits of twice each digit 0..9, for the Luhn checksum. */
	private static final int[] DOUBLE_DIGITS = { 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 };

	private OneTimePasswordAlgorithm() {
	}

	/** The time-based moving factor: the number of whole time steps in the elapsed time. */
	public static long calculateMovingFactor(long elapsedMillis, int timeStepSeconds) {
		return elapsedMillis / 1000L / timeStepSeconds;
	}

	/** Luhn checksum digit of the number (RFC 4226 appendix). */
	public static int calcChecksum(long num, int digits) {
		boolean doubleDigit = true;
		int total = 0;
		while (0 < digits--) {
			int digit = (int) (num % 10);
			num /= 10;
			if (doubleDigit) {
				digit = DOUBLE_DIGITS[digit];
			}
			total += digit;
			doubleDigit = !doubleDigit;
		}
		int result = total % 10;
		if (result > 0) {
			result = 10 - result;
		}
		return result;
	}

	public static byte[] hmacSha1(byte[] keyBytes, byte[] text) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(keyBytes, "RAW"));
		return mac.doFinal(text);
	}

	/**
	 * HOTP value of the secret at the moving factor: codeDigits digits (plus a Luhn digit when
	 * addChecksum), truncated at truncationOffset, or dynamically when it is outside 0..15.
	 */
	public static String generateOTP(byte[] secret, long movingFactor, int codeDigits, boolean addChecksum,
			int truncationOffset) {
		int digits = addChecksum ? codeDigits + 1 : codeDigits;
		byte[] text = new byte[8];
		for (int i = text.length - 1; i >= 0; i--) {
			text[i] = (byte) (movingFactor & 0xff);
			movingFactor >>= 8;
		}
		byte[] hash;
		try {
			hash = hmacSha1(secret, text);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("HmacSHA1 not available", e);
		}
		int offset = hash[hash.length - 1] & 0xf;
		if (0 <= truncationOffset && truncationOffset < hash.length - 4) {
			offset = truncationOffset;
		}
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
				| ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
		int otp = binary % DIGITS_POWER[codeDigits];
		if (addChecksum) {
			otp = otp * 10 + calcChecksum(otp, codeDigits);
		}
		StringBuilder result = new StringBuilder(Integer.toString(otp));
		while (result.length() < digits) {
			result.insert(0, '0');
		}
		return result.toString();
	}
}
