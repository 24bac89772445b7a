package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can be pulled a little past its top and bottom (when its over-scroll mode
 * allows it), so that the overscroll header or footer drawable shows in the gap.
 */
public class OverscrollListView extends ListView {

	/** How far the list can be pulled past either end, in dp. */
	private static final int MAX_OVERSCROLL_DP = 50;

	private int maxOverscrollDistance;

	public OverscrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		maxOverscrollDistance = (int) (MAX_OVERSCROLL_DP * density);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		int allowed = getOverScrollMode() == OVER_SCROLL_NEVER ? maxOverScrollY : maxOverscrollDistance;
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, allowed, isTouchEvent);
	}
}
