/*
 * Draws a horizontally scrolling row of title tabs for a ViewPager, with an underline under the
 * tab of the current page. setViewPager registers the inner page listener, and
 * notifyDataSetChanged builds one TextView per adapter page inside a single LinearLayout. The
 * listener then updates the shared currentPosition and currentPositionOffset fields; onDraw reads
 * them to slide the underline, and scrollToChild uses them to keep the tab centred. updateTabs
 * reapplies padding, selection and text colours to every tab, so each setter calls it after
 * changing one of those values. Each page event is forwarded to the optional delegate only after
 * the strip has updated itself.
 */
package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page titled by the adapter's getPageTitle: tapping a tab
 * shows its page, the tab of the shown page is selected and underlined, and the row scrolls to keep
 * it in view. Page changes are passed on to the listener given with setOnPageChangeListener.
 */
public class USAAPagerTabStrip extends HorizontalScrollView {

	/**
	 * Horizontal padding in dp, turned into pixels once in the constructor; setTabPaddingLeftRight
	 * later takes pixels, not dp.
	 */
	private static final int DEFAULT_TAB_PADDING_DP = 16;

	/**
	 * Minimum height of the whole tab row in dp, applied to the container rather than to each tab.
	 */
	private static final int TAB_HEIGHT_DP = 48;

	/**
	 * Underline thickness in dp; on a density-2 screen it becomes 6 px, and the int cast truncates
	 * any fraction.
	 */
	private static final int INDICATOR_HEIGHT_DP = 3;

	private static final int TEXT_SIZE_SP = 14;

	/**
	 * Sole child of the scroll view: child i is the tab of page i, because notifyDataSetChanged
	 * rebuilds the tabs in page order and addTab inserts each one at its page position.
	 */
	private final LinearLayout tabsContainer;

	private final Paint indicatorPaint = new Paint();

	/**
	 * Null until setViewPager is called; the tab click handler and notifyDataSetChanged check for
	 * this.
	 */
	private ViewPager pager;

	private ViewPager.OnPageChangeListener delegateListener;

	/**
	 * A single instance, so that setViewPager can remove the very same object from a previous
	 * pager.
	 */
	private final PageListener pageListener = new PageListener();

	/**
	 * The page the underline starts from; during a drag ViewPager reports the left page of the two
	 * that are visible.
	 */
	private int currentPosition = 0;

	/**
	 * Fraction, from 0 up to but not including 1, of the way from currentPosition towards the next
	 * page; 0 puts the underline exactly under currentPosition's tab.
	 */
	private float currentPositionOffset = 0f;

	private int tabPaddingLeftRight;

	private int indicatorHeight;

	private ColorStateList textColors;

	public USAAPagerTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public USAAPagerTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Lets the weight-1 tabs stretch to fill the strip when their total width is smaller than
		// the view.
		setFillViewport(true);
		// ViewGroups skip onDraw by default, so without this the underline would never be painted.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		tabPaddingLeftRight = (int) (DEFAULT_TAB_PADDING_DP * density);
		indicatorHeight = (int) (INDICATOR_HEIGHT_DP * density);
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setColor(Color.rgb(0x1f, 0x5f, 0xa8));
		// Selected tabs take the underline colour and all others dark grey; the empty state array
		// matches any state, so it must come last.
		textColors = new ColorStateList(new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
				new int[] { Color.rgb(0x1f, 0x5f, 0xa8), Color.DKGRAY });

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tabsContainer.setMinimumHeight((int) (TAB_HEIGHT_DP * density));
		addView(tabsContainer);
	}

	/**
	 * Shows one tab per page of the pager's adapter and follows the pager's page changes.
	 */
	public void setViewPager(ViewPager pager) {
		if (this.pager != null) {
			// Detaching from the old pager keeps its page changes from moving this strip.
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		// Starting from the pager's page puts the first underline in the right place before any
		// scroll event arrives.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		notifyDataSetChanged();
	}

	/** The listener told about every page change of the pager. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	/** Rebuilds the tabs from the pager's adapter (none while it has no adapter). */
	public void notifyDataSetChanged() {
		// Clearing first also leaves the strip empty when there is no pager or no adapter.
		tabsContainer.removeAllViews();
		if (pager == null) {
			return;
		}
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter != null ? adapter.getCount() : 0;
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes an empty tab, so page and tab indexes stay aligned.
			addTab(i, title != null ? title : "");
		}
		// New tabs get their padding, colours and selected state here, because addTab sets none of
		// these.
		updateTabs();
	}

	/** Sets the space left and right of each tab title, in pixels. */
	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPaddingLeftRight = paddingPx;
		updateTabs();
	}

	/** Sets the tab title colours (a colour or a colour state list with a selected state). */
	public void setTextColorResource(int resId) {
		// The underline takes the list's selected colour, falling back to its default colour when
		// the list has no selected state.
		textColors = getResources().getColorStateList(resId);
		indicatorPaint.setColor(textColors.getColorForState(new int[] { android.R.attr.state_selected },
				textColors.getDefaultColor()));
		updateTabs();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pager != null) {
					// Each tab captures its own position; the pager then fires onPageSelected,
					// which updates the strip.
					pager.setCurrentItem(position);
				}
			}
		});
		// Width wraps the title and weight is 1, so any extra room left by fillViewport is shared
		// equally among the tabs.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, 1.0f);
		tabsContainer.addView(tab, position, params);
	}

	private void updateTabs() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View child = tabsContainer.getChildAt(i);
			child.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
			// The selected state makes the tab pick the matching colour from textColors.
			child.setSelected(i == currentPosition);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(textColors);
			}
		}
		// Redraws the underline, which onDraw places from currentPosition.
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		View child = tabsContainer.getChildAt(position);
		// Centres the tab, then shifts by offset: a 400 px strip and a tab at left 500 with width
		// 100 give 500 - (400 - 100) / 2 = 350.
		int target = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
		// Clamped at 0 so tabs near the start do not ask for a negative scroll.
		scrollTo(Math.max(0, target), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		// Skips drawing before any tabs exist, or when the adapter has shrunk below the saved
		// position.
		if (count == 0 || currentPosition >= count) {
			return;
		}
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// Slide the underline towards the next tab while the page is being dragged.
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Linear interpolation between the two tabs: at offset 0.25, with the current tab's
			// left at 0 and the next tab's left at 200, the underline's left is 50.
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// ViewPager reports the left page of the pair being shown, so the offset runs from
			// that page towards position + 1.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabsContainer.getChildCount()) {
				// The pixel offset is the dragged fraction of the current tab's width, so the
				// strip scrolls along with the drag.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegateListener != null) {
				delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			currentPositionOffset = 0f;
			// Moves the selected state to the new tab before scrolling it into view.
			updateTabs();
			scrollToChild(position, 0);
			if (delegateListener != null) {
				delegateListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once scrolling settles, the state is resynced from the pager, which clears any
			// offset left over from the last onPageScrolled.
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				updateTabs();
				scrollToChild(currentPosition, 0);
			}
			if (delegateListener != null) {
				delegateListener.onPageScrollStateChanged(state);
			}
		}
	}
}
