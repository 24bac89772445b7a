package com.callenix.mobile.android.app.pnc.claims;

import java.util.HashMap;

/**
 * The Party Interaction response class
 * contextMap  
 */
public abstract class PrtyInrcAbstractResponse {
	
	/**
	 * Abstract base whose subclasses inherit this nested contextMap; it offers a getter only.
	 */
	private HashMap<String, HashMap<String, String>> contextMap;

	public HashMap<String, HashMap<String, String>> getContextMap() {
		return contextMap;
	}
	
	
	


}
