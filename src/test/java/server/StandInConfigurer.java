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
 * Application starts, since the TLS provider keeps the default trust it first sees for the whole run. The app's crash
 * handler ends the process (System.exit) on an uncaught exception of any thread, which would end the whole test run:
 * the run refuses the exit and prints the thread's stack, so that the test where it happened fails or reports it;
 * only the test run's own booter ends the process, once the run is over.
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
		if (!(System.getSecurityManager() instanceof NoExit)) {
			System.setSecurityManager(new NoExit());
		}
	}

	/** Allows everything but ending the process. */
	private static final class NoExit extends SecurityManager {
		@Override
		public void checkPermission(java.security.Permission permission) {
		}

		@Override
		public void checkPermission(java.security.Permission permission, Object context) {
		}

		@Override
		public void checkExit(int status) {
			for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
				if (frame.getClassName().startsWith("org.apache.maven.surefire.booter.")) {
					return; // the test run itself ends
				}
			}
			new Throwable("System.exit(" + status + ") refused in thread " + Thread.currentThread().getName()).printStackTrace();
			throw new SecurityException("the test run does not end the process");
		}
	}
}
