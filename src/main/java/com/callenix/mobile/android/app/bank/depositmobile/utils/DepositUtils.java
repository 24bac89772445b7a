/*
 * Static helpers for the mobile check-deposit flow. They clear the deposit session and its stored
 * check images, decide whether to offer a feedback survey, read deposit limits and
 * location-request settings from client configuration, and choose camera picture and preview
 * sizes. Most settings come from ClientConfigurationManager under the "bank" group, with a
 * built-in default, and are read again on each call. The survey flag is the exception: it is
 * cached in a static field. The camera helpers share one rule: take an exact size if it is listed,
 * otherwise the largest size whose width-to-height ratio equals the target exactly.
 */
package com.callenix.mobile.android.app.bank.depositmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.location.internal.USAALocationRequest;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class DepositUtils {
		
	/**
	 * Holds three states. It is null until the first popOpinionLabSurvey call loads it from
	 * configuration. Once it is set false it stays false for the rest of the process, because
	 * nothing here sets it back to null.
	 */
	public static Boolean shouldPopOpinionLabSurvey = null;
    
    /**
     * USE WITH CAUTION: this will completely destroy the entire deposit session
     */
    public static void destroySession ()
    {
    	// Passing true clears the accounts as well as the checks.
    	destroySession(true);
    }
    
	/**
	 * Deletes the session image files and clears the deposit session;
	 * accounts are cleared too when clearAccounts is true, otherwise only the checks
	 */
    public static void destroySession (boolean clearAccounts)
	{
		// Handle images
		deleteAllSessionImageFiles();

		// The image files are already deleted by this point, even when no deposit session object
		// exists.
		if(ApplicationSession.getInstance().getDepositSession() != null)
		{
			// Handle everything else
			if (clearAccounts)
			{
				ApplicationSession.getInstance().getDepositSession().clearAllData();
			}
			else
			{
				ApplicationSession.getInstance().getDepositSession().clearAllChecks();				
			}
			
		}
	}

	/**
	 * Call this from deposit activities before finish is called
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean popOpinionLabSurvey(final Context context)
	{						
		// Stays false when context is not a FragmentActivity, because the dialog needs its support
		// fragment manager. In that case nothing is shown and context is not finished here.
		boolean showSurvey = false;

		// Loaded only on the first call, with false as the default when the property is absent.
		if (shouldPopOpinionLabSurvey == null) {
			shouldPopOpinionLabSurvey = ClientConfigurationManager.getInstance().getBooleanProperty("bank", "isDepositAtMobileOpinionLabOn", false);
		}

		if (context != null && context instanceof FragmentActivity)
		{			
			// Fire the survey only 10% of the time for market builds, unless off
			if (shouldPopOpinionLabSurvey & ApplicationSession.getInstance().isMarketBuild())
			{
				// Uses the current millisecond as the sample. A miss writes false into the shared
				// static flag, so no later call in this process shows the survey. A hit keeps it
				// true, and the next market-build call samples again. Non-market builds skip
				// sampling.
				if(Calendar.getInstance().getTimeInMillis() % 10 != 0)
				{
					shouldPopOpinionLabSurvey  = false;
				}
			}
			
			if(shouldPopOpinionLabSurvey){
				// Both buttons dismiss the dialog and then finish the calling activity, so a true
				// result means finishing is left to the dialog.
				DialogHelper.showConfirmDialogFragment(((FragmentActivity)context).getSupportFragmentManager(), "Dialog", context.getString(R.string.deposit_success_opinion_lab_ask), context.getString(R.string.deposit_success_opinion_lab_ask_yes), context.getString(R.string.deposit_success_opinion_lab_ask_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// Joins the app version code, phone type and OS release with pipes, e.g.
						// "123|Maker_Phone_2|9".
						String customVar = AppProperties.getAppVersionCode() + "|" + getPhoneType() + "|" + android.os.Build.VERSION.RELEASE;
						Intent intent = new Intent(BaseApplicationSession.getInstance()
								.getApplicationContext(), WebActivity.class);
						intent.putExtra("RawUrl", "https://secure.docurate.com/ccc01/o.asp?id=YOUR_SURVEY_ID&resize=false&custom_var=" + customVar);
						// The activity is started from the application context, which has no task
						// of its own, so FLAG_ACTIVITY_NEW_TASK is required.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						BaseApplicationSession.getInstance().startActivity(intent);
						((Activity)context).finish();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						((Activity)context).finish();
					}
				});
				
			}

			// Reports the flag after sampling, so the result matches whether the dialog was shown.
			showSurvey = shouldPopOpinionLabSurvey;
		}

		return showSurvey;
	}
	
	private static int maxChecks = 0;
	/**
	 * @return int - the current configured number of max checks that can be presented for a single deposit
	 */
	public static int getMaxChecks()
	{
		// Re-read from configuration on every call, defaulting to 10. The static field only holds
		// the last value read.
		maxChecks = ClientConfigurationManager.getInstance().getIntProperty("bank", "depositMaxChecksHigh", 10);
		return maxChecks;
	}
	
	/**
	 * @return manufacturer and model joined by underscores, with spaces replaced by underscores
	 */
	public static String getPhoneType(){
		// E.g. manufacturer "Maker" and model "Phone 2" give "Maker_Phone 2", which the next line
		// turns into "Maker_Phone_2".
		String phoneType = String.format("%s_%s", android.os.Build.MANUFACTURER, android.os.Build.MODEL);
		phoneType = phoneType.replaceAll(" ", "_");
		return phoneType;
	}
	/**
	 * Will delete all stored check image files
	 */
	public static void deleteAllSessionImageFiles()
	{
	    // Walks the app's private files directory and deletes each file whose name starts with the
	    // check-image prefix. All other files are left alone.
	    for (String str : BaseApplicationSession.getInstance().fileList())
	    {
	        if (str.startsWith("BANK_DEPOSIT_CHECK"))
	        {
	        	File fileToDelete = BaseApplicationSession.getInstance().getFileStreamPath(str);
	        	fileToDelete.delete();
	        	Logger.i("deleted file: " + str);                            	
	        }
	    }
	}
	
	/**
	* Description: Create a location request utilizing client configuration for the properties
	*/
	public static USAALocationRequest getDepositMobileLocationRequest()
	{
		ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
		USAALocationRequest r = null;
		r = USAALocationRequest.getDefaultLocationRequest();
		// Defaults are 10000 meters of distance, a 5000 ms fix timeout and a maximum latency of
		// 172800000 ms, which is 48 hours.
		r.setMaximumDistanceInMetersAllowed(ccm.getFloatProperty("bank", "dmMaxDistance", 10000));
		r.setLocationFixTimeout(ccm.getIntProperty("bank", "dmLocTimeout", 5000));
		r.setMaximumLatencyInMillisAllowed(ccm.getLongProperty("bank", "dmMaxLatency", 172800000));
		
		return r;
	}
	
	@SuppressWarnings("deprecation")
    public static Size[] getCameraSizes(Camera camera)
	{
        // Tries 1280x720 (16:9) for both the picture and preview sizes. If no picture size fits,
        // it retries both at 1280x960 (4:3). It returns {picture size, preview size}, either of
        // which may be null, and writes the sizes it found into this Parameters object.
        Camera.Parameters params = camera.getParameters();

        Size cameraSize = null;
        List<Size> sizes = params.getSupportedPreviewSizes();
        
        final int preferredWidth = 1280;
        
        int preferredHeight = 720;

        cameraSize = getIdealSize(preferredWidth, preferredHeight, params.getSupportedPictureSizes());
        
        Size idealSize = getIdealSize(preferredWidth, preferredHeight, sizes);
        
        // Only a missing picture size triggers the fallback. A found picture size with no 16:9
        // preview keeps the 16:9 attempt and leaves the preview null.
        if (cameraSize == null)
        {
            // no 16:9 picture size available, fall back to 4:3
            preferredHeight = 960;
            idealSize = getIdealSize(preferredWidth, preferredHeight, sizes);
            cameraSize = getIdealSize(preferredWidth, preferredHeight, params.getSupportedPictureSizes());
        }
        
        Logger.i("ideal size = " + idealSize + ", camera size = " + cameraSize);
        
        // The preview size is set only when a picture size was also found.
        if (idealSize != null && cameraSize != null)
        {
            Logger.i("setting best size to : " + idealSize.width + " x " + idealSize.height);
            // set a good preview size
            params.setPreviewSize(idealSize.width, idealSize.height);
        }

        if (cameraSize != null)
        {
            Logger.i("setting best camera size to: " + cameraSize.width + " x " + cameraSize.height);
            // set the best camera size
            params.setPictureSize(cameraSize.width, cameraSize.height);
        }
        
        return new Size[] { cameraSize, idealSize };

	}
	
	/**
	 * E.g. for target 1280x720 with sizes 1920x1080 and 640x480, there is no exact match, so the
	 * ratio search picks 1920x1080 (ratio 16/9). If neither 1280x720 nor any 16:9 size is listed,
	 * the result is null.
	 */
	private static Size getIdealSize(int targetWidth, int targetHeight, List<Size> sizes)
	{
        double preferredRatio = (double)targetWidth / (double)targetHeight;

        Size idealSize = null;
        
        for (Iterator<Size> iter = sizes.iterator(); iter.hasNext();)
        {
            Size s = iter.next();
            if (s.width == targetWidth && s.height == targetHeight)
            {
                idealSize = s;
                break;
            }
        }
        
        // if we have no ideal, we have to guess
        if (idealSize == null)
        {
            idealSize = getIdealSizeByRatio(preferredRatio, sizes);
        }
        
        return idealSize;
	}
	
	/**
	 * Scans from the last entry to the first, keeping the largest area whose ratio equals the
	 * target exactly. The strict greater-than means equal areas keep the higher index. If nothing
	 * matches, index stays 0 and the first listed size is returned, whatever its ratio.
	 */
	public static Size getLargestPictureSize(Camera camera)
	{
	    Size largest = null;
	    final Camera.Parameters params = camera.getParameters();
	    int index = 0;
	    int max = 0;
	    double desiredRatio;
	    
	    List<Size> sizes = params.getSupportedPictureSizes();
	    
	    ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
	    // Defaults to true, which selects 4:3.
	    boolean shouldUseAltHeight = ccm.getBooleanProperty("bank", "shouldUseAltHeight", true);
	    
	    if (shouldUseAltHeight)
	    {
	    	//Altered Height is 4:3
	    	desiredRatio = 4.0/3.0;
	    }
	    else
	    {
	    	//Capture Resolution is 16:9
	    	desiredRatio = 16.0/9.0;
	    }

	    Size s;
	    int size;
	    double ratio;

	    for (int i = sizes.size() - 1; i >= 0; i--)
	    {
	        s = sizes.get(i);
	        size = s.height * s.width;
	        ratio = (double)s.width / (double)s.height;
	        if (size > max && ratio == desiredRatio)
	        {
	            index = i;
	            max = size;
	        }
	    }

	    largest = sizes.get(index);
	    
	    return largest;
	
	}
	
	/**
	 * Same scan as getLargestPictureSize, but over preview sizes and matching pictureSize's ratio.
	 * E.g. a 4000x3000 picture asks for 4:3 previews. With no match, the first listed preview size
	 * is returned.
	 */
	public static Size getLargestPreviewSize(Camera camera, Size pictureSize)
	{
	    Size largest = null;
	    final Camera.Parameters params = camera.getParameters();
	    int index = 0;
	    int max = 0;
	    double desiredRatio;
	    
	    List<Size> sizes = params.getSupportedPreviewSizes();

	    desiredRatio = (double)pictureSize.width / (double)pictureSize.height;

	    Size s;
	    int size;
	    double ratio;

	    for (int i = sizes.size() - 1; i >= 0; i--)
	    {
	        s = sizes.get(i);
	        size = s.height * s.width;
	        ratio = (double)s.width / (double)s.height;
	        if (size > max && ratio == desiredRatio)
	        {
	            index = i;
	            max = size;
	        }
	    }

	    largest = sizes.get(index);
	    
	    return largest;
	
	}
	
    /**
     * Only narrows: an image at or below the configured width comes back as the same Bitmap
     * object.
     */
    public static Bitmap scaleImage(Bitmap bitmap)
    {
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();
		
		ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
		// The width limit comes from configuration as text, defaulting to 1280. A non-numeric
		// value makes parseInt throw.
		String getWidth = ccm.getProperty("bank", "maxImageWidth", Integer.toString(1280));
		
		final int desiredWidth = Integer.parseInt(getWidth);

		Bitmap scaledBitmap = bitmap;

		if (originalWidth > desiredWidth)
		{
			// scale down to the maximum width, keeping the aspect ratio
			double newHeight = originalHeight / ((double)originalWidth / (double)desiredWidth);

			// E.g. 2560x1920 with limit 1280 gives a divisor of 2.0 and a new height of 960, so
			// the result is 1280x960. The height is truncated to an int and filtering is off.
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, (int)newHeight, false);
		}
		
		return scaledBitmap;
    }
	
	/**
	 * E.g. desired 16/9 with sizes 1920x1080 and 1280x720 picks 1920x1080, since 2073600 pixels
	 * beats 921600. Returns null when no size has exactly the desired ratio.
	 */
	private static Size getIdealSizeByRatio(double desiredAspectRatio, List<Size> sizes)
	{
	    //Oversimplified algorithim:
	    //iterate all available sizes and return a maximum (w x h) size with a matching ratio
	    
	    Size largestSize = null;
	    
	    int largestPixelCount = 0;
	            
	    for (Iterator<Size> iter = sizes.iterator(); iter.hasNext();)
	    {
	        Size s = iter.next();
	        // Every size is logged, whether or not it matches.
	        if (s.width * s.height > largestPixelCount && ((double)s.width / (double)s.height) == desiredAspectRatio)
	        {
	            largestSize = s;

	            largestPixelCount = s.width * s.height;
	        }

	        Logger.i("w x h: " + s.width + " x " + s.height);
	    }

	    return largestSize;

	}
	
}
