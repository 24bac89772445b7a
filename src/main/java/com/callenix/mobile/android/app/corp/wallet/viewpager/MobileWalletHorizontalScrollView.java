/*
 * A HorizontalScrollView whose touch handling can be switched off and which can report when
 * scrolling has settled. When enableScrolling is false, onInterceptTouchEvent declines every event
 * and onTouchEvent returns false for ACTION_DOWN, so the view does not take the gesture. Stop
 * detection works by polling. startScrollerTask records the current scrollX and posts
 * scrollerTask. The task compares the offset with the recorded one and either calls the listener
 * or records the new offset and posts itself again. Nothing in the class calls startScrollerTask,
 * so a caller has to start each check, for example when a touch ends.
 */
package com.callenix.mobile.android.app.corp.wallet.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that can have scrolling disabled and reports when a scroll has stopped.
 */
public class MobileWalletHorizontalScrollView extends HorizontalScrollView {
	/**
	 * Scroll offset seen at the previous check; scrollerTask compares the current offset against
	 * it.
	 */
	private int initialPosition;

	/**
	 * Delay between checks in milliseconds. A stop is reported at the first check that finds no
	 * movement since the previous one.
	 */
	private int checkIntervalMs = 100;

	public interface OnScrollStoppedListener {
		void onScrollStopped();
	}

	private OnScrollStoppedListener onScrollStoppedListener;
	private Runnable scrollerTask;
	/**
	 * Starts as true, so the view scrolls normally until setEnableScrolling(false) is called.
	 */
	private boolean enableScrolling = true;
	
	
	public void setEnableScrolling(boolean enableScrolling) {
		this.enableScrolling = enableScrolling;
	}

	public MobileWalletHorizontalScrollView(Context context) {
		this(context, null);
	}
	
	public MobileWalletHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollerTask = new Runnable() {

			public void run() {
				int newPosition = getScrollX();				
				// For example, if 300 is recorded and the next read is 340, then 340 is recorded
				// and the task posts itself again. If the read after that is still 340, the
				// listener is called and polling ends.
				if (initialPosition - newPosition == 0) { // has stopped

					if (onScrollStoppedListener != null) {

						onScrollStoppedListener.onScrollStopped();
					}
				} else {
					// The view is still moving, so record this offset and check again after
					// checkIntervalMs ms. The listener fires once for each startScrollerTask call.
					initialPosition = getScrollX();
					MobileWalletHorizontalScrollView.this.postDelayed(scrollerTask, checkIntervalMs);
				}
			}
		};

	}

	public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
		onScrollStoppedListener = listener;
	}

	public void startScrollerTask() {

		initialPosition = getScrollX();
		MobileWalletHorizontalScrollView.this.postDelayed(scrollerTask, checkIntervalMs);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Returning false for ACTION_DOWN tells the framework this view does not consume the
			// gesture, so it gets none of the gesture's later events.
			if (enableScrolling)				
				return super.onTouchEvent(ev);
			else
				return enableScrolling;
		default:
			return super.onTouchEvent(ev);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Returning false leaves touch events with the children instead of letting the scroll view
		// take over a drag.
		if (!enableScrolling)
			return false;
		else
			return super.onInterceptTouchEvent(ev);

	}
}
