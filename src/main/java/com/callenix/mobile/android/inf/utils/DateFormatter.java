package com.callenix.mobile.android.inf.utils;

import com.callenix.mobile.android.inf.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class provides the common utils used for date format conversion.
 *
 */
public class DateFormatter {

	/**
	 * This method will convert the Date object to display date format in
	 * "MMMM d, yyyy" format.
	 * 
	 * @param date
	 * @return String in "MMMM d, yyyy" format.
	 */

	public static String getDateDisplayFormat(Date date) {
		String formattedDate = null;
		try {
			SimpleDateFormat outFormat = new SimpleDateFormat("MMMM d, yyyy");
			formattedDate = outFormat.format(date);
		} catch (Exception e) {
			Logger.e(" Exception occur while returning date. ", e);

		}
		return formattedDate;
	}
}
