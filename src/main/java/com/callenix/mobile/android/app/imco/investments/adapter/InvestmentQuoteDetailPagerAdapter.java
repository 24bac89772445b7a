/*
 * Pages quote data for one security. Each page is inflated from its layout id in pageIds, stored
 * in pageViews by position, and filled by buildView according to the page enum: 0 is the quote
 * details, 1 is the 52-week range bar, and 2 is historical performance. Any other position gets a
 * blank View. The caller sets the public quote, performanceData and performanceDataLoading fields,
 * then calls updateDetails or updateAll. These rebind the stored views and call
 * notifyDataSetChanged. The fields must be set before the update call, because builders read them
 * only while binding.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.constants.InvestmentConstants;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentQuote;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentStockPerformance;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentStringFormatter;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;

public class InvestmentQuoteDetailPagerAdapter extends PagerAdapter {
	/**
	 * Placeholder shown for any missing quote or performance value.
	 */
	private final String NO_DATA = "--";
	public InvestmentStockPerformance performanceData;
	public InvestmentQuote quote;
	public boolean performanceDataLoading;
	/**
	 * Reset on each range rebuild. The layout listener sets it to true on its first callback, so
	 * the margin is computed once per rebuild.
	 */
	private boolean islayoutbuilt = false;
	private int red;
	private int green;
	private Context context;
	/**
	 * This is the page count shown by the pager. It can be smaller than pageIds, and
	 * hasPerformanceData treats 3 as including the historical page.
	 */
	private int pages;
	private int[] pageIds;
	/**
	 * Indexed by pager position and null until that page is instantiated. destroyItem does not
	 * clear entries.
	 */
	private View[] pageViews;
	private android.view.View.OnClickListener refreshButtonListener;
	/**
	 * The last computed left margin, in pixels, for the current-price marker. It survives rebuilds
	 * so a rebuild can place the marker before layout runs again.
	 */
	private int offset;

	public InvestmentQuoteDetailPagerAdapter(Context context,
			InvestmentQuote quote, View.OnClickListener refreshClickListener,
			int pages, int[] pageIds) {
		this.context = context;
		this.quote = quote;
		this.refreshButtonListener = refreshClickListener;
		this.pages = pages;
		this.pageIds = pageIds;
		this.performanceDataLoading = false;
		// Sized by pageIds, not pages, so every layout id has a slot.
		this.pageViews = new View[pageIds.length];

		red = context.getResources().getColor(R.color.red);
		green = context.getResources().getColor(R.color.green);
		offset = 0;

	}

	@Override
	public int getCount() {
		return pages;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in pageViews after removal, so later updates still rebind it.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rawView = inflater.inflate(pageIds[position], null);
		pageViews[position] = rawView;

		// buildRange can return a new "unavailable" TextView instead of rawView. That view is then
		// what gets added, and because it is not in pageViews, getItemPosition reports
		// POSITION_NONE for it.
		View view = buildView(rawView, position);

		if (view != null) {
			// Index 0 puts the new page first among the container's children. The pager positions
			// pages itself.
			container.addView(view, 0);
		}

		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		// A replacement is not in pageViews, so the pager makes that page again from the current data.
		return Arrays.asList(pageViews).contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}

	private View buildView(View rawView, int position) {
		View view = null;

		// Pages are matched by enum ordinal, so changing the enum order changes which builder each
		// position gets.
		if (position == page.PositionDetails.ordinal())
			view = buildPositionDetail(rawView);
		else if (position == page.Range.ordinal())
			view = buildRange(rawView);
		else if (position == page.Historical.ordinal())
			view = buildHistorical(rawView);
		else
			view = new View(context);

		return view;
	}

	public void updateDetails(int position) {
		// Rebinds the stored view only, and the returned view is not added to the pager; a page the
		// pager shows as a replacement is made again. A page not yet instantiated has a null entry,
		// which yields a throwaway View.
		buildView(pageViews[position], position);
		notifyDataSetChanged();
	}

	/**
	 * Rebinds every stored page, then asks the pager to refresh. Null entries only produce
	 * throwaway Views.
	 */
	public void updateAll() {
		for (int i = 0; i < pageViews.length; i++) {
			buildView(pageViews[i], i);
		}
		notifyDataSetChanged();
	}

	private View buildPositionDetail(View v) {
		View view = v;
		// A page that was never inflated cannot be bound, so a blank View is returned.
		if (view == null)
			view = new View(context);
		else {
			TextView price = (TextView) view
					.findViewById(R.id.investment_1091_last_price_value_tv);
			TextView changeValue = (TextView) view
					.findViewById(R.id.investment_1091_change_value_tv);
			TextView changePercent = (TextView) view
					.findViewById(R.id.investment_1091_change_value_percent_tv);
			TextView volume = (TextView) view
					.findViewById(R.id.investment_1091_volume_value_tv);
			TextView bid = (TextView) view
					.findViewById(R.id.investment_1091_bid_value_tv);
			TextView open = (TextView) view
					.findViewById(R.id.investment_1091_open_value_tv);
			TextView ask = (TextView) view
					.findViewById(R.id.investment_1091_ask_value_tv);
			TextView noData = (TextView) view
					.findViewById(R.id.investment_1091_no_quote_tv);

			LinearLayout quoteLayout = (LinearLayout) view
					.findViewById(R.id.investment_1091_last_price_layout);
			ImageView refreshButton = (ImageView) view
					.findViewById(R.id.investment_1091_last_price_refresh_button);
			refreshButton.setOnClickListener(refreshButtonListener);

			refreshButton.setVisibility(View.GONE);

			// reset visibility
			quoteLayout.setVisibility(View.VISIBLE);

			if (quote == null) {
				noData.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the quote block's space, so the no-data text shows without the
				// layout shifting.
				quoteLayout.setVisibility(View.INVISIBLE);
			} else {
				noData.setVisibility(View.INVISIBLE);

				setText(price, quote.getLastPrice(), NO_DATA, false,
						R.style.Body_TabletText_Dark_Bold);
				setText(changeValue, quote.getTodayChange(), NO_DATA);
				setText(changePercent, quote.getTodayPercentChange(), NO_DATA);

				// A "-" direction paints both change fields red, and any other non-null direction
				// paints them green. A null direction leaves the colour from the layout or an
				// earlier bind.
				if ("-".equals(quote.getDirection())) {
					changeValue.setTextColor(red);
					changePercent.setTextColor(red);
				} else if (quote.getDirection() != null) {
					changeValue.setTextColor(green);
					changePercent.setTextColor(green);
				}

				// Mutual funds and indexes, matched by the enum ordinal in getTypeIdentifier,
				// always show the placeholder for volume.
				if (quote.getTypeIdentifier() == InvestmentConstants.typeIdentifier.mutual_fund
						.ordinal()
						|| quote.getTypeIdentifier() == InvestmentConstants.typeIdentifier.index
								.ordinal()) {
					volume.setText(NO_DATA);
				} else
					setText(volume, quote.getTodayVolume(), NO_DATA, false,
							R.style.Body_TabletText_Dark_Bold);
				// Values longer than 8 characters switch to the given alternate style. For
				// example, "$1,234.567" has 10 characters and uses it, while "$12.50" keeps the
				// layout style.
				setText(bid, quote.getBidPrice(), NO_DATA, false,
						R.style.Body_TabletText_DarkGrey_Bold);
				setText(open, quote.getOpenPrice(), NO_DATA, false,
						R.style.Body_TabletText_DarkGrey_Bold);
				setText(ask, quote.getAskPrice(), NO_DATA, false,
						R.style.Body_TabletText_DarkGrey_Bold);
			}
		}
		return view;
	}

	public View buildRange(View v) {

		View view = v;

		if (view == null) {
			view = new View(context);
		} else {
			Logger.i("rebuilding range... offset = " + offset);
			// Cleared so the listener added below computes the offset again for this data.
			islayoutbuilt = false;

			TextView currentPrice = (TextView) view
					.findViewById(R.id.investment_1091_current_tv);

			TextView lowPrice = (TextView) view
					.findViewById(R.id.investment_1091_LowPriceTV);
			TextView highPrice = (TextView) view
					.findViewById(R.id.investment_1091_HighPriceTV);

			SeekBar seekBar = (SeekBar) view
					.findViewById(R.id.investment_1091_StockSeekBar);
			final LinearLayout currentPriceLayout = (LinearLayout) view
					.findViewById(R.id.investment_1091_currentLayout);

			double current = 0;
			double range = 0;
			NumberFormat formatter = DecimalFormat
					.getCurrencyInstance(Locale.US);

			if (quote != null) {
				// If the high, low or last price is missing, the page is replaced with the
				// "unavailable" text.
				if (StringFunctions.isNullOrEmpty(quote.get_52WeeksHigh())
						|| StringFunctions.isNullOrEmpty(quote.get_52WeeksLow())
						|| StringFunctions.isNullOrEmpty(quote.getLastPrice()))
					return dataNotFound();

				setText(lowPrice, quote.get_52WeeksLow());
				setText(highPrice, quote.get_52WeeksHigh());

				try {
					String _52WeeksHigh = quote.get_52WeeksHigh();
					String _52WeeksLow = quote.get_52WeeksLow();
					String lastPrice = quote.getLastPrice();

					// The US currency formatter only parses strings that carry the symbol, so "$"
					// is added when absent. For high "150.00", low "$100.00" and last "$125.00",
					// the range is 50.0 and current is 25.0.
					if (!_52WeeksHigh.startsWith("$"))
						_52WeeksHigh = "$" + _52WeeksHigh;
					if (!_52WeeksLow.startsWith("$"))
						_52WeeksLow = "$" + _52WeeksLow;
					if (!lastPrice.startsWith("$"))
						lastPrice = "$" + lastPrice;

					range = formatter.parse(_52WeeksHigh).doubleValue()
							- formatter.parse(_52WeeksLow).doubleValue();
					current = formatter.parse(lastPrice).doubleValue()
							- formatter.parse(_52WeeksLow).doubleValue();
				} catch (ParseException e) {
					// An unparsable price also replaces the page with the "unavailable" text.
					return dataNotFound();
				}

				ViewTreeObserver observer = view.getViewTreeObserver();

				final double _range = range;
				final double _current = current;
				final SeekBar _seekBar = seekBar;
				// Widths are only known after layout, so the marker's margin is computed in this
				// callback and not here.
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						if (!islayoutbuilt) {
							islayoutbuilt = true;
							// The marker sits at the same fraction of the bar as the price sits in
							// the range. With a width of 600, current 25 and range 50, the offset
							// is 300 px.
							offset = (int) (_seekBar.getWidth() * (_current / _range));
							Logger.i("seekbar width = " + _seekBar.getWidth());
							Logger.i("offset = " + offset);

							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							param.gravity = Gravity.LEFT;
							param.leftMargin = offset;
							currentPriceLayout.setLayoutParams(param);
						}
					}
				});

				// Reapplies the offset from an earlier layout straight away, so the marker is
				// placed before the callback fires.
				if (offset > 0) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					param.gravity = Gravity.LEFT;
					param.leftMargin = offset;
					currentPriceLayout.setLayoutParams(param);
				}

				currentPrice.setText(quote.getLastPrice());
				// Scaling by 1000 keeps three decimal places in the seek bar's int values. A range
				// of 50.0 gives a max of 50000, and a current of 25.0 gives progress 25000.
				seekBar.setMax((int) (range * 1000));
				seekBar.setProgress((int) (current * 1000));
				// Disabled so the bar only displays the position and cannot be dragged.
				seekBar.setEnabled(false);
			}
		}
		return view;
	}

	public View buildHistorical(View v) {
		View view = v;
		if (view == null) {
			view = new View(context);
		} else {
			ProgressBar performanceProgressBar = (ProgressBar) view
					.findViewById(R.id.investment_1091_historical_progbar);
			LinearLayout performanceLayout = (LinearLayout) view
					.findViewById(R.id.investment_1091_historical_layout);
			TextView noDataAvailable = (TextView) view
					.findViewById(R.id.investment_1091_historical_textView_no_data);

			// Three states. Data still loading shows the spinner. No data and not loading shows
			// the no-data text. Data present shows the values.
			if (performanceData == null) {
				if (performanceDataLoading) {
					performanceProgressBar.setVisibility(View.VISIBLE);
					performanceLayout.setVisibility(View.INVISIBLE);
					noDataAvailable.setVisibility(View.INVISIBLE);
				} else {
					performanceProgressBar.setVisibility(View.INVISIBLE);
					performanceLayout.setVisibility(View.INVISIBLE);
					noDataAvailable.setVisibility(View.VISIBLE);
				}
			} else {
				performanceProgressBar.setVisibility(View.INVISIBLE);
				performanceLayout.setVisibility(View.VISIBLE);
				noDataAvailable.setVisibility(View.INVISIBLE);

				TextView oneMonth = (TextView) view
						.findViewById(R.id.investment_1091_historical_one_month_value_tv);
				TextView threeMonth = (TextView) view
						.findViewById(R.id.investment_1091_historical_three_month_value_tv);
				TextView sixMonth = (TextView) view
						.findViewById(R.id.investment_1091_historical_six_month_value_tv);
				TextView oneYear = (TextView) view
						.findViewById(R.id.investment_1091_historical_one_year_value_tv);
				TextView ytd = (TextView) view
						.findViewById(R.id.investment_1091_historical_ytd_value_tv);

				// colorize is true, so each percent gets the colour resource chosen by
				// getColorForValue for its text.
				setText(oneMonth, performanceData.get_1MCompanyPercent(),
						NO_DATA, true);
				setText(threeMonth, performanceData.get_3MCompanyPercent(),
						NO_DATA, true);
				setText(sixMonth, performanceData.get_6MCompanyPercent(),
						NO_DATA, true);
				setText(oneYear, performanceData.get_1YCompanyPercent(), NO_DATA,
						true);
				setText(ytd, performanceData.get_YTDCompanyPercent(), NO_DATA,
						true);
			}
		}
		return view;
	}

	/**
	 * Built as a new view that fills its parent with centred text, and returned to stand in for
	 * the page.
	 */
	private TextView dataNotFound() {
		TextView tv = new TextView(context);
		tv.setText("Data is currently unavailable");
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/**
	 * A null view is ignored. An empty value writes defaultValue, or leaves the text unchanged
	 * when that is null. An altStyle of -1 means no alternate style.
	 */
	private void setText(TextView tv, String value, String defaultValue,
			boolean colorize, int altStyle) {
		if (tv != null) {
			if (StringFunctions.isNullOrEmpty(value)) {
				if (defaultValue != null)
					tv.setText(defaultValue);
			} else {
				if (altStyle > -1 && value.length() > 8) {
					tv.setTextAppearance(context, altStyle);
				}
				tv.setText(value);
				if (colorize)
					tv.setTextColor(context.getResources().getColor(
							InvestmentStringFormatter.getColorForValue(value)));
			}
		}
	}

	private void setText(TextView tv, String value, String defaultValue,
			boolean colorize) {

		setText(tv, value, defaultValue, colorize, -1);
	}

	private void setText(TextView tv, String value, String defaultValue) {
		setText(tv, value, defaultValue, false);

	}

	/**
	 * Passes a null default, so an empty value leaves the current text in place.
	 */
	private void setText(TextView tv, String value) {
		setText(tv, value, null);
	}

	public boolean hasPerformanceData() {
		// The historical page is at position 2, so it is only reachable when the count is exactly
		// 3.
		return pages == 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches its key only by identity, because instantiateItem returns the view itself
		// as the key.
		return view == ((View) object);
	}

	public static enum page {
		PositionDetails, Range, Historical;
	}

}
