package com.callenix.mobile.android.inf.authentication;

import android.content.Intent;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Records the state of in flight authentication processes.
 * 
 * Its responsibilities include managing {@link AuthMechanism}s and QuickLogon.
 */
public class AuthenticationContext {

	/**
	 * Used to cache QL state and determine if User is qualified for QL
	 */
	private Boolean isQuickLogonIsEnabled = null;

	private boolean guestModeEnabled = false;

	private String oneTimePassCode = "";

	private String crossChannelToken = null;

	/**
	 * AuthMechanism equality ignores query strings, so one type and path is recorded once whatever
	 * its query.
	 */
	private Set<AuthMechanism> completedMechanisms = new HashSet<AuthMechanism>();

	/**
	 * @return true if at least one mechanism has completed
	 */
	boolean hasApplicationAuthenticated() {
		return completedMechanisms.size() > 0;
	}

	/**
	 * Query the authentication persistence stack to determine if the user has
	 * QuickLogon enabled.
	 */
	private void initQuickLogon() {
		// Besides caching the flag, a found token is handed to the coordinator.
		QuickLogonToken token = QuickLogonToken
				.retrieveQuickLogonToken();
		if (token != null) {
			Logger.d("Found a token, enabling quick logon");
			// Store the token in the coordinator
			AuthenticationCoordinator.getInstance().setQuickLogonToken(
					token);
			// Remember that QuickLogon is on
			isQuickLogonIsEnabled = true;
		} else {
			// Remember that QuickLogon is off
			isQuickLogonIsEnabled = false;
		}
	}

	/**
	 * Determines if Quick Logon is enabled.
	 * 
	 * @return true if QuickLogon is enabled for the device
	 */
	boolean isQuickLogonEnabled() {
		// The token lookup happens only on the first call; the result is cached
		if (isQuickLogonIsEnabled == null) {
			initQuickLogon();
		}
		// After initQuickLogon the field is never null, so unboxing is safe.
		return isQuickLogonIsEnabled;
	}

	/**
	 * Method to set Quick Logon enabled.
	 * 
	 * @param isQuickLogonIsEnabled
	 *            the isQuickLogonEnabled to set
	 */
	void setIsQuickLogonEnabled(boolean isQuickLogonIsEnabled) {
		// Setting this skips the token lookup, so no token is handed to the coordinator.
		this.isQuickLogonIsEnabled = isQuickLogonIsEnabled;
	}

	/**
	 * @return the guestModeEnabled
	 */
	boolean isGuestModeEnabled() {
		return guestModeEnabled;
	}

	/**
	 * @param guestModeEnabled
	 *            the guestModeEnabled to set
	 */
	void setGuestModeEnabled(boolean guestModeEnabled) {
		this.guestModeEnabled = guestModeEnabled;
	}

	/**
	 * @return the oneTimePassCode
	 */
	String getOneTimePassCode() {
		return oneTimePassCode;
	}

	/**
	 * @param oneTimePassCode
	 *            the oneTimePassCode to set
	 */
	void setOneTimePassCode(String oneTimePassCode) {
		this.oneTimePassCode = oneTimePassCode;
	}

	String getCrossChannelToken() {
		return crossChannelToken;
	}

	void setCrossChannelToken(String crossChannelToken) {
		this.crossChannelToken = crossChannelToken;
	}

	/**
	 * Records a completed mechanism; the first one triggers the logon
	 * notifications.
	 * 
	 * @param successfulMechanism
	 */
	void recordAuth(AuthMechanism successfulMechanism) {
		// A duplicate add returns false, so a repeated mechanism does not broadcast
		// again.
		boolean added = completedMechanisms.add(successfulMechanism);

		// Broadcast the logon
		if (added && 1 == completedMechanisms.size()) {
			BaseApplicationSession.getInstance()
					.onApplicationAuthentication();
			broadcastLogon();
		}
	}

	/**
	 * @return true if the given mechanism has completed
	 */
	boolean hasCompleted(AuthMechanism mechanism) {
		return completedMechanisms.contains(mechanism);
	}

	/**
	 * Forgets completed mechanisms, disables guest mode and broadcasts the
	 * logoff.
	 */
	void clear() {
		// The logoff broadcast goes out even when nothing had completed. Quick logon, the one-time
		// pass code and the cross-channel token are left as they are.
		completedMechanisms.clear();
		setGuestModeEnabled(false);
		broadcastLogoff();
	}

	/**
	 * Broadcasts the logoff event
	 */
	private void broadcastLogoff() {
		// Receivers match on this action string; changing it breaks them.
		Intent sdxLogoff = new Intent();
		sdxLogoff
				.setAction("com.callenix.mobile.android.inf.authentication.logoff");
		BaseApplicationSession.getInstance().sendBroadcast(sdxLogoff);
	}

	/**
	 * Broadcasts the logon event
	 */
	private void broadcastLogon() {
		Intent sdxLogon = new Intent();
		sdxLogon.setAction("com.callenix.mobile.android.inf.authentication.logon");
		BaseApplicationSession.getInstance().sendBroadcast(sdxLogon);
	}
}
