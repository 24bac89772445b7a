/*
 * Unchecked exception used when building a customize-accounts request fails, for example when
 * addActionDataForActionType gets a null argument; each constructor passes its message and cause
 * straight to RuntimeException, so callers need no throws clause.
 */
package com.callenix.mobile.android.app.corp.myaccounts.util;

public class CAVCreateServiceRequestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CAVCreateServiceRequestException() {
		super();
	}

	/**
	 * @param detailMessage
	 */
	public CAVCreateServiceRequestException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * @param throwable
	 */
	public CAVCreateServiceRequestException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * @param detailMessage
	 * @param throwable
	 */
	public CAVCreateServiceRequestException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}

}
