package com.callenix.mobile.android.inf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.R;
import com.callenix.mobile.android.inf.authentication.UsernamePasswordActivity;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import org.robolectric.Robolectric;

import server.StandIn;

/** Steps of the app that inf's tests share: the screen the app opens next, and a logon that sets up Quick Logon. */
public final class AppSteps {

	private AppSteps() {
	}

	/** Waits until the app starts an activity of that class (skipping others) and builds it with that intent. */
	public static <T extends Activity> T screen(Class<T> type) {
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	/** Waits until the app starts an activity of that class (skipping others) and gives its intent. */
	public static Intent started(Class<? extends Activity> type) {
		Intent[] started = new Intent[1];
		StandIn.waitFor(() -> (started[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null
				&& started[0].getComponent() != null && type.getName().equals(started[0].getComponent().getClassName()));
		return started[0];
	}

	/** Logs jordan on with "Enable Quick Logon" left ticked, as the screen offers it, and waits until the device holds its token. */
	public static void logOnSettingUpQuickLogon() {
		logOnSettingUpQuickLogon("jordan", "Spring2024");
	}

	/** Logs the member on with "Enable Quick Logon" left ticked and waits until the device holds its token. */
	public static void logOnSettingUpQuickLogon(String username, String password) {
		ClientServicesInvoker.getInstance().processRequestAsynchronously(new USAAServiceRequest(
				"/inet/ent_mobile_services/MemberProfileService", "getMemberProfile", "1", null, MemberProfile.class),
				new IClientServicesDelegate() {
					@Override
					public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
					}

					@Override
					public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException e) {
					}
				});
		UsernamePasswordActivity logon = screen(UsernamePasswordActivity.class);
		if (!((CheckBox) logon.findViewById(R.id.uap_checkbox_enable_quicklogon)).isChecked()) {
			throw new AssertionError("Enable Quick Logon is not ticked");
		}
		((TextView) logon.findViewById(R.id.uap_tv_username)).setText(username);
		((TextView) logon.findViewById(R.id.uap_tv_password)).setText(password);
		logon.findViewById(R.id.uap_button_login).performClick();
		StandIn.waitFor(() -> QuickLogonToken.retrieveQuickLogonToken() != null);
	}
}
