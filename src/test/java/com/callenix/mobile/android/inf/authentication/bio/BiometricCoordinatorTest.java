/*
 * Logs a pilot member on with Quick Logon set up, opens the Quick Logon settings fragment, and
 * uses the biometric preferences it shows once the app knows the member is enrolled. Clicking
 * those preferences starts enrolment activities that AppSteps returns. The tests press their
 * record, stop and accept buttons and answer their dialogs, then check the app's screens and
 * toasts as well as the enrolment records and session values on the server. Camera presence is
 * registered with ShadowCamera before a face activity is built. After each test the logon data is
 * cleared and Quick Logon is turned off before the server stops.
 */
package com.callenix.mobile.android.inf.authentication.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.DialogFragment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.callenix.mobile.android.app.common.settings.R;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.common.settings.SettingsQuickLogonSettingsFragment;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.AppSteps;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.bio.enrollment.BiometricEnrollmentEsignActivity;
import com.callenix.mobile.android.inf.authentication.bio.enrollment.BiometricEnrollmentFaceActivity;
import com.callenix.mobile.android.inf.authentication.bio.enrollment.BiometricEnrollmentUpdateVoiceActivity;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.bio.voicecapture.VoiceCaptureThread;
import com.callenix.mobile.android.inf.pilot.PilotConfigurationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import server.Server;
import server.StandIn;

// Face and voice for Quick Logon in Settings: a member in the pilot updates the voice enrolment, removes the enrolment and starts a new one, which stops at the face SDK's licence.
@RunWith(RobolectricTestRunner.class)
public class BiometricCoordinatorTest {

	/**
	 * A new one for each test; some tests edit its data to change what it answers.
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		// Reset together with the logon data so the next test starts with Quick Logon off.
		AuthenticationManager.getInstance().setQuickLogonEnabled(false);
		server.stop();
	}

	@Test
	public void anEnrolledMemberRecordsThreePhrasesToUpdateTheVoiceEnrolment() throws InterruptedException {
		PreferenceFragment quickLogon = quickLogonSettings();
		Preference[] update = new Preference[1];
		// The preference is looked up inside the wait. It counts only once enrolment is known and
		// the update-voice item exists and is enabled, and the array keeps it for the click below.
		StandIn.waitFor(() -> BiometricUtil.isEnrolledInBiometrics() && (update[0] = quickLogon.findPreference(
				quickLogon.getString(R.string.preference_key_parent_biometrics_update_voice))) != null && update[0].isEnabled());
		update[0].performClick(quickLogon.getPreferenceScreen());

		// Returns the update-voice activity that the click started.
		BiometricEnrollmentUpdateVoiceActivity voice = AppSteps.screen(BiometricEnrollmentUpdateVoiceActivity.class);
		// Each phrase is recorded, stopped and accepted in that order; after the third, the server
		// record is expected to hold six voice samples.
		for (int phrase = 1; phrase <= 3; phrase++) {
			voice.findViewById(com.callenix.mobile.android.inf.authentication.bio.enrollment.R.id.biometric_record).performClick();
			if (phrase == 1) {
				// The screen goes off and on only during the first recording, so the later phrases
				// show that recording still works after the circle's surface is made again.
				screenOffAndOnWhileTheCircleShows(voice);
			}
			voice.findViewById(com.callenix.mobile.android.inf.authentication.bio.enrollment.R.id.biometric_stop).performClick();
			voice.findViewById(com.callenix.mobile.android.inf.authentication.bio.enrollment.R.id.biometric_accept).performClick();
		}
		// The activity finishes by itself once the update has gone through, so the wait is on
		// isFinishing.
		StandIn.waitFor(() -> voice.isFinishing());
		assertEquals("Your voice enrollment has been updated.", ShadowToast.getTextOfLatestToast());
		assertEquals(6, server.data().find("biometricEnrollments", "memberId", "m4").getAsJsonArray("voiceSamples").size());
	}

	@Test
	public void anEnrolledMemberRemovesFaceAndVoiceAndEnrollingAgainStopsAtTheFaceLicence() {
		PreferenceFragment quickLogon = quickLogonSettings();
		Activity settings = quickLogon.getActivity();
		Preference[] shown = new Preference[1];
		StandIn.waitFor(() -> BiometricUtil.isEnrolledInBiometrics() && (shown[0] = quickLogon.findPreference(
				settings.getString(R.string.preference_key_parent_biometrics_disenroll))) != null && shown[0].isEnabled());
		Preference remove = shown[0];

		remove.performClick(quickLogon.getPreferenceScreen());
		// The positive button of the removal confirmation starts the removal, and idling the main
		// looper runs what that posted before the wait for enrolment to clear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		StandIn.waitFor(() -> !BiometricUtil.isEnrolledInBiometrics());
		// The server no longer has an enrolment record for the member.
		assertNull(server.data().find("biometricEnrollments", "memberId", "m4"));

		Preference enroll = quickLogon.findPreference(settings.getString(R.string.preference_key_parent_biometrics_enroll));
		enroll.performClick(quickLogon.getPreferenceScreen());
		BiometricEnrollmentEsignActivity esign = AppSteps.screen(BiometricEnrollmentEsignActivity.class);
		WebView page = (WebView) esign.findViewById(com.callenix.mobile.android.inf.authentication.bio.enrollment.R.id.biometric_esign_webview);
		// The e-sign page loads from the server's e-sign servlet. Reporting a page start with
		// action=ESIGNSUCCESS moves the flow on, because the face activity is built from the
		// intent the e-sign screen starts next.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url() + "/inet/auth/biometric/asi/BiometricEsignServlet"));
		shadowOf(page).getWebViewClient().onPageStarted(page, server.url() + "/inet/auth/biometric/asi/BiometricEsignServlet?action=ESIGNSUCCESS", null);

		// the device's front camera, then the face SDK, which has no licence here
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Camera 0 is registered as front-facing so the face activity finds a front camera; the
		// rear-only test registers the same index as back-facing.
		ShadowCamera.addCameraInfo(0, front);
		BiometricEnrollmentFaceActivity face = Robolectric.buildActivity(BiometricEnrollmentFaceActivity.class,
				shadowOf(esign).getNextStartedActivity()).setup().get();
		// Advances the main looper by one second so the face screen's posted work runs before the
		// dialog is awaited.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// getMessage returns a CharSequence, so String.valueOf turns it into a String before the
		// comparison.
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Unable to verify license".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The licence dialog leaves the face screen open.
		assertFalse(face.isFinishing());
		// The server session behind the app's global session cookie has the enrolment marked
		// started, so the server side was reached before the licence stop.
		assertEquals("started", server.sessionFor(com.callenix.mobile.android.inf.authentication.CookieFacade.getInstance()
				.getUsaaMobileDomainCookieValue("MobileMemberGlobalSession")).values.get("biometricEnrollment"));
	}

	@Test
	public void theFailureDialogOfAVoiceUpdateTheServerRefusesOutlivesARotationAndItsRetryStartsAgain() {
		PreferenceFragment quickLogon = quickLogonSettings();
		Preference[] update = new Preference[1];
		StandIn.waitFor(() -> BiometricUtil.isEnrolledInBiometrics() && (update[0] = quickLogon.findPreference(
				quickLogon.getString(R.string.preference_key_parent_biometrics_update_voice))) != null && update[0].isEnabled());
		update[0].performClick(quickLogon.getPreferenceScreen());

		// Kept as a controller rather than just the activity so that it can be recreated below.
		ActivityController<BiometricEnrollmentUpdateVoiceActivity> voice = Robolectric.buildActivity(
				BiometricEnrollmentUpdateVoiceActivity.class, AppSteps.started(BiometricEnrollmentUpdateVoiceActivity.class)).setup();
		// The member's enrolment is removed from the server after the screen is up, so the update
		// fails once the three phrases are accepted.
		server.data().remove("biometricEnrollments", "memberId", "m4");
		for (int phrase = 1; phrase <= 3; phrase++) {
			voice.get().findViewById(com.callenix.mobile.android.inf.authentication.bio.enrollment.R.id.biometric_record).performClick();
			voice.get().findViewById(com.callenix.mobile.android.inf.authentication.bio.enrollment.R.id.biometric_stop).performClick();
			voice.get().findViewById(com.callenix.mobile.android.inf.authentication.bio.enrollment.R.id.biometric_accept).performClick();
		}
		// The failure is shown as a dialog fragment under this tag in the support fragment
		// manager.
		StandIn.waitFor(() -> voice.get().getSupportFragmentManager().findFragmentByTag("biometric_enrollment_failure_view") != null);

		// Recreating acts as a rotation. The fragment manager restores the dialog fragment, so the
		// same tag finds it on the new activity.
		voice.recreate();
		DialogFragment failure = (DialogFragment) voice.get().getSupportFragmentManager().findFragmentByTag("biometric_enrollment_failure_view");
		// Retry starts the update-voice screen again and finishes the current one, as the next two
		// lines check.
		failure.getDialog().findViewById(com.callenix.mobile.android.inf.authentication.bio.enrollment.R.id.biometric_enroll_retry_btn).performClick();
		AppSteps.started(BiometricEnrollmentUpdateVoiceActivity.class);
		assertTrue(voice.get().isFinishing());
	}

	@Test
	public void faceEnrolmentOnADeviceWithOnlyARearCameraSaysSoAndEnds() {
		Camera.CameraInfo rear = new Camera.CameraInfo();
		rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Only a back-facing camera is registered, so during setup the activity finds no front
		// camera, shows a toast and finishes.
		ShadowCamera.addCameraInfo(0, rear);
		BiometricEnrollmentFaceActivity face = Robolectric.buildActivity(BiometricEnrollmentFaceActivity.class,
				new Intent(ApplicationSession.getInstance(), BiometricEnrollmentFaceActivity.class)).setup().get();
		assertEquals("No front facing camera found. Exiting", ShadowToast.getTextOfLatestToast());
		assertTrue(face.isFinishing());
	}

	@Test
	public void theFaceCaptureScreenStillShowsItsCameraAndProgressAfterReturningFromTheBackground() {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		ActivityController<BiometricEnrollmentFaceActivity> face = Robolectric.buildActivity(BiometricEnrollmentFaceActivity.class,
				new Intent(ApplicationSession.getInstance(), BiometricEnrollmentFaceActivity.class)).setup();
		// Takes the screen through the background and back; its camera preview and progress text
		// must still be in the layout.
		face.pause().stop().restart().start().resume();
		assertNotNull(face.get().findViewById(com.callenix.mobile.android.inf.authentication.bio.enrollment.R.id.capture_preview_faceRecording));
		assertNotNull(face.get().findViewById(com.callenix.mobile.android.inf.authentication.bio.enrollment.R.id.biometric_face_capture_progress_text));
	}

	/** As on a device whose screen goes off and on: the amplitude circle's surface is made, destroyed (its drawing thread ends) and made again. */
	private static void screenOffAndOnWhileTheCircleShows(Activity activity) throws InterruptedException {
		SurfaceView circle = (SurfaceView) activity.findViewById(com.callenix.mobile.android.inf.authentication.bio.enrollment.R.id.voice_wave_animation);
		ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf(circle).getFakeSurfaceHolder();
		// the stand-in holder has no Surface; a device's holder has one, which the circle releases
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> "getSurface".equals(method.getName()) ? new Surface() : method.invoke(fake, args));
		for (SurfaceHolder.Callback callback : fake.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceDestroyed(holder);
		}
		// Thread.getAllStackTraces lists the live threads. Joining each VoiceCaptureThread for up
		// to five seconds lets the old drawing thread end before the surface is made again.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof VoiceCaptureThread) {
				thread.join(5000);
			}
		}
		// The second create on the same holder is the screen coming back on; the next stop and
		// accept in the test run against it.
		for (SurfaceHolder.Callback callback : fake.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** Logs avery (in the biometrics pilot, enrolled in face and voice) on and opens Settings › Quick Logon. */
	private static PreferenceFragment quickLogonSettings() {
		AppSteps.logOnSettingUpQuickLogon("avery", "Meadow55");
		// Pilot membership is waited for after logon and before the settings screen is built.
		StandIn.waitFor(() -> PilotConfigurationManager.getInstance().isInPilot("BIOMETRICS_PILOT_TEST"));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(ApplicationSession.getInstance(),
				SettingsActivity.class).putExtra("fragment", SettingsQuickLogonSettingsFragment.class.getName())).setup().get();
		// The fragment named in the intent's fragment extra is found under the contentFrame tag.
		return (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("contentFrame");
	}
}
