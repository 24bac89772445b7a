package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * This is the Response Header Data Object.
 * 
 */
public class GetUsedVehicle_ResponseHeaderDO implements Serializable {

	/**
	 * Generated Serial Version UID
	 */
	private static final long serialVersionUID = -6472182812707980389L;
	/**
	 * Counts are kept as text exactly as set. Callers must parse totalResults and itemsPerPage
	 * before any arithmetic and handle null or non-numeric values.
	 */
	private String totalResults = null;
	/**
	 * Holds message text rather than a flag, and stays null when never set.
	 */
	private String maxItemsReachedMsg = null;
	private String itemsPerPage = null;

	/**
	 * @return the totalResults
	 */
	public String getTotalResults() {
		return totalResults;
	}

	/**
	 * @param totalResults
	 *            the totalResults to set
	 */
	public void setTotalResults(String totalResults) {
		this.totalResults = totalResults;
	}

	/**
	 * @return the maxItemsReachedMsg
	 */
	public String getMaxItemsReachedMsg() {
		return maxItemsReachedMsg;
	}

	/**
	 * @param maxItemsReachedMsg
	 *            the maxItemsReachedMsg to set
	 */
	public void setMaxItemsReachedMsg(String maxItemsReachedMsg) {
		this.maxItemsReachedMsg = maxItemsReachedMsg;
	}

	public String getItemsPerPage() {
		return itemsPerPage;
	}

	public void setItemsPerPage(String itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}
}
