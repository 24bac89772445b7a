package com.callenix.mobile.android.app.pnc.claims;

public class PcILSQuickNavigationsVO {
	
	
	 /**
	  * Package-private fields, so classes in this package may bypass the setters. pageId has a
	  * setter but no getter.
	  */
	 String displayTxt;
	 String url;
	 String newIndicator;
	 String pageId;
	
	public PcILSQuickNavigationsVO() {}
	
	/**
	 * @return the displayTxt
	 */
	public String getDisplayTxt() {
		return displayTxt;
	}
	/**
	 * @param displayTxt the displayTxt to set
	 */
	public void setDisplayTxt(String displayTxt) {
		this.displayTxt = displayTxt;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getNewIndicator() {
		return newIndicator;
	}

	public void setNewIndicator(String newIndicator) {
		this.newIndicator = newIndicator;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	

	
}
