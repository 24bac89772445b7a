package com.callenix.mobile.android.inf.application;

import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;

import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.web.WebViewUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class broadcasts its state to observers when state changes as a result
 * of user activity and timers. The class contains an internal state variable as
 * well as providing a number of internal timers for managing session state:
 * uninitialized (-1), initialized (0), resumed (1), backgrounded (2) and
 * expired (3).
 */

public class SessionStateManager implements
		IClientServicesDelegate {

	/**
	 * Usable descriptions of internal states.
	 */
	private static final SparseArray<String> SESSION_STATE_DESCRIPTION = new SparseArray<String>(
			4);

	static {
		// Keys match the values sessionState takes; an unknown code makes get() return null, and
		// the log then shows null.
		SESSION_STATE_DESCRIPTION.put(-1, "SESSION_UNINITILIZED");
		SESSION_STATE_DESCRIPTION.put(0, "SESSION_INITILIZED");
		SESSION_STATE_DESCRIPTION.put(1, "SESSION_RESUMED");
		SESSION_STATE_DESCRIPTION.put(2, "SESSION_BACKGROUNDED");
		SESSION_STATE_DESCRIPTION.put(3, "SESSION_EXPIRED");
	}

	/**
	 * internal state variable; initialize to '-1' as invalid value.
	 */
	private int sessionState = -1;

	/**
	 * member to prevent initialization from multiple threads
	 */
	private boolean initializing = false;

	/**
	 * flag for when app is backgrounded
	 */
	private boolean backgrounded = false;

	/**
	 * The global session key.
	 */
	private String mobileMemberGlobalSession = null;

	/**
	 * time when activity lifecycle last transitioned
	 */
	private long timeOfLastActivityTransitionMs = SystemClock
			.elapsedRealtime();

	/**
	 * max bound on the amount of time that can pass between onPause and
	 * onResume before deeming the app moved to the background
	 */
	private long maxActivityTransitionTimeMs = 10 * 1000L;
	/**
	 * inactivity bound after which the session is deemed expired.
	 */
	private long sessionTimeoutMs = 20 * 60L * 1000L;

	/**
	 * handler to post timers to
	 */
	private final Handler updateSessionHandler = new Handler();

	/**
	 * observer set implemented as Weak References so that lifecycles in
	 * contained observers are not affected.
	 */
	private final Set<WeakReference<ISessionStateChangeListener>> observers = new HashSet<WeakReference<ISessionStateChangeListener>>();

	/**
	 * timer that is started when an activity pauses; if it fires before the
	 * next resume, the application is deemed to be in the background.
	 */
	private final Runnable activityTransitionTimer = new Runnable() {
		/**
		 * calls onBackgrounded because we would not hit this if the resume
		 * event had occurred.
		 */
		public void run() {
			applicationHasEnteredBackground();
		}
	};

	/**
	 * inactivity timer; if fired, then the session is deemed expired.
	 */
	final Runnable sessionExpirationTimer = new Runnable() {
		/**
		 * calls sessionExpired() if the timer is ever fired
		 */
		public void run() {
			sessionHasExpired();
		}
	};

	/**
	 * convenience method that is in place in anticipation of 'session
	 * initializing' state.
	 * 
	 * @return true if state is initialized, resumed or backgrounded, else
	 *         false.
	 */
	public boolean isSessionInitialized() {
		// Uninitialized (-1) and expired (3) both count as not initialized, so initialize()
		// requests a new session from either.
		return (sessionState == 0 || sessionState == 1 || sessionState == 2);
	}

	/**
	 * @return the backgrounded
	 */
	public boolean isAppBackgrounded() {
		return backgrounded;
	}

	/**
	 * The first key seen is stored and accepted. After that a different key is rejected only while
	 * the logged-on UI shows; otherwise true is returned and the stored key is kept. A null
	 * argument leaves the key unset, so the next call stores again.
	 */
	public boolean validateSessionKey(String queryParam) {
		boolean success = false;
		if (getSessionKey() == null) {

			setSessionKey(queryParam);

			Logger.d("GLOBAL SESSION: {}", queryParam);

		} else if (AuthenticationManager.getInstance()
				.shouldShowLoggedOnUI()
				&& getSessionKey() != null
				&& !getSessionKey().equals(queryParam)) {
			return success;
		}
		return true;
	}

	/**
	 * Clears the saved session key.
	 */
	public void clear() {
		setSessionKey(null);
	}

	private void setSessionKey(String queryParam) {
		mobileMemberGlobalSession = queryParam;
	}

	/**
	 * Get the key saved for this session.
	 * 
	 * @return the global session key.
	 */
	public String getSessionKey() {
		return mobileMemberGlobalSession;
	}

	/**
	 * Reads the timeouts from client configuration and, if the session is not
	 * yet initialized, requests a session from the server.
	 */
	public synchronized void initialize() {
		// read in current activityTransitionTimeout/applicationInactivityTimeout
		maxActivityTransitionTimeMs = ClientConfigurationManager
				.getInstance().getLongProperty("enterprise/nativeInf",
						"activityTransitionTimeout",
						maxActivityTransitionTimeMs);
		// Each call re-reads both timeouts and falls back to the current values (first 10 s and 20
		// min), so a missing property keeps the last one read.
		sessionTimeoutMs = ClientConfigurationManager.getInstance()
				.getLongProperty("enterprise/nativeInf",
						"applicationInactivityTimeout", sessionTimeoutMs);

		// if the session is not currently initialized, attempt to initialize it
		if (!isSessionInitialized() && !initializing) {
			// set initializing flag to prevent multi-threaded attempts at
			// initialization
			initializing = true;
			// Only the response callbacks clear initializing; until one arrives, later calls
			// re-read the timeouts but send no request.
			requestServerSession();
		}
	}

	/**
	 * request a session from the server using the ClientServicesInvoker.
	 */
	private void requestServerSession() {
		USAAServiceRequest serviceRequest = null;

		serviceRequest = (new USAAServiceRequest())
				.setServiceURL("/inet/ent_mobile_utils/BrowserProfileService")
				.setOperationName("establishSession").setOperationVersion("1")
				.setConnectTimeout(1000).setRequestTimeout(4000)
				.setRequestParameter("uuid",
						DeviceProperties.getDeviceIdentifier())
				.setRequestParameter("UserAgent", WebViewUtils
						.getUserAgent());

		// The callbacks run through this object; both outcomes end in state 0.
		ClientServicesInvoker.getInstance().processRequestAsynchronously(
				serviceRequest, this);
	}

	/**
	 * response handler from IClientServicesDelegate; when we get a response,
	 * the session is initialized and ready to use.
	 */
	@Override
	public void onResponse(USAAServiceRequest serviceRequest,
			USAAServiceResponse response) {
		// State is set before the flag is cleared, so a listener that calls initialize() during
		// the broadcast sees an initialized session and sends no request.
		changeState(0);
		initializing = false;
	}

	/**
	 * failure handler from IClientServicesDelegate; the session is still
	 * marked as initialized.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest serviceRequest,
			USAAServiceInvokerException e) {
		// A failed request still ends in the initialized state, so nothing here retries it.
		changeState(0);
		initializing = false;
	}

	/**
	 * add a listener to the observers list.
	 * 
	 * @param newListener
	 */
	public void addStateChangeListener(ISessionStateChangeListener newListener) {
		// Only a weak reference is held: the caller must keep its own strong reference, or the
		// listener is dropped at a later broadcast.
		observers.add(new WeakReference<ISessionStateChangeListener>(
				newListener));
	}

	/**
	 * changes state to new state using the current elapsed time stamp. This is
	 * needed because elapsed time is used as our timer base.
	 * 
	 * @param newState
	 */
	private void changeState(int newState) {
		// Elapsed realtime keeps counting through deep sleep and is the same base as
		// timeOfLastActivityTransitionMs.
		changeState(newState, SystemClock.elapsedRealtime());
	}

	/**
	 * changes state to new state, broadcasts that state change to all
	 * observers.
	 * 
	 * @param newState
	 */
	private void changeState(int newState, long timeStateChanged) {
		Logger.v("Session State Changed from '{}' to '{}'",
				SESSION_STATE_DESCRIPTION.get(sessionState),
				SESSION_STATE_DESCRIPTION.get(newState));
		// The old state is captured before assignment so listeners get both. A broadcast goes out
		// even when newState equals the current state.
		final int oldState = sessionState;
		sessionState = newState;
		Iterator<WeakReference<ISessionStateChangeListener>> iter = observers
				.iterator();
		while (iter.hasNext()) {
			WeakReference<ISessionStateChangeListener> ref = iter.next();
			// Cleared or collected entries are removed through the iterator. A listener must not
			// add listeners from inside onSessionStateChange: changing the HashSet during this
			// loop makes the iterator throw ConcurrentModificationException.
			if (ref == null) {
				iter.remove();
				continue;
			}

			ISessionStateChangeListener tempListener = ref.get();
			if (tempListener != null) {
				tempListener.onSessionStateChange(oldState, newState,
						timeStateChanged);
			} else {
				iter.remove();
			}
		}
	}

	/**
	 * default implementation for onUserInteraction; call for this function
	 * should come from the singleton instance of this class.
	 */
	public void onUserInteraction() {
		Logger.v("user interaction detected; sessionState: {}",
				SESSION_STATE_DESCRIPTION.get(sessionState));

		restartSessionExpirationTimer();
	}

	/**
	 * default implementation for onActivityResumed; call for this function
	 * should come from the singleton instance of this class.
	 */
	public void onActivityResumed() {
		Logger.v("activity resume detected; sessionState: {}",
				SESSION_STATE_DESCRIPTION.get(sessionState));

		// if the state has changed we don't want to start the session
		// expiration timer; that should have happened from the background
		// callback.
		if (!stateChangedWhileBackgrounded()) {
			restartSessionExpirationTimer();
		}
		stopActivityTransitionTimer();

		// clear the backgrounded flag
		backgrounded = false;

		// if the state is backgrounded, then go to resumed from backgrounded
		if (2 == sessionState) {
			// If the check above has just moved to 2, this moves on to resumed at once.
			changeState(1);
		}

		// Expired counts as uninitialized, so this asks the server for a new session.
		if (3 == sessionState) {
			initialize();
		}
	}

	/**
	 * default implementation for onActivityPaused; call for this function
	 * should come from the singleton instance of this class.
	 */
	public void onActivityPaused() {
		Logger.v("activity pause detected; sessionState: {}",
				SESSION_STATE_DESCRIPTION.get(sessionState));

		// set the backgrounded flag
		backgrounded = true;
		// restart the activity transition timer
		restartActivityTransitionTimer();
		// The inactivity timeout counts from the last pause as well as from the last interaction.
		restartSessionExpirationTimer();
		// record this as the last transition time
		timeOfLastActivityTransitionMs = SystemClock.elapsedRealtime();
	}

	/**
	 * This is for handling state when the application's widget has polled.
	 * 
	 * @return true if state changed while backgrounded; otherwise, false
	 */
	public boolean onWidgetHeartbeat() {
		// This may change the state and notify listeners as a side effect.
		return stateChangedWhileBackgrounded();
	}

	/**
	 * default implementation for onBackgrounded; this will be called from
	 * either a timer tick or if onActivityResumed is not called within the
	 * timer duration.
	 */
	private void applicationHasEnteredBackground() {
		// an expired session stays expired
		if (3 == sessionState) {
			return;
		}
		// The pause time is passed, not the current time. With the 10 s default, listeners see a
		// time 10 s before this runs.
		changeState(2, timeOfLastActivityTransitionMs);

		// If the user is not kept logged on and is logged in, listeners get 2 and then 3 straight
		// away.
		if (!BaseApplicationSession
				.getInstance().shouldStayLoggedOn()) {
			boolean loggedIn = AuthenticationManager
					.getInstance().shouldShowLoggedOnUI();
			if (loggedIn) {
				changeState(3);
			}
		}
	}

	/**
	 * default implementation for sessionExpired; just sets state to expired
	 */
	private void sessionHasExpired() {
		changeState(3);
	}

	/**
	 * stops the running activity transition timer
	 */
	private void stopActivityTransitionTimer() {
		updateSessionHandler.removeCallbacks(activityTransitionTimer);
	}

	/**
	 * stops any previous timer and then starts a new one using
	 * maxActivityTransitionTimeMs.
	 */
	private void restartActivityTransitionTimer() {
		stopActivityTransitionTimer();
		// The Handler is bound to the Looper of the thread that built this object, so the timers
		// run on that thread.
		updateSessionHandler.postDelayed(activityTransitionTimer,
				maxActivityTransitionTimeMs);
	}

	/**
	 * stops the running session expiration timer
	 */
	private void stopSessionExpirationTimer() {
		updateSessionHandler.removeCallbacks(sessionExpirationTimer);
	}

	/**
	 * stops any previous timer and, if the user is logged on, starts a new one
	 * using sessionTimeoutMs.
	 */
	private void restartSessionExpirationTimer() {
		stopSessionExpirationTimer();
		// With the user logged off, no expiration timer is posted, so the session never expires by
		// timer.
		if (AuthenticationManager.getInstance()
				.shouldShowLoggedOnUI()) {
			updateSessionHandler.postDelayed(sessionExpirationTimer,
					sessionTimeoutMs);
		}
	}

	/**
	 * if we are in the background and we actually received a resume event then
	 * this will determine if the session has changed while we were locked
	 * 
	 * @return true if the session expired or moved to the background, else
	 *         false
	 */
	private boolean stateChangedWhileBackgrounded() {
		if (!backgrounded) {
			return false;
		}

		// don't need to do anything if we are already expired
		if (3 == sessionState) {
			return false;
		}
		// Example: a pause at 100000 ms and a resume at 130000 ms give 30000 ms. That is at least
		// 10000, so backgrounded; it is below 1200000, so not expired.
		long timeElapsedWhileBackgrounded = SystemClock.elapsedRealtime()
				- timeOfLastActivityTransitionMs;

		// check for expired
		if (timeElapsedWhileBackgrounded >= sessionTimeoutMs) {
			sessionHasExpired();
			return true;
			// check for backgrounded
		} else if (sessionState != 2) {
			if (timeElapsedWhileBackgrounded >= maxActivityTransitionTimeMs) {
				applicationHasEnteredBackground();
				return true;
			}
		}

		return false;
	}

	/**
	 * Listener notified of every session state change.
	 */
	public interface ISessionStateChangeListener {
		public void onSessionStateChange(int oldState, int newState,
				long timeStateChanged);
	}
}
