// Stand-in for the Nuance NINA MMF event PlaybackStarted: names the prompt by its request id.
package com.nuance.nina.mmf.listeners;

public class PlaybackStarted {
	public long requestId;

	public PlaybackStarted(long requestId) {
		this.requestId = requestId;
	}
}
