package com.callenix.mobile.android.app.common.barcodescanner.scanner;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.manateeworks.BarcodeScanner;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Base of the barcode scanning screens: shows the rear camera preview under the subclass's layout,
 * decodes preview frames one after another on a worker thread until a barcode is found, then
 * hands it to onDecode and pauses. Any message the subclass sends to handler (after clearing
 * lastResult) resumes scanning. A tap on the viewfinder toggles the flash.
 */
public abstract class BaseScannerActivity extends Activity implements SurfaceHolder.Callback {

	private static final int MSG_DECODE_SUCCEEDED = 1;
	private static final int MSG_DECODE_FAILED = 2;
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	/** Receives the decoding results on the main thread; a message of the subclass resumes scanning. */
	protected Handler handler;

	/** The barcode last handed to onDecode; while set, scanning is paused. */
	protected String lastResult;

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface;
	private boolean flashLit;
	private boolean startWithFlash;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private int previewWidth;
	private int previewHeight;

	/** A barcode was found: its type (BarcodeScanner.FOUND_*) and text. */
	public abstract void onDecode(int bcType, String decodedBarcode);

	/**
	 * Sets up the screen: the layout is shown over the camera preview, and barcodes of the given
	 * types (BarcodeScanner.MWB_CODE_MASK_*) are looked for in the given directions
	 * (BarcodeScanner.MWB_SCANDIRECTION_*).
	 *
	 * @param layoutResId the screen's layout
	 * @param viewfinderId the view over the scanning area; tapping it toggles the flash
	 * @param activeCodes the barcode types to decode
	 * @param scanDirection the directions to scan in
	 * @param flashOnStart whether the flash is lit when the camera starts
	 */
	protected void initalize(int layoutResId, int viewfinderId, int activeCodes, int scanDirection, boolean flashOnStart) {
		FrameLayout root = new FrameLayout(this);
		SurfaceView preview = new SurfaceView(this);
		root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(LayoutInflater.from(this).inflate(layoutResId, root, false));
		setContentView(root);

		View viewfinder = findViewById(viewfinderId);
		if (viewfinder != null) {
			viewfinder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (flashLit) {
						flashOff();
					} else {
						flashOn();
					}
				}
			});
		}

		BarcodeScanner.MWBsetActiveCodes(activeCodes);
		BarcodeScanner.MWBsetDirection(scanDirection);
		startWithFlash = flashOnStart;

		surfaceHolder = preview.getHolder();
		surfaceHolder.addCallback(this);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				onScannerMessage(message);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("BarcodeDecode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		if (hasSurface) {
			startCamera();
		}
	}

	@Override
	protected void onPause() {
		stopCamera();
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
		super.onPause();
	}

	/** Lights the camera's torch, when it has one. */
	protected void flashOn() {
		setTorch(true);
	}

	protected void flashOff() {
		setTorch(false);
	}

	private void setTorch(boolean lit) {
		flashLit = lit;
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> modes = parameters.getSupportedFlashModes();
			String mode = lit ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
			if (modes != null && modes.contains(mode)) {
				parameters.setFlashMode(mode);
				camera.setParameters(parameters);
			}
		} catch (RuntimeException e) {
			Logger.w("Flash could not be switched: {}", e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			startCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void startCamera() {
		if (camera != null || decodeHandler == null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				Logger.w("No rear camera to scan with");
				return;
			}
			camera.setPreviewDisplay(surfaceHolder);
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			camera.startPreview();
			setTorch(startWithFlash || flashLit);
			requestFrame();
		} catch (IOException e) {
			Logger.e("Camera preview could not start", e);
			stopCamera();
		} catch (RuntimeException e) {
			Logger.e("Camera could not be opened", e);
			stopCamera();
		}
	}

	private void stopCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Asks the camera for the next preview frame and decodes it on the worker thread. */
	private void requestFrame() {
		if (camera == null || lastResult != null) {
			return;
		}
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(final byte[] data, Camera cam) {
				final Handler decoder = decodeHandler;
				final int width = previewWidth;
				final int height = previewHeight;
				if (decoder == null || data == null) {
					return;
				}
				decoder.post(new Runnable() {
					@Override
					public void run() {
						// The first width*height bytes of a preview frame are its luminance.
						byte[] result = BarcodeScanner.MWBscanGrayscaleImage(data, width, height);
						if (result != null && result.length > 0) {
							Message.obtain(handler, MSG_DECODE_SUCCEEDED, BarcodeScanner.MWBgetLastType(), 0, new String(result, LATIN1)).sendToTarget();
						} else {
							Message.obtain(handler, MSG_DECODE_FAILED).sendToTarget();
						}
					}
				});
			}
		});
	}

	private void onScannerMessage(Message message) {
		switch (message.what) {
		case MSG_DECODE_SUCCEEDED:
			if (lastResult == null) {
				lastResult = (String) message.obj;
				onDecode(message.arg1, lastResult);
			}
			break;
		case MSG_DECODE_FAILED:
			requestFrame();
			break;
		default:
			// The subclass is done with the last result: scan again.
			requestFrame();
			break;
		}
	}
}
