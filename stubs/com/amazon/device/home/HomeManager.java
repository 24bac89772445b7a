// Stand-in for the Fire home screen's HomeManager (hero widget API): keeps the widget it is given.
package com.amazon.device.home;

import android.content.Context;

public class HomeManager {

	private static HomeManager instance;

	private GroupedListHeroWidget widget;

	private HomeManager() {
	}

	public static synchronized HomeManager getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		if (instance == null) {
			instance = new HomeManager();
		}
		return instance;
	}

	public void updateWidget(GroupedListHeroWidget widget) {
		this.widget = widget;
	}

	public void removeWidget() {
		widget = null;
	}
}
