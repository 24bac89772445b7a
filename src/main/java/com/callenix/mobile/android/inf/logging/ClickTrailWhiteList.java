/*
 * Reads a string-array resource into an in-memory list when constructed, logging each item at
 * verbose level as it is added.
 */
package com.callenix.mobile.android.inf.logging;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;

import java.util.ArrayList;
import java.util.Collection;

public class ClickTrailWhiteList {
	private Collection<String> whiteList = new ArrayList<String>();

	public ClickTrailWhiteList(int clickTrailWhiteList) {
		String[] whitelistItems = BaseApplicationSession.getInstance()
				.getResources().getStringArray(clickTrailWhiteList);

		for (String whitelistItem : whitelistItems) {
			Logger.v("logClickTrailwhitelist called.{}", whitelistItem);
			whiteList.add(whitelistItem);
		}
	}

}
