package server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.R;
import com.callenix.mobile.android.inf.authentication.UsernamePasswordActivity;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import org.robolectric.Robolectric;

/** Logs a member of the data file on through the app's own logon screen, as a call that needs a member opens it. */
public final class LogOn {

	private LogOn() {
	}

	/** Logs on as jordan (m1). */
	public static void asJordan() {
		as("jordan", "Spring2024");
	}

	/** Logs on: sends a call that needs a member and answers the logon screen it opens. */
	public static void as(String username, String password) {
		as(username, password, false);
	}

	/** Logs on as above; with quickLogon the member also turns Quick Logon on there (the box the screen offers). */
	public static void as(String username, String password, boolean quickLogon) {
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
		answer(username, password, quickLogon);
	}

	/** Waits for the logon screen the app opened and logs on there, without enrolling in Quick Logon. */
	public static void answer(String username, String password) {
		answer(username, password, false);
	}

	private static void answer(String username, String password, boolean quickLogon) {
		Intent[] started = new Intent[1];
		StandIn.waitFor(() -> (started[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null
				&& UsernamePasswordActivity.class.getName().equals(started[0].getComponent().getClassName()));
		UsernamePasswordActivity logon = Robolectric.buildActivity(UsernamePasswordActivity.class, started[0]).setup().get();
		((TextView) logon.findViewById(R.id.uap_tv_username)).setText(username);
		((TextView) logon.findViewById(R.id.uap_tv_password)).setText(password);
		((CheckBox) logon.findViewById(R.id.uap_checkbox_enable_quicklogon)).setChecked(quickLogon);
		logon.findViewById(R.id.uap_button_login).performClick();
		StandIn.waitFor(() -> AuthenticationManager.getInstance().shouldShowLoggedOnUI() && logon.isFinishing());
	}
}
