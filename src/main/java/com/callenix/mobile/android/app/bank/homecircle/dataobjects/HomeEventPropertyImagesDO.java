/*
 * Holds the URL strings of one property photo in three sizes. Each is null until set, and each
 * size has its own getter and setter.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

/**
 * URLs of one property photo in three sizes.
 */
public class HomeEventPropertyImagesDO implements Serializable {

	private static final long serialVersionUID = 262864845968451854L;
	/**
	 * Nothing ties the sizes together, so any one of them may be null while the others are set.
	 */
	private String thumb = null;
	private String medium = null;
	private String large = null;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}

}
