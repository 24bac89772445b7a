package com.callenix.mobile.android.app.corp.docupload;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Confirmation screen shown after images have been uploaded. The Done button opens the upload screen again and
 * finishes the current activity.
 */
public class DocumentUploadConfirmationActivity extends BaseActivity {

	private String confirmationMessage;

	private String documentTypeDescription;

	private String[] captions;

	private boolean[] isCameraPhotos;

	private String[] photoUris;

	private int maxImages;

	private Bitmap[] photoPreviewBitmaps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeTaskOnLogoff = true;

        returnOnCloseActivity = MyUSAAActivity.class;
		
		setContentView(R.layout.document_upload_confirmation_screen);
		Intent intent = getIntent();
		documentTypeDescription = intent.getStringExtra("description");
		confirmationMessage = intent.getStringExtra("confirmationMessage");
		// captions, cameraPhoto and photoUris are indexed in parallel. The "photoUris" extra is
		// required because its length sets the row count, so the other two arrays must be at least
		// that long.
		captions = intent.getStringArrayExtra("string-array");
		isCameraPhotos = intent.getBooleanArrayExtra("cameraPhoto");
		photoUris = intent.getStringArrayExtra("photoUris");
		maxImages = photoUris.length;
		photoPreviewBitmaps = new Bitmap[maxImages];

		defineViews();
	}

	private void defineViews() {
		ListView documentImageList = (ListView) findViewById(R.id.confirmation_list_view);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.image_list_confirmations_header, null);
		// Add Header to ListView with setting
		// selectable setting as false.

		documentImageList.addHeaderView(header, null, false);
		DocumentImageListConfirmationAdapter imageListAdapter = new DocumentImageListConfirmationAdapter(
				this, maxImages, photoPreviewBitmaps);
		documentImageList.setAdapter(imageListAdapter);

		TextView docType = (TextView) header.findViewById(R.id.doc_type_related_text_view);
		docType.setText(documentTypeDescription);

		TextView confirmationMessageView = (TextView) header.findViewById(R.id.confirmation_message_text_view);
		if (!StringFunctions.isNullOrEmpty(confirmationMessage))
			confirmationMessage = confirmationMessage.replace("\\n", "\n");
		confirmationMessageView.setText(confirmationMessage);

		Button doneButton = (Button) findViewById(R.id.done_button);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), DocumentUploadActivity.class);
				startActivity(i);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Only entries flagged as camera photos are deleted; other URIs are left untouched. A
		// configuration change keeps them for the recreated screen.
		if (!isChangingConfigurations()) {
			for (int i = 0; i < maxImages; i++) {
				if (isCameraPhotos[i])
					deleteImageFile(photoUris[i]);
			}
		}
		super.onDestroy();
	}

	private void deleteImageFile(String uri) {

		try {
			// File(URI) accepts only absolute hierarchical file: URIs; any other URI throws, and
			// the exception is only logged.
			File file = new File(new URI(uri));
			file.delete();
		} catch (Exception e) {
			Logger.eml("Exception when deleting photos DocumentUploadConfirmationActivity", e);
		}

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

	// These classes will be used to hold TextView and ImageView for each row of custom list.
	static class ViewHolder {
		ImageView photoImage;

		TextView imageText;
	}

	/**
	 * One row per photo URI. The caption is set at once, while the preview is decoded on a
	 * background thread and cached by URI string.
	 */
	public class DocumentImageListConfirmationAdapter extends BaseAdapter {
		LruCache<String, android.graphics.Bitmap> mMemoryCache = null;

		private LayoutInflater inflater;

		private Bitmap[] photoPreviewBitmaps;

		public DocumentImageListConfirmationAdapter(Context context, int maxImages, Bitmap[] photoPreviewBitmaps) {
			inflater = LayoutInflater.from(context);
			this.photoPreviewBitmaps = photoPreviewBitmaps;
			// Get memory class of this device, exceeding this amount will throw an
			// OutOfMemory exception.
			final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();

			// By default use 1/8th of the available memory for this memory cache.
			final int divideBy = ClientConfigurationManager.getInstance()
					.getIntProperty("enterprise/nativeApp", "imageCacheMemorySizeDivideBy",
							8);
			// The cache budget is in bytes. For example, memClass 64 with divideBy 8 gives
			// 1024*1024*64/8 = 8,388,608 bytes. A configured divisor of 0 throws
			// ArithmeticException.
			final int cacheSize = 1024 * 1024 * memClass / divideBy;

			mMemoryCache = new LruCache<String, android.graphics.Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, android.graphics.Bitmap bitmap) {
					// The cache size will be measured in bytes rather than number
					// of items.
					return bitmap.getHeight() * bitmap.getRowBytes();
				}
			};
		}

		public android.graphics.Bitmap getBitmapFromMemCache(String key) {
			return mMemoryCache != null ? mMemoryCache.get(key) : null;			
		}

		public void addBitmapToMemoryCache(String key, android.graphics.Bitmap bitmap) {
			// An existing entry is never replaced. Null keys and bitmaps are skipped because
			// LruCache rejects nulls.
			if (getBitmapFromMemCache(key) == null && mMemoryCache != null) {
				if (key != null && bitmap != null) {
					mMemoryCache.put(key, bitmap);
					
				}
			}
		}

		@Override
		public int getCount() {
			// The row count is the outer maxImages, the number of photo URIs.
			return maxImages;
		}

		@Override
		public Object getItem(int position) {
			return photoPreviewBitmaps[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary
			// calls
			// to findViewById() on each row.
			ViewHolder holder = null;

			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.image_list_confirmations_header_rows, null);

				// Creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.photoImage = (ImageView) convertView.findViewById(R.id.pocument_image_preview_view);
				holder.photoImage.invalidate();
				holder.imageText = (TextView) convertView.findViewById(R.id.document_upload_caption_text_view);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows without a holder are left unbound
			if (null != holder) {
				// Bind the data efficiently with the holder.
				holder.imageText.setText(captions[position]);
				// holder is assigned twice and so can't be captured by the anonymous task; this
				// single-assignment copy can.
				ViewHolder rowHolder = holder;

				// Decoding runs off the UI thread; the bitmap is applied in onPostExecute on the
				// UI thread.
				new AsyncTask<String[], Void, android.graphics.Bitmap>() {

					@Override
					protected android.graphics.Bitmap doInBackground(String[]... params) {
						android.graphics.Bitmap bitmap;
						// Rows shown again reuse the cached bitmap instead of decoding it again.
						if (getBitmapFromMemCache(photoUris[position]) != null) {

							bitmap = getBitmapFromMemCache(photoUris[position]);
						} else {

							final BitmapFactory.Options opts = new BitmapFactory.Options();

							InputStream input = null;
							try {
								input = getContentResolver().openInputStream(Uri.parse(photoUris[position]));
							} catch (Exception e) {
								Logger.eml(
										"Exception when parsinf Inputstream photos DocumentUploadConfirmationActivity",
										e);
							}

							// Bounds-only pass to read the image height. An inSampleSize of 0 is
							// treated as 1 by the decoder, so the loop's first pass uses 2.
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(input, null, opts);
							closeQuietly(input);
							int i = 0;
							opts.inSampleSize = i;

							try {
								input = getContentResolver().openInputStream(Uri.parse(photoUris[position]));
							} catch (Exception e) {
								Logger.eml("Exception when loading photos DocumentUploadConfirmationActivity", e);
							}

							// The sample size grows by 2 per pass until the decoded height is at
							// most 200, using height only. For example, a 1600-px-tall image stops
							// at inSampleSize 8, about 200 px.
							while (opts.outHeight > 200) {
								i = i + 2;
								opts.inSampleSize = i;
								// Each decode consumes the stream, so a new one is opened after
								// every pass; the last one feeds the final pixel decode.
								BitmapFactory.decodeStream(input, null, opts);
								closeQuietly(input);
								try {
									input = getContentResolver().openInputStream(Uri.parse(photoUris[position]));
								} catch (Exception e) {
									Logger.eml("Exception when compressing photos DocumentUploadConfirmationActivity",
											e);
								}
							}

							// The final decode allocates pixels at the sample size the loop
							// settled on.
							opts.inJustDecodeBounds = false;

							bitmap = BitmapFactory.decodeStream(input, null, opts);
							closeQuietly(input);
							// The bitmap is cached before returning so later binds of this URI
							// skip decoding.
							addBitmapToMemoryCache(photoUris[position], bitmap);
						}
						return bitmap;
					}

					@Override
					protected void onPostExecute(android.graphics.Bitmap result) {
						rowHolder.photoImage.setImageBitmap(result);
						super.onPostExecute(result);
					}
				}.execute(photoUris);

			}

			return convertView;
		}
	}
}
