package com.callenix.mobile.android.inf.authentication.bio.facecapture;

/**
 * Classes that implement this interface can have additional image post processing performed on them, such as image
 * overlays and artistic image filters.
 */
public interface ImagePostProcessor {

    /**
     * Invoked when an image has been delivered from the device camera.
     *
     * @param image  The image data.
     * @param width  The width of the image.
     * @param height The height of the image.
     */
    void onImageReturnedFromCamera(byte[] image, int width, int height);

}
