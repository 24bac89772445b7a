/*
 * Static helpers that pick a camera picture size and move bitmaps in and out of the app's private
 * file storage. setCameraParameters sorts the camera's supported sizes with MegaPixelComparable.
 * It then asks isLowAvailableMemory which pair of megapixel bounds from the ImageCaptureHelper
 * applies, and passes them to getBestResolutionIndex. If nothing matches, or applying the size
 * fails, it scans for a size inside a fixed 1280x960 to 1600x1200 window. The read, write and
 * delete helpers all resolve names through BaseApplicationSession's private files area and log
 * file errors instead of throwing them.
 */
package com.callenix.mobile.android.inf.imagecapture;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Debug;
import android.view.Display;
import android.view.WindowManager;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.imagecapture.exception.CameraNotSupportedException;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class ImageCaptureUtils {

	/**
	 * Get the best resolution for the set of resolutions.
	 * 
	 * @param supportedSizes the supported sizes
	 * @param maxSize the max size
	 * @param minSize the min size
	 * @return the best resolution index, or -1 if none matches
	 */
	public static int getBestResolutionIndex(List<Size> supportedSizes,
			double maxSize, double minSize) {
		// Scans in list order and stops at the first size that fits two tests: its megapixels fall
		// inside [minSize, maxSize], and its height/width ratio is between 0.73 and 0.77, roughly
		// 3:4. With the list sorted largest first, this yields the largest fit. Example: 2048x1536
		// gives 3.146 MP and a ratio of 0.75, so it matches the defaults of 1 to 3.2, while
		// 2592x1944 at 5.04 MP is skipped. An empty list returns -1.
		int index = -1;
		for (int ii = 0; ii < supportedSizes.size(); ii++) {
			// Casting one factor to double makes the product floating point, so large sizes can't
			// overflow int before the divide.
			double megapixels = (supportedSizes.get(ii).width
					* (double) supportedSizes.get(ii).height / 1000000);
			double aspectRatio = supportedSizes.get(ii).height
					/ (double) (supportedSizes.get(ii).width);
			Logger.i("megapixels", megapixels, " aspectRatio=", aspectRatio);

			if ((megapixels <= maxSize && megapixels >= minSize)
					&& ((aspectRatio <= .77) && (aspectRatio >= .73))) {
				Logger.i("Found Resolution Match");
				index = ii;
				break;
			} else {
				index = -1;
			}
		}
		return index;
	}

	public static Bitmap readInternalStoragePrivate(String filename,
			BitmapFactory.Options opts) {

		Bitmap bitmap = null;
		FileInputStream fis = null;

		try {
			// Opens the name in the app's private files area. A missing file is logged and leaves
			// the result null. BitmapFactory also returns null when the bytes can't be decoded,
			// and opts may be null for default decoding.
			fis = BaseApplicationSession.getInstance()
					.openFileInput(filename);
			bitmap = BitmapFactory.decodeStream(fis, null, opts);
		} catch (FileNotFoundException fileerror) {
			// if no image then do nothing, just return null
			Logger.e(fileerror);
		} finally {
			// closeQuietly accepts a null stream, so this also works when opening failed.
			closeQuietly(fis);
		}

		return bitmap;

	}

	public static Bitmap readInternalStoragePrivate(String filename) {
		// Decodes with default options.
		return readInternalStoragePrivate(filename, null);
	}

	public static boolean writeInternalStoragePrivate(Bitmap bitmap,
			String filename) {
		boolean success = true;
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE = 0
			fos = BaseApplicationSession.getInstance().openFileOutput(
					filename, Context.MODE_PRIVATE);
			// Always compresses at JPEG quality 100, whatever quality the helper holds. The method
			// returns false only if opening, flushing or closing throws.
			bitmap.compress(CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException fileerror) {
			// if the file can't be opened, report failure
			Logger.e(fileerror);
			success = false;
		} catch (IOException ioerror) {
			Logger.e(ioerror);
			success = false;
		} finally {
			// Closing again in finally covers paths where an exception skipped the explicit close.
			// A second close on an already closed FileOutputStream does nothing.
			closeQuietly(fos);
		}
		return success;
	}

	/**
	 * Logs a failed close instead of propagating it, so a caller's finally block can't throw from
	 * here.
	 */
	private static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException closeerror) {
				Logger.e(closeerror);
			}
		}
	}

	public static void deleteInternalStoragePrivate(String filename) {
		try {
			// Resolves the name to its file in the private files area. Any exception is logged
			// with the file name and swallowed, and the caller is not told whether anything was
			// deleted.
			File imageFile = BaseApplicationSession.getInstance().getFileStreamPath(
					filename);
			if (imageFile != null) {

				imageFile.delete();

			}
		} catch (Exception e) {
			Logger.eml("800012", "File not found - " + filename, e);
		}

	}

	/**
	 * Sets the picture size to the best match within the helper's megapixel
	 * bounds; otherwise falls back to a size between 1280x960 and 1600x1200.
	 */
	public static void setCameraParameters(Camera mCamera,
			ImageCaptureHelper captureHelper) throws CameraNotSupportedException {

		Camera.Parameters parameters = mCamera.getParameters();

		List<Size> supportedSizes = parameters.getSupportedPictureSizes();

		// Sorts the camera's list in place, widest first and then tallest. Both the bounds search
		// and the fallback scan depend on this order.
		Collections.sort(supportedSizes, new MegaPixelComparable());
		try {
			int index = 0;

			// Low memory switches to the smaller lowMemory bounds (defaults 1 to 2 MP) instead of
			// 1 to 3.2 MP.
			if (isLowAvailableMemory()) {
				index = getBestResolutionIndex(supportedSizes,
						captureHelper.mLowMemoryMaxSize,
						captureHelper.mLowMemoryMinSize);
			} else {
				index = getBestResolutionIndex(supportedSizes,
						captureHelper.mMaxSize, captureHelper.mMinSize);
			}
			if (index == -1) {

				// No match; fall through to the alternate size selection
				Logger.i("Index is -1");
				// Throwing here sends the no-match case into the same fallback used when applying
				// parameters fails.
				throw new Exception();
			}

			parameters.setPictureSize(supportedSizes.get(index).width,
					supportedSizes.get(index).height);

			// formats supported
			for (int i = 0; i < parameters.getSupportedPictureFormats().size(); i++) {
				Logger.i("format supported: "
						+ parameters.getSupportedPictureFormats().get(i));
			}
			// JPEG quality is set only when the requested format is JPEG, while the format itself
			// is set on every call.
			if (captureHelper.imageFormat == ImageFormat.JPEG)
				parameters.setJpegQuality(captureHelper.getQuality());
			
			parameters.setPictureFormat(captureHelper.imageFormat);

			if (captureHelper.colorEffect != null) {
				parameters.setColorEffect(captureHelper.colorEffect);
			}
			mCamera.setParameters(parameters);

			Logger.i("Camera Parameters: ",
					mCamera.getParameters().getPictureSize().width, " x ",
					mCamera.getParameters().getPictureSize().height);

		} catch (Exception e) {
			Logger.i("Could not set camera parameters to 2048x1536");
			Logger.i("Setting to alternate: 1600x1200");
			Logger.eml(
					"800013",
					"Deposit@Mobile Failed to set Camera Parameters.  Attempting to set Alternate Failure - Android CheckPhotoActivity",
					e);
			try {
				// Walks from the end of the descending list, so the smallest size inside 1280x960
				// to 1600x1200 wins. With both 1600x1200 and 1280x960 supported, 1280x960 is
				// chosen. If none fits, the parameters are applied without setting a new picture
				// size here.
				int counter = supportedSizes.size() - 1;

				while (counter >= 0) {
					
					if (supportedSizes.get(counter).width <= 1600
							&& supportedSizes.get(counter).height <= 1200
							&& supportedSizes.get(counter).width >= 1280
							&& supportedSizes.get(counter).height >= 960) {
						Logger.i("Selecting Size:"
								+ supportedSizes.get(counter).width + " "
								+ supportedSizes.get(counter).height);

						parameters.setPictureSize(
								supportedSizes.get(counter).width,
								supportedSizes.get(counter).height);
						break;
					}

					counter--;
				}

				mCamera.setParameters(parameters);

				Logger.i("TAG",
						"Camera Parameters: "
								+ mCamera.getParameters().getPictureSize().height
								+ " x "
								+ mCamera.getParameters().getPictureSize().width);
			} catch (Exception ea) {
				Logger.e("surfaceCreated:parameters exception = "
						+ e.getMessage());

				Logger.eml(
						"800020",
						"Deposit@Mobile Camera doesn't have at least a 2Megapixel Camera Failure - Android CheckPhotoActivity",
						ea);

				// Any failure inside the fallback reaches the caller as
				// CameraNotSupportedException.
				throw new CameraNotSupportedException();
			}
		}

	}

	/**
	 * Check if there is enough memory to take and compress a high quality photo
	 */
	private static boolean isLowAvailableMemory() {
		// Reports low memory when the screen's shorter side is 320 px or less. It also does so
		// when the app memory class minus the native heap size, both in whole megabytes, leaves 4
		// MB or less. Example: a 480x800 screen, a 16 MB class and a 13 MB heap give 3, so it
		// returns true.
		Display display = ((WindowManager) BaseApplicationSession
				.getInstance().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		int minDimension = Math.min(height, width);
		// Integer division truncates bytes to whole megabytes, so 13.9 MB counts as 13.
		long nativeHeapSize = Debug.getNativeHeapSize() / 1024 / 1024;

		ActivityManager actManager = (ActivityManager) BaseApplicationSession
				.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memInfo = new MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		// application memory limit of this device in MB
		long totalMemory = actManager.getMemoryClass();
		Logger.i("CheckPhotoActivity", "Minimum Display Size: " + minDimension
				+ "px");
		Logger.i("CheckPhotoActivity", "Total Memory Heap Size: "
				+ nativeHeapSize + "MB");
		Logger.i("CheckPhotoActivity", "Total Application Memory Limit: "
				+ totalMemory + "MB");

		if (minDimension <= 320) {
			Logger.i("CheckPhotoActivity",
					"Screen Size is 320. Low Available Memory = true");
			return true;
		} else if (((int) totalMemory - (int) nativeHeapSize) <= 4) {
			Logger.i("CheckPhotoActivity",
					"Less than 4 MB of Available Memory. Low Available Memory = true");
			return true;
		}
		Logger.i("CheckPhotoActivity", "Low Available Memory = false");
		return false;
	}

}
