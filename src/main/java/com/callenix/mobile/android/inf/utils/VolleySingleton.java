/*
 * Holds one process-wide Volley request queue and an ImageLoader backed by an in-memory LRU bitmap
 * cache, both created lazily by getInstance from the application context. The cache budget and
 * each bitmap's size are both counted in kilobytes, so the LruCache compares like units.
 */
package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the application, with an ImageLoader whose bitmaps are kept in a
 * memory cache of an eighth of the heap.
 */
public class VolleySingleton {

	private static VolleySingleton instance;

	private final RequestQueue requestQueue;

	private final ImageLoader imageLoader;

	private VolleySingleton(Context context) {
		requestQueue = Volley.newRequestQueue(context);
		// maxMemory is in bytes; dividing by 1024 gives KB and then by 8 takes an eighth, so a 256
		// MB heap gives 32768 KB.
		final int cacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSizeKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// At least 1, so a bitmap under 1 KB still counts against the budget.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized VolleySingleton getInstance(Context context) {
		if (instance == null) {
			// The application context is used so the singleton does not keep an activity alive.
			instance = new VolleySingleton(context.getApplicationContext());
		}
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
