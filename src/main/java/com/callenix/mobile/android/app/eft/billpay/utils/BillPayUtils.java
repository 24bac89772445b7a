package com.callenix.mobile.android.app.eft.billpay.utils;

import android.view.View;
import com.callenix.mobile.android.app.R;

/**
 * This class contains Bill pay utility methods.
 */
public class BillPayUtils {

	/**
	 * Utility's Method to set respective Ribbon Background for Ribbon Layout.
	 * 
	 * @param layout
	 *            instance corresponding to Ribbon's Layout.
	 * @param ribbonValue
	 *            of an Integer type signifies payee's ribbon status.
	 * @param ribbonColor
	 *            of an Integer type signifies ribbon's text color
	 */
	public static void setRibbonBackground(View layout, int ribbonValue, int ribbonColor) {
		// Passes isGone as false, so an unknown ribbonValue leaves the layout INVISIBLE and still
		// taking up its space.
		setRibbonBackground(layout, ribbonValue, ribbonColor, false);
	}

	/**
	 * Utility's Method to set respective Ribbon Background for Ribbon Layout.
	 * 
	 * @param layout
	 *            instance corresponding to Ribbon's Layout.
	 * @param ribbonValue
	 *            of an Integer type signifies payee's ribbon status.
	 * @param isGone
	 *            which signifies if ribbon layout is gone permanently.
	 */
	public static void setRibbonBackground(View layout, int ribbonValue, boolean isGone) {
		// Only values 1 to 3 set a background. Any other value hides the layout and leaves its
		// background as it was.
		switch (ribbonValue) {
		case 1:
			layout.setBackgroundResource(R.drawable.billpay_notification_ribbon_1);
			break;
		case 2:
			layout.setBackgroundResource(R.drawable.billpay_notification_ribbon_2);

			break;
		case 3:
			layout.setBackgroundResource(R.drawable.billpay_notification_ribbon_3);
			break;
		default:
			// GONE frees the layout's space and INVISIBLE keeps it. Visibility is never set back
			// to VISIBLE here, so a reused view must be shown again by the caller.
			layout.setVisibility(isGone ? View.GONE : View.INVISIBLE);
			break;
		}
	}

	/**
	 * Utility's Method to set respective Ribbon Background for Ribbon Layout.
	 * 
	 * @param layout
	 *            instance corresponding to Ribbon's Layout.
	 * @param ribbonValue
	 *            of an Integer type signifies payee's ribbon status.
	 * @param ribbonColor
	 *            of an Integer type signifies ribbon's text color
	 * @param isGone
	 *            which signifies if ribbon layout is gone permanently.
	 */

	public static void setRibbonBackground(View layout, int ribbonValue, int ribbonColor, boolean isGone) {
		// Maps ribbonValue the same way as the overload without ribbonColor.
		switch (ribbonValue) {
		case 1:
			layout.setBackgroundResource(R.drawable.billpay_notification_ribbon_1);
			break;
		case 2:
			layout.setBackgroundResource(R.drawable.billpay_notification_ribbon_2);

			break;
		case 3:
			layout.setBackgroundResource(R.drawable.billpay_notification_ribbon_3);
			break;
		default:
			layout.setVisibility(isGone ? View.GONE : View.INVISIBLE);
			break;
		}

	}
}
