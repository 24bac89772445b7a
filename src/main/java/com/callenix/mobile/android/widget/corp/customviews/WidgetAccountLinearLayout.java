/*
 * A LinearLayout row that holds a reference to one MyAccountsWidgetAccount, so code holding the
 * row view can get back the account the adapter bound to it. Both constructors only defer to
 * LinearLayout.
 */
package com.callenix.mobile.android.widget.corp.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetAccount;

public class WidgetAccountLinearLayout extends LinearLayout {

	private MyAccountsWidgetAccount account;
	
	public WidgetAccountLinearLayout(Context context) {
		super(context);
	}
	
	public WidgetAccountLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAccountsWidgetAccount getAccount() {
		return account;
	}

	public void setAccount(MyAccountsWidgetAccount account) {
		this.account = account;
	}
}
