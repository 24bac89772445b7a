/*
 * Holds the data part of a saved favourite search result: a status string, a message object, an
 * array of entries and the two integers result_count and start_index.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedfavouritesearch;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventMessageDO;

import java.io.Serializable;

public class HomeCircleSavedFavouriteSearchDataDO implements Serializable 
{
	private HomeEventMessageDO message;
	private String status;
	/**
	 * Stored and returned by reference, not copied, so edits through either side change the same
	 * array; it stays null until setEntries runs.
	 */
	private HomeCircleEntriesDO[] entries; 
	/**
	 * Ints default to 0 when never set, so zero cannot be told apart from a missing value.
	 */
	private int result_count;
	private int start_index;
	private static final long serialVersionUID = -5541449508745005741L;

	public HomeEventMessageDO getMessage() {
		return message;
	}

	public void setMessage(HomeEventMessageDO message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public HomeCircleEntriesDO[] getEntries() {
		return entries;
	}

	public void setEntries(HomeCircleEntriesDO[] entries) {
		this.entries = entries;
	}

	public int getResult_count() {
		return result_count;
	}

	public void setResult_count(int result_count) {
		this.result_count = result_count;
	}

	public int getStart_index() {
		return start_index;
	}

	public void setStart_index(int start_index) {
		this.start_index = start_index;
	}
}
