package com.callenix.mobile.android.inf.authentication.bio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.imagecapture.ImageCaptureUtils;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCapture {

    /**
     * Reads the private file fileName at a quarter of its width and height, then scales, rotates
     * and recompresses it back over the same file. With both quality and rotate null, nothing is
     * written.
     */
    public static void savePicture(String fileName, Compression quality, Rotation rotate) {
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // Decode the bitmap at a quarter of its size to save memory.
            bmOptions.inSampleSize = 4;
            Bitmap bitMap = ImageCaptureUtils.readInternalStoragePrivate(fileName, bmOptions);

            Matrix transform = new Matrix();

            if (bitMap == null) {
                Logger.e("No image file found!");
            } else {
                // Get the dimensions of the bitmap
                int imageWidth = bitMap.getWidth();
                int imageHeight = bitMap.getHeight();
                Logger.d("Bitmap parameters- Width X Height : " + imageWidth + " X " + imageHeight);

                // Scale the compression
                if (quality != null) {
                    int desiredWidth = quality.targetWidth;
                    int desiredHeight = quality.targetHeight;
                    // The target height scales the width and the target width scales the height.
                    float scaleByX = (float) desiredHeight / imageWidth;
                    float scaleByY = (float) desiredWidth / imageHeight;
                    // Example with the default 640 by 480 target and an 816 by 612 decode: 640/816
                    // and 480/612 both give about 0.78, so the result is 640 by 480 before any
                    // rotation.
                    transform.postScale(scaleByX, scaleByY);
                }

                // Only do this if a rotation is specified
                if (rotate != null) {
                    // now rotate
                    float degrees = getDegreesToRotate(BaseApplicationSession.getInstance().getApplicationContext()
                            .getFileStreamPath(fileName).getAbsolutePath(), rotate.exifOrientation);
                    // Posted after the scale, so the rotation applies to the already scaled image.
                    transform.postRotate(degrees);
                }

                // To skip pointless operations, re-write the bytes only if something needed to be changed:
                if (quality != null || rotate != null) {
                    // Apply the scaling and rotation
                    Bitmap tmpImage = Bitmap.createBitmap(bitMap, 0, 0, imageWidth, imageHeight, transform, true);
                    Logger.d("After scaling Bitmap parameters- Width X Height : " + tmpImage.getWidth() + " X "
                            + tmpImage.getHeight());

                    // Create the byte array for compressing the image.
                    ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
                    // Compress the Bitmap file with the specified options.
                    Compression outCompression = quality != null ? quality : new Compression();
                    tmpImage.compress(outCompression.format, outCompression.value, byteOutputStream);
                    // Re-Write the file
                    FileOutputStream fos = BaseApplicationSession.getInstance().getApplicationContext()
                            .openFileOutput(fileName, Context.MODE_PRIVATE);
                    try {
                        fos.write(byteOutputStream.toByteArray());
                    } finally {
                        fos.close();
                    }
                    Logger.i("Image written");
                    tmpImage.recycle();
                }
                // The decoded bitmap is not used past this point, and recycling frees its pixels
                // now rather than at garbage collection.
                bitMap.recycle();
            }
        } catch (IOException e) {
            // Write failures are only logged, and the caller is not told.
            Logger.w("Failed writing bytes to file for: " + fileName, e);
        }
    }

    /**
     * @param imageName - name of the image on disk
     * @param defaultOrientation - orientation used when the image has none
     */
    public static float getDegreesToRotate(String imageName, int defaultOrientation) {
        int degrees;
        try {
            ExifInterface exifInterface = new ExifInterface(imageName);
            // defaultOrientation is used only when the file has no orientation tag.
            int imageOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, defaultOrientation);
            // Only 180 and 90 map to their own angles. Every other value, including a normal
            // orientation, falls through from default into the 270 case.
            switch (imageOrientation) {
                // Rotated -90 degrees
                default:
                    Logger.d("imageOrientation is " + imageOrientation + ", returning 270 rotation");
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // Rotated 180 degrees
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                // Rotated 90 degrees
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
            }

        } catch (IOException e) {
            Logger.e("Failed to retrieve ExifInterface object.", e);
            // An unreadable file yields 0, so the rotation becomes a no-op.
            degrees = 0;
        }
        Logger.d("Degrees to rotate: " + degrees);
        return degrees;
    }

    /**
     * Nested class for denoting the rotation for an image.
     * @see ExifInterface
     */
    public static class Rotation {
        /**
         * Expected values: <br>
         * 
         * <pre>
         *    {@link ExifInterface#ORIENTATION_ROTATE_270}
         *    {@link ExifInterface#ORIENTATION_ROTATE_180}
         *    {@link ExifInterface#ORIENTATION_ROTATE_90}
         * </pre>
         */
        int exifOrientation;

        public Rotation() {
            this(ExifInterface.ORIENTATION_ROTATE_270);
        }

        public Rotation(int exifOrientation) {
            this.exifOrientation = exifOrientation;
        }
    }

    /**
     * Nested class for denoting the compression of an image.
     */
    public static class Compression {
        CompressFormat format;
        int value;
        int targetHeight;
        int targetWidth;

        public Compression() {
            this(CompressFormat.JPEG, 80, 640, 480);
        }

        /**
         * Height comes before width here. value is the Bitmap.compress quality, 0 to 100.
         */
        public Compression(CompressFormat format, int value, // from 0-100
                int targetHeight, int targetWidth) {
            this.format = format;
            this.value = value;
            this.targetHeight = targetHeight;
            this.targetWidth = targetWidth;
        }
    }
}
