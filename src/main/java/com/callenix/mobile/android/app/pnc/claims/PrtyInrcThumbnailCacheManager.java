/*
 * Keeps one shared LRU cache of per-post thumbnail maps, keyed by post timestamp. Callers get the
 * single instance, then store, read or clear entries through it, and registered observers are told
 * of each store.
 */
package com.callenix.mobile.android.app.pnc.claims;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.HashMap;
import java.util.Observable;

public class PrtyInrcThumbnailCacheManager extends Observable {

	private static volatile PrtyInrcThumbnailCacheManager instance = null;

	/**
	 * Default sizing counts entries, so at most 500 posts are held no matter how large their
	 * bitmaps; a 501st put evicts the least recently used post.
	 */
	private LruCache<String, HashMap<String, Bitmap>> mThumbnailImageMap = new LruCache<String, HashMap<String, Bitmap>>(500);

	/**
	 * 
	 * @return instance The single instance of the Cache Manager class for the Party Interaction App
	 */
	public static PrtyInrcThumbnailCacheManager getInstance() {
		if (instance == null) {
			//Thread safe
			synchronized (PrtyInrcThumbnailCacheManager.class) {
				// Rechecking under the lock keeps two threads that both saw null from creating two
				// instances.
				if (instance == null) {
					//double checked locking paradigm
					instance = new PrtyInrcThumbnailCacheManager();
				}
			}
		}
		return instance;
	}
	
	public LruCache<String, HashMap<String, Bitmap>> getThumbnailImageMap() {
		return mThumbnailImageMap;
	}
	
	public void updateCache(String postTS, HashMap<String, Bitmap> postThumbnails){
		mThumbnailImageMap.put(postTS, postThumbnails);
		// Observable skips notification unless setChanged runs first; observers receive the whole
		// cache.
		setChanged();
		notifyObservers(mThumbnailImageMap);
	}
	
	public void cleanCache(){
		// Unlike updateCache, clearing sends no notification.
		mThumbnailImageMap.evictAll();
	}
}
