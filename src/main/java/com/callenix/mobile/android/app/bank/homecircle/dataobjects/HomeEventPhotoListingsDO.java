package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

/**
 * One photo the member added to a listing: ids, title, caption, image URLs and the path that deletes it.
 */
public class HomeEventPhotoListingsDO implements Serializable {

	private static final long serialVersionUID = -2504091176562281786L;
	private String record_id = null;
	private String title = null;
	private String caption = null;
	private String thumbnail = null;
	private String image = null;
	private String otherImages = null;
	private String delete = null;

	public String getRecord_id() {
		return record_id;
	}

	public String getTitle() {
		return title;
	}

	public String getCaption() {
		return caption;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getImage() {
		return image;
	}

	public String getOtherImages() {
		return otherImages;
	}

	public String getDelete() {
		return delete;
	}

}
