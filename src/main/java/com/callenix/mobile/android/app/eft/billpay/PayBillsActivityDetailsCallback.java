/*
 * Receives the activity list's menu tasks and each selected payment's key, show/hide flag and
 * number.
 */
package com.callenix.mobile.android.app.eft.billpay;

import com.callenix.mobile.android.app.common.dataobjects.TasksDO;

public interface  PayBillsActivityDetailsCallback {
	void populateMenuOptionsForActivity(TasksDO[] tasks);
	void billActivitySelected( String paymentKey,boolean isShowHide, String paymentNumber);
}
