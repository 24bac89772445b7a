package com.callenix.mobile.android.app.common.help.utils;

import com.nuance.nina.mmf.listeners.Connect;
import com.nuance.nina.mmf.listeners.ConnectError;
import com.nuance.nina.mmf.listeners.ConnectionListener;
import com.nuance.nina.mmf.listeners.ConnectionLost;
import com.nuance.nina.mmf.listeners.Disconnect;
import com.nuance.nina.mmf.listeners.DisconnectError;
import com.callenix.mobile.android.app.common.help.dataobjects.Slots;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * Tracks the connection state from the Nina connection events.
 */
public class NinaSession implements ConnectionListener {

	/**
	 * True only between onConnect and the next connect error, lost connection, disconnect or
	 * disconnect error.
	 */
	private boolean isNinaConnected;

	/**
	 * Encapsulates a specific event calls
	 */
	public interface NinaAgencyDelegate {

		/**
		 * Handle the intent returned from the server for topical categories
		 * 
		 * @param phrase
		 * @param intent
		 */
		public void getSolutions(String phrase, String intent);

		/***
		 * Handle a request from the server to get other agency detail
		 * information
		 * 
		 * @param module
		 *            The agency reference value returned from the server
		 * @param parameters
		 *            Anonymous Slots returned from the server
		 */
		public void disambiguationServiceRequestWithConversationManager(String module, Slots parameters);

		/**
		 * Process a global command
		 * 
		 * @param aCommand
		 *            The global command value returned from the server
		 * @param aScreen
		 */
		public void onHandleGlobalCommand(String aCommand, String aScreen);

	}

	@Override
	public void onConnect(Connect connect) {
		Logger.i("NINA::OnConnect");
		isNinaConnected = true;

	}

	@Override
	public void onConnectError(ConnectError arg0) {
		Logger.i("NINA::OnConnectError");
		// A failed connect attempt counts as not connected, the same as a dropped link.
		isNinaConnected = false;

	}

	@Override
	public void onConnectionLost(ConnectionLost arg0) {
		Logger.i("NINA::OnConnectionLost");
		isNinaConnected = false;

	}

	@Override
	public void onDisconnect(Disconnect arg0) {
		Logger.i("NINA::OnDisconnect");
		isNinaConnected = false;

	}

	@Override
	public void onDisconnectError(DisconnectError disconnectError) {
		// disconnectError.message is read directly, so the event passed in must not be null.
		Logger.i("NINA::OnDisconnectError - " + disconnectError.message);
		isNinaConnected = false;
	}

}
