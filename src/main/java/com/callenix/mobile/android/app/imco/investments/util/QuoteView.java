package com.callenix.mobile.android.app.imco.investments.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.R;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentQuoteDetailPagerAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentQuote;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentStockPerformance;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * Class for the quote view.
 */
public class QuoteView extends LinearLayout implements ViewPager.OnPageChangeListener {
	private TextView lastUpdatedText;
	private ViewPager viewPager;
	private InvestmentQuoteDetailPagerAdapter adapter;
	private ProgressBar progressBar;
	private LinearLayout pageContainer;
	private ImageView[] pageIndicator;

	/**
	 * Default Class constructor.
	 * 
	 * @param context
	 *            The application context.
	 * 
	 * @param attrs
	 *            The xml attributes associated with the view.
	 */
	public QuoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The child views can only be found once inflation is done. setup runs before super so the
		// fields are set for anything the superclass triggers.
		setup();
		super.onFinishInflate();
	}

	private void setup() {
		lastUpdatedText = (TextView) findViewById(R.id.lastUpdatedText);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		pageContainer = (LinearLayout) findViewById(R.id.pageContainer);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Return the View Pager created to display the quote details
	 * 
	 * @return The View Pager used to display the quote details
	 */
	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Return the Progress Bar created to display the progress of the details loading
	 * 
	 * @return Progress Bar created
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Set the text of the last updated text view at the top of the quote view.
	 * 
	 * @param lastUpdated
	 *            The text to show in the text view or null to clear the text.
	 */
	public void setLastUpdatedText(CharSequence lastUpdated) {

		// Null and empty both clear the text.
		if (lastUpdated == null || StringFunctions.isNullOrEmpty(lastUpdated.toString())) {
			lastUpdatedText.setText("");
		} else {
			lastUpdatedText.setText(lastUpdated);
		}

	}

	/**
	 * Shows a loading image for the details
	 * 
	 * @param loading
	 */
	public void showLoading(boolean loading) {
		// The progress bar and pager are always shown opposite each other, and the pager is
		// disabled while loading.
		progressBar.setVisibility(loading ? VISIBLE : INVISIBLE);
		viewPager.setVisibility(loading ? INVISIBLE : VISIBLE);
		viewPager.setEnabled(!loading);
	}

	/**
	 * Sets the adapter of view pager
	 * 
	 * @param adapter
	 */
	public void setViewPagerAdapter(InvestmentQuoteDetailPagerAdapter adapter) {
		// adapter must not be null because getCount is called on it. Indicators are only built for
		// more than one page.
		this.adapter = adapter;
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		int pages = adapter.getCount();
		addIndicators(pages);

	}

	/**
	 * Reset the entire quote view.
	 */
	public void reset() {
		removePageIndicators();
		setLastUpdatedText("");
		if (adapter != null) {
			// Quote and performance data are cleared before updateAll so every page redraws empty.
			adapter.quote = null;
			adapter.performanceData = null;
			adapter.updateAll();
		}
	}

	/**
	 * Updates the quote.
	 * 
	 * @param quote
	 */
	public void updateData(InvestmentQuote quote) {
		// Does nothing until an adapter is set. Once one is, quote must not be null because its
		// date is read.
		if (adapter != null) {
			adapter.quote = quote;
			if (adapter.hasPerformanceData()) {
				adapter.performanceDataLoading = true;
				adapter.updateAll();
			}
			setLastUpdatedText(quote.getAsOfDateTime());
		}
	}

	/**
	 * Updates the performance data
	 * 
	 * @param data
	 * @param reset
	 *            - forces the stock data to null.
	 */
	public void updateData(InvestmentStockPerformance data, boolean reset) {
		if (adapter != null) {
			// When reset is true, data is ignored. Only the Historical page is refreshed.
			adapter.performanceData = reset ? null : data;
			adapter.performanceDataLoading = false;
			adapter.updateDetails(InvestmentQuoteDetailPagerAdapter.page.Historical.ordinal());
		}
	}

	/**
	 * Updates the performance data
	 * 
	 * @param data
	 */
	public void updateData(InvestmentStockPerformance data) {
		updateData(data, false);
	}

	public boolean hasPerformanceData() {
		return adapter == null ? false : adapter.hasPerformanceData();
	}

	/**
	 * Removes the page indicators
	 */
	private void removePageIndicators() {
		pageContainer.removeAllViews();
	}

	/**
	 * Adds the page indicators
	 * 
	 * @param pages
	 *            - number of indicators
	 */
	private void addIndicators(int pages) {
		// With fewer than two pages, no indicators are built and the existing ones are left as
		// they are.
		if (pages > 1) {
			pageIndicator = new ImageView[pages];
			// The old indicator views are cleared first so that setting a new adapter does not
			// stack a second set.
			removePageIndicators();
			for (int i = 0; i < pages; i++) {
				pageIndicator[i] = new ImageView(getContext());
				pageIndicator[i].setImageResource(R.drawable.page_indicator_normal);
				pageIndicator[i].setPadding(5, 5, 5, 5);
				pageContainer.addView(pageIndicator[i]);
			}

			// The first indicator starts selected to match the pager's initial page 0.
			if (pages > 0)
				pageIndicator[0].setImageResource(R.drawable.page_indicator_selected);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions map one to one onto indicators. All are reset, then only the selected
		// one is highlighted.
		for (int i = 0; i < pageIndicator.length; i++) {
			pageIndicator[i].setImageResource(R.drawable.page_indicator_normal);
			if (i == position)
				pageIndicator[i].setImageResource(R.drawable.page_indicator_selected);
		}

	}

}
