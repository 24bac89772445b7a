/*
 * Pairs an array of news items with an array of topic strings; both are returned as held, not
 * copied.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentNewsHeadlines {
	private InvestmentNewsItem[] headlines;
	private String[] topics;

	public InvestmentNewsItem[] getHeadlines() {
		return headlines;
	}

	public String[] getTopics() {
		return topics;
	}

}
