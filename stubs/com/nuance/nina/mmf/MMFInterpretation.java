// Stand-in for the Nuance NINA MMFInterpretation: the meaning found in one utterance.
package com.nuance.nina.mmf;

import org.json.JSONObject;

public class MMFInterpretation {
	public JSONObject rawJson;
	public JSONObject slots;

	public MMFInterpretation(JSONObject rawJson, JSONObject slots) {
		this.rawJson = rawJson;
		this.slots = slots;
	}
}
