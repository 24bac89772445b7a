package com.callenix.mobile.android.inf.appStatus;

import static org.junit.Assert.assertEquals;

import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

// The app-status decision on start, with the choices the status screen stores as it stores them.
@RunWith(RobolectricTestRunner.class)
public class AppStatusLogicTest {

	@Test
	public void aDisabledAppIsShutOffOrMustUpgrade() {
		assertEquals(4, AppStatusLogic.checkAppStatus(status("isAppDisabled", "true")));
		assertEquals(3, AppStatusLogic.checkAppStatus(status("isAppDisabled", "TRUE", "latestVersionOffered", "5.2.1")));
		// an offer that is not a version number lets the app go on
		assertEquals(5, AppStatusLogic.checkAppStatus(status("isAppDisabled", "true", "latestVersionOffered", "soon")));
	}

	@Test
	public void anOfferIsShownOnceForEachNewerVersion() {
		assertEquals(1, AppStatusLogic.checkAppStatus(status("latestVersionOffered", "4.9")));

		store("LatestVersionOffered", "4.9");
		assertEquals(5, AppStatusLogic.checkAppStatus(status("latestVersionOffered", "4.9")));
		assertEquals(5, AppStatusLogic.checkAppStatus(status("latestVersionOffered", "4.8.5")));
		// versions compare part by part as numbers: 4.10 is newer than 4.9
		assertEquals(1, AppStatusLogic.checkAppStatus(status("latestVersionOffered", "4.10")));
	}

	@Test
	public void anOfferDeclinedWithNoThanksComesBackForANewerVersion() {
		// "No thanks" stores the offered version with a reminder time of 0
		store("LatestVersionOffered", "4.9");
		store("ReminderRequestTime", "0");
		assertEquals(5, AppStatusLogic.checkAppStatus(status("latestVersionOffered", "4.9")));
		assertEquals(1, AppStatusLogic.checkAppStatus(status("latestVersionOffered", "4.10")));
	}

	@Test
	public void aReminderComesBackOnlyOnceItsTimerHasRunOut() {
		long now = System.currentTimeMillis();
		store("LatestVersionOffered", "4.9");
		store("ReminderRequestTime", Long.toString(now - 60000L));
		assertEquals(5, AppStatusLogic.checkAppStatus(status("latestVersionOffered", "4.10")));
		assertEquals(2, AppStatusLogic.checkAppStatus(status("latestVersionOffered", "4.10", "reminderTimer", "30000")));

		// without a usable timer the reminder waits a week
		store("ReminderRequestTime", Long.toString(now - 8L * 24 * 3600 * 1000));
		assertEquals(2, AppStatusLogic.checkAppStatus(status("latestVersionOffered", "4.10", "reminderTimer", "often")));
	}

	@Test
	public void anAnnouncementIsShownUntilItsVersionHasBeenSeen() {
		assertEquals(5, AppStatusLogic.checkAppStatus(status("announcementVersion", "0")));
		assertEquals(6, AppStatusLogic.checkAppStatus(status("announcementVersion", "12")));

		store("AnnouncementVersion", "12");
		assertEquals(5, AppStatusLogic.checkAppStatus(status("announcementVersion", "12")));
		assertEquals(6, AppStatusLogic.checkAppStatus(status("announcementVersion", "13")));
		// an upgrade prompt comes before any announcement
		assertEquals(1, AppStatusLogic.checkAppStatus(status("latestVersionOffered", "5.0", "announcementVersion", "13")));
	}

	private static Map<String, String> status(String... namesAndValues) {
		Map<String, String> properties = new HashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			properties.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return properties;
	}

	private static void store(String name, String value) {
		SharedPrefsHelper.writeStringSharedPref("VersionInformation", name, value);
	}
}
