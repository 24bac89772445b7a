package com.callenix.mobile.android.app.common.help;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nuance.nina.dialog.DialogModel;
import com.nuance.nina.mmf.listeners.ConnectError;
import com.nuance.nina.ui.Nina;
import com.nuance.nina.ui.persona.ErrorResultObject;
import com.nuance.nina.ui.persona.ResultObject;
import com.callenix.mobile.android.app.common.help.dataobjects.Slots;
import com.callenix.mobile.android.app.common.help.nina.USAAModelBuilder;
import com.callenix.mobile.android.app.common.help.utils.NinaConnectionUtils;
import com.callenix.mobile.android.app.common.help.utils.NinaSession;
import com.callenix.mobile.android.app.common.help.utils.NinaSoundPlayer;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * Headless fragment that holds the virtual assistant (Nina) for the help screen: it connects to the
 * Nina gateway, runs the dialog model whose agencies report back here, passes typed and spoken
 * input to it and plays sounds and spoken prompts. Results go to the hosting activity.
 */
public class HelpPersonaFragment extends Fragment implements NinaSession.NinaAgencyDelegate, Nina.Listener, NinaSoundPlayer.NinaVoiceListener {

	/**
	 * What the assistant reports to the help screen.
	 */
	public interface HelpPersonaFragmentCallback {
		/** An agency asks for the solutions of what the member asked. */
		void getEVASolutions(String activeAgency, String nuanceGroundMeaning);

		/** An agency collected slots that the enrichment service must resolve. */
		void disambiguationServiceRequestWithConversationManager(String activeAgency, Slots slots);

		/** A global command (go back, log off, ...) was recognised. */
		void onHandleGlobalCommand(String activeAgency, String globalCommand);

		void recognitionSuccessful(ResultObject result);

		void recognitionFailed(ResultObject result);

		void onNuanceResponseFailure(ErrorResultObject error);

		void onConnectError(ConnectError error);

		void onListeningStateChange(boolean isListening);

		void onNinaProcessing();
	}

	/** The assistant; null until the fragment is created. */
	Nina nina;
	private DialogModel dialogModel;
	private HelpPersonaFragmentCallback callback;

	public HelpPersonaFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof HelpPersonaFragmentCallback)) {
			throw new ClassCastException("Activity must implement HelpPersonaFragmentCallback!");
		}
		callback = (HelpPersonaFragmentCallback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startNinaSession();
	}

	@Override
	public void onDestroy() {
		if (nina != null) {
			nina.release();
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		callback = null;
		super.onDetach();
	}

	private void startNinaSession() {
		NinaConnectionUtils.initalizeNuanceConnection();
		dialogModel = USAAModelBuilder.buildDialogModel(getActivity().getApplicationContext(), this);
		nina = new Nina(getActivity().getApplicationContext(), dialogModel, this);
		if (getActivity() instanceof NinaConnectionUtils.NinaConnectionDelegate) {
			NinaConnectionUtils.connectNina((NinaConnectionUtils.NinaConnectionDelegate) getActivity());
		}
	}

	public DialogModel getDialogModel() {
		return dialogModel;
	}

	/** Starts listening for a spoken question, or stops when already listening. */
	public void startNina() {
		if (nina == null) {
			return;
		}
		if (nina.isListening()) {
			nina.stopListening();
		} else {
			nina.cancelAudio();
			nina.startListening();
		}
	}

	/** Passes a typed question to the assistant. */
	public void interpret(String text) {
		if (nina != null) {
			nina.interpretText(text);
		}
	}

	/** Plays a raw sound resource, or speaks a string resource. */
	public void playSound(int soundId) {
		if (getActivity() == null) {
			return;
		}
		String type = getResources().getResourceTypeName(soundId);
		if ("string".equals(type)) {
			NinaSoundPlayer.playSound(getString(soundId), this, String.valueOf(soundId));
		} else {
			MediaPlayer player = MediaPlayer.create(getActivity(), soundId);
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			}
		}
	}

	// NinaSession.NinaAgencyDelegate: results of the agencies

	@Override
	public void getSolutions(String phrase, String intent) {
		if (callback != null) {
			callback.getEVASolutions(phrase, intent);
		}
	}

	@Override
	public void disambiguationServiceRequestWithConversationManager(String module, Slots parameters) {
		if (callback != null) {
			callback.disambiguationServiceRequestWithConversationManager(module, parameters);
		}
	}

	@Override
	public void onHandleGlobalCommand(String aCommand, String aScreen) {
		if (callback != null) {
			callback.onHandleGlobalCommand(aCommand, aScreen);
		}
	}

	// Nina.Listener: what the assistant reports

	@Override
	public void onListeningStateChange(boolean listening) {
		if (callback != null) {
			callback.onListeningStateChange(listening);
		}
	}

	@Override
	public void onProcessing() {
		if (callback != null) {
			callback.onNinaProcessing();
		}
	}

	@Override
	public void onRecognitionResult(ResultObject result) {
		if (callback != null) {
			callback.recognitionSuccessful(result);
		}
	}

	@Override
	public void onError(ErrorResultObject error) {
		Logger.w("Nina error: {}", error.getMessage());
		if (callback != null) {
			callback.onNuanceResponseFailure(error);
			callback.recognitionFailed(error);
		}
	}

	// NinaSoundPlayer.NinaVoiceListener: spoken prompts

	@Override
	public void onPlaybackStarted(String reqId) {
		Logger.d("Nina prompt {} started", reqId);
	}

	@Override
	public void onPlaybackStopped(String reqId) {
		Logger.d("Nina prompt {} stopped", reqId);
	}
}
