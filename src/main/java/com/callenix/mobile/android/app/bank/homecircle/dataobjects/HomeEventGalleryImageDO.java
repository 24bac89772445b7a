package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import android.content.Context;
import android.view.View;

/**
 * Unlike the other data objects here, it is not Serializable. It holds a Context and a View, and
 * exposes only the view and the image URL.
 */
public class HomeEventGalleryImageDO {

	/** The current context. */
	Context context;

	/** The parent view. */
	View parentView;

	/** The image url. */
	String imageUrl;

	public HomeEventGalleryImageDO(Context context, View parentView, String imageUrl) {
		this.context = context;
		this.parentView = parentView;
		this.imageUrl = imageUrl;
	}

	/**
	 * @return The parent view
	 */
	public View getParentView() {
		return parentView;
	}

	/**
	 * @return The image url
	 */
	public String getImageUrl() {
		return imageUrl;
	}

}
