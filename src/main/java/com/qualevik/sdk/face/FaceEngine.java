package com.qualevik.sdk.face;

/**
 * The FaceEngine interface.
 */
public interface FaceEngine {

    /**
     * Start the face engine.
     *
     * @return true if started, false otherwise.
     */
    public boolean start();

    /**
     * Stop the face engine.
     */
    public void stop();

    /**
     * Provide an image to be verified.
     *
     * @param image The image as a byte array.
     */
    public void verifyImage(byte[] image);

    /**
     * Set the listener to receive face engine events.
     *
     * @param faceEngineListener The listener.
     */
    public void setListener(FaceEngineListener faceEngineListener);

    /**
     * Set the liveness threshold used to determine if blink has been performed.
     *
     * @param threshold The threshold.
     */
    public void setLivenessThreshold(float threshold);
}
