/*
 * Shows a reduced preview of an image given by content URI, lets the user type a caption, and
 * returns the caption, URI and selection index to the calling screen as a result. onCreate reads
 * the "ImageFileUri" and "ImageSelection" extras. A missing selection shows an error dialog that
 * closes the screen. A null URI closes it at once. setPreviewBitmap opens the URI several times:
 * once to read the bounds, once for each sample-size step, and once for the final decode, because
 * each decode uses up its stream. The use button returns result code 1 with the extras, and cancel
 * returns RESULT_CANCELED.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The Class AccidentCaptionActivity.
 */
public class AccidentCaptionActivity extends BaseActivity {
    
    /** The _context. */
    Context _context;

    /** The _preview image view. */
    private ImageView _previewImageView = null;
    
    /** The _preview caption edit text. */
    private EditText _previewCaptionEditText = null;
    
    /** The _cancel button. */
    private Button _cancelButton = null;
    
    /** The _use button. */
    private Button _useButton = null;
    
    /** The _image uri. */
    private Uri _imageUri;
    
    /** The _selected index. */
    private int _selectedIndex;
    
    /** The Constant PREVIEW_HEIGHT. */
    final int PREVIEW_HEIGHT = 800;
    
    /** The Constant PREVIEW_WIDTH. */
    final int PREVIEW_WIDTH = 480;
    
    /** The Constant SCALE_FACTOR. */
    final int SCALE_FACTOR = 5;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.accident_caption);
    	_context = this;
    	_imageUri = getIntent().getParcelableExtra("ImageFileUri");
    	// The -1 default marks a caller that sent no selection; that path only shows the dialog,
    	// so no views are looked up and no listeners are attached.
    	_selectedIndex = getIntent().getIntExtra("ImageSelection", -1);
    	
    	if (_selectedIndex == -1) {
    		DialogHelper.showAlertDialog(_context, "Error",
    				"An error has occurred. Please try adding your photo again.", -1,
    				new DialogInterface.OnClickListener() {

    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						finish();
    					}
    				});
    	} else {
    		_previewImageView = (ImageView) findViewById(R.id.accident_caption_imagePreview);
    		_previewCaptionEditText = (EditText) findViewById(R.id.accident_caption_PreviewImageCaptionEditText);
    		_useButton = (Button) findViewById(R.id.accident_caption_useBtn);
    		_cancelButton = (Button) findViewById(R.id.accident_caption_cancelBtn);

    		// With a null URI the activity finishes, but the button listeners below are still
    		// attached before it closes.
    		if (_imageUri != null) {
    			try {
    				Logger.i("AccidentCaptionActivity", "value of uri = " + _imageUri);
    				setPreviewBitmap(_imageUri);
    			} catch (Exception e) {
    				DialogHelper.showAlertDialog(_context, "Error",
    						"An error has occurred. Please try adding your photo again.", -1,
    						new DialogInterface.OnClickListener() {

    							@Override
    							public void onClick(DialogInterface dialog, int which) {
    								finish();
    							}
    						});
    			}

    		} else {
    			finish();
    		}

    		_useButton.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {

    				String captionText = _previewCaptionEditText.getText().toString();
    				Intent intent = new Intent(_context, AccidentPhotosActivity.class);
    				intent.putExtra("CaptionText", captionText);
    				intent.putExtra("ImageFileUri", _imageUri);
    				intent.putExtra("ImageSelection", _selectedIndex);
    				// Result code 1 is used rather than RESULT_OK, which is -1. The caption is an
    				// empty string when nothing was typed, and the URI and index are sent back
    				// unchanged.
    				setResult(1, intent);
    				finish();
    			}
    		});

    		_cancelButton.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(_context, AccidentPhotosActivity.class);
    				// A cancel carries no extras, so the caller gets no caption, URI or index
    				// back.
    				setResult(RESULT_CANCELED, intent);
    				finish();
    			}
    		});
    	}
    }

    /**
     * Sets the preview bitmap.
     * 
     * @param uri
     *            the uri
     * @throws FileNotFoundException
     *             the file not found exception
     */
    private void setPreviewBitmap(Uri uri) throws FileNotFoundException {

		// When the uri cannot be opened or decoded, an exception is thrown and onCreate shows
		// an error dialog.
		Logger.i("AccidentCaptionActivity", "just entered setPreviewBitmap");
        BitmapFactory.Options opts;
        opts = new BitmapFactory.Options();
        // In bounds-only mode decodeStream fills outWidth and outHeight without allocating pixels,
        // so even a very large photo costs almost no memory here.
        opts.inJustDecodeBounds = true;


        // decode the dimensions, do not load into memory
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, opts);
        closeQuietly(in);
        int currentSize;
        int inSampleSize = 1;
        // The ratio picks the side that limits the preview: a 3000x4000 portrait gives about 1.33,
        // so the height is tracked. A square image gives exactly 1 and falls to the width branch.
        double aspectRatio = (double) opts.outHeight / opts.outWidth;

        if (aspectRatio > 1d)
            currentSize = opts.outHeight;
        else
            currentSize = opts.outWidth;
        
        //get rid of overkill bitmaps
        
        in = getContentResolver().openInputStream(uri);
        
        // Each pass raises the sample size by one and re-reads the bounds at that size, until the
        // longer side is at most 800. For example, a 1600-pixel-tall image stops at a sample size
        // of 2, which reports 800.
        while (currentSize > PREVIEW_HEIGHT) {
        	inSampleSize++;
        	opts.inSampleSize = inSampleSize;
        	// inJustDecodeBounds is still true, so this pass only updates the reported dimensions.
        	BitmapFactory.decodeStream(in, null, opts);
    
        	// figure out if we want to fit the width or the height
            if (aspectRatio > 1d)
                currentSize = opts.outHeight;
            else
                currentSize = opts.outWidth;

			Logger.i("AccidentCaptionActivity", "value of inSampleSize = "
					+ inSampleSize);
        	// The stream used by this pass is spent, so a fresh one is opened; the one left open
        	// after the last pass feeds the full decode below.
        	closeQuietly(in);
        	in = getContentResolver().openInputStream(uri);
        	
        }

	        // Turning off bounds-only mode makes the next decode allocate the bitmap at the chosen
	        // sample size.
	        opts.inJustDecodeBounds = false;
	
	        opts.inSampleSize = inSampleSize;
	        
	        // now decode into memory
	        Bitmap image = BitmapFactory.decodeStream(in, null, opts);
	        closeQuietly(in);
	
	        // A stream that cannot be decoded yields null here rather than an exception.
	        if (image == null) {
	            throw new FileNotFoundException("Unable to decode image: " + uri);
	        }
	        _previewImageView.setImageBitmap(image);
 
    }

    /**
     * Close errors are swallowed so that cleanup between decode passes cannot interrupt building
     * the preview.
     */
    private void closeQuietly(InputStream stream)
    {
        try
        {
            stream.close();
        }
        catch (IOException e) {}
    }

}
