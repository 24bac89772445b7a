// Stand-in for the Linphone core LinphoneCore: the SIP user agent.
package org.linphone.core;

public interface LinphoneCore {
	boolean isIncall();

	/** Calls a SIP address; null when the address is empty or the network is unreachable. */
	LinphoneCall invite(String sipAddress);

	LinphoneCall getCurrentCall();

	void terminateCall(LinphoneCall call);

	void setNetworkReachable(boolean reachable);

	void enablePayloadType(String mimeType, boolean enable);

	void destroy();
}
