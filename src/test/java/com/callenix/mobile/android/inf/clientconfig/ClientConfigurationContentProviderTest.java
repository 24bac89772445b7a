/*
 * Reads the client configuration the app has stored, through ClientConfigurationContentProvider,
 * as the property names and values of one namespace. One test waits for the configuration fetched
 * at start and compares a namespace's full property map. The other changes that namespace on the
 * server and logs on. It then pauses the hub activity, lets 21 minutes pass on the main looper and
 * resumes it, and waits for the changed properties to replace the stored ones.
 */
package com.callenix.mobile.android.inf.clientconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import server.LogOn;
import server.Server;
import server.StandIn;

// The client configuration the server sends at the app's start, and again when the app comes back after its session expired, as callers read it through the content provider.
@RunWith(RobolectricTestRunner.class)
public class ClientConfigurationContentProviderTest {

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
	public void theServersNamespacesAndPropertiesAreWhatCallersRead() {
		// The fetch at start is asynchronous, so the test waits until the namespace has rows
		// before comparing.
		StandIn.waitFor(() -> !properties("enterprise/nativeInf").isEmpty());
		Map<String, String> expected = new TreeMap<String, String>();
		expected.put("autoSelectQuicklogon", "true");
		expected.put("failOnSessionMismatch", "true");
		// The whole map must match, so no other property may be stored for the namespace.
		assertEquals(expected, properties("enterprise/nativeInf"));
		assertEquals("false", properties("appStatus").get("isAppDisabled"));
	}

	@Test
	public void aNamespaceTheServerChangedReplacesTheStoredOneWhenTheAppComesBackAfterTheSessionExpired() {
		StandIn.waitFor(() -> !properties("enterprise/nativeInf").isEmpty());
		JsonObject changed = new JsonObject();
		changed.addProperty("autoSelectQuicklogon", "false");
		// Replaces the parameter map of the server's record for the namespace:
		// autoSelectQuicklogon becomes false and failOnSessionMismatch is no longer sent.
		server.data().find("clientConfiguration", "namespace", "enterprise/nativeInf").add("parameterMap", changed);
		LogOn.asJordan();
		ActivityController<MyUSAAActivity> hub = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().pause();
		// Idles the main looper for 21 minutes while the hub is paused; the changed namespace is
		// expected to be fetched after the resume that follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
		hub.resume();

		StandIn.waitFor(() -> "false".equals(properties("enterprise/nativeInf").get("autoSelectQuicklogon")));
		Map<String, String> expected = new TreeMap<String, String>();
		expected.put("autoSelectQuicklogon", "false");
		// failOnSessionMismatch is gone from the stored namespace, so the new answer replaced the
		// old properties rather than being merged into them.
		assertEquals(expected, properties("enterprise/nativeInf"));
	}

	/**
	 * Queries the provider's property URI with the namespace as selection argument and collects
	 * one entry per row; a namespace with no rows gives an empty map. try-with-resources closes
	 * the cursor.
	 */
	private static Map<String, String> properties(String namespace) {
		Map<String, String> found = new TreeMap<String, String>();
		try (Cursor rows = ApplicationSession.getInstance().getContentResolver().query(ClientConfigurationContentProvider.CONTENT_URI_PROPERTY,
				null, "namespace=?", new String[] { namespace }, null)) {
			while (rows.moveToNext()) {
				found.put(rows.getString(rows.getColumnIndexOrThrow("property_name")), rows.getString(rows.getColumnIndexOrThrow("property_value")));
			}
		}
		return found;
	}
}
