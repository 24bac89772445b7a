/*
 * Holds one saved search: its title, the modify and delete paths as strings, its alert settings
 * and its search parameters. Every field starts as null. Only the alerts can be replaced, so a
 * screen can change the alert settings and leave the rest as it was.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedfavouritesearch;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventAlertsDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch.SavedSearchParamsDO;

import java.io.Serializable;

/**
 * One saved search: title, the paths that change and delete it, its alert settings and search parameters.
 */
public class HomeCircleEntriesDO implements Serializable {

	private static final long serialVersionUID = -2019956623029093651L;
	private String title = null;
	private String modify = null;
	private String delete = null;
	private HomeEventAlertsDO alerts = null;
	private SavedSearchParamsDO params = null;

	public String getTitle() {
		return title;
	}

	public String getModify() {
		return modify;
	}

	public String getDelete() {
		return delete;
	}

	public HomeEventAlertsDO getAlerts() {
		return alerts;
	}

	/**
	 * Replaces the whole alert settings object; the title, paths and parameters keep their values.
	 */
	public void setAlerts(HomeEventAlertsDO alerts) {
		this.alerts = alerts;
	}

	public SavedSearchParamsDO getParams() {
		return params;
	}

}
