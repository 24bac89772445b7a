// Stand-in for the face SDK's native liveness engine, which is not on this host: it never starts
// and analyses no image.
package com.qualevik.sdk.face;

import android.content.Context;

class ProviderOneAndFour implements FaceEngine {

	private final int maxWidth;

	private final int maxHeight;

	private FaceEngineListener listener;

	private float livenessThreshold;

	ProviderOneAndFour(Context context, int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	@Override
	public boolean start() {
		return false;
	}

	@Override
	public void stop() {
	}

	@Override
	public void verifyImage(byte[] image) {
	}

	@Override
	public void setListener(FaceEngineListener faceEngineListener) {
		this.listener = faceEngineListener;
	}

	@Override
	public void setLivenessThreshold(float threshold) {
		this.livenessThreshold = threshold;
	}
}
