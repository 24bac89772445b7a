/*
 * Starts the hub for a logged-on member, opens the Insurance page in the hub's own WebView, and
 * calls that WebView's clients directly as the WebView would. The tests cover a PDF link that is
 * downloaded and opened in a registered viewer, and the web toolset turned on in settings showing
 * the page's cookies and source. They also cover the file chooser, mail links, and the close link
 * that pops the fragment back stack. The server and hub are set up before each test and the server
 * is stopped after it; openTheInsurancePage fills the page field.
 */
package com.callenix.mobile.android.app.core.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

	private Server server;
	private MyUSAAActivity hub;
	private WebView page;

	@Before
	public void start() {
		server = StandIn.start();
		LogOn.asJordan();
		hub = Hub.start();
	}

	/**
	 * Call this after any setup that must exist before the page does, such as the viewer
	 * registration or the settings toggle; it looks up the WebView by id in the hub.
	 */
	private void openTheInsurancePage() {
		Hub.tap(hub, "Insurance");
		page = (WebView) hub.findViewById(R.id.webView1);
	}

	@After
	public void stop() {
		Hub.stop(server);
	}

	@Test
	public void aPagesDocumentLinkIsDownloadedFromTheServerAndOpenedInTheViewer() throws Exception {
		// The package manager knows no PDF viewer until one is registered with a filter for
		// ACTION_VIEW, the default category and application/pdf, so the app has an activity to
		// open the document with.
		ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewActivity");
		shadowOf(hub.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
		pdf.addCategory(Intent.CATEGORY_DEFAULT);
		pdf.addDataType("application/pdf");
		shadowOf(hub.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
		openTheInsurancePage();

		// The full document URL is URL-encoded into the url parameter of the pdf/view link.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "usaaapp://pdf/view?url="
				+ URLEncoder.encode(server.url() + "/mcontent/static_assets/Media/privacy_promise.pdf", "UTF-8"));
		USAADownloadManager download = Hub.next(null, USAADownloadManager.class);
		Intent[] view = new Intent[1];
		// screens the logon starts meanwhile (the member survey) are passed over
		StandIn.waitFor(() -> (view[0] = shadowOf(download).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(view[0].getAction()));
		assertEquals("application/pdf", view[0].getType());
		// ISO-8859-1 maps each byte to exactly one char, so the binary PDF bytes survive as a
		// string and the "%PDF" header and title text can be matched.
		String document = new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath()), "ISO-8859-1");
		assertTrue(document, document.startsWith("%PDF") && document.contains("(Our Privacy Promise)"));
	}

	@Test
	public void theWebToolsetTurnedOnInSettingsListsThePagesCookiesAndShowsItsHtml() throws Exception {
		Hub.tap(hub, "Settings");
		SettingsActivity settings = Hub.next(hub, SettingsActivity.class);
		// Finds the toolset preference in the settings fragment tagged contentFrame by its
		// string-resource key, then calls its change listener with true, as flipping the switch
		// would.
		Preference toolset = ((PreferenceFragment) settings.getFragmentManager().findFragmentByTag("contentFrame"))
				.findPreference(settings.getString(R.string.settings_key_wcm_toolset));
		toolset.getOnPreferenceChangeListener().onPreferenceChange(toolset, true);

		openTheInsurancePage();
		hub.findViewById(R.id.wcmToolsetIcon).performClick();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.web_test).getVisibility());
		hub.findViewById(R.id.cookies).performClick();
		ShadowLooper.idleMainLooper();
		// The cookies screen is expected to be the last fragment the hub's fragment manager holds.
		WebViewToolsetCookiesFragment cookies = (WebViewToolsetCookiesFragment) hub.getSupportFragmentManager().getFragments().get(hub.getSupportFragmentManager().getFragments().size() - 1);
		assertEquals("MobileMemberGlobalSession", cookies.cookies.get(0).name.trim());
		// The first listed cookie must be the session cookie, and the server must map its value to
		// a logged-on session.
		assertTrue(server.sessionFor(cookies.cookies.get(0).value).isLoggedOn());

		// the page's script hands its source back as a source:// address
		hub.findViewById(R.id.html).performClick();
		ShadowLooper.idleMainLooper();
		String html = "<html><body><h1>Insurance</h1></body></html>";
		// The source is URL-encoded into the address. The HTML fragment must show the decoded
		// text, and it is polled because the text can arrive later.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "source://" + URLEncoder.encode(html, "UTF-8"));
		WebViewToolsetHtmlFragment source = (WebViewToolsetHtmlFragment) hub.getSupportFragmentManager().getFragments().get(hub.getSupportFragmentManager().getFragments().size() - 1);
		StandIn.waitFor(() -> source.textView != null && html.equals(source.textView.getText().toString()));
	}

	@Test
	public void aFileInputOfTheHubsPageGetsTheImageTheMemberPicks() {
		openTheInsurancePage();
		Uri[] handed = new Uri[1];
		// the WebView of the app's devices asks for a file input's file through openFileChooser
		((WebFragment.UsaaWebChromeClient) shadowOf(page).getWebChromeClient()).openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				handed[0] = value;
			}
		}, "image/*", "");
		// The chooser request is read from the hub, since the web fragment lives inside it.
		ShadowActivity.IntentForResult chooser = shadowOf(hub).getNextStartedActivityForResult();
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(hub).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, handed[0]);
	}

	@Test
	public void aMailLinkWithOnlyAnAddressOpensTheMailToThatAddress() {
		openTheInsurancePage();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:claims@example.com");
		// The mail is started from the application context as a chooser that wraps the mail intent
		// in EXTRA_INTENT; a bare address must arrive as a one-element EXTRA_EMAIL array.
		Intent chooser = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "claims@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void theCloseLinkOfTheHubsPageTakesTheMemberBackFromIt() {
		openTheInsurancePage();
		// Back-stack entries are counted before the close link and must drop by exactly one, for
		// example from 2 to 1. The hub must stay open, unlike the web screen, which finishes on
		// the same link.
		int pages = hub.getSupportFragmentManager().getBackStackEntryCount();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "usaaapp://modal/close?Finish=true");
		ShadowLooper.idleMainLooper();
		assertEquals(pages - 1, hub.getSupportFragmentManager().getBackStackEntryCount());
		assertTrue(!hub.isFinishing());
	}
}
