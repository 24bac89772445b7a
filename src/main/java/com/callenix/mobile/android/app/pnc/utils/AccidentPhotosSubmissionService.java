package com.callenix.mobile.android.app.pnc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import android.os.Handler;
import android.os.Message;

import com.callenix.mobile.android.app.corp.docupload.data.DocumentUploadAdapterResponse;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.BaseServices;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.BinaryData;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * This class is responsible for taking the user captured or chosen images,
 * scaling and compressing them, and uploading them to the MultipartAdapter
 * service.
 */
public class AccidentPhotosSubmissionService extends BaseServices implements
		IClientServicesDelegate {

	/*
	 * Temporary storage used while decoding the scaled bitmaps.
	 */
	byte[] tempStorage = new byte[16 * 1024];
	/**
	 * The binary data package to upload
	 */
	protected InputStream [] _streams ;
	
	
	protected boolean isBound = false;
	 
	
	/**
	 * The standard call parameters
	 */
	protected List<NameValuePair> _params;
	
	/**
	 * The URIs of the images to upload
	 */
	protected Uri[] _data;
	
	protected UploadProgressDialog _dialog;
	
	/**
	 * Reference to the Caption values in String format
	 */
	protected String[] _captions;
	
	int imageNumber = 0;
	
	/**
	 * The handler receives the result codes. The data entries and captions are matched by index.
	 */
	public AccidentPhotosSubmissionService(
			Context context, Handler handler, List<NameValuePair> params, 
			Uri[] data, UploadProgressDialog progress, String []captions) {
		_context = context;
		_handler = handler;
		_params = params;
		_data = data;
		_dialog = progress;
		_params = params;
		_captions = captions;
	}

	@Override
	public void run() {
		try{

			// Fixed at four slots indexed like _data. More than four URIs throws inside the try,
			// and the catch at the bottom of run() logs it and sends -2.
			_streams = new InputStream[4];
			
			/*
			 * Build the scaled image streams
			 */
			String configID = null;
			for(int i = 0; i < _data.length; i++){
				Logger.i("_data{} = {}", i, _data[i]);
				// Null URIs leave their slot empty. Later slots keep their index, so upload keys
				// can have gaps.
				if (_data[i] != null){
					_streams[i] = getScaledBitmapImageStream(_data[i]);
				}
			}

			ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		 			
			USAAServiceRequest request = new USAAServiceRequest();
			request.setServiceURL("/inet/ent_ehdc/MultipartAdapter");
			request.setOperationName("GetMultipart");
			request.setOperationVersion("1");
	        String apiVersion =  "1.0";
	        Logger.i("API version num = apiVersion");
	        request.setRequestParameter("apiVersion", apiVersion);  
	        
	        /*
			 * Add in the standard call parameters and check for nulls
			 */
			if (_params != null){
				// Entries with a null name are skipped. A null value with a non-null name is still
				// sent.
				for(NameValuePair item: _params){
					if (item != null && item.getName() != null){
						request.setRequestParameter(item.getName(),
								item.getValue());
					}
				}
				
				/*
				 * These are the parameters that are dynamic per upload 
				 */
				if (_captions != null){
					// Caption i is sent as caption(i+1), so the first caption is caption1. Null or
					// empty captions are still sent as given.
					for(int i =0; i < _captions.length; i++ )
					{
						String caption = _captions[i];
						//submit caption to multi part adapter with <> removed
						if(!StringFunctions.isNullOrEmpty(caption))
						{
							// Angle brackets are stripped only from non-empty captions.
							caption = caption.replace("<", "");
							caption = caption.replace(">", "");
						}
						Logger.i("Param Caption = "+caption);
						request.setRequestParameter("caption"+(i + 1), caption);
					}
				}
					
			
				
				
				HashMap<String, BinaryData> binaryDataMap = new HashMap<String, BinaryData>();
				ByteArrayOutputStream byteOs;
				byte []imageBytes;
				// The map key uses the slot position plus one: slot 0 becomes file1.jpg and slot 2
				// becomes file3.jpg, even when slot 1 is empty.
				for(int i = 0; i < _streams.length; i++){
					if (_streams[i] != null){
						//set the binary file name
						String fileName =configID+"_"+i +".jpg";
						//set content type for uploaded file
						String contentType = "image/jpeg";
						
						byte []bArray = new byte[1024];
						//read the file into a buffer, then load into a byteArrayOutputStream
						byteOs = new ByteArrayOutputStream();
						// Copies the whole stream, reading until read returns -1.
						while(true)
						{
							int len = _streams[i].read(bArray);
							if(len == -1)
							{
								break;
							}
						    byteOs.write(bArray, 0, len);
						}
						//get the byteArrayOutputStream as a byte array
						byteOs.flush();
						imageBytes = byteOs.toByteArray();
						byteOs.close();
						BinaryData binaryData = new BinaryData();
						binaryData.setBytes(imageBytes);
						binaryData.setFilename(fileName);
						binaryData.setContentType(contentType);
						//add image to binaryData map
						binaryDataMap.put("file"+(i + 1) +".jpg", binaryData);
					}
				}
				Logger.i("JORDAN - Binary data map size = " + binaryDataMap.size());
				request.setBinaryData(binaryDataMap);
				request.setResponseObjectType(DocumentUploadAdapterResponse.class);
				// The outcome arrives later through onResponse or onErrorResponse on this object.
				invoker.processRequestAsynchronously(request, this);
			}
			else{
				Logger.eml("AccidentPhotosSubmissionService - Photo upload parameters are null.  Unable to continue processing", null);
				// Missing parameters send -2 and no request is made.
				_handler.sendEmptyMessage(-2);
			}
		}
		
		catch (Exception e){
			// An exception here is logged and the handler receives -2 for this failure.
			Logger.eml("800000", "AccidentPhotosSubmissionService", e);
			_handler.sendEmptyMessage(-2);
			
		}
	}
	
	/**
	 * Private helper for getting a scaled bitmap image
	 * We need to handle the metadata for the image
	 * so we will create temp files of the original image and temp compressed image.
	 * After compression we will copy the metadata from the original file to the
	 * compressed file.
	 * 
	 */
	private InputStream getScaledBitmapImageStream(Uri uri) throws FileNotFoundException {

		Logger.i("Value of Uri = " + uri);
		InputStream stream = _context.getContentResolver().openInputStream(uri);
		
		// inSampleSize starts at 0, so the first loop pass sets 1, which still decodes at full
		// size. The decoder rounds other values down to a power of two, so 3 acts like 2. Example:
		// 4000x3000 is 12,000,000 pixels; 2 gives 2000x1500 = 3,000,000, still over; 4 gives
		// 1000x750 = 750,000 and the loop stops.
		int inSampleSize =0;
		//compute the desired density
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Logger.i("about to decode stream");
		BitmapFactory.decodeStream(stream, null, opts);
		closeQuietly(stream);
		int height = opts.outHeight;
		int width = opts.outWidth;
		
		Logger.i("finish decode stream. width = {} height = {} ", width,
				height);	  
		// The bounds-only decode consumes the stream, so the URI is reopened before every later
		// decode, including each pass of the loop below.
		stream = _context.getContentResolver().openInputStream(uri);
			
		//increase the sample size until the decoded image is at most 2,000,000 pixels
		while(opts.outWidth*opts.outHeight > 2000000)
		{
			
			// Each pass decodes only the bounds with the new sample size, so outWidth and
			// outHeight hold the sampled size that the loop condition checks.
			opts.inJustDecodeBounds = true;

			inSampleSize++;
			opts.inSampleSize = inSampleSize;
			//decode into the correct pixel dimensions
			BitmapFactory.decodeStream(stream, null, opts);
			closeQuietly(stream);
			stream = _context.getContentResolver().openInputStream(uri);

		}
		opts.inJustDecodeBounds = false;
		opts.inTempStorage = tempStorage;
		Logger.i("about to decode FINAL stream. final inSampleSize = " +opts.inSampleSize);
		Logger.i("final dimensions = {} w x {} h ", opts.outWidth, opts.outHeight);

		//decode at fairly good quality, but if file is greater than 80KB, reduce image quality incrementaly
		//to further reduce image file size
		Bitmap bm =  BitmapFactory.decodeStream(stream, null, opts);
		if (bm == null) {
			closeQuietly(stream);
			throw new FileNotFoundException("Unable to decode image: " + uri);
		}
		// Quality steps down by 5 from 80 while the JPEG is over 81920 bytes (80 KB). It stops at
		// 10, so there are at most 14 re-encodings, and the result may still be larger than 80 KB.
		int quality = 80;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		
		while(out.toByteArray().length > 81920){
			quality-=5;
			// A fresh buffer per attempt makes the size check measure only the latest encoding.
			out = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
			
			//explicitly end once we get to 10% quality or below
			if (quality <= 10)
				break;
		}
		Logger.i("quality value = "+quality);
		// The bitmap is not used after the last compress, so its pixels are released here.
		bm.recycle();
		try {
			stream.close();
		} catch (IOException ioe) {
			Logger.eml(
					"Unable to close the URI input stream in AccidentPhotosSubmissionService.getScaledBitmapImageStream",
					ioe);
		}
		// The original URI is opened again inside this call to copy its EXIF data onto the
		// compressed bytes.
		return(getCompressedImageWithMetadataInputStream(uri, out));
	}

	private void closeQuietly(InputStream stream) {
		try {
			stream.close();
		} catch (IOException ioe) {
			Logger.eml("Unable to close the URI input stream in AccidentPhotosSubmissionService", ioe);
		}
	}
	
	@Override
	public void onResponse(USAAServiceRequest request,USAAServiceResponse response) {
		// Result codes sent to the handler: 0 means return code 0, 100 means any other return
		// code, -1 means no response, and -2 is the default.
		Message msg = new Message();
		
		msg.what = -2;

		Logger.i("Passed the invoker request");
		if (response != null){
			if (response.getReturnCode() == USAAServiceResponse.SUCCESS){
				Logger.i("Response return code == 0");
				msg.what = 0;
			}
			else
			{
				msg.what = 100;
			}
			// The response object is attached whenever present, whatever the return code.
			if (response.getResponseObject() != null){
				DocumentUploadAdapterResponse documentResponse = (DocumentUploadAdapterResponse) response.getResponseObject();
				Bundle bundle = new Bundle();
				bundle.putParcelable("documentUploadAdapterResponse", documentResponse);
				msg.setData(bundle);			
			}
			_handler.sendMessage(msg);
		}
		else{
			_handler.sendEmptyMessage(-1);
		}

	}
	

	@Override
	public void onErrorResponse(USAAServiceRequest request,USAAServiceInvokerException ex) {
		// 100 is sent before logging, whether or not ex is null.
		Message msg = new Message();
		msg.what = 100;
		_handler.sendMessage(msg);
		if (ex != null){
			Logger.e("AccidentPhotosSubmissionService.run(): failed", ex.getMessage());
		}
		else{
			Logger.eml("AccidentPhotosSubmissionService.run(): failed", ex);
		}
	}
	
	/**
	 * This method returns an image stream with all of EXIF metadata included.
	 * 
	 * @param originalImageURI The original image URI. For determining the image's metadata
	 * @param compressedImageByteArrayStream The compressed image stored in a ByteArrayOutputStream
	 * @return An InputStream of the compressed image, including metadata. 
	 */
	private ByteArrayInputStream getCompressedImageWithMetadataInputStream(Uri originalImageURI, ByteArrayOutputStream compressedImageByteArrayStream){
		ByteArrayInputStream finalImageInputStream = null;
		
		if(originalImageURI != null){
			InputStream uriInputStream = null;
			BufferedOutputStream imageOutputStream = null;
			BufferedInputStream imageWithMetadataInputStream = null;
			File originalImageFile = null;
			File imageWithMetadataFile = null;
			
			/* Use the application's private cache directory
			 * as the place to store the temporary files related to exif metadata
			 */
			String originalImageFilePath = String.format("%s/tempOriginalImage%d.jpg", _context.getCacheDir().getPath(), System.currentTimeMillis());
			String imageWithMetadataFilePath = String.format("%s/tempCompressedImage%d.jpg", _context.getCacheDir().getPath(), System.currentTimeMillis());
		    
		    try{	    	
		    	/*
		    	 * Copy the original image into the temporary file 
		    	 */
		    	uriInputStream = _context.getContentResolver().openInputStream(originalImageURI);
		    	// ExifInterface works on file paths, so the original content is copied to a file
		    	// first.
		    	originalImageFile = new File(originalImageFilePath);
		    	imageOutputStream = new BufferedOutputStream(new FileOutputStream(originalImageFile));
		    	byte imageFileBytes[] = new byte[1024];
		    	
		    	while(true){
		    		int numBytes = uriInputStream.read(imageFileBytes);
					if(numBytes == -1){
						break;
					}
					imageOutputStream.write(imageFileBytes, 0, numBytes);
		    	}
		    	imageOutputStream.flush();
		    	imageOutputStream.close();
		    	
		    	/*
		    	 * Copy the compressed image into the temporary file
		    	 */
		    	imageWithMetadataFile = new File(imageWithMetadataFilePath);
		    	imageOutputStream = new BufferedOutputStream(new FileOutputStream(imageWithMetadataFile));
		    	// The compressed JPEG is written to a file so its EXIF block can be edited and
		    	// saved in place.
		    	compressedImageByteArrayStream.writeTo(imageOutputStream);
		    	imageOutputStream.flush();
		    	imageOutputStream.close();
		    	// Nulled so the finally block does not close it a second time.
		    	imageOutputStream = null;
		    	
		    	
		    	ExifInterface originalImageExifData = new ExifInterface(originalImageFilePath);
		    	ExifInterface compressedImageExifData = new ExifInterface(imageWithMetadataFilePath);
		    	
		    	/*
		    	 * Copy the original image's exif data to the compressed image.
		    	 */
		    	copyExifDataToCompressedImage(originalImageExifData, compressedImageExifData);
		    	
		    	
		    	/*
		    	 * Now we have a file containing the compressed image with metadata. We need to convert that
		    	 * into an input stream and return it.
		    	 */
		    	byte imageWithMetadataFileBytes[] = new byte[(int)imageWithMetadataFile.length()];
		    	imageWithMetadataInputStream = new BufferedInputStream(new FileInputStream(imageWithMetadataFilePath));
		    	imageWithMetadataInputStream.read(imageWithMetadataFileBytes);
		    	finalImageInputStream = new ByteArrayInputStream(imageWithMetadataFileBytes);
		    	
		    }
		    catch(Exception e){
		    	Logger.eml("An exception occurred in AccidentPhotosSubmissionService.getCompressedImageWithMetadata", e);
		    }
		    finally{
		    	if(imageOutputStream != null){
			    	try{
			    		imageOutputStream.close();
			    	}
			    	catch(IOException ex){
			    		Logger.eml("Unable to close compressedImageStream in AccidentPhotosSubmissionService.getCompressedImageWithMetadata", ex);
			    	}
			    }
			    
			    if(imageWithMetadataInputStream != null){
			    	try{
			    		imageWithMetadataInputStream.close();
			    	}
			    	catch(IOException ex){
			    		Logger.eml("Unable to close imageWithMetadataInputStream in AccidentPhotosSubmissionService.getCompressedImageWithMetadata", ex);
			    	}
			    }
			    
			    if(uriInputStream != null){
			    	try{
			    		uriInputStream.close();
			    	}
			    	catch(IOException ex){
			    		Logger.eml("Unable to close uriInputStream in AccidentPhotosSubmissionService.getCompressedImageWithMetadata", ex);
			    	}
			    }
			    
			    // Both temp files are deleted on every path, success or failure.
			    if(imageWithMetadataFile != null){
				    if(!imageWithMetadataFile.delete()){
				    	Logger.eml("Unable to delete file: " + imageWithMetadataFilePath + " in AccidentPhotosSubmissionService.getCompressedImageWithMetadata");
				    }
			    }
			    
			    if(originalImageFile != null){
				    if(!originalImageFile.delete()){
				    	Logger.eml("Unable to delete file: " + originalImageFilePath + " in AccidentPhotosSubmissionService.getCompressedImageWithMetadata");
				    }
			    }
		    }
		}
		
		/*
		 * If the originalURI is null or if an error occurred during adding the metadata, set the input stream
		 * of the returned image to the compressed image stream without metadata.
		 */
	    if(finalImageInputStream == null){
	    	// Reached when the URI is null or any step above threw. The upload then carries the
	    	// compressed bytes without copied metadata.
	    	Logger.eml("An error occurred when trying to add metadata to the compressed image. Uploading a compressed image with no metadata.");
	    	finalImageInputStream = new ByteArrayInputStream(compressedImageByteArrayStream.toByteArray());	    
	    	//Better to clean up a little earlier rather than later
	    	try{
	    		compressedImageByteArrayStream.close();
	    	}
	    	catch(IOException ex){
	    		Logger.eml("Unable to close compressedImageByteArrayStream in AccidentPhotosSubmissionService.getCompressedImageWithMetadata", ex);
	    	}
	    }
	    
	    return finalImageInputStream;
	}
	
	/**
	 * This method copies all the exif metadata pieces that we care about 
	 * between two files. 
	 * 
	 * @param originalImageExifData The image that contains the original exif data.
	 * @param compressedImageExifData The image that will receive the original image's exif data.
	 */
	private void copyExifDataToCompressedImage(ExifInterface originalImageExifData, ExifInterface compressedImageExifData) throws IOException{
		// Only the tags listed here are copied, and only when the original has them. Absent tags
		// stay as the encoder wrote them.
		if(originalImageExifData.getAttribute(ExifInterface.TAG_F_NUMBER) != null){
			compressedImageExifData.setAttribute(ExifInterface.TAG_F_NUMBER, originalImageExifData.getAttribute(ExifInterface.TAG_F_NUMBER));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_DATETIME) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_DATETIME, originalImageExifData.getAttribute(ExifInterface.TAG_DATETIME));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, originalImageExifData.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_FLASH) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_FLASH, originalImageExifData.getAttribute(ExifInterface.TAG_FLASH));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_FOCAL_LENGTH) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, originalImageExifData.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, originalImageExifData.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, originalImageExifData.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_GPS_DATESTAMP) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, originalImageExifData.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_GPS_LATITUDE, originalImageExifData.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, originalImageExifData.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, originalImageExifData.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, originalImageExifData.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, originalImageExifData.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, originalImageExifData.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, originalImageExifData.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, originalImageExifData.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_ISO) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_ISO, originalImageExifData.getAttribute(ExifInterface.TAG_ISO));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_MAKE) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_MAKE, originalImageExifData.getAttribute(ExifInterface.TAG_MAKE));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_MODEL) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_MODEL, originalImageExifData.getAttribute(ExifInterface.TAG_MODEL));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_ORIENTATION) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_ORIENTATION, originalImageExifData.getAttribute(ExifInterface.TAG_ORIENTATION));
    	}
    	
    	if(originalImageExifData.getAttribute(ExifInterface.TAG_WHITE_BALANCE) != null){
    		compressedImageExifData.setAttribute(ExifInterface.TAG_WHITE_BALANCE, originalImageExifData.getAttribute(ExifInterface.TAG_WHITE_BALANCE));
    	}
    	
    	// Without this call the set attributes are not written back to the file.
    	compressedImageExifData.saveAttributes();
	}
}
