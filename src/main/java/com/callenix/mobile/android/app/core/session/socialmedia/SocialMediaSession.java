package com.callenix.mobile.android.app.core.session.socialmedia;

/**
 * The social media part of the application session; it holds no state yet.
 */
public class SocialMediaSession {

	public SocialMediaSession() {
	}
}
