package com.callenix.mobile.android.app.pnc.claims;

/**
 * Response for a retrieving parent posts. 
 * prtyInrcAbstractResponse + array of posts
 */
public class GetPostsResponse extends PrtyInrcAbstractResponse {

	/**
	 * Null rather than empty when nothing fills it; check before iterating.
	 */
	private ParentPost[] parentPosts;

	public ParentPost[] getParentPosts() {
		return parentPosts;
	}

	
}
