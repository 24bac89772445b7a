/*
 * Shows one VoIP call. On creation it takes the core's current call, or places a new one through
 * LinphoneManager, then registers as a call state listener so each state change of that call
 * updates the status text. A handler ticker redraws the call length once a second after the call
 * connects. The ticker stops when the call ends or fails, or when the screen is destroyed. The
 * hang-up button ends the core's current call and closes the screen.
 */
package com.callenix.mobile.android.app.common.voip;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.linphone.core.LinphoneCall;

/**
 * The call screen: places the VoIP call to the routing number set on LinphoneManager (or shows the
 * call in progress), shows its state and length, and hangs up.
 */
public class InCallActivity extends Activity implements LinphoneManager.CallStateListener {

	private final Handler handler = new Handler();
	private TextView statusView;
	private TextView durationView;
	/**
	 * The call this screen follows; state changes of any other call are ignored by an identity
	 * check, and the field stays set after the call ends.
	 */
	private LinphoneCall call;

	private final Runnable durationTicker = new Runnable() {
		@Override
		public void run() {
			if (call != null) {
				// Whole seconds shown as minutes and seconds, e.g. 125 gives "2:05"; posting
				// itself again keeps the tick going until removeCallbacks stops it.
				int seconds = call.getDuration();
				durationView.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voip_in_call);
		statusView = (TextView) findViewById(R.id.voip_call_status);
		durationView = (TextView) findViewById(R.id.voip_call_duration);
		TextView addressView = (TextView) findViewById(R.id.voip_call_address);
		Button hangUp = (Button) findViewById(R.id.voip_hang_up_button);
		hangUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LinphoneManager.isInstanciated()) {
					LinphoneManager.getInstance().terminateCall();
				}
				finish();
			}
		});

		// The manager exists only while LinphoneService has created it; without it there is no
		// call to show, so the screen closes.
		if (!LinphoneManager.isInstanciated()) {
			finish();
			return;
		}
		LinphoneManager manager = LinphoneManager.getInstance();
		manager.addCallStateListener(this);
		call = LinphoneManager.getLc().getCurrentCall();
		if (call == null) {
			// No call in progress: this calls the address last set by setLinPhoneSip, and gives
			// null when none was set.
			call = manager.newOutgoingCall();
		}
		if (call == null) {
			statusView.setText(R.string.voip_call_failed);
			return;
		}
		addressView.setText(call.getRemoteAddress());
		showState(call.getState());
	}

	@Override
	protected void onDestroy() {
		// Stops the ticker so it cannot post again after the screen is gone.
		handler.removeCallbacks(durationTicker);
		if (LinphoneManager.isInstanciated()) {
			LinphoneManager.getInstance().removeCallStateListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onCallStateChanged(LinphoneCall changed, LinphoneCall.State state, String message) {
		if (changed != call) {
			return;
		}
		showState(state);
		if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
			handler.removeCallbacks(durationTicker);
			finish();
		}
	}

	private void showState(LinphoneCall.State state) {
		switch (state) {
		case OutgoingInit:
		case OutgoingProgress:
		case OutgoingRinging:
		case OutgoingEarlyMedia:
			statusView.setText(R.string.voip_call_connecting);
			break;
		case Connected:
		case StreamsRunning:
			statusView.setText(R.string.voip_call_connected);
			// Removing before posting keeps a single ticker chain when both Connected and
			// StreamsRunning arrive for the same call.
			handler.removeCallbacks(durationTicker);
			handler.post(durationTicker);
			break;
		default:
			statusView.setText(R.string.voip_call_ended);
			break;
		}
	}
}
