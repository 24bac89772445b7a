/*
 * Receives the picture bytes from the camera and processes them once on a background AsyncTask.
 * onPictureTaken signals the start of compression and runs the task. doInBackground reads only the
 * image size, then either hands the bytes and size to the helper's post-processor or writes them
 * to app-private storage under the helper's file name. onPostExecute reports the size as a success
 * unless that write failed. An AsyncTask can execute only once, so a second picture on the same
 * instance throws, and the throw is reported as a capture failure.
 */
package com.callenix.mobile.android.inf.imagecapture;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraPictureCallback extends AsyncTask<byte[], Integer, BitmapFactory.Options> implements Camera.PictureCallback {

	private CameraCaptureCallback mCallback;
	private ImageCaptureHelper mHelper;
	/**
	 * Set only by failed writes on the background thread and checked in onPostExecute to suppress
	 * the success callback.
	 */
	private boolean mSaveFailed;

	public CameraPictureCallback(CameraCaptureCallback callback, ImageCaptureHelper helper) {
		mCallback = callback;
		mHelper = helper;
	}

	/**
	 * Write image to device internal storage
	 * 
	 * @param fileName
	 * @param data
	 */
	public void writeInternalStoragePrivate(String fileName, byte[] data) {
		FileOutputStream outputStream;
		try {
			// MODE_PRIVATE replaces any existing file with the same name.
			outputStream = BaseApplicationSession.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				outputStream.write(data);
			} finally {
				outputStream.close();
			}
		} catch (FileNotFoundException e) {
			mSaveFailed = true;
			// When reached from doInBackground, this failure callback runs on the background
			// thread, not the main thread.
			mCallback.onImageCaptureFailure(e);
			Logger.eml("800012", "Image File Not Found", e);
		} catch (IOException e) {
			mSaveFailed = true;
			mCallback.onImageCaptureFailure(e);
			Logger.eml("800012", "Exception thrown while attempting to create File IO image", e);
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

		Logger.i("picture taken!");

		try {
			mCallback.onBeginImageCompression();
			this.execute(data);
		} catch (Exception e) {
			mCallback.onImageCaptureFailure(e);
			Logger.eml("800012", "General Error - Image capture", e);
		}

	}

	@Override
	protected BitmapFactory.Options doInBackground(byte[]... params) {
		byte[] data = params[0];
		// only the image bounds are decoded
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		// inJustDecodeBounds allocates no bitmap; only outWidth and outHeight are filled, and
		// Android sets them to -1 when the bytes cannot be decoded.
		BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);
		if (mHelper.getPostProcessor() != null) {
			// hand the picture to the post processor instead of saving it
			Logger.i("post processor found... invoking");
			mHelper.getPostProcessor().onImageReturnedFromCamera(data, bitmapOptions.outWidth, bitmapOptions.outHeight);
		}
		else {
			writeInternalStoragePrivate(mHelper.getFileName(), data);
		}
		
		return bitmapOptions;
	}
	
	@Override
	protected void onPostExecute(BitmapFactory.Options result) {
	  super.onPostExecute(result);
	    if (mSaveFailed) {
	        return;
	    }
	    // Success is reported on the post-processor path as well, with the bounds decoded earlier.
	    mCallback.onImageCaptureSuccess(result.outWidth, result.outHeight);
	}

}
