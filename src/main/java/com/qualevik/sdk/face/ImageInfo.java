package com.qualevik.sdk.face;

import android.graphics.Rect;
import android.os.Bundle;

/**
 * Wraps a result Bundle; only this package can construct one.
 */
public class ImageInfo {

    private Bundle resultBundle;

    ImageInfo(Bundle result) {
        this.resultBundle = result;
    }

    /**
     * The result of blink detection.
     *
     * @return true if a blink has been detected, false otherwise.
     */
    public boolean isBlinkDetected() {
        // A missing key reads as false here, and as 0.0f in getBlinkScore.
        return this.resultBundle.getBoolean("face.liveness.blink");
    }

    /**
     * The blink score.
     *
     * @return the liveness score.
     */
    public float getBlinkScore() {
        return resultBundle.getFloat("face.liveness.score");
    }

    /**
     * getFacePosition returns the face position, if available.
     *
     * @return    Rectangle containing the face position.
     */
    public Rect getFacePosition() {
        // Null when the result carries no face rectangle.
        return (Rect) resultBundle.getParcelable("face.rect");
    }
}
