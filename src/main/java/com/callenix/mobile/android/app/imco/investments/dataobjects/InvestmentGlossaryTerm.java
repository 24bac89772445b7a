package com.callenix.mobile.android.app.imco.investments.dataobjects;

import java.io.Serializable;

/**
 * A glossary entry shown in a help popup: its title and body text.
 */
public class InvestmentGlossaryTerm implements Serializable {
	private static final long serialVersionUID = 8640275177431598062L;

	private String title;
	private String body;

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}
}
