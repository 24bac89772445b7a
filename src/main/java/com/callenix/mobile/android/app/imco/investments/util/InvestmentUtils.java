package com.callenix.mobile.android.app.imco.investments.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.callenix.mobile.android.R;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.imco.investments.dataobjects.SymbolDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Class contains a set of utility methods shared across the Investments module.
 */
public class InvestmentUtils {

	/**
	 * Saves the given symbol as a most recently searched if it is not null.
	 * 
	 * @param item
	 *            The symbol to save.
	 */
	public static void saveSymbolInMostRecent(SymbolDO item) {
		// Null is ignored. The list is most-recent-first and holds at most 10 entries.
		if (item != null) {
			List<SymbolDO> mostRecent = retrieveMostRecentSymbols();
			for (int j = 0; j < mostRecent.size(); j++) {
				// Entries match on symbol only. A repeat search removes the old entry, so it moves
				// to the front instead of appearing twice, and the new item's name and type
				// replace the old ones.
				if (mostRecent.get(j).getSymbol().equals(item.getSymbol())) {
					mostRecent.remove(j);
					break;
				}
			}
			// When the list is full, the oldest entry, which is last, is dropped to make room at
			// the front.
			if (mostRecent.size() == 10) {
				mostRecent.remove(mostRecent.size() - 1);
			}
			mostRecent.add(0, item);
			save(mostRecent);
		}
	}

	/**
	 * Saves the most recent symbols to shared preferences.
	 * 
	 * @param mostRecent
	 *            The list of items to save.
	 */
	private static void save(List<SymbolDO> mostRecent) {
		// Each entry is stored as "name|type|symbol;". Fields must not contain '|' or ';', or the
		// entry will not split back into three parts when read.
		String mostRecentSymbols = "";
		for (int i = 0; i < mostRecent.size(); i++) {
			mostRecentSymbols += mostRecent.get(i).getName();
			mostRecentSymbols += "|";
			mostRecentSymbols += mostRecent.get(i).getSecurityType();
			mostRecentSymbols += "|";
			mostRecentSymbols += mostRecent.get(i).getSymbol();
			mostRecentSymbols += ";"; // Set delimiter for string tokenizing
		}
		SharedPrefsHelper.writeStringSharedPref("MOST_RECENT_SYMBOLS", mostRecentSymbols);
	}

	/**
	 * Retrieves the list of most recently searched symbols.
	 * 
	 * @return The list of most recently symbols from shared preferences.
	 */
	public static List<SymbolDO> retrieveMostRecentSymbols() {
		String mostRecentSymbolString = "";
		if (!StringFunctions.isNullOrEmpty(SharedPrefsHelper.retrieveStringSharedPref("MOST_RECENT_SYMBOLS"))) {
			mostRecentSymbolString = SharedPrefsHelper.retrieveStringSharedPref("MOST_RECENT_SYMBOLS");
			Logger.i("mostRecent symbols = " + mostRecentSymbolString);
		}

		List<SymbolDO> mostRecentSymbols = new ArrayList<SymbolDO>();
		if (!StringFunctions.isNullOrEmpty(mostRecentSymbolString)) {
			// split drops trailing empty strings, so the final ';' adds no entry. An entry with an
			// empty symbol also loses its last field and is skipped.
			String[] splitSymbols = mostRecentSymbolString.split(";");
			for (int i = 0; i < splitSymbols.length; i++) {
				// '|' is a regex metacharacter, so it must be escaped.
				String[] splitSymbol = splitSymbols[i].split("\\|");
				if (splitSymbol.length == 3) {
					SymbolDO symbol = new SymbolDO();
					symbol.setName(splitSymbol[0]);
					symbol.setSecurityType(splitSymbol[1]);
					symbol.setSymbol(splitSymbol[2]);
					mostRecentSymbols.add(symbol);
				}
			}
		}
		return mostRecentSymbols;
	}

	/**
	 * Returns the id of the ticker image resource, depending on whether the change value contains a negative sign.
	 * 
	 * @return The id of the image resource.
	 */
	public static int getTickerSymbol(String change) {
		// change must not be null. A '-' anywhere in the text selects the negative ticker.
		return change.contains("-") ? R.drawable.ticker_neg : R.drawable.ticker_pos;
	}

	/**
	 * Helper method to update the list footer with new contents.
	 * 
	 * @param footerView
	 *            The footer view.
	 * @param errorMessage
	 *            The error message or null if no error message is available.
	 */
	public static void setMarketListFooter(View footerView, String errorMessage) {
		// Only perform if the footer view was successfully retrieved
		if (footerView != null) {
			// Hide or show the given views depending on if an error message is available
			if (!StringFunctions.isNullOrEmpty(errorMessage)) {
				// INVISIBLE rather than GONE keeps each view's layout space, so the footer does
				// not change height.
				footerView.findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);
				TextView errorTextView = (TextView) footerView.findViewById(R.id.error);
				errorTextView.setVisibility(View.VISIBLE);
				errorTextView.setText(errorMessage);
			} else {
				footerView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
				footerView.findViewById(R.id.error).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Creates the legal disclosure popup.
	 * 
	 * @param appContext
	 *            The application context.
	 * @param disclosureURL
	 *            The legal disclosure url.
	 * @return popupIntent Legal disclosure popup.
	 */
	public static Intent launchLegalDisclosurePopup(Context appContext, String disclosureURL) {

		// Nothing is started here; the caller launches the returned intent.
		Intent popupIntent = new Intent(appContext, WebPopupActivity.class);
		popupIntent.putExtra("Url", disclosureURL);
		popupIntent.putExtra("webviewtheme", com.callenix.mobile.android.R.style.PopupWebViewThemeNoToolbar);

		return popupIntent;
	}

	/**
	 * Given the <code>WebView</code>, message, and the color for the links, loads the given content into the
	 * <code>WebView</code>.
	 * 
	 * @param webView
	 *            The <code>WebView</code>.
	 * @param content
	 *            The content to load.
	 * @param linkMask
	 *            <code>Linkify.WEB_URLS</code> or <code>Linkify.EMAIL_ADDRESSES</code> used to indicate what messages
	 *            have links.
	 * @param color
	 *            The color for the text and links.
	 */
	public static void loadMessageInWebView(WebView webView, String content, int linkMask, String color) {

		SpannableString s = new SpannableString(content);
		Linkify.addLinks(s, linkMask);
		// %1$s colors both the body text and the links. "%%" is String.format's escape for a
		// literal percent sign.
		String html = String
				.format("<html> <head>  <style>   body{    text-align:center;    color:%1$s;   }   a{    color:%1$s;    display:block;    font-weight:bold;   }   .button-item{"
						+ "\t\tmargin: 12px 0px;"
						+ "\t\tcolor: #F0F0F0;"
						+ "\t\ttext-shadow: 0 -1px rgba(0,0,0,0.3);"
						+ "\t\tborder: none;"
						+ "\t\tborder-radius: 3px;"
						+ "\t\tbox-shadow: inset 0 1px 1px rgba(255,255,255,0.2),0 1px 1px rgba(0,0,0,.3);"
						+ "\t\theight: 46px;"
						+ "\t\twidth: 100%%;"
						+ "\t\tmax-width: 300px;"
						+ "\t\tbackground: #00365B;"
						+ "\t\tbackground: linear-gradient(to bottom,#3F7190,#00375C);"
						+ "\t\tdisplay: inline-block;"
						+ "\t\ttext-align: center;"
						+ "\t\ttext-decoration: none;"
						+ "\t\tvertical-align: middle;"
						+ "\t\tline-height: 46px;"
						+ "\t\tfont-size: inherit;"
						+ "\t\tbox-sizing: border-box;   }  </style> </head> <body>%2$s</body></html>",
						color,
						s);

		webView.getSettings().setDefaultFontSize(20);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Consume move events so the content cannot be scrolled
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only move events are consumed. Down and up still reach the WebView, so taps on
				// links keep working.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				} else
					return false;
			}
		});

		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
	}

}
