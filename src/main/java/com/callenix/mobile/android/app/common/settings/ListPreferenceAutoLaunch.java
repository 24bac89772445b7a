/*
 * A list preference that, when its dialog closes, passes the result to an optional handler and
 * then runs the standard ListPreference handling, which saves a positive choice.
 */
package com.callenix.mobile.android.app.common.settings;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ListPreferenceAutoLaunch extends ListPreference
{

	private IListPreferenceHandler handler;
	
	public ListPreferenceAutoLaunch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public interface IListPreferenceHandler
	{
		void onDialogClosed(boolean positiveResult);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		if (handler != null)
		{
			handler.onDialogClosed(positiveResult);
		}
		
		super.onDialogClosed(positiveResult);
	}
}
