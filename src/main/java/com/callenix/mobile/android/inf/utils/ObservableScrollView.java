/*
 * Forwards the new vertical scroll offset and the start and end of each touch to one optional
 * Callbacks listener. ScrollView still handles everything as usual, so with no listener set it
 * behaves as a plain ScrollView.
 */
package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll position and the start and end of touches to its
 * Callbacks.
 */
public class ObservableScrollView extends ScrollView {

	public interface Callbacks {
		void onScrollChanged(int scrollY);

		void onDownMotionEvent();

		void onUpOrCancelMotionEvent();
	}

	private Callbacks callbacks;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (callbacks != null) {
			// Passes only t, the new top offset; the horizontal and old offsets are dropped.
			callbacks.onScrollChanged(t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener is told before the superclass handles the event, and the super result is
		// returned unchanged, so reporting never alters whether the touch is consumed.
		if (callbacks != null) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					callbacks.onDownMotionEvent();
					break;
				case MotionEvent.ACTION_UP:
				// CANCEL is reported like UP, so the listener sees every touch end.
				case MotionEvent.ACTION_CANCEL:
					callbacks.onUpOrCancelMotionEvent();
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(event);
	}
}

