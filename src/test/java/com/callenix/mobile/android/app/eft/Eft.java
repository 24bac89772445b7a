package com.callenix.mobile.android.app.eft;

import com.callenix.mobile.android.inf.authentication.AuthenticationManager;

import server.LogOn;
import server.Server;
import server.StandIn;

/** The transfer and bill pay screens as the app opens them: the member logged on and off. */
public final class Eft {

	private Eft() {
	}

	/** Starts the stand-in server and logs jordan (m1) on. */
	public static Server logOn() {
		Server server = StandIn.start();
		LogOn.asJordan();
		return server;
	}

	public static void logOff(Server server) {
		server.stop();
		AuthenticationManager.getInstance().clearLogonSessionData();
		AuthenticationManager.getInstance().setQuickLogonEnabled(false);
	}
}
