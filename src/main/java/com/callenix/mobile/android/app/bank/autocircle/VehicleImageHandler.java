/*
 * Handles messages whose what is -1 by showing the Bitmap in msg.obj in the fragment's
 * vehicleImage. While the fragment has an activity, it also stores the bitmap in ImageCache under
 * "AutoCircleNavImage".
 */
package com.callenix.mobile.android.app.bank.autocircle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.callenix.mobile.android.inf.utils.ImageCache;

/**
 * Shows a vehicle image received in a message and writes it to the image cache.
 */
class VehicleImageHandler extends Handler {
	/**
	 * Must be assigned before any message arrives, since handleMessage dereferences it without a
	 * check.
	 */
	AutoCircleNavigationFragment fragment;
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == -1) {
			Bitmap vehicleBitmap = (Bitmap)msg.obj;
			if(vehicleBitmap != null) {
				fragment.vehicleImage.setImageBitmap(vehicleBitmap);
				fragment.vehicleImage.setVisibility(View.VISIBLE);
                if (fragment.getActivity() != null) {
                    ImageCache.writeImageCache("AutoCircleNavImage", vehicleBitmap, fragment.getActivity().getApplicationContext());
                }

            }
		}
	}
}
