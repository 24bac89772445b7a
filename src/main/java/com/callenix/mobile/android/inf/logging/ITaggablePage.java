package com.callenix.mobile.android.inf.logging;

/**
 * Implemented by pages that provide page information for tagging.
 */
public interface ITaggablePage {

	/**
	 * Each implementing page returns its own page data for tagging.
	 */
	PageTypeDO getPageInfo();

}
