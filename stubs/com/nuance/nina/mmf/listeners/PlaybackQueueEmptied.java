// Stand-in for the Nuance NINA MMF event PlaybackQueueEmptied.
package com.nuance.nina.mmf.listeners;

public class PlaybackQueueEmptied {
	public PlaybackQueueEmptied() {
	}
}
