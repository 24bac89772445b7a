/*
 * Sends error and debug records through the session's logging manager. The convenience methods and
 * the overloads chain down in steps: a null stack trace becomes an empty parameter map, the map is
 * serialised to JSON with Gson, and everything reaches the private worker. The worker validates
 * type and subtype, joins and trims the stack trace, and fills an EmlDO. logEmlCrash repeats that
 * worker's validation and sending but takes an already formatted stack trace and JSON, so it does
 * no conversion or trimming. Invalid input or a missing logging manager means no record is sent.
 */
package com.callenix.mobile.android.inf.logging;

import com.google.gson.Gson;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.dataobjects.EmlDO;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class EML {

	/**
	 * Always sent as type "error", subtype "warning", with no stack trace.
	 */
	public static void error(String errorCode, String description) {
		logEml(errorCode, "error", "warning", description, null);
	}

	public static void errorWithStackTrace(String errorCode, String description, StackTraceElement[] stackTrace) {
		logEml(errorCode, "error", "warning", description, stackTrace);
	}

	public static void logEml(String errorCode, String type, String subtype,
			String description) {
		logEml(errorCode, type, subtype, description, null);

	}

	public static void logEml(String errorCode, String type, String subtype,
			String description, StackTraceElement[] stackTrace) {

		Map<String, String> parameters = new HashMap<String, String>();
		logEml(errorCode, type, subtype, description, stackTrace, parameters);
			
	}

	public static void logEml(String errorCode, String type, String subtype,
			String description, StackTraceElement[] stackTrace, Map<String, String> parameters){

		String parametersJson = "";
		Gson gson = new Gson();
		try {
			// An empty map serialises to "{}". If Gson overflows the stack, for example on a
			// self-referencing value, the record is still sent with an empty parameters string.
			parametersJson = gson.toJson(parameters);
		} catch (StackOverflowError e) {
		
		}
	

		logEml(errorCode, type, subtype, description, stackTrace, parametersJson);
	}

	private static void logEml(String errorCode, String type, String subtype,
			String description, StackTraceElement[] stackTrace, String parametersJson){
		
		try {
			
			Logger.v("EML - Logging Message");

			// The only accepted pairs are debug/general, debug/detail, error/warning and
			// error/critical. Anything else, such as ("error", "detail") or a null type, throws
			// here and is caught below, so nothing is logged.
			if (!"debug".equals(type) && !"error".equals(type)) {
				throw new Exception("EML type must be 'debug' or 'error'.");
			}

			if ("debug".equals(type) && !"general".equals(subtype)
					&& !"detail".equals(subtype)) {
				throw new Exception(
						"EML debug subtype must be 'general' or 'detail'.");
			}

			if ("error".equals(type) && !"warning".equals(subtype)
					&& !"critical".equals(subtype)) {
				throw new Exception(
						"EML error subtype must be 'warning' or 'critical'.");
			}

			Logger.v("EML customFields parameterJson: " + parametersJson);
			// Frames are concatenated with no separator before trimming, and a null array gives an
			// empty string.
			String originalStackTrace = stackTraceElementsToString(stackTrace);
			String formattedStackTrace = trimStackTrace(originalStackTrace);

			LoggingManager loggingManager = BaseApplicationSession.getInstance().getLoggingManager();
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

			EmlDO emlData = new EmlDO();
			emlData.setErrorCode(errorCode);
			// Every record, whatever its type, carries this same fixed system ID.
			emlData.setSystemID("FORM_VALIDATION_ERROR");
			emlData.setType(type);
			emlData.setSubType(subtype);
			// The stored value is epoch milliseconds, which is the same in any time zone.
			emlData.setRequestTS(cal.getTime().getTime());
			emlData.setDescription(description);
			emlData.setStackTrace(formattedStackTrace);
			emlData.setParameters(parametersJson);
			// A null manager silently drops the record without raising an error.
			if (loggingManager != null) {
				loggingManager.logEml(emlData);
			}	

		} catch (Exception e) {
			Logger.e(e);
		}
	
		
	}

	/**
	 * The stack trace is stored exactly as passed, with no trimming, so callers must format it
	 * themselves.
	 */
	public static void logEmlCrash(String errorCode, String type, String subtype,
			String description, String formattedStackTrace, String parameterJson){
		
		try {
			
			Logger.v("EML - Logging Message");

			if (!"debug".equals(type) && !"error".equals(type)) {
				throw new Exception("EML type must be 'debug' or 'error'.");
			}

			if ("debug".equals(type) && !"general".equals(subtype)
					&& !"detail".equals(subtype)) {
				throw new Exception(
						"EML debug subtype must be 'general' or 'detail'.");
			}

			if ("error".equals(type) && !"warning".equals(subtype)
					&& !"critical".equals(subtype)) {
				throw new Exception(
						"EML error subtype must be 'warning' or 'critical'.");
			}

			Logger.v("EML customFields parameterJson: " + parameterJson);

			LoggingManager loggingManager = BaseApplicationSession.getInstance().getLoggingManager();
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

			EmlDO emlData = new EmlDO();
			emlData.setErrorCode(errorCode);
			emlData.setSystemID("FORM_VALIDATION_ERROR");
			emlData.setType(type);
			emlData.setSubType(subtype);
			emlData.setRequestTS(cal.getTime().getTime());
			emlData.setDescription(description);
			emlData.setStackTrace(formattedStackTrace);
			emlData.setParameters(parameterJson);
			if (loggingManager != null) {
				loggingManager.logEml(emlData);
			}	

		} catch (Exception e) {
			Logger.e(e);
		}	
		
	}
	
	/**
	 * Two frames come out joined directly, with no newline between them.
	 */
	public static String stackTraceElementsToString(StackTraceElement[] elements) {
		String rv = "";

		if (elements == null){
			return rv;
		}
			
		for (StackTraceElement element : elements) {
			rv += element.toString();
		}
		
		return rv;

	}

	// Shortens a stack trace longer than the configured maximum length
	// (3000 characters by default).
	public static String trimStackTrace(String originalStackTrace) {
		// Settings are read from client configuration on every call, falling back to defaults of
		// true, 3000 and 300.
		boolean trimEnabled = ClientConfigurationManager
				.getInstance()
				.getBooleanProperty("enterprise/nativeInf",
						"shouldTrimEMLStacktrace", true);
		int trimEMLMaxLength = ClientConfigurationManager
				.getInstance()
				.getIntProperty("enterprise/nativeInf",
						"trimEMLStacktraceMaxLength", 3000);
		int trimEMLFirstChunkLength = ClientConfigurationManager
				.getInstance()
				.getIntProperty("enterprise/nativeInf",
						"trimEMLStacktraceFirstChunkLength", 300);

		String rv = originalStackTrace;
		if (trimEnabled) {
			String result = "";
			// Traces no longer than the maximum, or with trimming off, come back unchanged. With
			// defaults 3000/300, a 5000-char trace with "com.callenix" at 1000 keeps chars 0–300 plus
			// 1000–3700, 3000 in total. If "com.callenix" is absent (-1) or before 300, the first 3000
			// chars are kept. At length 3500 the second part is 1000–3500, giving 2800.
			if (trimEMLMaxLength < rv.length()) {
				// find first occurrence of com.callenix...truncate from first char
				// until 300 chars; truncate from there until
				// MaxLength(3000)-pass string to Log;
				int firstOccurrenceOfComUsaa = rv.indexOf("com.callenix");

				// This branch is reached only when the trace is longer than the maximum, so
				// substring(0, max) stays in range.
				if (trimEMLFirstChunkLength > firstOccurrenceOfComUsaa) {
					result += rv.substring(0, trimEMLMaxLength);
				} else {
					result += rv.substring(0, trimEMLFirstChunkLength);
				
					// Stack trace out of bounds exception prevention.
					if (rv.length() < firstOccurrenceOfComUsaa + trimEMLMaxLength
							- trimEMLFirstChunkLength) {
						// The tail after the match is shorter than max minus the first chunk, so
						// the rest of the trace is taken.
						result += rv.substring(
								firstOccurrenceOfComUsaa,
								rv.length());
					} else {
						result += rv.substring(
								firstOccurrenceOfComUsaa,
								firstOccurrenceOfComUsaa + trimEMLMaxLength
										- trimEMLFirstChunkLength);
					}
				}
				rv = result;
			}
		}
		return rv;
	}
}
