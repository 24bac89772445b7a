package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView whose rows the user reorders by dragging: a long press on a row (or a call to
 * onDragStart, e.g. from a row's move handle) lifts the row, which then follows the finger; the
 * list scrolls when the row is held near its top or bottom, and the row is put back where it is
 * dropped. The rows are the elements of the data list given with setDataList (the same list the
 * adapter shows), which is reordered in place.
 */
public class DynamicListView extends ListView {

	private static final int DEFAULT_SCROLL_SPEED_DP = 15;

	/** The rows being reordered; shared with the adapter. */
	@SuppressWarnings("rawtypes")
	protected List mList;

	private BitmapDrawable hoverCell;

	private Rect hoverCellBounds;

	private int hoverCellOriginalTop;

	private int downY = -1;

	private int lastEventY = -1;

	private int dragStartPosition = -1;

	private Object draggedItem;

	private boolean dragging = false;

	private boolean moved = false;

	private int touchSlop;

	private float density = 1f;

	public DynamicListView(Context context) {
		super(context);
		init(context);
	}

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Sets up the long press that starts a drag. Subclasses that override it call it first.
	 */
	public void init(Context aContext) {
		density = aContext.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(aContext).getScaledTouchSlop();
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onDragStart(position - getHeaderViewsCount());
				return dragging;
			}
		});
	}

	/** Sets the rows to reorder: the list the adapter shows. */
	public void setDataList(ArrayList<?> list) {
		mList = list;
	}

	/** Sets the accounts to reorder: the list the adapter shows. */
	public void setAccountList(List<?> list) {
		mList = list;
	}

	/**
	 * Lifts the row at the given data position so that it follows the finger until it is dropped.
	 */
	public void onDragStart(int position) {
		if (dragging || mList == null || position < 0 || position >= mList.size()) {
			return;
		}
		View selectedView = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
		if (selectedView == null) {
			return;
		}
		customizeHoverView(selectedView);
		hoverCell = createHoverCell(selectedView);
		restoreOriginalView(selectedView);

		dragging = true;
		moved = false;
		dragStartPosition = position;
		downY = lastEventY >= 0 ? lastEventY : selectedView.getTop() + selectedView.getHeight() / 2;
		hoverCellOriginalTop = hoverCellBounds.top;

		setStateForDragStart(position);
		draggedItem = mList.remove(position);
		notifyAdapter();
		requestDisallowParentIntercept(true);
		invalidate();
	}

	/** Called before the hover image of the lifted row is taken; may restyle the row. */
	protected void customizeHoverView(View view) {
	}

	/** Called after the hover image is taken; undoes customizeHoverView. */
	protected void restoreOriginalView(View view) {
	}

	/** Whether a row may be dropped at the very top of the list. */
	protected boolean canMoveToFirstPosition() {
		return true;
	}

	/** How far the list scrolls per move event while a row is held at its top or bottom edge, in pixels. */
	protected int getScrollSpeed() {
		return (int) (DEFAULT_SCROLL_SPEED_DP * density);
	}

	/** Called right before the lifted row is taken out of the data list. */
	protected void setStateForDragStart(int position) {
	}

	/** Called right before the dragged row is put back into the data list at the given position. */
	protected void finishDrag(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		lastEventY = (int) event.getY();
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (dragging) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				int deltaY = (int) event.getY() - downY;
				if (Math.abs(deltaY) > touchSlop) {
					moved = true;
				}
				hoverCellBounds.offsetTo(hoverCellBounds.left, hoverCellOriginalTop + deltaY);
				hoverCell.setBounds(hoverCellBounds);
				scrollAtEdges();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				drop(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				drop(true);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (hoverCell != null) {
			hoverCell.draw(canvas);
		}
	}

	private void scrollAtEdges() {
		int height = getHeight();
		int speed = getScrollSpeed();
		if (hoverCellBounds.top <= 0 && canScrollVertically(-1)) {
			smoothScrollBy(-speed, 0);
		} else if (hoverCellBounds.bottom >= height && canScrollVertically(1)) {
			smoothScrollBy(speed, 0);
		}
	}

	/**
	 * Puts the dragged row back: where its hover image is, or (cancelled, or never moved) where it
	 * came from.
	 */
	@SuppressWarnings("unchecked")
	private void drop(boolean cancelled) {
		int position = (cancelled || !moved) ? dragStartPosition : findDropPosition();
		int first = canMoveToFirstPosition() ? 0 : Math.min(1, mList.size());
		position = Math.max(first, Math.min(position, mList.size()));

		finishDrag(position);
		mList.add(position, draggedItem);

		dragging = false;
		moved = false;
		draggedItem = null;
		dragStartPosition = -1;
		hoverCell = null;
		hoverCellBounds = null;
		requestDisallowParentIntercept(false);
		notifyAdapter();
		invalidate();
	}

	/** The data position before the first visible row whose middle lies below the hover image's middle. */
	private int findDropPosition() {
		int hoverMiddle = hoverCellBounds.centerY();
		int headers = getHeaderViewsCount();
		int firstVisible = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			int position = firstVisible + i - headers;
			if (position < 0) {
				continue;
			}
			if (position >= mList.size()) {
				break;
			}
			View child = getChildAt(i);
			if (child.getTop() + child.getHeight() / 2 > hoverMiddle) {
				return position;
			}
		}
		return Math.min(mList.size(), Math.max(0, getLastVisiblePosition() - headers + 1));
	}

	private BitmapDrawable createHoverCell(View view) {
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		hoverCellBounds = new Rect(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + height);
		drawable.setBounds(hoverCellBounds);
		return drawable;
	}

	private void notifyAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	private void requestDisallowParentIntercept(boolean disallow) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
