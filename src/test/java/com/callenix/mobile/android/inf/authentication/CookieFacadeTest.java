/*
 * Each test begins logged on with session key A1: setup resets the client configuration, stores
 * A1, shows that a different key is still accepted while logged off, and then marks a Quick Logon
 * widget logon successful. Two entry points are checked.
 * AuthenticationManager.processReceivedCookies ends the logon on a mismatch.
 * CookieFacade.processReceivedCookies on an HTTP response returns false and stores nothing, unless
 * failOnSessionMismatch is configured false. The managers and CookieManager are singletons shared
 * by every test, so setup and teardown reset them.
 */
package com.callenix.mobile.android.inf.authentication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationDO;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

// The server's global session key in the cookies must not change while the member is logged on.
@RunWith(RobolectricTestRunner.class)
public class CookieFacadeTest {

	/**
	 * Cookies are set for this address and read back from it through CookieManager.getCookie.
	 */
	private static final String URL = "https://mobile.example/inet/ent_logon/Logon";

	private final AuthenticationManager auth = AuthenticationManager.getInstance();

	@Before
	public void firstSessionKeyThenLogOn() {
		// Clears the configuration so that a failOnSessionMismatch of false set by one test does
		// not carry into the next; after clearing, a mismatch is refused.
		ClientConfigurationManager.getInstance().closeClean();
		auth.processReceivedCookies(Arrays.asList("MobileMemberGlobalSession=A1; Path=/"), URL);
		// before the logon another key is no mismatch
		assertTrue(CookieFacade.getInstance().processReceivedCookies(Arrays.asList("MobileMemberGlobalSession=Z9; Path=/"), URL));
		auth.authenticationSuccessfulFor(AuthMechanismType.QUICK_LOGON_WIDGET, null);
		assertTrue(auth.shouldShowLoggedOnUI());
	}

	@After
	public void logOff() {
		auth.clearLogonSessionData();
	}

	@Test
	public void anotherSessionKeyAtLogonEndsTheLogon() {
		auth.processReceivedCookies(Arrays.asList("MobileMemberGlobalSession=A1; Path=/", "VisitorId=v1; Path=/"), URL);
		assertTrue(auth.shouldShowLoggedOnUI());

		auth.processReceivedCookies(Arrays.asList("MobileMemberGlobalSession=B2; Path=/"), URL);
		assertFalse(auth.shouldShowLoggedOnUI());
		// String.valueOf turns a null cookie string into "null", so the check also holds when
		// nothing is stored for the address.
		assertFalse(String.valueOf(CookieManager.getInstance().getCookie(URL)).contains("B2"));
	}

	@Test
	public void aServiceAnswerWithAnotherSessionKeyStoresNoCookieUnlessConfiguredNotToFail() throws Exception {
		// With the default configuration the mismatch refuses the whole response, so even the
		// unrelated Pref cookie is not stored.
		assertFalse(CookieFacade.getInstance().processReceivedCookies(answer("MobileMemberGlobalSession=B2; Path=/", "Pref=p1; Path=/"), URL));
		assertFalse(String.valueOf(CookieManager.getInstance().getCookie(URL)).contains("Pref=p1"));

		// Feeds a configuration answer as if it came from the server, setting
		// failOnSessionMismatch to false in the enterprise/nativeInf namespace.
		ClientConfigurationManager.getInstance().onResponse(new USAAServiceRequest(), ServiceRequestHelper.parseJSONResponseWithGSON(
				"{\"returnCode\":0,\"responseObject\":{\"namespaceList\":[{\"namespace\":\"enterprise/nativeInf\",\"hashcode\":\"h1\","
						+ "\"parameterMap\":{\"failOnSessionMismatch\":\"false\"}}]}}", ClientConfigurationDO.class));

		assertTrue(CookieFacade.getInstance().processReceivedCookies(answer("MobileMemberGlobalSession=B2; Path=/", "Pref=p1; Path=/"), URL));
		String stored = CookieManager.getInstance().getCookie(URL);
		assertTrue(stored.contains("Pref=p1"));
		// Other cookies are now kept, but the mismatching session key itself is still not stored.
		assertFalse(stored.contains("B2"));
	}

	@Test
	public void aSessionCookieTheServerEmptiedIsRefusedWithoutACrash() {
		assertFalse(CookieFacade.getInstance().processReceivedCookies(answer("MobileMemberGlobalSession=; Path=/"), URL));
	}

	/**
	 * Builds a 200 response with one Set-Cookie header per argument, in the order given.
	 */
	private static HttpResponse answer(String... setCookies) {
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		for (String cookie : setCookies) {
			response.addHeader("Set-Cookie", cookie);
		}
		return response;
	}
}
