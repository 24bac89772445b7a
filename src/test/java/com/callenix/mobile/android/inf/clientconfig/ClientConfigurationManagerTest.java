package com.callenix.mobile.android.inf.clientconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

// Client configuration answers stored through the content provider, and the properties read back.
@RunWith(RobolectricTestRunner.class)
public class ClientConfigurationManagerTest {

	@Before
	public void startAfresh() {
		ClientConfigurationManager.getInstance().closeClean();
	}

	@Test
	public void storedPropertiesAreReadAsTheirTypesAndElseTheDefaultsApply() throws Exception {
		answer("{\"namespace\":\"enterprise/nativeInf\",\"hashcode\":\"h1\",\"parameterMap\":"
				+ "{\"activityTransitionTimeout\":\"15000\",\"failOnSessionMismatch\":\" False \",\"retries\":\"ten\",\"ratio\":\"0.5\"}}");
		// a new manager reads what was stored
		ClientConfigurationManager.getInstance().closeClean();
		ClientConfigurationManager config = ClientConfigurationManager.getInstance();

		assertEquals(15000L, config.getLongProperty("enterprise/nativeInf", "activityTransitionTimeout", 10000L));
		assertFalse(config.getBooleanProperty("enterprise/nativeInf", "failOnSessionMismatch", true));
		assertEquals(0.5f, config.getFloatProperty("enterprise/nativeInf", "ratio", 1f), 0f);
		assertEquals(3, config.getIntProperty("enterprise/nativeInf", "retries", 3));
		assertEquals(20L, config.getLongProperty("enterprise/nativeInf", "applicationInactivityTimeout", 20L));
		assertTrue(config.getBooleanProperty("settings", "failOnSessionMismatch", true));
		assertEquals("fallback", config.getProperty("settings", "privacyPromiseUrl", "fallback"));
	}

	@Test
	public void aLaterAnswerReplacesANamespaceOrRemovesIt() throws Exception {
		answer("{\"namespace\":\"settings\",\"hashcode\":\"h1\",\"parameterMap\":{\"a\":\"1\",\"b\":\"2\"}},"
				+ "{\"namespace\":\"wallet\",\"hashcode\":\"w1\",\"parameterMap\":{\"c\":\"3\"}}");
		ClientConfigurationManager config = ClientConfigurationManager.getInstance();
		assertEquals("2", config.getProperty("settings", "b", null));

		answer("{\"namespace\":\"settings\",\"hashcode\":\"h2\",\"parameterMap\":{\"a\":\"5\"}},{\"namespace\":\"wallet\",\"hashcode\":\"w2\"}");

		assertEquals("5", config.getProperty("settings", "a", null));
		assertEquals("none", config.getProperty("settings", "b", "none"));
		assertEquals("none", config.getProperty("wallet", "c", "none"));
		// the next request names only what is still stored, with its new hashcode
		Map<String, String> hashcodes = new ClientConfigurationDaoImpl().getNamespaceHashcodeMap();
		assertEquals(1, hashcodes.size());
		assertEquals("h2", hashcodes.get("settings"));
	}

	private static void answer(String namespaces) throws Exception {
		ClientConfigurationManager.getInstance().onResponse(new USAAServiceRequest(), ServiceRequestHelper.parseJSONResponseWithGSON(
				"{\"returnCode\":0,\"responseObject\":{\"namespaceList\":[" + namespaces + "]}}", ClientConfigurationDO.class));
	}
}
