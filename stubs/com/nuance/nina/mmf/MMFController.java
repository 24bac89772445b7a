// Stand-in for the Nuance NINA MMFController: prompts, dynamic grammars and text filtering; there is no audio device, so a prompt starts and stops at once.
package com.nuance.nina.mmf;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MMFController {
	private static MMFController instance;

	private final NinaConfiguration configuration = new NinaConfiguration();
	private final MMFObserver observer = new MMFObserver();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Long> playing = new ArrayList<Long>();
	private long nextRequestId = 1;
	private String dynamicGrammars;
	private TextFilter textFilter;

	private MMFController() {
	}

	public static synchronized MMFController getInstance() {
		if (instance == null) {
			instance = new MMFController();
		}
		return instance;
	}

	public NinaConfiguration getNinaConfiguration() {
		return configuration;
	}

	public MMFObserver getObserver() {
		return observer;
	}

	/** Queues a prompt and returns its request id; started and stopped events follow on the main thread. */
	public synchronized long playPrompt(String prompt, PromptType type) {
		final long requestId = nextRequestId++;
		playing.add(requestId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				observer.started(requestId);
				finish(requestId);
			}
		});
		return requestId;
	}

	/** Stops every queued prompt. */
	public void stopPlayback() {
		List<Long> stopped;
		synchronized (this) {
			stopped = new ArrayList<Long>(playing);
		}
		for (Long requestId : stopped) {
			finish(requestId);
		}
	}

	private void finish(long requestId) {
		boolean last;
		synchronized (this) {
			if (!playing.remove(requestId)) {
				return;
			}
			last = playing.isEmpty();
		}
		observer.stopped(requestId);
		if (last) {
			observer.queueEmptied();
		}
	}

	/** Keeps the grammar request body for the next recognitions; returns its request id. */
	public synchronized long setDynamicGrammars(String grammarRequestBody) {
		dynamicGrammars = grammarRequestBody;
		return nextRequestId++;
	}

	public synchronized String getDynamicGrammars() {
		return dynamicGrammars;
	}

	public synchronized void setTextFilter(TextFilter filter) {
		textFilter = filter;
	}

	/** The text as the installed filter rewrites it. */
	public synchronized String filterText(String text) {
		return textFilter != null ? textFilter.filter(text) : text;
	}
}
