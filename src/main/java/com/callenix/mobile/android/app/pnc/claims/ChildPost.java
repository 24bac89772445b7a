package com.callenix.mobile.android.app.pnc.claims;

import java.io.Serializable;

/**
 * This class handle childPost functions
 * 
 */
public class ChildPost extends Post implements Serializable
{
	/**
	 * ChildPost adds no fields; this UID fixes its serialized form separately from Post.
	 */
	private static final long serialVersionUID = -1541778139025629913L;
}
