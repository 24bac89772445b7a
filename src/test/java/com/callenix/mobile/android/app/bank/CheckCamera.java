package com.callenix.mobile.android.app.bank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/** Robolectric's camera, which focuses at once, whose pictures are the photo the test puts in front of it (a check's front or back) and whose preview shows the frames the test gives it. */
@Implements(Camera.class)
public class CheckCamera extends ShadowCamera {

	/** What the camera sees: the JPEG its next picture gives. */
	public static byte[] view = new byte[0];

	@RealObject
	private Camera camera;

	/** Focuses at once, as a camera held over a flat check does. */
	@Implementation
	@Override
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		super.autoFocus(callback);
		new Handler(Looper.getMainLooper()).post(() -> invokeAutoFocusCallback(true, camera));
	}

	/** The camera whose preview runs (the last one started). */
	private static CheckCamera previewing;

	@Implementation
	@Override
	protected void startPreview() {
		super.startPreview();
		previewing = this;
	}

	/** Shows a scene to the running preview: its preview callback gets the frame. */
	public static void showFrame(byte[] frame) {
		previewing.invokePreviewCallback(frame);
	}

	/** A preview frame (NV21, 640x480, the camera's preview size) of a barcode of that format holding the text, on a white field. */
	public static byte[] barcodeFrame(BarcodeFormat format, String text) throws WriterException {
		int width = 640;
		int height = 480;
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
		boolean square = format == BarcodeFormat.QR_CODE;
		BitMatrix code = new MultiFormatWriter().encode(text, format, square ? 300 : 600, square ? 300 : 120);
		int left = (width - code.getWidth()) / 2;
		int top = (height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}

	/** A preview frame (NV21, 640x480) of a white check on a table of that grey: the front has its MICR line as in check(), the back (null) none. */
	public static byte[] checkFrame(String micrLine, int table) {
		byte[] frame = new byte[640 * 480 * 3 / 2];
		java.util.Arrays.fill(frame, (byte) table);
		java.util.Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		for (int y = 60; y < 420; y++) {
			java.util.Arrays.fill(frame, y * 640 + 30, y * 640 + 610, (byte) 255);
		}
		BitMatrix line = micrLine == null ? new BitMatrix(1) : new Code128Writer().encode(micrLine, BarcodeFormat.CODE_128, 560, 50);
		for (int x = 0; x < line.getWidth(); x++) {
			for (int y = 0; y < line.getHeight(); y++) {
				if (line.get(x, y)) {
					frame[(350 + y) * 640 + 40 + x] = 0;
				}
			}
		}
		return frame;
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		super.takePicture(shutter, null, null);
		jpeg.onPictureTaken(view, camera);
	}

	/** A photo of the back of a driver license: its PDF417 barcode holding the AAMVA text, in the middle. */
	public static byte[] licenseBack(String aamva) throws WriterException {
		Bitmap photo = Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		BitMatrix code = new MultiFormatWriter().encode(aamva, BarcodeFormat.PDF_417, 1000, 360);
		for (int x = 0; x < code.getWidth(); x++) {
			for (int y = 0; y < code.getHeight(); y++) {
				if (code.get(x, y)) {
					photo.setPixel((1600 - code.getWidth()) / 2 + x, (1000 - code.getHeight()) / 2 + y, Color.BLACK);
				}
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		return jpeg.toByteArray();
	}

	/** A photo of a check: the front carries its MICR line "routing account number" along the bottom, the back only an endorsement. */
	public static byte[] check(String micrLine) {
		Bitmap photo = Bitmap.createBitmap(1600, 720, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.WHITE);
		Paint ink = new Paint();
		ink.setColor(Color.BLACK);
		ink.setTextSize(36);
		if (micrLine == null) {
			canvas.drawText("For deposit only", 80, 80, ink);
		} else {
			canvas.drawText("Pay to the order of Jordan Rivera", 80, 160, ink);
			BitMatrix line = new Code128Writer().encode(micrLine, BarcodeFormat.CODE_128, 1400, 120);
			for (int x = 0; x < line.getWidth(); x++) {
				for (int y = 0; y < line.getHeight(); y++) {
					if (line.get(x, y)) {
						photo.setPixel(100 + x, 560 + y, Color.BLACK);
					}
				}
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}
}
