/*
 * Builds the header values sent to the backend with each request, all filled in when the object is
 * constructed. The header version and channel are fixed; the device model and OS release come from
 * Build; the secure token, app name and device identifier come from their singletons, and the
 * timestamp is taken at construction. The app version and release ID are then filled from
 * AppProperties.
 */
package com.callenix.mobile.android.inf.services.dataobjects;

import android.os.Build;

import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.utils.DeviceProperties;

import java.util.Calendar;

public class UnifiedMessage {
	/**
	 * This object is used to create the skeletal framework for Unified Messages,
	 * providing header information to the backend.
	 */
	
	private final transient String UNKNOWN = "unknown";
	private String headerVersion;
	private String channel;
	private String appName;
	private String appVersion;
	private String releaseId;
	private String device;
	private String deviceOs;	
	private String deviceOsVersion;
	private String secureToken;
	private String originHost;
	private long requestTS;

	public UnifiedMessage() {
		this.headerVersion = "1.1";
		this.channel = "mobileMember";
		this.appVersion = UNKNOWN;
		// Starts as UNKNOWN so that populateReleaseId replaces it; once set, further calls change
		// nothing.
		this.releaseId = UNKNOWN; 
		this.device = Build.MODEL;
		this.deviceOs = "Android";
		this.deviceOsVersion = Build.VERSION.RELEASE;
		this.secureToken = AuthenticationManager.getInstance().getAsiSecureToken();
		this.appName = BaseApplicationSession.getInstance().getAppName();
		// Milliseconds since the epoch at construction, so a reused instance keeps its original
		// time.
		this.requestTS = Calendar.getInstance().getTimeInMillis();
		this.originHost = DeviceProperties.getDeviceIdentifier();
		
		populateAppVersion();
		populateReleaseId();
	}
	
	public void populateAppVersion() {
		this.appVersion= AppProperties.getAppVersion().toString(); 
	}
	
	public void populateReleaseId() {
		if (UNKNOWN.equals(this.releaseId)) {
			this.releaseId = Integer.toString(AppProperties.getAppVersionCode()); 
		}
	}
}
