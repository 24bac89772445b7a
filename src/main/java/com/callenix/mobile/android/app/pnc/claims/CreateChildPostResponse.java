package com.callenix.mobile.android.app.pnc.claims;

/**
 * Response for a create child post request. 
 * prtyInrcAbstractResponse + the newly created childPost
 */
public class CreateChildPostResponse extends PrtyInrcAbstractResponse {
	
	/**
	 * There is no setter, so this stays null unless filled reflectively.
	 */
	private ChildPost childPost;

	public ChildPost getChildPost() {
		return childPost;
	}
}
