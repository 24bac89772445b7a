/*
 * Holds the share link string read from a shareURL service reply.
 */
package com.callenix.mobile.android.app.corp.socialmedia.data;

public class ShareURL{
	
	private String shareURL;

	/**
	 * @return the shareURL
	 */
	public String getShareURL() {
		return shareURL;
	}
	
}
