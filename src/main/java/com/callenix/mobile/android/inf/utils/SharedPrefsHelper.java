package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;

/**
 * Class containing helper functions for reading and writing data to shared
 * preferences
 * 
 * 
 */
public class SharedPrefsHelper {
	/**
	 * Method for retrieving a string from shared preferences that is stored at
	 * the given field name. The common shared preferences file is used.
	 * 
	 * @param sharedPrefsField
	 * @return The string read from SharedPrefs
	 */
	public static String retrieveStringSharedPref(String sharedPrefsField) {
		// Reads from "CommonSharedPrefs" with decryption on.
		return retrieveStringSharedPref("CommonSharedPrefs",
				sharedPrefsField, true);
	}

	/**
	 * Method for reading a string from shared preference whether we want to
	 * decrypt the data or not
	 * 
	 * @param sharedPrefsField
	 * @param decrypt
	 *            - true if you want to get the decrypted data
	 * @return The string from SharedPrefs, or an empty string if the
	 *         specified value is not present in shared prefs or cannot be
	 *         decrypted
	 */
	public static String retrieveStringSharedPref(String sharedPrefsField,
			boolean decrypt) {
		return retrieveStringSharedPref("CommonSharedPrefs",
				sharedPrefsField, decrypt);
	}

	/**
	 * Method for reading a string from shared preferences filename given,
	 * potentially decrypting it based on whether the user wants to decrypt it
	 * or not
	 * 
	 * @param sharedPrefsFileName
	 * @param sharedPrefsField
	 * @param decrypt
	 * @return The string from SharedPrefs, or an empty string if the
	 *         specified value is not present in shared prefs or cannot be
	 *         decrypted
	 */
	public static String retrieveStringSharedPref(String sharedPrefsFileName,
			String sharedPrefsField, boolean decrypt) {
		// The default of "" means a missing field comes back as an empty string.
		return retrieveStringSharedPref(sharedPrefsFileName, sharedPrefsField,
				decrypt, "");
	}

	/**
	 * Method for reading a string from shared preferences filename given,
	 * potentially decrypting it based on whether the user wants to decrypt it
	 * or not. Additionally a default value must be provided if the field does
	 * not exist in the shared preferences.
	 * 
	 * @param sharedPrefsFileName
	 * @param sharedPrefsField
	 * @param decrypt
	 * @param defaultValue
	 *            - what to return if the field does not exist in shared
	 *            preferences or cannot be decrypted
	 * @return The string from SharedPrefs or defaultValue if the field does not
	 *         exist
	 */
	public static String retrieveStringSharedPref(String sharedPrefsFileName,
			String sharedPrefsField, boolean decrypt, String defaultValue) {
		// Each call fetches the file through the application session singleton, in MODE_PRIVATE.
		SharedPreferences sharedPreferences = BaseApplicationSession
				.getInstance().getSharedPreferences(sharedPrefsFileName,
						Context.MODE_PRIVATE);

		String data = sharedPreferences.getString(sharedPrefsField,
				defaultValue);

		// Decryption runs on whatever getString returned, including a non-blank defaultValue. Null
		// or whitespace-only data is returned untouched, since isNullOrEmpty trims.
		if (decrypt && !StringFunctions.isNullOrEmpty(data)) {
			try {
				data = CryptoMessage.decryptByPhoneId(data);
			} catch (CryptoMessageException e) {
				// A value that fails to decrypt yields defaultValue instead of an exception.
				data = defaultValue;
			}
		}

		return data;
	}

	/**
	 * Method for writing a string to shared preferences. It will encrypt the
	 * data as well.
	 * 
	 * @param sharedPrefFieldName
	 * @param data
	 * @return True if the SharedPrefs edit was successfully committed
	 */
	public static boolean writeStringSharedPref(String sharedPrefFieldName,
			String data) {
		return writeStringSharedPref("CommonSharedPrefs",
				sharedPrefFieldName, data, true);
	}

	/**
	 * Method for writing a string to shared preferences based on the file name
	 * given. It will encrypt the data.
	 * 
	 * @param sharedPrefsFileName
	 * @param sharedPrefFieldName
	 * @param data
	 * @return True if the SharedPrefs edit was successfully committed
	 */
	public static boolean writeStringSharedPref(String sharedPrefsFileName,
			String sharedPrefFieldName, String data) {
		return writeStringSharedPref(sharedPrefsFileName, sharedPrefFieldName,
				data, true);
	}

	/**
	 * Method for writing a string to shared preferences based on the file name
	 * given. It will only encrypt the data if needed
	 * 
	 * @param sharedPrefsFileName
	 * @param sharedPrefFieldName
	 * @param data
	 * @param encrypt
	 * @return True if the SharedPrefs edit was successfully committed
	 */
	public static boolean writeStringSharedPref(String sharedPrefsFileName,
			String sharedPrefFieldName, String data, boolean encrypt) {
		boolean success = false;

		SharedPreferences sharedPreferences = BaseApplicationSession
				.getInstance().getSharedPreferences(sharedPrefsFileName,
						Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		// Null or blank data is written as given, unencrypted.
		if (encrypt && !StringFunctions.isNullOrEmpty(data)) {
			try {
				editor.putString(sharedPrefFieldName,
						CryptoMessage.encryptByPhoneId(data));
			} catch (CryptoMessageException e) {
				// Nothing is committed on an encryption failure. The field keeps its previous
				// value and false is returned.
				return success;
			}
		} else {
			editor.putString(sharedPrefFieldName, data);
		}

		// commit() writes synchronously on the calling thread and reports whether the write
		// succeeded.
		success = editor.commit();

		return success;
	}

	/**
	 * Writes a true or false for a given field to the common SharedPrefs
	 * location
	 * 
	 * @param sharedPrefFieldName
	 * @param data
	 * @return True if the SharedPrefs edit was successfully committed
	 */
	public static boolean writeBooleanSharedPref(String sharedPrefFieldName,
			boolean data) {
		return writeBooleanSharedPref("CommonSharedPrefs",
				sharedPrefFieldName, data);
	}

	/**
	 * Writes a true or false for a given field to given SharedPrefs location
	 * 
	 * @param sharedPrefsFileName
	 * @param sharedPrefFieldName
	 * @param data
	 * @return True if the SharedPrefs edit was successfully committed
	 */
	public static boolean writeBooleanSharedPref(String sharedPrefsFileName,
			String sharedPrefFieldName, boolean data) {
		SharedPreferences sharedPreferences = BaseApplicationSession
				.getInstance().getSharedPreferences(sharedPrefsFileName,
						Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putBoolean(sharedPrefFieldName, data);

		// commit() writes synchronously and returns false if the write fails.
		return editor.commit();
	}

	/**
	 * Retrieves a true or false for a given field from given SharedPrefs file
	 * location.
	 * 
	 * @param sharedPrefsFileName
	 * @param sharedPrefsField
	 * @param defaultBool
	 *            - the value that should be returned if the field does not
	 *            exist
	 * @return True or false, defaultBool if the field does not exist
	 */
	public static boolean retrieveBooleanSharedPref(String sharedPrefsFileName,
			String sharedPrefsField, boolean defaultBool) {
		boolean data = false;

		SharedPreferences sharedPreferences = BaseApplicationSession
				.getInstance().getSharedPreferences(sharedPrefsFileName,
						Context.MODE_PRIVATE);

		// getBoolean throws ClassCastException if the field holds a non-boolean value.
		data = sharedPreferences.getBoolean(sharedPrefsField, defaultBool);

		return data;
	}

	/**
	 * Retrieves a true or false for a given field from common SharedPrefs
	 * location
	 * 
	 * @param sharedPrefsField
	 * @return True or false
	 */
	public static boolean retrieveBooleanSharedPref(String sharedPrefsField) {
		boolean data = false;
		// A missing field reads as false.
		data = retrieveBooleanSharedPref("CommonSharedPrefs",
				sharedPrefsField);
		return data;
	}

	// overloader for when you want to use a bool so you can pass false or
	// checkbox.issChecked()
	public static boolean retrieveBooleanSharedPref(String sharedPrefsField,
			Boolean defaultBool) {
		boolean data = false;
		// defaultBool is unboxed, so a null Boolean throws NullPointerException.
		data = retrieveBooleanSharedPref("CommonSharedPrefs",
				sharedPrefsField, defaultBool.booleanValue());
		return data;
	}

	// overloader for passing in file name
	public static boolean retrieveBooleanSharedPref(String sharedPrefsFileName,
			String sharedPrefsField) {
		return retrieveBooleanSharedPref(sharedPrefsFileName, sharedPrefsField,
				false);
	}

	/**
	 * Method for clearing all the settings out of shared prefs at a given file
	 * location
	 * 
	 * @param sharedPrefsFileName
	 * @return True if the clear settings operation was successful
	 */
	public static boolean clearSharedPrefs(String sharedPrefsFileName) {
		SharedPreferences sharedPreferences = BaseApplicationSession
				.getInstance().getSharedPreferences(sharedPrefsFileName,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Removes every key in this one file, encrypted values included. Other preference files
		// are untouched.
		editor.clear();
		return editor.commit();
	}

	public static int retrieveIntSharedPref(String sharedPrefsFileName,
			String sharedPrefsField, int defaultValue) {
		int data = 0;
		SharedPreferences sharedPreferences = BaseApplicationSession
				.getInstance().getSharedPreferences(sharedPrefsFileName,
						Context.MODE_PRIVATE);

		// getInt throws ClassCastException if the field was stored as another type.
		data = sharedPreferences.getInt(sharedPrefsField, defaultValue);

		return data;
	}

	public static boolean writeIntSharedPref(String sharedPrefsFileName,
			String sharedPrefFieldName, int value) {
		SharedPreferences sharedPreferences = BaseApplicationSession
				.getInstance().getSharedPreferences(sharedPrefsFileName,
						Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		// The int is stored without encryption.
		editor.putInt(sharedPrefFieldName, value);

		return editor.commit();

	}
}
