package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventAlertsDO;

import java.io.Serializable;

/**
 * One saved search in the saved-search list: title, the paths that change and delete it, alerts and parameters.
 */
public class SavedSearchEntriesDO implements Serializable {

	private static final long serialVersionUID = -1357071593997339391L;
	private String title = null;
	private String modify = null;
	private String delete = null;
	private HomeEventAlertsDO alerts = null;
	private SavedSearchParamsDO params = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getModify() {
		return modify;
	}

	public void setModify(String modify) {
		this.modify = modify;
	}

	public String getDelete() {
		return delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

	public HomeEventAlertsDO getAlerts() {
		return alerts;
	}

	public void setAlerts(HomeEventAlertsDO alerts) {
		this.alerts = alerts;
	}

	public SavedSearchParamsDO getParams() {
		return params;
	}

	public void setParams(SavedSearchParamsDO params) {
		this.params = params;
	}

}
