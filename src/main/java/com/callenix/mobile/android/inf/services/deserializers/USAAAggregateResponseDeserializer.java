package com.callenix.mobile.android.inf.services.deserializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;

import java.lang.reflect.Type;
import java.util.Iterator;

/**
 * Picks, from an aggregate body, the one entry of "usaaServiceResponses" whose "requestID" matches
 * this instance's ID, ignoring case, and parses it with the base deserializer.
 */
public class USAAAggregateResponseDeserializer extends
		USAAServiceResponseDeserializer {
	private String requestID = null;

	/**
	 * Custom deserializer for aggregate reponses.
	 * 
	 * @param requestID
	 *            String The request ID to compare against and deserialize if
	 *            matched.
	 */
	public USAAAggregateResponseDeserializer(String requestID) {
		this.requestID = requestID;
	}

	@Override
	public USAAServiceResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// Initialize return object
		USAAServiceResponse usaaServiceResponse = new USAAServiceResponse();
		// Check for a JsonObject, if not, return default USAAServiceResponse
		if (json.isJsonObject()) {
			// Retrieve root json object
			JsonObject jsonObject = json.getAsJsonObject();

			// A root that is not an object, or has no "usaaServiceResponses" key, yields an empty
			// USAAServiceResponse, never null.
			if (jsonObject != null && jsonObject.has("usaaServiceResponses")) {
				// Retrieve USAAServiceResponse object(s) element
				JsonArray jsonArray = jsonObject
						.getAsJsonArray("usaaServiceResponses");
				Iterator<JsonElement> iterator = jsonArray.iterator();
				while (iterator.hasNext()) {
					JsonElement jsonElement = iterator.next();
					// Cast each JsonElement in the array to a object and check
					// if the requestID matches
					JsonObject innerJsonObject = jsonElement.getAsJsonObject();
					// Every array element must be a JSON object, or getAsJsonObject throws.
					// Entries without "requestID" are skipped.
					if (innerJsonObject != null
							&& innerJsonObject.has("requestID")) {
						String jsonRequestIDStr = innerJsonObject.get(
								"requestID").getAsString();
						// When a match is found, set return object's contents
						// using super. If several match, the last one wins.
						if (jsonRequestIDStr.equalsIgnoreCase(requestID)) {
							// The whole matching element goes to super, so it follows the same
							// field rules as a standalone response. A null requestID never
							// matches.
							usaaServiceResponse = super.deserialize(
									jsonElement, typeOfT, context);
						}
					}
				}
			}
		}
		return usaaServiceResponse;
	}
}
