package com.callenix.mobile.android.inf.utils;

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
 * Utility class designed to pull down an image asychronously off the main UI thread while
 * providing a Handler mechanism to notify the calling main UI thread that the image is
 * ready to be displayed.
 */
public class ImageService extends AsyncTask<Void, Void, Bitmap> implements Runnable {

    private final String CLASS_NAME = "ImageService";
    /**
     * Null only when one of the deprecated Handler constructors built this task; onPostExecute
     * then leaves every view untouched.
     */
    private final WeakReference<ImageView> imageViewReference;
    Handler handler;
    int position;
    String url;
    String username;
    String password;

    /**
     * Constructor
     * 
     * @param imageView; an ImageView instance to set an image that was retrieved from the passed in url
     * @param url; string value of the url to retrieve
     * @param username; string value if the server requires authentication, ignored by null or empty values 
     * @param password; string value if the server requires authentication, ignored by null or empty values
     */
	public ImageService(ImageView imageView, String url,
			String username, String password){
		this.url = url;
		this.username = username;
		this.password = password;
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	/**
     * Deprecated Constructor
     * 
	 * @param url
	 * @param handler
	 * @param pos
	 * @param username
	 * @param password
	 */
	@Deprecated
	public ImageService(String url, Handler handler, int pos, String username, String password){
		this.url = url;
		this.handler = handler;
		position = pos;
		this.username = username;
		this.password = password;
		imageViewReference = null;
	}

	/**
	 * Constructor
	 * 
	 * @param URL
	 * @param handler
	 */
	@Deprecated
	public ImageService(String URL, Handler handler) {
		this(URL, handler, -1);
	}

	/**
	 * Constuctor
	 * 
	 * @param url
	 * @param handler
	 * @param pos
	 */
	@Deprecated
	public ImageService(String url, Handler handler, int pos) {
		this(url, handler, pos, null, null);
	}
	
	/**
	 * Constuctor
	 * 
	 * @param imageView
	 * @param url
	 */
	public ImageService(ImageView imageView, String url) {
		this(imageView, url, null, null);
	}
	

	@Override
	public void run() {
		Logger.i(CLASS_NAME, "value of url = ", url);
		
		try{
			Bitmap img = downloadImage(url, username, password);
			// downloadImage already consumed any earlier interrupt, so this catches one that
			// arrived after its last check; an interrupted thread posts no message.
			if(Thread.interrupted())
				throw new InterruptedException();
	
			Message m = new Message();
			// The receiver matches the bitmap to its row by position (-1 from the two-argument
			// constructor); obj is null when the download failed.
			m.what = position;
			m.obj = img;
			// run() needs an instance built with a Handler constructor; the ImageView constructors
			// leave handler unset.
			handler.sendMessage(m);
		}catch(InterruptedException ie){
			Logger.i(CLASS_NAME, "interrupt received!");
		}
	}

	/**
	 * Static method used to pull an image bitmap down off the main UI thread.
	 * 
	 * @param address url for the image to download
     * @return Bitmap object
     * @throws InterruptedException
	 */
	public static Bitmap downloadImage(String address)
			throws InterruptedException {
		return downloadImage(address, null, null);
	}

	/**
	 * Static method used to pull an image bitmap down off the main UI thread.
     * 
	 * @param address address url for the image to download
     * @param username
     * @param password
     * @return Bitmap object
     * @throws InterruptedException
	 * 
	 */
	public static Bitmap downloadImage(String address, String username, String password)
			throws InterruptedException {
		Bitmap bitmap = null;
	
		try {
			HttpGet httpRequest = null;
	       
			// A malformed address throws MalformedURLException, an IOException, so it is logged
			// below and null is returned.
			URL url = new URL(address);

			try {
				// On URISyntaxException httpRequest stays null, no request is sent and the method
				// returns null.
				httpRequest = new HttpGet(url.toURI());
			} catch (URISyntaxException syntaxException) {
				Logger.e(syntaxException);
			}

			if(httpRequest != null){
				// Check for Basic Auth
				if(!StringFunctions.isNullOrEmpty(username) && !StringFunctions.isNullOrEmpty(password)){
					httpRequest.setHeader("Authorization", "Basic " + new String(Base64.encode(
			        		(username + ":" + password).getBytes()))); 
				}

				HttpClient httpclient = USAADefaultHttpClient.getDefault();
				HttpResponse response = httpclient.execute(httpRequest);   
				HttpEntity entity = response.getEntity();
				// The buffered entity reads the whole body into memory, so the following interrupt
				// check runs after the network read has finished.
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				InputStream instream = bufHttpEntity.getContent(); 
				// Thread.interrupted() clears the flag, so the InterruptedException is the only
				// signal the caller gets.
				if(Thread.interrupted())
					throw new InterruptedException();
							
				// decodeStream returns null for data that is not a decodable image, so a null
				// bitmap can come back without any exception.
				bitmap = BitmapFactory.decodeStream(instream);
				instream.close();
				bufHttpEntity.consumeContent();
				if(Thread.interrupted())
					throw new InterruptedException();
			}
		} catch (IOException e) {
			Logger.printStackTraceString(Log.ERROR, "ImageService", e);
		}
		return bitmap;
	}

	@Override
	protected Bitmap doInBackground(Void... voids) {
		Bitmap bmp = null;
		try{
			// An interrupt is swallowed here and a null bitmap is returned.
			bmp = downloadImage(url, username, password);
		}catch(InterruptedException e){
		}
		return bmp;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result leaves the view's current image in place.
		if(imageViewReference != null && result != null){ 
			ImageView imageView = imageViewReference.get();
			if(imageView != null){
				imageView.setImageBitmap(result);
			}
		}
		super.onPostExecute(result);
	}
}
