/*
 * Checks that the hub fetches inbox badge counts from the server into the default shared
 * preferences, and that opening Special Notices zeroes that count on the device and keeps it at
 * zero through the server's next count. Each test starts a server in startServer, logs on, starts
 * the hub and polls the preferences through count until the background fetch has stored its
 * numbers. stopServer passes the server to Hub.stop after every test.
 */
package com.callenix.mobile.android.app.corp.broadcastmessages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.submenus.InboxDetailsActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BroadcastMessagesTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	/**
	 * Reads a badge count from the default preferences. A key that was never written gives -1, so
	 * a wait on count(...) >= 0 means a fetch has stored that key.
	 */
	private static int count(String key) {
		return PreferenceManager.getDefaultSharedPreferences(ApplicationSession.getInstance()).getInt(key, -1);
	}

	@Test
	public void theHubAsksForTheInboxCountsAndBadgesTheInbox() {
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();
		// Waits until both keys are written, whatever their values, so a wrong number fails the
		// assertions below instead of making the wait run long.
		StandIn.waitFor(() -> count("ChecklistsBadgeCount") >= 0 && count("Alerts & ActionsBadgeCount") >= 0);

		assertEquals(2, count("Special NoticesBadgeCount"));
		assertEquals(1, count("Alerts & ActionsBadgeCount"));
		assertEquals(4, count("InboxBadgeCount"));
	}

	@Test
	public void readingTheSpecialNoticesClearsTheirCountHereAndOnTheServersNextCount() {
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();
		StandIn.waitFor(() -> count("InboxBadgeCount") == 4);
		Hub.answered();
		ListView rows = (ListView) Hub.open(hub, "Inbox").getView().findViewById(R.id.left_list);
		Hub.tap(rows, "Special Notices");
		Robolectric.buildActivity(InboxDetailsActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
		assertEquals(0, count("Special NoticesBadgeCount"));
		// The inbox total drops from 4 to 2, the two special notices just read.
		assertEquals(2, count("InboxBadgeCount"));

		// Records the current size of the call log. The wait below then accepts only a
		// GetBadgeCounts call at or after that index, which is one made after the hub is launched
		// again.
		int asked = server.calls().size();
		Robolectric.buildActivity(MyUSAAActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		StandIn.waitFor(() -> server.calls().lastIndexOf("BroadcastMessages#GetBadgeCounts") >= asked
				&& count("Alerts & ActionsBadgeCount") == 1);
		assertEquals(0, count("Special NoticesBadgeCount"));
	}
}
