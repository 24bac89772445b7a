/*
 * Serializable holder for two alert settings, push and email, each kept as an unvalidated string
 * that reads null until its setter runs.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

public class HomeEventAlertsDO implements Serializable{

	private static final long serialVersionUID = 4687697616295795748L;
	/**
	 * Both fields start null, and the setters accept any string, null included.
	 */
	private String push_alert;
	private String email_alert;

	public String getPush_alert() {
		return push_alert;
	}
	public void setPush_alert(String push_alert) {
		this.push_alert = push_alert;
	}
	public String getEmail_alert() {
		return email_alert;
	}
	public void setEmail_alert(String email_alert) {
		this.email_alert = email_alert;
	}
}
