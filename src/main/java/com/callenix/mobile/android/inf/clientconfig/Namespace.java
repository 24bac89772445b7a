/*
 * Plain holder that the client configuration code fills with a namespace name, its hashcode and a
 * property map; nothing is copied, so callers share the map passed to setParameterMap.
 */
package com.callenix.mobile.android.inf.clientconfig;

import java.util.Map;

/**
 * One client configuration namespace: its name, the hashcode of its contents and its
 * property name/value pairs.
 */
public class Namespace {

	private String namespace;

	private String hashcode;

	private Map<String, String> parameterMap;

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getHashcode() {
		return hashcode;
	}

	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
	}

	public Map<String, String> getParameterMap() {
		return parameterMap;
	}

	public void setParameterMap(Map<String, String> parameterMap) {
		this.parameterMap = parameterMap;
	}

	@Override
	public String toString() {
		// Prints name[hashcode]{...}, and a null map prints as {}, e.g. login[abc]{}.
		return namespace + "[" + hashcode + "]" + (parameterMap != null ? parameterMap.toString() : "{}");
	}
}
