package com.callenix.mobile.android.app.corp.taxcenter;

import static org.junit.Assert.assertTrue;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.militarylife.MilitaryLifeWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaxCenterWebFragmentTest {

	@Test
	public void taxCenterAndMilitaryLifeOpenFromTheHubAndTheTaxSdkScreenClosesWhenComingBack() {
		MyUSAAActivity hub = Hub.start();
		assertTrue(Hub.open(hub, "Tax Center") instanceof TaxCenterWebFragment);
		assertTrue(Hub.open(hub, "Military Life") instanceof MilitaryLifeWebFragment);

		// Nothing in the app starts the tax partner's screen; it only notes the click (the partner SDK is absent).
		ActivityController<TaxCenterSDKLaunchActivity> sdk = Robolectric.buildActivity(TaxCenterSDKLaunchActivity.class).setup();
		sdk.pause().stop().restart();
		assertTrue(sdk.get().isFinishing());
	}
}
