package com.callenix.mobile.android.app.corp.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.offers.services.MemberSurveyServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
		MemberSurveyServices.surveyShown = false;
		LogOn.as("casey", "Harbor77");
		Intent[] survey = new Intent[1];
		StandIn.waitFor(() -> (survey[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null
				&& MemberSurveyActivity.class.getName().equals(survey[0].getComponent().getClassName()));
		assertEquals("o2", survey[0].getStringExtra("offerID"));
		MemberSurveyActivity screen = Robolectric.buildActivity(MemberSurveyActivity.class, survey[0]).setup().get();
		assertEquals("https://survey.example/member", MemberSurveyActivity.getUrl());
		assertTrue(server.data().find("offerContacts", "offerId", "o2") != null);

		// the next start of the app asks again after the logon: the member was asked already
		MemberSurveyServices.surveyShown = false;
		MemberSurveyServices.handleMobileOffers();
		StandIn.waitFor(() -> server.calls().lastIndexOf("MobileOffersService#getMobileOffers") > server.calls().indexOf("MobileOffersService#getMobileOffers"));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(ApplicationSession.getInstance()).getNextStartedActivity());
	}
}
