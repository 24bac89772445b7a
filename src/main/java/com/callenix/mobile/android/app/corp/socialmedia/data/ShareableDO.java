/*
 * Holds the nullable flag read from an isShareable service reply.
 */
package com.callenix.mobile.android.app.corp.socialmedia.data;

public class ShareableDO{
	
	private Boolean isShareable; 

	/**
	 * @return the isShareable
	 */
	public Boolean getIsShareable() {
		return isShareable;
	}
}
