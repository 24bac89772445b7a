/*
 * Sets a TextView's text, falling back to defaultText when text is null or empty, and logs a
 * warning instead of touching a null view.
 */
package com.callenix.mobile.android.app.common.layouts.utils;

import android.widget.TextView;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class TextViewHelper
{
	public static void setTextViewText(TextView textView, String text, String defaultText)
	{
		if (textView == null)
		{
			Logger.w("setTextViewText", "null TextView detected");
		}
		else if (StringFunctions.isNullOrEmpty(text))
		{
			textView.setText(defaultText);
		}
		else
		{
			textView.setText(text);
		}
	}
}
