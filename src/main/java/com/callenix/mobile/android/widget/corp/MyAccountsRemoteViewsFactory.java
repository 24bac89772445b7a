package com.callenix.mobile.android.widget.corp;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetAccount;
import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetAccountData;

/**
 * One class serves as both the row factory and the receiver of account data from the service.
 */
public class MyAccountsRemoteViewsFactory extends BroadcastReceiver implements RemoteViewsService.RemoteViewsFactory {

	// Accounts that the widget will display
	private static  MyAccountsWidgetAccount[] accountList;


	/* (non-Javadoc)
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#onCreate()
	 *
	 * Called when the adapter is first created.
	 */
	@Override
	public void onCreate()
	{
		Logger.v("MyAccountsRemoteViewsFactory onCreate called");
	}

	/* (non-Javadoc)
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#getCount()
	 *
	 * Returns the number of views to be displayed in the Widget
	 */
	@Override
	public int getCount()
	{

		return (accountList == null) ? 0 : accountList.length;
	}

	/* (non-Javadoc)
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#getItemId(int)
	 *
	 * Index of Row
	 */
	@Override
	public long getItemId(int position)
	{
		// Ids are row positions; since hasStableIds is false, the host does not rely on them
		// across data changes.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#getLoadingView()
	 *
	 * View shown until the real data is loaded
	 */
	@Override
	public RemoteViews getLoadingView()
	{
		Logger.v("MyAccounts RemoteViewsFactory getLoadingView() Called..");

		// Uses the same row layout as the real rows

		RemoteViews myAccountsRV = new RemoteViews(ApplicationSession.getInstance().getApplicationContext().getPackageName(), R.layout.widget_row);



		return myAccountsRV;
	}

	/* (non-Javadoc)
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#getViewAt(int)
	 *
	 * Fired when a row is intended to be displayed
	 */
	@Override
	public RemoteViews getViewAt(int position)
	{

		Logger.v("RemoteViewsFactory getViewAt() Called..");

		// Creating the RemoteView object based on the row layout
		RemoteViews myAccountsRV = new RemoteViews(ApplicationSession.getInstance().getApplicationContext().getPackageName(), R.layout.widget_row);

		// Positions beyond the current array, or null entries, return an empty row layout instead
		// of throwing.
		MyAccountsWidgetAccount[] accountList = MyAccountsRemoteViewsFactory.accountList;
		if (accountList != null && position < accountList.length)
		{
			if (accountList[position] != null)
			{
				// Setting up the customer's accounts on the home screen widget
				String boldedDisplayAmount = "<b>" + accountList[position].getDisplayAmount() + "</b>";
				// The amount is wrapped in <b> tags and parsed through Html.fromHtml to render it
				// bold.
				myAccountsRV.setTextViewText(R.id.displayAmountTextview, Html.fromHtml(boldedDisplayAmount));
				myAccountsRV.setTextViewText(R.id.accountTitleTextview, accountList[position].getAccountTitle());
				myAccountsRV.setTextViewText(R.id.accountSubtitleTextview, accountList[position].getAccountSubtitle());

				//Setting up the color of the text (black and red)
				if (!StringFunctions.isNullOrEmpty(accountList[position].getDisplayAmount()) && accountList[position].getDisplayAmount().contains("("))
				{
				  // Amounts containing "(" are drawn in red; all others, including empty ones, in
				  // black.
				  myAccountsRV.setTextColor(R.id.displayAmountTextview, ApplicationSession.getInstance().getResources().getColor(R.color.app_failure_red));
                }
                else
                {
                  myAccountsRV.setTextColor(R.id.displayAmountTextview, ApplicationSession.getInstance().getResources().getColor(R.color.app_black));
                }

				// The fill-in intent is merged with the click template set on the list. It carries
				// only the extras that identify the tapped account.
				Intent fillInIntent = new Intent();

				fillInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


				fillInIntent.putExtra("accountReference", accountList[position].getAccountReference());
				fillInIntent.putExtra("accountTitle", accountList[position].getAccountTitle());

                myAccountsRV.setOnClickFillInIntent(R.id.widgetRowLayout, fillInIntent);
            }
        }

        return myAccountsRV;
    }

	/* (non-Javadoc)
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#getViewTypeCount()
	 *
	 * Only one row layout is used
	 */
	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	/* (non-Javadoc)
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#hasStableIds()
	 */
	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#onDataSetChanged()
	 *
	 * Fired when notifyAppWidgetViewDataChanged is called
	 */
	@Override
	public void onDataSetChanged()
	{
		Logger.v("RemoteViewsFactory onDataSetChanged() called...");
	}

	/* (non-Javadoc)
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#onDestroy()
	 *
	 * Called on last lifecycle event: when last widget is disposed of
	 */
	@Override
	public void onDestroy()
	{

	}


	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 *
	 * This receiver is in the RemoteViewsFactory, NOT AppWidgetProvider
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{

		Logger.v("MyAccountsRemoteViewsFactory onReceive() called..." + intent.getAction());

		// Locks on the service class, so replacing accountList is serialized with other code
		// holding that same lock.
		synchronized (MyAccountsWidgetService.class)
		{
			// An Intent with Extra Data carries the accounts the service sent back
			if (intent.hasExtra("MyAccountsWidgetData"))
			{

				Logger.v("MyAccountsRemoteViewsFactory onReceiver() has Data!");

				if(intent.getSerializableExtra("MyAccountsWidgetData") != null)
				{

					// Getting the Serializable data and converting it back into local object
					MyAccountsWidgetAccountData data = (MyAccountsWidgetAccountData) intent.getSerializableExtra("MyAccountsWidgetData");

					// The whole array is replaced; rows are rebuilt from it when the widgets are
					// notified below.
					accountList = data.getAccountlist();

					Logger.v("MyAccountsRemoteViewsFactory accountList Size = {}", accountList.length);

					// Without widget ids the new list is stored but no widget is told to redraw;
					// the next data refresh picks it up.
					if(data.getAppWidgetIDs() != null)
					{


						// Retrieving what AppWidgetIds we need to update
						int[] appWidgetIds = data.getAppWidgetIDs();



						// Notifying the AppWidgetManager that the data has changed so it updates the layout
						AppWidgetManager.getInstance(ApplicationSession.getInstance()).notifyAppWidgetViewDataChanged(appWidgetIds, R.id.my_accounts_app_widget_list);

						Logger.v("MyAccountsRemoteViewsFactory, Calling notifyAppWidgetViewDataChanged...");
					}

				}
				else
				{
					Logger.e("MyAccountsRemoteViewsFactory Data is Null!");
				}


			}
		}

	}
}
