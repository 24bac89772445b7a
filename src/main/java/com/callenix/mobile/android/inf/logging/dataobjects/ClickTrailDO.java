/*
 * Holds one click-trail record as plain mutable fields. Each getter and setter returns or stores
 * the value unchanged, with no validation, so null strings pass straight through. Because it is
 * Serializable, instances can be written out and read back while the class stays compatible.
 */
package com.callenix.mobile.android.inf.logging.dataobjects;

import java.io.Serializable;

/**
 * This DO stores all the clicktrail data
 * 
 */
public class ClickTrailDO implements Serializable {

	/**
	 * A fixed serial version keeps earlier serialized records readable after compatible edits,
	 * while changing it makes deserialization reject older streams.
	 */
	private static final long serialVersionUID = -8350844930377775610L;
	/**
	 * Fields have package access, so classes in this package can read or set them without the
	 * accessors.
	 */
	String csCookie;
    String csPageName;
    String csReferrer;
    String csUriStem;
    String csUriQuery;
    String httpReferrerQueryString;
    String trackingCookie;
    String channel;
    String majorPageCategory;
    /**
     * Until a setter runs, the strings are null and the numeric fields are zero.
     */
    int elapsedTime;
    /**
     * The text request time and requestTimeMilliseconds are stored separately, and setting one
     * never updates the other, so callers must keep them in step.
     */
    String requestTime;
    long requestTimeMilliseconds;

    public long getRequestTimeMilliseconds() {
        return requestTimeMilliseconds;
    }

    public void setRequestTimeMilliseconds(long requestTimeMilliseconds) {
        this.requestTimeMilliseconds = requestTimeMilliseconds;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String value) {
        this.requestTime = value;
    }

    public String getCsUriStem() {
        return csUriStem;
    }

    public void setCsUriStem(String csUri) {
        this.csUriStem = csUri;
    }

    public String getCsReferrer() {
        return csReferrer;
    }

    public void setCsReferrer(String csReferrer) {
        this.csReferrer = csReferrer;
    }

    public String getCsPageName() {
        return csPageName;
    }

    public void setCsPageName(String csPageName) {
        this.csPageName = csPageName;
    }

    public String getCsCookie() {
        return csCookie;
    }

    public void setCsCookie(String value) {
        this.csCookie = value;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int value) {
        this.elapsedTime = value;
    }

    public String getMajorPageCategory() {
        return majorPageCategory;
    }

    public void setMajorPageCategory(String value) {
        this.majorPageCategory = value;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String value) {
        this.channel = value;
    }

    public String getTrackingCookie() {
        return trackingCookie;
    }

    public void setTrackingCookie(String trackingCookie) {
        this.trackingCookie = trackingCookie;
    }

    public String getCsUriQuery() {
        return csUriQuery;
    }

    public void setCsUriQuery(String csUriQuery) {
        this.csUriQuery = csUriQuery;
    }

    public String getHttpReferrerQueryString() {
        return httpReferrerQueryString;
    }

    public void setHttpReferrerQueryString(String httpReferrerQueryString) {
        this.httpReferrerQueryString = httpReferrerQueryString;
    }

}
