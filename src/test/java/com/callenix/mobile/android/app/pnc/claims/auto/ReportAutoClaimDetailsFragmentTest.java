package com.callenix.mobile.android.app.pnc.claims.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.pnc.claims.ClaimsDetailsActivity;
import com.callenix.mobile.android.app.pnc.claims.ClaimsPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

// Report an Auto Claim from the Claims hub: the answers lead to the accident checklist with the device location, a call or the web claim.
@RunWith(RobolectricTestRunner.class)
public class ReportAutoClaimDetailsFragmentTest {

	@Test
	public void aCollisionAtTheSceneSharesTheLocationWithTheWebClaim() {
		LocationManager locations = gpsOn();
		ClaimsDetailsActivity details = collision();
		answer(details, R.id.RadioButton_Q1Yes, R.id.RadioButton_Q2aNo, R.id.RadioButton_Q3aYes, R.id.RadioButton_Q4aYes);
		fixInSanAntonio(locations);
		AccidentChecklistActivity checklist = ClaimsPages.opened(AccidentChecklistActivity.class);
		checklist.findViewById(R.id.ACHK_btnCollisionMobileClaim).performClick();
		Intent web = shadowOf(checklist).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra("Url");
		// Only the start and end of the URL are compared; the part after deviceDate= is left
		// unchecked.
		assertTrue(url, url.startsWith("/inet/pc_claims_ext/PcMELRAuto?action=INIT&claimType=AUTO&deviceDate="));
		// The coordinates in the URL are the fixInSanAntonio values, passed on through the
		// checklist.
		assertTrue(url, url.endsWith("&typeOfLoss=COLL&injOrFatl=N&atScene=Y&safeToDrive=Y&latitude=29.4241&longitude=-98.4936&intver=7"));
	}

	@Test
	public void anInjuryCallsAndAnAccidentAwayFromTheSceneIsReportedOnTheWeb() {
		TelephonyManager phone = (TelephonyManager) ApplicationSession.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// A line number and a GSM phone type give the device a phone that can place the call.
		shadowOf(phone).setLine1Number("2105550101");
		shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		ClaimsDetailsActivity details = collision();
		answer(details, R.id.RadioButton_Q1Yes, R.id.RadioButton_Q2aYes);
		// The call button is checked in the collision layout while an injury answer is selected.
		View call = form(details).findViewById(R.id.callButton);
		assertEquals(View.VISIBLE, call.getVisibility());
		call.performClick();
		// The prompt text is built from the injury phone number resource, so a change to the
		// resource does not break the test.
		assertEquals("Call " + details.getString(R.string.collision_injury_phone_num) + "?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Changing the answers hides the call button and starts the web redirect instead.
		answer(details, R.id.RadioButton_Q1No, R.id.RadioButton_Q2bNo, R.id.RadioButton_Q3bNo);
		assertEquals(View.GONE, call.getVisibility());
		assertEquals(AccidentWebRedirectActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLocationThatArrivesAfterTheScreenTurnsReachesTheChecklist() {
		LocationManager locations = gpsOn();
		ClaimsDetailsActivity details = collision();
		answer(details, R.id.RadioButton_Q1Yes, R.id.RadioButton_Q2aNo, R.id.RadioButton_Q3aYes, R.id.RadioButton_Q4aYes);
		// Recreating the activity between the answers and the fix checks that the waiting for a
		// location survives the recreate.
		details.recreate();
		ShadowLooper.idleMainLooper();
		fixInSanAntonio(locations);
		// The fix's latitude reaches the checklist as its Latitude extra, in the form 29.4241.
		assertEquals("29.4241", ClaimsPages.opened(AccidentChecklistActivity.class).getIntent().getStringExtra("Latitude"));
	}

	@Test
	public void theWebClaimIsNotOpenedAgainWhenTheScreenTurns() {
		ClaimsDetailsActivity details = collision();
		answer(details, R.id.RadioButton_Q1No, R.id.RadioButton_Q2bYes);
		// getNextStartedActivity takes this intent off the queue, so the null check after the
		// recreate looks only at new starts.
		assertEquals(WebActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		details.recreate();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void glassDamageCallsTheGlassLineAndTheftAsksItsOwnQuestions() {
		// report(1) and report(2) each reopen the hub and pick the glass row and the theft row.
		ClaimsDetailsActivity glass = report(1);
		assertEquals(View.VISIBLE, content(glass).getView().findViewById(R.id.reportAutoGlassLayout).getVisibility());
		content(glass).getView().findViewById(R.id.reportAutoGlassCallButton).performClick();
		assertEquals("Call " + glass.getString(R.string.auto_claim_reporting_glass_number) + "?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ClaimsDetailsActivity theft = report(2);
		assertEquals(View.VISIBLE, content(theft).getView().findViewById(R.id.reportAutoTheftLayout).getVisibility());
		// With theft selected, the collision questions are hidden and only the theft ones show.
		assertEquals(View.GONE, content(theft).getView().findViewById(R.id.reportAutoCollisionLayout).getVisibility());
	}

	/** Claims, Report an Auto Claim, Collision Damage. */
	private static ClaimsDetailsActivity collision() {
		return report(0);
	}

	/** Claims, Report an Auto Claim, and the type of damage of that row. */
	private static ClaimsDetailsActivity report(int type) {
		// Row 1 of the Claims hub opens Report an Auto Claim in the details screen.
		ClaimsDetailsActivity details = ClaimsPages.open(1);
		ListView types = (ListView) content(details).getView().findViewById(R.id.report_auto_claim_listView);
		shadowOf(types).performItemClick(type);
		ShadowLooper.idleMainLooper();
		// The damage row must replace the content frame with the details fragment, or the form
		// lookups below would search the wrong view.
		assertTrue(content(details) instanceof ReportAutoClaimDetailsFragment);
		return details;
	}

	private static void answer(ClaimsDetailsActivity details, int... buttons) {
		for (int button : buttons) {
			form(details).findViewById(button).performClick();
			// Idling after each click lets that answer's effects run before the next button is
			// clicked.
			ShadowLooper.idleMainLooper();
		}
	}

	private static View form(ClaimsDetailsActivity details) {
		return content(details).getView().findViewById(R.id.reportAutoCollisionLayout);
	}

	private static Fragment content(ClaimsDetailsActivity details) {
		// The fragment is looked up on every call instead of being kept, so each step sees the
		// fragment that is in the frame at that moment.
		return details.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static LocationManager gpsOn() {
		LocationManager locations = (LocationManager) ApplicationSession.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return locations;
	}

	/** The device's GPS finds it in San Antonio (29.4241, -98.4936). */
	private static void fixInSanAntonio(LocationManager locations) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.4241);
		here.setLongitude(-98.4936);
		// The fix gets an accuracy and the current time, as a real GPS fix would have.
		here.setAccuracy(5);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
	}
}
