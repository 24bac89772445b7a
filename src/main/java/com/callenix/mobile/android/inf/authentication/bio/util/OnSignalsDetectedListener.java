/*
 * Callbacks for audio events: a sound played, soft, normal or loud sound, talk with its pitch, or
 * silence.
 */
package com.callenix.mobile.android.inf.authentication.bio.util;

public interface OnSignalsDetectedListener {
	public void onSoundPlayed();
	public void onSoftSoundDetected();
	public void onNormalSoundDetected();
	public void onLoudSoundDetected();
	public void onTalkDetected(double pitch);
	public void onNoSoundDetected();
}
