package com.callenix.mobile.android.app.bank.scancheck.session;

/**
 * Keeps the size of the check photo taken in the current scan, so the preview can pick its sample
 * size.
 */
public class ScanCheckSession {

	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void clearData() {
		width = 0;
		height = 0;
	}
}
