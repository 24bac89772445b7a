package com.callenix.mobile.android.app.pnc.claims;

import java.io.Serializable;

/**
 * This class handle attachments
 **/
public class Attach implements Serializable
{
	/**
	 * Fixed serialVersionUID keeps the serialized form stable. Changing it makes previously
	 * serialized Attach objects fail to deserialize with InvalidClassException. Every field is a
	 * String, so the whole object serializes.
	 */
	private static final long serialVersionUID = -6712996224224798468L;
	/**
	 * The sequence number
	 */
	private String seqNr;
	/**
	 * the file name
	 */
	private String filename;
	/**
	 * the file size
	 */
	private String size;
	/**
	 * the thumb nail
	 */
	private String  thumbInd;
	/**
	 * the image URL
	 */
	private String viewURL;
	/**
	 * the status
	 */
	private String  status;
	
	/**
	 * The following group of methods are getters & setter functions
	 */
	public String getSeqNr() {
		return seqNr;
	}
	public void setSeqNr(String seqNr) {
		this.seqNr = seqNr;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getThumbInd() {
		return thumbInd;
	}
	public void setThumbInd(String thumbInd) {
		this.thumbInd = thumbInd;
	}
	public String getViewURL() {
		return viewURL;
	}
	public void setViewURL(String viewURL) {
		this.viewURL = viewURL;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
