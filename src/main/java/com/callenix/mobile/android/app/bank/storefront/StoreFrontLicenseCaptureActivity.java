/*
 * Runs a landscape camera screen that photographs a document, crops the shot to an on-screen frame
 * and uploads the cropped image. The helper built in onCreate reports motion through the
 * anti-shake callbacks, which enable the shutter and start autofocus. After a shot,
 * onBeginImageCompression opens a progress dialog, and onImageCaptureSuccess starts
 * LoadImagePreviewAsyncTask, which crops the file natively and decodes a downscaled preview for
 * showPreview. The use button sends the cropped file through invokePhotoService, and
 * processResponse then opens the web screen or resets for a retake. The isCanceled, isUploading
 * and isProcessingPhoto flags let a cancel-confirmation dialog and the asynchronous completions
 * hand control to each other in either order.
 */
package com.callenix.mobile.android.app.bank.storefront;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.storefront.data.LicenseCaptureResponse;
import com.callenix.mobile.android.app.bank.storefront.utils.StoreFrontLicenseCapture;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.imagecapture.CameraAntiShakeCallback;
import com.callenix.mobile.android.inf.imagecapture.CameraCaptureCallback;
import com.callenix.mobile.android.inf.imagecapture.ImageCaptureHelper;
import com.callenix.mobile.android.inf.imagecapture.ImageCaptureUtils;
import com.callenix.mobile.android.inf.imagecapture.PngManager;
import com.callenix.mobile.android.inf.imagecapture.exception.AutoFocusInProgressException;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the camera helper's anti-shake and capture callback, and as the callback for the
 * asynchronous upload through processResponse and onErrorResponse.
 */
public class StoreFrontLicenseCaptureActivity extends BaseServicesActivity implements CameraAntiShakeCallback, CameraCaptureCallback {
	
	//UI vars
	SurfaceView surface;
	/**
	 * Its width sets the decode sample size in LoadImagePreviewAsyncTask, so it must be laid out
	 * before a capture finishes.
	 */
	ImageView previewImage;
	LinearLayout photoOverlay;
	ProgressBar progressBar;
	ImageButton takePhotoButton;
	LinearLayout previewButtons;
	
	Button retakePhotoButton;
	Button usePhotoButton;
	Button cancelButton;
	ImageView antiShakeIndicator;
	
	LinearLayout antiShakeLayout;
	
	//dev vars
	Button loadImageButton;
	FrameLayout overlayLayout;
	TextView xMove, yMove, zMove;
	//These will get initialized with a percentage of the screen based on the overlay.
	float overlayWidthAsPercentageOfScreen;
	float overlayHeightAsPercentageOfScreen;
	
	//data vars
	ImageCaptureHelper helper;
	/**
	 * Holds the last upload response so that a "No" answer on the cancel dialog can replay it
	 * after it arrived.
	 */
	USAAServiceResponse uploadResponse;
	
	String successURL;
	String failureURL;
	
	//state vars
	boolean layoutEstablished = false;
	/**
	 * True from the start of compression until the preview bitmap is ready; the cancel dialog's
	 * "No" branch reads it.
	 */
	boolean isProcessingPhoto = false;
	/**
	 * True from upload start until processResponse; tells the upload cancel dialog whether a
	 * response is already stored.
	 */
	boolean isUploading = false;
	boolean isMailingAddress;
	boolean isPhysicalAddress;
	
	/**
	 * Set while a cancel confirmation is open; completion handlers then store their result instead
	 * of acting on it.
	 */
	boolean isCanceled = false;
	/**
	 * Set when a shot was requested while autofocus was busy; autoFocusCallback takes the photo
	 * once focus succeeds.
	 */
	boolean isPhotoTakeQueued = false;
	/**
	 * Set when the shutter is pressed so that sensor callbacks stop changing the shutter button
	 * and the indicator; retakePhoto clears it.
	 */
	boolean isAntiShakeLocked = false;
	/**
	 * Toggled by the preview task's progress updates around the native crop.
	 */
	boolean isCropping = false;
	boolean isDebugEnabled = false;
	
	/**
	 * Anti-shake failures counted since the last autofocus; more than 5 clears isFocused so the
	 * next steady reading refocuses.
	 */
	int shakeFailures;
	boolean isFocused;
	Bitmap previewBitmap;
	
	/**
	 * Pixel size of the captured image, used for the crop rectangle and the preview sample size.
	 */
	int finalHeight;
	int finalWidth;
	
	static {
        // The static initializer loads the native library when the class loads, before cropBitmap
        // can be called.
        System.loadLibrary("usaa");
	}
	
	/**
	 * Reads the image stored under oldImageName, cuts out the newWidth by newHeight region
	 * starting at (startx, starty), and writes it under newImageName.
	 */
	private static native boolean cropBitmap(PngManager pngManager, String oldImageName, String newImageName, int startx, int starty, int newWidth, int newHeight);
	
	/** Called when the activity is first created. */
    @Override
      public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	shakeFailures = 0;
    	// Forcing landscape keeps the overlay fractions from layout and the captured frame in the
    	// same orientation for the crop math.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        setContentView(R.layout.capture_activity_layout);

        successURL = getIntent().getStringExtra("successCallback");
        failureURL = getIntent().getStringExtra("failureCallback");
        // Both flags default to false when missing and go to the upload as string request
        // parameters.
        isMailingAddress = getIntent().getBooleanExtra("addressIsMailing", false);
        isPhysicalAddress = getIntent().getBooleanExtra("addressIsPhysical", false);
        
        isFocused = false;
        
        surface = (SurfaceView) findViewById(R.id.surface);
        previewImage = (ImageView) findViewById(R.id.previewImage);
        photoOverlay = (LinearLayout) findViewById(R.id.photoOverlay);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        previewButtons = (LinearLayout) findViewById(R.id.previewButtons);
        usePhotoButton = (Button) findViewById(R.id.usePhotoButton);
        retakePhotoButton = (Button) findViewById(R.id.retakePhotoButton);
        antiShakeIndicator = (ImageView) findViewById(R.id.antiShakeIndicator);
        
        loadImageButton = (Button) findViewById(R.id.loadImageButton);
        overlayLayout = (FrameLayout) findViewById(R.id.overlayFrame);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        
        final ImageView crosshairOverlay = (ImageView) findViewById(R.id.crosshairImage);
        
        ViewTreeObserver vto = overlayLayout.getViewTreeObserver(); 
            // onCreate runs before layout, so view sizes are still 0 there; this listener fires
            // after layout passes, and layoutEstablished limits the sizing to the first one.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 

                @SuppressWarnings("deprecation")
				@Override 
                public void onGlobalLayout() { 
                    if(!layoutEstablished){
                    	int yWidth = overlayLayout.getWidth();
                    	int ySize = overlayLayout.getHeight();
                    	
                    	// Height-to-width ratio of the crosshair frame.
                    	float aspectRatio = 0.4245f;
                    	
                    	float overlayMargins = getResources().getDimension(R.dimen.overlay_margins);
                    	
                    	float newWidth = (float)yWidth - (overlayMargins + overlayMargins);
                    	// Example: a 1280 px wide overlay with 40 px margins gives newWidth 1200
                    	// and newHeight 1200 * 0.4245 = 509.4, truncated to 509 in the params.
                    	float newHeight = newWidth * aspectRatio;
                    	
                    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) crosshairOverlay.getLayoutParams();
                    	params.width = (int) newWidth;
                    	params.height = (int)newHeight;
                    	
                    	// These fractions map the frame onto the captured image; for the example
                    	// on a 720 px tall overlay, 1200/1280 = 0.9375 and 509.4/720 ≈ 0.7075.
                    	overlayWidthAsPercentageOfScreen = newWidth / (float)yWidth;
                    	overlayHeightAsPercentageOfScreen = newHeight / (float)ySize;
                    	
                    	crosshairOverlay.setLayoutParams(params);
                    	layoutEstablished = true;
                    }
                } 

            });
        
        antiShakeLayout = (LinearLayout) findViewById(R.id.antiShakeLayout);
        
        antiShakeIndicator.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
        // This button steps the camera zoom one level per tap and wraps to 0 after the camera's
        // maximum; with a maximum of 30, the tap that reaches 31 goes back to 0.
        loadImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				helper.zoomLevel++;
				
				if(helper.zoomLevel> helper.mCamera.getParameters().getMaxZoom()){
					helper.zoomLevel = 0;
				}
				
				helper.setZoom(helper.zoomLevel);
			}
		});
        
        xMove = (TextView) findViewById(R.id.xMove);
        yMove = (TextView) findViewById(R.id.yMove);
        zMove = (TextView) findViewById(R.id.zMove);
        
        ImageCaptureHelper.Builder builder = new ImageCaptureHelper.Builder(this, surface);
        // The file name given here is the one the crop step reads and onDestroy deletes.
        builder.setImageParameters("usaa_capture.jpg", 100);
        builder.setImageMegapixelBounds(6.0, 3.0, 5.0, 2.0);
        
        SensorManager sensorMgr = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // Registers this activity for the anti-shake callbacks at the bottom of the class.
        builder.enableAntiShake(sensorMgr, this, -1);
        
        builder.setColorEffect(Camera.Parameters.EFFECT_MONO);
        
        helper = builder.create();
        // helper must exist before any listener or onResume uses it, so it is created here before
        // those listeners are attached.
        helper.initialize();
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), WebActivity.class);
	        	// CLEAR_TOP with finish() returns to the web screen and drops this camera screen
	        	// from the stack.
	        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	String url = StoreFrontLicenseCapture.appendLicenseCaptureCapability("/inet/ent_membereligibility/CpModularPersonalInfo?action=executeTask&target=ModularPersonalInfoTask&operationName=INIT");
	        	i.putExtra("Url", url);
	        	startActivity(i);
	        	finish();
			}
		});
        
        takePhotoButton = (ImageButton) findViewById(R.id.takePhotoButton);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.takePhoto();
				// The button stays disabled and anti-shake is locked until retakePhoto or a
				// capture result changes them, so a second tap cannot start another capture.
				takePhotoButton.setEnabled(false);
				isAntiShakeLocked = true;
			}
		});
        
        
        usePhotoButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View arg0) {
            	  invokePhotoService();
              }
        });
        
        retakePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              retakePhoto();
            }
        });
        
        crosshairOverlay.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Maps the touch into the camera focus-area range of -1000 to 1000 across the
				// crosshair view. Example: x 300 on a 600 px view gives 0.5 * 2000 - 1000 = 0; y
				// 100 on a 400 px view gives -500; the area is (-50, -550, 50, -450) with weight
				// 500.
				float xTouchPoint = event.getX();
            	float yTouchPoint = event.getY();
            	
            	float width = (float) v.getWidth();
            	float height = (float) v.getHeight();
            	
            	xTouchPoint = (xTouchPoint / width) * 2000;
            	xTouchPoint -= 1000;
            	yTouchPoint = (yTouchPoint / height) * 2000;
            	yTouchPoint -= 1000;
            	
            	Rect newArea = new Rect((int) (xTouchPoint - 50), (int) (yTouchPoint - 50), (int) (xTouchPoint + 50), (int) (yTouchPoint + 50));
            	Camera.Area area = new Camera.Area(newArea,500);
            	List<Camera.Area> list = new ArrayList<Camera.Area>();
            	list.add(area);
            	
            	helper.setFocusArea(list);
				return true;
			}
		});
    }
    
    private void retakePhoto(){
    	// Resets to live capture: re-enables the shutter, hides the preview, reopens the camera
    	// through the helper, and clears isFocused and the anti-shake lock so the next steady
    	// reading autofocuses again.
    	takePhotoButton.setEnabled(true);
    	
    	previewImage.setVisibility(View.INVISIBLE);
	    previewButtons.setVisibility(View.INVISIBLE);
	      
	    helper.reinitialize();
	    
	    isFocused = false;
	    isAntiShakeLocked = false;
	    
	    // Recycles the old preview before a new one replaces it.
	    if(previewBitmap != null){
	    	previewBitmap.recycle();
	    }
    }
    
    @Override
    public void onResume(){
    	if(helper != null){
    		// Resets the zoom each time the screen resumes.
    		helper.setZoom(.25);
    	}
    	
    	super.onResume();
    }
    
    private void invokePhotoService(){
    	// Set before the dialog appears so that the cancel flow can tell whether the response has
    	// already come back.
    	isUploading = true;
    	progressDialog = ProgressDialog.show(StoreFrontLicenseCaptureActivity.this, "", "Uploading Photo ...", true, true,
    		    new DialogInterface.OnCancelListener(){

    				@Override
    				public void onCancel(final DialogInterface dialog) {
    					isCanceled = true;
    					// "Yes" leaves for the web screen. "No" replays the stored response if
    					// processResponse already ran during the cancel (it only logged and stored
    					// it then), or reshows the progress dialog if the upload is still running.
    					DialogHelper.showGenericChoiceDialog(getActivity(), "", "Are you sure you wish to cancel?", -1, "Yes", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(final DialogInterface choiceDialog, int which) {
								choiceDialog.dismiss();
								dialog.dismiss();
								Intent i = new Intent(getApplicationContext(), WebActivity.class);
					        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					        	String url = StoreFrontLicenseCapture.appendLicenseCaptureCapability("/inet/ent_membereligibility/CpModularPersonalInfo?action=executeTask&target=ModularPersonalInfoTask&operationName=INIT");
					        	i.putExtra("Url", url);
					        	startActivity(i);
					        	finish();
							}
						}, "No", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface choiceDialog, int which) {
								choiceDialog.dismiss();
								isCanceled = false;
								if(!isUploading){
									processResponse(null, uploadResponse);
									dialog.dismiss();
								}else{
									((ProgressDialog)dialog).show();
								}
							}
						});
    				}
    		    });
        
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
    	USAAServiceRequest request = new USAAServiceRequest();
    	request.setOperationName("submitDLImages");
    	request.setOperationVersion("1");
    	request.setServiceURL("/inet/ent_ehdc/ImageReaderAdapter");
    	request.setResponseObjectType(LicenseCaptureResponse.class);
    	// Uploads the cropped file written by the preview task, so this must only run after a
    	// capture has been cropped.
    	request.addFile("usaa_capture_cropped.jpg", "backImage", "image/jpeg");
    	request.setRequestParameter("documentType", "DL");
    	request.setRequestParameter("addressIsMailing",String.valueOf(isMailingAddress));
    	request.setRequestParameter("addressIsPhysical",String.valueOf(isPhysicalAddress));
    	request.setRequestParameter("persistDataToSession",String.valueOf(true));
    	// The result arrives later in processResponse or onErrorResponse.
    	invoker.processRequestAsynchronously(request,this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1 with an OK result and a data URI. Decoding bounds alone
        // reads the width without loading pixels; finalWidth then sets the sample size, and the
        // path contains "/", so the task decodes it directly without cropping.
        if (requestCode == 1 && resultCode == RESULT_OK && data.getData() != null) {
            Uri photoUri = data.getData();
            
            BitmapFactory.Options opts = new BitmapFactory.Options();
	        opts.inJustDecodeBounds = true;
	        
	        String realPath = getRealPathFromURI(photoUri);
            
            BitmapFactory.decodeFile(realPath, opts);
	        finalWidth = opts.outWidth;
            
	        LoadImagePreviewAsyncTask preview = new LoadImagePreviewAsyncTask();
	        preview.execute(realPath);
        }
    }

    /**
     * Looks up the file path of a media URI from the MediaStore DATA column of the first row.
     */
    private String getRealPathFromURI(Uri contentUri) {
          String[] proj = { MediaStore.Images.Media.DATA };
          Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          cursor.moveToFirst();
          String path = cursor.getString(column_index);
          cursor.close();
          return path;
    }
	
	/**
	 * Deletes entries older than numDays and returns how many were deleted. Example: numDays 2
	 * gives a cutoff of now minus 172,800,000 ms; with 0 the cutoff is now, so nearly everything
	 * goes. Directories are handled after their contents, and each one is deleted only if its
	 * delete call succeeds.
	 */
	private int clearCacheFolder(final File dir, final int numDays) {

        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {

                    //first delete subdirectories recursively
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }

                    //then delete the files and subdirectories in this dir
                    //only empty directories can be deleted, so subdirs have been done first
                    if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
            catch(Exception e) {
            	Logger.e(String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }
        return deletedFiles;
    }

	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// Dismisses the dialog and stores the response first, so a cancel that is still open can
		// replay it later.
		progressDialog.dismiss();
		isUploading = false;
		uploadResponse = response;
		// A cancel dialog is open, so the response is only stored; the "No" choice calls back in
		// with isCanceled already cleared.
		if(isCanceled){
			Logger.e("request cancelled");
			isCanceled = false;
		}else{
			if(response == null){
				Logger.e("Response was null, bailing out.");
			}
			else if(!response.isSuccessful() || !(response.getResponseObject() instanceof LicenseCaptureResponse))
			{
				if(response.getDisplayMessages() != null && response.getDisplayMessages().length > 0){
					Toast.makeText(getApplicationContext(), response.getDisplayMessages()[0].getMsgText(), Toast.LENGTH_LONG).show();
				}
									
				retakePhoto();
			}
			else
			{
				Intent i = new Intent(getApplicationContext(), WebActivity.class);
	        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	// The alert extras ask the web screen to show the success message.
	        	i.putExtra("Url", "/inet/ent_membereligibility/CpModularPersonalInfo?action=executeTask&target=ModularPersonalInfoTask&operationName=INIT");
	        	i.putExtra("alertMsg", getString(R.string.evatar_capture_success_msg));
	        	i.putExtra("alertTitle", getString(R.string.evatar_capture_success_title));
	        	startActivity(i);
			}
		}
	}
	@Override
	public void onPreviewInitializationFailure(Exception e) {
		Logger.e("Attempt to initialize preview failed - " + e.getMessage());
		// Logs each stack frame on its own line.
		for(int i = 0;i<e.getStackTrace().length;i++){
			Logger.e("" + e.getStackTrace()[i].toString());
		}
	}
	@Override
	public void onCameraOpenFailure(Exception e) {
		Logger.e("Could not open camera - " + e.getMessage());
	}
	@Override
	public void onCameraNotSupportedException(Exception e) {
		
	}
	@Override
	public void onAutoFocusFailure(Exception e) {
		if(e != null)
		{
			Logger.e("Auto focus failed - " + e.getMessage());
			for(int i = 0;i<e.getStackTrace().length;i++){
				Logger.e("" + e.getStackTrace()[i].toString());
			}
		
			// Only the in-progress failure queues the shot; other failures are only logged.
			if(e instanceof AutoFocusInProgressException){
				Logger.i("setting photo queue flag");
				isPhotoTakeQueued = true;
			}
		}
	}
	
	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Logger.i("default focus callback");
			// Clears the helper's flag so that a later autofocus can start.
			helper.isAutoFocusStarted = false;
			// A failed focus keeps the shot queued for the next successful focus.
			if(success && isPhotoTakeQueued){
				isPhotoTakeQueued = false;
				helper.takePhoto();
			}
		}
	};
	
	@Override
	protected void onDestroy(){
		// Releases the camera through the helper, then deletes the raw and cropped captures and
		// every cache entry (numDays 0).
		helper.unload();
		ImageCaptureUtils.deleteInternalStoragePrivate("usaa_capture.jpg");
		ImageCaptureUtils.deleteInternalStoragePrivate("usaa_capture_cropped.jpg");
		Logger.i("Cleared cache of " + clearCacheFolder(getCacheDir(), 0) + " files.");
		super.onDestroy();
	}
	
	@Override
	public void onBeginImageCompression() {
		// The helper calls this when it begins compressing a shot; it opens a cancelable progress
		// dialog. "Yes" on its cancel confirmation discards the shot and retakes, while "No" shows
		// the preview if the task has finished or reshows the dialog if it has not.
		isProcessingPhoto = true;
    	progressDialog = new ProgressDialog(this);
    	progressDialog.setCancelable(true);
    	progressDialog.setTitle("");
    	progressDialog.setMessage("Processing image from camera ...");
    	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) 
			{
				isCanceled = true;
				DialogHelper.showGenericChoiceDialog(getActivity(), "", "Are you sure you wish to cancel?", -1, "Yes", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(final DialogInterface choiceDialog, int which) {
						choiceDialog.dismiss();
						dialog.dismiss();
						retakePhoto();
					}
				}, "No", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface choiceDialog, int which) {
						choiceDialog.dismiss();
						isCanceled = false;
						if(!isProcessingPhoto){
							showPreview();
							dialog.dismiss();
						}else{
							((ProgressDialog) dialog).show();
						}
					}
				});
			}
    	});
    	progressDialog.setIndeterminate(true);
    	progressDialog.show();
    	takePhotoButton.setEnabled(false);
	}

	@Override
	public void onImageCaptureSuccess(int width, int height) {
		// Stores the size for the crop; the bare file name has no "/", so the task takes the crop
		// branch.
		finalWidth = width;
		finalHeight = height;
		takePhotoButton.setEnabled(true);
		progressDialog.setMessage("Optimizing image ...");
  	  	progressDialog.setProgress(30);
		LoadImagePreviewAsyncTask preview = new LoadImagePreviewAsyncTask();
	    preview.execute("usaa_capture.jpg");
	}

	@Override
	public void onImageCaptureFailure(Exception e) {
		// Only re-enables the shutter button.
		takePhotoButton.setEnabled(true);
	}
	
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
	{
		// Shows a retry message and then hands the error to the base class.
		Toast.makeText(getApplicationContext(), "A connection error has occurred. Please try to submit again.", Toast.LENGTH_LONG).show();
		super.onErrorResponse(request, ex);
	}
	
	/**
	 * doInBackground runs off the UI thread; onProgressUpdate and onPostExecute run on the UI
	 * thread, where the dialog and flags are changed.
	 */
	private class LoadImagePreviewAsyncTask extends AsyncTask<String, Integer, Bitmap>
    {
		@Override
		protected Bitmap doInBackground(String... params) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Integer division; for example, 3264 / 800 gives 4. BitmapFactory treats values of 1
			// or below as 1 and rounds others down to a power of two.
			int scale = finalWidth / previewImage.getWidth();
			options.inSampleSize = scale;
			
			String callingParam = params[0];
			Bitmap cropped; 
			
			//Calling param will only be a path name if they are trying to import
			//their own photo, otherwise we'll be accessing it from internal storage
			if(callingParam.contains("/")){
				cropped = BitmapFactory.decodeFile(callingParam, options);
			}else{
				Logger.i("About to crop bitmap...");
				// Centres the frame on the capture. Example: 3264 wide at 0.9375 keeps 3060, so x
				// = (3264 - 3060) / 2 = 102; 2448 tall at 0.7075 keeps 1731, so y = 358.
				int x = finalWidth - (int)(finalWidth * overlayWidthAsPercentageOfScreen);
				x = x / 2;
				
				int y = finalHeight - (int)(finalHeight * overlayHeightAsPercentageOfScreen);
				y = y / 2;
				
				
				//We need to wait if the other async task hasn't finished its work
				while(isCropping){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {}
				}
				
				// Progress 60 and 70 are the markers that onProgressUpdate turns into the
				// isCropping state and the dialog text.
				publishProgress(60);
				
				//Crop natively to the overlay area
				cropBitmap(new PngManager(), "usaa_capture.jpg", "usaa_capture_cropped.jpg", x, y, (int)(finalWidth * overlayWidthAsPercentageOfScreen), (int)(finalHeight * overlayHeightAsPercentageOfScreen));
				publishProgress(70);
				
				// The crop output is read back with the same sample size as the gallery branch.
				cropped = ImageCaptureUtils.readInternalStoragePrivate("usaa_capture_cropped.jpg", options);
			}
			
			return cropped;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// Only 60 and 70 change state; any other value is passed on as it is.
			int val = values[0];
			
			if(val == 60){//if 60, then we're starting to crop
				isCropping = true;
			}else if(val == 70){//if 70, then we finished cropping and starting to preview
				isCropping = false;
				progressDialog.setMessage("Loading image preview ...");
			}
			
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			progressDialog.setProgress(100);
			// Cleared here, where the preview is ready, so the "No" branch of the compression
			// cancel dialog treats the work as done.
			isProcessingPhoto = false;
			previewBitmap = result;
			
			// A cancel in progress means the "No" choice will show the preview instead.
			// previewBitmap is set before this check, so that branch shows the new result.
			if(isCanceled){
				isCanceled = false;
			}else{
		        previewBitmap = result;
		        progressDialog.dismiss();
		        showPreview();
			}
		}
    }
	
	private void showPreview(){
		// Shows the bitmap and plays a grow animation; the use and retake buttons stay invisible,
		// and so not clickable, until it ends.
		previewImage.setImageBitmap(previewBitmap);
		
        previewImage.setVisibility(View.VISIBLE);
        
        progressBar.setVisibility(View.INVISIBLE);
        
        Animation photoGrowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow);
        photoGrowAnimation.setAnimationListener(new Animation.AnimationListener(){
        	//Fade the buttons in after the image drops
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				  previewButtons.setVisibility(View.VISIBLE);
				  Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
				  // Overrides the resource's duration with 300 ms.
				  fadeInAnim.setDuration(300);
				  previewButtons.startAnimation(fadeInAnim);
			}});
        previewImage.startAnimation(photoGrowAnimation);
	}

	@Override
	public void onAntiShakeFail(float xMoveAmount, float yMoveAmount, float zMoveAmount) {
		// Ignored while a shot is locked in. Otherwise it disables the shutter and shows the
		// movement; on the 6th failure since the last focus, isFocused clears so that the next
		// pass or ready reading autofocuses again.
		if(!isAntiShakeLocked){
			takePhotoButton.setEnabled(false);
			antiShakeIndicator.setImageLevel(getResources().getInteger(R.integer.capture_indicator_move));
			xMove.setText(String.valueOf(xMoveAmount));
			yMove.setText(String.valueOf(yMoveAmount));
			zMove.setText(String.valueOf(zMoveAmount));
			shakeFailures++;
			if(shakeFailures > 5){
				isFocused = false;
			}
		}
	}
	@Override
	public void onAntiShakePass(float xMoveAmount, float yMoveAmount, float zMoveAmount) {
		// Same as onAntiShakeReady except for the indicator level; either one starts autofocus
		// once per focus cycle and resets the failure count.
		if(!isAntiShakeLocked){
			takePhotoButton.setEnabled(true);
			antiShakeIndicator.setImageLevel(getResources().getInteger(R.integer.capture_indicator_ready));
			xMove.setText(String.valueOf(xMoveAmount));
			yMove.setText(String.valueOf(yMoveAmount));
			zMove.setText(String.valueOf(zMoveAmount));
			if(!isFocused){
				isFocused = true;
				shakeFailures = 0;
				helper.autoFocus(autoFocusCallback);
			}
		}
	}
	@Override
	public void onAntiShakeReady(float xMoveAmount, float yMoveAmount, float zMoveAmount) {
		// Enables the shutter and shows the movement values; autofocus starts only when isFocused
		// is false.
		if(!isAntiShakeLocked){
			takePhotoButton.setEnabled(true);
			antiShakeIndicator.setImageLevel(getResources().getInteger(R.integer.capture_indicator_good));
			xMove.setText(String.valueOf(xMoveAmount));
			yMove.setText(String.valueOf(yMoveAmount));
			zMove.setText(String.valueOf(zMoveAmount));
			if(!isFocused){
				isFocused = true;
				shakeFailures = 0;
				helper.autoFocus(autoFocusCallback);
			}
		}
	}
}
