/*
 * Reads JSON text bundled in the app's assets and maps it to objects with Gson. One path builds
 * any given class directly. The other builds a USAAServiceResponse through
 * USAAServiceResponseDeserializer, configured with the payload type taken from the request. Read
 * and parse failures are logged and turned into an empty string or a null result instead of being
 * thrown to the caller.
 */
package com.callenix.mobile.android.inf.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.deserializers.USAAServiceResponseDeserializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;

public class USAAJsonUtility {

    /**
     * Function for reading json response from asset file
     * 
     * @param context
     * @param fileName
     * @return
     */
    public static String readJSONFromAssets(Context context, String fileName) {
        StringBuilder jsonResponseString = new StringBuilder();
        InputStream inputStream = null;

        try {
            inputStream = context.getAssets().open(fileName);
            BufferedReader bufferIn = new BufferedReader(new InputStreamReader(inputStream));

            // readLine drops line terminators, so the lines are joined with no separator: "{" and
            // "\"a\":1}" become "{\"a\":1}".
            while (bufferIn.ready()) {
                jsonResponseString.append(bufferIn.readLine());
            }

        } catch (Exception exp) {
            Logger.d("Unable to retrieve assets for file name: {}", fileName);
        } finally {
            // Only the underlying stream is closed, which releases the asset; the reader wrapping
            // it holds no other resource.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }

        return jsonResponseString.toString();
    }

    /**
     * Function for reading json response from asset file
     * 
     * @param context
     * @param fileName
     * @param referencedType
     * @return
     */
    public static Object readJSONFromAssets(Context context, String fileName, final Class<?> referencedType) {
        String jsonInString = readJSONFromAssets(context, fileName);

        return parseJsonResponse(jsonInString, referencedType);
    }

    /**
     * 
     * Function for reading json response from asset file
     * 
     * @param context
     * @param fileName
     * @param request
     * @return
     */
    public static USAAServiceResponse readJSONFromAssets(Context context, String fileName, final USAAServiceRequest request)
            throws JSONException {
        String jsonInString = readJSONFromAssets(context, fileName);

        return parseJsonResponse(jsonInString, request);
    }

    /**
     * Function for parsing json response
     * 
     * @param jsonInString
     * @param referencedType
     * @return
     */
    public static Object parseJsonResponse(String jsonInString, final Class<?> referencedType) {
        Object pojoObject = null;
        // An empty string gives null without calling Gson. jsonInString must not be null, because
        // length() is called outside the try.
        if (jsonInString.length() > 0) {

            try {
                Gson gson = new Gson();
                pojoObject = gson.fromJson(jsonInString, referencedType);

            } catch (Exception e) {
                Logger.eml("Unable to Parse Json Response", e);
            }
        }
        return pojoObject;
    }

    /**
     * Function for parsing json response
     * 
     * @param jsonInString
     * @param request
     * @return
     */
    public static USAAServiceResponse parseJsonResponse(String jsonInString, final USAAServiceRequest request)
            throws JSONException {
        USAAServiceResponse usaaServiceResponse = null;

        // request must be non-null, since its response type is read before parsing starts.
        if (jsonInString.length() > 0) {
            USAAServiceResponseDeserializer responseDeserializer = new USAAServiceResponseDeserializer();
            responseDeserializer.setResponseObjectType(request.getResponseObjectType());

            try {
                // The deserializer is registered for USAAServiceResponse itself, so it handles the
                // top-level object and uses the response type set above for the payload.
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(USAAServiceResponse.class, responseDeserializer)
                        .create();

                usaaServiceResponse = gson.fromJson(jsonInString, USAAServiceResponse.class);

            } catch (Exception e) {
                Logger.eml("Unable to Parse Json Response", e);
            }
        }

        return usaaServiceResponse;
    }
}
