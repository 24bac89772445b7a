/*
 * Parses JSON answers through ServiceRequestHelper.parseJSONResponseWithGSON, with
 * ClientConfigurationDO as the response object type, and checks how the response wrapper reads
 * them. Plain strings in displayMessages become DisplayMessage objects in their given order. An
 * answer with no returnCode is not successful and has no object and no messages. A JSON null
 * secureToken reads as a null token.
 */
package com.callenix.mobile.android.inf.services.deserializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationDO;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Server answers parsed the way ClientServicesInvoker parses them.
@RunWith(RobolectricTestRunner.class)
public class USAAServiceResponseDeserializerTest {

	@Test
	public void plainStringMessagesBecomeDisplayMessages() throws Exception {
		USAAServiceResponse response = ServiceRequestHelper.parseJSONResponseWithGSON(
				"{\"returnCode\":82014,\"displayMessages\":[\"Your access is locked.\",\"Call us.\"]}", ClientConfigurationDO.class);

		// returnCode 82014 must count as failed.
		assertTrue(response.isFailed());
		DisplayMessage[] messages = response.getDisplayMessages();
		// Two strings in, two DisplayMessage objects out, each string kept as its message text.
		assertEquals(2, messages.length);
		assertEquals("Your access is locked.", messages[0].getMsgText());
		assertEquals("Call us.", messages[1].getMsgText());
	}

	@Test
	public void anAnswerWithoutReturnCodeCountsAsFailed() throws Exception {
		USAAServiceResponse response = ServiceRequestHelper.parseJSONResponseWithGSON("{\"responseObject\":null}",
				ClientConfigurationDO.class);

		// With no returnCode at all, isSuccessful is false rather than defaulting to success.
		assertFalse(response.isSuccessful());
		assertNull(response.getResponseObject());
		assertNull(response.getDisplayMessages());
	}

	@Test
	public void aNullSecureTokenIsReadAsNoToken() throws Exception {
		USAAServiceResponse response = ServiceRequestHelper.parseJSONResponseWithGSON(
				"{\"returnCode\":0,\"secureToken\":null,\"responseObject\":null}", ClientConfigurationDO.class);

		// returnCode 0 reads as success, even with a null responseObject.
		assertTrue(response.isSuccessful());
		assertNull(response.getSecureToken());
	}
}
