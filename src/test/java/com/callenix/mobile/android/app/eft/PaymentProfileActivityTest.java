package com.callenix.mobile.android.app.eft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

// The account that money from other members lands in (no screen of the app opens this one; Settings has its twin).
@RunWith(RobolectricTestRunner.class)
public class PaymentProfileActivityTest {

	private Server server;

	@Before
	public void logOn() {
		server = Eft.logOn();
	}

	@After
	public void logOff() {
		Eft.logOff(server);
	}

	@Test
	public void theReceivingAccountChosenGetsTheMoneySentByOtherMembers() {
		PaymentProfileActivity profile = Robolectric.buildActivity(PaymentProfileActivity.class).setup().get();
		ListView accounts = (ListView) profile.findViewById(R.id.main_list);
		Eft.settle(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 3);
		assertEquals("Jordan Rivera", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
		assertEquals(true, ((RadioButton) accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.dep_avail)).isChecked());

		shadowOf(accounts).performItemClick(1);
		Eft.settle(() -> server.calls().contains("MbAdapterFundsTransferService#updateDefaultReceivingAccount"));
		Eft.settle(() -> server.data().find("m2mPreferences", "memberId", "m1") != null);
		assertEquals("a2", server.data().find("m2mPreferences", "memberId", "m1").get("accountId").getAsString());
	}
}
