package server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.LineInfo;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositPreview;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontLicenseCaptureActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.imagecapture.PngManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the app's native image libraries, which are not part of the sources: `usaa` (the license capture's crop)
 * and `BankImageUtil` (Deposit@Mobile's image checks of the camera preview). src/test/resources/robolectric.properties
 * has Robolectric instrument the packages of the classes that load them, so every run on this host loads no library,
 * and names these shadows, which do the native methods' work in Java. The checks get their strips of the preview from the
 * platform's YuvImage, whose JPEG encoder is native too and writes nothing here: PreviewJpeg does its work.
 */
public final class NativeImages {

	private NativeImages() {
	}

	/** The crop of `usaa`: a rectangle of one image file of the app's storage into another. */
	@Implements(StoreFrontLicenseCaptureActivity.class)
	public static class LicenseCrop extends ShadowActivity {
		@Implementation
		protected static boolean cropBitmap(PngManager pngManager, String oldImageName, String newImageName, int startx, int starty,
				int newWidth, int newHeight) throws Exception {
			Bitmap whole;
			try (InputStream in = ApplicationSession.getInstance().openFileInput(oldImageName)) {
				whole = BitmapFactory.decodeStream(in);
			}
			try (FileOutputStream out = ApplicationSession.getInstance().openFileOutput(newImageName, 0)) {
				return Bitmap.createBitmap(whole, startx, starty, newWidth, newHeight).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
	}

	/**
	 * The checks of `BankImageUtil` on a strip of the preview that runs from the frame's edge across where a check's edge
	 * should be: the strip in grey, its median grey, where its brightness steps (the check's edge), and whether the
	 * surface beside the check is too light to tell the check from it.
	 */
	@Implements(DepositPreview.class)
	public static class CheckImages {

		/** Smallest step of the mean grey between neighbouring columns (rows) that counts as an edge. */
		private static final int EDGE = 40;

		/** Surface greys from this up are too light. */
		private static final int TOO_LIGHT = 200;

		/**
		 * Fills bmpGray with the strip's greys and lineInfo.median with their median; returns the column (row, for a
		 * horizontal line) where the mean grey steps most, or 0 when no step reaches EDGE.
		 */
		@Implementation
		protected int detectLinePresentForImage(Bitmap bmp, Bitmap bmpGray, LineInfo lineInfo, boolean horizontal) {
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int[] histogram = new int[256];
			long[] profile = new long[horizontal ? height : width];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int pixel = bmp.getPixel(x, y);
					int grey = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
					bmpGray.setPixel(x, y, Color.argb(grey, 0, 0, 0));
					histogram[grey]++;
					profile[horizontal ? y : x] += grey;
				}
			}
			lineInfo.median = median(histogram, width * height);
			int across = horizontal ? width : height;
			int best = EDGE - 1;
			lineInfo.linePosition = 0;
			for (int i = 1; i < profile.length; i++) {
				int step = (int) Math.abs(profile[i] - profile[i - 1]) / across;
				if (step > best) {
					best = step;
					lineInfo.linePosition = i;
				}
			}
			return lineInfo.linePosition;
		}

		/** The surface is the tenth of the strip at the frame's edge: too light when its median grey is TOO_LIGHT or more. */
		@Implementation
		protected boolean isBackgroundTooLight(Bitmap greyscaleImage, Bitmap rgbImage) {
			int edge = Math.max(1, greyscaleImage.getWidth() / 10);
			int[] histogram = new int[256];
			for (int y = 0; y < greyscaleImage.getHeight(); y++) {
				for (int x = 0; x < edge; x++) {
					histogram[Color.alpha(greyscaleImage.getPixel(x, y))]++;
				}
			}
			return median(histogram, edge * greyscaleImage.getHeight()) >= TOO_LIGHT;
		}

		private static int median(int[] histogram, int count) {
			int seen = 0;
			for (int grey = 0; grey < histogram.length; grey++) {
				seen += histogram[grey];
				if (seen * 2 >= count) {
					return grey;
				}
			}
			return 255;
		}
	}

	/** YuvImage's JPEG encoder: the rectangle of the frame, its luma as grey. */
	@Implements(YuvImage.class)
	public static class PreviewJpeg {

		@RealObject
		private YuvImage frame;

		@Implementation
		protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
			int[] grey = new int[rectangle.width() * rectangle.height()];
			for (int y = 0; y < rectangle.height(); y++) {
				for (int x = 0; x < rectangle.width(); x++) {
					int luma = frame.getYuvData()[(rectangle.top + y) * frame.getStrides()[0] + rectangle.left + x] & 0xff;
					grey[y * rectangle.width() + x] = Color.rgb(luma, luma, luma);
				}
			}
			return Bitmap.createBitmap(grey, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		}
	}
}
