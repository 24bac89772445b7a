/*
 * Opens the web screen from the hub for a logged-on member, then drives its WebView through the
 * clients the screen installed, calling shouldOverrideUrlLoading, onPageFinished and the file
 * chooser the way a real WebView would. The tests check a reload carrying the device's location,
 * the close link, the bill-pay menu entry, and an image handed back to the page. The web and page
 * fields are filled in setup for every test, and the server is stopped after each one.
 */
package com.callenix.mobile.android.app.core.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	private Server server;
	private WebActivity web;
	private WebView page;

	@Before
	public void start() {
		server = StandIn.start();
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();
		// The Url extra holds only a path and query, while the pages the tests drive later use the
		// full server.url().
		web = Hub.open(WebActivity.class, new Intent(hub, WebActivity.class).putExtra("Url", "/inet/ent_contactus/CpContactUs?channel=mobileMember&ContactUsPageId=MobileContactUs"));
		page = (WebView) web.findViewById(R.id.web_view);
	}

	@After
	public void stop() {
		Hub.stop(server);
	}

	@Test
	public void aLinkAskingForTheLocationReloadsWithTheDevicesPlaceAndTheCloseLinkClosesThePage() {
		ShadowLocationManager gps = shadowOf((LocationManager) ApplicationSession.getInstance().getSystemService(Context.LOCATION_SERVICE));
		// The GPS provider is enabled and given a last known fix with the current time, so the
		// screen has a location at 29.43, -98.49 to read when the page asks for one.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.43);
		here.setLongitude(-98.49);
		here.setTime(System.currentTimeMillis());
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		String nearby = server.url() + "/inet/ent_locator/Branches?locReq=true";
		// A true answer means the client handles the locReq=true link itself instead of letting
		// the WebView load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, nearby));
		// The reload comes later, so the shadow is polled until the loaded URL carries the
		// latitude. The reloaded URL must switch locReq to false and carry the longitude too.
		StandIn.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null && shadowOf(page).getLastLoadedUrl().contains("lat=29.43"));
		String reloaded = shadowOf(page).getLastLoadedUrl();
		assertTrue(reloaded, reloaded.startsWith(server.url() + "/inet/ent_locator/Branches?locReq=false&") && reloaded.contains("lng=-98.49"));

		// The close link with Finish=true must end the screen; the test waits for this because
		// finishing may come after the call returns.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "usaaapp://modal/close?Finish=true");
		StandIn.waitFor(() -> web.isFinishing());
	}

	@Test
	public void theBillPayPageAddsPaymentActivityToTheMenuAndItOpensThePaymentsInThePage() {
		String billPay = server.url() + "/inet/ent_multipay/MbBillPay?action=INIT";
		page.loadUrl(billPay);
		// Robolectric's WebView never finishes a page by itself, so the test calls onPageFinished
		// directly, then idles the main looper so that posted work runs before the menu is read.
		shadowOf(page).getWebViewClient().onPageFinished(page, billPay);
		ShadowLooper.idleMainLooper();

		Menu menu = shadowOf(web).getOptionsMenu();
		MenuItem payments = null;
		for (int i = 0; i < menu.size(); i++) {
			// Keeps the last item titled Payment Activity; it stays null if no item has that
			// title.
			payments = "Payment Activity".equals(menu.getItem(i).getTitle().toString()) ? menu.getItem(i) : payments;
		}
		assertNotNull(payments);
		// performIdentifierAction answers true only when an item with that id was found and run.
		assertTrue(menu.performIdentifierAction(payments.getItemId(), 0));
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(server.url() + "/inet/ent_multipay/MbPaymentActivity?action=INIT"));
	}

	@Test
	public void aFileInputOfThePageGetsTheImageTheMemberPicks() {
		Uri[] handed = new Uri[1];
		// the WebView of the app's devices asks for a file input's file through openFileChooser
		((WebActivity.UsaaWebChromeClient) shadowOf(page).getWebChromeClient()).openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				handed[0] = value;
			}
		}, "image/*", "");
		// The chooser is started for a result and wraps the real request in EXTRA_INTENT, which is
		// the GET_CONTENT intent checked below.
		ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Delivering RESULT_OK with the photo's Uri as data must reach the page's callback
		// unchanged.
		shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, handed[0]);
	}
}
