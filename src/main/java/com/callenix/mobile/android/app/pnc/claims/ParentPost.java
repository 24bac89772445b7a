/*
 * Extends the serializable post model with a child count, kept as a string, and an array of child
 * posts, both reached only through plain accessors.
 */
package com.callenix.mobile.android.app.pnc.claims;

import java.io.Serializable;

/**
 * A Parent post model.
 * Post model + childCount + array of child posts
 */
public class ParentPost extends Post implements Serializable{

	private static final long serialVersionUID = 972650601753499311L;
	
	private String childCount;
	private ChildPost[] childPosts;
	
	public ParentPost() {
		
	}
	
	public String getChildCount() {
		return childCount;
	}

	public void setChildCount(String childCount) {
		this.childCount = childCount;
	}

	public ChildPost[] getChildPosts() {
		return childPosts;
	}

	public void setChildPosts(ChildPost[] childPosts) {
		this.childPosts = childPosts;
	}

	
	
	
}
