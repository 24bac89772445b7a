/*
 * Static helpers for stripping leading zeros and rewriting MM/dd/yyyy dates with month names.
 */
package com.callenix.mobile.android.app.eft.movemoney.utils;

import com.callenix.mobile.android.inf.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MoveMoneyUtils {

    /**
     * Stops one character short of the end, so "00120" gives "120", "000" keeps one "0", and "" is
     * returned as is; null throws NullPointerException.
     */
    public static  String trimLeadingZeros(String inputString)
    {
        char CHAR_ZERO = '0';
        int counter = 0;
        int lastCharPosition = inputString.length() - 1;
        while (counter < lastCharPosition && inputString.charAt(counter) == CHAR_ZERO)
            counter++;

        if(counter != inputString.length()){
            return( inputString.substring(counter) );
        }
        else
        return inputString;
    }

    /**
     * Parses MM/dd/yyyy and writes a full or short month name, two-digit day and year, in the
     * default locale. SimpleDateFormat is lenient, so out-of-range fields roll over. Any exception
     * is logged and gives null.
     */
    public static String conversionOfDate(String transactionDate, boolean displayFullMonth) {
        String monthFormat;
        SimpleDateFormat sdfTo;
        if(displayFullMonth)
            monthFormat = "MMMM";
        else
            monthFormat = "MMM";
        try {

            String dateTo="" ;
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date d = null;

            d = sdf.parse(transactionDate);
             sdfTo= new SimpleDateFormat(monthFormat+" dd, yyyy");
             dateTo = sdfTo.format(d);
            return dateTo;
        } catch (Exception e) {
            Logger.d("Unable to convert the date in MoveMoneyActivityAdapter"+e.getMessage());
        }
        return null;
    }
}
