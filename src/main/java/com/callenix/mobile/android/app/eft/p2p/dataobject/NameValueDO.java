package com.callenix.mobile.android.app.eft.p2p.dataobject;

/**
 * A name with a describing value, flagged when it is the chosen entry of a list.
 */
public class NameValueDO {
	private String name;
	private String value;
	private boolean flag;

	public NameValueDO(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
