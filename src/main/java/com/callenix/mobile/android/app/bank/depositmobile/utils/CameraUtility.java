/*
 * Builds Bitmaps from camera data through three independent static helpers that share no state.
 * One turns a bitmap grayscale and one shrinks it to a target width. The crop helper runs raw
 * preview bytes through a YuvImage, compresses the chosen rectangle to JPEG, decodes it and
 * returns a mutable ARGB copy.
 */
package com.callenix.mobile.android.app.bank.depositmobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.callenix.mobile.android.inf.logging.Logger;

import java.io.ByteArrayOutputStream;

/**
 * Provides a set of camera utility functions.
 * 
 */
public class CameraUtility
{
    /**
     * Returns a new ARGB_8888 bitmap the same size as the input and leaves the input unchanged.
     */
    public static Bitmap convertImageToGrayscale(Bitmap bmpOriginal)
    {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // With saturation 0 the colour matrix maps each pixel's RGB to one weighted luminance
        // value, so hue is dropped but brightness is kept.
        cm.setSaturation(0f);// This will set the black and white saturation
                             // amount.
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Scales only when the caller-supplied imageWidth exceeds idealWidth; otherwise the same
     * instance comes back. The new height is idealWidth * aspectRatio, truncated, so aspectRatio
     * is height over width: 1280 with 0.75 gives 1280x960.
     */
    public static Bitmap validateImageSize(Bitmap dataBitmap, int idealWidth, int imageWidth, float aspectRatio)
    {
        if (imageWidth > idealWidth)
        {
            dataBitmap = Bitmap.createScaledBitmap(dataBitmap, idealWidth, (int) (idealWidth * aspectRatio), true);
        }
        return dataBitmap;
    }

    /**
     * Expects data to be an NV21 frame sized to the camera's current preview size. It returns null
     * when the camera or its preview size is missing, when the box falls outside the frame, or on
     * any exception, which is logged.
     */
    public static Bitmap getAreaOfInterestFromImage(Camera camera, byte[] data, int topLeftX, int topLeftY, int boxWidth, int boxHeight)
    {
        try
        {
            Bitmap croppedBitmap = null;

            int minX = topLeftX;
            int minY = topLeftY;
            int maxX = topLeftX + boxWidth;
            int maxY = topLeftY + boxHeight;
            if (null != camera && null != camera.getParameters() && null != camera.getParameters().getPreviewSize())
            {
                Camera.Size size = camera.getParameters().getPreviewSize();
                YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                ByteArrayOutputStream byteArray = new ByteArrayOutputStream();

                // The box must lie wholly inside the frame; on a 1280x720 preview a 100-wide box
                // at x=1200 ends at 1300 and yields null.
                if (maxX <= size.width && maxY <= size.height && minX >= 0 && minY >= 0)
                {
                    // The Rect's right and bottom edges are exclusive, so the JPEG is exactly
                    // boxWidth by boxHeight.
                    yuvImage.compressToJpeg(new Rect(minX, minY, maxX, maxY), 100, byteArray);
                    byte[] jData = byteArray.toByteArray();
                    Bitmap originalImage = BitmapFactory.decodeByteArray(jData, 0, jData.length);
                    // The copy gives callers a mutable ARGB_8888 bitmap whatever config the
                    // decoder chose.
                    croppedBitmap = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                }
            }
            return croppedBitmap;
        }
        catch (Exception e)
        {
            Logger.eml("800012", e);
        }
        return null;
    }

}
