package com.callenix.mobile.android.app.corp.personalprofile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.personalprofile.activities.PPHubActivity;
import com.callenix.mobile.android.app.corp.personalprofile.dataobjects.PPLaunchesDO;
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

// Nothing in the app starts PPHubActivity (Settings shows the same entries in its own fragment), so the test starts it.
@RunWith(RobolectricTestRunner.class)
public class PPHubActivityTest {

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
	public void theProfileHubListsTheEntriesWithAnAlertWhereTheMembersProfileLacksData() {
		LogOn.as("casey", "Harbor77");
		PPHubActivity hub = Robolectric.buildActivity(PPHubActivity.class).setup().get();
		ListView list = (ListView) hub.findViewById(R.id.hubListView);
		StandIn.waitFor(() -> list.getAdapter() != null);

		PPLaunchesDO contact = (PPLaunchesDO) list.getAdapter().getItem(0);
		assertEquals("Contact Information", contact.getLabel());
		assertEquals("true", contact.getBadge());
		assertEquals("false", ((PPLaunchesDO) list.getAdapter().getItem(1)).getBadge());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent page = shadowOf(hub).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("/inet/ent_memberprofile/ContactInfo", page.getStringExtra("Url"));
	}
}
