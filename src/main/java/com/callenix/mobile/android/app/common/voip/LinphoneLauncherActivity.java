/*
 * Starts the VoIP call screen once the linphone service is running. If the service is not ready
 * yet, onCreate starts it and a background thread polls until it is, then posts onServiceReady to
 * the main thread. onServiceReady turns the iLBC codec on or off from the member profile extra and
 * sets the in-call screen for incoming calls. After one second it passes the routing number to the
 * manager, opens the in-call screen and finishes. onDestroy interrupts the wait thread and drops
 * every pending handler callback, so nothing runs after the activity is gone.
 */
package com.callenix.mobile.android.app.common.voip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;

import java.util.Arrays;

import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.Log;

public class LinphoneLauncherActivity extends Activity {
	private Handler mHandler;
	private ServiceWaitThread mThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets up the linphone log with the app name as its tag; the flag passed is the inverse of
		// the debug_mode resource.
		new Log(getResources().getString(R.string.app_name), getResources()
				.getBoolean(R.bool.debug_mode) == false);
		LinphonePreferenceManager.getInstance(this);

		PreferenceManager.setDefaultValues(this,
				R.xml.preferences_application, true);

		// The handler is created on the main thread, so both the post from ServiceWaitThread and
		// the delayed call Runnable run on the UI thread.
		mHandler = new Handler();

		if (LinphoneService.isReady()) {
			onServiceReady();
		} else {
			startService(new Intent().setAction(Intent.ACTION_MAIN).setClass(
					this, LinphoneService.class));
			mThread = new ServiceWaitThread();
			mThread.start();
		}
	}

	protected void onServiceReady() {
		final Class<? extends Activity> classToStart = InCallActivity.class;

		LinphoneCore linphoneCore = LinphoneManager.getLc();

		// Close this launcher when a call is already in progress
		if (linphoneCore.isIncall()) {
			finish();
			return;
		}

		/**
		 * Enable the iLBC codec when the member profile has the "ILBC_NATIVE_ANDROID" pilot,
		 * otherwise disable it.
		 */
		if (isMemberInIlbcPilot()) {
			enableIlbc(true);
		}
		else{
			enableIlbc(false);
		}
		

		// Incoming calls received while the service runs will open the same in-call screen.
		LinphoneService.instance().setActivityToLaunchOnIncomingReceived(
				classToStart);

		// wait one second and start a call
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// The "routingnumber" extra is handed to the manager before the in-call screen is
				// started.
				String phoneNumber = getIntent().getExtras().getString("routingnumber");
				LinphoneManager.getInstance().setLinPhoneSip(phoneNumber);

				// The request code comes from RequestType, so SHOW_SURVEY_ON_RETURN gives 1, and
				// the launching intent's data URI is passed on.
				startActivityForResult(new Intent().setClass(getApplicationContext(), classToStart).setData(
						getIntent().getData()), RequestType.SHOW_SURVEY_ON_RETURN.getRequestCode());

				finish();
			};
		}, 1000);
	}

	private void enableIlbc(boolean enable) {
		try {
			// Any failure is only logged, so the launch goes on whether or not the codec setting
			// took.
			LinphoneManager.getInstance().enableDisableIlbc(enable);
		} catch (Exception ex) {
			if (enable) {
				Log.e(ex, "Unable to turn on iLBC codec.");
			}
			else{
				Log.e(ex, "Unable to turn off iLBC codec.");
			}
			
		}
	}

	private boolean isMemberInIlbcPilot() {
		// Returns true only when the "MEMBER_PROFILE_EXTRAS_KEY" extra is a profile whose pilots
		// array contains "ILBC_NATIVE_ANDROID". A null pilots array or any exception gives false.
		boolean result = false;
		try {
			MemberProfile memberProfile = (MemberProfile) getIntent().getExtras().get("MEMBER_PROFILE_EXTRAS_KEY");
			
			if(memberProfile.getPilots() != null){
				if (Arrays.asList(memberProfile.getPilots()).contains("ILBC_NATIVE_ANDROID")){
					result = true;
				}
			}		
	
		} catch (Exception ex) {
			// If we get errors, just stay with the default
			result = false;
		}
		return result;
	}

	private class ServiceWaitThread extends Thread {
		public void run() {
			// Polls every 30 ms. An interrupt from onDestroy returns at once without posting
			// onServiceReady.
			while (!LinphoneService.isReady()) {
				try {
					sleep(30);
				} catch (InterruptedException e) {
					return;
				}
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onServiceReady();
				}
			});
			mThread = null;
		}
	}

	@Override
	protected void onDestroy() {
		ServiceWaitThread thread = mThread;
		if (thread != null) {
			thread.interrupt();
			mThread = null;
		}
		// Removes a pending onServiceReady post and the one-second call Runnable alike.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Request codes passed to startActivityForResult.
	 */
	public enum RequestType {
		SHOW_SURVEY_ON_RETURN(1);
		
		RequestType(int requestCode) {
			m_requestCode = requestCode;
		}
		
		private int m_requestCode;
		
		public int getRequestCode() {
			return m_requestCode;
		}
	}
}
