// Stand-in for the Nuance NINA MMF ConnectionListener: connection events.
package com.nuance.nina.mmf.listeners;

public interface ConnectionListener {
	void onConnect(Connect connect);

	void onConnectError(ConnectError error);

	void onConnectionLost(ConnectionLost lost);

	void onDisconnect(Disconnect disconnect);

	void onDisconnectError(DisconnectError error);
}
