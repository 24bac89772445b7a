package com.callenix.mobile.android.widget.imco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.imco.investments.InvestmentGetQuoteActivity;
import com.callenix.mobile.android.usaa.R;
import com.callenix.mobile.android.widget.HomeScreen;
import com.callenix.mobile.android.widget.imco.constants.InvestmentsWidgetConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class InvestmentsGetQuoteWidgetServiceTest {

	private Server server;
	/**
	 * Set by placeTheWidget; the tap test needs it to address this widget's click intents, so it
	 * is only valid after that call.
	 */
	private int widgetId;

	@Before
	public void startServer() {
		// StandIn.start resets the app's singletons and waits for the session, so each test begins
		// as a new process would.
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void aNewQuoteWidgetShowsTheMarketIndexes() {
		RemoteViewsService.RemoteViewsFactory rows = placeTheWidget();
		// The row is applied into a new FrameLayout for each view read, and both texts are joined
		// so that one assertion checks symbol and price together.
		TextView symbol = (TextView) rows.getViewAt(0).apply(app(), new FrameLayout(app())).findViewById(R.id.get_quote_row_symbol);
		TextView price = (TextView) rows.getViewAt(0).apply(app(), new FrameLayout(app())).findViewById(R.id.get_quote_row_lastprice);
		assertEquals("DJI 38912.40", symbol.getText() + " " + price.getText());
	}

	@Test
	public void theQuoteListTakesTheQuotesOnASystemThatHasAppReceiversSayWhoMaySendToThem() {
		// This sets a JVM-wide system property. The finally clears it, even when the assertion
		// fails, so later tests in the run do not inherit it.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		try {
			// placeTheWidget already waits for three rows or times out, so this passes only if the
			// whole setup runs with the property set.
			assertEquals(3, placeTheWidget().getCount());
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
	}

	@Test
	public void aSecurityTakenOffTheWidgetsListIsNoLongerQuoted() {
		RemoteViewsService.RemoteViewsFactory rows = placeTheWidget();
		InvestmentsConfigureWidgetActivity settings = Robolectric.buildActivity(InvestmentsConfigureWidgetActivity.class).setup().get();
		ViewGroup list = (ViewGroup) settings.findViewById(R.id.investments_widget_stock_list);
		assertEquals(3, list.getChildCount());
		// Removes the first listed security; saving must finish the screen and start the widget
		// service with the updated-configs action.
		list.getChildAt(0).findViewById(R.id.investments_delete_stock_list_entry_imageview).performClick();
		settings.findViewById(R.id.investments_widget_save).performClick();
		assertTrue(settings.isFinishing());

		// The save's start is only recorded, so the test runs the service itself; startId 2
		// follows the 1 used while placing the widget.
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(InvestmentsWidgetConstants.UPDATED_WIDGET_CONFIGS_ACTION, start.getAction());
		Robolectric.buildService(InvestmentsGetQuoteWidgetService.class, start).create().startCommand(0, 2);
		// The same factory from placement is polled, because the refreshed rows arrive
		// asynchronously.
		StandIn.waitFor(() -> rows.getCount() == 2);
		TextView symbol = (TextView) rows.getViewAt(0).apply(app(), new FrameLayout(app())).findViewById(R.id.get_quote_row_symbol);
		// The first row is the DJI in a new widget, so seeing IXIC here shows that the removed
		// entry was that row.
		assertEquals("IXIC", symbol.getText().toString());
	}

	@Test
	@Config(shadows = HomeScreen.Manager.class)
	public void theWidgetsTapsOpenTheQuoteTappedTheDisclaimerAndTheApp() {
		RemoteViewsService.RemoteViewsFactory rows = placeTheWidget();
		// Taps row index 1, which the later assertion expects to be the NASDAQ Composite quote.
		Intent tapped = HomeScreen.tapRow(widgetId, R.id.nmcp_investments_stock_quote_listview, rows, 1, R.id.list_row_investments_layout_get_quote);
		InvestmentGetQuoteActivity quote = Robolectric.buildActivity(InvestmentGetQuoteActivity.class, tapped).setup().get();
		// The quote is fetched from the server after the activity is set up, so the test polls for
		// it.
		StandIn.waitFor(() -> quote.getQuote() != null);
		assertEquals("NASDAQ Composite", quote.getQuote().getNameOfSecurity());

		InvestmentsDisclaimerWidgetActivity disclaimer = Robolectric.buildActivity(InvestmentsDisclaimerWidgetActivity.class,
				HomeScreen.tap(widgetId, R.id.nmcp_stock_quote_disclaimer_button)).setup().get();
		TextView text = (TextView) disclaimer.findViewById(R.id.investments_widget_disclaimer_text);
		assertTrue(text.getText().toString().startsWith("Quotes are delayed"));
		disclaimer.onBackPressed();
		// Back from the disclaimer must both finish it and send the user to the home screen.
		assertTrue(disclaimer.isFinishing() && shadowOf(disclaimer).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// the app, opened from the widget's title, logs the device's details as a launch does; they go out at the logon
		Robolectric.buildActivity(MyUSAAActivity.class, HomeScreen.tap(widgetId, R.id.nmcp_title_layout)).setup();
		// The client log is only sent at logon, so the test logs on before polling the server's
		// clientLog data.
		LogOn.asJordan();
		StandIn.waitFor(() -> server.data().list("clientLog").toString().contains("Android App HomeScreen launched."));
	}

	private static ApplicationSession app() {
		return ApplicationSession.getInstance();
	}

	/** Places the widget and runs the service it starts; answers its rows once the quotes are in. */
	private RemoteViewsService.RemoteViewsFactory placeTheWidget() {
		// The chained assignment keeps the id in the field for the tap test and in a local for the
		// intent below.
		int id = widgetId = shadowOf(AppWidgetManager.getInstance(app())).createWidget(InvestmentsGetQuoteAppWidgetProvider.class, R.layout.get_quote_widget);
		RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(InvestmentsGetQuoteRemoteViewsService.class).create().get()
				.onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		// The factory's onCreate is what starts the widget service that the next lines pick up and
		// check.
		rows.onCreate();
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(InvestmentsGetQuoteWidgetService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(InvestmentsGetQuoteWidgetService.class, start).create().startCommand(0, 1);
		// A new widget shows three rows; the same factory is returned so that callers see later
		// refreshes.
		StandIn.waitFor(() -> rows.getCount() == 3);
		return rows;
	}
}
