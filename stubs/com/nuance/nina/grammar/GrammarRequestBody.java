// Stand-in for the Nuance NINA GrammarRequestBody: the JSON body that installs dynamic grammars.
package com.nuance.nina.grammar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class GrammarRequestBody {
	private GrammarRequestBody() {
	}

	public static String createGrammarRequestBody(List<DynamicGrammar> grammars) throws JSONException {
		JSONArray list = new JSONArray();
		for (DynamicGrammar grammar : grammars) {
			JSONObject entry = new JSONObject();
			entry.put("url", grammar.url);
			entry.put("slot", grammar.slot);
			entry.put("dialogScopes", new JSONArray(grammar.dialogScopes));
			entry.put("agentScopes", new JSONArray(grammar.agentScopes));
			list.put(entry);
		}
		JSONObject body = new JSONObject();
		body.put("grammars", list);
		return body.toString();
	}
}
