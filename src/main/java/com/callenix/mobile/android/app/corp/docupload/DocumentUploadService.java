package com.callenix.mobile.android.app.corp.docupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.callenix.mobile.android.inf.services.BaseServices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs off the main thread. It sends what=4 with an InputStream array the same length as data,
 * with null slots where the Uri was null. On any exception it sends what=100 with no streams.
 */
public class DocumentUploadService extends BaseServices implements Runnable {
	private Uri[] data;
	private InputStream[] streams;
	private byte[] tempStorage = new byte[1024 * 16];
	
	public DocumentUploadService(Context context, Handler handler, Uri[] data){
		this._context = context;
		this._handler = handler;
		this.data = data;
	}
	
	@Override
	public void run(){
		try {
			// Scale and compress each of the given images.
			streams = new InputStream[data.length];
			for (int i = 0; i < data.length; i++) {
				if (data[i] != null) {
					streams[i] = getScaledBitmapImageStream(data[i]);
				}
			}
			
			// Send a message that the resize is done.
			Message msg = new Message();
			msg.what = 4;
			msg.obj = streams;
			_handler.sendMessage(msg);
		} catch (Exception e){
			Message msg = new Message();
			msg.what = 100;
			_handler.sendMessage(msg);	
		}
	}
	
	/**
	 * This method takes in a URI to a bitmap image and will return it scaled.
	 * This is done in order avoid out of memory errors.
	 * 
	 * @param uri
	 * @return
	 * @throws FileNotFoundException
	 */
	private InputStream getScaledBitmapImageStream(Uri uri) throws FileNotFoundException {
		// Get the filestream of the image.
		InputStream in = this._context.getContentResolver().openInputStream(uri);
		
		// Set our desired parameters.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		
		// Read only the bounds of the bitmap from the stream.
		BitmapFactory.decodeStream(in, null, opts);
		
		closeQuietly(in);
		// Open the input stream again.
		// An InputStream can only be read once, so it must be opened a second time.
		in = this._context.getContentResolver().openInputStream(uri);
		
		// Initialize our sample size factor.
		int i = 0;
		
		// Attempt to scale image if image has more than 2 million pixels.
		// Using iteration on sample size factor in order to take advantage 
		// of BitmapFactory.decodeStream() which requires an InputStream to decode bounds.
		while (opts.outWidth * opts.outHeight > 2000000) {
			opts.inJustDecodeBounds = true;
			i++;
			opts.inSampleSize = i;
			
			// Decode bounds requires only a reference to the input stream, so no direct
			// assignment of the return value is needed.
			BitmapFactory.decodeStream(in, null, opts);
			closeQuietly(in);
			in = this._context.getContentResolver().openInputStream(uri);
		}
						
		// Bring in the bitmap at the desired scaled size.
		opts.inJustDecodeBounds = false;
		// This buffer is shared by every decode of this instance; run() decodes the images one
		// after another.
		opts.inTempStorage = tempStorage;
		Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
		closeQuietly(in);

		int quality = 80;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		
		// Lower the JPEG quality until the image fits in 80KB or the quality floor is reached.
		while (out.toByteArray().length > 80 * 1024) {
			// Quality steps 80, 75, ... down to 10, so there are at most 14 re-encodes. The result
			// may still exceed 80KB.
			quality -= 5;
			out = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
			
			if (quality <= 10) {
				break;
			}
		}
		
		// Recycling is done only after the last compress; out already holds the bytes.
		bm.recycle();
		
		return new ByteArrayInputStream(out.toByteArray());
	}

	private static void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// Nothing more can be done with a stream that fails to close.
			}
		}
	}
}
