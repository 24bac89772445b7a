/*
 * Builds a lookup from raw page names to click-trail labels, read from a string-array resource
 * whose items have the form "name|label".
 */
package com.callenix.mobile.android.inf.logging;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;

import java.util.HashMap;
import java.util.Map;

public class ClickTrailLabels {

	private Map<String, String> labels = new HashMap<String, String>();

	public ClickTrailLabels(ClickTrailWhiteList whiteList, int clickTrailLabelArray) {
		String[] clickTrailArray = BaseApplicationSession.getInstance()
				.getResources().getStringArray(clickTrailLabelArray);
		labels = getMapParseStringOnPipe(clickTrailArray, whiteList);	
	}
	
	public String getLabelForName(String name) {
		// Unknown names are returned as they are, so an empty table leaves every page name
		// unchanged.
		return (labels.containsKey(name)) ? labels.get(name) : name;
	}

	private static Map<String, String> getMapParseStringOnPipe(
			String[] clickTrailLabelArray, ClickTrailWhiteList whiteList) {
		Map<String, String> map = new HashMap<String, String>();

		for (String label : clickTrailLabelArray) {
			// "Home|HomePage" maps Home to HomePage. In "A|B|C" the part C is ignored. A bare
			// "Home" maps to an empty string. A later item with the same name replaces the earlier
			// one.
			String[] parameters = label.split("\\|"); // Pipe character is
														// regex-escaped.					
			String delegateValue = "";
			String alias = parameters[0];
			
			if (parameters.length > 1 ) {
				delegateValue = parameters[1];
			}
			
			map.put(alias, delegateValue);
		} // End string array for loop

		return map;
	}

	
}
