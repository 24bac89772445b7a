/*
 * Runs a barcode-scanning screen for vehicle identification numbers and sends the result back to a
 * web page. onCreate sets up the inherited scanner, reads the return URL from the launching intent
 * and wires the close and info buttons. onDecode strips a leading i or I, accepts only 17
 * characters, and asks the user through a dialog to confirm, retry or leave. Results are delivered
 * by returnToVINScanWebView, which adds the VIN and a status code to the return URL and opens it
 * in WebActivity. The inherited handler and lastResult fields are used to stop or restart
 * decoding.
 */
package com.callenix.mobile.android.app.bank.vinscan;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.manateeworks.BarcodeScanner;
import com.callenix.mobile.android.app.common.barcodescanner.scanner.BaseScannerActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

public class VINScanActivity extends BaseScannerActivity
{
	/**
	 * Used as the 1D scanning rectangle in onCreate, spanning 0 to 100 on each side.
	 */
	public static final Rect VINSCAN_RECT_FULL_1D = new Rect( 0, 0, 100, 100 );

	/** The drawable object representing the lit flashlight. */
	private Drawable lightOn;

	/** The drawable object representing the unlit flashlight. */
	private Drawable lightOff;

	/** The flashlight toggle button. */
	private ImageButton flashToggle;

	/** The VIN scan return URL. */
	private String vinScanReturnURL;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// The 8 passed here is the same value given to MWBsetScanningRect just below, so the two
		// must change together.
		initalize(R.layout.barcode_scan_new, R.id.scanner_faceplate, 8, 2, false);
		
		// Set decoding rectangle size for 1D codes
		BarcodeScanner.MWBsetScanningRect(8, VINSCAN_RECT_FULL_1D);

		// getExtras() returns null when the intent has no extras, so the launcher must always
		// supply a bundle here.
		if (getIntent().getExtras().get(VINScanConstants.VINSCAN_RETURN_URL_KEY) != null)
		{
			this.vinScanReturnURL = getIntent().getExtras().get(VINScanConstants.VINSCAN_RETURN_URL_KEY).toString();
		}
		else
		{
			Logger.eml(this.getClass().getSimpleName(), "No returnURL!! Closing webview to fall back onto the last activity.");
			
			// finish() only schedules the close, so the rest of onCreate still runs and
			// vinScanReturnURL stays null.
			this.finish();
		}
		
		// Get the resources for the flashlight icons.
		lightOn = getResources().getDrawable(R.drawable.flashon);
		lightOff = getResources().getDrawable(R.drawable.flashoff);

		// Get the close, flashlight toggle and info buttons.
		final ImageButton closeBtn = (ImageButton)findViewById(R.id.vinscan_close);
		flashToggle = (ImageButton)findViewById(R.id.vinscan_flash_toggle);
		final ImageButton infoBtn = (ImageButton)findViewById(R.id.vinscan_info);

		closeBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Closing sends an empty VIN with the user_closed status.
					returnToVINScanWebView("", VINScanConstants.STATUS_CODE_USER_CLOSED);
				}
			});
		
		infoBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the relative instructions path in WebActivity with the action bar hidden;
				// the scanner stays underneath.
				Intent webViewIntent = new Intent(getApplicationContext(), WebActivity.class);
				webViewIntent.putExtra("HideActionBar", true);
				webViewIntent.putExtra( "Url", VINScanConstants.WCM_INSTRUCTONS_PATH);
				startActivity(webViewIntent);
			}
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Turning the flash off on pause also resets the toggle icon through the flashOff
		// override.
		flashOff();
	}

	@Override
	public void onDecode(int bcType, String decodedBarcode)
	{
		// Some barcodes store the VIN with a leading "i" or "I", e.g. "I12345678901234567",
		// so remove the preceding i character if present
		if (decodedBarcode.length() > 1 && (decodedBarcode.charAt(0) == 'i' || decodedBarcode.charAt(0) == 'I'))
		{
			decodedBarcode = decodedBarcode.substring(1);
        }
        
        // Need an effectively final String to pass into the click listener
        final String decodedVIN = decodedBarcode;
        
		if (decodedBarcode.length() == 17)
		{
			// On confirm, decoding is stopped and the VIN returned with success; "Try Again"
			// restarts decoding. Both paths do nothing if the inherited handler is null.
			DialogHelper.showGenericChoiceDialog(VINScanActivity.this, getString(R.string.vin_scan_success_title),
				getString(R.string.vin_scan_success_subtitle) + decodedVIN, R.drawable.button_icons_011_checkmark,
				getString(R.string.vin_scan_success_affirmative_button), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						if (handler != null)
						{
							// lastResult is cleared before the handler is messaged, on both the
							// stop and the restart paths.
							lastResult = null;
							handler.sendEmptyMessage(R.id.scanner_stop_decoding);
							returnToVINScanWebView(decodedVIN, VINScanConstants.STATUS_CODE_SUCCESS);
						}
					}
				}, "Try Again", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						if (handler != null)
						{
							lastResult = null;
							handler.sendEmptyMessage(R.id.scanner_restart_decoding);
						}
					}
				}, false);
		}
		else
		{
			Logger.eml(this.getClass().getSimpleName(),"VIN {} is invalid.", decodedBarcode);
		    
		    // The affirmative button restarts decoding. The negative button returns the rejected
		    // text with closed_before_retry and neither clears lastResult nor stops decoding.
		    DialogHelper.showGenericChoiceDialog(VINScanActivity.this, getString(R.string.vin_scan_invalid_title),
		        getString(R.string.vin_scan_invalid_subtitle), R.drawable.button_icons_011_checkmark,
		        getString(R.string.vin_scan_invalid_affirmative_button), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						if (handler != null)
						{
							lastResult = null;
							handler.sendEmptyMessage(R.id.scanner_restart_decoding);
						}
					}
				}, getString(R.string.vin_scan_invalid_negative_button), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						if (handler != null)
							returnToVINScanWebView(decodedVIN, VINScanConstants.STATUS_CODE_CLOSED_BEFORE_RETRY);
					}
				}, false);
		}
	}

	@Override
	protected void flashOn()
	{
		super.flashOn();

		// Keeps the toggle icon in step with the flash state that the superclass sets.
		flashToggle.setImageDrawable(lightOn);
	}

	@Override
	protected void flashOff()
	{
		super.flashOff();

		flashToggle.setImageDrawable(lightOff);
	}

	/**
	 * Create WebActivity and return to JS.
	 *
	 * @param vin		scanned VIN string
	 * @param statusCode	Status Code string
	 */
	private void returnToVINScanWebView(String vin, String statusCode)
	{
		Intent webViewIntent = new Intent(getApplicationContext(), WebActivity.class);
		// Picks the separator from whether the URL already has a query. With vin "ABC" and status
		// success, "/done" becomes "/done?VIN=ABC&status_code=success", and "/done?x=1" becomes
		// "/done?x=1&VIN=ABC&status_code=success". Only the VIN is percent-encoded; the status
		// code is appended as it is.
		if( vinScanReturnURL.contains( "?" ) )
		{
			webViewIntent.putExtra("RawUrl", vinScanReturnURL + "&"
					+ VINScanConstants.VIN_KEY + "=" + Uri.encode(vin) + "&" + VINScanConstants.STATUS_CODE_KEY + "=" + statusCode);
		}
		else
		{
			webViewIntent.putExtra("RawUrl", vinScanReturnURL + "?"
					+ VINScanConstants.VIN_KEY + "=" + Uri.encode(vin) + "&" + VINScanConstants.STATUS_CODE_KEY + "=" + statusCode);
		}
		// Starts a new WebActivity but does not finish this one.
		startActivity(webViewIntent);
	}
}
