package server;

import com.callenix.mobile.android.app.corp.offers.services.MemberSurveyServices;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Robolectric runs the tests in one process but gives each a new Application: the app's singletons would keep the
 * last test's logon, cookies, queued calls and configuration, and stay registered with the last Application's session
 * manager. Dropping them makes each test start the app as a new process does.
 */
final class FreshProcess {

	private static final String INF = "com.callenix.mobile.android.inf.";

	private static final String[] SINGLETONS = { "authentication.AuthenticationManager", "authentication.AuthenticationCoordinator",
			"authentication.CookieFacade", "authentication.QuickLogonPinCoordinator", "authentication.QuickLogonUiFragment",
			"authentication.utils.QuickLogonSettingsCoordinator", "authentication.bio.BiometricCoordinator",
			"authentication.bio.enrollment.BiometricEnrollmentCoordinator", "authentication.bio.verification.BiometricVerificationCoordinator",
			"authentication.bio.verification.BiometricVerificationVoiceCaptureFragment", "services.ClientServicesInvoker",
			"services.MemberProfileManager", "web.WebViewSessionStateCollaborator", "clientconfig.ClientConfigurationManager",
			"pilot.PilotConfigurationManager" };

	/** The singletons that register with the Application's session manager, made again at once as the app's start makes them. */
	private static final String[] SESSION_LISTENERS = { "authentication.AuthenticationManager", "services.ClientServicesInvoker",
			"web.WebViewSessionStateCollaborator" };

	private FreshProcess() {
	}

	/** Sets each singleton's static instance (and the pilot list it caches) back to unset, then makes the session listeners anew. */
	static void reset() {
		try {
			Field pilotsAsked = Class.forName(INF + "pilot.PilotConfigurationManager").getDeclaredField("updatePilotData");
			pilotsAsked.setAccessible(true);
			pilotsAsked.set(null, Boolean.TRUE);
			for (String name : SINGLETONS) {
				Class<?> type = Class.forName(INF + name);
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
							&& (field.getType() == type || field.getName().equals("pilotConfigurationData"))) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
			// The device's features as the test sets them (camera, location, Google APIs), not as an earlier test found them.
			for (Field field : Class.forName(INF + "utils.DeviceProperties").getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == Boolean.class) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
			// The log upload's state of a new process: nothing in progress, no failed attempts (uploads cut off by an earlier
			// test's server stop would otherwise stop every later upload after three).
			Class<?> logging = Class.forName(INF + "logging.LoggingManager");
			for (String name : new String[] { "failedAttemptsToUpload", "isInProgressOfUpload" }) {
				Field field = logging.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, field.getType() == int.class ? (Object) 0 : Boolean.FALSE);
			}
			// The assistant's gateway stand-ins of a new process: not connected, no grammars installed (a connection kept from an
			// earlier test would skip this test's grammar upload and leave that test's grammars, of its server, installed); no
			// VoIP service running (a call an earlier test left open would block this test's call).
			for (String name : new String[] { "com.nuance.nina.ui.Nina", "com.nuance.nina.mmf.MMFController",
					"com.callenix.mobile.android.app.common.voip.LinphoneService", "com.callenix.mobile.android.app.common.voip.LinphoneManager" }) {
				for (Field field : Class.forName(name).getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						field.setAccessible(true);
						field.set(null, field.getType() == boolean.class ? (Object) Boolean.FALSE : null);
					}
				}
			}
			// The member survey of a new process: not asked yet (the app asks once a process, at the first logon).
			MemberSurveyServices.surveyShown = false;
			// The shared files provider's roots of a new process: an earlier test's app folders are gone.
			Field fileRoots = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
			fileRoots.setAccessible(true);
			((Map<?, ?>) fileRoots.get(null)).clear();
			for (String name : SESSION_LISTENERS) {
				Class.forName(INF + name).getMethod("getInstance").invoke(null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot reset the app's singletons", e);
		}
	}
}
