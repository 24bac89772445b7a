package com.callenix.mobile.android.inf.utils;

import com.callenix.mobile.android.inf.logging.Logger;

import java.math.BigDecimal;

/**
 * Utility static method to format an account balance that includes a given
 * rounding rule.
 * 
 * 
 */
public class PriceFormatter
{

    /**
     * Method for populating the appropriate price formatting
     * 
     * @param originalNumString
     * @param ignoreCents
     * @return A formatted price string
     */
    public static String formatPrice(String originalNumString, Boolean ignoreCents)
    {
        String amtAfterDecimalPoint = originalNumString;
        double amt = 0;
        Logger.v("PriceFormatter", "Original Cost before formating = ", originalNumString);
        // The portion of the number after decimal point
        if (originalNumString.contains("."))
        {
            // The slice keeps the dot, so "12.75" gives ".75", which parses to 0.75; amt holds
            // only the fractional part.
            amtAfterDecimalPoint = originalNumString.substring(originalNumString.indexOf("."));
            amt = Double.parseDouble(amtAfterDecimalPoint);

            // If cents are hidden and 0.50 and up then add 1.00
            if(ignoreCents && amt >= 0.50){
                // Rounds up by adding one to the whole value before the fraction is cut off. For
                // example, "12.75" becomes 13.75, then "13".
                originalNumString = new BigDecimal(originalNumString).add(BigDecimal.ONE).toPlainString();
            }

            // Trim the decimal place and anything after it for now
            originalNumString = originalNumString.substring(0, originalNumString.indexOf("."));
        }

        // This always yields 3. It is the offset of the first group of three digits from the
        // right.
        int indexCommaPos = commaLocation(originalNumString);

        // Loop to insert commas from right to left
        for (int i = 3; i < originalNumString.length(); i = i + 4)
        {
            if (originalNumString.length() > i)
            {
                // Insert comma
                originalNumString = originalNumString.substring(0, originalNumString.length() - i) + ","
                        + originalNumString.substring(originalNumString.length() - indexCommaPos, originalNumString.length());
            }

            indexCommaPos += 4;
        }

        // Reset the originalNumString to nicely format with '$'
        originalNumString = "$" + originalNumString;
        // Add the decimal place and trailing decimal places if applicable
        if(!ignoreCents){
            // A zero fraction adds no cents, so "5.00" gives "$5".
            if (amt != 0)
            {
                Logger.v("PriceFormatter", "amount after decimal point = ",amt);
                // substring(1) drops the leading "0" of "0.75", leaving ".75".
                originalNumString = originalNumString + Double.toString(amt).substring(1);
                // A fraction with one printed digit, such as 0.5 shown as ".5", gets a trailing
                // "0" to make ".50".
                if (Double.toString(amt).length() == 3)
                {
                    originalNumString = originalNumString + "0";
                }
            }
        }

        return originalNumString;
    }

    /**
     * Return the index location of the next comma
     */
    private static int commaLocation(String charNum)
    {
        return 3;
    }
}
