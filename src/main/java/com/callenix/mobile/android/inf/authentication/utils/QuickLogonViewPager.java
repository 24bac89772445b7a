package com.callenix.mobile.android.inf.authentication.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The Quick Logon tab pager; swiping between the tabs can be turned off while a logon check runs.
 */
public class QuickLogonViewPager extends ViewPager {

	private boolean swipingEnabled = true;

	public QuickLogonViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipingEnabled(boolean swipingEnabled) {
		this.swipingEnabled = swipingEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return swipingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return swipingEnabled && super.onTouchEvent(event);
	}
}
