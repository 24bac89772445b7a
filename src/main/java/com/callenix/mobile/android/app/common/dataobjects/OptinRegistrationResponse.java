package com.callenix.mobile.android.app.common.dataobjects;

/**
 * This data object is used for serialization of Opting registration response object.
 *
 */
public class OptinRegistrationResponse {
	
	/**
	 * No setter or constructor assigns it, so it stays null unless filled field by field.
	 */
	private String[] itemIdsArray;

	public String[] getItemIdsArray() {
		return itemIdsArray;
	}
}
