/*
 * Holds a nullable array of search-list entries; getList hands back the stored array itself, so
 * changes to its elements show here too.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetUsedVehicleSearchList_DataDO implements Serializable{

	private static final long serialVersionUID = 6418249578096173811L;
	private GetUsedVehicleSearchList_ListsDO [] list = null;
	
	public GetUsedVehicleSearchList_ListsDO [] getList() {
		return list;
	}
	public void setList(GetUsedVehicleSearchList_ListsDO [] list) {
		this.list = list;
	}
}
