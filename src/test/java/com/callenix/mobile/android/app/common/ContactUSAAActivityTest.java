/*
 * Tests the contact screens reached from the hub: the wait time and callback number shown, a VoIP
 * call placed from them, a closed line, choosing or typing another callback number, a line sent to
 * a web contact page, and the survey offered after a call ends. contactUs starts the server, logs
 * on, and opens ContactUsActivity with a VOIP_CALL_INTENT extra. The first test reaches the same
 * screen through the Help screens instead. Placed calls are checked through the server's voipCalls
 * records for member m1.
 */
package com.callenix.mobile.android.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.help.HelpActivity;
import com.callenix.mobile.android.app.common.voip.InCallActivity;
import com.callenix.mobile.android.app.common.voip.LinphoneLauncherActivity;
import com.callenix.mobile.android.app.common.voip.LinphoneService;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ContactUSAAActivityTest {

	private Server server;

	@After
	public void stop() {
		Hub.stop(server);
	}

	/** Logs on and opens Contact Us from the hub for the given call intent. */
	private ContactUsActivity contactUs(String voipIntent) {
		server = StandIn.start();
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();
		// The extra picks the contact line: these tests pass claims_inquiry (shows no wait time
		// and a closed message), general_inquiry (callable over VoIP) and auto_inquiry (opens a
		// web contact page).
		return Hub.open(ContactUsActivity.class, new Intent(hub, ContactUsActivity.class).putExtra("VOIP_CALL_INTENT", voipIntent));
	}

	@Test
	public void askingHelpToTalkToSomeoneShowsTheWaitAndCallsOverVoip() {
		server = StandIn.start();
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();
		Hub.tap(hub, "Help");
		HelpActivity help = Hub.next(hub, HelpActivity.class);
		// The help screens are stepped through by button label: Next twice, Get Started, then the
		// choice that opens ContactUsActivity.
		Hub.click(help, "Next");
		Hub.click(help, "Next");
		Hub.click(help, "Get Started");
		Hub.click(help, "Talk to a representative");
		ContactUsActivity contactUs = Hub.next(help, ContactUsActivity.class);
		ContactUSAAActivity contact = Hub.next(contactUs, ContactUSAAActivity.class);
		TextView waitTime = (TextView) contact.findViewById(R.id.ContactUsAAContentDescriptionWaitTime);
		// The wait time arrives from the server after the screen opens, so it is polled.
		StandIn.waitFor(() -> "A few minutes".contentEquals(waitTime.getText()));
		assertEquals("(210) 555-0101", ((TextView) contact.findViewById(R.id.ContactUsAAPhoneCallBackNumber)).getText().toString());

		contact.findViewById(R.id.ContactUsAAContentCallUSAAButton).performClick();
		// Robolectric does not run services on its own, so the call service is created by hand
		// before the launcher screen is expected.
		Robolectric.buildService(LinphoneService.class).create();
		LinphoneLauncherActivity launcher = Hub.next(contact, LinphoneLauncherActivity.class);
		List<JsonObject> calls = server.data().all("voipCalls", "memberId", "m1");
		// Exactly one call record. Its callback number is stored as digits only, and the route
		// number the server gave it is passed to the launcher as routingnumber.
		assertEquals(1, calls.size());
		assertEquals("2105550101", calls.get(0).get("callBackPhoneNumber").getAsString());
		assertEquals(calls.get(0).get("routeNumber").getAsString(), launcher.getIntent().getStringExtra("routingnumber"));

		// Advancing the main looper's clock by one second lets delayed work run before the in-call
		// screen is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		InCallActivity inCall = Hub.next(launcher, InCallActivity.class);
		TextView address = (TextView) inCall.findViewById(R.id.voip_call_address);
		// The address only has to contain the route number; the failure message shows the text
		// actually displayed.
		assertTrue(address.getText().toString(), address.getText().toString().contains(calls.get(0).get("routeNumber").getAsString()));
	}

	@Test
	public void aClosedLineShowsNoWaitTimeAndTellsTheMemberInsteadOfQueueingTheCall() {
		ContactUsActivity contactUs = contactUs("claims_inquiry");
		ContactUSAAActivity contact = Hub.next(contactUs, ContactUSAAActivity.class);
		TextView waitTime = (TextView) contact.findViewById(R.id.ContactUsAAContentDescriptionWaitTime);
		// Polled until the closed-line text replaces the wait time.
		StandIn.waitFor(() -> "No wait time available".contentEquals(waitTime.getText()));

		contact.findViewById(R.id.ContactUsAAContentCallUSAAButton).performClick();
		ContactUsInfoDisplayActivity info = Hub.next(contact, ContactUsInfoDisplayActivity.class);
		// The empty voipCalls list shows no call was placed for the closed line.
		assertTrue(Hub.text(info.getWindow().getDecorView(), "Mobile calling is closed") != null);
		assertTrue(server.data().all("voipCalls", "memberId", "m1").isEmpty());
	}

	@Test
	public void theMemberCanBeCalledBackAtAnotherOfTheirNumbers() {
		ContactUsActivity contactUs = contactUs("general_inquiry");
		ContactUSAAActivity contact = Hub.next(contactUs, ContactUSAAActivity.class);
		TextView callBack = (TextView) contact.findViewById(R.id.ContactUsAAPhoneCallBackNumber);
		StandIn.waitFor(() -> "(210) 555-0101".contentEquals(callBack.getText()));

		contact.findViewById(R.id.ContactUsAAContentEditCallNumber).performClick();
		// The chooser is opened from the captured intent, and its result code and data are handed
		// back to the contact screen by hand.
		ShadowActivity.IntentForResult choose = shadowOf(contact).getNextStartedActivityForResult();
		ChooseCallbackNumberActivity chooser = Hub.open(ChooseCallbackNumberActivity.class, choose.intent);
		Hub.click(chooser, "(210) 555-0102");
		// Leaving through the cancel button still returns the number just picked, as the assertion
		// below shows.
		chooser.findViewById(R.id.buttonCancelCallback).performClick();
		shadowOf(contact).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("(210) 555-0102", callBack.getText().toString());

		contact.findViewById(R.id.ContactUsAAContentCallUSAAButton).performClick();
		StandIn.waitFor(() -> !server.data().all("voipCalls", "memberId", "m1").isEmpty());
		// The placed call stores the chosen number as digits only.
		assertEquals("2105550102", server.data().find("voipCalls", "memberId", "m1").get("callBackPhoneNumber").getAsString());
	}

	@Test
	public void anotherNumberBeingTypedIsKeptWhenTheDeviceTurns() {
		ContactUsActivity contactUs = contactUs("general_inquiry");
		ContactUSAAActivity contact = Hub.next(contactUs, ContactUSAAActivity.class);
		StandIn.waitFor(() -> "(210) 555-0101".contentEquals(((TextView) contact.findViewById(R.id.ContactUsAAPhoneCallBackNumber)).getText()));
		contact.findViewById(R.id.ContactUsAAContentEditCallNumber).performClick();
		// Built through an ActivityController so it can be recreated, as on a device rotation.
		ActivityController<ChooseCallbackNumberActivity> chooser = Robolectric.buildActivity(ChooseCallbackNumberActivity.class,
				shadowOf(contact).getNextStartedActivityForResult().intent).setup();
		// Choosing Other opens an alert dialog with a number field, into which ten unformatted
		// digits are typed.
		Hub.click(chooser.get(), "Other");
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etPopUpOthetNumber)).setText("2105550199");

		// After recreate, the latest alert dialog belongs to the new activity, and its field shows
		// the typed digits formatted as a phone number.
		chooser.recreate();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("(210) 555-0199", ((EditText) input.findViewById(R.id.etPopUpOthetNumber)).getText().toString());
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the positive button's posted work runs before the chooser is left through
		// cancel.
		shadowOf(Looper.getMainLooper()).idle();
		chooser.get().findViewById(R.id.buttonCancelCallback).performClick();
		// The returned extra holds the formatted number, not the raw digits that were typed.
		assertEquals("(210) 555-0199", shadowOf(chooser.get()).getResultIntent().getStringExtra("newlySelectedCallbackNumber"));
	}

	@Test
	public void aLineNotOfferedOverVoipOpensTheContactPageWhosePhoneLinkOpensTheDialer() {
		ContactUsActivity contactUs = contactUs("auto_inquiry");
		WebActivity contactPage = Hub.next(contactUs, WebActivity.class);
		assertTrue(contactPage.getIntent().getStringExtra("Url").startsWith("/inet/ent_contactus/CpContactUs?"));

		WebView page = (WebView) contactPage.findViewById(R.id.web_view);
		// A true return means the web view does not load the tel: link itself; the dial intent is
		// then read from the application's started activities.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:2105550100"));
		Intent dial = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:2105550100", dial.getDataString());
		// No call record, since this line never uses VoIP.
		assertTrue(server.data().all("voipCalls", "memberId", "m1").isEmpty());
	}

	@Test
	public void backFromAnEndedVoipCallTheMemberIsAskedToTakeTheSurvey() {
		ContactUsActivity contactUs = contactUs("general_inquiry");
		Intent[] next = new Intent[1];
		// ContactUsActivity starts the next screen without a tap; a one-element array holds the
		// intent because a lambda can only assign through a container, not to a local variable.
		StandIn.waitFor(() -> (next[0] = shadowOf(contactUs).getNextStartedActivity()) != null);
		// Built with a controller so the test can take the screen through pause, stop and restart
		// around the hang-up.
		ActivityController<ContactUSAAActivity> screen = Robolectric.buildActivity(ContactUSAAActivity.class, next[0]).setup();
		ContactUSAAActivity contact = screen.get();
		TextView callBack = (TextView) contact.findViewById(R.id.ContactUsAAPhoneCallBackNumber);
		StandIn.waitFor(() -> "(210) 555-0101".contentEquals(callBack.getText()));

		contact.findViewById(R.id.ContactUsAAContentCallUSAAButton).performClick();
		Robolectric.buildService(LinphoneService.class).create();
		LinphoneLauncherActivity launcher = Hub.next(contact, LinphoneLauncherActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		InCallActivity inCall = Hub.next(launcher, InCallActivity.class);
		// The contact screen is paused and stopped before hang-up and restarted afterwards, so the
		// survey prompt has to come from its return to the foreground.
		screen.pause().stop();
		inCall.findViewById(R.id.voip_hang_up_button).performClick();
		screen.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		AlertDialog survey = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(contact.getString(R.string.opinionLabSurveyPrompt), shadowOf(survey).getMessage().toString());
		// Accepting the survey opens a WebActivity; while polling, started intents for other
		// screens are consumed until one targets WebActivity.
		survey.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] opened = new Intent[1];
		StandIn.waitFor(() -> (opened[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null
				&& WebActivity.class.getName().equals(opened[0].getComponent().getClassName()));
		// Only the start of RawUrl is checked; the failure message shows the whole URL.
		assertTrue(opened[0].getStringExtra("RawUrl"), opened[0].getStringExtra("RawUrl").startsWith("https://secure.opinionlab.com/"));
	}
}
