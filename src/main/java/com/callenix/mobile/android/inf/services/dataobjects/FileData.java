package com.callenix.mobile.android.inf.services.dataobjects;

/**
 * A file on the device sent as one part of a multipart service request.
 */
public class FileData {

	private final String fileFullPath;

	private final String fileName;

	private final String contentType;

	public FileData(String fileFullPath, String fileName, String contentType) {
		this.fileFullPath = fileFullPath;
		this.fileName = fileName;
		this.contentType = contentType;
	}

	public String getFileFullPath() {
		return fileFullPath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}

	@Override
	public String toString() {
		return "FileData [fileName=" + fileName + ", contentType=" + contentType + "]";
	}
}
