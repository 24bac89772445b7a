package com.callenix.mobile.android.inf.application;

import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

/**
 * This class contains a static method which compares the last installed version
 * code with the current one to detect installs and updates.
 */
public class ApplicationInformationManager
{
	/**
	 * Checks to see if the app has been updated since last launch
	 */
	public static void checkVersionForAppUpdate()
	{
		// -1 is returned when no version code has been stored yet, so it marks the first launch
		// after a fresh install.
		int lastInstalledVersion = SharedPrefsHelper.retrieveIntSharedPref("CommonSharedPrefs",
				"lastInstalledVersionCode", -1);
		// Any mismatch rewrites the stored code, including a downgrade, which fires neither
		// callback. Each version's callback therefore runs once.
		if (lastInstalledVersion != AppProperties.getAppVersionCode())
		{
			if (lastInstalledVersion == -1)
			{
				Logger.v("First launch after app install");
				BaseApplicationSession.getInstance().onApplicationInstall();
			}
			else if (lastInstalledVersion < AppProperties.getAppVersionCode())
			{
				Logger.v("First launch after app update");
				BaseApplicationSession.getInstance().onApplicationUpdate();
			}
			// Re-init last installed version
			SharedPrefsHelper.writeIntSharedPref("CommonSharedPrefs",
					"lastInstalledVersionCode", AppProperties.getAppVersionCode());
		}
	}
}
