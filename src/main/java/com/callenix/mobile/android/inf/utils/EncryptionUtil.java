package com.callenix.mobile.android.inf.utils;

import android.util.Base64;

import com.callenix.mobile.android.inf.logging.Logger;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and AES encryption of small secrets kept on the device (wallet security codes): keys are
 * derived from a password and a salt with PBKDF2WithHmacSHA1, data is encrypted with
 * AES/CBC/PKCS5Padding and carried as Base64.
 */
public final class EncryptionUtil {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static final String KEY_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1";

	private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final int KEY_DERIVATION_ITERATIONS = 1000;

	private static final int KEY_LENGTH_BITS = 256;

	/** Salt and IV length: one AES block. */
	private static final int SALT_LENGTH_BYTES = 16;

	private static final SecureRandom RANDOM = new SecureRandom();

	private EncryptionUtil() {
	}

	/**
	 * Returns the SHA-256 hash of the value as 64 lower-case hex digits (null for null).
	 */
	public static String getHashedValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(value.getBytes(UTF_8));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("SHA-256 not available", e);
		}
	}

	/**
	 * Returns 16 random bytes, Base64 encoded: used as a key derivation salt and as an AES IV.
	 */
	public static String generateSalt() {
		byte[] salt = new byte[SALT_LENGTH_BYTES];
		RANDOM.nextBytes(salt);
		return Base64.encodeToString(salt, Base64.NO_WRAP);
	}

	/**
	 * Derives a 256-bit AES key from the password and the salt (PBKDF2WithHmacSHA1).
	 */
	public static SecretKey generateKey(String password, String salt) {
		try {
			KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(UTF_8),
					KEY_DERIVATION_ITERATIONS, KEY_LENGTH_BITS);
			SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_DERIVATION_ALGORITHM);
			byte[] keyBytes = factory.generateSecret(spec).getEncoded();
			return new SecretKeySpec(keyBytes, "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Key derivation failed", e);
		}
	}

	/**
	 * Encrypts the text (UTF-8) with the key's bytes as an AES key and returns it Base64 encoded.
	 */
	public static String encrypt(String plainText, SecretKey key, IvParameterSpec iv) throws InvalidKeyException {
		byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, plainText.getBytes(UTF_8), key, iv);
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	/**
	 * Decrypts Base64 text made by encrypt with the same key and IV.
	 */
	public static String decrypt(String encryptedText, SecretKey key, IvParameterSpec iv) throws InvalidKeyException {
		byte[] plain = crypt(Cipher.DECRYPT_MODE, Base64.decode(encryptedText, Base64.DEFAULT), key, iv);
		return new String(plain, UTF_8);
	}

	private static byte[] crypt(int mode, byte[] input, SecretKey key, IvParameterSpec iv) throws InvalidKeyException {
		if (key == null || key.getEncoded() == null) {
			throw new InvalidKeyException("No key");
		}
		try {
			// The callers wrap the derived bytes under the derivation algorithm's name; the bytes
			// are the AES key.
			SecretKeySpec aesKey = new SecretKeySpec(key.getEncoded(), "AES");
			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			cipher.init(mode, aesKey, iv);
			return cipher.doFinal(input);
		} catch (InvalidKeyException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			Logger.e("AES operation failed", e);
			// A wrong key shows up as a padding failure on decryption.
			throw new InvalidKeyException("AES operation failed: " + e.getMessage());
		}
	}
}
