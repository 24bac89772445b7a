// Stand-in for the Linphone mediastreamer Log: writes to the Android log under the tag it was set up with.
package org.linphone.mediastream;

public final class Log {
	private static String tag = "Linphone";
	private static boolean quiet;

	/** Sets the log tag; with quiet set, only errors are written. */
	public Log(String tag, boolean quiet) {
		Log.tag = tag;
		Log.quiet = quiet;
	}

	public static void i(Object... objects) {
		if (!quiet) {
			android.util.Log.i(tag, message(objects), throwable(objects));
		}
	}

	public static void e(Object... objects) {
		android.util.Log.e(tag, message(objects), throwable(objects));
	}

	private static Throwable throwable(Object[] objects) {
		return objects.length > 0 && objects[0] instanceof Throwable ? (Throwable) objects[0] : null;
	}

	private static String message(Object[] objects) {
		StringBuilder sb = new StringBuilder();
		for (int i = throwable(objects) != null ? 1 : 0; i < objects.length; i++) {
			sb.append(objects[i]);
		}
		return sb.toString();
	}
}
