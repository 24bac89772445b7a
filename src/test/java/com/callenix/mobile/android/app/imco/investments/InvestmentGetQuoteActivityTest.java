package com.callenix.mobile.android.app.imco.investments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentNewsItem;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentOptionRow;
import com.callenix.mobile.android.app.imco.investments.hub.InvestmentHubActivity;
import com.callenix.mobile.android.usaa.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Server;
import server.StandIn;

import java.util.Arrays;

// Get a Quote from the investment hub: the symbol search, the quote and its News, Options and Profile tabs.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Screens.Host.class, Screens.Spec.class, Screens.Manager.class })
public class InvestmentGetQuoteActivityTest {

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
	public void aSymbolFoundBySearchOpensItsQuote() throws Exception {
		InvestmentHubActivity hub = Robolectric.buildActivity(InvestmentHubActivity.class).setup().get();
		hub.findViewById(R.id.investment_hubs_get_quote_button).performClick();
		// The quote is built from the intent that the hub's button started.
		InvestmentGetQuoteActivity quote = Robolectric.buildActivity(InvestmentGetQuoteActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		// Creating the quote activity starts the symbol search for a result. That request's intent
		// also builds the search activity and later pairs the result with the request.
		ShadowActivity.IntentForResult lookup = shadowOf(quote).getNextStartedActivityForResult();
		InvestmentSymbolSearchActivity search = Robolectric.buildActivity(InvestmentSymbolSearchActivity.class, lookup.intent).setup().get();

		((TextView) search.findViewById(R.id.SymbolLookupEditText)).setText("acm");
		ListView found = (ListView) search.findViewById(R.id.SymbolSearchListView);
		StandIn.waitFor(() -> found.getCount() == 1);
		found.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		// Activities built separately do not pass results to each other here, so the search's
		// result intent is handed back to the quote by hand, with the same request intent.
		shadowOf(quote).receiveResult(lookup.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());

		StandIn.waitFor(() -> quote.getQuote() != null);
		// The change of +1.30 on the 51.10 previous close is 1.30 / 51.10 = 2.544%, which is shown
		// as +2.54%.
		assertTrue(Screens.texts(quote).containsAll(Arrays.asList("ACME", "Acme Robotics Inc", "52.40", "+1.30", "+2.54%", "1,843,200")));
	}

	@Test
	public void theQuoteTabsShowTheSymbolsNewsOptionChainAndProfile() throws Exception {
		// The "symbol" extra opens the quote directly and bypasses the search.
		InvestmentGetQuoteActivity quote = Robolectric.buildActivity(InvestmentGetQuoteActivity.class, new Intent().putExtra("symbol", "ACME")).setup().get();
		StandIn.waitFor(() -> quote.getQuote() != null);

		ListView news = (ListView) Screens.tab(quote, 1).findViewById(R.id.investment_get_quote_news_list);
		StandIn.waitFor(() -> news.getAdapter() != null);
		assertEquals("Acme Robotics beats first quarter estimates", ((InvestmentNewsItem) news.getAdapter().getItem(0)).getHeadline());
		news.performItemClick(null, 0, 0);
		// The story's intent is read from the application's shadow, not from the quote activity's.
		InvestmentGetQuoteNewsItemActivity story = Robolectric.buildActivity(InvestmentGetQuoteNewsItemActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		StandIn.waitFor(() -> Screens.texts(story).toString().contains("Acme Robotics reported first quarter revenue up 12 percent."));

		Activity options = Screens.tab(quote, 2);
		ListView chain = (ListView) options.findViewById(R.id.optionListView);
		StandIn.waitFor(() -> chain.getAdapter() != null);
		// Row 4 has the 52.50 strike, the one checked against the 52.40 last price.
		InvestmentOptionRow atTheMoney = (InvestmentOptionRow) chain.getAdapter().getItem(4);
		assertEquals("52.50", atTheMoney.getStrikePrice());
		// A pattern is used because the expiry date in the option symbol varies. The pattern fixes
		// the underlying symbol, a dd/dd/dddd date, "C" for the call and the strike.
		assertTrue(atTheMoney.getCalls().getSymbol().matches("ACME \\d\\d/\\d\\d/\\d{4} C 52\\.50"));

		Screens.tab(quote, 3);
		StandIn.waitFor(() -> Screens.texts(quote).contains("Industrial Machinery"));
		assertTrue(Screens.texts(quote).containsAll(Arrays.asList("$21.48B", "20.00", "1.53%", "Medium-High", "61.00")));
	}

	@Test
	public void theRangeShowsThe52WeekPricesOnceALaterQuoteHasThem() throws Exception {
		// The test relies on find returning the server's own record, so removing the field leaves
		// it out of every quote served until it is put back.
		JsonObject acme = server.data().find("imcoSecurities", "symbol", "ACME");
		// The removed element is kept so it can be restored later.
		JsonElement high = acme.remove("high52");
		InvestmentGetQuoteActivity quote = Robolectric.buildActivity(InvestmentGetQuoteActivity.class, new Intent().putExtra("symbol", "ACME")).setup().get();
		StandIn.waitFor(() -> quote.getQuote() != null);
		// With no 52-week high in the quote, the range shows this placeholder text.
		assertTrue(Screens.texts(quote).contains("Data is currently unavailable"));

		// the 52-week high is known again, and the Options tab asks for the quote once more
		acme.add("high52", high);
		Screens.tab(quote, 2);
		// The wait ends once the activity's current quote carries the restored 58.00.
		StandIn.waitFor(() -> "58.00".equals(quote.getQuote().get_52WeeksHigh()));
		assertFalse(Screens.texts(quote).contains("Data is currently unavailable"));
		assertTrue(Screens.texts(quote).contains("38.20"));
	}

	@Test
	public void anUnknownSymbolShowsTheServersMessageAndClosesTheQuote() throws Exception {
		InvestmentGetQuoteActivity quote = Robolectric.buildActivity(InvestmentGetQuoteActivity.class, new Intent().putExtra("symbol", "ZZZQ")).setup().get();
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		// The server's message names the unknown symbol.
		assertEquals("No quote was found for the symbol ZZZQ.", shadowOf(message).getMessage().toString());
		message.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The neutral button both dismisses the message and finishes the quote activity.
		StandIn.waitFor(quote::isFinishing);
	}
}
