package com.callenix.mobile.android.app.core.webview.utils;

import com.callenix.mobile.android.app.core.webview.WebActivity;

/**
 * Constants of the web views.
 */
public class WebViewConstants {

	/**
	 * Web tasks that open in an activity with the normal action bar instead of the web popup: a
	 * task whose URL contains the entry's URL part opens in the entry's activity.
	 */
	public enum ActionBarWebLaunch {
		PAYMENTS("/inet/ent_multipay/", WebActivity.class),
		ALERTS("/inet/ent_messagecenter/", WebActivity.class),
		AUTO_ID_CARDS("/inet/gas_pc_pas/MbAutoIdCardsServlet", WebActivity.class);

		private final String url;
		private final Class<?> className;

		ActionBarWebLaunch(String url, Class<?> className) {
			this.url = url;
			this.className = className;
		}

		public String getUrl() {
			return url;
		}

		public Class<?> getClassName() {
			return className;
		}
	}
}
