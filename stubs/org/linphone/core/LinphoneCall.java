// Stand-in for the Linphone core LinphoneCall: one call and its state; the audio path is a device this stand-in does not have.
package org.linphone.core;

public final class LinphoneCall {
	public enum State {
		OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia, Connected, StreamsRunning, CallEnd, Error
	}

	private final String remoteAddress;
	private State state = State.OutgoingInit;
	private long connectedAt;

	LinphoneCall(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public State getState() {
		return state;
	}

	/** Seconds since the call connected (0 before that). */
	public int getDuration() {
		return connectedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - connectedAt) / 1000);
	}

	void setState(State newState) {
		if (newState == State.Connected) {
			connectedAt = System.currentTimeMillis();
		}
		state = newState;
	}
}
