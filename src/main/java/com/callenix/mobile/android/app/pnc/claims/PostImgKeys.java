package com.callenix.mobile.android.app.pnc.claims;

/**
 * A model for post image keys
 */
public class PostImgKeys {

	/**
	 * Pairs a post's postTS with a seqNrs array; seqNrs has a setter but no getter.
	 */
	private String postTS;	
	private String[] seqNrs;

	
	public PostImgKeys() {
	
	}
	
	public String getPostTS() {
		return postTS;
	}

	public void setPostTS(String postTS) {
		this.postTS = postTS;
	}

	public void setSeqNrs(String[] seqNrs) {
		this.seqNrs = seqNrs;
	}

	
	
}
