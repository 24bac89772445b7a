/*
 * Runs a full-screen camera screen that captures one inspection photo. It opens the camera when
 * the preview surface appears and overlays a frame guide, a shutter bar, a shutter button, a flash
 * toggle and an optional instruction, re-orienting the preview from accelerometer readings. A
 * touch on the button leads to onPictureTaken, which records the JPEG bytes and a rotation for
 * them, removes the overlays and shows PhotoInspectionImageFragment in the content frame with id
 * 2. The callback methods act on the result: retake rebuilds the overlays and restarts the
 * preview, while usePhoto saves the rotated image to the MediaStore, writes EXIF tags when a
 * location was passed in, and, when online, hands the photo to PhotoInspectionProcessPhoto and
 * finishes with RESULT_OK. View ids 1 and 2, the barHeight measured while drawing, and the
 * orientation fields are shared by the layout code, the inner views and the capture path.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.PhotoInspectionPhotoVO;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments.PhotoInspectionCameraCallback;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments.PhotoInspectionImageFragment;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.net.NetworkUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own picture, sensor and surface callback, so the camera belongs to this activity
 * from surfaceCreated until surfaceDestroyed, and the fields below are read and written from those
 * callbacks and the view handlers.
 */
public class PhotoInspectionCameraActivity extends Activity implements Camera.PictureCallback,Camera.ShutterCallback,SensorEventListener,SurfaceHolder.Callback,PhotoInspectionCameraCallback,ITaggablePage{
	
    /**
     * Null until surfaceCreated opens it, and null again after surfaceDestroyed or after a failed
     * setPreviewDisplay; startCamera, toggleFlash and retake check for null before using it.
     */
    private Camera            	camera;
    /**
     * Built in retrievePhotoObj from the claim extras; usePhoto stores the saved image path in it
     * before handing it on.
     */
    private PhotoInspectionPhotoVO      photo;
    private ImageView         	cameraButton;
    /**
     * ButtonTopper.onDraw re-pads this button so it sits centred inside the bar.
     */
    public  ImageView         	flashButton; 
    private SensorManager     	sensorManager;
    private FragmentManager   	fm;
    private DrawView          	drawView;
    /**
     * Gets id 2 in addContentFrame, and the image fragment is placed into it by that id.
     */
    private FrameLayout       	contentFrame;
    private TextView          	userMessage;
    private RelativeLayout    	userMessageLayout;
    /**
     * Root RelativeLayout of the inflated layout; every overlay is added to it in code.
     */
    private ViewGroup         	layout;
	/**
	 * String form of an ExifInterface orientation constant, chosen in onPictureTaken and written
	 * to the file in usePhoto; it survives recreation through the instance bundle and onCreate.
	 */
	private String            	exifImageOrientation;

    /**
     * JPEG bytes from the last capture, and null after retake; kept across recreation through the
     * instance bundle.
     */
    private byte[]            	imagedata;
    /**
     * MediaStore URI string of the image already inserted by usePhoto, reused on a retry so the
     * same photo is not inserted twice; cleared by retake.
     */
    private String              insertedPhotoPath  = null;
    /**
     * Two thirds of the camera button height, computed in ButtonTopper.onDraw and passed to the
     * image fragment; it is 0 until the bar has been drawn.
     */
    private int               	barHeight          = 0;
    /**
     * Tracks the last flash mode set by toggleFlash; surfaceChanged uses it to apply that mode
     * again to a newly opened camera.
     */
    private boolean           	flashEnabled       = false;
     /**
      * Degrees to rotate the decoded picture before saving, set in onPictureTaken; usePhoto
      * rotates only when it is above 0.
      */
     private int               	imageOrientation;
    /**
     * Photo type read from the intent extra; it selects the instruction text and is returned in
     * the result intent.
     */
    private int                 type               = 0;
    /**
     * Pose code from the accelerometer: 1 or 2 when gravity lies mainly along y (positive or
     * negative), 3 or 4 when it lies mainly along x, and 0 before any accepted reading.
     */
    private int                 deviceOrientation  = 0;
    /**
     * Last result of getSurfaceOrientation, in degrees.
     */
    private int                 lastOrientation    = 0;
    /**
     * Coordinates for the EXIF GPS tags; when it is null, usePhoto writes no EXIF attributes at
     * all, orientation included.
     */
    private Location   	  		location           = null;
    /**
     * Stays null for types that have no text, and addUserInstruction then adds nothing.
     */
    private String            	userInstruction    = null;
    private ButtonTopper	  	buttonTopper;
    
    // holder of the camera preview surface
    private SurfaceHolder 		surfaceHolder;
    
	/**
	 * The photo object and overlays are built before the content frame, so the frame is added last
	 * and is drawn above them; the camera itself is opened only later, in surfaceCreated, once the
	 * callback registered at the end fires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	          WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    /* Location will be null unless is passed in via the intent. */
	    final Bundle bundle = getIntent().getExtras();
	    // Without extras, location stays null and usePhoto skips EXIF tagging.
	    if(bundle != null){
	      location = (Location) bundle.getParcelable("location");
	    }

	    // Only deviceOrientation and exifImageOrientation are restored here; the other saved
	    // values come back in onRestoreInstanceState, which runs after onCreate.
	    if (savedInstanceState != null) {
	    	deviceOrientation = savedInstanceState.getInt("deviceOrientation", 0);
	    	exifImageOrientation = savedInstanceState.getString("exifImageOrientation");
	    }
	    
	    setContentView(R.layout.photoinspection_camera);
	    
	    layout = (ViewGroup) findViewById(R.id.CameraViewLayout);
	    
	    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	    
	    retrievePhotoObj(getIntent().getExtras());
	    
        buildCameraGUI();
	    
	    addContentFrame();

	    fm = getFragmentManager();

	    SurfaceView cameraPreview = (SurfaceView) findViewById(R.id.CameraView);
	    getWindow().setFormat(PixelFormat.UNKNOWN);
	    surfaceHolder = cameraPreview.getHolder();
	    // surfaceCreated, surfaceChanged and surfaceDestroyed below then open, orient and release
	    // the camera.
	    surfaceHolder.addCallback(this);
	}//end onCreate() method
	
	/**
	 * Keeps the taken picture, the flash choice and the orientation state across recreation, for
	 * example when the device is rotated and the activity is rebuilt in a new layout.
	 */
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
        savedInstanceState.putBoolean("flashEnabled", flashEnabled);
        savedInstanceState.putByteArray("imagedata", imagedata);
        savedInstanceState.putInt("barHeight", barHeight);
        savedInstanceState.putInt("imageOrientation", imageOrientation);
        savedInstanceState.putInt("deviceOrientation", deviceOrientation);
        savedInstanceState.putString("exifImageOrientation", exifImageOrientation);
    }
	
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Missing keys fall back to false or 0, and a missing image array leaves imagedata null.
        super.onRestoreInstanceState(savedInstanceState);
        
        flashEnabled  = savedInstanceState.getBoolean("flashEnabled", false);
        barHeight     = savedInstanceState.getInt("barHeight", 0);
        imagedata     = savedInstanceState.getByteArray("imagedata");
        imageOrientation = savedInstanceState.getInt("imageOrientation", 0);
    }

	@Override
	protected void onResume() {
	    super.onResume();
	    // Fastest delivery lets pose changes restart the preview promptly; the matching unregister
	    // in onPause stops readings while paused.
	    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    sensorManager.unregisterListener(this);
	}
	
	@Override
	public void onBackPressed() {
	    // Read before super.onBackPressed, because that call pops the image fragment off the back
	    // stack and the count afterwards could no longer show whether a photo was on screen.
	    boolean photoShown = fm.getBackStackEntryCount() > 0;
	    super.onBackPressed();
	    if (photoShown) {
	        // The overlays were removed when the photo was shown, so retake rebuilds them and
	        // restarts the preview.
	        retake();
	    }
	}
	
/**Build the camera GUI.
  *The type extra selects the user instruction shown on the screen*/
	public void buildCameraGUI() throws Resources.NotFoundException{
        // Types outside 2 to 7 leave userInstruction unchanged, which is null on the first build,
        // so no instruction is shown.
        type = getIntent().getIntExtra("type", 0);
	      switch(type) {
	          case 2: userInstruction = getResources().getString(R.string.photo_front);       break;
	          case 3: userInstruction = getResources().getString(R.string.photo_front_left);  break;
	          case 4: userInstruction = getResources().getString(R.string.photo_damage_left); break;
	          case 5: userInstruction = getResources().getString(R.string.photo_rear_left);   break;
	          case 6: userInstruction = getResources().getString(R.string.photo_rear_right);  break;
	          case 7: userInstruction = getResources().getString(R.string.photo_damage_right);break;
	      }

          // The bar is added first so the buttons added after it draw on top; the frame guide and
          // instruction are positioned against the camera button by its id 1, which RelativeLayout
          // resolves at layout time.
          addBarAndButton();
          addFrameLine();
          addCameraButton();
          addFlashButton();
          addUserInstruction(userInstruction);
	} //End buildCameraGUI()

/**Retrieve the required claim info and build the required photo object from it*/
	public void retrievePhotoObj(Bundle bundle) {
		// A missing extra yields null, and the value is copied into the photo as it is.
		final String claim_id = bundle.getString("claim_id");
		final String mem_num  = bundle.getString("mem_num");
		final String loss_num = bundle.getString("loss_num");
		photo = new PhotoInspectionPhotoVO();
		photo.setClaim_id(claim_id);
		photo.setMem_num(mem_num);
		photo.setLoss_num(loss_num);
	} //End retrievePhotoObj()

/**This method adds a content frame to the camera view*/
	public void addContentFrame() {
        contentFrame = new FrameLayout(this); 
	      // Id 2 is the container id that launchImageViewFragment passes to
	      // FragmentTransaction.replace.
	      contentFrame.setId(2);
	      layout.addView(contentFrame);
	}
  
/**This method adds the user instruction textview to the screen*/
    private void addUserInstruction(String userInstruction) {
        if(userInstruction != null){
            userMessageLayout = new RelativeLayout(this);
            android.widget.RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            Display display = getWindowManager().getDefaultDisplay(); 
            Point size = new Point();
            display.getSize(size);           
            final int HEIGHT = size.y;
            // Ten percent of the display height, for example 192 px on a screen 1920 px tall.
            rlParams.topMargin = (int) Math.round((HEIGHT*.10));
                                    
            userMessage = new TextView(this);
            userMessage.setText(userInstruction);
            userMessage.setTextColor(Color.WHITE);
            userMessage.setTextAppearance(getApplicationContext(), R.style.PhotoInspectionInstructionText);
            // ARGB translucent black behind the white text.
            userMessage.setBackgroundColor(0x99000000);
            userMessage.setPadding(15, 5, 15, 5);
            userMessage.setGravity(Gravity.CENTER);
            
            RelativeLayout.LayoutParams RLayoutParams = new RelativeLayout.LayoutParams(
                      LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            RLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            
            int orientation = getResources().getConfiguration().orientation;
            // Landscape keeps the wrapper left of the camera button (id 1) and portrait keeps it
            // above; any other value adds no rule, so the wrapper then covers the whole layout.
            switch(orientation){
                case Configuration.ORIENTATION_LANDSCAPE:
	            	rlParams.addRule(RelativeLayout.LEFT_OF,1);
	            	break;
                      
                  case Configuration.ORIENTATION_PORTRAIT:
	            	rlParams.addRule(RelativeLayout.ABOVE, 1);
	            	break;
            }
            userMessage.setLayoutParams(RLayoutParams);
            userMessageLayout.setLayoutParams(rlParams);
            userMessageLayout.addView(userMessage);
            layout.addView(userMessageLayout);
        }
    }

/**This method adds the flash toggle button*/
    private void addFlashButton() {
	    flashButton = new ImageView(this);
	    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // Top right in landscape and bottom right in portrait, which in both cases is the edge
	    // where the shutter bar is drawn.
	    switch(getResources().getConfiguration().orientation){
	      case Configuration.ORIENTATION_LANDSCAPE:    
	            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	            break;
	      case Configuration.ORIENTATION_PORTRAIT:
	            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
	            break;             
	    }
	    flashButton.setLayoutParams(rlParams);
	    flashButton.setImageResource(R.drawable.flash);
	    // The description names the action a tap would perform; toggleFlash swaps it together with
	    // the icon.
	    flashButton.setContentDescription("flash On");
	    layout.addView(flashButton);
	    flashButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		toggleFlash();
	    	}
	    });
    }
  
/**This method adds the frame guide overlay for the current orientation */
      public void addFrameLine() {
        drawView = new DrawView(this);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
        switch(getResources().getConfiguration().orientation){
          case Configuration.ORIENTATION_LANDSCAPE:
            // Sizes the guide to the area left of the camera button in landscape and above it in
            // portrait; DrawView then draws in percentages of that size.
            rlParams.addRule(RelativeLayout.LEFT_OF,1);
            break;
          
          case Configuration.ORIENTATION_PORTRAIT:
            rlParams.addRule(RelativeLayout.ABOVE, 1);
            break;
        }
        
        drawView.setLayoutParams(rlParams);
        layout.addView(drawView);
    }

    /**This will draw the camera button which captures the picture*/
    public void addCameraButton() {
	    cameraButton = new ImageView(this);
	    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    switch(getResources().getConfiguration().orientation){
	      case Configuration.ORIENTATION_LANDSCAPE:
	    	  rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
	    	  rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            break;
                  
	      case Configuration.ORIENTATION_PORTRAIT:
	            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	            break;
	    }
	    cameraButton.setImageResource(R.drawable.camera_buttons);
	    // The LEFT_OF and ABOVE rules of the frame guide and the instruction refer to this id 1.
	    cameraButton.setId(1);
	    cameraButton.setContentDescription("Camera Button");
	    cameraButton.setFocusable(true);
	    cameraButton.setLayoutParams(rlParams);
	    layout.addView(cameraButton);
	    // A touch listener is used, rather than a click listener, so each touch can be filtered by
	    // the pixel the button draws under it.
	    cameraButton.setOnTouchListener(new View.OnTouchListener(){
	    	
	    	
	    	public boolean onTouch(View v, MotionEvent event){
		    	/* Instead of computing whether the touch was inside the round button, the pixel under
		    	 * the touch point is checked: a transparent pixel is outside the button.
		    	 * Any exception while reading the pixel is treated as a touch outside the button.
		    	 */
	    		
	    		    	
	    		try{
	    			 // grabs a pixel value at the x and y
    				v.setDrawingCacheEnabled(true);
    				// Event coordinates are relative to the view, so they index straight into this
    				// copy of its drawing; coordinates outside the bitmap make getPixel throw.
    				Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
    				v.setDrawingCacheEnabled(false);	
    				int pixel = (bmp.getPixel((int)event.getX(), (int)event.getY()));
    				 
    			 //if the pixel is transparent it is outside the button, so do nothing
    				if ( pixel == Color.TRANSPARENT) {
    					// Returning true consumes the touch without taking a picture.
    					return true;
    				}
	    		}
	    		catch(Exception e){
	    			Logger.eml(getClass().getName()+":: "+"cameraButton.onTouch(): DrawingCache of view v unavailable", e);
	    			return true;
	    		}
	    		// all other cases the user touched the actual button
	    		takePicture();
	    		// false reports the event as not consumed by this listener.
	    		return false;
	    	}
	    });

    } //End addCameraButton()
    
    /**
     * ButtonTopper.onDraw reads cameraButton and flashButton, which buildCameraGUI creates right
     * after this call and before any drawing happens.
     */
    public void addBarAndButton(){
    	buttonTopper = new ButtonTopper(this);
    	RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	buttonTopper.setLayoutParams(rlParams);
    	layout.addView(buttonTopper);
    }
  
/**This method restarts the camera preview with the display orientation
  *that matches the current device orientation */
  public void startCamera () {
    // getSurfaceOrientation returns a boxed int, so the value is never null; the guard that
    // matters is on camera, which is null before surfaceCreated and after release.
    Integer cameraOrientation = getSurfaceOrientation();
    if(cameraOrientation != null && camera != null){
      // The preview is stopped around setDisplayOrientation and then restarted, so the new
      // rotation takes effect.
      camera.stopPreview();
      camera.setDisplayOrientation(cameraOrientation);
      camera.startPreview();
    }
  } //End startCamera()
  
/**This method handles the camera flash*/
  public void toggleFlash() {
    // There is nothing to toggle before the camera is opened or after it is released.
    if (camera == null) {
      return;
    }
    Camera.Parameters params = camera.getParameters();
    // A null flash mode means the camera reports no flash support, so the button does nothing.
    if (params.getFlashMode() == null) {
      return;
    }
    // Any mode other than ON, such as OFF or AUTO, switches to ON.
    if (params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_ON))
    {
      flashEnabled = false;
      params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
      flashButton.setImageResource(R.drawable.flash);
      flashButton.setContentDescription("flash On");
    }
    else
    {
      flashEnabled = true;
      params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
      flashButton.setImageResource(R.drawable.flash_toggle);
      flashButton.setContentDescription("flash Off");
    }
    
    // Changes made to params take effect only through this call.
    camera.setParameters(params);
  } //End toggle Flash()
  
/**This method takes a picture by sending a take picture command to the android camera.
  *The result will then go to onPictureTaken() method below.*/
  public void takePicture() {
    // Only the JPEG callback is passed; the shutter and raw callbacks are null, so the empty
    // onShutter is not registered here.
    camera.takePicture(null, null, this);
  }//End takePicture()
  
/**Update class variables here after the picture has been taken: imagedata, imageOrientation, and exifImageOrientation*/
  @Override
  public void onPictureTaken(byte[] data, Camera camera){
      // Blocks further captures while the picture is under review; retake enables the button
      // again.
      cameraButton.setEnabled(false);
    
    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

	  // Each branch pairs the configuration orientation with the display rotation; for example,
	  // portrait at ROTATION_0 gives a 90 degree bitmap rotation with EXIF normal. The branches
	  // that set only the EXIF value (landscape at 90 or 0, portrait at 180) leave
	  // imageOrientation as it was, which is 0 on a fresh start or after retake.
	  if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
	     display.getRotation() == Surface.ROTATION_0) {
	      imageOrientation = 90;
	      exifImageOrientation = String.valueOf(ExifInterface.ORIENTATION_NORMAL);
	    }

	    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && 
	             display.getRotation() == Surface.ROTATION_270) {
	      imageOrientation = 180;
	      exifImageOrientation = String.valueOf(ExifInterface.ORIENTATION_ROTATE_270);
	    }
	    
	    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && 
	             display.getRotation() == Surface.ROTATION_90) {
	      exifImageOrientation = String.valueOf(ExifInterface.ORIENTATION_ROTATE_90);
	    }
	    
	    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && 
	             display.getRotation() == Surface.ROTATION_180) {
	      exifImageOrientation = String.valueOf(ExifInterface.ORIENTATION_ROTATE_180);
	    }
	    
	    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && 
	            display.getRotation() == Surface.ROTATION_180) {
	      imageOrientation = 180;
	      exifImageOrientation = String.valueOf(ExifInterface.ORIENTATION_ROTATE_180);
	    }
	    
	    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && 
	             display.getRotation() == Surface.ROTATION_270) {
	      imageOrientation = 90;
	      exifImageOrientation = String.valueOf(ExifInterface.ORIENTATION_ROTATE_270);
	    }

	    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && 
	             display.getRotation() == Surface.ROTATION_90) {
	      imageOrientation = 270;
	      exifImageOrientation = String.valueOf(ExifInterface.ORIENTATION_ROTATE_90);
	    }
	    
	    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && 
	             display.getRotation() == Surface.ROTATION_0) {
	      exifImageOrientation = String.valueOf(ExifInterface.ORIENTATION_NORMAL);
	    }

	    else {
	      exifImageOrientation = String.valueOf(ExifInterface.ORIENTATION_UNDEFINED);
	    }
	    
	    // Kept for usePhoto and stored with the instance state.
	    imagedata = data;
	    launchImageViewFragment();
  }//End onPictureTaken()
  
/**This method calls the ImageView Fragment and its params. imagedata and imageOrientation*/
  private void launchImageViewFragment() {
    // The overlays come off first, so only the image fragment shows over the preview area.
    removeCameraContentViews();
    FragmentTransaction ft = fm.beginTransaction();
    PhotoInspectionImageFragment photoInspectionImageFragment = new PhotoInspectionImageFragment();
    Bundle photoActivityBundle = new Bundle ();
    photoActivityBundle.putByteArray("imagedata", imagedata);
    photoActivityBundle.putInt("imageOrientation", imageOrientation);
    photoActivityBundle.putInt("barHeight", barHeight);
    photoInspectionImageFragment.setArguments(photoActivityBundle);
    // Replaces the contents of the frame with id 2; the back stack entry lets the back key pop it,
    // and onBackPressed answers that with retake.
    ft.replace(2, photoInspectionImageFragment, "FRAGMENT_STACK");
    ft.addToBackStack("FRAGMENT_STACK");
    ft.commit();
  } //End launchImageViewFragment()
  
  /**
   * Each overlay is removed from its own parent; for the instruction that parent is its wrapper
   * RelativeLayout, which stays in layout. buildCameraGUI adds new views on retake.
   */
  public void removeCameraContentViews() {
    if (layout != null) {
      if (cameraButton != null) {
        ViewGroup parent = (ViewGroup)cameraButton.getParent();
        parent.removeView(cameraButton);
      }
      if (flashButton != null) {
        ViewGroup flashbuttonparent = (ViewGroup)flashButton.getParent();
        flashbuttonparent.removeView(flashButton);
      }
      if (drawView != null) {
    	  ViewGroup drawViewparent = (ViewGroup)drawView.getParent();
    	  drawViewparent.removeView(drawView);
      }
      if (buttonTopper != null) {
    	  ViewGroup buttonTopperparent = (ViewGroup)buttonTopper.getParent();
    	  buttonTopperparent.removeView(buttonTopper);
      }
      if (userMessage != null) {
        ViewGroup userMessageparent = (ViewGroup)userMessage.getParent();
        userMessageparent.removeView(userMessage);
      }
    }
  } //End removeCameraContentViews()

/**This follows sensor change for device orientation from its natural orientation */
  @Override
  public void onSensorChanged(SensorEvent event) {
    // only react while the device is tilted between 25 and 155 degrees from flat
    float [] values = event.values.clone();
    // Normalising the vector makes values[2] the cosine of the angle between gravity and the
    // device z axis. A zero vector gives NaN, which Math.round turns into 0, so that reading is
    // rejected below.
    double denominator = Math.sqrt(values[0]*values[0] + values[1]*values[1] + values[2]*values[2]);
    values[0] = (float) (values[0]/denominator);
    values[1] = (float) (values[1]/denominator);
    values[2] = (float) (values[2]/denominator);
    // For example, upright (0, 9.8, 0) gives z 0 and 90 degrees, which passes, while lying flat
    // (0, 0, 9.8) gives 0 degrees and returns.
    int angleOfInclination = (int) Math.round(Math.toDegrees(Math.acos(values[2])));
    if (angleOfInclination < 25 || angleOfInclination > 155) {
      return;
    }
    
      // The checks below use the raw event values in m/s^2, not the normalised copy. Only a change
      // of pose code restarts the preview; the same code repeated does nothing.
      synchronized (this) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
          // x within ±4 means gravity falls mainly along y, and the sign of y picks code 1 or 2;
          // for example, (1.0, 9.5, 2.0) gives code 1.
          if (event.values[0] < 4.0f && event.values[0] > -4.0f) {
            if (event.values[1] > 0.0f && this.deviceOrientation != 1) {
              this.deviceOrientation = 1;
              this.startCamera();
            }
            else if (event.values[1] < 0.0f && this.deviceOrientation !=2) {
              this.deviceOrientation = 2;
              this.startCamera();
            }
          }

          else if (event.values[1] < 4.0f && event.values[1] > -4.0f) {
            if (event.values[0] > 0.0f && this.deviceOrientation != 3) {
              this.deviceOrientation = 3;
              this.startCamera();
            }
            else if (event.values[0] < 0.0f && this.deviceOrientation != 4) {
              this.deviceOrientation = 4;
              this.startCamera();
            }
          }
        }
      }
  } //End onSensorchanged()

/**Releases the camera when the preview surface is destroyed.*/
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Also called directly from usePhoto before finishing; a later call then finds camera null and
    // does nothing, and on any exception the reference is still dropped.
    try {
    	if(camera != null){
    		camera.stopPreview();
    		camera.setPreviewCallback(null);
    		camera.release();
    		camera = null;
    	}
    }
    catch(Exception exception) {
        Logger.eml(getClass().getName()+":: "+"surfaceDestroyed(): camera was not created or was already null", exception);
        camera=null;
    }
  } //End surfaceDestroyed()

/**This method opens the camera for use*/
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // Camera.open() with no argument opens the first back-facing camera.
    camera = Camera.open();
    Camera.Parameters parameters = camera.getParameters();
    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

	// Takes the first listed size with both sides strictly between 1024 and 2048, for example
	// 1600x1200; 2048x1536 is skipped because its width is not below 2048. If no size qualifies,
	// the loop ends on the last listed size, and that size is used.
	List<Camera.Size>  imageSizes = parameters.getSupportedPictureSizes();
	Iterator<Camera.Size> itr = imageSizes.iterator();
	int height = 0;
	int width = 0;
	while(itr.hasNext()) {
		@SuppressWarnings("deprecation")
		Camera.Size imageSize = itr.next();
		height = imageSize.height;
		width = imageSize.width;
		if (height > 1024 && width > 1024 &&
			height < 2048 && width < 2048) break;
	}
	parameters.setPictureSize(width, height);
	camera.setParameters(parameters);
	
    // If the surface cannot be attached, the camera is released and left null, so startCamera and
    // toggleFlash become no-ops.
    try {
	  camera.setPreviewDisplay(holder);
    }
    catch (IOException exception) {
      Logger.eml(getClass().getName()+":: "+"surfaceCreated(): Camera surface is unavailable or unsuitable", exception);
      camera.release();
      camera = null;
    }                      
  } //End surfaceCreated()
  
/**Called when the surface size changes. Restarts the preview and reapplies the flash setting.*/
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	  // This follows surfaceCreated, so it sets the preview rotation and starts the preview.
	  startCamera();
	  // A newly opened camera starts in its default flash mode. When flashEnabled is true, one
	  // toggle turns a default that is not ON into ON; otherwise two toggles pass through ON and
	  // end at OFF, which leaves flashEnabled false and resets the button icon.
	  if(flashEnabled) {
		  toggleFlash();
	  }
	  else {
		  toggleFlash();
		  toggleFlash();
	  }
	  
  } //End surfaceChanged()
  
  /**
   * Required by SensorEventListener; accuracy changes are ignored.
   */
  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  /**
   * Required by ShutterCallback; takePicture passes null for the shutter callback.
   */
  @Override
  public void onShutter() {
  }

/**Interface method*/
  @Override
  public void retake() {
    // Rebuilds the overlays that removeCameraContentViews took off, and the fields then point at
    // the new view objects.
    buildCameraGUI();
    if (camera != null) {
      // The camera preview stops after a capture, so it is started again here.
      camera.startPreview();
    }
    cameraButton.setEnabled(true);
    imageOrientation = 0;
    imagedata = null;
    // Clearing the inserted path makes the next usePhoto insert a new image.
    insertedPhotoPath = null;
  }

/**Interface method*/
  @SuppressWarnings("deprecation")
  @Override
  public void usePhoto() {
    Bitmap bitmap = null;
    
    // On a retry, decoding is skipped because the image is already in the MediaStore under
    // insertedPhotoPath.
    if(insertedPhotoPath == null){
      if(imageOrientation > 0){
        Matrix matrix = new Matrix();
        // For example, imageOrientation 90 turns a portrait capture upright; with a 90 or 270
        // rotation, createBitmap swaps the width and height of the result.
        matrix.postRotate(imageOrientation);
        bitmap = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      }
      else {
        bitmap = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);
      }
    }
    String photo_path = insertedPhotoPath;
    if (photo_path == null) {
      // insertImage stores the bitmap and returns its content URI as a string.
      photo_path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Sample PhotoInspection", "");
      insertedPhotoPath = photo_path;
    }
    try {
      // ExifInterface needs a file path, so the content URI is first resolved to its DATA column.
      final String realPath = getRealPathFromURI(this, Uri.parse(photo_path));

      if(location != null) {
        ExifInterface exif = new ExifInterface(realPath);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, exifImageOrientation);
        String latitude_ref;
        // The signs move into the ref tags because convert writes absolute values; for example,
        // latitude -33.9 gives ref S.
        if (location.getLatitude() < 0.0d) {
          latitude_ref = "S";
        }
        else {
          latitude_ref = "N";
        }
        
        String longitude_ref;
        if (location.getLongitude() < 0.0d) {
          longitude_ref = "W";
        }
        else {
          longitude_ref = "E";
        }
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, convert(location.getLatitude()));
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude_ref);
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, convert(location.getLongitude()));
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude_ref);
        // saveAttributes rewrites the file; any failure in this block is only logged, and usePhoto
        // carries on.
        exif.saveAttributes();
      }
    }

    catch (Exception e) {
      Logger.eml("PhotoEst error setting ExifInterface parameters.", e);
    }
    
    // The stored path is the content URI string, not the file path.
    photo.setPhoto_path(photo_path);
    // Offline, the activity stays open on the preview. Retry in the dialog runs usePhoto again
    // and reuses the image already inserted into the MediaStore.
    if(NetworkUtils.getConnectivityStatus(this)){
	    // Removes the image fragment before the activity finishes.
	    getFragmentManager().popBackStack();    
	    final PhotoInspectionProcessPhoto processPhoto = new PhotoInspectionProcessPhoto(photo);
	    // authenticate is started before the camera is released and the activity finishes.
	    processPhoto.authenticate();
	    surfaceDestroyed(surfaceHolder);
	    Intent returnIntent = new Intent();
	    returnIntent.putExtra("type", type);
	    setResult(RESULT_OK, returnIntent);
	    finish();
	    // Zero animations make the finish immediate.
	    overridePendingTransition(0, 0);
    }else {
    	displayConnFailDialog();
    }
  } //End usePhoto()

/**This method maps the screen orientation and deviceOrientation to the camera display orientation */
  public Integer getSurfaceOrientation() {
    // Maps the configuration orientation and the pose code to degrees for setDisplayOrientation:
    // for example, portrait with code 1 gives 90, portrait with code 2 gives 270, and landscape
    // with code 4 gives 180. Code 0, before any reading, reaches the final branch and gives 0.
    int orientation = getResources().getConfiguration().orientation;
    if(orientation == Configuration.ORIENTATION_PORTRAIT && deviceOrientation == 1){
      lastOrientation = 90;
    }

    else if(orientation == Configuration.ORIENTATION_LANDSCAPE && deviceOrientation == 3){
      lastOrientation = 0;
    }
    
    else if(orientation == Configuration.ORIENTATION_LANDSCAPE && deviceOrientation == 4){
      lastOrientation = 180;
    }
    
    else if(orientation == Configuration.ORIENTATION_PORTRAIT && deviceOrientation == 2){
      lastOrientation = 270;
    }

    else if (orientation == Configuration.ORIENTATION_LANDSCAPE && deviceOrientation == 1){
      lastOrientation = 0;
    }
    else if(orientation == Configuration.ORIENTATION_PORTRAIT && deviceOrientation == 3){
      lastOrientation = 270;
    }      
    else if(orientation == Configuration.ORIENTATION_PORTRAIT && deviceOrientation == 4){
      lastOrientation = 90;
    }
    else if(orientation == Configuration.ORIENTATION_LANDSCAPE && deviceOrientation == 2){
      lastOrientation = 180;
    }
    
    else {
      lastOrientation = 0;
    }

    return lastOrientation;
  } //End getSurfaceOrientation()
  
  public String getRealPathFromURI(Context context, Uri contentUri) {
    Cursor cursor = null;
    try { 
      String[] proj = { MediaStore.Images.Media.DATA };
      // Queries only the DATA column, which holds the file path of the media row; the first row is
      // read, and the finally block closes the cursor on every path.
      cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      return cursor.getString(column_index);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }  
  //For the alert Dialog
  public void displayConnFailDialog(){
	  
	  
	// Alert user of connectivity failure and offer to try again
	  AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(this);
	  alertDialogbuilder.setMessage(R.string.photoinspection_conf_conn_fail);
	  // Cancel, or the back key, just dismisses the dialog and leaves the image fragment shown, so
	  // the user can retry or retake.
	  alertDialogbuilder.setCancelable(true);
	  alertDialogbuilder.setNegativeButton(R.string.photoinspection_conn_fail_cancel, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.dismiss();
		}
	});
	  alertDialogbuilder.setPositiveButton(R.string.photoinspection_conn_fail_submit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Retrying runs usePhoto again, which checks connectivity again and reopens this
				// dialog if the device is still offline.
				usePhoto();
				}
		});

	  AlertDialog alertDialog = alertDialogbuilder.create();
	  //show it
	  alertDialog.show();
  }
  
  @Override
	public PageTypeDO getPageInfo() {
		// Builds a new descriptor with fixed values for the page-tagging logger on each call.
		PageTypeDO pt = new PageTypeDO("svc",
				"pnc",
				"aut",
				"aut",
				"n_a",
				"n_a",
				"PhotoInspection: Take photo page"
				);
		return pt;
	}
  
  /**
   * Outline guide drawn inside the area left of or above the camera button; every point is a
   * percentage of the view's size, so the outline scales with the screen.
   */
  public class DrawView extends View {
    Paint paint = new Paint();
    Path path = new Path();
    
    public DrawView(Context context) {
      super(context);
      
      paint.setAntiAlias(true);
      // ARGB translucent white, drawn as a 10 px outline with no fill.
      paint.setColor(0x80FFFFFF);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(10);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      int width = this.getWidth();
      int height = this.getHeight();

      // Points A to J run clockwise around the frame, and quadratic curves with control points at
      // the corners round them off.
      int pixelAx = calcPixels(6.0f, width);        // 6% View Width
      int pixelAy = calcPixels(12.0f, height);      // 12% View
      int pixelBx = calcPixels(9.0f, width);        // 9% View
      int pixelBy = calcPixels(6.0f, height);       // 6% View
      int pixelCx = calcPixels(50.0f, width);       // 50% View
      int pixelCy = calcPixels(3.0f, height);       // 3% View
      int pixelDx = calcPixels(91.0f, width);       // 91% View
      int pixelDy = calcPixels(6.0f, height);       // 6% View
      int pixelEx = calcPixels(94.0f, width);       // 94% View
      int pixelEy = calcPixels(12.0f, height);      // 12% View
      int pixelFx = calcPixels(94.0f, width);       // 94% View
      int pixelFy = calcPixels(88.0f, height);      // 88% View
      int pixelGx = calcPixels(91.0f, width);       // 91% View
      int pixelGy = calcPixels(94.0f, height);      // 94% View
      int pixelHx = calcPixels(50.0f, width);       // 50% View
      int pixelHy = calcPixels(97.0f, height);      // 97% View
      int pixelIx = calcPixels(9.0f, width);        // 9% View
      int pixelIy = calcPixels(94.0f, height);      // 94% View
      int pixelJx = calcPixels(6.0f, width);        // 6% View
      int pixelJy = calcPixels(88.0f, height);      // 88% View
      
      switch (getResources().getConfiguration().orientation)
      {
        // Portrait: straight sides, with the top and bottom edges bowing out to 3% and 97% of the
        // height at their middles.
        case Configuration.ORIENTATION_PORTRAIT:
          path.moveTo(pixelAx, pixelAy);
          path.quadTo(pixelAx, pixelBy, pixelBx, pixelBy);
          path.quadTo(pixelCx, pixelCy, pixelDx, pixelDy);
          path.quadTo(pixelEx, pixelDy, pixelEx, pixelEy);
          
          path.lineTo(pixelFx, pixelFy);
          
          path.quadTo(pixelFx, pixelGy, pixelGx, pixelGy);
          path.quadTo(pixelHx, pixelHy, pixelIx, pixelIy);
          path.quadTo(pixelJx, pixelIy, pixelJx, pixelJy);
          path.close();
          break;
        
        // Landscape, and any other value: C and H move to the left and right midpoints, so the
        // sides bow out to 3% and 97% of the width while the top and bottom stay straight.
        default:
          pixelCx = calcPixels(3.0f, width);
          pixelCy = calcPixels(50.0f, height);
          pixelHx = calcPixels(97.0f, width);
          pixelHy = calcPixels(50.0f, height);
          
          path.moveTo(pixelAx, pixelAy);
          path.quadTo(pixelAx, pixelBy, pixelBx, pixelBy);
          
          path.lineTo(pixelDx, pixelDy);
          
          path.quadTo(pixelEx, pixelDy, pixelEx, pixelEy);
          path.quadTo(pixelHx, pixelHy, pixelFx, pixelFy);
          path.quadTo(pixelFx, pixelGy, pixelGx, pixelGy);
          
          path.lineTo(pixelIx, pixelIy);
          
          path.quadTo(pixelJx, pixelIy, pixelJx, pixelJy);
          path.quadTo(pixelCx, pixelCy, pixelAx, pixelAy);
          path.close();
          break;
      }
      
      canvas.drawPath(path, paint);
    }
    
    /**
     * Floors the percentage share of pixelCount; for example, 6% of 1080 is 64.8, which gives 64.
     */
    public int calcPixels(float percent, int pixelCount) {
      return ((int)Math.floor((pixelCount*(percent/100.0f))));
    }
  }
  
	/**
	 * Paints the bar behind the shutter button and a circle the width of the button around it; it
	 * fills the whole parent so it can draw at the right or bottom edge.
	 */
	public class ButtonTopper extends View{

		Paint paint = new Paint();
		Path path = new Path();

		public ButtonTopper(Context context) {
			super(context);

			paint.setColor(-451062661);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			// SRC mode writes the paint colour as it is, replacing the pixels underneath instead
			// of blending with them.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Reads the button's laid-out size, so the values are 0 until the button has been
			// measured; barHeight is recomputed on every draw.
			int cameraButtonWidth = cameraButton.getWidth();
			// For example, a button 150 px tall gives a 99 px bar.
			barHeight = (int)(cameraButton.getHeight() * .66);


			int width = this.getWidth();
			int height = this.getHeight();

			int title_bar_start_x = 0;
			int title_bar_start_y = 0;
			int title_bar_finish_x = 0;
			int title_bar_finish_y = 0;

			// Landscape draws a full-height strip at the right edge and portrait a full-width
			// strip at the bottom; any other value leaves all four at 0, an empty rectangle.
			switch(getResources().getConfiguration().orientation){

			case Configuration.ORIENTATION_LANDSCAPE: 
				title_bar_start_x = width - barHeight;
				title_bar_start_y = 0;
				title_bar_finish_x = width;
				title_bar_finish_y = height;
				break;

			case Configuration.ORIENTATION_PORTRAIT:
				title_bar_start_x = 0;
				title_bar_start_y = height - barHeight;
				title_bar_finish_x = width;
				title_bar_finish_y = height;
				break;
			}


			// Half the button width serves as both the x and y offset of the centre and as the
			// radius.
			int xPosition = cameraButton.getLeft() + cameraButtonWidth /2;
			int yPosition = cameraButton.getTop() + cameraButtonWidth /2;
			int radius = cameraButtonWidth /2;

			canvas.drawCircle(xPosition, yPosition, radius, paint);
			canvas.drawRect(title_bar_start_x, title_bar_start_y, title_bar_finish_x, title_bar_finish_y, paint);
			
			// For example, a 99 px bar and a 59 px flash icon give hop 20, which pads the icon on
			// all sides; no padding is set when the icon is as tall as the bar or taller.
			int flashButtonHeight = flashButton.getHeight();
			int flashButtonHop = barHeight - flashButtonHeight;
			int hop = flashButtonHop / 2;			
			if(hop > 0){
				flashButton.setPadding(hop, hop, hop, hop);
			}
		}
	}
	
	/**
	 * Formats a decimal coordinate as EXIF rationals for degrees, minutes and seconds in
	 * thousandths; for example, 40.446195 gives roughly 40/1,26/1,46302/1000, and the string ends
	 * with a comma.
	 */
	public String convert(double coordinate) {
		StringBuilder sb = new StringBuilder(20);
		// the sign is dropped, it is written in the ref tag
		coordinate = Math.abs(coordinate);

		int degree = (int)coordinate;

		// Scaling by 60 and subtracting the whole degrees leaves only the fraction, now expressed
		// in minutes.
		coordinate *= 60;
		coordinate -= (degree * 60.0d);

		int minute = (int)coordinate;

		coordinate *= 60;
		coordinate -= (minute * 60.0d);

		// Seconds keep three decimals through scaling to thousandths, to match the /1000
		// denominator; anything smaller is truncated.
		int second = (int)(coordinate*1000.0d);


		sb.setLength(0);
		sb.append(degree);
		sb.append("/1,");
		sb.append(minute);
		sb.append("/1,");
		sb.append(second);
		sb.append("/1000,");
		return sb.toString();
	}
}//End PhotoInspectionCameraActivity class
