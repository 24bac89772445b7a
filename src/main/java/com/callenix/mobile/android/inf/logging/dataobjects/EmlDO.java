/*
 * Carries one EML record as plain mutable fields with getter and setter pairs and no checks. Any
 * String field may be null, and requestTS is 0 until it is set.
 */
package com.callenix.mobile.android.inf.logging.dataobjects;

/**
 * One EML (error/debug log) record as stored in the logging database and uploaded.
 */
public class EmlDO {

	private String errorCode;

	private String systemID;

	private String type;

	private String subType;

	private long requestTS;

	private String description;

	/**
	 * Kept as one String, so stack frames must be turned into text before they are set here.
	 */
	private String stackTrace;

	private String parameters;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getSystemID() {
		return systemID;
	}

	public void setSystemID(String systemID) {
		this.systemID = systemID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public long getRequestTS() {
		return requestTS;
	}

	public void setRequestTS(long requestTS) {
		this.requestTS = requestTS;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	/**
	 * Leaves out stackTrace and parameters, which keeps logged records short. Read the getters
	 * when those fields matter.
	 */
	@Override
	public String toString() {
		return "EmlDO [errorCode=" + errorCode + ", systemID=" + systemID + ", type=" + type + ", subType=" + subType
				+ ", requestTS=" + requestTS + ", description=" + description + "]";
	}
}
