package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.deserializers.USAAServiceResponseDeserializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * This class is a helper class that is used to read in data from any of the files
 * in the raw folder and return it as a string for the caller.
 */
public class DemoDataHelper {

	public static USAAServiceResponse getResponseFromFile(Context appContext,
		String resourceName, Class<?> type)
	{
		Gson gson;
		String jsonString;
		USAAServiceResponseDeserializer serviceResponseParser;

		int resourceID = 0;
		try
		{
			resourceID = appContext.getResources().getIdentifier(resourceName, "raw",
				appContext.getPackageName());
		}
		catch(Exception e)
		{
			return null;
		}

		jsonString = readJSONFromFile(appContext, resourceID);

		serviceResponseParser = new USAAServiceResponseDeserializer();
		serviceResponseParser.setResponseObjectType(type);
		try
		{
			// this could throw an exception if an error happens parsing the response
			gson = new GsonBuilder().registerTypeAdapter(USAAServiceResponse.class,
				serviceResponseParser).create();
			return gson.fromJson(jsonString, USAAServiceResponse.class);
		}
		catch(Exception e)
		{
			Logger.e("-----Parser error!");
			Logger.e(e);
		}

		return null;
	}

	/**
	 * This function will read the data in from the text file with the name passed in without the extension.
	 *
	 * @param appContext
	 * @param resourceName
	 * @return - String that was in file or null if the resource lookup fails
	 */
	public static String readJSONFromFile(Context appContext, String resourceName)
	{
		int resourceID = 0;
		try
		{
			resourceID = appContext.getResources().getIdentifier(resourceName, "raw", appContext.getPackageName());
		}
		catch(Exception e)
		{
			return null;
		}
		return readJSONFromFile(appContext, resourceID);
	}

	/**
	 * This function will read the data in from the text file id passed in.
	 *
	 * @param appContext
	 * @param rawResourceID
	 * @return - String that was in file, or whatever was read before a problem
	 */
	public static String readJSONFromFile(Context appContext, int rawResourceID)
	{
		// read in the text from the file and put it into a string.
		StringBuilder stringBuilder = new StringBuilder();
		InputStream inputStream = null;
		try
		{
			inputStream = appContext.getResources().openRawResource(rawResourceID);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

			String line;
			while((line = reader.readLine()) != null)
			{
				stringBuilder.append(line);
			}
		}
		catch(Resources.NotFoundException e)
		{
			Logger.e(e);
		}
		catch(UnsupportedEncodingException e)
		{
			Logger.e(e);
		}
		catch(IOException e)
		{
			Logger.e(e);
		}
		finally
		{
			if(inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch(IOException e)
				{
					Logger.e(e);
				}
			}
		}
		return stringBuilder.toString();
	}

}
