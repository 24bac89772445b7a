package com.callenix.mobile.android.app.common.voip;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The VoIP settings, kept in the default shared preferences with the defaults of
 * xml/preferences_application: the SIP domain calls go to.
 */
public class LinphonePreferenceManager {

	static final String SIP_DOMAIN_KEY = "pref_voip_sip_domain";

	private static LinphonePreferenceManager instance;

	private final Context context;
	private final SharedPreferences preferences;

	private LinphonePreferenceManager(Context context) {
		this.context = context.getApplicationContext();
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	public static synchronized LinphonePreferenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new LinphonePreferenceManager(context);
		}
		return instance;
	}

	public String getSipDomain() {
		return preferences.getString(SIP_DOMAIN_KEY, context.getString(R.string.voip_default_sip_domain));
	}
}
