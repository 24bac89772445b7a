package com.callenix.mobile.android.app.pnc.claims;

/**
 * Response for a retrieving child posts given parent post's ts. 
 * prtyInrcAbstractResponse + array of child posts
 */
public class GetChildPostsResponse extends PrtyInrcAbstractResponse {

	/**
	 * Null rather than empty when nothing fills it; check before iterating.
	 */
	private ChildPost[] childPosts;

	public ChildPost[] getChildPosts() {
		return childPosts;
	}

	
	
}
