package com.callenix.mobile.android.app.pnc.claims;

/**
 * Response for a retrieving image thumbnails. 
 * prtyInrcAbstractResponse + array of imageThumbnails
 */
public class GetThumbnailImagesResponse extends PrtyInrcAbstractResponse {

	/**
	 * Null rather than empty when nothing fills it; check before iterating.
	 */
	private ThumbnailImage[] thumbnailImages;

	public ThumbnailImage[] getThumbnailImages() {
		return thumbnailImages;
	}
	
	
		
	
}
