package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 *
 * USAA android device/os property utility
 */
public class DeviceProperties
{
	/**
	 * Empty string means the identifier has not been computed yet. An empty result is stored the
	 * same way, so it is computed again on the next call.
	 */
	private static String deviceIdentifierCache = "";
	/**
	 * Each Boolean cache below is null until its first probe and then keeps the result for the
	 * life of the process.
	 */
	private static Boolean hasGoogleApisCache = null;
	private static Boolean hasLocationFeatureCache = null;
	private static Boolean hasCameraCache = null;
	private static Boolean hasCameraWithAutoFocusLensCache = null;
	private static Boolean hasFrontFacingCamera = null;
	private static Boolean hasCameraFlash = null;
	private static Boolean hasFrontFacingCameraOnly = null;
	private static Boolean isRotationOffBy180 = null;
	private static Boolean hasAmazonGestureApisCache = null;
	private static Boolean hasAmazonHomeApisCache = null;

	/**
	 * Get the mobile app specific device identifier. Uses the telephony device ID and if null uses built in android ID and if that is null uses different property data to create a hash in the style of ID.
	 *
	 * @return the mobile app specific device identifier
	 */
	public static String getDeviceIdentifier()
	{
		// Tries the telephony ID first, then ANDROID_ID, then a hash of build properties. The
		// first non-empty value wins and is cached.
		if (!StringFunctions.isNullOrEmpty(deviceIdentifierCache))
		{
			return deviceIdentifierCache;
		}

		String deviceIdentifer = "";
		TelephonyManager phoneManager = getTelephonyManager();
		if (phoneManager != null)
		{
			deviceIdentifer = phoneManager.getDeviceId();
		}
		if (StringFunctions.isNullOrEmpty(deviceIdentifer))
		{
			String androidId = Settings.Secure.getString(BaseApplicationSession.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!StringFunctions.isNullOrEmpty(androidId))
			{
				deviceIdentifer = androidId;
			}
			else
			{
				// The build fields are joined with no separator and hashed as one string.
				// Reordering or adding a field changes the identifier for every device that
				// reaches this branch.
				StringBuilder deviceProps = new StringBuilder();
				deviceProps.append(Build.BOARD);
				deviceProps.append(Build.BRAND);
				deviceProps.append(Build.CPU_ABI);
				deviceProps.append(Build.DEVICE);
				deviceProps.append(Build.DISPLAY);
				deviceProps.append(Build.ID);
				deviceProps.append(Build.MANUFACTURER);
				deviceProps.append(Build.MODEL);
				deviceProps.append(Build.PRODUCT);
				deviceIdentifer = HashFunctions.md5(deviceProps.toString());
			}
		}

		Logger.d("deviceIdentifier={}", deviceIdentifer);

		deviceIdentifierCache = deviceIdentifer;
		return deviceIdentifer;
	}

	/**
	 * Indicates whether the device is a large screen or not.
	 *
	 * @return true if the display is xlarge; false otherwise.
	 */
	public static boolean isXlargeScreen()
	{
		// screenLayout also carries other flag bits, so only the size bits are compared.
		return ((BaseApplicationSession.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}

    /**
     * Detects whether the Google maps API is present on the device.
     * @return true if com.google.android.maps.MapView class exists
     */
	public static boolean hasGoogleApis()
	{
		if (hasGoogleApisCache == null)
		{
			// A missing class shows up as ClassNotFoundException. Either outcome is cached, so the
			// lookup runs once.
			try
			{
				Class<?> mapsClass = Class.forName("com.google.android.maps.MapView");
				if (mapsClass == null)
				{
					hasGoogleApisCache = Boolean.FALSE;
				}
				else
				{
					hasGoogleApisCache = Boolean.TRUE;
				}
			}
			catch (ClassNotFoundException e)
			{
				hasGoogleApisCache = Boolean.FALSE;
			}
		}
		return hasGoogleApisCache;
	}

    /**
     * Detects for availability of the Amazon device Home API.
     * @return true if com.amazon.device.home.HomeManager class exists
     */
	public static boolean hasAmazonHomeApis()
	{
		if (hasAmazonHomeApisCache == null)
		{
			try
			{
				Class<?> homeManagerClass = Class.forName("com.amazon.device.home.HomeManager");
				if (homeManagerClass == null)
				{
					hasAmazonHomeApisCache = Boolean.FALSE;
				}
				else
				{
					hasAmazonHomeApisCache = Boolean.TRUE;
				}
			}
			catch (ClassNotFoundException e)
			{
				hasAmazonHomeApisCache = Boolean.FALSE;

			}
		}

		Logger.d("hasAmazonHomeApisCache: ", hasAmazonHomeApisCache);
		return hasAmazonHomeApisCache;
	}

    /**
     * Detects for availability of the Amazon device Gestures API.
     * @return true if com.amazon.motiongestures.GestureManager class exists
     */
	public static boolean hasAmazonGestureApis()
	{
		if (hasAmazonGestureApisCache == null)
		{
			try
			{
				Class<?> gestureManagerClass = Class.forName("com.amazon.motiongestures.GestureManager");
				if (gestureManagerClass == null)
				{
					hasAmazonGestureApisCache = Boolean.FALSE;
				}
				else
				{
					hasAmazonGestureApisCache = Boolean.TRUE;
				}
			}
			catch (ClassNotFoundException e)
			{
				hasAmazonGestureApisCache = Boolean.FALSE;

			}
		}

		Logger.d("hasAmazonGestureApisCache: ", hasAmazonGestureApisCache);
		return hasAmazonGestureApisCache;
	}

    /**
     * Detects for system feature android.hardware.location - indicates that the device supports location.
     * @return true if device supports location.
     */
	public static boolean hasLocationFeature()
	{
		if (hasLocationFeatureCache == null)
		{
			boolean hasFeature = BaseApplicationSession.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
			hasLocationFeatureCache = Boolean.valueOf(hasFeature);
		}
		return hasLocationFeatureCache;
	}

	/**
	 * Determines if the device has a rear-facing camera.
	 * @return true if the device has a re-facing camera.
	 */
	public static boolean hasRearFacingCamera()
	{
		if (hasCameraCache == null)
		{
			// False when every reported camera is front-facing, including a device with no cameras
			// at all.
			hasCameraCache = Boolean.valueOf(!hasFrontCameraReportedAsRearCamera());
		}
		return hasCameraCache;
	}

	/**
	 * Determines if a device has a front-facing camera reported as rear camera, i.e. every reported camera is front-facing.
	 * @return true if all reported cameras are front-facing.
	 */
	private static boolean hasFrontCameraReportedAsRearCamera()
	{
		// One CameraInfo is reused for every index, and each getCameraInfo call overwrites it.
		Camera.CameraInfo info = new Camera.CameraInfo();
		int frontCount = 0;
		for (int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			try
			{
				Camera.getCameraInfo(i, info);
				Logger.i("camera found - " + info.facing);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					frontCount++;
				}
			}
			catch (Exception e)
			{
				// A camera whose info can't be read is not counted as front-facing. With two
				// cameras where one fails, the method returns false.
				e.printStackTrace();
			}
		}

		// With no cameras, 0 == 0 makes this true.
		return frontCount == Camera.getNumberOfCameras();
	}

	/**
	 * Determines the camera ID of the given type.
	 * @param type either CAMERA_FACING_BACK or CAMERA_FACING_FRONT
	 * @return -1 if a camera of the given type isn't found, otherwise the ID of the first found camera of the given type.
	 */
	public static int getCameraId(int type)
	{
		// Returns the lowest matching index, so with two back cameras the first one is chosen.
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			Camera.getCameraInfo(i, info);
			if (info != null && info.facing == type)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Determines if the front and back cameras are reported reversed
	 * @return true if front and back cameras are reported reversed
	 */
	public static boolean isRotationOffBy180()
	{
		if (isRotationOffBy180 == null)
		{
			boolean isReportedAsReversed = false;
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Only the two-camera case is examined, and any other count leaves the result false.
			if (Camera.getNumberOfCameras() == 2)
			{
				Camera.getCameraInfo(0, info);
				if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) && (info.orientation == 270))
				{
					isReportedAsReversed = true;
				}
				Camera.getCameraInfo(1, info);
				if ((info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) && (info.orientation == 90))
				{
					isReportedAsReversed = isReportedAsReversed && true;
				}
				else
				{
					isReportedAsReversed = isReportedAsReversed && false;
				}
			}
			isRotationOffBy180 = Boolean.valueOf(isReportedAsReversed);
		}
		return isRotationOffBy180;
	}

	/**
	 * Determines if a device has a rear-facing camera with an auto-focus lens.
	 * @return true if the device has a re-facing camera with an auto-focus lens.
	 */
	public static boolean hasRearFacingCameraWithAutoFocusLens()
	{
		if (hasCameraWithAutoFocusLensCache == null)
		{
			// Runs the same all-front-facing test as hasRearFacingCamera, also requires the
			// auto-focus camera feature, and keeps the result in its own cache.
			hasCameraWithAutoFocusLensCache = Boolean.valueOf(!hasFrontCameraReportedAsRearCamera()
					&& BaseApplicationSession.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS));
		}
		return hasCameraWithAutoFocusLensCache;
	}

	/**
	 * Determines if the device has a front-facing camera.
	 * @return true if the device has a front-facing camera.
	 */
	public static boolean hasFrontFacingCamera()
	{
		if (hasFrontFacingCamera == null)
		{
			// True when the system feature is declared or when at least one camera is reported
			// and every reported camera is front-facing.
			hasFrontFacingCamera = Boolean.valueOf(BaseApplicationSession.getInstance().getPackageManager().hasSystemFeature("android.hardware.camera.front")
					|| (Camera.getNumberOfCameras() > 0 && hasFrontCameraReportedAsRearCamera()));
		}
		return hasFrontFacingCamera;
	}

	/**
	 * Determines if a device only has a front-facing camera
	 * @return true if a front-facing camera is found and only one camera is found
	 */
	public static boolean hasOnlyFrontFacingCamera()
	{
		if (hasFrontFacingCameraOnly == null)
		{
			// Exactly one camera is required, so a front camera plus a back camera gives false.
			hasFrontFacingCameraOnly = Boolean.valueOf(hasFrontFacingCamera() && Camera.getNumberOfCameras() == 1);
		}
		return hasFrontFacingCameraOnly;
	}

	/**
	 * Determines if the device has a camera flash.
	 * @return true if the device has a camera flash
	 */
	public static boolean hasCameraFlash()
	{
		if (hasCameraFlash == null)
		{
			hasCameraFlash = Boolean.valueOf(BaseApplicationSession.getInstance().getPackageManager().hasSystemFeature("android.hardware.camera.flash"));
		}
		return hasCameraFlash;
	}

	/**
	 * @return the native telephony service manager
	 */
	private static TelephonyManager getTelephonyManager()
	{
		TelephonyManager phoneManager = ((TelephonyManager) BaseApplicationSession.getInstance().getSystemService(Context.TELEPHONY_SERVICE));
		return phoneManager;
	}

	/**
	 * @return Play Services code indicating whether the service is available.
	 */
	public static int hasGooglePlayServices()
	{
		try
		{
			// The Play Services status code is returned unchanged, and callers compare it with the
			// library's status constants.
			return GooglePlayServicesUtil.isGooglePlayServicesAvailable(BaseApplicationSession.getInstance().getApplicationContext());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// 9 represents a missing or invalid package
			return 9;
		}
	}

	private static ConnectivityManager getConnectivityManager()
	{
		ConnectivityManager connectivityManager = ((ConnectivityManager) BaseApplicationSession.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE));
		return connectivityManager;
	}
	
	public static String getConnectionDescription()
	{
		String ret = "";
		// A null from getActiveNetworkInfo means no active network and gives "UNKNOWN". A network
		// that exists but is not connected gives "NONE".
		NetworkInfo connection = getConnectivityManager().getActiveNetworkInfo();

		if (connection != null)
		{
			if (connection.isConnected())
			{
				// Produces the type name, plus ":" and the subtype name when one is present, e.g.
				// "MOBILE:LTE" or "WIFI".
				StringBuilder conStr = new StringBuilder();
				conStr.append(connection.getTypeName());
				
				if (connection.getSubtypeName() != null && connection.getSubtypeName().length() > 0)
				{
					conStr.append(':');
					conStr.append(connection.getSubtypeName());
				}

				ret = conStr.toString();
			}
			else
			{
				ret = "NONE";
			}
		}
		else
		{
			ret = "UNKNOWN";
		}

		return ret;
	}
	
	/**
	 * Wi-Fi is always fast and its subtype is ignored. For mobile, only the listed subtypes return
	 * true, and every other connection type is slow.
	 */
	public static boolean isConnectionFast(int type, int subType){
	    if(type==ConnectivityManager.TYPE_WIFI){
	        return true;
	    }else if(type==ConnectivityManager.TYPE_MOBILE){
	        switch(subType){
	        case TelephonyManager.NETWORK_TYPE_1xRTT:
	            return false;
	        case TelephonyManager.NETWORK_TYPE_CDMA:
	            return false;
	        case TelephonyManager.NETWORK_TYPE_EDGE:
	            return false;
	        case TelephonyManager.NETWORK_TYPE_EVDO_0:
	            return true;
	        case TelephonyManager.NETWORK_TYPE_EVDO_A:
	            return true;
	        case TelephonyManager.NETWORK_TYPE_GPRS:
	            return false;
	        case TelephonyManager.NETWORK_TYPE_HSDPA:
	            return true;
	        case TelephonyManager.NETWORK_TYPE_HSPA:
	            return true;
	        case TelephonyManager.NETWORK_TYPE_HSUPA:
	            return true;
	        case TelephonyManager.NETWORK_TYPE_UMTS:
	            return true;
	        case TelephonyManager.NETWORK_TYPE_EHRPD:
	            return true;
	        case TelephonyManager.NETWORK_TYPE_EVDO_B:
	            return true;
	        case TelephonyManager.NETWORK_TYPE_HSPAP:
	            return true;
	        case TelephonyManager.NETWORK_TYPE_IDEN:
	            return false;
	        case TelephonyManager.NETWORK_TYPE_LTE:
	            return true;
	        // Unknown
	        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
	        default:
	            return false;
	        }
	    }else{
	        return false;
	    }
	}
	
	/**
	 * Unlisted subtype codes give "Not Found", kept distinct from NETWORK_TYPE_UNKNOWN, which
	 * gives "Unknown".
	 */
	public static String getConnectionSubTypeName(int subType){
	      String name;
	      switch (subType) {
	      case TelephonyManager.NETWORK_TYPE_1xRTT:
	          name =  "NETWORK_TYPE_1xRTT";
                 break;
	      case TelephonyManager.NETWORK_TYPE_CDMA:
	    	  name =  "NETWORK_TYPE_CDMA";
                 break;
	      case TelephonyManager.NETWORK_TYPE_EDGE:
	    	  name = "NETWORK_TYPE_EDGE";
                 break;
	      case TelephonyManager.NETWORK_TYPE_EVDO_0:
	    	  name = "NETWORK_TYPE_EVDO_0";
                 break;
	      case TelephonyManager.NETWORK_TYPE_EVDO_A:
	    	  name = "NETWORK_TYPE_EVDO_A";
                 break;
	      case TelephonyManager.NETWORK_TYPE_GPRS:
	    	  name = "NETWORK_TYPE_GPRS";
                 break;
	      case TelephonyManager.NETWORK_TYPE_HSDPA:
	    	  name = "NETWORK_TYPE_HSDPA";
                 break;
	      case TelephonyManager.NETWORK_TYPE_HSPA:
	    	  name = "NETWORK_TYPE_HSPA";
                 break;
	      case TelephonyManager.NETWORK_TYPE_HSUPA:
	    	  name = "NETWORK_TYPE_HSUPA";
                 break;
	      case TelephonyManager.NETWORK_TYPE_UMTS:
	    	  name = "NETWORK_TYPE_UMTS";
                 break;
	      case TelephonyManager.NETWORK_TYPE_EHRPD:
	    	  name = "NETWORK_TYPE_EHRPD";
                 break;
	      case TelephonyManager.NETWORK_TYPE_EVDO_B:
	    	  name = "NETWORK_TYPE_EVDO_B";
                 break;
	      case TelephonyManager.NETWORK_TYPE_HSPAP:
	    	  name = "NETWORK_TYPE_HSPAP";
                 break;
	      case TelephonyManager.NETWORK_TYPE_IDEN:
	    	  name = "NETWORK_TYPE_IDEN";
                 break;
	      case TelephonyManager.NETWORK_TYPE_LTE:
	    	  name = "NETWORK_TYPE_LTE";
                 break;
	      // Unknown
	      case TelephonyManager.NETWORK_TYPE_UNKNOWN:
	           name = "Unknown";
                 break;
	      default:
	    	  name = "Not Found";
                 break;
	      }
		return name;
	}
	
	/**
     * @return the carrier associated with this device.
     */
    public static String getDeviceCarrier()
    {
        // Returns null when the telephony service is unavailable.
        TelephonyManager telephonyManager = ((TelephonyManager) BaseApplicationSession.getInstance().getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null;
    }

}
