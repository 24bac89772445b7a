// Stand-in for the Nuance NINA MMF event PlaybackStopped: names the prompt by its request id.
package com.nuance.nina.mmf.listeners;

public class PlaybackStopped {
	public long requestId;

	public PlaybackStopped(long requestId) {
		this.requestId = requestId;
	}
}
