package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

/**
 * Message part of a Home Circle answer: its type ("ok" on success) and text.
 */
public class HomeEventMessageDO implements Serializable {

	private static final long serialVersionUID = -4356193858948118232L;
	private String type = null;
	private String content = null;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

}
