/*
 * Carries one titled group of search-list attributes along with a selection type, as plain strings
 * and an array, all null until set.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetUsedVehicleSearchList_ListsDO implements Serializable {
	private static final long serialVersionUID = 6418249578096173811L;
	private String title = null;
	/**
	 * Stored and returned as the same array reference; null means no attributes were set, which is
	 * distinct from an empty array.
	 */
	private GetUsedVehicleSearchList_AttributeDO [] attribute = null;
	private String selectionType = null;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public GetUsedVehicleSearchList_AttributeDO [] getAttribute() {
		return attribute;
	}
	public void setAttribute(GetUsedVehicleSearchList_AttributeDO [] attribute) {
		this.attribute = attribute;
	}
	public String getSelectionType() {
		return selectionType;
	}
	public void setSelectionType(String selectionType) {
		this.selectionType = selectionType;
	}
	
	
}
