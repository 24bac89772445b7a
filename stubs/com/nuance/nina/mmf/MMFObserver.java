// Stand-in for the Nuance NINA MMF observer: hands playback events to the registered listeners.
package com.nuance.nina.mmf;

import com.nuance.nina.mmf.listeners.PlaybackListener;
import com.nuance.nina.mmf.listeners.PlaybackQueueEmptied;
import com.nuance.nina.mmf.listeners.PlaybackStarted;
import com.nuance.nina.mmf.listeners.PlaybackStopped;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MMFObserver {
	private final List<PlaybackListener> playbackListeners = new CopyOnWriteArrayList<PlaybackListener>();

	MMFObserver() {
	}

	public void registerPlaybackListener(PlaybackListener listener) {
		if (!playbackListeners.contains(listener)) {
			playbackListeners.add(listener);
		}
	}

	public void unregisterPlaybackListener(PlaybackListener listener) {
		playbackListeners.remove(listener);
	}

	void started(long requestId) {
		for (PlaybackListener listener : playbackListeners) {
			listener.onPlaybackStarted(new PlaybackStarted(requestId));
		}
	}

	void stopped(long requestId) {
		for (PlaybackListener listener : playbackListeners) {
			listener.onPlaybackStopped(new PlaybackStopped(requestId));
		}
	}

	void queueEmptied() {
		for (PlaybackListener listener : playbackListeners) {
			listener.onPlaybackQueueEmptied(new PlaybackQueueEmptied());
		}
	}
}
