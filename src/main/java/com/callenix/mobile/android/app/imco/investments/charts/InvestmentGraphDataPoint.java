/*
 * Holds one chart point: its x and y for plotting plus trading time, prices, volume and indicator
 * values, each kept raw next to a display string. The full constructor turns epoch seconds into
 * tradingDate and fixes formattedTime, with a pattern and time zone chosen by time frame and
 * security type. Price setters run formatPrice, volume goes through insertCommas, and the band,
 * SMA and EMA setters parse their strings first. Each display string reads "--" until its setter
 * succeeds. The security type stored at construction decides whether prices get a "$" prefix.
 */
package com.callenix.mobile.android.app.imco.investments.charts;

import com.callenix.mobile.android.app.imco.investments.constants.InvestmentConstants;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Class that holds the data for each point in a graph for investment charts
 * 
 */
public class InvestmentGraphDataPoint extends GraphViewData {

	private String formattedTime = "--";
	private String formattedPrice = "--";
	private String formattedHigh = "--";
	private String formattedLow = "--";
	private String formattedClose = "--";
	private String formattedVolume = "--";
	private String formattedOpen = "--";
	private String formattedMainPercentage = "--";
	private String formattedCompPercentage = "--";
	/**
	 * lowerBand, upperBand, sma and ema hold the raw strings given to their setters and also start
	 * as "--".
	 */
	private String lowerBand = "--";
	private String formattedLowerBand = "--";
	private String formattedUpperBand = "--";
	private String formattedEma = "--";
	private String formattedSma = "--";
	private float high;
	private float low;
	private float open;
	private String volume;
	private float close;
	private String upperBand = "--";
	private String sma = "--";
	private String ema = "--";
	private boolean isPaddingPoint;
	private boolean isFilledIn;
	private Date tradingDate = null;
	private String mainSymbol;
	private String compareSymbol;
	private ChartConstants.TimeFrame timeFrame;
	private long epoch;

	/**
	 * Compared with typeIdentifier ordinals; stays 0 when the two-argument constructor is used.
	 */
	private int mSecurityType;

	/**
	 * Leaves tradingDate and timeFrame null, epoch 0 and formattedTime "--".
	 */
	public InvestmentGraphDataPoint(double x, double y) {
		super(x, y);

	}

	public InvestmentGraphDataPoint(double x, double y, 
			ChartConstants.TimeFrame timeFrame, long epoch, int securityType) {
		super(x, y);		
		this.timeFrame = timeFrame;
		mSecurityType = securityType;
		this.epoch = epoch;
		// epoch is taken as seconds since 1970 UTC and scaled to the milliseconds Date expects.
		Date date = new Date(epoch * 1000);
		tradingDate = date;

		SimpleDateFormat sdf;
		// Patterns that show a clock time use New York time and date-only patterns use GMT, the
		// zone HorizontalLabelsHelper groups by; a null timeFrame makes this switch throw
		// NullPointerException.
		switch (timeFrame) {
		case DAY:
			sdf = new SimpleDateFormat("h:mm aa");
			sdf.setTimeZone(TimeZone.getTimeZone("America/New_York"));
			break;
		case FIVEDAY:
			// For FIVEDAY, mutual funds get a date-only label; every other type also shows the
			// time.
			if(securityType == InvestmentConstants.typeIdentifier.mutual_fund.ordinal())
			{
				sdf = new SimpleDateFormat("MMM d, yyyy");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				break;
			} else
			{
				sdf = new SimpleDateFormat("MMM d, h:mm a");
				sdf.setTimeZone(TimeZone.getTimeZone("America/New_York"));
				break;
			}
		case TWOYEAR:
			sdf = new SimpleDateFormat("MMM yyyy");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			break;
		case FIVEYEAR:
			sdf = new SimpleDateFormat("MMM yyyy");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			break;
		default:
			sdf = new SimpleDateFormat("MMM d, yyyy");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			break;
		}

		// Set only here; no setter changes formattedTime later.
		formattedTime = sdf.format(tradingDate);
	}

	public String getFormattedEma() {
		return formattedEma;
	}

	public void setFormattedEma(String formattedEma) {
		this.formattedEma = formattedEma;
	}

	public String getFormattedSma() {
		return formattedSma;
	}

	public void setFormattedSma(String formattedSma) {
		this.formattedSma = formattedSma;
	}

	public String getFormattedLowerBand() {
		return formattedLowerBand;
	}

	public void setFormattedLowerBand(String formattedLowerBand) {
		this.formattedLowerBand = formattedLowerBand;
	}

	public String getFormattedUpperBand() {
		return formattedUpperBand;
	}

	public void setFormattedUpperBand(String formattedUpperBand) {
		this.formattedUpperBand = formattedUpperBand;
	}

	public boolean isFilledIn() {
		return isFilledIn;
	}

	public void setFilledIn(boolean isFilledIn) {
		this.isFilledIn = isFilledIn;
	}

	public String getSma() {
		return sma;
	}

	public String getEma() {
		return ema;
	}

	public String getLowerBand() {
		return lowerBand;
	}

	public void setLowerBand(String lowerBand) {
		this.lowerBand = lowerBand;
		
		// Unparsable or empty input still replaces the raw string but leaves formattedLowerBand at
		// its previous value, "--" at first.
		if (!StringFunctions.isNullOrEmpty(lowerBand)) {
			try {
				float v = Float.parseFloat(lowerBand);
				setFormattedLowerBand(formatPrice(v));
			} catch (NumberFormatException e) {

			}
		}
	}

	public String getUpperBand() {
		return upperBand;
	}

	public void setUpperBand(String upperBand) {
		this.upperBand = upperBand;
		
		// Same rule as setLowerBand: a bad string leaves the formatted value unchanged.
		if (!StringFunctions.isNullOrEmpty(upperBand)) {
			try {
				float v = Float.parseFloat(upperBand);
				setFormattedUpperBand(formatPrice(v));
			} catch (NumberFormatException e) {

			}
		}
	}

	public void setSma(String sma) {
		this.sma = sma;
		
		if (!StringFunctions.isNullOrEmpty(sma)) {
			try {
				float v = Float.parseFloat(sma);
				setFormattedSma(formatPrice(v));
			} catch (NumberFormatException e) {

			}
		}
	}

	public void setEma(String ema) {
		this.ema = ema;

		if (!StringFunctions.isNullOrEmpty(ema)) {
			try {
				float v = Float.parseFloat(ema);
				setFormattedEma(formatPrice(v));
			} catch (NumberFormatException e) {

			}
		}
	}

	public Date getTradingDate() {
		return tradingDate;
	}

	public boolean isPaddingPoint() {
		return isPaddingPoint;
	}

	public void setPaddingPoint(boolean isPaddingPoint) {
		this.isPaddingPoint = isPaddingPoint;
	}

	public String getFormattedMainPercentage() {
		return formattedMainPercentage;
	}

	public void setFormattedMainPercentage(String formattedMainPercentage) {
		this.formattedMainPercentage = formattedMainPercentage;
	}

	public String getFormattedCompPercentage() {
		return formattedCompPercentage;
	}

	public void setFormattedCompPercentage(String formattedCompPercentage) {
		this.formattedCompPercentage = formattedCompPercentage;
	}

	public String getMainSymbol() {
		return mainSymbol;
	}

	public void setMainSymbol(String mainSymbol) {
		this.mainSymbol = mainSymbol;
	}

	public String getCompareSymbol() {
		return compareSymbol;
	}

	public void setCompareSymbol(String compareSymbol) {
		this.compareSymbol = compareSymbol;
	}

	public ChartConstants.TimeFrame getTimeFrame() {
		return timeFrame;
	}

	public String getFormattedTime() {
		return formattedTime;
	}

	public String getFormattedHigh() {
		return formattedHigh;
	}

	public String getFormattedLow() {
		return formattedLow;
	}

	public String getFormattedClose() {
		return formattedClose;
	}

	public String getFormattedVolume() {
		return formattedVolume;
	}

	public void setFormattedVolume(String formattedVolume) {
		this.formattedVolume = formattedVolume;
	}

	public long getEpoch() {
		return epoch;
	}

	public float getHigh() {
		return high;
	}

	public void setHigh(float high) {
		this.high = high;
		// Each price setter reformats right away, so the display string matches the last value
		// set.
		this.formattedHigh = formatPrice(high);
	}

	// formats with the default locale's separators; values below 1 get four
	// decimals, and every security type except an index gets a "$" prefix
	private String formatPrice(float v) {
		NumberFormat formatter = DecimalFormat.getInstance();

		// Examples in a US locale: 1234.5 gives "1,234.50" and 0.5 gives "0.5000"; any negative
		// value, being below 1, also gets four decimals.
		if (v >= 1.0f) {
			formatter.setMinimumFractionDigits(2);
			formatter.setMaximumFractionDigits(2);
		}
		else {
			formatter.setMinimumFractionDigits(4);
			formatter.setMaximumFractionDigits(4);
		}

		String formatString = formatter.format(v);
		
		// Index values print bare, e.g. "1,234.50"; every other type reads "$1,234.50".
		if(mSecurityType != InvestmentConstants.typeIdentifier.index.ordinal())
		{
			formatString = "$" + formatString;
		}
		
		return formatString;

	}

	public float getLow() {
		return low;
	}

	public void setLow(float low) {
		this.low = low;
		this.formattedLow = formatPrice(low);
	}

	public float getClose() {
		return close;
	}

	public void setClose(float close) {
		this.close = close;
		this.formattedClose = formatPrice(close);
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
		// A null volume stores null in formattedVolume, replacing the "--" default.
		setFormattedVolume(insertCommas(volume));
	}

	public void setOpen(float open) {
		this.open = open;
		this.formattedOpen = formatPrice(open);
	}

	public String getFormattedOpen() {
		return formattedOpen;
	}

	public float getOpen() {
		return open;
	}

	// inserts a comma before every group of three digits from the right
	private String insertCommas(String s) {
		String original = null;
		if (s == null) {
			original = null;
		} else if (s.length() >= 4) {
			// Recurses on all but the last three characters: "1234567" becomes
			// insertCommas("1234") + ",567", which is "1,234" + ",567" = "1,234,567"; strings of
			// three or fewer characters come back unchanged.
			original = insertCommas(s.substring(0, s.length() - 3)) + "," + s.substring(s.length() - 3, s.length());
		} else {
			original = s;
		}
		return original;
	}
}
