/*
 * Downloads an image over HTTP and shows a smaller copy in an ImageView. As an AsyncTask,
 * doInBackground downloads the image and onPostExecute recompresses it and decodes it at quarter
 * size on the UI thread. As a Runnable, run downloads the image on the calling thread and posts it
 * to the handler with position as the message code. The static downloadImage adds a Basic
 * authorization header only when both username and password are non-empty, and it stops with
 * InterruptedException when the thread has been interrupted.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.callenix.mobile.android.inf.http.USAADefaultHttpClient;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.bouncycastle.util.encoders.Base64;

/**
 * Downloads an image and shows it in an image view.
 */
public class PhotoUploadService extends AsyncTask<Void, Void, Bitmap> implements Runnable 
{

	/**
	 * get() may return null, and onPostExecute checks for that before using the view.
	 */
	private final WeakReference<ImageView> imageViewReference;
	String url, username, password;
    Handler handler;
    int position;

    public PhotoUploadService(ImageView imageView, String url) 
    {
    	this.url = url;
    	imageViewReference = new WeakReference<ImageView>(imageView);
    }
    
    /**
     * An interrupt detected after the download skips posting the message; the result is only
     * logged.
     */
    @Override
    public void run() {
        try 
        {
        	Bitmap img = downloadImage(url, username, password);

        	if (Thread.interrupted())
        		throw new InterruptedException();

        	Message m = new Message();
            m.what = position;
            m.obj = img;
            handler.sendMessage(m);

        }
        catch (InterruptedException e) 
        {
            Logger.i("PhotoUploadService", "interrupt received!");
            return;
        }
    }

    /**
     * Returns null when the URL is malformed, when URI conversion fails, or on any I/O error,
     * since each of these is logged and not thrown. Only interruption is thrown.
     */
    public static Bitmap downloadImage(String url, String username, 
        String password) throws InterruptedException {
            Bitmap bitmap = null;

            try
            {
            	HttpGet httpRequest = null;

            	URL bitmapUrl = new URL(url);

            	try 
            	{
            		httpRequest = new HttpGet(bitmapUrl.toURI());

            		if (!StringFunctions.isNullOrEmpty(username) && !StringFunctions.isNullOrEmpty(password)) 
            		{
            			// The header value is the Base64 encoding of "username:password".
            			httpRequest.setHeader("Authorization", "Basic " + 
            					new String(Base64.encode((username + ":" + password).getBytes())));
            		}
            	} 
            	catch (URISyntaxException e) 
            	{
            		Logger.e(e);
            	}

            	if (httpRequest!=null){
            		HttpClient httpclient = USAADefaultHttpClient.getDefault();

            		HttpResponse response = httpclient.execute(httpRequest);
            		HttpEntity entity = response.getEntity();
            		// Buffering reads the whole response body into memory before it is decoded.
            		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
            		InputStream instream = bufHttpEntity.getContent();

	        // Thread.interrupted() also clears the flag, so each check reacts only to an interrupt
	        // raised since the previous check.
	        if (Thread.interrupted())
	            throw new InterruptedException();

	            bitmap = BitmapFactory.decodeStream(instream);
	            instream.close();
	            bufHttpEntity.consumeContent();

	        if (Thread.interrupted())
	            throw new InterruptedException();
	            }
	                } catch (IOException e) {
	            Logger.printStackTraceString(Log.ERROR, "ImageService", e);
	                }

		        return bitmap;
    }
	/**
	 * An interruption here is swallowed and yields null, so onPostExecute shows nothing.
	 */
	@Override
	protected Bitmap doInBackground(Void... params) 
	{
		Bitmap img = null;
    	try
    	{
			img = downloadImage(url, username, password);
		} 
    	catch (InterruptedException e) 
		{
		}		

	    return img;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) 
	{
		// With no bitmap, nothing is shown and the view keeps its current content.
		if (imageViewReference != null && bitmap != null) 	
		{						
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Recompresses to JPEG at quality 30 and then recycles the full-size bitmap to
				// release its pixel memory.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);

				bitmap.recycle();
		        bitmap = null;
		        System.gc();

				BitmapFactory.Options options=new BitmapFactory.Options();

		        // The first decode reads only the bounds. The second decode, with inSampleSize 4,
		        // keeps one pixel in four along each side, so 800x600 becomes 200x150.
		        options.inJustDecodeBounds = true;
		        options.inSampleSize = 4;

		        BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length,options);
		        options.inJustDecodeBounds = false;
		        Bitmap test = 
		        BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length, options);

				// The view may have been released while the download ran, in which case the image
				// is not set.
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) 
				{
					imageView.setImageBitmap(test);
					// Removes the background resource once the image is set.
					imageView.setBackgroundResource(0);
				}
		}
	
	super.onPostExecute(bitmap);
	}
}
