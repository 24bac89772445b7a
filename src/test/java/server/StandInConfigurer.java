package server;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric set-up for runs that talk to the stand-in server over https, registered as Robolectric's
 * AndroidConfigurer plugin (META-INF/services). Robolectric's Android jar holds a few classes of the old Apache
 * HTTP client (org.apache.http.conn.ssl.SSLSocketFactory and its neighbours) that its sandbox prefers to the app's
 * HttpClient 4.5, so an https call through DefaultHttpClient fails with IncompatibleClassChangeError: the sandbox
 * takes that package from the class path instead. And the run trusts the server's certificate before the first
 * Application starts, since the TLS provider keeps the default trust it first sees for the whole run.
 */
public class StandInConfigurer extends AndroidConfigurer {

	public StandInConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
		Tls.trust();
	}
}
