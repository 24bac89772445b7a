package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

public class HomeEventResponseDO implements Serializable {
	HomeEventBodyDO body;

	public HomeEventBodyDO getBody() {
		return this.body;
	}

	public void setBody(HomeEventBodyDO body) {
		this.body = body;
	}
}
