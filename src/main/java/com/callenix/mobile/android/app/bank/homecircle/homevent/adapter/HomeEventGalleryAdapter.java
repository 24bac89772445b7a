/*
 * Shows a gallery of event images and loads each picture on its own background thread, in widening
 * batches. Every slot starts with a 1x1 placeholder bitmap. getView starts an ImageService thread
 * for any unstarted position up to loadedImageIndex. The handler stores each returned bitmap by
 * position, widens that window by LOAD_INCREMENT and refreshes the views, so the next getView
 * calls can start more loads. stopLoading interrupts the threads, recycles the bitmaps and makes
 * the handler ignore later results.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventGalleryImageDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.ImageService;

public class HomeEventGalleryAdapter extends BaseAdapter {

private String CLASS_NAME = HomeEventGalleryAdapter.class.getSimpleName();

public HomeEventGalleryAdapter(Context context, HomeEventGalleryImageDO[] images){
	this.context = context;
	this.images = images;
	// The three arrays below run parallel to images and are indexed by gallery position.
	this.thumbnails = new Bitmap[images.length];
	this.imageLoadStarted = new boolean[images.length];
	this.imageThreads = new Thread[images.length];
	
	for(int i=0; i<this.thumbnails.length; i++){

		// The 1x1 size is what getView's height > 1 test reads as "not loaded yet", so the
		// placeholder stays hidden.
		this.thumbnails[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		this.imageLoadStarted[i] = false;
	}
	
	
	// Positions 0, 1 and 2 may start loading on the first getView calls.
	loadedImageIndex = 2;
}


private final int LOAD_INCREMENT = 3;

Context context;
HomeEventGalleryImageDO[] images;
Bitmap[] thumbnails;
boolean[] imageLoadStarted;
/**
 * A Handler built with no Looper uses the constructing thread's Looper, so handleMessage and the
 * view updates run on that thread; msg.what is the position passed to ImageService and msg.obj is
 * its bitmap.
 */
Handler imageHandler = new Handler()
{
	@Override
    public void handleMessage(Message msg)
    {
		Logger.i(CLASS_NAME, "returned message!");
		
		// if return code == -1: there was an error, but an empty bitmap will be drawn
		// if return code is >= thumbnails.length: bug in code! this shouldn't happen.
		// if the thread isn't interrupted, we want to update the views.
		if(msg.what != -1 && msg.what < thumbnails.length
				  && !loadingStopped){
			
			
			// Each accepted result widens the load window by three, for example from 2 to 5 after
			// the first image arrives.
			loadedImageIndex+=LOAD_INCREMENT;
			
			thumbnails[msg.what] = (Bitmap)(msg.obj);
			notifyDataSetChanged();
		}
			
    }
};
Thread[] imageThreads;
int loadedImageIndex;
private boolean loadingStopped = false;


@Override
public int getCount() {
	return images.length;
}

@Override
public Object getItem(int position) {
	return null;
}

@Override
public long getItemId(int position) {
	return 0;
}

/** 
 * Stops all image loading
 */
public void stopLoading(){
	
	// Once stopped, later results are dropped by the handler's loadingStopped check.
	loadingStopped = true;
	for(int i=0; i<getCount(); i++){
		if(imageThreads[i] != null)
			imageThreads[i].interrupt();
		if(thumbnails[i] != null)
			thumbnails[i].recycle();
	}
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	
	View v = images[position].getParentView();
	ImageView image = (ImageView)v.findViewById(R.id.home_event_gallery_image_image);
	ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.home_event_gallery_image_progressbar);
	
	image.setImageBitmap(thumbnails[position]);
	
	// imageLoadStarted keeps each position to one loader thread, however often getView is called
	// for it.
	if(imageLoadStarted[position] == false && position <= loadedImageIndex){
		ImageService service = new ImageService(images[position].getImageUrl(), imageHandler, position);
		imageThreads[position] = new Thread(service);
		imageThreads[position].start();
		imageLoadStarted[position] = true;
	}
	
	// A loaded image shows and hides the spinner; a null or placeholder bitmap keeps the image
	// hidden.
	if(thumbnails[position] != null && thumbnails[position].getHeight() > 1){
		image.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}else
		image.setVisibility(View.INVISIBLE);
	
	return v;
}

}
