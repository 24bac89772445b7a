package server;

import android.os.AsyncTask;

import com.callenix.mobile.android.app.core.session.ApplicationSession;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The stand-in server in a Robolectric test: started for the test's Application, and waiting for the app's answers. */
public final class StandIn {

	private StandIn() {
	}

	/**
	 * Starts the server and points the app at it (AppLink.start), then waits until the app's session is set up, so
	 * that the test's calls go out at once instead of waiting in the invoker's queue. Calls an earlier test left behind
	 * (the app sends its calls one at a time, on AsyncTask's serial executor) end first, against no server: none of them
	 * reaches this test's server, where a call without this test's logon would send the app to its logon screen.
	 */
	public static Server start() {
		FutureTask<Void> earlierCalls = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(earlierCalls);
		try {
			earlierCalls.get(15, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		FreshProcess.reset();
		Server server = AppLink.start();
		waitFor(() -> ApplicationSession.getInstance().getSessionStateManager().isSessionInitialized());
		return server;
	}

	/** Runs the main looper until the condition holds (the app's calls are answered on background threads); 15 s at most. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
