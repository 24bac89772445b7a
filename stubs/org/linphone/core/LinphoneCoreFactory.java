// Stand-in for the Linphone core factory: makes a SIP user agent that keeps calls as data; signalling and audio are not part of it.
package org.linphone.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class LinphoneCoreFactory {
	private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();

	private LinphoneCoreFactory() {
	}

	public static LinphoneCoreFactory instance() {
		return INSTANCE;
	}

	public LinphoneCore createLinphoneCore(LinphoneCoreListener listener, Context context) {
		return new Core(listener);
	}

	private static final class Core implements LinphoneCore {
		private final LinphoneCoreListener listener;
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Set<String> disabledPayloads = new HashSet<String>();
		private LinphoneCall currentCall;
		private boolean networkReachable = true;
		private boolean destroyed;

		Core(LinphoneCoreListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean isIncall() {
			return currentCall != null;
		}

		@Override
		public LinphoneCall invite(String sipAddress) {
			if (destroyed || !networkReachable || sipAddress == null || sipAddress.length() == 0) {
				return null;
			}
			final LinphoneCall call = new LinphoneCall(sipAddress);
			currentCall = call;
			change(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
			// The call reaches Connected and StreamsRunning on the next main-looper turn with no
			// remote party, whereas a real SIP call gets there only once the callee answers.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (currentCall == call) {
						change(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
						change(call, LinphoneCall.State.Connected, "Connected");
						change(call, LinphoneCall.State.StreamsRunning, "Streams running");
					}
				}
			});
			return call;
		}

		@Override
		public LinphoneCall getCurrentCall() {
			return currentCall;
		}

		@Override
		public void terminateCall(LinphoneCall call) {
			if (call != null && call == currentCall) {
				currentCall = null;
				change(call, LinphoneCall.State.CallEnd, "Call terminated");
			}
		}

		@Override
		public void setNetworkReachable(boolean reachable) {
			networkReachable = reachable;
			if (!reachable && currentCall != null) {
				LinphoneCall call = currentCall;
				currentCall = null;
				change(call, LinphoneCall.State.Error, "Network unreachable");
			}
		}

		/**
		 * Disabled codecs are only recorded in this stub; the library leaves them out of call
		 * negotiation.
		 */
		@Override
		public void enablePayloadType(String mimeType, boolean enable) {
			if (enable) {
				disabledPayloads.remove(mimeType.toLowerCase());
			} else {
				disabledPayloads.add(mimeType.toLowerCase());
			}
		}

		@Override
		public void destroy() {
			terminateCall(currentCall);
			destroyed = true;
		}

		private void change(LinphoneCall call, LinphoneCall.State state, String message) {
			call.setState(state);
			if (listener != null) {
				listener.callState(this, call, state, message);
			}
		}
	}
}
