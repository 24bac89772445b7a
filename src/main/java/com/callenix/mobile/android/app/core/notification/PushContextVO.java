package com.callenix.mobile.android.app.core.notification;

import java.util.HashMap;

/**
 * What the push context service says about a push: the alias of the screen to open and the
 * parameters to open it with.
 */
public class PushContextVO {

	private String targetAliasName;
	private HashMap<String, String> parms;

	public String getTargetAliasName() {
		return targetAliasName;
	}

	public HashMap<String, String> getParms() {
		return parms;
	}

	@Override
	public String toString() {
		return "PushContextVO{targetAliasName=" + targetAliasName + ", parms=" + parms + "}";
	}
}
