package com.callenix.mobile.android.app.pnc.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.callenix.mobile.android.inf.logging.Logger;

import java.io.InputStream;

public class PhotoUploadService extends Service {
	
	private final String CLASS_NAME = "PhotoUploadService";
	private static InputStream[] _data = null;
	private static UploadProgressDialog _dialog = null;
	
	int progress = 0;
	
    /**
     * Binder handed to clients that bind to this service
     */
    public class PhotoUploadBinder extends Binder {
    }
    
    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new PhotoUploadBinder(); 
	
    /**
     * Here is the implementation for onBind for the Upload Binder
     */
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onCreate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendDataToUpload();
			}
		}).start();
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		
		// Shown on every destroy, including after progress has reached 100.
		Toast.makeText(this, "Upload has been cancelled", Toast.LENGTH_SHORT).show();
		
		super.onDestroy();
	}
    
    @Override
    public void onStart(Intent intent, int startId) {
        Logger.i(CLASS_NAME, "Received start id " + startId + ": " + intent);
        super.onStart(intent, startId);
    }
    
    /**
     * Runs on a thread started from onCreate: 20 passes of 300 ms at 5 points each, so progress
     * goes from 0 to 100 in about 6 seconds, off the main thread.
     */
    public void sendDataToUpload()
    {
    	Logger.i(CLASS_NAME, "size of stream array = " + (_data == null ? 0 : _data.length) + " (should be 4?)");
    	
    	new Handler(Looper.getMainLooper());
    	
    	while(progress < 100) {
    		try {
    			Thread.sleep(300);
    		} catch(InterruptedException e) {
    			Logger.e(e);
    		}
    		progress += 5;
    		Logger.i(CLASS_NAME, "trying to send message");
    	}
    }

}
