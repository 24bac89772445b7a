package com.callenix.mobile.android.app.common.voip;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the Linphone core of the VoIP calls to the company: places the call to the routing number,
 * follows the network, and tells the app when a call starts and ends (broadcasts VoIP_Call_Started
 * and VoIP_Call_Ended).
 */
public class LinphoneManager implements LinphoneCoreListener {

	/** Told of every call state change. */
	public interface CallStateListener {
		void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message);
	}

	private static LinphoneManager instance;

	private final Context context;
	private final LinphoneCore lc;
	private final List<CallStateListener> listeners = new CopyOnWriteArrayList<CallStateListener>();
	private String sipAddress;

	private LinphoneManager(Context context) {
		this.context = context.getApplicationContext();
		this.lc = LinphoneCoreFactory.instance().createLinphoneCore(this, this.context);
	}

	static synchronized LinphoneManager createAndStart(Context context) {
		if (instance == null) {
			instance = new LinphoneManager(context);
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			instance.connectivityChanged(cm, Boolean.FALSE);
		}
		return instance;
	}

	static synchronized void destroy() {
		if (instance != null) {
			instance.lc.destroy();
			instance = null;
		}
	}

	public static synchronized boolean isInstanciated() {
		return instance != null;
	}

	public static synchronized LinphoneManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("LinphoneManager is created by LinphoneService");
		}
		return instance;
	}

	public static LinphoneCore getLc() {
		return getInstance().lc;
	}

	/** Sets the number the next call goes to, as a SIP address in the configured domain. */
	public void setLinPhoneSip(String routingNumber) {
		sipAddress = "sip:" + routingNumber + "@" + LinphonePreferenceManager.getInstance(context).getSipDomain();
	}

	/** Turns the iLBC codec on or off. */
	public void enableDisableIlbc(boolean enable) {
		lc.enablePayloadType("iLBC", enable);
	}

	/** Tells the core whether the network can be reached. */
	public void connectivityChanged(ConnectivityManager cm, Boolean noConnectivity) {
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		boolean reachable = !Boolean.TRUE.equals(noConnectivity) && info != null && info.isConnected();
		Logger.i("VoIP network reachable: {}", reachable);
		lc.setNetworkReachable(reachable);
	}

	/** Calls the address set by setLinPhoneSip; null when the call cannot be placed. */
	public LinphoneCall newOutgoingCall() {
		if (sipAddress == null) {
			return null;
		}
		return lc.invite(sipAddress);
	}

	public void terminateCall() {
		lc.terminateCall(lc.getCurrentCall());
	}

	public void addCallStateListener(CallStateListener listener) {
		listeners.add(listener);
	}

	public void removeCallStateListener(CallStateListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void callState(LinphoneCore core, LinphoneCall call, LinphoneCall.State state, String message) {
		Logger.i("VoIP call {}: {} ({})", call.getRemoteAddress(), state, message);
		if (state == LinphoneCall.State.Connected) {
			SharedPrefsHelper.writeBooleanSharedPref("voip_call_status", true);
			context.sendBroadcast(new Intent("VoIP_Call_Started"));
		} else if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
			context.sendBroadcast(new Intent("VoIP_Call_Ended"));
		}
		if (LinphoneService.isReady()) {
			LinphoneService.instance().onCallStateChanged(call, state);
		}
		for (CallStateListener listener : listeners) {
			listener.onCallStateChanged(call, state, message);
		}
	}
}
