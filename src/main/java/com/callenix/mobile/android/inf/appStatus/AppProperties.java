/*
 * Reads the installed package's version code and version name through the application session's
 * PackageManager. The version code is cached in a static field after the first successful lookup.
 * The version name is looked up on every call, and outside market builds a non-empty
 * "softAppVersion" shared preference replaces it.
 */
package com.callenix.mobile.android.inf.appStatus;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

/**
 * Convenient static methods to get important details about the app
 *
 */
public class AppProperties
{
	/**
	 * Null until a package lookup succeeds, after which later calls reuse it without asking the
	 * PackageManager again.
	 */
	private static Integer appVersionCode;
	
	/***
	 * Returns the app version code 
	 */
	public static int getAppVersionCode()
	{
		if(appVersionCode == null)
		{
			BaseApplicationSession baseSession = BaseApplicationSession.getInstance();
			PackageManager manager = baseSession.getPackageManager();
			PackageInfo info;
			try
			{
				info = manager.getPackageInfo(baseSession.getPackageName(), PackageManager.GET_META_DATA);
				appVersionCode = info.versionCode;
				try
				{
					appVersionCode.intValue();
				}
				catch(NullPointerException npe)
				{
					Logger.e("AppVersionCode returned null");
				}
			}
			catch(PackageManager.NameNotFoundException e)
			{
				Logger.e("Didn't find packgae name");
			}
		}
		
		return appVersionCode.intValue();
	}
	
	/***
	 * Returns the App Version
	 */
	public static String getAppVersion() {
		String appVersion = "unknown";
		BaseApplicationSession baseSession = BaseApplicationSession.getInstance();
		try {
			PackageManager manager = baseSession.getPackageManager();
			PackageInfo info = manager.getPackageInfo(baseSession.getPackageName(), PackageManager.GET_META_DATA);
			appVersion = info.versionName;
			// The override applies only to non-market builds; an empty stored value keeps the
			// package versionName.
			if (!baseSession.isMarketBuild()) {
				String softAppVersion = SharedPrefsHelper.retrieveStringSharedPref("softAppVersion");
				if (!softAppVersion.isEmpty()) {
					appVersion = softAppVersion;
				}
			}
		} catch (Exception e) {
			// The returned value is whatever appVersion held when the exception was thrown, either
			// "unknown" or the package versionName.
			Logger.e("Could not read package version - {}", e);
		}
		return appVersion;
	}
}
