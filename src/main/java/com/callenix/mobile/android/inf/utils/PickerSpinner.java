package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.callenix.mobile.android.inf.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a window of MAX_SIZE rows. The row in slot i shows items[currentIndex + i -
 * CURRENT_ITEM_INDEX], so the selected item always sits in the middle slot. Scrolling moves every
 * row one pixel per tick, then snaps them back with resetXY once an item has crossed the center.
 */
public class PickerSpinner extends View {

	// class constants
	private final int MOVE_FORWARD = 0;
	private final int MOVE_BACKWARD = 1;
	private final int MOVE_CURRENT = 2;
	private final int MOVE_INTERRUPTED = -1;
	private final int SPEED_NORMAL = 5;
	private final int SPEED_FAST = 2;
	private final int MAX_SIZE = 7;
	private final int CURRENT_ITEM_INDEX = 3;
	private final String TAG = "TAG";

	// class variables
	int scrollSpeed = 5;
	private Runnable forwardAnimationRunnable;
	private Runnable backwardAnimationRunnable;
	Runnable touchScrollRunnable;
	Paint textPaint;
	int textSize = 20;
	List<String> items;
	PointF[] itemXY;
	float[] defaultY;
	float xOffset;
	float currentY;
	float prevY;
	float touchScrollMovement;
	int currentIndex;
	int moveToIndex;
	boolean continueScrolling;
	boolean isAnimationCurrentlyRunning;
	boolean isSettling;
	View context;
	Thread animationThread;
	Thread autoScrollThread;
	float scale;
	Handler updateViewHandler;
	Handler animationCompleteHandler;

	/**
	 * Constructor for PickerSpinner.
	 * 
	 * @param context - application context
	 */
	public PickerSpinner(Context context) {
		this(context, new ArrayList<String>());
	}

	/**
	 * Constructor for PickerSpinner.
	 * 
	 * @param context - application context
	 * @param items - items to be added to the spinner
	 */
	public PickerSpinner(Context context, List<String> items) {
		super(context);
		this.items = items;

		// grab screen density from context
		scale = context.getResources().getDisplayMetrics().density;
		Logger.i("PickerSpinner", "value of scale = ", scale);

		// adjust font size based on len of text items
		if (getLongestTextLength() > 14) {
			// Each character past 14 shrinks the font by 1.5. For example, a longest item of 20
			// gives 20 - 6 * 1.5 = 11, and 15 gives 18.5, truncated to 18.
			textSize = (int) (20 - (getLongestTextLength() - 14) * 1.5);
		}
		// configure text paint
		textPaint = new Paint();
		textPaint.setTextSize(textSize * scale);
		textPaint.setARGB(255, 0, 0, 0);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		// set default XY positions
		defaultY = new float[7];
		int count = 0;
		float startLocation = -10f;
		while (count < MAX_SIZE) {
			defaultY[count] = startLocation;
			// For example, with scale 2 the rows sit at y = -10, 50, 110, 170, and so on, with the
			// center row at 170. The y value is the text baseline.
			startLocation += 30 * scale;
			count++;
		}
		xOffset = 80 * scale;
		// set current XY positions
		itemXY = new PointF[MAX_SIZE];
		count = 0;
		while (count < MAX_SIZE) {
			itemXY[count] = new PointF(xOffset, defaultY[count]);
			count++;
		}
		currentIndex = 0;
		// updateViewHandler invalidates through this field, which is the view itself.
		this.context = this;
		moveToIndex = 0;
		continueScrolling = false;
		isAnimationCurrentlyRunning = false;
		isSettling = false;
		prevY = 0f;
		touchScrollMovement = 0f;

		/**
		 * Forward Animation Runnable
		 */
		forwardAnimationRunnable = new Runnable() {
			@Override
			public void run() {
				boolean isInterrupted = false;
				int speed = SPEED_NORMAL;
				if (continueScrolling) {
					speed = SPEED_FAST;
					// run till further notice
					while (continueScrolling && (currentIndex != (PickerSpinner.this.items.size() - 1))) {
						for (int count = 0; count < MAX_SIZE; count++) {
							itemXY[count].y -= 1;
						}
						// The runnables run off the UI thread, so redraws go through this handler.
						// The message code is ignored.
						updateViewHandler.sendEmptyMessage(MOVE_FORWARD);
						// Rows start 30 * scale apart and move one pixel per tick, so this exact
						// comparison expects the next row to land on the center row after 30 *
						// scale ticks.
						if (itemXY[CURRENT_ITEM_INDEX + 1].y == defaultY[CURRENT_ITEM_INDEX]) {
							Logger.i(TAG, "passing message. currentIndex = ", currentIndex);
							// The handler raises currentIndex and calls resetXY on the UI thread,
							// so the rows restart from their default places while this loop keeps
							// going.
							animationCompleteHandler.sendEmptyMessage(MOVE_FORWARD);
							moveToIndex++;
						}
						try {
							Thread.sleep(speed);
						}
						catch (Exception e) {
							// In continuous mode any exception, including the interrupt from
							// stopScrolling, ends the loop.
							continueScrolling = false;
						}
					}
					continueScrolling = false;
				}
				else if (isSettling) {
					while ((itemXY[CURRENT_ITEM_INDEX].y > defaultY[CURRENT_ITEM_INDEX]) && !isInterrupted) {
						for (int count = 0; count < MAX_SIZE; count++) {
							itemXY[count].y -= 1;
						}
						updateViewHandler.sendEmptyMessage(MOVE_FORWARD);
						try {
							// An interrupt here switches to the fast speed instead of stopping, so
							// the rows still reach their resting place.
							Thread.sleep(speed);
						}
						catch (InterruptedException e) {
							speed = SPEED_FAST;
						}
					}
					animationCompleteHandler.sendEmptyMessage(MOVE_CURRENT);
				}
				else {
					Logger.i(TAG, "moving one space");
					// Run animation until until move amount achieved
					while ((itemXY[CURRENT_ITEM_INDEX + 1].y > defaultY[CURRENT_ITEM_INDEX]) && !isInterrupted) {
						for (int count = 0; count < MAX_SIZE; count++) {
							itemXY[count].y -= 1;
						}
						updateViewHandler.sendEmptyMessage(MOVE_FORWARD);
						try {
							Thread.sleep(speed);
						}
						catch (InterruptedException e) {
							speed = SPEED_FAST;
						}
					}
					animationCompleteHandler.sendEmptyMessage(MOVE_FORWARD);
				}
			}
		};

		/**
		 * Backward Animation Runnable
		 */
		backwardAnimationRunnable = new Runnable() {
			@Override
			public void run() {
				boolean isInterrupted = false;
				int speed = SPEED_NORMAL;
				if (continueScrolling) {
					speed = SPEED_FAST;
					// run till further notice
					while (continueScrolling && (currentIndex != 0)) {
						for (int count = 0; count < MAX_SIZE; count++) {
							itemXY[count].y += 1;
						}
						updateViewHandler.sendEmptyMessage(MOVE_FORWARD);
						if (itemXY[CURRENT_ITEM_INDEX - 1].y == defaultY[CURRENT_ITEM_INDEX]) {
							animationCompleteHandler.sendEmptyMessage(MOVE_BACKWARD);
							moveToIndex--;
						}
						try {
							Thread.sleep(speed);
						}
						catch (Exception e) {
							continueScrolling = false;
						}
					}
					continueScrolling = false;
				}
				else if (isSettling) {
					while ((itemXY[CURRENT_ITEM_INDEX].y < defaultY[CURRENT_ITEM_INDEX]) && !isInterrupted) {
						for (int count = 0; count < MAX_SIZE; count++) {
							itemXY[count].y += 1;
						}
						updateViewHandler.sendEmptyMessage(MOVE_FORWARD);
						try {
							Thread.sleep(speed);
						}
						catch (InterruptedException e) {
							speed = SPEED_FAST;
						}
					}
					animationCompleteHandler.sendEmptyMessage(MOVE_CURRENT);
				}
				else {
					// Run animation until until move amount achieved
					while ((itemXY[CURRENT_ITEM_INDEX - 1].y < defaultY[CURRENT_ITEM_INDEX]) && !isInterrupted) {
						for (int count = 0; count < MAX_SIZE; count++) {
							itemXY[count].y += 1;
						}
						updateViewHandler.sendEmptyMessage(MOVE_FORWARD);
						try {
							Thread.sleep(speed);
						}
						catch (InterruptedException e) {
							speed = SPEED_FAST;
						}
					}
					animationCompleteHandler.sendEmptyMessage(MOVE_BACKWARD);
				}

			}
		};

		/**
		 * Update screen Handler
		 */
		updateViewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PickerSpinner.this.context.invalidate();
			}
		};

		/**
		 * Update Current Index Handler
		 */
		animationCompleteHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MOVE_FORWARD:
						// The animation runnables change currentIndex only through this handler.
						currentIndex++;
						isAnimationCurrentlyRunning = false;
						break;
					case MOVE_BACKWARD:
						currentIndex--;
						isAnimationCurrentlyRunning = false;
						break;

					case MOVE_CURRENT:
						isSettling = false;
						isAnimationCurrentlyRunning = false;
						break;

					default:
						break;
				}
				// Every completion snaps all rows back to their default places.
				resetXY();
			}
		};

		/**
		 * Run continuous auto scroll based on user motion
		 */
		touchScrollRunnable = new Runnable() {
			@Override
			public void run() {
				int speed = SPEED_FAST;

				if (scrollSpeed < 0) {
					Logger.i(TAG, "flinging backward... scrollspeed = {} current index = {}", scrollSpeed, currentIndex);
					// swipe down - go backward
					while ((scrollSpeed < 0) && (currentIndex != 0)) {
						for (int count = 0; count < MAX_SIZE; count++) {
							itemXY[count].y += 1;
						}
						updateViewHandler.sendEmptyMessage(MOVE_FORWARD);
						if (itemXY[CURRENT_ITEM_INDEX - 1].y == defaultY[CURRENT_ITEM_INDEX]) {
							// Each item crossed moves scrollSpeed 10 toward zero. A release speed
							// of -45 crosses 5 items (-35, -25, -15, -5, +5) before the loop ends.
							// The handler lowers currentIndex and calls resetXY on the UI thread.
							scrollSpeed += 10;
							animationCompleteHandler.sendEmptyMessage(MOVE_BACKWARD);
							moveToIndex--;
							Logger.i(TAG, "passing message. currentIndex = ", currentIndex);
						}
						try {
							Thread.sleep(speed);
						}
						catch (Exception e) {
							scrollSpeed = 0;
						}
					}
					scrollSpeed = 0;
				}
				else if (scrollSpeed > 0) {
					Logger.i(TAG, "flinging forward... scrollspeed = {} current index = {}", scrollSpeed, currentIndex);
					// swipe up - go forward
					while (scrollSpeed > 0 && (currentIndex != (PickerSpinner.this.items.size() - 1))) {
						for (int count = 0; count < MAX_SIZE; count++) {
							itemXY[count].y -= 1;
						}
						updateViewHandler.sendEmptyMessage(MOVE_FORWARD);
						if (itemXY[CURRENT_ITEM_INDEX + 1].y == defaultY[CURRENT_ITEM_INDEX]) {
							animationCompleteHandler.sendEmptyMessage(MOVE_FORWARD);
							scrollSpeed -= 10;
							moveToIndex++;
							Logger.i(TAG, "passing message. currentIndex = ", currentIndex);
						}
						try {
							Thread.sleep(speed);
						}
						catch (Exception e) {
							scrollSpeed = 0;
						}
					}
					scrollSpeed = 0;
				}

			}
		};
	}

	/**
	 * Animates to correct index position
	 * 
	 * @param moveDirection - MOVE_FORWARD or MOVE_BACKWARD
	 */
	private void animateToCurrentIndex(int moveDirection) {
		// A second request during a move interrupts the thread, which only makes the remaining
		// move faster. The caller bumps moveToIndex right after this returns, so the adjustment
		// here cancels it. For example, moveToIndex 4 becomes 3 here and 4 again in moveToNext, so
		// taps during a move queue nothing.
		if (isAnimationCurrentlyRunning && animationThread != null) {
			animationThread.interrupt();
			// adjust move to index
			if (moveDirection == MOVE_FORWARD) {
				moveToIndex--;
			}
			if (moveDirection == MOVE_BACKWARD) {
				moveToIndex++;
			}
		}
		else {
			if (moveDirection == MOVE_FORWARD) {
				animationThread = new Thread(forwardAnimationRunnable);
			}
			else if (moveDirection == MOVE_BACKWARD) {
				animationThread = new Thread(backwardAnimationRunnable);
			}
			animationThread.start();
			isAnimationCurrentlyRunning = true;
		}
	}

	/**
	 * After a touch scroll, move or settle to the closest index
	 */
	private void animateToNearest() {
		Logger.i(TAG, "in animateToNearest");
		// A drag of more than 15 pixels down commits to the previous item, and more than 15 up
		// commits to the next. Anything smaller only settles the rows back onto the current item.
		if (touchScrollMovement > 15) {
			Logger.i(TAG, "moving backward ", touchScrollMovement);
			moveToIndex = currentIndex;
			moveToPrevious();
		}
		else if (touchScrollMovement < -15) {
			Logger.i(TAG, "moving forward ", touchScrollMovement);
			moveToIndex = currentIndex;
			moveToNext();
		}
		else {
			if (touchScrollMovement > 0) {
				Logger.i(TAG, "settling forward");
				moveToIndex = currentIndex;
				// With isSettling set, moveToNext skips its bounds check and the runnable stops
				// once the center row is back at its default place.
				isSettling = true;
				moveToNext();
			}
			if (touchScrollMovement <= 0) {
				Logger.i(TAG, "settling back");
				moveToIndex = currentIndex;
				isSettling = true;
				moveToPrevious();
			}
		}
		// The next drag then starts from zero.
		touchScrollMovement = 0f;
	}

	private void animateFling() {
		Logger.i(TAG, "preparing to fling...");
		autoScrollThread = new Thread(touchScrollRunnable);
		autoScrollThread.start();
		touchScrollMovement = 0f;
	}

	/**
	 * Continuously updates view based on motion events
	 */
	private void updateTouchScroll() {
		boolean isMoved = false;
		// check for number values change
		if ((currentIndex < items.size() - 1 && currentY - prevY < 0) || (currentIndex > 0 && currentY - prevY > 0)) {
			touchScrollMovement += (currentY - prevY);
			isMoved = true;
		}
		if (isMoved) {
			for (int count = 0; count < MAX_SIZE; count++) {
				// The offset is truncated to whole pixels before it is applied to each row.
				itemXY[count].y = (int) (touchScrollMovement + defaultY[count]);
			}
		}
		// check to update current selection
		if (touchScrollMovement <= -30 && currentIndex < items.size() - 1) {
			currentIndex++;
			touchScrollMovement = 0f;
			Logger.i("Tag", "updating current selection - ", currentIndex);
			resetXY();
		}
		else if (touchScrollMovement >= 30 && currentIndex > 0) {
			currentIndex--;
			touchScrollMovement = 0f;
			Logger.i("Tag", "updating current selection - ", currentIndex);
			resetXY();
		}
		invalidate();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// get action
		switch (event.getAction()) {

		// User pressed down. Save the position
			case MotionEvent.ACTION_DOWN: {
				currentY = event.getY();
				prevY = currentY;
				// interrupt old thread if running
				if (autoScrollThread != null) {
					// Touching during a fling interrupts it. The fling loop then zeroes
					// scrollSpeed and stops, and the rows snap back.
					autoScrollThread.interrupt();
					resetXY();
				}
				break;
			}

				// User lifted finger from screen. Slow releases settle to the nearest index,
				// fast releases start a fling.
			case MotionEvent.ACTION_UP:
				// ignore small movements
				scrollSpeed = (int) (prevY - event.getY());
				if (scrollSpeed > -30 && scrollSpeed < 30) {
					scrollSpeed = 0;
				}
				if (touchScrollMovement != 0f && scrollSpeed == 0) {
					animateToNearest();
				}
				else if (scrollSpeed != 0) {
					Logger.i(TAG, "speed went over 20! ", scrollSpeed);
					resetXY();
					animateFling();
				}
				break;

				// User scrolling
			case MotionEvent.ACTION_MOVE:
				prevY = currentY;
				currentY = event.getY();
				updateTouchScroll();
				break;

			default:
				Logger.d("Unexpected Touch Action for type PickerSpinner");
				break;
		}
		return true;
	}

	/**
	 * Start non-stop, continuous scroll forward
	 */
	public void scrollForward() {
		continueScrolling = true;
		animationThread = new Thread(forwardAnimationRunnable);
		animationThread.start();
	}

	/**
	 * Start non-stop, continuous scroll backward
	 */
	public void scrollBackward() {
		continueScrolling = true;
		animationThread = new Thread(backwardAnimationRunnable);
		animationThread.start();
	}

	/**
	 * The interrupt ends a continuous scroll, but only speeds up a single move.
	 */
	public void stopScrolling() {
		animationThread.interrupt();
	}

	/**
	 * Reset new coordinate locations of items based on default Y locations
	 */
	private void resetXY() {
		int count = 0;
		while (count < MAX_SIZE) {
			itemXY[count] = new PointF(xOffset, defaultY[count]);
			count++;
		}
	}

	/**
	 * Move to next index
	 */
	public void moveToNext() {
		Logger.i(TAG, "MoveToNext::current index = ", currentIndex);
		Logger.i(TAG, "MoveToNext::move to index = ", moveToIndex);
		// moveToIndex holds the target including queued moves, so repeated calls stop at the last
		// item.
		if ((!(currentIndex == items.size() - 1) && moveToIndex < items.size() - 1) && !isSettling) {
			animateToCurrentIndex(MOVE_FORWARD);
			moveToIndex++;
		}
		else if (isSettling) {
			animateToCurrentIndex(MOVE_FORWARD);
		}
	}

	/**
	 * Move to previous index
	 */
	public void moveToPrevious() {
		Logger.i(TAG, "MoveToPrevious::current index = ", currentIndex);
		Logger.i(TAG, "MoveToPrevious::move to index = ", moveToIndex);
		if ((!(currentIndex == 0) && moveToIndex > 0) && !isSettling) {
			animateToCurrentIndex(MOVE_BACKWARD);
			moveToIndex--;
		}
		else if (isSettling) {
			animateToCurrentIndex(MOVE_BACKWARD);
		}
	}

	/**
	 * Get current selected index
	 */
	public int getSelectedIndex() {
		return currentIndex;
	}

	/**
	 * Get item from list at specific position
	 * 
	 * @param itemPosition - drawing position, 0 to 6
	 * @return the item text, or an empty string when out of range
	 */
	public String getItem(int itemPosition) {
		// subtract 3 because current index currently sits at position 3
		itemPosition -= 3;
		// Slots before the first item or after the last one draw an empty string.
		return (currentIndex + itemPosition) < items.size() && (currentIndex + itemPosition) >= 0
				? items.get(currentIndex + itemPosition)
				: "";
	}

	/**
	 * Set selected item field
	 * 
	 * @param indexOfItem - index to select; out of range values select 0
	 */
	public void setSelectedItem(int indexOfItem) {
		// An index below 0 or at or past the end selects 0.
		if (indexOfItem >= items.size() || indexOfItem < 0) {
			indexOfItem = 0;
		}
		currentIndex = indexOfItem;
		moveToIndex = indexOfItem;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 7 items
		int count = 0;
		while (count < MAX_SIZE) {
			canvas.drawText(getItem(count), itemXY[count].x, itemXY[count].y, textPaint);
			count++;
		}
	}

	private int getLongestTextLength() {
		int length = 0;
		for (int count = 0; count < items.size(); count++) {
			if (items.get(count).length() > length) {
				length = items.get(count).length();
			}
		}
		return length;
	}

}
