/*
 * Supplies the rows of the quick view widget's list, acting both as the list's RemoteViews factory
 * and as a broadcast receiver for its own refresh signal. onCreate registers for the
 * data-available broadcast and loads the items from QuickViewMenuHelper, and onDataSetChanged
 * reloads them. When that broadcast arrives, onReceive tells AppWidgetManager that the list data
 * of every quick view widget has changed, which leads the host to call onDataSetChanged and then
 * getViewAt again. menuItems is the state these calls share.
 */
package com.callenix.mobile.android.widget.common;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.protocol.DeepDiveLaunchActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;

public class QuickViewRemoteViewsFactory extends BroadcastReceiver implements RemoteViewsService.RemoteViewsFactory
{

	/**
	 * Rows in display order, section headers included; null until onCreate runs, so getCount
	 * reports 0 before then.
	 */
	private ArrayList<USAAMenuItem> menuItems = null;

	@Override
	public void onCreate()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(QuickViewMenuHelper.UPDATED_QUICK_VIEW_DATA_AVAILABLE_ACTION);
		// This registration lasts for the factory's lifetime and is paired with the unregister in
		// onDestroy.
		// Where the system allows it, only the app itself may send the data.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			ApplicationSession.getInstance().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			ApplicationSession.getInstance().registerReceiver(this, filter);
		}
		menuItems = QuickViewMenuHelper.getQuickViewItems();
	}

	@Override
	public int getCount()
	{
		return ((menuItems == null) ? 0 : menuItems.size());
	}

	@Override
	public long getItemId(int index)
	{
		// Ids are plain positions; hasStableIds returns false, so an id need not follow its item
		// across reloads.
		return index;
	}

	@Override
	public RemoteViews getLoadingView()
	{
		Logger.v("IMCOGetQuoteRemoteViewsFactory getLoadingView() Called..");
		RemoteViews investmentsQuoteRV = new RemoteViews(ApplicationSession.getInstance()
				.getApplicationContext().getPackageName(), R.layout.quick_view_widget_loading_row);

		return investmentsQuoteRV;

	}

	@Override
	public RemoteViews getViewAt(int index)
	{
		RemoteViews quickViewRV = new RemoteViews(ApplicationSession.getInstance()
				.getApplicationContext().getPackageName(), R.layout.quick_view_widget_list_row);

		Intent intent = new Intent(ApplicationSession.getInstance().getApplicationContext(),
				DeepDiveLaunchActivity.class);
		intent.putExtra("FromQuickViewWidget", true);
		intent.setAction(Intent.ACTION_VIEW);

		// A non-empty URL link takes precedence over an app link; a row with neither gets an
		// intent with no data.
		if (!TextUtils.isEmpty(menuItems.get(index).getUrlLink()))
		{
			intent.setData(Uri.parse("usaaapp://webview/nav?url="
					+ menuItems.get(index).getUrlLink()));
		}
		else if (!TextUtils.isEmpty(menuItems.get(index).getAppLink()))
		{
			intent.setData(Uri.parse("usaaapp://launch/"
					+ menuItems.get(index).getAppLink()));
		}

		// When the row is tapped, the host merges this fill-in intent into the list's pending
		// intent template.
		quickViewRV.setOnClickFillInIntent(R.id.imco_quick_view_list_item_selector, intent);

		// Row views are built fresh each call, so both branches set all three visibilities; header
		// rows show only the header text.
		if (menuItems.get(index).isHeader())
		{
			quickViewRV.setViewVisibility(R.id.imco_quick_view_title, View.GONE);
			quickViewRV.setViewVisibility(R.id.imco_quick_view_text, View.GONE);
			quickViewRV.setViewVisibility(R.id.imco_quick_view_header, View.VISIBLE);
			quickViewRV.setTextViewText(R.id.imco_quick_view_header, menuItems.get(index).getTitle());
		}
		else
		{
			quickViewRV.setTextViewText(R.id.imco_quick_view_title, menuItems.get(index).getTitle());
			quickViewRV.setTextViewText(R.id.imco_quick_view_text, menuItems.get(index)
					.getSubTitle());

			quickViewRV.setViewVisibility(R.id.imco_quick_view_title, View.VISIBLE);
			quickViewRV.setViewVisibility(R.id.imco_quick_view_text, View.VISIBLE);
			quickViewRV.setViewVisibility(R.id.imco_quick_view_header, View.GONE);
		}

		// A resource id of zero or less means the row has no icon, and its icon view is hidden.
		if (menuItems.get(index).getImageResource() <= 0)
		{
			quickViewRV.setViewVisibility(R.id.imco_quick_view_icon, View.GONE);
		}
		else
		{
			quickViewRV.setImageViewResource(R.id.imco_quick_view_icon, menuItems.get(index)
					.getImageResource());
			quickViewRV.setViewVisibility(R.id.imco_quick_view_icon, View.VISIBLE);
		}
		return quickViewRV;
	}

	@Override
	public int getViewTypeCount()
	{
		// Headers and entries share one layout and differ only by which views are visible.
		return 1;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public void onDataSetChanged()
	{
		// Runs on the host's request, so the items reflect the caches at the moment of the
		// refresh.
		menuItems = QuickViewMenuHelper.getQuickViewItems();
		Logger.v("QuickViewRemoteViewsFactory onDataSetChanged() called...");
	}

	@Override
	public void onDestroy()
	{
		// Undoes the registration made in onCreate so that no refresh broadcast reaches a
		// destroyed factory.
		ApplicationSession.getInstance().unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{

		Logger.v("QuickViewRemoteViewsFactory onReceive called...");

		ComponentName provider = new ComponentName(ApplicationSession.getInstance(),
				QuickViewAppWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		// Only widgets of QuickViewAppWidgetProvider are notified, and only for the view with id
		// appwidget_listview.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(provider);
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.appwidget_listview);

		Logger.v("QuickViewRemoteViewsFactory, Calling notifyAppWidgetViewDataChanged...");
	}
}
