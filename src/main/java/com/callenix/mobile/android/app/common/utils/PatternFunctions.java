package com.callenix.mobile.android.app.common.utils;

import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains static functions that assist with pattern recognition.
 *
 */
public class PatternFunctions
{
    /**
     * Matches a string against an email pattern.
     * @param emailAddress String to check
     * @return true if text matches pattern
     */
    public static boolean matchesEmailAddressPattern(String emailAddress) {
          String emailAddressRegularExpression = "^[\\w\\.-]+@{1}+([\\w\\-]+\\.)+[A-Z]{2,}$";
          // false means we want a case-insensitive match
          return matchesPattern(emailAddress, emailAddressRegularExpression, false);
    }
    
    /**
     * Matches a string against a phone number pattern.
     * @param phoneNumber String to check
     * @return true if text matches pattern
     */
    public static boolean matchesPhoneNumberPattern(String phoneNumber) {
        String phoneNumberRegularExpression = "^[\\d ]?[- ]?\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{4})$";

        // false means we want a case-insensitive match
        return matchesPattern(phoneNumber, phoneNumberRegularExpression, false);
    }
	
    /**
     * Matches a string against the provided regular expression
     * @param value String to check
     * @param regularExpression Regular expression used to check text against 
     * @param caseSensitive True if case sensitive search should be performed
     * @return true if text matches pattern
     */
    public static boolean matchesPattern(String value, String regularExpression, boolean caseSensitive)
    {
        if (StringFunctions.isNullOrEmpty(value))
        	return false;

        int caseSensitivityFlag = Pattern.CASE_INSENSITIVE;
        if (caseSensitive) 
        	caseSensitivityFlag = 0;
        
        Pattern pattern = Pattern.compile(regularExpression, caseSensitivityFlag);
        Matcher matcher = pattern.matcher(value);
        
        return matcher.matches();
    }
}
