/*
 * Lays out its children side by side, each exactly as wide and tall as itself, and shows one of
 * them by setting the horizontal scroll to index times width. onInterceptTouchEvent decides
 * whether a horizontal drag has begun, onTouchEvent moves the scroll with the finger, and on
 * release snapToScreen picks the target and starts a Scroller animation. computeScroll advances
 * that animation on each frame; when it ends, it commits nextScreen to currentScreen and tells the
 * listener. nextScreen stays set only while a slide to a different screen is under way.
 */
package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row of full-width screens (its children), one shown at a time: a horizontal swipe, scrollLeft()
 * or scrollRight() slides to the neighbouring screen. The listener hears when a change of screen
 * starts (onScreenChanging) and when the new screen has settled (onScreenChanged).
 */
public class Workspace extends ViewGroup {

	public interface OnScreenChangeListener {
		void onScreenChanging(View newScreen, int newScreenIndex);

		void onScreenChanged(View newScreen, int newScreenIndex);
	}

	/**
	 * A release faster than this, in dp per second, moves to the neighbouring screen whatever the
	 * position; the constructor scales it to pixels.
	 */
	private static final int SNAP_VELOCITY_DP = 600;

	private static final int SNAP_DURATION_MS = 400;

	private final Scroller scroller;

	private VelocityTracker velocityTracker;

	private OnScreenChangeListener onScreenChangeListener;

	/**
	 * The settled screen; it changes only in computeScroll after a slide ends, or in
	 * setCurrentScreenNow.
	 */
	private int currentScreen = 0;

	/** The screen being slid to, or -1 when none. */
	private int nextScreen = -1;

	/**
	 * True until the first onLayout, so that onMeasure sets the initial scroll before the children
	 * are laid out.
	 */
	private boolean firstLayout = true;

	/**
	 * Shared by intercept and touch handling, so a drag detected while intercepting carries over
	 * into onTouchEvent.
	 */
	private boolean beingDragged = false;

	/**
	 * The previous x, used to compute each move's delta.
	 */
	private float lastMotionX;

	private float downX;

	private float downY;

	private int touchSlop;

	private int snapVelocity;

	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		snapVelocity = (int) (SNAP_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * @param notifyNow also tell the listener about the current screen at once
	 */
	public void setOnScreenChangeListener(OnScreenChangeListener listener, boolean notifyNow) {
		this.onScreenChangeListener = listener;
		// Skipped when there are no children, so the listener is never given a null screen.
		if (listener != null && notifyNow && getChildCount() > 0) {
			listener.onScreenChanged(getChildAt(currentScreen), currentScreen);
		}
	}

	/**
	 * Shows the given screen at once, without sliding.
	 * 
	 * @param notify tell the listener about the change
	 */
	public void setCurrentScreenNow(int screen, boolean notify) {
		if (getChildCount() == 0) {
			return;
		}
		// Stops a running slide so computeScroll cannot overwrite this jump later.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		// Clamps the index: with 3 screens, 5 becomes 2 and -1 becomes 0.
		int target = Math.max(0, Math.min(screen, getChildCount() - 1));
		currentScreen = target;
		// Clearing the pending slide keeps computeScroll from reporting a change after this jump.
		nextScreen = -1;
		scrollTo(target * getWidth(), 0);
		if (notify && onScreenChangeListener != null) {
			onScreenChangeListener.onScreenChanging(getChildAt(target), target);
			onScreenChangeListener.onScreenChanged(getChildAt(target), target);
		}
		invalidate();
	}

	/** Slides to the screen on the left, if there is one. */
	public void scrollLeft() {
		// Counts from the screen being slid to, so two quick calls move two screens instead of
		// repeating the first move.
		int from = nextScreen >= 0 ? nextScreen : currentScreen;
		if (from > 0) {
			snapToScreen(from - 1);
		}
	}

	/** Slides to the screen on the right, if there is one. */
	public void scrollRight() {
		int from = nextScreen >= 0 ? nextScreen : currentScreen;
		if (from < getChildCount() - 1) {
			snapToScreen(from + 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the spec sizes whatever the spec mode, and gives every child exactly that size.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
		if (firstLayout) {
			// Before the first layout the scroll is set here, so the current screen shows on the
			// first frame.
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childLeft = 0;
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// Screens sit one width apart, and a GONE child still takes its slot, which keeps
				// screen i at x = i * width.
				child.layout(childLeft, 0, childLeft + width, bottom - top);
			}
			childLeft += width;
		}
		// Re-aligns after a size change, but not during a slide, which computeScroll will finish.
		if (changed && scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
		firstLayout = false;
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame moves the scroll and asks for another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextScreen >= 0) {
			// The slide has ended: the pending screen becomes current and onScreenChanged fires
			// once, because nextScreen is cleared here.
			currentScreen = nextScreen;
			nextScreen = -1;
			if (onScreenChangeListener != null) {
				onScreenChangeListener.onScreenChanged(getChildAt(currentScreen), currentScreen);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastMotionX = event.getX();
				downY = event.getY();
				// A touch that lands during a slide is taken at once, so the finger catches the
				// moving screens.
				beingDragged = !scroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(event.getX() - downX);
				float dy = Math.abs(event.getY() - downY);
				// Takes over only for a mostly horizontal move past the touch slop, leaving
				// vertical moves to the children.
				if (dx > touchSlop && dx > dy) {
					beingDragged = true;
					// Resets the delta origin so the first drag step does not jump by the slop
					// distance.
					lastMotionX = event.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				break;
			default:
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Freezes a running slide where it is, so the drag continues from the current
				// scroll.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				downX = lastMotionX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged && Math.abs(event.getX() - downX) > touchSlop) {
					beingDragged = true;
				}
				if (beingDragged) {
					// A finger moving left gives a positive delta and scrolls right: moving from x
					// = 300 to 280 adds 20.
					int deltaX = (int) (lastMotionX - event.getX());
					lastMotionX = event.getX();
					int maxScroll = (getChildCount() - 1) * getWidth();
					// Clamped between the first and last screen, so there is no overscroll.
					int newScrollX = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
					scrollTo(newScrollX, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (beingDragged) {
					// Velocity in pixels per second, the same unit as snapVelocity.
					velocityTracker.computeCurrentVelocity(1000);
					int velocityX = (int) velocityTracker.getXVelocity();
					int width = getWidth();
					// Rounds to the nearest screen: with width 400 and scroll 610, (610 + 200) /
					// 400 = 2.
					int nearest = width > 0 ? (getScrollX() + width / 2) / width : currentScreen;
					// A fast rightward fling (positive velocity) goes to the previous screen and a
					// leftward one to the next, counted from currentScreen rather than from the
					// dragged position.
					if (velocityX > snapVelocity && currentScreen > 0) {
						snapToScreen(currentScreen - 1);
					} else if (velocityX < -snapVelocity && currentScreen < getChildCount() - 1) {
						snapToScreen(currentScreen + 1);
					} else {
						snapToScreen(nearest);
					}
				}
				endDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					// A cancelled drag slides back to the screen it started from.
					snapToScreen(currentScreen);
				}
				endDrag();
				break;
			default:
				break;
		}
		return true;
	}

	private void endDrag() {
		beingDragged = false;
		if (velocityTracker != null) {
			// Recycled after each gesture; onTouchEvent obtains a fresh tracker on the next event.
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void snapToScreen(int screen) {
		int target = Math.max(0, Math.min(screen, getChildCount() - 1));
		// onScreenChanging fires only for a real change, so snapping back is silent.
		boolean changing = target != currentScreen;
		nextScreen = target;
		if (changing && onScreenChangeListener != null) {
			onScreenChangeListener.onScreenChanging(getChildAt(target), target);
		}
		int newX = target * getWidth();
		int delta = newX - getScrollX();
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		if (!changing) {
			// Sliding back to the same screen does not count as a change.
			nextScreen = -1;
		}
		// Starts from the current scroll even if an earlier animation was stopped midway; a zero
		// distance gets zero duration, so computeScroll finishes at once.
		scroller.startScroll(getScrollX(), 0, delta, 0, delta == 0 ? 0 : SNAP_DURATION_MS);
		invalidate();
	}
}
