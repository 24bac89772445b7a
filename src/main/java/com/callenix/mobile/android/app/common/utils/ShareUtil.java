package com.callenix.mobile.android.app.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving a screen capture (a receipt) as an image and sharing it with another app.
 */
public class ShareUtil {

	private ShareUtil() {
	}

	/**
	 * Writes the bitmap as a PNG file of the given name in the app's cache, replacing a file of that
	 * name; the file, or null when it could not be written.
	 */
	public static File savebitmap(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(BaseApplicationSession.getInstance().getCacheDir(), fileName);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				return null;
			}
			out.flush();
			return file;
		} catch (IOException e) {
			Logger.e("Unable to save the image {}", fileName, e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.w("Unable to close {}", fileName);
				}
			}
		}
	}

	/** The drawable resource scaled to a square of the given size in pixels. */
	public static Drawable scaleDrawable(int size, int drawableId, Activity activity) {
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
		if (bitmap == null) {
			Drawable drawable = activity.getResources().getDrawable(drawableId);
			drawable.setBounds(0, 0, size, size);
			return drawable;
		}
		Drawable scaled = new BitmapDrawable(activity.getResources(), Bitmap.createScaledBitmap(bitmap, size, size, true));
		scaled.setBounds(0, 0, size, size);
		return scaled;
	}

	/** Offers the image to the apps that can send a PNG image. */
	public static void shareImage(Uri imageUri, Activity activity) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, imageUri);
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(share, null));
	}
}
