// Part of the stand-in for the company's servers: starts it for a run of the app and points the app at it.
package server;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

public final class AppLink {

	private AppLink() {
	}

	/**
	 * Starts a server with the data file, makes this run trust its certificate and points the created
	 * Application at it through the app's own environment setting, as the Settings environment screen does
	 * (the EnvironmentUrl preference and ApplicationSession.setMobileDomian), which a non-market build
	 * honours; the logon screen of such a build fills in no test users (AUTO_FILL_NATIVE_AUTH off).
	 */
	public static Server start() {
		if (!SchemeSocketFactory.class.isAssignableFrom(SSLSocketFactory.class)) {
			// the app's https calls would end in IncompatibleClassChangeError, which its crash handler turns into an exit
			throw new IllegalStateException("org.apache.http.conn.ssl.SSLSocketFactory is not HttpClient 4.5's here: the Android jar"
					+ " comes first on the class path (README, stubs/server)");
		}
		Server server = Server.start();
		Tls.trust();
		pointAppAt(server.url());
		return server;
	}

	public static void pointAppAt(String url) {
		ApplicationSession app = ApplicationSession.getInstance();
		app.setMarketBuild(false);
		SharedPrefsHelper.writeBooleanSharedPref("AUTO_FILL_NATIVE_AUTH", false);
		SharedPrefsHelper.writeStringSharedPref("EnvironmentUrl", url);
		app.setMobileDomian(url);
	}
}
