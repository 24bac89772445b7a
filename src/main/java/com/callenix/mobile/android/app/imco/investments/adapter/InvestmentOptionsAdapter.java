/*
 * Renders an options chain as a list in which each row shows one strike price, with call data on
 * the left and put data on the right. Border and divider images are coloured blue or grey by
 * comparing the public currentPrice with the row's strike. The row whose strike range contains
 * currentPrice also shows the formatted current price. swapColumn cycles which pair of values the
 * rows show, and tapping a side asks the hosting InvestmentGetQuoteOptionsActivity to open a quote
 * for that option's symbol.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.InvestmentGetQuoteOptionsActivity;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentOptionRow;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentStringFormatter;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.DecimalFormat;
import java.text.ParseException;

public class InvestmentOptionsAdapter extends ArrayAdapter<InvestmentOptionRow>
{
	/**
	 * Passed to styleBorder to choose which side's colouring rule applies.
	 */
	private final int CALL = 0;
	private final int PUT = 1;

	/**
	 * Column pairs for the switchable view. columnToDisplay stores a constant's ordinal, so
	 * declaration order sets the cycle order: bidAsk, lastChange, volumeOpen.
	 */
	public enum views
	{
		bidAsk("Bid", "Ask"),
		lastChange("Last", "Change"),
		volumeOpen("Volume", "Open Int.");

		private String firstColumn;
		private String secondColumn;

		views(String firstColumn, String secondColumn)
		{
			this.firstColumn = firstColumn;
			this.secondColumn = secondColumn;
		}

		public String getFirstColumn()
		{
			return firstColumn;
		}

		public String getSecondColumn()
		{
			return secondColumn;
		}
	}

	/**
	 * Colour resource ids applied through setImageResource to the border images.
	 */
	private final int BLUE = R.color.imco_inv_blue;
	private final int GREY = R.color.imco_inv_grey_line;

	/**
	 * Compared with each row's parsed strike; while it stays 0.0, every positive strike gets grey
	 * call borders and blue put borders.
	 */
	public double currentPrice = 0.0;

	/**
	 * Ordinal of the views constant currently shown; starts at bidAsk.
	 */
	private int columnToDisplay = 0;

	public InvestmentOptionsAdapter(Context context, int textViewResourceId, InvestmentOptionRow[] objects)
	{
		super(context, textViewResourceId, objects);
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Every row is disabled, so list selection never fires; taps are handled by the per-side
		// click listeners set in getView.
		return false;
	}

	@Override
	public View getView(int position, View row, ViewGroup uh)
	{
		if (row == null)
		{
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
			
			View tableRow = li.inflate(R.layout.imco_inv_row_options_quote, null);

			View tableDivider = li.inflate(R.layout.imco_inv_row_option_quote_divider, null);
			
			View tableHeaders = li.inflate(R.layout.imco_inv_row_options_quote_header, null);

			// A new row is built as a vertical stack of header, option row and divider, so a
			// recycled row already holds all three and only their contents change below.
			row = new LinearLayout(getContext());
			((LinearLayout)row).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout)row).addView(tableHeaders);
			((LinearLayout)row).addView(tableRow);
			((LinearLayout)row).addView(tableDivider);
		}
		
		// Only position 0 shows the column headers; the else branch shows them again when a
		// recycled row lands at position 0.
		if(position != 0)
		{
			row.findViewById(R.id.ImcoInvRowOptionQuotesListViewHeader).setVisibility(View.GONE);
		}else{
			row.findViewById(R.id.ImcoInvRowOptionQuotesListViewHeader).setVisibility(View.VISIBLE);
		}

		InvestmentOptionRow optionRow = getItem(position);

		// get views
		TextView callBidPrice = (TextView) row.findViewById(R.id.ImcoInvOptionRowLeftBid);
		TextView callAskPrice = (TextView) row.findViewById(R.id.ImcoInvOptionRowLeftAsk);

		TextView putBidPrice = (TextView) row.findViewById(R.id.ImcoInvOptionRowRightBid);
		TextView putAskPrice = (TextView) row.findViewById(R.id.ImcoInvOptionRowRightAsk);

		TextView strikePrice = (TextView) row.findViewById(R.id.ImcoInvOptionRowStrikePrice);
		
		LinearLayout callLayout = (LinearLayout) row.findViewById(R.id.ImcoInvOptionRowLeftLayout);
		LinearLayout putLayout = (LinearLayout) row.findViewById(R.id.ImcoInvOptionRowRightLayout);

		// set dynamic borders
		ImageView callLeftBorder = (ImageView) row.findViewById(R.id.ImcoInvOptionRowLeftBorder);
		ImageView callRightBorder = (ImageView) row.findViewById(R.id.ImcoInvOptionRowLeftBorderRight);

		ImageView putLeftBorder = (ImageView) row.findViewById(R.id.ImcoInvOptionRowRightBorderLeft);
		ImageView putRightBorder = (ImageView) row.findViewById(R.id.ImcoInvOptionRowRightBorder);

		ImageView dividerCallLeftBorderTop = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerLeftBorderTop);
		ImageView dividerCallRightBorderTop = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerLeftBorderRightTop);
		ImageView dividerCallLeftBorderMiddle = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerLeftBorderLeftMiddle);
		ImageView dividerCallRightBorderMiddle = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerLeftBorderRightMiddle);
		ImageView dividerCallLeftBorderBottom = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerLeftBorderLeftBottom);
		ImageView dividerCallRightBorderBottom = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerLeftBorderRightBottom);
		
		ImageView dividerCallBorder = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerLeftBorder);

		ImageView dividerPutLeftBorderTop = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerRightBorderLeftTop);
		ImageView dividerPutRightBorderTop = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerRightBorderRightTop);
		ImageView dividerPutLeftBorderMiddle = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerRightBorderLeftMiddle);
		ImageView dividerPutRightBorderMiddle = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerRightBorderRightMiddle);
		ImageView dividerPutLeftBorderBottom = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerRightBorderLeftBottom);
		ImageView dividerPutRightBorderBottom = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerRightBorderRightBottom);

		// For the last row, the four bottom divider pieces and currentPriceLayout are hidden
		// below, but the current price branch further down sets currentPriceLayout's visibility
		// again on every row.
		ImageView dividerPutBorder = (ImageView) row.findViewById(R.id.ImcoInvOptionRowDividerRightBorder);

		// get the strike price Linear Layout
		LinearLayout currentPriceLayout = (LinearLayout) row.findViewById(R.id.ImcoInvOptionRowDividerRightCurrentPriceLayout);

		// and current price text view
		TextView currentPriceTextView = (TextView) row.findViewById(R.id.ImcoInvOptionRowDividerRightCurrentPriceTextView);

		// hide or show table line
		hideShowBorder((position == this.getCount() - 1), dividerCallLeftBorderBottom, dividerCallRightBorderBottom,
				dividerPutLeftBorderBottom, dividerPutRightBorderBottom, currentPriceLayout);

		// style the option row
		try
		{
			// Both sides are styled from the same strike: with currentPrice 17, a strike of 15
			// gets blue call and grey put borders, and a strike of 20 gets the reverse.
			styleBorder(optionRow.getStrikePrice(), CALL, callLeftBorder, callRightBorder, dividerCallLeftBorderTop, dividerCallRightBorderTop,
					dividerCallLeftBorderMiddle, dividerCallLeftBorderMiddle, dividerCallRightBorderMiddle, dividerCallLeftBorderBottom,
					dividerCallRightBorderBottom);
			styleBorder(optionRow.getStrikePrice(), PUT, putLeftBorder, putRightBorder, dividerPutLeftBorderTop, dividerPutRightBorderTop,
					dividerPutLeftBorderMiddle, dividerPutRightBorderMiddle, dividerPutLeftBorderBottom, dividerPutRightBorderBottom);
		}
		catch (ParseException e)
		{
			Logger.e("Failed to parse current price! Value = " + currentPrice);
			EML.logEml("-1", "ParseException", "", "InvestmentOptionsAdapter.java - failed to parse current price. Value = " + currentPrice);
			return row;
		}

		// setup click listeners
		View.OnClickListener callOptionClickListener = new View.OnClickListener()
		{ 
			@Override
			public void onClick(View arg0)
			{
				((InvestmentGetQuoteOptionsActivity) getContext()).launchGetAQuote(optionRow.getCalls().getSymbol());
			}
		};
		// Each listener captures this position's optionRow, and the cast needs the adapter's
		// context to be an InvestmentGetQuoteOptionsActivity, otherwise a tap throws
		// ClassCastException.
		View.OnClickListener putOptionClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				((InvestmentGetQuoteOptionsActivity) getContext()).launchGetAQuote(optionRow.getPuts().getSymbol());
			}
		};
		
		// set all the click listeners
		callLayout.setOnClickListener(callOptionClickListener);
		putLayout.setOnClickListener(putOptionClickListener);

		// if row is hosting current price
		if (isCurrentPriceRow(position))
		{
			// In the current price row, the put side's middle and bottom divider pieces and both
			// centre borders turn blue and the call side's bottom pieces turn grey, replacing what
			// styleBorder set above.
			dividerPutLeftBorderBottom.setImageResource(BLUE);
			dividerPutRightBorderBottom.setImageResource(BLUE);
			dividerPutLeftBorderBottom.setImageResource(BLUE);
			dividerPutRightBorderBottom.setImageResource(BLUE);

			dividerPutLeftBorderMiddle.setImageResource(BLUE);
			dividerPutRightBorderMiddle.setImageResource(BLUE);

			dividerCallLeftBorderBottom.setImageResource(GREY);
			dividerCallRightBorderBottom.setImageResource(GREY);

			dividerPutBorder.setImageResource(BLUE);
			dividerCallBorder.setImageResource(BLUE);

			currentPriceLayout.setVisibility(View.VISIBLE);

			// The pattern ##0.00 always shows two decimals and at least one integer digit, so 7.5
			// prints as 7.50 and 0.4 as 0.40.
			DecimalFormat formatter = new DecimalFormat("##0.00");
			currentPriceTextView.setText(formatter.format(currentPrice));
			
		}
		else
		{
			// hide current price
			currentPriceLayout.setVisibility(View.INVISIBLE);

			// set default divider color
			dividerPutBorder.setImageResource(GREY);
			dividerCallBorder.setImageResource(GREY);
		}

		CharSequence callColumn1 = null;
		CharSequence callColumn2 = null;

		CharSequence putColumn1 = null;
		CharSequence putColumn2 = null;

		// if bid/ask view
		if (columnToDisplay == views.bidAsk.ordinal())
		{
			// In the bidAsk and volumeOpen views the raw call and put values go into the two
			// columns as they are; only the lastChange view passes net change through
			// setColorForValue.
			callColumn1 = optionRow.getCalls().getBid();
			callColumn2 = optionRow.getCalls().getAsk();

			putColumn1 = optionRow.getPuts().getBid();
			putColumn2 = optionRow.getPuts().getAsk();
		}
		// else if volume/open interest view
		else if (columnToDisplay == views.volumeOpen.ordinal())
		{
			callColumn1 = optionRow.getCalls().getVolume();
			callColumn2 = optionRow.getCalls().getOpenInterest();

			putColumn1 = optionRow.getPuts().getVolume();
			putColumn2 = optionRow.getPuts().getOpenInterest();
		}
		// else if last/change view
		else if (columnToDisplay == views.lastChange.ordinal())
		{
			callColumn1 = optionRow.getCalls().getLastPrice();
			putColumn1 = optionRow.getPuts().getLastPrice();

			callColumn2 = InvestmentStringFormatter.setColorForValue(getContext().getResources(), optionRow.getCalls().getNetChange(),
					R.color.inf_blue_red_change);
			putColumn2 = InvestmentStringFormatter.setColorForValue(getContext().getResources(), optionRow.getPuts().getNetChange(),
					R.color.inf_blue_red_change);
		}

		// check to make sure that the data can be output
		if (callColumn2 != null && callColumn1 != null && !StringFunctions.isNullOrEmpty(callColumn2.toString())
				&& !StringFunctions.isNullOrEmpty(callColumn1.toString()))
		{
			// A side's two columns are shown only when both are non-null and non-empty; otherwise
			// both are cleared, so a recycled row does not keep values from another strike.
			callBidPrice.setText(callColumn1);
			callAskPrice.setText(callColumn2);
		}
		else
		{
			callBidPrice.setText("");
			callAskPrice.setText("");
		}

		if (putColumn1 != null && putColumn2 != null && !StringFunctions.isNullOrEmpty(putColumn2.toString())
				&& !StringFunctions.isNullOrEmpty(putColumn1.toString()))
		{
			putBidPrice.setText(putColumn1);
			putAskPrice.setText(putColumn2);
		}
		else
		{
			putBidPrice.setText("");
			putAskPrice.setText("");
		}

		// now that styling is set, output it to the view
		strikePrice.setText(optionRow.getStrikePrice());

		return row;
	}

	/**
	 * Function which will determine if parameter views should be styled as
	 * blue or grey.
	 * 
	 * @param strikePrice
	 *            The strike price of the option
	 * @param callOrPut
	 *            Int representing CALL or PUT. 0 and 1 respectively.
	 * @param views
	 *            Array of views which need to be styled.
	 * @throws ParseException
	 *             Can throw parse exception.
	 */
	private void styleBorder(String strikePrice, int callOrPut, ImageView... views) throws ParseException
	{
		// Every view passed follows the same rule: for CALL, blue when currentPrice is strictly
		// above the strike; for PUT, blue when it is at or below. With a strike of 20 and a price
		// of 20, call borders are grey and put borders blue.
		double dStrike = Double.parseDouble(strikePrice);

		for (ImageView viewBorder : views)
		{
			if ((currentPrice > dStrike && callOrPut == CALL) || (currentPrice <= dStrike && callOrPut == PUT))
			{
				viewBorder.setImageResource(BLUE);
			}
			else
			{
				viewBorder.setImageResource(GREY);
			}
		}
	}

	public boolean isCurrentPriceRow(int position)
	{
		// Strikes are expected to rise with position, and a row matches when currentPrice lies
		// strictly between its strike and the next row's. With strikes 10, 15 and 20 and a price
		// of 17, only position 1 matches; with a price of exactly 15 no row matches, because both
		// comparisons are strict.
		InvestmentOptionRow optionRow = getItem(position);

		double dStrike = Double.parseDouble(optionRow.getStrikePrice());
		double parsedCurrentPrice = currentPrice;

		// The last row has no upper bound, so it matches whenever the price is above its strike,
		// for example 25 against a final strike of 20.
		if ((position + 1) == getCount())
		{
			if (parsedCurrentPrice > dStrike)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			InvestmentOptionRow nextOptionRow = getItem(position + 1);

			double dNextPrice = Double.parseDouble(nextOptionRow.getStrikePrice());

			if (dStrike < parsedCurrentPrice && parsedCurrentPrice < dNextPrice)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * Function which will hide or show a string of views
	 * depending on a boolean value.
	 * 
	 * @param hideBorders
	 *            Boolean value. If True views will be hidden.
	 * @param views
	 *            Varargs; can be of size n; represents views to
	 *            be hidden or displayed.
	 */
	private void hideShowBorder(boolean hideBorders, View... views)
	{
		for (View view : views)
		{
			view.setVisibility(hideBorders ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Called when the view 'button' is pressed. This will swap out the
	 * different views of the options table.
	 */
	public void swapColumn()
	{
		// Advances through the views ordinals and wraps, 0 bidAsk, 1 lastChange, 2 volumeOpen,
		// then back to 0. Only the index changes here; rows show the new pair the next time
		// getView runs.
		columnToDisplay += 1;

		if (columnToDisplay >= views.values().length)
		{
			columnToDisplay = 0;
		}
	}

	public int getCurrentColumn()
	{
		// The ordinal returned can index views.values() to get the shown pair's column titles.
		return columnToDisplay;
	}
}
