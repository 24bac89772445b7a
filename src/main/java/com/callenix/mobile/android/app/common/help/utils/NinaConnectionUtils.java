/*
 * Configures and opens the Nina gateway connection. initalizeNuanceConnection resolves the gateway
 * host from a saved preference, falling back to the session's default. It picks an application id
 * and key by matching that host against four environment host strings, then writes the host, port
 * 443 with SSL and certificate validation, the ids, the key and cloud log level into the shared
 * Nina configuration. connectNina does not touch the configuration, so call
 * initalizeNuanceConnection before it. connectNina registers an on-connected runnable, starts the
 * connection and reports the outcome to a weakly held delegate.
 */
package com.callenix.mobile.android.app.common.help.utils;

import android.text.TextUtils;

import com.callenix.mobile.android.app.R;
import com.nuance.nina.mmf.LogLevel;
import com.nuance.nina.mmf.NinaConfiguration;
import com.nuance.nina.ui.Nina;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

/**
 * Static helpers for managing the Nina connection
 */
public class NinaConnectionUtils {

	private static String GATEWAY_HOST = "nina01.staging.nod.nuance.com";
	private static String SERVER_NMAID = "YOUR_DEV_NMAID";
	/**
	 * Null until a host matches one of the four environments; an unrecognized host leaves this and
	 * SERVER_NMAID at whatever an earlier call or the defaults set.
	 */
	private static byte APP_KEY[];

	public static boolean QA_MODE = false;

	public static void initalizeNuanceConnection() {
		Logger.d("InitNina!!");
		NinaConfiguration config = Nina.getNinaConfiguration();

		// Use the nuance gateway ip address if it exists
		initNuanceConfigBasedOnPref();

		// The host chosen by the preference lookup just above is used; the port is fixed at 443
		// regardless of environment.
		config.setGatewayAddress(GATEWAY_HOST, 443);
		config.setGatewaySslEnabled(true);
		config.setGatewayValidateSslCertificate(true);

		config.setAdkApplicationName("YOUR_APP_ID");
		config.setGatewayApplicationId(SERVER_NMAID);
		config.setGatewayApplicationKey(APP_KEY);

		config.setCloudLogLevel(LogLevel.FINEST);
	}

	// Check if the user specified a specific nuance ip address in settings.
	// If so, then initialize to that setting.
	private static void initNuanceConfigBasedOnPref() {
		// A non-empty NuanceURL preference wins over the session default, so a host typed in
		// settings overrides the built-in one.
		GATEWAY_HOST = SharedPrefsHelper.retrieveStringSharedPref("NuanceURL");

		if (TextUtils.isEmpty(GATEWAY_HOST))
			GATEWAY_HOST = ApplicationSession.getInstance().getMobileNuanceIP();

		// Matching is exact string equality against the resource strings, so a host with different
		// case or extra text falls through to the error log.
		if (GATEWAY_HOST.equals(ApplicationSession.getInstance().getString(R.string.nuance_host_test))) {
			SERVER_NMAID = "YOUR_DEV_NMAID";
			APP_KEY = EVAConstants.TEST_APP_KEY;
		}
		else if (GATEWAY_HOST.equals(ApplicationSession.getInstance().getString(R.string.nuance_host_staging))) {
			SERVER_NMAID = "YOUR_DEV_NMAID";
			APP_KEY = EVAConstants.STAGING_APP_KEY;
		}
		else if (GATEWAY_HOST.equals(ApplicationSession.getInstance().getString(R.string.nuance_host_development))) {
			SERVER_NMAID = "YOUR_APP_ID";
			APP_KEY = EVAConstants.DEV_APP_KEY;
		}
		else if (GATEWAY_HOST.equals(ApplicationSession.getInstance().getString(R.string.nuance_host_production))) {
			SERVER_NMAID = "YOUR_PROD_NMAID";
			APP_KEY = EVAConstants.PROD_APP_KEY;
		}
		else
			Logger.eml("NinaConnectionUtils: Nuance Host IP was not recognized.");
	}

	/**
	 * Encapsulates the methods needed for nuance connection calls
	 */
	public interface NinaConnectionDelegate {
		/**
		 * An asynchronous call to connect to nuance was successful
		 */
		public void onNinaConnected(boolean connected);

		/**
		 * An asynchronous call to connect to nuance failed
		 */
		public void onNinaFailed(boolean connected);

		/**
		 * Connection has succeeded, so execute uploadGrammar
		 */
		public void onUploadGrammar();
	}

	public static void connectNina(final NinaConnectionDelegate delegate) {
		final WeakReference<NinaConnectionDelegate> connDelegate = new WeakReference<NinaConnectionUtils.NinaConnectionDelegate>(
				delegate);

		// When the connection succeeds this runnable asks the delegate to upload its grammar,
		// unless the delegate reference has been cleared.
		Nina.setOnConnectedRunnable(new Runnable() {

			@Override
			public void run() {
				NinaConnectionDelegate current = connDelegate.get();
				if (current != null)
					current.onUploadGrammar();
			}
		});

		// completed(true) calls onNinaConnected(true) and completed(false) calls
		// onNinaFailed(false); if the delegate is gone only the log lines run.
		Nina.connect(new Nina.Callback() {

			@Override
			public void completed(boolean newConnection) {
				boolean connected = newConnection;
				Logger.i("Connecting to server using " + Nina.getNinaConfiguration());

				// Notify the delegate
				if (connDelegate != null && connDelegate.get() != null && connected) {
					connDelegate.get().onNinaConnected(connected);
				}
				else if (connDelegate != null && connDelegate.get() != null && !connected) { // Connection failed
					connDelegate.get().onNinaFailed(connected);
				}

				if (!connected) {
					Logger.e("Nina unable to connect to server.");
				}
				else {
					Logger.i("Successfully connected to server");
				}
			}
		});
	}
}
