package com.callenix.mobile.android.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.amazon.device.home.HomeManager;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.protocol.DeepDiveLaunchActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.communities.CommunityNewsCenterFragment;
import com.callenix.mobile.android.app.eft.SendMoneyActivity;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

// The app tells an Amazon device by the presence of com.amazon.device.home.HomeManager; its stand-in is on the test's
// class path, so the test sets the app's answer to "no Amazon home screen" as on any other device.
@RunWith(RobolectricTestRunner.class)
public class QuickViewWidgetServiceTest {

	@Before
	public void notAnAmazonDevice() {
		// as on Android 14, where an app's own broadcasts need a receiver that says who may send them
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		ReflectionHelpers.setStaticField(DeviceProperties.class, "hasAmazonHomeApisCache", Boolean.FALSE);
	}

	@After
	public void forgetTheDevice() {
		System.clearProperty("robolectric.validateReceiverExportFlags");
		ReflectionHelpers.setStaticField(DeviceProperties.class, "hasAmazonHomeApisCache", null);
	}

	@Test
	public void offAnAmazonHomeScreenTheQuickViewWidgetListsTheHubScreensMostVisitedWithTheirDeepLinks() {
		ApplicationSession app = ApplicationSession.getInstance();
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(QuickViewAppWidgetProvider.class, R.layout.quick_view_appwidget_layout);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(QuickViewWidgetService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(QuickViewWidgetService.class, start).create().startCommand(0, 1);
		RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(QuickViewRemoteViewsService.class).create().get()
				.onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		rows.onCreate();
		int before = rows.getCount();

		HomeManager.getInstance(app).removeWidget();
		MyUSAAActivity hub = Hub.start();
		Hub.open(hub, "News Center");
		rows.onDataSetChanged();
		assertNull(ReflectionHelpers.getField(HomeManager.getInstance(app), "widget"));

		List<USAAMenuItem> items = QuickViewMenuHelper.getQuickViewItems();
		assertEquals("Most Visited", items.get(0).getTitle());
		assertEquals("News Center", items.get(1).getTitle());
		assertEquals(before + 2, rows.getCount());
		assertEquals("NewsCenter", items.get(1).getAppLink());

		// a tap on the row opens the screen through the app's deep link
		DeepDiveLaunchActivity tapped = Robolectric.buildActivity(DeepDiveLaunchActivity.class, tapOn(rows.getViewAt(1))).setup().get();
		MyUSAAActivity opened = Robolectric.buildActivity(MyUSAAActivity.class, shadowOf(tapped).getNextStartedActivity()).setup().get();
		assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof CommunityNewsCenterFragment);

		// a Quick Tasks row opens the screen it names
		int sendMoney = 0;
		while (!"Send Money".equals(items.get(sendMoney).getTitle())) {
			sendMoney++;
		}
		tapped = Robolectric.buildActivity(DeepDiveLaunchActivity.class, tapOn(rows.getViewAt(sendMoney))).setup().get();
		assertEquals(SendMoneyActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
	}

	/** The row's fill-in intent, which the home screen merges into the list's tap template. */
	private static Intent tapOn(RemoteViews row) {
		for (Object action : ReflectionHelpers.<List<?>>getField(row, "mActions")) {
			if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
				return ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
			}
		}
		throw new AssertionError("the row has no tap");
	}
}
