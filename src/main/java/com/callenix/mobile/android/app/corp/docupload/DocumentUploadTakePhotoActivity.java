package com.callenix.mobile.android.app.corp.docupload;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

/**
 * This activity is responsible for taking a photo and saving it to the
 * URI passed in by the caller.
 */
public class DocumentUploadTakePhotoActivity extends BaseActivity implements SurfaceHolder.Callback{
	private Context context;
	private Camera camera;
	
	private boolean isPreviewRunning = false;
	private boolean isAutoFocusStarted = false;
	private boolean isTakingPhoto = false;
	private int numberOfAttempts = 0;
	private int currentOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	private int imageRotation = 0;
	
	// The variable to get the URI of the photo.
	private Uri imageUri;
	private byte[] image;
	
	// Buttons.
	private ImageButton takePhotoButton;
	private ImageButton cancelButton;
	private ImageButton retakePhotoButton;
	private ImageButton confirmPhotoButton;
	
	// Views/View containers.
	private SurfaceView surfaceView;
	private LinearLayout takePhotoLayout;
	private LinearLayout confirmPhotoLayout;
	
	private SurfaceHolder surfaceHolder;
	private OrientationEventListener orientationListener;
	private ProgressDialog waitDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
		super.onCreate(savedInstanceState);
		
        closeTaskOnLogoff = true;
        returnOnCloseActivity = MyUSAAActivity.class;
                
        // The screen is fixed to landscape. The photo's upright rotation comes from the
        // orientation listener instead of the activity's rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        setContentView(R.layout.documentuploadtakephoto);
        
        // imageUri must be a file: URI, because ImageProcessThread turns it into a java.io.File
        // through java.net.URI.
        imageUri = getIntent().getParcelableExtra("imageUri");
        
        context = this;
        
		surfaceView = (SurfaceView)findViewById(R.id.documentuploadphoto);
		
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		takePhotoLayout = (LinearLayout)findViewById(R.id.cameralayoutview);
		confirmPhotoLayout = (LinearLayout)findViewById(R.id.confirmatelayout);
		
        takePhotoButton = (ImageButton)findViewById(R.id.takephotobutton);
        cancelButton = (ImageButton)findViewById(R.id.documentuploadcancel);
        retakePhotoButton = (ImageButton)findViewById(R.id.documentuploadretakePhoto);
        confirmPhotoButton = (ImageButton)findViewById(R.id.documentuploadconfirmPhoto);
		
		takePhotoButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// These flags block a second focus or capture while one is still in progress.
				if (!isAutoFocusStarted && !isTakingPhoto){
					isAutoFocusStarted = true;
					try {
						camera.autoFocus(autoFocusCallback);
					} catch (RuntimeException e) {
						// If the camera can't detect, we need to allow the user to continue. So don't crash!
						isAutoFocusStarted = false;
						DialogHelper.showToastMessage("Camera Auto Focus failed. Please stabilize the camera or increase the lighting in the area.", Toast.LENGTH_LONG);
					}
				}
			}			
		});
		
		cancelButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Go back to document upload activity.
				Intent i = new Intent(context, DocumentUploadActivity.class);
				setResult(RESULT_CANCELED, i);
				finish();
			}
		});
		
		retakePhotoButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				takePhotoLayout.setVisibility(View.VISIBLE);
				confirmPhotoLayout.setVisibility(View.GONE);
				
				camera.startPreview();
			}
		});
		
		confirmPhotoButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// We want to do this in a thread because it will
				// be a lengthy operation.
				waitDialog = new ProgressDialog(context);
				waitDialog.setIndeterminate(true);
				waitDialog.show();
				
				ImageProcessThread t = new ImageProcessThread();
				t.start();
			}			
		});
		
		orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Degree ranges: [45,135) maps to 4, [135,225) to 2, [225,315) to 3, and
				// everything else to 1. ORIENTATION_UNKNOWN (-1) also lands in the else branch and
				// maps to 1.
				if ((orientation < 315 && orientation >= 45)) {
					if (orientation < 315 && orientation >= 225) {
						// Landscape
						currentOrientation = 3;
					} else if (orientation < 225 && orientation >= 135) {
						// Reverse portrait
						currentOrientation = 2;
					} else {
						// Reverse landscape
						currentOrientation = 4;
					}
				} else {
					// Portrait
					currentOrientation = 1;
				}
			}
		};
		
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			// The camera could not be opened, so we just kill
			// the screen and go back to the uploading activity.
			Intent i = new Intent(context, DocumentUploadActivity.class);
			setResult(2, i);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// After a capture the preview is stopped, and it must stay stopped while the confirm
		// controls are shown. Retake restarts it.
		if (confirmPhotoLayout.getVisibility() != View.VISIBLE) {		
			if (isPreviewRunning && camera != null){
				camera.stopPreview();
			}

			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				isPreviewRunning = true;
			} catch (Exception e) {
				Intent i = new Intent(context, DocumentUploadActivity.class);
				setResult(2, i);
				finish();
			}
		} else {
			try {
				camera.setPreviewDisplay(holder);
			} catch (Exception e) {
				Intent i = new Intent(context, DocumentUploadActivity.class);
				setResult(2, i);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		orientationListener.disable();
		super.onDestroy();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here frees the camera for other apps. surfaceCreated opens it again when the
		// surface returns.
		if (camera != null){
			camera.stopPreview();
			camera.release();
			camera = null;
			isPreviewRunning = false;
		}
	}
	
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback(){
		public void onAutoFocus(boolean success, Camera camera) {
			numberOfAttempts ++;
			
			// Failures are counted across button presses. The fourth unsuccessful focus takes the
			// picture anyway and resets the count.
			if (success || numberOfAttempts > 3) {
				// Either the focus was successful or the number of attempts was exceeded.
				numberOfAttempts = 0;
				// Capture goes through the handler so takePicture runs on the thread that owns the
				// handler.
				handler.sendEmptyMessage(0);
			} else {
				// Camera was not able to get focus, we'll reset the "isTakingPhoto" variable
				// and alert the user.
				isTakingPhoto = false;
				DialogHelper.showToastMessage("Camera Auto Focus failed. Please stabilize the camera or increase the lighting in the area.", Toast.LENGTH_LONG);
			}
			
			isAutoFocusStarted = false;
		};
	};	
	
	private class ImageProcessThread extends Thread {
		public void run(){			
			try {
				// Check to make sure the file doesn't already exist.
				File file = new File(new URI(imageUri.toString()));
				
				// An existing file is treated as failure. The message carries no exception, so the
				// handler logs "File already exists".
				if (file.exists()){
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					// Okay file doesn't exist, so we can continue.
					
					// Initialize the options.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					opts.inJustDecodeBounds = true;
					
					// Decode the image to check the image size.
					BitmapFactory.decodeByteArray(image, 0, image.length, opts);
					
					// Initialize the Sample Size.
					int sampleSize = 0;
					
					// If the bitmap has more than 2 million pixels then we need to resize it.
					while (opts.outWidth * opts.outHeight > 2000000) {
						sampleSize += 1;
						opts.inSampleSize = sampleSize;

						// Decode the bounds again at the new sample size.
						BitmapFactory.decodeByteArray(image, 0, image.length, opts);
					}
					
					// Get the image data.
					opts.inJustDecodeBounds = false;
					Bitmap imageBitmap = BitmapFactory.decodeByteArray(image, 0, image.length, opts);
					
					FileOutputStream outputStream = new FileOutputStream(file);
					
					// Rotation 0 skips creating a second full-size bitmap.
					if (imageRotation == 0){
						// We don't need to rotate the image.
						imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
						imageBitmap.recycle();						
					} else {
						// We need to rotate the image to get it "up-right".
						
						// Rotate the image, create a bitmap to hold it.
						Matrix matrix = new Matrix();
						matrix.postRotate(imageRotation);
						Bitmap rotatedImageBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true);
						
						// Get rid of the original (non-rotated) image.
						imageBitmap.recycle();
						
						// Compress the rotated image to the file.
						rotatedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
						rotatedImageBitmap.recycle();
					}					
					
					// Close the stream.
					outputStream.close();
					
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Build an error message & send it back to the main thread.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = e;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Message codes: 0 means focus finished and the picture can be taken, 1 means the image was
	 * saved, and 2 means failure with an optional Exception in obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				isTakingPhoto = true;
				if (camera != null){
					camera.takePicture(null, null, pictureCallBack);
				}
			} else if (msg.what == 1) {
				if (waitDialog != null){
					waitDialog.dismiss();
				}
				
				System.gc();
				
				// Everything went well, let's go back to the document upload screen.
				Intent i = new Intent(context, DocumentUploadActivity.class);
				setResult(RESULT_OK, i);
				finish();
			} else if (msg.what == 2){
				if (waitDialog != null){
					waitDialog.dismiss();
				}

				if (msg.obj instanceof Exception){
					Exception e = (Exception)msg.obj;
					EML.errorWithStackTrace("420001", "DocumentUploadTakePhotoActivity error: " + e.getClass() + ": " + e.getMessage(), e.getStackTrace());					
				} else {
					EML.error("420002", "DocumentUploadTakePhotoActivity error: File already exists" + imageUri.toString());
				}
				
				// Set our result as an error and go back.
				Intent i = new Intent(context, DocumentUploadActivity.class);
				setResult(2, i);
				finish();
			}
		}
	};
	
	Camera.PictureCallback pictureCallBack = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera){
			isTakingPhoto = false;
			
			System.gc();
			
			image = data;
			
			if (image == null) {
				DialogHelper.showToastMessage("An error has occurred. Please try again.", Toast.LENGTH_LONG);
				// The layouts are left unchanged so the user can press capture again on the
				// restarted preview.
				camera.startPreview();
			} else {
				// Map the device orientation to the rotation to apply to the photo.
				switch (currentOrientation) {
					case 1:
						imageRotation = 90;
						break;
					case 2:
						imageRotation = 270;
						break;
					case 3:
						imageRotation = 0;
						break;
					case 4:
						imageRotation = 180;
						break;
					default:
						break;
				}
				
				takePhotoLayout.setVisibility(View.GONE);
				confirmPhotoLayout.setVisibility(View.VISIBLE);
			}
		}
	};
}
