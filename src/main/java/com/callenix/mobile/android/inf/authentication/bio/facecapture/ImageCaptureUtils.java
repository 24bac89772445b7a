package com.callenix.mobile.android.inf.authentication.bio.facecapture;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Debug;
import android.view.Display;
import android.view.WindowManager;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.imagecapture.exception.CameraNotSupportedException;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.Collections;
import java.util.List;

/**
 * Static helpers for the android.hardware.Camera API that choose and apply picture settings, and
 * fall back to a 480x640 picture size when the first attempt fails.
 */
public class ImageCaptureUtils {

	

    /**
     * Get the best resolution value that's within our preconfigured range.
     *
     * @param resolutions The current returning set of supported picture resolutions from the camera.
     * @return The index into the array for the best value matching our preconfigured range, or -1 if none matches.
     */
    public static int getBestResolutionIndex(final List<Camera.Size> resolutions,double maxSize, double minSize) {
    	int index = -1;
    	Logger.d("maxSize=", maxSize, " minSize=", minSize);
    	
    	for (int i = 0; i < resolutions.size(); i++) {
    		Logger.d("size.width: ", resolutions.get(i).width, ", size.height)", resolutions.get(i).height);
    		// Megapixels are width*height/1,000,000; for example, 1280x960 gives 1.2288.
    		double megapixels = ((double) resolutions.get(i).width) * resolutions.get(i).height / 1000000.0;
    	     // The ratio is height/width, so 640x480 gives 0.75 and 1280x720 gives 0.5625.
    	     double aspectRatio = (double) resolutions.get(i).height / resolutions.get(i).width;
    	     Logger.d("megapixels", megapixels, " aspectRatio=", aspectRatio);
    	     // All bounds are inclusive, and the ratio window accepts only sizes close to 4:3. The
    	     // first match wins, so the caller's sort order decides which size is picked.
    	     if (megapixels <= maxSize && megapixels >= minSize && aspectRatio <= .77 && aspectRatio >= .73) {
    	    	 Logger.i("Found Resolution Match");
    	    	 return i;
    	     }
    	 }
    	// Returns -1 when nothing matches, which includes an empty list.
    	return index;
    }

    
    public static void setCameraParameters(Camera mCamera,ImageCaptureHelper captureHelper) throws CameraNotSupportedException {
    	
    	
    	Camera.Parameters parameters;
		parameters = mCamera.getParameters();

		//supported picture sizes, sorted largest first
		List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
    	
    	// With this largest-first order, getBestResolutionIndex returns the largest size in range,
    	// and the fallback loop below walks the same list from its smallest end.
    	Collections.sort(sizes, new MegaPixelComparable());
    	
		try {
			
			
			int index = -1;
			
			// Low-memory devices use the helper's separate megapixel range.
			if (isLowAvailableMemory())
			{
			index = getBestResolutionIndex(sizes, captureHelper.mLowMemoryMaxSize, captureHelper.mLowMemoryMinSize);
			}
			else
			{
			index = getBestResolutionIndex(sizes, captureHelper.mMaxSize, captureHelper.mMinSize);
			}
	    	
	    	if ( index == -1 )
	    	{
	    	Logger.i("Index is -1");
	    	// This is thrown only to reach the fallback below.
	    	throw new Exception();
	    	}
			
			
			parameters.setPictureSize(sizes.get(index).width, sizes.get(index).height);
			for(int i = 0; i<parameters.getSupportedPictureFormats().size(); i++){
            	Logger.d("format supported: " + parameters.getSupportedPictureFormats().get(i));	
			}

			// JPEG quality is applied only when JPEG is the requested format.
			if(captureHelper.imageFormat == ImageFormat.JPEG){
				parameters.setJpegQuality(captureHelper.getQuality());
			}
			parameters.setPictureFormat(captureHelper.imageFormat);

			//set colouring effects if necessary
			if(captureHelper.colorEffect != null){
				parameters.setColorEffect(captureHelper.colorEffect);
			}

			//commit the parameters to the camera instance
			mCamera.setParameters(parameters);
			logCameraParameters(mCamera);
		} catch (Exception e) {
            Logger.e("Could not set camera parameters to 480x640");
            Logger.e("Setting to alternate: 480x640");
            String alternateFailure = "Failed to set Camera Parameters.  Attempting to set AlternateFailure - Android CheckPhotoActivity: Camera Parameters: " + mCamera.getParameters().getPictureSize().width + " x " + mCamera.getParameters().getPictureSize().height;
            Logger.e("BIOMETRIC_FAILED_CAMERA_PARAMTERS", alternateFailure, e);
			try {
				// Only a size of exactly 480x640, in either orientation, is accepted. If none exists, parameters
				// still holds whatever the first attempt set before it failed, and it is committed
				// anyway.
				for (int i = sizes.size()-1; i >= 0; i--) {
					
					if (((sizes.get(i).width <= 480 && sizes.get(i).height <= 640) && (sizes.get(i).width >= 480 && sizes.get(i).height >= 640)) || (sizes.get(i).width == 640 && sizes.get(i).height == 480)) {
						Logger.d("Selecting Size:" + sizes.get(i).width + " " + sizes.get(i).height);
							parameters.setPictureSize(sizes.get(i).width, sizes.get(i).height);
						break;
					} 
				}
				
            //commit the parameters to the camera instance
            mCamera.setParameters(parameters);
            
            logCameraParameters(mCamera);

            
			} 
			catch (Exception e2){
				
				// Any failure here reaches the caller as CameraNotSupportedException.
				processFailedCameraException(mCamera, e2);
			}
			
		} 
    }
    
    /**
     * This variant also sets a preview size. BiometricUtil chooses both sizes from the surface,
     * with the height passed before the width.
     */
    public static void setCameraParameters(Camera mCamera,ImageCaptureHelper captureHelper, int surfaceWidth, int surfaceHeight) throws CameraNotSupportedException {
    	
    
    	Camera.Parameters parameters;
		parameters = mCamera.getParameters();
		
		//supported picture sizes, sorted largest first
		List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
    	
    	Collections.sort(sizes, new MegaPixelComparable());
    	
		// supported preview sizes, sorted largest first
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
		Collections.sort(previewSizes, new MegaPixelComparable());
		
		
		try {
			
			Camera.Size finalSize = null;
			Camera.Size finalPreviewSize = null;
			
			finalSize = BiometricUtil.getOptimalCameraSize(sizes, surfaceHeight, surfaceWidth);
			finalPreviewSize = BiometricUtil.getOptimalPreviewSize(previewSizes, surfaceHeight, surfaceWidth);
			
			Logger.d("Camera default Preview size: Width x Height: " + parameters.getPreviewSize().width+" x "+parameters.getPreviewSize().height);
			Logger.d("Camera optimal Preview size: Width x Height: " + finalPreviewSize.width+" x "+finalPreviewSize.height);
			
			parameters.setPictureSize(finalSize.width, finalSize.height);
			parameters.setPreviewSize(finalPreviewSize.width, finalPreviewSize.height);
	
			if(captureHelper.imageFormat == ImageFormat.JPEG){
				parameters.setJpegQuality(captureHelper.getQuality());
			}
			parameters.setPictureFormat(captureHelper.imageFormat);
			parameters.setPreviewFormat(ImageFormat.NV21);
	
			//set colouring effects if necessary
			if(captureHelper.colorEffect != null){
				parameters.setColorEffect(captureHelper.colorEffect);
			}
	
			//commit the parameters to the camera instance
			mCamera.setParameters(parameters);
			logCameraParameters(mCamera);
		} catch (Exception e) {
			
			Logger.d("Could not set camera parameters to 480x640");
            Logger.d("Setting to alternate: 480x640");
            String alternateFailure = "Failed to set Camera Parameters.  Attempting to set AlternateFailure - Android CheckPhotoActivity: Camera Parameters: " + mCamera.getParameters().getPictureSize().width + " x " + mCamera.getParameters().getPictureSize().height;
            Logger.eml(alternateFailure, e);
			try {
				// Only the picture size falls back. The preview size chosen above stays in
				// parameters.
				for (int i = sizes.size()-1; i >= 0; i--) {
					
					if (((sizes.get(i).width <= 480 && sizes.get(i).height <= 640) && (sizes.get(i).width >= 480 && sizes.get(i).height >= 640)) || (sizes.get(i).width == 640 && sizes.get(i).height == 480)) {
						Logger.d("Selecting Size:" + sizes.get(i).width + " " + sizes.get(i).height);
							parameters.setPictureSize(sizes.get(i).width, sizes.get(i).height);						
						break;
					} 
				}
				
            //commit the parameters to the camera instance
            mCamera.setParameters(parameters);
            
            logCameraParameters(mCamera);
		
			} 
			catch (Exception e2){
				
				processFailedCameraException(mCamera, e2);
			}
		} 
    }
    
    private static void logCameraParameters(Camera mCamera) {
        Logger.d("Camera Parameters: ", mCamera.getParameters().getPictureSize().width, " x ", mCamera.getParameters().getPictureSize().height);
    }
    
    /**
     * Logs the failure and always throws, so a caller never continues past this call.
     */
    private static void processFailedCameraException(Camera mCamera,Exception e)
            throws CameraNotSupportedException{
    
    	Logger.e("surfaceCreated:parameters exception", e);
        String aFailure = "Failed to set Camera Parameters.  Attempting to set AlternateFailure - Android CheckPhotoActivity: Camera Parameters: " + mCamera.getParameters().getPictureSize().width + " x " + mCamera.getParameters().getPictureSize().height;
        Logger.eml(aFailure, e);
        throw new CameraNotSupportedException();
    }
    
    /**
     * Memory is reported as low when the smaller display side is 320 px or less, or when the
     * device's per-app memory class minus the native heap size in MB is 4 or less.
     */
    private static boolean isLowAvailableMemory () {
      	 
     	Display display = ((WindowManager) BaseApplicationSession.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int cx;
      	int cy;

		cx = display.getWidth();
		cy = display.getHeight();
       int minDisplaySize = Math.min(cx, cy);
      	
      	
   	   //native heap size in MB
       long maxMem =  Debug.getNativeHeapSize() / 1024 / 1024;
     		
       ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
       ActivityManager activityManager = (ActivityManager) BaseApplicationSession.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
       activityManager.getMemoryInfo(memInfo);
       
     // Limit to use by application on this device (MB)
       long applicationMemLimit = activityManager.getMemoryClass();
       
       int totalApplicationMemLimit = (int)applicationMemLimit;
       int totalMemoryHeapSize = (int)maxMem;
       
       Logger.d("Minimum Display Size: " + minDisplaySize + "px");
       Logger.d("Total Memory Heap Size: " + maxMem + "MB");
       Logger.d("Total Application Memory Limit: " + totalApplicationMemLimit + "MB");

      	boolean lowAvailableMemory = false;
        if (minDisplaySize <= 320)
      	{
        	Logger.i("Screen Size is 320. Low Available Memory = true");
        	lowAvailableMemory = true;
      	}
        else
        {
        	// This is true once the native heap comes within 4 MB of the limit, and a heap above
        	// the limit gives a negative difference, which also counts as low.
        	if ((totalApplicationMemLimit - totalMemoryHeapSize) <= 4)
        	{
        		Logger.i("Less than 4 MB of Available Memory. Low Available Memory = true");
        		lowAvailableMemory = true;
        	}
            else
            {
                  Logger.i("Low Available Memory = false");
                  lowAvailableMemory = false;
            }
        }
        
   		return lowAvailableMemory;
   		
    }
    
    
}
