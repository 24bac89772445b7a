package com.callenix.mobile.android.app.pnc.claims;

/**
 * Response for a create post request. 
 * prtyInrcAbstractResponse + a newly created parent post
 */
public class CreateParentPostResponse extends PrtyInrcAbstractResponse {

	/**
	 * There is no setter, so this stays null unless filled reflectively.
	 */
	private ParentPost parentPost;

	public ParentPost getParentPost() {
		return parentPost;
	}


	
}
