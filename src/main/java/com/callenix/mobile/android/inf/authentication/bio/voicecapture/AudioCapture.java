/*
 * Records microphone audio into a named file through an AudioRecordHelper and plays a file back
 * through a MediaPlayer, tracking each activity with its own flag. record releases any earlier
 * recorder, makes sure the file exists, then prepares and starts a new helper. stop acts only
 * while the recording flag is set. play tears down any current player before starting a fresh one,
 * and its completion listener reports back through the recorder's signal listener. An optional
 * ClickEvent is told when recording starts and when playback is requested.
 */
package com.callenix.mobile.android.inf.authentication.bio.voicecapture;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.inf.logging.Logger;

import java.io.File;
import java.io.IOException;

@SuppressLint("ParcelCreator")
public class AudioCapture implements Parcelable {
    /**
     * Callbacks for display changes: onStartDisplay runs when record goes ahead, and onEndDisplay
     * runs on every play call, before any playback checks.
     */
    public interface ClickEvent {
        public void onStartDisplay();

        public void onEndDisplay();
    }

    private boolean isRecording;
    private boolean isPlaying;
    private MediaPlayer player;
    private ClickEvent clickEvent;
    private AudioRecordHelper recorder;

    private ClickEvent getClickEvent() {
        return clickEvent;
    }

    /**
     * Start recording for the microphone.
     */
    public void record(final String audioSourceFileName) {
        // Recording is refused only when both flags are set; if just one of them is set, a new
        // recording starts anyway.
        if (isRecording() && isPlaying()) {
            Logger.w("audioCapture is currently recording or playing while trying to record.  Must be stopped.");
        } else {
            // Call any animation that is needed
            if (getClickEvent() != null) {
                getClickEvent().onStartDisplay();
            }
            // Release any previous recorder
            if (recorder != null) {
                // The old helper is released without a stop call, so record can replace an
                // unfinished recording.
                recorder.release();
            }
            // Make sure the recording file exists
            final File enrollFile = new File(audioSourceFileName);
            try {
                // createNewFile returns false for a file that already exists. An IOException is
                // only logged, and recording is still attempted on that path.
                enrollFile.createNewFile();
            } catch (IOException e) {
                Logger.e("Error creating temp audio file", e);
            }
            recorder = AudioRecordHelper.getInstance(false, audioSourceFileName);
            // Start recording
            try {
                // Only IllegalStateException is caught, and the recording flag is set only once
                // prepare and start succeed.
                recorder.prepare();
                recorder.start();
                setRecording(true);
            } catch (IllegalStateException e) {
                Logger.e("Error while trying to start Audio Recording", e);
            }
        }
    }

    /**
     * Stop recording for the microphone.
     */
    public void stop() {
        // Calling this when not recording only logs a warning. The flag is cleared after both stop
        // and release have returned.
        if (isRecording()) {
            Logger.i("recorder about to stop & release");
            recorder.stop();
            Logger.i("recorder stopped");
            recorder.release();
            Logger.i("recorder released");
            setRecording(false);
        } else {
            Logger.w("Recorder needs to be in a recording mode before calling stopped.  Must be recording.");
        }
    }

    /**
     * Play the audio that is recorded from the microphone.
     *
     * @param audioDestinationFileName
     *            file name of the audio that is being used.
     */
    public void play(final String audioDestinationFileName) {
        Logger.i("Clicked play");
        // Call any animation that is needed
        if (getClickEvent() != null) {
            getClickEvent().onEndDisplay();
        }
        // Stop any audio that is playing
        if (player != null) {
            // Any existing player is fully released and the flag cleared, so the check below
            // passes whenever a player existed.
            Logger.i("Player not null.");
            player.stop();
            player.reset();
            player.release();
            setPlaying(false);
        }
        if (!isPlaying()) {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // The field is cleared only if it still refers to this player, so a newer
                    // player created since then is not dropped.
                    if (player == mp) {
                        player = null;
                        setPlaying(false);
                    }
                    // This needs record to have run first, because the listener is fetched from
                    // the recorder; if there is no recorder, this line throws when playback ends.
                    getRecorder().getOnSignalsDetectedListener().onSoundPlayed();
                }
            });
            try {
                player.setDataSource(audioDestinationFileName);
                player.prepare();
                player.start();
                Logger.i("Player playing...");
                setPlaying(true);
            } catch (IllegalArgumentException e) {
                Logger.e("Error while trying to play Audio Recording", e);
            } catch (SecurityException e) {
                Logger.e("Error while trying to play Audio Recording", e);
            } catch (IllegalStateException e) {
                Logger.e("Error while trying to play Audio Recording", e);
            } catch (IOException e) {
                Logger.e("Error while trying to play Audio Recording", e);
            }
            // If any step failed, isPlaying is still false. The half-set-up player is released and
            // nulled so the next call starts clean.
            if (!isPlaying()) {
                player.release();
                player = null;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, so a copy rebuilt from a Parcel carries none of this object's flags,
     * player or recorder.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public AudioRecordHelper getRecorder() {
        return recorder;
    }
}
