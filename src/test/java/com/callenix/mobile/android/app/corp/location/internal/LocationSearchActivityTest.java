package com.callenix.mobile.android.app.corp.location.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.storefront.StoreFrontSelectActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;
import server.StandIn;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchActivityTest {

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
	public void theLocatorsListTheMembersOwnAtmsNearAZipCodeNearestFirst() {
		MyUSAAActivity hub = Hub.start();
		ListView locators = findList(Hub.open(hub, "Locations").getView());
		click(locators, 0);
		StoreFrontSelectActivity select = Robolectric.buildActivity(StoreFrontSelectActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		click(findList(select.getSupportFragmentManager().findFragmentByTag("storeFrontWebViewTag").getView()), 0);
		Intent started = shadowOf(select).getNextStartedActivity();
		assertEquals(LocationSearchActivity.class.getName(), started.getComponent().getClassName());

		LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class, started).setup().get();
		((EditText) search.findViewById(R.id.search_stfront_location_zip)).setText("78201");
		search.findViewById(R.id.btnSearch).performClick();
		ListView[] found = new ListView[1];
		StandIn.waitFor(() -> (found[0] = listOf(search.getSupportFragmentManager().findFragmentById(R.id.content))) != null
				&& found[0].getAdapter() != null && found[0].getAdapter().getCount() > 0);

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < found[0].getAdapter().getCount(); i++) {
			if (found[0].getAdapter().getItem(i) instanceof LocationPoint) {
				names.add(((LocationPoint) found[0].getAdapter().getItem(i)).getName());
			}
		}
		assertEquals("[Downtown Financial Center, Medical Center ATM]", names.toString());
	}

	private static void click(ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static ListView listOf(Fragment fragment) {
		return fragment == null || fragment.getView() == null ? null : findList(fragment.getView());
	}

	static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
