package com.callenix.mobile.android.inf.services.dataobjects;

/**
 * Bytes sent as one part of a multipart service request, with their content type and file name.
 */
public class BinaryData {

	private byte[] bytes;

	private String contentType;

	private String filename;

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
