/*
 * Shows queued checks as rows with amount, account name, a front-image thumbnail and an optional
 * error message. Thumbnails load in one AsyncTask per bind and are cached in an LruCache keyed by
 * list position. The thumbnail view's tag records the position it currently shows, so late results
 * for a recycled view are dropped. Tapping an error icon toggles that row's message, keeping at
 * most one open, and every notifyDataSetChanged clears the whole thumbnail cache.
 */
package com.callenix.mobile.android.app.bank.depositmobile.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DMCheck;
import com.callenix.mobile.android.inf.imagecapture.ImageCaptureUtils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class DepositMainHubAdapter extends ArrayAdapter<DMCheck> implements View.OnClickListener {

	private LruCache<Integer, Bitmap> mMemoryCache = null;
	private LayoutInflater mInflater;
	/**
	 * Position whose error message is expanded, or -1 when none is.
	 */
	private int currentlyShowingErrorIndex = -1;

	public DepositMainHubAdapter(Context context, int textViewResourceId, List<DMCheck> objects) {
		super(context, textViewResourceId, objects);

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = manager.getMemoryClass();
		// The budget is memClass × 1,048,576 / 8 and each entry costs width × height. A memory
		// class of 64 allows 8,388,608 units, for example 32 thumbnails of 512 × 512.
		final int cacheSize = 1024 * 1024 * memClass / 8;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMemoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(Integer key, Bitmap value) {
				return value.getHeight() * value.getWidth();
			}
		};
	}

	private Bitmap getBitmapFromCache(int key) {
		return mMemoryCache.get(key);
	}

	private void addBitmapToCache(int key, Bitmap bitmap) {
		// Keeps the first bitmap stored for a position; a later bitmap for the same key is not
		// stored.
		if (getBitmapFromCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DMCheck check = getItem(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.queue_item, null);
			holder.errorIcon = (ImageView) convertView.findViewById(R.id.error_icon);
			holder.imageView = (ImageView) convertView.findViewById(R.id.queue_thumbnail_image);
			holder.amount = (TextView) convertView.findViewById(R.id.queue_amount);
			holder.accountDescription = (TextView) convertView.findViewById(R.id.queue_account_description);
			holder.errorMessage = (TextView) convertView.findViewById(R.id.error_message_text);
			holder.errorMessageContainer = (RelativeLayout) convertView.findViewById(R.id.error_message_container);
			// Set only when the view is inflated, so it records the first position this view
			// showed.
			holder.position = position;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled view now bound to a different position hides its old thumbnail until the new
		// result arrives.
		if (holder.position != position) {
			holder.imageView.setVisibility(View.INVISIBLE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
		}

		// The icon's tag carries the row position that onClick reads.
		holder.errorIcon.setTag(position);
		holder.errorIcon.setOnClickListener(this);
		// The thumbnail view's tag holds the position it currently shows.
		holder.imageView.setTag(position);

		// Format and set amount
		NumberFormat format = NumberFormat.getCurrencyInstance();
		format.setCurrency(Currency.getInstance(Locale.US));
		format.setMaximumFractionDigits(2);
		holder.amount.setText(format.format(check.getDepositAmount()));

		holder.accountDescription.setText(check.getAccountDisplayName());

		String errorMessage = check.getDepositErrorMessage();
		if (errorMessage == null || errorMessage.trim().length() <= 0) {
			holder.errorIcon.setVisibility(View.GONE);
			holder.errorMessageContainer.setVisibility(View.GONE);
		} else {
			holder.errorIcon.setVisibility(View.VISIBLE);
			// Only the expanded position shows its text; other rows with errors show just the
			// icon.
			if (position == currentlyShowingErrorIndex) {
				holder.errorMessageContainer.setVisibility(View.VISIBLE);
				holder.errorMessage.setText(errorMessage);
				currentlyShowingErrorIndex = position;
			} else {
				holder.errorMessageContainer.setVisibility(View.GONE);
			}
		}

		// Load the check thumbnail off the UI thread, using the cache when possible
		AsyncTask<ImageView, Integer, Bitmap> task = new AsyncTask<ImageView, Integer, Bitmap>() {
			private ImageView imageView;

			@Override
			protected Bitmap doInBackground(ImageView... params) {
				imageView = params[0];
				Bitmap loadedBitmap = getBitmapFromCache(position);
				if (loadedBitmap == null) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// The first pass reads bounds only; the width check below relies on it filling
					// opts.outWidth.
					opts.inJustDecodeBounds = true;
					ImageCaptureUtils.readInternalStoragePrivate(check.getFrontCheckImagePath(), opts);

					// Downsample by 6, or by 10 for images wider than 2048 pixels; for example, a
					// 3000-pixel-wide front image uses 10.
					opts.inSampleSize = 6;
					if (opts.outWidth > 2048) {
						opts.inSampleSize = 10;
					}

					opts.inJustDecodeBounds = false;
					loadedBitmap = ImageCaptureUtils.readInternalStoragePrivate(check.getFrontCheckImagePath(), opts);
				}
				return loadedBitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// The view was reused for another position while loading, so this result is stale.
				if (!Integer.valueOf(position).equals(imageView.getTag())) {
					return;
				}
				// A failed decode leaves the thumbnail hidden and caches nothing.
				if (result != null) {
					imageView.setImageBitmap(result);
					imageView.setVisibility(View.VISIBLE);
					addBitmapToCache(position, result);
				} else {
					imageView.setVisibility(View.INVISIBLE);
				}
			}
		};

		// A new task starts on every bind, even when the bitmap is already cached.
		task.execute(holder.imageView);
		return convertView;
	}

	/**
	 * Takes effect on the next bind; it does not refresh the list itself.
	 */
	public void setCurrentlyShowingErrorIndex(int currentlyShowingErrorIndex) {
		this.currentlyShowingErrorIndex = currentlyShowingErrorIndex;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.error_icon) {
			int targetViewIndex = (Integer) (view.getTag());
			// Tapping the expanded row's icon collapses it; tapping another row's icon moves the
			// expansion there.
			if (currentlyShowingErrorIndex == targetViewIndex) {
				currentlyShowingErrorIndex = -1;
			} else {
				currentlyShowingErrorIndex = targetViewIndex;
			}
			notifyDataSetChanged();
		}

	}

	@Override
	public void notifyDataSetChanged() {
		// Because thumbnails are keyed by position, clearing on each change keeps a shifted list
		// from showing another check's image. It also means every error-icon tap reloads all
		// visible thumbnails.
		mMemoryCache.evictAll();
		super.notifyDataSetChanged();
	}

	public static class ViewHolder {
		public TextView amount;
		public ImageView errorIcon;
		public ImageView imageView;
		public TextView accountDescription;
		public TextView errorMessage;
		public RelativeLayout errorMessageContainer;
		public int position;
	}

}
