package com.callenix.mobile.android.inf.clientconfig;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.callenix.mobile.android.app.core.session.ApplicationSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

import server.Server;
import server.StandIn;

// The client configuration the server sends at the app's start, as callers read it through the content provider.
@RunWith(RobolectricTestRunner.class)
public class ClientConfigurationContentProviderTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theServersNamespacesAndPropertiesAreWhatCallersRead() {
		StandIn.waitFor(() -> !properties("enterprise/nativeInf").isEmpty());
		Map<String, String> expected = new TreeMap<String, String>();
		expected.put("autoSelectQuicklogon", "true");
		expected.put("failOnSessionMismatch", "true");
		assertEquals(expected, properties("enterprise/nativeInf"));
		assertEquals("false", properties("appStatus").get("isAppDisabled"));
	}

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
