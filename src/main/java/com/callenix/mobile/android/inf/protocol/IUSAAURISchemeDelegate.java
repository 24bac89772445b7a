package com.callenix.mobile.android.inf.protocol;

import java.util.Map;

/**
 * 
 * Handles incoming url protocol requests for a component alias.  Implementations
 * are instantiated by class name from the linkable component mapping.
 * 
 *
 */
public interface IUSAAURISchemeDelegate {

	public void handleRequest(String componentAlias, String action, Map<String, String> parms);
	
	public boolean supportsExternalLaunch(String componentAlias, String action, Map<String, String> parms);
}
