package com.callenix.mobile.android.inf.utils;

import com.callenix.mobile.android.inf.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Class for performing general string functions on string objects
 * 
 * 
 */
public class StringFunctions {

	/**
	 * Method for removing the specified character from a string. Returns a
	 * new string; an empty string if the input is null.
	 * 
	 * @param string
	 * @param c
	 */
	@Deprecated
	public static String removeChar(String string, char c) {
		String newString = new String();

		// A null input returns an empty string.
		if (string != null) {
			for (int i = 0; i < string.length(); i++) {
				if (string.charAt(i) != c) {
					newString += string.charAt(i);
				}
			}
		}
		return newString;
	}

	/**
	 * Method for determining if a string is a null or empty object
	 * 
	 * @param anInputString
	 * @return True if the string is null or empty
	 */
	public static boolean isNullOrEmpty(String anInputString) {
		// Trimming makes a whitespace-only string count as empty, so "  " is true.
		if ((anInputString == null) || (anInputString.trim().length() == 0)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Method for determining if a string is a null or empty object, without trimming it
	 * @param anInputString
	 * @return True if the string is null or has length zero
	 */
	public static boolean isNullOrEmptyNoTrim(String anInputString) {
		// Unlike isNullOrEmpty, "  " here is false.
		if ((anInputString == null) || (anInputString.length() == 0)){
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Method for splitting an array of strings of the form:
	 * 
	 * name=value
	 * 
	 * into a name value pair list. Entries without a value are skipped.
	 * 
	 * @param params
	 *            Name Value pair String array
	 * @return null if no params are given, otherwise the list of split pairs
	 */
	public static List<NameValuePair> splitNameValues(String[] params) {

		// A null or zero-length array returns null, not an empty list.
		List<NameValuePair> paramList = null;

		if (params != null && params.length > 0) {

			Logger.i("total params = {}", params.length);

			paramList = new ArrayList<NameValuePair>();

			for (int i = 0; i < params.length; i++) {
				// "a=" splits to ["a"] because trailing empty strings are dropped, so it is
				// skipped. For "a=b=c" the value is "b" and "c" is lost.
				String[] nameValuePair = params[i].split("=");
				Logger.i("param = {}", params[i]);
				if (nameValuePair.length > 1) {
					paramList.add(new BasicNameValuePair(nameValuePair[0],
							nameValuePair[1]));
				}
			}
		}
		return paramList;
	}

	/**
	 * Method for UI formatting of a number with a thousands comma such as
	 * X,XXX. Only one comma is inserted.
	 * 
	 * @param count
	 * @return The count in String form with a comma
	 */
	public static String formatNumber(int count) {
		String formattedCount = String.valueOf(count);
		// Only one comma is added. For example, 12345 gives "12,345", but 1234567 gives
		// "1234,567".
		if ((formattedCount != null) && (formattedCount.length() > 3)) {
			formattedCount = formattedCount.substring(0,
					formattedCount.length() - 3)
					+ ","
					+ formattedCount.substring(formattedCount.length() - 3,
							formattedCount.length());
		}

		return formattedCount;
	}

	/**
	 * Method for replacing the specified character in a string with a
	 * replacement string. Returns a new string; an empty string if the input
	 * is null.
	 * 
	 * @param string
	 * @param c
	 * @param replacementStr
	 */
	@Deprecated
	public static String replaceChar(String string, char c,
			String replacementStr) {
		String newString = new String();

		if (string != null) {
			for (int i = 0; i < string.length(); i++) {
				if (string.charAt(i) != c) {
					newString += string.charAt(i);
				} else {
					newString += replacementStr;
				}
			}
		}
		return newString;
	}

	/**
	 * Method for removing all non numeric characters from a string. It allows
	 * '\-' and '\.' as numbers
	 * 
	 * @param str
	 * @return The numeric only version of a string sent in
	 */
	public static String removeNonNumericChars(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder numericString = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			// Every '-' and '.' is kept, so "a-1.2.3" gives "-1.2.3", which may not parse as a
			// number.
			if (Character.isDigit(str.charAt(i)) || str.charAt(i) == '-'
					|| str.charAt(i) == '.') {
				numericString.append(str.charAt(i));
			}
		}
		return numericString.toString();
	}

	/**
	 * Method for determining if a string is a numeric - no decimal point
	 * 
	 * @param anInputString
	 * @return True if the string is non-empty and contains only digits
	 */
	public static boolean isNumeric(String anInputString) {
		boolean result = false;

		// Whitespace-only input is false. " 12" is also false, because a space is not a digit.
		// Character.isDigit also accepts non-ASCII digits.
		if (!isNullOrEmpty(anInputString)) {
			for (int i = 0; i < anInputString.length(); i++) {
				if (!Character.isDigit(anInputString.charAt(i))) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}

}
