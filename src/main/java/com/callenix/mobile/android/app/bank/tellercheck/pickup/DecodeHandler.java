package com.callenix.mobile.android.app.bank.tellercheck.pickup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.manateeworks.BarcodeScanner;
import com.callenix.mobile.android.app.R;

/**
 * Runs on the decode thread's looper. It decodes preview frames and posts each outcome to the scan
 * activity's handler.
 */
final class DecodeHandler extends Handler
{

    private final Activity activity;

    DecodeHandler(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        int id = message.what;
        switch (id)
        {
            case R.id.tc_decode:
                // The frame arrives in obj, with its width in arg1 and its height in arg2.
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.tc_quit:
                // Ends this thread's message loop, so no frames are decoded after tc_quit.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }

    }

    /**
     * Decode the data of the preview frame and report the result to the scan activity's handler.
     * 
     * @param data
     *            The YUV preview frame.
     * @param width
     *            The width of the preview frame.
     * @param height
     *            The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height)
    {
        // A null result and an empty result are treated alike; both are reported as a failure
        // below.
        byte[] rawResultBytes = BarcodeScanner.MWBscanGrayscaleImage(data, width, height);
        // Results longer than 4 bytes are always accepted; shorter ones only for barcode types other than 2 and 15
        if (rawResultBytes != null && rawResultBytes.length > 4
                || (rawResultBytes != null && rawResultBytes.length > 0
                        && BarcodeScanner.MWBgetLastType() != 2
                        && BarcodeScanner.MWBgetLastType() != 15 && BarcodeScanner.MWBgetLastType() != 15))
        {
            // send back barcode data
            Message message = Message.obtain(((TellerCheckScanActivity) activity).getHandler(), R.id.tc_decode_succeeded, rawResultBytes);
            message.sendToTarget();

        }
        else
        {
            // Every frame without an accepted result is reported back as tc_decode_failed.
            Message message = Message.obtain(((TellerCheckScanActivity) activity).getHandler(), R.id.tc_decode_failed);
            message.sendToTarget();
        }
    }

}
