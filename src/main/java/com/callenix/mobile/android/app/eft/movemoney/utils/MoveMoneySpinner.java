package com.callenix.mobile.android.app.eft.movemoney.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Account picker of the money movement screens. The window attach and detach hooks are public so a
 * screen being paused can close an open drop-down list (detach) and set the picker up again when
 * it resumes (attach).
 */
public class MoveMoneySpinner extends Spinner {

	public MoveMoneySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
