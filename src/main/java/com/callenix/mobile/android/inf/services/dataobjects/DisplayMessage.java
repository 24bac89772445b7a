/*
 * Holds one message returned by the server for display. Only msgText can be set, through the
 * one-argument constructor. type, relAttr and code have no setter or constructor parameter in this
 * class, so they are null in an object built with either constructor.
 */
package com.callenix.mobile.android.inf.services.dataobjects;

import java.io.Serializable;

/**
 * A message the server returns for display to the member (response "displayMessages").
 */
public class DisplayMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msgText;

	private String type;

	private String relAttr;

	private String code;

	public DisplayMessage() {
	}

	public DisplayMessage(String msgText) {
		this.msgText = msgText;
	}

	public String getMsgText() {
		return msgText;
	}

	public String getType() {
		return type;
	}

	public String getRelAttr() {
		return relAttr;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "DisplayMessage [msgText=" + msgText + ", type=" + type + ", relAttr=" + relAttr + ", code=" + code + "]";
	}
}
