package com.callenix.mobile.android.inf.utils;

import com.google.gson.JsonSyntaxException;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class whose purpose is to encrypt and decrypt messages.
 * 
 */
public final class CryptoMessage {

	private static boolean shouldUseOldKey = false;
	private static Key keyCache;


	private static Key getKey() throws NoSuchAlgorithmException, NoSuchProviderException, IOException, JsonSyntaxException {
		Key key;
		if (shouldUseOldKey) {
			key = oldGenerateKey();
		} else if (keyCache != null) {
			key = keyCache;
		} else {
			String deviceDescriptorString = SharedPrefsHelper.retrieveStringSharedPref("CommonSharedPrefs",
					"deviceDescriptor", false, null);
			if (deviceDescriptorString == null) {
				key = newGenerateKey();
				String keyString = BASE64EncodeUtils.encode(key.getEncoded());
				SharedPrefsHelper.writeStringSharedPref("CommonSharedPrefs", "deviceDescriptor", keyString, false);
				keyCache = key;
			} else {
				byte[] encodedKey = BASE64EncodeUtils.decode(deviceDescriptorString);
				key = new SecretKeySpec(encodedKey, "DESede");
				keyCache = key;
			}
		}
		return key;
	}

	private static Key newGenerateKey() throws IOException, NoSuchAlgorithmException {
		SecureRandom secureRandom = new SecureRandom();

		KeyGenerator kg = KeyGenerator.getInstance("DESede");
		kg.init(secureRandom);
		return kg.generateKey();
	}

	private static Key oldGenerateKey() throws IOException, NoSuchAlgorithmException, NoSuchProviderException {
		byte[] seedByte = BASE64EncodeUtils.decode(DeviceProperties.getDeviceIdentifier());

		SecureRandom secureRandom = new SecureRandom(seedByte);

		// The legacy key was derived from a seeded SHA1PRNG of the "Crypto" provider
		if ("AndroidOpenSSL" == secureRandom.getProvider().getName()) {
			secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			secureRandom.setSeed(seedByte);
		}

		KeyGenerator kg = KeyGenerator.getInstance("DESede");
		kg.init(secureRandom);
		return kg.generateKey();
	}

	/**
	 * Encrypts a message by phone ID, Base64 encodes the value and returns a
	 * string.
	 * 
	 * @param originalMessage
	 *            The original message to encrypt.
	 * @return encryptedMessage The encrypted, Base64 encoded message
	 * @throws CryptoMessageException
	 */
	public static final String encryptByPhoneId(String originalMessage) throws CryptoMessageException {
		String encodedString = null;
		if (originalMessage != null) {
			byte[] originalBytes;
			byte[] encryptedBytes;
			try {
				originalBytes = originalMessage.getBytes("UTF8");
				encryptedBytes = encryptByPhoneId(originalBytes);
				encodedString = BASE64EncodeUtils.encode(encryptedBytes);
			} catch (UnsupportedEncodingException uee) {
				Logger.eml("CryptoMessage.encryptByPhoneId: Caught Exception", uee);

			}
		}
		return encodedString;
	}

	/**
	 * Encrypts a message by phone ID and returns the message in byte array
	 * format.
	 * 
	 * @param originalMessage
	 *            The original message to encrypt.
	 * @return encryptedMessage The encrypted message
	 * @throws CryptoMessageException
	 */
	public static final byte[] encryptByPhoneId(byte[] originalMessage) throws CryptoMessageException {
		byte[] returnByte = null;
		if (originalMessage != null) {
			try {

				Cipher cipher = Cipher.getInstance("DESede");
				Key key = getKey();
				Logger.d("Encryption Byte Algorithm: {}", key.getAlgorithm());

				cipher.init(Cipher.ENCRYPT_MODE, key);
				returnByte = cipher.doFinal(originalMessage);
			} catch (Exception e) {
				Logger.eml("CryptoMessage.encryptByPhoneId: Caught Exception", e);
				throw new CryptoMessageException("CryptoMessage Exception", e);
			}
		}

		return returnByte;
	}

	/**
	 * Decrypts a message by phone ID, Base64 decodes the value and returns a
	 * string.
	 * 
	 * @param encryptedMessage
	 *            The encrypted, Base64 encoded message to decrypt.
	 * @return originalMessage The original message
	 * @throws CryptoMessageException
	 */
	public static final String decryptByPhoneId(String encryptedMessage) throws CryptoMessageException {
		String message = null;

		if (encryptedMessage != null) {
			byte[] encryptedBytes = BASE64EncodeUtils.decode(encryptedMessage);
			byte[] decryptedBytes = decryptByPhoneId(encryptedBytes);

			try {
				message = new String(decryptedBytes, "UTF8");
			} catch (UnsupportedEncodingException uee) {
				Logger.eml("CryptoMessage.decryptByPhoneId: Caught Exception", uee);
			}
		}
		return message;

	}

	/**
	 * Decrypts a message by phone ID and returns the message in byte array
	 * format.
	 * 
	 * @param encryptedMessage
	 *            The encrypted message to decrypt.
	 * @return originalMessage The original message in byte array format
	 * @throws CryptoMessageException
	 */
	public static final byte[] decryptByPhoneId(byte[] encryptedMessage) throws CryptoMessageException {
		byte[] decryptedBytes = null;
		if (encryptedMessage != null) {
			try {
				Cipher cipher = Cipher.getInstance("DESede");

				Key key = getKey();
				Logger.d("Decryption Byte Algorithm: {}", key.getAlgorithm());

				cipher.init(Cipher.DECRYPT_MODE, key);
				decryptedBytes = cipher.doFinal(encryptedMessage);

			} catch (Exception e) {
				Logger.eml("CryptoMessage.decryptByPhoneId: Caught Exception", e);
				throw new CryptoMessageException("CryptoMessage Exception", e);
			}
		}
		return decryptedBytes;

	}

	/**
	 * Runs until the stored crypto version is 58: re-encrypts the quicklogon
	 * token and the listed SharedPrefs items with the new key, then records
	 * the crypto version.
	 */
	public static void convertCrypto() {
		if (SharedPrefsHelper.retrieveIntSharedPref("CommonSharedPrefs", "cryptoVersion", 0) == 58) {
			Logger.v("crypto conversion not necessary");
		} else {
			Logger.d("initiating crypto conversion");
			shouldUseOldKey = true;
			QuickLogonToken tempToken = QuickLogonToken.retrieveQuickLogonToken();
			if (tempToken != null && tempToken.isValid()) {
				shouldUseOldKey = false;
				try {
					tempToken.storeQuickLogonToken();
				} catch (CryptoMessageException cme) {
					Logger.eml("Crypto conversion failure", cme);
				}
			}

			SharedPrefsHelper.writeIntSharedPref("CommonSharedPrefs", "cryptoVersion", 58);
			Logger.eml("Converted Crypto for QuickLogon");

			shouldUseOldKey = true;

			// Add items to this map that we need to re-encrypt.
			// The key should be their PREFS_NAME, and the value should be an
			// array of their encrypted SharedPrefs fields.
			Map<String,String[]> sharedPrefsToConvert = new HashMap<String,String[]>();
			sharedPrefsToConvert.put("TokensSharedPrefs", new String[] { "PushNotificationToken" });
			sharedPrefsToConvert.put("InvestmentWidgetConfigs", new String[] { "RefreshFrequency", "Symbol0", "Symbol1",
					"Symbol2", "Symbol3" });
			sharedPrefsToConvert.put("CommonSharedPrefs", new String[] { "MOST_RECENT_SYMBOLS", "DefaultHomeScreen", "PhoneNickname" });

			for (Map.Entry<String,String[]> entry : sharedPrefsToConvert.entrySet()) {
				for (String sharedPrefsField : entry.getValue()) {
					shouldUseOldKey = true;
					String data = SharedPrefsHelper.retrieveStringSharedPref(entry.getKey(), sharedPrefsField, true, "");
					shouldUseOldKey = false;
					SharedPrefsHelper.writeStringSharedPref(entry.getKey(), sharedPrefsField, data, true);
				}
			}

			SharedPrefsHelper.clearSharedPrefs("VersionInformation");
			Logger.eml("Successfully completed Crypto Conversion");
			shouldUseOldKey = false;
		}
	}
}
