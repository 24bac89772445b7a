package com.callenix.mobile.android.app.imco.investments;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseTabActivity;

import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screens of a Robolectric test. Tabs: TabHost and TabSpec run their own code (Robolectric's shadows keep tabs as data
 * and start no content), and LocalActivityManager creates each tab's activity as a child of its host, as the platform
 * does for a manager that is created and never resumed (BaseTabActivity's). Use with
 * {@code @Config(shadows = { Screens.Host.class, Screens.Spec.class, Screens.Manager.class })}.
 */
public final class Screens {

	private Screens() {
	}

	/** The activity of the host's current tab. */
	public static Activity tab(Activity host) throws Exception {
		Field manager = BaseTabActivity.class.getDeclaredField("mLocalActivityManager");
		manager.setAccessible(true);
		return ((LocalActivityManager) manager.get(host)).getCurrentActivity();
	}

	/** Selects a tab of the host and answers its activity. */
	public static Activity tab(Activity host, int index) throws Exception {
		((TabHost) host.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		return tab(host);
	}

	/** The texts the window shows, after a layout pass (pagers make their pages then). */
	public static List<String> texts(Activity activity) {
		View window = activity.getWindow().getDecorView();
		window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 1080, 2340);
		List<String> texts = new ArrayList<String>();
		collect(window, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		private Activity parent;
		private final Map<String, ActivityController<Activity>> children = new LinkedHashMap<String, ActivityController<Activity>>();
		private String currentId;

		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			this.parent = parent;
		}

		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			currentId = id;
			if (!children.containsKey(id)) {
				Activity activity = (Activity) parent.getClassLoader().loadClass(intent.getComponent().getClassName()).newInstance();
				ActivityController<Activity> child = ActivityController.of(activity, intent);
				Field field = Activity.class.getDeclaredField("mParent");
				field.setAccessible(true);
				field.set(activity, parent);
				Shadows.shadowOf(activity).setParent(parent);
				activity.getWindow().setContainer(parent.getWindow());
				children.put(id, child);
				child.create();
			}
			return children.get(id).get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return children.containsKey(id) ? children.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(currentId);
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<Activity> child : children.values()) {
				child.destroy();
			}
			children.clear();
		}
	}
}
