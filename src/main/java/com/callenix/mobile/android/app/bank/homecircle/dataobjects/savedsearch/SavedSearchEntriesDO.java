package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventAlertsDO;

import java.io.Serializable;

/**
 * One saved search in the saved-search list: title, the path that changes it and its alerts.
 */
public class SavedSearchEntriesDO implements Serializable {

	private static final long serialVersionUID = -1357071593997339391L;
	private String title = null;
	private String modify = null;
	private HomeEventAlertsDO alerts = null;

	public String getTitle() {
		return title;
	}

	public String getModify() {
		return modify;
	}

	public HomeEventAlertsDO getAlerts() {
		return alerts;
	}

}
