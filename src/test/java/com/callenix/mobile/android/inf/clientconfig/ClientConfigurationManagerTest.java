/*
 * Feeds ClientConfigurationManager two parsed service answers through onResponse, as the service
 * invoker would. It reads properties back with getProperty and the stored hashcodes through
 * ClientConfigurationDaoImpl. Each test starts from closeClean.
 */
package com.callenix.mobile.android.inf.clientconfig;

import static org.junit.Assert.assertEquals;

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
	public void aLaterAnswerReplacesANamespaceOrRemovesIt() throws Exception {
		answer("{\"namespace\":\"settings\",\"hashcode\":\"h1\",\"parameterMap\":{\"a\":\"1\",\"b\":\"2\"}},"
				+ "{\"namespace\":\"wallet\",\"hashcode\":\"w1\",\"parameterMap\":{\"c\":\"3\"}}");
		ClientConfigurationManager config = ClientConfigurationManager.getInstance();
		assertEquals("2", config.getProperty("settings", "b", null));

		// In the second answer, settings comes with hashcode h2 and only property a, and wallet
		// comes with w2 and no parameter map.
		answer("{\"namespace\":\"settings\",\"hashcode\":\"h2\",\"parameterMap\":{\"a\":\"5\"}},{\"namespace\":\"wallet\",\"hashcode\":\"w2\"}");

		assertEquals("5", config.getProperty("settings", "a", null));
		// b is not in the new settings map, so it is gone and the given default is returned.
		assertEquals("none", config.getProperty("settings", "b", "none"));
		// A namespace answered without a parameter map is removed entirely, along with all of its
		// properties.
		assertEquals("none", config.getProperty("wallet", "c", "none"));
		// the next request names only what is still stored, with its new hashcode
		Map<String, String> hashcodes = new ClientConfigurationDaoImpl().getNamespaceHashcodeMap();
		assertEquals(1, hashcodes.size());
		assertEquals("h2", hashcodes.get("settings"));
	}

	/**
	 * Wraps the namespace objects in a namespaceList with return code 0 and parses the result as a
	 * ClientConfigurationDO service response. An empty USAAServiceRequest is passed to onResponse
	 * with it.
	 */
	private static void answer(String namespaces) throws Exception {
		ClientConfigurationManager.getInstance().onResponse(new USAAServiceRequest(), ServiceRequestHelper.parseJSONResponseWithGSON(
				"{\"returnCode\":0,\"responseObject\":{\"namespaceList\":[" + namespaces + "]}}", ClientConfigurationDO.class));
	}
}
