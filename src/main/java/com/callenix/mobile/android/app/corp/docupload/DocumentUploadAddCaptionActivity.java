/*
 * Shows one picked image with a caption field and returns the user's choice to the calling screen
 * as an activity result. The intent's "mode" extra picks the screen: "add" shows Use and Cancel,
 * and "edit" shows Done and Delete with the caption and selection index prefilled. Any other mode,
 * or a missing "ImageFileUri", finishes the activity. setPreviewBitmap decodes the preview,
 * sampling the image down until its longer side fits and closing its streams through closeQuietly.
 */
package com.callenix.mobile.android.app.corp.docupload;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Results go back through setResult: RESULT_FIRST_USER carries the caption for add or edit,
 * RESULT_CANCELED marks a cancel, and code 2 marks a delete.
 */
public class DocumentUploadAddCaptionActivity extends BaseActivity {
    private TextView securityTipView = null;

    private ImageView previewImageView = null;

    private EditText previewCaptionEditText = null;

    private Button useButton = null;

    private Button cancelButton = null;

    private Button doneButton = null;

    private Button deleteButton = null;

    /**
     * Upper bound in pixels for the longer side of the preview, whichever side that is, not only
     * its height.
     */
    private final int PREVIEW_HEIGHT = 800;

    private LinearLayout addCaptionLayout;
    private LinearLayout editImageLayout;
    
    /**
     * Index of the image being edited, passed back unchanged in the result; it is -1 when the
     * intent has no "ImageSelection" extra.
     */
    private int selectedIndex;
    private Context context;
    private Uri imageUri;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mode = getIntent().getStringExtra("mode"); //$NON-NLS-1$
        ActionBar actionBar = getActivity().getActionBar();
        if ("add".equalsIgnoreCase(mode)){
            actionBar.setTitle("Preview Image");
            setContentView(R.layout.document_upload_add_caption_screen);
        }
        else if ("edit".equalsIgnoreCase(mode)){
            actionBar.setTitle("Edit Image");
            setContentViewWithActionBar(R.layout.document_upload_add_caption_screen);
        }
        else{
            // finish() does not return from onCreate, so the rest of the method still runs, though
            // neither mode branch below matches.
            finish();
        }
        
        context = this;
        imageUri = getIntent().getParcelableExtra("ImageFileUri");
        
        securityTipView = (TextView) findViewById(R.id.Security_Tip_View);
        previewImageView = (ImageView) findViewById(R.id.preview_image_view);

        previewCaptionEditText = (EditText) findViewById(R.id.edit_text);

        addCaptionLayout = (LinearLayout) findViewById(R.id.addCaptionLayout);
        editImageLayout = (LinearLayout) findViewById(R.id.editImageLayout);
        
        // The caption field and buttons are still wired when decoding throws, so the user can
        // still finish or cancel.
        if(imageUri!=null){
            try {
                setPreviewBitmap(imageUri);
            } catch (Exception e) {
                // the preview stays empty if the image can't be read
            }
        }else{
            finish();
        }
           
        if ("add".equalsIgnoreCase(mode)){
            addCaptionLayout.setVisibility(View.VISIBLE);
            editImageLayout.setVisibility(View.GONE);
            securityTipView.setVisibility(View.VISIBLE);
    
            useButton = (Button) findViewById(R.id.use_button);
            cancelButton = (Button) findViewById(R.id.cancel_button);
    
            useButton.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    String captionText = previewCaptionEditText.getText().toString();
                    Intent i = new Intent(context, DocumentUploadActivity.class);
                    i.putExtra("CaptionText", captionText);
                    i.putExtra("ImageFileUri", imageUri);
                    setResult(RESULT_FIRST_USER, i);
                    finish();
                }
            });
    
            cancelButton.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
    
                    Intent i = new Intent(context, DocumentUploadActivity.class);
                    setResult(RESULT_CANCELED, i);
    
                    finish();
                }
            });
        }else if ("edit".equalsIgnoreCase(mode)){
            addCaptionLayout.setVisibility(View.GONE);
            editImageLayout.setVisibility(View.VISIBLE);
            securityTipView.setVisibility(View.GONE);
            
            String caption = getIntent().getStringExtra("CaptionText");
            selectedIndex = getIntent().getIntExtra("ImageSelection", -1);
            
            // An empty or missing caption leaves the field at its layout default.
            if (!StringFunctions.isNullOrEmpty(caption))
                previewCaptionEditText.setText(caption);
           
            doneButton = (Button) findViewById(R.id.done_button);
            deleteButton = (Button) findViewById(R.id.delete_button);

            doneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String captionText = previewCaptionEditText.getText().toString();
                    Intent i = new Intent(context, DocumentUploadActivity.class);
                    i.putExtra("CaptionText", captionText);
                    i.putExtra("ImageSelection", selectedIndex);
                    setResult(RESULT_FIRST_USER, i);
                    finish();
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, DocumentUploadActivity.class);
                    i.putExtra("ImageSelection", selectedIndex);
                    // Code 2 is one above RESULT_FIRST_USER (1), which lets the caller tell a
                    // delete from a done even though both carry the same index extra.
                    setResult(2, i);
                    finish();
                }
            });
        }
    }

    /**
     * Decodes only the bounds first, then raises sampleSize by one per pass until the reported
     * longer side is at most PREVIEW_HEIGHT, and finally decodes the pixels at that sample size.
     * For a 3000x2000 image the loop stops at sampleSize 4, when the reported width is 750.
     */
    private void setPreviewBitmap(Uri mImageUri) throws  FileNotFoundException {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        // A decode consumes the stream, so each pass below opens a fresh one from the same URI.
        InputStream inputStream = getContentResolver().openInputStream(mImageUri);
        BitmapFactory.decodeStream(inputStream, null, opts);
        closeQuietly(inputStream);

        // The ratio only chooses which side is longer; longerSide holds the
        // longer side, and a square image uses its width.
        double relativeHeight = (double) opts.outHeight / opts.outWidth;
        int longerSide = relativeHeight > 1.0 ? opts.outHeight : opts.outWidth;
        // Stays 1 when the image already fits, so the full decode keeps the original size.
        int sampleSize = 1;

        inputStream = getContentResolver().openInputStream(mImageUri);
        while (longerSide > PREVIEW_HEIGHT) {
            sampleSize = sampleSize + 1;
            opts.inSampleSize = sampleSize;
            BitmapFactory.decodeStream(inputStream, null, opts);
            longerSide = relativeHeight > 1.0 ? opts.outHeight : opts.outWidth;
            closeQuietly(inputStream);
            inputStream = getContentResolver().openInputStream(mImageUri);
        }

        // Leaving bounds-only mode makes the next decode allocate the actual pixels, using the
        // stream opened at the end of the last pass.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;

        Bitmap previewBitmap = BitmapFactory.decodeStream(inputStream, null, opts);
        closeQuietly(inputStream);
        previewImageView.setImageBitmap(previewBitmap);
    }

    /**
     * Accepts a null stream and ignores close errors, so the callers above need no cleanup
     * branches.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // nothing more to do if the stream can't be closed
        }
    }
}
