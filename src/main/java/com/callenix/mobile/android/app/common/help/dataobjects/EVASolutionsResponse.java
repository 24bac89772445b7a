package com.callenix.mobile.android.app.common.help.dataobjects;

/**
 * The solutions the assistant's service offers for a question.
 */
public class EVASolutionsResponse {

	private EVASolution[] solutions;

	public EVASolution[] getSolutions() {
		return solutions;
	}
}
