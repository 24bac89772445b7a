/*
 * Shows the camera preview and decodes frames one at a time on a separate thread until a barcode
 * is read, then opens a print dialog. The camera and the decode thread live from onResume to
 * onPause. The surface may appear before or after onResume, so both try to start the camera.
 * Frames go to the decode thread as tc_decode messages, and answers come back to the main-thread
 * handler. The scanning flag gates each step.
 */
package com.callenix.mobile.android.app.bank.tellercheck.pickup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckUtils;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;

/**
 * Scans the barcode shown on the kiosk through the rear camera. Each preview frame goes to a
 * DecodeHandler on a decode thread; once a barcode is read, PrintDialogFragment asks the member to
 * print, and the barcode, location and check id go back to the detail dialog, which has the pick-up
 * screen send the print request through TellerCheckResponseManager.
 */
public class TellerCheckScanActivity extends BaseActivity implements SurfaceHolder.Callback
{
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface;
	/**
	 * True only while frames should be decoded. It is cleared on a successful read and in onPause,
	 * and set again when the camera starts or the print dialog is declined.
	 */
	private boolean scanning;
	private DecodeThread decodeThread;

	/**
	 * Runs on the main thread and receives the decode thread's results.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message message)
		{
			if (message.what == R.id.tc_decode_succeeded)
			{
				// Stops further frame requests before the dialog opens, so a second read cannot
				// open another print dialog.
				scanning = false;
				onBarcodeDecoded((byte[]) message.obj);
			}
			else if (message.what == R.id.tc_decode_failed)
			{
				requestPreviewFrame();
			}
		}
	};

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback()
	{
		@Override
		public void onPreviewFrame(byte[] data, Camera frameCamera)
		{
			// Drops frames that arrive after a pause or a successful read, when the decode thread
			// may already be gone.
			if (!scanning || decodeThread == null || frameCamera == null)
			{
				return;
			}
			Camera.Size size = frameCamera.getParameters().getPreviewSize();
			// The preview size travels as arg1 and arg2 with the raw frame bytes. getHandler
			// blocks until the decode thread has built its handler.
			Message message = Message.obtain(decodeThread.getHandler(), R.id.tc_decode, size.width, size.height, data);
			message.sendToTarget();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.teller_check_scan_layout, "Official Check");
		closeOnLogoff = true;
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.tc_scan_preview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Starts a fresh decode thread on each resume, because onPause quits the previous one and
		// drops it.
		decodeThread = new DecodeThread(this);
		decodeThread.start();
		if (hasSurface)
		{
			// Only runs when the surface survived the pause; otherwise surfaceCreated starts the
			// camera later.
			startCamera(surfaceHolder);
		}
	}

	@Override
	public void onPause()
	{
		scanning = false;
		stopCamera();
		if (decodeThread != null)
		{
			Message.obtain(decodeThread.getHandler(), R.id.tc_quit).sendToTarget();
			try
			{
				// Waits at most half a second for the decode loop to end; after that the reference
				// is dropped either way.
				decodeThread.join(500L);
			}
			catch (InterruptedException e)
			{
				Logger.d("TellerCheck: decode thread join interrupted");
			}
			decodeThread = null;
		}
		// Removes results posted before the thread quit, so none of them reaches the handler after
		// the pause.
		handler.removeMessages(R.id.tc_decode_succeeded);
		handler.removeMessages(R.id.tc_decode_failed);
		super.onPause();
	}

	public Handler getHandler()
	{
		return handler;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (!hasSurface)
		{
			hasSurface = true;
			startCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		hasSurface = false;
	}

	private void startCamera(SurfaceHolder holder)
	{
		// Makes the second of the two start calls (from onResume and from surfaceCreated) do
		// nothing.
		if (camera != null)
		{
			return;
		}
		try
		{
			camera = Camera.open();
			if (camera == null)
			{
				showCameraError();
				return;
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Set before the first request, because requestPreviewFrame does nothing while
			// scanning is false.
			scanning = true;
			requestPreviewFrame();
		}
		catch (Exception e)
		{
			Logger.e("TellerCheck: could not start the camera", e);
			stopCamera();
			showCameraError();
		}
	}

	private void stopCamera()
	{
		if (camera != null)
		{
			// Clears the pending one-shot callback before the camera is released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * One frame at a time: the next frame is asked for only after the last one failed to decode.
	 */
	private void requestPreviewFrame()
	{
		if (camera != null && scanning)
		{
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private void showCameraError()
	{
		DialogHelper.showAlertDialog(this, "Error", "The camera could not be started. Please make sure no other application is using it.",
				android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				});
	}

	private void onBarcodeDecoded(byte[] rawResultBytes)
	{
		String barcodeData;
		try
		{
			// Falls back to the platform's default charset only if UTF-8 is reported as
			// unsupported.
			barcodeData = new String(rawResultBytes, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			barcodeData = new String(rawResultBytes);
		}
		Logger.d("TellerCheck: kiosk barcode read");

		// Missing extras become an empty bundle, and a missing or null value becomes an empty
		// string, so the dialog never gets null for these keys.
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		Bundle args = new Bundle();
		args.putString("barcodeData", barcodeData);
		args.putString("id", extras.getString("id", ""));
		args.putString("payee1", extras.getString("payee1", ""));
		args.putString("payee2", extras.getString("payee2", ""));
		args.putString("amount", extras.getString("amount", ""));
		args.putString("latitude", extras.getString("latitude", ""));
		args.putString("longitude", extras.getString("longitude", ""));

		PrintDialogFragment printDialog = new PrintDialogFragment();
		printDialog.setArguments(args);
		TellerCheckUtils.showDialog(getSupportFragmentManager(), "PRINT_DIALOG", printDialog);
	}

	/**
	 * PrintDialogFragment reports here under request code 7: a print choice ends the scan with the
	 * print data as this activity's result; anything else scans again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 7)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			else
			{
				// Any result other than OK resumes scanning from the next preview frame.
				scanning = true;
				requestPreviewFrame();
			}
		}
	}

	/**
	 * The decode thread: DecodeHandler must be created on it so that it runs on its looper.
	 */
	private static final class DecodeThread extends Thread
	{
		private final Activity activity;
		/**
		 * Lets getHandler wait until run has created decodeHandler.
		 */
		private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
		private Handler decodeHandler;

		DecodeThread(Activity activity)
		{
			this.activity = activity;
		}

		Handler getHandler()
		{
			try
			{
				// If interrupted, it returns whatever decodeHandler holds at that moment, which
				// may still be null.
				handlerInitLatch.await();
			}
			catch (InterruptedException e)
			{
				Logger.d("TellerCheck: decode thread start interrupted");
			}
			return decodeHandler;
		}

		@Override
		public void run()
		{
			// The looper must exist on this thread before the handler is built. Looper.loop then
			// blocks until the looper is quit.
			Looper.prepare();
			decodeHandler = new DecodeHandler(activity);
			handlerInitLatch.countDown();
			Looper.loop();
		}
	}
}
