/*
 * Speaks text through Nina text-to-speech. On a background thread, playSound wraps the text in an
 * en-us SSML document using the configured ttsVoice property, or Carol when that property is an
 * empty string. It creates a fresh player instance, registers it as a playback listener and asks
 * MMFController to play the prompt. That instance reports the first playback start, and the stop
 * whose request id matches it or any error, to the NinaVoiceListener under the caller's reqId. It
 * unregisters itself after a stop or error.
 */
package com.callenix.mobile.android.app.common.help.utils;

import android.os.AsyncTask;

import com.nuance.nina.mmf.MMFController;
import com.nuance.nina.mmf.PromptType;
import com.nuance.nina.mmf.listeners.PlaybackError;
import com.nuance.nina.mmf.listeners.PlaybackListener;
import com.nuance.nina.mmf.listeners.PlaybackQueueEmptied;
import com.nuance.nina.mmf.listeners.PlaybackStarted;
import com.nuance.nina.mmf.listeners.PlaybackStopped;
import com.nuance.nina.ssml.SsmlBuilder;
import com.nuance.nina.ssml.SsmlVoice;
import com.callenix.mobile.android.app.common.help.nina.PropertyManager;
import com.callenix.mobile.android.inf.logging.Logger;

public class NinaSoundPlayer implements PlaybackListener {
    /**
     * Engine request id taken from the first PlaybackStarted event; only a stop carrying this id
     * ends the session.
     */
    long id;
    NinaVoiceListener listener;
    String reqId;
    /**
     * Guards against reporting more than one start, since later PlaybackStarted events are
     * ignored.
     */
    private boolean started;
    
    public static interface NinaVoiceListener {
        public void onPlaybackStarted(String reqId);
        
        public void onPlaybackStopped(String reqId);
    }
    
    public static void playSound(final String tts, final NinaVoiceListener listener, final String reqId) {
        new AsyncTask<Void, Void, Void>() {
            
            @Override
            protected Void doInBackground(Void... arg0) {
                final NinaSoundPlayer bob = new NinaSoundPlayer();
                bob.listener = listener;
                bob.reqId = reqId;
                final SsmlBuilder builder = SsmlBuilder.createSsmlBuilder("en-us", true);
                String voicePrompt = "";
                String voiceName = PropertyManager.getProperty("ttsVoice");
                if ("".equals(voiceName)) {
                    voiceName = "Carol";
                }
                final SsmlVoice bara = new SsmlVoice(voiceName);
                builder.changeVoice(bara);
                voicePrompt += tts;
                builder.addSsml(voicePrompt);
                builder.closeVoice();
                builder.close();
                // Any secure_context meta element is removed from the built SSML before it is
                // logged and played.
                final String sayIt = (builder.toString()).replace("<meta name=\"secure_context\" content=\"1\" />", "");
                Logger.d("voicePrompt=[" + sayIt.toString() + "]");
                // Registration happens before playPrompt so this instance is listening when
                // playback events for the prompt arrive.
                MMFController.getInstance().getObserver().registerPlaybackListener(bob);
                MMFController.getInstance().playPrompt(sayIt, PromptType.SSML);
                return null;
            }
            
        }.execute();
    }
    
    private void unregister() {
        MMFController.getInstance().getObserver().unregisterPlaybackListener(this);
    }
    
    @Override
    public void onPlaybackError(PlaybackError arg0) {
        // An error ends playback without checking the request id, and the listener sees it as an
        // ordinary stop.
        listener.onPlaybackStopped(reqId);
        unregister();
    }
    
    @Override
    public void onPlaybackQueueEmptied(PlaybackQueueEmptied arg0) {
    }
    
    @Override
    public void onPlaybackStarted(PlaybackStarted arg0) {
        if (!started) {
            started = true;
            id = arg0.requestId;
            listener.onPlaybackStarted(reqId);
        }
    }
    
    @Override
    public void onPlaybackStopped(PlaybackStopped arg0) {
        // If a stop arrives before any start, id is still 0, so the stop is only handled when the
        // engine's request id is also 0.
        if (id == arg0.requestId) {
            listener.onPlaybackStopped(reqId);
            unregister();
        }
    }
}
