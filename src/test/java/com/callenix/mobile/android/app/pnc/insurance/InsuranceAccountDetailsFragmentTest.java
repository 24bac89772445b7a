/*
 * Robolectric tests open a policy's details through the My Accounts hub helper against a test
 * server and a logged-on member that are fresh for each test. They then follow the list's rows
 * into the detail screens, the ID card download and the claims hub. content() finds the policy
 * fragment by its tag, and top() finds whatever was pushed into the frag_content container, so
 * each click is followed by idling the main looper before top() is read. Hooks on the server
 * change its stored data or replace a service's answer to reach the error screens. One test passes
 * the saved state through a parcel and checks the rows that come back.
 */
package com.callenix.mobile.android.app.pnc.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsDetailsActivity;
import com.callenix.mobile.android.app.pnc.claims.ClaimsHubFragment;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.InsuranceDetailsRowItem;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import server.LogOn;
import server.Reply;
import server.Server;
import server.StandIn;

// A policy's details from its insurance row of My Accounts (the hub's default screen), from the stand-in server's policies.
@RunWith(RobolectricTestRunner.class)
public class InsuranceAccountDetailsFragmentTest {

	/**
	 * Set before each test; used for its URL, its stored policies, its replaced answers and its
	 * count of calls.
	 */
	private Server server;

	@Before
	public void logOn() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void logOff() {
		// Ends the hub session against this server after each test.
		Hub.stop(server);
	}

	@Test
	public void anAutoPolicyShowsItsPremiumCoveragesIdCardsAndClaims() throws Exception {
		// the policy's answer is held (the app's calls go out one at a time) until the list is fading out to the spinner,
		// as when it comes within that 100 ms fade; frames run only as the clock is moved on meanwhile
		Semaphore held = new Semaphore(0);
		MyAccountsDetailsActivity accounts = Hub.myAccountsRow("Auto Insurance", () -> {
			// While the Choreographer is paused, frames run only as the looper clock is moved on.
			ShadowChoreographer.setPaused(true);
			// A task on AsyncTask's serial executor blocks on the semaphore, so every task queued
			// after it waits until the release.
			AsyncTask.SERIAL_EXECUTOR.execute(held::acquireUninterruptibly);
		});
		InsuranceAccountDetailsFragment policy = (InsuranceAccountDetailsFragment) content(accounts);
		ListView list = (ListView) policy.getView().findViewById(R.id.ListView01);
		// Each poll moves the main looper clock on by 10 ms, until the list's alpha drops below 1
		// and the fade has begun.
		StandIn.waitFor(() -> {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			return list.getAlpha() < 1;
		});
		// Letting the held answer go in the middle of the fade is the case under test.
		held.release();
		StandIn.waitFor(() -> list.getAdapter() != null);
		ShadowChoreographer.setPaused(false);
		// 200 ms, twice the 100 ms fade, lets the pending animations finish before visibility is
		// checked.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, accounts.findViewById(R.id.my_account_detail_progress_bar).getVisibility());
		assertEquals("001234567101", ((TextView) list.findViewById(R.id.lblDetail1)).getText().toString());
		// The summary row at position 1 carries the premium in getMn1.
		assertEquals("$600.90", summaryRow(list, 1).row.getMn1());

		// getView builds a new, unattached row view for position 1; clicking its button is enough
		// to push the glossary into frag_content.
		list.getAdapter().getView(1, null, list).findViewById(R.id.insurance_more_info_button).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Total premium", ((TextView) top(accounts).getView().findViewById(R.id.insurance_glossary_term_title)).getText().toString());

		list.getAdapter().getView(4, null, list).findViewById(R.id.insurance_more_info_button).performClick();
		ShadowLooper.idleMainLooper();
		ListView coverages = (ListView) top(accounts).getView().findViewById(R.id.insurance_accountinfo_details_listview);
		// Nine rows are expected in the coverages list, written as the sum 1 + 6 + 2.
		assertEquals(1 + 6 + 2, coverages.getAdapter().getCount());

		policy.getView().findViewById(R.id.rlInsuranceCardAndBillPayment).performClick();
		Intent idCards = shadowOf(accounts).getNextStartedActivity();
		assertEquals(USAADownloadManager.class.getName(), idCards.getComponent().getClassName());
		// The ID card button starts the download activity, with a URL extra on the server's auto
		// ID card servlet.
		assertTrue(idCards.getStringExtra("UrlToDownload").startsWith(server.url() + "/inet/gas_pc_pas/MbAutoIdCardsServlet?"));
		// the device has a PDF viewer
		ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewActivity");
		shadowOf(accounts.getPackageManager()).addActivityIfNotPresent(viewer);
		// The filter matches ACTION_VIEW with the DEFAULT category and the application/pdf type,
		// so an implicit view of a PDF resolves to the viewer.
		IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
		pdf.addCategory(Intent.CATEGORY_DEFAULT);
		pdf.addDataType("application/pdf");
		shadowOf(accounts.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
		USAADownloadManager download = Robolectric.buildActivity(USAADownloadManager.class, idCards).setup().get();
		Intent[] view = new Intent[1];
		// Skips started activities until a VIEW intent comes; the one-element array carries it out
		// of the lambda.
		StandIn.waitFor(() -> (view[0] = shadowOf(download).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(view[0].getAction()));
		// ISO-8859-1 maps each byte to one char, so the PDF's header and text strings can be
		// searched.
		String cards = new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath()), "ISO-8859-1");
		assertTrue(cards, cards.startsWith("%PDF") && cards.contains("(Policy 001234567101)") && cards.contains("(2016 Borealis Tern, VIN 2BORT16E5GA004567)"));

		// ClaimCenter pushes the claims hub into frag_content.
		policy.getView().findViewById(R.id.ClaimCenter).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(top(accounts) instanceof ClaimsHubFragment);
	}

	@Test
	public void theVehiclesSectionOffersItsActionInTheDetailsScreen() {
		MyAccountsDetailsActivity accounts = Hub.myAccountsRow("Auto Insurance");
		InsuranceAccountDetailsFragment policy = (InsuranceAccountDetailsFragment) content(accounts);
		ListView list = (ListView) policy.getView().findViewById(R.id.ListView01);
		StandIn.waitFor(() -> list.getAdapter() != null);
		// Position 3 is the vehicles section; its more-info button opens the details screen that
		// holds the Add button.
		list.getAdapter().getView(3, null, list).findViewById(R.id.insurance_more_info_button).performClick();
		ShadowLooper.idleMainLooper();
		View add = top(accounts).getView().findViewById(R.id.insurance_account_info_activity_add_button);
		assertEquals("Add a Vehicle", ((TextView) add).getText().toString());
		add.performClick();
		ShadowLooper.idleMainLooper();
		// Add opens a WebFragment in fragment_container, not in the frag_content that top() reads.
		assertTrue(accounts.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WebFragment);
	}

	@Test
	public void aHomePolicyIsAskedInVersionTwoAndAPolicyNoLongerTheMembersIsRefused() {
		ListView home = (ListView) content(Hub.myAccountsRow("Homeowners Insurance")).getView().findViewById(R.id.ListView01);
		StandIn.waitFor(() -> home.getAdapter() != null);
		// A homeowners policy's premium also sits in row 1 of its summary.
		assertEquals("$1,398.00", summaryRow(home, 1).row.getMn1());

		// the policy passes to another member while its row is shown
		View other = content(Hub.myAccountsRow("Auto Insurance",
				() -> server.data().find("insurancePolicies", "policyId", "pol1").addProperty("memberId", "m2"))).getView();
		// Once the policy belongs to m2, the row shows the error layout and not the list.
		StandIn.waitFor(() -> other.findViewById(R.id.ErrorLayout).getVisibility() == View.VISIBLE);
		assertEquals("We can't find this policy. Please try again later.", ((TextView) other.findViewById(R.id.ErrorMsg)).getText().toString());
	}

	@Test
	public void aFailedAnswerWithoutAMessageShowsTheErrorAndRetries() {
		// Replaces getAutoPolicyDetails with a 200 JSON answer whose returnCode is 1 and that has
		// no message.
		server.member("PolicyDetailsAdapter", "getAutoPolicyDetails", call -> Reply.raw(200, "application/json", "{\"returnCode\":1}"));
		View policy = content(Hub.myAccountsRow("Auto Insurance")).getView();
		StandIn.waitFor(() -> policy.findViewById(R.id.ErrorLayout).getVisibility() == View.VISIBLE);
		// The spinner must be gone while the error shows.
		assertEquals(View.GONE, policy.findViewById(R.id.progressBar).getVisibility());
		assertEquals("Your policy details could not be loaded. Please try again.", ((TextView) policy.findViewById(R.id.ErrorMsg)).getText().toString());

		policy.findViewById(R.id.ErrorButton).performClick();
		// Two calls, the first and the retry, show that the error button asks again.
		StandIn.waitFor(() -> Collections.frequency(server.calls(), "PolicyDetailsAdapter#getAutoPolicyDetails") == 2);
	}

	@Test
	public void aPolicyRestoredAfterItsProcessWasEndedKeepsItsRows() {
		MyAccountsDetailsActivity accounts = Hub.myAccountsRow("Auto Insurance");
		ListView shown = (ListView) content(accounts).getView().findViewById(R.id.ListView01);
		StandIn.waitFor(() -> shown.getAdapter() != null);
		// the saved state goes through a parcel, as when the system ends the process and starts the screen again
		Bundle saved = new Bundle();
		// Saves the activity's state just as the system does before it ends the process.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(accounts, saved);
		Parcel parcel = Parcel.obtain();
		// Writing the bundle to a parcel and reading it back flattens it as a real restart would;
		// reading needs the test's class loader.
		parcel.writeBundle(saved);
		parcel.setDataPosition(0);
		Bundle restored = parcel.readBundle(getClass().getClassLoader());
		parcel.recycle();
		// setup(restored) hands the bundle to onCreate and the later restore steps.
		MyAccountsDetailsActivity again = Robolectric.buildActivity(MyAccountsDetailsActivity.class, accounts.getIntent()).setup(restored).get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) content(again).getView().findViewById(R.id.ListView01);
		// Checked after a single idle of the main looper, with no polling.
		assertEquals("$600.90", summaryRow(list, 1).row.getMn1());
	}

	private static InsuranceDetailsRowItem summaryRow(ListView list, int position) {
		return (InsuranceDetailsRowItem) list.getAdapter().getItem(position);
	}

	private static Fragment content(MyAccountsDetailsActivity accounts) {
		// The policy fragment is found by its tag, content_fragment.
		return accounts.getSupportFragmentManager().findFragmentByTag("content_fragment");
	}

	private static Fragment top(MyAccountsDetailsActivity accounts) {
		// Whatever was last pushed into frag_content.
		return accounts.getSupportFragmentManager().findFragmentById(R.id.frag_content);
	}
}
