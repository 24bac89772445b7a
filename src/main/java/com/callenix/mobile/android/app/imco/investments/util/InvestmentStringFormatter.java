package com.callenix.mobile.android.app.imco.investments.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.callenix.mobile.android.R;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 
 * The InvestmentStringFormatter class contains formatting methods that are used by the investments module.
 * 
 * 
 */
public class InvestmentStringFormatter {

	/**
	 * Both formatters are created lazily on first use and then shared by every call.
	 * unloadFormatters clears them, so the next call builds fresh ones in the then-current default
	 * locale.
	 */
	private static NumberFormat quantityFormat;
	private static NumberFormat percentsFormat;

	/**
	 * Returns the formatted fields based on the formatType (formatType is the indices based on the array definition)<br>
	 * <Br>
	 * 
	 * 
	 * @param c
	 *            The application context.
	 * @param value
	 *            The field value.
	 * @param formatType
	 *            The formatType (formatType is a number based on the array definition).
	 * @return The formatted string, or an empty one for an unknown formatType.
	 */
	public static CharSequence formatValue(Context c, double value, int formatType) {
		return formatValue(c, value, formatType, true);
	}

	/**
	 * Returns the formatted fields based on the formatType (formatType is the indices based on the array definition)<br>
	 * <Br>
	 * 
	 * 
	 * @param c
	 *            The application context.
	 * @param value
	 *            The field value.
	 * @param formatType
	 *            The formatType (formatType is a number based on the array definition).
	 * @param isColor
	 *            Boolean to show color or not.
	 * @return The formatted string, or an empty one for an unknown formatType.
	 */
	public static CharSequence formatValue(Context c, double value, int formatType, boolean isColor) {

		SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

		// A formatType outside 0 to 4 leaves the builder empty. isColor only affects case 0. Cases
		// 2 and 4 are always colored by sign, and cases 1 and 3 never are.
		switch (formatType) {

		case 0:
			String percentage = getPercentage(value);
			spanBuilder.append(percentage);
			if (isColor)
				spanBuilder.setSpan(new ForegroundColorSpan(getColorForValue(c, value)), 0, spanBuilder.length(), 0);
			break;
		case 1:
			spanBuilder.append(getCurrency(value));
			break;
		case 2:
			String val = getCurrencyChange(value);
			// getCurrencyChange drops the sign, so it is put back here. For example, 5.5 gives
			// "+$5.50", -5.5 gives "-$5.50" and 0 gives "$0.00".
			spanBuilder.append((getPrependedSymbol(value)) + val);
			spanBuilder.setSpan(new ForegroundColorSpan(getColorForValue(c, value)), 0, spanBuilder.length(), 0);
			break;
		case 3:
			String quant = getQuantity(value);
			// Negative quantities use parentheses instead of a minus sign. For example, -12.5
			// gives "(12.500)".
			if (quant.contains("-")) {
				quant = getQuantity(value).replace("-", "");
				quant = "(" + quant + ")";
			}
			spanBuilder.append(quant);

			break;
		case 4:
			// -9.E-11 marks a value that is not available
			if (value == -9.E-11) {
				spanBuilder.append("N/A");
			} else {
				spanBuilder.append(getCurrency(value));
			}
			spanBuilder.setSpan(new ForegroundColorSpan(getColorForValue(c, value)), 0, spanBuilder.length(), 0);
			break;
		}

		return spanBuilder;
	}

	/**
	 * Check if the string to be truncated is greater than the desired max string length. If it is then truncate the
	 * string adding an ellipses (...).
	 * 
	 * @param stringToShorten
	 *            The string to check the length on.
	 * 
	 * @param msl
	 *            The max string legth desired for the string.
	 * 
	 * @return Shorter string.
	 */
	public static String getTruncatedString(String stringToShorten, int msl) {
		String shorterString = stringToShorten;

		// Null, empty and strings of at most msl characters are returned unchanged. A truncated
		// result is exactly msl long: "ABCDEFGHIJ" with msl 8 gives "ABCDE...". When truncating,
		// msl must be at least 3, or substring gets a negative end index.
		if ((false == StringFunctions.isNullOrEmpty(stringToShorten)) && (stringToShorten.length() > msl)) {
			shorterString = stringToShorten.substring(0, msl - 3) + "...";
		}

		return shorterString;
	}

	/**
	 * Unloads the formatters.
	 */
	public static void unloadFormatters() {
		quantityFormat = null;
		percentsFormat = null;
	}

	/**
	 * Gets the color.
	 * 
	 * @param t
	 *            string.
	 * @return colorResult
	 */
	public static int getColorForValue(String t) {
		// -1 means there is no original color, so "0.00" is colored like any other non-negative
		// text.
		return getColorForValue(t, -1);
	}

	/**
	 * Gets the color of a string.
	 * 
	 * @param t
	 *            string.
	 * @param originalColor
	 *            The original color.
	 * @return colorResult
	 */
	public static int getColorForValue(String t, int originalColor) {
		// Returns a color resource id, not a resolved color. setColorForValue resolves it through
		// Resources. The private Context overload returns an already resolved color instead.
		int colorResult;
		if (t == null) {
			colorResult = R.color.usaa_text_color_unavailable;
		} else if (t.equals("0.00") && originalColor != -1) {
			colorResult = originalColor;
		} else {
			if (t.contains("-")) {
				colorResult = R.color.negative_amount_red;
			} else {
				colorResult = R.color.usaa_text_color_unavailable;
			}
		}
		return colorResult;
	}

	/**
	 * Sets the color.
	 * 
	 * @param resources
	 *            . The resources.
	 * @param t
	 *            string to set color for.
	 * @param originalColor
	 *            resource id.
	 * @return coloredText
	 */
	public static CharSequence setColorForValue(Resources resources, String t, int originalColor) {
		SpannableStringBuilder coloredText = new SpannableStringBuilder();
		coloredText.append(t);
		int color = getColorForValue(t, originalColor);
		coloredText.setSpan(new ForegroundColorSpan(resources.getColor(color)), 0, coloredText.length(), 0);
		return coloredText;
	}

	/**
	 * Prepends the symbol that indicates gains or losses. If the value double is zero, then nothing is prepended.
	 * 
	 * @param value
	 *            The value to indicate gains or losses.
	 * @return The symbol to prepend.
	 */
	private static String getPrependedSymbol(double value) {

		String symbol;
		if (value > 0) {
			symbol = "+";
		} else if (value < 0) {
			symbol = "-";
		} else {
			symbol = "";
		}

		return symbol;
	}

	/**
	 * Once we get the number(s) as a double we can compare the values to determine what color we should show.
	 * 
	 * @param c
	 *            Context
	 * @param value
	 *            The value to analyze.
	 * @return The color that will be shown.
	 */
	private static int getColorForValue(Context c, double value) {

		int color;

		if (value > 0) {
			color = c.getResources().getColor(R.color.usaa_text_positive_data);

		} else if (value < 0) {
			color = c.getResources().getColor(R.color.usaa_text_negative_data);
		} else {
			// Exactly zero gets white rather than the positive or negative color.
			color = c.getResources().getColor(R.color.white);
		}

		return color;
	}

	/**
	 * Returns a formatted quantity with number formatter and exactly 3 fractional digits.<br>
	 * <br>
	 * 
	 * @param value
	 *            The value to format the quantity.
	 * @return The formatted quantity.
	 */
	private static String getQuantity(double value) {
		// Uses default-locale separators and always shows exactly three fraction digits. For
		// example, 2 gives "2.000" and 1.23456 gives "1.235".
		if (quantityFormat == null) {
			quantityFormat = DecimalFormat.getInstance();
			quantityFormat.setMinimumFractionDigits(3);
			quantityFormat.setMaximumFractionDigits(3);
		}
		return quantityFormat.format(value);
	}

	/**
	 * Formats the value as a US currency amount, wrapping amounts of -0.01 or less in parentheses.
	 * 
	 * @param value
	 *            The value to format.
	 * @return The formatted currency string.
	 */
	private static String getCurrency(double value) {
		String result = "$";
		int maxNumberOfDigits = 2;
		// Every value below .001, including all negatives, may show up to four fraction digits.
		// For example, 0.0005 gives "$0.0005", 0.005 gives "$0.005", 12.3 gives "$12.30" and
		// -1.23456 gives "($1.2346)".
		if (value < .001) {
			maxNumberOfDigits = 4;
		} else if (value < .01) {
			maxNumberOfDigits = 3;
		}

		// Locale.US fixes the '.' and ',' separators and a leading '-' on negatives, so
		// substring(1) removes exactly the minus sign.
		NumberFormat use = DecimalFormat.getInstance(Locale.US);
		use.setMinimumFractionDigits(2);
		use.setMaximumFractionDigits(maxNumberOfDigits);
		String curr = use.format(value);
		// Amounts between -0.01 and 0, such as -0.005, show as "$0.005" with no sign and no
		// parentheses.
		if (value <= -0.01) {
			// drop the minus sign from "-#.##" and add standarized parens
			result += curr.substring(1, curr.length());
			result = "(" + result + ")";
		} else if (value < 0) {
			// change a "-#.##" into "$#.##"
			result += curr.substring(1, curr.length());
		} else {
			// add a "$" to "#.##"
			result += curr;
		}
		return result;
	}

	/**
	 * Formats the value as a currency amount without a sign.
	 * 
	 * @param value
	 *            The value to format.
	 * @return The formatted currency string.
	 */
	private static String getCurrencyChange(double value) {
		String result = "$";
		int maxNumberOfDigits = 2;
		if (value < .001) {
			maxNumberOfDigits = 4;
		} else if (value < .01) {
			maxNumberOfDigits = 3;
		}

		// Default locale here, so separators follow the device.
		NumberFormat use = DecimalFormat.getInstance();
		use.setMinimumFractionDigits(2);
		use.setMaximumFractionDigits(maxNumberOfDigits);
		String curr = use.format(value);
		if (value < 0) {
			// change a "-#.##" into "$#.##"
			result += curr.substring(1, curr.length());
		} else {
			// add a "$" to "#.##"
			result += curr;
		}
		return result;
	}

	/**
	 * Formats the value as a percentage.
	 * 
	 * @param value .
	 *            The fraction to show as a percentage.
	 * @return The formatted percentage.
	 */
	private static String getPercentage(double value) {
		String result = "";
		if (percentsFormat == null) {
			percentsFormat = DecimalFormat.getInstance();
		}
		// value is a fraction. For example, 0.0523 gives "5.23%", 1.5 gives "150.0%" and -2 gives
		// "-200.0%".
		double tempValue = value * 100;

		// If the value is ±100% or greater, adjust the percentage sizes to 1 fractional digits.
		if (tempValue >= 100.00 || tempValue <= -100.00) {
			// Both limits are set on every call because the shared formatter keeps whatever the
			// previous call left.
			percentsFormat.setMaximumFractionDigits(1);
			percentsFormat.setMinimumFractionDigits(1);
		} else {
			percentsFormat.setMaximumFractionDigits(2);
			percentsFormat.setMinimumFractionDigits(2);
		}

		result += percentsFormat.format(tempValue);
		result += "%";
		return result;
	}

	/**
	 * Formats the change string.
	 * 
	 * @param change
	 *            The string to be formatted.
	 * 
	 * @return The formatted change string.
	 */
	public static String getChangeString(String change) {
		return getChangeString(null, change);
	}

	/**
	 * Formats the change string.
	 * 
	 * @param lastPrice
	 *            The last price.
	 * @param change
	 *            The string to be formatted.
	 * @return The formatted change string.
	 */
	public static String getChangeString(String lastPrice, String change) {
		String changeText = "";
		if (StringFunctions.isNullOrEmpty(change)) {
			return changeText;
		}

		NumberFormat changeFormat = DecimalFormat.getInstance();
		changeFormat.setMaximumFractionDigits(2);
		changeFormat.setMinimumFractionDigits(2);
		try {
			// A price below 1 allows up to four fraction digits. For example, lastPrice "0.5" with
			// change "0.01234" gives "0.0123".
			if (lastPrice != null && Double.parseDouble(lastPrice) < 1.0) {
				changeFormat.setMinimumFractionDigits(2);
				changeFormat.setMaximumFractionDigits(4);
			}
			changeText += changeFormat.format(Double.parseDouble(change));
		} catch (NumberFormatException nfe) {
			// An unparseable change or lastPrice makes the method return "".
			Logger.e("Exception occur while formatting change ", nfe);
			// return a blank string.
		}
		return changeText;
	}

}
