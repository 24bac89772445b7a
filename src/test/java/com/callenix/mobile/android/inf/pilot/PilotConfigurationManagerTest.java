/*
 * Checks what the logon loads about the member. With the hub open, the member starts out in no
 * pilot. After the logon, the pilot manager must report MessageHubPilot but not
 * BIOMETRICS_PILOT_TEST. The profile must carry the id DA10001, and a broadcast with the
 * member-profile action must have been sent. Logging off through the hub's menu must then leave no
 * profile.
 */
package com.callenix.mobile.android.inf.pilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.services.MemberProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

// What the app learns about the member at logon: the pilots the member is in and the member profile.
@RunWith(RobolectricTestRunner.class)
public class PilotConfigurationManagerTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		server.stop();
	}

	@Test
	public void theLogonFetchesTheMembersPilotsAndProfileAndLogOffClearsTheProfile() {
		// The hub is started as if from the launcher and kept, so that its menu can be used to log
		// off at the end.
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
				.setup().get();
		assertFalse(PilotConfigurationManager.getInstance().isInPilot("MessageHubPilot"));
		LogOn.asJordan();

		// Pilots and profile are awaited together, since either may arrive after the other.
		StandIn.waitFor(() -> PilotConfigurationManager.getInstance().isInPilot("MessageHubPilot")
				&& MemberProfileManager.getInstance().getMemberProfileDO() != null);
		assertFalse(PilotConfigurationManager.getInstance().isInPilot("BIOMETRICS_PILOT_TEST"));
		assertEquals("DA10001", MemberProfileManager.getInstance().getMemberProfileDO().getDaID());
		boolean told = false;
		for (Intent sent : shadowOf(ApplicationSession.getInstance()).getBroadcastIntents()) {
			// told is OR-ed over every broadcast recorded since the test began, so a single
			// broadcast with the profile action is enough.
			told |= "com.callenix.mobile.android.inf.services.memberprofile".equals(sent.getAction());
		}
		assertTrue(told);

		assertTrue(shadowOf(hub).clickMenuItem(R.id.menu_logoff));
		// Waiting until shouldShowLoggedOnUI turns false confirms the log-off; idling the hub's
		// main looper then runs the work posted to it, and only then must the profile be null.
		StandIn.waitFor(() -> !AuthenticationManager.getInstance().shouldShowLoggedOnUI());
		shadowOf(hub.getMainLooper()).idle();
		assertNull(MemberProfileManager.getInstance().getMemberProfileDO());
	}
}
