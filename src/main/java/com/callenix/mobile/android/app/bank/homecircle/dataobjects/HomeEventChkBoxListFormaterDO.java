package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

/**
 * One row of the alert settings list: the push-alert flag ("true" when on), the title, the path
 * that changes the alert and the kind of saved item ("search" or "property").
 */
public class HomeEventChkBoxListFormaterDO implements Serializable {

	private static final long serialVersionUID = 2760829617322617480L;
	private String checkBox = null;
	private String title = null;
	private String modify = null;
	private String type = null;

	public HomeEventChkBoxListFormaterDO(String checkBox, String title, String modify, String type) {
		this.checkBox = checkBox;
		this.title = title;
		this.modify = modify;
		this.type = type;
	}

	public String getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(String checkBox) {
		this.checkBox = checkBox;
	}

	public String getTitle() {
		return title;
	}

	public String getModify() {
		return modify;
	}
}
