/*
 * Checks that two hub menu entries open community pages in a WebView. Member Community loads the
 * base URL that CommunityHubFragment reports, followed by a query. For a logged-on member, News
 * Center loads the server's single sign-on path with a referer that points back to the news-center
 * page. findWebView digs the WebView out of each fragment's view tree so the Robolectric shadow
 * can report the last URL loaded.
 */
package com.callenix.mobile.android.app.corp.communities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.corp.Hub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CommunityHubFragmentTest {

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
	public void theCommunityOpensFromTheHubOnTheCommunitySite() {
		MyUSAAActivity hub = Hub.start();
		CommunityHubFragment community = (CommunityHubFragment) Hub.open(hub, "Member Community");
		String url = shadowOf(findWebView(community.getView())).getLastLoadedUrl();
		// Passing url as the failure message shows the actual address when the prefix check fails.
		assertTrue(url, url.startsWith(CommunityHubFragment.getLithiumBaseUrl() + "?"));
	}

	@Test
	public void aLoggedOnMemberReachesTheNewsCenterThroughTheSingleSignOn() {
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();
		CommunityNewsCenterFragment news = (CommunityNewsCenterFragment) Hub.open(hub, "News Center");
		String url = shadowOf(findWebView(news.getView())).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url() + "/inet/community/profile/sso/"));
		assertTrue(url, url.contains("&referer=" + CommunityHubFragment.getLithiumBaseUrl() + "/t5/News-Center/ct-p/news-center"));
	}

	/**
	 * Searches depth-first: it returns the view itself if it is a WebView, otherwise the first
	 * WebView among the children in child order, otherwise null.
	 */
	static WebView findWebView(android.view.View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
