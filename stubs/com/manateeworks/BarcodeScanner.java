// Stand-in for the Manatee Works barcode decoder: scans grayscale frames with ZXing (com.google.zxing:core).
package com.manateeworks;

import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BarcodeScanner {
	// Code masks: which symbologies to look for.
	public static final int MWB_CODE_MASK_QR = 1;
	public static final int MWB_CODE_MASK_DM = 2;
	public static final int MWB_CODE_MASK_EANUPC = 4;
	public static final int MWB_CODE_MASK_39 = 8;
	public static final int MWB_CODE_MASK_128 = 16;
	public static final int MWB_CODE_MASK_PDF = 32;
	public static final int MWB_CODE_MASK_25 = 64;
	public static final int MWB_CODE_MASK_CODABAR = 128;
	public static final int MWB_CODE_MASK_93 = 256;
	public static final int MWB_CODE_MASK_AZTEC = 512;
	public static final int MWB_CODE_MASK_RSS = 1024;
	public static final int MWB_CODE_MASK_ALL = 0x7ff;

	// Scan directions.
	public static final int MWB_SCANDIRECTION_HORIZONTAL = 1;
	public static final int MWB_SCANDIRECTION_VERTICAL = 2;

	// Types reported by MWBgetLastType.
	public static final int FOUND_NONE = 0;
	public static final int FOUND_DM = 1;
	public static final int FOUND_39 = 2;
	public static final int FOUND_RSS_14 = 3;
	public static final int FOUND_EAN_13 = 4;
	public static final int FOUND_EAN_8 = 5;
	public static final int FOUND_UPC_A = 6;
	public static final int FOUND_UPC_E = 7;
	public static final int FOUND_128 = 8;
	public static final int FOUND_PDF = 9;
	public static final int FOUND_QR = 10;
	public static final int FOUND_AZTEC = 11;
	public static final int FOUND_93 = 12;
	public static final int FOUND_CODABAR = 13;
	public static final int FOUND_RSS_EXP = 14;
	public static final int FOUND_25_INTERLEAVED = 15;

	public static final int MWB_RT_OK = 0;
	public static final int MWB_RT_BAD_PARAM = -1;

	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	private static final Map<Integer, Rect> scanningRects = new HashMap<Integer, Rect>();
	private static int activeCodes = MWB_CODE_MASK_ALL;
	private static int direction = MWB_SCANDIRECTION_HORIZONTAL;
	private static int lastType = FOUND_NONE;

	private BarcodeScanner() {
	}

	/** Chooses the symbologies to decode (a sum of MWB_CODE_MASK_* values). */
	public static synchronized int MWBsetActiveCodes(int codeMask) {
		if ((codeMask & ~MWB_CODE_MASK_ALL) != 0) {
			return MWB_RT_BAD_PARAM;
		}
		activeCodes = codeMask;
		return MWB_RT_OK;
	}

	public static synchronized int MWBsetDirection(int scanDirection) {
		direction = scanDirection;
		return MWB_RT_OK;
	}

	/** Limits decoding of the given symbologies to a rectangle given in percent of the frame. */
	public static synchronized int MWBsetScanningRect(int codeMask, Rect rectPercent) {
		if (rectPercent == null || rectPercent.left < 0 || rectPercent.top < 0 || rectPercent.right > 100 || rectPercent.bottom > 100 || rectPercent.isEmpty()) {
			return MWB_RT_BAD_PARAM;
		}
		scanningRects.put(codeMask, new Rect(rectPercent));
		return MWB_RT_OK;
	}

	/** The type of the last barcode found (FOUND_*). */
	public static synchronized int MWBgetLastType() {
		return lastType;
	}

	/** Decodes a grayscale (luminance) frame; the barcode's bytes, or null when none is found. */
	public static synchronized byte[] MWBscanGrayscaleImage(byte[] gray, int width, int height) {
		lastType = FOUND_NONE;
		if (gray == null || width <= 0 || height <= 0 || gray.length < width * height) {
			return null;
		}
		Rect area = scanArea(width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats());
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		Result result = decode(reader, new PlanarYUVLuminanceSource(gray, width, height, area.left, area.top, area.width(), area.height(), false));
		if (result == null && (direction & MWB_SCANDIRECTION_VERTICAL) != 0) {
			byte[] rotated = rotate(gray, width, height);
			Rect turned = new Rect(height - area.bottom, area.left, height - area.top, area.right);
			result = decode(reader, new PlanarYUVLuminanceSource(rotated, height, width, turned.left, turned.top, turned.width(), turned.height(), false));
		}
		if (result == null) {
			return null;
		}
		lastType = typeOf(result.getBarcodeFormat());
		// Unlike the Manatee Works decoder, which gives the code's own bytes, this gives ZXing's
		// decoded text re-encoded as ISO-8859-1, so characters outside Latin-1 come back as '?'.
		byte[] raw = result.getText() != null ? result.getText().getBytes(LATIN1) : result.getRawBytes();
		return raw;
	}

	private static Result decode(MultiFormatReader reader, PlanarYUVLuminanceSource source) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * The rectangles of all active masks are joined into one area searched for every symbology,
	 * where the Manatee Works decoder limits each rectangle to the codes it was set for.
	 */
	private static Rect scanArea(int width, int height) {
		Rect union = null;
		for (Map.Entry<Integer, Rect> entry : scanningRects.entrySet()) {
			if ((entry.getKey() & activeCodes) != 0) {
				if (union == null) {
					union = new Rect(entry.getValue());
				} else {
					union.union(entry.getValue());
				}
			}
		}
		if (union == null) {
			return new Rect(0, 0, width, height);
		}
		Rect area = new Rect(union.left * width / 100, union.top * height / 100, union.right * width / 100, union.bottom * height / 100);
		return area.isEmpty() ? new Rect(0, 0, width, height) : area;
	}

	private static byte[] rotate(byte[] gray, int width, int height) {
		byte[] out = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				out[x * height + (height - 1 - y)] = gray[y * width + x];
			}
		}
		return out;
	}

	private static List<BarcodeFormat> formats() {
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		if ((activeCodes & MWB_CODE_MASK_QR) != 0) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		if ((activeCodes & MWB_CODE_MASK_DM) != 0) {
			formats.add(BarcodeFormat.DATA_MATRIX);
		}
		if ((activeCodes & MWB_CODE_MASK_EANUPC) != 0) {
			formats.add(BarcodeFormat.EAN_13);
			formats.add(BarcodeFormat.EAN_8);
			formats.add(BarcodeFormat.UPC_A);
			formats.add(BarcodeFormat.UPC_E);
		}
		if ((activeCodes & MWB_CODE_MASK_39) != 0) {
			formats.add(BarcodeFormat.CODE_39);
		}
		if ((activeCodes & MWB_CODE_MASK_128) != 0) {
			formats.add(BarcodeFormat.CODE_128);
		}
		if ((activeCodes & MWB_CODE_MASK_PDF) != 0) {
			formats.add(BarcodeFormat.PDF_417);
		}
		if ((activeCodes & MWB_CODE_MASK_25) != 0) {
			formats.add(BarcodeFormat.ITF);
		}
		if ((activeCodes & MWB_CODE_MASK_CODABAR) != 0) {
			formats.add(BarcodeFormat.CODABAR);
		}
		if ((activeCodes & MWB_CODE_MASK_93) != 0) {
			formats.add(BarcodeFormat.CODE_93);
		}
		if ((activeCodes & MWB_CODE_MASK_AZTEC) != 0) {
			formats.add(BarcodeFormat.AZTEC);
		}
		if ((activeCodes & MWB_CODE_MASK_RSS) != 0) {
			formats.add(BarcodeFormat.RSS_14);
			formats.add(BarcodeFormat.RSS_EXPANDED);
		}
		return formats;
	}

	private static int typeOf(BarcodeFormat format) {
		switch (format) {
		case DATA_MATRIX:
			return FOUND_DM;
		case CODE_39:
			return FOUND_39;
		case RSS_14:
			return FOUND_RSS_14;
		case EAN_13:
			return FOUND_EAN_13;
		case EAN_8:
			return FOUND_EAN_8;
		case UPC_A:
			return FOUND_UPC_A;
		case UPC_E:
			return FOUND_UPC_E;
		case CODE_128:
			return FOUND_128;
		case PDF_417:
			return FOUND_PDF;
		case QR_CODE:
			return FOUND_QR;
		case AZTEC:
			return FOUND_AZTEC;
		case CODE_93:
			return FOUND_93;
		case CODABAR:
			return FOUND_CODABAR;
		case RSS_EXPANDED:
			return FOUND_RSS_EXP;
		case ITF:
			return FOUND_25_INTERLEAVED;
		default:
			return FOUND_NONE;
		}
	}
}
