/*
 * Each test sets up Quick Logon through a password logon, logs off with LogOffThread, queues a
 * member profile call and takes the QuickLogonActivity the app opens for it. Success shows in the
 * delegate's stored response and in the server session behind the global session cookie reporting
 * the quickLogon auth level. The face and voice tests first pick the method through Settings,
 * which decides the pager's opening tab: 0 for face, 1 for the PIN keypad and 2 for voice.
 * Main-looper time is advanced with ShadowLooper wherever the screen waits on timers.
 */
package com.callenix.mobile.android.inf.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.common.settings.SettingsQuickLogonOptionsActivity;
import com.callenix.mobile.android.app.common.settings.SettingsQuickLogonSettingsFragment;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.AppSteps;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.pilot.PilotConfigurationManager;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.Server;
import server.StandIn;

// Quick Logon with the PIN, face or voice on a device where a password logon has set it up.
@RunWith(RobolectricTestRunner.class)
public class QuickLogonActivityTest implements IClientServicesDelegate {

	private Server server;
	/**
	 * Null until the queued profile call completes; tests that expect no logon assert that it
	 * stays null.
	 */
	private USAAServiceResponse response;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		AuthenticationManager.getInstance().setQuickLogonEnabled(false);
		// Clears what the PIN coordinator holds, so its data from one test does not reach the
		// next.
		QuickLogonPinCoordinator.getInstance().clearDataInCoordinator();
		server.stop();
	}

	@Test
	public void afterAPasswordLogonSetItUpThePinOnTheKeypadLogsOn() {
		QuickLogonActivity quickLogon = quickLogonForAProfileCall();
		// The keypad screen's instructions include the logged-off member's name.
		assertTrue(((TextView) quickLogon.findViewById(R.id.quicklogon_instruction_text_view)).getText().toString().contains("Jordan"));
		enter(quickLogon, "2468");

		StandIn.waitFor(() -> response != null);
		assertTrue(response.getResponseObject() instanceof MemberProfile);
		assertTrue(quickLogon.isFinishing());
		// The server session now behind the cookie was created by a Quick Logon, not by a password
		// logon.
		assertEquals("quickLogon", server.sessionFor(CookieFacade.getInstance().getUsaaMobileDomainCookieValue("MobileMemberGlobalSession")).authLevel());
	}

	@Test
	public void aWrongPinIsAskedAgainAndTheThirdTurnsQuickLogonOffOnTheDevice() {
		QuickLogonActivity quickLogon = quickLogonForAProfileCall();
		TextView instructions = (TextView) quickLogon.findViewById(R.id.quickLogon_pinInstruction);
		enter(quickLogon, "1111");
		// After a first wrong PIN the instructions switch to the retry text, and the server's m1
		// record counts one failure.
		StandIn.waitFor(() -> instructions.getText().toString().equals(quickLogon.getString(R.string.quicklogon_pin_instructions_retry)));
		assertEquals(1, server.data().find("members", "memberId", "m1").get("failedPins").getAsInt());

		enter(quickLogon, "1112");
		StandIn.waitFor(() -> server.data().find("members", "memberId", "m1").get("failedPins").getAsInt() == 2);
		// Waits for the PIN field to be enabled again before the third PIN, so its digits are not
		// entered into a disabled field.
		StandIn.waitFor(() -> ((TextView) quickLogon.findViewById(R.id.quickLogon_PINScreen_pincode)).isEnabled());
		enter(quickLogon, "1113");
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(quickLogon.getString(R.string.quicklogon_pin_too_many_attempts_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The third failure removes the stored Quick Logon token and turns Quick Logon off, and
		// the profile call is never answered.
		assertNull(QuickLogonToken.retrieveQuickLogonToken());
		assertFalse(AuthenticationManager.getInstance().isQuickLogonEnabled());
		assertNull(response);
	}

	@Test
	public void faceChosenInSettingsIsOfferedFirstButTheFaceLicenceRefusesSoThePinTabLogsOn() {
		chooseInSettings(com.callenix.mobile.android.app.common.settings.R.string.key_quick_logon_option_face);
		assertEquals("FACE", QuickLogonUserPreferenceManager.getInstance().retrieveQuickLogonUserPreference());

		// the device's front camera for the face tab
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		QuickLogonActivity quickLogon = quickLogonAfterLogOff();
		ViewPager tabs = (ViewPager) quickLogon.findViewById(R.id.quick_logon_pager);
		// With face chosen in settings, the screen opens on tab 0.
		assertEquals(0, tabs.getCurrentItem());
		// Advances the main looper three seconds so that work the face tab posts with a delay can
		// run and reach the licence check, which fails with a dialog.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Unable to verify license".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		// Switches to tab 1, the PIN keypad, where this member's PIN 3579 logs on despite the face
		// failure.
		tabs.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		enter(quickLogon, "3579");
		StandIn.waitFor(() -> response != null);
		assertEquals("quickLogon", server.sessionFor(CookieFacade.getInstance().getUsaaMobileDomainCookieValue("MobileMemberGlobalSession")).authLevel());
	}

	@Test
	public void theFaceTabStartsCapturingAgainWhenTheAppComesBack() {
		chooseInSettings(com.callenix.mobile.android.app.common.settings.R.string.key_quick_logon_option_face);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		QuickLogonActivity quickLogon = quickLogonAfterLogOff();

		// the member switches to another app before the capture has begun, and comes back
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(quickLogon);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(quickLogon);
		// Three seconds pass while the screen is stopped; the absence of the licence dialog shows
		// that capture did not start in the background.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Restart, start and resume follow in the order Android calls them when an app returns to
		// the foreground.
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(quickLogon);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(quickLogon);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(quickLogon);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// The camera preview surface is present again, and the licence dialog that follows shows
		// capture ran after the return.
		assertNotNull(quickLogon.findViewById(R.id.cropping_surface_view));
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Unable to verify license".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	/** A recording cancelled by a look at the PIN tab no longer ends the one recorded after it. */
	@Test
	public void aRecordingStartedAfterALookAtThePinTabRunsItsOwnFifteenSeconds() {
		QuickLogonActivity quickLogon = voiceTab();
		ViewPager tabs = (ViewPager) quickLogon.findViewById(R.id.quick_logon_pager);
		// Timeline: recording starts at 0 s; the switch to the PIN tab at 5 s cancels it; the
		// screen is back on voice until 10 s, when recording starts again. At 16 s the first
		// recording's 15 s would have run out, while the second is only 6 s in.
		quickLogon.findViewById(R.id.record).performClick();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		tabs.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		tabs.setCurrentItem(2);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

		quickLogon.findViewById(R.id.record).performClick();
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		// The stop button is still shown and verification has not started, so the second recording
		// is still running.
		assertTrue(quickLogon.findViewById(R.id.stop).isShown());
		assertFalse(quickLogon.findViewById(R.id.verificationProgressLayout).isShown());
	}

	/**
	 * Voice is the enrolled member's own choice: the spoken phrase goes to the server, which logs the member enrolled for voice on.
	 * Logged off and on by voice again within the same one-time code (30 s; the first logon 20 s into one), the app waits for the
	 * next code and logs on with it.
	 */
	@Test
	public void voiceChosenInSettingsRecordsThePhraseAndLogsTheMemberEnrolledForVoiceOn() throws InterruptedException {
		QuickLogonActivity quickLogon = voiceTab();
		// Sleeps until 20 s into a 30 s window. At 5 s into one, (50000 - 5000) % 30000 sleeps 15
		// s; at 25 s into one, it sleeps 25 s; the sleep is always under 30 s.
		Thread.sleep((50000 - System.currentTimeMillis() % 30000) % 30000);
		quickLogon.findViewById(R.id.record).performClick();
		// Stopping right after record ends the recording and starts the verification.
		quickLogon.findViewById(R.id.stop).performClick();
		StandIn.waitFor(() -> response != null);
		assertTrue(response.getResponseObject() instanceof MemberProfile);
		assertEquals("quickLogon", server.sessionFor(CookieFacade.getInstance().getUsaaMobileDomainCookieValue("MobileMemberGlobalSession")).authLevel());

		// the finished screen goes, as on a device, and the member logs off and on by voice again
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(quickLogon);
		// Reset so that the wait below sees only the second profile call's answer.
		response = null;
		QuickLogonActivity again = quickLogonAfterLogOff();
		ShadowLooper.idleMainLooper();
		again.findViewById(R.id.record).performClick();
		again.findViewById(R.id.stop).performClick();
		StandIn.waitFor(() -> response != null);
		// The new session after logging off is again at the quickLogon level.
		assertEquals("quickLogon", server.sessionFor(CookieFacade.getInstance().getUsaaMobileDomainCookieValue("MobileMemberGlobalSession")).authLevel());
	}

	@Test
	public void aMemberNoLongerEnrolledForVoiceIsNotRecognized() {
		QuickLogonActivity quickLogon = voiceTab();
		// Removes the voice samples from member m4's enrollment after the tab has opened, so the
		// recorded phrase has nothing to match.
		server.data().find("biometricEnrollments", "memberId", "m4").remove("voiceSamples");
		quickLogon.findViewById(R.id.record).performClick();
		quickLogon.findViewById(R.id.stop).performClick();
		TextView failure = (TextView) quickLogon.findViewById(R.id.verificationFailureTxt);
		StandIn.waitFor(() -> failure.isShown());
		assertEquals("Your voice was not recognized. Please try again or use your PIN.", failure.getText().toString());
		// The failure leaves the queued profile call unanswered.
		assertNull(response);
	}

	/** Voice chosen in settings: Quick Logon opens on the Voice tab. */
	private QuickLogonActivity voiceTab() {
		chooseInSettings(com.callenix.mobile.android.app.common.settings.R.string.key_quick_logon_option_voice);
		QuickLogonActivity quickLogon = quickLogonAfterLogOff();
		assertEquals(2, ((ViewPager) quickLogon.findViewById(R.id.quick_logon_pager)).getCurrentItem());
		// Lets the tab's posted main-thread work run before the caller taps record.
		ShadowLooper.idleMainLooper();
		return quickLogon;
	}

	/** Logs avery (enrolled in face and voice) on with Quick Logon set up and picks the method in Settings › Quick Logon. */
	private void chooseInSettings(int option) {
		AppSteps.logOnSettingUpQuickLogon("avery", "Meadow55");
		// Being in the BIOMETRICS_PILOT_TEST pilot is reached asynchronously after the logon, so
		// the helper waits for it before opening Settings.
		StandIn.waitFor(() -> PilotConfigurationManager.getInstance().isInPilot("BIOMETRICS_PILOT_TEST"));
		// Opens Settings directly on the Quick Logon settings fragment through the fragment extra.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(ApplicationSession.getInstance(),
				SettingsActivity.class).putExtra("fragment", SettingsQuickLogonSettingsFragment.class.getName())).setup().get();
		PreferenceFragment quickLogonSettings = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("contentFrame");
		// Waits until the member's biometric enrollment is known before opening the Quick Logon
		// options.
		StandIn.waitFor(() -> BiometricUtil.isEnrolledInBiometrics());
		quickLogonSettings.findPreference(settings.getString(com.callenix.mobile.android.app.common.settings.R.string.preference_key_parent_quicklogon))
				.performClick(quickLogonSettings.getPreferenceScreen());
		// The preference click only recorded the activity it started, so the activity is built
		// from that intent; Robolectric does not launch it by itself.
		SettingsQuickLogonOptionsActivity options = Robolectric.buildActivity(SettingsQuickLogonOptionsActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		PreferenceFragment methods = (PreferenceFragment) options.getFragmentManager().findFragmentById(
				com.callenix.mobile.android.app.common.settings.R.id.settings_quick_logon_options_fragment);
		// Clicking the option's preference stores the method as the member's Quick Logon
		// preference, as the FACE check in the face test shows.
		methods.findPreference(options.getString(option)).performClick(methods.getPreferenceScreen());
	}

	/** Sets Quick Logon up with a password logon, logs off and sends a call that needs a member. */
	private QuickLogonActivity quickLogonForAProfileCall() {
		// Uses the default member and password; the PIN tests rely on that member's record m1.
		AppSteps.logOnSettingUpQuickLogon();
		return quickLogonAfterLogOff();
	}

	private QuickLogonActivity quickLogonAfterLogOff() {
		// The logoff runs asynchronously, so the helper polls until the device shows logged off.
		// It then queues a profile call that needs a member, which makes the app open Quick Logon.
		new LogOffThread(false).execute();
		StandIn.waitFor(() -> !AuthenticationManager.getInstance().shouldShowLoggedOnUI());
		ClientServicesInvoker.getInstance().processRequestAsynchronously(new USAAServiceRequest(
				"/inet/ent_mobile_services/MemberProfileService", "getMemberProfile", "1", null, MemberProfile.class), this);
		return AppSteps.screen(QuickLogonActivity.class);
	}

	private static void enter(QuickLogonActivity quickLogon, String pin) {
		for (char digit : pin.toCharArray()) {
			// Each digit maps to the keypad view named keypad_<digit>, found by resource name at
			// run time; a character with no such view gives id 0.
			quickLogon.findViewById(quickLogon.getResources().getIdentifier("keypad_" + digit, "id", quickLogon.getPackageName())).performClick();
		}
	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse serviceResponse) {
		response = serviceResponse;
	}

	/**
	 * Errors are dropped, so a failed logon leaves the response null.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException e) {
	}
}
