package com.callenix.mobile.android.app.imco.investments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.imco.investments.charts.AxisAttributes;
import com.callenix.mobile.android.app.imco.investments.charts.BarGraphView;
import com.callenix.mobile.android.app.imco.investments.charts.ChartConstants.ChartType;
import com.callenix.mobile.android.app.imco.investments.charts.ChartConstants.TimeFrame;
import com.callenix.mobile.android.app.imco.investments.charts.ChartUtils;
import com.callenix.mobile.android.app.imco.investments.charts.CompareGraphView;
import com.callenix.mobile.android.app.imco.investments.charts.GraphView;
import com.callenix.mobile.android.app.imco.investments.charts.GraphView.GraphViewSeries;
import com.callenix.mobile.android.app.imco.investments.charts.InvestmentGraphDataPoint;
import com.callenix.mobile.android.app.imco.investments.charts.InvestmentTransparentLinearLayout;
import com.callenix.mobile.android.app.imco.investments.charts.LegendView;
import com.callenix.mobile.android.app.imco.investments.charts.LineGraphView;
import com.callenix.mobile.android.app.imco.investments.charts.OHLCGraphView;
import com.callenix.mobile.android.app.imco.investments.constants.InvestmentChartConstants;
import com.callenix.mobile.android.app.imco.investments.constants.InvestmentConstants;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentChartRecord;
import com.callenix.mobile.android.app.imco.investments.trade.InvestmentPlaceTradeActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceAggregateRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DemoDataHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Investment activity that handles calling the service to get chart data,
 * displays the initial/default chart view, and handles all requests from the
 * main screen (with charts and control panels).
 */
public class InvestmentGetQuoteChartActivity extends BaseServicesActivity implements IHasRefreshButton, ITabChild {

	// Static constant array of TimeFrame constants which represents the time
	// intervals in which button presses on the seek bar will correspond to. The
	// order Of these is important for navigating with the seek bar.
	private static final TimeFrame[]				orderedSeekbarTimeIntervals						= { TimeFrame.DAY, TimeFrame.FIVEDAY, TimeFrame.THREEMONTH, TimeFrame.SIXMONTH, TimeFrame.YEAR, TimeFrame.TWOYEAR, TimeFrame.FIVEYEAR, TimeFrame.YTD };

	// This list represents the data points that map to the list in retrieved
	// from the service
	private List<InvestmentGraphDataPoint>			graphSeries										= new ArrayList<InvestmentGraphDataPoint>();
	/**
	 * Percent-change points for the main symbol of the last comparison. They are reused when only
	 * the comparison series is redrawn.
	 */
	private List<InvestmentGraphDataPoint>			comparisonMainSeries							= new ArrayList<InvestmentGraphDataPoint>();
	/**
	 * Holds the first of the two aggregated responses until its partner arrives. Both fields are
	 * reset to null after drawing.
	 */
	private USAAServiceResponse						baseResponse;
	private USAAServiceResponse						comparisonResponse;
	private List<InvestmentGraphDataPoint>			comparisonData;

	/**
	 * The last orientation applied; compared in onConfigurationChanged.
	 */
	protected int									orientation;

	// Default chart type
	private String									mChartStyle										= "mountain";

	// Default time frame value
	private TimeFrame								mTimeFrame										= TimeFrame.DAY;

	// This will be the symbol for the main chart. (IE $SPX)
	private String									mMainSymbol										= null;

	// This will be the symbol for the comparison chart. (IE $INDU)
	private String									mCompareSymbol									= null;

	/**
	 * This field is used to store the original symbol ticker symbol that was
	 * entered by the user.
	 */
	private String									mOriginalSymbol;

	/**
	 * This field is used to store the original compare symbol ticker symbol
	 * that was selected by the user.
	 */
	private String									mOriginalCompareSymbol;

	/**
	 * typeIdentifier ordinal of the main security, or -1 when the intent carries none.
	 */
	private int										mMainTypeIdentifier								= -1;

	/**
	 * Snap position of the seek bar thumb on its 0–1000 range.
	 */
	private int										mProgress										= 0;

	// Instance hierarchy - These are used in several different event handlers
	// and functions
	private LinearLayout							mOuterLinearLayout;
	private FrameLayout								mInnerFrameLayout;

	private LinearLayout							mHeaderInfo;

	// Panel that holds the getlineargraphview
	private LinearLayout							mChartsLinearLayout								= null;

	/**
	 * Touch overlay above the chart. Its x bounds and series must be kept in step with the drawn
	 * chart.
	 */
	private InvestmentTransparentLinearLayout		mTransparentLayout								= null;

	// Hashmap that is a cache for data.	
	private Map<String, List<InvestmentGraphDataPoint>>	mDataCache									= new HashMap<String, List<InvestmentGraphDataPoint>>();

	// SeekBar control for time frame selection
	private SeekBar									mSeekBar										= null;

	// Popup menu containing main chart buttons
	private RelativeLayout							mPopupMenu										= null;

	// General animation flag
	private boolean									isFirstLoad										= true;

	// True if a submenu is displayed (as opposed to the main popup menu)
	private boolean									isSubMenuDisplayed;

	// Stores the drawable that is used for the seek bar thumb button
	protected Drawable								mThumbIcon;

	// Indicates the currently displayed chart type
	private ChartType								mChartType;

	// Constants that indicate the type of lookup to be performed when
	// performing a symbol lookup (for the comparison chart).
	private final int								SYMBOL_LOOKUP									= 1;
	/**
	 * onActivityResult acts only on SYMBOL_LOOKUP_FROM_CHART.
	 */
	private final int								SYMBOL_LOOKUP_FROM_CHART						= 2;

	// References to compare menu checkmarks
	private ImageView								mCompareNoneCheckmark;
	private ImageView								mDowCheckmark;
	private ImageView								mNasdaqCheckmark;
	private ImageView								mSP500Checkmark;
	private ImageView								mOtherCheckmark;

	// References to indicators menu checkmarks
	private ImageView								mNoneIndicatorsCheckmark;
	private ImageView								mBollingerBandsCheckmark;
	private ImageView								mSimpleMovingAverageCheckmark;
	private ImageView								mExponentialMovingAverageCheckmark;

	// The undecorated representation of the last clicked sub-menu
	private LinearLayout							mCurrentSubMenuDisplayed;

	private String									mPreviousClose;
	private String									mPreviousCloseDisplayValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		disableAutoClicktrail();

		Window window = getWindow();

		window.setFormat(PixelFormat.RGBA_8888);
		orientation = this.getResources().getConfiguration().orientation;

		Intent myIntent = getIntent();
		String symbol = myIntent.getStringExtra("symbol");
		mPreviousClose = myIntent.getStringExtra("previousClose");
		mPreviousCloseDisplayValue = myIntent.getStringExtra("previousClose");
		// mPreviousClose is reduced to a plain number for Float.valueOf in createChartView; for
		// example, "$1,234.56" becomes "1234.56". mPreviousCloseDisplayValue keeps the text as
		// received, for the label.
		if (!StringFunctions.isNullOrEmpty(mPreviousClose)) {
			if (mPreviousClose.startsWith("$")) {
				// some close prices may include commas
				mPreviousClose = mPreviousClose.substring(1, mPreviousClose.length()).replaceAll(",", "");
			} else {
				// some close prices may include commas
				mPreviousClose = mPreviousClose.replaceAll(",", "");
			}
		}
		// An intent without a type gives -1, which matches no typeIdentifier ordinal, so the DAY
		// default stays. The type must be known before setupUI, because setupButtons positions the
		// seek bar from it.
		mMainTypeIdentifier = myIntent.getIntExtra("typeIdentifier", -1);

		// Sets the main chart symbol. The symbol may have to be mapped to IDC
		// format.
		setSymbol(symbol, mMainTypeIdentifier);

		// Sets default chart settings based on security type and starting chart
		// type
		initDefaultChartSettings(mMainTypeIdentifier);

		// Creates initial chart view with graph series
		setupUI(new GraphViewSeries(graphSeries.toArray(new InvestmentGraphDataPoint[graphSeries.size()])), mTimeFrame, mChartStyle);

		// Looked up only after setupUI, because the layout is installed by setContentView inside
		// it.
		progressBar = (ProgressBar) findViewById(R.id.quote_progress);

		// Sets the chart type to standard (the default one) since this method
		// will trigger the initial call to get chart data
		mChartType = ChartType.STANDARD;
		getHistoricalData(mTimeFrame, mMainSymbol);
	}

	@Override
	public void onResume() {
		// Hide the popup menu upon resume
		if (mPopupMenu.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			mPopupMenu.startAnimation(animation);
			mPopupMenu.setVisibility(View.INVISIBLE);
		}

		super.onResume();
	}

	/**
	 * Sets the main chart symbol. Also sets the chart to IDC format based on
	 * type needed.
	 * 
	 * @param symbol
	 * @param securityType
	 */
	private void setSymbol(String symbol, int securityType) {
		// A null or empty symbol leaves mMainSymbol and mOriginalSymbol unchanged.
		if (!StringFunctions.isNullOrEmpty(symbol)) {
			// The symbol needs to be stored exactly how the user entered it
			// since the chart's header label and legend views displays these
			// values.
			mOriginalSymbol = symbol;

			if (securityType == InvestmentConstants.typeIdentifier.option.ordinal()) {
				mMainSymbol = convert(symbol);
			} else if (securityType == InvestmentConstants.typeIdentifier.mutual_fund.ordinal()) {
				mMainSymbol = symbol;
			} else {
				mMainSymbol = ChartUtils.mapOurSymbolToIdc(symbol);
			}
		}
	}

	/**
	 * Converts a saved option string ("ROOT MM/DD/YYYY C DOLLARS.CENTS") to the
	 * dayType format (root padded to 6 places, YYMMDD, call/put, 5 dollar and
	 * 3 cent digits).
	 * 
	 * @param symbol
	 * @return
	 */
	private String convert(String symbol) {
		String convertedString = null;
		if (!StringFunctions.isNullOrEmpty(symbol)) {
			// Split opt string by space
			String[] splitSymbol = symbol.split(" ");
			// Anything other than exactly four space-separated parts yields null. A date without
			// three slash-separated parts also yields null.
			if (splitSymbol.length == 4) {
				String rootSymbol = splitSymbol[0];
				String expiryDate = splitSymbol[1];
				String callOrPut = splitSymbol[2];
				String strikePrice = splitSymbol[3];

				// Split expiry date
				String[] splitDate = expiryDate.split("/");
				if (splitDate.length != 3) {
					return null;
				}
				String expiryMonth = splitDate[0];
				String expiryDay = splitDate[1];
				String expiryYear = splitDate[2];

				// This has to be two digits (just last two of year)
				if (expiryYear.length() > 2) {
					// A year of 2013 becomes 13. A two-digit year is kept as is.
					expiryYear = expiryYear.substring(expiryYear.length() - 2, expiryYear.length());
				}

				// Split strike price into dollars and cents.
				String strikeDollars;
				String strikeCents = "";
				// A strike without a decimal point gets cents of "000".
				if (strikePrice.contains(".")) {
					String[] splitStrikePrice = strikePrice.split("\\.");
					strikeDollars = splitStrikePrice[0];
					strikeCents = splitStrikePrice[1];
				} else {
					strikeDollars = strikePrice;
				}

				// Prepend 0's to dollar value to make it 5 places
				while (strikeDollars.length() < 5) {
					strikeDollars = "0" + strikeDollars;
				}

				// Append 0's to cents to make it 3 places
				while (strikeCents.length() < 3) {
					strikeCents = strikeCents + "0";
				}

				// Append spaces to root symbol to make it 6 places
				while (rootSymbol.length() < 6) {
					rootSymbol = rootSymbol + " ";
				}
				// Example: "ABC 01/19/2013 C 45.50" becomes "ABC   " + "13" + "01" + "19" + "C" +
				// "00045" + "500" = "ABC   130119C00045500". Month and day are copied exactly as
				// given. A root longer than six characters is kept whole.
				convertedString = rootSymbol + expiryYear + expiryMonth + expiryDay + callOrPut + strikeDollars + strikeCents;
			}
		}

		return convertedString;
	}

	/**
	 * Sets the default initial chart view based on the selected security to
	 * load.
	 * 
	 * @param securityType
	 */
	private void initDefaultChartSettings(int securityType) {
		// Other types keep the current frame.
		if (securityType == InvestmentConstants.typeIdentifier.stock.ordinal()) {
			mTimeFrame = TimeFrame.DAY;
		} else if (securityType == InvestmentConstants.typeIdentifier.mutual_fund.ordinal() || securityType == InvestmentConstants.typeIdentifier.option.ordinal()) {
			mTimeFrame = TimeFrame.FIVEDAY;
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception) {
		super.onErrorResponse(request, exception);
		// The controls were disabled when the request started, so they are re-enabled on failure
		// too.
		enableControls();
		progressBar.setVisibility(View.INVISIBLE);

		if (isFirstLoad) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			mPopupMenu.setAnimation(animation);
			isFirstLoad = false;
		}
	}

	/**
	 * Returns true for null or empty input, and also when no record carries a volume, meaning
	 * every point would be filled in. Callers treat that as no chart data.
	 */
	private boolean isFillDataOnly(InvestmentChartRecord[] data) {
		boolean fillDataOnly = true;
		if (data == null || data.length == 0) {
			return fillDataOnly;
		}

		for (int i = 0; i < data.length; i++) {
			if (data[i].getVolume() != null) {
				fillDataOnly = false;
				break;
			}
		}

		return fillDataOnly;
	}

	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		if (response == null || request == null) {
			enableControls();
			progressBar.setVisibility(View.INVISIBLE);
			return;
		}

		// Checks if the return code was 0, which indicates success.
		if (response.getReturnCode() == 0) {
			// This tests if we are dealing with an aggregated callback.
			if (response.getRequestID() != null) {
				// Aggregated responses arrive one at a time and are told apart by the IDs set in
				// createAggregatedRequest. The chart is drawn only once both halves are held.
				if (response.getRequestID().equals("base")) {
					baseResponse = response;
				} else if (response.getRequestID().equals("comparison")) {
					comparisonResponse = response;
				}

				if (baseResponse != null && comparisonResponse != null) {
					handleAggregatedComparisonRequest();

					// Sets to null so that objects can be recreated when
					// needed.
					baseResponse = null;
					comparisonResponse = null;
				}
				// This early return skips the first-load popup fade at the end of the method.
				return;
			} else {
				if (mChartType == ChartType.STANDARD) {
					// A null response object shows the message. The instanceof test below is then
					// false, so nothing else is drawn.
					if (response.getResponseObject() == null) {
						displayNoAvailableDataMessage(mChartsLinearLayout);
					}

					// Tests if the response object from the service is of type
					// InvestmentChartRecord[], which it's supposed to be.
					if (response.getResponseObject() instanceof InvestmentChartRecord[]) {
						InvestmentChartRecord[] chartRecords = (InvestmentChartRecord[]) response.getResponseObject();

						// A response in which no record has a volume is treated the same as an
						// empty one.
						if (chartRecords.length == 0 || isFillDataOnly(chartRecords)) {
							// No Data to Display...
							displayNoAvailableDataMessage(mChartsLinearLayout);
							return;
						}

						TimeFrame timeFrame = mTimeFrame;

						List<InvestmentGraphDataPoint> result = new ArrayList<InvestmentGraphDataPoint>();
						if (chartRecords != null && result != null) {
							result = fillInMissingIntervals(timeFrame, result, chartRecords);
						}

						// Populate the graphSeries list
						graphSeries = result;

						// The cache key is rebuilt from the parameters of the request that
						// produced this response, not from the current fields.
						String symbol = (String) request.getRequestParameter("dayType");
						String timeRangeParam = (String) request.getRequestParameter("dataRange");
						String dataFreq = (String) request.getRequestParameter("dataFrequency");

						// One day and five day data are never cached, so those charts are fetched
						// again every time.
						if (!"1d".equalsIgnoreCase(timeRangeParam) && !"5d".equalsIgnoreCase(timeRangeParam)) {
							saveToCache(symbol, timeRangeParam, dataFreq, result, mDataCache);
						}

						displayCharts(mChartsLinearLayout, new GraphViewSeries(result.toArray(new InvestmentGraphDataPoint[result.size()])), mChartStyle, mTimeFrame, mMainTypeIdentifier);
					}
				} else if (mChartType == ChartType.BOLLINGER_BANDS || mChartType == ChartType.SIMPLE_MOVING_AVERAGE || mChartType == ChartType.EXPONENTIAL_MOVING_AVERAGE) {
					if (response.getResponseObject() == null) {
						displayNoAvailableDataMessage(mChartsLinearLayout);
					}

					// Tests if the response object from the service is of type
					// InvestmentChartRecord[], which it's supposed to be.
					if (response.getResponseObject() instanceof InvestmentChartRecord[]) {
						InvestmentChartRecord[] chartRecords = (InvestmentChartRecord[]) response.getResponseObject();

						// Unlike the standard branch, indicator data made only of filled-in points
						// is still drawn.
						if (chartRecords.length == 0) {
							// No Data to Display...
							displayNoAvailableDataMessage(mChartsLinearLayout);
							return;
						}

						TimeFrame timeFrame = mTimeFrame;

						List<InvestmentGraphDataPoint> result = new ArrayList<InvestmentGraphDataPoint>();
						if (chartRecords != null && result != null) {
							result = fillInMissingIntervals(timeFrame, result, chartRecords);
						}

						// Populate the graphSeries list
						graphSeries = result;

						String symbol = (String) request.getRequestParameter("dayType");
						String timeRangeParam = (String) request.getRequestParameter("dataRange");
						String dataFreq = (String) request.getRequestParameter("dataFrequency");

						if (!"1d".equalsIgnoreCase(timeRangeParam) && !"5d".equalsIgnoreCase(timeRangeParam)) {
							saveToCache(symbol, timeRangeParam, dataFreq, result, mDataCache);
						}

						if (mChartType == ChartType.BOLLINGER_BANDS) {
							displayBollingerBandsChart(mChartsLinearLayout, result, mChartStyle, mTimeFrame, mMainTypeIdentifier);
						} else {
							displayMovingAverageChart(mChartsLinearLayout, result, mChartStyle, mTimeFrame, mMainTypeIdentifier, mChartType);
						}
					}
				} else if (mChartType == ChartType.COMPARISON) {
					// Tests if the response object from the service is of type
					// InvestmentChartRecord[], which it's supposed to be.
					if (response.getResponseObject() instanceof InvestmentChartRecord[]) {
						// A non-aggregated comparison response rebuilds only the comparison
						// series. The main series is whatever the last aggregated response left in
						// comparisonMainSeries.
						InvestmentChartRecord[] chartRecords = (InvestmentChartRecord[]) response.getResponseObject();

						TimeFrame timeFrame = mTimeFrame;

						List<InvestmentGraphDataPoint> result = new ArrayList<InvestmentGraphDataPoint>();
						if (chartRecords != null && result != null) {
							result = fillInMissingIntervals(timeFrame, result, chartRecords);
						}

						convertToComparisonDataPointList(result);

						comparisonData = result;

						// Security type needs to be changed based on symbols,
						// if one is a mutual fund, then both need formatting
						// for five-day charts.
						int localSecurityType = InvestmentConstants.typeIdentifier.stock.ordinal();
						// This test must stay in step with createAggregatedRequest, which asks for
						// daily five-day data under the same condition.
						if (mMainTypeIdentifier == InvestmentConstants.typeIdentifier.mutual_fund.ordinal() || isMutualFund(mCompareSymbol) || mMainTypeIdentifier == InvestmentConstants.typeIdentifier.option.ordinal() || isOption(mCompareSymbol)) {
							localSecurityType = InvestmentConstants.typeIdentifier.mutual_fund.ordinal();
						} else {
							localSecurityType = mMainTypeIdentifier;
						}
						displayComparisonChart(mChartsLinearLayout, comparisonMainSeries, comparisonData, mChartStyle, mTimeFrame, localSecurityType);
					}
				}
			}
		} else {
			if (isFirstLoad) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
				mPopupMenu.setAnimation(animation);
				isFirstLoad = false;
			}
			displayNoAvailableDataMessage(mChartsLinearLayout);
		}

		// The popup menu is given its fade-out on the first response only, whatever the outcome;
		// isFirstLoad then stays false.
		if (isFirstLoad) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			mPopupMenu.setAnimation(animation);
			isFirstLoad = false;
		}
	}

	/**
	 * From the given data points we want to extract the filled in upper bands
	 * from array given and filled in lower bands.
	 * 
	 * @param dataPoints
	 * @return
	 */
	private List<List<InvestmentGraphDataPoint>> getBandsLists(List<InvestmentGraphDataPoint> dataPoints) {
		// The result is always [upper, lower], the order displayBollingerBandsChart reads. Band
		// points keep their source index i as x, so a band that starts late still lines up with
		// the main series.
		List<InvestmentGraphDataPoint> upperBandList = new ArrayList<InvestmentGraphDataPoint>();
		List<InvestmentGraphDataPoint> lowerBandList = new ArrayList<InvestmentGraphDataPoint>();

		for (int i = 0; i < dataPoints.size(); i++) {
			InvestmentGraphDataPoint point = dataPoints.get(i);
			// Every source point also gets mMainSymbol set, which changes the list passed in.
			point.setMainSymbol(mMainSymbol);
			InvestmentGraphDataPoint newPoint;
			if (point.getLowerBand() != null) {
				newPoint = new InvestmentGraphDataPoint(i, Double.parseDouble(point.getLowerBand()), point.getTimeFrame(), point.getEpoch(), mMainTypeIdentifier);
				lowerBandList.add(newPoint);
			}

			if (point.getUpperBand() != null) {
				newPoint = new InvestmentGraphDataPoint(i, Double.parseDouble(point.getUpperBand()), point.getTimeFrame(), point.getEpoch(), mMainTypeIdentifier);
				upperBandList.add(newPoint);
			}
		}

		List<List<InvestmentGraphDataPoint>> result = new ArrayList<List<InvestmentGraphDataPoint>>();
		result.add(upperBandList);
		result.add(lowerBandList);

		return result;
	}

	/**
	 * From the given data points we want to extract the filled in points from
	 * array given and populate the moving average values.
	 * 
	 * @param dataPoints
	 * @return
	 */
	private List<InvestmentGraphDataPoint> getMovingAverageList(List<InvestmentGraphDataPoint> dataPoints, String mainSymbol, ChartType chartType) {
		// Returns null for null or empty input. Points whose SMA or EMA value is null or empty are
		// skipped. The rest keep their source index as x.
		List<InvestmentGraphDataPoint> movingAverageList = null;
		if (dataPoints == null || dataPoints.isEmpty()) {
			return movingAverageList;
		}

		movingAverageList = new ArrayList<InvestmentGraphDataPoint>();

		for (int i = 0; i < dataPoints.size(); i++) {
			InvestmentGraphDataPoint originalPoint = dataPoints.get(i);
			originalPoint.setMainSymbol(mainSymbol);
			InvestmentGraphDataPoint newPoint;
			if (chartType == ChartType.SIMPLE_MOVING_AVERAGE) {
				if (!StringFunctions.isNullOrEmpty(originalPoint.getSma())) {
					newPoint = new InvestmentGraphDataPoint(i, Double.parseDouble(originalPoint.getSma()), originalPoint.getTimeFrame(), originalPoint.getEpoch(), mMainTypeIdentifier);
					movingAverageList.add(newPoint);
				}
			} else if (chartType == ChartType.EXPONENTIAL_MOVING_AVERAGE) {
				if (!StringFunctions.isNullOrEmpty(originalPoint.getEma())) {
					newPoint = new InvestmentGraphDataPoint(i, Double.parseDouble(originalPoint.getEma()), originalPoint.getTimeFrame(), originalPoint.getEpoch(), mMainTypeIdentifier);
					movingAverageList.add(newPoint);
				}
			}
		}

		return movingAverageList;
	}

	/**
	 * This method does the fill in of missing intervals for the open, high,
	 * low, close, volume data points.
	 * 
	 * @param timeFrame
	 * @param result
	 * @param chartRecords
	 * @return
	 */
	private List<InvestmentGraphDataPoint> fillInMissingIntervals(TimeFrame timeFrame, List<InvestmentGraphDataPoint> result, InvestmentChartRecord[] chartRecords) {
		InvestmentGraphDataPoint previousPoint = null;

		// This is the x value that increases by one for every data point
		int x = 0;

		for (int i = 0; i < chartRecords.length; i++) {
			// x counts only the records actually added, so a null record leaves no gap in x.
			if (chartRecords[i] == null) {
				continue;
			}

			// Creating a data point from the response
			InvestmentGraphDataPoint data = createInvestmentGraphDataPoint(chartRecords[i], x, timeFrame);
			if (data.getVolume() == null) {
				if (previousPoint != null) {
					// If the volume is not present then we need to "fill in"
					// that data point and make the opens, closes and prices
					// match.
					data.setClose(previousPoint.getClose());
					data.valueY = data.getClose();
				}
				// Filled-in points always get volume "0", so Double.parseDouble in
				// createBarGraphView never sees null for them. A first point without volume keeps
				// its own close but is still flagged as filled in.
				data.setVolume("0");
				data.setFilledIn(true);
			}
			result.add(data);
			previousPoint = data;
			x++;
		}

		return result;
	}

	/**
	 * This method is called when the one day chart is retrieved. This is
	 * necessary to handle the case where there are no data points sent from 9:30
	 * am; the points are shifted so that they line up with their time of day.
	 * 
	 * @param result
	 * @return
	 */
	private List<InvestmentGraphDataPoint> checkForMissingStartIntervals(List<InvestmentGraphDataPoint> result) {
		if (result == null || result.size() <= 0) {
			return null;
		}

		InvestmentGraphDataPoint firstPoint = result.get(0);

		// When the day's first point is not the 9:30 am one, every point's x is pushed right by
		// the number of 5 minute slots between 9:30 and that first point. Example: a first point
		// at 9:45 am is 900 seconds past the mark, and 900 / 300 = 3. So x values 0, 1, 2 become
		// 3, 4, 5.
		if (firstPoint != null && !firstPoint.getFormattedTime().equalsIgnoreCase("9:30 am")) {
			long firstEpoch = firstPoint.getEpoch();

			// Epochs are in seconds, so they are scaled to milliseconds for Date and divided back
			// below.
			Date epochDate = new Date(firstEpoch * 1000);
			Calendar NineThirtyMarkCal = Calendar.getInstance();
			NineThirtyMarkCal.clear();
			// The 9:30 mark is taken in New York time, on the same calendar day as the first
			// point, whatever the device time zone.
			NineThirtyMarkCal.setTimeZone(TimeZone.getTimeZone("America/New_York"));
			NineThirtyMarkCal.setTime(epochDate);
			NineThirtyMarkCal.set(Calendar.HOUR_OF_DAY, 9);
			NineThirtyMarkCal.set(Calendar.MINUTE, 30);

			long NineThirtyStartTime = NineThirtyMarkCal.getTimeInMillis() / 1000;

			long numIntervalsToIncrement = (firstEpoch - NineThirtyStartTime) / getIntervalInSeconds(TimeFrame.DAY);

			for (int i = 0; i < result.size(); i++) {
				InvestmentGraphDataPoint currPoint = result.get(i);
				currPoint.setValueX(currPoint.getValueX() + numIntervalsToIncrement);
			}
		}
		return result;
	}

	/**
	 * This is a helper method that returns the intervals in seconds based on
	 * the given time frame.
	 * 
	 * @param timeFrame
	 * @return
	 */
	private long getIntervalInSeconds(TimeFrame timeFrame) {
		// DAY matches the "i5" frequency (300 seconds) and FIVEDAY matches "i30" (1800 seconds).
		// Every other frame returns -1, so the result only makes sense for those two.
		long timeFrameInSeconds = -1;
		if (timeFrame == TimeFrame.DAY) {
			timeFrameInSeconds = 5 * 60;
		} else if (timeFrame == TimeFrame.FIVEDAY) {
			timeFrameInSeconds = 30 * 60;
		}

		return timeFrameInSeconds;
	}

	/**
	 * Helper method to create an InvestmentGraphDataPoint from a record and
	 * with the associated x value
	 * 
	 * @param rec
	 * @param x
	 * @param timeFrame
	 */
	private InvestmentGraphDataPoint createInvestmentGraphDataPoint(InvestmentChartRecord rec, int x, TimeFrame timeFrame) {
		// Returns null for a null record or frame. The close becomes the plotted y value, and x is
		// the caller's running index.
		if (rec == null || timeFrame == null) {
			return null;
		}
		InvestmentGraphDataPoint data = new InvestmentGraphDataPoint(x, rec.getClose(), timeFrame, rec.getEpoch(), mMainTypeIdentifier);

		// set all of the other values that are needed to be displayed
		data.setClose(rec.getClose());
		data.setHigh(rec.getHigh());
		data.setLow(rec.getLow());
		data.setOpen(rec.getOpen());
		data.setVolume(rec.getVolume());
		data.setEma(rec.getEma());
		data.setSma(rec.getSma());
		data.setLowerBand(rec.getLowerBand());
		data.setUpperBand(rec.getUpperBand());

		return data;
	}

	/**
	 * This method will handle the case when an aggregated compare request has
	 * been received. This will process the response to the service and display
	 * the combined chart.
	 */
	private void handleAggregatedComparisonRequest() {
		// Precondition: both baseResponse and comparisonResponse are set. processResponse clears
		// them after this returns.
		InvestmentChartRecord[] baseSre = null;
		InvestmentChartRecord[] comparisonSre = null;

		if (baseResponse.getResponseObject() instanceof InvestmentChartRecord[]) {
			baseSre = (InvestmentChartRecord[]) baseResponse.getResponseObject();
			baseSre = baseSre;

			// If the response was null then we display nothing
			if (baseSre != null) {
				List<InvestmentGraphDataPoint> result = new ArrayList<InvestmentGraphDataPoint>();
				if (baseSre != null && result != null) {
					TimeFrame timeFrame = mTimeFrame;
					// This fills in the missing data points
					result = fillInMissingIntervals(timeFrame, result, baseSre);

					// Convert to the percent data points.
					convertToComparisonDataPointList(result);

					comparisonMainSeries = result;
				}

			}
		}

		if (comparisonResponse.getResponseObject() instanceof InvestmentChartRecord[]) {
			comparisonSre = (InvestmentChartRecord[]) comparisonResponse.getResponseObject();
			comparisonSre = comparisonSre;

			// If the response was null then we display nothing
			if (comparisonSre != null) {
				List<InvestmentGraphDataPoint> result = new ArrayList<InvestmentGraphDataPoint>();

				if (comparisonSre != null && result != null) {
					TimeFrame timeFrame = mTimeFrame;
					// This fills in the missing data points
					result = fillInMissingIntervals(timeFrame, result, comparisonSre);

					// Convert to the percent data points.
					convertToComparisonDataPointList(result);

					comparisonData = result;
				}
			}
		}

		// A side with no records, or only filled-in records, is invalid. The chart is drawn if at
		// least one side is valid.
		boolean isBaseSreValid = true;
		boolean isComparisonSreValid = true;

		if (baseSre == null || baseSre.length == 0 || isFillDataOnly(baseSre)) {
			isBaseSreValid = false;
		}

		if (comparisonSre == null || comparisonSre.length == 0 || isFillDataOnly(comparisonSre)) {
			isComparisonSreValid = false;
		}

		if (!isBaseSreValid && !isComparisonSreValid) {
			// No Data to Display...
			displayNoAvailableDataMessage(mChartsLinearLayout);
		} else {
			// Security type needs to be changed based on symbols, if one is a
			// mutual fund, then both need formatting for five-day charts.
			int localSecurityType = InvestmentConstants.typeIdentifier.stock.ordinal();
			if (mMainTypeIdentifier == InvestmentConstants.typeIdentifier.mutual_fund.ordinal() || isMutualFund(mCompareSymbol) || mMainTypeIdentifier == InvestmentConstants.typeIdentifier.option.ordinal() || isOption(mCompareSymbol)) {
				localSecurityType = InvestmentConstants.typeIdentifier.mutual_fund.ordinal();
			} else {
				localSecurityType = mMainTypeIdentifier;
			}
			displayComparisonChart(mChartsLinearLayout, comparisonMainSeries, comparisonData, mChartStyle, mTimeFrame, localSecurityType);
		}
	}

	/**
	 * Converts the given list of InvestmentGraphDataPoint objects into a list
	 * whose values are percent change values. The percent change of each point
	 * is with respect to the first close that is not filled in.
	 * 
	 * @param result
	 */
	private void convertToComparisonDataPointList(List<InvestmentGraphDataPoint> result) {
		if (result != null) {
			// -1 marks that no baseline exists yet. The baseline is the first point that is not
			// filled in; it and every point before it get 0. Example: a baseline close of 50 and a
			// later close of 55 give (55 / 50 - 1) * 100 = 10.0.
			float startingPrice = -1;
			for (int i = 0; i < result.size(); i++) {
				if (result.get(i) == null) {
					continue;
				}

				float currentPercentDiff = 0;
				if (startingPrice == -1) {
					if (!result.get(i).isFilledIn()) {
						startingPrice = result.get(i).getClose();
					}
				} else if (startingPrice != -1) {
					// Points after the baseline are converted even when filled in. A filled point
					// repeats the previous close, so it also repeats the previous percentage.
					float currClose = result.get(i).getClose();
					float percentDifference = (currClose / startingPrice);
					currentPercentDiff = (percentDifference - 1) * 100;
				}

				result.get(i).valueY = currentPercentDiff;
			}
		}
	}

	/**
	 * Saves a reference of this data to the cache.
	 * 
	 * @param symbol
	 * @param timeRangeParam
	 * @param dataFreq
	 * @param result
	 * @param dataCache
	 *            - the data cache to store this data
	 */
	private void saveToCache(String symbol, String timeRangeParam, String dataFreq, List<InvestmentGraphDataPoint> result, Map<String, List<InvestmentGraphDataPoint>> dataCache) {
		if (dataCache != null) {
			// The key format symbol_range_frequency must match the key built in getHistoricalData,
			// or cached data is never found. The list itself is stored, not a copy, so it is the
			// same object the chart is drawn from.
			String dataCacheKey = symbol + "_" + timeRangeParam + "_" + dataFreq;
			dataCache.put(dataCacheKey, result);
		}
	}

	/**
	 * Landscape orientation hook; nothing is changed at present.
	 */
	private void makeBottomButtonsGone() {
	}

	/**
	 * Portrait orientation hook; nothing is changed at present.
	 */
	private void makeBottomButtonsVisible() {
	}

	/**
	 * Recursively sets all of the sub-views of a view group to a particular
	 * enabled state
	 * 
	 * @param viewGroup
	 * @param enabled
	 */
	public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
		// Recurses through the whole tree. disableControls and enableControls apply it to the root
		// layout around each request.
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = viewGroup.getChildAt(i);
			view.setEnabled(enabled);
			if (view instanceof ViewGroup) {
				enableDisableViewGroup((ViewGroup) view, enabled);
			} else if (view instanceof ListView) {
				view.setEnabled(enabled);
				ListView listView = (ListView) view;
				int listChildCount = listView.getChildCount();
				for (int j = 0; j < listChildCount; j++) {
					listView.getChildAt(j).setEnabled(enabled);
				}
			}
		}
	}

	/**
	 * Disables the chart screen controls
	 */
	private void disableControls() {
		enableDisableViewGroup(mOuterLinearLayout, false);
	}

	/**
	 * Enables the chart screen controls
	 */
	private void enableControls() {
		enableDisableViewGroup(mOuterLinearLayout, true);
	}

	/**
	 * This method is the beginning of the chart hierarchical initialization.
	 * This method creates an empty chart view to be displayed while the actual
	 * performance call is loading. This is why empty arrays are being passed to
	 * functions.
	 * 
	 * This code sets the graph settings and initial chart styles along with
	 * enabling animations on the popup menu item selections, and popup menu
	 * button clicks.
	 * 
	 * @param baseSeries
	 * @param timeRange
	 * @param chartStyle
	 */
	private synchronized void setupUI(GraphViewSeries baseSeries, TimeFrame timeRange, String chartStyle) {
		// Inflated without a parent. It is installed with setContentView below, after the overlay
		// and menus are built.
		LinearLayout outer = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.investments_chart_activity, null);
		mOuterLinearLayout = outer;
		FrameLayout frame = (FrameLayout) outer.findViewById(R.id.frame_layout);

		Bitmap bmap = BitmapFactory.decodeResource(getResources(), R.drawable.back);

		BitmapDrawable bitmapDraw = new BitmapDrawable(bmap);
		bitmapDraw.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		frame.setBackgroundDrawable(bitmapDraw);
		LinearLayout outerCharts = (LinearLayout) frame.findViewById(R.id.startup_charts_layout_id);

		mChartsLinearLayout = outerCharts;

		// Call function that initially populates charts with loading data
		setupOverlayAndControls(frame, baseSeries);

		setContentView(outer);

		// Applies the orientation specific UI
		setOrientationSpecificUI(orientation);

		Button watchListButton = (Button) outer.findViewById(R.id.investment_chart_activity_add_to_watchlist_footer_button);

		if (watchListButton != null) {
			watchListButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), InvestmentAddToWatchlistActivity.class);
					// The watchlist gets the mapped symbol, while the trade screen below gets the
					// symbol as entered.
					i.putExtra("symbol", mMainSymbol);
					startActivity(i);
				}
			});
		}

		Button placeTradeButton = (Button) outer.findViewById(R.id.investment_chart_activity_place_trade_footer_button);
		if (placeTradeButton != null) {
			placeTradeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicktrail logging
					clickTrail.logClicktrail("Investments_Place_A_Trade_Selected", "IMCO", "Quote_Hub");

					Intent intent = new Intent(getApplicationContext(), InvestmentPlaceTradeActivity.class);
					intent.putExtra("symbol", mOriginalSymbol);
					intent.putExtra("securityType", mMainTypeIdentifier);
					startActivity(intent);
				}
			});
		}

		Button viewNewQuoteButton = (Button) outer.findViewById(R.id.investment_chart_activity_view_new_quote_footer_button);
		if (viewNewQuoteButton != null) {
			viewNewQuoteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getParent(), InvestmentSymbolSearchActivity.class);
					// Started from the parent activity. onActivityResult here acts only on
					// SYMBOL_LOOKUP_FROM_CHART.
					getParent().startActivityForResult(intent, SYMBOL_LOOKUP);
				}
			});
		}
	}

	/**
	 * This is a helper method that initializes and sets up the chart panel.
	 * This chart panel is the view that the visual chart is drawn on. This is
	 * overridden object InvestmentTransparentLinearLayout.
	 * 
	 * @param frame
	 * @param series
	 */
	private void setupOverlayAndControls(FrameLayout frame, GraphView.GraphViewSeries series) {
		LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mTransparentLayout = (InvestmentTransparentLinearLayout) factory.inflate(R.layout.investments_transparent_layout, null);

		mTransparentLayout.addSeries(series);

		mHeaderInfo = (LinearLayout) factory.inflate(R.layout.investments_chart_header, null);

		LinearLayout mHorizLayout = new LinearLayout(this);
		mHorizLayout.addView(mTransparentLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		mHorizLayout.addView(new View(this), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 8));
		mHorizLayout.setBackgroundColor(Color.TRANSPARENT);

		mInnerFrameLayout = (FrameLayout) frame.findViewById(R.id.chart_layer);
		mInnerFrameLayout.addView(mHorizLayout);
		// setupHeader later replaces mHeaderInfo and removes the old one from mInnerFrameLayout by
		// reference.
		mInnerFrameLayout.addView(mHeaderInfo);

		mTransparentLayout.setHeaderInfo(mHeaderInfo);
		RelativeLayout popupMenu = (RelativeLayout) factory.inflate(R.layout.investments_chart_panel, null);
		mPopupMenu = popupMenu;

		setupButtons(popupMenu, frame);

		LinearLayout subMenu = (LinearLayout) frame.findViewById(R.id.chart_style_popup_layout);
		setupSubMenuButtons(subMenu);

		LinearLayout compareMenu = (LinearLayout) frame.findViewById(R.id.compare_popup_layout);
		setupCompareMenuButtons(compareMenu);

		LinearLayout indicatorsMenu = (LinearLayout) frame.findViewById(R.id.indicators_popup_layout);
		setupIndicatorsMenuButtons(indicatorsMenu);

		mTransparentLayout.setPopupMenu(popupMenu);
		// Added to the frame last, so the popup menu is drawn above the chart layers.
		frame.addView(popupMenu);
	}

	/**
	 * Setup event handlers for compare options
	 * 
	 * @param compareMenu
	 */
	private void setupCompareMenuButtons(LinearLayout compareMenu) {

		LinearLayout compareNone = (LinearLayout) compareMenu.findViewById(R.id.no_compare_relativelayout);

		LinearLayout compareDow = (LinearLayout) compareMenu.findViewById(R.id.compare_dowjones_relativelayout);

		LinearLayout compareNasdaq = (LinearLayout) compareMenu.findViewById(R.id.compare_nasdaq_relativelayout);

		LinearLayout compareSP = (LinearLayout) compareMenu.findViewById(R.id.compare_sp_relativelayout);

		LinearLayout compareOtherIndex = (LinearLayout) compareMenu.findViewById(R.id.compare_other_index_linearlayout);

		mCompareNoneCheckmark = (ImageView) compareMenu.findViewById(R.id.no_compare_checkmark_icon);

		mDowCheckmark = (ImageView) compareMenu.findViewById(R.id.dowjones_checkmark_icon);

		mNasdaqCheckmark = (ImageView) compareMenu.findViewById(R.id.nasdaq_checkmark_icon);

		mSP500Checkmark = (ImageView) compareMenu.findViewById(R.id.sp_checkmark_icon);

		mOtherCheckmark = (ImageView) compareMenu.findViewById(R.id.compare_other_checkmark_icon);

		final LinearLayout compareMenuRef = compareMenu;
		final ImageView noneCheckmark = mCompareNoneCheckmark;
		final ImageView dowCheckmark = mDowCheckmark;
		final ImageView nasdaqCheckmark = mNasdaqCheckmark;
		final ImageView sp500Checkmark = mSP500Checkmark;
		final ImageView otherCheckmark = mOtherCheckmark;
		compareNone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(compareMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				compareMenuRef.startAnimation(animation);
				compareMenuRef.setVisibility(View.INVISIBLE);

				isSubMenuDisplayed = false;

				noneCheckmark.setVisibility(View.VISIBLE);
				dowCheckmark.setVisibility(View.INVISIBLE);
				nasdaqCheckmark.setVisibility(View.INVISIBLE);
				sp500Checkmark.setVisibility(View.INVISIBLE);
				otherCheckmark.setVisibility(View.INVISIBLE);

				// Compare and indicator choices exclude each other, so picking a compare resets
				// the indicator checkmarks.
				resetUpperIndicatorsButtons();

				// Trigger new requests
				mCompareSymbol = "";
				// The empty compare symbol set above makes isMutualFund and isOption false. That
				// lifts the seek bar's five-day floor left by a fund or option comparison.
				mChartType = ChartType.STANDARD;
				getHistoricalData(mTimeFrame, mMainSymbol);
			}
		});

		compareDow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(compareMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				compareMenuRef.startAnimation(animation);
				compareMenuRef.setVisibility(View.INVISIBLE);

				isSubMenuDisplayed = false;

				noneCheckmark.setVisibility(View.INVISIBLE);
				dowCheckmark.setVisibility(View.VISIBLE);
				nasdaqCheckmark.setVisibility(View.INVISIBLE);
				sp500Checkmark.setVisibility(View.INVISIBLE);
				otherCheckmark.setVisibility(View.INVISIBLE);

				resetUpperIndicatorsButtons();

				mCompareSymbol = "$INDU";

				// For saved options, legends show mOriginalCompareSymbol. For these index symbols
				// the friendly name is shown instead.
				mOriginalCompareSymbol = mCompareSymbol;

				mChartType = ChartType.COMPARISON;

				// Trigger new requests
				getComparisonChartData(mTimeFrame, mMainSymbol, mCompareSymbol);
			}
		});

		compareNasdaq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(compareMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				compareMenuRef.startAnimation(animation);
				compareMenuRef.setVisibility(View.INVISIBLE);

				isSubMenuDisplayed = false;

				noneCheckmark.setVisibility(View.INVISIBLE);
				dowCheckmark.setVisibility(View.INVISIBLE);
				nasdaqCheckmark.setVisibility(View.VISIBLE);
				sp500Checkmark.setVisibility(View.INVISIBLE);
				otherCheckmark.setVisibility(View.INVISIBLE);

				resetUpperIndicatorsButtons();

				mCompareSymbol = "$COMPQ";

				mOriginalCompareSymbol = mCompareSymbol;

				mChartType = ChartType.COMPARISON;

				// Trigger new requests
				getComparisonChartData(mTimeFrame, mMainSymbol, mCompareSymbol);
			}
		});

		compareSP.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(compareMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				compareMenuRef.startAnimation(animation);
				compareMenuRef.setVisibility(View.INVISIBLE);

				isSubMenuDisplayed = false;

				noneCheckmark.setVisibility(View.INVISIBLE);
				dowCheckmark.setVisibility(View.INVISIBLE);
				nasdaqCheckmark.setVisibility(View.INVISIBLE);
				sp500Checkmark.setVisibility(View.VISIBLE);
				otherCheckmark.setVisibility(View.INVISIBLE);

				resetUpperIndicatorsButtons();

				mCompareSymbol = "$SPX";

				mOriginalCompareSymbol = mCompareSymbol;

				mChartType = ChartType.COMPARISON;

				// Trigger new requests
				getComparisonChartData(mTimeFrame, mMainSymbol, mCompareSymbol);
			}
		});

		compareOtherIndex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(compareMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				compareMenuRef.startAnimation(animation);
				compareMenuRef.setVisibility(View.INVISIBLE);

				isSubMenuDisplayed = false;

				noneCheckmark.setVisibility(View.INVISIBLE);
				dowCheckmark.setVisibility(View.INVISIBLE);
				nasdaqCheckmark.setVisibility(View.INVISIBLE);
				sp500Checkmark.setVisibility(View.INVISIBLE);
				otherCheckmark.setVisibility(View.VISIBLE);

				resetUpperIndicatorsButtons();

				// For Other, the comparison request is made in onActivityResult once a symbol
				// comes back.
				Intent i = new Intent(getParent(), InvestmentSymbolSearchActivity.class);
				i.putExtra("symbolLookupTitle", "Charting");
				getParent().startActivityForResult(i, SYMBOL_LOOKUP_FROM_CHART);

			}
		});
	}

	/**
	 * Setup event handlers for the indicator options
	 * 
	 * @param indicatorsMenu
	 */
	private void setupIndicatorsMenuButtons(LinearLayout indicatorsMenu) {
		// Lookups are scoped to indicatorsMenu, so ids shared with the compare menu resolve to
		// this menu's own views.
		LinearLayout noneLinearLayout = (LinearLayout) indicatorsMenu.findViewById(R.id.no_compare_relativelayout);
		LinearLayout bollingerBandsLinearLayout = (LinearLayout) indicatorsMenu.findViewById(R.id.bollingerbands_relativelayout);
		LinearLayout simpleMovingAverageLinearLayout = (LinearLayout) indicatorsMenu.findViewById(R.id.simplemovingaverage_relativelayout);
		LinearLayout exponentialMovingAverageLinearLayout = (LinearLayout) indicatorsMenu.findViewById(R.id.exponentialmovingaverage_relativelayout);

		mNoneIndicatorsCheckmark = (ImageView) indicatorsMenu.findViewById(R.id.no_compare_checkmark_icon);
		mBollingerBandsCheckmark = (ImageView) indicatorsMenu.findViewById(R.id.indicator_no_checkmark_icon);
		mSimpleMovingAverageCheckmark = (ImageView) indicatorsMenu.findViewById(R.id.indicator_sma_checkmark_icon);
		mExponentialMovingAverageCheckmark = (ImageView) indicatorsMenu.findViewById(R.id.indicator_ema_checkmark_icon);

		final LinearLayout indicatorsMenuRef = indicatorsMenu;
		final ImageView noneCheckmark = mNoneIndicatorsCheckmark;
		final ImageView bollingerBandsCheckmark = mBollingerBandsCheckmark;
		final ImageView simpleMovingAverageCheckmark = mSimpleMovingAverageCheckmark;
		final ImageView exponentialMovingAverageCheckmark = mExponentialMovingAverageCheckmark;

		noneLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(indicatorsMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				indicatorsMenuRef.startAnimation(animation);
				indicatorsMenuRef.setVisibility(View.INVISIBLE);

				noneCheckmark.setVisibility(View.VISIBLE);
				bollingerBandsCheckmark.setVisibility(View.INVISIBLE);
				simpleMovingAverageCheckmark.setVisibility(View.INVISIBLE);
				exponentialMovingAverageCheckmark.setVisibility(View.INVISIBLE);

				// Choosing an indicator clears the compare checkmarks, the reverse of the compare
				// menu.
				resetCompareButtons();

				isSubMenuDisplayed = false;

				mChartType = ChartType.STANDARD;

				// Trigger new requests
				getHistoricalData(mTimeFrame, mMainSymbol);
			}
		});

		bollingerBandsLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(indicatorsMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				indicatorsMenuRef.startAnimation(animation);
				indicatorsMenuRef.setVisibility(View.INVISIBLE);

				noneCheckmark.setVisibility(View.INVISIBLE);
				bollingerBandsCheckmark.setVisibility(View.VISIBLE);
				simpleMovingAverageCheckmark.setVisibility(View.INVISIBLE);
				exponentialMovingAverageCheckmark.setVisibility(View.INVISIBLE);

				resetCompareButtons();

				isSubMenuDisplayed = false;

				mChartType = ChartType.BOLLINGER_BANDS;
				// Trigger new requests
				getHistoricalData(mTimeFrame, mMainSymbol);
			}
		});

		simpleMovingAverageLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(indicatorsMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				indicatorsMenuRef.startAnimation(animation);
				indicatorsMenuRef.setVisibility(View.INVISIBLE);

				noneCheckmark.setVisibility(View.INVISIBLE);
				bollingerBandsCheckmark.setVisibility(View.INVISIBLE);
				simpleMovingAverageCheckmark.setVisibility(View.VISIBLE);
				exponentialMovingAverageCheckmark.setVisibility(View.INVISIBLE);

				resetCompareButtons();

				isSubMenuDisplayed = false;

				mChartType = ChartType.SIMPLE_MOVING_AVERAGE;

				// Trigger new requests
				getHistoricalData(mTimeFrame, mMainSymbol);
			}
		});

		exponentialMovingAverageLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(indicatorsMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				indicatorsMenuRef.startAnimation(animation);
				indicatorsMenuRef.setVisibility(View.INVISIBLE);

				noneCheckmark.setVisibility(View.INVISIBLE);
				bollingerBandsCheckmark.setVisibility(View.INVISIBLE);
				simpleMovingAverageCheckmark.setVisibility(View.INVISIBLE);
				exponentialMovingAverageCheckmark.setVisibility(View.VISIBLE);

				resetCompareButtons();

				isSubMenuDisplayed = false;

				mChartType = ChartType.EXPONENTIAL_MOVING_AVERAGE;

				// Trigger new requests
				getHistoricalData(mTimeFrame, mMainSymbol);
			}
		});
	}

	/**
	 * Helper method to setup all of the click events, and tracking check marks
	 * for the view's sub-menu in the bottom right corner of the charts screen.
	 * 
	 * @param subMenu
	 */
	private void setupSubMenuButtons(LinearLayout subMenu) {

		// Initialization of the Chart Style sub menu buttons
		LinearLayout candlestick = (LinearLayout) subMenu.findViewById(R.id.candlestick_relativelayout);
		LinearLayout mountainlineGraph = (LinearLayout) subMenu.findViewById(R.id.mountain_graph_relative_layout);
		LinearLayout lineGraph = (LinearLayout) subMenu.findViewById(R.id.line_relativelayout);
		LinearLayout ohlcButton = (LinearLayout) subMenu.findViewById(R.id.ohlc_relativelayout);

		final LinearLayout subMenuRef = subMenu;

		final ImageView mountainCheckmark = (ImageView) subMenu.findViewById(R.id.mountain_graph_checkmark_icon);
		final ImageView lineCheckmark = (ImageView) subMenu.findViewById(R.id.line_checkmark_icon);
		final ImageView ohlcCheckmark = (ImageView) subMenu.findViewById(R.id.ohlc_checkmark_icon);
		final ImageView candlestickCheckmark = (ImageView) subMenu.findViewById(R.id.candlestick_checkmark_icon);

		candlestick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Animation animation = AnimationUtils.loadAnimation(subMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				subMenuRef.startAnimation(animation);
				subMenuRef.setVisibility(View.INVISIBLE);

				isSubMenuDisplayed = false;

				mountainCheckmark.setVisibility(View.INVISIBLE);
				lineCheckmark.setVisibility(View.INVISIBLE);
				ohlcCheckmark.setVisibility(View.INVISIBLE);
				candlestickCheckmark.setVisibility(View.VISIBLE);

				// A style change always returns to a standard chart, clearing both the compare and
				// indicator selections.
				resetCompareButtons();

				resetUpperIndicatorsButtons();

				// Changes the chart style to candlestick
				mChartStyle = "candlestick";
				mChartType = ChartType.STANDARD;

				// Trigger new requests
				getHistoricalData(mTimeFrame, mMainSymbol);
			}
		});

		mountainlineGraph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Animation animation = AnimationUtils.loadAnimation(subMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				subMenuRef.startAnimation(animation);
				subMenuRef.setVisibility(View.INVISIBLE);

				isSubMenuDisplayed = false;

				mountainCheckmark.setVisibility(View.VISIBLE);
				lineCheckmark.setVisibility(View.INVISIBLE);
				ohlcCheckmark.setVisibility(View.INVISIBLE);
				candlestickCheckmark.setVisibility(View.INVISIBLE);

				resetCompareButtons();

				resetUpperIndicatorsButtons();

				// Changes the chart style to mountain
				mChartStyle = "mountain";
				mChartType = ChartType.STANDARD;

				// Trigger new requests
				getHistoricalData(mTimeFrame, mMainSymbol);
			}
		});

		lineGraph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Animation animation = AnimationUtils.loadAnimation(subMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				subMenuRef.startAnimation(animation);
				subMenuRef.setVisibility(View.INVISIBLE);

				isSubMenuDisplayed = false;

				mountainCheckmark.setVisibility(View.INVISIBLE);
				lineCheckmark.setVisibility(View.VISIBLE);
				ohlcCheckmark.setVisibility(View.INVISIBLE);
				candlestickCheckmark.setVisibility(View.INVISIBLE);

				resetCompareButtons();

				resetUpperIndicatorsButtons();

				// Changes the chart style to line
				mChartStyle = "line";
				mChartType = ChartType.STANDARD;

				// Trigger new requests
				getHistoricalData(mTimeFrame, mMainSymbol);
			}
		});

		ohlcButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Animation animation = AnimationUtils.loadAnimation(subMenuRef.getContext(), R.anim.investments_chart_menu_fade_out);
				subMenuRef.startAnimation(animation);
				subMenuRef.setVisibility(View.INVISIBLE);

				isSubMenuDisplayed = false;

				mountainCheckmark.setVisibility(View.INVISIBLE);
				lineCheckmark.setVisibility(View.INVISIBLE);
				ohlcCheckmark.setVisibility(View.VISIBLE);
				candlestickCheckmark.setVisibility(View.INVISIBLE);

				resetCompareButtons();

				resetUpperIndicatorsButtons();

				// Changes the chart style to OHLC
				mChartStyle = "ohlc";
				mChartType = ChartType.STANDARD;

				// Trigger new requests
				getHistoricalData(mTimeFrame, mMainSymbol);
			}
		});
	}

	// Suffixes for thousands, millions, billions and trillions
	private static char[]	suffixes	= new char[] { 'k', 'm', 'b', 't' };

	/**
	 * Used to calculate readable formatted numbers on the vertical axis where
	 * possbile
	 * 
	 * @param n
	 * @param iteration
	 * @return
	 */
	private static String formatNumber(double n, int iteration) {
		// Divides by 1000, keeping one decimal, and recurses to the next suffix while the result
		// is still 1000 or more. Examples: 1500 gives 1.5, shown as "1.5k". 25000 gives the round
		// value 25.0, shown as "25k". 12345 gives 12.3, which drops its decimal at 10 or more to
		// show "12k". 2500000 gives 2500.0, which recurses to "2.5m".
		double d = ((long) n / 100) / 10.0;
		boolean isRound = (d * 10) % 10 == 0;
		return (d < 1000 ? ((d > 99.9 || isRound || (!isRound && d > 9.99) ? (int) d * 10 / 10 : d + "") + "" + suffixes[iteration]) : formatNumber(d, iteration + 1));
	}

	/**
	 * A helper method that handles creating a line or OHLC graph based on the
	 * chart style to be displayed. The component resides in LineGraphView and
	 * OHLCGraphView.
	 * 
	 * @param baseSeries
	 * @param chartStyle
	 * @param timeRange
	 * @param securityType
	 * @return
	 */
	private GraphView createChartView(GraphViewSeries baseSeries, String chartStyle, TimeFrame timeRange, int securityType) {
		if (baseSeries == null || StringFunctions.isNullOrEmpty(chartStyle) || timeRange == null) {
			return null;
		}
		GraphView graphView = null;

		if ("ohlc".equalsIgnoreCase(chartStyle)) {
			graphView = new OHLCGraphView(this, "", timeRange, securityType);
			// Changes the style of the chart to not show candlestick
			((OHLCGraphView) graphView).setCandleStickChart(false);

		} else if ("line".equalsIgnoreCase(chartStyle)) {
			graphView = new LineGraphView(this, "", timeRange, securityType);
			// The previous-close line is set only on the 1 day chart, from the numeric
			// mPreviousClose prepared in onCreate.
			if (!StringFunctions.isNullOrEmpty(mPreviousClose) && timeRange == TimeFrame.DAY) {
				float previousClose = Float.valueOf(mPreviousClose);
				((LineGraphView) graphView).setPreviousCloseValue(previousClose);
			}

			// Changes the style of the chart to Line graph styling
			((LineGraphView) graphView).setMountainChart(false);

		} else if ("mountain".equalsIgnoreCase(chartStyle)) {
			// Changes the style of the chart to mountain graph styling
			graphView = new LineGraphView(this, "", timeRange, securityType);
			if (!StringFunctions.isNullOrEmpty(mPreviousClose) && timeRange == TimeFrame.DAY) {
				float previousClose = Float.valueOf(mPreviousClose);
				((LineGraphView) graphView).setPreviousCloseValue(previousClose);
			}

			((LineGraphView) graphView).setMountainChart(true);

		} else if ("candlestick".equalsIgnoreCase(chartStyle)) {
			graphView = new OHLCGraphView(this, "", timeRange, securityType);

			// Changes the style of the chart to candlestick
			((OHLCGraphView) graphView).setCandleStickChart(true);
		}

		graphView.addSeries(baseSeries);

		return graphView;
	}

	/**
	 * Sets the vertical labels on a graph view
	 * 
	 * @param graphView
	 * @param segments
	 * @param isComparison
	 * @param numbersOnly
	 */
	private void setVerticalLabels(GraphView graphView, int segments, boolean isComparison, boolean numbersOnly) {
		// This MUST occur after the view is added to the layout!
		if (graphView != null) {

			double maxUnsnappedValue = graphView.getMaxY();

			double minUnsnappedValue = graphView.getMinY();

			AxisAttributes atts = new AxisAttributes(maxUnsnappedValue, minUnsnappedValue, segments);

			// We must dynamically calculate the vertical labels for each graph
			// based off of the data we are given from the service
			String[] vertLabels = new String[atts.getActualTicks() + 1];

			// The value, we will use to build the text label that shows the
			// value on the right side of the chart
			double currentValue = atts.getNiceMax();

			// Because we have the ability to have decimal places, we need to
			// generate a formatting string
			String printfString = "%." + atts.getNumDecimals() + "f";

			for (int i = 0; i <= atts.getActualTicks(); i++) {
				if (i == atts.getActualTicks()) {
					vertLabels[i] = "";
				} else {
					// Values of 1000 or more are abbreviated when numbersOnly
					// is set
					if (numbersOnly) {
						if (currentValue < 1000) {
							vertLabels[i] = new Formatter().format(printfString, currentValue).toString();
						} else {
							vertLabels[i] = formatNumber(currentValue, 0);
						}
					} else {
						// Using the printfstring we will create and place the
						// value in a properly formatted string
						String formatted = new Formatter().format(printfString, currentValue).toString();

						// Check to see if comma separators are needed (will be
						// 1,000 or above) based on value string
						int period = formatted.indexOf(".");
						String formattedWithCommas;
						if (period != -1) {
							String beforePeriod = formatted.substring(0, period);
							String afterPeriod = formatted.substring(period, formatted.length());
							formattedWithCommas = insertCommas(beforePeriod) + afterPeriod;
						} else {
							formattedWithCommas = insertCommas(formatted);
						}

						vertLabels[i] = formattedWithCommas;
					}

					// If we are in a comparison graph we need to append the
					// percent sign after the numeric value
					if (isComparison) {
						vertLabels[i] = vertLabels[i] + "%";
					}
				}
				currentValue -= atts.getSpacing();
			}

			graphView.setVerticalLabels(vertLabels);

			// We need to manually force the unsnapped bounds
			graphView.setManualYAxisBounds(atts.getNiceMax(), atts.getNiceMin());
		}
	}

	/**
	 * Adds a comma at every thousandth place in the given value
	 * 
	 * @param value
	 * @return
	 */
	private String insertCommas(String value) {
		// Recurses three digits at a time from the right, so "1234567" becomes "1,234,567". Fewer
		// than four characters are returned unchanged. Callers pass only the part before the
		// decimal point.
		if (value == null) {
			return null;
		} else if (value.length() >= 4) {
			String front = value.substring(0, value.length() - (3));
			String rear = value.substring(value.length() - 3, value.length());
			return insertCommas(front) + "," + rear;
		} else {
			return value;
		}
	}

	/**
	 * This is a helper method that will display a no chart available message
	 * for a particular layout and chart series if data does not exist.
	 * 
	 * @param chartsLinearLayout
	 */
	private void displayNoAvailableDataMessage(LinearLayout chartsLinearLayout) {
		chartsLinearLayout.removeAllViews();
		TextView t = new TextView(this);
		t.setText("No chart available.");
		t.setGravity(Gravity.CENTER);
		chartsLinearLayout.addView(t, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// Also ends the loading state: the header is hidden and the controls and progress bar are
		// restored, since no display method will run.
		mTransparentLayout.setShouldHideHeader(true);
		enableControls();
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * This method does the initial command to display a chart. This is used
	 * whenever the chart style is changed as well as for the initial load of
	 * the page.
	 * 
	 * @param chartsLinearLayout
	 * @param baseSeries
	 * @param chartStyle
	 * @param timeRange
	 * @param securityType
	 */
	private synchronized void displayCharts(LinearLayout chartsLinearLayout, GraphViewSeries baseSeries, String chartStyle, TimeFrame timeRange, int securityType) {

		// We need to set this in case we changed from another chart type, back
		// to no indicators or no compare.
		mChartType = ChartType.STANDARD;

		Boolean changedStyleOnly = false;
		if (chartStyle != mChartStyle) {
			changedStyleOnly = true;
		}

		// Stored to class level. This is so that we can check if certain data
		// points are filled in.
		mTimeFrame = timeRange;
		mChartStyle = chartStyle;

		GraphView graphView = createChartView(baseSeries, chartStyle, timeRange, securityType);

		BarGraphView barView = createBarGraphView(baseSeries, chartStyle, timeRange, securityType);

		// The volume axis uses three segments with abbreviated numbers. The price axis uses five
		// segments with comma grouping.
		setVerticalLabels(graphView, 5, false, false);
		setVerticalLabels(barView, 3, false, true);

		TextView labelTextView = createTimeframeTextView();

		// This linear layout will contain volume label, the bar graph view, and
		// time frame label
		LinearLayout barViewAndLabelsLinearLayout = new LinearLayout(this);
		barViewAndLabelsLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		barViewAndLabelsLinearLayout.setOrientation(LinearLayout.VERTICAL);

		// Add the time frame label
		barViewAndLabelsLinearLayout.addView(labelTextView);

		// The previous close is only displayed on the 1 day chart, and only
		// when a previous close value is available.
		if (timeRange == TimeFrame.DAY) {
			LinearLayout prevCloseLinearLayout = createPreviousCloseLinearLayout(mPreviousCloseDisplayValue);
			if (prevCloseLinearLayout != null) {
				barViewAndLabelsLinearLayout.addView(prevCloseLinearLayout);
			}
		}

		// In the case that the symbol is not a mutual fund then we want to add
		// the volume information with the volume label, and volume bar graph.
		if (mMainTypeIdentifier != InvestmentConstants.typeIdentifier.mutual_fund.ordinal()) {
			TextView volumeView = createVolumeTextView();
			barViewAndLabelsLinearLayout.addView(volumeView);
			barViewAndLabelsLinearLayout.addView(barView);
		}

		// This action removes all the views from the original chart's panel.
		// (i.e. Loading image or previous chart)
		chartsLinearLayout.removeAllViews();

		// This adds the actual chart the the chart panel that is on the
		// InvestmentGetQuoteChartActivity screen.
		chartsLinearLayout.addView(graphView);

		chartsLinearLayout.addView(barViewAndLabelsLinearLayout);

		// With weight 2 for the chart and weight 1 for the volume strip set below, the chart gets
		// two thirds of the height and the strip one third.
		chartsLinearLayout.setWeightSum(3.0f);

		// Setting the dimensions of the line graph and the bar graph views.
		graphView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 2));

		barView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));

		// Manually set the x-axis bounds on the chart to be able to display all
		// data points in the one-day, five-day and YTD cases
		if (timeRange == TimeFrame.DAY) {
			// The x bounds go to the chart, the volume bars and the touch overlay together, so the
			// three stay aligned. Change them as one.
			graphView.setManualXAxisBounds(77, 0);
			barView.setManualXAxisBounds(77, 0);
			mTransparentLayout.setManualXAxisBounds(77, 0);
		} else if (timeRange == TimeFrame.FIVEDAY) {

			// If the security is a mutual fund, then we should not manually set
			// the bounds since the number of data points varies.
			if (mMainTypeIdentifier != InvestmentConstants.typeIdentifier.mutual_fund.ordinal() && mMainTypeIdentifier != InvestmentConstants.typeIdentifier.option.ordinal()) {
				graphView.setManualXAxisBounds(70, 0);
				barView.setManualXAxisBounds(70, 0);
				mTransparentLayout.setManualXAxisBounds(70, 0);
			}

		} else if (timeRange == TimeFrame.YTD) {
			graphView.setManualXAxisBounds(251, 0);
			barView.setManualXAxisBounds(251, 0);
			mTransparentLayout.setManualXAxisBounds(251, 0);
		} else {
			// For other frames the chart views get no manual x bounds, and the overlay is switched
			// off manual bounds.
			mTransparentLayout.setManualXAxis(false);
		}

		setupHeader(ChartType.STANDARD);

		// Setting of the transparent layout panel (the seek bar view)
		mTransparentLayout.setSeries(baseSeries, !changedStyleOnly);

		// Hiding and showing volume header within transparent layout
		if (mMainTypeIdentifier == InvestmentConstants.typeIdentifier.mutual_fund.ordinal()) {
			mTransparentLayout.setShouldHideVolume(true);
		} else {
			mTransparentLayout.setShouldHideVolume(false);
		}

		enableControls();
		progressBar.setVisibility(View.INVISIBLE);

		if (isFirstLoad) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			mPopupMenu.setAnimation(animation);
			isFirstLoad = false;
		}
	}

	/**
	 * Creates a linear layout with a previous close label and value.
	 * 
	 * @param previousCloseDisplayValue
	 * @return
	 */
	private LinearLayout createPreviousCloseLinearLayout(String previousCloseDisplayValue) {

		LinearLayout previousCloseLinearLayout = null;
		if (StringFunctions.isNullOrEmpty(previousCloseDisplayValue)) {
			return previousCloseLinearLayout;
		}

		previousCloseLinearLayout = new LinearLayout(this);
		previousCloseLinearLayout.setGravity(Gravity.CENTER);
		TextView previousCloseLableTextView = new TextView(this);
		previousCloseLableTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, InvestmentChartConstants.PREVIOUS_CLOSE_LABEL_TEXT_SIZE);
		previousCloseLableTextView.setTextColor(InvestmentChartConstants.PREVIOUS_CLOSE_LABEL_TEXT_COLOR);
		previousCloseLableTextView.setText("Previous close: ");

		TextView previousCloseDisplayValueTextView = new TextView(this);
		previousCloseDisplayValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, InvestmentChartConstants.PREVIOUS_CLOSE_VALUE_TEXT_SIZE);
		previousCloseDisplayValueTextView.setTextColor(InvestmentChartConstants.PREVIOUS_CLOSE_VALUE_TEXT_COLOR);
		previousCloseDisplayValueTextView.setText(previousCloseDisplayValue);

		previousCloseLinearLayout.addView(previousCloseLableTextView);
		previousCloseLinearLayout.addView(previousCloseDisplayValueTextView);

		return previousCloseLinearLayout;
	}

	/**
	 * Creates a text view with formatting for the Volume label.
	 * 
	 * @return
	 */
	private TextView createVolumeTextView() {
		TextView volumeView = new TextView(this);
		volumeView.setGravity(Gravity.CENTER);
		volumeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, InvestmentChartConstants.VOLUME_TEXT_SIZE);
		volumeView.setTextColor(InvestmentChartConstants.VOLUME_TEXT_COLOR);
		volumeView.setText("Volume");
		return volumeView;
	}

	/**
	 * Creates a text view with formatting for the time frame, which is below
	 * the chart.
	 * 
	 * @return
	 */
	private TextView createTimeframeTextView() {
		TextView labelTextView = new TextView(this);
		labelTextView.setGravity(Gravity.CENTER);

		// setting a few extra properties so that the label and volume label can
		// look a little nicer on the chart
		labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, InvestmentChartConstants.TIMEFRAME_VALUE_TEXT_SIZE);
		labelTextView.setTextColor(InvestmentChartConstants.TIMEFRAME_VALUE_TEXT_COLOR);
		labelTextView.setText(getLabel(mTimeFrame));
		return labelTextView;
	}

	private BarGraphView createBarGraphView(GraphViewSeries baseSeries, String chartStyle, TimeFrame timeRange, int securityType) {
		if (baseSeries == null || StringFunctions.isNullOrEmpty(chartStyle) || timeRange == null) {
			return null;
		}

		BarGraphView barView = new BarGraphView(this, "", timeRange, chartStyle, securityType);

		barView.setmVerticalLabelBorder(5.0f);

		// Volumes, epochs and prices are read from the graphSeries field by index, while the count
		// comes from baseSeries. Callers must therefore assign graphSeries the same list before
		// drawing, as processResponse and the cache path in getHistoricalData do.
		List<InvestmentGraphDataPoint> series = new ArrayList<InvestmentGraphDataPoint>();
		for (int i = 0; i < baseSeries.values.length; i++) {
			double v = Double.parseDouble(graphSeries.get(i).getVolume());
			InvestmentGraphDataPoint x = new InvestmentGraphDataPoint(i, v, timeRange, graphSeries.get(i).getEpoch(), mMainTypeIdentifier);

			// We have to set this so that we can set the previous values on the
			// main chart in order to set the color of the bars.
			x.setOpen(graphSeries.get(i).getOpen());
			x.setClose(graphSeries.get(i).getClose());
			series.add(x);
		}

		// Only the volume series is realigned here. The main chart receives its points unshifted.
		if (timeRange == TimeFrame.DAY) {
			checkForMissingStartIntervals(series);
		}

		InvestmentGraphDataPoint[] newSeries = new InvestmentGraphDataPoint[series.size()];
		series.toArray(newSeries);

		// Construct a new GraphViewSeries object and add it to the barView
		barView.addSeries(new GraphViewSeries(newSeries));

		// The volume chart gets a blank horizontal label
		String[] horLabelsBar = { "" };
		barView.setHorizontalLabels(horLabelsBar);
		return barView;
	}

	/**
	 * Given two lists of data points base data list, and compare data list,
	 * this function creates a list with points whose values will have the %
	 * change from the original open value, and whose formatted strings will be
	 * the % change for each respective data set.
	 * 
	 * @param baseData
	 * @param compareData
	 * @return
	 */
	private List<InvestmentGraphDataPoint> createCombinedComparisonData(List<InvestmentGraphDataPoint> baseData, List<InvestmentGraphDataPoint> compareData) {
		List<InvestmentGraphDataPoint> result = null;

		if (baseData == null || compareData == null) {
			return result;
		}

		result = new ArrayList<InvestmentGraphDataPoint>();

		List<InvestmentGraphDataPoint> smallerList = baseData;
		List<InvestmentGraphDataPoint> largerList = compareData;

		// Compensating for the case in which one data set has more elements
		// than the other.
		if (baseData.size() != compareData.size()) {
			int diff = Math.abs(baseData.size() - compareData.size());

			if (baseData.size() > compareData.size()) {
				smallerList = compareData;
				largerList = baseData;
			} else {
				smallerList = baseData;
				largerList = compareData;
			}

			// Duplicates the data of the smaller list
			smallerList.addAll(smallerList);

			// Pad the front of this list with transparent padding points to
			// match the size of the other list
			for (int i = 0; i < diff; i++) {
				InvestmentGraphDataPoint padding = new InvestmentGraphDataPoint(0, 0);
				// These padding points are not drawn.
				padding.setPaddingPoint(true);
				smallerList.add(0, padding);
			}
		}

		// The longer list sets the number of combined points. Each point carries its own list's
		// percentage and, where one exists, the matching point's percentage from the other list,
		// so the overlay can show both.
		for (int i = 0; i < largerList.size(); i++) {
			final String PERCENT_PRINTF_STRING = "%.2f";

			// We need to create a new data point in both cases since we need
			// to set both strings on the new point. Either the main or the
			// comparison string.
			InvestmentGraphDataPoint currentlistItem = largerList.get(i);

			InvestmentGraphDataPoint newPoint = new InvestmentGraphDataPoint(currentlistItem.valueX, currentlistItem.valueY, currentlistItem.getTimeFrame(), currentlistItem.getEpoch(), mMainTypeIdentifier);

			String formattedMainPercentage = new Formatter().format(PERCENT_PRINTF_STRING, currentlistItem.getValueY()).toString();

			if (largerList == baseData) {
				newPoint.setFormattedMainPercentage(formattedMainPercentage + "%");
			} else {
				newPoint.setFormattedCompPercentage(formattedMainPercentage + "%");
			}

			// Saved options are shown as the user entered them. Other symbols go through
			// getFriendlyIndexNameForSymbol.
			if (isSavedOption(mOriginalSymbol)) {
				newPoint.setMainSymbol(mOriginalSymbol);
			} else {
				newPoint.setMainSymbol(ChartUtils.getFriendlyIndexNameForSymbol(mMainSymbol));
			}

			if (isSavedOption(mOriginalCompareSymbol)) {
				newPoint.setCompareSymbol(mOriginalCompareSymbol);
			} else {
				newPoint.setCompareSymbol(ChartUtils.getFriendlyIndexNameForSymbol(mCompareSymbol));
			}

			if (i < smallerList.size() && smallerList.get(i) != null) {
				InvestmentGraphDataPoint otherListItem = smallerList.get(i);

				// If the item was a fill in data point, or a padding point
				// then we don't need to display its percent change.
				if (!otherListItem.isFilledIn() && !otherListItem.isPaddingPoint()) {
					if (smallerList == compareData) {
						newPoint.setFormattedCompPercentage(new Formatter().format(PERCENT_PRINTF_STRING, otherListItem.getValueY()).toString() + "%");
					} else {
						newPoint.setFormattedMainPercentage(new Formatter().format(PERCENT_PRINTF_STRING, otherListItem.getValueY()).toString() + "%");
					}
				}
			}

			result.add(newPoint);

		}

		return result;
	}

	/**
	 * Display a combined chart with both compare data, and base data
	 * 
	 * @param chartsLinearLayout
	 * @param baseData
	 * @param compareData
	 * @param chartStyle
	 * @param timeRange
	 * @param securityType
	 */
	private synchronized void displayComparisonChart(LinearLayout chartsLinearLayout, List<InvestmentGraphDataPoint> baseData, List<InvestmentGraphDataPoint> compareData, String chartStyle, TimeFrame timeRange, int securityType) {
		if (chartsLinearLayout == null || baseData == null || compareData == null || timeRange == null) {
			return;
		}

		Boolean changedStyleOnly = false;
		if (chartStyle != mChartStyle) {
			changedStyleOnly = true;
		}

		mTimeFrame = timeRange;
		mChartStyle = chartStyle;

		CompareGraphView graphView = new CompareGraphView(this, "", timeRange, securityType);
		graphView.setDrawZeroHorizontalLine(true);

		GraphViewSeries baseSeries;
		if (baseData != null && baseData.size() > 0) {
			// Add series (base data)
			baseSeries = new GraphViewSeries(baseData.toArray(new InvestmentGraphDataPoint[baseData.size()]));
			// Series colors must match legendMarkerColors below: white for the main symbol, orange
			// for the comparison.
			baseSeries.setColor(Color.WHITE);
			graphView.addSeries(baseSeries);
		}

		GraphViewSeries compareSeries;
		if (compareData != null && compareData.size() > 0) {
			// Add series (compare data)
			compareSeries = new GraphViewSeries(compareData.toArray(new InvestmentGraphDataPoint[compareData.size()]));
			compareSeries.setColor(Color.rgb(0xFF, 0xA5, 0x00));
			graphView.addSeries(compareSeries);
		}

		List<InvestmentGraphDataPoint> combinedData = createCombinedComparisonData(baseData, compareData);
		// combinedData cannot be null here, because both inputs were checked at the top.
		GraphViewSeries combinedSeries = new GraphViewSeries(combinedData.toArray(new InvestmentGraphDataPoint[combinedData.size()]));

		// Comparison labels are percentages, so the % suffix is added.
		setVerticalLabels(graphView, 5, true, false);

		TextView labelTextView = createTimeframeTextView();

		String[] legendLabels = new String[2];
		if (isSavedOption(mOriginalSymbol)) {
			legendLabels[0] = mOriginalSymbol;
		} else {
			legendLabels[0] = ChartUtils.getFriendlyIndexNameForSymbol(mMainSymbol);
		}

		if (isSavedOption(mOriginalCompareSymbol)) {
			legendLabels[1] = mOriginalCompareSymbol;
		} else {
			legendLabels[1] = ChartUtils.getFriendlyIndexNameForSymbol(mCompareSymbol);
		}

		int[] legendMarkerColors = { Color.WHITE, Color.rgb(0xFF, 0xA5, 0x00) };
		LegendView compareLegendView = new LegendView(this, legendLabels, legendMarkerColors, mChartType);

		// This layout contains the compare legend and timeframe label
		LinearLayout labelsAndLegendLinearLayout = new LinearLayout(this);
		labelsAndLegendLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		labelsAndLegendLinearLayout.setOrientation(LinearLayout.VERTICAL);

		// This LayoutParams is needed to override some of the default minimum
		// height when drawing the view.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		compareLegendView.setLayoutParams(lp);

		// Adding both labels
		labelsAndLegendLinearLayout.addView(labelTextView);
		labelsAndLegendLinearLayout.addView(compareLegendView);

		// This action removes all the views from the original chart's panel.
		// (i.e. Loading image or previous chart)
		chartsLinearLayout.removeAllViews();
		chartsLinearLayout.addView(graphView);
		chartsLinearLayout.addView(labelsAndLegendLinearLayout);
		chartsLinearLayout.setWeightSum(3.0f);

		graphView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 2));

		// Manually set the x-axis bounds on the chart to be able to display all
		// data points in the one-day, five-day and YTD cases
		if (timeRange == TimeFrame.DAY) {
			graphView.setManualXAxisBounds(77, 0);
			mTransparentLayout.setManualXAxisBounds(77, 0);
		} else if (timeRange == TimeFrame.FIVEDAY) {
			// If either security is a mutual fund or an option, then we should
			// not manually set the bounds since the number of data points
			// varies.
			if (mMainTypeIdentifier != InvestmentConstants.typeIdentifier.mutual_fund.ordinal() && mMainTypeIdentifier != InvestmentConstants.typeIdentifier.option.ordinal() && !isMutualFund(mCompareSymbol) && !isOption(mCompareSymbol)) {
				graphView.setManualXAxisBounds(70, 0);
				mTransparentLayout.setManualXAxisBounds(70, 0);
			} else {
				mTransparentLayout.setManualXAxis(false);
			}
		} else if (timeRange == TimeFrame.YTD) {
			graphView.setManualXAxisBounds(251, 0);
			mTransparentLayout.setManualXAxisBounds(251, 0);
		} else {
			// Other time frames: 3 month, 6 month, 1 year, 2 year, 5 year
			mTransparentLayout.setManualXAxis(false);
		}

		// Setting of the transparent layout panel
		mTransparentLayout.setSeries(combinedSeries, !changedStyleOnly);

		setupHeader(ChartType.COMPARISON);

		enableControls();

		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Display the Bollinger Bands Chart
	 * 
	 * @param chartsLinearLayout
	 * @param bollingerBandsData
	 * @param chartStyle
	 * @param timeRange
	 * @param securityType
	 */
	private synchronized void displayBollingerBandsChart(LinearLayout chartsLinearLayout, List<InvestmentGraphDataPoint> bollingerBandsData, String chartStyle, TimeFrame timeRange, int securityType) {
		if (chartsLinearLayout == null || bollingerBandsData == null || timeRange == null) {
			return;
		}

		Boolean changedStyleOnly = false;
		if (chartStyle != mChartStyle) {
			changedStyleOnly = true;
		}

		mTimeFrame = timeRange;
		mChartStyle = chartStyle;

		CompareGraphView graphView = new CompareGraphView(this, "", timeRange, securityType);

		List<List<InvestmentGraphDataPoint>> bandsLists = getBandsLists(bollingerBandsData);

		// Main stock symbol series.
		GraphViewSeries baseSeries = new GraphViewSeries(bollingerBandsData.toArray(new InvestmentGraphDataPoint[bollingerBandsData.size()]));

		// Add upper bollinger band series
		if (bandsLists != null && bandsLists.size() > 0) {
			List<InvestmentGraphDataPoint> upperBandSeries = bandsLists.get(0);
			if (upperBandSeries != null && upperBandSeries.size() > 0) {
				GraphViewSeries series = new GraphViewSeries(upperBandSeries.toArray(new InvestmentGraphDataPoint[upperBandSeries.size()]));
				// Blue and magenta must stay in step with legendMarkerColors.
				series.setColor(Color.BLUE);
				graphView.addSeries(series);
			}
		}

		// Add lower bollinger band series
		if (bandsLists != null && bandsLists.size() > 1) {
			List<InvestmentGraphDataPoint> lowerBandSeries = bandsLists.get(1);
			if (lowerBandSeries != null && lowerBandSeries.size() > 0) {
				GraphViewSeries series = new GraphViewSeries(lowerBandSeries.toArray(new InvestmentGraphDataPoint[lowerBandSeries.size()]));
				series.setColor(Color.MAGENTA);
				graphView.addSeries(series);
			}
		}

		// Create a bar graph view to be added to the chartsLinearLayout
		BarGraphView barView = createBarGraphView(baseSeries, chartStyle, timeRange, securityType);

		// Add stock symbol series
		baseSeries.setColor(Color.WHITE);
		graphView.addSeries(baseSeries);

		setVerticalLabels(graphView, 5, false, false);
		setVerticalLabels(barView, 3, false, true);

		TextView labelTextView = createTimeframeTextView();
		TextView volumeView = createVolumeTextView();

		String[] legendLabels = new String[3];
		if (isSavedOption(mOriginalSymbol)) {
			legendLabels[0] = mOriginalSymbol;
		} else {
			legendLabels[0] = ChartUtils.getFriendlyIndexNameForSymbol(mMainSymbol);
		}

		legendLabels[1] = "UPPER";
		legendLabels[2] = "LOWER";

		// Marker colors follow the legendLabels order: main symbol white, upper band blue, lower
		// band magenta.
		int[] legendMarkerColors = { Color.WHITE, Color.BLUE, Color.MAGENTA };
		LegendView compareLegendView = new LegendView(this, legendLabels, legendMarkerColors, mChartType);

		// This layout contains the compare legend and timeframe label
		LinearLayout labelsAndLegendLinearLayout = new LinearLayout(this);
		labelsAndLegendLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		labelsAndLegendLinearLayout.setOrientation(LinearLayout.VERTICAL);

		// Adding both labels
		labelsAndLegendLinearLayout.addView(labelTextView);
		// Within the lower panel, the legend (weight 2) and the bar chart (weight 3) share the
		// space left by the two text views.
		labelsAndLegendLinearLayout.addView(compareLegendView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 2));
		labelsAndLegendLinearLayout.addView(volumeView);
		labelsAndLegendLinearLayout.addView(barView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 3));

		// This action removes all the views from the original chart's panel.
		// (i.e. Loading image or previous chart)
		chartsLinearLayout.removeAllViews();
		chartsLinearLayout.addView(graphView);
		chartsLinearLayout.addView(labelsAndLegendLinearLayout);
		chartsLinearLayout.setWeightSum(3.0f);

		graphView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 2));

		// Manually set the x-axis bounds on the chart to be able to display all
		// data points in the one-day, five-day and YTD cases
		if (timeRange == TimeFrame.DAY) {
			graphView.setManualXAxisBounds(77, 0);
			barView.setManualXAxisBounds(77, 0);
			mTransparentLayout.setManualXAxisBounds(77, 0);
		} else if (timeRange == TimeFrame.FIVEDAY) {
			// If the security is a mutual fund, then we should not manually set
			// the bounds since the number of data points varies.
			if (mMainTypeIdentifier != InvestmentConstants.typeIdentifier.mutual_fund.ordinal() && mMainTypeIdentifier != InvestmentConstants.typeIdentifier.option.ordinal()) {
				graphView.setManualXAxisBounds(70, 0);
				barView.setManualXAxisBounds(70, 0);
				mTransparentLayout.setManualXAxisBounds(70, 0);
			}
		} else if (timeRange == TimeFrame.YTD) {
			graphView.setManualXAxisBounds(251, 0);
			barView.setManualXAxisBounds(251, 0);
			mTransparentLayout.setManualXAxisBounds(251, 0);
		} else {
			// Other time frames: 3 month, 6 month, 1 year, 2 year, 5 year
			mTransparentLayout.setManualXAxis(false);
		}

		// Setting of the transparent layout panel
		mTransparentLayout.setSeries(baseSeries, !changedStyleOnly);

		setupHeader(ChartType.BOLLINGER_BANDS);

		enableControls();

		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Display the simple or exponential moving average chart based on the chart
	 * type.
	 * 
	 * @param chartsLinearLayout
	 * @param movingAverageData
	 * @param chartStyle
	 * @param timeRange
	 * @param securityType
	 * @param chartType
	 */
	private synchronized void displayMovingAverageChart(LinearLayout chartsLinearLayout, List<InvestmentGraphDataPoint> movingAverageData, String chartStyle, TimeFrame timeRange, int securityType, ChartType chartType) {
		if (chartsLinearLayout == null || movingAverageData == null || timeRange == null) {
			return;
		}

		Boolean changedStyleOnly = false;
		if (chartStyle != mChartStyle) {
			changedStyleOnly = true;
		}

		mTimeFrame = timeRange;
		mChartStyle = chartStyle;

		CompareGraphView graphView = new CompareGraphView(this, "", timeRange, securityType);
		graphView.setDrawZeroHorizontalLine(true);

		// avgList may be null or empty. In that case only the main series is drawn.
		List<InvestmentGraphDataPoint> avgList = getMovingAverageList(movingAverageData, mMainSymbol, chartType);

		// Main stock symbol series.
		GraphViewSeries baseSeries = new GraphViewSeries(movingAverageData.toArray(new InvestmentGraphDataPoint[movingAverageData.size()]));

		// Add moving average series
		if (avgList != null && avgList.size() > 0) {
			GraphViewSeries series = new GraphViewSeries(avgList.toArray(new InvestmentGraphDataPoint[avgList.size()]));
			series.setColor(Color.rgb(0xFF, 0xA5, 0x00));
			graphView.addSeries(series);
		}

		// Create a bar graph view to be added to the chartsLinearLayout
		BarGraphView barView = createBarGraphView(baseSeries, chartStyle, timeRange, securityType);

		// Add stock symbol series
		baseSeries.setColor(Color.WHITE);
		graphView.addSeries(baseSeries);

		setVerticalLabels(graphView, 5, false, false);
		setVerticalLabels(barView, 3, false, true);

		TextView labelTextView = createTimeframeTextView();
		TextView volumeView = createVolumeTextView();

		String[] legendLabels = new String[2];
		if (isSavedOption(mOriginalSymbol)) {
			legendLabels[0] = mOriginalSymbol;
		} else {
			legendLabels[0] = ChartUtils.getFriendlyIndexNameForSymbol(mMainSymbol);
		}

		// legendLabels[1] is set only for SMA and EMA, the only two types that reach this method.
		if (chartType == ChartType.SIMPLE_MOVING_AVERAGE) {
			legendLabels[1] = "SMA";
		} else if (chartType == ChartType.EXPONENTIAL_MOVING_AVERAGE) {
			legendLabels[1] = "EMA";
		}

		int[] legendMarkerColors = { Color.WHITE, Color.rgb(0xFF, 0xA5, 0x00) };
		LegendView compareLegendView = new LegendView(this, legendLabels, legendMarkerColors, mChartType);

		// This layout contains the compare legend and timeframe label
		LinearLayout labelsAndLegendLinearLayout = new LinearLayout(this);
		labelsAndLegendLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		labelsAndLegendLinearLayout.setOrientation(LinearLayout.VERTICAL);

		// This LayoutParams is needed to override some of the default minimum
		// height when drawing the view.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		compareLegendView.setLayoutParams(lp);

		// Adding both labels
		labelsAndLegendLinearLayout.addView(labelTextView);

		labelsAndLegendLinearLayout.addView(compareLegendView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 2));
		labelsAndLegendLinearLayout.addView(volumeView);
		labelsAndLegendLinearLayout.addView(barView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 3));

		// This action removes all the views from the original chart's panel.
		// (i.e. Loading image or previous chart)
		chartsLinearLayout.removeAllViews();
		chartsLinearLayout.addView(graphView);
		chartsLinearLayout.addView(labelsAndLegendLinearLayout);
		chartsLinearLayout.setWeightSum(3.0f);

		graphView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 2));

		// Manually set the x-axis bounds on the chart to be able to display all
		// data points in the one-day, five-day and YTD cases
		if (timeRange == TimeFrame.DAY) {
			graphView.setManualXAxisBounds(77, 0);
			barView.setManualXAxisBounds(77, 0);
			mTransparentLayout.setManualXAxisBounds(77, 0);
		} else if (timeRange == TimeFrame.FIVEDAY) {
			// If the security is a mutual fund, then we should not manually set
			// the bounds since the number of data points varies.
			if (mMainTypeIdentifier != InvestmentConstants.typeIdentifier.mutual_fund.ordinal() && mMainTypeIdentifier != InvestmentConstants.typeIdentifier.option.ordinal()) {
				graphView.setManualXAxisBounds(70, 0);
				barView.setManualXAxisBounds(70, 0);
				mTransparentLayout.setManualXAxisBounds(70, 0);
			}

		} else if (timeRange == TimeFrame.YTD) {
			graphView.setManualXAxisBounds(251, 0);
			barView.setManualXAxisBounds(251, 0);
			mTransparentLayout.setManualXAxisBounds(251, 0);
		} else {
			// Other time frames: 3 month, 6 month, 1 year, 2 year, 5 year
			mTransparentLayout.setManualXAxis(false);
		}

		// Setting of the transparent layout panel
		mTransparentLayout.setSeries(baseSeries, !changedStyleOnly);

		setupHeader(chartType);

		enableControls();

		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * This method is used to add a header to the top of the chart depending on
	 * the chart type. This method sets the current chart type to track
	 * animations as well.
	 * 
	 * @param chartType
	 */
	private void setupHeader(ChartType chartType) {
		if (chartType == null) {
			return;
		}

		LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout header = null;

		if (chartType == ChartType.STANDARD) {
			header = (LinearLayout) factory.inflate(R.layout.investments_chart_header, null);
		} else if (chartType == ChartType.COMPARISON) {
			header = (LinearLayout) factory.inflate(R.layout.investments_chart_header_comparison, null);
		} else if (chartType == ChartType.BOLLINGER_BANDS) {
			header = (LinearLayout) factory.inflate(R.layout.investments_chart_header_bollingerbands, null);
		} else if (chartType == ChartType.SIMPLE_MOVING_AVERAGE) {
			header = (LinearLayout) factory.inflate(R.layout.investments_chart_header_simple_moving_average, null);
		} else if (chartType == ChartType.EXPONENTIAL_MOVING_AVERAGE) {
			header = (LinearLayout) factory.inflate(R.layout.investments_chart_header_exponential_moving_average, null);
		}

		// The old header is removed before the new one is added, so the frame never holds two. The
		// overlay is then pointed at the new header.
		mInnerFrameLayout.removeView(mHeaderInfo);

		mHeaderInfo = header;

		mInnerFrameLayout.addView(mHeaderInfo);

		mTransparentLayout.setHeaderInfo(mHeaderInfo);

		mTransparentLayout.setChartType(chartType);

		mTransparentLayout.setShouldHideHeader(false);
	}

	/**
	 * Gets all the string labels for the labels below the charts (1 Day, 5 Day,
	 * 3 Month, etc.)
	 * 
	 * @param timeRange
	 * @return
	 */
	private String getLabel(TimeFrame timeRange) {
		// A null frame gives an empty label.
		String label = "";
		if (timeRange != null) {
			switch (timeRange) {
			case DAY:
				label = "1 Day";
				break;
			case FIVEDAY:
				label = "5 Day";
				break;
			case THREEMONTH:
				label = "3 Month";
				break;
			case SIXMONTH:
				label = "6 Month";
				break;
			case YEAR:
				label = "1 Year";
				break;
			case TWOYEAR:
				label = "2 Year";
				break;
			case FIVEYEAR:
				label = "5 Year";
				break;
			case YTD:
				label = "YTD";
				break;
			}
		}
		return label;
	}

	/**
	 * Sets up the popup menu base buttons and the zoom controls. The sub-menu
	 * (i.e. for selecting the chart style, for selecting the compare options)
	 * event handlers are registered in their own setup methods.
	 * 
	 * @param popupMenu
	 * @param frame
	 */
	private void setupButtons(View popupMenu, FrameLayout frame) {
		// Set event handler to eat up click and touch events for chart controls
		LinearLayout chartControls = (LinearLayout) popupMenu.findViewById(R.id.investments_chart_controls_linear_layout);
		// Returning true consumes every touch on the control strip, so it does not fall through to
		// the layers below.
		chartControls.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Initialize seek bar progress and thumb
		SeekBar timeframeSeekBar = (SeekBar) popupMenu.findViewById(R.id.seek_bar);
		mSeekBar = timeframeSeekBar;
		// The bands in onStopTrackingTouch and the fixed snap positions all assume this 0–1000
		// range.
		mSeekBar.setMax(1000);
		mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				clickTrail.logClicktrail("Investments_Changed_Chart_Date_Range", "IMCO", "Quote_Hub");

				// The 0–1000 track is split into eight equal bands of 125 each, one band per entry
				// of orderedSeekbarTimeIntervals. Progress 300 gives ceil(2.4) - 1 = 2, which is
				// THREEMONTH. Progress 125 gives ceil(1.0) - 1 = 0, which is DAY. The two ends, 0
				// and 1000, are pinned to the first and last entries.
				int progress = seekBar.getProgress();
				double spacing = 1000.0 / (orderedSeekbarTimeIntervals.length);
				int rangeIndex = 0;

				if (progress == 1000) {
					rangeIndex = orderedSeekbarTimeIntervals.length - 1;
				} else if (progress == 0) {
					rangeIndex = 0;
				} else {
					// subtract one to get zero based index
					rangeIndex = (int) (Math.ceil(progress / spacing) - 1);
				}

				// The thumb then snaps to a fixed position for the chosen band. Each snap position
				// lies inside its own band; for example, 137 gives ceil(1.096) - 1 = 1. The case
				// numbers must stay in the same order as orderedSeekbarTimeIntervals.
				switch (rangeIndex) {
				case 0:
					mProgress = 0;
					mThumbIcon = getResources().getDrawable(R.drawable.slider_01day);
					break;
				case 1:
					mProgress = 137;
					mThumbIcon = getResources().getDrawable(R.drawable.slider_05day);
					break;
				case 2:
					mProgress = 290;
					mThumbIcon = getResources().getDrawable(R.drawable.slider_03month);
					break;
				case 3:
					mProgress = 432;
					mThumbIcon = getResources().getDrawable(R.drawable.slider_06month);
					break;
				case 4:
					mProgress = 587;
					mThumbIcon = getResources().getDrawable(R.drawable.slider_01year);
					break;
				case 5:
					mProgress = 716;
					mThumbIcon = getResources().getDrawable(R.drawable.slider_02year);
					break;
				case 6:
					mProgress = 862;
					mThumbIcon = getResources().getDrawable(R.drawable.slider_05year);
					break;
				case 7:
					mProgress = 1000;
					mThumbIcon = getResources().getDrawable(R.drawable.slider_vtd);
					break;
				}
				// Replacing the thumb drawable loses its offset, so the offset is applied again
				// after setThumb. Setting progress to 1000 below is turned into 999 by
				// onProgressChanged.
				seekBar.setIndeterminate(false);
				mThumbIcon.setBounds(new Rect(0, 0, mThumbIcon.getIntrinsicWidth(), mThumbIcon.getIntrinsicHeight()));
				seekBar.setThumb(mThumbIcon);
				seekBar.setThumbOffset(18);
				mSeekBar.setProgress(mProgress);

				// Standard and indicator charts both load through getHistoricalData. Only a
				// comparison needs the two-symbol aggregated request.
				if (mChartType == ChartType.BOLLINGER_BANDS || mChartType == ChartType.SIMPLE_MOVING_AVERAGE || mChartType == ChartType.EXPONENTIAL_MOVING_AVERAGE) {
					getHistoricalData(orderedSeekbarTimeIntervals[rangeIndex], mMainSymbol);
				} else if (mChartType == ChartType.COMPARISON) {
					getComparisonChartData(orderedSeekbarTimeIntervals[rangeIndex], mMainSymbol, mCompareSymbol);
				} else {
					getHistoricalData(orderedSeekbarTimeIntervals[rangeIndex], mMainSymbol);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Drawable seekBarIcon = getResources().getDrawable(R.drawable.slider_move);
				seekBarIcon.setBounds(new Rect(0, 0, seekBarIcon.getIntrinsicWidth(), seekBarIcon.getIntrinsicHeight()));
				seekBar.setThumb(seekBarIcon);
				seekBar.setThumbOffset(18);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Mutual funds and options (as main or compare symbol) are not
				// shown on the 1 day chart, so the progress is kept past it.
				if ((mMainTypeIdentifier == InvestmentConstants.typeIdentifier.mutual_fund.ordinal() || mMainTypeIdentifier == InvestmentConstants.typeIdentifier.option.ordinal() || isMutualFund(mCompareSymbol) || isOption(mCompareSymbol)) && progress <= 137) {
					// 138 is one past the five-day snap position and still maps to index 1
					// (ceil(1.104) - 1). So DAY cannot be chosen while either symbol is a fund or
					// option.
					seekBar.setProgress(138);
				}

				// Keeps the progress just below the maximum
				if (progress == 1000) {
					seekBar.setProgress(999);
					seekBar.setThumbOffset(18);
				}
			}
		});

		// The seek bar progress is set based on the security type.
		mThumbIcon = getResources().getDrawable(R.drawable.slider_01day);
		// Stocks start on DAY, and funds and options start on FIVEDAY, matching
		// initDefaultChartSettings. Any other type keeps the 1 day thumb at progress 0.
		if (mMainTypeIdentifier == InvestmentConstants.typeIdentifier.stock.ordinal()) {
			mProgress = 0;
			mThumbIcon = getResources().getDrawable(R.drawable.slider_01day);
		} else if (mMainTypeIdentifier == InvestmentConstants.typeIdentifier.mutual_fund.ordinal() || mMainTypeIdentifier == InvestmentConstants.typeIdentifier.option.ordinal()) {
			mProgress = 137;
			mThumbIcon = getResources().getDrawable(R.drawable.slider_05day);
		}

		// Assigns the thumb the appropriate image and then sets the background
		// bounds for the drawable. After changing the thumb drawable, we need
		// to set the offset again.
		mSeekBar.setIndeterminate(false);
		mThumbIcon.setBounds(new Rect(0, 0, mThumbIcon.getIntrinsicWidth(), mThumbIcon.getIntrinsicHeight()));
		mSeekBar.setThumb(mThumbIcon);
		mSeekBar.setThumbOffset(18);
		mSeekBar.setProgress(mProgress);

		// Get reference to the sub-menu from the main frame
		LinearLayout popupSubmenu = (LinearLayout) frame.findViewById(R.id.chart_style_popup_layout);

		final View finalPopupMenu = popupMenu;

		final LinearLayout compareSubmenu = (LinearLayout) frame.findViewById(R.id.compare_popup_layout);

		final LinearLayout indicatorsSubmenu = (LinearLayout) frame.findViewById(R.id.indicators_popup_layout);

		// Attach a click event to the chart style button with animations for
		// the menu
		Button chartStyleButton = (Button) popupMenu.findViewById(R.id.chart_style_popup_button);
		chartStyleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(popupSubmenu.getContext(), R.anim.investments_chart_menu_fade_out);
				finalPopupMenu.startAnimation(animation);
				finalPopupMenu.setVisibility(View.INVISIBLE);
				// isSubMenuDisplayed and mCurrentSubMenuDisplayed let the Back key close whichever
				// sub-menu is opened here.
				isSubMenuDisplayed = true;
				mCurrentSubMenuDisplayed = popupSubmenu;
				popupSubmenu.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(popupSubmenu.getContext(), R.anim.fade_in);
				popupSubmenu.startAnimation(animation);

				// Clicktrail logging
				clickTrail.logClicktrail("Investments_Chart_Selected_Chart_Style", "IMCO", "Quote_Hub");
			}
		});

		// Attach click event to compare button with animation
		Button compareButton = (Button) popupMenu.findViewById(R.id.compare_popup_button);
		compareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(popupSubmenu.getContext(), R.anim.investments_chart_menu_fade_out);
				finalPopupMenu.startAnimation(animation);
				finalPopupMenu.setVisibility(View.INVISIBLE);
				isSubMenuDisplayed = true;
				mCurrentSubMenuDisplayed = compareSubmenu;
				compareSubmenu.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(popupSubmenu.getContext(), R.anim.fade_in);
				compareSubmenu.startAnimation(animation);

				// Clicktrail logging
				clickTrail.logClicktrail("Investments_Chart_Selected_Compare", "IMCO", "Quote_Hub");
			}
		});

		Button indicatorsButton = (Button) popupMenu.findViewById(R.id.indicators_popup_button);
		indicatorsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(popupSubmenu.getContext(), R.anim.investments_chart_menu_fade_out);
				finalPopupMenu.startAnimation(animation);
				finalPopupMenu.setVisibility(View.INVISIBLE);
				isSubMenuDisplayed = true;
				mCurrentSubMenuDisplayed = indicatorsSubmenu;
				indicatorsSubmenu.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(indicatorsSubmenu.getContext(), R.anim.fade_in);
				indicatorsSubmenu.startAnimation(animation);

				// Clicktrail logging
				clickTrail.logClicktrail("Investments_Chart_Selected_Upper_Indicator", "IMCO", "Quote_Hub");
			}
		});

	}

	/**
	 * Once a symbol lookup has occurred from the chart screen, the chart choose
	 * activity calls this event listener. This switches to comparison chart
	 * style and then makes a service call to get the "compare from" data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if ((requestCode == SYMBOL_LOOKUP_FROM_CHART) && resultCode == RESULT_OK) {

			if (data != null) {
				mCompareSymbol = data.getStringExtra("symbol");

				// Kept as entered, so legends can show a saved option in its original form.
				mOriginalCompareSymbol = mCompareSymbol;

				mChartType = ChartType.COMPARISON;

				// Compare to a mutual fund then zooms out chart to five day.
				if (isMutualFund(mCompareSymbol) || isSavedOption(mCompareSymbol)) {
					// A fund or saved-option compare cannot use the 1 day chart. The frame and
					// thumb therefore move to FIVEDAY, the same position as seek bar index 1.
					mTimeFrame = TimeFrame.FIVEDAY;
					mProgress = 137;
					mThumbIcon = getResources().getDrawable(R.drawable.slider_05day);
					mThumbIcon.setBounds(new Rect(0, 0, mThumbIcon.getIntrinsicWidth(), mThumbIcon.getIntrinsicHeight()));
					mSeekBar.setThumb(mThumbIcon);
					mSeekBar.setThumbOffset(18);
					mSeekBar.setProgress(mProgress);
				}

				// These checks use the symbol as entered, so they must run before mapping or
				// conversion replaces it. Only plain symbols are mapped. A saved option is
				// converted to the dayType form, which isOption then recognises.
				if (!isMutualFund(mCompareSymbol) && !isSavedOption(mCompareSymbol)) {
					mCompareSymbol = ChartUtils.mapOurSymbolToIdc(mCompareSymbol);
				}

				if (isSavedOption(mCompareSymbol)) {
					mCompareSymbol = convert(mCompareSymbol);
				}

				resetUpperIndicatorsButtons();

				// Request the chart data for the selected compare symbol.
				getComparisonChartData(mTimeFrame, mMainSymbol, mCompareSymbol);

			} else {
				// No Compare triggered from the chart screen
				mCompareNoneCheckmark.setVisibility(View.VISIBLE);
				mDowCheckmark.setVisibility(View.INVISIBLE);
				mNasdaqCheckmark.setVisibility(View.INVISIBLE);
				mSP500Checkmark.setVisibility(View.INVISIBLE);
				mOtherCheckmark.setVisibility(View.INVISIBLE);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Gets the comparison aggregated data service call.
	 * 
	 * @param timeFrame
	 * @param baseSymbol
	 * @param compareSymbol
	 */
	private void getComparisonChartData(TimeFrame timeFrame, final String baseSymbol, final String compareSymbol) {
		// Disable the controls for the duration of the service call
		disableControls();

		progressBar.setVisibility(View.VISIBLE);

		mTimeFrame = timeFrame;
		// A half left from an earlier request whose partner failed must not be paired with this
		// request's responses.
		baseResponse = null;
		comparisonResponse = null;
		USAAServiceAggregateRequest aggReq = createAggregatedRequest(timeFrame, baseSymbol, compareSymbol);
		try {
			Logger.v("Invoking getHistoricalData");
			invoker.processAggRequestAsynchronously(aggReq, this);

		} catch (Exception e) {
			Logger.e("getChartData MSI call exception");
			Logger.e(e);
		}
	}

	/**
	 * Helper method that creates a chart aggregated request for two service
	 * calls
	 * 
	 * @param timeFrame
	 * @param chartKey
	 * @param chartKey2
	 * @return
	 */
	private USAAServiceAggregateRequest createAggregatedRequest(TimeFrame timeFrame, String chartKey, String chartKey2) {
		USAAServiceAggregateRequest sar = null;

		if (timeFrame == null) {
			return null;
		} else {
			sar = new USAAServiceAggregateRequest();

			// This is used to create the USAAServiceRequests
			boolean isDailyFiveDayComapirison = false;
			// This is the same fund-or-option test used for display in processResponse and
			// handleAggregatedComparisonRequest. When it holds, both requests ask for daily rather
			// than 30 minute five-day data.
			if (mMainTypeIdentifier == InvestmentConstants.typeIdentifier.mutual_fund.ordinal() || isMutualFund(mCompareSymbol) || mMainTypeIdentifier == InvestmentConstants.typeIdentifier.option.ordinal() || isOption(mCompareSymbol)) {
				isDailyFiveDayComapirison = true;
			}

			USAAServiceRequest baseRequest = createServiceRequest(timeFrame, chartKey, isDailyFiveDayComapirison);
			// processResponse matches the IDs "base" and "comparison" to pair the two responses.
			sar.addRequest("base", baseRequest);

			USAAServiceRequest compareRequest = createServiceRequest(timeFrame, chartKey2, isDailyFiveDayComapirison);
			sar.addRequest("comparison", compareRequest);
		}

		return sar;
	}

	/**
	 * Returns true if dayType is a mutual fund, returns false if it does not.
	 * 
	 * @param dayType
	 * @return
	 */
	private boolean isMutualFund(String dayType) {
		// null check
		if (StringFunctions.isNullOrEmpty(dayType)) {
			return false;
		} else if (dayType.length() == 5 && (dayType.charAt(dayType.length() - 1) == 'X' || dayType.charAt(dayType.length() - 1) == 'x')) {
			return true;
		}

		return false;
	}

	/**
	 * Returns true if dayType is an option, returns false if it does not.
	 * 
	 * @param dayType
	 * @return
	 */
	private boolean isOption(String dayType) {
		boolean option = false;

		// null check
		if (StringFunctions.isNullOrEmpty(dayType)) {
			return false;
		}

		// Matches the converted form built by convert: a non-digit root (trailing pad spaces are
		// non-digits too), YYMMDD, one call/put character, and eight strike digits.
		String optionPattern = "(\\D+) {0,3}(\\d{2})(\\d{2})(\\d{2})(\\D)(\\d{8})";

		if (Pattern.matches(optionPattern, dayType)) {
			option = true;
		}

		return option;
	}

	/**
	 * Returns true if symbol is a saved option, returns false if it does not.
	 * 
	 * @param symbol
	 * @return
	 */
	private boolean isSavedOption(String symbol) {
		boolean savedOption = false;

		// null check
		if (StringFunctions.isNullOrEmpty(symbol)) {
			return false;
		}

		// Matches the form the user entered, "ROOT M/D/YYYY C D.C". Month and day have one or two
		// digits and the year two to four. Up to three spaces may sit between parts. The strike
		// must contain a decimal point.
		String optionPattern = "(\\D+) {0,3}(\\d{1,2})\\/(\\d{1,2})\\/(\\d{2,4}) {0,3}(\\D) {0,3}(\\d{1,5})\\.(\\d{1,4})";

		if (Pattern.matches(optionPattern, symbol)) {
			savedOption = true;
		}

		return savedOption;
	}

	/**
	 * This method is used to create a USAAServiceRequest objects given a time
	 * frame, chart key, and if the chart shown should be for a mutual fund.
	 * 
	 * @param timeFrame
	 * @param chartKey
	 * @param isDailyFiveDayComapirison
	 * @return
	 */
	private USAAServiceRequest createServiceRequest(TimeFrame timeFrame, String chartKey, boolean isDailyFiveDayComapirison) {
		USAAServiceRequest sr = null;
		if (timeFrame == null || StringFunctions.isNullOrEmpty(chartKey)) {
			return null;
		}
		String timeRangeParam = null;
		String dataFreq = null;
		// Range and frequency codes must match those in getHistoricalData. Only FIVEDAY varies: it
		// is daily when either symbol is a fund or option.
		switch (timeFrame) {
		case DAY:
			timeRangeParam = "1d";
			dataFreq = "i5";
			break;
		case FIVEDAY:
			timeRangeParam = "5d";
			if (isDailyFiveDayComapirison) {
				dataFreq = "d";
			} else {
				dataFreq = "i30";
			}
			break;
		case THREEMONTH:
			timeRangeParam = "3m";
			dataFreq = "d";
			break;
		case SIXMONTH:
			timeRangeParam = "6m";
			dataFreq = "w";
			break;
		case YEAR:
			timeRangeParam = "1y";
			dataFreq = "w";
			break;
		case TWOYEAR:
			timeRangeParam = "2y";
			dataFreq = "m";
			break;
		case FIVEYEAR:
			timeRangeParam = "5y";
			dataFreq = "m";
			break;
		case YTD:
			timeRangeParam = "ytd";
			dataFreq = "d";
			break;
		}

		Map<String, String> params = new HashMap<String, String>();
		invoker = ClientServicesInvoker.getInstance();

		String serviceBasePath;

		// Logged-on users go to the account path and others to the public path. getHistoricalData
		// makes the same choice.
		if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
			serviceBasePath = "/inet/imco_accountmaint/";
		} else {
			serviceBasePath = "/inet/imco_pub/";
		}

		String serviceURL = serviceBasePath + "HistoricalQuoteAdapter";

		sr = getServiceRequest(serviceURL, "historicalQuote", "1", params, InvestmentChartRecord[].class);

		sr.setRequestParameter("dataRange", timeRangeParam);
		sr.setRequestParameter("dayType", chartKey);
		sr.setRequestParameter("dataFrequency", dataFreq);

		return sr;
	}

	/**
	 * Main service call to get chart data for a particular symbol. It switches
	 * on the time frame and calls the service appropriately.
	 * 
	 * @param timeFrame
	 * @param chartKey
	 */
	private void getHistoricalData(TimeFrame timeFrame, final String chartKey) {
		// Disable the controls for the duration of the service call
		disableControls();

		progressBar.setVisibility(View.VISIBLE);
		// mTimeFrame is updated before any response arrives, because processResponse and the
		// display methods read it.
		mTimeFrame = timeFrame;

		String timeRangeParam = null;
		String dataFreq = null;
		String timeRange = null;

		switch (timeFrame) {
		case DAY:
			timeRangeParam = "1d";
			dataFreq = "i5";
			timeRange = "day";
			break;
		case FIVEDAY:
			timeRangeParam = "5d";
			// Funds and options get daily five-day data. All other types get 30 minute points.
			if (mMainTypeIdentifier != InvestmentConstants.typeIdentifier.mutual_fund.ordinal() && mMainTypeIdentifier != InvestmentConstants.typeIdentifier.option.ordinal()) {
				dataFreq = "i30";
			} else {
				dataFreq = "d";
			}
			timeRange = "fiveday";
			break;
		case THREEMONTH:
			timeRangeParam = "3m";
			dataFreq = "d";
			timeRange = "threemonth";
			break;
		case SIXMONTH:
			timeRangeParam = "6m";
			dataFreq = "w";
			timeRange = "sixmonth";
			break;
		case YEAR:
			timeRangeParam = "1y";
			dataFreq = "w";
			timeRange = "year";
			break;
		case TWOYEAR:
			timeRangeParam = "2y";
			dataFreq = "m";
			timeRange = "twoyear";
			break;
		case FIVEYEAR:
			timeRangeParam = "5y";
			dataFreq = "m";
			timeRange = "fiveyear";
			break;
		case YTD:
			timeRangeParam = "ytd";
			dataFreq = "d";
			timeRange = "ytd";
			break;
		}

		// Uses the same key format as saveToCache. A hit draws at once and never reaches
		// processResponse, so mChartType must already be set.
		String dataCacheKey = chartKey + "_" + timeRangeParam + "_" + dataFreq;
		if (mDataCache.containsKey(dataCacheKey)) {
			List<InvestmentGraphDataPoint> result = mDataCache.get(dataCacheKey);
			graphSeries = result;
			if (mChartType == ChartType.STANDARD) {
				displayCharts(mChartsLinearLayout, new GraphViewSeries(result.toArray(new InvestmentGraphDataPoint[result.size()])), mChartStyle, timeFrame, mMainTypeIdentifier);
			} else if (mChartType == ChartType.BOLLINGER_BANDS) {
				displayBollingerBandsChart(mChartsLinearLayout, result, mChartStyle, mTimeFrame, mMainTypeIdentifier);
			} else if (mChartType == ChartType.SIMPLE_MOVING_AVERAGE || mChartType == ChartType.EXPONENTIAL_MOVING_AVERAGE) {
				displayMovingAverageChart(mChartsLinearLayout, result, mChartStyle, mTimeFrame, mMainTypeIdentifier, mChartType);
			}

		} else {
			Map<String, String> params = new HashMap<String, String>();
			invoker = ClientServicesInvoker.getInstance();
			String serviceBasePath;

			if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
				serviceBasePath = "/inet/imco_accountmaint/";
			} else {
				serviceBasePath = "/inet/imco_pub/";
			}

			String serviceURL = serviceBasePath + "HistoricalQuoteAdapter";

			// All non-comparison charts, including the standard one, use this operation. Its
			// records carry the band and moving-average fields that createInvestmentGraphDataPoint
			// copies.
			USAAServiceRequest sr = getServiceRequest(serviceURL, "getbollingerbands", "1", params, InvestmentChartRecord[].class);

			sr.setRequestParameter("dataRange", timeRangeParam);
			sr.setRequestParameter("dayType", chartKey);
			sr.setRequestParameter("dataFrequency", dataFreq);

			if (ApplicationSession.getInstance().isDemoMode()) {
				// Demo mode loads a response from a file keyed by timeRange and passes it straight
				// to onResponse.
				USAAServiceResponse response = DemoDataHelper.getResponseFromFile(getApplicationContext(), timeRange, InvestmentChartRecord[].class);
				onResponse(sr, response);
			} else {
				// If the data wasn't found in the cache then we still need to
				// perform the service request...
				try {
					Logger.v("Invoking getHistoricalData");
					invoker.processRequestAsynchronously(sr, this);

				} catch (Exception e) {
					Logger.e("getChartData MSI call exception");
					Logger.e(e);
				}
			}
		}
	}

	/**
	 * Applies the UI for the given orientation and logs landscape chart
	 * views.
	 * 
	 * @param orientation
	 */
	public void setOrientationSpecificUI(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			makeBottomButtonsGone();

			// Clicktrail logging
			clickTrail.logClicktrail("Investments_Viewed_Landscape_Chart", "IMCO", "Quote_Hub");
		} else {
			makeBottomButtonsVisible();
		}
	}

	/**
	 * We override this method in order to check for config changes along with
	 * changes to drawn chart or text views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Orientation handling runs on every configuration change, including ones that leave the
		// orientation unchanged.
		boolean shouldChangeUI = orientation != newConfig.orientation;
		if (shouldChangeUI) {
			orientation = newConfig.orientation;
		}

		setOrientationSpecificUI(orientation);
	}

	@Override
	public void refresh() {
		// Re-requests the current frame for the current chart type. Non-comparison charts may be
		// served from the cache, except one day and five day data.
		if (mChartType == ChartType.COMPARISON) {
			getComparisonChartData(mTimeFrame, mMainSymbol, mCompareSymbol);
		} else {
			getHistoricalData(mTimeFrame, mMainSymbol);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyEventHandled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes an open sub-menu first and is consumed. Only otherwise does it reach the
			// default handling.
			if (isSubMenuDisplayed) {
				Animation animation = AnimationUtils.loadAnimation(mCurrentSubMenuDisplayed.getContext(), R.anim.investments_chart_menu_fade_out);
				mCurrentSubMenuDisplayed.startAnimation(animation);
				mCurrentSubMenuDisplayed.setVisibility(View.INVISIBLE);
				isSubMenuDisplayed = false;

				keyEventHandled = true;
			} else {
				keyEventHandled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			keyEventHandled = super.onKeyDown(keyCode, event);
			break;
		}

		return keyEventHandled;
	}

	@Override
	public void onTabChanged(boolean selectedTab) {
		if (selectedTab) {
			clickTrail.logClicktrail("Investments_Quote_Chart_Tab", "IMCO", "Quote_Hub");
		}
	}

	/**
	 * Resets the compare buttons checkmark icons
	 */
	private void resetCompareButtons() {
		mCompareNoneCheckmark.setVisibility(View.VISIBLE);
		mDowCheckmark.setVisibility(View.INVISIBLE);
		mNasdaqCheckmark.setVisibility(View.INVISIBLE);
		mSP500Checkmark.setVisibility(View.INVISIBLE);
		mOtherCheckmark.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resets the upper indicators buttons checkmark icons
	 */
	private void resetUpperIndicatorsButtons() {
		mNoneIndicatorsCheckmark.setVisibility(View.VISIBLE);
		mBollingerBandsCheckmark.setVisibility(View.INVISIBLE);
		mSimpleMovingAverageCheckmark.setVisibility(View.INVISIBLE);
		mExponentialMovingAverageCheckmark.setVisibility(View.INVISIBLE);
	}
}
