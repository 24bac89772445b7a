package com.callenix.mobile.android.inf.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.USAATagManager;

/**
 * Follows every activity of the application: logs its lifecycle and reports each screen shown
 * (resumed) to the tag manager, which tracks the pages that implement ITaggablePage.
 */
class ApplicationActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		Logger.v("Activity created: {}", activity.getClass().getName());
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Logger.v("Activity resumed: {}", activity.getClass().getName());
		try {
			USAATagManager.getInstance().trackView(activity);
		} catch (RuntimeException e) {
			Logger.w("Page view not tracked", e);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		Logger.v("Activity destroyed: {}", activity.getClass().getName());
	}
}
