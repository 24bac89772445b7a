// Stand-in for the Nuance NINA MMF PlaybackListener: prompt playback events.
package com.nuance.nina.mmf.listeners;

public interface PlaybackListener {
	void onPlaybackError(PlaybackError error);

	void onPlaybackQueueEmptied(PlaybackQueueEmptied emptied);

	void onPlaybackStarted(PlaybackStarted started);

	void onPlaybackStopped(PlaybackStopped stopped);
}
