/*
 * Checks the accounts widget after a Quick Logon PIN is typed on its keypad. Its rows must list
 * account balances, its settings must choose which accounts show, and taps on the keypad's logo
 * and on a row must open the app and the account details. placeTheWidget runs the shared setup in
 * a fixed order. It logs on with Quick Logon on, clears the session, creates the widget and runs
 * its service. It then sends the four PIN digits as start commands and runs the refresh the
 * service starts for itself, after which the rows factory holds three accounts.
 */
package com.callenix.mobile.android.widget.corp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsDetailsActivity;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsMainFragment;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.usaa.R;
import com.callenix.mobile.android.widget.HomeScreen;
import com.callenix.mobile.android.widget.corp.constants.MyAccountsWidgetConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyAccountsWidgetServiceTest {

	private Server server;
	/**
	 * Set by placeTheWidget before its keypad hook runs, so the hook can tap this widget.
	 */
	private int widgetId;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void theWidgetOfAQuickLogonMemberListsTheAccountsBalances() {
		RemoteViewsService.RemoteViewsFactory rows = placeTheWidget();
		RemoteViews first = rows.getViewAt(0);
		// Each apply inflates a fresh view tree from the same RemoteViews; the title and the
		// amount are read from two separate inflations.
		TextView title = (TextView) first.apply(app(), new FrameLayout(app())).findViewById(R.id.accountTitleTextview);
		TextView amount = (TextView) first.apply(app(), new FrameLayout(app())).findViewById(R.id.displayAmountTextview);
		assertEquals("Classic Checking $2,543.18", title.getText() + " " + amount.getText());
	}

	@Test
	public void theWidgetsSettingsChooseWhichAccountsItShows() {
		RemoteViewsService.RemoteViewsFactory rows = placeTheWidget();
		MyAccountsConfigureWidgetActivity settings = Robolectric.buildActivity(MyAccountsConfigureWidgetActivity.class,
				new Intent(app(), MyAccountsConfigureWidgetActivity.class).setAction(MyAccountsWidgetConstants.LAUNCH_MY_ACCOUNTS_CONFIG_ACTION))
				.setup().get();
		ListView accounts = (ListView) settings.findViewById(R.id.wgt_account_activity_list);
		// The list is awaited until it shows all three accounts, the same count the rows had.
		StandIn.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 3);
		// Clicking the check box of the second row leaves a1 and a3 to be saved, as the next
		// assertion expects.
		accounts.getAdapter().getView(1, null, accounts).findViewById(R.id.account_checked).performClick();
		settings.findViewById(R.id.wgt_saveButton).performClick();
		StandIn.waitFor(settings::isFinishing);

		assertEquals("[\"a1\",\"a3\"]", server.data().find("corpSettings", "memberId", "m1").get("widgetAccounts").toString());
		// Saving started the widget service again; running that recorded intent as start id 2
		// makes the rows drop to two.
		Robolectric.buildService(MyAccountsWidgetService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 2);
		StandIn.waitFor(() -> rows.getCount() == 2);
	}

	@Test
	@Config(shadows = { HomeScreen.Manager.class, HomeScreen.TaskStack.class })
	public void theKeypadsLogoOpensTheAppAndATappedAccountItsDetailsWhoseUpLeadsToTheHubsMyAccounts() {
		// The hook taps the keypad's logo while the keypad is still up, and runs the activity that
		// tap started through setup.
		RemoteViewsService.RemoteViewsFactory rows = placeTheWidget(() -> Robolectric.buildActivity(MyUSAAActivity.class,
				HomeScreen.tap(widgetId, R.id.quick_logon_widget_pin_screen_usaa_label)).setup());
		// the app, opened from the keypad's logo, logged the device's details as a launch does; they went out at the logon
		StandIn.waitFor(() -> server.data().list("clientLog").toString().contains("Android App HomeScreen launched."));

		// The second row is tapped on its root layout; the intent it starts opens the account
		// details.
		Intent tapped = HomeScreen.tapRow(widgetId, R.id.my_accounts_app_widget_list, rows, 1, R.id.widgetRowLayout);
		// the accounts' answer comes once the screen is shown and focused, as on a device (the app's calls go out one at a time)
		CountDownLatch shown = new CountDownLatch(1);
		// AsyncTask's serial executor runs one task at a time, so this task, blocked on the latch,
		// holds back any AsyncTask the details screen starts during setup until countDown runs
		// after focus is given.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				shown.await();
			} catch (InterruptedException e) {
			}
		});
		MyAccountsDetailsActivity details = Robolectric.buildActivity(MyAccountsDetailsActivity.class, tapped).setup().windowFocusChanged(true).get();
		shown.countDown();
		StandIn.waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("content_fragment") != null);
		assertNotNull(com.callenix.mobile.android.app.common.Hub.text(details.getWindow().getDecorView(), "Performance Savings"));
		// Up from the details must open the hub showing its accounts fragment;
		// HomeScreen.TaskStack makes that start recorded so Hub.next can find it.
		shadowOf(details).clickMenuItem(android.R.id.home);
		MyUSAAActivity hub = com.callenix.mobile.android.app.common.Hub.next(details, MyUSAAActivity.class);
		assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof MyAccountsMainFragment);
	}

	private static ApplicationSession app() {
		return ApplicationSession.getInstance();
	}

	/**
	 * Sets up Quick Logon and logs off, places the widget and runs the service the widget starts, types the PIN on the
	 * widget's keypad; answers its rows once they are in.
	 */
	private RemoteViewsService.RemoteViewsFactory placeTheWidget() {
		// An empty hook: nothing happens on the keypad before the PIN.
		return placeTheWidget(() -> {
		});
	}

	/** Places the widget as above; onTheKeypad runs while the widget shows its keypad, before the PIN is typed. */
	private RemoteViewsService.RemoteViewsFactory placeTheWidget(Runnable onTheKeypad) {
		LogOn.as("jordan", "Spring2024", true);
		// Quick Logon must be on before the session is cleared, so that the widget offers its
		// keypad while logged off.
		StandIn.waitFor(() -> AuthenticationManager.getInstance().isQuickLogonEnabled());
		AuthenticationManager.getInstance().clearLogonSessionData();
		Hub.answered();
		widgetId = shadowOf(AppWidgetManager.getInstance(app())).createWidget(MyAccountsAppWidgetProvider.class, R.layout.my_accounts_widget_layout);
		Intent start = shadowOf(app()).getNextStartedService();
		// Service starts with no component are skipped, so the first one that names a component
		// must be the widget service.
		while (start.getComponent() == null) {
			start = shadowOf(app()).getNextStartedService();
		}
		assertEquals(MyAccountsWidgetService.class.getName(), start.getComponent().getClassName());
		ServiceController<MyAccountsWidgetService> widget = Robolectric.buildService(MyAccountsWidgetService.class, start).create().startCommand(0, 1);
		RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(MyAccountsRemoteViewsService.class).create().get()
				.onGetViewFactory(new Intent());
		// No accounts request may go out before the PIN has been entered.
		assertFalse(server.calls().contains("WidgetCAVAccountsAdapter#getWidgetCAVAccounts"));
		onTheKeypad.run();
		// The digits 2, 4, 6 and 8 go in as start ids 2 to 5, leaving id at 6 for the refresh
		// below.
		int id = 2;
		for (int digit : new int[] { 2, 4, 6, 8 }) {
			widget.withIntent(new Intent(app(), MyAccountsWidgetService.class).putExtra("keyPressed", digit).putExtra("quickLogon", true))
					.startCommand(0, id++);
		}
		// the logon's success has the service start itself again (a refresh, no extras)
		Intent[] refresh = new Intent[1];
		// The refresh is recognised as a start of the widget service with no extras, unlike the
		// keypad starts.
		StandIn.waitFor(() -> (refresh[0] = shadowOf(app()).getNextStartedService()) != null && refresh[0].getExtras() == null
				&& MyAccountsWidgetService.class.getName().equals(refresh[0].getComponent().getClassName()));
		widget.withIntent(refresh[0]).startCommand(0, id);
		// Done only once the accounts request has reached the server and the factory holds three
		// rows.
		StandIn.waitFor(() -> server.calls().contains("WidgetCAVAccountsAdapter#getWidgetCAVAccounts") && rows.getCount() == 3);
		return rows;
	}
}
