/*
 * Saves a bitmap as PNG under a given name, preferring a CachedImages folder in the app's external
 * cache directory and falling back to private internal storage. It can also empty that external
 * folder. writeImageCache chooses where to write, writeToSDCard checks free space through
 * isSpaceAvailable first, and writeToInternalStorage writes through the Context. Caught IO
 * failures are logged and become a false result.
 */
package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.StatFs;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache
{

	public static boolean writeImageCache(String imageFileName, Bitmap image, Context context)
	{
		// External storage is allowed by default.
		return writeImageCache(imageFileName, image, context, true);
	}

	// Tries the SD card first when allowed, then falls back to internal storage.
	public static boolean writeImageCache(String imageFileName, Bitmap image, Context context, boolean allowWriteToSDCard)
	{
		boolean isSuccess = false;
		
		// Short-circuit: when SD writing is not allowed, writeToSDCard is never called. Otherwise
		// internal storage is tried only after it returns false.
		if(!allowWriteToSDCard || !writeToSDCard(imageFileName,image))
		{
			if(writeToInternalStorage(imageFileName, image, context))
				{
					Logger.v("WriteToInternalStorage: Success");
					isSuccess = true;
				}
			else
			{
				Logger.v("Failed to save image");
			}
       
		}
		else
		{
			Logger.v("WriteToSDCard: Success");
			isSuccess = true;
		}	
		return isSuccess;
	}
	
	private static boolean writeToSDCard(String imageFileName, Bitmap image)
	{
		boolean isSuccess = false;
		// This is the same path expression as in clearSDCachedImages, so keep the two in step.
		String cacheImageDirectory = BaseApplicationSession.getInstance().getExternalCacheDir() + "/CachedImages/";
		String imagePath = cacheImageDirectory + imageFileName;
		Logger.v("cacheImageDirectory={}",cacheImageDirectory );
		Logger.v("imagePath={}",imagePath);
		try 
		{
			File sdImagePath = new File(imagePath);
			File sdImageDir = new File(cacheImageDirectory);
			
			if(!sdImageDir.exists())
			{
				Logger.v("ImageDirectory didn't exist... creating it now");
				// mkdir creates only the last folder, so its parent must already exist.
				sdImageDir.mkdir();
			}
					
	      	// The estimate is the pixel count, e.g. 100×200 gives 20,000, not the encoded PNG
	      	// size.
	      	final long imageSizeInBytes = image.getHeight() * image.getWidth();
	      	Logger.v("Bitmap Size = {}",imageSizeInBytes);
	      	
            // Without enough space, isSuccess stays false, which sends writeImageCache to internal
            // storage.
            if(isSpaceAvailable(cacheImageDirectory, imageSizeInBytes))
	    	{
            	// createNewFile does nothing if the file exists; the stream then truncates it, so
            	// a same-named image is overwritten.
            	sdImagePath.createNewFile();
            	FileOutputStream imageCacheWriteStream = new FileOutputStream(sdImagePath);
            	// PNG is lossless, so the quality value 100 has no effect.
            	isSuccess = image.compress(Bitmap.CompressFormat.PNG, 100, imageCacheWriteStream);
            	imageCacheWriteStream.flush();
            	imageCacheWriteStream.close();
   
	    	}
		} 
		catch (FileNotFoundException e)
		{
			EML.errorWithStackTrace("800000", "ImageCache Writing to SD Card Failed due to File Not Found Exception.", e.getStackTrace());
		}
		catch (IOException e)
		{
			EML.errorWithStackTrace("800000", "ImageCache Writing to SD Card Failed due to IO Exception.", e.getStackTrace());
		}
		
		Logger.v("writeToSDCard:{}",isSuccess);
		return isSuccess;
	}
	
	private static boolean writeToInternalStorage(String imageFileName, Bitmap image, Context context)
	{
		boolean isSuccess = false;
		
		try 
		{
            // MODE_PRIVATE replaces any existing file of that name in the app's files directory.
            FileOutputStream imageCacheWriteStream = context.openFileOutput(imageFileName, Context.MODE_PRIVATE);
            isSuccess =  image.compress(Bitmap.CompressFormat.PNG, 100, imageCacheWriteStream);
            imageCacheWriteStream.close();
		} 
		catch (FileNotFoundException e) 
		{
			EML.errorWithStackTrace("800000", "ImageCache Writing to Internal Storage Failed due to File Not Found Exception.", e.getStackTrace());
		}
		catch (IOException e) 
		{
			EML.errorWithStackTrace("800000", "ImageCache Writing to Internal Storage Failed due to IO Exception.", e.getStackTrace());
		}
		Logger.v("writeToInternalStorage:{}",isSuccess);
		return isSuccess;
	}
	
	@SuppressWarnings("deprecation")
	private static boolean isSpaceAvailable(String pathImageDir, final long bitmapSizeInBytes)
	{
		boolean isSpace = false;
		try
		{
	      	StatFs imaageInternalDirectory = new StatFs(pathImageDir);

	    	// Both factors are widened before multiplying; e.g. 4096 × 10 = 40,960 free bytes fits
	    	// a 20,000 estimate. The test is strict, and a StatFs failure gives false.
	    	final long bytesAvailable = ((long)imaageInternalDirectory.getBlockSize()) * ((long)imaageInternalDirectory.getAvailableBlocks());
	    	
	    	Logger.v("bytesAvailable = {}", bytesAvailable);
	    	if (bitmapSizeInBytes < bytesAvailable)
	    	{
	    		isSpace = true;
	    	}			
		}
		catch(Exception e)
		{
			Logger.v("Caught StatFS failure");
			Logger.e(e);
		}
		return isSpace;
	}

	public static void clearSDCachedImages()
	{
		String cacheImageDirectory = BaseApplicationSession.getInstance().getExternalCacheDir() + "/CachedImages/";
		try {			
			// Get all of the files from the directory and delete them
			File imageDirectory = new File(cacheImageDirectory);
			// list() returns null when the folder is missing, so nothing is deleted.
			String[] sdImagesInDirectory = imageDirectory.list();
			
			if (sdImagesInDirectory != null)
			{
				if(sdImagesInDirectory.length > 0)
				{
					for (int x=0; x < sdImagesInDirectory.length; x++)
					{
						Logger.v("imagePath="+imageDirectory + sdImagesInDirectory[x]);
						File imagePath = new File(imageDirectory + "/" + sdImagesInDirectory[x]);
						Logger.v("absolute imagePath=",imagePath.getAbsolutePath());
						
						// A failed delete, e.g. of a non-empty subfolder, is logged and the loop
						// continues.
						if(!imagePath.delete())
						{
							Logger.e("image failed to delete on SD Card");
						}
						else
						{
							Logger.v("Image Deleted on SD Card:",imageDirectory + "/" + sdImagesInDirectory[x]);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			Logger.e(e);
		}
	}
}
