/*
 * Serializable post model holding its text fields, all as strings, plus a two-level string map and
 * an attachment array, each exposed through a plain getter and setter.
 */
package com.callenix.mobile.android.app.pnc.claims;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A model for post
 */
public class Post  implements Serializable {
	
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4528493455066357353L;

	private String threadTS;
	private String postTS;
	private String creatorName;
	private String iconType;
	private String msgTxt;
	private String dateTime;
	private String newInd;
	/**
	 * HashMap is serializable, so this nested map serializes along with the post when its strings
	 * do.
	 */
	private HashMap<String, HashMap<String, String>> contextMap;
	private String nextNewerPostTS;
	private String nextOlderPostTS;
	/**
	 * Java serialization requires each non-null Attach element to be Serializable, otherwise
	 * writing the post throws NotSerializableException.
	 */
	private Attach[] attachs;
	
	
	public Post() {
	
	}
	
	
	public String getNewInd() {
		return newInd;
	}
	public void setNewInd(String newInd) {
		this.newInd = newInd;
	}
	public String getThreadTS() {
		return threadTS;
	}
	public void setThreadTS(String threadTS) {
		this.threadTS = threadTS;
	}
	public String getPostTS() {
		return postTS;
	}
	public void setPostTS(String postTS) {
		this.postTS = postTS;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public String getIconType() {
		return iconType;
	}
	public void setIconType(String iconType) {
		this.iconType = iconType;
	}
	public String getMsgTxt() {
		return msgTxt;
	}
	public void setMsgTxt(String msgTxt) {
		this.msgTxt = msgTxt;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getNextNewerPostTS() {
		return nextNewerPostTS;
	}
	public void setNextNewerPostTS(String nextNewerPostTS) {
		this.nextNewerPostTS = nextNewerPostTS;
	}
	public String getNextOlderPostTS() {
		return nextOlderPostTS;
	}
	public void setNextOlderPostTS(String nextOlderPostTS) {
		this.nextOlderPostTS = nextOlderPostTS;
	}
	public Attach[] getAttachs() {
		return attachs;
	}
	public void setAttachs(Attach[] attachs) {
		this.attachs = attachs;
	}


	public HashMap<String, HashMap<String, String>> getContextMap() {
		return contextMap;
	}


	public void setContextMap(HashMap<String, HashMap<String, String>> contextMap) {
		this.contextMap = contextMap;
	}
	
	
}
