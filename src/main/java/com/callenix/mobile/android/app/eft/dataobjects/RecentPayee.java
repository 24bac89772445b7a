package com.callenix.mobile.android.app.eft.dataobjects;

/**
 * One recent send-money recipient: name, phone number or email, and how the payment was made.
 */
public class RecentPayee {
	private String recipientFirstName;
	private String recipientLastName;
	private String recipientEmail;
	private String recipientPhoneNumber;
	private String paymentType;

	public String getRecipientFirstName() {
		return recipientFirstName;
	}

	public String getRecipientLastName() {
		return recipientLastName;
	}

	public String getRecipientEmail() {
		return recipientEmail;
	}

	public String getRecipientPhoneNumber() {
		return recipientPhoneNumber;
	}

	public String getPaymentType() {
		return paymentType;
	}
}
