package com.callenix.mobile.android.inf.authentication.bio.facecapture;

import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This is both the camera's picture callback and the AsyncTask that processes the bytes. An
 * AsyncTask runs only once, so each picture needs a new instance.
 */
@SuppressWarnings("deprecation")
public class CameraPictureCallback extends AsyncTask<byte[], Integer, BitmapFactory.Options> implements
		Camera.PictureCallback
{
	private CameraCaptureCallback mCallback;
	private ImageCaptureHelper mHelper;
	private boolean mSaveFailed;

	/**
	 * Construct a CameraPictureCallback by supplying a valid CameraCaptureCallback and ImageCaptureHelper
	 * 
	 * @param callback
	 *            The CameraCaptureCallback that will be invoked after taking the picture and handling the image in the
	 *            ImageCaptureHelper
	 * @param helper
	 *            the ImageCaptureHelper containing file name, image parameters, and the post processor for handling
	 *            handling of the image.
	 */
	public CameraPictureCallback(CameraCaptureCallback callback, ImageCaptureHelper helper)
	{
		mCallback = callback;
		mHelper = helper;
	}

	/**
	 * Errors go to onImageCaptureFailure and are not rethrown, so the background task still
	 * returns normally.
	 */
	public void writeInternalStoragePrivate(String filename, byte[] image)
	{
		// Write the image to a private file on internal storage.
		FileOutputStream fos;
		try
		{
			fos = BaseApplicationSession.getInstance().openFileOutput(filename, android.content.Context.MODE_PRIVATE);
			try
			{
				fos.write(image);
			}
			finally
			{
				fos.close();
			}

		}
		catch (FileNotFoundException e)
		{
			mSaveFailed = true;
			mCallback.onImageCaptureFailure(e);
			Logger.e("Image File Not Found");
		}
		catch (IOException e)
		{
			mSaveFailed = true;
			mCallback.onImageCaptureFailure(e);
			Logger.e("Exception thrown while attempting to create File IO image");
		}
	}

	@Override
	public void onPictureTaken(final byte[] data, Camera camera)
	{
		Logger.i("picture taken!");
		try
		{
			mCallback.onBeginImageCompression();
			// A second execute on the same task throws IllegalStateException, which the catch
			// below reports as a capture failure.
			execute(data);
		}
		catch (Exception e)
		{
			mCallback.onImageCaptureFailure(e);
			Logger.e("General Error - Image capture", e);
		}
	}

	@Override
	protected BitmapFactory.Options doInBackground(byte[]... datas)
	{
		byte[] faceCaptureBytes = datas[0];
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating a bitmap.
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(faceCaptureBytes, 0, faceCaptureBytes.length, bitmapOptions);

		// A post processor takes over the bytes; the private file is written only when none is
		// set.
		if (mHelper.getPostProcessor() != null)
		{
			Logger.i("post processor found... invoking");
			mHelper.getPostProcessor().onImageReturnedFromCamera(faceCaptureBytes, bitmapOptions.outWidth,
					bitmapOptions.outHeight);
		}
		else
		{
			writeInternalStoragePrivate(mHelper.getFileName(), faceCaptureBytes);
		}

		return bitmapOptions;
	}

	@Override
	protected void onPostExecute(BitmapFactory.Options opts)
	{
		super.onPostExecute(opts);
		// Runs on the UI thread. The dimensions are -1 when the bytes could not be decoded.
		if (!mSaveFailed)
		{
			mCallback.onImageCaptureSuccess(opts.outWidth, opts.outHeight);
		}
	}

}
