/*
 * Checks that logging on as a member who has a survey offer starts the member survey screen once
 * and records a contact for that offer on the server, and that a second logon in the same run
 * fetches no offers and starts nothing. A Server is started before each test and handed to
 * Hub.stop after it.
 */
package com.callenix.mobile.android.app.corp.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MemberSurveyServicesTest {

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
	public void aMemberWithASurveyOfferIsAskedAfterTheLogonOnlyOnce() {
		LogOn.as("casey", "Harbor77");
		Intent[] survey = new Intent[1];
		// The one-slot array lets the lambda keep the last started intent for the asserts below,
		// since a lambda may only capture effectively final locals.
		StandIn.waitFor(() -> (survey[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null
				&& MemberSurveyActivity.class.getName().equals(survey[0].getComponent().getClassName()));
		assertEquals("o2", survey[0].getStringExtra("offerID"));
		MemberSurveyActivity screen = Robolectric.buildActivity(MemberSurveyActivity.class, survey[0]).setup().get();
		assertEquals("https://survey.example/member", MemberSurveyActivity.getUrl());
		assertTrue(server.data().find("offerContacts", "offerId", "o2") != null);

		// a logon again in the same run of the app asks no more
		AuthenticationManager.getInstance().clearLogonSessionData();
		LogOn.as("casey", "Harbor77");
		Hub.answered();
		// A single call in server.calls() across both logons shows that the second logon did not
		// ask for offers again.
		assertEquals(1, Collections.frequency(server.calls(), "MobileOffersService#getMobileOffers"));
		assertNull(shadowOf(ApplicationSession.getInstance()).getNextStartedActivity());
	}
}
