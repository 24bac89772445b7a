package com.callenix.mobile.android.app.core.webview.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps web page fields above the soft keyboard where adjustResize has no effect (full-screen
 * windows, Android issue 5497): the content is resized to the part of the window the keyboard
 * leaves visible.
 */
public class AndroidBug5497Workaround {

	private final View content;
	private final ViewGroup.LayoutParams contentLayoutParams;
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout contentFrame = (FrameLayout) activity.findViewById(android.R.id.content);
		content = contentFrame.getChildAt(0);
		contentLayoutParams = content != null ? content.getLayoutParams() : null;
		if (content != null) {
			content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					resizeContent();
				}
			});
		}
	}

	private void resizeContent() {
		int usableHeight = usableHeight();
		if (usableHeight == usableHeightPrevious) {
			return;
		}
		int fullHeight = content.getRootView().getHeight();
		int keyboardHeight = fullHeight - usableHeight;
		if (keyboardHeight > fullHeight / 4) {
			// The keyboard is showing.
			contentLayoutParams.height = usableHeight;
		} else {
			contentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		content.requestLayout();
		usableHeightPrevious = usableHeight;
	}

	private int usableHeight() {
		Rect visible = new Rect();
		content.getWindowVisibleDisplayFrame(visible);
		return visible.bottom - visible.top;
	}
}
