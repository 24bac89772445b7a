package com.callenix.mobile.android.inf.logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static logging facade onto android.util.Log. Messages take SLF4J-style {} placeholders, filled
 * from the arguments in order; a Throwable as the last argument is also logged with its stack trace.
 * Arguments left over after the placeholders are appended to the message; a single argument
 * that is not a String is logged as its string value (a Throwable with its stack trace). The eml forms also
 * record the message through EML for upload.
 */
public final class Logger {

	/** Error code EML records get when the caller gives none. */
	static final String DEFAULT_EML_ERROR_CODE = "800000";

	private static final String DEFAULT_TAG = "Logger";

	private Logger() {
	}

	public static void v(String format, Object... args) {
		write(Log.VERBOSE, format, args);
	}

	public static void v(Object message) {
		writeObject(Log.VERBOSE, message);
	}

	public static void d(String format, Object... args) {
		write(Log.DEBUG, format, args);
	}

	public static void d(Object message) {
		writeObject(Log.DEBUG, message);
	}

	public static void i(String format, Object... args) {
		write(Log.INFO, format, args);
	}

	public static void i(Object message) {
		writeObject(Log.INFO, message);
	}

	public static void w(String format, Object... args) {
		write(Log.WARN, format, args);
	}

	public static void w(Object message) {
		writeObject(Log.WARN, message);
	}

	public static void e(String format, Object... args) {
		write(Log.ERROR, format, args);
	}

	public static void e(Object message) {
		writeObject(Log.ERROR, message);
	}

	/**
	 * Logs an error and records it as an EML ("error"/"warning") under the default error code.
	 */
	public static void eml(String format, Object... args) {
		Throwable t = lastThrowable(args);
		String message = format(format, args);
		Log.e(callerTag(), message, t);
		EML.errorWithStackTrace(DEFAULT_EML_ERROR_CODE, message, t != null ? t.getStackTrace() : null);
	}

	public static void eml(Throwable t) {
		eml(null, t);
	}

	/**
	 * Logs an error and records it as an EML ("error"/"warning") under the given error code.
	 */
	public static void eml(String errorCode, String description, Throwable t) {
		String message = description;
		if (t != null) {
			message = (description != null ? description + ": " : "") + t.toString();
		}
		Log.e(callerTag(), "[" + errorCode + "] " + message, t);
		EML.errorWithStackTrace(errorCode, message, t != null ? t.getStackTrace() : null);
	}

	/**
	 * Logs a message at the given android.util.Log priority under the given tag.
	 */
	public static void log(int priority, String tag, String message) {
		Log.println(priority, tag, message != null ? message : "null");
	}

	/**
	 * Logs the method that calls it (class, method and line), as a trace mark.
	 */
	public static void mark() {
		StackTraceElement caller = callerFrame();
		if (caller != null) {
			Log.d(simpleName(caller.getClassName()), "mark: " + caller.getMethodName() + "() line "
					+ caller.getLineNumber());
		}
	}

	/**
	 * Logs the stack trace of the throwable at the given priority under the given tag.
	 */
	public static void printStackTraceString(int priority, String tag, Throwable t) {
		log(priority, tag, stackTraceString(t));
	}

	public static String stackTraceString(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		t.printStackTrace(printWriter);
		printWriter.flush();
		return writer.toString();
	}

	/** A Throwable is logged with its stack trace, anything else as its string value. */
	private static void writeObject(int priority, Object message) {
		if (message instanceof Throwable) {
			write(priority, null, message);
		} else {
			write(priority, String.valueOf(message));
		}
	}

	private static void write(int priority, String format, Object... args) {
		String tag = callerTag();
		Throwable t = lastThrowable(args);
		String message = format(format, args);
		if (t != null) {
			message = message + '\n' + stackTraceString(t);
		}
		Log.println(priority, tag, message);
	}

	private static Throwable lastThrowable(Object[] args) {
		if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
			return (Throwable) args[args.length - 1];
		}
		return null;
	}

	/**
	 * Fills the {} placeholders of the format from the arguments; "\{}" stays a literal "{}".
	 * Arguments without a placeholder are appended, separated by spaces (a trailing Throwable only
	 * when there is no message).
	 */
	static String format(String format, Object... args) {
		int count = args == null ? 0 : args.length;
		Throwable t = lastThrowable(args);
		StringBuilder sb = new StringBuilder();
		int used = 0;
		if (format != null) {
			int i = 0;
			while (i < format.length()) {
				char c = format.charAt(i);
				if (c == '\\' && format.startsWith("{}", i + 1)) {
					sb.append("{}");
					i += 3;
				} else if (c == '{' && format.startsWith("}", i + 1) && used < count) {
					sb.append(String.valueOf(args[used++]));
					i += 2;
				} else {
					sb.append(c);
					i++;
				}
			}
		}
		for (; used < count; used++) {
			if (used == count - 1 && t != null) {
				if (sb.length() == 0) {
					sb.append(t.toString());
				}
				break;
			}
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(String.valueOf(args[used]));
		}
		if (format == null && count == 0) {
			sb.append("null");
		}
		return sb.toString();
	}

	private static StackTraceElement callerFrame() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		for (StackTraceElement element : stack) {
			if (!element.getClassName().equals(Logger.class.getName())) {
				return element;
			}
		}
		return null;
	}

	private static String callerTag() {
		StackTraceElement caller = callerFrame();
		return caller != null ? simpleName(caller.getClassName()) : DEFAULT_TAG;
	}

	private static String simpleName(String className) {
		String name = className.substring(className.lastIndexOf('.') + 1);
		int inner = name.indexOf('$');
		if (inner > 0) {
			name = name.substring(0, inner);
		}
		// Log tags longer than 23 characters are refused on older platforms.
		return name.length() > 23 ? name.substring(0, 23) : name;
	}
}
