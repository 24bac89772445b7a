/*
 * Turns one service response JSON object into a USAAServiceResponse, copying each known top-level
 * key only when it is present, so absent keys leave the new object's defaults and non-object input
 * returns an empty response. The nested responseObject is parsed into the class given to
 * setResponseObjectType, so that setter must run before Gson calls deserialize. The aggregate
 * subclass reuses this method on each array entry whose requestID matches. Parse failures for
 * displayMessages and responseObject are logged and rethrown as JsonParseException.
 */
package com.callenix.mobile.android.inf.services.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;

import java.lang.reflect.Type;

public class USAAServiceResponseDeserializer implements
		JsonDeserializer<USAAServiceResponse> {

	/**
	 * Held per instance and read on every call, so one deserializer instance serves one response
	 * class at a time.
	 */
	private Class responseObjectType; // This need to be set before performing
										// GSON deserialization

	public void setResponseObjectType(Class responseObjectType) {
		this.responseObjectType = responseObjectType;
	}

	@Override
	public USAAServiceResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		USAAServiceResponse usaaServiceResponse = new USAAServiceResponse();
		// A plain Gson with no adapter registered, so the nested parses below never recurse into
		// this deserializer.
		Gson gson = new Gson();
		if (json.isJsonObject()) {
			JsonObject jsonObject = json.getAsJsonObject();
			if (jsonObject.has("returnCode")) {
				JsonElement returnCodeElement = jsonObject.get("returnCode");
				int returnCode = returnCodeElement.getAsInt();
				usaaServiceResponse.setReturnCode(returnCode);
			}

			if (jsonObject.has("requestID")) {
				JsonElement requestIdElement = jsonObject.get("requestID");

				usaaServiceResponse.setRequestID(requestIdElement.getAsString());
			}

			if (jsonObject.has("secureToken")) {
				JsonElement secureTokenElement = jsonObject.get("secureToken");
				// A JSON null becomes a Java null rather than being read with getAsString.
				String secureToken = secureTokenElement.isJsonNull() ? null
						: secureTokenElement.getAsString();
				usaaServiceResponse.setSecureToken(secureToken);
			}
			DisplayMessage[] displayMessages = null;
			// Fetched outside the try so the fallback below can parse the same element again.
			JsonElement displayMessagesElement = jsonObject
					.get("displayMessages");
			try {
				if (jsonObject.has("displayMessages")) {
					if (displayMessagesElement != null) {
						displayMessages = gson.fromJson(
								displayMessagesElement,
								DisplayMessage[].class);
					}
					usaaServiceResponse.setDisplayMessages(displayMessages);
				}
			} catch (JsonParseException jpe) {
				// Attempt fall back to String[] method
				Logger.w("RuntimeException in retrieving displayMessageElement. Attempting to marshal using String[].");
				// Fallback for messages sent as plain strings: ["Saved","Done"] fails as
				// DisplayMessage[], parses as String[], and becomes two DisplayMessage objects
				// built from those texts.
				try {
					String[] displayMessageTexts = gson.fromJson(
							displayMessagesElement, String[].class);
					if (displayMessageTexts == null) {
						// rethrow the original exception
						Logger.eml(
								"displayMessageTexts was null, throwing JsonParseException.",
								jpe);
						// A null result means there is nothing to wrap, so the first parse error
						// is reported instead.
						throw jpe;
					}
					displayMessages = new DisplayMessage[displayMessageTexts.length];
					for (int i = 0; i < displayMessageTexts.length; i++) {
						displayMessages[i] = new DisplayMessage(
								displayMessageTexts[i]);
					}

					usaaServiceResponse.setDisplayMessages(displayMessages);

				} catch (JsonSyntaxException jse) {
					Logger.eml(
							"Failed to marshal using String[] as well, failing out.",
							jse);
					// The original exception is rethrown, not the fallback's, so callers see the
					// first parse failure.
					throw jpe;
				}
			}

			if (jsonObject.has("systemMessages")) {
				JsonElement systemMessagesElements = jsonObject
						.get("systemMessages");
				JsonArray systemMessagesArray = systemMessagesElements
						.getAsJsonArray();
				// Must be an array; each element goes through getAsString, so [1,"x"] yields
				// {"1","x"}.
				int arraySize = systemMessagesArray.size();

				String[] systemMessages = new String[arraySize];

				for (int i = 0; i < arraySize; i++) {
					JsonElement systemMessageElement = systemMessagesArray
							.get(i);
					systemMessages[i] = systemMessageElement.getAsString();
				}
				usaaServiceResponse.setSystemMessages(systemMessages);
			}

			if (jsonObject.has("binaryData")) {
				JsonElement binaryDataElements = jsonObject.get("binaryData");
				JsonArray binaryDataArray = binaryDataElements.getAsJsonArray();
				int arraySize = binaryDataArray.size();

				byte[] binaryData = new byte[arraySize];

				for (int i = 0; i < arraySize; i++) {
					JsonElement binaryDataElement = binaryDataArray.get(i);
					// Each element is read with getAsByte, so the array is expected to hold
					// numbers in the byte range.
					binaryData[i] = binaryDataElement.getAsByte();
				}
				usaaServiceResponse.setBinaryResponse(binaryData);
			}

			try {
				if (jsonObject.has("responseObject")) {
					JsonElement responseObjectElement = jsonObject
							.get("responseObject");
					// Use GSON to deserialize responseObjects of the type
					// set through setResponseObjectType(Class)
					usaaServiceResponse
							.setResponseObject(responseObjectElement != null ? gson
									.fromJson(responseObjectElement,
											responseObjectType) : null);
				}
			} catch (JsonParseException jpe) {
				Logger.eml("RuntimeException in retrieving responseObjectElement :",
						jpe);
				throw jpe;
			}

			if (jsonObject.has("responseTS")) {
				JsonElement responseTSElement = jsonObject.get("responseTS");

				// Read as a long, so values beyond the int range are kept.
				long responseTS = responseTSElement.getAsLong();
				usaaServiceResponse.setResponseTS(responseTS);
			}
		}

		return usaaServiceResponse;
	}
}
