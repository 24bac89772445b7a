// Part of the stand-in for the company's servers: investments (quotes, charts, markets, news, watchlists, accounts, positions, trading).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Market data comes from the securities of the data file (imcoSecurities): quotes, movers, indices and option
 * chains are computed from their prices, and charts are a walk seeded by the symbol and range that ends at the
 * last price. Accounts, positions, orders and watchlists are the member's items; trades and watchlist changes
 * change them. Public market operations answer anybody (imco_pub), account ones need a logged-on member.
 */
final class InvestmentOperations implements Server.Area {

	private static final TimeZone NEW_YORK = TimeZone.getTimeZone("America/New_York");
	/** The option symbol a quote takes and gives: "ACME 06/21/2024 C 50.00". */
	private static final Pattern OPTION = Pattern.compile("(\\S+)\\s+(\\d{1,2})/(\\d{1,2})/(\\d{2,4})\\s+([CP])\\s+(\\d+(?:\\.\\d+)?)");
	/** The option symbol the chart screen sends: "ACME  240621C00050000". */
	private static final Pattern CHART_OPTION = Pattern.compile("(\\D+?)\\s*(\\d{2})(\\d{2})(\\d{2})([CP])(\\d{8})");
	/** The name a certificate of deposit is held and ordered under: "CD Harbor Trust Bank 12 Months 4.85%". */
	private static final Pattern CD = Pattern.compile("CD (.+) (\\d+ Months) (\\d+\\.\\d+)%");
	private static final String[] INDEX_CHART_KEYS = { "$INDU", "DJI", "$COMPQ", "IXIC", "$SPX", "SPX" };

	@Override
	public void register(Server s) {
		s.open("ImcoMktActivityService", "getImcoMarketActivity", this::marketIndices);
		s.open("MarketMoversAdapter", "marketmovers", this::marketMovers);
		s.open("UpDowngradesAdapter", "updowngrades", this::upDowngrades);
		s.open("NewsHeadlinesAdapter", "newsHeadlines", this::newsHeadlines);
		s.open("NewsStoryAdapter", "newsStory", this::newsStory);
		s.open("GetAQuoteAdapter", "getQuote", this::getQuote);
		s.open("StockPerformanceAdapter", "stockPerformance", this::stockPerformance);
		s.open("LookupSymbolAdapter", "lookupSymbol", this::lookupSymbol);
		s.open("HistoricalQuoteAdapter", "historicalQuote", c -> chartAnswer(c, false));
		s.open("HistoricalQuoteAdapter", "getbollingerbands", c -> chartAnswer(c, true));
		s.open("OptionsChainAdapterService", "getImcoOptionsChainAdapterActivity", this::optionChain);
		s.open("StockProfileService", "getStockProfileActivity", this::stockProfile);
		s.open("StockProfileService", "analystRecommendations", this::analystRecommendations);
		s.open("MutualFundProfileAdapter", "mutualFundProfile", this::fundProfile);
		s.open("ETFProfileAdapter", "etfProfile", this::fundProfile);

		s.member("ImcoAccountService", "getImcoAccounts", this::accounts);
		s.member("ImcoPositionsService", "getImcoPositions", this::positions);
		s.member("ImcoExternalService", "getExternalImcoPositions", this::externalPositions);
		s.member("ImcoAccountProfileService", "getImcoAccountProfile", this::accountProfile);
		s.member("ImcoActivityService", "getImcoActivity", this::activity);
		s.member("ImcoBalancesService", "getImcoBalances", this::balances);
		s.member("RetrieveWatchlistService", "getImcoWatchListActivity", this::watchlists);
		s.member("UpdateWatchlistService", "getImcoCreateWatchListActivity", this::saveNewWatchlist);
		s.member("UpdateWatchlistService", "getImcoAddNewWatchListActivity", this::saveNewWatchlist);
		s.member("UpdateWatchlistService", "getImcoUpdateWatchListActivity", this::updateWatchlist);
		s.member("UpdateWatchlistService", "getImcoDeleteWatchListActivity", this::deleteWatchlist);

		s.member("BrokerageTradingAccountsAdapter", "getBrokerageTradingAccounts", this::tradingAccounts);
		s.member("BrokerageTradingPositionsAdapter", "getBrokerageTradingPositions", this::tradingPositions);
		s.member("BrokerageTradingOptionDetailsAdapter", "getOptionDetails", this::optionDetails);
		s.member("BrokerageTradingMFPositionsAdapter", "getFundInfoList", this::fundInfo);
		s.member("BrokerageTradingCDPurchaseAdapter", "getCDBankDetails", this::cdOfferings);
		s.member("BrokerageTradingOrderDetailAdapter", "orderDetails", this::orderDetails);
		s.member("BrokerageTradingPlaceATradeAdapter", "placeATrade", this::placeATrade);
	}

	// ---- securities and prices

	static JsonObject security(Call c, String symbol) {
		if (symbol == null) {
			return null;
		}
		for (JsonElement each : c.data().list("imcoSecurities")) {
			if (symbol.trim().equalsIgnoreCase(Data.str(each.getAsJsonObject(), "symbol"))) {
				return each.getAsJsonObject();
			}
		}
		return null;
	}

	static double num(JsonObject item, String field) {
		String value = Data.str(item, field);
		return value == null || value.isEmpty() ? 0 : Double.parseDouble(value.replace(",", "").replace("$", ""));
	}

	static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	static String dollars(double value) {
		return (value < 0 ? "-$" : "$") + String.format(Locale.US, "%,.2f", Math.abs(value));
	}

	static String signed(double value) {
		return (value >= 0 ? "+" : "-") + String.format(Locale.US, "%,.2f", Math.abs(value));
	}

	static double change(JsonObject sec) {
		return num(sec, "last") - num(sec, "previousClose");
	}

	/** Shares a unit of the symbol stands for: 100 for an option contract, else 1. */
	static int unitShares(String symbol) {
		return symbol != null && OPTION.matcher(symbol.trim()).matches() ? 100 : 1;
	}

	/** What a unit (share or option contract) of a held or ordered symbol is worth at its last price. */
	static double unitValue(Call c, String symbol) {
		JsonObject sec = security(c, symbol);
		Option option = sec == null ? option(c, symbol) : null;
		return option != null ? option.last() * 100 : sec == null && symbol != null && CD.matcher(symbol).matches() ? 1000 : num(sec, "last");
	}

	/** The day's change as a fraction of the previous close. */
	static double changeFraction(JsonObject sec) {
		double previous = num(sec, "previousClose");
		return previous == 0 ? 0 : change(sec) / previous;
	}

	static String percent(double fraction) {
		return signed(fraction * 100) + "%";
	}

	/** InvestmentConstants.typeIdentifier: stock 0, mutual_fund 1, etf 2, index 3, option 4. */
	static int typeIdentifier(String securityType) {
		switch (String.valueOf(securityType)) {
			case "mutualfund": return 1;
			case "etf": return 2;
			case "index": return 3;
			case "option": return 4;
			default: return 0;
		}
	}

	static String now(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(NEW_YORK);
		return format.format(new Date());
	}

	/** An option of a known underlying: its fields and a price from its intrinsic value and time to expiry. */
	static final class Option {
		final JsonObject underlying;
		final Calendar expiry;
		final boolean call;
		final double strike;

		Option(JsonObject underlying, Calendar expiry, boolean call, double strike) {
			this.underlying = underlying;
			this.expiry = expiry;
			this.call = call;
			this.strike = strike;
		}

		String symbol() {
			return Data.str(underlying, "symbol") + " " + date(expiry) + " " + (call ? "C" : "P") + " " + money(strike);
		}

		double price(double underlyingPrice) {
			double days = Math.max(1, (expiry.getTimeInMillis() - System.currentTimeMillis()) / 86400000.0);
			double intrinsic = Math.max(0, call ? underlyingPrice - strike : strike - underlyingPrice);
			double time = underlyingPrice * 0.3 * Math.sqrt(days / 365) * 0.4 * Math.exp(-Math.abs(underlyingPrice - strike) / underlyingPrice * 4);
			return Math.round((intrinsic + time) * 100) / 100.0;
		}

		double last() {
			return price(num(underlying, "last"));
		}

		double previous() {
			return price(num(underlying, "previousClose"));
		}
	}

	/** The option named by a quote symbol or a chart key, or null. */
	static Option option(Call c, String symbol) {
		if (symbol == null) {
			return null;
		}
		Matcher m = OPTION.matcher(symbol.trim());
		Matcher k = CHART_OPTION.matcher(symbol.trim());
		JsonObject underlying;
		Calendar expiry = Calendar.getInstance(NEW_YORK, Locale.US);
		expiry.clear();
		if (m.matches()) {
			underlying = security(c, m.group(1));
			int year = Integer.parseInt(m.group(4));
			expiry.set(year < 100 ? 2000 + year : year, Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)), 16, 0);
			return underlying == null ? null : new Option(underlying, expiry, "C".equals(m.group(5)), Double.parseDouble(m.group(6)));
		} else if (k.matches()) {
			underlying = security(c, k.group(1));
			expiry.set(2000 + Integer.parseInt(k.group(2)), Integer.parseInt(k.group(3)) - 1, Integer.parseInt(k.group(4)), 16, 0);
			return underlying == null ? null : new Option(underlying, expiry, "C".equals(k.group(5)), Integer.parseInt(k.group(6)) / 1000.0);
		}
		return null;
	}

	/** The next expirations: the third Friday of each of the next three months that have not passed. */
	static List<Calendar> expirations() {
		List<Calendar> dates = new ArrayList<Calendar>();
		Calendar month = Calendar.getInstance(NEW_YORK, Locale.US);
		while (dates.size() < 3) {
			Calendar friday = (Calendar) month.clone();
			friday.set(Calendar.DAY_OF_MONTH, 1);
			friday.set(Calendar.HOUR_OF_DAY, 16);
			friday.set(Calendar.MINUTE, 0);
			while (friday.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
				friday.add(Calendar.DAY_OF_MONTH, 1);
			}
			friday.add(Calendar.DAY_OF_MONTH, 14);
			if (friday.after(Calendar.getInstance(NEW_YORK, Locale.US))) {
				dates.add(friday);
			}
			month.add(Calendar.MONTH, 1);
		}
		return dates;
	}

	static String date(Calendar day) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		format.setTimeZone(NEW_YORK);
		return format.format(day.getTime());
	}

	/** A quote (InvestmentQuote) of a security or option, or null for an unknown symbol. */
	static JsonObject quote(Call c, String symbol) {
		JsonObject sec = security(c, symbol);
		JsonObject quote = new JsonObject();
		double last;
		double previous;
		if (sec != null) {
			last = num(sec, "last");
			previous = num(sec, "previousClose");
			quote.addProperty("symbolName", Data.str(sec, "symbol"));
			quote.addProperty("nameOfSecurity", Data.str(sec, "name"));
			quote.addProperty("securityType", Data.str(sec, "securityType"));
			quote.addProperty("typeIdentifier", typeIdentifier(Data.str(sec, "securityType")));
			quote.addProperty("openPrice", Data.str(sec, "open"));
			quote.addProperty("dayHigh", Data.str(sec, "dayHigh"));
			quote.addProperty("dayLow", Data.str(sec, "dayLow"));
			quote.addProperty("_52WeeksHigh", Data.str(sec, "high52"));
			quote.addProperty("_52WeeksLow", Data.str(sec, "low52"));
			quote.addProperty("todayVolume", String.format(Locale.US, "%,d", (long) num(sec, "volume")));
		} else {
			Option option = option(c, symbol);
			if (option == null) {
				return null;
			}
			last = option.last();
			previous = option.previous();
			quote.addProperty("symbolName", option.symbol());
			quote.addProperty("nameOfSecurity", Data.str(option.underlying, "name") + " " + (option.call ? "Call" : "Put"));
			quote.addProperty("securityType", "option");
			quote.addProperty("typeIdentifier", 4);
			quote.addProperty("underlyingSymbol", Data.str(option.underlying, "symbol"));
			quote.addProperty("openPrice", money(previous));
			quote.addProperty("dayHigh", money(Math.max(last, previous)));
			quote.addProperty("dayLow", money(Math.min(last, previous)));
			quote.addProperty("todayVolume", String.valueOf((int) (option.strike * 7) % 500 + 20));
		}
		quote.addProperty("lastPrice", money(last));
		quote.addProperty("previousClose", money(previous));
		quote.addProperty("todayChange", signed(last - previous));
		quote.addProperty("todayPercentChange", percent(previous == 0 ? 0 : (last - previous) / previous));
		quote.addProperty("direction", last < previous ? "-" : "+");
		quote.addProperty("bidPrice", money(Math.max(0, last - 0.02)));
		quote.addProperty("askPrice", money(last + 0.02));
		quote.addProperty("asOfDateTime", now("MM/dd/yyyy h:mm a") + " ET");
		quote.addProperty("legalGlossary", c.data().setting("imcoLegalGlossary", null));
		return quote;
	}

	/** getQuote v1 (InvestmentQuote[]): a quote for each symbol of symbolList (comma separated); an unknown symbol fails the call. */
	private Reply getQuote(Call c) {
		JsonArray quotes = new JsonArray();
		for (String symbol : c.param("symbolList", "").split(",")) {
			if (symbol.trim().isEmpty()) {
				continue;
			}
			JsonObject quote = quote(c, symbol);
			if (quote == null) {
				return Reply.fail("No quote was found for the symbol " + symbol.trim().toUpperCase() + ".");
			}
			quotes.add(quote);
		}
		return quotes.size() == 0 ? Reply.fail("Please enter a symbol.") : Reply.ok(quotes);
	}

	/** stockPerformance v1 (InvestmentStockPerformance): the change over 1, 3, 6 and 12 months and this year, from the daily closes. */
	private Reply stockPerformance(Call c) {
		JsonObject sec = security(c, c.param("symbol"));
		if (sec == null) {
			return Reply.fail("No performance data is available for " + c.param("symbol") + ".");
		}
		List<JsonObject> year = chart(sec, "1y", "d");
		List<JsonObject> ytd = chart(sec, "ytd", "d");
		double last = num(sec, "last");
		JsonObject performance = new JsonObject();
		performance.addProperty("_1MCompanyPercent", percent(last / closeBack(year, 21) - 1));
		performance.addProperty("_3MCompanyPercent", percent(last / closeBack(year, 63) - 1));
		performance.addProperty("_6MCompanyPercent", percent(last / closeBack(year, 126) - 1));
		performance.addProperty("_1YCompanyPercent", percent(last / closeBack(year, year.size() - 1) - 1));
		performance.addProperty("_YTDCompanyPercent", percent(last / ytd.get(0).get("close").getAsDouble() - 1));
		return Reply.ok(performance);
	}

	private static double closeBack(List<JsonObject> closes, int bars) {
		return closes.get(Math.max(0, closes.size() - 1 - bars)).get("close").getAsDouble();
	}

	/** lookupSymbol v1 (InvestmentSymbolResponseVO): securities whose symbol starts with, or name contains, the text; of the type asked. */
	private Reply lookupSymbol(Call c) {
		String text = c.param("searchSymbol", "").trim().toUpperCase();
		String type = c.param("securityType", "all").toLowerCase().replace(" ", "");
		JsonArray found = new JsonArray();
		if (!text.isEmpty()) {
			for (JsonElement each : c.data().list("imcoSecurities")) {
				JsonObject sec = each.getAsJsonObject();
				String secType = Data.str(sec, "securityType");
				boolean typeMatches = "all".equals(type) || type.startsWith(secType) || ("stock".equals(type) && "etf".equals(secType));
				if (typeMatches && (Data.str(sec, "symbol").startsWith(text) || Data.str(sec, "name").toUpperCase().contains(text))) {
					JsonObject item = new JsonObject();
					item.addProperty("symbol", Data.str(sec, "symbol"));
					item.addProperty("securityname", Data.str(sec, "name"));
					item.addProperty("securitytype", secType);
					found.add(item);
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("lookUpSymbolItems", found);
		answer.addProperty("symbolCount", found.size());
		return Reply.ok(answer);
	}

	// ---- charts

	/** historicalQuote / getbollingerbands v1 (InvestmentChartRecord[]): the bars of dayType over dataRange at dataFrequency. */
	private Reply chartAnswer(Call c, boolean indicators) {
		String key = c.param("dayType", "");
		for (int i = 0; i < INDEX_CHART_KEYS.length; i += 2) {
			if (INDEX_CHART_KEYS[i].equalsIgnoreCase(key)) {
				key = INDEX_CHART_KEYS[i + 1];
			}
		}
		JsonObject sec = security(c, key);
		Option option = sec == null ? option(c, key) : null;
		if (sec == null && option == null) {
			return Reply.fail("No chart data is available for " + key + ".");
		}
		List<JsonObject> bars = option == null ? chart(sec, c.param("dataRange", "1d"), c.param("dataFrequency", "i5"))
				: optionChart(option, c.param("dataRange", "1d"), c.param("dataFrequency", "i5"));
		if (indicators) {
			addIndicators(bars);
		}
		JsonArray records = new JsonArray();
		for (JsonObject bar : bars) {
			records.add(bar);
		}
		return Reply.ok(records);
	}

	/**
	 * The bar times (epoch seconds, New York) of a range at a frequency, the last at or before now; now is the system
	 * property standin.marketClock (epoch milliseconds) when a test sets the market's clock.
	 */
	static List<Long> barTimes(String range, String frequency) {
		List<Long> times = new ArrayList<Long>();
		Calendar day = Calendar.getInstance(NEW_YORK, Locale.US);
		day.setTimeInMillis(Long.getLong("standin.marketClock", day.getTimeInMillis()));
		long now = day.getTimeInMillis() / 1000;
		day.set(Calendar.HOUR_OF_DAY, 9);
		day.set(Calendar.MINUTE, 30);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		if (day.getTimeInMillis() / 1000 > now) {
			day.add(Calendar.DAY_OF_MONTH, -1);
		}
		while (weekend(day)) {
			day.add(Calendar.DAY_OF_MONTH, -1);
		}
		if (frequency.startsWith("i")) {
			int minutes = Integer.parseInt(frequency.substring(1));
			int days = "5d".equals(range) ? 5 : 1;
			List<Calendar> sessions = new ArrayList<Calendar>();
			for (Calendar session = (Calendar) day.clone(); sessions.size() < days; session.add(Calendar.DAY_OF_MONTH, -1)) {
				if (!weekend(session)) {
					sessions.add(0, (Calendar) session.clone());
				}
			}
			for (Calendar session : sessions) {
				for (int minute = 0; minute < 390; minute += minutes) {
					long time = session.getTimeInMillis() / 1000 + minute * 60L;
					if (time <= now) {
						times.add(time);
					}
				}
			}
			return times;
		}
		Calendar start = (Calendar) day.clone();
		switch (range) {
			case "5d": start.add(Calendar.DAY_OF_MONTH, -6); break;
			case "3m": start.add(Calendar.MONTH, -3); break;
			case "6m": start.add(Calendar.MONTH, -6); break;
			case "2y": start.add(Calendar.YEAR, -2); break;
			case "5y": start.add(Calendar.YEAR, -5); break;
			case "ytd": start.set(Calendar.DAY_OF_YEAR, 1); break;
			default: start.add(Calendar.YEAR, -1); break;
		}
		int step = "w".equals(frequency) ? 7 : "m".equals(frequency) ? 0 : 1;
		for (Calendar bar = (Calendar) day.clone(); bar.after(start); ) {
			if (!weekend(bar)) {
				times.add(0, bar.getTimeInMillis() / 1000);
			}
			if (step == 0) {
				bar.add(Calendar.MONTH, -1);
			} else {
				bar.add(Calendar.DAY_OF_MONTH, -step);
			}
			while (step != 1 && weekend(bar)) {
				bar.add(Calendar.DAY_OF_MONTH, -1);
			}
		}
		if ("5d".equals(range) && times.size() > 5) {
			times = new ArrayList<Long>(times.subList(times.size() - 5, times.size()));
		}
		return times;
	}

	private static boolean weekend(Calendar day) {
		int weekday = day.get(Calendar.DAY_OF_WEEK);
		return weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
	}

	/**
	 * The bars of a security: a random walk seeded by symbol, range and frequency, bent to start at the previous
	 * close (one day) or a start price of the seed and to end at the last price. Volume is shared out of the day's.
	 */
	static List<JsonObject> chart(JsonObject sec, String range, String frequency) {
		List<Long> times = barTimes(range, frequency);
		int n = Math.max(1, times.size());
		Random random = new Random((Data.str(sec, "symbol") + range + frequency).hashCode());
		double step = frequency.startsWith("i") ? 0.002 : "d".equals(frequency) ? 0.012 : "w".equals(frequency) ? 0.026 : 0.05;
		double last = num(sec, "last");
		double start = "1d".equals(range) ? num(sec, "previousClose") : last * Math.exp((random.nextDouble() - 0.55) * step * Math.sqrt(n) * 1.5);
		double[] walk = new double[n];
		for (int i = 1; i < n; i++) {
			walk[i] = walk[i - 1] + random.nextGaussian() * step;
		}
		double dailyVolume = num(sec, "volume");
		double barsPerDay = frequency.startsWith("i") ? 390.0 / Integer.parseInt(frequency.substring(1)) : 1;
		List<JsonObject> bars = new ArrayList<JsonObject>();
		double previous = start;
		for (int i = 0; i < n; i++) {
			double along = n == 1 ? 1 : (double) i / (n - 1);
			double close = n == 1 ? last : start * Math.exp(walk[i] - walk[n - 1] * along + Math.log(last / start) * along);
			double open = i == 0 ? start : previous;
			JsonObject bar = new JsonObject();
			bar.addProperty("epoch", times.isEmpty() ? System.currentTimeMillis() / 1000 : times.get(i));
			bar.addProperty("open", round(open));
			bar.addProperty("close", round(close));
			bar.addProperty("high", round(Math.max(open, close) * (1 + Math.abs(random.nextGaussian()) * step / 3)));
			bar.addProperty("low", round(Math.min(open, close) * (1 - Math.abs(random.nextGaussian()) * step / 3)));
			bar.addProperty("volume", String.valueOf((long) (dailyVolume / barsPerDay * (0.6 + 0.8 * random.nextDouble()))));
			bars.add(bar);
			previous = close;
		}
		return bars;
	}

	/** An option's bars: its price along its underlying's bars. */
	static List<JsonObject> optionChart(Option option, String range, String frequency) {
		List<JsonObject> bars = chart(option.underlying, range, frequency);
		for (JsonObject bar : bars) {
			for (String field : new String[] { "open", "close", "high", "low" }) {
				bar.addProperty(field, round(option.price(bar.get(field).getAsDouble())));
			}
			double high = Math.max(bar.get("high").getAsDouble(), bar.get("low").getAsDouble());
			double low = Math.min(bar.get("high").getAsDouble(), bar.get("low").getAsDouble());
			bar.addProperty("high", high);
			bar.addProperty("low", low);
			bar.addProperty("volume", String.valueOf(bar.get("volume").getAsLong() / 1000));
		}
		return bars;
	}

	/** Bollinger bands (20 bars, 2 deviations), the simple and the exponential moving average of the closes. */
	static void addIndicators(List<JsonObject> bars) {
		int period = Math.min(20, bars.size());
		double ema = 0;
		for (int i = 0; i < bars.size(); i++) {
			double close = bars.get(i).get("close").getAsDouble();
			ema = i == 0 ? close : ema + (close - ema) * 2 / (period + 1.0);
			bars.get(i).addProperty("ema", money(ema));
			if (i >= period - 1) {
				double sum = 0;
				double squares = 0;
				for (int j = i - period + 1; j <= i; j++) {
					double value = bars.get(j).get("close").getAsDouble();
					sum += value;
					squares += value * value;
				}
				double sma = sum / period;
				double deviation = Math.sqrt(Math.max(0, squares / period - sma * sma));
				bars.get(i).addProperty("sma", money(sma));
				bars.get(i).addProperty("upperBand", money(sma + 2 * deviation));
				bars.get(i).addProperty("lowerBand", money(sma - 2 * deviation));
			}
		}
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	// ---- option chains and profiles

	/** getImcoOptionsChainAdapterActivity v1 (InvestmentOptionChain): strikes around the last price for the date asked (or the first). */
	private Reply optionChain(Call c) {
		JsonObject sec = security(c, c.param("searchName"));
		if (sec == null || "mutualfund".equals(Data.str(sec, "securityType"))) {
			return Reply.fail("Options are not available for " + c.param("searchName") + ".");
		}
		List<Calendar> expirations = expirations();
		JsonArray dates = new JsonArray();
		Calendar chosen = expirations.get(0);
		for (Calendar expiry : expirations) {
			dates.add(date(expiry));
			if (date(expiry).equals(c.param("date"))) {
				chosen = expiry;
			}
		}
		JsonArray rows = new JsonArray();
		for (double strike : strikes(sec)) {
			JsonObject row = new JsonObject();
			row.addProperty("strikePrice", money(strike));
			row.addProperty("expDate", date(chosen));
			row.add("calls", optionRow(new Option(sec, chosen, true, strike)));
			row.add("puts", optionRow(new Option(sec, chosen, false, strike)));
			rows.add(row);
		}
		JsonObject chain = new JsonObject();
		chain.add("dates", dates);
		chain.add("rows", rows);
		return Reply.ok(chain);
	}

	/** The strikes listed for an underlying: nine around its last price at a step fitting the price. */
	static List<Double> strikes(JsonObject sec) {
		double last = num(sec, "last");
		double increment = last < 25 ? 1 : last < 100 ? 2.5 : last < 1000 ? 5 : 50;
		double middle = Math.round(last / increment) * increment;
		List<Double> strikes = new ArrayList<Double>();
		for (int k = -4; k <= 4; k++) {
			if (middle + k * increment > 0) {
				strikes.add(middle + k * increment);
			}
		}
		return strikes;
	}

	private static JsonObject optionRow(Option option) {
		double last = option.last();
		JsonObject row = new JsonObject();
		row.addProperty("symbol", option.symbol());
		row.addProperty("lastPrice", money(last));
		row.addProperty("netChange", signed(last - option.previous()));
		row.addProperty("bid", money(Math.max(0, last - 0.05)));
		row.addProperty("ask", money(last + 0.05));
		row.addProperty("volume", String.valueOf((int) (option.strike * 7) % 500 + 20));
		row.addProperty("openInterest", String.valueOf((int) (option.strike * 31) % 3000 + 100));
		return row;
	}

	/** getStockProfileActivity v1 (InvestmentStockProfile): the company's facts, with ratios computed from the last price. */
	private Reply stockProfile(Call c) {
		JsonObject sec = security(c, c.param("symbol"));
		if (sec == null || !"stock".equals(Data.str(sec, "securityType"))) {
			return Reply.fail("No profile is available for " + c.param("symbol") + ".");
		}
		double last = num(sec, "last");
		JsonObject profile = new JsonObject();
		profile.addProperty("businessSummary", Data.str(sec, "summary"));
		profile.addProperty("exchange", Data.str(sec, "exchange"));
		JsonObject contact = new JsonObject();
		for (String field : new String[] { "industry", "employees", "city", "state", "line1", "zip", "phone", "website" }) {
			contact.addProperty(field, Data.str(sec, field));
		}
		profile.add("contactInfo", contact);
		profile.add("valuationRatiosInfo", single("priceToEarnings_ttm", num(sec, "eps") > 0 ? money(last / num(sec, "eps")) : "N/A"));
		JsonObject shares = single("shareSoutStanding", String.format(Locale.US, "%,d", (long) num(sec, "shares")));
		shares.addProperty("marketCap", String.format(Locale.US, "$%.2fB", last * num(sec, "shares") / 1e9));
		profile.add("shareRelatedInfo", shares);
		profile.add("perShareDataInfo", single("earnings_ttm", Data.str(sec, "eps")));
		profile.add("profitabilityInfo", single("profitMargin_ttm", Data.str(sec, "profitMargin")));
		JsonObject effectiveness = single("returnOnEquity", Data.str(sec, "roe"));
		effectiveness.addProperty("returnOnAssets", Data.str(sec, "roa"));
		profile.add("managementEffectivnessInfo", effectiveness);
		JsonObject dividend = single("annualDividend", money(num(sec, "dividend")));
		dividend.addProperty("yield", String.format(Locale.US, "%.2f%%", num(sec, "dividend") / last * 100));
		profile.add("dividentInformationInfo", dividend);
		JsonArray financials = new JsonArray();
		financials.add(single("revenue", Data.str(sec, "revenue")));
		profile.add("financials", financials);
		return Reply.ok(profile);
	}

	private static JsonObject single(String field, String value) {
		JsonObject object = new JsonObject();
		object.addProperty(field, value);
		return object;
	}

	/** analystRecommendations v1 (InvestmentAnalystRecommendation[]): the security's analysts. */
	private Reply analystRecommendations(Call c) {
		JsonObject sec = security(c, c.param("symbol"));
		if (sec == null) {
			return Reply.fail("No analyst data is available for " + c.param("symbol") + ".");
		}
		return Reply.ok(sec.has("analysts") ? sec.get("analysts") : new JsonArray());
	}

	/** mutualFundProfile / etfProfile v1 (InvestmentMutualProfile): the fund's facts. */
	private Reply fundProfile(Call c) {
		JsonObject sec = security(c, c.param("symbol"));
		if (sec == null || !sec.has("fund")) {
			return Reply.fail("No fund profile is available for " + c.param("symbol") + ".");
		}
		JsonObject fund = sec.getAsJsonObject("fund");
		JsonObject profile = new JsonObject();
		for (String field : new String[] { "category", "totalNetAssets", "expenseRatio", "frontLoad", "deferredLoad", "description",
				"min_investment_amount", "subsequent_investment_amount" }) {
			profile.addProperty(field, Data.str(fund, field));
		}
		if (fund.has("address")) {
			profile.add("address", fund.get("address"));
		}
		JsonArray holdings = new JsonArray();
		for (JsonElement each : fund.getAsJsonArray("topHoldings")) {
			JsonObject holding = new JsonObject();
			holding.addProperty("holdingsName", Data.str(each.getAsJsonObject(), "name"));
			holding.addProperty("name", Data.str(each.getAsJsonObject(), "name"));
			holding.addProperty("companyName", Data.str(each.getAsJsonObject(), "name"));
			holding.addProperty("holdingPercent", Data.str(each.getAsJsonObject(), "percent"));
			holding.addProperty("percent", Data.str(each.getAsJsonObject(), "percent"));
			holdings.add(holding);
		}
		JsonArray sectors = new JsonArray();
		for (JsonElement each : fund.getAsJsonArray("topSectors")) {
			JsonObject sector = new JsonObject();
			sector.addProperty("sectorName", Data.str(each.getAsJsonObject(), "name"));
			sector.addProperty("name", Data.str(each.getAsJsonObject(), "name"));
			sector.addProperty("percent", Data.str(each.getAsJsonObject(), "percent"));
			sectors.add(sector);
		}
		profile.add("topHoldings", holdings);
		profile.add("holdings", holdings);
		profile.add("topSectors", sectors);
		profile.add("sectors", sectors);
		if ("etf".equals(Data.str(sec, "securityType"))) {
			JsonObject overview = new JsonObject();
			overview.addProperty("marketCap", Data.str(fund, "marketCap"));
			overview.addProperty("sharesOutstanding", Data.str(fund, "sharesOutstanding"));
			overview.addProperty("sectorName", Data.str(fund, "sectorName"));
			profile.add("overview", overview);
		}
		return Reply.ok(profile);
	}

	// ---- markets and news

	/** getImcoMarketActivity v2 (InvestmentMarketIndicesResponse): the indices of the data with their day's change. */
	private Reply marketIndices(Call c) {
		JsonArray indexes = new JsonArray();
		for (JsonElement each : c.data().list("imcoSecurities")) {
			JsonObject sec = each.getAsJsonObject();
			if ("index".equals(Data.str(sec, "securityType"))) {
				JsonObject index = new JsonObject();
				index.addProperty("symbol", Data.str(sec, "symbol"));
				index.addProperty("idxName", Data.str(sec, "name"));
				index.addProperty("idxLastPrice", num(sec, "last"));
				index.addProperty("idxNetChg", round(change(sec)));
				index.addProperty("idxPctChange", percent(changeFraction(sec)));
				index.addProperty("asOfDate", now("MM/dd/yyyy h:mm a") + " ET");
				indexes.add(index);
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("idxLastUpdTime", System.currentTimeMillis());
		answer.addProperty("legalGlossary", c.data().setting("imcoLegalGlossary", null));
		answer.add("marketIndexes", indexes);
		return Reply.ok(answer);
	}

	/** marketmovers v1 (InvestmentMarketMovers): the stocks of the exchange asked (or the first) that rose (gainers) or fell (losers) most. */
	private Reply marketMovers(Call c) {
		Set<String> exchanges = new LinkedHashSet<String>();
		List<JsonObject> stocks = new ArrayList<JsonObject>();
		for (JsonElement each : c.data().list("imcoSecurities")) {
			JsonObject sec = each.getAsJsonObject();
			if ("stock".equals(Data.str(sec, "securityType")) || "etf".equals(Data.str(sec, "securityType"))) {
				exchanges.add(Data.str(sec, "exchange"));
				stocks.add(sec);
			}
		}
		String exchange = c.param("exchange", exchanges.iterator().next());
		if (!exchanges.contains(exchange)) {
			return Reply.fail("There is no market data for the exchange " + exchange + ".");
		}
		final boolean gainers = !"losers".equals(c.param("type"));
		List<JsonObject> movers = new ArrayList<JsonObject>();
		for (JsonObject sec : stocks) {
			double fraction = changeFraction(sec);
			if (exchange.equals(Data.str(sec, "exchange")) && (gainers ? fraction > 0 : fraction < 0)) {
				movers.add(sec);
			}
		}
		Collections.sort(movers, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return gainers ? Double.compare(changeFraction(b), changeFraction(a)) : Double.compare(changeFraction(a), changeFraction(b));
			}
		});
		JsonArray rows = new JsonArray();
		for (JsonObject sec : movers) {
			JsonObject mover = new JsonObject();
			mover.addProperty("symbol", Data.str(sec, "symbol"));
			mover.addProperty("Company_name", Data.str(sec, "name"));
			mover.addProperty("last", Data.str(sec, "last"));
			mover.addProperty("change", signed(change(sec)));
			mover.addProperty("change_percent", percent(changeFraction(sec)));
			rows.add(mover);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("asof_date", now("MM/dd/yyyy h:mm a") + " ET");
		JsonArray list = new JsonArray();
		for (String each : exchanges) {
			list.add(each);
		}
		answer.add("exchangeList", list);
		answer.addProperty("selectedExchange", exchange);
		answer.addProperty("legalGlossary", c.data().setting("imcoLegalGlossary", null));
		answer.add("movers", rows);
		return Reply.ok(answer);
	}

	/** updowngrades v1 (InvestmentMarketUpDowngrades): the ratings of the type on the date asked (MM/dd/yyyy; else the latest date). */
	private Reply upDowngrades(Call c) {
		String type = c.param("type", "upgrades");
		String day = c.param("date");
		if (day == null) {
			for (JsonElement each : c.data().list("imcoRatings")) {
				String date = Data.str(each.getAsJsonObject(), "date");
				if (day == null || sortable(date).compareTo(sortable(day)) > 0) {
					day = date;
				}
			}
		}
		JsonArray ratings = new JsonArray();
		for (JsonElement each : c.data().list("imcoRatings")) {
			JsonObject item = each.getAsJsonObject();
			JsonObject sec = security(c, Data.str(item, "symbol"));
			if (type.equals(Data.str(item, "type")) && Data.str(item, "date").equals(day) && sec != null) {
				JsonObject rating = new JsonObject();
				rating.addProperty("symbol", Data.str(sec, "symbol"));
				rating.addProperty("company", Data.str(sec, "name"));
				rating.addProperty("broker", Data.str(item, "broker"));
				rating.addProperty("old_rating", Data.str(item, "old_rating"));
				rating.addProperty("new_rating", Data.str(item, "new_rating"));
				rating.addProperty("last", Data.str(sec, "last"));
				rating.addProperty("change_percent", percent(changeFraction(sec)));
				ratings.add(rating);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("rating", ratings);
		answer.addProperty("asOfDate", day);
		answer.addProperty("legalGlossary", c.data().setting("imcoLegalGlossary", null));
		return Reply.ok(answer);
	}

	private static String sortable(String usDate) {
		return usDate.length() == 10 ? usDate.substring(6) + usDate.substring(0, 2) + usDate.substring(3, 5) : usDate;
	}

	/**
	 * newsHeadlines v1 (InvestmentNewsHeadlines): up to count headlines, newest first; of a symbol when one is sent,
	 * else of the category (or the first topic) with every topic listed.
	 */
	private Reply newsHeadlines(Call c) {
		String symbol = c.param("symbol");
		List<JsonObject> news = new ArrayList<JsonObject>();
		Set<String> topics = new LinkedHashSet<String>();
		for (JsonElement each : c.data().list("imcoNews")) {
			topics.add(Data.str(each.getAsJsonObject(), "category"));
			news.add(each.getAsJsonObject());
		}
		String category = c.param("category", topics.isEmpty() ? "" : topics.iterator().next());
		Collections.sort(news, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Data.str(b, "date").compareTo(Data.str(a, "date"));
			}
		});
		int count = Integer.parseInt(c.param("count", "25"));
		JsonArray headlines = new JsonArray();
		for (JsonObject item : news) {
			boolean wanted = symbol != null ? item.getAsJsonArray("symbols").contains(new com.google.gson.JsonPrimitive(symbol.toUpperCase()))
					: category.equals(Data.str(item, "category"));
			if (wanted && headlines.size() < count) {
				JsonObject headline = new JsonObject();
				for (String field : new String[] { "guid", "headline", "summary", "provider", "author" }) {
					headline.addProperty(field, Data.str(item, field));
				}
				headline.addProperty("lastUpdated", newsTime(Data.str(item, "date")));
				headlines.add(headline);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("headlines", headlines);
		if (symbol == null) {
			JsonArray list = new JsonArray();
			for (String topic : topics) {
				list.add(topic);
			}
			answer.add("topics", list);
		}
		return Reply.ok(answer);
	}

	private static String newsTime(String isoMinute) {
		try {
			return new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse(isoMinute));
		} catch (ParseException e) {
			return isoMinute;
		}
	}

	/** newsStory v1 (String): the story of the guid, as HTML. */
	private Reply newsStory(Call c) {
		JsonObject item = c.data().find("imcoNews", "guid", c.param("guid"));
		if (item == null) {
			return Reply.fail("The story is no longer available.");
		}
		return Reply.ok("<h3>" + Data.str(item, "headline") + "</h3>" + Data.str(item, "story") + "<p>" + Data.str(item, "provider") + "</p>");
	}

	// ---- accounts, positions, activity, balances

	/** The member's investment account of that regid (or number), or null. */
	static JsonObject account(Call c, String regidOrNumber) {
		for (JsonObject account : c.mine("imcoAccounts")) {
			if (regidOrNumber != null && (regidOrNumber.equals(Data.str(account, "regid"))
					|| regidOrNumber.replaceAll("[^A-Za-z0-9]", "").equals(Data.str(account, "num")))) {
				return account;
			}
		}
		return null;
	}

	static List<JsonObject> holdings(Call c, JsonObject account) {
		List<JsonObject> holdings = new ArrayList<JsonObject>();
		for (JsonObject position : c.mine("imcoPositions")) {
			if (Data.str(account, "regid").equals(Data.str(position, "regid"))) {
				holdings.add(position);
			}
		}
		return holdings;
	}

	static double marketValue(Call c, JsonObject account) {
		double value = 0;
		for (JsonObject position : holdings(c, account)) {
			value += num(position, "quantity") * unitValue(c, Data.str(position, "symbol"));
		}
		return value;
	}

	/** getImcoAccounts v3 (InvestmentAccounts): the member's accounts by group, each valued at its cash and its holdings' last prices. */
	private Reply accounts(Call c) {
		List<JsonObject> accounts = c.mine("imcoAccounts");
		JsonObject answer = new JsonObject();
		if (accounts.isEmpty()) {
			answer.add("investments", new JsonArray());
			answer.addProperty("totalCount", 0);
			answer.addProperty("totalBal", 0);
			return Reply.ok(answer).message("<p>You do not have any investment accounts yet. Open an account to start investing.</p>", "warn", null);
		}
		List<String> groups = new ArrayList<String>();
		for (JsonObject account : accounts) {
			if (!groups.contains(Data.str(account, "group"))) {
				groups.add(Data.str(account, "group"));
			}
		}
		JsonArray investments = new JsonArray();
		double total = 0;
		for (String group : groups) {
			JsonArray rows = new JsonArray();
			double groupTotal = 0;
			for (JsonObject account : accounts) {
				if (!group.equals(Data.str(account, "group"))) {
					continue;
				}
				double balance = num(account, "cash") + marketValue(c, account);
				JsonObject row = new JsonObject();
				for (String field : new String[] { "regid", "num", "name", "type", "actyp", "isRet", "rgTyp", "isMng", "institution", "itemId", "itemAccountId" }) {
					if (account.has(field)) {
						row.addProperty(field, Data.str(account, field));
					}
				}
				row.addProperty("bal", money(balance));
				row.addProperty("nav", "6".equals(Data.str(account, "actyp")) ? "No" : "Yes");
				if ("6".equals(Data.str(account, "actyp"))) {
					row.addProperty("acctAsOf", now("MM/dd/yyyy"));
				}
				rows.add(row);
				groupTotal += balance;
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("investName", group);
			entry.addProperty("sectTotal", money(groupTotal));
			entry.add("accounts", rows);
			investments.add(entry);
			total += groupTotal;
		}
		answer.add("investments", investments);
		answer.addProperty("totalCount", accounts.size());
		answer.addProperty("totalBal", round(total));
		return Reply.ok(answer);
	}

	/** getImcoPositions v1 (InvestmentAccountPositions): the holdings of the account (regid) at the last prices. */
	private Reply positions(Call c) {
		JsonObject account = account(c, c.param("regid"));
		if (account == null || "6".equals(Data.str(account, "actyp"))) {
			return Reply.fail("The account could not be found.");
		}
		JsonArray rows = new JsonArray();
		double value = marketValue(c, account);
		double gainLoss = 0;
		for (JsonObject holding : holdings(c, account)) {
			JsonObject sec = security(c, Data.str(holding, "symbol"));
			if (sec == null && CD.matcher(Data.str(holding, "symbol")).matches()) {
				sec = new JsonObject();
				sec.addProperty("securityType", "cd");
				sec.addProperty("name", Data.str(holding, "symbol"));
				sec.addProperty("last", "1000.00");
				sec.addProperty("previousClose", "1000.00");
			} else if (sec == null) {
				sec = quote(c, Data.str(holding, "symbol"));
				sec.addProperty("symbol", Data.str(sec, "symbolName"));
				sec.addProperty("name", Data.str(sec, "nameOfSecurity"));
				sec.addProperty("last", Data.str(sec, "lastPrice"));
				sec.addProperty("previousClose", Data.str(sec, "previousClose"));
			}
			double quantity = num(holding, "quantity");
			double marketValue = quantity * unitValue(c, Data.str(holding, "symbol"));
			JsonObject row = new JsonObject();
			row.addProperty("symbol", Data.str(sec, "symbol"));
			row.addProperty("name", Data.str(sec, "name"));
			row.addProperty("acctNr", Data.str(account, "num"));
			row.addProperty("mktVal", round(marketValue));
			row.addProperty("estGainLoss", round(marketValue - num(holding, "cost")));
			row.addProperty("pctOfAcct", value == 0 ? 0 : marketValue / value);
			row.addProperty("posAcctType", "1");
			String type = Data.str(sec, "securityType");
			row.addProperty("posTypID", "mutualfund".equals(type) ? "2" : "option".equals(type) ? "3" : "cd".equals(type) ? "4" : "1");
			row.addProperty("posTyp", "mutualfund".equals(type) ? "Mutual Funds" : "option".equals(type) ? "Options" : "cd".equals(type) ? "CDs" : "Stocks");
			row.addProperty("quoteFlag", "Y");
			row.addProperty("strMktUpdTime", now("MM/dd/yyyy"));
			JsonArray subFields = new JsonArray();
			subFields.add(subField("Quantity", 3, quantity, null));
			subFields.add(subField("Price", 1, num(sec, "last"), "$" + Data.str(sec, "last")));
			subFields.add(subField("Change", 2, round(quantity * unitShares(Data.str(holding, "symbol")) * change(sec)), null));
			subFields.add(subField("Change %", 0, changeFraction(sec), null));
			row.add("subFields", subFields);
			rows.add(row);
			gainLoss += marketValue - num(holding, "cost");
		}
		JsonObject answer = new JsonObject();
		answer.add("positions", rows);
		answer.addProperty("accountNumber", Data.str(account, "num"));
		answer.addProperty("cashBalance", num(account, "cash"));
		answer.addProperty("totMktVal", round(value));
		answer.addProperty("totGL", round(gainLoss));
		answer.addProperty("unRlzGL", round(gainLoss));
		answer.addProperty("totalMarketValue", dollars(value));
		answer.addProperty("grandTotalMarketValue", dollars(value + num(account, "cash")));
		answer.addProperty("strResponseTime", now("MM/dd/yyyy h:mm a") + " ET");
		answer.addProperty("asOfDate", now("MM/dd/yyyy"));
		return Reply.ok(answer);
	}

	private static JsonObject subField(String name, int type, double value, String valueStr) {
		JsonObject field = new JsonObject();
		field.addProperty("name", name);
		field.addProperty("type", type);
		field.addProperty("value", value);
		if (valueStr != null) {
			field.addProperty("valueStr", valueStr);
			field.addProperty("text", valueStr);
		}
		return field;
	}

	/** getExternalImcoPositions v1 (InvestmentAccountPositions): an outside account's holdings, each with its sets as that institution reports them. */
	private Reply externalPositions(Call c) {
		JsonObject account = null;
		for (JsonObject each : c.mine("imcoAccounts")) {
			if (c.param("itemAccountId", "").equals(Data.str(each, "itemAccountId")) && c.param("itemId", "").equals(Data.str(each, "itemId"))) {
				account = each;
			}
		}
		if (account == null) {
			return Reply.fail("The outside account could not be found.");
		}
		JsonArray rows = new JsonArray();
		double value = marketValue(c, account);
		for (JsonObject holding : holdings(c, account)) {
			JsonObject sec = security(c, Data.str(holding, "symbol"));
			double marketValue = num(holding, "quantity") * num(sec, "last");
			JsonObject row = new JsonObject();
			row.addProperty("symbol", Data.str(sec, "symbol"));
			row.addProperty("name", Data.str(sec, "name"));
			row.addProperty("quantity", Data.str(holding, "quantity"));
			row.addProperty("price", dollars(num(sec, "last")));
			row.addProperty("marketValue", dollars(marketValue));
			row.addProperty("mktVal", round(marketValue));
			row.addProperty("asOfKey", now("MM/dd/yyyy"));
			JsonObject sets = new JsonObject();
			sets.addProperty("name", Data.str(account, "institution"));
			JsonArray subFields = new JsonArray();
			subFields.add(subField("Cost Basis", 1, num(holding, "cost"), dollars(num(holding, "cost"))));
			sets.add("subFields", subFields);
			row.add("sets", sets);
			rows.add(row);
		}
		JsonObject answer = new JsonObject();
		answer.add("positions", rows);
		answer.addProperty("accountNumber", Data.str(account, "num"));
		answer.addProperty("cashBalance", num(account, "cash"));
		answer.addProperty("totMktVal", round(value));
		answer.addProperty("grandTotalMarketValue", dollars(value + num(account, "cash")));
		answer.addProperty("totalMarketValue", dollars(value));
		answer.addProperty("asOfDate", "As of " + now("MM/dd/yyyy"));
		return Reply.ok(answer);
	}

	/** getImcoAccountProfile v1 (InvestmentAccountProfile): the account's conversion facts (none here) and its activity labels. */
	private Reply accountProfile(Call c) {
		JsonObject account = account(c, c.param("regid"));
		if (account == null) {
			return Reply.fail("The account could not be found.");
		}
		JsonObject profile = new JsonObject();
		profile.addProperty("legacyAccountNumber", Data.str(account, "num"));
		profile.addProperty("convertedAccountIndicator", false);
		profile.addProperty("legacyActivityIndicator", false);
		profile.addProperty("vendorAccountIndicator", false);
		profile.addProperty("isConversionTimeIndicator", false);
		profile.addProperty("beforeFTDDateLabel", "Earlier Activity");
		profile.addProperty("afterFTDDateLabel", "Recent Activity");
		return Reply.ok(profile);
	}

	/** getImcoActivity v2 (InvestmentActivity): the account's orders, newest first, a page (items, page) at a time. */
	private Reply activity(Call c) {
		JsonObject account = account(c, c.param("regid"));
		if (account == null) {
			return Reply.fail("The account could not be found.");
		}
		List<JsonObject> orders = new ArrayList<JsonObject>();
		for (JsonObject order : c.mine("imcoOrders")) {
			if (Data.str(account, "regid").equals(Data.str(order, "regid"))) {
				orders.add(order);
			}
		}
		Collections.sort(orders, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int byDate = sortable(Data.str(b, "date")).compareTo(sortable(Data.str(a, "date")));
				return byDate != 0 ? byDate : Data.str(b, "orderId").compareTo(Data.str(a, "orderId"));
			}
		});
		int items = Integer.parseInt(c.param("items", "50"));
		int page = Integer.parseInt(c.param("page", "1"));
		JsonArray entries = new JsonArray();
		for (int i = (page - 1) * items; i < Math.min(orders.size(), page * items); i++) {
			JsonObject order = orders.get(i);
			boolean open = "Open".equals(Data.str(order, "status"));
			JsonObject entry = new JsonObject();
			entry.addProperty("actDesc", describe(order));
			entry.addProperty("dateStr", Data.str(order, "date"));
			entry.addProperty("orderId", Data.str(order, "orderId"));
			entry.addProperty("entryId", Data.str(order, "entryId"));
			if (open) {
				entry.addProperty("cancelAllowed", "Y");
				entry.addProperty("changeAllowed", unitShares(Data.str(order, "symbol")) == 1 ? "Y" : "N");
			}
			JsonArray subFields = new JsonArray();
			JsonObject status = subField("Status", 0, 0, Data.str(order, "status"));
			status.remove("valueStr");
			subFields.add(status);
			subFields.add(subField("Quantity", 2, num(order, "quantity"), Data.str(order, "quantity")));
			subFields.add(subField("Order Type", 0, 0, Data.str(order, "orderType")));
			entry.add("subFields", subFields);
			entries.add(entry);
		}
		JsonObject section = new JsonObject();
		section.add("activityEntryList", entries);
		JsonArray activity = new JsonArray();
		activity.add(section);
		JsonObject answer = new JsonObject();
		answer.add("activity", activity);
		answer.addProperty("hasMore", orders.size() > page * items ? 1 : 0);
		answer.addProperty("footer", "Orders placed after 4:00 p.m. ET are handled the next trading day.");
		return Reply.ok(answer);
	}

	static String describe(JsonObject order) {
		if (order.has("amount")) {
			return Data.str(order, "action") + " " + dollars(num(order, "amount")) + " of " + Data.str(order, "symbol");
		}
		String price = "Limit".equals(Data.str(order, "orderType")) ? " @ Limit $" + Data.str(order, "limitPrice")
				: "Stop".equals(Data.str(order, "orderType")) ? " @ Stop $" + Data.str(order, "stopPrice") : " @ Market";
		return Data.str(order, "action") + " " + Data.str(order, "quantity") + " " + Data.str(order, "symbol") + price;
	}

	/** getImcoBalances v1 (InvestmentAccountBalance): the account's value, cash and buying power (cash less open buy orders). */
	private Reply balances(Call c) {
		JsonObject account = account(c, c.param("regid"));
		if (account == null) {
			return Reply.fail("The account could not be found.");
		}
		double cash = num(account, "cash");
		double securities = marketValue(c, account);
		double held = heldForOpenBuys(c, account);
		JsonArray sections = new JsonArray();
		sections.add(section("Account Value", row("Total Account Value", cash + securities, null), row("Securities", securities, null),
				row("Cash", cash, null)));
		sections.add(section("Buying Power", row("Cash Available to Trade", cash - held, "Open buy orders hold " + dollars(held) + "."),
				row("Cash Available to Withdraw", cash - held, null)));
		JsonObject answer = new JsonObject();
		answer.addProperty("accountType", Data.str(account, "type"));
		answer.add("balances", sections);
		answer.addProperty("dateHdr", "As of " + now("MM/dd/yyyy h:mm a") + " ET");
		answer.addProperty("disclosure", "Balances include trades placed today that have not settled.");
		answer.addProperty("responseTime", now("MM/dd/yyyy h:mm a"));
		return Reply.ok(answer);
	}

	private static JsonObject section(String name, JsonObject... rows) {
		JsonObject section = new JsonObject();
		section.addProperty("sectionName", name);
		JsonArray list = new JsonArray();
		for (JsonObject row : rows) {
			list.add(row);
		}
		section.add("rows", list);
		return section;
	}

	private static JsonObject row(String label, double value, String description) {
		JsonObject row = new JsonObject();
		row.addProperty("mainLabel", label);
		row.addProperty("value1", round(value));
		row.addProperty("value1Type", 1);
		if (description != null) {
			row.addProperty("description", description);
		}
		return row;
	}

	/** What the open buy orders of the account would cost at their limit prices, with commission. */
	static double heldForOpenBuys(Call c, JsonObject account) {
		double held = 0;
		for (JsonObject order : c.mine("imcoOrders")) {
			if (Data.str(account, "regid").equals(Data.str(order, "regid")) && "Open".equals(Data.str(order, "status"))
					&& Data.str(order, "action").startsWith("Buy")) {
				held += hold(c, order);
			}
		}
		return held;
	}

	/** What an open buy order holds of the cash: its shares (or contracts) at its limit price (else the last price) and its commission. */
	static double hold(Call c, JsonObject order) {
		String symbol = Data.str(order, "symbol");
		double value = order.has("limitPrice") ? num(order, "limitPrice") * unitShares(symbol) : unitValue(c, symbol);
		return num(order, "quantity") * value + num(order, "commission");
	}

	// ---- watchlists

	/** getImcoWatchListActivity v1 (InvestmentWatchlistList): the member's lists with a quote of each symbol. */
	private Reply watchlists(Call c) {
		JsonArray lists = new JsonArray();
		for (JsonObject list : c.mine("imcoWatchlists")) {
			JsonArray quotes = new JsonArray();
			for (JsonElement symbol : list.getAsJsonArray("symbols")) {
				JsonObject sec = security(c, symbol.getAsString());
				JsonObject quote = new JsonObject();
				quote.addProperty("symbol", symbol.getAsString());
				if (sec != null) {
					quote.addProperty("securityName", Data.str(sec, "name"));
					quote.addProperty("lastPrice", Data.str(sec, "last"));
					quote.addProperty("changePrice", money(change(sec)));
					quote.addProperty("changePercent", String.format(Locale.US, "%.2f", changeFraction(sec) * 100));
					quote.addProperty("direction", change(sec) < 0 ? "-" : "+");
					quote.addProperty("quoteTime", now("h:mm a") + " ET");
				}
				quotes.add(quote);
			}
			JsonObject watchlist = new JsonObject();
			watchlist.addProperty("listNumber", Data.str(list, "listNumber"));
			watchlist.addProperty("nickName", Data.str(list, "nickName"));
			watchlist.add("monitorListQuotesVO", quotes);
			lists.add(watchlist);
		}
		JsonObject answer = new JsonObject();
		answer.add("watchLists", lists);
		answer.addProperty("legalGlossary", c.data().setting("imcoLegalGlossary", null));
		return Reply.ok(answer);
	}

	/** The symbols of symbolList, checked: each must be a known security and none twice. Null after a failure message. */
	private static JsonArray symbols(Call c, List<String> problems) {
		JsonArray symbols = new JsonArray();
		JsonElement sent = c.params().get("symbolList");
		if (sent != null && sent.isJsonArray()) {
			for (JsonElement each : sent.getAsJsonArray()) {
				String symbol = each.isJsonNull() ? "" : each.getAsString().trim().toUpperCase();
				if (security(c, symbol) == null) {
					problems.add("The symbol " + symbol + " was not found.");
				} else if (!symbols.contains(new com.google.gson.JsonPrimitive(symbol))) {
					symbols.add(symbol);
				}
			}
		}
		if (symbols.size() > 10) {
			problems.add("A watchlist holds at most 10 securities.");
		}
		return symbols;
	}

	private static String nickName(Call c, String exceptListNumber, List<String> problems) {
		String nickName = c.param("nickName", "").trim();
		if (nickName.isEmpty()) {
			problems.add("Please enter a name for the watchlist.");
		} else if (nickName.length() > 20) {
			problems.add("A watchlist name can have at most 20 characters.");
		}
		for (JsonObject list : c.mine("imcoWatchlists")) {
			if (nickName.equalsIgnoreCase(Data.str(list, "nickName")) && !Data.str(list, "listNumber").equals(exceptListNumber)) {
				problems.add("You already have a watchlist named " + nickName + ".");
			}
		}
		return nickName;
	}

	/** getImcoCreateWatchListActivity / getImcoAddNewWatchListActivity v1 (String): a new list; at most 8 lists. */
	private Reply saveNewWatchlist(Call c) {
		List<String> problems = new ArrayList<String>();
		String nickName = nickName(c, null, problems);
		JsonArray symbols = symbols(c, problems);
		List<JsonObject> lists = c.mine("imcoWatchlists");
		if (lists.size() >= 8) {
			problems.add("You can have at most 8 watchlists.");
		}
		if (!problems.isEmpty()) {
			return Reply.fail(problems.get(0));
		}
		int number = 0;
		for (JsonObject list : lists) {
			number = Math.max(number, Integer.parseInt(Data.str(list, "listNumber")));
		}
		String listNumber = c.param("watchListNumber");
		if (listNumber == null || c.mine("imcoWatchlists", "listNumber", listNumber) != null) {
			listNumber = String.valueOf(number + 1);
		}
		JsonObject list = new JsonObject();
		list.addProperty("memberId", c.memberId());
		list.addProperty("listNumber", listNumber);
		list.addProperty("nickName", nickName);
		list.add("symbols", symbols);
		c.data().add("imcoWatchlists", list);
		return Reply.ok("Your watchlist " + nickName + " was saved.");
	}

	/** getImcoUpdateWatchListActivity v1 (String): a new name and symbols for the list of watchListNumber. */
	private Reply updateWatchlist(Call c) {
		JsonObject list = c.mine("imcoWatchlists", "listNumber", c.param("watchListNumber"));
		if (list == null) {
			return Reply.fail("The watchlist could not be found.");
		}
		List<String> problems = new ArrayList<String>();
		String nickName = nickName(c, Data.str(list, "listNumber"), problems);
		JsonArray symbols = symbols(c, problems);
		if (!problems.isEmpty()) {
			return Reply.fail(problems.get(0));
		}
		list.addProperty("nickName", nickName);
		list.add("symbols", symbols);
		return Reply.ok("Your watchlist " + nickName + " was saved.");
	}

	/** getImcoDeleteWatchListActivity v1 (String): removes the list of watchListNumber. */
	private Reply deleteWatchlist(Call c) {
		JsonObject list = c.mine("imcoWatchlists", "listNumber", c.param("watchListNumber"));
		if (list == null) {
			return Reply.fail("The watchlist could not be found.");
		}
		c.data().list("imcoWatchlists").remove(list);
		return Reply.ok("Your watchlist " + Data.str(list, "nickName") + " was deleted.");
	}

	// ---- trading

	/** The member's accounts that trade stocks (brokerage and IRA accounts). */
	static List<JsonObject> tradeableAccounts(Call c) {
		List<JsonObject> accounts = new ArrayList<JsonObject>();
		for (JsonObject account : c.mine("imcoAccounts")) {
			if ("1".equals(Data.str(account, "actyp"))) {
				accounts.add(account);
			}
		}
		return accounts;
	}

	static JsonObject action(int rowType, String cellLabel, String title, int type, JsonObject... next) {
		JsonObject action = new JsonObject();
		action.addProperty("rowType", rowType);
		action.addProperty("cellLabel", cellLabel);
		if (title != null) {
			action.addProperty("title", title);
		}
		action.addProperty("type", type);
		if (next.length > 0) {
			JsonArray list = new JsonArray();
			for (JsonObject each : next) {
				list.add(each);
			}
			action.add("action", list);
		}
		return action;
	}

	/** The choices after the quantity: the order type, then its price, then how long the order lasts. */
	static JsonObject[] orderTypes() {
		return new JsonObject[] {
				action(5, "Order Type", "Market", 0, action(7, "Duration", "Day", 0)),
				action(5, "Order Type", "Limit", 3, action(6, "Limit Price", null, 0, durations())),
				action(5, "Order Type", "Stop", 1, action(6, "Stop Price", null, 0, durations())) };
	}

	static JsonObject[] durations() {
		return new JsonObject[] { action(7, "Duration", "Day", 0), action(7, "Duration", "Good 'til Canceled", 1) };
	}

	/** The rows of an option order: the underlying typed, the expiration and strike from getOptionDetails, contracts, order type. */
	static JsonObject optionOrder() {
		return action(3, "Symbol", null, 0, action(17, "Expiration", null, 0, action(18, "Strike Price", null, 0, action(4, "# of Contracts", null, 0, orderTypes()))));
	}

	/**
	 * getCDBankDetails v1 (TradeAction[]): the CDs on offer (imcoCDs) as the choices of the order's action row, each with
	 * its minimum and its terms (rate and yield), then the amount.
	 */
	private Reply cdOfferings(Call c) {
		if (account(c, c.param("AccountNumber")) == null) {
			return Reply.fail("The account could not be found.");
		}
		JsonArray offerings = new JsonArray();
		for (JsonElement each : c.data().list("imcoCDs")) {
			JsonObject cd = each.getAsJsonObject();
			JsonArray terms = cd.getAsJsonArray("terms");
			JsonObject[] choices = new JsonObject[terms.size()];
			for (int i = 0; i < choices.length; i++) {
				JsonObject term = terms.get(i).getAsJsonObject();
				choices[i] = action(21, "Term", Data.str(term, "term"), i, action(6, "Amount", null, 0));
				choices[i].addProperty("interestRate", Data.str(term, "interestRate"));
				choices[i].addProperty("rateYield", Data.str(term, "rateYield"));
			}
			JsonObject offering = action(2, "Action", Data.str(cd, "bank"), offerings.size() + 1, choices);
			offering.addProperty("minAmount", Data.str(cd, "minAmount"));
			offerings.add(offering);
		}
		return Reply.ok(offerings);
	}

	/** The rows of a fund purchase: the fund's symbol for a new fund, then the amount and whether dividends are reinvested. */
	static JsonObject fundPurchase(boolean newFund) {
		JsonObject amount = action(6, "Amount", null, 0, action(16, "Reinvest Dividends", null, 0));
		return newFund ? action(3, "Symbol", null, 0, amount) : amount;
	}

	/**
	 * getFundInfoList v2 (TradeAction): GetListOfMFPurchasePositions gives the funds to buy into (a new fund, then the
	 * funds the account holds, each with its amount rows); GetNewFundDetails the minimum investment of the fund of Symbol.
	 */
	private Reply fundInfo(Call c) {
		JsonObject account = account(c, c.param("AccountNumber"));
		if (account == null) {
			return Reply.fail("The account could not be found.");
		}
		if ("GetNewFundDetails".equals(c.param("TransactionStatus"))) {
			JsonObject sec = security(c, c.param("Symbol"));
			if (!"mutualfund".equals(Data.str(sec, "securityType"))) {
				return Reply.fail(c.param("Symbol", "").trim().toUpperCase() + " is not a mutual fund.");
			}
			JsonObject minimum = action(15, "Minimum Investment", Data.str(sec.getAsJsonObject("fund"), "min_investment_amount"), 0);
			minimum.addProperty("minAmount", Data.str(sec.getAsJsonObject("fund"), "min_investment_amount"));
			return Reply.ok(minimum);
		}
		JsonArray funds = new JsonArray();
		funds.add(action(13, "Buy Into", "A New Fund", 0));
		for (JsonObject holding : holdings(c, account)) {
			JsonObject sec = security(c, Data.str(holding, "symbol"));
			if ("mutualfund".equals(Data.str(sec, "securityType"))) {
				JsonObject fund = action(13, "Buy Into", Data.str(sec, "symbol"), funds.size(), fundPurchase(false));
				fund.addProperty("minAmount", Data.str(sec.getAsJsonObject("fund"), "subsequent_investment_amount"));
				funds.add(fund);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("action", funds);
		return Reply.ok(answer);
	}

	/** The form's tree for a stock or ETF: Buy (symbol typed) or Sell (symbol from the holdings), quantity, order type. */
	static JsonObject securityType(String title, int type) {
		return action(1, "Security Type", title, type,
				action(2, "Action", "Buy", 0, action(3, "Symbol", null, 0, action(4, "Quantity", null, 0, orderTypes()))),
				action(2, "Action", "Sell", 1, action(3, "Symbol", null, 0, action(4, "Quantity", null, 0, orderTypes()))));
	}

	/**
	 * getBrokerageTradingAccounts v3 (TradeAccountsResponseDO): with TransactionStatus Accounts the trading accounts;
	 * with AccountMenu the order form's choices for the account of AccountNumber.
	 */
	private Reply tradingAccounts(Call c) {
		JsonArray accounts = new JsonArray();
		if ("AccountMenu".equals(c.param("TransactionStatus"))) {
			JsonObject account = account(c, c.param("AccountNumber"));
			if (account == null || !"1".equals(Data.str(account, "actyp"))) {
				return Reply.fail("This account cannot be traded online.");
			}
			JsonObject menu = new JsonObject();
			menu.addProperty("accountNo", Data.str(account, "num"));
			menu.addProperty("accountName", Data.str(account, "name"));
			JsonArray types = new JsonArray();
			types.add(securityType("Stocks", 0));
			types.add(securityType("ETFs", 4));
			types.add(action(1, "Security Type", "Mutual Funds", 1, action(2, "Action", "Buy", 0, action(13, "Buy Into", null, 0, fundPurchase(true)))));
			types.add(action(1, "Security Type", "CDs", 3, action(2, "Action", "Buy", 0)));
			if (num(account, "tradeLevel") >= 2) {
				types.add(action(1, "Security Type", "Options", 2, action(2, "Action", "Buy to Open Call", 4, optionOrder()),
						action(2, "Action", "Buy to Open Put", 5, optionOrder())));
			}
			menu.add("action", types);
			accounts.add(menu);
		} else {
			for (JsonObject account : tradeableAccounts(c)) {
				double cash = num(account, "cash") - heldForOpenBuys(c, account);
				JsonObject row = new JsonObject();
				row.addProperty("accountName", Data.str(account, "name"));
				row.addProperty("accountNo", Data.str(account, "num"));
				row.addProperty("title", Data.str(account, "name"));
				row.addProperty("cellLabel", "Account");
				row.addProperty("rowType", 0);
				row.addProperty("tradeLevel", Data.str(account, "tradeLevel"));
				row.addProperty("cashAccountLabel", "Cash Available to Trade");
				row.addProperty("cashAccountValue", dollars(cash));
				row.addProperty("nonMarginableSecurityLabel", "Securities");
				row.addProperty("nonMarginableSecurityValue", dollars(marketValue(c, account)));
				accounts.add(row);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("accounts", accounts);
		answer.addProperty("legalGlossary", c.data().setting("imcoLegalGlossary", null));
		return Reply.ok(answer);
	}

	/**
	 * getBrokerageTradingPositions v2 (TradeAction): ListPositions gives the account's holdings of the security type as
	 * sell choices (sellDetails); GetTaxMethod gives the tax lot methods.
	 */
	private Reply tradingPositions(Call c) {
		JsonObject account = account(c, c.param("AccountNumber"));
		if (account == null) {
			return Reply.fail("The account could not be found.");
		}
		JsonObject answer = new JsonObject();
		if ("GetTaxMethod".equals(c.param("TransactionStatus"))) {
			answer.addProperty("rowType", 11);
			JsonArray methods = new JsonArray();
			String[] titles = { "First In, First Out", "Last In, First Out", "Highest Cost" };
			for (int i = 0; i < titles.length; i++) {
				methods.add(action(11, "Tax Method", titles[i], i));
			}
			answer.add("action", methods);
			return Reply.ok(answer);
		}
		boolean etf = "ETFs".equals(c.param("Security Type"));
		JsonArray details = new JsonArray();
		for (JsonObject holding : holdings(c, account)) {
			JsonObject sec = security(c, Data.str(holding, "symbol"));
			if ((etf ? "etf" : "stock").equals(Data.str(sec, "securityType"))) {
				JsonObject detail = new JsonObject();
				detail.addProperty("title", Data.str(holding, "symbol"));
				detail.addProperty("quantity", String.valueOf((long) (num(holding, "quantity") - openSells(c, account, Data.str(holding, "symbol")))));
				detail.addProperty("type", details.size());
				details.add(detail);
			}
		}
		if (details.size() == 0) {
			return Reply.fail("You have no " + (etf ? "ETFs" : "stocks") + " to sell in this account.");
		}
		answer.add("sellDetails", details);
		return Reply.ok(answer);
	}

	static double openSells(Call c, JsonObject account, String symbol) {
		double quantity = 0;
		for (JsonObject order : c.mine("imcoOrders")) {
			if (Data.str(account, "regid").equals(Data.str(order, "regid")) && "Open".equals(Data.str(order, "status"))
					&& "Sell".equals(Data.str(order, "action")) && symbol.equals(Data.str(order, "symbol"))) {
				quantity += num(order, "quantity");
			}
		}
		return quantity;
	}

	static JsonObject order(Call c, String orderId) {
		return orderId == null ? null : c.mine("imcoOrders", "orderId", orderId);
	}

	/** orderDetails v2 (TradeOrderDetails): an open order of the account as the form's filled-in choices, for a change or a cancel. */
	private Reply orderDetails(Call c) {
		JsonObject order = order(c, c.param("OrderId"));
		JsonObject account = account(c, c.param("AccountNumber"));
		if (order == null || account == null || !Data.str(account, "regid").equals(Data.str(order, "regid"))) {
			return Reply.fail("The order could not be found.");
		}
		if (!"Open".equals(Data.str(order, "status"))) {
			return Reply.fail("The order is " + Data.str(order, "status").toLowerCase() + " and can no longer be changed or canceled.");
		}
		String orderType = Data.str(order, "orderType");
		JsonObject duration = action(7, "Duration", Data.str(order, "duration"), "Day".equals(Data.str(order, "duration")) ? 0 : 1);
		JsonObject price = duration;
		if (!"Market".equals(orderType)) {
			price = action(6, orderType + " Price", null, 0, duration);
			price.addProperty("Limit".equals(orderType) ? "limitPrice" : "stopPrice", Data.str(order, "Limit".equals(orderType) ? "limitPrice" : "stopPrice"));
		}
		int priceType = "Limit".equals(orderType) ? 3 : "Stop".equals(orderType) ? 1 : 0;
		JsonObject sec = security(c, Data.str(order, "symbol"));
		boolean etf = "etf".equals(Data.str(sec, "securityType"));
		JsonObject tree = action(1, "Security Type", etf ? "ETFs" : "Stocks", etf ? 4 : 0,
				action(2, "Action", Data.str(order, "action"), "Buy".equals(Data.str(order, "action")) ? 0 : 1,
						action(3, "Symbol", Data.str(order, "symbol"), 0,
								action(4, "Quantity", Data.str(order, "quantity"), 0,
										action(5, "Order Type", orderType, priceType, price)))));
		JsonObject details = new JsonObject();
		details.addProperty("traceNumber", Data.str(order, "traceNumber"));
		details.addProperty("accountNumber", Data.str(account, "num"));
		details.addProperty("orderKey", Data.str(order, "entryId"));
		details.add("orderDetails", tree);
		return Reply.ok(details);
	}

	/**
	 * placeATrade v2 (TradePlaceOrderResponse): verifyNewOrder checks the order and estimates it, submitNewOrder places it
	 * (a market order fills at once at the last price and moves cash and shares), submitCancelOrder cancels an open
	 * order. A rejected order answers returnCode -1 with the reason in TradingStatusMsg, which the form shows.
	 */
	private Reply placeATrade(Call c) {
		String status = c.param("TransactionStatus", "");
		JsonObject account = account(c, c.param("AccountNumber"));
		if (account == null || !"1".equals(Data.str(account, "actyp"))) {
			return Reply.fail("This account cannot be traded online.");
		}
		if ("submitCancelOrder".equals(status)) {
			JsonObject order = order(c, c.param("OriginalOrderId"));
			if (order == null || !Data.str(account, "regid").equals(Data.str(order, "regid"))) {
				return rejected("The order could not be found.");
			}
			if (!"Open".equals(Data.str(order, "status"))) {
				return rejected("The order is " + Data.str(order, "status").toLowerCase() + " and can no longer be canceled.");
			}
			order.addProperty("status", "Canceled");
			JsonObject answer = new JsonObject();
			answer.addProperty("returnCode", 0);
			answer.addProperty("orderNumber", Data.str(order, "orderId"));
			answer.addProperty("traceNumber", Data.str(order, "traceNumber"));
			answer.addProperty("TradingStatusMsg", "Your request to cancel order " + Data.str(order, "orderId") + " (" + describe(order) + ") was received.");
			return Reply.ok(answer);
		}
		boolean change = "verifyChangeOrder".equals(status) || "submitChangeOrder".equals(status);
		JsonObject original = change ? order(c, c.param("OriginalOrderId")) : null;
		if (change && (original == null || !Data.str(account, "regid").equals(Data.str(original, "regid")) || !"Open".equals(Data.str(original, "status")))) {
			return rejected("The order can no longer be changed.");
		}
		if (!change && !"verifyNewOrder".equals(status) && !"submitNewOrder".equals(status)) {
			return rejected("The order could not be processed.");
		}
		JsonObject order = new JsonObject();
		String problem = checkOrder(c, account, order, original);
		if (problem == null && change && !(Data.str(original, "symbol").equals(Data.str(order, "symbol")) && Data.str(original, "action").equals(Data.str(order, "action")))) {
			problem = "A change keeps the order's symbol and action; cancel the order and place a new one instead.";
		}
		if (problem != null) {
			return rejected(problem);
		}
		int unit = unitShares(Data.str(order, "symbol"));
		double price = "Market".equals(Data.str(order, "orderType")) ? unitValue(c, Data.str(order, "symbol")) / unit
				: num(order, "Limit".equals(Data.str(order, "orderType")) ? "limitPrice" : "stopPrice");
		double commission = order.has("amount") ? 0 : num(c.data().root(), "imcoCommission");
		double principal = order.has("amount") ? num(order, "amount") : num(order, "quantity") * price * unit;
		boolean buy = Data.str(order, "action").startsWith("Buy");
		double net = buy ? principal + commission : principal - commission;
		JsonObject answer = new JsonObject();
		answer.addProperty("returnCode", 0);
		answer.addProperty("estimatedCommission", dollars(commission));
		answer.addProperty("estimatedNetAmount", dollars(net));
		if (!buy) {
			answer.addProperty("estimatedGainLoss", dollars(principal - averageCost(c, account, Data.str(order, "symbol")) * num(order, "quantity") - commission));
		}
		if (status.startsWith("verify")) {
			answer.addProperty("estimatedCommissionMsg", describe(order) + ". Estimated commission " + dollars(commission) + ", estimated "
					+ (buy ? "cost " : "proceeds ") + dollars(net) + ". Do you want to place this trade?");
			return Reply.ok(answer);
		}
		if (change) {
			for (String field : new String[] { "quantity", "orderType", "limitPrice", "stopPrice", "duration" }) {
				original.remove(field);
				if (order.has(field)) {
					original.add(field, order.get(field));
				}
			}
			original.addProperty("commission", money(commission));
			if ("Market".equals(Data.str(original, "orderType"))) {
				fill(c, account, original, price, commission);
			}
			answer.addProperty("orderNumber", Data.str(original, "orderId"));
			answer.addProperty("traceNumber", Data.str(original, "traceNumber"));
			answer.addProperty("TradingStatusMsg", "Your change to order " + Data.str(original, "orderId") + " (" + describe(original) + ") was received.");
			return Reply.ok(answer);
		}
		String orderId = c.data().nextId("O");
		order.addProperty("memberId", c.memberId());
		order.addProperty("regid", Data.str(account, "regid"));
		order.addProperty("orderId", orderId);
		order.addProperty("entryId", "E" + orderId.substring(1));
		order.addProperty("traceNumber", "T" + orderId.substring(1));
		order.addProperty("date", now("MM/dd/yyyy"));
		order.addProperty("commission", money(commission));
		if ("Market".equals(Data.str(order, "orderType"))) {
			fill(c, account, order, price, commission);
		} else {
			order.addProperty("status", "Open");
		}
		c.data().add("imcoOrders", order);
		answer.addProperty("orderNumber", orderId);
		answer.addProperty("traceNumber", Data.str(order, "traceNumber"));
		answer.addProperty("TradingStatusMsg", "Your order " + orderId + " (" + describe(order) + ") was "
				+ ("Completed".equals(Data.str(order, "status")) ? "filled at " + dollars(price) + "." : "received."));
		return Reply.ok(answer);
	}

	private static Reply rejected(String reason) {
		JsonObject answer = new JsonObject();
		answer.addProperty("returnCode", -1);
		answer.addProperty("TradingStatusMsg", reason);
		return Reply.ok(answer);
	}

	/** Reads the form into the order and checks it (a change counts the cash and shares its original holds as free); the reason it cannot be placed, or null. */
	static String checkOrder(Call c, JsonObject account, JsonObject order, JsonObject original) {
		String symbol = c.param("Symbol", "").trim().toUpperCase();
		JsonObject sec = security(c, symbol);
		String type = c.param("Security Type", "Stocks");
		if (symbol.isEmpty() && !"CDs".equals(type)) {
			return "Please enter a symbol.";
		}
		if ("Options".equals(type)) {
			return checkOptionOrder(c, account, order, sec);
		}
		if ("Mutual Funds".equals(type)) {
			return checkFundPurchase(c, account, order, sec);
		}
		if ("CDs".equals(type)) {
			return checkCDPurchase(c, account, order);
		}
		if (sec == null || !("ETFs".equals(type) ? "etf" : "stock").equals(Data.str(sec, "securityType"))) {
			return "The symbol " + symbol + " was not found among " + type.toLowerCase(Locale.US) + ".";
		}
		String action = c.param("Action", "");
		if (!"Buy".equals(action) && !"Sell".equals(action)) {
			return "Please choose whether to buy or sell.";
		}
		long quantity;
		try {
			quantity = Long.parseLong(c.param("Quantity", "0").trim());
		} catch (NumberFormatException e) {
			return "Please enter the number of shares as a whole number.";
		}
		if (quantity <= 0) {
			return "Please enter a number of shares greater than zero.";
		}
		String orderType = c.param("Order Type", "");
		double price;
		if ("Market".equals(orderType)) {
			price = num(sec, "last");
		} else if ("Limit".equals(orderType) || "Stop".equals(orderType)) {
			String entered = c.param("Limit".equals(orderType) ? "Limit Price" : "Stop Price", "").replace("$", "").replace(",", "").trim();
			try {
				price = Double.parseDouble(entered);
			} catch (NumberFormatException e) {
				price = 0;
			}
			if (price <= 0) {
				return "Please enter a " + orderType.toLowerCase(Locale.US) + " price greater than zero.";
			}
			order.addProperty("Limit".equals(orderType) ? "limitPrice" : "stopPrice", money(price));
		} else {
			return "Please choose an order type.";
		}
		double commission = num(c.data().root(), "imcoCommission");
		if ("Buy".equals(action)) {
			double available = num(account, "cash") - heldForOpenBuys(c, account) + (original != null && "Buy".equals(Data.str(original, "action")) ? hold(c, original) : 0);
			double cost = quantity * price + commission;
			if (cost > available + 0.005) {
				return "This order needs " + dollars(cost) + " but the cash available to trade is " + dollars(available) + ".";
			}
		} else {
			double owned = 0;
			for (JsonObject holding : holdings(c, account)) {
				if (symbol.equals(Data.str(holding, "symbol"))) {
					owned = num(holding, "quantity");
				}
			}
			double free = owned - openSells(c, account, symbol) + (original != null && "Sell".equals(Data.str(original, "action")) ? num(original, "quantity") : 0);
			if (quantity > free) {
				return "You can sell at most " + (long) free + " shares of " + symbol + " in this account.";
			}
		}
		order.addProperty("symbol", symbol);
		order.addProperty("action", action);
		order.addProperty("quantity", String.valueOf(quantity));
		order.addProperty("orderType", orderType);
		order.addProperty("duration", c.param("Duration", "Day"));
		return null;
	}

	/** A CD purchase: an offered bank and term, an amount of at least its minimum in whole thousands, paid from the cash. */
	static String checkCDPurchase(Call c, JsonObject account, JsonObject order) {
		JsonObject cd = c.data().find("imcoCDs", "bank", c.param("Action", ""));
		JsonObject term = null;
		for (JsonElement each : cd == null ? new JsonArray() : cd.getAsJsonArray("terms")) {
			if (c.param("Term", "").equals(Data.str(each.getAsJsonObject(), "term"))) {
				term = each.getAsJsonObject();
			}
		}
		if (term == null) {
			return "Please choose a CD and its term.";
		}
		double amount;
		try {
			amount = Double.parseDouble(c.param("Amount", "").replace("$", "").replace(",", "").trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount < num(cd, "minAmount") || amount % 1000 != 0) {
			return "CDs of " + Data.str(cd, "bank") + " are bought in whole thousands from " + Data.str(cd, "minAmount") + ".";
		}
		double available = num(account, "cash") - heldForOpenBuys(c, account);
		if (amount > available + 0.005) {
			return "This order needs " + dollars(amount) + " but the cash available to trade is " + dollars(available) + ".";
		}
		order.addProperty("symbol", "CD " + Data.str(cd, "bank") + " " + Data.str(term, "term") + " " + Data.str(term, "rateYield"));
		order.addProperty("action", "Buy");
		order.addProperty("amount", money(amount));
		order.addProperty("quantity", trim(amount / 1000));
		order.addProperty("orderType", "Market");
		order.addProperty("duration", "Day");
		return null;
	}

	/** A fund purchase: an amount of at least the fund's minimum (the subsequent one for a fund held), bought at the day's price. */
	static String checkFundPurchase(Call c, JsonObject account, JsonObject order, JsonObject fund) {
		String symbol = c.param("Symbol", "").trim().toUpperCase();
		if (!"mutualfund".equals(Data.str(fund, "securityType"))) {
			return symbol + " is not a mutual fund.";
		}
		if (!"Buy".equals(c.param("Action"))) {
			return "Please choose whether to buy.";
		}
		double amount;
		try {
			amount = Double.parseDouble(c.param("Amount", "").replace("$", "").replace(",", "").trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		boolean held = false;
		for (JsonObject holding : holdings(c, account)) {
			held |= symbol.equals(Data.str(holding, "symbol"));
		}
		String minimum = Data.str(fund.getAsJsonObject("fund"), held ? "subsequent_investment_amount" : "min_investment_amount");
		if (amount < num(fund.getAsJsonObject("fund"), held ? "subsequent_investment_amount" : "min_investment_amount")) {
			return "The minimum " + (held ? "additional" : "initial") + " investment in " + symbol + " is " + minimum + ".";
		}
		double available = num(account, "cash") - heldForOpenBuys(c, account);
		if (amount > available + 0.005) {
			return "This order needs " + dollars(amount) + " but the cash available to trade is " + dollars(available) + ".";
		}
		order.addProperty("symbol", symbol);
		order.addProperty("action", "Buy");
		order.addProperty("amount", money(amount));
		order.addProperty("quantity", trim(Math.floor(amount / num(fund, "last") * 1000) / 1000));
		order.addProperty("orderType", "Market");
		order.addProperty("duration", "Day");
		order.addProperty("reinvestDividends", c.param("Reinvest Dividends", "Y"));
		return null;
	}

	/** An option order to open: the contract from the underlying, expiration, strike and side, paid for from the cash. */
	static String checkOptionOrder(Call c, JsonObject account, JsonObject order, JsonObject underlying) {
		String action = c.param("Action", "");
		if (!"Buy to Open Call".equals(action) && !"Buy to Open Put".equals(action)) {
			return "Please choose an option action.";
		}
		Option option = underlying == null || "mutualfund".equals(Data.str(underlying, "securityType")) ? null
				: option(c, Data.str(underlying, "symbol") + " " + c.param("Expiration", "") + " " + (action.endsWith("Call") ? "C" : "P") + " " + c.param("Strike Price", ""));
		if (option == null || !strikes(underlying).contains(option.strike)) {
			return "Please choose an expiration and a strike price listed for " + c.param("Symbol", "").trim().toUpperCase() + ".";
		}
		long contracts;
		try {
			contracts = Long.parseLong(c.param("# of Contracts", "0").trim());
		} catch (NumberFormatException e) {
			contracts = 0;
		}
		if (contracts <= 0) {
			return "Please enter a number of contracts greater than zero.";
		}
		String orderType = c.param("Order Type", "");
		double price = option.last();
		if ("Limit".equals(orderType) || "Stop".equals(orderType)) {
			String entered = c.param("Limit".equals(orderType) ? "Limit Price" : "Stop Price", "").replace("$", "").replace(",", "").trim();
			try {
				price = Double.parseDouble(entered);
			} catch (NumberFormatException e) {
				price = 0;
			}
			if (price <= 0) {
				return "Please enter a " + orderType.toLowerCase(Locale.US) + " price greater than zero.";
			}
			order.addProperty("Limit".equals(orderType) ? "limitPrice" : "stopPrice", money(price));
		} else if (!"Market".equals(orderType)) {
			return "Please choose an order type.";
		}
		double available = num(account, "cash") - heldForOpenBuys(c, account);
		double cost = contracts * price * 100 + num(c.data().root(), "imcoCommission");
		if (cost > available + 0.005) {
			return "This order needs " + dollars(cost) + " but the cash available to trade is " + dollars(available) + ".";
		}
		order.addProperty("symbol", option.symbol());
		order.addProperty("action", "Buy to Open");
		order.addProperty("quantity", String.valueOf(contracts));
		order.addProperty("orderType", orderType);
		order.addProperty("duration", c.param("Duration", "Day"));
		return null;
	}

	/**
	 * getOptionDetails v2 (TradeOptionDetails): for GetExpiryDateAndStrikePriceList the expirations listed for the
	 * underlying (Symbol), each with its strikes.
	 */
	private Reply optionDetails(Call c) {
		JsonObject sec = security(c, c.param("Symbol"));
		if (sec == null || "mutualfund".equals(Data.str(sec, "securityType"))) {
			return Reply.fail("No options are listed for " + c.param("Symbol", "").trim().toUpperCase() + ".");
		}
		JsonArray dates = new JsonArray();
		for (Calendar expiry : expirations()) {
			JsonObject[] strikes = new JsonObject[strikes(sec).size()];
			for (int i = 0; i < strikes.length; i++) {
				strikes[i] = action(18, "Strike Price", money(strikes(sec).get(i)), i);
			}
			dates.add(action(17, "Expiration", date(expiry), dates.size(), strikes));
		}
		JsonObject answer = new JsonObject();
		answer.add("expiryDate", dates);
		return Reply.ok(answer);
	}

	static double averageCost(Call c, JsonObject account, String symbol) {
		for (JsonObject holding : holdings(c, account)) {
			if (symbol.equals(Data.str(holding, "symbol")) && num(holding, "quantity") > 0) {
				return num(holding, "cost") / num(holding, "quantity");
			}
		}
		return 0;
	}

	/** Fills an order: cash and the holding change by the shares at the price (a fund purchase: its amount) and the commission. */
	static void fill(Call c, JsonObject account, JsonObject order, double price, double commission) {
		double quantity = num(order, "quantity");
		boolean buy = Data.str(order, "action").startsWith("Buy");
		String symbol = Data.str(order, "symbol");
		double unitPrice = price * unitShares(symbol);
		double paid = order.has("amount") ? num(order, "amount") : quantity * unitPrice;
		JsonObject holding = null;
		for (JsonObject each : holdings(c, account)) {
			if (symbol.equals(Data.str(each, "symbol"))) {
				holding = each;
			}
		}
		if (holding == null) {
			holding = new JsonObject();
			holding.addProperty("memberId", c.memberId());
			holding.addProperty("regid", Data.str(account, "regid"));
			holding.addProperty("symbol", symbol);
			holding.addProperty("quantity", "0");
			holding.addProperty("cost", "0");
			c.data().add("imcoPositions", holding);
		}
		double held = num(holding, "quantity");
		double cost = num(holding, "cost");
		if (buy) {
			holding.addProperty("quantity", trim(held + quantity));
			holding.addProperty("cost", money(cost + paid + commission));
			account.addProperty("cash", money(num(account, "cash") - paid - commission));
		} else {
			holding.addProperty("quantity", trim(held - quantity));
			holding.addProperty("cost", money(held == 0 ? 0 : cost * (held - quantity) / held));
			account.addProperty("cash", money(num(account, "cash") + quantity * unitPrice - commission));
			if (held - quantity <= 0) {
				c.data().list("imcoPositions").remove(holding);
			}
		}
		order.addProperty("price", money(price));
		order.addProperty("status", "Completed");
	}

	private static String trim(double value) {
		return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
	}
}
