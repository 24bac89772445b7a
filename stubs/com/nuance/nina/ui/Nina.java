// Stand-in for the Nuance NINA Nina: connection to the NINA gateway and the assistant that runs the app's dialog model; typed text is interpreted by the dialog model, and there is no microphone.
package com.nuance.nina.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nuance.nina.dialog.ConversationManager;
import com.nuance.nina.dialog.DialogModel;
import com.nuance.nina.mmf.MMFController;
import com.nuance.nina.mmf.NinaConfiguration;
import com.nuance.nina.ui.persona.ErrorResultObject;
import com.nuance.nina.ui.persona.ResultObject;

public class Nina {

	public interface Callback {
		void completed(boolean newConnection);
	}

	/** What the assistant reports to the screen that shows it. */
	public interface Listener {
		void onListeningStateChange(boolean listening);

		void onProcessing();

		void onRecognitionResult(ResultObject result);

		void onError(ErrorResultObject error);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static Runnable onConnectedRunnable;
	private static boolean connected;
	private static Nina current;

	private final ConversationManager conversationManager;
	private final Listener listener;
	private Object agencyView;
	private boolean listening;

	public Nina(Context context, DialogModel dialogModel, Listener listener) {
		this.conversationManager = new ConversationManager(dialogModel);
		this.listener = listener;
		current = this;
	}

	public static NinaConfiguration getNinaConfiguration() {
		return MMFController.getInstance().getNinaConfiguration();
	}

	public static void setOnConnectedRunnable(Runnable runnable) {
		onConnectedRunnable = runnable;
	}

	/** Connects to the configured gateway; the callback runs on the main thread. */
	public static void connect(final Callback callback) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				boolean wasConnected = connected;
				connected = getNinaConfiguration().hasGateway();
				if (connected && !wasConnected && onConnectedRunnable != null) {
					onConnectedRunnable.run();
				}
				if (callback != null) {
					callback.completed(connected);
				}
			}
		});
	}

	/** The assistant the agencies of the running dialog belong to. */
	public static Nina getNinaForAgencies() {
		return current;
	}

	public void setAgencyView(Object view) {
		this.agencyView = view;
	}

	/** Stops whatever prompt is being spoken. */
	public void cancelAudio() {
		MMFController.getInstance().stopPlayback();
	}

	/** Interprets typed text as one turn of the dialog, on the main thread. */
	public void interpretText(final String text) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!connected) {
					listener.onError(new ErrorResultObject("Not connected to the NINA gateway"));
					return;
				}
				listener.onProcessing();
				conversationManager.interpretText(MMFController.getInstance().filterText(text));
			}
		});
	}

	/** Speech needs a microphone, which this stand-in does not have: listening ends at once with an error. */
	public void startListening() {
		listening = true;
		listener.onListeningStateChange(true);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (listening) {
					listening = false;
					listener.onListeningStateChange(false);
					listener.onError(new ErrorResultObject("No audio input"));
				}
			}
		});
	}

	public void stopListening() {
		if (listening) {
			listening = false;
			listener.onListeningStateChange(false);
		}
	}

	public boolean isListening() {
		return listening;
	}

	/** Ends this assistant; the agencies no longer reach it. */
	public void release() {
		stopListening();
		cancelAudio();
		if (current == this) {
			current = null;
		}
	}
}
