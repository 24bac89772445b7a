package com.callenix.mobile.android.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.callenix.mobile.android.app.core.session.ApplicationSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import server.StandIn;

/**
 * The home screen's side of a tap on a widget: the widget shows as the app last set it (Robolectric's AppWidgetManager
 * applies the app's RemoteViews), and a tap runs what RemoteViews set on the tapped view, which sends the widget's
 * PendingIntent (for a list row, the row's fill-in intent joined to the list's template). Use with
 * {@code @Config(shadows = HomeScreen.Manager.class)}, and HomeScreen.TaskStack where a screen that a widget opened
 * goes up to its parent in a new task.
 */
public final class HomeScreen {

	private HomeScreen() {
	}

	/** Taps the view of that id on the widget; answers the intent that the tap started. */
	public static Intent tap(int widgetId, int viewId) {
		shadowOf(AppWidgetManager.getInstance(ApplicationSession.getInstance())).getViewFor(widgetId).findViewById(viewId).performClick();
		return started();
	}

	/**
	 * Taps the view rowViewId of the row at that position of the widget's list. The list shows the rows that the
	 * widget's factory makes, as collection items, as the home screen's adapter of a remote list does.
	 */
	public static Intent tapRow(int widgetId, int listId, RemoteViewsService.RemoteViewsFactory rows, int position, int rowViewId) {
		ListView list = (ListView) shadowOf(AppWidgetManager.getInstance(ApplicationSession.getInstance())).getViewFor(widgetId).findViewById(listId);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return rows.getCount();
			}

			@Override
			public Object getItem(int row) {
				return null;
			}

			@Override
			public long getItemId(int row) {
				return rows.getItemId(row);
			}

			@Override
			public View getView(int row, View convertView, ViewGroup parent) {
				RemoteViews views = rows.getViewAt(row);
				views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
				return views.apply(parent.getContext(), parent);
			}
		});
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		list.getChildAt(position).findViewById(rowViewId).performClick();
		return started();
	}

	/** Robolectric's AppWidgetManager, but an update for a provider updates each of its widgets, as the platform's does. */
	@Implements(AppWidgetManager.class)
	public static class Manager extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * The platform's TaskStackBuilder starts its task through a call that Robolectric leaves unrecorded; this starts
	 * the same intents through Context.startActivities, which Robolectric records.
	 */
	@Implements(TaskStackBuilder.class)
	public static class TaskStack {
		@RealObject
		private TaskStackBuilder real;

		@Implementation
		protected int startActivities(Bundle options, UserHandle user) {
			ReflectionHelpers.<Context>getField(real, "mSourceContext").startActivities(real.getIntents(), options);
			return 0;
		}
	}

	private static Intent started() {
		Intent[] started = new Intent[1];
		StandIn.waitFor(() -> (started[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null);
		return started[0];
	}
}
