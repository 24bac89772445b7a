package com.qualevik.sdk.face;

/**
 * The listener that receives callbacks from the FaceEngine
 */
public interface FaceEngineListener {

    /**
     * onImageVerify is called when the FaceEngine has processed an image.
     *
     * @param imageInfo   The ImageInfo containing blink detection, blink score and face position.
     */
    public void onImageVerify(ImageInfo imageInfo);

}
