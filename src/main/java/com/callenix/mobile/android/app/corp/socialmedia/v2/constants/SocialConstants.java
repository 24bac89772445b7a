package com.callenix.mobile.android.app.corp.socialmedia.v2.constants;

/**
 * 
 *This class is to store various types and sub types utilized by the app
 */
public class SocialConstants {
	
	
	/**
	 * This enum is to store various social sub-types
	 */
	public static enum SocialSubTypes{
		ACCESSFACEBOOKYES,
		ACCESSFACEBOOKNO,
		ACCESSTWITTERYES,
		ACCESSTWITTERNO,
		
		ACCESSTWITTERHELPYES,
		ACCESSTWITTERHELPNO,
		
	}
	
	/**
	 * This enum is to store various social types
	 */
	public static enum SocialTypes{
		/**
		 * SOCIALDATA selects the combined retrieveSocialData call in SocialMediaSettingsActivity
		 * rather than one network's data.
		 */
		FACEBOOK,
		TWITTER,
		SOCIALDATA
	}

}
