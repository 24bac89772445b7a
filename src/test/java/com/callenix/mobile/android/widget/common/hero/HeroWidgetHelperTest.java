package com.callenix.mobile.android.widget.common.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.amazon.device.home.GroupedListHeroWidget;
import com.amazon.device.home.HomeManager;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.protocol.DeepDiveLaunchActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.communities.CommunityNewsCenterFragment;
import com.callenix.mobile.android.app.eft.SendMoneyActivity;
import com.callenix.mobile.android.app.pnc.claims.ClaimsHubFragment;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.LogOn;
import server.Server;
import server.StandIn;

// With the Fire home screen API on the class path (its stand-in), the app keeps the hero widget up to date.
@RunWith(RobolectricTestRunner.class)
public class HeroWidgetHelperTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void theHeroWidgetShowsTheHubScreensUsedAndTheCommonTasksWithTheirDeepLinks() throws Exception {
		MyUSAAActivity hub = Hub.start();
		// Two visits give the count of 2 expected in the entry text below.
		Hub.open(hub, "News Center");
		Hub.open(hub, "News Center");

		// The HomeManager instance holds the widget the app last set in its widget field, read
		// here by reflection.
		GroupedListHeroWidget shown = ReflectionHelpers.getField(HomeManager.getInstance(ApplicationSession.getInstance()), "widget");
		List<String> entries = new ArrayList<String>();
		Map<String, String> links = new HashMap<String, String>();
		// Each entry becomes a line of the form "group: title detail link" for the order check,
		// and its title is mapped to its link for the taps below; a title that appears twice keeps
		// only its last link.
		for (Object group : ReflectionHelpers.<List<?>>getField(shown, "groups")) {
			for (Object entry : ReflectionHelpers.<List<?>>getField(group, "listEntries")) {
				Object intent = ReflectionHelpers.getField(entry, "contentIntent");
				entries.add(ReflectionHelpers.getField(group, "groupName") + ": " + ReflectionHelpers.getField(entry, "primaryText") + " "
						+ ReflectionHelpers.getField(entry, "tertiaryText") + " " + ReflectionHelpers.getField(intent, "data"));
				links.put(ReflectionHelpers.getField(entry, "primaryText"), ReflectionHelpers.getField(intent, "data"));
			}
		}
		assertEquals(ApplicationSession.getInstance().getString(com.callenix.mobile.android.usaa.R.string.frequentlyUsed_heroGroupName)
				+ ": News Center Viewed 2 times. usaaapp://launch/NewsCenter", entries.get(0));

		// The deep link must open the hub activity, and running that intent through setup must
		// show the News Center fragment.
		Intent opened = tap("usaaapp://launch/NewsCenter");
		assertEquals(MyUSAAActivity.class.getName(), opened.getComponent().getClassName());
		MyUSAAActivity home = Robolectric.buildActivity(MyUSAAActivity.class, opened).setup().get();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof CommunityNewsCenterFragment);

		// the common tasks open the screens they name; proof of insurance (logged off) asks for the logon, saving no page
		// as the PDF, and then downloads the auto ID cards
		assertEquals(SendMoneyActivity.class.getName(), tap(links.get("Send Money")).getComponent().getClassName());
		MyUSAAActivity claims = Robolectric.buildActivity(MyUSAAActivity.class, tap(links.get("Report a Claim"))).setup().get();
		assertTrue(claims.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof ClaimsHubFragment);
		// The download activity runs the Proof of Insurance link logged off, so the servlet
		// request reaches the server before any logon.
		Robolectric.buildActivity(USAADownloadManager.class, tap(links.get("Proof of Insurance"))).setup();
		StandIn.waitFor(() -> server.calls().contains("GET /inet/gas_pc_pas/MbAutoIdCardsServlet"));
		Hub.answered();
		File cards = new File(Environment.getExternalStorageDirectory(), "MbAutoIdCardsServlet.pdf");
		// Before the logon is answered, no PDF may have been saved.
		assertFalse(cards.exists());
		LogOn.answer("jordan", "Spring2024");
		// ISO-8859-1 maps each byte to exactly one char, so the raw PDF bytes can be searched for
		// the policy text as a string.
		StandIn.waitFor(() -> cards.exists() && new String(Files.readAllBytes(cards.toPath()), "ISO-8859-1").contains("(Policy 001234567101)"));
	}

	/** A tap on a hero widget entry: the screen the deep link starts. */
	private static Intent tap(String deepLink) {
		// The tap is rebuilt as the hero-widget action carrying the deep link in its data extra.
		DeepDiveLaunchActivity tapped = Robolectric.buildActivity(DeepDiveLaunchActivity.class, new Intent("com.amazon.device.home.action.HERO_WIDGET")
				.putExtra("com.amazon.device.home.extra.HERO_WIDGET_DATA", deepLink)).setup().get();
		// The answer is the activity that DeepDiveLaunchActivity started, not
		// DeepDiveLaunchActivity itself.
		return shadowOf(tapped).getNextStartedActivity();
	}
}
