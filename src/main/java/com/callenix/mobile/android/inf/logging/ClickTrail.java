/*
 * Turns page views into click-trail records and hands them to the session's logging manager. The
 * constructor loads two string-array resources, a whitelist and a label table. Every logClicktrail
 * overload funnels into the four-argument form, which works in four steps: it maps the page name
 * through the labels, prefixes it with the app name and "://" to build the URI stem, stamps the
 * record with GMT time and attaches the visitor ID. Where an overload does not supply them, the
 * category defaults to "Enterprise" and the query to an empty string. logSpotlightInfo builds the
 * same record from caller-supplied stem and name without label mapping. Failures are logged, never
 * thrown.
 */
package com.callenix.mobile.android.inf.logging;

import android.app.Activity;
import android.content.Context;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.dataobjects.ClickTrailDO;
import com.callenix.mobile.android.inf.utils.ClassUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ClickTrail {

	// Never assigned, so getInstance() always builds a fresh instance.
	private static ClickTrail instance = null;

	private ClickTrailLabels labels;

	public ClickTrail(int clickTrailWhiteList, int clickTrailStringArray) {
		ClickTrailWhiteList whiteList = new ClickTrailWhiteList(clickTrailWhiteList);
		labels = new ClickTrailLabels(whiteList, clickTrailStringArray);
	}

	/**
	 * Because a new ClickTrail is returned each time, every call re-reads both string-array
	 * resources from the session's Resources.
	 */
	public static ClickTrail getInstance(int clickTrailWhiteList,
			int clickTrailStringArray) {
		return (instance == null) ? new ClickTrail(clickTrailWhiteList,
				clickTrailStringArray) : instance;
	}

	public void logClickTrailForActivity(Activity activity) {
		// The activity's simple class name is used as the raw page name, which is then mapped
		// through the label table in the four-argument overload.
		String pageName = ClassUtils.getSimpleClassNameForObject(activity);
		Logger.v("logClickTrail called.");
		Logger.v("pageName is {}", pageName);
		logClicktrail(pageName);
	}

	public void logClicktrail(String pageName) {
		logClicktrail(pageName, "Enterprise");
	}

	public void logClicktrail(String pageName, String majorPageCategory) {
		logClicktrail(pageName, majorPageCategory, false);
	}
	
	public void logClicktrail(Context context, String originalPageName, String majorPageCategory, 
			boolean useWhiteList){
		logClicktrail(originalPageName, majorPageCategory, useWhiteList);
	}

	public void logClicktrail(String originalPageName, String majorPageCategory, boolean useWhiteList) {
		logClicktrail(originalPageName, majorPageCategory, useWhiteList, "");
	}
	
	public void logClicktrail(String originalPageName, String majorPageCategory,
			String csURIQuery) {
		logClicktrail(originalPageName, majorPageCategory, false, csURIQuery);
	}

	public void logClicktrail(String originalPageName, String majorPageCategory,
			boolean useWhiteList, String csURIQuery) {
		// Names with no label entry pass through unchanged; a name whose entry had no pipe value
		// maps to an empty string.
		String pageName = labels.getLabelForName(originalPageName);

		Logger.v("pageLabel is {}", pageName);
		try {

			BaseApplicationSession baseSession = BaseApplicationSession
					.getInstance();
			String currentLocation = baseSession.getAppName() + "://"
					+ pageName;

			Logger.v("ClickTrail Current Location: {}", pageName);

			LoggingManager loggingManager = baseSession.getLoggingManager();
			AuthenticationManager authMgr = AuthenticationManager.getInstance();

			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			// The formatter needs its own GMT zone; the Calendar's zone does not affect
			// formatting, so without this the text would be in the device's default zone. The
			// millisecond value is zone-independent either way.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date utcDate = cal.getTime();

			ClickTrailDO clickTrailData = new ClickTrailDO();
			clickTrailData.setRequestTime(sdf.format(utcDate));
			clickTrailData.setRequestTimeMilliseconds(utcDate.getTime());
			clickTrailData.setCsUriStem(currentLocation);
			clickTrailData.setCsUriQuery(csURIQuery);
			clickTrailData.setCsPageName(pageName);
			clickTrailData.setHttpReferrerQueryString("");
			clickTrailData.setMajorPageCategory(majorPageCategory);
			clickTrailData.setElapsedTime(0);
			clickTrailData.setChannel("mobileMember");

			// The visitor ID from the authentication manager is sent as the tracking cookie.
			clickTrailData.setTrackingCookie(authMgr.getVisitorID());

			loggingManager.logClickTrail(clickTrailData);

		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Unlike logClicktrail, uriStem and pageName are used as given; uriStem only gets the app-name
	 * prefix, and no label lookup is done.
	 */
	public void logSpotlightInfo(String uriStem, String pageName, String pageCategory, String uriQuery) {

		try {

			String currentLocation = BaseApplicationSession.getInstance()
					.getAppName() + "://" + uriStem;

			Logger.v("Spotlight URI Stem: {}", currentLocation);
			Logger.v("Spotlight Page Name: {}", pageName);
			Logger.v("Spotlight Page Category: {}", pageCategory);
			Logger.v("Spotlight URI Query: {}", uriQuery);

			LoggingManager loggingManager = BaseApplicationSession.getInstance().getLoggingManager();

			AuthenticationManager authMgr = AuthenticationManager.getInstance();
			TimeZone timezone = TimeZone.getTimeZone("GMT");
			Calendar cal = Calendar.getInstance(timezone);
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			Date utcDate = cal.getTime();
			// Setting the zone after getTime is fine because formatting happens only at the next
			// use of sdf.
			sdf.setTimeZone(timezone);

			ClickTrailDO clickTrailData = new ClickTrailDO();
			clickTrailData.setRequestTime(sdf.format(utcDate));
			clickTrailData.setRequestTimeMilliseconds(utcDate.getTime());

			clickTrailData.setCsUriStem(currentLocation);
			clickTrailData.setCsUriQuery(uriQuery);

			clickTrailData.setCsPageName(pageName);
			clickTrailData.setMajorPageCategory(pageCategory);
			clickTrailData.setHttpReferrerQueryString("");
			clickTrailData.setElapsedTime(0);
			clickTrailData.setChannel("mobileMember");
			clickTrailData.setTrackingCookie(authMgr.getVisitorID());
			loggingManager.logClickTrail(clickTrailData);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

}
