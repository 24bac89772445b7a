// Stand-in for the Nuance NINA DynamicGrammar: a grammar fetched from a URL, filling a slot within given dialog and agent scopes.
package com.nuance.nina.grammar;

import java.util.ArrayList;
import java.util.List;

public class DynamicGrammar {
	final String url;
	final String slot;
	final List<String> dialogScopes;
	final List<String> agentScopes;

	private DynamicGrammar(String url, String slot, List<String> dialogScopes, List<String> agentScopes) {
		this.url = url;
		this.slot = slot;
		this.dialogScopes = new ArrayList<String>(dialogScopes);
		this.agentScopes = new ArrayList<String>(agentScopes);
	}

	public static DynamicGrammar createDynamicGrammar(String url, String slot, List<String> dialogScopes, List<String> agentScopes) {
		return new DynamicGrammar(url, slot, dialogScopes, agentScopes);
	}
}
