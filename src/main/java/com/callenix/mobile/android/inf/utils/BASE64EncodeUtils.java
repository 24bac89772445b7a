package com.callenix.mobile.android.inf.utils;

import com.callenix.mobile.android.inf.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.util.encoders.Base64Encoder;

/**
 * This is a wrapper class to base64 encode and decode
 * util. This provides abstraction to the underlying
 * implementation and can be used for any version of the
 * the implementation as long as function signature
 * stays same
 *
 */
public class BASE64EncodeUtils {
	private static final Base64Encoder ENCODER = new Base64Encoder();

	/**
	 * Base64 encodes a byte array
	 * 
	 * @param toBeEncoded
	 *            Byte Array that needs to be encoded.
	 * @return String the base64 encoded Byte Array.
	 */
	public static String encode(byte[] toBeEncoded) {

		ByteArrayOutputStream ost = new ByteArrayOutputStream();

		try {
			ENCODER.encode(toBeEncoded, 0, toBeEncoded.length, ost);
		} catch (IOException e) {

			Logger.e(e);

		}

		return ost.toString();

	}

	/**
	 * Base64 decode a string
	 * 
	 * @param toBeDecoded
	 *            String that needs to be decoded.
	 * @return byte[] the byte array of decoded string.
	 */

	public static byte[] decode(String toBeDecoded) {

		ByteArrayOutputStream ost = new ByteArrayOutputStream();
		try {
			ENCODER.decode(toBeDecoded, ost);
		} catch (IOException e) {
			Logger.e(e);
		} catch(StringIndexOutOfBoundsException e){
			Logger.d("toBeDecode equals {}", toBeDecoded);
		}

		return ost.toByteArray();

	}

}
