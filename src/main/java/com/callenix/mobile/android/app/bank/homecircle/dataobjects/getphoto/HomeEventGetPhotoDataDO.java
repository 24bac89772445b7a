package com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventMessageDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventPhotoListingsDO;

import java.io.Serializable;

/**
 * Photo data for one response. The int counts default to 0 when never set, so a 0 cannot tell a
 * missing count from an empty result.
 */
public class HomeEventGetPhotoDataDO implements Serializable {
	private HomeEventMessageDO message;
	private String status;
	private int result_count;
	private int start_index;
	private int listings_count;
	/**
	 * The count fields are kept apart from this array, and nothing here checks that listings_count
	 * matches its length.
	 */
	private HomeEventPhotoListingsDO[] listings;
	/**
	 * @return the message
	 */
	public HomeEventMessageDO getMessage() {
		return message;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(HomeEventMessageDO message) {
		this.message = message;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the result_count
	 */
	public int getResult_count() {
		return result_count;
	}
	/**
	 * @param result_count the result_count to set
	 */
	public void setResult_count(int result_count) {
		this.result_count = result_count;
	}
	/**
	 * @return the start_index
	 */
	public int getStart_index() {
		return start_index;
	}
	/**
	 * @param start_index the start_index to set
	 */
	public void setStart_index(int start_index) {
		this.start_index = start_index;
	}
	/**
	 * @return the listings_count
	 */
	public int getListings_count() {
		return listings_count;
	}
	/**
	 * @param listings_count the listings_count to set
	 */
	public void setListings_count(int listings_count) {
		this.listings_count = listings_count;
	}
	/**
	 * @return the listings
	 */
	public HomeEventPhotoListingsDO[] getListings() {
		// Returns the stored array itself, so element changes made by a caller show up here.
		return listings;
	}
	/**
	 * @param listings the listings to set
	 */
	public void setListings(HomeEventPhotoListingsDO[] listings) {
		this.listings = listings;
	}
}
